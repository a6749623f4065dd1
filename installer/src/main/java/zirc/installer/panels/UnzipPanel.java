/*
 * Extracts the installer's archive into a destination folder on a background thread and logs each
 * step in a text area. The constructor opens the archive, builds the layout and calls unZip, whose
 * thread copies entries through writeFile and enables Finish when it is done. Entries tied to the
 * installer itself, and entries whose names contain a ".." segment, are not extracted. Where an
 * entry has a folder part and its file already exists, scripts.ini, servers.ini and fav.xml are
 * kept. An existing config.xml is merged by checkXmlConf, which uses the boolean tag fields so
 * that it adds only the settings the local file lacks.
 */
package zirc.installer.panels;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import zirc.installer.MainFrame;

public class UnzipPanel extends JPanel {
    /**
     * One flag per config tag, used by checkXmlConf. A flag is set when the local config.xml
     * already has a line with that opening tag, or once the archive's line for it has been
     * inserted, so each tag is added at most once. The flags are fields and are never reset here,
     * so they keep their values after the call.
     */
    boolean name = false;
    boolean email = false;
    boolean nick = false;
    boolean serveur = false;
    boolean ports = false;
    boolean onconnect = false;
    boolean son = false;

    boolean autodcc = false;
    boolean dccon = false;
    boolean dccfolder = false;
    boolean lang = false;
    boolean font = false;

    boolean sondccok = false;
    boolean sondccfailed = false;
    boolean sonprivmsg = false;
    boolean sondccchat = false;

    boolean fond = false;
    boolean fondactif = false;
    boolean taille = false;
    boolean taillesmilies = false;
    boolean poscolor = false;
    boolean tailleplayer = false;
    boolean fenetres = false;
    boolean chargebureau = false;
    boolean bureau = false;
    boolean jtree = false;

    /**
     * Entry names are appended to this by plain string concatenation, so it must end with a path
     * separator. For example, "C:\zirc" plus "sons/a.wav" gives "C:\zircsons/a.wav", a path beside
     * the folder rather than inside it.
     */
    String dir;
    ResourceBundle res;

