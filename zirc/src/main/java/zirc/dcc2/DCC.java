package zirc.dcc2;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;

import zirc.base.IRCconnexion;
import zirc.gui.DCCtransfer;
import zirc.threads.rtp.AudioIn;
import zirc.threads.rtp.AudioOut;

/**
 * Registre des DCC en cours : fenetres de transfert, ports locaux reserves et flux audio.
 * Appele depuis les threads DCC et depuis l'EDT, d'ou les synchronized.
 */
public class DCC {

  private static ArrayList dccOutFiles = new ArrayList();
  private static ArrayList dccInFiles = new ArrayList();
  private static ArrayList ports = new ArrayList();
  private static AudioIn audioIn;
  private static AudioOut audioOut;

  /**
   * Reserves a free local port for an outgoing DCC send or chat; removeDCCport frees it.
   */
  public static synchronized int getDCCservPort() {
    int port;
    try {
      do {
        ServerSocket ss = new ServerSocket(0);
        port = ss.getLocalPort();
        ss.close();
      } while (ports.contains(Integer.valueOf(port)));
    } catch (IOException e) {
      e.printStackTrace();
      return 0;
    }
    ports.add(Integer.valueOf(port));
    return port;
  }

  /**
   * The local IPv4 address as the DCC decimal number, for example 127.0.0.1 gives 2130706433: the
   * address a live IRC connection's socket uses, else the host's own.
   */
  public static long getLongLocalIp() {
    InetAddress a = null;
    ArrayList l = IRCconnexion.getServerArray();
    for (int i = 0; a == null && i < l.size(); i++) {
      Socket s = ((IRCconnexion) l.get(i)).getMainSock();
      if (s != null && !s.isClosed() && s.getLocalAddress() instanceof Inet4Address)
        a = s.getLocalAddress();
    }
    try {
      if (a == null)
        a = InetAddress.getLocalHost();
    } catch (UnknownHostException e) {
      a = InetAddress.getLoopbackAddress();
    }
    byte[] b = a.getAddress();
    return ((b[0] & 0xffL) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
  }

  public static synchronized void addDCCoutFile(DCCtransfer t) {
    dccOutFiles.add(t);
  }

  public static synchronized void addDCCinFile(DCCtransfer t) {
    dccInFiles.add(t);
  }

  public static synchronized void removeDCCoutFile(DCCtransfer t) {
    dccOutFiles.remove(t);
  }

  public static synchronized void removeDCCinFile(DCCtransfer t) {
    dccInFiles.remove(t);
  }

  /**
   * The upload (for a DCC RESUME) or the download (for a DCC ACCEPT) on this port, or null.
   */
  public static synchronized DCCtransfer getDCCfile(int port, boolean upload) {
    ArrayList l = upload ? dccOutFiles : dccInFiles;
    for (int i = 0; i < l.size(); i++)
      if (((DCCtransfer) l.get(i)).getPort() == port)
        return (DCCtransfer) l.get(i);
    return null;
  }

  public static synchronized void removeDCCport(int port) {
    ports.remove(Integer.valueOf(port));
  }

  public static synchronized void setAudioIn(AudioIn a) {
    audioIn = a;
  }

  public static synchronized void setAudioOut(AudioOut a) {
    audioOut = a;
  }

  public static synchronized void removeAudioIn() {
    audioIn = null;
  }

  public static synchronized void removeAudioOut() {
    audioOut = null;
  }
}
