/*
 * Runs the game on its own thread. It first shows a splash image for two seconds, switches to menu
 * id 29 and starts a SplashThread. It then repeatedly ticks and renders whichever GameState is
 * active, aiming at one pass every frameMillis milliseconds. Shared static GameBase state (canvas,
 * screen, music, activeState, timing flags and counters) is read and written throughout. loadLevel
 * and switchState swap between a GameLevel and a MenuScreen, disposing the other one and
 * collecting garbage around the change. startLoop begins the thread, and stopLoop clears running
 * so the loop exits.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameLoop extends GameBase implements Runnable {
   private MenuScreen menu;
   private GameState level;
   private boolean running;
   private boolean paused;
   private int errorCount = 0;
   private int maxErrors = 0;
   public static int frameMillis = 31;
   /**
    * Starts at minus one frame so the first pass does no catch-up; it grows only under fixed
    * timing, when a pass overruns.
    */
   public static int lagMillis = -frameMillis;
   long ticks = 0L;

   public GameLoop() {
      instance = this;
   }

   public void startLoop() {
      this.running = true;
      (new Thread(this)).start();
   }

   public void stopLoop() {
      this.shutdown();
      music.setSilent(true);
      this.running = false;
   }

   public void run() {
      int catchUp = 0;

      try {
         // Any failure during the splash or the first menu setup is swallowed, and the loop still
         // starts.
         splashImage = Image.createImage("/splash.png");
         canvas.graphics.setColor(0);
         canvas.graphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
         canvas.graphics.drawImage(splashImage, canvas.getWidth() / 2, canvas.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
         canvas.flushGraphics();
         System.gc();
         Thread.sleep(2000L);
         this.switchState((byte)29);
      } catch (Exception e) {
      }

      this.startSplash();

      try {
         while (this.running) {
            if (screen.landscapeUnsupported) {
               canvas.graphics.setColor(16777215);
               canvas.graphics.setClip(0, 0, screen.screenWidth, screen.screenHeight);
               canvas.graphics.fillRect(0, 0, screen.screenWidth, screen.screenHeight);
               canvas.graphics.setColor(0);
               canvas.graphics.drawString("Landscape Mode", screen.screenWidth >> 1, 10, Graphics.HCENTER | Graphics.TOP);
               canvas.graphics.drawString("not supported.", screen.screenWidth >> 1, 40, Graphics.HCENTER | Graphics.TOP);
               canvas.flushGraphics();
            }

            // Waits in 300 ms steps while paused, doing no ticks or drawing.
            while (this.paused) {
               try {
                  Thread.sleep(300L);
               } catch (InterruptedException e) {
               }
            }

            if (music.currentTrack == -1 && !paused && !frozen) {
               music.playTrack(1, -1);
            }

            long start = System.currentTimeMillis();
            if (activeState != null && !screen.landscapeUnsupported) {
               // run at most five extra updates to catch up on accumulated lag
               while(this.running && lagMillis > frameMillis && catchUp < 5) {
                  this.tick();
                  lagMillis -= frameMillis;
                  ++catchUp;
               }

               // Example: with lagMillis 70 and frameMillis 31, the catch-up loop above runs twice
               // (70 to 39 to 8), and the remaining lag is dropped here.
               lagMillis = 0;
               catchUp = 0;
               this.tick();
               if (!frozen) {
                  ++frameCount;
               }

               // stopLoop may have run during a tick; returning here skips rendering once the loop
               // is stopped.
               if (!this.running) {
                  return;
               }

               activeState.render(canvas.graphics);
               if (!manualFlush) {
                  canvas.flushGraphics();
               }
            }

            long elapsed = System.currentTimeMillis() - start;
            // A pass taking 20 ms sleeps 11 ms. A pass taking 45 ms adds 14 ms of lag, but only
            // under fixed timing.
            if (frameMillis > elapsed) {
               Thread.sleep(frameMillis - elapsed);
            } else if (GameBase.timing == GameBase.fixedTiming) {
               lagMillis += elapsed - frameMillis;
            }
         }
      } catch (Exception e) {
         // The catch sits outside the while, so any exception ends this thread's loop. Below
         // maxErrors it first pauses 100 ms; otherwise stopLoop also shuts down and silences
         // music.
         ++this.errorCount;
         if (this.errorCount < this.maxErrors) {
            try {
               Thread.sleep(100L);
            } catch (Exception e2) {
            }
         } else {
            loop.stopLoop();
         }
      }

   }

   private void tick() {
      int remaining = 1;

      // remaining starts at 1, so each call performs one update, reading input before the state's
      // tick.
      while(--remaining >= 0 && this.running) {
         ++updates;
         this.updateInput();
         activeState.tick();
      }

   }

   /**
    * Pausing calls onEnter after the flag is set; resuming calls onExit before the flag is
    * cleared.
    */
   public void setPaused(boolean paused) {
      if (!paused) {
         if (activeState != null) {
            activeState.onExit();
         }
      }

      this.paused = paused;
      if (paused) {
         if (activeState != null) {
            activeState.onEnter();
         }
      }
   }

   public void loadLevel(byte levelId, byte variant, boolean option) {
      // The menu reference is dropped before the level is built, so the two are not held at once.
      if (this.menu != null) {
         this.menu.dispose();
         this.menu = null;
      }

      this.level = new GameLevel(levelId, variant, option);
      this.setState(this.level);
      System.gc();
      Thread.yield();
      System.gc();
      activeState.resume();
      System.gc();
      Thread.yield();
      System.gc();
   }

   public void switchState(byte menuId) {
      music.setSilent(true);
      // Moves the active state off the level, to the old menu (possibly null), before the level is
      // disposed.
      this.setState(this.menu);
      if (this.level != null) {
         this.level.dispose();
         this.level = null;
      }

      System.gc();
      Thread.yield();
      System.gc();
      // A fresh MenuScreen is built each time, and resume runs before setMenu receives the id.
      this.menu = new MenuScreen();
      this.menu.resume();
      this.menu.setMenu(menuId);
      this.setState(this.menu);
      System.gc();
      Thread.yield();
      System.gc();
   }

   private void startSplash() {
      (new SplashThread(this)).start();
   }

   /**
    * Static accessors for the private running and paused flags.
    */
   static boolean isRunning(GameLoop loop) {
      return loop.running;
   }

   static boolean isPaused(GameLoop loop) {
      return loop.paused;
   }
}
