package tencent.tls.platform;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Tencent TLS account SDK (tencent.tls.platform), which can't be had here: the accounts the stand-in
 * keeps, and the signatures of those signed in. Answers go to the main thread, as the SDK's do.
 */
final class Accounts {
    static final Map<String, String> passwords = new HashMap<String, String>();
    static final Set<String> signedIn = new HashSet<String>();
    static String lastIdentifier;
    static String captcha;

    static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
