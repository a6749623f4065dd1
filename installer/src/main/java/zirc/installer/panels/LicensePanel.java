/*
 * Shows the license text and makes the user accept it before the installer goes on. The
 * constructor opens the installer archive named by MainFrame.archivePath() and copies its
 * "fichiers/gpl.txt" entry to a temporary file. It then reads that file line by line into a
 * read-only text area. The Accept and Reject boxes share a ButtonGroup, so only one is selected at
 * a time: Accept enables Next and Reject disables it. Next replaces this panel with an
 * InstallationFolderPanel, passing on the same resource bundle.
 */
package zirc.installer.panels;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ResourceBundle;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import zirc.installer.MainFrame;

/**
 * license panel
 */
public class LicensePanel
    extends JPanel {
    BorderLayout borderLayout1 = new BorderLayout();
    BorderLayout borderLayout2;
    ButtonGroup buttonGroup1;
    MainFrame frm;
    JButton jButtonCancel;
    JButton jButtonNext = new JButton();
    JCheckBox jCheckBoxAccept;
    JCheckBox jCheckBoxReject;
    JLabel jLabel1;
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2;
    JPanel jPanel3;
    JScrollPane jScrollPane1;
    JTextArea jTextAreaLicense;
    /**
     * Bundle loaded by LanguagePanel; it supplies the localized labels and is handed on to the
     * folder step.
     */
    ResourceBundle res;

    public LicensePanel(MainFrame _frm, ResourceBundle _res) {
        jButtonCancel = new JButton();
        jLabel1 = new JLabel();
        jPanel2 = new JPanel();
        jScrollPane1 = new JScrollPane();
        borderLayout2 = new BorderLayout();
        jPanel3 = new JPanel();
        jCheckBoxAccept = new JCheckBox();
        jCheckBoxReject = new JCheckBox();
        jTextAreaLicense = new JTextArea();
        buttonGroup1 = new ButtonGroup();
        frm = _frm;
        res = _res;
        try {
            // jbInit must run before the localized texts below, which overwrite its English
            // defaults.
            jbInit();
            frm.getContentPane().setVisible(false);
            frm.getContentPane().setVisible(true);
            // If the archive named by MainFrame.archivePath() cannot be opened, the outer catch
            // runs first. The labels keep their English defaults and the license text stays empty.
            ZipFile zip = new ZipFile(MainFrame.archivePath());
            // The entry path is relative to the archive root.
            ZipEntry entry = zip.getEntry("fichiers/gpl.txt");

            jCheckBoxAccept.setText(res.getString("licenseaccept"));
            jCheckBoxReject.setText(res.getString("licenserefuse"));
            jButtonCancel.setText(res.getString("btcancel"));
            jButtonNext.setText(res.getString("btnext"));

            try {
                // Copies in chunks of at most 8096 bytes until read returns -1 at end of stream.
                // For example, a 20,000-byte entry may come through as reads of 8096, 8096 and
                // 3808 bytes.
                byte[] b = new byte[8096];
                // The temp file gets prefix gpl and suffix txt, used as given with no dot added;
                // it is deleted once its text is in the area.
                File f = File.createTempFile("gpl", "txt");
                FileOutputStream out = new FileOutputStream(f);

                InputStream in = zip.getInputStream(entry);
                int nb = 0;
                while ( (nb = in.read(b)) > 0) {
                    out.write(b, 0, nb);
                }
                in.close();
                out.close();

                // FileReader decodes the text with the platform default charset.
                BufferedReader bufin = new BufferedReader(new FileReader(f));
                String line = "";
                while ( (line = bufin.readLine()) != null) {
                    // readLine strips line terminators, so each line is re-terminated with "\r\n"
                    // before being appended.
                    jTextAreaLicense.append(line + "\r\n");
                }
                bufin.close();
                f.delete();
            }
            catch (IOException ex) {
                // A failure while copying or reading leaves the text area with whatever was
                // appended so far; the archive is still closed below.
                ex.printStackTrace();
            }
            zip.close();

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    void jButtonCancel_actionPerformed(ActionEvent e) {
        frm.close();
    }

    void jButtonNext_actionPerformed(ActionEvent e) {
        // Swaps panels: removes this one from the content pane and adds the folder step in its
        // place.
        invalidate();
        frm.getContentPane().remove(this);
        frm.getContentPane().add(new InstallationFolderPanel(frm, res));
        validate();
    }

    void jCheckBoxAccept_actionPerformed(ActionEvent e) {
        // Only selection is acted on here; the ButtonGroup deselects Reject when Accept is chosen,
        // and the reverse.
        if (jCheckBoxAccept.isSelected()) {
            jButtonNext.setEnabled(true);
        }
    }

    void jCheckBoxReject_actionPerformed(ActionEvent e) {
        if (jCheckBoxReject.isSelected()) {
            jButtonNext.setEnabled(false);
        }
    }

    private void jbInit() throws Exception {
        // Next starts disabled, so the license must be accepted first.
        jButtonNext.setEnabled(false);
        jButtonNext.setText("Next");
        jButtonNext.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonNext_actionPerformed(e);
            }
        });
        this.setLayout(borderLayout1);
        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonCancel_actionPerformed(e);
            }
        });
        jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 25));
        jLabel1.setMaximumSize(new Dimension(34, 15));
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel1.setText("License");

        jPanel2.setLayout(borderLayout2);
        jCheckBoxAccept.setText("Accept");
        jCheckBoxAccept.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jCheckBoxAccept_actionPerformed(e);
            }
        });
        jCheckBoxReject.setText("Reject");
        jCheckBoxReject.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jCheckBoxReject_actionPerformed(e);
            }
        });
        jTextAreaLicense.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 10));
        jTextAreaLicense.setEditable(false);
        jTextAreaLicense.setLineWrap(true);
        jTextAreaLicense.setWrapStyleWord(true);
        jPanel1.add(jButtonNext, null);
        jPanel1.add(jButtonCancel, null);
        this.add(jPanel2, BorderLayout.CENTER);
        jPanel2.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(jTextAreaLicense, null);
        jPanel2.add(jPanel3, BorderLayout.SOUTH);
        jPanel3.add(jCheckBoxAccept, null);
        jPanel3.add(jCheckBoxReject, null);
        this.add(jLabel1, BorderLayout.NORTH);
        this.add(jPanel1, BorderLayout.SOUTH);
        // Grouping makes the two check boxes mutually exclusive, like radio buttons.
        buttonGroup1.add(jCheckBoxAccept);
        buttonGroup1.add(jCheckBoxReject);

    }
}
