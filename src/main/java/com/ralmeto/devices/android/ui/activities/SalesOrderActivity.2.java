package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceDiscount;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableString;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.bxl.BxlPrintMainActivity;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.ArrayList;
import java.util.List;

/**
 * Form screen for one sales order. Server calls run through BaseAsyncTask, and each result comes
 * back to updateFields(BaseQueryResultsDTO), which branches on its query type.
 */
public class SalesOrderActivity extends FormViewBaseActivity {

	private ParcelableSalesOrder salesOrder;
	private ParcelableActionItem actionItem;
	private ParcelableActionItemResult actionItemResult;
	private String brainTreeClientToken;
	/**
	 * When set, the next QUERY_ADD_SALES_ORDER_PAYMENT result starts checkoutOnlineShoppingCart(),
	 * and the flag is then cleared so a later payment does not check out again.
	 */
	private boolean checkoutAfterPayment = false;
	private String currentScanText;
	/**
	 * Passed as the second argument to updateFields after an item is added to the shopping cart.
	 */
	private boolean scanMode = false;
	private ParcelableCustomer customerDetails = null;

	/**
	 * Sends the current order in the background: no progress dialog, and error processing is
	 * turned off for this task. It runs after every payment result, whether or not the payment
	 * succeeded.
	 */
	private void updatePendingSalesOrder() {
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_PENDING_SALES_ORDER);
		request.addAttribute("salesOrder", salesOrder);

