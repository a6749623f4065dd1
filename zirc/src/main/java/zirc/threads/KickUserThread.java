/*
 * Removes a kicked nick, on the Swing event thread, from the user list of every chat frame of one
 * connection whose channel name matches.
 */
package zirc.threads;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

import zirc.base.ChanUser;
import zirc.base.IRCconnexion;
import zirc.gui.ChatFrame;

public class KickUserThread extends PseudoThread
{ 
    private IRCconnexion IRCchan;
    private String nick;
    private String channel;
    
    public KickUserThread(IRCconnexion _IRCchan, String _chan, String _nick)
    {
       IRCchan = _IRCchan;
       channel = _chan;
       nick = _nick;
       SwingUtilities.invokeLater(this);
    }
    
    public void run()
    {
        ArrayList frames = IRCchan.getAllChatFrames();
        int ind = -1;
            for(int i=0; i<frames.size(); i++)
            {
                // Channel names are compared with equals, so their case must match exactly.
                if(((ChatFrame)frames.get(i)).getChan().equals(channel))
                {
                        ChatFrame chatFrame = (ChatFrame)frames.get(i);
                        DefaultListModel lm = chatFrame.getListModel();
                        // The key carries a rank, so ranks 0 to 3 are searched in turn. The list
                        // must be sorted for binarySearch to find the entry.
                        ind = Arrays.binarySearch( lm.toArray(), new ChanUser(nick, 0) );
                        if(ind<0)
                            ind = Arrays.binarySearch( lm.toArray(), new ChanUser(nick, 1) );
                        if(ind<0)
                            ind = Arrays.binarySearch( lm.toArray(), new ChanUser(nick, 2) );
                        if(ind<0)
                            ind = Arrays.binarySearch( lm.toArray(), new ChanUser(nick, 3) );
                        
                        // A nick not found at any rank leaves that list unchanged.
                        if(ind>=0)
                        {
                            lm.removeElementAt(ind);
                        }
                }
            }
        isFinished=true;
        channel=null;
        nick=null;
    }
}
