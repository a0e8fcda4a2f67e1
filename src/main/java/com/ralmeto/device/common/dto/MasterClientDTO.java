/*
 * Holds a master client and its sub-clients as id/name pairs. fromJson(String) parses the text and
 * delegates to fromJson(JSONObject), and copy builds an independent instance. toJson lets Gson
 * write the fields under the same names that fromJson reads.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterClientDTO extends BaseDTO{
	private long masterClientId;
	private String masterClientName;
	private List<IdNameDTO> subClientList;
	
	public long getMasterClientId() {
		return masterClientId;
	}
	public void setMasterClientId(long masterClientId) {
		this.masterClientId = masterClientId;
	}
	public String getMasterClientName() {
		return masterClientName;
	}
	public void setMasterClientName(String masterClientName) {
		this.masterClientName = masterClientName;
	}
	public List<IdNameDTO> getSubClientList() {
		return subClientList;
	}
	public void setSubClientList(List<IdNameDTO> subClientList) {
		this.subClientList = subClientList;
	}
	public MasterClientDTO copy(){
		// Sub-client entries are rebuilt as new IdNameDTO objects with the same id and name, so
		// editing the copy's list leaves this one alone. When this list is null, the empty list
		// built below is never attached and the copy's list stays null.
		MasterClientDTO copiedDTO = new MasterClientDTO();
		copiedDTO.setMasterClientId(masterClientId);
		copiedDTO.setMasterClientName(masterClientName);
		
		List<IdNameDTO> copiedSubClientList = new ArrayList<IdNameDTO>();
		if(subClientList != null){
			for(IdNameDTO subClient : subClientList){
				IdNameDTO copiedSubClient = new IdNameDTO();
				copiedSubClient.setId(subClient.getId());
				copiedSubClient.setName(subClient.getName());
				
				copiedSubClientList.add(copiedSubClient);
			}
			copiedDTO.setSubClientList(copiedSubClientList);
		}
			
		return copiedDTO;
	}
	public String toJson(){
		return new Gson().toJson(this);
	}

	@Override
	public void fromJson(JSONObject res) {
		if(res != null){
			try{
				if(!res.isNull("masterClientId"))
					masterClientId = res.getLong("masterClientId");
				
				if(!res.isNull("masterClientName"))
					masterClientName = res.getString("masterClientName");
				
				// The list is replaced before the key is checked, so input without subClientList
				// empties any earlier list instead of keeping it. The field already points at this
				// list, so if an element is not an object the loop stops there and the list keeps
				// the entries read so far.
				subClientList = new ArrayList<IdNameDTO>();
				
				if(!res.isNull("subClientList"))
				{
					JSONArray array = res.getJSONArray("subClientList");
					if(array != null){
						for(int i=0;i<array.length();i++){
							JSONObject obj = array.getJSONObject(i);
							if(obj != null){
								IdNameDTO idName = new IdNameDTO();
								// Each element is turned back into text and parsed by IdNameDTO's
								// own string parser.
								idName.fromJson(obj.toString());
								subClientList.add(idName);
							}
						}
					}
				}				
				setSubClientList(subClientList);				
				
			}catch(JSONException e){
			}
		}
	}
	public void fromJson(String json_txt){
		
		if(json_txt != null && json_txt.length() > 0)
		{
			try {
				JSONObject json = new JSONObject(json_txt);
				fromJson(json);
			} catch (JSONException e) {
			}
		}
	}
}
