/*
 * Indexes live sources by channel and keeps them in step with the live_source table. Each source
 * is held twice: in a per-channel LinkedList inside a SparseArray keyed by channel id, and in a
 * HashSet used for membership and URI lookup, while linkSource also sets each source's pre and
 * next fields to its neighbours in its channel's list. The constructor loads every row and links
 * it at the tail, logging how long the query and the linking took. The public add, delete and
 * update methods write to the database first and change memory only on success, whereas
 * removeSource and removeChannelSources change memory alone.
 */
package com.zenletor.kit.play.domain.store;

import android.text.TextUtils;
import android.util.SparseArray;

import com.melsabex.assistant.sqlmap.SqlMapException;
import com.zenletor.kit.play.domain.db.DataClient;
import com.zenletor.kit.play.domain.others.LiveSource;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.ixrotor.util.Logger;

public class LiveSourceManager {
    private static LiveSourceManager instance;
    private static Object lock = new Object();
    private SparseArray<List<LiveSource>> sourcesByChannel;
    /**
     * Membership goes by LiveSource equality and hashing; a source equal to one already held is
     * not linked again unless replace is set.
     */
    private Set<LiveSource> sourceSet;

    private LiveSourceManager() {
        sourcesByChannel = new SparseArray<List<LiveSource>>();
        sourceSet = new HashSet<LiveSource>();
        long dbStart = System.currentTimeMillis();
        List<LiveSource> liveSources = null;
        try {
            liveSources = (List<LiveSource>) DataClient.getInstance().queryForList("live_source.getAll");
        } catch (SqlMapException e) {
            Logger.printException(e);
        }
        Logger.print("load_db_time=" + (System.currentTimeMillis() - dbStart));

        long memoryStart = System.currentTimeMillis();
        if (liveSources != null && (liveSources instanceof List)) {
            List<LiveSource> sources = liveSources;
            for (LiveSource livesource : sources) {
                linkSource(livesource, false, false);
            }
        }
        Logger.print("load_memery_time=" + (System.currentTimeMillis() - memoryStart));
    }

