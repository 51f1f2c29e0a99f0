/*
 * Plays frame-based sprite animations taken from a SpriteBank. A frame is a short array whose
 * first entry is a duration and whose remaining entries are (x, y, packed) triples. playScaled or
 * startLoop fetches the frames by name and shows the first frame at once. Each update call then
 * counts ticks until the next frame's duration passes, copies that frame into sprites sorted by
 * its packed values, and advances or wraps. draw renders the sorted triples at an offset through
 * the bank's renderer. setBank must run before playing because it sizes the sprites buffer.
 */
import javax.microedition.lcdui.Graphics;

public class AnimationPlayer extends GameBase {
   private short[][] frames;
   public SpriteBank bank;
   private short[] previousFrame;
   private short[] nextFrame;
   private short[] currentFrame;
   public short[] sprites;
   /**
    * Number of shorts, not sprites, filled in sprites by the last copyAndSort; both draw and the
    * sort loop stop there.
    */
   private int spriteCount;
   private boolean playing;
   /**
    * Shorts per sprite entry: x offset, y offset and a packed value whose high byte is the sprite
    * index given to the renderer.
    */
   public static int stride = 3;
   private int scale;
   private int frameDuration;
   private int elapsed;
   private int frameIndex;
   private boolean looping;
   private int loopCount;
   /**
    * A negative value makes looping unlimited; loop passes -1.
    */
   private int maxLoops;

   public AnimationPlayer() {
   }

   public AnimationPlayer(SpriteBank bank) {
      this.setBank(bank);
   }

   public final void setBank(SpriteBank bank) {
      this.bank = bank;
      this.frames = null;
      // One triple per sprite in the bank. copyAndSort writes frame.length - 1 shorts here, so no
      // frame may hold more triples than the bank has sprites.
      this.sprites = new short[bank.getSpriteCount() * stride];
   }

   public void update() {
      if (this.playing) {
         this.elapsed++;
         // With scale 65536 a frame lasts frame[0] update calls; scale 131072 halves that, so
         // frame[0] = 6 gives 3 calls.
         if (this.elapsed >= this.frameDuration) {
            this.elapsed = 0;
            this.currentFrame = this.nextFrame;
            this.copyAndSort(this.currentFrame, this.sprites);
            this.frameIndex++;
            if (this.frameIndex >= this.frames.length) {
               // After the last frame a loop wraps to frame 0, which is shown next. With maxLoops
               // 2, playback stops at the end of the second pass and the last frame stays
               // displayed.
               if (this.looping) {
                  this.loopCount++;
                  if (this.loopCount >= this.maxLoops && this.maxLoops >= 0) {
                     this.playing = false;
                  } else {
                     this.frameIndex = 0;
                     this.previousFrame = this.nextFrame;
                     this.nextFrame = this.frames[this.frameIndex];
                     this.frameDuration = (this.nextFrame[0] << 16) / this.scale;
                  }
               } else {
                  this.playing = false;
               }
            } else {
               this.previousFrame = this.nextFrame;
               this.nextFrame = this.frames[this.frameIndex];
               this.frameDuration = (this.nextFrame[0] << 16) / this.scale;
            }
         }
      }
   }

   public void play(String name) {
      this.playScaled(name, 65536);
   }

   public void playScaled(String name, int scale) {
      this.looping = false;
      this.frames = this.bank.getAnimation(name);
      // A missing or empty animation stops playback and keeps the old sprites; a single-frame one
      // is shown statically.
      if (this.frames != null && this.frames.length > 0) {
         this.previousFrame = this.frames[0];
         this.currentFrame = this.previousFrame;
         this.copyAndSort(this.currentFrame, this.sprites);
         if (this.frames.length == 1) {
            this.playing = false;
         } else {
            this.scale = scale;
            this.elapsed = 0;
            this.frameIndex = 1;
            this.nextFrame = this.frames[1];
            // first entry of a frame is its duration, scaled by a 16.16 factor
            this.frameDuration = (this.nextFrame[0] << 16) / scale;
            this.playing = true;
         }
      } else {
         this.playing = false;
      }
   }

   public void loop(String name) {
      this.startLoop(name, -1, 65536);
   }

   public void loopTimes(String name, int times) {
      this.startLoop(name, times, 65536);
   }

   public void startLoop(String name, int maxLoops, int scale) {
      this.maxLoops = maxLoops;
      this.loopCount = 0;
      this.playScaled(name, scale);
      // Must follow playScaled, because playScaled clears looping.
      this.looping = true;
   }

   public boolean isFinished() {
      return !this.playing;
   }

   public void draw(Graphics g, int x, int y) {
      SpriteRenderer renderer = this.bank.renderer;

      // Triples are drawn in sorted order, so later ones paint over earlier ones.
      for (int i = 0; i < this.spriteCount; i += stride) {
         renderer.drawSprite(g, this.sprites[i + 2] >> 8 & 255, x + this.sprites[i + 0], y + this.sprites[i + 1]);
      }
   }

   public SpriteRenderer getRenderer() {
      return this.bank.renderer;
   }

   public int currentIndex() {
      for (int i = 0; i < this.frames.length; i++) {
         // Matches by reference, so a frame is found only if it is the very array object held in
         // frames.
         if (this.currentFrame == this.frames[i]) {
            return i;
         }
      }

      return -1;
   }

   // copies the sprite triples of a frame and bubble-sorts them by the low byte of the third value
   public void copyAndSort(short[] frame, short[] out) {
      this.spriteCount = frame.length - 1;

      for (int i = 0; i < this.spriteCount; i++) {
         out[i] = frame[i + 1];
      }

      int swapped = 1;

      while (swapped != 0) {
         swapped = 0;

         // Repeats adjacent swaps of whole triples until a pass makes none. Only bits 1 to 7 of
         // the packed value take part in the comparison, so bit 0 never affects the order.
         for (int i = 0; i < this.spriteCount - stride; i += stride) {
            if ((out[i + 2] & 254) << 24 > (out[i + stride + 2] & 254) << 24) {
               short first = out[i];
               short second = out[i + 1];
               short third = out[i + 2];
               out[i + 0] = out[i + stride];
               out[i + 1] = out[i + stride + 1];
               out[i + 2] = out[i + stride + 2];
               out[i + stride + 0] = first;
               out[i + stride + 1] = second;
               out[i + stride + 2] = third;
               swapped = 1;
            }
         }
      }
   }

   public int getY(int index) {
      return this.currentFrame[index * stride + 2];
   }

   public int getFlags(int index) {
      return this.currentFrame[1 + (index * stride + 2)];
   }
}
