/*
 * Captures a signature drawn on a SignatureCaptureView next to a web view of the invoice, uploads
 * it as a Base64 PNG and returns the saved signature's id and path to the calling activity.
 * createUI reads the invoice and work order from the extras and calls updateFields. updateFields
 * loads the invoice page and, for any result other than the add-signature query, builds the clear
 * and accept controls. Accept renders the signature into bitmap, encodes it into signatureContent
 * and sends the add-signature query through BaseAsyncTask. The reply returns through updateFields,
 * which on success puts the id and path into the result intent and finishes. The accept handler,
 * the local save for synced replies and onDestroy all use the bitmap field.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSignature;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.services.model.util.Base64;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;
import com.ralmeto.devices.android.widget.SignatureCaptureView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/**
 * This activity helps to capture signature from device touch screen and saves it in PNG format.
 * 
 */
public class InvoiceCaptureSignatureActivity extends BaseActivity {

    private LogService log = AndroidLogFactory.getLogService();
    
    private String propertyName;
    private long formFieldId;
    
    private long formId;
    private int orientationComingIn;
    
    private static final String LOG_TAG = InvoiceCaptureSignatureActivity.class.getName();

    private ImageView dummyImageView;
    private Button clearFooterButton;
    private Button acceptFooterButton;
    private ParcelableInvoice invoice;
    private ParcelableWorkOrder workOrder;
    /**
     * Base64 PNG text set by handleAcceptButtonClick and read by addWorkOrderFormSignature; it
     * stays null until an accept succeeds.
     */
    private String signatureContent = null;
    
    private WebView webView;
    
    /**
     * Rendered signature kept so that a synced reply can also be saved locally; it is recycled in
     * onDestroy.
     */
    private Bitmap bitmap;
    
    @Override
    protected void createUI() {
    	layoutId = R.layout.invoice_sig_cap;
    	this.setContentView(layoutId);
    	 
    	Bundle bundle = getIntent().getExtras();
    	
		// With no extras, invoice and workOrder stay null.
		if(bundle != null) {
			if(bundle.containsKey("invoice")) {
        		invoice = bundle.getParcelable("invoice");
        		title = getResources().getString(R.string.invoice_sig_cap_short_title);
        	}
			workOrder = getWorkOrderFromExtras(bundle);
        }
		
		// Passes the inherited queryResult, so the capture screen is set up unless that result is
		// the add-signature query.
		updateFields(queryResult);
    }
    
    /**
     * Sends the signature string(in base 64 encoded format) along with associated property name and form id.
     * It additionally send the form field id and also the property name 
     * so that the mapping can be done on the server side.
     */
    public void addWorkOrderFormSignature(){
    	ParcelableSignature formSignature = new ParcelableSignature();
    	
    	formSignature.setFormId(formId);
    
    	formSignature.setContent(signatureContent);   
    	formSignature.setPropertyName(propertyName);
    	formSignature.setFormFieldId(formFieldId);
    	
    	// The invoice id is added only when an invoice is present, and the service-connection flag
    	// only when a work order is present.
    	if(invoice != null){
    		formSignature.setInvoiceId(invoice.getInvoiceId());
    	}
    	
    	BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_WORKORDER_FORM_SIGNATURE);
    	if(workOrder != null) {
    		formSignature.setServiceConnection(workOrder.isServiceConnectionWorkOrder());
    	}
    	
