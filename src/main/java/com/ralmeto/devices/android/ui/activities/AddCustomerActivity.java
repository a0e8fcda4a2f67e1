/*
 * Screen for creating or editing a customer, shown in edit mode when the launching intent carries
 * a customer and in add mode otherwise. createUI reads the intent extras, fires asynchronous
 * queries for customer forms and the status list, and builds the widgets through updateFields().
 * Every query result comes back to updateFields(BaseQueryResultsDTO), which dispatches on query
 * type to refill the status spinner, redraw the default forms or finish a save. The save button
 * copies the widgets into the shared customer object, validates it, saves the default forms and
 * then sends an add or an edit query depending on the customer id.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAddress;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableContact;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCountry;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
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
import java.util.List;

public class AddCustomerActivity extends FormEditBaseActivity {
	/**
	 * Null means add mode and non-null means edit mode; the save button creates it on first tap in
	 * add mode, and a successful save without addWorkOrderFlag replaces it with the customer from
	 * the result.
	 */
	private ParcelableCustomer customer;
	private EditText cNameText;
	private EditText fNameText;
	private EditText lNameText;
	private EditText phoneText;
	private EditText altPhoneText;
	private EditText emailText;
	private EditText workPhoneText;
	private Spinner countryText;
	private CheckBox prospect;


	private EditText addressNameText;
	private EditText address1Text;
	private EditText address2Text;
	private EditText cityText;
	private EditText stateText;
	private EditText zipText;

	private Spinner addressSpinner;
	private TableLayout newAddressTable;
	private Spinner geoCodeSpinner;
	private TableRow geoCodeRow;
	private EditText geoCodeText;

	private TableRow statusRow;
	private Spinner statusTypeSpinner;

	/**
	 * Stays null until the status query succeeds; while it is null or empty, updateCustomStatus
	 * hides the status row and the save button leaves the status id untouched.
	 */
	private List<ParcelableIdName> customerStatusList ;
	private List<ParcelableCountry> countryList =  new ArrayList<ParcelableCountry>();

	/**
	 * In edit mode this is the customer's own list; in add mode updateDefaultForms rebuilds it
	 * with empty forms. The save button passes it to saveForms and attaches it to the customer.
	 */
	private List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<ParcelableFilledForm>();

	/**
	 * Set by updateCustomStatus when the current status is one the user has no access to; nothing
	 * in this class sets it back to false.
	 */
	private boolean cannotModifyStatus = false;
	/**
	 * When true, a successful save hands the customer back to the caller with RESULT_OK instead of
	 * opening the customer screen.
	 */
	private boolean addWorkOrderFlag = false;

	@Override
	public void createUI() {

		// The layout must be set before updateFields() looks up any view by id.
		layoutId=R.layout.add_customer;	    
		setContentView(layoutId);

		Bundle extras = getIntent().getExtras();

		// Every extra is optional; without "customer" the screen stays in add mode.
		if(extras != null) {
			if(extras.containsKey("addWorkOrderFlag")){
				addWorkOrderFlag = extras.getBoolean("addWorkOrderFlag");
			}
			if(extras.containsKey("customer")) {
				customer = (ParcelableCustomer)extras.getParcelable("customer");
				// Edit mode works on the customer's own filled-form list, so the forms edit that
				// list directly and it is reattached on save.
				defaultFilledFormList = customer.getDefaultFilledFormList();
			}

			if(extras.containsKey("customerForms")) {
				workOrderForms = extras.getParcelableArrayList("customerForms");
			}
		}
		Log.e("MobiDebug", " addWorkOrderFlag is "+addWorkOrderFlag);
		RalmeToAndroidApplication application = (RalmeToAndroidApplication)getApplication();

		// A non-blank configured singular label for the customer entity replaces the fixed title;
		// for a label L the title becomes the edit or add title string, a space, then L.
		String capitalizedCustomer = application.getEntitySingular(RalmeToEntityType.CUSTOMER.getId());

		if(customer != null){
			title = getResources().getString(R.string.edit_customer_screen_title);
			if(capitalizedCustomer != null && capitalizedCustomer.trim().length() >0){
				title = getResources().getString(R.string.edit_title) + " "  + capitalizedCustomer;
			}
		}else{
			title = getResources().getString(R.string.add_customer_screen_title);
			if(capitalizedCustomer != null && capitalizedCustomer.trim().length() >0){
				title = getResources().getString(R.string.add_title) + " "  + capitalizedCustomer;
			}
		}

		// Forms are fetched only when the caller did not pass them; the answer arrives in the
		// QUERY_GET_WORKORDER_FORMS branch of updateFields.
		if(workOrderForms == null) {
			getCustomerForms();
		}
		// The status list is always requested; updateCustomStatus runs when the result arrives,
		// and again in updateFields if the list is already present.
		getCustomerStatusList();
		// Builds the widgets synchronously by sending the inherited queryResult through the
		// dispatcher; a query type with no branch of its own falls to updateFields(). Later
		// asynchronous results then refresh the status row and the forms in place.
		updateFields(queryResult);
		useNaturalOrientation = true;
	}

	/**
	 * Requests settings with a progress dialog; the QUERY_GET_SETTINGS branch of updateFields
	 * rebuilds the widgets whatever the status.
	 */
	protected void getSettings(){
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SETTINGS);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.setShowProgressDialog(true);
		task.execute(queryRequest);
	}

	/**
	 * Sends the customer under the "customer" attribute with the task's default settings; the
	 * result returns through the QUERY_ADD_CUSTOMER branch.
	 */
	protected void addCustomer(final ParcelableCustomer customer){
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_CUSTOMER);
		queryRequest.addAttribute("customer", customer);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(queryRequest);
	}

	/**
	 * Same as addCustomer but with the edit query type; it is chosen by the save button when the
	 * customer id is positive.
	 */
	protected void editCustomer(final ParcelableCustomer customer){
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EDIT_CUSTOMER);
		queryRequest.addAttribute("customer", customer);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(queryRequest);
	}
	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		// Dispatches each query result on its type; an add and an edit are treated the same once
		// they succeed.
		if(queryResult.getQueryType()==QueryTypeEnum.QUERY_ADD_CUSTOMER || queryResult.getQueryType()==QueryTypeEnum.QUERY_EDIT_CUSTOMER){
			ObjectQueryResultsDTO<ParcelableCustomer> customerResult = (ObjectQueryResultsDTO<ParcelableCustomer>)queryResult;
			ParcelableCustomer customer = (ParcelableCustomer)customerResult.getObj();
			// A result marked as coming from sync gets the saved-locally message instead of the
			// plain saved message.
			if(queryResult.isFromSync()){
				showToast(Toast.LENGTH_LONG, getResources().getString(R.string.customer_saved_local_msg));
			}else{
				showToast(Toast.LENGTH_LONG, getResources().getString(R.string.customer_saved_msg));
			}
			// When this screen was opened to pick a customer for a work order, it returns the
			// saved customer and finishes; otherwise it opens CustomerActivity without finishing,
			// so this screen stays on the back stack.
			if(addWorkOrderFlag){
				Intent intent = new Intent();
				intent.putExtra("customer", customer);
				intent.putExtra("addWorkOrderFlag", addWorkOrderFlag);
				setResult(Activity.RESULT_OK, intent);
				finish();	
			}else{
				// Keeping the returned customer means a later save on this screen takes the id
				// check with the returned object rather than the one sent.
				this.customer = customer;
				Intent intent = new Intent(AddCustomerActivity.this,CustomerActivity.class);
				intent.putExtra("customer", customer);
				startActivity(intent);	
			}
		}else if(queryResult.getQueryType()==QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST){
			// A failed status query is ignored, so customerStatusList stays null and the status
			// row stays hidden.
			if(queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS){
				ListQueryResultsDTO<ParcelableIdName> objectQueryResult = (ListQueryResultsDTO<ParcelableIdName>)queryResult;					
				customerStatusList = objectQueryResult.getList();	
				updateCustomStatus();
			}
		}else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_SETTINGS) {
			if(queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {	
				ObjectQueryResultsDTO objectQueryResult = (ObjectQueryResultsDTO)queryResult;
			}
			// The widgets are rebuilt whether or not the settings query succeeded.
			updateFields();
		}else if(queryResult.getQueryType()==QueryTypeEnum.QUERY_GET_RECIPIENTS){
			ListQueryResultsDTO recipientsList = (ListQueryResultsDTO)queryResult;
			customFieldUserList = recipientsList.getList();
			// A non-null recipient list redraws the default forms.
			if(customFieldUserList != null 	){
				updateDefaultForms();	
			}
		}else if(queryResult.getQueryType()== QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST || queryResult.getQueryType()== QueryTypeEnum.QUERY_FIELD_LOOKUP){
			// Field lookup and multiple-choice results are handled by the base form-editing class.
			super.updateFields(queryResult);
		}else if(queryResult.getQueryType()==QueryTypeEnum.QUERY_GET_WORKORDER_FORMS){
			if(queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS){
				ListQueryResultsDTO<ParcelableMobiForm> formsResultsObj = (ListQueryResultsDTO<ParcelableMobiForm>)queryResult;
				// Replaces the forms list; a null list leaves the forms table as it was.
				workOrderForms = (ArrayList<ParcelableMobiForm>)formsResultsObj.getList();
				if(workOrderForms != null){
					updateDefaultForms();
				}
			}else{
				showToast(Toast.LENGTH_LONG,getResources().getString(R.string.get_customer_forms_failed));
			}
		}else{
			// Any other query type, including the one passed in from createUI, builds the whole
			// screen.
			updateFields();
		}
	}

	public void getCustomerForms(){		
		BaseQueryRequestDTO queryReq = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
		queryReq.addAttribute("formHolderType", 2);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setShowProgressDialog(true);
		task.setProcessError(false);
		task.execute(queryReq);		
	}

	public void getCustomerStatusList(){		
		BaseQueryRequestDTO queryReq = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST);
		queryReq.addAttribute("customStatusType", 1);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.setShowProgressDialog(true);
		task.execute(queryReq);		
	}

	@Override
	public void updateFields(){
		 // Each call looks the views up again and rebuilds the adapters, listeners, spinner
		 // selections and footer, so it can run more than once but resets what the user picked.
		 countryList =  getCountryList();
		 cNameText = (EditText)findViewById(R.id.add_customer_cname);
		 statusRow = (TableRow)findViewById(R.id.add_customer_status_row);
		 statusTypeSpinner =(Spinner)findViewById(R.id.add_customer_statusType);

		 fNameText = (EditText)findViewById(R.id.add_customer_fname);
		 lNameText = (EditText)findViewById(R.id.add_customer_lname);
		 phoneText = (EditText)findViewById(R.id.add_customer_phone);
		 prospect =(CheckBox) findViewById(R.id.add_customer_prospect);
		 altPhoneText = (EditText)findViewById(R.id.add_customer_alt_phone);
		 workPhoneText = (EditText)findViewById(R.id.add_customer_work_phone);
		 emailText = (EditText)findViewById(R.id.add_customer_email);

		 addressSpinner = (Spinner)findViewById(R.id.add_customer_location);
		 newAddressTable = (TableLayout)findViewById(R.id.wo_add_new_location_table);
		 address1Text = (EditText)findViewById(R.id.wo_add_address1);
		 address2Text = (EditText)findViewById(R.id.wo_add_address2);
		 cityText = (EditText)findViewById(R.id.wo_add_city);
		 stateText = (EditText)findViewById(R.id.wo_add_state);
		 zipText = (EditText)findViewById(R.id.wo_add_zip);
		 countryText = (Spinner)findViewById(R.id.wo_add_country);


		 addressNameText = (EditText)findViewById(R.id.wo_add_addressName);
		 geoCodeSpinner = (Spinner)findViewById(R.id.geo_code_spinner);
		 geoCodeRow = (TableRow)findViewById(R.id.wo_add_geo_code_row);
		 geoCodeText = (EditText)findViewById(R.id.wo_add_geo_code);

		 // The country starts as the application default when that is positive and as 1 otherwise;
		 // an existing customer address then overrides it with its own country id.
		 long defaultCountryId = 0;
		 RalmeToAndroidApplication androidApp = (RalmeToAndroidApplication)getApplication();

		 if(androidApp.getDefaultCountryId() > 0){
			 defaultCountryId = androidApp.getDefaultCountryId();
		 }else{
			 defaultCountryId = 1;
		 }

		 if(customer != null ){
				 cNameText.setText(customer.getCompanyName());

			 if(customer.getContact() != null ){
				 fNameText.setText(customer.getContact().getFirstName());
				 lNameText.setText(customer.getContact().getLastName());
				 phoneText.setText(customer.getContact().getPhoneNumber());
				 altPhoneText.setText(customer.getContact().getAltPhoneNumber());
				 emailText.setText(customer.getContact().getEmail());
				 workPhoneText.setText(customer.getContact().getWorkPhone());	
			 }
			 if(customer.getAddress() != null){
				 address1Text.setText(customer.getAddress().getAddress1());
				 address2Text.setText(customer.getAddress().getAddress2());
				 cityText.setText(customer.getAddress().getCity());
				 stateText.setText(customer.getAddress().getState());
				 zipText.setText(customer.getAddress().getZipCode());
				 addressNameText.setText(customer.getAddress().getName());
				 defaultCountryId = customer.getAddress().getCountryId();
				 geoCodeRow.setVisibility(View.VISIBLE);
				 if(customer.getAddress().isValidLatLong()){
					 // Pre-fills the entry field as "latitude,longitude", for example
					 // "12.5,-3.25", the same format the save button splits on the comma.
					 geoCodeText.setText(customer.getAddress().getLatitude() + "," + customer.getAddress().getLongitude());
				 }
			 }else{
				 geoCodeRow.setVisibility(View.GONE);
			 }
			 prospect.setChecked(customer.isProspect());
		 }else{
			 geoCodeRow.setVisibility(View.GONE);				
		 }


		 // Address-mode spinner: item id 0 is a street address and id 1 is geocode only; the save
		 // button reads this id as locationType.
		 ArrayAdapter<AdapterItem> addressAdapter = new ArrayAdapter<AdapterItem>(this,android.R.layout.simple_spinner_item);
		 addressAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 AdapterItem adapterItem  = new AdapterItem(0,getResources().getString(R.string.street_address));
		 addressAdapter.add(adapterItem);
		 adapterItem  = new AdapterItem(1,getResources().getString(R.string.geocode_only_address));
		 addressAdapter.add(adapterItem);
		 addressSpinner.setAdapter(addressAdapter);

		 addressSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 shows the street address table and any other position hides it.
				if(position == 0){
					newAddressTable.setVisibility(View.VISIBLE);
				}else{
					newAddressTable.setVisibility(View.GONE);	
				}				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		 });
			

		 // Geocode-mode spinner: id 0 uses the device's current location, id 1 uses a typed
		 // latitude/longitude, id 2 geocodes from the address.
		 ArrayAdapter<AdapterItem> geoCodeAdapter = new ArrayAdapter<AdapterItem>(this,android.R.layout.simple_spinner_item);
		 geoCodeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 AdapterItem geoCodeAdapterItem  = new AdapterItem(0,getResources().getString(R.string.current_device_latlong));
		 geoCodeAdapter.add(geoCodeAdapterItem);
		 geoCodeAdapterItem  = new AdapterItem(1,getResources().getString(R.string.enter_lat_long));
		 geoCodeAdapter.add(geoCodeAdapterItem);
		 geoCodeAdapterItem  = new AdapterItem(2,getResources().getString(R.string.geocode_from_address));
		 geoCodeAdapter.add(geoCodeAdapterItem);
		 geoCodeSpinner.setAdapter(geoCodeAdapter);

		 geoCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the typed latitude/longitude mode shows the entry row.
				if(position == 0){
					geoCodeRow.setVisibility(View.GONE);
				}else if(position == 1){	
					geoCodeRow.setVisibility(View.VISIBLE);
				}else{
					geoCodeRow.setVisibility(View.GONE);			
				}				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		 });

		 // A customer with an address starts on street address plus geocode-from-address;
		 // otherwise the screen starts on geocode-only plus current device location.
		 if(customer != null && customer.getAddress() != null){
			addressSpinner.setVisibility(View.VISIBLE);
			geoCodeSpinner.setSelection(2);
			addressSpinner.setSelection(0);	
		 }else{
			addressSpinner.setVisibility(View.VISIBLE);
			geoCodeSpinner.setSelection(0);
			addressSpinner.setSelection(1);	
		 }
			
		// Selects defaultCountryId in the country spinner.
		updateCountryListSpinner(countryText, defaultCountryId, countryList);
		// Fills the status spinner now if the status result arrived before the widgets were built.
		updateCustomStatus();
		if(workOrderForms != null && workOrderForms.size() > 0){
			updateDefaultForms();							
		}


		// The footer holds two items: cancel, which goes back, and add or save.
		footerItems=new FooterItem[2];
		FooterItem footerItem=new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), PrivateLabelConstantsBO.CANCEL.getName(),R.string.icon_text_cancel, OnClickListenerUtil.createBackViewOnClickListener(this));
		footerItems[0]=footerItem;

		int addTextResourceId=R.string.icon_text_add;
		int addImageResouceId=getDrawableId("add_selector", R.drawable.add_selector);

		// Edit mode shows the save text and icon instead of add.
		if(customer!=null){
			addTextResourceId=R.string.icon_text_save;
			addImageResouceId=getDrawableId("save_selector", R.drawable.save_selector);
		}

		footerItem = new FooterItem(addImageResouceId, PrivateLabelConstantsBO.SAVE.getName(), addTextResourceId, new View.OnClickListener() {
				public void onClick(View v) {
					// In add mode the customer is created on the first tap and kept, so a tap
					// after a validation error reuses the same object.
					if(customer == null) {
						customer = new ParcelableCustomer();
					}

					String cName = cNameText.getText().toString();
					// Customer type id 2 is set only with a non-blank company name; a blank name
					// stores "" and leaves the type as it was.
					if(cName != null && cName.trim().length() >0){
						customer.setCompanyName(cName);
						customer.setCustomerTypeId(2);
					}else{
						customer.setCompanyName("");
					}
					// Both modes default to 0 when a spinner has no selected item.
					long locationType = 0;
					AdapterItem addressTypeAdapter = (AdapterItem)addressSpinner.getSelectedItem();
					if(addressTypeAdapter != null){
						locationType = addressTypeAdapter.getId();
					}
					long geoCodeType = 0;
					AdapterItem geoCodeAdapter = (AdapterItem)geoCodeSpinner.getSelectedItem();
					if(geoCodeAdapter != null){
						geoCodeType = geoCodeAdapter.getId();
					}
					
					ParcelableAddress address;
					// An existing address object is reused, so its values not set below are kept.
					if(customer.getAddress() != null){
						address = customer.getAddress();
					}else {
						address = new ParcelableAddress();
					}										
					customer.setProspect(prospect.isChecked());
					String errorMessage = null;
					if(address != null ){
						boolean validLatLong = false;
						Log.w("EditCustomer", "Setting Specific latitude/longitude " + geoCodeType);
						// Mode 0 only sets the current-location flag and leaves the stored
						// coordinates unchanged.
						if(geoCodeType == 0){
							address.setUseCurrentLocation(true);
						}else if(geoCodeType == 1 ){
							address.setUseCurrentLocation(false);
							String enterLatLong = geoCodeText.getText().toString();
							Log.w("EditCustomer", "Setting Specific latitude/longitude " + enterLatLong);
							if(enterLatLong != null ){
								// For example, "45.1,-73.6" splits into two parts and sets both
								// coordinates, with 0 as the fallback for a part that does not
								// parse. "45.1" gives one part, so the coordinates reset to 0,0,
								// and that is an error only for a geocode-only location.
								String[] latLong = enterLatLong.split(",");
								Log.w("EditCustomer", "Setting Specific latitude/longitude " + latLong.length);
								if(latLong != null && latLong.length == 2){
									address.setLatitude(StringUtil.getDoubleValue(latLong[0],0D));
									address.setLongitude(StringUtil.getDoubleValue(latLong[1],0D));
									Log.w("EditCustomer", "Setting Specific latitude/longitude " + address.getLatitude() + "," + address.getLongitude());
									validLatLong = true;
								}
							}

							if(!validLatLong ){
								if(locationType == 1){
									errorMessage = getResources().getString(R.string.add_customer_enter_proper_latitude_longitude);
								}
								address.setLatitude(0);
								address.setLongitude(0);
							}
						}else  if(geoCodeType == 2){
							// Geocoding from the address is rejected for a geocode-only location
							// because no street address is kept; coordinates are zeroed in either
							// case.
							if(locationType == 1){
								errorMessage = getResources().getString(R.string.add_customer_cannot_select_geo_code);
							}
							address.setUseCurrentLocation(false);
							address.setLatitude(0);
							address.setLongitude(0);
						}
					}

					// A geocode-only location clears every street field and sets country id 0, so
					// only the coordinates describe it.
					if(locationType != 1){
						address.setAddress1(address1Text.getText().toString());
						address.setAddress2(address2Text.getText().toString());
						address.setCity(cityText.getText().toString());
						address.setState(stateText.getText().toString());
						address.setZipCode(zipText.getText().toString());
						address.setCountryId(((AdapterItem)countryText.getSelectedItem()).getId());
						address.setName(addressNameText.getText().toString());
					}else{
						address.setAddress1("");
						address.setAddress2("");
						address.setCity("");
						address.setState("");
						address.setZipCode("");
						address.setCountryId(0L);
						address.setName("");						
					}
					customer.setAddress(address);

					// A fresh contact replaces the previous one, so only the fields set here are
					// carried into the save.
					ParcelableContact contact = new ParcelableContact();
					contact.setFirstName(fNameText.getText().toString());
					contact.setLastName(lNameText.getText().toString());			
					contact.setPhoneNumber(phoneText.getText().toString());
					contact.setAltPhoneNumber(altPhoneText.getText().toString());
					contact.setWorkPhone(workPhoneText.getText().toString());
					contact.setEmail(emailText.getText().toString());

					// The status id is taken from the spinner only when the status list has
					// loaded; otherwise the customer keeps its previous status id.
					if(customerStatusList != null && customerStatusList.size() > 0){
						customer.setCustomerStatusTypeId(((AdapterItem)statusTypeSpinner.getSelectedItem()).getId());
					}

					customer.setContact(contact);

					// At least one of company name, first name or last name is required; this
					// message replaces any geocode error set above.
					if(StringUtil.isEmpty(customer.getCompanyName()) && StringUtil.isEmpty(customer.getContact().getFirstName()) && StringUtil.isEmpty(customer.getContact().getLastName())){
						errorMessage = getResources().getString(R.string.add_customer_invalid_contact);
					}

					// Forms are saved only when nothing else failed; saveForms returns an error
					// message or null.
					if(errorMessage == null) {
						errorMessage = saveForms(defaultFilledFormList);
					}
					// The form list is attached to the customer even when validation failed.
					customer.setDefaultFilledFormList(defaultFilledFormList);
					if(errorMessage == null) {
						// An id of zero or less means the customer was never saved, so it is
						// added; otherwise it is edited.
						if(customer.getCustomerId() <= 0){
							addCustomer(customer);	
						}else{
							editCustomer(customer);
						}
					}else{
						// On any error no query is sent and only a short toast is shown.
						Toast.makeText(getBaseContext(), errorMessage, Toast.LENGTH_SHORT).show();
					}
				}
			});
		
		footerItems[1]=footerItem;
		addInlineActionItems();
	}


