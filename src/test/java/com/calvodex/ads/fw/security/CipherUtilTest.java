package com.calvodex.ads.fw.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

/** A stored secret decrypts back to what was encrypted, and is not kept as plain text. */
class CipherUtilTest
{
	@Test
	void encryptThenDecrypt()
	{
		for (String secret : new String[] {"changeit", "P@ss w0rd/with+symbols=and a longer tail to span several AES blocks"}) {
			String cipherText = CipherUtil.encrypt(secret);
			assertNotEquals(secret, cipherText);
			assertFalse(cipherText.contains(secret));
			assertEquals(secret, CipherUtil.decrypt(cipherText));
		}
	}
}
