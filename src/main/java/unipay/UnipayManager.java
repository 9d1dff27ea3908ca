/*
 * Sends payloads through a Dispatcher, either queued on its thread pool with a callback or inline
 * with a returned Response. It also rebuilds the EncryptKeyStore cache for an app key and channel
 * from persisted preferences. restoreKeys reads preferences only when the cache lacks a value. It
 * either fills all three cached keys or clears every stored and cached entry for the pair.
 */
package unipay;

import android.content.Context;
import android.text.TextUtils;

import b.Decryptor;
import prefs.EncryptKeyStore;
import i.Dispatcher;
import i.Request;
import i.Response;
import i.Task;
import i.ThreadPool;

import java.util.concurrent.atomic.AtomicBoolean;

public final class UnipayManager {
    public Settings settings;
    public Listener listener;
    public Context context;
    public String appKey;
    public String channelName;
    public AtomicBoolean initialized = new AtomicBoolean(false);
    public boolean enabled = true;
    public final Dispatcher dispatcher = new Dispatcher();
    public final EncryptKeyStore keyStore = new EncryptKeyStore();

    public UnipayManager(Decryptor decryptor) {
    }

    /**
     * The payload is attached to the callback before dispatch. If the dispatcher has no thread
     * pool, no Sender is created, nothing is sent and the callback is never passed on.
     */
    public final void sendAsync(Payload payload, Callback callback) {
        callback.payload = payload;
        Dispatcher dispatcher = this.dispatcher;
        Request request = new Request(dispatcher, payload);
        ThreadPool threadPool = dispatcher.threadPool;
        if (threadPool != null) {
            Request.Sender sender = request.new Sender(callback, false);
            // execute runs while holding the pool's monitor, so it cannot interleave with other
            // code that locks the same pool object.
            synchronized (threadPool) {
                threadPool.executor.execute(sender);
            }
        }
    }

    /**
     * Runs on the caller's thread and passes true to send, whereas sendAsync builds its Sender
     * with false.
     */
    public final Response sendSync(Payload payload) {
        Dispatcher dispatcher = this.dispatcher;
        return (new Request(dispatcher, payload)).send(true);
    }

    public final void handleTask(Task task) {
        if (task != null) {
            if (task instanceof Payload) {
                Payload payload = (Payload) task;
            }
        }
    }

    /**
     * Fills the cached keys from the stored preferences when any of them is missing.
     * Returns true when the stored keys were incomplete and have been cleared.
     */
    public final boolean restoreKeys(Context context, String appKey, String channelName) {
        EncryptKeyStore keyStore = this.keyStore;
        if (!TextUtils.isEmpty(channelName) && !TextUtils.isEmpty(appKey) && context != null && !TextUtils.isEmpty("4.06.081")) {
            String secretKey = keyStore.getSecretKey(appKey, channelName);
            String cryptKey = keyStore.getCryptKey(appKey, channelName);
            String cryptKeyTime = keyStore.getCryptKeyTime(appKey, channelName);
            // When all three cached values are present, no preferences are read and the method
            // returns false.
            if (TextUtils.isEmpty(secretKey) || TextUtils.isEmpty(cryptKey) || TextUtils.isEmpty(cryptKeyTime)) {
                // The secret is decrypted with the key built by buildEncodeKey from the shared
                // seed.
                String loadedSecretKey = keyStore.loadSecretKey(context, appKey, channelName);
                String loadedCryptKeyTime = "";
                String loadedCryptKey = "";
                if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(channelName) && !TextUtils.isEmpty("4.06.081")) {
                    // The stored crypt key is decrypted with the loaded secret, so with no secret
                    // the crypt key stays "".
                    String decryptionKey = keyStore.loadSecretKey(context, appKey, channelName);
                    if (!TextUtils.isEmpty(decryptionKey)) {
                        String storedCryptKey = "";
                        try {
                            storedCryptKey = EncryptKeyStore.getPref(context, "4.06.081_" + channelName + "_" + appKey + "_CryptEncodeKey");
                        } catch (Exception e) {
                            // ignored, treated as missing
                        }
                        if (!TextUtils.isEmpty(storedCryptKey)) {
                            loadedCryptKey = Decryptor.decrypt(storedCryptKey, decryptionKey);
                        }
                        if (TextUtils.isEmpty(loadedCryptKey)) {
                            loadedCryptKey = "";
                        }
                    }
                }
                if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(channelName) && !TextUtils.isEmpty("4.06.081")) {
                    try {
                        // The time entry is kept as plain text and is not decrypted.
                        loadedCryptKeyTime = EncryptKeyStore.getPref(context, "4.06.081_" + channelName + "_" + appKey + "_CryptEncodeKeyTime");
                    } catch (Exception e) {
                        // ignored, treated as missing
                    }
                }
                // Storage counts as incomplete if any of the three is missing. Then every stored
                // and cached entry for the pair is removed, so a stored secret without a stored
                // time is wiped too, and the method returns true.
                if (TextUtils.isEmpty(loadedSecretKey) || TextUtils.isEmpty(loadedCryptKey) || TextUtils.isEmpty(loadedCryptKeyTime)) {
                    keyStore.clearKeys(context, appKey, channelName);
                    return true;
                }
                // All three were found, so they replace the cached values and the method falls
                // through to return false, the same result as a cache that was already complete.
                keyStore.putSecretKey(appKey, channelName, loadedSecretKey);
                keyStore.putCryptKey(appKey, channelName, loadedCryptKey);
                keyStore.putCryptKeyTime(appKey, channelName, loadedCryptKeyTime);
            }
        }
        return false;
    }
}
