/*
 * Hears each data point that is sent at once (not batched), as the host app asked.
 */
package com.netease.epay.sdk.datac;

import com.netease.epay.sdk.base.datacoll.DataPoint;

public interface DCListener {
    void dc(DataPoint dataPoint);
}
