/*
 * Drives an AnimationPlayer through the shipped sprite bank and checks, update by update, which
 * frame shows and when the player reports finished. The phone starts once for the class, and each
 * test gets a fresh player.
 */
import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// plays the shipped /sprites.bin: "idle" waits 5 and 6 updates, "jump" 4, 6 and 8, with two sprites a frame
public class AnimationPlayerTest {
   private AnimationPlayer player;

   @BeforeClass
   public static void startPhone() throws Exception {
      // images need the phone's display
      GameTest.startGame();
   }

   @AfterClass
   public static void stopPhone() throws Exception {
      GameTest.stopGame();
   }

   /**
    * Records the frame index before any update and after each update, adding a dot whenever the
    * player reports finished. A digit's run length therefore shows how long its frame stays.
    */
   private String run(int updates) {
      String shown = "" + this.player.currentIndex();
      for (int i = 0; i < updates; ++i) {
         this.player.update();
         shown += this.player.currentIndex() + (this.player.isFinished() ? "." : "");
      }

      return shown;
   }

   @Before
   public void setUp() {
      this.player = new AnimationPlayer(new SpriteBank("/sprites.bin"));
   }

   @Test
   public void playShowsEachFrameOnceForItsDuration() {
      this.player.play("jump");
      assertEquals("000000111111112.", this.run(14));
   }

   @Test
   public void playScaledTwiceAsFastHalvesTheDurations() {
      this.player.playScaled("jump", 131072);
      // Each run is half the unscaled one: six zeros become three, and eight ones become four.
      assertEquals("00011112.", this.run(7));
   }

   @Test
   public void loopTimesEndsAfterItsPassesAndLoopNever() {
      this.player.loopTimes("idle", 2);
      assertEquals("000000111110000001.", this.run(17));
      this.player.loop("idle");
      // A plain loop never reports finished within 100 updates.
      assertEquals(-1, this.run(100).indexOf('.'));
   }

   @Test
   public void spritesAreSortedByLayerAndReadFromTheFrame() {
      this.player.play("jump");
      assertEquals(0x202, this.player.sprites[2]);
      assertEquals(0x104, this.player.sprites[5]);
      assertEquals(-16, this.player.getY(0));
      assertEquals(0x104, this.player.getFlags(0));
      assertEquals(0x202, this.player.getFlags(1));
   }

   @Test
   public void unknownNameLeavesPlayerFinished() {
      this.player.loop("idle");
      this.player.play("none");
      // Playing an unknown name must also end the idle loop that was running before.
      assertTrue(this.player.isFinished());
   }
}
