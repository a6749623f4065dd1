package zirc.base;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.DesktopManager;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import zirc.gui.AbstractChatFrame;
import zirc.gui.AudioFrame;
import zirc.gui.ChatFrame;
import zirc.gui.DCCtransfer;
import zirc.gui.OptionDialog;
import zirc.gui.PrivateFrame;
import zirc.gui.StatusFrame;

/**
 * Cet élément est un bouton qui se rajoute à la barre de taches quand un
 * utilisateur crée une fenetre(ChatFrame )
 */
public class ToolBarItem
{

	/**
	 * Fiche associée à cet item
	 */
	private JInternalFrame AssociatedFrame;

	/**
	 * Libellé associé à cet item
	 */
	private String name;

	/**
	 * barre de taches où se trouve ledit JToggleButton
	 */
	private JToolBar AssociatedToolBar;

	private DesktopManager dm;

	/**
	 * Bouton qui permet de faire passer une fenetre en premier plan
	 */
	private JToggleButton BoutonItem;

	/**
	 * Shared by every item, so selecting one window's button deselects the buttons of all other
	 * windows.
	 */
	private static ButtonGroup groupe = new ButtonGroup();

	/**
	 * Mettre un item en rouge: nouveaux messages dans le channel
	 * surveillé
	 */
	private boolean isRed = false;

