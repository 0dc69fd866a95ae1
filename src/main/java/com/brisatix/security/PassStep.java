/*
 * Stages of LockActivity: check the stored pattern, enter a new one, repeat it.
 */
package com.brisatix.security;

enum PassStep {
	OldPass, NewPass, TwicePass
}
