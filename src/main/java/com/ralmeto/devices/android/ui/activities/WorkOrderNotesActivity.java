/*
 * Shows the current work order's notes in a list. Tapping a row opens an edit screen, and the
 * footer offers refresh and, for users with add access, adding a note. Both actions are gated by
 * access checks on the application object. The edit check runs at tap time and the add check runs
 * when the footer is built. Editing is started for a result, and onActivityResult reloads the work
 * order only when that screen returns RESULT_OK.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.listeners.OnClickListenerUtil;

public class WorkOrderNotesActivity extends WorkOrderBaseActivity {

	private static final int BACKTO_REQUEST_CODE = 23;
	
	private ListView listView = null;

	@Override
	public void createUI() {
		layoutId = R.layout.wo_view_notes;
		setContentView(layoutId);
		super.createUI();
		
		title = getResources().getString(R.string.work_order_short_title) + " " + workOrder.getDisplayNumber() + ":"+ getResources().getString(R.string.notes_title);
	}

	@Override
	public void updateFields() {
		
		// The application object supplies the access checks used both below and inside the row
		// click listener.
		final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();

		listView = (ListView)findViewById(R.id.wo_notes_list);

		if(workOrder != null) {
			
			final ListAdapter adapter = new NotesListAdapter(workOrder.getNoteList(), this);
	    	
			//add adapter to the list
			listView.setAdapter(adapter);
			
			// Index name sensitive filter
			listView.setTextFilterEnabled(true);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The check runs on every tap, so without edit access a tap on a row does
					// nothing.
					if(mApp.hasAccessTo(ActionTypeBO.EDIT_WORKORDER_NOTE)) {
						ParcelableNote note =  (ParcelableNote)adapter.getItem(position);
						
						Intent intent = new Intent(WorkOrderNotesActivity.this, NoteActivity.class);
						intent.putExtra("note", note);
						// Only the work order id goes to the edit screen, not the whole work
						// order, along with the tapped note.
						intent.putExtra("workOrderId", workOrder.getWorkOrderId());
                    	// The request code routes the edit screen's result to the matching case in
                    	// onActivityResult.
                    	startActivityForResult(intent, BACKTO_REQUEST_CODE);
					}
				}
			});
		}
		
		footerItems = new FooterItem[3];

		footerItems[0] = new FooterItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener() {
			public void onClick(View v) {
				getWorkOrder(workOrder.getWorkOrderId(), true);
			}
		});

		// Without add access footer slot 1 stays null and no add action is offered.
		if(mApp.hasAccessTo(ActionTypeBO.ADD_WORKORDER_NOTES)) {
			// The intent is built now and wrapped by OnClickListenerUtil, so it carries the work
			// order id current when the footer was built.
			Intent intent = new Intent(this, AddNoteActivity.class);
			intent.putExtra("workOrderId", workOrder.getWorkOrderId());
			footerItems[1] = new FooterItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add, OnClickListenerUtil.createViewOnClickListener(intent, this));
		}

		createActionMenuWithFooterItems();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
       switch(requestCode) {
       
	       	case BACKTO_REQUEST_CODE: {
	       		// Any result other than RESULT_OK, such as a cancelled edit, leaves the list as it
	       		// is.
	       		if(resultCode == Activity.RESULT_OK) {
	       			getWorkOrder(workOrder.getWorkOrderId(), true);
	       		}
	       		break;
	       	}
	       	
	       default: {
	    	   break;
	       }
       }
	}
}
