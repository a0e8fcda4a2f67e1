/*
 * Shows a server-rendered invoice page in a WebView and then leads the user through the steps
 * after checkout. createUI reads the invoice, work order and invoiceFlowFlag from the launching
 * Intent and the server address from the application, then updateFields wires the two buttons and
 * loads the page. When invoiceFlowFlag is set, the next button starts the first enabled step
 * (signature capture, payment, printing or email) for a result. onActivityResult then passes a
 * refreshInvoice or refreshWorkOrder result back to the caller and closes.
 */
package com.ralmeto.devices.android.ui.activities;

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
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.ui.bxl.BxlPrintMainActivity;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

public class InvoicePdfActivity extends BaseActivity  {
	
	private ParcelableInvoice invoice;
	private ParcelableWorkOrder workOrder;
	private static final String LOG_TAG = InvoicePdfActivity.class.getName();
	private LogService LOG= AndroidLogFactory.getLogService();
	/**
	 * Read from the launching extras; when false, the next button skips every post-checkout step
	 * and just closes with refreshWorkOrder.
	 */
	private boolean invoiceFlowFlag = false;
	/**
	 * Request codes for the child activities; onActivityResult reacts only to these three, and the
	 * email step reuses INVOICE_PAY, so its result takes the same path.
	 */
	private static final int NEW_CAPTURE_SIGNATURE=56;
	private static final int INVOICE_PAY=57;
	private static final int INVOICE_PRINT=58;
	private WebView webView;
	@Override
	protected void createUI() {

		layoutId = R.layout.invoice_pdf_view;
		setContentView(layoutId);
		Bundle bundle = this.getIntent().getExtras();
		// serverIp has to be set here, before updateFields runs, because the page URL is built
		// from it.
		serverIp = ((RalmeToAndroidApplication) getApplication()).getServerIp();
		if(bundle!=null){
			if(bundle.containsKey("invoice")){
				invoice = (ParcelableInvoice) bundle.getParcelable("invoice");
				title = this.getResources().getString(R.string.invoice_pdf_title);
			}
			workOrder=(ParcelableWorkOrder)getWorkOrderFromExtras(bundle);
			
			if(bundle.containsKey("invoiceFlowFlag")){
				this.invoiceFlowFlag=bundle.getBoolean("invoiceFlowFlag");
			}
		}

		updateFields(queryResult);

	}
	@Override
	public void updateFields(BaseQueryResultsDTO  queryDto) {
		final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		// Holding the CANNOT_VIEW_PRODUCT_PRICE action means prices are hidden, so this flag is
		// its negation; the payment step needs it true.
		final boolean canViewCostPrice = mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE)?false:true;
		Button cancelButton = (Button) findViewById(R.id.button1);
		Button checkOutButton = (Button) findViewById(R.id.button3);
		cancelButton.setText(this.getResources().getString(R.string.cancel));
		checkOutButton.setText(this.getResources().getString(R.string.next));
		if (cancelButton != null) {
			cancelButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Cancel still reports RESULT_OK, with refreshInvoice, and hands
					// invoiceFlowFlag back unchanged.
					Intent i= new Intent();
					setResult(RESULT_OK, i);
					i.putExtra("refreshInvoice", true);
					i.putExtra("invoiceFlowFlag", invoiceFlowFlag);
					finish();
				}
			});
		}
		if (checkOutButton != null) {
			checkOutButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Steps are tried in a fixed priority: signature capture, then payment (only
					// when the pay option equals 2, the user may add payments and may see prices),
					// then printing, then email; if none is enabled the activity closes with
					// refreshWorkOrder.
					if(invoiceFlowFlag){
						if(mApp.isCaptureInvoiceSignatureOptionAfterCheckout()){
							Intent intent = new Intent(InvoicePdfActivity.this,NewInvoiceCaptureSignatureActivity.class);
							intent.putExtra("invoice", invoice);
							setWorkOrderIntent(intent, workOrder);
							intent.putExtra("invoiceFlowFlag", invoiceFlowFlag);
							startActivityForResult(intent, NEW_CAPTURE_SIGNATURE);
						}else if(mApp.getWorkOrderInvoiceCheckoutPayOption()==2 &&
								mApp.hasAccessTo(ActionTypeBO.ADD_PAYMENT)&&canViewCostPrice){
							Intent intent = new Intent(InvoicePdfActivity.this, InvoicePayActivity.class);
							intent.putExtra("invoice", invoice);
							setWorkOrderIntent(intent, workOrder);
							intent.putExtra("invoiceFlowFlag", invoiceFlowFlag);
							startActivityForResult(intent, INVOICE_PAY);
						}else{
							if(mApp.isPrintInvoiceOptionAfterCheckout()){
								goPrint(INVOICE_PRINT);
							}
							else if(mApp.isSendInvoiceEmailOptionAfterCheckout()){
								Intent intent = new Intent(InvoicePdfActivity.this, EntityEmailActivity.class);
								setWorkOrderIntent(intent, workOrder);
								intent.putExtra("invoice", invoice);
								intent.putExtra("invoiceFlowFlag", true);
								startActivityForResult(intent, INVOICE_PAY);
							}else{ 
								Intent i= new Intent();
								setResult(RESULT_OK, i);
								i.putExtra("refreshWorkOrder", true);
								finish();
							}
						}
					}
					else{ 
						Intent i= new Intent();
						setResult(RESULT_OK, i);
						i.putExtra("refreshWorkOrder", true);
						finish();
					}
				}
			});
		}
		
		webView = (WebView) this.findViewById(R.id.invoice_web_view);
		
		// The URL joins the protocol, server address, device token and invoice id, so invoice must
		// already be set from the invoice extra.
		String pdfUrl = getHttpProtocol() + serverIp + "/api/device/"
				+ mApp.getTokenId() + "/invoice/" + invoice.getInvoiceId() + "/pdf.html";
		Log.e("MobiDebug", " pdf url for invoice "+invoice.getInvoiceId());
		webView.setInitialScale(150);
		webView.getSettings().setBuiltInZoomControls(true);
		showProgressDialog();
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in this same view and returning true keeps navigation inside
				// the WebView.
				view.loadUrl(url);
				return true;
			}
			
			@Override 
			public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
				// A load failure shows both a short toast and a dialog with the WebView's error
				// description; the dialog's OK button only dismisses it.
				Toast.makeText(InvoicePdfActivity.this, InvoicePdfActivity.this.getResources().getString(R.string.invoice_pdf_failed) + description, Toast.LENGTH_SHORT).show();
				AlertDialog alertDialog = new AlertDialog.Builder(InvoicePdfActivity.this).create();
				alertDialog.setTitle(InvoicePdfActivity.this.getResources().getString(R.string.invoice_pdf_error));
				alertDialog.setMessage(description);
				alertDialog.setButton(InvoicePdfActivity.this.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				alertDialog.show();
            }
			
			@Override
			public void onPageFinished(WebView view, String url) {
				closeProgressDialog();
			}
		});
		
		webView.loadUrl(pdfUrl);

	}
	
	/**
	 * Picks the print activity from the printer type: 1 to 3 and any unlisted value go to
	 * DOPrintMainActivity, 4 to 6 to BxlPrintMainActivity. A positive requestCode starts it for a
	 * result; zero or negative starts it without one, so onActivityResult never sees it.
	 */
	public void goPrint(int requestCode) {
		Intent printerIntent=null;
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		int checkImpactDotPrinterType=mApp.getPrinterType();
		if(checkImpactDotPrinterType==1 ||
				checkImpactDotPrinterType==2 ||
				checkImpactDotPrinterType==3  ){
			printerIntent = new Intent(this, DOPrintMainActivity.class);
		}else if(checkImpactDotPrinterType==4 ||checkImpactDotPrinterType==5 ||
				checkImpactDotPrinterType==6 ){
			printerIntent = new Intent(this, BxlPrintMainActivity.class);
		}else{
			printerIntent = new Intent(this, DOPrintMainActivity.class);
		}
		printerIntent.putExtra("invoice", invoice);
		setWorkOrderIntent(printerIntent, workOrder);
		printerIntent.putExtra("invoiceFlowFlag", this.invoiceFlowFlag);
		if (requestCode > 0) {
			startActivityForResult(printerIntent, requestCode);
		} else {
			startActivity(printerIntent);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		// Only a successful result with data from one of the three steps is handled;
		// refreshInvoice wins over refreshWorkOrder, and either is passed up with invoiceFlowFlag
		// before finishing. Any other result leaves this page open.
		if((requestCode== NEW_CAPTURE_SIGNATURE || requestCode== INVOICE_PAY || requestCode==INVOICE_PRINT) &&
				resultCode==RESULT_OK && intent!=null){
			if(intent.hasExtra("refreshInvoice")){
				Intent i= new Intent();
				setResult(RESULT_OK, i);
				 i.putExtra("refreshInvoice", true);
				 i.putExtra("invoiceFlowFlag", invoiceFlowFlag);
				 finish();
			 }
			 else if(intent.hasExtra("refreshWorkOrder")){
				 Intent i= new Intent();
				setResult(RESULT_OK, i);
				 i.putExtra("refreshWorkOrder", true);
				 i.putExtra("invoiceFlowFlag", invoiceFlowFlag);
				 finish();
			 }
			 
		}
		
	}

}
