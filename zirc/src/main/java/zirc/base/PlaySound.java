package zirc.base;

import java.io.File;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

import zirc.gui.OptionDialog;

/**
 * Plays the clips of fichiers/sons/ when sounds are enabled in the options. Each clip plays on its
 * own thread, so callers (the event thread, the DCC threads) never wait. On a machine without a
 * sound card the error is printed and nothing else happens.
 */
public class PlaySound {

  public static void playPrivmsgClip() {
    play("privmsg.wav");
  }

  public static void playDCCokClip() {
    play("dccok.wav");
  }

  public static void playDCCfailedClip() {
    play("dccfailed.wav");
  }

  public static void playDCCchatClip() {
    play("dccchat.wav");
  }

  private static void play(final String name) {
    if (!OptionDialog.isSoundEnabled())
      return;
    new Thread("PlaySound") {
      public void run() {
        try {
          final Clip clip = AudioSystem.getClip();
          // the line is given back once the clip has played
          clip.addLineListener(new LineListener() {
            public void update(LineEvent e) {
              if (e.getType() == LineEvent.Type.STOP)
                clip.close();
            }
          });
          clip.open(AudioSystem.getAudioInputStream(new File("fichiers/sons/" + name)));
          clip.start();
        }
        catch (Exception ex) {
          System.err.println("PlaySound " + name + ": " + ex);
        }
      }
    }.start();
  }
}
