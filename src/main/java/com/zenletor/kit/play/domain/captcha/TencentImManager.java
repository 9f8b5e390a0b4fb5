/*
 * Wraps the TLS account helpers and the IM SDK's TIMManager behind a lazily created singleton.
 * Password login and registration pass credentials through normalizeCredentials before they reach
 * TLS. login(User) fetches the cached TLS signature for the user's IM identifier, logs into IM,
 * and reports the outcome to the app through notifyState as an "action_message" action.
 * initListeners chains the status, connection, refresh, friendship, group and message listeners
 * into one layered user config and installs it on TIMManager.
 */
package com.zenletor.kit.play.domain.captcha;

import android.text.TextUtils;

import com.melsabex.assistant.mvcs.action.ActionRegistry;
import com.zenletor.kit.play.domain.entity.user.User;
import com.zenletor.kit.play.domain.entity.user.UserManager;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMFriendshipSettings;
import com.tencent.imsdk.TIMGroupSettings;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.ext.group.TIMGroupAssistantListener;
import com.tencent.imsdk.ext.group.TIMUserConfigGroupExt;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;
import com.tencent.imsdk.ext.sns.TIMFriendshipProxyListener;
import com.tencent.imsdk.ext.sns.TIMUserConfigSnsExt;

import org.ixrotor.util.Logger;

import tencent.tls.platform.TLSAccountHelper;
import tencent.tls.platform.TLSHelper;
import tencent.tls.platform.TLSPwdLoginListener;
import tencent.tls.platform.TLSStrAccRegListener;

public class TencentImManager {
    /**
     * Created on the first getInstance call and shared by every caller afterwards.
     */
    private static TencentImManager instance;
    private TLSAccountHelper accountHelper;
    private boolean initialized = false;
    private TIMUserStatusListener statusListener = new StatusListener();
    private TIMConnListener connectionListener = new ConnectionListener();
    private TIMRefreshListener refreshListener = new RefreshListener();
    private TIMFriendshipProxyListener friendshipHandler = new FriendshipHandler();
    private TIMGroupAssistantListener groupAssistantHandler = new GroupAssistantHandler();
    private MessageReceiver messageReceiver = new MessageReceiver();

    private TLSHelper tlsHelper;

    private TencentImManager() {
    }

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both saw null from each creating an instance.
     */
    public static TencentImManager getInstance() {
        if (instance == null)
            synchronized (TencentImManager.class) {
                if (instance == null)
                    instance = new TencentImManager();
            }
        return instance;
    }

    /**
     * The payload is the state code followed by the extra args as one nested array, so
     * notifyState(2, 5, "x") sends [2, [5, "x"]]. login uses 1 for success and 2 for failure.
     */
    private void notifyState(int state, Object... args) {
        ActionRegistry.getInstance().performDelayed("action_message", null, 17, 1, 193, 0L, new Object[]{Integer.valueOf(state), args});
    }

