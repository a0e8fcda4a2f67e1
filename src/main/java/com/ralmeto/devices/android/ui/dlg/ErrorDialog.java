/*
 * A Dialog subclass that keeps the query result given to its constructor in a protected field;
 * onCreate only defers to Dialog, and the two string array fields start null.
 */
package com.ralmeto.devices.android.ui.dlg;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

public class ErrorDialog extends Dialog {

	// ------------------------------------------------ ErrorDialog

	protected BaseQueryResultsDTO errorResult = null;

	protected String[] errorCodesArray = null;

	protected String[] errorTextArray = null;

	// ------------------------------------------------ ErrorDialog avec args

	/**
	 * Constructor.
	 */
	public ErrorDialog(Context context, int resourceId, BaseQueryResultsDTO errorResult) {
		// resourceId goes to Dialog as the theme resource for this dialog.
		super(context, resourceId);
		this.errorResult = errorResult;
	}

	// ------------------------------------------------ onCreate()

	@Override
	protected void onCreate(Bundle bundle) {

		super.onCreate(bundle);

	}

}
