/*
 * Screen for creating or editing an installed product (an asset), either for a work order, for a
 * customer or on its own. createUI reads the launch extras into fields and starts background
 * queries for default forms, the customer's existing products, categories, statuses and asset
 * types. updateFields(BaseQueryResultsDTO) branches on the query type of each result, stores the
 * returned list and rebuilds the matching spinner or the form area. updateFields() looks up every
 * view, prefills it from the edited product or from a beacon, NFC or tag extra, and builds the
 * footer whose add button assembles a ParcelableInstalledProduct from the form and submits it.
 * Barcode scan results come back in onActivityResult, and NFC tag reads come back in onNewIntent
 * while foreground dispatch is on between onResume and onPause.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import java.util.List;

public class AddInstalledProductActivity extends FormEditBaseActivity {

	/**
	 * Request codes passed to scan() by the three scan icons and matched again in onActivityResult
	 * to choose which field receives the scanned text: serial number, SKU or asset tag.
	 */
	public static int SCAN_SERIAL_NUMBER = 1981;
	public static int SCAN_SKU = 1982;
	public static int SCAN_ASSET_TAG = 1983;
	/**
	 * Categories with their nested sub-category lists, set from the asset category query; null
	 * until that result arrives, and then the category rows stay as laid out.
	 */
	private List<ParcelableProductCategory> productCategoryList;
	private List<ParcelableIdName> typeList;
	private List<ParcelableIdName> customStatusList;
	/**
	 * The chosen customer's existing products, filled only when a work order or customer was
	 * passed in, because only then is the product data query sent.
	 */
	private List<ParcelableInstalledProduct> installedProductList;
	/**
	 * Default forms currently shown in the form area; updateDefaultForms clears and refills it,
	 * and the add button validates it through saveForms and attaches it to the submitted product.
	 */
	private List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<ParcelableFilledForm>();

	private EditText serialNumber;
	private EditText sku;
	private EditText manufacturer;
	private EditText model;
	private EditText desc;
	private EditText name;
	private EditText assetTagText;
	private EditText barcodeTagText;
	private EditText beaconTagText;
	private EditText rfidTagText;

	private EditText newCategoryName;
	private EditText newSubCategoryName;

	private Spinner customerInstalledProductSpinner;
	private Spinner categorySpinner;
	private Spinner subCategorySpinner;
	private Spinner statusTypeSpinner;
	private Spinner assetTypeSpinner;

	/**
	 * The product being edited, from the "installedProduct" extra; null when adding. Its presence
	 * switches the title, the prefilled fields, the preselected spinner entries and the footer
	 * label.
	 */
	private ParcelableInstalledProduct installedProduct;
	/**
	 * Fixed asset type from the "assetTypeId" extra. When above zero the type spinner is hidden
	 * and the submit uses this id with typeSingularName instead of the spinner selection.
	 */
	private long assetTypeId;

	private TableRow subCategoryRow;
	private TableRow newCategoryNameRow;
	private TableRow newSubCategoryNameRow;
	private TableLayout newInstalledProductRow;
	private TableRow customerInstalledProductSpinnerRow;
	private TableRow statusRow;
	private TableRow typeRow;

	private TableRow modelRow;
	private TableRow skuRow;
	private TableRow categoryRow;
	private TableRow descRow;

	private ParcelableWorkOrder workOrder;
	private ParcelableCustomer customer;
	private ParcelableGenericEntity genericEntity;
	private List<ParcelableCountry> countryList = new ArrayList<ParcelableCountry>();
	private String typeSingularName;
	private String typePluralName;
	private ParcelableBeacon beaconTag;
	private String nfcTag;

	private NfcAdapter nfcAdapter;
	private PendingIntent pendingIntent;
	private EditText address1Text;
	private EditText address2Text;
	private EditText cityText;
	private EditText stateText;
	private EditText zipText;
	private Spinner countryText;
	private EditText addressNameText;

	private EditText geoCodeText;
	private Spinner addressSpinner;
	private Spinner geoCodeSpinner;
	private TableLayout locationSpinnerTable;
	private TableLayout geoCodeTable;
	private TableLayout newAddressTable;
	private TableRow geoCodeRow;
	/**
	 * When true the location tables are hidden and the submit leaves the address object unchanged.
	 */
	private boolean editAssetInWorkOrder = false;
	private ImageView scanSerialNumber;
	private ImageView scanSku;
	private ImageView scanTag;
	/**
	 * When true a successful add returns the new asset to the caller as a result and closes this
	 * screen instead of opening its detail screen.
	 */
	private boolean addNewAssetInDelivery = false;
	/**
	 * Tag text passed in by the caller; copied into the serial number, asset tag and barcode tag
	 * fields before any edited product values are applied.
	 */
	private String assetTagToAdd = null;

	@Override
	public void createUI() {
		// The title is set in steps and each later match wins: the add title, the edit title when
		// a product is passed, the type-specific add title when "typeSingular" is present, and the
		// checkpoint title whenever a generic entity is passed.
		title = getResources().getString(R.string.add_installed_product_title);
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		String asset = application.getEntitySingular(RalmeToEntityType.EXPENSE.getId());
		if ((asset != null) && !asset.isEmpty()) {
			title = String.format(getResources().getString(R.string.icon_text_add_entity_singular), asset);
		}
		layoutId = R.layout.add_installed_product;

		// A failure while inflating the layout is only logged; the method carries on with reading
		// extras and sending queries.
		try {
			setContentView(layoutId);
		}
		catch (Throwable e) {
			Log.e("MobiDebug", " Error in creating activity ", e);
		}

		// Each extra is optional and only read when its key is present, so missing keys keep the
		// field defaults such as false flags and a zero asset type id.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			workOrder = getWorkOrderFromExtras(extras);
			if (extras.containsKey("customer")) {
				customer = ((ParcelableCustomer) extras.getParcelable("customer"));
			}
			if (extras.containsKey("installedProduct")) {
				installedProduct = ((ParcelableInstalledProduct) extras.getParcelable("installedProduct"));
				title = getResources().getString(R.string.edit_installed_product_title);
				if ((asset != null) && !asset.isEmpty()) {
					title = String.format(getResources().getString(R.string.icon_text_edit_entity_singular), asset);
				}
			}
			if (extras.containsKey("genericEntity")) {
				genericEntity = ((ParcelableGenericEntity) extras.getParcelable("genericEntity"));
			}
			if (extras.containsKey("beaconTag")) {
				beaconTag = ((ParcelableBeacon) extras.getParcelable("beaconTag"));
			}
			if (extras.containsKey("nfcTag")) {
				nfcTag = extras.getString("nfcTag");
			}

			if (extras.containsKey("assetTypeId")) {
				assetTypeId = extras.getLong("assetTypeId");
			}
			if (extras.containsKey("typeSingular")) {
				typeSingularName = extras.getString("typeSingular");
				if (typeSingularName != null) {
					title = String.format(getResources().getString(R.string.icon_text_add_entity_singular),
							typeSingularName);
				}
			}

			if (extras.containsKey("editAssetInWorkOrder")) {
				editAssetInWorkOrder = extras.getBoolean("editAssetInWorkOrder");
			}

			if (extras.containsKey("typePlural")) {
				typePluralName = extras.getString("typePlural");
			}

			if (extras.containsKey("addNewAssetInDelivery")) {
				addNewAssetInDelivery = extras.getBoolean("addNewAssetInDelivery");
			}

			if (extras.containsKey("assetTagToAdd")) {
				assetTagToAdd = extras.getString("assetTagToAdd");
			}
		}

		if (genericEntity != null) {
			title = getResources().getString(R.string.add_checkpoint);
		}

		// workOrderForms is inherited; the forms query is sent only when no form list is held yet.
		if (workOrderForms == null) {
			getEquipmentForms();
		}
		// The queries below run in the background and their results can come back in any order, so
		// each result branch rebuilds only the views that depend on it.
		getAddInstalledProductData();

		getAssetCategoryList();

		getAssetStatusList();
		getAssetTypeList();
		useNaturalOrientation = true;
		// Runs the inherited queryResult through the result dispatcher; a result type that no
		// branch matches falls through to the full view binding in updateFields().
		updateFields(queryResult);
	}

	/**
	 * Asks for the forms of holder type 6 without a progress dialog and with the task's error
	 * processing turned off; a failed result still shows a toast in the forms branch of
	 * updateFields.
	 */
	public void getEquipmentForms() {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
		queryRequest.addAttribute("formHolderType", 6);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.execute(new BaseQueryRequestDTO[] { queryRequest });
	}

	/**
	 * Loads the asset type list quietly, without a progress dialog; an empty or failed result
	 * leaves the type row unchanged.
	 */
	public void getAssetTypeList() {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ASSET_TYPE_LIST);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.execute(new BaseQueryRequestDTO[] { queryRequest });
	}

	/**
	 * Loads the custom statuses of status type 14 quietly; the list fills the status spinner
	 * through updateCustomStatus.
	 */
	public void getAssetStatusList() {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST);
		queryRequest.addAttribute("customStatusType", 14);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.execute(new BaseQueryRequestDTO[] { queryRequest });
	}

	/**
	 * The work order's customer takes precedence over a customer extra; with neither, no request
	 * is sent and installedProductList stays null, so the existing-product spinner gets no
	 * adapter.
	 */
	private void getAddInstalledProductData() {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_INSTALLED_PRODUCT_DATA);
		if (workOrder != null) {
			queryRequest.addAttribute("customerId", Long.valueOf(workOrder.getCustomer().getCustomerId()));
			BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
			baseAsyncTask.execute(new BaseQueryRequestDTO[] { queryRequest });
		}
		else if (customer != null) {
			queryRequest.addAttribute("customerId", Long.valueOf(customer.getCustomerId()));
			BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
			baseAsyncTask.execute(new BaseQueryRequestDTO[] { queryRequest });
		}
	}

	/**
	 * Sends the product for a work order; the add button passes 0 as the work order id when the
	 * screen has neither a work order nor a customer.
	 */
	private void addInstalledProduct(ParcelableInstalledProduct installedProduct, long workOrderId) {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_INSTALLED_PRODUCT);
		queryRequest.addAttribute("installedProduct", installedProduct);
		queryRequest.addAttribute("workOrderId", Long.valueOf(workOrderId));

		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(new BaseQueryRequestDTO[] { queryRequest });
	}

	/**
	 * Sends the product for a customer when no work order was given; the result comes back through
	 * the same branch as a work order add.
	 */
	private void addCustomerInstalledProduct(ParcelableInstalledProduct installedProduct, long customerId) {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_CUSTOMER_INSTALLED_PRODUCT);
		queryRequest.addAttribute("installedProduct", installedProduct);
		queryRequest.addAttribute("customerId", Long.valueOf(customerId));

		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(new BaseQueryRequestDTO[] { queryRequest });
	}

	/**
	 * Entry 0 with id 0 is the "add new" choice, and the add button treats any selected id above
	 * zero as an existing product. Labels join name and serial number with no separator, so "Pump"
	 * and "A12" show as "PumpA12".
	 */
	private void setInstalledProductSpinner() {
		if (installedProductList != null) {
			ArrayAdapter<AdapterItem> installedProductSpinnerAdapter = new ArrayAdapter<AdapterItem>(this,
					android.R.layout.simple_spinner_item);
			installedProductSpinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			installedProductSpinnerAdapter.add(new AdapterItem(0L, getResources().getString(
					R.string.add_new_installedProduct)));

			if (installedProductList.size() > 0) {
				for (ParcelableInstalledProduct installedProduct : installedProductList) {
					String installedProductName = installedProduct.getName();
					String serialNumer = installedProduct.getSerialNumber();
					installedProductSpinnerAdapter.add(new AdapterItem(installedProduct.getInstalledProductId(),
							installedProductName + serialNumer));
				}
			}
			customerInstalledProductSpinner.setAdapter(installedProductSpinnerAdapter);
		}
	}

	@Override
	public void updateFields(BaseQueryResultsDTO results) {
		// Both add queries share one branch: a returned product either goes back to the caller or
		// opens its detail screen, and a null product shows the failure toast.
		if ((results.getQueryType() == QueryTypeEnum.QUERY_ADD_INSTALLED_PRODUCT)
				|| (results.getQueryType() == QueryTypeEnum.QUERY_ADD_CUSTOMER_INSTALLED_PRODUCT)) {
			ParcelableInstalledProduct addedInstalledProduct = (ParcelableInstalledProduct) ((ObjectQueryResultsDTO) results)
				.getObj();
			if (addedInstalledProduct != null) {
				// In delivery mode the new asset is handed back under the "asset" extra with
				// RESULT_OK and this screen finishes; otherwise the detail screen is started and
				// this one stays on the stack.
				if (addNewAssetInDelivery) {
					Intent returnIntent = new Intent();
					returnIntent.putExtra("asset", addedInstalledProduct);
					setResult(RESULT_OK, returnIntent);
					finish();
				}
				else {
					Intent intent = new Intent(this, InstalledProductActivity.class);
					intent.putExtra("installedProduct", addedInstalledProduct);
					startActivity(intent);
				}
			}
			else {
				Toast.makeText(this, getResources().getString(R.string.add_installed_product_failed), Toast.LENGTH_LONG)
					.show();
			}
		}
		else if (results.getQueryType() == QueryTypeEnum.QUERY_ADD_INSTALLED_PRODUCT_DATA) {
			// The product list is stored before updateFields() runs so that
			// setInstalledProductSpinner can fill the spinner during the rebind; the result is
			// then kept as queryResult.
			AddInstalledProductQueryResultsDTO addInstalledProductQueryResultsDTO = (AddInstalledProductQueryResultsDTO) results;
			installedProductList = addInstalledProductQueryResultsDTO.getInstalledProductList();
			updateFields();
			queryResult = results;
		}
		else if (results.getQueryType() == QueryTypeEnum.QUERY_GET_ASSET_CATEGORY_LIST) {
			if (results.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				// updateSubCategory(0) after the category spinner is built hides the sub-category
				// and new-name rows until a real category is picked.
				productCategoryList = ((ListQueryResultsDTO) results).getList();
				updateCategory();
				updateSubCategory(0L);
			}
		}

		else if (results.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
			// The recipient list is an inherited field; the form area is redrawn only when the
			// list is present.
			customFieldUserList = ((ListQueryResultsDTO) results).getList();

			if (customFieldUserList != null) {
				updateDefaultForms();
			}
		}

		else if (results.getQueryType() == QueryTypeEnum.QUERY_GET_ASSET_TYPE_LIST) {
			if (results.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				// An empty type list leaves the type row as it was; updateFields() still calls
				// updateAssetType later and hides the row in that case.
				typeList = ((ListQueryResultsDTO) results).getList();
				if ((typeList != null) && (typeList.size() > 0)) {
					updateAssetType();
				}
			}
		}
		else if (results.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST) {
			if (results.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				customStatusList = ((ListQueryResultsDTO) results).getList();
				updateCustomStatus();
			}
		}
		else if (results.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS) {
			if (results.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				// The forms list is stored in the inherited field and the default forms are
				// redrawn for the current asset type; a failed status keeps the previous list and
				// shows a toast.
				workOrderForms = (ArrayList<ParcelableMobiForm>) ((ListQueryResultsDTO) results).getList();
				if (workOrderForms != null) {
					updateDefaultForms();
				}
			}
			else {
				showToast(0, getResources().getString(R.string.get_customer_forms_failed));
			}
		}

		else if ((results.getQueryType() == QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST)
				|| (results.getQueryType() == QueryTypeEnum.QUERY_FIELD_LOOKUP)) {
			// Search and lookup results for form fields are handled by the base form screen.
			super.updateFields(results);
		}
		else {
			updateFields();
		}
	}

	/**
	 * Looks up every view, so it must run after setContentView; it is called again after the
	 * product data arrives, and each call replaces adapters, listeners and the footer.
	 */
	@Override
	public void updateFields() {

		countryList = getCountryList();

		// get all controls
		customerInstalledProductSpinner = ((Spinner) findViewById(R.id.add_installed_product_spinner));
		customerInstalledProductSpinnerRow = ((TableRow) findViewById(R.id.add_installed_product_spinner_row));
		categorySpinner = ((Spinner) findViewById(R.id.add_ip_category_spinner));

		subCategorySpinner = ((Spinner) findViewById(R.id.add_ip_sub_category_spinner));

		serialNumber = ((EditText) findViewById(R.id.add_serial_number));
		sku = ((EditText) findViewById(R.id.add_ip_sku));
		model = ((EditText) findViewById(R.id.add_ip_model));
		desc = ((EditText) findViewById(R.id.add_ip_desc));
		name = ((EditText) findViewById(R.id.add_ip_name));

		newCategoryNameRow = ((TableRow) findViewById(R.id.add_category_name_row));
		newSubCategoryNameRow = ((TableRow) findViewById(R.id.add_sub_category_name_row));
		newInstalledProductRow = ((TableLayout) findViewById(R.id.add_new_row));
		newCategoryName = ((EditText) findViewById(R.id.add_ip_category_name));
		newSubCategoryName = ((EditText) findViewById(R.id.add_ip_sub_category_name));
		subCategoryRow = ((TableRow) findViewById(R.id.add_sub_category_row));

		scanSerialNumber = ((ImageView) findViewById(R.id.scan_product_serial_number));
		scanSku = ((ImageView) findViewById(R.id.scan_product_sku));
		scanTag = ((ImageView) findViewById(R.id.scan_asset_tag));

		statusRow = ((TableRow) findViewById(R.id.add_asset_status_row));
		statusTypeSpinner = ((Spinner) findViewById(R.id.add_asset_status_spinner));

		typeRow = ((TableRow) findViewById(R.id.add_asset_type_row));
		assetTypeSpinner = ((Spinner) findViewById(R.id.add_asset_type_spinner));

		addressSpinner = ((Spinner) findViewById(R.id.add_customer_location));

		locationSpinnerTable = ((TableLayout) findViewById(R.id.wo_edit_location_table));
		geoCodeTable = ((TableLayout) findViewById(R.id.wo_geo_code_table));
		newAddressTable = ((TableLayout) findViewById(R.id.wo_add_new_location_table));

		address1Text = ((EditText) findViewById(R.id.wo_add_address1));
		address2Text = ((EditText) findViewById(R.id.wo_add_address2));
		cityText = ((EditText) findViewById(R.id.wo_add_city));
		stateText = ((EditText) findViewById(R.id.wo_add_state));
		zipText = ((EditText) findViewById(R.id.wo_add_zip));
		countryText = ((Spinner) findViewById(R.id.wo_add_country));
		addressNameText = ((EditText) findViewById(R.id.wo_add_addressName));

		geoCodeSpinner = ((Spinner) findViewById(R.id.geo_code_spinner));
		geoCodeRow = ((TableRow) findViewById(R.id.wo_add_geo_code_row));
		geoCodeText = ((EditText) findViewById(R.id.wo_add_geo_code));

		modelRow = ((TableRow) findViewById(R.id.add_model_row));
		skuRow = ((TableRow) findViewById(R.id.add_sku_number_row));
		categoryRow = ((TableRow) findViewById(R.id.add_category_row));
		descRow = ((TableRow) findViewById(R.id.add_desc_row));

		barcodeTagText = ((EditText) findViewById(R.id.barcode_tag_text));
		assetTagText = ((EditText) findViewById(R.id.asset_tag_text));
		beaconTagText = ((EditText) findViewById(R.id.asset_beacon_tag_text));
		rfidTagText = ((EditText) findViewById(R.id.rfid_tag_text));
		manufacturer = ((EditText) findViewById(R.id.asset_manufacturer));

		// Tag text from the caller fills three fields at once; an edited product below overwrites
		// them with its own values.
		if ((assetTagToAdd != null) && !assetTagToAdd.isEmpty()) {
			serialNumber.setText(assetTagToAdd);
			assetTagText.setText(assetTagToAdd);
			barcodeTagText.setText(assetTagToAdd);
		}

		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

		// Country 1 is the fallback when the application reports no default country above zero; an
		// edited product's address country replaces it further down.
		long defaultCountryId = 1L;
		if (application.getDefaultCountryId() > 0L) {
			defaultCountryId = application.getDefaultCountryId();
		}

		// Each of these helpers quietly does nothing or hides its row when its list has not
		// arrived yet; the result handler calls it again once the list is in.
		setInstalledProductSpinner();

		updateCategory();

		updateAssetType();

		updateCustomStatus();

		scanSerialNumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scan(SCAN_SERIAL_NUMBER);
			}

		});
		scanSku.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scan(SCAN_SKU);
			}

		});
		scanTag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scan(SCAN_ASSET_TAG);
			}

		});

		// Editing fills the fields from the product; adding takes the beacon tag id into both the
		// beacon and serial fields, and a non-empty NFC tag then overwrites the serial number, so
		// with both present the serial shows the NFC value.
		if (installedProduct != null) {
			name.setText(installedProduct.getName());
			desc.setText(installedProduct.getDescription());
			model.setText(installedProduct.getModelNumber());
			serialNumber.setText(installedProduct.getSerialNumber());
			sku.setText(installedProduct.getSku());
			rfidTagText.setText(installedProduct.getRfidTag());
			beaconTagText.setText(installedProduct.getBeaconTag());
			barcodeTagText.setText(installedProduct.getBarcodeTag());
			assetTagText.setText(installedProduct.getAssetTag());

			if (installedProduct.getCurrentAddress() != null) {
				address1Text.setText(installedProduct.getCurrentAddress().getAddress1());
				address2Text.setText(installedProduct.getCurrentAddress().getAddress2());
				cityText.setText(installedProduct.getCurrentAddress().getCity());
				stateText.setText(installedProduct.getCurrentAddress().getState());
				zipText.setText(installedProduct.getCurrentAddress().getZipCode());
				addressNameText.setText(installedProduct.getCurrentAddress().getName());
				defaultCountryId = installedProduct.getCurrentAddress().getCountryId();

				// The geocode spinner's listener also sets this row's visibility when it reports a
				// selection, so this setting covers only the state before that.
				geoCodeRow.setVisibility(View.VISIBLE);
				if (installedProduct.getCurrentAddress().isValidLatLong()) {
					geoCodeText.setText(String.valueOf(installedProduct.getCurrentAddress().getLatitude()) + ","
							+ String.valueOf(installedProduct.getCurrentAddress().getLongitude()));
				}
			}
			else {
				geoCodeRow.setVisibility(View.GONE);
			}
		}
		else {
			if (beaconTag != null) {
				beaconTagText.setText(beaconTag.getTagId());
				serialNumber.setText(beaconTag.getTagId());
			}
			if ((nfcTag != null) && !nfcTag.isEmpty()) {
				serialNumber.setText(nfcTag);
			}
		}

		// Position 0 is the "add new" entry, which shows the fields for a new product; choosing an
		// existing product hides them.
		customerInstalledProductSpinner.setSelection(0);
		customerInstalledProductSpinner
			.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
					if (position == 0) {
						newInstalledProductRow.setVisibility(View.VISIBLE);
					}
					else {
						newInstalledProductRow.setVisibility(View.GONE);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parentView) {
				}

			});

		// The existing-product choice only makes sense with a customer, either passed in or taken
		// from the work order, so the row is hidden without both.
		if ((customer == null) && (workOrder == null)) {
			customerInstalledProductSpinnerRow.setVisibility(View.GONE);
		}

		else {
			customerInstalledProductSpinnerRow.setVisibility(View.VISIBLE);
		}

		// When editing an asset inside a work order the location is not editable; the add button
		// then also skips every address change.
		if (editAssetInWorkOrder) {
			locationSpinnerTable.setVisibility(View.GONE);
			newAddressTable.setVisibility(View.GONE);
			geoCodeTable.setVisibility(View.GONE);
		}
		else {

			locationSpinnerTable.setVisibility(View.VISIBLE);
			newAddressTable.setVisibility(View.VISIBLE);
			geoCodeTable.setVisibility(View.VISIBLE);

			ArrayAdapter<AdapterItem> addressAdapter = new ArrayAdapter<AdapterItem>(this,
					android.R.layout.simple_spinner_item);
			addressAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// Address mode ids: 0 means a street address with the new-address table shown, 1 means
			// a geocode-only location with that table hidden.
			addressAdapter.add(new AdapterItem(0L, getResources().getString(R.string.street_address)));
			addressAdapter.add(new AdapterItem(1L, getResources().getString(R.string.geocode_only_address)));

			addressSpinner.setAdapter(addressAdapter);
			addressSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
					if (position == 0) {
						newAddressTable.setVisibility(View.VISIBLE);
					}
					else {
						newAddressTable.setVisibility(View.GONE);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parentView) {
				}
			});

			ArrayAdapter<AdapterItem> geoCodeAdapter = new ArrayAdapter<AdapterItem>(this,
					android.R.layout.simple_spinner_item);
			geoCodeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// Geocode mode ids read by the add button: 0 uses the device's current location, 1
			// reads the typed "lat,long" text (the only mode that shows its row), 2 geocodes from
			// the street address.
			geoCodeAdapter.add(new AdapterItem(0L, getResources().getString(R.string.current_device_latlong)));
			geoCodeAdapter.add(new AdapterItem(1L, getResources().getString(R.string.enter_lat_long)));
			geoCodeAdapter.add(new AdapterItem(2L, getResources().getString(R.string.geocode_from_address)));

			geoCodeSpinner.setAdapter(geoCodeAdapter);
			geoCodeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
					if (position == 0) {
						geoCodeRow.setVisibility(View.GONE);
					}
					else if (position == 1) {
						geoCodeRow.setVisibility(View.VISIBLE);
					}
					else {
						geoCodeRow.setVisibility(View.GONE);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parentView) {
				}
			});

			// Initial modes: a new product or one without an address starts on current location
			// with a geocode-only address; a valid street address picks geocode-from-address with
			// a street address; a valid latitude and longitude alone picks typed coordinates with
			// a geocode-only address. An address that is neither valid gets no selection call.
			if ((installedProduct == null) || (installedProduct.getCurrentAddress() == null)) {
				addressSpinner.setVisibility(View.VISIBLE);
				geoCodeSpinner.setSelection(0);
				addressSpinner.setSelection(1);
			}
			else {
				if (installedProduct.getCurrentAddress().isValidAddress()) {
					addressSpinner.setVisibility(View.VISIBLE);
					geoCodeSpinner.setSelection(2);
					addressSpinner.setSelection(0);
				}
				else if (installedProduct.getCurrentAddress().isValidLatLong()) {
					addressSpinner.setVisibility(View.VISIBLE);
					geoCodeSpinner.setSelection(1);
					addressSpinner.setSelection(1);
				}
			}

			updateCountryListSpinner(countryText, defaultCountryId, countryList);
		}

		// create text for the footer icons
		int addIconTextId = R.string.icon_text_add;
		if (installedProduct != null) {
			addIconTextId = R.string.icon_text_save;
		}
		footerItems = new FooterItem[3];
		footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector),
				PrivateLabelConstantsBO.CANCEL.getName(), R.string.icon_text_cancel,
				OnClickListenerUtil.createBackViewOnClickListener(this));

		footerItems[1] = new FooterItem(getDrawableId("add_selector", R.drawable.add_selector),
				PrivateLabelConstantsBO.ADD.getName(),
				addIconTextId, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Editing starts from a new object built from the edited product's DTO;
						// the address object taken below is the edited product's own address
						// instance when it has one.
						ParcelableInstalledProduct submitInstalledProduct = new ParcelableInstalledProduct();
						if (installedProduct != null) {
							submitInstalledProduct = new ParcelableInstalledProduct(installedProduct.convertToDTO());
						}
						boolean useExistingProduct = false;
						AdapterItem selectedInstalledProduct = (AdapterItem) customerInstalledProductSpinner
							.getSelectedItem();
						// Only an entry with an id above zero counts as an existing product; entry
						// 0, "add new", and an empty spinner both lead to building a product from
						// the form.
						if ((selectedInstalledProduct != null) && (selectedInstalledProduct.getId() > 0L)) {
							submitInstalledProduct.setInstalledProductId(selectedInstalledProduct.getId());
							useExistingProduct = true;
						}

						// The new-product path reads every field from the form, validates the
						// default forms, fills in the address and submits only if validation
						// returned no message.
						if (!useExistingProduct) {
							if (installedProduct != null) {
								submitInstalledProduct.setInstalledProductId(installedProduct.getInstalledProductId());
							}

							submitInstalledProduct.setSerialNumber(serialNumber.getText().toString());
							submitInstalledProduct.setModelNumber(model.getText().toString());
							submitInstalledProduct.setName(name.getText().toString());
							submitInstalledProduct.setDescription(desc.getText().toString());
							submitInstalledProduct.setSku(sku.getText().toString());

							submitInstalledProduct.setRfidTag(rfidTagText.getText().toString());
							submitInstalledProduct.setAssetTag(assetTagText.getText().toString());
							submitInstalledProduct.setBarcodeTag(barcodeTagText.getText().toString());
							submitInstalledProduct.setBeaconTag(beaconTagText.getText().toString());

							submitInstalledProduct.setManufacturer(manufacturer.getText().toString());

							// A fixed type from the extras wins over the spinner, which is hidden
							// in that case.
							if (assetTypeId > 0L) {
								submitInstalledProduct.setTypeId(assetTypeId);
								submitInstalledProduct.setType(typeSingularName);
							}
							else {
								AdapterItem typeAdapterItem = (AdapterItem) assetTypeSpinner.getSelectedItem();
								if (typeAdapterItem != null) {
									submitInstalledProduct.setTypeId(typeAdapterItem.getId());
									submitInstalledProduct.setType(typeAdapterItem.getName());
								}
							}

							AdapterItem statusAdapterItem = (AdapterItem) statusTypeSpinner.getSelectedItem();
							if (statusAdapterItem != null) {
								submitInstalledProduct.setStatusId(statusAdapterItem.getId());
								submitInstalledProduct.setStatus(statusAdapterItem.getName());
							}

							// Category ids carry meaning: 0 is none, -1 asks for a new category
							// whose name comes from the text field, and a positive id is an
							// existing category. Both new-name texts are sent on every submit,
							// including while their rows are hidden.
							AdapterItem selectedCategory = (AdapterItem) categorySpinner.getSelectedItem();
							if (selectedCategory != null) {
								submitInstalledProduct.setCategoryId(selectedCategory.getId());
							}
							AdapterItem selectedSubCategory = (AdapterItem) subCategorySpinner.getSelectedItem();
							if (selectedSubCategory != null) {
								submitInstalledProduct.setSubCategoryId(selectedSubCategory.getId());
							}

							submitInstalledProduct.setCategoryName(newCategoryName.getText().toString());
							submitInstalledProduct.setSubCategoryName(newSubCategoryName.getText().toString());

							// saveForms collects the entered values into the filled forms and
							// returns a validation message, where non-empty means the submit
							// stops.
							String validationString = saveForms(defaultFilledFormList);

							ParcelableAddress newAddress = null;
							if (installedProduct != null) {
								if (installedProduct.getCurrentAddress() != null) {
									newAddress = installedProduct.getCurrentAddress();
								}
								else {
									newAddress = new ParcelableAddress();
								}
							}
							else {
								newAddress = new ParcelableAddress();
							}

							if (!editAssetInWorkOrder) {
								long addressMeMode = 0L;
								AdapterItem addressMeModeItem = (AdapterItem) addressSpinner.getSelectedItem();
								if (addressMeModeItem != null) {
									addressMeMode = addressMeModeItem.getId();
								}
								long geoCodeMeMode = 0L;
								AdapterItem geoCodeMeModeItem = (AdapterItem) geoCodeSpinner.getSelectedItem();
								if (geoCodeMeModeItem != null) {
									geoCodeMeMode = geoCodeMeModeItem.getId();
								}

								// The three geocode modes set the location source: mode 0 flags
								// the current device location, mode 1 parses typed coordinates,
								// mode 2 clears the coordinates so they come from the address.
								if (geoCodeMeMode == 0L) {
									newAddress.setUseCurrentLocation(true);
								}
								else if (geoCodeMeMode == 1L) {
									newAddress.setUseCurrentLocation(false);

									boolean isValid = true;
									String geoCode = geoCodeText.getText().toString();
									Log.w("EditCustomer", "Setting Specific latitude/longitude " + geoCode);
									if (geoCode != null) {
										// Typed text must split into exactly two parts on a comma:
										// "12.5,-7.25" sets latitude 12.5 and longitude -7.25,
										// while "12.5" or "1,2,3" is invalid and both coordinates
										// are reset to 0.0. Each part goes through
										// StringUtil.getDoubleValue with 0.0 as its fallback.
										String[] geoCodedArr = geoCode.split(",");

										Log.w("EditCustomer", "Setting Specific latitude/longitude " + geoCodedArr.length);
										if ((geoCodedArr == null) || (geoCodedArr.length != 2)) {
											isValid = false;
										}
										else {
											double latitude = StringUtil.getDoubleValue(geoCodedArr[0], 0.0D);
											double longitude = StringUtil.getDoubleValue(geoCodedArr[1], 0.0D);
											newAddress.setLatitude(latitude);
											newAddress.setLongitude(longitude);
											Log.w("EditCustomer", "Setting Specific latitude/longitude "
													+ newAddress.getLatitude() + "," + newAddress.getLongitude());
										}
									}
									else {
										isValid = false;
									}
									if (!isValid) {
										if (addressMeMode == 1L) {
											getResources().getString(
													R.string.add_customer_enter_proper_latitude_longitude);
										}

										newAddress.setLatitude(0.0D);
										newAddress.setLongitude(0.0D);
									}
								}
								else if (geoCodeMeMode == 2L) {
									if (addressMeMode == 1L) {
										getResources().getString(R.string.add_customer_cannot_select_geo_code);
									}

									newAddress.setUseCurrentLocation(false);
									newAddress.setLatitude(0.0D);
									newAddress.setLongitude(0.0D);
								}
								// A street address (mode 0) copies the street, city, state, zip,
								// country and name fields; a geocode-only address (mode 1) blanks
								// them all and sets country 0.
								if (addressMeMode != 1L) {
									newAddress.setAddress1(address1Text.getText().toString());
									newAddress.setAddress2(address2Text.getText().toString());
									newAddress.setCity(cityText.getText().toString());
									newAddress.setState(stateText.getText().toString());
									newAddress.setZipCode(zipText.getText().toString());
									if (countryText.getSelectedItem() != null) {
										newAddress.setCountryId(((AdapterItem) countryText.getSelectedItem()).getId());
									}
									newAddress.setName(addressNameText.getText().toString());
								}
								else {
									newAddress.setAddress1("");
									newAddress.setAddress2("");
									newAddress.setCity("");
									newAddress.setState("");
									newAddress.setZipCode("");
									newAddress.setCountryId(0L);
									newAddress.setName("");
								}
							}
							submitInstalledProduct.setCurrentAddress(newAddress);

							// Error code 24 with the validation text is shown through the base
							// error display, and nothing is sent, so the user can correct the
							// forms and press again.
							if ((validationString != null) && !validationString.isEmpty()) {
								BaseQueryResultsDTO queryResults = new BaseQueryResultsDTO();
								queryResults.setErrorCode(24);
								queryResults.setErrorDetails(validationString.toString());
								showError(queryResults);
							}
							else {
								submitInstalledProduct.setDefaultFilledFormList(defaultFilledFormList);

								// A work order takes precedence over a customer; with neither, the
								// product goes through the work order request with id 0.
								if (workOrder != null) {
									addInstalledProduct(submitInstalledProduct, workOrder.getWorkOrderId());
								}
								else if (customer != null) {
									addCustomerInstalledProduct(submitInstalledProduct, customer.getCustomerId());
								}
								else {
									addInstalledProduct(submitInstalledProduct, 0L);
								}
							}
						}
						else if (workOrder != null) {
							addInstalledProduct(submitInstalledProduct, workOrder.getWorkOrderId());
						}
						else if (customer != null) {
							addCustomerInstalledProduct(submitInstalledProduct, customer.getCustomerId());
						}
					}

				});
		createFooter();
	}

	/**
	 * Builds the category spinner with two fixed entries, none (id 0) and new (id -1), followed by
	 * the categories starting at position 2. When editing, the product's category is preselected:
	 * the third category in the list lands at position 4. With no category list both category rows
	 * are hidden.
	 */
	private void updateCategory() {
		if ((productCategoryList != null) && (productCategoryList.size() > 0)) {
			if (categorySpinner != null) {
				final ArrayAdapter<AdapterItem> statusTypeAdapter = new ArrayAdapter<AdapterItem>(this,
						android.R.layout.simple_spinner_item);
				statusTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				int pos = 0;
				long installedProductCategoryId = 0L;
				statusTypeAdapter.add(new AdapterItem(0L, getResources().getString(
						R.string.product_category_none)));
				statusTypeAdapter.add(new AdapterItem(-1L, getResources().getString(
						R.string.product_category_new)));

				categorySpinner.setAdapter(statusTypeAdapter);
				// Selecting a category rebuilds the sub-category spinner for that id through
				// updateSubCategory, including the fixed none and new entries.
				if ((productCategoryList != null) && (productCategoryList.size() > 0)) {
					int index = 2;
					if (installedProduct != null) {
						installedProductCategoryId = installedProduct.getCategoryId();
					}
					for (ParcelableProductCategory category : productCategoryList) {
						statusTypeAdapter.add(new AdapterItem(category.getProductCategoryId(), category.getName()));

						if (category.getProductCategoryId() == installedProductCategoryId) {
							pos = index;
						}
						index++;
					}
					categorySpinner.setSelection(pos);
				}
				categorySpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position,
								long id) {
							AdapterItem adapterItem = statusTypeAdapter.getItem(position);
							updateSubCategory(adapterItem.getId());
						}

						@Override
						public void onNothingSelected(AdapterView<?> parentView) {

						}
					});
			}
		}
		else {
			categoryRow.setVisibility(View.GONE);
			subCategoryRow.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows rows by category id: a positive id shows the sub-category spinner and rebuilds it, 0
	 * hides all three rows, -1 shows the new-category name row together with the sub-category row.
	 * Other negative ids change nothing.
	 */
	private void updateSubCategory(long categoryId) {
		final List<ParcelableProductSubCategory> subCategories = getSubCategories(categoryId);

		if (subCategorySpinner != null) {

			if (categoryId > 0L) {

				newCategoryNameRow.setVisibility(View.GONE);
				subCategoryRow.setVisibility(View.VISIBLE);
				newSubCategoryNameRow.setVisibility(View.VISIBLE);
				final ArrayAdapter<AdapterItem> statusTypeAdapter = new ArrayAdapter<AdapterItem>(this,
						android.R.layout.simple_spinner_item);
				statusTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				int pos = 0;
				long installedProductSubCategoryId = 0L;
				// The sub-category spinner uses the same layout as the category one: none (0), new
				// (-1), then sub-categories from position 2, with the edited product's
				// sub-category preselected when its id matches.
				statusTypeAdapter.add(new AdapterItem(0L, getResources().getString(
						R.string.product_sub_category_none)));
				statusTypeAdapter.add(new AdapterItem(-1L, getResources().getString(
						R.string.product_sub_category_new)));

				subCategorySpinner.setAdapter(statusTypeAdapter);
				if ((subCategories != null) && (subCategories.size() > 0)) {
					int index = 2;
					if (installedProduct != null) {
						installedProductSubCategoryId = installedProduct.getSubCategoryId();
					}
					for (ParcelableProductSubCategory subCategory : subCategories) {
						statusTypeAdapter.add(new AdapterItem(subCategory.getProductSubCategoryId(), subCategory
							.getName()));

						if (subCategory.getProductSubCategoryId() == installedProductSubCategoryId) {
							pos = index;
						}
						index++;
					}
					subCategorySpinner.setSelection(pos);
				}
				subCategorySpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position,
								long id) {

							// Only the "new" entry (-1) shows the text row for a new sub-category
							// name; a null item counts as id 0 and hides it.
							long selectedId = 0L;
							AdapterItem adapterItem = statusTypeAdapter.getItem(position);
							if (adapterItem != null) {
								selectedId = adapterItem.getId();
							}
							if (selectedId == -1L) {
								newSubCategoryNameRow.setVisibility(View.VISIBLE);
							}
							else {
								newSubCategoryNameRow.setVisibility(View.GONE);
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parentView) {

						}
					});
			}
			else if (categoryId == 0L) {
				subCategoryRow.setVisibility(View.GONE);
				newSubCategoryNameRow.setVisibility(View.GONE);
				newCategoryNameRow.setVisibility(View.GONE);
			}
			else if (categoryId == -1L) {
				newCategoryNameRow.setVisibility(View.VISIBLE);
				subCategoryRow.setVisibility(View.VISIBLE);
				newSubCategoryNameRow.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Linear search by category id; returns null when the list is missing or empty or when no
	 * category has the id, which covers the fixed ids 0 and -1 unless a real category uses them.
	 */
	private List<ParcelableProductSubCategory> getSubCategories(long categoryId) {
		if ((productCategoryList != null) && (productCategoryList.size() > 0)) {
			for (ParcelableProductCategory category : productCategoryList) {
				if (category.getProductCategoryId() == categoryId) {
					return category.getSubCategoryList();
				}
			}
		}
		return null;
	}

	public void getAssetCategoryList() {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ASSET_CATEGORY_LIST);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.execute(new BaseQueryRequestDTO[] { queryRequest });
	}

	/**
	 * Unlike the category spinner there is no placeholder entry: statuses start at position 0, and
	 * the edited product's status is preselected, falling back to the first status when none
	 * matches. An empty list hides the row.
	 */
	public void updateCustomStatus() {
		if (statusRow != null) {
			if ((customStatusList != null) && (customStatusList.size() > 0)) {
				statusRow.setVisibility(View.VISIBLE);

				ArrayAdapter<AdapterItem> customStatusAdapter = new ArrayAdapter<AdapterItem>(this,
						android.R.layout.simple_spinner_item);
				customStatusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				int pos = 0;
				int index = 0;
				long selectedId = 0L;
				if (installedProduct != null) {
					selectedId = installedProduct.getStatusId();
				}

				for (ParcelableIdName custStat : customStatusList) {
					customStatusAdapter.add(new AdapterItem(custStat.getId(), custStat.getName()));

					if (custStat.getId() == selectedId) {
						pos = index;
					}
					index++;
				}
				statusTypeSpinner.setAdapter(customStatusAdapter);
				statusTypeSpinner.setSelection(pos);
			}
			else {
				statusRow.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The type spinner is shown only when types exist and no fixed type came with the extras.
	 * Because default forms are filtered by type, each selection change and the hidden-row case
	 * both rebuild the form area.
	 */
	public void updateAssetType() {
		if (typeRow != null) {
			if ((typeList != null) && (typeList.size() > 0) && (assetTypeId <= 0L)) {
				typeRow.setVisibility(View.VISIBLE);

				ArrayAdapter<AdapterItem> typeAdapter = new ArrayAdapter<AdapterItem>(this,
						android.R.layout.simple_spinner_item);
				typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				// Preselects the edited product's type id; with no match, or when adding, the
				// first type stays selected.
				int pos = 0;
				int index = 0;
				long selectedId = 0L;
				if (installedProduct != null) {
					selectedId = installedProduct.getTypeId();
				}

				for (ParcelableIdName custStat : typeList) {
					typeAdapter.add(new AdapterItem(custStat.getId(), custStat.getName()));

					if (custStat.getId() == selectedId) {
						pos = index;
					}
					index++;
				}
				assetTypeSpinner.setAdapter(typeAdapter);
				assetTypeSpinner.setSelection(pos);
				assetTypeSpinner
					.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position,
								long id) {
							updateDefaultForms();
						}

						@Override
						public void onNothingSelected(AdapterView<?> parentView) {

						}
					});
			}
			else {
				typeRow.setVisibility(View.GONE);
				updateDefaultForms();
			}
		}
	}

	//nfc
	@Override
	public void onResume() {
		super.onResume();
		// getDefaultAdapter returns null on devices without NFC, and then dispatch is neither
		// enabled nor disabled.
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if (nfcAdapter != null) {
			// SINGLE_TOP delivers a scanned tag to onNewIntent of this instance instead of
			// starting a new one. FLAG_MUTABLE sets the mutability flag that newer platform
			// versions require, and lets the system add the tag extras.
			pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(
					Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
			Log.d("MobiDebug", "enabling the nfcAdapter.foregroundDispatch");
			// With null filters and tech lists, foreground dispatch delivers every tag as
			// ACTION_TAG_DISCOVERED, which is the action onNewIntent checks for.
			nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Foreground dispatch may only run while the activity is resumed, so it is turned off here
		// to match the enable in onResume.
		if (nfcAdapter != null) {
			Log.d("MobiDebug", "disabling the nfcAdapter.foregroundDispatch");
			nfcAdapter.disableForegroundDispatch(this);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only tag-discovered intents are handled; any other new intent is passed to the
		// superclass and otherwise ignored.
		if ((intent != null) && "android.nfc.action.TAG_DISCOVERED".equals(intent.getAction())) {
			Tag tag = (Tag) intent.getParcelableExtra("android.nfc.extra.TAG");

			if (tag != null) {
				Ndef ndef = Ndef.get(tag);
				// Errors are swallowed. For NDEF tags the serial field changes only if connect
				// succeeds, because the id is written after it.
				try {
					if (ndef != null) {
						ndef.connect();
					}
					// The tag's hardware id is converted to hex text and written into the serial
					// number field; an empty id leaves the field as it was.
					String nfcTagId = StringUtil.bin2hex(tag.getId());
					if ((nfcTagId != null) && (nfcTagId.length() > 0)) {
						serialNumber.setText(nfcTagId);
					}
					if (ndef != null) {
						ndef.close();
					}
				}
				catch (Throwable ex) {
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent i) {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		if (requestCode == SCAN_SERIAL_NUMBER) {
			// A cancelled scan or an empty result shows the same toast
			// and leaves the field unchanged.
			if (resultCode == RESULT_OK) {
				String result = i.getStringExtra("SCAN_RESULT");
				i.getStringExtra("SCAN_RESULT_FORMAT");

				if ((result != null) && (result.length() > 0)) {
					serialNumber.setText(result);
				}
				else {
					Toast.makeText(this, getResources().getString(R.string.no_scan_result), Toast.LENGTH_SHORT)
						.show();
				}
			}
			else {
				Toast.makeText(this, getResources().getString(R.string.no_scan_result), Toast.LENGTH_SHORT).show();
			}
		}
		else if (requestCode == SCAN_SKU) {
			if (resultCode == RESULT_OK) {
				String result = i.getStringExtra("SCAN_RESULT");
				i.getStringExtra("SCAN_RESULT_FORMAT");

				if ((result != null) && (result.length() > 0)) {
					sku.setText(result);
				}
				else {
					Toast.makeText(this, getResources().getString(R.string.no_scan_result), Toast.LENGTH_SHORT)
						.show();
				}
			}
			else {
				Toast.makeText(this, getResources().getString(R.string.no_scan_result), Toast.LENGTH_SHORT).show();
			}
		}
		else if (requestCode == SCAN_ASSET_TAG) {
			if (resultCode == RESULT_OK) {
				String result = i.getStringExtra("SCAN_RESULT");
				i.getStringExtra("SCAN_RESULT_FORMAT");

				if ((result != null) && (result.length() > 0)) {
					assetTagText.setText(result);
				}
				else {
					Toast.makeText(this, getResources().getString(R.string.no_scan_result), Toast.LENGTH_SHORT)
						.show();
				}
			}
			else {
				Toast.makeText(this, getResources().getString(R.string.no_scan_result), Toast.LENGTH_SHORT).show();
			}
		}
		else {
			// Request codes other than the three scan codes belong to the base screen.
			super.onActivityResult(requestCode, resultCode, i);
		}
	}

	/**
	 * Rebuilds the default form area from scratch: it clears the list and the table, regenerates
	 * the form and field maps, then adds one form for each default form that applies to the
	 * current asset type.
	 */
	public void updateDefaultForms() {

		defaultFilledFormList.clear();
		customPropertiesTableLayout = ((TableLayout) findViewById(R.id.wo_edit_custom_properties_table));

		if (customPropertiesTableLayout != null) {
			customPropertiesTableLayout.removeAllViews();

			generateFormAndFieldMaps();

			// The selected spinner item overrides the fixed type whenever types are loaded; when
			// the spinner has no selection the fixed assetTypeId is kept.
			long typeId = assetTypeId;

			if ((typeList != null) && (typeList.size() > 0)) {
				AdapterItem adapterItem = (AdapterItem) assetTypeSpinner.getSelectedItem();
				if (adapterItem != null) {
					typeId = adapterItem.getId();
				}
			}

			if (workOrderForms != null) {
				for (ParcelableMobiForm form : workOrderForms) {
					// A default form applies when its holder reference is 0, meaning every type,
					// or equals the chosen type: with type 7, forms with holder 0 or 7 are shown.
					if ((form.isDefaultFlag())
							&& ((form.getHolderRefId() == 0L) || (form.getHolderRefId() == typeId))) {
						ParcelableFilledForm filledForm = form.createEmptyFilledForm();

						// When editing, a filled form from the product with the same form id
						// replaces the empty one, so saved answers reappear; if several match, the
						// last one wins.
						if ((installedProduct != null) && (installedProduct.getDefaultFilledFormList() != null)) {
							for (ParcelableFilledForm fForm : installedProduct.getDefaultFilledFormList()) {
								if (fForm.getFormId() == form.getId()) {
									filledForm = fForm;
								}
							}
						}
						defaultFilledFormList.add(filledForm);
						createForm(filledForm, customPropertiesTableLayout, "", this);
					}
				}
			}
		}
	}
}
