/*
 * Renders ParcelableInstalledProduct items as list rows using a view holder. getView inflates
 * installed_product_list_item only when no view is recycled, caches its three TextViews in a
 * holder stored as the view's tag, and reuses that holder on later calls. Each call then sets
 * every text and the background, clearing values that are absent, so a recycled row never shows
 * data from an earlier item.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;

import java.util.List;

public class InstalledProductListAdapter extends BaseListAdapter<ParcelableInstalledProduct> {
    public InstalledProductListAdapter(List<ParcelableInstalledProduct> listItems, Context context) {
        super(listItems, context);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        InstalledProductViewHolder holder;

        if (view == null) {
            // The row is inflated with a null parent, so it is not attached to the list here.
            view = inflater.inflate(R.layout.installed_product_list_item, null);
            holder = new InstalledProductViewHolder();

            holder.nameAndCategory = (TextView) view.findViewById(R.id.ip_name_text);
            holder.model = (TextView) view.findViewById(R.id.ip_model_text);
            holder.serialNumber = (TextView) view.findViewById(R.id.ip_serial_number_text);

            view.setTag(holder);
        } else {
            holder = (InstalledProductViewHolder) view.getTag();
        }

        ParcelableInstalledProduct parcelableInstalledProduct = this.getItem(position);
        StringBuilder nameAndCategorySB = new StringBuilder();
        nameAndCategorySB.append(parcelableInstalledProduct.getName());
        // The category is appended only when it is non-null and non-empty. For example, name
        // "Printer" with category "Office" shows "Printer Office", and with no category it shows
        // "Printer" alone.
        if(parcelableInstalledProduct.getCategoryName()!=null&&parcelableInstalledProduct.getCategoryName().length()>0){
            nameAndCategorySB.append(" ");
            nameAndCategorySB.append(parcelableInstalledProduct.getCategoryName());
        }
        holder.nameAndCategory.setText(nameAndCategorySB.toString());


        // A null model number clears the view rather than leaving a recycled row's old text.
        if(parcelableInstalledProduct.getModelNumber()!=null){
            holder.model.setText(view.getResources().getString(R.string.ip_model_text)+":"+parcelableInstalledProduct.getModelNumber());
        } else {
            holder.model.setText("");
        }

        // A non-empty asset tag takes precedence over the serial number. For example, tag "A12"
        // with serial "S9" shows the tag label followed by ":A12". An empty tag falls back to the
        // serial, and with neither the view is cleared.
        if (parcelableInstalledProduct.getAssetTag() != null && !parcelableInstalledProduct.getAssetTag().isEmpty()) {
            holder.serialNumber.setText(view.getResources().getString(R.string.tag) + ":" + parcelableInstalledProduct.getAssetTag());
        } else if(parcelableInstalledProduct.getSerialNumber()!=null){
            holder.serialNumber.setText(view.getResources().getString(R.string.ip_serial_text) + ":" + parcelableInstalledProduct.getSerialNumber());
        } else {
            holder.serialNumber.setText("");
        }

        // The background is reset on every call, so recycled rows always come back white.
        view.setBackgroundColor(Color.WHITE);

        return view;
    }

    /**
     * Holds the row's looked-up TextViews so findViewById runs once per inflated view.
     */
    class InstalledProductViewHolder {
        TextView nameAndCategory;
        TextView model;
        TextView serialNumber;
    }
}
