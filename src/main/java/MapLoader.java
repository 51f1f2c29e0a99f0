/*
 * Reads a binary tile map resource into tiles, indexed [layer][row][col], along with its width,
 * height and flags; any failure propagates unchecked out of load.
 */
import java.io.DataInputStream;
import java.io.InputStream;

public class MapLoader {
   public byte[][][] tiles;
   public byte flags;
   public short width;
   public short height;

   public void load(String path) {
      try {
         InputStream resource = this.getClass().getResourceAsStream(path);
         if (resource == null) {
            throw new Exception(path);
         }

         DataInputStream stream = new DataInputStream(resource);
         // Header: shorts for version, width, height and layer count, then bytes for name count
         // and flags. Version 4 and later add one more short, which is skipped.
         short version = stream.readShort();
         this.width = stream.readShort();
         this.height = stream.readShort();
         short layerCount = stream.readShort();
         byte nameCount = stream.readByte();
         this.flags = stream.readByte();
         if (version >= 4) {
            stream.readShort();
         }

         this.tiles = new byte[layerCount][this.height][this.width];

         int i;
         for(i = 0; i < nameCount; ++i) {
            stream.readUTF();
         }

         for(i = 0; i < layerCount; ++i) {
            // Each layer block names its own slot, which must be below the layer count, followed
            // by height times width bytes in row order.
            short layer = stream.readShort();

            for(int row = 0; row < this.height; ++row) {
               for(int col = 0; col < this.width; ++col) {
                  this.tiles[layer][row][col] = stream.readByte();
               }
            }
         }

         stream.close();
      } catch (Throwable t) {
         throw MapLoader.<RuntimeException>sneakyThrow(t);
      }
   }

   /**
    * The cast to T is erased, so the original checked exception is rethrown unwrapped while
    * callers need not declare it.
    */
   static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
