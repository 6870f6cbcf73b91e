/*
 * Keeps a raw push message string together with the IntTriplet and PushConfig parsed from two
 * nested objects inside it, and passes all three across processes as a Parcelable. Either the
 * three-argument constructor or parse builds an instance, and both replace the two parts with
 * fresh empty objects when parsing fails. Only the constructor stores the raw string and stamps
 * the caller's channel and tag onto the config. The Parcel constructor and writeToParcel must
 * agree on the order json, triplet, details.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PushPayload implements Parcelable {
  private IntTriplet triplet;
  private PushConfig details;
  private String json;

  public PushPayload() {

  }

  /**
   * Each nested object is unparcelled with its own class's loader, in the same order writeToParcel
   * uses.
   */
  protected PushPayload(Parcel in) {
    json = in.readString();
    triplet = in.readParcelable(IntTriplet.class.getClassLoader());
    details = in.readParcelable(PushConfig.class.getClassLoader());
  }

  /**
   * getJSONObject throws when either nested key is missing or not an object. The catch then
   * replaces both parts with empty defaults, discarding a triplet that had already parsed, and
   * skips setChannel and setTag. Null or empty json yields the same defaults without calling the
   * parser.
   */
  public PushPayload(String json, String channel, String biz) {
    this.json = json;
    if(!TextUtils.isEmpty(json)) {
      try {
        JSONObject jsonObject = new JSONObject(json);
        this.triplet = IntTriplet.fromJson(jsonObject.getJSONObject(decodeString(0,3, 5228)));
        this.details = PushConfig.fromJson(jsonObject.getJSONObject(decodeString(3,10, 795)));
        // Channel and tag come from the caller rather than the payload, so they are applied only
        // after both nested objects parsed.
        this.details.setChannel(channel);
        this.details.setTag(biz);
      } catch (JSONException exception) {
        this.triplet = new IntTriplet();
        this.details = new PushConfig();
        DebugLogger.e(decodeString(38,52, 4021), decodeString(10,38, 1061) + exception.getMessage());
      }
    } else {
      this.triplet = new IntTriplet();
      this.details =  new PushConfig();
    }
  }

	/**
	 * Unlike the constructor, this leaves json null and sets no channel or tag. It catches any
	 * Exception, so a failure at either nested key resets both parts, even a triplet already set.
	 */
	public static PushPayload parse(String body) {
		PushPayload payload = new PushPayload();
		try {
			JSONObject jsonObject = new JSONObject(body);
			payload.setTriplet(IntTriplet.fromJson(jsonObject.getJSONObject(decodeString(52,55, 9181))));
			payload.setDetails(PushConfig.fromJson(jsonObject.getJSONObject(decodeString(55,62, 3728))));
		} catch (Exception e) {
			DebugLogger.e(decodeString(90,104, 327), decodeString(62,90, 196) + e.getMessage());
			payload.setDetails(new PushConfig());
			payload.setTriplet(new IntTriplet());
		}
		return payload;
	}

  public IntTriplet getTriplet() {
    return triplet;
  }

  public void setTriplet(IntTriplet triplet) {
    this.triplet = triplet;
  }

  public void setDetails(PushConfig details) {
    this.details = details;
  }

  public PushConfig getDetails() {
    return details;
  }

  public static final Creator<PushPayload> CREATOR = new Creator<PushPayload>() {
    @Override
    public PushPayload createFromParcel(Parcel in) {
      return new PushPayload(in);
    }

    @Override
    public PushPayload[] newArray(int size) {
      return new PushPayload[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String toString() {
    // Embeds the raw json in quotes, followed by the nested objects' own toString text.
    return decodeString(104,135, 22295) + json + '\'' + decodeString(135,145, 23553) + triplet + decodeString(145,155, 17307) + details + '}';
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(json);
    dest.writeParcelable(triplet, flags);
    dest.writeParcelable(details, flags);
  }

  /**
   * The constructor and parse decode their nested keys from different slices (0–10 and 52–62)
   * though each pair feeds the same fromJson calls, so a key change must be made in both places.
   */
  private static short[] encoded = {
    5135, 5144, 5120, 872, 879, 890, 879, 882, 888, 872, 1109, 1092, 1111, 1110, 1088, 1029,
    1094, 1098, 1099, 1105, 1111, 1098, 1097, 1029, 1096, 1088, 1110, 1110, 1092, 1090, 1088, 1029, 1088, 1111,
    1111, 1098, 1111, 1029, 4086, 4058, 4059, 4033, 4039, 4058, 4057, 4088, 4048, 4038, 4038, 4052, 4050, 4048,
    9150, 9129, 9137, 3811, 3812, 3825, 3812, 3833, 3827, 3811, 180, 165, 182, 183, 161, 228, 167, 171, 170,
    176, 182, 171, 168, 228, 169, 161, 183, 183, 165, 163, 161, 228, 161, 182, 182, 171, 182, 228, 260, 296,
    297, 307, 309, 296, 299, 266, 290, 308, 308, 294, 288, 290, 22356, 22392, 22393, 22371, 22373, 22392, 22395,
    22362, 22386, 22372, 22372, 22390, 22384, 22386, 22380, 22388, 22392, 22393, 22371, 22373, 22392, 22395,
    22362, 22386, 22372, 22372, 22390, 22384, 22386, 22314, 22320, 23597, 23585, 23650, 23662, 23663, 23669,
    23667, 23662, 23661, 23612, 17335, 17339, 17384, 17391, 17402, 17391, 17394, 17400, 17384, 17318 };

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
