/*
 * Lets the user add or edit one generic entity: a name with an optional contact, address or
 * geocode, custom status, category and default forms, all shaped by the generic entity option
 * passed in the launching intent. createUI reads the entity, option and forms from the intent
 * extras, starts background queries for forms, status list, category list and settings, and then
 * builds the screen through updateFields(). Each query result comes back through
 * updateFields(BaseQueryResultsDTO), which stores the data and redraws only the part it affects.
 * The save button gathers the widgets into the entity and sends an add or edit query. A successful
 * save opens the entity's view screen with the saved entity, the option and the forms.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAddress;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableContact;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCountry;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntityOption;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSettings;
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

public class AddGenericEntityActivity extends FormEditBaseActivity {

 /**
  * Null while adding. It is set from the intent when editing and replaced by the server's copy
  * after a save. Whether it is present decides the title, the footer icon and whether the widgets
  * are prefilled.
  */
 private ParcelableGenericEntity genericEntity;

 /**
  * Describes the kind of entity being edited, and its flags decide which sections are shown. Most
  * methods read it without a null check, so the intent must supply it.
  */
 private ParcelableGenericEntityOption genericEntityOption;
 private EditText nameText;
 private TableLayout contactTable;
 private EditText fNameText;
 private EditText lNameText;
 private EditText phoneText;
 private EditText emailText;
 private TextView nameLabelText;
 private Spinner addressSpinner;
 private TableLayout addressTable;
 private TableLayout addressTypeTable;
 
 private EditText address1Text;
 private EditText address2Text;
 private EditText cityText;
 private EditText stateText;
 private EditText zipText;
 private Spinner countryText;
 private EditText addressNameText;
/**
 * Filled by getCountryList() on each updateFields() run and passed to the country spinner.
 */
private List<ParcelableCountry> countryList = new ArrayList<ParcelableCountry>();


/**
 * Stays null until the query result arrives. While it is null or empty, the matching row stays
 * hidden and save leaves the entity's status or category as it was.
 */
private List<ParcelableIdName> customStatusList; private Spinner customStatusSpinner;
private List<ParcelableIdName> categoryList; private Spinner categorySpinner;

private TableLayout geoCodeTable;
private Spinner geoCodeSpinner;
private EditText geoCodeText;
/**
 * Rows whose visibility is switched by the spinner listeners and by the list results.
 */
private TableRow geoCodeRow,statusRow,categoryRow;
/**
 * Latest settings returned by the server. Only its last country id is read here, as the default
 * for the country spinner.
 */
private ParcelableSettings settings;

/**
 * Filled forms attached to the entity on save. For a new entity, updateDefaultForms() rebuilds it
 * with one empty form per default form.
 */
private List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<ParcelableFilledForm>();
private boolean cannotModifyStatus = false;
/**
 * Request code for which onActivityResult simply closes this screen.
 */
private final static int ADD_ASSET_REQUEST = 1999;

/**
 * Reads the extras, sets the title, starts the background queries and builds the screen
 * synchronously. The query results arrive later, so updateFields() first draws the status,
 * category and form sections from whatever data is present, and each result redraws its own
 * section.
 */
@Override
public void createUI() {

    layoutId = R.layout.add_generic_entity;
    setContentView(layoutId);

    // Every extra is optional. With no "genericEntity" the screen is in add mode, and with no
    // "genericEntityForms" the forms are queried.
    Bundle extras = getIntent().getExtras();
    if(extras != null) {
        if(extras.containsKey("genericEntity")) {
            genericEntity = (ParcelableGenericEntity) extras.getParcelable("genericEntity");
            if(genericEntity != null) {
                defaultFilledFormList = genericEntity.getDefaultFilledFormList();
            }
        }
        if(extras.containsKey("genericEntityOption")) {
            genericEntityOption = (ParcelableGenericEntityOption) extras.getParcelable("genericEntityOption");
        }
        if(extras.containsKey("genericEntityForms")) {
            workOrderForms = extras.getParcelableArrayList("genericEntityForms");
        }
    }
    // The title is the edit or add string, followed by a space and the option's singular text when
    // an option is present.
    StringBuilder sb = new StringBuilder();
    if(genericEntity != null){
        sb.append(getResources().getString(R.string.general_edit));
    } else {
        sb.append(getResources().getString(R.string.general_add));
    }
    if(genericEntityOption != null)
        sb.append(" "+ genericEntityOption.getTextSingular());
    this.title = sb.toString();
    
     // Forms handed over by the caller avoid a second fetch of the same definitions.
     if (workOrderForms == null){
          getGenericEntityForms();
      }


    getCustomStatusList();
    getCategoryList();
    getSettings();

    // Sets the inherited layout fractions for generated form fields: labels take 0.30 of the width
    // and values 0.70.
    formFieldLabelWidth = 0.30F; formFieldValueWidth = 0.70F; useNaturalOrientation = true;
    updateFields();
}

