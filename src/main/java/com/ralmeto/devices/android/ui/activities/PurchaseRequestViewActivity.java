/*
 * Shows one purchase request, loading it by id when only an id was passed, lists its line items,
 * and lets the user add, edit or delete items and check the request out. Each change is sent as a
 * BaseQueryRequestDTO through a BaseAsyncTask, and updateFields(BaseQueryResultsDTO) takes each
 * result by its query type, replaces the held request and redraws through updateFields(). The
 * fields entity and purchaseOrder hold the same request and are set together on each load.
 * currentInvoiceItem must be chosen before any item edit screen opens. Item editing swaps between
 * two sibling layouts in one content view, or uses a dialog built in onCreateDialog.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableBaseEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePurchaseRequest;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.asyncTasks.DrawableManager;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills in the purchase-request specifics for EntityViewActivity: entity type, layout, edit
 * access, footer buttons and the item requests. The fields entity, entityId, queryResult,
 * footerItems and drawableManager are inherited from the base class.
 */
public class PurchaseRequestViewActivity extends EntityViewActivity {

	/**
	 * Dialog id used by onCreateDialog for the item edit dialog; removeProductDialog removes the
	 * dialog by this id, so it is rebuilt from currentInvoiceItem the next time it is shown.
	 */
	private static final int EDIT_PRODUCT_DIALOG_ID = 1956;

	/**
	 * Request code for the product picker that the first footer button starts; onActivityResult
	 * matches on it to append the returned item.
	 */
	private static final int PRODUCT_REQUESTCODE = 1959;

	/**
	 * Request code whose result carries an edited entity in the "entity" extra, which
	 * onActivityResult stores before redrawing.
	 */
	private static final int EDIT_REQUESTCODE = 1960;

	private static final int CONFIRM_PRINT_DIALOG = 1969;

	private static final String LOG_TAG = "com.ralmeto.devices.android.ui.activities.PurchaseRequestViewActivity";

	private LinearLayout itemListLayout;
	/**
	 * Typed view of entity. It is set together with entity on each load result, and updateFields
	 * and createButtons fill it from entity only when it is still null.
	 */
	private ParcelablePurchaseRequest purchaseOrder;

	private String currencySymbol;

	private ListView listView;

	/**
	 * Work order id from the launching intent; the add-product button copies it onto the request
	 * when the request has no related work order yet.
	 */
	private long workOrderId;

	/**
	 * Line item chosen for editing or deleting. The row click listener and the context menu set
	 * it; showEditLineItem, onCreateDialog and the menu dialog handler read it. It is null until a
	 * row is chosen.
	 */
	private ParcelableInvoiceItem currentInvoiceItem;

	/**
	 * View mode and inline item edit mode are two layouts in the same screen; showEditLineItem and
	 * updateFields flip their visibility so only one shows at a time.
	 */
	private RelativeLayout invoiceViewLayout;
	private LinearLayout editLineItemLayout;

	private TableLayout invoiceTable;
	private ScrollView parentScroll;

	private TableRow addressRow;
	private TextView addressText;

	private TableRow approvedDateRow;
	private TextView approvedDateText;

	/**
	 * Passed as the second argument to the hasAccessTo checks in updateFields and createButtons;
	 * this class never changes it from false.
	 */
	private boolean serviceConnectionWorkOrder = false;

	private TableRow neededByDateRow;

	private TextView neededByDateText;

	private TableRow fulFilledDateRow;

	private TextView fulFilledDateText;
	private TableRow deniedDateRow;
	private TextView deniedDateText;

	private TableRow purchaseOrderNumberRow;
	private TextView purchaseOrderNumberText;

	private TableRow shipToRow;
	private TextView shipToText;

	private static final int SCAN_PRODUCT_ITEM_REQUESTCODE = 1961;
	/**
	 * Serial number text put on an item built from a one-product search result, used only when
	 * that product has serial numbers; it starts empty.
	 */
	private String currentScanText = "";

	/**
	 * Action item and its result from the launching intent. When actionItem is present, a
	 * successful checkout returns both to the caller with RESULT_OK.
	 */
	private ParcelableActionItem actionItem;
	private ParcelableActionItemResult actionItemResult;

	public PurchaseRequestViewActivity() {
		super();
		// Starts with no item selected, so the edit paths have nothing to work on until a row is
		// chosen.
		currentInvoiceItem = null;
	}

