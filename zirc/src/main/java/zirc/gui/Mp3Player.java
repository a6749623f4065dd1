/*
 * Swing window that plays a list of media files, with the file names on the left, a video area on
 * the right, and below them a control row (open, previous, play, pause, stop, next, a loop box, a
 * volume slider) and a clickable progress bar. Button handlers drive playback through two nested
 * helpers. PlayFile is a thread that calls playerBase.Play for each index in turn and waits on its
 * own monitor, first until the player reports running and then until it stops. Progress is a
 * one-second timer task that updates the bar and ends a track once its time comes within two of
 * the total. The window, the thread and the task share the paused flag, playerBase, the list and
 * the buttons; reveil, playFromFile and stopPlay notify the thread so that it rechecks the player
 * state. A video component given to addVideoComponent keeps its aspect ratio and moves on double
 * click between this frame and an undecorated screen-sized frame.
 */
package zirc.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import zirc.base.PlayerBase;
import zirc.base.myFileFilter;
import zirc.xml.XmlConfig;

/**
 * Music player object
 *
 */
public class Mp3Player extends JFrame {
    BorderLayout borderLayout1;
    private BorderLayout borderLayout2;
    private BorderLayout borderLayout3;
    BorderLayout borderLayout4;
    private BorderLayout borderLayout5;
    private JFileChooser chooser;
    /**
     * Index the run loop moves to after each track; set back to 0 when looping wraps the list.
     */
    private int currentIndex;
    /**
     * Playback position: taken from getCurrentTime on pause and reset to 0 on stop, on each jump
     * and after each track.
     */
    private double currentPosition;
    /**
     * Current playlist. PlayerBase and PlayFile each receive this array when they are built, so a
     * new list only takes effect through new instances, as Open does. It is null until a file is
     * given or opened, and again after the window closes; many handlers rely on the resulting
     * NullPointerException to reach their catch.
     */
    private File[] fileList;
    FlowLayout flowLayout1;
    private FlowLayout flowLayout3;
    private final Image frameIMG;
    private static final ImageIcon fullIMG;
    /**
     * Undecorated frame for full-screen video; jbInit puts jPanel_FullVideo in its center and the
     * black jPanel2 strip above it.
     */
    private JFrame fullScr;
    GridBagLayout gridBagLayout1;
    private GridLayout gridLayout1;
    /**
     * True while the video component sits in fullScr rather than jPanel4; addVideoComponent and
     * videoComponent_mouseClicked pick the panel from it.
     */
    private boolean isFullMode;
    JButton jButton_Next;
    JButton jButton_Open;
    JButton jButton_Previous;
    private JCheckBox jCheckBox_Loop;
    private JList<String> jList;
    private JPanel jPanel1;
    JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel6;
    private JPanel jPanel7;
    JPanel jPanel_FullVideo;
    private JPanel jPanel_Video;
    private JProgressBar jProgressBar;
    private JScrollPane jScrollPane1;
    private JSlider jSlider;
    private JSplitPane jSplitPane1;
    JToggleButton jToggleButton_Pause;
    JToggleButton jToggleButton_Play;
    JToggleButton jToggleButton_Stop;
    private DefaultListModel<String> lm;
    private ResourceBundle messages;
    private static final ImageIcon nextDownIMG;
    private static final ImageIcon nextIMG;
    private static final ImageIcon openIMG;
    private static final ImageIcon pauseDownIMG;
    private static final ImageIcon pauseIMG;
    /**
     * Shared with PlayFile and Progress: pause() sets it, PlayFile.reveil clears it on resume, and
     * Progress shows Paused and cancels itself while it is set.
     */
    private boolean paused;
    private static final ImageIcon playDownIMG;
    private static final ImageIcon playIMG;
    /**
     * Thread walking the list. Whenever the old one has stopped it is replaced by a new one, since
     * a Thread cannot be started twice.
     */
    private PlayFile playThread;
    /**
     * Playback engine for the current list; null in a player built without a file until Open
     * succeeds.
     */
    private PlayerBase playerBase;
    private static final ImageIcon previousDownIMG;
    private static final ImageIcon previousIMG;
    private static final ImageIcon stopDownIMG;
    private static final ImageIcon stopIMG;
    /**
     * Video component now shown, in jPanel4 or jPanel_FullVideo; the resize methods size it, and
     * null means no video.
     */
    private Component videoComponent;
    /**
     * Static, so every player shares it; only the no-argument constructor assigns it, from
     * OptionDialog.
     */
    private static XmlConfig xml;

