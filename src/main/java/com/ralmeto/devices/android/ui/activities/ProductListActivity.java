package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.listeners.OnClickListenerUtil;

import java.util.Iterator;
import java.util.List;

/**
 * Lists the products so that quantities can be set on the work order's invoice: a new invoice
 * (WO_ADD_INVOICE_TARGET) or the one in the "invoice" extra (WO_EDIT_INVOICE_TARGET). Saving
 * sends the invoice and opens the work order's invoice list.
 */
public class ProductListActivity extends BaseActivity {
	public static final int WO_ADD_INVOICE_TARGET = 1;
	public static final int WO_EDIT_INVOICE_TARGET = 2;

	private ParcelableWorkOrder workOrder;
	private ParcelableInvoice invoice;
	private int target = WO_ADD_INVOICE_TARGET;
	private ListView listView;
	private ProductListAdapter adapter;

	@Override
	public void createUI() {
		Bundle extras = getIntent().getExtras();
		workOrder = extras.getParcelable("workOrder");
		target = extras.getInt("target", WO_ADD_INVOICE_TARGET);
		if (extras.containsKey("invoice")) {
			invoice = extras.getParcelable("invoice");
		}
		if (invoice == null) {
			invoice = new ParcelableInvoice();
			invoice.setWorkOrderId(workOrder.getWorkOrderId());
		}
		title = getResources().getString(R.string.work_order_short_title) + " " + workOrder.getDisplayNumber() + ":"
				+ getResources().getString(target == WO_EDIT_INVOICE_TARGET ? R.string.icon_edit_invoice : R.string.add_invoice_title);
		layoutId = R.layout.product_list;
		setContentView(layoutId);
		listView = (ListView) findViewById(R.id.product_list);

		footerItems = new FooterItem[2];
		footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_cancel, OnClickListenerUtil.createBackViewOnClickListener(this));
		footerItems[1] = new FooterItem(getDrawableId("save_selector", R.drawable.save_selector), R.string.icon_text_save, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveInvoice();
			}
		});
		createFooter();
		getProductList();
	}

	private void getProductList() {
		ParcelableProductSearch searchProduct = new ParcelableProductSearch();
		searchProduct.setStoreId(((RalmeToAndroidApplication) getApplication()).getAssignedStoreId());
		searchProduct.setFromCache(false);
		searchProduct.setAllProducts(true);
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
		dto.addAttribute("searchProduct", searchProduct);
		new BaseAsyncTask(this).execute(dto);
	}

	private void saveInvoice() {
		BaseQueryRequestDTO requestDto = new BaseQueryRequestDTO(target == WO_EDIT_INVOICE_TARGET ? QueryTypeEnum.QUERY_EDIT_INVOICE : QueryTypeEnum.QUERY_ADD_INVOICE);
		requestDto.addAttribute("workOrderId", workOrder.getWorkOrderId());
		requestDto.addAttribute("invoice", invoice);
		new BaseAsyncTask(this).execute(requestDto);
	}

	/**
	 * Sets the invoice quantity of the product; 0 takes the product off the invoice.
	 */
	private void setQuantity(ParcelableProduct product, double quantity) {
		Iterator<ParcelableInvoiceItem> items = invoice.getInvoiceItemList().iterator();
		while (items.hasNext()) {
			if (items.next().getProductId() == product.getProductId()) {
				items.remove();
			}
		}
		if (quantity > 0) {
			ParcelableInvoiceItem invoiceItem = new ParcelableInvoiceItem();
			invoiceItem.setProductId(product.getProductId());
			invoiceItem.setName(product.getName());
			invoiceItem.setSku(product.getSku());
			invoiceItem.setPrice(product.getPrice());
			invoiceItem.setCost(product.getCost());
			invoiceItem.setPriceIncludesTax(product.isPriceIncludesTax());
			invoiceItem.setTaxable(product.isTaxable());
			invoiceItem.setQuantity(quantity);
			invoiceItem.setInvoiceItemTypeId(1);
			invoice.addInvoiceItem(invoiceItem);
		}
		adapter.notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST) {
			this.queryResult = queryResult;
			List<ParcelableProduct> products = ((ListQueryResultsDTO) queryResult).getList();
			if (products != null) {
				adapter = new ProductListAdapter(products, this, invoice);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						final ParcelableProduct product = adapter.getItem(position);
						final EditText qtyText = new EditText(ProductListActivity.this);
						qtyText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
						new AlertDialog.Builder(ProductListActivity.this)
								.setTitle(product.getNameAndSku())
								.setView(qtyText)
								.setPositiveButton(R.string.icon_text_save, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										setQuantity(product, StringUtil.getDoubleValue(qtyText.getText().toString(), 0));
									}
								})
								.setNegativeButton(R.string.icon_text_cancel, null)
								.show();
					}
				});
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_INVOICE || queryResult.getQueryType() == QueryTypeEnum.QUERY_EDIT_INVOICE) {
			// the invoice list is handed the work order as it is now, with the saved invoice
			BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORK_ORDER);
			dto.addAttribute("objId", workOrder.getWorkOrderId());
			new BaseAsyncTask(this).execute(dto);
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER) {
			Intent intent = new Intent(this, InvoiceListActivity.class);
			intent.putExtra("workOrder", (ParcelableWorkOrder) ((ObjectQueryResultsDTO) queryResult).getObj());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}
}
