package zirc.threads.dcc;

import java.io.IOException;
import java.net.Socket;

import zirc.base.IRCconnexion;
import zirc.base.Utils;
import zirc.gui.MainFrame;

/**
 * DCC chat accepte : se connecte a l'adresse et au port de l'offre.
 */
public class DCCincomingChat extends AbstractDCC {

  private String nick, ip;

  /** _ip is the decimal DCC address of the offer. */
  public DCCincomingChat(MainFrame _frm, IRCconnexion _ircChan, String _nick, String _ip, int _port) {
    super(_frm, _ircChan, _ip, _port);
    nick = _nick;
    ip = _ip;
    openChatFrame(nick);
    start();
  }

  public void run() {
    try {
      s = new Socket(Utils.toInetAddress(Long.parseLong(ip)), port);
      chat(nick);
    } catch (IOException e) {
    }
    closeDCCchat();
  }
}
