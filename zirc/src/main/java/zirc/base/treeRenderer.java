/*
 * Draws each tree row as a label with the node's text and an icon chosen by row position, not by
 * node content.
 */
package zirc.base;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.TreeCellRenderer;

/**
 * Mise en forme de la fonction renderer de l'arbre
 */
class treeRenderer implements TreeCellRenderer
{

	/**
	 * Icons for rows 0 through 7 in display order, loaded once when the renderer is created.
	 */
	ImageIcon[] img = { new ImageIcon("fichiers/images/identity.png"), new ImageIcon("fichiers/images/server.png"),
			new ImageIcon("fichiers/images/action.png"), new ImageIcon("fichiers/images/son.png"),
			new ImageIcon("fichiers/images/message.png"), new ImageIcon("fichiers/images/dl.png"),
			new ImageIcon("fichiers/images/font.png"), new ImageIcon("fichiers/images/background.png") };

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		// Row is the visible position, so expanding or collapsing a node changes which icon the
		// rows below it get.
		JLabel l = new JLabel(value.toString(), img[row], SwingConstants.LEFT);
		l.setPreferredSize(new Dimension(140, 18));
		return l;
	}

}
