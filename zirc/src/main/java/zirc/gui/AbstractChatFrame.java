package zirc.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import zirc.base.BrowserLauncher;
import zirc.base.IRCconnexion;
import zirc.base.ToolBarItem;
import zirc.base.myStyleSheet;
import zirc.gui.smiliesWindow.SmiliesCollection;
import zirc.msg.MSGinfoPlus;

public class AbstractChatFrame extends JInternalFrame {

    protected IRCconnexion IRCchat;             //base ('core' of the irc chat)
    protected ArrayList onConnect;

    private final int MAXDOCLENGTH = 60000; //max length of the document's text
    boolean autoscroll = true;              //autoscroll yes/no - default = yes (true)
    protected JTextPane jTextPane1 = new JTextPane();
    Border border1;
    protected JTextField jTextField1 = new JTextField();
    protected BorderLayout borderLayout1 = new BorderLayout();
    protected JPanel jPanel1 = new JPanel();
    protected JPanel jPanel2 = new JPanel();
    protected JPanel jPanel3 = new JPanel();
    protected JScrollPane jScrollPane1 = new JScrollPane();
    protected BorderLayout borderLayout2 = new BorderLayout();
    protected BorderLayout borderLayout3 = new BorderLayout();
    protected HTMLEditorKit htk = new HTMLEditorKit();
    protected HTMLDocument doc;
    protected myStyleSheet ss;
    private String workingDir;

    protected ToolBarItem toolBarIcone;

    protected String nickServCommand;

    private StringBuffer message;

    protected static LinkedList lastCommandsArray = new LinkedList(); //stocks all last used commands in the chat send-enter-text-zone
    protected ArrayList pos = new ArrayList();
    private boolean display = true;             //display the text yes/no
    private boolean log = false;                //log the chat or not (yes if true)
    private PrintWriter logWriter;              //writes a .html file
    protected int posOnLastCommandArray = 0;    //keeps the position in the array of lastCommandsArray

    private ResourceBundle messages;

    private SmiliesCollection smilies;


    /**
     * constructor
     * @param _IRCchat
     * @param _onConnect
     */
    public AbstractChatFrame(IRCconnexion _IRCchat, ArrayList _onConnect) {
        IRCchat = _IRCchat;
        onConnect = _onConnect;
        smilies = IRCchat.getSmiliesCollection();

        //constrains the frame's size to containing desktop's size
        this.setBounds(10, 10, IRCchat.getMainDesktopPane().getWidth() - 40, IRCchat.getMainDesktopPane().getHeight() - 40);
        //sets the language usded by the frame
        setLanguage(IRCchat.GetMainFrm().getLanguage());

        workingDir = MainFrame.root;

        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        toolBarIcone = new ToolBarItem(IRCchat.GetMainFrm().getFrameToolBar(), this); //makes the toolBar button
    }

    /**
     * defines the language used by the frame's buttons (tooltiptexts)
     * @param lang
     */
    public void setLanguage(Locale lang) {
        messages = ResourceBundle.getBundle("zircBundle", lang);

        if (log) {
            jButton_Log.setToolTipText(messages.getString("logon"));
        } else {
            jButton_Log.setToolTipText(messages.getString("logoff"));
        }

        if (autoscroll) {
            jButton_AS.setToolTipText(messages.getString("ason"));
        } else {
            jButton_AS.setToolTipText(messages.getString("asoff"));
        }

        if (display) {
            jButton_Display.setToolTipText(messages.getString("msgon"));
        } else {
            jButton_Display.setToolTipText(messages.getString("msgoff"));
        }
    }

