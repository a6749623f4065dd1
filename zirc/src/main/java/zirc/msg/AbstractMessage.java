package zirc.msg;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.StringTokenizer;

import zirc.base.IRCconnexion;
import zirc.gui.AbstractChatFrame;
import zirc.gui.MainFrame;
import zirc.gui.PrivateFrame;
import zirc.gui.smiliesWindow.SmiliesCollection;

/**
 * Notre classe sur suelle toutes les autres vont être construites.
 * 
 */
public abstract class AbstractMessage {

  /**
   * le message
   */
  protected String Message;
  /**
   * la fenêtre qui va accueillir le message reçu !
   */
  protected AbstractChatFrame frm;

  protected IRCconnexion ircChan;
  /**
   * mIRC control characters: 3 starts a color, 2 bold, 31 underline, 0x0f ends all formatting.
   */
  public static char mircColorCode = (char) 3;
  public static char mircBoldCode = (char) 2;
  public static char mircUnderlineCode = (char) 31;
  public static char mircEraseCode = (char) 0x000f;

  /**
   * message qui doit se rendre dans une fenêtre privée, ce qui se décèle par
   * son type
   * 
   * @param _frm
   * @param _message
   */
  public AbstractMessage(PrivateFrame _frm, String _message) {
    // ircChan stays null here, so hasSeparator returns false and envoiCommande would throw
    // NullPointerException.
    this.frm = _frm;
    this.Message = _message;
  }

  public AbstractMessage(IRCconnexion _ircChan, String _message) {
    this.ircChan = _ircChan;
    // Messages go to the status window unless reagit picks another frame.
    this.frm = _ircChan.GetStatusFrm();
    this.Message = _message;
  }

  public AbstractMessage(IRCconnexion _ircChan, AbstractChatFrame _frm,
      String _message) {
    this.ircChan = _ircChan;
    this.frm = _frm;
    this.Message = _message;
  }

  public AbstractMessage() {
    /*
     * Construction par defaut donc cette constructeur doit etre redefini, dans
     * les sous classes. Ne produit rien dans cette classe par définition...
     * Certaines classes peuvent cependant l'appeler pour construire des classes
     * dites "abstraites".
     */
  }

  // a surdefinir eventuellement
  public void reagit() {
    // message par defaut: ne fait rien
  }

  // surdefinir...
  protected void setColor(StringBuffer _htmlMsg) {
    // rien
  }

  /**
   * affichage du message par défaut affiche le texte parsé par chaque classe.
   */
  public void affiche() {
    // Steps run in order: parse, escape and format, links, smileys, then the time stamp last so
    // its text is never scanned.
    if (frm != null) {
      if (frm.isDisplay()) {
        String txtAffiche = parseMessagePourAffichage(Message);
        //permet de mesurer le niveau d'utilisation des fenêtres
        int longApprox = txtAffiche.length() + 1;
        StringBuffer htmlMsg = toHtml(txtAffiche);
        htmlMsg = insertHl(htmlMsg);
        htmlMsg = insertSmileys(htmlMsg);

        htmlMsg = insertTimeStamp(htmlMsg);

        if (hasSeparator()) {
          htmlMsg.insert(0, "-<BR>");
          longApprox++;
        }

        try {
          frm.displayTxt(htmlMsg, longApprox, informeUser());
        }
        catch (Exception e) {
          e.printStackTrace();
        }
        if (frm.isLogOn()) {
          frm.getLogWriter().println(htmlMsg + "<br>");
          frm.getLogWriter().flush();
        }
      } //frm.isDisplay()

    } //frm !=null

    // clean runs even when nothing was displayed, so Message is null after the first call.
    clean();
  }

  public void clean() {
    this.Message = null;
  }

  protected void envoiCommande(String _com) {
    ircChan.sendCommand(_com);
  }

  /**
   * True only when frm is ircChan's status window; a null ircChan gives false.
   */
  protected boolean hasSeparator() {
    try {
      if (frm != ircChan.GetStatusFrm())
        return false;
    }
    catch (NullPointerException ex) {
      //le status n'existe pas
      return false;
    }
    return true;
  }

  protected boolean informeUser() {
    return true;
  }

