/*
 * Parses one XML settings file into a DOM tree when constructed, then reads or overwrites the text
 * of the first element with a given tag name. Setters change only the in-memory tree. Nothing
 * reaches disk until saveXmlConfig writes the whole document back to the same path. Desktop
 * entries are handled differently: getDesktop flattens every bureauserver element into one
 * delimited string, and setDesktop rebuilds those elements from the live IRC connections. The
 * single-value accessors assume that parsing succeeded and that the target element exists and has
 * a child node.
 */
package zirc.xml;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

import zirc.base.IRCconnexion;
import zirc.gui.ChatFrame;

public class XmlConfig
{

  /**
   * The same relative path is used both for loading and for saving, so both depend on the
   * directory the process runs from.
   */
  private final String configFile =
                          "fichiers/config.xml";
  /**
   * Stays null if parsing fails in the constructor, and then every accessor throws
   * NullPointerException on its first call.
   */
  private Document document;

  public XmlConfig() {

    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // With entity expansion off, entity references stay in the tree as EntityReference nodes
    // instead of being replaced by their text. Such a node can then be the first child that the
    // getters read.
    factory.setNamespaceAware(true);
    factory.setExpandEntityReferences(false);
    try {
      // external entities are never resolved while reading the config
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

      DocumentBuilder builder = factory.newDocumentBuilder();
      // Parsing happens once here; later edits through the setters are never re-read from disk.
      this.document = builder.parse(configFile);
    }
    catch (SAXException sxe) {
      // A SAXException may wrap the real cause, so the wrapped exception is printed instead when
      // there is one.
      Exception x = sxe;
      if (sxe.getException () != null)
        x = sxe.getException ();
      // Each failure is printed and swallowed, so construction always completes, possibly with a
      // null document.
      x.printStackTrace ();
    }
    catch (ParserConfigurationException pce) {
      pce.printStackTrace();
    }
    catch (IOException ioe) {
      ioe.printStackTrace();
    }

  }



  /**
   * The value is the node value of the first child of the first matching element, which is the
   * text when that child is a text node. An element with no children makes item(0) return null and
   * the call throws NullPointerException. If the first child is an element, the result is null.
   */
  public String getAutoDcc() {
    NodeList listeElementsEnDOM = document.getElementsByTagName("autodcc");
    return listeElementsEnDOM.item(0).getChildNodes().item(0).getNodeValue();
  }


  public String getBackground() {
    NodeList listeElementsEnDOM = document.getElementsByTagName("fond");
    return listeElementsEnDOM.item(0).getChildNodes().item(0).getNodeValue();
  }

  public String getBackgroundEnabled() {
    NodeList listeElementsEnDOM = document.getElementsByTagName("fondactif");
    return listeElementsEnDOM.item(0).getChildNodes().item(0).getNodeValue();

  }

  public String getCascadeType() {
    NodeList listeElementsEnDOM = document.getElementsByTagName("fenetres");
    return listeElementsEnDOM.item(0).getChildNodes().item(0).getNodeValue();
  }

  public String getDccFolder() {
    NodeList listeElementsEnDOM = document.getElementsByTagName("dccfolder");
    return listeElementsEnDOM.item(0).getChildNodes().item(0).getNodeValue();
  }

  public String getDccOn() {
    NodeList listeElementsEnDOM = document.getElementsByTagName("dccon");
    return listeElementsEnDOM.item(0).getChildNodes().item(0).getNodeValue();

  }

  /**
   * Builds one string for all saved servers. Servers are separated by "|", and each server's
   * fields by ";": address, port, then each on-connect command. For example, server A on 6667 with
   * "JOIN #x" plus server B on 7000 gives "A;6667;JOIN #x|B;7000".
   */
  public String getDesktop() {

    String adr;
    String port;
    int i;
    int j;
    String onconnect;


    String restore = "";
    NodeList servers = document.getElementsByTagName("bureauserver");
    for (i = 0; i < servers.getLength(); i++) {
      // Fields are read by child position: child 0 is the address and child 1 is the port. This
      // relies on the element having no whitespace text nodes between its children, as setDesktop
      // produces.
      adr = servers.item(i).getChildNodes().item(0).getChildNodes()
            .item(0).getNodeValue();
      // Counts every child node, so each child from index 2 up is read as one on-connect command.
      int nc = servers.item(i).getChildNodes().getLength();

      restore = restore + "|" + adr;


      port = servers.item(i).getChildNodes().item(1).getChildNodes()
            .item(0).getNodeValue();
      restore += ";" + port;

      for (j = 2; j < nc; j++) {
        onconnect = servers.item(i).getChildNodes().item(j).getChildNodes()
            .item(0).getNodeValue();
        restore += ";" + onconnect;
      }


    }
    // Drops the leading "|" that the loop puts before the first server. With no servers the string
    // stays empty and is returned as "".
    if (restore.length() > 0)
      restore = restore.substring(1, restore.length());
    return restore;
  }

