/*
 * Encrypts a string with AES using the bytes of the given key, and returns the ciphertext as
 * Base64 text.
 */
package unnamed;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AesEncryptor {
	public static String encrypt(String plainText, String apiKey) {
		byte[] encArray = null;
		try {
			// The key bytes come from apiKey in the platform default charset, and their length
			// must be a valid AES key size (16, 24 or 32 bytes); otherwise init throws, and that
			// is rethrown as IllegalStateException.
			SecretKeySpec key = new SecretKeySpec(apiKey.getBytes(), "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			encArray = cipher.doFinal(plainText.getBytes());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// Base64.DEFAULT breaks lines every 76 characters and ends the output with a newline.
		return new String(Base64.encode(encArray, Base64.DEFAULT));
	}
}