  private StringBuffer insertHl(StringBuffer _htmlMsg) {

    //traitement des hl
    int index = 0;
    int pos = 0;

    String tag1 = "<a href=\"";
    String tag2 = "\">";
    String tag3 = "</a>";

    //insert all the hyperlinks
    try {
      URL url;
      //insert all the http references
      while ( ( (index = _htmlMsg.indexOf("http://", pos)) >= 0)) {

        if (_htmlMsg.indexOf("<", index + 1) > 0 && (indexOfSpace(_htmlMsg, index + 1) < 0 || _htmlMsg.indexOf("<", index + 1) < indexOfSpace(_htmlMsg, index + 1))) {
          url = new URL(_htmlMsg.substring(index,
              _htmlMsg.indexOf("<", index + 1)));
          _htmlMsg.delete(index, _htmlMsg.indexOf("<", index + 1));
        }
        else if (indexOfSpace(_htmlMsg, index + 1) > 0) {
          url = new URL(_htmlMsg.substring(index,
              indexOfSpace(_htmlMsg, index + 1)));
          _htmlMsg.delete(index, indexOfSpace(_htmlMsg, index + 1));
        }
        else {
          _htmlMsg.insert(_htmlMsg.length(), " ");
          url = new URL(_htmlMsg.substring(index,
              _htmlMsg.indexOf(" ", index + 1)).trim());
          _htmlMsg.delete(index, _htmlMsg.indexOf(" ", index + 1));
        }
        _htmlMsg.insert(index,
            " " + tag1 + url + tag2 + url + tag3);
        pos = index + tag1.length() + url.toString().length() + tag2.length() +
            url.toString().length() + tag3.length();

      }
      pos = 0;
      while ( (index = _htmlMsg.indexOf("www.", pos)) >= 0) {
        // un "www." en tout début de texte n'a pas de caractère précédent
        if (index == 0 || ! (_htmlMsg.substring(index - 1, index).equals("/"))) {

          if (_htmlMsg.indexOf("<", index + 2) > 0 && (indexOfSpace(_htmlMsg, index + 2) < 0 || _htmlMsg.indexOf("<", index + 2) < indexOfSpace(_htmlMsg, index + 2))) {
            url = new URL("http://www." +
                _htmlMsg.substring(index + 4, _htmlMsg.indexOf("<", index + 2)));
            _htmlMsg.delete(index, _htmlMsg.indexOf("<", index + 2));
          }
          else if (indexOfSpace(_htmlMsg, index + 2) > 0) {
            url = new URL("http://www." +
                _htmlMsg.substring(index + 4,
                indexOfSpace(_htmlMsg, index + 2)));
            _htmlMsg.delete(index,
                indexOfSpace(_htmlMsg, index + 2));
          }
          else {
            _htmlMsg.insert(_htmlMsg.length(), " ");
            url = new URL("http://www." +
                _htmlMsg.substring(index + 4,
                _htmlMsg.indexOf(" ", index + 2)));
            _htmlMsg.delete(index,
                _htmlMsg.indexOf(" ", index + 2));
          }

          _htmlMsg.insert(index,
              tag1 + url.toString() + tag2 + url.toString() + tag3);
          pos = index + tag1.length() + url.toString().length() + tag2.length() +
              url.toString().length() + tag3.length();
        }
        else {
          pos = index + 1;
        }

      }
    }
    catch (MalformedURLException ex) {
      ex.printStackTrace();
    }

    return _htmlMsg;
  }

  /**
   * First space from _from on, written " " or, as toHtml writes it after a double space, "&#32;";
   * -1 if none.
   */
  private static int indexOfSpace(StringBuffer _htmlMsg, int _from) {
    int sp = _htmlMsg.indexOf(" ", _from);
    int ent = _htmlMsg.indexOf("&#32;", _from);
    return ent >= 0 && (sp < 0 || ent < sp) ? ent : sp;
  }

