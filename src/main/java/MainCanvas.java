/*
 * Full-screen canvas that caches its Graphics and size. The constructor calls sizeChanged itself
 * so the fields are set before any resize event, and a width greater than the height sets the
 * landscape flag.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public class MainCanvas extends GameCanvas {
   public Graphics graphics;
   public int screenWidth;
   public int screenHeight;
   public boolean landscapeUnsupported;

   public MainCanvas() {
      super(false);
      this.setFullScreenMode(true);
      this.sizeChanged(this.getWidth(), this.getHeight());
   }

   protected void sizeChanged(int width, int height) {
      this.graphics = this.getGraphics();
      this.screenWidth = width;
      this.screenHeight = height;
      this.landscapeUnsupported = width > height;
   }
}
