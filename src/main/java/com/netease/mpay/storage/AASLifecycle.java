/*
 * What the picture cache saves a model into: the Bitmap that ProviderCache hides the model's
 * bytes in before handing it to the MediaStore. A save without one keeps the model's existing
 * picture.
 */
package com.netease.mpay.storage;

import android.graphics.Bitmap;

public class AASLifecycle {
    public Bitmap bitmap;

    public AASLifecycle(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
