/*
 * Builds the application's main window: a desktop pane that holds internal frames, a top toolbar
 * of icon buttons that open dialogs, popup menus and IRC connections, and a readout of kilobytes
 * in and out with two LED components. The constructor calls jbInit, which creates the dialogs,
 * reads the stored geometry strings and choices from the XmlConfig taken from OptionDialog, and
 * applies the saved language. Later handlers write geometry and choices back through the same
 * static xml. The smilies dialog and the color frame keep offsets from the main frame, which are
 * updated when they move and reapplied when the main frame moves, resizes or maximizes. Each
 * connection made replaces moduleChatIRC and is handed to the file viewer and the color frame,
 * while a timer requests finalization and garbage collection every minute.
 */
package zirc.gui;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DesktopManager;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

import zirc.base.BrowserLauncher;
import zirc.base.IRCconnexion;
import zirc.gui.led.LedIn;
import zirc.gui.led.LedOut;
import zirc.gui.smiliesWindow.CustomCellRenderer;
import zirc.gui.smiliesWindow.CustomDataModel;
import zirc.gui.smiliesWindow.SmiliesCollection;
import zirc.xml.XmlConfig;

public class MainFrame extends JFrame {

	private FavoriDialog favDLG;
	private FileListViewer fv;
	/**
	 * Starts as French/France and is replaced by setLanguage. oldLocale records the locale the
	 * labels were last translated for, and setLanguage relabels only when the two differ. Because
	 * both start equal, an initial call that resolves to French changes no text.
	 */
	private Locale currentLocale = new Locale("fr", "FR");
	private Locale oldLocale = currentLocale;

	private OptionDialog optionDlg;

	private LedIn lIn = new LedIn();
	private LedOut lOut = new LedOut();

	private Runtime rt;
	private ImageIcon background;
	private JLabel backGroundLabel;
	private AboutDialog aboutDlg;
	private ResourceBundle messages = null;
	private FontColorFrame colorFrm;

	private IRCconnexion moduleChatIRC;
	private JPanel contentPane;
	private JDesktopPane mdiPane;
	/**
	 * Offset of the smilies dialog: main frame x/y minus dialog x/y. The dialog is placed at main
	 * position minus this offset. For example, with the main frame at x=100 and the dialog at
	 * x=700 the offset is -600, and if the main frame moves to x=150 the dialog goes to 750.
	 */
	private int sideFrmPosX;
	private int sideFrmPosY;
	/**
	 * Last width and height seen for the main frame. this_componentResized compares them with the
	 * new size to shift the satellite windows, then stores the new size.
	 */
	private int mainFrmSizeX;
	private int mainFrmSizeY;
	/**
	 * Offset of the color frame from the main frame, kept the same way as sideFrmPosX/Y.
	 */
	private int colorFrmPosX;
	private int colorFrmPosY;
	private BorderLayout borderLayout1;
	private JDialog sideFrame;
	private JTable table;
	private JToolBar jToolBar1;
	private JToolBar jToolBar2;
	JLabel jLabel_in;
	JLabel jLabel_out;
	JPanel jPanel1;
	ButtonGroup buttonGroup_Langues;
	ButtonGroup buttonGroup_Fenetres;
	/**
	 * Running byte totals. The labels show whole kilobytes because of integer division, so 1500
	 * bytes shows as "1 ko".
	 */
	long bytesIn = 0;
	long bytesOut = 0;

	private final ImageIcon showSmiliesIMG = new ImageIcon(
			"fichiers/images/showSmilies.png");
	private final ImageIcon langueIMG = new ImageIcon("fichiers/images/langue.png");
	private final ImageIcon mp3IMG = new ImageIcon("fichiers/images/mp3.png");
	private final ImageIcon logIMG = new ImageIcon("fichiers/images/logBig.png");
	private final ImageIcon dcconIMG = new ImageIcon("fichiers/images/dccon.png");
	private final ImageIcon dccoffIMG = new ImageIcon("fichiers/images/dccoff.png");
	private final ImageIcon favorisIMG = new ImageIcon("fichiers/images/favoris.png");
	private final ImageIcon windowsIMG = new ImageIcon("fichiers/images/windows.png");
	private final ImageIcon couleursIMG = new ImageIcon(
			"fichiers/images/couleurs.png");
	private final ImageIcon optionIMG2 = new ImageIcon(
			"fichiers/images/options2.png");
	private final ImageIcon connectIMG2 = new ImageIcon(
			"fichiers/images/connect.png");
	private final ImageIcon helpIMG = new ImageIcon("fichiers/images/Apropos.png");
	private final ImageIcon infoIMG = new ImageIcon("fichiers/images/info.png");
	private final ImageIcon ListViewIMG = new ImageIcon(
			"fichiers/images/listview.png");
	private SmiliesCollection smilies = new SmiliesCollection();


	JPopupMenu jMenu_Windows;
	JPopupMenu jMenu_Langues;
	JPopupMenu jMenu_Favoris;
	JPopupMenu jMenu_Log;

	private JButton jButton_options;
	private JButton jButton_ListView;
	private JButton jButton_smilies;
	private JButton jButton_connect;
	private JButton jButton_color;
	private JButton jButton_help;
	JButton jButton_Fav;
	JButton jButton_Info;
	JButton jButton_Windows;
	JButton jButton_Log;
	JButton jButton_Langue;
	private JButton jButton_mp3;
	JButton jButton_Dcc;

	/**
	 * Delay and period, in milliseconds, of the cleanMem timer task: first run after one minute,
	 * then every minute.
	 */
	private final int memTime = 60000;

	JRadioButtonMenuItem jRadioButtonAnglais;
	JRadioButtonMenuItem jRadioButtonFrancais;
	private final Image frameIcon = Toolkit.getDefaultToolkit().getImage(
			"fichiers/images/zIrc.png");
	JMenuItem jMenuItem_EditerFavoris = new JMenuItem("Editer");
	private Mp3Player player;

