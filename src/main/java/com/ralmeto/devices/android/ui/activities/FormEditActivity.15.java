package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFormFilledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableNameValue;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.ui.asyncTasks.DrawableManager;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormEditActivity extends BaseActivity {

	ParcelableInstalledProduct asset;
	
	private TableLayout tableLayout = null;

	private HashMap<String, View> customFields = new HashMap<String, View>();
	private HashMap<String, View> previousCustomFields = new HashMap<String, View>();
	private ParcelableCustomer customer;
	private ParcelableWorkOrder workOrder;
	/** filled form for current Form and workOrder */
	private ParcelableFilledForm filledForm = null;
	
	/** filled form for selected mobiForm */
	private ParcelableFilledForm superFilledForm = null;
	
	/**
	 * Product hidden details
	 */
	private HashMap<String, String> productHiddenFields = new HashMap<String, String>();
	private DrawableManager drawableManager = new DrawableManager();
	
	private HashMap<String, TableRow> signatureRowMap = new HashMap<String, TableRow>();
	private HashMap<String, ImageView> signatureImageViewMap = new HashMap<String, ImageView>();
	private HashMap<String, TableRow> imageRowMap = new HashMap<String, TableRow>();
	private HashMap<String, ImageView> imageViewMap = new HashMap<String, ImageView>();
	private Map<Long, View> mobiFormFields = new HashMap<Long, View>();
	private long superFormId = 0;

	/**
	 * To get filled form object from application object by (customerId or
	 * workOrderId) + assetId + superFormId
	 */
	private String getApplicationFilledFormMapKey() {
		// Key is (customerId, else workOrderId) + assetId + form id, each followed by "_ " with a
		// space. E.g. customer 12, asset 7, superFormId 3 gives "12_ 7_ 3". With nothing set it is
		// "".
		String key = "";
		if (customer != null) {
			key += customer.getCustomerId() + "_ ";
		} else if (workOrder != null) {
			key += workOrder.getWorkOrderId() + "_ ";
		}
		if (asset != null) {
			key += asset.getInstalledProductId() + "_ ";
		}
		// A positive superFormId wins over superFilledForm's form id.
		if (superFormId > 0) {
			key += superFormId;
		} else if (superFilledForm != null) {
			key += superFilledForm.getFormId();
		}
		return key;
	}

	/**
	 * Needs filledForm to be set; a null filledForm throws here.
	 */
	private void removeFieldFromFilledForm(long filledFormFieldId, int lineId) {
		filledForm.removeFilledField(filledFormFieldId, lineId);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_MENU)) {

			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setTitle(getResources().getString(R.string.form_not_completed_confirm_title)).setIcon(
					R.drawable.mobi_icon_80x80).setMessage(
					getResources().getString(R.string.form_not_completed_confirm_message)).setNegativeButton(
					getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							
							dialog.cancel();
						}
					}).setPositiveButton(getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// Only on OK is the original back/menu event passed to the default
							// handling. keyCode and event are captured here, so they must stay
							// unassigned.
							FormEditActivity.super.onKeyUp(keyCode, event);
						}
					}).show();

			((RalmeToAndroidApplication) getApplication()).removeFilledForm(getApplicationFilledFormMapKey());

			// Consumes back/menu so the default handling does not run before the user answers.
			return true;
		}
		// Other keys get default handling, but the event is always reported as consumed.
		super.onKeyUp(keyCode, event);
		return true;
	}
	
	public void initiateScan() {
		scan(1956);
	}

	/**
	 * Does nothing for a null product. Values go under key plus a suffix, e.g. key "p1" gives
	 * "p1_id" and "p1_qty". The parameter filledForm shadows the field.
	 */
	private void addFilledProductFieldToHiddenFields(ParcelableFormFilledProduct filledProduct, String key,
			ParcelableFilledForm filledForm) {
		if (filledProduct != null) {
			// The base key is set to "0" only once; later calls keep its existing value.
			if (!productHiddenFields.containsKey(key))
				productHiddenFields.put(key, "0");
			productHiddenFields.put(key + "_id", "" + filledProduct.getId());
			productHiddenFields.put(key + "_price", "" + filledProduct.getPrice());
			productHiddenFields.put(key + "_rebate", "" + filledProduct.getRebate());
			productHiddenFields.put(key + "_rebatePercent", "" + filledProduct.getRebatePercent());
			productHiddenFields.put(key + "_qty", "" + filledProduct.getQty());
			productHiddenFields.put(key + "_sn", "" + filledProduct.getSerialNumbers());
			productHiddenFields.put(key + "_productId", filledProduct.getProductId() + "");
			if (filledForm != null) {
				List<ParcelableNameValue> updatedFieldList = filledForm.getUpdatedFieldList();
				if (updatedFieldList != null) {
					for (ParcelableNameValue nameValue : updatedFieldList) {
						// Updated field names share the key + "_" namespace, so a field named
						// "price" overwrites "_price".
						productHiddenFields.put(key + "_" + nameValue.getName(), nameValue.getValue());
					}
				}
			}
		}

	}
	
	
	@Override
	public void onDestroy() {
		// The base class is destroyed first; the views below are only unbound and released
		// afterwards.
		super.onDestroy();
		
		if (tableLayout != null) {
			unbindDrawables(tableLayout);
			tableLayout.removeAllViews();
		}
		unbindDrawables(findViewById(R.id.form_edit_root));
		

		if(customFields != null){
			for (String key : customFields.keySet()) {
				unbindDrawables(customFields.get(key));
			}
			// Clearing drops the map's references so the views can be collected.
			customFields.clear();
		}
			
		if(previousCustomFields != null){
			for (String key : previousCustomFields.keySet()) {
				unbindDrawables(previousCustomFields.get(key));
			}
			previousCustomFields.clear();
		}
		
		if(mobiFormFields != null){
			for (Long key : mobiFormFields.keySet()) {
				unbindDrawables(mobiFormFields.get(key));
			}
			mobiFormFields.clear();
		}
		
		if(imageViewMap != null){
			for (String key : imageViewMap.keySet()) {
				unbindDrawables(imageViewMap.get(key));
			}
			imageViewMap.clear();
		}
			
		if(signatureImageViewMap != null){
			for (String key : signatureImageViewMap.keySet()) {
				unbindDrawables(signatureImageViewMap.get(key));
			}
			signatureImageViewMap.clear();
		}

		if(imageRowMap != null){
			for (String key : imageRowMap.keySet()) {
				unbindDrawables(imageRowMap.get(key));
			}
			imageRowMap.clear();
		}
		
		if(signatureRowMap != null){
			for (String key : signatureRowMap.keySet()) {
				unbindDrawables(signatureRowMap.get(key));
			}	
			signatureRowMap.clear();
		}
		
		if(drawableManager != null){
			drawableManager = null;
		}
		
		
		System.gc();

	}
	
		
}
