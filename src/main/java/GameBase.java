/*
 * Shared static state for the whole game: the loop, MIDlet, canvas, music player, active state and
 * key bits, which other classes read directly. updateInput must run once per update, before the
 * active state's tick reads keysPressed.
 */
import javax.microedition.lcdui.Image;

public class GameBase {
   public static GameLoop instance;
   public static GameLoop loop;
   public static GameMidlet midlet;
   public static MainCanvas canvas;
   public static MainCanvas screen;
   public static MusicPlayer music;
   public static Image splashImage;
   public static GameState activeState;
   public static boolean frozen = false;
   public static boolean manualFlush = false;
   public static int frameCount;
   public static int updates;
   public static final int fixedTiming = 1;
   public static int timing = fixedTiming;
   // keys held at the last update, and those newly pressed since the update before
   public static int keysHeld;
   public static int keysPressed;

   public void setState(GameState state) {
      activeState = state;
   }

   public void updateInput() {
      int keys = canvas.getKeyStates();
      // A key counts as pressed only if it is down now but was not down at the last call. For
      // example, held 0b0100 and now 0b0110 gives pressed 0b0010.
      keysPressed = keys & ~keysHeld;
      keysHeld = keys;
   }

   public void shutdown() {
      midlet.notifyDestroyed();
   }
}
