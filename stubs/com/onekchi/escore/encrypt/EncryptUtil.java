/*
 * Stand-in for the outside library's request encodings, which no registry serves. encrypt signs
 * data with the key (HMAC-SHA1 from the JDK, Base64); encode hides the request's parameters with
 * the key (XOR, Base64) and decode, which the ad service stand-in uses, reverses it.
 */
package com.onekchi.escore.encrypt;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtil {

	public static String encrypt(String data, String key) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String encode(String data, String key) {
		return Base64.getEncoder().encodeToString(xor(data.getBytes(StandardCharsets.UTF_8), key));
	}

	public static String decode(String data, String key) {
		return new String(xor(Base64.getDecoder().decode(data), key), StandardCharsets.UTF_8);
	}

	private static byte[] xor(byte[] bytes, String key) {
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		byte[] out = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			out[i] = (byte) (bytes[i] ^ k[i % k.length]);
		}
		return out;
	}
}
