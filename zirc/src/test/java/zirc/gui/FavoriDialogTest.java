/*
 * Drives the favourites dialog and its XML store, checking that each change lands both in
 * fichiers/fav.xml and in the main window's favourites menu. The first test works on the shared
 * main window: a server string is dropped into the dialog's list, a channel is added to it and
 * then deleted with the Delete key. The second uses XmlFav alone, starting with no file on disk.
 * The third swaps OptionDialog's static server list by reflection, builds a fresh dialog and
 * restores the list in a finally block so later tests on the shared window see the original
 * servers.
 */
package zirc.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import zirc.base.Server;
import zirc.xml.XmlFav;

class FavoriDialogTest {

  @Test
  void dropAServerAddAChannelDeleteIt() throws Exception {
    MainFrame f = Gui.frame();
    FavoriDialog fav = Gui.get(f, "favDLG");
    // Posted with later rather than run because the dialog is modal: the action returns only once
    // it closes, so waiting on it here would block the test.
    Gui.later(() -> f.jMenuItem_EditerFavoris_actionPerformed(null));
    Gui.waitFor("the favourites", fav::isShowing);
    JList favServers = Gui.get(fav, "jList_FavServer"), chans = Gui.get(fav, "jList_Chan");
    JTextField chanField = Gui.get(fav, "jTextField_Chan");
    JButton add = Gui.get(fav, "jButton_Ajout");
    String server = ((zirc.base.Server[]) Gui.get(fav, "serverList"))[0].toString();
    String chan = "#c" + System.nanoTime();

    // a server dragged from the left list arrives as its text
    DropTarget target = favServers.getDropTarget();
    // The anonymous event hands back the server's text as a StringSelection, so the list's own
    // drop handler runs as if the server had been dragged in from the left list.
    Gui.run(() -> target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(5, 5),
        DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
      public Transferable getTransferable() {
        return new StringSelection(server);
      }
    }));
    Gui.run(() -> {
      // The dropped server is appended at the end of the model, so the last index selects it
      // before the channel is typed and added.
      favServers.setSelectedIndex(favServers.getModel().getSize() - 1);
      chanField.setText(chan);
      add.doClick();
    });
    String xml = Gui.read("fichiers/fav.xml");
    // Both the server's nom attribute and the chan element must be in the file, which shows the
    // add was written straight to disk.
    assertTrue(xml.contains("nom=\"" + server + "\"") && xml.contains("<chan>" + chan + "</chan>"), xml);
    assertTrue(inMenu(f, chan));

    Gui.run(() -> {
      chans.setSelectedValue(chan, false);
      fav.jList_Chan_keyPressed(new KeyEvent(chans, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
      fav.setVisible(false);
    });
    assertFalse(Gui.read("fichiers/fav.xml").contains(chan));
    assertFalse(inMenu(f, chan));
  }

  @Test
  void missingFileReadsAsNoFavouriteAndTheFirstChangeWritesIt() throws Exception {
    // Deleting the file first makes XmlFav start with no favourites. Building a second XmlFav
    // rereads the file, which proves addChan created and wrote it.
    new File("fichiers/fav.xml").delete();
    XmlFav fav = new XmlFav();
    assertTrue(fav.getFavServers().isEmpty());
    fav.addChan("Net : host: srv", "NICK bob;#java");
    assertEquals("[[Net : host: srv, NICK bob;#java]]", new XmlFav().getFavServers().toString());
  }

  @Test
  void deleteTakesOnlyTheSelectedServerAndItsOwnMenuItems() throws Exception {
    MainFrame f = Gui.frame();
    // Server a gets two entries and b shares the channel name #same with a, so the delete must
    // tell entries apart by server, not by channel text.
    Server a = new Server("A", "a", "a.invalid", "6667"), b = new Server("B", "b", "b.invalid", "6667");
    java.lang.reflect.Field list = OptionDialog.class.getDeclaredField("list");
    list.setAccessible(true);
    Object old = list.get(null);
    list.set(null, new Server[] {a, b});
    try {
      new File("fichiers/fav.xml").delete();
      XmlFav xml = new XmlFav();
      xml.addChan(a.toString(), "#same");
      xml.addChan(a.toString(), "NICK bob;#cmd");
      xml.addChan(b.toString(), "#same");
      FavoriDialog fav = Gui.edt(() -> new FavoriDialog(f));
      JList servers = Gui.get(fav, "jList_FavServer"), chans = Gui.get(fav, "jList_Chan");
      // Delete with no server selected removes nothing
      Gui.run(() -> fav.jList_FavServer_keyPressed(delete(servers)));
      assertEquals(2, new XmlFav().getFavServers().size());
      Gui.run(() -> {
        servers.setSelectedValue(a, false);
        fav.jList_FavServer_keyPressed(delete(servers));
      });
      assertEquals("[[" + b + ", #same]]", new XmlFav().getFavServers().toString());
      assertFalse(inMenu(f, "#cmd"));
      // Menu items for the same channel name differ only in their tool tip, "server channel", so
      // b's #same item must stay while a's is gone.
      assertTrue(Arrays.stream(f.getMenuFav().getComponents()).anyMatch(c -> c instanceof JMenuItem
          && (b + " #same").equals(((JMenuItem) c).getToolTipText())));
      assertFalse(Arrays.stream(f.getMenuFav().getComponents()).anyMatch(c -> c instanceof JMenuItem
          && (a + " #same").equals(((JMenuItem) c).getToolTipText())));
      // dropped back, the server has no channel left
      Gui.run(() -> {
        ((DefaultListModel) servers.getModel()).addElement(a.toString());
        // Adding a's text back and selecting it must show an empty channel list, since its
        // channels were removed along with it.
        servers.setSelectedIndex(servers.getModel().getSize() - 1);
      });
      assertEquals(0, chans.getModel().getSize());
    } finally {
      list.set(null, old);
    }
  }

  private static KeyEvent delete(JList l) {
    return new KeyEvent(l, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED);
  }

  /**
   * Matches on the item's visible text only, so any server's item with that channel name counts.
   */
  private static boolean inMenu(MainFrame f, String chan) {
    return Arrays.stream(f.getMenuFav().getComponents())
        .anyMatch(c -> c instanceof JMenuItem && chan.equals(((JMenuItem) c).getText()));
  }
}
