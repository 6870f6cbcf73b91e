/*
 * TODO
 */
package com.netease.epay.brick.rcollect;

public interface IDisposer {
}
