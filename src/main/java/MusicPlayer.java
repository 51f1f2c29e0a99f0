/*
 * Plays MIDI tracks through the MMAPI. playTrack builds, prepares and starts a Player for an entry
 * of trackPaths, reusing the current player when the same track is requested, and stopTrack
 * releases it. mode gates playback, and setMode maps requested values onto it, stopping music
 * where needed. As a PlayerListener, the class counts start and stop events in activeCount.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public class MusicPlayer extends GameBase implements PlayerListener {
   private String[] trackNames = new String[0];
   private String[] trackPaths = new String[]{"na", "/1.mid", "na", "na"};
   private int maxVolume = 100;
   private int volume = 50;
   private Vector queue = new Vector(8);
   private Vector recentTracks = new Vector(8);
   private int activeCount;
   public int lastTrack = -1;
   private static StringBuffer[] labels = new StringBuffer[4];
   public byte mode = 1;
   private final byte defaultMode;
   private Player player;
   private VolumeControl volumeControl;
   public int currentTrack = -1;

   public MusicPlayer() {
      this.defaultMode = 1;
   }

   public int getVolumeLevel() {
      // volume is a percentage of maxVolume; since playTrack sets volume to 33 and maxVolume is
      // 100, the level is 33.
      return this.volume * this.maxVolume / 100;
   }

   public void setSilent(boolean silent) {
      if (silent) {
         this.stopTrack();
      }

   }

   public void playTrack(int track, int loopCount) {
      this.volume = 33;
      if (this.volume <= 0) {
         return;
      }

      // Only modes 1, 3 and 5 allow playback; any other mode returns without touching the current
      // player.
      if (this.mode != 1) {
         if (this.mode != 3) {
            if (this.mode != 5) {
               return;
            }
         }

      }

      try {
         // Requesting the current track again restarts it if stopped rather than reloading it, so
         // loopCount is ignored in that case.
         if (this.player != null && this.currentTrack == track) {
            if (this.player.getState() != Player.STARTED) {
               this.player.start();
            }

            return;
         }

         this.stopTrack();
         // The index picks one of the four entries in trackPaths. currentTrack is set even when no
         // player is made, so a later call for the same index tries again.
         this.player = this.createPlayer(this.trackPaths[track]);
         this.currentTrack = track;
         if (this.player != null) {
            this.player.addPlayerListener(this);
            // MMAPI order: realize, set the loop count (-1 repeats without end), prefetch, read
            // the volume control, then start.
            this.player.realize();
            this.player.setLoopCount(loopCount);
            this.player.prefetch();
            this.volumeControl = (VolumeControl)this.player.getControl("javax.microedition.media.control.VolumeControl");
            if (this.volumeControl != null) {
               this.volumeControl.setLevel(this.getVolumeLevel());
            }

            this.player.start();
         }
      } catch (Exception e) {
         // Any failure leaves no current track, so GameLoop's check for -1 will request the track
         // again.
         this.currentTrack = -1;
         this.player = null;
      }

   }

   public void stopTrack() {
      if (this.player != null) {
         try {
            // A failed stop is ignored so the player is still deallocated and closed.
            this.player.stop();
         } catch (Exception e) {
         }
         this.player.deallocate();
         this.player.close();
         this.player = null;
         this.volumeControl = null;
         this.currentTrack = -1;
      }

   }

   private Player createPlayer(String path) {
      Player created = null;
      // Returns null when the resource is missing or the player cannot be made; in the latter case
      // the error text is drawn and the thread sleeps 30 s.
      InputStream resource = path.getClass().getResourceAsStream(path);
      if (resource != null) {
         try {
            created = Manager.createPlayer(resource, "audio/midi");
         } catch (Exception e) {
            GameBase.canvas.graphics.drawString(e.getMessage(), 40, 40, 0);
            GameBase.canvas.flushGraphics();

            try {
               Thread.sleep(30000L);
            } catch (Exception e2) {
            }
         }
      }

      return created;
   }

   public void playerUpdate(Player source, String event, Object data) {
      // Event strings are compared by reference against the PlayerListener constants.
      if (event == PlayerListener.STARTED) {
         ++this.activeCount;
      } else if (event == PlayerListener.END_OF_MEDIA || event == PlayerListener.STOPPED) {
         --this.activeCount;
      }

   }

   public void setMode(int newMode) {
      // Values above 1 other than 5 become 0 and negatives become 1, so 3 gives 0 and -2 gives 1;
      // only 0, 1 or 5 reach the stored mode.
      if (newMode > 1) {
         if (newMode != 5) {
            newMode = 0;
         }
      }

      if (newMode < 0) {
         newMode = 1;
      }

      if (this.mode != newMode) {
         this.mode = (byte)newMode;
         // Mode 1 calls setSilent(false), which leaves playback untouched; mode 0 stops the track,
         // and mode 5 stops it through the odd-bit test.
         if (this.mode == 1) {
            this.setSilent(false);
         } else if (this.mode != 0 && this.mode != 2) {
            if ((this.mode & 1) != 0) {
               this.stopTrack();
            }
         } else {
            this.setSilent(true);
         }
      }

   }

   public int getMode() {
      return this.mode;
   }
}
