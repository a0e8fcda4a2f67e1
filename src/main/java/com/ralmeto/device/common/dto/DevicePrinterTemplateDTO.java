/*
 * Holds a printer template (id, reference id, text content, an offset and a print type), written
 * to JSON with Gson and read back with org.json.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class DevicePrinterTemplateDTO extends BaseDTO
{
	private long id;

	private long referenceId;

	private String content;

	private int offset = 0;

	private int printTypeId = 0;

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public long getReferenceId()
	{
		return referenceId;
	}

	public void setReferenceId(long referenceId)
	{
		this.referenceId = referenceId;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public int getOffset()
	{
		return offset;
	}

	public void setOffset(int offset)
	{
		this.offset = offset;
	}

	/**
	 * @return the jsonString of the corresponding DTO objects
	 */
	public String toJson()
	{
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	public int getPrintTypeId()
	{
		return printTypeId;
	}

	public void setPrintTypeId(int printTypeId)
	{
		this.printTypeId = printTypeId;
	}

	/**
	 * A null or empty string does nothing. Otherwise, each key that is present and not null sets
	 * its field, and missing keys leave the field unchanged, so offset and printTypeId stay 0 on a
	 * fresh object. Malformed text, or a wrong type such as "offset":"x", throws JSONException,
	 * which is caught. Keys read before the failure stay set and later keys are skipped.
	 */
	public void fromJson(String json)
	{
		System.currentTimeMillis();
		if(json != null && json.length() > 0)
		{
			try
			{
				JSONObject res = new JSONObject(json);
				if(res.isNull("id") == false)
				{
					setId(res.getLong("id"));
				}
				if(res.isNull("referenceId") == false)
				{
					setReferenceId(res.getLong("referenceId"));
				}
				if(res.isNull("content") == false)
				{
					setContent(res.getString("content"));
				}

				if(res.isNull("printTypeId") == false)
				{
					setPrintTypeId(res.getInt("printTypeId"));
				}

				if(res.isNull("offset") == false)
				{
					setOffset(res.getInt("offset"));
				}
			}
			catch(JSONException je)
			{
			}
		}
	}
}
