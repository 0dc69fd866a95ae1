package com.obvetix.ilove.background;

/**
 * Who started an interaction: the peer (in) or this side (out).
 */
public enum Direction {
	in, out
}
