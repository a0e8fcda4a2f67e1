/*
 * Builds the add-or-edit screen for an asset, which this code models as a
 * ParcelableInstalledProduct. createUI reads the launch extras and sets the title. It then starts
 * background queries for the default forms, the customer's existing assets, categories, custom
 * statuses and asset types. Each result is handled by query type in
 * updateFields(BaseQueryResultsDTO), which stores the list and rebuilds the matching spinner or
 * the default-form table. updateFields() binds the views, wires the listeners and builds the
 * footer, whose Add button packs the fields into a new product and sends
 * QUERY_ADD_INSTALLED_PRODUCT. Barcode scans, the parent-asset picker and NFC tag reads feed the
 * asset tag, serial number and parent fields. A non-null installedProduct switches the screen into
 * edit mode.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableBeacon;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCountry;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductCategory;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSubCategory;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.AddInstalledProductQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;
import com.ralmeto.devices.android.ui.listeners.OnClickListenerUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shared state: installedProduct decides edit mode, genericEntity decides checkpoint mode, and
 * assetTypeId fixes the type when it is passed in. The spinner lists are filled by query results
 * that can arrive in any order, so each refresh method checks for nulls before it builds anything.
 */
public class AddAssetActivity extends FormEditBaseActivity{
	private List<ParcelableProductCategory> productCategoryList;
	/**
	 * Set only from the "installedProduct" extra. When non-null it gives the edit title, pre-fills
	 * the fields and the spinner selections, and supplies the id copied into the product that is
	 * sent.
	 */
	private ParcelableInstalledProduct installedProduct;
	/**
	 * Parent chosen for a sub-asset. It is built from installedProduct's parent fields or from the
	 * picker result, and is sent only while isSubAsset is checked.
	 */
	private ParcelableIdName parentAssetObj;
	/**
	 * When set, the title becomes the checkpoint title, the new asset is linked to this entity's
	 * id, and a successful save returns the asset to the caller.
	 */
	private ParcelableGenericEntity genericEntity;
	private EditText name;
	private EditText desc;
	private EditText assetTagText;
	private EditText serialNumber;
	private EditText manufacturer;
	private EditText modelText;
	private EditText newCategoryName;
	private EditText newSubCategoryName;

	private Spinner statusTypeSpinner;
	private Spinner assetTypeSpinner;
	
	private List<ParcelableIdName> typeList;
	private List<ParcelableIdName> customStatusList;

	private Spinner categorySpinner;
	private Spinner subCategorySpinner;
	private Spinner addressSpinner;
	private TableLayout locationSpinnerTable;
	
	
	
	private TableRow categoryRow;
	private TableRow subCategoryRow;
	private TableRow newCategoryNameRow;
	private TableRow newSubCategoryNameRow;
	private TableRow descRow;
	private CheckBox isSubAsset;
	private TableRow isSubAssetRow;
	private EditText parentAsset;
	private TableRow parentAssetRow;
	private ImageView pickParentView;

	private ImageView scanSerialNumber;
	private ImageView scanSn;
	/**
	 * Request codes 1981 to 1984 are distinct so that onActivityResult can tell the two scan kinds
	 * and the parent picker apart. SCAN_SKU is not handled in this class.
	 */
	public static int SCAN_SERIAL_NUMBER = 1981;
	public static int SCAN_SKU = 1982;
	public static int SCAN_SN = 1983;
	private TableRow typeRow;
	private TableRow statusRow;
	private TableLayout newAddressTable;
	private TableLayout geoCodeTable;
	private EditText address1Text;
	private EditText address2Text;
	private EditText cityText;
	private EditText stateText;
	private EditText zipText;
	private EditText addressNameText;
	private EditText geoCodeText;
	private Spinner geoCodeSpinner;
	private Spinner countryText;
	private TableRow geoCodeRow;
	/**
	 * A value above zero fixes the type. updateAssetType then hides the type spinner,
	 * updateDefaultForms picks forms for this type, and the Add handler falls back to it when the
	 * spinner has no selection.
	 */
	private long assetTypeId;
	public static int SELECT_PARENT_REQUESTCODE = 1984;
	private ParcelableWorkOrder workOrder;
	private List<ParcelableCountry> countryList = new ArrayList<ParcelableCountry>();
	/**
	 * Holds the filled forms shown in the custom-properties table. The same list instance is
	 * passed to saveForms and attached to the product that is sent, so its contents come from the
	 * most recent updateDefaultForms call.
	 */
	private List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<ParcelableFilledForm>();

	private String typeSingularName;
	private String typePluralName;
	private boolean editAssetInWorkOrder=false;
	
	private ParcelableCustomer customer;
	
	private ParcelableBeacon beaconTag;
	
