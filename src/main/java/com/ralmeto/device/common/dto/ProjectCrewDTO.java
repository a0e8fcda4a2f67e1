/*
 * Represents a crew with its leader, its work order type, and the users and assets in it as
 * IdNameDTO lists. toJson writes all instance fields through Gson. fromJson(String) parses text
 * and delegates to fromJson(JSONObject), which copies present scalar keys and rebuilds both lists.
 * Parse errors are swallowed without logging, so a caller cannot tell a failed parse from an empty
 * input.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectCrewDTO extends BaseDTO {

	private long projectCrewId;
	private String name;
	private long crewLeaderId;
	private String crewLeaderName;
	/**
	 * Both lists start as empty ArrayLists, but fromJson replaces them with Vectors, so callers
	 * should rely only on the List interface.
	 */
	private List<IdNameDTO> crewUserList = new ArrayList<IdNameDTO>();
	private long workOrderTypeId;
	private List<IdNameDTO> crewAssetList = new ArrayList<IdNameDTO>();
	
	public ProjectCrewDTO copy() {
		return new ProjectCrewDTO();
	}
	
	public String toJson() {
		Gson gson = new Gson();
		String ret = gson.toJson(this);
		return ret;
	}
	
	@Override
	public void fromJson(JSONObject jsonObj) {
		// A null object returns without touching any field; keys that are absent or JSON null keep
		// their current values.
		if(jsonObj==null){
			return;
		}
		try {
			if (!jsonObj.isNull("projectCrewId"))
				this.projectCrewId = jsonObj.getLong("projectCrewId");
			if (!jsonObj.isNull("name"))
				this.name = jsonObj.getString("name");
			if (!jsonObj.isNull("crewLeaderId"))
				this.crewLeaderId = jsonObj.getLong("crewLeaderId");
			if (!jsonObj.isNull("crewLeaderName"))
				this.crewLeaderName = jsonObj.getString("crewLeaderName");
			if (!jsonObj.isNull("workOrderTypeId"))
				this.workOrderTypeId = jsonObj.getLong("workOrderTypeId");
			
			// Reset before the key check, so a missing crewUserList key empties the list instead
			// of keeping earlier members; crewAssetList below is handled the same way.
			this.crewUserList = new Vector<IdNameDTO>();
			if (!jsonObj.isNull("crewUserList")) {
				JSONArray jsonObjList = jsonObj.getJSONArray("crewUserList");
				if(jsonObjList!=null){
					// Each non-null element becomes a new IdNameDTO filled by its own fromJson. A
					// failure here drops the exception, abandons the rest of this list, and leaves
					// crewAssetList as it was before the call.
					for(int i = 0; i < jsonObjList.length(); i++) {
						JSONObject tempObject = jsonObjList.getJSONObject(i);
						if(tempObject!=null){
							IdNameDTO tempDto = new IdNameDTO();
							tempDto.fromJson(tempObject);
							crewUserList.add(tempDto);
						}
					}
				}
			}
			this.crewAssetList = new Vector<IdNameDTO>();
			if (!jsonObj.isNull("crewAssetList")) {
				JSONArray jsonObjList = jsonObj.getJSONArray("crewAssetList");
				if(jsonObjList!=null){
					for(int i = 0; i < jsonObjList.length(); i++) {
						JSONObject tempObject = jsonObjList.getJSONObject(i);
						if(tempObject!=null){
							IdNameDTO tempDto = new IdNameDTO();
							tempDto.fromJson(tempObject);
							crewAssetList.add(tempDto);
						}
					}
				}
			}						
		} catch (JSONException ex) {
		}	
	}
	
	public void fromJson(String inputStr) {
		if(inputStr==null || inputStr.length()<=0){
			return;
		}
		try {
			JSONObject jsonObj = new JSONObject(inputStr);
			fromJson(jsonObj);
		} catch (JSONException ex) {
		}
	}

	/**
	 * Derives a value from the name alone: five times the String hash, wrapping on int overflow,
	 * or 0 when name is null. A crew named "a" gives 97 * 5 = 485, and two crews with equal names
	 * get equal values whatever their ids.
	 */
	public int getHashCodeForId() {
		int idHash = 0;
		if (name != null)
			idHash += name.hashCode() * 5;
		return idHash;
	}

	
	public long getProjectCrewId() {
		return projectCrewId;
	}

	public void setProjectCrewId(long projectCrewId) {
		this.projectCrewId = projectCrewId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getCrewLeaderId() {
		return crewLeaderId;
	}

	public void setCrewLeaderId(long crewLeaderId) {
		this.crewLeaderId = crewLeaderId;
	}

	public String getCrewLeaderName() {
		return crewLeaderName;
	}

	public void setCrewLeaderName(String crewLeaderName) {
		this.crewLeaderName = crewLeaderName;
	}

	public List<IdNameDTO> getCrewUserList() {
		return crewUserList;
	}

	public void setCrewUserList(List<IdNameDTO> crewUserList) {
		this.crewUserList = crewUserList;
	}

	public long getWorkOrderTypeId() {
		return workOrderTypeId;
	}

	public void setWorkOrderTypeId(long workOrderTypeId) {
		this.workOrderTypeId = workOrderTypeId;
	}

	public List<IdNameDTO> getCrewAssetList() {
		return crewAssetList;
	}

	public void setCrewAssetList(List<IdNameDTO> crewAssetList) {
		this.crewAssetList = crewAssetList;
	}	
	
}
