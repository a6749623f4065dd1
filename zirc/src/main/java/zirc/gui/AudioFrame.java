/*
 * Builds a desktop window for a two-way audio link, with volume sliders and status labels for the
 * incoming and outgoing streams plus a panel that only paints a "no video" notice. The constructor
 * builds the widgets, registers a toolbar entry and retiles the desktop, but the streams are
 * attached later through setAudioIn and setAudioOut. Slider moves turn a 0–100 position into a
 * 0.0–1.0 volume on the matching stream. Closing the frame retiles the desktop, removes the
 * toolbar entry and stops both streams.
 */
package zirc.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ComponentEvent;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.InternalFrameEvent;

import zirc.base.ToolBarItem;
import zirc.threads.rtp.AudioIn;
import zirc.threads.rtp.AudioOut;

// Une fenetre audio.
public class AudioFrame extends JInternalFrame {
  /**
   * Loaded once for every audio frame from a path relative to the working directory.
   */
  private static final ImageIcon audioIMG = new ImageIcon(
      "fichiers/images/audio.png");

  private ToolBarItem toolBarIcone;

  private VideoPanel videoPanel;

  private GridLayout gridLayout1;

  private JPanel jPanel1;

  private JPanel jPanel2;

  private JSlider jSlider1;

  private JPanel jPanel3;

  private BorderLayout borderLayout3;

  private BorderLayout borderLayout4;

  private JLabel jLabel1;

  private JPanel jPanel4;

  private JPanel jPanel5;

  private JLabel jLabel_StatusIn;

  private JLabel jLabel_StatusOut;

  private BorderLayout borderLayout2;

  private BorderLayout borderLayout5;

  private JSlider jSlider2;

  private JLabel jLabel2;

  private MainFrame mainFrm;

  /**
   * Stays null until setAudioIn is called, so the slider handler and clean() depend on the owner
   * attaching a stream first.
   */
  private AudioIn audioIn;

  private AudioOut audioOut;

  private Locale locale;

  /**
   * Widgets are created before jbInit so it can lay them out; a failure inside jbInit is only
   * printed, and construction still goes on.
   */
  public AudioFrame(MainFrame _mainFrm) {
    videoPanel = new VideoPanel(this);
    jPanel1 = new JPanel();
    jPanel2 = new JPanel();
    jPanel3 = new JPanel();
    jSlider1 = new JSlider();
    jLabel_StatusIn = new JLabel();
    borderLayout3 = new BorderLayout();
    borderLayout4 = new BorderLayout();
    gridLayout1 = new GridLayout();
    jPanel4 = new JPanel();
    jPanel5 = new JPanel();
    jLabel_StatusOut = new JLabel();
    borderLayout2 = new BorderLayout();
    borderLayout5 = new BorderLayout();
    jSlider2 = new JSlider();
    jLabel1 = new JLabel();
    jLabel2 = new JLabel();
    mainFrm = _mainFrm;
    // Copied once here; later language changes reach this frame only through setLanguage.
    locale = _mainFrm.getLanguage();
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // on ajoute la toolBar
    toolBarIcone = new ToolBarItem(mainFrm.getFrameToolBar(), this);
    // The toolbar item must exist before any later setTitle call, because the overridden setTitle
    // writes to it.
    toolBarIcone.setLibelle(getTitle());
    mainFrm.mosaiqueFrames();
  }

  /**
   * Removes the toolbar entry, then stops both streams; both setters must have been called before
   * this runs.
   */
  public void clean() {
    toolBarIcone.destroy();
    audioIn.stopAudio();
    audioOut.stopAudio();
  }

  public Locale getLanguage() {
    return locale;
  }

  /**
   * A null stream throws NullPointerException, which is swallowed, so moving the slider before a
   * stream is attached does nothing.
   */
  void jSlider1_stateChanged(ChangeEvent e) {
    try {
      float f = jSlider1.getValue();
      // Example: a slider at 75 gives 75f / 100 = 0.75 as the input volume.
      audioIn.setVolume(f / 100);
    } catch (NullPointerException npe) {
    }
  }

