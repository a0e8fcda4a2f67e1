/*
 * Detail screen for a single prospect, built on EntityViewActivity. createEntityUI sets the layout
 * and reads the entity and its type id from the launching intent. updateFields handles the
 * entity-forms query and then fills every field from the stored entity, turning the priority code
 * and country id into display text. createActionMenu builds the refresh, edit, add note and add
 * reminder actions, then lets the subclass hook and the base class add theirs.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableBaseEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProspect;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.ArrayList;

/**
 * Prospect View Activity
 * Display details of a prospect
 * 
 * 
 */

public class ProspectViewActivity extends EntityViewActivity {
	private TextView entityId;
	private TextView companyName;
	private TextView firstName;
	private TextView lastName;
	private TextView phoneNumber;
	private TextView email;
	private TextView country;
	private TextView category;
	private TextView percentage;
	private TextView priority;
	private TextView expectedCloseDate;
	private TextView assignedTo;
	
	@Override
	public void createEntityUI() {
		
		layoutId 	= R.layout.prospect_view;
		 setContentView(layoutId);
		 // Form holder type 16 is passed on to the base class for this screen.
		 mobiFormHolderTypeId = 16;
		
		Intent intent = getIntent();
		
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			// Both extras are optional. When they are missing, entity and entityTypeId keep
			// whatever the base class holds.
			if (bundle.containsKey("entity")) {
				entity = (ParcelableBaseEntity) bundle.getParcelable("entity");
			}
			if (bundle.containsKey("entityTypeId")) {
				entityTypeId = bundle.getInt("entityTypeId");
				// The EntityType lookup runs only for a positive id, so an id of 0 leaves
				// entityType unchanged.
				if (entityTypeId > 0) {
					entityType = EntityType.findByID(entityTypeId);
				}
			}
		}
	}
	
	@Override
	public void updateFields(BaseQueryResultsDTO baseResults) {
		
		// Only the entity-forms query stores a form list and refreshes the default forms; if it
		// fails, a toast reports that the forms could not be loaded.
		if (baseResults.getQueryType() == QueryTypeEnum.QUERY_GET_ENTITY_FORMS) {
			if (baseResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ListQueryResultsDTO results = (ListQueryResultsDTO) baseResults;
				workOrderForms = (ArrayList) results.getList();
				if (workOrderForms != null) {
					updateDefaultForms();
				}
			} else {
				showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.get_customer_forms_failed));
			}
		}
		
		 // The fields are looked up and filled on every call, whatever the query type, always from
		 // the entity passed in the intent.
		 entityId = (TextView) findViewById(R.id.entity_id_view);
		 companyName = (TextView) findViewById(R.id.prospect_company_name_view);
		 firstName = (TextView) findViewById(R.id.prospect_first_name_view);
		 lastName = (TextView) findViewById(R.id.prospect_last_name_view);
		 phoneNumber = (TextView) findViewById(R.id.prospect_phone_view);
		 email = (TextView) findViewById(R.id.prospect_email_view);
		 country = (TextView) findViewById(R.id.prospect_country_view);
		 assignedTo = (TextView) findViewById(R.id.prospect_assigned_to_view);
		 category = (TextView) findViewById(R.id.prospect_category_view);
		 percentage = (TextView) findViewById(R.id.prospect_percentage_view);
		 priority = (TextView) findViewById(R.id.prospect_priority_view);
		 expectedCloseDate = (TextView) findViewById(R.id.prospect_expected_close_view);
		 
		 // The stored entity is cast to ParcelableProspect, so this screen must be opened with a
		 // prospect.
		 ParcelableProspect prospect = (ParcelableProspect) entity;
		 companyName.setText(prospect.getName());
		 firstName.setText(prospect.getFirstName());
		 lastName.setText(prospect.getLastName());
		 phoneNumber.setText(prospect.getPhone());
		 phoneNumber.setText(prospect.getPhone());
		 email.setText(prospect.getEmail());
		 assignedTo.setText(prospect.getAssignedToName());
		 category.setText(prospect.getCategoryName());
		 // Priority codes 1, 2 and 3 map to the low, medium and high strings; any other code, for
		 // example 0 or 4, shows "N/A".
		 int priorityCode = (int) prospect.getPriority();
		 String priorityIS;
		 switch(priorityCode){
		 case 1:
			 priorityIS = getResources().getString(R.string.prospect_priority_low);
			 
		break;
		
		 case 2:
			 priorityIS = getResources().getString(R.string.prospect_priority_Medium);
			 
		break;
		 
		 case 3:
			 priorityIS = getResources().getString(R.string.prospect_priority_High);
			 		
		 
		 break;
		 
		 default:
			 priorityIS = "N/A";
		 }
		 priority.setText(priorityIS);
		 String[] coutries = getResources().getStringArray(R.array.country_list);
		 // Country ids are 1-based indexes into country_list: id 1 shows the first entry. An id of
		 // 0 or past the array length shows "N/A".
		 int countryIndex = (int)prospect.getCountryId()-1;
		 country.setText(countryIndex >= 0 && countryIndex < coutries.length ? coutries[countryIndex] : "N/A");
		 // The percentage value is shown with a "%" appended.
		 percentage.setText(String.valueOf(prospect.getPercentage())+"%");
		 // updateDefaultForms runs again here, so after a forms query it runs twice.
		 updateDefaultForms();
		
	}
	
	@Override
	protected Class getEditEntityActivityClass() {
		
		return AddProspectActivity.class;
	}
	
	@Override
    public void createActionMenu() {
		
		// The menu has fifteen slots; actionMenuIndex is reset so the items below, then those from
		// createEntitySpecificActionMenu, fill the array in order from slot 0.
		actionMenuItems 	= new ActionMenuItem[15];
		actionMenuIndex 	= 0;

		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication)getApplication();
		
		ActionMenuItem item = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener() { 
			public void onClick(View v) {
				// Refresh reloads the entity through the base class getEntity.
				getEntity();
			}
		});		
		actionMenuItems[actionMenuIndex++] = item;
		// The edit action is added only with edit access, which moves the later items up one slot.
		// It opens getEditEntityActivityClass with the same entity and type id extras.
		if (hasEditEntityAccess()) {
			item = new ActionMenuItem(getDrawableId("edit_over", R.drawable.documents), PrivateLabelConstantsBO.EDIT.getName(), R.string.icon_text_edit, new View.OnClickListener() {
				public void onClick(View v) {	
					Intent entityViewIntent = new Intent(ProspectViewActivity.this, getEditEntityActivityClass());
					entityViewIntent.putExtra("entity", entity); 
					entityViewIntent.putExtra("entityTypeId", entityTypeId);  
					startActivity(entityViewIntent);
				}
			});
			actionMenuItems[actionMenuIndex++] = item;
		}
		item = new ActionMenuItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_note, new View.OnClickListener() {
			public void onClick(View v) {
				// go to add note activity
				Intent entityViewIntent = new Intent(ProspectViewActivity.this, AddNoteActivity.class);
				entityViewIntent.putExtra("entity", entity); 
				entityViewIntent.putExtra("entityTypeId", entityTypeId); 
				// The result returns with ADD_NOTE_REQUEST.
				startActivityForResult(entityViewIntent, ADD_NOTE_REQUEST);
			}
		});		
		actionMenuItems[actionMenuIndex++] = item;
		
		
		item = new ActionMenuItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_reminder, new View.OnClickListener() {
			public void onClick(View v) {
				Intent entityViewIntent = new Intent(ProspectViewActivity.this, AddReminderActivity.class); 
				// The reminder screen receives only the entity id and type id, not the whole
				// entity.
				entityViewIntent.putExtra("entityId", entity.getEntityId());
				entityViewIntent.putExtra("entityTypeId", entityTypeId);
				startActivity(entityViewIntent);
			}
		});		
		actionMenuItems[actionMenuIndex++] = item;
		
		// Subclass-specific items are appended before the base class finishes the menu.
		createEntitySpecificActionMenu();
		super.createActionMenu();
	}

}
