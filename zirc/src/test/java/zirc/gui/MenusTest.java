package zirc.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.Test;

class MenusTest {

  @Test
  void windowsMenuStoresTheLayoutChoices() throws Exception {
    MainFrame f = Gui.frame();
    Gui.run(f.jRadioButton_Mosaique::doClick);
    assertTrue(Gui.read("fichiers/config.xml").contains("<fenetres>1</fenetres>"));
    Gui.run(f.jRadioButton_Default::doClick);
    assertTrue(Gui.read("fichiers/config.xml").contains("<fenetres>0</fenetres>"));
    Gui.run(f.jRadioButton_LoadDesk::doClick);
    boolean on = f.jRadioButton_LoadDesk.isSelected();
    assertTrue(Gui.read("fichiers/config.xml").contains("<chargebureau>" + (on ? "vrai" : "faux") + "</chargebureau>"));
    Gui.run(f.jRadioButton_LoadDesk::doClick);
    Gui.run(f.jMenuItem_SaveFrameConfig::doClick);
    assertTrue(Gui.read("fichiers/config.xml").contains("<bureau>"));
  }

  @Test
  void logMenuListsTheLogFolder() throws Exception {
    MainFrame f = Gui.frame();
    File log = new File(MainFrame.root, "log/127.0.0.1#zirc01012024.html");
    log.getParentFile().mkdirs();
    Files.write(log.toPath(), "<b>hi</b><br>".getBytes());
    Gui.run(() -> f.jButton_Log_actionPerformed(null));
    Gui.waitFor("the log menu", () -> f.jMenu_Log.isShowing());
    boolean listed = false;
    for (int i = 0; i < f.jMenu_Log.getComponentCount(); i++)
      listed |= log.getName().equals(((JMenuItem) f.jMenu_Log.getComponent(i)).getText());
    Gui.run(() -> f.jMenu_Log.setVisible(false));
    assertTrue(listed);
  }

  @Test
  void fileListViewerOpensATxtListIntoItsTree() throws Exception {
    MainFrame f = Gui.frame();
    FileListViewer fv = Gui.get(f, "fv");
    File list = new File("list.txt").getAbsoluteFile();
    Files.write(list.toPath(), ("==========\nC:\\share\\Bob\\music\n----------\n"
        + "song.mp3 ::INFO:: 3MB\nother.ogg ::INFO:: 2MB\n\n").getBytes());
    Gui.run(() -> f.jButton_ListView_actionPerformed(null));
    Gui.later(() -> fv.jButton2_actionPerformed(null));
    Gui.choose(list);
    JTree tree = Gui.get(fv, "jTree");
    Gui.waitFor("the list", () -> tree.getModel().getRoot().toString().equals("list.txt"));
    TreeModel m = tree.getModel();
    Object bob = m.getChild(m.getRoot(), 0), music = m.getChild(bob, 0);
    assertEquals("Bob/music/2", bob + "/" + music + "/" + m.getChildCount(music));
    assertEquals("song.mp3 ::INFO:: 3MB", m.getChild(music, 0).toString());
    Gui.run(fv::dispose);
  }

  @Test
  void paletteAndSmiliesWindowsToggle() throws Exception {
    MainFrame f = Gui.frame();
    javax.swing.JDialog colors = Gui.get(f, "colorFrm"), smilies = Gui.get(f, "sideFrame");
    javax.swing.JTable table = Gui.get(f, "table");
    Gui.run(((JButton) Gui.get(f, "jButton_color"))::doClick);
    Gui.run(((JButton) Gui.get(f, "jButton_smilies"))::doClick);
    Gui.waitFor("both windows", () -> colors.isShowing() && smilies.isShowing());
    // every cell of the 2 x 9 table is drawn
    assertEquals("2x9", table.getRowCount() + "x" + table.getColumnCount());
    Gui.run(() -> table.paint(new java.awt.image.BufferedImage(300, 80, 1).getGraphics()));
    // clicks on the palette: a foreground, a background, then a new colour
    StatusFrame st = Gui.edt(StatusFrame::new);
    zirc.base.IRCconnexion.setChatFrameWithFocus(st);
    Gui.run(() -> {
      st.getTextBox().setText("hi");
      for (int c : new int[] {4, 5, 6}) ((FontColorFrame) colors).reagit(c);
    });
    zirc.base.IRCconnexion.setChatFrameWithFocus(null);
    assertEquals("hi\u00034,5\u00036", st.getTextBox().getText());
    Gui.run(((JButton) Gui.get(f, "jButton_color"))::doClick);
    Gui.run(((JButton) Gui.get(f, "jButton_smilies"))::doClick);
    assertTrue(!colors.isVisible() && !smilies.isVisible());
  }
}
