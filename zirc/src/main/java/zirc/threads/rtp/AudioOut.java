package zirc.threads.rtp;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.media.CaptureDeviceInfo;
import javax.media.CaptureDeviceManager;
import javax.media.Controller;
import javax.media.Format;
import javax.media.Manager;
import javax.media.NoProcessorException;
import javax.media.Processor;
import javax.media.control.TrackControl;
import javax.media.format.AudioFormat;
import javax.media.format.UnsupportedFormatException;
import javax.media.protocol.ContentDescriptor;
import javax.media.protocol.DataSource;
import javax.media.rtp.InvalidSessionAddressException;
import javax.media.rtp.RTPManager;
import javax.media.rtp.SendStream;
import javax.media.rtp.SessionAddress;
import javax.swing.JOptionPane;

import zirc.base.Utils;
import zirc.dcc2.DCC;
import zirc.gui.AudioFrame;

/**
 * Captures audio from a local device and sends it to a remote peer over RTP. All the work happens
 * in the constructor. It registers with DCC, pauses, and picks the first capture device that
 * offers 16-bit stereo linear audio at 44100 Hz. It then configures a Processor for it and lets
 * SetSupportedFormat choose the output formats. Next it realises and starts the processor, opens
 * an RTPManager session from localPort to the peer's remotePort, and sends the processor's output
 * as a stream. Each kind of failure sets its own status message in the audio window. stopAudio
 * closes these pieces in reverse order.
 */
public class AudioOut {

  private AudioFrame audioFrm;
  private AudioIn audioIn;
  private ResourceBundle messages;
  private InetAddress ip;
  private int remotePort, localPort;
  private boolean loop;
  /**
   * Created only when a matching capture device exists, so it stays null when none is found.
   */
  private Processor p;
  private RTPManager rtp;
  private SendStream sendStream;

  public AudioOut(AudioFrame _audioFrm, long _ip, int _remotePort,
      int _localPort) {
    messages = ResourceBundle.getBundle("zircBundle");
    loop = true;
    audioFrm = _audioFrm;
    DCC.setAudioOut(AudioOut.this);
    ip = Utils.toInetAddress(_ip);
    remotePort = _remotePort;
    localPort = _localPort;
    System.err.println("remotePort dans out : " + remotePort
        + "   localPort dans out : " + localPort);
    // Blocks up to one second on this object's monitor before the device is looked up; an
    // interrupt just ends the pause early.
    synchronized (this) {
      try {
        wait(1000);
      } catch (InterruptedException ie) {
      }
    }

    // If no device offers this format, only the "noin" status is set, and p, rtp and sendStream
    // stay null.
    Vector al = CaptureDeviceManager
        .getDeviceList(new AudioFormat("linear", 44100,
            16, 2));
    if (al.size() > 0) {
      CaptureDeviceInfo di = (CaptureDeviceInfo) al.get(0);
      try {
        p = Manager.createProcessor(di.getLocator());

        // The body ends with break, so it runs once; exceptions leave it through the catch clauses
        // below.
        while (true) {
          // configure is called again until the state reaches Configured, because the content
          // descriptor and track formats can only be set from that state.
          while (p.getState() < Processor.Configured) {
            p.configure();
          }
          System.err.println(p.getContentDescriptor().getEncoding());
          TrackControl t[] = p.getTrackControls();
          System.err.println(t[0].getFormat());

          // Must come between configuration and realisation, since the processor fixes its output
          // formats when it is realised.
          SetSupportedFormat(p);

          while (p.getState() < Controller.Realized) {
            p.realize();
          }
          // The processor is started before the session exists; its output feeds the send stream
          // made next.
          p.start();

          /* Initialisation de RTP */
          rtp = RTPManager.newInstance();
          // The processor's data output, made RAW_RTP by SetSupportedFormat, becomes send stream 0
          // of this session once the remote target is added.
          SessionAddress add = new SessionAddress(InetAddress
              .getLocalHost(), localPort);
          rtp.initialize(add);
          SessionAddress remoteAddress = new SessionAddress(
              ip, remotePort);
          rtp.addTarget(remoteAddress);

          /*
           * Creation du sendstream Source du stream :
           * audio micro Type du flux : stream data
           * (.raw)
           */

          DataSource out = p.getDataOutput();

          // Creation sendstream, structure qui regroupe les
          // participants du client Bien penser a ne pas
          // mettre null comme premier parametre

          sendStream = rtp.createSendStream(out, 0);

          // Demarrage du client
          sendStream.start();
          System.err.println("sendstream demarre");

          audioFrm.setStatusMessageOut(messages.getString("conok"));

          break;

        }
      } catch (IOException ioe) {
        audioFrm.setStatusMessageOut(messages.getString("conimp"));
      } catch (UnsupportedFormatException ufe) {
        audioFrm.setStatusMessageOut(messages.getString("formatnonsupp"));
      } catch (InvalidSessionAddressException ise) {
        audioFrm.setStatusMessageOut(messages.getString("sessioner"));
      } catch (NoProcessorException npe) {
        audioFrm.setStatusMessageOut(messages.getString("procer"));
      }

    } else {
      audioFrm.setStatusMessageOut(messages.getString("noin"));
    }

  }

