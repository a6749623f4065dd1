package zirc.xml;

import java.util.ArrayList;

/** SKELETON (compile only): filled by the build/resources issue. */
public class XmlFav {
  public void addChan(String server, String cmd) {}
  public void removeChan(String server, String cmd) {}
  public void removeServer(String server) {}
  public void addFavServer(String server) {}
  public ArrayList getFavServers() { return new ArrayList(); }
}
