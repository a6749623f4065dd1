package zirc.msg;

import zirc.base.IRCconnexion;

/** SKELETON (compile only): filled by the IRC connection issue. */
public class MSGprivMsg extends MSGJoin {
  public MSGprivMsg(IRCconnexion _IRCchan, String _name, String _chan, String _line) {
    super(_IRCchan, _name, _chan, _line);
  }
}
