/*
 * Encrypts and decrypts strings with AES under a key derived from a passphrase, and produces and
 * accepts uppercase hex text. Both encrypt and decrypt hash the seed with SHA-256 and keep the
 * first 16 bytes as an AES-128 key, so the same seed always gives the same key. encrypt then runs
 * the cipher and hex-encodes the result. decrypt hex-decodes its input and runs the inverse
 * cipher. toHex and fromHex are the text encoding shared by both directions.
 */
package app.elvoto.utils;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {

    public static String encrypt(String seed, String cleartext)
            throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchProviderException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // getBytes here and new String in decrypt both use the platform default charset, so a
        // round trip only matches when both sides run with the same charset.
        byte[] rawKey = generateKey(seed.getBytes());
        byte[] result = aesEncrypt(rawKey, cleartext.getBytes());
        return toHex(result);
    }

    /**
     * Returns an empty string for null; otherwise each byte becomes two uppercase hex digits, so
     * {0x0A, 0xFF} gives "0AFF".
     */
    public static String toHex(byte[] buf) {
        if (buf != null) {
            StringBuffer result = new StringBuffer(2 * buf.length);
            for (int i = 0; i < buf.length; i++) {
                appendHex(result, buf[i]);
            }
            return result.toString();
        }
        return "";
    }

    private static void appendHex(StringBuffer sb, byte b) {
        final String HEX = "0123456789ABCDEF";
        // The mask after the shift removes sign extension: byte 0xFF is -1 as an int, -1 >> 4 is
        // still -1, and & 0x0f gives 15, which is 'F'.
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    /**
     * Reads two characters per byte, so an odd-length string drops its last character. "7F" parses
     * to 127, and "FF" parses to 255, which byteValue narrows to -1. A non-hex pair throws
     * NumberFormatException.
     */
    public static byte[] fromHex(String hexString) {
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2),
                    16).byteValue();
        return result;
    }

    private static byte[] aesEncrypt(byte[] raw, byte[] cleartext)
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        // "AES" names no mode or padding, so the provider supplies its defaults; aesDecrypt
        // requests the same string so both sides agree.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(cleartext);
        return encrypted;
    }

    public static String decrypt(String seed, String encrypted)
            throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchProviderException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        byte[] rawKey = generateKey(seed.getBytes());
        byte[] enc = fromHex(encrypted);
        byte[] result = aesDecrypt(rawKey, enc);
        return new String(result);
    }

    private static byte[] generateKey(byte[] seed)
            throws NoSuchAlgorithmException, NoSuchProviderException {

        MessageDigest md = MessageDigest.getInstance("SHA-256");
        // Cutting the 32-byte digest to 16 bytes gives a valid AES key length for a seed of any
        // length, including an empty one.
        byte[] raw = Arrays.copyOf(md.digest(seed), 16);
        return raw;
    }

    private static byte[] aesDecrypt(byte[] raw, byte[] encrypted)
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;
    }

}
