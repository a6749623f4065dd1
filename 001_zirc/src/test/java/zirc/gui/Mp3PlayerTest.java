package zirc.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JList;
import javax.swing.JProgressBar;

import org.junit.jupiter.api.Test;

/** Needs a sound output: without a card, ALSA's null device (see the README). */
class Mp3PlayerTest {

  @Test
  void opensAnAuFileAndPlaysItToTheEnd() throws Exception {
    File au = new File("tone.au").getAbsoluteFile();
    AudioFormat format = new AudioFormat(8000, 16, 1, true, true);
    byte[] second = new byte[16000];
    for (int i = 0; i < second.length; i += 2)
      second[i] = (byte) (40 * Math.sin(i * Math.PI / 20));
    AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(second), format, 8000),
        AudioFileFormat.Type.AU, au);

    MainFrame f = Gui.frame();
    Mp3Player player = Gui.get(f, "player");
    Gui.run(() -> f.jButton_mp3_actionPerformed(null));
    Gui.later(() -> player.jButton_Open_actionPerformed(null));
    Gui.choose(au);
    JProgressBar bar = Gui.get(player, "jProgressBar");
    JList list = Gui.get(player, "jList");
    Gui.waitFor("the list", () -> list.getModel().getSize() == 1);
    Gui.run(player.jToggleButton_Play::doClick);
    // the play thread selects the track once the player runs, and ends after the last one
    Gui.waitFor("the end of the track", () -> "Stopped".equals(bar.getString())
        && !player.jToggleButton_Play.isSelected());
    assertEquals(0, list.getSelectedIndex());
    // a device that cannot be opened is reported in a message box instead
    for (java.awt.Window w : java.awt.Window.getWindows())
      assertFalse(w.isShowing() && Gui.find(w, javax.swing.JOptionPane.class) != null, "error shown");
    Gui.run(() -> player.setVisible(false));
  }
}
