/*
 * Turns JSON read from an Android JsonReader into plain Java values. handleArray and handleMap
 * call each other, so nested arrays become collections and nested objects become maps. Numbers
 * become Long or, if that parse fails, Double. convert reads one object into a MsonEntity, keeping
 * two named string fields and skipping the rest, and returns null for any other target class.
 * Checked exceptions in the two handlers leave unchanged through rethrow.
 */
package com.netease.epay.sdk.pay.mmodel;

import android.text.TextUtils;
import android.util.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class MsonUtil {

   /**
    * Reads one array from the reader's current position and leaves the reader just past its
    * closing bracket. A given collection is filled in place and returned. With null, an
    * ArrayList is created, which keeps insertion order and duplicates, so [1,1,2] yields
    * three elements.
    */
   public static Collection handleArray(Collection collection, JsonReader reader) {
      try {
         Collection original = collection;
         reader.beginArray();
         Collection result;
         if (collection == null) {
            result = new ArrayList();
         } else {
            result = original;
         }

         while (reader.hasNext()) {
            switch (reader.peek()) {
            case BEGIN_ARRAY:
               result.add(handleArray(null, reader));
               break;
            case BEGIN_OBJECT:
               result.add(handleMap(null, reader));
               break;
            case NUMBER:
               // nextString returns the number's literal text, so "7" parses as Long 7, while
               // "7.5" or "1e3" fails Long.parseLong and becomes a Double; a literal that fits
               // neither is printed and left out.
               String number = reader.nextString();

               try {
                  result.add(Long.parseLong(number));
               } catch (NumberFormatException e) {
                  try {
                     result.add(Double.parseDouble(number));
                  } catch (NumberFormatException e1) {
                     e1.printStackTrace();
                  }
               }
               break;
            case STRING:
               result.add(reader.nextString());
               break;
            case BOOLEAN:
               result.add(Boolean.valueOf(reader.nextBoolean()));
               break;
            case NULL:
               // Null elements are added.
               result.add(null);
               break;
            default:
               // Skipping any token kind not listed keeps the reader aligned for the next element.
               reader.skipValue();
            }
         }

         reader.endArray();
         return result;
      } catch (Throwable throwable) {
         // rethrow lets IOException and other throwables propagate unchanged even though this
         // method declares none.
         throw rethrow(throwable);
      }
   }

   /**
    * Object counterpart of handleArray. It fills the given map or a new HashMap, which does not
    * keep key order, and a repeated name keeps its last value.
    */
   public static Map handleMap(Map map, JsonReader reader) {
      try {
         Map original = map;
         reader.beginObject();
         Map result;
         if (map == null) {
            result = new HashMap();
         } else {
            result = original;
         }

         while (reader.hasNext()) {
            // The name must be consumed before peek can report the kind of the value that follows
            // it.
            String name = reader.nextName();
            switch (reader.peek()) {
            case BEGIN_ARRAY:
               result.put(name, handleArray(null, reader));
               break;
            case BEGIN_OBJECT:
               result.put(name, handleMap(null, reader));
               break;
            case NUMBER:
               String number = reader.nextString();

               try {
                  result.put(name, Long.parseLong(number));
               } catch (NumberFormatException e) {
                  try {
                     result.put(name, Double.parseDouble(number));
                  } catch (NumberFormatException e1) {
                     e1.printStackTrace();
                  }
               }
               break;
            case STRING:
               result.put(name, reader.nextString());
               break;
            case BOOLEAN:
               result.put(name, Boolean.valueOf(reader.nextBoolean()));
               break;
            case NULL:
               result.put(name, null);
               break;
            default:
               reader.skipValue();
            }
         }

         reader.endObject();
         return result;
      } catch (Throwable throwable) {
         throw rethrow(throwable);
      }
   }

   public static final <T> T convert(String json, Class<T> type) {
      // The reader created here is always closed by the finally block, because closeReader is
      // true.
      return convert(new JsonReader(new StringReader(json)), type, Boolean.valueOf(true));
   }

   public static final <T> T convert(JsonReader reader, Class<T> type, Boolean closeReader) {
      try {
         // Only MsonEntity is supported; any other type returns null before anything is read.
         if (!TextUtils.equals(type.getName(), MsonEntity.class.getName())) {
            return null;
         }
         if (reader == null) {
            return null;
         }

         reader.beginObject();
         MsonEntity entity = new MsonEntity();
         while (reader.hasNext()) {
            String name = reader.nextName();
            byte index = -1;
            // The hashCode switch is a quick pre-check, and equals then confirms the name, since
            // different names can share a hash. Names that match neither leave index at -1, and
            // their values are skipped.
            switch (name.hashCode()) {
            case -1568716956:
               if (name.equals(decode(11, 22, 3397))) {
                  index = 0;
               }
               break;
            case 1970337779:
               if (name.equals(decode(0, 11, 433))) {
                  index = 1;
               }
            }

            if (index == 0) {
               // A value that is neither a string nor a number throws an IllegalStateException
               // here, which the IOException handler does not catch; the finally block still
               // closes the reader.
               entity.first = reader.nextString();
            } else if (index == 1) {
               entity.second = reader.nextString();
            } else {
               reader.skipValue();
            }
         }
         reader.endObject();
         return (T) entity;
      } catch (IOException e) {
         // A read error yields null rather than a partly filled entity.
         e.printStackTrace();
         return null;
      } finally {
         // The reader is closed only when asked, so a caller that passes its own reader with false
         // can keep using it.
         if (reader != null && closeReader) {
            try {
               reader.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      }
   }

   // Decodes a string from the XOR-encoded table.
   private static String decode(int start, int end, int key) {
      char[] chars = new char[end - start];

      for (int index = 0; index < end - start; ++index) {
         short value = encoded[start + index];
         chars[index] = (char) (key ^ value);
      }

      return new String(chars);
   }

   // Rethrows a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // T is erased, so the original throwable is rethrown as is. The declared RuntimeException
      // return type only lets callers write throw rethrow(t).
      throw (T) thrown;
   }

   private static short[] encoded = new short[]{451, 468, 469, 472, 451, 468, 466, 453, 484, 451, 477, 3381, 3364, 3388, 3350, 3366, 3373, 3360, 3368, 3364, 3340, 3361};
}
