package zirc.gui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MainFrameTest {

  /** The window listener's handler is called as is: the frame's own closing also ends the JVM. */
  @Test
  void closingSavesTheWindowSizeAndPlace() throws Exception {
    MainFrame f = Gui.frame();
    Gui.run(() -> {
      f.setBounds(31, 42, 810, 590);
      f.this_windowClosing(null);
    });
    assertTrue(Gui.read("fichiers/config.xml").contains("<taille>810*590;31*42</taille>"));
  }
}
