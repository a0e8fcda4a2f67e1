/*
 * Shows the sync items of one sync type that failed, and lets the user open a failed filled form
 * or customer for editing, or resend any other item. createUI reads the "syncType" extra, loads
 * the error-title array, sets the layout and starts the list query through BaseAsyncTask. The
 * public updateFields(BaseQueryResultsDTO) branches on the result's query type. A list result is
 * stored and bound to the ListView, while a send result shows its outcome and queries the list
 * again. Returning from either editor reloads the list. The list's scroll state is kept across
 * recreation and applied once, at the next bind.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSyncItem;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.util.List;

/**
 * Activity that shows the items that are in error, and allows the user to 
 * review/fix them and correct it. 
 * 
 * Allows the user to resend the sync item that was in error.
 *
 */
public class SyncErrorsActivity extends BaseActivity
{
	/**
	 * Bundle key under which the ListView's own saved state is stored.
	 */
	private static final String LIST_STATE = "listState";
	private ListView listView = null;
	List<ParcelableSyncItem> syncItemList = null;
	/**
	 * Held from onRestoreInstanceState or onSaveInstanceState until updateFields applies it, then
	 * cleared so later rebinds keep the current position.
	 */
	private Parcelable listState = null;

	private ParcelableSyncItem currentSyncItem;
	
	/**
	 * Stays 0 when the extra is absent, and is reused for every reload of the list.
	 */
	private int syncType;
	/**
	 * Request code for both editor activities; onActivityResult refreshes on it whatever the
	 * resultCode.
	 */
	private static final int BACKTO_REQUEST_CODE = 1313;

	/**
	 * Titles indexed by numeric error code; used to label the outcome of a resend.
	 */
	private String[] errorCodesArray = null;
	
	public void createUI()
	{
		layoutId = R.layout.sync_errors;
		title = getResources().getString(R.string.sync_error_title);

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			if (extras.containsKey("syncType"))
			{
				syncType = extras.getInt("syncType");
			}
		}
		
		setTitle(title);
		errorCodesArray = getResources().getStringArray(R.array.error_title_list);

		setContentView(layoutId);
		
