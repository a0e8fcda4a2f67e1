/*
 * Shows a server-rendered HTML view of one sales order in a WebView and, when opened as part of
 * the checkout flow, chains the next checkout step. createUI reads the salesOrder and
 * salesOrderFlowFlag extras before updateFields uses them. updateFields wires the Cancel and Next
 * buttons and loads the page built from serverIp, the token id and the order id, closing the
 * progress dialog when the page finishes. Next picks signature capture, payment, printing or
 * closing from application settings, and goPrint chooses a printer screen by printer type.
 * onActivityResult passes a refresh result from those child screens back to this activity's caller
 * and finishes.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.ui.bxl.BxlPrintMainActivity;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

public class SalesOrderPdfActivity extends BaseActivity {

    /**
     * Request codes for the child screens; onActivityResult reacts only to these three.
     */
    private static final int NEW_CAPTURE_SIGNATURE    = 56;
    private static final int SALES_ORDER_PAY    = 57;
    private static final int SALES_ORDER_PRINT    = 58;
    private WebView webView;
    private ParcelableSalesOrder salesOrder;
    /**
     * True when this screen is one step of the checkout flow; only then does Next move on to
     * signature, payment or print instead of just closing.
     */
    private boolean salesOrderFlowFlag = false;
    private static final String LOG_TAG = "com.ralmeto.devices.android.ui.activities.SalesOrderPdfActivity";
    private LogService log = AndroidLogFactory.getLogService();

    @Override
    protected void createUI() {
        layoutId = R.layout.invoice_pdf_view;
        setContentView(layoutId);
		
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
        	if (bundle.containsKey("salesOrder")){
                salesOrder = (ParcelableSalesOrder)bundle.getParcelable("salesOrder");
                title = getResources().getString(R.string.sales_order_pdf_title);
            }
        	if (bundle.containsKey("salesOrderFlowFlag")) {
        		salesOrderFlowFlag = bundle.getBoolean("salesOrderFlowFlag");
        	}
        }
        updateFields(queryResult);  
    }
    
    public void updateFields(BaseQueryResultsDTO queryResult) {
    	final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication)getApplication();
    	// Captured once for the Next listener; payment is offered only to users allowed to see
    	// product prices.
    	final boolean canViewPrice = !mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);

        Button nextButton = (Button)findViewById(R.id.button3);
        Button cancelButton = (Button)findViewById(R.id.button1);
        cancelButton.setText(getResources().getString(R.string.cancel));
        nextButton.setText(getResources().getString(R.string.next));
        if(cancelButton != null) {
        	cancelButton.setOnClickListener(new Button.OnClickListener(){
        		public void onClick(View v) {
					Intent intent = new Intent();
					setResult(Activity.RESULT_OK,intent);
					intent.putExtra("refreshSalesOrder", true);
        			finish();
        		}
        	});
        }       
        
        if(nextButton != null) {            
        	nextButton.setOnClickListener(new Button.OnClickListener(){
        		public void onClick(View v) {
        			// Order of checks: signature capture first, then payment when the pay option
        			// is 2, the user has ADD_PAYMENT access and can view prices, then printing,
        			// and finally closing with refreshWorkOrder. For example, with signature
        			// capture off and pay option 2 but no ADD_PAYMENT access, the print option
        			// decides between goPrint and finishing.
        			if (salesOrderFlowFlag) {
        				if (mApp.isCaptureSalesOrderSignatureOptionAfterCheckout()) {
        					Intent intent = new Intent(SalesOrderPdfActivity.this, SalesOrderCaptureSignatureActivity.class);
        					intent.putExtra("salesOrder", salesOrder);
        					intent.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);
        					startActivityForResult(intent, NEW_CAPTURE_SIGNATURE);
        				}
        				else if (mApp.getSalesOrderCheckoutPayOption() == 2 && mApp.hasAccessTo(ActionTypeBO.ADD_PAYMENT) && canViewPrice) {
        					Intent intent = new Intent(SalesOrderPdfActivity.this, SalesOrderPayActivity.class);
        					intent.putExtra("salesOrder", salesOrder);
        					intent.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);
        					startActivityForResult(intent, SALES_ORDER_PAY);
        				} else {
							if (mApp.isSalesOrderCheckoutPrintOption()) {
								goPrint(SALES_ORDER_PRINT);
							} else {
								Intent intent = new Intent();
								setResult(Activity.RESULT_OK, intent);
								intent.putExtra("refreshWorkOrder", true);
								finish();
							}
						}
					} else {
						// Outside the checkout flow Next behaves like Cancel, closing with
						// refreshSalesOrder.
						Intent intent = new Intent();
						setResult(Activity.RESULT_OK,intent);
						intent.putExtra("refreshSalesOrder", true);
						finish();
					}
				}
        	});
        }
        
        // Get the web view
        webView = (WebView)findViewById(R.id.invoice_web_view);
        // Without an order there is no id to build the URL from, so the buttons stay wired but no
        // page is loaded.
        if (salesOrder == null) {
            return;
        }
        
        // Configure the URL to the PDF
        final String invoiceUrl = "https://"+serverIp+"/api/device/" + mApp.getTokenId() + "/salesOrder/" + salesOrder.getSalesOrderId() + "/pdf.html";
        
        // Set initial scale to 150%
        webView.setInitialScale(150);
        
        // Enable built in zoom controls
        webView.getSettings().setBuiltInZoomControls(true);
        
        // Set a wait dialog
        showProgressDialog();
        
        // Set the WebViewClient with interception of URL loading
        webView.setWebViewClient(new WebViewClient(){
            // Keeps link navigation inside this WebView instead of handing it to another app;
            // returning true marks the URL as handled here.
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                view.loadUrl(url);                 
                return true;
            }
            // Reports a load failure twice, as a short toast with the description and as an alert
            // whose OK button only dismisses it.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
            {
            	Toast.makeText(SalesOrderPdfActivity.this, getResources().getString(R.string.sales_order_pdf_failed)+description, Toast.LENGTH_SHORT).show();
            	AlertDialog builder = new AlertDialog.Builder(SalesOrderPdfActivity.this).create();
    			builder.setTitle(getResources().getString(R.string.invoice_pdf_error));
				builder.setMessage(description);
				builder.setButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {}
				});         	            	
				builder.show();                       	
            }
            public void onPageFinished(WebView view, String url) {
            	closeProgressDialog();
            }
        });
        
        // Load the PDF page; onPageFinished closes the wait dialog
        webView.loadUrl(invoiceUrl);        
    }
	/**
	 * Printer types 1 to 3 and any unlisted type open DOPrintMainActivity, and types 4 to 6 open
	 * BxlPrintMainActivity; type 5, for example, goes to the Bxl screen. The order and the flow
	 * flag are passed along. A positive request code starts the screen for a result so
	 * onActivityResult sees its outcome, while zero or below starts it without one.
	 */
	public void goPrint(int REQUEST_CODE) {
    	RalmeToAndroidApplication mApp = (RalmeToAndroidApplication)getApplication();
    	int LaserPrinterType = mApp.getPrinterType();

		Intent intent = null;

		switch (LaserPrinterType) {
			case 1:
			case 2:
			case 3:
				 intent = new Intent(this, DOPrintMainActivity.class);
				break;
			case 4:
			case 5:
			case 6:
				 intent = new Intent(this, BxlPrintMainActivity.class);
				break;
			default:
				intent = new Intent(this, DOPrintMainActivity.class);
		}

		intent.putExtra("salesOrder", salesOrder);
		intent.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);
		if(REQUEST_CODE > 0)
			startActivityForResult(intent, REQUEST_CODE);
		else
			startActivity(intent);
    }
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		// Only a RESULT_OK with a data intent from a signature, payment or print screen is acted
		// on; any other result leaves this screen open. refreshSalesOrder is checked before
		// refreshWorkOrder, so if both extras are present the sales-order refresh is the one
		// passed back.
		if(requestCode==NEW_CAPTURE_SIGNATURE || requestCode==SALES_ORDER_PAY || requestCode==SALES_ORDER_PRINT)
		{
			if(resultCode==Activity.RESULT_OK)
			{
				if(data!=null)
				{
					Log.e("MobiDebug", "onActivityResult in SalesOrderPdfActivity salesOrderFlowFlag " + salesOrderFlowFlag);
					if(data.hasExtra("refreshSalesOrder"))
					{
						Intent intent = new Intent();
						setResult(Activity.RESULT_OK,intent);
						intent.putExtra("refreshSalesOrder", true);
						intent.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);
						finish();
					}
					else if(data.hasExtra("refreshWorkOrder"))
					{
						Intent intent = new Intent();
						setResult(Activity.RESULT_OK, intent);
						intent.putExtra("refreshWorkOrder", true);
						intent.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);
						finish();
					}
				}
			}
		}
	}
}
