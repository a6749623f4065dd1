/*
 * Shows a modal dialog for managing favourite IRC servers and, for each one, favourite channel
 * entries. Each entry is kept in the on-screen list models, in the XmlFav store and in the main
 * frame's favourites menu, and channel entries are also held in the Server objects. A server
 * becomes a favourite when it is dragged from the left list onto the middle one. Selecting it
 * loads its channels and enables the add button, and the Delete key removes an entry from every
 * place. At construction the saved favourites are read back, and each channel gets a menu item
 * that joins it on a matching open connection or on a new one.
 */
package zirc.gui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

import zirc.base.IRCconnexion;
import zirc.base.Server;
import zirc.xml.XmlFav;

public class FavoriDialog extends JDialog
{
  private JPanel jPanel1 = new JPanel();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JList jList_FavServer;
  private Server[] serverList;
  private DefaultListModel lmServ;
  private JList jList_Chan;
  private JPanel jPanel2;
  private JPanel jPanel3;
  private JScrollPane jScrollPane2;
  private JScrollPane jScrollPane3;
  private DefaultListModel lmChan;
  private BorderLayout borderLayout1;
  private JPanel jPanel4;
  private JTextField jTextField_Chan;
  private JButton jButton_Ajout;
  private BorderLayout borderLayout2;
  private BorderLayout borderLayout3;
  private BorderLayout borderLayout4;
  private Window helpWindow;
  private JTextArea jTextArea_Help;
  private CardLayout cardLayout1;
  private ArrayList favChanList;
  private Server curServer;
  private MainFrame mainFrm;
  private XmlFav xml;
  JSplitPane jSplitPane1;
  JSplitPane jSplitPane2;
  private JList serverJList;
  BorderLayout borderLayout5;
  private JPopupMenu menuFav;
  private ResourceBundle messages;

  public FavoriDialog(MainFrame _owner)
  {
    // The main frame becomes the owner, and the main frame also supplies the menu, options and
    // language used below.
    super(_owner);
    jPanel2 = new JPanel();
    jPanel3 = new JPanel();
    jScrollPane2 = new JScrollPane();
    jScrollPane3 = new JScrollPane();
    jList_FavServer = new JList();
    lmServ = new DefaultListModel();
    jList_Chan = new JList();
    lmChan = new DefaultListModel();
    borderLayout1 = new BorderLayout();
    jPanel4 = new JPanel();
    jTextField_Chan = new JTextField();
    jButton_Ajout = new JButton();
    borderLayout2 = new BorderLayout();
    borderLayout3 = new BorderLayout();
    borderLayout4 = new BorderLayout();
    helpWindow = new Window(this);
    jTextArea_Help = new JTextArea();
    cardLayout1 = new CardLayout();
    jSplitPane1 = new JSplitPane();
    jSplitPane2 = new JSplitPane();
    borderLayout5 = new BorderLayout();

    mainFrm = _owner;
    // Items added to or removed from this menu show up in the main frame's favourites menu, so the
    // dialog and the menu stay in step.
    menuFav = mainFrm.getMenuFav();
    this.setLocationRelativeTo(mainFrm);

    // If XmlFav throws a NullPointerException, xml stays null; jbInit still lays out the
    // components and only fails at its closing load loop, and that exception is printed below.
    try
    {
      xml = new XmlFav();
    }
    catch (NullPointerException ex)
    {;}

    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // This runs after jbInit, so the translated texts replace the hard-coded "Ajouter" and
    // "Favoris".
    setLanguage(mainFrm.getLanguage());
  }

