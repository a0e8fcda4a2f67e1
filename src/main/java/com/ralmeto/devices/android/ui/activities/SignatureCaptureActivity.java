/*
 * Captures a drawn signature for a work order form field and hands the result back to the calling
 * activity. createUI reads the work order, form ids and property name from the intent extras, then
 * sets up the drawing view with clear and accept actions. Accepting renders the drawing into a
 * bitmap, Base64-encodes it as PNG and sends a QUERY_ADD_WORKORDER_FORM_SIGNATURE request.
 * updateFields receives the reply and either returns the signature id and path with RESULT_OK or
 * shows a failure toast. The rendered bitmap is kept in a field for an optional local copy and is
 * recycled in onDestroy.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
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

public class SignatureCaptureActivity extends BaseActivity {

    private final static String LOG_TAG = SignatureCaptureActivity.class.getName();
    private Button acceptFooterButton;
    private Button clearFooterButton;
    private long formFieldId;
    private long formId;
    private String propertyName;
    private ParcelableWorkOrder workOrder;
    private ImageView dummyImageView;
    /**
     * Set by handleAcceptButtonClick. updateFields reuses it for a local PNG copy when the reply
     * comes from sync, and onDestroy recycles it.
     */
    private Bitmap bitmap;
    private LogService log = AndroidLogFactory.getLogService();
    /**
     * Base64 PNG of the last accepted drawing. It stays null until accept succeeds.
     */
    private String signatureContent = null;
    private int orientationComingIn;


    @Override
    protected void createUI() {
        layoutId = R.layout.sig_cap_test;
        setContentView(layoutId);
        // Extras missing from the intent leave formId and formFieldId at 0 and propertyName and
        // workOrder null.
        Bundle data = getIntent().getExtras();
        if (data.containsKey("workOrder")) {
            workOrder = (ParcelableWorkOrder) data.getParcelable("workOrder");
        }
        if (data.containsKey("formId")) {
            formId = data.getLong("formId");
        }

        if (data.containsKey("formFieldId")) {
            formFieldId = data.getLong("formFieldId");
        }

        if (data.containsKey("propertyName")) {
            propertyName = data.getString("propertyName");
        }
        updateFields(queryResult);
    }

    /**
     * Builds the signature from the fields set in createUI and handleAcceptButtonClick. The
     * service-connection flag is set only when a work order was passed in, while the request
     * carries the workOrder attribute whether it is null or not.
     */
    public void addWorkOrderFormSignature() {
        ParcelableSignature signature = new ParcelableSignature();
        signature.setFormId(formId);
        signature.setContent(signatureContent);
        signature.setPropertyName(propertyName);
        signature.setFormFieldId(formFieldId);
        BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_WORKORDER_FORM_SIGNATURE);
        if (workOrder != null) {
            signature.setServiceConnection(workOrder.isServiceConnectionWorkOrder());
        }
        request.addAttribute("workOrder", workOrder);
        request.addAttribute("formSignature", signature);
        new BaseAsyncTask(this).execute(request);
    }


    @Override
    public void updateFields(BaseQueryResultsDTO queryResult) {
        final RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
        // A signature-add reply either finishes the activity or shows a toast. Any other query
        // type builds the drawing screen and wires its buttons.
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_WORKORDER_FORM_SIGNATURE) {
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                ParcelableSignature parcelable = null;

                Intent sigIntent = new Intent();
                try {
                    parcelable = (ParcelableSignature) ((ObjectQueryResultsDTO) queryResult).getObj();
                    String sigId = "";
                    String sigPath = "";
                    if (parcelable != null) {
                        // Sync replies carry a unique id and optional path, and trigger a local
                        // save of the bitmap. Other replies carry a numeric signature id and a
                        // URL. A null object yields id "0" and an empty path.
                        if (queryResult.isFromSync()) {
                            sigId = parcelable.getUniqueId();
                            if (parcelable.getPath() != null) {
                                sigPath = parcelable.getPath();
                            }
                            if (bitmap != null) {
                                String path = saveSignatureLocally(bitmap);
                                sigIntent.putExtra("SIGNATURE_LOCAL_PATH", path);
                            }
                        } else {
                            sigId = "" + parcelable.getSignatureId();
                            sigPath = parcelable.getUrl();
                        }
                    } else {
                        sigId = "0";
                        sigPath = "";
                    }
                    sigIntent.putExtra("SIGNATURE_RESULT", sigId);
                    sigIntent.putExtra("SIGNATURE_PATH", sigPath);
                } catch (final Throwable e) {
                    log.error("SignatureCaptureActivity", "error in singature capture");
                }
                setResult(Activity.RESULT_OK, sigIntent);
                finish();
            } else {
                // On failure the activity stays open, so the user can accept again.
                showToast(Toast.LENGTH_LONG, getResources().getString(R.string.sig_saved_failed_msg));
            }
        } else {
            final SignatureCaptureView sgView = (SignatureCaptureView) findViewById(R.id.sig_cap_test);
            dummyImageView = (ImageView) this.findViewById(R.id.sig_cap_dummy_img);
            sgView.setSignatureActivity(this);

            // Clear and accept are wired twice, as action-menu footer items and as the on-screen
            // buttons, and both routes call the same view methods.
            footerItems = new FooterItem[2];
            footerItems[0] = new FooterItem(getDrawableId("cancel_selector", R.drawable.cancel_selector), PrivateLabelConstantsBO.CANCEL.getName(), R.string.icon_text_clear, new View.OnClickListener() {
                public void onClick(View v) {
                    sgView.clear();
                }
            });
            footerItems[1] = new FooterItem(getDrawableId("ok_selector", R.drawable.ok_selector), PrivateLabelConstantsBO.SAVE.getName(), R.string.icon_text_accept, new View.OnClickListener() {
                public void onClick(View v) {
                    handleAcceptButtonClick(sgView);
                }
            });
            createActionMenuWithFooterItems();

            clearFooterButton = (Button) this.findViewById(R.id.imgCaptureClearButton);
            clearFooterButton.setText(getResources().getString(R.string.icon_text_clear));
            clearFooterButton.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sgView.clear();
                }
            });

            acceptFooterButton = (Button) this.findViewById(R.id.imgCaptureAcceptButton);
            acceptFooterButton.setText(getResources().getString(R.string.icon_text_accept));

            acceptFooterButton.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleAcceptButtonClick(sgView);
                }
            });
        }
    }

    private void handleAcceptButtonClick(final SignatureCaptureView sgView) {
        try {
            // The hidden image's bitmap is scaled to the signature size and becomes the canvas,
            // then the drawing view is painted over it.
            bitmap = Bitmap.createScaledBitmap(((BitmapDrawable) dummyImageView.getDrawable()).getBitmap(), sgView.getSigWidth(), sgView.getSigHeight(), true);
            Canvas pdfCanvas = new Canvas(bitmap);
            sgView.draw(pdfCanvas);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so Bitmap.compress ignores the quality value 95.
            bitmap.compress(Bitmap.CompressFormat.PNG, 95, out);
            signatureContent = Base64.encodeBytes(out.toByteArray());
            addWorkOrderFormSignature();
        } catch (final Throwable e) {
            // Any failure is only logged. If it happens before addWorkOrderFormSignature, no
            // request is sent and the screen stays as it is.
            Log.e(LOG_TAG, "Exception in saving the image in SignatureCapture ", e);
        }
    }

    /**
     * Writes the bitmap as PNG into a Signature folder on external storage, named from the current
     * time. The path is taken before the write, so it is returned even when writing the file
     * fails.
     */
    public String saveSignatureLocally(Bitmap bmp) {
        String path = null;
        File targetDir = new File(Environment.getExternalStorageDirectory(), "Signature");
        // mkdir creates only this one folder level. If the folder already exists, the call just
        // returns false.
        targetDir.mkdir();
        Calendar c = Calendar.getInstance();
        StringBuilder fileName = new StringBuilder();
        // Calendar.MONTH counts from 0, and each part is appended without padding or separators.
        fileName.append(fromInt(c.get(Calendar.MONTH)));
        fileName.append(fromInt(c.get(Calendar.DAY_OF_MONTH)));
        fileName.append(fromInt(c.get(Calendar.YEAR)));
        fileName.append(fromInt(c.get(Calendar.HOUR_OF_DAY)));
        fileName.append(fromInt(c.get(Calendar.MINUTE)));
        fileName.append(fromInt(c.get(Calendar.SECOND)));
        File targetFile = new File(targetDir, fileName.toString() + ".png");
        try {
            path = targetFile.getPath();
            FileOutputStream fos = new FileOutputStream(targetFile);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
        } catch (Throwable e) {
            logService.error(LOG_TAG, "Failed to save file locally",e);
        }
        return path;
    }

    public String fromInt(int val) {
        return String.valueOf(val);
    }

    @Override
    public void onDestroy() {
        // Frees the pixel memory of the last accepted signature. Any error from recycle is
        // ignored.
        if (bitmap != null) {
            try {
                bitmap.recycle();
            } catch (final Throwable t) {

            }
        }
        super.onDestroy();
    }
}