  public String getFontString() {
    NodeList listeElementsEnDOM = document.getElementsByTagName("font");
    return
        listeElementsEnDOM.item(0).getChildNodes().item(0).getNodeValue();
  }

  public String getLanguage() {
    NodeList listeElementsEnDOM = document.getElementsByTagName("lang");
    return listeElementsEnDOM.item(0).getChildNodes().item(0).getNodeValue();
  }

  public String getLoadDesktop() {
    NodeList listeElementsEnDOM = document.getElementsByTagName("chargebureau");
    return listeElementsEnDOM.item(0).getChildNodes().item(0).getNodeValue();

  }

  /**
   * Collects the text of every onconnect element in document order. getElementsByTagName matches
   * the exact name only, so bureauonconnect elements are not included. Elements with zero children
   * or with several children are skipped. A lone child that is not a Text node makes the cast
   * throw ClassCastException.
   */
  public ArrayList getOnConnectActions() {
    NodeList listeElementsEnDOM = document.getElementsByTagName("onconnect");
    ArrayList liste = new ArrayList();
    for (int i = 0; i < listeElementsEnDOM.getLength(); i++) {
      if (listeElementsEnDOM.item(i).getChildNodes().getLength() == 1) {
        Text texte = (Text) listeElementsEnDOM.item(i).getChildNodes().item(0);
        liste.add(texte.getNodeValue());
      }
    }
    return liste;
  }

  /**
   * Same collection rule as getOnConnectActions, applied to every level0 element in document
   * order.
   */
  public ArrayList getOptionTreeNode0() {
    NodeList listeElementsEnDOM = document.getElementsByTagName("level0");
    ArrayList liste = new ArrayList();
    for (int i = 0; i < listeElementsEnDOM.getLength(); i++) {
      if (listeElementsEnDOM.item(i).getChildNodes().getLength() == 1) {
        Text texte = (Text) listeElementsEnDOM.item(i).getChildNodes().item(0);
        liste.add(texte.getNodeValue());
      }
    }
    return liste;
  }

  /**
   * Same collection rule again, for level1 elements.
   */
  public ArrayList getOptionTreeNode1() {
    NodeList listeElementsEnDOM = document.getElementsByTagName("level1");
    ArrayList liste = new ArrayList();
    for (int i = 0; i < listeElementsEnDOM.getLength(); i++) {
      if (listeElementsEnDOM.item(i).getChildNodes().getLength() == 1) {
        Text texte = (Text) listeElementsEnDOM.item(i).getChildNodes().item(0);
        liste.add(texte.getNodeValue());
      }
    }
    return liste;
  }



  /**
   * Returns the stored text unchanged; no parsing into numbers happens here.
   */
  public String getPorts() {
    NodeList listeElementsEnDOM = document.getElementsByTagName("ports");
    return
        listeElementsEnDOM.item(0).getChildNodes().item(0).getNodeValue();
  }

  public String getPositionOfColorWindow() {
    NodeList listeElementsEnDOM = document.getElementsByTagName("poscolor");
    return listeElementsEnDOM.item(0).getChildNodes().item(0).getNodeValue();
  }

  /**
   * Reads the serveur element, which is separate from the desktop server list built by setDesktop.
   */
  public String getServer() {
    NodeList listeElementsEnDOM = document.getElementsByTagName("serveur");
    return
        listeElementsEnDOM.item(0).getChildNodes().item(0).getNodeValue();
  }

  public String getSize() {
    NodeList listeElementsEnDOM = document.getElementsByTagName("taille");
    return
        listeElementsEnDOM.item(0).getChildNodes().item(0).getNodeValue();
  }

