/*
 * Stand-in for sun.audio.AudioPlayer, a JDK class removed after Java 8 that JMF still links to.
 * Only the members JMF calls are here: the shared player, start and stop. Each started stream is
 * played through javax.sound.sampled on its own thread until it ends or is stopped.
 */
package sun.audio;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

public class AudioPlayer extends Thread {

  public static final AudioPlayer player = new AudioPlayer();

  private final Map<InputStream, AudioInputStream> decoded = new HashMap<>();
  private final Map<InputStream, SourceDataLine> playing = new HashMap<>();

  private AudioPlayer() {
    setDaemon(true);
  }

  public synchronized void start(final InputStream in) {
    if (playing.containsKey(in))
      return;
    try {
      AudioInputStream audio = decoded.get(in);
      if (audio == null) {
        audio = AudioSystem.getAudioInputStream(new BufferedInputStream(in));
        decoded.put(in, audio);
      }
      final AudioInputStream source = audio;
      final SourceDataLine line = AudioSystem.getSourceDataLine(source.getFormat());
      line.open(source.getFormat());
      line.start();
      playing.put(in, line);
      Thread t = new Thread(() -> play(in, source, line), "AudioPlayer");
      t.setDaemon(true);
      t.start();
    }
    catch (Exception e) {
      System.err.println("AudioPlayer: " + e);
    }
  }

  public synchronized void stop(InputStream in) {
    SourceDataLine line = playing.remove(in);
    if (line != null) {
      line.stop();
      line.close();
    }
  }

  private void play(InputStream in, AudioInputStream source, SourceDataLine line) {
    byte[] buf = new byte[4096];
    try {
      int n;
      while (line.isOpen() && (n = source.read(buf)) > 0)
        line.write(buf, 0, n);
      if (line.isOpen())
        line.drain();
    }
    catch (Exception e) {
      System.err.println("AudioPlayer: " + e);
    }
    synchronized (this) {
      if (playing.get(in) == line) {
        playing.remove(in);
        decoded.remove(in);
        line.close();
      }
    }
  }
}
