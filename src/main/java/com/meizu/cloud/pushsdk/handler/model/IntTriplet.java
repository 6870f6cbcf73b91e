/*
 * Holds three integers read from a JSON object and carries them between Android components as a
 * Parcelable. fromJson fills a fresh instance key by key, while the Parcel constructor and
 * writeToParcel move the same three fields in one fixed order. Every JSON key and log text is
 * rebuilt on demand from the class's own table through decodeString.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class IntTriplet implements Parcelable {

  private int type;
  private int level;
  private int count;

  public IntTriplet() {
  }

  /**
   * Reads type, level and count in exactly the order writeToParcel writes them, so changing one
   * order without the other silently swaps values.
   */
  protected IntTriplet(Parcel in) {
    type = in.readInt();
    level = in.readInt();
    count = in.readInt();
  }

  public static final Creator<IntTriplet> CREATOR = new Creator<IntTriplet>() {
    @Override
    public IntTriplet createFromParcel(Parcel in) {
      return new IntTriplet(in);
    }

    @Override
    public IntTriplet[] newArray(int size) {
      return new IntTriplet[size];
    }
  };

  /**
   * Never returns null. A null argument only logs and yields an all-zero instance, and absent or
   * JSON-null keys leave their field at 0. A JSONException from getInt keeps the fields already
   * set, since type, level and count are read in that order: a valid type with a
   * non-object-convertible level gives type set and level and count 0.
   */
  public static IntTriplet fromJson(JSONObject jsonObject) {
    // Keys are decoded again on every call. Each decodeString call returns endIndex minus
    // beginIndex characters, so these keys are 8, 6 and 8 long.
    final String COUNT_KEY = decodeString(0,8, 5502);
    final String LEVEL_KEY = decodeString(8,14, 896);
    final String TYPE_KEY = decodeString(14,22, 7053);
    IntTriplet intTriplet = new IntTriplet();
    try {
      if(jsonObject != null) {
        if (!jsonObject.isNull(TYPE_KEY)) {
          intTriplet.setType(jsonObject.getInt(TYPE_KEY));
        }
        if (!jsonObject.isNull(LEVEL_KEY)) {
          intTriplet.setLevel(jsonObject.getInt(LEVEL_KEY));
        }
        if (!jsonObject.isNull(COUNT_KEY)) {
          intTriplet.setCount(jsonObject.getInt(COUNT_KEY));
        }
      } else {
        // Both failure paths share one log tag slice. Only the exception path appends the
        // JSONException message.
        DebugLogger.e(decodeString(22,25, 6512), decodeString(54,83, 6781));
      }
    } catch (JSONException exception) {
      DebugLogger.e(decodeString(22,25, 6512), decodeString(25,54, 2101) + exception.getMessage());
    }
    return intTriplet;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setLevel(int level) {
    this.level = level;
  }

  public void setCount(int count) {
    this.count = count;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String toString() {
    return decodeString(83,100, 19856) + type + decodeString(100,109, 22267) + level + decodeString(109,120, 20531) + count + '}';
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(type);
    dest.writeInt(level);
    dest.writeInt(count);
  }

  /**
   * The slices read by this class run contiguously from 0 to 120, each with its own key, so a
   * changed bound shifts every later string.
   */
  private static short[] encoded = {
    5405, 5407, 5405, 5398, 5403, 5424, 5387, 5395, 995, 993, 995, 1000, 997, 996, 7165,
    7160, 7166, 7141, 7129, 7156, 7165, 7144, 6419, 6404, 6428, 2069, 2117, 2132, 2119, 2118, 2128, 2069, 2134,
    2138, 2139, 2113, 2119, 2138, 2137, 2069, 2136, 2128, 2118, 2118, 2132, 2130, 2128, 2069, 2128, 2119, 2119,
    2138, 2119, 2069, 6675, 6674, 6749, 6686, 6674, 6675, 6665, 6671, 6674, 6673, 6749, 6672, 6680, 6670, 6670,
    6684, 6682, 6680, 6749, 6686, 6684, 6675, 6749, 6669, 6684, 6671, 6670, 6680, 6749, 19923, 19967, 19966,
    19940, 19938, 19967, 19964, 19947, 19936, 19941, 19939, 19960, 19908, 19945, 19936, 19957, 19885, 22231,
    22235, 22168, 22170, 22168, 22163, 22174, 22175, 22214, 20511, 20499, 20560, 20562, 20560, 20571, 20566,
    20605, 20550, 20574, 20494 };

  // Decodes a slice of the encoded table by XOR-ing each entry with the key.
  private static String decodeString(int beginIndex, int endIndex, int key) {
    char[] origin = new char[endIndex - beginIndex];
    for (int i = 0; i < endIndex - beginIndex; i++) {
      char encodedChar = (char) encoded[beginIndex + i];
      char originChar = (char) (encodedChar ^ key);
      origin[i] = originChar;
    }
    return new String(origin);
  }
}
