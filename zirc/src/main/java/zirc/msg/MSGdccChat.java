package zirc.msg;

import zirc.gui.PrivateFrame;

/**
 * A line of a DCC chat, shown in its private frame.
 */
public class MSGdccChat extends AbstractMessage {

  public MSGdccChat(PrivateFrame _frm, String _line) {
    super(_frm, _line);
  }
}
