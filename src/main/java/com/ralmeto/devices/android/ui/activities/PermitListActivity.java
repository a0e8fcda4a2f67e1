/*
 * Shows a list of permits, optionally limited to a work order passed in the launching intent, and
 * lets the user search again by time range, scanned id or typed id. createUI builds the screen,
 * creates the `search` form and calls searchPermitList, which sends that form in a
 * QUERY_SEARCH_PERMIT request through BaseAsyncTask. updateFields(BaseQueryResultsDTO) takes
 * permit results, binds them to the ListView through PermitListAdapter and rebuilds the action
 * menu. Every query path sends the shared `search` field, either replacing it first or sending it
 * again as it is. updateSearchLayout swaps the list for a search panel whose date pickers fill the
 * fYear…tDay fields that the search button reads.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePermit;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePermitSearchForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.Calendar;
import java.util.List;

public class PermitListActivity extends BaseListActivity {

	/**
	 * Permits from the last QUERY_SEARCH_PERMIT result; updateFields() binds it to the list and it
	 * stays as it is when the search panel is cancelled.
	 */
	private List<ParcelablePermit> permitList;
    /**
     * Form sent with every permit query; the refresh entry, the search dialog, the search button
     * and id or scan searches replace it, while searchPermitList and a successful add send it
     * again.
     */
    protected ParcelablePermitSearchForm search = null;
    
    private LinearLayout searchLayout = null;
    private LinearLayout listLayout = null;
    private EditText fromDateText;
	private EditText toDateText;
	private ListView listView;
	private String singularName;
	private String pluralName;
	private TextView totalView;
	private TextView totalDateView;
	/**
	 * Read from the launching extras; when set, the first form filters by this work order and add
	 * intents carry it.
	 */
	private ParcelableWorkOrder workOrder;
	
	/**
	 * Request code that lets onActivityResult recognise a finished AddPermitActivity.
	 */
	static final int ADD_PERMIT_REQUEST = 56;
	/**
	 * Dialog ids that onCreateDialog maps to the 'from' and 'to' date pickers.
	 */
	static final int DATE_DIALOG_ID = 13;
	static final int TODATE_DIALOG_ID = 14;
	/**
	 * 'From' date parts, with the month 0-based as in Calendar; reset to today when the search
	 * panel opens and set by the picker.
	 */
	int fYear;
	int fMonth;
	int fDay;
	/**
	 * 'To' date parts, kept the same way as the 'from' fields.
	 */
	int tYear;
	int tMonth;
	int tDay;
	private List<ParcelableRecipient> recipientList;
	
	@Override
	public void createUI() {

		// Default title; a non-empty configured plural name for permits replaces it below.
		title = getResources().getString(R.string.permit_list_title);
	    layoutId = R.layout.permit_list;
 		setContentView(layoutId);
		Bundle b = getIntent().getExtras();
        if (b != null) {
            workOrder = getWorkOrderFromExtras(b);
        }
        
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication)getApplication();

		singularName = mApp.getEntitySingular(RalmeToEntityType.PERMIT.getId());
		pluralName = mApp.getEntityPlural(RalmeToEntityType.PERMIT.getId());
		if (pluralName != null && !pluralName.isEmpty()) {
			title = pluralName;
		}
		searchLayout = (LinearLayout)findViewById(R.id.permit_search_layout);
		listLayout = (LinearLayout)findViewById(R.id.permit_list_layout);
		totalDateView = (TextView)findViewById(R.id.permit_list_total_date);
 		
		// With a work order, the form filters by the WORKORDER entity type and that order's id;
		// without one, no filter is set here.
		search = new ParcelablePermitSearchForm();
		if (workOrder != null) {
			search.setEntityTypeId(RalmeToEntityType.WORKORDER.getId());
			search.setEntityId(workOrder.getWorkOrderId());
		}
		createListUI();
		searchPermitList();

		// Called with the inherited queryResult, which must be non-null because updateFields reads
		// its query type.
		updateFields(queryResult);
		useNaturalOrientation = true;
	}
	
	/**Retrieves the set of permits associated with the given search terms*/
	private void searchPermitList() {
		BaseAsyncTask task = new BaseAsyncTask(this);
		final BaseQueryRequestDTO queryParms = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PERMIT);
		
		// A missing form is replaced by one with time type 1, which setDateText labels as today.
		if (search == null) {
			RalmeToAndroidApplication mApp = (RalmeToAndroidApplication)getApplication();
			search = new ParcelablePermitSearchForm();
			search.setTimeType(1);
		}
		
		queryParms.addAttribute("permitSearchForm", search);
		task.execute(queryParms);
		
		// The label is set from the form straight away, while the query is still running, not from
		// its results.
		setDateText();
	}

	/**
	 * Labels totalDateView from the form's time type. Type 0 joins the custom range as day, month
	 * text, "-", day, month text; for example fDay 3, fMonth 0, tDay 9, tMonth 1 gives "3" +
	 * getMonthString(0) + "-9" + getMonthString(1). Types 2 to 6 use fixed strings. Any other
	 * value returns early and leaves the previous label.
	 */
	private void setDateText() {
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication)getApplication();
		if (search != null) {
			long timeType = search.getTimeType();
			String text = "";
			switch ((int) timeType) {
			case 0: 
				text = fDay + getMonthString(fMonth) + "-" + tDay + getMonthString(tMonth);
				break;
			case 1: 
				text = getResources().getString(R.string.today);
				// Type 1 puts the configured singular name into a pattern when one exists, and
				// otherwise falls back to the plain today text.
				String name = mApp.getEntitySingular(RalmeToEntityType.PERMIT.getId());
				if (name != null && !name.isEmpty()) {
					String pattern = getResources().getString(R.string.expenses_today_plural);
					text = String.format(pattern, name);
				}
				break;
			case 2: 
				text = getResources().getString(R.string.sales_list_2); 
				break;
			case 3: 
				text = getResources().getString(R.string.sales_list_3); 
				break;
			case 4: 
				text = getResources().getString(R.string.sales_list_4); 
				break;
			case 5: 
				text = getResources().getString(R.string.sales_list_5); 
				break;
			case 6: 
				text = getResources().getString(R.string.sales_list_6); 
				break;
			default: return;
			}
			totalDateView.setText(text);
		}
	}
	
	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		listView = (ListView) findViewById(R.id.permit_list);
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication)getApplication();
		
		// Results of other query types skip the list refresh, but they still reach the base call
		// and rebuild the menu below.
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PERMIT) {
			this.queryResult = queryResult;
			// Assumes permit searches always return a ListQueryResultsDTO.
			permitList = (List<ParcelablePermit>) ((ListQueryResultsDTO)queryResult).getList();
			updateFields();
		}

		super.updateFields(queryResult);
		
		// Seven slots, but only slots 0 and 1 are always filled; slot 2 is filled only with
		// ADD_PERMIT access, and slots 3 to 6 stay null.
		actionMenuItems = new ActionMenuItem[7];
	    actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh_tbg), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, "", new View.OnClickListener(){
           @Override
            public void onClick(View v) {
        	   // A new form replaces the current one and the list is searched with it.
        	   search = new ParcelablePermitSearchForm();
       		   search.setTimeType(1); // reset to 'Today'
       		   searchPermitList();
            }
        });
	    
	    actionMenuItems[1] = new ActionMenuItem(getDrawableId("search", R.drawable.search_tbg), PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_search, new View.OnClickListener(){
            @Override
             public void onClick(View v) {
            	 updateSearchLayout();
             }
         });

	    // The add entry exists only with ADD_PERMIT access; when a plural name is configured, its
	    // label is formatted with that name.
	    if (mApp.hasAccessTo(ActionTypeBO.ADD_PERMIT)) {
	    	
	    	String text = getResources().getString(R.string.icon_text_add_job_costing);
			if (pluralName != null && pluralName.length() > 0) {
				String pattern = getResources().getString(R.string.icon_text_add_job_costing_plural);
				text = String.format(pattern, pluralName);
			}
		    actionMenuItems[2] = new ActionMenuItem(getDrawableId("add", R.drawable.add_tbg), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_permit, text, new View.OnClickListener(){
	            @Override
	             public void onClick(View v) {
	            	 Intent myIntent = new Intent(PermitListActivity.this, AddPermitActivity.class);
	            	 // The work order and the logged-in user id go into the intent only when this
	            	 // list is limited to a work order.
	            	 if (workOrder != null) {
	            		 setWorkOrderIntent(myIntent, workOrder);
		     			 myIntent.putExtra("userId", mApp.getLoggedInUserId());
	            	 }
	            	 // Started for a result so that a successful add runs the search again in
	            	 // onActivityResult.
	            	 startActivityForResult(myIntent, ADD_PERMIT_REQUEST);
	             }
	         });
	    }
	    
		createActionMenu();
		
		// The inline add button repeats the menu's add action and is shown or hidden by the same
		// permission check.
		LinearLayout lLayout = (LinearLayout)this.findViewById(R.id.add_button_layout);
		Button addButton = (Button)this.findViewById(R.id.add_new_button);
		if (mApp.hasAccessTo(ActionTypeBO.ADD_PERMIT)) {
			lLayout.setVisibility(View.VISIBLE);
			addButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				  {
					Intent myIntent = new Intent(PermitListActivity.this, AddPermitActivity.class);
	            	 if (workOrder != null) {
	            		 setWorkOrderIntent(myIntent, workOrder);
		     			 myIntent.putExtra("userId", mApp.getLoggedInUserId());
	            	 }
	            	 startActivityForResult(myIntent, ADD_PERMIT_REQUEST);
				  }
				});
		} else {
			lLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Switches back to the list view and binds permitList with a new adapter on each call, using
	 * the application's currency symbol and precision.
	 */
	private void updateFields() {
		listLayout.setVisibility(View.VISIBLE);
   		searchLayout.setVisibility(View.GONE);
   		
   		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication)getApplication();
   		String currencySymbol = mApp.getCurrencySymbol();
		int currencyFraction = mApp.getCurrencyDecimalPrecision();
		
   		// listView is assigned only in updateFields(BaseQueryResultsDTO), so before that call this
   		// step binds nothing.
   		if (permitList != null && listView != null) {
			
			final PermitListAdapter adapter = new PermitListAdapter(permitList, this, currencySymbol, currencyFraction);
			listView.setAdapter(adapter);
			listView.setTextFilterEnabled(true);
		    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
	      		 	// A tap opens PermitActivity with the chosen permit as the "permit" extra.
	      		 	ParcelablePermit permit = (ParcelablePermit) adapter.getItem(position);
	      			Intent appInfo = new Intent(PermitListActivity.this, PermitActivity.class);
	      			appInfo.putExtra("permit", permit);
	      			startActivity(appInfo);		   
	            }
	        });
			
		    registerForContextMenu(this.listView);
		}
   		
	}
	
	/**
	 * Sends a recipients query with no attributes.
	 */
	private void getUserList() {
		BaseAsyncTask task = new BaseAsyncTask(this);
		final BaseQueryRequestDTO queryParms = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
		
		task.execute(queryParms);
	}

	/**
	 * Shows the search panel and rebuilds its spinners, date fields and button listeners on each
	 * opening.
	 */
	protected void updateSearchLayout() {
		listLayout.setVisibility(View.GONE);
   		searchLayout.setVisibility(View.VISIBLE);
   		
   		final Spinner timeTypeSpinner = (Spinner)this.findViewById(R.id.so_search_timeType);
   		Spinner searchRowCountSpinner = (Spinner)this.findViewById(R.id.search_row_count);
		final TableRow fromDateR = (TableRow)this.findViewById(R.id.so_search_fromDateRow);
		final TableRow toDateR = (TableRow)this.findViewById(R.id.so_search_toDateRow);
   		View view = findViewById(R.id.so_search_fromDateTextView);
		fromDateText = (EditText)view;
		view = findViewById(R.id.so_search_toDateTextView);
		toDateText = (EditText)view;
   		
		// Entries are added in id order 0 to 6, so a spinner position equals its time type and
		// position 0 is the custom range.
		ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.add(new AdapterItem(0, this.getResources().getString(R.string.timeType_custom)));
        adapter.add(new AdapterItem(1, this.getResources().getString(R.string.timeType_1)));
        adapter.add(new AdapterItem(2, this.getResources().getString(R.string.timeType_2)));
        adapter.add(new AdapterItem(3, this.getResources().getString(R.string.timeType_3)));
        adapter.add(new AdapterItem(4, this.getResources().getString(R.string.timeType_4)));
        adapter.add(new AdapterItem(5, this.getResources().getString(R.string.timeType_5)));
        adapter.add(new AdapterItem(6, this.getResources().getString(R.string.timeType_6)));
        
        timeTypeSpinner.setAdapter(adapter);
		timeTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the custom range shows the from and to date rows.
				if (position == 0) {
					fromDateR.setVisibility(View.VISIBLE);
					toDateR.setVisibility(View.VISIBLE);
				} else {
					fromDateR.setVisibility(View.GONE);
					toDateR.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}});

		
		// Each opening resets both dates to today, so dates picked earlier are dropped.
		Calendar c = Calendar.getInstance();
		String date = SimpleDateUtil.formatShortDate(this, c.getTimeInMillis());
		fYear = c.get(Calendar.YEAR);
        fMonth = c.get(Calendar.MONTH);
        fDay = c.get(Calendar.DATE);
		
		fromDateText.setText(""+date);
		fromDateText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v){
					// The field is cleared before the picker opens; if the picker is dismissed
					// without a date, it stays empty and the search button leaves out that bound.
					fromDateText.setText("");
					showDialog(DATE_DIALOG_ID);
				}
		});

		date = SimpleDateUtil.formatShortDate(this, c.getTimeInMillis());
		tYear = c.get(Calendar.YEAR);
        tMonth = c.get(Calendar.MONTH);
        tDay = c.get(Calendar.DATE);
        
		toDateText.setText(""+date);
		toDateText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v){
					toDateText.setText("");
					showDialog(TODATE_DIALOG_ID);
				}
		});
		
		// Row-count choices are 50 and -1, the second labelled as all.
		ArrayAdapter<AdapterItem> rowCountAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
		rowCountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		rowCountAdapter.add(new AdapterItem(50, this.getResources().getString(R.string.fifty)));
		rowCountAdapter.add(new AdapterItem(-1, this.getResources().getString(R.string.all)));
        
        searchRowCountSpinner.setAdapter(rowCountAdapter);
		
		Button cancelSearchButton = (Button)this.findViewById(R.id.search_cancel);
		Button searchButton = (Button)this.findViewById(R.id.search_search);
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			  	// Each search starts a new form, so the work-order filter set in createUI does not
			  	// carry over.
			  	search = new ParcelablePermitSearchForm();
			    AdapterItem adapterItem = (AdapterItem)timeTypeSpinner.getSelectedItem();
			    int timeType = 0;
			    // With nothing selected, the new form gets no time type from this step.
			    if (adapterItem != null) {
				    timeType = (int) adapterItem.getId();
				  	search.setTimeType(timeType);
				    
				    // a custom time range needs the 'from' and 'to' dates
				    if (timeType == 0) {
				    	StringBuilder builder = new StringBuilder();
				    	String dateStr = fromDateText.getText().toString();
				    	if (dateStr != null && dateStr.length() > 0) {
						    // Calendar months are 0-based, so one is added; for example, fMonth 11
						    // and fDay 5 build "12/5/" followed by the year.
						    builder.append(fMonth+1).append("/").append(fDay).append("/").append(fYear);
						    search.setFromDateStr(builder.toString());
				    	}
				   		builder = new StringBuilder();
				    	dateStr = toDateText.getText().toString();
				    	if (dateStr != null && dateStr.length() > 0) {
						    builder.append(tMonth+1).append("/").append(tDay).append("/").append(tYear);
						    search.setToDateStr(builder.toString());
				    	}
				    }

			    }
			    
				searchPermitList();
			}
		});
       
		cancelSearchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancel goes back to the current list without sending a query.
				updateFields();
			}
		});
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		if(keyCode == KeyEvent.KEYCODE_BACK){//minimize the menu if it is being shown, otherwise let the regular onKeyUp method handle the keypress
        	if(slidemenu != null && slidemenu.isMenuIsShown()){
        		slidemenu.hide();
        	}
        	else
        		super.onKeyUp(keyCode, msg);
    	}
    	else{
    		super.onKeyUp(keyCode, msg);
    	}
		// Always reports the key as handled, whatever the base handler returns.
		return true;
	}
	
    /**
     * Pickers open at the stored date fields. Activity-managed dialogs call this only the first
     * time an id is shown, so later openings reuse the same picker instead of seeding it again.
     */
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DATE_DIALOG_ID:
            return new DatePickerDialog(this,
                        dateSetListener,
                        fYear, fMonth, fDay);
        case TODATE_DIALOG_ID:
            return new DatePickerDialog(this,
                        toDateSetListener,
                        tYear, tMonth, tDay);
        }
        return super.onCreateDialog(id);
    }
    
    /**
     * Stores the picked date, with its 0-based month, in the fields that the search button reads,
     * and shows it formatted in the 'from' field.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener =
        new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, 
                                  int monthOfYear, int dayOfMonth) {
                fYear = year;
                fMonth = monthOfYear;
                fDay = dayOfMonth;
                
                Calendar c = Calendar.getInstance();
                c.set(fYear, fMonth, fDay);
                String date = SimpleDateUtil.formatShortDate(PermitListActivity.this, c.getTimeInMillis());
				
                fromDateText.setText(date);
            }
    };
    
   /**
    * Same as dateSetListener, but for the 'to' date fields and text.
    */
   private DatePickerDialog.OnDateSetListener toDateSetListener =
        new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, 
                                  int monthOfYear, int dayOfMonth) {
                tYear = year;
                tMonth = monthOfYear;
                tDay = dayOfMonth;
                
                Calendar c = Calendar.getInstance();
                c.set(tYear, tMonth, tDay);
                String date = SimpleDateUtil.formatShortDate(PermitListActivity.this, c.getTimeInMillis());
				
                toDateText.setText(date);
            }
    };
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only LIST_SCAN_CODE is passed to the base class. Other results are ignored except a
    	// successful add.
    	if (requestCode == LIST_SCAN_CODE) {
    		super.onActivityResult(requestCode, resultCode, data);
    	} else if (requestCode == ADD_PERMIT_REQUEST && resultCode == Activity.RESULT_OK) {
			// Searches again with the current form, so the filters in use are kept after an add.
			searchPermitList();
        } 
	}

    /**
     * The search text replaces the form with a new one that holds only that text. Without a text,
     * as after a cancelled scan, the existing form is sent again unchanged.
     */
    public void listOpenSearch(String searchText) {
		// Unlike searchPermitList, this does not call setDateText, so the date label keeps its
		// previous text.
		BaseAsyncTask task = new BaseAsyncTask(this);
		final BaseQueryRequestDTO queryParms = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PERMIT);
		
		if (searchText != null) {
			RalmeToAndroidApplication mApp = (RalmeToAndroidApplication)getApplication();
			search = new ParcelablePermitSearchForm();
			search.setPermitId(searchText);
		}
		
		queryParms.addAttribute("permitSearchForm", search);
		task.execute(queryParms);
	}

    @Override
	public void processListScanResult(final String scannerResult){
    	BaseAsyncTask task = new BaseAsyncTask(this);
		final BaseQueryRequestDTO queryParms = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PERMIT);
		
		// As in listOpenSearch, the scanned id replaces the form.
		if (scannerResult != null) {
			RalmeToAndroidApplication mApp = (RalmeToAndroidApplication)getApplication();
			search = new ParcelablePermitSearchForm();
			search.setPermitId(scannerResult);
		}
		
		// With a null scan result, the current form is sent again unchanged.
		queryParms.addAttribute("permitSearchForm", search);
		task.execute(queryParms);
	}
	
	@Override
	public void showSearchDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(getResources().getString(R.string.select_search_method));
	    final ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
	    adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
	    RalmeToAndroidApplication mApp = (RalmeToAndroidApplication)getApplication();
        
	    adapter.add(new AdapterItem(0, this.getResources().getString(R.string.icon_text_today)));
		adapter.add(new AdapterItem(1, this.getResources().getString(R.string.timeType_3)));
		adapter.add(new AdapterItem(3, this.getResources().getString(R.string.icon_text_adv_search)));
		
		// The cancel button uses the same handler; its negative click value is screened out by the
		// clicked >= 0 check.
		builder.setAdapter(adapter, new SearchDialogButtonClickHandler())
						.setPositiveButton(getResources().getString(R.string.general_cancel), new SearchDialogButtonClickHandler())
							.create();
		builder.show();
	}
	
	 /**
	  * Maps the search dialog's positions: 0 searches today with time type 1, 1 searches with time
	  * type 3, and 2 opens the search panel.
	  */
	 private class SearchDialogButtonClickHandler implements DialogInterface.OnClickListener {
	        public SearchDialogButtonClickHandler() {
	        }
	        public void onClick(DialogInterface dialog, int clicked){
	        	RalmeToAndroidApplication mApp = (RalmeToAndroidApplication)getApplication();
		    	if (clicked >= 0) {
			        if (clicked == 0){
			        	search = new ParcelablePermitSearchForm();
			       		search.setTimeType(1); // reset to 'Today'
			            searchPermitList();
			        }
			        else if (clicked == 1){
			        	search = new ParcelablePermitSearchForm();
			       		search.setTimeType(3);
			            searchPermitList();
			        }
			        else if (clicked == 2)
			        	updateSearchLayout();
				}
			}
	    }

}
