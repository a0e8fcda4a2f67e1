package com.ralmeto.devices.android.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.ralmeto.devices.android.ui.activities.AdapterItem;

import java.util.List;

/**
 * A spinner that lets the user pick several of its items in a dialog. Its one entry is an
 * AdapterItem with id 0 whose name is the picked items joined with commas, or the all-text when
 * every item is picked, so it reads back like any other spinner of the forms.
 */
public class MultiSpinner extends Spinner {

	public interface MultiSpinnerListener {
		public void onItemsSelected(boolean[] selected);
	}

	private List<String> items;
	private boolean[] selected;
	private String allText;
	private MultiSpinnerListener listener;

	public MultiSpinner(Context context) {
		super(context);
	}

	public MultiSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Nothing is picked at first.
	 */
	public void setItems(List<String> items, String allText, MultiSpinnerListener listener) {
		this.items = items;
		this.allText = allText;
		this.listener = listener;
		this.selected = new boolean[items.size()];
		showSelection();
	}

	@Override
	public boolean performClick() {
		if (items == null) {
			return super.performClick();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMultiChoiceItems(items.toArray(new CharSequence[items.size()]), selected, new DialogInterface.OnMultiChoiceClickListener() {
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				selected[which] = isChecked;
			}
		});
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				showSelection();
				if (listener != null) {
					listener.onItemsSelected(selected);
				}
			}
		});
		builder.show();
		return true;
	}

	private void showSelection() {
		StringBuilder text = new StringBuilder();
		boolean all = selected.length > 0;
		for (int i = 0; i < selected.length; i++) {
			if (selected[i]) {
				if (text.length() > 0) {
					text.append(",");
				}
				text.append(items.get(i));
			} else {
				all = false;
			}
		}
		ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(getContext(), android.R.layout.simple_spinner_item);
		adapter.add(new AdapterItem(0, all ? allText : text.toString()));
		setAdapter(adapter);
	}

}
