/*
 * Streams the file through an MD5 digest in 8 KB blocks and renders the 16-byte result as 32
 * lowercase hex digits.
 */
package com.syvivan.syvivan.component.so.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 checksum of a file, as lowercase hex (the service object package's checksum).
 */
public class MD5Encrypter {

	public static String getFileMD5String(File file) throws IOException {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Wrapped so callers handle one checked exception type.
			throw new IOException(e);
		}
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				digest.update(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : digest.digest()) {
			// b & 0xff turns the signed byte into 0..255, so -1 prints as ff rather than as a
			// negative value.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
