/*
 * TODO
 */
package com.netease.epay.brick.picpick.loader;

public class TaskExecutor2 {
}
