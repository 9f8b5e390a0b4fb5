/*
 * Holds the app's user record, mapped to a local SQL table through SqlColumn and to JSON through
 * Gson's SerializedName and Expose, and extending BmobCoreData. Seven string fields are annotated
 * for storage, while the two login flags live only in memory and are combined by isLogin. copy
 * merges another user into this one, persist inserts through DataClient's "user.insert" mapping,
 * and getEncrypt derives an MD5 digest from a string.
 */
package com.zenletor.kit.play.domain.entity.user;

import android.text.TextUtils;

import com.melsabex.assistant.sqlmap.SqlColumn;
import com.melsabex.assistant.sqlmap.SqlField;
import com.melsabex.assistant.sqlmap.SqlMapException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenletor.kit.play.domain.db.DataClient;
import com.zenletor.kit.play.domain.entity.bmob.BmobCoreData;
import com.zenletor.kit.play.inter.NotConfuseInterface;

import org.ixrotor.util.Logger;
import org.ixrotor.util.Md5Utils;

public class User extends BmobCoreData implements NotConfuseInterface {

    @SqlField
    @SqlColumn(name = "username")
    @SerializedName("username")
    @Expose
    private String userName;

    @SqlField
    @SqlColumn(name = "password")
    @SerializedName("password")
    @Expose
    private String passWord;

    @SqlField
    @SqlColumn(name = "imIdentifier")
    @Expose
    private String imIdentifier;

    @SqlField
    @SqlColumn(name = "extra")
    @Expose
    private String extra;

    @SqlField
    @SqlColumn(name = "avator")
    @Expose
    private String avator;

    @SqlField
    @SqlColumn(name = "nickName")
    @Expose
    private String nickName;

    @SqlField
    @SqlColumn(name = "phone")
    @Expose
    private String phone;

    /**
     * These fields carry no annotations, so they are neither stored nor serialized and start as
     * false on each load. TencentImManager's login callbacks set isLoginIm.
     */
    private boolean isLoginServer;
    private boolean isLoginIm;

    /**
     * Null or empty input is returned as is. Odd-length input is doubled so it can be split
     * evenly: "abc" becomes "abcabc", with half 3.
     */
    public static String getEncrypt(String source) {
        if (TextUtils.isEmpty(source))
            return source;
        if (source.length() % 2 != 0)
            source = source + source;
        int half = source.length() / 2;
        char[] chars = source.toCharArray();

        // shuffle the characters of the second half into the first half
        for (int j = half; j > 0; j--)
            for (int k = 0; k < j; k++) {
                // Pass j swaps position k+half with k+half-j for each k below j. For "abcd" (half
                // 2), pass j=2 gives "cdab" and pass j=1 gives "cadb".
                char swap = chars[(k + half)];
                chars[(k + half)] = chars[(k + half - j)];
                chars[(k + half - j)] = swap;
            }

        String converted = new String(chars);
        // A fixed suffix is appended to the shuffled text before Md5Utils hashes it, so the same
        // input always yields the same digest.
        return Md5Utils.md5String(converted + "ndjhf_*&3hjhfdja,.;[;][-!@#$%^&*()_+09876543b1dfdfvdvvhdak");

    }

    /**
     * With ignoreEmpty true, only the source's non-empty fields overwrite this user's; with false,
     * every listed field is copied, null included. extra is never copied, and both login flags are
     * always taken from the source.
     */
    public void copy(User user,boolean ignoreEmpty) {
        if(user!=null) {
            if ((ignoreEmpty && !TextUtils.isEmpty(user.getUserName())) || !ignoreEmpty)//默认数据存在覆盖，null则忽略
                setUserName(user.getUserName());
            if ((ignoreEmpty && !TextUtils.isEmpty(user.getPassWord())) || !ignoreEmpty)
                setPassWord(user.getPassWord());
            if ((ignoreEmpty && !TextUtils.isEmpty(user.getImIdentifier())) || !ignoreEmpty)
                setImIdentifier(user.getImIdentifier());
            if ((ignoreEmpty && !TextUtils.isEmpty(user.getAvator())) || !ignoreEmpty)
                setAvator(user.getAvator());
            if ((ignoreEmpty && !TextUtils.isEmpty(user.getNickName())) || !ignoreEmpty)
                setNickName(user.getNickName());
            if ((ignoreEmpty && !TextUtils.isEmpty(user.getPhone())) || !ignoreEmpty)
                setPhone(user.getPhone());
            if ((ignoreEmpty && !TextUtils.isEmpty(user.getObjectId())) || !ignoreEmpty)
                setObjectId(user.getObjectId());
            setLoginServer(user.isLoginServer);
            setLoginIm(user.isLoginIm);
        }
    }

    public String getAvator() {
        return avator;
    }

    public String getExtra() {
        return extra;
    }

    public String getImIdentifier() {
        return imIdentifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPassWord() {
        return passWord;
    }

    public String getPhone() {
        return phone;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * On booleans, & gives the same result as &&: true only when both the server and the IM login
     * flags are set.
     */
    public boolean isLogin() {
        return isLoginIm & isLoginServer;
    }

    public boolean isLoginIm() {
        return isLoginIm;
    }

    public boolean isLoginServer() {
        return isLoginServer;
    }

    /**
     * Returns false when the insert throws SqlMapException or returns -1; any other insert result
     * counts as success.
     */
    public boolean persist() {
        int i = -1;
        try {
            i = DataClient.getInstance().insert("user.insert", this);
        } catch (SqlMapException e) {
            Logger.printException(e);
        }
        return i != -1;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setImIdentifier(String imIdentifier) {
        this.imIdentifier = imIdentifier;
    }

    public void setLoginIm(boolean isLoginIm) {
        this.isLoginIm = isLoginIm;
    }

    public void setLoginServer(boolean isLoginServer) {
        this.isLoginServer = isLoginServer;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
