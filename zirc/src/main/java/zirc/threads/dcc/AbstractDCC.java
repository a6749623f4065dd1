package zirc.threads.dcc;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

import javax.swing.SwingUtilities;

import zirc.base.IRCconnexion;
import zirc.gui.MainFrame;
import zirc.gui.PrivateFrame;
import zirc.msg.MSGdccChat;

/**
 * Base des threads DCC : transferts de fichiers et DCC chat. Le thread n'est pas demarre ici,
 * chaque sous-classe le fait a la fin de son constructeur.
 */
public abstract class AbstractDCC extends Thread {

  protected MainFrame frm;
  protected IRCconnexion ircChan;
  protected int port;
  protected Socket s;
  protected DataOutputStream dataOut;

  /** The text stream of a DCC chat, null until the peer is connected. */
  private PrintWriter out;
  private PrivateFrame chatFrm;

  public AbstractDCC(MainFrame _frm, IRCconnexion _ircChan, String _ip, int _port) {
    frm = _frm;
    ircChan = _ircChan;
    port = _port;
  }

  public PrintWriter getOutPutStream() {
    return out;
  }

  /** Closes the DCC chat connection; its thread then ends. */
  public void closeDCCchat() {
    try {
      if (s != null)
        s.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /** Opens the private frame of a DCC chat with nick, in DCC mode. */
  protected void openChatFrame(String nick) {
    chatFrm = new PrivateFrame(ircChan, nick, true, this);
    chatFrm.setTitle("DCC " + nick);
    frm.getMdiPanel().add(chatFrm);
    chatFrm.setVisible(true);
    frm.mosaiqueFrames();
  }

  /** Shows each line the peer sends, on the Swing thread, until the connection ends. */
  protected void chat(final String nick) throws IOException {
    // UTF-8, as on the IRC connection
    out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), "UTF-8"));
    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
    String line;
    while ((line = in.readLine()) != null) {
      frm.addBytesIn(line.length());
      frm.getLedIn().setOn();
      final String txt = nick + ": " + line;
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          new MSGdccChat(chatFrm, txt).affiche();
        }
      });
    }
  }
}
