/*
 * Abstract screen driven by the game loop; subclasses supply tick, drawing, and the enter, exit,
 * resume and dispose hooks.
 */
import javax.microedition.lcdui.Graphics;

public abstract class GameState extends GameBase {
   public boolean done = false;
   public byte transition = -1;

   public abstract void tick();

   public abstract void render(Graphics g);

   public abstract void onEnter();

   public abstract void onExit();

   public abstract void resume();

   public abstract void dispose();
}
