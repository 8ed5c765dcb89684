/*
 * Stand-in for the fast-md5 library's MD5 class, which no package registry
 * serves. Only the members the project calls; the digest is computed by
 * java.security.MessageDigest.
 */
package com.twmacinta.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of the strings given to it.
 */
public class MD5 {

	private MessageDigest digest;

	public MD5() {
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Adds the string's bytes to the digest.
	 *
	 * @param _s the text to add
	 */
	public void Update(String _s) {
		digest.update(_s.getBytes());
	}

	/**
	 * @return the digest as lower-case hexadecimal
	 */
	public String asHex() {
		StringBuilder out = new StringBuilder();
		// Resets state; fast-md5's asHex leaves it intact.
		for (byte b : digest.digest()) {
			out.append(String.format("%02x", b & 0xff));
		}
		return out.toString();
	}
}