  /**
   * Ajout d'un channel a la liste
   * @param e ActionEvent
   */
  void jButton_Ajout_actionPerformed(ActionEvent e)
  {
    try
    {
      // The field may hold ';'-separated commands before the channel: for "NICK bob;#java" the
      // menu label is "#java". Text without '#' makes indexOf return -1, substring throws
      // StringIndexOutOfBoundsException, and the catch below leaves everything unchanged.
      String chan = jTextField_Chan.getText().substring(jTextField_Chan.getText().indexOf("#")).trim();
      // The list, the server's favourite list and the XML file all get the full raw text; only the
      // menu shows the bare channel label.
      lmChan.addElement(jTextField_Chan.getText());
      // favChanList is the list of the selected server, set by the selection listener, which is
      // also the only place that enables this button.
      favChanList.add(jTextField_Chan.getText());
      final String cmd = jTextField_Chan.getText();
      jTextField_Chan.setText("");
      JMenuItem tmp = new JMenuItem(chan);
      // Deleting a channel or server later parses or compares this "server #channel" tooltip to
      // learn which server the item belongs to.
      tmp.setToolTipText(curServer.toString() + ' ' + chan);
      tmp.addActionListener(new ActionListener()
      {
        // Captures the server when the item is made, so a later change of selection does not
        // retarget the item.
        Server serv = curServer;

        public void actionPerformed(ActionEvent e)
        {
          // Looks for an open connection to the same address whose nick equals the configured
          // nick; the first match just receives a JOIN.
          ArrayList al = IRCconnexion.getServerArray();
          boolean found = false;

          for (int i = 0; i < al.size(); i++)
          {
            IRCconnexion con = (IRCconnexion) al.get(i);
            if (serv.getAdress().equals(con.GetMainSockServer()) &&
                con.GetUser_nickName().equals(con.GetMainFrm().getOptionDlg().getUser_nick()))
            {
              con.sendCommand("JOIN " + chan);
              found = true;
              break;
            }
          }
          if (!found)
          {
            IRCconnexion con = new IRCconnexion(mainFrm, mainFrm.getOptionDlg(), mainFrm.getSmiliesCollection(),
                                                mainFrm.getLanguage(), false);
            // With no such connection the stored text is split on ';'. Tokens before the first one
            // starting with '#' are sent as they are, that token becomes a JOIN and later ones are
            // dropped: "NICK bob;#java;x" gives ["NICK bob", "JOIN #java"]. StringTokenizer skips
            // empty tokens, so charAt(0) always has a character.
            StringTokenizer str = new StringTokenizer(cmd, ";");
            ArrayList cmds = new ArrayList();
            while(str.hasMoreElements())
            {
              String s = str.nextElement().toString();
              if (s.charAt(0) == '#')
              {
                cmds.add("JOIN " + s);
                break;
              }
              cmds.add(s);
            }
            con.setMainSockServer(serv.getAdress());
            con.setMainSockPort(serv.getPort());
            con.connect(cmds, false);
          }
        }
      });
      // The entry is saved under the server's display name, the same key that is read back at
      // start-up and used for removal.
      xml.addChan(curServer.toString(), cmd);
      menuFav.add(tmp);
    }
    catch (StringIndexOutOfBoundsException ex)
    {;}
  }

  /**
   * Suppression d'un channel
   * @param e KeyEvent
   */
  void jList_Chan_keyPressed(KeyEvent e)
  {
    if (e.getKeyCode() == KeyEvent.VK_DELETE)
    {
      try
      {
        String chan = jList_Chan.getSelectedValue().toString();
        // The raw text is removed from the XML, then from the list row, then from the server's own
        // list, so all three hold the same entries.
        xml.removeChan(curServer.toString(), jList_Chan.getSelectedValue().toString());
        lmChan.remove(jList_Chan.getSelectedIndex());
        curServer.removeFavChan(chan);

        // The menu label is rebuilt from the raw text the same way it was made, so that it matches
        // the menu item's text.
        chan = chan.substring(chan.indexOf("#")).trim();
        Component[] comp = menuFav.getComponents();
        for (int i = 0; i < comp.length; i++)
        {
          if (comp[i] instanceof JMenuItem && ((JMenuItem) comp[i]).getText().equals(chan))
          {
            String serv = ((JMenuItem) comp[i]).getToolTipText();
            // The tooltip has the form "server #channel"; cutting one character before the '#'
            // drops the space, so "irc.example.net #java" gives "irc.example.net".
            serv = serv.substring(0, serv.indexOf("#") - 1).trim();
            if (curServer.toString().equals(serv))
            {
              menuFav.remove(comp[i]);
              // Only the first item for this server and channel is removed, and the handler stops
              // there.
              return;
            }
          }
        }
      }
      catch (ArrayIndexOutOfBoundsException ex)
      {;}
    }
  }

