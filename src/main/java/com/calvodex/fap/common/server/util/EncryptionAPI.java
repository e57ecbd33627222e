/*
 * Encrypts and decrypts log entries with AES in CFB mode without padding, encoding the ciphertext
 * as MIME Base64, and reads "|"-delimited entries from files or readers. Two lazily created
 * singletons hold separate ciphers: getEncryptionObj returns one initialised only for encryption
 * and getDecryptionObj one only for decryption. Calling encryptLog on the decryption object, or
 * the reverse, therefore finds a null cipher. Both use the same key and IV, so text from one
 * decrypts with the other.
 */
package com.calvodex.fap.common.server.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import java.util.Arrays;
import java.util.Base64;

//---------------------------AES ENCRYPTION---------------------------------
public class EncryptionAPI {

    /**
     * Regex for exactly one "|", the same character as LOGDELIMITER.
     */
    private static String scannerDelimitter = "[|]{1}";
    private static final char LOGDELIMITER = '|';
    public static final int ENCRYPTMODE = 1;
    public static final int DECRYPTMODE = 2;
    private Cipher ecipher;
    private Cipher dcipher;
    private static EncryptionAPI encryptionObj = null;
    private static EncryptionAPI decryptionObj = null;
    /**
     * Constructor used to create this object. Responsible for setting and
     * initializing either the encrypter or the decrypter Cipher instance,
     * depending on the given mode.
     *
     */

    private EncryptionAPI(int mode) {

        // A failure here is only printed, leaving this mode's cipher null; later calls then fail
        // inside their own catch blocks.
        try {

            byte[] iv = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
            byte[] key = "REPLACE_WITH_KEY".getBytes();

            AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);

            SecretKey seckey = new SecretKeySpec(key, "AES");
            if (mode == ENCRYPTMODE) {
                ecipher = Cipher.getInstance("AES/CFB/NoPadding");
                ecipher.init(Cipher.ENCRYPT_MODE, seckey, paramSpec);
            } else {
                dcipher = Cipher.getInstance("AES/CFB/NoPadding");
                dcipher.init(Cipher.DECRYPT_MODE, seckey, paramSpec);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
    public static String getScannerDelimiter() {
        return scannerDelimitter;
    }
    public static char getLogDelimiter() {
        return LOGDELIMITER;
    }
    /**
     * Synchronized so concurrent first calls create only one instance per mode.
     */
    public synchronized static EncryptionAPI getEncryptionObj() {
        if (encryptionObj == null) {
            encryptionObj = new EncryptionAPI(ENCRYPTMODE);
        }
        return encryptionObj;
    }
    public synchronized static EncryptionAPI getDecryptionObj() {
        if (decryptionObj == null) {
            decryptionObj = new EncryptionAPI(DECRYPTMODE);
        }
        return decryptionObj;
    }

    /**
     * doFinal runs under this object's lock, and each call resets the cipher to its initial IV, so
     * every entry is encrypted on its own. Output is wrapped at 76 characters with the platform
     * line separator. Returns null on failure.
     */
    public String encryptLog(String plainText) {

        String cipherText = null;
        try {

            byte[] utf8;
            synchronized (this) {
                utf8 = ecipher.doFinal(plainText.getBytes());
            }
            cipherText = Base64.getMimeEncoder(76, System.lineSeparator().getBytes()).encodeToString(utf8);


        } catch (Exception ex) {
            ex.printStackTrace();
        
        }
        return cipherText;
    }

    /**
     * Takes an encrypted String and returns the decrypted String using the
     * decrypter initialized in the constructor of this class
     *
     * @param encString the String to be decrypted
     * @return String decrypted String value
     */
    public synchronized String decryptLog(String encString) {
        // Starts as the empty string, so a failure returns "" rather than null.
        String decipherText = "";
        try {

            byte[] utf8 = dcipher.doFinal(Base64.getMimeDecoder().decode(encString));
            decipherText = new String(utf8);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return decipherText;
    }

    /**
     * Reads bytes until "|" or end of file, taking each byte as one char. Returns null only when
     * end of file comes with nothing read, so a final entry without a delimiter is still returned.
     */
    public static String getNextEncryptedLog(RandomAccessFile raf)
            throws IOException {

        StringBuffer input = new StringBuffer();

        int c = -1;
        boolean eol = false;
        while (!eol) {
            switch (c = raf.read()) {
                // Falls through, so end of file ends the entry the same way a delimiter does.
                case -1:

                case LOGDELIMITER:
                    eol = true;
                    break;

                default:
                    input.append((char) c);
                    break;
            }
        }

        if ((c == -1) && (input.length() == 0)) {
            return null;
        }
        return input.toString();
    }

    /**
     * Collects chars into a buffer that doubles when full and returns the text before the next
     * "|". If the stream ends, or a zero char is read, before any delimiter, it returns null and
     * drops the partial text. IO errors are printed and also give null.
     */
    public static String readEncryptedLine(BufferedReader br) {
        int val = -1;
        String line = null;
        char[] cb = new char[8192];
        int cbCount = 0;
        try {
            while ((val = br.read()) > 0) {
                if (val == LOGDELIMITER) {
                    line = new String(cb, 0, cbCount);

                    return line;
                }
                if (cbCount == cb.length) {
                    cb = Arrays.copyOf(cb, cb.length * 2);
                }
                cb[cbCount] = (char) val;
                cbCount++;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return line;
    }
}
