/*
 * Binds each ParcelablePoi to a list row that shows its category name, its address and its
 * distance in miles or kilometres, as distanceTypeId chooses. Rows are recycled through a
 * PoiViewHolder stored as the view's tag, so every branch sets the text and visibility explicitly.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePoi;
import com.ralmeto.devices.android.services.model.util.MathUtil;

import java.util.List;

public class PoiListAdapter extends BaseListAdapter<ParcelablePoi> {
    /**
     * Distance unit type; 4 selects kilometres and any other value miles.
     */
    private int distanceTypeId = 2;

    public PoiListAdapter(List<ParcelablePoi> listItems, Context context, int distanceTypeId) {
        super(listItems, context);
        this.distanceTypeId = distanceTypeId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PoiViewHolder holder;
        // A new row is inflated and its four text views are cached in the holder; a recycled row
        // gets its holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.poi_list_item, null);
            holder = new PoiViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.poi_name_text);
            holder.locText = (TextView) convertView.findViewById(R.id.poi_address_text);
            holder.distText = (TextView) convertView.findViewById(R.id.poi_dist_text);
            holder.distTypeText = (TextView) convertView.findViewById(R.id.poi_dist_type_text);
            convertView.setTag(holder);
        } else {
            holder = (PoiViewHolder) convertView.getTag();
        }

        ParcelablePoi poi = getItem(position);
        // The name line shows the category name and is cleared when that is empty, so a recycled
        // row does not keep the previous POI's text.
        if(poi.getCategoryName() != null && poi.getCategoryName().length() > 0) {
            holder.nameText.setText(poi.getCategoryName());
        } else {
            holder.nameText.setText("");
        }
        if (poi.getAddress() != null) {
            holder.locText.setText(poi.getAddress().getAddress());
        } else {
            holder.locText.setText("");
        }

        // The distance is first converted to miles. A zero result hides both distance views. For
        // type 4 the distance is shown in kilometres instead.
        double distance = MathUtil.convertToMiles(poi.getDistance());
        if(distance == 0) {
            holder.distText.setVisibility(View.GONE);
            holder.distTypeText.setVisibility(View.GONE);
        } else {
            if(distanceTypeId == 4) {
                distance = MathUtil.convertToKms(poi.getDistance());
                holder.distTypeText.setText(context.getResources().getString(R.string.general_km));
            } else {
                holder.distTypeText.setText(context.getResources().getString(R.string.general_miles));
            }
            // Visibility is reset here because a recycled row may have been hidden for a
            // zero-distance POI.
            holder.distText.setVisibility(View.VISIBLE);
            holder.distTypeText.setVisibility(View.VISIBLE);
            // The double is shown through string concatenation, without rounding.
            holder.distText.setText(distance + "");
        }
        return convertView;
    }

    class PoiViewHolder {
        TextView nameText;
        TextView locText;
        TextView distText;
        TextView distTypeText;
    }
}
