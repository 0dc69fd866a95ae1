package com.brisatix.forum.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Checks a downloaded file against the checksum the update server sends: the MD5 of the file's
 * bytes as 32 hex digits, in either case.
 */
public class FileVerifier {

	/**
	 * False when the checksum is null, the file can't be read or the digests differ.
	 */
	public static boolean verifyChecksum(String refChecksum, File file) {
		if (refChecksum == null) {
			return false;
		}
		String checksum = md5Hex(file);
		return checksum != null && checksum.equalsIgnoreCase(refChecksum.trim());
	}

	static String md5Hex(File file) {
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				digest.update(buffer, 0, n);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (IOException e) {
			return null;
		} catch (NoSuchAlgorithmException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
