/*
 * Declares one query, isChecked, for items that report a checked state.
 */
package com.zenletor.kit.play.inter;

public interface Checkable {

	boolean isChecked();
}
