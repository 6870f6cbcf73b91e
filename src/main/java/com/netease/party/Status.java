/*
 * Outcome of a BindSocketRequest, sent to the engine as the ordinal.
 */
package com.netease.party;

public enum Status {
    BIND_SUCCESS,
    BIND_FAILED,
    REQUEST_TIMEOUT,
    PARAMETER_ERROR,
    WIFI_NOT_AVALIABLE,
    CELLULAR_NOT_AVALIABLE
}