    public UnzipPanel(MainFrame frame, String dest, ResourceBundle _res) {
        frm = frame;
        res = _res;
        dir = dest;
        try {
            // This runs before jbInit but after the field initializers, so jTextAreaFiles already
            // exists to receive the error line.
            zip = new ZipFile(MainFrame.archivePath());
        } catch (IOException ioe) {
            // zip stays null: unZip then has no entry to extract and enables Finish at once
            jTextAreaFiles.append("cannot open the archive: " + ioe.getMessage() + "\r\n");
        }
        try {
            jbInit();
            // Hiding and then showing the frame's content pane makes it lay out and repaint again.
            frm.getContentPane().setVisible(false);
            frm.getContentPane().setVisible(true);
            // unZip returns as soon as its thread starts, so the button text below is set while
            // extraction may still be running. The button stays disabled until that thread ends.
            unZip();
            jButtonFinish.setText(res.getString("btfin"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Adds the entries of the archived config that the local config lacks, then rewrites the local file
    void checkXmlConf(ArrayList archiveFile, File xmlFile) {
        // The current config lines, in order. All insertions are made on this list, and the list
        // is then written back over the file.
        ArrayList localFile = new ArrayList();

        try {
            BufferedReader bufin = new BufferedReader(new FileReader(xmlFile));
            String s;
            while ((s = bufin.readLine()) != null) {
                localFile.add(s);
            }
            bufin.close();
        } catch (IOException ioe) {
            // A read error is only printed, and the merge goes on with whatever lines were read.
            ioe.printStackTrace();
        }
        int genpos = 2;
        String line;

        // This scan records the index of the last line that contains <general> and which opening
        // tags are present. Matching uses the full bracketed tag, so "<taille>" does not match
        // "<taillesmilies>" and "<bureau>" does not match "<chargebureau>".
        for (int i = 0; i < localFile.size(); i++) {
            line = localFile.get(i).toString();
            if (line.indexOf("<general>") > -1) {
                genpos = i;
            }
            if (line.indexOf("<name>") > -1) {
                name = true;
            }
            if (line.indexOf("<email>") > -1) {
                email = true;
            }
            if (line.indexOf("<nick>") > -1) {
                nick = true;
            }
            if (line.indexOf("<serveur>") > -1) {
                serveur = true;
            }
            if (line.indexOf("<ports>") > -1) {
                ports = true;
            }
            if (line.indexOf("<onconnect>") > -1) {
                onconnect = true;
            }
            if (line.indexOf("<son>") > -1) {
                son = true;
            }
            if (line.indexOf("<autodcc>") > -1) {
                autodcc = true;
            }
            if (line.indexOf("<dccon>") > -1) {
                dccon = true;
            }
            if (line.indexOf("<dccfolder>") > -1) {
                dccfolder = true;
            }
            if (line.indexOf("<lang>") > -1) {
                lang = true;
            }
            if (line.indexOf("<font>") > -1) {
                font = true;
            }

            if (line.indexOf("<sondccok>") > -1) {
                sondccok = true;
            }
            if (line.indexOf("<sondccfailed>") > -1) {
                sondccfailed = true;
            }
            if (line.indexOf("<sonprivmsg>") > -1) {
                sonprivmsg = true;
            }
            if (line.indexOf("<sondccchat>") > -1) {
                sondccchat = true;
            }

            if (line.indexOf("<fond>") > -1) {
                fond = true;
            }
            if (line.indexOf("<fondactif>") > -1) {
                fondactif = true;
            }
            if (line.indexOf("<taille>") > -1) {
                taille = true;
            }
            if (line.indexOf("<taillesmilies>") > -1) {
                taillesmilies = true;
            }
            if (line.indexOf("<poscolor>") > -1) {
                poscolor = true;
            }
            if (line.indexOf("<tailleplayer>") > -1) {
                tailleplayer = true;
            }
            if (line.indexOf("<fenetres>") > -1) {
                fenetres = true;
            }
            if (line.indexOf("<chargebureau>") > -1) {
                chargebureau = true;
            }
            if (line.indexOf("<bureau>") > -1) {
                bureau = true;
            }
            if (line.indexOf("<jtree>") > -1) {
                jtree = true;
            }
        }
        // Entries from the archive go right after the <general> line; with no <general> line they
        // go at index 3 (default 2, plus one), or at the end of a shorter file. Each is inserted at
        // the same index, so later ones end up above earlier ones.
        genpos = Math.min(genpos + 1, localFile.size());

        // The inner index j is never used; the loop only repeats the same checks. Because each
        // flag is set on its first insertion, the repeats add nothing. With an empty local file
        // the inner loop never runs, so nothing is inserted.
        for (int i = 0; i < archiveFile.size(); i++) {
            line = archiveFile.get(i).toString();
            for (int j = 0; j < localFile.size(); j++) {

                if (name == false && line.indexOf("<name>") > -1) {
                    localFile.add(genpos, line);
                    name = true;
                }
                if (email == false && line.indexOf("<email>") > -1) {
                    localFile.add(genpos, line);
                    email = true;
                }
                if (nick == false && line.indexOf("<nick>") > -1) {
                    localFile.add(genpos, line);
                    nick = true;
                }
                if (serveur == false && line.indexOf("<serveur>") > -1) {
                    localFile.add(genpos, line);
                    serveur = true;
                }
                if (ports == false && line.indexOf("<ports>") > -1) {
                    localFile.add(genpos, line);
                    ports = true;
                }
                if (onconnect == false && line.indexOf("<onconnect>") > -1) {
                    localFile.add(genpos, line);
                    onconnect = true;
                }
                if (son == false && line.indexOf("<son>") > -1) {
                    localFile.add(genpos, line);
                    son = true;
                }

                if (autodcc == false && line.indexOf("<autodcc>") > -1) {
                    localFile.add(genpos, line);
                    autodcc = true;
                }
                if (dccon == false && line.indexOf("<dccon>") > -1) {
                    localFile.add(genpos, line);
                    dccon = true;
                }
                if (dccfolder == false && line.indexOf("<dccfolder>") > -1) {
                    localFile.add(genpos, line);
                    dccfolder = true;
                }
                if (lang == false && line.indexOf("<lang>") > -1) {
                    localFile.add(genpos, line);
                    lang = true;
                }
                if (font == false && line.indexOf("<font>") > -1) {
                    localFile.add(genpos, line);
                    font = true;
                }

                if (sondccok == false && line.indexOf("<sondccok>") > -1) {
                    localFile.add(genpos, line);
                    sondccok = true;
                }
                if (sondccfailed == false && line.indexOf("<sondccfailed>") > -1) {
                    localFile.add(genpos, line);
                    sondccfailed = true;
                }
                if (sonprivmsg == false && line.indexOf("<sonprivmsg>") > -1) {
                    localFile.add(genpos, line);
                    sonprivmsg = true;
                }
                if (sondccchat == false && line.indexOf("<sondccchat>") > -1) {
                    localFile.add(genpos, line);
                    sondccchat = true;
                }

                if (fond == false && line.indexOf("<fond>") > -1) {
                    localFile.add(genpos, line);
                    fond = true;
                }
                if (fondactif == false && line.indexOf("<fondactif>") > -1) {
                    localFile.add(genpos, line);
                    fondactif = true;
                }
                if (taille == false && line.indexOf("<taille>") > -1) {
                    localFile.add(genpos, line);
                    taille = true;
                }
                if (taillesmilies == false && line.indexOf("<taillesmilies>") > -1) {
                    localFile.add(genpos, line);
                    taillesmilies = true;
                }
                if (poscolor == false && line.indexOf("<poscolor>") > -1) {
                    localFile.add(genpos, line);
                    poscolor = true;
                }
                if (tailleplayer == false && line.indexOf("<tailleplayer>") > -1) {
                    localFile.add(genpos, line);
                    tailleplayer = true;
                }
                if (fenetres == false && line.indexOf("<fenetres>") > -1) {
                    localFile.add(genpos, line);
                    fenetres = true;
                }
                if (chargebureau == false && line.indexOf("<chargebureau>") > -1) {
                    localFile.add(genpos, line);
                    chargebureau = true;
                }
                if (bureau == false && line.indexOf("<bureau>") > -1) {
                    // The archive's <bureau> line goes in with a separate "</bureau>" line right
                    // after it, at genpos + 1.
                    localFile.add(genpos, line);
                    localFile.add(genpos + 1, "</bureau>");
                    bureau = true;
                }
                // The jtree block ignores genpos. The archive line goes at index 1, right after
                // the file's first line, and ten fixed lines follow at indices 2 to 11: one level0
                // line, eight level1 lines and the closing "</jtree> ". Everything that was at
                // index 1 or later moves down by eleven.
                if (jtree == false && line.indexOf("<jtree>") > -1) {
                    int pos = 2;
                    localFile.add(pos - 1, line);
                    localFile.add(pos++, "<level0>Options</level0> ");
                    localFile.add(pos++, "<level1>Utilisateur</level1> ");
                    localFile.add(pos++, "<level1>Serveurs</level1> ");
                    localFile.add(pos++, "<level1>Action direct</level1> ");
                    localFile.add(pos++, "<level1>Sons</level1> ");
                    localFile.add(pos++, "<level1>Messages</level1> ");
                    localFile.add(pos++, "<level1>Dcc</level1> ");
                    localFile.add(pos++, "<level1>Police</level1> ");
                    localFile.add(pos++, "<level1>Arriere plan</level1> ");
                    localFile.add(pos++, "</jtree> ");
                    jtree = true;
                }
            }
        }
        try {
            // Passing false to FileWriter truncates the file, so the list replaces the whole
            // config. Blank and whitespace-only lines are dropped, and each kept line ends with
            // the platform line separator.
            PrintWriter out = new PrintWriter(new FileWriter(xmlFile, false));
            for (int i = 0; i < localFile.size(); i++) {

                if (localFile.get(i).toString().trim().length() > 0)
                    out.println(localFile.get(i).toString());
            }
            out.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    MainFrame frm;
    BorderLayout borderLayout1 = new BorderLayout();
    ZipFile zip;
    JPanel jPanel1 = new JPanel();
    JButton jButtonFinish = new JButton();
    JLabel jLabel1 = new JLabel();
    JScrollPane jScrollPane1 = new JScrollPane();
    JTextArea jTextAreaFiles = new JTextArea();

    void jButtonFinish_actionPerformed(ActionEvent e) {
        // Within this class, Finish is enabled only at the end of the extraction thread, so this
        // close comes after every entry has been handled.
        frm.close();
    }

    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        // The button stays disabled until extraction ends. The constructor later replaces this
        // text with the btfin resource string.
        jButtonFinish.setEnabled(false);
        jButtonFinish.setText("Finish");
        jButtonFinish.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jButtonFinish_actionPerformed(e);
            }
        });

        jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 25));
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText("Installation");
        jPanel1.add(jButtonFinish, null);
        this.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(jTextAreaFiles, null);
        this.add(jLabel1, BorderLayout.NORTH);
        this.add(jPanel1, BorderLayout.SOUTH);
    }

