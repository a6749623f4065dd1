package zirc.threads.dcc;

import zirc.base.IRCconnexion;
import zirc.gui.DCCtransfer;
import zirc.gui.MainFrame;

/** SKELETON (compile only): filled by the DCC issue. */
public class DCCincomingFile extends AbstractDCC {
  public DCCincomingFile(DCCtransfer dccFrm, String ip, int port, String filename, long filesize,
      MainFrame frm, IRCconnexion ircChan, String sender, long offset) {
    super(frm, ircChan, ip, port);
  }
  public void abortTransfer() {}
  public void restartTransfer() {}
  public void resumeTransfer() {}
}