/**
 * Fetches the form definitions for this option, sending the holder type value as it stands and the
 * option id as the reference. The query runs without a progress dialog, and its result is handled
 * in the QUERY_GET_WORKORDER_FORMS branch of updateFields(results).
 */
public void getGenericEntityForms() {
        BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
        baseQueryRequestDTO.addAttribute("formHolderType", 18);
        baseQueryRequestDTO.addAttribute("referenceId", genericEntityOption.getGenericEntityOptionId());

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.setShowProgressDialog(false);
        baseAsyncTask.setProcessError(false);
        baseAsyncTask.execute(baseQueryRequestDTO);
    }
/**
 * Its result is only stored in settings. The country spinner picks it up the next time
 * updateFields() runs.
 */
protected void getSettings() {
    BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SETTINGS);
     BaseAsyncTask asyncTask = new com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask(this);
     asyncTask.setProcessError(false);
     asyncTask.setShowProgressDialog(true);
     asyncTask.execute(requestDTO);
}

/**
 * Uses the task's default flags, unlike the lookup queries, which turn off the progress dialog or
 * error processing. Chosen by the save handler when the entity id is 0 or less.
 */
protected void addGenericEntity(final ParcelableGenericEntity wo) {
    BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_GENERIC_ENTITY);
    requestDTO.addAttribute("genericEntity", wo);
    BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
    baseAsyncTask.execute(requestDTO);
}

/**
 * Same as the add query but with the edit query type. Chosen by the save handler when the entity
 * already has a positive id.
 */
