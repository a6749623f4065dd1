/*
 * Lets the user pick the folder zIrc goes into, as one step of the installer's panel sequence. The
 * Choose button opens a directory chooser. A folder that already holds zIrc.jar is used as is, so
 * an existing installation gets updated; any other folder gets a "zirc" subfolder appended. The
 * resulting path is shown in the text field and Next is enabled. Next reads the path back from
 * that field, so edits the user makes there win over the chosen value. It makes sure the path ends
 * in '/' and replaces this panel with an UnzipPanel that receives the path and the same resource
 * bundle.
 */
package zirc.installer.panels;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import zirc.installer.MainFrame;

/**
 * folder panel
 */
public class InstallationFolderPanel
    extends JPanel {
    BorderLayout borderLayout1 = new BorderLayout();
    MainFrame frm;
    /**
     * Path built by the Choose handler, ending in a separator; Next overwrites it with the text
     * field's contents before passing it on.
     */
    String installFolder;
    JButton jButtonCancel;
    JButton jButtonChoose;
    JButton jButtonNext = new JButton();
    JLabel jLabel1;
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2;
    JTextArea jTextArea1;
    JTextField jTextFieldFolder;
    ResourceBundle messages;
    /**
     * Localized strings handed over by the previous panel and passed unchanged to UnzipPanel.
     */
    ResourceBundle res;

    public InstallationFolderPanel(MainFrame _frm, ResourceBundle _res) {
        jButtonCancel = new JButton();
        jLabel1 = new JLabel();
        jPanel2 = new JPanel();
        jTextArea1 = new JTextArea();
        jButtonChoose = new JButton();
        jTextFieldFolder = new JTextField();
        frm = _frm;
        res = _res;
        try {
            // jbInit must run first: it sets English defaults that the localized strings below
            // then overwrite. A key missing from the bundle makes getString throw and jumps to the
            // catch, leaving the remaining labels in English.
            jbInit();
            // Hiding then showing the frame's content pane makes Swing draw it again.
            frm.getContentPane().setVisible(false);
            frm.getContentPane().setVisible(true);
            jButtonCancel.setText(res.getString("btcancel"));
            jButtonNext.setText(res.getString("btnext"));

            jTextArea1.setText(res.getString("folderinfo"));
            jLabel1.setText(res.getString("foldertitre"));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    void jButtonCancel_actionPerformed(ActionEvent e) {
        frm.close();
    }

    void jButtonChoose_actionPerformed(ActionEvent e) {

        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            File dir = fc.getSelectedFile();
            boolean existing = false;
            // listFiles returns null rather than an empty array when the path is not a directory
            // that can be listed.
            File[] list = dir.listFiles();
            // a folder that does not exist yet has no previous installation
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    if (list[i].getName().equals("zIrc.jar")) {
                        existing = true;
                        break;
                    }
                }
            }
            // Only a file named exactly zIrc.jar counts as a previous installation, and then the
            // folder itself is the target. The field shows it without a trailing separator, which
            // Next appends as '/'.
            if (existing) {
                installFolder = dir.getAbsolutePath();
                jButtonNext.setEnabled(true);
                jTextFieldFolder.setText(installFolder);
                installFolder += System.getProperty("file.separator");
            }
            else {
                installFolder = dir.getAbsolutePath();
                jButtonNext.setEnabled(true);
                // Adds a separator unless the path already ends in one, as a filesystem root does.
                // With '/' as separator, "/opt" becomes "/opt/zirc/" while "/" becomes "/zirc/".
                if (installFolder.charAt(installFolder.length() - 1) != '\\' &&
                    installFolder.charAt(installFolder.length() - 1) != '/') {
                    installFolder += System.getProperty("file.separator");
                }
                installFolder = installFolder + "zirc" +
                    System.getProperty("file.separator");
                jTextFieldFolder.setText(installFolder);
            }

        }

    }

    void jButtonNext_actionPerformed(ActionEvent e) {
        // An emptied field names no folder: Next does nothing until one is chosen or typed.
        if (jTextFieldFolder.getText().length() == 0) {
            return;
        }
        // Swaps panels: removes this one from the frame's content pane and adds the unzip step in
        // its place.
        invalidate();
        frm.getContentPane().remove(this);
        installFolder = jTextFieldFolder.getText();
        // The check looks only for '/', so "/opt/zirc" becomes "/opt/zirc/" and a path ending in a
        // backslash also gets '/' appended.
        if (installFolder.charAt(installFolder.length() - 1) != '/') {
            installFolder += '/';
        }
        frm.getContentPane().add(new UnzipPanel(frm, installFolder, res));
        validate();

    }

    private void jbInit() throws Exception {
        // Next stays disabled until the Choose dialog is approved; typing in the field alone does
        // not enable it.
        jButtonNext.setEnabled(false);
        jButtonNext.setText("Next");
        jButtonNext.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonNext_actionPerformed(e);
            }
        });
        setLayout(borderLayout1);
        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonCancel_actionPerformed(e);
            }
        });
        jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 25));
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText("Folder");
        // With a null layout, the components in jPanel2 appear only at the fixed bounds set on
        // each of them.
        jPanel2.setLayout(null);
        jTextArea1.setOpaque(false);
        jTextArea1.setEditable(false);
        jTextArea1.setText(
            "Choose youre installation folder, if the folder contain a previous zIrc installation, the setup will update zIrc and keep youre settings");
        jTextArea1.setLineWrap(true);
        jTextArea1.setWrapStyleWord(true);
        jTextArea1.setBounds(new Rectangle(45, 15, 310, 77));
        jButtonChoose.setBounds(new Rectangle(38, 138, 37, 24));
        jButtonChoose.setText("jButton1");
        jButtonChoose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonChoose_actionPerformed(e);
            }
        });
        jTextFieldFolder.setText("");
        jTextFieldFolder.setBounds(new Rectangle(87, 138, 270, 24));
        jPanel1.add(jButtonNext, null);
        jPanel1.add(jButtonCancel, null);
        this.add(jPanel2, BorderLayout.CENTER);
        this.add(jLabel1, BorderLayout.NORTH);
        this.add(jPanel1, BorderLayout.SOUTH);
        jPanel2.add(jTextFieldFolder, null);
        jPanel2.add(jButtonChoose, null);
        jPanel2.add(jTextArea1, null);
    }

}
