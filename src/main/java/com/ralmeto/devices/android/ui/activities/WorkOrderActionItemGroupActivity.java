/*
 * Shows the child action items of one grouped action item on a work order, optionally narrowed to
 * a single asset or generic entity, and runs whichever item the user picks. createUI reads the
 * work order and its context from the launching intent, updateFields(boolean) filters and draws
 * the list, and a tap sets currentActionItem and calls executeActionItem, which checks permission,
 * location and time constraints before opening a screen or recording a result directly. Results
 * come back through onActivityResult and through updateFields(BaseQueryResultsDTO), which branches
 * on each asynchronous query type; both build ParcelableActionItemResult objects and post them
 * with updateActionItem. currentActionItem, workOrder and the created estimate, sales return,
 * purchase request and purchase order are shared across these asynchronous steps. Leaving by the
 * cancel button, the back or menu key, or a closing item returns the group item to the caller with
 * refreshWorkOrder or finishWorkOrder set.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.device.common.dto.DevicePrinterTemplateDTO;
import com.ralmeto.device.common.dto.DevicePrinterTemplateType;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAddress;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEstimate;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLocation;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePurchaseOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePurchaseRequest;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesReturn;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStore;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStoreSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderAssetActionItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderAssetServiced;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderData;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderGenericEntityActionItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderGenericEntityServiced;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.asyncTasks.DrawableManager;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkOrderActionItemGroupActivity extends BaseActivity {
	/**
	 * Request codes for startActivityForResult plus a few ids passed to showDialog.
	 * onActivityResult tells returning screens apart only by these numbers, so every value must
	 * stay distinct from the others; as declared, no two are equal.
	 */
	private static final int FORM_EDIT_REQUEST =1981; 
	private static final int CREW_TIME_TRACKING =1982; 
	private static final int LAUNCH_ACTION_ITEM_SALES_ORDER_REQUEST = 1974;
	/**
	 * Shared code for most item screens; its branch in onActivityResult records the returned
	 * result, or finishes this activity when an asset or generic entity screen comes back without
	 * RESULT_OK.
	 */
	private static final int LAUNCH_ACTION_ITEM_REQUEST = 1960;
	private static final int LAUNCH_ACTION_ITEM_ADD_ESTIAMTE_REQUEST = 1975;
	private static final int LAUNCH_ACTION_ITEM_ADD_SALES_RETURN_REQUEST = 1984;
	private static final int LAUNCH_ACTION_ITEM_ADD_PURCHASE_REQUEST = 1986;
	private static final int LAUNCH_ACTION_ITEM_VIEW_ESTIMATE_REQUEST = 1977;
	private static final int LAUNCH_ACTION_ITEM_VIEW_SALES_RETURN_REQUEST = 1983;
	private static final int LAUNCH_ACTION_ITEM_VIEW_PURCHASE_REQUEST = 1985;
	private static final int LAUNCH_ACTION_ITEM_ADD_PURCHASE_ORDER = 1990;
	private static final int LAUNCH_ACTION_ITEM_VIEW_PURCHASE_ORDER = 1989;
	protected static final int BACKTO_REQUEST_CODE = 1314;
	private static final int LAUNCH_NAVIGATION = 1976; 
	private static final int SCAN_ACTION_ITEMS_REQUESTCODE = 1958;
	private static final int SCAN_DELIVERY_ITEMS_REQUESTCODE = 1957;
	private static final int SCAN_NEW_ASSET_FOUND_REQUEST = 1963;
	private static final int ADD_ASSET_REQUESTCODE = 1962;
	private static final int COPY_FORMS_DATA = 1969;
	private static final int EDIT_WORK_ORDER_CODE = 1971;
	private static final int EDIT_PART_DIALOG_ID = 1973;
	private static final int SCAN_PART_REQUESTCODE = 1972;
	/**
	 * Dialog shown when a scan matches no item and the application has a positive form id
	 * configured for that case.
	 */
	private static final int SCAN_NO_ACTION_ITEM_FOUND_DIALOG = 1964;
	private static final int PROJECT_TIME_TRACKING =1970; 
	private static final int INVOICE_INTENT =1967; 
	private static final int INVOICE_PAYMENT_INTENT =1968; 
	private static final int VIEW_ASSET = 1966;
	private static final int EDIT_ASSET = 1965;
	private static final int UPDATE_ACTION_ITEM_DIALOG_ID = 1959;
	/**
	 * Code for the scan started for a type 6 item; the scanned text becomes that item's result
	 * string.
	 */
	private static final int SCAN_ACTION_ITEM_TYPE_SCAN_TASK = 1961;

	private LinearLayout actionItemListLayout;
	private Button cancelButton;
	/**
	 * Set only from the genericEntity extra. While it is non-null, updateActionItem stamps its id
	 * on every posted result, and an item screen that returns without RESULT_OK finishes this
	 * activity.
	 */
	private ParcelableGenericEntity genericEntity; 
	private ParcelableWorkOrder workOrder;

	/**
	 * Set only from the asset extra. While it is non-null, the asset panel is shown, every posted
	 * result carries its installed product id, and child statuses are rebuilt from assetServiced
	 * rather than taken as stored.
	 */
	private ParcelableInstalledProduct asset; 
	private ParcelableCustomer customer;
	private ParcelableEstimate estimate;
	private ParcelablePurchaseRequest purchaseRequest;
	private ParcelablePurchaseOrder purchaseOrder;
	private ParcelableSalesReturn salesReturn;
	/**
	 * Service record for the current asset. A child counts as done for this asset when one of its
	 * results has a workOrderActionItemId equal to the child's typeActionItemId.
	 * QUERY_GET_WORK_ORDER replaces it with the matching entry of the refreshed work order.
	 */
	private ParcelableWorkOrderAssetServiced assetServiced;
	private ParcelableWorkOrderGenericEntityServiced genericEntityServiced;
	private TextView timestampText; 
	/**
	 * The parent item whose children are listed. Its description becomes the title, and it is
	 * marked with status 3 and handed back to the caller on every exit path.
	 */
	private ParcelableActionItem groupActionItem;
	/**
	 * Children are those whose group id equals this value. It is copied from the group item only
	 * when that item's type is 33, 36 or 42; otherwise it stays 0 and the children are the items
	 * with group id 0.
	 */
	private long actionItemGroupId = 0;
	protected List<ParcelableMobiForm> workOrderForms = null; 
	private ParcelableDeliveryItem currentDeliveryItem;
	/**
	 * The item being run. It is set by a tap, by the single-child auto launch or by a scan match,
	 * and it is read again when a screen, location fix or clone reply comes back, so any code that
	 * clears it between launch and return changes what gets recorded.
	 */
	private ParcelableActionItem currentActionItem;
	/**
	 * Holds the scanned text while SCAN_NO_ACTION_ITEM_FOUND_DIALOG is shown for a scan that
	 * matched nothing.
	 */
	private String scanNoActionItemFoundText = null;
	/**
	 * When true, the next QUERY_GET_LOCATION reply goes to goToNextActionItem instead of
	 * executeActionItem; each reply resets it to false.
	 */
	private boolean inClosestActionItemNavigation = false;
	/**
	 * Set true when a delivery scan raises a quantity and false after a miss or a cancelled scan;
	 * delivery and part update replies use it to choose between updateFields(true) and
	 * updateFields(false).
	 */
	private boolean scanMode = false;
	private List<ParcelableIdName> customStatusList;
	private ParcelableProject project; 
	private long workOrderId = 0;
	/**
	 * Starts false and becomes true on the first updateActionItem call; it is passed back as the
	 * updateGroupActionItem extra so the caller knows whether any child result was posted.
	 */
	private boolean updateGroupActionItem = false;
	/**
	 * Filtered children of the group, excluding the group item itself; cleared and rebuilt on
	 * every updateFields(boolean) call.
	 */
	List<ParcelableActionItem>actionItemList = new ArrayList<ParcelableActionItem>();
	private TableLayout assetDataLayout;
	private TextView assetNameText;
	private TextView assetTagText;
	private TextView assetCommentsText;
	private TableRow assetCommentsRow;
	private TableRow imageRow;
	private ImageView assetImage;
	/**
	 * Loads the asset image off the UI thread into assetImage.
	 */
	protected DrawableManager drawableManager = new DrawableManager();
	/**
	 * With an asset or assetServiced present, switches the title to the checkpoint string in
	 * createUI.
	 */
	private boolean genericEntityAssetsFlag = false;
	private TextView geoTafText;
	private TableRow timestampRow;
	private TableRow geoTagRow;
	private TextView groupActionItemTitle;

	/**
	 * Called to build the screen: it sets the layout, copies the work order, customer, project,
	 * asset, generic entity and service records from the extras, picks the title, and then draws
	 * the list.
	 */
	@Override
	public void createUI() {
		title = getResources().getString(R.string.action_item_group_title);
		final RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		layoutId = R.layout.wo_action_item_group;
		
		setContentView(layoutId);
		// Without extras nothing is loaded, workOrder stays null, and updateFields(boolean)
		// returns before touching any view.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The customer is taken from the work order, so type 8, 15 and 26 items later pass
			// this customer rather than the work order's current one.
			workOrder = getWorkOrderFromExtras(extras);
			if (workOrder != null) {
				customer = workOrder.getCustomer();
				workOrderId = workOrder.getWorkOrderId();
			}
			// Starts from the application's cached form list; QUERY_GET_WORKORDER_FORMS and
			// QUERY_GET_WORK_ORDER_DATA replies can replace it.
			workOrderForms = application.getWorkOrderFormList();
			if (extras.containsKey("project")) {
				project = (ParcelableProject) extras.getParcelable("project");
			}

			if (extras.containsKey("asset")) {
				asset = (ParcelableInstalledProduct) extras.getParcelable("asset");
				
			}
			if (extras.containsKey("genericEntity")) {
				genericEntity = (ParcelableGenericEntity) extras.getParcelable("genericEntity");
				Log.e("MobiDebug", "genericEntity actionItem group " + genericEntity.getGenericEntityId());
			}
			if (extras.containsKey("assetServiced")) {
				assetServiced = (ParcelableWorkOrderAssetServiced) extras.getParcelable("assetServiced");
			}
			if (extras.containsKey("genericEntityServiced")) {
				genericEntityServiced = (ParcelableWorkOrderGenericEntityServiced) extras.getParcelable("genericEntityServiced");
			}
			if (extras.containsKey("genericEntityAssetsFlag")) {
				genericEntityAssetsFlag = extras.getBoolean("genericEntityAssetsFlag");
			}
			if (extras.containsKey("groupActionItem")) {
				groupActionItem = (ParcelableActionItem) extras.getParcelable("groupActionItem");
				if (groupActionItem != null) {
					// Example: a group item of type 36 with group id 12 lists only the items whose
					// group id is 12; a group item of type 5 leaves the id at 0.
					if (groupActionItem.getActionItemTypeId() == 33 || groupActionItem.getActionItemTypeId() == 36
							|| groupActionItem.getActionItemTypeId() == 42) {
						actionItemGroupId = groupActionItem.getActionItemGroupId();
					}
					// The group's description wins over the default title unless the checkpoint
					// case below overrides it.
					title = groupActionItem.getDesc();
				}
			}
		}

		// Needs genericEntityAssetsFlag together with at least one of assetServiced or asset.
		if ((assetServiced != null ||asset != null)&& genericEntityAssetsFlag) {
			title = getResources().getString(R.string.checkpoint);
		}
		
		// Replays the last stored query result through updateFields(BaseQueryResultsDTO), whose
		// branch is picked by that result's query type.
		updateFields(queryResult);
	}

	/**
	 * Redraws the list from workOrder: re-finds the views, rebuilds the filtered children, fills
	 * the asset panel, then either runs a lone child straight away or draws rows with one shared
	 * click listener. Every successful reply in updateFields(BaseQueryResultsDTO) ends here, so it
	 * must tolerate being called many times.
	 */
	public void updateFields(boolean scanMode) {
		if (workOrder == null ){
			return ;
		}
		actionItemListLayout = (LinearLayout) findViewById(R.id.action_item_list_layout);
		// The list is redrawn after every query reply, so old rows have to be removed first or
		// each refresh would append a second copy.
		actionItemListLayout.removeAllViews();
		cancelButton = (Button) findViewById(R.id.cancel_button);
		assetDataLayout = (TableLayout) findViewById(R.id.asset_data_layout);
		assetNameText = (TextView) findViewById(R.id.installed_product_name);
		assetTagText = (TextView) findViewById(R.id.installed_product_asset_tag);
		assetCommentsText = (TextView) findViewById(R.id.installed_product_comments);
		assetCommentsRow = (TableRow) findViewById(R.id.installed_product_asset_comments_row);
		timestampText = (TextView) findViewById(R.id.installed_product_timestamp);
		timestampRow = (TableRow) findViewById(R.id.installed_product_timestamp_row);
		geoTafText = (TextView) findViewById(R.id.installed_product_geotag);
		geoTagRow = (TableRow) findViewById(R.id.installed_product_geocode_row);
		imageRow = (TableRow) findViewById(R.id.asset_view_image_row);
		assetImage = (ImageView) findViewById(R.id.asset_view_image);
		// A new listener is installed on each redraw and replaces the previous one.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// setResult keeps this same Intent object, so the extras put on it afterward still
				// reach the caller when finish runs.
				setResult(RESULT_OK, intent);
				((RalmeToAndroidApplication) getApplication())
						.setWorkOrder(workOrder);
				if (groupActionItem != null) {
					// The group is reported with status 3 on exit whether or not every child was
					// done.
					groupActionItem.setActionItemStatusId(3);
					intent.putExtra("actionItem", groupActionItem);
					intent.putExtra("updateGroupActionItem", updateGroupActionItem);
				} 
				intent.putExtra("refreshWorkOrder", true);
				finish();
			}
		});
		// Resets the rows to a default state before the asset branch decides what to show.
		timestampRow.setVisibility(View.VISIBLE);
		geoTagRow.setVisibility(View.GONE);
		// This local list shadows the field; it receives the whole work order list, and only
		// matching children are copied into the field below.
		List<ParcelableActionItem> actionItemList = new ArrayList<ParcelableActionItem>();
		if (workOrder != null) {
			actionItemList = workOrder.getActionItemList();
		}
		this.actionItemList.clear();
		if (actionItemList != null && actionItemList.size() > 0) {
			for (ParcelableActionItem ai : actionItemList) {
				// Keeps children of this group and drops the group item itself; the check reads
				// groupActionItem, so this path expects the group item extra whenever the work
				// order has items.
				if (ai.getActionItemGroupId() == actionItemGroupId) {
					if(ai.getActionItemId() != groupActionItem.getActionItemId()) {
						this.actionItemList.add(ai);
					}
				}
			}
		}
		if (asset != null) {
			assetDataLayout.setVisibility(View.VISIBLE);
			assetNameText.setText(asset.getName());
			String assetTag = asset.getAssetTag();
			// The serial number stands in when the asset tag is empty; when both are empty the tag
			// view keeps whatever text it already had.
			if (assetTag == null || assetTag.isEmpty()) {
				assetTag = asset.getSerialNumber();
			}
			if (assetTag != null && !assetTag.isEmpty()) {
				assetTagText.setText(assetTag);
			}
			if (asset.getDescription() != null && !asset.getDescription().isEmpty()) {
				assetCommentsRow.setVisibility(View.VISIBLE);
				assetCommentsText.setText(asset.getDescription());
			} else {
				assetCommentsRow.setVisibility(View.GONE);
			}
			final RalmeToAndroidApplication ralmeToApplicationDelivery = ((RalmeToAndroidApplication) getApplication());
			Log.e("MobiDebug", "asset Image url "+asset.getImgId());
			// A positive image id builds the server's document view URL for that id with the
			// session token as a query parameter; otherwise the image row is hidden.
			if (asset.getImgId() > 0) {
				imageRow.setVisibility(View.VISIBLE);
				String imgUrl = getHttpProtocol() + serverIp +"/api/device/document/"+asset.getImgId() +"/view.html?tokenId=" +
				ralmeToApplicationDelivery.getTokenId();
				// The no_image drawable is the placeholder passed with the URL to
				// fetchDrawableOnThread.
				drawableManager.fetchDrawableOnThread(imgUrl, assetImage,
						this.getResources().getDrawable(R.drawable.no_image));
			} else {
				imageRow.setVisibility(View.GONE);
			}
			// The row shows when the asset was serviced; the geotag row appears only when a
			// coordinate string is stored.
			if (assetServiced != null) {
				timestampText.setText(SimpleDateUtil.formatShortDateAndTime(this, assetServiced.getCreatedDate()));
				timestampRow.setVisibility(View.VISIBLE);
				if (assetServiced.getGeoTagLatLng() == null || assetServiced.getGeoTagLatLng().isEmpty()) {
					geoTagRow.setVisibility(View.GONE);
				} else {
					geoTafText.setText(assetServiced.getGeoTagLatLng());
					geoTagRow.setVisibility(View.VISIBLE);
				}
			}
		} else {
			assetDataLayout.setVisibility(View.GONE);
		}
		if (this.actionItemList != null && this.actionItemList.size() > 0) {
			boolean launchAction = false;
			// a single action item for an asset or generic entity is launched directly
			if (this.actionItemList.size() == 1 && (asset != null || genericEntity != null)) {
				final ParcelableActionItem actionItem = this.actionItemList.get(0);
				// Trace: with one child and an asset, a missing assetServiced launches it; with
				// assetServiced present, a missing genericEntityServiced still launches it. The
				// list is drawn instead only when both service records are non-null.
				if (assetServiced == null ) {
					currentActionItem = actionItem;
					// A null location lets executeActionItem ask for a fix itself when the item
					// has a location constraint.
					executeActionItem(false, null);
					launchAction = true;
				} else if (genericEntityServiced == null ) {
					currentActionItem = actionItem;
					executeActionItem(false, null);
					launchAction = true;
				}
			}
			// Reached when there are several children, or one whose asset and generic entity
			// service records both exist.
			if (launchAction == false) {
				LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				int completedCount = 0;
				int totalCount = 0;
				// Completes invoice and payment items whose invoice already qualifies before the
				// rows are drawn; each completion posts asynchronously.
				updateInvoiceActionItemList();
				// Shared by every row: the hidden action_item_index text holds the item id, which
				// is looked up in the full work order list rather than the filtered one.
				View.OnClickListener onClickListener = new View.OnClickListener() {
					public void onClick(View v) {
						TextView textView1 = (TextView) v.findViewById(R.id.action_item_index);
						long actionItemId = 0;
						if (textView1 != null) {
							// Missing or unparsable text gives 0, which matches no item, so
							// currentActionItem keeps its previous value.
							actionItemId = StringUtil.getLongValue(textView1.getText().toString(), 0);
						}
						List<ParcelableActionItem> actionItems = workOrder.getActionItemList();
						for (ParcelableActionItem anActionItem : actionItems) {
							if (anActionItem.getActionItemId() == actionItemId) {
								currentActionItem = anActionItem;
								break;
							}
						}
						boolean actionItemNotReady = false;
						String notReadyMsg = "";
						if (currentActionItem != null) {
							// Complete-all rule. Example: current order 4; an item of order 2 that
							// is not optional, has status 1, is not type 33 and belongs to another
							// group blocks the launch. Items in the same group never block.
							if (currentActionItem.isCompleteAllBeforeNextActionItemFlag()) {
								int currentActionItemOrder = currentActionItem.getOrderIndex();
								if (currentActionItemOrder > 1) {
									for (ParcelableActionItem item : actionItems) {
										if (item == currentActionItem)
											continue;
										if (item.getOrderIndex() < currentActionItemOrder
												&& !item.isActionItemOptionalFlag()
												&& item.getActionItemStatusId() == 1
												&& item.getActionItemTypeId() != 33
												&& currentActionItem.getActionItemGroupId() != item
														.getActionItemGroupId()) {
											// When several items block, the message names the last
											// one found in list order.
											notReadyMsg = getResources()
													.getString(R.string.complete_action_item) + " " + item.getDesc();
											actionItemNotReady = true;
										}

									}
								}
							} else if (currentActionItem.isCompletePreviousOneBeforeNextActionItemFlag()) {
								int currentActionItemOrder = currentActionItem.getOrderIndex();
								if (currentActionItemOrder > 1) {
									for (ParcelableActionItem item : actionItems) {
										if (item == currentActionItem)
											continue;
										if (item.getOrderIndex() == currentActionItemOrder - 1 ) {
											if(!item.isActionItemOptionalFlag() && item.getActionItemStatusId() == 1 && item.getActionItemTypeId() != 33 && currentActionItem.getActionItemGroupId() != item.getActionItemGroupId()) {
												notReadyMsg = getResources().getString(R.string.complete_action_item) + " " + item.getDesc();
												actionItemNotReady = true;
											}
										}

									}
								}
							}
							if (actionItemNotReady) {
								Toast.makeText(WorkOrderActionItemGroupActivity.this, notReadyMsg, Toast.LENGTH_LONG)
										.show();
							} else {
								// Items that may run repeatedly, or that are still status 1 with
								// no results, scan directly when of type 6; everything else goes
								// to executeActionItem, which itself routes type 6 to the scanner,
								// so both paths end the same way.
								if (currentActionItem.isLaunchMultipleTimesFlag() ||
										(currentActionItem.getActionItemStatusId() == 1 &&
										(currentActionItem.getActionResultList() == null
										|| currentActionItem.getActionResultList().isEmpty()))) {
									if (currentActionItem.getActionItemTypeId() == 6 ) {
										scan(SCAN_ACTION_ITEM_TYPE_SCAN_TASK);
									} else {
										executeActionItem(false, null);
									}
								} else {
									executeActionItem(false, null);
								}
							}
						}
					}
				};
				Map<Long,ParcelableWorkOrderAssetActionItemResult> assetResultMap = new HashMap<Long,ParcelableWorkOrderAssetActionItemResult>();
				Map<Long,ParcelableWorkOrderGenericEntityActionItemResult> genericResultMap = new HashMap<Long,ParcelableWorkOrderGenericEntityActionItemResult>();
				// Counts children and, in asset or generic entity mode, rebuilds each child's
				// status from the service record instead of trusting the stored status.
				for (ParcelableActionItem actionItem : this.actionItemList) {
					totalCount = totalCount + 1;
					
					if (asset != null) {
						// Reset to 1 first and raised to 3 only by a matching result. Example: a
						// child with typeActionItemId 55 and a result whose workOrderActionItemId
						// is 55 ends at status 3.
						actionItem.setActionItemStatusId(1);
						if (assetServiced != null) {
							timestampText.setText(SimpleDateUtil.formatShortDateAndTime(this, assetServiced.getCreatedDate()));
							timestampRow.setVisibility(View.VISIBLE);
							if (assetServiced.getGeoTagLatLng() == null || assetServiced.getGeoTagLatLng().isEmpty()) {
								geoTagRow.setVisibility(View.GONE);
							} else {
								geoTafText.setText(assetServiced.getGeoTagLatLng());
								geoTagRow.setVisibility(View.VISIBLE);
							}
		
							if (assetServiced.getActionItemResultList() != null && !assetServiced.getActionItemResultList().isEmpty()) {
								for (ParcelableWorkOrderAssetActionItemResult actionItemResult : assetServiced.getActionItemResultList()) {	 
									assetResultMap.put(actionItemResult.getWorkOrderActionItemId(), actionItemResult);
									if (actionItem.getTypeActionItemId() ==  actionItemResult.getWorkOrderActionItemId()) {
										actionItem.setActionItemStatusId(3);
										// The timestamp and geotag rows are overwritten per match,
										// so they end showing the last matching result.
										timestampText.setText(SimpleDateUtil.formatShortDateAndTime(this, actionItemResult.getTimestamp()));
										timestampRow.setVisibility(View.VISIBLE);
										if (actionItemResult.getGeoTagLatLng() != null && !actionItemResult.getGeoTagLatLng().isEmpty()) {
											geoTafText.setText(actionItemResult.getGeoTagLatLng());
										}
										geoTagRow.setVisibility(View.VISIBLE);
									} 
								}
							}
						}
					}
					// Same rebuild for a generic entity, driven by genericEntityServiced's
					// results.
					if (genericEntity != null) {
						actionItem.setActionItemStatusId(1);
						if (genericEntityServiced != null) {
							timestampText.setText(SimpleDateUtil.formatShortDateAndTime(this, assetServiced.getCreatedDate()));
							timestampRow.setVisibility(View.VISIBLE);
							if (genericEntityServiced.getGeoTagLatLng() == null || genericEntityServiced.getGeoTagLatLng().isEmpty()) {
								geoTagRow.setVisibility(View.GONE);
							} else {
								geoTafText.setText(genericEntityServiced.getGeoTagLatLng());
								geoTagRow.setVisibility(View.VISIBLE);
							}
		
							if (genericEntityServiced.getActionItemResultList() != null && !genericEntityServiced.getActionItemResultList().isEmpty()) {
								for (ParcelableWorkOrderGenericEntityActionItemResult actionItemResult : genericEntityServiced.getActionItemResultList()) {	 
									genericResultMap.put(actionItemResult.getWorkOrderActionItemId(), actionItemResult);
									if (actionItem.getTypeActionItemId() ==  actionItemResult.getWorkOrderActionItemId()) {
										actionItem.setActionItemStatusId(3);
										timestampText.setText(SimpleDateUtil.formatShortDateAndTime(this, actionItemResult.getTimestamp()));
										timestampRow.setVisibility(View.VISIBLE);
										if (actionItemResult.getGeoTagLatLng() != null && !actionItemResult.getGeoTagLatLng().isEmpty()) {
											geoTafText.setText(actionItemResult.getGeoTagLatLng());
										}
										geoTagRow.setVisibility(View.VISIBLE);
									} 
								}
							}
						}
					}

					// Counts children at status 3 after the rebuild, feeding the
					// completed-of-total header.
					if (actionItem.getActionItemStatusId() == 3) {
						completedCount = completedCount + 1;
					}

					// A type 20 child with a positive entity id gets the delivery item with that
					// id attached; if the id repeats, the last match is kept.
					if (actionItem.getActionItemTypeId() == 20 && actionItem.getEntityId() > 0) {
						long deliveryItemId = actionItem.getEntityId();
						if (workOrder.getDeliveryItemList() != null) {
							for (ParcelableDeliveryItem item : workOrder.getDeliveryItemList()) {
								if (item.getDeliveryItemId() == deliveryItemId) {
									actionItem.setDeliveryItem(item);
								}
							}
						}
					}
				}
				if (this.actionItemList.size() > 0) {
					String countHeader = String.format(getResources().getString(R.string.action_item_count_header), completedCount,
							totalCount);
				}
				// Builds one row per filtered child; the rows carry the listener above and the
				// item id it reads back.
				WorkOrderActionItemListViewUtil.createActionItemListView(this.actionItemList, actionItemListLayout, this,
						onClickListener, workOrder);
			}
		}
	}

	/**
	 * Receives each asynchronous query result and branches on its query type; most successful
	 * branches store it in queryResult and redraw, some chain into another query or screen.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO resultsDTO) {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		// Full work order reload, the reply to getWorkOrder.
		if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER) {
			if (resultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				queryResult = resultsDTO;
				ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO) resultsDTO;
				if (objectQueryResultsDTO != null && objectQueryResultsDTO.getObj() != null) {
					workOrder = (ParcelableWorkOrder) objectQueryResultsDTO.getObj();
					if (workOrder != null) {
						// A contractor whose acceptance request still has status 1 is sent to
						// AcceptWorkOrderActivity and the list is not redrawn.
						if (application.isContractor() && workOrder.getAcceptRequest() != null && workOrder.getAcceptRequest().getStatusId() == 1 ) {
							Intent intent = new Intent(this, AcceptWorkOrderActivity.class);
							setWorkOrderIntent(intent, workOrder);
							startActivity(intent);
						} else {
							// Picks this asset's service record from the fresh work order; with
							// repeated asset ids, the last entry wins.
							if (workOrder.getWorkOrderAssetServicedList() != null && workOrder.getWorkOrderAssetServicedList().size() > 0) {
								for(ParcelableWorkOrderAssetServiced as : workOrder.getWorkOrderAssetServicedList()){
									if (asset != null && as.getAssetId() == asset.getInstalledProductId()) {
										assetServiced = as;
									} 
								}
							}
							
							updateFields(false);
							// The title switches to the work order title plus its display number
							// after the redraw.
							title = getResources().getString(R.string.work_order_title);
							title = title + " " + workOrder.getDisplayNumber();
							updateTitle(title);
						}
					}
				}
			} else {
				showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.get_workorder_failed));
			}
		} else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST) {
			if (resultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				// Kept for later use; nothing in this branch redraws.
				customStatusList = ((ListQueryResultsDTO) resultsDTO).getList();
				Log.d("MobiDebug", " workOrder customStatusList " + customStatusList.size());
			}
		} else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER_DATA) {
			if (resultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				queryResult = resultsDTO;
				ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO) resultsDTO;
				if (objectQueryResultsDTO != null && objectQueryResultsDTO.getObj() != null) {
					// The bundled reply also carries custom statuses and forms; forms are replaced
					// only when the list is non-empty, otherwise the previous forms stay.
					workOrder = ((ParcelableWorkOrderData) objectQueryResultsDTO.getObj()).getWorkOrder();
					customStatusList = ((ParcelableWorkOrderData) objectQueryResultsDTO.getObj())
							.getCustomStatusList();
					if (((ParcelableWorkOrderData) objectQueryResultsDTO.getObj()).getMobiFormList() != null && 
							((ParcelableWorkOrderData) objectQueryResultsDTO.getObj()).getMobiFormList().size() > 0) { 
						workOrderForms = ((ParcelableWorkOrderData) objectQueryResultsDTO.getObj()).getMobiFormList();
					}
					updateFields(false);
					title = getResources().getString(R.string.work_order_title) + " " + workOrder.getDisplayNumber();
					updateTitle(title);
				}
			} else {
				showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.get_workorder_failed));
			}
		} else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_EDIT_WORK_ORDER
				|| resultsDTO.getQueryType() == QueryTypeEnum.QUERY_UPDATE_WORK_ORDER_STATUS) {
			// Edit and status-change replies both carry the updated work order, which replaces the
			// local one before the redraw.
			if (resultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				queryResult = resultsDTO;
				workOrder = (ParcelableWorkOrder) ((ObjectQueryResultsDTO) resultsDTO).getObj();
				updateFields(false);
			} else {
				showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.edit_workorder_failed));
			}
		} else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_CHANGE_ACTIVITY_STATUS) {
			// An activity status change is followed by a full reload rather than a local update.
			getWorkOrder(workOrder.getWorkOrderId(), false);
		} else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_LOCATION) {
			if (resultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				queryResult = resultsDTO;
				ParcelableLocation currentLocation = (ParcelableLocation) ((ObjectQueryResultsDTO) resultsDTO).getObj();
				// Location replies serve two callers: closest-item navigation and the location
				// constraint check in executeActionItem.
				if (inClosestActionItemNavigation) {
					inClosestActionItemNavigation = false;
					if (currentLocation != null && currentLocation.isGpsLocationValid()) {
						goToNextActionItem(currentLocation);
					} else {
						showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.cannot_find_next_action_item_no_location_found));
					}
				} else {
					executeActionItem(false, currentLocation);
				}	
			} else {
				if (inClosestActionItemNavigation) {
					inClosestActionItemNavigation = false;
					showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.cannot_find_next_action_item_no_location_found));
				} else {
					showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.location_constraint_no_location_found));
					// Passing a non-null empty location keeps executeActionItem from asking for a
					// fix again, so a failed lookup cannot start a request loop.
					executeActionItem(false, new ParcelableLocation());
				}
			}	
		} else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_START_ACTIVITY) {
			ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO) resultsDTO;
			if (objectQueryResultsDTO != null) {
				ParcelableActivity activity = (ParcelableActivity) objectQueryResultsDTO.getObj();
				if (activity != null) {
					// The started or stopped activity is appended to the local work order and the
					// list redrawn without a reload.
					workOrder.addActivity(activity);
					updateFields(false);
				}
			}
		
		} else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_CLONE_ESTIMATE) {
			ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO) resultsDTO;
			estimate = (ParcelableEstimate) objectQueryResultsDTO.getObj();
			if (estimate != null) {
				// When the current item is an estimate item of type 17, the clone completes it:
				// status 3 and a result pointing at the new estimate as a QUOTE entity. The
				// QUERY_UPDATE_ACTION_ITEM reply then opens the estimate view.
				if (currentActionItem != null && currentActionItem.getActionItemTypeId() == 17) {
					ParcelableActionItemResult  actionItemResult = new ParcelableActionItemResult();
					currentActionItem.setActionItemStatusId(3);
					actionItemResult.setTimestamp(System.currentTimeMillis()); 
					actionItemResult.setEntityId(estimate.getEntityId());
					actionItemResult.setEntityTypeId(RalmeToEntityType.QUOTE.getId());
					updateActionItem(currentActionItem, actionItemResult);
				}
			}
		} else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_UPDATE_TIMETRACKING) {
			((ListQueryResultsDTO) resultsDTO).getList();
			// After a time tracking update, the work order is marked not current and redrawn.
			workOrder.setCurrentJob(false);
			updateFields(false);
		} else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_STOP_ACTIVITY) {
			ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO) resultsDTO;
			if (objectQueryResultsDTO != null) {
				ParcelableActivity activity = (ParcelableActivity) objectQueryResultsDTO.getObj();
				if (activity != null) {
					workOrder.addActivity(activity);
					updateFields(false);
				}
			}
		} else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FILLED_FORMS) {
			ListQueryResultsDTO listQueryResultsDTO = (ListQueryResultsDTO) resultsDTO;
			if (listQueryResultsDTO != null) {
				// Copies the filled forms into an ArrayList because putParcelableArrayListExtra
				// takes that type, then shows them in FilledFormListActivity.
				ArrayList parcelableList = new ArrayList();
				parcelableList.addAll(listQueryResultsDTO.getList());

				Intent intent = new Intent(this, FilledFormListActivity.class);
				setWorkOrderIntent(intent, workOrder);
				intent.putParcelableArrayListExtra("workOrderFilledForms", parcelableList);
				startActivity(intent);
			}
		} else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM) {
			// A delivery update completes the current type 20 item once, when its entity id
			// matches the delivery item just saved and it has no results yet.
			if(currentActionItem != null && currentActionItem.getActionItemTypeId() == 20) {
				if(currentDeliveryItem != null && currentDeliveryItem.getDeliveryItemId() == currentActionItem.getEntityId()) {
					if(currentActionItem != null && currentActionItem.getActionResultList() == null || currentActionItem.getActionResultList().size() <= 0) {
						ParcelableActionItemResult  actionItemResult = new ParcelableActionItemResult();
						actionItemResult.setTimestamp(System.currentTimeMillis()); 
						actionItemResult.setTypeActionItemId(currentActionItem.getTypeActionItemId());
						actionItemResult.setTypeActionItemTypeId(currentActionItem.getTypeActionItemTypeId());
						actionItemResult.setEntityId(currentDeliveryItem.getEntityId()); 
						actionItemResult.setEntityTypeId(currentActionItem.getEntityTypeId());
						currentActionItem.setActionItemStatusId(3);
						updateActionItem(currentActionItem, actionItemResult);
					}
				}
			}
			// Redraws afterwards in either mode.
			if (scanMode) {
				updateFields(true);
			} else {
				updateFields(false);
			}
		} else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_UPDATE_WORKORDER_PART) {
			if (scanMode) {
				updateFields(true);
			} else {
				updateFields(false);
			}
		} else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_UPDATE_ACTION_ITEM) {
			queryResult = resultsDTO;
			boolean redirect = false;
			// The saved item as returned by the server; it drives the redirects below.
			ParcelableActionItem actionItem = (ParcelableActionItem) ((ObjectQueryResultsDTO) resultsDTO).getObj();
			if (currentActionItem != null) {
				// A match clears currentActionItem, which sends the flow below to a plain reload
				// instead of the close or asset exit checks.
				if(actionItem.getTypeActionItemId() == currentActionItem.getTypeActionItemTypeId()) {
					currentActionItem.setActionItemStatusId(3);
					currentActionItem = null;
				}
			} 
			// Once created, estimate, purchaseRequest, purchaseOrder and salesReturn stay set, so
			// every later update of an item of the matching type also redirects to that entity's
			// view.
			if (estimate != null && actionItem.getActionItemTypeId() == 17) {
				redirect = true;
				currentActionItem = actionItem;
				ParcelableActionItemResult actionItemResult = null;
				if (actionItem.getActionResultList() != null && actionItem.getActionResultList().size() > 0) {
					actionItemResult = actionItem.getActionResultList().get(0);
				}
				// The first stored result, when present, is handed to the view; otherwise null.
				updateFieldsAndGotoEstimateView(actionItem, actionItemResult, estimate);
			}	
			if (purchaseRequest != null && actionItem.getActionItemTypeId() == 32) {
				redirect = true;
				currentActionItem = actionItem;
				ParcelableActionItemResult actionItemResult = null;
				if (actionItem.getActionResultList() != null && actionItem.getActionResultList().size() > 0) {
					actionItemResult = actionItem.getActionResultList().get(0);
				}
				updateFieldsAndGotoPurchaseRequestView(actionItem, actionItemResult, purchaseRequest);
			}	
			if (purchaseOrder != null && actionItem.getActionItemTypeId() == 40) {
				redirect = true;
				currentActionItem = actionItem;
				ParcelableActionItemResult actionItemResult = null;
				if (actionItem.getActionResultList() != null && actionItem.getActionResultList().size() > 0) {
					actionItemResult = actionItem.getActionResultList().get(0);
				}
				updateFieldsAndGotoPurchaseOrderView(actionItem, actionItemResult, purchaseOrder);
			}	
			if (salesReturn != null && actionItem.getActionItemTypeId() == 30) {
				redirect = true;
				currentActionItem = actionItem;
				ParcelableActionItemResult actionItemResult = null;
				if (actionItem.getActionResultList() != null && actionItem.getActionResultList().size() > 0) {
					actionItemResult = actionItem.getActionResultList().get(0);
				}
				updateFieldsAndGotoSalesReturnView(actionItem, actionItemResult, salesReturn);
			}	
			// Without a redirect, a closing item finishes the work order, a lone asset child
			// finishes back to the caller, and anything else reloads.
			if(redirect == false) {

				if (currentActionItem != null) {
					// Closing is detected by the flag or by a description equal, ignoring case, to
					// the literal shown.
					if (currentActionItem.isCloseWorkOrder() || "CLose Work Order".equalsIgnoreCase(currentActionItem.getDesc())) {
						Intent intent = new Intent();
	
						setResult(RESULT_OK, intent);
						setWorkOrderIntent(intent, workOrder);
						
						// Tells the caller to finish the work order in addition to receiving the
						// group item.
						intent.putExtra("finishWorkOrder", true);
						if (groupActionItem != null) {
							groupActionItem.setActionItemStatusId(3);
							intent.putExtra("actionItem", groupActionItem);
							intent.putExtra("updateGroupActionItem", updateGroupActionItem);
						} 
						finish();
					} else {
						// This reads the field list of filtered children: an asset with exactly
						// one child returns straight to the caller after its result is saved.
						if (asset != null && actionItemList.size() == 1) {
							Intent intent = new Intent();
							setResult(RESULT_OK, intent);
							setWorkOrderIntent(intent, workOrder);
							if (groupActionItem != null) {
								groupActionItem.setActionItemStatusId(3);
								intent.putExtra("actionItem", groupActionItem);
								intent.putExtra("updateGroupActionItem", updateGroupActionItem);
							} 
							intent.putExtra("refreshWorkOrder", true);
							finish();
						} else  {
							// The reload answers through QUERY_GET_WORK_ORDER, which redraws with
							// the saved statuses.
							getWorkOrder(workOrder.getWorkOrderId(), true);
						}
					}
				} else {
					getWorkOrder(workOrder.getWorkOrderId(), true);
				}
			}
		} else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS
				|| resultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_LINKED_ACCOUNT_WORKORDER_FORMS) {

			if (resultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				List<ParcelableMobiForm> formList = ((ListQueryResultsDTO) resultsDTO).getList();
				if (formList != null) {
					// The full list is cached on the application before filtering.
					application.setWorkOrderFormList(formList);
				}
				if (workOrder != null && formList != null) {
					workOrderForms = new ArrayList<ParcelableMobiForm>();
					for (final ParcelableMobiForm mobiForm : formList) {
						// Keeps forms with holder reference 0 and forms tied to this work order
						// type. Example: for work order type 7, forms with holder 0 or 7 stay and
						// a form with holder 4 is dropped.
						if (mobiForm.getHolderRefId() == 0 || mobiForm.getHolderRefId() == workOrder.getWorkOrderTypeId()) {
							workOrderForms.add(mobiForm);
						}
					}
				} else {
					workOrderForms = formList;
				}
	
			} else {
				showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.get_workorder_forms_failed));
			}
		} else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_SEARCH_STORE_LIST) {
			queryResult = resultsDTO;
			List<ParcelableStore> foundStoreList = ((ListQueryResultsDTO) resultsDTO).getList();
			// Reply to the type 13 store search started by executeActionItem.
			if (foundStoreList == null || foundStoreList.size() == 0) {
				Toast.makeText(this, getResources().getString(R.string.no_store_found), Toast.LENGTH_SHORT).show();
			} else {
				boolean storeFound = false;
				for (ParcelableStore store : foundStoreList) {
					// Each store of the work order's customer opens its own
					// StoreInventoryCheckActivity, and the current item is completed with that
					// store's id if it has no results yet.
					if (workOrder.getCustomer() != null && store.getCustomerId() == workOrder.getCustomer().getCustomerId() ) {
						if(currentActionItem!= null && currentActionItem.getActionResultList() == null || currentActionItem.getActionResultList().size() <= 0) {
							ParcelableActionItemResult  actionItemResult = new ParcelableActionItemResult();
							actionItemResult.setTimestamp(System.currentTimeMillis()); 
							actionItemResult.setTypeActionItemId(currentActionItem.getTypeActionItemId());
							actionItemResult.setTypeActionItemTypeId(currentActionItem.getTypeActionItemTypeId());
							actionItemResult.setEntityId(store.getStoreId());
							actionItemResult.setEntityTypeId(currentActionItem.getEntityTypeId());
							currentActionItem.setActionItemStatusId(3);
							updateActionItem(currentActionItem, actionItemResult);
						}
						Intent intent = new Intent(this, StoreInventoryCheckActivity.class);
						intent.putExtra("store", (Parcelable) store);
						startActivity(intent);
						storeFound = true;
					}	
				}
				// No store matched the customer, so the toast names the customer instead.
				if (!storeFound) {
					Toast.makeText(
							this,
							getResources().getString(R.string.no_store_related_to_customer) + " "
									+ workOrder.getCustomer().getCustomerName(), Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			// Unlisted query types just redraw.
			updateFields(false);
		}

	}

	/**
	 * Handles every screen this activity started, told apart by request code; most branches reload
	 * the work order, record a result for currentActionItem, or finish.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		if (requestCode == BACKTO_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				boolean backTo = data.getBooleanExtra("BACKTO_RESULT", false);
			}
		} else if (requestCode == FORM_EDIT_REQUEST) {
			if (resultCode == RESULT_OK) {
				boolean backTo = data.getBooleanExtra("BACKTO_RESULT", false);
				// A saved form can change item results, so the whole work order is reloaded.
				getWorkOrder(workOrder.getWorkOrderId(), true);
			}
		} else if (requestCode == COPY_FORMS_DATA) {
			if (data != null && data.hasExtra("copyToWorkOrderId")) {
				long copyToWorkOrderId = data.getLongExtra("copyToWorkOrderId", 0);
				// Switches this screen to the target work order when forms were copied into
				// another one with a positive id.
				if (copyToWorkOrderId > 0) {
					workOrderId = copyToWorkOrderId;
					getWorkOrder(copyToWorkOrderId, true);
				}
			}
		} else if (requestCode == SCAN_NEW_ASSET_FOUND_REQUEST) {
			if (workOrder != null) {
				getWorkOrder(workOrder.getWorkOrderId(), false);
			}
		} else if (requestCode == EDIT_WORK_ORDER_CODE) {
			if (resultCode == RESULT_OK) {
				// A returned work order is adopted, then reloaded anyway to pick up server-side
				// changes.
				ParcelableWorkOrder newTempWorkOrder = (ParcelableWorkOrder) data.getParcelableExtra("workOrder");
				if (newTempWorkOrder != null) {
					workOrder = newTempWorkOrder;
				}
			}
			if (workOrder != null) {
				getWorkOrder(workOrder.getWorkOrderId(), false);
			}
		} else if (requestCode == INVOICE_INTENT || requestCode == INVOICE_PAYMENT_INTENT) {
			if (resultCode == RESULT_OK) {
				ParcelableWorkOrder newTempWorkOrder = (ParcelableWorkOrder) data.getParcelableExtra("workOrder");
				if (newTempWorkOrder != null) {
					workOrder = newTempWorkOrder;
				}
			}
			if (workOrder != null) {
				getWorkOrder(workOrder.getWorkOrderId(), false);
			}
		} else if (requestCode == ADD_ASSET_REQUESTCODE) {
			if (workOrder != null) {
				getWorkOrder(workOrder.getWorkOrderId(), true);
			}
		} else if (requestCode == PROJECT_TIME_TRACKING ||requestCode == CREW_TIME_TRACKING) {
			// Time tracking screens redraw by replaying the last query result.
			updateFields(queryResult);
		} else if (requestCode == LAUNCH_ACTION_ITEM_REQUEST) {
			// Cancelling an item screen in asset or generic entity mode leaves this screen too,
			// returning to the caller.
			if (resultCode != RESULT_OK) {
				if (asset != null) {
					Log.e("MobiDebug"," onActivityResult asset not null should go back to service assetList");
					finish();
				} else if(genericEntity != null) {
					finish();
				}
			} else if (data != null && data.getExtras() != null) {	
				if (data.getExtras().containsKey("actionItem")) {
					ParcelableActionItem actionItem = (ParcelableActionItem) data.getExtras().getParcelable("actionItem");
					// Type 27 (PDF view) completes once, with the work order address id as entity.
					if (actionItem != null && actionItem.getActionItemTypeId() == 27) {	
						if(currentActionItem.getActionResultList() == null || currentActionItem.getActionResultList().size() <= 0) {
							ParcelableActionItemResult  actionItemResult = new ParcelableActionItemResult();
							actionItemResult.setTimestamp(System.currentTimeMillis()); 
							actionItemResult.setTypeActionItemId(currentActionItem.getTypeActionItemId());
							actionItemResult.setTypeActionItemTypeId(currentActionItem.getTypeActionItemTypeId());
							actionItemResult.setEntityId(workOrder.getAddress().getAddressId());
							actionItemResult.setEntityTypeId(currentActionItem.getEntityTypeId());
							currentActionItem.setActionItemStatusId(3);
							updateActionItem(currentActionItem, actionItemResult);
						}
					} else if (actionItem != null && actionItem.getActionItemTypeId() == 35) {	
						ParcelableActionItemResult  actionItemResult = new ParcelableActionItemResult();

						actionItemResult.setTimestamp(System.currentTimeMillis()); 
						actionItemResult.setTypeActionItemId(currentActionItem.getTypeActionItemId());
						actionItemResult.setTypeActionItemTypeId(currentActionItem.getTypeActionItemTypeId());
						actionItemResult.setEntityId(workOrder.getAddress().getAddressId());
						actionItemResult.setEntityTypeId(currentActionItem.getEntityTypeId());
						currentActionItem.setActionItemStatusId(3);
						updateActionItem(currentActionItem, actionItemResult);
					}else if (data.getExtras().containsKey("cancelled")) {
						if (asset != null) {
							Log.e("MobiDebug"," onActivityResult asset not null should go back to service assetList");
							finish();
						}
					} else {
						// Other types return a ready result; it is tagged with the asset or
						// generic entity id and posted against the returned item.
						ParcelableActionItemResult actionItemResult = (ParcelableActionItemResult) data.getExtras().getParcelable(
								"actionItemResult");
						if (asset != null ) {
							Log.e("MobiDebug"," Updating ActionItemResult assetId "+asset.getInstalledProductId());
							actionItemResult.setAssetId(asset.getInstalledProductId()); 
						}
						if (genericEntity != null) {
							actionItemResult.setGenericEntityId(genericEntity.getGenericEntityId());
						}
						if (actionItem != null && actionItemResult != null) {
							updateActionItem(actionItem, actionItemResult);
						}			
					}
				} else {
					if (asset != null) {
						Log.e("MobiDebug"," onActivityResult asset not null should go back to service assetList");
						finish();
					} else if(genericEntity != null) {
						finish();
					}
				}
			} else {
				if (asset != null) {
					Log.e("MobiDebug"," onActivityResult asset not null should go back to service assetList");
					finish();
				} else if(genericEntity != null) {
					finish();
				}
			}
		} else if (requestCode == LAUNCH_NAVIGATION) {
			// Coming back from directions completes a type 25 item once, with the work order
			// address id as entity.
			if(currentActionItem != null && currentActionItem.getActionItemTypeId() == 25) {
				if(currentActionItem.getActionResultList() == null || currentActionItem.getActionResultList().size() <= 0) {
					ParcelableActionItemResult  actionItemResult = new ParcelableActionItemResult();
					actionItemResult.setTimestamp(System.currentTimeMillis()); 
					actionItemResult.setTypeActionItemId(currentActionItem.getTypeActionItemId());
					actionItemResult.setTypeActionItemTypeId(currentActionItem.getTypeActionItemTypeId());
					actionItemResult.setEntityId(workOrder.getAddress().getAddressId());
					actionItemResult.setEntityTypeId(currentActionItem.getEntityTypeId());
					currentActionItem.setActionItemStatusId(3);
					updateActionItem(currentActionItem, actionItemResult);
				}
			}
		} else if (requestCode == LAUNCH_ACTION_ITEM_SALES_ORDER_REQUEST) {
			if (resultCode == RESULT_OK) {
				getWorkOrder(workOrder.getWorkOrderId(), false);
			}
		} else if (requestCode == LAUNCH_ACTION_ITEM_VIEW_ESTIMATE_REQUEST) {
			if (resultCode == RESULT_OK) {
				getWorkOrder(workOrder.getWorkOrderId(), false);
			}
		} else if (requestCode == LAUNCH_ACTION_ITEM_ADD_ESTIAMTE_REQUEST) {
			if (resultCode == RESULT_OK) {
				// A created estimate completes the returned item with the estimate's entity id as
				// a QUOTE; the later QUERY_UPDATE_ACTION_ITEM reply then opens the estimate view.
				if (data != null && data.getExtras() != null &&  data.getExtras().containsKey("actionItem")) {
					ParcelableActionItem update = (ParcelableActionItem) data.getExtras().getParcelable("actionItem");
					if (data.getExtras().containsKey("estimate")) {
						estimate = (ParcelableEstimate) data.getExtras().getParcelable("estimate");
						if (estimate != null) {
							ParcelableActionItemResult actionItemResult = (ParcelableActionItemResult) data.getExtras().getParcelable("actionItemResult");
							if (actionItemResult != null) {
								update.setActionItemStatusId(3);
								actionItemResult.setTimestamp(System.currentTimeMillis());
								actionItemResult.setEntityId(estimate.getEntityId());
								actionItemResult.setEntityTypeId(RalmeToEntityType.QUOTE.getId());
								updateActionItem(update, actionItemResult);
							}
						}
					}
				}
			}
		} else if (requestCode == LAUNCH_ACTION_ITEM_VIEW_SALES_RETURN_REQUEST) {
			if (resultCode == RESULT_OK) {
				getWorkOrder(workOrder.getWorkOrderId(), false);
			}
		} else if (requestCode == LAUNCH_ACTION_ITEM_ADD_SALES_RETURN_REQUEST) {
			if (resultCode == RESULT_OK) {
				// Same pattern for a sales return, using its sales order return id and the
				// SALES_RETURN type.
				if (data != null && data.getExtras() != null &&  data.getExtras().containsKey("actionItem")) {
					ParcelableActionItem update = (ParcelableActionItem) data.getExtras().getParcelable("actionItem");
					if (data.getExtras().containsKey("salesReturn")) {
						salesReturn = (ParcelableSalesReturn) data.getExtras().getParcelable("salesReturn");
						if (salesReturn != null) {
							ParcelableActionItemResult actionItemResult = (ParcelableActionItemResult) data.getExtras().getParcelable("actionItemResult");
							if (actionItemResult != null) {
								update.setActionItemStatusId(3);
								actionItemResult.setTimestamp(System.currentTimeMillis());
								actionItemResult.setEntityId(salesReturn.getSalesOrderReturnId());
								actionItemResult.setEntityTypeId(RalmeToEntityType.SALES_RETURN.getId());
								updateActionItem(update, actionItemResult);
							}
						}
					}
				}
			}
		} else if (requestCode == LAUNCH_ACTION_ITEM_VIEW_PURCHASE_REQUEST) {
			if (resultCode == RESULT_OK) {
				getWorkOrder(workOrder.getWorkOrderId(), false);
			}
		} else if (requestCode == LAUNCH_ACTION_ITEM_ADD_PURCHASE_REQUEST) {
			if (resultCode == RESULT_OK) {
				// Same pattern for a purchase request, typed PURCHASE_REQUEST.
				if (data != null && data.getExtras() != null &&  data.getExtras().containsKey("actionItem")) {
					ParcelableActionItem update = (ParcelableActionItem) data.getExtras().getParcelable("actionItem");
					if (data.getExtras().containsKey("purchaseRequest")) {
						purchaseRequest = (ParcelablePurchaseRequest) data.getExtras().getParcelable("purchaseRequest");
						if (purchaseRequest != null) {
							ParcelableActionItemResult actionItemResult = (ParcelableActionItemResult) data.getExtras().getParcelable("actionItemResult");
							if (actionItemResult != null) {
								update.setActionItemStatusId(3);
								actionItemResult.setTimestamp(System.currentTimeMillis());
								actionItemResult.setEntityId(purchaseRequest.getEntityId());
								actionItemResult.setEntityTypeId(RalmeToEntityType.PURCHASE_REQUEST.getId());
								updateActionItem(update, actionItemResult);
							}
						}
					}
				}
			}
		} else if (requestCode == LAUNCH_ACTION_ITEM_ADD_PURCHASE_ORDER) {
			if (resultCode == RESULT_OK) {
				// Same pattern for a purchase order, typed PURCHASE_ORDER.
				if (data != null && data.getExtras() != null &&  data.getExtras().containsKey("actionItem")) {
					ParcelableActionItem update = (ParcelableActionItem) data.getExtras().getParcelable("actionItem");
					Log.e("MobiDebug", "actionItem found coming back from addPurchaseOrder");
					if (data.getExtras().containsKey("purchaseOrder")) {
						purchaseOrder = (ParcelablePurchaseOrder) data.getExtras().getParcelable("purchaseOrder");
						Log.e("MobiDebug", "purchaseOrder found coming back from addPurchaseOrder");
						if (purchaseOrder != null) {
							ParcelableActionItemResult actionItemResult = (ParcelableActionItemResult) data.getExtras().getParcelable("actionItemResult");
							if (actionItemResult != null) {
								Log.e("MobiDebug", "actionItemResult found coming back from addPurchaseOrder");
								update.setActionItemStatusId(3);
								actionItemResult.setTimestamp(System.currentTimeMillis());
								actionItemResult.setEntityId(purchaseOrder.getEntityId());
								actionItemResult.setEntityTypeId(RalmeToEntityType.PURCHASE_ORDER.getId());
								updateActionItem(update, actionItemResult);
							}
						}
					}
				}
			}
		} else if (requestCode == SCAN_ACTION_ITEMS_REQUESTCODE) {
			// Finds the item whose scan code contains the trimmed scan text and runs it, or
			// handles the no-match case.
			if (resultCode == RESULT_OK) {
				String scanResult = data.getStringExtra("SCAN_RESULT");
				String format = data.getStringExtra("SCAN_RESULT_FORMAT");
				boolean nonAssetFound = false;
				ParcelableActionItem matchActionItem = null;
				if (scanResult != null && scanResult.trim().length() > 0) {
					scanResult = scanResult.trim();
					if (workOrder.getActionItemList() != null && workOrder.getActionItemList().size() > 0) {
						for (ParcelableActionItem actionItem : workOrder.getActionItemList()) {
							// nonAssetFound becomes true when any item links to the
							// INSTALLED_PRODUCT entity type; only then can the not-found dialog
							// appear.
							if (actionItem.getLinkEntityTypeId() == EntityType.INSTALLED_PRODUCT.getId()) {
								nonAssetFound = true;
							}
							if (actionItem.getScanCode() != null && !actionItem.getScanCode().isEmpty()) {
								// A substring test: scan code "AB12,CD34" matches scans "CD34" and
								// "CD" alike. Every item is checked, so the last match in list
								// order is kept.
								if (actionItem.getScanCode().contains(scanResult)) {
									matchActionItem = actionItem;
								}
							}
						}
						if (matchActionItem != null) {
							currentActionItem = matchActionItem;
							// Items flagged for no dialog run immediately; others ask first
							// through UPDATE_ACTION_ITEM_DIALOG_ID.
							if (matchActionItem.isNoDialogLaunch()) {
								executeActionItem(false, null);
							} else {
								showDialog(UPDATE_ACTION_ITEM_DIALOG_ID);
							}
						}
					}
				}
				if (matchActionItem == null) {
					if (nonAssetFound) {
						// A positive configured form id offers the not-found dialog; otherwise the
						// scan ends with a toast.
						if(application.getScanActionItemNotFoundtMobiFormId() > 0) {
							scanNoActionItemFoundText = scanResult;
							showDialog(SCAN_NO_ACTION_ITEM_FOUND_DIALOG);
						} else {
							scanMode = false;
							Toast.makeText(WorkOrderActionItemGroupActivity.this, getResources().getString(R.string.action_item_not_found), Toast.LENGTH_SHORT)
							.show();
						}
					} else {
						scanMode = false;
						Toast.makeText(WorkOrderActionItemGroupActivity.this, getResources().getString(R.string.action_item_not_found), Toast.LENGTH_SHORT)
						.show();
					}
				}
			} else {
				scanMode = false;
			}
		} else if (requestCode == SCAN_ACTION_ITEM_TYPE_SCAN_TASK) {
			if (resultCode == RESULT_OK) {
				String scanResult = data.getStringExtra("SCAN_RESULT");
				String format = data.getStringExtra("SCAN_RESULT_FORMAT");
				if (scanResult != null && scanResult.trim().length() > 0) {
					scanResult = scanResult.trim();
					ParcelableActionItemResult  actionItemResult = null;
					// A single-run item with results reuses its first result, so a rescan
					// overwrites that result's string; otherwise a fresh result is built.
					if(!currentActionItem.isLaunchMultipleTimesFlag()&&
							currentActionItem.getActionResultList() != null && !currentActionItem.getActionResultList().isEmpty()) {
						actionItemResult = currentActionItem.getActionResultList().get(0);
					}
					if(actionItemResult == null) {
						actionItemResult = new ParcelableActionItemResult();
						actionItemResult.setTimestamp(System.currentTimeMillis()); 
						actionItemResult.setTypeActionItemId(currentActionItem.getTypeActionItemId());
						actionItemResult.setTypeActionItemTypeId(currentActionItem.getTypeActionItemTypeId());
					}
					actionItemResult.setActionItemResultString(scanResult);
					currentActionItem.setActionItemStatusId(3);
					updateActionItem(currentActionItem, actionItemResult);
				}
			}
		} else if (requestCode == SCAN_DELIVERY_ITEMS_REQUESTCODE) {
			// Marks one delivery item delivered per scan, matched by pending serial number,
			// generic entity name or custom field, model, SKU, name or description.
			if (resultCode == RESULT_OK) {
				String scanResult = data.getStringExtra("SCAN_RESULT");
				String format = data.getStringExtra("SCAN_RESULT_FORMAT");
				if (scanResult != null && scanResult.trim().length() > 0) {
					scanResult = scanResult.trim();
					boolean found = false;
					if (workOrder.getDeliveryItemList() != null && workOrder.getDeliveryItemList().size() > 0) {
						for (ParcelableDeliveryItem item : workOrder.getDeliveryItemList()) {
							// serial number expected but not yet delivered
							if (item.getSerialNumbersTotal().contains(scanResult)
									&& !item.getSerialNumbersDelivered().contains(scanResult)) {
								StringBuilder serailNumsDelivered = new StringBuilder();
								if (item.getSerialNumbersDelivered() != null) {
									serailNumsDelivered.append(item.getSerialNumbersDelivered());
								}
								// Appends with a comma separator. Example: delivered "A1" plus
								// scan "B2" gives "A1,B2"; an empty list gives just "B2".
								if (serailNumsDelivered.toString().length() > 0
										&& !serailNumsDelivered.toString().endsWith(",")) {
									serailNumsDelivered.append(",");
								}
								serailNumsDelivered.append(scanResult);
								item.setSerialNumbersDelivered(serailNumsDelivered.toString());
								found = true;

							} else if (item.getGeId() > 0) {
								if (item.getGeName() != null && scanResult.equalsIgnoreCase(item.getGeName())) {
									found = true;
								} else {
									if (item.getCustomFields() != null) {
										for (ParcelableFilledField fieldValue : item.getCustomFields().getFieldList()) {
											if (fieldValue.getValue() != null && fieldValue.getValue().equalsIgnoreCase(scanResult) ) {
												found = true;
												break;
											}
										}
									}
								}
							} else if (item.getModel() != null && scanResult.equalsIgnoreCase(item.getModel())) {
								found = true;
							} else if (item.getSku() != null && scanResult.equalsIgnoreCase(item.getSku())) {
								found = true;
							} else if ( item.getName() != null &&  item.getName().contains(scanResult)) {
								found = true;
							} else if ( item.getDesc() != null &&  item.getDesc().contains(scanResult)) {
								found = true; 
							}

							if (found) { 
								double quantityDelivered = item.getQuantityDelivered();
								// Quantity rises by one until it reaches the ordered amount.
								// Example: 1 of 3 becomes 2 with status 3; 2 of 3 becomes 3 with
								// status 2; at 3 of 3 nothing changes.
								if (quantityDelivered < item.getQuantity()) {
									quantityDelivered = quantityDelivered + 1;
									item.setQuantityDelivered(quantityDelivered);
									if(item.getQuantityDelivered() == item.getQuantity()) {
										item.setStatusId(2);
									} else {
										item.setStatusId(3);
									}
									scanMode = true;
								}
								// Stops at the first matching item even when the quantity was
								// already full.
								break;
							}
						}
						if (!found) {
							scanMode = false;
							Toast.makeText(WorkOrderActionItemGroupActivity.this, getResources().getString(R.string.delivery_item_not_found), Toast.LENGTH_SHORT)
									.show();
						}
					}
				} else {
					scanMode = false;
					Toast.makeText(WorkOrderActionItemGroupActivity.this, getResources().getString(R.string.delivery_item_not_found), Toast.LENGTH_SHORT)
					.show();
				}
			} else {
				scanMode = false;
			}
		}
	}

	/**
	 * Runs currentActionItem: blocks status 3 work orders without EDIT_CLOSED_WORKORDER, applies
	 * location and time constraints, then dispatches on the item type to a screen or a direct
	 * result post. A location-constrained item needs two passes, first with null to request a fix,
	 * then again from the location reply.
	 */
	public void executeActionItem(boolean scanMode, ParcelableLocation currentLocation) {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		boolean actionItemAlllowed = true;
		Log.e("MobiDebug", "check permission to edit closed work order " + workOrder.getWorkOrderStatus()
				+ application.hasAccessTo(ActionTypeBO.EDIT_CLOSED_WORKORDER));
		// A work order at status 3 can be changed only with the EDIT_CLOSED_WORKORDER permission.
		if (workOrder.getWorkOrderStatus() == 3
				&& !application.hasAccessTo(ActionTypeBO.EDIT_CLOSED_WORKORDER)) {
			actionItemAlllowed = false;
		}
		if (!actionItemAlllowed) {
			Toast.makeText(WorkOrderActionItemGroupActivity.this, getString(R.string.cannot_edit_closed_workorder),
					Toast.LENGTH_SHORT).show();
		} else {
			if (currentActionItem != null) {
				boolean launchAction = true;
				if (currentActionItem.isLocationConstraint()) {
					launchAction = false;
					if (currentLocation == null) {
						// The fix arrives asynchronously as QUERY_GET_LOCATION, which calls this
						// method again with a location.
						getCurrentLocation();
					} else {
						// With no valid GPS or network fix the item launches anyway, after a
						// toast.
						if (!currentLocation.isGpsLocationValid() && !currentLocation.isNetworkLocationValid()) {
							showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.location_constraint_no_location_found));
							launchAction = true;
						} else {
							long now = System.currentTimeMillis();
							boolean noLocationFound = false;
							// The check needs both work order coordinates to be non-zero;
							// otherwise it is skipped and the item launches.
							if (workOrder.getAddress() != null && workOrder.getAddress().getLatitude() != 0 && workOrder.getAddress().getLongitude() != 0) {
								float[] distanceResult = new float[1];
								double lat1 = 0, lon1 = 0;
								// only fixes from the last five minutes are used
								if (currentLocation.isGpsLocationValid() && (now - currentLocation.getGpsTimestamp()) < 300000) {
									lat1 = currentLocation.getGpsLatitude();
									lon1 = currentLocation.getGpsLongitude();
								} else if (currentLocation.isNetworkLocationValid()
										&& (now - currentLocation.getNetworkTimestamp()) < 300000) {
									lat1 = currentLocation.getNetworkLatitude();
									lon1 = currentLocation.getNetworkLongitude();
								}
								// Example: radius 100 and a fix 250 metres from the address blocks
								// the item; 80 metres launches it. A stale or zero fix counts as
								// no location and launches.
								if (lat1 != 0 && lon1 != 0) {
									Location.distanceBetween(lat1, lon1, workOrder.getAddress().getLatitude(), workOrder
											.getAddress().getLongitude(), distanceResult);
									if (distanceResult[0] > this.currentActionItem.getLocationConstraintRadius()) {
										launchAction = false;
										Toast.makeText(this, getResources().getString(R.string.action_item_location_constrained), Toast.LENGTH_SHORT).show();
									} else {
										launchAction = true;
									}
								} else {
									noLocationFound = true;
									launchAction = true;
								}
							} else {
								noLocationFound = true;
								launchAction = true;
							}
							if (noLocationFound) {
								showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.location_constraint_no_location_found));
							}
						}
					}
				}

				// A time-constrained item never launches here; the flag alone blocks it with a
				// toast.
				if (launchAction && this.currentActionItem.isTimeConstrained()) {
					Toast.makeText(this, getResources().getString(R.string.action_item_time_constrained), Toast.LENGTH_SHORT).show();
					launchAction = false;
				}
				if (launchAction) {

					ParcelableWorkOrderAssetActionItemResult assetResult  = null;
					Map<Long,ParcelableWorkOrderAssetActionItemResult> assetResultMap = new HashMap<Long,ParcelableWorkOrderAssetActionItemResult>();
					// In asset mode, the status is rebuilt from the asset's service results and
					// the matching one is kept to prefill a form.
					if (asset != null && assetServiced != null ) {
						this.currentActionItem.setActionItemStatusId(1);
						if (assetServiced.getActionItemResultList() != null && !assetServiced.getActionItemResultList().isEmpty()) {
							for (ParcelableWorkOrderAssetActionItemResult actionItemResult : assetServiced.getActionItemResultList()) {	 
								assetResultMap.put(actionItemResult.getWorkOrderActionItemId(), actionItemResult);
								if(this.currentActionItem.getTypeActionItemId() ==  actionItemResult.getWorkOrderActionItemId()) {
									this.currentActionItem.setActionItemStatusId(3);
									assetResult = actionItemResult;
								} 
							}
						}
					}
					
					ParcelableWorkOrderGenericEntityActionItemResult genericEntityResult  = null;
					Map<Long,ParcelableWorkOrderGenericEntityActionItemResult> genericEntityResultMap = new HashMap<Long,ParcelableWorkOrderGenericEntityActionItemResult>();
					if (genericEntity != null && genericEntityServiced != null ) {
						this.currentActionItem.setActionItemStatusId(1);
						if (genericEntityServiced.getActionItemResultList() != null && !genericEntityServiced.getActionItemResultList().isEmpty()) {
							for (ParcelableWorkOrderGenericEntityActionItemResult actionItemResult : genericEntityServiced.getActionItemResultList()) {	 
								genericEntityResultMap.put(actionItemResult.getWorkOrderActionItemId(), actionItemResult);
								if(this.currentActionItem.getTypeActionItemId() ==  actionItemResult.getWorkOrderActionItemId()) {
									this.currentActionItem.setActionItemStatusId(3);
									genericEntityResult = actionItemResult;
								} 
							}
						}
					}
					// Type 4 fills a form; the form id comes from the group item's FormCategoryId
					// option when positive, otherwise from the item's entity id.
					if (this.currentActionItem.getActionItemTypeId() == 4) {
						Intent intent = new Intent(this, FormEditActivity.class);
						long formId = 0;
						// The category option is read from the group item, not from the child
						// being run.
						long formCategoryId = groupActionItem.getLongOption("FormCategoryId", 0);
						Log.e("MobiDebug", " fill form categoryId " + formCategoryId);
						if (formCategoryId > 0) {
							ParcelableMobiForm assetMobiForm = null;
							ParcelableMobiForm assetTypeMobiForm = null;
							List<ParcelableMobiForm> assetForm = application.geAssetFormList();
							Log.e("MobiDebug", assetForm != null ? "assetForm size " + assetForm.size() : "assetForm size ");
							if (assetForm != null && !assetForm.isEmpty()) {
								for (final ParcelableMobiForm mobiForm : assetForm) {
									Log.e("MobiDebug", "assetForm mobiFormIter assetType "+asset.getTypeId()+" formHolderRefId "+mobiForm.getHolderRefId()+" categoryId "+mobiForm.getFormCategoryId());
									// Within the category, a form whose holder equals the asset
									// type wins over a general one. Example: asset type 9 with
									// forms holding 9 and 0 picks the first; a form with holder 5
									// is ignored.
									if (mobiForm != null && mobiForm.getFormCategoryId() == formCategoryId) {
										if (mobiForm.getHolderRefId() > 0 && asset.getTypeId() > 0) {
											if (mobiForm.getHolderRefId() == asset.getTypeId()) {
												assetTypeMobiForm = mobiForm;
											}
										} else {
											assetMobiForm = mobiForm;
										}
									}
								}
							}
							
							if (assetTypeMobiForm != null) {
								formId = assetTypeMobiForm.getId();
								Log.e("MobiDebug", "assetForm assetTypeMobiForm "+assetTypeMobiForm.getName());
							} else if (assetMobiForm != null) {
								formId = assetMobiForm.getId();
								Log.e("MobiDebug", "assetForm assetMobiForm "+assetMobiForm.getName());
							} 
						}
						// Falls back to the item's entity id when no category form was found.
						if (formId == 0) {
							if (this.currentActionItem.getEntityId() > 0) {
								formId = this.currentActionItem.getEntityId();
							} 
						}

						intent.putExtra("formId", formId);
						intent.putExtra("actionItem", this.currentActionItem);
						setWorkOrderIntent(intent, workOrder);
						intent.putExtra("formWorkOrderId", true);
						if (this.asset != null) {
							intent.putExtra("asset", (Parcelable) asset);
							intent.putExtra("assetFormFlag", true);
						}
						if (genericEntity != null) {
							intent.putExtra("genericEntity", (Parcelable) genericEntity);
							intent.putExtra("assetFormFlag", true);
						}
						if (workOrder.getActiveActivity() != null && project != null) {
							project.setCurrentCrew(workOrder.getActiveActivity().getUserId());
						}
						if (project != null) {
							intent.putExtra("project", (Parcelable) project);
						}
						if (this.asset != null) {
							// An asset's stored result is passed so FormEditActivity opens that
							// filled form instead of a new one.
							if (assetResult  != null) {
								ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
								actionItemResult.setActionItemResultString(assetResult.getActionItemResultString());
								actionItemResult.setAssetId(asset.getInstalledProductId());
								actionItemResult.setActionItemResultId(assetResult.getActionItemResultId());
								actionItemResult.setTypeActionItemId(assetResult.getWorkOrderActionItemId());
								intent.putExtra("actionItemResult", actionItemResult);
								intent.putExtra("filledFormId", actionItemResult.getActionItemResultId());
							}
						} else if (genericEntity != null) {
							// A repeatable item for a generic entity always starts a new result
							// carrying only the entity id.
							if(currentActionItem.isLaunchMultipleTimesFlag()) {
								ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
								actionItemResult.setGenericEntityId(genericEntity.getGenericEntityId());
								intent.putExtra("actionItemResult", actionItemResult);
							} else {
								if (genericEntityResult != null) {
									ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
									actionItemResult.setActionItemResultString(genericEntityResult.getActionItemResultString());
									actionItemResult.setGenericEntityId(genericEntityResult.getGenericEntityId());
									actionItemResult.setActionItemResultId(genericEntityResult.getActionItemResultId());
									actionItemResult.setTypeActionItemId(genericEntityResult.getWorkOrderActionItemId());
									intent.putExtra("actionItemResult", actionItemResult);
									intent.putExtra("filledFormId", actionItemResult.getActionItemResultId());
								}
							}
						} else {
							// Outside asset and generic entity mode, a single-run item reopens its
							// first result, whose entity id is the filled form id.
							if(!currentActionItem.isLaunchMultipleTimesFlag()
									&& currentActionItem.getActionResultList() != null
									&& !currentActionItem.getActionResultList().isEmpty()) {
								ParcelableActionItemResult actionItemResult = this.currentActionItem.getActionResultList().get(0);
								intent.putExtra("actionItemResult", actionItemResult);
								intent.putExtra("filledFormId", actionItemResult.getEntityId());
							}
						}
						startActivityForResult(intent, LAUNCH_ACTION_ITEM_REQUEST);
					} else if (this.currentActionItem.getActionItemTypeId() == 18) {
						// Types 18, 23, 24 and 19 launch only while the item has no results or may
						// run repeatedly; otherwise tapping does nothing.
						if (this.currentActionItem.getActionResultList() == null
								|| this.currentActionItem.getActionResultList().isEmpty() || currentActionItem.isLaunchMultipleTimesFlag()) {
							Log.e("MobiDebug", "currentActionItem is DeliveryEventActivity ");
							Intent intent = new Intent(this, DeliveryEventActivity.class);
							intent.putExtra("actionItem", this.currentActionItem);
							intent.putExtra("customerId", workOrder.getCustomer().getCustomerId());
							setWorkOrderIntent(intent, workOrder);
							ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
							actionItemResult.setTimestamp(System.currentTimeMillis());
							actionItemResult.setTypeActionItemId(currentActionItem.getTypeActionItemId());
							actionItemResult.setTypeActionItemTypeId(currentActionItem.getTypeActionItemTypeId());
							intent.putExtra("actionItemResult", actionItemResult);
							startActivityForResult(intent, LAUNCH_ACTION_ITEM_REQUEST);
						}

					} else if (this.currentActionItem.getActionItemTypeId() == 23) {
						if (this.currentActionItem.getActionResultList() == null
								|| this.currentActionItem.getActionResultList().isEmpty() || currentActionItem.isLaunchMultipleTimesFlag()) {
							Log.e("MobiDebug", "currentActionItem is DeliveryEventActivity ");
							Intent intent = new Intent(this, DeliverDeliveryItemsEventActivity.class);
							intent.putExtra("actionItem", this.currentActionItem);
							setWorkOrderIntent(intent, workOrder);
							intent.putExtra("customerId", workOrder.getCustomer().getCustomerId());
							ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
							actionItemResult.setTimestamp(System.currentTimeMillis());
							actionItemResult.setTypeActionItemId(currentActionItem.getTypeActionItemId());
							actionItemResult.setTypeActionItemTypeId(currentActionItem.getTypeActionItemTypeId());
							intent.putExtra("actionItemResult", actionItemResult);
							startActivityForResult(intent, LAUNCH_ACTION_ITEM_REQUEST);
						}
					} else if (this.currentActionItem.getActionItemTypeId() == 24) {
						if (this.currentActionItem.getActionResultList() == null
								|| this.currentActionItem.getActionResultList().isEmpty() || currentActionItem.isLaunchMultipleTimesFlag()) {
							Log.e("MobiDebug", "currentActionItem is DeliveryEventActivity ");
							Intent intent = new Intent(this, DeliverDeliveryItemsEventActivity.class);
							intent.putExtra("actionItem", this.currentActionItem);
							// Same screen as type 23, told apart by the pickupFlag extra.
							intent.putExtra("pickupFlag", true);
							intent.putExtra("customerId", workOrder.getCustomer().getCustomerId());
							setWorkOrderIntent(intent, workOrder);
							ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
							actionItemResult.setTimestamp(System.currentTimeMillis());
							actionItemResult.setTypeActionItemId(currentActionItem.getTypeActionItemId());
							actionItemResult.setTypeActionItemTypeId(currentActionItem.getTypeActionItemTypeId());
							intent.putExtra("actionItemResult", actionItemResult);
							startActivityForResult(intent, LAUNCH_ACTION_ITEM_REQUEST);
						}
					} else if (this.currentActionItem.getActionItemTypeId() == 22) {
						Log.e("MobiDebug", "currentActionItem is DeliveryEventActivity ");
						Intent intent;
						// Client ids above 20000 open PartsAndServicesActivity; the rest open
						// ViewPartsUsedActivity.
						if (application.getClientId() > 20000L) {
							intent = new Intent(this, PartsAndServicesActivity.class);
						} else {
							intent = new Intent(this, ViewPartsUsedActivity.class);
						}
						intent.putExtra("actionItem", this.currentActionItem);
						intent.putExtra("customerId", workOrder.getCustomer().getCustomerId());
						setWorkOrderIntent(intent, workOrder);
						ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
						actionItemResult.setTimestamp(System.currentTimeMillis());
						actionItemResult.setTypeActionItemId(currentActionItem.getTypeActionItemId());
						actionItemResult.setTypeActionItemTypeId(currentActionItem.getTypeActionItemTypeId());
						// In asset mode, the asset and its service record travel with the screen
						// and the result carries the asset id.
						if (asset != null) {
							intent.putExtra("asset", (Parcelable) asset);
							intent.putExtra("assetServiced", (Parcelable) assetServiced);
							actionItemResult.setAssetId(asset.getInstalledProductId());
						}
						intent.putExtra("actionItemResult", actionItemResult);
						startActivityForResult(intent, LAUNCH_ACTION_ITEM_REQUEST);
					} else if (this.currentActionItem.getActionItemTypeId() == 31) {
						Log.e("MobiDebug", "currentActionItem is DeliveryEventActivity ");
						Intent intent = new Intent(this, AddLaborServicesEventActivity.class);
						intent.putExtra("actionItem", this.currentActionItem);
						intent.putExtra("customerId", workOrder.getCustomer().getCustomerId());
						setWorkOrderIntent(intent, workOrder);
						ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
						actionItemResult.setTimestamp(System.currentTimeMillis());
						actionItemResult.setTypeActionItemId(currentActionItem.getTypeActionItemId());
						actionItemResult.setTypeActionItemTypeId(currentActionItem.getTypeActionItemTypeId());
						intent.putExtra("actionItemResult", actionItemResult);
						startActivityForResult(intent, LAUNCH_ACTION_ITEM_REQUEST);
					} else if (this.currentActionItem.getActionItemTypeId() == 19) {
						if (this.currentActionItem.getActionResultList() == null
								|| this.currentActionItem.getActionResultList().isEmpty() || currentActionItem.isLaunchMultipleTimesFlag()) {
							Intent intent = new Intent(this, PickupEventActivity.class);
							intent.putExtra("actionItem", this.currentActionItem);
							intent.putExtra("customerId", workOrder.getCustomer().getCustomerId());
							setWorkOrderIntent(intent, workOrder);
							ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
							actionItemResult.setTimestamp(System.currentTimeMillis());
							actionItemResult.setTypeActionItemId(currentActionItem.getTypeActionItemId());
							actionItemResult.setTypeActionItemTypeId(currentActionItem.getTypeActionItemTypeId());
							intent.putExtra("actionItemResult", actionItemResult);
							startActivityForResult(intent, LAUNCH_ACTION_ITEM_REQUEST);
						}

					} else if (this.currentActionItem.getActionItemTypeId() == 8) {
						// Type 8 needs a positive form id in the entity id; the work order forms
						// are put on the application for FormEditActivity to read.
						if (this.currentActionItem.getEntityId() > 0) {
							Intent intent = new Intent(this, FormEditActivity.class);
							intent.putExtra("formId", this.currentActionItem.getEntityId());
							setWorkOrderIntent(intent, workOrder);
							if (this.customer != null) {
								intent.putExtra("customer", (Parcelable) customer);
							}
							if (workOrder.getActiveActivity() != null && project != null) {
								project.setCurrentCrew(workOrder.getActiveActivity().getUserId());
							}
							if (this.asset != null) {
								intent.putExtra("asset", (Parcelable) asset);
								intent.putExtra("assetFormFlag", true);
							}
							if (project != null) {
								intent.putExtra("project", (Parcelable) project);
							}
							if (this.currentActionItem.getActionResultList() != null
									&& !this.currentActionItem.getActionResultList().isEmpty()) {
								ParcelableActionItemResult actionItemResult = this.currentActionItem.getActionResultList()
										.get(0);
								intent.putExtra("actionItemResult", actionItemResult);
							}
							intent.putExtra("actionItem", (Parcelable) this.currentActionItem);
							((RalmeToAndroidApplication) getApplication()).setFormList(workOrderForms);
							startActivityForResult(intent, LAUNCH_ACTION_ITEM_REQUEST);
						}
					} else if (this.currentActionItem.getActionItemTypeId() == 43) {
						Intent intent = new Intent(this, PartsAndServicesActivity.class);
						intent.putExtra("actionItem", this.currentActionItem);
						intent.putExtra("customerId", workOrder.getCustomer().getCustomerId());
						setWorkOrderIntent(intent, workOrder);
						ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
						actionItemResult.setTimestamp(System.currentTimeMillis());
						actionItemResult.setTypeActionItemId(currentActionItem.getTypeActionItemId());
						actionItemResult.setTypeActionItemTypeId(currentActionItem.getTypeActionItemTypeId());
						intent.putExtra("actionItemResult", actionItemResult);
						startActivityForResult(intent, LAUNCH_ACTION_ITEM_REQUEST);
					} else if (this.currentActionItem.getActionItemTypeId() == 34) {
						Log.e("MobiDebug", "currentActionItem is DeliveryEventActivity ");
						Intent intent = new Intent(this, ViewPartsUsedActivity.class);
						intent.putExtra("actionItem", this.currentActionItem);
						// Same screen as type 22's fallback, restricted by productTypeId 3.
						intent.putExtra("productTypeId", 3);
						intent.putExtra("customerId", workOrder.getCustomer().getCustomerId());
						setWorkOrderIntent(intent, workOrder);
						ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
						actionItemResult.setTimestamp(System.currentTimeMillis());
						actionItemResult.setTypeActionItemId(currentActionItem.getTypeActionItemId());
						actionItemResult.setTypeActionItemTypeId(currentActionItem.getTypeActionItemTypeId());
						intent.putExtra("actionItemResult", actionItemResult);
						startActivityForResult(intent, LAUNCH_ACTION_ITEM_REQUEST);
					} else if (this.currentActionItem.getActionItemTypeId() == 16) {
						// Type 16 reopens the sales order named by the first result, or seeds a
						// new one for the work order's customer; its return only reloads.
						Intent intent = new Intent(this, SalesOrderActivity.class);
						intent.putExtra("actionItem", this.currentActionItem);
						
						if(this.currentActionItem.getActionResultList() != null
								&& !this.currentActionItem.getActionResultList().isEmpty()) {
							ParcelableActionItemResult actionItemResult = this.currentActionItem.getActionResultList().get(0);
							intent.putExtra("salesOrderId", actionItemResult.getEntityId());
							intent.putExtra("actionItemResult", actionItemResult);
						} else {
							ParcelableSalesOrder salesOrder = new ParcelableSalesOrder();
							salesOrder.setCustomer(workOrder.getCustomer());
							salesOrder.setTypeId(2);
							salesOrder.setWorkOrderId(workOrderId);
							salesOrder.setTypeName("");
							intent.putExtra("salesOrder", (Parcelable) salesOrder);
							ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
							actionItemResult.setTimestamp(System.currentTimeMillis());
							actionItemResult.setTypeActionItemId(currentActionItem.getTypeActionItemId());
							if (workOrder != null && workOrder.getAppointmentId() > 0) {
								actionItemResult.setAppointmentId(workOrder.getAppointmentId());
							}
							actionItemResult.setTypeActionItemTypeId(currentActionItem.getTypeActionItemTypeId());
							intent.putExtra("actionItemResult", actionItemResult);
						}
						setWorkOrderIntent(intent, workOrder);
						startActivityForResult(intent, LAUNCH_ACTION_ITEM_SALES_ORDER_REQUEST);
					} else if (this.currentActionItem.getActionItemTypeId() == 17) {
						if(this.currentActionItem.getActionResultList() != null
								&& !this.currentActionItem.getActionResultList().isEmpty() ) {

							Intent intent = new Intent(this, EstimateViewActivity.class);
							intent.putExtra("actionItem", this.currentActionItem);
							ParcelableActionItemResult actionItemResult = this.currentActionItem.getActionResultList().get(0);
							intent.putExtra("entityTypeId", EntityType.ESTIMATE.getId());
							intent.putExtra("estimateId", actionItemResult.getEntityId());
							setWorkOrderIntent(intent, workOrder);
							intent.putExtra("actionItemResult", actionItemResult);
							startActivityForResult(intent, LAUNCH_ACTION_ITEM_VIEW_ESTIMATE_REQUEST);
						} else {
							long copyFromPrevEstimateId = 0;
							// With CopyFromPrevious set to 1, the source is the last earlier type
							// 17 item in list order that has a result. Example: items of order 2
							// and 3 with estimates and a current order of 5 clone the one that
							// comes later in the list.
							int copyFromPrevious = currentActionItem.getIntOption("CopyFromPrevious", 0);
							if (copyFromPrevious == 1) {
								Log.e("MobiDebug", "copyFromPrevious " + copyFromPrevious);
								List<ParcelableActionItem> actionItemList = workOrder.getActionItemList();
								if (actionItemList != null) {
									for (ParcelableActionItem ai : actionItemList) {
										if (ai.getOrderIndex() < currentActionItem.getOrderIndex() 
												&& ai.getActionItemTypeId() == 17
												&& ai.getActionResultList() != null
												&& ! ai.getActionResultList().isEmpty()) {
											ParcelableActionItemResult actionItemResult = ai.getActionResultList().get(0);
											copyFromPrevEstimateId = actionItemResult.getEntityId();	
										}
									}
								}
							}
							if (copyFromPrevEstimateId > 0) {
								// The clone reply, QUERY_CLONE_ESTIMATE, completes the item and
								// then opens the estimate view.
								cloneEstimate(copyFromPrevEstimateId);
							} else {
								Intent intent = new Intent(this, AddEstimateActivity.class);
								ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
								intent.putExtra("actionItem", this.currentActionItem);
								intent.putExtra("customer", (Parcelable) workOrder.getCustomer());
								actionItemResult.setTimestamp(System.currentTimeMillis());
								actionItemResult.setTypeActionItemId(currentActionItem.getTypeActionItemId());
								actionItemResult.setTypeActionItemTypeId(currentActionItem.getTypeActionItemTypeId());
								intent.putExtra("actionItemResult", actionItemResult);
								setWorkOrderIntent(intent, workOrder);
								startActivityForResult(intent, LAUNCH_ACTION_ITEM_ADD_ESTIAMTE_REQUEST);
							}
						}
					} else if (this.currentActionItem.getActionItemTypeId() == 30) {
						// Type 30 views the existing sales return or creates one; the view passes
						// EntityType.ESTIMATE as its entityTypeId.
						if(this.currentActionItem.getActionResultList() != null
								&& !this.currentActionItem.getActionResultList().isEmpty() ) {

							Intent intent = new Intent(this, SalesReturnActivity.class);
							intent.putExtra("actionItem", this.currentActionItem);
							ParcelableActionItemResult actionItemResult = this.currentActionItem.getActionResultList().get(0);
							intent.putExtra("entityTypeId", EntityType.ESTIMATE.getId());
							intent.putExtra("salesReturnId", actionItemResult.getEntityId());
							setWorkOrderIntent(intent, workOrder);
							intent.putExtra("actionItemResult", actionItemResult);
							startActivityForResult(intent, LAUNCH_ACTION_ITEM_VIEW_SALES_RETURN_REQUEST);
						} else {
							Intent intent = new Intent(this, AddSalesReturnActivity.class);
							ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
							intent.putExtra("actionItem", this.currentActionItem);
							intent.putExtra("customer", (Parcelable) workOrder.getCustomer());
							actionItemResult.setTimestamp(System.currentTimeMillis());
							actionItemResult.setTypeActionItemId(currentActionItem.getTypeActionItemId());
							actionItemResult.setTypeActionItemTypeId(currentActionItem.getTypeActionItemTypeId());
							intent.putExtra("actionItemResult", actionItemResult);
							setWorkOrderIntent(intent, workOrder);
							startActivityForResult(intent, LAUNCH_ACTION_ITEM_ADD_SALES_RETURN_REQUEST);
						}
					} else if (this.currentActionItem.getActionItemTypeId() == 32) {
						// Type 32 views the purchase request in the first result or adds parts
						// needed; the add screen returns through the generic item request code.
						if(this.currentActionItem.getActionResultList() != null
								&& !this.currentActionItem.getActionResultList().isEmpty() ) {

							Intent intent = new Intent(this, PurchaseRequestViewActivity.class);
							intent.putExtra("actionItem", this.currentActionItem);
							ParcelableActionItemResult actionItemResult = this.currentActionItem.getActionResultList().get(0);
							intent.putExtra("entityTypeId", EntityType.PURCHASE_REQUEST.getId());
							intent.putExtra("purchaseRequestId", actionItemResult.getEntityId());
							intent.putExtra("workOrderId", workOrder.getWorkOrderId());
							intent.putExtra("actionItemResult", actionItemResult);
							startActivityForResult(intent, LAUNCH_ACTION_ITEM_VIEW_PURCHASE_REQUEST);
						} else {
							Log.e("MobiDebug", "currentActionItem is DeliveryEventActivity ");
							Intent intent = new Intent(this, AddPartsNeededActivity.class);
							intent.putExtra("actionItem", this.currentActionItem);
							intent.putExtra("customerId", workOrder.getCustomer().getCustomerId());
							setWorkOrderIntent(intent, workOrder);
							ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
							actionItemResult.setTimestamp(System.currentTimeMillis());
							actionItemResult.setTypeActionItemId(currentActionItem.getTypeActionItemId());
							actionItemResult.setTypeActionItemTypeId(currentActionItem.getTypeActionItemTypeId());
							intent.putExtra("actionItemResult", actionItemResult);
							startActivityForResult(intent, LAUNCH_ACTION_ITEM_REQUEST);
						}
					} else if (this.currentActionItem.getActionItemTypeId() == 40) {
						// Type 40 views the purchase order in the first result or creates one with
						// AddPurchaseOrderActivity.
						if(this.currentActionItem.getActionResultList() != null
								&& !this.currentActionItem.getActionResultList().isEmpty() ) {

							Intent intent = new Intent(this, PurchaseOrderViewActivity.class);
							intent.putExtra("actionItem", this.currentActionItem);
							ParcelableActionItemResult actionItemResult = this.currentActionItem.getActionResultList().get(0);
							intent.putExtra("entityTypeId", EntityType.PURCHASE_ORDER.getId());
							intent.putExtra("purchaseOrderId", actionItemResult.getEntityId());
							setWorkOrderIntent(intent, workOrder);
							intent.putExtra("actionItemResult", actionItemResult);
							startActivityForResult(intent, LAUNCH_ACTION_ITEM_VIEW_PURCHASE_ORDER);
						} else {
							Log.e("MobiDebug", "currentActionItem is DeliveryEventActivity ");
							Intent intent = new Intent(this, AddPurchaseOrderActivity.class);
							intent.putExtra("actionItem", this.currentActionItem);
							intent.putExtra("customerId", workOrder.getCustomer().getCustomerId());
							setWorkOrderIntent(intent, workOrder);
							ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
							actionItemResult.setTimestamp(System.currentTimeMillis());
							actionItemResult.setTypeActionItemId(currentActionItem.getTypeActionItemId());
							actionItemResult.setTypeActionItemTypeId(currentActionItem.getTypeActionItemTypeId());
							intent.putExtra("actionItemResult", actionItemResult);
							startActivityForResult(intent, LAUNCH_ACTION_ITEM_ADD_PURCHASE_ORDER);
						}
					} else if (this.currentActionItem.getActionItemTypeId() == 3) {
						// Types 3, 5 and 7 complete at once without a screen: a single-run item
						// reuses its first result, otherwise a fresh one is built.
						ParcelableActionItemResult actionItemResult =null;
						if (!currentActionItem.isLaunchMultipleTimesFlag() && this.currentActionItem.getActionResultList() != null
								&& !this.currentActionItem.getActionResultList().isEmpty()) {
							actionItemResult = this.currentActionItem.getActionResultList().get(0);
						} 
						if(actionItemResult == null) {
							actionItemResult = new ParcelableActionItemResult();
							actionItemResult.setTimestamp(System.currentTimeMillis());
							actionItemResult.setTypeActionItemId(currentActionItem.getTypeActionItemId());
							actionItemResult.setTypeActionItemTypeId(currentActionItem.getTypeActionItemTypeId());
						}
						this.currentActionItem.setActionItemStatusId(3);
						updateActionItem(this.currentActionItem, actionItemResult);
					} else if (this.currentActionItem.getActionItemTypeId() == 6 ) {
						// Type 6 scans; SCAN_ACTION_ITEM_TYPE_SCAN_TASK stores the scanned text as
						// the result.
						scan(SCAN_ACTION_ITEM_TYPE_SCAN_TASK);
					} else if (this.currentActionItem.getActionItemTypeId() == 1
							|| this.currentActionItem.getActionItemTypeId() == 2) {
						// Type 1 records the logged-in user's active activity and type 2 their
						// current one; with none, the result has no entity id.
						ParcelableActivity activity = null;
						if (this.currentActionItem.getActionItemTypeId() == 1) {
							activity = workOrder.getActiveActivityForUser(application.getLoggedInUserId());
						}
						if (this.currentActionItem.getActionItemTypeId() == 2) {
							activity = workOrder.getCurrentActivityForUser(application.getLoggedInUserId());
						}
						ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
						actionItemResult.setTimestamp(System.currentTimeMillis());
						actionItemResult.setTypeActionItemId(currentActionItem.getTypeActionItemId());
						actionItemResult.setTypeActionItemTypeId(currentActionItem.getTypeActionItemTypeId());
						if (activity != null) {
							actionItemResult.setEntityId(activity.getActivityId());
						}
						this.currentActionItem.setActionItemStatusId(3);
						updateActionItem(this.currentActionItem, actionItemResult);
					} else if (this.currentActionItem.getActionItemTypeId() == 28) {
						ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
						actionItemResult.setTimestamp(System.currentTimeMillis());
						actionItemResult.setTypeActionItemId(currentActionItem.getTypeActionItemId());
						actionItemResult.setTypeActionItemTypeId(currentActionItem.getTypeActionItemTypeId());
						// Type 28 records the logged-in user's id as the entity.
						actionItemResult.setEntityId(application.getLoggedInUserId());
						this.currentActionItem.setActionItemStatusId(3);
						updateActionItem(this.currentActionItem, actionItemResult);
					} else if (this.currentActionItem.getActionItemTypeId() == 7) {
						ParcelableActionItemResult actionItemResult =null;
						if (!currentActionItem.isLaunchMultipleTimesFlag() && this.currentActionItem.getActionResultList() != null
								&& !this.currentActionItem.getActionResultList().isEmpty()) {
							actionItemResult = this.currentActionItem.getActionResultList().get(0);
						}
						if(actionItemResult == null) {
							actionItemResult = new ParcelableActionItemResult();
							actionItemResult.setTimestamp(System.currentTimeMillis());
							actionItemResult.setTypeActionItemId(currentActionItem.getTypeActionItemId());
							actionItemResult.setTypeActionItemTypeId(currentActionItem.getTypeActionItemTypeId());
						}
						this.currentActionItem.setActionItemStatusId(3);
						updateActionItem(this.currentActionItem, actionItemResult);
						// The local work order status is set to 3 after the post; the server's
						// copy changes only through the update itself.
						workOrder.setWorkOrderStatus(3);
					} else if (this.currentActionItem.getActionItemTypeId() == 5) {
						ParcelableActionItemResult actionItemResult =null;
						if (!currentActionItem.isLaunchMultipleTimesFlag() && this.currentActionItem.getActionResultList() != null
								&& !this.currentActionItem.getActionResultList().isEmpty()) {
							actionItemResult = this.currentActionItem.getActionResultList().get(0);
						}
						if(actionItemResult == null) {
							actionItemResult = new ParcelableActionItemResult();
							actionItemResult.setTimestamp(System.currentTimeMillis());
							actionItemResult.setTypeActionItemId(currentActionItem.getTypeActionItemId());
							actionItemResult.setTypeActionItemTypeId(currentActionItem.getTypeActionItemTypeId());
							// Type 5 copies the item's own entity onto a fresh result.
							actionItemResult.setEntityId(currentActionItem.getEntityId());
							actionItemResult.setEntityTypeId(currentActionItem.getEntityTypeId());
						}
						this.currentActionItem.setActionItemStatusId(3);
						updateActionItem(this.currentActionItem, actionItemResult);
					} else if (this.currentActionItem.getActionItemTypeId() == 9) {
						ParcelableActionItemResult actionItemResult =null;
						if (!currentActionItem.isLaunchMultipleTimesFlag() && this.currentActionItem.getActionResultList() != null
								&& !this.currentActionItem.getActionResultList().isEmpty()) {
							actionItemResult = this.currentActionItem.getActionResultList().get(0);
						}
						if(actionItemResult == null) {
							actionItemResult = new ParcelableActionItemResult();
							actionItemResult.setTimestamp(System.currentTimeMillis());
							actionItemResult.setTypeActionItemId(currentActionItem.getTypeActionItemId());
							actionItemResult.setTypeActionItemTypeId(currentActionItem.getTypeActionItemTypeId());
							actionItemResult.setEntityId(currentActionItem.getEntityId());
							actionItemResult.setEntityTypeId(currentActionItem.getEntityTypeId());
						}
						// Type 9 prints with the work order type's template; the item is marked
						// done and posted whether or not printing could start.
						this.currentActionItem.setActionItemStatusId(3);
						
						final DevicePrinterTemplateDTO printerTemplate = application.getWorkOrderDevicePrinterTemplate(workOrder.getWorkOrderTypeId());
						if (printerTemplate == null || printerTemplate.getContent() == null) {
							Toast.makeText(this, getResources().getString(R.string.print_action_item_cannot_be_completed_without_template), Toast.LENGTH_LONG).show();
						} else {
							// templates referencing form data need the filled forms loaded first
							if (printerTemplate.getContent().indexOf("__FORM.") != -1) {
								getWorkOrderFilledForms();
							} else {
								Intent intent = new Intent(this, DOPrintMainActivity.class);
								setWorkOrderIntent(intent, workOrder);
								intent.putExtra("printerTemplateType", DevicePrinterTemplateType.WORKORDER.getId());
								startActivity(intent);
							}
						}
						updateActionItem(this.currentActionItem, actionItemResult);
					} else if (this.currentActionItem.getActionItemTypeId() == 10) {
						// Type 10 opens the first invoice or drafts a new one with status 1, each
						// guarded by its own permission.
						if (workOrder.getInvoiceList() != null && workOrder.getInvoiceList().size() > 0) {
							ParcelableInvoice invoice = workOrder.getInvoiceList().get(0);
							if (application.hasAccessTo(ActionTypeBO.EDIT_INVOICE)) {
								Intent intent = new Intent(this, InvoiceViewActivity.class);
								setWorkOrderIntent(intent, workOrder);
								if (invoice != null) {
									intent.putExtra("invoice", (Parcelable) invoice);
								}
								startActivityForResult(intent, INVOICE_INTENT);
							} else {
								Toast.makeText(this, getString(R.string.no_edit_invoice_permission_string), Toast.LENGTH_LONG).show();
							}
							// An invoice with status above 1 completes the item once, with the
							// invoice id as entity.
							if (invoice.getStatusId() > 1 && (currentActionItem.getActionResultList() == null
									|| currentActionItem.getActionResultList().size() <= 0)) {
								ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
								actionItemResult.setTimestamp(System.currentTimeMillis());
								actionItemResult.setTypeActionItemId(currentActionItem.getTypeActionItemId());
								actionItemResult.setTypeActionItemTypeId(currentActionItem.getTypeActionItemTypeId());
								if (workOrder.getInvoiceList() != null && workOrder.getInvoiceList().size() > 0) {
									actionItemResult.setEntityId(workOrder.getInvoiceList().get(0).getInvoiceId());
								}
								actionItemResult.setEntityTypeId(currentActionItem.getEntityTypeId());
								currentActionItem.setActionItemStatusId(3);
								updateActionItem(currentActionItem, actionItemResult);
							}
						} else {
							if (application.hasAccessTo(ActionTypeBO.ADD_INVOICE)) {
								ParcelableInvoice invoice = new ParcelableInvoice();
								invoice.setCreatedDate(System.currentTimeMillis());
								invoice.setStatusId(1);
								invoice.setWorkOrderId(workOrder.getWorkOrderId());
								Intent intent = new Intent(this, InvoiceViewActivity.class);
								intent.putExtra("invoice", (Parcelable) invoice);
								setWorkOrderIntent(intent, workOrder);
								startActivityForResult(intent, INVOICE_INTENT);
							} else {
								Toast.makeText(this, getString(R.string.no_add_invoice_permission_string),
										Toast.LENGTH_LONG).show();
							}
						}
					} else if (this.currentActionItem.getActionItemTypeId() == 11) {
						// Type 11 opens payment when the first invoice's balance, at the default
						// tax rate, is positive; with no balance it completes the item once if
						// anything was paid.
						if (workOrder.getInvoiceList() != null && workOrder.getInvoiceList().size() > 0) {
							if (application.hasAccessTo(ActionTypeBO.EDIT_INVOICE)) {
								Intent intent = new Intent(this, InvoiceViewActivity.class);
								setWorkOrderIntent(intent, workOrder);
								ParcelableInvoice invoice = workOrder.getInvoiceList().get(0);
								if (invoice != null) {
									if (invoice.getBalanceCalc(application.getDefaultTaxRate()) > 0) {
										intent.putExtra("invoice", (Parcelable) invoice);
										intent.putExtra("invokePay", true);
										startActivityForResult(intent, INVOICE_PAYMENT_INTENT);
									} else {
										if (invoice.getPaidAmount() > 0 && (currentActionItem.getActionResultList() == null
												|| currentActionItem.getActionResultList().size() <= 0)) {
											ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
 
											actionItemResult.setTimestamp(System.currentTimeMillis());
											actionItemResult.setTypeActionItemId(currentActionItem.getTypeActionItemId());
											actionItemResult.setTypeActionItemTypeId(currentActionItem.getTypeActionItemTypeId());
											if (workOrder.getInvoiceList() != null && workOrder.getInvoiceList().size() > 0) {
												actionItemResult.setEntityId(workOrder.getInvoiceList().get(0).getInvoiceId());
											}
											actionItemResult.setEntityTypeId(currentActionItem.getEntityTypeId());
											currentActionItem.setActionItemStatusId(3);
											updateActionItem(currentActionItem, actionItemResult);
										}
										Toast.makeText(this, getString(R.string.no_payment_required_zero_balance), Toast.LENGTH_LONG)
												.show();
									}
								}
							} else {
								Toast.makeText(this, getString(R.string.no_edit_invoice_permission_string), Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(this, getString(R.string.pay_no_invoice_found), Toast.LENGTH_LONG).show();
						}
					} else if (this.currentActionItem.getActionItemTypeId() == 12) {
						// Type 12 completes once with the customer id, then opens the customer
						// screen on every tap.
						if (workOrder.getCustomer() != null) {
							if (application.hasAccessTo(ActionTypeBO.VIEW_CUSTOMER)) {
								if (currentActionItem.getActionResultList() == null
										|| currentActionItem.getActionResultList().size() <= 0) {
									ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
									actionItemResult.setTimestamp(System.currentTimeMillis());
									actionItemResult.setTypeActionItemId(currentActionItem.getTypeActionItemId());
									actionItemResult.setTypeActionItemTypeId(currentActionItem.getTypeActionItemTypeId());
									actionItemResult.setEntityId(workOrder.getCustomer().getCustomerId());
									actionItemResult.setEntityTypeId(currentActionItem.getEntityTypeId());
		
									this.currentActionItem.setActionItemStatusId(3);
		
									updateActionItem(this.currentActionItem, actionItemResult);
								}
								Intent intent = new Intent(this, CustomerActivity.class);
								intent.putExtra("customer", (Parcelable) workOrder.getCustomer());
								startActivity(intent);
							} else {
								Toast.makeText(this, getString(R.string.no_permission_to_view_customer), Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(this, getString(R.string.no_customer_found), Toast.LENGTH_LONG).show();
						}
					} else if (this.currentActionItem.getActionItemTypeId() == 25) {
						// Type 25 starts directions; the result is recorded when navigation
						// returns with LAUNCH_NAVIGATION.
						if (workOrder.getAddress() != null) {
							showDirections(workOrder.getAddress(), currentActionItem);
						} else {
							Toast.makeText(this, getString(R.string.no_location_found_for_navigation), Toast.LENGTH_LONG).show();
						}
					} else if (this.currentActionItem.getActionItemTypeId() == 35) {
						Intent intent = new Intent(this, WorkOrderAssignActivity.class);
						setWorkOrderIntent(intent, workOrder);
						intent.putExtra("actionItem", this.currentActionItem);
						// The assign screen gets the user's active activity, or the schedule when
						// there is none.
						ParcelableActivity currentActivity = workOrder.getActiveActivityForUser(application.getLoggedInUserId());
						if (currentActivity != null) {
							intent.putExtra("activity", (Parcelable) currentActivity);
						} else {
							if (workOrder.getWorkOrderSchedule() != null) {
								Log.e("MobiDebug","workOrder schedule "+workOrder.getWorkOrderSchedule().convertToDTO().toJson());
								intent.putExtra("woSchedule", (Parcelable) workOrder.getWorkOrderSchedule());
							}
						}
						startActivityForResult(intent, LAUNCH_ACTION_ITEM_REQUEST);
					} else if (this.currentActionItem.getActionItemTypeId() == 13) {
						if (workOrder.getCustomer() != null) {
							if (application.hasAccessTo(ActionTypeBO.VIEW_STORE)) {
								// An empty search text asks for all stores; the
								// QUERY_SEARCH_STORE_LIST reply filters by customer.
								searchStoreList("");
							} else {
								Toast.makeText(this, getString(R.string.no_permission_to_view_customer), Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(this, getString(R.string.no_customer_found), Toast.LENGTH_LONG).show();
						}
					} else if (this.currentActionItem.getActionItemTypeId() == 15) {
						Intent intent =   new Intent(this, PlanogramViewActivity.class);
						// Type 15 opens the planogram named by the entity id, with the stored
						// customer preferred over the work order's.
						intent.putExtra("planogramId", currentActionItem.getEntityId());
						setWorkOrderIntent(intent, workOrder);
						if (customer != null) {
							intent.putExtra("customer", (Parcelable) customer);		
						} else {
							intent.putExtra("customer", (Parcelable) workOrder.getCustomer());
						}
						intent.putExtra("actionItem", (Parcelable) currentActionItem);
						if(this.currentActionItem.getActionResultList() != null
								&& !this.currentActionItem.getActionResultList().isEmpty()) {
							intent.putExtra("actionItemResult", (Parcelable) this.currentActionItem.getActionResultList().get(0));
						}
						startActivityForResult(intent, LAUNCH_ACTION_ITEM_REQUEST);
					} else if (this.currentActionItem.getActionItemTypeId() == 26) {
						Intent intent =   new Intent(this, StoreAuditListViewActivity.class);
						setWorkOrderIntent(intent, workOrder);
						if (customer != null) {
							intent.putExtra("customer", (Parcelable) customer);		
						} else {
							intent.putExtra("customer", (Parcelable) workOrder.getCustomer());
						}
						intent.putExtra("actionItem", (Parcelable) currentActionItem);
						if(this.currentActionItem.getActionResultList() != null
								&& !this.currentActionItem.getActionResultList().isEmpty()) {
							intent.putExtra("actionItemResult", (Parcelable) this.currentActionItem.getActionResultList().get(0));
						}
						startActivityForResult(intent, LAUNCH_ACTION_ITEM_REQUEST);
					} else if (this.currentActionItem.getActionItemTypeId() == 27) {
						String pdfUrl = "";
						// Type 27 builds a PDF URL: a positive renderer option wins; otherwise
						// ViewPdfType 1 picks the work order PDF, 2 its forms PDF and 3 the first
						// invoice's PDF. Other values leave the URL empty and show a toast.
						int pdfViewTtpe = currentActionItem.getIntOption("ViewPdfType", 0);  
						long rendererId = currentActionItem.getLongOption("ViewPdfRenderer", 0); 
						int fileType = currentActionItem.getIntOption("fileType", 0);  
						if (rendererId > 0) {
							pdfUrl = getHttpProtocol() + serverIp +"/api/device/"+application.getTokenId()+"/workOrder/"+workOrder.getWorkOrderId()+"/renderer/"+rendererId+"/pdf.html";
						} else {
							
							if (pdfViewTtpe == 3) {
								if (workOrder.getInvoiceList() != null && !workOrder.getInvoiceList().isEmpty()) {
									pdfUrl = getHttpProtocol() + serverIp +"/api/device/"+application.getTokenId()+"/invoice/"+workOrder.getInvoiceList().get(0).getInvoiceId()+"/pdf.html";
								}
							} else if (pdfViewTtpe == 1) {
								pdfUrl = getHttpProtocol() + serverIp +"/api/device/"+application.getTokenId()+"/workOrder/"+workOrder.getWorkOrderId()+"/pdf.html";
							} else if (pdfViewTtpe == 2) {
								pdfUrl = getHttpProtocol() + serverIp +"/api/device/"+application.getTokenId()+"/workOrder/"+workOrder.getWorkOrderId()+"/formsPdf.html";
							}
							Log.e("MobiDebug", "pdf view pdfViewTtpe " + pdfViewTtpe);
						}
						if (pdfUrl != null && !pdfUrl.isEmpty()) {
							Intent intent = new Intent(this, WorkOrderPdfActivity.class);
							intent.putExtra("url", pdfUrl);
							setWorkOrderIntent(intent, workOrder);
							intent.putExtra("actionItem", (Parcelable) currentActionItem);		
							intent.putExtra("fileType", fileType);
							startActivityForResult(intent, LAUNCH_ACTION_ITEM_REQUEST);
						} else {
							Toast.makeText(this, getString(R.string.no_pdf_found), Toast.LENGTH_LONG).show();
						}
					} else if (this.currentActionItem.getActionItemTypeId() == 14) {
						// Type 14 needs a project on the work order and the permission; it
						// completes once, then opens project time tracking.
						if (workOrder.getProjectId() > 0) {
							if (application.hasAccessTo(ActionTypeBO.ADD_PROJECT_TIMETRACKING)) {
								if (currentActionItem.getActionResultList() == null
										|| currentActionItem.getActionResultList().size() <= 0) {
									ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
									actionItemResult.setTimestamp(System.currentTimeMillis());
									actionItemResult.setTypeActionItemId(currentActionItem.getTypeActionItemId());
									actionItemResult.setTypeActionItemTypeId(currentActionItem.getTypeActionItemTypeId());
									actionItemResult.setEntityId(currentActionItem.getEntityId());
									actionItemResult.setEntityTypeId(currentActionItem.getEntityTypeId());
									currentActionItem.setActionItemStatusId(3);
									updateActionItem(currentActionItem, actionItemResult);
								}
		
								Intent intent = new Intent(this, NewProjectTimeTrackingActivity.class);
								intent.putExtra("projectId", workOrder.getProjectId());
								setWorkOrderIntent(intent, workOrder);
								if (workOrder.getActiveActivity() != null) {
									intent.putExtra("assignedUserId", workOrder.getActiveActivity().getUserId());
								}
								intent.putExtra("actionItem", this.currentActionItem);
								startActivityForResult(intent, PROJECT_TIME_TRACKING);
							} else {
								Toast.makeText(this, getString(R.string.no_permission_to_add_project_timetracking), Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(this, getString(R.string.no_project_found), Toast.LENGTH_LONG).show();
						}
					} else if (this.currentActionItem.getActionItemTypeId() == 29) {
						// Type 29 is the crew variant, passing the user's crew id when positive.
						if (application.hasAccessTo(ActionTypeBO.CREW_TIME_TRACKING)) {
							if (currentActionItem.getActionResultList() == null
									|| currentActionItem.getActionResultList().size() <= 0) {
								ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
								actionItemResult.setTimestamp(System.currentTimeMillis());
								actionItemResult.setTypeActionItemId(currentActionItem.getTypeActionItemId());
								actionItemResult.setTypeActionItemTypeId(currentActionItem.getTypeActionItemTypeId());
								actionItemResult.setEntityId(currentActionItem.getEntityId());
								actionItemResult.setEntityTypeId(currentActionItem.getEntityTypeId());
								currentActionItem.setActionItemStatusId(3);
								updateActionItem(currentActionItem, actionItemResult);
							}
							Intent intent = new Intent(this, NewProjectTimeTrackingActivity.class);
							intent.putExtra("crewTimeTrackingFlag", true);
							if (application.getMyCrewId() > 0) {
								intent.putExtra("crewId", application.getMyCrewId());
							}
							setWorkOrderIntent(intent, workOrder);
							if (workOrder.getActiveActivity() != null) {
								intent.putExtra("assignedUserId", workOrder.getActiveActivity().getUserId());
							}
							intent.putExtra("actionItem", this.currentActionItem);
							startActivityForResult(intent, CREW_TIME_TRACKING);
						} else {
							Toast.makeText(this, getString(R.string.no_permission_to_add_project_timetracking), Toast.LENGTH_LONG).show();
						}
					} else if (this.currentActionItem.getActionItemTypeId() == 38) {
						// Type 38 opens the logged-in user's own time tracking after completing
						// once.
						Log.e("MobiDebug", "Timetracking going to UserTimeTrackingActivity ");
						if (application.hasAccessTo(ActionTypeBO.ADD_TIME_TRACKING)) {
							if (currentActionItem.getActionResultList() == null
									|| currentActionItem.getActionResultList().size() <= 0) {
								ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
								actionItemResult.setTimestamp(System.currentTimeMillis());
								actionItemResult.setTypeActionItemId(currentActionItem.getTypeActionItemId());
								actionItemResult.setTypeActionItemTypeId(currentActionItem.getTypeActionItemTypeId());
								actionItemResult.setEntityId(currentActionItem.getEntityId());
								actionItemResult.setEntityTypeId(currentActionItem.getEntityTypeId());
								currentActionItem.setActionItemStatusId(3);
								updateActionItem(currentActionItem, actionItemResult);
							}
		
							Intent intent = new Intent(this, UserTimeTrackingActivity.class);
							intent.putExtra("crewTimeTrackingFlag", false);
							setWorkOrderIntent(intent, workOrder);
							intent.putExtra("userId", application.getLoggedInUserId());
							intent.putExtra("actionItem", this.currentActionItem);
							startActivityForResult(intent, CREW_TIME_TRACKING);
						} else {
							Toast.makeText(this, getString(R.string.no_permission_to_add_timetracking), Toast.LENGTH_LONG).show();
						}
					} else if (this.currentActionItem.getActionItemTypeId() == 39) {
						Log.e("MobiDebug", "Timetracking going to UserTimeTrackingActivity ");
						// Type 39 shows the expenses of the first result, or, with ADD_EXPENSE,
						// opens AddExpenseActivity; there the status is set locally and no update
						// is posted.
						if (this.currentActionItem.getActionResultList() != null
								&& !this.currentActionItem.getActionResultList().isEmpty()) {
		
							Intent intent = new Intent(this, ExpenseListActivity.class);
							intent.putExtra("actionItem", this.currentActionItem);
							ParcelableActionItemResult tempActionResult = this.currentActionItem.getActionResultList().get(0);
							setWorkOrderIntent(intent, workOrder);
							intent.putExtra("actionItemResult", tempActionResult);
							startActivityForResult(intent, LAUNCH_ACTION_ITEM_REQUEST);
						} else if (application.hasAccessTo(ActionTypeBO.ADD_EXPENSE)) {
							ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
							actionItemResult.setTimestamp(System.currentTimeMillis());
							actionItemResult.setTypeActionItemId(currentActionItem.getTypeActionItemId());
							actionItemResult.setTypeActionItemTypeId(currentActionItem.getTypeActionItemTypeId());
							actionItemResult.setEntityId(currentActionItem.getEntityId());
							actionItemResult.setEntityTypeId(currentActionItem.getEntityTypeId());
							currentActionItem.setActionItemStatusId(3);
		
							Intent intent = new Intent(this, AddExpenseActivity.class);
							setWorkOrderIntent(intent, workOrder);
							intent.putExtra("userId", application.getLoggedInUserId());
							intent.putExtra("actionItem", this.currentActionItem);
							intent.putExtra("actionItemResult", actionItemResult);
							startActivityForResult(intent, LAUNCH_ACTION_ITEM_REQUEST);
						} else {
							Toast.makeText(this, getString(R.string.no_permission_to_add_expense), Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}

	}

	/**
	 * Asks for a location fix; the reply arrives as QUERY_GET_LOCATION.
	 */
	public void getCurrentLocation() {
		BaseAsyncTask connectTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_LOCATION);
		connectTask.execute(new BaseQueryRequestDTO[] { dto });
	}

	/**
	 * Posts the item and its result asynchronously; the answer comes back as
	 * QUERY_UPDATE_ACTION_ITEM. The asset or generic entity id and a positive appointment id are
	 * stamped onto the result before sending. Any call marks the group as changed for the caller.
	 */
	public void updateActionItem(ParcelableActionItem actionItem, ParcelableActionItemResult actionItemResult) {
		BaseAsyncTask connectTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_ACTION_ITEM);
		dto.addAttribute("actionItem", actionItem);
		if (asset != null ) {
			actionItemResult.setAssetId(asset.getInstalledProductId());
		}
		if (genericEntity != null) {
			actionItemResult.setGenericEntityId(genericEntity.getGenericEntityId());
		}
		if (actionItemResult != null && workOrder != null && workOrder.getAppointmentId() > 0) { 
			actionItemResult.setAppointmentId(workOrder.getAppointmentId());
		}
		dto.addAttribute("actionItemResult", actionItemResult);
		updateGroupActionItem = true;
		connectTask.execute(new BaseQueryRequestDTO[] { dto });
	}

	/**
	 * Maps 3 to completed, 2 to started, and 1 or any other value to open.
	 */
	public String getActionItemStatusString(int statusId) {
		String result = getResources().getString(R.string.action_item_status_completed);
		if (statusId == 3) {
			result = getResources().getString(R.string.action_item_status_completed);
		} else if (statusId == 1) {
			result = getResources().getString(R.string.action_item_status_open);
		} else if (statusId == 2) {
			result = getResources().getString(R.string.action_item_status_started);
		} else {
			result = getResources().getString(R.string.action_item_status_open);
		}
		return result;
	}

	/**
	 * Completes invoice items from the first invoice's state: type 10 once the invoice status is
	 * above 1, type 11 when it also has a positive total and a zero or negative balance. Items
	 * that already have results are skipped, so each posts at most until its result is stored.
	 */
	public void updateInvoiceActionItemList() {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		if (workOrder.getActionItemList() != null) {
			for (final ParcelableActionItem actionItem : workOrder.getActionItemList()) {
				if (actionItem.getActionItemTypeId() == 10) {
					if (workOrder.getInvoiceList() != null && workOrder.getInvoiceList().size() > 0) {
						ParcelableInvoice invoice = workOrder.getInvoiceList().get(0);
						if (invoice.getStatusId() > 1 && (actionItem.getActionResultList() == null
								|| actionItem.getActionResultList().size() <= 0)) {
							ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
							actionItemResult.setTimestamp(System.currentTimeMillis());
							actionItemResult.setTypeActionItemId(actionItem.getTypeActionItemId());
							actionItemResult.setTypeActionItemTypeId(actionItem.getTypeActionItemTypeId());
							actionItemResult.setEntityId(invoice.getInvoiceId());
							actionItemResult.setEntityTypeId(actionItem.getEntityTypeId());

							actionItem.setActionItemStatusId(3);
							updateActionItem(actionItem, actionItemResult);
						}
					}	
				}
				
				if (actionItem.getActionItemTypeId() == 11) {
					if (workOrder.getInvoiceList() != null && workOrder.getInvoiceList().size() > 0) {
						ParcelableInvoice invoice = workOrder.getInvoiceList().get(0);
						// Example: status 2, total 100 and balance 0 completes a type 11 item; a
						// balance of 40 leaves it open.
						if (invoice != null && invoice.getStatusId() > 1 && (actionItem.getActionResultList() == null
								|| actionItem.getActionResultList().size() <= 0) && 
								(invoice.getTotalAmount() > 0 || invoice.getTotalCalc(application.getDefaultTaxRate()) > 0) &&
								invoice.getBalanceCalc(application.getDefaultTaxRate()) <= 0) {
							ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
							actionItemResult.setTimestamp(System.currentTimeMillis());
							actionItemResult.setTypeActionItemId(actionItem.getTypeActionItemId());
							actionItemResult.setTypeActionItemTypeId(actionItem.getTypeActionItemTypeId());
							if (workOrder.getInvoiceList() != null && workOrder.getInvoiceList().size() > 0) {
								actionItemResult.setEntityId(workOrder.getInvoiceList().get(0).getInvoiceId());
							}
							actionItemResult.setEntityTypeId(actionItem.getEntityTypeId());
							actionItem.setActionItemStatusId(3);
							updateActionItem(actionItem, actionItemResult);
						}
					}	
				}
			}
		}
	}

	/**
	 * Opens directions on the work order address; the return is handled as LAUNCH_NAVIGATION.
	 */
	public void showDirections(ParcelableAddress address, ParcelableActionItem actionItem) {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

		if (address != null) {
			String addressString = null;
			// Coordinates are used when either one is non-zero. Example: latitude 0 and longitude
			// 5 give "0.0,5.0"; both zero fall back to the encoded street address.
			if (address.getLatitude() != 0 || address.getLongitude() != 0) {
				addressString = address.getLatitude() + "," + address.getLongitude();
			} else {
				addressString = Uri.encode(address.getAddress());
			}
			if (addressString != null) {
				Intent gpsIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://maps.google.com/maps?daddr=" + addressString));
				startActivityForResult(gpsIntent ,LAUNCH_NAVIGATION);
			} else {
				new AlertDialog.Builder(this).setTitle(
						getResources().getString(R.string.directions_to_no_address_title)).setMessage(
						getResources().getString(R.string.directions_to_no_address)).setNegativeButton(
						R.string.general_cancel, null).show();
			}
		} else {
			new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.directions_to_no_address_title))
					.setMessage(getResources().getString(R.string.directions_to_no_address)).setNegativeButton(
							R.string.general_cancel, null).show();
		}
	}

	/**
	 * Opens the address in the maps app; any failure, such as the app being absent, is shown as a
	 * toast.
	 */
	public void showInMap(ParcelableAddress address) {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		if (address != null) {
			try {
	
				String gpscode = "0,0";
				// Unlike showDirections, both coordinates must be non-zero here, so latitude 0
				// with longitude 5 uses "0,0" and relies on the address query.
				if (address.getLatitude() != 0 && address.getLongitude() != 0) {
					gpscode = address.getLatitude() + "," + address.getLongitude();
				}
				Uri uri = Uri.parse("geo:" + gpscode + "?q=" + address.getAddress());
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
				intent.setPackage("com.google.android.apps.maps");
				startActivity(intent);
			} catch (Throwable e) {
				Toast.makeText(this, "Navigation Failed " + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
			}
		} else {
			new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.map_to_no_address_title))
					.setMessage(getResources().getString(R.string.map_to_no_address)).setNegativeButton(
							R.string.general_cancel, null).show();
		}
	} 

	/**
	 * Reloads a work order by id; the request always carries refresh=true and the reply arrives as
	 * QUERY_GET_WORK_ORDER.
	 */
	protected void getWorkOrder(final long workOrderId, boolean refresh) {
		final BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORK_ORDER);
		dto.addAttribute("objId", workOrderId);
		dto.addAttribute("refresh", true);
		final BaseAsyncTask woActivityQueryAsyncTask = new BaseAsyncTask(this);
		woActivityQueryAsyncTask.setProcessError(false);
		woActivityQueryAsyncTask.execute(new BaseQueryRequestDTO[] { dto });
	}

	
	/**
	 * Loads the work order's filled forms without a progress dialog; the reply opens
	 * FilledFormListActivity.
	 */
	public void getWorkOrderFilledForms() {
		final BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FILLED_FORMS);
		dto.addAttribute("formHolderType", 3);
		dto.addAttribute("workOrderId", workOrder.getWorkOrderId());
		final BaseAsyncTask woActivityQueryAsyncTask = new BaseAsyncTask(this);
		woActivityQueryAsyncTask.setShowProgressDialog(false);
		woActivityQueryAsyncTask.setProcessError(false);
		woActivityQueryAsyncTask.execute(new BaseQueryRequestDTO[] { dto });
	}


	/**
	 * Starts a store search; its reply is handled in the QUERY_SEARCH_STORE_LIST branch.
	 */
	private void searchStoreList(String search) {

		final BaseAsyncTask connectTask = new BaseAsyncTask(this);
		final BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_STORE_LIST);
		ParcelableStoreSearch parcelableStoreSearch = new ParcelableStoreSearch();
		parcelableStoreSearch.setOpenSearchText(search);
		dto.addAttribute("searchStore", (Parcelable) parcelableStoreSearch);
		connectTask.execute(new BaseQueryRequestDTO[] { dto });
	}

	/**
	 * Copies an existing estimate on the server with a progress dialog; its reply is
	 * QUERY_CLONE_ESTIMATE.
	 */
	private void cloneEstimate(long cloneEstimateId) {
		final BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_CLONE_ESTIMATE);
		dto.addAttribute("cloneEstimateId", cloneEstimateId);
		final BaseAsyncTask woActivityQueryAsyncTask = new BaseAsyncTask(this);
		woActivityQueryAsyncTask.setShowProgressDialog(true);
		woActivityQueryAsyncTask.setProcessError(true);
		woActivityQueryAsyncTask.execute(new BaseQueryRequestDTO[] { dto });
	}

	/**
	 * Redraws first so the list reflects the saved status, then opens the estimate view with the
	 * object in hand; its return reloads on RESULT_OK.
	 */
	public void updateFieldsAndGotoEstimateView(ParcelableActionItem actionItem,
			ParcelableActionItemResult actionItemResult, ParcelableEstimate estimate) {
		updateFields(false);
		Log.e("MobiDebug", "in GotoEstimateView in workOrderActivity " + estimate);
		Intent intent = new Intent(this, EstimateViewActivity.class);
		intent.putExtra("actionItem", actionItem);
		intent.putExtra("actionItemResult", actionItemResult);
		intent.putExtra("entity", estimate);
		intent.putExtra("entityTypeId", EntityType.ESTIMATE.getId());
		setWorkOrderIntent(intent, workOrder);
		startActivityForResult(intent, LAUNCH_ACTION_ITEM_VIEW_ESTIMATE_REQUEST);
	}
	
	/**
	 * Same as the estimate helper for a sales return.
	 */
	public void updateFieldsAndGotoSalesReturnView(ParcelableActionItem actionItem,
			ParcelableActionItemResult actionItemResult, ParcelableSalesReturn salesReturn) {
		updateFields(false);
		Log.e("MobiDebug", "in GotoEstimateView in workOrderActivity " + salesReturn);
		Intent intent = new Intent(this, SalesReturnActivity.class);
		intent.putExtra("actionItem", actionItem);
		intent.putExtra("actionItemResult", actionItemResult);
		intent.putExtra("salesReturn", salesReturn);
		intent.putExtra("entityTypeId", EntityType.SALES_RETURN.getId());
		setWorkOrderIntent(intent, workOrder);
		startActivityForResult(intent, LAUNCH_ACTION_ITEM_VIEW_SALES_RETURN_REQUEST);
	}
	
	/**
	 * Same as the estimate helper for a purchase request.
	 */
	public void updateFieldsAndGotoPurchaseRequestView(ParcelableActionItem actionItem,
			ParcelableActionItemResult actionItemResult, ParcelablePurchaseRequest purchaseRequest) {
		updateFields(false);
		Log.e("MobiDebug", "in GotoPurchaseRequestView in workOrderActivity " + purchaseRequest);
		Intent intent = new Intent(this, PurchaseRequestViewActivity.class);
		intent.putExtra("actionItem", actionItem);
		intent.putExtra("actionItemResult", actionItemResult);
		intent.putExtra("purchaseRequest", purchaseRequest);
		intent.putExtra("entityTypeId", EntityType.PURCHASE_REQUEST.getId());
		setWorkOrderIntent(intent, workOrder);
		startActivityForResult(intent, LAUNCH_ACTION_ITEM_VIEW_PURCHASE_REQUEST);
	}
	
	/**
	 * Started with the purchase request view's request code, so its return goes through that
	 * branch of onActivityResult.
	 */
	public void updateFieldsAndGotoPurchaseOrderView(ParcelableActionItem actionItem,
			ParcelableActionItemResult actionItemResult, ParcelablePurchaseOrder purchaseOrder) {
		updateFields(false);
		Log.e("MobiDebug", "in GotoPurchaseRequestView in workOrderActivity " + purchaseOrder);
		Intent intent = new Intent(this, PurchaseOrderViewActivity.class);
		intent.putExtra("actionItem", actionItem);
		intent.putExtra("actionItemResult", actionItemResult);
		intent.putExtra("purchaseOrder", purchaseOrder);
		intent.putExtra("entityTypeId", EntityType.PURCHASE_ORDER.getId());
		setWorkOrderIntent(intent, workOrder);
		startActivityForResult(intent, LAUNCH_ACTION_ITEM_VIEW_PURCHASE_REQUEST);
	}
	
	/**
	 * Navigates to the nearest item whose status is not 3 and whose coordinates are both non-zero,
	 * measured from the GPS fix only. Example: items 300 m and 120 m away pick the second; with no
	 * valid GPS fix nothing opens.
	 */
	public void goToNextActionItem(ParcelableLocation currentLocation) {
		String addressString = null;
		if (workOrder.getActionItemList() != null) {
			float shortestDistance = (float) -1.0;
			ParcelableActionItem closestActionItem = null;
			for (ParcelableActionItem actionItem : workOrder.getActionItemList()) { 
				if (actionItem.getActionItemStatusId() != 3) {
					if ( actionItem.getLatitude() != 0 && actionItem.getLongitude() != 0) {
						if (currentLocation.isGpsLocationValid()) {
							double lat1 = 0, lon1 = 0;
							lat1 = currentLocation.getGpsLatitude();
							lon1 = currentLocation.getGpsLongitude();
							
							float[] distanceResult = new float[1];
  
							Location.distanceBetween(actionItem.getLatitude(), actionItem.getLongitude(), lat1, lon1,distanceResult);
							if (shortestDistance == -1.0 || distanceResult[0] < shortestDistance) {
								shortestDistance = distanceResult[0];
								closestActionItem = actionItem;
							}
						}
					}
				}
			}
			if (closestActionItem != null) {
				addressString = closestActionItem.getLatitude() + "," + closestActionItem.getLongitude();
				
				Intent gpsIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://maps.google.com/maps?daddr=" + addressString));
				
				startActivity(gpsIntent);
			}
		}
		inClosestActionItemNavigation = false;
	}

	/**
	 * Both the back and menu keys leave with the same result as the cancel button; returning true
	 * consumes every key-up, including ones passed to the superclass.
	 */
	@Override
	public boolean onKeyUp( int keyCode,  KeyEvent event)
	{   
		if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_MENU)) {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			setWorkOrderIntent(intent, workOrder);
			if (groupActionItem != null) {
				groupActionItem.setActionItemStatusId(3);
				intent.putExtra("actionItem", groupActionItem);
				intent.putExtra("updateGroupActionItem", updateGroupActionItem);
			} 
			intent.putExtra("refreshWorkOrder", true);
			finish();
		} else {
			super.onKeyUp(keyCode, event);
		}
		return true;
	}
}
