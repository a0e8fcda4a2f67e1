/*
 * Creates or edits a purchase order. createEntityUI reads the intent extras: an existing order
 * switches the screen to edit mode, while project, action item, action item result, work order id
 * and customer are optional context. It then starts asynchronous warehouse and vendor queries,
 * whose results come back through updateFields(BaseQueryResultsDTO) and fill their spinners.
 * updateFields() binds the views, sets up the ship-to spinner that shows the warehouse row, the
 * customer row or the new address table, and builds the footer. The footer's save button copies
 * the form into a ParcelablePurchaseOrder and submits it with addEntity, and the add result either
 * goes back to the caller or opens the order's view screen.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAddress;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableClientSettings;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCountry;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePurchaseOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWarehouse;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;
import com.ralmeto.devices.android.ui.listeners.OnClickListenerUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddPurchaseOrderActivity extends AddEntityActivity {
	private ParcelableProject project;
	private ParcelableActionItem actionItem;
	private ParcelableActionItemResult actionItemResult;
	/**
	 * Stays 0 when the intent carries no work order id, and is written to every saved order as its
	 * related work order id.
	 */
	private long workOrderId;
	private ParcelableCustomer customer;
	private List<ParcelableAddress> customerAddressList;
	private Spinner addressSpinner;
	private TableRow dateRow;
	private Spinner shipTypeSpinner;
	private TableRow customerRow;
	private TableLayout newAddressTable;
	private EditText customerText;
	private EditText addressNameText;
	private EditText address1Text;
	private EditText address2Text;
	private EditText cityText;
	private EditText stateText;
	private EditText zipText;
	private Spinner countryText;
	private EditText dateText;

	private ImageView pickCustomer;

	private ParcelableClientSettings clientSettings;
	private List<ParcelableCountry> countryList = new ArrayList<>();

	/**
	 * Last date chosen in the date picker; they start at 0, are set only in onDateSet, and seed
	 * the dialog built in onCreateDialog.
	 */
	int dYear;
	int dMonth;
	int dDay;
	/**
	 * DATE_DIALOG_ID is matched in onCreateDialog and SELECT_CUSTOMER_REQUESTCODE in
	 * onActivityResult; both go with the customer picker and date dialog flows below.
	 */
	static final int DATE_DIALOG_ID = 7;
	static final int START_TIME_DIALOG_ID = 8;
	static final int SELECT_CUSTOMER_REQUESTCODE = 9;
	static final int SELECT_VENDOR_REQUESTCODE = 10;

	private List<ParcelableWarehouse> warehouseList;
	private List<ParcelableIdName> vendorList;
	private TableRow warehouseRow;
	private Spinner vendorSpinner;
	private boolean defaultCustomer = false;

	/**
	 * Set only in edit mode and is the same object as the inherited entity, so saving in edit mode
	 * changes this instance in place.
	 */
	ParcelablePurchaseOrder purchaseOrder;

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only the date dialog is built here; any other id goes to the base class.
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, dateSetListener, dYear, dMonth, dDay);
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void createEntityUI() {
		layoutId = R.layout.add_purchase_order;
		setContentView(layoutId);

		// Extras may be null when the screen opens with no context, in which case it starts as a
		// blank new order.
		Bundle extras = getIntent().getExtras();
		entityTypeId = EntityType.PURCHASE_ORDER.getId();
		customStatusTypeId = 26;
		mobiFormHolderTypeId = 34;
		if (extras != null) {
			if (extras.containsKey("entity")) {
				// The presence of the "entity" extra alone switches to edit mode; purchaseOrder
				// keeps a typed reference that the rest of the class reads.
				editMode = true;
				entity = (ParcelablePurchaseOrder) extras.get("entity");
				purchaseOrder = (ParcelablePurchaseOrder) entity;
			}
			if (extras.containsKey("project")) {
				project = (ParcelableProject) extras.get("project");
			}
			if (extras.containsKey("actionItem")) {
				actionItem = (ParcelableActionItem) extras.get("actionItem");
			}
			if (extras.containsKey("actionItemResult")) {
				actionItemResult = (ParcelableActionItemResult) extras.get("actionItemResult");
			}
			if (extras.containsKey("workOrderId")) {
				workOrderId = extras.getLong("workOrderId");
			}
			if (extras.containsKey("customer")) {
				customer = extras.getParcelable("customer");
			}

		}

		// Both queries run asynchronously and may finish in either order; each result refreshes
		// only its own spinner in updateFields(BaseQueryResultsDTO).
		getWarehouseList();
		getVendorList();
	}

	protected Class getEntityViewActivityClass() {
		return EntityViewActivity.class;
	}

	/**
	 * Shows a progress dialog and turns off the task's error processing; this class's updateFields
	 * has no branch for this query type, so its result goes to the base class.
	 */
	protected void getCustomerAddresssList() {
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOMER_ADDRESS_LIST);
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setProcessError(false);
		asyncTask.setShowProgressDialog(true);
		asyncTask.execute(query);
	}

	@Override
	protected void getAssignableUserList() {
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setProcessError(false);
		asyncTask.setShowProgressDialog(false);
		asyncTask.execute(query);
	}

	private void getWarehouseList() {
		// Uses the task's default error and progress settings, unlike the two queries above.
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WAREHOUSE_LIST);
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.execute(query);
	}

	private void getVendorList() {
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_VENDOR_LIST);
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.execute(query);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResults) {
		// Only three query types are handled here; every other result, including a failed add,
		// falls through to the base class or is left alone.
		if (queryResults.getQueryType() == QueryTypeEnum.QUERY_ADD_ENTITY) {
			if (queryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				queryResult = queryResults;
				ParcelablePurchaseOrder result = (ParcelablePurchaseOrder) ((ObjectQueryResultsDTO) queryResults)
						.getObj();
				if (result != null) {
					// When opened with an action item result, the new order goes back to the
					// caller with RESULT_OK together with the action item and its result, and this
					// screen closes; otherwise the order's view screen opens and this screen stays
					// on the stack.
					if (actionItemResult != null) {
						Intent returnIntent = new Intent();
						setResult(RESULT_OK, returnIntent);
						returnIntent.putExtra("actionItem", actionItem);
						returnIntent.putExtra("purchaseOrder", result);
						returnIntent.putExtra("actionItemResult", actionItemResult);
						finish();
					} else {
						Intent intent = new Intent(this, PurchaseOrderViewActivity.class);
						intent.putExtra("entity", result);
						intent.putExtra("entityTypeId", entityTypeId);
						startActivity(intent);
					}
				}
			}
		} else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_WAREHOUSE_LIST) {
			queryResult = queryResults;
			warehouseList = ((ListQueryResultsDTO) queryResults).getList();
			// A null or empty list leaves the warehouse spinner as updateWarehouse last built it,
			// which then holds the single fallback entry.
			if (warehouseList != null && warehouseList.size() > 0) {
				updateWarehouse();
			}
		} else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_VENDOR_LIST) {
			queryResult = queryResults;
			vendorList = ((ListQueryResultsDTO) queryResults).getList();
			if (vendorList != null && vendorList.size() > 0) {
				updateVendor();
			}
		} else {
			super.updateFields(queryResults);
		}
	}

	@Override
	public void updateFields() {
		super.updateFields();
		// Country list and view references must be bound before the spinners and the footer's
		// click handler below use them.
		countryList = getCountryList();
		addressSpinner = (Spinner) findViewById(R.id.add_location);
		newAddressTable = (TableLayout) findViewById(R.id.add_new_location_table);
		address1Text = (EditText) findViewById(R.id.add_address1);
		address2Text = (EditText) findViewById(R.id.add_address2);
		addressNameText = (EditText) findViewById(R.id.add_addressName);
		cityText = (EditText) findViewById(R.id.add_city);
		stateText = (EditText) findViewById(R.id.add_state);
		zipText = (EditText) findViewById(R.id.add_zip);
		countryText = (Spinner) findViewById(R.id.add_country);
		warehouseRow = (TableRow) findViewById(R.id.warehouse_row);
		shipTypeSpinner = (Spinner) findViewById(R.id.shipping_type);
		customerText = (EditText) findViewById(R.id.customer_text);
		pickCustomer = (ImageView) findViewById(R.id.pick_customer);
		customerRow = (TableRow) findViewById(R.id.customer_row);
		vendorSpinner = (Spinner) findViewById(R.id.vendor_spinner);
		final RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

		// Country id
		long countryId = 1;
		// Country id defaults to 1 unless the application provides a positive default country id.
		if (((RalmeToAndroidApplication) getApplication()).getDefaultCountryId() > 0) {
			countryId = ((RalmeToAndroidApplication) getApplication()).getDefaultCountryId();
		}

		// All three ship-to panels start hidden; updateShipType then reveals the one that matches
		// the saved or default ship type.
		warehouseRow.setVisibility(View.GONE);
		customerRow.setVisibility(View.GONE);
		newAddressTable.setVisibility(View.GONE);

		updateShipType();

		// Opens the customer list for a result; the picked customer arrives in onActivityResult
		// under SELECT_CUSTOMER_REQUESTCODE.
		pickCustomer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddPurchaseOrderActivity.this, AlphabeticalCustomerListActivity.class);
				intent.putExtra("estimateFlag", true);
				startActivityForResult(intent, SELECT_CUSTOMER_REQUESTCODE);

			}
		});

		ArrayAdapter<AdapterItem> spinnerCountryAdapter = new ArrayAdapter<AdapterItem>(this,
				android.R.layout.simple_spinner_item);
		spinnerCountryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		ArrayAdapter<AdapterItem> spinnerLengthMeasureSystemAdapter = new ArrayAdapter<AdapterItem>(this,
				android.R.layout.simple_spinner_item);
		spinnerLengthMeasureSystemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		updateCountryListSpinner(countryText, countryId, countryList);

		Calendar calendar = Calendar.getInstance();
		if (editMode && purchaseOrder != null) {
			if (purchaseOrder.getNeededByDate() > 0) {
				calendar.setTimeInMillis(purchaseOrder.getNeededByDate());
			}
		}

		if (customer != null && customerText != null) {
			customerText.setText(customer.getCustomerName());
		}

		// Two footer buttons: index 0 cancels and goes back, index 1 saves with an add or edit
		// label depending on the mode.
		footerItems = new FooterItem[2];

		int iconSaveId = R.string.icon_text_add;
		if (editMode) {
			iconSaveId = R.string.icon_text_edit;
		}

		// Without the custom status access right, the inherited status spinner is shown but cannot
		// be changed.
		if (!application.hasAccessTo(ActionTypeBO.EDIT_PURCHASE_ORDER_CUSTOM_STATUS)) {
			statusSpinner.setEnabled(false);
		}
		footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector),
				R.string.icon_text_cancel, OnClickListenerUtil.createBackViewOnClickListener(this));

		footerItems[1] = new FooterItem(getDrawableId("add_selector", R.drawable.add_selector), iconSaveId,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// In edit mode the loaded order is reused so its identity and any fields
						// this form does not touch carry over; otherwise a fresh order is filled.
						ParcelablePurchaseOrder entity = new ParcelablePurchaseOrder();
						if (editMode && purchaseOrder != null) {
							entity = purchaseOrder;
						}
						fillEntity(entity);

						RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
						// Ship-type item ids equal their positions as built in updateShipType: 0
						// warehouse, 1 customer, 2 specific address.
						long locationId = ((AdapterItem) shipTypeSpinner.getSelectedItem()).getId();
						// warehouse
						ParcelableAddress address = null;
						// Saved with ship type 2 and the chosen warehouse's id. Address spinner
						// item ids are indexes into warehouseList, so the loop picks the warehouse
						// at that index; for example, id 1 with three warehouses selects the
						// second. With no warehouse list, only the fallback item exists and no
						// reference id is set.
						if (locationId == 0) {
							entity.setShipTypeId(2);
							long addressPosition = ((AdapterItem) addressSpinner.getSelectedItem()).getId();
							if (warehouseList != null && warehouseList.size() > 0 && addressPosition < warehouseList.size()) {
								int currentPosition = 0;
								for (ParcelableWarehouse w : warehouseList) {
									if (currentPosition == addressPosition) {
										entity.setShipTypeRefId(w.getWarehouseId());
									}
									currentPosition++;
								}
							}
						} else if (locationId == 1) {
							// customer
							entity.setShipTypeId(1);
							// If no customer has been picked, the reference id keeps whatever
							// value the entity already had.
							if (customer != null) {
								entity.setShipTypeRefId(customer.getCustomerId());
							}
						} else if (locationId == 2) {
							// address
							if (project != null) {
								// Project details are copied only in the specific address case.
								entity.setProjectId(project.getProjectId());
								entity.setProjectCrewId(project.getProjectCrewId());
								entity.setProjectName(project.getName());
								entity.setProjectCrewName(project.getProjectCrewName());
							}
							// The typed address is built from the form fields, and the country
							// comes from the selected spinner item's id.
							entity.setShipTypeId(0);
							address = new ParcelableAddress();
							address.setAddress1(address1Text.getText().toString());
							address.setAddress2(address2Text.getText().toString());
							address.setCity(cityText.getText().toString());
							address.setState(stateText.getText().toString());
							address.setZipCode(zipText.getText().toString());
							address.setCountryId(((AdapterItem) countryText.getSelectedItem()).getId());
							address.setName(addressNameText.getText().toString());
						}
						// Address stays null for the warehouse and customer cases, so setAddress
						// also clears an address left on a reused order.
						entity.setRelatedWorkOrderId(workOrderId);
						entity.setAddress(address);

						// Vendor item ids are vendor ids (see updateVendor) and are saved
						// directly; the selection is null when no vendor list has loaded.
						AdapterItem adapterItem = (AdapterItem) vendorSpinner.getSelectedItem();
						if (adapterItem != null) {
							entity.setVendorId(adapterItem.getId());
							entity.setVendorName(adapterItem.getName());
						}

						// Custom fields and text fields
						String errorResultString = saveForms(defaultFilledFormList);
						if (errorResultString != null && !errorResultString.isEmpty()) {
							BaseQueryResultsDTO result = new BaseQueryResultsDTO();
							result.setErrorCode(24);
							result.setErrorDetails(errorResultString.toString());
							showError(result);
							// don't go any further
						} else {
							if (defaultFilledFormList != null && defaultFilledFormList.size() > 0) {
								// Only the first filled form is attached to the order as its
								// custom fields.
								entity.setCustomFields(defaultFilledFormList.get(0));
							}
							addEntity(entity);
						}
					}
				});
		this.createFooter();
	}

	/**
	 * Builds three fixed ship-to entries whose ids match their positions, chooses the starting
	 * entry and panel, and wires the listener that switches panels.
	 */
	private void updateShipType() {
		if (shipTypeSpinner != null) {
			int selected = 0;
			ArrayAdapter<AdapterItem> shipTypeAdapter = new ArrayAdapter<AdapterItem>(this,
					R.layout.multiline_spinner_item);
			shipTypeAdapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
			int currentPosition = 0;
			RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
			shipTypeAdapter.add(new AdapterItem(currentPosition++, getResources()
					.getString(R.string.ship_to_warehouse)));
			shipTypeAdapter.add(new AdapterItem(currentPosition++, getResources().getString(
					R.string.drop_ship_to_customer)));
			shipTypeAdapter
					.add(new AdapterItem(currentPosition++, getResources().getString(R.string.specific_location)));
			// In edit mode the stored ship type picks the panel and starting entry; a new order
			// uses the application's default shipping setting, and the starting entry stays at 0
			// unless set below.
			if (purchaseOrder != null) {
				if (purchaseOrder.getShipTypeId() == 1) {
					updateWarehouse();
				} else if (purchaseOrder.getShipTypeId() == 2) {
					customerRow.setVisibility(View.VISIBLE);
					newAddressTable.setVisibility(View.GONE);
					warehouseRow.setVisibility(View.GONE);
					selected = 1;
				} else if (purchaseOrder.getShipTypeId() == 3) {
					newAddressTable.setVisibility(View.VISIBLE);
					customerRow.setVisibility(View.GONE);
					warehouseRow.setVisibility(View.GONE);
					selected = 2;
				}
			} else {
				// Default 1 hides the warehouse row and address table but leaves the customer row
				// hidden as well; any other default shows the warehouse panel.
				if (application.getDefaultPOShippingAddress() == 1) {
					// customer
					warehouseRow.setVisibility(View.GONE);
					newAddressTable.setVisibility(View.GONE);
				} else {
					updateWarehouse();
				}
			}

			shipTypeSpinner.setAdapter(shipTypeAdapter);
			shipTypeSpinner.setSelection(selected);
			shipTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> view, View view2, int pos, long id) {
					// Positions match the entry ids; each branch shows one panel and hides the
					// other two, and the customer branch refreshes the picked customer's name.
					if (pos == 0) {
						// warehouse
						updateWarehouse();
					} else if (pos == 1) {
						customerRow.setVisibility(View.VISIBLE);
						if (customer != null && customerText != null) {
							customerText.setText(customer.getCustomerName());
						}
						newAddressTable.setVisibility(View.GONE);
						warehouseRow.setVisibility(View.GONE);
					} else if (pos == 2) {
						newAddressTable.setVisibility(View.VISIBLE);
						customerRow.setVisibility(View.GONE);
						warehouseRow.setVisibility(View.GONE);
					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});

		}
	}

	/**
	 * Shows the warehouse row and rebuilds the warehouse spinner each time, since it runs both
	 * before and after the warehouse query returns.
	 */
	private void updateWarehouse() {
		customerRow.setVisibility(View.GONE);
		newAddressTable.setVisibility(View.GONE);
		warehouseRow.setVisibility(View.VISIBLE);
		if (addressSpinner != null) {
			int selected = 0;
			final RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
			ArrayAdapter<AdapterItem> warehouseAdapter = new ArrayAdapter<AdapterItem>(this,
					R.layout.multiline_spinner_item);
			warehouseAdapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
			int currentPosition = 0;
			// Starting entry: in edit mode the warehouse whose id matches the order's reference
			// with ship type 2; for a new order the one from getDefaultWarehouse; otherwise the
			// first entry.
			if (warehouseList != null && warehouseList.size() > 0) {
				ParcelableWarehouse defaultWarehouse = getDefaultWarehouse();
				for (final ParcelableWarehouse warehouse : warehouseList) {
					if (purchaseOrder != null) {
						if (purchaseOrder.getShipTypeId() == 2
								&& purchaseOrder.getShipTypeRefId() == warehouse.getWarehouseId()) {
							selected = currentPosition;
						}
					} else {
						if (defaultWarehouse != null && defaultWarehouse.getWarehouseId() == warehouse.getWarehouseId()) {
							selected = currentPosition;
						}
					}
					// Item id is the warehouse's index in warehouseList, which the save button
					// uses to look the warehouse up again.
					warehouseAdapter.add(new AdapterItem(currentPosition++, warehouse.getName()));
				}
			} else {
				// Fallback entry with id 0 when no warehouses have loaded; saving with it sets no
				// warehouse reference.
				warehouseAdapter.add(new AdapterItem(currentPosition++, getResources().getString(
						R.string.ship_to_my_warehouse)));
			}
			addressSpinner.setAdapter(warehouseAdapter);
			addressSpinner.setSelection(selected);
		}
	}

	/**
	 * The vendor spinner gets an adapter only when the list is non-empty; in edit mode the order's
	 * current vendor is preselected.
	 */
	private void updateVendor() {
		int selected = 0;
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		ArrayAdapter<AdapterItem> warehouseAdapter = new ArrayAdapter<AdapterItem>(this, R.layout.multiline_spinner_item);
		warehouseAdapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
		int currentPosition = 0;
		if (vendorList != null && vendorList.size() > 0) {
			for (ParcelableIdName vendor : vendorList) {
				if (purchaseOrder != null) {
					if (purchaseOrder.getVendorId() == vendor.getId()) {
						selected = currentPosition;
					}
				}
				// item id carries the vendor id, which is saved as the order's vendor
				warehouseAdapter.add(new AdapterItem(vendor.getId(), vendor.getName()));
				currentPosition++;
			}
			vendorSpinner.setAdapter(warehouseAdapter);
			vendorSpinner.setSelection(selected);
		}
	}

	/**
	 * Stores the picked date and shows it as a short date; monthOfYear is zero-based as
	 * Calendar.set expects.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			dYear = year;
			dMonth = monthOfYear;
			dDay = dayOfMonth;
			Calendar calendar = Calendar.getInstance();
			calendar.set(dYear, dMonth, dDay);
			dateText.setText(SimpleDateUtil.formatShortDate(AddPurchaseOrderActivity.this, calendar.getTimeInMillis()));
		}
	};

	/**
	 * A user default warehouse wins over the general default: with A marked as the general default
	 * and B as the user default, B is returned. Returns null when neither is marked or the list
	 * has not loaded.
	 */
	public ParcelableWarehouse getDefaultWarehouse() {
		if (warehouseList != null) {
			for (ParcelableWarehouse warehouse : warehouseList) {
				if (warehouse.isUserDefaultWarehouse()) {
					return warehouse;
				}
			}
			for (ParcelableWarehouse warehouse : warehouseList) {
				if (warehouse.isDefaultWarehouse()) {
					return warehouse;
				}
			}
		}
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// handle result of pick customer intent
		if (requestCode == SELECT_CUSTOMER_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				if (data.hasExtra("customer")) {
					customer = data.getParcelableExtra("customer");
					if (customer != null) {
						if (customerText != null) {
							customerText.setText(customer.getCustomerName());
						} else {
							// If the views are not bound yet, the whole form is bound through
							// updateFields, which writes the new customer's name.
							updateFields();
						}
					} else {
						// A customer extra that is present but null shows a long toast saying no
						// customer was picked.
						int duration = Toast.LENGTH_LONG;
						Toast toast = Toast.makeText(this, getResources()
								.getString(R.string.po_customer_not_picked), duration);
						toast.show();
					}
				}
			}
		}
	}
}
