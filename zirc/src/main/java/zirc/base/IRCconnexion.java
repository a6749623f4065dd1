package zirc.base;

import java.beans.PropertyVetoException;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import zirc.dcc2.DCC;
import zirc.gui.AbstractChatFrame;
import zirc.gui.ChatFrame;
import zirc.gui.DCCtransfer;
import zirc.gui.ListDialog;
import zirc.gui.MainFrame;
import zirc.gui.OptionDialog;
import zirc.gui.PrivateFrame;
import zirc.gui.StatusFrame;
import zirc.gui.smiliesWindow.SmiliesCollection;
import zirc.msg.MSGJoin;
import zirc.msg.MSGPart;
import zirc.msg.MSGaction;
import zirc.msg.MSGinfo;
import zirc.msg.MSGprivMsg;
import zirc.msg.MSGquit;
import zirc.threads.ChangeUserGradeThread;
import zirc.threads.ChangeUserNickThread;
import zirc.threads.IdentListenerThread;
import zirc.threads.KickUserThread;
import zirc.threads.dcc.DCCincomingChat;

/**
 * La connexion a un serveur IRC : la socket, le thread de lecture, la fenetre de status et les
 * fenetres de channels et de prives qui en dependent. Chaque ligne recue est passee au thread
 * Swing dans l'ordre d'arrivee; chaque message y fait reagit() puis affiche().
 */
public class IRCconnexion implements Runnable {

  private static final ArrayList serverArray = new ArrayList(); // connexions vivantes
  private static JInternalFrame chatFrameWithFocus;
  private static IdentListenerThread ident; // un seul pour toutes les connexions (port 113)

  private MainFrame mainFrm;
  private OptionDialog optionDlg;
  private SmiliesCollection smilies;
  private Locale language;

  private String server;
  private String port;
  private String serverName;
  private String nickName;
  private boolean away;
  private boolean closing;

  private Socket mainSock;
  private Writer out;
  private Thread reader;

  private StatusFrame statusFrm;
  private ArrayList chatFrames = new ArrayList();
  private ArrayList privateFrames = new ArrayList();
  private ListDialog listDlg;
  private HashMap names = new HashMap(); // lignes 353 par channel, jusqu'au 366
  private HashMap bans = new HashMap();  // nick -> channel, en attente du USERHOST

  public IRCconnexion(MainFrame _frm, OptionDialog _opt, SmiliesCollection _smilies, Locale _lang, boolean _b) {
    mainFrm = _frm;
    optionDlg = _opt;
    smilies = _smilies;
    language = _lang;
    server = _opt.getUser_server();
    port = _opt.getUser_port();
    nickName = _opt.getUser_nick();
  }

  public static ArrayList getServerArray() {
    return serverArray;
  }

  public static int getIdentPort() {
    return 113;
  }

  public static void setChatFrameWithFocus(JInternalFrame f) {
    chatFrameWithFocus = f;
  }

  /** null when the focused frame is not a chat frame (a DCC or audio window). */
  public static AbstractChatFrame getChatFrameWithFocus() {
    if (chatFrameWithFocus instanceof AbstractChatFrame)
      return (AbstractChatFrame) chatFrameWithFocus;
    return null;
  }

  /**
   * Opens the status window and starts the thread that connects and reads. The commands are sent
   * after the welcome; each entry may hold several lines.
   */
  public void connect(ArrayList onConnect, boolean b) {
    serverArray.add(this);
    serverName = server;
    // a copy without blank entries: the desktop save rewrites the status window's list in place
    // and an empty command would be saved as an element that the desktop can't read back
    ArrayList oc = new ArrayList();
    for (int i = 0; onConnect != null && i < onConnect.size(); i++)
      if (onConnect.get(i).toString().trim().length() > 0)
        oc.add(onConnect.get(i));
    statusFrm = new StatusFrame(this, oc);
    statusFrm.setTitle(server);
    addFrame(statusFrm);
    info(statusFrm, "*** " + bundle().getString("con") + " " + server + ":" + port);
    if (ident == null) {
      try {
        ident = new IdentListenerThread(language);
        ident.setDaemon(true);
        ident.start();
      }
      catch (IOException ex) {
        ex.printStackTrace();
      }
    }
    reader = new Thread(this, "irc " + server);
    reader.setDaemon(true);
    reader.start();
  }

