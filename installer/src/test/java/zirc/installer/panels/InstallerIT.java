/*
 * The tests drive the installer's Swing wizard on the event thread and check what each step shows,
 * enables and writes. The helpers start, licence and folder build on one another, so a test
 * reaches a step by clicking through the earlier ones; unzip skips them by putting an UnzipPanel
 * straight into the frame. Every Swing call goes through onEdt, and waitFor polls state that
 * changes in the background. The field frm is shared by the helpers and disposed after each test.
 * Tests whose click ends the program run main in a child JVM.
 */
package zirc.installer.panels;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zirc.installer.MainFrame;

/**
 * The wizard step by step, run by failsafe on the built installer jar: that jar is the archive it unpacks.
 */
class InstallerIT {
  /**
   * Set by start, unzip or a test; shown() reads its content pane. Stays null when a test builds
   * no frame.
   */
  MainFrame frm;

  @AfterEach
  void dispose() throws Exception {
    // Skipped when the test built no frame; disposal happens on the event thread, like every other
    // Swing call here.
    if (frm != null) onEdt(() -> frm.dispose());
  }

  @Test
  void languageChangesTheTextsAndLeadsToTheLicence() throws Exception {
    LanguagePanel lp = start();
    assertFalse(lp.jButtonNext.isEnabled());
    // invokeAndWait returns only after the selection's listeners have run, so the assertions below
    // already see the French texts.
    onEdt(() -> lp.jComboBoxLanguage.setSelectedItem("Francais"));
    assertEquals("Annuler", lp.jButtonCancel.getText());
    assertEquals("Installation de zIrc", lp.jLabel1.getText());
    assertTrue(lp.jButtonNext.isEnabled());
    onEdt(() -> lp.jButtonNext.doClick());
    assertEquals("J'accepte", ((LicensePanel) shown()).jCheckBoxAccept.getText());
  }

  @Test
  void nextStaysOffUntilTheLicenceIsAccepted() throws Exception {
    LicensePanel lic = licence();
    assertTrue(lic.jTextAreaLicense.getText().indexOf("GNU General Public License") > -1);
    assertFalse(lic.jButtonNext.isEnabled());
    onEdt(() -> lic.jCheckBoxReject.doClick());
    assertFalse(lic.jButtonNext.isEnabled());
    onEdt(() -> lic.jCheckBoxAccept.doClick());
    assertTrue(lic.jButtonNext.isEnabled());
    onEdt(() -> lic.jCheckBoxReject.doClick());
    assertFalse(lic.jButtonNext.isEnabled());
    onEdt(() -> lic.jCheckBoxAccept.doClick());
    onEdt(() -> lic.jButtonNext.doClick());
    assertTrue(shown() instanceof InstallationFolderPanel);
  }

  /** an empty folder gets a zirc/ subfolder, a folder holding zIrc.jar is updated in place */
  @Test
  void folderChoiceNamesTheInstallFolder(@TempDir File tmp) throws Exception {
    InstallationFolderPanel fp = folder();
    choose(fp, tmp);
    // Example: an empty tmp of /tmp/x shows "/tmp/x/zirc/", with a trailing separator. Once
    // zIrc.jar exists, the same folder is shown as it is, with none.
    assertEquals(tmp.getAbsolutePath() + File.separator + "zirc" + File.separator, fp.jTextFieldFolder.getText());
    assertTrue(fp.jButtonNext.isEnabled());
    new File(tmp, "zIrc.jar").createNewFile();
    choose(fp, tmp);
    assertEquals(tmp.getAbsolutePath(), fp.jTextFieldFolder.getText());
    onEdt(() -> fp.jButtonNext.doClick());
    // Finish becomes enabled only when unpacking ends; the config file is checked after that.
    waitFor(() -> ((UnzipPanel) shown()).jButtonFinish.isEnabled());
    assertTrue(new File(tmp, "fichiers/config.xml").isFile());
  }

