/*
 * Lets callers read a named property with a fallback default value.
 */
package com.zenletor.kit.play.domain.entity;

public interface PropertyReader
{
	<T> T getProperty(String key, T defaultValue);
}
