package zirc.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import javax.swing.JInternalFrame;
import zirc.threads.dcc.DCCincomingChat;
import zirc.threads.dcc.DCCoutgoingChat;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import zirc.base.IRCconnexion;
import zirc.base.Utils;
import zirc.dcc2.DCC;
import zirc.gui.smiliesWindow.SmiliesCollection;

/** DCC jobs against a scripted peer on loopback. */
class DCCTest {

  static MainFrame frm;
  static Irc irc;

  /** The IRC side: every line the client sends is queued. */
  static class Irc extends IRCconnexion {
    LinkedBlockingQueue<String> sent = new LinkedBlockingQueue<String>();
    Irc() { super(frm, frm.getOptionDlg(), frm.getSmiliesCollection(), Locale.FRANCE, false); }
    public void sendCommand(String l) { sent.add(l); }
    public MainFrame GetMainFrm() { return frm; }
    public SmiliesCollection getSmiliesCollection() { return frm.getSmiliesCollection(); }
    public JDesktopPane getMainDesktopPane() { return frm.getMdiPanel(); }
    public String GetUser_nickName() { return "me"; }
  }

  @BeforeAll
  static void start() throws Exception {
    frm = edt(() -> { MainFrame f = new MainFrame(); f.setVisible(true); return f; });
    irc = new Irc();
  }

  static <T> T edt(Callable<T> c) throws Exception {
    Object[] r = new Object[1];
    SwingUtilities.invokeAndWait(() -> { try { r[0] = c.call(); } catch (Exception e) { throw new RuntimeException(e); } });
    return (T) r[0];
  }

  static void poll(BooleanSupplier b) throws InterruptedException {
    for (long end = System.currentTimeMillis() + 10000; !b.getAsBoolean(); Thread.sleep(20))
      assertTrue(System.currentTimeMillis() < end, "timed out");
  }

  /** The next line sent to IRC that holds text. */
  static String sent(String text) throws InterruptedException {
    for (String l; (l = irc.sent.poll(10, TimeUnit.SECONDS)) != null;)
      if (l.contains(text)) return l;
    return fail("no line with " + text);
  }

  static byte[] data(int n) { byte[] b = new byte[n]; new Random(n).nextBytes(b); return b; }

  /** Reads n bytes as a DCC receiver does, acknowledging each block with the running count. */
  static byte[] receive(Socket s, int from, int n) throws Exception {
    byte[] b = new byte[n];
    InputStream in = s.getInputStream();
    DataOutputStream ack = new DataOutputStream(s.getOutputStream());
    for (int got = 0, r; got < n; got += r) {
      r = in.read(b, got, n - got);
      assertTrue(r > 0, "got " + got);
      try { ack.writeInt(from + got + r); } catch (java.io.IOException e) { } // the sender does not wait for the last acks
    }
    return b;
  }

  /** Offers a file as the receiver sees it: the upload window, then its DCC SEND line. */
  static String[] upload(File f, DCCtransfer[] t) throws Exception {
    t[0] = edt(() -> new DCCtransfer("", DCC.getDCCservPort(), f.getPath(), -1L, frm, irc, "bob", 0L, true));
    String l = sent("DCC SEND");
    assertTrue(l.startsWith("PRIVMSG bob :\001DCC SEND " + f.getName() + " "));
    return l.substring(0, l.length() - 1).split(" ");
  }

  /** Sends b from offset from as a DCC sender, and checks the receiver's acks. */
  static void send(Socket s, byte[] b, int from) throws Exception {
    s.getOutputStream().write(b, from, b.length - from);
    DataInputStream in = new DataInputStream(s.getInputStream());
    for (int ack = 0, last = from; ack != b.length; last = ack) {
      ack = in.readInt();
      assertTrue(ack > last && ack <= b.length, "ack " + ack);
    }
  }

  /** True once nothing listens on the port any more. */
  static boolean free(int port) {
    try { new ServerSocket(port).close(); return true; } catch (IOException e) { return false; }
  }

  static long ip() { return DCC.getLongLocalIp(); }

  static File folder() { return frm.getOptionDlg().getDccFolder(); }

