/*
 * Decrypts a model file laid out as a 20-byte salt, then an IV of one AES block (16 bytes), then
 * AES-CBC ciphertext with PKCS5 padding. The key is derived from the password and that salt with
 * PBKDF2-HMAC-SHA1, using 1000 iterations and 256 bits. Every failure is thrown to the caller,
 * from an unreadable file to a wrong password, which usually ends in BadPaddingException.
 */
package com.valleto.deeplearning.sdk.crypto;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class ModelDecryptor {
    public static byte[] decrypt(String filePath, String password) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        File f = new File(filePath);
        // The whole file is read into memory, with its length cast to int.
        int size = (int) f.length();
        byte[] raw_bytes = new byte[size];
        BufferedInputStream buf = new BufferedInputStream(new FileInputStream(f));
        buf.read(raw_bytes, 0, raw_bytes.length);
        buf.close();

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        ByteBuffer byteBuffer = ByteBuffer.wrap(raw_bytes);
        byte[] salt = new byte[20];
        byteBuffer.get(salt, 0, salt.length);

        byte[] iv = new byte[cipher.getBlockSize()];
        byteBuffer.get(iv, 0, iv.length);

        // Example: a 10,036-byte file leaves 10,036 - 20 - 16 = 10,000 bytes of ciphertext, which
        // must be a multiple of 16 for doFinal to succeed.
        byte[] encrypted_data = new byte[byteBuffer.capacity() - salt.length - iv.length];
        byteBuffer.get(encrypted_data);

        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        SecretKey tmp = keyFactory.generateSecret(new PBEKeySpec(password.toCharArray(), salt, 1000, 256));
        // Only the raw derived bytes are kept and wrapped as an AES key, because the PBKDF2 key
        // object is not itself an AES key.
        SecretKey secretKey = new SecretKeySpec(tmp.getEncoded(), "AES");

        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);

        // doFinal strips the padding, so the plaintext is 1 to 16 bytes shorter than the
        // ciphertext.
        return cipher.doFinal(encrypted_data);
    }
}
