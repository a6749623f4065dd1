package zirc.base;

/** SKELETON (compile only): filled by the build/resources issue. */
public class BrowserLauncher {
  public void launchBrowserForInternet(String url) {}
  public void launchBrowserForLocalFiles(String path) {}
}
