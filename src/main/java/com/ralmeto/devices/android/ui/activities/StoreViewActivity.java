/*
 * Shows the details of one store, passed in as the "store" parcelable extra, together with a menu
 * of related screens and the store's default filled forms. createUI reads the store, sets a title
 * that includes the store id, and hands the inherited queryResult to the dispatching updateFields.
 * updateFields() fills in the text views, requests the work order forms once, and rebuilds the
 * entity menu, whose entries depend on access rights and on the client id. When the forms arrive,
 * updateDefaultForms draws the store's matching filled form for each form marked as default.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStore;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.ArrayList;

public class StoreViewActivity extends FormViewBaseActivity {

	private TextView nameView;
	private TextView categoryView;
	private TextView classView;
	private TextView chainView;
	private TextView regionView;
	private TextView contactView;
	private TextView addressView;

	/**
	 * Set once from the intent in createUI. Every menu entry passes it on as the "store" extra,
	 * and the contact, address and default-form helpers assume it is not null.
	 */
	ParcelableStore store;

	/**
	 * The title is the store_view_title string followed by a space and the store id. Without a
	 * store, the title is the plain string.
	 */
	@Override
	public void createUI() {
		layoutId = R.layout.store_view;
		setContentView(layoutId);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("store")) {
				store = (ParcelableStore) extras
					.getParcelable("store");
			}
		}

		if (store != null) {
			title = getResources().getString(R.string.store_view_title) + " "
				+ store.getStoreId();
		} else {
			title = getResources().getString(R.string.store_view_title);
		}

		updateFields(queryResult);
	}

	/**
	 * Runs without a progress dialog or error handling. This class has no branch for its result,
	 * so the result falls through to updateFields() and rebuilds the screen.
	 */
	public void getClientSettings() {
		BaseQueryRequestDTO requestDto = new BaseQueryRequestDTO(
			QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS);
		BaseAsyncTask processingTask = new BaseAsyncTask(this);
		// Don't process errors here
		processingTask.setProcessError(false);
		// Don't show a wait dialog
		processingTask.setShowProgressDialog(false);
		processingTask.execute(requestDto);
	}

	/**
	 * Errors are suppressed, and the result also falls through to the full refresh in
	 * updateFields().
	 */
	public void getProduct(long productId) {
		BaseQueryRequestDTO requestDto = new BaseQueryRequestDTO(
			QueryTypeEnum.QUERY_GET_PRODUCT);
		requestDto.addAttribute("productId",
			productId);
		BaseAsyncTask processingTask = new BaseAsyncTask(this);
		// No error handling if the product is not found
		processingTask.setProcessError(false);
		processingTask.execute(requestDto);
	}

	/**
	 * Only a work order forms result gets special handling: on success the list is stored and the
	 * default forms are drawn, and on failure a toast is shown. Every other query type rebuilds
	 * the screen.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void updateFields(BaseQueryResultsDTO queryResults) {
		if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS) {
			if (queryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				workOrderForms = (ArrayList<ParcelableMobiForm>) ((ListQueryResultsDTO<ParcelableMobiForm>) queryResults)
					.getList();
				if (workOrderForms != null) {
					updateDefaultForms();
				}
			} else {
				showToast(Toast.LENGTH_SHORT,
					getResources().getString(R.string.get_customer_forms_failed));
			}
		} else {
			updateFields();
		}
	}

	/**
	 * Optional store fields are set only when they are not null, so otherwise the layout's own
	 * text remains. Forms are requested only while workOrderForms is null, and their result
	 * returns through the forms branch instead of here, so this method does not request them
	 * again. The entity menu is cleared and rebuilt on each call, so repeated refreshes do not
	 * duplicate entries.
	 */
	public void updateFields() {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		nameView = (TextView) findViewById(R.id.store_view_name);
		categoryView = (TextView) findViewById(R.id.store_view_category);
		classView = (TextView) findViewById(R.id.store_view_class);
		chainView = (TextView) findViewById(R.id.store_view_chain);
		regionView = (TextView) findViewById(R.id.store_view_region);
		contactView = (TextView) findViewById(R.id.store_view_contact);
		addressView = (TextView) findViewById(R.id.store_view_address);

		if (store != null) {
			nameView.setText(store.getName());

			if (store.getStoreCategory() != null) {
				categoryView.setText(store.getStoreCategory());
			}

			if (store.getStoreChain() != null) {
				chainView.setText(store.getStoreChain());
			}

			if (store.getStoreClass() != null) {
				classView.setText(store.getStoreClass());
			}

			if (store.getStoreRegion() != null) {
				regionView.setText(store.getStoreRegion());
			}

			contactView.setText(getStoreContact());
			linkifyPhone(contactView);
			addressView.setText(getStoreAddress());

			if (workOrderForms == null) {
				getWorkOrderForms();
			}
		} else {
			// With no store there is nothing to show, so only the error display and the menu are
			// built.
			showError();
		}

		LinearLayout entityMenuList = (LinearLayout) findViewById(R.id.entity_menu_list);
		entityMenuList.removeAllViews();

		// Store audits are listed only for users with the matching access right.
		if (application.hasAccessTo(ActionTypeBO.VIEW_STORE_AUDIT)) {

			EntityMenuItemListViewUtil.createEntityMenuItem(getResources()
				.getString(R.string.icon_text_store_audits), entityMenuList,
				this, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(StoreViewActivity.this,
							StoreAuditListViewActivity.class);
						intent
							.putExtra("store", store);
						startActivity(intent);
					}
				}, "");

		}

		if (application.hasAccessTo(ActionTypeBO.VIEW_PLANOGRAM)) {

			EntityMenuItemListViewUtil.createEntityMenuItem(getResources()
				.getString(R.string.icon_text_planograms), entityMenuList, this,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(StoreViewActivity.this,
							PlanogramListActivity.class);
						intent
							.putExtra("store", store);
						startActivity(intent);
					}
				}, "");

		}

		// The store inventory entry is always listed. It passes inventory type 4, the same value
		// StoreSkuCheckActivity uses for store inventory.
		EntityMenuItemListViewUtil.createEntityMenuItem(getResources()
			.getString(R.string.icon_text_store_inventory), entityMenuList,
			this, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(StoreViewActivity.this,
						ProductInventoryActivity.class);
					intent.putExtra(
						"inventoryType",
						4);
					intent.putExtra("store", store);
					startActivity(intent);
				}
			}, "");

		// The update inventory entry is listed only when the client id is below 14725.
		if (application.getClientId() < 14725L) {
			EntityMenuItemListViewUtil.createEntityMenuItem(getResources()
				.getString(R.string.icon_text_update_inventory),
				entityMenuList, this, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(StoreViewActivity.this,
							StoreInventoryCheckActivity.class);
						intent.putExtra("store", store);
						startActivity(intent);
					}
				}, "");
		}

		createActionMenu();
	}

	/**
	 * Builds the contact string, with the email on a new line when it is non-empty. It returns an
	 * empty string when the store has no contact, and requires store to be non-null.
	 */
	private String getStoreContact() {
		StringBuilder str = new StringBuilder();

		if (store.getContact() != null) {
			str.append(store.getContact().getContactString(true, false));
			if (store.getContact().getEmail() != null
				&& store.getContact().getEmail().length() > 0) {
				str.append("\n" + store.getContact().getEmail());
			}
		}

		return str.toString();
	}

	/**
	 * Returns the store's address text, or an empty string when there is no address. It requires
	 * store to be non-null.
	 */
	private String getStoreAddress() {
		StringBuilder str = new StringBuilder();

		if (store.getAddress() != null) {
			str.append(store.getAddress().getAddress());
		}

		return str.toString();
	}

	/**
	 * Only the first two of sixteen slots are filled before the base class builds the menu. Unlike
	 * the entity menu, the update inventory item here does not depend on the client id.
	 */
	@Override
	public void createActionMenu() {
		actionMenuItems = new ActionMenuItem[16];

		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

		actionMenuItems[0] = new ActionMenuItem(
			getDrawableId("products", R.drawable.products),
			PrivateLabelConstantsBO.PRODUCTS.getName(),
			R.string.icon_text_store_inventory, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(StoreViewActivity.this,
						ProductInventoryActivity.class);
					intent.putExtra(
						"inventoryType",
						4);
					intent.putExtra("store", store);
					startActivity(intent);
				}
			});
		actionMenuItems[1] = new ActionMenuItem(
			getDrawableId("products", R.drawable.products),
			PrivateLabelConstantsBO.PRODUCTS.getName(),
			R.string.icon_text_update_inventory, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(StoreViewActivity.this,
						StoreInventoryCheckActivity.class);
					intent.putExtra("store", store);
					startActivity(intent);
				}
			});
		super.createActionMenu();
	}

	/**
	 * Requests the forms with form holder type 5, without a progress dialog or error handling. The
	 * result reaches the work order forms branch of updateFields(BaseQueryResultsDTO).
	 */
	public void getWorkOrderForms() {
		BaseQueryRequestDTO requestDto = new BaseQueryRequestDTO(
			QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
		// store forms
		requestDto.addAttribute("formHolderType",
			5);
		BaseAsyncTask processingTask = new BaseAsyncTask(this);
		processingTask.setShowProgressDialog(false);
		processingTask.setProcessError(false);
		processingTask.execute(requestDto);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == BACKTO_REQUEST_CODE
			&& resultCode == RESULT_OK) {
			intent.getBooleanExtra("BACKTO_RESULT", false);
		}
	}

	/**
	 * Does nothing if the layout has no custom properties table. Otherwise it clears the table,
	 * regenerates the form and field maps, and for each default form draws the store's first
	 * filled form with the same form id. Default forms with no matching filled form are skipped.
	 * It relies on store being non-null, which holds because forms are only fetched when a store
	 * is present.
	 */
	public void updateDefaultForms() {
		customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_custom_properties_table);
		if (customPropertiesTableLayout != null) {
			customPropertiesTableLayout.removeAllViews();
			generateFormAndFieldMaps();
			if (workOrderForms != null) {
				for (ParcelableMobiForm form : workOrderForms) {
					if (form.isDefaultFlag()) {
						for (ParcelableFilledForm filledForm : store
							.getDefaultFilledFormList()) {
							if (filledForm.getFormId() == form.getId()) {
								createDefaultForm(filledForm,
									customPropertiesTableLayout);
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * After the base teardown, clears the form table, unbinds drawables from it and from the root
	 * view, and drops the drawable manager reference.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (customPropertiesTableLayout != null) {
			unbindDrawables(customPropertiesTableLayout);
			customPropertiesTableLayout.removeAllViews();
		}
		unbindDrawables(findViewById(R.id.customer_view_root));
		if (drawableManager != null) {
			drawableManager = null;
		}
	}
}
