/*
 * A chat window for a private conversation with one correspondent, either over the IRC connection
 * or over a DCC chat thread. Entered text goes to the server as a command when it starts with "/",
 * otherwise as a PRIVMSG that is also displayed locally; in DCC mode it is written to the thread's
 * output stream instead. When the internal frame closes, any DCC chat is closed, then clean
 * removes the frame from the connection and destroys its toolbar icon. IRCchat, jTextField1,
 * toolBarIcone and the command history are inherited.
 */
package zirc.gui;

import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;

import javax.swing.ImageIcon;
import javax.swing.event.InternalFrameEvent;

import zirc.base.IRCconnexion;
import zirc.msg.MSGdccChat;
import zirc.msg.MSGprivMsg;
import zirc.threads.dcc.AbstractDCC;

public class PrivateFrame extends AbstractChatFrame {

	private String correspondant;
	private boolean isDCCchat;
	private AbstractDCC dccThread;
	private static final ImageIcon privIMG = new ImageIcon(
			"fichiers/images/privateIcon.png");

	public PrivateFrame(IRCconnexion _IRCchat, String _correspondant,
			boolean _isDCCchat, AbstractDCC _dccThread) {
		super(_IRCchat, null);
		setFrameIcon(privIMG);
		correspondant = _correspondant;
		isDCCchat = _isDCCchat;
		// dccThread is kept only in DCC mode; otherwise it stays null and the DCC branch of
		// sending does nothing.
		if (isDCCchat)
			if (_dccThread != null) {
				dccThread = _dccThread;
			}
	}

	/**
	 * Detruit la fenetre : enleve le prive de la connexion et la TB icone.
	 */
	public void clean() {
		IRCchat.removePrivate(this);
		try {
			// If closing is vetoed, the toolbar icon is left in place although the window was
			// already removed from the connection.
			setClosed(true);
			if (toolBarIcone != null) {
				toolBarIcone.destroy();
				toolBarIcone = null;
			}
		} catch (PropertyVetoException e) {
			System.out.println("propertyVeto...");
		}
	}

	/**
	 * @return Returns the correspondant.
	 */
	public String getCorrespondant() {
		return correspondant;
	}

	/**
	 * @return Returns the isDCCchat.
	 */
	public boolean isDCCchat() {
		return isDCCchat;
	}

	void jTextField1_actionPerformed(ActionEvent e) {

		String txt = jTextField1.getText();
		
		// Only "/" commands enter the history, and the position is then set one past its last
		// entry.
		if (txt.startsWith("/")) {
			lastCommandsArray.add(txt);
			System.out.println("ajout cmd");
		}
			
		posOnLastCommandArray = lastCommandsArray.size();

		if (!isDCCchat) {
			/*-------------- discussion normale ----------------------------*/
			if (txt.length() > 0) {
				if (txt.charAt(0) == '/') {
					// The slash is dropped, e.g. "/whois bob" sends "whois bob".
					IRCchat.sendCommand(txt.substring(1));
				} else {
					String send = "PRIVMSG " + correspondant + " :" + txt;
					IRCchat.sendCommand(send);
					MSGprivMsg msg = new MSGprivMsg(IRCchat, ':'
							+ IRCchat.GetUser_nickName() + '!', correspondant,
							send);
					msg.reagit();
					msg.affiche();
				}
			}

		} else {
			/*-------------- discussion DCC -------------------------------*/
			if (dccThread != null) {
				if (dccThread.getOutPutStream() != null) {
					dccThread.getOutPutStream().println(txt);
					dccThread.getOutPutStream().flush();
					MSGdccChat msg = new MSGdccChat(this, IRCchat
							.GetUser_nickName()
							+ ": " + txt);
					msg.affiche();
					// Outgoing traffic is counted as two bytes per character, e.g. "hello" adds
					// 10.
					IRCchat.GetMainFrm().addBytesOut(txt.length()*2);
					IRCchat.GetMainFrm().getLedOut().setOn();
				}
			}
		}
		jTextField1.setText("");
	}

	/**
	 * Modifie correspondant et titre.
	 */
	public void setCorrespondant(String _name) {
		correspondant = _name;
		setTitle(_name);
	}

	/**
	 * Detruit le thread DCC si besoin est + enleve la TB icone
	 */
	void this_internalFrameClosed(InternalFrameEvent e) {
		IRCchat.GetMainFrm().mosaiqueFrames();
		if (isDCCchat) {
			if (dccThread != null) {
				// The DCC chat is closed before clean removes the frame and its icon.
				dccThread.closeDCCchat();
			}
		}
		clean();
	}

}
