/*
 * Lets the user view and change the location mode. createUI loads the mode names and starts a
 * background query for the current mode. That result arrives in updateFields, which stores the
 * mode and builds the spinner, the business hours toggle and the cancel and save footer. Save
 * sends a set-mode query, and its result, also routed through updateFields, closes the screen.
 */
package com.ralmeto.devices.android.ui.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TimePicker;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLocationMode;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

/**
 * The location mode settings activity
 */
public class LocationSettingsActivity extends BaseActivity {

	ParcelableLocationMode locationMode;

	Spinner locationModeTypeSpinner;

    TableLayout businessHoursLayout;
    TimePicker weekdayStartTime;
    TimePicker weekdayEndTime;
    TimePicker weekendStartTime;
    TimePicker weekendEndTime;

    String[] locationModeList;

	@Override
	public void createUI() {
		title = getResources().getString(R.string.settings_title);
		layoutId = R.layout.location_settings;
		setContentView(layoutId);

		// The order of this string array defines the mode ids: entry i gets id i + 1.
		locationModeList = getResources().getStringArray(R.array.location_modes);

		// Start async task to get the location mode
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_LOCATION_MODE);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(queryRequest);   
	}
  
	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		if(queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_LOCATION_MODE) {
			// When the result carries no mode, updateFields() leaves the spinner without an
			// adapter.
			this.queryResult = queryResult;
			//update fields with the location mode from queryResults
			locationMode = (ParcelableLocationMode) ((ObjectQueryResultsDTO)queryResult).getObj();
			updateFields();
		} else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_SET_LOCATION_MODE) {
			// Reaching this branch means the save query has returned, so the screen closes.
			finish(); // return to previous screen after saving settings
		}
	}

    /**
     * Must run after the layout has been set, since it looks the views up by id. Each call
     * rebuilds the adapter and the footer.
     */
    public void updateFields() {
        locationModeTypeSpinner = (Spinner) findViewById(R.id.location_settings_mode_spinner);
        weekdayStartTime = (TimePicker) findViewById(R.id.location_settings_wd_start);
        weekdayEndTime = (TimePicker) findViewById(R.id.location_settings_wd_end);
        weekendStartTime = (TimePicker) findViewById(R.id.location_settings_we_start);
        weekendEndTime = (TimePicker) findViewById(R.id.location_settings_we_end);
        businessHoursLayout = (TableLayout) findViewById(R.id.location_settings_bh);

        final ArrayAdapter<AdapterItem> locationModeTypeAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
        locationModeTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        for (int i = 0; i < this.locationModeList.length; i++)
        {
            // Ids are one-based, so the second array entry gets id 2.
            locationModeTypeAdapter.add(new AdapterItem(i + 1, this.locationModeList[i]));
        }

        if(locationMode != null) {
            locationModeTypeSpinner.setAdapter(locationModeTypeAdapter);
            // Converts the one-based mode type id to a spinner position; for example, type id 2
            // selects position 1.
            locationModeTypeSpinner.setSelection(locationMode.getLocationModeTypeId() - 1);
            // The business hours table starts hidden, and the listener below shows it when
            // position 1 is selected.
            businessHoursLayout.setVisibility(View.GONE);
        }

		locationModeTypeSpinner.setOnItemSelectedListener(
                //If the location mode is set to "Business Hours", the location mode settings table is displayed to the screen
				new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        // Position 1 holds the second mode in the array, id 2, and it is the only
                        // position that shows the business hours table.
                        if (position == 1) {
                            businessHoursLayout.setVisibility(View.VISIBLE);
                        } else {
                            businessHoursLayout.setVisibility(View.GONE);
                        }
                    }
					public void onNothingSelected(AdapterView<?> arg0) {}
				}
		);				

        footerItems = new FooterItem[2];
           
        // Cancel Button
        footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector),
            R.string.icon_text_cancel,  
            new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    finish();
                }
            }
        );
           
        // Save Button
        footerItems[1] = new FooterItem(getDrawableId("save_selector", R.drawable.save_selector),
            R.string.icon_text_save,
            new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // Only the mode type id is copied into the new object. If the spinner has no
                    // selected item, the object is sent without a type id.
                    ParcelableLocationMode settings = new ParcelableLocationMode();
                    AdapterItem adapterItem = (AdapterItem) locationModeTypeSpinner.getSelectedItem();
                    if (adapterItem != null) settings.setLocationModeTypeId((int) adapterItem.getId());

                    // The result comes back through updateFields as QUERY_SET_LOCATION_MODE and
                    // closes the screen.
                    saveLocationSettings(settings);
                }
            }
        );
        createFooter();
    }

    /**
     * Save location settings
     * 
     * @param locationMode
     */
    private void saveLocationSettings(final ParcelableLocationMode locationMode) {
	   //save settings
	   BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SET_LOCATION_MODE);
	   // The mode is passed under the key locationMode for the background task to read.
	   queryRequest.addAttribute("locationMode", locationMode);

	   //background task to save the location mode
	   BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
	   baseAsyncTask.execute(queryRequest);   
    }
}
