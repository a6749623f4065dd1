package zirc.gui;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A scripted IRC server on an ephemeral port, of loopback unless told: records the client's lines, sends the test's. */
class FakeIrc implements AutoCloseable {
  final ServerSocket ss;
  final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
  private volatile PrintWriter out;
  private volatile Socket last;
  volatile int clients;

  FakeIrc() throws Exception {
    this(InetAddress.getLoopbackAddress());
  }

  FakeIrc(InetAddress bind) throws Exception {
    ss = new ServerSocket(0, 10, bind);
    Thread t = new Thread(() -> {
      try {
        while (true) {
          Socket s = last = ss.accept();
          out = new PrintWriter(s.getOutputStream(), true);
          clients++;
          new Thread(() -> {
            try (s; BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"))) {
              for (String l; (l = in.readLine()) != null;) lines.add(l);
            } catch (Exception e) { }
          }).start();
        }
      } catch (Exception e) { }
    });
    t.setDaemon(true);
    t.start();
  }

  int port() { return ss.getLocalPort(); }

  /** Sends to the last client, once it is there. */
  void send(String... ls) throws Exception {
    for (int i = 0; out == null && i < 100; i++) Thread.sleep(50);
    for (String l : ls) out.print(l + "\r\n");
    out.flush();
  }

  /** Waits for the next line starting with the prefix, skipping the others. */
  String expect(String prefix) throws Exception {
    long end = System.currentTimeMillis() + 5000;
    for (String l; (l = lines.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null;)
      if (l.startsWith(prefix)) return l;
    fail("no line " + prefix);
    return null;
  }

  /** Welcomes a client that has registered. */
  void welcome() throws Exception {
    expect("USER ");
    send(":fake.irc 001 zircuser :Welcome");
  }

  /** The server drops the last client. */
  void drop() throws Exception { last.close(); }

  public void close() throws Exception { ss.close(); }
}
