/*
 * Menu of three items: Play, the sound switch and Exit. setMenu must run before tick or render,
 * because it is what fills the items. Up and down move the selection with wrap-around, and fire
 * acts on the selected item.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public class MenuScreen extends GameState {
   public byte menuId;
   public String[] items;
   public int selected;

   public void setMenu(byte menuId) {
      this.menuId = menuId;
      this.items = new String[]{"Play", this.soundLabel(), "Exit"};
      this.selected = 0;
   }

   private String soundLabel() {
      // Mode 0 reads as off, and any other mode reads as on.
      return music.getMode() == 0 ? "Sound: Off" : "Sound: On";
   }

   public void tick() {
      if ((keysPressed & GameCanvas.UP_PRESSED) != 0) {
         // Adding length - 1 instead of subtracting 1 keeps the sum non-negative: from item 0 of
         // three, (0 + 2) % 3 selects item 2.
         this.selected = (this.selected + this.items.length - 1) % this.items.length;
      } else if ((keysPressed & GameCanvas.DOWN_PRESSED) != 0) {
         this.selected = (this.selected + 1) % this.items.length;
      } else if ((keysPressed & GameCanvas.FIRE_PRESSED) != 0) {
         if (this.selected == 0) {
            loop.loadLevel((byte)1, (byte)0, false);
         } else if (this.selected == 1) {
            music.setMode(music.getMode() == 0 ? 1 : 0);
            // The label is rebuilt so the row shows the new mode.
            this.items[1] = this.soundLabel();
         } else {
            loop.stopLoop();
         }
      }
   }

   public void render(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, screen.screenWidth, screen.screenHeight);

      for (int i = 0; i < this.items.length; ++i) {
         g.setColor(i == this.selected ? 16776960 : 16777215);
         g.drawString((i == this.selected ? "> " : "") + this.items[i], screen.screenWidth >> 1, 40 + i * 30, Graphics.HCENTER | Graphics.TOP);
      }
   }

   public void onEnter() {
      music.setSilent(true);
   }

   public void onExit() {
   }

   public void resume() {
   }

   public void dispose() {
   }
}
