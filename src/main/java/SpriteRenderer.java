/*
 * Draws one fixed-size cell of a sprite sheet at a point, anchored at its top left.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class SpriteRenderer {
   private Image sheet;
   private int width;
   private int height;

   public SpriteRenderer(Image sheet, int width, int height) {
      this.sheet = sheet;
      this.width = width;
      this.height = height;
   }

   // cells are numbered row by row across the sheet
   public void drawSprite(Graphics g, int index, int x, int y) {
      int columns = this.sheet.getWidth() / this.width;
      // Example: a 64-pixel-wide sheet of 16-pixel cells has 4 columns, so index 6 is column 2,
      // row 1, read from (32, 16).
      g.drawRegion(this.sheet, index % columns * this.width, index / columns * this.height, this.width, this.height, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
   }
}
