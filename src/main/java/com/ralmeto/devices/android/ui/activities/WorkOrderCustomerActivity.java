/*
 * Shows a work order's customer and site details: customer name, type, contact and address, plus
 * the work order's own address and first contact, with the two contact fields passed to
 * linkifyPhone. updateFields reads everything from the inherited workOrder and calls showError
 * when it is null. It then sets a refresh footer button that reloads the work order by its id or,
 * before one is loaded, by the workOrderId intent extra.
 */
package com.ralmeto.devices.android.ui.activities;

import android.view.View;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableContact;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;

public class WorkOrderCustomerActivity extends WorkOrderBaseActivity {
	private TextView customerNameView, customerTypeView,customerContactView,customerAddressView,woContactView,woAddressView;
	/**
	 * String resource ids indexed by customer type id: 0 unknown, 1 residential, 2 business.
	 */
	private Integer[] customerTypeStrings;

	
	public WorkOrderCustomerActivity() {
		super();
		customerTypeStrings = new Integer[] {R.string.customer_type_unknown, R.string.customer_type_residential, R.string.customer_type_business};
	}
	
	
	@Override
	public void createUI() {
		layoutId = R.layout.wo_view_customer; 
		setContentView(layoutId);
		super.createUI();
		// A null workOrder leaves the display number empty in the title.
		title=getResources().getString(R.string.work_order_short_title)+" "+(workOrder != null ? workOrder.getDisplayNumber() : "")+":"+getResources().getString(R.string.customer_title);
	}
	
	@Override
	public void updateFields() {
		customerNameView = (TextView) findViewById(R.id.wo_view_customer_name);
		customerTypeView = (TextView) findViewById(R.id.wo_view_customer_type);
		customerContactView = (TextView) findViewById(R.id.wo_view_customer_contact);
		customerAddressView = (TextView) findViewById(R.id.wo_view_customer_address);
		woContactView = (TextView) findViewById(R.id.wo_view_customer_wo_contact);
		woAddressView = (TextView) findViewById(R.id.wo_view_customer_wo_address);
		if (workOrder != null) {
			customerNameView.setText(workOrder.getCustomerName());
			// The type is left blank when the work order has no customer.
			customerTypeView.setText(workOrder.getCustomer() != null ? getResources().getString(getResourceStringForCustomerType(workOrder.getCustomer().getCustomerTypeId())) : "");
			customerContactView.setText(getCustomerContact());
			linkifyPhone(customerContactView);
			customerAddressView.setText(getCustomerAddress());
			woAddressView.setText(getWorkOrderAddress());
			woContactView.setText(getWorkOrderContact());
			linkifyPhone(woContactView);
		} else {
			this.showError();
		}
		footerItems = new FooterItem[3];
		footerItems[0] = new FooterItem(getDrawableId(
				"refresh_selector", R.drawable.refresh_selector),
				PrivateLabelConstantsBO.REFRESH.getName(),R.string.icon_text_refresh,new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Falls back to the workOrderId intent extra, defaulting to 0, when no
						// work order is loaded.
						getWorkOrder(workOrder != null ? workOrder.getWorkOrderId() : getIntent().getLongExtra("workOrderId", 0),true);
					}
		});	
		this.createActionMenuWithFooterItems();
	}
	
	
	/**
	 * customerTypeId is used directly as the array index, so it must be 0, 1 or 2.
	 */
	private int getResourceStringForCustomerType(int customerTypeId) {
		return customerTypeStrings[customerTypeId];
	}

	/**
	 * This helper and the three below return an empty string when any link in the chain is null,
	 * so setText never gets null.
	 */
	private String getCustomerContact() {
		StringBuilder contact = new StringBuilder();
		if (workOrder != null && workOrder.getCustomer() != null && workOrder.getCustomer().getContact() != null) {
			contact.append(workOrder.getCustomer().getContact().getContactString());
		}	
		return contact.toString();
	}
	
	private String getCustomerAddress() {
		StringBuilder address = new StringBuilder();
		if (workOrder != null && workOrder.getCustomer() != null && workOrder.getCustomer().getAddress() != null) {
			address.append(workOrder.getCustomer().getAddress().getAddress());
		}	
		return address.toString();
	}
	
	private String getWorkOrderAddress() {
		StringBuilder address = new StringBuilder();
		if (workOrder != null && workOrder.getAddress() != null) {
			address.append(workOrder.getAddress().getAddress());
		}	
		return address.toString();
	}
	
	private String getWorkOrderContact() {
		StringBuilder contact = new StringBuilder();
		// Only the first contact in the work order's list is shown.
		if (workOrder != null && workOrder.getContactList() != null && workOrder.getContactList().size() > 0) {
			contact.append(((ParcelableContact) workOrder.getContactList().get(0)).getContactString());
		}	
		return contact.toString();
	}
}
