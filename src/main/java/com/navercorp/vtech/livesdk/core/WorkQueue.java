package com.navercorp.vtech.livesdk.core;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The queue of tasks of type T waiting for a fixed executor's threads.
 */
public class WorkQueue<T> extends LinkedBlockingQueue<Runnable> {
}
