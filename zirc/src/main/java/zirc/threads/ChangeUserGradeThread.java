/*
 * Changes a user's rank, on the Swing event thread, in the user list of every chat frame of one
 * connection whose channel matches. run finds the user with binary searches, sets the new rank,
 * and moves the entry to the sorted position for that rank.
 */
package zirc.threads;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

import zirc.base.ChanUser;
import zirc.base.IRCconnexion;
import zirc.gui.ChatFrame;

public class ChangeUserGradeThread extends PseudoThread
{
    private IRCconnexion IRCchan;
    private String nick;
    private String channel;
    private int oldRank;
    private int newRank;
    
    public ChangeUserGradeThread(IRCconnexion _IRCchan, String _channel, int _newRank, String _nick)
    {
       IRCchan = _IRCchan;
       newRank = _newRank;
       nick = _nick;
       channel = _channel;
       SwingUtilities.invokeLater(this);
    }
    
    public void run()
    {
        ArrayList frames = IRCchan.getAllChatFrames();
        int ind = -1;
        
        for(int i=0; i<frames.size(); i++)
        {
            if(((ChatFrame)frames.get(i)).getChan().equals(channel))
            {
                ChatFrame chatFrame = (ChatFrame)frames.get(i);
                DefaultListModel lm = chatFrame.getListModel();
                try
                {
                    // The search key includes a rank, so ranks 0 to 3 are tried in turn until one
                    // finds the nick. A negative index after all four means the nick is absent and
                    // nothing changes.
                    ind = Arrays.binarySearch( lm.toArray(), new ChanUser(nick, 0) );
                    if(ind<0)
                        ind = Arrays.binarySearch( lm.toArray(), new ChanUser(nick, 1) );
                    if(ind<0)
                        ind = Arrays.binarySearch( lm.toArray(), new ChanUser(nick, 2) );
                    if(ind<0)
                        ind = Arrays.binarySearch( lm.toArray(), new ChanUser(nick, 3) );
                    
                    if(ind>=0)
                    {
                        ChanUser user = (ChanUser)lm.getElementAt(ind);
                        user.setRank(newRank);
                        // The entry is removed before the new position is searched, since its
                        // changed rank can move it elsewhere in the sort order.
                        lm.removeElementAt(ind);
                        int posToInsert = Math.abs(Arrays.binarySearch(lm.toArray(), user))-1;
                        try{ lm.insertElementAt( user, posToInsert);} 
                        catch(ArrayIndexOutOfBoundsException ex){ ex.printStackTrace(); }
                    }
                }
                catch(NullPointerException ex) { ex.printStackTrace(); }
            }
        }
        isFinished=true;
        nick=null;
        channel=null;
    }
}
