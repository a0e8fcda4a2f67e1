/*
 * Sets up the generic EntityListActivity to list prospects. It picks the prospect entity type, the
 * form holder type, the title, the add and view screens and the list adapter.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.widget.ListAdapter;

import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.devices.android.R;

/**
 * ProspectsListActivity displays List of Prospects 
 * 
 *
 */

public class ProspectsListActivity extends EntityListActivity {

	@Override
	public void createEntityUI() {
		// The base setup runs first so the values set below replace its defaults.
		super.createEntityUI();

		entityTypeId	 = EntityType.PROSPECT.getId();
		
		// Form holder type 14 is used for the prospect list.
		mobiFormHolderTypeId = 14; 

		title = getResources().getString(R.string.prospects_title);
	}

	@Override
	protected Class getAddEntityActivityClass() {
		return AddProspectActivity.class;
	}
	
	@Override
	protected Class getEntityViewActivityClass() {
		return ProspectViewActivity.class;
	}
	
	@Override
	protected ListAdapter getListAdapter() {

		// ProspectListAdapter casts each entry to ParcelableProspect, so entityList must hold only
		// prospects.
		ProspectListAdapter listAdapter = new ProspectListAdapter(entityList, this);
			return listAdapter;
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Any returning activity result, whatever its request or result code, triggers a new
			// entity search so the list reflects changes.
			searchEntity();
	}

}
