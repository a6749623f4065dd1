/*
 * Sets up both directions of an audio call on the local address, using ports from DCC, and checks
 * that cleaning up the call frame releases the local RTP port.
 */
package zirc.threads.rtp;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.jupiter.api.Test;

import zirc.dcc2.DCC;
import zirc.gui.AudioFrame;
import zirc.gui.Gui;
import zirc.gui.MainFrame;

/** An audio call. With no microphone here, only the receiving side opens its RTP session. */
class AudioInTest {

  /**
   * A port counts as free when a datagram socket can bind to it on the local host address and
   * close; any exception counts as busy.
   */
  static boolean free(int port) {
    try { new DatagramSocket(port, InetAddress.getLocalHost()).close(); return true; } catch (Exception e) { return false; }
  }

  @Test
  void stoppingFreesTheRtpPort() throws Exception {
    MainFrame frm = Gui.frame();
    AudioFrame f = Gui.edt(() -> new AudioFrame(frm));
    int local = DCC.getDCCservPort(), remote = DCC.getDCCservPort();
    f.setAudioIn(new AudioIn(f, DCC.getLongLocalIp(), remote, local));
    f.setAudioOut(new AudioOut(f, DCC.getLongLocalIp(), local, remote));
    assertFalse(free(local));
    Gui.run(f::clean); // closing the call's frame
    Gui.waitFor("the RTP port", () -> free(local));
  }
}
