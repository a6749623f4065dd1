/*
 * Shows the channel listing of one IRC connection and lets the user join a channel from it. Lines
 * arrive one at a time through addChan, which appends them to the list model and counts them until
 * the "END" marker sorts the model and puts the server name and count in the title. Selecting an
 * entry copies its first word into the text field, and the join button sends a join command for
 * that field, adding "#" when it is missing. Cancelling or closing resets the title, empties the
 * model and zeroes the count, so a later listing starts from nothing.
 */
package zirc.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import zirc.base.IRCconnexion;
import zirc.base.myStyleSheet;

public class ListDialog extends JDialog {
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JPanel jPanel1 = new JPanel();
	private BorderLayout borderLayout1 = new BorderLayout();
	private JPanel jPanel2 = new JPanel();
	private GridLayout gridLayout1 = new GridLayout();
	private JButton jbCancel = new JButton();
	private JButton jbJoin = new JButton();
	private JPanel jPanel3 = new JPanel();
	private JTextField jtChan = new JTextField();
	private JList chanList = new JList();
	// liste des channels
	private DefaultListModel lm = new DefaultListModel();
	private Border border1;
	// chatIRC actuel
	private IRCconnexion chatIRC;
	// nombre de channels listés
	private int nbOfChan;
	private Locale language;
	private final ImageIcon cancelIMG = new ImageIcon(
			"fichiers/images/cancel.png");
	private final ImageIcon joinIMG = new ImageIcon("fichiers/images/join.png");

