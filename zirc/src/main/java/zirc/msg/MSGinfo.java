package zirc.msg;

import zirc.base.IRCconnexion;
import zirc.gui.AbstractChatFrame;

/**
 * A notice shown as given in the given frame.
 */
public class MSGinfo extends AbstractMessage {

  public MSGinfo(IRCconnexion _ircChan, AbstractChatFrame _frm, String _text) {
    super(_ircChan, _frm, _text);
  }

  protected boolean informeUser() {
    return false;
  }
}
