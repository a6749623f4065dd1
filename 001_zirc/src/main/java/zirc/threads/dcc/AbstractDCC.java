package zirc.threads.dcc;

import java.io.DataOutputStream;
import java.io.PrintWriter;
import java.net.Socket;

import zirc.base.IRCconnexion;
import zirc.gui.MainFrame;

/** SKELETON (compile only): filled by the DCC issue. */
public abstract class AbstractDCC extends Thread {
  protected MainFrame frm;
  protected IRCconnexion ircChan;
  protected int port;
  protected Socket s;
  protected DataOutputStream dataOut;

  public AbstractDCC(MainFrame _frm, IRCconnexion _ircChan, String _ip, int _port) {
    frm = _frm;
    ircChan = _ircChan;
    port = _port;
  }

  public PrintWriter getOutPutStream() { return null; }
  public void closeDCCchat() {}
}
