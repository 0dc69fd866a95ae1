package com.obvetix.server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The user store that the stand-in servers share (see README "Servers"): the accounts and vCards
 * that the chat server stand-in (Prosody) keeps in its data directory. The HTTP stand-in checks
 * logins and reads nicknames and sexes here, so an account registered in the app exists for both.
 */
public class UserStore {
	private static final Pattern PASSWORD = Pattern.compile("\\[\"password\"\\] = \"((?:[^\"\\\\]|\\\\.)*)\";");

	final File dataDir;
	final String domain;

	public UserStore(File dataDir, String domain) {
		this.dataDir = dataDir;
		this.domain = domain;
	}

	/** True when the bare JID is an account of this domain and the password is its own. */
	public boolean checkPassword(String bareJid, String password) {
		String stored = read("accounts", localPart(bareJid), PASSWORD);
		return stored != null && stored.equals(password);
	}

	/** The account's password, with which the HTTP stand-in sends a gift as its giver. */
	String password(String bareJid) {
		return read("accounts", localPart(bareJid), PASSWORD);
	}

	public boolean exists(String bareJid) {
		String user = localPart(bareJid);
		return user != null && file("accounts", user).isFile();
	}

	/** A top-level field of the user's vCard, such as NICKNAME or SEX; null when it has none. */
	public String vcardField(String bareJid, String field) {
		Pattern pattern = Pattern.compile("\\{\\s*\"((?:[^\"\\\\]|\\\\.)*)\";\\s*\\[\"name\"\\] = \"" + field + "\";");
		return read("vcard", localPart(bareJid), pattern);
	}

	/** The local part of a JID of this domain, or null. */
	String localPart(String jid) {
		int at = jid == null ? -1 : jid.indexOf('@');
		if (at <= 0 || !jid.substring(at + 1).split("/")[0].equals(domain)) {
			return null;
		}
		return jid.substring(0, at);
	}

	private String read(String store, String user, Pattern pattern) {
		if (user == null) {
			return null;
		}
		try {
			File f = file(store, user);
			if (!f.isFile()) {
				return null;
			}
			Matcher m = pattern.matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
			return m.find() ? unescape(m.group(1)) : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** Prosody's file name: each character but letters and digits as %xx. */
	private File file(String store, String user) {
		return new File(new File(new File(dataDir, encode(domain.toLowerCase())), store), encode(user.toLowerCase()) + ".dat");
	}

	private static String encode(String s) {
		StringBuilder sb = new StringBuilder();
		for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
			if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')) {
				sb.append((char) b);
			} else {
				sb.append(String.format("%%%02x", b & 0xff));
			}
		}
		return sb.toString();
	}

	/** Lua's quoting of the stored strings: backslash escapes and \ddd byte codes. */
	private static String unescape(String s) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < bytes.length; i++) {
			if (bytes[i] != '\\' || i + 1 == bytes.length) {
				out.write(bytes[i]);
				continue;
			}
			char c = (char) bytes[++i];
			if (Character.isDigit(c)) {
				int n = 0, k = 0;
				while (k < 3 && i < bytes.length && Character.isDigit((char) bytes[i])) {
					n = n * 10 + (bytes[i++] - '0');
					k++;
				}
				i--;
				out.write(n);
			} else {
				out.write(c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
