/*
 * Shows a dialog where the user opens a text list file and browses it as a tree of nick, directory
 * and file nodes, then sends a selected file entry as text to the chat frame that has focus. The
 * open button picks a file with the chooser and builds a new root node and model. Only then does
 * it call createTree, which reads the lines and adds nodes under that root through jTree's model.
 * The download button takes the selected node's text, cuts it at a marker and sends it. Dialog
 * messages come from messagesInfos, which setLanguage must have loaded first.
 */
package zirc.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import zirc.base.IRCconnexion;
import zirc.base.TreeModel;
import zirc.base.myFileFilter;

/**
 * Non-modal child dialog of a MainFrame. The parent passed in is cast to MainFrame outside any try
 * block, so any other Frame makes the constructor throw ClassCastException.
 */
public class FileListViewer extends JDialog {
  private IRCconnexion IRCchan;
  private final ImageIcon dlIMG=new ImageIcon("fichiers/images/dl_small.png");
  /**
   * The list file currently shown. jButton2_actionPerformed sets it and createTree reads it.
   */
  private File file;
  private GridLayout gridLayout1;
  private JButton jButton1;
  private JButton jButton2;
  private JFileChooser jFileChooser;
  private JPanel jPanel1;
  private JPanel jPanel2;
  private JScrollPane jScrollPane1;
  private JTree jTree;
  private MainFrame mainFrm;
  private ResourceBundle messagesInfos;
  private final ImageIcon openIMG=new ImageIcon("fichiers/images/open_small.png");
  /**
   * Root of the current tree, named after the list file. createTree adds one child under it for
   * each distinct nick.
   */
  private DefaultMutableTreeNode rootNode;
  private treeRenderer renderer=new treeRenderer();
  /**
   * Create a FilelistViewer window
   * @param parent - the parent frame
   *@param chan - IRC connexion
   *@param initDir - the initial directory
   */
  public FileListViewer(Frame parent,IRCconnexion chan,File initDir) {
    super(parent);
    jScrollPane1=new JScrollPane();
    jTree=new JTree();
    jPanel1=new JPanel();
    gridLayout1=new GridLayout();
    jPanel2=new JPanel();
    jButton1=new JButton();
    jButton2=new JButton();
    mainFrm=(MainFrame) parent;
    IRCchan=chan;
    jFileChooser=new JFileChooser(initDir);
    myFileFilter filter=new myFileFilter("txt","text files");
    jFileChooser.setFileFilter(filter);
    // setLanguage runs after jbInit so the bundle texts replace the hard-coded button labels. If
    // jbInit throws, setLanguage is skipped and messagesInfos stays null.
    try {
      jbInit();
      setLanguage(mainFrm.getLanguage());
      }
    catch(Exception ex) {
      ex.printStackTrace();
      }
    }
  /**
   * Reads the whole file into memory first, then walks the lines as blocks. Each block has a
   * header giving a nick and a directory, followed by file lines up to a blank line.
   */
  private void createTree() {
    BufferedReader in=null;
    ArrayList list=new ArrayList();
    String line;
    try {
      in=new BufferedReader(new FileReader(file));
      line=null;
      // Only names ending in txt are parsed. Any other file shows an error, disables download and
      // returns, and the finally block still closes the reader.
      if(file.getName().endsWith("txt")) {
        jButton1.setEnabled(true);
        while((line=in.readLine())!=null) {
          // String.trim does not remove non-breaking spaces, so they are turned into plain spaces
          // here to let lines holding only them count as blank below.
          line=line.replace('\u00A0',' ');
          list.add(line);
          }
        }
      else {
        JOptionPane.showMessageDialog(this,messagesInfos.getString("infofileerror"),"!",JOptionPane.ERROR_MESSAGE);
        jButton1.setEnabled(false);
        return;
        }
      for(int i=0;i<list.size();i++) {
        // Each block is parsed inside this try. A block whose lines or tokens run out is dropped
        // without a message, and parsing goes on with the next line.
        try {
          // A line starting with '=' opens a nick block and the path is on the next line. So ++i
          // moves to it, and an index past the end drops into the catch.
          if((list.get(i).toString()).length()>0&&(list.get(i).toString()).charAt(0)=='=') {//nick
            StringTokenizer st=new StringTokenizer((String) list.get(++i),"\\");
            // Skips all but the last two backslash-separated tokens. For the path a\b\c\d, n is 4
            // and two tokens are skipped, so c becomes the nick node and d the directory node.
            for(int j=0,n=st.countTokens();j<n-2;j++) {
              st.nextElement();
              }
            int fe=jTree.getModel().getChildCount(rootNode);
            DefaultMutableTreeNode child=new DefaultMutableTreeNode(st.nextElement().toString());
            boolean add=true;
            int h=0;
            // h ends at the index of an existing node with the same nick. When none matches, it
            // ends at fe, the position where rootNode.add appends the new child, so
            // getChild(rootNode,h) below finds the nick's node.
            for(;h<fe;h++) {//on verifiela presence du nick
              if((jTree.getModel().getChild(rootNode,h).toString()).equals(child.toString())) {
                add=false;
                break;
                }
              }
            if(add) {
              rootNode.add(child);
              }
            // Skips the path line and the line after it, so file entries are read from two lines
            // below the path.
            i+=2;
            String tmpRep="/";
            try {
              tmpRep=st.nextElement().toString();
              child=new DefaultMutableTreeNode(tmpRep);//rep
              }
            catch(NoSuchElementException ee) {
              child=new DefaultMutableTreeNode(tmpRep);
              }
            finally {
              ((DefaultMutableTreeNode) jTree.getModel().getChild(rootNode,h)).add(child);//on ajoute sur le bon rep
              h++;
              // Consecutive non-empty lines become file leaves under the directory. The first
              // blank line ends the block, and the outer loop's i++ then steps past it.
              for(;i<list.size();) {
                line=list.get(i).toString();
                if(line.trim().length()>0) {
                  child.add(new DefaultMutableTreeNode(line));//on ajoute les fichiers
                  i++;
                  }
                else {
                  break;
                  }
                }
              }
            }
          else if((list.get(i).toString()).length()>3&&(list.get(i).toString()).substring(0,2).equals("--")) {
            StringTokenizer st=new StringTokenizer((String) list.get(i),"\\");
            for(int j=0,n=st.countTokens();j<n-3;j++) {
              st.nextElement();
              }
            int fe=jTree.getModel().getChildCount(rootNode);
            DefaultMutableTreeNode child=new DefaultMutableTreeNode(st.nextElement().toString());
            boolean add=true;
            int h=0;
            for(;h<fe;h++) {//on verifiela presence du nick
              if((jTree.getModel().getChild(rootNode,h).toString()).equals(child.toString())) {
                add=false;
                break;
                }
              }
            if(add) {
              rootNode.add(child);
              }
            // i+=+2 adds 2: it skips this line and the next one before reading files.
            i+=+2;
            String tmpRep="/";
            try {
              tmpRep=st.nextElement().toString();
              child=new DefaultMutableTreeNode(tmpRep);//rep
              }
            catch(NoSuchElementException ee) {
              // Without a directory token, this branch names the node with a slash put in front of
              // the default.
              child=new DefaultMutableTreeNode('/'+tmpRep);
              }
            finally {
              ((DefaultMutableTreeNode) jTree.getModel().getChild(rootNode,h)).add(child);//on ajoute sur le bon rep
              h++;
              for(;i<list.size();) {
                line=list.get(i).toString();
                if(line.trim().length()>0) {
                  child.add(new DefaultMutableTreeNode(line));//on ajoute les fichiers
                  i++;
                  }
                else {
                  break;
                  }
                }
              }
            }
          }
        catch(IndexOutOfBoundsException|NoSuchElementException ioobe) {
          }
        }
      }
    catch(FileNotFoundException fnf) {
      JOptionPane.showMessageDialog(this,fnf.getMessage(),"!",JOptionPane.ERROR_MESSAGE);
      }
    catch(IOException io) {
      JOptionPane.showMessageDialog(this,io.getMessage(),"!",JOptionPane.ERROR_MESSAGE);
      }
    finally {
      try {
        if(in!=null) {
          in.close();
          }
        }
      catch(IOException io) {
        }
      }
    }
  /**
   * Turns the selected node's text into a request line and sends it through the focused chat
   * frame, showing a dialog for success or for each kind of failure.
   */
  void jButton1_actionPerformed(ActionEvent e) {
    // With nothing selected this throws NullPointerException, which is caught below to show the
    // erfen warning.
    String fichier=jTree.getLastSelectedPathComponent().toString();
    try {
      System.err.println(fichier);
      // When ::INFO:: is missing, indexOf gives -1 and substring throws
      // StringIndexOutOfBoundsException, which falls back to cutting at ----.
      fichier=fichier.substring(0,fichier.indexOf("::INFO::")).trim();
      // Sends only when the text ends in a 3- or 2-character extension: for abc.mp3, length 7,
      // charAt(3) is '.'. Otherwise nothing happens. A text shorter than four characters also
      // throws here and takes the ---- path.
      if(fichier.charAt(fichier.length()-4)=='.'||fichier.charAt(fichier.length()-3)=='.') {
        // The text goes to whichever chat frame has focus. A focused window that is not a
        // ChatFrame gives the erfen warning.
        try {
          ((ChatFrame) IRCconnexion.getChatFrameWithFocus()).sendText(fichier);
          JOptionPane.showMessageDialog(this,messagesInfos.getString("reqfichier"),"Info",JOptionPane.INFORMATION_MESSAGE);
          }
        catch(ClassCastException cc) {
          JOptionPane.showMessageDialog(this,messagesInfos.getString("erfen"),"Info",JOptionPane.WARNING_MESSAGE);
          }
        }
      }
    catch(NullPointerException ne) {
      JOptionPane.showMessageDialog(this,messagesInfos.getString("erfen"),"Info",JOptionPane.WARNING_MESSAGE);
      }
    catch(StringIndexOutOfBoundsException indexEx) {
      try {
        // The fallback cuts at the ---- marker and sends without the extension check. If neither
        // marker is present, the errep warning is shown.
        fichier=fichier.substring(0,fichier.indexOf("----")).trim();
        System.err.println(fichier);
        ((ChatFrame) IRCconnexion.getChatFrameWithFocus()).sendText(fichier);
        JOptionPane.showMessageDialog(this,messagesInfos.getString("reqfichier"),"Info",JOptionPane.INFORMATION_MESSAGE);
        }
      catch(ClassCastException cc) {
        JOptionPane.showMessageDialog(this,messagesInfos.getString("erfen"),"Info",JOptionPane.WARNING_MESSAGE);
        }
      catch(NullPointerException ne) {
        JOptionPane.showMessageDialog(this,messagesInfos.getString("erfen"),"Info",JOptionPane.WARNING_MESSAGE);
        }
      catch(StringIndexOutOfBoundsException indExc) {
        JOptionPane.showMessageDialog(this,messagesInfos.getString("errep"),"Info",JOptionPane.WARNING_MESSAGE);
        }
      }
    }
  void jButton2_actionPerformed(ActionEvent e) {
    try {
      // The dialog result is ignored. With no selected file, file.getName throws and the empty
      // catch leaves the current tree as it was.
      jFileChooser.showOpenDialog(this);
      file=jFileChooser.getSelectedFile();
      setTitle(file.getName());
      // A new root and model are installed before createTree, because createTree reaches
      // rootNode's children through jTree.getModel().
      rootNode=new DefaultMutableTreeNode(file.getName());
      TreeModel treeModel=new TreeModel(rootNode);
      jTree.setCellRenderer(renderer);
      jTree.setModel(treeModel);
      createTree();
      }
    catch(NullPointerException ne) {
      }
    }
  /**
   * Places the tree in a scroll pane in the centre and the two buttons at the bottom. The labels
   * set here are later replaced by setLanguage.
   */
  private void jbInit() throws Exception {
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    this.setTitle("");
    this.setSize(450,400);
    jTree.setBorder(BorderFactory.createLineBorder(Color.gray));
    jScrollPane1.setBorder(null);
    jPanel1.setLayout(gridLayout1);
    jButton1.setBorder(BorderFactory.createLineBorder(Color.gray));
    jButton1.setMaximumSize(new Dimension(150,20));
    jButton1.setPreferredSize(new Dimension(120,20));
    jButton1.setFocusPainted(false);
    jButton1.setIcon(dlIMG);
    jButton1.setText("Telecharger");
    jButton1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
        }
      });
    jButton2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton2_actionPerformed(e);
        }
      });
    jButton2.setText("Ouvrir liste");
    jButton2.setFocusPainted(false);
    jButton2.setIcon(openIMG);
    jButton2.setBorder(BorderFactory.createLineBorder(Color.gray));
    jButton2.setMaximumSize(new Dimension(150,20));
    jButton2.setPreferredSize(new Dimension(100,20));
    getContentPane().add(jPanel1,BorderLayout.CENTER);
    jPanel1.add(jScrollPane1,null);
    getContentPane().add(jPanel2,BorderLayout.SOUTH);
    jPanel2.add(jButton2,null);
    jPanel2.add(jButton1,null);
    jScrollPane1.getViewport().add(jTree,null);
    // A null model leaves the tree empty until a list is opened.
    jTree.setModel(null);
    }
  /** Set the IRC Connexion */
  public void setIRCconnexion(IRCconnexion chan) {
    IRCchan=chan;
    }
  /**
   * Loads the zircBundle resources for the locale. messagesInfos feeds the dialogs in createTree
   * and the download handler, and the button labels are reset from jbdl and jbopen.
   */
  public void setLanguage(Locale l) {
    messagesInfos=ResourceBundle.getBundle("zircBundle",l);
    ResourceBundle messages=ResourceBundle.getBundle("zircBundle",l);
    jButton1.setText(messages.getString("jbdl"));
    jButton2.setText(messages.getString("jbopen"));
    }
  /**
   * This renderer modifies the leafNodes icons
   */
  static class treeRenderer extends DefaultTreeCellRenderer {
    public treeRenderer() {
      super();
      setLeafIcon(new ImageIcon("fichiers/images/leafNode.png"));
      }
    }
  }
