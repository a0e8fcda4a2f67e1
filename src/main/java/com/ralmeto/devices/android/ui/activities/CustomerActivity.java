/*
 * Shows one customer's details and the actions and lists reachable from them, starting from a
 * "customer" parcelable in the launching intent. createUI renders that copy at once and starts a
 * QUERY_GET_CUSTOMER request. BaseAsyncTask then passes the result to
 * updateFields(BaseQueryResultsDTO), which swaps in the fresh customer, re-renders and fills the
 * default form properties. updateFields() binds the views, fetches the work order form list once,
 * then rebuilds the 3x3 menu grid and the permission-filtered action menu, so every refresh
 * rebuilds both. Child screens receive the customer as an extra, and onActivityResult takes back
 * an edited customer.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralmeto.device.common.dto.EntityActionDTO;
import com.ralmeto.device.common.dto.EntityActionTypeBO;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.DeviceFeatureType;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAddress;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableClientSettings;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityActionUpdate;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.footer.FooterUtil;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Members used here but not declared here, such as layoutId, title, workOrderForms, queryResult,
 * actionMenuItems, customPropertiesTableLayout and drawableManager, are inherited through
 * FormViewBaseActivity.
 */
public class CustomerActivity extends FormViewBaseActivity {

	/**
	 * The customer on screen. It is null when the intent had no "customer" extra. It is replaced
	 * by a successful customer query and by a result from the credit edit screen, and click
	 * listeners read it at click time.
	 */
	private ParcelableCustomer customer;
	private TextView customerNameView;
	private TextView customerTypeView;
	private TextView prospectText;
	private TableRow prospectRow;
	private TextView customerContactView;
	private TextView customerAddressView;
	private TextView customerAssignedTo;
	private TableRow specialNoteRow;
	private TextView specialNotesText;
	private TextView customerStatusTypeView;
	private String[] customerStatusTypeList;

	private ParcelableWorkOrder workOrder;
	private String customerNameSingular;
	private String[] countryList;
	/**
	 * Indexed directly by customer type id: 0 is unknown, 1 residential and 2 business, so a type
	 * id of 2 resolves to R.string.customer_type_business.
	 */
	private Integer[] statusStrings = { R.string.customer_type_unknown, R.string.customer_type_residential, R.string.customer_type_business };
	private LinearLayout gridLayout;
	/**
	 * Passed to getCustomerName and getContactString for name ordering. Nothing in this class sets
	 * it, so it stays false, while the asset checkout update asks for getCustomerName(true)
	 * explicitly.
	 */
	private boolean lastFirst = false;
	private ParcelableClientSettings clientSettings;

	/**
	 * Request codes must differ from each other and from BACKTO_REQUEST_CODE and the literal 1315 code, since
	 * onActivityResult dispatches on the value.
	 */
	private static final int EDIT_CUSTOMER_CREDIT_CODE = 1234;
	/**
	 * Passed to both PickupEventActivity and DeliveryEventActivity. onActivityResult has no branch
	 * for it or for ADD_CUSTOMER_CREDIT_CARD_CODE, so those screens' results cause no refresh
	 * here.
	 */
	private static final int CUSTOMER_ASSET_CHECKOUT_ENTITY_ACTION = 1235;
	private static final int ADD_CUSTOMER_CREDIT_CARD_CODE = 1236;

	@Override
	public void createUI() {
		// The layout must be set before updateFields runs, because updateFields finds every view
		// by id in this layout.
		layoutId = R.layout.customer_view;
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		setContentView(layoutId);
		Bundle extras = getIntent().getExtras();
		if (extras.containsKey("customer")) {
			customer = (ParcelableCustomer) extras.getParcelable("customer");
		}

		if (customer != null) {
			// The title is the customer name cut down by StringUtil.shortenString to a length of
			// 15.
			title = StringUtil.shortenString(customer.getCustomerName(), 15);
		} else {
			title = getResources().getString(R.string.customer_short_title);
			// When there is no customer, the client's own singular name for the customer entity
			// replaces the generic title, but only if that name is non-empty.
			String custNameSingular = application.getEntitySingular(RalmeToEntityType.CUSTOMER.getId());
			if (custNameSingular != null && custNameSingular.length() > 0)
				title = custNameSingular;
		}
		if (customer != null) {
			// The query result arrives later through updateFields(BaseQueryResultsDTO). Meanwhile
			// updateFields() renders the intent's copy so the screen is filled at once.
			getCustomer(customer.getCustomerId());
			updateFields();
		}

	}

	public void getCustomer(long id) {
		// Fetches one customer by id. With setProcessError(false), non-success results are handled
		// by the failure branches of updateFields(BaseQueryResultsDTO).
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOMER);
		query.addAttribute("customerId", id);

		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setProcessError(false);

