package zirc.gui;

import java.util.Locale;

import javax.swing.JDialog;

/** SKELETON (compile only): filled by the build/resources issue. */
public class AboutDialog extends JDialog {
  public AboutDialog(MainFrame owner, boolean modal, Locale lang) {
    super(owner, modal);
  }
  public void setLanguage(Locale lang) {}
}
