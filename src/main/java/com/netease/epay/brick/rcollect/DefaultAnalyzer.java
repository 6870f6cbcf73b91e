/*
 * TODO
 */
package com.netease.epay.brick.rcollect;

public class DefaultAnalyzer {
}
