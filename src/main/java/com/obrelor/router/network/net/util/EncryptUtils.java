package com.obrelor.router.network.net.util;

import java.security.GeneralSecurityException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Frame encryption of the older routers' protocol: the body after the 16-byte header is AES
 * (ECB, zero-padded to 16 bytes) under a shared 16-byte key, the setting app.old.encryptKey.
 */
public class EncryptUtils {
    private static final int HEADER_LENGTH = 16;

    private static SecretKeySpec key() {
        String key = System.getProperty("app.old.encryptKey", "YOUR_OLD_AES_KEY");
        return new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
    }

    /**
     * frame is header plus encrypted body; returns header plus plain body cut to length bytes.
     * Null when the key or the data does not fit.
     */
    public static byte[] decryptInternal(byte[] frame, int length) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key());
            byte[] plain = cipher.doFinal(frame, HEADER_LENGTH, frame.length - HEADER_LENGTH);
            byte[] result = Arrays.copyOf(frame, length);
            System.arraycopy(plain, 0, result, HEADER_LENGTH, length - HEADER_LENGTH);
            return result;
        } catch (GeneralSecurityException | RuntimeException e) {
            LogUtil.e("EncryptUtils", "decrypt failed: " + e);
            return null;
        }
    }

    /**
     * frame is header plus plain body; returns header plus the body encrypted after zero padding.
     */
    public static byte[] encryptInternal(byte[] frame) {
        int bodyLength = frame.length - HEADER_LENGTH;
        byte[] padded = Arrays.copyOfRange(frame, HEADER_LENGTH,
                HEADER_LENGTH + Utils.alignTheLengthByEncrypt(bodyLength));
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key());
            return BytesUtils.byteArrayJoin(Arrays.copyOf(frame, HEADER_LENGTH), cipher.doFinal(padded));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("app.old.encryptKey must be 16 bytes", e);
        }
    }
}