		asyncTask.execute(query);
	}

	public void getCachedCustomer(long id) {
		// Same request as getCustomer plus the "cache" attribute set to true. Nothing in this
		// class calls it.
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOMER);
		query.addAttribute("customerId", id);
		query.addAttribute("cache", true);

		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setProcessError(false);

		asyncTask.execute(query);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO results) {
		// Dispatches on the query type. Customer results refresh the screen or report failure,
		// form list results store the forms, and any other query type just re-renders.
		if (results.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER) {
			if (results.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ObjectQueryResultsDTO objectQueryResults = (ObjectQueryResultsDTO) results;

				if (customer != null) {
					// Update current displayed customer
					this.customer = (ParcelableCustomer) objectQueryResults.getObj();
				}

				// Kept in the inherited queryResult so the base class can see the latest customer
				// query.
				queryResult = results;
				updateFields();
				updateDefaultForms();// force form update
				// The footer element selected by 1 is shown again here after a failed query hid
				// it.
				FooterUtil.setVisibility(this, 1, View.VISIBLE);
			} else if (results.getErrorCode() == 26) {
				showToast(Toast.LENGTH_LONG, getResources().getString(R.string.get_customer_sync_in_progress));
				finish();
			} else {
				showToast(Toast.LENGTH_LONG, getResources().getString(R.string.get_customer_failed));
				// removeForms has an empty body in this class, so only the toast and the hidden
				// footer element take effect.
				removeForms();
				FooterUtil.setVisibility(this, 1, View.GONE);
			}
		} else if (results.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS) {
			if (results.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ListQueryResultsDTO formsResult = (ListQueryResultsDTO) results;
				// Stored in the inherited workOrderForms. This makes later updateFields() calls
				// skip the fetch and lets updateDefaultForms match default forms.
				workOrderForms = (ArrayList<ParcelableMobiForm>) formsResult.getList();

				if (workOrderForms != null) {
					updateForms();
					updateDefaultForms();
				}
			} else {
				showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.get_customer_forms_failed));
			}
		} else {
			updateFields();
		}
	}

	/**
	 * Looks up every view again on each call, so it can be run repeatedly: from createUI, after
	 * each query result and after a credit edit.
	 */
	public void updateFields() {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		// Loaded on each call from resources. Nothing in this method reads it afterwards.
		customerStatusTypeList = getResources().getStringArray(R.array.customer_status_type_list);
		// Extract view items
		customerNameView = (TextView) findViewById(R.id.wo_view_customer_name);
		customerTypeView = (TextView) findViewById(R.id.wo_view_customer_type);
		customerStatusTypeView = (TextView) findViewById(R.id.wo_view_customer_status_type);
		prospectText = (TextView) findViewById(R.id.customer_view_prospect);
		prospectRow = (TableRow) findViewById(R.id.customer_view_prospect_row);

		customerContactView = (TextView) findViewById(R.id.wo_view_customer_contact);
		customerAddressView = (TextView) findViewById(R.id.wo_view_customer_address);
		customerAssignedTo = (TextView) findViewById(R.id.wo_view_customer_assignedTo);
		countryList = getResources().getStringArray(R.array.country_list);
		gridLayout = (LinearLayout) findViewById(R.id.customer_menu_grid);

		specialNoteRow = (TableRow) findViewById(R.id.special_note_row);
		specialNotesText = (TextView) findViewById(R.id.wo_view_special_notes_txt);

		if (customer != null) {
			customerNameView.setText(customer.getCustomerName(lastFirst));
			customerTypeView.setText(getResources().getString(getResourceStringForCustomerType(customer.getCustomerTypeId())));

			// With HIDE_CUSTOMER_DETAILS_DEVICE access, the status, contact, address and
			// assigned-user values are hidden together with their labels (ids ending in _l). The
			// prospect and special-note rows are left as laid out.
			if (application.hasAccessTo(ActionTypeBO.HIDE_CUSTOMER_DETAILS_DEVICE)) {
				customerStatusTypeView.setVisibility(View.GONE);
				((TextView) findViewById(R.id.wo_view_customer_status_type_l)).setVisibility(View.GONE);

				customerContactView.setVisibility(View.GONE);
				((TextView) findViewById(R.id.wo_view_customer_contact_l)).setVisibility(View.GONE);

				customerAddressView.setVisibility(View.GONE);
				((TextView) findViewById(R.id.wo_view_customer_address_l)).setVisibility(View.GONE);

				customerAssignedTo.setVisibility(View.GONE);
				((TextView) findViewById(R.id.wo_view_customer_assignedTo_l)).setVisibility(View.GONE);
			} else {
				if (customer.getCustomerStatusName() != null) {
					customerStatusTypeView.setText(customer.getCustomerStatusName());
				}

				// HIDE_CUSTOMER_CONTACT is passed as hidePhone, which also drops the e-mail line
				// in getCustomerContact.
				customerContactView.setText(getCustomerContact(application.hasAccessTo(ActionTypeBO.HIDE_CUSTOMER_CONTACT)));
				linkifyPhone(customerContactView);

				if (customer.getAddress() != null) {

					customerAddressView.setText(getCustomerAddress());
					// The underline spans the whole address, from 0 to its length, to mark it as
					// tappable.
					SpannableString ss = new SpannableString(getCustomerAddress());
					ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
					customerAddressView.setText(ss);
					// The listener reads the customer field when tapped, so after a refresh it
					// uses the newest address.
					customerAddressView.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							showDirections(customer.getAddress());
						}
					});
				}
				// With no address, getCustomerAddress returns an empty string, which clears the
				// view.
				customerAddressView.setText(getCustomerAddress());
				customerAssignedTo.setText(customer.getAssignedUserName());

				// The special-note row is shown only for non-null, non-empty notes. In every other
				// case it is explicitly hidden, so a refreshed customer without notes loses the
				// row.
				if (customer.getSpecialNotes() != null && !customer.getSpecialNotes().isEmpty()) {
					specialNotesText.setText(customer.getSpecialNotes());
					specialNoteRow.setVisibility(View.VISIBLE);
				} else {
					specialNoteRow.setVisibility(View.GONE);
				}
				// Only prospects show the row, filled with the "yes" string. Non-prospects hide
				// it.
				if (customer.isProspect()) {
					prospectRow.setVisibility(View.VISIBLE);
					prospectText.setText(getResources().getString(R.string.genarl_yes));
				} else {
					prospectRow.setVisibility(View.GONE);
				}

			}

			// If work order forms not already retrieved get them
			if (workOrderForms == null) {
				// The first render fetches the form list. Its result comes back through
				// updateFields(BaseQueryResultsDTO), which calls updateForms and
				// updateDefaultForms.
				getWorkOrderForms();
			} else {
				updateForms();
			}
		} else {
			// Without a customer, the grid and action menu are never built, because
			// createActionMenu reads the customer's status directly.
			showError();
			return;
		}

		// The grid and menu are rebuilt after the fields, on every call, so the edit lock below
		// reflects the current customer.
		buildCustomerMenuGrid();
		createActionMenu();
	}

	/**
	 * Inflates one action row into parent. Rows alternate colours by index: 0 and 2 get the action
	 * item background and 1 gets white. A row is added to parent only for a
	 * CUSTOMER_ASSET_CHECKOUT action whose entity type id is 2. Any other action is inflated but
	 * never attached.
	 */
	public void createEntityActionItem(final EntityActionDTO entityAction, final ViewGroup parent, int index) {

		final View layout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.action_item_list_item, parent, false);
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		if (index % 2 == 0)
			layout.setBackgroundColor(getResources().getColor(R.color.action_item_background));
		else
			layout.setBackgroundColor(getResources().getColor(R.color.white));
		TextView entityIndex = (TextView) layout.findViewById(R.id.action_item_index);
		final TextView descView = (TextView) layout.findViewById(R.id.action_item_desc_view);
		final ImageView statusImg = (ImageView) layout.findViewById(R.id.action_item_status_img);
		if (entityAction != null) {
			if (entityAction.getEntityTypeId() == 2) {
				Map<String, String> options = new HashMap<String, String>();
				// The options arrive as a JSON object string and Gson turns them into a
				// string-to-string map. Null or empty options leave an empty map, so the
				// getLongOption and getBooleanOption defaults apply.
				if (entityAction.getOptions() != null && entityAction.getOptions().length() > 0) {
					Type type = new TypeToken<HashMap<String, String>>() {
					}.getType();

					Gson gson = new Gson();
					options = gson.fromJson(entityAction.getOptions(), type);
				}
				if (entityAction.getEntityActionTypeId() == EntityActionTypeBO.CUSTOMER_ASSET_CHECKOUT.getId()) {
					descView.setText(entityAction.getName());
					String actionKey = PrivateLabelConstantsBO.ADD.getName();
					updatePrivateLabelImageOrId(statusImg, actionKey, R.drawable.add_tbg_grey);

					// Missing keys fall back to 0 for MOBIFORM_ID and NEW_STATUS and to false for
					// CHECK_IN.
					final long entityActionMobiFormId = EntityActionDTO.getLongOption(options, "MOBIFORM_ID", 0L);
					final long newStatusId = EntityActionDTO.getLongOption(options, "NEW_STATUS", 0L);
					final boolean checkinFlag = EntityActionDTO.getBooleanOption(options, "CHECK_IN", false);
					statusImg.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Built at click time from the current customer, which serves as both
							// the entity and the installation customer. The filled form id is 0
							// and the new status comes from NEW_STATUS.
							ParcelableEntityActionUpdate entityActionUpdate = new ParcelableEntityActionUpdate();
							entityActionUpdate.setEntityId(customer.getCustomerId());
							entityActionUpdate.setEntityActionId(entityAction.getEntityActionId());
							entityActionUpdate.setEntityTypeId(RalmeToEntityType.CUSTOMER.getId());
							entityActionUpdate.setCustomStatusId(newStatusId);
							entityActionUpdate.setFilledFormId(0L);
							entityActionUpdate.setInstallationCustomerId(customer.getCustomerId());
							entityActionUpdate.setCustomerName(customer.getCustomerName(true));
							// CHECK_IN picks PickupEventActivity, otherwise DeliveryEventActivity.
							// Both receive the same extras and the same request code.
							if (checkinFlag) {
								Intent intent = new Intent(CustomerActivity.this, PickupEventActivity.class);
								intent.putExtra("entityActionMobiFormId", entityActionMobiFormId);
								intent.putExtra("entityActionId", entityAction.getEntityActionId());
								intent.putExtra("entityActionUpdate", entityActionUpdate);
								intent.putExtra("customer", customer);
								intent.putExtra("customerId", customer.getCustomerId());
								startActivityForResult(intent, CUSTOMER_ASSET_CHECKOUT_ENTITY_ACTION);
							} else {
								Intent intent = new Intent(CustomerActivity.this, DeliveryEventActivity.class);
								intent.putExtra("entityActionMobiFormId", entityActionMobiFormId);
								intent.putExtra("entityActionId", entityAction.getEntityActionId());
								intent.putExtra("entityActionUpdate", entityActionUpdate);
								intent.putExtra("customer", customer);
								intent.putExtra("customerId", customer.getCustomerId());
								startActivityForResult(intent, CUSTOMER_ASSET_CHECKOUT_ENTITY_ACTION);
							}
						}
					});
					parent.addView(layout);
				}

			}

		}

	}

	@Override
	public void createActionMenu() {
		// Fills the 20-slot array in order, moving index past each added item and leaving unused
		// slots null. At most 19 items can be added below, so one more would still fit but a
		// second would overflow.
		int index = 0;
		actionMenuItems = new ActionMenuItem[20];

		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

		// Workorder add
		if (application.hasAccessTo(ActionTypeBO.ADD_WORKORDER)) {
			actionMenuItems[index] = new ActionMenuItem(getDrawableId("add", R.drawable.nav_work_orders_tbg), PrivateLabelConstantsBO.ADD.getName(),
					R.string.icon_text_workorder_add, new View.OnClickListener() {

						public void onClick(View v) {
							Intent intent = new Intent(CustomerActivity.this, WorkOrderAddActivity.class);
							intent.putExtra("customer", customer);// may be null
							startActivity(intent);
						}
					});

			// A non-empty client name for the work order entity relabels the item as "Add"
			// followed by that name.
			String workorderNamePluarl = application.getEntitySingular(RalmeToEntityType.WORKORDER.getId());
			if (workorderNamePluarl != null && !workorderNamePluarl.isEmpty())
				actionMenuItems[index].setIconText(getResources().getString(R.string.general_add) + " " + workorderNamePluarl);

			index++;
		}

		// Estimate add
		if (application.hasAccessTo(ActionTypeBO.ADD_QUOTE)) {
			actionMenuItems[index] = new ActionMenuItem(getDrawableId("add", R.drawable.nav_estimates_tbg), PrivateLabelConstantsBO.ADD.getName(),
					R.string.icon_text_add_estimate, new View.OnClickListener() {

						public void onClick(View v) {
							Intent intent = new Intent(CustomerActivity.this, AddEstimateActivity.class);
							intent.putExtra("customer", customer);
							startActivity(intent);
						}
					});

			index++;
		}

		// Invoice add
		if (application.hasAccessTo(ActionTypeBO.ADD_INVOICE)) {
			actionMenuItems[index] = new ActionMenuItem(getDrawableId("add", R.drawable.invoice_tbg), PrivateLabelConstantsBO.ADD.getName(),
					R.string.icon_text_add_invoice, new View.OnClickListener() {

						public void onClick(View v) {
							// A new invoice starts with the current time, status id 1 and this
							// customer's id, and is opened in InvoiceViewActivity rather than
							// saved here.
							ParcelableInvoice invoice = new ParcelableInvoice();
							invoice.setCreatedDate(System.currentTimeMillis());
							invoice.setStatusId(1);
							invoice.setCustomerId(customer.getCustomerId());
							Intent intent = new Intent(CustomerActivity.this, InvoiceViewActivity.class);
							intent.putExtra("invoice", invoice);
							intent.putExtra("customer", customer);
							startActivity(intent);
						}
					});
			index++;
		}

		// Sales Order add
		if (application.hasFeature(DeviceFeatureType.SALES_ORDERS) && application.hasAccessTo(ActionTypeBO.ADD_SALESORDER)) {
			actionMenuItems[index] = new ActionMenuItem(getDrawableId("add", R.drawable.nav_bids_tbg), PrivateLabelConstantsBO.ADD.getName(),
					R.string.icon_text_salesorder_add, new View.OnClickListener() {

						public void onClick(View v) {
							ParcelableSalesOrder salesOrder = new ParcelableSalesOrder();
							salesOrder.setCustomer(customer);
							salesOrder.setTypeId(1);
							salesOrder.setTypeName("");
							Intent intent = new Intent(CustomerActivity.this, SalesOrderActivity.class);
							intent.putExtra("salesOrder", salesOrder);
							startActivity(intent);
						}
					});
			index++;
		}
		// Expense add -- start
		if (application.getClientId() < 21600L) {

			// Expense add
			actionMenuItems[index] = new ActionMenuItem(getDrawableId("add", R.drawable.nav_expenses_tbg), PrivateLabelConstantsBO.ADD.getName(),
					R.string.icon_text_add_expense, new View.OnClickListener() {

						public void onClick(View v) {
							Intent intent = new Intent(CustomerActivity.this, AddExpenseActivity.class);
							intent.putExtra("customer", customer);
							startActivityForResult(intent, 1315);
						}
					});
			index++;
			// Expense add -- end
		}
		// Add document
		if (application.hasAccessTo(ActionTypeBO.ADD_CUSTOMER_DOCUMENT)) {
			actionMenuItems[index] = new ActionMenuItem(getDrawableId("doc_image_over", R.drawable.image_tbg), PrivateLabelConstantsBO.IMAGE.getName(),
					R.string.icon_text_add_image, new View.OnClickListener() {

						public void onClick(View v) {
							Intent intent = new Intent(CustomerActivity.this, ImageCaptureActivity.class);
							intent.putExtra("customer", customer);
							startActivity(intent);

						}
					});
			index++;
		}
		if (application.hasAccessTo(ActionTypeBO.ADD_CUSTOMER_NOTE)) {
			actionMenuItems[index] = new ActionMenuItem(getDrawableId("add", R.drawable.notes_tbg), PrivateLabelConstantsBO.ADD.getName(),
					R.string.icon_text_add_note, new View.OnClickListener() {

						public void onClick(View v) {
							Intent intent = new Intent(CustomerActivity.this, AddNoteActivity.class);
							intent.putExtra("customer", customer);
							startActivity(intent);

						}
					});
			index++;
		}
		// Reminder add
		if (application.hasAccessTo(ActionTypeBO.ADD_CUSTOMER_NOTE)) {
			actionMenuItems[index] = new ActionMenuItem(getDrawableId("add", R.drawable.nav_reminders_tbg), PrivateLabelConstantsBO.ADD.getName(),
					R.string.icon_text_add_reminder, new View.OnClickListener() {

						public void onClick(View v) {
							Intent intent = new Intent(CustomerActivity.this, AddReminderActivity.class);
							intent.putExtra("entityId", customer.getCustomerId());
							intent.putExtra("entityTypeId", EntityType.CUSTOMER.getId());
							startActivity(intent);

						}
					});
			index++;
		}

		// True only when the customer has a status type id above 0 that the application refuses
		// for editing, so status 0 never blocks. It is computed when the menu is built, which
		// updateFields repeats after each refresh.
		final boolean cannotEditCustomer = (customer.getCustomerStatusTypeId() > 0) && !application.canEditCustomerWithStatus(customer.getCustomerStatusTypeId());

		if (application.hasAccessTo(ActionTypeBO.EDIT_CUSTOMER)) {
			actionMenuItems[index] = new ActionMenuItem(getDrawableId("edit", R.drawable.edit_tbg), PrivateLabelConstantsBO.EDIT.getName(),
					R.string.icon_text_customer_edit, new View.OnClickListener() {

						public void onClick(View v) {
							if (cannotEditCustomer) {
								Toast.makeText(CustomerActivity.this, getResources().getString(R.string.cannot_edit_customer_with_status), Toast.LENGTH_LONG)
										.show();
							} else {
								Intent intent = new Intent(CustomerActivity.this, AddCustomerActivity.class);
								intent.putExtra("customer", customer);
								// The form list is forwarded only when non-empty, so an edit
								// screen opened before the forms arrive gets no "customerForms"
								// extra.
								if (workOrderForms != null && workOrderForms.size() > 0)
									intent.putExtra("customerForms", (ArrayList<ParcelableMobiForm>) workOrderForms);
								startActivity(intent);
							}
						}
					});
			index++;
		}

		// Customer Credit/Billing
		if (application.getClientId() < 21600L) {
			if (application.hasAccessTo(ActionTypeBO.EDIT_CUSTOMER_BILLING)) {
				// index++ inside the subscript stores at the current slot and then advances, the
				// same as the separate index++ lines above.
				actionMenuItems[index++] = new ActionMenuItem(getDrawableId("edit", R.drawable.documents_tbg), PrivateLabelConstantsBO.EDIT.getName(),
						R.string.icon_text_edit_customer_credit, new View.OnClickListener() {

							public void onClick(View v) {
								Intent intent = new Intent(CustomerActivity.this, EditCustomerCreditActivity.class);
								intent.putExtra("customer", customer);
								startActivityForResult(intent, EDIT_CUSTOMER_CREDIT_CODE);
							}
						});
				actionMenuItems[index++] = new ActionMenuItem(getDrawableId("edit", R.drawable.add_tbg), PrivateLabelConstantsBO.EDIT.getName(),
						R.string.customer_add_credit_card_button_title, new View.OnClickListener() {

							public void onClick(View v) {
								Intent intent = new Intent(CustomerActivity.this, CustomerAddCreditCardActivity.class);
								intent.putExtra("customer", customer);
								startActivityForResult(intent, ADD_CUSTOMER_CREDIT_CARD_CODE);
							}
						});
			}

			if (application.hasAccessTo(ActionTypeBO.VIEW_CUSTOMER_DOCUMENTS)) {
				actionMenuItems[index++] = new ActionMenuItem(getDrawableId("doc_generic_over", R.drawable.documents_tbg),
						PrivateLabelConstantsBO.DOCUMENTS.getName(), R.string.icon_text_documents, new View.OnClickListener() {

							public void onClick(View v) {
								gotoCustomerDocuments();
							}
						});
			}

			if (application.hasAccessTo(ActionTypeBO.VIEW_CUSTOMER_NOTES)) {
				actionMenuItems[index++] = new ActionMenuItem(getDrawableId("notes", R.drawable.notes_tbg), PrivateLabelConstantsBO.NOTES.getName(),
						R.string.icon_text_notes, new View.OnClickListener() {

							public void onClick(View v) {
								gotoCustomerNotes();
							}
						});
			}

			// Within the client id block, the forms, invoice list and sales order list items are
			// added without a permission check.
			actionMenuItems[index++] = new ActionMenuItem(getDrawableId("form", R.drawable.nav_forms_tbg), PrivateLabelConstantsBO.FORMS.getName(),
					R.string.icon_text_forms, new View.OnClickListener() {

						public void onClick(View v) {
							Intent intent = new Intent(CustomerActivity.this, FormListActivity.class);
							if (customer != null)
								intent.putExtra("customer", customer);
							startActivity(intent);
						}
					});

			if (customer != null && application.hasAccessTo(ActionTypeBO.VIEW_CUSTOMER_LOCATION)) {
				actionMenuItems[index++] = new ActionMenuItem(getDrawableId("location", R.drawable.location_tbg), PrivateLabelConstantsBO.NAV_POI.getName(),
						R.string.icon_text_locations, new View.OnClickListener() {

							public void onClick(View v) {
								gotoCustomerLocations();
							}
						});
			}

			if (customer != null && application.hasAccessTo(ActionTypeBO.VIEW_CUSTOMER_CONTACTS)) {
				actionMenuItems[index++] = new ActionMenuItem(getDrawableId("list", R.drawable.list_tbg), PrivateLabelConstantsBO.NAV_CUSTOMERS.getName(),
						R.string.icon_text_contacts, new View.OnClickListener() {

							public void onClick(View v) {
								gotoCustomerContacts();
							}
						});
			}

			actionMenuItems[index++] = new ActionMenuItem(getDrawableId("doc_generic_over", R.drawable.documents_tbg), PrivateLabelConstantsBO.LIST.getName(),
					R.string.icon_text_customer_invoices, new View.OnClickListener() {

						public void onClick(View v) {
							gotoCustomerInvoices();
						}
					});
			actionMenuItems[index++] = new ActionMenuItem(getDrawableId("doc_generic_over", R.drawable.documents_tbg), PrivateLabelConstantsBO.LIST.getName(),
					R.string.icon_text_customer_salesorders, new View.OnClickListener() {

						public void onClick(View v) {
							gotoCustomerSalesOrders();
						}
					});

			if (application.hasAccessTo(ActionTypeBO.VIEW_WORKORDER_EQUIPMENT)) {
				actionMenuItems[index++] = new ActionMenuItem(getDrawableId("nav_assets", R.drawable.nav_assets_tbg), PrivateLabelConstantsBO.NAV_ASSETS.getName(),
						R.string.icon_text_installed_products, new View.OnClickListener() {

							public void onClick(View v) {
								gotoCustomerAssets();
							}
						});
			}
		}
		// Called only after the array is complete, so the base class sees every item added above.
		super.createActionMenu();

	}

	/**
	 * The type id must be 0, 1 or 2, because it indexes statusStrings directly.
	 */
	private int getResourceStringForCustomerType(int customerTypeId) {
		return statusStrings[customerTypeId];
	}

	/**
	 * Builds the contact text from the contact's own string plus the e-mail on a new line. The
	 * e-mail is added only when phones are not hidden and it is non-empty. Without a contact the
	 * result is an empty string.
	 */
	private String getCustomerContact(boolean hidePhone) {
		StringBuilder contact = new StringBuilder();
		if (customer.getContact() != null) {
			contact.append(customer.getContact().getContactString(lastFirst, hidePhone));
			if (!hidePhone)
				if (customer.getContact().getEmail() != null && !(customer.getContact().getEmail().length() <= 0))
					contact.append("\n" + customer.getContact().getEmail());
		}

		return contact.toString();
	}

	/**
	 * Returns the short address, or an empty string when the customer has no address.
	 */
	private String getCustomerAddress() {
		StringBuilder address = new StringBuilder();
		if (customer.getAddress() != null) {
			address.append(customer.getAddress().getShortAddress());
		}

		return address.toString();
	}

	public void getWorkOrderForms() {
		// Requests the form list for holder type 2. No progress dialog is shown, and failures are
		// reported by the toast in updateFields(BaseQueryResultsDTO).
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
		queryRequest.addAttribute("formHolderType", 2);

		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setShowProgressDialog(false);
		asyncTask.setProcessError(false);
		asyncTask.execute(queryRequest);
	}

	public void getWorkOrderFilledForms() {
		// Sends the customer id under the "workOrderId" key, so a customer must be present. This
		// query type falls into the generic else branch of updateFields(BaseQueryResultsDTO).
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FILLED_FORMS);
		queryRequest.addAttribute("formHolderType", 2);
		queryRequest.addAttribute("workOrderId", customer.getCustomerId());

		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setShowProgressDialog(false);
		asyncTask.setProcessError(false);
		asyncTask.execute(queryRequest);
	}

	/**
	 * Empty in this class, so calls from updateFields and updateDefaultForms have no effect here.
	 */
	public void updateForms() {
	}

	/**
	 * Rebuilds the custom properties table from scratch. For each default form in workOrderForms,
	 * it renders the customer's first filled form with the same form id and stops at that match.
	 * Default forms the customer never filled are skipped.
	 */
	public void updateDefaultForms() {
		// Add customer properties from custom CUSTOMER default forms
		customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_custom_properties_table);
		if (customPropertiesTableLayout != null) {
			customPropertiesTableLayout.removeAllViews();
			// Runs after the table is cleared and before any createDefaultForm call.
			generateFormAndFieldMaps();

			if (workOrderForms != null) {
				for (ParcelableMobiForm workOrderForm : workOrderForms) {
					if (workOrderForm.isDefaultFlag()) {
						// Needs a non-null customer, because the customer's default filled form
						// list is walked directly.
						for (ParcelableFilledForm customerForm : customer.getDefaultFilledFormList()) {
							if (customerForm.getFormId() == workOrderForm.getId()) {
								createDefaultForm(customerForm, customPropertiesTableLayout);
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Wires a fixed 3x3 grid of grey icons and captions to the goto methods. The ninth cell, sales
	 * orders, is shown only with the SALES_ORDERS feature and is otherwise hidden along with its
	 * caption.
	 */
	public void buildCustomerMenuGrid() {
		// Extract Buttons
		ImageView btnRow1Icon1 = (ImageView) findViewById(R.id.row_1_icon_1);
		ImageView btnRow1Icon2 = (ImageView) findViewById(R.id.row_1_icon_2);
		ImageView btnRow1Icon3 = (ImageView) findViewById(R.id.row_1_icon_3);
		ImageView btnRow2Icon1 = (ImageView) findViewById(R.id.row_2_icon_1);
		ImageView btnRow2Icon2 = (ImageView) findViewById(R.id.row_2_icon_2);
		ImageView btnRow2Icon3 = (ImageView) findViewById(R.id.row_2_icon_3);
		ImageView btnRow3Icon1 = (ImageView) findViewById(R.id.row_3_icon_1);
		ImageView btnRow3Icon2 = (ImageView) findViewById(R.id.row_3_icon_2);
		ImageView btnRow3Icon3 = (ImageView) findViewById(R.id.row_3_icon_3);

		// Extract TextViews
		TextView txtRow1Icon1 = (TextView) findViewById(R.id.row_1_text_1);
		TextView txtRow1Icon2 = (TextView) findViewById(R.id.row_1_text_2);
		TextView txtRow1Icon3 = (TextView) findViewById(R.id.row_1_text_3);
		TextView txtRow2Icon1 = (TextView) findViewById(R.id.row_2_text_1);
		TextView txtRow2Icon2 = (TextView) findViewById(R.id.row_2_text_2);
		TextView txtRow2Icon3 = (TextView) findViewById(R.id.row_2_text_3);
		TextView txtRow3Icon1 = (TextView) findViewById(R.id.row_3_text_1);
		TextView txtRow3Icon2 = (TextView) findViewById(R.id.row_3_text_2);
		TextView txtRow3Icon3 = (TextView) findViewById(R.id.row_3_text_3);

		// set icons and images
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		btnRow1Icon1.setImageDrawable(getResources().getDrawable(R.drawable.nav_work_orders_tbg_grey));
		txtRow1Icon1.setText(getResources().getString(R.string.menu_mw_workorders));
		btnRow1Icon1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				gotoCustomerWorkOrders();
			}
		});

		btnRow1Icon2.setImageDrawable(getResources().getDrawable(R.drawable.nav_estimates_tbg_grey));
		txtRow1Icon2.setText(getResources().getString(R.string.menu_mw_estimates));
		btnRow1Icon2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				gotoCustomerEstimates();
			}
		});

		btnRow1Icon3.setImageDrawable(getResources().getDrawable(R.drawable.invoice_tbg_grey));
		txtRow1Icon3.setText(getResources().getString(R.string.menu_mw_invoices));
		btnRow1Icon3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoCustomerInvoices();
			}

		});

		btnRow2Icon1.setImageDrawable(getResources().getDrawable(R.drawable.documents_tbg_grey));
		txtRow2Icon1.setText(getResources().getString(R.string.icon_text_documents));
		btnRow2Icon1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				gotoCustomerDocuments();
			}
		});

		btnRow2Icon2.setImageDrawable(getResources().getDrawable(R.drawable.notes_tbg_grey));
		txtRow2Icon2.setText(getResources().getString(R.string.notes_title));
		btnRow2Icon2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoCustomerNotes();
			}
		});

		btnRow2Icon3.setImageDrawable(getResources().getDrawable(R.drawable.nav_reminders_tbg_grey));
		txtRow2Icon3.setText(getResources().getString(R.string.menu_mw_reminders));
		btnRow2Icon3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoCustomerReminders();
			}

		});

		btnRow3Icon1.setImageDrawable(getResources().getDrawable(R.drawable.nav_customers_tbg_grey));
		txtRow3Icon1.setText(getResources().getString(R.string.icon_text_contacts));
		btnRow3Icon1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				gotoCustomerContacts();
			}
		});

		btnRow3Icon2.setImageDrawable(getResources().getDrawable(R.drawable.location_tbg_grey));
		txtRow3Icon2.setText(getResources().getString(R.string.icon_text_locations));
		btnRow3Icon2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				gotoCustomerLocations();
			}
		});

		if (application.hasFeature(DeviceFeatureType.SALES_ORDERS)) {
			btnRow3Icon3.setImageDrawable(getResources().getDrawable(R.drawable.nav_bids_tbg_grey));
			txtRow3Icon3.setText(getResources().getString(R.string.menu_mw_sales_order));
			btnRow3Icon3.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					gotoCustomerSalesOrders();
				}
			});
		} else {
			btnRow3Icon3.setVisibility(View.GONE);
			txtRow3Icon3.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only EDIT_CUSTOMER_CREDIT_CODE changes the screen, and only when the result is OK and
		// carries a "customer" extra, which replaces the field and re-renders.
		if (requestCode == BACKTO_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				data.getBooleanExtra("BACKTO_RESULT", false);
			}
		} else if (requestCode == EDIT_CUSTOMER_CREDIT_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				if (data.hasExtra("customer")) {
					customer = data.getParcelableExtra("customer");
					updateFields();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		// After the base teardown, drawables are unbound from the custom properties table and from
		// the root view. The table is also emptied and the drawable manager dropped.
		super.onDestroy();

		if (customPropertiesTableLayout != null) {
			unbindDrawables(customPropertiesTableLayout);
			customPropertiesTableLayout.removeAllViews();
		}
		View rootView = findViewById(R.id.customer_view_root);
		unbindDrawables(rootView);
		if (drawableManager != null) {
			drawableManager = null;
		}
	}

	/**
	 * Opens a maps view intent with the address as its destination parameter. Shows a no-address
	 * dialog when the address is null or yields no destination string.
	 */
	public void showDirections(ParcelableAddress address) {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

		if (address != null) {
			String addressString = null;
			// Latitude and longitude both 0 mean no coordinates, so the URI-encoded text address
			// is used. Otherwise a pair such as 40.5 and -3.7 gives "40.5,-3.7".
			if (address.getLatitude() == 0 && address.getLongitude() == 0) {
				addressString = Uri.encode(address.getAddress());
			} else {
				addressString = address.getLatitude() + "," + address.getLongitude();
			}

			// Uri.encode returns null for a null address text, which leads to the dialog below.
			if (addressString != null) {
				Intent directionsIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + addressString));
				startActivity(directionsIntent);
			} else {
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle(getResources().getString(R.string.directions_to_no_address_title));
				alert.setMessage(getResources().getString(R.string.directions_to_no_address));
				alert.setNegativeButton(R.string.general_cancel, null);
				alert.show();
			}
		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(getResources().getString(R.string.directions_to_no_address_title));
			alert.setMessage(getResources().getString(R.string.directions_to_no_address));
			alert.setNegativeButton(R.string.general_cancel, null);
			alert.show();
		}
	}

	/**
	 * Each goto method opens one related list screen and passes the customer as the "customer"
	 * extra.
	 */
	public void gotoCustomerDocuments() {
		Intent intent = new Intent(CustomerActivity.this, DocumentListActivity.class);
		intent.putExtra("customer", customer);
		startActivity(intent);
	}

	public void gotoCustomerNotes() {
		Intent intent = new Intent(CustomerActivity.this, CustomerNotesActivity.class);
		intent.putExtra("customer", customer);
		startActivity(intent);
	}

	public void gotoCustomerEstimates() {
		Intent intent = new Intent(CustomerActivity.this, EstimateListActivity.class);
		intent.putExtra("customer", customer);
		startActivity(intent);
	}

	public void gotoCustomerWorkOrders() {
		Intent intent = new Intent(CustomerActivity.this, WorkOrderListActivity.class);
		intent.putExtra("customer", customer);
		startActivity(intent);
	}

	public void gotoCustomerContacts() {
		Intent intent = new Intent(CustomerActivity.this, CustomerContactListActivity.class);
		// Contacts, locations and assets add the extra only when a customer exists. The other goto
		// methods always put it, even when it is null.
		if (customer != null)
			intent.putExtra("customer", customer);
		startActivity(intent);
	}

	public void gotoCustomerLocations() {
		Intent intent = new Intent(CustomerActivity.this, CustomerLocationListActivity.class);
		if (customer != null)
			intent.putExtra("customer", customer);
		startActivity(intent);
	}

	public void gotoCustomerAssets() {
		Intent intent = new Intent(CustomerActivity.this, CustomerInstalledProductActivity.class);
		if (customer != null)
			intent.putExtra("customer", customer);

		startActivity(intent);
	}

	public void gotoCustomerSalesOrders() {
		Intent intent = new Intent(CustomerActivity.this, CustomerSalesOrderListActivity.class);
		intent.putExtra("customer", customer);
		startActivity(intent);
	}

	public void gotoCustomerReminders() {
		Intent intent = new Intent(CustomerActivity.this, ReminderListActivity.class);
		intent.putExtra("customer", customer);
		startActivity(intent);
	}

	public void gotoCustomerInvoices() {
		Intent intent = new Intent(CustomerActivity.this, InvoiceListActivity.class);
		intent.putExtra("customer", customer);
		startActivity(intent);
	}

	/**
	 * Empty in this class, so the failure branch of the customer query only shows a toast and
	 * hides the footer element.
	 */
	public void removeForms() {

	}

	/**
	 * Empty in this class.
	 */
	private void createForm(final ParcelableMobiForm mobiForm, int index) {
	}
}
