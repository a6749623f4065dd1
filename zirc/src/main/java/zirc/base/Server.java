package zirc.base;

import java.util.ArrayList;

/**
 * One line of fichiers/servers.ini: "reseau:serveur:adresse:port(s)", with the favourite channels
 * stored for it.
 */
public class Server implements Comparable {

  private String reseau;
  private String server;
  private String adress;
  private String port;
  private ArrayList favChanList = new ArrayList();

  public Server(String _reseau, String _server, String _adress, String _port) {
    reseau = _reseau;
    server = _server;
    adress = _adress;
    port = _port;
  }

  public String getReseau() {
    return reseau;
  }

  public String getServer() {
    return server;
  }

  public String getAdress() {
    return adress;
  }

  public String getPort() {
    return port;
  }

  public ArrayList getFavChanList() {
    return favChanList;
  }

  public void addFavChan(String _cmd) {
    favChanList.add(_cmd);
  }

  public void removeFavChan(String _cmd) {
    favChanList.remove(_cmd);
  }

  /**
   * The favourites key: ServerEditDialog deletes with ServerToEdit's text + ": " + server, which
   * gives this same text.
   */
  public String toString() {
    return reseau + " : " + adress + ": " + server;
  }

  public int compareTo(Object o) {
    return toString().compareToIgnoreCase(o.toString());
  }
}
