package zirc.threads.dcc;

import java.io.IOException;
import java.net.ServerSocket;

import zirc.base.IRCconnexion;
import zirc.dcc2.DCC;
import zirc.gui.MainFrame;

/**
 * DCC chat que l'on propose : ecoute sur le port avant que l'offre ne parte, puis discute avec
 * le premier qui s'y connecte.
 */
public class DCCoutgoingChat extends AbstractDCC {

  private ServerSocket servSocket;
  private String nick;

  public DCCoutgoingChat(MainFrame _frm, IRCconnexion _ircChan, String _nick, int _port) {
    super(_frm, _ircChan, null, _port);
    nick = _nick;
    try {
      // Listening before the constructor returns, so before the caller sends the offer.
      servSocket = new ServerSocket(port);
    } catch (IOException e) {
      e.printStackTrace();
    }
    openChatFrame(nick);
    start();
  }

  /** Also closes the listening socket when the frame is closed before the peer came. */
  public void closeDCCchat() {
    super.closeDCCchat();
    try {
      servSocket.close();
    } catch (Exception e) {
    }
  }

  public void run() {
    try {
      s = servSocket.accept();
      servSocket.close();
      chat(nick);
    } catch (Exception e) {
    }
    closeDCCchat();
    DCC.removeDCCport(port);
  }
}