protected void editGenericEntity(final ParcelableGenericEntity wo) {
    BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EDIT_GENERIC_ENTITY);
    requestDTO.addAttribute("genericEntity", wo);
    BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
    baseAsyncTask.execute(requestDTO);
}

    /**
     * Dispatches each finished query by its type. Saves leave the screen, list results redraw one
     * section, field search and lookup go to the base class, and any unlisted type rebuilds the
     * whole screen through updateFields().
     */
    @Override
    public void updateFields(BaseQueryResultsDTO results) {

        // The save result carries the stored entity, which replaces the local one so the view
        // screen shows the server's copy.
        if (results.getQueryType() == QueryTypeEnum.QUERY_ADD_GENERIC_ENTITY || results.getQueryType() == QueryTypeEnum.QUERY_EDIT_GENERIC_ENTITY) {
            ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO) results;
            genericEntity = (ParcelableGenericEntity) objectQueryResultsDTO.getObj();
            // A result produced by sync gets the saved-locally message instead of the plain saved
            // message.
            if(results.isFromSync())
                showToast(1, getResources().getString(R.string.generic_entity_saved_local_msg));
            else
                showToast(1, getResources().getString(R.string.generic_entity_saved_msg));
            
            Intent intent = new Intent(this, GenericEntityViewActivity.class);
            intent.putExtra("genericEntity", genericEntity);
            intent.putExtra("genericEntityOption", genericEntityOption);
            // Forms are passed on only when some were loaded, so the view screen can reuse them.
            if(workOrderForms!= null && workOrderForms.size()>0){
                intent.putExtra("genericEntityForms", (ArrayList) workOrderForms);
            }
            startActivity(intent);
            
        } else if (results.getQueryType() == QueryTypeEnum.QUERY_GET_ENTITY_CUSTOM_STATUS_LIST) {
            // A failed status or category query changes nothing, so its row keeps its last state.
            if (results.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                customStatusList = ((ListQueryResultsDTO) results).getList();
                updateCustomStatus();
            }
        } else if (results.getQueryType() == QueryTypeEnum.QUERY_GET_ENTITY_CATEGORY_LIST) {
            if (results.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                categoryList = ((ListQueryResultsDTO) results).getList();
                updateCategory();
            }
        }else if (results.getQueryType() == QueryTypeEnum.QUERY_GET_SETTINGS) {
            // Only stored, with no redraw. A default country read earlier is not updated until
            // updateFields() runs again.
            if(results.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                settings = (ParcelableSettings)((ObjectQueryResultsDTO) results).getObj();
            }
        } else if (results.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS)
        {
            // The recipient list is kept in the inherited customFieldUserList, and then the
            // default forms are redrawn so their fields can use it.
            customFieldUserList = ((ListQueryResultsDTO) results).getList();
            if (customFieldUserList !=null)
            {
                updateDefaultForms();
            }
        } else if (results.getQueryType() == QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST ||
                results.getQueryType() == QueryTypeEnum.QUERY_FIELD_LOOKUP) {
            super.updateFields(results);
        } else if (results.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS) {
            if (results.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
               // On success the forms are stored and the default forms redrawn. On failure a toast
               // is shown and the existing forms are left unchanged.
               workOrderForms = (ArrayList) ((ListQueryResultsDTO) results).getList();
                      if (workOrderForms !=null)
                      {
                          updateDefaultForms();
                      }

            } else {
                showToast(0, this.getResources().getString(R.string.get_customer_forms_failed));
            }
              } else {
            // Any other query type rebuilds every widget, adapter and the footer.
            updateFields();
        }
    }
    
	/**
	 * Binds the widgets, applies the option's flags, prefills the fields in edit mode, sets up the
	 * two location spinners, the country, status, category and form sections, and builds the
	 * footer. Because it also runs for unlisted query results, everything here must be safe to
	 * repeat.
	 */
	@Override
	public void updateFields() {
		 countryList = getCountryList();

	        nameText = (EditText) findViewById(R.id.add_ge_name);
            statusRow = (TableRow) findViewById(R.id.add_ge_custom_status_row);
	        customStatusSpinner = (Spinner) findViewById(R.id.add_ge_customStatus);
                categorySpinner = (Spinner) findViewById(R.id.add_ge_category);
                categoryRow = (TableRow)findViewById(R.id.add_ge_category_row);
	        
	        contactTable = (TableLayout)findViewById(R.id.add_ge_contact_table);
	        fNameText = (EditText) findViewById(R.id.add_customer_fname);
	        lNameText = (EditText) findViewById(R.id.add_customer_lname);
	        phoneText = (EditText) findViewById(R.id.add_customer_phone);
	        emailText = (EditText) findViewById(R.id.add_customer_email);
	        
	        nameLabelText = (TextView) findViewById(R.id.add_ge_name_lable);
	        addressSpinner = (Spinner) findViewById(R.id.add_customer_location);
	        addressTable = (TableLayout) findViewById(R.id.add_ge_location_table);
	        addressTypeTable = (TableLayout) findViewById(R.id.add_ge_location_type_table);
	        geoCodeTable = (TableLayout) findViewById(R.id.wo_geo_code_table);
	        
	        address1Text = (EditText) findViewById(R.id.wo_add_address1);
	        address2Text = (EditText) findViewById(R.id.wo_add_address2);
	        cityText = (EditText) findViewById(R.id.wo_add_city);
	        stateText = (EditText) findViewById(R.id.wo_add_state);
	        zipText = (EditText) findViewById(R.id.wo_add_zip);
	        countryText = (Spinner) findViewById(R.id.wo_add_country);
	        addressNameText = (EditText) findViewById(R.id.wo_add_addressName);
                geoCodeSpinner = (Spinner) findViewById(R.id.geo_code_spinner);
                geoCodeRow = (TableRow) findViewById(R.id.wo_add_geo_code_row);
                geoCodeText = (EditText) findViewById(R.id.wo_add_geo_code);

                // The default country is 1 unless the settings hold a positive last country id. In
                // edit mode, an existing address then overrides it with its own country id.
                long defaultCountryId = 1;
                if(this.settings != null && this.settings.getLastCountryId() > 0)
		defaultCountryId = this.settings.getLastCountryId();
	        
	        // A contact type above 0 turns on the name, phone and email fields.
	        if(genericEntityOption.getContactType()>0) {	        	
	        	contactTable.setVisibility(View.VISIBLE);
	        }
	        else {
	        	contactTable.setVisibility(View.GONE);
	        }
	        
                // The address, geocode and address-type tables show only when the location type is
                // above 0 and geotagging is off. With geotagging, save just uses the current
                // location.
                if(genericEntityOption.getLocationType() > 0) {
                    if(!genericEntityOption.isLocationGeoTag()){
	        	addressTable.setVisibility(View.VISIBLE);
                        geoCodeTable.setVisibility(View.VISIBLE);
                        addressTypeTable.setVisibility(View.VISIBLE);
                        
                    }
                    else{
                        addressTable.setVisibility(View.GONE);
                        geoCodeTable.setVisibility(View.GONE);
                        addressTypeTable.setVisibility(View.GONE);
                    }
	        }
                else {
                    addressTable.setVisibility(View.GONE);
                    geoCodeTable.setVisibility(View.GONE);
                    addressTypeTable.setVisibility(View.GONE);
                }
                
                // The label keeps its layout text only when the assets-as-tour flag is set.
                // Otherwise it shows the general title string.
                if (!genericEntityOption.isAssetsAsTourFlag()){
                    nameLabelText.setText(getResources().getString(R.string.title));
                }
                
                // Edit mode: copies the saved values into the widgets. In add mode the manual
                // lat/long row starts hidden.
                if(genericEntity !=null){
                nameText.setText(genericEntity.getName());
                    if (genericEntity.getContact() !=null){
                    fNameText.setText(genericEntity.getContact().getFirstName());
	            lNameText.setText(genericEntity.getContact().getLastName());
	            phoneText.setText(genericEntity.getContact().getPhoneNumber());
	            emailText.setText(genericEntity.getContact().getEmail());
                    }
                if(!genericEntityOption.isLocationGeoTag() ){
                    if(genericEntity.getAddress()!=null){
                    address1Text.setText(genericEntity.getAddress().getAddress1());
                    address2Text.setText(genericEntity.getAddress().getAddress2());
                    cityText.setText(genericEntity.getAddress().getCity());
                    stateText.setText(genericEntity.getAddress().getState());
                    zipText.setText(genericEntity.getAddress().getZipCode());
                    addressNameText.setText(genericEntity.getAddress().getName());
                    // An existing address decides the country, whatever the settings say.
                    defaultCountryId=genericEntity.getAddress().getCountryId();
                    geoCodeRow.setVisibility(View.VISIBLE);
                    
                        if (genericEntity.getAddress().isValidLatLong()){
                            // Writes "latitude,longitude", the same comma format the save handler
                            // splits, so an unchanged row saves the same point.
                            geoCodeText.setText(genericEntity.getAddress().getLatitude()+","+genericEntity.getAddress().getLongitude());
                        }
                    } else{
                        // With no saved address, the settings' country id is taken without the
                        // positive check, so the default can become 0.
                        geoCodeRow.setVisibility(View.GONE);
                        if(this.settings != null)
		defaultCountryId = this.settings.getLastCountryId();
                    }

                }else{
                    //location geotag 
                    geoCodeRow.setVisibility(View.GONE);
                }
                
                } else {
                    geoCodeRow.setVisibility(View.GONE);
                }
                
                // Address mode spinner: item id 0 is a street address and id 1 is geocode only.
                // Save reads the id, and the listener shows the address table only at position 0.
                ArrayAdapter<AdapterItem> arrayAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
	        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                arrayAdapter.add(new AdapterItem(0L, getResources().getString(R.string.street_address)));
                arrayAdapter.add(new AdapterItem(1L, getResources().getString(R.string.geocode_only_address)));
                addressSpinner.setAdapter(arrayAdapter);
                addressSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View selectedView,int position, long id) {
                        if( position ==0 ){
                            addressTable.setVisibility(View.VISIBLE);
                        }
                        else {
                            addressTable.setVisibility(View.GONE);
                        }
                    }

                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
                

                // Geocode source spinner: id 0 is the current location, id 1 is a typed lat/long
                // and id 2 is geocoding from the address. Only id 1 shows the text row.
                ArrayAdapter<AdapterItem> latLongArrayAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
	        latLongArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                latLongArrayAdapter.add(new AdapterItem(0L, getResources().getString(R.string.current_address)));
                latLongArrayAdapter.add(new AdapterItem(1L, getResources().getString(R.string.enter_lat_long)));
                latLongArrayAdapter.add(new AdapterItem(2L, getResources().getString(R.string.geocode_from_address)));
                geoCodeSpinner.setAdapter(latLongArrayAdapter);
                geoCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View selectedView,int position, long id) {
                        if( position ==0 ){
                            geoCodeRow.setVisibility(View.GONE);
                        }
                        else if (position ==1){
                            geoCodeRow.setVisibility(View.VISIBLE);
                        }
                        else{
                            geoCodeRow.setVisibility(View.GONE);
                        }
                    }
                               public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
                
                
                // Initial choices: an existing address starts as "from address" with a street
                // address, and anything else starts as "current location" with geocode only. The
                // listeners then apply the matching visibility.
                if (genericEntityOption.isLocationGeoTag()){
                    addressSpinner.setVisibility(View.GONE);
                } else {
                    if( genericEntity!= null && genericEntity.getAddress()!=null){
                        addressSpinner.setVisibility(View.VISIBLE);
                        geoCodeSpinner.setSelection(2);
                        addressSpinner.setSelection(0);
                    } else   {
                        addressSpinner.setVisibility(View.VISIBLE);
                        geoCodeSpinner.setSelection(0);
                        addressSpinner.setSelection(1);
                    }
                }


                // Fills the country spinner from countryList and selects defaultCountryId.
                updateCountryListSpinner(countryText, defaultCountryId, countryList);

                // Redraws with any lists already received. A null list hides its row.
                updateCustomStatus();
                updateCategory();
                
                // Forms are drawn here only when loaded. Otherwise the forms query result draws
                // them later.
                if(workOrderForms!=null && workOrderForms.size()>0){
                   updateDefaultForms();
                }
                
	        
	        // Two footer items: cancel goes back, and the second item saves. Edit mode swaps the
	        // add icon and text for save ones.
	        footerItems = new FooterItem[2];
	        footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), PrivateLabelConstantsBO.CANCEL.getName(), R.string.icon_text_cancel, OnClickListenerUtil.createBackViewOnClickListener(this));
	        int iconTextResId = R.string.icon_text_add;
		int iconResId= getDrawableId("add_selector", R.drawable.add_selector);
		
		if(genericEntity != null) {
			iconTextResId = R.string.icon_text_save;
			iconResId= getDrawableId("save_selector", R.drawable.save_selector);
		}
		// Save handler: copies every widget into genericEntity, collects at most one error
		// message, and sends the add or edit query only when there is no error.
		footerItems[1] = new FooterItem(iconResId, PrivateLabelConstantsBO.SAVE.getName(), iconTextResId, new View.OnClickListener() {
                    public void onClick(View v) {
                        
                        // The first save in add mode creates the entity here. A failed attempt
                        // keeps it, so later clicks reuse the same object.
                        if (genericEntity == null)
                            genericEntity = new ParcelableGenericEntity();

                        String name = nameText.getText().toString();
                        // A blank name is not copied, so the empty-name check further down catches
                        // it.
                        if (name!=null && name.trim().length() > 0)
                            genericEntity.setName(name);
                        
                        //Address
                        ParcelableAddress address;
                        // Reuses the saved address object, so values this screen doesn't edit stay
                        // as they were.
                        if (genericEntity.getAddress()!=null)
                            address = genericEntity.getAddress();
                        else
                            address = new ParcelableAddress();
                        
                        String errorText = null;
                        // Geotag options only set the current-location flag, and the street and
                        // coordinate fields are not touched.
                        if (genericEntityOption.isLocationGeoTag()) {
                            address.setUseCurrentLocation(true);
                        }
                        else{
                            // The address mode id is 0 for a street address and 1 for geocode
                            // only. It stays 0 when nothing is selected.
                            AdapterItem loc = (AdapterItem) addressSpinner.getSelectedItem();
                            long geoCodeType = 0;
                            if (loc!= null){
                                geoCodeType = loc.getId();
                            }
                            

                        // The geocode source id is 0, 1 or 2, as in the spinner above. It stays 0
                        // when nothing is selected.
                        AdapterItem latlongSelectedItem = (AdapterItem) geoCodeSpinner.getSelectedItem();
                        long userType = 0;
                        if (latlongSelectedItem != null)
                            userType = latlongSelectedItem.getId();

                          Log.w("EditCustomer", "Setting Specific latitude/longitude " +userType);
                        // location comes from the current position, a manually entered lat/long, or the address
                        boolean locationValid = true;
                             //lat-long
                        if (userType==0){
                            //current location
                          address.setUseCurrentLocation(true);
                        }else
                            if (userType==1){
                            //manual
                            address.setUseCurrentLocation(false);
                            // Example: "40.7,-74.0" splits into two parts that become the latitude
                            // and longitude, with 0.0 given as the fallback for a part that fails
                            // to parse. "40.7," splits into one part because split drops trailing
                            // empty strings, so it is rejected.
                            String latlongs = geoCodeText.getText().toString();Log.w("EditCustomer", "Setting Specific latitude/longitude "+latlongs );
                              if (latlongs != null){
                                    String[] fields = latlongs.split(",");Log.w("EditCustomer", "Setting Specific latitude/longitude "+fields.length );
                                    if (fields != null && fields.length == 2){ 
                                        address.setLatitude(StringUtil.getDoubleValue(fields[0], 0.0));
                                        address.setLongitude(StringUtil.getDoubleValue(fields[1], 0.0));
                                        Log.w("EditCustomer", "Setting Specific latitude/longitude "+address.getLatitude()+","+address.getLongitude() );
                                    }
                                    else
                                        locationValid = false;
                                  }
                                else
                                    locationValid = false;

                              // Invalid input resets the coordinates to 0 in either mode. It
                              // becomes an error only in geocode-only mode, where the coordinates
                              // are the whole location.
                              if (!locationValid){
                              if (geoCodeType == 1 ){
                                    errorText =getResources().getString(com.ralmeto.devices.android.R.string.add_customer_enter_proper_latitude_longitude); 
                                }
                              address.setLatitude(0);
                              address.setLongitude(0);
                              }
                            }else if (userType==2){
                              //address
                              if(geoCodeType == 1 ){
                                  // Geocoding from the address needs the street fields, and
                                  // geocode-only mode clears them, so this pair is rejected.
                                  errorText= getResources().getString(com.ralmeto.devices.android.R.string.add_customer_cannot_select_geo_code);
                              }
                                address.setUseCurrentLocation(false);
                                address.setLatitude(0);
                              address.setLongitude(0);
                           }


                            // The street fields are copied in street mode. Geocode-only mode
                            // blanks them and sets the country id to 0, leaving only the
                            // coordinates.
                            if (geoCodeType != 1 ){
                                address.setAddress1(address1Text.getText().toString());
                                address.setAddress2(address2Text.getText().toString());
                                address.setCity(cityText.getText().toString());
                                address.setState(stateText.getText().toString());
                                address.setZipCode(zipText.getText().toString());
                                address.setCountryId(((AdapterItem)countryText.getSelectedItem()).getId());
                                address.setName(addressNameText.getText().toString());
                            } else {
                                //geocode-only location: clear the street address
                                address.setAddress1("");
                                address.setAddress2("");
                                address.setCity("");
                                address.setState("");
                                address.setZipCode("");
                                address.setCountryId(0L);
                                address.setName("");
                            }
                        }
                        
                        // The address is attached in every mode, together with the option id that
                        // ties the entity to its kind.
                        genericEntity.setAddress(address);
                        
                        genericEntity.setGenericEntityOptionId(genericEntityOption.getGenericEntityOptionId());
                        
                        //Contact
                        ParcelableContact contact = new ParcelableContact();
                        // Reuses the saved contact object. All four fields are overwritten from
                        // the widgets, even when the contact table is hidden.
                        if(genericEntity.getContact() != null) 
                            contact = genericEntity.getContact();
                        
                        contact.setFirstName(fNameText.getText().toString());
                        contact.setLastName(lNameText.getText().toString());
                        contact.setPhoneNumber(phoneText.getText().toString());
                        contact.setEmail(emailText.getText().toString());
                        
                    // Status and category are copied only when their list was loaded and an item
                    // is selected. Otherwise the entity keeps its earlier values.
                    if (customStatusList != null && customStatusList.size() > 0)
                    {
                        AdapterItem selectedItem = (AdapterItem) customStatusSpinner.getSelectedItem();
                        if (selectedItem != null){
                            genericEntity.setCustomStatusId(selectedItem.getId());
                            genericEntity.setCustomStatus(selectedItem.getName());
                        }
                        
                    }
                    if (categoryList != null && categoryList.size() > 0)
                    {
                        AdapterItem selectedItem = (AdapterItem) categorySpinner.getSelectedItem();
                        if (selectedItem != null){
                            genericEntity.setCategoryId(selectedItem.getId());
                            genericEntity.setCategoryName(selectedItem.getName());
                        }
                    }
                        
                    genericEntity.setContact(contact);
                    // The name check runs last, so its message replaces any address message.
                    if(StringUtil.isEmpty(genericEntity.getName())) {
                        errorText = getResources().getString(R.string.add_ge_invalid_name);
                    }

                    
                    // The list is passed to saveForms and then attached to the entity. This
                    // happens even when an error blocks sending, so the next attempt starts from
                    // it.
                    saveForms(defaultFilledFormList);genericEntity.setDefaultFilledFormList(defaultFilledFormList);
            
                    if(errorText == null) {
                        // Example: a new entity with id 0 goes to the add query, and one with id
                        // 57 goes to the edit query.
                        if(genericEntity.getGenericEntityId() <= 0) {
                            addGenericEntity(genericEntity);
                        } else {
                            editGenericEntity(genericEntity);
                        }
                    } else {
                        // Shows the error without sending anything. The screen stays open for
                        // correction.
                        Toast.makeText(getBaseContext(), errorText,Toast.LENGTH_SHORT).show();
                    }
                }
            });
		
        addInlineActionItems();
        
	  }

