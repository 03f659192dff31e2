/*
 * Fixed-point helpers for trigonometry, distances, random numbers, small saved records and images.
 * Angles are whole degrees, and sine, cosine and tangent values are scaled by 1024. initTables
 * must run before cos or atan2 is called, because both read tables that it fills. Saved data goes
 * through saveBytes and loadBytes. Each key maps to its own record store holding one record, with
 * every byte bit-inverted on disk.
 */
package Rendaza;

import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameUtil {
   public static Random random = new Random();

   // sine of 0..90 degrees, scaled by 1024
   private static final short[] sineTable = new short[]{0, 18, 36, 54, 71, 89, 107, 125, 143, 160, 178, 195, 213, 230, 248, 265, 282, 299, 316, 333, 350, 367, 384, 400, 416, 433, 449, 465, 481, 496, 512, 527, 543, 558, 573, 587, 602, 616, 630, 644, 658, 672, 685, 698, 711, 724, 737, 749, 761, 773, 784, 796, 807, 818, 828, 839, 849, 859, 868, 878, 887, 896, 904, 912, 920, 928, 935, 943, 949, 956, 962, 968, 974, 979, 984, 989, 994, 998, 1002, 1005, 1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023, 1024, 1024};
   private static short[] cosTable;
   private static int[] tanTable;

   /**
    * Cosine is the sine table read backwards. Tangent is sine*1024/cos, so tanTable[45] =
    * 724*1024/724 = 1024. The 90-degree entry has a cosine of 0 and is pinned at
    * Integer.MAX_VALUE.
    */
   public static void initTables() {
      cosTable = new short[91];
      tanTable = new int[91];

      for(int i = 0; i <= 90; ++i) {
         cosTable[i] = sineTable[90 - i];
         if (cosTable[i] == 0) {
            tanTable[i] = Integer.MAX_VALUE;
         } else {
            tanTable[i] = sineTable[i] * 1024 / cosTable[i];
         }
      }

   }

   /**
    * Folds each quadrant onto the 0..90 table, so sin(200) = -sineTable[20] = -350.
    */
   public static final int sin(int angle) {
      return (angle = normalizeAngle(angle)) >= 0 && angle < 90 ? sineTable[angle] : (angle >= 90 && angle < 180 ? sineTable[180 - angle] : (angle >= 180 && angle < 270 ? -sineTable[angle - 180] : -sineTable[360 - angle]));
   }

   public static final int cos(int angle) {
      return (angle = normalizeAngle(angle)) >= 0 && angle < 90 ? cosTable[angle] : (angle >= 90 && angle < 180 ? -cosTable[180 - angle] : (angle >= 180 && angle < 270 ? -cosTable[angle - 180] : cosTable[360 - angle]));
   }

   // angle in degrees (0..359) of the vector (x, y), found through the tangent table
   public static final int atan2(int x, int y) {
      int angle;
      if (x != 0) {
         int ratio = Math.abs(y * 1024 / x);
         int i = 0;
         angle = 0;

         while(i <= 90) {
            if (tanTable[i] >= ratio) {
               angle = i;
               break;
            }

            ++i;
         }

         if (y >= 0 && x < 0) {
            angle = 180 - angle;
         }

         if (y < 0 && x < 0) {
            angle = angle + 180;
         }

         if (y < 0 && x >= 0) {
            angle = 360 - angle;
         }
      } else {
         angle = y > 0 ? 90 : 270;
      }

      return angle;
   }

   /**
    * Adds or removes 360 only once, so callers must pass angles in -360..719 to land in 0..359.
    */
   private static int normalizeAngle(int angle) {
      if (angle >= 360) {
         angle -= 360;
      }

      if (angle < 0) {
         angle += 360;
      }

      return angle;
   }

   public static int nextInt(int range) {
      return random.nextInt(range);
   }

   public static int abs(int value) {
      return value < 0 ? -value : value;
   }

   // integer square root of the squared distance (Newton iteration)
   public static int distance(int x1, int y1, int x2, int y2) {
      int num = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
      if (num <= 1) {
         return num;
      }

      int root = (num + 1) / 2;
      int lastRoot;

      do {
         lastRoot = root;
         root = root / 2 + num / (2 * root);
      } while (Math.abs(lastRoot - root) > 1);

      return root;
   }

   public static void saveByte(String key, int value) {
      try {
         // Only the low 8 bits of value are kept. Failures are ignored.
         saveBytes(key, new byte[]{(byte)value});
      } catch (Exception e) {
      }

   }

   // inverts every byte in place; applied both when saving and loading
   private static byte[] xorBytes(byte[] data) {
      if (data != null) {
         for(int i = 0; i < data.length; ++i) {
            data[i] ^= -1;
         }
      }

      return data;
   }

   /**
    * The store is created on first save. Later saves overwrite record 1 instead of adding records.
    * The caller's array is inverted in place, so it holds the encoded bytes afterwards. Store
    * errors propagate, and the store is still closed.
    */
   public static void saveBytes(String key, byte[] data) throws RecordStoreException {
      data = xorBytes(data);
      RecordStore rs = RecordStore.openRecordStore("ongame1.8.8" + key, true);
      try {
         if (rs.getNumRecords() > 0) {
            rs.setRecord(1, data, 0, data.length);
         } else {
            rs.addRecord(data, 0, data.length);
         }
      } finally {
         rs.closeRecordStore();
      }
   }

   public static byte[] loadBytes(String key) {
      RecordStore rs = null;

      byte[] record;
      try {
         rs = RecordStore.openRecordStore("ongame1.8.8" + key, false);
         record = rs.getRecord(1);
         rs.closeRecordStore();
      } catch (Exception e) {
         // A missing store or record returns null; a store that opened is closed again.
         try {
            if (rs != null) {
               rs.closeRecordStore();
            }
         } catch (Exception closeError) {
         }
         return null;
      }

      // Inverting again restores the bytes written by saveBytes.
      return xorBytes(record);
   }

   public static void saveString(String key, String value) {
      try {
         saveBytes(key, value.getBytes("UTF-8"));
      } catch (Exception ex) {
         Exception e = ex;
         ex.printStackTrace();
      }

   }

   public static String loadString(String key) {
      byte[] value = loadBytes(key);
      if (value == null) {
         return null;
      } else {
         try {
            return new String(value, "UTF-8");
         } catch (Exception e) {
            // Falls back to the platform default encoding if UTF-8 decoding fails.
            return new String(value);
         }
      }
   }

   public static int loadFirstByte(String key) {
      byte[] value = loadBytes(key);
      // The byte is sign-extended, so stored values 128..255 come back negative.
      return value == null ? -1 : value[0];
   }

   public static Image createImage(byte[] data) {
      return Image.createImage(data, 0, data.length);
   }

   /**
    * getRGB returns ARGB values, so transparentColor must include its alpha byte. Matching pixels
    * become white with alpha 0, which the alpha-enabled createRGBImage renders as transparent.
    */
   public static Image makeTransparent(Image img, int transparentColor) {
      int w = img.getWidth();
      int h = img.getHeight();
      int[] rgb = new int[w * h];
      img.getRGB(rgb, 0, w, 0, 0, w, h);

      for(int i = 0; i < rgb.length; ++i) {
         if (rgb[i] == transparentColor) {
            rgb[i] = 16777215;
         }
      }

      return Image.createRGBImage(rgb, w, h, true);
   }
}
