/*
 * Holds one ad record filled from JSON: the img, title and url keys map to the fields, which have
 * getters only, so their values come from deserialization.
 */
package com.zenletor.kit.play.domain.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenletor.kit.play.domain.entity.bmob.BmobCoreData;

/**
 * A banner ad: its image, title and the page it opens.
 */
public class Ads extends BmobCoreData {

	@Expose
	@SerializedName("img")
	private String img;

	@Expose
	@SerializedName("title")
	private String title;

	@Expose
	@SerializedName("url")
	private String url;

	public String getImg() {
		return img;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
