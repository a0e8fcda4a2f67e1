/*
 * Holds a store's ids, the names of its chain, class, region and category, and nested address,
 * contact, notes and filled forms, and moves them to and from JSON. Output goes through Gson,
 * which reflects over the object's fields. Input goes through org.json: the string overload parses
 * the text and hands the result to the JSONObject overload. That overload copies each present,
 * non-null key into its field and builds nested DTOs by calling their own fromJson. Parse errors
 * are caught and dropped, so a caller gets a partly filled object rather than an exception.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreDTO extends BaseDTO {

	protected long storeId;
	protected String name;
	protected long storeChainId;
	protected String storeChain;
	protected long storeClassId;
	protected String storeClass;
	protected long storeRegionId;
	protected String storeRegion;
	protected long storeCategoryId;
	protected String storeCategory;
	protected AddressDTO address;
	protected ContactDTO contact;
	/**
	 * Raw Vector that holds NotesDTO elements after fromJson(JSONObject). That method always
	 * replaces it with a fresh Vector, even when the "noteList" key is missing.
	 */
	protected Vector noteList;
	/**
	 * Unlike noteList and defaultFilledFormList, fromJson replaces this only when "filledFormList"
	 * is present and non-null. Otherwise the earlier value is kept.
	 */
	protected Vector filledFormList;
	protected long customerId;
	/**
	 * fromJson resets this to a new Vector on every call before reading the
	 * "defaultFilledFormList" key.
	 */
	protected Vector defaultFilledFormList;

	public long getStoreId() {
		return storeId;
	}
	
	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public long getStoreChainId() {
		return storeChainId;
	}
	
	public void setStoreChainId(long storeChainId) {
		this.storeChainId = storeChainId;
	}
	
	public String getStoreChain() {
		return storeChain;
	}
	
	public void setStoreChain(String storeChain) {
		this.storeChain = storeChain;
	}
	
	public long getStoreClassId() {
		return storeClassId;
	}
	
	public void setStoreClassId(long storeClassId) {
		this.storeClassId = storeClassId;
	}
	
	public String getStoreClass() {
		return storeClass;
	}
	
	public void setStoreClass(String storeClass) {
		this.storeClass = storeClass;
	}
	
	public long getStoreRegionId() {
		return storeRegionId;
	}
	
	public void setStoreRegionId(long storeRegionId) {
		this.storeRegionId = storeRegionId;
	}
	
	public String getStoreRegion() {
		return storeRegion;
	}
	
	public void setStoreRegion(String storeRegion) {
		this.storeRegion = storeRegion;
	}
	
	public long getStoreCategoryId() {
		return storeCategoryId;
	}
	
	public void setStoreCategoryId(long storeCategoryId) {
		this.storeCategoryId = storeCategoryId;
	}
	
	public String getStoreCategory() {
		return storeCategory;
	}
	
	public void setStoreCategory(String storeCategory) {
		this.storeCategory = storeCategory;
	}
	
	public AddressDTO getAddress() {
		return address;
	}
	
	public void setAddress(AddressDTO address) {
		this.address = address;
	}
	
	public ContactDTO getContact() {
		return contact;
	}
	
	public void setContact(ContactDTO contact) {
		this.contact = contact;
	}
	
	public Vector getNoteList() {
		return noteList;
	}
	
	public void setNoteList(Vector noteList) {
		this.noteList = noteList;
	}
	
	public Vector getFilledFormList() {
		return filledFormList;
	}
	
	public void setFilledFormList(Vector filledFormList) {
		this.filledFormList = filledFormList;
	}
	
	public long getCustomerId() {
		return customerId;
	}
	
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}
	
	/**
	 * Gson uses the Java field names as keys, which are the same names fromJson reads back.
	 */
	public String toJson() {
		Gson gSon = new Gson();
		String jsonStr = gSon.toJson(this);
		return jsonStr;

	}

	/**
	 * Null or empty text returns without touching any field. Malformed text throws JSONException
	 * in the constructor, which is caught without a trace, so the object stays as it was.
	 */
	public void fromJson(String jsonStr) {
		if (jsonStr != null && jsonStr.length() > 0) {
			JSONObject json;
			try {
				json = new JSONObject(jsonStr);
				fromJson(json);
			} catch (JSONException ex) {
			}
		}
	}

	/**
	 * A scalar is set only when its key exists and is not JSON null, so missing keys keep their
	 * current values. A value of the wrong type, such as "storeId":"abc", makes getLong throw.
	 * That ends the method: fields set before it keep their new values, and everything after it
	 * keeps its old values.
	 */
	public void fromJson(JSONObject json) {
		if (json != null) {
			try {
				if(!json.isNull("storeId"))
					setStoreId(json.getLong("storeId"));
				if(!json.isNull("name"))
					setName(json.getString("name"));
				if(!json.isNull("storeChainId"))
					setStoreChainId(json.getLong("storeChainId"));
				if(!json.isNull("storeChain"))
					setStoreChain(json.getString("storeChain"));
				if(!json.isNull("storeClassId"))
					setStoreClassId(json.getLong("storeClassId"));
				if(!json.isNull("storeClass"))
					setStoreClass(json.getString("storeClass"));
				if(!json.isNull("storeRegionId"))
					setStoreRegionId(json.getLong("storeRegionId"));
				if(!json.isNull("storeRegion"))
					setStoreRegion(json.getString("storeRegion"));
				if(!json.isNull("storeCategoryId"))
					setStoreCategoryId(json.getLong("storeCategoryId"));
				if(!json.isNull("storeCategory"))
					setStoreCategory(json.getString("storeCategory"));
				if(!json.isNull("customerId"))
					setCustomerId(json.getLong("customerId"));
				
				// Builds a fresh ContactDTO and replaces the current contact. If the "contact"
				// value is not an object, getJSONObject throws and the rest of the parse is
				// skipped.
				if(!json.isNull("contact")) {
					ContactDTO contactDTO = new ContactDTO();
					JSONObject contactJson = json.getJSONObject("contact");
					if(contactJson != null) {
						contactDTO.fromJson(contactJson);
						setContact(contactDTO);
					}
				}

				if(!json.isNull("address")) {
					AddressDTO addressDTO = new AddressDTO();
					JSONObject contactJson = json.getJSONObject("address");
					if(contactJson != null) {
						addressDTO.fromJson(contactJson);
						setAddress(addressDTO);
					}
				}
				// Reset before the key check, so a document without "defaultFilledFormList" leaves
				// an empty list. If contact or address parsing threw earlier, execution never
				// reaches here and the old list survives.
				defaultFilledFormList = new Vector();
				if(!json.isNull("defaultFilledFormList")) {
					JSONArray array = json.getJSONArray("defaultFilledFormList");
					if(array != null) {
						// getJSONObject(i) throws on a non-object element, which abandons the loop
						// and every key after it. Forms already added stay in the list.
						for (int i = 0; i < array.length(); i++) {
							JSONObject filledFormJson = array.getJSONObject(i);
							if(filledFormJson != null) {
								FilledFormDTO filledFormDTO = new FilledFormDTO();
								filledFormDTO.fromJson(filledFormJson);
								defaultFilledFormList.add(filledFormDTO);
							}
						}
					}
				}

				// Same in-place reset as the default form list: notes are appended directly to the
				// field as they parse.
				noteList = new Vector();
				if(!json.isNull("noteList")) {
					JSONArray array = json.getJSONArray("noteList");
					if(array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject noteJson = array.getJSONObject(i);
							if(noteJson != null) {
								NotesDTO noteDTO = new NotesDTO();
								noteDTO.fromJson(noteJson);
								noteList.add(noteDTO);
							}
						}
					}
				}

				if(!json.isNull("filledFormList")) {
					JSONArray array = json.getJSONArray("filledFormList");
					if(array != null) {
						// Forms are collected in a local Vector and assigned only after the whole
						// array parses. A bad element therefore leaves the previous filledFormList
						// intact, unlike the two lists above, which are filled in place.
						Vector filledForms = new Vector();
						for (int i = 0; i < array.length(); i++) {
							JSONObject filledFormJson = array.getJSONObject(i);
							if(filledFormJson != null) {
								FilledFormDTO filledFormDTO = new FilledFormDTO();
								filledFormDTO.fromJson(filledFormJson);
								filledForms.add(filledFormDTO);
							}
						}
						setFilledFormList(filledForms);
					}
				}
				
			} catch (JSONException ex) {
			}
		}
	}

	public Vector getDefaultFilledFormList() {
		return defaultFilledFormList;
	}

	public void setDefaultFilledFormList(Vector defaultFilledFormList) {
		this.defaultFilledFormList = defaultFilledFormList;
	}

}
