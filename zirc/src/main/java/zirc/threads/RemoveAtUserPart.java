/*
 * Handles a user leaving a channel, on the Swing event thread. If the nick is the local user's
 * own, the chat frame is flagged and cleaned; otherwise the user's entry is removed from its list.
 */
package zirc.threads;

import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

import zirc.base.ChanUser;
import zirc.base.IRCconnexion;
import zirc.gui.ChatFrame;
import zirc.msg.MSGPart;

public class RemoveAtUserPart extends PseudoThread
{
    private MSGPart msgPart;
    private IRCconnexion IRCchan;
    private ChatFrame cht;
    private String user, msg;
    
    public RemoveAtUserPart(MSGPart _msgPart, IRCconnexion _IRCchan, ChatFrame _cht, String _user, String _msg)
    {
        msgPart = _msgPart;
        IRCchan = _IRCchan;
        cht = _cht;
        user = _user;
        msg = _msg;
        SwingUtilities.invokeLater(this);
    }
    
    public void run()
    {
        // A null frame skips all the work but still marks the task finished.
        if(cht!=null)
        {
            if( IRCchan.GetUser_nickName().equalsIgnoreCase(user) )
            {
                cht.setDepartAnnonce(true); 
                cht.clean();
            }
            else
            {
               DefaultListModel lm = cht.getListModel();
               int ind=-1;
                  // The search key carries a rank, so ranks 0 to 3 are tried in turn. If none
                  // matches, the list stays as it is.
                  ind = Arrays.binarySearch( lm.toArray(), new ChanUser(user, 0) );
                  if(ind<0)
                      ind = Arrays.binarySearch( lm.toArray(), new ChanUser(user, 1) );
                  if(ind<0)
                      ind = Arrays.binarySearch( lm.toArray(), new ChanUser(user, 2) );
                  if(ind<0)
                      ind = Arrays.binarySearch( lm.toArray(), new ChanUser(user, 3) );
                      
                  if(ind>=0)
                  {
                      lm.removeElementAt(ind);
                  }
            }
        }
        isFinished=true; 
        user=null;
        msgPart=null;
        msg=null;
    }
}
