/*
 * The parsed answer of one anti-addiction request. code is the HTTP-like result code the server
 * sends (200 for success); the subclasses add the fields of each reply.
 */
package com.netease.mpay.aas.origin.request;

public class EventResult {
    public int code;
}
