/*
 * Turns each action item into a list row with its shortened description and a green or red status
 * icon, reusing recycled rows through a view holder kept in the row's tag.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;

import java.util.List;

public class ActionItemListAdapter extends BaseListAdapter<ParcelableActionItem>
{
	/**
	 * Kept to load the status drawables.
	 */
	private Context context = null;
	public ActionItemListAdapter(List<ParcelableActionItem> listItems, Context context)
	{
		super(listItems, context);
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ActionItemViewHolder actionItemViewHolder;
	    
		// A new row is inflated only when none is recycled; the holder saves the view lookups for
		// later reuse.
		if (convertView == null) {	    	
	        convertView = inflater.inflate(R.layout.action_item_list_item, null);    
	        actionItemViewHolder = new ActionItemViewHolder();
	    	actionItemViewHolder.actionItemText = (TextView)convertView.findViewById(R.id.action_item_desc_view);
	    	actionItemViewHolder.actionItemStatus = (ImageView)convertView.findViewById(R.id.action_item_status_img);
	        convertView.setTag(actionItemViewHolder);
	    } else {
	    	actionItemViewHolder = (ActionItemViewHolder)convertView.getTag();
	    }

		ParcelableActionItem actionItem = this.getItem(position);
		// StringUtil.shortenString is given 80 as its limit.
		actionItemViewHolder.actionItemText.setText(StringUtil.shortenString(actionItem.getDesc(), 80));
		// status 3 is completed
		if(actionItem.getActionItemStatusId() == 3)
		{
			actionItemViewHolder.actionItemStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.action_item_green));
		}
		else
		{
			actionItemViewHolder.actionItemStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.action_item_red));
		}
		
		return convertView;
	}
	
	/**
	 * Holds the two row views, found once per inflated row.
	 */
	class ActionItemViewHolder
	{
		TextView actionItemText;
		ImageView actionItemStatus;		
	}
}
