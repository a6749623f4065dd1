/*
 * Edits the server list stored in fichiers/servers.ini, one server per line as four
 * colon-separated fields: network, server, address and port(s). loadList reads the file, parses
 * each line into a ServerToEdit, sorts them, and keeps them in list and, in the same order, in al
 * and in the combo model cm; choosing an entry in the editable combo fills the three text fields.
 * Save and delete change al and call saveFile, which rewrites the whole file from al and then
 * reloads it. al exists only after loadList has run.
 */
package zirc.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.Border;

import zirc.base.Server;
import zirc.base.ServerToEdit;
import zirc.xml.XmlFav;

public class ServerEditDialog extends JDialog {

	private JLabel jLabel1 = new JLabel();

	private JLabel jLabel2 = new JLabel();

	private JTextField jtServer = new JTextField();

	private JLabel jLabel3 = new JLabel();

	private JTextField jtAdress = new JTextField();

	private JLabel jLabel4 = new JLabel();

	private JTextField jtPort = new JTextField();

	private JButton jbNewServer = new JButton();

	private JButton jbSaveServer = new JButton();

	private JButton jbExitServer = new JButton();

	private JButton jbDeleteServer = new JButton();

	private JComboBox jcName = new JComboBox();

	private final File serverList = new File("fichiers/servers.ini");

	private ArrayList al;

	private DefaultComboBoxModel cm = new DefaultComboBoxModel();

	private Border border1;

	private Server list[];

	private final ImageIcon newIMG = new ImageIcon("fichiers/images/new.png");

	private final ImageIcon deleteIMG = new ImageIcon(
			"fichiers/images/delete.png");

	private Locale language;

	private OptionDialog owner;

