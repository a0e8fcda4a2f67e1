package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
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

/**
 * Captures a signature for a sales order and uploads it as a form signature. Inside the checkout
 * flow (salesOrderFlowFlag) it then goes on to payment, printing or email, depending on the
 * application's checkout options; otherwise it returns to the caller.
 */
public class SalesOrderCaptureSignatureActivity extends BaseActivity {
	private static final int SALES_ORDER_PAY = 57;
	private static final int SALES_ORDER_PRINT = 58;
	private Button clearFooterButton = null;
	private ImageView dummyImageView = null;
	private static final String LOG_TAG = SalesOrderCaptureSignatureActivity.class.getName();
	private Bitmap bitmap = null;
	private ParcelableSalesOrder salesOrder = null;
	private LogService log = AndroidLogFactory.getLogService();
	private String signatureContent = null;
	private String propertyName;
	private long formFieldId;
	private long formId;
	private boolean salesOrderFlowFlag = false;

	@Override
	protected void createUI() {
		layoutId = R.layout.new_invoice_sig_cap;
		setContentView(layoutId);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("salesOrder")) {
				salesOrder = (ParcelableSalesOrder) bundle.getParcelable("salesOrder");
				title = this.getResources().getString(R.string.sales_order_signature_title);
			}
			if (bundle.containsKey("salesOrderFlowFlag")) {
				salesOrderFlowFlag = bundle.getBoolean("salesOrderFlowFlag");
			}
		}
		// Any query type other than QUERY_ADD_SALESORDER_FORM_SIGNATURE builds the capture screen.
		updateFields(queryResult);
	}

	public void addSalesOrderFormSignature() {
		ParcelableSignature fsig = new ParcelableSignature();
		fsig.setFormId(formId);
		fsig.setContent(signatureContent);
		fsig.setPropertyName(propertyName);
		fsig.setFormFieldId(formFieldId);
		if (salesOrder != null) {
			fsig.setEntityId(salesOrder.getSalesOrderId());
			fsig.setEntityTypeId(EntityType.SALES_ORDER.getId());
		}
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_SALESORDER_FORM_SIGNATURE);
		baseQueryRequestDTO.addAttribute("formSignature", fsig);
		new BaseAsyncTask(this).execute(baseQueryRequestDTO);
	}

	public void updateFields(BaseQueryResultsDTO queryResults) {
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		if (queryResults.getQueryType() == QueryTypeEnum.QUERY_ADD_SALESORDER_FORM_SIGNATURE) {
			if (queryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				try {
					ParcelableSignature signature = (ParcelableSignature) ((ObjectQueryResultsDTO) queryResults).getObj();
					if (signature != null) {
						String path;
						if (queryResults.isFromSync()) {
							path = signature.getPath() != null ? signature.getPath() : "";
							if (bitmap != null) {
								saveSignatureLocally(bitmap);
							}
						} else {
							path = signature.getUrl();
						}
						salesOrder.setSignatureId(signature.getSignatureId());
						salesOrder.setSignatureUrl(path);
					}
				} catch (Throwable e) {
					log.error("SignatureCaptureActivity", "error in singature capture");
				}
			} else {
				showToast(Toast.LENGTH_LONG, getResources().getString(R.string.sig_saved_failed_msg));
			}
			// In the flow the first matching step wins: payment, printing, then email. With none,
			// the screen closes and asks the caller to refresh the work order.
			if (salesOrderFlowFlag) {
				if (mApp.getSalesOrderCheckoutPayOption() == 2 && mApp.hasAccessTo(ActionTypeBO.ADD_PAYMENT)
						&& !mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE)) {
					Intent intent = new Intent(this, SalesOrderPayActivity.class);
					intent.putExtra("salesOrder", salesOrder);
					intent.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);
					startActivityForResult(intent, SALES_ORDER_PAY);
				} else if (mApp.isSalesOrderCheckoutPrintOption()) {
					goPrint(SALES_ORDER_PRINT);
				} else if (mApp.isSendSalesOrderEmailOptionAfterCheckout()) {
					Intent intent = new Intent(this, EntityEmailActivity.class);
					intent.putExtra("salesOrder", salesOrder);
					intent.putExtra("salesOrderFlowFlag", true);
					startActivityForResult(intent, SALES_ORDER_PRINT);
				} else {
					Intent data = new Intent();
					data.putExtra("refreshWorkOrder", true);
					data.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);
					setResult(RESULT_OK, data);
					finish();
				}
			} else {
				Intent data = new Intent();
				data.putExtra("refreshSalesOrder", true);
				data.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);
				setResult(RESULT_OK, data);
				finish();
			}
		} else {
			final SignatureCaptureView sgView = (SignatureCaptureView) findViewById(R.id.sig_cap_test);
			dummyImageView = (ImageView) findViewById(R.id.sig_cap_dummy_img);
			sgView.setSignatureActivity(this);

			clearFooterButton = (Button) findViewById(R.id.imgCaptureClearButton);
			clearFooterButton.setText(getResources().getString(R.string.icon_text_clear));
			clearFooterButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					sgView.clear();
				}
			});
			Button button1 = (Button) findViewById(R.id.button1);
			Button button2 = (Button) findViewById(R.id.button2);
			Button button3 = (Button) findViewById(R.id.button3);

			button1.setText(getResources().getString(R.string.cancel));
			button3.setText(getResources().getString(R.string.next));
			button2.setVisibility(View.GONE);

			button1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Cancel uploads nothing and asks the caller to refresh the order.
					Intent data = new Intent();
					data.putExtra("refreshSalesOrder", true);
					data.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);
					setResult(RESULT_OK, data);
					finish();
				}
			});
			button3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					handleAcceptButtonClick(sgView);
				}
			});
		}
	}

	/**
	 * Draws the signature onto the placeholder image's bitmap scaled to the signature area, then
	 * uploads it PNG- and Base64-encoded. A failure is only logged, and nothing is uploaded.
	 */
	private void handleAcceptButtonClick(SignatureCaptureView sgView) {
		try {
			BitmapDrawable drawable = (BitmapDrawable) dummyImageView.getDrawable();
			bitmap = Bitmap.createScaledBitmap(drawable.getBitmap(), sgView.getSigWidth(), sgView.getSigHeight(), true);
			Canvas canvas = new Canvas(bitmap);
			sgView.draw(canvas);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 95, baos);
			signatureContent = Base64.encodeBytes(baos.toByteArray());
			addSalesOrderFormSignature();
		} catch (Throwable e) {
			Log.e(LOG_TAG, "Exception in saving the image in SignatureCapture ", e);
		}
	}

	public String saveSignatureLocally(Bitmap bmp) {
		File sigdirectory = new File(Environment.getExternalStorageDirectory(), "Signature");
		sigdirectory.mkdir();
		Calendar calendar = Calendar.getInstance();
		StringBuilder sb = new StringBuilder();
		sb.append(calendar.get(Calendar.MONTH)).append(calendar.get(Calendar.DAY_OF_MONTH)).append(calendar.get(Calendar.YEAR));
		sb.append(calendar.get(Calendar.HOUR_OF_DAY)).append(calendar.get(Calendar.MINUTE)).append(calendar.get(Calendar.SECOND));
		File resultFile = new File(sigdirectory, sb.toString() + ".png");
		String signatureFilePath = null;
		try {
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

	/**
	 * Payment, print and email replies pass their refresh request and the flow flag on to this
	 * screen's caller and close it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SALES_ORDER_PAY || requestCode == SALES_ORDER_PRINT) {
			if (resultCode == RESULT_OK && data != null) {
				Intent intent1 = new Intent();
				if (data.hasExtra("refreshSalesOrder")) {
					intent1.putExtra("refreshSalesOrder", true);
				} else {
					intent1.putExtra("refreshWorkOrder", true);
				}
				intent1.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);
				setResult(RESULT_OK, intent1);
				finish();
			}
		}
	}

	public void goPrint(int requestCode) {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		Intent printESCPOS;
		// Types 4 to 6 go to the Bxl printer screen, all others to DOPrintMainActivity.
		switch (application.getPrinterType()) {
		case 4:
		case 5:
		case 6:
			printESCPOS = new Intent(this, BxlPrintMainActivity.class);
			break;
		default:
			printESCPOS = new Intent(this, DOPrintMainActivity.class);
		}
		printESCPOS.putExtra("salesOrder", salesOrder);
		printESCPOS.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);
		startActivityForResult(printESCPOS, requestCode);
	}

	@Override
	public void onDestroy() {
		try {
			if (bitmap != null) {
				bitmap.recycle();
			}
		} catch (Throwable ignore) {
		}
		super.onDestroy();
	}
}
