/*
 * Stand-in for SmackAndroid, which only Smack's Android build has (no registry serves it). The served
 * Smack 4.0.7 jars do the XMPP work on this JVM and need no Android set-up, so init only hands back
 * the one instance.
 */
package org.jivesoftware.smack;

import android.content.Context;

public class SmackAndroid {

	private static SmackAndroid instance;

	private SmackAndroid() {
	}

	public static synchronized SmackAndroid init(Context context) {
		if (instance == null) {
			instance = new SmackAndroid();
		}
		return instance;
	}
}
