/*
 * Binds each non-availability entry to a recycled row that shows its start and end times,
 * formatted by SimpleDateUtil, and its note, with rows striped by position. A holder stored as the
 * view tag keeps the looked-up views, so each inflated row is searched only once.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableNonAvailability;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;

import java.util.List;

public class NonAvailabilityListAdapter extends BaseListAdapter<ParcelableNonAvailability> {

    public NonAvailabilityListAdapter(List<ParcelableNonAvailability>  listItems, Context ctx) {
        super(listItems, ctx);
    }


    @Override
    public View getView(int itemPosition, View convertView, ViewGroup parent) {
        ActivityViewHolder activityViewHolder;
        // Inflation and view lookups happen only for a fresh row; a recycled row brings its holder
        // back from the tag.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.non_availability_list_item, null);

            activityViewHolder = new ActivityViewHolder();
            activityViewHolder.availabilityFromTimeText = (TextView)convertView.findViewById(R.id.availability_from_time_text);
            activityViewHolder.availabilityToTimeText = (TextView)convertView.findViewById(R.id.availability_to_time_text);
            activityViewHolder.availabilityNoteText = (TextView)convertView.findViewById(R.id.availability_note_text);
            activityViewHolder.menuImage = (ImageView)convertView.findViewById(R.id.availability_menu);
            convertView.setTag(activityViewHolder);
        } else {
            activityViewHolder = (ActivityViewHolder)convertView.getTag();
        }

        // Even positions take the action item color and odd ones white, so rows 0, 2 and 4 are
        // tinted.
        if(itemPosition % 2 == 0) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        ParcelableNonAvailability parcelableNonAvailability = (ParcelableNonAvailability) getItem(itemPosition);
        activityViewHolder.availabilityFromTimeText.setText(SimpleDateUtil.formatShorterDateAndTime(context, parcelableNonAvailability.getFromDate()));
        activityViewHolder.availabilityToTimeText.setText(SimpleDateUtil.formatShorterDateAndTime(context, parcelableNonAvailability.getToDate()));
        // Every shown field is set on each bind, so a recycled row keeps nothing from its previous
        // entry.
        activityViewHolder.availabilityNoteText.setText(parcelableNonAvailability.getNote());


        return convertView;
    }

    /**
     * Caches the row's views so getView can rebind without calling findViewById again.
     */
    class ActivityViewHolder {
        TextView availabilityFromTimeText;
        TextView availabilityToTimeText;
        TextView availabilityNoteText;
        ImageView menuImage;
    }
}
