/*
 * Shows one DCC file transfer, upload or download, as a desktop window with a progress bar, status
 * labels and a cancel button. The main constructor stores the transfer details, builds and shows
 * the window, then starts a DCCoutgoingFile or DCCincomingFile worker, passing it this frame. The
 * worker gets the progress bar and labels through the getters and reaches back through the
 * restart, resume and remove methods. Cancel and frame close share one abort path guarded by the
 * aborted flag, so at most one abortTransfer call is made. Which worker field is used depends on
 * the upload flag.
 */
package zirc.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.InternalFrameEvent;

import zirc.base.IRCconnexion;
import zirc.base.ToolBarItem;
import zirc.dcc2.DCC;
import zirc.threads.dcc.DCCincomingFile;
import zirc.threads.dcc.DCCoutgoingFile;

public class DCCtransfer extends JInternalFrame {
  private static final ImageIcon upIMG = new ImageIcon(
      "fichiers/images/up.png");

  private static final ImageIcon dlIMG = new ImageIcon(
      "fichiers/images/dl.png");

  private ToolBarItem toolBarIcone;

  /**
   * Gives access to the main desktop pane, which both the constructor and jbInit read for sizing,
   * so it must be set before jbInit runs.
   */
  private IRCconnexion IRCchan;

  private GridLayout gridLayout1 = new GridLayout();

  private JPanel jPanel1 = new JPanel();

  private JPanel jPanel2 = new JPanel();

  private JProgressBar jProgressBar1;

  Border border1;

  TitledBorder titledBorder1;

  TitledBorder titledBorder2;

  private GridLayout gridLayout2;

  private JButton jButton_Cancel;

  Border border2;

  private JLabel jLabel_Info;

  private GridLayout gridLayout3;

  private JPanel jPanel3;

  private JPanel jPanel4;

  private JPanel jPanel5;

  private JLabel jLabel1;

  private JLabel jLabel2;

  // infos du fichier recu.
  String sender; // nick du gars.

  String filename; // nom du fichier.

  String ip; // ip du transfert.

  int port; // port du transfer.

  long filesize; // taille en bytes.

  /**
   * Byte position to restart from; handed to the incoming worker for downloads.
   */
  long offset; // si on fait un resume..

  private boolean upload; // si true c'est un upload, false download.

  MainFrame mainFrm;

  /**
   * Set after the first abort so Cancel and a later close do not abort twice.
   */
  private boolean aborted = false;

  /**
   * Only the worker matching the upload flag is created; the other field stays null.
   */
  DCCincomingFile dccIn;

  DCCoutgoingFile dccOut;

  private static final String[] PREVIEWFORMAT = { "mp3", "mp2", "mid", "au",
      "aiff", "gsm" };

  private ResourceBundle messages;

