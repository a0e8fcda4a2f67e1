/*
 * Screen for creating a new prospect or editing one passed in through the intent's "entity" extra.
 * createEntityUI picks the layout, the edit mode and the title, then starts two background
 * queries: one for users who can be assigned and one for the prospect custom status list.
 * updateFields(BaseQueryResultsDTO) dispatches each result by query type; a successful add opens
 * ProspectViewActivity. updateFields() binds the widgets, prefills them in edit mode, and sets up
 * the country, date, percentage and priority pickers and a footer whose confirm button copies the
 * widgets into a ParcelableProspect. The chosen close date lives in dYear, dMonth and dDay, shared
 * by the picker dialog and the save handler.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;

import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCountry;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProspect;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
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

public class AddProspectActivity extends AddEntityActivity {

	/**
	 * Its first entry is always "not assigned" with id 0; the selected item's id is saved as the
	 * prospect's assignedTo.
	 */
	private Spinner assignedToSpinner;
	private EditText firstName;
	private EditText lastName;
	private EditText companyName;
	private EditText expectedCloseDate;
	private EditText phone;
	private EditText email;
	/**
	 * Country spinner; the id of its selected AdapterItem becomes the prospect's country id.
	 */
	private Spinner countryText;
	/**
	 * Shows the expected close date in short format; tapping it opens the date dialog, but the
	 * saved value comes from dYear, dMonth and dDay, not from this text.
	 */
	private EditText dateText;

	private Spinner percentageSpinner;
	private Spinner prioritySpinner;

	/**
	 * Filled only when the recipients query succeeds; while null, updateAssignedUser offers just
	 * the logged-in user.
	 */
	private List<ParcelableRecipient> assignableUserList;
	private List<ParcelableCountry> countryList = new ArrayList<ParcelableCountry>();

	/**
	 * Passed to showDialog and matched in onCreateDialog to build the date picker.
	 */
	static final int DATE_DIALOG_ID = 7;

	/**
	 * Set only when an "entity" extra is present, and it aliases the inherited entity field; in
	 * edit mode the save handler writes into this same object.
	 */
	ParcelableProspect prospect;
	/**
	 * When non-null, its address country replaces the application default country in
	 * updateFields().
	 */
	private ParcelableCustomer customer;

	/**
	 * Selected close date: year, zero-based Calendar month and day of month. Seeded in
	 * updateFields(), replaced by the picker and read when saving.
	 */
	int dYear;
	int dMonth;
	int dDay;

	private TableRow dateRow;
	/**
	 * Holds the steps 0 to 100 in fives (21 entries) once updatePercentageSpinner has filled it.
	 */
	private List<String> percentageList = new ArrayList<String>(20);
	private List<String> priorityList = new ArrayList<String>(4);

	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			dYear = year;
			dMonth = monthOfYear;
			dDay = dayOfMonth;

			// getInstance starts from the current moment and set replaces only the date, so the
			// time of day stays the current one.
			Calendar calendar = Calendar.getInstance();
			calendar.set(dYear, dMonth, dDay);

			dateText.setText(SimpleDateUtil.formatShortDate(
					AddProspectActivity.this, calendar.getTimeInMillis()));

		}
	};

	/**
	 * With Android's managed dialogs this runs only on the first showDialog for an id. Later shows
	 * reuse the same dialog, so the initial date given here matters only the first time.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, dateSetListener, dYear, dMonth,
					dDay);

		}
		return super.onCreateDialog(id);
	}

	@Override
	public void createEntityUI() {
		// Stored in the inherited layoutId field and applied as the content view.
		layoutId = R.layout.add_prospect;
		setContentView(layoutId);

		Bundle extras = getIntent().getExtras();
		entityTypeId = EntityType.PROSPECT.getId();

		// Edit mode is decided only by the presence of the "entity" extra.
		if (extras != null && extras.containsKey("entity")) {
			entity = prospect = (ParcelableProspect) extras.get("entity");
			editMode = true;
		}

		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

		// Converts the PROSPECT entity type into the application's type code, used to look up
		// customised singular and plural names.
		int entityType = RalmeToEntityType.getTypeByEntityType(EntityType
				.findByID(entityTypeId));

		entitySingularName = application.getEntitySingular(entityType);
		entityPluralName = application.getEntityPlural(entityType);

		// A non-blank customised singular name is used in the title, for example "Add" plus
		// "Lead". Otherwise the prospect_title string is used, and "Edit" replaces "Add" in edit
		// mode.
		if (entitySingularName != null && entitySingularName.trim().length() > 0) {
			title = (getResources().getString(R.string.add) + " " + entitySingularName);
			if (editMode) {
				title = getResources().getString(R.string.edit) + " "
						+ entitySingularName;
			}
		} else {
			title = (getResources().getString(R.string.add) + " " + getResources().getString(R.string.prospect_title));
			if (editMode) {
				title = getResources().getString(R.string.edit) + " "
						+ getResources().getString(R.string.prospect_title);
			}
		}

		// Both queries run in the background and may finish in either order; their results are
		// handled by query type in updateFields(BaseQueryResultsDTO).
		getAssignableUserList();
		getCustomStatusList();
	}

	protected Class getEntityViewActivityClass() {
		return ProspectViewActivity.class;
	}

	@Override
	protected void getAssignableUserList() {

		/**
		 * Get a list of user that allow this object to be assigned to them. eg
		 * User1 is assigned to lead1, User2 is assigned to lead2 and users that
		 * have been granted permission.
		 */

		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		// A quiet background load with no progress dialog.
		task.setShowProgressDialog(false);
		task.execute(queryRequest);
	}

	protected void getCustomStatusList() {

		// Get the custom status list for prospects.
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ENTITY_CUSTOM_STATUS_LIST);
		// Asks for custom statuses scoped to the prospect entity type; the option id must be
		// passed as a Long.
		queryRequest.addAttribute("customStatusType", 24);
		queryRequest.addAttribute("entityTypeId", EntityType.PROSPECT.getId());
		queryRequest.addAttribute("optionId", Long.valueOf(0));
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.setShowProgressDialog(false);
		task.execute(queryRequest);
	}

	@Override
	public void updateFields(final BaseQueryResultsDTO queryResult) {

		// Failed results of the three query types handled here are ignored; any other query type
		// goes to the parent class.
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_ENTITY) {
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				this.queryResult = queryResult;
				ParcelableProspect prospectObj = (ParcelableProspect) ((ObjectQueryResultsDTO) queryResult)
						.getObj();
				// Opens the view screen for the saved prospect and finishes this one, so Back does
				// not return to the filled form.
				if (prospectObj != null) {
					Intent intent = new Intent(AddProspectActivity.this,
							ProspectViewActivity.class);
					intent.putExtra("entity", prospectObj);
					intent.putExtra("entityTypeId", entityTypeId);
					startActivity(intent);
					finish();
				}
			}

		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ListQueryResultsDTO listResult = (ListQueryResultsDTO) queryResult;
				// One list serves both the assignee spinner and the custom-field user list; the
				// custom forms are rebuilt only when it is non-null.
				assignableUserList = listResult.getList();
				customFieldUserList = listResult.getList();

				if(customFieldUserList != null) {
					updateDefaultForms();				
				}

				updateAssignedUser();
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_ENTITY_CUSTOM_STATUS_LIST) {
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ListQueryResultsDTO listResult = (ListQueryResultsDTO) queryResult;
				// Stores the statuses in the inherited list, then refreshes the status spinner.
				customStatusList = listResult.getList();
				updateCustomStatus();
			}
		} else {
			super.updateFields(queryResult);
		}
	}

	@Override
	public void updateFields() {
		super.updateFields();

		companyName = (EditText) findViewById(R.id.company_name);
		firstName = (EditText) findViewById(R.id.first_name);
		lastName = (EditText) findViewById(R.id.last_name);
		phone = (EditText) findViewById(R.id.phone_number);
		email = (EditText) findViewById(R.id.email_address);
		
		if (editMode && prospect != null) {
			companyName.setText(prospect.getName());
			firstName.setText(prospect.getFirstName());
			lastName.setText(prospect.getLastName());
			phone.setText(prospect.getPhone());
			email.setText(prospect.getEmail());
		}
		
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		// The default country is chosen in rising priority: 1, then the application default if it
		// is positive, then the customer's address country, then in edit mode the prospect's own
		// country if it is positive. For example, an application default of 3 and a prospect
		// country of 7 give 7.
		long defaultCountryId = 1;

		if (application.getDefaultCountryId() > 0) {
			defaultCountryId = application.getDefaultCountryId();
		}

		if (customer != null) {
			defaultCountryId = customer.getAddress().getCountryId();
		}

		// entity and prospect hold the same object here, set together in createEntityUI.
		if (editMode && entity != null) {
			if (prospect.getCountryId() > 0) {
				defaultCountryId = prospect.getCountryId();
			}
		}

		countryList = getCountryList();
		countryText = (Spinner) findViewById(R.id.add_country);
		updateCountryListSpinner(countryText, defaultCountryId, countryList);

		assignedToSpinner = ((Spinner) findViewById(R.id.assigned_to_spinner));
		// Runs here as well as when the recipients arrive, so the spinner is filled whichever
		// happens first and refreshed by the later one.
		updateAssignedUser();
		
		statusSpinner = ((Spinner) findViewById(R.id.status_spinner));

		dateText = ((EditText) findViewById(R.id.due_date));
		dateRow = ((TableRow) findViewById(R.id.due_date_row));

		StringBuilder calendarDate = new StringBuilder();

		// The date defaults to now; in edit mode a positive stored close date is used instead.
		Calendar c = Calendar.getInstance();
		if (editMode && prospect != null && prospect.getExpectedCloseDate() > 0) {
			c.setTimeInMillis(prospect.getExpectedCloseDate());
		}
		calendarDate.append(SimpleDateUtil.formatShortDate(this,
				c.getTimeInMillis()));
		// Seeding the picker fields from the same calendar makes the dialog open on the date that
		// is shown.
		dYear = c.get(Calendar.YEAR);
		dMonth = c.get(Calendar.MONTH);
		dDay = c.get(Calendar.DAY_OF_MONTH);
		dateText.setText(calendarDate.toString());
		dateText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});

		dateRow.setVisibility(View.VISIBLE);

		percentageSpinner = (Spinner) findViewById(R.id.percentage_to_spinner);
		updatePercentageSpinner();

		prioritySpinner = (Spinner) findViewById(R.id.priority_spinner);
		updatePrioritySpinner();

		// Despite its name, this chooses the confirm button's label: add for new prospects, edit
		// in edit mode.
		int priorityResourceId = R.string.icon_text_add;
		if (editMode) {
			priorityResourceId = R.string.icon_text_edit;
		}
		footerItems = new FooterItem[2];
		footerItems[0] = new FooterItem(getDrawableId("back_selector",
				R.drawable.back_selector), R.string.icon_text_cancel,
				OnClickListenerUtil.createBackViewOnClickListener(this));
		footerItems[1] = new FooterItem(getDrawableId("add_selector",
				R.drawable.add_selector), priorityResourceId,
				new View.OnClickListener() {
					public void onClick(View v) {

						// store the new object in a ParcelableProspect
						ParcelableProspect prospect = new ParcelableProspect();
						// Reusing the existing object in edit mode keeps any prospect fields this
						// form does not show.
						if (editMode && AddProspectActivity.this.prospect != null) {
							prospect = AddProspectActivity.this.prospect;
						}
						prospect.setName(companyName.getText().toString());
						prospect.setFirstName(firstName.getText().toString());
						prospect.setLastName(lastName.getText().toString());
						prospect.setEmail(email.getText().toString());
						prospect.setPhone(phone.getText().toString());

						prospect.setCountryId(((AdapterItem) countryText
								.getSelectedItem()).getId());

						String stringDate = dateText.getText().toString();
						// The text only decides whether a date is saved; the value is rebuilt from
						// dYear, dMonth and dDay, with the current time of day.
						if (stringDate != null && stringDate.length() > 0) {
							Calendar calendar = Calendar.getInstance();
							calendar.set(dYear, dMonth, dDay);
							prospect.setExpectedCloseDate(calendar.getTime()
									.getTime());
						}

						// The percentage is parsed from the item's name because the item id is
						// only its list index: "35" is saved as 35, while its id is 7.
						prospect.setPercentage(Long.parseLong(((AdapterItem) percentageSpinner.getSelectedItem()).getName()));
						prospect.setCategoryId(((AdapterItem) categorySpinner.getSelectedItem()).getId());
						prospect.setAssignedTo(((AdapterItem) assignedToSpinner.getSelectedItem()).getId());
						prospect.setCustomStatusId(((AdapterItem)statusSpinner.getSelectedItem()).getId());

						// The priority is saved as the item id, which is the list index: N/A 0,
						// Low 1, Medium 2, High 3.
						prospect.setPriority(((AdapterItem) prioritySpinner
								.getSelectedItem()).getId());
						
						// A non-empty custom-form error message is shown and nothing is saved;
						// otherwise the first filled form, if any, is attached before adding.
						String sCustomFormErrors = saveForms(defaultFilledFormList);
						if (sCustomFormErrors != null && !sCustomFormErrors.isEmpty()) {
							BaseQueryResultsDTO errorQueryResults = new BaseQueryResultsDTO();
							errorQueryResults.setErrorCode(24);
							errorQueryResults.setErrorDetails(sCustomFormErrors.toString());
							AddProspectActivity.this.showError(errorQueryResults);
						}else {
							if (defaultFilledFormList != null
									&& defaultFilledFormList.size() > 0) {
								prospect.setCustomFields(defaultFilledFormList
										.get(0));
							}
							addEntity(prospect);
						}
						Log.e("stop here", "sdf");

					}
				});

		// Builds the footer from footerItems, so the items must be filled first.
		createFooter();
	}

	/**
	 * Items use their position as id, so a stored priority is also its selection index; a priority
	 * of 2 selects "Medium".
	 */
	public void updatePrioritySpinner() {

		priorityList.add("N/A");
		priorityList.add("Low");
		priorityList.add("Medium");
		priorityList.add("High");

		int priority = 0;

		if (editMode && prospect != null) {
			priority = (int) prospect.getPriority();
		}

		ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this,
				android.R.layout.simple_spinner_item);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		int index = 0;

		for (String prospectPriority : priorityList) {
			adapter.add(new AdapterItem(index, prospectPriority));
			index++;
		}

		prioritySpinner.setAdapter(adapter);

		if (editMode && prospect != null) {
			prioritySpinner.setSelection(priority);
		} else {
			prioritySpinner.setSelection(0);
		}

		prioritySpinner.setEnabled(true);

	}

	/**
	 * Item ids are positions, and the edit selection is found by matching the parsed value. A
	 * stored 35 selects index 7, while a value that is not a multiple of 5, such as 33, leaves
	 * position 0.
	 */
	public void updatePercentageSpinner() {

		percentageList.add("0");
		percentageList.add("5");
		percentageList.add("10");
		percentageList.add("15");
		percentageList.add("20");
		percentageList.add("25");
		percentageList.add("30");
		percentageList.add("35");
		percentageList.add("40");
		percentageList.add("45");
		percentageList.add("50");
		percentageList.add("55");
		percentageList.add("60");
		percentageList.add("65");
		percentageList.add("70");
		percentageList.add("75");
		percentageList.add("80");
		percentageList.add("85");
		percentageList.add("90");
		percentageList.add("95");
		percentageList.add("100");

		// Starts at -1 so that no entry matches when the screen is not in edit mode.
		int percentage = -1;

		if (editMode && prospect != null) {
			percentage = (int) prospect.getPercentage();
		}

		ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this,
				android.R.layout.simple_spinner_item);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		int index = 0;
		int selectedPosition = 0;

		for (String percentageTo : percentageList) {
			int compareValue = Integer.parseInt(percentageTo);
			if (compareValue == percentage) {
				selectedPosition = index;
			}
			adapter.add(new AdapterItem(index, percentageTo));
			index++;
		}

		percentageSpinner.setAdapter(adapter);

		if (editMode && prospect != null) {
			percentageSpinner.setSelection(selectedPosition);
		} else {
			percentageSpinner.setSelection(0);
		}

		percentageSpinner.setEnabled(true);

	}

	/**
	 * position counts the entries after "not assigned". Assignable recipients are always added,
	 * but a non-assignable one only if it is the logged-in user, and the logged-in user's position
	 * becomes the default. For example, A (assignable), me (not assignable), B (assignable) take
	 * positions 1, 2 and 3, with default 2.
	 */
	public void updateAssignedUser() {

		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

		ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.add(new AdapterItem(0, getResources().getString(
				R.string.not_assigned)));

		int defaultPosition = 0;

		if (assignableUserList != null && assignableUserList.size() > 0) {
			int position = 0;
			for (ParcelableRecipient recipient : assignableUserList) {
				if (recipient.isAssignable()) {
					adapter.add(new AdapterItem(recipient.getId(), recipient
							.getName()));
					position++;
					if (recipient.getId() == application.getLoggedInUserId()) {
						defaultPosition = position;
					}
				} else { // non-assignable
					if (recipient.getId() == application.getLoggedInUserId()) { // me
																			// (add
																			// this
																			// item
																			// as
																			// default)
						adapter.add(new AdapterItem(recipient.getId(),
								recipient.getName()));
						defaultPosition = position + 1;
						position = defaultPosition;
					}

				}
			}
		} else {

			// Prepare default values:
			if (application.getLoggedInUserId() > 0) {
				String userName = "";
				if (application.getUserName() == null
						|| application.getUserName().length() <= 0) {
					userName = getResources().getString(
							R.string.general_assignself);
				} else {
					userName = application.getUserName();
				}
				adapter.add(new AdapterItem(application.getLoggedInUserId(), userName));
				defaultPosition = 1;
			}

		}

		assignedToSpinner.setAdapter(adapter);

		// In edit mode the last entry whose id equals assignedTo is selected; with no match,
		// position 0 ("not assigned") stays selected.
		if (editMode && prospect != null) {
			// select the entry whose user id matches the assigned user
			int assignedPosition = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				if (adapter.getItem(i).getId() == prospect.getAssignedTo()) {
					assignedPosition = i;
				}
			}
			assignedToSpinner.setSelection(assignedPosition);
		} else {
			assignedToSpinner.setSelection(defaultPosition);
		}

		assignedToSpinner.setEnabled(true);
	}
}
