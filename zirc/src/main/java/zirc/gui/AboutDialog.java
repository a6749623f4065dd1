/*
 * Builds a fixed-size modal-capable dialog with a bold title, a read-only wrapping text area and a
 * close button. The constructor lays these out, then calls setLanguage to fill the dialog title,
 * the text and the button label.
 */
package zirc.gui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * The About box: the program's name and version, a few words on it, and a button that closes it.
 * Its texts come from zircBundle, so setLanguage relabels it.
 */
public class AboutDialog extends JDialog {

  private JLabel jLabel_Titre = new JLabel("zIrc 0.6.5", SwingConstants.CENTER);
  private JTextArea jTextArea_Info = new JTextArea();
  private JButton jButton_Fermer = new JButton();

  public AboutDialog(MainFrame owner, boolean modal, Locale lang) {
    super(owner, modal);
    jLabel_Titre.setFont(new Font("Dialog", Font.BOLD, 20));
    jLabel_Titre.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
    jTextArea_Info.setEditable(false);
    // Unfocusable and transparent, so the text area reads like a label on the dialog background
    // instead of an input field.
    jTextArea_Info.setFocusable(false);
    jTextArea_Info.setOpaque(false);
    jTextArea_Info.setLineWrap(true);
    jTextArea_Info.setWrapStyleWord(true);
    jTextArea_Info.setBorder(BorderFactory.createEmptyBorder(5, 15, 5, 15));
    jButton_Fermer.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Only hides the dialog, so the same instance can be shown again later.
        setVisible(false);
      }
    });
    JPanel south = new JPanel();
    south.add(jButton_Fermer);
    getContentPane().add(jLabel_Titre, BorderLayout.NORTH);
    getContentPane().add(jTextArea_Info, BorderLayout.CENTER);
    getContentPane().add(south, BorderLayout.SOUTH);
    setSize(340, 200);
    setResizable(false);
    // Runs last because it sets texts on components created above. Each of the three keys must
    // exist in zircBundle for the locale, or getString throws MissingResourceException.
    setLanguage(lang);
  }

  public void setLanguage(Locale lang) {
    ResourceBundle messages = ResourceBundle.getBundle("zircBundle", lang);
    setTitle(messages.getString("smenuapropos"));
    jTextArea_Info.setText(messages.getString("aboutinfo"));
    jButton_Fermer.setText(messages.getString("aboutfermer"));
  }
}
