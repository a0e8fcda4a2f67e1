/*
 * Holds one generic entity record, its nested address and contact, and lists of notes, actions,
 * filled forms and assets, and fills itself from JSON. fromJson(String) parses the text and passes
 * the object to fromJson(JSONObject), which copies each present, non-null key into its field and
 * builds each nested object through that object's own fromJson. toJson writes the whole object out
 * with Gson reflection, so the field names become the JSON keys, and those match the keys that
 * fromJson reads. getHashCodeForId folds the name, the contact's names and the option id into one
 * int.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenericEntityDTO extends BaseDTO{
	private long genericEntityId;
	private String name; 
	private String externalId;
	private String shortText;
	private String longText;
	private long genericEntityOptionId;
	private String customStatus;
	private long customStatusId;
	private long categoryId;
	private String categoryName;
	private long primaryAddressId;
	private long primaryContactId;
	/**
	 * fromJson never touches this list or workOrderList, so they keep whatever a setter stored,
	 * including null.
	 */
	private Vector customerList;
	private Vector workOrderList;
	private AddressDTO address;
	private ContactDTO contact;
	private Vector noteList;
	/**
	 * This list, entityActionList and assetList are protected, so subclasses can reach them
	 * directly; fromJson swaps in a fresh Vector for each on every call.
	 */
	protected Vector defaultFilledFormList;
	protected Vector entityActionList;
	protected Vector assetList;
	private long createdBy;
	/**
	 * fromJson does not read this, so only setCreatedDate changes it.
	 */
	private long createdDate;
	private long imageId;
	/**
	 * fromJson does not fill this list; it stays null unless set.
	 */
	private Vector productList;
	private long newAssociationEntityId;
	private int newAssociationEntityTypeId;
	private String tag;
	
	public String getShortText() {
		return shortText;
	}
	public void setShortText(String shortText) {
		this.shortText = shortText;
	}
	public String getLongText() {
		return longText;
	}
	public void setLongText(String longText) {
		this.longText = longText;
	}
	public long getGenericEntityId() {
		return genericEntityId;
	}
	public String getName() {
		return name;
	}
	public String getExternalId() {
		return externalId;
	}
	public long getGenericEntityOptionId() {
		return genericEntityOptionId;
	}
	public String getCustomStatus() {
		return customStatus;
	}
	public long getCustomStatusId() {
		return customStatusId;
	}
	public long getCategoryId() {
		return categoryId;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public long getPrimaryAddressId() {
		return primaryAddressId;
	}
	public Vector getCustomerList() {
		return customerList;
	}
	public Vector getWorkOrderList() {
		return workOrderList;
	}
	public AddressDTO getAddress() {
		return address;
	}
	public ContactDTO getContact() {
		return contact;
	}
	public void setGenericEntityId(long genericEntityId) {
		this.genericEntityId = genericEntityId;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}
	public void setGenericEntityOptionId(long genericEntityOptionId) {
		this.genericEntityOptionId = genericEntityOptionId;
	}
	public void setCustomStatus(String customStatus) {
		this.customStatus = customStatus;
	}
	public void setCustomStatusId(long customStatusId) {
		this.customStatusId = customStatusId;
	}
	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public void setPrimaryAddressId(long primaryAddressId) {
		this.primaryAddressId = primaryAddressId;
	}
	public void setCustomerList(Vector customerList) {
		this.customerList = customerList;
	}
	public void setWorkOrderList(Vector workOrderList) {
		this.workOrderList = workOrderList;
	}
	public void setAddress(AddressDTO address) {
		this.address = address;
	}
	public void setContact(ContactDTO contact) {
		this.contact = contact;
	}
	
	public long getPrimaryContactId() {
		return primaryContactId;
	}
	public Vector getNoteList() {
		return noteList;
	}
	public Vector getDefaultFilledFormList() {
		return defaultFilledFormList;
	}
	public void setPrimaryContactId(long primaryContactId) {
		this.primaryContactId = primaryContactId;
	}
	public void setNoteList(Vector noteList) {
		this.noteList = noteList;
	}
	public void setDefaultFilledFormList(Vector defaultFilledFormList) {
		this.defaultFilledFormList = defaultFilledFormList;
	}
	public Vector getEntityActionList() {
		return entityActionList;
	}
	public void setEntityActionList(Vector entityActionList) {
		this.entityActionList = entityActionList;
	}
	 
	
	public Vector getAssetList() {
		return assetList;
	}
	public void setAssetList(Vector assetList) {
		this.assetList = assetList;
	}
	public long getCreatedBy() {
		return createdBy;
	}
	public void setCreatedBy(long createdBy) {
		this.createdBy = createdBy;
	}
	public long getCreatedDate() {
		return createdDate;
	}
	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}
	public long getImageId() {
		return imageId;
	}
	public void setImageId(long imageId) {
		this.imageId = imageId;
	}
	public Vector getProductList() {
		return productList;
	}
	public void setProductList(Vector productList) {
		this.productList = productList;
	}
	public long getNewAssociationEntityId() {
		return newAssociationEntityId;
	}
	public void setNewAssociationEntityId(long newAssociationEntityId) {
		this.newAssociationEntityId = newAssociationEntityId;
	}
	public int getNewAssociationEntityTypeId() {
		return newAssociationEntityTypeId;
	}
	public void setNewAssociationEntityTypeId(int newAssociationEntityTypeId) {
		this.newAssociationEntityTypeId = newAssociationEntityTypeId;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public GenericEntityDTO copy() {
		GenericEntityDTO gdto = new GenericEntityDTO();
		return gdto;
	}
	/**
	 * Gson walks the fields by reflection, nested DTOs and Vectors included, so a field added to
	 * this class appears in the output without further code.
	 */
	public String toJson() {
		return new Gson().toJson(this);
	}
	@Override
	public void fromJson(JSONObject res) {
		if(res != null) {
			// One try covers every key, so the first JSONException stops the parse part-way. If
			// "customStatusId" is "abc", getLong throws; genericEntityId, name, externalId and
			// customStatus are already set, and every key after it is skipped.
			try {
			if(!res.isNull("genericEntityId"))
				genericEntityId = res.getLong("genericEntityId");
			if(!res.isNull("name"))
				name = res.getString("name");
			if(!res.isNull("externalId"))
				externalId = res.getString("externalId");
			if(!res.isNull("customStatus"))
				customStatus = res.getString("customStatus");
			if(!res.isNull("customStatusId"))
				customStatusId = res.getLong("customStatusId");
			if(!res.isNull("categoryName"))
				categoryName = res.getString("categoryName");
			if(!res.isNull("shortText"))
				shortText = res.getString("shortText");
			if(!res.isNull("longText"))
				longText = res.getString("longText");
			if(!res.isNull("categoryId"))
				categoryId = res.getLong("categoryId");
			if(!res.isNull("genericEntityOptionId"))
				genericEntityOptionId = res.getLong("genericEntityOptionId");
			if(!res.isNull("primaryAddressId"))
				primaryAddressId = res.getLong("primaryAddressId");
			if(!res.isNull("primaryContactId"))
				primaryContactId = res.getLong("primaryContactId");
			if(!res.isNull("createdBy"))
				createdBy = res.getLong("createdBy");
			if(!res.isNull("imageId"))
				imageId = res.getLong("imageId");
			if(!res.isNull("newAssociationEntityId"))
				newAssociationEntityId = res.getLong("newAssociationEntityId");
			if(!res.isNull("newAssociationEntityTypeId"))
				newAssociationEntityTypeId = res.getInt("newAssociationEntityTypeId");
			if(!res.isNull("imageId"))
				imageId = res.getLong("imageId");
			if(!res.isNull("tag"))
				tag = res.getString("tag");
			// address becomes a new AddressDTO only when the key is present, so an update without
			// "address" keeps the earlier object.
			if(!res.isNull("address")) {
				JSONObject jobj = res.getJSONObject("address");
				if(jobj != null) {
					address = new AddressDTO();
					address.fromJson(jobj);
				}
			}
			// The contact is parsed into a local DTO and assigned through setContact only when the
			// nested object is non-null.
			if(!res.isNull("contact")) {
				ContactDTO contactDTO = new ContactDTO();
				JSONObject jobj = res.getJSONObject("contact");
				if(jobj != null) {
					contactDTO.fromJson(jobj);
					setContact(contactDTO);
				}
			}
			
			// The list is reset before the key is checked, so a missing "noteList" gives an empty
			// Vector, not null. An element that is not an object makes getJSONObject throw, and
			// that aborts the rest of the parse.
			noteList =  new Vector();
			if(!res.isNull("noteList")) {
				JSONArray jarr = res.getJSONArray("noteList");
				if(jarr != null) {
					for(int i = 0 ; i < jarr.length() ; i++) {
						JSONObject jobj = jarr.getJSONObject(i);
						if(jobj != null) {
							NotesDTO noteDTO = new NotesDTO();
							noteDTO.fromJson(jobj);
							noteList.add(noteDTO);
						}
					}
				}
			}
			
			entityActionList = new Vector();
			if(!res.isNull("entityActionList")) {
				JSONArray jarr = res.getJSONArray("entityActionList");
				if(jarr != null) {
					for(int i = 0 ; i < jarr.length() ; i++) {
						JSONObject jobj = jarr.getJSONObject(i);
						if(jobj != null) {
							EntityActionDTO entityActionDTO = new EntityActionDTO();
							entityActionDTO.fromJson(jobj);
							entityActionList.add(entityActionDTO);
						}
					}
				}
			}
			
			// The reset-then-fill pattern matches noteList; each element becomes a FilledFormDTO.
			defaultFilledFormList = new Vector();
			if(!res.isNull("defaultFilledFormList")) {
				JSONArray jarr = res.getJSONArray("defaultFilledFormList");
				if(jarr != null) {
					for(int i = 0 ; i < jarr.length() ; i++) {
						JSONObject jobj = jarr.getJSONObject(i);
						if(jobj != null) {
							FilledFormDTO filledFormDTO = new FilledFormDTO();
							filledFormDTO.fromJson(jobj);
							defaultFilledFormList.add(filledFormDTO);
						}
					}
				}
			}
			// Assets are parsed as InstalledProductDTO elements. This is the last step, so an
			// exception in any earlier step leaves this list at its previous value.
			assetList = new Vector();
			if(!res.isNull("assetList")) {
				JSONArray jarr = res.getJSONArray("assetList");
				if(jarr != null) {
					for(int i = 0 ; i < jarr.length() ; i++) {
						JSONObject jobj = jarr.getJSONObject(i);
						if(jobj != null) {
							InstalledProductDTO installedProductDTO = new InstalledProductDTO();
							installedProductDTO.fromJson(jobj);
							assetList.add(installedProductDTO);
						}
					}
				}
			}
			} catch (JSONException ex) {
				
			}
		}
	}
	/**
	 * A null or empty string does nothing, and malformed text is dropped silently, so the object
	 * keeps its prior state and the caller gets no signal.
	 */
	public void fromJson(String data) {
		if(data != null && data.length() > 0) {
			try {
			JSONObject jobj = new JSONObject(data);
			fromJson(jobj);
			}catch (JSONException ex) {
				
			}
		}
	}
	
	/**
	 * Weighted sum: name hash ×5, first name hash ×3, last name hash ×7, then option id ×9. With
	 * no name, no contact and option id 2, the result is 18. Int arithmetic wraps on overflow.
	 */
	public int getHashCodeForId() {
		int hashCode = 0;
		if(name != null)
			hashCode += name.hashCode() *5;
		if(contact != null) {
			if(contact.getFirstName() != null)
				hashCode += contact.getFirstName().hashCode() * 3;
			if(contact.getLastName() != null)
				hashCode += contact.getLastName().hashCode() * 7;
		}
		// The compound assignment narrows the long product back to int, so for a large option id
		// only the low 32 bits of the sum survive.
		hashCode += genericEntityOptionId * 9;
		return hashCode;
	}
}
