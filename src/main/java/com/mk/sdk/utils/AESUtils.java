/*
 * Encrypts and decrypts strings with AES/ECB/PKCS5Padding, keyed by the MD5 digest of the key's
 * UTF-8 bytes, which always gives a 16-byte AES-128 key. The ciphertext is carried as Base64
 * without line breaks, and any failure is logged and returned as null.
 */
package com.mk.sdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地账号密码的加解密
 */
public class AESUtils {

    /**
     * @param text 加密时为明文，解密时为 des(明文, key, ENCRYPT_MODE) 的结果
     * @param key  密钥
     * @param mode Cipher.ENCRYPT_MODE 或 Cipher.DECRYPT_MODE
     * @return 加密得到的Base64文本或解密得到的明文，失败返回null
     */
    public static String des(String text, String key, int mode) {
        try {
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
            if (mode == Cipher.ENCRYPT_MODE) {
                byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
                return Base64.encodeToString(encrypted, Base64.NO_WRAP);
            }
            // Any mode other than ENCRYPT_MODE ends up here, so the text must be Base64 from an
            // earlier encryption with the same key. Bad Base64, or a padding error from a wrong
            // key, throws and returns null.
            byte[] decrypted = cipher.doFinal(Base64.decode(text, Base64.NO_WRAP));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            return null;
        }
    }
}
