/*
 * Encrypts device id strings for the activation SDK and picks which cipher to use. getProvider
 * asks the CryptoHost held in the ServiceLocator first and falls back to the shared DEFAULT
 * instance, so callers go through getProvider rather than building an AesCipher. Each encrypt call
 * draws a fresh IV, so the same id gives different text every time, and a reader takes the first
 * 16 decoded bytes as the IV.
 */
package app.crypto;

import android.util.Base64;

import app.api.CryptoHost;
import app.api.StringCipher;
import app.locator.ServiceLocator;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SDK's cipher for device ids: AES-128/CBC/PKCS5 with a random IV. The text form is Base64
 * (no line breaks) of the IV followed by the cipher text. The activation server holds the same key.
 */
public class AesCipher implements StringCipher {
    /**
     * Its 16 UTF-8 bytes are the key length that AES-128 requires.
     */
    private static final byte[] KEY = "act-sdk-di-key16".getBytes(StandardCharsets.UTF_8);
    private static final AesCipher DEFAULT = new AesCipher();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The app's own cipher when its CryptoHost gives one, else this AES cipher. */
    public static StringCipher getProvider() {
        // Uses lookup rather than getService, so a missing CryptoHost is allowed and leads to the
        // built-in cipher.
        CryptoHost host = ServiceLocator.lookup(CryptoHost.class);
        StringCipher cipher = host == null ? null : host.getCipher();
        return cipher != null ? cipher : DEFAULT;
    }

    @Override
    public String encrypt(String raw) {
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(raw.getBytes(StandardCharsets.UTF_8));
            // For example, a 10-byte id pads to one 16-byte block, which gives 32 bytes with the
            // IV and 44 characters after Base64.
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Rethrown as an unchecked exception so that encrypt declares no checked exception; it
            // is thrown only when the platform cannot provide AES/CBC.
            throw new IllegalStateException("AES unavailable", e);
        }
    }
}
