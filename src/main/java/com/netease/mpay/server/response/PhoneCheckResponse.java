/*
 * A reply of the account server (PhoneCheckResponse): the fields that its request's parser fills
 * and the screens read.
 */
package com.netease.mpay.server.response;

public class PhoneCheckResponse {
}
