/*
 * Lists the readable children of one directory, skipping hidden ones unless showHidden is set, and
 * keeps them in files. The constructor and changeDirectory fill files in the order listFiles
 * gives. Only sort reorders them: it stores sortBy, folderPosition and ascending in fields that
 * the inner FileComparator reads during Collections.sort. exists tells whether the path is
 * present, and loaded is false when listFiles returned null, as it does for a non-directory or on
 * an I/O error.
 */
package com.zenletor.kit.play.domain.others;

import com.zenletor.kit.play.util.PinyinUtil;

import java.io.File;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Vector;

public class FileBrowser {

    private boolean showHidden;
    public File dir;
    public Vector<File> files;
    public boolean exists = false;
    public boolean loaded;

    private int sortBy;
    public static String lastPath;
    private int folderPosition;
    private boolean ascending;
    public static Vector<File> selectedFiles;

    public FileBrowser(String path, boolean showHidden) {
        dir = new File(path);
        this.files = new Vector<File>();
        exists = dir.exists();
        if (!exists) {
            return;
        }
        this.showHidden = showHidden;
        this.loaded = true;

        // When listFiles returns null, files stays empty and loaded is false while exists stays
        // true.
        File[] children = dir.listFiles();
        if (children == null) {
            loaded = false;
        } else {
            for (File f : children) {
                if (this.showHidden || !f.isHidden()) {
                    if (f.canRead()) {
                        this.files.add(f);
                    }
                }
            }

            // default sort settings
            this.folderPosition = 0;
            this.sortBy = 0;
            this.ascending = true;
        }
    }

    public void changeDirectory(String path) {
        // dir is replaced even when the new path is missing. In that case, and when listFiles is
        // null, files is left empty.
        dir = new File(path);
        exists = dir.exists();
        // The same Vector is cleared and refilled, so holders of files see the new listing, which
        // stays unsorted until sort is called again.
        this.files.clear();
        if (!exists) {
            return;
        }
        this.loaded = true;

        File[] children = dir.listFiles();
        if (children == null) {
            loaded = false;
        } else {
            for (File f : children) {
                if (this.showHidden || !f.isHidden()) {
                    if (f.canRead()) {
                        this.files.add(f);
                    }
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    class FileComparator implements Comparator {

        /**
         * Names are compared with a collator for Locale.CHINA, not by raw char codes.
         */
        private Collator collator = Collator.getInstance(Locale.CHINA);

        public int compareFiles(File first, File second) {
            if (sortBy == 0) { // by filename

                // folderPosition 0 puts directories before files and 1 puts files before
                // directories; any other value applies no grouping. Pairs of the same kind fall
                // through to the key comparison, so two directories under sortBy 0 are ordered by
                // name alone.
                if (folderPosition == 0) { // folder first
                    if (first.isDirectory() && !second.isDirectory()) return -1;
                    if (first.isFile() && second.isDirectory()) return 1;
                } else if (folderPosition == 1) { // file first
                    if (first.isDirectory() && !second.isDirectory()) return 1;
                    if (first.isFile() && second.isDirectory()) return -1;
                }

                // Descending order swaps the arguments instead of negating the result.
                if (ascending) return collator.compare(first.getName(), second.getName());
                else return collator.compare(second.getName(), first.getName());
            } else if (sortBy == 1) { // by pinyin of the name
                if (folderPosition == 0) {
                    if (first.isDirectory() && !second.isDirectory()) return -1;
                    if (first.isFile() && second.isDirectory()) return 1;
                } else if (folderPosition == 1) {
                    if (first.isDirectory() && !second.isDirectory()) return 1;
                    if (first.isFile() && second.isDirectory()) return -1;
                }

                String pinyin0 = PinyinUtil.toPinyin(first.getName());
                String pinyin1 = PinyinUtil.toPinyin(second.getName());

                if (ascending) return pinyin0.compareToIgnoreCase(pinyin1);
                else return pinyin1.compareToIgnoreCase(pinyin0);
            } else if (sortBy == 2) { // by size
                if (folderPosition == 0) { // folder first
                    if (first.isDirectory() && !second.isDirectory()) return -1;
                    if (first.isFile() && second.isDirectory()) return 1;
                } else if (folderPosition == 1) { // file first
                    if (first.isDirectory() && !second.isDirectory()) return 1;
                    if (first.isFile() && second.isDirectory()) return -1;
                }

                // The long difference is reduced to its sign instead of cast to int, so sizes
                // 3000000000 and 0 still give 1 in ascending order, not a wrapped value.
                long diff = first.length() - second.length();
                if (ascending) {
                    if (diff > 0) return 1;
                    if (diff == 0) return 0;
                    else return -1;
                } else {
                    if (diff > 0) return -1;
                    if (diff == 0) return 0;
                    else return 1;
                }
            } else if (sortBy == 3) { // by modify time
                if (folderPosition == 0) {// folder first
                    if (first.isDirectory() && !second.isDirectory()) return -1;
                    if (first.isFile() && second.isDirectory()) return 1;
                } else if (folderPosition == 1) {// file first
                    if (first.isDirectory() && !second.isDirectory()) return 1;
                    if (first.isFile() && second.isDirectory()) return -1;
                }

                long diff = first.lastModified() - second.lastModified();
                if (ascending) {
                    if (diff > 0) return 1;
                    if (diff == 0) return 0;
                    else return -1;
                } else {
                    if (diff > 0) return -1;
                    if (diff == 0) return 0;
                    else return 1;
                }
            }

            // A sortBy outside 0 to 3 makes every pair equal, so the stable Collections.sort keeps
            // files in its current order.
            return 0;
        }

        @Override
        public int compare(Object first, Object second) {
            return compareFiles((File) first, (File) second);
        }
    }

    /**
     * The settings are stored before sorting and stay set even if sorting fails; an exception from
     * the comparator is printed and reported as false.
     */
    public boolean sort(int sortBy, int folderPosition, boolean ascending) {
        this.ascending = ascending;
        this.sortBy = sortBy;
        this.folderPosition = folderPosition;
        try {
            Collections.sort(files, new FileComparator());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
