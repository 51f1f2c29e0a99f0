/*
 * The first startApp builds the shared canvas, music player and loop, shows the canvas and starts
 * the loop. Pause, later starts and destroy only forward to that loop.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {
   protected void startApp() {
      if (GameBase.midlet == this) {
         GameBase.loop.setPaused(false);
         return;
      }

      GameBase.midlet = this;
      GameBase.canvas = new MainCanvas();
      GameBase.screen = GameBase.canvas;
      GameBase.music = new MusicPlayer();
      GameBase.loop = new GameLoop();
      Display.getDisplay(this).setCurrent(GameBase.canvas);
      GameBase.loop.startLoop();
   }

   protected void pauseApp() {
      GameBase.loop.setPaused(true);
   }

   protected void destroyApp(boolean unconditional) {
      GameBase.loop.stopLoop();
   }
}
