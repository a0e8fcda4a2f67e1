/*
 * Shows the notes of the customer passed in the "customer" extra, loading them asynchronously
 * through BaseAsyncTask with a QUERY_GET_CUSTOMER_NOTES request. The results come back through
 * updateFields(BaseQueryResultsDTO), which binds the list, wires the add button and rebuilds the
 * action menu. Tapping a note opens NoteActivity, and the add button opens AddNoteActivity; both
 * are started with BACKTO_REQUEST_CODE, so a RESULT_OK return reloads the notes. The refresh menu
 * item runs the same query again.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;
import com.ralmeto.devices.android.ui.listeners.OnClickListenerUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomerNotesActivity extends BaseActivity {
	
	/**
	 * Request code shared by the add and edit launches; onActivityResult reloads the notes only
	 * when this code comes back with RESULT_OK.
	 */
	private static final int BACKTO_REQUEST_CODE = 23;
	private ListView listView = null;
	private ParcelableCustomer customer= null;
	/**
	 * Filled by the latest successful notes query and null until then; the no-argument
	 * updateFields binds nothing while it is null.
	 */
	private List<ParcelableNote> customerNotes = null;
	private Button addButton;
	
	@Override
	public void createUI() {
		layoutId = R.layout.wo_view_notes;
		setContentView(layoutId);
		
		// The customer comes from the launching intent, and its id drives every notes query in
		// this activity.
		Bundle bundle = getIntent().getExtras();
		if(bundle.containsKey("customer")){
			customer = (ParcelableCustomer)bundle.getParcelable("customer");
		}
		title = getResources().getString(R.string.notes_title);
		
        // The load runs asynchronously, so the list and button views are looked up in updateFields
        // when results arrive, not here.
        getCustomerNotes(customer.getCustomerId());
	}
	
	private void getCustomerNotes(final long customerId){

		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOMER_NOTES);
		dto.addAttribute("customerId", customerId);
		task.execute(dto);
	}
	
	@Override
	public void updateFields(BaseQueryResultsDTO results) {
		
		// Views are looked up on every result callback because createUI does not keep references
		// to them.
		listView = (ListView) findViewById(R.id.wo_notes_list);
		addButton = (Button)findViewById(R.id.add_new_button);
		// Only a notes query result replaces queryResult and the list; results of other query
		// types still reach the button and menu setup below.
		if(results.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER_NOTES){
			
			queryResult = results;
			if(results.getStatus() == QueryResultStatusType.STATUS_SUCCESS){

				// A non-success status skips this block, so the previously loaded list stays on
				// screen.
				customerNotes = (ArrayList) ((ListQueryResultsDTO)results).getList();
				if(customerNotes != null){
					
					updateFields();
				}   
			}
		}
		
		// A fresh listener is set on each result and replaces the previous one, so repeated
		// reloads do not stack handlers.
		addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
            	Intent intent = new Intent(CustomerNotesActivity.this, AddNoteActivity.class);
    			intent.putExtra("customer", customer);
    			startActivityForResult(intent, BACKTO_REQUEST_CODE);

            }

        });
		
		createActionMenu();
	}
	
	@Override
	public void createActionMenu(){
		
    	RalmeToAndroidApplication mApp = (RalmeToAndroidApplication)getApplication();
		
		// Slot 0 always holds refresh and slot 1 holds add only when it is permitted; unassigned
		// slots stay null.
		actionMenuItems = new ActionMenuItem[3];
		
		String buttonTextId = PrivateLabelConstantsBO.REFRESH.getName();
		actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh_tbg),  buttonTextId, R.string.icon_text_refresh, new Button.OnClickListener() {
			public void onClick(View v) {
				getCustomerNotes(customer.getCustomerId());
			}
		});
		
		// Editing defaults to allowed; only a positive status type id is checked against the
		// application's rules, so a status id of 0 skips the check.
		boolean canEditCustomer = true;
		if(customer != null){
		 if(customer.getCustomerStatusTypeId() > 0){
	    	 canEditCustomer = mApp.canEditCustomerWithStatus(customer.getCustomerStatusTypeId());
	     }
		}
	           	if(canEditCustomer && mApp.hasAccessTo(ActionTypeBO.ADD_CUSTOMER_NOTE)){		
	           		Intent intent2 = new Intent(this, AddNoteActivity.class);
	           		intent2.putExtra("customer", customer);
	           		buttonTextId = PrivateLabelConstantsBO.ADD.getName();
	    			actionMenuItems[1] = new ActionMenuItem(getDrawableId("add", R.drawable.add_tbg),  buttonTextId, R.string.icon_text_add, OnClickListenerUtil.createViewOnClickListener(intent2, this));		    	
	            }   
	           super.createActionMenu();
	}

	
	/**
	 * Builds a new NotesListAdapter on each call, so a reload replaces the whole list rather than
	 * appending to it.
	 */
	public void updateFields() {
		
		if(customerNotes != null){
			
			RalmeToAndroidApplication mApp = (RalmeToAndroidApplication)getApplication();
			
			ListAdapter adapter = new NotesListAdapter(customerNotes, this);
			listView.setAdapter(adapter);
			listView.setTextFilterEnabled(true);	
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					// Access is checked at tap time, so a user without EDIT_CUSTOMER_NOTE can
					// scroll the list but taps do nothing.
					if(mApp.hasAccessTo(ActionTypeBO.EDIT_CUSTOMER_NOTE)){	
						
						ParcelableNote note = (ParcelableNote) adapter.getItem(position);
						Intent intent = new Intent(CustomerNotesActivity.this, NoteActivity.class);
						intent.putExtra("note", note);
						intent.putExtra("customer", customer);
						startActivityForResult(intent, BACKTO_REQUEST_CODE);
					}
					
				}
				
			});

		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A cancelled or otherwise unsuccessful return leaves the current list as it is.
		if (requestCode == BACKTO_REQUEST_CODE && resultCode == RESULT_OK) {
			getCustomerNotes(customer.getCustomerId());
		} 
	}

}
