package zirc.gui;

import static zirc.gui.Gui.edt;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import zirc.base.IRCconnexion;
import zirc.base.Utils;
import zirc.dcc2.DCC;

/** The DCC jobs, through a real connection to a scripted IRC server and a scripted DCC peer (bob). */
class DCCTest {

  static MainFrame frm;
  static FakeIrc irc;
  static ChatFrame chan;
  static IRCconnexion conn;

  /** The IRC server is reached over the machine's own network address where it has one, as from another machine. */
  @BeforeAll
  static void start() throws Exception {
    InetAddress a = InetAddress.getLoopbackAddress();
    for (NetworkInterface n : Collections.list(NetworkInterface.getNetworkInterfaces()))
      for (InetAddress x : Collections.list(n.getInetAddresses()))
        if (x instanceof Inet4Address && !x.isLoopbackAddress()) a = x;
    InetAddress server = a;
    irc = new FakeIrc(server);
    frm = edt(() -> {
      MainFrame f = new MainFrame();
      f.setVisible(true);
      f.getOptionDlg().setUser_server(server.getHostAddress());
      f.getOptionDlg().setUser_port("" + irc.port());
      f.jButton_connect_actionPerformed(null);
      return f;
    });
    irc.welcome();
    folder().mkdirs();
    irc.send(":zircuser!u@h JOIN :#d", ":fake.irc 353 zircuser = #d :zircuser bob", ":fake.irc 366 zircuser #d :End");
    IRCconnexion c = conn = (IRCconnexion) IRCconnexion.getServerArray().get(IRCconnexion.getServerArray().size() - 1);
    poll(() -> c.GetFenetreDuChan("#d") != null && c.GetFenetreDuChan("#d").getListModel().size() == 2);
    chan = c.GetFenetreDuChan("#d");
    edt(() -> {
      chan.getUserList().setSelectedIndex(0);
      chan.userList_mouseClicked(new MouseEvent(chan.getUserList(), MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
      return null;
    });
  }

  @AfterAll
  static void end() throws Exception {
    edt(() -> { for (Object c : new ArrayList<Object>(IRCconnexion.getServerArray())) ((IRCconnexion) c).disconnect(); return null; });
    irc.close();
  }


  static void poll(BooleanSupplier b) throws InterruptedException {
    for (long end = System.currentTimeMillis() + 10000; !b.getAsBoolean(); Thread.sleep(20))
      assertTrue(System.currentTimeMillis() < end, "timed out");
  }

  /** Finds a showing component of that type in any window. */
  static <T> T find(Class<T> c) throws Exception {
    Object[] r = new Object[1];
    poll(() -> { for (Window w : Window.getWindows()) if (w.isShowing() && (r[0] = find(w, c)) != null) return true; return false; });
    return (T) r[0];
  }

  static Object find(Component k, Class c) {
    if (c.isInstance(k) && k.isShowing()) return k;
    if (k instanceof Container)
      for (Component x : ((Container) k).getComponents()) { Object r = find(x, c); if (r != null) return r; }
    return null;
  }

  /** Answers the DCC question that the program asks. */
  static void answer(int option) throws Exception {
    JOptionPane p = find(JOptionPane.class);
    edt(() -> { p.setValue(option); return null; });
  }

  static void click(Object o, String field) throws Exception {
    Field f = o.getClass().getDeclaredField(field);
    f.setAccessible(true);
    SwingUtilities.invokeLater(() -> { try { ((AbstractButton) f.get(o)).doClick(); } catch (Exception e) { } });
  }

  static byte[] data(File f, int n) throws IOException {
    byte[] b = new byte[n];
    new Random(n).nextBytes(b);
    Files.write(f.toPath(), b);
    return b;
  }

  static String says(String key) { return ResourceBundle.getBundle("zircBundle", frm.getLanguage()).getString(key); }

  static File folder() { return frm.getOptionDlg().getDccFolder(); }

  /** A listening socket of the peer; accept gives up after 10 s. */
  static ServerSocket listen() throws IOException {
    ServerSocket ss = new ServerSocket(0);
    ss.setSoTimeout(10000);
    return ss;
  }

  static boolean free(int port) {
    try { new ServerSocket(port).close(); return true; } catch (IOException e) { return false; }
  }

  /** bob's offer to me, from the scripted server. */
  static void offer(String dcc) throws Exception {
    irc.send(":bob!u@h PRIVMSG zircuser :\u0001DCC " + dcc + "\u0001");
  }

  static String me() { return DCC.getLongLocalIp() + " "; }

  /** Reads n bytes as a DCC receiver does, acknowledging each block with the running count. */
  static byte[] receive(Socket s, int from, int n) throws Exception {
    byte[] b = new byte[n];
    s.setSoTimeout(10000);
    InputStream in = s.getInputStream();
    DataOutputStream ack = new DataOutputStream(s.getOutputStream());
    for (int got = 0, r; got < n; got += r) {
      assertTrue((r = in.read(b, got, n - got)) > 0);
      try { ack.writeInt(from + got + r); } catch (IOException e) { } // the sender does not wait for the last acks
    }
    return b;
  }

  /** Sends b from offset from as a DCC sender, checking the receiver's acks. */
  static void send(Socket s, byte[] b, int from) throws Exception {
    s.setSoTimeout(10000);
    s.getOutputStream().write(b, from, b.length - from);
    DataInputStream in = new DataInputStream(s.getInputStream());
    for (int ack = 0, last = from; ack != b.length; last = ack)
      assertTrue((ack = in.readInt()) > last && ack <= b.length, "ack " + ack);
  }

  /** DCC > send in the channel's user pop-up and the file chosen: the upload window, once its offer is out. */
  static DCCtransfer upload(File f) throws Exception {
    click(chan, "jMenuItem_SEND");
    JFileChooser fc = find(JFileChooser.class);
    edt(() -> { fc.setSelectedFile(f.getAbsoluteFile()); fc.approveSelection(); return null; });
    String[] w = irc.expect("PRIVMSG bob :\u0001DCC SEND " + f.getName() + " ").replace("\u0001", "").split(" ");
    assertEquals(me() + w[6] + " " + f.length(), w[5] + " " + w[6] + " " + w[7]);
    poll(() -> DCC.getDCCfile(Integer.parseInt(w[6]), true) != null);
    return DCC.getDCCfile(Integer.parseInt(w[6]), true);
  }

  static Socket connect(int port) throws Exception {
    return new Socket(Utils.toInetAddress(DCC.getLongLocalIp()), port);
  }

  static PrivateFrame chatFrame() throws Exception {
    Object[] r = new Object[1];
    poll(() -> { for (JInternalFrame f : frm.getMdiPanel().getAllFrames())
      if (f instanceof PrivateFrame && ((PrivateFrame) f).isDCCchat() && !f.isClosed()) { r[0] = f; return true; } return false; });
    return (PrivateFrame) r[0];
  }

  static boolean shows(AbstractChatFrame f, String t) {
    try { return edt(() -> f.GetTextPane().getDocument().getText(0, f.GetTextPane().getDocument().getLength()).contains(t)); }
    catch (Exception e) { return false; }
  }

  /** Lines go both ways over the DCC socket, then closing the frame closes it. */
  static void chatOver(Socket peer) throws Exception {
    PrivateFrame pf = chatFrame();
    peer.setSoTimeout(10000);
    peer.getOutputStream().write("hello\n".getBytes());
    poll(() -> shows(pf, "bob: hello"));
    edt(() -> { pf.jTextField1.setText("hi bob"); pf.jTextField1.postActionEvent(); return null; });
    BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream()));
    assertEquals("hi bob", in.readLine());
    assertTrue(shows(pf, "zircuser: hi bob"));
    edt(() -> { pf.setClosed(true); return null; });
    assertNull(in.readLine());
  }