    /** Music Player Bulid */
    public Mp3Player(final File _file) {
        this.paused = false;
        this.isFullMode = false;
        this.currentPosition = 0.0;
        this.currentIndex = 0;
        this.frameIMG = Toolkit.getDefaultToolkit().getImage("fichiers/images/mp3Icon.png");
        this.jCheckBox_Loop = new JCheckBox();
        this.lm = new DefaultListModel<String>();
        this.chooser = new JFileChooser();
        this.fullScr = new JFrame();
        this.jPanel1 = new JPanel();
        this.borderLayout2 = new BorderLayout();
        this.jPanel3 = new JPanel();
        this.jScrollPane1 = new JScrollPane();
        this.borderLayout3 = new BorderLayout();
        this.jList = new JList<String>();
        this.jProgressBar = new JProgressBar();
        this.jSlider = new JSlider();
        this.jPanel6 = new JPanel();
        this.gridLayout1 = new GridLayout();
        this.jPanel7 = new JPanel();
        this.jPanel_Video = new JPanel();
        this.borderLayout5 = new BorderLayout();
        this.jPanel4 = new JPanel();
        this.jSplitPane1 = new JSplitPane();
        this.flowLayout3 = new FlowLayout();
        this.borderLayout1 = new BorderLayout();
        this.jPanel_FullVideo = new JPanel();
        this.flowLayout1 = new FlowLayout();
        this.jPanel2 = new JPanel();
        this.borderLayout4 = new BorderLayout();
        this.jToggleButton_Stop = new JToggleButton();
        this.jToggleButton_Pause = new JToggleButton();
        this.jButton_Next = new JButton();
        this.jToggleButton_Play = new JToggleButton();
        this.jButton_Previous = new JButton();
        this.jButton_Open = new JButton();
        this.gridBagLayout1 = new GridBagLayout();
        // A failure in layout or filter setup is printed; the window is still built and the file
        // still played.
        try {
            this.jbInit();
            final myFileFilter f = new myFileFilter(new String[] { "mp3", "mp2", "mid", "au", "aiff", "gsm", "mpg", "mvr", "mov" }, "MediaFiles");
            this.chooser.setFileFilter(f);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        this.lm.addElement(_file.getName());
        this.fileList = new File[] { _file };
        // PlayerBase and the thread get the same one-element array. The thread starts at pos 0, so
        // the file plays at once without a Play press.
        this.playerBase = new PlayerBase(this, this.fileList);
        (this.playThread = new PlayFile(this, this.fileList)).start();
    }

    /** Music Player Bulid */
    public Mp3Player() {
        this.paused = false;
        this.isFullMode = false;
        this.currentPosition = 0.0;
        this.currentIndex = 0;
        this.frameIMG = Toolkit.getDefaultToolkit().getImage("fichiers/images/mp3Icon.png");
        this.jCheckBox_Loop = new JCheckBox();
        this.lm = new DefaultListModel<String>();
        this.chooser = new JFileChooser();
        this.fullScr = new JFrame();
        this.jPanel1 = new JPanel();
        this.borderLayout2 = new BorderLayout();
        this.jPanel3 = new JPanel();
        this.jScrollPane1 = new JScrollPane();
        this.borderLayout3 = new BorderLayout();
        this.jList = new JList<String>();
        this.jProgressBar = new JProgressBar();
        this.jSlider = new JSlider();
        this.jPanel6 = new JPanel();
        this.gridLayout1 = new GridLayout();
        this.jPanel7 = new JPanel();
        this.jPanel_Video = new JPanel();
        this.borderLayout5 = new BorderLayout();
        this.jPanel4 = new JPanel();
        this.jSplitPane1 = new JSplitPane();
        this.flowLayout3 = new FlowLayout();
        this.borderLayout1 = new BorderLayout();
        this.jPanel_FullVideo = new JPanel();
        this.flowLayout1 = new FlowLayout();
        this.jPanel2 = new JPanel();
        this.borderLayout4 = new BorderLayout();
        this.jToggleButton_Stop = new JToggleButton();
        this.jToggleButton_Pause = new JToggleButton();
        this.jButton_Next = new JButton();
        this.jToggleButton_Play = new JToggleButton();
        this.jButton_Previous = new JButton();
        this.jButton_Open = new JButton();
        this.gridBagLayout1 = new GridBagLayout();
        try {
            this.jbInit();
            final myFileFilter f = new myFileFilter(new String[] { "mp3", "mp2", "mid", "au", "aiff", "gsm", "mpg", "mpeg", "mvr", "mov" }, "MediaFiles");
            this.chooser.setFileFilter(f);
            // Loads the shared configuration; its player size string has the form W*H;X*Y.
            Mp3Player.xml = OptionDialog.getXmlConf();
            final String size = Mp3Player.xml.getSizeOfPlayer();
            // Parses by separator position. For 422*266;100*50 the text before the first * gives
            // width 422, the text up to ; gives height 266, the text from ; to the last * gives x
            // 100, and the rest gives y 50.
            final int x = Integer.parseInt(size.substring(0, size.indexOf("*")));
            final int y = Integer.parseInt(size.substring(size.indexOf("*") + 1, size.indexOf(";")));
            final int xx = Integer.parseInt(size.substring(size.indexOf(";") + 1, size.lastIndexOf("*")));
            final int yy = Integer.parseInt(size.substring(size.lastIndexOf("*") + 1, size.length()));
            this.setSize(x, y);
            this.setLocation(xx, yy);
        }
        catch (Exception e) {
            // A missing config or a malformed string lands here and leaves the 422 by 266 size
            // from jbInit. No playerBase or thread is made in this constructor; they wait for Open
            // and Play.
            e.printStackTrace();
        }
    }

    /**
     * control component
     */
    public void addControlComponent(final Component comp) {
    }

    /** video component */
    public void addVideoComponent(final Component _videoComponent) {
        // Marks the frame's layout invalid so the validate below lays out the new component.
        this.invalidate();
        // The component goes into whichever panel is showing. Any previous one is removed first,
        // so the panel holds only one video.
        if (this.isFullMode) {
            if (this.videoComponent != null) {
                this.jPanel_FullVideo.remove(this.videoComponent);
            }
            // A null component makes add throw. The exception is swallowed and videoComponent
            // stays null, so no listener is added below.
            try {
                this.videoComponent = _videoComponent;
                this.jPanel_FullVideo.add(this.videoComponent);
                this.validate();
                this.fullScr.setVisible(false);
                this.fullScr.setVisible(true);
                this.resizeFullVideo();
            }
            catch (final NullPointerException ex) {}
        }
        else {
            if (this.videoComponent != null) {
                this.jPanel4.remove(this.videoComponent);
            }
            try {
                this.videoComponent = _videoComponent;
                this.jPanel4.add(this.videoComponent);
                this.validate();
                this.resizeVideo();
            }
            catch (final NullPointerException ex) {}
        }
        // A double click on the video switches between windowed and full-screen display through
        // videoComponent_mouseClicked; the other mouse events are ignored.
        if (this.videoComponent != null) {
            this.videoComponent.addMouseListener(new MouseListener() {
                @Override
                public void mouseClicked(final MouseEvent e) {
                    Mp3Player.this.videoComponent_mouseClicked(e);
                }

                @Override
                public void mouseEntered(final MouseEvent e) {
                }

                @Override
                public void mouseExited(final MouseEvent e) {
                }

                @Override
                public void mousePressed(final MouseEvent e) {
                }

                @Override
                public void mouseReleased(final MouseEvent e) {
                }
            });
        }
    }

    /** slider returning a float between 0 and 1 */
    public float getSliderFloatValue() {
        // The slider runs from 0 to 6 (set in jbInit), so the result is 0.0 to 0.6, and the
        // starting value 6 gives 0.6. jSlider_stateChanged uses the same division.
        final float f = this.jSlider.getValue();
        return f / 10.0f;
    }

    void jButton1_actionPerformed(final ActionEvent e) {
        // Puts PlayerBase's control panel component into the video panel; playerBase must already
        // exist.
        this.jPanel4.add(this.playerBase.getControlPanelComponent());
    }

    void jButton_Next_actionPerformed(final ActionEvent e) {
        // If no thread was ever made, as in a player built without a file before Play, the catch
        // below swallows the press.
        try {
            this.currentPosition = 0.0;
            // A live thread gets the index it is playing, and playFromFile turns that into the
            // next file, wrapping from the last to the first.
            if (this.playThread.isRunning()) {
                this.playThread.playFromFile(this.playThread.getCurrentFileIndex());
            }
            else {
                // A stopped or finished thread loops no more: a new one plays the file after the
                // one selected, the last one played.
                (this.playThread = new PlayFile(this, this.fileList)).playFromFile(this.jList.getSelectedIndex());
                this.playThread.start();
            }
        }
        catch (final NullPointerException ex) {}
    }

    void jButton_Open_actionPerformed(final ActionEvent e) {
        try {
            // On cancel the list and the player stay as they were.
            if (this.chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                // Ends the current thread and resets the buttons before the list changes.
                this.stop();
                if (this.playerBase != null) {
                    this.playerBase.Stop();
                }
                // Several files may be chosen, as set in jbInit. The play thread is stopped above,
                // as it keeps the array it was built with; the next one takes this list.
                this.lm.clear();
                this.fileList = this.chooser.getSelectedFiles();
                for (int i = 0; i < this.fileList.length; ++i) {
                    this.lm.addElement(this.fileList[i].getName());
                }
                // A new PlayerBase for the new list. No thread is started, so playback waits for
                // Play or a double click in the list.
                this.playerBase = new PlayerBase(this, this.fileList);
            }
        }
        catch (final NullPointerException ex) {
            // Rebuilds the player over whatever fileList now holds.
            this.playerBase = new PlayerBase(this, this.fileList);
        }
    }

    void jButton_Previous_actionPerformed(final ActionEvent e) {
        try {
            this.currentPosition = 0.0;
            if (this.playThread.isRunning()) {
                // The current index minus 2 makes playFromFile land on the file before the current
                // one; the trace is in playFromFile's comment.
                this.playThread.playFromFile(this.playThread.getCurrentFileIndex() - 2);
            }
            else {
                // As in jButton_Next_actionPerformed, from the file before the one selected.
                (this.playThread = new PlayFile(this, this.fileList)).playFromFile(this.jList.getSelectedIndex() - 2);
                this.playThread.start();
            }
        }
        catch (final NullPointerException ex) {}
    }

    /**
     * Only a double click on a non-empty list plays. The index is lowered by one as playFromFile(k)
     * makes file k+1 play next. A stopped or finished thread loops no more, so it is replaced as
     * when there is none.
     */
    void jList_mouseClicked(final MouseEvent e) {
        if (e.getClickCount() >= 2 && this.lm.getSize() > 0) {
            this.currentPosition = 0.0;
            try {
                if (!this.playThread.isRunning()) {
                    // Nulling the field makes the next line throw, so a dead thread and a missing
                    // one both reach the catch, which builds and starts a fresh thread.
                    this.playThread = null;
                }
                this.playThread.playFromFile(this.jList.getSelectedIndex() - 1);
            }
            catch (final NullPointerException ex) {
                (this.playThread = new PlayFile(this, this.fileList)).playFromFile(this.jList.getSelectedIndex() - 1);
                this.playThread.start();
            }
        }
    }

    /**
     * Keeps the video fitted whenever the panel changes size.
     */
    final void jPanel4_componentResized(final ComponentEvent e) {
        if (this.videoComponent != null) {
            this.resizeVideo();
        }
    }

    void jProgressBar_mouseClicked(final MouseEvent e) {
        // Seeks in proportion to the click: rapport is bar width over click x, so pos is total
        // time times x over width. With a 300-pixel bar, a click at x 75 and a total of 200,
        // rapport is 4 and pos is 50. A click at x 0 gives an infinite rapport and pos 0. Needs
        // playerBase to exist.
        final double rapport = (double) this.jProgressBar.getWidth() / e.getX();
        final double pos = this.playerBase.getTotalTime() / rapport;
        this.playerBase.setPosition(pos);
    }

    void jSlider_stateChanged(final ChangeEvent e) {
        try {
            final float f = this.jSlider.getValue();
            // Same 0 to 0.6 scale as getSliderFloatValue; before any playerBase exists the change
            // is dropped through the catch.
            this.playerBase.setVolume(f / 10.0f);
        }
        catch (final NullPointerException ex) {}
    }

    void jToggleButton_Pause_actionPerformed(final ActionEvent e) {
        try {
            // Pause acts only with a list and while Stop is not pressed; otherwise the button is
            // just unselected.
            if (this.fileList.length > 0 && !this.jToggleButton_Stop.isSelected()) {
                // First press: keeps the position and pauses through the thread, which sets
                // paused; Progress then shows Paused and cancels itself.
                if (!this.paused) {
                    this.currentPosition = this.playerBase.getCurrentTime();
                    this.playThread.pause();
                    this.jToggleButton_Play.setSelected(false);
                    this.jToggleButton_Stop.setSelected(false);
                }
                else {
                    // Second press: reveil resumes and starts a new Progress when playerBase
                    // reports itself stopped, and the buttons show Play again.
                    this.playThread.reveil();
                    this.jToggleButton_Pause.setSelected(false);
                    this.jToggleButton_Stop.setSelected(false);
                    this.jToggleButton_Play.setSelected(true);
                }
            }
            else {
                this.jToggleButton_Pause.setSelected(false);
            }
        }
        catch (final NullPointerException ex) {
            this.jToggleButton_Pause.setSelected(false);
        }
    }

    void jToggleButton_Play_actionPerformed(final ActionEvent e) {
        try {
            // With no thread playing, a press builds a new PlayFile starting at pos 0 over the
            // current list. A thread still playing goes on and a paused one resumes, as a second
            // one would drive the same player. With no list yet, the null fileList unselects the
            // button through the catch.
            if (this.fileList.length > 0) {
                if (this.playThread != null && this.playThread.isRunning()) {
                    this.playThread.reveil();
                    this.jToggleButton_Play.setSelected(true);
                }
                else {
                    (this.playThread = new PlayFile(this, this.fileList)).start();
                }
                this.jToggleButton_Pause.setSelected(false);
                this.jToggleButton_Stop.setSelected(false);
            }
            else {
                this.jToggleButton_Play.setSelected(false);
            }
        }
        catch (final NullPointerException ex) {
            this.jToggleButton_Play.setSelected(false);
        }
    }

    void jToggleButton_Stop_actionPerformed(final ActionEvent e) {
        this.stop();
    }

    private void jbInit() throws Exception {
        // fullScr has no title bar or borders, so the video can fill the screen.
        this.fullScr.setUndecorated(true);
        this.fullScr.setIconImage(this.frameIMG);
        this.fullScr.setTitle("zIrc fullscreen");
        // windowClosing saves the size and windowClosed then stops playback and clears the list.
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.setLocale(Locale.getDefault());
        this.setTitle("zIrc Player 0.6");
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(final WindowEvent e) {
                Mp3Player.this.this_windowActivated(e);
            }

            @Override
            public void windowClosed(final WindowEvent e) {
                Mp3Player.this.this_windowClosed(e);
            }

            @Override
            public void windowClosing(final WindowEvent e) {
                Mp3Player.this.this_windowClosing(e);
            }
        });
        this.setIconImage(this.frameIMG);
        this.setResizable(true);
        this.chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        this.chooser.setMultiSelectionEnabled(true);
        this.jPanel1.setLayout(this.borderLayout2);
        this.jPanel1.setMinimumSize(new Dimension(10, 40));
        this.jPanel1.setPreferredSize(new Dimension(2, 50));
        this.jPanel1.setSize(new Dimension(497, 45));
        this.jPanel3.setLayout(this.borderLayout3);
        this.jScrollPane1.setBorder(null);
        this.jScrollPane1.setMinimumSize(new Dimension(2, 22));
        this.jScrollPane1.setPreferredSize(new Dimension(150, 131));
        this.jList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                Mp3Player.this.jList_mouseClicked(e);
            }
        });
        this.jProgressBar.setFont(new Font("Arial", Font.PLAIN, 10));
        this.jProgressBar.setString("");
        this.jProgressBar.setStringPainted(true);
        this.jProgressBar.setPreferredSize(new Dimension(150, 30));
        this.jProgressBar.setMinimumSize(new Dimension(10, 30));
        this.jProgressBar.setMaximumSize(new Dimension(32767, 30));
        this.jProgressBar.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                Mp3Player.this.jProgressBar_mouseClicked(e);
            }
        });
        // Volume slider in steps of one from 0 up to the maximum 6, starting at full;
        // getSliderFloatValue gives the scale.
        this.jSlider.setMajorTickSpacing(1);
        this.jSlider.setMaximum(6);
        this.jSlider.setMinorTickSpacing(1);
        this.jSlider.setPreferredSize(new Dimension(100, 16));
        this.jSlider.setValue(6);
        // The listener is added after the starting value is set, so building the window sends no
        // volume change.
        this.jSlider.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent e) {
                Mp3Player.this.jSlider_stateChanged(e);
            }
        });
        this.jCheckBox_Loop.setEnabled(true);
        this.jCheckBox_Loop.setFont(new Font("Arial", Font.PLAIN, 11));
        this.jCheckBox_Loop.setActionCommand("Repeter");
        // Default label, which setLanguage replaces from the resource bundle.
        this.jCheckBox_Loop.setText("Repeter");
        this.jPanel3.setMinimumSize(new Dimension(2, 22));
        this.jPanel3.setPreferredSize(new Dimension(150, 131));
        this.jList.setFont(new Font("Arial", Font.PLAIN, 10));
        this.jList.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
        this.jPanel6.setLayout(this.gridLayout1);
        this.jPanel7.setLayout(this.gridBagLayout1);
        this.jPanel6.setPreferredSize(new Dimension(148, 30));
        this.jPanel6.setSize(new Dimension(497, 30));
        this.jPanel6.setBounds(new Rectangle(0, 45, 497, 30));
        this.jPanel_Video.setLayout(this.borderLayout5);
        this.jPanel_Video.setBackground(Color.black);
        this.jPanel_Video.setFont(new Font("Arial", Font.PLAIN, 10));
        this.jPanel_Video.setMinimumSize(new Dimension(50, 12));
        this.jPanel_Video.setPreferredSize(new Dimension(200, 30));
        this.jPanel_Video.setDoubleBuffered(false);
        // jPanel4 sits inside jPanel_Video, holds the windowed video and is refitted on every
        // resize.
        this.jPanel4.setBackground(Color.black);
        this.jPanel4.setLayout(this.flowLayout3);
        this.jPanel4.setDoubleBuffered(false);
        this.jPanel4.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(final ComponentEvent e) {
                Mp3Player.this.jPanel4_componentResized(e);
            }
        });
        this.jSplitPane1.setMinimumSize(new Dimension(2, 22));
        this.jSplitPane1.setBottomComponent(null);
        this.jSplitPane1.setLastDividerLocation(-1);
        // The list goes on the left and the video panel on the right; the divider is placed at 150
        // pixels at the end of jbInit.
        this.jSplitPane1.setLeftComponent(this.jPanel3);
        this.jSplitPane1.setOneTouchExpandable(true);
        this.jSplitPane1.setResizeWeight(0.0);
        this.jSplitPane1.setRightComponent(this.jPanel_Video);
        this.fullScr.setBackground(Color.black);
        this.fullScr.getContentPane().setLayout(this.borderLayout1);
        this.jPanel_FullVideo.setLayout(this.flowLayout1);
        this.jPanel_FullVideo.setBackground(Color.black);
        this.jPanel_FullVideo.setMaximumSize(new Dimension(20, 20));
        this.jPanel7.setMinimumSize(new Dimension(1, 25));
        this.jPanel7.setPreferredSize(new Dimension(1, 35));
        this.jPanel2.setBackground(Color.black);
        this.jPanel2.setPreferredSize(new Dimension(10, 10));
        this.jPanel2.setLayout(this.borderLayout4);
        this.jToggleButton_Stop.setMaximumSize(new Dimension(26, 26));
        this.jToggleButton_Stop.setMinimumSize(new Dimension(26, 26));
        this.jToggleButton_Stop.setPreferredSize(new Dimension(26, 26));
        this.jToggleButton_Stop.setToolTipText("");
        this.jToggleButton_Stop.setBorderPainted(false);
        this.jToggleButton_Stop.setContentAreaFilled(false);
        this.jToggleButton_Stop.setFocusPainted(false);
        this.jToggleButton_Stop.setIcon(Mp3Player.stopIMG);
        this.jToggleButton_Stop.setMnemonic('0');
        this.jToggleButton_Stop.setSelectedIcon(Mp3Player.stopDownIMG);
        this.jToggleButton_Stop.setText("");
        this.jToggleButton_Stop.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                Mp3Player.this.jToggleButton_Stop_actionPerformed(e);
            }
        });
        this.jToggleButton_Pause.setMaximumSize(new Dimension(26, 26));
        this.jToggleButton_Pause.setMinimumSize(new Dimension(26, 26));
        this.jToggleButton_Pause.setPreferredSize(new Dimension(26, 26));
        this.jToggleButton_Pause.setBorderPainted(false);
        this.jToggleButton_Pause.setContentAreaFilled(false);
        this.jToggleButton_Pause.setFocusPainted(false);
        this.jToggleButton_Pause.setIcon(Mp3Player.pauseIMG);
        this.jToggleButton_Pause.setMnemonic('0');
        this.jToggleButton_Pause.setSelectedIcon(Mp3Player.pauseDownIMG);
        this.jToggleButton_Pause.setText("");
        this.jToggleButton_Pause.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                Mp3Player.this.jToggleButton_Pause_actionPerformed(e);
            }
        });
        this.jButton_Next.setMaximumSize(new Dimension(26, 26));
        this.jButton_Next.setMinimumSize(new Dimension(26, 26));
        this.jButton_Next.setPreferredSize(new Dimension(26, 26));
        this.jButton_Next.setBorderPainted(false);
        this.jButton_Next.setContentAreaFilled(false);
        this.jButton_Next.setFocusPainted(false);
        this.jButton_Next.setIcon(Mp3Player.nextIMG);
        this.jButton_Next.setMnemonic('0');
        this.jButton_Next.setPressedIcon(Mp3Player.nextDownIMG);
        this.jButton_Next.setText("");
        this.jButton_Next.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                Mp3Player.this.jButton_Next_actionPerformed(e);
            }
        });
        this.jToggleButton_Play.setMaximumSize(new Dimension(26, 26));
        this.jToggleButton_Play.setMinimumSize(new Dimension(26, 26));
        this.jToggleButton_Play.setPreferredSize(new Dimension(26, 26));
        this.jToggleButton_Play.setBorderPainted(false);
        this.jToggleButton_Play.setContentAreaFilled(false);
        this.jToggleButton_Play.setFocusPainted(false);
        this.jToggleButton_Play.setIcon(Mp3Player.playIMG);
        this.jToggleButton_Play.setSelectedIcon(Mp3Player.playDownIMG);
        this.jToggleButton_Play.setText("");
        this.jToggleButton_Play.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                Mp3Player.this.jToggleButton_Play_actionPerformed(e);
            }
        });
        this.jButton_Previous.setMaximumSize(new Dimension(26, 26));
        this.jButton_Previous.setMinimumSize(new Dimension(26, 26));
        this.jButton_Previous.setPreferredSize(new Dimension(26, 26));
        this.jButton_Previous.setBorderPainted(false);
        this.jButton_Previous.setContentAreaFilled(false);
        this.jButton_Previous.setFocusPainted(false);
        this.jButton_Previous.setIcon(Mp3Player.previousIMG);
        this.jButton_Previous.setMnemonic('0');
        this.jButton_Previous.setPressedIcon(Mp3Player.previousDownIMG);
        this.jButton_Previous.setSelectedIcon(null);
        this.jButton_Previous.setText("");
        this.jButton_Previous.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                Mp3Player.this.jButton_Previous_actionPerformed(e);
            }
        });
        this.jButton_Open.setMaximumSize(new Dimension(26, 26));
        this.jButton_Open.setMinimumSize(new Dimension(26, 26));
        this.jButton_Open.setPreferredSize(new Dimension(26, 26));
        this.jButton_Open.setBorderPainted(false);
        this.jButton_Open.setContentAreaFilled(false);
        this.jButton_Open.setFocusPainted(false);
        this.jButton_Open.setIcon(Mp3Player.openIMG);
        this.jButton_Open.setText("");
        this.jButton_Open.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                Mp3Player.this.jButton_Open_actionPerformed(e);
            }
        });
        // Control row in jPanel7: grid columns 0 and 2 to 8 hold Open, Previous, Play, Pause,
        // Stop, Next, the loop box and the slider, and column 1 is left empty. Only the three
        // toggles and the slider fill their cells.
        this.jPanel7.add(this.jButton_Open, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 1, 4, 0), 0, 0));
        this.jPanel7.add(this.jButton_Previous, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 4, 0), 0, 0));
        this.jPanel7.add(this.jToggleButton_Play, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 4, 0), 0, 0));
        // The controls and progress bar go to the bottom of the frame, and the split pane to the
        // center.
        this.getContentPane().add(this.jPanel1, BorderLayout.SOUTH);
        this.jPanel1.add(this.jPanel7, BorderLayout.NORTH);
        this.jPanel7.add(this.jToggleButton_Pause, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 4, 0), 0, 0));
        this.jPanel7.add(this.jToggleButton_Stop, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 4, 0), 0, 0));
        this.jPanel7.add(this.jButton_Next, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 4, 0), 0, 0));
        this.jPanel7.add(this.jCheckBox_Loop, new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 4, 0), 0, 0));
        this.jPanel7.add(this.jSlider, new GridBagConstraints(8, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 4, 19), 0, 0));
        this.jPanel1.add(this.jPanel6, BorderLayout.CENTER);
        this.jPanel6.add(this.jProgressBar, null);
        this.jPanel_Video.add(this.jPanel4, BorderLayout.CENTER);
        this.jPanel3.add(this.jScrollPane1, BorderLayout.CENTER);
        this.jScrollPane1.getViewport().add(this.jList, null);
        this.getContentPane().add(this.jSplitPane1, BorderLayout.CENTER);
        // fullScr shows the full-screen video panel with the thin black jPanel2 above it.
        this.fullScr.getContentPane().add(this.jPanel_FullVideo, BorderLayout.CENTER);
        this.fullScr.getContentPane().add(this.jPanel2, BorderLayout.NORTH);
        // The list shows the names in lm. The handlers fill lm in the same order as fileList, so
        // row i names fileList[i], which the thread uses to select the playing row.
        this.jList.setModel(this.lm);
        this.jSplitPane1.setDividerLocation(150);
        // Starting size, kept unless the no-argument constructor finds a usable saved size.
        this.setSize(new Dimension(422, 266));
    }

    void resizeFullVideo() {
        // Fits the component inside the full-screen panel, centered, keeping the shape it has now.
        // A 320 by 240 video (ratio 1.33) in a 1280 by 800 panel fails 1280 < 1067, so the height
        // branch gives 1066 by 800 at x 107.
        final double ratio = (double) this.videoComponent.getWidth() / this.videoComponent.getHeight();
        this.videoComponent.setVisible(false);
        // If the panel is narrower than the video's shape, the video fills the width and is
        // centered vertically; otherwise it fills the height and is centered horizontally.
        if (this.jPanel_FullVideo.getWidth() < this.jPanel_FullVideo.getHeight() * ratio) {
            this.videoComponent.setSize(this.jPanel_FullVideo.getWidth(), (int) (this.jPanel_FullVideo.getWidth() / ratio));
            this.videoComponent.setLocation(0, this.jPanel_FullVideo.getHeight() / 2 - this.videoComponent.getHeight() / 2);
        }
        else {
            this.videoComponent.setSize((int) (this.jPanel_FullVideo.getHeight() * ratio), this.jPanel_FullVideo.getHeight());
            this.videoComponent.setLocation(this.jPanel_FullVideo.getWidth() / 2 - this.videoComponent.getWidth() / 2, 0);
        }
        this.videoComponent.setVisible(true);
    }

    void resizeVideo() {
        // Same fitting as resizeFullVideo, against jPanel4. A 320 by 240 video in a 400 by 400
        // panel passes 400 < 533, so it becomes 400 by 300 at y 50. The ratio is read from the
        // component's current size, so the shape it had when first sized is the one kept.
        final double ratio = (double) this.videoComponent.getWidth() / this.videoComponent.getHeight();
        this.videoComponent.setVisible(false);
        if (this.jPanel4.getWidth() < this.jPanel4.getHeight() * ratio) {
            this.videoComponent.setSize(this.jPanel4.getWidth(), (int) (this.jPanel4.getWidth() / ratio));
            this.videoComponent.setLocation(0, this.jPanel4.getHeight() / 2 - this.videoComponent.getHeight() / 2);
        }
        else {
            this.videoComponent.setSize((int) (this.jPanel4.getHeight() * ratio), this.jPanel4.getHeight());
            this.videoComponent.setLocation(this.jPanel4.getWidth() / 2 - this.videoComponent.getWidth() / 2, 0);
        }
        this.videoComponent.setVisible(true);
    }

    /** wake the playthread */
    public void reveil() {
        // Needs a thread; forwards to PlayFile.reveil.
        this.playThread.reveil();
    }

    /**
     * set player language
     *
     * @param lang
     */
    public void setLanguage(final Locale lang) {
        // Loads zircBundle for the locale and relabels the loop box from its loop key; a missing
        // bundle or key throws MissingResourceException.
        this.messages = ResourceBundle.getBundle("zircBundle", lang);
        this.jCheckBox_Loop.setText(this.messages.getString("loop"));
    }

    /** stop playing */
    public void stop() {
        try {
            // Stop keeps its own selection on the normal path: Pause refuses to act while it is
            // set, and Play clears it.
            this.jToggleButton_Pause.setSelected(false);
            this.jToggleButton_Play.setSelected(false);
            // A paused player is first woken through reveil, which clears paused when playerBase
            // reports itself stopped; stopPlay then ends the thread.
            if (this.fileList.length > 0) {
                if (this.paused) {
                    this.playThread.reveil();
                }
                this.currentPosition = 0.0;
                this.playThread.stopPlay();
            }
        }
        catch (final NullPointerException ex) {
            // With no list or no thread, all three buttons are unselected, Stop included.
            this.jToggleButton_Stop.setSelected(false);
            this.jToggleButton_Play.setSelected(false);
            this.jToggleButton_Pause.setSelected(false);
        }
    }

    void this_windowActivated(final WindowEvent e) {
        // Refits the video when the window gains focus.
        if (this.videoComponent != null) {
            this.resizeVideo();
        }
    }

    void this_windowClosed(final WindowEvent e) {
        // Runs after DISPOSE_ON_CLOSE disposes the frame. If a thread exists, playback ends and
        // the files, names and video are dropped; the null fileList then sends later handler calls
        // to their catch blocks.
        if (this.playThread != null) {
            this.playThread.stopPlay();
            this.fileList = null;
            this.lm.clear();
            this.videoComponent = null;
        }
    }

    void this_windowClosing(final WindowEvent e) {
        // Writes the "W*H;X*Y" string the no-argument constructor parses, e.g. "422*266;100*50".
        // A player built with a file before any no-argument one has no config to write to.
        if (Mp3Player.xml != null) {
            Mp3Player.xml.setSizeOfPlayer(this.getWidth() + "*" + this.getHeight() + ";" + (int) this.getBounds().getX() + "*" + (int) this.getBounds().getY());
            Mp3Player.xml.saveXmlConfig();
        }
        this.jToggleButton_Pause.setSelected(false);
        this.jToggleButton_Stop.setSelected(false);
        this.jToggleButton_Play.setSelected(false);
    }

    void videoComponent_mouseClicked(final MouseEvent e) {
        // A double click switches the display mode; single clicks do nothing.
        if (e.getClickCount() > 1) {
            if (this.isFullMode) {
                this.fullScr.setVisible(false);
                this.isFullMode = false;
                this.setVisible(true);
                // Adding the component to a new parent takes it out of the old one, so no remove
                // is needed in either direction.
                this.jPanel4.add(this.videoComponent);
                this.resizeVideo();
            }
            else {
                this.isFullMode = true;
                this.setVisible(false);
                this.jPanel_FullVideo.add(this.videoComponent);
                final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                // fullScr is made to cover the whole screen from the origin before it is shown and
                // the video is refitted.
                this.fullScr.setBounds(0, 0, (int) screenSize.getWidth(), (int) screenSize.getHeight());
                this.fullScr.setVisible(true);
                this.resizeFullVideo();
            }
        }
    }

    static {
        // Button icons are loaded once per class, from paths relative to the working directory,
        // and shared by every player.
        playIMG = new ImageIcon("fichiers/images/start.png");
        playDownIMG = new ImageIcon("fichiers/images/start_down.png");
        pauseIMG = new ImageIcon("fichiers/images/pause.png");
        pauseDownIMG = new ImageIcon("fichiers/images/pause_down.png");
        nextIMG = new ImageIcon("fichiers/images/next.png");
        nextDownIMG = new ImageIcon("fichiers/images/next_down.png");
        previousIMG = new ImageIcon("fichiers/images/previous.png");
        previousDownIMG = new ImageIcon("fichiers/images/previous_down.png");
        stopIMG = new ImageIcon("fichiers/images/stop.png");
        stopDownIMG = new ImageIcon("fichiers/images/stop_down.png");
        openIMG = new ImageIcon("fichiers/images/open.png");
        fullIMG = new ImageIcon("fichiers/images/full.png");
    }

    /**
     * Timer task updating the progress bar
     *
     */
    static class Progress extends TimerTask {
        /**
         * min and sec keep the last formatted time so the Paused text can repeat it.
         */
        private String min;
        private String sec;
        private double t;
        private final Mp3Player player;
        private int tmpSec;

        /**
         * PlayFile.run schedules one of these for each track, and reveil schedules another on
         * resume; each runs every second after a one-second delay.
         */
        Progress(final Mp3Player player) {
            this.player = player;
        }

        @Override
        public void run() {
            // Each tick has three outcomes: with more than 2 of the total left and no pause, it
            // updates the bar; when paused, it shows the last time and stops this task; otherwise
            // it ends the track.
            if (this.player.playerBase.getTotalTime() - 2.0 > this.player.playerBase.getCurrentTime() && !this.player.paused) {
                this.t = this.player.playerBase.getCurrentTime();
                // Time as m:ss: t 125.7 gives min 2 and tmpSec 5, padded to 05, so the bar reads
                // 2:05.
                this.min = (int) this.t / 60 + "";
                this.tmpSec = (int) this.t % 60;
                if (this.tmpSec < 10) {
                    this.sec = "0" + this.tmpSec;
                }
                else {
                    this.sec = this.tmpSec + "";
                }
                this.player.jProgressBar.setString("Playing  " + this.player.playerBase.getCurrentFile().getName() + "  " + this.min + ":" + this.sec);
                // Bar value in whole units; run sets the maximum to the track's total time.
                this.player.jProgressBar.setValue((int) this.t);
            }
            else if (this.player.paused) {
                // The paused text reuses min and sec from the last playing tick; on resume reveil
                // schedules a new task, since this one cancels itself.
                this.player.jProgressBar.setString("Paused  " + this.player.playerBase.getCurrentFile().getName() + "  " + this.min + ":" + this.sec);
                this.player.jProgressBar.setValue((int) this.t);
                this.cancel();
            }
            else {
                // Within 2 of the total the track is treated as done. Marking playerBase not
                // running and then notifying the thread ends run's wait, so the thread moves on to
                // the next file.
                this.player.playerBase.setRunning(false);
                this.cancel();
                this.player.jProgressBar.setString("Stopped");
                this.player.jProgressBar.setValue(0);
                this.player.playThread.reveil();
                this.min = null;
                this.sec = null;
            }
        }
    }

    /**
     * Thread to manage the playing of a list of files
     *
     */
    static class PlayFile extends Thread {
        /**
         * Array taken at construction; a new array later assigned to the player's fileList does
         * not reach this thread.
         */
        private File[] fileList;
        /**
         * Cleared by stopPlay and at the end of run; isRunning reads it.
         */
        private boolean go;
        /**
         * Index of the file being played. run advances it after each track, and playFromFile
         * repositions it.
         */
        private int pos;
        private final Mp3Player player;

        public PlayFile(final Mp3Player player, final File[] _fileList) {
            this.player = player;
            this.go = true;
            this.pos = 0;
            this.fileList = _fileList;
        }

        public int getCurrentFileIndex() {
            return this.pos;
        }

        public boolean isRunning() {
            // Neither told to stop nor ended.
            return this.go && this.isAlive();
        }

        public void pause() {
            // run holds this same monitor except while it waits, so pause blocks until the thread
            // is inside a wait.
            synchronized (this) {
                this.player.playerBase.Pause();
                this.player.paused = true;
            }
        }

        /**
         * Shifts by one because the run loop adds one to pos after the current track stops, so
         * playFromFile(k) makes file k+1 play next, wrapping at both ends. With 5 files and pos 3,
         * Next passes 3 and file 4 plays, and Previous passes 1 and file 2 plays. From pos 0,
         * Previous passes -2, pos becomes 4 then 3, and the loop's increment lands on file 4, the
         * last. A thread not started yet plays pos first, without that increment, so its pos is
         * not shifted.
         */
        public void playFromFile(final int index) {
            this.pos = index + 1;
            if (this.pos < 0) {
                this.pos = this.fileList.length - 1;
            }
            else if (this.pos > this.fileList.length - 1) {
                this.pos = 0;
            }
            if (this.isAlive()) {
                --this.pos;
            }
            this.player.playerBase.Stop();
            this.reveil();
        }

        public void reveil() {
            // notify wakes run so it rechecks the player. Resuming needs both paused and a stopped
            // playerBase; a new Progress is then scheduled because the old one cancelled itself on
            // seeing paused.
            synchronized (this) {
                this.notify();
                if (this.player.paused && this.player.playerBase.isStopped()) {
                    this.player.playerBase.Resume();
                    this.player.paused = false;
                    final Timer t = new Timer();
                    final Progress tt = new Progress(this.player);
                    t.schedule(tt, 1000L, 1000L);
                }
            }
        }

        @Override
		public synchronized void run() {
            // Plays file after file while holding the monitor that pause, reveil, playFromFile and
            // stopPlay use. Every wait is inside a loop, so a notify only makes the thread recheck
            // playerBase.
            this.go = true;
            while (this.go && this.pos < this.fileList.length) {
                // Starts file pos, then waits until playerBase reports running; an interrupt
                // leaves the outer loop.
                this.player.playerBase.Play(this.pos);
                try {
                    while (!this.player.playerBase.isRunning()) {
                        this.wait();
                    }
                }
                catch (final InterruptedException ex) {
                    break;
                }
                // Once the file runs, the volume is set to 0, the row is selected, the bar is
                // sized to the total time and the one-second Progress is started before the slider
                // volume is applied.
                this.player.playerBase.setVolume(0.0f);
                this.player.jList.setSelectedIndex(this.pos);
                this.player.jProgressBar.setMaximum((int) this.player.playerBase.getTotalTime());
                final Timer t = new Timer();
                final Progress tt = new Progress(this.player);
                t.schedule(tt, 1000L, 1000L);
                this.player.playerBase.setVolume(this.player.getSliderFloatValue());
                try {
                    // Waits until playerBase stops running. Progress near the end, playFromFile
                    // and stopPlay each stop it and then notify.
                    while (this.player.playerBase.isRunning()) {
                        this.wait();
                    }
                }
                catch (final InterruptedException ex) {
                    break;
                }
                // Cancels both the timer and its task, so no later tick from this track touches
                // the bar.
                t.cancel();
                tt.cancel();
                ++this.pos;
                this.player.currentIndex = this.pos;
                this.player.currentPosition = 0.0;
                // Without the loop box, pos reaching the length ends the while; with it, the list
                // wraps. With 3 files and Loop ticked, pos 3 after the last file becomes 0.
                if (!this.player.jCheckBox_Loop.isSelected() || this.pos != this.fileList.length) {
                    continue;
                }
                this.player.currentIndex = this.pos = 0;
            }
            // Marks the thread finished, so isRunning is false and the handlers build a new
            // thread; the Play button is unselected.
            this.go = false;
            System.err.println("mort playthread");
            this.player.jToggleButton_Play.setSelected(false);
        }

        /**
         * Clearing go ends the run loop after its current wait returns, which the notify ends at
         * once: the next Progress tick would wake whichever thread is then current.
         */
        public void stopPlay() {
            this.go = false;
            this.player.playerBase.Stop();
            synchronized (this) {
                this.notify();
            }
        }
    }
}