	/**
	 * Constructeur associe une AudioFrame avec un bouton(JToggleButton)
	 * 
	 * @param _Jt
	 *        barre où inscrire le bouton
	 * @param _frm
	 *        AudioFrame associé à ce bouton
	 */
	public ToolBarItem(JToolBar _Jt, AudioFrame _frm)
	{
		// Audio windows reuse the frame's own icon for their button.
		AssociatedToolBar = _Jt;
		AssociatedFrame = _frm;
		BoutonItem = new JToggleButton();
		BoutonItem.setBorder(null);
		BoutonItem.setBorderPainted(false);
		groupe.add(BoutonItem);
		BoutonItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				stateChanged(e);
			}
		});
		AssociatedToolBar.add(BoutonItem);
		BoutonItem.setText(_frm.getTitle());
		BoutonItem.setMinimumSize(new Dimension(30, 20));
		BoutonItem.setMaximumSize(new Dimension(100, 20));
		BoutonItem.setPreferredSize(new Dimension(100, 20));
		BoutonItem.setIcon(AssociatedFrame.getFrameIcon());

	}

	/**
	 * The icon shows the transfer direction: up for uploads, down for downloads.
	 */
	public ToolBarItem(JToolBar _Jt, DCCtransfer _frm)
	{
		AssociatedToolBar = _Jt;
		AssociatedFrame = _frm;
		BoutonItem = new JToggleButton();
		BoutonItem.setBorder(null);
		BoutonItem.setBorderPainted(false);
		groupe.add(BoutonItem);
		BoutonItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				stateChanged(e);
			}
		});

		AssociatedToolBar.add(BoutonItem);
		BoutonItem.setText(_frm.getTitle());
		BoutonItem.setMinimumSize(new Dimension(30, 20));
		BoutonItem.setMaximumSize(new Dimension(100, 20));
		BoutonItem.setPreferredSize(new Dimension(100, 20));
		if (_frm.isUpload())
		{
			BoutonItem.setIcon(new ImageIcon("fichiers/images/up.png"));
		} else
		{
			BoutonItem.setIcon(new ImageIcon("fichiers/images/dl.png"));
		}

	}

	/**
	 * Constructeur associe une ChatFrame ou un StatusFrame avec un
	 * bouton(JToggleButton)
	 * 
	 * @param _Jt
	 *        barre où inscrire le bouton
	 * @param _frm
	 *        AbstractChatFrame associé à ce bouton
	 */
	public ToolBarItem(JToolBar _Jt, AbstractChatFrame _frm)
	{
		AssociatedToolBar = _Jt;
		AssociatedFrame = _frm;
		BoutonItem = new JToggleButton();
		BoutonItem.setBorder(null);
		BoutonItem.setBorderPainted(false);

		groupe.add(BoutonItem);
		// Creating the button for a private window plays the private message sound right away,
		// under the same option checks as setRouge.
		playSound();

		BoutonItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				stateChanged(e);
			}
		});
		AssociatedToolBar.add(BoutonItem);
		BoutonItem.setText(_frm.getTitle());
		BoutonItem.setMinimumSize(new Dimension(30, 20));
		BoutonItem.setMaximumSize(new Dimension(100, 20));
		BoutonItem.setPreferredSize(new Dimension(100, 20));

		if (AssociatedFrame instanceof ChatFrame)
			BoutonItem.setIcon(new ImageIcon("fichiers/images/chatIcon.png"));
		else if (AssociatedFrame instanceof StatusFrame)
			BoutonItem.setIcon(StatusFrame.connectIMG);
		else
			BoutonItem.setIcon(new ImageIcon("fichiers/images/privateIcon.png"));
	}

	/**
	 * Retire le bouton de la barre de taches
	 */
	public void destroy()
	{
		AssociatedToolBar.remove(BoutonItem); // je l'enleve de la toolBar
		groupe.remove(BoutonItem); // et du groupe partagé, qui sinon le garde
		// Hiding and then reshowing the toolbar forces it to lay out and repaint without the
		// removed button.
		AssociatedToolBar.setVisible(false);
		AssociatedToolBar.setVisible(true); // on rafraichi
		BoutonItem = null; // je met null pour le GCollector
		name = null;
		dm = null;
	}

	/**
	 * Return le libellé de l'item
	 * 
	 * @return le libellé
	 */
	public String getLibelle()
	{
		// Null until setLibelle is called; the constructors only set the button text.
		return name;
	}

	/**
	 * Joue le son de message privé si les options l'autorisent
	 */
	private void playSound()
	{

		if (OptionDialog.isSoundEnabled())
		{
			// Sound plays only for private windows that are not DCC chats, and only when both
			// sound options are on.
			if (AssociatedFrame instanceof PrivateFrame && OptionDialog.isSoundprivmsg() && !((PrivateFrame) AssociatedFrame).isDCCchat())
			{
				PlaySound.playPrivmsgClip();
			}
		}
	}

	public void setIcon(ImageIcon _img)
	{
		BoutonItem.setIcon(_img);
	}

	/**
	 * DEfinir un libellé à l'item
	 * 
	 * @param _lib
	 *        libellé de l'item
	 */
	public void setLibelle(String _lib)
	{
		name = _lib;
		BoutonItem.setText(_lib);
		BoutonItem.setToolTipText(_lib);
	}

	/**
	 * Mettre un item en forme pressée
	 */
	public void setPressed()
	{
		BoutonItem.setForeground(Color.black);
		BoutonItem.setSelected(true);
		isRed = false;
	}

	/**
	 * Mettre un item non sélectionné en rouge
	 */
	public void setRouge()
	{
		// Turns red and rings once per unread stretch. setPressed clears isRed, so the next
		// message rings again only after the window was selected.
		if (!BoutonItem.isSelected() && !isRed)
		{
			isRed = true;
			BoutonItem.setForeground(Color.RED);
			playSound();
		}
	}

	/**
	 * méthode de changement d'etat d'un item Action emit si nécessaire
	 * 
	 * @param e
	 *        évènement du bouton
	 */
	public void stateChanged(ActionEvent e)
	{
		if (BoutonItem.isSelected())
		{
			// A window that already has focus is not re-shown or re-activated.
			if (!AssociatedFrame.hasFocus())
			{
				AssociatedFrame.setVisible(true);
				try
				{
					// Restores the window if it was iconified; a vetoed change is only printed.
					AssociatedFrame.setIcon(false);
				} catch (Exception ex)
				{
					ex.printStackTrace();
				}
				dm = AssociatedFrame.getDesktopPane().getDesktopManager();
				dm.activateFrame(AssociatedFrame);
				// Audio and DCC windows are not AbstractChatFrame, so the ClassCastException skips
				// text focus and chat focus tracking for them.
				try
				{ // donne le focus à la zone de saisie des fenetres de chat
					((AbstractChatFrame) AssociatedFrame).getTextBox().requestFocusInWindow();
					IRCconnexion.setChatFrameWithFocus(AssociatedFrame);
				} catch (ClassCastException e2)
				{
				}
				BoutonItem.setForeground(Color.BLACK);
				setPressed();
			}
		}
	}
}