  @Test
  void sendFile() throws Exception {
    byte[] b = data(new File("up.bin"), 300000);
    DCCtransfer t = upload(new File("up.bin"));
    try (Socket s = connect(t.getPort())) { assertArrayEquals(b, receive(s, 0, b.length)); }
    poll(() -> t.getProgressBar().getValue() == b.length && t.getInfoLabel().getText().startsWith(b.length + " / " + b.length));
    assertEquals(says("transfertfini"), t.getStatusLabel().getText());
  }

  /** The receiver drops the connection mid-file: the failure is shown and the speed task, which would run from 1 s on, is stopped. */
  @Test
  void failedSendStopsItsTimer() throws Exception {
    data(new File("up4.bin"), 10000000);
    DCCtransfer t = upload(new File("up4.bin"));
    try (Socket s = connect(t.getPort())) {
      receive(s, 0, 1000);
      s.setSoLinger(true, 0);
    }
    poll(() -> DCC.getDCCfile(t.getPort(), true) == null);
    assertEquals(says("conimp"), t.getStatusLabel().getText());
    edt(() -> { t.getInfoLabel().setText(""); return null; });
    Thread.sleep(1500);
    assertEquals("", t.getInfoLabel().getText());
  }

  @Test
  void receiveFileRefusedAskedOrRestarted() throws Exception {
    byte[] b = data(new File(folder(), "in.bin"), 200000);
    Files.write(new File(folder(), "in.bin").toPath(), Arrays.copyOf(b, 1000)); // a part, not resumed
    try (ServerSocket off = listen(); ServerSocket on = listen()) {
      click(frm, "jButton_Dcc");
      poll(() -> !frm.getOptionDlg().isDCCon());
      offer("SEND in.bin " + me() + off.getLocalPort() + " 200000");
      poll(() -> shows(conn.GetStatusFrm(), off.getLocalPort() + " 200000"));
      click(frm, "jButton_Dcc");
      poll(() -> frm.getOptionDlg().isDCCon());
      offer("SEND \"in.bin\" " + me() + on.getLocalPort() + " 200000");
      answer(JOptionPane.YES_OPTION); // take it
      answer(JOptionPane.NO_OPTION); // start again
      try (Socket s = on.accept()) { send(s, b, 0); }
      poll(() -> { try { return Arrays.equals(b, Files.readAllBytes(new File(folder(), "in.bin").toPath())); } catch (IOException e) { return false; } });
      off.setSoTimeout(1); // the refused offer came first: nothing connected to it
      assertThrows(IOException.class, () -> off.accept());
    }
  }

