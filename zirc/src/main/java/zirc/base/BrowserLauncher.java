package zirc.base;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;

/**
 * Hands a web address or a local file to the system's browser: java.awt.Desktop where the
 * platform can browse, else the xdg-open command. A failure is printed, never thrown.
 */
public class BrowserLauncher {

  /**
   * The text of a link may be "www.host.org" without a scheme; http:// is put before it then.
   */
  public void launchBrowserForInternet(String url) {
    url = url.trim();
    if (url.indexOf("://") < 0)
      url = "http://" + url;
    try {
      launch(new URI(url));
    }
    catch (Exception ex) {
      System.err.println("BrowserLauncher: " + ex);
    }
  }

  /**
   * A relative path is taken from the working directory, as every file of the program.
   */
  public void launchBrowserForLocalFiles(String path) {
    launch(new File(path).getAbsoluteFile().toPath().toUri());
  }

  private void launch(URI uri) {
    try {
      if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
        Desktop.getDesktop().browse(uri);
      else
        Runtime.getRuntime().exec(new String[] {"xdg-open", uri.toString()});
    }
    catch (Exception ex) {
      System.err.println("BrowserLauncher: " + ex);
    }
  }
}