/**
 * Does nothing until updateFields has looked up statusRow, and hides the row while the status list
 * is null or empty.
 */
private void updateCustomStatus(){
		
		RalmeToAndroidApplication ralmeToAndroidApplication = (RalmeToAndroidApplication)getApplication();
		if(statusRow != null){
		if(customerStatusList != null && customerStatusList.size()>0){
			
			statusRow.setVisibility(View.VISIBLE);			
			ArrayAdapter<AdapterItem> dataAdapter = new ArrayAdapter<AdapterItem>(this,
					android.R.layout.simple_spinner_item);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// In add mode the target id is 0, so the first entry is selected unless a status with
			// id 0 is listed later.
			long defaultIdToShow = 0;
			if(customer!=null){
				defaultIdToShow = customer.getCustomerStatusTypeId();
			}
			
			int defaultIndex = 0;
			int visibleIndex =0;
			boolean fillDropdown = false;
			// A status the user has no access to is listed only when it is the current one, and then locks the spinner
			for (ParcelableIdName customerStatus: customerStatusList) {
				 // Example: statuses 5 (accessible), 7 (not accessible) and 9 (accessible) with
				 // current status 7 give the entries [5, 7, 9], selection index 1 and
				 // cannotModifyStatus true, so the spinner is shown locked on 7.
				 if(ralmeToAndroidApplication.hasAccessToCustomerStatus(customerStatus.getId())){
					 dataAdapter.add(new AdapterItem(customerStatus.getId(),customerStatus.getName()));
					visibleIndex = visibleIndex+1;
					fillDropdown = true;
					if(customerStatus.getId() == defaultIdToShow){
						defaultIndex = visibleIndex-1;
					}
				}else{
					if(customerStatus.getId() == defaultIdToShow){
						fillDropdown = true;
						dataAdapter.add(new AdapterItem(customerStatus.getId(),customerStatus.getName()));
						visibleIndex = visibleIndex+1;
						defaultIndex = visibleIndex-1;
						cannotModifyStatus = true;
					}
				}
			}
			
			statusTypeSpinner.setAdapter(dataAdapter);
			statusTypeSpinner.setSelection(defaultIndex);		
			
			// The spinner is also disabled when no status was added at all, leaving it empty.
			if(cannotModifyStatus || !fillDropdown){
				statusTypeSpinner.setEnabled(false);
			}
			else {
				statusTypeSpinner.setEnabled(true);
			}
		
			
		}else{
			statusRow.setVisibility(View.GONE);			
		}
		}
		
		
	}
	
	/**
	 * Rebuilds the forms table; several results call it, so add mode clears the list first to
	 * avoid piling up duplicate empty forms.
	 */
	public void updateDefaultForms(){
		if(customer == null){
			defaultFilledFormList.clear();
		}	
		customPropertiesTableLayout = (TableLayout)findViewById(R.id.wo_edit_custom_properties_table);
		if(customPropertiesTableLayout != null){
			// Old form views are removed and the form and field maps regenerated before the forms
			// are recreated.
			customPropertiesTableLayout.removeAllViews();
			generateFormAndFieldMaps();
			if(workOrderForms != null) {
				for(ParcelableMobiForm mobiForm : workOrderForms) {
					// Only default forms with holder reference 0 are shown on this screen.
					if(!mobiForm.isDefaultFlag() || mobiForm.getHolderRefId() != 0){
						continue;
					}
					// An existing customer only shows the forms it already has filled
					if(customer != null && customer.getDefaultFilledFormList() != null){
						for (ParcelableFilledForm filledForm: customer.getDefaultFilledFormList()) {
							if(filledForm.getFormId() == mobiForm.getId()){
								createForm(filledForm, customPropertiesTableLayout, "", this);
								break;
							}							
						}
						// An existing customer never gets new empty forms, even when none of its
						// filled forms matches this form.
						continue;
					}
					// In add mode each qualifying form gets a new empty filled form, which is both
					// drawn and kept for saving.
					ParcelableFilledForm filledForm = mobiForm.createEmptyFilledForm();
					defaultFilledFormList.add(filledForm);
					createForm(filledForm, customPropertiesTableLayout, "", this);
				}
			}
		}
	}
}
