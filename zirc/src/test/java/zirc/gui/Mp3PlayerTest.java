package zirc.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JProgressBar;

import org.junit.jupiter.api.Test;

/**
 * Needs a sound output: without a card, ALSA's null device (see the README). There a track ends at
 * once, and the play thread moves on at the progress bar's first tick, a second later.
 */
class Mp3PlayerTest {

  @Test
  void opensAnAuFileAndPlaysItToTheEnd() throws Exception {
    File au = tone("tone.au");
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

  /** A player built with a file, before any player without one has loaded the settings. */
  @Test
  void playWhileAFilePlaysStartsNoSecondThreadAndClosingWorksWithoutSettings() throws Exception {
    File au = tone("tone.au");
    Field xml = Mp3Player.class.getDeclaredField("xml");
    xml.setAccessible(true);
    Object settings = xml.get(null);
    xml.set(null, null);
    try {
      Mp3Player p = Gui.edt(() -> new Mp3Player(au));
      Gui.run(() -> p.setVisible(true));
      Gui.run(p.jToggleButton_Play::doClick);
      assertEquals(1, playThreads(p));
      Gui.run(() -> p.dispatchEvent(new WindowEvent(p, WindowEvent.WINDOW_CLOSING)));
      assertFalse(p.isDisplayable());
    } finally {
      xml.set(null, settings);
    }
  }

  @Test
  void doubleClickNextAndANewListPlayTheTrackMeant() throws Exception {
    File a = tone("a.au"), b = tone("b.au"), c = tone("c.au");
    Gui.frame(); // loads the settings, as the program does before building its player
    Mp3Player p = Gui.edt(Mp3Player::new);
    Gui.run(() -> p.setVisible(true));
    JList<?> list = Gui.get(p, "jList");
    // the play thread selects each track it plays; the list's last item, double-clicked before
    // any thread exists, plays first
    open(p, a, b);
    doubleClick(p, list, 1);
    Gui.waitFor("a track", () -> list.getSelectedIndex() >= 0);
    assertEquals(1, list.getSelectedIndex());
    // once the list has ended, Next plays its first track; once stopped, a double click plays
    Gui.waitFor("the end of the list", () -> playThreads(p) == 0);
    Gui.run(p.jButton_Next::doClick);
    Gui.waitFor("the first track", () -> list.getSelectedIndex() == 0);
    Gui.run(p.jToggleButton_Stop::doClick);
    Gui.waitFor("the stop", () -> playThreads(p) == 0);
    int other = 1 - Gui.edt(list::getSelectedIndex);
    doubleClick(p, list, other);
    Gui.waitFor("the track double-clicked", () -> list.getSelectedIndex() == other);
    // a shorter list opened while a longer one plays: Next plays within the new one
    Gui.waitFor("the end of the list", () -> playThreads(p) == 0);
    open(p, a, b, c);
    Gui.run(p.jToggleButton_Play::doClick);
    Gui.waitFor("the first track", () -> list.getSelectedIndex() == 0);
    open(p, c);
    Gui.run(p.jButton_Next::doClick);
    Gui.waitFor("a track", () -> list.getSelectedIndex() >= 0);
    assertEquals(0, list.getSelectedIndex());
    Gui.run(p::dispose);
  }

  /** One second of a soft tone, in the tests' working folder. */
  private static File tone(String name) throws Exception {
    File au = new File(name).getAbsoluteFile();
    AudioFormat format = new AudioFormat(8000, 16, 1, true, true);
    byte[] second = new byte[16000];
    for (int i = 0; i < second.length; i += 2)
      second[i] = (byte) (40 * Math.sin(i * Math.PI / 20));
    AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(second), format, 8000),
        AudioFileFormat.Type.AU, au);
    return au;
  }

  private static void open(Mp3Player p, File... files) throws Exception {
    Gui.later(() -> p.jButton_Open_actionPerformed(null));
    JFileChooser ch = Gui.showing(JFileChooser.class);
    Gui.run(() -> {
      ch.setSelectedFiles(files);
      ch.approveSelection();
    });
    JList<?> list = Gui.get(p, "jList");
    Gui.waitFor("the list", () -> list.getModel().getSize() == files.length);
  }

  /** Double-clicks that item, then clears the list's selection for the play thread to set. */
  private static void doubleClick(Mp3Player p, JList<?> list, int item) throws Exception {
    Gui.run(() -> {
      list.setSelectedIndex(item);
      p.jList_mouseClicked(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
      list.clearSelection();
    });
  }

  /** The play threads of that player that are still alive. */
  private static int playThreads(Mp3Player p) {
    int n = 0;
    for (Thread t : Thread.getAllStackTraces().keySet())
      try {
        if (t instanceof Mp3Player.PlayFile && t.isAlive() && Gui.get(t, "player") == p)
          n++;
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    return n;
  }
}
