/*
 * Lets the user edit a work order's description, note, status, confirmation status, custom status,
 * assignee, appointment date, start time, duration and default forms, then sends the changes as an
 * edit query. createUI reads the work order, an optional activity and the form list from the
 * intent extras, starts background queries for recipients, custom statuses and work order types,
 * and calls updateFields() to bind and fill the views. Each query result comes back through
 * updateFields(BaseQueryResultsDTO), which stores the returned list and refreshes the matching
 * spinner. saveWorkOrder copies the view values into the shared workOrder object and submits it if
 * the forms pass; the edit result finishes the activity with RESULT_OK.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;
import com.ralmeto.devices.android.ui.listeners.OnClickListenerUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * This is the activity for editing a work order. The activity allows users to
 * update work order info.
 */

public class WorkOrderEditActivity extends FormEditBaseActivity {

	/**
	 * Id passed to showDialog by the date field's click listener and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 7;

	/**
	 * Id passed to showDialog by the start time field's click listener and matched in
	 * onCreateDialog.
	 */
	static final int START_TIME_DIALOG_ID = 8;

	/**
	 * Spinner index to status mapping, compared against the work order status minus one; index i
	 * is saved back as i + 1, so the array only steers the initial selection.
	 */
	static final int[] workOrderStatusValues = { 1, 1, 2, 3 };

	/**
	 * Same index mapping as workOrderStatusValues, used for the confirmation status spinner.
	 */
	static final int[] confirmationStatusValues = { 1, 1, 2, 3 };

	private TextView idText;

	private EditText noteText;

	private EditText descText;

	private Spinner statusSpinner;

	private Spinner statusTypeSpinner;

	private Spinner confirmationStatusSpinner;

	private Spinner woTypeSpinner;

	private TableRow dateRow = null;

	private TableRow timeRow = null;

	private TableRow assignedToRow;

	private TableRow statusRow;

	private TableRow typeRow;

	private TableRow customStatusRow;

	/**
	 * Start of the activity in epoch millis; 0 means no start time, and the current time is shown
	 * instead.
	 */
	private long startTime = 0;

	private EditText dateText;

	private EditText startTimeText;

	private Spinner assignedToSpinner;

	private Spinner durationHourSpinner;

	private Spinner durationMinuteSpinner;

	private RadioButton pickDateButton;

	private RadioButton pickNoDateButton;

	ParcelableWorkOrder workOrder = null;

	ParcelableActivity activity = null;

	private List<ParcelableRecipient> assignableUserList;

	private List<ParcelableIdName> customStatusList;

	private List<ParcelableIdName> typeList;

	/**
	 * Start time currently chosen, in 24-hour form; seeds the time dialog and is updated by its
	 * callback.
	 */
	int startHour;
	int startMinute;
	/**
	 * Chosen appointment date with a zero-based month as Calendar uses it; seeds the date dialog
	 * and is read by saveWorkOrder.
	 */
	int dYear;
	int dMonth;
	int dDay;
	
	/** Callback received when the user sets the start time in the dialog */
	private TimePickerDialog.OnTimeSetListener startTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Keeps the picked time so a later save and any reopened dialog use it.
			startHour = hourOfDay;
			startMinute = minute;

