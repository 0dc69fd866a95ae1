/*
 * Callback for text values, binary data and a closed notification.
 */
package com.obvetix.ilove.background;

interface DataCallback{
	public void onText(String value);
	public void onBinary(byte[] data);
	public void onClosed();
}
