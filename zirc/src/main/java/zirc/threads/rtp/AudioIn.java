/*
 * Receives audio from a remote peer over RTP and plays it. The constructor registers this object
 * with DCC, turns the numeric address into an InetAddress, pauses, then opens an RTPManager
 * session on the local host's localPort aimed at the peer's remotePort, and listens for incoming
 * streams. When a new stream appears, update builds and starts a player, which setVolume and
 * stopAudio then use. Setup failures only change the status text in the audio window. stopAudio
 * frees the port, unregisters from DCC, and closes the player and session.
 */
package zirc.threads.rtp;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ResourceBundle;

import javax.media.CannotRealizeException;
import javax.media.Manager;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.format.AudioFormat;
import javax.media.rtp.InvalidSessionAddressException;
import javax.media.rtp.RTPManager;
import javax.media.rtp.ReceiveStream;
import javax.media.rtp.ReceiveStreamListener;
import javax.media.rtp.SessionAddress;
import javax.media.rtp.event.NewReceiveStreamEvent;
import javax.media.rtp.event.ReceiveStreamEvent;
import javax.swing.JOptionPane;

import zirc.base.Utils;
import zirc.dcc2.DCC;
import zirc.gui.AudioFrame;

public class AudioIn implements ReceiveStreamListener {

  private AudioFrame audioFrm;
  private AudioOut audioOut;
  private ResourceBundle messages;
  private InetAddress ip;
  private RTPManager mn;
  private int remotePort, localPort;
  private boolean loop;
  /**
   * Set by update when a new receive stream arrives, and null until then.
   */
  private Player p;

  public AudioIn(AudioFrame _audioFrm, long _ip, int _remotePort,
      int _localPort) {
    messages = ResourceBundle.getBundle("zircBundle");
    loop = true;
    audioFrm = _audioFrm;
    // Registration happens before any setup, so DCC holds this receiver even when the session
    // later fails to start.
    DCC.setAudioIn(AudioIn.this);
    ip = Utils.toInetAddress(_ip);
    remotePort = _remotePort;
    localPort = _localPort;
    System.err.println("remotePort dans in : " + remotePort
        + "   localPort dans in : " + localPort);
    // Blocks up to one second on this object's monitor before the session is built; an interrupt
    // just ends the pause early.
    synchronized (this) {
      try {
        wait(1000);
      } catch (InterruptedException ie) {
      }
    }

    mn = RTPManager.newInstance();
    // Maps RTP payload type 0 to μ-law audio so the manager can decode packets that carry that
    // type.
    mn.addFormat(new AudioFormat(AudioFormat.ULAW_RTP), 0);

    try {
      SessionAddress add = new SessionAddress(InetAddress.getLocalHost(),
          localPort);
      mn.initialize(add);
      SessionAddress add2 = new SessionAddress(ip, remotePort);
      mn.addTarget(add2);
      // The listener is added only after the session is initialised and targeted, so update only
      // hears of streams from this peer.
      mn.addReceiveStreamListener(this);
      System.out.println("Client Started");
      audioFrm.setStatusMessageIn(messages.getString("conok"));
    } catch (NullPointerException ex) {
      audioFrm.setStatusMessageIn(messages.getString("playerer"));
    } catch (InvalidSessionAddressException e) {
      audioFrm.setStatusMessageIn(messages.getString("sessioner"));
    } catch (IOException e) {
      audioFrm.setStatusMessageIn(messages.getString("conimp"));
    }

  }

  public void addAudio() {

  }

  /**
   * Only drops references; the player and session must already be closed, which stopAudio does
   * before calling it.
   */
  public void clean() {
    messages = null;
    ip = null;
    p = null;
  }

  /**
   * The constructor loads messages in the default locale; this reloads them in the new window's
   * language before showing the status.
   */
  public void setAudioFrame(AudioFrame _audioFrm) {
    audioFrm = _audioFrm;
    messages = ResourceBundle
        .getBundle("zircBundle", audioFrm.getLanguage());
    audioFrm.setStatusMessageIn(messages.getString("con"));
  }

  public void setAudioOut(AudioOut _audioOut) {
    audioOut = _audioOut;
  }

  public void setVolume(float vol) {
    p.getGainControl().setLevel(vol);
  }

  public void stopAudio() {
    // The port and the DCC registration are released first, before the player and session are shut
    // down.
    DCC.removeDCCport(localPort);
    DCC.removeAudioIn();
    loop = false;
    if (p != null) {
      p.stop();
      p.close();
    }
    mn.removeTargets("Session ended");
    mn.dispose();
    clean();

  }

  /**
   * A receive failure also stops the outgoing side through audioOut, so both directions end
   * together.
   */
  private void traiteErreur(Exception e) {
    audioOut.stopAudio();
    String msg = e.toString();
    javax.swing.JOptionPane
        .showMessageDialog(null, msg + " in AudioIn", "!",
            JOptionPane.WARNING_MESSAGE);
  }

  // Pour le listener
  public void update(ReceiveStreamEvent event) {
    // Other stream events are ignored; each new stream replaces p with a fresh player.
    if (event instanceof NewReceiveStreamEvent) {
      System.out.println("New Reception");

      ReceiveStream rs = event.getReceiveStream();
      try {
        // Blocks until the player is realised, so start can follow at once.
        p = Manager.createRealizedPlayer(rs.getDataSource());
        p.start();
      } // end try
      catch (NoPlayerException e) {
        traiteErreur(e);
        loop = false;
      } catch (CannotRealizeException e) {
        traiteErreur(e);
        loop = false;
      } catch (IOException e) {
        traiteErreur(e);
        loop = false;
      }

    }
  }
}
