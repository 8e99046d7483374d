/*
 * Checks DES.encryptDES against a JDK Cipher set up as the server decrypts, with every key shorter
 * or longer than 8 characters cut to its first 8.
 */
package com.garmenia.jinmuzhi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DESTest {

	/** What the server does: DES/CBC/PKCS5Padding, key and IV the key's first 8 bytes, Base64. */
	private static String jdkDecrypt(String base64, String key) throws Exception {
		// Only the first 8 characters count, so the 19-character key is used as its 8-character
		// prefix.
		byte[] k = key.substring(0, 8).getBytes("UTF-8");
		Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
		// The same 8 bytes serve as both the DES key and the CBC IV.
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DES"), new IvParameterSpec(k));
		return new String(c.doFinal(Base64.getDecoder().decode(base64)), "UTF-8");
	}

	@Test
	public void encryptedTextDecryptsWithTheJdkToTheInput() throws Exception {
		// Includes non-ASCII text and is long enough that Base64 wrapping at 76 characters would
		// insert line breaks.
		String plain = "1718000000,a1b2c3d4e5f6 密码 long enough to need several Base64 lines";
		// Two keys of exactly 8 characters and one longer key, to check the truncation.
		for (String key : new String[] { "CHANGEME", "DESKEY00", "DES_KEY_PLACEHOLDER" }) {
			String cipher = DES.encryptDES(plain, key);
			// The ciphertext must be a single Base64 line.
			assertFalse(cipher.contains("\n"));
			assertEquals(plain, jdkDecrypt(cipher, key));
		}
	}
}