  @Test
  void unzipInstallsThenUpdatesKeepingTheUserFiles(@TempDir File tmp) throws Exception {
    String dest = tmp.getPath() + "/zirc/";
    onEdt(() -> frm = new MainFrame());
    unzip(dest);
    ZipFile jar = new ZipFile(MainFrame.archivePath());
    for (Enumeration e = jar.entries(); e.hasMoreElements();) {
      String name = ((ZipEntry) e.nextElement()).getName();
      // Entries whose names contain META, zirc or Install belong to the installer itself and must
      // not be unpacked; every other entry must arrive as a file. indexOf is case-sensitive, so
      // "zIrc.jar" counts as one to install.
      boolean own = name.indexOf("META") > -1 || name.indexOf("zirc") > -1 || name.indexOf("Install") > -1;
      assertEquals(!own, new File(dest, name).isFile(), name);
    }
    assertTrue(new File(dest, "zIrc.jar").isFile() && new File(dest, "jmf.properties").isFile());
    assertTrue(new File(dest, "fichiers/gpl.txt").isFile());

    // the user's own files, and a config.xml from an older version that lacks <fenetres>
    File conf = new File(dest, "fichiers/config.xml");
    String[] kept = {"servers.ini", "scripts.ini", "fav.xml"};
    for (int i = 0; i < kept.length; i++) Files.writeString(new File(dest, "fichiers/" + kept[i]).toPath(), "mine");
    Files.writeString(conf.toPath(), Files.readString(conf.toPath())
        .replace("<nick>zircuser</nick>", "<nick>myownnick</nick>").replaceAll("<fenetres>.*</fenetres>\\s*", ""));
    // Three bytes instead of the real jar, so the size check after the second unpack proves it was
    // overwritten.
    Files.writeString(new File(dest, "zIrc.jar").toPath(), "old");

    // A second unpack into the same folder plays an update over an existing install.
    unzip(dest);
    for (int i = 0; i < kept.length; i++) assertEquals("mine", Files.readString(new File(dest, "fichiers/" + kept[i]).toPath()));
    String merged = Files.readString(conf.toPath());
    assertTrue(merged.indexOf("<nick>myownnick</nick>") > -1 && merged.indexOf("zircuser") < 0, merged);
    assertTrue(merged.indexOf("<fenetres>0</fenetres>") > -1, merged);
    // Throws if the merged config is not well-formed XML.
    DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(conf);
    assertEquals(jar.getEntry("zIrc.jar").getSize(), new File(dest, "zIrc.jar").length());
    jar.close();
  }

