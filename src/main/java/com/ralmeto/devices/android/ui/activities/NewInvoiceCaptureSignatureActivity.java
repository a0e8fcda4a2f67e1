/*
 * Captures a drawn signature for an invoice, uploads it, then continues the invoice flow to
 * payment, printing, email, or back to the caller. createUI reads the invoice, the work order and
 * the flow flag from the launching intent, and updateFields binds the signature view and the
 * buttons. Next renders the strokes onto a bitmap, encodes it as Base64 PNG and sends an
 * add-signature query. That query's result returns to updateFields, which records the signature on
 * the invoice and picks the next screen. onActivityResult hands refresh flags from the follow-up
 * screens back to the caller, and onDestroy recycles the held bitmap.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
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

import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSignature;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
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

public class NewInvoiceCaptureSignatureActivity extends BaseActivity {

	private static final String LOG_TAG = NewInvoiceCaptureSignatureActivity.class.getCanonicalName();
	
	protected void createUI() {
		layoutId = R.layout.new_invoice_sig_cap;
		setContentView(layoutId);
		// The extras are optional; without them invoice and workOrder stay null.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("invoice")) {
				invoice = extras.getParcelable("invoice");
				// The title is set only when an invoice is passed.
				title = getResources().getString(R.string.invoice_signature_title);
			}
			workOrder = getWorkOrderFromExtras(extras);
			if (extras.containsKey("invoiceFlowFlag")) {
				invoiceFlowFlag = extras.getBoolean("invoiceFlowFlag");
			}
		}
		// Unless queryResult is an add-signature result, this takes the last branch of
		// updateFields, which binds the capture screen.
		updateFields(queryResult);
	}

	/**
	 * Sends formId, formFieldId and propertyName at the values these fields hold. signatureContent
	 * must already be filled by handleAcceptButtonClick.
	 */
	public void addWorkOrderFormSignature() {
		ParcelableSignature signature = new ParcelableSignature();

		signature.setFormId(formId);
		signature.setContent(signatureContent);
		signature.setPropertyName(propertyName);
		signature.setFormFieldId(formFieldId);

		if (invoice != null) {
			signature.setInvoiceId(invoice.getInvoiceId());
		}

		BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_WORKORDER_FORM_SIGNATURE);

		if (workOrder != null) {
			// The service-connection flag is copied only when a work order is known; the work
			// order attribute is added even when it is null.
			signature.setServiceConnection(workOrder.isServiceConnectionWorkOrder());
		}

		requestDTO.addAttribute("workOrder", workOrder);
		requestDTO.addAttribute("formSignature", signature);

		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(requestDTO);
	}

	public void updateFields(BaseQueryResultsDTO queryResult) {
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
		// True when the user may see product prices; below it is combined with the payment
		// permission to decide whether to pay.
		boolean hasAccessTo = (!app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE));
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_WORKORDER_FORM_SIGNATURE) {
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				Intent intent = new Intent();
				// Any error in this block is only logged, and the next-screen logic below still
				// runs.
				try {
					String id = "";
					String path = "";
					ParcelableSignature savedSignature = (ParcelableSignature) ((ObjectQueryResultsDTO<?>) queryResult)
							.getObj();
					if (savedSignature != null) {
						// A sync result gives the unique id and the local path, and also saves the
						// bitmap to storage. Otherwise the server's signature id and URL are used.
						if (queryResult.isFromSync()) {
							id = savedSignature.getUniqueId();

							if (savedSignature.getPath() != null) {
								path = savedSignature.getPath();
							} else {
								path = "";
							}
							if (bitmap != null) {
								String signaturePath = saveSignatureLocally(bitmap);
								intent.putExtra("SIGNATURE_LOCAL_PATH", signaturePath);
							}
						} else {
							id = savedSignature.getSignatureId() + "";
							path = savedSignature.getUrl();
						}

						intent.putExtra("SIGNATURE_RESULT", id);
						intent.putExtra("SIGNATURE_PATH", path);

						invoice.setSignatureId(savedSignature.getSignatureId());
						invoice.setSignatureUrl(path);
					} else {
						intent.putExtra("SIGNATURE_RESULT", "0");
						intent.putExtra("SIGNATURE_PATH", "");
					}
				} catch (Throwable t) {
					log.error("SignatureCaptureActivity", "error in singature capture");
				}
			} else {
				// A failed save shows a toast, yet the flow below still moves to the next screen.
				showToast(Toast.LENGTH_LONG, getResources().getString(R.string.sig_saved_failed_msg));
			}
			// In the invoice flow, payment comes first when allowed, then printing, then email,
			// and otherwise the screen finishes with refreshWorkOrder.
			if (invoiceFlowFlag) {
				boolean payInvoice = false;
				// pay option 2 means the invoice is paid right after checkout
				if (app.getWorkOrderInvoiceCheckoutPayOption() == 2
						&& app.hasAccessTo(ActionTypeBO.ADD_PAYMENT) && hasAccessTo) {
					payInvoice = true;
				}
				if (!payInvoice) {
					if (app.isPrintInvoiceOptionAfterCheckout()) {
						goPrint(INVOICE_PRINT);
					} else if (app.isSendInvoiceEmailOptionAfterCheckout()) {
						Intent intent = new Intent(NewInvoiceCaptureSignatureActivity.this, EntityEmailActivity.class);
						setWorkOrderIntent(intent, workOrder);
						intent.putExtra("invoice", invoice);
						intent.putExtra("invoiceFlowFlag", true);
						startActivityForResult(intent, INVOICE_PAY);
					} else {
						Intent intent = new Intent();
						setResult(Activity.RESULT_OK, intent);
						intent.putExtra("refreshWorkOrder", true);
						finish();
					}
				} else {
					Intent intent = new Intent(NewInvoiceCaptureSignatureActivity.this, InvoicePayActivity.class);
					intent.putExtra("invoice", invoice);
					setWorkOrderIntent(intent, workOrder);
					intent.putExtra("invoiceFlowFlag", invoiceFlowFlag);
					startActivityForResult(intent, INVOICE_PAY);
				}
			} else {
				Intent intent = new Intent();
				setResult(Activity.RESULT_OK, intent);
				intent.putExtra("refreshWorkOrder", true);
				finish();
			}
		} else {
			// Any other result type binds the capture screen: the signature view, the clear
			// button, and the cancel and next buttons.
			final SignatureCaptureView sgView = (SignatureCaptureView) findViewById(R.id.sig_cap_test);
			dummyImageView = (ImageView) findViewById(R.id.sig_cap_dummy_img);
			sgView.setSignatureActivity(this);
			clearFooterButton = (Button) findViewById(R.id.imgCaptureClearButton);
			clearFooterButton.setText(getResources().getString(R.string.icon_text_clear));
			clearFooterButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View arg0) {
					sgView.clear();
				}
			});
			Button button1 = (Button) findViewById(R.id.button1);
			Button button2 = (Button) findViewById(R.id.button2);
			Button button3 = (Button) findViewById(R.id.button3);
			button1.setText(getResources().getString(R.string.cancel));
			button3.setText(getResources().getString(R.string.next));
			// Only Cancel and Next are shown; the middle button is hidden.
			button2.setVisibility(View.GONE);
			if (button1 != null) {
				button1.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// Cancel returns RESULT_OK with refreshInvoice rather than a cancelled
						// result.
						Intent intent = new Intent();
						setResult(Activity.RESULT_OK, intent);
						intent.putExtra("refreshInvoice", true);
						finish();

					}
				});
			}
			if (button3 != null) {
				button3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						handleAcceptButtonClick(sgView);
					}
				});
			}
		}
	}

	/**
	 * Scales the placeholder image's bitmap to the signature view's size, draws the view's strokes
	 * onto it, compresses it as PNG, Base64-encodes it and uploads it. Any failure is only logged
	 * and nothing is sent.
	 */
	private void handleAcceptButtonClick(SignatureCaptureView sgView) {
		try {
			BitmapDrawable d = (BitmapDrawable) dummyImageView.getDrawable();
			Bitmap b = d.getBitmap();
			// Kept in a field so a sync result can save it locally and onDestroy can recycle it.
			bitmap = Bitmap.createScaledBitmap(b, sgView.getSigWidth(),
					sgView.getSigHeight(), true);
			Canvas canvas = new Canvas(bitmap);
			sgView.draw(canvas);
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 95, bytearrayoutputstream);
			signatureContent = Base64.encodeBytes(bytearrayoutputstream.toByteArray());
			addWorkOrderFormSignature();
		} catch (Throwable t) {
			Log.e(LOG_TAG, "Exception in saving the image in SignatureCapture ", t);
		}
	}

	/**
	 * Writes the image as a PNG into a Signature folder in external storage. The file is named
	 * from month, day, year, hour, minute and second joined without separators or zero padding;
	 * the month is zero-based as Calendar gives it. The path is set before writing, so it is
	 * returned even when the write fails, and only a log entry records the failure.
	 */
	public String saveSignatureLocally(Bitmap image) {
		File storagePath = new File(Environment.getExternalStorageDirectory(), "Signature");
		String imagePath = null;
		if (storagePath != null) {
			// mkdir creates only the last folder and its result is not checked.
			storagePath.mkdir();
		}
		Calendar imageCal = Calendar.getInstance();
		StringBuilder imageName = new StringBuilder();
		imageName.append(fromInt(imageCal.get(Calendar.MONTH)));
		imageName.append(fromInt(imageCal.get(Calendar.DATE)));
		imageName.append(fromInt(imageCal.get(Calendar.YEAR)));
		imageName.append(fromInt(imageCal.get(Calendar.HOUR_OF_DAY)));
		imageName.append(fromInt(imageCal.get(Calendar.MINUTE)));
		imageName.append(fromInt(imageCal.get(Calendar.SECOND)));
		File imageFile = new File(storagePath, imageName.toString() + ".png");
		try {
			imagePath = imageFile.getPath();
			FileOutputStream out = new FileOutputStream(imageFile);
			(image).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();

		} catch (Throwable e) {
			logService.error(LOG_TAG, "Failed to save file locally", e);
		}
		return imagePath;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only OK results from the pay and print request codes; the email screen also uses
		// the pay code. refreshInvoice takes precedence over refreshWorkOrder.
		if ((requestCode == INVOICE_PAY || requestCode == INVOICE_PRINT) && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				if (data.hasExtra("refreshInvoice")) {
					Intent intent = new Intent();
					setResult(Activity.RESULT_OK, intent);
					intent.putExtra("refreshInvoice", true);
					finish();
				} else if (data.hasExtra("refreshWorkOrder")) {
					Intent intent = new Intent();
					setResult(Activity.RESULT_OK, intent);
					intent.putExtra("refreshWorkOrder", true);
					finish();
				}
			}
		}
	}

	public void goPrint(int callbackActivity) {
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
		int printerType = app.getPrinterType();
		Intent intent = null;
		// printer types 1-3 use the DO printer screen, 4-6 the BXL one
		if (printerType == 1 || printerType == 2
				|| printerType == 3) {
			intent = new Intent(NewInvoiceCaptureSignatureActivity.this, DOPrintMainActivity.class);
		} else if (printerType == 4 || printerType == 5
				|| printerType == 6) {
			intent = new Intent(this, BxlPrintMainActivity.class);
		} else {
			// Any printer type other than 1 to 6 also opens the DO print screen.
			intent = new Intent(NewInvoiceCaptureSignatureActivity.this, DOPrintMainActivity.class);
		}
		intent.putExtra("invoice", invoice);
		intent.putExtra("workOrder", workOrder);
		intent.putExtra("invoiceFlowFlag", invoiceFlowFlag);
		// A request code of zero or less starts the print screen without expecting a result.
		if (callbackActivity > 0) {
			startActivityForResult(intent, callbackActivity);
		} else {
			startActivity(intent);
		}
	}

	public String fromInt(int val) {
		return String.valueOf(val);
	}

	@Override
	public void onDestroy() {
		// Frees the bitmap's pixel memory; any error while recycling is ignored.
		if (bitmap != null) {
			try {
				bitmap.recycle();
			} catch (Throwable t) {
			}
		}
		super.onDestroy();
	}

	/**
	 * Set by the Next handler and read when a sync result saves the signature locally.
	 */
	private Bitmap bitmap;
	private ImageView dummyImageView;
	private Button acceptFooterButton;
	private Button clearFooterButton;

	private int orientationComingIn;
	private ParcelableInvoice invoice;
	private ParcelableWorkOrder workOrder;
	private long formId;

	private long formFieldId;
	private String propertyName;

	private LogService log = AndroidLogFactory.getLogService();

	private WebView webView;

	private static final int VIEW_PDF = 56;
	/**
	 * Also used as the request code for the email screen, so its refresh flags reach
	 * onActivityResult too.
	 */
	private static final int INVOICE_PAY = 57;
	private static final int INVOICE_PRINT = 58;

	private String signatureContent = null;
	/**
	 * True when this screen is reached inside the checkout invoice flow; it decides whether a
	 * saved signature leads to pay, print or email, or straight back to the caller.
	 */
	private boolean invoiceFlowFlag = false;

}
