/*
 * Persisted, selectable list entry for a channel; id, name and order map to the columns id, name
 * and pos, and the display name is the name. Two channels with id 3 but different names count as
 * one element in a HashSet.
 */
package com.zenletor.kit.play.domain.others;

import com.melsabex.assistant.dadapter.core.ListItem;
import com.melsabex.assistant.sqlmap.Column;
import com.melsabex.assistant.sqlmap.Persistent;
import com.zenletor.kit.play.inter.NotConfuseInterface;
import com.zenletor.kit.play.inter.SelectableItem;

/**
 * A live channel, the group of its live sources. Equality and hashing are by id.
 */
public class LiveChannel extends ListItem implements NotConfuseInterface, SelectableItem {
    @Column(column = "id")
    @Persistent
    private int id;
    @Column(column = "name")
    @Persistent
    private String name;
    @Column(column = "pos")
    @Persistent
    private int order;

    public LiveChannel() {
    }

    public LiveChannel(int id, String name, int order) {
        this.id = id;
        this.name = name;
        this.order = order;
    }

    /**
     * Name, order and selection are ignored, so renaming a channel never changes its equality or
     * its place in a hashed collection.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof LiveChannel && ((LiveChannel) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * Builds a new object instead of calling Object.clone and copies the selected flag, so a
     * cloned list keeps its selection; the copy equals the original.
     */
    @Override
    public LiveChannel clone() {
        LiveChannel channel = new LiveChannel(id, name, order);
        channel.setSelected(isSelected());
        return channel;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    public int getId() {
        return id;
    }

    /**
     * Changing the id changes hashCode, so a channel already held in a hashed collection would no
     * longer be found there.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
