/*
 * Adapter that shows each ParcelableIdName as one form_list_item row with its name. getView reuses
 * recycled rows through a view holder stored as the row's tag, so the name view is looked up only
 * once, when the row is first inflated.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;

import java.util.List;

public class FormCategoryListAdapter extends BaseListAdapter<ParcelableIdName> {

    public FormCategoryListAdapter(List<ParcelableIdName> data, Context context) {
        super(data, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FormViewHolder holder;

        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder attached as the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.form_list_item, null);

            holder = new FormViewHolder();
            holder.formNameText = ((TextView) convertView.findViewById(R.id.form_name_text));
            convertView.setTag(holder);
        } else {
            holder = (FormViewHolder) convertView.getTag();
        }

        final ParcelableIdName item = getItem(position);

        holder.formNameText.setText(item.getName());

        return convertView;
    }

    static class FormViewHolder {
        TextView formNameText;
    }
}
