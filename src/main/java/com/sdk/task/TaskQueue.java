/*
 * Work queue of the SDK's ThreadPool: unbounded, first in first out.
 */
package com.sdk.task;

import java.util.concurrent.LinkedBlockingQueue;

public class TaskQueue<E> extends LinkedBlockingQueue<E> {
}
