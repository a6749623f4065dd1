/*
 * Works the options dialog through its own buttons and handlers on the event thread, then reads
 * the files those handlers write. One test walks the settings tree and saves the quit message and
 * on-connect script. Another checks the DCC failure sound box and the nick prompt shown when the
 * nick field is empty. The last checks that a missing servers.ini leaves the server list in place
 * on a focus reload.
 */
package zirc.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.jupiter.api.Test;

class OptionDialogTest {

  @Test
  void treeShowsEachPanelAndSaveWritesConfigAndScripts() throws Exception {
    MainFrame f = Gui.frame();
    OptionDialog d = f.getOptionDlg();
    Gui.later(() -> f.jButton_options_actionPerformed(null));
    Gui.waitFor("the options", d::isShowing);
    JTree tree = Gui.get(d, "oTree");
    JPanel right = Gui.get(d, "jPanel1");
    Set<Component> panels = new HashSet<>();
    // Selecting each of the first 8 rows should put its own component first in the right-hand
    // panel, so 8 distinct entries in the set means no two rows share a panel.
    for (int row = 0; row < 8; row++) {
      int r = row;
      panels.add(Gui.edt(() -> {
        tree.setSelectionRow(r);
        return right.getComponent(0);
      }));
    }
    assertEquals(8, panels.size());

    // The nanosecond stamp makes the saved text unique to this run, so content left by an earlier
    // run cannot pass the checks.
    String stamp = Long.toString(System.nanoTime());
    JTextArea onConnect = Gui.get(d, "jtaOnConnect");
    Gui.run(() -> {
      d.jtQuitMSG.setText("bye " + stamp);
      onConnect.setText("join #c" + stamp);
      d.jbOptionDialogDefault.doClick();
    });
    // The quit message is expected as the first line of scripts.ini, ended by the platform's line
    // separator.
    assertTrue(Gui.read("fichiers/scripts.ini").startsWith("bye " + stamp + System.lineSeparator()));
    assertTrue(Gui.read("fichiers/config.xml").contains("<onconnect>join #c" + stamp + "</onconnect>"));
    Gui.run(((JButton) Gui.get(d, "jbOptionDialogOk"))::doClick);
    Gui.waitFor("the options to close", () -> !d.isShowing());
  }

  /** The error-sound box is saved as the others are; a nick answered at Save's prompt is also the one Connect uses. */
  @Test
  void failedSoundAndPromptedNickAreSaved() throws Exception {
    MainFrame f = Gui.frame();
    OptionDialog d = f.getOptionDlg();
    JCheckBox failed = Gui.get(d, "jCheckBox_DCCfailed");
    JTextField nick = Gui.get(d, "jtNick");
    Gui.run(() -> {
      // The box is set and then clicked, so it ends cleared, which is why the config should hold
      // faux.
      failed.setSelected(true);
      failed.doClick();
      nick.setText("");
      d.jtNick_keyReleased(null);
    });
    // Save is queued to run later because the prompt it opens blocks the event thread, which
    // leaves the test free to answer it.
    Gui.later(d.jbOptionDialogDefault::doClick);
    JOptionPane prompt = Gui.showing(JOptionPane.class);
    Gui.run(() -> { prompt.setInputValue("asked"); prompt.setValue(JOptionPane.OK_OPTION); });
    Gui.waitFor("the nick field", () -> "asked".equals(d.getUser_nick()));
    try {
      String conf = Gui.read("fichiers/config.xml");
      assertTrue(conf.contains("<sondccfailed>faux</sondccfailed>") && conf.contains("<nick>asked</nick>"), conf);
    } finally {
      Gui.run(() -> {
        failed.doClick();
        nick.setText("zircuser");
        d.jtNick_keyReleased(null);
        d.jbOptionDialogDefault.doClick();
      });
    }
  }

  /** Without servers.ini, the reload on focus keeps the servers already listed. */
  @Test
  void missingServersFileKeepsTheList() throws Exception {
    OptionDialog d = Gui.frame().getOptionDlg();
    Path ini = Paths.get("fichiers/servers.ini"), kept = Paths.get("fichiers/servers.ini.kept");
    Files.move(ini, kept);
    try {
      Gui.run(() -> d.this_windowGainedFocus(null));
      assertTrue(OptionDialog.getServerListModel().getSize() > 0);
    } finally {
      Files.move(kept, ini);
    }
  }
}
