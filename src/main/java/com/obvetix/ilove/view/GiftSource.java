package com.obvetix.ilove.view;

/**
 * Names whose gifts a GiftsView shows, for the title of the full gift list.
 */
public interface GiftSource {
	String getSourceId();
}
