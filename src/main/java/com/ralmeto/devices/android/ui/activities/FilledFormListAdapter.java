/*
 * Shows each filled form in a list row with who filled it, when it was filled, and a value text
 * taken from the form. Rows are recycled through a holder kept in the view's tag. The field map
 * given at construction is handed to the form to produce that value text.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilledFormListAdapter extends BaseListAdapter<ParcelableFilledForm> {


	/**
	 * The empty map set here is replaced by the constructor argument, so the map actually used is
	 * whatever the caller passed.
	 */
	Map<Long, ParcelableMobiField> fieldMap = new HashMap<Long, ParcelableMobiField>();

	class FilledFormViewHolder {
		TextView filledByTimeText;
		TextView filledByNameText;
		TextView filledValueText;
	}

	public FilledFormListAdapter(List<ParcelableFilledForm> listItems, Context context, Map<Long, ParcelableMobiField> fieldMap) {
		super(listItems, context);
		this.fieldMap = fieldMap;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FilledFormViewHolder holder;
		// A new row is inflated only when no recycled view is supplied, and the holder is attached
		// to it for reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.filledform_list_item, null);
			holder = new FilledFormViewHolder();
			holder.filledByNameText = (TextView) convertView.findViewById(R.id.filledform_user_text);
			holder.filledByTimeText = (TextView) convertView.findViewById(R.id.filledform_date_text);
			holder.filledValueText = (TextView) convertView.findViewById(R.id.filledform_value_text);
			convertView.setTag(holder);
		} else {
			holder = (FilledFormViewHolder) convertView.getTag();
		}

		// Alternate background color
		if ((position % 2) == 0) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		ParcelableFilledForm filledForm = (ParcelableFilledForm) getItem(position);
		holder.filledByNameText.setText(filledForm.getFilledByUserName());
		// The filled date is formatted with the activity context as a short date and time.
		holder.filledByTimeText.setText(SimpleDateUtil.formatShortDateAndTime(context, filledForm.getFilledDate()));
		// The form builds its value text from the caller's field map, so the shown value depends
		// on that map.
		String filledValue = filledForm.getFirstColumnValueText(fieldMap, context);
		holder.filledValueText.setText(filledValue);

		return convertView;
	}

}
