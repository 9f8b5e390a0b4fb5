/*
 * A live source row whose name, uri, order, channel and extra text are stored through the sqlmap
 * column annotations, also used as a selectable list item. status lives only in memory and decides
 * editability. The public pre and next fields let sources form a doubly linked chain. Two sources
 * with a non-null uri are equal when their uris are equal, and hashCode follows the same rule.
 */
package com.zenletor.kit.play.domain.others;

import com.melsabex.assistant.dadapter.core.ListItem;
import com.melsabex.assistant.sqlmap.Column;
import com.melsabex.assistant.sqlmap.Persistent;
import com.zenletor.kit.play.inter.NotConfuseInterface;
import com.zenletor.kit.play.inter.SelectableItem;

public class LiveSource extends ListItem implements NotConfuseInterface, SelectableItem {
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_SELECTED = 1;
    public static final int STATUS_UNSELECTED = 2;
    @Column(column = "update_time")
    @Persistent
    private long updateTime;
    @Column(column = "uri")
    @Persistent
    private String uri;
    @Column(column = "name")
    @Persistent
    private String name;
    @Column(column = "pos")
    @Persistent
    private int order = 0;

    /**
     * status has no column annotation, so it is STATUS_NORMAL on every freshly built or cloned
     * source.
     */
    private int status = STATUS_NORMAL;

    @Column(column = "id")
    @Persistent
    private long id;

    public LiveSource() {
    }

    @Column(column = "extra")
    @Persistent
    private String extra;

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Column(column = "channel_id")
    @Persistent
    private int channelId;

    public LiveSource(String name, String uri) {
        super();

        this.name = name;
        this.uri = uri;
    }

    @Override
    public boolean equals(Object o) {
        // Only this object's uri must be non-null; an argument whose uri is null compares false
        // through String.equals.
        if (uri != null && o != null && o instanceof LiveSource) {
            LiveSource item = (LiveSource) o;
            return this.uri.equals(item.getUri());
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // A null uri hashes by identity. Otherwise two sources equal by uri get the same hash.
        if (uri == null) {
            return super.hashCode();
        }
        return uri.hashCode();
    }

    /**
     * The copy carries every persisted field but not status, pre or next, so it belongs to no
     * chain.
     */
    @Override
    public LiveSource clone() {
        LiveSource item = new LiveSource();
        item.setId(id);
        item.setName(name);
        item.setUri(uri);
        item.setUpdateTime(updateTime);
        item.setOrder(order);
        item.setExtra(extra);
        item.setChannelId(channelId);
        return item;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public int getStatus() {
        return status;
    }

    public String getUri() {
        return uri;
    }

    public LiveSource next;

    public LiveSource pre;

    /**
     * The neighbours are joined to each other around this source, but its own pre and next still
     * point at them; with both null nothing changes.
     */
    public void removeFromLink() {
        if (next != null) {
            this.next.pre = pre;
        }
        if (pre != null) {
            this.pre.next = next;
        }
    }

    /**
     * Only STATUS_SELECTED and STATUS_UNSELECTED count as editable; STATUS_NORMAL does not.
     */
    public boolean isEditable() {
        return STATUS_SELECTED == status || STATUS_UNSELECTED == status;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }


}
