package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralmeto.device.common.dto.EntityActionDTO;
import com.ralmeto.device.common.dto.EntityActionTypeBO;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.MaintenanceServiceDTO;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAssetMaintenance;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityActionUpdate;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableNote;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Builds on FormViewBaseActivity and uses its fields layoutId, title, queryResult, workOrderForms,
 * footerItems, actionMenuItems and customPropertiesTableLayout, overriding createUI,
 * createActionMenu and updateFields.
 */
public class InstalledProductActivity extends FormViewBaseActivity {

	/**
	 * The asset on screen. Each QUERY_GET_INSTALLED_PRODUCT result replaces it, as does the edited
	 * copy returned under EDIT_ASSET. Click listeners read this field when tapped, not when built,
	 * so they always act on the latest value.
	 */
	private ParcelableInstalledProduct installedProduct;

	/**
	 * Work order the screen was opened from, if any. updateFields consults it only when customer
	 * is null, to pick a fallback location and to decide whether to offer adding the asset to the
	 * work order's customer.
	 */
	private ParcelableWorkOrder workOrder;

	/**
	 * Set only when the extras contain the "customer" key. In updateFields it takes precedence
	 * over workOrder, and checkout taps use its id as the update's entity id and installation
	 * customer.
	 */
	private ParcelableCustomer customer;

	/**
	 * Every view reference here is looked up again in updateFields(BaseQueryResultsDTO) on each
	 * query result, so none can be used before the first result arrives. Each TextView paired with
	 * a TableRow is shown or hidden through updateRowText.
	 */
	private TextView snView;
	private TextView modelView;
	private TextView skuView;
	private TextView nameView;
	private TextView typeView;
	private TableRow typeViewRow;
	private TableRow typeRow;
	private TableRow categoryRow;
	private TableRow subCategoryRow;
	private TextView statusView;
	private TableRow statusViewRow;
	private TableRow customerRow;
	private TextView descView;
	private TextView categoryView;
	private TextView subCategoryView;
	private TextView customerView;
	private TextView locationView;
	private TextView currentLocationView;
	private TableRow modelRow;
	private TableRow skuRow;
	private TableRow descRow;
	private TableRow snRow;
	private TableRow nameRow;
	private TableRow woAssignedUserRow;
	private TableRow locationRow;
	private TableRow currentLocationRow;
	private TextView woAssignedUser;

	private TextView warrantyDescView;
	private TextView warrantyStDate;
	private TextView warrantyEtDate;

	private TextView startDate;

	private TableRow warrantyDescRow;
	private TableRow warrantyStDateRow;
	private TableRow warrantyEtDateRow;
	private TableRow startDateRow;

	private TableLayout notesTable;

	/**
	 * Holds the entity-action rows and then the maintenance rows. It is cleared on each redraw,
	 * and actionListHeader is shown only when at least one of the two kinds was processed.
	 */
	private LinearLayout actionListLayout;
	private TextView actionListHeader;

	private ImageView imageView;
	private TableRow imageRow;
	private TableRow addImageRow;
	private Button addImageButton;

	private ImageView statusImageView;
	private TextView assignedUser;
	private TextView assetTag;
	private TableRow assetTagRow;
	private TextView barcodeTag;
	private TableRow barcodeTagRow;
	private TextView rfidTag;
	private TableRow rfidTagRow;
	private TextView beaconTag;
	private TableRow beaconTagRow;

	private TableRow assignedUserRow;

	/**
	 * The assign panel and the asset view panel share one screen. showAssignTo shows the first and
	 * hides the second, and updateFields() does the reverse.
	 */
	private LinearLayout assetAssignLayout;
	private LinearLayout assetViewLayout;

	private TextView assignedAssetInfoText;
	private Spinner assignedToSpinner;

	protected EditText customerText;
	protected EditText dueDateText;
	protected Button dueDateOk;
	private ImageView pickCustomer;

	/**
	 * Due date for the checkout panel, kept as Calendar fields. The month is zero based like
	 * Calendar.MONTH, so 0 is January. updateDueDateLayout seeds it with today and dateSetListener
	 * replaces it. onCreateDialog and the due-date OK button read it.
	 */
	int dYear;
	int dMonth;
	int dDay;

	/**
	 * Dialog id for showDialog, followed by request codes for startActivityForResult.
	 * onActivityResult tells results apart only by this code, so each value must stay distinct
	 * from the others and from the inherited BACKTO_REQUEST_CODE.
	 */
	static final int DATE_DIALOG_ID = 7;
	private final static int ADD_EXPENSE = 62;
	public final static int ADD_NOTE_REQUEST = 56;
	public final static int EDIT_ASSET = 57;
	private final static int PICK_CHECKOUT_CUSTOMER = 60;
	private final static int CHECK_INOUT_ENTITY_ACTION = 59;
	private static final int ENTITY_IMAGE_REQUEST = 58;
	private final static int CUSTOMER_ASSET_CHECKOUT_ENTITY_ACTION = 61;

	/**
	 * Entity action whose checkout flow is in progress. The customer-picker click in
	 * updateDueDateLayout sets it. The due-date OK button and the CHECK_INOUT_ENTITY_ACTION result
	 * read it.
	 */
	private EntityActionDTO currentEntityAction = null;

	/**
	 * Pending checkout update. The PICK_CHECKOUT_CUSTOMER result writes the customer into it, the
	 * due-date OK button writes the due date, and the CHECK_INOUT_ENTITY_ACTION result writes the
	 * filled form id before the update is sent or handed back.
	 */
	ParcelableEntityActionUpdate entityActionUpdate;

	/**
	 * Checkout panel holding the customer row, the due-date row and the OK button. Only
	 * updateDueDateLayout shows it, and its OK button hides it again.
	 */
	private TableLayout assetCheckoutLayout;

	private Button cancelButton;
	private Button saveButton;

	private TableRow dueDateRow;
	private TableRow assetCustomerRow;

	/**
	 * Users for the assign spinner. A successful QUERY_GET_RECIPIENTS result loads them once, and
	 * later showAssignTo calls reuse the list instead of querying again.
	 */
	private List<ParcelableRecipient> assignableUserList;

	/**
	 * Null on devices without NFC, so onResume and onPause check it before every call.
	 */
	private NfcAdapter nfcAdapter;
	private PendingIntent pendingIntent;

	@Override
	public void createUI() {
		// The launching intent must carry extras. Of the "installedProduct" parcelable, only the
		// id is used here, for the fetch in getInstalledProduct.
		Bundle extras = getIntent().getExtras();

		installedProduct = extras.getParcelable("installedProduct");
		workOrder = getWorkOrderFromExtras(extras);
		if (extras.containsKey("customer")) {
			customer = (ParcelableCustomer) extras.getParcelable("customer");
		}

		// Inherited layoutId and title are set before the first redraw, with the string resource
		// as the default title.
		layoutId = R.layout.installed_product_view;
		setContentView(layoutId);
		title = getResources().getString(R.string.installed_product_view_title);

		// A configured singular label for the asset entity type replaces the default title, but
		// only when it is non-empty.
		String assetLabel = ((RalmeToAndroidApplication) getApplication()).getEntitySingular(RalmeToEntityType.ASSET.getId());
		if (assetLabel != null && !assetLabel.isEmpty()) {
			title = assetLabel;
		}

		// The result is handled in updateFields(BaseQueryResultsDTO) under
		// QUERY_GET_INSTALLED_PRODUCT, where it replaces installedProduct.
		getInstalledProduct();

		// Forms that are already held in workOrderForms are reused; otherwise they are requested,
		// and the result arrives under QUERY_GET_WORKORDER_FORMS.
		if (workOrderForms == null) {
			getInstalledProductForms();
		}

		// Draws the screen from the inherited queryResult, so the view references are bound even
		// before the fresh asset arrives.
		updateFields(queryResult);
	}

	/**
	 * Requests form definitions for form holder type 6 with no progress dialog. A non-success
	 * result is handled in updateFields, which shows the get_customer_forms_failed toast and still
	 * redraws the asset.
	 */
	public void getInstalledProductForms() {
		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
		queryDTO.addAttribute("formHolderType", 6);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(InstalledProductActivity.this);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.setProcessError(false);

		baseAsyncTask.execute(queryDTO);
	}