	/**
	 * jbInit runs before setLanguage, so the localized texts overwrite the labels set in jbInit;
	 * loadList is not called here, so the combo starts empty.
	 */
	public ServerEditDialog(OptionDialog _owner, Locale _language) {
		super(_owner);
		owner = _owner;
		language = _language;
		try {
			jbInit();
			setLanguage(language);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Typed characters other than backspace, digits, comma and minus are turned into char 0, which
	 * the text field does not insert, so "6667,6668" can be typed but letters cannot.
	 */
	public void allowInteger(KeyEvent e) {

		if (e.getKeyChar() != '\b'
				&& (e.getKeyChar() < '0' || e.getKeyChar() > '9')
				&& (e.getKeyChar() != ',') && (e.getKeyChar() != '-'))
			e.setKeyChar((char) 0);
	}

	void jbDeleteServer_actionPerformed(ActionEvent e) {
		// After New, or with a typed name, no listed server is selected and there is nothing to
		// delete.
		if (!(cm.getSelectedItem() instanceof Server))
			return;
		jtServer.setText("");
		jtAdress.setText("");
		jtPort.setText("");

		XmlFav fav = new XmlFav();
		// The favourites entry keyed by the server's toString, ": " and its server field is
		// removed as well.
		fav.removeServer(((Server) cm.getSelectedItem()).toString() + ": "
				+ ((Server) cm.getSelectedItem()).getServer());
		// The combo index can be used on al because loadList fills al and cm from the same sorted
		// array in the same order.
		al.remove(cm.getIndexOf(cm.getSelectedItem()));
		saveFile();
	}

	void jbExitServer_actionPerformed(ActionEvent e) {
		dispose();
	}

	private void jbInit() throws Exception {
		border1 = BorderFactory.createLineBorder(Color.gray);

		jcName.setBorder(border1);
		// Being editable, the combo's selected item can be typed text rather than a Server, which
		// the handlers check for.
		jcName.setEditable(true);
		jcName.setLightWeightPopupEnabled(true);
		jcName.setModel(cm);
		jcName.setPopupVisible(false);
		jcName.setSelectedIndex(-1);
		this.setSize(new Dimension(336, 219));
		this.addWindowFocusListener(new ServerEditDialog_this_windowFocusAdapter(
				this));
		// Absolute positioning: every component gets explicit bounds below and the dialog is not
		// resizable.
		this.getContentPane().setLayout(null);
		// setLanguage replaces the texts of three labels; jLabel4 keeps "Port(s): ".
		jLabel1.setText("Reseau:");
		jLabel1.setBounds(new Rectangle(12, 15, 80, 15));
		jLabel2.setBounds(new Rectangle(12, 51, 80, 15));
		jLabel2.setText("Serveur:");
		jtServer.setBorder(border1);
		jtServer.setText("");
		jtServer.setBounds(new Rectangle(95, 48, 227, 21));
		jLabel3.setBounds(new Rectangle(12, 88, 80, 15));
		jLabel3.setText("Adresse:");
		jtAdress.setBounds(new Rectangle(95, 84, 227, 21));
		jtAdress.setBorder(border1);
		jtAdress.setToolTipText("");
		jtAdress.setText("");
		jLabel4.setBounds(new Rectangle(12, 124, 80, 15));
		jLabel4.setText("Port(s): ");
		jtPort.setBorder(border1);
		jtPort.setText("");
		jtPort.setBounds(new Rectangle(95, 120, 227, 21));
		jtPort.addKeyListener(new ServerEditDialog_jtPort_keyAdapter(this));
		jbNewServer.setBounds(new Rectangle(10, 155, 78, 25));
		jbNewServer.setBorder(null);
		jbNewServer.setMaximumSize(new Dimension(25, 25));
		jbNewServer.setMinimumSize(new Dimension(25, 25));
		jbNewServer.setPreferredSize(new Dimension(25, 25));
		jbNewServer.setBorderPainted(false);
		jbNewServer.setContentAreaFilled(false);
		jbNewServer.setFocusPainted(true);
		jbNewServer.setIcon(newIMG);
		jbNewServer.setText("");
		jbNewServer
				.addActionListener(new ServerEditDialog_jbNewServer_actionAdapter(
						this));
		this.setResizable(false);
		this.setTitle("Server edition");

		jbSaveServer.setIcon(OptionDialog.saveIMG);
		jbSaveServer
				.addActionListener(new ServerEditDialog_jbSaveServer_actionAdapter(
						this));
		jbSaveServer.setBounds(new Rectangle(94, 155, 78, 25));
		jbSaveServer.setBorder(null);
		jbSaveServer.setBorderPainted(false);
		jbSaveServer.setContentAreaFilled(false);

		jbExitServer.setIcon(OptionDialog.okIMG);
		jbExitServer
				.addActionListener(new ServerEditDialog_jbExitServer_actionAdapter(
						this));
		jbExitServer.setBounds(new Rectangle(175, 155, 62, 25));
		jbExitServer.setBorder(null);
		jbExitServer.setToolTipText("Ok");
		jbExitServer.setBorderPainted(false);
		jbExitServer.setContentAreaFilled(false);

		jbDeleteServer.setBounds(new Rectangle(236, 155, 87, 25));
		jbDeleteServer.setBorder(null);
		jbDeleteServer.setBorderPainted(false);
		jbDeleteServer.setContentAreaFilled(false);
		jbDeleteServer.setIcon(deleteIMG);
		jbDeleteServer
				.addActionListener(new ServerEditDialog_jbDeleteServer_actionAdapter(
						this));
		jcName.setBounds(new Rectangle(96, 14, 227, 21));
		jcName.addActionListener(new ServerEditDialog_jcName_actionAdapter(
				this));
		this.getContentPane().add(jLabel1, null);
		this.getContentPane().add(jtServer, null);
		this.getContentPane().add(jLabel2, null);
		this.getContentPane().add(jtAdress, null);
		this.getContentPane().add(jLabel3, null);
		this.getContentPane().add(jtPort, null);
		this.getContentPane().add(jLabel4, null);
		this.getContentPane().add(jcName, null);
		this.getContentPane().add(jbDeleteServer, null);
		this.getContentPane().add(jbExitServer, null);
		this.getContentPane().add(jbSaveServer, null);
		this.getContentPane().add(jbNewServer, null);

	}

	void jbNewServer_actionPerformed(ActionEvent e) {

		// Clearing the selection leaves the fields blank, so saving then needs a network name
		// typed into the combo.
		jcName.setSelectedIndex(-1);
		jtServer.setText("");
		jtAdress.setText("");
		jtPort.setText("");

	}

	void jbSaveServer_actionPerformed(ActionEvent e) {
		String reseau;
		// After New with no network name typed, nothing is selected and nothing is saved.
		if (jcName.getSelectedItem() == null)
			return;
		// The network is the text before the first colon, trimmed, e.g. "Net1 : irc.example.org"
		// gives "Net1"; without a colon the whole text is used.
		if (jcName.getSelectedItem().toString().indexOf(":") > -1)
			reseau = jcName.getSelectedItem().toString().substring(0,
					jcName.getSelectedItem().toString().indexOf(":"))
					.trim();
		else
			reseau = jcName.getSelectedItem().toString();

		String serv = jtServer.getText();
		String adr = jtAdress.getText();
		String prt = jtPort.getText();
		boolean found = false;

		// An existing server is matched by address. The matched entry is removed and the edited
		// one appended, and saveFile reloads and re-sorts the list. al has list's order. With no
		// file read yet, list is null and the server is the first one written.
		for (int i = 0; list != null && i < list.length; i++)
			if (list[i].getAdress().equals(jtAdress.getText())) {
				found = true;
				// al.remove(i) relies on al and list sharing indices, which holds right after
				// loadList or saveFile.
				al.remove(i);

				ServerToEdit s = new ServerToEdit(reseau, serv, adr, prt);
				al.add(s);
				saveFile();
				// Stopping at the first match means only one entry per address is replaced.
				break;
			}
		if (!found) {
			ServerToEdit s = new ServerToEdit(reseau, serv, adr, prt);
			// A new address is appended; the reload in saveFile puts it in sorted place.
			al.add(s);
			saveFile();
		}

	}

	void jcName_actionPerformed(ActionEvent e) {
		try {
			// A typed name that is not in the model, or no selection, gives index -1; the
			// resulting ArrayIndexOutOfBoundsException is ignored and the fields keep their text.
			int i = cm.getIndexOf(cm.getSelectedItem());
			Server s = list[i];
			jtServer.setText(s.getServer());
			jtAdress.setText(s.getAdress());
			jtPort.setText(s.getPort());
		} catch (ArrayIndexOutOfBoundsException ex) {
		}

	}

	void jtPort_keyTyped(KeyEvent e) {
		allowInteger(e);
	}

	public void loadList() {
		cm.removeAllElements();
		// al is rebuilt from scratch here, so saving needs a prior call of this method.
		al = new ArrayList();
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(serverList));
			String s;
			while ((s = in.readLine()) != null) {
				// Blank lines are skipped and do not count as servers.
				if (s.trim().length() > 0)
					al.add(s);
			}

			// Each non-blank line is split into four colon-separated fields, empty ones kept,
			// trimmed, then sorted.
			list = new Server[al.size()];

			for (int i = 0; i < list.length; i++) {
				// For example "Net1:irc1:irc.example.org:" gives four fields with an empty port.
				String str[] = al.get(i).toString().split(":", -1);
				list[i] = new ServerToEdit(str[0].trim(), str[1].trim(), str[2]
						.trim(), str[3].trim());
			}
			// Sorted by Server's own ordering, which fixes the order shared by al and the combo.
			Arrays.sort(list);

			al.clear();
			for (int i = 0; i < list.length; i++) {
				// al now holds the parsed ServerToEdit objects in sorted order in place of the raw
				// lines.
				al.add((ServerToEdit) list[i]);
			}

		} catch (FileNotFoundException ex) {
			// On a missing file al stays empty and list keeps its previous value, which is null
			// before the first successful read.
			ex.printStackTrace();
		} catch (IOException ex1) {
			ex1.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException ex2) {
				ex2.printStackTrace();
			}
		}

