/*
 * Turns a list of custom activity types into list rows, each showing the type's name passed
 * through StringUtil.shortenString with a limit of 80. Rows are reused through a view holder
 * stored as the row's tag, so each row's text view is looked up only once.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomActivityType;

import java.util.List;

public class TimeTrackingCustomListAdapter extends BaseListAdapter<ParcelableCustomActivityType> {

    public TimeTrackingCustomListAdapter(List<ParcelableCustomActivityType> listItems, Context context) {
        super(listItems, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CustomItemViewHolder holder;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.tt_custom_list_item, null);

            holder = new CustomItemViewHolder();

            holder.customDesc = (TextView) convertView.findViewById(R.id.custom_item_desc);

            convertView.setTag(holder);

        } else {
            // A reused row already carries its holder, so only the text has to be set again.
            holder = (CustomItemViewHolder) convertView.getTag();
        }

        ParcelableCustomActivityType customActivityType = getItem(position);

        holder.customDesc.setText(StringUtil.shortenString(customActivityType.getName(), 80));

        return convertView;
    }

    /**
     * Keeps the row's single text view so that getView skips findViewById on reused rows.
     */
    class CustomItemViewHolder {
        TextView customDesc;
    }
}
