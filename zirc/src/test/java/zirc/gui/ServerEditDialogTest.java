/*
 * Adds, renames and deletes servers through the server editor's handlers, then checks servers.ini,
 * the favourites store and the options dialog's server list. Each test builds a host from
 * System.nanoTime under .invalid, so its lines can be found in files that other tests share. Each
 * test also deletes that server at the end.
 */
package zirc.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import zirc.base.Server;
import zirc.xml.XmlFav;

class ServerEditDialogTest {

  @Test
  void newSaveAndDeleteRewriteServersIni() throws Exception {
    OptionDialog d = Gui.frame().getOptionDlg();
    ServerEditDialog e = d.eDialog;
    Gui.run(() -> d.jbOptionDialogEdit_actionPerformed(null));
    Gui.waitFor("the server editor", e::isShowing);
    JComboBox name = Gui.get(e, "jcName");
    JTextField server = Gui.get(e, "jtServer"), adress = Gui.get(e, "jtAdress"), port = Gui.get(e, "jtPort");
    String host = "h" + System.nanoTime() + ".invalid";
    Gui.run(() -> {
      e.jbNewServer_actionPerformed(null);
      name.setSelectedItem("Net");
      server.setText("Net server");
      adress.setText(host);
      // The port range is kept as typed, because servers.ini stores each server as
      // network:server:address:ports.
      port.setText("6665-6669");
      e.jbSaveServer_actionPerformed(null);
    });
    assertTrue(Gui.read("fichiers/servers.ini").contains("Net:Net server:" + host + ":6665-6669"));

    // the favourites stored under this server go with it
    String key = new Server("Net", "Net server", host, "6665-6669").toString();
    // A favourite keyed by the Server's string form is added here, so the delete below can be seen
    // to remove it from the favourites too.
    new XmlFav().addFavServer(key);
    Gui.run(() -> {
      for (int i = 0; i < name.getItemCount(); i++)
        if (((Server) name.getItemAt(i)).getAdress().equals(host))
          name.setSelectedIndex(i);
      e.jbDeleteServer_actionPerformed(null);
      e.setVisible(false);
    });
    assertFalse(Gui.read("fichiers/servers.ini").contains(host));
    assertEquals(0, new XmlFav().getFavServers().stream().filter(s -> s.toString().contains(host)).count());
  }

  /** A typed network name renames the server of that address; an empty field is saved and read back. */
  @Test
  void typedNameRenamesAndEmptyFieldReloads() throws Exception {
    OptionDialog d = Gui.frame().getOptionDlg();
    ServerEditDialog e = d.eDialog;
    JComboBox name = Gui.get(e, "jcName");
    JTextField server = Gui.get(e, "jtServer"), adress = Gui.get(e, "jtAdress"), port = Gui.get(e, "jtPort");
    String host = "h" + System.nanoTime() + ".invalid";
    Gui.run(() -> {
      e.loadList();
      e.jbNewServer_actionPerformed(null);
      // Saving the same address twice, first under Net and then under Net2, should leave a single
      // line under Net2; the empty server field shows as two adjacent colons.
      for (String net : new String[] {"Net", "Net2"}) {
        name.setSelectedItem(net);
        server.setText("");
        adress.setText(host);
        port.setText("6667");
        e.jbSaveServer_actionPerformed(null);
      }
      // The focus handler reloads servers.ini into the options dialog's list, which is why the
      // host should then appear in that model.
      d.this_windowGainedFocus(null);
    });
    String ini = Gui.read("fichiers/servers.ini");
    assertTrue(ini.contains("Net2::" + host + ":6667") && !ini.contains("Net::" + host), ini);
    assertTrue(OptionDialog.getServerListModel().toString().contains(host));
    Gui.run(() -> {
      for (int i = 0; i < name.getItemCount(); i++)
        if (((Server) name.getItemAt(i)).getAdress().equals(host))
          name.setSelectedIndex(i);
      e.jbDeleteServer_actionPerformed(null);
    });
  }
}
