/*
 * Status window of one IRC connection. The constructor scans the inherited onConnect commands for
 * a NickServ identify line, which sendNickServ later sends through the connection. Closing the
 * window retiles the main window's frames, then disconnects.
 */
package zirc.gui;

import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.event.InternalFrameEvent;

import zirc.base.IRCconnexion;

public class StatusFrame extends AbstractChatFrame {

  public static final ImageIcon connectIMG = new ImageIcon(
      "fichiers/images/connectsmall.png");
  public static final ImageIcon connectedIMG = new ImageIcon(
      "fichiers/images/connected.png");
  public static final ImageIcon discconnectedIMG = new ImageIcon(
      "fichiers/images/disconnected.png");

  public StatusFrame(IRCconnexion _IRCchat, ArrayList _onConnect) {
    super(_IRCchat, _onConnect);

    // The scan keeps the first match only. It matches only all-lowercase or all-uppercase text, so
    // "NickServ identify" leaves nickServCommand as it was.
    if (onConnect != null) {
      for (int i = 0; i < onConnect.size(); i++) {
        String tmp = onConnect.get(i).toString();
        if (tmp.indexOf("nickserv identify") > -1
            || tmp.indexOf("NICKSERV IDENTIFY") > -1) {
          nickServCommand = tmp;
          return;
        }
      }
    }

  }

  public StatusFrame() {
    setFrameIcon(connectIMG);
  }

  public ArrayList getOnConnectCommands() {
    return onConnect;
  }

  protected void jbInit() throws Exception {
    super.jbInit();
    setFrameIcon(connectIMG);
  }

  public void sendNickServ() {
    IRCchat.sendCommand(nickServCommand);
  }

  /**
   * The main window retiles before disconnect runs.
   */
  void this_internalFrameClosed(InternalFrameEvent e) {
    super.this_internalFrameClosed(e);
    IRCchat.GetMainFrm().mosaiqueFrames();
    IRCchat.disconnect();
  }

}
