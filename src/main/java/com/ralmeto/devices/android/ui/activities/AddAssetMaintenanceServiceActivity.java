/*
 * Collects a maintenance schedule for one asset and submits it as an add-asset-maintenance query.
 * createUI reads the asset and an optional existing maintenance record from the intent extras and
 * sets the layout. It then calls updateFields(), which binds the views, fills the service spinner,
 * prefills the day counts and the last maintenance date, and builds the footer buttons. dYear,
 * dMonth and dDay are shared by updateFields, the date picker listener and the save handler, and
 * the saved date is rebuilt from them. When a query result is passed to
 * updateFields(BaseQueryResultsDTO), an add result shows a toast and closes the screen, and any
 * other result reruns updateFields().
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.ralmeto.device.common.dto.MaintenanceServiceDTO;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAssetMaintenance;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;
import com.ralmeto.devices.android.ui.listeners.OnClickListenerUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * Add maintenance service for given asset.
 * 
 */
public class AddAssetMaintenanceServiceActivity  extends BaseActivity {

	private LinearLayout listView = null;

	/**
	 * Set from the "asset" extra; the save handler reads its installed product id without a null
	 * check, so saving requires this extra.
	 */
	private ParcelableInstalledProduct asset;
	/**
	 * Optional existing record from the "assetMaintenance" extra; when present it prefills the
	 * form and its id is copied into the saved object.
	 */
	private ParcelableAssetMaintenance assetMaitenance;

	private Spinner maintenanceSpinner;
    private Spinner frequencySpinner;

    private EditText intervalDays;
    private EditText warningDays;
    private EditText tardyDays;
    
    /**
     * Only shows the formatted date; the saved value comes from dYear/dMonth/dDay, not from
     * parsing this text.
     */
    private EditText lastMaintenanceDate;
    
	/**
	 * Id passed to showDialog by the date field's click listener and matched in onCreateDialog.
	 */
	static final int STARTDATE_DIALOG_ID = 15;
	/**
	 * dMonth is zero-based like Calendar.MONTH, so March is 2.
	 */
	int dYear, dMonth, dDay;
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	

	@Override
	public void createUI() {
		layoutId = R.layout.add_asset_maintenance;
		title =  getResources().getString(R.string.add_asset_maintenance_title);
		
		// Extras may be absent, and each key is optional, so both fields can stay null.
		final Bundle extras = getIntent().getExtras();

        if(extras != null) {
	        if(extras.containsKey("asset")) {
	        	asset = (ParcelableInstalledProduct) extras.getParcelable("asset");
	    	}
	        
	        if(extras.containsKey("assetMaintenance")) {
	        	assetMaitenance = (ParcelableAssetMaintenance) extras.getParcelable("assetMaintenance");
	        }
        }


		// Must come before updateFields(), whose findViewById calls need the inflated layout.
		setContentView(layoutId);

		updateFields();
		
		useNaturalOrientation = true;
	}

    @Override
    protected Dialog onCreateDialog(int id) {
       // Android creates a managed dialog once per id, so the picker starts at the
       // dYear/dMonth/dDay values from its first showDialog call.
       switch (id) {
       
       case STARTDATE_DIALOG_ID:
            return new DatePickerDialog(this,
            		startDateSetListener,
                        dYear, dMonth, dDay);
       }
       return super.onCreateDialog(id);
    }
    
    private DatePickerDialog.OnDateSetListener startDateSetListener =
        new DatePickerDialog.OnDateSetListener() {

            // monthOfYear is zero-based, which matches what Calendar.set expects below.
            public void onDateSet(DatePicker view, int year,
                    int monthOfYear, int dayOfMonth) {
                dYear = year;
                dMonth = monthOfYear;
                dDay = dayOfMonth;
                
                // getInstance starts at the current time, and set replaces only year, month and
                // day, so the time of day stays current.
                Calendar calendar = Calendar.getInstance();
                calendar.set(dYear, dMonth, dDay);
                
                String theDate = SimpleDateUtil.formatShortDate(AddAssetMaintenanceServiceActivity.this, calendar.getTimeInMillis());
                
                AddAssetMaintenanceServiceActivity.this.lastMaintenanceDate.setText(theDate);
            }
        };
        

