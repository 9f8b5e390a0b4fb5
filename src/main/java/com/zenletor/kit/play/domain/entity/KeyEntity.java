package com.zenletor.kit.play.domain.entity;

import com.melsabex.assistant.dadapter.core.ListItem;

/**
 * 字典实体
 */
public class KeyEntity extends ListItem
{
	/**
	 * Equality and hashing depend only on this key.
	 */
	private String key;

	public KeyEntity()
	{
	}

	public KeyEntity(String key)
	{
		this.key = key;
	}

	public String getKey()
	{
		return key;
	}

	@Override
	public boolean equals(Object o)
	{
		// An entity with a null key equals nothing, not even itself; nor does another type.
		if (this.key == null || !(o instanceof KeyEntity))
			return false;
		return this.key.equals(((KeyEntity) o).key);
	}

	@Override
	public int hashCode()
	{
		// Without a key, identity hashing matches the identity-like equality above.
		return this.key == null ? super.hashCode() : this.key.hashCode();
	}
}
