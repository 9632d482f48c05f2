/*
 * Combines static Android helpers with pixel probes over a BitMatrix. getDirectory reads the
 * shared context field, which must be set before the call; the activity, service and asset helpers
 * take a Context argument instead. An instance built from a BitMatrix reads the matrix's packed
 * bits directly: 32 pixels per int, in row-major rows of rowSize ints. From those bits it finds
 * the first set pixel on a segment, or any set pixel in a row or column span.
 */
package app.res;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public final class AppStorage {
   /**
    * Only the BitMatrix constructor sets this; the no-argument constructor leaves it null, so the
    * pixel methods need an instance built from a BitMatrix.
    */
   private BitMatrix matrix;
   public int width;
   public int height;

   /** The application context (its files directory and assets); IqApplication sets it. */
   public static Context context;

   public AppStorage() {
   }

   /**
    * The app-private files directory, ending with "/", where Language.xml is kept.
    */
   public static String getDirectory() {
      return context.getFilesDir().getPath() + "/";
   }

   /**
    * Asks for at most one running task and returns its top activity's class name, or an empty
    * string when the list is null or empty.
    */
   public static String getTopActivityName(Context context) {
      ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
      List tasks;
      return (tasks = activityManager.getRunningTasks(1)) != null && tasks.size() > 0 ? ((ActivityManager.RunningTaskInfo)tasks.get(0)).topActivity.getClassName() : "";
   }

   public static boolean isServiceRunning(Context context, String className) {
      ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
      // Looks at no more than 500 running services, and className must equal the fully qualified
      // service class name exactly.
      List services = activityManager.getRunningServices(500);
      int count;
      if ((count = services.size()) <= 0) {
         return false;
      } else {
         for(int i = 0; i < count; ++i) {
            if (((ActivityManager.RunningServiceInfo)services.get(i)).service.getClassName().equals(className)) {
               return true;
            }
         }

         return false;
      }
   }

   /**
    * Copies the asset named targetFileName to targetFolder plus destinationFileName in 4096-byte
    * chunks, replacing an existing file because FileOutputStream truncates it. Any exception, such
    * as a missing asset or folder, is printed and returned as false.
    */
   public static boolean copyAssetToFile(Context context, String targetFileName, String targetFolder, String destinationFileName) {
      if (!targetFolder.endsWith("/")) {
         targetFolder = targetFolder + "/";
      }

      String destinationPath = targetFolder + destinationFileName;

      try {
         InputStream is = context.getResources().getAssets().open(targetFileName);
         is.available();
         OutputStream os = new FileOutputStream(destinationPath);
         byte[] buffer = new byte[4096];

         int bytesRead;
         while((bytesRead = is.read(buffer)) != -1) {
            os.write(buffer, 0, bytesRead);
         }

         is.close();
         os.close();
         return true;
      } catch (Exception e) {
         e.printStackTrace();
         return false;
      }
   }

   public static String getExternalStoragePath() {
      // Returns the storage root plus "/" when the state is "mounted" or the storage is not
      // removable; otherwise null, which callers must handle.
      if ("mounted".equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
         File externalDir = Environment.getExternalStorageDirectory();
         String path = externalDir.toString();
         return path + "/";
      }
      return null;
   }

   /**
    * Determine whether a file is a video file by its suffix
    */
   public static boolean isVideoFile(String filePath) {
      if (filePath == null || "".equals(filePath)) {
         return false;
      }
      File file = new File(filePath);
      if (!file.exists()) {
         return false;
      }
      String end = FileCleaner.getExtension(filePath);
      // Each test is String.contains on the extension, so an extension only has to include one of
      // these strings to count.
      return end.contains("mp4") || end.contains("mov")
              || end.contains("vob")
              || end.contains("avi")
              || end.contains("rmvb")
              || end.contains("rm")
              || end.contains("wmv")
              || end.contains("asf")
              || end.contains("mpeg");
   }

   public AppStorage(BitMatrix bitMatrix) {
      this.matrix = bitMatrix;
      this.width = bitMatrix.width;
      this.height = bitMatrix.height;
   }

   /**
    * Example: from (0,0) to (3,4) the length is 5, the steps are 0.6 and 0.8, and the pixels
    * sampled are (0,0), (1,1), (1,2), (2,2), (2,3); the first set one is returned, else null.
    */
   public final ResultPoint findFirstBlackPoint(float startX, float startY, float endX, float endY) {
      float dx = startX - endX;
      float dy = startY - endY;
      // If start and end coincide, distance is 0, the loop never runs and null comes back.
      int distance = (int)((float)Math.sqrt((double)(dx * dx + dy * dy)) + 0.5F);
      float xInc = (endX - startX) / (float)distance;
      float yInc = (endY - startY) / (float)distance;

      for(int i = 0; i < distance; ++i) {
         // The end point itself is never sampled because i stops before distance; nothing is
         // bounds-checked, so the segment must lie inside the matrix.
         int x = (int)((float)i * xInc + startX + 0.5F);
         int y = (int)((float)i * yInc + startY + 0.5F);
         BitMatrix bitMatrix = this.matrix;
         int offset = bitMatrix.rowSize * y + (x >> 5);
         if ((bitMatrix.bits[offset] >>> (x & 31) & 1) != 0) {
            return new ResultPoint((float)x, (float)y);
         }
      }

      return null;
   }

   /**
    * The span is inclusive: with horizontal true, pos walks x along row fixedValue, otherwise it
    * walks y down column fixedValue; start greater than end gives false.
    */
   public final boolean hasBlackInRange(int start, int end, int fixedValue, boolean horizontal) {
      BitMatrix bitMatrix;
      int pos;
      int offset;
      if (horizontal) {
         for(pos = start; pos <= end; ++pos) {
            offset = (bitMatrix = this.matrix).rowSize * fixedValue + (pos >> 5);
            if ((bitMatrix.bits[offset] >>> (pos & 31) & 1) != 0) {
               return true;
            }
         }
      } else {
         for(pos = start; pos <= end; ++pos) {
            offset = (bitMatrix = this.matrix).rowSize * pos + (fixedValue >> 5);
            if ((bitMatrix.bits[offset] >>> (fixedValue & 31) & 1) != 0) {
               return true;
            }
         }
      }

      return false;
   }
}
