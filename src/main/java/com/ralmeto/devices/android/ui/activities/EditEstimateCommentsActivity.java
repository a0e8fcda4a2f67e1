/*
 * Edits the terms text of an estimate received in the "estimate" extra and returns the estimate.
 * The save button writes the text into the estimate. An estimate with a positive entity id is sent
 * as a QUERY_ADD_ENTITY request, and a successful result passed to updateFields returns the saved
 * copy under "entity". An estimate without such an id goes straight back under "estimate". Cancel
 * returns the estimate as it was received.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEstimate;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

public class EditEstimateCommentsActivity extends FormEditBaseActivity {

	/**
	 * Stays null when the extra is missing; the box then starts empty and the save button does
	 * nothing.
	 */
	private ParcelableEstimate estimate;
	private EditText comments;

	public void createUI() {

		layoutId = R.layout.invoice_edit_comments;
		setContentView(layoutId);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("estimate")) {
				estimate = (ParcelableEstimate) bundle.getParcelable("estimate");
			}
		}

		title = getResources().getString(R.string.edit_estimate_comments_screen_title);

		updateFields();
	}

	protected void getSettings() {
		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_SETTINGS);

		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setProcessError(false);
		asyncTask.setShowProgressDialog(true);

		asyncTask.execute(queryDTO);
	}

	public void updateFields(BaseQueryResultsDTO queryResults) {
		if (queryResults.getQueryType() == QueryTypeEnum.QUERY_ADD_ENTITY) {
			if (queryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {

				// The result is kept in queryResult before the screen finishes.
				this.queryResult = queryResults;
				ParcelableEstimate savedEstimate = (ParcelableEstimate) ((ObjectQueryResultsDTO) queryResults)
						.getObj();
				// A null object leaves the screen open.
				if (savedEstimate != null) {
					Intent returnIntent = new Intent();
					returnIntent.putExtra("entity", savedEstimate);
					setResult(RESULT_OK, returnIntent);
					finish();
				}
			}
		} else {
			// Any other result type only redraws the form.
			updateFields();
		}
	}

	public void updateFields() {
		comments = (EditText) findViewById(R.id.edit_comments);
		// The edit box is loaded from the estimate's terms.
		if (estimate!=null && estimate.getTerms() != null) {
			comments.setText(estimate.getTerms());
		}
		footerItems = new FooterItem[2];
		footerItems[0] = new FooterItem(getDrawableId("back_selector",R.drawable.back_tbg),R.string.icon_text_cancel, new View.OnClickListener() {
			public void onClick(View view) {
					// Cancel returns the estimate without the box's text, because setTerms runs
					// only on save.
					Intent returnIntent = new Intent();
					returnIntent.putExtra("BACKTO_RESULT", true);
					returnIntent.putExtra("cancelled", false);
					returnIntent.putExtra("estimate", estimate);
					setResult(RESULT_OK, returnIntent);
					finish();
			}
		});

		int textId = R.string.icon_text_add;
		// The footer shows the add label and icon when no estimate was received, and the save
		// label and icon otherwise.
		int imageId = getDrawableId("save_selector",R.drawable.add_tbg);

		if (estimate!=null) {
			textId = R.string.icon_text_save;
			imageId = getDrawableId("save_selector",R.drawable.save_tbg);

		}
		footerItems[1] = new FooterItem(imageId, textId, new View.OnClickListener() {
			public void onClick(View view) {
				// The save button does nothing when no estimate was received.
				if (estimate == null) {
					return;
				}
				estimate.setTerms(comments.getText().toString());

				// An id above 0 sends the estimate to the server; an id of 0 or less returns it to
				// the caller unsaved.
				if (estimate.getEntityId() > 0) {
					editEstimate();
				} else {
					Intent returnIntent = new Intent();
					returnIntent.putExtra("BACKTO_RESULT", true);
					returnIntent.putExtra("cancelled", false);
					returnIntent.putExtra("estimate", estimate);
					setResult(RESULT_OK, returnIntent);
					finish();
				}

			}
		});

		createFooter();
	}

	private void editEstimate() {
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);

		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_ADD_ENTITY);

		queryDTO.addAttribute("entity", estimate);
		// entityTypeId tells the generic add query that the entity is an estimate.
		queryDTO.addAttribute("entityTypeId", EntityType.ESTIMATE.getId());
		asyncTask.execute(queryDTO);
	}

}
