package zirc.base;

import java.util.ArrayList;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import zirc.xml.XmlConfig;

/**
 * The options tree: a hidden root named by the config's level0 entry, and one child per level1
 * entry, in file order, drawn with one icon per row.
 */
public class OptionTree extends JTree {

  public OptionTree(XmlConfig xmlConf) {
    ArrayList level0 = xmlConf.getOptionTreeNode0();
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(level0.isEmpty() ? "" : level0.get(0));
    ArrayList level1 = xmlConf.getOptionTreeNode1();
    for (int i = 0; i < level1.size(); i++) {
      root.add(new DefaultMutableTreeNode(level1.get(i)));
    }
    setModel(new DefaultTreeModel(root));
    setRootVisible(false);
    setCellRenderer(new treeRenderer());
  }
}
