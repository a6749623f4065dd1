package zirc.msg;

import zirc.base.IRCconnexion;
import zirc.gui.ChatFrame;
import zirc.threads.RemoveAtUserPart;

public class MSGPart extends MSGJoin {

  String msg = "";

  public MSGPart(IRCconnexion _IRCchan, String _name, String _chan,
                 String _line) {
    super(_IRCchan, _name, _chan, _line);
  }

  public void clean() {
    this.Message = null;
    this.msg = null;
  }

  protected boolean informeUser() {
    return false;
  }

  public String parseMessagePourAffichage(String _txtAffiche) {
    //Quit le message de départ dans le cas où le message a du texte...
    _txtAffiche = _txtAffiche.substring(_txtAffiche.indexOf("PART"));
    String msg = "";
    try {
      // The reason starts at the first ':' after the channel and keeps it, e.g. "PART #c :bye"
      // gives ":bye"; none, as in "PART :#c", gives "".
      msg = _txtAffiche.substring(_txtAffiche.indexOf(":", _txtAffiche.indexOf(' ') + 2));
    }
    catch (StringIndexOutOfBoundsException ex) {
      msg = "";
    }
    return new StringBuffer().append("***").append(user).append(" a quitte ").
        append(chan).append(' ').append(
        msg).toString();
  }

  public void reagit() {
    ChatFrame cht = ircChan.GetFenetreDuChan(chan);
    if (cht != null) {
      new RemoveAtUserPart(this, ircChan, cht, user, msg);
      frm = cht;
    }
  }

  public void setColor(StringBuffer _htmlMsg) {
    _htmlMsg.insert(0, new StringBuffer().append("<font color=").append(vectColors[3]).append('>').toString());
    _htmlMsg.append("</font>");
  }

  public StringBuffer toHtml(String _txt) {
    return super.toHtml(_txt);
  }

} //fin classe
