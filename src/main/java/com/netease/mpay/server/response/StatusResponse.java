/* GEN */
package com.netease.mpay.server.response;

public class StatusResponse {
}
