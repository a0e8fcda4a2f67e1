/*
 * Renders each permit in a recycled row showing its id and short description, issuer and issue
 * date, with alternating backgrounds. The currency symbol and precision it receives are stored but
 * are not read in getView.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePermit;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermitListAdapter extends BaseListAdapter<ParcelablePermit>{

	private Map<Character, Integer> alphaColorIndex = new HashMap<Character, Integer>();
	private String currencySymbol;
	private int currencyFraction;
	   
	public PermitListAdapter(List<ParcelablePermit> listItems, Context context, String currencySymbol, int currencyFraction) {
		super(listItems, context);
		
		this.currencySymbol = currencySymbol;
		this.currencyFraction = currencyFraction;
    }
   
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		JobCostingViewHolder holder;

	        // A row is inflated only when there is no view to recycle; the holder stored in the
	        // tag saves repeated findViewById lookups.
	        if (convertView == null) {
	        	convertView = inflater.inflate(R.layout.permit_list_item, null);
	        	holder = new JobCostingViewHolder();
	        	holder.nameText = (TextView) convertView.findViewById(R.id.permit_name);
	        	holder.issuer = (TextView) convertView.findViewById(R.id.permit_issuer);
	        	holder.issueDate = (TextView) convertView.findViewById(R.id.issue_date);
	        	
	        	convertView.setTag(holder);
	        } else {
	            holder = (JobCostingViewHolder) convertView.getTag();
	        }
	        
	        // Even positions get action_item_background and odd ones white; the color is set on
	        // every call because recycled rows keep their old color.
	        if (position%2 == 0)
        		convertView.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
        	else
    			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
	        
	        ParcelablePermit p = getItem(position);
    	
	        // A non-positive id counts as absent and blanks the name. For example, id 42 with no
	        // description shows " (42)"; a description is added after a space, shortened to 20 by
	        // StringUtil.
	        if (p.getPermitId() > 0){
	        	StringBuilder builder = new StringBuilder();
		 		builder.append(" ("+p.getPermitId()+")");
		 		if (p.getDescription() != null && p.getDescription().length() > 0)
		 			builder.append(" "+StringUtil.shortenString(p.getDescription(), 20));
				holder.nameText.setText(builder.toString()); 
	        } else
	        	holder.nameText.setText("");
		 	
		 	holder.issuer.setText(p.getIssuer()); 
		 	
		 	// A non-positive issue date is treated as missing and shows as blank.
		 	if (p.getIssueDate() > 0)
		 		holder.issueDate.setText(SimpleDateUtil.formatShortDate(context, p.getIssueDate())); 
		 	else
		 		holder.issueDate.setText("");
	     
	        return convertView;
	    }

	/**
	 * Caches the row's three text views.
	 */
	class JobCostingViewHolder {
		TextView issueDate;
		TextView issuer;
		TextView nameText;
	}
}
