package com.zenletor.kit.play.inter;

/**
 * 可选择的 Item 属性
 */
public interface SelectableItem {

	/**
	 * True while the item is chosen in a selection list.
	 */
	boolean isSelected();

	/**
	 * Text shown for the item when listed.
	 */
	String getDisplayName();
}
