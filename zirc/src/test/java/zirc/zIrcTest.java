/*
 * Starts the program through its main method and checks the main window it opens, including its
 * title and the number of buttons in its toolbar.
 */
package zirc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Frame;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JToolBar;

import org.junit.jupiter.api.Test;

import zirc.gui.Gui;
import zirc.gui.MainFrame;

class zIrcTest {

  @Test
  void startOpensTheMainWindowWithItsToolbar() throws Exception {
    // Frames that exist before start-up are recorded, so a MainFrame left by earlier tests is not
    // mistaken for the new one.
    List<Frame> before = Arrays.asList(Frame.getFrames());
    zIrc.main(new String[0]);
    AtomicReference<MainFrame> shown = new AtomicReference<>();
    Gui.waitFor("the main window", () -> {
      for (Frame f : Frame.getFrames())
        if (f instanceof MainFrame && f.isShowing() && !before.contains(f))
          shown.set((MainFrame) f);
      return shown.get() != null;
    });
    JToolBar bar = Gui.get(shown.get(), "jToolBar2");
    int buttons = 0;
    // Only JButton children are counted, so other toolbar items do not change the expected 13.
    for (int i = 0; i < bar.getComponentCount(); i++)
      if (bar.getComponent(i) instanceof JButton)
        buttons++;
    assertEquals("zIrc 0.6.5", shown.get().getTitle());
    assertEquals(13, buttons);
    Gui.run(shown.get()::dispose);
  }
}