		Log.e("MobiDebug", "Sending payment info for sales order");

		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setProcessError(false);
		asyncTask.setShowProgressDialog(false);
		asyncTask.execute(request);
	}

	private void addSalesOrder() {
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_SALES_ORDER);
		request.addAttribute("salesOrder", salesOrder);

		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.execute(request);
	}

	private void addOnlineSalesOrder() {
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_ONLINE_SALES_ORDER);
		request.addAttribute("salesOrder", salesOrder);

		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.execute(request);
	}

	private void saveBeforeCheckoutSalesOrder() {
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_BEFORE_CHECKOUT_SALES_ORDER);
		request.addAttribute("salesOrder", salesOrder);

		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.execute(request);
	}

	private void deleteSalesOrder() {
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_SALES_ORDER);
		request.addAttribute("salesOrder", salesOrder);

		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.execute(request);
	}

	/**
	 * Needs salesOrder and its customer to be set. The token arrives in the
	 * QUERY_GET_BRAINTREE_CLIENT_TOKEN branch of updateFields.
	 */
	private void getBrainTreeClientToken() {
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_BRAINTREE_CLIENT_TOKEN);
		request.addAttribute("customerId", salesOrder.getCustomer().getCustomerId());

		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.execute(request);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		RalmeToAndroidApplication application = ((RalmeToAndroidApplication) getApplication());
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_SALES_ORDER) {
			this.salesOrder = (ParcelableSalesOrder) ((ObjectQueryResultsDTO) queryResult).getObj();
			this.updateFields(false, false, false);
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER) {
			this.customerDetails = (ParcelableCustomer) ((ObjectQueryResultsDTO) queryResult).getObj();
			this.updateFields(false, false, false);
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST
				|| queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_ONLINE_PRODUCT_LIST
				|| queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST) {
			this.queryResult = queryResult;
			List productList = ((ListQueryResultsDTO) queryResult).getList();
			// A scan adds an item only when exactly one product matches. More than one match, or a
			// null or empty list, only shows a toast and leaves the order unchanged.
			if (productList != null && productList.size() == 1) {
				ParcelableProduct product = (ParcelableProduct) productList.get(0);
				ParcelableInvoiceItem item = new ParcelableInvoiceItem();
				item.setProductId(product.getProductId());
				item.setCost(product.getCost());
				item.setName(product.getName());
				item.setCategory(product.getCategoryName());
				item.setBrand(product.getBrand());
				item.setQuantity(1.00);
				item.setPrice(product.getPrice());

				// The scanned text is stored as the serial number only when the product carries
				// serial numbers.
				if (product.getSerialNumbers() != null && product.getSerialNumbers().length() > 0)
					item.setSerialNumbers(this.currentScanText);

				salesOrder.getInvoiceItemList().add(item);
				// An unset type (zero or negative) defaults to 2. A type that is already set is
				// kept.
				if (salesOrder.getTypeId() <= 0)
					salesOrder.setTypeId(2);
				salesOrder.setNewLineItem(item);
				this.addToShoppingCart(item.getProductId());
			} else if (productList != null && productList.size() > 1) {
				Toast.makeText(this,
						getResources().getString(R.string.more_than_one_product_found_for_scan),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.no_product_found_for_scan),
						Toast.LENGTH_SHORT).show();
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_SALES_ORDER
				|| queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_ONLINE_SALES_ORDER) {
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ObjectQueryResultsDTO objQueryResult = (ObjectQueryResultsDTO) queryResult;
				if (objQueryResult != null) {
					salesOrder = (ParcelableSalesOrder) objQueryResult.getObj();
					if (salesOrder != null) {
						// This runs before the redraw so the action item is stamped with the sales
						// order id just returned.
						updateActionItemResult();
						updateFields(false, false,
								((RalmeToAndroidApplication) getApplication()).isSalesOrderCheckoutPrintOption());
					}
				}
			} else {
				showToast(Toast.LENGTH_SHORT,
						getResources().getString(R.string.sales_order_checkout_failed));
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_SALES_ORDER
				|| queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_BEFORE_CHECKOUT_SALES_ORDER) {
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ObjectQueryResultsDTO objQueryResult = (ObjectQueryResultsDTO) queryResult;
				if (objQueryResult != null) {
					salesOrder = (ParcelableSalesOrder) objQueryResult.getObj();
					if (salesOrder != null) {

						// Follows the first step that is enabled, in this order: PDF, then
						// signature, then pay, then print. The pay step needs pay option 2 and
						// ADD_PAYMENT access. The request codes 1967, 1968, 1970 and 1969 come
						// back with each activity's result, so the returning step can be told
						// apart.
						if (application.isFollowSalesOrderCheckoutFlow()) {
							if (application.isShowSalesOrderPdfOptionAfterCheckout()) {
								Intent intent = new Intent(SalesOrderActivity.this,
										SalesOrderPdfActivity.class);
								intent.putExtra("salesOrder", salesOrder);
								intent.putExtra("salesOrderFlowFlag", true);
								startActivityForResult(intent, 1967);
							} else if (application.isCaptureSalesOrderSignatureOptionAfterCheckout()) {
								Intent intent = new Intent(SalesOrderActivity.this,
										SalesOrderCaptureSignatureActivity.class);
								intent.putExtra("salesOrder", salesOrder);
								intent.putExtra("salesOrderFlowFlag", true);
								// Forms are attached only once they have loaded.
								// putParcelableArrayListExtra needs an ArrayList, hence the cast.
								if (this.workOrderForms != null)
									intent.putParcelableArrayListExtra("invoiceForms",
											(ArrayList) this.workOrderForms);
								startActivityForResult(intent, 1968);
							} else if (application.getSalesOrderCheckoutPayOption() == 2
									&& application.hasAccessTo(ActionTypeBO.ADD_PAYMENT)) {
								Intent intent = new Intent(SalesOrderActivity.this,
										SalesOrderPayActivity.class);
								intent.putExtra("salesOrder", salesOrder);
								intent.putExtra("salesOrderFlowFlag", true);
								startActivityForResult(intent, 1970);
							} else {
								if (application.isSalesOrderCheckoutPrintOption())
									goPrint(1969);
							}
						}

						// This runs whether or not a flow screen was started above.
						updateActionItemResult();
						updateFields(false, false,
								((RalmeToAndroidApplication) getApplication()).isSalesOrderCheckoutPrintOption());
					}
				}
			} else {
				showToast(Toast.LENGTH_SHORT,
						getResources().getString(R.string.sales_order_checkout_failed));
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_CHECKOUT_ONLINE_ORDER) {
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ObjectQueryResultsDTO objQueryResult = (ObjectQueryResultsDTO) queryResult;
				if (objQueryResult != null) {
					salesOrder = (ParcelableSalesOrder) objQueryResult.getObj();
					if (salesOrder != null) {

						// With the checkout flow on, checkoutFlow() takes over and this branch
						// does not redraw.
						if (application.isFollowSalesOrderCheckoutFlow()) {
							checkoutFlow();
						} else 
							this.updateFields(false, false,
								application.isSalesOrderCheckoutPrintOption());
					}
				}
			} else {
				showToast(Toast.LENGTH_SHORT,
						getResources().getString(R.string.sales_order_checkout_failed));
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_DELETE_SALES_ORDER) {
			startActivity(new Intent(this, SalesOrderListActivity.class));
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_DISCOUNT) {
			ParcelableInvoiceDiscount invoice = (ParcelableInvoiceDiscount) ((ObjectQueryResultsDTO) queryResult).getObj();
			if (invoice != null)
				Toast.makeText(this, getResources().getString(R.string.discount_added_successfully),
						Toast.LENGTH_SHORT).show();
			// The order is reloaded even when no discount object came back. The toast is shown
			// only when one did.
			this.getSalesOrder();
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_REMOVE_DISCOUNT) {
			ParcelableInvoiceDiscount invoice = (ParcelableInvoiceDiscount) ((ObjectQueryResultsDTO) queryResult).getObj();
			if (invoice != null)
				Toast.makeText(this, getResources().getString(R.string.discount_removed_successfully),
						Toast.LENGTH_SHORT).show();
			this.getSalesOrder();
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_TAX) {
			ParcelableInvoice invoice = (ParcelableInvoice) ((ObjectQueryResultsDTO) queryResult).getObj();
			if (invoice != null)
				Toast.makeText(this, getResources().getString(R.string.tax_updated_successfully),
						Toast.LENGTH_SHORT).show();
			this.getSalesOrder();
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_SALES_ORDER_PAYMENT) {
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ObjectQueryResultsDTO objQueryResult = (ObjectQueryResultsDTO) queryResult;
				if (objQueryResult != null) {
					salesOrder = (ParcelableSalesOrder) objQueryResult.getObj();
					if (salesOrder != null) {
						updateFields(false, false,
								((RalmeToAndroidApplication) getApplication()).isSalesOrderCheckoutPrintOption());
					}
				}
			} else {
				showToast(Toast.LENGTH_SHORT,
						getResources().getString(R.string.sales_order_checkout_failed));
			}
			// These two calls run on both success and failure, after the branch above.
			this.updatePendingSalesOrder();
			this.updateFields(false, false, false);

			// after payment was done (even if failed) we checkout
			if (this.checkoutAfterPayment) {
				this.checkoutOnlineShoppingCart();
				this.checkoutAfterPayment = false;
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_TO_SHOPPING_CART) {
			this.salesOrder = (ParcelableSalesOrder) ((ObjectQueryResultsDTO) queryResult).getObj();
			this.updateActionItemResult();
			// Unlike the update and delete cart branches, this one also stamps the action item and
			// passes scanMode on.
			this.updateFields(false, this.scanMode, false);
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_SHOPPING_CART) {
			this.salesOrder = (ParcelableSalesOrder) ((ObjectQueryResultsDTO) queryResult).getObj();
			this.updateFields(false, false, false);
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_DELETE_FROM_SHOPPING_CART) {
			this.salesOrder = (ParcelableSalesOrder) ((ObjectQueryResultsDTO) queryResult).getObj();
			this.updateFields(false, false, false);
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_BRAINTREE_CLIENT_TOKEN) {
			ObjectQueryResultsDTO objQueryResult = (ObjectQueryResultsDTO) queryResult;
			if (objQueryResult != null && objQueryResult.getObj() != null) {
				this.brainTreeClientToken = ((ParcelableString) objQueryResult.getObj()).getStr();
				// A null or empty token shows the same toast as a missing result. The amount
				// charged is the order balance, and the request code is 1962.
				if (this.brainTreeClientToken != null && !this.brainTreeClientToken.isEmpty()) {
					String displayName = getResources().getString(R.string.sales_order_text)
							+ " - " + this.salesOrder.getCustomer().getCustomerName();
					goToBraintreePayment(this.brainTreeClientToken, displayName,
							salesOrder.getBalance(),
							getResources().getString(R.string.sales_order_pay_text),
							1962);
				} else
					Toast.makeText(SalesOrderActivity.this,
							getResources().getString(R.string.unable_to_pay_using_credit_card_option),
							Toast.LENGTH_SHORT).show();
			} else
				Toast.makeText(SalesOrderActivity.this,
						getResources().getString(R.string.unable_to_pay_using_credit_card_option),
						Toast.LENGTH_SHORT).show();
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_SALES_ORDER_FORMS) {
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				this.workOrderForms = (ArrayList) ((ListQueryResultsDTO) queryResult).getList();
				// Default forms are applied only when at least one form was returned.
				if (this.workOrderForms != null && this.workOrderForms.size() > 0)
					updateDefaultForms();
			} else {
				showToast(Toast.LENGTH_SHORT,
						getResources().getString(R.string.get_customer_forms_failed));
			}
		}
	}

	public void goPrint(int requestCode) {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

		Intent intent = null;
		// Printer types 4 to 6 use the Bxl print screen. Every other value, including unknown
		// ones, uses DOPrintMainActivity.
		switch (application.getPrinterType()) {
		case 1:
			intent = new Intent(SalesOrderActivity.this, DOPrintMainActivity.class);
			break;
		case 2:
			intent = new Intent(SalesOrderActivity.this, DOPrintMainActivity.class);
			break;
		case 3:
			intent = new Intent(SalesOrderActivity.this, DOPrintMainActivity.class);
			break;
		case 4:
			intent = new Intent(SalesOrderActivity.this, BxlPrintMainActivity.class);
			break;
		case 5:
			intent = new Intent(SalesOrderActivity.this, BxlPrintMainActivity.class);
			break;
		case 6:
			intent = new Intent(SalesOrderActivity.this, BxlPrintMainActivity.class);
			break;
		default:
			intent = new Intent(SalesOrderActivity.this, DOPrintMainActivity.class);
			break;
		}
		intent.putExtra("salesOrder", salesOrder);
		intent.putExtra("salesOrderFlowFlag", true);
		// A request code of zero or less starts the print screen without waiting for a result.
		if (requestCode > 0)
			startActivityForResult(intent, requestCode);
		else
			startActivity(intent);
	}

	/**
	 * Records a result only once: an id above zero means it was already saved. Needs salesOrder to
	 * be non-null, because its id becomes the result's entity id. The action item status is set to
	 * 3 before both are sent.
	 */
	public void updateActionItemResult() {
		if (this.actionItem != null && this.actionItemResult != null
				&& this.actionItemResult.getActionItemResultId() <= 0) {
			this.actionItemResult.setTimestamp(System.currentTimeMillis());
			this.actionItemResult.setTypeActionItemId(this.actionItem.getTypeActionItemId());
			this.actionItemResult.setTypeActionItemTypeId(this.actionItem.getTypeActionItemTypeId());
			this.actionItemResult.setEntityId(this.salesOrder.getSalesOrderId());
			this.actionItemResult.setEntityTypeId(this.actionItem.getEntityTypeId());
			this.actionItem.setActionItemStatusId(3);
			updateActionItem(this.actionItem, this.actionItemResult);
		}
	}

	public void updateActionItem(ParcelableActionItem actionItem, ParcelableActionItemResult actionItemResult) {
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_ACTION_ITEM);
		request.addAttribute("actionItem", actionItem);
		request.addAttribute("actionItemResult", actionItemResult);
		asyncTask.execute(request);
	}

}
