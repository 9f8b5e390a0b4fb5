/*
 * Persisted online parameter holding a key, a value and the time the object was built; key and
 * value are Gson-exposed, and all three are mapped to columns.
 */
package com.zenletor.kit.play.domain.onlineparam;

import com.google.gson.annotations.Expose;
import com.melsabex.assistant.sqlmap.Column;
import com.melsabex.assistant.sqlmap.Persistent;
import com.zenletor.kit.play.inter.NotConfuseInterface;

/**
 * An online parameter's value, with the time it was fetched.
 */
public class OnlineParam implements NotConfuseInterface {
    @Expose
    @Column(column = "key")
    @Persistent
    private String key;
    @Expose
    @Column(column = "value")
    @Persistent
    private String value;
    /**
     * Starts at the wall-clock time of construction, in milliseconds since the epoch.
     */
    @Column(column = "time")
    @Persistent
    private long time = System.currentTimeMillis();

    public String getValue() {
        return value;
    }

    public long getTime() {
        return time;
    }
}
