/*
 * A status reply; BriefStatusResponse and DetailedStatusResponse are its two forms.
 */
package com.netease.mpay.server.response;

public class StatusResponse {
}
