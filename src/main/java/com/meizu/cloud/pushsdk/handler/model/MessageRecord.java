/*
 * Pairs a MessageV3 with a label, a progress value and a status so the group can be passed between
 * Android components as a Parcelable. The public constructor sets only the message, so label stays
 * null and progress and status stay 0 until their setters run. The Parcel constructor and
 * writeToParcel must keep the same four-field order.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.pushsdk.handler.MessageV3;

public class MessageRecord implements Parcelable {
  private MessageV3 message;
  private String label;
  private int progress;
  private int status;

  /**
   * Reads message, label, progress and status in writeToParcel's order. The message uses
   * MessageV3's class loader, and a null message written by writeParcelable comes back as null.
   */
  protected MessageRecord(Parcel in) {
    message = in.readParcelable(MessageV3.class.getClassLoader());
    label = in.readString();
    progress = in.readInt();
    status = in.readInt();
  }

  /**
   * Stores the given reference without copying it, so getMessage returns the same object the
   * caller passed, including null.
   */
  public MessageRecord(MessageV3 message) {
    this.message = message;
  }

  public static final Creator<MessageRecord> CREATOR = new Creator<MessageRecord>() {
    @Override
    public MessageRecord createFromParcel(Parcel in) {
      return new MessageRecord(in);
    }

    @Override
    public MessageRecord[] newArray(int size) {
      return new MessageRecord[size];
    }
  };

  public MessageV3 getMessage() {
    return message;
  }

  public void setProgress(int progress) {
    this.progress = progress;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public int getProgress() {
    return progress;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public int getStatus() {
    return status;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String toString() {
    // Label, progress and status are each followed by a quote character, message is not, and a
    // closing brace ends the text.
    return decodeString(0,28, 22775) + message +
        decodeString(28,47, 21592) + label + '\'' +
        decodeString(47,65, 22274) + progress + '\'' +
        decodeString(65,74, 19744) + status + '\'' +
        '}';
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(message, flags);
    dest.writeString(label);
    dest.writeInt(progress);
    dest.writeInt(status);
  }

  /**
   * The four slices toString decodes (0–28, 28–47, 47–65, 65–74) are contiguous and use all 74
   * entries.
   */
  private static short[] encoded = {
    22713, 22680, 22659, 22686, 22673, 22686, 22676, 22678, 22659, 22686, 22680, 22681,
    22692, 22659, 22678, 22659, 22674, 22668, 22682, 22674, 22660, 22660, 22678, 22672, 22674, 22689, 22724,
    22730, 21620, 21624, 21558, 21559, 21548, 21553, 21566, 21553, 21563, 21561, 21548, 21553, 21559, 21558,
    21512, 21555, 21567, 21605, 21631, 22318, 22306, 22380, 22381, 22390, 22379, 22372, 22379, 22369, 22371,
    22390, 22379, 22381, 22380, 22347, 22374, 22335, 22309, 19724, 19712, 19795, 19796, 19777, 19796, 19781,
    19741, 19719
  };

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
