package com.calvodex.ads.fw.security;

import com.calvodex.fap.common.server.util.EncryptionAPI;

/**
 * Reversible encryption of stored secrets, done by the product's EncryptionAPI (AES).
 */
public class CipherUtil {

	public static synchronized String encrypt(String plainText) {
		return EncryptionAPI.getEncryptionObj().encryptLog(plainText);
	}

	public static synchronized String decrypt(String cipherText) {
		return EncryptionAPI.getDecryptionObj().decryptLog(cipherText);
	}
}
