package com.jalvora.histor.filesmodel.task;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A task with a priority: higher runs first, equal ones in the order they were made.
 */
public class PriorityRunnable implements Runnable {
    private static final AtomicLong SEQUENCE = new AtomicLong();
    public final int priority;
    final long serial = SEQUENCE.getAndIncrement();
    private final Runnable runnable;

    public PriorityRunnable(int priority, Runnable runnable) {
        this.priority = priority;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.run();
    }
}
