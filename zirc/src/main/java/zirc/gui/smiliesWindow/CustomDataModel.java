package zirc.gui.smiliesWindow;

import javax.swing.table.AbstractTableModel;

/**
 * The smilies table: SmiliesCollection.L rows of SmiliesCollection.l cells, each holding a smiley
 * drawn by CustomCellRenderer. Cells are not edited. MainFrame adds the l columns itself
 * (CreateColumns), so the model offers none for new JTable(model) to create: otherwise the table
 * gets 2 x l columns and the renderer reads past the collection.
 */
public class CustomDataModel extends AbstractTableModel {

  private SmiliesCollection smilies = new SmiliesCollection();

  public int getRowCount() {
    return SmiliesCollection.L;
  }

  public int getColumnCount() {
    return 0;
  }

  public Object getValueAt(int row, int column) {
    return smilies.getValueAt(row, column, 1);
  }
}
