/*
 * Keeps the live TV channels in one in-memory list, loaded from the live_channel table when the
 * shared instance is first built, and mirrors each change into that table. Every change method
 * writes through DataClient first and touches the list only when that call does not report
 * failure, so a failed write leaves memory as it was. Removing a channel also drops its sources
 * from LiveSourceManager, and the selected channel is tracked by a flag kept on the channel
 * objects themselves.
 */
package com.zenletor.kit.play.domain.store;

import com.melsabex.assistant.sqlmap.SqlMapException;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.app.BoboApplication;
import com.zenletor.kit.play.domain.db.DataClient;
import com.zenletor.kit.play.domain.others.LiveChannel;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ixrotor.util.Logger;

public class LiveChannelManager {
    private static LiveChannelManager instance;
    private static Object lock = new Object();
    /**
     * This is the list object the query returned; it stays null if the query threw or returned
     * null.
     */
    private List<LiveChannel> channels;

    private LiveChannelManager() {
        List<LiveChannel> liveChannels = null;
        try {
            liveChannels = (List<LiveChannel>) DataClient.getInstance().queryForList("live_channel.getAll");
        } catch (SqlMapException e) {
            Logger.printException(e);
        }
        if (liveChannels != null && (liveChannels instanceof List)) {
            channels = liveChannels;
            // An empty table is seeded with one channel, id 1 and order 0, named from a string
            // resource; addChannel writes it to the database before listing it.
            if (channels.size() == 0) {
                LiveChannel channel = new LiveChannel(1, BoboApplication.getInstance().getString(R.string.label_tv_fragment_video_online_live_channel_name_tv), 0);
                addChannel(channel);
            }
        }
    }

    public static LiveChannelManager getInstance() {
        // The lock is taken on every call, not only the first, so the instance is created once
        // across threads.
        synchronized (lock) {
            if (instance == null) instance = new LiveChannelManager();
            return instance;
        }
    }

    public boolean containsChannel(LiveChannel channel) {
        return channels.contains(channel);
    }

    /**
     * Matching uses LiveChannel equality through indexOf. A new channel is appended; a replaced
     * one's entry takes the new name and order, so the screens holding that entry keep one object.
     */
    private void insertOrReplace(LiveChannel channel, boolean replace) {
        int index = channels.indexOf(channel);
        if (-1 == index) {
            channels.add(channel);
        } else if (replace) {
            channels.get(index).setName(channel.getName());
            channels.get(index).setOrder(channel.getOrder());
        }
    }


    /**
     * Both ids are sent with the orders they hold now, first under the from keys and second under
     * the to keys; the mapped swap statement decides what is written.
     */
    private boolean swapInDb(int fromId, int fromOrder, int toId, int toOrder) {
        int result = -1;
        try {
            Map<String, Integer> params = new HashMap<String, Integer>();
            params.put("id_from", fromId);
            params.put("new_pos_from", fromOrder);
            params.put("id_to", toId);
            params.put("new_pos_to", toOrder);
            result = DataClient.getInstance().update("live_channel.swap", params);
        } catch (SqlMapException e) {
            Logger.printException(e);
        }
        // An exception leaves result at -1, so a thrown SqlMapException and a -1 from DataClient
        // both count as failure; the other database helpers use the same rule.
        return result != -1;
    }

    private boolean insertToDb(LiveChannel channel) {
        int result = -1;
        try {
            result = DataClient.getInstance().insert("live_channel.insert", channel);
        } catch (SqlMapException e) {
            Logger.printException(e);
        }
        return result != -1;
    }

    private boolean updateInDb(LiveChannel channel) {
        int result = -1;
        try {
            result = DataClient.getInstance().update("live_channel.update", channel);
        } catch (SqlMapException e) {
            Logger.printException(e);
        }
        return result != -1;
    }

    private boolean deleteFromDb(LiveChannel channel) {
        int result = -1;
        try {
            result = DataClient.getInstance().delete("live_channel.deleteById", channel.getId());
        } catch (SqlMapException e) {
            Logger.printException(e);
        }
        return result != -1;
    }

    /**
     * Inserts the channel into the database, then adds it to the in-memory list.
     */
    public boolean addChannel(LiveChannel channel) {
        if (insertToDb(channel)) {
            insertOrReplace(channel, false);
            return true;
        }
        return false;
    }

    public boolean swapChannels(LiveChannel first, LiveChannel second) {
        // After the database swap succeeds, only the two list positions are exchanged, for example
        // [A,B,C] swapping A and C gives [C,B,A]; the order fields of the channel objects are not
        // changed here. Both channels must be in the list, since an index of -1 makes
        // Collections.swap throw.
        if (first != null && second != null) {
            boolean result = swapInDb(first.getId(), first.getOrder(),
                    second.getId(), second.getOrder());
            if (result) {
                Collections.swap(channels, channels.indexOf(first), channels.indexOf(second));
                result = true;
            }
            return result;
        }
        return false;
    }

    /**
     * The list itself is returned, not a copy, so callers see later changes and their edits change
     * this manager's state.
     */
    public List<LiveChannel> getChannels() {
        return channels;
    }

    /**
     * Also drops the channel's live sources from memory.
     */
    public boolean removeChannel(LiveChannel channel) {
        if (channel == null) return false;
        // The list and the channel's sources change only after the database delete succeeds.
        boolean result = deleteFromDb(channel);
        if (result) {
            channels.remove(channel);
            LiveSourceManager.getInstance().removeChannelSources(channel.getId());
            return true;
        }
        return result;
    }

    public LiveChannel getSelectedChannel() {
        if (channels != null) {
            LiveChannel selected = null;
            for (LiveChannel item : channels) {
                if (item.isSelected()) {
                    selected = item;
                    break;
                }
            }
            // When no channel is flagged, the first one is flagged and returned, so later calls
            // find it in the loop; an empty list gives null.
            if (selected == null && channels.size() > 0) {
                selected = channels.get(0);
                selected.setSelected(true);
            }
            return selected;
        }
        return null;
    }

    /**
     * The equal entry takes the new values in place; a channel not yet listed is appended.
     */
    public boolean updateChannel(LiveChannel channel) {
        if (updateInDb(channel)) {
            insertOrReplace(channel, true);
            return true;
        }
        return false;
    }

    /**
     * The order of the last channel, or 0 if there is none.
     */
    public int getLastOrder() {
        if (channels.size() > 0) {
            LiveChannel channel = channels.get(channels.size() - 1);
            return channel.getOrder();
        }
        return 0;
    }
}
