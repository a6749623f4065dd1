package zirc.gui;

import static zirc.gui.Gui.edt;
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import zirc.base.CTCPping;
import zirc.base.IRCconnexion;
import zirc.base.Server;
import zirc.threads.IdentListenerThread;
import zirc.xml.XmlConfig;

/** The IRC connection's jobs, driven through the real main window against a scripted server. */
class IRCconnexionTest {

  static MainFrame mf;
  FakeIrc irc;

  @BeforeAll
  static void start() throws Exception {
    SwingUtilities.invokeAndWait(() -> { mf = new MainFrame(); mf.setVisible(true); });
  }

  @BeforeEach
  void fake() throws Exception {
    irc = new FakeIrc();
    edt(() -> { mf.getOptionDlg().setUser_server("127.0.0.1"); mf.getOptionDlg().setUser_port("" + irc.port()); return null; });
  }

  @AfterEach
  void end() throws Exception {
    edt(() -> {
      for (Object c : new ArrayList<Object>(IRCconnexion.getServerArray())) ((IRCconnexion) c).disconnect();
      for (Window w : mf.getOwnedWindows()) if (w instanceof ListDialog) w.dispose();
      return null;
    });
    irc.close();
  }


  static void until(Callable<Boolean> c) throws Exception {
    for (long end = System.currentTimeMillis() + 5000; !Boolean.TRUE.equals(edt(c)); Thread.sleep(50))
      if (System.currentTimeMillis() > end) fail("condition not met");
  }

  static String text(AbstractChatFrame f) throws Exception {
    return f.GetTextPane().getDocument().getText(0, f.GetTextPane().getDocument().getLength());
  }

  static void type(AbstractChatFrame f, String t) throws Exception {
    edt(() -> { f.getTextBox().setText(t); f.getTextBox().postActionEvent(); return null; });
  }

