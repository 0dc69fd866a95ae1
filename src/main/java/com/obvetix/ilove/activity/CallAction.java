/*
 * Enumerates the two call actions, start and accept.
 */
package com.obvetix.ilove.activity;

enum CallAction {
	start,
	accept
}
