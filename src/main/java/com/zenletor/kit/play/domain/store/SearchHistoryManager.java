/*
 * Holds the search history as a list of items, newest at the front, loaded from the search_history
 * table when the shared instance is first built. Adding puts an item at the front and inserts it
 * into the table. Clearing empties both. Database errors are only logged, so memory keeps the
 * change.
 */
package com.zenletor.kit.play.domain.store;

import com.melsabex.assistant.sqlmap.SqlMapException;
import com.zenletor.kit.play.domain.db.DataClient;
import com.zenletor.kit.play.domain.device.SearchKeyItem;
import com.zenletor.kit.play.domain.others.SearchKey;

import java.util.ArrayList;
import java.util.List;

import org.ixrotor.util.Logger;

public class SearchHistoryManager {
    private static SearchHistoryManager instance;
    private List<SearchKeyItem> history;

    private SearchHistoryManager() {
        history = new ArrayList<>();
        try {
            Object rows = DataClient.getInstance().queryForList("search_history.getAll");
            if (rows != null && (rows instanceof List)) {
                List<SearchKey> searchKeys = (List<SearchKey>) rows;
                for (SearchKey searchKey : searchKeys) {
                    // Each row goes to index 0, reversing the query order: rows R1, R2, R3 become
                    // [R3, R2, R1].
                    history.add(0, new SearchKeyItem(searchKey));
                }
            }
        } catch (SqlMapException e) {
            Logger.printException(e);
        }
    }

    public static SearchHistoryManager getInstance() {
        if (instance == null) {
            synchronized (SearchHistoryManager.class) {
                if (instance == null) instance = new SearchHistoryManager();
            }
        }
        return instance;
    }

    public void addItem(SearchKeyItem item) {
        if (item != null) {
            // An equal item is removed first so it appears once, at the front; the database insert
            // still runs for it.
            if (history.contains(item))
                history.remove(item);
            history.add(0, item);
            try {
                DataClient.getInstance().insert("search_history.insert", item.getSearchKey());
            } catch (SqlMapException e) {
                Logger.printException(e);
            }
        }
    }

    public void addKeyword(String keyword, int from) {
        addItem(new SearchKeyItem(new SearchKey(keyword, from)));
    }

    public List<SearchKeyItem> getHistory() {
        return history;
    }

    public boolean isEmpty() {
        return history.isEmpty();
    }

    public void clearHistory() {
        // The memory list is cleared even if the database delete then fails.
        history.clear();
        try {
            DataClient.getInstance().delete("search_history.deleteAll");
        } catch (SqlMapException e) {
            Logger.printException(e);
        }
    }
}
