/*
 * Clicks the main frame's language radio buttons on the event thread and checks that text in
 * several windows follows: the option tree's first node, the About and favourites titles, the
 * player's loop box and the list viewer's button. Switching back to French is checked on the same
 * tree and About dialog, so the tree model is relabelled in place.
 */
package zirc.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTree;

import org.junit.jupiter.api.Test;

class LanguageTest {

  @Test
  void englishRelabelsTheWindowsAndFrenchComesBack() throws Exception {
    MainFrame f = Gui.frame();
    JTree tree = Gui.get(f.getOptionDlg(), "oTree");
    Gui.run(f.jRadioButtonAnglais::doClick);
    assertEquals("English", f.jRadioButtonAnglais.getText());
    assertEquals("Languages", f.jButton_Langue.getToolTipText());
    assertEquals("User", tree.getModel().getChild(tree.getModel().getRoot(), 0).toString());
    assertEquals("About", ((AboutDialog) Gui.get(f, "aboutDlg")).getTitle());
    assertEquals("Favourites", ((FavoriDialog) Gui.get(f, "favDLG")).getTitle());
    assertEquals("Loop", ((JCheckBox) Gui.get(Gui.get(f, "player"), "jCheckBox_Loop")).getText());
    // The file list viewer is opened so that its button can be read, then disposed so it does not
    // stay open through the French half.
    Gui.run(() -> f.jButton_ListView_actionPerformed(null));
    assertEquals("Open list", ((JButton) Gui.get(Gui.get(f, "fv"), "jButton2")).getText());
    Gui.run(((FileListViewer) Gui.get(f, "fv"))::dispose);

    Gui.run(f.jRadioButtonFrancais::doClick);
    assertEquals("Utilisateur", tree.getModel().getChild(tree.getModel().getRoot(), 0).toString());
    assertEquals("A propos", ((AboutDialog) Gui.get(f, "aboutDlg")).getTitle());
  }
}
