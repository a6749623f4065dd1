/*
 * Checks the help button, a scheme-less link and the About box through the shared main window. The
 * browser test is skipped where Java's Desktop can browse, because the client then opens pages
 * without running xdg-open. Elsewhere a shell script stands in for xdg-open and appends each
 * address it gets to browser.txt.
 */
package zirc.gui;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Desktop;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import zirc.base.BrowserLauncher;

class HelpAboutTest {

  /** Surefire puts bin/ of the working directory first on PATH: xdg-open there notes what it gets. */
  @Test
  void helpPageAndLinksGoToTheBrowser() throws Exception {
    assumeFalse(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
    File got = new File("browser.txt").getAbsoluteFile();
    File browser = new File("bin/xdg-open");
    browser.getParentFile().mkdirs();
    Files.write(browser.toPath(), ("#!/bin/sh\necho \"$1\" >> " + got + "\n").getBytes());
    browser.setExecutable(true);
    MainFrame f = Gui.frame();
    Gui.run(((JButton) Gui.get(f, "jButton_help"))::doClick);
    Gui.waitFor("the help page", () -> got.exists());
    // The expected help page follows the window's language: the French index for "fr", the English
    // one otherwise.
    String page = new File(f.getLanguage().getLanguage().equals("fr") ? "help/fr/index.html" : "help/en/index.html")
        .getAbsoluteFile().toPath().toUri().toString();
    assertTrue(Gui.read(got.getPath()).startsWith(page + "\n"), Gui.read(got.getPath()));
    assertTrue(new File(page.substring(7)).isFile());

    // a link shown without its scheme
    new BrowserLauncher().launchBrowserForInternet("www.example.org");
    Gui.waitFor("the link", () -> {
      try {
        // A failed read counts as not yet, so the wait goes on until the script has written the
        // line.
        return Gui.read(got.getPath()).contains("http://www.example.org\n");
      } catch (Exception e) {
        return false;
      }
    });
  }

  @Test
  void aboutShowsTheVersion() throws Exception {
    MainFrame f = Gui.frame();
    AboutDialog about = Gui.get(f, "aboutDlg");
    // Posted with later because the About box is modal and the click returns only once it closes.
    Gui.later(f.jButton_Info::doClick);
    Gui.waitFor("the About box", about::isShowing);
    assertTrue(Gui.<JLabel>get(about, "jLabel_Titre").getText().equals("zIrc 0.6.5"));
    Gui.run(Gui.<JButton>get(about, "jButton_Fermer")::doClick);
    Gui.waitFor("the About box to close", () -> !about.isShowing());
  }
}
