package zirc.msg;

import zirc.base.IRCconnexion;
import zirc.gui.AbstractChatFrame;

/**
 * A notice for the user in the frame where he typed, in red.
 */
public class MSGinfoPlus extends MSGinfo {

  public MSGinfoPlus(IRCconnexion _ircChan, AbstractChatFrame _frm, String _text) {
    super(_ircChan, _frm, _text);
  }

  protected void setColor(StringBuffer _htmlMsg) {
    _htmlMsg.insert(0, "<font color=" + vectColors[4] + '>');
    _htmlMsg.append("</font>");
  }
}
