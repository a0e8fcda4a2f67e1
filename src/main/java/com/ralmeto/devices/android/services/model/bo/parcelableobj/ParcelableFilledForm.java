/*
 * A filled form record that can travel between Android components inside a Parcel and convert to
 * and from the shared FilledFormDTO. It holds the form's identifiers, fill metadata, a list of
 * filled field entries and a list of name/value updates. Repeated fields appear as several entries
 * with the same formFieldId and consecutive index values, and the add and remove methods renumber
 * and relink these entries to keep that order. Lookups resolve dotted API names such as
 * "parent.child" by recursing into a field's filled subform. getSyncId assigns and then caches a
 * synthetic sync id on first use.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ralmeto.device.common.dto.FilledFieldDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.NameValueDTO;
import com.ralmeto.device.common.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

public class ParcelableFilledForm implements Parcelable {

	/**
	 * Android uses this creator to rebuild instances from the Parcel written by writeToParcel.
	 */
	public static final Parcelable.Creator<ParcelableFilledForm> CREATOR = new Parcelable.Creator<ParcelableFilledForm>() {
		@Override
		public ParcelableFilledForm createFromParcel(Parcel source) {
			return new ParcelableFilledForm(source);
		}

		@Override
		public ParcelableFilledForm[] newArray(int size) {
			return new ParcelableFilledForm[size];
		}
	};
	
	private long filledFormId;
	private long formId;
	/**
	 * Order matters: repeated entries of one form field sit next to each other, and addFilledField
	 * inserts a new entry right after the entry whose index is one lower.
	 */
	private List<ParcelableFilledField> fieldList = new ArrayList<ParcelableFilledField>();
	/**
	 * Name/value pairs copied from the DTO's updated field list; getFieldUpdateValueMap turns them
	 * into a map.
	 */
	private List<ParcelableNameValue> updatedFieldList = new ArrayList<ParcelableNameValue>();
	private boolean isFilled = false;
	/**
	 * Only carried through the Parcel; neither DTO conversion reads or sets it.
	 */
	private int filledIndex = 0;
	private long filledByUserId = 0;
	private long filledDate = 0;
	private String filledByUserName;
	private String formName;
	private String apiName;
	/**
	 * 0 means no sync id yet; getSyncId fills it in on first call and then returns it unchanged.
	 */
	private long syncableItemId = 0;
	private long timeTookToFill = 0;
	private int holderTypeId = 0;
	private long refId = 0;
	private long relatedWorkOrderId = 0;
	/**
	 * Neither written to the Parcel nor copied to or from the DTO, so a rebuilt instance starts
	 * with an empty map.
	 */
	private Map<String, Set<String>> parentValueUsedMap = new HashMap<String, Set<String>>();
	
	
	public ParcelableFilledForm() {
		
	}
	
	/**
	 * Reads values in exactly the order writeToParcel writes them; adding, removing or reordering
	 * a value on one side without the other shifts every later read.
	 */
	private ParcelableFilledForm(Parcel in) {
		this.filledFormId = in.readLong();
		this.formId = in.readLong();
		
		// writeToParcel writes 0 for a null or empty list, so a rebuilt instance always has a
		// non-null, possibly empty, list.
		int fieldListCount = in.readInt();
		if(fieldListCount > 0){
			for (int i = 0; i < fieldListCount; i++) {
				ParcelableFilledField newField = in.readParcelable(ParcelableMobiField.class.getClassLoader());
				this.fieldList.add(newField);
			}
		}
		int fieldValueListCount = in.readInt();
		if(fieldValueListCount > 0){
			for (int i = 0; i < fieldValueListCount; i++) {
				ParcelableNameValue nameValue = in.readParcelable(ParcelableNameValue.class.getClassLoader());
				this.updatedFieldList.add(nameValue);
			}
		}
		
		// The boolean travels as an int: 1 means true, and any other value reads as false.
		this.isFilled = in.readInt() == 1;
		this.filledIndex = in.readInt();
		this.filledByUserId = in.readLong();
		this.filledByUserName = in.readString();
		this.filledDate = in.readLong();
		this.formName = in.readString();
		this.apiName = in.readString();
		this.timeTookToFill = in.readLong();
		this.syncableItemId = in.readLong();
		this.refId = in.readLong();
		this.holderTypeId = in.readInt();
		this.relatedWorkOrderId = in.readLong();
	}
	
	/**
	 * filledIndex and parentValueUsedMap keep their defaults here because the DTO does not supply
	 * them.
	 */
	public ParcelableFilledForm(FilledFormDTO filledFormDTO) {
		
		this.filledFormId = filledFormDTO.getFilledFormId();
		this.formId = filledFormDTO.getFormId();
		this.refId = filledFormDTO.getRefId();
		this.holderTypeId = filledFormDTO.getFormHolderType();
		this.isFilled = filledFormDTO.isFilled();
		this.apiName = filledFormDTO.getApiName();
		this.filledByUserId = filledFormDTO.getFilledByUserId();
		this.filledByUserName = filledFormDTO.getFilledByUserName();
		this.filledDate = filledFormDTO.getFilledDate();
		this.formName = filledFormDTO.getFormName();
		this.syncableItemId = filledFormDTO.getSyncableItemId();
		this.timeTookToFill = filledFormDTO.getTimeTookToFill();
		this.relatedWorkOrderId = filledFormDTO.getRelatedWorkOrderId();
		
		if(filledFormDTO.getFieldList() != null){
			for (int i = 0; i < filledFormDTO.getFieldList().size(); i++) {
				// The DTO list elements are cast, so every element must be a FilledFieldDTO or
				// this throws ClassCastException.
				FilledFieldDTO filledField = (FilledFieldDTO) filledFormDTO.getFieldList().get(i);
				ParcelableFilledField field = new ParcelableFilledField(filledField);
				this.fieldList.add(field);
			}
		}
		
		if(filledFormDTO.getUpdatedFieldList() != null){
			for (int i = 0; i < filledFormDTO.getUpdatedFieldList().size(); i++) {
				NameValueDTO nameValueDTO = (NameValueDTO) filledFormDTO.getUpdatedFieldList().get(i);
				// Each pair is copied field by field into a new ParcelableNameValue rather than
				// wrapping the DTO.
				ParcelableNameValue nameValue = new ParcelableNameValue();
				nameValue.setName(nameValueDTO.getName());
				nameValue.setValue(nameValueDTO.getValue());
				this.updatedFieldList.add(nameValue);
			}
		}
	}
	
	/**
	 * Builds a new DTO from this instance; field entries are converted one by one through
	 * convertToFilledFieldDTO, and a null list leaves the matching DTO list unset instead of
	 * empty.
	 */
	public FilledFormDTO convertToFilledFormDTO(){
		
		FilledFormDTO formDto = new FilledFormDTO();
		formDto.setFilledFormId(this.filledFormId);
		formDto.setFormId(this.formId);
		formDto.setFilled(this.isFilled);
		formDto.setFilledByUserId(this.filledByUserId);
		formDto.setFilledByUserName(this.filledByUserName);
		formDto.setFilledDate(this.filledDate);
		formDto.setFormName(this.formName);
		formDto.setApiName(this.apiName);
		formDto.setSyncableItemId(this.syncableItemId);
		formDto.setTimeTookToFill(this.timeTookToFill);
		formDto.setRefId(this.refId);
		formDto.setRelatedWorkOrderId(relatedWorkOrderId);
		
		if(fieldList != null){
			Vector<FilledFieldDTO> filledFieldList = new Vector<FilledFieldDTO>();
			for (ParcelableFilledField parcelableFilledField : fieldList) {
				FilledFieldDTO filledFieldDTO = parcelableFilledField.convertToFilledFieldDTO();
				filledFieldList.add(filledFieldDTO);
			}
			formDto.setFieldList(filledFieldList);
		}
		
		if(updatedFieldList != null){
			Vector<NameValueDTO> nameValueDtoList = new Vector<NameValueDTO>();
			for (ParcelableNameValue nameValue : updatedFieldList) {
				NameValueDTO nameValueDTO = new NameValueDTO();
				nameValueDTO.setName(nameValue.getName());
				nameValueDTO.setValue(nameValue.getValue());
				nameValueDtoList.addElement(nameValueDTO);
			}
			formDto.setUpdatedFieldList(nameValueDtoList);
		}
		
		Log.e("MobiDebug", "Setting refId  " + formDto.getRefId());
		
		return formDto;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order below must match the read order in the Parcel constructor.
		dest.writeLong(this.filledFormId);
		dest.writeLong(this.formId);
		
		// Writes the count first so the reader knows how many parcelables follow; null and empty
		// both write 0.
		if(this.fieldList != null && this.fieldList.size() > 0){
			dest.writeInt(this.fieldList.size());
			for (ParcelableFilledField parcelableFilledField : this.fieldList) {
				dest.writeParcelable(parcelableFilledField, flags);
			}
		}else{
			dest.writeInt(0);
		}
		
		if(this.updatedFieldList != null && this.updatedFieldList.size() > 0){
			dest.writeInt(this.updatedFieldList.size());
			for (ParcelableNameValue parcelableNameValue : this.updatedFieldList) {
				dest.writeParcelable(parcelableNameValue, flags);
			}
		}else{
			dest.writeInt(0);
		}
		
		// Stored as 1 or 0 because the constructor reads this flag with readInt.
		dest.writeInt(this.isFilled?1:0);
		dest.writeInt(this.filledIndex);
		dest.writeLong(this.filledByUserId);
		dest.writeString(this.filledByUserName);
		dest.writeLong(this.filledDate);
		dest.writeString(this.formName);
		dest.writeString(this.apiName);
		dest.writeLong(this.timeTookToFill);
		dest.writeLong(this.syncableItemId);
		dest.writeLong(this.refId);
		dest.writeInt(holderTypeId);
		dest.writeLong(relatedWorkOrderId);
	}

	public long getFilledFormId() {
		return filledFormId;
	}

	public long getFormId() {
		return formId;
	}

	public List<ParcelableFilledField> getFieldList() {
		return fieldList;
	}

	public void setFilledFormId(long filledFormId) {
		this.filledFormId = filledFormId;
	}

	public void setFormId(long formId) {
		this.formId = formId;
	}

	public void setFieldList(List<ParcelableFilledField> fieldList) {
		this.fieldList = fieldList;
	}

	public List<ParcelableNameValue> getUpdatedFieldList() {
		return updatedFieldList;
	}

	public void setUpdatedFieldList(List<ParcelableNameValue> updatedFieldList) {
		this.updatedFieldList = updatedFieldList;
	}

	/**
	 * Same as the two-argument form with no key; the key is only used in the log message there.
	 */
	public void addFilledField(ParcelableFilledField newFilledField) {
		addFilledField(newFilledField, null);
	}
	
	/**
	 * Rebuilds the list, inserting the new entry right after every entry with the same formFieldId
	 * whose index is one lower, and moves the lastIndex flag from that entry to the new one. For
	 * example, with entries for field 7 at index 0 and 1, a new field 7 entry at index 2 lands
	 * after index 1. If no such predecessor exists, the new entry does not end up in the list.
	 */
	public void addFilledField(ParcelableFilledField newFilledField, String fieldKey) {
		List<ParcelableFilledField> tempFieldList = new ArrayList<ParcelableFilledField>();
		if(fieldList != null){
			for (ParcelableFilledField field : fieldList) {
				if(field.getFormFieldId() == newFilledField.getFormFieldId() && ((newFilledField.getIndex() - 1) == field.getIndex())){
					String fieldIndexKey = field.getFormFieldId() + "i" + newFilledField.getIndex();
					
					Log.e("MobiDebug", "Adding newField " + newFilledField.getIndex() + " field key " + fieldIndexKey +
							" parentKey " + fieldKey + " ignoreAdd false");
					
					field.setLastIndex(false);
					tempFieldList.add(field);
					newFilledField.setLastIndex(true);
					tempFieldList.add(newFilledField);
				}else{
					newFilledField.setLastIndex(true);
					tempFieldList.add(field);
				}
			}
		}
		// The list is replaced, not edited in place, so references from an earlier getFieldList
		// call no longer see later changes.
		fieldList = tempFieldList;
	}
	
	/**
	 * Blank form for the same formId: only entries with index 0 or below, which are the first
	 * instance of each field, are kept, each replaced by createEmptyFilledField(0), so repeated
	 * instances are dropped.
	 */
	public ParcelableFilledForm createEmptyFilledForm(){
		ParcelableFilledForm parcelableFilledForm = new ParcelableFilledForm();
		parcelableFilledForm.setFilledFormId(0);
		parcelableFilledForm.setFormId(formId);
		List<ParcelableFilledField> tempFilledFieldList = new ArrayList<ParcelableFilledField>();
		if(fieldList != null){
			for (ParcelableFilledField parcelableFilledField : fieldList) {
				if(parcelableFilledField.getIndex() <= 0){
					tempFilledFieldList.add(parcelableFilledField.createEmptyFilledField(0));
				}
			}
		}
		parcelableFilledForm.setFieldList(tempFilledFieldList);
		return parcelableFilledForm;
	}
	
	/**
	 * Copies every field entry through copyFilledField but resets filledFormId to 0, so the copy
	 * reads as a new record; other metadata such as names and dates is not copied.
	 */
	public ParcelableFilledForm copyFilledForm(){
		ParcelableFilledForm parcelableFilledForm = new ParcelableFilledForm();
		parcelableFilledForm.setFilledFormId(0);
		parcelableFilledForm.setFormId(formId);
		List<ParcelableFilledField> tempFilledFieldList = new ArrayList<ParcelableFilledField>();
		if(fieldList != null){
			for (ParcelableFilledField parcelableFilledField : fieldList) {
				tempFilledFieldList.add(parcelableFilledField.copyFilledField());
			}
		}
		parcelableFilledForm.setFieldList(tempFilledFieldList);
		return parcelableFilledForm;
	}
	
	/**
	 * A positive filledFormId counts as filled no matter what the flag says; otherwise the stored
	 * flag decides.
	 */
	public boolean isFilled() {
		if(filledFormId > 0){
			return true;
		}
		return isFilled;
	}

	public void setFilled(boolean isFilled) {
		this.isFilled = isFilled;
	}

	public int getFilledIndex() {
		return filledIndex;
	}

	public void setFilledIndex(int filledIndex) {
		this.filledIndex = filledIndex;
	}

	/**
	 * Removes one entry matching both formFieldId and index. If several match, the last one is
	 * removed. Index 0 is never removed here, because removeIndex is only set when index > 0.
	 */
	public void removeFilledField(long formFieldId, int index) {
		if(fieldList != null){
			int i = 0;
			int removeIndex = -1;
			for (ParcelableFilledField field : fieldList) {
				if(field.getFormFieldId() == formFieldId && index == field.getIndex()){
					if(index > 0){
						removeIndex = i;
					}
				}
				i++;
			}
			if(removeIndex >= 0){
				fieldList.remove(removeIndex);
			}
		}
	}
	
	/**
	 * Removes one instance of a repeated field and shifts later instances down by one. When
	 * productHiddenFields is given, the values stored under "<fieldKeyPart>i<n>" keys are moved
	 * along with them. filledFormField must not be null, since the log line converts it.
	 */
	public void removeFilledField(ParcelableFilledField filledFormField, Map<String, String> productHiddenFields, String fieldKeyPart, ParcelableMobiField mobiField) {
		if(fieldList != null){
			Log.e("MobiDebug", "removeFilledField fieldKey " + fieldKeyPart + 
					" filledFormField " + filledFormField.convertToFilledFieldDTO().toJson());
			
			List<ParcelableFilledField> tempFilledFieldList = new ArrayList<ParcelableFilledField>();
			int lastIndex = 0;
			boolean hasSibling = false;
			// First pass: find the highest index among entries of this field and whether any entry
			// has a different index than the one being removed.
			for (ParcelableFilledField field : fieldList) {
				if(field.getFormFieldId() == filledFormField.getFormFieldId()){
					
					if(lastIndex < field.getIndex()){
						lastIndex = field.getIndex();
					}
					
					if(field.getIndex() == filledFormField.getIndex()){
						//Ignore this	
					}else if(field.getIndex() != filledFormField.getIndex()){
						hasSibling = true;
					}
				}
			}
			for (ParcelableFilledField field : fieldList) {
				
				if(field.getFormFieldId() == filledFormField.getFormFieldId()){
					
					if(field.getIndex() == filledFormField.getIndex()){
						Log.e("MobiDebug", " field index hasSibling " + field.getIndex() + " " + filledFormField.getIndex() + " " + hasSibling);
						
						// The sole index-0 instance is kept but cleared, so the form still shows
						// the field; when mobiField has a subform, a fresh empty entry built by
						// mobiField replaces it. A matching entry in any other case is dropped
						// simply by not adding it.
						if(field.getIndex() == 0 && !hasSibling){ //It means there is only one field and this is only index field of this type
							//Set values to null 
							field.setFilledFormFieldId(0);
							field.setFilledSubForm(null);
							field.setFilledProduct(null);
							field.setPath(null);
							field.setValue(null);
							
							if(mobiField != null && mobiField.getSubForm() != null){
								field = mobiField.createEmptyFilledField();
							}
							
							tempFilledFieldList.add(field);
						}
					}else if(field.getIndex() > filledFormField.getIndex()){
						
						// Each later instance takes over the hidden product values of the slot
						// below it. For example, removing index 1 of entries 0, 1 and 2 copies the
						// values under "<part>i2" and its suffixed keys to "<part>i1" before index
						// 2 becomes 1.
						if(productHiddenFields != null){
							String fieldKey = fieldKeyPart + "i" + field.getIndex();
							String prevFieldKey = fieldKeyPart + "i" + (field.getIndex() - 1);
							
							productHiddenFields.put(prevFieldKey, productHiddenFields.get(fieldKey));
							
							productHiddenFields.put(prevFieldKey + "_id", productHiddenFields.get(fieldKey + "_id"));
							productHiddenFields.put(prevFieldKey + "_price", productHiddenFields.get(fieldKey + "_price"));
							productHiddenFields.put(prevFieldKey + "_rebate", productHiddenFields.get(fieldKey + "_rebate"));
							productHiddenFields.put(prevFieldKey + "_rebatePercent", productHiddenFields.get(fieldKey + "_rebatePercent"));
							productHiddenFields.put(prevFieldKey + "_qty", productHiddenFields.get(fieldKey + "_qty"));
							productHiddenFields.put(prevFieldKey + "_sn", productHiddenFields.get(fieldKey + "_sn"));
							productHiddenFields.put(prevFieldKey + "_productId", productHiddenFields.get(fieldKey + "_productId"));
						}
						
						// Renumbering keeps indexes consecutive, which addFilledField and
						// getFilledField rely on.
						field.setIndex(field.getIndex() - 1);
						tempFilledFieldList.add(field);
					}else{
						tempFilledFieldList.add(field);
					}
				}else{
					tempFilledFieldList.add(field);
				}
			}
			
			// After the shift the highest slot is left over, so its keys are deleted; in the sole
			// index-0 case lastIndex is 0 and the "i0" keys go.
			if(productHiddenFields != null){
				String prevFieldKey = fieldKeyPart + "i" + lastIndex;
				
				productHiddenFields.remove(prevFieldKey);
				
				productHiddenFields.remove(prevFieldKey + "_id");
				productHiddenFields.remove(prevFieldKey + "_price");
				productHiddenFields.remove(prevFieldKey + "_rebate");
				productHiddenFields.remove(prevFieldKey + "_rebatePercent");
				productHiddenFields.remove(prevFieldKey + "_qty");
				productHiddenFields.remove(prevFieldKey + "_sn");
				productHiddenFields.remove(prevFieldKey + "_productId");
			}
			
			fieldList = tempFilledFieldList;
		}
	}

	/**
	 * Keys are "<formFieldId>i0" for every entry whatever its index, so when a field has several
	 * instances the value of the last one in the list ends up in the map.
	 */
	public Map<String, String> getFieldIndexValueMap() {
		Map<String, String> fieldIndexValueMap = new HashMap<String, String>();
		if(fieldList != null){
			for (ParcelableFilledField field : fieldList) {
				fieldIndexValueMap.put(field.getFormFieldId() + "i" + 0, field.getValue());
			}
		}
		return fieldIndexValueMap;
	}
	
	/**
	 * Keyed by the update's name; a repeated name keeps the value of the last pair in the list.
	 */
	public Map<String, String> getFieldUpdateValueMap() {
		Map<String, String> fieldIndexValueMap = new HashMap<String, String>();
		if(updatedFieldList != null){
			for(ParcelableNameValue field : updatedFieldList){				
				fieldIndexValueMap.put(field.getName(), field.getValue());
			}
		}
		return fieldIndexValueMap;
	}
	
	
	public long getFilledByUserId() {
		return filledByUserId;
	}

	public void setFilledByUserId(long filledByUserId) {
		this.filledByUserId = filledByUserId;
	}

	public String getFilledByUserName() {
		return filledByUserName;
	}

	public void setFilledByUserName(String filledByUserName) {
		this.filledByUserName = filledByUserName;
	}

	public long getFilledDate() {
		return filledDate;
	}

	public void setFilledDate(long filledDate) {
		this.filledDate = filledDate;
	}

	/**
	 * Builds a short label from the first field whose type yields display text. Subform entries
	 * and entries with no definition in fieldIdMobiFieldMap are skipped.
	 */
	public String getFirstColumnValueText(Map<Long, ParcelableMobiField> fieldIdMobiFieldMap, Context context){
		StringBuilder valueTextBuilder = new StringBuilder();
		if(fieldList != null && fieldList.size() > 0){
			
			for (ParcelableFilledField filledField : fieldList) {
				if(filledField.getFilledSubForm() != null){
					continue;
				}
				ParcelableMobiField mobiField = fieldIdMobiFieldMap.get(filledField.getFormFieldId());
				// For type 12 the text of the first row in the filled row list is appended, and
				// the loop continues, so later fields may append more.
				if(mobiField != null && mobiField.getFieldTypeId() == 12){
					if(filledField.getFilledRowList() != null){
						for (ParcelableFilledForm parcelableFilledForm : filledField.getFilledRowList()) {
							valueTextBuilder.append(parcelableFilledForm.getFirstColumnValueText(fieldIdMobiFieldMap, context));
							break;
						}
					}
					continue;
				}else if(mobiField != null && mobiField.getFieldTypeId() == 30 && filledField.getDisplayValue() != null){
					valueTextBuilder.append(mobiField.getName());
					valueTextBuilder.append(" : ");
					valueTextBuilder.append(filledField.getDisplayValue());
					break;
				}
				//Field types without a displayable text value are skipped
				if(mobiField != null && (mobiField.getFieldTypeId() == 13
						|| mobiField.getFieldTypeId() == 11
						|| mobiField.getFieldTypeId() == 10
						|| mobiField.getFieldTypeId() == 16
						|| mobiField.getFieldTypeId() == 19
						|| mobiField.getFieldTypeId() == 24)){
					continue;
				}

				// The first remaining defined field appends "name : value", with the value
				// formatted by getStringValue for its type, and ends the search.
				if(mobiField != null){
					valueTextBuilder.append(mobiField.getName());
					valueTextBuilder.append(" : ");
					String fieldValueText = filledField.getStringValue(mobiField.getFieldTypeId(), context);
					valueTextBuilder.append(fieldValueText);
					break;
				}
			}
		}
		return valueTextBuilder.toString();
	}
	
	/**
	 * Joins at most two non-empty values with " , ", preferring each entry's display value over
	 * its raw value. Fields with ["A", "", "B", "C"] give "A , B". A subform entry appends its own
	 * first-column text and stops.
	 */
	public String getFirstColumnValueText(Context context){
		StringBuilder valueTextBuilder = new StringBuilder();
		if(fieldList != null && fieldList.size() > 0){
			int count = 0;
			for (ParcelableFilledField filledField : fieldList) {
				
				if(filledField.getFilledSubForm() != null){
					//This is subform so getting display value of one field of subform
					valueTextBuilder.append(filledField.getFilledSubForm().getFirstColumnValueText(context));
					break;
				}else if(filledField.getDisplayValue() != null && !filledField.getDisplayValue().isEmpty()){
					if(count > 0){
						valueTextBuilder.append(" , ");
					}
					valueTextBuilder.append(filledField.getDisplayValue());
				}else if(filledField.getValue() != null && !filledField.getValue().isEmpty()){
					if(count > 0){
						valueTextBuilder.append(" , ");
					}
					valueTextBuilder.append(filledField.getValue());
				}else {
					continue;
				}
				
				count++;
				
				if(count > 1){ //To display at most two values. 
					break;
				}
			}
		}
		return valueTextBuilder.toString();
	}
	
	/**
	 * Keyed by formFieldId only, so for a repeated field the last instance in the list replaces
	 * the earlier ones.
	 */
	public Map<Long, ParcelableFilledField> getFormFieldIdFilledFieldMap(){
		Map<Long, ParcelableFilledField> formFieldIdFilledFieldMap = new HashMap<Long, ParcelableFilledField>();
		
		if(fieldList != null && fieldList.size() > 0){
			for (ParcelableFilledField filledField : fieldList) {
				formFieldIdFilledFieldMap.put(filledField.getFormFieldId(), filledField);
			}
		}
		return formFieldIdFilledFieldMap;
	}
	
	/**
	 * apiName should contain single field or nested fields
	 */
	public List<String> getFilledFieldValueList(String apiName) {
		// A dotted name resolves its first segment through getFilledField, so "[n]" index suffixes
		// work there, and recurses into that entry's subform with the rest. For "a.b", the values
		// of "b" in the subform of "a" are returned at the first pass that resolves "a". If "a"
		// does not resolve, the result is an empty list.
		List<String> fieldValueList = new ArrayList<String>();
		if(fieldList != null && apiName != null){
			for (ParcelableFilledField filledField : fieldList) {
				int dotIdx = apiName.indexOf('.');
				if(dotIdx != -1){
					String symbolicRef = apiName.substring(0, dotIdx);
					
					String nextApiName = null;
					if(apiName.length() > dotIdx){
						nextApiName = apiName.substring((dotIdx + 1));
					}
					
					if(nextApiName != null){
						ParcelableFilledField subFilledField = getFilledField(symbolicRef);
						if(subFilledField != null && subFilledField.getFilledSubForm() != null){
							fieldValueList = subFilledField.getFilledSubForm().getFilledFieldValueList(nextApiName);
							return fieldValueList;
						}
					}
				}else{
					// A plain name collects the value of every entry with that API name, compared
					// case-insensitively, so all instances of a repeated field are returned in
					// list order.
					String fieldApiName = filledField.getApiName();
					if(fieldApiName.equalsIgnoreCase(apiName)){
						Log.e("MobiDebug", "fieldApiName == apiName " + fieldApiName + " " + apiName);
						fieldValueList.add(filledField.getValue());
					}
				}
			}
		}
		return fieldValueList;
	}
	
	/**
	 * Finds one entry by API name, optionally ending in "[n]" to pick instance n; without brackets
	 * it picks index 0. "items[2].price" finds the "items" entry at index 2 and then "price" at
	 * index 0 inside its subform. Returns null when nothing matches.
	 */
	public ParcelableFilledField getFilledField(String apiName) {
		ParcelableFilledField filledField = null;
		if(fieldList != null && apiName != null){
			for (ParcelableFilledField field : fieldList) {
				int dotIdx = apiName.indexOf('.');
				
				if(dotIdx != -1){
					String symbolicRef = apiName.substring(0, dotIdx);
					
					String nextApiName = null;
					if(apiName.length() > dotIdx){
						nextApiName = apiName.substring((dotIdx + 1));
					}
					
					if(nextApiName != null){
						ParcelableFilledField subFilledField = getFilledField(symbolicRef);
						if(subFilledField != null && subFilledField.getFilledSubForm() != null){
							filledField = subFilledField.getFilledSubForm().getFilledField(nextApiName);
							return filledField;
						}
					}
				}else{
					//Analyze fields
					String fieldApiName = apiName;
					int index = 0;
					
					if(apiName.endsWith("]")){
						int startTokenIdx = apiName.indexOf("[");
						if(startTokenIdx != -1){
							fieldApiName = apiName.substring(0, startTokenIdx);
							
							startTokenIdx = startTokenIdx + 1;
							// The text between "[" and the final "]" is parsed by
							// StringUtil.getIntValue with 0 as its default argument.
							String indexStr = apiName.substring(startTokenIdx, (apiName.length() - 1));
							index = StringUtil.getIntValue(indexStr, 0);
						}
					}
					// The requested name is the receiver here, so an entry whose API name is null
					// just fails to match.
					if(fieldApiName.equalsIgnoreCase(field.getApiName()) && field.getIndex() == index){
						return field;
					}
				}
			}
		}
		return null;
	}

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public long getSyncableItemId() {
		return syncableItemId;
	}

	public void setSyncableItemId(long syncableItemId) {
		this.syncableItemId = syncableItemId;
	}

	public long getTimeTookToFill() {
		return timeTookToFill;
	}

	public void setTimeTookToFill(long timeTookToFill) {
		this.timeTookToFill = timeTookToFill;
	}

	public String getApiName() {
		return apiName;
	}

	public void setApiName(String apiName) {
		this.apiName = apiName;
	}

	public Map<String, Set<String>> getParentValueUsedMap() {
		return parentValueUsedMap;
	}

	public void setParentValueUsedMap(Map<String, Set<String>> parentValueUsedMap) {
		this.parentValueUsedMap = parentValueUsedMap;
	}

	public int getHolderTypeId() {
		return holderTypeId;
	}

	public void setHolderTypeId(int holderTypeId) {
		this.holderTypeId = holderTypeId;
	}

	public long getRefId() {
		return refId;
	}

	public void setRefId(long refId) {
		this.refId = refId;
	}
	
	/**
	 * Includes the current time, so two calls usually return different keys for the same form.
	 */
	public String getKey(){
		return System.currentTimeMillis() + "_" + getFormId();
	}
	
	/**
	 * Returns the cached id when set; otherwise it builds one from the hash h of getKey(). A
	 * positive h gives Long.MAX_VALUE - h, a non-positive h gives Long.MAX_VALUE + h, and a random
	 * 1 to 10000 is added. With h = 50000 the id is Long.MAX_VALUE - 50000 plus that random
	 * amount. The result is stored, so later calls return the same id.
	 */
	public long getSyncId(){
		if (syncableItemId != 0) {
			return syncableItemId;
		}

		System.currentTimeMillis();
		Long id = System.currentTimeMillis();
		
		int ch = (int) (id ^ (id >>> 32)); // ch is in the range int
	    long m = Long.MAX_VALUE; // m is in the range long

	    String key = getKey();
	    // getKey always returns a non-null string, so this branch runs and the hash of the key
	    // replaces the time-based ch.
	    if (key != null) {
	        ch = key.hashCode();
	        syncableItemId = (ch > 0) ? m - ch : m + ch;
	        
	    } else {
	        syncableItemId = (ch > 0) ? m - ch : m + ch;
	    }
		
		// The random offset makes a hash collision between two forms less likely to produce the
		// same id.
		syncableItemId = syncableItemId + (new Random().nextInt(10000) + 1);
		return syncableItemId;
	}

	public long getRelatedWorkOrderId() {
		return relatedWorkOrderId;
	}

	public void setRelatedWorkOrderId(long relatedWorkOrderId) {
		this.relatedWorkOrderId = relatedWorkOrderId;
	}
}
