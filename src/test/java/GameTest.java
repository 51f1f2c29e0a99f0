/*
 * Starts the game through the emulator before each test, drives it with emulated key presses, and
 * checks the active state, music track and loop fields. Every test begins on the main menu, since
 * startGame waits for it. The menu tests rely on the selection starting at the first item.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts the game the way the phone does, in MicroEmulator's headless start; the game's
// classes then live in the emulator's MIDlet class loader, so they are reached by reflection.
public class GameTest {
   static MIDlet midlet;
   static Class base;

   static void startGame() throws Exception {
      Headless.main(new String[]{"--appclasspath", "target/classes", "GameMidlet"});
      midlet = MIDletBridge.getCurrentMIDlet();
      base = midlet.getClass().getClassLoader().loadClass("GameBase");
      // Waits up to 100 polls of 100 ms, about ten seconds, for the menu to appear, then half a
      // second more.
      for (int i = 0; i < 100 && !stateIs("MenuScreen"); ++i) {
         Thread.sleep(100L);
      }

      Thread.sleep(500L);
   }

   static void stopGame() throws Exception {
      // The exit and error tests have already ended the MIDlet, so destroyApp is called only if it
      // is still current.
      if (MIDletBridge.getCurrentMIDlet() == midlet) {
         MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
      }
   }

   static Field field(Class type, String name) {
      // Walks up the superclasses until the field turns up, which reaches inherited fields. A name
      // found nowhere ends in a NullPointerException once getSuperclass returns null past Object.
      while (true) {
         try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f;
         } catch (NoSuchFieldException e) {
            type = type.getSuperclass();
         }
      }
   }

   static Object get(Object target, String name) throws Exception {
      return field(target.getClass(), name).get(target);
   }

   static Object base(String name) throws Exception {
      return field(base, name).get(null);
   }

   static boolean stateIs(String name) throws Exception {
      Object state = base("activeState");
      return state != null && state.getClass().getName().equals(name);
   }

   static Object track() throws Exception {
      return get(base("music"), "currentTrack");
   }

   static void press(int action) throws Exception {
      DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
      // The canvas maps the game action to this device's key code.
      int key = ((Canvas)base("canvas")).getKeyCode(action);
      display.keyPressed(key);
      // The pauses let the loop run updates while the key is down and again after it is released.
      Thread.sleep(100L);
      display.keyReleased(key);
      Thread.sleep(100L);
   }

   @Before
   public void setUp() throws Exception {
      startGame();
   }

   @After
   public void tearDown() throws Exception {
      stopGame();
   }

   void assertEnded() throws Exception {
      // Ending means the loop's running flag is false, the emulator no longer holds this MIDlet,
      // and no track is playing, shown as -1.
      Thread.sleep(300L);
      assertFalse((Boolean)get(base("loop"), "running"));
      assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
      assertEquals(-1, track());
   }

   @Test
   public void startReachesMainMenuWithTrackOnePlaying() throws Exception {
      assertTrue(stateIs("MenuScreen"));
      assertEquals((byte)29, get(base("activeState"), "menuId"));
      assertEquals(1, track());
      assertEquals(Player.STARTED, ((Player)get(base("music"), "player")).getState());
   }

   @Test
   public void pauseSilencesMusicAndStartAgainRestartsIt() throws Exception {
      MIDletBridge.getMIDletAccess(midlet).pauseApp();
      Thread.sleep(400L);
      assertEquals(-1, track());
      // the splash thread shows the splash while the loop is paused
      Object canvas = base("canvas");
      int[] pixel = new int[1];
      ((Image)get(canvas, "offscreenBuffer")).getRGB(pixel, 0, 1, (Integer)get(canvas, "screenWidth") / 2 - 60, (Integer)get(canvas, "screenHeight") / 2, 1, 1);
      assertEquals(0x404060, pixel[0] & 0xFFFFFF);
      MIDletBridge.getMIDletAccess(midlet).startApp();
      Thread.sleep(300L);
      assertEquals(1, track());
   }

   @Test
   public void landscapeSizeIsUnsupportedAndStopsUpdates() throws Exception {
      Object canvas = base("canvas");
      java.lang.reflect.Method sizeChanged = canvas.getClass().getDeclaredMethod("sizeChanged", int.class, int.class);
      sizeChanged.setAccessible(true);
      // The protected sizeChanged is called by reflection with a 320 by 240 size.
      sizeChanged.invoke(canvas, 320, 240);
      assertTrue((Boolean)get(canvas, "landscapeUnsupported"));
      Object updates = base("updates");
      Thread.sleep(200L);
      // The update counter must not move while the size stays landscape.
      assertEquals(updates, base("updates"));
   }

   @Test
   public void errorInScreenTickStopsLoopAndEndsMidlet() throws Exception {
      // With the items gone, Down makes the next tick fail on items.length, and that failure must
      // stop the loop and end the MIDlet.
      field(base("activeState").getClass(), "items").set(base("activeState"), null);
      press(Canvas.DOWN);
      this.assertEnded();
   }

   @Test
   public void upFromFirstItemSelectsLast() throws Exception {
      press(Canvas.UP);
      assertEquals(2, get(base("activeState"), "selected"));
   }

   @Test
   public void soundSwitchStopsAndRestartsMusic() throws Exception {
      // Down moves to the sound item. Each fire then flips the mode, stopping or restarting track
      // 1 and relabelling the item.
      press(Canvas.DOWN);
      press(Canvas.FIRE);
      Thread.sleep(200L);
      assertEquals((byte)0, get(base("music"), "mode"));
      assertEquals(-1, track());
      assertEquals("Sound: Off", ((String[])get(base("activeState"), "items"))[1]);
      press(Canvas.FIRE);
      Thread.sleep(200L);
      assertEquals((byte)1, get(base("music"), "mode"));
      assertEquals(1, track());
      assertEquals("Sound: On", ((String[])get(base("activeState"), "items"))[1]);
   }

   @Test
   public void exitStopsLoopAndEndsMidlet() throws Exception {
      // Up wraps to Exit, the last item.
      press(Canvas.UP);
      press(Canvas.FIRE);
      this.assertEnded();
   }

   @Test
   public void playOpensLevelWhereFireJumpsAndGameAReturnsToMenu() throws Exception {
      // Fire on Play loads level 1, whose 10 by 12 map is checked through one tile at layer 1, row
      // 9, column 3.
      press(Canvas.FIRE);
      Object level = base("activeState");
      assertTrue(stateIs("GameLevel"));
      Object map = get(level, "map");
      assertEquals((short)10, get(map, "width"));
      assertEquals((short)12, get(map, "height"));
      assertEquals(3, ((byte[][][])get(map, "tiles"))[1][9][3]);
      Object player = get(level, "player");
      Object bank = get(level, "bank");
      short[][] idle = (short[][])bank.getClass().getMethod("getAnimation", String.class).invoke(bank, "idle");
      assertSame(idle, get(player, "frames"));
      press(Canvas.FIRE);
      assertNotSame(idle, get(player, "frames"));
      // 600 ms is expected to be long enough for the jump to finish and for idle to be set again.
      Thread.sleep(600L);
      assertSame(idle, get(player, "frames"));
      press(Canvas.GAME_A);
      assertTrue(stateIs("MenuScreen"));
      assertEquals((byte)29, get(base("activeState"), "menuId"));
      // Leaving the level disposes it, so its map and player fields are null.
      assertNull(get(level, "map"));
      assertNull(get(level, "player"));
   }
}
