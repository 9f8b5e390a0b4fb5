/*
 * Gson-mapped server reply that holds a list of records under "results", together with code, error
 * text and single-record fields. All paging getters return 0, and getProperty always returns null.
 */
package com.zenletor.kit.play.domain.entity.bmob;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenletor.kit.play.domain.entity.PagedResult;
import com.zenletor.kit.play.inter.NotConfuseInterface;

import java.util.List;

public class BmobRawData<T> extends PagedResult<T>
		implements NotConfuseInterface
{

	@Expose
	@SerializedName("results")
	private List<T> mData;

	@Expose
	@SerializedName("code")
	private Integer code;

	@Expose
	@SerializedName("error")
	private String error;

	@Expose
	@SerializedName("objectId")
	private String objectId;

	@Expose
	@SerializedName("createdAt")
	private String createdAt;

	@Expose
	@SerializedName("updatedAt")
	private String updatedAt;

	@Override
	public int getCode()
	{
		// A reply without a code, such as a successful query, reads as 0.
		if (code == null)
			return 0;

		// Unboxing a null Integer would throw NullPointerException, which the check above
		// prevents.
		return code;
	}

	@Override
	public String getMessage()
	{
		// Null when the server sent no error field.
		return error;
	}

	@Override
	public List<T> getData()
	{
		return mData;
	}

	@Override
	public int getPageNo()
	{
		return 0;
	}

	@Override
	public int getId()
	{
		return 0;
	}

	@Override
	public int getPageSize()
	{
		return 0;
	}

	@Override
	public int getTotalSize()
	{
		return 0;
	}

	@Override
	public int getRealSize()
	{
		return 0;
	}

	/**
	 * @return 是否更新成功 true success false failed
	 */
	public boolean isUpdateSuccess()
	{

		// TextUtils.isEmpty treats null and "" alike, so a reply without updatedAt counts as
		// failed even when code and error are absent.
		return !TextUtils.isEmpty(updatedAt);
	}

	/**
	 * @return 获取objectid
	 */
	public String getObjectId()
	{
		return objectId;
	}

	@Override
	public <T> T getProperty(String key, T defaultValue)
	{
		return null;
	}
}
