/*
 * Turns a list of filled forms into rows showing who filled each form, when, and the form name
 * with its first column's value. getView inflates filledform_list_item once per row view and keeps
 * its three text views in a FilledFormViewHolder stored as the view's tag. Recycled rows then skip
 * the lookups. The items, inflater and context come from BaseListAdapter.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;

import java.util.List;

public class EntityFilledFormListAdapter extends BaseListAdapter<ParcelableFilledForm> {

    public EntityFilledFormListAdapter(List<ParcelableFilledForm> listItems,
                                    Context context) {
        super(listItems, context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FilledFormViewHolder viewHolder;

        // Reuse the view holder of a recycled row
        if (convertView == null) {
            // A null parent is passed, so the root's layout params from the XML are not applied on
            // inflation.
            convertView = inflater.inflate(R.layout.filledform_list_item, null);
            viewHolder = new FilledFormViewHolder();
            viewHolder.filledByNameText = (TextView) convertView.findViewById(R.id.filledform_user_text);
            viewHolder.filledByTimeText = (TextView) convertView.findViewById(R.id.filledform_date_text);
            viewHolder.filledValueText = (TextView) convertView.findViewById(R.id.filledform_value_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FilledFormViewHolder) convertView.getTag();
        }

        // Get the filled form for this row
        ParcelableFilledForm filledform = getItem(position);

        // Sets the user name, date and value text views
        viewHolder.filledByNameText.setText(filledform.getFilledByUserName());
        // The context is passed so the date follows the device's short date-and-time format.
        viewHolder.filledByTimeText.setText(SimpleDateUtil.formatShortDateAndTime(context, filledform.getFilledDate()));

        String valueString = filledform.getFirstColumnValueText(context);

        String itemText = filledform.getFormName();
        // With no value the row shows only the form name, e.g. "Inspection". With a value it
        // becomes "Inspection - Passed".
        if (valueString != null)
            itemText= itemText+" - "+valueString;
        viewHolder.filledValueText.setText(itemText);

        return convertView;
    }

    /**
     * Caches one row's text views so a recycled row is refilled without new findViewById calls.
     */
    class FilledFormViewHolder {
        TextView filledByNameText;
        TextView filledByTimeText;
        TextView filledValueText;
    }
}