  /** close() ends the program, so each try runs in a child JVM (main below) */
  @Test
  void cancelAtEachStepAndFinishEndTheInstaller(@TempDir File tmp) throws Exception {
    String[] steps = {"language", "licence", "folder", "finish"};
    for (int i = 0; i < steps.length; i++) {
      // Uses the same java and class path, and runs this class's main with the step name and the
      // temp folder.
      Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
          InstallerIT.class.getName(), steps[i], tmp.getPath()).inheritIO().start();
      boolean ended = p.waitFor(30, TimeUnit.SECONDS);
      // Kills a child still running after the wait, so it cannot outlive the test; ended is
      // asserted before exitValue is read.
      p.destroyForcibly();
      assertTrue(ended, steps[i] + " did not end the installer");
      assertEquals(0, p.exitValue(), steps[i]);
    }
    // Only the finish step unpacks into tmp, and it puts the files directly there.
    assertTrue(new File(tmp, "zIrc.jar").isFile());
  }

  /** started from its classes folder, the installer has no archive to open: the list says so and Finish still ends it */
  @Test
  void finishEndsTheInstallerWhenTheArchiveCannotBeOpened(@TempDir File tmp) throws Exception {
    String jar = MainFrame.archivePath();
    File out = new File(tmp, "out.txt");
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
        System.getProperty("java.class.path").replace(jar, new File(new File(jar).getParent(), "classes").getPath()),
        InstallerIT.class.getName(), "finish", tmp.getPath()).redirectOutput(out).redirectError(ProcessBuilder.Redirect.INHERIT)
        .start();
    boolean ended = p.waitFor(30, TimeUnit.SECONDS);
    p.destroyForcibly();
    assertTrue(ended && p.exitValue() == 0, "Finish did not end the installer");
    // The child prints the file list first, so the output must begin with the error text.
    assertTrue(Files.readString(out.toPath()).startsWith("cannot open the archive: "), Files.readString(out.toPath()));
  }

  /** child JVM: goes to the step, then presses its Cancel (or Finish once the files are unpacked, after printing their list) */
  public static void main(String[] args) throws Exception {
    // Built without JUnit, so frm starts null and no @TempDir or @AfterEach applies.
    InstallerIT t = new InstallerIT();
    JButton b;
    if (args[0].equals("language")) b = t.start().jButtonCancel;
    else if (args[0].equals("licence")) b = t.licence().jButtonCancel;
    else if (args[0].equals("folder")) b = t.folder().jButtonCancel;
    else {
      onEdt(() -> t.frm = new MainFrame());
      UnzipPanel up = t.unzip(args[1] + "/");
      System.out.print(up.jTextAreaFiles.getText());
      b = up.jButtonFinish;
    }
    // Pressing Cancel or Finish is expected to end this JVM.
    onEdt(() -> b.doClick());
  }

  LanguagePanel start() throws Exception {
    // The frame is created and shown in one event-thread task, so shown() then finds the language
    // panel.
    onEdt(() -> {
      frm = new MainFrame();
      frm.setVisible(true);
    });
    return (LanguagePanel) shown();
  }

  LicensePanel licence() throws Exception {
    LanguagePanel lp = start();
    onEdt(() -> lp.jComboBoxLanguage.setSelectedItem("English"));
    onEdt(() -> lp.jButtonNext.doClick());
    return (LicensePanel) shown();
  }

  InstallationFolderPanel folder() throws Exception {
    LicensePanel lic = licence();
    onEdt(() -> lic.jCheckBoxAccept.doClick());
    onEdt(() -> lic.jButtonNext.doClick());
    return (InstallationFolderPanel) shown();
  }

  UnzipPanel unzip(String dest) throws Exception {
    // A one-element array lets the event-thread lambda hand the new panel back to this thread.
    UnzipPanel[] up = new UnzipPanel[1];
    onEdt(() -> {
      // The old panel is removed first, so shown() and index 0 find the UnzipPanel.
      frm.getContentPane().removeAll();
      frm.getContentPane().add(up[0] = new UnzipPanel(frm, dest, ResourceBundle.getBundle("Install", Locale.US)));
    });
    waitFor(() -> up[0].jButtonFinish.isEnabled());
    return up[0];
  }

  /** presses the folder button and picks dir in the file chooser it opens */
  void choose(InstallationFolderPanel fp, File dir) throws Exception {
    // Cleared so that the wait at the end can tell when the chosen folder arrives.
    onEdt(() -> fp.jTextFieldFolder.setText(""));
    // invokeLater rather than invokeAndWait: the click opens a modal chooser that blocks its event
    // task until it closes, so waiting on it would hang.
    SwingUtilities.invokeLater(() -> fp.jButtonChoose.doClick());
    JFileChooser[] fc = new JFileChooser[1];
    waitFor(() -> {
      Window[] w = Window.getWindows();
      for (int i = 0; i < w.length; i++) {
        // Scans every window for a showing dialog whose first content component is a JFileChooser,
        // which is how JFileChooser builds its dialog.
        if (w[i].isShowing() && w[i] instanceof JDialog && ((JDialog) w[i]).getContentPane().getComponent(0) instanceof JFileChooser) {
          fc[0] = (JFileChooser) ((JDialog) w[i]).getContentPane().getComponent(0);
        }
      }
      return fc[0] != null;
    });
    onEdt(() -> {
      fc[0].setSelectedFile(dir);
      fc[0].approveSelection();
    });
    waitFor(() -> fp.jTextFieldFolder.getText().length() > 0);
  }

  /**
   * The wizard keeps exactly one panel, at index 0 of the content pane.
   */
  JPanel shown() {
    return (JPanel) frm.getContentPane().getComponent(0);
  }

  static void onEdt(Runnable r) throws Exception {
    // invokeAndWait throws when called from the event thread itself, so callers must run on the
    // test or main thread.
    SwingUtilities.invokeAndWait(r);
  }

  static void waitFor(BooleanSupplier done) throws InterruptedException {
    // Polls every 50 ms and fails after 20 seconds; done is read from this thread, not the event
    // thread.
    long end = System.currentTimeMillis() + 20000;
    while (!done.getAsBoolean()) {
      assertTrue(System.currentTimeMillis() < end, "timed out");
      Thread.sleep(50);
    }
  }
}
