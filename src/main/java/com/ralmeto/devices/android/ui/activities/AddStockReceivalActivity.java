package com.ralmeto.devices.android.ui.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.device.common.dto.StockReceivalDTO;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockReceival;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.listeners.OnClickListenerUtil;

/**
 * Records a stock receival of the product in the "receivedProduct" extra, with status RECEIVED.
 */
public class AddStockReceivalActivity extends BaseActivity {
	private ParcelableProduct receivedProduct;
	private EditText qtyText;
	private EditText supplierText;
	private EditText commentText;

	@Override
	public void createUI() {
		receivedProduct = getIntent().getExtras().getParcelable("receivedProduct");
		title = getResources().getString(R.string.icon_text_add_stock_receivals);
		layoutId = R.layout.add_stock_receival;
		setContentView(layoutId);
		((TextView) findViewById(R.id.add_stock_receival_product)).setText(receivedProduct.getNameAndSku());
		qtyText = (EditText) findViewById(R.id.add_stock_receival_qty);
		supplierText = (EditText) findViewById(R.id.add_stock_receival_supplier);
		commentText = (EditText) findViewById(R.id.add_stock_receival_comment);

		footerItems = new FooterItem[2];
		footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_cancel, OnClickListenerUtil.createBackViewOnClickListener(this));
		footerItems[1] = new FooterItem(getDrawableId("add_selector", R.drawable.add_selector), R.string.icon_text_add, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addStockReceival();
			}
		});
		createFooter();
	}

	private void addStockReceival() {
		double qty = StringUtil.getDoubleValue(qtyText.getText().toString(), 0);
		if (qty <= 0) {
			Toast.makeText(this, getResources().getString(R.string.add_product_no_qty), Toast.LENGTH_SHORT).show();
			return;
		}
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
		ParcelableStockReceival stockReceival = new ParcelableStockReceival();
		StockReceivalDTO dto = stockReceival.getStockReceivalDTO();
		dto.setProductId(receivedProduct.getProductId());
		dto.setProductName(receivedProduct.getName());
		dto.setReceivedQty(qty);
		dto.setSupplierName(supplierText.getText().toString());
		dto.setComment(commentText.getText().toString());
		dto.setStockReceivalStatusId(StockReceivalStatusTypeBO.RECEIVED.getId());
		dto.setCreatedBy(app.getLoggedInUserId());
		dto.setCreatedByName(app.getUserName());
		dto.setCreatedDate(System.currentTimeMillis());

		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_STOCK_RECEIVAL);
		request.addAttribute("stockReceival", stockReceival);
		new BaseAsyncTask(this).execute(request);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_STOCK_RECEIVAL) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
