package com.zenletor.kit.play.domain.entity.bmob;

import android.text.TextUtils;

import com.melsabex.assistant.sqlmap.Column;
import com.melsabex.assistant.sqlmap.Persistent;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.app.BoboApplication;
import com.zenletor.kit.play.domain.entity.MediaItem;
import com.zenletor.kit.play.inter.NotConfuseInterface;

/**
 * 单独实体
 */
public class BmobCoreData extends MediaItem implements NotConfuseInterface
{

	/**
	 * Server response for a single record: success is judged by createdAt, not by code or error.
	 */
	@Expose
	@SerializedName("code")
	private Integer code;

	@Expose
	@SerializedName("error")
	private String error;

	@Persistent
	@Expose
	@Column(name = "objectId")
	@SerializedName("objectId")
	private String objectId;

	@Expose
	@SerializedName("createdAt")
	private String createdAt;

	@Expose
	@SerializedName("updatedAt")
	private String updatedAt;

	/**
	 * @return 获取错误码
	 */
	public Integer getCode()
	{
		return code;
	}

	/**
	 * @return 获取格式化错误信息
	 */
	public String getFormatError()
	{
		// Only 401 is replaced with a localized message; every other code, or none, returns the
		// server text unchanged.
		if (code == null)
			return error;
		switch (code)
		{
		case 401:
		{
			return BoboApplication.getInstance().getString(
					R.string.toast_error_user_username_has_exist);
		}
		default:
		{
			return error;
		}
		}
	}

	/**
	 * Raw server error text, bypassing the 401 mapping.
	 */
	public String getOriError()
	{
		return error;
	}

	/**
	 * @return 是否请求成功 true [createdAt 不为空] false [createdAt 为空]
	 */
	public boolean isSuccess()
	{
		// An empty or missing createdAt counts as failure even when no error is set.
		return !TextUtils.isEmpty(createdAt);
	}

	/**
	 * @return 获取资源id
	 */
	public String getObjectId()
	{
		return objectId;
	}

	/**
	 * @param objectId
	 *            资源id
	 */
	public void setObjectId(String objectId)
	{
		this.objectId = objectId;
	}

	@Override
	public String getId()
	{
		// Same value as getObjectId.
		return objectId;
	}

	@Override
	public String getName()
	{
		return null;
	}

	@Override
	public String getDescription()
	{
		return null;
	}

	@Override
	public String getContent()
	{
		return null;
	}

	@Override
	public int getType()
	{
		return 0;
	}

	@Override
	public <T> T getProperty(String key, T defaultValue)
	{
		// No properties are exposed; the result is null whatever key or default is given.
		return null;
	}
}
