package zirc.installer;

import javax.swing.JFrame;

/** SKELETON (compile only): filled by the installer issue. */
public class MainFrame extends JFrame {
  public void close() {}
  public static String installType() { return null; }
}
