/*
 * Builds and submits the screen for creating or editing an estimate for a customer, with due date,
 * optional deposit, template choice, service address and custom forms. createEntityUI reads the
 * launching intent's extras, sets the title and starts background queries for the template list
 * and, when needed, the customer's addresses. updateFields() binds the views and wires their
 * listeners. Query results come back through updateFields(result), which refills the address or
 * template spinners or moves on after a successful save. The footer's add button gathers every
 * field into a ParcelableEstimate and passes it to addEntity, and picking a customer in another
 * activity re-runs updateFields() with that customer.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.dto.SubscriptionPlanTypeBO;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAddress;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableClientSettings;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCountry;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEstimate;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEstimateTemplate;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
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

public class AddEstimateActivity extends AddEntityActivity {

	/**
	 * Passed to showDialog when the due-date field is tapped and matched in onCreateDialog to
	 * build the date picker.
	 */
	static final int DATE_DIALOG_ID = 7;
	static final int START_TIME_DIALOG_ID = DATE_DIALOG_ID + 1;
	/**
	 * Request code for the customer picker, and the only code onActivityResult handles without
	 * finishing this activity.
	 */
	static final int SELECT_CUSTOMER_REQUESTCODE = 9;

	private TableRow locationRow;
	private Spinner addressSpinner;

	private EditText address1Text;
	private EditText address2Text;
	private EditText cityText;
	private EditText stateText;
	private EditText zipText;
	private Spinner countryText;
	private EditText addressNameText;
	private EditText customerText;

	private TableLayout newAddressTable;
	private Spinner templateSpinner;
	private List<ParcelableCountry> countryList = new ArrayList<ParcelableCountry>();
	/**
	 * Addresses offered in the address spinner. It stays null until it is set from the customer
	 * extra or the address query returns, and while it is null or empty, updateAddress and
	 * getAddressByID use the customer's single getAddress() instead.
	 */
	private List<ParcelableAddress> customerAddressList;
	/**
	 * Starts empty, so an updateTemplate call made before the template query returns lists only
	 * the "none" and "last estimate" entries.
	 */
	private List<ParcelableEstimateTemplate> estimateTemplateList = new ArrayList<ParcelableEstimateTemplate>();
	private ParcelableCustomer customer;
	private boolean defaultCustomer = false;
	private ImageView pickCustomer;
	private EditText depositAmountText;
	private CheckBox depositRequired;
	private TableRow depositAmountRow;
	private TableRow templateRow;
	private Spinner depositTypeSpinner;
	private EditText dateText;
	private TableRow dateRow;

	/**
	 * The chosen due date, shared by the date picker, its listener and the save handler. dMonth is
	 * zero-based like Calendar.MONTH and DatePicker's monthOfYear, so the values pass between them
	 * unchanged.
	 */
	int dYear;
	int dMonth;
	int dDay;
	/**
	 * Set only from the "entity" extra. When it is non-null in edit mode, the save handler fills
	 * and submits this same object instead of a new one.
	 */
	ParcelableEstimate estimate;
	private ParcelableWorkOrder workOrder;
	private ParcelableClientSettings clientSettings;
	private ParcelableActionItem actionItem;
	private ParcelableActionItemResult actionItemResult;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {

		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, dateSetListener, dYear, dMonth,
					dDay);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;

		}
		return dialog;
	}

	/**
	 * Stores the picked date in the shared fields that the save handler later reads, and shows it
	 * in the date field in the short date format.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			dYear = year;
			dMonth = monthOfYear;
			dDay = dayOfMonth;
			Calendar c = Calendar.getInstance();
			// set(year, month, day) leaves the hour, minute and second of getInstance() in place,
			// so the shown date keeps the current time of day.
			c.set(dYear, dMonth, dDay);
			dateText.setText(SimpleDateUtil.formatShortDate(
					AddEstimateActivity.this, c.getTimeInMillis()));

		}
	};

	@Override
	public void createEntityUI() {
		this.layoutId = R.layout.add_estimate;
		setContentView(layoutId);

		Bundle extras = getIntent().getExtras();
		this.entityTypeId = EntityType.ESTIMATE.getId();
		this.customStatusTypeId = 20;
		mobiFormHolderTypeId = 14;

		if (extras != null) {
			if (extras.containsKey("customer")) {
				customer = extras.getParcelable("customer");
				// A customer that arrives with its address list is used at once. Otherwise the
				// list is fetched in the background and shown when updateFields(result) gets it.
				if (customer.getAddressList() != null
						&& customer.getAddressList().size() > 0) {
					customerAddressList = customer.getAddressList();
				} else {
					getCustomerAddresssList();
				}
			}
			// An "entity" extra switches the screen to edit mode.
			if (extras.containsKey("entity")) {
				this.estimate = (ParcelableEstimate) extras.get("entity");
				this.entity = estimate;
				this.editMode = true;
			}
			workOrder = getWorkOrderFromExtras(extras);
			if (extras.containsKey("actionItem")) {
				actionItem = (ParcelableActionItem) extras.get("actionItem");
			}
			if (extras.containsKey("actionItemResult")) {
				actionItemResult = (ParcelableActionItemResult) extras
						.get("actionItemResult");
			}

		}
		// In edit mode without a "customer" extra, the estimate's own customer is used, so the add
		// button's customer check passes.
		if (customer == null && estimate != null) {
			customer = estimate.getCustomer();
		}
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) this
				.getApplication();
		int entityType = RalmeToEntityType.getTypeByEntityType(EntityType
				.findByID(entityTypeId));
		this.entitySingularName = application
				.getEntitySingular(entityType);
		this.entityPluralName = application.getEntityPlural(entityType);
		getTemplateList();
		// Uses the configured singular entity name when it is non-blank, otherwise the built-in
		// estimate string. For example, a configured name "Quote" in edit mode gives the edit
		// string, a space and "Quote".
		if (entitySingularName != null
				&& entitySingularName.trim().length() > 0) {
			title = getResources().getString(R.string.add) + " "
					+ entitySingularName;
			if (editMode) {
				title = getResources().getString(R.string.edit) + " "
						+ entitySingularName;
			}

		} else {
			title = getResources().getString(R.string.add) + " "
					+ getResources().getString(R.string.estimate);
			if (editMode) {
				title = getResources().getString(R.string.edit) + " "
						+ getResources().getString(R.string.estimate);
			}
		}

	}

	protected Class getEntityViewActivityClass() {
		return EntityViewActivity.class;
	}

	/**
	 * Requires customer to be non-null. The result arrives in updateFields(result) as
	 * QUERY_GET_CUSTOMER_ADDRESS_LIST, and a progress dialog is shown while it runs.
	 */
	protected void getCustomerAddresssList() {
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_CUSTOMER_ADDRESS_LIST);
		dto.addAttribute("customerId", customer.getCustomerId());
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.setShowProgressDialog(true);
		task.execute(dto);
	}

	@Override
	protected void getAssignableUserList() {
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_RECIPIENTS);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.setShowProgressDialog(false);
		task.execute(dto);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO result) {

		if (result.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER_ADDRESS_LIST) {
			if (result.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {

				this.queryResult = result;
				this.customerAddressList = ((ListQueryResultsDTO) result)
						.getList();
				updateAddress();
			}
		} else if (result.getQueryType() == QueryTypeEnum.QUERY_GET_ESTIMATE_TEMPLATE_LIST) {
			if (result.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {

				this.queryResult = result;
				estimateTemplateList = ((ListQueryResultsDTO) result).getList();
				updateTemplate();

			}
		} else if (result.getQueryType() == QueryTypeEnum.QUERY_ADD_ENTITY) {
			if (result.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				this.queryResult = result;
				ParcelableEstimate estimate = (ParcelableEstimate) ((ObjectQueryResultsDTO) result)
						.getObj();
				if (estimate != null) {
					// When launched for an action item result, the saved estimate goes back to the
					// caller together with the action item and its result, and no new screen
					// opens.
					if (this.actionItemResult != null) {
						Intent intent = new Intent();
						this.setResult(Activity.RESULT_OK, intent);
						intent.putExtra("actionItem", this.actionItem);
						intent.putExtra("estimate", estimate);
						intent.putExtra("actionItemResult", actionItemResult);
						this.finish();
					} else {
						Intent intent = new Intent(this,
								EstimateViewActivity.class);
						intent.putExtra("entity", estimate);
						intent.putExtra("entityTypeId", entityTypeId);
						this.startActivity(intent);
						this.finish();
					}

				}
			}
		} else {
			super.updateFields(result);
		}

	}

	@Override
	public void updateFields() {
		super.updateFields();
		countryList = getCountryList();
		addressSpinner = (Spinner) findViewById(R.id.add_location);
		newAddressTable = (TableLayout) findViewById(R.id.add_new_location_table);
		address1Text = (EditText) findViewById(R.id.add_address1);
		address2Text = (EditText) findViewById(R.id.add_address2);
		cityText = (EditText) findViewById(R.id.add_city);
		stateText = (EditText) findViewById(R.id.add_state);
		zipText = (EditText) findViewById(R.id.add_zip);
		countryText = (Spinner) findViewById(R.id.add_country);
		addressNameText = (EditText) findViewById(R.id.add_addressName);
		locationRow = (TableRow) findViewById(R.id.add_location_row);
		customerText = (EditText) findViewById(R.id.customer_text);
		pickCustomer = (ImageView) findViewById(R.id.pick_customer);
		templateRow = (TableRow) findViewById(R.id.add_template_row);
		templateSpinner = (Spinner) findViewById(R.id.add_template_spinner);
		depositTypeSpinner = (Spinner) findViewById(R.id.deposit_amount_type);
		depositAmountText = (EditText) findViewById(R.id.deposit_amount);
		depositRequired = (CheckBox) findViewById(R.id.deposit_required);
		depositAmountRow = (TableRow) findViewById(R.id.deposit_amount_row);
		dateText = (EditText) findViewById(R.id.due_date);
		dateRow = (TableRow) findViewById(R.id.due_date_row);

		// Precedence, lowest to highest: the literal 1, then a positive application default, then
		// the customer's address country. The last one applies whenever a customer with an address
		// is set.
		long countryId = 1;
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		if (application.getDefaultCountryId() > 0) {
			countryId = application.getDefaultCountryId();
		}

		if (customer != null) {
			if (customer.getAddress() != null) {
				countryId = customer.getAddress().getCountryId();
			}
			customerText.setText(customer.getCustomerName());

		}
		// The picked customer comes back through onActivityResult under
		// SELECT_CUSTOMER_REQUESTCODE.
		pickCustomer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(AddEstimateActivity.this,
						AlphabeticalCustomerListActivity.class);
				intent.putExtra("estimateFlag", true);
				startActivityForResult(intent, SELECT_CUSTOMER_REQUESTCODE);

			}
		});

		// The amount row starts hidden and follows the checkbox. The edit-mode prefill below
		// checks the box, and that change shows the row.
		depositAmountRow.setVisibility(View.GONE);
		depositRequired
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							depositAmountRow.setVisibility(View.VISIBLE);
						} else {
							depositAmountRow.setVisibility(View.GONE);
						}
					}
				});

		ArrayAdapter<AdapterItem> propertyAdapter = new ArrayAdapter<AdapterItem>(
				this, android.R.layout.simple_spinner_item);
		propertyAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Item ids 1 (amount) and 2 (percent) are what the save handler writes as the deposit
		// type.
		propertyAdapter.add(new AdapterItem(1L,
				getResources().getString(R.string.deposit_type_amt)));
		propertyAdapter.add(new AdapterItem(2L,
				getResources().getString(R.string.deposit_type_pct)));

		this.depositTypeSpinner.setAdapter(propertyAdapter);
		// In edit mode the estimate's deposit is prefilled, so saving keeps it.
		if (editMode && estimate != null && estimate.isDepositRequired()) {
			depositRequired.setChecked(true);
			// Maps the stored type back to a spinner position: type 2 selects position 1
			// (percent), and any other value selects position 0 (amount).
			depositTypeSpinner.setSelection(estimate.getDepositType() == 2 ? 1 : 0);
			depositAmountText.setText(estimate.getDepositAmount() + "");
		}

		TextView locationTitle = (TextView) findViewById(R.id.add_location_title);

		// With this permission the address controls stay hidden, and the save handler uses the
		// customer's default address instead of the spinner.
		if (application.hasAccessTo(ActionTypeBO.HIDE_CUSTOMER_DETAILS_DEVICE)) {

			locationRow.setVisibility(View.GONE);
			addressSpinner.setVisibility(View.GONE);
			locationTitle.setVisibility(View.GONE);
			newAddressTable.setVisibility(View.GONE);

		} else {
			locationRow.setVisibility(View.VISIBLE);
			addressSpinner.setVisibility(View.VISIBLE);
			locationTitle.setVisibility(View.VISIBLE);
			updateAddress();
		}

		ArrayAdapter<AdapterItem> countryAdapter = new ArrayAdapter<AdapterItem>(
				this, android.R.layout.simple_spinner_item);
		countryAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		ArrayAdapter<AdapterItem> stateAdapter = new ArrayAdapter<AdapterItem>(
				this, android.R.layout.simple_spinner_item);
		stateAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Hands the country spinner, the country id chosen above and the country list to the
		// inherited helper.
		updateCountryListSpinner(countryText, countryId, countryList);

		updateTemplate();

		StringBuilder date = new StringBuilder();
		Calendar calendar = Calendar.getInstance();

		// The default due date is today plus the configured number of days. Calendar is lenient by
		// default, so the day of year can run past the year's end: day 360 plus 10 days becomes
		// day 5 of the next year in a 365-day year.
		int numberOfDays = application.getEstimateExpDefaultDate();
		if (numberOfDays > 0) {
			calendar.set(Calendar.DAY_OF_YEAR, calendar
					.get(Calendar.DAY_OF_YEAR) + numberOfDays);
		}
		// In edit mode, a stored positive due date replaces the computed default.
		if (editMode && estimate != null && estimate.getDueDate() > 0) {
			calendar.setTimeInMillis(estimate.getDueDate());
		}

		date.append(SimpleDateUtil.formatShortDate(this,
				calendar.getTimeInMillis()));
		// Seeds the shared date fields so that both the picker and the save handler start from the
		// shown date.
		dYear = calendar.get(Calendar.YEAR);
		dMonth = calendar.get(Calendar.MONTH);
		dDay = calendar.get(Calendar.DAY_OF_MONTH);
		dateText.setText(date.toString());
		dateText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDialog(DATE_DIALOG_ID);

			}
		});
		dateRow.setVisibility(View.VISIBLE);

		// Two footer buttons: cancel at index 0 and add or edit at index 1. The second is filled
		// in after its listener is built.
		footerItems = new FooterItem[2];
		int addId = editMode ? R.string.icon_text_edit
				: R.string.icon_text_add;
		footerItems[0] = new FooterItem(getDrawableId("back_selector",
				R.drawable.back_tbg), R.string.icon_text_cancel,
				OnClickListenerUtil.createBackViewOnClickListener(this));

		FooterItem addFooterItem = new FooterItem(getDrawableId("add_selector",
				R.drawable.add_tbg), addId, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Saving needs a customer. Without one, an error with code 24 is shown and nothing
				// is sent.
				if (customer == null) {
					BaseQueryResultsDTO results = new BaseQueryResultsDTO();
					results.setErrorCode(24);
					results.setErrorDetails(getResources().getString(
							R.string.estimate_pick_customer_error));
					showError(results);
				} else {

					// In edit mode the loaded estimate is updated in place, so its id and any
					// fields this form does not touch are kept.
					ParcelableEstimate estimate = new ParcelableEstimate();
					if (editMode && AddEstimateActivity.this.estimate != null) {
						estimate = AddEstimateActivity.this.estimate;
					}

					fillEntity(estimate);
					if (workOrder != null) {
						estimate.setWorkOrderId(workOrder.getWorkOrderId());
					}

					// Position 0 is "none" with id 0, and the last entry has id -1. Both ids are
					// stored as they are.
					AdapterItem templateItem = (AdapterItem) templateSpinner
							.getSelectedItem();
					if (templateItem != null) {
						Log.e("MobiDebug",
								"in add templateId " + templateItem.getId());
						estimate.setTemplateId(templateItem.getId());
					}
					estimate.setCustomer(customer);

					ParcelableAddress address = null;

					RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
					// Picks the address by the selected spinner id: above 0 is a customer address,
					// 0 is built from the new-address fields, and -1 is a flag to use the current
					// location.
					if (application
							.hasAccessTo(ActionTypeBO.HIDE_CUSTOMER_DETAILS_DEVICE)) {
						address = customer.getAddress();
					} else {
						AdapterItem item = (AdapterItem) addressSpinner
								.getSelectedItem();

						// The "no address" entry has id -2 and matches none of these branches, so
						// the address stays null just as it does when nothing is selected.
						if (item == null) {
							address = null;
						} else if (item.getId() > 0) {
							address = getAddressByID(item.getId());
						} else if (item.getId() == 0) {
							address = new ParcelableAddress();
							address.setAddress1(address1Text.getText()
									.toString());
							address.setAddress2(address2Text.getText()
									.toString());
							address.setCity(cityText.getText().toString());
							address.setState(stateText.getText().toString());
							address.setZipCode(zipText.getText().toString());
							address.setCountryId(((AdapterItem) countryText
									.getSelectedItem()).getId());
							address.setName(addressNameText.getText()
									.toString());

						} else if (item.getId() == -1) {
							address = new ParcelableAddress();
							address.setUseCurrentLocation(true);
						}
					}
					estimate.setAddress(address);

					// The due date comes from the shared date fields, not by parsing the text. The
					// text only has to be non-empty.
					String dateString = dateText.getText().toString();
					if (dateString != null && dateString.length() > 0) {
						Calendar c = Calendar.getInstance();
						c.set(dYear, dMonth, dDay);
						estimate.setDueDate(c.getTime().getTime());

					}

					// When the box is unchecked, only the flag is cleared, and any type or amount
					// already on the object stays. The amount text is passed with 0.0 as its
					// fallback value.
					if (depositRequired.isChecked()) {
						estimate.setDepositRequired(true);
						AdapterItem depositAmountTypeItem = (AdapterItem) depositTypeSpinner
								.getSelectedItem();
						if (depositAmountTypeItem != null) {
							estimate.setDepositType((int) depositAmountTypeItem
									.getId());
						}
						estimate.setDepositAmount(StringUtil.getDoubleValue(
								depositAmountText.getText().toString(), 0.0));

					} else {
						estimate.setDepositRequired(false);
					}

					// Custom forms are checked first. A non-empty error message blocks the save,
					// and otherwise the first filled form is attached as the custom fields.
					String error = saveForms(defaultFilledFormList);

					if (error != null && !error.isEmpty()) {

						BaseQueryResultsDTO results = new BaseQueryResultsDTO();
						results.setErrorCode(24);
						results.setErrorDetails(error.toString());
						showError(results);
					} else {
						if (defaultFilledFormList != null
								&& defaultFilledFormList.size() > 0) {
							estimate.setCustomFields(defaultFilledFormList
									.get(0));
						}
						addEntity(estimate);
					}

				}

			}
		});

		footerItems[1] = addFooterItem;
		createFooter();
	}

	/**
	 * Fills the address spinner with the customer's valid addresses, or with the single
	 * getAddress() when there is no list. It does nothing until updateFields() has bound the
	 * spinner, which matters when the address query returns first.
	 */
	private void updateAddress() {
		if (addressSpinner != null) {
			ArrayAdapter<AdapterItem> addressAdapter = new ArrayAdapter<AdapterItem>(
					this, R.layout.multiline_spinner_item);
			addressAdapter
					.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);

			// Counts only the customer addresses added to the adapter. Entries that fail
			// isValidAddress are skipped and not counted.
			int addresssize = 0;
			if (customerAddressList != null && customerAddressList.size() > 0) {
				for (ParcelableAddress address : customerAddressList) {
					if (address.isValidAddress()) {
						addresssize++;
						addressAdapter
								.add(new AdapterItem(address.getAddressId(),
										address.getAddress()));
					}
				}
			} else if (this.customer != null
					&& this.customer.getAddress() != null) {
				addresssize++;
				addressAdapter.add(new AdapterItem(this.customer.getAddress()
						.getAddressId(), this.customer.getAddress()
						.getAddress()));
			}

			// With this permission, three entries follow the customer addresses in this order:
			// current location (-1), new address (0) and no address (-2).
			if (((RalmeToAndroidApplication) getApplication())
					.hasAccessTo(ActionTypeBO.ADD_CUSTOMER_LOCATION)) {
				addressAdapter.add(new AdapterItem(-1, getResources()
						.getString(R.string.current_address)));
				addressAdapter.add(new AdapterItem(0, getResources().getString(
						R.string.new_address)));
				addressAdapter.add(new AdapterItem(-2, getResources().getString(
						R.string.no_address)));
			}
			addressSpinner.setAdapter(addressAdapter);
			newAddressTable.setVisibility(View.GONE);

			// The "new address" entry follows the customer's addresses and the current-location entry
			final int addressCount = addresssize;
			addressSpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> adapter,
								View view, int pos, long id) {
							// The table shows only when the selected position equals addressCount
							// and addressCount is positive. If no customer address was added, it
							// never shows. With 2 addresses, for example, it shows for position 2.
							if (pos == addressCount && pos > 0) {
								newAddressTable.setVisibility(View.VISIBLE);
							} else {
								newAddressTable.setVisibility(View.GONE);
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
		}
	}

	/**
	 * Looks up the id in customerAddressList and returns null when nothing matches. With no list,
	 * it returns the customer's single address for any id, which matches the single entry
	 * updateAddress lists in that case.
	 */
	private ParcelableAddress getAddressByID(long addressId) {
		ParcelableAddress address = null;
		if (customerAddressList != null && customerAddressList.size() > 0) {
			for (ParcelableAddress custAddress : customerAddressList) {
				if (addressId == custAddress.getAddressId()) {
					address = custAddress;
					break;
				}
			}
		} else if (customer != null && customer.getAddress() != null) {
			address = customer.getAddress();
		}
		return address;
	}

	/**
	 * Pads the hour and the minute to two digits each: 7 and 5 give "07:05", and 10 and 30 give
	 * "10:30".
	 */
	private String getTimeHourMinuteString(int hour, int min) {

		StringBuilder time = new StringBuilder();
		if (hour <= 9) {
			time.append("0");
		}
		time.append(hour).append(":");

		if (min <= 9) {
			time.append("0");
		}
		time.append(min);
		return time.toString();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == SELECT_CUSTOMER_REQUESTCODE) {
			if (resultCode == Activity.RESULT_OK && intent.hasExtra("customer")) {
				customer = intent.getParcelableExtra("customer");
				if (customer != null) {
					if (customer.getAddressList() != null
							&& customer.getAddressList().size() > 0) {
						customerAddressList = customer.getAddressList();
					} else {
						getCustomerAddresssList();
					}
					// Rebinds the whole form for the new customer, including the default due date
					// and the country, so the address spinner and customer name match the choice.
					updateFields();
				} else {
					Toast.makeText(this,
							getResources()
									.getString(
											R.string.estimate_customer_not_picked),
							Toast.LENGTH_LONG).show();
				}
			}
		} else {
			this.finish();
		}

	}

	/**
	 * Rebuilds the template spinner from estimateTemplateList and preselects the template named by
	 * the action item. It runs both from updateFields() and when the template query returns.
	 */
	private void updateTemplate() {

		long templateId = 0;
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

		// Templates can't be chosen for an estimate that already has an entity id, or on the
		// SIMPLE subscription plan.
		if (estimate != null && estimate.getEntityId() > 0) {
			templateRow.setVisibility(View.GONE);
		} else if ((application.getSubscriptionPlanTypeId() == SubscriptionPlanTypeBO.SIMPLE
				.getId())) {
			templateRow.setVisibility(View.GONE);
		} else {
			Log.e("MobiDebug",
					"Template List size " + estimateTemplateList.size());
			templateRow.setVisibility(View.VISIBLE);
			// An action item can preset the template through its "EstimateTemplateId" option. The
			// default of 0 means no preset, so "none" stays selected.
			if (this.actionItem != null) {
				templateId = actionItem.getLongOption(
						"EstimateTemplateId", 0L);
			}
			if (templateSpinner != null) {
				ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(
						this, R.layout.spinner_layout);
				adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

				templateSpinner.setAdapter(adapter);

				int pos = 0;
				int templatePos = 0;
				// "None" takes position 0, so template i sits at position i + 1.
				adapter.add(new AdapterItem(0, getResources().getString(
						R.string.general_none)));
				pos = 1;
				if (estimateTemplateList != null
						&& estimateTemplateList.size() > 0) {

					for (ParcelableEstimateTemplate template : estimateTemplateList) {
						adapter.add(new AdapterItem(template.getEntityId(),
								template.getName()));
						if (templateId > 0) {
							if (template.getEntityId() == templateId) {
								templatePos = pos;
							}
						}
						pos++;
					}
				}
				adapter.add(new AdapterItem(-1, getResources().getString(
						R.string.customer_last_estimate)));

				// After the loop, pos equals the template count plus 1, which is the index of the
				// "last estimate" entry just added. With 3 templates, pos is 4.
				if (templateId == -1) { // last
					templatePos = pos;
				}

				templateSpinner.setSelection(templatePos);
			}
		}
	}

	/**
	 * The result arrives in updateFields(result) as QUERY_GET_ESTIMATE_TEMPLATE_LIST, which stores
	 * the list and calls updateTemplate. No progress dialog is shown.
	 */
	protected void getTemplateList() {
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_ESTIMATE_TEMPLATE_LIST);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.setShowProgressDialog(false);
		task.execute(dto);
	}
}
