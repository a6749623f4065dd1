/*
 * Builds and runs a modal options dialog in which a tree on the left chooses which of eight option
 * panels fills the right side. The panels cover user identity, server choice, on-connect commands,
 * sounds, quit/part/away/action messages, DCC, font and background. When the dialog is built,
 * settings are read from an XmlConfig and from two flat files. The check boxes, the sound switch,
 * the on-connect area and the folder, font and background pickers push changes into the XmlConfig
 * as they happen, and saveConfig writes the message file and calls saveXmlConfig. Static members
 * (the XmlConfig, server array and list model, on-connect command list, font path and sound
 * controls) let other classes read current settings without holding the dialog. The background
 * handlers draw a scaled image label into the owning MainFrame's MDI panel.
 */
package zirc.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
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
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.tree.DefaultMutableTreeNode;

import zirc.base.IRCconnexion;
import zirc.base.OptionTree;
import zirc.base.Server;
import zirc.base.myFileFilter;
import zirc.base.myStyleSheet;
import zirc.msg.MSG;
import zirc.xml.XmlConfig;

/**
 * Each new instance replaces the static XmlConfig, so static getters such as getXmlConf reflect
 * the most recently built dialog. The static sound controls are created once by the static block
 * and added to the sound panel of every instance that is built, so each new dialog takes them
 * over.
 */
public class OptionDialog extends JDialog {

	private JPanel DccPanel;
	/**
	 * Absolute path of the chosen TrueType font file. It is static so that getFontString serves
	 * callers without a dialog instance. loadConfig sets it from the config and the font chooser
	 * replaces it.
	 */
	private static String fontString;

	/**
	 * True when incoming DCC is accepted. The Ignore DCC box shows the inverse, and loadConfig,
	 * setDccOn and the box handler keep the two in step.
	 */
	private boolean acceptDcc;

	/**
	 * Raw non-blank lines of servers.ini from the last loadServer, in file order before sorting.
	 */
	private ArrayList serverEntries;
	private boolean autoDCC;
	private ImageIcon back;
	private ImageIcon back2;
	private JPanel backPanel;
	/**
	 * Absolute path of the background image. It is kept even while the background is disabled, so
	 * that re-enabling can redraw it.
	 */
	private String background;

	/**
	 * Label holding the scaled background image that setBackground adds to the main window's MDI
	 * panel. Each redraw replaces it.
	 */
	private JLabel backgroundLabel;
	private JLabel backgroundLabel2;

	private Border border1;
	
	private BorderLayout borderLayout1;

	private BorderLayout borderLayout10;

	private BorderLayout borderLayout11;

	private BorderLayout borderLayout2;

	private BorderLayout borderLayout3;

	
	
	private BorderLayout borderLayout4;

	private BorderLayout borderLayout5;

	private BorderLayout borderLayout6;

	private BorderLayout borderLayout7;

	private BorderLayout borderLayout8;

	private BorderLayout borderLayout9;

	/**
	 * Shared icons loaded once from relative file paths, which therefore resolve against the
	 * working directory.
	 */
	public static final ImageIcon cancelIMG;
	private File dccFolder;
	/**
	 * Localized prefixes, set by setLanguage, that come before the default and the selected server
	 * in the info text.
	 */
	private String defServText;
	private String defaultServer;

	private HTMLDocument doc;

	private HTMLDocument doc2;
	/**
	 * Server edit dialog, created in the constructor after setLanguage. The edit button positions
	 * it and shows it.
	 */
	ServerEditDialog eDialog;
	private final ImageIcon editIMG;

	/**
	 * The owner window cast to MainFrame. The background handlers and the DCC box reach its MDI
	 * panel and its DCC button through this field.
	 */
	private MainFrame fenetre;

	FlowLayout flowLayout1;
	FlowLayout flowLayout2;
	/**
	 * Whether the background image is drawn. setBackground does nothing while it is false.
	 */
	private boolean fondActif;

	private JPanel fontPanel;

	private GridLayout gridLayout1;

	private GridLayout gridLayout2;
	
	/**
	 * One HTML editor kit shared by the preview pane and the font sample pane.
	 */
	private HTMLEditorKit htk=new HTMLEditorKit();
	private Image bgImage;
	private Image bgImage2;
	
	private JButton jButton_ChangeBackground;
	private JButton jButton_ChooseDccFolder;
	private JButton jButton_ChooseFont;
	private JButton jButton_PreviewActionMsg;

	private JButton jButton_PreviewAwayMsg;
	private JButton jButton_PreviewPartMsg;
	private JButton jButton_PreviewQuitMsg;
	private JCheckBox jCheckBox_ActiveFond;
	private JCheckBox jCheckBox_AutoDcc;
	/**
	 * The sound check boxes and jrSounds are static so that the static isSound accessors can read
	 * them.
	 */
	private static JCheckBox jCheckBox_DCCchat;
	private static JCheckBox jCheckBox_DCCfailed;

	private static JCheckBox jCheckBox_DCCok;
	JCheckBox jCheckBox_IgnoreDcc;
	private static JCheckBox jCheckBox_PrivmsgSound;
	private JDialog jDialog_Preview;
	/**
	 * One chooser serves the DCC folder, font and background pickers. Its resting state is
	 * directories-only, starting at the DCC folder. The font and background handlers switch it to
	 * files and then put it back to that state.
	 */
	private JFileChooser jFileChooser;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	JLabel jLabel6;
	private JLabel jLabel7;
	private JLabel jLabel8;
	private JLabel jLabel9;
	private JPanel jPanel1;
	private JPanel jPanel10;
	private JPanel jPanel11;
	private JPanel jPanel12;
	private JPanel jPanel13;
	private JPanel jPanel14;
	private JPanel jPanel15;
	private JPanel jPanel16;
	private JPanel jPanel17;
	private JPanel jPanel18;
	/**
	 * Area of the background panel where setBackPanelBackground places the scaled preview label.
	 */
	private JPanel jPanel19;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JPanel jPanel4;
	private JPanel jPanel5;
	private JPanel jPanel6;
	private JPanel jPanel7;
	private JPanel jPanel8;
	private JPanel jPanel9;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	private JSplitPane jSplitPane1;
	private JTextArea jTextArea2;
	private JTextArea jTextArea_Info;
	private JTextField jTextField_Background;
	private JTextField jTextField_CurrentFont;
	private JTextField jTextField_DccFolder;
	/**
	 * Pane shown inside the preview dialog. The preview handlers insert message HTML into its
	 * current text.
	 */
	private JTextPane jTextPaneTest;
	private JTextPane jTextPane_FontPreview;
	JButton jbOptionDialogDefault;

	private JButton jbOptionDialogEdit;

	private JButton jbOptionDialogOk;

	/**
	 * Server list whose rows are the entries of lm, in the same order as the static list array.
	 */
	private JList jlServer;

	private static JRadioButton jrSounds;

	private JTextField jtActionMSG;

	private JTextField jtAwayMSG;

	private JTextField jtEmail;

	private JTextField jtName;

	private JTextField jtNick;

	private JTextField jtPartMSG;

	JTextField jtQuitMSG;

	private JTextField jtReserve;

	JTextArea jtServerInfos;

	private JTextArea jtaOnConnect;

	private Locale language;

	private static ArrayList lastCommandsArray = new ArrayList();

	/**
	 * Servers parsed from servers.ini and sorted. Position i matches row i of lm and of jlServer,
	 * and jlServer_valueChanged and saveConfig rely on that when they index the array with the
	 * selected row.
	 */
	private static Server[] list;
	private static DefaultListModel lm=new DefaultListModel();
	
	private final ImageIcon loupe;
	
	private ResourceBundle messages;

	JPanel msgOptionPanel;
	
	/**
	 * Options tree. Its first eight children are relabelled by setLanguage and matched by
	 * oTree_valueChanged.
	 */
	private OptionTree oTree;
	public static final ImageIcon okIMG;
	
	/**
	 * On-connect commands. The on-connect text area stores its whole text as the single element 0.
	 * reloadOnConnectCommand replaces this list with the one xmlConf returns.
	 */
	private static ArrayList onConnectCommand = new ArrayList();
	private JPanel onConnectPanel;
	
	private final ImageIcon openIMG = new ImageIcon("fichiers/images/openbig.png");
	public static final ImageIcon saveIMG;
	/**
	 * Holds four lines in order: the quit, part, away and action messages. loadConfig reads them
	 * and saveConfig overwrites the file.
	 */
	private final File scripts;
	private String selServText;
	private String selectedNode;
	/**
	 * Address and port of the row last chosen in the server list. getUser_server falls back to
	 * defaultServer while the address is null.
	 */
	private String selectedServer;
	private String selectedServerPort;
	private final File serverList;
	private JPanel serverOptionPanel;
	private JPanel soundOptionPanel;
	/**
	 * Style sheet built from fontString with 15pt left-aligned body rules. It backs both HTML
	 * documents below.
	 */
	private myStyleSheet ss;
	private TitledBorder titledBorder2;
	private TitledBorder titledBorder3;
	private TitledBorder titledBorder4;
	private JPanel userOptionPanel;
	/**
	 * Message texts cached on each key release in their fields, or read from scripts.ini. The
	 * previews and the getters use these values, not the live field text.
	 */
	private String user_ActionMSG;
	private String user_AwayMSG;
	private String user_PartMSG;
	private String user_QuitMSG;
	private String user_email;
	private String user_name;
	private String user_nick;
	/**
	 * Replaced by each constructor, so the static getter and every handler use the instance made
	 * by the most recent dialog.
	 */
	private static XmlConfig xmlConf;

