/*
 * Marker type with no methods that lets ItemManager return either list's holder.
 */
package com.melsabex.assistant.dadapter.core;

public interface ItemHolder {
}
