package zirc.base;

/** SKELETON (compile only): filled by the build/resources issue. */
public class PlaySound {
  public static void playPrivmsgClip() {}
  public static void playDCCokClip() {}
  public static void playDCCfailedClip() {}
  public static void playDCCchatClip() {}
}
