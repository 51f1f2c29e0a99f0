/*
 * Reads a binary sprite file into a sheet renderer and a table of named animations, each an array
 * of frames of shorts. It also records the most sprites seen in any frame.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public class SpriteBank {
   public SpriteRenderer renderer;
   private Hashtable animations = new Hashtable();
   private int spriteCount;

   public SpriteBank(String path) {
      try {
         InputStream resource = this.getClass().getResourceAsStream(path);
         if (resource == null) {
            throw new Exception(path);
         }

         DataInputStream stream = new DataInputStream(resource);
         // The file holds the sheet image path, the cell width and height, and the animation
         // count. Then, for each animation, it holds the name, the frame count and each frame's
         // length-prefixed shorts.
         Image sheet = Image.createImage(stream.readUTF());
         this.renderer = new SpriteRenderer(sheet, stream.readShort(), stream.readShort());
         short animationCount = stream.readShort();

         for(int i = 0; i < animationCount; ++i) {
            String name = stream.readUTF();
            short[][] frames = new short[stream.readShort()][];

            // each frame: its duration, then x, y and flags for each sprite
            for(int frame = 0; frame < frames.length; ++frame) {
               frames[frame] = new short[stream.readShort()];

               for(int value = 0; value < frames[frame].length; ++value) {
                  frames[frame][value] = stream.readShort();
               }

               // One short per frame is the duration, and the rest split into sprites of stride
               // values each. Integer division drops any leftover values.
               this.spriteCount = Math.max(this.spriteCount, (frames[frame].length - 1) / AnimationPlayer.stride);
            }

            // A repeated name replaces the earlier animation.
            this.animations.put(name, frames);
         }

         stream.close();
      } catch (Throwable t) {
         throw MapLoader.<RuntimeException>sneakyThrow(t);
      }
   }

   public short[][] getAnimation(String name) {
      // An unknown name gives null.
      return (short[][])this.animations.get(name);
   }

   public int getSpriteCount() {
      return this.spriteCount;
   }
}