    // cuts the identifier to 24 chars and fits the password into 8..16 chars, padding a short one
    // with the identifier's first chars (as many as it has)
    public static String[] normalizeCredentials(String identifier, String password) {
        String[] credentials = new String[2];
        // If either value is null or empty, both are returned as given and reach the TLS calls
        // unchanged.
        if ((!TextUtils.isEmpty(identifier)) && (!TextUtils.isEmpty(password))) {
            if (identifier.length() > 24)
                credentials[0] = identifier.substring(0, 24);
            else
                credentials[0] = identifier;
            int length = password.length();
            // For identifier "alice" and password "abc", 8 - 3 = 5 chars are appended, giving
            // "abcalice". With identifier "ab" only two chars can be added, so the result is
            // "abcab", still shorter than 8.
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
        tlsHelper = new TLSHelper();
        accountHelper = new TLSAccountHelper();
        initialized = true;
    }

    private void ensureInitialized() {
        if (!initialized)
            throw new IllegalStateException("TencentImManager not init.please call init() to init first.If you have called this method please check out this method whether init is success");
    }

    /**
     * The normalized password is sent as bytes in the platform default charset. The result arrives
     * through listener.
     */
    public int loginWithPassword(String identifier, String password, TLSPwdLoginListener listener) {
        ensureInitialized();
        String[] credentials = normalizeCredentials(identifier, password);
        return tlsHelper.TLSPwdLogin(credentials[0], credentials[1].getBytes(), listener);
    }

    /**
     * Uses the same normalization as loginWithPassword, so a password registered here maps to the
     * same value when it is later entered for login.
     */
    public int registerAccountWithCallback(String identifier, String password, TLSStrAccRegListener callback) {
        ensureInitialized();
        String[] credentials = normalizeCredentials(identifier, password);
        return accountHelper.TLSStrAccReg(credentials[0], credentials[1], callback);
    }

    /**
     * Both image-code calls reuse tlsHelper and report through a TLSPwdLoginListener, as
     * loginWithPassword does.
     */
    public int sendVerifyCode(String code, TLSPwdLoginListener listener) {
        ensureInitialized();
        return tlsHelper.TLSPwdLoginVerifyImgcode(code, listener);
    }

    public int refreshImageCode(TLSPwdLoginListener listener) {
        ensureInitialized();
        return tlsHelper.TLSPwdLoginReaskImgcode(listener);
    }

    /**
     * Returns without any notification when the user, its IM identifier or the TLS signature is
     * null.
     */
    public void login(User user) {
        ensureInitialized();
        if (user == null)
            return;
        if (user.getImIdentifier() == null)
            return;
        String identifier = user.getImIdentifier();
        String sig = tlsHelper.getUserSig(identifier);
        if (sig == null)
            return;
        TIMManager.getInstance().login(identifier, sig, new TIMCallBack() {
            @Override
            public void onSuccess() {
                // Both callbacks update the user UserManager holds at that moment, which need not
                // be the user argument.
                UserManager.getInstance().getUser().setLoginIm(true);
                notifyState(1, new Object[0]);
            }

            @Override
            public void onError(int code, String message) {
                Logger.logErrorTagged("TENCENT_IM:", "i=" + code + "|s=" + message);
                UserManager.getInstance().getUser().setLoginIm(false);
                notifyState(2, Integer.valueOf(code), message);
            }
        });
    }

    /**
     * This is one of the calls that skips ensureInitialized. A null identifier always counts as
     * needing login; otherwise TLS decides.
     */
    public boolean needsLogin(String identifier) {
        if (identifier == null)
            return true;
        return tlsHelper.needLogin(identifier);
    }

    /**
     * Each ext wrapper is built around the previous config, so the status, friendship, group and
     * revoke settings all end up in messageConfig, the only config set on TIMManager.
     * messageReceiver is registered both as the revoke listener and as a general message listener.
     */
    public void initListeners() {
        ensureInitialized();
        TIMUserConfig userConfig = new TIMUserConfig();
        userConfig.setUserStatusListener(statusListener).setConnectionListener(connectionListener);
        userConfig.setRefreshListener(refreshListener);
        userConfig.setGroupSettings(new TIMGroupSettings());
        TIMUserConfig snsConfig = new TIMUserConfigSnsExt(userConfig).enableFriendshipStorage(true).setFriendshipProxyListener(friendshipHandler);
        snsConfig.setFriendshipSettings(new TIMFriendshipSettings());
        TIMUserConfigGroupExt groupConfig = new TIMUserConfigGroupExt(snsConfig).enableGroupStorage(true).setGroupAssistantListener(groupAssistantHandler);
        TIMUserConfigMsgExt messageConfig = new TIMUserConfigMsgExt(groupConfig);
        messageConfig.setMessageRevokedListener(messageReceiver);
        TIMManager.getInstance().addMessageListener(messageReceiver);
        TIMManager.getInstance().setUserConfig(messageConfig);
    }

    class StatusListener implements TIMUserStatusListener {
    }

    class ConnectionListener implements TIMConnListener {
    }

    class RefreshListener implements TIMRefreshListener {
    }

    class FriendshipHandler implements TIMFriendshipProxyListener {
    }

    class GroupAssistantHandler implements TIMGroupAssistantListener {
    }

    class MessageReceiver implements TIMMessageRevokedListener, TIMMessageListener {
    }
}
