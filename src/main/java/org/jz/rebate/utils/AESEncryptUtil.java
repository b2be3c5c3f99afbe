package org.jz.rebate.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The encoding of the server protocol: every request value and every encrypted response body is
 * DES (ECB, PKCS5 padding) with the app's key, in URL-safe Base64 without padding or line breaks,
 * so that it stands in a URL query as it is.
 */
public class AESEncryptUtil {

    private static final String KEY = "jzrebate";
    private static final String ALGORITHM = "DES";
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    /**
     * Gives "" when the text cannot be encoded.
     */
    public static String encoderByDES(String plainText) {
        try {
            byte[] bytes = cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(UTF_8));
            return Base64.encodeToString(bytes, BASE64_FLAGS);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Gives "" when the text is not an encoding made with the app's key.
     */
    public static String decoderByDES(String encodedText) {
        try {
            byte[] bytes = Base64.decode(encodedText, BASE64_FLAGS);
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(bytes), UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance(ALGORITHM);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, factory.generateSecret(new DESKeySpec(KEY.getBytes(UTF_8))));
        return cipher;
    }
}
