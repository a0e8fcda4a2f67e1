/*
 * Holds one form field's definition, taken from a MobiFieldDTO, and moves it between Android
 * components through a Parcel. The DTO constructor copies the scalar flags and converts any
 * sub-form into a ParcelableMobiForm. For a fixed set of field type ids it also calls readOptions,
 * which turns metaData into the options map that the get*Option readers consult. writeToParcel and
 * the private Parcel constructor must handle the same fields in the same order, because a Parcel
 * carries no field names. createEmptyFilledField works with
 * ParcelableMobiForm.createEmptyFilledForm to build a blank answer tree for the field and any
 * nested sub-form.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralmeto.device.common.dto.MobiFieldDTO;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.services.model.util.Pair;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ParcelableMobiField implements Parcelable{
	private long formFieldId;
	private String name;
	private int fieldTypeId;
	private boolean required = false;
	private boolean searchable = false;
	private int repeatCount;
	private int repeatType;
	private String metaData;
	private ParcelableMobiForm subForm;
	/**
	 * Parsed form of metaData. It stays null until readOptions finds usable metaData, and it is
	 * parcelled as is, so it survives unmarshalling without being parsed again.
	 */
	private ContentValues options;
	private long mobiFieldId;
	private boolean readOnlyOnDevice = false;
	private String dependantOn;
	private String apiName;
    private boolean longQuestionType = false;
    private boolean doNotShowOnDevice = false;
    private boolean doNotShowOnAdd = false;
    private String  preFillSource;
	
	
	
	public ParcelableMobiField() {
		super();
	}
	/**
	 * Rebuilds a field from a Parcel written by writeToParcel. Each read must stay in the exact
	 * order of the matching write, or a shifted read would, say, assign the repeatCount int to
	 * searchable. Booleans travel as ints, and only 1 reads back as true.
	 */
	private  ParcelableMobiField(Parcel in) {
		formFieldId =in.readLong();
		name =in.readString();
		fieldTypeId = in.readInt();
		required = in.readInt() == 1;
		
		searchable = in.readInt()== 1;
		repeatCount = in.readInt();
		repeatType = in.readInt();
		metaData = in.readString();
		dependantOn = in.readString();
		// Nested parcelables are read with their own class loader so the Parcel can instantiate
		// them; a subForm or options written as null comes back null.
		subForm = in.readParcelable(ParcelableMobiForm.class.getClassLoader());
		options = in.readParcelable(ContentValues.class.getClassLoader());
		mobiFieldId =in.readLong();
		readOnlyOnDevice = in.readInt()== 1;
		apiName = in.readString();
		longQuestionType = in.readInt()== 1;
		doNotShowOnDevice = in.readInt() == 1;
		doNotShowOnAdd = in.readInt() == 1;
		preFillSource = in.readString();
	}
	/**
	 * Builds the parcelable copy from the shared DTO. The sub-form is converted recursively, so
	 * the nested form's own fields pass through this constructor in turn.
	 */
	public ParcelableMobiField(MobiFieldDTO property) {
		mobiFieldId = property.getMobiFieldId();
		formFieldId = property.getFormFieldId();
		name = property.getName();
		fieldTypeId = property.getFieldTypeId();
		searchable = property.isSearchable();
		required = property.isRequired();
		repeatCount = property.getRepeatCount();
		repeatType = property.getRepeatType();
		metaData = property.getMetaData();
		dependantOn = property.getDependantOn();
		readOnlyOnDevice = property.isReadOnlyOnDevice();
		longQuestionType = property.isLongQuestionType();
		apiName = property.getApiName();
		doNotShowOnDevice = property.isDoNotShowOnDevice();
		preFillSource = property.getPreFillSource();
		doNotShowOnAdd = property.isDoNotShowOnAdd();
		
		if(property.getSubForm() != null){
			subForm = new ParcelableMobiForm(property.getSubForm());
		}
		
		// field types whose metadata carries options
		if(property.getFieldTypeId() == 5||
				property.getFieldTypeId() == 2||
				property.getFieldTypeId() == 1||
				property.getFieldTypeId() == 26||
				property.getFieldTypeId() == 25||
				property.getFieldTypeId() == 27||
				property.getFieldTypeId() == 28||
				property.getFieldTypeId() == 6||
				property.getFieldTypeId() == 34||
				property.getFieldTypeId() == 38||
				property.getFieldTypeId() == 37||
				property.getFieldTypeId() == 31||
				property.getFieldTypeId() == 30||
				property.getFieldTypeId() == 32||
				property.getFieldTypeId() == 36||
				property.getFieldTypeId() == 41||
				property.getFieldTypeId() == 43||
				property.getFieldTypeId() == 46||
				property.getFieldTypeId() == 47||
				property.getFieldTypeId() == 48||
				property.getFieldTypeId() == 10||
				property.getFieldTypeId() == 50||
				property.getFieldTypeId() == 51
				){
			// Other field types never fill options, so for them getOption returns null and the
			// numeric option readers return their default.
			readOptions();
		}
	}	
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Fills options from metaData at most once. It returns without change when metaData is null or
	 * empty or when options already exists, so a later setMetaData does not refresh options.
	 * Metadata whose trimmed text starts with '[' is read as a JSON list of string pairs, each
	 * pair becoming one key/value entry. Any other text is stored whole under the key
	 * selectValues.
	 */
	public void readOptions(){
		if(metaData!=null){
			if(metaData.length() > 0){
				if(options==null){
					if(metaData.trim().startsWith("[")){
						List <Pair<String, String>>statusArrayList =getStringPairArrayListFromJson(metaData);
						// A null parse result leaves options null, so a later call will try the
						// parse again.
						if(statusArrayList!=null){
							options = convertStringPairArrayToMap(statusArrayList);
						}
					}else{
						options=new ContentValues();
						options.put("selectValues", metaData);
					}
				}
			}
		}
	}
	/**
	 * Writes fields in the order the private Parcel constructor reads them; a new field must be
	 * added at the same position in both.
	 */
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeLong(formFieldId);
		dest.writeString(name);
		dest.writeInt(fieldTypeId);
		dest.writeInt(required?1:0);
		dest.writeInt(searchable?1:0);
		dest.writeInt(repeatCount);
		dest.writeInt(repeatType);
		dest.writeString(metaData);
		dest.writeString(dependantOn);
		dest.writeParcelable(subForm, flag);
		dest.writeParcelable(options, flag);
		dest.writeLong(mobiFieldId);
		dest.writeInt( readOnlyOnDevice?1:0);
		dest.writeString(apiName);
		dest.writeInt( longQuestionType?1:0);
		dest.writeInt( doNotShowOnDevice?1:0);
		dest.writeInt( doNotShowOnAdd?1:0);
		dest.writeString(preFillSource);
	}

	/**
	 * Android uses this static CREATOR to rebuild instances and arrays of this type from a Parcel,
	 * as ParcelableMobiForm does for its field list.
	 */
	public static final Parcelable.Creator<ParcelableMobiField> CREATOR
    		= new Parcelable.Creator<ParcelableMobiField>() {
		public ParcelableMobiField createFromParcel(Parcel in) {
			return new ParcelableMobiField(in);
		}
	
		public ParcelableMobiField[] newArray(int size) {
			return new ParcelableMobiField[size];
		}
	};
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isRequired() {
		return required;
	}
	public boolean isReadOnlyOnDevice() {
		return readOnlyOnDevice;
	}
	public void setReadOnlyOnDevice(boolean readOnlyOnDevice) {
		this.readOnlyOnDevice = readOnlyOnDevice;
	}
	
	
	public boolean isLongQuestionType() {
		return longQuestionType;
	}
	public void setLongQuestionType(boolean longQuestionType) {
		this.longQuestionType = longQuestionType;
	}
	public boolean isSearchable() {
		return searchable;
	}
	public void setRequired(boolean required) {
		this.required = required;
	}
	public void setSearchable(boolean searchable) {
		this.searchable = searchable;
	}
	public long getFormFieldId() {
		return formFieldId;
	}
	public String getMetaData() {
		return metaData;
	}
	public int getFieldTypeId() {
		return fieldTypeId;
	}
	public int getRepeatCount() {
		return repeatCount;
	}
	public int getRepeatType() {
		return repeatType;
	}
	public ParcelableMobiForm getSubForm() {
		return subForm;
	}
	public void setFormFieldId(long formFieldId) {
		this.formFieldId = formFieldId;
	}
	public void setMetaData(String metaData) {
		this.metaData = metaData;
	}
	public void setFieldTypeId(int fieldTypeId) {
		this.fieldTypeId = fieldTypeId;
	}
	
	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}
	public void setRepeatType(int repeatType) {
		this.repeatType = repeatType;
	}
	public void setSubForm(ParcelableMobiForm subForm) {
		this.subForm = subForm;
	}
	/**
	 * Returns the option text for key, or null when options was never built or has no such key.
	 */
	public String getOption(String key){
		if(options!=null)
			if(options.containsKey(key))
				return options.getAsString(key);
		return null;
	}
	
	/**
	 * Falls back to deflt when options is missing, the key is absent or its stored value is null;
	 * otherwise the text is handed to StringUtil together with the same default.
	 */
	public int getIntOption(String key, int deflt){
		if(options!=null)
			if(options.containsKey(key)){
				String sVal   = options.getAsString(key);
				if(sVal!=null)
					return StringUtil.getIntValue(sVal, deflt);
		}
		return deflt;
	}
	
	/**
	 * Same lookup and fallbacks as getIntOption, parsed as a double.
	 */
	public double getDoubleOption(String key, double deflt){
		if(options!=null)
			if(options.containsKey(key)){
				String sVal   = options.getAsString(key);
				if(sVal!=null)
					return StringUtil.getDoubleValue(sVal, deflt);
		}
		return deflt;
	}
	/**
	 * Same lookup and fallbacks as getIntOption, parsed as a long.
	 */
	public long getLongOption(String key, long deflt){
		if(options!=null)
			if(options.containsKey(key)){
				String sVal   = options.getAsString(key);
				if(sVal!=null)
					return StringUtil.getLongValue(sVal, deflt);
		}
		return deflt;
	}
	/**
	 * Only the text "1" counts as true. "true", "0", a missing key or missing options all yield
	 * false, since equalsIgnoreCase(null) is false.
	 */
	public boolean geBooleanOption(String key){
		return "1".equalsIgnoreCase(getOption(key));
	}
	private static List<String> getStringArrayListFromJson(String json) {
		Type type = new TypeToken<ArrayList<String>>(){}.getType();
		return new Gson().fromJson(json, type);
	}
	/**
	 * The TypeToken keeps the generic Pair element type for Gson, which erasure would otherwise
	 * drop.
	 */
	private static List<Pair<String, String>> getStringPairArrayListFromJson(String json) {
		Type type = new TypeToken<ArrayList<Pair<String, String>>>(){}.getType();
		return new Gson().fromJson(json, type);
	}
	/**
	 * Later pairs overwrite earlier ones with the same key, so the pairs (a,1),(a,2) yield a=2.
	 */
	private static ContentValues convertStringPairArrayToMap(List<Pair<String, String>> statusList) {
		ContentValues contentValues = new ContentValues();
		for(Pair<String, String> pair: statusList){
			contentValues.put(pair.getFirst(), pair.getSecond());
		}
		return contentValues;
	}
	public long getMobiFieldId() {
		return mobiFieldId;
	}
	public void setMobiFieldId(long mobiFieldId) {
		this.mobiFieldId = mobiFieldId;
	}
	
	/**
	 * Builds a blank answer for this field: id 0, index 0, marked as the last index and holding an
	 * empty string. When the field has a sub-form, it also builds an empty filled form for it,
	 * whose own fields come back through this method. That filled form is set to index 0 and
	 * marked as not filled.
	 */
	public ParcelableFilledField createEmptyFilledField(){
		ParcelableFilledField filled = new ParcelableFilledField();
		filled.setFilledFormFieldId(0);
		filled.setFormFieldId(formFieldId);
		filled.setIndex(0);
		filled.setLastIndex(true);
		filled.setValue("");
		if(subForm != null){
			ParcelableFilledForm filledSubForm = subForm.createEmptyFilledForm();
			filled.setLastIndex(true);
			filledSubForm.setFilledIndex(0);
			filledSubForm.setFilled(false);
			filled.setFilledSubForm(filledSubForm);
		}
		return filled;
	}
	public String getDependantOn() {
		return dependantOn;
	}
	public void setDependantOn(String dependantOn) {
		this.dependantOn = dependantOn;
	}
	public String getApiName() {
		return apiName;
	}
	public void setApiName(String apiName) {
		this.apiName = apiName;
	}
	public boolean isDoNotShowOnDevice() {
		return doNotShowOnDevice;
	}
	public void setDoNotShowOnDevice(boolean doNotShowOnDevice) {
		this.doNotShowOnDevice = doNotShowOnDevice;
	}
	public String getPreFillSource() {
		return preFillSource;
	}
	public void setPreFillSource(String preFillSource) {
		this.preFillSource = preFillSource;
	}
	public boolean isDoNotShowOnAdd() {
		return doNotShowOnAdd;
	}
	public void setDoNotShowOnAdd(boolean doNotShowOnAdd) {
		this.doNotShowOnAdd = doNotShowOnAdd;
	}
}
