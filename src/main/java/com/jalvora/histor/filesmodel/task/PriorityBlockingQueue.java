package com.jalvora.histor.filesmodel.task;

import java.util.Comparator;

/**
 * The waiting tasks of an XExecutor, highest priority first; a plain Runnable counts as priority 0.
 */
public class PriorityBlockingQueue extends java.util.concurrent.PriorityBlockingQueue<Runnable> {

    public PriorityBlockingQueue() {
        super(11, new Comparator<Runnable>() {
            @Override
            public int compare(Runnable a, Runnable b) {
                int pa = a instanceof PriorityRunnable ? ((PriorityRunnable) a).priority : 0;
                int pb = b instanceof PriorityRunnable ? ((PriorityRunnable) b).priority : 0;
                if (pa != pb) {
                    return pb - pa;
                }
                long sa = a instanceof PriorityRunnable ? ((PriorityRunnable) a).serial : Long.MAX_VALUE;
                long sb = b instanceof PriorityRunnable ? ((PriorityRunnable) b).serial : Long.MAX_VALUE;
                return sa < sb ? -1 : (sa == sb ? 0 : 1);
            }
        });
    }
}
