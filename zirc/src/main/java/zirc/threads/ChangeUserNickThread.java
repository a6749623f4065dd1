/*
 * Applies a nick change across one connection on the Swing event thread. run renames the user in
 * every chat frame list that holds the old nick and re-sorts that entry. It also points every
 * private frame whose correspondent is the old nick at the new one. Each frame it changes gets a
 * localized notice.
 */
package zirc.threads;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

import zirc.base.ChanUser;
import zirc.base.IRCconnexion;
import zirc.gui.ChatFrame;
import zirc.gui.PrivateFrame;
import zirc.msg.MSGinfo;

public class ChangeUserNickThread extends PseudoThread
{
    private IRCconnexion ircChat;
    private ChanUser OldUser;
    private String newNick;
    private ResourceBundle messages;
    
    public ChangeUserNickThread(IRCconnexion _ircChat, String _oldNick, String _newNick)
    {  
        OldUser = new ChanUser(_oldNick, 3);
        newNick = _newNick;
        ircChat = _ircChat;
        SwingUtilities.invokeLater(this);
    }
    
    public void run()
    {
        // The message bundle is loaded with the main frame's language, so the notice uses that
        // language's msgnick text.
        messages = ResourceBundle.getBundle("zircBundle" , ircChat.GetMainFrm().getLanguage());
        ArrayList frames=ircChat.getAllChatFrames();
        int i, ind;
        for(i=0; i<frames.size(); i++ )
        {
            ChatFrame crm = (ChatFrame) frames.get(i);
            DefaultListModel lm = crm.getListModel();
            
            // Each of the four ranks is tried because the search key carries one. Every chat frame
            // is checked, not only one channel.
            ind = Arrays.binarySearch( lm.toArray(), new ChanUser( OldUser.getNameAvecRank(), 0) );
            if(ind<0)
                ind = Arrays.binarySearch( lm.toArray(), new ChanUser( OldUser.getNameAvecRank(), 1) );
            if(ind<0)
                ind = Arrays.binarySearch( lm.toArray(), new ChanUser( OldUser.getNameAvecRank(), 2) );
            if(ind<0)
                ind = Arrays.binarySearch( lm.toArray(), new ChanUser( OldUser.getNameAvecRank(), 3) );
                
            if(ind>=0)
            {
                ChanUser user = (ChanUser) lm.get(ind);
                // Removing the entry, renaming it, then searching again puts the renamed entry at
                // its sorted place, which can differ from its old index.
                lm.removeElementAt(ind);
                user.setName(newNick);
                int posToInsert = Math.abs(Arrays.binarySearch(crm.getListModel().toArray(), user))-1;
                try{ lm.add( posToInsert , user);}
                catch(ArrayIndexOutOfBoundsException ex)
                { 
                    ex.printStackTrace();
                }
                    
                // The notice reads "***", then the old nick without rank, the msgnick text and the
                // new nick, separated by spaces.
                new  MSGinfo(   ircChat, crm, 
                                new StringBuffer().append("***")
                                                  .append(OldUser.getNameSansRank())
                                                  .append(" ")
                                                  .append( messages.getString("msgnick") )
                                                  .append(" ")
                                                  .append(newNick)
                                                  .toString()  ).affiche();
            }
        }
        frames=ircChat.getAllPrivateFrames();
        for(i=0; i<frames.size(); i++)
        {
            PrivateFrame prm = (PrivateFrame) frames.get(i);
            // Correspondents are compared ignoring case, so a frame opened under a differently
            // cased form of the old nick still matches.
            if(prm.getCorrespondant().equalsIgnoreCase(OldUser.getNameSansRank()))
            {
                prm.setCorrespondant(newNick);
                new MSGinfo(ircChat, prm, new StringBuffer().append("***")
                                                   .append(OldUser.getNameSansRank())
                                                   .append(" ")
                                                   .append(messages.getString("msgnick"))
                                                   .append(" ")
                                                   .append(newNick)
                                                   .toString() ).affiche();
            }
        }
        // Clearing the fields drops the references this finished task held.
        isFinished=true;
        OldUser=null;
        messages=null;
        newNick=null;
    }
}