    /**
     * Copy buffer shared by writeFile and the config.xml copy in unZip. Both run on the single
     * extraction thread, one entry at a time.
     */
    byte[] b = new byte[8092];

    void unZip() {
        // With no archive, the empty enumeration sends the thread straight to enabling Finish.
        Enumeration enumm = zip != null ? zip.entries() : Collections.emptyEnumeration();

        // Extraction runs on its own thread so that the constructor returns and the log can fill
        // up. Entries are processed in the archive's enumeration order.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (enumm.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) enumm.nextElement();
                    String chk = entry.getName();
                    // installer's own files are not extracted
                    if ((chk.indexOf("META") < 0 && chk.indexOf("zirc") < 0 && chk.indexOf("Install") < 0) && staysInDir(chk)) {
                        // The filter tests for the three words anywhere in the path,
                        // case-sensitively, so "a/META-x/b" is skipped like any other name that
                        // contains "META".
                        String rep = "";
                        String file = "";
                        File f;
                        try {

                            // This takes the folder part of the name, up to the last '/';
                            // "sons/a.wav" gives "sons". For a name with no '/', lastIndexOf
                            // returns -1 and substring throws StringIndexOutOfBoundsException,
                            // which sends top-level entries to the catch below.
                            rep = entry.getName()
                                    .substring(0, entry.getName().lastIndexOf("/"));

                            // mkdirs creates the whole folder chain, so the FileOutputStream in
                            // writeFile has a parent to write into.
                            f = new File(dir + rep);
                            f.mkdirs();

                            file += dir + entry.getName();
                            f = new File(file);
                            // Moving the caret to the end scrolls the log so the newest line stays
                            // in view.
                            jTextAreaFiles.setCaretPosition(jTextAreaFiles.getText().length());

                            if (f.exists()) {
                                // If these user files already exist, they are left untouched.
                                if (f.getName().equals("scripts.ini") || f.getName().equals("servers.ini") || f.getName().equals("fav.xml"))
                                    jTextAreaFiles.append("skipping " + f.getAbsolutePath() + "\r\n");
                                else if (f.getName().equals("config.xml")) {

                                    jTextAreaFiles.append("upgrading " + f.getAbsolutePath() + "\r\n");
                                    try {
                                    // The config entry is first copied to a temp file so that it
                                    // can be read back as text lines. The temp file is deleted
                                    // when the JVM exits.
                                    File tmp = File.createTempFile("config", "tmp");
                                        tmp.deleteOnExit();
                                        FileOutputStream out = new FileOutputStream(tmp);
                                        InputStream in = zip.getInputStream(entry);
                                        int nb = 0;
                                        ArrayList archiveFile = new ArrayList();

                                        while ((nb = in.read(b)) > 0) {
                                            out.write(b, 0, nb);
                                        }
                                        in.close();
                                        out.close();

                                        BufferedReader bufin = new BufferedReader(new FileReader(tmp));
                                        String s;
                                        while ((s = bufin.readLine()) != null) {
                                            archiveFile.add(s);
                                        }
                                        bufin.close();
                                        // The archive's config is used only as the source of
                                        // missing settings; the local file is rewritten in place
                                        // and the archive copy is not installed.
                                        checkXmlConf(archiveFile, f);
                                    }
                                    catch (IOException ioe) {
                                    }

                                }
                                else
                                    writeFile(f, entry);
                            }
                            else {
                                writeFile(f, entry);
                            }
                        } catch (StringIndexOutOfBoundsException ex) {
                            // file is still empty here, because the exception is thrown before it
                            // is set, so this builds dir plus the bare name. No folder is created
                            // and the existence checks are skipped, so a top-level entry is
                            // written even over an existing file.
                            file += dir + entry.getName();
                            f = new File(file);
                            writeFile(f, entry);
                        }
                    }
                }
                // This runs after the loop has gone through every entry, whether each one was
                // extracted, skipped or merged.
                jButtonFinish.setEnabled(true);
            }
        });
        t.start();
    }

    // An entry name must not climb out of the destination folder through ".." segments
    private static boolean staysInDir(String entryName) {
        // The split uses both '/' and '\' so either separator style is checked. "a/../b" has a
        // ".." segment and is rejected, while "a..b/c" passes, because only whole segments equal
        // to ".." count.
        String[] parts = entryName.split("[/\\\\]");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].equals("..")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Creates or truncates target and copies the entry's bytes into it. The parent folder must
     * already exist, and errors are printed, shown in the list and skipped.
     */
    void writeFile(File target, ZipEntry entry) {
        // Each file is logged before its copy starts, so any "cannot write" line appears right
        // after the matching "extracting" line.
        jTextAreaFiles.append("extracting " + target.getAbsolutePath() + "\r\n");
        jTextAreaFiles.setCaretPosition(jTextAreaFiles.getText().length());
        try {
            FileOutputStream out = new FileOutputStream(target.getAbsolutePath());
            InputStream in = zip.getInputStream(entry);
            int nb = 0;
            // read returns -1 at the end of the entry, which ends the loop. The shared buffer b is
            // reused for every file.
            while ((nb = in.read(b)) > 0) {
                out.write(b, 0, nb);
            }
            in.close();
            out.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            jTextAreaFiles.append("cannot write: " + ex.getMessage() + "\r\n");
        }

    }

}
