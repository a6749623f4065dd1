/*
 * Fixed 2x9 table of 18 emoticons. Each cell holds an icon, the text code matched in chat
 * messages, and a numeric string. Message rendering loops over getRowsCount and getColumnsCount
 * and reads cells through getValueAt.
 */
package zirc.gui.smiliesWindow;

import javax.swing.ImageIcon;

/**
 * <p>
 * Collection des smilies
 * </p>
 * 
 *
 */
public class SmiliesCollection {
  /**
   * les smilies
   */
  private Object img[][][] = new Object[L][l][p];

  /**
   * Sizes of img: l columns, L rows, p values per cell, as read by getValueAt.
   */
  public static final int l = 9;
  /**
   * These are static constants, so the instance field img, declared above them, can already use
   * them as sizes.
   */
  public static final int L = 2;
  public static final int p = 3;

  public SmiliesCollection() {
    // insertSmileys turns depth 0 into an img tag through the icon's toString, which for this
    // constructor is the relative file path. It then replaces the depth 1 code with that tag.
    img[0][0][0] = new ImageIcon("fichiers/emoticons/1.gif");
    img[0][0][1] = ":rolleyes:";
    img[0][0][2] = "1";
    img[0][1][0] = new ImageIcon("fichiers/emoticons/2.gif");
    img[0][1][1] = ":)";
    img[0][1][2] = "2";
    img[0][2][0] = new ImageIcon("fichiers/emoticons/3.gif");
    img[0][2][1] = ":cool:";
    img[0][2][2] = "3";
    img[0][3][0] = new ImageIcon("fichiers/emoticons/4.gif");
    img[0][3][1] = ";)";
    img[0][3][2] = "4";
    img[0][4][0] = new ImageIcon("fichiers/emoticons/5.gif");
    img[0][4][1] = ":confused:";
    img[0][4][2] = "5";
    img[0][5][0] = new ImageIcon("fichiers/emoticons/6.gif");
    img[0][5][1] = ":(";
    img[0][5][2] = "6";
    img[0][6][0] = new ImageIcon("fichiers/emoticons/7.gif");
    img[0][6][1] = ":mad:";
    img[0][6][2] = "7";
    img[0][7][0] = new ImageIcon("fichiers/emoticons/8.gif");
    img[0][7][1] = ":thumbdown";
    img[0][7][2] = "8";
    img[0][8][0] = new ImageIcon("fichiers/emoticons/9.gif");
    img[0][8][1] = ":eek:";
    img[0][8][2] = "9";

    // Row 1 carries the numbering on, so the file number is row*9 + column + 1, e.g. [1][4] gives
    // 14.
    img[1][0][0] = new ImageIcon("fichiers/emoticons/10.gif");
    img[1][0][1] = ":D";
    img[1][0][2] = "10";
    img[1][1][0] = new ImageIcon("fichiers/emoticons/11.gif");
    img[1][1][1] = ":thumbup:";
    img[1][1][2] = "11";
    img[1][2][0] = new ImageIcon("fichiers/emoticons/12.gif");
    img[1][2][1] = ":messedup:";
    img[1][2][2] = "12";
    img[1][3][0] = new ImageIcon("fichiers/emoticons/13.gif");
    img[1][3][1] = ":o";
    img[1][3][2] = "13";
    img[1][4][0] = new ImageIcon("fichiers/emoticons/14.gif");
    img[1][4][1] = ":p";
    img[1][4][2] = "14";
    img[1][5][0] = new ImageIcon("fichiers/emoticons/15.gif");
    img[1][5][1] = ":aiua:";
    img[1][5][2] = "15";
    img[1][6][0] = new ImageIcon("fichiers/emoticons/16.gif");
    img[1][6][1] = ":dead:";
    img[1][6][2] = "16";
    img[1][7][0] = new ImageIcon("fichiers/emoticons/17.gif");
    img[1][7][1] = ":grr:";
    img[1][7][2] = "17";
    img[1][8][0] = new ImageIcon("fichiers/emoticons/18.gif");
    img[1][8][1] = ":redface:";
    img[1][8][2] = "18";

  }

  /**
   * Lorsqu'on ferme on nettoie bien les details.
   */
  public void clean() {
    // Releases the icons; any later getValueAt throws NullPointerException.
    img = null;
  }

  public int getColumnsCount() {
    return l;
  }

  public int getRowsCount() {
    return L;
  }

  public Object getValueAt(int rowNum, int colNum, int depth) {
    // Valid indexes are rows 0..1, columns 0..8, depth 0..2; any other index throws
    // ArrayIndexOutOfBoundsException.
    return img[rowNum][colNum][depth];
  }
}