  static Object field(Object o, String name) throws Exception {
    Field f = (o instanceof Class ? (Class<?>) o : o.getClass()).getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o instanceof Class ? null : o);
  }

  static void set(Object o, String name, Object v) throws Exception {
    Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    f.set(o, v);
  }

  /** Presses Connect and welcomes the new connection. */
  IRCconnexion connected() throws Exception {
    IRCconnexion c = edt(() -> { mf.jButton_connect_actionPerformed(null); ArrayList a = IRCconnexion.getServerArray(); return (IRCconnexion) a.get(a.size() - 1); });
    irc.welcome();
    until(() -> c.GetStatusFrm().getFrameIcon() == StatusFrame.connectedIMG);
    return c;
  }

  ChatFrame join(IRCconnexion c, String chan, String names) throws Exception {
    irc.send(":zircuser!u@h JOIN :" + chan, ":fake.irc 353 zircuser = " + chan + " :" + names, ":fake.irc 366 zircuser " + chan + " :End");
    until(() -> c.GetFenetreDuChan(chan) != null && c.GetFenetreDuChan(chan).getListModel().size() == names.split(" ").length);
    return c.GetFenetreDuChan(chan);
  }

  @Test
  void connectButtonRegistersAndSendsOnConnectCommands() throws Exception {
    OptionDialog.getXmlConf().setOnConnectActions("list >10\njoin #prog");
    try {
      edt(() -> { mf.getOptionDlg().setUser_port(irc.port() + "-" + (irc.port() + 2) + ",7000"); return null; });
      IRCconnexion c = edt(() -> { mf.jButton_connect_actionPerformed(null); ArrayList a = IRCconnexion.getServerArray(); return (IRCconnexion) a.get(a.size() - 1); });
      assertEquals("NICK zircuser", irc.expect("NICK"));
      assertEquals("USER user 0 * :zIrc user", irc.expect("USER"));
      StatusFrame st = c.GetStatusFrm();
      assertTrue(edt(() -> st.getDesktopPane() == mf.getMdiPanel() && "127.0.0.1".equals(st.getToolbarIcon().getLibelle())));
      irc.send("PING :fake.irc");
      irc.expect("PONG :fake.irc");
      int kb = edt(() -> Integer.parseInt(mf.jLabel_in.getText().split(" ")[0]));
      irc.send(":fake.irc 001 zircuser :Welcome", ":fake.irc 372 zircuser :- " + "x".repeat(1100));
      irc.expect("list >10");
      irc.expect("join #prog");
      until(() -> st.getFrameIcon() == StatusFrame.connectedIMG && text(st).contains("xxxx")
          && Integer.parseInt(mf.jLabel_in.getText().split(" ")[0]) > kb);
      irc.drop();
      until(() -> st.getFrameIcon() == StatusFrame.discconnectedIMG);
    } finally {
      OptionDialog.getXmlConf().setOnConnectActions("null");
    }
  }

  @Test
  void typedCommandsInTheStatusWindow() throws Exception {
    IRCconnexion c = connected();
    StatusFrame st = c.GetStatusFrm();
    type(st, "/join #a");
    irc.expect("join #a");
    type(st, "/msg bob hi there");
    assertEquals("PRIVMSG bob :hi there", irc.expect("PRIVMSG"));
    type(st, "/ctcp bob VERSION");
    assertEquals("PRIVMSG bob :\u0001VERSION\u0001", irc.expect("PRIVMSG"));
    type(st, "/away");
    irc.expect("NICK zircuser|away|");
    assertEquals("AWAY :away", irc.expect("AWAY"));
    irc.send(":zircuser!u@h NICK :zircuser|away|");
    until(() -> c.GetUser_nickName().equals("zircuser|away|") && c.isAway());
    type(st, "/nick other"); // ignored while away
    type(st, "/away");
    assertEquals("NICK zircuser", irc.expect("NICK"));
    assertEquals("AWAY", irc.expect("AWAY"));
    type(st, "/list");
    irc.expect("list");
    type(st, "hello");
    until(() -> text(st).contains("Vous n'etes pas sur un channel"));
  }

  @Test
  void channelUserListFollowsNamesJoinsModesAndDepartures() throws Exception {
    IRCconnexion c = connected();
    // the whole NAMES reply, over two 353 lines, fills the list
    irc.send(":zircuser!u@h JOIN :#chan", ":fake.irc 353 zircuser = #chan :zircuser +vic @op", ":fake.irc 353 zircuser = #chan :%half bob", ":fake.irc 366 zircuser #chan :End");
    until(() -> c.GetFenetreDuChan("#chan") != null && c.GetFenetreDuChan("#chan").getListModel().toString().equals("[@op, %half, +vic, bob, zircuser]"));
    ChatFrame ch = c.GetFenetreDuChan("#chan");
    assertTrue(edt(() -> "#chan".equals(ch.getTitle()) && ch.getDesktopPane() == mf.getMdiPanel()));
    irc.send(":al!u@h JOIN :#chan", ":op!u@h MODE #chan +o bob", ":vic!u@h PART #chan :bye", ":half!u@h QUIT :gone",
        ":op!u@h KICK #chan al :out", ":bob!u@h NICK :bobby", ":op!u@h MODE #chan +bo-v *!*@x zircuser op");
    until(() -> ch.getListModel().toString().equals("[@bobby, @zircuser, op]"));
    String t = text(ch);
    for (String s : new String[] {"al a rejoint #chan", "op MODE +o bob", "vic a quitte #chan", "half a quitte IRC : gone", "al a ete kicke de #chan", "bob est maintenant connu sous le nom de bobby"})
      assertTrue(t.contains(s), s);
    edt(() -> { ch.doDefaultCloseAction(); return null; });
    assertEquals("PART #chan :zIrc - part", irc.expect("PART"));
    assertTrue(c.getAllChatFrames().isEmpty());
  }

  @Test
  void beingKickedClosesTheChannelWithoutPart() throws Exception {
    IRCconnexion c = connected();
    ChatFrame ch = join(c, "#k", "zircuser @op");
    irc.lines.clear();
    irc.send(":op!u@h KICK #k zircuser :out");
    until(() -> ch.isClosed() && c.GetFenetreDuChan("#k") == null);
    type(c.GetStatusFrm(), "/whois x");
    assertEquals("whois x", irc.lines.poll(5, TimeUnit.SECONDS));
  }

  @Test
  void messagesAreShownInTheirWindows() throws Exception {
    IRCconnexion c = connected();
    ChatFrame ch = join(c, "#m", "zircuser bob");
    irc.send(":bob!u@h PRIVMSG #m :\u000304red\u0003 \u0002bold\u0002 www.example.org :)");
    until(() -> text(ch).contains("<bob> red bold"));
    String html = ch.GetTextPane().getText().toLowerCase();
    assertTrue(html.contains("ff0000") && html.contains("<b>") && html.contains("http://www.example.org") && html.contains("<img"), html);
    irc.send(":carl!u@h PRIVMSG zircuser :psst", ":carl!u@h PRIVMSG #m :\u0001ACTION dances\u0001", ":fake.irc NOTICE zircuser :server note");
    until(() -> c.GetFenetreDuPrive("carl") != null && text(c.GetFenetreDuPrive("carl")).contains("<carl> psst"));
    PrivateFrame pf = c.GetFenetreDuPrive("carl");
    until(() -> text(ch).contains("*carl dances") && text(c.GetStatusFrm()).contains("-fake.irc- server note"));
    assertEquals("carl", pf.getTitle());
    assertEquals(1, c.getAllPrivateFrames().size()); // a notice opens no private window
    edt(() -> { ch.sendText("hi all"); return null; });
    irc.expect("PRIVMSG #m :hi all");
    type(ch, "/me waves");
    irc.expect("PRIVMSG #m :\u0001ACTION waves\u0001");
    type(pf, "yo");
    irc.expect("PRIVMSG carl :yo");
    until(() -> text(ch).contains("<zircuser> hi all") && text(ch).contains("*zircuser waves") && text(pf).contains("<zircuser> yo"));
    type(ch, "/away");
    irc.expect("AWAY :away");
    type(ch, "/away");
    assertEquals("AWAY", irc.expect("AWAY"));
  }

  @Test
  void aLinkEndsAtTheSpaceAfterItAndAPartWithAColonShowsNoReason() throws Exception {
    IRCconnexion c = connected();
    ChatFrame ch = join(c, "#u", "zircuser bob");
    // after a double space every space is written &#32;
    irc.send(":bob!u@h PRIVMSG #u :see  http://example.org/a then \u0002bold\u0002", ":bob!u@h PART :#u");
    until(() -> ch.getListModel().size() == 1 && text(ch).contains("bob a quitte #u"));
    assertTrue(ch.GetTextPane().getText().contains("href=\"http://example.org/a\""), ch.GetTextPane().getText());
    assertFalse(text(ch).contains(":#u"), text(ch));
  }

  @Test
  void userPopUpSendsItsCommands() throws Exception {
    IRCconnexion c = connected();
    ChatFrame ch = join(c, "#p", "zircuser bob");
    edt(() -> {
      ch.getUserList().setSelectedIndex(0);
      ch.userList_mouseClicked(new MouseEvent(ch.getUserList(), MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
      return null;
    });
    String[][] items = {{"jMenuItem_Action", "PRIVMSG #p :\u0001ACTION slaps bob\u0001"}, {"jMenuItem_OP", "MODE #p +o bob"},
        {"jMenuItem_DEOP", "MODE #p -o bob"}, {"jMenuItem_HALFOP", "MODE #p +h bob"}, {"jMenuItem_DEHALFOP", "MODE #p -h bob"},
        {"jMenuItem_VOICE", "MODE #p +v bob"}, {"jMenuItem_DEVOICE", "MODE #p -v bob"}, {"jMenuItem_TIME", "PRIVMSG bob :\u0001TIME\u0001"},
        {"jMenuItem_VERSION", "PRIVMSG bob :\u0001VERSION\u0001"}, {"jMenuItem_WHO", "WHO bob"}, {"jMenuItem_WHOIS", "WHOIS bob"},
        {"jMenuItem_WHOWAS", "WHOWAS bob"}, {"jMenuItem_BANUSERHOST", "USERHOST bob"}};
    for (String[] it : items) {
      edt(() -> { ((JMenuItem) field(ch, it[0])).doClick(); return null; });
      assertEquals(it[1], irc.expect(it[1].split(" ")[0]));
    }
    irc.send(":fake.irc 302 zircuser :bob=+~bobu@host.example");
    assertEquals("MODE #p +b *!*bobu@host.example", irc.expect("MODE"));
    edt(() -> { ((JMenuItem) field(ch, "jMenuItem_PING")).doClick(); return null; });
    assertTrue(irc.expect("PRIVMSG").matches("PRIVMSG bob :\u0001PING \\d+\u0001"));
    edt(() -> { ((JMenuItem) field(ch, "jMenuItem_PrivMsg")).doClick(); return null; });
    assertNotNull(c.GetFenetreDuPrive("bob"));
    // kick asks for its message first
    SwingUtilities.invokeLater(() -> { try { ((JMenuItem) field(ch, "jMenuItem_KICK")).doClick(); } catch (Exception e) { } });
    JDialog d = null;
    for (int i = 0; d == null && i < 100; i++, Thread.sleep(50))
      for (Window w : Window.getWindows()) if (w instanceof JDialog && w.isShowing() && "Message".equals(((JDialog) w).getTitle())) d = (JDialog) w;
    JDialog dlg = d;
    edt(() -> { ((JTextField) find(dlg, JTextField.class)).setText("go away"); ((JButton) find(dlg, JButton.class)).doClick(); return null; });
    assertEquals("KICK #p bob go_away", irc.expect("KICK"));
  }

  static Component find(Container c, Class<?> k) {
    for (Component o : c.getComponents()) {
      if (k.isInstance(o)) return o;
      if (o instanceof Container && find((Container) o, k) != null) return find((Container) o, k);
    }
    return null;
  }

  @Test
  void ctcpRequestsAreAnsweredAndPingRepliesShowTheLag() throws Exception {
    IRCconnexion c = connected();
    irc.send(":carl!u@h PRIVMSG zircuser :\u0001VERSION\u0001");
    assertTrue(irc.expect("NOTICE").startsWith("NOTICE carl :\u0001VERSION zIrc"));
    irc.send(":carl!u@h PRIVMSG zircuser :\u0001PING 123\u0001");
    assertEquals("NOTICE carl :\u0001PING 123\u0001", irc.expect("NOTICE"));
    irc.send(":carl!u@h PRIVMSG zircuser :\u0001TIME\u0001");
    assertTrue(irc.expect("NOTICE").startsWith("NOTICE carl :\u0001TIME "));
    CTCPping.addPing(77, System.currentTimeMillis() - 1500);
    irc.send(":carl!u@h NOTICE zircuser :\u0001PING 77\u0001");
    until(() -> text(c.GetStatusFrm()).matches("(?s).*carl PING : 1\\d{3} ms.*"));
  }

  @Test
  void listFillsTheListDialogAndJoins() throws Exception {
    IRCconnexion c = connected();
    type(c.GetStatusFrm(), "/list");
    irc.expect("list");
    irc.send(":fake.irc 321 zircuser Channel :Users Name", ":fake.irc 322 zircuser #zeta 3 :last", ":fake.irc 322 zircuser #alpha 5 :first topic", ":fake.irc 323 zircuser :End of LIST");
    until(() -> { for (Window w : mf.getOwnedWindows()) if (w instanceof ListDialog && w.isVisible() && ((ListDialog) w).getTitle().endsWith("[2 channels]")) return true; return false; });
    ListDialog ld = edt(() -> { for (Window w : mf.getOwnedWindows()) if (w instanceof ListDialog && w.isVisible()) return (ListDialog) w; return null; });
    JList list = (JList) field(ld, "chanList");
    assertEquals("#alpha 5 first topic", list.getModel().getElementAt(0));
    assertEquals("#zeta 3 last", list.getModel().getElementAt(1));
    edt(() -> { list.setSelectedIndex(0); ld.jbJoin_actionPerformed(null); return null; });
    irc.expect("join #alpha");
  }

  @Test
  void identAnswersForRegisteredConnections() throws Exception {
    connected();
    Object ident = field(IRCconnexion.class, "ident");
    assumeTrue(ident != null, "port 113 is held by another program");
    try (Socket s = new Socket("127.0.0.1", IRCconnexion.getIdentPort())) {
      s.setSoTimeout(5000);
      s.getOutputStream().write("50000 , 6667\r\n".getBytes());
      assertEquals("50000 , 6667 : USERID : " + System.getProperty("os.name") + " : user",
          new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
    }
  }

  /** The ident port taken, here or by another program: the listener is not made, so none is left spinning. */
  @Test
  void identWithItsPortTakenIsNotMade() throws Exception {
    ServerSocket taken = null;
    try { taken = new ServerSocket(IRCconnexion.getIdentPort()); } catch (IOException e) { } // held already
    try {
      assertThrows(IOException.class, () -> new IdentListenerThread(Locale.ENGLISH));
    } finally {
      if (taken != null) taken.close();
    }
  }

  @Test
  void closingTheStatusWindowOrTheMainWindowQuits() throws Exception {
    IRCconnexion c1 = connected();
    edt(() -> { c1.GetStatusFrm().doDefaultCloseAction(); return null; });
    assertEquals("QUIT :zIrc - bye", irc.expect("QUIT"));
    assertFalse(IRCconnexion.getServerArray().contains(c1));
    connected();
    connected();
    edt(() -> { mf.this_windowClosing(null); return null; });
    irc.expect("QUIT :zIrc - bye");
    irc.expect("QUIT :zIrc - bye");
    assertTrue(IRCconnexion.getServerArray().isEmpty());
  }

  @Test
  void desktopIsSavedAndReconnected() throws Exception {
    IRCconnexion c = connected();
    join(c, "#d", "zircuser");
    edt(() -> { mf.jMenuItem_SaveFrameConfig_actionPerformed(null); return null; });
    assertEquals("127.0.0.1;" + irc.port() + ";JOIN #d", new XmlConfig().getDesktop());
    edt(() -> { mf.loadDesktop(); return null; });
    irc.welcome();
    irc.expect("JOIN #d");
    // loaded at start: the new main window restores it only once shown with a size, so the channel gets its user list
    edt(() -> { mf.jRadioButton_LoadDesk.setSelected(true); mf.jRadioButton_LoadDesk_actionPerformed(null); return null; });
    MainFrame m = edt(MainFrame::new);
    try {
      Thread.sleep(1500);
      assertEquals(2, irc.clients);
      edt(() -> { m.setVisible(true); return null; });
      irc.welcome();
      irc.expect("JOIN #d");
      ChatFrame ch = join((IRCconnexion) IRCconnexion.getServerArray().get(2), "#d", "zircuser bob");
      until(() -> ch.isShowing() && ch.getUserList().getParent().getWidth() > 0);
    } finally {
      edt(() -> { mf.jRadioButton_LoadDesk.setSelected(false); mf.jRadioButton_LoadDesk_actionPerformed(null); m.dispose(); return null; });
    }
  }

  @Test
  void favouriteJoinsOnAnOpenConnectionOrConnects() throws Exception {
    FavoriDialog fd = (FavoriDialog) field(mf, "favDLG");
    set(fd, "curServer", new Server("Test", "fake", "127.0.0.1", "" + irc.port()));
    set(fd, "favChanList", new ArrayList());
    edt(() -> { ((JTextField) field(fd, "jTextField_Chan")).setText("#fav"); fd.jButton_Ajout_actionPerformed(null); return null; });
    JMenuItem item = edt(() -> { Component[] m = mf.getMenuFav().getComponents(); return (JMenuItem) m[m.length - 1]; });
    assertEquals("#fav", item.getText());
    edt(() -> { item.doClick(); return null; });
    irc.welcome();
    irc.expect("JOIN #fav");
    edt(() -> { item.doClick(); return null; });
    irc.expect("JOIN #fav");
    assertEquals(1, irc.clients);
  }

  @Test
  void chatLogIsWrittenAndListed() throws Exception {
    IRCconnexion c = connected();
    ChatFrame ch = join(c, "#log", "zircuser");
    edt(() -> { ch.jButton_Log_actionPerformed(null); return null; });
    irc.send(":bob!u@h PRIVMSG #log :written down");
    File dir = new File(MainFrame.root, "log");
    until(() -> { for (File f : dir.exists() ? dir.listFiles() : new File[0]) if (f.getName().contains("#log") && Files.readString(f.toPath()).contains("written down")) return true; return false; });
    edt(() -> { mf.jButton_Log_actionPerformed(null); return null; });
    boolean listed = false;
    for (Component m : mf.jMenu_Log.getComponents()) listed |= ((JMenuItem) m).getText().startsWith("127.0.0.1#log");
    mf.jMenu_Log.setVisible(false);
    assertTrue(listed);
  }

  @Test
  void languageSwitchRelabelsOpenWindows() throws Exception {
    IRCconnexion c = connected();
    ChatFrame ch = join(c, "#l", "zircuser");
    irc.send(":carl!u@h PRIVMSG zircuser :hi");
    until(() -> c.GetFenetreDuPrive("carl") != null);
    try {
      edt(() -> { mf.setLanguage("English"); return null; });
      for (AbstractChatFrame f : new AbstractChatFrame[] {c.GetStatusFrm(), ch, c.GetFenetreDuPrive("carl")})
        assertEquals("Logging off", f.jButton_Log.getToolTipText());
    } finally {
      edt(() -> { mf.setLanguage("Francais"); return null; });
    }
  }
}
