/*
 * Builds both specs once, in the constructor, from the UTF-8 bytes of the key string; the fields
 * are final.
 */
package kr.ixtevio.lib.util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 key material made from the device key: the key's first 32 bytes, and its first 16 as
 * the IV. Keys shorter than 32 bytes are refused.
 */
public class AES256Util {
	private final SecretKeySpec keySpec;
	private final IvParameterSpec iv;

	public AES256Util(String key) {
		byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
		// The length counts UTF-8 bytes, not characters, so 16 two-byte letters pass; bytes beyond
		// the 32nd are dropped.
		if (bytes.length < 32) throw new IllegalArgumentException("key shorter than 32 bytes");
		keySpec = new SecretKeySpec(Arrays.copyOf(bytes, 32), "AES");
		iv = new IvParameterSpec(Arrays.copyOf(bytes, 16));
	}
}
