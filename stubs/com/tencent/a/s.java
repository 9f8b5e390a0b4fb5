package com.tencent.a;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Tencent IM SDK (com.tencent.a), which can't be had here: the IM manager
 * (TIMManager): a() the instance, a(identifier, signature, callback) signs in with the signature
 * that the account SDK gave ("sig-" and the identifier), a(listener) adds a message listener,
 * a(config) sets the user configuration.
 */
public class s {
    private static final s instance = new s();
    private final List<t> messageListeners = new CopyOnWriteArrayList<t>();
    private z userConfig;
    private String identifier;

    public static s a() {
        return instance;
    }

    public void a(final String identifier, final String signature, final j callback) {
        final boolean valid = signature != null && signature.equals("sig-" + identifier);
        if (valid) {
            this.identifier = identifier;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    callback.a();
                } else {
                    callback.a(6208, "invalid signature");
                }
            }
        });
    }

    public void a(t listener) {
        messageListeners.add(listener);
    }

    public void a(z config) {
        userConfig = config;
    }
}
