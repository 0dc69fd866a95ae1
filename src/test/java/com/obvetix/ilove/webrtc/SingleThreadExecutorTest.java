package com.obvetix.ilove.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SingleThreadExecutorTest {

    static class Step implements Runnable {
        final List<String> log;
        final String name;
        final CountDownLatch done;

        Step(List<String> log, String name, CountDownLatch done) {
            this.log = log;
            this.name = name;
            this.done = done;
        }

        @Override
        public void run() {
            log.add(name + "@" + Thread.currentThread().getName());
            done.countDown();
        }
    }

    @Test
    public void runsInOrderOnItsThreadAndDelaysScheduledTasks() throws Exception {
        List<String> log = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(3);
        SingleThreadExecutor executor = new SingleThreadExecutor("MessageSendExecutor");
        executor.start();
        long start = System.nanoTime();
        executor.schedule(new Step(log, "late", done), 300);
        executor.execute(new Step(log, "first", done));
        executor.execute(new Step(log, "second", done));
        assertTrue(done.await(5, TimeUnit.SECONDS));
        long elapsedMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        executor.shutdown();

        assertEquals("[first@MessageSendExecutor, second@MessageSendExecutor, late@MessageSendExecutor]",
                log.toString());
        assertTrue(elapsedMs >= 300);
    }
}
