/*
 * Callback that SideBar calls with the letter a touch moves onto.
 */
package com.brisatix.forum.view;

public interface OnLetterChangedListener {
	public void onLetterChanged(String letter);
}
