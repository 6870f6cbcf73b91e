/*
 * A tip dialog like TitleMessageFragment with a picture on top, such as where a card shows its
 * security code.
 */
package com.netease.epay.sdk.base.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;

public class ImageMessageFragment extends TitleMessageFragment {

    @Override
    protected void addTop(LinearLayout root) {
        if (topImage != 0) {
            ImageView image = new ImageView(getContext());
            image.setImageResource(topImage);
            root.addView(image);
        }
    }

    public static class Builder extends TitleMessageFragment.Builder {
        public Builder() {
            super(new ImageMessageFragment());
        }

        @Override
        public Builder topImage(int resId) {
            fragment.topImage = resId;
            return this;
        }
    }
}