	/**
	 * setLanguage only sets tooltips on buttons that already exist as field initializers, so it
	 * can run before jbInit; an exception from jbInit is printed and the dialog is left partly
	 * built.
	 */
	public ListDialog(Frame owner, IRCconnexion _chatIRC, Locale _language) {
		super(owner);

		chatIRC = _chatIRC;
		language = _language;

		setLanguage(language);

		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Permet d'ajouter un channel a la liste; "END" termine le listing et
	 * trie la liste.
	 */
	public void addChan(String line) {

		// The marker must match exactly; a null line throws NullPointerException here.
		if (line.equals("END")) {

			// The model is copied out, cleared, sorted and refilled. Entries are the raw lines, so
			// they sort as Strings, e.g. "#b 3" and "#a 5" come back as "#a 5", "#b 3".
			Object[] list = new Object[lm.getSize()];

			for (int i = 0; i < list.length; i++)
				list[i] = lm.getElementAt(i);

			lm.clear();
			Arrays.sort(list);

			for (int i = 0; i < list.length; i++)
				lm.addElement(list[i]);

			// Toggling visibility around the title change also shows the list that jbInit left
			// hidden. The count in the title is every non-marker line received since the last
			// reset, duplicates included.
			chanList.setVisible(false);
			setTitle(chatIRC.GetMainSockServer() + "  [" + nbOfChan
					+ " channels]");
			chanList.setVisible(true);
		} else {
			nbOfChan++;
			lm.addElement(line);

			// The same hide-and-show follows every added line, so the list is visible as soon as
			// the first channel arrives.
			chanList.setVisible(false);
			chanList.setVisible(true);
		}
	}

	/**
	 * Event listener de la liste de channels metant a jour le champ texte de
	 * saisie du channel
	 */
	void chanList_valueChanged(ListSelectionEvent e) {
		try {
			// Only the first space-separated word of the entry is copied, e.g. "#java 42 topic"
			// puts "#java" in the field. When clearing the model removes the selection,
			// getSelectedValue returns null and the resulting NullPointerException is ignored.
			StringTokenizer str = new StringTokenizer(chanList
					.getSelectedValue().toString(), " ");
			jtChan.setText(str.nextElement().toString());
		} catch (NullPointerException ex) {
		}
	}

	/**
	 * Bouton d'annulation: dispose la liste et vide le model de la JList
	 */

	void jbCancel_actionPerformed(ActionEvent e) {

		// dispose then fires windowClosed, which repeats this same reset of title, model and
		// count.
		setTitle(chatIRC.GetUser_serverName() + " listing channels...");
		lm.clear();
		nbOfChan = 0;

		dispose();

	}

	/**
	 * Composants basiques
	 */

	private void jbInit() throws Exception {
		border1 = BorderFactory.createLineBorder(Color.gray);

		chanList.setModel(lm);

		// Initialise la police de la boite de dialogue
		myStyleSheet css = new myStyleSheet(OptionDialog.getFontString());
		chanList.setFont(css.getFont("", Font.PLAIN, 15));
		jtChan.setFont(css.getFont("", Font.PLAIN, 15));

		setTitle(chatIRC.GetUser_serverName() + " listing channels...");
		// The size must be set before the text field is sized below, which reads getWidth(): 270 -
		// 20 gives a 250-pixel field.
		setSize(new Dimension(270, 339));

		this.addWindowListener(new WindowAdapter() {
			public void windowActivated(WindowEvent e) {
				this_windowActivated(e);
			}

			public void windowClosed(WindowEvent e) {
				this_windowClosed(e);
			}
		});
		this.getContentPane().setLayout(borderLayout1);
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.setResizable(false);
		// Two rows: the text field panel is added first and the button panel second.
		jPanel1.setLayout(gridLayout1);
		gridLayout1.setRows(2);
		jbCancel.setBorder(null);
		jbCancel.setMaximumSize(new Dimension(25, 25));
		jbCancel.setMinimumSize(new Dimension(25, 25));
		jbCancel.setPreferredSize(new Dimension(25, 25));
		jbCancel.setBorderPainted(false);
		jbCancel.setContentAreaFilled(false);
		jbCancel.setIcon(cancelIMG);
		jbCancel.setText("");
		jbCancel.addActionListener(new ListDialog_jbCancel_actionAdapter(this));

		jbJoin.setBorder(null);
		jbJoin.setMaximumSize(new Dimension(25, 25));
		jbJoin.setMinimumSize(new Dimension(25, 25));
		jbJoin.setPreferredSize(new Dimension(25, 25));
		jbJoin.setBorderPainted(false);
		jbJoin.setContentAreaFilled(false);
		jbJoin.setIcon(joinIMG);
		jbJoin.setText("");
		jbJoin.addActionListener(new ListDialog_jbJoin_actionAdapter(this));

		jtChan.setBorder(border1);
		jtChan.setPreferredSize(new Dimension(getWidth() - 20, 21));
		jtChan.setText("");

		jScrollPane1
				.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jScrollPane1.setBorder(border1);

		chanList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		chanList.addListSelectionListener(new ListDialog_chanList_listSelectionAdapter(
				this));
		this.getContentPane().add(jScrollPane1, BorderLayout.CENTER);
		this.jScrollPane1.getViewport().add(chanList, null);

		this.getContentPane().add(jPanel1, BorderLayout.SOUTH);
		this.jPanel2.add(jbCancel, null);
		this.jPanel2.add(jbJoin, null);

		jPanel1.add(jPanel3, null);
		jPanel3.add(jtChan, null);
		jPanel1.add(jPanel2, null);
		chanList.setVisible(false);

		setLocationRelativeTo(getOwner());

	}

	/**
	 * Bouton join: joint le channel
	 */
	void jbJoin_actionPerformed(ActionEvent e) {
		// Blank input sends nothing. A missing leading "#" is added and only the first word is
		// kept, e.g. "linux now" sends "join #linux".
		String tmp = "";
		if (jtChan.getText().trim().length() == 0)
			return;
		if (!jtChan.getText().substring(0, 1).equals("#"))
			tmp = "#";
		StringTokenizer str = new StringTokenizer(jtChan.getText(), " ");
		chatIRC.sendCommand("join " + tmp + str.nextElement());
	}

	public void setLanguage(Locale lang) {
		ResourceBundle messages = ResourceBundle.getBundle("zircBundle", lang);

		jbCancel.setToolTipText(messages.getString("jbcancel"));
		jbJoin.setToolTipText(messages.getString("jbjoin"));
	}

	void this_windowActivated(WindowEvent e) {
	}

	/**
	 * Runs whenever the window is disposed, by the close box or by the cancel button, so the
	 * previous listing never survives a close.
	 */
	void this_windowClosed(WindowEvent e) {
		setTitle(chatIRC.GetUser_serverName() + " listing channels...");
		lm.clear();
		nbOfChan = 0;
	}

}

/**
 * The three adapters only forward events to the dialog's package-private handlers.
 */
class ListDialog_jbCancel_actionAdapter implements ActionListener {
	ListDialog adaptee;

	ListDialog_jbCancel_actionAdapter(ListDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jbCancel_actionPerformed(e);
	}
}

class ListDialog_jbJoin_actionAdapter implements ActionListener {
	ListDialog adaptee;

	ListDialog_jbJoin_actionAdapter(ListDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jbJoin_actionPerformed(e);
	}
}

class ListDialog_chanList_listSelectionAdapter implements
		ListSelectionListener {
	ListDialog adaptee;

	ListDialog_chanList_listSelectionAdapter(ListDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void valueChanged(ListSelectionEvent e) {
		adaptee.chanList_valueChanged(e);
	}

}
