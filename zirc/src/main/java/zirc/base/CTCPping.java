package zirc.base;

import java.util.HashMap;

/**
 * Remembers when each CTCP PING went out, keyed by the reference sent with it, so the reply can
 * give the lag.
 */
public class CTCPping {

  private static final HashMap pings = new HashMap();

  public static synchronized void addPing(long ref, long sentMillis) {
    pings.put(new Long(ref), new Long(sentMillis));
  }

  /**
   * Returns the milliseconds since the ping with this reference went out and forgets it, or -1 for
   * an unknown reference.
   */
  public static synchronized long getLag(long ref) {
    Long sent = (Long) pings.remove(new Long(ref));
    return sent == null ? -1 : System.currentTimeMillis() - sent.longValue();
  }
}
