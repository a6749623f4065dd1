/*
 * Led that flashes green when setOn runs.
 */
package zirc.gui.led;

import java.awt.Color;

public class LedIn extends Led {
  public LedIn() {

    super(Color.GREEN);
  }

}
