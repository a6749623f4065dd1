package zirc.base;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class Utils {

  /**
   * Turns a DCC address, an IPv4 address as one unsigned 32-bit number, into an InetAddress.
   */
  public static InetAddress toInetAddress(long ip) {
    byte[] b = {(byte) (ip >> 24), (byte) (ip >> 16), (byte) (ip >> 8), (byte) ip};
    try {
      return InetAddress.getByAddress(b);
    }
    catch (UnknownHostException ex) {
      // four bytes are always a valid address
      throw new IllegalArgumentException(ex);
    }
  }
}