	/**
	 * Fetches the full asset by its id with the default BaseAsyncTask settings. It runs on create,
	 * on refresh, and after notes, images, edits and entity-action updates, so it is the usual way
	 * to bring the screen up to date.
	 */
	protected void getInstalledProduct() {
		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_INSTALLED_PRODUCT);
		queryDTO.addAttribute("installedProductId", installedProduct.getInstalledProductId());

		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(InstalledProductActivity.this);

		baseAsyncTask.execute(queryDTO);
	}

	/**
	 * Binds every view first and only then dispatches on the query type, so the branches below and
	 * updateFields() can rely on the view fields. Query types without a branch of their own, such
	 * as QUERY_ASSIGN_ASSET_TO_USER, fall to the last branch and only redraw.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO queryResultDTO) {

		this.snView = (TextView) findViewById(R.id.installed_product_sn);
		this.modelView = (TextView) findViewById(R.id.installed_product_model);
		this.skuView = (TextView) findViewById(R.id.installed_product_sku);
		this.nameView = (TextView) findViewById(R.id.installed_product_name);
		this.typeView = (TextView) findViewById(R.id.installed_product_type_view);
		this.typeViewRow = (TableRow) findViewById(R.id.installed_product_type_view_row);

		this.statusView = (TextView) findViewById(R.id.installed_product_status_view);
		this.statusViewRow = (TableRow) findViewById(R.id.installed_product_status_view_row);

		this.imageView = (ImageView) findViewById(R.id.asset_view_image);
		this.imageRow = (TableRow) findViewById(R.id.asset_view_image_row);

		this.modelRow = (TableRow) findViewById(R.id.asset_model_row);
		this.skuRow = (TableRow) findViewById(R.id.asset_sku_row);
		this.descRow = (TableRow) findViewById(R.id.asset_desc_row);
		this.snRow = (TableRow) findViewById(R.id.asset_sn_row);
		this.locationRow = (TableRow) findViewById(R.id.asset_location_row);
		this.currentLocationRow = (TableRow) findViewById(R.id.asset_current_location_row);
		this.categoryRow = (TableRow) findViewById(R.id.asset_category_row);
		this.subCategoryRow = (TableRow) findViewById(R.id.asset_subcategory_row);
		this.customerRow = (TableRow) findViewById(R.id.asset_customer_row);
		this.startDateRow = (TableRow) findViewById(R.id.asset_start_date_row);

		this.addImageButton = (Button) findViewById(R.id.add_image_button);
		this.addImageRow = (TableRow) findViewById(R.id.asset_view_add_image_row);

		descView = (TextView) findViewById(R.id.installed_product_desc);
		categoryView = (TextView) findViewById(R.id.installed_product_category);
		subCategoryView = (TextView) findViewById(R.id.installed_product_subCategory);
		customerView = (TextView) findViewById(R.id.installed_product_customer);
		locationView = (TextView) findViewById(R.id.installed_product_location);
		currentLocationView = (TextView) findViewById(R.id.installed_product_current_location);
		warrantyDescView = (TextView) findViewById(R.id.installed_product_warranty_desc);
		warrantyStDate = (TextView) findViewById(R.id.installed_product_warranty_std);
		warrantyEtDate = (TextView) findViewById(R.id.installed_product_warranty_etd);

		warrantyDescRow = (TableRow) findViewById(R.id.installed_product_warranty_desc_row);
		warrantyStDateRow = (TableRow) findViewById(R.id.installed_product_warranty_std_row);
		warrantyEtDateRow = (TableRow) findViewById(R.id.installed_product_warranty_etd_row);

		startDate = (TextView) findViewById(R.id.installed_product_start_date);
		notesTable = (TableLayout) findViewById(R.id.installed_product_notes_table);
		actionListLayout = (LinearLayout) findViewById(R.id.action_list_layout);
		actionListHeader = (TextView) findViewById(R.id.action_list_header);

		statusImageView = (ImageView) findViewById(R.id.installed_product_status_image_view);

		assignedUser = (TextView) findViewById(R.id.installed_product_assigned_user);
		assignedUserRow = (TableRow) findViewById(R.id.installed_product_assigned_user_row);

		assetViewLayout = (LinearLayout) findViewById(R.id.asset_view_layout);
		assetAssignLayout = (LinearLayout) findViewById(R.id.asset_assign_layout);

		assignedToSpinner = (Spinner) findViewById(R.id.action_assigned_to);
		assignedAssetInfoText = (TextView) findViewById(R.id.asset_assign_info);
		cancelButton = (Button) findViewById(R.id.assign_cancel);
		saveButton = (Button) findViewById(R.id.assign_save);

		assetCheckoutLayout = (TableLayout) findViewById(R.id.due_date_layout);
		customerText = (EditText) findViewById(R.id.customer_text);
		dueDateText = (EditText) findViewById(R.id.due_date);
		dueDateOk = (Button) findViewById(R.id.due_ok);
		pickCustomer = (ImageView) findViewById(R.id.pick_customer);
		dueDateRow = (TableRow) findViewById(R.id.due_date_row);
		assetCustomerRow = (TableRow) findViewById(R.id.asset_checkout_customer_row);
		assetTagRow = (TableRow) findViewById(R.id.asset_tag_row);
		assetTag = (TextView) findViewById(R.id.asset_tag);

		beaconTagRow = (TableRow) findViewById(R.id.beacon_tag_row);
		beaconTag = (TextView) findViewById(R.id.beacon_tag);

		barcodeTagRow = (TableRow) findViewById(R.id.barcode_tag_row);
		barcodeTag = (TextView) findViewById(R.id.barcode_tag);

		rfidTagRow = (TableRow) findViewById(R.id.rfid_tag_row);
		rfidTag = (TextView) findViewById(R.id.rfid_tag);

		nameRow = (TableRow) findViewById(R.id.installed_product_name_row);

		woAssignedUser = (TextView) findViewById(R.id.wo_assigned_user);
		woAssignedUserRow = (TableRow) findViewById(R.id.installed_product_wo_assigned_user_row);

		// The customer picker icon is made visible again on every result, whichever panel is
		// shown.
		pickCustomer.setVisibility(View.VISIBLE);

		// The cast assumes this query type always yields an ObjectQueryResultsDTO. The status is
		// not checked here: when the object comes back null, updateFields() takes its showError
		// path.
		if (queryResultDTO.getQueryType() == QueryTypeEnum.QUERY_GET_INSTALLED_PRODUCT) {
			ObjectQueryResultsDTO objectQueryResultDTO = (ObjectQueryResultsDTO) queryResultDTO;
			installedProduct = (ParcelableInstalledProduct) objectQueryResultDTO.getObj();
			queryResult = queryResultDTO;
			updateFields();
		} else if (queryResultDTO.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
			// The list is replaced and the spinner refilled only on success; on failure the
			// spinner keeps the adapter it had before.
			if (queryResultDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ListQueryResultsDTO listQueryResultDTO = (ListQueryResultsDTO) queryResultDTO;
				assignableUserList = (List<ParcelableRecipient>) listQueryResultDTO.getList();
				updateAssignedUser();
			}
		} else if (queryResultDTO.getQueryType() == QueryTypeEnum.QUERY_CHANGE_INSTALLED_PRODUCT_STATUS) {
			// A status change ends this screen and returns RESULT_OK with finishValue 1 to the
			// caller.
			Intent intent = new Intent();
			intent.putExtra("finishValue", 1);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else if (queryResultDTO.getQueryType() == QueryTypeEnum.QUERY_UPDATE_ASSET_ENTITY_ACTION) {
			// After the success toast, the asset is fetched again so that changes made by the
			// action, such as a new custom status, appear.
			showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.entity_action_update_success));
			getInstalledProduct();
		} else if (queryResultDTO.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS) {
			// Default forms are drawn right away on success. The redraw after this block runs
			// whether or not the request succeeded.
			if (queryResultDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ListQueryResultsDTO listQueryResultDTO = (ListQueryResultsDTO) queryResultDTO;
				workOrderForms = (ArrayList<ParcelableMobiForm>) listQueryResultDTO.getList();
				if (workOrderForms != null) {
					updateDefaultForms();
				}
			} else {
				showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.get_customer_forms_failed));
			}
			updateFields();
		} else {
			updateFields();
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// The adapter is looked up on each resume. Foreground dispatch is active only between here
		// and onPause, because Android requires it to be disabled before the activity leaves the
		// foreground.
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if (nfcAdapter != null) {
			// FLAG_ACTIVITY_SINGLE_TOP routes a scanned tag back to this running instance through
			// onNewIntent instead of starting a new copy. Recent Android versions require an
			// explicit mutability flag on a PendingIntent; FLAG_MUTABLE lets the system add the tag
			// extras.
			pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, this.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
			Log.d("MobiDebug", "enabling the nfcAdapter.foregroundDispatch");
			// Null intent filters and tech lists send every discovered tag to this activity as
			// ACTION_TAG_DISCOVERED, the only action onNewIntent handles.
			nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (nfcAdapter != null) {
			Log.d("MobiDebug", "disabling the nfcAdapter.foregroundDispatch");
			nfcAdapter.disableForegroundDispatch(this);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Besides NFC dispatch, onNewIntent can receive other intents delivered to this activity,
		// so only the tag-discovered action is acted on.
		if (intent == null) {
			return;
		}
		if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
			Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			if (tag != null) {
				// Ndef.get returns null for tags that do not support NDEF. The id comes from the
				// Tag itself, so such tags still reach the search.
				Ndef ndef = Ndef.get(tag);

				try {
					if (ndef != null) {
						// connect and close are each guarded by the same null check, so the NDEF
						// connection is opened only for NDEF tags. The surrounding catch absorbs
						// I/O failures from a tag that leaves the field.
						ndef.connect();
					}
					StringBuilder strBuilder = new StringBuilder();
					if (ndef != null) {
						strBuilder.append("tag type " + ndef.getType().toString());
					}
					String tagId = StringUtil.bin2hex(tag.getId());
					strBuilder.append("\n tag Id " + tagId);
					// The comparison ignores case. For example, tag id "04a1bc" equals serial
					// number "04A1BC", so rescanning the asset already on screen opens nothing,
					// while any other tag opens SearchEquipmentActivity with the hex id in the
					// "nfcTag" extra.
					if (tagId != null && tagId.length() > 0) {
						// a tag matching this asset's serial number needs no search
						if (installedProduct == null || installedProduct.getSerialNumber() == null
								|| !tagId.equalsIgnoreCase(installedProduct.getSerialNumber())) {
							Toast.makeText(this, getResources().getString(R.string.nfc_tag_found) + " " + tagId, Toast.LENGTH_SHORT).show();
							Intent searchEquipmentIntent = new Intent(this, SearchEquipmentActivity.class);
							searchEquipmentIntent.putExtra("nfcTag", tagId);
							startActivity(searchEquipmentIntent);
						}
					}
					if (ndef != null) {
						ndef.close();
					}
				} catch (Throwable e) {
				}
			}
		}
	}

	/**
	 * Redraws the asset view from installedProduct in a fixed order: the action menu and footer,
	 * the switch back to the view panel, the detail rows, notes, entity-action and maintenance
	 * rows, and finally the default forms. A null asset shows the error view instead.
	 */
	public void updateFields() {

		if (installedProduct != null) {
			createActionMenu();
			// The footer has three slots. Only slot 0 may be filled here, and the other slots stay
			// null when addButtons runs.
			footerItems = new FooterItem[3];

			String address = null;
			long customerId = 0;
			long workOrderId = 0;
			boolean assetInCustomer = false;
			// customer takes precedence over workOrder. For example, an asset with customer id 12
			// opened from customer 12 counts as already at that customer and takes its address;
			// opened from customer 15, it gets the add footer targeting customer 15.
			if (customer != null) {
				if (installedProduct != null && customer.getCustomerId() == installedProduct.getCustomerId()) {
					assetInCustomer = true;
					address = customer.getAddress().getAddress();
				}
				customerId = customer.getCustomerId();
			} else if (workOrder != null) {
				// This branch also requires the asset's customer id to be above 0. An asset with
				// customer id 0 therefore never counts as already at the work order's customer,
				// even when that customer's id is also 0.
				if (installedProduct != null && installedProduct.getCustomerId() > 0 && workOrder.getCustomer().getCustomerId() == installedProduct.getCustomerId()) {
					assetInCustomer = true;
					address = workOrder.getAddress().getAddress();
				}
				customerId = workOrder.getCustomer().getCustomerId();
				workOrderId = workOrder.getWorkOrderId();
			}

			// The footer is offered only when the asset is not already at the customer and there
			// is a customer or work order to add it to. Tapping it sends a status change with
			// removeFlag false, and the result of that change closes this screen.
			if (!assetInCustomer && (customerId > 0 || workOrderId > 0)) {
				final long finalCustomerId = customerId;
				final long finalWorkOrderId = workOrderId;
				footerItems[0] = new FooterItem(getDrawableId("add", R.drawable.add), R.string.add_equipment_from_customer, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						updateEquipment(false, finalCustomerId, finalWorkOrderId);
					}
				});
			}

			addButtons();

			this.assetViewLayout.setVisibility(View.VISIBLE);
			this.assetAssignLayout.setVisibility(View.GONE);

			if (this.customer != null) {
				if (this.customer.getCustomerId() == installedProduct.getCustomerId()) {
					address = this.customer.getAddress().getAddress();
				}
				customerId = this.customer.getCustomerId();
			} else if (this.workOrder != null) {
				if (this.installedProduct.getCustomerId() > 0 && this.workOrder.getCustomer().getCustomerId() == this.installedProduct.getCustomerId()) {
					address = this.workOrder.getAddress().getAddress();
				}
				customerId = this.workOrder.getCustomer().getCustomerId();
				workOrderId = workOrder.getWorkOrderId();
			}

			updateRowText(snRow, snView, installedProduct.getSerialNumber());
			updateRowText(nameRow, nameView, installedProduct.getName());
			updateRowText(modelRow, modelView, installedProduct.getModelNumber());
			updateRowText(categoryRow, categoryView, installedProduct.getCategoryName());
			updateRowText(subCategoryRow, subCategoryView, installedProduct.getSubCategoryName());
			updateRowText(skuRow, skuView, installedProduct.getSku());
			updateRowText(descRow, descView, installedProduct.getDescription());

			updateAssetImage();

			updateRowText(assignedUserRow, assignedUser, installedProduct.getAssignedToUserName());
			updateRowText(woAssignedUserRow, woAssignedUser, installedProduct.getWoAssignedUserName());

			updateRowText(typeViewRow, typeView, installedProduct.getType());

			updateRowText(assetTagRow, assetTag, installedProduct.getAssetTag());

			updateRowText(beaconTagRow, beaconTag, installedProduct.getBeaconTag());

			updateRowText(barcodeTagRow, barcodeTag, installedProduct.getBarcodeTag());

			updateRowText(rfidTagRow, rfidTag, installedProduct.getRfidTag());

			// The status row appears only for a non-empty status. When no custom colour is given,
			// the status image keeps the drawable it already had.
			if (installedProduct.getStatus() != null && installedProduct.getStatus().length() > 0) {
				this.statusViewRow.setVisibility(View.VISIBLE);
				this.statusView.setText(installedProduct.getStatus());

				if (installedProduct.getCustomStatusColor() != null && installedProduct.getCustomStatusColor().length() > 0) {
					statusImageView.setImageDrawable(getResources().getDrawable(R.drawable.grey_circle));
					// Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
					// IllegalArgumentException for text it cannot read. The grey circle is tinted
					// with MULTIPLY, so the custom colour comes through almost unchanged.
					int customStatusColor = Color.parseColor(installedProduct.getCustomStatusColor());
					statusImageView.getDrawable().setColorFilter(customStatusColor, PorterDuff.Mode.MULTIPLY);
				}

			} else {
				this.statusViewRow.setVisibility(View.GONE);
			}

			// Dates are numeric timestamps, and a value of 0 or below hides its row. The same rule
			// holds for the warranty end date and the actual start date.
			if (installedProduct.getWarrantyStartDate() > 0) {
				this.warrantyStDateRow.setVisibility(View.VISIBLE);
				this.warrantyStDate.setText(SimpleDateUtil.formatMediumDateAndTime(this, installedProduct.getWarrantyStartDate()));
			} else {
				this.warrantyStDateRow.setVisibility(View.GONE);
			}

			if (installedProduct.getWarrantyEndDate() > 0) {
				this.warrantyEtDateRow.setVisibility(View.VISIBLE);
				this.warrantyEtDate.setText(SimpleDateUtil.formatMediumDateAndTime(this, installedProduct.getWarrantyEndDate()));
			} else {
				this.warrantyEtDateRow.setVisibility(View.GONE);
			}

			if (installedProduct.getActualStartDate() > 0) {
				this.startDateRow.setVisibility(View.VISIBLE);
				this.startDate.setText(SimpleDateUtil.formatMediumDateAndTime(this, installedProduct.getActualStartDate()));
			} else {
				this.startDateRow.setVisibility(View.GONE);
			}

			// The trim is used only for the emptiness test. Whitespace-only text hides the row,
			// while other text is shown exactly as stored.
			if (installedProduct.getWarrantyDescription() != null && installedProduct.getWarrantyDescription().trim().length() > 0) {
				this.warrantyDescView.setText(installedProduct.getWarrantyDescription());
				this.warrantyDescRow.setVisibility(View.VISIBLE);
			} else {
				this.warrantyDescRow.setVisibility(View.GONE);
			}

			updateRowText(customerRow, customerView, installedProduct.getCustomerName());

			// The asset's own address comes first. Next comes the address of the matching customer
			// or work order found above, and with neither the row is hidden. The current location
			// has no fallback.
			if (installedProduct.getAddress() != null) {
				locationRow.setVisibility(View.VISIBLE);
				locationView.setText(installedProduct.getAddress().getAddress());
			} else if (address != null) {
				locationRow.setVisibility(View.VISIBLE);
				locationView.setText(address);
			} else {
				locationRow.setVisibility(View.GONE);
			}

			if (installedProduct.getCurrentAddress() != null) {
				currentLocationRow.setVisibility(View.VISIBLE);
				currentLocationView.setText(installedProduct.getCurrentAddress().getAddress());
			} else {
				currentLocationRow.setVisibility(View.GONE);
			}

			// The table is rebuilt only when a note list exists, so a null list leaves the rows
			// drawn earlier. Each row splits its width 30/70 between date and text: both cells
			// have width 0 with weights 0.3 and 0.7 against a weight sum of 1.0.
			if (installedProduct.getNoteList() != null) {
				notesTable.removeAllViews();

				for (ParcelableNote note : installedProduct.getNoteList()) {
					TableRow tableRow = new TableRow(this);

					TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					// setMargins takes pixels, so these 5-pixel margins shrink on denser screens.
					layoutParams.setMargins(5, 5, 5, 5);
					tableRow.setLayoutParams(layoutParams);

					tableRow.setWeightSum(1.0f);

					TextView dateTextView = new TextView(this);
					dateTextView.setGravity(Gravity.CENTER_VERTICAL);
					dateTextView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f));
					dateTextView.setText(SimpleDateUtil.formatShortDate(this, note.getDate()));
					tableRow.addView(dateTextView);

					TextView noteTextView = new TextView(this);
					noteTextView.setGravity(Gravity.CENTER_VERTICAL);
					noteTextView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.7f));
					noteTextView.setText(note.getNote());
					tableRow.addView(noteTextView);

					notesTable.addView(tableRow);
				}
			}

			float dp = getResources().getDisplayMetrics().density;

			RalmeToAndroidApplication application = (RalmeToAndroidApplication) this.getApplication();

			// Only entity actions with entity type id 6 are handed to createEntityActionItem.
			// currentEntityCount carries on into the maintenance rows, so the alternating
			// backgrounds continue across both lists.
			Vector<EntityActionDTO> entityActionList = application.getEntityActionList();
			actionListLayout.removeAllViews();
			boolean hasEntityActions = false;
			int currentEntityCount = 0;
			if (entityActionList != null) {
				for (int i = 0; i < entityActionList.size(); i++) {
					EntityActionDTO entityAction = entityActionList.get(i);
					if (entityAction != null && entityAction.getEntityTypeId() == 6) {
						createEntityActionItem(entityAction, actionListLayout, currentEntityCount);
						currentEntityCount++;
						hasEntityActions = true;
					}
				}
			}

			if (installedProduct.getAssetMaintenanceList() != null && installedProduct.getAssetMaintenanceList().size() > 0) {
				// Records are keyed by maintenance service type id. When two records share an id,
				// the later one in the list wins, because HashMap.put overwrites the earlier one.
				Map<Long, ParcelableAssetMaintenance> assetMaintenanceMap = new HashMap<Long, ParcelableAssetMaintenance>();
				List<ParcelableAssetMaintenance> assetMaintenanceList = installedProduct.getAssetMaintenanceList();
				if (assetMaintenanceList != null) {
					for (ParcelableAssetMaintenance assetMaintenance : assetMaintenanceList) {
						assetMaintenanceMap.put(assetMaintenance.getMaintenanceServiceTypeId(), assetMaintenance);
					}
				}

				// Every non-null service in the application list is passed in, but
				// createMaintenanceServiceItem adds a row only for services whose id is a key of
				// assetMaintenanceMap.
				Vector<MaintenanceServiceDTO> maintenanceServiceList = application.getMaintenanceServiceList();
				if (maintenanceServiceList != null) {
					int numItems = maintenanceServiceList.size();
					for (int i = 0; i < maintenanceServiceList.size(); i++) {
						MaintenanceServiceDTO maintenanceService = maintenanceServiceList.get(i);
						if (maintenanceService != null) {
							createMaintenanceServiceItem(maintenanceService, actionListLayout, assetMaintenanceMap, entityActionList, currentEntityCount);
							currentEntityCount++;
							hasEntityActions = true;
						}
					}
				}
			}

			if (hasEntityActions) {
				actionListHeader.setVisibility(View.VISIBLE);
			} else {
				actionListHeader.setVisibility(View.GONE);
			}

			if (workOrderForms != null) {
				updateDefaultForms();
			}
		} else {
			showError();
		}

	}

	/**
	 * The footer passes removeEquipment as false. customerId and workOrderId are the values
	 * captured when the footer was built, and either may be 0.
	 */
	private void updateEquipment(boolean removeEquipment, long customerId, long workOrderId) {
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(InstalledProductActivity.this);
		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_CHANGE_INSTALLED_PRODUCT_STATUS);
		queryDTO.addAttribute("installedProduct", installedProduct);
		queryDTO.addAttribute("removeFlag", removeEquipment);
		queryDTO.addAttribute("customerId", customerId);
		queryDTO.addAttribute("workOrderId", workOrderId);
		baseAsyncTask.execute(queryDTO);
	}

	/**
	 * Dispatches on the request code alone. Codes that need an "asset" or "note" extra ignore
	 * results without it, and ENTITY_IMAGE_REQUEST refetches even after a cancel.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == BACKTO_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				data.getBooleanExtra("BACKTO_RESULT", false);
			}
		} else if (requestCode == ADD_NOTE_REQUEST) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null && data.hasExtra("note")) {
					getInstalledProduct();
				}
			}
		} else if (requestCode == ADD_EXPENSE) {
			if (resultCode == Activity.RESULT_OK) {
				updateFields();
			}
		} else if (requestCode == EDIT_ASSET) {
			if (resultCode == Activity.RESULT_OK) {
				// The returned copy is drawn at once, and then the asset is fetched so that
				// server-side values replace it. The maintenance-service screen returns here too,
				// because it is started under the same EDIT_ASSET code.
				if (data != null && data.hasExtra("asset")) {
					this.installedProduct = data.getParcelableExtra("asset");

					updateFields();

					getInstalledProduct();
				}
			}
		} else if (requestCode == CHECK_INOUT_ENTITY_ACTION) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					// filledFormId defaults to 0 when the form screen returns no id. Nothing
					// happens unless both currentEntityAction and entityActionUpdate are set.
					long filledFormId = data.getLongExtra("filledFormId", 0);

					if (currentEntityAction != null && entityActionUpdate != null) {
						entityActionUpdate.setFilledFormId(filledFormId);

						// An action that allows multiple updates does not send anything here. It
						// adds this asset's id to the update's entity list and hands the whole
						// update back to the caller in "entityActionUpdate" with assetCheckinMode
						// true, then finishes. Any other action is sent at once through
						// QUERY_UPDATE_ASSET_ENTITY_ACTION.
						if (currentEntityAction.isAllowMultipleUpdate()) {
							Intent intent = new Intent();
							intent.putExtra("assetCheckinMode", true);
							intent.putExtra("entityActionId", currentEntityAction.getEntityActionId());
							entityActionUpdate.getEntityIdList().add(installedProduct.getInstalledProductId());
							intent.putExtra("entityActionUpdate", entityActionUpdate);
							setResult(Activity.RESULT_OK, intent);
							finish();
						} else {
							updateEntityAction(entityActionUpdate);
						}
					}
				}
			}
		} else if (requestCode == PICK_CHECKOUT_CUSTOMER) {

			if (resultCode == Activity.RESULT_OK) {
				if (data != null && data.hasExtra("customer")) {
					// This local variable hides the customer field, so the picked customer changes
					// only the pending update and the text box, not this.customer.
					ParcelableCustomer customer = (ParcelableCustomer) data.getParcelableExtra("customer");

					if (customer != null) {
						// The pending update stores both the id and the display name.
						// updateDueDateLayout later reads the name back to fill customerText.
						entityActionUpdate.setInstallationCustomerId(customer.getCustomerId());
						entityActionUpdate.setCustomerName(customer.getCustomerName(true));

						customerText.setText(customer.getCustomerName(true));
					}

				}

			}
		} else if (requestCode == ENTITY_IMAGE_REQUEST) {
			getInstalledProduct();
		}
	}

	/**
	 * The request's result is handled in updateFields, which shows a success toast and fetches the
	 * asset again.
	 */
	public void updateEntityAction(ParcelableEntityActionUpdate entityActionUpdate) {
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);

		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_ASSET_ENTITY_ACTION);

		queryDTO.addAttribute("entityActionUpdate", entityActionUpdate);

		baseAsyncTask.execute(queryDTO);
	}

	/**
	 * Rebuilds the custom properties table from scratch. Only forms marked as default are drawn,
	 * each with the first of the asset's default filled forms whose form id equals the form's id;
	 * a default form without a match is skipped. getDefaultFilledFormList must be non-null
	 * whenever a default form exists.
	 */
	public void updateDefaultForms() {
		// custom properties
		customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_custom_properties_table);
		if (customPropertiesTableLayout != null) {
			customPropertiesTableLayout.removeAllViews();

			// Builds the inherited form and field maps before any createDefaultForm call, so that
			// call can resolve forms and fields.
			generateFormAndFieldMaps();

			if (workOrderForms != null) {
				// look through the forms and add data fields
				for (ParcelableMobiForm form : workOrderForms) {
					if (form.isDefaultFlag()) {
						for (ParcelableFilledForm filledForm : installedProduct.getDefaultFilledFormList()) {
							if (filledForm.getFormId() == form.getId()) {
								createDefaultForm(filledForm, customPropertiesTableLayout);
								break;
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void createActionMenu() {
		// Slot 0 is always refresh, and the other items fill the following slots in the order
		// below. itemNo counts the filled slots. At most ten items can be added (refresh,
		// maintenance, edit, expense, assign, documents, image, note, reminder, directions), so
		// slots 10 to 14 always stay null.
		actionMenuItems = new ActionMenuItem[15];
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();

		actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh_tbg), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener() {
			public void onClick(View view) {
				getInstalledProduct();
			}
		});
		int itemNo = 1;
		Vector<MaintenanceServiceDTO> maintenanceList = app.getMaintenanceServiceList();
		// Offered only when the application holds at least one maintenance service. Its result
		// comes back under EDIT_ASSET, so an "asset" extra redraws the screen and refetches.
		if (maintenanceList != null && app.getMaintenanceServiceList().size() > 0) {
			actionMenuItems[itemNo++] = new ActionMenuItem(getDrawableId("add", R.drawable.add_tbg), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_maintenance, new View.OnClickListener() {
				public void onClick(View view) {
					Intent intent = new Intent(InstalledProductActivity.this, AddAssetMaintenanceServiceActivity.class);
					intent.putExtra("asset", installedProduct);
					startActivityForResult(intent, EDIT_ASSET);
				}
			});
		}

		// EDIT_EQUIPMENT access gates three items: edit, change asset manager and add image.
		if (app.hasAccessTo(ActionTypeBO.EDIT_EQUIPMENT)) {
			actionMenuItems[itemNo++] = new ActionMenuItem(getDrawableId("edit", R.drawable.edit_tbg), PrivateLabelConstantsBO.EDIT.getName(), R.string.icon_text_customer_edit,
					new View.OnClickListener() {
						public void onClick(View view) {
							Intent intent = new Intent(InstalledProductActivity.this, AddInstalledProductActivity.class);
							intent.putExtra("installedProduct", installedProduct);
							// Forms are passed to the edit screen only when there is at least one,
							// so an empty list never travels in the intent.
							if (workOrderForms != null && workOrderForms.size() > 0) {
								intent.putExtra("workOrderForms", (ArrayList) workOrderForms);
							}
							startActivityForResult(intent, EDIT_ASSET);
						}
					});
		}

		if (app.hasAccessTo(ActionTypeBO.ADD_EXPENSE)) {
			actionMenuItems[itemNo++] = new ActionMenuItem(getDrawableId("add", R.drawable.nav_expenses_tbg), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_expense,
					new View.OnClickListener() {

						public void onClick(View view) {
							Intent intent = new Intent(InstalledProductActivity.this, AddExpenseActivity.class);
							intent.putExtra("asset", installedProduct);
							startActivityForResult(intent, ADD_EXPENSE);
						}
					});
		}

		if (app.hasAccessTo(ActionTypeBO.EDIT_EQUIPMENT)) {
			actionMenuItems[itemNo++] = new ActionMenuItem(getDrawableId("nav_users", R.drawable.nav_users_tbg), PrivateLabelConstantsBO.EDIT.getName(), R.string.icon_text_change_asset_manager,
					new View.OnClickListener() {

						public void onClick(View view) {
							showAssignTo();
						}
					});
		}

		actionMenuItems[itemNo++] = new ActionMenuItem(getDrawableId("doc_generic_over", R.drawable.documents_tbg), PrivateLabelConstantsBO.DOCUMENTS.getName(), R.string.icon_text_documents,
				new View.OnClickListener() {

					public void onClick(View view) {
						Intent intent = new Intent(InstalledProductActivity.this, DocumentListActivity.class);
						intent.putExtra("installedProduct", installedProduct);
						startActivity(intent);
					}
				});

		if (app.hasAccessTo(ActionTypeBO.EDIT_EQUIPMENT)) {
			actionMenuItems[itemNo++] = new ActionMenuItem(getDrawableId("doc_image_over", R.drawable.image_tbg), PrivateLabelConstantsBO.IMAGE.getName(), R.string.icon_text_add_entity_image,
					new View.OnClickListener() {

						public void onClick(View view) {
							Intent intent = new Intent(InstalledProductActivity.this, ImageCaptureActivity.class);
							intent.putExtra("installedProduct", installedProduct);
							intent.putExtra("entityImage", true);

							startActivityForResult(intent, ENTITY_IMAGE_REQUEST);
						}
					});

		}

		actionMenuItems[itemNo++] = new ActionMenuItem(getDrawableId("add", R.drawable.notes_tbg), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_note, new View.OnClickListener() {

			public void onClick(View view) {
				Intent intent = new Intent(InstalledProductActivity.this, AddNoteActivity.class);
				intent.putExtra("installedProduct", installedProduct);

				startActivityForResult(intent, ADD_NOTE_REQUEST);
			}
		});

		// Reminders identify the asset by its id and the INSTALLED_PRODUCT entity type and are
		// started without a result, so adding one does not refresh this screen.
		actionMenuItems[itemNo++] = new ActionMenuItem(getDrawableId("add", R.drawable.nav_reminders_tbg), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_reminder,
				new View.OnClickListener() {
					public void onClick(View view) {
						Intent intent = new Intent(InstalledProductActivity.this, AddReminderActivity.class);
						intent.putExtra("entityId", installedProduct.getInstalledProductId());
						intent.putExtra("entityTypeId", EntityType.INSTALLED_PRODUCT.getId());
						startActivity(intent);
					}
				});

		// Offered only for assets with an address. The click builds the destination when tapped,
		// from the address as it is at that moment.
		if (installedProduct != null && installedProduct.getAddress() != null) {
			actionMenuItems[itemNo++] = new ActionMenuItem(getDrawableId("location", R.drawable.location_tbg), PrivateLabelConstantsBO.DIRECTIONS.getName(), R.string.icon_text_directions, new View.OnClickListener() {
				public void onClick(View view) {
					String destination = null;
					if (installedProduct.getAddress() != null) {
						// Coordinates are used unless both are exactly 0, in which case the
						// address text is encoded instead. For example, 40.5 and -3.2 give
						// "40.5,-3.2", while 0 and 0 with address "Dock 4" give "Dock%204".
						if (installedProduct.getAddress().getLatitude() == 0 && installedProduct.getAddress().getLongitude() == 0) {
							destination = Uri.encode(installedProduct.getAddress().getAddress());
						} else {
							destination = installedProduct.getAddress().getLatitude() + "," + installedProduct.getAddress().getLongitude();
						}
					}
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + destination));
					startActivity(intent);
				}
			});
		}

		// The base class is called last, after every slot it may read has been set.
		super.createActionMenu();
	}

	/**
	 * Loads the users offered for assignment, with no progress dialog. updateFields refills the
	 * spinner from the result only on success.
	 */
	protected void getAssignableUserList() {
		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(InstalledProductActivity.this);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.execute(queryDTO);
	}

	/**
	 * The asset is sent with its assignee fields already changed by the save listener. The result
	 * has no branch of its own in updateFields and only triggers a redraw.
	 */
	protected void assignAssetToUser(ParcelableInstalledProduct installedProduct) {
		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ASSIGN_ASSET_TO_USER);
		queryDTO.addAttribute("asset", installedProduct);

		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(InstalledProductActivity.this);
		baseAsyncTask.execute(queryDTO);
	}

	/**
	 * Fills the assignee spinner and preselects the entry whose id equals getLoggedInUserId().
	 */
	public void updateAssignedUser() {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

		// A fresh adapter is made on each call, so entries from an earlier fill never remain.
		ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// index follows the adapter position; position 0 is always the "not scheduled" entry with
		// id 0. For example, with A assignable, B not assignable but equal to getLoggedInUserId(), and C
		// assignable, the adapter holds none, A, B, C, and B at position 2 is selected.
		int index = 0;
		int selectedIndex = 0;

		adapter.add(new AdapterItem(0, getResources().getString(R.string.general_notscheduled)));
		index++;

		if (assignableUserList != null && assignableUserList.size() > 0) {
			for (ParcelableRecipient all : assignableUserList) {
				// Users who are not assignable are left out, except for the logged-in user, who is
				// always listed and preselected.
				if (all.isAssignable()) {
					adapter.add(new AdapterItem(all.getId(), all.getName()));

					if (all.getId() == application.getLoggedInUserId()) {
						selectedIndex = index;
					}
					index++;
				} else if (all.getId() == application.getLoggedInUserId()) {
					adapter.add(new AdapterItem(all.getId(), all.getName()));
					selectedIndex = index;
					index++;
				}
			}

		} else {
			// Without a list, only the getLoggedInUserId() user is offered, if that id is above 0. It is
			// named by the user name or by the generic self label.
			if (application.getLoggedInUserId() > 0) {
				String userName = getResources().getString(R.string.general_assignself);
				if (application.getUserName() != null && application.getUserName().length() > 0) {
					userName = application.getUserName();
				}
				adapter.add(new AdapterItem(application.getLoggedInUserId(), userName));
				selectedIndex = index;
				index++;
			}
		}

		// Selection falls back to position 0, the "not scheduled" entry, when the logged-in user
		// is not in the list.
		this.assignedToSpinner.setAdapter(adapter);
		this.assignedToSpinner.setSelection(selectedIndex);
		this.assignedToSpinner.setEnabled(true);

	}

	/**
	 * Switches to the assign panel, fills the spinner from the stored list or requests it, and
	 * attaches fresh listeners on every call. Cancel redraws the asset view, which also switches
	 * the panels back.
	 */
	public void showAssignTo() {
		this.assetViewLayout.setVisibility(View.GONE);
		this.assetAssignLayout.setVisibility(View.VISIBLE);

		this.assignedAssetInfoText.setText(installedProduct.getName());

		if (assignableUserList != null && assignableUserList.size() > 0) {
			updateAssignedUser();
		} else {
			getAssignableUserList();
		}

		cancelButton.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				updateFields();
			}
		});

		saveButton.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				AdapterItem assignedRecipient = (AdapterItem) assignedToSpinner.getSelectedItem();
				// Choosing position 0 sets the assignee to id 0 with the "not scheduled" label.
				// The in-memory asset changes before the request is sent, whatever the server
				// later answers.
				if (assignedRecipient != null) {
					installedProduct.setAssignedToUserId(assignedRecipient.getId());
					installedProduct.setAssignedToUserName(assignedRecipient.getName());
				}

				assignAssetToUser(installedProduct);
			}
		});
	}

	/**
	 * With an image id above 0, the image is loaded in the background from a document URL that
	 * carries the session token, and no_image is shown until it arrives or when loading fails.
	 * Otherwise the add-image row starts image capture, and returning from it refetches the asset.
	 */
	public void updateAssetImage() {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

		if (installedProduct.getImgId() > 0) {

			imageRow.setVisibility(View.VISIBLE);
			addImageRow.setVisibility(View.GONE);
			String url = getHttpProtocol() + serverIp + "/api/device/document/" + installedProduct.getImgId() + "/view.html?tokenId=" + application.getTokenId();

			drawableManager.fetchDrawableOnThread(url, imageView, getResources().getDrawable(R.drawable.no_image));
		} else {
			// allow them to add image
			imageRow.setVisibility(View.GONE);
			addImageRow.setVisibility(View.VISIBLE);
			addImageButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					Intent intent = new Intent(InstalledProductActivity.this, ImageCaptureActivity.class);
					intent.putExtra("installedProduct", installedProduct);
					intent.putExtra("entityImage", true);

					startActivityForResult(intent, ENTITY_IMAGE_REQUEST);
				}
			});
		}
	}

	/**
	 * Builds one row for an entity action, but adds it to viewGroup only in the cases below, so
	 * some calls add nothing. Rows with an even currentItemCount get the action-item background
	 * and rows with an odd count get white.
	 */
	public void createEntityActionItem(final EntityActionDTO entityAction, final ViewGroup viewGroup, int currentItemCount) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.action_item_list_item, viewGroup, false);

		if (currentItemCount % 2 == 0) {
			view.setBackgroundColor(getResources().getColor(R.color.action_item_background));
		} else {
			view.setBackgroundColor(getResources().getColor(R.color.white));
		}

		TextView itemIndex = (TextView) view.findViewById(R.id.action_item_index);
		TextView descView = (TextView) view.findViewById(R.id.action_item_desc_view);
		ImageView statusImage = (ImageView) view.findViewById(R.id.action_item_status_img);

		if (entityAction != null && entityAction.getEntityTypeId() == 6) {
			Map<String, String> optionMap = new HashMap<String, String>();
			// Options are a JSON object of string values that Gson reads into a map. Empty options
			// leave an empty map, so every option takes its default. Malformed JSON makes Gson
			// throw JsonSyntaxException.
			if (entityAction.getOptions() != null && entityAction.getOptions().length() > 0) {
				Type type = new TypeToken<HashMap<String, String>>() {
				}.getType();
				optionMap = new Gson().fromJson(entityAction.getOptions(), type);
			}

			// A maintenance work-order action gets a row here only when it is not tied to a
			// maintenance type and names a work order type. For example, MAINT_TYPE_ID -1 with
			// WO_TYPE_ID 5 gives a row, while MAINT_TYPE_ID 3 returns early because such actions
			// are bound to maintenance rows instead.
			if (entityAction.getEntityActionTypeId() == EntityActionTypeBO.ADD_MAINTENANCE_WORK_ORDER.getId()) {
				long assetMaintenanceTypeId = EntityActionDTO.getLongOption(optionMap, "MAINT_TYPE_ID", -1);
				long workOrderTypeId = EntityActionDTO.getLongOption(optionMap, "WO_TYPE_ID", -1);

				if (assetMaintenanceTypeId > 0 || workOrderTypeId <= 0) {
					return;
				}

				descView.setText(entityAction.getName());
				statusImage.setImageDrawable(getResources().getDrawable(R.drawable.add));
				statusImage.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {
						Intent intent = new Intent(InstalledProductActivity.this, WorkOrderAddActivity.class);
						intent.putExtra("assetId", installedProduct.getInstalledProductId());
						intent.putExtra("entityActionId", entityAction.getEntityActionId());
						intent.putExtra("workOrderTypeId", workOrderTypeId);

						startActivity(intent);
					}
				});

				viewGroup.addView(view);
			} else if (entityAction.getEntityActionTypeId() == EntityActionTypeBO.ADD_ASSET_CHECKOUT.getId()) {
				descView.setText(entityAction.getName());
				statusImage.setImageDrawable(getResources().getDrawable(R.drawable.add));

				final long formId = EntityActionDTO.getLongOption(optionMap, "MOBIFORM_ID", 0);
				final long customStatusId = EntityActionDTO.getLongOption(optionMap, "NEW_STATUS", 0);
				boolean createCustomerInstallationFlag = EntityActionDTO.getBooleanOption(optionMap, "CUSTOMER_INSTALLATION", false);
				boolean dueDateFlag = EntityActionDTO.getBooleanOption(optionMap, "DUE_DATE", false);
				final boolean checkinFlag = EntityActionDTO.getBooleanOption(optionMap, "CHECK_IN", false);

				// A customer-installation action that checks in needs an asset with a customer,
				// and one that checks out needs an asset without one. For example, with asset
				// customer id 0 and CUSTOMER_INSTALLATION true, CHECK_IN true hides the row and
				// CHECK_IN false shows it. Actions without CUSTOMER_INSTALLATION are always
				// active.
				boolean activeFlag = true;

				if (createCustomerInstallationFlag && checkinFlag && installedProduct.getCustomerId() <= 0) {
					activeFlag = false;
				} else if (createCustomerInstallationFlag && !checkinFlag && installedProduct.getCustomerId() > 0) {
					activeFlag = false;
				}

				if (activeFlag) {
					statusImage.setOnClickListener(new View.OnClickListener() {

						public void onClick(View arg0) {
							// Each tap builds a new update that is separate from the
							// entityActionUpdate field, with entity type CUSTOMER and a zero
							// filled form id. The customer fields are filled only when a customer
							// was passed to this screen.
							ParcelableEntityActionUpdate entityActionUpdate = new ParcelableEntityActionUpdate();

							if (customer != null) {
								entityActionUpdate.setEntityId(customer.getCustomerId());
							}
							entityActionUpdate.setEntityActionId(entityAction.getEntityActionId());
							entityActionUpdate.setEntityTypeId(RalmeToEntityType.CUSTOMER.getId());
							entityActionUpdate.setCustomStatusId(customStatusId);
							entityActionUpdate.setFilledFormId(0);
							if (customer != null) {
								entityActionUpdate.setInstallationCustomerId(customer.getCustomerId());
								entityActionUpdate.setCustomerName(customer.getCustomerName(true));
							}

							// Check-in opens the pickup screen and checkout opens the delivery
							// screen. Both receive the same extras and use the
							// CUSTOMER_ASSET_CHECKOUT_ENTITY_ACTION request code.
							if (checkinFlag) {
								Intent intent = new Intent(InstalledProductActivity.this, PickupEventActivity.class);
								intent.putExtra("entityActionMobiFormId", formId);
								intent.putExtra("entityActionId", entityAction.getEntityActionId());
								intent.putExtra("entityActionUpdate", entityActionUpdate);
								intent.putExtra("asset", installedProduct);
								intent.putExtra("customerId", installedProduct.getCustomerId());
								startActivityForResult(intent, CUSTOMER_ASSET_CHECKOUT_ENTITY_ACTION);
							} else {
								Intent intent = new Intent(InstalledProductActivity.this, DeliveryEventActivity.class);
								intent.putExtra("entityActionMobiFormId", formId);
								intent.putExtra("entityActionId", entityAction.getEntityActionId());
								intent.putExtra("entityActionUpdate", entityActionUpdate);
								intent.putExtra("asset", installedProduct);
								intent.putExtra("customerId", installedProduct.getCustomerId());
								startActivityForResult(intent, CUSTOMER_ASSET_CHECKOUT_ENTITY_ACTION);
							}
						}
					});

					viewGroup.addView(view);
				}
			}

		}
	}

	/**
	 * Adds a row only when the asset has a record for this service. The label is the service name,
	 * then "(short name)" when there is one, then the last maintenance date on a new line when
	 * days since maintenance is above 0. The hidden index view holds the record's id as text for
	 * the row click.
	 */
	public void createMaintenanceServiceItem(final MaintenanceServiceDTO maintenanceServiceDTO, final ViewGroup viewGroup, final Map<Long, ParcelableAssetMaintenance> assetMaintenanceMap,
			Vector entityActionList, int currentItemCount) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.asset_services_list_item, viewGroup, false);
		TextView itemIndex = (TextView) view.findViewById(R.id.action_item_index);
		TextView descView = (TextView) view.findViewById(R.id.action_item_desc_view);
		ImageView statusImage = (ImageView) view.findViewById(R.id.action_item_status_img);
		ImageView workOrderImage = (ImageView) view.findViewById(R.id.action_item_wo_image);

		if (currentItemCount % 2 == 0) {
			view.setBackgroundColor(getResources().getColor(R.color.action_item_background));
		} else {
			view.setBackgroundColor(getResources().getColor(R.color.white));
		}

		if (maintenanceServiceDTO != null && assetMaintenanceMap.containsKey(maintenanceServiceDTO.getMaintenanceServiceId())) {
			final ParcelableAssetMaintenance selectedAssetMaintenance = assetMaintenanceMap.get(maintenanceServiceDTO.getMaintenanceServiceId());
			descView.setText(maintenanceServiceDTO.getMaintenanceName());
			if (maintenanceServiceDTO.getShortName() != null && !maintenanceServiceDTO.getShortName().isEmpty()) {
				descView.append("(" + maintenanceServiceDTO.getShortName() + ")");
			}
			if (selectedAssetMaintenance.getDaysSinceMaintenance() > 0) {
				descView.append("\n");
				descView.append(SimpleDateUtil.formatShortDate(this, selectedAssetMaintenance.getLastMaintenanceDate()));
			}
			itemIndex.setText(selectedAssetMaintenance.getAssetMaintenanceServiceId() + "");
			// The record's status id is used when it is above 0; otherwise the plain status field
			// decides the icon. Values outside 1 to 3 leave the icon as the layout set it.
			int statusId = selectedAssetMaintenance.getStatusId();
			if (statusId <= 0) {
				statusId = selectedAssetMaintenance.getStatus();
			}
			// 1 = green, 2 = yellow, 3 = red
			switch (statusId) {
			case 1:
				statusImage.setImageDrawable(getResources().getDrawable(R.drawable.assets_ok));
				break;

			case 2:
				statusImage.setImageDrawable(getResources().getDrawable(R.drawable.assets_warning));
				break;

			case 3:
				statusImage.setImageDrawable(getResources().getDrawable(R.drawable.assets_error));
				break;

			default:
				break;
			}

			// The click reads the record id back from the hidden index text, and a parse failure
			// yields 0, which opens nothing. The work order type comes from the service when it is
			// above 0, otherwise from the record, and is omitted when neither is set.
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Intent intent = new Intent(InstalledProductActivity.this, WorkOrderAddActivity.class);
					TextView itemIndex = (TextView) arg0.findViewById(R.id.action_item_index);
					long assetMaintenanceId = StringUtil.getLongValue(itemIndex.getText().toString(), 0);
					if (assetMaintenanceId > 0) {
						ParcelableAssetMaintenance selectedAssetMaintenance = assetMaintenanceMap.get(maintenanceServiceDTO.getMaintenanceServiceId());
						selectedAssetMaintenance.setAssetId(installedProduct.getInstalledProductId());
						intent.putExtra("assetMaintenance", selectedAssetMaintenance);
						if (maintenanceServiceDTO.getWorkOrderTypeId() > 0) {
							intent.putExtra("workOrderTypeId", maintenanceServiceDTO.getWorkOrderTypeId());
						} else if (selectedAssetMaintenance.getWorkOrderTypeId() > 0) {
							intent.putExtra("workOrderTypeId", selectedAssetMaintenance.getWorkOrderTypeId());
						}
						if (selectedAssetMaintenance.getRecurrentServiceId() > 0) {
							intent.putExtra("recurrentServiceId", selectedAssetMaintenance.getRecurrentServiceId());
						}
						startActivity(intent);
					}
				}
			});

			viewGroup.addView(view);

			// The status icon gets its own listener from each maintenance work-order action that
			// matches this record. The action's MAINT_TYPE_ID must equal the record's maintenance
			// service type id, and its status list must be empty or contain "ALL", or contain
			// "yellow" for status 2 or "red" for status 3. For example, "yellow,red" with status 1
			// gives no match, while with status 3 it matches.
			if (entityActionList != null) {
				for (int i = 0; i < entityActionList.size(); i++) {
					final EntityActionDTO entityAction = (EntityActionDTO) entityActionList.get(i);
					if (entityAction != null && entityAction.getEntityTypeId() == 6) {
						Map<String, String> optionMap = new HashMap<String, String>();
						if (entityAction.getOptions() != null && entityAction.getOptions().length() > 0) {
							Type type = new TypeToken<HashMap<String, String>>() {
							}.getType();
							optionMap = new Gson().fromJson(entityAction.getOptions(), type);
						}
						boolean matches = false;

						if (entityAction.getEntityActionTypeId() == EntityActionTypeBO.ADD_MAINTENANCE_WORK_ORDER.getId()) {
							long assetMaintenanceTypeId = EntityActionDTO.getLongOption(optionMap, "MAINT_TYPE_ID", -1);
							String assetStatusList = EntityActionDTO.getStringOption(optionMap, "MAINT_STATUS_LIST", "");

							if (assetStatusList != null && assetStatusList.length() > 0 && !assetStatusList.contains("ALL")) {
								if (statusId == 2 && assetStatusList.contains("yellow")) {
									matches = true;
								} else if (statusId == 3 && assetStatusList.contains("red")) {
									matches = true;
								}
							} else {
								matches = true;
							}

							if (matches && assetMaintenanceTypeId == selectedAssetMaintenance.getMaintenanceServiceTypeId()) {
								// Each match replaces the icon's previous listener, so when
								// several actions match, the last one in the list decides the
								// entity action id sent to the work order screen.
								statusImage.setOnClickListener(new View.OnClickListener() {
									public void onClick(View arg0) {
										Intent intent = new Intent(InstalledProductActivity.this, WorkOrderAddActivity.class);
										selectedAssetMaintenance.setAssetId(installedProduct.getInstalledProductId());
										intent.putExtra("assetMaintenance", selectedAssetMaintenance);
										intent.putExtra("entityActionId", entityAction.getEntityActionId());
										intent.putExtra("workOrderTypeId", maintenanceServiceDTO.getWorkOrderTypeId());
										startActivity(intent);
									}
								});
							}

						}
					}
				}
			}

		}

	}

	/**
	 * Shows the row with the value, or hides it for null or empty text. isEmpty does not trim, so
	 * a value of " " is shown as a blank row.
	 */
	public void updateRowText(TableRow row, TextView view, String value) {
		if (value != null && !value.isEmpty()) {
			row.setVisibility(View.VISIBLE);
			view.setText(value);
		} else {
			row.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the checkout panel for an entity action and hides the other two panels. The
	 * CUSTOMER_INSTALLATION option shows or hides the customer row, and the DUE_DATE option shows
	 * the due-date row seeded with today.
	 */
	public void updateDueDateLayout(final EntityActionDTO entityAction) {
		this.assetViewLayout.setVisibility(View.GONE);
		this.assetAssignLayout.setVisibility(View.GONE);
		this.assetCheckoutLayout.setVisibility(View.VISIBLE);

		Map<String, String> optionMap = new HashMap<String, String>();
		if (entityAction.getOptions() != null && entityAction.getOptions().length() > 0) {
			Type type = new TypeToken<HashMap<String, String>>() {
			}.getType();
			optionMap = new Gson().fromJson(entityAction.getOptions(), type);
		}

		final long formId = EntityActionDTO.getLongOption(optionMap, "MOBIFORM_ID", 0);

		final long customStatusId = EntityActionDTO.getLongOption(optionMap, "NEW_STATUS", 0);
		boolean createCustomerInstallationFlag = EntityActionDTO.getBooleanOption(optionMap, "CUSTOMER_INSTALLATION", false);
		boolean dueDateFlag = EntityActionDTO.getBooleanOption(optionMap, "DUE_DATE", false);

		@SuppressWarnings("unused")
		final boolean checkinFlag = EntityActionDTO.getBooleanOption(optionMap, "CHECK_IN", false);

		if (createCustomerInstallationFlag) {
			assetCustomerRow.setVisibility(View.VISIBLE);
		} else {
			assetCustomerRow.setVisibility(View.GONE);
		}

		if (dueDateFlag) {
			dueDateRow.setVisibility(View.VISIBLE);

			// The Calendar fields and the text both start at today. The OK button later reads the
			// fields, not the text.
			Calendar cal = Calendar.getInstance();
			String today = SimpleDateUtil.formatShortDate(this, cal.getTimeInMillis());
			dYear = cal.get(Calendar.YEAR);
			dMonth = cal.get(Calendar.MONTH);
			dDay = cal.get(Calendar.DAY_OF_MONTH);

			dueDateText.setText(today + "");

			dueDateText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// The activity creates a managed dialog once and caches it, so the date picker
					// starts from the dYear, dMonth and dDay values held when it is first shown.
					showDialog(DATE_DIALOG_ID);
				}
			});
		} else {
			dueDateRow.setVisibility(View.GONE);
		}

		// A customer name picked in an earlier pass is shown again when the panel reopens.
		if (entityActionUpdate != null) {
			if (entityActionUpdate.getCustomerName() != null && !entityActionUpdate.getCustomerName().isEmpty()) {
				customerText.setText(entityActionUpdate.getCustomerName());
			}
		}

		// The entity action is recorded in currentEntityAction before the picker starts, so the
		// picker result and the OK button know which action is in progress.
		pickCustomer.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				Intent intent = new Intent(InstalledProductActivity.this, AlphabeticalCustomerListActivity.class);
				intent.putExtra("pickCheckoutCustomerFlag", true);
				intent.putExtra("asset", installedProduct);
				intent.putExtra("entityActionId", entityAction.getEntityActionId());
				currentEntityAction = entityAction;
				startActivityForResult(intent, PICK_CHECKOUT_CUSTOMER);
			}
		});

		dueDateOk.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				// The due date is built from the stored Calendar fields, not parsed from the text.
				// Calendar.getInstance keeps the current time of day, so the due date is the
				// chosen day at the moment OK is pressed.
				if (dueDateFlag) {
					String dueDateStr = dueDateText.getText().toString();
					if (dueDateStr != null && dueDateStr.length() > 0) {
						Calendar cal = Calendar.getInstance();
						cal.set(dYear, dMonth, dDay);
						entityActionUpdate.setDueDate(cal.getTime().getTime());
					}
				}

				// Both branches need currentEntityAction, which only the customer picker sets. An
				// action allowing multiple updates adds this asset to the update, returns it to
				// the caller together with the customer and finishes; otherwise, when a form id is
				// set, the form screen opens and its result arrives under
				// CHECK_INOUT_ENTITY_ACTION.
				if (currentEntityAction != null && currentEntityAction.isAllowMultipleUpdate()) {
					Intent intent = new Intent();
					intent.putExtra("assetCheckinMode", true);
					intent.putExtra("entityActionId", currentEntityAction.getEntityActionId());
					entityActionUpdate.getEntityIdList().add(installedProduct.getInstalledProductId());
					intent.putExtra("entityActionUpdate", entityActionUpdate);
					intent.putExtra("customer", customer);
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else if (currentEntityAction != null && formId > 0) {
					Intent intent = new Intent(InstalledProductActivity.this, FormEditActivity.class);
					intent.putExtra("formId", formId);
					intent.putExtra("asset", installedProduct);
					intent.putExtra("entityActionId", currentEntityAction.getEntityActionId());
					startActivityForResult(intent, CHECK_INOUT_ENTITY_ACTION);
				}

				// The panels switch back to the asset view whichever branch ran, including when
				// neither did.
				assetViewLayout.setVisibility(View.VISIBLE);
				assetAssignLayout.setVisibility(View.GONE);
				assetCheckoutLayout.setVisibility(View.GONE);

			}
		});
	}

	/**
	 * Stores the picked date in the same zero-based-month fields the OK button reads, and shows it
	 * in short format. For example, picking the third day of month 0 shows the third of January.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			dYear = year;
			dMonth = monthOfYear;
			dDay = dayOfMonth;

			Calendar cal = Calendar.getInstance();
			cal.set(dYear, dMonth, dDay);
			String today = SimpleDateUtil.formatShortDate(InstalledProductActivity.this, cal.getTimeInMillis());
			dueDateText.setText(today);

		}
	};

	/**
	 * Only DATE_DIALOG_ID is built here, using the stored due date as the starting selection. Any
	 * other id goes to the base implementation.
	 */
	@Override
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, dateSetListener, dYear, dMonth, dDay);
		}
		return super.onCreateDialog(id);
	}
}
