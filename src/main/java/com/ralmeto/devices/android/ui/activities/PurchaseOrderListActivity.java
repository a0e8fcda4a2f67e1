/*
 * Sets up the generic EntityListActivity to list purchase requests. It chooses the entity type,
 * layout, add and view screens, the add permission and a currency-aware adapter. It searches again
 * on every resume.
 */
package com.ralmeto.devices.android.ui.activities;

import android.widget.ListAdapter;

import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;

/**
 * Purchase List Activity ,List of Purchase 
 * 
 *
 */

public class PurchaseOrderListActivity extends EntityListActivity {

	
	@Override
	public void createEntityUI() {
		// The base createEntityUI is not called; this method sets the entity type and the
		// entity_list layout itself.
		entityTypeId	 = EntityType.PURCHASE_REQUEST.getId();
		layoutId = R.layout.entity_list;
		setContentView(layoutId); 
	}

	@Override
	protected Class getAddEntityActivityClass() {
		return AddPurchaseRequestActivity.class;
	}
	
	@Override
	protected Class getEntityViewActivityClass() {
		return PurchaseRequestViewActivity.class;
	}
	
	@Override
	protected boolean hasAddEntityAccess() {
		// Adding requires the ADD_PURCHASE_REQUEST permission rather than the base class's check.
		return ((RalmeToAndroidApplication) getApplication()).hasAccessTo(ActionTypeBO.ADD_PURCHASE_REQUEST);
	}
	
	@Override
	protected ListAdapter getListAdapter() { 
		// The application's currency symbol is passed so the shared EntityListAdapter can format
		// amounts.
		String currency = ((RalmeToAndroidApplication)getApplication()).getCurrencySymbol();
		EntityListAdapter listAdapter = new EntityListAdapter(entityList, this, currency);
		return listAdapter;
	}
	
	@Override
	public void onResume() { 
		super.onResume();
		// The list is searched again each time the activity resumes, including on first start and
		// on returning from the add or view screens.
		searchEntity();
	}
}