        // Both the work order and the signature go into the query so the server can link them.
        queryDTO.addAttribute("workOrder", workOrder);
        queryDTO.addAttribute("formSignature", formSignature);
        
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        asyncTask.execute(queryDTO);
    }
    
    @Override
	public void updateFields(BaseQueryResultsDTO queryResults) {
		
    	 RalmeToAndroidApplication application = (RalmeToAndroidApplication) this.getApplication();
    	 
    	 // The page is reloaded on every call, including when the add-signature reply arrives just
    	 // before the activity finishes.
    	 webView = (WebView)findViewById(R.id.invoice_web_view);
         webView.setInitialScale(150);
         webView.getSettings().setBuiltInZoomControls(true);
    	 String tokenId =application.getTokenId();
    	 
    	 // The URL is the protocol, the server address, the device token and the invoice id,
    	 // ending in pdf.html; invoice id 42 gives a path ending in /invoice/42/pdf.html.
    	 String url = getHttpProtocol() + serverIp + "/api/device/"
							+ tokenId + "/invoice/"
							+ invoice.getInvoiceId() + "/pdf.html";
         
         webView.loadUrl(url);
		
		
		
		if(queryResults.getQueryType() == QueryTypeEnum.QUERY_ADD_WORKORDER_FORM_SIGNATURE){
			if(queryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS){
				Intent intent = new Intent();
				try{
					ObjectQueryResultsDTO objectQueryResults =(ObjectQueryResultsDTO)queryResults;
					ParcelableSignature signature = (ParcelableSignature)objectQueryResults.getObj();
					
					String sigId="";
					String path="";
					
					if(signature != null){
						// Synced replies carry a unique id and a local path instead of a server id
						// and URL. The path stays empty when null, and the drawn bitmap is also
						// written to storage, with its location returned as SIGNATURE_LOCAL_PATH.
						if(queryResults.isFromSync()) {
							sigId = signature.getUniqueId();
							if(signature.getPath() != null) {
								path = signature.getPath();
							}
							if (bitmap != null) {
								String localPath = saveSignatureLocally(bitmap);
								intent.putExtra("SIGNATURE_LOCAL_PATH", localPath);
							} 
							
							
						} else {
							sigId =""+signature.getSignatureId();
							path = signature.getUrl();
						}
						intent.putExtra("SIGNATURE_RESULT", sigId);
						intent.putExtra("SIGNATURE_PATH",path);
					} else {
						// A success with no signature object returns the id "0" and an empty path.
						intent.putExtra("SIGNATURE_RESULT", "0");
						intent.putExtra("SIGNATURE_PATH", "");
					}
				}catch (Throwable t) {
					log.error("SignatureCaptureActivity","error in singature capture");
				}
				
				setResult(RESULT_OK,intent);
				this.finish();
			}
			else{
				// On failure the activity stays open so the user can press accept again.
				showToast(1,getResources().getString(R.string.sig_saved_failed_msg));
			}
		} else {
			
			
			final SignatureCaptureView sgView = (SignatureCaptureView) findViewById(R.id.sig_cap_test);
	        dummyImageView = (ImageView) findViewById(R.id.sig_cap_dummy_img);

	        sgView.setSignatureActivity(this);

	        // Two footer items, clear and accept, run the same actions as the on-screen buttons
	        // set up further down.
	        int totalButtons = 2;
	        footerItems = new FooterItem[totalButtons];
	        
	        int itemIndex = 0;

			int id = getDrawableId("cancel_selector",
					R.drawable.cancel_selector);
			footerItems[itemIndex++] = new FooterItem(id,
					PrivateLabelConstantsBO.CANCEL.getName(), R.string.icon_text_clear,
					new View.OnClickListener() {
						public void onClick(View v) {
							sgView.clear();
						}
					});
			
			id = getDrawableId("ok_selector",
					R.drawable.ok_selector);
			footerItems[itemIndex++] = new FooterItem(id, PrivateLabelConstantsBO.SAVE
					.getName(), R.string.icon_text_accept,
					new View.OnClickListener() {
						public void onClick(View v) {
							handleAcceptButtonClick(sgView);
						}
					});
	         
	        createActionMenuWithFooterItems();
	        
			clearFooterButton = (Button) findViewById(R.id.imgCaptureClearButton);

			clearFooterButton.setText(getResources().getString(R.string.icon_text_clear));
			
			clearFooterButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					sgView.clear();
				}
			});

			acceptFooterButton = (Button) findViewById(R.id.imgCaptureAcceptButton);

			acceptFooterButton.setText(getResources().getString(R.string.icon_text_accept));
			
			acceptFooterButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					handleAcceptButtonClick(sgView);
				}
			});
		}
		
	}
    
    private void handleAcceptButtonClick(SignatureCaptureView sgView) {
		try {

		    // The dummy image's bitmap is scaled to the signature view's size and backs a Canvas
		    // on which the view draws itself, so the strokes are rendered over that image.
		    bitmap = Bitmap.createScaledBitmap(((BitmapDrawable) dummyImageView.getDrawable()).getBitmap(),
		    		sgView.getSigWidth(), sgView.getSigHeight(), true);
		    Canvas canvas = new Canvas(bitmap);
		    sgView.draw(canvas);
		    
		    ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 95 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 95, out);
            byte[] qRImageContent = out.toByteArray();
            
            String Base64CodedSignature = Base64.encodeBytes(qRImageContent);
            signatureContent = Base64CodedSignature;
             
            addWorkOrderFormSignature();
		} catch (Throwable t) {
		    Log.e(LOG_TAG, "Exception in saving the image in SignatureCapture ",t);
		}

	}
    
    public String saveSignatureLocally(Bitmap bmp) {
        // Files go in a Signature folder under external storage. The result of mkdir is ignored,
        // so an existing folder causes no problem.
        File filepath = new File(Environment.getExternalStorageDirectory(), "Signature");
        // Creating the folder if it does not exist
        filepath.mkdir();
        // File name is built from the current date and time
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, and the parts are neither padded nor separated: month
        // index 2, day 5 and hour 9 appear as "2", "5" and "9".
        StringBuffer timeStamp = new StringBuffer(fromInt(calendar.get(Calendar.MONTH)));
        timeStamp.append(fromInt(calendar.get(Calendar.DAY_OF_MONTH)));
        timeStamp.append(fromInt(calendar.get(Calendar.YEAR)));
        timeStamp.append(fromInt(calendar.get(Calendar.HOUR_OF_DAY)));
        timeStamp.append(fromInt(calendar.get(Calendar.MINUTE)));
        timeStamp.append(fromInt(calendar.get(Calendar.SECOND)));
        timeStamp.append(".png");
        File file = new File(filepath, timeStamp.toString());

        String path = null;
        try {
        	// path is set before the write, so it is returned even when writing fails.
        	path = file.getPath();
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
        } catch (Throwable e) {
            logService.error(LOG_TAG, "Failed to save file locally", e);
        }
        return path;
    }
    
    public String fromInt(int val) {
        return String.valueOf(val);
    }
    
    @Override
    public void onDestroy() {
    	// recycle frees the bitmap's pixel memory; any error is ignored so that super.onDestroy
    	// always runs.
    	if (bitmap != null) {
    		try {
    			bitmap.recycle();
    		} catch(Throwable t) {
    			// ignore.
    		}
    	}
    	super.onDestroy();
    }
}
