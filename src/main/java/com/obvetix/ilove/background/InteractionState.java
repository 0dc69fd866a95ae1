/*
 * Stages of an interaction; InteractionThread moves it through auth, wait and transfer in that
 * order.
 */
package com.obvetix.ilove.background;

public enum InteractionState {
    stoped,
    decide,
    address,
    auth,
    wait,
    transfer,
}
