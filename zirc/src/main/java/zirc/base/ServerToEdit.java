/*
 * Server whose toString shows getReseau() and getAdress() joined by " : ", leaving out the other
 * constructor arguments.
 */
package zirc.base;

public class ServerToEdit extends Server{

    
	public ServerToEdit(String _reseau, String _server, String _adress, String _port) {
			super(_reseau,_server,_adress,_port);
	}
	
	public String toString(){
		return super.getReseau()+ " : " + super.getAdress(); 
	}
}
