/*
 * Shows the details of one payment: its ids, date, payment method and amount. createUI reads the
 * payment id, the payment type id and an optional work order from the intent extras, loads the
 * method names and starts a background query. The result comes back through updateFields(result),
 * which stores the payment and fills the table.
 */
package com.ralmeto.devices.android.ui.activities;

import android.os.Bundle;
import android.widget.TableLayout;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePayment;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

public class PaymentDetailsActivity extends BaseActivity {
	private ParcelableWorkOrder workOrder;
	private ParcelablePayment paymentDetails;
	private long paymentId;
	private int paymentTypeId;
	/**
	 * Filled from the payment_methods array resource before the query starts, so the names are
	 * ready when the result is shown.
	 */
	private String[] paymentTypes;
	private TableLayout paymentTable;
	private TextView paymentIdText;
	private TextView workOrderIdText;
	private TextView invoiceIdText;
	private TextView transactionIdText;
	private TextView paymentDate;
	private TextView paymentType;
	private TextView paymentAmount;


	@Override
	public void createUI() {
      title = getResources().getString(R.string.payment_details_title);
      layoutId = R.layout.payment_details;
      setContentView(layoutId);

      Bundle b = getIntent().getExtras();
      // paymentId and paymentTypeId are read whether or not a workOrder extra is present. Without
      // extras both stay 0, and the query runs with 0 for each.
      if(b != null) {
        if(b.containsKey("workOrder")) {
           workOrder = (ParcelableWorkOrder)b.getParcelable("workOrder");
           // The work order only changes the title. For example, display number 88 gives the
           // work-order short title, then " 88:", then the payment title.
           title = getResources().getString(R.string.work_order_short_title) + " " + workOrder.getDisplayNumber()
              + ":" + getResources().getString(R.string.payment_details_title);
        }
        if(b.containsKey("paymentId")) {
           paymentId = b.getLong("paymentId");
        }
        if(b.containsKey("paymentTypeId")) {
           paymentTypeId = b.getInt("paymentTypeId");
         }
     }

     paymentTypes = getResources().getStringArray(R.array.payment_methods);

     getPaymentDetails();
  }
	
	
	/**
	 * Sends both ids as query attributes; the task passes its result to updateFields.
	 */
	private void getPaymentDetails() {
      BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PAYMENT_DETAILS);
      request.addAttribute("paymentId",  paymentId);
      request.addAttribute("paymentTypeId", paymentTypeId);
      BaseAsyncTask task = new BaseAsyncTask(this);
      task.execute(request);
   }
	
	@Override
	public void updateFields(BaseQueryResultsDTO result) {
	 QueryTypeEnum type = result.getQueryType();
	 // Results of any other query type are ignored and leave the screen as it was.
	 if(type == QueryTypeEnum.QUERY_GET_PAYMENT_DETAILS) {
      paymentDetails = (ParcelablePayment)((ObjectQueryResultsDTO)result).getObj();
      queryResult = result;
      updateFields();
	 }
	}

	/**
	 * Looks up the views on every call but writes to them only when payment details are present,
	 * so a null payment leaves the layout's default values.
	 */
	public void updateFields() {
		paymentTable = (TableLayout) findViewById(R.id.payment_table);
		
		paymentIdText = (TextView) findViewById(R.id.payment_id);
		invoiceIdText = (TextView) findViewById(R.id.payment_invoice_id);
		transactionIdText = (TextView) findViewById(R.id.payment_transaction_id);
		paymentDate = (TextView) findViewById(R.id.payment_date);
		paymentType = (TextView) findViewById(R.id.payment_type_id);
		paymentAmount = (TextView) findViewById(R.id.payment_amount);
		
      if(paymentDetails != null) {
      	paymentIdText.setText("" + paymentDetails.getPaymentId());
      	invoiceIdText.setText("" + paymentDetails.getInvoiceId());
      	transactionIdText.setText(paymentDetails.getTransactionId());
      	paymentDate.setText(SimpleDateUtil.formatShortDate(this, paymentDetails.getDate()));
      	// The payment type id is used directly as an index into the method names, so it must lie
      	// within that array; for example, id 2 shows the third entry.
      	paymentType.setText(paymentTypes[paymentDetails.getPaymentTypeId()]);
      	// The amount is shown through string concatenation, with no currency formatting.
      	paymentAmount.setText("" + paymentDetails.getAmount());
      }
	}
}
