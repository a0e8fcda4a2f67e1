/*
 * Describes one form field and an optional nested sub form. The instance fields hold its ids,
 * names, display flags, type code, repeat settings, free-text metadata and source strings.
 * fromJson(String) fills them from a JSON object whose keys match the field names and parses a
 * "subForm" object through MobiFormDTO. toJson writes the same fields back with Gson, so both
 * directions share one naming. The public constants are string keys, dotted path strings and
 * integer codes, grouped by name prefix.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class MobiFieldDTO extends BaseDTO {

	/**
	 * String constants in this block are plain text keys; Gson skips static fields, so none of the
	 * constants appear in toJson output.
	 */
	public static final String IS_OTHER_OPTION = "selectOther";
	public static final String USER_DEFAULT_TO_DEVICE_USER = "defaultToDeviceUser";
	public static final String IMAGE_HEIGHT = "imageHeight";
	public static final String PRODUCT_OPTION_ADD_TO_INVOICE = "addToInvoice";
	public static final String PRODUCT_OPTION_ADD_TO_INSTALLED_PRODUCT = "addToInstalledProduct";
	public static final String PRODUCT_OPTION_CANNOT_EDIT_QUANTITY_ONDEVICE = "cannotEditQuantityOnDevice";
	public static final String PRODUCT_OPTION_CANNOT_ADD_ONDEVICE = "cannotAddOnDevice";
	public static final String SELECT_VALUES_OPTION = "selectValues";
	public static final String SUB_FORM_INLINE = "subFormInline";
	/**
	 * Its value is the same text as the "dependantOn" key that fromJson reads into the dependantOn
	 * field.
	 */
	public static final String LOOKUP_OPTION_DEPENDANT_ON = "dependantOn";
	public static final String LOOKUP_OPTION_DATASOURCE_TYPE = "dataSourceType";
	public static final String STRING_OPTION_UNIQUE_FIELD = "uniqueField";
	public static final String IMAGE_OPTION_NOT_ALLOW_FROM_GALLERY = "notAllowFromDeviceGallery";
	public static final String PRODUCT_LIST_SOURCE_TYPE = "productListSourceType";
	public static final String PRODUCT_OPTION_INVENTORY_TYPE = "inventoryType";
	public static final String NUMBER_OPTION_MIN_NUMBER = "minNumber";
	public static final String NUMBER_OPTION_MAX_NUMBER = "maxNumber";
	public static final String STRING_OPTION_MIN_LENGTH = "minLength";
	public static final String STRING_OPTION_MAX_LENGTH = "maxLength";
	public static final String PRODUCT_LIST_OPTION_FORM_ID ="productListFormId";
	public static final String DELIVERY_ITEM_LIST_OPTION_FORM_ID ="deliveryItemListFormId";
	public static final String ASSET_LIST_OPTION_FORM_ID ="assetListFormId";
	public static final String ASSET_LIST_OPTION_SOURCE ="assetListSource";
	public static final String PRODUCT_OPTION_PRODUCT_ID = "productId";
	public static final String PRODUCT_OPTION_SEARCH_STRING = "searchString";
	public static final String PRODUCT_OPTION_QTY_UNIT_OF_MEASURE = "qtyUnitOfMeasure";
	public static final String PRODUCT_OPTION_EDIT_PRICE = "editPrice";
	public static final String PRODUCT_OPTION_EDIT_QTY = "editQuantity";
	public static final String PRODUCT_OPTION_EDIT_REBAT_PCT = "editRebatePercent";
	public static final String PRODUCT_OPTION_EDIT_REBATE = "editRebateAmount";	
	public static final String PRODUCT_OPTION_DEFAULT_QTY = "defaultQuantity";
	public static final String GENERIC_ENTITY_OPTION_LIST = "genericEntityOptionListType";
	public static final String GENERIC_ENTITY_OPTION_ID = "genericEntityOptionId";
	public static final String FIRST_FIELD_INVALID_OPTION = "firstFieldInvalid";
	public static final String PRODUCT_OPTION_PRODUCT_TYPE = "productType";
	public static final String VIEW_DOCUMENT_ID = "documentId";
	public static final String WEB_FIELD_HEIGHT = "webFieldHeight";
	public static final String WEB_FIELD_CONTENT = "webFieldContent";
	public static final String PRE_FILLED_DEPENDANT_FIELD_NAME = "dependantFieldName";
	public static final String PRE_FILLED_DEPENDANT_PROPERTY_NAME = "dependantPropertyName";
	
	public static final String TIME_FIELD_TIME_FORMAT = "timeFormatType";
	public static final String TIME_FIELD_CURRENT_TIME = "currentTime";
	
	
	/**
	 * These values are dotted paths: an object name followed by one or two property names. For
	 * example, "projectObj.crew.assetList" has three segments.
	 */
	public static final String ASSET_LIST_SOURCE_PROJECT_CREW_ASSETS = "projectObj.crew.assetList";
	public static final String ASSET_LIST_SOURCE_WORKORDER_ASSETS = "workOrderObj.assetList";
	public static final String ASSET_LIST_SOURCE_PROJECT_ASSETS = "projectObj.assetList";
	public static final String ASSET_LIST_SOURCE_CUSTOMER_ASSETS = "customerObj.assetList";
	
	public static final String PRODUCT_LIST_SOURCE_WORKORDER_DELIVERY_ITEMS = "workOrderObj.deliveryItemProductList";
	public static final String PRODUCT_LIST_SOURCE_WORKORDER_DELIVERED_ITEMS = "workOrderObj.deliveredItemProductList";
	
	public static final String DELIVERY_ITEM_LIST_SOURCE_WORKORDER_DELIVERED_ITEMS ="workOrderObj.deliveredItemList";
	public static final String DELIVERY_ITEM_LIST_SOURCE_WORKORDER_DELIVERY_ITEMS ="workOrderObj.deliveryItemList";
	public static final String DELIVERY_ITEM_LIST_SOURCE_WORKORDER_NOT_DELIVERED_ITEMS ="workOrderObj.notDeliveredItemList";
	public static final String DELIVERY_ITEM_LIST_SOURCE_WORKORDER_PARTIALLY_DELIVERED_ITEMS ="workOrderObj.partiallyDeliveredItemList";
	/**
	 * Inventory codes run from 1 to 3, with 3 named for both of the other two.
	 */
	public static final int PRODUCT_INVENTORY_TYPE_BOTH = 3;
	public static final int PRODUCT_INVENTORY_TYPE_USER = 2;
	public static final int PRODUCT_INVENTORY_TYPE_WAREHOUSE = 1;
	
	/**
	 * Each field type code appears only once in this list, which spans 1 to 52 and is declared out
	 * of numeric order, so scan the whole list before adding a code so it doesn't collide. A field
	 * whose fieldTypeId is never set reads as 0, which none of these codes use.
	 */
	public static final int VERTICAL_SEPERATOR = 10;
	public static final int HEADER = 11;
	public static final int TABLE = 12;
	public static final int COMPUTED_FIELD = 13;
	public static final int VERTICAL_SPACING = 16;
	public static final int PREVIOUSLY_COLLECTED_VALUE = 17;
	public static final int NOTES_FIELD = 21;
	public static final int CUSTOMER_STATUS_FIELD = 22;
	public static final int WORKORDER_STATUS_FIELD = 23;
	public static final int VIEW_FORM_PRINT_VIEW = 24;
	public static final int IMAGE = 25;
	public static final int LOOKUP_FIELD = 27;
	public static final int SELECT_DATA_SOURCE = 28;
	public static final int MULTI_QR_CODE = 29;
	public static final int CUSTOMER_FIELD = 30;
	public static final int USER_FIELD = 31;
	public static final int ASSET_FIELD = 32;
	public static final int STORE_FIELD = 33;
	public static final int PRE_FILLED_FIELD = 34;
	public static final int ASSET_LIST_FIELD = 37;
	public static final int PROJECT_FIELD = 36;
	public static final int DYNAMIC_HEADER = 39;
	public static final int MULTIPLE_SELECT = 40;
	public static final int TIME_FIELD = 41;
	public static final int VIN_CODE = 52;
	public static final int VIEW_IMAGE_FIELD = 51;
	public static final int WEB_FIELD = 50;
	public static final int CONTACT_FIELD = 49;
	public static final int DELIVERY_ITEM_FIELD = 48;
	public static final int PRODUCT_LIST_FIELD = 47;
	public static final int DELIVERY_ITEM_LIST_FIELD = 46;
	public static final int DATETIME = 45;
	public static final int EXTERNAL_LINK = 44;
	public static final int GENERIC_ENTITY_FIELD = 43;
	public static final int DOCUMENT_FIELD = 42;
	public static final int INLINE_PRODUCT_FIELD = 38;
	public static final int FORM = 9;
	public static final int SIGNATURE = 8;
	public static final int QR_CODE = 7;
	public static final int SELECT = 6;
	public static final int FLOAT = 5;
	public static final int BOOLEAN = 4;
	public static final int DATE = 3;
	public static final int NUMBER = 2;
	public static final int STRING = 1;
	
	public static final int PRODUCT = 26;
	
	public static final int PHONE_NUMBER_WITH_EXTENSION = 20;
	public static final int TEXT_AREA = 18;
	
	public static final int SSN = 15;
	public static final int PHONE_NUMBER = 14;
	
	public static final int VIEW_FORM = 19;
	
	/**
	 * Repeat codes run from 1 to 3, but repeatType defaults to 0, which matches none of them until
	 * fromJson or the setter supplies a value.
	 */
	public static final int REPEAT_TYPE_ONCE = 1;
	public static final int REPEAT_TYPE_SMULTIPLE_KNOWN = 2;
	public static final int REPEAT_TYPE_MULTIPLE_UNKNOWN_COUNT = 3;
	
	
	private long mobiFieldId;
	private String apiName;
	private String name;
	/**
	 * These flags start false and stay false when the fromJson input lacks the key or holds null
	 * for it.
	 */
	private boolean required = false;
	private boolean longQuestionType = false;
	private boolean searchable = false;
	private boolean readOnlyOnDevice = false;
	private boolean doNotShowOnDevice = false;
	private boolean doNotShowOnAdd = false;
	private long formFieldId;
	/**
	 * Kept as an unparsed string; fromJson copies it as text and nothing in this class reads
	 * inside it.
	 */
	private String metaData;
	private int fieldTypeId;
	private int repeatCount;
	private int repeatType;
	/**
	 * Stays null unless the input has a non-null "subForm" key or the setter is called.
	 */
	private MobiFormDTO subForm;
	private String dependantOn;
	private String preFillSource;
	
	public String getApiName() {
		return apiName;
	}
	public void setApiName(String apiName) {
		this.apiName = apiName;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isRequired() {
		return required;
	}
	public void setRequired(boolean required) {
		this.required = required;
	}
	public boolean isSearchable() {
		return searchable;
	}
	public void setSearchable(boolean searchable) {
		this.searchable = searchable;
	}
	public boolean isLongQuestionType() {
		return longQuestionType;
	}
	public void setLongQuestionType(boolean longQuestionType) {
		this.longQuestionType = longQuestionType;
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
	public MobiFormDTO getSubForm() {
		return subForm;
	}
	public void setSubForm(MobiFormDTO subForm) {
		this.subForm = subForm;
	}
	public long getMobiFieldId() {
		return mobiFieldId;
	}
	public void setMobiFieldId(long mobiFieldId) {
		this.mobiFieldId = mobiFieldId;
	}
	/**
	 * Gson writes the instance fields under their own names, which are exactly the keys fromJson
	 * reads, and it writes the nested subForm as an object. Renaming a field changes its JSON key
	 * and breaks that match.
	 */
	public String toJson(){
		return new Gson().toJson(this);
	}
	
	public String getPreFillSource() {
		return preFillSource;
	}
	public void setPreFillSource(String preFillSource) {
		this.preFillSource = preFillSource;
	}
	public void fromJson(String json_txt){
		
		// Null or empty text does nothing. Any JSONException, whether from bad syntax or a value
		// of the wrong type, is swallowed.
		if(json_txt != null && json_txt.length() > 0)
		{
			try {
				JSONObject res = new JSONObject(json_txt);
				
				// Keys are read one at a time in this order, so a value of the wrong type stops
				// reading at that point: earlier setters have already run and later fields keep
				// their previous values. For example, a non-numeric "fieldTypeId" leaves
				// repeatCount, repeatType, dependantOn, preFillSource and subForm untouched.
				if(!res.isNull("formFieldId"))
					setFormFieldId(res.getLong("formFieldId"));
				
				if(!res.isNull("mobiFieldId"))
					setMobiFieldId(res.getLong("mobiFieldId"));
				
				if(!res.isNull("name"))
					setName(res.getString("name"));
				
				if(!res.isNull("apiName"))
					setApiName(res.getString("apiName"));
				
				// getBoolean throws for a value org.json can't read as a boolean, so a number such
				// as 1 here ends the parse with the remaining fields unread.
				if(!res.isNull("required"))
					setRequired(res.getBoolean("required"));
				
				if(!res.isNull("searchable"))
					setSearchable(res.getBoolean("searchable"));
				
				if(!res.isNull("longQuestionType"))
					setLongQuestionType(res.getBoolean("longQuestionType"));
				
				if(!res.isNull("readOnlyOnDevice"))
					setReadOnlyOnDevice(res.getBoolean("readOnlyOnDevice"));
				
				if(!res.isNull("doNotShowOnDevice"))
					setDoNotShowOnDevice(res.getBoolean("doNotShowOnDevice"));
				
				if(!res.isNull("doNotShowOnAdd"))
					setDoNotShowOnAdd(res.getBoolean("doNotShowOnAdd"));
				
				if(!res.isNull("metaData"))
					setMetaData(res.getString("metaData"));
				
				if(!res.isNull("fieldTypeId"))
					setFieldTypeId(res.getInt("fieldTypeId"));
				
				if(!res.isNull("repeatCount"))
					setRepeatCount(res.getInt("repeatCount"));
				
				if(!res.isNull("repeatType"))
					setRepeatType(res.getInt("repeatType"));
				
				if(!res.isNull("dependantOn"))
					setDependantOn(res.getString("dependantOn"));
				if(!res.isNull("preFillSource"))
					setPreFillSource(res.getString("preFillSource"));
				
				if(!res.isNull("subForm"))
				{
					// A fresh MobiFormDTO replaces any earlier sub form before the value is
					// checked. If "subForm" holds something other than an object, getJSONObject
					// throws and the field is left as an empty MobiFormDTO.
					subForm= new MobiFormDTO();
					JSONObject subForm_json = res.getJSONObject("subForm");
					if(subForm_json != null){
						// The nested object is turned back into text and parsed by MobiFormDTO's
						// own string parser.
						subForm.fromJson(subForm_json.toString());
					}
				}
			} catch (JSONException e) {
			}
		}
	}
	
	/**
	 * Holds whatever string the input or setter gave; nothing in this class checks it against
	 * other fields.
	 */
	public String getDependantOn() {
		return dependantOn;
	}
	public void setDependantOn(String dependantOn) {
		this.dependantOn = dependantOn;
	}
	public boolean isReadOnlyOnDevice() {
		return readOnlyOnDevice;
	}
	public void setReadOnlyOnDevice(boolean readOnlyOnDevice) {
		this.readOnlyOnDevice = readOnlyOnDevice;
	}
	
	public boolean isDoNotShowOnDevice() {
		return doNotShowOnDevice;
	}
	public void setDoNotShowOnDevice(boolean doNotShowOnDevice) {
		this.doNotShowOnDevice = doNotShowOnDevice;
	}
	public boolean isDoNotShowOnAdd() {
		return doNotShowOnAdd;
	}
	public void setDoNotShowOnAdd(boolean doNotShowOnAdd) {
		this.doNotShowOnAdd = doNotShowOnAdd;
	}
	
}
