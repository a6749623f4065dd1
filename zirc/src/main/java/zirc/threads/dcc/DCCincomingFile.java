package zirc.threads.dcc;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.ResourceBundle;

import javax.swing.JLabel;

import zirc.base.IRCconnexion;
import zirc.base.PlaySound;
import zirc.base.Utils;
import zirc.gui.DCCtransfer;
import zirc.gui.MainFrame;
import zirc.gui.OptionDialog;

/**
 * Cette classe représente un transfert de fichier entrant, enregistre dans le repertoire DCC des
 * options.
 */
public class DCCincomingFile extends AbstractDCC {

  private DCCtransfer dccFrm;
  private String ip, filename, dest;
  /** received is the position in the file, offset included, that each ack gives back. */
  private long filesize, offset, received;
  /**
   * A resumed download waits for the peer's DCC ACCEPT (go), or for a restart from 0. ended is set
   * once clean has run, by the end of the thread or by an abort.
   */
  private boolean go, ended;
  private FileOutputStream fout;
  private ResourceBundle messages;

  public DCCincomingFile(DCCtransfer _dccFrm, String _ip, int _port, String _filename,
      long _filesize, MainFrame _frm, IRCconnexion _IRCchan, String _sender, long _offset) {
    super(_frm, _IRCchan, _ip, _port);
    dccFrm = _dccFrm;
    ip = _ip;
    // Only the bare name is kept, so the file lands in the DCC folder whatever the peer sent.
    filename = new File(_filename).getName();
    filesize = _filesize;
    dest = _sender;
    offset = _offset;
    messages = ResourceBundle.getBundle("zircBundle", _frm.getLanguage());
    dccFrm.setLanguage(_frm.getLanguage());
    start();
  }

  /** Tells the peer and stops, unless the transfer has already ended. */
  public void abortTransfer() {
    if (ended)
      return;
    ircChan.sendCommand("NOTICE " + dest + " :*** Closing Connection: Connection Lost");
    dccFrm.getStatusLabel().setText(messages.getString("conimp"));
    dccFrm.informeUser();
    clean();
  }

  /** Closes the file and the socket, wakes a waiting resume, and frees the window's port. */
  public synchronized void clean() {
    ended = true;
    notify();
    try {
      if (fout != null)
        fout.close();
      if (s != null)
        s.close();
    } catch (IOException ex) {
      ex.printStackTrace();
    }
    dccFrm.removeDCCin(dccFrm);
  }

  /** Starts again from 0, the part already there being overwritten. */
  public synchronized void restartTransfer() {
    offset = 0;
    go = true;
    notify();
  }

  /** The peer accepted the DCC RESUME: the download goes on from offset. */
  public synchronized void resumeTransfer() {
    go = true;
    notify();
  }

  public void run() {
    JLabel statusLabel = dccFrm.getStatusLabel();
    try {
      synchronized (this) {
        while (offset > 0 && !go && !ended)
          wait();
        if (ended)
          return;
      }
      statusLabel.setText(messages.getString("con"));
      Socket sock = new Socket(Utils.toInetAddress(Long.parseLong(ip)), port);
      synchronized (this) {
        s = sock;
        // An abort while connecting found no socket to close.
        if (ended) {
          s.close();
          return;
        }
      }
      File folder = frm.getOptionDlg().getDccFolder();
      folder.mkdirs();
      fout = new FileOutputStream(new File(folder, filename), offset > 0);
      InputStream in = s.getInputStream();
      dataOut = new DataOutputStream(s.getOutputStream());
      dccFrm.getProgressBar().setMaximum((int) filesize);
      statusLabel.setText(messages.getString("transfertcours"));
      dccFrm.informeUser();
      long start = System.currentTimeMillis();
      byte[] buffer = new byte[4096];
      int bytesRead;
      received = offset;
      while (received < filesize && (bytesRead = in.read(buffer)) > 0) {
        fout.write(buffer, 0, bytesRead);
        received += bytesRead;
        // DCC acknowledges with the running count, 4 bytes big-endian (the low 32 bits). A
        // sender that closes without waiting for the last acks still has its bytes read.
        try {
          dataOut.writeInt((int) received);
          dataOut.flush();
        } catch (IOException ex) {
        }
        dccFrm.getProgressBar().setValue((int) received);
        dccFrm.getInfoLabel().setText(received + " / " + filesize + "  "
            + (received - offset) / (System.currentTimeMillis() - start + 1) + " ko/s");
        frm.addBytesIn(bytesRead);
        frm.getLedIn().setOn();
      }
    } catch (Exception ex) {
      if (!ended)
        ex.printStackTrace();
    }
    if (received >= filesize) {
      statusLabel.setText(messages.getString("transfertfini"));
      if (OptionDialog.isSoundDCCok())
        PlaySound.playDCCokClip();
    } else if (!ended) {
      statusLabel.setText(messages.getString("conimp"));
      if (OptionDialog.isSoundDCCfailed())
        PlaySound.playDCCfailedClip();
    }
    dccFrm.informeUser();
    clean();
  }
}
