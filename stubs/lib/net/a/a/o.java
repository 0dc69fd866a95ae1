/*
 * Stand-in for an SDP library that no registry serves (kept under the obfuscated name the app
 * calls): the factory that parses SDP text. Each line must be "<letter>=<value>", the first "v=".
 */
package net.a.a;

public class o {

	public static q a(String text) throws p {
		if (text == null) {
			throw new p("no description");
		}
		q sdp = new q();
		for (String line : text.split("\r?\n")) {
			if (line.length() == 0) {
				continue;
			}
			if (line.length() < 2 || line.charAt(1) != '=' || !Character.isLetter(line.charAt(0))) {
				throw new p("bad line: " + line);
			}
			if (sdp.getLines().isEmpty() && !line.startsWith("v=")) {
				throw new p("no version line");
			}
			sdp.add(line);
		}
		if (sdp.getLines().isEmpty()) {
			throw new p("empty description");
		}
		return sdp;
	}
}