	private boolean addNewAssetInDelivery = false;
	private String assetTagToAdd = null;
	private boolean addNewAssetInService = false;
	/**
	 * Stays 0 unless the "workOrderId" extra is present; the Add handler always sends this value
	 * with the new asset.
	 */
	long workOrderId = 0l;
	/**
	 * Later title assignments override earlier ones. The order is the default add title, then the
	 * entity-singular format, then the edit title when "installedProduct" is present, then the add
	 * format with "typeSingular", then the checkpoint titles. For example, extras carrying both
	 * installedProduct and typeSingular end with the add-format title. The method then sets the
	 * layout, copies the extras into fields and starts the data queries.
	 */
	@Override
	public void createUI() {
		title = this.getResources().getString(R.string.add_installed_product_title);
		String entitySingular = ((RalmeToAndroidApplication)getApplication()).getEntitySingular(RalmeToEntityType.ASSET.getId());
		if(entitySingular!=null && !entitySingular.isEmpty()){
			title = String.format(this.getResources().getString(R.string.icon_text_add_entity_singular),entitySingular);
		}
		layoutId = R.layout.add_asset;
		try{
			setContentView(layoutId);
		}catch(Throwable t){
			Log.e("MobiDebug", " Error in creating activity ", t);
		}
		
		// With no extras at all, every mode flag keeps its default and no customer-specific data
		// request is made.
		Bundle extra = this.getIntent().getExtras();

		if(extra!=null){
			workOrder = getWorkOrderFromExtras(extra);
			if(extra.containsKey("workOrderId")){
				workOrderId = extra.getLong("workOrderId");
			}
			
			if(extra.containsKey("genericEntity")){
				genericEntity = (ParcelableGenericEntity) extra.getParcelable("genericEntity");
			}
			if(extra.containsKey("customer")){
				customer = (ParcelableCustomer) extra.getParcelable("customer");
			}
			if(extra.containsKey("installedProduct")){
				installedProduct = (ParcelableInstalledProduct) extra.getParcelable("installedProduct");
				
				title = this.getResources().getString(R.string.edit_installed_product_title);
				if(entitySingular!=null && !entitySingular.isEmpty()){
					title = String.format(this.getResources().getString(R.string.icon_text_edit_entity_singular),entitySingular);
				}
			}
			if(extra.containsKey("beaconTag")){
				beaconTag = (ParcelableBeacon) extra.getParcelable("beaconTag");
				
			}
			if(extra.containsKey("nfcTag")){
				nfcTag = extra.getString("nfcTag");
			}
			if(extra.containsKey("assetTypeId")){
				assetTypeId = extra.getLong("assetTypeId");
			}
			
			if(extra.containsKey("typeSingular")){
				typeSingularName = extra.getString("typeSingular");
				if(typeSingularName!=null){
					title = String.format(this.getResources().getString(R.string.icon_text_add_entity_singular), typeSingularName);
				}
			}
			if(extra.containsKey("editAssetInWorkOrder")){
				editAssetInWorkOrder = extra.getBoolean("editAssetInWorkOrder");
			}
			if(extra.containsKey("typePlural")){
				typePluralName = extra.getString("typePlural");
			}
			
			if(extra.containsKey("addNewAssetInDelivery")){
				addNewAssetInDelivery = extra.getBoolean("addNewAssetInDelivery");
			}
			if(extra.containsKey("addNewAssetInService")){
				addNewAssetInService = extra.getBoolean("addNewAssetInService");
			}
			if(extra.containsKey("assetTagToAdd")){
				assetTagToAdd = extra.getString("assetTagToAdd");
			}
		}

		// workOrderForms is inherited; the forms query runs only when that list has not already
		// been loaded.
		if(workOrderForms==null){
			getEquipmentForms();
		}
		
		if(genericEntity!=null){
			title = this.getResources().getString(R.string.add_checkpoint);
			if(installedProduct!=null){
				title = this.getResources().getString(R.string.edit_checkpoint);
			}
		}
		// These four requests run in the background and their results can come back in any order.
		// That is why each handler in updateFields rebuilds only the part it owns.
		getAddInstalledProductData();
		getAssetCategoryList();
		getAssetStatusList();
		getAssetTypeList();
		useNaturalOrientation = true;
		// Passes the inherited queryResult through the dispatcher. For a query type that matches
		// no branch, this reaches updateFields(), which binds every view, wires the listeners and
		// builds the footer.
		updateFields(queryResult);
	}


	/**
	 * Returns the work order parsed from the extras, or null when the screen was opened without
	 * one.
	 */
	@Override
	public ParcelableWorkOrder getWorkOrder() {
		return workOrder;
	}

	/**
	 * Returns the asset being edited, or null when a new asset is being added.
	 */
	@Override
	public ParcelableInstalledProduct getAsset() {
		return installedProduct;
	}

	
	/**
	 * Asks for the forms with formHolderType 6. Like the other list lookups, it turns off the
	 * progress dialog and the task's own error processing. A failure shows up only in the
	 * QUERY_GET_WORKORDER_FORMS branch of updateFields, which shows a toast.
	 */
	public void getEquipmentForms(){
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
		baseQueryRequestDTO.addAttribute("formHolderType", 6);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.execute(new BaseQueryRequestDTO[]{baseQueryRequestDTO});
	}
	
