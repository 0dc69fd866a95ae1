/*
 * States of the funbar check: another item checked, or the funbar checked once, twice or more.
 */
package com.obvetix.ilove.chat;

enum FunbarCheckState {
    OtherChecked, FunbarChecked, FunbarCheckedOnce,
    FunbarCheckedTwice, FunbarCheckedMore
}
