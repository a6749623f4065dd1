/*
 * Handles a QUIT line. The constructor takes the nick and the reason. reagit then records each
 * chat frame whose user list holds that nick, plus his private frame, before it starts the thread
 * that removes him from the lists. affiche prints the same text into each recorded frame, or into
 * the default frame when none was found.
 */
package zirc.msg;

import java.util.ArrayList;

import javax.swing.DefaultListModel;

import zirc.base.ChanUser;
import zirc.base.IRCconnexion;
import zirc.gui.AbstractChatFrame;
import zirc.gui.ChatFrame;
import zirc.gui.PrivateFrame;
import zirc.threads.RemoveUserInChanThread;

/**
 * Un QUIT: l'utilisateur quitte tous les channels. Le message s'affiche dans chaque fenetre ou il
 * etait (channels, prive), sinon dans le status.
 */
public class MSGquit extends AbstractMessage {

  private String user;
  private String msg;
  private ArrayList frames = new ArrayList();

  public MSGquit(IRCconnexion _IRCchan, String _name, String _line) {
    super(_IRCchan, _line);
    int ind = _name.indexOf("!");
    // From ":bob!u@h" this yields "bob"; a prefix without "!" keeps the whole name minus its
    // colon.
    user = ind > -1 ? _name.substring(1, ind) : _name.replaceFirst(":", "");
    // The reason follows the first " :" after QUIT; a line without one gives an empty reason.
    ind = _line.indexOf(" :", _line.indexOf("QUIT"));
    msg = ind > -1 ? _line.substring(ind + 2) : "";
  }

  protected boolean informeUser() {
    return false;
  }

  public String parseMessagePourAffichage(String _txtAffiche) {
    return "***" + user + " a quitte IRC : " + msg;
  }

  /**
   * Notes the windows where he is before the thread takes him out of every list.
   */
  public void reagit() {
    ArrayList chans = ircChan.getAllChatFrames();
    for (int i = 0; i < chans.size(); i++) {
      DefaultListModel lm = ((ChatFrame) chans.get(i)).getListModel();
      for (int j = 0; j < lm.size(); j++) {
        if (((ChanUser) lm.get(j)).getNameSansRank().equalsIgnoreCase(user)) {
          frames.add(chans.get(i));
          break;
        }
      }
    }
    PrivateFrame prv = ircChan.GetFenetreDuPrive(user);
    if (prv != null)
      frames.add(prv);
    new RemoveUserInChanThread(this, ircChan, new ChanUser(user, 3), msg);
  }

  public void affiche() {
    String txt = Message;
    for (int i = 0; i < frames.size(); i++) {
      frm = (AbstractChatFrame) frames.get(i);
      // Message is reset to the saved text before each pass, so every frame starts from the same
      // input.
      Message = txt;
      super.affiche();
    }
    if (frames.isEmpty())
      super.affiche();
  }

  protected void setColor(StringBuffer _htmlMsg) {
    _htmlMsg.insert(0, "<font color=" + vectColors[2] + '>');
    _htmlMsg.append("</font>");
  }
}