  /**
   * Sets RAW_RTP as the content descriptor first, so each track lists only the formats it can send
   * as RTP. Each track then takes the first of them, or is disabled if it has none. For example,
   * with two tracks, one offering formats and one offering none, the first uses its format at
   * index 0 and the second is switched off.
   */
  public void SetSupportedFormat(Processor p) {
    /*
     * Force processor to output RTP stream
     */
    ContentDescriptor cd = new ContentDescriptor(
        ContentDescriptor.RAW_RTP);
    p.setContentDescriptor(cd);

    TrackControl track[] = p.getTrackControls();
    for (int i = 0; i < track.length; i++) {
      Format suppFormats[] = track[i].getSupportedFormats();
      if (suppFormats.length > 0) {
        track[i].setFormat(suppFormats[0]);
      } else {
        track[i].setEnabled(false);
      }
    }
  }

  public void addAudio() {

  }

  /**
   * Only drops references; stopAudio closes the stream and processor before calling it.
   */
  public void clean() {
    messages = null;
    sendStream = null;
    p = null;
    ip = null;
  }

  /**
   * The constructor loads messages in the default locale; this reloads them in the new window's
   * language.
   */
  public void setAudioFrame(AudioFrame _audioFrm) {
    audioFrm = _audioFrm;
    messages = ResourceBundle
        .getBundle("zircBundle", audioFrm.getLanguage());
    audioFrm.setStatusMessageOut(messages.getString("con"));
  }

  public void setAudioIn(AudioIn _audioIn) {
    audioIn = _audioIn;
  }

  public void setVolume(float vol) {
    p.getGainControl().setLevel(vol);
  }

  /**
   * Frees localPort in DCC and unregisters this sender, then closes the send stream, the capture
   * processor and the RTP session, each where it was made, before dropping its references.
   */
  public void stopAudio() {
    DCC.removeDCCport(localPort);
    DCC.removeAudioOut();
    loop = false;
    if (sendStream != null)
      sendStream.close();
    if (p != null) {
      p.stop();
      p.close();
    }
    if (rtp != null) {
      rtp.removeTargets("Session ended");
      rtp.dispose();
    }
    clean();
  }

  /**
   * A send failure also stops the receiving side through audioIn, then shows the exception in a
   * dialog with no parent window.
   */
  private void traiteErreur(Exception e) {
    audioIn.stopAudio();
    String msg = e.toString();
    javax.swing.JOptionPane.showMessageDialog(null, msg
        + " in AudioOut", "!", JOptionPane.WARNING_MESSAGE);
  }
}
