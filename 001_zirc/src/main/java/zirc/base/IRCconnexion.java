package zirc.base;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

import zirc.gui.AbstractChatFrame;
import zirc.gui.ChatFrame;
import zirc.gui.MainFrame;
import zirc.gui.OptionDialog;
import zirc.gui.PrivateFrame;
import zirc.gui.StatusFrame;
import zirc.gui.smiliesWindow.SmiliesCollection;

/**
 * SKELETON (compile only): filled by the IRC connection issue.
 */
public class IRCconnexion {

  public IRCconnexion(MainFrame _frm, OptionDialog _opt, SmiliesCollection _smilies, Locale _lang, boolean _b) {}

  public static ArrayList getServerArray() { return new ArrayList(); }
  public static int getIdentPort() { return 113; }
  public static void setChatFrameWithFocus(JInternalFrame f) {}
  public static AbstractChatFrame getChatFrameWithFocus() { return null; }

  public void connect(ArrayList onConnect, boolean b) {}
  public void disconnect() {}
  public void sendCommand(String line) {}
  public void sendBanCommand(String chan, String nick) {}
  public MainFrame GetMainFrm() { return null; }
  public StatusFrame GetStatusFrm() { return null; }
  public String GetMainSockServer() { return null; }
  public void setMainSockServer(String s) {}
  public String GetMainSockPort() { return null; }
  public void setMainSockPort(String s) {}
  public Socket getMainSock() { return null; }
  public String GetUser_nickName() { return null; }
  public void setUser_NickName(String n) {}
  public String GetUser_operatingSys() { return null; }
  public String getUser_nomUser() { return null; }
  public String GetUser_serverName() { return null; }
  public ChatFrame GetFenetreDuChan(String chan) { return null; }
  public PrivateFrame GetFenetreDuPrive(String nick) { return null; }
  public ChatFrame createChatFrame(String chan) { return null; }
  public PrivateFrame createPrivateFrame(String nick) { return null; }
  public ArrayList getAllChatFrames() { return null; }
  public ArrayList getAllPrivateFrames() { return null; }
  public void removeChan(ChatFrame f) {}
  public void removePrivate(PrivateFrame f) {}
  public String getActionMSG() { return null; }
  public String getAwayMSG() { return null; }
  public String getPartMSG() { return null; }
  public boolean isAway() { return false; }
  public void setAway(boolean b) {}
  public SmiliesCollection getSmiliesCollection() { return null; }
  public JDesktopPane getMainDesktopPane() { return null; }
  public void setLanguage(Locale l) {}
}
