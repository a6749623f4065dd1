package zirc.installer;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

import javax.swing.JFrame;

import zirc.installer.panels.LanguagePanel;

/**
 * fenetre de l'installeur : chaque panneau de l'assistant y prend la place du precedent
 */
public class MainFrame extends JFrame {

  public MainFrame() {
    super("zIrc");
    setDefaultCloseOperation(EXIT_ON_CLOSE);
    setSize(420, 340);
    setLocationRelativeTo(null);
    getContentPane().add(new LanguagePanel(this));
  }

  /** Cancel ou Finish : l'installeur se termine */
  public void close() {
    dispose();
    System.exit(0);
  }

  /** l'archive a installer : le jar de l'installeur lui-meme (ses propres fichiers sont ignores) */
  public static String archivePath() throws IOException {
    try {
      return new File(MainFrame.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    }
    catch (URISyntaxException e) {
      throw new IOException(e.getMessage());
    }
  }

  public static void main(String[] args) {
    new MainFrame().setVisible(true);
  }
}