/**
 * Returns early until updateFields() has bound the row, because the list result can arrive
 * independently of it.
 */
private void updateCustomStatus() {
    if (this.statusRow == null)
        return;
    if (customStatusList != null && customStatusList.size() > 0) {
        this.statusRow.setVisibility(View.VISIBLE);
        ArrayAdapter<AdapterItem> arrayAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        long selectedId = 0;
	if(genericEntity != null)
	selectedId = genericEntity.getCustomStatusId();
        int position = 0;
        int counter = 0;
        // Selects the entity's saved status. Example: ids [5, 9, 12] with a saved id 9 gives
        // counter 2 and position 1. With no match, or in add mode where the id is 0, the first
        // item is selected unless an item has id 0. If ids repeat, the last match wins.
        for (ParcelableIdName e : customStatusList) {
            arrayAdapter.add(new AdapterItem(e.getId(), e.getName()));
            counter++;
            if(e.getId() == selectedId) {
                position = counter - 1;
            }
        }
        customStatusSpinner.setAdapter(arrayAdapter);
        customStatusSpinner.setSelection(position);
    } else {
        this.statusRow.setVisibility(View.GONE);
    }
}

/**
 * Works like updateCustomStatus, for the category row, the category list and the entity's category
 * id.
 */
private void updateCategory() {
    if (this.categoryRow == null)
        return;
    if (categoryList != null && categoryList.size() > 0) {
        this.categoryRow.setVisibility(View.VISIBLE);
        ArrayAdapter<AdapterItem> arrayAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        long selectedId = 0;
	if(genericEntity != null)
	selectedId = genericEntity.getCategoryId();
        int position = 0;
        int counter = 0;
        for (ParcelableIdName e : categoryList) {
            arrayAdapter.add(new AdapterItem(e.getId(), e.getName()));
            counter++;
            if(e.getId() == selectedId) {
                position = counter - 1;
            }
        }
        categorySpinner.setAdapter(arrayAdapter);
        categorySpinner.setSelection(position);
    } else {
        this.categoryRow.setVisibility(View.GONE);
    }
}

