/*
 * Lists the location notes for the current work order, fetched by a background query, and shows a
 * tapped note in a dialog that can open that note's work order. createUI sets the layout and
 * title, then starts the query. The result is handled in updateFields(BaseQueryResultsDTO), which
 * stores the note list and calls updateFields() to bind the list and a refresh footer. Tapping a
 * row saves the note in the note field and calls showDialog. onCreateDialog and onPrepareDialog
 * both call prepareNoteDialgo, so the dialog shows whichever note that field holds.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderLocationHistoryActivity extends WorkOrderBaseActivity {

	private static final int BACKTO_REQUEST_CODE = 23;
	private static final int VIEW_NOTE_DIALOG_ID = 26;

	private ListView listView = null;
	private List<ParcelableNote> noteList = null;
	/**
	 * Set by the row click just before showDialog; prepareNoteDialgo reads it to fill the dialog
	 * and to build the work order the dialog opens.
	 */
	private ParcelableNote note;

	@Override
	public void createUI() {
		layoutId = R.layout.wo_loc_notes;
		setContentView(layoutId);
		super.createUI();

		title = getResources().getString(R.string.work_order_short_title) + " " + workOrder.getDisplayNumber() + ":" + getResources().getString(R.string.location_history_title);
		
		// The query starts once layout and title are ready; the list fills later, when a result of
		// this query type reaches updateFields(BaseQueryResultsDTO).
		getWorkOrderLocationNotes(workOrder.getWorkOrderId());
	}

	/**
	 * Builds a location-notes query that carries the id as the workOrderId attribute and runs it
	 * on a BaseAsyncTask created with this activity.
	 */
	private void getWorkOrderLocationNotes(final long workOrderId) {
		
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);

		BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_LOCATION_NOTES);
		requestDTO.addAttribute("workOrderId", workOrderId);
		asyncTask.execute(requestDTO);
	}
	
	@Override
	public void updateFields(BaseQueryResultsDTO queryResultsDTO) {
		
		// Only the location-notes query changes queryResult and noteList. A failed status or a
		// null list leaves the screen unchanged, and any other query type just rebinds with the
		// current list.
		if(queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_LOCATION_NOTES) {
			queryResult = queryResultsDTO;
			if(queryResultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				// The cast expects a successful result of this type to be a ListQueryResultsDTO
				// whose list is an ArrayList of notes.
				noteList = (ArrayList<ParcelableNote>)((ListQueryResultsDTO)queryResultsDTO).getList();
				if(noteList != null) {
					updateFields();
				}
			}
		} else {
			updateFields();
		}
	}
	
	@Override
	public void updateFields() {
		
		// The list view is looked up on every call because this method runs again after each
		// refresh.
		listView = (ListView)findViewById(R.id.wo_loc_notes_list);

		// Until the first query succeeds noteList is null, so only the footer is built.
		if(noteList != null) {
			
			// Each rebind creates a new adapter from the latest list, replacing the previous one.
			final ListAdapter adapter = new LocNotesListAdapter(noteList, this);
	    	
			//add adapter to the list
			listView.setAdapter(adapter);
			
			// Index name sensitive filter
			listView.setTextFilterEnabled(true);
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
					// The note goes into a field rather than being passed along, because
					// showDialog takes only an id; the dialog callbacks read it from the field.
					ParcelableNote note =  (ParcelableNote)adapter.getItem(position);
					WorkOrderLocationHistoryActivity.this.note = note;
					showDialog(VIEW_NOTE_DIALOG_ID);
				}
			});
		}
		
		// Three slots are allocated and only the refresh slot is filled.
		footerItems = new FooterItem[3];

		footerItems[0] = new FooterItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener() {
			public void onClick(View v) {
				// Refresh reruns the notes query instead of reloading the work order, so the new
				// list arrives through updateFields(BaseQueryResultsDTO).
				getWorkOrderLocationNotes(workOrder.getWorkOrderId());
			}
		});

		createActionMenuWithFooterItems();
	}
	
	/**
	 * Fills the dialog's text views from the note field and wires its close and view buttons. It
	 * is called at creation and again before each showing, so the dialog reflects the most
	 * recently tapped note.
	 */
	public void prepareNoteDialgo(final Dialog dialog) {
		
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		
		TextView dateTimeView = (TextView) dialog.findViewById(R.id.note_view_date);
		TextView userView = (TextView) dialog.findViewById(R.id.note_view_user);
		TextView noteView = (TextView) dialog.findViewById(R.id.note_view_desc);
		TextView workOrderIdView = (TextView) dialog.findViewById(R.id.note_view_woId);

		// When note is null the text views keep whatever they showed before.
		if(note != null) {
			dateTimeView.setText(SimpleDateUtil.formatShortDateAndTime(this, note.getDate()));
			noteView.setText(note.getNote());
			// Shows the work order label, a space and the note's own work order id, e.g. "<label>
			// 512".
			workOrderIdView.setText(getResources().getString(R.string.workOrder) + " " + note.getWorkOrderId());
			userView.setText(note.getUserName());
		}

		Button noteClose = (Button) dialog.findViewById(R.id.notes_dlg_close);
		noteClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
		Button viewWorkOrder = (Button) dialog.findViewById(R.id.notes_dlg_view_wo);
		viewWorkOrder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The opened screen gets a new ParcelableWorkOrder that holds only the note's work
				// order id.
				ParcelableWorkOrder order = new ParcelableWorkOrder();
				order.setWorkOrderId(note.getWorkOrderId());
				
				Intent intent = new Intent(WorkOrderLocationHistoryActivity.this, WorkOrderActivity.class);
				intent.putExtra("workOrder", order);
				startActivity(intent);
				
				// The dialog is cancelled after the new screen starts, so it is not left showing
				// on return.
				dialog.cancel();
			}
        });
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Ids other than the note dialog go to the base implementation.
		switch(id){
			case VIEW_NOTE_DIALOG_ID: {
				prepareNoteDialgo(dialog);
				break;
			}
			default: {
				super.onPrepareDialog(id, dialog);
			}
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		
		Dialog dialog = null;
		
		switch(id){
			case VIEW_NOTE_DIALOG_ID: {
				// The platform's managed dialogs create this once per id; later showDialog calls
				// reuse it and go through onPrepareDialog.
				dialog = new Dialog(this, R.style.addProductDlgTheme);

				//set layout for the dialog	
				dialog.setContentView(R.layout.note_view_dialog);
				
				//get current metrics of screen size
				DisplayMetrics dm = new DisplayMetrics();
				getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

				//now get the LayoutParams of the window
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.height = dm.heightPixels * 0;
				params.width = dm.widthPixels * 0;
				
				// The views are filled at creation as well, so the first showing already has the
				// note's data.
				prepareNoteDialgo(dialog);
				break;
			}
			default: {
				dialog = super.onCreateDialog(id);
			}
		}
		return dialog;
	}

}
