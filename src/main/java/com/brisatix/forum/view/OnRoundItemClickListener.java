/*
 * Callback RoundView calls with the item pressed and released on.
 */
package com.brisatix.forum.view;

public interface OnRoundItemClickListener {
	void onRoundItemClick(RoundItem roundButton);
}
