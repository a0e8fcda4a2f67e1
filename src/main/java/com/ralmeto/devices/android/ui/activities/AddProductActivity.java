package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductCategory;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.listeners.OnClickListenerUtil;

import java.util.List;

/**
 * Adds a new product of the "inventoryType"/"productType" extras, or edits the one in the
 * "product" extra. With both "product" and "inventoryType" it adds inventory (the entered
 * quantity) to that product instead. The saved product is returned under "product" (and
 * "addProduct").
 */
public class AddProductActivity extends BaseActivity {
	private ParcelableProduct product;
	private int inventoryType = 1;
	private int productType = 1;
	private boolean addInventory = false;
	private EditText nameText, skuText, modelText, descText, priceText, costText, qtyText;
	private Spinner categorySpinner;
	private List<ParcelableProductCategory> productCategoryList;

	@Override
	public void createUI() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("product")) {
				product = extras.getParcelable("product");
			}
			if (extras.containsKey("inventoryType")) {
				inventoryType = extras.getInt("inventoryType");
				addInventory = product != null;
			}
			if (extras.containsKey("productType")) {
				productType = extras.getInt("productType");
			}
		}
		title = getResources().getString(addInventory ? R.string.icon_text_add_product_inventory : (product != null ? R.string.icon_text_edit : R.string.icon_text_add_new_product));
		layoutId = R.layout.add_product;
		setContentView(layoutId);
		nameText = (EditText) findViewById(R.id.add_product_name);
		skuText = (EditText) findViewById(R.id.add_product_sku);
		modelText = (EditText) findViewById(R.id.add_product_model);
		descText = (EditText) findViewById(R.id.add_product_desc);
		priceText = (EditText) findViewById(R.id.add_product_price);
		costText = (EditText) findViewById(R.id.add_product_cost);
		qtyText = (EditText) findViewById(R.id.add_product_qty);
		categorySpinner = (Spinner) findViewById(R.id.add_product_category);
		if (product != null) {
			nameText.setText(product.getName());
			skuText.setText(product.getSku());
			modelText.setText(product.getModel());
			descText.setText(product.getDesc());
			priceText.setText("" + product.getPrice());
			costText.setText("" + product.getCost());
			if (addInventory) {
				// Only the quantity to add is entered for an existing product.
				nameText.setEnabled(false);
				skuText.setEnabled(false);
				modelText.setEnabled(false);
				descText.setEnabled(false);
				priceText.setEnabled(false);
				costText.setEnabled(false);
				categorySpinner.setEnabled(false);
			} else {
				qtyText.setText("" + product.getQty());
			}
		}

		footerItems = new FooterItem[2];
		footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_cancel, OnClickListenerUtil.createBackViewOnClickListener(this));
		footerItems[1] = new FooterItem(getDrawableId("save_selector", R.drawable.save_selector), R.string.icon_text_save, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveProduct();
			}
		});
		createFooter();
		getProductCategoryList();
	}

	private void getProductCategoryList() {
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.execute(dto);
	}

	private void saveProduct() {
		String name = nameText.getText().toString().trim();
		if (name.length() == 0) {
			Toast.makeText(this, getResources().getString(R.string.add_product_no_name), Toast.LENGTH_SHORT).show();
			return;
		}
		BaseQueryRequestDTO query;
		if (addInventory) {
			double qty = StringUtil.getDoubleValue(qtyText.getText().toString(), 0);
			if (qty <= 0) {
				Toast.makeText(this, getResources().getString(R.string.add_product_no_qty), Toast.LENGTH_SHORT).show();
				return;
			}
			product.setQty(qty);
			product.setInventoryTypeId(inventoryType);
			query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_PRODUCT_INVENTORY);
		} else {
			if (product == null) {
				product = new ParcelableProduct();
				product.setInventoryTypeId(inventoryType);
				product.setProductType(productType);
			}
			product.setName(name);
			product.setSku(skuText.getText().toString());
			product.setModel(modelText.getText().toString());
			product.setDesc(descText.getText().toString());
			product.setPrice(StringUtil.getDoubleValue(priceText.getText().toString(), 0));
			product.setCost(StringUtil.getDoubleValue(costText.getText().toString(), 0));
			product.setQty(StringUtil.getDoubleValue(qtyText.getText().toString(), 0));
			AdapterItem category = (AdapterItem) categorySpinner.getSelectedItem();
			if (category != null) {
				product.setCategoryId(category.getId());
				product.setCategoryName(category.getName());
			}
			query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_PRODUCT);
		}
		query.addAttribute("product", product);
		new BaseAsyncTask(this).execute(query);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST) {
			productCategoryList = ((ListQueryResultsDTO) queryResult).getList();
			ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			int selected = 0;
			if (productCategoryList != null) {
				for (ParcelableProductCategory category : productCategoryList) {
					if (product != null && product.getCategoryId() == category.getProductCategoryId()) {
						selected = adapter.getCount();
					}
					adapter.add(new AdapterItem(category.getProductCategoryId(), category.getName()));
				}
			}
			categorySpinner.setAdapter(adapter);
			categorySpinner.setSelection(selected);
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_PRODUCT || queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_PRODUCT_INVENTORY) {
			ParcelableProduct savedProduct = (ParcelableProduct) ((ObjectQueryResultsDTO) queryResult).getObj();
			Intent returnIntent = new Intent();
			returnIntent.putExtra("product", savedProduct);
			returnIntent.putExtra("addProduct", savedProduct);
			setResult(RESULT_OK, returnIntent);
			finish();
		}
	}
}
