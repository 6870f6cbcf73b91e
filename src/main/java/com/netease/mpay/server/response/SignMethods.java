/*
 * A reply of the account server (SignMethods): the fields that its request's parser fills
 * and the screens read.
 */
package com.netease.mpay.server.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.mpay.server.ServerConfig;

import java.util.ArrayList;

public class SignMethods {

    // One way of signing a payment, in the server's order of the fields; the intents carry it
    // as a Parcelable.
    public static class SignMethod implements Parcelable {
        public final int id;
        public final String name;
        public final int level;
        public final String title;
        public final String description;
        public final String iconUrl;
        public final boolean preferred;
        public final ServerConfig.SignMethodType type;
        public final String extra;

        public SignMethod(int id, String name, int level, String title, String description,
                          String iconUrl, boolean preferred, ServerConfig.SignMethodType type, String extra) {
            this.id = id;
            this.name = name;
            this.level = level;
            this.title = title;
            this.description = description;
            this.iconUrl = iconUrl;
            this.preferred = preferred;
            this.type = type;
            this.extra = extra;
        }

        public static final Creator<SignMethod> CREATOR = new Creator<SignMethod>() {
            @Override
            public SignMethod createFromParcel(Parcel in) {
                return new SignMethod(in.readInt(), in.readString(), in.readInt(), in.readString(), in.readString(),
                        in.readString(), in.readInt() != 0, ServerConfig.SignMethodType.valueOf(in.readString()), in.readString());
            }

            @Override
            public SignMethod[] newArray(int size) {
                return new SignMethod[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeInt(level);
            dest.writeString(title);
            dest.writeString(description);
            dest.writeString(iconUrl);
            dest.writeInt(preferred ? 1 : 0);
            dest.writeString((type == null ? ServerConfig.SignMethodType.UNSUPPORTED : type).name());
            dest.writeString(extra);
        }
    }

    public ArrayList<SignMethod> methods = new ArrayList<SignMethod>();
}
