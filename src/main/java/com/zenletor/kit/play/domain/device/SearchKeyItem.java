/*
 * Label item of view type 2 that wraps a search key. Its label is the key's display name, or empty
 * without a key, and its span is 1.
 */
package com.zenletor.kit.play.domain.device;

import com.zenletor.kit.play.domain.others.SearchKey;

public class SearchKeyItem extends LabelItem {
    private SearchKey searchKey;

    public SearchKeyItem() {
        this(null);
    }

    public SearchKeyItem(SearchKey key) {
        setViewType(2);
        searchKey = key;
    }

    @Override
    public String getLabel() {
        return null == searchKey ? "" : searchKey.getDisplayName();
    }

    @Override
    public int getSpan() {
        return 1;
    }

    public SearchKey getSearchKey() {
        return searchKey;
    }

    /**
     * Equality defers to the wrapped keys. An item with no key equals nothing, not even itself,
     * while hashCode gives such an item 0.
     */
    @Override
    public boolean equals(Object o) {
        if (null == o || !SearchKeyItem.class.isInstance(o))
            return false;
        if (null == searchKey) return false;
        final SearchKeyItem other = (SearchKeyItem) o;
        return searchKey.equals(other.getSearchKey());
    }

    @Override
    public int hashCode() {
        return null == searchKey ? 0 : searchKey.hashCode();
    }
}
