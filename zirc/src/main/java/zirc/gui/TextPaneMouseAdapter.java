/*
 * Passes mouse releases on the chat pane to the frame, which appends any selected text to the
 * input field.
 */
package zirc.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TextPaneMouseAdapter extends MouseAdapter {

    private final AbstractChatFrame frame;

    TextPaneMouseAdapter(AbstractChatFrame frame) {
        this.frame = frame;
    }

    public void mouseReleased(MouseEvent e) {
        frame.jTextPane1_mouseReleased(e);
    }
}
