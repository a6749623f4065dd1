package zirc.base;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;

import javax.media.Control;
import javax.media.Controller;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.RealizeCompleteEvent;
import javax.media.ResourceUnavailableEvent;
import javax.media.Time;
import javax.swing.JOptionPane;

import zirc.gui.Mp3Player;

/**
 * Plays the files of one array through a JMF Player, one at a time. It holds at most one Player,
 * and each Play call replaces it.
 */
public class PlayerBase {

    /**
     * booléen permettant de savoir si une musique s'éxecute ou non
     */
    private boolean running = false;
    private Player player;
    /**
     * Interface graphique adossée au player, pour recevoir la vidéo...
     */
    private Mp3Player mp3Player;
    /**
     * Index of the file last asked for. It falls back to 0 when Play is given an index past the
     * end and the array is not empty.
     */
    private int curPos = 0;
    /**
     * Tableau des fichiers à jouer
     */
    private File[] file;

    /**
     * Constructeur du système de lecture, associe ce gestionnaire de musique
     * à l'interface graphique.
     */
    public PlayerBase(Mp3Player _mp3Player, File[] _file) {
        if (_mp3Player != null)
            mp3Player = _mp3Player;
        file = _file;
    }

    /**
     * Fonction de pause.
     */
    public void Pause() {

        // Before the first Play, or after clean(), player is null. The caught NullPointerException
        // then makes Pause do nothing.
        try {
            player.stop();
        } catch (NullPointerException e) {
        }
    }

    /**
     * Fonction qui permet de jouer une musique, par la même occasion on fermera
     * l'ancien lecteur si il a été initialisé.
     * 
     * @param _curPos
     *            index du fichier à jouer
     */
    public synchronized void Play(int _curPos) {
        curPos = _curPos;
        try {
            // The old Player is stopped, closed and released before the new one is created, so its
            // resources are freed first.
            if (player != null)
                Stop();
            player = Manager.createPlayer(file[curPos].toURL());
            player.addControllerListener(new ControllerListener() {
                // Controller events arrive asynchronously after start(), not on the thread that
                // called Play.
                public void controllerUpdate(ControllerEvent event) {
                    System.err.println(event);
                    // Gain and visual component exist only once the Player is realized, hence the
                    // wait for this event. For audio-only media getVisualComponent returns null,
                    // and that null is passed on.
                    if (event instanceof RealizeCompleteEvent) {
                        running = true;
                        if (mp3Player != null) {

                            player.getGainControl().setLevel(mp3Player.getSliderFloatValue());
                            mp3Player.addVideoComponent(player.getVisualComponent());
                            mp3Player.reveil();
                        }
                    }
                    if (event instanceof ResourceUnavailableEvent) {
                        player.stop();
                        JOptionPane.showMessageDialog(mp3Player, event, "!", JOptionPane.ERROR_MESSAGE);
                        player.deallocate();
                        clean();
                        if (mp3Player != null)
                            mp3Player.stop();
                    }
                    // A late end from a Player that Play has since replaced leaves the new one be.
                    if (event instanceof EndOfMediaEvent && event.getSourceController() == player) {
                        clean();
                    }

                }
            });
            // start() realizes, prefetches and starts the Player on its own, so
            // RealizeCompleteEvent reaches the listener above along the way.
            player.start();
        } catch (MalformedURLException e) {
            JOptionPane.showMessageDialog(mp3Player, e.getMessage(), "!", JOptionPane.ERROR_MESSAGE);
            if (player != null)
                player.deallocate();
            clean();
        } catch (IOException e) {
            JOptionPane.showMessageDialog(mp3Player, e.getMessage(), "!", JOptionPane.ERROR_MESSAGE);
            if (player != null)
                player.deallocate();
            clean();
        } catch (NoPlayerException e) {
            JOptionPane.showMessageDialog(mp3Player, e.getMessage(), "!", JOptionPane.ERROR_MESSAGE);
            if (player != null)
                player.deallocate();
            clean();
        } catch (ArrayIndexOutOfBoundsException e) {
            // An index past the end wraps to the first file. With an empty array nothing plays and
            // curPos keeps the bad index.
            if (file.length > 0)
                Play(0);
        }

    }

    /**
     * resume le player.
     */
    public void Resume() {
        // After clean() or end of media, player is null and there is nothing to resume.
        if (player != null)
            player.start();
    }

    /**
     * Arrête le lecteur et libère ses ressources.
     */
    public void Stop() {
        // running is cleared before the calls that can throw, so it is false even when no Player
        // exists.
        try {
            running = false;
            player.stop();
            player.close();
            player.deallocate();
            clean();
        } catch (NullPointerException e) {
        }
    }

    /**
     * Ferme le player et libère la mémoire.
     */
    protected void clean() {
        if (player != null) {
            player.close();
            player = null;
        }
        // Asks for finalization and collection so the closed Player's native media resources are
        // released sooner.
        System.runFinalization();
        System.gc();
    }

    /**
     * return le composant associé au controlleur du player.
     */
    public Component getControlPanelComponent() {

        return player.getControlPanelComponent();

    }

    /**
     * return le tableau des controles du player.
     */
    public Control[] getControls() {

        return player.getControls();
    }

    public File getCurrentFile() {

        return file[curPos];
    }

    /**
     * return le temps écoulé.
     */
    public double getCurrentTime() {
        try {
            // Returns 0 when no Player exists.
            return player.getMediaTime().getSeconds();
        } catch (NullPointerException e) {
            return 0;
        }
    }

    public int getPlayerState() {

        return player.getState();
    }

    /**
     * retour la durée totale du media.
     */
    public double getTotalTime() {

        try {
            // Returns 0 when no Player exists.
            return player.getDuration().getSeconds();
        } catch (NullPointerException e) {
            return 0;
        }
    }

    public boolean isRunning() {

        return running;
    }

    /**
     * teste si le player est stoppé.
     * 
     * @see javax.media.Controller
     */
    public boolean isStopped() {
        // Any state other than Started counts as stopped, including Realizing and Prefetched, and
        // so does no player at all, after clean() or end of media.
        if (player == null || player.getState() != Controller.Started)
            return true;
        else
            return false;
    }

    /**
     * définit la position dans le media.
     */
    public void setPosition(double posSec) {
        player.setMediaTime(new Time(posSec));
    }

    public void setRunning(boolean _running) {

        running = _running;
    }

    /**
     * définit le volume du player.
     */
    public void setVolume(float vol) {

        player.getGainControl().setLevel(vol);
    }
}
