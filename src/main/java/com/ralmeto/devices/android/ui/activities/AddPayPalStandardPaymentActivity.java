/*
 * Marks the screen for natural orientation on creation and can ask the server for the PayPal
 * configuration through getPaypalConfig, which runs the request on a BaseAsyncTask.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;

import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePayment;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

public class AddPayPalStandardPaymentActivity extends BaseActivity {
	
	
	
	private void initLibrary() {
	}

	@Override
	public void createUI() {
		useNaturalOrientation = true;
	}
	
	@Override
	public void updateFields(BaseQueryResultsDTO results) {

    }

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}	
	
	
    /**
     * Sends a request carrying only the query type and no attributes, executed asynchronously on a
     * task bound to this activity.
     */
    protected void getPaypalConfig() {
        BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PAYPAL_CONFIG);
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.execute(dto);
    }
    
    public void setupButtons() {
    }

    public void showFailure() {
    }
	
	protected void addPaypalPayment(final ParcelablePayment payment) {
	}

	public void updateFields() {
	}
}
