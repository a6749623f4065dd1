/*
 * Runs an ident responder. The constructor binds a server socket on the ident port and throws if
 * it cannot, and run accepts one client at a time, reading query lines and answering each one. A
 * list of IRC connections, filled by addConnection and emptied by removeConnection, decides the
 * answer. The connection whose server address equals the client's address supplies the operating
 * system and user name. stopThread ends the loop from another thread.
 */
package zirc.threads;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

import zirc.base.IRCconnexion;

public class IdentListenerThread extends Thread
{
    private BufferedReader inStream ;
    private PrintWriter outStream ;
    private Socket clientSock;
    private ServerSocket sockServ;
    private ArrayList ArrIRCconnexion;
    private String   line;
    /**
     * The field is volatile so that the false written by stopThread on another thread is seen by
     * the loops in run.
     */
    private volatile boolean loop=true;
    private ResourceBundle messages;
    private Locale language;
    
    public IdentListenerThread(Locale _language) throws IOException
    {
       ArrIRCconnexion = new ArrayList();
       try
       { 
           language=_language; 
           setLanguage(); 
       } 
       catch(NullPointerException ex) { }
       try
       {
            sockServ=new ServerSocket(IRCconnexion.getIdentPort());
       }
       catch (java.net.UnknownHostException ex)
       {
           ex.printStackTrace();
       }
       catch (java.io.IOException ex)
       {
           ex.printStackTrace();
           // If the port is already bound, the error is printed and passed on, so no listener is made.
           System.out.println("Ident tourne deja");
           throw ex;
       }
    }
    
    public void addConnection(IRCconnexion _ircChat){ ArrIRCconnexion.add(_ircChat); }
    
    /**
     * Compares the host address of the clientSock field, which run sets to the accepted socket
     * just before calling, with each connection's main socket address. The first match wins, and
     * no match returns null.
     */
    public IRCconnexion getConnecConcernee(Socket _s)
    {
        boolean trouve=false;
        int i=0;
        while (!trouve && (i<ArrIRCconnexion.size()))
        {
            if (clientSock.getInetAddress().getHostAddress().equals( ((IRCconnexion)ArrIRCconnexion.get(i) ).getMainSock().getInetAddress().getHostAddress()  ))
                trouve=true;
            else
                i++;
        }
        if (trouve)
            return (IRCconnexion)ArrIRCconnexion.get(i);
        else
            return null;
    }
    
    public void removeConnection(IRCconnexion _ircChat)
    {
        int ind=ArrIRCconnexion.indexOf(_ircChat);
        if(ind>-1) 
            ArrIRCconnexion.remove(ind);
    }

    private void repondre(IRCconnexion _chatIRC, String _line)
    {
        // The reply is "<query> : USERID : <os> : <user name>", with the query line echoed
        // unchanged, or "<query> : ERROR : NO-USER" when no connection goes to the querying host.
        if (_chatIRC == null)
        {
            outStream.println(_line + " : ERROR : NO-USER");
            outStream.flush();
            return;
        }
        String rep=new StringBuffer().append(_line)
                                     .append(" : ")
                                     .append("USERID")
                                     .append(" : ")
                                     .append( _chatIRC.GetUser_operatingSys() )
                                     .append(" : ")
                                     .append( _chatIRC.getUser_nomUser() )
                                     .toString();
        outStream.println(rep);
        outStream.flush();
    }
    
    
    public void run()
    {
        // sockServ is null after stopThread, or when binding failed without an IOException, and
        // either case ends the loop.
        while(loop && sockServ!=null)
        {
            try
            {
                clientSock=sockServ.accept();
                inStream = new BufferedReader(new InputStreamReader ( clientSock.getInputStream() )) ;
                outStream= new PrintWriter( clientSock.getOutputStream()) ;
                IRCconnexion chatIRC = getConnecConcernee(clientSock);
                // All lines from one client are answered using the connection found once at
                // accept. The next client waits until this one closes.
                while( loop && (line=inStream.readLine()) != null) 
                    repondre(chatIRC, line);
            }
            catch(NullPointerException ex) { }
            catch(Exception ex) 
            { 
                ex.printStackTrace(); 
            }
            finally
            {
                // closing the client socket closes its streams too
                try { clientSock.close(); } catch(Exception ex) { }
            }
        }
    }
    
    private void setLanguage(){  messages=ResourceBundle.getBundle("zircBundle" , language); }
    
    public void stopThread()
    {
        // Closing the server socket makes a blocked accept fail, so run reaches the loop test and
        // stops. The fields are nulled afterwards.
        loop = false;
        try
        {
            sockServ.close();
            messages=null;
            line=null;
            ArrIRCconnexion=null;
            sockServ=null;
            clientSock=null;
            outStream=null;
            inStream=null;
        }
        catch(IOException ex) { }
    }
}
