package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk), which can't be had here: the IM manager:
 * login(identifier, signature, callback) signs in with the signature that the account SDK gave
 * ("sig-" and the identifier), addMessageListener adds a message listener, setUserConfig sets the
 * user configuration.
 */
public class TIMManager {
    private static final TIMManager instance = new TIMManager();
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<TIMMessageListener>();
    private TIMUserConfig userConfig;
    private String identifier;

    public static TIMManager getInstance() {
        return instance;
    }

    public void login(final String identifier, final String signature, final TIMCallBack callback) {
        final boolean valid = signature != null && signature.equals("sig-" + identifier);
        if (valid) {
            this.identifier = identifier;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    callback.onSuccess();
                } else {
                    callback.onError(6208, "invalid signature");
                }
            }
        });
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }
}
