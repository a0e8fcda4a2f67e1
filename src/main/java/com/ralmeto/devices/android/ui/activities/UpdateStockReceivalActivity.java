package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.device.common.dto.StockReceivalDTO;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockReceival;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.listeners.OnClickListenerUtil;

/**
 * Accepts the stock receival in the "stockReceival" extra with the entered quantity, and returns
 * the updated receival under "stockReceival".
 */
public class UpdateStockReceivalActivity extends BaseActivity {
	private ParcelableStockReceival stockReceival;
	private EditText acceptedQtyText;
	private EditText commentText;

	@Override
	public void createUI() {
		stockReceival = getIntent().getExtras().getParcelable("stockReceival");
		StockReceivalDTO dto = stockReceival.getStockReceivalDTO();
		title = getResources().getString(R.string.stock_receival_list_title);
		layoutId = R.layout.update_stock_receival;
		setContentView(layoutId);
		((TextView) findViewById(R.id.update_stock_receival_product)).setText(dto.getProductName());
		((TextView) findViewById(R.id.update_stock_receival_from)).setText(dto.getFromClientName() != null && dto.getFromClientName().length() > 0 ? dto.getFromClientName() : dto.getSupplierName());
		((TextView) findViewById(R.id.update_stock_receival_received_qty)).setText("" + dto.getReceivedQty());
		acceptedQtyText = (EditText) findViewById(R.id.update_stock_receival_accepted_qty);
		commentText = (EditText) findViewById(R.id.update_stock_receival_comment);
		acceptedQtyText.setText("" + dto.getReceivedQty());
		commentText.setText(dto.getComment());

		footerItems = new FooterItem[2];
		footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_cancel, OnClickListenerUtil.createBackViewOnClickListener(this));
		footerItems[1] = new FooterItem(getDrawableId("ok_selector", R.drawable.ok_selector), R.string.icon_text_accept, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				acceptStockReceival();
			}
		});
		createFooter();
	}

	private void acceptStockReceival() {
		double qty = StringUtil.getDoubleValue(acceptedQtyText.getText().toString(), -1);
		if (qty < 0) {
			Toast.makeText(this, getResources().getString(R.string.add_product_no_qty), Toast.LENGTH_SHORT).show();
			return;
		}
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
		StockReceivalDTO dto = stockReceival.getStockReceivalDTO();
		dto.setAcceptedQty(qty);
		dto.setComment(commentText.getText().toString());
		dto.setAcceptedBy(app.getLoggedInUserId());
		dto.setAcceptedByName(app.getUserName());
		dto.setAcceptedDate(System.currentTimeMillis());
		dto.setStockReceivalStatusId(StockReceivalStatusTypeBO.ACCEPTED.getId());

		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_STOCK_RECEIVAL);
		request.addAttribute("stockReceival", stockReceival);
		new BaseAsyncTask(this).execute(request);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_STOCK_RECEIVAL) {
			ParcelableStockReceival updated = (ParcelableStockReceival) ((ObjectQueryResultsDTO) queryResult).getObj();
			Intent returnIntent = new Intent();
			returnIntent.putExtra("stockReceival", updated != null ? updated : stockReceival);
			setResult(RESULT_OK, returnIntent);
			finish();
		}
	}
}
