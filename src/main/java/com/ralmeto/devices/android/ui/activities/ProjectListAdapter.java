/*
 * Adapter that turns each ParcelableProject into a row of the project_list_item layout showing
 * only its name. Rows follow the view-holder pattern: a new row is inflated and its TextView
 * cached in the tag, and a recycled row reuses that cached holder.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProject;

import java.util.List;

public class ProjectListAdapter extends BaseListAdapter<ParcelableProject> {

	private boolean custLastFirst = false;
	public ProjectListAdapter(List<ParcelableProject> listItems, Context context) {
		super(listItems, context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		CustomerViewHolder holder;

		// to create new row
		if (convertView == null) {
			// Inflating a row happens only when no recycled view is offered; the holder stored in
			// the tag lets later calls skip findViewById.
			convertView = inflater.inflate(R.layout.project_list_item, null);
			holder = new CustomerViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.project_name_text);
			convertView.setTag(holder);
		} 
		// to populate existing row
		else {
			holder = (CustomerViewHolder) convertView.getTag();
		}
		
		ParcelableProject item = getItem(position);
		
		// Every call rewrites the name, so a recycled row never keeps an earlier project's text.
		holder.nameText.setText( item.getName());
		return convertView;
	}

	class CustomerViewHolder {
		TextView nameText;
	}

	
}