  private StringBuffer insertSmileys(StringBuffer _htmlMsg) {

    String tmp;
    String tag1 = "<img src=\"file:///" + MainFrame.root + '/';
    String tag2 = "\"></img>";

    int index = -1;
    // frm must be non-null; affiche only calls this inside its frm check.
    SmiliesCollection smilies = frm.getSmileys();
    for (int i = 0; i < smilies.getRowsCount(); i++) {
      for (int j = 0; j < smilies.getColumnsCount(); j++) {
        tmp = smilies.getValueAt(i, j, 1).toString();
        int from = 0;
        //cherche toutes les occurences...
        while ( (index = _htmlMsg.indexOf(tmp, from)) >= 0) {
          from = index + 1;
          // le ';' qui ferme une entité (&quot; &gt; &#32;...) n'ouvre pas un smiley
          if (_htmlMsg.substring(0, index + 1).matches("(?s).*&#?\\w+;")) {
            continue;
          }
          _htmlMsg.insert(index + tmp.length(),
              tag1 + smilies.getValueAt(i, j, 0).toString() +
              tag2);
          //on supprime l'indicateur
          for (int k = 0; k < (tmp.length()); k++) {
            _htmlMsg.deleteCharAt(index);
          } //for...
        } //while...
      } //for...
    } //for...

    return _htmlMsg;
  }

  private StringBuffer insertTimeStamp(StringBuffer _htmlMsg) {

    Calendar cal = Calendar.getInstance();
    // Each field is zero padded: 9 h 5 min 7 s yields "09:05:07 ".
    StringBuffer h = new StringBuffer(cal.get(Calendar.HOUR_OF_DAY) + "");
    if (h.length() == 1) {
      h.insert(0, "0");
    }
    StringBuffer m = new StringBuffer(cal.get(Calendar.MINUTE) + "");
    if (m.length() == 1) {
      m.insert(0, "0");
    }
    StringBuffer s = new StringBuffer(cal.get(Calendar.SECOND) + "");
    if (s.length() == 1) {
      s.insert(0, "0");
    }
    String time = h + ":" + m + ":" + s + " ";

    _htmlMsg.insert(0, time);
    cal = null;
    return _htmlMsg;
  }

  // par defaut...
  protected String parseMessagePourAffichage(String _txtAffiche) {
    return _txtAffiche;
  }

  /**
   * <p>
   * Title: toHtml
   * </p>
   * <p>
   * Description: Permet la transformation du txt en html, après optimisation.
   * </p>
   * 
   * @param _txtAffich
   *          le message à afficher dans la fenetre.
   */

  protected StringBuffer toHtml(String _txtAffich) {
    StringBuffer HtmlMsg = new StringBuffer();
    // The 0x0f reset splits the text into separately formatted segments; reset characters are
    // dropped and empty segments skipped.
    StringTokenizer stk = new StringTokenizer(_txtAffich,
                                              mircEraseCode + "");
    while (stk.hasMoreTokens()) {
      // Escaping comes first so the tags added afterwards stay markup.
      String tmp = escapeHtml(stk.nextToken());
      StringBuffer temp;
      //correction des "  " qui ne s'affichent pas...
      if (tmp.indexOf("  ") > 0) {
        temp = new StringBuffer(tmp.replaceAll(" ", "&#32;"));
      }
      else {
        temp = new StringBuffer(tmp);
      }
      StringReplacer(mircBoldCode, "<b>", "</b>", temp);
      StringReplacer(mircUnderlineCode, "<u>", "</u>", temp);
      StringReplacer( (char) 22, "<font style='background:#000000;color:white'>",
                     "</font>", temp);

      StringColors(temp);

      HtmlMsg.append(temp);
    }
    // setColor wraps the whole message once, after all segments.
    setColor(HtmlMsg);

    return HtmlMsg;
  }

  private static String escapeHtml(String _txt) {
    StringBuffer out = new StringBuffer(_txt.length());
    for (int i = 0; i < _txt.length(); i++) {
      char c = _txt.charAt(i);
      switch (c) {
        case '&':
          out.append("&amp;");
          break;
        case '<':
          out.append("&lt;");
          break;
        case '>':
          out.append("&gt;");
          break;
        case '"':
          out.append("&quot;");
          break;
        default:
          out.append(c);
      }
    }
    return out.toString();
  }

