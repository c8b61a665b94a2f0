/*
 * Round-trips a 16-byte string and a 5-byte one through CryptUtil, expecting ciphertext unlike the
 * input and decryption that restores it exactly.
 */
package com.telvalor.commons.token.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class CryptUtilTest {

	@Test
	public void decryptGivesBackWhatWasEncrypted() throws Exception {
		CryptUtil cryptUtil = new CryptUtil("0123456789abcdef");
		for (String text : new String[] { "exactly16bytes!!", "hello" }) {
			String encrypted = cryptUtil.encrypt(text);
			assertNotEquals(text, encrypted);
			assertEquals(text, cryptUtil.decrypt(encrypted));
		}
	}
}