			// The field text is what saveWorkOrder later splits on ":" to build the start time.
			startTimeText.setText(getTimeString(startHour, startMinute));
		}
	};

	/** Callback received when the user sets the date in the dialog */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			// Stored here because saveWorkOrder rebuilds the date from these fields, not from the
			// displayed text.
			dYear = year;
			dMonth = monthOfYear;
			dDay = dayOfMonth;

			// The calendar keeps the current time of day; it is only used to format the date for
			// display.
			Calendar c = Calendar.getInstance();
			c.set(dYear, dMonth, dDay);

			dateText.setText(SimpleDateUtil.formatShortDate(
					WorkOrderEditActivity.this, c.getTimeInMillis()));

		}
	};

	/**
	 * Called automatically by android when a dialog is to be shown. Android
	 * will cache the dialog to show it later if called again.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// The dialog opens at startHour/startMinute as they are when it is created; false selects
		// the 12-hour picker, though the field text stays 24-hour.
		case START_TIME_DIALOG_ID:
			// Show the time selection dialog
			return new TimePickerDialog(this, startTimeSetListener, startHour,
					startMinute, false);
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, dateSetListener, dYear, dMonth,
					dDay);
		}
		// Unknown ids fall through to the base class.
		return super.onCreateDialog(id);
	}

	/**
	 * creates the UI.
	 */
	@Override
	public void createUI() {
		layoutId = R.layout.wo_edit;
		// update the display
		setContentView(layoutId);

		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

		Bundle extras = getIntent().getExtras();
		// The work order must be non-null by the time updateFields() runs, since that method reads
		// it without a check.
		workOrder = getWorkOrderFromExtras(extras);

		if (extras.containsKey("activity")) {
			activity = (ParcelableActivity) extras.getParcelable("activity");
		}

		// uses the passed in forms if there are any
		if (extras.containsKey("workOrderForms")) {
			// Forms passed by the caller take priority over the application-wide form list.
			workOrderForms = extras.getParcelableArrayList("workOrderForms");
		} else {
			// use forms from the application
			workOrderForms = application.getFormList();
		}

		if (workOrder != null) {
			// Only set when a work order exists; otherwise the title keeps its prior value.
			title = getResources().getString(R.string.work_order_short_title)
			+ " " + workOrder.getDisplayNumber() + ":"
			+ getResources().getString(R.string.wo_edit_screen_title);
		}

		// The three lookups run in the background; their results arrive later through
		// updateFields(BaseQueryResultsDTO), after the views below are bound.
		getAssignableUserList();
		getWorkOrderStatusList();
		getWorkOrderTypeList();

		useNaturalOrientation = true;

		// Fills the views right away with what is known, so the screen is usable before the
		// lookups return.
		updateFields();

	}

	/** {@inheritDoc} */
	@Override
	public void updateFields(final BaseQueryResultsDTO result) {

		// Results are dispatched by query type; failed list queries are ignored, leaving the
		// previous list and spinner contents in place.
		if (result.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER) {

			queryResult = result;
			// A reloaded work order replaces the shared instance, and recipients are fetched again
			// so the assignee spinner matches it.
			workOrder = (ParcelableWorkOrder) ((ObjectQueryResultsDTO) result).getObj();

			getAssignableUserList();

		} else if (result.getQueryType() == QueryTypeEnum.QUERY_NONE) {

			// A no-op result redraws the screen and fetches only the lists still missing; an
			// existing custom status list is just re-applied to the new views.
			updateFields();

			if (assignableUserList == null) {
				getAssignableUserList();
			}

			if (customStatusList == null) {
				getWorkOrderStatusList();
			} else {
				updateCustomStatus();
			}

			if (typeList == null) {
				getWorkOrderTypeList();
			}

		} else if (result.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST) {
			if (result.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {

				final ListQueryResultsDTO listResult = (ListQueryResultsDTO) result;
				customStatusList = listResult.getList();
				updateCustomStatus();
			}
		} else if (result.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_TYPE_LIST) {
			if (result.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {

				final ListQueryResultsDTO listResult = (ListQueryResultsDTO) result;
				typeList = listResult.getList();
				updateWorkOrderType();
			}
		} else if (result.getQueryType() == QueryTypeEnum.QUERY_EDIT_WORK_ORDER) {
			Intent answer = new Intent();
			// The edited work order goes back to the caller in the result intent, and the screen
			// closes.
			final ObjectQueryResultsDTO oResult = (ObjectQueryResultsDTO) result;
			setWorkOrderIntent(answer, workOrder);
			setResult(RESULT_OK, answer);
			finish();
		} else if (result.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
			if (result.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {

				final ListQueryResultsDTO listResult = (ListQueryResultsDTO) result;
				// The same recipient list feeds both the assignee spinner and user-type custom
				// form fields.
				assignableUserList = listResult.getList();

				customFieldUserList = listResult.getList();
				if (customFieldUserList != null) {
					// The forms are rebuilt once recipients arrive so user-type fields can use the
					// list.
					updateDefaultForms();
				}
				updateAssignedUser();
			}
		} else if (result.getQueryType() == QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST
				|| result.getQueryType() == QueryTypeEnum.QUERY_FIELD_LOOKUP) {
			// Multiple choice and lookup field results belong to the form handling in the base
			// class.
			super.updateFields(result);
		}

	}

	/**
	 * Binds the views and fills them from the work order and activity.
	 */
	@Override
	public void updateFields() {

		idText = (TextView) findViewById(R.id.wo_edit_id);
		noteText = (EditText) findViewById(R.id.wo_edit_note);
		descText = (EditText) findViewById(R.id.wo_edit_desc);
		statusSpinner = (Spinner) findViewById(R.id.wo_edit_status);
		confirmationStatusSpinner = (Spinner) findViewById(R.id.wo_edit_confirm_status);

		// workOrder must be set before this method runs; every fill below reads from it.
		idText.setText(workOrder.getDisplayNumber());

		assignedToSpinner = (Spinner) findViewById(R.id.wo_edit_assigned_to);
		dateText = (EditText) findViewById(R.id.wo_edit_assigned_date);
		startTimeText = (EditText) findViewById(R.id.wo_edit_assigned_time);
		durationHourSpinner = (Spinner) findViewById(R.id.wo_edit_assigned_duration_hour);
		durationMinuteSpinner = (Spinner) findViewById(R.id.wo_edit_assigned_duration_minute);

		dateRow = (TableRow) findViewById(R.id.wo_edit_assigned_date_row);
		timeRow = (TableRow) findViewById(R.id.wo_edit_assigned_time_row);
		assignedToRow = (TableRow) findViewById(R.id.wo_edit_assigned_to_row);
		customStatusRow = (TableRow) findViewById(R.id.wo_add_status_row);
		statusTypeSpinner = (Spinner) findViewById(R.id.wo_add_statusType);

		typeRow = (TableRow) findViewById(R.id.wo_edit_type_row);
		woTypeSpinner = (Spinner) findViewById(R.id.wo_edit_type);

		statusRow = (TableRow) findViewById(R.id.wo_status_row);
		TextView statusLabel = (TextView) findViewById(R.id.wo_add_status_label);

		pickDateButton = (RadioButton) findViewById(R.id.pick_date);
		pickNoDateButton = (RadioButton) findViewById(R.id.pick_no_date);

		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

		descText.setText(workOrder.getTitle());
		// This permission removes editing rights, so holding it disables the description field.
		if (application.hasAccessTo(ActionTypeBO.CAN_NOT_EDIT_WORKORDER_DESCRIPTION)) {
			descText.setEnabled(false);
		} else {
			descText.setEnabled(true);
		}

		// Set the default Date radio button to be triggered.
		if (!pickDateButton.isChecked() && !pickNoDateButton.isChecked()) {
			pickDateButton.setChecked(true);
		}

		// check if user has assign wo permission
		if (application.hasAccessTo(ActionTypeBO.ASSIGN_WORKORDER)) {
			assignedToRow.setVisibility(View.VISIBLE);
			dateRow.setVisibility(View.VISIBLE);
			timeRow.setVisibility(View.VISIBLE);
		} else {
			assignedToRow.setVisibility(View.GONE);
			dateRow.setVisibility(View.GONE);
			timeRow.setVisibility(View.GONE);
		}

		// The type spinner only displays the current type; saveWorkOrder still reads its
		// selection.
		woTypeSpinner.setEnabled(false);
		// Hidden until updateCustomStatus has a list and the needed permission.
		customStatusRow.setVisibility(View.GONE);

		boolean canCloseWorkOrder = application.hasAccessTo(ActionTypeBO.CLOSE_WORKORDER);

		// When the application hides the base status for work orders that have a custom status,
		// the status row is hidden even for users allowed to close work orders.
		if (application.isHideWorkOrderStatusIfCustomStatusPresent() == true
				&& workOrder.getCustomStatusName() != null
				&& workOrder.getCustomStatusName().length() > 0) {

			// change label and hide the protected property
			statusLabel.setText(getResources().getString(R.string.wo_edit_status));
			canCloseWorkOrder = false;
		}

		if (!canCloseWorkOrder) {
			statusRow.setVisibility(View.GONE);
		} else {
			statusRow.setVisibility(View.VISIBLE);
		}

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.wo_status_list,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		statusSpinner.setAdapter(adapter);
		// The loop does not break, so the last match wins. Status 2 compares 1 and matches indices
		// 0 and 1, ending on index 1; status 1 compares 0, matches none, and setSelection is not
		// called.
		for (int i = 0; i < workOrderStatusValues.length; i++) {
			if (workOrderStatusValues[i] == workOrder.getWorkOrderStatus() - 1) {
				statusSpinner.setSelection(i);
			}
		}

		int durationHour = 0;
		int durationMinute = 0;

		if (activity != null) {
			// An activity duration, if present and split into two parts, becomes the initial hour
			// and minute.
			int[] hm = SimpleDateUtil.getHoursAndMinutes(activity.getDuration());
			if (hm != null && hm.length == 2) {
				durationHour = hm[0];
				durationMinute = hm[1];
			}
		}
		// A zero duration defaults to one hour, so a new appointment shows 01:00.
		if (durationHour == 0 && durationMinute == 0) {
			durationHour = 1;
		}

		ArrayAdapter<AdapterItem> durationHourAdapter = new ArrayAdapter<AdapterItem>(this,
				android.R.layout.simple_spinner_item);
		durationHourAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		int durSelection = 0;
		// Items are added in order from 0, so a value's position equals the value; hours run 0 to
		// 22, and a longer duration leaves the selection on 0.
		for (int hour = 0; hour < 23; ++hour) {
			String label = ((hour < 10) ? "0" : "") + hour;
			durationHourAdapter.add(new AdapterItem(hour, label));
			if (durationHour == hour) {
				durSelection = hour;
			}
		}
		durationHourSpinner.setAdapter(durationHourAdapter);
		durationHourSpinner.setSelection(durSelection);

		ArrayAdapter<AdapterItem> durationMinuteAdapter = new ArrayAdapter<AdapterItem>(this,
				android.R.layout.simple_spinner_item);
		durationMinuteAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		durSelection = 0;
		// Minutes 0 to 59, zero-padded to two digits; the item id holds the numeric value used on
		// save.
		for (int minute = 0; minute < 60; ++minute) {
			String label = ((minute < 10) ? "0" : "") + minute;
			durationMinuteAdapter.add(new AdapterItem(minute, label));
			if (durationMinute == minute) {
				durSelection = minute;
			}
		}
		durationMinuteSpinner.setAdapter(durationMinuteAdapter);
		durationMinuteSpinner.setSelection(durSelection);

		// The two date buttons clear each other by hand so only one stays checked.
		pickNoDateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (pickNoDateButton.isChecked()) {
					pickDateButton.setChecked(false);
				}
			}
		});

		pickDateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (pickDateButton.isChecked()) {
					pickNoDateButton.setChecked(false);
				}
			}
		});

		Calendar c = Calendar.getInstance();

		StringBuilder builder = new StringBuilder();
		// Time Text
		if (activity != null) {
			// The field is reset only when an activity exists; otherwise the last value kept in
			// startTime is reused.
			startTime = activity.getStartTime();
		}

		// With no start time the calendar stays at the current time.
		if (startTime > 0) {
			c.setTimeInMillis(startTime);
		}

		startHour = c.get(Calendar.HOUR_OF_DAY);
		startMinute = c.get(Calendar.MINUTE);
		builder.append(getTimeString(startHour, startMinute));

		startTimeText.setText(builder.toString());
		startTimeText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(START_TIME_DIALOG_ID);
			}
		});

		adapter = ArrayAdapter.createFromResource(this, R.array.wo_confirm_status_list,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		confirmationStatusSpinner.setAdapter(adapter);
		// Same last-match rule as the status spinner above.
		for (int i = 0; i < confirmationStatusValues.length; i++) {
			if (confirmationStatusValues[i] == workOrder.getConfirmationStatus() - 1) {
				confirmationStatusSpinner.setSelection(i);
			}
		}

		long currentTime = 0;
		if (activity != null) {
			currentTime = activity.getStartTime();
		}
		// Falls back to today when the activity has no start time.
		if (currentTime <= 0) {
			currentTime = System.currentTimeMillis();
		}

		Date now;
		if (currentTime > 0) {
			now = new Date(currentTime);
		} else {
			now = new Date();
		}
		c = Calendar.getInstance();
		c.setTime(now);
		// format date
		String dateStr = SimpleDateUtil.formatShortDate(this, c.getTimeInMillis());

		// Seeds the date picker and the save path with the shown date.
		dYear = c.get(Calendar.YEAR);
		dMonth = c.get(Calendar.MONTH);
		dDay = c.get(Calendar.DAY_OF_MONTH);
		dateText.setText("" + dateStr);
		dateText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});

		// Builds the assignee spinner from whatever recipient list is already loaded; it is
		// rebuilt when the recipients result arrives.
		updateAssignedUser();

		// add footer buttons
		footerItems = new FooterItem[2];
		footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector),
				R.string.icon_text_cancel, OnClickListenerUtil.createBackViewOnClickListener(this));

		footerItems[1] = new FooterItem(getDrawableId("ok_selector", R.drawable.ok_selector), R.string.icon_text_save,
				new View.OnClickListener() {
					public void onClick(View v) {
						saveWorkOrder();
					}
				});

		createButtons();

		// add action menu items
		actionMenuItems = new ActionMenuItem[2];
		actionMenuItems[0] = new ActionMenuItem(getDrawableId("back_selector", R.drawable.back_selector),
				PrivateLabelConstantsBO.CANCEL.getName(), R.string.icon_text_cancel,
				OnClickListenerUtil.createBackViewOnClickListener(this));

		actionMenuItems[1] = new ActionMenuItem(getDrawableId("ok_selector", R.drawable.ok_selector),
				PrivateLabelConstantsBO.SAVE.getName(), R.string.icon_text_save, new View.OnClickListener() {
					public void onClick(View v) {
						saveWorkOrder();
					}
				});

		createActionMenu();

		// Forms are only drawn when at least one form definition is available.
		if (workOrderForms != null && workOrderForms.size() > 0) {
			updateDefaultForms();
		}

	}

	/**
	 * saves the work order.
	 */
	public void saveWorkOrder() {

		// Positions are zero-based and stored values start at 1, so position 1 is saved as 2.
		int selectedIndex = statusSpinner.getSelectedItemPosition() + 1;

		int selectCfmStatus = confirmationStatusSpinner.getSelectedItemPosition() + 1;

		workOrder.setWorkOrderStatus(selectedIndex);
		workOrder.setConfirmationStatus(selectCfmStatus);
		workOrder.setTitle(descText.getText().toString());
		workOrder.setNewNote(noteText.getText().toString());

		if (activity != null) {
			workOrder.setCurrentActivityId(activity.getActivityId());
		}

		// The custom status is only copied when a custom status list was loaded, so an unloaded
		// list leaves the existing value untouched.
		if (this.customStatusList != null && this.customStatusList.size() > 0) {
			AdapterItem selectedItem = (AdapterItem) statusTypeSpinner.getSelectedItem();
			if (selectedItem != null) {
				workOrder.setCustomStatusTypeId(selectedItem.getId());
				workOrder.setCustomStatusName(selectedItem.getName());
			}
		}

		// The work order's active activity, not the activity from the extras, receives the
		// assignee and appointment times.
		ParcelableActivity activa = workOrder.getActiveActivity();
		AdapterItem userItem = (AdapterItem) assignedToSpinner.getSelectedItem();
		if (userItem != null) {
			// The "not assigned" entry has id 0, so choosing it saves 0, the same as the
			// no-selection branch.
			workOrder.setAssignedTo(userItem.getId());
			if (activa != null) {
				activa.setUserId(userItem.getId());
				activa.setUserName(userItem.getName());
			}
		} else {
			workOrder.setAssignedTo(0);
		}

		long millis = 0;
		// check the date and time radion button if it is checked.
		if (!pickNoDateButton.isChecked()) {
			Calendar c = Calendar.getInstance();
			String assignedDate = dateText.getText().toString();
			if (assignedDate != null && assignedDate.length() > 0) {
				// Only the date fields are set; the hour and minute are overwritten below when an
				// active activity exists.
				c.set(dYear, dMonth, dDay);
				workOrder.setAssignedDate(dateFormat.format(c.getTime()));
			}

			String startTime = startTimeText.getText().toString();
			workOrder.setAssignedTime(startTime);

			String timeStr = "";

			// Builds the duration text from the numeric ids without padding: 1 hour and 5 minutes
			// give "1:5" and 3,900,000 millis.
			AdapterItem durationH = (AdapterItem) durationHourSpinner.getSelectedItem();
			if (durationH != null) {
				timeStr += durationH.getId();
				millis += durationH.getId() * DateUtils.HOUR_IN_MILLIS;
			}
			AdapterItem durationM = (AdapterItem) durationMinuteSpinner.getSelectedItem();
			if (durationM != null) {
				timeStr += ":" + durationM.getId();
				millis += durationM.getId() * DateUtils.MINUTE_IN_MILLIS;
			}

			if (activa != null) {
				// A start text such as "09:30" gives hour 9 and minute 30; parts that do not parse
				// default to 0, and text without exactly one colon leaves the time as it was.
				String[] st = startTime.split(":");
				if (st.length == 2) {
					c.set(Calendar.HOUR_OF_DAY, StringUtil.getIntValue(st[0], 0));
					c.set(Calendar.MINUTE, StringUtil.getIntValue(st[1], 0));

				}
				activa.setStartTime(c.getTimeInMillis());
				workOrder.setApptStartTime(c.getTimeInMillis());
				// The end time is the start plus the chosen duration, for both the activity and
				// the work order.
				activa.setEndTime(c.getTimeInMillis() + millis);
				workOrder.setApptEndTime(c.getTimeInMillis() + millis);
			}

			workOrder.setDuration(timeStr);
		} else {
			workOrder.setAssignedDate("");
			workOrder.setDuration("");
		}

		// Reads the type from the disabled spinner, so the current type is written back unchanged.
		AdapterItem woTypeItem = (AdapterItem) woTypeSpinner.getSelectedItem();
		if (woTypeItem != null) {
			workOrder.setWorkOrderTypeId(woTypeItem.getId());
			workOrder.setWorkOrderTypeName(woTypeItem.getName());
		}

		String errorCustomPropsMsg = null;
		// saveForms returns an error text when form input is rejected, and null when the forms
		// were accepted.
		errorCustomPropsMsg = saveForms(workOrder.getDefaultFilledFormList());

		// we are ready
		if (errorCustomPropsMsg == null) {

			// --> end fom update
			workOrder.setDefaultFilledFormList(workOrder.getDefaultFilledFormList());
			// <-- end fom update

			updateWorkOrder(workOrder);
		} else {

			// On a form error nothing is sent and the screen stays open with a short message.
			Toast.makeText(getBaseContext(), errorCustomPropsMsg, Toast.LENGTH_SHORT).show();

		}

	}

	/**
	 * Sends the edit in the background; this task keeps the default error handling and progress
	 * dialog, and its result finishes the activity through updateFields(BaseQueryResultsDTO).
	 */
	protected void updateWorkOrder(final ParcelableWorkOrder workOrder) {

		final BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EDIT_WORK_ORDER);
		queryRequest.addAttribute("workOrder", workOrder);

		final BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(queryRequest);

	}

	/**
	 * Lookup queries run quietly: no progress dialog and no error handling, so a failure only
	 * leaves the list unset.
	 */
	protected void getAssignableUserList() {
		final BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
		final BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.setShowProgressDialog(false);
		task.execute(queryRequest);
	}

	/**
	 * Gets the Work Order Status List
	 */
	public void getWorkOrderStatusList() {
		final BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST);
		// Requests custom statuses of type 2, the same value saveWorkOrder later relies on through
		// customStatusList.
		queryRequest.addAttribute("customStatusType", 2);

		final BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.setShowProgressDialog(false);
		task.execute(queryRequest);
	}

	/**
	 * Gets the Work Order Type List
	 */
	public void getWorkOrderTypeList() {
		// Loads the work order type list; the result fills the type row through
		// updateWorkOrderType.
		final BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_TYPE_LIST);

		final BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.setShowProgressDialog(false);
		task.execute(queryRequest);
	}

	/**
	 * Rebuilds the assignee spinner with a leading "not assigned" entry (id 0), followed by the
	 * users who may be assigned, and selects the current assignee.
	 */
	public void updateAssignedUser() {
		final RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

		ArrayAdapter<AdapterItem> aut_adapter = new ArrayAdapter<AdapterItem>(this,
				android.R.layout.simple_spinner_item);
		aut_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// add not assigned
		aut_adapter.add(new AdapterItem(0, getResources().getString(R.string.not_assigned)));
		int adapterPosition = 0;

		long actUserId;
		// The activity's user wins over the work order's own assignee, since the activity may be
		// dispatched to another user.
		if (activity != null) {
			actUserId = activity.getUserId();// can be dispatched to other user
		} else {
			actUserId = workOrder.getActivityUserId(application.getLoggedInUserId());
		}

		if (assignableUserList != null && assignableUserList.size() > 0) {
			// position counts entries after the placeholder, so it equals the adapter index.
			// Example: A (assignable), B (not assignable, current user), C (assignable) gives
			// entries not assigned, A, B, C and selects index 2.
			int position = 0;
			for (ParcelableRecipient rec : assignableUserList) {

				if (rec.isAssignable()) {
					aut_adapter.add(new AdapterItem(rec.getId(), rec.getName()));
					position++;
					if (rec.getId() == actUserId) {
						adapterPosition = position;
					}
				} else if (rec.getId() == actUserId) {
					aut_adapter.add(new AdapterItem(rec.getId(), rec.getName()));

					position++;
					adapterPosition = position;
				}
			}
		} else if (actUserId > 0) {
			aut_adapter.add(new AdapterItem(actUserId, workOrder.getAssingedText(this, application.getUserName())));
			adapterPosition = 1;
		}

		assignedToSpinner.setAdapter(aut_adapter);

		assignedToSpinner.setSelection(adapterPosition);
		assignedToSpinner.setEnabled(true);

	}

	/**
	 * Shows the custom status row only when custom statuses are loaded and the user may edit them;
	 * otherwise the row stays hidden and the base status is used.
	 */
	public void updateCustomStatus() {
		final RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

		// check if the custom status list is available, show status name it is,
		// otherwise, default to status type
		if (customStatusList != null && customStatusList.size() > 0
				&& application.hasAccessTo(ActionTypeBO.EDIT_WORKORDER_CUSTOM_STATUS)) {
			customStatusRow.setVisibility(View.VISIBLE);

			ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this,
					android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			long selectedCustomStatus = workOrder.getCustomStatusTypeId();

			// add to adapter.
			int defaultPosition = 0;
			int counter = 0;
			boolean disable = false;
			boolean status_added = false;
			for (ParcelableIdName status : customStatusList) {

				// Statuses the user may use are listed; a status without access is listed only if
				// it is the work order's current one.
				if (application.hasAccessToWorkOrderStatus(status.getId())) {
					adapter.add(new AdapterItem(status.getId(), status.getName()));
					if (status.getId() == selectedCustomStatus) {
						defaultPosition = counter;
					}
					counter++;
					status_added = true;
				} else if (status.getId() == selectedCustomStatus) {
					adapter.add(new AdapterItem(status.getId(), status.getName()));
					defaultPosition = counter;
					// The current status is one the user may not use, so the spinner is locked on
					// it.
					disable = true;
					counter++;
					status_added = true;
				}
			}

			statusTypeSpinner.setAdapter(adapter);
			// If the current status id is not in the list, the first entry is selected.
			statusTypeSpinner.setSelection(defaultPosition);

			// The spinner is enabled only when something was added and the current status needs no
			// lock.
			if (disable == false && status_added) {
				statusTypeSpinner.setEnabled(true);
			} else {
				statusTypeSpinner.setEnabled(false);
			}

		} else {
			customStatusRow.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the type spinner from the loaded types and selects the work order's type, falling back
	 * to the first entry; an empty list hides the row.
	 */
	public void updateWorkOrderType() {

		if (typeRow != null) {
			if (typeList != null && typeList.size() > 0) {
				typeRow.setVisibility(View.VISIBLE);
				ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this,
						android.R.layout.simple_spinner_item);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				long woTypeId = workOrder.getWorkOrderTypeId();

				int defaultPosition = 0;
				int counter = 0;
				// add to adapter
				for (ParcelableIdName status : typeList) {
					adapter.add(new AdapterItem(status.getId(), status.getName()));
					if (status.getId() == woTypeId) {
						defaultPosition = counter;
					}
					counter++;
				}

				woTypeSpinner.setAdapter(adapter);
				woTypeSpinner.setSelection(defaultPosition);

			} else {
				typeRow.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Redraws the custom properties table from scratch, so it can be called again when recipients
	 * or forms change without duplicating rows.
	 */
	public void updateDefaultForms() {

		customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_edit_custom_properties_table);
		if (customPropertiesTableLayout != null) {

			customPropertiesTableLayout.removeAllViews();

			generateFormAndFieldMaps();

			if (workOrderForms != null) {

				for (final ParcelableMobiForm fom : workOrderForms) {

					// ask for fom and do the properties--> work order fom is
					// dependent on the work order type.
					if (fom.isDefaultFlag()
							&& (fom.getHolderRefId() == 0 || fom.getHolderRefId() == workOrder.getWorkOrderTypeId())) {

						for (final ParcelableFilledForm wof : workOrder.getDefaultFilledFormList()) {
							if (wof.getFormId() == fom.getId()) {
								createForm(wof, customPropertiesTableLayout, "", this);
								break;
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Formats a 24-hour time with two-digit parts, e.g. (9, 5) gives "09:05"; saveWorkOrder parses
	 * this format back.
	 */
	private String getTimeString(int hour, int minute) {
		StringBuilder builder = new StringBuilder();
		if (hour < 10) {
			builder.append("0");
		}
		builder.append(hour);
		builder.append(":");
		if (minute < 10) {
			builder.append("0");
		}
		builder.append(minute);
		return builder.toString();
	}
    /**
     * Saves the note text into the instance state.
     */
    @Override
       public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only the new note text is saved; the other fields are refilled from the work order when
        // the views are rebuilt.
        savedInstanceState.putString("noteTextStr", noteText.getText().toString());
        super.onSaveInstanceState(savedInstanceState);
     }
    
    /**
     * Restores the note text from the instance state.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
		String noteTextStr = savedInstanceState.getString("noteTextStr");
		// The note is restored only if the views were already bound.
		if (noteText != null) {
			noteText.setText(noteTextStr);
		}
    }

	
}