/**
 * Asks for the custom statuses defined for generic entities of this option. The result is handled
 * in the QUERY_GET_ENTITY_CUSTOM_STATUS_LIST branch.
 */
public void getCustomStatusList() {
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ENTITY_CUSTOM_STATUS_LIST);
        requestDTO.addAttribute("entityTypeId", EntityType.GENERIC_ENTITY.getId());
        requestDTO.addAttribute("optionId", genericEntityOption.getGenericEntityOptionId());
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        asyncTask.setProcessError(false);
        asyncTask.setShowProgressDialog(true);
        asyncTask.execute(requestDTO);
}

/**
 * Asks for the categories defined for generic entities of this option. The result is handled in
 * the QUERY_GET_ENTITY_CATEGORY_LIST branch.
 */
public void getCategoryList() {
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ENTITY_CATEGORY_LIST);
        requestDTO.addAttribute("entityTypeId", EntityType.GENERIC_ENTITY.getId());
        requestDTO.addAttribute("optionId", genericEntityOption.getGenericEntityOptionId());
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        asyncTask.setProcessError(false);
        asyncTask.setShowProgressDialog(true);
        asyncTask.execute(requestDTO);
}


/**
 * Redraws the default forms in the custom properties table. It runs from updateFields() and again
 * after the forms or recipients results, so each run starts from an empty table.
 */
