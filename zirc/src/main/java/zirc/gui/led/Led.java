/*
 * Panel that flashes its colour when setOn starts a thread. Through the Swing event queue, the
 * thread paints the colour, pauses 250 ms, then restores the control colour.
 */
package zirc.gui.led;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.SystemColor;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Classe abstraite pour les LED
 * 
 */

public abstract class Led extends JPanel {
  private Color c;

  public Led() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * This constructor skips jbInit, so coloured LEDs get no 10x10 maximum size and keep JPanel's
   * default opacity.
   */
  public Led(Color _c) {
    c = _c;
  }

  private void jbInit() throws Exception {
    this.setBackground(SystemColor.control);
    this.setMaximumSize(new Dimension(10, 10));
    this.setOpaque(false);
  }

  // Change le status de la Led.
  public void setOn() {
    final Led led = this;
    Thread t = new Thread(new Runnable() {
      public synchronized void run() {
        SwingUtilities.invokeLater(() -> led.setBackground(c));
        try {
          // wait needs the runnable's monitor, hence synchronized run; an interrupt only shortens
          // the pause.
          this.wait(250);
        } catch (InterruptedException ex) {
        }
        SwingUtilities.invokeLater(() -> led.setBackground(SystemColor.control));
      }
    });
    t.start();
  }

} // fin classe Led
