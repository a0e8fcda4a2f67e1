/*
 * Shows each package as a row with its description, external id, category name and quantity on a
 * white background. Rows are reused through a view holder kept as the view tag, so the four text
 * views are looked up once for each inflated row.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePackage;

import java.util.List;

public class PackageListAdapter extends BaseListAdapter<ParcelablePackage> {

	public PackageListAdapter(List<ParcelablePackage> listItems, Context context) {
		super(listItems, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		PackageViewHolder holder;
		if (convertView == null) {
			 //inflate the layout
			view= inflater.inflate(R.layout.package_list_item, null);
	      holder = new PackageViewHolder();
	      holder.desc = (TextView) view.findViewById(R.id.package_desc_text);
	      holder.externalId = (TextView) view.findViewById(R.id.package_id_text);
	      holder.catgName = (TextView) view.findViewById(R.id.package_catg_name_text);
	      holder.qty = (TextView) view.findViewById(R.id.package_catg_qty_text);
	      view.setTag(holder);
		} else {
			view = convertView;
			holder = (PackageViewHolder)view.getTag();
		}
		
		ParcelablePackage pkg = getItem(position);
		
		holder.desc.setText(pkg.getDesc());
		holder.catgName.setText(pkg.getCategoryName());
		holder.externalId.setText(pkg.getExternalId());
		// The quantity becomes text through concatenation, so 3 becomes "3".
		holder.qty.setText("" + pkg.getQuantity());
		
		// Set on every bind, so recycled rows also end up white whatever they showed before.
		view.setBackgroundColor(Color.WHITE);
		return view;
	}
	
	 class PackageViewHolder {
		    TextView desc;
		    TextView externalId;
		    TextView catgName;
		    TextView qty;
		  }

}