  static Socket connect(String[] offer, int i) throws Exception {
    return new Socket(Utils.toInetAddress(Long.parseLong(offer[i])), Integer.parseInt(offer[i + 1]));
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

  static PrivateFrame chatFrame() throws Exception {
    Object[] r = new Object[1];
    poll(() -> { for (JInternalFrame f : frm.getMdiPanel().getAllFrames())
      if (f instanceof PrivateFrame && ((PrivateFrame) f).isDCCchat() && !f.isClosed()) { r[0] = f; return true; } return false; });
    return (PrivateFrame) r[0];
  }

  static String text(AbstractChatFrame f) throws Exception {
    return edt(() -> f.GetTextPane().getDocument().getText(0, f.GetTextPane().getDocument().getLength()));
  }

  /** Lines go both ways over the DCC socket, then closing the frame closes it. */
  static void chatOver(Socket peer) throws Exception {
    PrivateFrame pf = chatFrame();
    peer.getOutputStream().write("hello\n".getBytes());
    poll(() -> { try { return text(pf).contains("bob: hello"); } catch (Exception e) { return false; } });
    edt(() -> { pf.jTextField1.setText("hi bob"); pf.jTextField1.postActionEvent(); return null; });
    BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream()));
    assertEquals("hi bob", in.readLine());
    assertTrue(text(pf).contains("me: hi bob"));
    edt(() -> { pf.setClosed(true); return null; });
    assertNull(in.readLine());
  }

  @Test
  void sendFile() throws Exception {
    byte[] b = data(300000);
    File f = new File("up.bin");
    Files.write(f.toPath(), b);
    DCCtransfer[] t = new DCCtransfer[1];
    String[] w = upload(f, t);
    assertEquals(String.valueOf(b.length), w[7]);
    try (Socket s = connect(w, 5)) {
      assertArrayEquals(b, receive(s, 0, b.length));
    }
    poll(() -> t[0].getProgressBar().getValue() == b.length
        && t[0].getInfoLabel().getText().startsWith(b.length + " / " + b.length));
  }
  @Test
  void receiveFile() throws Exception {
    byte[] b = data(200000);
    try (ServerSocket ss = new ServerSocket(0)) {
      DCCtransfer t = edt(() -> new DCCtransfer(ip() + "", ss.getLocalPort(), "in.bin", b.length, frm, irc, "bob", 0L, false));
      try (Socket s = ss.accept()) { send(s, b, 0); }
      poll(() -> t.getProgressBar().getValue() == b.length);
      assertArrayEquals(b, Files.readAllBytes(new File(folder(), "in.bin").toPath()));
    }
  }

  @Test
  void resumeDownload() throws Exception {
    byte[] b = data(100000);
    folder().mkdirs();
    Files.write(new File(folder(), "part.bin").toPath(), Arrays.copyOf(b, 30000));
    try (ServerSocket ss = new ServerSocket(0)) {
      DCCtransfer t = edt(() -> new DCCtransfer(ip() + "", ss.getLocalPort(), "part.bin", b.length, frm, irc, "bob", 30000L, false));
      t.resumeInTransfer();
      try (Socket s = ss.accept()) { send(s, b, 30000); }
      poll(() -> t.getProgressBar().getValue() == b.length);
      assertArrayEquals(b, Files.readAllBytes(new File(folder(), "part.bin").toPath()));
    }
  }

  @Test
  void resumeUpload() throws Exception {
    byte[] b = data(50000);
    File f = new File("up2.bin");
    Files.write(f.toPath(), b);
    DCCtransfer[] t = new DCCtransfer[1];
    String[] w = upload(f, t);
    t[0].resumeOutTransfer(20000);
    assertEquals("PRIVMSG bob :\001DCC ACCEPT \"up2.bin\" " + w[6] + " 20000\001", sent("DCC ACCEPT"));
    try (Socket s = connect(w, 5)) {
      assertArrayEquals(Arrays.copyOfRange(b, 20000, b.length), receive(s, 20000, b.length - 20000));
    }
  }

  @Test
  void cancel() throws Exception {
    try (ServerSocket ss = new ServerSocket(0)) {
      DCCtransfer t = edt(() -> new DCCtransfer(ip() + "", ss.getLocalPort(), "cut.bin", 1000, frm, irc, "bob", 0L, false));
      try (Socket s = ss.accept()) {
        s.getOutputStream().write(new byte[10]);
        assertEquals(10, new DataInputStream(s.getInputStream()).readInt());
        edt(() -> { ((JButton) find(t, JButton.class)).doClick(); return null; });
        assertEquals(-1, s.getInputStream().read());
      }
      assertEquals("NOTICE bob *** Closing Connection: Connection Lost", sent("NOTICE"));
    }
    DCCtransfer[] t = new DCCtransfer[1];
    File f = new File("up3.bin");
    Files.write(f.toPath(), data(9));
    String[] w = upload(f, t);
    edt(() -> { t[0].setClosed(true); return null; });
    assertEquals("NOTICE bob *** Closing Connection: Connection Lost", sent("NOTICE"));
    poll(() -> free(Integer.parseInt(w[6])));
  }

  @Test
  void chat() throws Exception {
    int port = DCC.getDCCservPort();
    edt(() -> new DCCoutgoingChat(frm, irc, "bob", port));
    try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) { chatOver(s); }
    poll(() -> free(port));
    try (ServerSocket ss = new ServerSocket(0)) {
      edt(() -> new DCCincomingChat(frm, irc, "bob", ip() + "", ss.getLocalPort()));
      try (Socket s = ss.accept()) { chatOver(s); }
    }
  }

  @Test
  void addressesAndPorts() throws Exception {
    assertEquals("192.168.1.254", Utils.toInetAddress(3232236030L).getHostAddress());
    assertEquals(InetAddress.getLocalHost(), Utils.toInetAddress(DCC.getLongLocalIp()));
    int a = DCC.getDCCservPort(), b = DCC.getDCCservPort();
    assertNotEquals(a, b);
    assertTrue(free(a) && free(b));
    DCC.removeDCCport(a);
    DCC.removeDCCport(b);
  }
}
