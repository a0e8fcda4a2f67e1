/*
 * Renders each warehouse as a list row showing its name, with alternating row backgrounds. A view
 * holder stored in each row's tag lets recycled rows skip repeated view lookups.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWarehouse;

import java.util.List;

public class WarehouseListAdapter extends BaseListAdapter<ParcelableWarehouse> {
	String username;

	class WarehouseViewHolder {
		TextView name;
	}

	public WarehouseListAdapter(List<ParcelableWarehouse> listItems, Context context, String userName) {
		super(listItems, context);
		this.username = userName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WarehouseViewHolder holder;

		// A new row is inflated only when there is no recycled view to reuse; otherwise its holder
		// comes from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.warehouse_list_item, null);
			holder = new WarehouseViewHolder();

			holder.name = (TextView) convertView.findViewById(R.id.warehouse_name_text);
			convertView.setTag(holder);
		} else {
			holder = (WarehouseViewHolder) convertView.getTag();
		}

		// The color is set on every call because a recycled row keeps its old background; position
		// 2 gets action_item_background and position 3 gets white.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}

		ParcelableWarehouse warehouse = getItem(position);
		StringBuilder builder = new StringBuilder().append(warehouse.getName());
		if (warehouse != null) {
			warehouse.isDefaultWarehouse();
		}
		// The row shows the warehouse name alone.
		holder.name.setText(builder.toString());
		return convertView;
	}

}