    public static LiveSourceManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) instance = new LiveSourceManager();
            }
        }
        return instance;
    }

    public LiveSource findByUri(String uri) {
        // A null or empty uri returns null. The whole set is scanned, and if several sources share
        // a uri, whichever the HashSet yields first is returned.
        if (TextUtils.isEmpty(uri)) return null;
        LiveSource source = null;
        for (LiveSource item : sourceSet) {
            if (uri.equals(item.getUri())) {
                source = item;
                break;
            }
        }
        return source;
    }

    /**
     * @param source  the LiveSource would be added to link list
     * @param addHead whether add to link list head, if no means tail
     * @param replace whether replace if it's already in the list, if no return.
     */
    private void linkSource(LiveSource source, boolean addHead, boolean replace) {
        if (source == null) return;
        // A channel's list is created the first time one of its sources is linked.
        List<LiveSource> sources = sourcesByChannel.get(source.getChannelId());
        if (sources == null) {
            sources = new LinkedList<LiveSource>();
            sourcesByChannel.put(source.getChannelId(), sources);
        }
        Integer location = -1;

        // With replace, an equal entry is unlinked from its neighbours and dropped from the list
        // and the set, and location keeps the index it had.
        if (replace && sourceSet.contains(source)) {
            location = sources.indexOf(source);
            if (-1 != location) {
                LiveSource old = sources.get(location);
                old.removeFromLink();
                sources.remove(location.intValue());
            }
            sourceSet.remove(source);
        }

        if (replace || !sourceSet.contains(source)) {
            LiveSource next = null, pre = null;
            // At the head the source's next becomes the former first and pre stays null; at the
            // tail pre becomes the former last. For example, [A,B,C] with B updated through
            // updateSource becomes [B',A,C], with B'.next = A and A.pre = B'.
            if (addHead) {
                if (sources.size() > 0) next = sources.get(0);
                sources.add(0, source);
            } else {
                // location is set only when an entry was replaced; the new source then takes that
                // index, in front of the element that followed the old one.
                if (location != -1) {
                    next = sources.get(location);
                    pre = next.pre;
                    sources.add(location, source);
                } else {
                    if (sources.size() > 0) pre = sources.get(sources.size() - 1);
                    sources.add(source);
                }
            }
            source.next = next;
            source.pre = pre;
            if (next != null) next.pre = source;
            if (pre != null) pre.next = source;
            sourceSet.add(source);
        }

    }

    public List<LiveSource> getSourcesByChannel(int channelId) {
        return sourcesByChannel.get(channelId);
    }

    /**
     * Memory only, and the database row stays; a source in the set but missing from its channel
     * list is still dropped from the set.
     */
    public void removeSource(LiveSource source) {
        if (source == null) return;
        List<LiveSource> list = sourcesByChannel.get(source.getChannelId());
        if (list != null) {
            int index = list.indexOf(source);
            if (-1 != index) {
                LiveSource linked = list.get(index);
                linked.removeFromLink();
                list.remove(index);
            }
        }
        sourceSet.remove(source);
    }

    private boolean insertBatchToDb(List<LiveSource> sources) {
        int result = -1;
        // A null list leaves result at -1 and an empty one returns false, so neither reaches the
        // database.
        if (sources != null) {
            if (sources.size() <= 0) return false;
            try {
                result = DataClient.getInstance().insertBatch("live_source.insertBatch", sources);
            } catch (SqlMapException e) {
                Logger.printException(e);
            }
        }
        return result != -1;
    }

    public boolean addSources(List<LiveSource> sources) {
        if (sources != null) {
            if (sources.size() <= 0) return false;
            if (insertBatchToDb(sources)) {
                // Each inserted source is appended at its channel's tail; one already in the set
                // is skipped in memory even though the batch wrote it.
                for (LiveSource livesource : sources) {
                    linkSource(livesource, false, false);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Memory only: the channel's list and its set entries go, but the pre and next fields of the
     * removed sources are not cleared.
     */
    public void removeChannelSources(int channelId) {
        List<LiveSource> list = sourcesByChannel.get(channelId);
        if (list != null) {
            sourceSet.removeAll(list);
            sourcesByChannel.remove(channelId);
        }
    }

    private boolean insertToDb(LiveSource source) {
        if (source == null) return false;
        int result = -1;
        try {
            result = DataClient.getInstance().insert("live_source.insert", source);
        } catch (SqlMapException e) {
            Logger.printException(e);
        }
        return result != -1;
    }

    /**
     * Always puts it in first node.
     */
    public boolean addSource(LiveSource source) {
        if (source != null) {
            if (insertToDb(source)) {
                linkSource(source, true, false);
                return true;
            }
        }

        return false;
    }

    private boolean deleteFromDb(LiveSource source) {
        if (source == null) return false;
        int result = -1;
        try {
            result = DataClient.getInstance().delete("live_source.deleteById", source.getId());
        } catch (SqlMapException e) {
            Logger.printException(e);
        }
        return result != -1;
    }

    public boolean deleteSource(LiveSource source) {
        if (source == null) return false;
        if (deleteFromDb(source)) {
            removeSource(source);
            return true;
        }
        return false;
    }

    private boolean updateInDb(LiveSource source) {
        if (source == null) return false;
        int result = -1;
        try {
            result = DataClient.getInstance().update("live_source.update", source);
        } catch (SqlMapException e) {
            Logger.printException(e);
        }
        return result != -1;
    }

    public boolean updateSource(LiveSource source) {
        if (source == null) return false;
        boolean result = updateInDb(source);
        if (result) {
            // A successful update moves the source to the front of its channel's list in place of
            // the equal entry.
            linkSource(source, true, true);
        }
        return result;
    }

    public boolean containsSource(LiveSource source) {
        if (source == null) return false;
        return sourceSet.contains(source);
    }

}
