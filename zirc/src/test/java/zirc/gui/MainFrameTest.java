/*
 * Checks how the main frame saves its settings to fichiers/config.xml: closing the window writes
 * the size and position, and a save that cannot write the file is reported on System.err.
 */
package zirc.gui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import zirc.xml.XmlConfig;

class MainFrameTest {

  /** The window listener's handler is called as is: the frame's own closing also ends the JVM. */
  @Test
  void closingSavesTheWindowSizeAndPlace() throws Exception {
    MainFrame f = Gui.frame();
    Gui.run(() -> {
      f.setBounds(31, 42, 810, 590);
      f.this_windowClosing(null);
    });
    // The bounds 31, 42, 810, 590 are stored as width*height;x*y.
    assertTrue(Gui.read("fichiers/config.xml").contains("<taille>810*590;31*42</taille>"));
  }

  @Test
  void aConfigThatCannotBeWrittenIsReported() throws Exception {
    XmlConfig xml = new XmlConfig();
    File file = new File("fichiers/config.xml");
    PrintStream err = System.err;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // A folder with the config file's name makes the write fail; the finally block removes it and
    // saves again, so later tests find a real config file.
    assertTrue(file.delete() && file.mkdir());
    try {
      System.setErr(new PrintStream(out, true));
      xml.saveXmlConfig();
    } finally {
      System.setErr(err);
      file.delete();
      xml.saveXmlConfig();
    }
    assertTrue(out.toString().contains("config.xml"), out.toString());
  }
}
