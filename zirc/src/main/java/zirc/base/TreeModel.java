package zirc.base;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The model of one opened file list, built on its own root.
 */
public class TreeModel extends DefaultTreeModel {

  public TreeModel(DefaultMutableTreeNode root) {
    super(root);
  }
}
