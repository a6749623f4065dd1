package zirc.msg;

import zirc.base.IRCconnexion;
import zirc.gui.ChatFrame;
import zirc.gui.PrivateFrame;

/**
 * Un PRIVMSG ou un NOTICE, recu ou envoye (echo local avec le prefixe ":nick!"): "<nick> texte"
 * ou "-nick- texte" dans la fenetre du channel, ou dans celle du prive qu'un message ouvre.
 */
public class MSGprivMsg extends MSGJoin {

  private boolean notice;

  public MSGprivMsg(IRCconnexion _IRCchan, String _name, String _chan, String _line) {
    super(_IRCchan, _name, _chan, _line);
    // the command is the first word after the prefix
    notice = (_line.startsWith(":") ? _line.substring(_line.indexOf(' ') + 1) : _line).startsWith("NOTICE");
    // a server's notice has no "!": its name is shown
    if (user.length() == 0)
      user = _name.replaceFirst(":", "");
  }

  protected boolean informeUser() {
    return true;
  }

  public String parseMessagePourAffichage(String _txtAffiche) {
    String l = _txtAffiche.startsWith(":") ? _txtAffiche.substring(_txtAffiche.indexOf(' ') + 1) : _txtAffiche;
    int ind = l.indexOf(" :");
    String txt = ind > -1 ? l.substring(ind + 2) : l.substring(l.lastIndexOf(' ') + 1);
    if (notice)
      return "-" + user + "- " + txt;
    return "<" + user + "> " + txt;
  }

  /**
   * A channel's window, else for a nick (me writing to him or him to me) his private window,
   * opened by a message but not by a notice; else the status window.
   */
  public void reagit() {
    ChatFrame cht = ircChan.GetFenetreDuChan(chan);
    if (cht != null) {
      frm = cht;
      return;
    }
    if (chan.startsWith("#") || chan.startsWith("&"))
      return;
    String corr = user.equalsIgnoreCase(ircChan.GetUser_nickName()) ? chan : user;
    PrivateFrame prv = ircChan.GetFenetreDuPrive(corr);
    if (prv == null && !notice && corr.length() > 0)
      prv = ircChan.createPrivateFrame(corr);
    if (prv != null)
      frm = prv;
  }

  protected void setColor(StringBuffer _htmlMsg) {
    if (notice) {
      _htmlMsg.insert(0, "<font color=" + vectColors[5] + '>');
      _htmlMsg.append("</font>");
    }
  }
}
