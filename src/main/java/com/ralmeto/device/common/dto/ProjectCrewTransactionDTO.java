/*
 * Records one change to a project crew. It names the crew, its leader and project, a transaction
 * type and a timestamp, plus the users and assets to add and to remove, held in four IdNameDTO
 * lists. toJson sends every instance field through Gson. fromJson(String) parses the text and
 * passes it to fromJson(JSONObject), which copies the present scalar keys and then rebuilds each
 * list in turn. JSON errors are caught and discarded without logging, and whatever was assigned
 * before a failure stays set.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectCrewTransactionDTO extends BaseDTO {

	private long projectCrewId;
	private String name;
	private long crewLeaderId;
	private String crewLeaderName;

	/**
	 * All four lists start as empty ArrayLists; fromJson swaps each for a Vector, so callers
	 * should depend only on List.
	 */
	private List<IdNameDTO> crewNewUserList = new ArrayList<IdNameDTO>();
	private List<IdNameDTO> crewNewAssetList = new ArrayList<IdNameDTO>();
    private List<IdNameDTO> removeUserList = new ArrayList<IdNameDTO>();
	private List<IdNameDTO> removeAssetList = new ArrayList<IdNameDTO>();
	
	private long workOrderTypeId;
	/**
	 * Meant to hold one of the PROJECT_CREW_TRANSACTION_TYPE codes below, but neither the setter
	 * nor fromJson checks the value, and it is 0 when never set.
	 */
	private int crewTransactionType;
	/**
	 * Stored exactly as given; no unit conversion or clock is applied here.
	 */
	private long timeStamp;
	private long projectId;
	
	/**
	 * Codes 1 to 5 for crewTransactionType; they are compared nowhere in this class.
	 */
	public static final int PROJECT_CREW_TRANSACTION_TYPE_ADD_CREW = 1;
	public static final int PROJECT_CREW_TRANSACTION_TYPE_EDIT_CREW = 2;
	public static final int PROJECT_CREW_TRANSACTION_TYPE_DELETE_CREW = 3;
	public static final int PROJECT_CREW_TRANSACTION_TYPE_EDIT_UNASSIGNED_USERS = 4;
	public static final int PROJECT_CREW_TRANSACTION_TYPE_EDIT_UNASSIGNED_ASSETS = 5;
	
	
	
	public ProjectCrewTransactionDTO copy() {
		return new ProjectCrewTransactionDTO();
	}
	
	public String toJson() {
		Gson gson = new Gson();
		String ret = gson.toJson(this);
		return ret;
	}
	
	@Override
	public void fromJson(JSONObject jsonObj) {
		// A null object leaves the instance unchanged. Otherwise each scalar key that is absent or
		// JSON null keeps its current value.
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
			// A non-integer crewTransactionType throws here, so timeStamp, projectId and all four
			// lists are not read.
			if (!jsonObj.isNull("crewTransactionType"))
				this.crewTransactionType = jsonObj.getInt("crewTransactionType");
			if (!jsonObj.isNull("timeStamp"))
				this.timeStamp = jsonObj.getLong("timeStamp");
			if (!jsonObj.isNull("projectId"))
				this.projectId = jsonObj.getLong("projectId");
			
			// Each list is reset just before its own key is checked, so an omitted key leaves an
			// empty list rather than stale entries. The blocks run in this order: new users, new
			// assets, removed users, removed assets.
			this.crewNewUserList = new Vector<IdNameDTO>();
			if (!jsonObj.isNull("crewNewUserList")) {
				JSONArray jsonObjList = jsonObj.getJSONArray("crewNewUserList");
				if(jsonObjList!=null){
					// A failing element stops this loop and skips every later block. For example,
					// a bad third entry in crewNewUserList keeps the first two users and leaves
					// the other three lists exactly as they were before the call.
					for(int i = 0; i < jsonObjList.length(); i++) {
						JSONObject tempObject = jsonObjList.getJSONObject(i);
						if(tempObject!=null){
							IdNameDTO tempDto = new IdNameDTO();
							tempDto.fromJson(tempObject);
							crewNewUserList.add(tempDto);
						}
					}
				}
			}
			this.crewNewAssetList = new Vector<IdNameDTO>();
			if (!jsonObj.isNull("crewNewAssetList")) {
				JSONArray jsonObjList = jsonObj.getJSONArray("crewNewAssetList");
				if(jsonObjList!=null){
					for(int i = 0; i < jsonObjList.length(); i++) {
						JSONObject tempObject = jsonObjList.getJSONObject(i);
						if(tempObject!=null){
							IdNameDTO tempDto = new IdNameDTO();
							tempDto.fromJson(tempObject);
							crewNewAssetList.add(tempDto);
						}
					}
				}
			}
			this.removeUserList = new Vector<IdNameDTO>();
			if (!jsonObj.isNull("removeUserList")) {
				JSONArray jsonObjList = jsonObj.getJSONArray("removeUserList");
				if(jsonObjList!=null){
					for(int i = 0; i < jsonObjList.length(); i++) {
						JSONObject tempObject = jsonObjList.getJSONObject(i);
						if(tempObject!=null){
							IdNameDTO tempDto = new IdNameDTO();
							tempDto.fromJson(tempObject);
							removeUserList.add(tempDto);
						}
					}
				}
			}
			this.removeAssetList = new Vector<IdNameDTO>();
			if (!jsonObj.isNull("removeAssetList")) {
				JSONArray jsonObjList = jsonObj.getJSONArray("removeAssetList");
				if(jsonObjList!=null){
					for(int i = 0; i < jsonObjList.length(); i++) {
						JSONObject tempObject = jsonObjList.getJSONObject(i);
						if(tempObject!=null){
							IdNameDTO tempDto = new IdNameDTO();
							tempDto.fromJson(tempObject);
							removeAssetList.add(tempDto);
						}
					}
				}
			}			
		} catch (JSONException ex) {
		}	
	}
	
	/**
	 * Null or empty text returns at once; malformed text is dropped silently and leaves the object
	 * untouched.
	 */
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
	 * Five times the name's String hash, or 0 for a null name, so "a" gives 97 * 5 = 485. No other
	 * field, including projectCrewId and crewTransactionType, affects the result.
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

	public List<IdNameDTO> getCrewNewUserList() {
		return crewNewUserList;
	}

	public void setCrewNewUserList(List<IdNameDTO> crewNewUserList) {
		this.crewNewUserList = crewNewUserList;
	}

	public long getWorkOrderTypeId() {
		return workOrderTypeId;
	}

	public void setWorkOrderTypeId(long workOrderTypeId) {
		this.workOrderTypeId = workOrderTypeId;
	}

	public List<IdNameDTO> getCrewNewAssetList() {
		return crewNewAssetList;
	}

	public void setCrewNewAssetList(List<IdNameDTO> crewNewAssetList) {
		this.crewNewAssetList = crewNewAssetList;
	}

	public List<IdNameDTO> getRemoveUserList() {
		return removeUserList;
	}

	public void setRemoveUserList(List<IdNameDTO> removeUserList) {
		this.removeUserList = removeUserList;
	}

	public List<IdNameDTO> getRemoveAssetList() {
		return removeAssetList;
	}

	/**
	 * Keeps the caller's list reference, so later edits through either reference are shared.
	 */
	public void setRemoveAssetList(List<IdNameDTO> removeAssetList) {
		this.removeAssetList = removeAssetList;
	}

	public int getCrewTransactionType() {
		return crewTransactionType;
	}

	public void setCrewTransactionType(int crewTransactionType) {
		this.crewTransactionType = crewTransactionType;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public long getProjectId() {
		return projectId;
	}

	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}
	
}
