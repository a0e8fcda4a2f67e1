package com.ralmeto.devices.android.ui.activities;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFormFilledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableNameValue;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.util.ValidationObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Form editing screen. It collects the values of one panel's views, checks them, and passes them
 * to the filled form.
 */
public class FormEditActivity extends BaseActivity {
	private ParcelableProduct product;
	private HashMap<String, View> panelCustomFields = new HashMap<String, View>();

	private ParcelableFilledForm filledForm = null;
	private ParcelableFilledForm superFilledForm = null;
	private HashMap<String, String> hiddenFields = new HashMap<String, String>();
	private HashMap<String, String> productHiddenFields = new HashMap<String, String>();
	final SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");

	private Set<String> removeKeySet = new HashSet<String>();
	private Map<Long, String> panelRequiredFieldMap = new HashMap<Long, String>();
	private Set<String> requiredFirstFieldInvalidSet = new HashSet<String>();
	private Map<String, List<ValidationObject>> requiredValidationMap = new HashMap<String, List<ValidationObject>>();

	/**
	 * Reads the values entered in the panel's views, checks them against the required
	 * and validation rules and returns the collected error messages (empty if none).
	 */
	private String validatePanel(Set<Long> currentPanelFieldList) {
		HashMap<String, String> nameValueMap = new HashMap<String, String>();
		List<ParcelableNameValue> updatedFieldList = new ArrayList<ParcelableNameValue>();

		boolean isError = false;
		StringBuilder stringBuilder = new StringBuilder();

		if (panelCustomFields != null) {
			for (String key : panelCustomFields.keySet()) {
				ParcelableNameValue nameValueObj = new ParcelableNameValue();
				nameValueObj.setName(key);

				View cView = panelCustomFields.get(key);

				if (cView instanceof EditText) {
					EditText editText = (EditText) cView;
					String value = editText.getText().toString();
					nameValueMap.put(key, value);
					if (requiredFieldMap.containsKey(key)) {
						if (value == null || value.trim().length() == 0) {
							String fieldRequired = getResources().getString(R.string.required_field) + ":" + requiredFieldMap.get(key) + " " + getResources().getString(R.string.required_field_missing);
							stringBuilder.append("\n" + fieldRequired);
							isError = true;
						}
					}
					
					// Only keys containing "_qty" qualify, and the last four characters are cut
					// off to get the field key, e.g. "123_qty" gives "123". An empty or
					// unparseable quantity is stored as 0.0.
					if( inlineProductFieldMap.containsKey(key) && key.contains("_qty")){
						String fieldKey= key.substring(0,key.length()-4);
						double qty = StringUtil.getDoubleValue(value,0.0);
						ParcelableFormFilledProduct filledProduct = inlineProductFieldMap.get(key);
						filledProduct.setQty(qty);
						addFilledProductFieldToHiddenFields(filledProduct, fieldKey, null);
					}
					
					// Rules apply only to non-empty values. Empty required fields were already
					// reported above.
					if (value != null && value.trim().length() > 0) {
						if (requiredValidationMap.containsKey(key)) {
							List<ValidationObject> vObjList = requiredValidationMap.get(key);
							for (ValidationObject v_obj : vObjList) {
								if (v_obj != null) {
									// 1: max length, 2: min length, 3: max long, 4: min long, 5: max double, 6: min double
									if (v_obj.getValidationType() == 1) {
										int maxLength = v_obj.getIntValue(0);
										if (value.length() > maxLength) {
											// A maximum length of 0 or less turns this rule off.
											if (maxLength > 0) {
												String maxLengthMsg = v_obj.getMobiFieldName() + " " + getResources().getString(R.string.validation_max_length) + " " + maxLength;
												stringBuilder.append("\n" + maxLengthMsg);
												isError = true;
											}
										}
									} else if (v_obj.getValidationType() == 2) {
										int minLength = v_obj.getIntValue(0);
										if (value.length() < minLength) {
											// A minimum length of 0 or less turns this rule off.
											if (minLength > 0) {
												String minLengthMsg = v_obj.getMobiFieldName() + " " + getResources().getString(R.string.validation_min_length) + " " + minLength;
												stringBuilder.append("\n" + minLengthMsg);
												isError = true;
											}
										}
									} else if (v_obj.getValidationType() == 3) {
										long maxLength = v_obj.getLongValue(0);
										// The text is parsed with 0 as the default, so a
										// non-numeric value is compared as 0.
										long longValue = StringUtil.getLongValue(value, 0);
										if (longValue > maxLength) {
											String maxLengthMsg = v_obj.getMobiFieldName() + " " + getResources().getString(R.string.validation_max_number) + " " + maxLength;
											stringBuilder.append("\n" + maxLengthMsg);
											isError = true;
										}
									} else if (v_obj.getValidationType() == 4) {
										long minLength = v_obj.getLongValue(0);
										long longValue = StringUtil.getLongValue(value, 0);
										if (longValue < minLength) {
											String minLengthMsg = v_obj.getMobiFieldName() + " " + getResources().getString(R.string.validation_min_number) + " " + minLength;
											stringBuilder.append("\n" + minLengthMsg);
											isError = true;
										}
									} else if (v_obj.getValidationType() == 5) {
										double maxLength = v_obj.getDoubleValue(0.0);
										// As with the long rules, a non-numeric value is compared
										// as 0.0.
										double longValue = StringUtil.getDoubleValue(value, 0.0);
										if (longValue > maxLength) {
											String maxLengthMsg = v_obj.getMobiFieldName() + " " + getResources().getString(R.string.validation_max_number) + " " + maxLength;
											stringBuilder.append("\n" + maxLengthMsg);
											isError = true;
										}
									} else if (v_obj.getValidationType() == 6) {
										double minLength = v_obj.getDoubleValue(0.0);
										double longValue = StringUtil.getDoubleValue(value, 0.0);
										if (longValue < minLength) {
											String minLengthMsg = v_obj.getMobiFieldName() + " " + getResources().getString(R.string.validation_min_number) + " " + minLength;
											stringBuilder.append("\n" + minLengthMsg);
											isError = true;
										}
									}

								}
							}
						}
					}

				} else if (cView instanceof CheckBox) {
					CheckBox checkBox = (CheckBox) cView;
					boolean value = checkBox.isChecked();
					// Checkbox state is stored as "1" or "0".
					nameValueMap.put(key, value ? "1" : "0");
				} else if (cView instanceof DatePicker) {
					DatePicker datePicker = (DatePicker) cView;
					Calendar calendar = Calendar.getInstance();
					// DatePicker months are zero-based like Calendar's, so they pass through
					// unchanged. The hour is set to noon, but minutes and seconds keep the current
					// time; only the MM/dd/yyyy part reaches the string.
					calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
					calendar.set(Calendar.HOUR_OF_DAY, 12);
					Date date = calendar.getTime();
					String dateRequired = format.format(date);
					nameValueMap.put(key, dateRequired);

				} else if (cView instanceof Spinner) {
					Spinner spinner = (Spinner) cView;
					AdapterItem item = (AdapterItem) spinner.getSelectedItem();
					if (item != null) {
						if (!requiredFieldMap.containsKey(key)) {
							nameValueMap.put(key, "" + item.getName());
						} else {
							// For a required spinner, a selected item with id 0 counts as "nothing
							// chosen" only if the key is in requiredFirstFieldInvalidSet.
							// Otherwise it is accepted like any other item.
							if (item.getId() != 0 || !requiredFirstFieldInvalidSet.contains(key)) {
								nameValueMap.put(key, "" + item.getName());
							} else {
								nameValueMap.put(key, "");
								String fieldRequired = getResources().getString(R.string.required_field) + ":" + requiredFieldMap.get(key) + " "
										+ getResources().getString(R.string.required_field_missing);
								stringBuilder.append("\n" + fieldRequired);
								isError = true;
							}
						}
					} else {
						// With no selection the field is stored as empty, and it is an error only
						// when it is required.
						nameValueMap.put(key, "");
						if (requiredFieldMap.containsKey(key)) {
							String fieldRequired = getResources().getString(R.string.required_field) + ":" + requiredFieldMap.get(key) + " "
									+ getResources().getString(R.string.required_field_missing);
							stringBuilder.append("\n" + fieldRequired);
							isError = true;
						}
					}
				}
			}

		}

		// Hidden values are merged only when no field failed. They are merged in order: hidden
		// fields, then product hidden fields, then real parameter values. A later map overwrites
		// earlier entries and the values typed in for the same key.
		if (!isError) {

			if (hiddenFields != null) {
				Set<String> keySet = hiddenFields.keySet();
				for (String key : keySet) {
					nameValueMap.put(key, hiddenFields.get(key));
				}
			}

			if (productHiddenFields != null) {
				Set<String> keySet = productHiddenFields.keySet();
				for (String key : keySet) {
					nameValueMap.put(key, productHiddenFields.get(key));
				}
			}
			
			if (fieldParamRealValueMap != null) {
				Set<String> keySet = fieldParamRealValueMap.keySet();
				for (String key : keySet) {
					Log.e("MobiDebug", "setting fieldKey " + key + " in nameValueMap with value " + fieldParamRealValueMap.get(key));
					nameValueMap.put(key, fieldParamRealValueMap.get(key));
				}
			}
			
			// The collected values are written to the super form only when it is the form being edited.
			if (filledForm == superFilledForm) {

				if (superFilledForm != null) {
					fillAllFields(nameValueMap, superFilledForm, null);
				}

				// A non-blank super field key is always written, defaulting to "0" when no value
				// was collected for it.
				if (superFieldKey != null && superFieldKey.trim().length() > 0) {
					if (!nameValueMap.containsKey(superFieldKey)) {
						nameValueMap.put(superFieldKey, "0");
					}
				}

				Set<String> keys = nameValueMap.keySet();
				for (String key : keys) {
					boolean canPut = true;

					// A key is left out of the update list if it starts with any prefix in
					// removeKeySet.
					if (removeKeySet.size() > 0) {
						canPut = true;
						for (String removeKey : removeKeySet) {
							if (key.startsWith(removeKey)) {
								canPut = false;
							}
						}
					}

					if (canPut) {
						ParcelableNameValue nameValue = new ParcelableNameValue();
						nameValue.setName(key);
						nameValue.setValue(nameValueMap.get(key));
						updatedFieldList.add(nameValue);
					}
				}

				// Order matters: the updated list is set and the update call runs before
				// getFieldUpdateValueMap is read. The panel-required and type checks below depend
				// on that map.
				superFilledForm.setUpdatedFieldList(updatedFieldList);
				updatFilledFormsBeforeTransitionToSubForm();
				Map<String, String> updatedObjectMap = superFilledForm.getFieldUpdateValueMap();
				
				if (panelRequiredFieldMap != null) {
					Set<Long> panelKeys = panelRequiredFieldMap.keySet();
					for (Long key : panelKeys) {
						if (currentPanelFieldList.contains(key)) {
							// Only fields in the current panel are checked. A key missing from the
							// update map is not reported; only a present but empty value is.
							if (updatedObjectMap.containsKey(panelRequiredFieldMap.get(key))) {
								String value = updatedObjectMap.get(panelRequiredFieldMap.get(key));
								if (value == null || value.length() <= 0) {
									String fieldRequired = getResources().getString(R.string.required_field) + ":" + requiredFieldMap.get(panelRequiredFieldMap.get(key)) + " "
											+ getResources().getString(R.string.required_field_missing_panel);
									stringBuilder.append("\n" + fieldRequired);
									isError = true;
								}
							}
						}
					}
				}

				// Every required sub-form id in the current panel is reported as missing, whatever
				// its value.
				if (!requiredSubFormIdList.isEmpty()) {
					for (long key : requiredSubFormIdList.keySet()) {
						if (currentPanelFieldList.contains(key)) {
							String fieldRequired = getResources().getString(R.string.required_field) + ":" + requiredSubFormIdList.get(key) + " "
									+ getResources().getString(R.string.required_field_missing);
							stringBuilder.append("\n" + fieldRequired);
							isError = true;
						}
					}
				}
				
				// Type checks run only when no other error was found. A parse failure here adds a
				// message but leaves isError unset, so callers see it only as a non-empty return
				// value.
				if (!isError) {
					if (typeFieldMap != null) {
						Set<String> typeKeys = typeFieldMap.keySet();
						for (String key : typeKeys) {
							// Keys are field ids as text, parsed to match the panel's ids. A
							// non-numeric key becomes 0.
							long fieldId = StringUtil.getLongValue(key, 0);
							if (currentPanelFieldList.contains(fieldId)) {
								if (updatedObjectMap.containsKey(key)) {
									String value = updatedObjectMap.get(key);
									if (value != null && value.trim().length() > 0) {
										ParcelableMobiField mobField = typeFieldMap.get(key);
										if (mobField != null) {
											// Fields of type 2 must parse as a long and fields of
											// type 5 as a double. Other types are not checked.
											if (mobField.getFieldTypeId() == 2) {
												try {
													Long llValue = Long.parseLong(value);
												} catch (Throwable t) {
													String fieldRequired = getResources().getString(R.string.required_field) + ":" + mobField.getName() + " "
															+ getResources().getString(R.string.invalid_data_value);
													stringBuilder.append("\n" + fieldRequired);
												}
											} else if (mobField.getFieldTypeId() == 5) {
												try {
													Double llValue = Double.parseDouble(value);
												} catch (Throwable t) {
													String fieldRequired = getResources().getString(R.string.required_field) + ":" + mobField.getName() + " "
															+ getResources().getString(R.string.invalid_data_value);
													stringBuilder.append("\n" + fieldRequired);
												}
											}
										}
									}
								}
							}
						}
					}
				}
				
				

			}
		}

		return stringBuilder.toString();
	}

	private Map<String, String> fieldParamRealValueMap = new HashMap<String, String>();
	private String superFieldKey;
	private Map<String, String> requiredFieldMap = new HashMap<String, String>();
	private Map<Long, String> requiredSubFormIdList = new HashMap<Long, String>();
	private Map<String, ParcelableMobiField> typeFieldMap = new HashMap<String, ParcelableMobiField>();
	private Map<String, ParcelableFormFilledProduct> inlineProductFieldMap = new HashMap<String, ParcelableFormFilledProduct>();
}
