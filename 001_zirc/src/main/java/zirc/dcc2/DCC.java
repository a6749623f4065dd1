package zirc.dcc2;

import zirc.gui.DCCtransfer;
import zirc.threads.rtp.AudioIn;
import zirc.threads.rtp.AudioOut;

/** SKELETON (compile only): filled by the DCC issue. */
public class DCC {
  public static int getDCCservPort() { return 0; }
  public static long getLongLocalIp() { return 0; }
  public static void addDCCoutFile(DCCtransfer t) {}
  public static void removeDCCoutFile(DCCtransfer t) {}
  public static void removeDCCinFile(DCCtransfer t) {}
  public static void removeDCCport(int port) {}
  public static void setAudioIn(AudioIn a) {}
  public static void setAudioOut(AudioOut a) {}
  public static void removeAudioIn() {}
  public static void removeAudioOut() {}
}
