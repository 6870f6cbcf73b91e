/*
 * Starts the two card screens with explicit intents, putting the scene type into the extras. For
 * the validation screen it also puts the needValidate flag. AddOrVerifyCardController.start()
 * chooses which of the two to call based on the scene type.
 */
package com.netease.epay.sdk.card;

import android.content.Context;
import android.content.Intent;

import com.netease.epay.sdk.card.ui.AddCardActivity;
import com.netease.epay.sdk.card.ui.ValidateCardActivity;

public class CardNavigator {

    protected static void openValidateCard(Context context, int type, boolean needValidate) {
        Intent intent = new Intent(context, ValidateCardActivity.class);
        intent.putExtra(decodeString(4, 8, 7883), type);
        intent.putExtra(decodeString(8, 21, 3904), needValidate);
        // Started from the context the caller passes in, with no extra intent flags.
        context.startActivity(intent);
    }

    protected static void openAddCard(Context context, int type) {
        Intent intent = new Intent(context, AddCardActivity.class);
        intent.putExtra(decodeString(0, 4, 1707), type);
        context.startActivity(intent);
    }

    private static short[] encodedStrings = new short[]{1759, 1746, 1755, 1742, 7871, 7858, 7867, 7854, 3881, 3891, 3859, 3885, 3891, 3862, 3877, 3890, 3881, 3878, 3881, 3877, 3876};

    /**
     * Rebuilds a string from entries i to i4 - 1, each XOR-ed with i5. For example, (8, 21, 3904)
     * gives a 13-char extra key.
     */
    private static String decodeString(int i, int i4, int i5) {
        int i2 = i4 - i;
        char[] charArray = new char[i2];
        for (int i3 = 0; i3 < i2; i3++) {
            charArray[i3] = (char) (encodedStrings[i + i3] ^ i5);
        }
        return new String(charArray);
    }
}
