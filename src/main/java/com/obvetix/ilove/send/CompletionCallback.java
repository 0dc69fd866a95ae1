/*
 * Callback with one no-argument method, which Sender.sendMessage takes as a parameter.
 */
package com.obvetix.ilove.send;

public interface CompletionCallback {
    public void complete();
}
