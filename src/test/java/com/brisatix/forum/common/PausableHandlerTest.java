package com.brisatix.forum.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PausableHandlerTest {

    static class RunnablesOnly extends PausableHandler {
        final List<String> log = new ArrayList<String>();

        @Override
        protected boolean shouldQueue(Message msg) {
            return msg.getCallback() != null;
        }

        @Override
        public void handleMessage(Message msg) {
            log.add("message " + msg.what);
        }
    }

    static class Add implements Runnable {
        final List<String> log;
        final String text;

        Add(List<String> log, String text) {
            this.log = log;
            this.text = text;
        }

        @Override
        public void run() {
            log.add(text);
        }
    }

    @Test
    public void pausedHandlerHoldsQueuedWorkUntilResumeAndPassesTheRest() {
        RunnablesOnly handler = new RunnablesOnly();
        handler.pause();
        handler.post(new Add(handler.log, "first"));
        handler.post(new Add(handler.log, "second"));
        handler.sendEmptyMessage(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[message 5]", handler.log.toString());

        handler.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[message 5, first, second]", handler.log.toString());
    }
}
