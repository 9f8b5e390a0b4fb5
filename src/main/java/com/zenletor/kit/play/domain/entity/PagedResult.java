package com.zenletor.kit.play.domain.entity;

import java.util.List;

/**
 * 分页数据
 */
public abstract class PagedResult<T> implements PropertyReader
{

	/**
	 * @return 获取返回码
	 */
	public abstract int getCode();

	/**
	 * @return 获取返回信息
	 */
	public abstract String getMessage();

	/**
	 * @return 获取分页数据
	 */
	public abstract List<T> getData();

	/**
	 * @return 获取当前页码
	 */
	public abstract int getPageNo();

	/**
	 * @return 获取返回id
	 */
	public abstract int getId();

	/**
	 * @return 获取每页数据量
	 */
	public abstract int getPageSize();

	/**
	 * @return 获取总数据量
	 */
	public abstract int getTotalSize();

	/**
	 * @return 获取资源总量
	 */
	public abstract int getRealSize();

	/**
	 * 设置属性
	 *
	 * @param key
	 *            键值
	 * @param val
	 *            设置值
	 */
	public <T> void setProperty(String key, T val)
	{
	}
}
