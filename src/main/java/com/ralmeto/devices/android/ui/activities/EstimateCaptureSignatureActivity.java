/*
 * Lets the user draw a signature for an estimate, encodes it as a Base64 PNG and submits it as an
 * add-signature query through a BaseAsyncTask. updateFields has two roles: for an add-signature
 * result it builds the result Intent and decides where to go next, and for any other query type it
 * wires up the drawing view and footer buttons. Within the estimate flow, a successful save can
 * lead on to a print or email activity, whose reply onActivityResult passes back to the caller.
 * signatureResultData carries the saved signature's id and path through each of these exits.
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
import android.widget.Toast;

import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEstimate;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSignature;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.services.model.util.Base64;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.bxl.BxlPrintMainActivity;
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

public class EstimateCaptureSignatureActivity extends BaseActivity {
	private static final int ESTIMATE_PAY = 57;
	/**
	 * Request code used for both the print and the email activity, so onActivityResult handles
	 * both replies under this one value.
	 */
	private static final int ESTIMATE_PRINT = 58;
	private Button acceptFooterButton = null, clearFooterButton = null;
	private ImageView dummyImageView = null;
	private static final String LOG_TAG = EstimateCaptureSignatureActivity.class.getName();
	/**
	 * Scaled signature image from the last accept. It is kept so a synced result can also write it
	 * to storage, and it is recycled in onDestroy.
	 */
	private Bitmap bitmap = null;
	private ParcelableEstimate estimate = null;
	private LogService log = AndroidLogFactory.getLogService();
	/**
	 * Base64 PNG text set by handleAcceptButtonClick and read by addSalesOrderFormSignature.
	 */
	private String signatureContent = null;
	private String propertyName;
	private long formFieldId;
	private int orientationComingIn;
	private WebView webView;
	private long formId;
	private static final int VIEW_PDF = 56;
	private boolean estimateFlowFlag = false;
	/**
	 * Starts as an empty Intent and is replaced on a successful save. Every later exit, including
	 * onActivityResult, returns the signature extras through it.
	 */
	private Intent signatureResultData = new Intent();
	/**
	 * Reads the estimate and flow flag from the launch extras, then calls updateFields with the
	 * inherited queryResult. Unless that result is an add-signature result, this builds the
	 * capture screen.
	 */
	@Override
	protected void createUI() {
		layoutId = R.layout.new_invoice_sig_cap;
		setContentView(layoutId);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("estimate")) {
				estimate = (ParcelableEstimate) bundle.getParcelable("estimate");
				title = this.getResources().getString(R.string.estimate_signature_title);
			}
			if (bundle.containsKey("estimateFlowFlag")) {
				estimateFlowFlag = bundle.getBoolean("estimateFlowFlag");
			}
		}
		updateFields(queryResult);
	}
	/**
	 * Packs the encoded image and, when an estimate is present, its entity id and the ESTIMATE
	 * type id into a ParcelableSignature. It then runs the signature as an add-signature query
	 * through a BaseAsyncTask.
	 */
	public void addSalesOrderFormSignature() {
		ParcelableSignature fsig = new ParcelableSignature();
		fsig.setFormId(formId);
		fsig.setContent(signatureContent);
		fsig.setPropertyName(propertyName);
		fsig.setFormFieldId(formFieldId);
		if (estimate != null) {
			fsig.setEntityId(estimate.getEntityId());
			fsig.setEntityTypeId(EntityType.ESTIMATE.getId());
		}
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_SALESORDER_FORM_SIGNATURE);
		baseQueryRequestDTO.addAttribute("formSignature", fsig);
		new BaseAsyncTask(this).execute(baseQueryRequestDTO);
	}
	/**
	 * Branches on the result's query type: add-signature results are handled here, and anything
	 * else sets up the capture UI.
	 */
	public void updateFields(BaseQueryResultsDTO queryResults) {
		RalmeToAndroidApplication ralmeToAndroidApplication=(RalmeToAndroidApplication)getApplication();
		ralmeToAndroidApplication.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);
   	    if (queryResults.getQueryType() == QueryTypeEnum.QUERY_ADD_SALESORDER_FORM_SIGNATURE) {
			if (queryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				Intent data = new Intent();
				// Assigned before the extras are filled, so the later finish paths and
				// onActivityResult see the same populated Intent.
				signatureResultData = data;
				try {
					ParcelableSignature signature = (ParcelableSignature) ((ObjectQueryResultsDTO) queryResults).getObj();
					String id = "";
					String path = "";
					if (signature != null) {
						// Synced results use the unique id and a possibly empty path, and the
						// drawn bitmap is also saved to local storage. Other results use the
						// numeric signature id as text and the server URL.
						if (queryResults.isFromSync()) {
							id = signature.getUniqueId();
							path = signature.getPath() != null ? signature.getPath() : "";
							if (bitmap != null) {
								data.putExtra("SIGNATURE_LOCAL_PATH", saveSignatureLocally(bitmap));
							}

						} else {
							id = "" + signature.getSignatureId();
							path = signature.getUrl();
						}
						data.putExtra("SIGNATURE_RESULT", id);
						data.putExtra("SIGNATURE_PATH", path);
						estimate.setSignatureId(signature.getSignatureId());
						estimate.setSignatureUrl(path);
					} else {
						// When no signature object is returned, the caller gets id "0" and an
						// empty path.
						data.putExtra("SIGNATURE_RESULT", "0");
						data.putExtra("SIGNATURE_PATH", "");
					}
				} catch (Throwable e) {
					log.error("SignatureCaptureActivity", "error in singature capture");
				}
				
			} else {
				// On failure a toast is shown and the activity stays open, so the user can press
				// Next again.
				showToast( Toast.LENGTH_LONG,  getResources().getString(R.string.sig_saved_failed_msg));
				return;
			}
			// In the estimate flow, printing takes precedence over emailing. If neither option is
			// enabled, the activity finishes with refreshWorkOrder.
			if(estimateFlowFlag){
				if(ralmeToAndroidApplication.isPrintEstimateOptionAfterCheckout()){
					goPrint(ESTIMATE_PRINT);
				}else if(ralmeToAndroidApplication.isSendEstimateEmailOptionAfterCheckout()){
					Intent intent = new Intent(this, EntityEmailActivity.class);
					intent.putExtra("estimate", estimate);
					intent.putExtra("estimateFlowFlag", true);
					startActivityForResult(intent,ESTIMATE_PRINT);
				}else{
					Intent data = signatureResultData;
						// setResult keeps a reference to this Intent, so the extra added on the
						// next line still reaches the caller when finish runs.
						setResult(RESULT_OK, data);
						data.putExtra("refreshWorkOrder", true);
						finish();
				}
			}else{
				Intent data = signatureResultData;
					setResult(RESULT_OK, data);
					data.putExtra("refreshEstimate", true);
					finish();
			}
		} else {
			// UI branch: the drawing view, a hidden template image and three footer buttons, of
			// which the middle one is hidden.
			final SignatureCaptureView sgView = (SignatureCaptureView) findViewById(R.id.sig_cap_test);
			dummyImageView = (ImageView) findViewById(R.id.sig_cap_dummy_img);
			sgView.setSignatureActivity(this);

    		clearFooterButton = (Button)findViewById(R.id.imgCaptureClearButton);
    		clearFooterButton.setText(getResources().getString(R.string.icon_text_clear));
			clearFooterButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					sgView.clear();
				}

			});
	    	Button button1= (Button)findViewById(R.id.button1);
	    	Button button2= (Button)findViewById(R.id.button2);
	    	Button button3= (Button)findViewById(R.id.button3);

	    	button1.setText(getResources().getString(R.string.cancel));
	    	button3.setText(getResources().getString(R.string.next));
	    	button2.setVisibility(View.GONE);

			if (button1 != null) {
				// Cancel still reports RESULT_OK, with refreshSalesOrder set and no signature
				// extras.
				button1.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent data = new Intent();
						setResult(RESULT_OK, data);
						data.putExtra("refreshSalesOrder", true);
						finish();
					}

				});
			}
			if (button3 != null) {
				button3.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						handleAcceptButtonClick(sgView);
					}

				});
			}

		}
	}

	/**
	 * Uses the template image's bitmap as a base, scales it to the drawing view's size and paints
	 * the view onto it through a Canvas. It then PNG-compresses the result and Base64-encodes it.
	 * PNG is lossless, so the quality argument has no effect. Any exception is logged and nothing
	 * is submitted.
	 */
	private void handleAcceptButtonClick(SignatureCaptureView sgView) {
		try {
			BitmapDrawable drawable = (BitmapDrawable) dummyImageView.getDrawable();
			bitmap = drawable.getBitmap();
			bitmap = Bitmap.createScaledBitmap(bitmap, sgView.getSigWidth(), sgView.getSigHeight(), true);
			Canvas canvas = new Canvas(bitmap);
			sgView.draw(canvas);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 95, baos);
			byte[] byteSgnArray = baos.toByteArray();
			signatureContent = Base64.encodeBytes(byteSgnArray);
			addSalesOrderFormSignature();
		} catch (Throwable e) {
			Log.e(LOG_TAG, "Exception in saving the image in SignatureCapture ", e);
		}
	}

    /**
     * Writes the bitmap as a PNG into a Signature folder on external storage and returns the file
     * path, or null if building the path fails.
     */
    public String saveSignatureLocally( Bitmap bmp) {
        File sigdirectory = new File(Environment.getExternalStorageDirectory(), "Signature");
        sigdirectory.mkdir();
        Calendar calendar = Calendar.getInstance();
        StringBuilder sb = new StringBuilder();
        // Fields are joined without separators or padding, and Calendar.MONTH counts from zero.
        // For example, month index 1 with day 12 puts "112" at the start of the name.
        sb.append(fromInt(calendar.get(Calendar.MONTH))).append(fromInt(calendar.get(Calendar.DAY_OF_MONTH))).append(
                fromInt(calendar.get(Calendar.YEAR)));
        sb.append(fromInt(calendar.get(Calendar.HOUR_OF_DAY))).append(fromInt(calendar.get(Calendar.MINUTE)));
        sb.append(fromInt(calendar.get(Calendar.SECOND)));
        File resultFile = new File(sigdirectory, sb.toString() + ".png");
        String signatureFilePath = null;
        try {
        	// The path is taken before the stream opens, so a write error is only logged and the
        	// path is still returned.
        	signatureFilePath = resultFile.getPath();
            FileOutputStream fos = new FileOutputStream(resultFile);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
        } catch (Throwable e) {
            logService.error(LOG_TAG, "Failed to save file locally", e);
        }
        return signatureFilePath;
    }
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 if (requestCode == ESTIMATE_PRINT) {
			 if(resultCode == RESULT_OK &&  data != null){
				 if(data.hasExtra("refreshSalesOrder")){
					 	Intent intent1 = signatureResultData;
						setResult(RESULT_OK, intent1);
						intent1.putExtra("refreshSalesOrder", true);
						intent1.putExtra("estimateFlowFlag", estimateFlowFlag);
						finish();
				 }
				 else if(data.hasExtra("refreshWorkOrder")){
					 Intent intent1 = signatureResultData;
						setResult(RESULT_OK, intent1);
						intent1.putExtra("refreshWorkOrder", true);
						intent1.putExtra("estimateFlowFlag", estimateFlowFlag);
						finish();
				 }
			 }
		 }
	}
	
	/**
	 * Picks the print activity from the application's printer type: 4 to 6 go to
	 * BxlPrintMainActivity, and 1 to 3 or any other value go to DOPrintMainActivity. The estimate
	 * and flow flag are passed along to it.
	 */
	public void goPrint(int requestCode) {
		RalmeToAndroidApplication application=(RalmeToAndroidApplication)getApplication();
		int printerType = application.getPrinterType();
		Intent printESCPOS;
		switch (printerType) {

		case 1:
		case 2:
		case 3:
			printESCPOS = new Intent(this, DOPrintMainActivity.class);
			break;
		case 4:
		case 5:
		case 6:
			printESCPOS = new Intent(this, BxlPrintMainActivity.class);
			break;
		default:
			printESCPOS = new Intent(this, DOPrintMainActivity.class);
		}

		printESCPOS.putExtra("estimate", estimate);
		printESCPOS.putExtra("estimateFlowFlag", estimateFlowFlag);
		// A positive code starts the activity for a result that onActivityResult handles.
		// Otherwise the activity is started with no reply expected.
		if (requestCode > 0) {
			startActivityForResult(printESCPOS, requestCode);
		} else {
			startActivity(printESCPOS);
		}
	}
	/**
	 * Plain decimal text with no zero padding, so 7 becomes "7".
	 */
	public String fromInt(int val) {
		return String.valueOf(val);
	}
	@Override
	public void onDestroy() {
		// Recycle errors are swallowed so that super.onDestroy always runs.
		try {
			if (bitmap != null) {
				bitmap.recycle();
			}
		} catch (Throwable ignore) {
		}
		super.onDestroy();
	}
}