		if (list != null)
			for (int i = 0; i < list.length; i++)
				cm.addElement(list[i]);

	}

	private void saveFile() {
		PrintWriter out = null;
		try {
			// false truncates the file; the whole list is written each time.
			out = new PrintWriter(new FileWriter(serverList, false));

			for (int i = 0; i < al.size(); i++) {
				ServerToEdit serv = (ServerToEdit) al.get(i);
				// Fields are joined by ":" and read back by splitting on it, so no value may
				// contain a colon.
				out.println(serv.getReseau() + ":" + serv.getServer() + ":"
						+ serv.getAdress() + ":" + serv.getPort());
				out.flush();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (out != null)
				out.close();
			// Reloading in finally refreshes list, al and the combo even when writing failed.
			loadList();
		}
	}

	public void setLanguage(Locale lang) {
		ResourceBundle messages = ResourceBundle.getBundle("zircBundle", lang);

		jLabel1.setText(messages.getString("nom"));
		jLabel2.setText(messages.getString("serveur"));
		jLabel3.setText(messages.getString("adresse"));

		jbNewServer.setToolTipText(messages.getString("jbnouveau"));
		jbSaveServer.setToolTipText(messages.getString("jbsauver"));
		jbDeleteServer.setToolTipText(messages.getString("jbsupprimer"));

	}

	void this_windowLostFocus(WindowEvent e) {

	}

}

