package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT ads SDK (com.qq.e), which can't be had here: a splash ad, fetched as
 * it is made. It answers that there is no ad, on the main thread.
 */
public class SplashAD {

    public SplashAD(Activity activity, ViewGroup container, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this(activity, container, null, appId, posId, listener, fetchDelay);
    }

    public SplashAD(Activity activity, ViewGroup container, View skipContainer, String appId, String posId,
            final SplashADListener listener, int fetchDelay) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(AdError.noAd());
            }
        });
    }
}