  /**
   * Suppression d'un serveur
   * @param e KeyEvent
   */
  void jList_FavServer_keyPressed(KeyEvent e)
  {
    // With no server selected, curServer is still the last server loaded at start-up.
    if (e.getKeyCode() == KeyEvent.VK_DELETE && !jList_FavServer.isSelectionEmpty())
    {
      try
      {
        // The channel list is read before the row is removed, while curServer still points to the
        // server being deleted.
        ArrayList chans = curServer.getFavChanList();
        // Removing the row below changes the selection, and with it curServer.
        String serv = curServer.toString();
        xml.removeServer(serv);

        lmServ.remove(jList_FavServer.getSelectedIndex());
        lmChan.clear();
        // The components are copied once into an array, so removing items from the menu inside the
        // loop does not shift the indexes being walked.
        Component[] comp = menuFav.getComponents();
        for (int h = 0; h < chans.size(); h++)
        {
          String chan = chans.get(h).toString();
          chan = chan.substring(chan.indexOf("#")).trim();
          for (int i = 0; i < comp.length; i++)
          {
            // Menu items are matched on their channel and on the server in their tooltip.
            if (comp[i] instanceof JMenuItem && ((JMenuItem) comp[i]).getText().equals(chan)
                && ((JMenuItem) comp[i]).getToolTipText().equals(serv + ' ' + chan))
              menuFav.remove(comp[i]);
          }
        }
        // Empties the list returned by getFavChanList, so its channels are no longer shown if the
        // server is dropped in again.
        chans.clear();
      }
      catch (NullPointerException ex)
      {
        // A NullPointerException is printed rather than ignored, unlike an index error.
        ex.printStackTrace();
      }
      catch (ArrayIndexOutOfBoundsException ex)
      {;}
    }
  }

