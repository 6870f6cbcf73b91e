/*
 * TODO
 */
package com.netease.epay.brick.picpick.task;

public class TaskExecutor2 {
}
