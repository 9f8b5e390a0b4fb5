/*
 * Album record parsed by Gson from a listing reply, with each field bound to its JSON name through
 * @SerializedName. The MediaItem accessors expose albumName, desc and playUrl as name, description
 * and content, and getId joins the two numeric ids. getProperty gives string-keyed access to the
 * fields using the JSON key names, falling back to the caller's default when the key is unknown or
 * the value comes back null.
 */
package com.zenletor.kit.play.domain.entity.iqiyi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenletor.kit.play.domain.entity.MediaItem;

import org.ixrotor.util.TextFormatter;

public class IqiyiAlbum extends MediaItem
{

	@Expose
	@SerializedName("qipuId")
	private Long qipuId;

	@Expose
	@SerializedName("albumId")
	private Long albumId;

	@Expose
	@SerializedName("albumName")
	private String albumName;

	@Expose
	@SerializedName("categoryId")
	private Integer categoryId;

	@Expose
	@SerializedName("actor")
	private String actor;

	@Expose
	@SerializedName("director")
	private String director;

	@Expose
	@SerializedName("tvYear")
	private String tvYear;

	@Expose
	@SerializedName("playUrl")
	private String playUrl;

	/**
	 * The JSON key is "playcnt", which is also the key getProperty expects, not the field name.
	 */
	@Expose
	@SerializedName("playcnt")
	private Long playCount;

	@Expose
	@SerializedName("albumType")
	private String albumType;

	@Expose
	@SerializedName("isPurchase")
	private Integer isPurchase;

	@Expose
	@SerializedName("score")
	private String score;

	@Expose
	@SerializedName("subTitle")
	private String subTitle;

	@Expose
	@SerializedName("picUrl")
	private String picUrl;

	@Expose
	@SerializedName("slogan")
	private String slogan;

	/**
	 * Stored from JSON key "desc"; getProperty uses "desc" too.
	 */
	@Expose
	@SerializedName("desc")
	private String description;

	@Expose
	@SerializedName("area")
	private String area;

	/**
	 * Kept as one string; getProperty reads it under the same "leafctgs" key.
	 */
	@Expose
	@SerializedName("leafctgs")
	private String leafCategories;

	@Expose
	@SerializedName("keyword")
	private String keyword;

	@Expose
	@SerializedName("sourceQipuId")
	private Integer sourceQipuId;

	@Override
	public String getId()
	{
		// String concatenation turns a null id into the text "null": albumId 12 and qipuId 34 give
		// "12_34", and a missing qipuId gives "12_null".
		return albumId + "_" + qipuId;
	}

	@Override
	public String getName()
	{
		return albumName;
	}

	@Override
	public String getDescription()
	{
		return description;
	}

	@Override
	public String getContent()
	{
		return playUrl;
	}

	@Override
	public <T> T getProperty(String key, T defaultValue)
	{
		// The literal sits on the left of equals, so a null key matches no branch and the method
		// returns defaultValue.
		Object propertyValue = null;
		if ("albumId".equals(key))
			propertyValue = TextFormatter.convert(albumId);

		else if ("qipuId".equals(key))
			propertyValue = TextFormatter.convert(qipuId);

		else if ("categoryId".equals(key))
			propertyValue = TextFormatter.convert(categoryId);

		else if ("isPurchase".equals(key))
			propertyValue = TextFormatter.convert(isPurchase);

		else if ("slogan".equals(key))
			propertyValue = TextFormatter.convert(slogan);

		else if ("qipuId".equals(key))
			propertyValue = TextFormatter.convert(qipuId);

		else if ("actor".equals(key))
			propertyValue = TextFormatter.convert(actor);

		else if ("albumType".equals(key))
			propertyValue = TextFormatter.convert(albumType);

		else if ("area".equals(key))
			propertyValue = TextFormatter.convert(area);

		else if ("desc".equals(key))
			propertyValue = TextFormatter.convert(description);

		else if ("director".equals(key))
			propertyValue = TextFormatter.convert(director);

		else if ("albumName".equals(key))
			propertyValue = TextFormatter.convert(albumName);

		else if ("playcnt".equals(key))
			propertyValue = TextFormatter.convert(playCount);

		else if ("picUrl".equals(key))
			propertyValue = TextFormatter.convert(picUrl);

		else if ("tvYear".equals(key))
			propertyValue = TextFormatter.convert(tvYear);

		else if ("score".equals(key))
			propertyValue = TextFormatter.convert(score);

		else if ("keyword".equals(key))
			propertyValue = TextFormatter.convert(keyword);

		else if ("playUrl".equals(key))
			propertyValue = TextFormatter.convert(playUrl);

		else if ("subTitle".equals(key))
			propertyValue = TextFormatter.convert(subTitle);

		else if ("sourceQipuId".equals(key))
			propertyValue = TextFormatter.convert(sourceQipuId);

		else if ("leafctgs".equals(key))
			propertyValue = TextFormatter.convert(leafCategories);

		// The cast to T is unchecked and erased, so a type mismatch surfaces as ClassCastException
		// at the caller's assignment, not here.
		return propertyValue == null ? defaultValue : (T) propertyValue;
	}

	@Override
	public int getType()
	{
		// Always 0, independent of categoryId.
		return 0;
	}
}
