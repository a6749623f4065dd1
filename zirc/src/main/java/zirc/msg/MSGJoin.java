package zirc.msg;

import java.util.ResourceBundle;

import zirc.base.IRCconnexion;
import zirc.gui.ChatFrame;
import zirc.threads.AddUserInChanThread;

/**
 * ce message affiche les messages liés aux JOIN, et rajoute les utilisateurs
 * dans la liste si c'est le cas.
 * 
 */
public class MSGJoin
    extends AbstractMessage {

  /**
   * le nom du channel
   */
  protected String chan;
  private ResourceBundle messages;
  /**
   * le nom de la personne ...
   */
  protected String user;

  /**
   * construction du message
   * 
   * @param _IRCchan
   * @param _name
   * @param _chan
   * @param _line
   */
  public MSGJoin(IRCconnexion _IRCchan, String _name, String _chan,
                 String _line) {
    super(_IRCchan, _line);

    //on retire un eventuel ':' en debut de chaine
    chan = _chan.replaceFirst(":", "");

    // A prefix such as ":nick!user@host" yields "nick", dropping the first character; without "!"
    // user is empty.
    int ind = _name.indexOf("!");
    if (ind > -1) {
      user = _name.substring(1, ind);
    }
    else {
      user = "";
    }
  }

  public void clean() {
    this.Message = null;
    this.user = null;
    this.chan = null;
  }

  protected boolean informeUser() {
    return false;
  }

  public String parseMessagePourAffichage(String _txtAffiche) {
    // The bundle is looked up on each display, in the main window's language.
    messages = ResourceBundle.getBundle("zircBundle",
                                        ircChan.GetMainFrm().getLanguage());
    return new StringBuffer().append("***").append(user).append(" ").append(
        messages.getString("msgjoin")).append(" ").append(chan).toString();
  }

  /**
   * affiche displays in frm, so the window chosen here only counts if reagit runs before affiche.
   */
  public void reagit() {
    /*
     * si c'est moi qui rejoins le channel, on reprend la fenetre existante ou
     * on en ouvre une; sinon on ajoute l'utilisateur dans la fenetre du
     * channel si elle existe.
     */
    ChatFrame cht = null;
    // Own nick compared ignoring case; channel names below compared exactly, last match kept.
    if (ircChan.GetUser_nickName().equalsIgnoreCase(user)) {
      //on cherche la frame dans l'arraylist des
      //fenêtres existantes.
      boolean found = false;
      for (int i = 0; i < ircChan.getAllChatFrames().size(); i++) {
        if ( ( (ChatFrame) ircChan.getAllChatFrames().get(i)).getChan().equals(
            chan)) {
          cht = (ChatFrame) ircChan.getAllChatFrames().get(i);
          found = true;
        }
      }

      if (!found) {
        frm = ircChan.createChatFrame(chan);
      }
      else {
        new AddUserInChanThread(cht, user);
        frm = cht;
      }
    }
    else { // ce n'est pas moi qui join le channel !!!
      // If no window exists for the channel, frm stays the status window.
      cht = ircChan.GetFenetreDuChan(chan);

      if (cht != null) {

        new AddUserInChanThread(cht, user);
        frm = cht;
      }
    }
  }

  protected void setColor(StringBuffer _htmlMsg) {
    _htmlMsg.insert(0, new StringBuffer().append("<font color=").append(vectColors[3]).append('>').toString());
    _htmlMsg.append("</font>");
  }

} //fin classe