		getSyncList(syncType);
		updateFields(queryResult);
	}

	private void getSyncList(int syncType)
	{
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SYNC_ERROR_LIST);
		queryRequest.addAttribute("syncType", syncType);
		asyncTask.execute(queryRequest);
	}

	private void resendSyncItem(ParcelableSyncItem item)
	{
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEND_SYNC_ITEM);
		queryRequest.addAttribute("syncItem", item);
		asyncTask.execute(queryRequest);
	}

	public void updateFields(BaseQueryResultsDTO returnedQueryResult)
	{
		if (returnedQueryResult.getQueryType() == QueryTypeEnum.QUERY_GET_SYNC_ERROR_LIST)
		{
			this.queryResult = returnedQueryResult;
			// List queries are expected to return a ListQueryResultsDTO; other result types here
			// would fail the cast.
			this.syncItemList = ((ListQueryResultsDTO) returnedQueryResult).getList();
			updateFields();
		}
		else
		{
			// A result of any other query type only rebinds the existing list.
			if (returnedQueryResult.getQueryType() == QueryTypeEnum.QUERY_SEND_SYNC_ITEM)
			{
				this.queryResult = returnedQueryResult;
				ParcelableSyncItem item = (ParcelableSyncItem) ((ObjectQueryResultsDTO) returnedQueryResult).getObj();
				// A send result without an item is reported with a toast, and no reload follows.
				if (item != null)
				{
					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{}
					};
					String text;
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					if (item.isFailedToSync())
					{
						String errorInfo = item.getErrorCode() + "";
						// Error code 2 with a five-entry array gives "title (2)"; a code of 7 or
						// -1 falls outside the array and stays as the bare number "7" or "-1".
						if (errorCodesArray != null && item.getErrorCode() >= 0 && item.getErrorCode() < errorCodesArray.length)
							errorInfo = errorCodesArray[item.getErrorCode()] + " (" + item.getErrorCode() + ")";
						text = getResources().getString(R.string.failed_to_sync) + " " + errorInfo + " : " + item.getErrorMessage();
						
					}
					else
						text = getResources().getString(R.string.send_sync_success);
					
					builder.setMessage(text).setPositiveButton(getResources().getString(R.string.close), dialogClickListener).show();
					// Queries the list again so it reflects the resend outcome.
					getSyncList(syncType);
				}
				else
					Toast.makeText(this, getResources().getString(R.string.send_sync_failed), Toast.LENGTH_LONG).show();
			}
			else
				updateFields();			
		}

		RalmeToAndroidApplication myApp = (RalmeToAndroidApplication) getApplication();

		// Only the first of the five slots is filled here, with a refresh action that queries the
		// list again.
		this.actionMenuItems = new ActionMenuItem[5];
		this.actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), 	R.string.icon_text_refresh, 		new View.OnClickListener()
																{
																	public void onClick(View v)
																	{
																		refresh();
																	}
																});

		createActionMenu();
	}

	public void updateFields()
	{
		// Initialize variables
		listView = (ListView) findViewById(R.id.filled_form_list);

		// syncItemList is null until a list result has arrived, and listView is null if the layout
		// lacks that id; in either case nothing is bound.
		if (syncItemList != null && listView != null)
		{
			final ListAdapter adapter = new SyncErrorListAdapter(syncItemList, this);
			listView.setAdapter(adapter);
			listView.setTextFilterEnabled(true);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> a, View v, int index, long id)
				{
					// Sync type 1 opens the form editor and type 3 opens the customer screen.
					// Every other type asks for confirmation before resending.
					final ParcelableSyncItem item = (ParcelableSyncItem) adapter.getItem(index);
					// sync type 1: filled form
					if (item.getSyncType() == 1)
					{
						// A type 1 item without a filled form ignores the tap.
						if (item.getFilledForm() == null)
							return;
						Intent i = new Intent(SyncErrorsActivity.this, FormEditActivity.class);
						// Tags the form with its sync item id before handing it to
						// FormEditActivity.
						item.getFilledForm().setSyncableItemId(item.getSyncItemId());
						i.putExtra("filledForm", item.getFilledForm());
						i.putExtra("formId", item.getFilledForm().getFormId());

						startActivityForResult(i, BACKTO_REQUEST_CODE);
					}
					else
					// sync type 3: customer
					if (item.getSyncType() == 3)
					{
						if (item.getCustomer() != null)
						{
							Intent i = new Intent(SyncErrorsActivity.this, CustomerActivity.class);
							i.putExtra("customer", item.getCustomer());

							startActivityForResult(i, BACKTO_REQUEST_CODE);
						}
					}
					else
					{
						DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								// Only the positive button resends; the negative button just
								// closes the dialog.
								switch (which)
								{
									case DialogInterface.BUTTON_POSITIVE:
										resendSyncItem(item);
										break;

									case DialogInterface.BUTTON_NEGATIVE:
										// No button clicked
										break;
								}
							}
						};
						AlertDialog.Builder builder = new AlertDialog.Builder(SyncErrorsActivity.this);
						builder.setMessage(getResources().getString(R.string.sync_item_resend_confirmation)).setPositiveButton(getResources().getString(R.string.sync_item_resend), dialogClickListener).setNegativeButton(R.string.sync_item_cancel, dialogClickListener).show();
					}
				}
			});
			registerForContextMenu(listView);

			// Saved state is applied once, after the adapter is set, so the restored position
			// refers to the new rows.
			if (listState != null)
			{
				listView.onRestoreInstanceState(listState);
				listState = null;
			}
		}
	}

	private void refresh()
	{
		getSyncList(syncType);
	}

	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (listView != null)
		{
			// Also kept in the field, so a rebind in the same instance can reapply it.
			listState = listView.onSaveInstanceState();
			outState.putParcelable(LIST_STATE, listState);
		}
	}

	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// getParcelable yields null when the key is absent, and then the next bind restores
		// nothing.
		listState = savedInstanceState.getParcelable(LIST_STATE);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			// Any return from an editor reloads the list, including a cancelled edit, so fixed
			// items drop out of view.
			case BACKTO_REQUEST_CODE:
				refresh();
				break;
		}
	}
}
