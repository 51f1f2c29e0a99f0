/*
 * Polls the loop every 300 ms until it stops running. Each poll that finds it paused clears the
 * canvas to black, draws the splash image centred and flushes it to the screen.
 */
import javax.microedition.lcdui.Graphics;

// shows the splash while the loop is paused, since the loop then draws nothing
public class SplashThread extends Thread {
   private GameLoop loop;

   public SplashThread(GameLoop loop) {
      this.loop = loop;
   }

   public void run() {
      while (GameLoop.isRunning(this.loop)) {
         if (GameLoop.isPaused(this.loop)) {
            Graphics g = GameBase.canvas.graphics;
            g.setColor(0);
            g.fillRect(0, 0, GameBase.screen.screenWidth, GameBase.screen.screenHeight);
            g.drawImage(GameBase.splashImage, GameBase.screen.screenWidth / 2, GameBase.screen.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            GameBase.canvas.flushGraphics();
         }

         try {
            // An interrupt only ends the sleep early; the running check then decides whether to go
            // on.
            Thread.sleep(300L);
         } catch (InterruptedException e) {
         }
      }
   }
}
