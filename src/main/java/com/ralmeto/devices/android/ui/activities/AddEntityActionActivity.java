package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.ralmeto.device.common.dto.EntityActionFrequencyTypeBO;
import com.ralmeto.device.common.dto.EntityActionTypeBO;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityAction;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;
import com.ralmeto.devices.android.ui.listeners.OnClickListenerUtil;

import java.util.List;

/**
 * Adds a work order action (name, work order type, assigned user, frequency) to the project in
 * the "project" extra. On success the project the service returns goes back under "project".
 */
public class AddEntityActionActivity extends BaseActivity {

	private ParcelableProject project;
	private EditText nameText;
	private Spinner typeSpinner;
	private Spinner userSpinner;
	private Spinner frequencySpinner;

	@Override
	public void createUI() {
		layoutId = R.layout.add_entity_action;
		setContentView(layoutId);
		title = getResources().getString(R.string.project_add_entity_action);

		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("project")) {
			project = (ParcelableProject) extras.getParcelable("project");
		}

		nameText = (EditText) findViewById(R.id.add_entity_action_name);
		typeSpinner = (Spinner) findViewById(R.id.add_entity_action_type);
		userSpinner = (Spinner) findViewById(R.id.add_entity_action_user);
		frequencySpinner = (Spinner) findViewById(R.id.add_entity_action_frequency);

		ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		for (EntityActionFrequencyTypeBO frequency : EntityActionFrequencyTypeBO.values()) {
			adapter.add(new AdapterItem(frequency.getId(), getResources().getString(frequency.getResId())));
		}
		frequencySpinner.setAdapter(adapter);

		footerItems = new FooterItem[2];
		footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_cancel, OnClickListenerUtil.createBackViewOnClickListener(this));
		footerItems[1] = new FooterItem(getDrawableId("add_selector", R.drawable.add_selector), R.string.icon_text_add, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addEntityAction();
			}
		});
		createFooter();

		getWorkOrderTypeList();
		getAssignableUserList();
	}

	public void getWorkOrderTypeList() {
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_TYPE_LIST);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.setShowProgressDialog(false);
		task.execute(request);
	}

	protected void getAssignableUserList() {
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.setShowProgressDialog(false);
		task.execute(request);
	}

	/**
	 * A name is required. The action creates work orders of the chosen type for the project.
	 */
	protected void addEntityAction() {
		String name = nameText.getText().toString().trim();
		if (name.length() == 0) {
			Toast.makeText(this, getResources().getString(R.string.add_entity_action_name_required), Toast.LENGTH_SHORT).show();
			return;
		}
		ParcelableEntityAction entityAction = new ParcelableEntityAction();
		entityAction.setName(name);
		entityAction.setEntityActionTypeId(EntityActionTypeBO.ADD_PROJECT_WORKORDER.getId());
		entityAction.setEntityTypeId(EntityType.PROJECT.getId());
		if (typeSpinner.getSelectedItem() != null) {
			entityAction.setEntityRefId(((AdapterItem) typeSpinner.getSelectedItem()).getId());
		}
		if (userSpinner.getSelectedItem() != null) {
			entityAction.setAssignedTo(((AdapterItem) userSpinner.getSelectedItem()).getId());
		}
		entityAction.setFrequencyType((int) ((AdapterItem) frequencySpinner.getSelectedItem()).getId());

		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_PROJECT_ACTION);
		request.addAttribute("entityAction", entityAction);
		request.addAttribute("projectId", project.getProjectId());
		(new BaseAsyncTask(this)).execute(request);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO results) {
		if (results.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_TYPE_LIST) {
			if (results.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				List<ParcelableIdName> typeList = ((ListQueryResultsDTO) results).getList();
				ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				if (typeList != null) {
					for (ParcelableIdName type : typeList) {
						adapter.add(new AdapterItem(type.getId(), type.getName()));
					}
				}
				typeSpinner.setAdapter(adapter);
			}
		} else if (results.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
			if (results.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				List<ParcelableRecipient> assignableUserList = ((ListQueryResultsDTO) results).getList();
				ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				adapter.add(new AdapterItem(0, getResources().getString(R.string.not_assigned)));
				if (assignableUserList != null) {
					for (ParcelableRecipient recipient : assignableUserList) {
						if (recipient.isAssignable()) {
							adapter.add(new AdapterItem(recipient.getId(), recipient.getName()));
						}
					}
				}
				userSpinner.setAdapter(adapter);
			}
		} else if (results.getQueryType() == QueryTypeEnum.QUERY_ADD_PROJECT_ACTION) {
			if (results.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				// return result to previous activity
				Intent returnIntent = new Intent();
				returnIntent.putExtra("project", (ParcelableProject) ((ObjectQueryResultsDTO) results).getObj());
				setResult(RESULT_OK, returnIntent);
				finish();
			} else {
				showError();
			}
		}
	}
}
