/*
 * List adapter that shows each failed sync item as a row with a title, a date and an error line.
 * getView reuses rows through a view holder kept in the view's tag. It turns the numeric error
 * code into a title from a string array resource when the code is a valid index. For sync type 1,
 * the title and date come from the item's filled form, and otherwise from the item itself.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSyncItem;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;

import java.util.List;

public class SyncErrorListAdapter extends BaseListAdapter<ParcelableSyncItem> {

	public SyncErrorListAdapter(List<ParcelableSyncItem> listItems, Context context) {
		super(listItems, context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Stays null when there is no parent view, and then the error code is shown as a bare
		// number.
		String[] errorCodes = null;
		if(parent != null) {
			errorCodes = parent.getResources().getStringArray(R.array.error_title_list);
		}
		FilledFormViewHolder holder;

		// A new row and holder are created only when no recycled view is supplied. Otherwise the
		// holder is read back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sync_error_list_item, null);
			holder = new FilledFormViewHolder();

			holder.filledByNameText = (TextView) convertView.findViewById(R.id.filledform_user_text);
			holder.filledByTimeText = (TextView) convertView.findViewById(R.id.filledform_date_text);
			holder.filledValueText = (TextView) convertView.findViewById(R.id.filledform_value_text);

			convertView.setTag(holder);

		} else {
			holder = (FilledFormViewHolder) convertView.getTag();
		}

		ParcelableSyncItem item = getItem(position);

		// Example: code 2 with a five-entry title array gives the third title followed by " (2)".
		// Codes -1 or 7 are shown as just "-1" or "7".
		String errorCodeText = "" + item.getErrorCode();
		if(errorCodes != null && item.getErrorCode() >=0 && item.getErrorCode() < errorCodes.length) {
			errorCodeText = errorCodes[item.getErrorCode()] + " (" + item.getErrorCode() + ")";
		}

		// sync type 1: filled form
		if(item.getSyncType() == 1) {
			ParcelableFilledForm filledForm =  item.getFilledForm();
			if(filledForm != null) {
				holder.filledByNameText.setText(filledForm.getFormName());
				holder.filledByTimeText.setText(SimpleDateUtil.formatShortDateAndTime(context, filledForm.getFilledDate()));
			}
		} else {
			holder.filledByNameText.setText(item.getText());
			holder.filledByTimeText.setText(SimpleDateUtil.formatShortDateAndTime(context, item.getDate()));
		}
		// The error line is the code text, then " : ", then the item's error message.
		String identifiersDescription = errorCodeText +" : " + item.getErrorMessage();

		holder.filledValueText.setText(identifiersDescription);

		return convertView;
	}

	class FilledFormViewHolder {
		TextView filledByNameText;
		TextView filledByTimeText;
		TextView filledValueText;
	}


}