  public String getSizeOfPlayer() {
    NodeList listeElementsEnDOM = document.getElementsByTagName("tailleplayer");
    return listeElementsEnDOM.item(0).getChildNodes().item(0).getNodeValue();
  }

  public String getSizeOfSmiliesWindow() {
    NodeList listeElementsEnDOM = document.getElementsByTagName("taillesmilies");
    return listeElementsEnDOM.item(0).getChildNodes().item(0).getNodeValue();
  }

  /**
   * Read counterpart of setSonsActives; both use the son element.
   */
  public String getSonIsEnabled() {
    NodeList listeElementsEnDOM = document.getElementsByTagName("son");
    return
        listeElementsEnDOM.item(0).getChildNodes().item(0).getNodeValue();
  }

  public String getSoundDCCchat() {
    NodeList listeElementsEnDOM = document.getElementsByTagName("sondccchat");
    return
        listeElementsEnDOM.item(0).getChildNodes().item(0).getNodeValue();
  }

  public String getSoundDCCfailed() {
    NodeList listeElementsEnDOM = document.getElementsByTagName("sondccfailed");
    return
        listeElementsEnDOM.item(0).getChildNodes().item(0).getNodeValue();
  }

  public String getSoundDCCok() {
    NodeList listeElementsEnDOM = document.getElementsByTagName("sondccok");
    return
        listeElementsEnDOM.item(0).getChildNodes().item(0).getNodeValue();
  }

  public String getSoundprivmsg() {
    NodeList listeElementsEnDOM = document.getElementsByTagName("sonprivmsg");
    return
        listeElementsEnDOM.item(0).getChildNodes().item(0).getNodeValue();
  }

  public String getUserEmail() {
    NodeList listeElementsEnDOM = document.getElementsByTagName("email");
    return
        listeElementsEnDOM.item(0).getChildNodes().item(0).getNodeValue();
  }

  public String getUserName() {
    NodeList listeElementsEnDOM = document.getElementsByTagName("name");
    return
        listeElementsEnDOM.item(0).getChildNodes().item(0).getNodeValue();
  }

  public String getUserNick() {
    NodeList listeElementsEnDOM = document.getElementsByTagName("nick");
    return
        listeElementsEnDOM.item(0).getChildNodes().item(0).getNodeValue();
  }

  /**
   * An identity transform serializes the whole current tree, overwriting the file at configFile.
   * It also persists any setter changes made since loading. No output properties are set, so
   * formatting follows the transformer's defaults, and whitespace nodes kept from parsing are
   * written back.
   */
  public void saveXmlConfig() {
    try {
      DOMSource domSource = new DOMSource(document);
      StreamResult fluxDestination = new StreamResult(new File(configFile));

      TransformerFactory fabrique = TransformerFactory.newInstance();
      Transformer transformationIdentite = fabrique.newTransformer();
      transformationIdentite.transform(domSource, fluxDestination);
    }
    catch (TransformerConfigurationException ex1) {
      // Errors are only printed; callers get no signal that saving failed.
      ex1.printStackTrace();
    }
    catch (TransformerException ex) {
      ex.printStackTrace();
    }

  }

  /**
   * Like every single-value setter, this trims the argument and replaces the text of the existing
   * first child. A null argument throws on trim(). An element with no children throws
   * NullPointerException, and an element as first child ignores setNodeValue.
   */
  public void setAutoDcc(String autoDcc) {
    NodeList listeElementsEnDOM = document.getElementsByTagName("autodcc");
    listeElementsEnDOM.item(0).getChildNodes().item(0).setNodeValue(autoDcc.trim());
  }

  public void setBackground(String val) {
    NodeList listeElementsEnDOM = document.getElementsByTagName("fond");
    listeElementsEnDOM.item(0).getChildNodes().item(0).setNodeValue(val.trim());
  }

  public void setBackgroundEnabled(String val) {
    NodeList listeElementsEnDOM = document.getElementsByTagName("fondactif");
    listeElementsEnDOM.item(0).getChildNodes().item(0).setNodeValue(val.trim());
  }

