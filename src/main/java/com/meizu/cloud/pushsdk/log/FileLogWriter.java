/*
 * Appends encoded log lines to one file per date in a log directory and deletes older files.
 * openLogFile creates the directory if it is missing, builds the file name from today's date with
 * dateFormat, and opens a BufferedWriter in append mode. writeLog encodes each line with encoder
 * before writing it, and close flushes and releases the writer. Creating a new file triggers
 * cleanOldFiles, which keeps the seven newest matching files. writeLog does nothing before
 * openLogFile succeeds or after close until openLogFile is called again.
 */
package com.meizu.cloud.pushsdk.log;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

class FileLogWriter {
   private static short[] $ = {107, 107, 107, 107, 63, 95, 95, 63, 118, 118, 832, 835, 1399, 1382, 1393, 1397, 1376,
           1393, 1332, 9811, 9751, 9754, 9729, 9811, 9749, 9746, 9754, 9759, 9750, 9751, 9810, 9810, 9810, 7031, 6965,
           6966, 6974, 7031, 6957, 6945, 6957, 5400, 5385, 5406, 5402, 5391, 5406, 5467, 5397, 5406, 5388, 5467, 5405,
           5394, 5399, 5406, 5467, 5374, 5304, 5311, 5303, 5298, 5307, 5306, 5374, 5375, 5375, 5375, 5454, 5477, 5480,
           5497, 5490, 5499, 5503, 5474, 5476, 5477, 5468, 5497, 5474, 5503, 5486, 5497, 2160, 7063, 7056};
   private final LogEncoder encoder = new LogEncoder($(10, 12, 812));
   private final SimpleDateFormat dateFormat = new SimpleDateFormat($(0, 10, 18));
   /**
    * Null until openLogFile succeeds and again after close; writeLog checks it before every write.
    */
   private BufferedWriter writer;

   // Decodes an XOR-masked string from the table above.
   private static String $(int start, int end, int key) {
      char[] chars = new char[end - start];
      for (int index = 0; index < end - start; index++) {
         chars[index] = (char) ($[start + index] ^ key);
      }
      return new String(chars);
   }

   // Orders files from newest to oldest by modification time.
   class ModifiedTimeComparator implements Comparator<File> {
      ModifiedTimeComparator() {
      }

      public int compareLastModified(File file, File file2) {
         // A positive difference means the first file is newer, so it sorts first. For example,
         // times 200 and 100 give 100 and return -1, putting the newest file at index 0.
         long lastModified = file.lastModified() - file2.lastModified();
         if (lastModified > 0) {
            return -1;
         }
         return lastModified == 0 ? 0 : 1;
      }

      @Override
      public int compare(File file, File file2) {
         return compareLastModified(file, file2);
      }
   }

   public void close() throws IOException {
      // Flushes before closing so buffered lines are written. Setting the field to null makes a
      // repeated close a no-op and makes later writeLog calls skip writing.
      BufferedWriter bufferedWriter = this.writer;
      if (bufferedWriter != null) {
         try {
            bufferedWriter.flush();
         } finally {
            this.writer = null;
            bufferedWriter.close();
         }
      }
   }

   // Keeps only the seven newest matching log files in the directory.
   void cleanOldFiles(File file) {
      File[] listFiles = file.listFiles(new FileFilter() {
         private static short[] $ = {-26632, -26694, -26695, -26703, -26632, -26718, -26706, -26718};

         private static String $(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
               chars[index] = (char) ($[start + index] ^ key);
            }
            return new String(chars);
         }

         @Override
         public boolean accept(File file2) {
            return file2.getName().endsWith($(0, 8, -26666));
         }
      });
      // listFiles returns null when the directory cannot be listed. With seven or fewer matching
      // files, nothing is removed.
      if (listFiles == null || listFiles.length <= 7) {
         return;
      }
      Arrays.sort(listFiles, new ModifiedTimeComparator());
      // After the newest-first sort, indexes 0 to 6 are kept. With ten files, indexes 7, 8 and 9,
      // the three oldest, are deleted.
      for (int i = 7; i < listFiles.length; i++) {
         listFiles[i].delete();
      }
   }

   public void openLogFile(String dirPath) throws IOException {
      File dir = new File(dirPath);
      // mkdirs is tried only when the path does not exist; if it fails, an IOException naming the
      // path is thrown.
      if (!dir.exists() && !dir.mkdirs()) {
         throw new IOException($(12, 19, 1300) + dirPath + $(19, 33, 9843));
      }
      String format = this.dateFormat.format(new Date());
      // The name depends only on the formatted date, so calls that format to the same value reuse
      // one file.
      File logFile = new File(dirPath, format + $(33, 41, 7001));
      // Cleanup runs only when a new file is actually created. If creation fails, the failure is
      // only logged and the FileWriter below still tries to open the file.
      if (!logFile.exists()) {
         if (!logFile.createNewFile()) {
            Log.e($(68, 84, 5387), $(41, 57, 5499) + format + $(57, 68, 5342));
         } else {
            cleanOldFiles(dir);
         }
      }
      // Append mode keeps lines already written to the same day's file.
      this.writer = new BufferedWriter(new FileWriter(logFile, true));
   }

   public void writeLog(String line, String tag, String message) throws IOException {
      if (this.writer != null) {
         // The tag and message are joined with a separator, and the whole line is
         // turned into bytes with the platform default charset. It is then encoded as one unit and
         // followed by a fixed suffix.
         this.writer.write(this.encoder.encode((line + tag + $(84, 85, 2128) + message).getBytes()));
         this.writer.write($(85, 87, 7066));
      }
   }
}
