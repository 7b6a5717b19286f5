/*
 * Encrypts and decrypts strings with AES under a 128-bit key derived from a fixed seed, and
 * carries the ciphertext as uppercase hex. encrypt runs generateKey, encryptBytes and bytesToHex
 * in that order, and decrypt runs generateKey, hexToBytes and decryptBytes. Both sides must derive
 * the same key and use the same transformation, so changing the seed, generateKey or the cipher
 * string makes earlier hex undecryptable.
 */
package com.dorvizo.sweetadmin.util;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    /**
     * 加密
     */
    public static String encrypt(String srcData) throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchProviderException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        //由种子生成密钥
        final String keyStr = "YOUR_KEY_SEED";
        // The key is derived again on every call; nothing is cached.
        byte[] keyBarr = AesCipher.generateKey(keyStr.getBytes());
        //对数据进行加密
        byte[] srcBarr = srcData.getBytes();
        // getBytes uses the platform default charset, and decrypt rebuilds the string with the
        // same default, so both ends must share that charset.
        byte[] value = AesCipher.encryptBytes(keyBarr, srcBarr);

        return AesCipher.bytesToHex(value);
    }

    /**
     * 解密
     */
    public static String decrypt(String srcData) throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final String keyStr = "YOUR_KEY_SEED";
        byte[] keyBarr = AesCipher.generateKey(keyStr.getBytes());

        byte[] encrypted= AesCipher.hexToBytes(srcData);
        byte[] debytes = AesCipher.decryptBytes(keyBarr, encrypted);

        return new String(debytes);
    }

    /**
     * 由种子生成128位AES密钥
     */
    private static byte[] generateKey(byte[] seed) throws NoSuchAlgorithmException, NoSuchProviderException {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        SecureRandom sr;
        try {
            // The key comes one of two ways: where a provider named "Crypto" offers SHA1PRNG, it
            // comes from that seeded generator; otherwise it is the first 16 bytes of the seed's
            // SHA-256 digest. The two ways give different keys for the same seed, so hex made on
            // one path cannot be decrypted on the other.
            sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        } catch (NoSuchProviderException e) {
            // Android 7 起没有 Crypto provider: 密钥取种子的 SHA-256 前 16 字节
            return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seed), 16);
        }
        // Seeding before kgen.init is what ties the generated key to the seed; decrypt can only
        // reverse encrypt if this yields the same key each time.
        sr.setSeed(seed);
        // 128 bits gives a 16-byte key, the same length as the fallback branch.
        kgen.init(128, sr);

        SecretKey skey = kgen.generateKey();
        byte[] raw = skey.getEncoded();

        return raw;
    }

    private static byte[] encryptBytes(byte[] key, byte[] srcBytes)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecretKeySpec sKeySpec = new SecretKeySpec(key, "AES");
        // Zero-byte padding fills the input up to a multiple of 16 bytes, so "abc" (3 bytes)
        // becomes one 16-byte block, which is 32 hex characters.
        Cipher cipher = Cipher.getInstance("AES/ECB/ZeroBytePadding");// 创建密码器
        cipher.init(Cipher.ENCRYPT_MODE, sKeySpec);// 初始化
        byte[] result = cipher.doFinal(srcBytes);
        return result;
    }

    private static byte[] decryptBytes(byte[] key, byte[] srcBytes)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecretKeySpec sKeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/ZeroBytePadding");// 创建密码器
        cipher.init(Cipher.DECRYPT_MODE, sKeySpec);// 初始化
        byte[] result = cipher.doFinal(srcBytes);
        return result;
    }

    /**
     * 从16进制表示的字符串转换为字节数组
     *
     * @param s 16进制表示的字符串
     * @return byte[] 字节数组
     */
    public static byte[] hexToBytes(String s) {

        // An odd trailing character is dropped: "ABC" gives len 1 and only "AB" is parsed. A pair
        // that is not hex makes parseInt throw NumberFormatException.
        int len = s.length() / 2;
        byte[] baKeyword = new byte[len];
        for (int i = 0; i < baKeyword.length; i++) {
            baKeyword[i] = (byte) (0xff & Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16));
        }
        return baKeyword;
    }


    /**
     * 字节数组转换为16进制表示的的字符串
     *
     * @param b byte[]
     */
    public static String bytesToHex(byte[] b) {
        if (b == null) {
            return "";
        }
        StringBuffer hs = new StringBuffer(2 * b.length);
        for (int n = 0; n < b.length; n++) {
            appendHexStringFrom(hs, b[n]);
        }
        return hs.toString();
    }

    static private final String HEX = "0123456789ABCDEF";

    /**
     * 将字节转换为16进制表示的字符串
     *
     * @param sb StringBuffer
     * @param bt byte
     */
    private static void appendHexStringFrom(StringBuffer sb, byte bt) {
        // Shifting right and then masking keeps the high nibble even for negative bytes: byte 0x9C
        // (-100) gives indexes 9 and 12, which appends "9C".
        sb.append(HEX.charAt((bt >> 4) & 0x0f)).append(HEX.charAt(bt & 0x0f));
    }
}
