/*
 * The key bytes repeat across the text: byte i is xor-ed with key byte i mod the key length, so
 * with a 3-byte key, byte 4 uses key byte 1. Xor is its own inverse, so decode undoes encode by
 * decoding the Base64 first and then xoring again with the same key.
 */
package com.talvetro.lib.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * A reversible keyed text encoding: each byte xor-ed with the key's bytes, then Base64.
 */
public final class ParamCodec {
	private final byte[] key;

	public ParamCodec(String key) {
		this.key = key.getBytes(StandardCharsets.UTF_8);
	}

	private byte[] xor(byte[] data) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			out[i] = (byte) (data[i] ^ key[i % key.length]);
		}
		return out;
	}

	public String encode(String text) {
		return Base64.getEncoder().encodeToString(xor(text.getBytes(StandardCharsets.UTF_8)));
	}

	public String decode(String text) {
		return new String(xor(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
	}
}