	/**
	 * Update the screen items based on the query result.
	 */
	public void updateFields(BaseQueryResultsDTO queryResult) {

		final QueryTypeEnum type = queryResult.getQueryType();
		
		if(type == QueryTypeEnum.QUERY_ADD_ASSET_MAINTENANCE) {
			if(queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				Toast.makeText(this, getResources().getString(R.string.successful_added_maintenance), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, getResources().getString(R.string.maintenance_service_failed), Toast.LENGTH_SHORT).show();
			}
			
			// Closes the screen after both success and failure.
			finish();
		} else {
			// Any other query type rebinds the views and rebuilds the footer from the current
			// fields.
			updateFields();
		}
	}
	

    /**
     * Update the screen from the query. Refreshes the data.
     */
    private void refresh() {
    	final ParcelableProductSearch searchCriteria = new ParcelableProductSearch();
    	searchCriteria.setFromCache(false);
    }
    
    
	/**
	 * Update the screen items.
	 */
	public void updateFields() {
		
        // Views are looked up again on every call, so repeated calls rebind the same widgets.
        maintenanceSpinner = (Spinner) findViewById(R.id.add_ip_maintenance_spinner);
        frequencySpinner = (Spinner) findViewById(R.id.add_ip_frequency_spinner);
        
        intervalDays = (EditText) findViewById(R.id.add_interval_days);
        warningDays = (EditText) findViewById(R.id.add_warning_days);
        tardyDays = (EditText) findViewById(R.id.add_tardy_days);
        
        lastMaintenanceDate = (EditText) findViewById(R.id.add_last_maintenance_date);
        
		final RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
		
		// Holds MaintenanceServiceDTO elements and is cast one by one in the loop.
		final Vector maintenanceServiceList = app.getMaintenanceServiceList();
		
        if(maintenanceSpinner != null) {
			
			 final ArrayAdapter<AdapterItem> adapter = new ArrayAdapter(
				this, android.R.layout.select_dialog_item);

			adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

			maintenanceSpinner.setAdapter(adapter);
			
			// Stays 0 when there is no existing record, and the selection then stays at index 0.
			long maintenanceServiceTypeId = 0;
			if(maintenanceServiceList != null && maintenanceServiceList.size() > 0) {
				if(assetMaitenance != null) {
					maintenanceServiceTypeId = assetMaitenance.getMaintenanceServiceTypeId();
				}
				
				int selectedIndex = 0;
				for (int i=0; i<maintenanceServiceList.size(); i++) {
					MaintenanceServiceDTO obj = (MaintenanceServiceDTO) maintenanceServiceList.get(i);
					adapter.add(new AdapterItem(obj.getMaintenanceServiceId(), obj.getMaintenanceName()));
					// The adapter starts empty, so getItem(i) is the item just added. If several
					// ids match, the last one wins.
					if(assetMaitenance != null && adapter.getItem(i).getId() == maintenanceServiceTypeId) {
						selectedIndex = i;
					}
				} // end for
				
				maintenanceSpinner.setSelection(selectedIndex);
			}
						
		}
        
		// Stays 0 unless the record has a positive date, in which case it holds that date; at 0
		// the form shows today.
		long lastDate = 0;
		if(assetMaitenance != null) {
			// Concatenating with "" turns each int into its text.
			intervalDays.setText("" + assetMaitenance.getIntervalDays());
			warningDays.setText("" + assetMaitenance.getWarningDayCount());
			tardyDays.setText("" + assetMaitenance.getTardyDayCount());
			
			if(assetMaitenance.getLastMaintenanceDate() > 0) {
				lastDate = assetMaitenance.getLastMaintenanceDate();
			}
		}

		
		Date startDate;
		if(lastDate > 0) {
			startDate = new Date(lastDate);
		} else {
			startDate = new Date();
		}
		
        // create cal
        Calendar calendar = Calendar.getInstance();
        
        // Set the calendar to start date
        calendar.setTime(startDate);
        
     // Convert date object to a date string.
        String startDateString = SimpleDateUtil.formatShortDate(this, calendar.getTimeInMillis());
              
        // Convert calendar to year, month, day
        // This is purely a convenience to shorten statements below.
        dYear = calendar.get(Calendar.YEAR);   // get the year
        // Zero-based month, matching what the DatePickerDialog constructor takes.
        dMonth = calendar.get(Calendar.MONTH); // get the month
        dDay = calendar.get(Calendar.DAY_OF_MONTH);    // get the day
        
        lastMaintenanceDate.setText( "" + startDateString);
        
        // Tapping the date field opens the picker instead of relying on typed input.
        lastMaintenanceDate.setOnClickListener(new View.OnClickListener() {
 			public void onClick(View v) {
 				showDialog(STARTDATE_DIALOG_ID);
 			}
		});
		

		// Shows the save label when an asset extra was supplied and the add label otherwise.
		int optionalTextId = R.string.icon_text_add;
		if(asset != null) {
			optionalTextId = R.string.icon_text_save; // else null or new
		}
		
		footerItems = new FooterItem[3];
		
		footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), PrivateLabelConstantsBO.CANCEL.getName(), R.string.icon_text_cancel, 
				OnClickListenerUtil.createBackViewOnClickListener(this));
		
		footerItems[1] = new FooterItem(getDrawableId("add_selector", R.drawable.add_selector), PrivateLabelConstantsBO.ADD.getName(), optionalTextId, 
				new View.OnClickListener() {
			
				public void onClick(View view) {
					
					final ParcelableAssetMaintenance am = new ParcelableAssetMaintenance();
					// A fresh object is built on each click, so nothing is carried over from an
					// earlier click.
					final long assetId = asset.getInstalledProductId();
					am.setAssetId(assetId);
					
					final String intervalDaysString = intervalDays.getText().toString();
					final String warningDaysString = warningDays.getText().toString();
					final String tardyDaysString = tardyDays.getText().toString();
					
					// Each text is parsed with 0 as the fallback argument to getIntValue.
					final int intervalDays = StringUtil.getIntValue(intervalDaysString, 0);
					final int warningDays = StringUtil.getIntValue(warningDaysString, 0);
					final int tardyDays = StringUtil.getIntValue(tardyDaysString, 0);
					
					// The spinner returns null when the service list was empty; the type id is
					// then left unset.
					final AdapterItem itemType = (AdapterItem) maintenanceSpinner.getSelectedItem();

					if(itemType != null) {
						final long maintenanceServiceTypeId = itemType.getId();
						am.setMaintenanceServiceTypeId(maintenanceServiceTypeId);
					}
					
					
					am.setIntervalDays(intervalDays);
					am.setWarningDayCount(warningDays);
					am.setTardyDayCount(tardyDays);
					
					// Copying the existing id makes the request refer to that record rather than
					// only to the asset.
					if(assetMaitenance != null) {
						am.setAssetMaintenanceServiceId(assetMaitenance.getAssetMaintenanceServiceId());
					}
					
				       String lastMaintenanceString = lastMaintenanceDate.getText().toString();
					
				        // Put the start date into a calendar.
				        Calendar calendar = Calendar.getInstance();
				        
				        // A non-empty field stores the picked year, month and day with the current
				        // time of day. An empty field leaves the date unset.
				        if(lastMaintenanceString != null && lastMaintenanceString.length() > 0) {
					        // Set the calendar to start date
				        	calendar.set(dYear, dMonth, dDay);
					        am.setLastMaintenanceDate(calendar.getTime().getTime());
				        }
				        
				        // The frequency is fixed at 1, and frequencySpinner is never read.
				        am.setFrequencyTypeId(1);
					
					addAssetMaintenance(am);
				}
			});
		
		// Footer
		createFooter();
	}

	
	/**
	 * The parameter shadows the assetMaitenance field, so the request carries the object built by
	 * the save handler.
	 */
	public void addAssetMaintenance(ParcelableAssetMaintenance assetMaitenance) {
		
		final BaseQueryRequestDTO taskRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_ASSET_MAINTENANCE);
		
        taskRequest.addAttribute("assetMaintenance", assetMaitenance);


		final BaseAsyncTask task = new BaseAsyncTask(this);
		
		task.setProcessError(false);
		// The query runs in the background through BaseAsyncTask, with its progress dialog turned
		// off.
		task.setShowProgressDialog(false);
		
		task.execute(taskRequest);

	}
	
	// For key back button
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {

		// On a back-key press the screen returns RESULT_OK with BACKTO_RESULT set to true and
		// closes. The event is still passed to the superclass afterwards.
		if(event.getAction() == KeyEvent.ACTION_DOWN) {
			if(keyCode == KeyEvent.KEYCODE_BACK) {
				final Intent returnIntent = new Intent();
				returnIntent.putExtra("BACKTO_RESULT",true);
				  setResult(RESULT_OK, returnIntent);     
				  finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
