/*
 * TODO
 */
package com.netease.godlikeshare;

public interface IGodLikeOpenApi {
}
