package com.zenletor.kit.play.domain.store;

import android.text.TextUtils;

import com.melsabex.assistant.sqlmap.SqlMapException;
import com.zenletor.kit.play.domain.db.DataClient;
import com.zenletor.kit.play.domain.device.TreeNode;
import com.zenletor.kit.play.domain.player.Video;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.ixrotor.util.Logger;
import org.ixrotor.util.TextFormatter;

/**
 * Keeps all videos in one in-memory list and mirrors changes to the database.
 */
public class VideoManager {
    private static VideoManager instance;
    private List<Video> videos;

    private VideoManager() {
        videos = new LinkedList<Video>();
        List<Video> loaded = null;
        try {
            loaded = (List<Video>) DataClient.getInstance().queryForList("video.getAll");
        } catch (SqlMapException e) {
            Logger.printException(e);
        }
        if (loaded != null && (loaded instanceof List)) {
            // Each loaded row goes to the head, so the list ends in reverse query order. Local
            // files that fail the size check are deleted from the database during this load.
            for (Video item : loaded) loadVideo(item, true, false);
        }
    }

    public static synchronized VideoManager getInstance() {
        if (instance == null) {
            instance = new VideoManager();
        }
        return instance;
    }

    /**
     * Builds a flat list in which each folder node is followed by its videos, walking the input
     * from last to first. Videos with no parent directory are skipped. Example: a/x, b/y, a/z
     * gives A, x, z, B, y, since a video for a known folder is inserted right after it.
     */
    public static List<TreeNode> toFolders(List<Video> videos) {
        List<TreeNode> fileList = new ArrayList<TreeNode>();
        if (videos != null) {
            for (int i = videos.size() - 1; i >= 0; i--) {
                File file = new File(videos.get(i).getPath());
                File parent = file.getParentFile();
                if (parent != null) {
                    TreeNode folder = new TreeNode(parent.getAbsolutePath(),
                            parent.getName(), 0);
                    TreeNode video = new TreeNode(file.getAbsolutePath(),
                            file.getName(), file.length());
                    try {
                        // Canonical paths become the keys; if resolving fails, the error is logged
                        // and the absolute paths are the keys.
                        folder.setKey(parent.getCanonicalPath());
                        video.setKey(file.getCanonicalPath());
                    } catch (IOException e) {
                        Logger.printException(e);
                        folder.setKey(parent.getAbsolutePath());
                        video.setKey(file.getAbsolutePath());
                    }
                    folder.setViewType(0);
                    video.setVideoId(videos.get(i).getId());
                    int index = fileList.indexOf(folder);
                    if (-1 == index) {
                        fileList.add(folder);
                        fileList.add(video);
                    } else {
                        folder = fileList.get(index);
                        fileList.add(index + 1, video);
                    }

                    folder.addChild(video);
                    video.setParent(folder);
                }
            }
        }
        return fileList;
    }

    private void loadVideo(Video video, boolean addHead, boolean replace) {
        if (video == null) return;
        // source type 1 is a local file, 2 an online video
        if (Video.SOURCE_TYPE_LOCAL_FILE == video.getSourceType()) {
            File file = new File(video.getPath());
            // A local file must exist and be over 1024 bytes; otherwise its database row is
            // deleted and it is not listed. Other source types are ignored.
            if (file.exists() && file.length() > 1024l) {
                // The canonical path is not stored, so a loaded video gets it again here.
                try {
                    video.setCanonicalPath(file.getCanonicalPath());
                } catch (IOException e) {
                    Logger.printException(e);
                }
                insertIntoList(video, addHead, replace);
            } else deleteVideo(video);
        } else if (Video.SOURCE_TYPE_ONLINE_FILE == video.getSourceType())
            insertIntoList(video, addHead, replace);
    }

    private boolean addVideo(Video video, boolean replace) {
        if (video == null) return false;
        // makeId and the update time run before the insert so the stored row carries them.
        video.makeId(false);
        video.setUpdateTime(System.currentTimeMillis());
        boolean result = insertToDb(video);
        if (result)
            loadVideo(video, true, replace);
        return result;
    }

    /**
     * Adds the video into list,just based whether the id exists.
     * If there already exists,it will be removed and then added based on 'replace' parameter.
     *
     * @param video      the video you want add
     * @param addHead    whether add the video to the list's head
     */
    private void insertIntoList(Video video, boolean addHead, boolean replace) {
        List<Video> list = videos;
        // Matching is by Video equality. A new video goes to the end, or to the head with
        // addHead. An existing one is left alone unless replace is set; the new one then takes
        // the old index, or the head with addHead.
        int index = list.indexOf(video);
        if (-1 == index) {
            index = list.size();
        } else if (replace) {
            list.remove(index);
        } else index = -1;
        if (index != -1) {
            if (addHead) {
                list.add(0, video);
            } else list.add(index, video);
        }
    }

