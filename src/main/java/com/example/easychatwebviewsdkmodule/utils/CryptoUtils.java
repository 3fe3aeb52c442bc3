/*
 * Encrypts text with AES-CBC under a random 16-character key and a random 16-byte IV. It packs
 * key, ciphertext and IV into one dot-separated string, which decryptAndDecompress splits back
 * apart; encryptAndCompress also gzips that packed string. Random values come from SecureRandom,
 * and bytes become text through Android's Base64 with default flags.
 */
package com.example.easychatwebviewsdkmodule.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Objects;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    public static final String TAG = "CryptoUtils";

    public static String encryptAndCompress(String data) throws Exception {

        String key = generateRandomKey();
        byte[] vector = generateRandomBytes();
        byte[] bytes = aesEncrypt(data.getBytes("UTF-8"), key, vector);
        // Base64.DEFAULT breaks its output into lines, so removing the newlines keeps each part on
        // one line. Neither the key alphabet nor Base64 uses a dot, which lets the result split
        // cleanly into three parts.
        data = (key + "." + base64Encode(bytes) + "." + base64Encode(vector)).replace("\n", "");
        String compressed = gzipCompress(data);
        Objects.toString(data.getBytes().length);
        return compressed;
    }

    public static String gzipCompress(String data) {
        ByteArrayOutputStream obj = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            try {
                gzip = new GZIPOutputStream(obj);
                gzip.write(data.getBytes());
                gzip.flush();
            }
            finally {
                gzip.close();
                obj.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            obj = null;
        }
        if(obj != null) {
            byte[] zip = obj.toByteArray();
            Objects.toString(zip.length);
            // The result is a bracketed, comma-separated list of signed decimal byte values, not
            // Base64 or raw text; on an IOException the method returns null instead.
            return Arrays.toString(zip);
        }
        else return null;
    }

    public static String generateRandomKey() {
        return generateRandomString(16);
    }

    public static byte[] generateRandomBytes() {
        byte[] iv = new byte [16];
        SecureRandom randomBytes = new SecureRandom();
        randomBytes.nextBytes(iv);
        return iv;
    }

    public static String generateRandomString(int size) {
        String str = "1234567890QWERTYUIOPASDFGHJKLZXCVBNMqwertyuiopasdfghjklzxcvbnm";
        StringBuilder sb = new StringBuilder();
        SecureRandom random = new SecureRandom();
        for(int i = 0 ; i < size ; ++i) {
            // The alphabet has 62 characters, so nextInt(62) gives each of them an equal chance.
            sb.append(str.charAt(random.nextInt(62)));
        }
        return sb.toString();
    }

    public static String encryptAndPack(String data) throws Exception {

        String key = generateRandomKey();
        byte[] vector = generateRandomBytes();
        byte[] bytes = aesEncrypt(data.getBytes("UTF-8"), key, vector);
        data = (key + "." + base64Encode(bytes) + "." + base64Encode(vector)).replace("\n", "");
        return data;

    }

    public static byte[] aesEncrypt(byte[] message, String secret, byte[] vector) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key string's UTF-8 bytes form the AES key. The 16 ASCII characters from
        // generateRandomKey give 16 bytes, which selects AES-128; a length other than 16, 24 or 32
        // bytes makes init throw.
        SecretKeySpec sharedSecret = new SecretKeySpec(secret.getBytes("UTF-8"), "AES");
        IvParameterSpec iv = new IvParameterSpec(vector);
        cipher.init(Cipher.ENCRYPT_MODE, sharedSecret, iv);
        byte[] cipherData = cipher.doFinal(message);
        return cipherData;
    }

    public static String decryptAndDecompress(String data) {
        String trimmedData = null;
        // Expects key.ciphertext.iv as built by encryptAndPack; fewer than three parts throws
        // ArrayIndexOutOfBoundsException.
        String[] content = data.split("\\.");
        String key = content[0];
        String encrypted = content[1];
        String vector = content[2];
        try {
            // The IV and ciphertext are still Base64 text here and are decoded inside aesDecrypt,
            // while the key is used as raw bytes.
            trimmedData = aesDecrypt(encrypted.trim().getBytes("UTF-8"), key.getBytes("UTF-8"), vector.getBytes("UTF-8")).trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return trimmedData;
    }

    public static String aesDecrypt(byte[] encrypted, byte[] secret, byte[] vector) {
        try {
            // NoPadding leaves any PKCS5 padding in the output. Those bytes have values from 1 to
            // 16, below the space character, so the trim in decryptAndDecompress removes them. For
            // example, a 5-byte message ends with eleven bytes of value 11.
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            SecretKeySpec sharedSecret = new SecretKeySpec(secret, "AES");
            IvParameterSpec iv = new IvParameterSpec(base64Decode(vector));
            byte[] cipherData = base64Decode(encrypted);
            cipher.init(Cipher.DECRYPT_MODE, sharedSecret, iv);
            byte[] decrypted = cipher.doFinal(cipherData);
            return new String(decrypted,"UTF-8");
        } catch (Exception e) {
            // Any failure, such as a wrong key length or ciphertext that is not a multiple of 16
            // bytes, yields null.
            return null;
        }
    }

    public static byte[] base64Decode(byte[] data) {
        return Base64.decode(data,Base64.DEFAULT);
    }

    public static String base64Encode(byte[] data) {
        return Base64.encodeToString(data,Base64.DEFAULT);
    }
}
