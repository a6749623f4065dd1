/*
 * Stand-in for sun.audio.AudioStream, a JDK class removed after Java 8 that JMF still links to.
 * Only the constructor JMF calls is here: it wraps the stream that AudioPlayer then plays.
 */
package sun.audio;

import java.io.FilterInputStream;
import java.io.InputStream;

public class AudioStream extends FilterInputStream {

  public AudioStream(InputStream in) {
    super(in);
  }
}