  /**
   * Every step sits in one try: if any step throws, the stack trace is printed and the steps after
   * it, including starting the worker, are skipped.
   */
  public DCCtransfer(String _ip, int _port, String _filename, long _filesize,
      MainFrame _mainFrm, IRCconnexion _IRCchan, String _sender, long _offset,
      boolean _upload) {
    gridLayout2 = new GridLayout();
    jPanel4 = new JPanel();
    jButton_Cancel = new JButton();
    jLabel_Info = new JLabel();
    gridLayout3 = new GridLayout();
    jPanel3 = new JPanel();
    jPanel5 = new JPanel();
    jProgressBar1 = new JProgressBar();
    jLabel1 = new JLabel();
    jLabel2 = new JLabel();
    try {
      ip = _ip;
      port = _port;
      filename = _filename;
      filesize = _filesize;
      mainFrm = _mainFrm;
      IRCchan = _IRCchan;
      sender = _sender;
      offset = _offset;
      upload = _upload;
      setTitle("DCC " + filename);
      if (upload)
        this.setFrameIcon(upIMG);
      else
        this.setFrameIcon(dlIMG);
      // on ajoute la toolBar
      toolBarIcone = new ToolBarItem(mainFrm.getFrameToolBar(), this);
      // Called after IRCchan is assigned above, because jbInit reads the desktop pane from it.
      jbInit();
      // Overrides the 470 × 325 size set in jbInit: a 1000 × 700 desktop gives a 960 × 660 frame,
      // which setMaximum then enlarges.
      setSize(IRCchan.getMainDesktopPane().getWidth() - 40, IRCchan
          .getMainDesktopPane().getHeight() - 40);
      setResizable(true);
      mainFrm.getMdiPanel().add(this);
      setVisible(true);
      // Can throw PropertyVetoException; the catch below then leaves the transfer without a
      // worker.
      setMaximum(true);
      mainFrm.mosaiqueFrames();
      if (upload) {
        // The local address is passed as the decimal string of a long, the integer form DCC uses
        // for IPv4 addresses.
        dccOut = new DCCoutgoingFile(this, DCC.getLongLocalIp() + "", port,
            filename, mainFrm, IRCchan, sender);
      } else {
        dccIn = new DCCincomingFile(this, ip, port, filename, filesize,
            mainFrm, IRCchan, sender, offset);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Creates the widgets only; no layout, listeners, toolbar item or worker are set up.
   */
  public DCCtransfer() {
    gridLayout2 = new GridLayout();
    jPanel4 = new JPanel();
    jButton_Cancel = new JButton();
    jLabel_Info = new JLabel();
    gridLayout3 = new GridLayout();
    jPanel3 = new JPanel();
    jPanel5 = new JPanel();
    jProgressBar1 = new JProgressBar();
    jLabel1 = new JLabel();
    jLabel2 = new JLabel();
  }

  /**
   * Safe to call more than once: the toolbar item is nulled after it is destroyed, and the abort
   * runs only while aborted is false.
   */
  public void clean() {
    if (toolBarIcone != null) {
      toolBarIcone.destroy();
      toolBarIcone = null;
    }
    if (!aborted) {
      if (upload)
        dccOut.abortTransfer();
      else
        dccIn.abortTransfer();
      aborted = true;
    }
    // Drops the transfer details after the abort; getPort still works since port is a primitive.
    sender = null;
    filename = null;
    ip = null;
  }

  public JLabel getInfoLabel() {
    return jLabel_Info;
  }

  public int getPort() {
    return port;
  }

  public JProgressBar getProgressBar() {
    return jProgressBar1;
  }

  public JLabel getStatusLabel() {
    return jLabel2;
  }

  /**
   * Marks the toolbar entry red; after clean() the item is null and the NullPointerException is
   * ignored.
   */
  public void informeUser() {
    try {
      toolBarIcone.setRouge();
    } catch (NullPointerException npe) {
    }
  }

  public boolean isUpload() {
    return upload;
  }

  /**
   * Disables the button at once so a second click cannot repeat the abort; the frame stays open.
   */
  void jButton_Cancel_actionPerformed(ActionEvent e) {
    jButton_Cancel.setEnabled(false);
    if (!aborted) {
      if (upload)
        dccOut.abortTransfer();
      else
        dccIn.abortTransfer();
      aborted = true;
    }
  }

  private void jbInit() throws Exception {
    border1 = BorderFactory.createLineBorder(Color.gray, 1);
    titledBorder1 = new TitledBorder("");
    titledBorder2 = new TitledBorder("");
    border2 = BorderFactory.createLineBorder(Color.black, 1);
    gridLayout1.setRows(2);
    this.getContentPane().setLayout(gridLayout1);
    jPanel1.setBorder(null);
    jPanel1.setDebugGraphicsOptions(0);
    jPanel1.setLayout(gridLayout3);
    jPanel2.setLayout(gridLayout2);
    gridLayout2.setColumns(2);
    jButton_Cancel.setText("Annuler");
    jButton_Cancel.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButton_Cancel_actionPerformed(e);
      }
    });
    this.setClosable(true);
    this.setIcon(false);
    this.setIconifiable(true);
    this.setLayer(1);
    this.setMaximizable(true);
    this.setResizable(true);
    this.setMinimumSize(new Dimension(300, 250));
    this.setPreferredSize(new Dimension(300, 250));
    // A provisional size from the desktop's position; the setSize call below overrides it right
    // away.
    this.setSize(IRCchan.getMainDesktopPane().getX() - 20, IRCchan
        .getMainDesktopPane().getY() - 20);
    this.getContentPane().setBackground(SystemColor.controlText);
    this.setFont(new Font("Arial Narrow", Font.PLAIN, 12));
    this.setBorder(BorderFactory.createLineBorder(Color.gray));
    this.setDoubleBuffered(true);
    this.setSize(new Dimension(470, 325));
    this.addInternalFrameListener(new javax.swing.event.InternalFrameListener() {

      public void internalFrameActivated(InternalFrameEvent e) {
        this_internalFrameActivated(e);
      }

      public void internalFrameClosed(InternalFrameEvent e) {
        this_internalFrameClosed(e);
      }

      public void internalFrameClosing(InternalFrameEvent e) {
      }

      public void internalFrameDeactivated(InternalFrameEvent e) {
      }

      public void internalFrameDeiconified(InternalFrameEvent e) {
      }

      public void internalFrameIconified(InternalFrameEvent e) {
      }

      public void internalFrameOpened(InternalFrameEvent e) {
      }
    });
    gridLayout3.setRows(2);
    jProgressBar1.setBorder(BorderFactory.createLineBorder(Color.gray));
    jProgressBar1.setStringPainted(true);
    jLabel2.setText("Status: ");
    this.getContentPane().add(jPanel1, null);
    this.getContentPane().add(jPanel2, null);
    jPanel2.add(jPanel4, null);
    jPanel4.add(jButton_Cancel, null);
    jPanel1.add(jPanel3, null);
    jPanel3.add(jProgressBar1, null);
    jPanel1.add(jPanel5, null);
    jPanel5.add(jLabel2, null);
    jPanel5.add(jLabel1, null);
    jPanel5.add(jLabel_Info, null);
  }

  /**
   * Removes this frame from DCC's incoming list and frees its port; the argument is not used.
   */
  public void removeDCCin(DCCtransfer in) {
    DCC.removeDCCinFile(this);
    DCC.removeDCCport(port);
  }

  public void removeDCCout(DCCtransfer out) {
    DCC.removeDCCoutFile(this);
    DCC.removeDCCport(port);
  }

  public void restartTransfer() {
    dccIn.restartTransfer();
  }

  public void resumeInTransfer() {
    dccIn.resumeTransfer();
  }

  public void resumeOutTransfer(long _offset) {
    dccOut.resumeTransfer(_offset);
  }

  public void setLanguage(Locale lang) {
    // Throws MissingResourceException if the bundle or the "annuler" key cannot be found for the
    // locale.
    messages = ResourceBundle.getBundle("zircBundle", lang);
    jButton_Cancel.setText(messages.getString("annuler"));
  }

  void this_internalFrameActivated(InternalFrameEvent e) {
    toolBarIcone.setPressed();
    // Records this frame as the one with focus for IRCconnexion.
    IRCconnexion.setChatFrameWithFocus(this);
  }

  /**
   * Retiles the other frames, then aborts the transfer if it is still running and releases the
   * toolbar entry.
   */
  void this_internalFrameClosed(InternalFrameEvent e) {
    mainFrm.mosaiqueFrames();
    clean();
  }
}