	/**
	 * Reads the request or its id from the intent extras, accepting either the generic keys or the
	 * purchase-request keys. It then sets the entity type, layout, image loader and names, and
	 * passes the current queryResult to updateFields.
	 */
	public void createEntityUI() {
		Intent intent = getIntent();

		if (intent != null) {
			Bundle extras = intent.getExtras();
			// The "entity" key wins over "purchaseRequest"; the cast assumes the parcel holds a
			// ParcelablePurchaseRequest.
			if (extras.containsKey("entity")) {
				entity = extras.getParcelable("entity");
				purchaseOrder = (ParcelablePurchaseRequest) entity;
			} else if (extras.containsKey("purchaseRequest")) {
				entity = extras.getParcelable("purchaseRequest");
				purchaseOrder = (ParcelablePurchaseRequest) entity;
			}
			// "entityId" wins over "purchaseRequestId"; when neither key is present, entityId
			// keeps the value it already had.
			if (extras.containsKey("entityId")) {
				this.entityId = extras.getLong("entityId");
			} else if (extras.containsKey("purchaseRequestId")) {
				this.entityId = extras.getLong("purchaseRequestId");
			}
			if (extras.containsKey("workOrderId")) {
				this.workOrderId = extras.getLong("workOrderId");
			}
			if (extras.containsKey("actionItem")) {
				actionItem = (ParcelableActionItem) extras
						.getParcelable("actionItem");
			}
			if (extras.containsKey("actionItemResult")) {
				actionItemResult = (ParcelableActionItemResult) extras
						.getParcelable("actionItemResult");
			}
		}

		this.entityTypeId = EntityType.PURCHASE_REQUEST.getId();
		this.entityType = EntityType.PURCHASE_REQUEST;

		this.mobiFormHolderTypeId = 29;

		this.layoutId = R.layout.purchase_order_view;
		// The layout must be set before the findViewById calls below and in every later render.
		this.setContentView(layoutId);
		RalmeToAndroidApplication ralmeToApplication = (RalmeToAndroidApplication) this
				.getApplication();

		// Converts the entity type into the numeric type the application uses to look up its
		// configured singular and plural labels.
		int entityType = RalmeToEntityType
				.getTypeByEntityType(EntityType.findByID(entityTypeId));
		invoiceViewLayout = (RelativeLayout) findViewById(R.id.invoice_view_layout);
		editLineItemLayout = (LinearLayout) findViewById(R.id.edit_line_item_layout);

		// Line item images are fetched with the same server address and SSL flag as the activity.
		drawableManager = new DrawableManager();
		drawableManager.setServerIp(this.serverIp);
		drawableManager.setSsl(this.ssl);

		entitySingularName = ralmeToApplication.getEntitySingular(entityType);
		entityPluralName = ralmeToApplication.getEntityPlural(entityType);
		// Falls back to the bundled strings when the application has no configured label; an empty
		// label counts as missing.
		if (entitySingularName == null || entitySingularName.isEmpty()) {
			entitySingularName = getResources().getString(
					R.string.purchase_order);
		}

		if (entityPluralName == null || entityPluralName.isEmpty()) {
			entityPluralName = getResources().getString(R.string.purchase_orders);
		}

		// Fetches only when nothing was passed in and the id is positive; with no entity and an id
		// of 0 or less, nothing is requested.
		if (entity == null && entityId > 0) {
			// Not passed in get the data
			Log.e("MobiDebug", " purchaseRequestId " + entityId);
			getEntity();
		}
		updateFields(this.queryResult);

	}

	/**
	 * Editing the request needs the EDIT_PURCHASE_REQUEST permission.
	 */
	protected boolean hasEditEntityAccess() {
		return ((RalmeToAndroidApplication) this.getApplication())
				.hasAccessTo(ActionTypeBO.EDIT_PURCHASE_REQUEST);
	}

	@Override
	protected Class getEditEntityActivityClass() {
		return AddPurchaseRequestActivity.class;
	}

	/**
	 * Every long-press menu in this activity uses the invoice item menu.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.invoice_item_menu, menu);
	}

	/**
	 * Both menu actions check permissions first and show a toast when access is denied. Every
	 * branch returns true, so the selection always counts as handled.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		RalmeToAndroidApplication ralmeToApplication = (RalmeToAndroidApplication) this
				.getApplication();
		boolean canViewPrice;
		final AdapterContextMenuInfo info;
		ParcelableInvoiceItem invoiceItem;
		switch (item.getItemId()) {
		// Delete marks the pressed row's item as the request's new line item, so
		// deletePurchaseOrderItem can send its product id. The QUERY_DELETE_PURCHASE_ORDER_ITEM
		// result is handled in updateFields(BaseQueryResultsDTO).
		case R.id.invoice_item_delete:
			if (ralmeToApplication.hasAccessTo(ActionTypeBO.EDIT_PURCHASE_REQUEST)) {
				info = (AdapterContextMenuInfo) item.getMenuInfo();
				invoiceItem = (ParcelableInvoiceItem) listView.getAdapter()
						.getItem(info.position);
				purchaseOrder.setNewLineItem(invoiceItem);
				deletePurchaseOrderItem();
				updateFields();
			} else {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.no_delete_invoiceitem_access),
						Toast.LENGTH_SHORT).show();
			}

			return true;

		// Editing needs both the edit permission and the right to see product prices, because the
		// edit screen shows and sets the price.
		case R.id.invoice_item_edit:
			canViewPrice = !ralmeToApplication
					.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);

			if (ralmeToApplication
					.hasAccessTo(ActionTypeBO.EDIT_PURCHASE_REQUEST)
					&& canViewPrice) {
				info = (AdapterContextMenuInfo) item.getMenuInfo();
				currentInvoiceItem = (ParcelableInvoiceItem) listView
						.getAdapter().getItem(info.position);

				showEditLineItem();
			} else {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.no_edit_invoiceitem_access),
						Toast.LENGTH_SHORT).show();
			}

			return true;

		default:
			return true;
		}
	}

	private void deleteInvoiceItem(ParcelableInvoiceItem parcelableInvoiceItem) {
		if (parcelableInvoiceItem != null) {
			List<ParcelableInvoiceItem> itemList = new ArrayList<ParcelableInvoiceItem>();
			if (purchaseOrder.getInvoiceItemList() != null) {
				for (ParcelableInvoiceItem invoiceItem : purchaseOrder
						.getInvoiceItemList()) {
					boolean addItem = true;
					if (invoiceItem.getProductId() == parcelableInvoiceItem
							.getProductId()
							&& invoiceItem.getQuantity() == parcelableInvoiceItem
									.getQuantity()) {
						addItem = false;
					}
					if (addItem) {
						itemList.add(invoiceItem);
					}
				}
			}
			purchaseOrder.setInvoiceItemList(itemList);
			updateFields();
		}
	}

	private void deletePurchaseOrder() {
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_DELETE_ENTITY);
		query.addAttribute("entity", entity);
		query.addAttribute("entityTypeId", entityTypeId);
		BaseAsyncTask t = new BaseAsyncTask(this);
		t.execute(query);
	}

	/**
	 * Dispatches on the result's query type. A load or any item change replaces the held request
	 * and redraws, a product search may add one item, and other types go to the base class.
	 */
	public void updateFields(BaseQueryResultsDTO results) {
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) this
				.getApplication();

