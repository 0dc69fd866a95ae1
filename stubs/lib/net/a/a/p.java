/*
 * Stand-in for an SDP library that no registry serves (kept under the obfuscated name the app
 * calls): thrown when a text is not a session description.
 */
package net.a.a;

public class p extends Exception {
	private static final long serialVersionUID = 1L;

	public p(String message) {
		super(message);
	}
}
