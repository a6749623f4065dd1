/*
 * Led that flashes red when setOn runs.
 */
package zirc.gui.led;

import java.awt.Color;

public class LedOut extends Led {

  public LedOut() {
    super(Color.RED);
  }

}
