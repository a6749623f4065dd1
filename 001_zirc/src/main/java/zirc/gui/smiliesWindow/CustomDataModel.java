package zirc.gui.smiliesWindow;

import javax.swing.table.AbstractTableModel;

/**
 * The smilies table: SmiliesCollection.L rows of SmiliesCollection.l cells, each holding a smiley
 * drawn by CustomCellRenderer. Cells are not edited.
 */
public class CustomDataModel extends AbstractTableModel {

  private SmiliesCollection smilies = new SmiliesCollection();

  public int getRowCount() {
    return SmiliesCollection.L;
  }

  public int getColumnCount() {
    return SmiliesCollection.l;
  }

  public Object getValueAt(int row, int column) {
    return smilies.getValueAt(row, column, 1);
  }
}
