/*
 * Encrypts and decrypts byte arrays with AES in ECB mode with PKCS5 padding. The key is either the
 * class's fixed PK string or a key string passed by the caller. Both methods build a fresh Cipher
 * on each call. Any failure is printed and rethrown as the module's checked exception, including a
 * key whose byte length AES rejects (it accepts 16, 24 or 32 bytes).
 */
package com.zenlavex.homemate.core;

import com.zenlavex.homemate.exception.DecryptException;
import com.zenlavex.homemate.exception.EncryptException;
import com.zenlavex.homemate.util.StringUtil;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES对称加密
 */
public class AESCoder {
    private static final String TAG = "AESCoder";
    public static final String PK = "YOUR_AES_KEY_16B";

    private static final String KEY_ALGORITHM = "AES";
    private static final String DEFAULT_CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";

    private static Key toKey(byte[] key) {
        return new SecretKeySpec(key, KEY_ALGORITHM);
    }

    /**
     * When isPk is true, erCount is ignored and may be null. Otherwise a null erCount fails in
     * getBytes and surfaces as EncryptException.
     */
    public static byte[] encrypt(byte[] data, String erCount, boolean isPk) throws EncryptException {
        byte[] result = null;
        try {
            // The key bytes come from String.getBytes with the platform default charset, so a
            // non-ASCII key string can give different bytes on different platforms.
            Key key = toKey(isPk ? PK.getBytes() : erCount.getBytes());
            Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            result = cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            throw new EncryptException("Encrypt fail");
        }
        return result;
    }

    /**
     * 解密
     *
     * @param isPk 排除 不使用私钥出现的空指针
     */
    public static byte[] decrypt(byte[] data, String erCount, boolean isPk) throws DecryptException {
        byte[] result = null;
        try {
            // 不使用默认密钥且密钥为空时，不解密，返回null
            if (isPk || !StringUtil.isEmpty(erCount)) {
                Key key = toKey(isPk ? PK.getBytes() : erCount.getBytes());
                Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
                cipher.init(Cipher.DECRYPT_MODE, key);
                // Ciphertext whose length is not a multiple of 16, or that was made with a
                // different key, fails here with bad padding and is rethrown as DecryptException.
                result = cipher.doFinal(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new DecryptException("Decrypt fail.");
        }
        return result;
    }


}
