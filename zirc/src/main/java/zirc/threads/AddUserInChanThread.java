/*
 * Adds one channel user to a chat frame's sorted user list. Each constructor queues the object on
 * the Swing event thread with invokeLater, and run inserts the user at the position found by a
 * binary search.
 */
package zirc.threads;

import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

import zirc.base.ChanUser;
import zirc.gui.ChatFrame;

public class AddUserInChanThread extends PseudoThread
{
    private ChatFrame chatFrame;
    private ChanUser user;
    
    public AddUserInChanThread(ChatFrame _chatFrame, ChanUser _user)
    {
       chatFrame = _chatFrame;
       user = _user;
       SwingUtilities.invokeLater(this);
    }
    
    public AddUserInChanThread(ChatFrame _chatFrame, String _user)
    {
       chatFrame = _chatFrame;
       user = new ChanUser(_user, 3);
       SwingUtilities.invokeLater(this);
    }
    
    public void run()
    {
        DefaultListModel lm=chatFrame.getListModel();
        // For an absent key, binarySearch returns -(insertion point)-1, so a result of -3 becomes
        // index 2. A match at index 0 gives -1, which add rejects, so control goes to the catch.
        int posToInsert = Math.abs(Arrays.binarySearch(chatFrame.getListModel().toArray(), user))-1;
        try
        { 
            lm.add(posToInsert , user); 
        }
        catch(ArrayIndexOutOfBoundsException ex)
        { 
            lm.add( chatFrame.getListModel().size()-1 , user); 
        }
        
        isFinished=true;
        user=null;
    }
}
