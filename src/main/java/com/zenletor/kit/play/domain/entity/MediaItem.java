/*
 * Abstract base for a playable resource: subclasses supply id, display name, description, content
 * address and type, and inherit the PropertyReader lookup. setProperty here does nothing, so a
 * subclass that accepts writes must override it. The category ids are public static ints with no
 * initializers of their own; the static block below assigns them when the class is initialized.
 */
package com.zenletor.kit.play.domain.entity;

/**
 * @description 资源实体
 */
public abstract class MediaItem implements PropertyReader
{
	/*
	 * 空值
	 */
	public static int CATEGORY_ID_NULL;

	/*
	 * iqiyi:电影
	 */
	public static int CATEGORY_ID_MOVIE;

	/*
	 * iqiyi:电视剧
	 */
	public static int CATEGORY_ID_TVPLAY;

	/*
	 * iqiyi:纪录片
	 */
	public static int CATEGORY_ID_DOCUMENTARY;

	/*
	 * iqiyi:动漫
	 */
	public static int CATEGORY_ID_CARTOON;

	/*
	 * iqiyi:音乐
	 */
	public static int CATEGORY_ID_MUSIC;

	/*
	 * iqiyi:综艺
	 */
	public static int CATEGORY_ID_VARIETY;

	/*
	 * iqiyi:娱乐
	 */
	public static int CATEGORY_ID_ENTERTAINMENT;

	/*
	 * iqiyi:游戏
	 */
	public static int CATEGORY_ID_GAME;

	/*
	 * iqiyi:微电影
	 */
	public static int CATEGORY_ID_WEI_MOVIE;

	/*
	 * iqiyi:搞笑
	 */
	public static int CATEGORY_ID_FUNNY;

	/*
	 * iqiyi:新闻
	 */
	public static int CATEGORY_ID_NEWS;

	/*
	 * iqiyi:体育
	 */
	public static int CATEGORY_ID_SPORT;

	/*
	 * iqiyi:汽车
	 */
	public static int CATEGORY_ID_CAR;

	/*
	 * iqiyi:母婴
	 */
	public static int CATEGORY_ID_BABY;

	/*
	 * iqiyi:原创
	 */
	public static int CATEGORY_ID_ORIGINAL;

	/*
	 * iqiyi:军事
	 */
	public static int CATEGORY_ID_ARMY;

	// 按资源平台设置分类id
	static
	{
		// Both sides are the same literal, so this branch is the one taken at class initialization
		// and the fields get the values below.
		if ("iqiyi".equals("iqiyi"))
		{
			CATEGORY_ID_NULL = -1;
			CATEGORY_ID_MOVIE = 1;
			CATEGORY_ID_TVPLAY = 2;
			CATEGORY_ID_DOCUMENTARY = 3;
			CATEGORY_ID_CARTOON = 4;
			CATEGORY_ID_MUSIC = 5;
			CATEGORY_ID_VARIETY = 6;
			CATEGORY_ID_ENTERTAINMENT = 7;
			CATEGORY_ID_GAME = 8;
			// Ids do not follow declaration order (WEI_MOVIE is 16, SPORT 17, FUNNY 22), so match
			// against the named fields, not by numeric range.
			CATEGORY_ID_WEI_MOVIE = 16;
			CATEGORY_ID_FUNNY = 22;
			CATEGORY_ID_NEWS = 25;
			CATEGORY_ID_SPORT = 17;
			CATEGORY_ID_CAR = 26;
			CATEGORY_ID_BABY = 29;
			CATEGORY_ID_ORIGINAL = 27;
			CATEGORY_ID_ARMY = 28;

		} else if ("youku".equals("iqiyi"))
		{
			CATEGORY_ID_NULL = -1;
		}
	}

	/**
	 * @return 获取标识
	 */
	public abstract String getId();

	/**
	 * @return 获取展示名称
	 */
	public abstract String getName();

	/**
	 * @return 获取资源描述
	 */
	public abstract String getDescription();

	/**
	 * @return 获取资源地址
	 */
	public abstract String getContent();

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

	/**
	 * @return 获取资源类型
	 */
	public abstract int getType();
}
