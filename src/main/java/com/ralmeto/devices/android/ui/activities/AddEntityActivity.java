/*
 * A screen for adding or editing an entity. createUI sets the title, queues BaseAsyncTask queries
 * for categories, custom statuses and entity forms, then binds the view fields. Each query result
 * comes back through updateFields(BaseQueryResultsDTO). That method switches on the query type,
 * stores the returned list in a field and rebuilds the matching spinner or custom-field table.
 * fillEntity copies the description, the selected status and category, and the default form values
 * into an entity. addEntity sends it, and the add result closes the screen with RESULT_OK and the
 * returned entity.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableBaseEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.ArrayList;
import java.util.List;

public class AddEntityActivity extends FormEditBaseActivity {
	protected String entityPluralName, entitySingularName;
	protected EditText descriptionText;
	/**
	 * These ids start at 0 and are sent as query attributes as they stand when createUI starts the
	 * queries, so any real value has to be in place before then.
	 */
	protected int entityTypeId = 0, mobiFormHolderTypeId = 0,
			customStatusTypeId = 0;
	protected Spinner statusSpinner, categorySpinner;
	protected TableRow categoryRow, statusRow, descriptionRow;
	protected List<ParcelableIdName> customStatusList;
	protected List<ParcelableIdName> categoryList;
	protected ParcelableBaseEntity entity;
	protected long entityStatusId, entityCategoryId;
	/**
	 * Rebuilt by updateDefaultForms and written back by fillEntity through saveForms; the two must
	 * see the same list instance, which is why it is cleared rather than replaced.
	 */
	protected List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<ParcelableFilledForm>();
	protected ParcelableFilledForm entityCustomFields;

	@Override
	public void createUI() {
		title = getResources().getString(R.string.add_entity_screen_title);
		if (editMode) {
			title = getResources()
					.getString(R.string.edit_entity_screen_title);
		}
		// Empty here, and called before any query is queued, so view setup done in an override
		// exists before results can arrive.
		createEntityUI();
		getCategoryList();
		getStatusList();
		getEntityForms();
		// Only binds views and the edit-mode description; the spinners and the custom-field table
		// are filled later, when their query results are handled.
		updateFields();
		useNaturalOrientation = true;
	}
	
	public void createEntityUI(){
		
	}

	/**
	 * The result is handled in the QUERY_GET_ENTITY_FORMS branch of updateFields, which stores
	 * workOrderForms and rebuilds the default forms, or shows a toast when the status is not
	 * success.
	 */
	public void getEntityForms() {
		BaseQueryRequestDTO qDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_ENTITY_FORMS);
		qDTO.addAttribute("formHolderType", this.mobiFormHolderTypeId);

		BaseAsyncTask aTask = new BaseAsyncTask(this);
		aTask.setShowProgressDialog(false);
		aTask.setProcessError(false);
		aTask.execute(qDTO);

	}

	public void getCategoryList() {
		BaseQueryRequestDTO qDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_ENTITY_CATEGORY_LIST);
		qDTO.addAttribute("entityTypeId", this.entityTypeId);
		qDTO.addAttribute("optionId", 0l);
		BaseAsyncTask aTask = new BaseAsyncTask(this);
		aTask.setProcessError(false);
		aTask.setShowProgressDialog(true);
		aTask.execute(qDTO);
	}

	public void getStatusList() {
		BaseQueryRequestDTO qDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST);
		qDTO.addAttribute("customStatusType", this.customStatusTypeId);
		BaseAsyncTask aTask = new BaseAsyncTask(this);
		aTask.setProcessError(false);
		aTask.setShowProgressDialog(false);
		aTask.execute(qDTO);
	}

	public void getClientSettings() {
		BaseQueryRequestDTO qDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS);

		BaseAsyncTask aTask = new BaseAsyncTask(this);
		aTask.setProcessError(false);
		aTask.setShowProgressDialog(true);
		aTask.execute(qDTO);
	}

	/* get the list of assignable users */
	protected void getAssignableUserList() {

		BaseQueryRequestDTO qDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_RECIPIENTS);

		BaseAsyncTask aTask = new BaseAsyncTask(this);
		aTask.setProcessError(false);
		aTask.setShowProgressDialog(false);
		aTask.execute(qDTO);
	}

	/**
	 * No progress or error flags are set, so BaseAsyncTask's own defaults apply; the
	 * QUERY_ADD_ENTITY branch then finishes the activity.
	 */
	protected void addEntity(ParcelableBaseEntity entity) {
		BaseQueryRequestDTO qDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_ADD_ENTITY);
		qDTO.addAttribute("entity", entity);
		qDTO.addAttribute("entityTypeId", this.entityTypeId);
		BaseAsyncTask aTask = new BaseAsyncTask(this);
		aTask.execute(qDTO);
	}

	/**
	 * No branch of updateFields names QUERY_DELETE_ENTITY, so its result falls to the final else
	 * and only rebinds the view fields.
	 */
	protected void deleteEntity(ParcelableBaseEntity entity) {
		BaseQueryRequestDTO qDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_DELETE_ENTITY);
		qDTO.addAttribute("entity", entity);
		qDTO.addAttribute("entityTypeId", this.entityTypeId);
		BaseAsyncTask aTask = new BaseAsyncTask(this);
		aTask.execute(qDTO);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResults) {
		if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST) {
			if (queryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ListQueryResultsDTO lDTO = (ListQueryResultsDTO) queryResults;
				customStatusList = lDTO.getList();
				updateCustomStatus();
			}
		} else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
			if (queryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ListQueryResultsDTO lDTO = (ListQueryResultsDTO) queryResults;
				// Both this result and the forms result call updateDefaultForms, so the
				// custom-field table is rebuilt each time either one arrives, in whichever order.
				customFieldUserList = lDTO.getList();
				if (customFieldUserList != null) {
					updateDefaultForms();
				}
			}
		} else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST
				|| queryResults.getQueryType() == QueryTypeEnum.QUERY_FIELD_LOOKUP) {
			// Field search and lookup results belong to the superclass's form handling, so they
			// are passed on unchanged.
			super.updateFields(queryResults);

		} else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_ENTITY_FORMS) {
			if (queryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ListQueryResultsDTO lDTO = (ListQueryResultsDTO) queryResults;
				workOrderForms = (ArrayList<ParcelableMobiForm>) lDTO.getList();

				if (workOrderForms != null) {
					updateDefaultForms();
				}
			} else {
				showToast(0, getResources().getString(
						R.string.get_workorder_forms_failed));
			}
		} else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_ENTITY_CATEGORY_LIST) {
			if (queryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ListQueryResultsDTO lDTO = (ListQueryResultsDTO) queryResults;
				categoryList = lDTO.getList();
				updateCategory();
			}
		} else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_ADD_ENTITY) {

			// The status is not checked here; the result is cast straight to ObjectQueryResultsDTO
			// and its object is returned to the caller under the "entity" extra.
			ParcelableBaseEntity entity = (ParcelableBaseEntity) ((ObjectQueryResultsDTO) queryResults)
					.getObj();
			Intent resultIntent = new Intent();
			AddEntityActivity.this.setResult(RESULT_OK, resultIntent);
			resultIntent.putExtra("entity", entity);
			finish();
		} else {
			// Any other query type, such as client settings or delete, only re-runs the view
			// binding and edit-mode description fill.
			updateFields();
		}
	}

	@Override
	public void updateFields() {
		descriptionText = (EditText) findViewById(R.id.add_entity_desc);
		descriptionRow = (TableRow) findViewById(R.id.add_entity_desc_row);
		statusRow = (TableRow) findViewById(R.id.add_entity_status_row);
		statusSpinner = (Spinner) findViewById(R.id.add_entity_status_spinner);
		categoryRow = (TableRow) findViewById(R.id.add_entity_category_row);
		categorySpinner = (Spinner) findViewById(R.id.add_entity_category_spinner);

		// findViewById returns null when the layout lacks the id, so the null check keeps a layout
		// without a description field from failing here.
		if (editMode && entity != null && descriptionText != null) {
			descriptionText.setText(entity.getName());
		}
	}

	public String fillEntity(ParcelableBaseEntity entity) {
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
		// Needs descriptionText and both spinners to be bound; updateFields must have run first.
		entity.setName(descriptionText.getText().toString());
		// Created date and creator are set only when adding; edit mode keeps the originals.
		if (!editMode) {
			entity.setCreatedDate(System.currentTimeMillis());
			entity.setCreatedBy(app.getUserName());
		}

		AdapterItem item;

		item = (AdapterItem) statusSpinner.getSelectedItem();
		// The selected item is null when the spinner has no adapter items, for example when no
		// status list arrived; the entity's existing status is then left untouched.
		if (item != null) {
			entity.setCustomStatusId(item.getId());
			entity.setCustomStatus(item.getName());
		}

		item = (AdapterItem) categorySpinner.getSelectedItem();
		if (item != null) {
			entity.setCategoryId(item.getId());
			entity.setCategoryName(item.getName());
		}
		// need to save values for custom fields
		String message = saveForms(defaultFilledFormList);
		return message;
	}

	/**
	 * Shows the row and fills the spinner when categories exist, otherwise hides the row. In edit
	 * mode the entity's category is preselected. Example: ids [5, 9, 12] with entity category 9
	 * select index 1. In add mode catId stays 0, so index 0 is chosen unless a category has id 0.
	 * If ids repeat, the last match wins.
	 */
	private void updateCategory() {
		if (categoryList != null && categoryList.size() > 0) {
			categoryRow.setVisibility(View.VISIBLE);
			if (categorySpinner != null) {
				ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(
						this, android.R.layout.select_dialog_item);
				adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
				categorySpinner.setAdapter(adapter);
				if (categoryList != null && categoryList.size() > 0) {
					int i = 0;
					int index = 0;
					long catId = 0;
					if (editMode && entity != null) {
						catId = entity.getCategoryId();
					}
					for (ParcelableIdName category : categoryList) {
						adapter.add(new AdapterItem(category.getId(), category
								.getName()));
						if (category.getId() == catId) {
							index = i;
						}
						i++;
					}
					categorySpinner.setSelection(index);
				}
			}

		} else {
			categoryRow.setVisibility(View.GONE);
		}
	}

	/**
	 * Same selection rule as updateCategory, using the entity's custom status id. Unlike
	 * categories, an empty or missing list leaves the row's visibility as it is instead of hiding
	 * it.
	 */
	public void updateCustomStatus() {
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
		if (statusRow != null && customStatusList != null
				&& customStatusList.size() > 0) {
			statusRow.setVisibility(View.VISIBLE);

			ArrayAdapter<AdapterItem> statusAdapter = new ArrayAdapter<AdapterItem>(
					this, android.R.layout.simple_spinner_item);

			statusAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			int index = 0;
			int i = 0;
			long statusId = 0;
			if (editMode && entity != null) {
				 statusId = entity.getCustomStatusId();
			}
			for (ParcelableIdName status : customStatusList) {
				statusAdapter.add(new AdapterItem(status.getId(), status
						.getName()));
				if (status.getId() == statusId) {
					index = i;
				}
				i++;
			}

			statusSpinner.setAdapter(statusAdapter);
			statusSpinner.setSelection(index);
		}
	}

	public void updateDefaultForms() {
		// Cleared first because this runs once per recipients result and once per forms result;
		// without it the default forms would be added and saved twice.
		defaultFilledFormList.clear();
		customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_edit_custom_properties_table);
		if (customPropertiesTableLayout != null) {
			customPropertiesTableLayout.removeAllViews();
			generateFormAndFieldMaps();
			if (workOrderForms != null) {
				for (ParcelableMobiForm form : workOrderForms) {
					// Only forms flagged as default get a filled form and table rows; other forms
					// are skipped.
					if (form.isDefaultFlag()) {
						ParcelableFilledForm filledForm = form
								.createEmptyFilledForm();
						// When editing, the entity's stored custom fields replace the empty filled
						// form. If several default forms exist, each of them gets that same
						// object.
						if (editMode && entity.getCustomFields() != null) {
							filledForm = entity.getCustomFields();
						}
						defaultFilledFormList.add(filledForm);
						createForm(filledForm, customPropertiesTableLayout, "",this);
					}
				}
			}
		}
	}

	private String getTimeString(int hour, int minute) {
		StringBuilder sb = new StringBuilder();
		if (hour < 10) {
			sb.append("0");
		}
		sb.append(hour);
		sb.append(":");

		if (minute < 10) {
			sb.append("0");
		}
		sb.append(minute);
		return sb.toString();
	}
}