  public void setCascadeType(String val) {
    NodeList listeElementsEnDOM = document.getElementsByTagName("fenetres");
    listeElementsEnDOM.item(0).getChildNodes().item(0).setNodeValue(val.trim());
  }

  public void setDccFolder(String dccFolder) {
    NodeList listeElementsEnDOM = document.getElementsByTagName("dccfolder");
    listeElementsEnDOM.item(0).getChildNodes().item(0).
        setNodeValue(dccFolder.trim());
  }

  public void setDccOn(String val) {
    NodeList listeElementsEnDOM = document.getElementsByTagName("dccon");
    listeElementsEnDOM.item(0).getChildNodes().item(0).setNodeValue(val.trim());
  }

  /**
   * Replaces the desktop section of the tree with one bureauserver element per current connection,
   * in the connection list's order. Only the tree changes; saveXmlConfig must be called afterwards
   * to persist it.
   */
  public void setDesktop(ArrayList ircChans) {
    Node server;
    Node serverAdress;
    Node port;
    Node val;
    Node onconnect;
    IRCconnexion con;
    ArrayList onConnect = new ArrayList();
    ArrayList chtFrm = new ArrayList();
    // Only the first bureau element under the root receives the new entries.
    Node bureau = document.getDocumentElement().getElementsByTagName("bureau").
        item(0);
    NodeList servers = document.getElementsByTagName("bureauserver");
    // The list from getElementsByTagName is live, so removing from the end keeps the remaining
    // indexes valid. Each bureauserver must be a direct child of that bureau, otherwise
    // removeChild throws a DOMException.
    for (int j = servers.getLength() - 1; j > -1; j--) {
      bureau.removeChild(servers.item(j));
    }
    for (int i = 0; i < IRCconnexion.getServerArray().size(); i++) {
      con = (IRCconnexion) IRCconnexion.getServerArray().get(i);
      onConnect = con.GetStatusFrm().getOnConnectCommands();
      chtFrm = con.getAllChatFrames();
      server = document.createElement("bureauserver");
      serverAdress = document.createElement("bureauserveradress");
      val = document.createTextNode("bureauserveradr");
      // The text node's content becomes the connection's server address.
      val.setNodeValue(con.GetMainSockServer());
      // The address element is appended first and the port element second, with no whitespace
      // between them. This gives the child positions 0 and 1 that getDesktop reads.
      bureau.appendChild(server);
      server.appendChild(serverAdress);
      serverAdress.appendChild(val);
      port = document.createElement("bureauport");
      val = document.createTextNode("pt");
      val.setNodeValue(con.GetMainSockPort());
      server.appendChild(port);
      port.appendChild(val);
      ArrayList oc = con.GetStatusFrm().getOnConnectCommands();
      ArrayList chans = con.getAllChatFrames();
      // channel joins are rebuilt from the currently open chat frames
      for (int j = 0; j < oc.size(); j++) {
        // Removes every command containing "#", not only JOIN commands. Stepping j back
        // re-examines the entry that shifted into the freed slot. For example, ["NICK x", "JOIN
        // #a", "MODE #a +i"] becomes ["NICK x"].
        if (oc.get(j).toString().indexOf("#") > -1) {
          oc.remove(j);
          j--;
        }
      }
      // Adds one JOIN per open chat frame, in frame order, after the commands that were kept.
      for (int j = 0; j < chans.size(); j++) {
        oc.add("JOIN " + ( (ChatFrame) chans.get(j)).getChan());
      }
      // Each command becomes one more child after the port, at position 2 onward, matching what
      // getDesktop reads.
      for (int j = 0; j < oc.size(); j++) {
        onconnect = document.createElement("bureauonconnect");
        val = document.createTextNode("onc");
        val.setNodeValue(oc.get(j).toString());
        server.appendChild(onconnect);
        onconnect.appendChild(val);
      }
    }
  }

  /**
   * The string is stored as given after trimming; its format is not checked here.
   */
  public void setFontString(String font) {
    NodeList listeElementsEnDOM = document.getElementsByTagName("font");
    listeElementsEnDOM.item(0).getChildNodes().item(0).setNodeValue(font.trim());
  }

  public void setLanguage(String lang) {
    NodeList listeElementsEnDOM = document.getElementsByTagName("lang");
    listeElementsEnDOM.item(0).getChildNodes().item(0).setNodeValue(lang.trim());
  }

