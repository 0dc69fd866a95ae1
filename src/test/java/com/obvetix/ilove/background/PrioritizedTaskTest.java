package com.obvetix.ilove.background;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.PriorityBlockingQueue;

import org.junit.Test;

/**
 * MessageManager's command queue order.
 */
public class PrioritizedTaskTest {

    private static PrioritizedTask task(String tag, boolean highPriority) {
        PrioritizedTask task = new PrioritizedTask();
        task.tag = tag;
        task.highPriority = highPriority;
        return task;
    }

    @Test
    public void highPriorityFirstThenInQueueOrder() throws Exception {
        PriorityBlockingQueue<PrioritizedTask> queue = new PriorityBlockingQueue<>();
        queue.put(task("low1", false));
        queue.put(task("high1", true));
        queue.put(task("low2", false));
        queue.put(task("high2", true));
        queue.put(task("low3", false));

        StringBuilder order = new StringBuilder();
        while (!queue.isEmpty()) {
            order.append(queue.take().tag).append(' ');
        }
        assertEquals("high1 high2 low1 low2 low3 ", order.toString());
    }
}