    JButton jButton_AS = new JButton();
    private JButton jButton_Display = new JButton();
    JButton jButton_Log = new JButton();
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    public AbstractChatFrame() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        setResizable(true);

    }

    /**
     *
     * @return textPane in wich the chat is located
     */
    public JTextPane GetTextPane() {
        return jTextPane1;
    }

    public void setTitle(String title) {
        super.setTitle(title);
        toolBarIcone.setLibelle(this.getTitle());
    }

    /**
     * try to destroy the instance of this class
     */
    public void clean() {
        if (toolBarIcone != null) {
            toolBarIcone.destroy();
            toolBarIcone = null;
        }

        pos = null;

        if (ss != null) {
            ss.clean();
            ss = null;
        }

        if (logWriter != null) {
            logWriter.close();
            logWriter = null;
        }

        message = null;
    }

    public void close() {
        this.fireInternalFrameEvent(InternalFrameEvent.INTERNAL_FRAME_CLOSED);
    }

    /**
     * displays the channel-chat
     * @param _message
     * @param initalLength
     * @param _info
     */
    public void displayTxt(StringBuffer _message, int initalLength, boolean _info) throws Exception {

        if (display) {

            message = _message;

            pos.add(new Integer(initalLength));
            
            if (doc.getLength() > MAXDOCLENGTH) {
                //delete the oldest stored length of text before inserting new one, if the max value is reached
                try {
                    doc.remove(0, ((Integer) (pos.get(0))).intValue());
                    pos.remove(0);
                } catch (javax.swing.text.BadLocationException e) {
                }
            }
            
            htk.insertHTML(doc, doc.getLength(), message.toString(), 0, 0, null);

            if (autoscroll) {
                //puts the cursor on last position
                jTextPane1.setCaretPosition(doc.getLength() - 1);
            }

            if (_info) {
                //shows the channel's icon red
                try {
                    toolBarIcone.setRouge();
                } catch (NullPointerException np) {
                }
            }
        }
    }

    /**
     *
     * @return IRCchat
     */
    public IRCconnexion getIRCconnexion() {
        return IRCchat;
    }

    /**
     *
     * @return logwriter
     */
    public PrintWriter getLogWriter() {
        return logWriter;
    }

    /**
     *
     * @return SmileyCollection
     */
    public SmiliesCollection getSmileys() {
        return smilies;
    }

    /**
     *
     * @return jTexdField containing the send-enter-text-zone
     */
    public JTextField getTextBox() {
        return jTextField1;
    }

    /**
     *
     * @return toolbaricon associated with this chatframe
     */
    public ToolBarItem getToolbarIcon() {
        return toolBarIcone;
    }

    /**
     * opens the text of an activated hyperlink in the browser
     * @param e
     */
    void hyperlink_Activated(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            int st = e.getSourceElement().getStartOffset();
            int stp = e.getSourceElement().getEndOffset();

            try {
                BrowserLauncher browser = new BrowserLauncher();
                browser.launchBrowserForInternet(jTextPane1.getText(st, stp - st));
            } catch (BadLocationException e2) {
            }
        }
    }

    /**
     *
     * @return true if the message can be displayed
     */
    public boolean isDisplay() {
        return display;
    }

    /**
     *
     * @return true if the communication is stored
     */
    public boolean isLogOn() {
        return log;
    }

    /**
     * activates/deactivates the autoscroll (this makes that the textpane is always on the bottom of the text)
     * @param e
     */
    void jButton_AS_actionPerformed(ActionEvent e) {
        if (autoscroll) {
            autoscroll = false;
            jButton_AS.setToolTipText(messages.getString("asoff"));
            jButton_AS.setText("NS");
        } else {
            autoscroll = true;
            jButton_AS.setToolTipText(messages.getString("ason"));
            jButton_AS.setText("AS");
        }
        jTextField1.requestFocus();
    }

    /**
     * defines if the message need to be display or not
     * @param e
     */
    void jButton_Display_actionPerformed(ActionEvent e) {
        //message are shown(green) or not(red)
        if (display) {
            jButton_Display.setBackground(Color.RED);
            jButton_Display.setToolTipText(messages.getString("msgoff"));
            display = false;
        } else {
            jButton_Display.setBackground(Color.GREEN);
            jButton_Display.setToolTipText(messages.getString("msgon"));
            display = true;
        }
        jTextField1.requestFocus();
    }

    /**
     * acrivates/deactivates a log of the chat
     * @param e
     */
    void jButton_Log_actionPerformed(ActionEvent e) {
        if (log) {
            log = false;
            jButton_Log.setText("NL");
            jButton_Log.setToolTipText(messages.getString("logoff"));
            logWriter.close();
            logWriter = null;
        } else {
            //sets the log On
            try {
                Calendar cal = Calendar.getInstance();

                //set the month
                StringBuffer month = new StringBuffer((cal.get(Calendar.MONTH) + 1) + "");
                if (month.length() == 1) {
                    month.insert(0, "0");
                }

                //sets the day
                StringBuffer day = new StringBuffer(cal.get(Calendar.DAY_OF_MONTH) + "");
                if (day.length() == 1) {
                    day.insert(0, "0");
                }

                //sets the year
                StringBuffer year = new StringBuffer(cal.get(Calendar.YEAR) + "");
                if (year.length() == 1) {
                    year.insert(0, "0");
                }

                String date = new StringBuffer().append(month).append(day).append(year).toString();

                //returns the folder where the log will be saved
                File logDir = new File(new StringBuffer().append(MainFrame.root).append("/log/").toString());

                //creates the folder if not existing
                if (!logDir.exists()) {
                    logDir.mkdir();
                }

                String logName = new StringBuffer().append(logDir.getAbsolutePath()).append("/").append(IRCchat.GetMainSockServer()).append(getTitle()).append(date).append(".html").toString();

                //the log file has to stay inside the log folder
                File logFile = new File(logName);
                if (!logFile.getCanonicalPath().startsWith(logDir.getCanonicalPath() + File.separator)) {
                    throw new IOException("log file outside of the log folder: " + logName);
                }

                logWriter = new PrintWriter(new FileWriter(logName, true));
                log = true;

                jButton_Log.setText("RL");
                jButton_Log.setToolTipText(messages.getString("logon"));
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * sends the text entered on enter
     * @param e
     */
    void jTextField1_actionPerformed(ActionEvent e) {
        String txt = jTextField1.getText();

        if (txt.startsWith("/")) {
            lastCommandsArray.add(txt);
        }

        posOnLastCommandArray = lastCommandsArray.size();

        if (txt.length() > 0) {
            if (txt.charAt(0) == '/') {
                StringTokenizer tokenizer = new StringTokenizer(txt, " ");

                try {
                    tokenizer.nextElement();

                    String destination = tokenizer.nextElement().toString();

                    String msg = "";

                    while (tokenizer.hasMoreElements()) {
                        msg = new StringBuffer().append(msg).append(tokenizer.nextElement()).append(" ").toString();
                    }

                    msg = msg.trim();

                    if ((txt.length() > 3) && txt.substring(0, 4).equalsIgnoreCase("/msg")) {
                        IRCchat.sendCommand(new StringBuffer().append("PRIVMSG ").append(destination).append(" :").append(msg).toString());
                    } else if ((txt.length() > 4) && txt.substring(0, 5).equalsIgnoreCase("/ctcp")) {
                        IRCchat.sendCommand(new StringBuffer().append("PRIVMSG ").append(destination).append(" :\u0001").append(msg).append('\u0001').toString());
                    } //nick changes are ignored while away
                    else if ((txt.length() > 4) && txt.substring(0, 5).equalsIgnoreCase("/nick")) {
                        if (!IRCchat.isAway()) {
                            IRCchat.sendCommand(txt.substring(1));
                        }
                    } else {//other commands(command and parameters)
                        IRCchat.sendCommand(txt.substring(1));
                    }

                } catch (NoSuchElementException e1) {//commands witch don't need three arguments
                    if ((txt.length() > 4) && txt.substring(0, 5).equalsIgnoreCase("/away")) {
                        if (!IRCchat.isAway()) {
                            IRCchat.sendCommand(new StringBuffer().append("NICK ").append(IRCchat.GetUser_nickName()).append("|away|").toString());
                            IRCchat.sendCommand("AWAY " + IRCchat.getAwayMSG());
                            IRCchat.setAway(true);
                        } else {
                            IRCchat.sendCommand(new StringBuffer().append("NICK ").append(IRCchat.GetUser_nickName().substring(0, IRCchat.GetUser_nickName().length() - 6)).toString());
                            IRCchat.sendCommand("AWAY");
                            IRCchat.GetStatusFrm().sendNickServ();
                            IRCchat.setAway(false);
                        }
                    } else {//other commands(command and parameters)
                        IRCchat.sendCommand(txt.substring(1).trim());
                        }
                }
            } else {//no / ... tells the user he is not on a channel
                MSGinfoPlus msg = new MSGinfoPlus(IRCchat, this, "Vous n'etes pas sur un channel");
                msg.reagit();
                msg.affiche();
            }

            //clear textField
            jTextField1.setText("");
        }
    }

    /**
     * handles all key-events in jTextField1
     * @param e
     */
    void jTextField1_keyPressed(KeyEvent e) {
        String cmd;

        //gets the command before last from the last command array
        if (e.getKeyCode() == KeyEvent.VK_DOWN) {
            try {
                cmd = lastCommandsArray.get(--posOnLastCommandArray).toString();
                jTextField1.setText(cmd);
            } catch (IndexOutOfBoundsException ex) {
                posOnLastCommandArray = 0;
                try {
                    cmd = lastCommandsArray.get(posOnLastCommandArray).toString();
                    jTextField1.setText(cmd);
                } catch (IndexOutOfBoundsException ex1) {
                }
            }
        }

        //gets the command after the last from the last command array
        if (e.getKeyCode() == KeyEvent.VK_UP) {
            try {
                cmd = lastCommandsArray.get(++posOnLastCommandArray).toString();
                jTextField1.setText(cmd);
            } catch (IndexOutOfBoundsException ex) {
                posOnLastCommandArray = lastCommandsArray.size() - 1;
                try {
                    cmd = lastCommandsArray.get(posOnLastCommandArray).toString();
                    jTextField1.setText(cmd);
                } catch (IndexOutOfBoundsException ex1) {
                }
            }
        }
    }

    /**
     * handles the key-event in jTextField1
     * adds the compatabilty with MirC-controls codes
     * @param e
     */
    void jTextField1_keyTyped(KeyEvent e) {
        if (e.isControlDown()) {
            if (e.getKeyChar() == 11) {
                jTextField1.setText(new StringBuffer().append(jTextField1.getText()).append('\u0003').toString());
            }

            if (e.getKeyChar() == 2) {
                jTextField1.setText(new StringBuffer().append(jTextField1.getText()).append('\u0002').toString());
            }

            if (e.getKeyChar() == 21) {
                jTextField1.setText(new StringBuffer().append(jTextField1.getText()).append('\u001f').toString());
            }

            if (e.getKeyChar() == 18) {
                jTextField1.setText(new StringBuffer().append(jTextField1.getText()).append('\u000f').toString());
            }
        }
    }

    /**
     * copies selected text into jTextField1
     * @param e
     */
    void jTextPane1_mouseReleased(MouseEvent e) {
        jTextField1.requestFocusInWindow();
        if (jTextPane1.getSelectedText() != null) {
            jTextField1.setText(new StringBuffer().append(jTextField1.getText()).append(jTextPane1.getSelectedText()).toString());
        }
    }

    protected void jbInit() throws Exception {
        border1 = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(SystemColor.control, 2), BorderFactory.createEmptyBorder(2, 0, 0, 0));
        this.setClosable(true);
        this.setIcon(false);
        this.setIconifiable(true);
        this.setLayer(1);
        this.setMaximizable(true);
        this.setResizable(true);
        this.getContentPane().setBackground(Color.white);
        this.setBorder(BorderFactory.createEtchedBorder());
        this.setDoubleBuffered(true);
        this.addInternalFrameListener(new InternalFrameAdapter() {

            public void internalFrameActivated(InternalFrameEvent e) {
                this_internalFrameActivated(e);
            }

            public void internalFrameClosed(InternalFrameEvent e) {
                this_internalFrameClosed(e);
            }
        });
        // prepares the disposition of most controls
        jPanel1.setLayout(borderLayout2);
        jPanel3.setLayout(borderLayout3);
        jPanel2.setLayout(gridBagLayout1);

        // jTextPane1
        jTextPane1.setBorder(BorderFactory.createLineBorder(Color.gray));
        jTextPane1.setMaximumSize(new Dimension(Integer.MAX_VALUE, 1200));
        jTextPane1.setPreferredSize(new Dimension(6, 6));
        jTextPane1.setCaretColor(Color.black);
        jTextPane1.setCaretPosition(0);
        jTextPane1.setEditable(false);
        jTextPane1.setText("<html>\r\n  <head>\r\n\r\n  </head>\r\n  <body>\r\n    <p>\r\n      \r\n    </p>\r\n  </body>\r\n</html>\r\n");
        jTextPane1.setContentType("text/plain");
        jTextPane1.addMouseListener(new TextPaneMouseAdapter(this));

        // jTextField1
        jTextField1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jTextField1_actionPerformed(e);
            }
        });

        // jScrollPane1
        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setBorder(null);
        jScrollPane1.setPreferredSize(new Dimension(0, 0));

        jPanel1.setBackground(Color.white);
        jPanel1.setBorder(null);

        // jTextField1
        jTextField1.setBorder(BorderFactory.createLineBorder(Color.gray));
        jTextField1.setMinimumSize(new Dimension(4, 26));
        jTextField1.setPreferredSize(new Dimension(4, 26));
        jTextField1.addKeyListener(new TextFieldKeyAdapter(this));
        jPanel3.setBorder(null);
        jButton_Display.setBackground(Color.green);
        jButton_Display.setBorder(BorderFactory.createLineBorder(Color.gray));
        jButton_Display.setMaximumSize(new Dimension(25, 26));
        jButton_Display.setMinimumSize(new Dimension(25, 26));
        jButton_Display.setPreferredSize(new Dimension(25, 17));
        jButton_Display.setActionCommand("jButton_Run");
        jButton_Display.setFocusPainted(false);
        jButton_Display.setMargin(new Insets(1, 1, 1, 1));
        jButton_Display.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton_Display_actionPerformed(e);
            }
        });
        jButton_AS.setBorder(BorderFactory.createLineBorder(Color.gray));
        jButton_AS.setMaximumSize(new Dimension(25, 26));
        jButton_AS.setMinimumSize(new Dimension(25, 26));
        jButton_AS.setPreferredSize(new Dimension(25, 17));
        jButton_AS.setFocusPainted(false);
        jButton_AS.setMargin(new Insets(1, 1, 1, 1));
        jButton_AS.setText("AS");
        jButton_AS.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton_AS_actionPerformed(e);
            }
        });
        jPanel2.setMinimumSize(new Dimension(1, 25));
        jPanel2.setPreferredSize(new Dimension(1, 25));

        jButton_Log.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton_Log_actionPerformed(e);
            }
        });
        jButton_Log.setText("NL");
        jButton_Log.setFocusPainted(false);
        jButton_Log.setMargin(new Insets(1, 1, 1, 1));
        jButton_Log.setPreferredSize(new Dimension(25, 17));
        jButton_Log.setMinimumSize(new Dimension(25, 26));
        jButton_Log.setMaximumSize(new Dimension(25, 26));
        jButton_Log.setBorder(BorderFactory.createLineBorder(Color.gray));

        // whole disposition of the frame
        this.getContentPane().add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(jPanel2, BorderLayout.SOUTH);
        jPanel2.add(jButton_Display, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel2.add(jButton_AS, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel2.add(jTextField1, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 1, 0, 0), 0, 0));
        jPanel2.add(jButton_Log, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(jPanel3, BorderLayout.CENTER);
        jPanel3.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(jTextPane1, null);

        //chat's style definition
        ss = new myStyleSheet(OptionDialog.getFontString());
        
        ss.addRule("body {font-size:15pt;}");
        ss.addRule("body {text-align:left;}");

        doc = new HTMLDocument(ss);
        jTextPane1.setEditorKit(htk);
        jTextPane1.setDocument(doc);
        
        jTextField1.setFont(ss.getFont("", Font.PLAIN, 15));

        jTextPane1.addHyperlinkListener(new HyperlinkListener() {

            public void hyperlinkUpdate(HyperlinkEvent e) {
                hyperlink_Activated(e);
            }
        });
    }

    /**
     * if the frame is activated, the send-enter-zone automatically gets the focus
     * @param e
     */
    void this_internalFrameActivated(InternalFrameEvent e) {
        IRCchat.setChatFrameWithFocus(this);
        toolBarIcone.setPressed();
        jTextField1.requestFocus();
    }

    /**
     * cleans the content of this frame when closing the frame
     * @param e
     */
    void this_internalFrameClosed(InternalFrameEvent e) {
        clean();
    }
}
