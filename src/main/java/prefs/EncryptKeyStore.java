/*
 * Caches a secret key, a crypt key and a crypt-key time for each app key and channel pair in three
 * in-memory maps keyed "appKey_channelName". It also reads, writes and removes their persisted
 * forms in a shared-preferences file. The static preference helpers synchronize on the class,
 * while the map accessors take no lock. loadSecretKey decrypts the stored secret with a key
 * rearranged from the shared seed by buildEncodeKey. clearKeys wipes both the stored and the
 * cached entries of a pair.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import b.Decryptor;
import unipay.KeyConfig;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Random;

public final class EncryptKeyStore {
    /**
     * Maps "appKey_channelName" to the secret key; filled only through putSecretKey, so it never
     * holds an empty value.
     */
    public final HashMap<String, String> secretKeys = new HashMap<>();
    /**
     * Same keying as secretKeys, holding the decrypted crypt key set by putCryptKey.
     */
    public final HashMap<String, String> cryptKeys = new HashMap<>();
    /**
     * Same keying, holding the crypt-key time string set by putCryptKeyTime.
     */
    public final HashMap<String, String> cryptKeyTimes = new HashMap<>();

    /**
     * Deletes one entry and writes it with commit, which is synchronous; a null context or empty
     * key makes it a no-op.
     */
    public static void removePref(Context context, String key) {
        synchronized (EncryptKeyStore.class) {
            if (context != null) {
                if (TextUtils.isEmpty("CentauriUnipay")) {
                    return;
                }
                if (TextUtils.isEmpty(key)) {
                    return;
                }
                SharedPreferences.Editor editor = context.getSharedPreferences("CentauriUnipay", 4).edit();
                editor.remove(key);
                editor.commit();
            }
        }
    }

    /**
     * Returns "" rather than null for a null context, an empty key or an absent entry, because ""
     * is the getString default.
     */
    public static String getPref(Context context, String key) {
        synchronized (EncryptKeyStore.class) {
            if (context != null && !TextUtils.isEmpty("CentauriUnipay") && !TextUtils.isEmpty(key)) {
                return context.getSharedPreferences("CentauriUnipay", 4).getString(key, "");
            }
        }
        return "";
    }

    /**
     * Empty keys and values are skipped, so an entry cannot be blanked through this method; apply
     * writes in the background, unlike the commit in removePref.
     */
    public static void putPref(Context context, String key, String value) {
        synchronized (EncryptKeyStore.class) {
            if (!TextUtils.isEmpty("CentauriUnipay")) {
                if (TextUtils.isEmpty(key)) {
                    return;
                }
                if (TextUtils.isEmpty(value)) {
                    return;
                }
                SharedPreferences.Editor editor = context.getSharedPreferences("CentauriUnipay", 4).edit();
                editor.putString(key, value);
                editor.apply();
            }
        }
    }

    /**
     * Preference keys put the channel before the app key, while map keys put the app key first:
     * app "A" and channel "C" give the stored key "4.06.081_C_A_CryptEncodeKey" and the map key
     * "A_C".
     */
    public final void clearKeys(Context context, String appKey, String channelName) {
        if (TextUtils.isEmpty(appKey)) {
            return;
        }
        if (TextUtils.isEmpty(channelName)) {
            return;
        }
        if (TextUtils.isEmpty("4.06.081")) {
            return;
        }
        if (context == null) {
            return;
        }
        removePref(context, "4.06.081_" + channelName + "_" + appKey + "_CryptEncodeKey");
        removePref(context, "4.06.081_" + channelName + "_" + appKey + "_SecretEncodeKey");
        removePref(context, "4.06.081_" + channelName + "_" + appKey + "_CryptEncodeKeyTime");
        String mapKey = appKey + "_" + channelName;
        cryptKeys.remove(mapKey);
        secretKeys.remove(mapKey);
        cryptKeyTimes.remove(mapKey);
    }

    /**
     * Returns "" for empty inputs or a missing entry, never null.
     */
    public final String getCryptKeyTime(String appKey, String channelName) {
        if (TextUtils.isEmpty(appKey)) {
            return "";
        }
        if (TextUtils.isEmpty(channelName)) {
            return "";
        }
        String value = cryptKeyTimes.get(appKey + "_" + channelName);
        return !TextUtils.isEmpty(value) ? value : "";
    }

    public final String getCryptKey(String appKey, String channelName) {
        if (TextUtils.isEmpty(appKey)) {
            return "";
        }
        if (TextUtils.isEmpty(channelName)) {
            return "";
        }
        String value = cryptKeys.get(appKey + "_" + channelName);
        return !TextUtils.isEmpty(value) ? value : "";
    }

    /**
     * Pads the shared seed with random digits up to 16 characters and
     * returns its four 4-character blocks in the order 3, 2, 1, 4.
     */
    public final String buildEncodeKey() {
        // Each pass appends the decimal text of a random int, which may start with "-", and loops
        // until at least 16 characters exist. The padded text is written back to the shared field,
        // so later calls reuse it instead of drawing new digits.
        while (KeyConfig.encodeSeed.length() < 16) {
            Random random = new SecureRandom();
            KeyConfig.encodeSeed = KeyConfig.encodeSeed + random.nextInt();
        }
        String first = KeyConfig.encodeSeed.substring(0, 4);
        String second = KeyConfig.encodeSeed.substring(4, 8);
        // Only the first 16 characters are used, e.g. "ABCDEFGHIJKLMNOPQ" yields
        // "IJKLEFGHABCDMNOP".
        return KeyConfig.encodeSeed.substring(8, 12) + second + first + KeyConfig.encodeSeed.substring(12, 16);
    }

    /**
     * The map never stores empty strings, so a null check is enough to turn a missing entry into
     * "".
     */
    public final String getSecretKey(String appKey, String channelName) {
        if (TextUtils.isEmpty(appKey)) {
            return "";
        }
        if (TextUtils.isEmpty(channelName)) {
            return "";
        }
        String value = secretKeys.get(appKey + "_" + channelName);
        return value != null ? value : "";
    }

    /**
     * Reads the persisted secret and decrypts it without touching the cache; returns "" on empty
     * inputs, a null context, a preferences exception, a missing entry or an empty decryption
     * result.
     */
    public final String loadSecretKey(Context context, String appKey, String channelName) {
        if (TextUtils.isEmpty(appKey)) {
            return "";
        }
        if (TextUtils.isEmpty(channelName)) {
            return "";
        }
        if (context == null) {
            return "";
        }
        if (TextUtils.isEmpty("4.06.081")) {
            return "";
        }
        // Built before the read, so the shared seed is padded even when nothing is stored.
        String encodeKey = buildEncodeKey();
        String storedKey;
        try {
            storedKey = getPref(context, "4.06.081_" + channelName + "_" + appKey + "_SecretEncodeKey");
        } catch (Exception e) {
            return "";
        }
        String secretKey;
        if (TextUtils.isEmpty(storedKey)) {
            secretKey = "";
        } else {
            secretKey = Decryptor.decrypt(storedKey, encodeKey);
        }
        return !TextUtils.isEmpty(secretKey) ? secretKey : "";
    }

    /**
     * Like the other put methods, it ignores empty inputs and overwrites any existing value for
     * the pair.
     */
    public final void putCryptKeyTime(String appKey, String channelName, String value) {
        if (TextUtils.isEmpty(appKey)) {
            return;
        }
        if (TextUtils.isEmpty(channelName)) {
            return;
        }
        if (TextUtils.isEmpty(value)) {
            return;
        }
        cryptKeyTimes.put(appKey + "_" + channelName, value);
    }

    public final void putCryptKey(String appKey, String channelName, String value) {
        if (TextUtils.isEmpty(appKey)) {
            return;
        }
        if (TextUtils.isEmpty(channelName)) {
            return;
        }
        if (TextUtils.isEmpty(value)) {
            return;
        }
        cryptKeys.put(appKey + "_" + channelName, value);
    }

    public final void putSecretKey(String appKey, String channelName, String value) {
        if (TextUtils.isEmpty(appKey)) {
            return;
        }
        if (TextUtils.isEmpty(channelName)) {
            return;
        }
        if (TextUtils.isEmpty(value)) {
            return;
        }
        secretKeys.put(appKey + "_" + channelName, value);
    }
}
