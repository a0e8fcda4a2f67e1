/*
 * Lets the user scan a barcode through the ZXing IntentIntegrator and shows the format and
 * contents of the last scan. createUI calls updateFields with an empty result to build a two-item
 * footer: cancel finishes the activity, and scan launches the scanner. onActivityResult parses the
 * returned intent into intentResult and writes it to the result view. updateFields writes it there
 * too when it runs after a scan.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

/**
 * Activity to scan a barcode
 */
public class BarCodeActivity extends BaseActivity {
	private static final LogService logService = AndroidLogFactory.getLogService();
	private final static String LOG_TAG = BarCodeActivity.class.getName();
	/**
	 * Last parsed scan; null until the scanner returns.
	 */
	private IntentResult intentResult;

	private TextView scanResult;

	public void createUI() {
		title = getResources().getString(R.string.bar_code_title);
		layoutId = R.layout.bar_code_view;
		setContentView(layoutId);
		updateFields(new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE));
	}

	public void updateFields(BaseQueryResultsDTO queryResults) {
		// updateIntentResult writes to this field, so it relies on updateFields having run first,
		// as createUI makes sure.
		scanResult = (TextView) findViewById(R.id.bar_code_result);
		if (intentResult != null) {
			updateIntentResult();
		}
		footerItems = new FooterItem[2];
		footerItems[0] = new FooterItem(getDrawableId("back_selector",
				R.drawable.back_selector), R.string.icon_text_cancel,
				new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});

		footerItems[1] = new FooterItem(getDrawableId("info_selector",
				R.drawable.info_selector), R.string.icon_text_scan,
				new View.OnClickListener() {
					public void onClick(View v) {
						// The same value 20 is passed to parseActivityResult below, so the two
						// calls must be kept in step.
						IntentIntegrator.initiateScan(BarCodeActivity.this, 20);
					}
				});

		createFooter();
	}

	private void updateIntentResult() {
		if (intentResult != null) {
			logService.debug(LOG_TAG, "Got bar code result "
					+ intentResult.getContents());
			scanResult.setVisibility(View.VISIBLE);
			// Shows two lines, format then contents, each prefixed by a localized label and " : ".
			scanResult
					.setText(getResources().getString(R.string.bar_code_format)
							+ " : "
							+ intentResult.getFormatName()
							+ "\n"
							+ getResources().getString(
									R.string.bar_code_contents)
							+ " : " + intentResult.getContents());
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// If this yields null, updateIntentResult leaves the result view unchanged.
		intentResult = IntentIntegrator.parseActivityResult(requestCode,
				resultCode, intent, 20);
		updateIntentResult();
	}
}
