/*
 * TODO
 */
package com.netease.epay.brick.rcollect.anr;

public class AnrHandler {
}
