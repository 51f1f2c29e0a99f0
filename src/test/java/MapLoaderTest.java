/*
 * Loads the shipped map files and checks size, layer count and tiles, indexed as
 * tiles[layer][row][col]. A missing resource must throw.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MapLoaderTest {
   @Test
   public void loadsTheShippedVersion4Map() {
      MapLoader map = new MapLoader();
      map.load("/1.map");
      assertEquals(10, map.width);
      assertEquals(12, map.height);
      assertEquals(2, map.tiles.length);
      assertEquals(1, map.tiles[0][0][0]);
      // Row 11, column 9 is the bottom-right corner of the 10-wide, 12-high map.
      assertEquals(2, map.tiles[0][11][9]);
      assertEquals(0, map.tiles[1][9][2]);
      assertEquals(3, map.tiles[1][9][6]);
   }

   @Test
   public void version3HeaderHasNoExtraShort() {
      // /3.map: version 3, 3 x 2, one layer, one name, tiles 1 to 6
      MapLoader map = new MapLoader();
      map.load("/3.map");
      assertEquals(3, map.width);
      assertEquals(1, map.tiles[0][0][0]);
      assertEquals(6, map.tiles[0][1][2]);
   }

   @Test(expected = Exception.class)
   public void missingPathThrows() {
      // Any exception type satisfies this test.
      new MapLoader().load("/none.map");
   }
}
