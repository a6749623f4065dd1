/*
 * Forwards key events from the chat frame's input field to the frame: key presses step through
 * past commands, and typed keys with Control held append IRC formatting codes.
 */
package zirc.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TextFieldKeyAdapter extends KeyAdapter {

    private final AbstractChatFrame frame;

    TextFieldKeyAdapter(AbstractChatFrame frame) {
        this.frame = frame;
    }

    public void keyPressed(KeyEvent e) {
        frame.jTextField1_keyPressed(e);
    }

    public void keyTyped(KeyEvent e) {
        frame.jTextField1_keyTyped(e);
    }
}
