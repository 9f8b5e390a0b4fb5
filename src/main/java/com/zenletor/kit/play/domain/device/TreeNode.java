/*
 * Tree of list nodes, each with a string key, label, description, length and video id, linked to a
 * parent and a lazily created list of children. Equality and hashing go by key, and removal
 * depends on that. removeChild and detach take a node out of its parent's list through equals, so
 * the first child with the same key is the one removed.
 */
package com.zenletor.kit.play.domain.device;

import com.melsabex.assistant.dadapter.core.ListItem;

import java.util.LinkedList;
import java.util.List;

public class TreeNode extends ListItem {
    private String key;
    private String label, videoId;
    private String description;

    private long length;

    private TreeNode parent;

    private List<TreeNode> children;

    /**
     * The key stays null until setKey is called, and until then this node equals no other node.
     */
    public TreeNode(String label, String description, long length) {
        super(1);
        this.label = label;
        this.description = description;
        this.length = length;
    }

    public String getVideoId() {
        return videoId;
    }

    /**
     * Adding a child does not set that child's parent. Callers link both ways with setParent so
     * that detach can find the parent's list.
     */
    public void addChild(TreeNode item) {
        if (null == children) children = new LinkedList<TreeNode>();
        children.add(item);
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getLabel() {
        return label;
    }

    public void removeChild(TreeNode item) {
        if (null == item) return;
        if (null != children) children.remove(item);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setParent(TreeNode parent) {
        this.parent = parent;
    }

    public String getDescription() {
        return description;
    }

    public long getLength() {
        return length;
    }

    /**
     * Both keys must be non-null and equal; a node without a key equals nothing, itself included.
     */
    @Override
    public boolean equals(Object o) {
        if (null == o
                || !(o instanceof TreeNode)
                || null == key) return false;
        final TreeNode other = (TreeNode) o;
        return null != other.key && key.equals(other.key);
    }

    public void detach() {
        if (null != parent) parent.removeChild(this);
    }

    public boolean hasChildren() {
        return null != children && children.size() > 0;
    }

    public TreeNode getParent() {
        return parent;
    }

    @Override
    public int hashCode() {
        // A null key falls back to identity hashing.
        return null == key ? super.hashCode() : key.hashCode();
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
