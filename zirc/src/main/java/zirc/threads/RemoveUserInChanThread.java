/*
 * Once the constructor schedules it on the Swing event thread, run searches each chat frame's
 * sorted user list for the quitting nick and removes at most one matching entry per frame. An
 * exception stops the scan early, but the task is still marked finished and its references are
 * cleared.
 */
package zirc.threads;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

import zirc.base.ChanUser;
import zirc.base.IRCconnexion;
import zirc.gui.ChatFrame;
import zirc.msg.MSGquit;

/**
 * Removes a quitting user from every chat frame's list, since a quit leaves all channels.
 */
public class RemoveUserInChanThread extends PseudoThread
{
    private MSGquit msgQuit;
    private IRCconnexion IRCchan;
    private ChanUser chanUser;
    private String msg;
    
    public RemoveUserInChanThread(MSGquit _msgQuit, IRCconnexion _IRCchan, ChanUser _chanUser, String _msg){
       msgQuit = _msgQuit;
       IRCchan=_IRCchan;
       chanUser=_chanUser;
       msg=_msg;
       // All fields are assigned before this call because run may read them as soon as the event
       // thread picks it up.
       SwingUtilities.invokeLater(this);
    }
    
    public void run()
    {
        try
        {
            ArrayList tmp =IRCchan.getAllChatFrames();
            // The nick is taken from the user's toString().
            String nick=chanUser.toString();
            int ind = -1;
            for( int i=0; i<tmp.size(); i++)
            {
                ChatFrame chatFrame = (ChatFrame)tmp.get(i);
                DefaultListModel lm = chatFrame.getListModel();
                // Ranks 0 to 3 are tried in turn because the stored rank is unknown.
                ind = Arrays.binarySearch( lm.toArray(), new ChanUser(nick, 0) );
                if(ind<0)
                    ind = Arrays.binarySearch( lm.toArray(), new ChanUser(nick, 1) );
                if(ind<0)
                    ind = Arrays.binarySearch( lm.toArray(), new ChanUser(nick, 2) );
                if(ind<0)
                    ind = Arrays.binarySearch( lm.toArray(), new ChanUser(nick, 3) );
                
                // A negative index means no rank matched, so that frame's list is left unchanged.
                if(ind>=0)
                {
                    lm.removeElementAt(ind);
                }
            }
            // The catch below sets the flag too, so it is raised whether or not the scan
            // completes.
            isFinished=true; 
        }
        catch(Exception ex) {  isFinished=true; }
        chanUser=null;
        msgQuit=null;
        msg=null;
    }
}
