package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;
import com.ralmeto.device.common.dto.DevicePrinterTemplateDTO;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PreFilledObjectInterface;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFieldLookup;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FormEditActivity extends BaseActivity {
	
	private ParcelableActionItem actionItem;
	private ParcelableActionItemResult actionItemResult;
	private ParcelableCustomer customer;
	private long entityActionId;
	private long filledFormFieldId;
	private ParcelableGenericEntity genericEntity;
	private ParcelableProject project;
	private List<ParcelableProject> projectList;
	ParcelableRecipient user;
	private List<ParcelableRecipient> userList;
	private List<ParcelableMobiForm> workOrderForms = null;
	private Map<Long, ParcelableMobiForm> formMap = new HashMap<>();
	private Map<Long, ParcelableMobiField> fieldMap = new HashMap<>();
	private ParcelableFilledForm filledForm = null;
	private ParcelableFilledForm superFilledForm = null;
	private boolean gotoPdfAfterSave = false;
	final SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
	private boolean finishOnSave = true;
	private boolean refresh = false;
	private Set<String> removeKeySet = new HashSet<>();
	private Map<Long, View> mobiFormFields = new HashMap<>();
	private Map<Long, String> existingLookupFieldValues = new HashMap<>();
	private List<ParcelableInstalledProduct> customerAssetList = null;
	private boolean inGetWorkOrderProject = false;
	/**
	 * Keyed by field API name. Generic entity entries are applied once the entity result arrives.
	 */
	private Map<String, PreFilledObjectInterface> prefillObjectMapToRunAfterRendering = new HashMap<>();
	
	/**
	 * Serves both the list items and the dialog's button. Item clicks pass a position of 0 or
	 * more. Dialog buttons pass negative constants, so the button closes the dialog without
	 * touching the field.
	 */
	private class DialogButtonClickHandler implements DialogInterface.OnClickListener {
        private final List<String> valueList;
        private EditText editText;

        public DialogButtonClickHandler(List<String> valueList, EditText editText) {
                super();
                this.valueList = valueList;
                this.editText = editText;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
                if (which >= 0) {
                        // Select option action
                        if (valueList != null && valueList.size() > 0) {
                                final String value = valueList.get(which);
                                if (value != null)
                                        editText.setText(value);
                        }
                }
        }
	}
	
	/**
	 * Its result goes through the same branch as a save, so the saved toast is shown.
	 */
	protected void deleteForm() {
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_DELETE_FILLED_FORM);
		
		dto.addAttribute("filledFormFieldId", filledFormFieldId);
		
		BaseAsyncTask task = new BaseAsyncTask(this);
		
		task.execute(dto);
		
	}
	
	/**
	 * The result arrives as QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST and fills the text field
	 * registered under this id.
	 */
	protected void getSelectDataSourceValuesForField(long mobiFormFieldId, String searchString) {
		View view = mobiFormFields.get(new Long(mobiFormFieldId));

		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST);
		dto.addAttribute("mobiFormFieldId", mobiFormFieldId);
		dto.addAttribute("searchString", searchString);

		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setShowProgressDialog(true);
		task.setProcessError(false);
		task.execute(dto);
		
	}
	
	/**
	 * Joins the dependant fields' current values in list order, each followed by a comma. For
	 * example, a text field holding ABC and a ticked checkbox give "ABC,true,". Dependant fields
	 * with no view are skipped. One blank dependant value stops the method before the request is
	 * sent and before the target spinner is reset.
	 */
	protected void getLookupValuesForField(long mobiFormFieldId, List<Long> dependantFieldList) {
		String lookupString = "";
		StringBuilder sb = new StringBuilder();
		for (Long dependantFieldId : dependantFieldList) {
			View view = mobiFormFields.get(dependantFieldId);
			if (view == null)
				continue;
			String value = null;
			if (view instanceof EditText) {
				value = ((EditText) view).getText().toString();
			} 
			else if (view instanceof CheckBox) {
				boolean b = ((CheckBox) view).isChecked();
				value = Boolean.toString(b);
			}
			else if (view instanceof DatePicker) {
				DatePicker dp = (DatePicker)view;
				
				Calendar calendar = Calendar.getInstance();
				// DatePicker months start at 0, the same as Calendar, so no adjustment is needed.
				calendar.set(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());
				calendar.set(Calendar.HOUR_OF_DAY, 12);
				Date date = calendar.getTime();
				// Only the date reaches the lookup string, as two-digit month and day and a
				// four-digit year.
				value = format.format(date);
			}
			else if (view instanceof Spinner) {
				AdapterItem item = (AdapterItem)((Spinner)view).getSelectedItem();
				if (item != null)
					value = item.getName();
			}
						
			// A dependant field without a value means no lookup can be made
			if (value == null || value.trim().length() <= 0) {
				return;
			}
			sb.append(value);
			sb.append(",");
		}
		
		// Empties the target spinner down to one blank entry, so old choices are not offered while
		// the new lookup runs.
		View view = mobiFormFields.get(mobiFormFieldId);
		if (view != null && view instanceof Spinner) {
			Spinner control = (Spinner)view;
			ArrayAdapter<AdapterItem> spinnerArrayAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
			spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerArrayAdapter.add(new AdapterItem(0, ""));
			control.setAdapter(spinnerArrayAdapter);
		}

		lookupString = sb.toString();
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_FIELD_LOOKUP);
		dto.addAttribute("mobiFormFieldId", mobiFormFieldId);
		dto.addAttribute("lookupString", lookupString);

		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setShowProgressDialog(true);
		task.setProcessError(false);
		task.execute(dto);
	}
	
	/**
	 * Rebuilt from empty each time. With no forms loaded, both maps stay empty.
	 */
	private void generateFormAndFieldMaps() {
		formMap.clear();
		fieldMap.clear();
		
		if (workOrderForms == null)
			return;
		
		for (ParcelableMobiForm form : workOrderForms) {
			addFormAndFieldsToMap(form);								
		}
	}
	
	/**
	 * Walks nested sub-forms recursively. All forms and fields land in two flat maps. A form or
	 * field id seen again replaces the earlier entry.
	 */
	private void addFormAndFieldsToMap(ParcelableMobiForm form) {
		formMap.put(new Long(form.getId()), form);
		if (form.getFieldList() == null) 
			return;
		
		for (ParcelableMobiField field : form.getFieldList()) {
			fieldMap.put(new Long(field.getFormFieldId()), field);
			
			// Sub-forms are followed only for these field type ids. Fields of other types are
			// mapped, but their sub-forms are not.
			if (field.getFieldTypeId() == 9 || 
				field.getFieldTypeId() == 12 || 
				field.getFieldTypeId() == 37 || 
				field.getFieldTypeId() == 46 || 
				field.getFieldTypeId() == 47) {
				
				if (field.getSubForm() != null) {
					addFormAndFieldsToMap(field.getSubForm());
				}

			}
		}				
	}
	
	/**
	 * Results come back in no fixed order. Several branches only store their data and redraw once
	 * both the forms and the super filled form are present.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO resultAdapter) {
		
		final RalmeToAndroidApplication myApp = (RalmeToAndroidApplication) getApplication();
		
		if (resultAdapter.getQueryType() == QueryTypeEnum.QUERY_UPDATE_USER_INVENTORY) {
			return;
		} 
		else if (resultAdapter.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
			final List<ParcelableRecipient> userList = ((ListQueryResultsDTO)resultAdapter).getList();
			this.userList = userList;
			if (userList != null && this.workOrderForms != null && this.superFilledForm != null)
				updateFields();
		}
		else if (resultAdapter.getQueryType() == QueryTypeEnum.QUERY_GET_USER) {
			ParcelableRecipient obj = (ParcelableRecipient)((ObjectQueryResultsDTO<?>)resultAdapter).getObj();
			user = obj;
			// Unlike the list results, the user result always triggers a redraw.
			updateFields();
		}
		else if (resultAdapter.getQueryType() == QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST) {
			
			queryResult = resultAdapter;
			
			final List<ParcelableInstalledProduct> customerAssetList = ((ListQueryResultsDTO) resultAdapter).getList();
			this.customerAssetList = customerAssetList;
			// An empty asset list is stored but causes no redraw.
			if (customerAssetList != null && customerAssetList.size() > 0 && this.workOrderForms != null && this.superFilledForm != null) {
				updateFields();
			}
		}
		else if (resultAdapter.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PROJECT) {
			final List<ParcelableProject> projectList = ((ListQueryResultsDTO)resultAdapter).getList();
			this.projectList = projectList;
			if (projectList != null && projectList.size() > 0 && this.workOrderForms != null && this.superFilledForm != null) 
				updateFields();
		}
		else if (resultAdapter.getQueryType() == QueryTypeEnum.QUERY_GET_GENERIC_ENTITY) {
			if (resultAdapter.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ObjectQueryResultsDTO<?> obj = (ObjectQueryResultsDTO<?>)resultAdapter;
				// The entity is replaced only when one is already held. Otherwise the result is
				// dropped. Prefill entries holding a generic entity are then filled from the new
				// one.
				if (this.genericEntity != null) {
					this.genericEntity = (ParcelableGenericEntity)obj.getObj();
					if (this.prefillObjectMapToRunAfterRendering != null && !this.prefillObjectMapToRunAfterRendering.keySet().isEmpty()) {
						//Prefill Generic Entity
						for (String fieldApiName : this.prefillObjectMapToRunAfterRendering.keySet()) {
							PreFilledObjectInterface prefillObject = this.prefillObjectMapToRunAfterRendering.get(fieldApiName);
							if (prefillObject != null && prefillObject instanceof ParcelableGenericEntity)
								updatePreFilledFields(fieldApiName, this.genericEntity, EntityType.GENERIC_ENTITY.getId());
						}
					}
				}
			}
		}
		else if (resultAdapter.getQueryType() == QueryTypeEnum.QUERY_FIELD_LOOKUP) {
			if (resultAdapter.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ObjectQueryResultsDTO<?> obj = (ObjectQueryResultsDTO<?>)resultAdapter;
				ParcelableFieldLookup fieldLookup = (ParcelableFieldLookup)obj.getObj();
				if (fieldLookup != null) {
					
					final long mobiFormFieldId = fieldLookup.getMobiFormFieldId();
					
					View view = mobiFormFields.get(new Long(mobiFormFieldId));
					if (view != null) {
						if (view instanceof Spinner) {
							Spinner control = (Spinner)view;
							ArrayAdapter<AdapterItem> spinnerArrayAdapter = new ArrayAdapter<AdapterItem>(this, R.layout.spinner_layout);
							spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
							
							// The stored value for this field is preferred. If it is blank, the
							// current selection is used. When a lookup is running, that selection
							// is the blank entry set above.
							String value = this.existingLookupFieldValues.get(new Long(mobiFormFieldId));
							AdapterItem selectedItem = (AdapterItem)control.getSelectedItem();
							if ((value == null || value.trim().length() <= 0) && selectedItem != null) {
								value = selectedItem.getName();
							}
							
							List<String> values = fieldLookup.getDisplayValues();							
							// Stays 0 when nothing matches, so the first returned value gets
							// selected. If a value appears twice, the last match wins.
							int mouth = 0;
							if (values != null && values.size() > 0) {
								int i = 0;
								for (String s : values) {
									// Item ids are list positions, not ids from the lookup.
									spinnerArrayAdapter.add(new AdapterItem(i, s));
									if (s.equals(value)) {
										mouth = i;
									}
									i++;
								}
							}
							
							control.setAdapter(spinnerArrayAdapter);
							if (values != null && mouth < values.size()) {
								control.setSelection(mouth);
							}
						}
						else if (view instanceof CheckBox) {
							CheckBox control = (CheckBox)view;
							
							String value = fieldLookup.getSingleValue();
							// Any text other than "true" (ignoring case) unticks the box.
							if (value != null)
								control.setChecked(Boolean.parseBoolean(value));
						}
						else if (view instanceof DatePicker) {
							// Date pickers are left unchanged by a lookup
						}
						else if (view instanceof EditText) {
							String value = fieldLookup.getSingleValue();
							// A null or blank lookup result clears the text field.
							if (value != null && value.trim().length() > 0)
								((EditText)view).setText(value);
							else
								((EditText)view).setText("");
						}
						
					}	
					
				}
			}
		}
		else if (resultAdapter.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER) {
			if (resultAdapter.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ObjectQueryResultsDTO<?> obj = (ObjectQueryResultsDTO<?>)resultAdapter;
				if (obj.getObj() != null)
					this.customer = (ParcelableCustomer)obj.getObj();
			}
		}
		else if (resultAdapter.getQueryType() == QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST) {
			if (resultAdapter.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ObjectQueryResultsDTO<?> obj = (ObjectQueryResultsDTO<?>)resultAdapter;
				
				ParcelableFieldLookup fieldLookup = (ParcelableFieldLookup)obj.getObj();
				if (fieldLookup != null) {
					
					final long mobiFormFieldId = fieldLookup.getMobiFormFieldId();
					// Assumes this field's view is an EditText.
					EditText editText = (EditText)mobiFormFields.get(new Long(mobiFormFieldId));

					final List<String> values = fieldLookup.getDisplayValues();

					if (values != null && values.size() > 0) {
                        // Two or more values open a pick list. Exactly one value is written
                        // straight into the field. An empty result only shows a toast.
                        if (values.size() > 1) {
                                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setTitle(getResources().getString(R.string.search_results));

                                final ArrayAdapter<AdapterItem> spinnerArrayAdapter = new ArrayAdapter<AdapterItem>(this, R.layout.spinner_layout);
                                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

                                int i = 0;
                                if (values.size() > 0) {
                                        for (String s : values) {
                                                spinnerArrayAdapter.add(new AdapterItem(i, s));
                                                i++;
                                        }
                                }

                                // The "cancel" text sits on the positive button and reuses this
                                // handler. Its negative index means the field keeps its current
                                // text.
                                builder.setAdapter(spinnerArrayAdapter, new DialogButtonClickHandler(values, editText))
                                                .setPositiveButton(getResources().getString(R.string.general_cancel), new DialogButtonClickHandler(values, editText))
                                                .create();
                                builder.show();
                        } else {
                                Toast.makeText(this, getResources().getString(R.string.search_results_single), Toast.LENGTH_SHORT).show();
                                editText.setText(values.get(0));
                        }
                    }else {
                    	Toast.makeText(this, getResources().getString(R.string.search_results_empty), Toast.LENGTH_SHORT).show();
                    }
					
					
				}
			}
		}
		else if (resultAdapter.getQueryType() == QueryTypeEnum.QUERY_UPDATE_WORKORDER_FORM ||
				 resultAdapter.getQueryType() == QueryTypeEnum.QUERY_DELETE_FILLED_FORM) {
			// When finishOnSave is false, save and delete results are ignored here.
			if (this.finishOnSave) {
				if (resultAdapter.isFromSync())
					showToast(1, getResources().getString(R.string.form_saved_msg_offline));
				else
					showToast(1, getResources().getString(R.string.form_saved_msg));
				
				ParcelableFilledForm resultFilledForm = null;
				
				// Only an update returns a form. After a delete, resultFilledForm stays null, so
				// no PDF, print prompt or finish follows from this method.
				if (resultAdapter.getQueryType() == QueryTypeEnum.QUERY_UPDATE_WORKORDER_FORM) {
					final ObjectQueryResultsDTO<ParcelableFilledForm> filledFormAdapter = (ObjectQueryResultsDTO<ParcelableFilledForm>)resultAdapter;
					resultFilledForm = filledFormAdapter.getObj();
					superFilledForm = resultFilledForm;
					this.filledForm = resultFilledForm;
	            	updateFields();
				}
				
                // Looked up from this.filledForm. After an update, that is the form just returned.
                // After a delete, it is the form still held, so it must not be null.
                final DevicePrinterTemplateDTO template = myApp.getFormDevicePrinterTemplate(filledForm.getFormId());                
                
				if (resultFilledForm != null) {
					if (gotoPdfAfterSave) {
						// Cleared first so that a later save does not open the PDF again.
						gotoPdfAfterSave = false;
						showPdf();
					}
					else {
                        if (template != null) {
                            new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(R.string.form_print)
                            .setMessage(R.string.form_print_dlg_message)
                            .setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
            						// Prints the saved form together with its form definition from
            						// formMap. The result returns under request code 1971.
            						Intent printIntent = new Intent(FormEditActivity.this, DOPrintMainActivity.class);
            						printIntent.putExtra("filledForm", superFilledForm);
            						printIntent.putExtra("mobiForm", formMap.get(Long.valueOf(superFilledForm.getFormId())));
            						startActivityForResult(printIntent, 1971);
                                }
                            })
                            .setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener() {
                            	
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                	finishOnSave(superFilledForm);
                                }
                            })
                            .show();
                        }
                        else {
                        	// With no print template, the activity goes straight to finishing with
                        	// the saved form.
                        	finishOnSave(resultFilledForm);
                        }
					}
				}
			}
					
		}
        else if (resultAdapter.getQueryType() == QueryTypeEnum.QUERY_UPDATE_ACTION_ITEM) {
        	
			Intent output = new Intent();
			output.putExtra("BACKTO_RESULT", true);
			int activityResult = RESULT_OK;
			setResult(activityResult, output);
			
			output.putExtra("actionItem", actionItem);
			output.putExtra("actionItemResult", actionItemResult);
			output.putExtra("actionItemUpdated", true);
			finish();
		}
        else if (resultAdapter.getQueryType() == QueryTypeEnum.QUERY_UPDATE_ASSET_ENTITY_ACTION) {
			ObjectQueryResultsDTO<?> iResultAdapter = (ObjectQueryResultsDTO<?>)resultAdapter;
			Parcelable asset = (Parcelable) iResultAdapter.getObj();
			Intent output = new Intent();
			output.putExtra("BACKTO_RESULT", true);
			int activityResult = RESULT_OK;
			setResult(activityResult, output);
			
			output.putExtra("asset", asset);
			output.putExtra("entityActionId", entityActionId);
			output.putExtra("entityActionUpdate", true);
			finish();
		}
        else if (resultAdapter.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_PROJECT) {
            final ObjectQueryResultsDTO<ParcelableProject> projectAdapter = (ObjectQueryResultsDTO<ParcelableProject>)resultAdapter;
            // Cleared so that another project request can be made.
            this.inGetWorkOrderProject = false;
            final ParcelableProject project = projectAdapter.getObj();
            this.project = project;
            updateFields();
        }
        else if (resultAdapter.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS ||
        		 resultAdapter.getQueryType() == QueryTypeEnum.QUERY_GET_FORM) {
        	
    		queryResult = resultAdapter;
    		
            final List<ParcelableMobiForm> workOrderForms = ((ListQueryResultsDTO<ParcelableMobiForm>) resultAdapter).getList();
            // The cast requires the result list to be an ArrayList.
            this.workOrderForms = (ArrayList<ParcelableMobiForm>) workOrderForms;
            // If the filled form is not loaded yet, it is fetched first. Its result then redraws,
            // because the forms are already held.
            if (this.superFilledForm != null && this.filledForm != null) {
            	updateFields();
            }
            else {
            	getFilledForm();
            }
        }
        else if (resultAdapter.getQueryType() == QueryTypeEnum.QUERY_GET_FILLED_FORM ||
        		 resultAdapter.getQueryType() == QueryTypeEnum.QUERY_GET_FILLED_FORM_BY_ID) {
        	
    		queryResult = resultAdapter;
        	
    		// The fetched form becomes the reference copy and is shared through the application
    		// under this activity's key.
    		this.superFilledForm = ((ObjectQueryResultsDTO<ParcelableFilledForm>) resultAdapter).getObj();

    		//###################### MAP SUPER FILLED FORM TO APPLICATION ######################################
    		if (superFilledForm != null) {
    			myApp.setFilledForm(getApplicationFilledFormMapKey(), this.superFilledForm);
    		}
        	//###################### END MAP SUPER FILLED FORM TO APPLICATION #################################

			if (this.filledForm == null) {
				// On first load, the fetched form also becomes the working copy.
				this.filledForm = this.superFilledForm;
			}
			else if (this.filledForm != null) {
				removeKeySet.clear();
				
				// If the result is the very object already held, the working copy stays as it is.
				if (superFilledForm == filledForm) {
					this.filledForm = this.superFilledForm;
				}
				else if (filledForm.getFilledFormId() > 0) {
					checkAndUpdateFilledForm(this.superFilledForm);
				}
				
				refresh = false;
			}
            
            // If the forms are missing, they are fetched, and their result redraws. This works
            // because both filled forms are set by now.
            if (this.workOrderForms == null)
            	getWorkOrderForms();
            else {
            	updateFields();
            }

        }

	}

}
