/*
 * Fills one list row per work order, reusing inflated rows through a view holder kept in each
 * row's tag. Each call writes every shown text, the time line's visibility and the row background,
 * so a recycled row never keeps values from the work order it showed before.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomWorkOrderListAdapter extends BaseListAdapter<ParcelableWorkOrder> {

    private Integer[] statusImages = new Integer[] {
	    							 R.drawable.alarm_new_30x28_over, 
	    				             R.drawable.alarm_new_30x28_over,
	    				             R.drawable.status_assigned_30x28_over,
	    							 R.drawable.status_completed_30x28_over
	    				             };
	private Map<Character, Integer> alphaColorIndex;	
    
    public CustomWorkOrderListAdapter(List<ParcelableWorkOrder> dataList, Context paramContext) 
    {
    	super(dataList, paramContext);
    	alphaColorIndex = new HashMap<Character, Integer>();
    }
    
    @Override
    public View getView(int position, View row, ViewGroup parent) 
    {
    	WorkOrderViewHolder viewHolder = null;
        
    	// A null row means there is no view to recycle, so the layout is inflated and its four
    	// text views are looked up once and cached in the tag.
    	if (row == null)
    	{
    		row = inflater.inflate(R.layout.custom_wo_list_item, null);
    		
    		viewHolder = new WorkOrderViewHolder();
			
    		viewHolder.workOrderStatusText = (TextView) row.findViewById(R.id.cwo_status_text);
    		viewHolder.workOrderTimeText = (TextView) row.findViewById(R.id.cwo_time_text);
    		viewHolder.workOrderIdText = (TextView) row.findViewById(R.id.cwo_id_text);
    		viewHolder.workOrderDescText = (TextView) row.findViewById(R.id.cwo_desc_text);
    		
    		row.setTag(viewHolder);
    	}
    	else
    	{
    		viewHolder = (WorkOrderViewHolder) row.getTag();
    	}
    	
        ParcelableWorkOrder rowData = getItem(position);
		
		// The id line is the display number, followed by " : " and the service types passed
		// through StringUtil.shortenString with a limit of 35, when there are any.
		viewHolder.workOrderIdText.setText(rowData.getDisplayNumber());
		String serviceTypeString = rowData.getWorkOrderServiceTypeListString();
		if (serviceTypeString != null  && serviceTypeString.length() > 0) {
			  viewHolder.workOrderIdText.append(" : " + StringUtil.shortenString(serviceTypeString,35));
		}
		String activityText = rowData.getActivityText(this.context);
		if (activityText != null &&	activityText.length() > 0) {
			// The time line is hidden when there is no activity text and shown again for rows that
			// have it, since the view may be recycled.
			viewHolder.workOrderTimeText.setVisibility(View.VISIBLE);
		    viewHolder.workOrderTimeText.setText(activityText);
		}
		else {
			viewHolder.workOrderTimeText.setVisibility(View.GONE);
		}

		// highlight work orders in status 3
		if (rowData.getWorkOrderStatus() == 3) {
			row.setBackgroundDrawable(row.getResources().getDrawable(
				R.drawable.action_menu_bg_selected_selector));
		}
		else {
			// Resource 0 clears the highlight that a recycled row may carry from a status 3 work
			// order.
			row.setBackgroundResource(0);
		}

		//  Title 
		String titleDescription = StringUtil.shortenString(rowData.getTitle(), 400);
		viewHolder.workOrderDescText.setText(titleDescription);
		
		viewHolder.workOrderStatusText.setText(rowData.getWorkOrderStatusText(this.context));
        
        return row;
    }

    /**
     * Holds the row's four text views so that getView does not look them up again on a recycled
     * row.
     */
    class WorkOrderViewHolder 
    {
    	TextView workOrderStatusText;
    	TextView workOrderTimeText;
    	TextView workOrderIdText;
    	TextView workOrderDescText;
    }
    
}
