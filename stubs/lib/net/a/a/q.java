/*
 * Stand-in for an SDP library that no registry serves (kept under the obfuscated name the app
 * calls): a parsed session description, its lines in order; toString gives the SDP text back.
 */
package net.a.a;

import java.util.ArrayList;
import java.util.List;

public class q {
	private final List<String> lines = new ArrayList<String>();

	void add(String line) {
		lines.add(line);
	}

	public List<String> getLines() {
		return lines;
	}

	@Override
	public String toString() {
		StringBuilder sdp = new StringBuilder();
		for (String line : lines) {
			sdp.append(line).append("\r\n");
		}
		return sdp.toString();
	}
}