public void updateDefaultForms()
    {
        // In add mode the list is emptied, so a repeated redraw does not pile up duplicate empty
        // forms.
        if (genericEntity ==null)
          defaultFilledFormList.clear();
        
        customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_edit_custom_properties_table);
        if (customPropertiesTableLayout !=null)
        {
           customPropertiesTableLayout.removeAllViews();
            // Rebuilds the inherited form and field maps before any form is drawn.
            generateFormAndFieldMaps();
            if (workOrderForms != null) {
                for (final ParcelableMobiForm mobiForm : workOrderForms)
                    {
                        // Only forms that belong to this option and are marked default are drawn.
                        if (mobiForm.getHolderRefId()==genericEntityOption.getGenericEntityOptionId() && mobiForm.isDefaultFlag()) {
                            if (genericEntity!= null  && genericEntity.getDefaultFilledFormList()!=null)
                            {
                               // Edit mode: draws the first saved filled form whose form id
                               // matches. A default form with no saved match is not drawn.
                               for (ParcelableFilledForm filledForm: genericEntity.getDefaultFilledFormList())
                                    {
                                       if (filledForm.getFormId() == mobiForm.getId())
                                       {
                                           createForm(filledForm, customPropertiesTableLayout, "", this);
                                           break;
                                        }
                                    }
                                }
                            else
                                {
                                    // Add mode, or an entity without saved forms: a fresh empty
                                    // filled form is appended to the list that save sends, then
                                    // drawn.
                                    ParcelableFilledForm filledForm = mobiForm.createEmptyFilledForm();
                                    defaultFilledFormList.add(filledForm);createForm(filledForm, customPropertiesTableLayout, "", this);
                                }
                           
                        }
                    }

            }

    }
    }

/**
 * Finishes this screen when the ADD_ASSET_REQUEST request returns, whatever its result. Any other
 * request code goes to the base class.
 */
@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        RalmeToAndroidApplication application = (RalmeToAndroidApplication)getApplication();
        switch(requestCode) {
            case ADD_ASSET_REQUEST:
                finish();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
