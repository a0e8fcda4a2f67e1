package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesReturn;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;

/**
 * Lists the returns made against sales orders (feature SALES_ORDER_RETURNS), as the sales return
 * list does. A row opens the return; add picks a customer, then one of the customer's sales orders
 * to return.
 */
public class SalesOrderReturnListActivity extends SalesReturnListActivity {

	@Override
	protected int titleId() {
		return R.string.sales_order_return_list_title;
	}

	@Override
	protected QueryTypeEnum listQueryType() {
		return QueryTypeEnum.QUERY_GET_SALES_ORDER_RETURN_LIST;
	}

	@Override
	protected void addSalesReturn() {
		// The customer list goes on to the customer's sales orders, and the picked order opens a
		// new return.
		Intent intent = new Intent(this, AlphabeticalCustomerListActivity.class);
		intent.putExtra("salesReturnFlag", true);
		startActivity(intent);
	}

	@Override
	protected void openSalesReturn(ParcelableSalesReturn salesReturn) {
		Intent intent = new Intent(this, SalesOrderReturnActivity.class);
		intent.putExtra("salesReturn", salesReturn);
		startActivity(intent);
	}
}
