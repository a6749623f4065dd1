/*
 * Offers the installer's first choice, the language, and loads the matching localized strings.
 * Picking an entry in the combo box builds a Locale, loads the "Install" resource bundle for it,
 * relabels the texts on the panel and enables Next. Next clears the frame's content pane and shows
 * a LicensePanel, handing it the loaded bundle. Because Next stays disabled until a language is
 * picked, that bundle has been loaded by the time Next can be clicked.
 */
package zirc.installer.panels;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import zirc.installer.MainFrame;

/**
 * panel for language selection
 */
public class LanguagePanel
    extends JPanel {
    BorderLayout borderLayout1 = new BorderLayout();
    DefaultComboBoxModel cm;
    Locale curLocale;
    MainFrame frm;
    JButton jButtonCancel;
    JButton jButtonNext;
    JComboBox jComboBoxLanguage;
    JLabel jLabel1;
    JLabel jLabel2;
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2;
    JTextArea jTextArea1;
    /**
     * Display name of the selected entry, empty until the first selection.
     */
    String lang;

    /**
     * Null until a language is picked; this is the bundle passed to LicensePanel.
     */
    ResourceBundle res;

    public LanguagePanel(MainFrame _frm) {
        jButtonNext = new JButton();
        jButtonCancel = new JButton();
        jLabel1 = new JLabel();
        jPanel2 = new JPanel();
        jComboBoxLanguage = new JComboBox();
        cm = new DefaultComboBoxModel();
        jLabel2 = new JLabel();
        lang = "";
        jTextArea1 = new JTextArea();
        frm = _frm;
        try {
            jbInit();

            // Only "English" is matched by its text in the combo handler; any other entry maps to
            // French.
            cm.addElement("English");
            cm.addElement("Francais");
            jComboBoxLanguage.setModel(cm);
            // Index -1 leaves nothing selected, so the user must pick a language explicitly; the
            // combo handler ignores events at this index.
            jComboBoxLanguage.setSelectedIndex(-1);

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    void jButtonCancel_actionPerformed(ActionEvent e) {
        frm.close();
    }

    void jButtonNext_actionPerformed(ActionEvent e) {
        validate();
        // Unlike the later panels, which remove only themselves, this clears everything in the
        // content pane before adding the license step.
        frm.getContentPane().removeAll();
        frm.getContentPane().add(new LicensePanel(frm, res));
        invalidate();
    }

    void jComboBoxLanguage_actionPerformed(ActionEvent e) {
        // Guards against index -1, the state set in the constructor, where getSelectedItem would
        // return null.
        if (jComboBoxLanguage.getSelectedIndex() > -1) {
            lang = jComboBoxLanguage.getSelectedItem().toString();
            String language = "";
            String country = "";
            // Any entry other than "English" falls through to French. For example, "Francais"
            // gives Locale fr_FR, and getBundle then tries Install_fr_FR, then Install_fr and so
            // on, following its usual fallback.
            if (lang.equals("English")) {
                language = new String("en");
                country = new String("US");
            }
            else {
                language = new String("fr");
                country = new String("FR");
            }

            curLocale = new Locale(language, country);
            res = ResourceBundle.getBundle("Install", curLocale);
            jButtonCancel.setText(res.getString("btcancel"));
            jButtonNext.setText(res.getString("btnext"));
            jLabel1.setText(res.getString("ltitre"));
            jLabel2.setText(res.getString("lglabel"));
            jTextArea1.setText(res.getString("linfo"));
            // Enabled only after res is set above, so Next never passes a null bundle on.
            jButtonNext.setEnabled(true);
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        // Next starts disabled; only the combo handler enables it.
        jButtonNext.setEnabled(false);
        jButtonNext.setText("Next");
        jButtonNext.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonNext_actionPerformed(e);
            }
        });
        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonCancel_actionPerformed(e);
            }
        });
        jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 25));
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText("zIrc setup");

        // Null layout: the label, combo box and text area sit at the fixed bounds given to each.
        jPanel2.setLayout(null);
        jComboBoxLanguage.setBounds(new Rectangle(130, 167, 141, 21));
        jComboBoxLanguage.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jComboBoxLanguage_actionPerformed(e);
            }
        });
        jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel2.setText("Select your language");
        jLabel2.setBounds(new Rectangle(127, 139, 146, 21));
        jTextArea1.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        jTextArea1.setOpaque(false);
        jTextArea1.setEditable(false);
        jTextArea1.setLineWrap(true);
        jTextArea1.setTabSize(8);
        jTextArea1.setWrapStyleWord(true);
        jTextArea1.setBounds(new Rectangle(84, 25, 232, 104));
        this.add(jPanel1, BorderLayout.SOUTH);
        jPanel1.add(jButtonNext, null);
        jPanel1.add(jButtonCancel, null);
        this.add(jLabel1, BorderLayout.NORTH);
        this.add(jPanel2, BorderLayout.CENTER);
        jPanel2.add(jComboBoxLanguage, null);
        jPanel2.add(jLabel2, null);
        jPanel2.add(jTextArea1, null);
    }
}
