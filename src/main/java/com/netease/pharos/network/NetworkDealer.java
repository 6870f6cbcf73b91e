/*
 * TODO
 */
package com.netease.pharos.network;

public interface NetworkDealer {
}