  @Test
  void resumeBothWays() throws Exception {
    byte[] b = data(new File(folder(), "part.bin"), 100000);
    Files.write(new File(folder(), "part.bin").toPath(), Arrays.copyOf(b, 30000));
    click(frm.getOptionDlg(), "jCheckBox_AutoDcc");
    poll(() -> frm.getOptionDlg().isAutoDCC());
    try (ServerSocket ss = listen()) {
      offer("SEND part.bin " + me() + ss.getLocalPort() + " 100000");
      assertEquals("PRIVMSG bob :\u0001DCC RESUME part.bin " + ss.getLocalPort() + " 30000\u0001", irc.expect("PRIVMSG bob :\u0001DCC RESUME"));
      offer("ACCEPT part.bin " + ss.getLocalPort() + " 30000");
      try (Socket s = ss.accept()) { send(s, b, 30000); }
      poll(() -> { try { return Arrays.equals(b, Files.readAllBytes(new File(folder(), "part.bin").toPath())); } catch (IOException e) { return false; } });
    } finally {
      click(frm.getOptionDlg(), "jCheckBox_AutoDcc");
      poll(() -> !frm.getOptionDlg().isAutoDCC());
    }
    byte[] u = data(new File("up2.bin"), 50000);
    DCCtransfer t = upload(new File("up2.bin"));
    offer("RESUME up2.bin " + t.getPort() + " 20000");
    assertEquals("PRIVMSG bob :\u0001DCC ACCEPT \"up2.bin\" " + t.getPort() + " 20000\u0001", irc.expect("PRIVMSG bob :\u0001DCC ACCEPT"));
    try (Socket s = connect(t.getPort())) {
      assertArrayEquals(Arrays.copyOfRange(u, 20000, u.length), receive(s, 20000, u.length - 20000));
    }
  }

  @Test
  void cancelOrCloseTellsThePeer() throws Exception {
    click(frm.getOptionDlg(), "jCheckBox_AutoDcc");
    poll(() -> frm.getOptionDlg().isAutoDCC());
    try (ServerSocket ss = listen()) {
      offer("SEND cut.bin " + me() + ss.getLocalPort() + " 1000");
      try (Socket s = ss.accept()) {
        s.setSoTimeout(10000);
        s.getOutputStream().write(new byte[10]);
        assertEquals(10, new DataInputStream(s.getInputStream()).readInt());
        poll(() -> DCC.getDCCfile(ss.getLocalPort(), false) != null);
        DCCtransfer t = DCC.getDCCfile(ss.getLocalPort(), false);
        edt(() -> { ((JButton) find(t, JButton.class)).doClick(); return null; });
        assertEquals(-1, s.getInputStream().read());
      }
      assertEquals("NOTICE bob :*** Closing Connection: Connection Lost", irc.expect("NOTICE bob"));
    } finally {
      click(frm.getOptionDlg(), "jCheckBox_AutoDcc");
      poll(() -> !frm.getOptionDlg().isAutoDCC());
    }
    data(new File("up3.bin"), 9);
    DCCtransfer t = upload(new File("up3.bin"));
    edt(() -> { t.setClosed(true); return null; });
    assertEquals("NOTICE bob :*** Closing Connection: Connection Lost", irc.expect("NOTICE bob"));
    poll(() -> free(t.getPort()));
  }

  @Test
  void chatBothWays() throws Exception {
    click(chan, "jMenuItem_CHAT");
    String[] w = irc.expect("PRIVMSG bob :\u0001DCC CHAT chat ").replace("\u0001", "").split(" ");
    int port = Integer.parseInt(w[6]);
    assertEquals(me(), w[5] + " ");
    try (Socket s = connect(port)) { chatOver(s); }
    poll(() -> free(port));
    try (ServerSocket ss = listen()) {
      offer("CHAT chat " + me() + ss.getLocalPort());
      answer(JOptionPane.YES_OPTION);
      try (Socket s = ss.accept()) { chatOver(s); }
    }
  }

  @Test
  void addressesAndPorts() throws Exception {
    assertEquals("192.168.1.254", Utils.toInetAddress(3232236030L).getHostAddress());
    // offers carry the address the IRC connection goes out from; with no connection, the host's
    assertEquals(conn.getMainSock().getLocalAddress(), Utils.toInetAddress(DCC.getLongLocalIp()));
    IRCconnexion.getServerArray().remove(conn);
    try {
      assertEquals(InetAddress.getLocalHost(), Utils.toInetAddress(DCC.getLongLocalIp()));
    } finally {
      IRCconnexion.getServerArray().add(conn);
    }
    int a = DCC.getDCCservPort(), b = DCC.getDCCservPort();
    assertNotEquals(a, b);
    assertTrue(free(a) && free(b));
    DCC.removeDCCport(a);
    DCC.removeDCCport(b);
  }
}
