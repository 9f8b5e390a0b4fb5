/*
 * Gson-mapped page of album results: the list, page number, page size and total come straight from
 * JSON, while foundNum and categoryId back getRealSize and getId, which return 0 for missing
 * values. The PROPERTY_ keys are shared by getProperty and setProperty, so both address the same
 * fields; only categoryId and foundNum can be written.
 */
package com.zenletor.kit.play.domain.entity.iqiyi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenletor.kit.play.domain.entity.PagedResult;
import com.zenletor.kit.play.inter.NotConfuseInterface;

import java.util.List;

import org.ixrotor.util.TextFormatter;

public class IqiyiListData extends PagedResult<IqiyiAlbum>
		implements NotConfuseInterface
{
	public static final String PROPERTY_categoryId = "categoryId";

	public static final String PROPERTY_code = "code";

	public static final String PROPERTY_foundNum = "foundNum";

	@Expose
	@SerializedName("categoryId")
	private Integer categoryId;

	/**
	 * Parsed as a string and reachable only through getProperty("code"); getCode returns 0
	 * regardless of it.
	 */
	@Expose
	@SerializedName("code")
	private String code;

	@Expose
	@SerializedName("foundNum")
	private Integer foundNum;

	/**
	 * Primitive ints keep 0 when their JSON keys are absent.
	 */
	@Expose
	@SerializedName("total")
	private int total;

	@Expose
	@SerializedName("pageNo")
	private int pageNo;

	@Expose
	@SerializedName("pagesize")
	private int pageSize;

	@Expose
	@SerializedName("data")
	private List<IqiyiAlbum> data;

	@Override
	public int getCode()
	{
		return 0;
	}

	@Override
	public String getMessage()
	{
		return null;
	}

	@Override
	public List<IqiyiAlbum> getData()
	{
		return data;
	}

	@Override
	public int getPageNo()
	{
		return pageNo;
	}

	@Override
	public int getId()
	{
		// A missing categoryId reads as 0 rather than failing.
		if (categoryId == null)
			return 0;

		return categoryId;
	}

	@Override
	public int getPageSize()
	{
		return pageSize;
	}

	@Override
	public int getTotalSize()
	{
		return total;
	}

	@Override
	public int getRealSize()
	{
		if (foundNum == null)
			return 0;

		return foundNum;
	}

	/**
	 * Replaces the list reference; getData returns whatever is set here.
	 */
	public void setData(List<IqiyiAlbum> data)
	{
		this.data = data;
	}

	@Override
	public <T> T getProperty(String key, T defaultValue)
	{
		Object propertyValue = null;
		if (PROPERTY_categoryId.equals(key))
			propertyValue = TextFormatter.convert(categoryId);

		else if (PROPERTY_code.equals(key))
			propertyValue = TextFormatter.convert(code);

		else if (PROPERTY_foundNum.equals(key))
			propertyValue = TextFormatter.convert(foundNum);

		return propertyValue == null ? defaultValue : (T) propertyValue;
	}

	@Override
	public <T> void setProperty(String key, T val)
	{
		// val is cast to Integer, so passing any other type throws ClassCastException; other keys,
		// including "code", are ignored.
		if (PROPERTY_categoryId.equals(key))
			categoryId = (Integer) val;

		else if (PROPERTY_foundNum.equals(key))
			foundNum = (Integer) val;
	}
}
