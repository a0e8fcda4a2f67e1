/*
 * Collects the fields for a new work order on one Android screen and sends them as an
 * add-work-order query. createUI reads the intent extras to choose where the customer, asset,
 * project or schedule defaults come from. It then starts asynchronous lookups for users, statuses,
 * types and forms, plus the customer or its addresses when needed.
 * updateFields(BaseQueryResultsDTO) dispatches each result by query type, stores the list and
 * rebuilds only the matching spinner, while the no-argument updateFields rebinds every view and
 * installs the footer whose add button builds the ParcelableWorkOrder. A successful add opens
 * WorkOrderActivity with the returned order and finishes this screen.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAddress;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAssetMaintenance;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCountry;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityMaintenance;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkOrderAddActivity extends FormEditBaseActivity {

	private EditText titleText;
	private Spinner serviceTypeSpinner;
	private Spinner addressSpinner;
	private TableLayout newAddressTable;
	private EditText address1Text;
	private EditText address2Text;
	private EditText cityText;
	private EditText stateText;
	private EditText zipText;
	/**
	 * Despite the name this is a spinner of countries filled by updateCountryListSpinner; the id
	 * of its selected item becomes the country of a typed-in new address.
	 */
	private Spinner countryText;
	private EditText addressNameText;
	
	private TextView pickupLocationTitle;
	
	/**
	 * Set from the "assetMaintenance" extra; on add it supplies the asset id and both maintenance
	 * service ids, and it takes precedence over assetId, entityMaintenance and entityId.
	 */
	private ParcelableAssetMaintenance assetMaintenance;
	
	private Spinner assignedToSpinner;
	
	private EditText dateText;
	private EditText startTimeText;
	private Spinner durationHourSpinner;
	private Spinner durationMinuteSpinner;
	
	private EditText customerText;
	private ImageView pickCustomer;
	
	/**
	 * Addresses of the chosen customer, taken from the parcelable customer when it carries any,
	 * otherwise loaded by the customer-address query; read by updateAddress and getAddressByID.
	 */
	private List<ParcelableAddress> customerAddressList;
	
	/**
	 * Ids passed to showDialog and matched in onCreateDialog to build the date and start-time
	 * pickers.
	 */
	static final int DATE_DIALOG_ID = 7;
	static final int START_TIME_DIALOG_ID = 8;
	/**
	 * Request code for the customer picker started from the pick icon; its answer is handled in
	 * onActivityResult.
	 */
	static final int SELECT_CUSTOMER_REQUESTCODE = 9;
	
	/**
	 * The zero-based date is reset to today (or the schedule start) on every updateFields() call.
	 */
	int dYear;
	int dMonth;
	int dDay;
	
	/**
	 * Start time in 24-hour form, seeded in updateFields from startTime or the current clock and
	 * changed by the time picker; shown through getTimeString.
	 */
	int startHour;
	int startMinute;
	
	private TableLayout assignTable;
	private TableRow dateRow;
	private TableRow timeRow;
	private TableRow durationRow;
	private TableRow locationRow;
	private TableRow statusRow;
	private TableRow typeRow;
	private TableRow assignedToRow;
	private TableRow serviceTypeRow;
	
	private Spinner statusTypeSpinner;
	private Spinner woTypeSpinner;
	private RadioButton pickDateButton;
	private RadioButton pickNoDateButton;
	
	/**
	 * Statuses from the custom-status query; a non-empty list plus the edit-status permission
	 * shows the status row and lets the add button send the selected status id.
	 */
	private List<ParcelableIdName> customStatusList;
	
	/**
	 * Recipients from the recipients query; updateAssignedUser turns it into the assignee spinner.
	 */
	private List<ParcelableRecipient> assignableUserList;
	
	private ParcelableEntityMaintenance entityMaintenance;
	
	private List<ParcelableCountry> countryList = new ArrayList<ParcelableCountry>();
	
	/**
	 * Work order types, loaded only when no fixed workOrderTypeId was passed; when non-empty it
	 * drives the type spinner and the type id used to pick default forms.
	 */
	private List<ParcelableIdName> typeList;
	 
	/**
	 * When above zero it seeds the start time; at zero updateFields uses the current clock time.
	 */
	private long startTime = 0;
	private long entityId = 0;
	private long assetId = 0;
	/**
	 * Fixed type from the "workOrderTypeId" extra; above zero it skips the type query, hides the
	 * type row and is written straight into the order.
	 */
	private long workOrderTypeId=0;
	
	/**
	 * The four values below come from the "scheduleMap" extra and stay 0 when missing or not
	 * positive; start and duration are milliseconds that preset the date and duration spinners,
	 * and the user id presets the assignee.
	 */
	private long flutterModuleStart;
	private long flutterModuleTimestamp;
	private long flutterModuleDuration;
	private int flutterModuleUserId;

	/**
	 * Optional link id copied into the order when above zero; read alongside the customer, asset,
	 * entity and assetMaintenance extras.
	 */
	private long entityActionId = 0;
	 
	private ParcelableProject project;
	private long projectId;
	/**
	 * True when the order hangs off an asset, entity, schedule-free context or a project without a
	 * customer; it hides the location row and skips the customer check and address choice on add.
	 */
	private boolean defaultCustomer = false;
	private List<ParcelableProduct> productList;

	/**
	 * Empty filled forms for the default forms currently shown; updateDefaultForms rebuilds it,
	 * saveForms fills it from the views and the add button attaches it to the order.
	 */
	private List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<ParcelableFilledForm>();;

	/**
	 * Forwarded to the customer picker so its list can be narrowed to this category.
	 */
	private long customerCategoryId = 0;
	
	/**
	 * Customer to fetch with getWoCustomer, from a project or from the "customerId" extra.
	 */
	private long customerId = 0;
	
	/**
	 * Stores the picked hour and minute so a later add reads them through startTimeText.
	 */
	private TimePickerDialog.OnTimeSetListener startTimeSetListener =
	        new TimePickerDialog.OnTimeSetListener() {
	            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
	            	
	                startHour = hourOfDay;
	                startMinute = minute;
	                startTimeText.setText(getTimeString(startHour, startMinute));
	            }
	        };
	
	/**
	 * The picker's month is zero-based like Calendar's, so it goes into cal.set unchanged; cal
	 * keeps the current time of day, which formatShortDate leaves out of the text.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener =
	        new DatePickerDialog.OnDateSetListener() {
	            public void onDateSet(DatePicker view, int year, 
	                                  int monthOfYear, int dayOfMonth) {
	                dYear = year;
	                dMonth = monthOfYear;
	                dDay = dayOfMonth;
	                
	                Calendar cal = Calendar.getInstance();
	                cal.set(dYear, dMonth, dDay);
	                dateText.setText(SimpleDateUtil.formatShortDate(WorkOrderAddActivity.this, cal.getTimeInMillis()));
	            }
	        };
	
	/**
	 * Builds the pickers from the current date and time fields; false asks for the 12-hour layout.
	 * With showDialog the platform keeps the dialog built here and reuses it on later calls, so
	 * its starting values are the ones present at first opening.
	 */
	protected Dialog onCreateDialog(int id) {
	    switch (id) {
	    case START_TIME_DIALOG_ID:
	        return new TimePickerDialog(this,
	                startTimeSetListener, startHour, startMinute, false);
	    case DATE_DIALOG_ID:
	    	return new DatePickerDialog(this, dateSetListener, dYear, dMonth, dDay);
	    }
	    return super.onCreateDialog(id);
	}
	
	/**
	 * The customer of the new order; null until it comes from an extra, the customer query or the
	 * picker result.
	 */
	private ParcelableCustomer customer;
	
	/**
	 * Sets the layout and title, reads the extras into fields, starts the lookups and finally
	 * builds the form with whatever is already known.
	 */
	public void createUI () {
		layoutId = R.layout.wo_add;
		setContentView(layoutId);
		
		Bundle b = getIntent().getExtras();

		title = getResources().getString(R.string.wo_add_screen_title);
		// A configured singular name for work orders replaces the default title; e.g. a name "Job"
		// gives the add string followed by " Job".
		String woStr = ((RalmeToAndroidApplication) getApplication()).getEntitySingular(RalmeToEntityType.WORKORDER.getId());
		
		if (woStr != null && woStr.trim().length() > 0) {
			title = getResources().getString(R.string.add) + " " + woStr;
		}
		
		// Only the first matching key among customer, assetMaintenance, assetId,
		// entityMaintenance, scheduleMap, entityId, defaultCustomer and project is used;
		// customerId, customerCategoryId and workOrderTypeId are checked afterwards regardless of
		// that choice.
		if (b != null) {
			if (b.containsKey("customer")) {
				customer = (ParcelableCustomer) b.getParcelable("customer");
				
				// A customer that already carries addresses needs no query; otherwise the address
				// query fills customerAddressList later and refreshes the spinner.
				if (customer.getAddressList() != null && customer.getAddressList().size() > 0){
					customerAddressList = customer.getAddressList();
				} else {
					getCustomerAddresssList();
				}
				// Here entityId is only an extra link; defaultCustomer stays false, so customer
				// and location are still chosen on this screen.
				if (b.containsKey("entityId")) {
					entityId = b.getLong("entityId");
					
					if (b.containsKey("entityActionId")) {
						entityActionId = b.getLong("entityActionId");
					}
				}
				
			} else if (b.containsKey("assetMaintenance")) {
				assetMaintenance = (ParcelableAssetMaintenance) b.getParcelable("assetMaintenance");
				if (b.containsKey("entityActionId")) {
					entityActionId = b.getLong("entityActionId");
				}
				defaultCustomer = true;
			} else if (b.containsKey("assetId")) {
				assetId = b.getLong("assetId");
				
				if (b.containsKey("entityActionId")) {
					entityActionId = b.getLong("entityActionId");
				}
				
				defaultCustomer = true;
			} else if (b.containsKey("entityMaintenance")) {
				entityMaintenance = (ParcelableEntityMaintenance) b.getParcelable("entityMaintenance");
				if (b.containsKey("entityActionId")) {
					entityActionId = b.getLong("entityActionId");
				}
				defaultCustomer = true;
			} else if(b.containsKey("scheduleMap")){
				// Each value is read through toString, so numbers and numeric strings both work;
				// text that is not numeric makes parseLong or parseInt throw.
				Map<String,Object> intentMap = new HashMap<>();
				intentMap = (Map<String, Object>)getIntent().getSerializableExtra("scheduleMap");

				if (intentMap.get("ts") != null && Long.parseLong(intentMap.get("ts").toString()) > 0) {
					flutterModuleTimestamp = Long.parseLong(intentMap.get("ts").toString());
				}
				if (intentMap.get("start") != null && Long.parseLong(intentMap.get("start").toString()) > 0) {
					flutterModuleStart = Long.parseLong(intentMap.get("start").toString());
				}
				if (intentMap.get("userId") != null && Integer.parseInt(intentMap.get("userId").toString()) > 0) {
					flutterModuleUserId = Integer.parseInt(intentMap.get("userId").toString());
				}
				if (intentMap.get("duration") != null && Long.parseLong(intentMap.get("duration").toString()) > 0) {
					flutterModuleDuration = Long.parseLong(intentMap.get("duration").toString());
				}
				Log.d("Flutter TimeStamp", String.valueOf(flutterModuleTimestamp));
				Log.d("Flutter Start",String.valueOf(flutterModuleStart));
				Log.d("Flutter Duration",String.valueOf(flutterModuleDuration));
				Log.d("Flutter User",String.valueOf(flutterModuleUserId));

			} else if (b.containsKey("entityId")) {
				entityId = b.getLong("entityId");
				
				if (b.containsKey("entityActionId")) {
					entityActionId = b.getLong("entityActionId");
				}
				
				defaultCustomer = true;
			} else if (b.containsKey("defaultCustomer")) {
				// An explicit flag from the caller; true hides the location choice and skips the
				// customer check on add.
				defaultCustomer = b.getBoolean("defaultCustomer");
			} else if (b.containsKey("project")) {
				project = (ParcelableProject) b.getParcelable("project");
				// A project with a customer fetches that customer; one without a customer is
				// treated like a default-customer order.
				if (project != null) {
					projectId = project.getProjectId();
					if (project.getCustomerId() > 0) {
						customerId = project.getCustomerId();
						getWoCustomer();
					} else {
						defaultCustomer = true;
					}
				}
			}
			
			// A positive customerId fetches the customer; the QUERY_GET_CUSTOMER result then
			// stores it and reruns updateFields.
			if (b.containsKey("customerId")) {
				customerId = b.getLong("customerId");
				if (customerId > 0) {
					getWoCustomer();
				}
			}
			
			if (b.containsKey("customerCategoryId")) {
				customerCategoryId = b.getLong("customerCategoryId");
			}
			
			if (b.containsKey("workOrderTypeId")) {
				workOrderTypeId = b.getLong("workOrderTypeId");
			}
			
		}
		
		// The type list is requested only without a fixed type, since a fixed type hides the type
		// row and bypasses the spinner.
		getAssignableUserList();
		getWorkOrderStatusList();
		if (workOrderTypeId <= 0) {
			getWorkOrderTypeList();
		}

		getWorkOrderForms();

		// Builds the form now; results arriving later rebuild the parts they feed.
		updateFields();
		useNaturalOrientation = true;
	}

	/**
	 * Requests the customer with id customerId, without a progress dialog and with processError
	 * off; the QUERY_GET_CUSTOMER branch of updateFields takes the result.
	 */
	public void getWoCustomer() {
		
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOMER);
		request.addAttribute("customerId", customerId);
		
		BaseAsyncTask baseQueryAsyncTask = new BaseAsyncTask(this);
		baseQueryAsyncTask.setShowProgressDialog(false);
		baseQueryAsyncTask.setProcessError(false);

		baseQueryAsyncTask.execute(request);
	}

	/**
	 * Requests the available work order forms; updateDefaultForms later keeps only default ones
	 * for the selected type.
	 */
	public void getWorkOrderForms() {
		BaseQueryRequestDTO request = null;
		request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
		request.addAttribute("formHolderType", 3); // WO FORM Holder TYPE 3
		
		BaseAsyncTask baseQueryAsyncTask = new BaseAsyncTask(this);
		baseQueryAsyncTask.setShowProgressDialog(false);
		baseQueryAsyncTask.setProcessError(false);

		baseQueryAsyncTask.execute(request);
		
	}
	
	/**
	 * Requests the work order types; the result is used only while no fixed type is set.
	 */
	public void getWorkOrderTypeList() {
		BaseQueryRequestDTO request = null;
		request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_TYPE_LIST);

		BaseAsyncTask baseQueryAsyncTask = new BaseAsyncTask(this);
		baseQueryAsyncTask.setProcessError(false);
		baseQueryAsyncTask.setShowProgressDialog(false);
		baseQueryAsyncTask.execute(request);

	}
	
	/**
	 * Requests the custom statuses for customStatusType 2; the result fills customStatusList and
	 * the status spinner.
	 */
	public void getWorkOrderStatusList() {
		BaseQueryRequestDTO request = null;
		request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST);
		request.addAttribute("customStatusType", 2);

		BaseAsyncTask baseQueryAsyncTask = new BaseAsyncTask(this);
		baseQueryAsyncTask.setProcessError(false);
		baseQueryAsyncTask.setShowProgressDialog(false);
		baseQueryAsyncTask.execute(request);

	}
	
	/**
	 * Requests the product list; its result feeds updateServiceType, which lists products of type
	 * 1 as services.
	 */
	protected void getProductList() {
		BaseQueryRequestDTO request = null;
		request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PRODUCT_LIST);

		BaseAsyncTask baseQueryAsyncTask = new BaseAsyncTask(this);
		baseQueryAsyncTask.setProcessError(false);
		baseQueryAsyncTask.setShowProgressDialog(false);
		baseQueryAsyncTask.execute(request);
	}
	
	/**
	 * Needs customer to be set, since its id is sent; unlike the other lookups it shows a progress
	 * dialog.
	 */
	protected void getCustomerAddresssList() {
		BaseQueryRequestDTO request = null;
		request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOMER_ADDRESS_LIST);
		request.addAttribute("customerId", customer.getCustomerId());

		BaseAsyncTask baseQueryAsyncTask = new BaseAsyncTask(this);
		baseQueryAsyncTask.setProcessError(false);
		baseQueryAsyncTask.setShowProgressDialog(true);
		baseQueryAsyncTask.execute(request);

	}
	
	/**
	 * Requests client settings; no branch of updateFields names this query type, so its result
	 * falls to the final else and rebuilds all fields.
	 */
	public void getClientSettings() {
		BaseQueryRequestDTO request = null;
		request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS);

		BaseAsyncTask baseQueryAsyncTask = new BaseAsyncTask(this);
		baseQueryAsyncTask.setProcessError(false);
		baseQueryAsyncTask.setShowProgressDialog(true);
		baseQueryAsyncTask.execute(request);
	}
	
	/**
	 * Requests recipients; the result sets both the assignee list and the user list used by custom
	 * form fields.
	 */
	protected void getAssignableUserList() {
		BaseQueryRequestDTO request = null;
		request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);

		BaseAsyncTask baseQueryAsyncTask = new BaseAsyncTask(this);
		baseQueryAsyncTask.setProcessError(false);
		baseQueryAsyncTask.setShowProgressDialog(false);
		baseQueryAsyncTask.execute(request);
	}
	
	/**
	 * Sends the built order; the task keeps its own progress and error settings, and the
	 * QUERY_ADD_WORK_ORDER branch of updateFields handles the answer.
	 */
	protected void addWorkOrder(ParcelableWorkOrder workOrder) {
		BaseQueryRequestDTO request = null;
		request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_WORK_ORDER);
		request.addAttribute("workOrder", workOrder);

		BaseAsyncTask baseQueryAsyncTask = new BaseAsyncTask(this);
		baseQueryAsyncTask.execute(request);
	}
	
	/**
	 * Each branch stores the data of one query type and refreshes only the views it feeds; failed
	 * lookups are ignored except for the forms query, which shows a toast.
	 */
	public void updateFields(BaseQueryResultsDTO resultsDTO) {
		
		if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER_ADDRESS_LIST) {
			if (resultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				queryResult = resultsDTO;
				// queryResult is the base-class field holding the last result.
				customerAddressList = ((ListQueryResultsDTO) queryResult).getList();
				updateAddress();
			}
		} else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST) {
			if (resultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				
				customStatusList = ((ListQueryResultsDTO) resultsDTO).getList();
				updateCustomStatus();
			}
		} else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
			if (resultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				
				ListQueryResultsDTO listQueryResultsDTO = (ListQueryResultsDTO) resultsDTO;
				
				// The same list serves the assignee spinner and custom form fields of user type,
				// so forms are rebuilt once users arrive.
				assignableUserList = listQueryResultsDTO.getList();
				customFieldUserList = listQueryResultsDTO.getList();
				
				if (customFieldUserList != null) {
					updateDefaultForms();
				}
				
				updateAssignedUser();
			}
		} else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST
					|| resultsDTO.getQueryType() == QueryTypeEnum.QUERY_FIELD_LOOKUP) {
				super.updateFields(resultsDTO);	
		} else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS) {
			if (resultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				// The forms list is cast to ArrayList because workOrderForms in the base class has
				// that type.
				workOrderForms = (ArrayList<ParcelableMobiForm>)((ListQueryResultsDTO)resultsDTO).getList();
				
				if (workOrderForms != null) {
					updateDefaultForms();
				} else {
					Log.e("MobiDebug", "workOrderForms is empty in addWorkOrder");
				}
			} else {
				showToast(0, getResources().getString(R.string.get_workorder_forms_failed));
			}
		} else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_TYPE_LIST) {
			// A type list arriving after a fixed type was set is dropped, so the hidden type row
			// stays hidden.
			if (resultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS && workOrderTypeId <=0) {	
				
				typeList = ((ListQueryResultsDTO) resultsDTO).getList();
				if (typeList != null && typeList.size() > 0) {
					updateWorkOrderType();
				}
			}
		} else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_PRODUCT_LIST) {
			queryResult = resultsDTO;
			productList = ((ListQueryResultsDTO) queryResult).getList();
			updateServiceType();
		} else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER) {
			Log.e("MobiDebug", " GET_CUSTOMER returned ");
			queryResult = resultsDTO;
			
			// Reruns the full rebuild so the customer name is shown, the picker is disabled and
			// the address spinner uses this customer.
			customer = (ParcelableCustomer) ((ObjectQueryResultsDTO) queryResult).getObj();
				
			updateFields();

		} else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_ADD_WORK_ORDER) {
			
			// Opens the detail screen for the order returned by the server and finishes this one,
			// so back does not return to the filled form.
			ParcelableWorkOrder parcelableWorkOrder = (ParcelableWorkOrder) ((ObjectQueryResultsDTO) resultsDTO).getObj();
			Intent intent = new Intent(this, WorkOrderActivity.class);
			intent.putExtra("workOrder", parcelableWorkOrder);

			startActivity(intent);

			finish();
		} else {
			updateFields();
		}
	}

	/**
	 * Looks up every view again, applies permission-based visibility, resets the date, time and
	 * duration defaults and reinstalls the footer; it runs at creation and again whenever the
	 * customer changes.
	 */
	public void updateFields() {
		countryList = getCountryList();
		
		titleText = (EditText) findViewById(R.id.wo_add_title);
		serviceTypeSpinner = (Spinner) findViewById(R.id.wo_add_serviceType);

		addressSpinner = (Spinner) findViewById(R.id.wo_add_location);
		newAddressTable = (TableLayout) findViewById(R.id.wo_add_new_location_table);

		address1Text = (EditText) findViewById(R.id.wo_add_address1);
		address2Text = (EditText) findViewById(R.id.wo_add_address2);
		cityText = (EditText) findViewById(R.id.wo_add_city);
		stateText = (EditText) findViewById(R.id.wo_add_state);
		zipText = (EditText) findViewById(R.id.wo_add_zip);
		countryText = (Spinner) findViewById(R.id.wo_add_country);
		addressNameText = (EditText) findViewById(R.id.wo_add_addressName);
		
		pickupLocationTitle = (TextView) findViewById(R.id.wo_add_location_title);

		TableRow titleRow = (TableRow) findViewById(R.id.wo_add_title_row);
		
		statusRow = (TableRow) findViewById(R.id.wo_add_status_row);
		statusTypeSpinner = (Spinner) findViewById(R.id.wo_add_statusType);

		typeRow = (TableRow) findViewById(R.id.wo_edit_type_row);
		woTypeSpinner = (Spinner) findViewById(R.id.wo_edit_type);
		
		serviceTypeRow = (TableRow) findViewById(R.id.wo_edit_service_row);
		
		locationRow = (TableRow) findViewById(R.id.wo_add_location_row);
		
		customerText = (EditText) findViewById(R.id.customer_text);
		pickCustomer = (ImageView) findViewById(R.id.pick_customer);
		
		assignedToRow = (TableRow) findViewById(R.id.assigned_to_row);
		
		assignedToSpinner = (Spinner) findViewById(R.id.wo_add_assigned_to);
		
		dateText = (EditText) findViewById(R.id.wo_add_assigned_date);
		
		dateRow = (TableRow) findViewById(R.id.wo_add_assigned_date_row);
		timeRow = (TableRow) findViewById(R.id.wo_edit_assigned_time_row);
		durationRow = (TableRow) findViewById(R.id.wo_edit_assigned_duration_row);
		
		startTimeText = (EditText) findViewById(R.id.wo_add_assigned_time);
		durationHourSpinner = (Spinner) findViewById(R.id.wo_add_assigned_duration_hour);
		durationMinuteSpinner = (Spinner) findViewById(R.id.wo_add_assigned_duration_minute);
		
		pickDateButton = (RadioButton) findViewById(R.id.pick_date);
		pickNoDateButton = (RadioButton) findViewById(R.id.pick_no_date);
		
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		// Country default: 1 unless the application has a positive default, and a customer address
		// overrides both; e.g. an application default of 3 and a customer address in country 5
		// select 5.
		long defaultCountryId = 1;
		
		if (application.getDefaultCountryId() > 0) {
			defaultCountryId = application.getDefaultCountryId(); 
		}
		
		if (customer != null && customer.getAddress() != null) {
			defaultCountryId = customer.getAddress().getCountryId();
		}
		
		// Once a customer is known the pick icon is disabled, so the customer cannot be swapped
		// afterwards.
		if (customer != null) {
			customerText.setText(customer.getCustomerName());
			pickCustomer.setEnabled(false);
		}
		
		// Opens the customer list in add-work-order mode, filtered by customerCategoryId; the
		// choice returns through onActivityResult.
		pickCustomer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				Intent intent = new Intent(WorkOrderAddActivity.this, AlphabeticalCustomerListActivity.class);
				
				intent.putExtra("addWorkOrderFlag", true);
				intent.putExtra("customerCategoryId", customerCategoryId);
				
				startActivityForResult(intent, SELECT_CUSTOMER_REQUESTCODE);
			}

		});
		
		assignTable = (TableLayout) findViewById(R.id.wo_add_new_location_table_assign);

		titleRow.setVisibility(View.VISIBLE);
		
		// Assignment fields are shown only to users with the assign-work-order permission.
		assignTable.setVisibility(View.VISIBLE);
		if (!application.hasAccessTo(ActionTypeBO.ASSIGN_WORKORDER)) {
			assignTable.setVisibility(View.GONE);
		}
		
		TextView requiredTextView = (TextView) findViewById(R.id.wo_add_location_title);
		
		// Location choice is hidden when customer details are hidden or the order has a default
		// customer; otherwise updateAddress fills the spinner.
		if (application.hasAccessTo(ActionTypeBO.HIDE_CUSTOMER_DETAILS_DEVICE) || defaultCustomer) {
			locationRow.setVisibility(View.GONE);
			addressSpinner.setVisibility(View.GONE);
			requiredTextView.setVisibility(View.GONE);
			newAddressTable.setVisibility(View.GONE);
			
		} else {
			locationRow.setVisibility(View.VISIBLE);
			addressSpinner.setVisibility(View.VISIBLE);
			requiredTextView.setVisibility(View.VISIBLE);
			updateAddress();
		}

		ArrayAdapter<AdapterItem> jobAreaAdapter = new ArrayAdapter<AdapterItem>(WorkOrderAddActivity.this, android.R.layout.simple_spinner_item);
		jobAreaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		ArrayAdapter<AdapterItem> countryAdapter = new ArrayAdapter<AdapterItem>(WorkOrderAddActivity.this, android.R.layout.simple_spinner_item);
		countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// Fills the country spinner and preselects defaultCountryId.
		updateCountryListSpinner(countryText, defaultCountryId, countryList);
		
		// Both spinners are rebuilt from the stored lists, so a rerun after a customer change
		// keeps their entries.
		updateCustomStatus();
		
		updateAssignedUser();

		// Today's formatted date is captured before the calendar may move to the schedule start.
		StringBuilder dateBuilder = new StringBuilder();

		final Calendar c = Calendar.getInstance();
		
		dateBuilder.append(SimpleDateUtil.formatShortDate(this, c.getTimeInMillis()));
		
		// A schedule start moves the calendar so dYear, dMonth and dDay match the shown date; with
		// no start they hold today's date.
		if (flutterModuleStart > 0) {
			c.setTimeInMillis(flutterModuleStart);
		}
		dYear = c.get(Calendar.YEAR);
		dMonth = c.get(Calendar.MONTH);
		dDay = c.get(Calendar.DAY_OF_MONTH);

		if (flutterModuleStart > 0) {
			dateText.setText(SimpleDateUtil.formatShortDate(this, flutterModuleStart));
		} else {
			dateText.setText(dateBuilder.toString());
		}
		
		dateText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});
		
		dateText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});

		// Date mode is preset only when neither button is checked, so a rerun keeps the user's
		// choice.
		if (!pickDateButton.isChecked() && !pickNoDateButton.isChecked()) {
			pickDateButton.setChecked(true);
		}
		
		// The assignee, date, time and duration rows follow the same permission as the assign
		// table.
		if (!application.hasAccessTo(ActionTypeBO.ASSIGN_WORKORDER)) {
			assignedToRow.setVisibility(View.GONE);
			dateRow.setVisibility(View.GONE);
			timeRow.setVisibility(View.GONE);
			durationRow.setVisibility(View.GONE);

		} else {
			assignedToRow.setVisibility(View.VISIBLE);
			dateRow.setVisibility(View.VISIBLE);
			timeRow.setVisibility(View.VISIBLE);
			durationRow.setVisibility(View.VISIBLE);
			
		}
		
		// Splits the scheduled duration into hours and minutes; e.g. 5,400,000 ms gives 5,400,000
		// / 3,600,000 = 1 hour and 1,800,000 / 60,000 = 30 minutes. No duration, or one under a
		// minute, falls back to 1 hour.
		int hour = 0;
		int minute = 0;

		if (flutterModuleDuration > 0) {
			int modulus = 3600 * 1000;
			hour = (int) flutterModuleDuration / modulus;
			minute = (int) (flutterModuleDuration - (modulus * hour)) / (60 * 1000);
		}
		if (hour == 0 && minute == 0) {
			hour = 1;
		}


		ArrayAdapter<AdapterItem> hourAdapter = new ArrayAdapter<AdapterItem>(WorkOrderAddActivity.this, android.R.layout.simple_spinner_item);
		hourAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// Items are added from 0 upward with two-digit labels, so a position equals its hour value
		// and defaultHour can be used as the selection; e.g. 7 is labelled "07".
		int defaultHour = 0;
		for(int h = 0; h < 23; h++) {
			StringBuilder stringBuilder = new StringBuilder();
			
			if (h < 10) {
				stringBuilder.append("0");
			} else {
				stringBuilder.append("");
			}
			stringBuilder.append(h);
			hourAdapter.add(new AdapterItem(h, stringBuilder.toString()));
			if (hour == h) {
				defaultHour = h;
			}
		}
		durationHourSpinner.setAdapter(hourAdapter);
		durationHourSpinner.setSelection(defaultHour);
		
		ArrayAdapter<AdapterItem> minuteAdapter = new ArrayAdapter<AdapterItem>(WorkOrderAddActivity.this, android.R.layout.simple_spinner_item);
		minuteAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		int defaultMinute = 0;
		// Same scheme for minutes 0 to 59, so the position equals the minute value.
		for(int m = 0; m < 60; m++) {
			StringBuilder stringBuilder = new StringBuilder();
			
			if (m < 10) {
				stringBuilder.append("0");
			} else {
				stringBuilder.append("");
			}
			stringBuilder.append(m);
			minuteAdapter.add(new AdapterItem(m, stringBuilder.toString()));
			if (minute == m) {
				defaultMinute = m;
			}
		}
		
		durationMinuteSpinner.setAdapter(minuteAdapter);
		durationMinuteSpinner.setSelection(defaultMinute);
		
		// Start time comes from startTime when positive, else from the current clock; e.g. 9:05 is
		// shown as "09:05".
		Calendar timeCalendar = Calendar.getInstance();
		
		StringBuilder timeBuilder = new StringBuilder();
		
		if (startTime > 0) {
			timeCalendar.setTimeInMillis(startTime);
		}

		startHour = timeCalendar.get(Calendar.HOUR_OF_DAY);
		startMinute = timeCalendar.get(Calendar.MINUTE);

		timeBuilder.append(getTimeString(startHour, startMinute));

		startTimeText.setText(timeBuilder.toString());
		
		startTimeText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(START_TIME_DIALOG_ID);
			}
		});
		
		// Each radio button clears the other when checked, keeping date and no-date modes
		// exclusive.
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
		
		// A fixed type hides the type row and builds its forms at once; otherwise the type
		// spinner's selection listener builds them.
		if (workOrderTypeId > 0) {
			typeRow.setVisibility(View.GONE);
			updateDefaultForms();
		} else {
			updateWorkOrderType();
		}
		
		// Footer with a cancel button that goes back and an add button that validates and sends
		// the order.
		footerItems = new FooterItem[2];
		footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_cancel, OnClickListenerUtil.createBackViewOnClickListener(this));
		footerItems[1] = new FooterItem(getDrawableId("add_selector", R.drawable.add_selector), R.string.icon_text_add,  new View.OnClickListener() {
			public void onClick (View v) {
				
				// Gathers every field into a new order; errors are collected into errorStr rather
				// than stopping early, so all problems are reported together.
				ParcelableWorkOrder workOrder = new ParcelableWorkOrder();

				workOrder.setCustomer(customer);

				workOrder.setTitle(titleText.getText().toString());

				// The creation date is the device clock at the moment of the tap.
				long creationTime = System.currentTimeMillis();
				workOrder.setCreationDate(creationTime);
				
				RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
				
				// For a project the order gets a customer built from the project's customer id and
				// name, with the project address on both customer and order.
				if (project != null) {
					workOrder.setProjectId(projectId);
					ParcelableCustomer customer = new ParcelableCustomer();
					customer.setCustomerId(project.getCustomerId());
					customer.setCompanyName(project.getName());
					workOrder.setCustomer(customer);
					customer.setAddress(project.getAddress());
					workOrder.setAddress(project.getAddress());
					
				} 
				
				ParcelableAddress address = null;

				String errorStr = null;
				
				if (!defaultCustomer) { // customer is not a default device customer, we may add new custom location
					
					// Without a customer the order is not sent; the message is reported with any
					// form errors.
					if (workOrder.getCustomer() == null) {
						errorStr = getResources().getString(R.string.please_select_customer);
					}
					
					// With customer details hidden the address is the customer's main address, or
					// null with no customer.
					if (application.hasAccessTo(ActionTypeBO.HIDE_CUSTOMER_DETAILS_DEVICE)) {
						address = customer != null ? customer.getAddress() : null;
					} else {
						
						AdapterItem addressSpinItem = (AdapterItem) addressSpinner.getSelectedItem();
						
						// Spinner ids map to: above 0 a stored address, 0 a typed-in new address,
						// -1 the current location, and -2 or no selection no address, leaving
						// address null.
						long locationAddressId = addressSpinItem != null ? addressSpinItem.getId() : -2;
						
						if (locationAddressId > 0) {
							address = getAddressByID(locationAddressId);
						} else if (locationAddressId == 0) {
							address = new ParcelableAddress();
							
							address.setAddress1(address1Text.getText().toString());
							address.setAddress2(address2Text.getText().toString());
							address.setCity(cityText.getText().toString());
							address.setState(stateText.getText().toString());
							address.setZipCode(zipText.getText().toString());
							// The country comes from the country spinner's selected item.
							address.setCountryId(((AdapterItem) countryText.getSelectedItem()).getId());
							address.setName(addressNameText.getText().toString());
						} else if (locationAddressId == -1) { // UseCurrentLocation
							address = new ParcelableAddress();
							address.setUseCurrentLocation(true);
						}
					}
				}
				workOrder.setAddress(address);
				
				// The "not applicable" entry has id 0 and yields an empty service list; any other
				// selection yields a list holding that one service id.
				AdapterItem selectedItem = (AdapterItem) serviceTypeSpinner.getSelectedItem();
				if (selectedItem != null) {
					List<ParcelableIdName> serviceList = new ArrayList<ParcelableIdName>();
					if (selectedItem.getId() > 0) {
						ParcelableIdName service = new ParcelableIdName();
						service.setId(selectedItem.getId());
						serviceList.add(service); 
					}
					
					workOrder.setServiceList(serviceList);
				}
				
				// Same condition that shows the status row, so the spinner has entries whenever it
				// is read.
				if (application.hasAccessTo(ActionTypeBO.EDIT_WORKORDER_CUSTOM_STATUS) && customStatusList != null && customStatusList.size() > 0) {
					workOrder.setCustomStatusTypeId(((AdapterItem) statusTypeSpinner.getSelectedItem()).getId());
				}
				
				if (application.hasAccessTo(ActionTypeBO.ASSIGN_WORKORDER)) {
					AdapterItem assignedToItem = (AdapterItem) assignedToSpinner.getSelectedItem();
					// No selected assignee is sent as 0, the same id as the "not assigned" entry.
					if (assignedToItem != null) {
						workOrder.setAssignedTo(assignedToItem.getId());
					} else {
						workOrder.setAssignedTo(0);
					}
					
					// In date mode the date is formatted with the base-class dateFormat, and the
					// duration is sent as hour and minute ids joined by a colon without padding;
					// e.g. 1 hour and 5 minutes give "1:5".
					if (!pickNoDateButton.isChecked()) {
						Log.e("MobiDebug", "picDateButton "+pickDateButton.isChecked() + " no date " + pickNoDateButton.isChecked());
						String dateString = dateText.getText().toString();
						if (dateString != null && dateString.length() > 0) {
							
							Calendar c = Calendar.getInstance();
							
							c.set(dYear, dMonth, dDay);
		
							workOrder.setAssignedDate(dateFormat.format(c.getTime()));
						}
						
						workOrder.setAssignedTime(startTimeText.getText().toString());
						
						String duration = "";
						
						AdapterItem durationHourItem = (AdapterItem) durationHourSpinner.getSelectedItem();
						if (durationHourItem != null) {
							duration += durationHourItem.getId();
							int durationHour = (int) durationHourItem.getId(); 
							
						}
						
						AdapterItem durationMinuteItem = (AdapterItem) durationMinuteSpinner.getSelectedItem();
						if (durationMinuteItem != null) {
							duration += ":" + durationMinuteItem.getId();
							int durationMinute = (int) durationMinuteItem.getId();
						}
						
						workOrder.setDuration(duration);
					} else {
						Log.e("MobiDebug", "picDateButton "+pickDateButton.isChecked() + " no date " + pickNoDateButton.isChecked() + " assigned date is empty ");
						workOrder.setAssignedDate("");
						workOrder.setDuration("");
					}
						
				} else {
					// Without the assign permission the order is unassigned and undated.
					workOrder.setAssignedTo(0);
					workOrder.setAssignedDate("");
					workOrder.setDuration("");
				}
				
				// A fixed type wins over the spinner; with neither, no type is set on the order.
				if (workOrderTypeId > 0) {
					workOrder.setWorkOrderTypeId(workOrderTypeId);
				} else {
					AdapterItem myAdapterItem = (AdapterItem) woTypeSpinner.getSelectedItem();
					if (myAdapterItem != null) {
						workOrder.setWorkOrderTypeId(myAdapterItem.getId());
						workOrder.setWorkOrderTypeName(myAdapterItem.getName());
					}
				}
				
				// Only the first present source in this chain supplies the asset link:
				// assetMaintenance, then assetId, then entityMaintenance, then entityId.
				if (assetMaintenance != null) {
					workOrder.setAssetId(assetMaintenance.getAssetId());
					workOrder.setAssetMaintenanceServiceTypeId(assetMaintenance.getMaintenanceServiceTypeId());
					workOrder.setAssetMaintenanceServiceId(assetMaintenance.getAssetMaintenanceServiceId());
				} else if (assetId > 0) {
					workOrder.setAssetId(assetId);
				} else if (entityMaintenance != null) {
					workOrder.setAssetId(entityMaintenance.getEntityId());
					workOrder.setAssetMaintenanceServiceTypeId(entityMaintenance.getMaintenanceServiceTypeId());
					workOrder.setAssetMaintenanceServiceId(entityMaintenance.getEntityMaintenanceServiceId());
				} else if (entityId > 0) {
					workOrder.setAssetId(entityId);
				}
				
				if (entityActionId > 0) {
					workOrder.setEntityActionId(entityActionId);
				}
				
				// saveForms copies the form views into the filled forms and returns any error
				// text, which is appended after the customer error with a space.
				String formErrorStr = saveForms(defaultFilledFormList);
				
				if (formErrorStr != null && !formErrorStr.isEmpty()) {
					
					if (errorStr != null && !errorStr.isEmpty()) {
						errorStr += " " + formErrorStr;
					} else {
						errorStr = formErrorStr;
					}
				}
				
				// On any error the message is shown through showError and nothing is sent, leaving
				// the form open for correction.
				if (errorStr != null && !errorStr.isEmpty()) {
					BaseQueryResultsDTO queryResult = new BaseQueryResultsDTO();
					
					queryResult.setErrorCode(24);
					queryResult.setErrorDetails(errorStr.toString());
					showError(queryResult);
				} else {
					// Filled forms are attached only for an order that is actually sent.
					workOrder.setDefaultFilledFormList(defaultFilledFormList);
					addWorkOrder(workOrder);
				}
			}
		});
		
		createFooter();
		
	}

	/**
	 * Rebuilds the assignee spinner with "not assigned" (id 0) at position 0. i counts entries
	 * added after it, so it always equals the position of the last added entry, and later matches
	 * override earlier ones. Assignable recipients are all listed; a non-assignable one is listed
	 * only when it is the logged-in user, and is then selected. E.g. A (assignable, id 5) and B
	 * (non-assignable, logged in, id 7) give positions 0, 1, 2 and select 2.
	 */
	public void updateAssignedUser () {
		
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

		int selectedId = 0;
		
		ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
		
		adapter.add(new AdapterItem(0, getResources().getString(R.string.not_assigned)));
		
		if (assignableUserList != null && assignableUserList.size() > 0) {
			selectedId = 0;
			int i = 0;
			for (ParcelableRecipient recipients : assignableUserList) {
				if (recipients.isAssignable()) {	
					adapter.add(new AdapterItem(recipients.getId(), recipients.getName()));
					i ++;
					// Among assignable recipients the scheduled user is preselected when one was
					// given, otherwise the logged-in user.
					if ( (flutterModuleUserId > 0) && recipients.getId() == flutterModuleUserId || (flutterModuleUserId <= 0) && recipients.getId() == application.getLoggedInUserId()) {
						selectedId = i;
					}
				} else {
					if (recipients.getId() == application.getLoggedInUserId()) {
						adapter.add(new AdapterItem(recipients.getId(), recipients.getName()));
						i ++;
						selectedId = i;
					}
				}
			}
		}
		else if (application.getLoggedInUserId() > 0) {
			String username = application.getUserName();
			
			if (username == null || username.length() <= 0) {
				username = getResources().getString(R.string.general_assignself);
			}
			
			adapter.add(new AdapterItem(application.getLoggedInUserId(), username));
			selectedId = 1;
		
		}
		assignedToSpinner.setAdapter(adapter);
		assignedToSpinner.setSelection(selectedId);
		assignedToSpinner.setEnabled(true);
		
	}
	
	/**
	 * Does nothing until updateFields has bound the spinner; lists only valid addresses of the
	 * list, or the customer's single address when there is no list, then the new, current and
	 * no-address entries with ids 0, -1 and -2 when the user may add locations.
	 */
	private void updateAddress() {
		
		if (addressSpinner != null) {
			
			ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, R.layout.multiline_spinner_item);
			adapter.setDropDownViewResource (R.layout.multiline_spinner_dropdown_item);
			
			int i = 0;
			
			if (customerAddressList != null && customerAddressList.size() > 0) {
				for  (ParcelableAddress address : customerAddressList) {
					if (address.isValidAddress()) {
						String addressName = address.getAddress();
						adapter.add(new AdapterItem(address.getAddressId(), addressName));
						i++;
					}
				}
			} else if (customer != null && customer.getAddress() != null) {
				
				String addressName = customer.getAddress().getAddress();
			
				adapter.add(new AdapterItem(customer.getAddress().getAddressId(), addressName));
				i = 1;
			}
			
			RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
			
			if (application.hasAccessTo(ActionTypeBO.ADD_CUSTOMER_LOCATION)) {
				adapter.add(new AdapterItem(0, getResources().getString(R.string.new_address)));
				adapter.add(new AdapterItem(-1, getResources().getString(R.string.current_address)));
				adapter.add(new AdapterItem(-2, getResources().getString(R.string.no_address)));
			}
			
			addressSpinner.setAdapter(adapter);
			
			// the "new address" entry follows directly after the customer's addresses
			final int newAddressPosition = i;
			
			addressSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(android.widget.AdapterView<?> parent, View view, int pos, long id) {
					
					// Only the new-address entry shows the table of address fields; e.g. two valid
					// addresses put the new-address entry at position 2.
					if (pos == newAddressPosition) {
						newAddressTable.setVisibility(View.VISIBLE);
					} else {
						newAddressTable.setVisibility(View.GONE);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
			
			// With no customer address and the add-location permission, position 1 is the
			// current-location entry (id -1).
			if (i == 0) {
				addressSpinner.setSelection(1);
			}
			
			pickupLocationTitle.setText(R.string.wo_add_location);
		}
		
	}
	
	
	/**
	 * Shows the service row only when products are loaded; the list starts with "not applicable"
	 * (id 0) followed by products of type 1.
	 */
	private void updateServiceType() {
		if (serviceTypeRow != null) {
			if (productList != null && productList.size() > 0) {
				serviceTypeRow.setVisibility(View.VISIBLE);
				
				ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, R.layout.multiline_spinner_item);
				adapter.setDropDownViewResource (R.layout.multiline_spinner_dropdown_item);

				adapter.add(new AdapterItem(0, getResources().getString(R.string.not_applicable)));

				if (productList != null) {
					for (ParcelableProduct product : productList) {
						if (product.getType() == 1) {
							String productName = product.getName();
							
							adapter.add(new AdapterItem(product.getProductId(), productName));
						}
					}
				}
				
				serviceTypeSpinner.setAdapter(adapter);
			} else {
				serviceTypeRow.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Shows the status row only with the edit-status permission and a non-empty status list; there
	 * is no empty entry, so the first status is preselected.
	 */
	public void updateCustomStatus() {
		if (statusRow != null) {
			
			RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
			
			if (application.hasAccessTo(ActionTypeBO.EDIT_WORKORDER_CUSTOM_STATUS) && customStatusList != null && customStatusList.size() > 0) {
				statusRow.setVisibility(View.VISIBLE);
				
				ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
				adapter.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
				
				for (ParcelableIdName status : customStatusList) {
					String statusName = status.getName();
					
					adapter.add(new AdapterItem(status.getId(), statusName));
				}
				
				statusTypeSpinner.setAdapter(adapter);
			} else {
				statusRow.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Fills the type spinner from typeList and hides the row when the list is empty; every
	 * selection, including the one the spinner reports after the adapter is set, rebuilds the
	 * default forms for that type.
	 */
	public void updateWorkOrderType() {
		if (typeRow != null) {
			
			if (typeList != null && typeList.size() > 0) {
				typeRow.setVisibility(View.VISIBLE);
				
				ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
				adapter.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
				
				for (ParcelableIdName type : typeList) {
					String name = type.getName();
					
					adapter.add(new AdapterItem(type.getId(), name));
				}
				
				woTypeSpinner.setAdapter(adapter);
				
				woTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						
						// update workOrderForms
						
						Log.e("MobiDebug", "update workOrderForms for type "+id);
						
						updateDefaultForms();
							
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}
				});
				
			} else {
				typeRow.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Clears the filled forms and required-field map before rebuilding, so forms of a previously
	 * selected type do not stay. A default form is included when its holderRefId is 0 or equals
	 * the selected type; e.g. type 4 includes forms with holderRefId 0 or 4. The type id comes
	 * from the spinner when typeList is loaded, else from the fixed type, else 0, which keeps only
	 * holderRefId 0 forms.
	 */
	public void updateDefaultForms() {
		Log.e("MobiDebug", "Add WorkOrder custom fields ");
		
		defaultFilledFormList.clear();
		requiredFieldMap.clear();
		
		customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_edit_custom_properties_table);
		
		if (customPropertiesTableLayout != null) {
			customPropertiesTableLayout.removeAllViews();
			
			// Base-class step that prepares form and field lookups before createForm renders each
			// form.
			generateFormAndFieldMaps();
			
			long woTypeSelectedId = 0;
			
			if (typeList != null && typeList.size() > 0) {
				
				AdapterItem typeSelectItem = (AdapterItem) woTypeSpinner.getSelectedItem();
				
				if (typeSelectItem != null)
					woTypeSelectedId = typeSelectItem.getId();
			} else if (workOrderTypeId > 0) {
				woTypeSelectedId = workOrderTypeId;
			}
			
			if (workOrderForms != null) {
				
				for (ParcelableMobiForm mobiForm : workOrderForms) {
					
					if (mobiForm.isDefaultFlag() && (mobiForm.getHolderRefId() == 0 || mobiForm.getHolderRefId() == woTypeSelectedId)) {
						ParcelableFilledForm filledForm = mobiForm.createEmptyFilledForm();
						defaultFilledFormList.add(filledForm);
						// Each form is drawn into the custom properties table and its empty filled
						// form kept for saveForms.
						createForm(filledForm, customPropertiesTableLayout, "", this);
					}
				}
			}
		}
		
	}
	
	/**
	 * Linear search for the address with the given id, returning null when none matches. With no
	 * address list the customer's main address is returned whatever the id, so customer must be
	 * set in that case.
	 */
	private ParcelableAddress getAddressByID (long id) {
		ParcelableAddress address = null;
		
		if (customerAddressList != null && customerAddressList.size() > 0) {
			
			for (ParcelableAddress addr : customerAddressList) {
				if (id == addr.getAddressId()) {
					address = addr;
					break;
				}
			}
		} else {
			if (customer.getAddress() != null) {
				address = customer.getAddress();
			}
		}
		
		return address;
	}
	
	/**
	 * Pads hour and minute to two digits; e.g. 9 and 5 give "09:05", 14 and 30 give "14:30".
	 */
	private String getTimeString (int hour, int minute) {
		StringBuilder stringBuilder = new StringBuilder();
		
		if (hour < 10) {
			stringBuilder.append("0");
		}
		stringBuilder.append(hour);
		stringBuilder.append(":");
		
		if (minute < 10) {
			stringBuilder.append("0");
		}
		
		stringBuilder.append(minute);
		
		return stringBuilder.toString();
	}
	
	/**
	 * Handles the customer picker's answer; data is read only when the result is OK. A picked
	 * customer reuses its own addresses or triggers the address query, then the form is rebuilt; a
	 * null customer shows a toast. Other request codes go to the base class.
	 */
	public void onActivityResult (int requestCode, int resultCode, Intent data) {
		
		if (requestCode == SELECT_CUSTOMER_REQUESTCODE) {
			if (resultCode == RESULT_OK && data.hasExtra("customer")) {
				
				customer = (ParcelableCustomer) data.getParcelableExtra("customer");
				
				if (customer != null) { 
					
					if (customer.getAddressList() != null && customer.getAddressList().size() > 0) {
						customerAddressList = customer.getAddressList();
					} else {
						getCustomerAddresssList();
					}
					
					updateFields();
				} else {
					Toast.makeText(this, getResources().getString(R.string.wo_customer_not_picked), Toast.LENGTH_LONG).show();
				}

			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
			
		}
	}

}