/**
 * Each adapter below only forwards one event to the matching dialog handler; the focus adapter
 * ignores focus gain.
 */
class ServerEditDialog_jbNewServer_actionAdapter implements ActionListener {
	ServerEditDialog adaptee;

	ServerEditDialog_jbNewServer_actionAdapter(ServerEditDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jbNewServer_actionPerformed(e);
	}
}

class ServerEditDialog_jcName_actionAdapter implements ActionListener {
	ServerEditDialog adaptee;

	ServerEditDialog_jcName_actionAdapter(ServerEditDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jcName_actionPerformed(e);
	}
}

class ServerEditDialog_jbSaveServer_actionAdapter implements ActionListener {
	ServerEditDialog adaptee;

	ServerEditDialog_jbSaveServer_actionAdapter(ServerEditDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jbSaveServer_actionPerformed(e);
	}
}

class ServerEditDialog_jbDeleteServer_actionAdapter implements ActionListener {
	ServerEditDialog adaptee;

	ServerEditDialog_jbDeleteServer_actionAdapter(ServerEditDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jbDeleteServer_actionPerformed(e);
	}
}

class ServerEditDialog_jtPort_keyAdapter extends java.awt.event.KeyAdapter {
	ServerEditDialog adaptee;

	ServerEditDialog_jtPort_keyAdapter(ServerEditDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void keyTyped(KeyEvent e) {
		adaptee.jtPort_keyTyped(e);
	}
}

class ServerEditDialog_this_windowFocusAdapter implements WindowFocusListener {
	ServerEditDialog adaptee;

	ServerEditDialog_this_windowFocusAdapter(ServerEditDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void windowGainedFocus(WindowEvent e) {
		
	}

	public void windowLostFocus(WindowEvent e) {
		adaptee.this_windowLostFocus(e);
	}
}

class ServerEditDialog_jbExitServer_actionAdapter implements ActionListener {
	ServerEditDialog adaptee;

	ServerEditDialog_jbExitServer_actionAdapter(ServerEditDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jbExitServer_actionPerformed(e);
	}
}
