/*
 * Holds an update description mapped from JSON by Gson, plus two local-only values, and decides
 * whether it may be used. isValid accepts it only while its time stamp is under an hour old and
 * its cc field equals the Md5Util hash of the time, force flag and version code. Those three
 * fields and cc therefore have to be set together for a record to pass. Getters return fields as
 * stored, except getUpdateMsg.
 */
package org.ixrotor.playman.update.android;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenletor.kit.play.inter.NotConfuseInterface;

public class UpdateInfo implements NotConfuseInterface {
    /**
     * One hour in milliseconds, compared with the age of the time field.
     */
    private static final long EXPIRY_TIME = 60 * 60 * 1000;

    // not expose
    private int status = 0;

    @Expose
    @SerializedName("version_code")
    private int versionCode;

    @Expose
    @SerializedName("version_name")
    private String versionName;

    @Expose
    @SerializedName("url")
    private String apkUrl;

    @Expose
    @SerializedName("size")
    private long size;

    @Expose
    @SerializedName("message")
    private String msg;

    @Expose
    @SerializedName("des")
    private String updateMsg;

    @Expose
    @SerializedName("cc")
    private String cc;

    @Expose
    @SerializedName("time")
    private long time;

    /**
     * Read from JSON but left out when the object is serialised.
     */
    @Expose(serialize = false)
    @SerializedName("rule")
    private String rule;

    @Expose
    private boolean isForceUpdate;

    /**
     * Not exposed to Gson, so it only ever holds what setForceShow stores.
     */
    private boolean isForceShow;

    public UpdateInfo() {
        this(0);
    }

    public UpdateInfo(int status) {
        this.status = status;
    }

    /**
     * Hashes a string such as 5000_true_42 (time, force flag, version code) and compares it with
     * cc; a null or empty cc fails at once, before any hashing.
     */
    private boolean checkCC() {
        if (TextUtils.isEmpty(cc)) return false;
        String calcCC = Md5Util.hash(getTime() + "_" + isForceUpdate() + "_" + getVersionCode());
        return cc.equals(calcCC);
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public String getCc() {
        return cc;
    }

    public String getMsg() {
        return msg;
    }

    public String getRule() {
        return rule;
    }

    public long getSize() {
        return size;
    }

    public int getStatus() {
        return status;
    }

    public long getTime() {
        return time;
    }

    public String getUpdateMsg() {
        // Turns each literal backslash-n pair into a real newline; a null or empty message becomes
        // the empty string, never null.
        if (TextUtils.isEmpty(updateMsg))
            return "";
        final String result = updateMsg.replace("\\n", "\n");
        return result;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isForceShow() {
        return isForceShow;
    }

    public boolean isForceUpdate() {
        return isForceUpdate;
    }

    public boolean isValid() {
        // A time in the future gives a negative age, which still passes the age check.
        return (System.currentTimeMillis() - time < EXPIRY_TIME) && checkCC();
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public void setForceShow(boolean isForceShow) {
        this.isForceShow = isForceShow;
    }

    public void setForceUpdate(boolean isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUpdateMsg(String updateMsg) {
        this.updateMsg = updateMsg;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
