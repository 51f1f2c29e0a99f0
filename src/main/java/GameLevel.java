/*
 * A playable level. resume loads the map named by the level id, a 16 by 16 tile sheet and the
 * sprite bank, then starts the player's idle loop. tick advances the animation and reacts to new
 * presses, and render draws every map layer, then the player. dispose drops the map, bank and
 * player, so resume must run again before the next tick or render.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class GameLevel extends GameState {
   public byte levelId;
   public byte variant;
   public boolean option;
   public MapLoader map;
   public SpriteRenderer tiles;
   public SpriteBank bank;
   public AnimationPlayer player;

   public GameLevel(byte levelId, byte variant, boolean option) {
      this.levelId = levelId;
      this.variant = variant;
      this.option = option;
   }

   public void resume() {
      this.map = new MapLoader();
      // A byte concatenates as its decimal value, so level 1 reads "/1.map".
      this.map.load("/" + this.levelId + ".map");

      try {
         this.tiles = new SpriteRenderer(Image.createImage("/tiles.png"), 16, 16);
      } catch (IOException e) {
         throw new RuntimeException("/tiles.png");
      }

      this.bank = new SpriteBank("/sprites.bin");
      this.player = new AnimationPlayer(this.bank);
      this.player.loop("idle");
   }

   public void tick() {
      this.player.update();
      // Fire starts the one-shot jump. Once the jump finishes, the idle loop takes over again.
      if ((keysPressed & GameCanvas.FIRE_PRESSED) != 0) {
         this.player.play("jump");
      } else if (this.player.isFinished()) {
         this.player.loop("idle");
      }

      // Game A switches to state 29; the tests find the menu with id 29 active afterwards.
      if ((keysPressed & GameCanvas.GAME_A_PRESSED) != 0) {
         loop.switchState((byte)29);
      }
   }

   public void render(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, screen.screenWidth, screen.screenHeight);

      for (int layer = 0; layer < this.map.tiles.length; ++layer) {
         for (int row = 0; row < this.map.height; ++row) {
            for (int col = 0; col < this.map.width; ++col) {
               // Map bytes are signed, and masking with 255 maps them to 0 to 255, so a tile byte
               // of -1 draws cell 255.
               this.tiles.drawSprite(g, this.map.tiles[layer][row][col] & 255, col * 16, row * 16);
            }
         }
      }

      this.player.draw(g, screen.screenWidth >> 1, screen.screenHeight >> 1);
   }

   public void onEnter() {
      music.setSilent(true);
   }

   public void onExit() {
   }

   public void dispose() {
      this.map = null;
      this.bank = null;
      this.player = null;
   }
}
