/*
 * Renders each smilies table cell as a centred, opaque label whose icon and tooltip are read from
 * the shared SmiliesCollection by row and column, so the value the table passes in goes unused.
 */
package zirc.gui.smiliesWindow;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a smilies cell as its icon, with its text code as the tooltip.
 */
public class CustomCellRenderer extends JLabel implements TableCellRenderer {

  private SmiliesCollection smilies;

  public CustomCellRenderer(SmiliesCollection _smilies) {
    smilies = _smilies;
    setHorizontalAlignment(SwingConstants.CENTER);
    setOpaque(true);
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {
    setIcon((Icon) smilies.getValueAt(row, column, 0));
    setToolTipText(smilies.getValueAt(row, column, 1).toString());
    // The label is opaque and reused for every cell, so the background is set on each call;
    // otherwise a cell would keep the last selection colour.
    setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
    return this;
  }
}
