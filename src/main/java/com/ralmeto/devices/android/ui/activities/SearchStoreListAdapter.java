/*
 * Binds store search results to two-line rows showing the store name with its chain, and the
 * address. Recycled rows are reused through a StoreViewHolder kept in the view's tag, and the row
 * background alternates by position.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStore;

import java.util.List;

public class SearchStoreListAdapter extends BaseListAdapter<ParcelableStore> {

    public SearchStoreListAdapter(List<ParcelableStore> listItems, Context context) {
        super(listItems, context);
    }

    class StoreViewHolder{
        TextView name;
        TextView address;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        StoreViewHolder holder;

        // Child views are inflated and looked up only for a new row; a recycled row's holder is
        // read back from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.store_list_item, null);

            holder = new StoreViewHolder();

            holder.name = (TextView)convertView.findViewById(R.id.store_name_text);
            holder.address = (TextView)convertView.findViewById(R.id.store_address_text);

            convertView.setTag(holder);
        } else {
            // view already inflated
            holder = (StoreViewHolder) convertView.getTag();
        }

        // Set the alternate store list row color
        if (position % 2 == 0) {
            // Even positions get action_item_background and odd ones white; this is reapplied each
            // time because a recycled row can land at the other parity.
            convertView.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        ParcelableStore store = getItem(position);

        StringBuilder sb = new StringBuilder();

        sb.append(store.getName());
        // The chain follows the name after " : " only when it is non-empty, so Central and North
        // Group give "Central : North Group".
        if(store.getStoreChain()!=null&&store.getStoreChain().length()>0){
            sb.append(" : ");
            sb.append(store.getStoreChain());
        }

        holder.name.setText(sb.toString());

        // set full address
        if(store.getAddress()!=null){
            holder.address.setText(store.getAddress().getAddress());
        } else {
            // Clearing the text keeps a recycled row from showing the previous store's address.
            holder.address.setText("");
        }

        return convertView;
    }
}
