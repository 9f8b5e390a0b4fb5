/*
 * Keeps the app's single current User, loaded once when the singleton is first requested. The
 * constructor takes the first row of "user.getAll", or an empty User if there is none. It then
 * either registers an IM account for a stored user that lacks one and persists the outcome, or
 * posts an "action_user_relative" action carrying the stored username and password. checkLogin
 * reports the server login state and can open LoginActivity.
 */
package com.zenletor.kit.play.domain.entity.user;

import android.text.TextUtils;

import com.melsabex.assistant.mvcs.action.ActionRegistry;
import com.melsabex.assistant.sqlmap.SqlMapException;
import com.zenletor.kit.play.domain.db.DataClient;
import com.zenletor.kit.play.domain.captcha.TencentImManager;
import com.zenletor.kit.play.ui.activity.authorize.LoginActivity;

import java.util.List;

import org.ixrotor.util.Logger;

import tencent.tls.platform.TLSErrInfo;
import tencent.tls.platform.TLSStrAccRegListener;
import tencent.tls.platform.TLSUserInfo;

public class UserManager {


    private static UserManager instance;

    private User user;

    /**
     * A SqlMapException leaves list null, and construction falls through to a fresh User instead
     * of failing. Both phases log their elapsed milliseconds.
     */
    private UserManager() {
        List list = null;
        long dbStart = System.currentTimeMillis();
        try {
            list = (List) DataClient.getInstance().queryForList("user.getAll");
        } catch (SqlMapException e) {
            Logger.printException(e);
        }
        Logger.print("load_db_time=" + (System.currentTimeMillis() - dbStart));
        long memoryStart = System.currentTimeMillis();
        User loadedUser = null;
        if ((list != null) && ((list instanceof List))) {
            List<User> users = list;
            if (users.size() > 0)
                loadedUser = users.get(0);
        }
        if (loadedUser == null)
            loadedUser = new User();
        user = loadedUser;
        // a stored user without IM account gets one registered, otherwise the stored credentials log in
        if ((!TextUtils.isEmpty(user.getId())) && (TextUtils.isEmpty(user.getImIdentifier()))) {
            TencentImManager.getInstance().registerAccountWithCallback(user.getId(), user.getPassWord(), new TLSStrAccRegListener() {
                @Override
                public void OnStrAccRegFail(TLSErrInfo errInfo) {
                    Logger.print("TENCENT_IM:register_reuslt=OnStrAccRegFail：" + errInfo);
                    UserManager.getInstance().getUser().persist();
                }

                @Override
                public void OnStrAccRegSuccess(TLSUserInfo userInfo) {
                    Logger.print("TENCENT_IM:register_reuslt=OnStrAccRegSuccess：" + userInfo);
                    UserManager.getInstance().getUser().setImIdentifier(userInfo.identifier);
                    UserManager.getInstance().getUser().persist();
                }

                @Override
                public void OnStrAccRegTimeout(TLSErrInfo errInfo) {
                    UserManager.getInstance().getUser().persist();
                    Logger.print("TENCENT_IM:register_reuslt=OnStrAccRegTimeout：" + errInfo);
                }
            });
        } else
            ActionRegistry.getInstance().performDelayed("action_user_relative", null, 17, 1, 4097, 0L, new Object[]{user.getUserName(), user.getPassWord()});
        Logger.print("load_memery_time=" + (System.currentTimeMillis() - memoryStart));
    }

    /**
     * Uses the same double-checked creation as TencentImManager. The first call runs the database
     * read on the calling thread.
     */
    public static UserManager getInstance() {
        if (instance == null)
            synchronized (UserManager.class) {
                if (instance == null)
                    instance = new UserManager();
            }
        return instance;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Gives false for a null user or one not logged into the server. Only then, if openLogin is
     * true, is LoginActivity started with false. Unlike User.isLogin, this check ignores IM state.
     */
    public boolean checkLogin(boolean openLogin) {
        boolean isLogin;
        if (user == null)
            isLogin = false;
        else
            isLogin = user.isLoginServer();
        if ((!isLogin) && (openLogin))
            LoginActivity.start(false);
        return isLogin;
    }

    public User getUser() {
        return user;
    }
}
