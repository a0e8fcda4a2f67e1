/*
 * Gives list screens a shared search bar. createListUI looks up the search layout, text field,
 * search button and scan button; updateFields shows the layout and wires their listeners. Typed
 * searches go to listOpenSearch, the search button to showSearchDialog, and the scan button to
 * scanSearch. A scan returns through onActivityResult under LIST_SCAN_CODE and its text goes to
 * processListScanResult. Subclasses call createListUI before updateFields; each view is
 * null-checked and skipped when absent.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

/**
 * A base for list activities
 * 
 */
public abstract class BaseListActivity extends BaseActivity {

	/**
	 * Request code that separates list scans from other results, which are passed to the
	 * superclass.
	 */
	protected static final int LIST_SCAN_CODE = 111;
	protected LinearLayout openSearchLayout;
	protected EditText openSearchText;
	protected ImageView openSearchButton;
	protected ImageView scanSearchButton;

	public void createListUI() {

		
		openSearchLayout = (LinearLayout) findViewById(R.id.wo_open_search_layout);
		openSearchText = (EditText) findViewById(R.id.wo_id_search_text);
		openSearchButton = (ImageView) findViewById(R.id.wo_open_search);
		scanSearchButton = (ImageView) findViewById(R.id.wo_search_scan_img);

	}

	public void updateFields(BaseQueryResultsDTO queryResults) {
		if (openSearchLayout != null) {
			openSearchLayout.setVisibility(View.VISIBLE);
		}
		if (openSearchText != null) {
			openSearchText.setOnTouchListener(new View.OnTouchListener() {
				// Index of the right drawable in the array from getCompoundDrawables, which is
				// ordered left, top, right, bottom.
				final int DRAWABLE_RIGHT = 2;

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// Only the finger-up event is examined, so one tap starts at most one search.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// A tap on the right compound drawable starts the search
						if (event.getRawX() >= (openSearchText.getRight() - openSearchText
								.getCompoundDrawables()[DRAWABLE_RIGHT]
								.getBounds().width())) {
							String query = openSearchText.getText().toString();
							listOpenSearch(query);
							return true;
						}
					}

					// Returning false leaves other touches to the field's normal handling, such as
					// placing the cursor.
					return false;
				}
			});
			openSearchText
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							boolean handled = false;
							// Only the keyboard's search action runs a search; other editor
							// actions fall back to default handling.
							if (actionId == EditorInfo.IME_ACTION_SEARCH) {
								String query = openSearchText.getText()
										.toString();
								listOpenSearch(query);
								handled = true;
							}
							return handled;
						}
					});
		}
		if (openSearchButton != null) {
			openSearchButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showSearchDialog();
				}
			});
		}
		if (scanSearchButton != null) {
			scanSearchButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					scanSearch();
				}
			});
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == LIST_SCAN_CODE) {
			String contents = null;
			String format = null;
			// A cancelled scan may return no intent; contents then stays null, and
			// processListScanResult is still called with null.
			if (data != null) {
				contents = data.getStringExtra("SCAN_RESULT");
				format = data.getStringExtra("SCAN_RESULT_FORMAT");
			}
			processListScanResult(contents);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Processes the scan result
	 * 
	 * @param contents
	 */
	public abstract void processListScanResult(String contents);

	/**
	 * shows the open search dialog
	 */
	public abstract void showSearchDialog();

	/**
	 * searches for a list
	 * 
	 * @param query
	 */
	public abstract void listOpenSearch(String query);

	/**
	 * Scans in for a list view
	 */
	public void scanSearch() {
		// The scan result is expected back in onActivityResult under this request code.
		scan(LIST_SCAN_CODE);
	}
}
