package zirc.threads.dcc;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.SocketException;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JLabel;

import zirc.base.IRCconnexion;
import zirc.base.PlaySound;
import zirc.gui.DCCtransfer;
import zirc.gui.MainFrame;
import zirc.gui.OptionDialog;

/**
 * Cette classe représente un transfert de fichier sortant.
 */
public class DCCoutgoingFile extends AbstractDCC {

  /**
   * transferred is the position reached in the file, from the resume offset, and drives the progress bar;
   * transferred4speed feeds the Speed task; speed is in ko/s.
   */
  private int amount, transferred,transferred4speed, speed;

  private String dest, ip, filename;

  private DCCtransfer dccFrm;
  private BufferedInputStream finput;

  private JLabel statusLabel, labelInfo;
  private ServerSocket servSocket;
  private ResourceBundle messages;
  private File file;
  /**
   * filesize is read from the file when the thread starts; offset is the resume position given to
   * resumeTransfer.
   */
  private long filesize, offset;
  private boolean paused;

  /**
   * Le constructeur standard:<BR>
   * <BR>
   * 
   * @param _dccFrm
   *          référence à la fenêtre de transfert DCC associée.
   * @param _ip
   *          adresse ip de la machine à contacter
   * @param _port
   *          le port
   * @param _filename
   *          le nom du fichier à envoyer
   * @param _frm
   *          référence à la fenêtre principale.
   * @param _IRCchan
   *          référence à la connexion IRC sur laquelle le DCC prend place.
   * @param _sender
   *          l'expéditeur de la requête.
   */
  public DCCoutgoingFile(DCCtransfer _dccFrm, String _ip, int _port,
      String _filename, MainFrame _frm, IRCconnexion _IRCchan, String _sender) {
    super(_frm, _IRCchan, _ip, _port);
    ip = _ip;
    dccFrm = _dccFrm;
    filename = _filename;
    dest = _sender;
    messages = ResourceBundle.getBundle("zircBundle", _frm.getLanguage());
    dccFrm.setLanguage(_frm.getLanguage());
    start();
  }

  public void abortTransfer() {
    ircChan.sendCommand("NOTICE " + dest
        + " :*** Closing Connection: Connection Lost");
    if (statusLabel != null) {
      statusLabel.setText(messages.getString("conimp"));
      dccFrm.informeUser();
    }
    clean();
  }

  /**
   * Closes the file, the data stream, the client socket and then the listening socket, and removes
   * this transfer from the window. finput and servSocket are nulled afterwards so a later call
   * does not close them again, and statusLabel so that a later abort shows nothing.
   */
  public void clean() {
    try {
      if (finput != null)
        finput.close();
      if (dataOut != null)
        dataOut.close();
      if (s != null)
        s.close();
      if (servSocket != null)
        servSocket.close();
      dccFrm.removeDCCout(dccFrm);
    } catch (IOException ex) {
      ex.printStackTrace();
    } catch (NullPointerException ex) {
      ex.printStackTrace();
    }
    ip = null;
    dest = null;
    filename = null;
    file = null;
    messages = null;
    finput = null;
    servSocket = null;
    statusLabel = null;
  }

  /**
   * Answers a resume request with DCC ACCEPT, giving back the same port and the offset the
   * receiver asked for.
   */
  public void resumeTransfer(long _offset) {
    offset = _offset;
    ircChan.sendCommand("PRIVMSG " + dest + " :\001DCC ACCEPT \"" + filename
        + "\" " + port + ' ' + offset + '\001');
  }

  /** Thread d'envoi du fichier. */

