package zirc;

import zirc.gui.MainFrame;

/**
 * Starts the client. Every file is read relative to the working directory, so it runs from the
 * folder that holds fichiers/ and help/.
 */
public class zIrc {

  public static void main(String[] args) {
    new MainFrame().setVisible(true);
  }
}
