package zirc.threads.dcc;

import zirc.base.IRCconnexion;
import zirc.gui.MainFrame;

/** SKELETON (compile only): filled by the DCC issue. */
public class DCCoutgoingChat extends AbstractDCC {
  public DCCoutgoingChat(MainFrame frm, IRCconnexion ircChan, String nick, int port) {
    super(frm, ircChan, null, port);
  }
}
