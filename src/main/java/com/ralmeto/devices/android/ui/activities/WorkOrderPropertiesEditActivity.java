/*
 * Builds an editable table for one filled form of a work order and sends the edited values back
 * through an async query. createUI reads the work order, form definitions and filled form from the
 * intent, and fetches the definitions or the filled-form list first when either is missing. Each
 * query result comes back through updateFields(dto), which builds the table only once both lists
 * are present. Definitions are flattened into id maps, then createForm and createRow walk the
 * filled form recursively, giving every input a key made of field id, index and parent key. Add
 * buttons append a blank repeat and rebuild the whole table, with typed values carried over in
 * pendingValues, and the save button turns customFields and hiddenFields into name-value pairs.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableNameValue;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.asyncTasks.DrawableManager;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.widget.SignatureCaptureView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class WorkOrderPropertiesEditActivity extends WorkOrderBaseActivity {
	/**
	 * Looked up again in every updateFields() call and cleared before each rebuild, so rows never
	 * pile up across refreshes.
	 */
	private TableLayout tableLayout = null;
	/**
	 * Form definitions, including nested subforms. generateFormAndFieldMaps reads them, and a null
	 * value here makes createUI query the server for them.
	 */
	private List<ParcelableMobiForm> workOrderForms = null;
	/**
	 * Apart from the null checks that decide whether to fetch it, this list is not read anywhere
	 * in this class.
	 */
	private List<ParcelableFilledForm> workOrderFilledForms = null;
	/**
	 * Maps each row key, such as "12i0", to the input view for that field; the save button reads
	 * every entry. Keys are never removed, so a rebuild replaces views under the same key.
	 */
	private HashMap<String, View> customFields = new HashMap<String, View>();
	/**
	 * Both maps are keyed by id and filled from workOrderForms, nested forms included. If an id
	 * appears twice, the later definition wins.
	 */
	private Map<Long, ParcelableMobiForm> formMap = new HashMap<Long, ParcelableMobiForm>();
	private Map<Long, ParcelableMobiField> fieldMap = new HashMap<Long, ParcelableMobiField>();
	/**
	 * The filled form being edited. Its field list decides which rows appear, and add buttons
	 * change that list in place.
	 */
	private ParcelableFilledForm filledForm = null;
	/**
	 * Holds the key of each subform row mapped to its filled form field id as a string, so the id
	 * goes back to the server with the save.
	 */
	private HashMap<String, String> hiddenFields = new HashMap<String, String>();
	private String serverIp = null;
	private DrawableManager drawableManager = new DrawableManager();
	/**
	 * Values read from the inputs just before a rebuild, keyed like customFields. createRow uses
	 * them in place of the stored value.
	 */
	private Map<String, String> pendingValues = new HashMap<String, String>();
	
	@Override
	public void createUI() {
		layoutId = R.layout.wo_properties_view;
		setContentView(layoutId);
		
		Bundle extras = this.getIntent().getExtras();
		// getExtras() is used without a null check, so this activity expects to be started with an
		// extras bundle.
		if(extras.containsKey("workOrder")) {
			workOrder = extras.getParcelable("workOrder");
		}
		if(extras.containsKey("workOrderForms")) {
			workOrderForms = extras.getParcelableArrayList("workOrderForms");
		}
		if(extras.containsKey("workOrderFilledForms")) {
			workOrderFilledForms = extras.getParcelableArrayList("workOrderFilledForms");
		}
		if(extras.containsKey("filledForm")) {
			filledForm = extras.getParcelable("filledForm");
		}
		// Depends on the workOrder extra, because getDisplayNumber is called on it with no null
		// check.
		title = getResources().getString(R.string.work_order_short_title) + " " + this.workOrder.getDisplayNumber() + ":" + getResources().getString(R.string.wo_properties_title);
		// The host of the stored signature images, read before any row is built.
		serverIp = ((RalmeToAndroidApplication) getApplication()).getServerIp();
		// Only one query is started here. The result handler starts the second one if it is still
		// needed, so the two requests run one after the other.
		if(workOrderForms == null) {
			getWorkOrderForms();
		}
		else if(workOrderFilledForms == null) {
			getWorkOrderFilledForms();
		}
		else {
			// Both lists were passed in, so the inherited queryResult is handed straight to the
			// dispatcher without any network call.
			updateFields(queryResult);
		}
		
	}

	/**
	 * Requests every form definition. The result comes back through updateFields(dto) under
	 * QUERY_GET_WORKORDER_FORMS.
	 */
	public void getWorkOrderForms() {
		BaseQueryRequestDTO queryDto = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(queryDto);
	}

	/**
	 * Requests the filled forms for this work order. The result comes back under
	 * QUERY_GET_WORKORDER_FILLED_FORMS.
	 */
	public void getWorkOrderFilledForms() {
		BaseQueryRequestDTO queryDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FILLED_FORMS);
		
		queryDto.addAttribute("workOrderId", this.workOrder.getWorkOrderId());

		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(queryDto);
	}
	
	/**
	 * Its result has a query type that no branch of updateFields(dto) matches, so it ends in a
	 * plain table rebuild.
	 */
	protected void getWorkOrder(final long workOrderId) {

		BaseQueryRequestDTO queryDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORK_ORDER);
		queryDto.addAttribute("objId", workOrderId);

		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(queryDto);
	}

	/**
	 * Clears both maps first so that definitions from an earlier result do not linger after a
	 * refresh.
	 */
	private void generateFormAndFieldMaps() {
		formMap.clear();
		fieldMap.clear();
		
		if(workOrderForms != null) {
			for(ParcelableMobiForm form : workOrderForms) {
				addFormAndFieldsToMap(form);
			}
		}
	}
	
	/**
	 * Recurses into the subform of every type 9 field, so fields at any depth can be found by id.
	 * A type 9 field with a null subform is stored, but nothing below it is added.
	 */
	private void addFormAndFieldsToMap(ParcelableMobiForm form) {
		formMap.put(form.getId(), form);
		if(form.getFieldList() != null) {
			for(ParcelableMobiField field : form.getFieldList()) {
				fieldMap.put(field.getFormFieldId(), field);
				// field type 9 is an inner form
				if(field.getFieldTypeId() == 9 && field.getSubForm() != null) {
					addFormAndFieldsToMap(field.getSubForm());
				}
			}
		}
	}
	@Override
	public void updateFields(BaseQueryResultsDTO queryResultsDto) {
		
		// A finished save opens the read-only properties screen with the same workOrder. This
		// activity is not finished here.
		if(queryResultsDto.getQueryType() == QueryTypeEnum.QUERY_UPDATE_WORKORDER_FORM) {
			Intent intent = new Intent(this, WorkOrderPropertiesActivity.class);
			
			intent.putExtra("workOrder", workOrder);
	    	startActivity(intent);
		}
		else if (queryResultsDto.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS) {
			queryResult = queryResultsDto;
			// Raw cast of the result list. Whatever the query returns is taken as form definitions
			// without a check.
			workOrderForms = (ArrayList) ((ListQueryResultsDTO)queryResultsDto).getList();
			// Whichever list arrives second triggers the table build. If the other list is still
			// missing, its query is started instead.
			if(workOrderFilledForms == null) {
				getWorkOrderFilledForms();
			}
			else {
				updateFields();
			}
		}
		else if (queryResultsDto.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FILLED_FORMS) {
			queryResult = queryResultsDto;
			workOrderFilledForms = (ArrayList) ((ListQueryResultsDTO)queryResultsDto).getList();
			if(workOrderForms == null) {
				getWorkOrderForms();
			}
			else {
				updateFields();
			}
		}
		else {
			// Any other query type, such as a work order lookup, just rebuilds the table from the
			// current state.
			updateFields();
		}
	}
	
	@Override
	public void updateFields() {
		tableLayout = (TableLayout)this.findViewById(R.id.wo_properties_table);
		// The maps are rebuilt before createEditForm because createForm and createRow look up
		// definitions by id.
		tableLayout.removeAllViews();
		generateFormAndFieldMaps();
		// With no filledForm the table stays empty, but the footer is still built.
		if(!(filledForm == null )){
			createEditForm();
		}
		
		// Two footer buttons. Cancel finishes the activity and discards every edit; save sends the
		// values.
		footerItems = new FooterItem[2];
		
		footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector),
				R.string.icon_text_cancel,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						WorkOrderPropertiesEditActivity.this.finish();
					}
				});
		footerItems[1] = new FooterItem(getDrawableId("ok_selector", R.drawable.ok_selector),
				R.string.icon_text_save,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Builds one name-value pair per tracked input, named by its row key,
						// followed by one pair per subform row.
						List<ParcelableNameValue> updatedFieldList = new ArrayList<ParcelableNameValue>();
						
						if(customFields != null) {
	    					Iterator<String> iter = customFields.keySet().iterator();
	    					while(iter.hasNext()) {
	    						String key = iter.next();
	    						ParcelableNameValue updatedField = new ParcelableNameValue();
	    						updatedField.setName(key);
	    						View view = customFields.get(key);
	    						if(view instanceof EditText) {
	    							updatedField.setValue(((EditText)view).getText().toString());
	    						}
	    						else if(view instanceof CheckBox) {
	    							updatedField.setValue(((CheckBox)view).isChecked()? "Y" : "N");
	    						}
	    						else if(view instanceof DatePicker) {
	    							DatePicker datePicker = (DatePicker)view;

	    							Calendar selectedCalendar = Calendar.getInstance();
	    							selectedCalendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
	    							
	    							// getMonth() is zero-based, which Calendar.set also expects.
	    							// The time of day comes from the current clock, and the millis
	    							// are converted to server time before sending.
	    							updatedField.setValue(""+SimpleDateUtil.convertToServerTime(selectedCalendar.getTimeInMillis()).getTime());
	    						}
	    						else if(view instanceof Spinner) {
	    							// Sends the name of the selected AdapterItem, not the option's
	    							// position.
	    							updatedField.setValue(((AdapterItem)((Spinner)view).getSelectedItem()).getName());
	    						}
	    						updatedFieldList.add(updatedField);
	    					}
	    				}
						if(hiddenFields != null) {
							Iterator<String> iter = hiddenFields.keySet().iterator();
							while(iter.hasNext()) {
								String key = iter.next();
	    						ParcelableNameValue updatedField = new ParcelableNameValue();
	    						updatedField.setName(key);
	    						updatedField.setValue(hiddenFields.get(key));
	    						updatedFieldList.add(updatedField);
							}
						}
						// The list is sent with filledForm and workOrder's id. The answer arrives
						// as QUERY_UPDATE_WORKORDER_FORM.
						filledForm.setUpdatedFieldList(updatedFieldList);
						updateWorkOrderForm(workOrder.getWorkOrderId(), filledForm);
					}
				});
		createFooter();
	}

	public void createEditForm() {
		// The whole table is rebuilt from filledForm, keeping values already typed into the
		// inputs. The add buttons call this after appending a field.
		pendingValues.clear();
		for(Map.Entry<String, View> entry : customFields.entrySet()) {
			String pending = getViewValue(entry.getValue());
			if(pending != null) {
				pendingValues.put(entry.getKey(), pending);
			}
		}
		tableLayout.removeAllViews();
		// isEditForm is true, so no form title row is added and top-level keys get no parent
		// prefix.
		createForm(filledForm, tableLayout, true, null);
	}
	
	/**
	 * Returns the same strings the save button would send, except that dates stay in local millis,
	 * because they only feed back into a new date picker. Any other view type gives null, and null
	 * values are not stored.
	 */
	private String getViewValue(View view) {
		if(view instanceof EditText) {
			return ((EditText)view).getText().toString();
		}
		else if(view instanceof CheckBox) {
			return ((CheckBox)view).isChecked()? "Y" : "N";
		}
		else if(view instanceof DatePicker) {
			DatePicker datePicker = (DatePicker)view;
			Calendar calendar = Calendar.getInstance();
			calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
			return "" + calendar.getTimeInMillis();
		}
		else if(view instanceof Spinner) {
			return ((AdapterItem)((Spinner)view).getSelectedItem()).getName();
		}
		return null;
	}
	
	public void updateWorkOrderForm(final long workOrderId, final ParcelableFilledForm workOrderFilledForm) {

		BaseQueryRequestDTO queryDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_WORKORDER_FORM);
		// The request carries the holder type, the work order id and the whole filled form with
		// its updated field list.
		queryDto.addAttribute("formHolderType", 3);
		queryDto.addAttribute("workOrderId", workOrderId);
		queryDto.addAttribute("filledForm", workOrderFilledForm);

		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(queryDto);
	}
	
	/**
	 * One full-width row holding a 250-pixel-high signature capture view. Its weight of 1.0 fills
	 * the row's weight sum.
	 */
	public void createSignatureRow(TableLayout tableLayout) {
		TableRow row = new TableRow(this);
		TableLayout.LayoutParams llp = new TableLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		llp.setMargins(2, 4, 4, 2);
		row.setLayoutParams(llp);
		
		row.setWeightSum(1.0f);
		
		SignatureCaptureView signatureView = new SignatureCaptureView(this, null);
		signatureView.setLayoutParams(new TableRow.LayoutParams(0, 250, 1.0f));
		row.addView(signatureView);
		
		tableLayout.addView(row);
	}
	
	/**
	 * Header row for a type 9 field. It shows the field name, plus a add button when the field can
	 * repeat.
	 */
	public void createSubFormRow(TableLayout tableLayout, final ParcelableFilledField field, ParcelableMobiField formField) {
		TableRow row = new TableRow(this);
		TableLayout.LayoutParams llp = new TableLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		llp.setMargins(2, 10, 2, 10);
		row.setWeightSum(1.0f);
		row.setLayoutParams(llp);
		
		TextView textView = new TextView(this);
		textView.setTextAppearance(this, R.style.propertyHeaderAppearance);
		
		int index = field.getIndex();
		
		// repeat type 1 means the field occurs only once
		if(formField.getRepeatType() != 1) {
			textView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.8f));
			// A zero-based index is shown one-based, so the first repeat reads as name 1 and index
			// 2 reads as name 3.
			textView.setText(formField.getName() + " " + (index +1));
			row.addView(textView);
			
			ImageView addButton = new ImageView(this);
        	addButton.setImageDrawable(getResources().getDrawable(R.drawable.add_selector));
        	addButton.setLayoutParams(new TableRow.LayoutParams(0, 40, 0.2f));
			addButton.setOnClickListener(new OnClickListener() {
	
				@Override
				public void onClick(View v) {
					if(filledForm != null) {
						List<ParcelableFilledField> filledFields = filledForm.getFieldList();
						
						// The new index is the number of entries with this form field id in
						// filledForm's own field list. With entries at index 0 and 1 that gives 2.
						// Nested field lists are not counted.
						int index = 0;
						if(filledFields != null) {
							for(ParcelableFilledField filledField :filledForm.getFieldList()) {
								if(filledField.getFormFieldId() == field.getFormFieldId()) {
									++index;
								}
							}
						}
						
						ParcelableFilledField newField = field.createEmptyFilledField(index);
						filledForm.addFilledField(newField);
						// The whole table is rebuilt rather than one row inserted, so the new
						// entry takes its place in filledForm's order.
						createEditForm();
					}
				}
	        });
			row.addView(addButton);
		}
		else {
			// A single field uses the full row width for its label.
			textView.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
			textView.setText(formField.getName());
			row.addView(textView);
		}
		tableLayout.addView(row);
	}
	
	private void createForm(ParcelableFilledForm form, TableLayout tableLayout, boolean isEditForm, String parentKey) {
		// Looks up the definition by the filled form's form id. mobiForm is read only when a title
		// row is built.
		ParcelableMobiForm mobiForm = formMap.get(form.getFormId());
		
		if(!isEditForm) {
			TableRow row = new TableRow(this);
			TableLayout.LayoutParams llp = new TableLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			llp.setMargins(2, 10, 2, 10);
			row.setWeightSum(1.0f);
			row.setLayoutParams(llp);
			
			TextView textView = new TextView(this);
			textView.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
			textView.setText(mobiForm.getName());
			textView.setTextAppearance(this, R.style.propertyHeaderAppearance);
			row.addView(textView);
			tableLayout.addView(row);
		}
		
		List<ParcelableFilledField> fields = form.getFieldList();
		if(fields != null) {
			for(ParcelableFilledField field : fields) {
				// Each filled field is matched to its definition through fieldMap. A field whose
				// id is missing there gets a null definition in createRow.
				createRow(tableLayout, field, fieldMap.get(field.getFormFieldId()), parentKey);
			}
		}
	}
	
	public Object getPropertyValue(String propertyName) {
		
		return null;
	}
	
	public void createRow(TableLayout tableLayout, final ParcelableFilledField field, final ParcelableMobiField formField, String parentKey) {
		String key;
		
		// The parent key comes first, so nested keys spell out the whole path. Field 30 at index 1
		// inside "12i0" becomes "12i0_30i1".
		if(parentKey != null && parentKey.trim().length() > 0) {
			key = parentKey + "_" + field.getFormFieldId() + "i" + field.getIndex();
		}
		else {
			key = "" + field.getFormFieldId() + "i" + field.getIndex();
		}
		
		// field type 9 is an inner form, 8 a signature
		if(formField.getFieldTypeId() == 9) {
			createSubFormRow(tableLayout, field, formField);
			// The subform's filled form field id goes into hiddenFields so the save includes it.
			// The key is then passed as the parent key to the child rows.
			this.hiddenFields.put(key, ""+field.getFilledFormFieldId());
			//create children of subfield
			createForm(field.getFilledSubForm(), tableLayout, true, key);
		}
		else if(formField.getFieldTypeId() == 8) {
			TableRow row = new TableRow(this);
			TableLayout.LayoutParams llp = new TableLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			llp.setMargins(2, 4, 4, 2);
			
			row.setWeightSum(1.0f);
			row.setLayoutParams(llp);
			
			TextView textView = new TextView(this);
			textView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.8f));
			textView.setText(formField.getName());
			row.addView(textView);
			// Copied into a final local so the click listener can send it as propertyName.
			final String paramName = key;
			ImageView imageButton = new ImageView(this);
			String value = field.getValue();
			// Shows an edit icon when a signature value exists and an add icon when it is empty or
			// blank.
			if(value != null && value.trim().length() > 0) {
				imageButton.setImageDrawable(getResources().getDrawable(R.drawable.edit_selector));
			}
			else {
				imageButton.setImageDrawable(getResources().getDrawable(R.drawable.add_selector));
			}
			
			imageButton.setLayoutParams(new TableRow.LayoutParams(0, 40, 0.2f));
			imageButton.setOnClickListener(new OnClickListener() {
    
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(WorkOrderPropertiesEditActivity.this, SignatureCaptureActivity.class);
			    	intent.putExtra("workOrder", workOrder);
			    	intent.putExtra("propertyName", paramName);
			    	intent.putExtra("name", formField.getName());
			    	// The request code is the form field id cast to int. That cast can overflow
			    	// for ids beyond the int range.
			    	startActivityForResult(intent, (int)field.getFormFieldId());
				}
			});
			row.addView(imageButton);
			
			tableLayout.addView(row);
			
			if(value != null && value.trim().length() > 0) {
				String imageUrl = "http://"+serverIp+value;
				
				TableRow signatureRow = new TableRow(this);
				TableLayout.LayoutParams llpSignature = new TableLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				llpSignature.setMargins(2, 4, 4, 2);
				
				signatureRow.setWeightSum(1.0f);
				signatureRow.setLayoutParams(llpSignature);
				
				ImageView imageView = new ImageView(this);
				imageView.setLayoutParams(new TableRow.LayoutParams(0, 120, 1.0f));
				imageView.setScaleType(ScaleType.FIT_XY);
				signatureRow.addView(imageView);
				
				// The image is loaded on a background thread, and the no_image drawable is passed
				// in for when loading fails.
				drawableManager.fetchDrawableOnThread(imageUrl, imageView, getResources().getDrawable(R.drawable.no_image));
				tableLayout.addView(signatureRow);
			}
			 
		}
		else {

			TableRow row = new TableRow(this);
			TableLayout.LayoutParams llp = new TableLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			llp.setMargins(2, 4, 4, 2);
			
			row.setLayoutParams(llp);
			
			row.setWeightSum(1.0f);
			
			TextView textView = new TextView(this);
			// The label always takes 0.4 of the row. The input takes 0.4 next to a 0.2 add button
			// for a repeating field, or 0.6 on its own, so each row adds up to 1.0.
			textView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.4f));
			float weight = 0.4f;
			
			int index = field.getIndex();
			
			if(formField.getRepeatType() != 1) {
				textView.setText(formField.getName() + " " + (index +1));
			}
			else {
				textView.setText(formField.getName());
				weight = 0.6f;
			}
			
			row.addView(textView);
			
			// A value typed before a rebuild takes priority over the stored value, so edits
			// survive when a repeat is added.
			String value = pendingValues.containsKey(key) ? pendingValues.get(key) : field.getValue();
			
			final int requestCodeForScan = (int)field.getFormFieldId();
			switch(formField.getFieldTypeId()) {
				case 6:
					Spinner spinner = new Spinner(this);
					spinner.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
					ArrayAdapter<AdapterItem> spinnerArrayAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
					spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
					// Type 6 becomes a spinner whose options are the comma-separated values in the
					// field's metadata.
					Vector<String> displayDataList = StringUtil.getCommaSeparatedValues(formField.getMetaData());
					int selection = 0;
					for(String data : displayDataList) {
						// Each AdapterItem gets a running number that starts at the field's own
						// index. This changes the local index, but the label has already been set.
						spinnerArrayAdapter.add(new AdapterItem(index, data));
						if(data.equals(value)) {
							// If several options equal the value, the last one is selected. If
							// none match, the spinner stays on the first option.
							selection = spinnerArrayAdapter.getCount() - 1;
						}
						++index;
					}
					
					spinner.setAdapter(spinnerArrayAdapter);
					spinner.setSelection(selection);
					
					row.addView(spinner);
					customFields.put(key, spinner);
					break;
				case 4:
					CheckBox checkBox = new CheckBox(this);
					checkBox.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
					row.addView(checkBox);
					// Type 4 becomes a checkbox. It is ticked only for "y" or "Y", and a null
					// value leaves it unticked.
					checkBox.setChecked(value != null && value.equalsIgnoreCase("y"));
					customFields.put(key, checkBox);
					break;
				case 3:
					// the date picker gets a row of its own below the label
					tableLayout.addView(row);
					row = new TableRow(this);
					llp = new TableLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					llp.setMargins(2, 4, 4, 2);
					
					row.setLayoutParams(llp);
					
					row.setWeightSum(1.0f);
					
					DatePicker editPicker = new DatePicker(this);
					// The picker gets 0.8 of its row for a repeating field (0.4 + 0.4) and 1.0 for
					// a single field (0.6 + 0.4).
					editPicker.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, weight+0.4f));
					Calendar calendar = Calendar.getInstance();
					// A value that is missing, not a number or not positive leaves the calendar at
					// today's date.
					long propertyValue = StringUtil.getLongValue(value, 0L);
					if(propertyValue > 0) {
						calendar.setTimeInMillis(propertyValue);
					}

					editPicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), null);
					customFields.put(key, editPicker);
		    		
					row.addView(editPicker);
					break;
				case 7:
					// Type 7 becomes a text box with a scan button. It uses fixed weights of 0.4
					// and 0.2 rather than the computed weight.
					EditText editTextScan = new EditText(this);
					editTextScan.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.4f));
					editTextScan.setText(value);
					customFields.put(key, editTextScan);
					row.addView(editTextScan);
					Button button = new Button(this);
					button.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f));
					button.setText(getResources().getString(R.string.icon_text_scan));
					row.addView(button);
					button.setOnClickListener(new OnClickListener() {
            
						@Override
						public void onClick(View v) {
							// Starts the inherited scan with the form field id as its request
							// code.
							scan(requestCodeForScan);
						}
					});
					break;
				default:
					EditText editText = new EditText(this);
					editText.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
					editText.setText(value);
					customFields.put(key, editText);
					row.addView(editText);
					break;
			}
			
			// Gives every repeating field its own add button. The button appends a new blank entry
			// with the next index, counted the same way as for subforms.
			if(formField.getRepeatType() != 1) {
				ImageView addButton = new ImageView(this);
	        	addButton.setImageDrawable(getResources().getDrawable(R.drawable.add_selector));
	        	addButton.setLayoutParams(new TableRow.LayoutParams(0, 40, 0.2f));
				addButton.setOnClickListener(new OnClickListener() {
		
					@Override
					public void onClick(View v) {
						if(filledForm != null) {
							List<ParcelableFilledField> filledFields = filledForm.getFieldList();
							
							int index = 0;
							if(filledFields != null) {
								for(ParcelableFilledField filledField :filledForm.getFieldList()) {
									if(filledField.getFormFieldId() == field.getFormFieldId()) {
										++index;
									}
								}
							}
							ParcelableFilledField newField = field.createEmptyFilledField(index);
							filledForm.addFilledField(newField);
							createEditForm();
						}
					}
		        });
				row.addView(addButton);
			}
			tableLayout.addView(row);
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
}