  public void run() {
    // Only the bare file name goes into the DCC SEND offer, so no directory path is sent to the
    // peer.
    file = new File(filename);
    filename = file.getName();
    filesize = file.length();

    Timer speedTimer = new Timer();
    Speed speedTask = new Speed(this);

    statusLabel = dccFrm.getStatusLabel();
    labelInfo = dccFrm.getInfoLabel();

    try {
      // The listening socket is opened before the offer is sent, so the receiver's connection
      // finds it already listening.
      servSocket = new ServerSocket(port);
      ircChan.sendCommand("PRIVMSG " + dest + " :\001DCC SEND " + filename
          + ' ' + ip + ' ' + port + ' ' + filesize + '\001');
      System.err.println("PRIVMSG " + dest + " :\001DCC SEND " + filename
          + ' ' + ip + ' ' + port + ' ' + filesize + '\001');
      statusLabel.setText(messages.getString("con"));
      // Blocks until the receiver connects to the offered port.
      s = servSocket.accept();
      dataOut = new DataOutputStream(s.getOutputStream());
      finput = new BufferedInputStream(new FileInputStream(file));
      transferred = (int) finput.skip(offset);
      byte[] inBuffer = new byte[1024];
      int bytesRead = 0;
      dccFrm.getProgressBar().setMaximum((int) filesize);
      // The first run comes one second after the Speed task was created, so passedTime is at least
      // 1 when it divides. After that it runs every 100 ms.
      speedTimer.schedule(speedTask, 1000, 100);
      statusLabel.setText(messages.getString("transfertcours"));
      dccFrm.informeUser();
      // The loop stops when paused is set or when the byte count reaches filesize.
      while (!paused && transferred < filesize) {
        bytesRead = finput.read(inBuffer, 0, inBuffer.length);
        dataOut.write(inBuffer, 0, bytesRead);
        dataOut.flush();
        transferred += bytesRead;
        transferred4speed += bytesRead;
        dccFrm.getProgressBar().setValue(transferred);
        frm.addBytesOut(bytesRead);
        frm.getLedOut().setOn();
      }
      if (OptionDialog.isSoundDCCok())
        PlaySound.playDCCokClip();
        
      dccFrm.informeUser();
      if (finput != null)
        finput.close();
      if (dataOut != null)
        dataOut.close();
      if (s != null)
        s.close();
      if (servSocket != null)
        servSocket.close();
      speedTimer.cancel();
      speedTimer.cancel();
      // On completion the status says so and the label shows filesize for both counts, instead of
      // the last value the timer sampled.
      if(transferred >= filesize) {
        statusLabel.setText(messages.getString("transfertfini"));
        labelInfo.setText(filesize+" / "+filesize+"  "+speed+" ko/s");
      }
      
    } catch (SocketException ex) {
      speedTimer.cancel();
      if (OptionDialog.isSoundDCCfailed())
        PlaySound.playDCCfailedClip();
      try {
        if (dataOut != null) {
          statusLabel.setText(messages.getString("conimp"));
          dataOut.flush();
          dataOut.close();
        }
      } catch (IOException ioe) {
        if (OptionDialog.isSoundDCCfailed())
          PlaySound.playDCCfailedClip();
      }
    } catch (IOException ex) {
      speedTimer.cancel();
      if (OptionDialog.isSoundDCCfailed())
        PlaySound.playDCCfailedClip();
    }
    clean();
  }

  /**
   * Timer task that recomputes the average speed and refreshes the info label on the timer thread.
   */
  static class Speed extends TimerTask {

    long startPoint, passedTime;

    private final DCCoutgoingFile outerFile;

    Speed(DCCoutgoingFile outerFile) {
      this.outerFile = outerFile;
      this.startPoint = System.currentTimeMillis();
    }

    public void run() {
      passedTime = (System.currentTimeMillis() - startPoint) / 1000;
      // Integer arithmetic. For example, 250000 bytes after 5 s gives (250001 / 1000) / 5 = 250 /
      // 5 = 50 ko/s.
      outerFile.speed = (int) (((outerFile.transferred4speed + 1) / 1000) / passedTime);

      outerFile.labelInfo.setText(outerFile.transferred + " / "
          + outerFile.filesize + "  " + outerFile.speed + " ko/s");

    }
  }
}