  /**
   * Initialisation
   * @throws Exception
   */
  private void jbInit() throws Exception
  {
    this.setSize(new Dimension(644, 397));
    // Modal, so showing the dialog blocks its caller until the dialog is closed.
    this.setModal(true);
    this.setResizable(true);
    this.setTitle("Favoris");
    this.getContentPane().setLayout(borderLayout5);
    // Favourite rows are matched to Server objects by their toString() against this array; names
    // with no match are skipped both when loading and when selecting.
    serverList = OptionDialog.getServerList();
    // The left list shares OptionDialog's model, so it shows the configured servers and serves as
    // the drag source.
    serverJList = new JList(OptionDialog.getServerListModel());
    serverJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jList_FavServer.setModel(lmServ);
    jList_Chan.setToolTipText("");
    jList_Chan.setModel(lmChan);
    // Adding needs curServer and favChanList, which exist only once a favourite server is
    // selected.
    jButton_Ajout.setEnabled(false);
    jTextArea_Help.setBackground(new Color(255, 255, 157));
    jTextArea_Help.setForeground(Color.black);
    jTextArea_Help.setEditable(false);
    jTextArea_Help.setText("jTextArea1");
    jTextArea_Help.setLineWrap(true);
    jTextArea_Help.setWrapStyleWord(true);
    helpWindow.setLayout(cardLayout1);
    helpWindow.setFocusable(false);
    jPanel3.setBounds(new Rectangle(300, 0, 48, 300));
    jPanel2.setBounds(new Rectangle(150, 0, 40, 300));
    jPanel1.setMinimumSize(new Dimension(20, 20));
    jPanel1.setPreferredSize(new Dimension(100, 20));
    jPanel1.setBounds(new Rectangle(10, 10, 40, 300));
    jSplitPane1.setDividerSize(4);
    jSplitPane1.setLeftComponent(jPanel1);
    jSplitPane1.setRightComponent(jSplitPane2);
    jSplitPane2.setDividerSize(4);
    jSplitPane2.setLeftComponent(jPanel2);
    jSplitPane2.setRightComponent(jPanel3);
    jScrollPane1.getViewport().add(serverJList, null);
    jPanel1.setLayout(borderLayout4);
    jScrollPane1.setBorder(BorderFactory.createLineBorder(Color.gray));
    jScrollPane2.setBorder(BorderFactory.createLineBorder(Color.gray));
    jScrollPane3.setBorder(BorderFactory.createLineBorder(Color.gray));
    jPanel2.setBorder(null);
    jPanel2.setLayout(borderLayout3);
    jPanel3.setLayout(borderLayout1);
    jList_FavServer.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jList_FavServer.addListSelectionListener(new javax.swing.event.ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        try
        {
          // Adjusting events are ignored, so the channel list is rebuilt once for each completed
          // selection.
          if (!e.getValueIsAdjusting())
          {
            for (int i = 0; i < serverList.length; i++)
            {
              // When the selection is cleared, for example after a row is deleted,
              // getSelectedValue() returns null. The catch then resets curServer and favChanList
              // and disables the button.
              if (jList_FavServer.getSelectedValue().toString().equals(serverList[i].toString()))
              {
                lmChan.clear();
                curServer = serverList[i];
                favChanList = curServer.getFavChanList();

                //on charge les channels du serveur
                for (int j = 0; j < favChanList.size(); j++)
                  lmChan.addElement(favChanList.get(j));
                jButton_Ajout.setEnabled(true);
                return;
              }
            }
            // If no configured server matches, the channel list and button are left as they were.
            return;
          }
        }
        catch (NullPointerException ex)
        {
          curServer = null;
          favChanList = null;
          jButton_Ajout.setEnabled(false);
        }
      }
    });
    jList_FavServer.addKeyListener(new java.awt.event.KeyAdapter()
    {
      public void keyPressed(KeyEvent e)
      {
        jList_FavServer_keyPressed(e);
      }
    });
    serverJList.setDragEnabled(true);
    jList_Chan.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jList_Chan.addKeyListener(new java.awt.event.KeyAdapter()
    {
      public void keyPressed(KeyEvent e)
      {
        jList_Chan_keyPressed(e);
      }
    });
    jButton_Ajout.setText("Ajouter");
    jButton_Ajout.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton_Ajout_actionPerformed(e);
      }
    });
    jPanel4.setLayout(borderLayout2);
    jPanel1.add(jScrollPane1, BorderLayout.CENTER);
    jScrollPane1.getViewport().add(serverJList, null);
    jPanel2.add(jScrollPane2, BorderLayout.CENTER);
    jScrollPane2.getViewport().add(jList_FavServer, null);
    jPanel3.add(jScrollPane3, BorderLayout.CENTER);
    jPanel3.add(jPanel4, BorderLayout.NORTH);
    jPanel4.add(jTextField_Chan, BorderLayout.CENTER);
    jPanel4.add(jButton_Ajout, BorderLayout.EAST);
    this.getContentPane().add(jSplitPane1, BorderLayout.CENTER);
    jScrollPane3.getViewport().add(jList_Chan, null);
    helpWindow.add(jTextArea_Help, "jTextArea_Help");
    serverJList.setDragEnabled(true);

    // Drops on the middle list are read only as plain text; serverJList has dragging enabled, so a
    // dragged row arrives as its text.
    DropTarget dt = new DropTarget();
    dt.setComponent(jList_FavServer);
    dt.addDropTargetListener(new DropTargetListener()
    {
      public void dragEnter(DropTargetDragEvent dtde)
      {
      }

      public void dragExit(DropTargetEvent dte)
      {
      }

      public void dragOver(DropTargetDragEvent dtde)
      {
      }

      public void drop(DropTargetDropEvent dtde)
      {
        Transferable t = dtde.getTransferable();
        Object o = null;
        // The drop is accepted as a copy before the data is read. If it cannot be read as a
        // String, o stays null, dropComplete reports failure and nothing is added.
        dtde.acceptDrop(DnDConstants.ACTION_COPY);
        try
        {
          o = t.getTransferData(DataFlavor.stringFlavor);
        }
        catch (java.io.IOException ex)
        {
        }
        catch (UnsupportedFlavorException ex)
        {
        }
        dtde.dropComplete(o != null);
        if (o == null)
          return;
        // The row holds the dropped String, not a Server; selection still works because matching
        // uses toString().
        lmServ.addElement(o);
        xml.addFavServer(o.toString());
      }

      public void dropActionChanged(DropTargetDragEvent dtde)
      {
      }
    });

    jSplitPane1.setDividerLocation(200);
    jSplitPane2.setDividerLocation(200);

    // Each element is a list whose index 0 is the server name and whose later entries are that
    // server's raw channel texts.
    ArrayList servAr = xml.getFavServers();
    for (int h = 0; h < servAr.size(); h++)
    {
      boolean found = false;
      ArrayList tmp = (ArrayList) servAr.get(h);
      String serv = tmp.get(0).toString();
      for (int i = 0; i < serverList.length; i++)
      {
        if (serv.equals(serverList[i].toString()))
        {
          found = true;
          // After the loop curServer is left at the last favourite that matched a configured
          // server.
          curServer = serverList[i];
          lmServ.addElement(curServer);

          //on charge les channels du serveur
          for (int j = 1; j < tmp.size(); j++)
          {
            // The same label rule as when adding: for "NICK bob;#java" the label is "#java". An
            // entry without '#' throws here, and the constructor only prints it.
            final String chan = tmp.get(j).toString().substring(tmp.get(j).toString().indexOf("#")).trim();
            final String cmd = tmp.get(j).toString();
            // Fills the server's own list from the XML, so selecting the server later shows these
            // channels.
            curServer.addFavChan(cmd);

            JMenuItem mnItem = new JMenuItem(chan);
            mnItem.setToolTipText(curServer.toString() + ' ' + chan);
            menuFav.add(mnItem);
            mnItem.addActionListener(new ActionListener()
            {
              // Captures the server whose channels are being loaded, since curServer moves on with
              // the outer loop.
              Server serv = curServer;

              public void actionPerformed(ActionEvent e)
              {
                ArrayList al = IRCconnexion.getServerArray();
                boolean found = false;

                for (int i = 0; i < al.size(); i++)
                {
                  IRCconnexion con = (IRCconnexion) al.get(i);
                  if (serv.getAdress().equals(con.GetMainSockServer()) &&
                      con.GetUser_nickName().equals(con.GetMainFrm().getOptionDlg().getUser_nick()))
                  {
                    con.sendCommand("JOIN " + chan);
                    found = true;
                    break;
                  }
                }
                if (!found)
                {
                  IRCconnexion con = new IRCconnexion(mainFrm, mainFrm.getOptionDlg(), mainFrm.getSmiliesCollection(),
                                                      mainFrm.getLanguage(), false);
                  // Same command split as in jButton_Ajout_actionPerformed: leading tokens are
                  // sent as they are, the first '#' token becomes a JOIN, and later tokens are
                  // dropped.
                  StringTokenizer str = new StringTokenizer(cmd, ";");
                  ArrayList cmds = new ArrayList();
                  while(str.hasMoreElements())
                  {
                    String s = str.nextElement().toString();
                    if (s.charAt(0) == '#')
                    {
                      cmds.add("JOIN " + s);
                      break;
                    }
                    cmds.add(s);
                  }
                  con.setMainSockServer(serv.getAdress());
                  con.setMainSockPort(serv.getPort());
                  con.connect(cmds, false);
                }
              }
            });
          }

        }
      }
    }
  }

  public void setLanguage(Locale lang)
  {
    // Loads "zircBundle" for the locale; the keys "btajout" and "titre" must exist, or getString
    // throws MissingResourceException.
    messages = ResourceBundle.getBundle("zircBundle", lang);
    jButton_Ajout.setText(messages.getString("btajout"));
    setTitle(messages.getString("titre"));
  }

}
