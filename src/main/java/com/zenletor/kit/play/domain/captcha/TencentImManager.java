package com.zenletor.kit.play.domain.captcha;

import android.text.TextUtils;

import com.melsabex.assistant.mvcs.action.ActionRegistry;
import com.zenletor.kit.play.domain.entity.user.User;
import com.zenletor.kit.play.domain.entity.user.UserManager;
import com.tencent.a.aa;
import com.tencent.a.j;
import com.tencent.a.k;
import com.tencent.a.n;
import com.tencent.a.p;
import com.tencent.a.s;
import com.tencent.a.t;
import com.tencent.a.v;
import com.tencent.a.z;

import org.ixrotor.util.Logger;

import tencent.tls.platform.g;
import tencent.tls.platform.r;

public class TencentImManager {
    private static TencentImManager instance;
    private tencent.tls.platform.b_2 accountRegistrar;
    private boolean initialized = false;
    private aa messageListener = new MessageListener();
    private k connectionListener = new ConnectionListener();
    private v profileListener = new ProfileListener();
    private com.tencent.a.a.c.b_2 conversationHandler = new MessageHandler();
    private com.tencent.a.a.a.b_2 offlineHandler = new ConversationHandler();
    private MessageReceiver messageReceiver = new MessageReceiver();

    private g tlsManager;

    private TencentImManager() {
    }

    public static TencentImManager getInstance() {
        if (instance == null)
            synchronized (TencentImManager.class) {
                if (instance == null)
                    instance = new TencentImManager();
            }
        return instance;
    }

    private void notifyState(int state, Object... args) {
        ActionRegistry.getInstance().performDelayed("action_message", null, 17, 1, 193, 0L, new Object[]{Integer.valueOf(state), args});
    }

    // cuts the identifier to 24 chars and fits the password into 8..16 chars, padding a short one
    // with the identifier's first chars (as many as it has)
    public static String[] normalizeCredentials(String identifier, String password) {
        String[] credentials = new String[2];
        if ((!TextUtils.isEmpty(identifier)) && (!TextUtils.isEmpty(password))) {
            if (identifier.length() > 24)
                credentials[0] = identifier.substring(0, 24);
            else
                credentials[0] = identifier;
            int length = password.length();
            if (length < 8)
                credentials[1] = (password + identifier.substring(0, Math.min(8 - length, identifier.length())));
            else if (length > 16)
                credentials[1] = password.substring(0, 16);
            else
                credentials[1] = password;
            return credentials;
        }
        credentials[0] = identifier;
        credentials[1] = password;
        return credentials;
    }

    /**
     * Sets up the TLS helpers; every other call throws until this has run.
     */
    public void init() {
        tlsManager = new g();
        accountRegistrar = new tencent.tls.platform.b_2();
        initialized = true;
    }

    private void ensureInitialized() {
        if (!initialized)
            throw new IllegalStateException("TencentImManager not init.please call init() to init first.If you have called this method please check out this method whether init is success");
    }

    public int registerAccount(String identifier, String password, tencent.tls.platform.k callback) {
        ensureInitialized();
        String[] credentials = normalizeCredentials(identifier, password);
        return tlsManager.a(credentials[0], credentials[1].getBytes(), callback);
    }

    public int registerAccountWithCallback(String identifier, String password, r callback) {
        ensureInitialized();
        String[] credentials = normalizeCredentials(identifier, password);
        return accountRegistrar.a(credentials[0], credentials[1], callback);
    }

    public int sendVerifyCode(String identifier, tencent.tls.platform.k callback) {
        ensureInitialized();
        return tlsManager.a(identifier, callback);
    }

    public int refreshTicket(tencent.tls.platform.k callback) {
        ensureInitialized();
        return tlsManager.a(callback);
    }

    public void login(User user) {
        ensureInitialized();
        if (user == null)
            return;
        if (user.getImIdentifier() == null)
            return;
        String identifier = user.getImIdentifier();
        String sig = tlsManager.c(identifier);
        if (sig == null)
            return;
        s.a().a(identifier, sig, new j() {
            @Override
            public void a() {
                UserManager.getInstance().getUser().setLoginIm(true);
                notifyState(1, new Object[0]);
            }

            @Override
            public void a(int code, String message) {
                Logger.logErrorTagged("TENCENT_IM:", "i=" + code + "|s=" + message);
                UserManager.getInstance().getUser().setLoginIm(false);
                notifyState(2, Integer.valueOf(code), message);
            }
        });
    }

    public boolean isUserRegistered(String identifier) {
        if (identifier == null)
            return true;
        return tlsManager.a(identifier);
    }

    public void initListeners() {
        ensureInitialized();
        z userConfig = new z();
        userConfig.a(messageListener).a(connectionListener);
        userConfig.a(profileListener);
        userConfig.a(new n());
        z conversationConfig = new com.tencent.a.a.c.c_2(userConfig).a(true).a(conversationHandler);
        conversationConfig.a(new p());
        com.tencent.a.a.a.c_2 offlineConfig = new com.tencent.a.a.a.c_2(conversationConfig).a(true).a(offlineHandler);
        com.tencent.a.a.b.c_2 receiverConfig = new com.tencent.a.a.b.c_2(offlineConfig);
        receiverConfig.a(messageReceiver);
        s.a().a(messageReceiver);
        s.a().a(receiverConfig);
    }

    class MessageListener implements aa {
    }

    class ConnectionListener implements k {
    }

    class ProfileListener implements v {
    }

    class MessageHandler implements com.tencent.a.a.c.b_2 {
    }

    class ConversationHandler implements com.tencent.a.a.a.b_2 {
    }

    class MessageReceiver implements com.tencent.a.a.b.b_2, t {
    }
}
