/*
 * Carries a user id, name and code. fromJson fills them from a JSON string or object, with the
 * string overload parsing and delegating to the object overload, and toJson serializes the object
 * with Gson.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizedUserDTO extends BaseDTO
{

	private long userId;
	private String name;
	private String code;
	
	public AuthorizedUserDTO()	
	{	
	}	
	
	public AuthorizedUserDTO(long userId, String name, String code)
	{
		super();
		this.userId = userId;
		this.name = name;
		this.code = code;
	}
	
	/**
	 * Null, empty or unparsable input is ignored and leaves every field unchanged.
	 */
	public void fromJson(String res)
	{
		if(res!=null && res.length()>0)
		{
			try {				
				fromJson(new JSONObject(res));
			} catch (JSONException e) {
				
			}			
		}		
	}
	
	/**
	 * Absent or null keys keep their earlier values. A failing getter stops parsing at that key,
	 * so userId may be set while name and code are not.
	 */
	public void fromJson(JSONObject res)
	{
		if(res!=null)
		{		
			try
			{					
						if(!res.isNull("userId")) 
							userId = res.getLong("userId");
						
						if(!res.isNull("name")) 
							name = res.getString("name");
						
						if(!res.isNull("code")) 
							code = res.getString("code");
			}
			catch(JSONException exp)
			{				
			}
		}		
	}

	public long getUserId()
	{
		return userId;
	}

	public void setUserId(long userId)
	{
		this.userId = userId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}
	
	public String toJson()
	{
		Gson gson = new Gson();
		return gson.toJson(this);
	}

}
