/*
 * Sends four string parameters and reads two integers from the reply into a PairValueResult. Keys
 * come from decode over encodedChars. buildParams supplies the outgoing values, and parseJson is
 * the base-class hook that forwards to parseResponse. Both reply integers are read with the
 * default-returning accessor, so parsing never declares a JSONException.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.server.response.PairValueResult;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

import org.json.JSONObject;

    public class PairRequest extends ServerRequest {
        /**
         * These fields are set once in the constructor and sent unchanged by buildParams.
         */
        String firstValue;
        String secondValue;
        String thirdValue;
        String fourthValue;
        /**
         * The slices are contiguous: 0-26, 26-39, 39-50, 50-59, 59-66, 66-71, 71-81.
         */
        private static short[] encodedChars = new short[] {6497, 6447, 6462, 6439, 6497, 6463, 6460, 6445, 6433, 6442, 6443, 6497, 6445, 6433, 6432, 6458, 6460, 6447, 6445, 6458, 6497, 6463, 6459, 6443, 6460, 6455, 3538, 3537, 3520, 3532, 3527, 3526, 3580, 3536, 3543, 3522, 3543, 3542, 3536, 7169, 7195, 7189, 7196, 7213, 7169, 7174, 7187, 7174, 7175, 7169, 3967, 3966, 3949, 3954, 3960, 3966, 3908, 3954, 3967, 5385, 5391, 5401, 5390, 5411, 5397, 5400, 3523, 3544, 3548, 3538, 3545, 4182, 4181, 4164, 4168, 4163, 4162, 4216, 4178, 4174, 4163};

        // Decodes the obfuscated string stored in encodedChars[start, end) using the given key.
        private static String decode(int start, int end, int key) {
            char chars[] = new char[end - start];
            for (int l = 0; l < end - start; l++) {
                chars[l] = (char) (encodedChars[start + l] ^ key);
            }

            return new String(chars);
        }

        public PairRequest(String firstValue, String secondValue, String thirdValue, String fourthValue) {
            // The constructor passes 0 and the decoded 26-character string to ServerRequest.
            super(0, decode(0, 26, 6478));
            this.firstValue = firstValue;
            this.secondValue = secondValue;
            this.thirdValue = thirdValue;
            this.fourthValue = fourthValue;
        }

        protected PairValueResult parseResponse(Context context, JSONObject json) {
            // optIntDefault is used for both values, so a missing field produces the helper's
            // default instead of failing the parse.
            int first = optIntDefault(json, decode(26, 39, 3491));
            int second = optIntDefault(json, decode(39, 50, 7282));
            // The constructor arguments are in read order, first then second, and swapping them
            // would swap the result's meaning.
            return new PairValueResult(first, second);
        }

        @Override
        public ArrayList<ListItem> buildParams(Context context) {

            ArrayList<ListItem> arrayList = new ArrayList<ListItem>();
            String s;
            s = firstValue;
            // The four keys are added in the order of the constructor arguments.
            arrayList.add(new RequestKey(decode(50, 59, 3867), s));
            s = secondValue;
            arrayList.add(new RequestKey(decode(59, 66, 5500), s));
            s = thirdValue;
            arrayList.add(new RequestKey(decode(66, 71, 3511), s));
            s = fourthValue;
            arrayList.add(new RequestKey(decode(71, 81, 4135), s));
            return arrayList;
        }

        @Override
        protected Object parseJson(Context context, JSONObject jso) {
            // This is the base-class hook, and it only forwards to parseResponse.
            return parseResponse(context, jso);
        }
    }