	/**
	 * Every component is created before jbInit because jbInit configures and wires them. The
	 * window menu items declared further down are also assigned here. If jbInit throws, the
	 * exception is only printed, and the frame stays partly built.
	 */
	public MainFrame() {

		contentPane = (JPanel) this.getContentPane();
		mdiPane = new JDesktopPane();
		borderLayout1 = new BorderLayout();
		sideFrame = new JDialog(this);
		jToolBar1 = new JToolBar();
		jToolBar2 = new JToolBar();
		jButton_options = new JButton();
		jButton_ListView = new JButton();
		jButton_smilies = new JButton();
		jButton_connect = new JButton();
		jButton_color = new JButton();
		jButton_help = new JButton();
		jButton_mp3 = new JButton();

		jPanel1 = new JPanel();
		buttonGroup_Langues = new ButtonGroup();
		buttonGroup_Fenetres = new ButtonGroup();

		rt = Runtime.getRuntime();

		jLabel_in = new JLabel();
		jLabel_out = new JLabel();

		jRadioButtonAnglais = new JRadioButtonMenuItem();
		jRadioButtonFrancais = new JRadioButtonMenuItem();
	
		jButton_Fav = new JButton();
		jButton_Info = new JButton();
	
		jMenu_Windows = new JPopupMenu();
		jMenu_Langues = new JPopupMenu();
		jMenu_Favoris = new JPopupMenu();
		jMenu_Log = new JPopupMenu();
		jButton_Windows = new JButton();
		jButton_Langue = new JButton();
				jRadioButton_Default = new JRadioButtonMenuItem();
		jRadioButton_Mosaique = new JRadioButtonMenuItem();
		jMenuItem_SaveFrameConfig = new JMenuItem();
		jRadioButton_LoadDesk = new JRadioButtonMenuItem();
		jButton_Dcc = new JButton();
		jButton_Log = new JButton();

		// Created with the initial French locale. setLanguage in jbInit retranslates it only if
		// the saved language differs.
		aboutDlg = new AboutDialog(this, true, currentLocale);

		// Enables window events so that processWindowEvent receives WINDOW_CLOSING.
		this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try {
			jbInit();
			// jbInit has already set this item from the stored "vrai"/"faux" value, so the test
			// reflects the saved startup choice.
			if ((jRadioButton_LoadDesk.isSelected()))

			{

				// Restoring the desktop waits until the MDI pane is shown with a size. Frames are sized from
				// the pane's width and height, which stay zero until it is shown. The wait runs on
				// this thread, then loadDesktop is handed to the event dispatch thread.
				Thread t = new Thread(new Runnable() {
					// Declared synchronized because wait requires holding the Runnable's own
					// monitor. Nothing notifies it, so each wait ends by its 1000 ms timeout and
					// the loop checks again. An interruption is ignored and the loop goes on.
					public synchronized void run() {
						while (!mdiPane.isShowing() || mdiPane.getWidth() == 0) {
							try{
							this.wait(1000);
							}catch(java.lang.InterruptedException ex){}
						}
					// loadDesktop creates connections and frames, so it is queued on the event
					// dispatch thread rather than run on this waiting thread.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							loadDesktop();
						}
					});
					}

				});

