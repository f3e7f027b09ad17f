package com.daltetec.lib.incident;

import org.apache.commons.codec.binary.Hex;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way hash used to compare a value with its hash sent by the server.
 */
public final class Hashes {

	/**
	 * Lowercase hex SHA-1 of the UTF-8 bytes of value, e.g. 40 characters for any input.
	 */
	public static String hash(final String value) {
		try {
			final MessageDigest digest = MessageDigest.getInstance("SHA-1");
			return Hex.encodeHexString(digest.digest(value.getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
