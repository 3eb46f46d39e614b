/*
 * The constructor reads the key setting once and hashes it into a 256-bit AES key. Each
 * decryptCipherText call splits the decoded bytes into IV and cipher text and returns the UTF-8
 * plain text.
 */
package kr.ixtevio.lib.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the account values a page sends with isSecure "Y": Base64 of a 16-byte IV followed by
 * AES/CBC/PKCS5Padding cipher text, under the SHA-256 of the key text. The key text is a setting:
 * the system property "cryptlib.key"; without it nothing decrypts.
 */
public class CryptLib {
	private final SecretKeySpec key;

	public CryptLib() throws Exception {
		String text = System.getProperty("cryptlib.key");
		if (text == null || text.isEmpty()) throw new IllegalStateException("no cryptlib.key setting");
		// SHA-256 always yields 32 bytes, so a key text of any length gives an AES-256 key.
		key = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)), "AES");
	}

	public String decryptCipherText(String cipherText) throws Exception {
		byte[] data = Base64.decode(cipherText, Base64.DEFAULT);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(Arrays.copyOfRange(data, 0, 16)));
		// A decoded length under 16 leaves a negative cipher length, and bad padding fails in
		// doFinal; both reach the caller as exceptions.
		return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
	}
}
