/*
 * Carries four strings describing one event and turns them into a parameter string for a request.
 * Instances normally come from Builder, whose values are normalized by the Builder constructor.
 * toJsonString puts the four values under keys decoded from the class's table into a RequestParams
 * and returns that object's text.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.text.TextUtils;

import com.meizu.cloud.pushsdk.network.request.RequestParams;

public class EventData {
    private String name;
    private String value;
    private String category;
    private String source;

    public static Builder newBuilder() {
        return new Builder();
    }

    /** The same as newBuilder. */
    public static Builder builder() {
        return newBuilder();
    }

    /**
     * Each setter returns the same builder for chaining. Nothing is required, since build accepts
     * fields left unset.
     */
    public static class Builder {
        private String name;
        private String value;
        private String category;
        private String source;
        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setValue(String value) {
            this.value = value;
            return this;
        }

        public Builder setCategory(String category) {
            this.category = category;
            return this;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        // A message's event: the task id is its name, the seq id its value, the push time its
        // category and the device id its source.

        public Builder setTaskId(String taskId) {
            return setName(taskId);
        }

        public Builder setSeqId(String seqId) {
            return setValue(seqId);
        }

        public Builder setPushTimestamp(String pushTimestamp) {
            return setCategory(pushTimestamp);
        }

        public Builder setDeviceId(String deviceId) {
            return setSource(deviceId);
        }

        public EventData build() {
            return new EventData(this);
        }
    }

    public EventData() {

    }

    /**
     * Null or empty builder values become empty strings, so an instance built this way never holds
     * null, while the no-arg constructor leaves all four null. Builder fields are read once here,
     * so later setter calls on the builder do not change an instance already built.
     */
    public EventData(Builder builder) {
        this.name = !TextUtils.isEmpty(builder.name) ? builder.name : "";
        this.value = !TextUtils.isEmpty(builder.value)? builder.value : "";
        this.category = !TextUtils.isEmpty(builder.category)? builder.category : "";
        this.source = !TextUtils.isEmpty(builder.source)? builder.source : "";
    }

	/**
	 * A new RequestParams is filled on each call in the order name, value, category, source, so
	 * the text reflects the fields at call time. With the no-arg constructor all four values
	 * passed are null.
	 */
	/** The same as toJsonString. */
	public String serialize() {
		return toJsonString();
	}

	public String toJsonString() {
		RequestParams requestParams = new RequestParams();
		String name = this.name;
		requestParams.put(decodeString(0,7, 1385), name);
		String value = this.value;
		requestParams.put(decodeString(7,13, 7324), value);
		String category = this.category;
		requestParams.put(decodeString(13,27, 9394), category);
		String source = this.source;
		requestParams.put(decodeString(27,36, 1821), source);
		return requestParams.toString();
	}

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getCategory() {
        return category;
    }

    public String getSource() {
        return source;
    }

  /**
   * The four key slices (0–7, 7–13, 13–27, 27–36) are contiguous and use all 36 entries.
   */
  private static short[] encoded = {
    1309, 1288, 1306, 1282, 1334, 1280, 1293, 7407, 7417, 7405, 7363, 7413, 7416, 9410,
    9415, 9409, 9434, 9453, 9414, 9435, 9439, 9431, 9409, 9414, 9427, 9439, 9410, 1913, 1912, 1899, 1908, 1918,
    1912, 1858, 1908, 1913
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
