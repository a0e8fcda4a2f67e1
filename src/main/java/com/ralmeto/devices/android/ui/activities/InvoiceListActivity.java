/*
 * Lists invoices for one of three scopes taken from the launching intent: a work order's own
 * invoices, a customer's invoices fetched by id, or, with neither, today's invoices created by the
 * logged-in user. Each fetch builds a BaseQueryRequestDTO and runs it on a BaseAsyncTask. The
 * results are handled by updateFields(BaseQueryResultsDTO), which picks the new list by query type
 * and then rebuilds the add button and footer. The private updateFields() binds whatever
 * invoiceList holds to the ListView through InvoiceListAdapter. Adding, opening or picking a
 * customer starts other activities, and onActivityResult either opens a new invoice for the picked
 * customer or finishes with a refresh flag.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.device.common.dto.TimeTypeBO;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceSearchForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.List;

public class InvoiceListActivity extends BaseListActivity {
	private ListView listView;
	private Button addButton;
	private TextView totalView;
	/**
	 * Rows shown by the list; replaced by each successful list query, by a reloaded work order, or
	 * by the search dialog's default choice, and read only by the private updateFields().
	 */
	private List<ParcelableInvoice> invoiceList;
	private List<ParcelableRecipient> recipientList;

	private static final int SHOW_SALES_ORDER_TYPE_DIALOG_ID = 3;
	/**
	 * Request codes for startActivityForResult; INVOICE_VIEW and PICK_CUSTOMER_ADD_INVOICE choose
	 * the branch taken in onActivityResult.
	 */
	private static final int INVOICE_VIEW = 4;
	private static final int PICK_CUSTOMER_ADD_INVOICE = 5;

	private ParcelableWorkOrder workOrder;
	private ParcelableCustomer customer;
	
	/**
	 * Zero means no customer scope; a positive id makes createUI and the search dialog fetch that
	 * customer's invoices, and makes a non-list result draw the list as is instead of showing the
	 * no-invoices toast.
	 */
	private long customerId = 0;

	/**
	 * Asks for the work order with this id; the footer refresh passes refreshFromServer true. The
	 * reply reaches updateFields(dto) as QUERY_GET_WORK_ORDER, which replaces workOrder and
	 * invoiceList.
	 */
	protected void getWorkOrder(long workOrderId, boolean refreshFromServer) {
		BaseQueryRequestDTO qadto = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_WORK_ORDER);
		qadto.addAttribute("objId", workOrderId);
		qadto.addAttribute("refresh", refreshFromServer);

		BaseAsyncTask queryTask = new BaseAsyncTask(this);
		queryTask.setProcessError(false);
		queryTask.execute(new BaseQueryRequestDTO[] { qadto });
	}

	@Override
	public void createUI() {
		title = getResources().getString(R.string.invoice_list_title);
		layoutId = R.layout.invoice_list;
		setContentView(layoutId);
		
		//see if the list is for a specific Work Order or by Date
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("customer")) {
				customer = extras.getParcelable("customer");
				if (customer != null) {
					customerId = customer.getCustomerId();
				}
			}
			// The plain customerId extra is read after the parcelable, so when both are present
			// this id wins over customer.getCustomerId(), while customer stays set for names and
			// new invoices.
			if (extras.containsKey("customerId")) {
				customerId = extras.getLong("customerId");
			}
			
			// A work order from the extras brings its invoices with it, so no query is sent for it
			// below unless a customer id is also set.
			workOrder = getWorkOrderFromExtras(extras);
			if (workOrder != null) {
				invoiceList = workOrder.getInvoiceList();
			}
		}

		createListUI();

		// Only one query is sent: a customer id takes precedence over a work order, and the
		// default search runs only when neither is given.
		if (customerId > 0) {
			getCustomerInvoiceList(customerId);
		} else if (workOrder == null) {
			getDefaultInvoiceList();
		}

		// Runs the result handler once with the inherited queryResult so the add button, footer
		// and any work-order list are set up during createUI.
		updateFields(queryResult);

		useNaturalOrientation = true;
	}

	protected void getCustomerInvoiceList(long customerId) {
		BaseQueryRequestDTO qadto = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_CUSTOMER_INVOICE_LIST);
		qadto.addAttribute("customerId", customerId);

		BaseAsyncTask queryTask = new BaseAsyncTask(this);
		queryTask.setProcessError(false);
		queryTask.execute(new BaseQueryRequestDTO[] { qadto });
	}

	/**
	 * Searches with a form limited to invoices created by the logged-in user for TimeTypeBO.TODAY;
	 * used when nothing scopes the list and when an open search is blank.
	 */
	protected void getDefaultInvoiceList() {
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		BaseQueryRequestDTO qadto = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_SEARCH_INVOICE_LIST);
		ParcelableInvoiceSearchForm form = new ParcelableInvoiceSearchForm();
		form.setCreatedBy(mApp.getLoggedInUserId());
		form.setTimeType(TimeTypeBO.TODAY.getId());
		qadto.addAttribute("searchForm", form);

		BaseAsyncTask queryTask = new BaseAsyncTask(this);
		queryTask.setProcessError(false);
		queryTask.execute(new BaseQueryRequestDTO[] { qadto });
	}

	/**
	 * Shared by the open search box and scan results; its reply comes back as
	 * QUERY_SEARCH_INVOICE_LIST.
	 */
	protected void searchInvoiceList(ParcelableInvoiceSearchForm searchForm) {
		BaseQueryRequestDTO qadto = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_SEARCH_INVOICE_LIST);
		qadto.addAttribute("searchForm", searchForm);

		BaseAsyncTask queryTask = new BaseAsyncTask(this);
		queryTask.setProcessError(false);
		queryTask.execute(new BaseQueryRequestDTO[] { qadto });
	}
	
	@Override
	public void updateFields(BaseQueryResultsDTO dto) {
		super.updateFields(dto);
		// listView is assigned only here, and the private updateFields() draws nothing while it is
		// null, so these lookups must precede any list drawing.
		listView = (ListView) findViewById(R.id.invoice_list);
		addButton = (Button) findViewById(R.id.add_new_button);
		final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		// Both list queries replace invoiceList with the returned rows. When a customer is known,
		// its name is stamped on every row of that customer, since the adapter shows only getCustomerName(). A
		// failed query leaves the previous list in place, but the buttons and footer below are
		// still rebuilt.
		if (dto.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER_INVOICE_LIST) {
			if (dto.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ListQueryResultsDTO listResults = (ListQueryResultsDTO) dto;
				if (listResults != null) {
					invoiceList = listResults.getList();
					if (invoiceList != null && customer != null) {
						for (ParcelableInvoice invoice : invoiceList) {
							invoice.setCustomerName(customer.getCustomerName());
						}
					}
					updateFields();
				}
			}
		} else if (dto.getQueryType() == QueryTypeEnum.QUERY_SEARCH_INVOICE_LIST) {
			if (dto.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ListQueryResultsDTO listResults = (ListQueryResultsDTO) dto;
				if (listResults != null) {
					invoiceList = listResults.getList();
					if (invoiceList != null && customer != null) {
						for (ParcelableInvoice invoice : invoiceList) {
							if (invoice.getCustomerId() == customer.getCustomerId()) {
								invoice.setCustomerName(customer.getCustomerName());
							}
						}
					}
					updateFields();
				}
			}
		} else {
			// For every other result type, including the work-order reload: a customer list is
			// redrawn as is. An empty list shows a toast and, for a work order the user may add
			// invoices to, opens a new invoice right away. A reloaded work order replaces the
			// held one and its invoices are the list drawn.
			if (dto.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER && dto.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				// The casts take a successful work-order reply to be an ObjectQueryResultsDTO
				// whose object is a ParcelableWorkOrder.
				workOrder = (ParcelableWorkOrder) ((ObjectQueryResultsDTO) dto).getObj();
				invoiceList = workOrder.getInvoiceList();
			}
			if (customerId > 0) {
				updateFields();
			} else if (invoiceList != null && invoiceList.size() != 0) {
				updateFields();
			} else {
				Toast.makeText(
						this,
						getResources().getString(R.string.no_invoices_found),
						Toast.LENGTH_SHORT).show();
				// open new invoice view
				if (workOrder != null
						&& mApp.hasAccessTo(ActionTypeBO.ADD_INVOICE)) {
					// The new invoice starts with status 1 and the current time; the adapter shows
					// status 1 with the first invoice_view_status string.
					ParcelableInvoice invoice = new ParcelableInvoice();
					invoice.setCreatedDate(System.currentTimeMillis());
					invoice.setStatusId(1);
					invoice.setWorkOrderId(workOrder.getWorkOrderId());
					Intent intent = new Intent(InvoiceListActivity.this,
							InvoiceViewActivity.class);
					intent.putExtra("invoice", invoice);
					intent.putExtra("workOrder", workOrder);
					startActivityForResult(intent, INVOICE_VIEW);
				}
			}
		}

		// Without ADD_INVOICE the button gets no listener and a toast shows; since this runs for
		// every result, the toast appears each time a query replies.
		if (mApp.hasAccessTo(ActionTypeBO.ADD_INVOICE)) {
			addButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The invoice created depends on scope: a work-order invoice returns through
					// INVOICE_VIEW so a save can finish this list, a customer invoice starts
					// without awaiting a result, and with neither the user first picks a customer.
					if (workOrder != null) {
						ParcelableInvoice invoice = new ParcelableInvoice();
						invoice.setCreatedDate(System.currentTimeMillis());
						invoice.setStatusId(1);
						invoice.setWorkOrderId(workOrder.getWorkOrderId());
						Intent intent = new Intent(InvoiceListActivity.this,
								InvoiceViewActivity.class);
						intent.putExtra("invoice", invoice);
						intent.putExtra("workOrder", workOrder);
						startActivityForResult(intent, INVOICE_VIEW);
					} else if (customer != null) {
						ParcelableInvoice invoice = new ParcelableInvoice();
						invoice.setCreatedDate(System.currentTimeMillis());
						invoice.setStatusId(1);
						invoice.setCustomerId(customer.getCustomerId());
						
						Intent intent = new Intent(InvoiceListActivity.this,
								InvoiceViewActivity.class);
						intent.putExtra("invoice", invoice);
						intent.putExtra("customer", customer);
						startActivity(intent);
					} else {
						//pick a customer
						Intent intent = new Intent(
								InvoiceListActivity.this,
								AlphabeticalCustomerListActivity.class);
						intent.putExtra("pickCustomerAddInvoiceFlag", true);
						startActivityForResult(intent, PICK_CUSTOMER_ADD_INVOICE);
					}
				}
			});
		} else {
			Toast.makeText(this,
					"Cannot add invoice",
					Toast.LENGTH_SHORT).show();
		}

		// Three slots are allocated but at most two are filled, the second only with ADD_INVOICE
		// access, so createActionMenuWithFooterItems receives null in any unfilled slot.
		footerItems = new FooterItem[3];
		footerItems[0] = new FooterItem(getDrawableId("refresh",
				R.drawable.refresh_tbg),
				PrivateLabelConstantsBO.REFRESH.getName(),
				R.string.icon_text_refresh, new View.OnClickListener() {
					public void onClick(View v) {
						// Refresh does nothing for customer or default lists; for a work order it
						// reloads from the server and the reply takes the QUERY_GET_WORK_ORDER
						// path above.
						if (workOrder != null) {

							getWorkOrder(workOrder.getWorkOrderId(), true);
						}
					}
				});
		// Same three-way add logic as addButton, offered again as a footer action.
		if (mApp.hasAccessTo(ActionTypeBO.ADD_INVOICE)) {
			footerItems[1] = new FooterItem(getDrawableId("add",
					R.drawable.add_tbg),
					PrivateLabelConstantsBO.ADD.getName(),
					R.string.icon_text_add_invoice, new View.OnClickListener() {
						public void onClick(View v) {
							if (workOrder != null) {
								ParcelableInvoice invoice = new ParcelableInvoice();
								invoice.setCreatedDate(System.currentTimeMillis());
								invoice.setStatusId(1);
								invoice.setWorkOrderId(workOrder.getWorkOrderId());
								Intent intent = new Intent(InvoiceListActivity.this,
										InvoiceViewActivity.class);
								intent.putExtra("invoice", invoice);
								intent.putExtra("workOrder", workOrder);
								startActivityForResult(intent, INVOICE_VIEW);
							} else if (customer != null) {
								ParcelableInvoice invoice = new ParcelableInvoice();
								invoice.setCreatedDate(System.currentTimeMillis());
								invoice.setStatusId(1);
								invoice.setCustomerId(customer.getCustomerId());
								
								Intent intent = new Intent(InvoiceListActivity.this,
										InvoiceViewActivity.class);
								intent.putExtra("invoice", invoice);
								intent.putExtra("customer", customer);
								startActivity(intent);
							} else {
								//pick a customer
								Intent intent = new Intent(
										InvoiceListActivity.this,
										AlphabeticalCustomerListActivity.class);
								intent.putExtra("pickCustomerAddInvoiceFlag", true);
								startActivityForResult(intent, PICK_CUSTOMER_ADD_INVOICE);
							}
						}
					});
		}

		createActionMenuWithFooterItems();
	}

	/**
	 * Rebuilds the adapter from invoiceList on every call, deriving price visibility as the
	 * inverse of CANNOT_VIEW_PRODUCT_PRICE access and passing the application's currency symbol
	 * and decimal precision.
	 */
	private void updateFields() {
		final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		boolean canViewPrice = !(mApp
				.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE));
		boolean canViewCost = !(mApp
				.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_COST));
		final String currencySymbol = mApp.getCurrencySymbol();
		int currencyFraction = mApp.getCurrencyDecimalPrecision();

		if (invoiceList != null && listView != null) {
			final InvoiceListAdapter adapter = new InvoiceListAdapter(
					invoiceList, InvoiceListActivity.this, currencySymbol,
					canViewPrice, canViewCost, currencyFraction);

			listView.setAdapter(adapter);

			listView.setTextFilterEnabled(true);
			// here we set the onClick listener for all items using a shared
			// OnClickListener object
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// Rows open only with VIEW_INVOICE or EDIT_INVOICE access; the scoping work
					// order and customer travel with the invoice, and a RESULT_OK from that view
					// finishes this list.
					if (mApp.hasAccessTo(ActionTypeBO.VIEW_INVOICE)
							|| mApp.hasAccessTo(ActionTypeBO.EDIT_INVOICE)) {
						ParcelableInvoice item = (ParcelableInvoice) adapter
								.getItem(position);
						Intent intent = new Intent(InvoiceListActivity.this,
								InvoiceViewActivity.class);
						intent.putExtra("invoice", item);
						if (workOrder != null) {
							intent.putExtra("workOrder", workOrder);
						}
						if (customer != null) {
							intent.putExtra("customer", customer);
						}
						startActivityForResult(intent, INVOICE_VIEW);
					}
				}
			});

			registerForContextMenu(listView);

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Switch labels match regardless of order, so request LIST_SCAN_CODE still reaches its own case even
		// though it follows default.
		switch (requestCode) {
		case PICK_CUSTOMER_ADD_INVOICE:
			if (resultCode == Activity.RESULT_OK) {
				//Pick Customer was successful
				if (intent.hasExtra("customer")) {
					Bundle extras = intent.getExtras();
					// This local customer shadows the field, so picking a customer here does not
					// change the list's scope; its new invoice is opened without waiting for a
					// result.
					ParcelableCustomer customer = extras.getParcelable("customer");
					if (customer != null) {
						ParcelableInvoice invoice = new ParcelableInvoice();
						invoice.setCreatedDate(System.currentTimeMillis());
						invoice.setStatusId(1);
						invoice.setCustomerId(customer.getCustomerId());
						Intent intent1 = new Intent(InvoiceListActivity.this,
								InvoiceViewActivity.class);
						intent1.putExtra("invoice", invoice);
						intent1.putExtra("customer", customer);
						startActivity(intent1);
					}
				}
			}
			break;

		// Any request code other than the pick and scan codes, including INVOICE_VIEW, finishes
		// this list on RESULT_OK with a result intent carrying the refreshWorkOrder extra.
		case INVOICE_VIEW:
		default:
			if (resultCode == Activity.RESULT_OK) {
				Intent resIntent = new Intent();
				setResult(Activity.RESULT_OK, resIntent);
				resIntent.putExtra("refreshWorkOrder", true);
				finish();
			}
			break;

		case LIST_SCAN_CODE:
			super.onActivityResult(requestCode, resultCode, intent);
			break;
		}
	}

	/**
	 * Handles both the list entry and the cancel button; the entry reports its index, 0 for the
	 * only one, while the positive button reports a negative constant that the clicked >= 0 check
	 * ignores.
	 */
	private class SearchDialogButtonClickHandler implements
			DialogInterface.OnClickListener {
		public SearchDialogButtonClickHandler() {
		}

		public void onClick(DialogInterface dialog, int clicked) {
			RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
			if (clicked >= 0) {
				switch (clicked) {
				// Restores the starting scope: a work order's held invoices are redrawn without a
				// query, otherwise the customer list or today's list is fetched again.
				case 0: // default search results
					if (workOrder != null) {
						invoiceList = workOrder.getInvoiceList();
						updateFields();
					} else if (customerId > 0) {
						getCustomerInvoiceList(customerId);
					} else if (workOrder == null) {
						getDefaultInvoiceList();
					}
					break;
				default:
						break;

				}
			}
		}
	}

	/**
	 * Offers a single choice, the default list; as the first adapter entry it sits at index 0,
	 * which is what the handler's case 0 receives.
	 */
	@Override
	public void showSearchDialog() {
		final AlertDialog.Builder searchDialogBuilder = new AlertDialog.Builder(
				this);
		searchDialogBuilder.setTitle(getResources().getString(
				R.string.select_search_method));
		ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this,
				android.R.layout.select_dialog_item);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();

		adapter.add(new AdapterItem(
				0L,
				getResources().getString(
						R.string.icon_text_default)));//return default search results

		searchDialogBuilder.setAdapter(adapter,
				new SearchDialogButtonClickHandler()).setPositiveButton(
				getResources().getString(R.string.general_cancel),
				new SearchDialogButtonClickHandler());

		AlertDialog searchDialog = searchDialogBuilder.create();

		searchDialogBuilder.show();
	}

	/**
	 * Non-blank text runs an open search with a row count of 20; null or blank text falls back to
	 * today's invoices by the logged-in user, e.g. "  " trims to length 0 and reloads the default
	 * list.
	 */
	@Override
	public void listOpenSearch(String openSearchText) {
		if (openSearchText != null && openSearchText.trim().length() > 0) {
			ParcelableInvoiceSearchForm searchForm = new ParcelableInvoiceSearchForm();
			searchForm.setOpenSearchString(openSearchText);
			searchForm.setRowCount(20);
			searchInvoiceList(searchForm);
		} else {
			getDefaultInvoiceList();
		}
	}
	
	/**
	 * Unlike listOpenSearch, a null or empty scan does nothing, and the text is not trimmed, so a
	 * scan of spaces still searches.
	 */
	@Override
	public void processListScanResult(String result) {
		// perform the invoice search
		if (result != null && !(result.isEmpty())) {
			ParcelableInvoiceSearchForm searchForm = new ParcelableInvoiceSearchForm();
			searchForm.setOpenSearchString(result);
			searchForm.setRowCount(20);
			searchInvoiceList(searchForm);
		}
	}

}