				t.start();
			}

		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds one TableColumn for each smilies column, each mapped to the model column with the same
	 * index and each given its own CustomCellRenderer over the shared collection. jbInit turns off
	 * autoCreateColumnsFromModel first, so these columns are not replaced by default ones.
	 */
	public void CreateColumns() {
		for (int iCtr = 0; iCtr < smilies.getColumnsCount(); iCtr++) {
			TableColumn column = new TableColumn(iCtr);
			column.setCellRenderer(new CustomCellRenderer(smilies));
			table.addColumn(column);
		}
	}

	/**
	 * Adds b to the incoming total and refreshes the label. For example, 2048 + 1000 = 3048 bytes
	 * shows "2 ko".
	 */
	public void addBytesIn(int b) {
		bytesIn += b;
		jLabel_in.setText(bytesIn / 1024 + " ko");
	}

	/**
	 * Same as addBytesIn, for outgoing bytes.
	 */
	public void addBytesOut(int b) {
		bytesOut += b;
		jLabel_out.setText(bytesOut / 1024 + " ko");
	}

	/**
	 * Places both satellite windows at main position minus their stored offset, plus a correction.
	 * For example, with the main frame at (0,0), offset (-600,-50) and correction (0,-150), the
	 * smilies dialog goes to (600,-100).
	 */
	void adjust(int corX, int corY) {
		sideFrame.setLocation(((int) this.getBounds().getX() - sideFrmPosX) + corX,
				((int) this.getBounds().getY() - sideFrmPosY) + corY);
		colorFrm.setLocation(((int) this.getBounds().getX() - colorFrmPosX) + corX,
				((int) this.getBounds().getY() - colorFrmPosY) + corY);
	}

	/**
	 * Reapplies the stored offsets without a correction. Called when the main frame moves and on
	 * any window state other than maximized.
	 */
	void adjust() {

		sideFrame.setLocation(((int) this.getBounds().getX() - sideFrmPosX),
				((int) this.getBounds().getY()) - sideFrmPosY);
		colorFrm.setLocation(((int) this.getBounds().getX()) - colorFrmPosX,
				((int) this.getBounds().getY()) - colorFrmPosY);
	}

	/**
	 * Recomputes the color frame's offset whenever it moves, whether by the user or by adjust.
	 * When adjust moves it, the result equals the offset already stored.
	 */
	void colorFrm_componentMoved(ComponentEvent e) {
		colorFrmPosX = (int) this.getBounds().getX()
				- (int) this.colorFrm.getBounds().getX();
		colorFrmPosY = (int) this.getBounds().getY()
				- (int) this.colorFrm.getBounds().getY();
	}

	/**
	 * Returns the toolbar placed at the south edge; this class adds no buttons to it.
	 */
	public JToolBar getFrameToolBar() {
		return jToolBar1;
	}

	public Locale getLanguage() {
		return currentLocale;
	}

	public LedIn getLedIn() {
		return lIn;
	}

	public LedOut getLedOut() {
		return lOut;
	}

	public JDesktopPane getMdiPanel() {
		return mdiPane;
	}

	public JPopupMenu getMenuFav() {
		return jMenu_Favoris;
	}

	public OptionDialog getOptionDlg() {
		return optionDlg;
	}

	public SmiliesCollection getSmiliesCollection() {
		return smilies;
	}

	/**
	 * Toggles DCC by reading the current state from optionDlg and writing the opposite. The icon
	 * and tooltip are set to match the new state.
	 */
	void jButton_Dcc_actionPerformed(ActionEvent e) {
		if (optionDlg.isDCCon()) {
			jButton_Dcc.setIcon(dccoffIMG);
			jButton_Dcc.setToolTipText("DCC off");
			optionDlg.setDccOn(false);
		} else {
			jButton_Dcc.setIcon(dcconIMG);
			jButton_Dcc.setToolTipText("DCC on");
			optionDlg.setDccOn(true);
		}
	}

	/**
	 * Shows the favorites popup just under the button, using screen coordinates: the button's left
	 * edge, and its top plus its height.
	 */
	void jButton_Fav_actionPerformed(ActionEvent e) {
		double x = jButton_Fav.getLocationOnScreen().getX();
		double y = jButton_Fav.getLocationOnScreen().getY() + jButton_Fav.getHeight();
		jMenu_Favoris.setLocation((int) x, (int) y);
		jMenu_Favoris.setVisible(true);
	}

	void jButton_Info_actionPerformed(ActionEvent e) {
		aboutDlg.setLocation((int) this.getBounds().getX() + 40,
				(int) this.getBounds().getY() + 40);
		aboutDlg.setVisible(true);
	}

	/**
	 * Shows the language popup under the button, positioned the same way as the favorites popup.
	 */
	void jButton_Langue_actionPerformed(ActionEvent e) {
		double x = jButton_Langue.getLocationOnScreen().getX();
		double y = jButton_Langue.getLocationOnScreen().getY()
				+ jButton_Windows.getHeight();
		jMenu_Langues.setLocation((int) x, (int) y);
		jMenu_Langues.setVisible(true);

	}

	/**
	 * Passes the current locale before showing, so the viewer matches the main window's language.
	 */
	void jButton_ListView_actionPerformed(ActionEvent e) {
		fv.setLanguage(currentLocale);
		fv.setVisible(true);
	}

	/**
	 * Rebuilds the log menu on every click from the files in root/log. listFiles returns null when
	 * that directory is missing or unreadable, and the popup is then shown empty.
	 */
	void jButton_Log_actionPerformed(ActionEvent e) {
		double x = jButton_Log.getLocationOnScreen().getX();
		double y = jButton_Log.getLocationOnScreen().getY()
				+ jButton_Log.getHeight();
		jMenu_Log.setLocation((int) x, (int) y);
		jMenu_Log.removeAll();

		File dir = new File(root + "/log");
		File[] logFiles = dir.listFiles();

		if (logFiles != null) {
			for (int i = 0; i < logFiles.length; i++) {

				// The item text is the bare file name, and the listener rebuilds the path from
				// that text, so the label must stay equal to the file name.
				final JMenuItem t = new JMenuItem(logFiles[i].getName());
				t.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						BrowserLauncher b = new BrowserLauncher();

						b.launchBrowserForLocalFiles(root + "/log/"
								+ t.getText());

					}
				});
				

				jMenu_Log.add(t);
			}
		}
		jMenu_Log.setVisible(true);

	}

	/**
	 * Shows the window-arrangement popup under its button.
	 */
	void jButton_Windows_actionPerformed(ActionEvent e) {
		double x = jButton_Windows.getLocationOnScreen().getX();
		double y = jButton_Windows.getLocationOnScreen().getY()
				+ jButton_Windows.getHeight();
		jMenu_Windows.setLocation((int) x, (int) y);
		jMenu_Windows.setVisible(true);

	}

	void jButton_color_actionPerformed(ActionEvent e) {
		if (!colorFrm.isVisible()) {
			colorFrm.setVisible(true);
		} else
			colorFrm.setVisible(false);
	}

	/**
	 * The on-connect command is reloaded before it is read. The new IRCconnexion replaces
	 * moduleChatIRC, so the newest connection is the one used afterwards by the file viewer, the
	 * color frame, desktop saving, language propagation, smiley insertion and window closing.
	 */
	void jButton_connect_actionPerformed(ActionEvent e) {
		optionDlg.reloadOnConnectCommand();
		moduleChatIRC = new IRCconnexion(this, optionDlg, smilies, currentLocale,
				false);
		moduleChatIRC.connect(optionDlg.getOnConnectCommand(), false);
		fv.setIRCconnexion(moduleChatIRC);
		colorFrm.setIrcConnexion(moduleChatIRC);
	}

	private void jButton_help_actionPerformed(ActionEvent e) {
		BrowserLauncher browser = new BrowserLauncher();
		// setLanguage only produces fr_FR or en_US, so French help opens exactly when the French
		// locale is active.
		if (currentLocale.equals(Locale.FRANCE))
			browser.launchBrowserForLocalFiles("help/fr/index.html");
		else
			browser.launchBrowserForLocalFiles("help/en/index.html");
	}

	void jButton_mp3_actionPerformed(ActionEvent e) {
		player.setLanguage(currentLocale);
		player.setVisible(true);
	}

	void jButton_options_actionPerformed(ActionEvent e) {
		// Opens the options dialog 40 pixels right of and below the main frame's top-left corner.
		optionDlg.setLocation((int) this.getBounds().getX() + 40,
				(int) this.getBounds().getY() + 40);
		optionDlg.setVisible(true);
	}

	/**
	 * Toggles the smilies dialog. Showing it fires its componentShown listener, which records its
	 * geometry in xml.
	 */
	void jButton_smilies_actionPerformed(ActionEvent e) {
		if (sideFrame.isVisible()) {
			sideFrame.setVisible(false);

		} else {
			sideFrame.setVisible(true);
		}
	}

	void jMenuItem_EditerFavoris_actionPerformed(ActionEvent e) {
		favDLG.setVisible(true);
	}

	/**
	 * Stores the server list of moduleChatIRC as the desktop, then writes the configuration.
	 * loadDesktop reads the same value back. moduleChatIRC is only set by a connect or by
	 * loadDesktop.
	 */
	void jMenuItem_SaveFrameConfig_actionPerformed(ActionEvent e) {
		xml.setDesktop(moduleChatIRC.getServerArray());
		xml.saveXmlConfig();
	}

	/**
	 * Exits at once, without the saving that this_windowClosing performs.
	 */
	void jMenuItem_quit_actionPerformed(ActionEvent e) {
		System.exit(0);
	}

	void jMenu_Favoris_focusLost(FocusEvent e) {
		jMenu_Favoris.setVisible(false);

	}

	/**
	 * Passes the item's current, possibly translated, text to setLanguage, which accepts "Anglais"
	 * or "English". The fixed key "Anglais" is stored, so the saved value does not depend on the
	 * label's language.
	 */
	void jRadioButtonAnglais_actionPerformed(ActionEvent e) {
		if (jRadioButtonAnglais.isSelected()) {
			setLanguage(jRadioButtonAnglais.getText());
			xml.setLanguage("Anglais");
		}
	}

	/**
	 * Same as the English handler. Any text other than the English forms resolves to fr_FR, and
	 * the key "Francais" is stored.
	 */
	public void jRadioButtonFrancais_actionPerformed(ActionEvent e) {
		if (jRadioButtonFrancais.isSelected()) {
			setLanguage(jRadioButtonFrancais.getText());
			xml.setLanguage("Francais");
		}
	}

	/**
	 * Window-menu items. They are assigned in the constructor and added to jMenu_Windows at the
	 * end of jbInit.
	 */
	JRadioButtonMenuItem jRadioButton_Default;
	JRadioButtonMenuItem jRadioButton_Mosaique;
	JMenuItem jMenuItem_SaveFrameConfig;
	JRadioButtonMenuItem jRadioButton_LoadDesk;

	/**
	 * Records cascade type "0" and saves it. Frames already open are not rearranged.
	 */
	void jRadioButton_Default_actionPerformed(ActionEvent e) {
		xml.setCascadeType("0");
		xml.saveXmlConfig();
	}

	/**
	 * Stores "vrai" or "faux" to match the toggle, and saves. The constructor checks the item on
	 * the next start to decide whether to restore the desktop.
	 */
	void jRadioButton_LoadDesk_actionPerformed(ActionEvent e) {
		if (jRadioButton_LoadDesk.isSelected()) {
			xml.setLoadDesktop("vrai");
			xml.saveXmlConfig();
		} else {
			xml.setLoadDesktop("faux");
			xml.saveXmlConfig();
		}
	}

	/**
	 * The radio item is already selected when its action fires, so mosaiqueFrames tiles the frames
	 * now. Cascade type "1" is then stored and saved.
	 */
	void jRadioButton_Mosaique_actionPerformed(ActionEvent e) {
		this.mosaiqueFrames();
		xml.setCascadeType("1");
		xml.saveXmlConfig();
	}


	/**
	 * The order matters: listeners that use xml are registered before xml is assigned further
	 * down, and they only fire later. colorFrm, optionDlg and fv are built while moduleChatIRC is
	 * still null. Geometry strings have the form "w*h;x*y". A malformed value makes parseInt
	 * throw, and the exception reaches the constructor's catch.
	 */
	private void jbInit() throws Exception {

		jMenuItem_EditerFavoris.setFocusPainted(true);
		jMenuItem_EditerFavoris
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuItem_EditerFavoris_actionPerformed(e);
					}
				});
		jButton_Fav.setToolTipText("Favoris");
		jButton_Info.setToolTipText("A propos");
		jButton_Windows.setMaximumSize(new Dimension(25, 25));
		jButton_Windows.setMinimumSize(new Dimension(25, 25));
		jButton_Windows.setPreferredSize(new Dimension(25, 25));
		jButton_Windows.setToolTipText("Fenetres");
		jButton_Windows.setBorderPainted(false);
		jButton_Windows.setFocusPainted(false);
		jButton_Windows.setIcon(windowsIMG);
		jButton_Windows.setMargin(new Insets(2, 14, 2, 14));
		jButton_Windows.setText("");
		jButton_Windows.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_Windows_actionPerformed(e);
			}
		});
		jButton_Langue.setMaximumSize(new Dimension(25, 25));
		jButton_Langue.setMinimumSize(new Dimension(25, 25));
		jButton_Langue.setPreferredSize(new Dimension(25, 25));
		jButton_Langue.setToolTipText("Langues");
		jButton_Langue.setBorderPainted(false);
		jButton_Langue.setFocusPainted(false);
		jButton_Langue.setIcon(langueIMG);
		jButton_Langue.setMargin(new Insets(5, 14, 5, 14));
		jButton_Langue.setText("");
		jButton_Langue.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_Langue_actionPerformed(e);
			}
		});
		jRadioButtonFrancais.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jRadioButtonFrancais_actionPerformed(e);

			}
		});
		jRadioButtonAnglais.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jRadioButtonAnglais_actionPerformed(e);
			}
		});

		jRadioButton_Default.setText("Defaut");
		jRadioButton_Default.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jRadioButton_Default_actionPerformed(e);
			}
		});
		jRadioButton_Mosaique.setText("Mosaique");
		jRadioButton_Mosaique.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jRadioButton_Mosaique_actionPerformed(e);
			}
		});
		jMenuItem_SaveFrameConfig.setText("Sauver config fenetres");

		jMenuItem_SaveFrameConfig.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jMenuItem_SaveFrameConfig_actionPerformed(e);
			}
		});

		jRadioButton_LoadDesk.setText("Charger au demarrage");
		jRadioButton_LoadDesk
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jRadioButton_LoadDesk_actionPerformed(e);
					}
				});
		jButton_connect.setMargin(new Insets(5, 14, 5, 14));
		jButton_Dcc.setMaximumSize(new Dimension(25, 25));
		jButton_Dcc.setMinimumSize(new Dimension(25, 25));
		jButton_Dcc.setPreferredSize(new Dimension(25, 25));
		jButton_Dcc.setBorderPainted(false);
		jButton_Dcc.setFocusPainted(false);
	
		jButton_Dcc.setText("");
		jButton_Dcc.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_Dcc_actionPerformed(e);
			}
		});

		jButton_Log.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_Log_actionPerformed(e);
			}
		});
		jButton_Log.setMaximumSize(new Dimension(25, 25));
		jButton_Log.setMinimumSize(new Dimension(25, 25));
		jButton_Log.setPreferredSize(new Dimension(25, 25));
		jButton_Log.setToolTipText("Log viewer");
		jButton_Log.setBorderPainted(false);
		jButton_Log.setFocusPainted(false);
		jButton_Log.setIcon(logIMG);
		jButton_Log.setMnemonic('0');
		jButton_Log.setText("");
		jPanel1.setLayout(null);
		jMenu_Favoris.add(jMenuItem_EditerFavoris);
		jMenu_Favoris.addSeparator();
		jMenu_Favoris.setInvoker(this);
		jMenu_Windows.setInvoker(this);
		jMenu_Langues.setInvoker(this);
		jMenu_Log.setInvoker(this);
		jMenu_Langues.add(jRadioButtonAnglais);
		jMenu_Langues.add(jRadioButtonFrancais);

		jRadioButtonAnglais.setText("Anglais");

		jRadioButtonFrancais.setText("Francais");

		buttonGroup_Langues.add(jRadioButtonAnglais);
		buttonGroup_Langues.add(jRadioButtonFrancais);

		jButton_mp3.setBorder(null);
		jButton_mp3.setBorderPainted(false);
		jButton_mp3.setFocusPainted(false);
		jButton_mp3.setToolTipText("Media player");
		jButton_mp3.setIcon(mp3IMG);
		jButton_mp3.setText("");
		jButton_mp3.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_mp3_actionPerformed(e);
			}
		});


		jToolBar2.setOrientation(JToolBar.HORIZONTAL);
		// Each resize of the desktop pane rebuilds the scaled background and re-tiles the frames.
		mdiPane.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				mdiPane_componentResized(e);
			}

			public void componentShown(ComponentEvent e) {
				System.err.println("c shown");
			}
		});
		jToolBar1.setFloatable(false);
		this.setState(Frame.NORMAL);
		jPanel1.setMinimumSize(new Dimension(20, 10));
		jPanel1.setOpaque(false);
		jPanel1.setPreferredSize(new Dimension(50, 10));
		jLabel_in.setOpaque(true);
		jLabel_in.setText("0 ko");
		jLabel_out.setOpaque(true);
		jLabel_out.setText("0 ko");
		lIn.setMaximumSize(new Dimension(10, 10));
		lOut.setMaximumSize(new Dimension(10, 10));
		jButton_Fav.setBorder(null);
		jButton_Fav.setMaximumSize(new Dimension(25, 25));
		jButton_Fav.setMinimumSize(new Dimension(25, 25));
		jButton_Fav.setPreferredSize(new Dimension(25, 25));
		jButton_Fav.setBorderPainted(false);
		jButton_Fav.setContentAreaFilled(true);
		jButton_Fav.setFocusPainted(false);
		jButton_Fav.setIcon(favorisIMG);
		jButton_Fav.setMargin(new Insets(10, 20, 10, 20));
		jButton_Fav.setText("");
		jButton_Fav.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_Fav_actionPerformed(e);
			}
		});
		jButton_Info.setBorder(null);
		jButton_Info.setMaximumSize(new Dimension(25, 25));
		jButton_Info.setMinimumSize(new Dimension(25, 25));
		jButton_Info.setPreferredSize(new Dimension(25, 25));
		jButton_Info.setBorderPainted(false);
		jButton_Info.setFocusPainted(false);
		jButton_Info.setIcon(infoIMG);
		jButton_Info.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_Info_actionPerformed(e);
			}
		});
		jButton_options.setMargin(new Insets(5, 14, 5, 14));
		this.setIconImage(frameIcon);
		colorFrm = new FontColorFrame(this, moduleChatIRC);
		sideFrame.setFocusable(false);
		// When the color frame is shown, its absolute screen position is recorded in xml, which is
		// written on close or on a later save, and the main frame is brought to the front.
		colorFrm.addComponentListener(new ComponentListener() {
			public void componentResized(ComponentEvent e) {
			}

			public void componentMoved(ComponentEvent e) {
				colorFrm_componentMoved(e);
			}

			public void componentShown(ComponentEvent e) {
				xml
						.setPositionOfColorWindow(((int) colorFrm.getLocationOnScreen()
								.getX())
								+ "*"
								+ ((int) colorFrm.getLocationOnScreen().getY()));
				toFront();
			}

			public void componentHidden(ComponentEvent e) {
			}
		});

		// When the smilies dialog is shown, its geometry is recorded in xml as "w*h;x*y", with the
		// position taken on screen.
		sideFrame.addComponentListener(new ComponentListener() {
			public void componentResized(ComponentEvent e) {
			}

			public void componentMoved(ComponentEvent e) {
				sideFrm_componentMoved(e);
			}

			public void componentShown(ComponentEvent e) {
				xml.setSizeOfSmiliesWindow(sideFrame.getWidth() + "*"
						+ sideFrame.getHeight() + ";"
						+ ((int) sideFrame.getLocationOnScreen().getX()) + "*"
						+ ((int) sideFrame.getLocationOnScreen().getY()));
				toFront();
			}

			public void componentHidden(ComponentEvent e) {
			}
		});

		table = new JTable(new CustomDataModel());

		table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						table_RowValueChanger(e);
					}
				});

		// Must be false before CreateColumns, so that JTable does not rebuild default columns from
		// the model and drop the custom renderers.
		table.setAutoCreateColumnsFromModel(false);
		CreateColumns();
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		// Selection by cell, so that getSelectedRow and getSelectedColumn identify the single
		// smiley clicked.
		table.setRowSelectionAllowed(false);
		table.setCellSelectionEnabled(true);

		table.setShowHorizontalLines(false);
		table.setShowVerticalLines(false);
		table.setRowHeight(30);
		this.addWindowStateListener(new WindowStateListener() {
			public void windowStateChanged(WindowEvent e) {
				this_windowStateChanged(e);
			}
		});
		jToolBar1.setBorderPainted(true);
		jToolBar1.setMinimumSize(new Dimension(0, 0));
		jToolBar1.setMaximumSize(new Dimension(200, 35));
		jButton_options.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 9));
		jButton_options.setBorder(null);
		jButton_options
				.setPreferredSize(new java.awt.Dimension(25, 25));
		jButton_options.setToolTipText("Options");
		jButton_options.setBorderPainted(false);
		jButton_options.setFocusPainted(false);
		jButton_options.setHorizontalTextPosition(SwingConstants.CENTER);
		jButton_options.setIcon(optionIMG2);
		jButton_options.setText("");
		jButton_options
				.setVerticalTextPosition(SwingConstants.BOTTOM);
		jButton_options.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_options_actionPerformed(e);
			}
		});
		jButton_ListView.setBorder(null);
		jButton_ListView.setBorderPainted(false);
		jButton_ListView.setFocusPainted(false);
		jButton_ListView.setToolTipText("Visualiser liste de fichiers");
		jButton_ListView.setIcon(ListViewIMG);
		jButton_ListView.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_ListView_actionPerformed(e);
			}
		});
		jButton_smilies.setBorder(null);
		jButton_smilies.setToolTipText("Smilies");
		jButton_smilies.setBorderPainted(false);
		jButton_smilies.setFocusPainted(false);
		jButton_smilies.setHorizontalTextPosition(SwingConstants.TRAILING);
		jButton_smilies.setIcon(showSmiliesIMG);
		jButton_smilies.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_smilies_actionPerformed(e);
			}
		});
		jButton_connect.setActionCommand("");
		jButton_connect.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 9));
		jButton_connect.setBorder(null);
		jButton_connect.setMaximumSize(new Dimension(25, 25));
		jButton_connect.setMinimumSize(new Dimension(25, 25));
		jButton_connect.setPreferredSize(new Dimension(25, 25));
		jButton_connect.setToolTipText("Connect");
		jButton_connect.setBorderPainted(false);
		jButton_connect.setFocusPainted(false);
		jButton_connect.setHorizontalTextPosition(SwingConstants.CENTER);
		jButton_connect.setIcon(connectIMG2);
		jButton_connect.setSelectedIcon(null);
		jButton_connect.setText("");
		jButton_connect.setVerticalAlignment(SwingConstants.CENTER);
		jButton_connect
				.setVerticalTextPosition(SwingConstants.BOTTOM);
		jButton_connect.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_connect_actionPerformed(e);
			}
		});
		jButton_color.setBorder(null);
		jButton_color.setBorderPainted(false);
		jButton_color.setFocusPainted(false);
		jButton_color.setToolTipText("Couleurs");
		jButton_color.setIcon(couleursIMG);
		jButton_color.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_color_actionPerformed(e);
			}
		});
		jButton_help.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 9));
		jButton_help.setMaximumSize(new Dimension(25, 25));
		jButton_help.setMinimumSize(new Dimension(25, 25));
		jButton_help.setPreferredSize(new Dimension(25, 25));
		jButton_help.setToolTipText("Aide");
		jButton_help.setBorderPainted(false);
		jButton_help.setFocusPainted(false);
		jButton_help.setHorizontalTextPosition(SwingConstants.CENTER);
		jButton_help.setIcon(helpIMG);
		jButton_help.setVerticalAlignment(SwingConstants.CENTER);
		jButton_help
				.setVerticalTextPosition(SwingConstants.BOTTOM);
		jButton_help.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_help_actionPerformed(e);
			}
		});
		mdiPane.setBackground(Color.gray);
		sideFrame.getContentPane().add(table, BorderLayout.CENTER);
		this.addComponentListener(new ComponentListener() {
			public void componentResized(ComponentEvent e) {
				this_componentResized(e);
			}

			public void componentMoved(ComponentEvent e) {
				this_componentMoved(e);
			}

			public void componentShown(ComponentEvent e) {

			}

			public void componentHidden(ComponentEvent e) {
			}
		});

		// From here on xml is available: it is the configuration object held by the options
		// dialog, shared through the static field.
		optionDlg = new OptionDialog(this, moduleChatIRC, currentLocale);

		favDLG = new FavoriDialog(this);
		contentPane = (JPanel) this.getContentPane();
		contentPane.setLayout(borderLayout1);
		// Closing is also handled by the window listener and by processWindowEvent, which save the
		// state before exiting.
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.setEnabled(true);
		xml = optionDlg.getXmlConf();
		player = new Mp3Player();

		// Splits the stored main geometry at the first '*', the ';' and the last '*'. For example,
		// "800*600;100*50" gives x=800, y=600, xxMain=100, yyMain=50. Only the size is applied to
		// the frame; the position values are used as offsets below.
		String size = xml.getSize();
		int x = Integer.parseInt(size.substring(0, size.indexOf("*")));
		int y = Integer
				.parseInt(size.substring(size.indexOf("*") + 1, size.indexOf(";")));

		int xxMain = Integer.parseInt(size.substring(size.indexOf(";") + 1,
				size.lastIndexOf("*")));

		int yyMain = Integer.parseInt(size.substring(size.lastIndexOf("*") + 1, size
				.length()));

		this.setSize(x, y);
		this.setTitle("zIrc 0.6.5");

		this.addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
			}

			public void windowClosing(WindowEvent e) {
				this_windowClosing(e);
			}

			public void windowActivated(WindowEvent e) {
			}

		});

		contentPane.setBorder(BorderFactory.createLineBorder(Color.gray));
		contentPane.setDebugGraphicsOptions(0);
		contentPane.add(mdiPane, BorderLayout.CENTER);
		contentPane.add(jToolBar1, BorderLayout.SOUTH);

		contentPane.add(jToolBar2, BorderLayout.NORTH);
		jToolBar2.setPreferredSize(new Dimension(390, 28));
		jToolBar2.add(jButton_options, null);
		jToolBar2.add(jButton_connect, null);
		// Sets the DCC button to match the stored option before the button is added.
		if (optionDlg.isDCCon()) {
			jButton_Dcc.setIcon(dcconIMG);
			jButton_Dcc.setToolTipText("DCC on");
		} else {
			jButton_Dcc.setIcon(dccoffIMG);
			jButton_Dcc.setToolTipText("DCC off");
		}
		jToolBar2.add(jButton_Dcc, null);
		jToolBar2.add(jButton_Fav, null);
		jToolBar2.add(jButton_Windows, null);
		jToolBar2.add(jButton_Langue, null);
		jToolBar2.add(jButton_Log, null);
		jToolBar2.add(jButton_ListView, null);

	

		jToolBar2.add(jButton_mp3, null);
		jToolBar2.add(jButton_color, null);
		jToolBar2.add(jButton_smilies, null);
		jToolBar2.add(jButton_help, null);
		jToolBar2.add(jButton_Info, null);
		jToolBar2.add(jPanel1, null);
		jToolBar2.add(jLabel_in, null);
		jToolBar2.add(lIn, null);
		jToolBar2.add(lOut, null);
		jToolBar2.add(jLabel_out, null);

		// Baseline size for this_componentResized, taken right after setSize.
		mainFrmSizeX = this.getWidth();
		mainFrmSizeY = this.getHeight();
		// The stored color position "x*y" has the stored main position subtracted. With color
		// "300*200" and main "...;100*50", the frame is placed at (200,150).
		size = xml.getPositionOfColorWindow();
		x = Integer.parseInt(size.substring(0, size.indexOf("*")));
		y = Integer.parseInt(size.substring(size.indexOf("*") + 1, size.length()));
		colorFrm.setBounds(x - xxMain, y - yyMain, colorFrm.getWidth(), colorFrm
				.getHeight());
		// Same parsing as the main geometry. The size is used as is and the position is made
		// relative by subtracting xxMain and yyMain.
		size = xml.getSizeOfSmiliesWindow();
		x = Integer.parseInt(size.substring(0, size.indexOf("*")));
		y = Integer.parseInt(size.substring(size.indexOf("*") + 1, size.indexOf(";")));
		int xx = Integer.parseInt(size.substring(size.indexOf(";") + 1, size
				.lastIndexOf("*")))
				- xxMain;
		int yy = Integer.parseInt(size.substring(size.lastIndexOf("*") + 1, size
				.length()))
				- yyMain;

		sideFrame.setSize(x, y);
		sideFrame.setLocation(xx, yy);

		// The player's stored position is applied as absolute screen coordinates, with no
		// subtraction.
		size = xml.getSizeOfPlayer();
		x = Integer.parseInt(size.substring(0, size.indexOf("*")));
		y = Integer.parseInt(size.substring(size.indexOf("*") + 1, size.indexOf(";")));
		xx = Integer.parseInt(size.substring(size.indexOf(";") + 1, size
				.lastIndexOf("*")));
		yy = Integer.parseInt(size.substring(size.lastIndexOf("*") + 1, size.length()));

		player.setSize(x, y);
		player.setLocation(xx, yy);
		fv = new FileListViewer(this, moduleChatIRC, optionDlg.getDccFolder());

		// Any stored value other than "Anglais" selects French. setLanguage then loads the
		// matching bundle and retranslates if needed.
		String lang = xml.getLanguage();
		messages = ResourceBundle.getBundle("zircBundle", currentLocale);

		if (lang.equals("Anglais")) {
			jRadioButtonAnglais.setSelected(true);
			setLanguage("Anglais");

		} else {
			jRadioButtonFrancais.setSelected(true);
			setLanguage("Francais");
		}

		jButton_options.setMnemonic(KeyEvent.VK_O);
		jButton_connect.setMnemonic(KeyEvent.VK_C);
		jButton_Dcc.setMnemonic(KeyEvent.VK_D);
		jButton_Fav.setMnemonic(KeyEvent.VK_F);
		jButton_ListView.setMnemonic(KeyEvent.VK_V);
		jButton_Langue.setMnemonic(KeyEvent.VK_L);
		jButton_mp3.setMnemonic(KeyEvent.VK_M);
		jButton_smilies.setMnemonic(KeyEvent.VK_S);
		jButton_color.setMnemonic(KeyEvent.VK_K);
		jButton_help.setMnemonic(KeyEvent.VK_H);
		jButton_Info.setMnemonic(KeyEvent.VK_I);
		jButton_Windows.setMnemonic(KeyEvent.VK_W);

		// A java.util.Timer created this way runs its task on a non-daemon background thread.
		// Every exit path here calls System.exit.
		Timer t = new Timer();


		mdiPane.setDoubleBuffered(true);

		jButton_color.setMinimumSize(new Dimension(25, 25));
		jButton_color.setMaximumSize(new Dimension(25, 25));
		jButton_smilies.setMinimumSize(new Dimension(25, 25));
		jButton_smilies.setMaximumSize(new Dimension(25, 25));
		jButton_mp3.setMinimumSize(new Dimension(25, 25));
		jButton_mp3.setMaximumSize(new Dimension(25, 25));
		jButton_ListView.setMinimumSize(new Dimension(25, 25));
		jButton_ListView.setMaximumSize(new Dimension(25, 25));
		jButton_options.setMinimumSize(new Dimension(25, 25));
		jButton_options.setMaximumSize(new Dimension(25, 25));
		jButton_options.setSize(new Dimension(25, 25));

		jButton_color.setPreferredSize(new Dimension(25, 25));

		jButton_smilies.setPreferredSize(new Dimension(25, 25));
		jButton_mp3.setPreferredSize(new Dimension(25, 25));
		jButton_ListView.setPreferredSize(new Dimension(25, 25));

		// Runs cleanMem first after memTime and then every memTime milliseconds.
		cleanMem mem = new cleanMem(this);
		t.schedule(mem, memTime, memTime);

		jMenu_Windows.add(jRadioButton_Default);
		jMenu_Windows.add(jRadioButton_Mosaique);
		jMenu_Windows.addSeparator();
		jMenu_Windows.add(jMenuItem_SaveFrameConfig);
		
		
		jMenu_Windows.add(jRadioButton_LoadDesk);
		// Only Default and Mosaique are mutually exclusive. The load-at-startup item stays an
		// independent toggle.
		buttonGroup_Fenetres.add(jRadioButton_Default);
		buttonGroup_Fenetres.add(jRadioButton_Mosaique);

		// Any stored cascade type other than "1" selects Default.
		if (xml.getCascadeType().equals("1"))
			jRadioButton_Mosaique.setSelected(true);
		else
			jRadioButton_Default.setSelected(true);

		if (xml.getLoadDesktop().equals("vrai"))
			jRadioButton_LoadDesk.setSelected(true);
		else
			jRadioButton_LoadDesk.setSelected(false);
	}

	/**
	 * The stored desktop lists servers separated by '|', each as "server;port;command;command...".
	 * For example, "s1;6667;c1;c2|s2;6668" opens two connections, the first with commands [c1, c2]
	 * and the second with none. Each entry needs at least a server and a port, or nextElement
	 * throws NoSuchElementException. The last connection created stays in moduleChatIRC.
	 */
	void loadDesktop() {

		String restore = xml.getDesktop();
	
	System.err.println(restore);

		ArrayList servers = new ArrayList();
		StringTokenizer str = new StringTokenizer(restore, "|");
		while (str.hasMoreElements())
			servers.add(str.nextElement());

		for (int i = 0; i < servers.size(); i++) {
			str = new StringTokenizer(servers.get(i).toString(), ";");
			ArrayList oc = new ArrayList();
			String servadr = str.nextElement().toString();

			String port = str.nextElement().toString();

			while (str.hasMoreElements())
				oc.add(str.nextElement().toString());
			moduleChatIRC = new IRCconnexion(this, optionDlg, smilies, currentLocale,
					false);
			moduleChatIRC.setMainSockServer(servadr);
			moduleChatIRC.setMainSockPort(port);
			moduleChatIRC.connect(oc, false);
			fv.setIRCconnexion(moduleChatIRC);
			colorFrm.setIrcConnexion(moduleChatIRC);

		}

		// Tiles the restored frames only if Mosaique is selected.
		this.mosaiqueFrames();

	}

	/**
	 * Resize events can arrive before jbInit creates optionDlg, and the NullPointerException that
	 * follows is swallowed. With a background enabled, the first JLabel child, which is the
	 * previous background, is removed, and a new label scaled to the pane size is added in its
	 * place.
	 */
	void mdiPane_componentResized(ComponentEvent e) {
		try {

			if (optionDlg.isFondActif()) {
				int i = 0;
				Component[] comp = mdiPane.getComponents();
				for (i = 0; i < comp.length; i++) {
					if (comp[i] instanceof JLabel) {
						mdiPane.remove(comp[i]);
						comp[i] = null;
						break;
					}
				}

				background = new ImageIcon(optionDlg.getBackGround());
				Image im = background.getImage().getScaledInstance(mdiPane.getWidth(),
						mdiPane.getHeight(), Image.SCALE_DEFAULT);

				System.runFinalization();

				background = new ImageIcon(im);
				backGroundLabel = new JLabel("", background, SwingConstants.CENTER);
				// The label's bounds are set explicitly to the pane's full size.
				backGroundLabel.setBounds(0, 0, mdiPane.getWidth(), mdiPane.getHeight());

				mdiPane.add(BorderLayout.CENTER, backGroundLabel);
				im = null;
				background = null;

			}
			this.mosaiqueFrames();

		} catch (NullPointerException ex) {
		}

	}

	/**
	 * Tiles the frames only when Mosaique is selected. Fewer than 4 frames sit side by side at
	 * full height: width 900 with 3 frames gives widths of 300 at x 0, 300 and 600. With zero
	 * frames the division throws ArithmeticException, which is caught, so nothing happens.
	 */
	public void mosaiqueFrames() {
		if (jRadioButton_Mosaique.isSelected()) {
			try {
				DesktopManager dm = mdiPane.getDesktopManager();
				JInternalFrame[] iFrames = mdiPane.getAllFrames();
				int cpt = iFrames.length;

				int x;
				int y;
				if (cpt < 4) {
					x = mdiPane.getWidth() / cpt;
					y = mdiPane.getHeight();
					int xbound = 0;
					for (int i = 0; i < cpt; i++) {

						// Iconified or maximized frames are restored first so the new bounds take
						// effect. A veto is ignored.
						if (iFrames[i].isIcon()) {
							try {
								iFrames[i].setIcon(false);
							} catch (java.beans.PropertyVetoException ex) {
							}
						}

						try {
							iFrames[i].setMaximum(false);
						} catch (java.beans.PropertyVetoException ex1) {
						}

						dm.setBoundsForFrame(iFrames[i], xbound, 0, x, y);
						xbound += x;
					}
				} else {

					// With 4 or more frames, the grid has 3 columns and ceil(cpt/3) rows. For
					// example, 7 frames in a 900x600 pane give 3 rows of 300x200 cells, holding 3,
					// 3 and 1 frames.
					int rowcount = cpt / 3;
					if (cpt % 3 > 0)
						rowcount++;

					System.err.println(rowcount);

					int xbound = 0;
					int ybound = 0;
					x = mdiPane.getWidth() / 3;
					y = mdiPane.getHeight() / rowcount;

					int tot = 0;
					for (int i = 0; i < rowcount; i++) {
						xbound = 0;
						for (int j = 0; j < 3; j++) {
							if (iFrames[tot].isIcon()) {
								try {
									iFrames[tot].setIcon(false);
								} catch (java.beans.PropertyVetoException ex) {
								}
							}
							try {
								iFrames[tot].setMaximum(false);
							} catch (java.beans.PropertyVetoException ex1) {
							}
							dm.setBoundsForFrame(iFrames[tot], xbound, ybound, x, y);
							xbound += x;
							++tot;
							// Stops the last, partly filled row once every frame has been placed.
							if (tot == cpt)
								break;

						}

						ybound += y;

					}
				}

			} catch (ArithmeticException ex) {
			}
		}
	}

	/**
	 * super dispatches to the registered window listeners first, so this_windowClosing saves the
	 * configuration before System.exit ends the process.
	 */
	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			System.exit(0);
		}
	}

	/**
	 * Refreshes the DCC icon and tooltip from optionDlg's current state without changing that
	 * state.
	 */
	public void setDccButton() {
		if (optionDlg.isDCCon()) {
			jButton_Dcc.setIcon(dcconIMG);
			jButton_Dcc.setToolTipText("DCC on");
		} else {
			jButton_Dcc.setIcon(dccoffIMG);
			jButton_Dcc.setToolTipText("DCC off");
		}
	}


	/**
	 * "Anglais" or "English" selects en_US and any other text selects fr_FR, and the bundle is
	 * reloaded. Labels and child windows are updated only when the locale differs from oldLocale.
	 * The dialogs are updated before moduleChatIRC, so they change even when no connection exists.
	 * A NullPointerException stops propagation partway, but finally still records the new locale,
	 * so a repeated call does not retry.
	 */
	void setLanguage(String lang) {
		String language;
		String country;

		if (lang.equals("Anglais") || lang.equals("English")) {
			language = new String("en");
			country = new String("US");
		} else {

			language = new String("fr");
			country = new String("FR");
		}

		currentLocale = new Locale(language, country);
		messages = ResourceBundle.getBundle("zircBundle", currentLocale);

		if (!oldLocale.equals(currentLocale)) {
			jButton_color.setToolTipText(messages.getString("jbcouleurs"));
			jButton_help.setToolTipText(messages.getString("smenuaide"));
			jButton_ListView.setToolTipText(messages.getString("jblistview"));
			jButton_Langue.setToolTipText(messages.getString("menulangue"));
			jRadioButtonFrancais.setText(messages.getString("smenufrancais"));
			jRadioButtonAnglais.setText(messages.getString("smenuanglais"));
			jButton_Fav.setToolTipText(messages.getString("menufav"));
			jMenuItem_EditerFavoris.setText(messages.getString("menuedit"));
			jButton_Info.setToolTipText(messages.getString("smenuapropos"));
			jButton_Windows.setToolTipText(messages.getString("menufenetre"));
			jRadioButton_Mosaique.setText(messages.getString("menuitemmosaique"));
			jRadioButton_Default.setText(messages
							.getString("menuitemdefault"));
			jMenuItem_SaveFrameConfig.setText(messages
							.getString("menuitemsavedesk"));
			jRadioButton_LoadDesk.setText(messages
					.getString("menuitemloaddesk"));

			try {
				player.setLanguage(currentLocale);
				aboutDlg.setLanguage(currentLocale);
				favDLG.setLanguage(currentLocale);
				optionDlg.setLanguage(currentLocale);
				moduleChatIRC.setLanguage(currentLocale);

				// For each entry in the server list, updates the status frame, every chat frame
				// and every private frame, skipping any that is null.
				for (int i = 0; i < moduleChatIRC.getServerArray().size(); i++) {
					StatusFrame stfrm = ((IRCconnexion) moduleChatIRC.getServerArray()
							.get(i)).GetStatusFrm();
					if (stfrm != null) {
						stfrm.setLanguage(currentLocale);
					}

					ArrayList chtfrm = ((IRCconnexion) moduleChatIRC.getServerArray()
							.get(i)).getAllChatFrames();

					if (chtfrm != null) {
						for (int j = 0; j < chtfrm.size(); j++) {
							((ChatFrame) chtfrm.get(j)).setLanguage(currentLocale);
						}
					}

					ArrayList prfrm = ((IRCconnexion) moduleChatIRC.getServerArray()
							.get(i)).getAllPrivateFrames();

					if (prfrm != null) {
						for (int j = 0; j < prfrm.size(); j++) {
							((PrivateFrame) prfrm.get(j)).setLanguage(currentLocale);
						}
					}

				}

			} catch (NullPointerException ex) {
			} finally {
				oldLocale = currentLocale;
			}
		}

	}

	/**
	 * Recomputes the smilies dialog's offset when it moves.
	 */
	void sideFrm_componentMoved(ComponentEvent e) {

		sideFrmPosX = (int) this.getBounds().getX()
				- (int) this.sideFrame.getBounds().getX();
		sideFrmPosY = (int) this.getBounds().getY()
				- (int) this.sideFrame.getBounds().getY();

	}

	/**
	 * Acts only while the selection is still adjusting, as during the mouse press. The value that
	 * smilies.getValueAt returns for the clicked cell with argument 1 is appended to the focused
	 * chat frame's text box, and focus goes back there. The selection is always cleared, so
	 * clicking the same cell again changes the selection and inserts again.
	 */
	void table_RowValueChanger(ListSelectionEvent e) {
		if (e.getValueIsAdjusting()) {
			int r = table.getSelectedRow();
			int c = table.getSelectedColumn();
			if ((c >= 0) && (r >= 0)) {

				try {

					if (moduleChatIRC.getChatFrameWithFocus() != null) {

						JTextField tmp = moduleChatIRC.getChatFrameWithFocus()
								.getTextBox();
						tmp.setText(tmp.getText() + smilies.getValueAt(r, c, 1));
						this.toFront();
						moduleChatIRC.getChatFrameWithFocus().requestFocusInWindow();
						tmp.requestFocusInWindow();
					}
				} catch (NullPointerException ex) {
				}

			}
		}
		table.clearSelection();

	}

	/**
	 * Keeps both satellite windows at their stored offsets from the moved main frame.
	 */
	void this_componentMoved(ComponentEvent e) {
		adjust();
	}

	/**
	 * Adds the change in size to each offset, so a satellite moves by as much as the frame grew.
	 * For example, if the width goes from 800 to 1000, a dialog at x=900 moves to x=1100, keeping
	 * its distance from the right edge.
	 */
	void this_componentResized(ComponentEvent e) {

		sideFrmPosX = ((int) this.getBounds().getX()
				- (int) this.sideFrame.getBounds().getX() + (mainFrmSizeX - this.getWidth()));

		sideFrmPosY = (((int) this.getBounds().getY()
				- (int) this.sideFrame.getBounds().getY() + (mainFrmSizeY - this
				.getHeight())));

		this.sideFrame.setBounds(((int) this.getBounds().getX() - sideFrmPosX),
				((int) this.getBounds().getY() - sideFrmPosY), sideFrame.getWidth(),
				sideFrame.getHeight());

		colorFrmPosX = ((int) this.getBounds().getX()
				- (int) this.colorFrm.getBounds().getX() + (mainFrmSizeX - this
				.getWidth()));

		colorFrmPosY = (((int) this.getBounds().getY()
				- (int) this.colorFrm.getBounds().getY() + (mainFrmSizeY - this
				.getHeight())));

		this.colorFrm.setBounds(((int) this.getBounds().getX() - colorFrmPosX),
				((int) this.getBounds().getY() - colorFrmPosY), colorFrm.getWidth(),
				colorFrm.getHeight());

		// Stores the new size as the baseline for the next resize.
		mainFrmSizeX = this.getWidth();
		mainFrmSizeY = this.getHeight();
	}


	/**
	 * Disconnects every server in the list from last to first, then records the main geometry as
	 * "w*h;x*y". Satellite windows are recorded only when visible, since getLocationOnScreen needs
	 * a showing component; otherwise the value stored when they were last shown is kept.
	 */
	void this_windowClosing(WindowEvent e) {
		for (int i = moduleChatIRC.getServerArray().size() - 1; i >= 0; i--)
			((IRCconnexion) moduleChatIRC.getServerArray().get(i)).disconnect();

		xml.setSize(this.getWidth() + "*" + this.getHeight() + ";"
				+ (int) this.getBounds().getX() + "*" + (int) this.getBounds().getY());

		if (sideFrame.isVisible())
			xml.setSizeOfSmiliesWindow(sideFrame.getWidth() + "*"
					+ sideFrame.getHeight() + ";"
					+ ((int) sideFrame.getLocationOnScreen().getX()) + "*"
					+ ((int) sideFrame.getLocationOnScreen().getY()));

		if (colorFrm.isVisible()) {
			xml.setPositionOfColorWindow(((int) colorFrm.getLocationOnScreen().getX())
					+ "*" + ((int) colorFrm.getLocationOnScreen().getY()));
		}
		if (player.isVisible()) {
			xml.setSizeOfPlayer(player.getWidth() + "*" + player.getHeight() + ";"
					+ (int) player.getBounds().getX() + "*"
					+ (int) player.getBounds().getY());
		}

		// Writes all recorded values to the configuration file.
		xml.saveXmlConfig();
	}

	/**
	 * When the frame is maximized, the satellites are placed with a 150-pixel upward correction.
	 * Any other state reapplies the plain offsets.
	 */
	void this_windowStateChanged(WindowEvent e) {

		if (e.getNewState() == Frame.MAXIMIZED_BOTH)
			adjust(0, -150);
		else
			adjust();
	}

	/**
	 * Shared by all instances and assigned in jbInit from the options dialog. Every handler that
	 * reads or saves settings goes through it.
	 */
	private static XmlConfig xml;
	/**
	 * Absolute path of the working directory when the class loads. The log menu builds its paths
	 * from it.
	 */
	public static String root = new File("").getAbsolutePath();

	// Periodically runs finalization and garbage collection
	static class cleanMem extends TimerTask {
		private final MainFrame mainFrame;

		cleanMem(MainFrame mainFrame) {
			this.mainFrame = mainFrame;
		}

		/**
		 * Runs on the timer's thread. Both calls are only requests to the JVM.
		 */
		public void run() {
			System.runFinalization();
			System.gc();
		}
	}

}