  /**
   * Occurrences alternate opening and closing tags; an odd count gets a closing tag appended, e.g.
   * 2 a 2 b 2 c gives <b>a</b>b<b>c</b>.
   */
  protected static void StringReplacer(char _token, String _baliseO,
                                       String _baliseF, StringBuffer _message) {
    int num = 0;
    int ind = 0; //index de recherche
    String rech = String.valueOf(_token);
    boolean complete = true;
    while ( (ind = _message.indexOf(rech)) > -1) {
      if ( (num % 2) == 0) {
        _message.replace(ind, ind + 1, _baliseO);
        complete = false;
      }
      else {
        _message.replace(ind, ind + 1, _baliseF);
        complete = true;
      }
      num++;
    }

    if (complete == false) {
      _message.append(_baliseF);
    }
  }

  /**
   * Code 3 takes up to two foreground digits, then optionally a comma and up to two background
   * digits; no digits means foreground 1.
   */
  protected static void StringColors(StringBuffer _message) {
    int foreGrnd = 1;
    // backGrnd is not reset per code, so a code without background reuses the previous one, 0 at
    // first.
    int backGrnd = 0;
    char digit;
    String htmlCode1;
    String htmlCode2;
    int ind;
    int base; //nombre de caractère à réemplacer
    boolean backDefini = false;
    StringBuffer msg = _message;

    String rech = String.valueOf(mircColorCode);

    ind = msg.indexOf(rech);

    while (ind > -1) {
      foreGrnd = 1; // 1 est la couleur par défaut
      base = 0;
      // vérification du foreGround.
      try {
        base = 1;
        digit = msg.charAt(ind + base);
        if (Character.isDigit(digit)) {
          base++;
          foreGrnd = Character.getNumericValue(digit);
          digit = msg.charAt(ind + base);
          if (Character.isDigit(digit)) {
            base++;
            foreGrnd = foreGrnd * 10 + Character.getNumericValue(digit);
          }

          // vérification d'un back ground.
          digit = msg.charAt(ind + base);
          if (digit == ',') {
            backDefini = true;
            base++;
            //on compare le back ground
            digit = msg.charAt(ind + base);
            if (Character.isDigit(digit)) {
              base++;
              backGrnd = Character.getNumericValue(digit);
              digit = msg.charAt(ind + base);
              if (Character.isDigit(digit)) {
                base++;
                backGrnd = backGrnd * 10 + Character.getNumericValue(digit);
              }
            }
          }
        }
      }
      catch (StringIndexOutOfBoundsException _exp) {
        // on ne fait rien, l'en-tete par defaut est déja dans le msg.
      }
      // construction de l'en tete en fonction des couleur...
      // pas au dessus de 15 les indices !!!
      foreGrnd = foreGrnd % 16;
      // Both values are taken modulo 16 for vectColors, e.g. 99 becomes 3, while "12,4" stays 12
      // on 4.
      backGrnd = backGrnd % 16;

      htmlCode1 = new StringBuffer().append("<font color='").append(vectColors[
          foreGrnd]).append("' ").toString();
      backDefini = true;
      if (backDefini == true) {
        htmlCode2 = new StringBuffer().append(" style='background:").append(
            vectColors[backGrnd]).append(";'>").toString();
      }
      else {
        htmlCode2 = ">";
      }
      /// on remplace dans la chaine de depart, l'en-tete de la page ;-)
      msg.replace(ind, ind + base, new StringBuffer().append(htmlCode1).append(
          htmlCode2).toString());
      // Every color code appends its closing tag at the very end, so the fonts nest until the
      // segment ends.
      msg.append("</font>");

      // Inserted markup holds no code 3, so the search resumes just before the replaced spot.
      ind = msg.indexOf(rech, ind - 1);
    }

  }

  /**
   * Indexed by mIRC color number 0 to 15.
   */
  public static String[] vectColors = {
      "#FFFFFF", "#000000",
      "#00007F",
      "#009300", "#FF0000", "#7F0000",
      "#7F007F", "#FFA500", "#FFFF00", "#00FF00", "#007F7F", "#00FFFF",
      "#0000FF", "#FF00FF", "#7F7F7F", "#C0C0C0"};

}
