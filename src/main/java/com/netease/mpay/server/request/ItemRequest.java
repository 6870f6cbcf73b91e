/*
 * Sends three strings and an integer as keyed parameters. The class is typed as ServerRequest<Void>
 * and defines no reply parsing of its own. Keys and the request string come from decode over
 * encodedChars, and buildParams is the only member the base class needs from it here.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

    public class ItemRequest extends ServerRequest<Void> {
        /**
         * These fields are set once in the constructor and read only by buildParams.
         */
        String firstValue;
        String secondValue;
        String thirdValue;
        int count;
        /**
         * The slices are contiguous: 0-22, 22-31, 31-38, 38-43, 43-52.
         */
        private static short[] encodedChars = new short[] {6667, 6725, 6740, 6733, 6667, 6727, 6731, 6730, 6736, 6742, 6725, 6727, 6736, 6667, 6740, 6742, 6733, 6731, 6742, 6733, 6736, 6749, 1690, 1691, 1672, 1687, 1693, 1691, 1697, 1687, 1690, 8537, 8543, 8521, 8542, 8563, 8517, 8520, 9125, 9150, 9146, 9140, 9151, 7204, 7230, 7216, 7225, 7176, 7203, 7214, 7207, 7218};

        // Decodes the obfuscated string stored in encodedChars[start, end) using the given key.
        private static String decode(int start, int end, int key) {
            char chars[] = new char[end - start];
            for (int l = 0; l < end - start; l++) {
                chars[l] = (char) (encodedChars[start + l] ^ key);
            }

            return new String(chars);
        }

        public ItemRequest(String firstValue, String secondValue, String thirdValue, int count) {
            // The constructor passes 1 and the decoded 22-character string to ServerRequest.
            super(1, decode(0, 22, 6692));
            this.firstValue = firstValue;
            this.secondValue = secondValue;
            this.thirdValue = thirdValue;
            this.count = count;
        }

        @Override
        public ArrayList<ListItem> buildParams(Context context) {
            ArrayList<ListItem> arrayList = new ArrayList<ListItem>();
            String s;
            s = firstValue;
            // The keys are added in the order of the constructor arguments.
            arrayList.add(new RequestKey(decode(22, 31, 1790), s));
            s = secondValue;
            arrayList.add(new RequestKey(decode(31, 38, 8492), s));
            s = thirdValue;
            arrayList.add(new RequestKey(decode(38, 43, 9169), s));
            // The count is sent as decimal text, so 5 becomes "5".
            s = String.valueOf(count);
            arrayList.add(new RequestKey(decode(43, 52, 7255), s));
            return arrayList;
        }
    }
