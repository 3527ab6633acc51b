/*
 * Offers one decrypt entry point that never returns data: every call, whatever the input, logs a
 * warning under the CameraApp tag and throws IOException.
 */
package com.lge.camera.zipcrypto;

import com.lge.camera.util.CamLog;

import java.io.IOException;

/**
 * Decrypts the AES-encrypted sticker packs. The key is not part of this source, and no decoder
 * for the packs is written here, so every decrypt reports that it cannot decrypt; the sticker
 * builders then take their failure paths.
 */
public class AESWrapper {
    public byte[] decrypt(byte[] encrypted) throws IOException {
        CamLog.w("CameraApp", "[sticker] sticker pack cannot be decrypted: no key");
        throw new IOException("sticker pack cannot be decrypted: no key");
    }
}
