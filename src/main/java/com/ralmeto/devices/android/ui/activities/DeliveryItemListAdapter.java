/*
 * Renders delivery item rows with their id, a display name, the quantity and an optional custom
 * status. Rows are recycled through a holder kept in the view tag, and background colors alternate
 * by position.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableBaseEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Items are typed as base entities but are cast to ParcelableDeliveryItem when drawn, so the list
 * must hold only delivery items.
 */
public class DeliveryItemListAdapter extends BaseListAdapter<ParcelableBaseEntity> {
	
	private String currencySymbol;
	private int currencyFraction;
	private Map<Character, Integer> alphaColorIndex = new HashMap<Character, Integer>();

	public DeliveryItemListAdapter(List<ParcelableBaseEntity> list, Context context, String currencySymbol, int currencyFraction) {
		super(list, context);
		this.currencySymbol = currencySymbol;
		this.currencyFraction = currencyFraction;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JobCostingViewHolder holder;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.delivery_item_list_item, null);
			holder = new JobCostingViewHolder();
			holder.indexText = (TextView) convertView.findViewById(R.id.delivery_item_index);
			holder.deliveryItemIdText = (TextView) convertView.findViewById(R.id.delivery_item_id_text);
			holder.nameText = (TextView) convertView.findViewById(R.id.delivery_item_name_view);
			holder.qtyText = (TextView) convertView.findViewById(R.id.delivery_item_qty_view);
			holder.statusText = (TextView) convertView.findViewById(R.id.delivery_item_status_view);
			convertView.setTag(holder);
		} else {
			holder = (JobCostingViewHolder) convertView.getTag();
		}
		
		// Even positions get the action item background and odd ones white, set every time because
		// recycled views keep their color.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}

		ParcelableDeliveryItem entity = (ParcelableDeliveryItem) getItem(position);
		
		// Only a positive entity id is written into the id view.
		if(entity.getEntityId() > 0){
			long entityId = entity.getEntityId();
			holder.deliveryItemIdText.setText(entityId+"");
		}

		// Fall back from name to description to product name
		if(entity.getName() != null && !entity.getName().isEmpty()){
			holder.nameText.setText(entity.getName());
		}else{
			// Empty strings count as missing, so a name of "" falls through to the description and
			// then to the product name.
			if(entity.getDesc() != null && !entity.getDesc().isEmpty()){
				holder.nameText.setText(entity.getDesc());
			}
			else{

				if(entity.getProduct() != null && entity.getProduct().getName() != null){
					holder.nameText.setText(entity.getProduct().getName());
				}
			}
		}
		// Quantity is turned into text by string concatenation.
		holder.qtyText.setText(entity.getQuantity()+"");

		// A non-empty custom status is made visible and shown; otherwise the text is cleared.
		if(entity.getCustomStatus() != null && !entity.getCustomStatus().isEmpty()){
			holder.statusText.setVisibility(View.VISIBLE);
			holder.statusText.setText(entity.getCustomStatus());
		}
		else{
			holder.statusText.setText("");
		}
		
		return convertView;
	}

	class JobCostingViewHolder {
		TextView indexText;
		TextView deliveryItemIdText;
		TextView nameText;
		TextView qtyText;
		TextView statusText;
	}
}