	static {
		// Runs once per class load, so every dialog shares these icons and sound controls.
		saveIMG = new ImageIcon("fichiers/images/save.png");
		okIMG = new ImageIcon("fichiers/images/ok.png");
		cancelIMG = new ImageIcon("fichiers/images/cancel.png");
		jrSounds = new JRadioButton();
		jCheckBox_PrivmsgSound = new JCheckBox();
		jCheckBox_DCCok = new JCheckBox();
		jCheckBox_DCCchat = new JCheckBox();
		jCheckBox_DCCfailed= new JCheckBox();
	}

	/**
	 * Creates every component first, then runs setLanguage, builds the edit dialog and creates the
	 * XmlConfig, and finally calls jbInit to lay out the panels and load settings. An exception
	 * from jbInit is printed, which leaves a partly built dialog.
	 */
	public OptionDialog(Frame owner, IRCconnexion ircConnexion, Locale _language) {
		super(owner);
		editIMG = new ImageIcon("fichiers/images/edit.png");
		serverList = new File("fichiers/servers.ini");
		scripts = new File("fichiers/scripts.ini");
		loupe = new ImageIcon("fichiers/images/loupe.png");
		jSplitPane1 = new JSplitPane();
		jPanel1 = new JPanel();
		userOptionPanel = new JPanel();
		borderLayout1 = new BorderLayout();
		jPanel2 = new JPanel();
		jbOptionDialogOk = new JButton();
		gridLayout2 = new GridLayout();
		jPanel3 = new JPanel();
		jPanel4 = new JPanel();
		jPanel5 = new JPanel();
		jPanel6 = new JPanel();
		jPanel7 = new JPanel();
		jPanel8 = new JPanel();
		jPanel9 = new JPanel();
		jPanel10 = new JPanel();
		jtName = new JTextField();
		jtEmail = new JTextField();
		jtNick = new JTextField();
		jtReserve = new JTextField();
		jLabel1 = new JLabel();
		jLabel2 = new JLabel();
		jLabel3 = new JLabel();
		jLabel4 = new JLabel();
		serverOptionPanel = new JPanel();
		jlServer = new JList();
		jScrollPane1 = new JScrollPane();
		jbOptionDialogEdit = new JButton();
		borderLayout2 = new BorderLayout();
		jbOptionDialogDefault = new JButton();
		jtServerInfos = new JTextArea();
		flowLayout2 = new FlowLayout();
		onConnectPanel = new JPanel();
		borderLayout3 = new BorderLayout();
		jPanel11 = new JPanel();
		jPanel12 = new JPanel();
		jScrollPane2 = new JScrollPane();
		borderLayout4 = new BorderLayout();
		jtaOnConnect = new JTextArea();
		jTextArea2 = new JTextArea();
		borderLayout5 = new BorderLayout();
		borderLayout6 = new BorderLayout();
		soundOptionPanel = new JPanel();
		msgOptionPanel = new JPanel();
		jtQuitMSG = new JTextField();
		jLabel6 = new JLabel();
		jLabel7 = new JLabel();
		jtPartMSG = new JTextField();
		DccPanel = new JPanel();
		jCheckBox_AutoDcc = new JCheckBox();
		jLabel5 = new JLabel();
		jButton_ChooseDccFolder = new JButton();
		jTextField_DccFolder = new JTextField();
		jPanel13 = new JPanel();
		borderLayout7 = new BorderLayout();
		jPanel14 = new JPanel();
		jPanel15 = new JPanel();
		jPanel16 = new JPanel();
		borderLayout8 = new BorderLayout();
		jTextArea_Info = new JTextArea();
		borderLayout9 = new BorderLayout();
		jLabel8 = new JLabel();
		jtAwayMSG = new JTextField();
		jLabel9 = new JLabel();
		jtActionMSG = new JTextField();
		jButton_PreviewQuitMsg = new JButton();
		jDialog_Preview = new JDialog(this);
		jTextPaneTest = new JTextPane();
		jButton_PreviewAwayMsg = new JButton();
		jButton_PreviewActionMsg = new JButton();
		jButton_PreviewPartMsg = new JButton();
		fontPanel = new JPanel();
		borderLayout10 = new BorderLayout();
		jPanel17 = new JPanel();
		jTextField_CurrentFont = new JTextField();
		jButton_ChooseFont = new JButton();
		jTextPane_FontPreview = new JTextPane();
		backPanel = new JPanel();
		jPanel18 = new JPanel();
		borderLayout11 = new BorderLayout();
		jButton_ChangeBackground = new JButton();
		jTextField_Background = new JTextField();
		jPanel19 = new JPanel();
		gridLayout1 = new GridLayout();
		jCheckBox_ActiveFond = new JCheckBox();
		jCheckBox_IgnoreDcc = new JCheckBox();
		flowLayout1 = new FlowLayout();
		language = _language;
		// setLanguage runs before jbInit creates oTree and the titled borders, so it stops at the
		// first border with a NullPointerException, which it swallows. By then messages,
		// selServText and defServText are already set, and loadConfig and saveConfig need them.
		setLanguage(language);
		eDialog = new ServerEditDialog(this,language);
		// Throws ClassCastException unless the owner is a MainFrame.
		fenetre = (MainFrame) owner;
		// Must exist before jbInit, because the OptionTree and loadConfig both read from it.
		xmlConf = new XmlConfig();

		jTextPaneTest.setContentType("text/plain");

		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	/**
	 * Public and static, so other classes can append commands. The text area handler clears the
	 * list before adding, which leaves it with one element.
	 */
	public static void addOnConnectCommand(String line) {
		onConnectCommand.add(line);
	}
	
	public void clearOnConnectCommand() {
		onConnectCommand.clear();
	}

	
	

	public String getActionMSG() {
		return user_ActionMSG;
	}

	public String getBackGround() {
		return background;
	}

	public JLabel getBackgroundLabel() {
		return backgroundLabel;
	}

	public File getDccFolder() {
		return dccFolder;
	}

	public static String getFontString() {
		return fontString;
	}

	public static ArrayList getLastCommandArray() {
		return lastCommandsArray;
	}

	public static ArrayList getOnConnectCommand() {
		return onConnectCommand;
	}

	/**
	 * Null until loadServer first reads servers.ini successfully. Each successful reload builds a
	 * new array.
	 */
	public static Server[] getServerList() {
		return list;
	}
	
	public static ListModel getServerListModel() {
		return lm;
	}
	
	/**
	 * The four message getters return the value cached on the last key release or read by
	 * loadConfig. The name, email and nick getters below read their text fields directly.
	 */
	public String getUserAwayMSG() {
		return user_AwayMSG;
	}

	public String getUserPartMSG() {
		return user_PartMSG;
	}

	public String getUserQuitMSG() {
		return user_QuitMSG;
	}

	public String getUser_email() {
		return jtEmail.getText();
	}

	public String getUser_name() {
		return jtName.getText();
	}

	public String getUser_nick() {
		return jtNick.getText();
	}

	public String getUser_port() {
		return selectedServerPort;
	}

	/**
	 * A null selectedServer makes equals throw a NullPointerException, and the catch switches to
	 * defaultServer. Any non-null address, even an empty one, is returned as it is.
	 */
	public String getUser_server() {
		String server = selectedServer;
		try{
			if(selectedServer.equals(""));
			 server = selectedServer;
		} catch (NullPointerException ex){
			server = defaultServer;
		}
		finally{
			return server;	
		}
	}

	/**
	 * Null until the first dialog is constructed.
	 */
	public static XmlConfig getXmlConf() {
		return xmlConf;
	}
	public boolean isAutoDCC() {
		return autoDCC;
	}
	
	public boolean isDCCon() {
		return acceptDcc;
	}
	
	public boolean isFondActif() {
		return fondActif;
	}
	/**
	 * These read the static check boxes directly, so a box left selected while sounds are switched
	 * off still reports true. isSoundEnabled reports the master switch separately.
	 */
	public static boolean isSoundDCCchat() {
		return jCheckBox_DCCchat.isSelected();
	}
	
	public static boolean isSoundDCCfailed() {
		return jCheckBox_DCCfailed.isSelected();
	}
	public static boolean isSoundDCCok() {
		return jCheckBox_DCCok.isSelected();
	}
	public static boolean isSoundEnabled() {
		return jrSounds.isSelected();
	}
	public static boolean isSoundprivmsg() {
		return jCheckBox_PrivmsgSound.isSelected();
	}

	
	/**
	 * Switches the shared chooser to files with a jpg/png filter, starting in fichiers/images. An
	 * approved file becomes the new background in the field, in the text box and in xmlConf.
	 */
	void jButton_ChangeBackground_actionPerformed(ActionEvent e) {

		jFileChooser.setSelectedFile(new File("fichiers/images").getAbsoluteFile());
		jFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		myFileFilter filter = new myFileFilter(new String[]{"jpg","png"});
		jFileChooser.setFileFilter(filter);

		int result = jFileChooser.showOpenDialog(this);

		if (result == JFileChooser.APPROVE_OPTION) {
			background = jFileChooser.getSelectedFile().getAbsolutePath();
			xmlConf.setBackground(background);
			jTextField_Background.setText(background);
		}
		// Both redraws run even when the chooser is cancelled, in that case with the unchanged
		// path. setBackground draws only while fondActif is true.
		setBackPanelBackground(background);
		setBackground(background);
		
		
		// Restores the chooser's resting state for the DCC folder picker, which shows the chooser
		// without setting its mode or filter.
		jFileChooser.setFileFilter(null);
		jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		jFileChooser.setSelectedFile(getDccFolder());
	}

	/**
	 * Relies on the chooser being in directories-only mode, as jbInit leaves it and the other
	 * pickers restore it. Cancelling leaves dccFolder and the field unchanged.
	 */
	void jButton_ChooseDccFolder_actionPerformed(ActionEvent e) {
		int result = jFileChooser.showOpenDialog(this);

		if (result == JFileChooser.APPROVE_OPTION) {
			dccFolder = jFileChooser.getSelectedFile();
			
			xmlConf.setDccFolder(dccFolder.toString());
			jTextField_DccFolder.setText(dccFolder.getAbsolutePath());
		}

	}

	/**
	 * Lets the user pick a .ttf file. On approval the path goes to the static fontString and to
	 * xmlConf, and a new style sheet built from it backs fresh HTML documents for both panes. The
	 * sample pane is emptied first, even if the pick is cancelled.
	 */
	void jButton_ChooseFont_actionPerformed(ActionEvent e) {

		jFileChooser.setSelectedFile(new File("fichiers/").getAbsoluteFile());
		jTextPane_FontPreview.setText("");

		jFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		myFileFilter filter = new myFileFilter("ttf", "True Type Font");
		jFileChooser.setFileFilter(filter);

		int result = jFileChooser.showOpenDialog(this);

		if (result == JFileChooser.APPROVE_OPTION) {
			fontString = jFileChooser.getSelectedFile().getAbsolutePath();

			xmlConf.setFontString(fontString);
			ss = new myStyleSheet(fontString);
			ss.addRule("body {font-size:15pt;}");
			ss.addRule("body {text-align:left;}");

			// Each HTMLDocument is bound to the style sheet given to its constructor, so both
			// panes get new documents in order to show the new font.
			doc = new HTMLDocument(ss);
			jTextPaneTest.setStyledDocument(doc);

			doc2 = new HTMLDocument(ss);
			jTextPane_FontPreview.setStyledDocument(doc2);

			
			jTextField_CurrentFont.setText(fontString);

		}
		jFileChooser.setFileFilter(null);
		jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		jFileChooser.setSelectedFile(getDccFolder());
	}

	/**
	 * Inserts the HTML form of the cached action message right after the preview pane's <body>
	 * tag. indexOf finds where the six-character tag starts, and adding 6 points just past its
	 * closing bracket: with <body> at index 40 the message goes in at 46. The modal preview then
	 * blocks in setVisible until it is closed.
	 */
	void jButton_PreviewActionMsg_actionPerformed(ActionEvent e) {

		MSG msg = new MSG();

		StringBuffer text = new StringBuffer(jTextPaneTest.getText());
		text.insert(text.indexOf("<body>") + 6, msg.toHtml(user_ActionMSG).toString());

		jTextPaneTest.setText(text.toString());
		jDialog_Preview.setLocationRelativeTo(this);
		jDialog_Preview.setVisible(true);
	}

	/**
	 * Same insertion as the action preview, using the cached away message.
	 */
	void jButton_PreviewAwayMsg_actionPerformed(ActionEvent e) {

		MSG msg = new MSG();
		
		StringBuffer text = new StringBuffer(jTextPaneTest.getText());
		text.insert(text.indexOf("<body>") + 6, msg.toHtml(user_AwayMSG).toString());

		jTextPaneTest.setText(text.toString());
		jDialog_Preview.setLocationRelativeTo(this);
		jDialog_Preview.setVisible(true);
	}

	/**
	 * Same insertion as the action preview, using the cached part message.
	 */
	void jButton_PreviewPartMsg_actionPerformed(ActionEvent e) {

		MSG msg = new MSG();
		
		StringBuffer text = new StringBuffer(jTextPaneTest.getText());
		text.insert(text.indexOf("<body>") + 6, msg.toHtml(user_PartMSG).toString());

		jTextPaneTest.setText(text.toString());
		jDialog_Preview.setLocationRelativeTo(this);
		jDialog_Preview.setVisible(true);
	}

	/**
	 * Same insertion as the action preview, using the cached quit message.
	 */
	void jButton_PreviewQuitMsg_actionPerformed(ActionEvent e) {

		MSG msg = new MSG();
		
		StringBuffer text = new StringBuffer(jTextPaneTest.getText());
		text.insert(text.indexOf("<body>") + 6, msg.toHtml(user_QuitMSG).toString());

		jTextPaneTest.setText(text.toString());
		jDialog_Preview.setLocationRelativeTo(this);
		jDialog_Preview.setVisible(true);
	}

	/**
	 * Unchecking removes every JLabel from the main window's MDI panel, which is where
	 * setBackground puts the background label, and then repaints. Checking sets fondActif before
	 * calling setBackground, because setBackground draws only when fondActif is true.
	 */
	void jCheckBox_ActiveFond_actionPerformed(ActionEvent e) {

		if (!jCheckBox_ActiveFond.isSelected()) {
			xmlConf.setBackgroundEnabled("faux");
			fondActif = false;
			Component[] comp = fenetre.getMdiPanel().getComponents();
			for (int i = 0; i < comp.length; i++) {
				if (comp[i] instanceof JLabel) {
					fenetre.getMdiPanel().remove(comp[i]);
				}
			}
			fenetre.repaint();
		} else {
			xmlConf.setBackgroundEnabled("vrai");
			fondActif = true;
			setBackground(getBackGround());

		}
	}

	/**
	 * Mirrors the box into autoDCC and stores "vrai" in xmlConf when the box is selected and
	 * "faux" otherwise. The other boolean settings in this class use the same two strings.
	 */
	void jCheckBox_AutoDcc_actionPerformed(ActionEvent e) {

		if (jCheckBox_AutoDcc.isSelected()) {
			autoDCC = true;
			xmlConf.setAutoDcc("vrai");
		} else {
			autoDCC = false;
			xmlConf.setAutoDcc("faux");
		}

	}

	
	
	/**
	 * Stored only in xmlConf. isSoundDCCchat reads the box itself.
	 */
	void jCheckBox_DCCchat_actionPerformed(ActionEvent e) {
		if(jCheckBox_DCCchat.isSelected())
		{
		xmlConf.setSoundDCCchat("vrai");
		}
		else
		{
		xmlConf.setSoundDCCchat("faux");	
		}
	}
	
	 void jCheckBox_DCCfailed_actionPerformed(ActionEvent e) {
		if(jCheckBox_DCCfailed.isSelected())
		{
		xmlConf.setSoundDCCfailed("vrai");
		}
		else
		{
			xmlConf.setSoundDCCfailed("faux");
		}
	}
	
	 void jCheckBox_DCCok_actionPerformed(ActionEvent e) {
		if(jCheckBox_DCCok.isSelected())
		{
		xmlConf.setSoundDCCok("vrai");
		}
		else
		{
			xmlConf.setSoundDCCok("faux");
		}
	}
	
	/**
	 * The box is inverted: checked means DCC is off, so the handler stores "faux" and clears
	 * acceptDcc. In both branches fenetre.setDccButton is called after acceptDcc has changed.
	 */
	void jCheckBox_IgnoreDcc_actionPerformed(ActionEvent e) {

		if (jCheckBox_IgnoreDcc.isSelected()) {
			xmlConf.setDccOn("faux");
			acceptDcc= false;
			fenetre.setDccButton();
		}
		else{
			xmlConf.setDccOn("vrai");
			acceptDcc = true;
			fenetre.setDccButton();
		}
	}
	
	 void jCheckBox_PrivmsgSound_actionPerformed(ActionEvent e) {
		if(jCheckBox_PrivmsgSound.isSelected())
		{
		xmlConf.setSoundPrivmsg("vrai");
		}
		else
		{
			xmlConf.setSoundPrivmsg("faux");
		}
	}
	
	/**
	 * Clearing on focus loss keeps the preview from building up messages, since each preview
	 * inserts into whatever text the pane already holds.
	 */
	void jDialog_Preview_windowLostFocus(WindowEvent e) {
		jTextPaneTest.setText("");
	}

	/**
	 * Configures and assembles every panel and wires the listeners. It then loads settings and
	 * servers, builds the style-sheet documents from the loaded font and creates the file chooser.
	 * Only the panel chosen in the tree is ever attached; the others stay detached until
	 * oTree_valueChanged adds one to jPanel1.
	 */
	private void jbInit() throws Exception {
		jTextField_Background.setPreferredSize(new Dimension(250, 20));
		jTextField_CurrentFont.setPreferredSize(new Dimension(150, 20));
		jTextField_CurrentFont.setText("");
		jTextField_CurrentFont.setText("");

		// Modal, so the preview handlers block in setVisible until the preview closes.
		jDialog_Preview.setModal(true);
		jDialog_Preview.setSize(200, 75);
		jDialog_Preview.addWindowFocusListener(new WindowFocusListener() {

			public void windowGainedFocus(WindowEvent e) {

			}

			public void windowLostFocus(WindowEvent e) {
				jDialog_Preview_windowLostFocus(e);

			}
		});
		titledBorder2 = new TitledBorder(BorderFactory
				.createLineBorder(Color.gray), "DCC sortant");
		titledBorder3 = new TitledBorder(BorderFactory
				.createLineBorder(Color.gray), "DCC entrant");
		titledBorder4 = new TitledBorder(BorderFactory
				.createLineBorder(Color.gray), "Info");
		jtaOnConnect.setBorder(null);

		
		// OptionTree takes xmlConf, so xmlConf must be created before this call.
		oTree = new OptionTree(xmlConf);
		oTree.setSize(180, 200);
		border1 = BorderFactory.createLineBorder(Color.gray);

		setSize(new Dimension(570, 364));

		this.addWindowFocusListener(new WindowFocusListener() {

			public void windowGainedFocus(WindowEvent e) {

			}

			public void windowLostFocus(WindowEvent e) {

			}
		});
		// Every time the options dialog gains focus, the server list is reloaded from servers.ini.
		this.addWindowFocusListener(new WindowFocusListener() {

			public void windowGainedFocus(WindowEvent e) {
				this_windowGainedFocus(e);

			}

			public void windowLostFocus(WindowEvent e) {

			}
		});

		getContentPane().setLayout(borderLayout1);
		setModal(true);
		setResizable(false);
		setTitle("Options");
		jSplitPane1.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		jSplitPane1.setBorder(null);
		// The height is left unbounded while the width is capped at 250.
		jSplitPane1.setMaximumSize(new Dimension(250, Integer.MAX_VALUE));
		jSplitPane1.setPreferredSize(new Dimension(78, 18));
		jSplitPane1.setToolTipText("");
		jSplitPane1.setContinuousLayout(true);
		jSplitPane1.setDividerSize(6);
		jSplitPane1.setLastDividerLocation(180);
		jSplitPane1.setTopComponent(null);

		// A selection in the tree swaps the right-hand panel.
		oTree
				.addTreeSelectionListener(new TreeSelectionListener() {
					public void valueChanged(TreeSelectionEvent e) {
						oTree_valueChanged(e);
					}
				});

		userOptionPanel.setLayout(gridLayout2);
		jPanel2.setBorder(border1);
		jPanel2.setPreferredSize(new Dimension(120, 40));
		jPanel2.setLayout(flowLayout1);
		jbOptionDialogOk.setBorder(null);
		jbOptionDialogOk.setMaximumSize(new Dimension(32, 32));
		jbOptionDialogOk.setMinimumSize(new Dimension(32, 32));
		jbOptionDialogOk.setPreferredSize(new Dimension(32, 32));
		jbOptionDialogOk.setToolTipText("Ok");
		jbOptionDialogOk.setActionCommand("Ok");
		jbOptionDialogOk.setBorderPainted(false);
		jbOptionDialogOk.setContentAreaFilled(false);
		jbOptionDialogOk.setFocusPainted(true);
		jbOptionDialogOk.setIcon(okIMG);
		jbOptionDialogOk.setText("");
		// Ok only disposes the dialog. saveXmlConfig runs only through the save button's
		// saveConfig, although many handlers have already called xmlConf setters by then.
		jbOptionDialogOk.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jbOptionDialogOk_actionPerformed(e);
			}
		});

		// Four rows by two columns. The eight cells are filled in add order below, alternating
		// label panel and field panel.
		gridLayout2.setColumns(2);
		gridLayout2.setRows(4);
		jtName.setBorder(border1);
		jtName.setPreferredSize(new Dimension(120, 21));
		jtName.setText("");
		// The name, email and nick key listeners copy the text into the user_ fields that
		// saveConfig checks for emptiness.
		jtName.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				jtName_keyReleased(e);
			}
		});
		jtEmail.setText("");
		jtEmail.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				jtEmail_keyReleased(e);
			}
		});
		jtEmail.setBorder(border1);
		jtEmail.setPreferredSize(new Dimension(120, 21));
		jtNick.setText("");
		jtNick.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				jtNick_keyReleased(e);
			}
		});
		jtNick.setBorder(border1);
		jtNick.setPreferredSize(new Dimension(120, 21));
		jtReserve.setText("");
		jtReserve.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				jtReserve_keyReleased(e);
			}
		});
		jtReserve.setBorder(border1);
		jtReserve.setPreferredSize(new Dimension(120, 21));
		jLabel1.setText("Nom:");
		jLabel2.setText("Email:");
		jLabel3.setText("Nick:");
		jLabel4.setText("user reserve");
		serverOptionPanel.setLayout(borderLayout2);
		jPanel1.setLayout(borderLayout6);
		

		jbOptionDialogEdit.setBorder(null);
		jbOptionDialogEdit.setBorderPainted(false);
		jbOptionDialogEdit.setContentAreaFilled(false);
		jbOptionDialogEdit.setIcon(editIMG);
		jbOptionDialogEdit
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jbOptionDialogEdit_actionPerformed(e);
					}
				});

		
		jbOptionDialogDefault.setBorder(null);
		jbOptionDialogDefault.setMaximumSize(new Dimension(32, 32));
		jbOptionDialogDefault.setMinimumSize(new Dimension(32, 32));
		jbOptionDialogDefault.setPreferredSize(new Dimension(32, 32));
		jbOptionDialogDefault.setBorderPainted(false);
		jbOptionDialogDefault.setContentAreaFilled(false);
		jbOptionDialogDefault.setFocusPainted(true);
		jbOptionDialogDefault.setIcon(saveIMG);
		// The save button runs saveConfig.
		jbOptionDialogDefault
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jbOptionDialogDefault_actionPerformed(e);
					}
				});

		jtServerInfos.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
		jtServerInfos.setBorder(null);
		jtServerInfos.setPreferredSize(new Dimension(250, 34));
		jtServerInfos.setEditable(false);
		onConnectPanel.setLayout(borderLayout3);
		jPanel12.setLayout(borderLayout4);
		jTextArea2.setBackground(Color.lightGray);
		jTextArea2.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
		jTextArea2.setPreferredSize(new Dimension(70, 100));
		jTextArea2.setEditable(false);
		jTextArea2
				.setText("Exemple:\nlist >10 \r\njoin #prog");
		jTextArea2.setLineWrap(true);
		jTextArea2.setWrapStyleWord(true);
		jPanel11.setLayout(borderLayout5);
		
		 		
		
		jScrollPane1.setBorder(null);
		jScrollPane1.setPreferredSize(new Dimension(276, 220));
		// Each key release in the on-connect area rewrites the command list and the xmlConf value.
		jtaOnConnect.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				jtaOnConnect_keyReleased(e);
			}
		});
		jrSounds.setText("Activer les sons");
		jrSounds.setBounds(new Rectangle(150, 10, 153, 22));
		jtQuitMSG.setText("jtQuitMSG");
		jtQuitMSG.setBounds(new Rectangle(154, 33, 188, 26));
		// Key releases cache the text for previews and getters. Typed keys append control codes.
		jtQuitMSG.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				jtQuitMSG_keyReleased(e);
			}

			public void keyTyped(KeyEvent e) {
				jtQuitMSG_keyTyped(e);
			}
		});
		msgOptionPanel.setLayout(borderLayout8);
		jLabel6.setText("QUIT message");
		jLabel6.setBounds(new Rectangle(16, 33, 136, 26));
		jLabel6.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabel6.setHorizontalAlignment(SwingConstants.LEFT);
		jPanel11.setBorder(null);
		jScrollPane2.setBorder(border1);
		oTree.setBorder(border1);
		oTree.setPreferredSize(new Dimension(90, 18));
		jLabel7.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel7.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabel7.setText("PART message");
		jLabel7.setBounds(new Rectangle(16, 73, 136, 26));
		jtPartMSG.setText(user_QuitMSG);
		jtPartMSG.setBounds(new Rectangle(154, 73, 188, 26));
		jtPartMSG.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				jtPartMSG_keyReleased(e);
			}

			public void keyTyped(KeyEvent e) {
				jtPartMSG_keyTyped(e);
			}
		});
		jCheckBox_AutoDcc.setBorder(border1);
		jCheckBox_AutoDcc.setText("Accepter automatiquement les fichiers");
		jCheckBox_AutoDcc.setBounds(new Rectangle(94, 12, 286, 23));
		jCheckBox_AutoDcc
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jCheckBox_AutoDcc_actionPerformed(e);
					}
				});
		DccPanel.setLayout(borderLayout7);
		jLabel5.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel5.setText("Repertoire par defaut:");
		jLabel5.setBounds(new Rectangle(107, 78, 221, 23));
		jButton_ChooseDccFolder.setBounds(new Rectangle(57, 105, 31, 31));
		jButton_ChooseDccFolder.setBorder(null);
		jButton_ChooseDccFolder.setMaximumSize(new Dimension(32, 32));
		jButton_ChooseDccFolder.setMinimumSize(new Dimension(32, 32));
		jButton_ChooseDccFolder.setPreferredSize(new Dimension(32, 32));
		jButton_ChooseDccFolder.setBorderPainted(false);
		jButton_ChooseDccFolder.setContentAreaFilled(false);
		jButton_ChooseDccFolder.setIcon(openIMG);
		jButton_ChooseDccFolder.setText("");
		jButton_ChooseDccFolder
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jButton_ChooseDccFolder_actionPerformed(e);
					}
				});
		jTextField_DccFolder.setBorder(border1);
		jTextField_DccFolder.setEditable(false);
		jTextField_DccFolder.setBounds(new Rectangle(98, 108, 246, 25));
		jPanel13.setBorder(titledBorder3);
		jPanel13.setPreferredSize(new Dimension(200, 150));
		// Null layout, so the DCC controls are placed by the setBounds rectangles given above.
		jPanel13.setLayout(null);
		jPanel14.setBorder(titledBorder2);
		jPanel15.setBorder(titledBorder4);
		jPanel15.setPreferredSize(new Dimension(12, 60));
		jPanel15.setLayout(borderLayout9);
		jPanel16.setBorder(null);
		// Also a null layout. The message labels, fields and preview buttons use their setBounds
		// positions, each row 40 pixels below the previous one, from y 33 to y 153.
		jPanel16.setLayout(null);
		jTextArea_Info.setOpaque(false);
		jTextArea_Info
				.setText("Ces champs supportent les couleurs, bold et souligne(ctrl+k,ctrl+b,ctrl+u)");
		jTextArea_Info.setLineWrap(true);
		jTextArea_Info.setWrapStyleWord(true);
		jLabel8.setBounds(new Rectangle(16, 113, 136, 26));
		jLabel8.setText("AWAY message");
		jLabel8.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabel8.setHorizontalAlignment(SwingConstants.LEFT);
		jtAwayMSG.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				jtAwayMSG_keyReleased(e);
			}

			public void keyTyped(KeyEvent e) {
				jtAwayMSG_keyTyped(e);
			}
		});
		jtAwayMSG.setBounds(new Rectangle(154, 113, 188, 26));
		jLabel9.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel9.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabel9.setText("ACTION message");
		jLabel9.setBounds(new Rectangle(16, 153, 136, 26));
		jtActionMSG.setBounds(new Rectangle(154, 153, 188, 26));
		jtActionMSG.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				jtActionMSG_keyReleased(e);
			}

			public void keyTyped(KeyEvent e) {
				jtActionMSG_keyTyped(e);
			}
		});
		jButton_PreviewQuitMsg.setBounds(new Rectangle(353, 33, 28, 26));
		jButton_PreviewQuitMsg.setBorder(null);
		jButton_PreviewQuitMsg.setBorderPainted(false);
		jButton_PreviewQuitMsg.setContentAreaFilled(false);
		jButton_PreviewQuitMsg.setFocusPainted(true);
		jButton_PreviewQuitMsg.setIcon(loupe);
		jButton_PreviewQuitMsg
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jButton_PreviewQuitMsg_actionPerformed(e);
					}
				});
		jTextPaneTest.setPreferredSize(new Dimension(200, 50));
		jTextPaneTest.setEditable(false);
		jTextPaneTest
				.setText("<html>\r\n  <head>\r\n    \r\n  </head>\r\n  <body>\r\n  </body>\r\n</html>\r\n");
		jTextPaneTest.setContentType("text/html");
		jButton_PreviewPartMsg
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jButton_PreviewPartMsg_actionPerformed(e);
					}
				});
		jButton_PreviewPartMsg.setBorder(null);
		jButton_PreviewPartMsg.setBorderPainted(false);
		jButton_PreviewPartMsg.setContentAreaFilled(false);
		jButton_PreviewPartMsg.setFocusPainted(true);
		jButton_PreviewPartMsg.setIcon(loupe);
		jButton_PreviewPartMsg.setBounds(new Rectangle(353, 73, 28, 26));
		jButton_PreviewAwayMsg
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jButton_PreviewAwayMsg_actionPerformed(e);
					}
				});
		jButton_PreviewAwayMsg.setBorder(null);
		jButton_PreviewAwayMsg.setBorderPainted(false);
		jButton_PreviewAwayMsg.setContentAreaFilled(false);
		jButton_PreviewAwayMsg.setFocusPainted(true);
		jButton_PreviewAwayMsg.setIcon(loupe);
		jButton_PreviewAwayMsg.setBounds(new Rectangle(353, 113, 28, 26));
		jButton_PreviewActionMsg
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jButton_PreviewActionMsg_actionPerformed(e);
					}
				});
		jButton_PreviewActionMsg.setBorder(null);
		jButton_PreviewActionMsg.setBorderPainted(false);
		jButton_PreviewActionMsg.setContentAreaFilled(false);
		jButton_PreviewActionMsg.setFocusPainted(true);
		jButton_PreviewActionMsg.setIcon(loupe);
		jButton_PreviewActionMsg.setBounds(new Rectangle(353, 153, 28, 26));
		fontPanel.setLayout(borderLayout10);
		jButton_ChooseFont.setText("Changer de police");
		jButton_ChooseFont
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jButton_ChooseFont_actionPerformed(e);
					}
				});
		jTextPane_FontPreview
				.setText("<html>\r\n  <head>\r\n\r\n  </head>\r\n  <body>test\r\n    <p>\r\n      \r\n    </p>\r\n  </body>\r\n</html>\r\n");
		jCheckBox_PrivmsgSound.setText("Jouer un son lorsque je recois un message prive");
		jCheckBox_PrivmsgSound.setBounds(new Rectangle(7, 83, 380, 22));
		// The sound panel also places its controls by absolute bounds.
		soundOptionPanel.setLayout(null);
		jCheckBox_DCCok.setText("Jouer un son lorsqu'un transfert est termine avec succes");
		jCheckBox_DCCok.setBounds(new Rectangle(7, 124, 380, 22));
		jCheckBox_DCCchat.setText("Jouer un son lorsque je recois une invitation DCC chat");
		jCheckBox_DCCchat.setBounds(new Rectangle(7, 205, 380, 22));
		jCheckBox_DCCchat.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jCheckBox_DCCchat_actionPerformed(e);
			}
		});
		jCheckBox_DCCfailed.setText("Jouer un son lorsqu'un transfert se termine sur une erreur");
		jCheckBox_DCCfailed.setBounds(new Rectangle(7, 164, 380, 22));
		jCheckBox_DCCfailed.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jCheckBox_DCCfailed_actionPerformed(e);
			}
		});
		backPanel.setLayout(borderLayout11);
		jButton_ChangeBackground.setVerifyInputWhenFocusTarget(true);
		jButton_ChangeBackground.setText("Changer arriere plan");
		jButton_ChangeBackground.setVerticalAlignment(SwingConstants.CENTER);
		jButton_ChangeBackground
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jButton_ChangeBackground_actionPerformed(e);
					}
				});
		// Placeholder text that loadConfig replaces with the configured background path.
		jTextField_Background.setText("jTextField1");
		
		jPanel19.setLayout(gridLayout1);
		jCheckBox_ActiveFond.setText("Fond actif");
		jCheckBox_ActiveFond
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jCheckBox_ActiveFond_actionPerformed(e);
					}
				});
		jPanel18.setPreferredSize(new Dimension(426, 70));
		jCheckBox_IgnoreDcc.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jCheckBox_AutoDcc_actionPerformed(e);
			}
		});
		jCheckBox_IgnoreDcc.setText("Ignorer le DCC entrant");
		jCheckBox_IgnoreDcc.setBounds(new Rectangle(94, 40, 296, 23));
		jCheckBox_IgnoreDcc.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jCheckBox_IgnoreDcc_actionPerformed(e);
			}
		});
		getContentPane().add(jSplitPane1, BorderLayout.CENTER);
				getContentPane().add(jPanel2, BorderLayout.SOUTH);
		jPanel2.add(jbOptionDialogOk, null);
		jPanel2.add(jbOptionDialogDefault, null);
				userOptionPanel.add(jPanel3, null);
		userOptionPanel.add(jPanel10, null);
		jPanel10.add(jtName, null);
		userOptionPanel.add(jPanel9, null);
		userOptionPanel.add(jPanel8, null);
		userOptionPanel.add(jPanel7, null);
		userOptionPanel.add(jPanel4, null);
		userOptionPanel.add(jPanel5, null);
		userOptionPanel.add(jPanel6, null);
		jPanel8.add(jtEmail, null);
		jPanel4.add(jtNick, null);
		jPanel6.add(jtReserve, null);
		jPanel3.add(jLabel1, null);
		jPanel9.add(jLabel2, null);
		jPanel7.add(jLabel3, null);
		jPanel5.add(jLabel4, null);
				serverOptionPanel.add(jScrollPane1, BorderLayout.NORTH);
				serverOptionPanel.add(jbOptionDialogEdit,
				BorderLayout.CENTER);
		serverOptionPanel.add(jtServerInfos, BorderLayout.SOUTH);
		jScrollPane1.getViewport().add(jlServer, null);

		onConnectPanel.add(jPanel11, BorderLayout.NORTH);
		jPanel11.add(jTextArea2, BorderLayout.CENTER);
		onConnectPanel.add(jPanel12, BorderLayout.CENTER);
		jPanel12.add(jScrollPane2, BorderLayout.CENTER);
		jScrollPane2.getViewport().add(jtaOnConnect, null);
				soundOptionPanel.add(jrSounds, null);
				msgOptionPanel.add(jPanel15, BorderLayout.NORTH);
		jPanel15.add(jTextArea_Info, BorderLayout.CENTER);
		msgOptionPanel.add(jPanel16, BorderLayout.CENTER);
		jPanel16.add(jLabel7, null);
		jPanel16.add(jtPartMSG, null);
		jPanel16.add(jLabel6, null);
		jPanel16.add(jtQuitMSG, null);
		jPanel16.add(jLabel8, null);
		jPanel16.add(jtAwayMSG, null);
		jPanel16.add(jLabel9, null);
		jPanel16.add(jtActionMSG, null);
		jPanel16.add(jButton_PreviewQuitMsg, null);
		jPanel16.add(jButton_PreviewPartMsg, null);
		jPanel16.add(jButton_PreviewAwayMsg, null);
		jPanel16.add(jButton_PreviewActionMsg, null);
		jPanel13.add(jCheckBox_AutoDcc, null);
		jPanel13.add(jCheckBox_IgnoreDcc, null);
		jPanel13.add(jLabel5, null);
		jPanel13.add(jTextField_DccFolder, null);
		jPanel13.add(jButton_ChooseDccFolder, null);

		DccPanel.add(jPanel14, BorderLayout.CENTER);
		DccPanel.add(jPanel13, BorderLayout.NORTH);
		jDialog_Preview.getContentPane().add(jTextPaneTest,
				BorderLayout.CENTER);
		fontPanel.add(jPanel17, BorderLayout.NORTH);
		jPanel17.add(jButton_ChooseFont, null);
		jPanel17.add(jTextField_CurrentFont, null);
		fontPanel.add(jTextPane_FontPreview, BorderLayout.CENTER);
				
		// The divider sits at 140 pixels, with the tree on the left and jPanel1 on the right as
		// the slot that oTree_valueChanged fills.
		jSplitPane1.setDividerLocation(140);
		jSplitPane1.setRightComponent(jPanel1);
		jSplitPane1.setLeftComponent(oTree);

		jtServerInfos.setRows(2);
		
		// loadConfig must come before the style sheet, which reads the font path it sets, and
		// before the chooser, which starts at the dccFolder it sets. A later reload changes
		// fontString but not these style sheets.
		loadConfig();
		loadServer();
		ss = new myStyleSheet(getFontString());

		ss.addRule("body {font-size:15pt;}");
		ss.addRule("body {text-align:left;}");

		doc = new HTMLDocument(ss);
		jTextPaneTest.setEditorKit(htk);
		jTextPaneTest.setStyledDocument(doc);

		doc2 = new HTMLDocument(ss);
		jTextPane_FontPreview.setEditorKit(htk);
		jTextPane_FontPreview.setStyledDocument(doc2);
		
		// Resting mode of the shared chooser is directories only, for the DCC folder.
		jFileChooser = new JFileChooser(dccFolder);
	jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		jCheckBox_DCCok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jCheckBox_DCCok_actionPerformed(e);
			}
		});

		
		jCheckBox_PrivmsgSound.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jCheckBox_PrivmsgSound_actionPerformed(e);
			}
		});

		soundOptionPanel.add(jCheckBox_DCCchat, null);
		soundOptionPanel.add(jCheckBox_DCCfailed, null);
		soundOptionPanel.add(jCheckBox_DCCok, null);
		soundOptionPanel.add(jCheckBox_PrivmsgSound, null);
		soundOptionPanel.add(jCheckBox_DCCfailed, null);
		soundOptionPanel.add(jCheckBox_DCCchat, null);

		backPanel.add(jPanel18, BorderLayout.NORTH);
		jPanel18.add(jCheckBox_ActiveFond, null);
		jPanel18.add(jButton_ChangeBackground, null);
		jPanel18.add(jTextField_Background, null);
		backPanel.add(jPanel19, BorderLayout.CENTER);

		jrSounds.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jrSounds_actionPerformed(e);
			}
		});
	}

	void jbOptionDialogDefault_actionPerformed(ActionEvent e) {
			saveConfig();
	}
	
	void jbOptionDialogEdit_actionPerformed(ActionEvent e) {

		// Places the edit dialog 40 pixels right of and below this dialog's top-left corner, and
		// reloads its list before showing it.
		eDialog.setLocation((int)getBounds().getX() + 40,(int)getBounds().getY() + 40 );
		eDialog.loadList();
		eDialog.setVisible(true);
	}

	void jbOptionDialogOk_actionPerformed(ActionEvent e) {
		dispose();
	}

	/**
	 * Intermediate events are ignored while a selection is still adjusting, but the info text is
	 * updated on every event. A cleared selection gives index -1, and the
	 * ArrayIndexOutOfBoundsException that follows is caught, so the previous server and port stay.
	 * Example: picking row 2 takes selectedServer and selectedServerPort from list[2].
	 */
	void jlServer_valueChanged(ListSelectionEvent e) {

		if (!e.getValueIsAdjusting()) {
			try {
				selectedServer = list[jlServer.getSelectedIndex()].getAdress();
				selectedServerPort = list[jlServer.getSelectedIndex()].getPort();
			} catch(ArrayIndexOutOfBoundsException ex){}
		}
		// Before any selection, selectedServer is null and string concatenation prints it as
		// "null".
		jtServerInfos.setText(defServText + defaultServer + '\n' + selServText + selectedServer);
	}

	/**
	 * Enables the four sound boxes only while the master switch is selected, and stores the
	 * switch. The boxes keep their own selection while disabled.
	 */
	void jrSounds_actionPerformed(ActionEvent e) {

		if (jrSounds.isSelected()) {
			jCheckBox_DCCchat.setEnabled(true);
			jCheckBox_DCCfailed.setEnabled(true);
			jCheckBox_DCCok.setEnabled(true);
			jCheckBox_PrivmsgSound.setEnabled(true);
			xmlConf.setSonsActives("vrai");
		} else {
			jCheckBox_DCCchat.setEnabled(false);
			jCheckBox_DCCfailed.setEnabled(false);
			jCheckBox_DCCok.setEnabled(false);
			jCheckBox_PrivmsgSound.setEnabled(false);
			xmlConf.setSonsActives("faux");
		}

	}

	void jtActionMSG_keyReleased(KeyEvent e) {

		user_ActionMSG = jtActionMSG.getText();

	}

	/**
	 * Reacts only while Ctrl is held. Each code is appended to the end of the field, wherever the
	 * caret is.
	 */
	void jtActionMSG_keyTyped(KeyEvent e) {
		if (e.isControlDown()) {
			// ctrl+k, ctrl+b, ctrl+u, ctrl+r insert the IRC color, bold, underline and reset codes
			if (e.getKeyChar() == 11) {
				jtActionMSG.setText(jtActionMSG.getText() + (char) (3));
			}
			if (e.getKeyChar() == 2) {
				jtActionMSG.setText(jtActionMSG.getText() + (char) (2));
			}
			if (e.getKeyChar() == 21) {
				jtActionMSG.setText(jtActionMSG.getText() + (char) (31));
			}
			if (e.getKeyChar() == 18) {
				jtActionMSG.setText(jtActionMSG.getText() + (char) (15));
			}

		}

	}

	void jtAwayMSG_keyReleased(KeyEvent e) {

		user_AwayMSG = jtAwayMSG.getText();
	}

	/**
	 * Same Ctrl mappings as the action message field.
	 */
	void jtAwayMSG_keyTyped(KeyEvent e) {
		if (e.isControlDown()) {
			if (e.getKeyChar() == 11) {
				jtAwayMSG.setText(jtAwayMSG.getText() + (char) (3));
			}
			if (e.getKeyChar() == 2) {
				jtAwayMSG.setText(jtAwayMSG.getText() + (char) (2));
			}
			if (e.getKeyChar() == 21) {
				jtAwayMSG.setText(jtAwayMSG.getText() + (char) (31));
			}
			if (e.getKeyChar() == 18) {
				jtAwayMSG.setText(jtAwayMSG.getText() + (char) (15));
			}

		}

	}

	/**
	 * Cached so that saveConfig can prompt while it is empty.
	 */
	void jtEmail_keyReleased(KeyEvent e) {
		user_email = jtEmail.getText();
	}

	void jtName_keyReleased(KeyEvent e) {
		user_name = jtName.getText();
	}

	void jtNick_keyReleased(KeyEvent e) {
		user_nick = jtNick.getText();
	}

	void jtPartMSG_keyReleased(KeyEvent e) {

		user_PartMSG = jtPartMSG.getText();
	}

	/**
	 * Same Ctrl mappings as the action message field.
	 */
	void jtPartMSG_keyTyped(KeyEvent e) {
		if (e.isControlDown()) {
			if (e.getKeyChar() == 11) {
				jtPartMSG.setText(jtPartMSG.getText() + (char) (3));
			}
			if (e.getKeyChar() == 2) {
				jtPartMSG.setText(jtPartMSG.getText() + (char) (2));
			}
			if (e.getKeyChar() == 21) {
				jtPartMSG.setText(jtPartMSG.getText() + (char) (31));
			}
			if (e.getKeyChar() == 18) {
				jtPartMSG.setText(jtPartMSG.getText() + (char) (15));
			}

		}

	}

	void jtQuitMSG_keyReleased(KeyEvent e) {
		user_QuitMSG = jtQuitMSG.getText();

	}

	/**
	 * Same Ctrl mappings as the action message field.
	 */
	void jtQuitMSG_keyTyped(KeyEvent e) {
		if (e.isControlDown()) {
			if (e.getKeyChar() == 11) {
				jtQuitMSG.setText(jtQuitMSG.getText() + (char) (3));
			}
			if (e.getKeyChar() == 2) {
				jtQuitMSG.setText(jtQuitMSG.getText() + (char) (2));
			}
			if (e.getKeyChar() == 21) {
				jtQuitMSG.setText(jtQuitMSG.getText() + (char) (31));
			}
			if (e.getKeyChar() == 18) {
				jtQuitMSG.setText(jtQuitMSG.getText() + (char) (15));
			}

		}
	}

	void jtReserve_keyReleased(KeyEvent e) {

	}

	void jtaOnConnect_keyReleased(KeyEvent e) {

		// Clears whichever list the field currently refers to, which after reloadOnConnectCommand
		// is the one xmlConf returned. The whole text, newlines included, then becomes element 0.
		onConnectCommand.clear();
		addOnConnectCommand(jtaOnConnect.getText());
		// an empty action list is stored as the text "null"
		if (jtaOnConnect.getText().trim().length() == 0){
			jtaOnConnect.setText("null");
		}
		xmlConf.setOnConnectActions(jtaOnConnect.getText());
		// The placeholder is removed from the area again, so it is stored but never shown.
		if (jtaOnConnect.getText().equals("null")){
			jtaOnConnect.setText("");
		}
	}

	/**
	 * Fills the fields and flags from xmlConf and the four message lines from scripts.ini. It is
	 * called from jbInit, from reloadDefConf, and from saveConfig when a prompt is cancelled, and
	 * it overwrites any unsaved edits in the fields.
	 */
	private void loadConfig() {
		jtaOnConnect.setText("");
		user_name = xmlConf.getUserName();
		jtName.setText(user_name);
		user_nick=xmlConf.getUserNick();
		jtNick.setText(user_nick);
		user_email=xmlConf.getUserEmail();
		jtEmail.setText(user_email);
		defaultServer = xmlConf.getServer();
		// Shown before any server is selected. jlServer_valueChanged later adds the selected line.
		jtServerInfos.setText(defServText + defaultServer);
		selectedServerPort = xmlConf.getPorts();
		
		// Runs before the sound and DCC settings and fills the on-connect area from xmlConf.
		reloadOnConnectCommand();
		
		// Each flag is compared with "vrai" and any other string counts as off. A null from the
		// getter would throw a NullPointerException.
		if (xmlConf.getSonIsEnabled().equals("vrai")){
			jrSounds.setSelected(true);
			jCheckBox_DCCchat.setEnabled(true);
			jCheckBox_DCCfailed.setEnabled(true);
			jCheckBox_DCCok.setEnabled(true);
			jCheckBox_PrivmsgSound.setEnabled(true);

		}
		else
		{
			jrSounds.setSelected(false);
			jCheckBox_DCCchat.setEnabled(false);
			jCheckBox_DCCfailed.setEnabled(false);
			jCheckBox_DCCok.setEnabled(false);
			jCheckBox_PrivmsgSound.setEnabled(false);		
		}
		if (xmlConf.getSoundDCCchat().equals("vrai"))
		{
			jCheckBox_DCCchat.setSelected(true);
		}
		else
		{
			jCheckBox_DCCchat.setSelected(false);
		}
		if (xmlConf.getSoundDCCfailed().equals("vrai"))
		{
			jCheckBox_DCCfailed.setSelected(true);
		}
		else
		{
			jCheckBox_DCCfailed.setSelected(false);
		}
		if (xmlConf.getSoundDCCok().equals("vrai"))
		{
			jCheckBox_DCCok.setSelected(true);
		}
		else
		{
			jCheckBox_DCCok.setSelected(false);
		}
		if (xmlConf.getSoundprivmsg().equals("vrai"))
		{
			jCheckBox_PrivmsgSound.setSelected(true);
		}
		else
		{
			jCheckBox_PrivmsgSound.setSelected(false);
		}

		// new File throws a NullPointerException for a null path, so the config must hold a DCC
		// folder.
		dccFolder = new File(xmlConf.getDccFolder());
		jTextField_DccFolder.setText(dccFolder.toString());
		

		// Ignore DCC is checked when DCC is off, the inverse of the stored flag.
		if (xmlConf.getDccOn().equals("vrai")){
			jCheckBox_IgnoreDcc.setSelected(false);
			acceptDcc = true;
		}else{
			jCheckBox_IgnoreDcc.setSelected(true);
			acceptDcc = false;
		}
		if(xmlConf.getAutoDcc().equals("vrai")){
			jCheckBox_AutoDcc.setSelected(true);
			autoDCC = true;
		}else{
			jCheckBox_AutoDcc.setSelected(false);
			autoDCC = false;
		}
		 
		fontString = xmlConf.getFontString();

		jTextField_CurrentFont.setText(fontString);
		background = xmlConf.getBackground();
		jTextField_Background.setText(background);
		// Runs before fondActif is read from the config below, so it uses the value fondActif held
		// before this call. On the first load that value is false and nothing is drawn.
		setBackground(background);
		if (xmlConf.getBackgroundEnabled().equals("vrai")){
			fondActif = true;
			jCheckBox_ActiveFond.setSelected(true);
		}else{
			fondActif = false;
			jCheckBox_ActiveFond.setSelected(false);
		}	
			
			// A missing scripts.ini is printed and leaves the four messages as they were. A file
			// with fewer than four lines gives null for the missing ones, because readLine returns
			// null at the end of the file.
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(scripts));
				user_QuitMSG = reader.readLine();
				jtQuitMSG.setText(user_QuitMSG);
				user_PartMSG = reader.readLine();
				jtPartMSG.setText(user_PartMSG);
				user_AwayMSG = reader.readLine();
				jtAwayMSG.setText(user_AwayMSG);
				user_ActionMSG = reader.readLine();
				jtActionMSG.setText(user_ActionMSG);
				
				reader.close();
			} catch(FileNotFoundException notFound) {
				notFound.printStackTrace();
			} catch(IOException ioe) {
				ioe.printStackTrace();
			} finally {
				try {
					if (reader != null) {
						reader.close();
					}
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
	}
	
	/**
	 * Reads servers.ini into Server objects, sorts them by Server's natural order and rebuilds the
	 * shared list model so that row i is list[i]. It runs from jbInit and each time the dialog
	 * gains focus.
	 */
	private void loadServer() {
		serverEntries = new ArrayList();
		BufferedReader reader = null;
		String[] fields;
		
		try {
			reader = new BufferedReader(new FileReader(serverList));
			String serverLine;
			// Blank and whitespace-only lines are skipped, so they never become servers.
			while ((serverLine = reader.readLine()) != null){
				if (serverLine.trim().length() > 0)
					serverEntries.add(serverLine);
			}
			
			
			// each non-blank line holds four ':'-separated fields, which may be empty
			list = new Server[serverEntries.size()];
			for (int i = 0; i < list.length; i++) {
				// Fields are trimmed and passed to Server in file order, and fields past the
				// fourth are ignored. A line with fewer than four fields makes the array access
				// throw ArrayIndexOutOfBoundsException, which no catch here handles.
				fields = serverEntries.get(i).toString().split(":", -1);
				list[i] = new Server(fields[0].trim(), fields[1].trim(),
						fields[2].trim(), fields[3].trim());
			}
			// Sorting the array before filling lm keeps list and the model in the same order.
			Arrays.sort(list);
		} catch(FileNotFoundException notFound) {
			notFound.printStackTrace();
		} catch(IOException ioe) {
			ioe.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
		
		// lm is static and shared through getServerListModel, so it is cleared and refilled rather
		// than replaced. Views already holding the model see the new servers. If the file could
		// not be read, list keeps its previous servers, or is still null and lm stays empty.
		lm.clear();
		for (int i = 0; list != null && i < list.length; i++) {
			lm.addElement(list[i]);
		}
		jlServer.setBorder(null);
		jlServer.setModel(lm);
		jlServer.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// added on the first load only, so each selection runs the handler once
		if (jlServer.getListSelectionListeners().length == 0)
			jlServer
					.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
						public void valueChanged(ListSelectionEvent e) {
							jlServer_valueChanged(e);
						}
					});
	}
	/**
	 * Matches the selected node's text against the bundle strings for the current language, which
	 * are the same strings setLanguage wrote into the nodes. The matching panel then becomes the
	 * only child of jPanel1. Any other node, such as the root, leaves the panel as it is.
	 */
	void oTree_valueChanged(TreeSelectionEvent e) {
		ResourceBundle messages = ResourceBundle.getBundle("zircBundle", language);

		selectedNode = oTree.getLastSelectedPathComponent().toString();
		if (selectedNode.equals(messages.getString("nodeutilisateur"))) {
			// invalidate, validate and repaint after the swap let the split pane lay out and draw
			// the new panel.
			invalidate();
			jPanel1.removeAll();
			jPanel1.add(userOptionPanel);
			validate();
			repaint();
		}
		if (selectedNode.equals(messages.getString("nodeserveurs"))) {
			invalidate();
			jPanel1.removeAll();
			jPanel1.add(serverOptionPanel);
			validate();
			repaint();
		}
		if (selectedNode.equals(messages.getString("nodeaction"))) {
			invalidate();
			jPanel1.removeAll();
			jPanel1.add(onConnectPanel);
			validate();
			repaint();
		}
		if (selectedNode.equals(messages.getString("nodesons"))) {
			invalidate();
			jPanel1.removeAll();
			jPanel1.add(soundOptionPanel);
			validate();
			repaint();
		}
		if (selectedNode.equals(messages.getString("nodemessages"))) {
			invalidate();
			jPanel1.removeAll();
			jPanel1.add(msgOptionPanel);
			validate();
			repaint();
		}
		if (selectedNode.equals(messages.getString("nodedcc"))) {
			invalidate();
			jPanel1.removeAll();
			jPanel1.add(DccPanel);
			validate();
			repaint();
		}
		if (selectedNode.equals(messages.getString("nodefont"))) {
			invalidate();
			jPanel1.removeAll();
			jPanel1.add(fontPanel);
			validate();
			repaint();
		}
		if (selectedNode.equals(messages.getString("nodeback"))) {
			invalidate();
			jPanel1.removeAll();
			jPanel1.add(backPanel);
			validate();
			repaint();
			// Drawn after validate, so that jPanel19 has its laid-out size when the preview is
			// scaled.
			setBackPanelBackground(background);
		}
	}
	
	/**
	 * Reloads every field and flag from xmlConf and scripts.ini.
	 */
	public void reloadDefConf(){
		loadConfig();
	}
	
	/**
	 * Takes the list xmlConf returns and turns the stored placeholder "null" in element 0 back
	 * into an empty string, both in the list and in the text area. The list needs at least one
	 * element.
	 */
	public void reloadOnConnectCommand(){
		onConnectCommand=xmlConf.getOnConnectActions();
		if (onConnectCommand.get(0).toString().equals("null")){
			jtaOnConnect.setText("");
			onConnectCommand.set(0,"");
		}else{
			jtaOnConnect.setText(onConnectCommand.get(0).toString());
		}
	}

	/**
	 * Makes the selected server the default and writes the four messages to scripts.ini. It then
	 * asks for name, email and nick until each is non-empty, stores port, server and on-connect
	 * actions, and saves the XML config.
	 */
	void saveConfig() {
		
		try {
			// With no row selected the index is -1, and with no servers list is null. Both
			// exceptions are caught and the previous default stays.
			defaultServer = list[jlServer.getSelectedIndex()].getAdress();

		} catch(NullPointerException ex) {
			
		} catch(ArrayIndexOutOfBoundsException ex){}
				jtServerInfos.setText(defServText + defaultServer);
		PrintWriter out = null;
		try {
			// false opens the file for overwriting, so the four lines replace the old content in
			// the order loadConfig reads them.
			out = new PrintWriter(new FileWriter(scripts,false));
			out.println(jtQuitMSG.getText());
			out.println(jtPartMSG.getText());
			out.println(jtAwayMSG.getText());
			out.println(jtActionMSG.getText());
			
	
			out.flush();
			out.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		
		// showInputDialog returns null when cancelled, so the next length() throws a
		// NullPointerException. The catch then reloads all fields from xmlConf, and the finally
		// block still saves. Only the values accepted before the cancel have reached xmlConf.
		try{
			while(user_name.length()==0){
				user_name=JOptionPane.showInputDialog(this,messages.getString("joptionnom"),"!",JOptionPane.WARNING_MESSAGE);
			}
			xmlConf.setUserName(user_name);
			jtName.setText(user_name);
			while(user_email.length()==0){
				user_email=JOptionPane.showInputDialog(this,messages.getString("joptionemail"),"!",JOptionPane.WARNING_MESSAGE);
			}
			xmlConf.setUserEmail(user_email);
			jtEmail.setText(user_email);
			while(user_nick.length()==0){
				user_nick=JOptionPane.showInputDialog(this,messages.getString("joptionnick"),"!",JOptionPane.WARNING_MESSAGE);
			}
			xmlConf.setUserNick(user_nick);
			jtNick.setText(user_nick);
		}catch (NullPointerException ex){
			loadConfig();
			
		} finally {
			// Runs whether or not the prompts finish, so port, server and on-connect actions are
			// stored before saveXmlConfig. It uses the same empty-text placeholder as the
			// on-connect key handler.
			xmlConf.setPorts(selectedServerPort);
			xmlConf.setServer(defaultServer);
			if (jtaOnConnect.getText().trim().length() == 0){
				jtaOnConnect.setText("null");
			}
			xmlConf.setOnConnectActions(jtaOnConnect.getText());
			xmlConf.saveXmlConfig();
			if (jtaOnConnect.getText().equals("null")){
				jtaOnConnect.setText("");
			}
		}
	}
	/**
	 * Shows the image, scaled to the current size of jPanel19, as a centred label that replaces
	 * whatever jPanel19 held. backPanel is hidden while the label is swapped and shown again
	 * afterwards. The references are then dropped and System.gc requested.
	 */
	void setBackPanelBackground(String filename){
		
		back2 = new ImageIcon(filename);
		// jPanel19 must already have a non-zero size, since getScaledInstance rejects a zero width
		// or height with an IllegalArgumentException. For this reason oTree_valueChanged calls
		// this method after validate.
		bgImage2 = back2.getImage().getScaledInstance(jPanel19.getWidth(), jPanel19.getHeight(), Image.SCALE_DEFAULT);
		back2 = new ImageIcon(bgImage2);
		backgroundLabel2 = new JLabel("", back2, SwingConstants.CENTER);
		backgroundLabel2.setBounds(0,0,300, 200);
		backPanel.setVisible(false);
		
		jPanel19.removeAll();
		jPanel19.add(backgroundLabel2);
		backPanel.setVisible(true);
		back2=null;
		bgImage2=null;
		System.gc();
	}
	

	
	

	/**
	 * Does nothing unless fondActif is true. It removes every JLabel already on the MDI panel so
	 * that only one background remains, then scales the image to the frame width and the frame
	 * height less 90 pixels and adds it centred. For an 800 by 600 frame the image becomes 800 by
	 * 510. getScaledInstance rejects a zero size, as with a frame 90 pixels high, and the catch
	 * prints that exception.
	 */
	void setBackground(String filename) {
		try {
			if (fondActif == true) {

				Component[] comp = fenetre.getMdiPanel().getComponents();
				for (int i = 0; i < comp.length; i++) {
					if (comp[i] instanceof JLabel) {
						fenetre.getMdiPanel().remove(comp[i]);
					}
				}
				back = new ImageIcon(filename);
				bgImage = back.getImage().getScaledInstance(
						fenetre.getWidth(), fenetre.getHeight() - 90, Image.SCALE_DEFAULT);
				back = new ImageIcon(bgImage);
				backgroundLabel = new JLabel("", back, SwingConstants.CENTER);
				backgroundLabel.setBounds(0, 0, fenetre.getMdiPanel()
						.getWidth(), fenetre.getMdiPanel().getHeight());
				
				fenetre.getMdiPanel().add(BorderLayout.CENTER, backgroundLabel);
				fenetre.repaint();
				back=null;
				bgImage=null;
				System.gc();
			} 
		} catch(IllegalArgumentException ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Public setter for other classes. It updates acceptDcc, xmlConf and the inverted Ignore box.
	 * setSelected fires no action event, so the box handler does not run and the main window's DCC
	 * button is not refreshed from here.
	 */
	public void setDccOn(boolean b){
		acceptDcc=b;
		if(b){
			xmlConf.setDccOn("vrai");
			jCheckBox_IgnoreDcc.setSelected(false);
		}
		else{
			xmlConf.setDccOn("faux");
			jCheckBox_IgnoreDcc.setSelected(true);
		}
	}

	/**
	 * Loads the zircBundle resource bundle for the locale and relabels controls, the server info
	 * prefixes and the tree nodes. A NullPointerException from a component not yet built is
	 * swallowed and ends the relabelling at that point, so the edit dialog is relabelled only when
	 * every earlier step succeeds.
	 */
	public void setLanguage(Locale lang) {
		
		try{
			language = lang;
			messages = ResourceBundle.getBundle("zircBundle", lang);

			jLabel1.setText(messages.getString("nom"));
			jbOptionDialogEdit.setToolTipText(messages.getString("btedit"));
			jbOptionDialogDefault.setToolTipText(messages.getString("btdefaut"));
			jrSounds.setText(messages.getString("sons"));
			selServText = messages.getString("selserveur");
			defServText = messages.getString("defserveur");
			jCheckBox_AutoDcc.setText(messages.getString("cbdcc"));
			jLabel5.setText(messages.getString("jldcc"));
			titledBorder2.setTitle(messages.getString("borderout"));
			titledBorder3.setTitle(messages.getString("borderin"));
			jTextArea_Info.setText(messages.getString("msginfo"));
			jButton_ChooseFont.setText(messages.getString("changefonte"));
			jCheckBox_DCCchat.setText(messages.getString("sondccchat"));
			jCheckBox_DCCfailed.setText(messages.getString("sondccfailed"));
			jCheckBox_DCCok.setText(messages.getString("sondccok"));
			jCheckBox_IgnoreDcc.setText(messages.getString("cbdccon"));
			jCheckBox_PrivmsgSound.setText(messages.getString("sonprivmsg"));
			jButton_ChangeBackground.setText(messages.getString("btchangerfond"));
			jCheckBox_ActiveFond.setText(messages.getString("cbfond"));
			
			// Child i of the root gets the key that oTree_valueChanged maps to the i-th panel, in
			// this order: userOptionPanel, serverOptionPanel, onConnectPanel, soundOptionPanel,
			// msgOptionPanel, DccPanel, fontPanel, backPanel.
			DefaultMutableTreeNode node=(DefaultMutableTreeNode)oTree.getModel().getChild(oTree.getModel().getRoot(),0);
			node.setUserObject(messages.getString("nodeutilisateur"));
			node=(DefaultMutableTreeNode)oTree.getModel().getChild(oTree.getModel().getRoot(),1);
			node.setUserObject(messages.getString("nodeserveurs"));
			node=(DefaultMutableTreeNode)oTree.getModel().getChild(oTree.getModel().getRoot(),2);
			node.setUserObject(messages.getString("nodeaction"));
			node=(DefaultMutableTreeNode)oTree.getModel().getChild(oTree.getModel().getRoot(),3);
			node.setUserObject(messages.getString("nodesons"));
			node=(DefaultMutableTreeNode)oTree.getModel().getChild(oTree.getModel().getRoot(),4);
			node.setUserObject(messages.getString("nodemessages"));
			node=(DefaultMutableTreeNode)oTree.getModel().getChild(oTree.getModel().getRoot(),5);
			node.setUserObject(messages.getString("nodedcc"));
			node=(DefaultMutableTreeNode)oTree.getModel().getChild(oTree.getModel().getRoot(),6);
			node.setUserObject(messages.getString("nodefont"));
			node=(DefaultMutableTreeNode)oTree.getModel().getChild(oTree.getModel().getRoot(),7);
			node.setUserObject(messages.getString("nodeback"));
			eDialog.setLanguage(lang);
		
		} catch(NullPointerException ex){}
	}
	
	/**
	 * These setters change only the cached values. saveConfig later checks them and copies them
	 * into xmlConf and into the text fields.
	 */
	public void setUser_email(String _userEmail) {
		user_email = _userEmail;
	}

	public void setUser_name(String _userName) {
		user_name = _userName;
	}

	public void setUser_nick(String _userNick) {
		user_nick = _userNick;
	}

	public void setUser_port(String _userPort) {
		selectedServerPort = _userPort;
	}

	
	/**
	 * Also rewrites the info text as the default-server prefix followed by the given address.
	 */
	public void setUser_server(String _userServer) {
		selectedServer = _userServer;
		jtServerInfos.setText(defServText + selectedServer);

	}
	
	void this_windowGainedFocus(WindowEvent e) {
		 loadServer();
	}


}
