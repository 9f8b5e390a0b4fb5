/*
 * A server-defined notification parsed by Gson, with a per-day display limit tracked in
 * SystemSettings under the key toString gives, "msg:" plus the id. The stored value is
 * "time|count". isShow reads it to decide whether to show today and resets it when the stored day
 * is not today; persist adds one to the count after a display. Calling isShow before showing and
 * persist after keeps the count tied to the current day.
 */
package com.zenletor.kit.play.domain.others;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenletor.kit.play.app.BoboApplication;
import com.zenletor.kit.play.config.SystemSettings;
import com.zenletor.kit.play.inter.NotConfuseInterface;

import java.util.Calendar;
import java.util.Map;

import org.ixrotor.common.util.NumberUtils;

public class Notification implements NotConfuseInterface {
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("des")
    private String des;
    @Expose
    @SerializedName("des2")
    private Map<String,String> desMap;
    @Expose
    @SerializedName("msg")
    private String message;
    /**
     * The default -1 means no limit, since isShow refuses only when dayShowCount is 0 or more.
     */
    @Expose
    @SerializedName("day_show_count")
    private int dayShowCount = -1;

    @Expose
    @SerializedName("type")
    private int showType;


    public static final int ID_ZHIFUBAO_HONGBAO = 1;

    public int getDayShowCount() {
        return dayShowCount;
    }

    public String getDes() {
        return des;
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public int getShowType() {
        return showType;
    }

    public String getTitle() {
        return title;
    }

    public void setDayShowCount(int dayShowCount) {
        this.dayShowCount = dayShowCount;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "msg:" + id;
    }

    public boolean isShow() {
        String platform = String.valueOf(BoboApplication.getInstance().getVersionCode());
        // When des2 has an entry keyed by the app's version code as a string, that entry replaces
        // des as a side effect of this check.
        if(desMap != null && desMap.containsKey(platform)){
            des = desMap.get(platform);
        }

        String data = SystemSettings.getString(toString(), "");
        if (!TextUtils.isEmpty(data)) {
            String[] parts = data.split("\\|");
            if (parts != null && parts.length >= 2) {
                int shownCount = NumberUtils.parseInt(parts[1], 0);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(NumberUtils.parseLong(parts[0], 0L));
                int day = calendar.get(Calendar.DAY_OF_YEAR);
                int year = calendar.get(Calendar.YEAR);
                calendar = Calendar.getInstance();
                // If the stored day is not today, also in an earlier year, the record is reset to
                // now with count 0. The old count is not used again in this call.
                if (day != calendar.get(Calendar.DAY_OF_YEAR) || year != calendar.get(Calendar.YEAR)) {
                    SystemSettings.putString(toString(), System.currentTimeMillis() + "|" + 0);
                }
                if (day == calendar.get(Calendar.DAY_OF_YEAR)
                        && year == calendar.get(Calendar.YEAR)) {
                    // With dayShowCount 3 and a stored count of 3 for today, the notification is
                    // hidden; with a count of 2 it is shown.
                    if (shownCount >= getDayShowCount()  && getDayShowCount() >= 0) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    //记录当天的展现次数
    public void persist() {
        // The stored time is kept, so "T|2" becomes "T|3" and only isShow moves the record to a
        // new day. A missing or malformed record becomes the current time with count 1.
        String data = SystemSettings.getString(toString(), "");
        if (!TextUtils.isEmpty(data)) {
            String[] parts = data.split("\\|");
            if (parts != null && parts.length >= 2) {
                int shownCount = NumberUtils.parseInt(parts[1], 0);
                shownCount++;
                SystemSettings.putString(toString(), parts[0] + "|" + shownCount);
            } else {
                SystemSettings.putString(toString(), System.currentTimeMillis() + "|" + 1);
            }
        } else {
            SystemSettings.putString(toString(), System.currentTimeMillis() + "|" + 1);
        }
    }
}
