/*
 * Renders each ParcelableSalesRank as a sales_rank_list_item row with its rank number, user name,
 * attributes and percent completion. Rows are reused through a holder kept in the view's tag, and
 * all displayed text is set again on each call. The rank number shown is the one
 * SalesRankActivity.updateList assigns after sorting.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesRank;

import java.util.List;

public class SalesRankListAdapter extends BaseListAdapter<ParcelableSalesRank> 
{
	/**
	 * Caches a row's views so that recycled rows skip findViewById; it is stored as the view's
	 * tag.
	 */
	class SalesRankViewHolder 
	{
		TextView salesRankIdText;
		TextView salesRankNameText;
		TextView salesRankPercent;
		ImageView salesRankImage;
		TextView salesRankAttributes;
	}
	
	public SalesRankListAdapter(List<ParcelableSalesRank> listItems, Context context, String currencySymbol) 
	{
		super(listItems, context);
	}

	@Override
    public View getView(int position, View view, ViewGroup parent)
    {
		SalesRankViewHolder holder;	
		
		// A row is inflated only when no recycled view is offered; otherwise its holder is read
		// back from the tag.
		if (view == null) {
			
			view = inflater.inflate(R.layout.sales_rank_list_item, null);

			holder = new SalesRankViewHolder();
			holder.salesRankIdText = (TextView) view.findViewById(R.id.sales_rank_number);
			holder.salesRankNameText = (TextView) view.findViewById(R.id.sales_rank_name);
			holder.salesRankPercent = (TextView) view.findViewById(R.id.sales_rank_percent);
			holder.salesRankImage = (ImageView) view.findViewById(R.id.sales_rank_image);
			holder.salesRankAttributes = (TextView) view.findViewById(R.id.sales_rank_attributes);
			
			view.setTag(holder);
		}
		else {
			holder = (SalesRankViewHolder) view.getTag();
		}
		
		ParcelableSalesRank pr = getItem(position);
		
		// The name is shortened with a limit of 50 and the percent gets a % suffix, so a
		// completion of 75 shows as 75%.
		holder.salesRankIdText.setText("" + pr.getRankId());
		holder.salesRankNameText.setText(StringUtil.shortenString(pr.getUserName(), 50));
		holder.salesRankAttributes.setText(pr.getUserAttributes());
		holder.salesRankPercent.setText(pr.getPercentCompletion() + "%");
		
		return view;
    }

}
