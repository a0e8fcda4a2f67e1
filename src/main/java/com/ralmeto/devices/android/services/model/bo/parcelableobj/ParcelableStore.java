/*
 * Converts a store record between the shared StoreDTO, the Android Parcel form and back, carrying
 * the nested address, contact, notes and default filled forms along with the scalar fields. The
 * StoreDTO constructor wraps each nested DTO in its Parcelable counterpart, and convertToDTO
 * reverses that. writeToParcel and the Parcel constructor must stay in lockstep: scalar fields in
 * a fixed order, then address and contact as nested parcelables, then a count-prefixed list of
 * notes and one of forms. getObjectFieldValue and getCustomFieldsFieldValue let callers read
 * values as strings, by field name or by form field API name.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.NotesDTO;
import com.ralmeto.device.common.dto.StoreDTO;
import com.ralmeto.devices.android.services.model.bo.PreFilledObjectInterface;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ParcelableStore implements Parcelable, PreFilledObjectInterface {
	
	/**
	 * Leaves both lists as the empty ArrayLists from their field initializers; numeric fields
	 * start at 0 and other references at null.
	 */
	public ParcelableStore() {
		// Do nothing.
	}
	
	public ParcelableStore(StoreDTO sDTO) {
		this.storeId = sDTO.getStoreId();
		this.name = sDTO.getName();
		this.storeChainId = sDTO.getStoreChainId();
		this.storeChain = sDTO.getStoreChain();
		this.storeCategoryId = sDTO.getStoreCategoryId();
		this.storeCategory = sDTO.getStoreCategory();
		this.storeClassId = sDTO.getStoreClassId();
		this.storeClass = sDTO.getStoreClass();
		this.storeRegionId = sDTO.getStoreRegionId();
		this.storeRegion = sDTO.getStoreRegion();
		this.customerId = sDTO.getCustomerId();
		
		// A null address or contact stays null here; writeToParcel hands null to writeParcelable,
		// which writes a null marker that readParcelable later returns as null.
		if (sDTO.getAddress() != null) {
			this.address = new ParcelableAddress(sDTO.getAddress());
		}
		
		if (sDTO.getContact() != null) {
			this.contact = new ParcelableContact(sDTO.getContact());
		}
		
		Vector<NotesDTO> dtoNoteList = sDTO.getNoteList();
		
		// Notes are appended in vector order to the list created by the field initializer, so a
		// null or empty vector leaves noteList empty rather than null.
		if (dtoNoteList != null && sDTO.getNoteList().size() > 0) {
			for (int i = 0; i < sDTO.getNoteList().size(); i++) {
				NotesDTO nDTO = (NotesDTO) sDTO.getNoteList().get(i);
				
				ParcelableNote note = new ParcelableNote(nDTO);
				noteList.add(note); 
			}
		}
		
		Vector<FilledFormDTO> defaultFormDTOList = sDTO.getDefaultFilledFormList();
		
		// Forms follow the same rule as notes: copied in order, and none added for a null or empty
		// vector.
		if (defaultFormDTOList != null &&  defaultFormDTOList.size() > 0) {
			for (int i = 0; i < defaultFormDTOList.size(); i++) {
				FilledFormDTO dto = defaultFormDTOList.get(i);
				ParcelableFilledForm filledForm = new ParcelableFilledForm(dto);
				this.defaultFilledFormList.add(filledForm);
			}
		}
	}
	
	
	
	/**
	 * Returns the live list, so callers that add or remove forms change this object and what it
	 * later writes or converts.
	 */
	public List<ParcelableFilledForm> getDefaultFilledFormList() {
		return defaultFilledFormList;
	}



	/**
	 * Accepts null; writeToParcel then writes a count of 0, convertToDTO sets an empty vector, and
	 * getCustomFieldsFieldValue returns null.
	 */
	public void setDefaultFilledFormList(
			List<ParcelableFilledForm> defaultFilledFormList) {
		this.defaultFilledFormList = defaultFilledFormList;
	}



	public List<ParcelableNote> getNoteList() {
		return noteList;
	}



	public void setNoteList(List<ParcelableNote> noteList) {
		this.noteList = noteList;
	}



	/**
	 * Returns 0 because the parcel holds no file descriptors or other special objects.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order here is the format; the Parcel constructor reads the same sequence, so
	 * adding or reordering a field must be done in both places.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.storeId);
		dest.writeString(this.name);
		dest.writeLong(this.storeChainId);
		dest.writeString(this.storeChain);
		dest.writeLong(this.storeCategoryId);
		dest.writeString(this.storeCategory);
		dest.writeLong(this.storeClassId);
		dest.writeString(this.storeClass);
		dest.writeLong(this.storeRegionId);
		dest.writeString(this.storeRegion);
		dest.writeLong(this.customerId);
		
		// Nested objects are written with their class so the reader can rebuild them; either may
		// be null.
		dest.writeParcelable(this.address, flags);
		dest.writeParcelable(this.contact, flags);
		
		// Each list is written as its size followed by its elements, for example 2, note A, note
		// B; null or empty writes just 0 so the reader adds nothing.
		if (this.noteList != null && this.noteList.size() > 0) {
			dest.writeInt(this.noteList.size());
			
			for (ParcelableNote par : this.noteList) {
				dest.writeParcelable(par, flags);
			}
		} else {
			dest.writeInt(0);
		}
		
		if (this.defaultFilledFormList != null && this.defaultFilledFormList.size() > 0) {
			dest.writeInt(this.defaultFilledFormList.size());
			
			for (ParcelableFilledForm par : this.defaultFilledFormList) {
				dest.writeParcelable(par, flags);
			}
		} else {
			dest.writeInt(0);
		}
		
	}

	/**
	 * Android uses this static CREATOR to rebuild instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<ParcelableStore> CREATOR = new Parcelable.Creator<ParcelableStore>() {
		public ParcelableStore createFromParcel(Parcel in) {
			return new ParcelableStore(in);
		}

		public ParcelableStore[] newArray(int size) {
			return new ParcelableStore[size];
		}
	};
	/**
	 * Reads in exactly the write order; one mismatched read shifts every later value. The lists
	 * are already empty ArrayLists from the field initializers, so the loops only append.
	 */
	public ParcelableStore(Parcel in) {
		this.storeId = in.readLong();
		this.name = in.readString();
		this.storeChainId = in.readLong();
		this.storeChain = in.readString();
		this.storeCategoryId = in.readLong();
		this.storeCategory = in.readString();
		this.storeClassId = in.readLong();
		this.storeClass = in.readString();
		this.storeRegionId = in.readLong();
		this.storeRegion = in.readString();
		this.customerId = in.readLong();
		// The class loader of each nested type is passed so readParcelable can find that class.
		this.address = in.readParcelable(ParcelableAddress.class.getClassLoader());
		this.contact = in.readParcelable(ParcelableContact.class.getClassLoader());
		
		// A count of 0 or less leaves the list empty.
		int noteSizeInRead = in.readInt();
		
		if(noteSizeInRead > 0) {
			for(int i = 0; i < noteSizeInRead ; i++){
				this.noteList.add((ParcelableNote)in.readParcelable(ParcelableNote.class.getClassLoader()));
			}
		}
		
		int formsCount = in.readInt();
		
		if (formsCount > 0) {
			for (int i = 0; i < formsCount; i++) {
				this.defaultFilledFormList.add((ParcelableFilledForm) in.readParcelable(ParcelableFilledForm.class.getClassLoader()));
			}
		}
	}

	/**
	 * @return the storeId
	 */
	public long getStoreId() {
		return storeId;
	}

	/**
	 * @param storeId the storeId to set
	 */
	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the storeChainId
	 */
	public long getStoreChainId() {
		return storeChainId;
	}

	/**
	 * @param storeChainId the storeChainId to set
	 */
	public void setStoreChainId(long storeChainId) {
		this.storeChainId = storeChainId;
	}

	/**
	 * @return the storeChain
	 */
	public String getStoreChain() {
		return storeChain;
	}

	/**
	 * @param storeChain the storeChain to set
	 */
	public void setStoreChain(String storeChain) {
		this.storeChain = storeChain;
	}

	/**
	 * @return the storeCategoryId
	 */
	public long getStoreCategoryId() {
		return storeCategoryId;
	}

	/**
	 * @param storeCategoryId the storeCategoryId to set
	 */
	public void setStoreCategoryId(long storeCategoryId) {
		this.storeCategoryId = storeCategoryId;
	}

	/**
	 * @return the storeCategory
	 */
	public String getStoreCategory() {
		return storeCategory;
	}

	/**
	 * @param storeCategory the storeCategory to set
	 */
	public void setStoreCategory(String storeCategory) {
		this.storeCategory = storeCategory;
	}

	/**
	 * @return the storeClassId
	 */
	public long getStoreClassId() {
		return storeClassId;
	}

	/**
	 * @param storeClassId the storeClassId to set
	 */
	public void setStoreClassId(long storeClassId) {
		this.storeClassId = storeClassId;
	}

	/**
	 * @return the storeClass
	 */
	public String getStoreClass() {
		return storeClass;
	}

	/**
	 * @param storeClass the storeClass to set
	 */
	public void setStoreClass(String storeClass) {
		this.storeClass = storeClass;
	}

	/**
	 * @return the storeRegionId
	 */
	public long getStoreRegionId() {
		return storeRegionId;
	}

	/**
	 * @param storeRegionId the storeRegionId to set
	 */
	public void setStoreRegionId(long storeRegionId) {
		this.storeRegionId = storeRegionId;
	}

	/**
	 * @return the storeRegion
	 */
	public String getStoreRegion() {
		return storeRegion;
	}

	/**
	 * @param storeRegion the storeRegion to set
	 */
	public void setStoreRegion(String storeRegion) {
		this.storeRegion = storeRegion;
	}

	/**
	 * @return the address
	 */
	public ParcelableAddress getAddress() {
		return address;
	}

	/**
	 * @param address the address to set
	 */
	public void setAddress(ParcelableAddress address) {
		this.address = address;
	}

	/**
	 * @return the contact
	 */
	public ParcelableContact getContact() {
		return contact;
	}

	/**
	 * @param contact the contact to set
	 */
	public void setContact(ParcelableContact contact) {
		this.contact = contact;
	}

	/**
	 * @return the customerId
	 */
	public long getCustomerId() {
		return customerId;
	}

	/**
	 * @param customerId the customerId to set
	 */
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}
	
	/**
	 * Builds a new StoreDTO; notes and default forms are always set as non-null vectors, empty
	 * when this object has none or its list is null.
	 */
	public StoreDTO convertToDTO() {
		StoreDTO sDTO = new StoreDTO();
		sDTO.setStoreId(this.storeId);
		sDTO.setName(this.name);
		sDTO.setStoreChainId(this.storeChainId);
		sDTO.setStoreClassId(this.storeClassId);
		sDTO.setStoreRegionId(this.storeRegionId);
		sDTO.setStoreCategoryId(this.storeCategoryId);
		sDTO.setStoreCategory(this.storeCategory);
		sDTO.setStoreChain(this.storeChain);
		sDTO.setStoreClass(this.storeClass);
		sDTO.setStoreRegion(this.storeRegion);
		sDTO.setCustomerId(this.customerId);
		
		// A null address or contact is skipped, leaving the DTO's value as StoreDTO sets it.
		if (this.address != null) {
			sDTO.setAddress(this.address.convertToDTO());
		}
		
		if (this.contact != null) {
			sDTO.setContact(this.contact.convertToDTO());
		}
		
		Vector<NotesDTO> dtoNoteList = new Vector<NotesDTO>();
		
		if (this.noteList != null) {
			for (ParcelableNote note : this.noteList) {
				NotesDTO noteDTO = note.convertToDTO();
				dtoNoteList.add(noteDTO);
			}
		}
		
		sDTO.setNoteList(dtoNoteList);
		
		List<ParcelableFilledForm> dtoFilledFormList = this.getDefaultFilledFormList();
		
		Vector<FilledFormDTO> formDTOList = new Vector<FilledFormDTO>();
		
		if (dtoFilledFormList != null) {
			for (ParcelableFilledForm parcelableFilledForm : dtoFilledFormList) {
				FilledFormDTO filledFormDTO = parcelableFilledForm.convertToFilledFormDTO();
				formDTOList.add(filledFormDTO);
			}
		}
		
		sDTO.setDefaultFilledFormList(formDTOList);
		return sDTO;
	}



	/**
	 * The first four fields are protected and the rest private; all are read and written by the
	 * parcel methods and by reflection in getObjectFieldValue.
	 */
	protected long storeId;
	protected String name;
	protected long storeChainId;
	protected String storeChain;
	private long storeCategoryId;
	private String storeCategory;
	private long storeClassId;
	private String storeClass;
	private long storeRegionId;
	private String storeRegion;
	private ParcelableAddress address;
	private ParcelableContact contact;
	private long customerId;
	/**
	 * Initialized non-null so every constructor can append directly; only the setters can make
	 * these lists null.
	 */
	private List<ParcelableNote> noteList = new ArrayList<ParcelableNote>();
	private List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<ParcelableFilledForm>();
	
	/**
	 * Resolves a query such as "contact.phone" by splitting at the first dot and passing "phone"
	 * to the contact's own lookup; an unknown prefix, an empty prefix or a null nested object
	 * gives null. A query without a dot reads the field of that name declared on the runtime
	 * class. Any exception, including an unknown field name or a null query, is swallowed and
	 * returns null.
	 */
	@Override
	public String getObjectFieldValue(String query) {
		String result =null;
		try
		{
			int dotIndex = query.indexOf(".");
			
			// a dotted query goes to the nested contact or address; otherwise the field is read from this object by reflection
			if (dotIndex != -1) {
				
				String prefix = query.substring(0, dotIndex);		
				String postfix = query.substring(dotIndex + 1);	
				
				if (prefix != null && prefix.length() > 0) {
					if ("contact".equalsIgnoreCase(prefix) 
							&& this.contact != null) {
						return this.contact.getObjectFieldValue(postfix);
					}
					
					if ("address".equalsIgnoreCase(prefix) 
							&& this.address != null) {
						return this.address.getObjectFieldValue(postfix);
					}
				}
			} else {
				Field thisField = this.getClass().getDeclaredField(query);
			
				
				if (thisField != null) {
					Object valueObj = thisField.get(this);
					
					if (valueObj != null) {
						
						// Converts by string concatenation, so storeId 42 becomes "42", and a list
						// field yields its toString form.
						result = valueObj + "";
					}
				}
			}
		} catch (Throwable throwable) {
			// do nothing.
		}
		
		
		
		return result;
	}

	/**
	 * Scans forms in list order and their fields in order, returning the value of the first field
	 * whose API name matches ignoring case; that value may itself be null. A null apiName or no
	 * match returns null.
	 */
	@Override
	public String getCustomFieldsFieldValue(String apiName) {
		String result = null;
		
		if (apiName != null
				&& this.defaultFilledFormList != null) {
			
			for (ParcelableFilledForm form : defaultFilledFormList) {
				if (form.getFieldList() != null) {
					for (ParcelableFilledField field : form.getFieldList()) {
						if (apiName.equalsIgnoreCase(field.getApiName())) {
							return field.getValue();
						}
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Builds a new ParcelableIdName from storeId and name on each call.
	 */
	public ParcelableIdName getIdName() {
		ParcelableIdName idName = new ParcelableIdName();
		idName.setId(this.storeId);
		idName.setName(this.name);
		return idName;
	}

	
}
