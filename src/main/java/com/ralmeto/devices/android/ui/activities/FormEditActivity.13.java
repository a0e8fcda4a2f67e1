package com.ralmeto.devices.android.ui.activities;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.services.model.bo.PreFilledObjectInterface;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormEditActivity extends BaseActivity {

	private ParcelableWorkOrder workOrder;
    private ParcelableActionItem actionItem;
    private ParcelableCustomer customer;
    private ParcelableProject project;
	private ParcelableGenericEntity genericEntity;
	private ParcelableDeliveryItem deliveryItem;
    private ParcelableProduct product;
    ParcelableInstalledProduct asset;
    ParcelableRecipient user;
    private HashMap<String,View> customFields = new HashMap<String,View>();
    private HashMap<String,View> panelCustomFields = new HashMap<String,View>();
    private HashMap<String,View> previousCustomFields = new HashMap<String,View>();
    private Map<Long,ParcelableMobiField> fieldMap = new HashMap<Long,ParcelableMobiField>();
    private ParcelableFilledForm filledForm = null;
    private ParcelableFilledForm superFilledForm = null;
    private boolean refresh = false;
	private Map<Long, View> mobiFormFields = new HashMap<Long, View>();
	private boolean inGetWorkOrderProject = false;
	private String superFieldKey;
    private Map<String,EditText> fieldApiEditTextdMap = new HashMap<String,EditText>();
    
    /**
     * Resolves a dotted path against obj one segment at a time. For "customer.name", the getter
     * for "customer" is called and the rest, "name", is resolved on its result. Any lookup or
     * invoke failure is logged and yields null, as does a null obj or fieldName.
     */
    public Object getObjectFieldValue(String fieldName, Object obj) {
		Object value = null;
		if (obj != null && fieldName != null) {
			int index = fieldName.indexOf(".");
			String methodName;
			if (index != -1) {
				String fieldValue = fieldName.substring(0, index);
				String innerFieldName = fieldName.substring(index + 1);
				methodName = StringUtil.toCamelCaseFirstLetter(fieldValue);
				
				// a "customFields" segment is looked up in the object's custom
				// fields, any other segment through its getter.
				if (!methodName.equalsIgnoreCase("CustomFields")) {
					Method method = null;
					// Get the public getter for the Class
					try {
						method = (obj.getClass().getMethod("get" + methodName));
					} catch (Throwable tr) {
						Log.e("MobiDebug",
								"Exception in getObjectFieldValue ", tr);
					}
                    // The "is" getter is tried only when no "get" getter was found.
                    if(method == null){
                        try {
                            method = (obj.getClass().getMethod("is" + methodName));
                        } catch (Throwable tr) {
                            Log.e("MobiDebug",
                                    "Exception in getObjectFieldValue ", tr);
                        }
                    }

					Object value1 = null;

					try {
						if (method != null) {
							value1 = method.invoke(obj);
						}
					} catch (Throwable tr) {
						Log.e("MobiDebug",
								"Exception in getObjectFieldValue ", tr);
					}

					// A null intermediate value stops the walk, so the whole path yields null.
					if (value1 != null) {
						value = getObjectFieldValue(innerFieldName, value1);
					}
				} else {
					if (obj instanceof PreFilledObjectInterface) {
						PreFilledObjectInterface preFilledObj = (PreFilledObjectInterface) obj;
						if(preFilledObj != null){
							if(innerFieldName != null && innerFieldName.length()>0){
								Object fieldVal = preFilledObj.getCustomFieldsFieldValue(innerFieldName);
								if(fieldVal != null){
									String customFieldValue = (String)fieldVal;
									if(customFieldValue != null){
										String displayString = ",displayValue:";
										int displayValIndex = customFieldValue.indexOf(displayString);
										// "12,displayValue:Foo" returns "12" and the display part
										// is dropped.
										if(displayValIndex != -1){
											 
											value = customFieldValue.substring(0,displayValIndex);
											String displmayValue = customFieldValue.substring(displayValIndex+displayString.length());
										} else {
											value = customFieldValue;
										}
									}
								}
							}
						}
					}
				}
			} else {
				String name;
				String paramName = null;
				// "label#code" calls the getter for "label" with the String argument "code".
				int paramIndex = fieldName.indexOf("#");
				if (paramIndex != -1) {
					String fieldValue = fieldName.substring(0, paramIndex);
					paramName = fieldName.substring(paramIndex + 1);
					methodName = StringUtil.toCamelCaseFirstLetter(fieldValue);
					name = "get" + methodName;
				} else {
					methodName = StringUtil.toCamelCaseFirstLetter(fieldName);
					name = "get" + methodName;
				}
				String altName = "is" +  methodName;
				try {
					if (paramName == null || paramName.isEmpty()) {
						Log.e("MobiDebug", " Executing methodName " + name);
						Method method = obj.getClass().getMethod(name, (Class<?>[])null);
						if(method == null){
                            method = obj.getClass().getMethod(altName, (Class<?>[])null);
						}
						if (method != null) {
							value = method.invoke(obj, (Object[])null);
						}
					} else {
						Class<?>[] paramTypes = new Class<?>[1];
						paramTypes[0] = String.class;
						Log.e("MobiDebug", " Executing  paramName, methodName " + name
								+ "(" + paramName + ")");
						Method method = obj.getClass().getMethod(name,
								paramTypes);
	                    if(method == null){
	                        method = obj.getClass().getMethod(altName, paramTypes);
	                     }
						if (method != null) {
							value = method.invoke(obj, paramName);
						}
					}
				} catch (Throwable tr) {
					Log.e("MobiDebug", " method invocation error  ", tr);
				}
			}
		}
		return value;
	}

	/**
	 * Returns null when there is no filled form or the source string is empty. Form sources yield
	 * a String or null. Object sources yield whatever the getter path returns, with boxed numbers
	 * turned into text.
	 */
	public Object getPreFillSource(String preFillSourceString) {
		Object value = null;
        String fieldValue = null;
		Object source = null;
		RalmeToAndroidApplication ralmeToApplication = (RalmeToAndroidApplication)getApplication();
		if (filledForm != null && preFillSourceString != null && preFillSourceString.length() > 0) {
			Log.e("MobiDebug", "preFillSourceString "+ preFillSourceString);
			boolean prefixOnly = true;
			String prefix = null;
			// The current form's own value wins. When it is empty, the text of an edit field
			// registered under the full source string, prefix included, is used.
			if (preFillSourceString.startsWith("__FORM__.")) {
				prefix = "__FORM__.";
				String fieldName = preFillSourceString.substring(prefix.length());
				Log.e("MobiDebug", "fieldName "+ fieldName);
				ParcelableFilledField fillField = filledForm.getFilledField(fieldName);
				if(fillField != null && fillField.getValue() != null && !fillField.getValue().isEmpty()){
					fieldValue = fillField.getValue();
				} else if(fieldApiEditTextdMap.containsKey(preFillSourceString)){
					EditText edText = fieldApiEditTextdMap.get(preFillSourceString);
					if(edText != null){
						fieldValue =  edText.getText().toString();
					}
				}
			} else if (superFilledForm != null
					&& preFillSourceString
							.startsWith("__PARENT__FORM__.")) {
				prefix = "__PARENT__FORM__.";
				String fieldName = preFillSourceString.substring(prefix.length());
				ParcelableFilledField fillField = superFilledForm.getFilledField(fieldName);
				if(fillField != null){
					fieldValue =  fillField.getValue();
				}
			} else if (preFillSourceString.startsWith("workOrderObj.")) {
				prefix = "workOrderObj.";
				source = workOrder;
				prefixOnly = false;
			} else if (preFillSourceString.startsWith("actionItemObj.")) {
				prefix = "actionItemObj.";
				source = actionItem;
				prefixOnly = false;
			} else if (preFillSourceString.startsWith("assetObj.")) {
				prefix = "assetObj.";
				// assume it is Asset list, currently we only support a single
				// asset.
				if(asset == null){
					if(workOrder != null && workOrder.getAssetList() != null && workOrder.getAssetList().size() > 0){
						asset = workOrder.getAssetList().get(0);
						source = asset;
					}
				} else {
					source = asset;
				}
				
				prefixOnly = false;
			} else if (preFillSourceString.startsWith("deliveryItemObj.")) {
				prefix = "deliveryItemObj.";
				
				if(deliveryItem != null)
				{
					source = deliveryItem;
				} 
				prefixOnly = false;
			} else if (preFillSourceString.startsWith("productObj.")) {
				prefix = "productObj.";
				if(product != null)
				{
					source = product;
				} 
				prefixOnly = false;
			} else if (preFillSourceString.startsWith("customerObj.")) {
				prefix = "customerObj.";
				
				// The customer field is used only when it has a default form list. Otherwise the
				// work order's customer is used, which may itself be null.
				if(customer != null &&   customer.getDefaultFilledFormList() != null ){
					source = customer;
				} else if (workOrder != null) {
					source = workOrder.getCustomer();
				}

				prefixOnly = false;
			} else if (preFillSourceString.startsWith("projectObj.")) {
				prefix = "projectObj.";
				// the project is loaded asynchronously when it is missing
				if(project == null && workOrder != null){
					getWorkOrderProject(workOrder.getWorkOrderId());
				}
				source = project;
				prefixOnly = false;
			} else if (preFillSourceString.startsWith("userObj.")) {
				prefix = "userObj.";
				source = user;
				if(source == null){
	                source = new ParcelableRecipient();
	                ((ParcelableRecipient)source).setFirstName(ralmeToApplication.getUserName());
	                ((ParcelableRecipient)source).setId( ralmeToApplication.getUserId_2());
				}
				prefixOnly = false;
			} else if (preFillSourceString.startsWith("genericEntityObj.")) {
				prefix = "genericEntityObj.";
				// only the first generic entity of the work order is used
				if(genericEntity == null && workOrder != null){
					if(workOrder !=null && workOrder.getGenericEntityList() != null && workOrder.getGenericEntityList().size() > 0){
						genericEntity = workOrder.getGenericEntityList().get(0);
					}
				}
				source = genericEntity;
				prefixOnly = false;
			} 
			
			if(prefix != null && prefixOnly == false){
				String fieldName = preFillSourceString.substring(prefix.length());
				// we are now ready to fill in the value.
				value = getObjectFieldValue(fieldName, source);
				// Numbers become text here: Long 5 gives "5", Double 5 gives "5.0". Other types
				// are returned unchanged.
				if(value instanceof Double){
					String strValue = "" + ((Double)value).doubleValue();
					value = new String(strValue);
				} else if(value instanceof Long){
					String strValue = "" + ((Long)value).longValue();
					value = new String(strValue);
				} else if(value instanceof Float){
					String strValue = "" + ((Float)value).floatValue();
					value = new String(strValue);
				} else if(value instanceof Integer){
					String strValue = "" + ((Integer)value).intValue();
					value = new String(strValue);
				}
				
			} else {
				value = (String) fieldValue;
			}
		} 
		return value;

	}
	
    /**
     * Needs workOrder to be non-null. The flag is set before execute, so repeated prefill lookups
     * start no second query while it stays set.
     */
    public void getWorkOrderProject(long vprojectId) {
    	BaseQueryRequestDTO rqDTO = new BaseQueryRequestDTO(
    			QueryTypeEnum.QUERY_GET_WORKORDER_PROJECT);
        rqDTO.addAttribute("workOrderId", workOrder.getWorkOrderId());
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setProcessError(false);
        if (!inGetWorkOrderProject) {
            inGetWorkOrderProject = true;
            task.execute(rqDTO);
        }
    }

    /**
     * Copies values from prefillObj into every type-34 field whose "dependantFieldName" option
     * matches vAPIName, ignoring case. Does nothing without a filled form or an API name.
     */
    public void updatePreFilledFields(String vAPIName,Object prefillObj, int entityTypeId) {

		ParcelableFilledForm filledForm = this.filledForm;
		if (filledForm != null && vAPIName != null) {
			String superFieldKey = this.superFieldKey;
			List<ParcelableFilledField> fillFldList = filledForm.getFieldList();
			for (ParcelableFilledField fillFld : fillFldList) {
				long formFieldId = fillFld.getFormFieldId();
				// Fields with no entry in fieldMap are skipped.
				ParcelableMobiField mField = fieldMap.get(formFieldId);
				
				// Only fields of type 34 are updated here
				if(mField != null && mField.getFieldTypeId() == 34 ){
					if (mField.getMetaData() != null) {
						String dependantFieldName = (String) mField.getOption("dependantFieldName");
						String dependantPropertyName = (String) mField.getOption("dependantPropertyName");
						Log.e("MobiDebug",
								" in updatePreFilledFields for "
										+ dependantFieldName + " "
										+ dependantPropertyName
										+ " fieldApiName = " + vAPIName);
						if (dependantFieldName != null && vAPIName.equalsIgnoreCase(dependantFieldName) ) {
							RalmeToAndroidApplication ralmeToApplication = (RalmeToAndroidApplication)getApplication();
							String key;
							if (superFieldKey != null && superFieldKey.trim().length() > 0) {
								// The key is the form field id, then "i", then the row index, with
								// the parent key and "_" in front when set. For example, parent
								// key "7", id 42 and index 0 give "7_42i0", and without a parent
								// key "42i0". Views must be registered in addToCustomField under
								// this same form or they are never found here.
								key = superFieldKey + "_" + mField.getFormFieldId() + "i"	+ fillFld.getIndex();
							} else {
								key = mField.getFormFieldId() + "i"	+ fillFld.getIndex();
							}
							Log.e("MobiDebug",
									" in updatePreFilledFields for " + key);

							if (dependantPropertyName != null) {
								String dependantFieldValue = null;
								String prefix = null;
	
								if( entityTypeId == EntityType.USER.getId() )
								{
									prefix = "userObj.";
								}
								else if( entityTypeId == EntityType.CUSTOMER.getId() )
								{
									prefix = "customerObj.";
								}
								else if( entityTypeId == EntityType.INSTALLED_PRODUCT.getId() )
								{
									prefix = "assetObj.";
								}
								else if( entityTypeId == EntityType.PROJECT.getId() )
								{
									prefix = "projectObj.";
								}
								else if( entityTypeId == EntityType.GENERIC_ENTITY.getId() )
								{
									prefix = "genericEntityObj.";
								}
								else if( entityTypeId == EntityType.PRODUCT.getId() )
								{
									prefix = "productObj.";
								}
								else if( entityTypeId == EntityType.DELIVERY_ITEM.getId() )
								{
									prefix = "deliveryItemObj.";
								}
								else
								{
									// An unknown entity type gives an empty prefix, which every
									// name starts with, so the whole property name is passed to
									// getObjectFieldValue.
									prefix = "";
								}
									
								// This test comes before the prefix test so "customFields." names
								// are always read as custom fields, even when the prefix is empty.
								// 13 is the length of "customFields.".
								if (dependantPropertyName.startsWith("customFields.")) {
									String customField = dependantPropertyName.substring(13);
	                                Log.e("MobiDebug", " in updatePreFilledFields for get value " + null + " " + customField);
									if (prefillObj != null) {
										if (prefillObj instanceof PreFilledObjectInterface) {
											PreFilledObjectInterface preFilledObj = (PreFilledObjectInterface) prefillObj;
											if (customField != null && customField.length() > 0) {
												Object value = preFilledObj.getCustomFieldsFieldValue(customField);
												if (value != null) {
													String customFieldValue = (String) value;
													dependantFieldValue = customFieldValue;
		
													String displayString = ",displayValue:";
													int displayValIndex = customFieldValue.indexOf(displayString);
													String fName;
													// Stored custom values may carry a display part, so
													// "12,displayValue:Foo" yields "12".
													if (displayValIndex != -1) {
														String val = customFieldValue.substring(0,displayValIndex);
														fName = customFieldValue.substring(displayValIndex
																+ displayString.length());
														Log.e("MobiDebug",
																"in updatePreFilledFields Custom field value "
																		+ val + " for "
																		+ customField);
														dependantFieldValue = val;
													}
												}
											} 
											
										}
									} else {
	                                    Log.e("MobiDebug", "in updatePreFilledFields Prefill object from is null ");
									}
								} else if (dependantPropertyName.startsWith(prefix)) {
									String fName = dependantPropertyName.substring(prefix.length());
                                    Log.e("MobiDebug", " in updatePreFilledFields for get value " + fName + " " + null);
									if (prefillObj != null) {
										if (prefillObj instanceof PreFilledObjectInterface) {
											PreFilledObjectInterface preFilledObj = (PreFilledObjectInterface) prefillObj;
											if (fName != null && fName.length() > 0) {
												dependantFieldValue = preFilledObj.getObjectFieldValue(fName);
											} 
										}
									} else {
	                                    Log.e("MobiDebug", "in updatePreFilledFields Prefill object from is null ");
									}
								}
	
								if (dependantFieldValue != null) {
									// A field with a view on screen is always overwritten. A field
									// without a view is filled only when it is still empty, and
									// its display value is set to the same text.
									if (customFields.containsKey(key)) {
										EditText editText = (EditText) customFields.get(key);
										if (editText != null) {
											editText.setText(dependantFieldValue);
										}
									} else if(fillFld.getValue() == null || fillFld.getValue().isEmpty()){
										//only if the valus is not set. we will fill in the value.
										fillFld.setValue(dependantFieldValue);
										fillFld.setDisplayValue(dependantFieldValue);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * A view replacing one with the same key takes over its checked state or text, so rebuilding
	 * the panel keeps what was entered. The new view must be of the same kind as the old one for
	 * the cast to hold.
	 */
	public void addToCustomField(String key, View editTextField) {
		 if(previousCustomFields != null){
			 View field = previousCustomFields.get(key);
			 if(field != null){
				 
				if(field instanceof CheckBox) {
					boolean val = ((CheckBox)field).isChecked();
					((CheckBox)editTextField).setChecked(val);
				} else if (field instanceof EditText) {
					String val = ((EditText)field).getText().toString();
					((EditText)editTextField).setText(val);
				}
			}
		 }
		customFields.put(key, editTextField);
		panelCustomFields.put(key, editTextField);
	}

	public void addToMobiFields(Long formFieldId, View editTextField) {
		mobiFormFields.put(formFieldId, editTextField);
	}

	/**
	 * The flag is set before reloading so it is already set while the forms are fetched.
	 */
	public void manualRefreshForm() {
		refresh = true;
		getWorkOrderForms();
	}

	public void refreshForm() {
		refresh = true;
		getFilledForm();
	}


}
