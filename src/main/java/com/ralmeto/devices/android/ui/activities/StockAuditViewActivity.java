/*
 * Shows one stock audit and lets the user add audited products, save the audit, and push its
 * counts to inventory. createUI takes the audit and warehouse from the intent extras, or builds a
 * new audit named from today's short date and the warehouse name and stamped with the logged-in
 * user. updateFields rebuilds the product rows, the add and save footer buttons and the action
 * menu on every call. Adding a product goes through AddPartAuditActivity, and the returned item is
 * appended in onActivityResult. Saving and updating inventory send the audit through
 * BaseAsyncTask, and updateFields(dto) takes the audit that comes back as the new state.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockAudit;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockAuditItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWarehouse;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StockAuditViewActivity extends BaseActivity {
	/**
	 * Request code for the AddPartAuditActivity launch; onActivityResult matches it to append the
	 * returned audit item.
	 */
	private static final int                 PRODUCT_REQUESTCODE         = 1959;
	/**
	 * Request code whose result carries SCAN_RESULT and SCAN_RESULT_FORMAT extras, read in
	 * onActivityResult.
	 */
	private static final int                 QR_CODE_REQUESTCODE         = 2131;
	/**
	 * Audit being shown and sent. createUI makes it non-null before the first updateFields, and
	 * the results of the save or update-inventory query replace it.
	 */
	private ParcelableStockAudit             stockAudit;
	private LinearLayout                     listView                    = null;
	private int                              inventoryType               = 1;
	private int                              productType                 = 1;
	private boolean                          needsToUpdate               = false;
	/**
	 * Warehouse from the extras. When present, its id is copied onto a new audit and again before
	 * every save.
	 */
	private ParcelableWarehouse              warehouse;

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public void createUI() {
		layoutId = R.layout.stock_audit_view;
		title = getResources().getString(R.string.stock_audit_title);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("stockAudit")) {
				stockAudit = (ParcelableStockAudit) bundle.getParcelable("stockAudit");
			}
			if (bundle.containsKey("warehouse")) {
				warehouse = (ParcelableWarehouse) bundle.getParcelable("warehouse");
			}
		}
		// The content view must be set before updateFields, which looks up product_list by id.
		setContentView(layoutId);

		RalmeToAndroidApplication mApp = ((RalmeToAndroidApplication) getApplication());
		if (stockAudit != null) {
			updateFields();
		} else {
			// A new audit is named "<short date>_<warehouse name>", or just the short date when
			// there is no warehouse or the warehouse has no name.
			stockAudit = new ParcelableStockAudit();
			long createdDate = System.currentTimeMillis();
			String inventoryName = SimpleDateUtil.formatShortDate(this, createdDate);
			if (warehouse != null) {
				stockAudit.setWarehouseId(warehouse.getWarehouseId());
				if (warehouse.getName() != null) {
					inventoryName = inventoryName + "_" + warehouse.getName();
				}
			}
			stockAudit.setCreatedDate(createdDate);
			stockAudit.setCreatedBy(mApp.getLoggedInUserId());
			stockAudit.setCreatedByName(mApp.getUserName());
			stockAudit.setName(inventoryName);
			updateFields();
		}
		useNaturalOrientation = true;
	}

	@Override
	public void updateFields(BaseQueryResultsDTO dto) {
		// Both queries return the whole audit. Taking it as state lets the rebuilt action menu
		// drop the update-inventory item once the returned audit reports isInventoryUpdated.
		if (dto.getQueryType() == QueryTypeEnum.QUERY_UPDATE_STOCK_AUDIT || dto.getQueryType() == QueryTypeEnum.QUERY_STOCK_AUDIT_UPDATE_INVENTORY) {
			queryResult = dto;
			stockAudit = (ParcelableStockAudit) ((ObjectQueryResultsDTO) dto).getObj();
			updateFields();
		} else {
			// Other query types only redraw from the current audit.
			updateFields();
		}
	}

	private void refresh() {
		ParcelableProductSearch productSearch = new ParcelableProductSearch();
		productSearch.setFromCache(false);
	}

	/**
	 * Rebuilds the rows, footer and action menu from scratch, so it is safe to call after any
	 * change to stockAudit.
	 */
	public void updateFields() {
		listView = (LinearLayout) findViewById(R.id.product_list);
		updateStockAuditProductList();
		// A new array each call; index 0 gets the add button and index 1 the save button before
		// createButtons is called.
		footerItems = new FooterItem[3];
		RalmeToAndroidApplication mApp = ((RalmeToAndroidApplication) getApplication());
		String iconText = mApp.getEntitySingular(RalmeToEntityType.PRODUCT.getId());
		String privateLabel = mApp.getDevicePrivateLabel();
		int part_iconStringId = getStringId("icon_text_add_product", R.string.icon_text_add_products, privateLabel);
		int service_iconStringId = getStringId("icon_text_add_services", R.string.icon_text_add_services, privateLabel);
		// The label becomes the add string, a space, then the entity's singular name. A null or
		// empty name gives a null label.
		if (iconText != null && !iconText.isEmpty()) {
			iconText = getResources().getString(R.string.add) + " " + iconText;
		} else {
			iconText = null;
		}
		FooterItem footerItem1 = new FooterItem(getDrawableId("add", R.drawable.add), "add", part_iconStringId, iconText, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StockAuditViewActivity.this, AddPartAuditActivity.class);
				intent.putExtra("productTypeId", 1);
				startActivityForResult(intent, PRODUCT_REQUESTCODE);
			}
		});
		footerItems[0] = footerItem1;
		int stringId = R.string.save;
		footerItems[1] = new FooterItem(getDrawableId("save_selector", R.drawable.save_grey), stringId, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveStockAudit();
			}

		});
		createButtons();
		createActionMenu();

	}

	@Override
	public void createActionMenu() {
		actionMenuItems = new ActionMenuItem[3];
		// The item is offered only until the inventory is updated. The listener checks again
		// because stockAudit can be replaced after the menu is built.
		if (stockAudit != null && !stockAudit.isInventoryUpdated()) {
			ActionMenuItem menuItem = new ActionMenuItem(getDrawableId("edit", R.drawable.edit), PrivateLabelConstantsBO.EDIT.getName(), R.string.icon_text_update_inventory, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (stockAudit != null && !stockAudit.isInventoryUpdated()) {
						stockAuditUpdateInventory();
					}
				}
			});
			actionMenuItems[0] = menuItem;
		}
		super.createActionMenu();
	}

	/**
	 * Sends the audit with QUERY_STOCK_AUDIT_UPDATE_INVENTORY; the result comes back through
	 * updateFields(dto).
	 */
	private void stockAuditUpdateInventory() {
		if (stockAudit != null) {
			BaseAsyncTask task1 = new BaseAsyncTask(this);
			BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_STOCK_AUDIT_UPDATE_INVENTORY);
			dto.addAttribute("stockAudit", stockAudit);
			task1.execute(dto);
		}
	}

	private void saveStockAudit() {

		needsToUpdate = false;

		if (stockAudit != null) {

			updateStockAudit();

		}
	}

	/**
	 * The warehouse id is reapplied before sending, so an audit that was passed in is saved
	 * against the warehouse from the extras.
	 */
	private void updateStockAudit() {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_STOCK_AUDIT);

		if (warehouse != null) {
			stockAudit.setWarehouseId(warehouse.getWarehouseId());
		}
		dto.addAttribute("stockAudit", stockAudit);

		task.execute(dto);
	}

	public void updateStockAuditProductList() {
		listView.removeAllViews();
		if (stockAudit != null) {
			if (stockAudit.getAuditItemList() != null) {
				LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Keyed by product id. When two items share a product id, the later one replaces
				// the earlier one in the map.
				Map<Object, ParcelableStockAuditItem> auditedItemsMap = new HashMap<Object, ParcelableStockAuditItem>();
				List<ParcelableStockAuditItem> auditedItems = stockAudit.getAuditItemList();
				if (auditedItems != null) {
					for (Iterator iterator = auditedItems.iterator(); iterator.hasNext();) {
						ParcelableStockAuditItem auditItem = (ParcelableStockAuditItem) iterator.next();
						auditedItemsMap.put(auditItem.getProductId(), auditItem);
					}
				}
				int i = 0;
				for (Iterator iterator = stockAudit.getAuditItemList().iterator(); iterator.hasNext();) {
					ParcelableStockAuditItem item = (ParcelableStockAuditItem) iterator.next();
					// Each row shows the product name, its qty as current inventory and its
					// auditQty as the counted amount.
					View rowView = inflater.inflate(R.layout.view_stock_audit_list_item, listView, false);
					TextView nameText = (TextView) rowView.findViewById(R.id.product_name_text);
					TextView curInvText = (TextView) rowView.findViewById(R.id.product_curinv_text);
					TextView actInvText = (TextView) rowView.findViewById(R.id.product_actinv_text);
					nameText.setText(item.getProductName());
					// Concatenating with "" turns the number into text; setText(int) would treat
					// it as a string resource id.
					curInvText.setText("" + item.getQty());
					actInvText.setText("" + item.getAuditQty());
					listView.addView(rowView);
					// separator line between rows, not after the last one
					if (i < stockAudit.getAuditItemList().size() - 1) {
						inflater.inflate(R.layout.line, listView);
					}
					i++;
				}
				// Registers the whole list for a context menu; onCreateContextMenu only defers to
				// the superclass.
				registerForContextMenu(listView);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns RESULT_OK with BACKTO_RESULT true before finishing.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("BACKTO_RESULT", true);
			setResult(RESULT_OK, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * callback method for when an activity returns
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// updateFields runs whatever the result code is, so the list is redrawn even when the add
		// screen was cancelled.
		if (requestCode == PRODUCT_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				if (data.hasExtra("auditItem")) {
					ParcelableStockAuditItem auditItem = data.getParcelableExtra("auditItem");
					if (auditItem != null && stockAudit != null) {
						stockAudit.addStockAuditItem(auditItem);
					}
				}
			}
			updateFields();

		} else if (requestCode == QR_CODE_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				String contents = data.getStringExtra("SCAN_RESULT");
				String format = data.getStringExtra("SCAN_RESULT_FORMAT");
				String scanResult = null;
				// Handle successful scan
				if (contents != null) {
					scanResult = contents.trim();
				} else {
					scanResult = contents;
				}
				ParcelableProductSearch productSearch = new ParcelableProductSearch();
				productSearch.setDesc(scanResult);
			}
		}
	}
}