    private boolean insertToDb(Video video) {
        // A database error is logged and returns false, so addVideo does not list the video.
        try {
            DataClient.getInstance().insert("video.insert", video);
            return true;
        } catch (SqlMapException e) {
            Logger.printException(e);
            return false;
        }
    }

    /**
     * Save video into DB and list group,always add to head
     *
     * @param video
     * @return true:if add is success
     */
    public boolean saveVideo(Video video) {
        // With replace false, a video already listed stays as it is.
        return addVideo(video, false);
    }

    public boolean containsPath(String filePath) {
        // Only local videos are checked, by exact string comparison with their canonical path.
        List<Video> videos = getAllVideos();
        if (videos != null) {
            for (Video item : videos)
                if (Video.SOURCE_TYPE_LOCAL_FILE == item.getSourceType() &&
                        !TextUtils.isEmpty(item.getCanonicalPath()) &&
                        item.getCanonicalPath().equals(filePath))
                    return true;
        }
        return false;
    }

    /**
     * Get a video based on #id
     */
    public Video findById(String id) {
        Video video = null;
        for (Video info : videos) {
            if (info.getId().equals(id)) {
                video = info;
                break;
            }

        }
        return video;
    }

    public List<Video> getAllVideos() {
        // Returns a copy, so callers may change it without affecting the manager.
        List<Video> videos = new LinkedList<Video>();
        videos.addAll(this.videos);
        return videos;
    }

    /**
     * Whether the video is in the in-memory list.
     */
    public boolean containsVideo(Video video) {
        if (video == null) return false;
        return videos.contains(video);
    }

    public List<Video> getLocalVideos() {
        List<Video> list = new LinkedList<Video>();
        for (Video info : videos) {
            if (Video.SOURCE_TYPE_LOCAL_FILE == info.getSourceType())
                list.add(info);
        }
        return list;
    }

    public List<Video> searchByName(String name) {
        List<Video> result = new LinkedList<Video>();
        List<Video> localVideos = getLocalVideos();
        // Case-insensitive substring match on the name of the local videos; an empty or null name
        // returns every one of them.
        if (!TextUtils.isEmpty(name)) {
            if (localVideos.size() == 0) return result;
            for (Video video : localVideos) {
                String title = video.getName();
                if (!TextUtils.isEmpty(title)
                        && title.toLowerCase().contains(name.toLowerCase())) {
                    result.add(video);
                }
            }
        } else {
            result = localVideos;
        }
        return result;
    }

    public boolean updatePathAndName(Video video) {
        try {
            // The list entry equal to video gets the new path and name only when the update does
            // not throw.
            DataClient.getInstance().update("video.updateNameAndPath", video);
        } catch (SqlMapException e) {
            Logger.printException(e);
            return false;
        }

        List<Video> list = videos;
        int index = list.indexOf(video);
        if (-1 != index) {
            Video listed = list.get(index);
            listed.setPath(video.getPath());
            listed.setName(video.getName());
        }

        return true;
    }

    /**
     * The watched videos, placed by Video.getComparator().
     */
    public List<Video> getWatchedVideos() {
        List<Video> list = videos;
        List<Video> watched = new LinkedList<Video>();
        int size = list.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                Video video = list.get(i);
                // Videos with a watched time of 0 or less are left out.
                if (video.getWatchedTime() > 0) {
                    TextFormatter.insertSorted(watched, video, Video.getComparator());
                }
            }
        }
        return watched;
    }

    public boolean updateWatchTime(Video video) {
        try {
            DataClient.getInstance().update("video.updateWatchTime", video);
        } catch (SqlMapException e) {
            Logger.printException(e);
            return false;
        }

        // Copies update time, watched time and name onto the listed entry, which may be a
        // different object equal to video.
        List<Video> list = videos;
        int index = list.indexOf(video);
        if (-1 != index) {
            Video listed = list.get(index);
            listed.setUpdateTime(video.getUpdateTime());
            listed.setWatchedTime(video.getWatchedTime());
            listed.setName(video.getName());
        }
        return true;
    }

    public boolean deleteVideo(Video video) {
        if (video == null) return false;
        try {
            // The video leaves the list only when the delete query does not throw.
            DataClient.getInstance().delete("video.deleteById", video.getId());
        } catch (SqlMapException e) {
            Logger.printException(e);
            return false;
        }
        videos.remove(video);
        return true;
    }
}