  /** Connects, registers, then reads until the server or disconnect() closes the socket. */
  public void run() {
    try {
      // the first port of a list such as "6665-6669,7000"
      Socket s = new Socket(server, Integer.parseInt(port.trim().split("[^0-9]")[0]));
      out = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
      mainSock = s;
      if (closing) {
        s.close();
        return;
      }
      if (ident != null)
        ident.addConnection(this);
      BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
      String user = getUser_nomUser();
      sendCommand("NICK " + nickName);
      sendCommand("USER " + (user.length() > 0 ? user : nickName) + " 0 * :" + optionDlg.getUser_name());
      String line;
      while ((line = in.readLine()) != null) {
        if (line.startsWith("PING ")) {
          sendCommand("PONG " + line.substring(5));
        }
        final String l = line;
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            traite(l);
          }
        });
      }
    }
    catch (final Exception ex) {
      if (!closing)
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            info(statusFrm, "*** " + bundle().getString("conimp") + " : " + ex);
          }
        });
    }
    out = null; // nothing more can be sent
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        statusFrm.setFrameIcon(StatusFrame.discconnectedIMG);
        if (statusFrm.getToolbarIcon() != null)
          statusFrm.getToolbarIcon().setIcon(StatusFrame.discconnectedIMG);
      }
    });
  }

  /**
   * Sends QUIT with the quit message, waits a little for the server to close, and closes the
   * connection's windows.
   */
  public void disconnect() {
    sendCommand("QUIT :" + optionDlg.getUserQuitMSG());
    closing = true;
    try {
      mainSock.shutdownOutput();
      if (reader != Thread.currentThread())
        reader.join(2000);
      mainSock.close();
    }
    catch (Exception ex) {
    }
    out = null;
    serverArray.remove(this);
    if (ident != null)
      ident.removeConnection(this);
    ArrayList frames = new ArrayList(chatFrames);
    for (int i = 0; i < frames.size(); i++)
      ((ChatFrame) frames.get(i)).setDepartAnnonce(true);
    frames.addAll(privateFrames);
    for (int i = 0; i < frames.size(); i++) {
      try {
        ((JInternalFrame) frames.get(i)).setClosed(true);
      }
      catch (PropertyVetoException ex) {
      }
    }
  }

  /** Writes one raw line (without its CRLF) to the server. */
  public synchronized void sendCommand(String line) {
    if (out == null || line == null)
      return;
    try {
      out.write(line + "\r\n");
      out.flush();
      mainFrm.addBytesOut(line.length() + 2);
      mainFrm.getLedOut().setOn();
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }
  }

  /** The ban needs the user@host: it is sent when the USERHOST reply comes back. */
  public void sendBanCommand(String chan, String nick) {
    bans.put(nick.toLowerCase(), chan);
    sendCommand("USERHOST " + nick);
  }

  /** Handles one server line, on the Swing thread. */
  private void traite(String line) {
    if (closing)
      return;
    mainFrm.addBytesIn(line.length() + 2);
    mainFrm.getLedIn().setOn();
    String name = "";
    String rest = line;
    if (line.startsWith(":") && line.indexOf(' ') > 0) {
      name = line.substring(0, line.indexOf(' '));
      rest = line.substring(line.indexOf(' ') + 1);
    }
    String nick = name.indexOf('!') > 0 ? name.substring(1, name.indexOf('!')) : name.replaceFirst(":", "");
    ArrayList a = new ArrayList();
    int t = rest.indexOf(" :");
    StringTokenizer tk = new StringTokenizer(t > -1 ? rest.substring(0, t) : rest, " ");
    while (tk.hasMoreTokens())
      a.add(tk.nextToken());
    if (t > -1)
      a.add(rest.substring(t + 2));
    if (a.isEmpty())
      return;
    String cmd = a.get(0).toString().toUpperCase();
    String p1 = a.size() > 1 ? a.get(1).toString() : "";
    String last = a.get(a.size() - 1).toString();

    if (cmd.equals("PING") || cmd.equals("PONG")) {
      return;
    }
    else if (cmd.equals("001")) {
      nickName = p1;
      serverName = nick;
      statusFrm.setFrameIcon(StatusFrame.connectedIMG);
      statusFrm.getToolbarIcon().setIcon(StatusFrame.connectedIMG);
      info(statusFrm, last);
      ArrayList oc = statusFrm.getOnConnectCommands();
      for (int i = 0; i < oc.size(); i++) {
        String[] cmds = oc.get(i).toString().split("[\r\n]+");
        for (int j = 0; j < cmds.length; j++)
          if (cmds[j].trim().length() > 0)
            sendCommand(cmds[j].trim());
      }
    }
    else if (cmd.equals("JOIN")) {
      show(new MSGJoin(this, name, p1, line));
    }
    else if (cmd.equals("PART")) {
      show(new MSGPart(this, name, p1, line));
    }
    else if (cmd.equals("QUIT")) {
      show(new MSGquit(this, name, line));
    }
    else if (cmd.equals("NICK")) {
      new ChangeUserNickThread(this, nick, p1);
      if (nick.equalsIgnoreCase(nickName)) {
        nickName = p1;
        info(statusFrm, "***" + nick + " " + bundle().getString("msgnick") + " " + p1);
      }
    }
    else if (cmd.equals("KICK") && a.size() > 2) {
      String kicked = a.get(2).toString();
      ChatFrame cht = GetFenetreDuChan(p1);
      String txt = "***" + kicked + " a ete kicke de " + p1 + " par " + nick + " : " + last;
      if (kicked.equalsIgnoreCase(nickName)) {
        if (cht != null) {
          cht.setDepartAnnonce(true); // no PART: the server already took us out
          cht.destroyForKick();
        }
        info(statusFrm, txt);
      }
      else {
        new KickUserThread(this, cht != null ? cht.getChan() : p1, kicked);
        info(cht != null ? cht : statusFrm, txt);
      }
    }
    else if (cmd.equals("MODE") && GetFenetreDuChan(p1) != null) {
      changeModes(GetFenetreDuChan(p1), a);
      info(GetFenetreDuChan(p1), "***" + nick + " MODE " + join(a, 2));
    }
    else if (cmd.equals("PRIVMSG") || cmd.equals("NOTICE")) {
      if (last.startsWith("\u0001")) {
        ctcp(cmd, nick, p1, line, last.substring(1, last.endsWith("\u0001") && last.length() > 1 ? last.length() - 1 : last.length()));
      }
      else {
        show(new MSGprivMsg(this, name, p1, line));
      }
    }
    else if (cmd.equals("353")) {
      String chan = a.get(a.size() - 2).toString();
      StringBuffer buf = (StringBuffer) names.get(chan.toLowerCase());
      if (buf == null)
        names.put(chan.toLowerCase(), buf = new StringBuffer());
      buf.append(last).append(' ');
    }
    else if (cmd.equals("366")) {
      StringBuffer buf = (StringBuffer) names.remove(a.get(2).toString().toLowerCase());
      ChatFrame cht = GetFenetreDuChan(a.get(2).toString());
      if (cht != null && buf != null)
        cht.addUserListInChan(buf.toString());
      else if (buf != null)
        info(statusFrm, a.get(2) + " : " + buf);
    }
    else if (cmd.equals("321")) {
      return;
    }
    else if (cmd.equals("322")) {
      if (listDlg == null)
        listDlg = new ListDialog(mainFrm, this, language);
      if (!listDlg.isVisible())
        listDlg.setVisible(true);
      listDlg.addChan(a.get(2) + " " + a.get(3) + " " + (a.size() > 4 ? last : ""));
    }
    else if (cmd.equals("323")) {
      if (listDlg != null)
        listDlg.addChan("END");
    }
    else if (cmd.equals("302") && userhostBan(last)) {
      return;
    }
    else {
      // numeric replies without their target nick; a channel named there picks its window
      boolean num = Character.isDigit(cmd.charAt(0));
      String chan = a.size() > (num ? 2 : 1) ? a.get(num ? 2 : 1).toString() : "";
      ChatFrame cht = GetFenetreDuChan(chan);
      info(cht != null ? cht : statusFrm, num ? join(a, 2) : (nick + " " + join(a, 0)).trim());
    }
  }

  /** MODE +o -o +h -h +v -v on a channel: each nick gets its new rank in the user list. */
  private void changeModes(ChatFrame cht, ArrayList a) {
    String flags = a.get(2).toString();
    int arg = 3;
    boolean plus = true;
    for (int i = 0; i < flags.length(); i++) {
      char c = flags.charAt(i);
      if (c == '+' || c == '-') {
        plus = c == '+';
      }
      else if ("ohv".indexOf(c) > -1 && arg < a.size()) {
        new ChangeUserGradeThread(this, cht.getChan(), plus ? "ohv".indexOf(c) : 3, a.get(arg++).toString());
      }
      else if ("beIkqa".indexOf(c) > -1 || (c == 'l' && plus)) {
        arg++;
      }
    }
  }

  /** CTCP: requests are answered by NOTICE, replies are shown (a PING reply with its lag). */
  private void ctcp(String cmd, String nick, String target, String line, String ctcp) {
    String word = ctcp.indexOf(' ') > -1 ? ctcp.substring(0, ctcp.indexOf(' ')) : ctcp;
    String arg = ctcp.substring(word.length()).trim();
    if (ctcp.startsWith("DCC ")) {
      handleDCC(nick, ctcp);
    }
    else if (cmd.equals("NOTICE")) {
      if (word.equals("PING")) {
        try {
          arg = CTCPping.getLag(Long.parseLong(arg)) + " ms";
        }
        catch (NumberFormatException ex) {
        }
      }
      AbstractChatFrame f = getChatFrameWithFocus();
      info(f != null && f.getIRCconnexion() == this ? f : statusFrm, "***" + nick + " " + word + " : " + arg);
    }
    else if (word.equals("ACTION")) {
      ChatFrame cht = GetFenetreDuChan(target);
      if (cht != null) {
        show(new MSGaction(this, cht, line, nick));
      }
      else if (!target.equalsIgnoreCase(nickName)) {
        info(statusFrm, "*" + nick + " " + arg);
      }
      else {
        PrivateFrame prv = GetFenetreDuPrive(nick);
        info(prv != null ? prv : createPrivateFrame(nick), "*" + nick + " " + arg);
      }
    }
    else {
      if (word.equals("VERSION"))
        sendCommand("NOTICE " + nick + " :\u0001VERSION zIrc 0.6.5 - " + GetUser_operatingSys() + "\u0001");
      else if (word.equals("PING"))
        sendCommand("NOTICE " + nick + " :\u0001PING " + arg + "\u0001");
      else if (word.equals("TIME"))
        sendCommand("NOTICE " + nick + " :\u0001TIME " + new Date() + "\u0001");
      info(statusFrm, "***CTCP " + ctcp + " (" + nick + ")");
    }
  }

  /**
   * Incoming CTCP DCC: a SEND or CHAT offer is refused while the options ignore incoming DCC, asked
   * about otherwise (a SEND is taken at once with auto-accept on); RESUME and ACCEPT go to the
   * transfer on their port.
   */
  private void handleDCC(String nick, String ctcp) {
    info(statusFrm, "***" + nick + " : " + ctcp);
    // SEND file ip port size, CHAT chat ip port, RESUME and ACCEPT file port position
    Matcher m = Pattern.compile("DCC (\\S+) (.+?) (\\d+) (\\d+)( \\d+)?").matcher(ctcp);
    if (!m.matches())
      return;
    String type = m.group(1).toUpperCase();
    if (type.equals("RESUME") || type.equals("ACCEPT")) {
      DCCtransfer t = DCC.getDCCfile(Integer.parseInt(m.group(3)), type.equals("RESUME"));
      if (t != null && type.equals("RESUME"))
        t.resumeOutTransfer(Long.parseLong(m.group(4)));
      else if (t != null)
        t.resumeInTransfer();
    }
    else if (!optionDlg.isDCCon()) {
      return;
    }
    else if (type.equals("CHAT")) {
      if (OptionDialog.isSoundDCCchat())
        PlaySound.playDCCchatClip();
      if (ask(nick + " : DCC CHAT ?"))
        new DCCincomingChat(mainFrm, this, nick, m.group(3), Integer.parseInt(m.group(4)));
    }
    else if (type.equals("SEND") && m.group(5) != null) {
      String file = new File(m.group(2).replaceAll("^\"|\"$", "")).getName();
      int port = Integer.parseInt(m.group(4));
      long size = Long.parseLong(m.group(5).trim());
      if (!optionDlg.isAutoDCC() && !ask(nick + " : DCC SEND " + file + " (" + size + ") ?"))
        return;
      // a part already there is resumed (the name given back as the peer wrote it), or the user
      // may start again
      long part = new File(optionDlg.getDccFolder(), file).length();
      if (part >= size)
        part = 0;
      DCCtransfer t = new DCCtransfer(m.group(3), port, file, size, mainFrm, this, nick, part, false);
      DCC.addDCCinFile(t);
      if (part > 0 && (optionDlg.isAutoDCC() || ask("DCC RESUME " + file + " " + part + " / " + size + " ?")))
        sendCommand("PRIVMSG " + nick + " :\u0001DCC RESUME " + m.group(2) + " " + port + " " + part + "\u0001");
      else if (part > 0)
        t.restartTransfer();
    }
  }

  private boolean ask(String question) {
    return JOptionPane.showConfirmDialog(mainFrm, question, "DCC", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
  }

  /** A USERHOST reply for a pending ban: MODE chan +b *!*user@host. */
  private boolean userhostBan(String reply) {
    boolean found = false;
    StringTokenizer tk = new StringTokenizer(reply, " ");
    while (tk.hasMoreTokens()) {
      String s = tk.nextToken();
      int eq = s.indexOf('=');
      if (eq < 1)
        continue;
      String chan = (String) bans.remove(s.substring(0, eq).replaceFirst("\\*$", "").toLowerCase());
      if (chan != null) {
        sendCommand("MODE " + chan + " +b *!*" + s.substring(eq + 2).replaceFirst("^~", ""));
        found = true;
      }
    }
    return found;
  }

  private void show(zirc.msg.AbstractMessage msg) {
    msg.reagit();
    msg.affiche();
  }

  private void info(AbstractChatFrame frm, String txt) {
    show(new MSGinfo(this, frm, txt));
  }

  private static String join(ArrayList a, int from) {
    StringBuffer buf = new StringBuffer();
    for (int i = from; i < a.size(); i++)
      buf.append(i > from ? " " : "").append(a.get(i));
    return buf.toString();
  }

  private ResourceBundle bundle() {
    return ResourceBundle.getBundle("zircBundle", mainFrm.getLanguage());
  }

  private void addFrame(AbstractChatFrame f) {
    mainFrm.getMdiPanel().add(f);
    f.setVisible(true);
    mainFrm.mosaiqueFrames();
  }

  public MainFrame GetMainFrm() {
    return mainFrm;
  }

  public StatusFrame GetStatusFrm() {
    return statusFrm;
  }

  public String GetMainSockServer() {
    return server;
  }

  public void setMainSockServer(String s) {
    server = s;
  }

  public String GetMainSockPort() {
    return port;
  }

  public void setMainSockPort(String s) {
    port = s;
  }

  public Socket getMainSock() {
    return mainSock;
  }

  public String GetUser_nickName() {
    return nickName;
  }

  public void setUser_NickName(String n) {
    nickName = n;
  }

  public String GetUser_operatingSys() {
    return System.getProperty("os.name");
  }

  /** The user name given in USER: the part of the options' email before '@'. */
  public String getUser_nomUser() {
    String user = optionDlg.getUser_email();
    return user.indexOf('@') > 0 ? user.substring(0, user.indexOf('@')) : user;
  }

  /** The server's own name from its welcome, the address until then. */
  public String GetUser_serverName() {
    return serverName;
  }

  public ChatFrame GetFenetreDuChan(String chan) {
    for (int i = 0; i < chatFrames.size(); i++)
      if (((ChatFrame) chatFrames.get(i)).getChan().equalsIgnoreCase(chan))
        return (ChatFrame) chatFrames.get(i);
    return null;
  }

  public PrivateFrame GetFenetreDuPrive(String nick) {
    for (int i = 0; i < privateFrames.size(); i++)
      if (((PrivateFrame) privateFrames.get(i)).getCorrespondant().equalsIgnoreCase(nick))
        return (PrivateFrame) privateFrames.get(i);
    return null;
  }

  public ChatFrame createChatFrame(String chan) {
    ChatFrame f = new ChatFrame(this, chan);
    f.setTitle(chan); // ChatFrame.clean parts the channel named by the title
    chatFrames.add(f);
    addFrame(f);
    try {
      f.setSelected(true);
    }
    catch (PropertyVetoException ex) {
    }
    return f;
  }

  public PrivateFrame createPrivateFrame(String nick) {
    PrivateFrame f = new PrivateFrame(this, nick, false, null);
    f.setTitle(nick);
    privateFrames.add(f);
    addFrame(f);
    return f;
  }

  public ArrayList getAllChatFrames() {
    return chatFrames;
  }

  public ArrayList getAllPrivateFrames() {
    return privateFrames;
  }

  public void removeChan(ChatFrame f) {
    chatFrames.remove(f);
  }

  public void removePrivate(PrivateFrame f) {
    privateFrames.remove(f);
  }

  public String getActionMSG() {
    return optionDlg.getActionMSG();
  }

  public String getAwayMSG() {
    return ":" + optionDlg.getUserAwayMSG();
  }

  public String getPartMSG() {
    return ":" + optionDlg.getUserPartMSG();
  }

  public boolean isAway() {
    return away;
  }

  public void setAway(boolean b) {
    away = b;
  }

  public SmiliesCollection getSmiliesCollection() {
    return smilies;
  }

  public JDesktopPane getMainDesktopPane() {
    return mainFrm.getMdiPanel();
  }

  public void setLanguage(Locale l) {
    language = l;
    if (listDlg != null)
      listDlg.setLanguage(l);
  }
}
