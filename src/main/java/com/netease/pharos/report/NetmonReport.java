/*
 * TODO
 */
package com.netease.pharos.report;

public class NetmonReport {
}
