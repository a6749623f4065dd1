package zirc.msg;

import zirc.base.IRCconnexion;

/** SKELETON (compile only): filled by the IRC connection issue. */
public class MSGquit extends AbstractMessage {
  public MSGquit(IRCconnexion _IRCchan, String _line) {
    super(_IRCchan, _line);
  }
}
