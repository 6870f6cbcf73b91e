/*
 * A monitoring event of the SDK with free extra fields: ExpandBuilder fills the SDK's own fields
 * (SWBuilder) and adds each expand(key, value) to the event's extras.
 */
package com.netease.epay.sdk.datac;

import com.netease.epay.sdk.datac.soldier.Watch;

public class ExpandWatch extends Watch {

    protected ExpandWatch(Builder builder) {
        super(builder);
    }

    public static class ExpandBuilder extends SWBuilder {
        public ExpandBuilder expand(String key, Object value) {
            extra(key, String.valueOf(value));
            return this;
        }

        @Override
        public Watch build() {
            return new ExpandWatch(this);
        }
    }
}