  public void setLoadDesktop(String val) {
    NodeList listeElementsEnDOM = document.getElementsByTagName("chargebureau");
    listeElementsEnDOM.item(0).getChildNodes().item(0).setNodeValue(val.trim());
  }

  /**
   * Writes only the first onconnect element, although getOnConnectActions reads all of them.
   */
  public void setOnConnectActions(String text) {
    NodeList listeElementsEnDOM = document.getElementsByTagName("onconnect");
    listeElementsEnDOM.item(0).getChildNodes().item(0).setNodeValue(text.trim());
  }

  public void setPorts(String ports) {
    NodeList listeElementsEnDOM = document.getElementsByTagName("ports");
    listeElementsEnDOM.item(0).getChildNodes().item(0).setNodeValue(ports.trim());
  }

  public void setPositionOfColorWindow(String val) {
    NodeList listeElementsEnDOM = document.getElementsByTagName("poscolor");
    listeElementsEnDOM.item(0).getChildNodes().item(0).setNodeValue(val.trim());
  }

  /**
   * Updates the serveur element only; saved desktop servers are untouched.
   */
  public void setServer(String server) {
    NodeList listeElementsEnDOM = document.getElementsByTagName("serveur");
    listeElementsEnDOM.item(0).getChildNodes().item(0).setNodeValue(server.trim());
  }

  public void setSize(String val) {
    NodeList listeElementsEnDOM = document.getElementsByTagName("taille");
    listeElementsEnDOM.item(0).getChildNodes().item(0).setNodeValue(val.trim());
  }

  public void setSizeOfPlayer(String val) {
    NodeList listeElementsEnDOM = document.getElementsByTagName("tailleplayer");
    listeElementsEnDOM.item(0).getChildNodes().item(0).setNodeValue(val.trim());
  }

  public void setSizeOfSmiliesWindow(String val) {
    NodeList listeElementsEnDOM = document.getElementsByTagName("taillesmilies");
    listeElementsEnDOM.item(0).getChildNodes().item(0).setNodeValue(val.trim());
  }

  /**
   * Write counterpart of getSonIsEnabled; the argument is stored as trimmed text, not checked as a
   * boolean.
   */
  public void setSonsActives(String bool) {
    NodeList listeElementsEnDOM = document.getElementsByTagName("son");
    listeElementsEnDOM.item(0).getChildNodes().item(0).setNodeValue(bool.trim());
  }

  public void setSoundDCCchat(String val) {
    NodeList listeElementsEnDOM = document.getElementsByTagName("sondccchat");
    listeElementsEnDOM.item(0).getChildNodes().item(0).setNodeValue(val.trim());
  }

  public void setSoundDCCfailed(String val) {
    NodeList listeElementsEnDOM = document.getElementsByTagName("sondccfailed");
    listeElementsEnDOM.item(0).getChildNodes().item(0).setNodeValue(val.trim());
  }

  public void setSoundDCCok(String val) {
    NodeList listeElementsEnDOM = document.getElementsByTagName("sondccok");
    listeElementsEnDOM.item(0).getChildNodes().item(0).setNodeValue(val.trim());
  }

  /**
   * Stores the value for sonprivmsg, the same element read by getSoundprivmsg.
   */
  public void setSoundPrivmsg(String val) {
    NodeList listeElementsEnDOM = document.getElementsByTagName("sonprivmsg");
    listeElementsEnDOM.item(0).getChildNodes().item(0).setNodeValue(val.trim());
  }

  public void setUserEmail(String email) {
    NodeList listeElementsEnDOM = document.getElementsByTagName("email");
    listeElementsEnDOM.item(0).getChildNodes().item(0).setNodeValue(email.trim());
  }

  public void setUserName(String name) {
    NodeList listeElementsEnDOM = document.getElementsByTagName("name");
    listeElementsEnDOM.item(0).getChildNodes().item(0).setNodeValue(name.trim());
  }

  /**
   * Like the other setters, this takes effect on disk only after saveXmlConfig is called.
   */
  public void setUserNick(String nick) {
    NodeList listeElementsEnDOM = document.getElementsByTagName("nick");
    listeElementsEnDOM.item(0).getChildNodes().item(0).setNodeValue(nick.trim());
  }


}
