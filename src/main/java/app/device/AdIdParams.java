/*
 * Builds an encrypted query value from the Android ID and the Google advertising ID. Each ID is
 * encrypted and paired with its key, and then the joined string is encrypted again.
 */
package app.device;

import app.crypto.AesCipher;

import android.text.TextUtils;

public class AdIdParams {
    /**
     * With encrypted IDs E1 and E2 the inner string is "aid=E1,gaid=E2". If only one ID is
     * present, it is that single pair. Both empty yield "" with no outer encryption.
     */
    public static String buildAdIdQuery(String androidId, String googleAdId) {
        String encodedAndroidId = encryptValue(androidId);
        String encodedGoogleAdId = encryptValue(googleAdId);
        String aid = keyValue("aid", encodedAndroidId);
        String raw;
        if (TextUtils.isEmpty(aid)) {
            raw = keyValue("gaid", encodedGoogleAdId);
        } else if (TextUtils.isEmpty(encodedGoogleAdId)) {
            raw = aid;
        } else {
            raw = aid + "," + keyValue("gaid", encodedGoogleAdId);
        }
        if (!TextUtils.isEmpty(raw)) {
            return encryptValue(raw);
        }
        return "";
    }

    public static String encryptValue(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return "";
        }
        return AesCipher.getProvider().encrypt(raw);
    }

    public static String keyValue(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            return key + "=" + value;
        }
        return "";
    }
}
