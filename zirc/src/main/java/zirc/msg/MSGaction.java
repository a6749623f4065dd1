package zirc.msg;

import zirc.base.IRCconnexion;
import zirc.gui.ChatFrame;

/**
 * <p>
 * Title: MSGAction
 * </p>
 * <p>
 * Description: Le traitement des messages action se fait ici.
 * </p>
 * 
 */

public class MSGaction
    extends AbstractMessage {

  /**
   * les élements d'entrée.
   */
  private String line;
  private String user;
  /**
   * la fenetre de discussion
   */
  private ChatFrame cfrm;

  /**
   * construction du message action
   * 
   * @param _IRCchan
   * @param _frm
   * @param _line
   * @param _user
   */
  public MSGaction(IRCconnexion _IRCchan, ChatFrame _frm,
                   String _line, String _user) {
    super(_IRCchan, _frm, _line);
    line = _line;
    user = _user;
    cfrm = _frm;
  }

  public void clean() {
    this.Message = null;
    this.line = null;
    this.user = null;
  }

  /**
   * *pseudo fait quelque chose...
   */
  public String parseMessagePourAffichage(String _txtAffiche) {
    String ret = "";
    /**
     * pour avoir la chaine circulaire dedans.
     */
    int ind = _txtAffiche.indexOf("\u0001");
    ret = new StringBuffer().append('*').append(user).append(' ').
        append(_txtAffiche.substring(ind + 8, _txtAffiche.length() - 1)).toString();
    return ret;
  }

  public void reagit() {
    frm = cfrm;
  }

  protected void setColor(StringBuffer _htmlMsg) {
    _htmlMsg.insert(0, new StringBuffer().append("<font color=").append(vectColors[6]).append('>').toString());
    _htmlMsg.append("</font>");
  }

}
