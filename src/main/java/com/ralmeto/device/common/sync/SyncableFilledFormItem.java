/*
 * Queue item for a filled form. It writes the whole FilledFormDTO with Gson but reads it back by
 * hand with org.json, copying each known key into a new DTO and rebuilding the updated-field and
 * field lists element by element. MobiSyncService reads formHolderType and refId on this DTO when
 * it moves forms to a new customer id.
 */
package com.ralmeto.device.common.sync;

import com.google.gson.Gson;
import com.ralmeto.device.common.dto.FilledFieldDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.NameValueDTO;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncableFilledFormItem extends SyncableItem {

	private static final long serialVersionUID = -3685288877966002524L;
	private FilledFormDTO filledFormDTO;
	
	public FilledFormDTO getFilledFormDTO() {
		return filledFormDTO;
	}
	
	public void setFilledFormDTO(FilledFormDTO filledFormDTO) {
		this.filledFormDTO = filledFormDTO;
	}
	
	public SyncableFilledFormItem() {
		syncableType = SyncableItem.SYNC_OBJ_TYPE_FORM;
	}
	
	public String getDataInJson() {
		if(filledFormDTO == null) {
			return null;
		}
		Gson gson = new Gson();
		return gson.toJson(filledFormDTO);
	}
	
	public void readDataFromJson(String jsonString) {
		// Null or empty input keeps the current DTO unchanged.
		if(jsonString != null && jsonString.length() > 0) {
			
			try {
				JSONObject jsonObject = new JSONObject(jsonString);

				// The old DTO is replaced only after the string parses as a JSON object. If a
				// later getter throws JSONException, the fields copied so far remain and the rest
				// keep the new DTO's defaults.
				filledFormDTO = new FilledFormDTO();

				// Each key is copied only when it is present and not JSON null, so a missing key
				// leaves the DTO default. A key holding the wrong kind of value makes its getter
				// throw, which ends the read.
				if(!jsonObject.isNull("formHolderType")) {
					filledFormDTO.setFormHolderType(jsonObject.getInt("formHolderType"));
				}

				if(!jsonObject.isNull("refId")) {
					filledFormDTO.setRefId(jsonObject.getLong("refId"));
				}

				if(!jsonObject.isNull("filledFormId")) {
					filledFormDTO.setFilledFormId(jsonObject.getLong("filledFormId"));
				}

				if(!jsonObject.isNull("formId")) {
					filledFormDTO.setFormId(jsonObject.getLong("formId"));
				}

				if(!jsonObject.isNull("filled")) {
					filledFormDTO.setFilled(jsonObject.getBoolean("filled"));
				}
				
				if(!jsonObject.isNull("filledByUserId")) {
					filledFormDTO.setFilledByUserId(jsonObject.getLong("filledByUserId"));
				}
				
				if(!jsonObject.isNull("filledByUserName")) {
					filledFormDTO.setFilledByUserName(jsonObject.getString("filledByUserName"));
				}
				if(!jsonObject.isNull("formName")) {
					filledFormDTO.setFormName(jsonObject.getString("formName"));
				}
				if(!jsonObject.isNull("filledDate")) {
					filledFormDTO.setFilledDate(jsonObject.getLong("filledDate"));
				}
				if(!jsonObject.isNull("syncableItemId")) {
					filledFormDTO.setSyncableItemId(jsonObject.getLong("syncableItemId"));
				}
				
				if(!jsonObject.isNull("timeTookToFill")) {
					filledFormDTO.setTimeTookToFill(jsonObject.getLong("timeTookToFill"));
				}
				
				// The updated-field list is always set on the DTO; it is an empty Vector when the
				// key is absent.
				Vector updatedFieldList = new Vector();
				
				if(!jsonObject.isNull("updatedFieldList")) {
					JSONArray list = jsonObject.getJSONArray("updatedFieldList");
					if(list != null) {
						for(int i = 0; i < list.length(); i ++) {
							// getJSONObject throws if an element is not an object, and that aborts
							// the whole read, including the field list below.
							JSONObject item = list.getJSONObject(i);
							if(item != null) {
								// Example: {"name":"qty","value":"5"} gives a NameValueDTO with
								// both values set, while {"name":"qty"} leaves value unset.
								NameValueDTO nameValueDTO = new NameValueDTO();
								if(!item.isNull("name")) {
									nameValueDTO.setName(item.getString("name"));
								}
								
								if(!item.isNull("value")) {
									nameValueDTO.setValue(item.getString("value"));
								}
								updatedFieldList.add(nameValueDTO);
							}
						}
					}
				}
				filledFormDTO.setUpdatedFieldList(updatedFieldList);
				
				
				// Follows the same rule as the updated-field list: it is always set, and empty
				// when the key is absent.
				Vector fieldList = new Vector();
				
				if(!jsonObject.isNull("fieldList")) {
					JSONArray list = jsonObject.getJSONArray("fieldList");
					if(list != null) {
						for(int i = 0; i < list.length(); i ++) {
							JSONObject item = list.getJSONObject(i);
							if(item != null) {
								FilledFieldDTO filledFieldDTO = new FilledFieldDTO();
								// Each element is turned back into a string and parsed by
								// FilledFieldDTO itself, so the structure of a single field is
								// left to that class.
								filledFieldDTO.fromJson(item.toString());
								fieldList.addElement(filledFieldDTO);
							}
						}
					}
				}
				filledFormDTO.setFieldList(fieldList);
				
				
			} catch (JSONException e) { 
				
			}
		}
	}

}
