package zirc.xml;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The favourites, fichiers/fav.xml: one element serveur per favourite server, its attribute nom
 * holding the server's key (Server.toString()), its chan children the stored channel commands
 * such as "NICK bob;#java". Every change is written to the file at once; a missing file reads as
 * no favourite.
 */
public class XmlFav
{
  private final String favFile = "fichiers/fav.xml";
  private Document document;

  public XmlFav() {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    factory.setExpandEntityReferences(false);
    try {
      // external entities are never resolved, as for the config
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

      DocumentBuilder builder = factory.newDocumentBuilder();
      if (new File(favFile).exists())
        document = builder.parse(new File(favFile));
      else {
        document = builder.newDocument();
        document.appendChild(document.createElement("favoris"));
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * The serveur element whose nom is this key, or null.
   */
  private Element getServer(String server) {
    NodeList servers = document.getElementsByTagName("serveur");
    for (int i = 0; i < servers.getLength(); i++) {
      if (((Element) servers.item(i)).getAttribute("nom").equals(server))
        return (Element) servers.item(i);
    }
    return null;
  }

  public void addFavServer(String server) {
    if (getServer(server) == null) {
      Element serv = document.createElement("serveur");
      serv.setAttribute("nom", server);
      document.getDocumentElement().appendChild(serv);
      save();
    }
  }

  public void addChan(String server, String cmd) {
    addFavServer(server);
    Element chan = document.createElement("chan");
    chan.appendChild(document.createTextNode(cmd));
    getServer(server).appendChild(chan);
    save();
  }

  public void removeChan(String server, String cmd) {
    Element serv = getServer(server);
    if (serv == null)
      return;
    NodeList chans = serv.getElementsByTagName("chan");
    for (int i = 0; i < chans.getLength(); i++) {
      if (chans.item(i).getTextContent().equals(cmd)) {
        serv.removeChild(chans.item(i));
        save();
        return;
      }
    }
  }

  public void removeServer(String server) {
    Element serv = getServer(server);
    if (serv != null) {
      serv.getParentNode().removeChild(serv);
      save();
    }
  }

  /**
   * One list per favourite server: element 0 is its key, the others its channel commands.
   */
  public ArrayList getFavServers() {
    ArrayList servers = new ArrayList();
    NodeList nodes = document.getElementsByTagName("serveur");
    for (int i = 0; i < nodes.getLength(); i++) {
      Element serv = (Element) nodes.item(i);
      ArrayList entry = new ArrayList();
      entry.add(serv.getAttribute("nom"));
      NodeList chans = serv.getElementsByTagName("chan");
      for (int j = 0; j < chans.getLength(); j++)
        entry.add(chans.item(j).getTextContent());
      servers.add(entry);
    }
    return servers;
  }

  /**
   * The identity transform writes the DOM over the file, as XmlConfig does.
   */
  private void save() {
    try {
      TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document),
          new StreamResult(new File(favFile)));
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
