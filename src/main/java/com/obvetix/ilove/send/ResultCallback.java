/*
 * Callback that receives a single Contact2 value through onResult.
 */
package com.obvetix.ilove.send;

import com.obvetix.ilove.model.Contact2;

public interface ResultCallback {
    public void onResult(Contact2 contact2);
}
