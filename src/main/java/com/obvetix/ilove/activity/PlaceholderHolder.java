/*
 * Declares a class with no members, so it holds no state and has no behavior.
 */
package com.obvetix.ilove.activity;

class PlaceholderHolder {
//	empty
}