		app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);

		// A load result carries the request as its single object. It becomes entity, purchaseOrder
		// and queryResult before the redraw.
		if (results.getQueryType() == QueryTypeEnum.QUERY_GET_ENTITY) {

			entity = (ParcelableBaseEntity) ((ObjectQueryResultsDTO) results)
					.getObj();
			purchaseOrder = (ParcelablePurchaseRequest) entity;
			queryResult = results;
			updateFields();
		} else if (results.getQueryType() == QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST
				|| results.getQueryType() == QueryTypeEnum.QUERY_SEARCH_ONLINE_PRODUCT_LIST
				|| results.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST) {
			// A scan search must match exactly one product before an item is added; several
			// matches or none only show a toast. For example, a list holding one product P gives a
			// new item with quantity 1 and P's cost, price, name, category and brand.
			List productList;
			queryResult = results;
			productList = ((ListQueryResultsDTO) results)
					.getList();
			ParcelableInvoiceItem invoiceItem;
			ParcelableProduct product;

			if (productList != null && productList.size() == 1) {
				product = (ParcelableProduct) productList.get(0);

				invoiceItem = new ParcelableInvoiceItem();
				invoiceItem.setProductId(product.getProductId());
				invoiceItem.setCost(product.getCost());
				invoiceItem.setName(product.getName());
				invoiceItem.setCategory(product.getCategoryName());
				invoiceItem.setBrand(product.getBrand());
				invoiceItem.setQuantity(1);
				invoiceItem.setPrice(product.getPrice());

				if (product.getSerialNumbers() != null
						&& product.getSerialNumbers().length() > 0) {
					invoiceItem.setSerialNumbers(currentScanText);
				}

				// Type 2 is also set on items returned by the product picker in onActivityResult.
				invoiceItem.setInvoiceItemTypeId(2);

				// Only the local list changes here. The picker path in onActivityResult also sends
				// QUERY_ADD_PURCHASE_ORDER_ITEM.
				purchaseOrder.getInvoiceItemList().add(invoiceItem);
				updateFields();
			} else if (productList != null && productList.size() > 1) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.more_than_one_product_found_for_scan),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this,
						getResources()
								.getString(R.string.no_product_found_for_scan),
						Toast.LENGTH_SHORT).show();
			}

		} else if (results.getQueryType() == QueryTypeEnum.QUERY_ADD_PURCHASE_ORDER_ITEM
				|| results.getQueryType() == QueryTypeEnum.QUERY_EDIT_PURCHASE_ORDER_ITEM
				|| results.getQueryType() == QueryTypeEnum.QUERY_DELETE_PURCHASE_ORDER_ITEM
				|| results.getQueryType() == QueryTypeEnum.QUERY_PURCHASE_REQUEST_CHECKOUT) {
			
			// A checkout finishes the activity. With an action item, the caller gets RESULT_OK
			// plus the action item and its result; without one, a toast confirms the checkout.
			if (results.getQueryType() == QueryTypeEnum.QUERY_PURCHASE_REQUEST_CHECKOUT) {
				if (actionItem != null) {
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					if (actionItem != null) {
						intent.putExtra("actionItem", actionItem);
					}

					if (actionItemResult != null) {
						intent.putExtra("actionItemResult", actionItemResult);
					}

					finish();
				} else {
					Toast.makeText(
							this,
							getResources().getString(
									R.string.purchase_request_checkedout),
							Toast.LENGTH_SHORT).show();
					finish();
				}
			}

			// Item add, edit and delete results carry the whole updated request, which replaces
			// the local copy so the list shows what the result holds.
			this.queryResult = results;
			entity = (ParcelableBaseEntity) ((ObjectQueryResultsDTO) results)
					.getObj();
			purchaseOrder = (ParcelablePurchaseRequest) entity;
			updateFields();
		} else {
			super.updateFields(results);
		}

	}

	/**
	 * Requests the record by id. It prefers the id of an entity already held over entityId, so a
	 * reload targets the record on screen.
	 */
	protected void getEntity() {
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_ENTITY);
		if (entity != null) {
			query.addAttribute("entityId", entity.getEntityId());
		} else {
			query.addAttribute("entityId", entityId);
		}
		query.addAttribute("entityTypeId", entityTypeId);
		BaseAsyncTask t = new BaseAsyncTask(this);
		t.execute(query);
	}

	/**
	 * Returns the application's default tax rate with negative values clamped to 0; for example,
	 * -1 gives 0 and 0.08 stays 0.08.
	 */
	public double getDefaultTaxRate() {
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) this
				.getApplication();
		double taxRate = app.getDefaultTaxRate();
		if (taxRate < 0) {
			taxRate = 0;
		}

		return taxRate;
	}

	/**
	 * Switches to the inline edit layout and fills it from currentInvoiceItem. The add button
	 * writes the edited values back into that same object and sends an edit request. The cancel
	 * button redraws view mode through updateFields.
	 */
	public void showEditLineItem() {

		editLineItemLayout.setVisibility(View.VISIBLE);
		invoiceViewLayout.setVisibility(View.GONE);

		RalmeToAndroidApplication app = (RalmeToAndroidApplication) this
				.getApplication();

		TextView productNameText;
		TextView productDetails;

		TableRow rebateRow;
		TableRow rebateAmountRow;
		TextView productSku;

		TableRow productDescRow;
		EditText productDescText;

		ImageView productImage;

		TableRow priceRow;
		EditText priceText;

		LinearLayout productImageLayout;

		productNameText = (TextView) findViewById(R.id.invoice_item_product_name);
		productDetails = (TextView) findViewById(R.id.invoice_item_product_details);
		rebateRow = (TableRow) findViewById(R.id.rebate_row);
		rebateAmountRow = (TableRow) findViewById(R.id.rebate_amount_row);
		productSku = (TextView) findViewById(R.id.sales_order_add_product_sku);
		productDescRow = (TableRow) findViewById(R.id.invoice_item_desc_row);
		productDescText = (EditText) findViewById(R.id.invoice_item_product_desc);
		priceRow = (TableRow) findViewById(R.id.sales_order_price_row);
		priceText = (EditText) findViewById(R.id.sales_order_add_product_price);
		productImageLayout = (LinearLayout) findViewById(R.id.product_image_layout);
		productImage = (ImageView) findViewById(R.id.invoice_item_product_image);

		getDefaultTaxRate();
		// Collects the model, SKU and description lines for the details text. Each line is added
		// only when its value is not null and ends in a newline.
		StringBuilder productDesc = new StringBuilder();

		final EditText qtyView = (EditText) findViewById(R.id.sales_order_add_product_qty);
		final EditText rebateView = (EditText) findViewById(R.id.sales_order_add_product_rebate);
		final EditText rebateAmountView = (EditText) findViewById(R.id.sales_order_add_product_rebate_amount);

		boolean canViewPrice = !app
				.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);

		// Quantity and rebate fields accept decimal numbers.
		qtyView.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		rebateView.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		productImage.setVisibility(View.GONE);

		app.getCurrencyDecimalPrecision();

		if (currentInvoiceItem != null) {

			if (currentInvoiceItem.getModel() != null) {
				productDesc.append(getResources().getString(
						R.string.prod_desc_model)
						+ currentInvoiceItem.getModel() + "\n");

			}
			if (currentInvoiceItem.getSku() != null) {
				productDesc.append(getResources().getString(
						R.string.prod_desc_sku)
						+ currentInvoiceItem.getSku() + "\n");

			}
			if (currentInvoiceItem.getDesc() != null) {
				productDesc.append(getResources().getString(
						R.string.prod_desc_desc)
						+ currentInvoiceItem.getDesc() + "\n");

			}

			// Only items linked to a product (positive product id) get an image, fetched from the
			// server's product document URL with the session token; no_image is passed as the
			// fallback drawable. Other items hide both the image and its container.
			if (currentInvoiceItem.getProductId() > 0) {
				productImage.setVisibility(View.VISIBLE);
				String url = drawableManager.getHttpProtocol()
						+ drawableManager.getServerIp()
						+ "/api/device/document/product/"
						+ currentInvoiceItem.getProductId() + "/view.html?tokenId="
						+ app.getTokenId();

				drawableManager.fetchDrawableOnThread(url, productImage,
						getResources().getDrawable(R.drawable.no_image));

			} else {
				productImage.setVisibility(View.GONE);
				productImageLayout.setVisibility(View.GONE);
			}

			productDetails.setText(productDesc.toString());

			productNameText.setText(currentInvoiceItem.getName());
			if (currentInvoiceItem.getDesc() != null
					&& currentInvoiceItem.getDesc().length() > 0) {
				productDescText.setText(currentInvoiceItem.getDesc());
			}
			qtyView.setText(currentInvoiceItem.getQuantity() + "");

			// The price row shows only with the right to see sales order prices, and it can be
			// edited only with CAN_EDIT_SALES_ITEM_PRICE. The field is filled either way, so the
			// add button still reads the current price when the row is hidden.
			if (canViewPrice) {
				priceRow.setVisibility(View.VISIBLE);
				if (app.hasAccessTo(ActionTypeBO.CAN_EDIT_SALES_ITEM_PRICE)) {
					priceText.setEnabled(true);
				} else {
					priceText.setEnabled(false);
				}
			} else {
				priceRow.setVisibility(View.GONE);
			}
			priceText.setText(currentInvoiceItem.getPrice() + "");

			// Rebate rows appear only for positive values; a zero rebate hides the row and leaves
			// its field as the layout had it.
			if (currentInvoiceItem.getRebatePercent() > 0) {
				rebateRow.setVisibility(View.VISIBLE);
				rebateView.setText(currentInvoiceItem.getRebatePercent() + "");
			} else {
				rebateRow.setVisibility(View.GONE);
			}
			if (currentInvoiceItem.getRebate() > 0) {
				rebateAmountRow.setVisibility(View.VISIBLE);
				rebateAmountView.setText(currentInvoiceItem.getRebate() + "");
			} else {
				rebateAmountRow.setVisibility(View.GONE);
			}

		}

		Button btn = (Button) findViewById(R.id.sales_order_add_product_cancel);
		final EditText priceEdit = priceText;
		final EditText descText = productDescText;
		btn = (Button) findViewById(R.id.sales_order_add_product_add);
		// Quantity, rebate percent and price are parsed with StringUtil.getDoubleValue, with 0
		// given as the default. The description is taken as typed.
		btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The item is changed in place, so the request's list already holds the new values
				// before the edit request goes out. This relies on currentInvoiceItem having been
				// set before the screen opened.
				ParcelableInvoiceItem item = currentInvoiceItem;

				item.setQuantity(StringUtil.getDoubleValue(qtyView.getText()
						.toString(), 0));

				item.setRebatePercent(StringUtil.getDoubleValue(
						rebateView.getText().toString(), 0));

				item.setPrice(StringUtil.getDoubleValue(priceEdit.getText()
						.toString(), 0));
				item.setDesc(descText.getText().toString());
				// The edited item becomes the new line item so editPurchaseOrderItem can send its
				// product id.
				purchaseOrder.setNewLineItem(item);
				editPurchaseOrderItem();
			}
		});

		// Cancel only returns to view mode. Values are copied into the item only by the add
		// button, so the item stays as it was.
		btn = (Button) findViewById(R.id.sales_order_add_product_cancel);
		btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				updateFields();

			}
		});

	}

	/**
	 * Builds the dialog form of the item editor for EDIT_PRODUCT_DIALOG_ID from
	 * currentInvoiceItem, showing the tax and the price including tax in the app's currency. Other
	 * ids go to the base class.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		double defaultTaxRate;

		RalmeToAndroidApplication app;

		String currencySymbol;
		int decimalPrecision;

		TextView productNameText;
		EditText productDescText;
		ImageView productImage;

		TextView productTaxText;
		TextView productSkuText;

		TextView productCategoryText;
		TextView productStockQtyText;

		TextView priceIncludesTaxText;

		TableRow rebateRow;

		TableRow productDescRow;

		TableRow priceRow;
		EditText priceText;

		TableLayout serialNumberTable;

		switch (id) {
		case EDIT_PRODUCT_DIALOG_ID:
			dialog = new Dialog(this, R.style.addProductDlgTheme);
			dialog.setContentView(R.layout.sales_order_edit_product_dialog);

			DisplayMetrics dm = new DisplayMetrics();

			getWindow().getWindowManager().getDefaultDisplay()
					.getMetrics(dm);

			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.height = (int) (dm.heightPixels * 0);
			lp.width = (int) (dm.widthPixels * 0);
			app = (RalmeToAndroidApplication) this.getApplication();

			// A negative default tax rate is treated as 0 before the price including tax is
			// computed.
			defaultTaxRate = app.getDefaultTaxRate();
			if (defaultTaxRate < 0) {
				defaultTaxRate = 0;
			}

			currencySymbol = app.getCurrencySymbol();
			decimalPrecision = app.getCurrencyDecimalPrecision();

			productNameText = (TextView) dialog
					.findViewById(R.id.sales_order_add_product_name);
			productImage = (ImageView) dialog
					.findViewById(R.id.sales_order_add_product_img);

			productTaxText = (TextView) dialog
					.findViewById(R.id.sales_order_add_product_tax);
			productCategoryText = (TextView) dialog
					.findViewById(R.id.sales_order_add_product_category);

			serialNumberTable = (TableLayout) dialog
					.findViewById(R.id.sales_order_serialnumbers_table);

			productStockQtyText = (TextView) dialog
					.findViewById(R.id.sales_order_add_product_stock);

			priceIncludesTaxText = (TextView) dialog
					.findViewById(R.id.sales_order_add_product_price_includes_tax);

			rebateRow = (TableRow) dialog.findViewById(R.id.rebate_row);

			productSkuText = (TextView) dialog
					.findViewById(R.id.sales_order_add_product_sku);

			productDescRow = (TableRow) dialog
					.findViewById(R.id.invoice_item_desc_row);

			productDescText = (EditText) dialog
					.findViewById(R.id.invoice_item_product_desc);

			priceRow = (TableRow) dialog
					.findViewById(R.id.sales_order_price_row);
			priceText = (EditText) dialog
					.findViewById(R.id.sales_order_add_product_price);

			final EditText qtyView = (EditText) dialog
					.findViewById(R.id.sales_order_add_product_qty);
			final EditText rebateView = (EditText) dialog
					.findViewById(R.id.sales_order_add_product_rebate);

			boolean canViewPrice = !app
					.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);

			qtyView.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			rebateView.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			productImage.setVisibility(View.GONE);

			if (currentInvoiceItem != null) {

				productNameText.setText(currentInvoiceItem.getName());
				if (currentInvoiceItem.getCategory() != null
						&& currentInvoiceItem.getCategory().length() > 0) {
					productCategoryText.setText(currentInvoiceItem
							.getCategory());
				}
				if (currentInvoiceItem.getDesc() != null
						&& currentInvoiceItem.getDesc().length() > 0) {
					productDescText.setText(currentInvoiceItem.getDesc());
				}
				if (currentInvoiceItem.getSku() != null) {
					productSkuText.setText(currentInvoiceItem.getSku());
				}
				// Amounts are formatted with the application's currency symbol and decimal
				// precision.
				productTaxText
						.setText(StringUtil.getFormattedCurrencyString(
								currencySymbol, currentInvoiceItem.getTax(),
								decimalPrecision));
				priceIncludesTaxText
						.setText(StringUtil.getFormattedCurrencyString(
								currencySymbol, currentInvoiceItem
										.getPricePlusTax(defaultTaxRate),
								decimalPrecision));

				productStockQtyText.setText(currentInvoiceItem.getQuantity()
						+ "");

				qtyView.setText(currentInvoiceItem.getQuantity() + "");

				if (canViewPrice) {
					priceRow.setVisibility(View.VISIBLE);
					if (app.hasAccessTo(ActionTypeBO.CAN_EDIT_SALES_ITEM_PRICE)) {
						priceText.setEnabled(true);
					} else {
						priceText.setEnabled(false);
					}
				} else {
					priceRow.setVisibility(View.GONE);
				}

				// The rebate row is hidden here, but the rebate field is still filled, so saving
				// keeps the current percent unless the user changes it.
				rebateRow.setVisibility(View.GONE);
				rebateView.setText(currentInvoiceItem.getRebatePercent() + "");
			}

			Button btn = (Button) dialog
					.findViewById(R.id.sales_order_add_product_cancel);
			final EditText priceEdit = priceText;
			final EditText descText = productDescText;
			btn = (Button) dialog.findViewById(R.id.sales_order_add_product_add);
			// Saving works like the inline editor's add button and then removes the dialog, so it
			// is built fresh for the next item.
			btn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					ParcelableInvoiceItem item = currentInvoiceItem;

					item.setQuantity(StringUtil.getDoubleValue(qtyView
							.getText().toString(), 0));

					item.setRebatePercent(StringUtil.getDoubleValue(
							rebateView.getText().toString(), 0));

					item.setPrice(StringUtil.getDoubleValue(priceEdit.getText()
							.toString(), 0));
					item.setDesc(descText.getText().toString());
					purchaseOrder.setNewLineItem(item);
					editPurchaseOrderItem();
					removeProductDialog();
				}
			});

			btn = (Button) dialog
					.findViewById(R.id.sales_order_add_product_cancel);
			btn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					removeProductDialog();

				}
			});
			// Cancelling the dialog, for example with the back key, closes the whole activity and
			// not just the dialog.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});

			break;

		default:
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	/**
	 * Uses removeDialog rather than dismiss, so onCreateDialog runs again and the next selected
	 * item's values are shown.
	 */
	public void removeProductDialog() {
		removeDialog(EDIT_PRODUCT_DIALOG_ID);
	}

	/**
	 * Redraws view mode from purchaseOrder: the date rows, the order number, the item list,
	 * ship-to and address. It then rebuilds the footer buttons, the action menu and the forms, and
	 * scrolls to the bottom. Each local change and each handled result ends here.
	 */
	public void updateFields() {
		super.updateFields();

		editLineItemLayout.setVisibility(View.GONE);
		invoiceViewLayout.setVisibility(View.VISIBLE);

		// Views are looked up again on every render, after setContentView in createEntityUI has
		// made them available.
		invoiceTable = (TableLayout) findViewById(R.id.invoice_view_table);

		parentScroll = (ScrollView) findViewById(R.id.parent_scroll);

		addressRow = (TableRow) findViewById(R.id.address_row);
		addressText = (TextView) findViewById(R.id.address_text);

		approvedDateRow = (TableRow) findViewById(R.id.approved_date_row);
		approvedDateText = (TextView) findViewById(R.id.approved_date_text);

		fulFilledDateRow = (TableRow) findViewById(R.id.fulfilled_date_text_row);
		fulFilledDateText = (TextView) findViewById(R.id.fulfilled_date_text);

		neededByDateRow = (TableRow) findViewById(R.id.needed_by_date_row);
		neededByDateText = (TextView) findViewById(R.id.needed_by_date_text);

		deniedDateRow = (TableRow) findViewById(R.id.denied_date_text_row);
		deniedDateText = (TextView) findViewById(R.id.denied_date_text);

		purchaseOrderNumberRow = (TableRow) findViewById(R.id.purchase_order_number_row);
		purchaseOrderNumberText = (TextView) findViewById(R.id.purchase_order_number_text);

		shipToRow = (TableRow) findViewById(R.id.shipto_row);
		shipToText = (TextView) findViewById(R.id.shipto_text);

		RalmeToAndroidApplication ralmeToApplication = (RalmeToAndroidApplication) this
				.getApplication();

		// Recovers the typed request from entity when only entity has been set.
		if (purchaseOrder == null && entity != null
				&& entity instanceof ParcelablePurchaseRequest) {
			purchaseOrder = (ParcelablePurchaseRequest) entity;
		}
		if (purchaseOrder != null) {

			// The dates and the order number go through the shared row helpers, each row paired
			// with its text view.
			updateDateRowText(neededByDateRow, neededByDateText,
					purchaseOrder.getNeededByDate());
			updateDateRowText(approvedDateRow, approvedDateText,
					purchaseOrder.getApprovedDate());
			updateDateRowText(deniedDateRow, deniedDateText,
					purchaseOrder.getDeniedDate());
			updateDateRowText(fulFilledDateRow, fulFilledDateText,
					purchaseOrder.getFulfilledDate());

			updateRowText(purchaseOrderNumberRow, purchaseOrderNumberText,
					purchaseOrder.getPurchaseOrderNumber());

			currencySymbol = ralmeToApplication.getCurrencySymbol();
			itemListLayout = (LinearLayout) findViewById(R.id.invoice_view_item_list_layout);
			// The list container is cleared before rows are added, so repeated renders do not
			// duplicate items.
			itemListLayout.removeAllViews();

			boolean canViewPrice;

			canViewPrice = !ralmeToApplication.hasAccessTo(
					ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE,
					serviceConnectionWorkOrder);

			ralmeToApplication.hasAccessTo(
					ActionTypeBO.CANNOT_VIEW_PRODUCT_COST,
					serviceConnectionWorkOrder);

			Log.e("MobiDebug", " canViewPrice " + canViewPrice);
			int decimalPrecision = ralmeToApplication
					.getCurrencyDecimalPrecision();

			// The totals table shows only to users allowed to see product prices.
			if (canViewPrice) {
				invoiceTable.setVisibility(View.VISIBLE);
			} else {
				invoiceTable.setVisibility(View.GONE);
			}

			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			List<ParcelableInvoiceItem> invoiceItems = purchaseOrder
					.getInvoiceItemList();

			// With a null or empty item list, no rows and no click listener are made.
			if (invoiceItems != null && invoiceItems.size() > 0) {

				// Rows are clickable only with edit permission and price visibility; otherwise a
				// null listener is passed to the list builder.
				final OnClickListener clickListener = (ralmeToApplication
						.hasAccessTo(ActionTypeBO.EDIT_PURCHASE_REQUEST,
								serviceConnectionWorkOrder) && canViewPrice) ? new OnClickListener() {
					public void onClick(View view) {
						// Each row carries its position as text in invoice_view_item_index, and
						// the loop walks the list to that position. For example, the text "2"
						// selects the third item. A row without that view selects the first item,
						// because the index stays 0.
						int selectedViewIndex = 0;
						TextView clickedViewTextView = (TextView) view
								.findViewById(R.id.invoice_view_item_index);
						if (clickedViewTextView != null) {
							selectedViewIndex = StringUtil.getIntValue(
									clickedViewTextView.getText().toString(), 0);
						}

						// If the index is past the end of the list, currentInvoiceItem keeps its
						// previous value before the menu dialog opens.
						int i = 0;
						for (ParcelableInvoiceItem item : purchaseOrder
								.getInvoiceItemList()) {
							if (i == selectedViewIndex) {
								currentInvoiceItem = item;
								break;
							}
							i++;
						}
						showSalesItemMenuDialog();

					}
				}
						: null;

				InvoiceViewItemListViewUtil.createSalesOrderItemListView(
						invoiceItems, itemListLayout, this, clickListener,
						currencySymbol, false, false, decimalPrecision);

			}
		}

		ralmeToApplication.getDefaultTaxRate();

		if (purchaseOrder != null) {
			// Ship types 1, 2 and 3 choose the drop-ship, warehouse and specific-location labels,
			// and any other value clears the text. For example, type 2 with reference name "North"
			// shows the warehouse label followed by " North".
			if (purchaseOrder.getShipTypeId() == 2) {
				shipToText.setText(getResources().getString(
						R.string.ship_to_warehouse));
			} else if (purchaseOrder.getShipTypeId() == 1) {
				shipToText.setText(getResources().getString(
						R.string.drop_ship_to_customer));
			} else if (purchaseOrder.getShipTypeId() == 3) {
				shipToText.setText(getResources().getString(
						R.string.specific_location));
			} else {
				shipToText.setText("");
			}
			// The ship-to row is made visible only when a reference name exists; otherwise it
			// keeps its layout visibility.
			if (purchaseOrder.getShipTypeRefName() != null
					&& !purchaseOrder.getShipTypeRefName().isEmpty()) {
				shipToRow.setVisibility(View.VISIBLE);
				shipToText.append(" " + purchaseOrder.getShipTypeRefName());
			}

			// The address row shows only when the request has an address object.
			if (purchaseOrder.getAddress() != null) {
				addressRow.setVisibility(View.VISIBLE);
				addressText.setText(purchaseOrder.getAddress().getAddress());
			} else {
				addressRow.setVisibility(View.GONE);
			}
		}
		createButtons();

		createActionMenu();

		updateDefaultForms();

		// Request scroll to bottom
		parentScroll.post(new Runnable() {

			// Posted rather than run at once, so the scroll happens after the new rows are laid
			// out and uses the new content height.
			public void run() {
				parentScroll.fullScroll(ScrollView.FOCUS_DOWN);

			}
		});

	}

	/**
	 * Maps footer items onto the three fixed buttons in order, skips null entries, and hides the
	 * buttons left over. For example, when only entries 0 and 1 of a length-3 array are set,
	 * buttons one and two get them and button three is hidden. More than three non-null items
	 * would overrun the button array.
	 */
	protected void addButtons() {
		if (footerItems != null) {
			Button[] buttons = new Button[3];

			LinearLayout linearLayout = (LinearLayout) findViewById(R.id.buttons);
			Button button1 = (Button) findViewById(R.id.buttonOne);
			Button button2 = (Button) findViewById(R.id.buttonTwo);
			Button button3 = (Button) findViewById(R.id.buttonThree);
			buttons[0] = button1;
			buttons[1] = button2;
			buttons[2] = button3;
			String btnText;
			int i = 0;
			// An empty array leaves the button bar's visibility unchanged.
			if (footerItems.length > 0) {
				linearLayout.setVisibility(View.VISIBLE);
				for (final FooterItem footerItem : footerItems) {
					if (footerItem != null) {
						// Explicit icon text wins; otherwise the text comes from the item's string
						// resource id.
						if (footerItem.getIconText() != null) {
							btnText = footerItem.getIconText();
						} else {
							btnText = getResources().getString(
									footerItem.getIconTextId());
						}
						buttons[i].setText(btnText);
						buttons[i].setOnClickListener(footerItem
								.getOnClickListener());
						i++;
					}
				}
				if (i < 3) {
					for (int j = i; j < 3; j++) {
						buttons[j].setVisibility(View.GONE);
					}
				}
			}
		}
	}

	private void editEntity() {

		BaseAsyncTask t = new BaseAsyncTask(this); // executes in separate
		// thread
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_ADD_ENTITY);
		query.addAttribute("entityTypeId", entityTypeId);
		query.addAttribute("entity", this.entity);
		t.execute(query);
	}

	/**
	 * Rebuilds footerItems on every render. Entry 0 opens the product picker, entry 1 checks out,
	 * and entry 2 stays null, so addButtons hides the third button.
	 */
	public void createButtons() {
		int stringId;
		footerItems = new FooterItem[(3)];

		RalmeToAndroidApplication ralmeToApplication = (RalmeToAndroidApplication) this
				.getApplication();

		String label = ralmeToApplication.getDevicePrivateLabel();

		if (purchaseOrder == null && entity != null
				&& entity instanceof ParcelablePurchaseRequest) {
			purchaseOrder = (ParcelablePurchaseRequest) entity;
		}

		boolean canViewPrice = !ralmeToApplication.hasAccessTo(
				ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE,
				serviceConnectionWorkOrder);
		Log.e("MobiDebug", " canViewPrice " + canViewPrice);
		// getStringId gets the device private label along with icon_text_add_products as the
		// default resource id.
		stringId = getStringId("icon_text_add_product",
				R.string.icon_text_add_products, label);

		String addItemLabel = ralmeToApplication
				.getEntitySingular(RalmeToEntityType.PRODUCT.getId());

		// A configured product name becomes the add label with "Add" in front of it. With no name,
		// the label is null, and addButtons uses the string id whenever the icon text is null.
		if (addItemLabel != null && !addItemLabel.isEmpty()) {
			addItemLabel = getResources().getString(R.string.add) + " "
					+ addItemLabel;
		} else {
			addItemLabel = null;

		}

		footerItems[0] = new FooterItem(getDrawableId("add", R.drawable.add),
				"add", stringId, addItemLabel,
				new OnClickListener() {

					public void onClick(View v) {
						Intent intent = new Intent(PurchaseRequestViewActivity.this,
								AddInvoiceItemProductActivity.class);
						// Links the request to the work order from the intent only when it has no
						// related work order yet, before handing the request to the picker.
						if (purchaseOrder.getRelatedWorkOrderId() <= 0
								&& workOrderId > 0) {
							purchaseOrder.setRelatedWorkOrderId(workOrderId);
						}
						intent.putExtra("purchaseRequest", purchaseOrder);
						// Product type 1 is the same type the scan search uses in getProductList.
						intent.putExtra("productType", 1);
						startActivityForResult(intent, PRODUCT_REQUESTCODE);

					}
				});

		footerItems[1] = new FooterItem(getDrawableId("checkout",
				R.drawable.save), "checkout",
				R.string.icon_text_checkout, getResources().getString(
						R.string.checkout), new OnClickListener() {
					public void onClick(View v) {
						checkoutPurchaseRequest();

					}
				});

		addButtons();

	}

	public void createActionMenu() {
		super.createActionMenu();
	}

	/**
	 * Handles three request codes; results other than RESULT_OK are ignored for all of them.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		ParcelableInvoiceItem item;
		if (requestCode == PRODUCT_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				// A picked item is appended locally, marked as the new line item, and sent with
				// QUERY_ADD_PURCHASE_ORDER_ITEM. When updateFields gets that result, the result's
				// request replaces the local one.
				if (!data.getBooleanExtra("cancelled", false)
						&& data.hasExtra("invoiceItem")) {
					item = (ParcelableInvoiceItem) data
							.getParcelableExtra("invoiceItem");
					if (item != null) {
						item.setInvoiceItemTypeId(2);
						purchaseOrder.getInvoiceItemList().add(item);
						purchaseOrder.setNewLineItem(item);
						addPurchaseOrderItem();
						updateFields();

					}
				}
			}
		} else if (requestCode == EDIT_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				// The edit result returns the whole entity, which is redrawn through updateFields.
				if (data.hasExtra("entity")) {
					entity = (ParcelableBaseEntity) data
							.getParcelableExtra("entity");

					updateFields();
				}
			}
		} else if (requestCode == SCAN_PRODUCT_ITEM_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				String scanContents = data.getStringExtra("SCAN_RESULT");
				data.getStringExtra("SCAN_RESULT_FORMAT");
				// Blank or whitespace-only scan text shows a toast instead of starting a search.
				if (scanContents != null && scanContents.trim().length() > 0) {
					getProductList(scanContents);
				} else {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.scan_content_empty), Toast.LENGTH_SHORT)
							.show();
				}

			}
		}
	}

	/**
	 * Sends the whole request plus the new line item's product id, or 0 when no new line item is
	 * set. The edit and delete requests below have the same shape with their own query type.
	 */
	private void addPurchaseOrderItem() {
		BaseAsyncTask t = new BaseAsyncTask(this);
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_ADD_PURCHASE_ORDER_ITEM);
		query.addAttribute("purchaseOrder", purchaseOrder);
		query.addAttribute("productId",
				purchaseOrder.getNewLineItem() != null ? purchaseOrder
						.getNewLineItem().getProductId() : 0);
		t.execute(query);
	}

	private void editPurchaseOrderItem() {
		BaseAsyncTask t = new BaseAsyncTask(this);
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_EDIT_PURCHASE_ORDER_ITEM);
		query.addAttribute("purchaseOrder", purchaseOrder);
		query.addAttribute("productId",
				purchaseOrder.getNewLineItem() != null ? purchaseOrder
						.getNewLineItem().getProductId() : 0);
		t.execute(query);
	}

	/**
	 * Marks the request checked out, with the current time in milliseconds, before sending it; the
	 * local object keeps these values whatever the outcome.
	 */
	private void checkoutPurchaseRequest() {
		BaseAsyncTask t = new BaseAsyncTask(this);
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_PURCHASE_REQUEST_CHECKOUT);
		purchaseOrder.setCheckoutFlag(true);
		purchaseOrder.setCheckoutDate(System.currentTimeMillis());
		query.addAttribute("purchaseOrder", purchaseOrder);
		t.execute(query);
	}

	private void deletePurchaseOrderItem() {
		BaseAsyncTask t = new BaseAsyncTask(this);
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_DELETE_PURCHASE_ORDER_ITEM);
		query.addAttribute("purchaseOrder", purchaseOrder);
		query.addAttribute("productId",
				purchaseOrder.getNewLineItem() != null ? purchaseOrder
						.getNewLineItem().getProductId() : 0);
		t.execute(query);
	}

	/**
	 * Searches products using the scanned text as the description, limited to the work order
	 * inventory type and product type 1. updateFields handles the QUERY_SEARCH_PRODUCT_LIST
	 * result.
	 */
	private void getProductList(String scanContents) {
		BaseAsyncTask t = new BaseAsyncTask(this); // executes in separate
		// thread
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
		ParcelableProductSearch productSearch = new ParcelableProductSearch();
		productSearch.setDesc(scanContents);

		RalmeToAndroidApplication app = (RalmeToAndroidApplication) this
				.getApplication();

		productSearch.setInventoryType(app.getWorkOrderInventoryType());

		productSearch.setProductType(1);
		query.addAttribute("searchProduct", productSearch);

		t.execute(query);
	}

	/**
	 * Offers Edit and Delete for currentInvoiceItem. List position 0 is Edit and 1 is Delete,
	 * which the handler goes by; the AdapterItem ids are not read there.
	 */
	protected void showSalesItemMenuDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("");
		ArrayAdapter<AdapterItem> arrayAdapter = new ArrayAdapter<AdapterItem>(
				this, android.R.layout.select_dialog_item);

		arrayAdapter
				.setDropDownViewResource(android.R.layout.simple_list_item_1);

		arrayAdapter.add(new AdapterItem(2L, getResources().getString(
				R.string.sales_order_item_edit)));
		arrayAdapter.add(new AdapterItem(1L, getResources().getString(
				R.string.sales_order_item_delete)));

		// One handler serves both list taps and the cancel button. The positive button passes
		// DialogInterface.BUTTON_POSITIVE (-1) as which, which matches neither branch, so cancel
		// just closes the dialog.
		builder.setAdapter(arrayAdapter, new ShowMenuDialogButtonClickHandler())
				.setPositiveButton(
						getResources().getString(R.string.general_cancel),
						new ShowMenuDialogButtonClickHandler()).create();
		builder.show();
	}

	private class ShowMenuDialogButtonClickHandler implements
			DialogInterface.OnClickListener {
		public ShowMenuDialogButtonClickHandler() {
		}

		/**
		 * Does nothing when no item is chosen. Delete sends its request at once, with no
		 * confirmation.
		 */
		public void onClick(DialogInterface dialog, int which) {

			if (currentInvoiceItem != null) {
				if (which == 0) {
					showEditLineItem();
				} else if (which == 1) {
					purchaseOrder.setNewLineItem(currentInvoiceItem);
					deletePurchaseOrderItem();
				}

			}
		}
	}

}