  void jSlider2_stateChanged(ChangeEvent e) {
    try {
      float f = jSlider2.getValue();
      audioOut.setVolume(f / 100);
    } catch (NullPointerException npe) {
    }
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(351, 250));
    this.setResizable(true);
    this.setClosable(true);
    this.setFrameIcon(audioIMG);
    this.setIcon(false);
    this.setIconifiable(true);
    // Layer 1 keeps this frame above frames on the default layer 0 of the same desktop pane.
    this.setLayer(1);
    this.setMaximizable(true);
    this.getContentPane().setBackground(SystemColor.controlText);
    this.setBorder(BorderFactory.createLineBorder(new Color(175, 175, 175), 1));
    this.setDoubleBuffered(true);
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
    videoPanel.addComponentListener(new java.awt.event.ComponentListener() {

      public void componentHidden(ComponentEvent e) {
      }

      public void componentMoved(ComponentEvent e) {
      }

      public void componentResized(ComponentEvent e) {
        // Repaints on resize so the notice is drawn again around the new centre.
        videoPanel.repaint();
      }

      public void componentShown(ComponentEvent e) {
      }
    });
    jSlider1.addChangeListener(new javax.swing.event.ChangeListener() {

      public void stateChanged(ChangeEvent e) {
        jSlider1_stateChanged(e);
      }
    });
    jSlider1.setMajorTickSpacing(1);
    jSlider1.setMaximum(100);
    jSlider1.setMinimum(0);
    jSlider1.setMinorTickSpacing(1);
    jSlider1.setPreferredSize(new Dimension(200, 16));
    // The change listener is already attached, so moving from the default position to 100 fires
    // jSlider1_stateChanged while audioIn is still null; the handler's catch absorbs that.
    jSlider1.setValue(100);
    jPanel1.setLayout(gridLayout1);
    jLabel_StatusIn.setText("Connexion...");
    jPanel3.setLayout(borderLayout3);
    jPanel2.setLayout(borderLayout4);
    // Two rows of two cells, filled in the order panels are added: row one holds the IN label and
    // slider, row two the OUT label and slider.
    gridLayout1.setColumns(2);
    gridLayout1.setRows(2);
    jLabel_StatusOut.setText("Connexion...");
    jPanel4.setLayout(borderLayout2);
    jPanel5.setLayout(borderLayout5);
    jSlider2.setMajorTickSpacing(1);
    jSlider2.setMaximum(100);
    jSlider2.setMinimum(0);
    jSlider2.setMinorTickSpacing(1);
    // The listener is attached only after this call, so this initial value sends no event to the
    // output stream.
    jSlider2.setValue(100);
    jSlider2.addChangeListener(new javax.swing.event.ChangeListener() {

      public void stateChanged(ChangeEvent e) {
        jSlider2_stateChanged(e);
      }
    });
    jLabel1.setText("IN :  ");
    jLabel2.setText("OUT :  ");
    // The notice panel takes the centre and the two-row control grid sits above it.
    getContentPane().add(videoPanel, BorderLayout.CENTER);
    jPanel1.add(jPanel3, null);
    jPanel3.add(jLabel_StatusIn, BorderLayout.CENTER);
    jPanel3.add(jLabel1, BorderLayout.WEST);
    jPanel1.add(jPanel2, null);
    jPanel2.add(jSlider1, BorderLayout.CENTER);
    jPanel1.add(jPanel4, null);
    jPanel1.add(jPanel5, null);
    getContentPane().add(jPanel1, BorderLayout.NORTH);
    jPanel4.add(jLabel_StatusOut, BorderLayout.CENTER);
    jPanel4.add(jLabel2, BorderLayout.WEST);
    jPanel5.add(jSlider2, BorderLayout.CENTER);
  }

  public void setAudioIn(AudioIn _audioIn) {
    audioIn = _audioIn;
  }

  public void setAudioOut(AudioOut _audioOut) {
    audioOut = _audioOut;
  }

  public void setLanguage(Locale _locale) {
    locale = _locale;
  }

  public void setStatusMessageIn(String msg) {
    jLabel_StatusIn.setText(msg);
  }

  public void setStatusMessageOut(String msg) {
    jLabel_StatusOut.setText(msg);
  }

  /**
   * Keeps the toolbar label equal to the frame title.
   */
  public void setTitle(String title) {
    super.setTitle(title);
    toolBarIcone.setLibelle(this.getTitle());
  }

  void this_internalFrameActivated(InternalFrameEvent e) {
    System.err.println("av activee");
    // Shows this frame's toolbar button as pressed while the frame is active.
    toolBarIcone.setPressed();
  }

  void this_internalFrameClosed(InternalFrameEvent e) {
    // Retiles the remaining frames before releasing the toolbar entry and streams.
    mainFrm.mosaiqueFrames();
    clean();
  }

  /**
   * Placeholder panel; it is not opaque, so the content pane's controlText colour shows behind the
   * white text.
   */
  static class VideoPanel extends JPanel {
    private final AudioFrame audioFrame;

    VideoPanel(AudioFrame audioFrame) {
      this.audioFrame = audioFrame;
      setOpaque(false);
      setBackground(Color.black);
    }

    public void paintComponent(Graphics g) {
      g.setColor(Color.white);
      // The text starts 80 pixels left of centre; in a panel 351 wide by 200 high it is drawn at x
      // = 175 − 80 = 95, y = 100.
      g.drawString("NO VIDEO SUPPORT YET", getWidth() / 2 - 80, getHeight() / 2);
    }
  }
}