	public void getAssetTypeList(){
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ASSET_TYPE_LIST);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.execute(new BaseQueryRequestDTO[]{baseQueryRequestDTO});
	}
	
	/**
	 * customStatusType 14 selects the status set for this screen. The result fills
	 * statusTypeSpinner through updateCustomStatus.
	 */
	public void getAssetStatusList(){
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST);
		baseQueryRequestDTO.addAttribute("customStatusType", 14);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.execute(new BaseQueryRequestDTO[]{baseQueryRequestDTO});
	}

	
	
	/**
	 * Sends a request only when a customer is known, taking the work order's customer before the
	 * standalone customer extra. With neither, no request is made and installedProductList stays
	 * null. This request keeps the task's default progress and error handling.
	 */
	private void getAddInstalledProductData() {
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_INSTALLED_PRODUCT_DATA);
		if(workOrder!=null){
			baseQueryRequestDTO.addAttribute("customerId", workOrder.getCustomer().getCustomerId());
			BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
			baseAsyncTask.execute(new BaseQueryRequestDTO[]{baseQueryRequestDTO});
		}else if(customer!=null){
			baseQueryRequestDTO.addAttribute("customerId", customer.getCustomerId());
			BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
			baseAsyncTask.execute(new BaseQueryRequestDTO[]{baseQueryRequestDTO});
		}
		
	}

	private void addInstalledProduct(ParcelableInstalledProduct installedProduct, long workOrderId) {
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_INSTALLED_PRODUCT);
		// This changes the product object passed in before it is sent, so the caller's instance
		// also carries the generic-entity link.
		if (genericEntity != null) {
			installedProduct.setRelatedGenericEntityId(genericEntity.getGenericEntityId());
		}
		baseQueryRequestDTO.addAttribute("installedProduct", installedProduct);
		baseQueryRequestDTO.addAttribute("workOrderId", workOrderId);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(new BaseQueryRequestDTO[] { baseQueryRequestDTO });
	}
	
	private void addCustomerInstalledProduct(ParcelableInstalledProduct installedProduct, long customerId) {
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_CUSTOMER_INSTALLED_PRODUCT);
		baseQueryRequestDTO.addAttribute("installedProduct", installedProduct);
		baseQueryRequestDTO.addAttribute("customerId", customerId);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(new BaseQueryRequestDTO[] { baseQueryRequestDTO });
	}

	/**
	 * Blanks only the name, description and asset tag, then rebinds through updateFields(), which
	 * refills from installedProduct in edit mode.
	 */
	private void clearForm(){
		name.setText("");
		desc.setText("");
		assetTagText.setText("");
		updateFields();
	}



	/**
	 * Handles one query result by its type. The add results finish the screen or open the asset
	 * view. The data results store a list and refresh the widget that depends on it. Form lookups
	 * are delegated to the parent class, and any other type triggers a full rebind through
	 * updateFields().
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO results) {
		// Both add query types are handled the same way. Success is judged only by whether the
		// returned object is non-null, not by the result status.
		if(results.getQueryType()==QueryTypeEnum.QUERY_ADD_INSTALLED_PRODUCT ||
				results.getQueryType()==QueryTypeEnum.QUERY_ADD_CUSTOMER_INSTALLED_PRODUCT){

			ObjectQueryResultsDTO objectQueryResultsDTO = ((ObjectQueryResultsDTO)results);
			ParcelableInstalledProduct installedProduct = (ParcelableInstalledProduct) objectQueryResultsDTO.getObj();
			if(installedProduct!=null){
				// Delivery, generic-entity and service flows all return the saved asset to the
				// caller under "asset" with RESULT_OK and close this screen.
				if(addNewAssetInDelivery){
					Intent intent = new Intent();
					intent.putExtra("asset", installedProduct);
					setResult(RESULT_OK, intent);
					finish();
				}else{
					if (genericEntity != null) {
						Intent intent = new Intent();
						intent.putExtra("asset", installedProduct);
						setResult(RESULT_OK, intent);
						finish();
					}else if(addNewAssetInService){
						Intent intent = new Intent();
						intent.putExtra("asset", installedProduct);
						setResult(RESULT_OK, intent);
						finish();
					}else{
						// With none of those flags set, the new asset's detail screen is opened
						// and this activity is not finished.
						Intent intent = new Intent(this, InstalledProductActivity.class);
						intent.putExtra("installedProduct", installedProduct);
						startActivity(intent);
					}

				}

			}else{
				Toast.makeText(this, this.getResources().getString(R.string.add_installed_product_failed), Toast.LENGTH_LONG).show();
			}
		}else if(results.getQueryType()==QueryTypeEnum.QUERY_ADD_INSTALLED_PRODUCT_DATA){
			AddInstalledProductQueryResultsDTO objectQueryResultsDTO = ((AddInstalledProductQueryResultsDTO)results);
			installedProductList = objectQueryResultsDTO.getInstalledProductList();
			updateFields();
			// queryResult is stored only after the rebind, so the inherited field holds the
			// customer-data result from then on.
			queryResult = results;
		}else if(results.getQueryType()==QueryTypeEnum.QUERY_GET_ASSET_CATEGORY_LIST){
			if(results.getStatus()==QueryResultStatusType.STATUS_SUCCESS){
				ListQueryResultsDTO objectQueryResultsDTO = ((ListQueryResultsDTO)results);
				productCategoryList = objectQueryResultsDTO.getList();
				Log.e("MobiDebug", " category found ");
				this.updateCategory();	
				// Category 0 is the "none" entry, so this call hides all sub-category and new-name
				// rows until a category is chosen.
				this.updateSubCategory(0);
			}
		}else if(results.getQueryType()==QueryTypeEnum.QUERY_GET_RECIPIENTS){
			ListQueryResultsDTO objectQueryResultsDTO = ((ListQueryResultsDTO)results);
			customFieldUserList = objectQueryResultsDTO.getList();
			if(customFieldUserList!=null){
				this.updateDefaultForms();
			}
		}else if(results.getQueryType()==QueryTypeEnum.QUERY_GET_ASSET_TYPE_LIST){
			if(results.getStatus()==QueryResultStatusType.STATUS_SUCCESS){
				ListQueryResultsDTO objectQueryResultsDTO = ((ListQueryResultsDTO)results);
				typeList = objectQueryResultsDTO.getList();
				// An empty or missing type list skips the refresh, so the type row keeps the
				// visibility set by the last updateAssetType call.
				if(typeList!=null && typeList.size()>0){
					this.updateAssetType();	
				}
			}
		}else if(results.getQueryType()==QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST){
			if(results.getStatus()==QueryResultStatusType.STATUS_SUCCESS){
				ListQueryResultsDTO objectQueryResultsDTO = ((ListQueryResultsDTO)results);
				customStatusList = objectQueryResultsDTO.getList();
				// Called even for an empty list, which makes updateCustomStatus hide the status
				// row.
				this.updateCustomStatus();	
			}
		}else if(results.getQueryType()==QueryTypeEnum.QUERY_GET_WORKORDER_FORMS){
			if(results.getStatus()==QueryResultStatusType.STATUS_SUCCESS){
				ListQueryResultsDTO objectQueryResultsDTO = ((ListQueryResultsDTO)results);
				// Stored in the inherited workOrderForms field. updateDefaultForms reads it to
				// choose which forms to render.
				workOrderForms = (ArrayList<ParcelableMobiForm>) objectQueryResultsDTO.getList();
				if(workOrderForms!=null){
					this.updateDefaultForms();
				}
			}else{
				this.showToast(0, this.getResources().getString(R.string.get_customer_forms_failed));
			}
		}else if(results.getQueryType()==QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST || 
				results.getQueryType()==QueryTypeEnum.QUERY_FIELD_LOOKUP){
			super.updateFields(results);
		}else{
			// Any other query type leads to a full rebind of the views, listeners and footer.
			this.updateFields();
		}
	}



	/**
	 * Runs on the first dispatch and again after later results, so views are looked up again and
	 * listeners and the footer are rebuilt on every call. In edit mode the text fields are
	 * refilled from installedProduct each time.
	 */
	@Override
	public void updateFields() {

		countryList = getCountryList();
		categorySpinner = (Spinner) this.findViewById(R.id.add_ip_category_spinner);
		subCategorySpinner = (Spinner) this.findViewById(R.id.add_ip_sub_category_spinner);
		desc = (EditText) this.findViewById(R.id.add_ip_desc);
		name = (EditText) this.findViewById(R.id.add_ip_name);

		newCategoryNameRow = (TableRow)this.findViewById(R.id.add_category_name_row);
		newSubCategoryNameRow = (TableRow)this.findViewById(R.id.add_sub_category_name_row);
		newCategoryName = (EditText) this.findViewById(R.id.add_ip_category_name);
		newSubCategoryName = (EditText) this.findViewById(R.id.add_ip_sub_category_name);

		subCategoryRow = (TableRow)this.findViewById(R.id.add_sub_category_row);
		scanSerialNumber = (ImageView) this.findViewById(R.id.scan_product_serial_number);
		scanSn = (ImageView) this.findViewById(R.id.scan_product_sn);
		isSubAsset = (CheckBox) this.findViewById(R.id.add_asset_is_sub_asset);
		parentAsset = (EditText) this.findViewById(R.id.add_asset_parent_asset);
		pickParentView = (ImageView) this.findViewById(R.id.pick_parent_view);
		isSubAssetRow = (TableRow) this.findViewById(R.id.is_sub_asset_row);
		parentAssetRow = (TableRow) this.findViewById(R.id.parent_asset_row);
		statusRow = (TableRow) this.findViewById(R.id.add_asset_status_row);
		statusTypeSpinner = (Spinner) this.findViewById(R.id.add_asset_status_spinner);
		typeRow = (TableRow) this.findViewById(R.id.add_asset_type_row);
		assetTypeSpinner = (Spinner) this.findViewById(R.id.add_asset_type_spinner);

		addressSpinner = (Spinner) this.findViewById(R.id.add_customer_location);
		locationSpinnerTable = (TableLayout) this.findViewById(R.id.wo_edit_location_table);
		geoCodeTable = (TableLayout) this.findViewById(R.id.wo_geo_code_table);
		newAddressTable = (TableLayout) this.findViewById(R.id.wo_add_new_location_table);
		address1Text = (EditText) this.findViewById(R.id.wo_add_address1);
		address2Text = (EditText) this.findViewById(R.id.wo_add_address2);
		cityText = (EditText) this.findViewById(R.id.wo_add_city);
		stateText = (EditText) this.findViewById(R.id.wo_add_state);
		zipText = (EditText) this.findViewById(R.id.wo_add_zip);
		countryText = (Spinner) this.findViewById(R.id.wo_add_country);
		addressNameText = (EditText) this.findViewById(R.id.wo_add_addressName);
		geoCodeSpinner = (Spinner) this.findViewById(R.id.geo_code_spinner);
		geoCodeRow = (TableRow) this.findViewById(R.id.wo_add_geo_code_row);
		geoCodeText = (EditText) this.findViewById(R.id.wo_add_geo_code);



		categoryRow = (TableRow)this.findViewById(R.id.add_category_row);
		descRow = (TableRow)this.findViewById(R.id.add_desc_row);

		assetTagText = (EditText) this.findViewById(R.id.asset_tag_text);

		serialNumber = (EditText) this.findViewById(R.id.add_serial_number);
		manufacturer = (EditText) this.findViewById(R.id.asset_manufacturer);
		modelText = (EditText) this.findViewById(R.id.add_ip_model);
		
		// Runs before the edit-mode fill further down, so in edit mode installedProduct's own tag
		// replaces this pre-filled tag.
		if(assetTagToAdd!=null && !assetTagToAdd.isEmpty()){
			assetTagText.setText(assetTagToAdd);
		}
		
	    RalmeToAndroidApplication app = (RalmeToAndroidApplication) this.getApplication();
	    long countryId = app.getDefaultCountryId();
	    if(countryId > 0) {
		    countryId = app.getDefaultCountryId();
		}

		this.updateCategory();
		this.updateAssetType();
		this.updateCustomStatus();
		 
		
		// The listener is attached before setChecked so that checking the box here shows the
		// parent row at once.
		isSubAsset.setOnCheckedChangeListener(new  CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					parentAssetRow.setVisibility(View.VISIBLE);
				}else{
					parentAssetRow.setVisibility(View.GONE);
				}
			}
			
		});
		
		if(installedProduct!=null && installedProduct.getParentAssetId()>0){
			isSubAsset.setChecked(true);
			parentAssetObj = new ParcelableIdName(installedProduct.getParentAssetId(), installedProduct.getParentAssetName());
			parentAsset.setText(installedProduct.getParentAssetName());
		}else{
			// setChecked(false) on a box that is already unchecked does not fire the listener, so
			// the parent row is hidden explicitly.
			isSubAsset.setChecked(false);
			parentAssetRow.setVisibility(View.GONE);
		}
		
		pickParentView.setOnClickListener(new View.OnClickListener(){


			@Override
			public void onClick(View v) {
				// The picker is limited to the screen's customer, else the work order's customer.
				// Its result comes back under SELECT_PARENT_REQUESTCODE.
				Intent i = new Intent(AddAssetActivity.this, SearchEquipmentActivity.class);
				if(customer!=null){
					i.putExtra("assetCustomer", customer);
				}else if(workOrder!=null){
					i.putExtra("assetCustomer", workOrder.getCustomer());
				}
				i.putExtra("assetFieldFlag", true);
				startActivityForResult(i, SELECT_PARENT_REQUESTCODE);
			}
			
		});

		// The result of this scan comes back under SCAN_SERIAL_NUMBER, and onActivityResult writes
		// it into the asset tag field.
		scanSerialNumber.setOnClickListener(new View.OnClickListener(){


			@Override
			public void onClick(View v) {
				scan(SCAN_SERIAL_NUMBER);

			}
			
		});

		// The result of this scan comes back under SCAN_SN, and onActivityResult writes it into
		// the serial number field.
		scanSn.setOnClickListener(new View.OnClickListener(){


			@Override
			public void onClick(View v) {
				scan(SCAN_SN);

			}
			
		});
		
		
		
		if(installedProduct!=null) {

			this.name.setText(installedProduct.getName());
			this.desc.setText(installedProduct.getDescription());
			this.assetTagText.setText(installedProduct.getAssetTag());
			this.serialNumber.setText(installedProduct.getSerialNumber());
			this.manufacturer.setText(installedProduct.getManufacturer());
			this.modelText.setText(installedProduct.getModelNumber());
		}
		int title_id = R.string.icon_text_add;
		if(installedProduct!=null){
			title_id = R.string.icon_text_edit;
		}
		
		// Index 0 is Cancel and index 1 is Add or Edit, labelled by title_id. Index 2 is not
		// filled in this method.
		footerItems = new FooterItem[3];
		footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector),PrivateLabelConstantsBO.CANCEL.getName(), 
				R.string.icon_text_cancel, 
				OnClickListenerUtil.createBackViewOnClickListener(this));

		footerItems[1] = new FooterItem(getDrawableId("add_selector", R.drawable.add_selector),PrivateLabelConstantsBO.ADD.getName(), 
				title_id, 
				new View.OnClickListener(){

					@Override
					public void onClick(View view) {

						// A new product is built on every click. In edit mode only the id is
						// copied across, and every other value comes from the current widgets.
						ParcelableInstalledProduct installedProductNew = new ParcelableInstalledProduct();
						if(installedProduct!=null){
							installedProductNew.setInstalledProductId(installedProduct.getInstalledProductId());
						}
						installedProductNew.setName(name.getText().toString());
						installedProductNew.setDescription(desc.getText().toString());
						installedProductNew.setAssetTag(assetTagText.getText().toString());
						installedProductNew.setSerialNumber(serialNumber.getText().toString());
						installedProductNew.setManufacturer(manufacturer.getText().toString());
						installedProductNew.setModelNumber(modelText.getText().toString());
						// With no adapter or no selection, the assetTypeId passed in is used when
						// set, otherwise the type stays unset.
						AdapterItem adapterItemType = (AdapterItem) assetTypeSpinner.getSelectedItem();
						if(adapterItemType!=null){
							installedProductNew.setTypeId(adapterItemType.getId());
							installedProductNew.setType(adapterItemType.getName());
						}else if(assetTypeId>0){
							installedProductNew.setTypeId(assetTypeId);
						}
						AdapterItem adapterItemStatus = (AdapterItem) statusTypeSpinner.getSelectedItem();
						if(adapterItemStatus!=null){
							installedProductNew.setStatusId(adapterItemStatus.getId());
							installedProductNew.setStatus(adapterItemStatus.getName());
						}

						AdapterItem adapterItem = (AdapterItem) categorySpinner.getSelectedItem();
						if(adapterItem!=null){
							installedProductNew.setCategoryId(adapterItem.getId());
						}
						AdapterItem adapterItemSubCategory = (AdapterItem) subCategorySpinner.getSelectedItem();
						if(adapterItemSubCategory!=null){
							installedProductNew.setSubCategoryId(adapterItemSubCategory.getId());
						}
						// Both free-text names are always sent, even while their rows are hidden,
						// so an empty string means no new name was entered.
						installedProductNew.setCategoryName(newCategoryName.getText().toString());
						installedProductNew.setSubCategoryName(newSubCategoryName.getText().toString());
						
						saveForms(defaultFilledFormList);
						
						// A parent picked earlier is dropped if the box has since been unchecked.
						if(isSubAsset.isChecked() && parentAssetObj!=null){
							installedProductNew.setParentAssetId(parentAssetObj.getId());
							installedProductNew.setParentAssetName(parentAssetObj.getName());
						}
						if(customer!=null){
							installedProductNew.setCustomerId(customer.getCustomerId());
						}
						
						// the asset is placed at the device's current location
						ParcelableAddress pAddress = new ParcelableAddress();
						pAddress.setUseCurrentLocation(true);
						pAddress.setAddress1("");
						pAddress.setAddress2("");
						pAddress.setCity("");
						pAddress.setState("");
						pAddress.setZipCode("");
						pAddress.setCountryId(0l);
						pAddress.setName("");
						
						installedProductNew.setCurrentAddress(pAddress);
						
						
						saveForms(defaultFilledFormList);
						installedProductNew.setDefaultFilledFormList(defaultFilledFormList);

						
						// Always sends the add query with workOrderId, which is 0 when no work
						// order id was passed, for new and edited assets alike. The reply is
						// handled by the add branch of updateFields.
						addInstalledProduct(installedProductNew, workOrderId);
					}
				});

		createFooter();	

	}
	/**
	 * Rebuilds the category spinner from productCategoryList. A "none" entry with id 0 sits at
	 * index 0, and the real categories start at index 1. For example, with categories 5 and 9 and
	 * an edited asset in category 9, the adapter is [none, 5, 9] and index 2 is selected. With no
	 * match, "none" stays selected. The sub-category row starts hidden until a category is picked.
	 */
	private void updateCategory() {
		Log.e("MobiDebug", " in updateCategory " );
		if(productCategoryList!=null && productCategoryList.size()>0){
			Log.e("MobiDebug", " in updateCategory " + productCategoryList.size());
			categoryRow.setVisibility(View.VISIBLE);
			subCategoryRow.setVisibility(View.GONE);
			if(categorySpinner!=null){

				final ArrayAdapter<AdapterItem>  statusTypeAdapter;
				statusTypeAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
				statusTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
				statusTypeAdapter.add(new AdapterItem(0, this.getResources().getString(R.string.product_category_none)));
				categorySpinner.setAdapter(statusTypeAdapter);
				// counter starts at 1 because index 0 is taken by the "none" entry.
				int counter = 1;
				int spinnerIndex = 0;
				long selectedCategoryId = 0;
				if(productCategoryList!=null && productCategoryList.size()>0){
					if(installedProduct!=null){
						selectedCategoryId = installedProduct.getCategoryId();
					}
					for(ParcelableProductCategory productCategory : productCategoryList){
						statusTypeAdapter.add(new AdapterItem(productCategory.getProductCategoryId(), productCategory.getName()));
						if(productCategory.getProductCategoryId()==selectedCategoryId){
							spinnerIndex = counter;
						}
						counter++;
					}
					categorySpinner.setSelection(spinnerIndex);
				}

				// Each selection passes the chosen category id to updateSubCategory. That id is 0
				// for "none", which hides the sub-category rows.
				categorySpinner.setOnItemSelectedListener(new  AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(
							AdapterView<?> parent, View view, int position,
							long id) {

						AdapterItem adapterItem = (AdapterItem) statusTypeAdapter.getItem(position);
						updateSubCategory(adapterItem.getId());
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
			}
		}else{
			categoryRow.setVisibility(View.GONE);		
			subCategoryRow.setVisibility(View.GONE);
		}
	}

	/**
	 * Decides row visibility from the category id. An id above zero shows the sub-category spinner
	 * filled with that category's sub-categories, with a "none" entry at 0. Zero hides every
	 * sub-category and new-name row. -1 shows the new-category-name row and the sub-category row.
	 */
	private void updateSubCategory(long categoryId) {
		
		final List<ParcelableProductSubCategory> subCategoryList = getSubCategories(categoryId);
		if(subCategorySpinner!=null){
			if(categoryId>0){
				newCategoryNameRow.setVisibility(View.GONE);
				subCategoryRow.setVisibility(View.VISIBLE);
				newSubCategoryNameRow.setVisibility(View.VISIBLE);
			
				final ArrayAdapter<AdapterItem>  statusTypeAdapter;
				statusTypeAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
				statusTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
				// A null or empty sub-category list leaves the spinner holding only this "none"
				// entry.
				statusTypeAdapter.add(new AdapterItem(0, this.getResources().getString(R.string.product_sub_category_none)));
				subCategorySpinner.setAdapter(statusTypeAdapter);
				int counter = 1;
				int spinnerIndex = 0;
				long selectedCategoryId = 0;
				// Same index rule as the category spinner: match the edited asset's sub-category
				// id, otherwise keep index 0.
				if(subCategoryList!=null && subCategoryList.size()>0){
					if(installedProduct!=null){
						selectedCategoryId = installedProduct.getSubCategoryId();
					}
					for(ParcelableProductSubCategory productSubCategory : subCategoryList){
						statusTypeAdapter.add(new AdapterItem(productSubCategory.getProductSubCategoryId(), productSubCategory.getName()));
						if(productSubCategory.getProductSubCategoryId()==selectedCategoryId){
							spinnerIndex = counter;
						}
						counter++;
					}
					subCategorySpinner.setSelection(spinnerIndex);
				}

				subCategorySpinner.setOnItemSelectedListener(new  AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(
							AdapterView<?> parent, View view, int position,
							long id) {
						AdapterItem adapterItem = (AdapterItem) statusTypeAdapter.getItem(position);
						long subCategoryId = 0l;
						if(adapterItem!=null){
							subCategoryId = adapterItem.getId();
						}
						// The new-sub-category-name row is shown only for id -1. Every other pick,
						// including "none", hides it.
						if(subCategoryId==-1l){
							newSubCategoryNameRow.setVisibility(View.VISIBLE);
						}else{
							newSubCategoryNameRow.setVisibility(View.GONE);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
			}else if(categoryId==0){
				subCategoryRow.setVisibility(View.GONE);
				newSubCategoryNameRow.setVisibility(View.GONE);
				newCategoryNameRow.setVisibility(View.GONE);
			}else if(categoryId==-1){
				newCategoryNameRow.setVisibility(View.VISIBLE);
				subCategoryRow.setVisibility(View.VISIBLE);
				newSubCategoryNameRow.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Linear search by id. Returns null when the list is empty or no category matches, which
	 * includes id 0 for "none".
	 */
	private List<ParcelableProductSubCategory> getSubCategories(long categoryId) {
		if(productCategoryList!=null && productCategoryList.size()>0){
			for(ParcelableProductCategory productCategory : productCategoryList){
				if(productCategory.getProductCategoryId()==categoryId){
					return productCategory.getSubCategoryList();
				}
			}
		}
		return null;
	}

	public void getAssetCategoryList(){
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ASSET_CATEGORY_LIST);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.execute(new BaseQueryRequestDTO[]{baseQueryRequestDTO});
	}
	
	/**
	 * Does nothing until updateFields has bound statusRow. It then fills the spinner with no
	 * "none" entry, so index 0 holds the first real status. For example, with statuses [3, 7] and
	 * an edited asset in status 7, index 1 is selected. A new asset matches nothing and gets the
	 * first status.
	 */
	public void updateCustomStatus(){
		if(statusRow!=null){
			if(customStatusList!=null && customStatusList.size()>0){
				statusRow.setVisibility(View.VISIBLE);
				final ArrayAdapter<AdapterItem>  adapter;
				adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
				int counter = 0;
				int spinnerIndex = 0;
				long selectedStatusId = 0;
				if(installedProduct!=null){
					selectedStatusId = installedProduct.getStatusId();
				}
				
				for(ParcelableIdName idName : customStatusList){
					adapter.add(new AdapterItem(idName.getId(), idName.getName()));
					if(idName.getId()==selectedStatusId){
						spinnerIndex = counter;
					}
					counter++;
				}
				statusTypeSpinner.setAdapter(adapter);
				statusTypeSpinner.setSelection(spinnerIndex);
				

			}else{
				statusRow.setVisibility(View.GONE);	
			}
		}
	}
	
	/**
	 * Shows the type spinner only for a non-empty list with no fixed type. Otherwise it hides the
	 * row. Both paths rebuild the default forms, because the forms shown depend on the selected
	 * type.
	 */
	public void updateAssetType(){
		if(typeRow!=null){
			// the type spinner is shown only when no type was passed in
			if(typeList!=null && typeList.size()>0 && assetTypeId<=0){
				typeRow.setVisibility(View.VISIBLE);
				final ArrayAdapter<AdapterItem>  adapter;
				adapter = new ArrayAdapter<AdapterItem>(this, R.layout.spinner_layout);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
				int counter = 0;
				int spinnerIndex = 0;
				long selectedStatusId = 0;
				if(installedProduct!=null){
					selectedStatusId = installedProduct.getTypeId();
				}
				
				for(ParcelableIdName idName : typeList){
					adapter.add(new AdapterItem(idName.getId(), idName.getName()));
					if(idName.getId()==selectedStatusId){
						spinnerIndex = counter;
					}
					counter++;
				}
				assetTypeSpinner.setAdapter(adapter);
				assetTypeSpinner.setSelection(spinnerIndex);
				// Changing the type swaps the rendered default forms for those that match the new
				// type.
				assetTypeSpinner.setOnItemSelectedListener(new  AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(
							AdapterView<?> parent, View view, int position,
							long id) {
						updateDefaultForms();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
			}else{
				// Hidden path: the forms are chosen with the fixed assetTypeId, or with 0 when
				// none was passed.
				typeRow.setVisibility(View.GONE);	
				updateDefaultForms();
			}
		}
	}
	

	private NfcAdapter nfcAdapter;

	private PendingIntent pendingIntent;
	private String nfcTag;
	private List<ParcelableInstalledProduct> installedProductList;

	
	@Override
	public void onResume() {
		super.onResume();

		// getDefaultAdapter returns null on devices without NFC, and every NFC step below is
		// skipped in that case.
		this.nfcAdapter = NfcAdapter.getDefaultAdapter(this);

		if (nfcAdapter != null) {

			// The pending intent brings tag intents back to this same instance through onNewIntent
			// because of SINGLE_TOP. From Android 12 the pending intent must state its mutability,
			// and it is mutable so that the system can add the tag extras.
			this.pendingIntent = PendingIntent.getActivity(this, 0, new Intent(
					this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
					Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);

			Log.d("MobiDebug","enabling the nfcAdapter.foregroundDispatch");

			// Null filters and tech lists send every tag to this activity as
			// ACTION_TAG_DISCOVERED, which is the only action onNewIntent checks for.
			nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Foreground dispatch must be turned off before the activity leaves the foreground, which
		// is why it is paired with onResume.
		if (nfcAdapter != null) {
			Log.d("MobiDebug","disabling the nfcAdapter.foregroundDispatch");
			nfcAdapter.disableForegroundDispatch(this);

		}
	}

	/**
	 * Handles tags delivered by foreground dispatch and writes the tag's id into the asset tag
	 * field. Ndef is null for tags that do not support NDEF. The id comes from the Tag itself, so
	 * such tags still fill the field. Any Throwable from connect, conversion or close is caught
	 * and ignored.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);



		if (intent != null) {
			if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {

				Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
				if(tag!=null) {
					Ndef ndef = Ndef.get(tag);
					try {
						if(ndef!=null){
							ndef.connect();
						}

						// the tag's hardware id in hex becomes the asset tag
						String hexString = StringUtil.bin2hex(tag.getId());

						if(hexString!=null && hexString.length()>0){
							assetTagText.setText(hexString);

						}
						if(ndef!=null){
							ndef.close();
						}
					} catch (Throwable e) {
					}
				}
			}
		}
	}

	/**
	 * Routes results by request code. The parent picker sets parentAssetObj and the parent text,
	 * SCAN_SERIAL_NUMBER fills the asset tag, and SCAN_SN fills the serial number. A cancelled or
	 * empty result shows the "no scan result" toast, for the picker too. Other codes go to the
	 * parent class.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		final RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
		if (requestCode == SELECT_PARENT_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				String assetId = intent.getStringExtra("ASSET_ID");
				
				String assetName = intent.getStringExtra("ASSET_NAME");
				// The id comes from the returned parcelable, but the displayed text comes from the
				// "ASSET_NAME" extra. Without the parcelable, nothing changes.
				ParcelableInstalledProduct assetObj = (ParcelableInstalledProduct) intent.getParcelableExtra("asset");
				
				if(assetObj!=null){
					this.parentAssetObj = new ParcelableIdName(assetObj.getInstalledProductId(), assetObj.getName());
					parentAsset.setText(assetName);
				}
			} else {
				Toast.makeText(this, this.getResources().getString(R.string.no_scan_result), Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == SCAN_SERIAL_NUMBER) {
			if (resultCode == RESULT_OK) {

				String contents = intent.getStringExtra("SCAN_RESULT");
				String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
				if (contents != null && contents.length() > 0) {
					assetTagText.setText(contents);


				} else {

					Toast.makeText(this, this.getResources().getString(R.string.no_scan_result), Toast.LENGTH_SHORT).show();

				}

			} else {
				Toast.makeText(this, this.getResources().getString(R.string.no_scan_result), Toast.LENGTH_SHORT).show();

			}
		}else if(requestCode == SCAN_SN){
			if (resultCode == RESULT_OK) {

				String contents = intent.getStringExtra("SCAN_RESULT");
				String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
				if (contents != null && contents.length() > 0) {
					Log.e("MobiDebug", " contents in SCAN_SN " + contents);
					serialNumber.setText(contents);


				} else {

					Toast.makeText(this, this.getResources().getString(R.string.no_scan_result), Toast.LENGTH_SHORT).show();

				}

			} else {
				Toast.makeText(this, this.getResources().getString(R.string.no_scan_result), Toast.LENGTH_SHORT).show();

			}
		
		}
		else {
			super.onActivityResult(requestCode, resultCode, intent);
		}

	}


	
	/**
	 * Rebuilds the default-form table from scratch. It clears the list and removes the old views,
	 * then picks each default form whose holderRefId is 0 or equals the selected type. For
	 * example, with forms A(ref 0), B(ref 4) and C(ref 8), all default, type 4 gives A and B. Does
	 * nothing if the table view is not in the layout.
	 */
	public void updateDefaultForms(){
		this.defaultFilledFormList.clear();
		customPropertiesTableLayout = (TableLayout) this.findViewById(R.id.wo_edit_custom_properties_table);
		if(customPropertiesTableLayout!=null){
			customPropertiesTableLayout.removeAllViews();
			generateFormAndFieldMaps();
			// The fixed assetTypeId is the starting value. A selected spinner item replaces it
			// whenever the type list is loaded.
			long selectedStatusId = assetTypeId;
			if(typeList!=null && typeList.size()>0){
				AdapterItem adapterItemStatusType = (AdapterItem) assetTypeSpinner.getSelectedItem();
				if(adapterItemStatusType!=null){
					selectedStatusId = adapterItemStatusType.getId();
				}
			}
			if(workOrderForms!=null){
				Set<Long> formIdSet = new HashSet<Long>();

				for(ParcelableMobiForm mobiForm : workOrderForms){
					Log.e("MobiDebug", "form id found for default forms " + mobiForm.getId() + " " + mobiForm.isDefaultFlag() + " " + mobiForm.getHolderRefId());
					if(mobiForm.isDefaultFlag() && (mobiForm.getHolderRefId()==0 || mobiForm.getHolderRefId()==selectedStatusId)){
						// formIdSet keeps duplicate form ids in workOrderForms from being rendered
						// twice.
						if(!formIdSet.contains(mobiForm.getId())){
							ParcelableFilledForm parcelableFilledForm = mobiForm.createEmptyFilledForm();
							// In edit mode an already-filled form with the same id replaces the
							// empty one. If several match, the last one wins.
							if(installedProduct!=null && installedProduct.getDefaultFilledFormList()!=null){
								for(ParcelableFilledForm f : installedProduct.getDefaultFilledFormList()){
									if(f.getFormId()==mobiForm.getId()){
										parcelableFilledForm = f;
									}
								}
							}

							// The list and the rendered table stay in step because each form is
							// added here and rendered right after.
							defaultFilledFormList.add(parcelableFilledForm);
							formIdSet.add(mobiForm.getId());
							createForm(parcelableFilledForm, customPropertiesTableLayout, "", this);
						}

					}
				}
			}
		}
	}
	
}
