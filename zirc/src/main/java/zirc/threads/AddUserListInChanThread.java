/*
 * Replaces a chat frame's whole user list from a space-separated name string, on the Swing event
 * thread. run turns each token into a ChanUser, sorts them, then clears the list model and refills
 * it in sorted order.
 */
package zirc.threads;

import java.util.Arrays;
import java.util.StringTokenizer;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

import zirc.base.ChanUser;
import zirc.gui.ChatFrame;

public class AddUserListInChanThread extends PseudoThread
{
    private ChatFrame chatFrame;
    private String users;
    
    public AddUserListInChanThread(ChatFrame _chatFrame, String _users)
    {
       chatFrame = _chatFrame;
       users = _users;
       SwingUtilities.invokeLater(this);
    }
    
    public void run()
    {
        StringTokenizer tokenizer = new StringTokenizer(users," "); 
        ChanUser vectUsers[] = new ChanUser[tokenizer.countTokens()];
        int i=0;
        ChanUser userFinal;
        String userName;
        
        while(tokenizer.hasMoreTokens())
        {
            userName=tokenizer.nextToken();
            // A leading '@', '%' or '+' is stripped and gives rank 0, 1 or 2; a name without one
            // gets rank 3, so "@bob" becomes bob at rank 0.
            if(userName.charAt(0)=='+')
                userFinal = new ChanUser(userName.substring(1), 2);
            else if(userName.charAt(0)=='@')
                userFinal = new ChanUser(userName.substring(1), 0);
            else if(userName.charAt(0)=='%')
                userFinal = new ChanUser(userName.substring(1), 1);
            else
                userFinal = new ChanUser(userName, 3);
            vectUsers[i] = userFinal;
            i++;
        }
        // Sorting here keeps the model in the order that the binary searches in the other list
        // updaters expect.
        Arrays.sort(vectUsers);
        DefaultListModel lm=chatFrame.getListModel();
        lm.clear();
        for(int j=0; j<vectUsers.length; j++)
            lm.addElement(vectUsers[j]);
        
        isFinished=true;
        users=null;
    }
}
