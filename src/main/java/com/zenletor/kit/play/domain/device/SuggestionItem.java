/*
 * Cell item of view type 100 that holds parallel lists of names, subtitles and links. The lists
 * are filled one entry at a time and read back by index; getLink returns null for an out-of-range
 * index.
 */
package com.zenletor.kit.play.domain.device;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SuggestionItem extends CellItem {
    private List<String> names;

    private List<String> subtitles;
    private List<String> links;

    public SuggestionItem() {
        viewType = 100;
    }

    public String getLink(int index) {
        if (null == links || index < 0 || index >= links.size()) return null;
        return links.get(index);
    }

    public List<String> getNames() {
        return names;
    }

    /**
     * Stores an entry only if all three strings are non-empty. Each stored entry adds one element
     * to every list, so index i names the same entry in all three. The lists stay null until the
     * first entry is stored.
     */
    public void addEntry(String name, String subtitle, String link) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(subtitle)) return;
        if (TextUtils.isEmpty(link)) return;
        if (null == names) names = new ArrayList<>();
        names.add(name);
        if (null == links) links = new ArrayList<>();
        links.add(link);
        if (null == subtitles) subtitles = new ArrayList<>();
        subtitles.add(subtitle);
    }

    public List<String> getSubtitles() {
        return subtitles;
    }

    @Override
    public int getCellNumber() {
        return 0;
    }
}
