/*
 * Adds one row per action item to a container and skips items whose options tie them to other
 * custom statuses. Two options decide visibility. "ShowOnlyInCustomStatus" names the statuses an
 * item may appear in, and "HideInCustomStatus" names statuses where it must not appear. Each
 * option is either a single id or a comma-separated list of ids. createActionItemListView decides
 * which items are shown and passes each shown item to createActionItemView. That method builds the
 * row and picks its status icon from the optional flag, status id, type id, appointment results
 * and delivery item.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WorkOrderActionItemListViewUtil {
	
	private static final String LOG_TAG = WorkOrderActionItemListViewUtil. class.getName();
	
	public static void createActionItemListView(final List<ParcelableActionItem> itemList, final ViewGroup viewToUpdate, final Context c, final View.OnClickListener onClickListener, ParcelableWorkOrder workOrder) {
		
		Log.d(LOG_TAG, "starting sales order list view");
		LayoutInflater vi = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
    
        if(itemList != null && itemList.size() > 0) {
        	
        	// The index advances only when a row is actually added, so background striping
        	// alternates over visible rows with no gaps left by hidden items.
        	int actionItemIndex = 0;
        	for (ParcelableActionItem actionItem : itemList) {
        		
        		boolean hideInCustomStatus = false;
        		
        		// Example: with "4,7" and a work order custom status of 5, the set {4,7} lacks 5,
        		// so the item is hidden. With status 7 it is shown.
        		final String itemShow = actionItem.getOption("ShowOnlyInCustomStatus");
        		if(itemShow != null && !itemShow.trim().isEmpty())
        		{
        			// This means the option parameter can be a intValue or a String delimited by comma of intValues
        			if (itemShow.indexOf(',') != -1) {
        				final String[] showList = itemShow.split(",");
        				if (showList != null) {
        					Set<Long> showStatusIds = new HashSet<Long>();
        					for (String showItem : showList) {
        						long id = StringUtil.getLongValue(showItem, 0);
        						if (id > 0) {
        							showStatusIds.add(id);
        						}
        					}
        					// If no entry parses to a positive id, for example "a,b", the set is
        					// empty and this rule hides nothing.
        					if((showStatusIds.size() > 0) && !showStatusIds.contains(workOrder.getCustomStatusTypeId())) {
        						hideInCustomStatus = true;
        					}
        				}
        			} else {
        				// A single value such as "5" shows the item only in status 5. A value that
        				// parses to 0 or less turns the rule off.
        				long showInCustomStatusId = StringUtil.getLongValue(itemShow, 0);
        				if (showInCustomStatusId > 0 && showInCustomStatusId != workOrder.getCustomStatusTypeId()) {
        					hideInCustomStatus = true;
        				}
        			}
        		}
        		
        		// This rule runs after the show rule and can only set the flag, never clear it. An
        		// item hidden by either rule stays hidden. Example: "3,8" with status 8 hides the
        		// item.
        		final String itemHide = actionItem.getOption("HideInCustomStatus");
        		if(itemHide != null && !itemHide.trim().isEmpty())
        		{
        			// This means the option parameter can be a intValue or a String delimited by comma of intValues
        			if (itemHide.indexOf(',') != -1) {
        				final String[] hideList = itemHide.split(",");
        				if (hideList != null) {
        					for (String hideItem : hideList) {
        						long id = StringUtil.getLongValue(hideItem, 0);
        						if (id > 0) {
        							if (id == workOrder.getCustomStatusTypeId()) {
        								hideInCustomStatus = true;
        							}
        						}
        					}
        				}
        			} else {
        				long showInCustomStatusId = StringUtil.getLongValue(itemHide, 0);
        				if (showInCustomStatusId > 0 && showInCustomStatusId == workOrder.getCustomStatusTypeId()) {
        					hideInCustomStatus = true;
        				}
        			}
        		}
        		if(hideInCustomStatus == false) {
        			createActionItemView(actionItem, viewToUpdate, c, onClickListener, false, actionItemIndex++, workOrder);
        			
        		}
        	}
        }
        else{
        	// A null or empty list adds one blank TextView instead of rows. It is 60 pixels high
        	// with 7 pixels of padding on each side.
        	TextView empty = new TextView(c);
    		LinearLayout.LayoutParams emptyParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 60);
    		empty.setLayoutParams(emptyParam);
    		empty.setPadding(7, 7, 7, 7);
    		viewToUpdate.addView(empty);
    		
        }
        Log.d(LOG_TAG, "end item list view");
	
	}
	
	/**
	 * Inflates one row and applies a stripe colour from the parity of index. It fills in the
	 * description, completion time and action item id, chooses a status icon, attaches the shared
	 * click listener and appends the row to viewToUpdate.
	 */
	public static void createActionItemView(final ParcelableActionItem actionItem, final ViewGroup viewToUpdate, final Context c, final View.OnClickListener onClickListener, final boolean packupScreen, int index, ParcelableWorkOrder workOrder) {
		
		Log.d(LOG_TAG, "starting sales order list view");
		LayoutInflater vi = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
		// attachToRoot is false, so the row gets layout params for viewToUpdate but is added only
		// by the addView call at the end.
		View v = vi.inflate(R.layout.action_item_list_item, viewToUpdate, false);
		
		// Even indices, such as 0 and 2, get the action_item_background colour, and odd indices
		// get white.
		if (index % 2 == 0) {
			v.setBackgroundColor(c.getResources().getColor(R.color.action_item_background));
		}else{
			v.setBackgroundColor(c.getResources().getColor(R.color.white));
		}
		
		TextView actionItemId = (TextView) v.findViewById(R.id.action_item_index);
		TextView description = (TextView) v.findViewById(R.id.action_item_desc_view);
        ImageView status = (ImageView) v.findViewById(R.id.action_item_status_img);
        
        description.setText(StringUtil.shortenString(actionItem.getDesc(), 80));
        
        // The completion time is appended after two spaces, and only when the completed date is
        // positive.
        if(actionItem.getCompletedDate() > 0)
        {
        	description.append("  "+ SimpleDateUtil.formatShorterDateAndTime(c, actionItem.getCompletedDate()));
        }
               
        // The index view holds the action item id, not the row position.
        actionItemId.setText(String.valueOf(actionItem.getActionItemId()));
         
        // Without a work order the appointment id is 0, so only results recorded with appointment
        // id 0 match below.
        long appointmentId = workOrder == null ? 0L : workOrder.getAppointmentId();      
        
        // Optional items start grey. For type 46 or appointment-level items, the icon turns green
        // when a result exists for this appointment and stays grey otherwise. For other optional
        // items it turns green only when the status id is 3.
        if(actionItem.isActionItemOptionalFlag())
        {
			status.setImageDrawable(c.getResources().getDrawable(
					R.drawable.action_item_grey));
		
			if ((actionItem.getActionItemTypeId() == 46 || actionItem.isAppointmentLevelFlag())) {
				// Search the action item results and see if we care.
				boolean foundResult = false;
				if(actionItem.getActionResultList() != null) {
					// The search stops at the first result whose appointment id equals
					// appointmentId.
					for (ParcelableActionItemResult result : actionItem.getActionResultList()) {
						if(result.getAppointmentId() == appointmentId) {
							foundResult = true;
							break;
						}
					}
				}
				if(foundResult) {
					status.setImageDrawable(c.getResources().getDrawable(
						R.drawable.action_item_green));
				}else {
					status.setImageDrawable(c.getResources().getDrawable(
							R.drawable.action_item_grey));
				}
                                        
			} else if(actionItem.getActionItemStatusId() == 3)

			status.setImageDrawable(c.getResources().getDrawable(
					R.drawable.action_item_green));
		}
        
        else
        {
			// Non-optional items with any status id other than 3 get red. With status id 3, type
			// 46 or appointment-level items are green if a matching result exists and red if not.
			// Items with a delivery item are yellow when that delivery item's status id is 3 and
			// green otherwise. All remaining items are green.
			if(actionItem.getActionItemStatusId() == 3)

			{
                                       
				if((actionItem.getActionItemTypeId() == 46 || actionItem.isAppointmentLevelFlag())) {
					boolean foundResult = false;
					if(actionItem.getActionResultList() != null) {
						for (ParcelableActionItemResult result : actionItem
								.getActionResultList()) {
							if(result.getAppointmentId() == appointmentId) {
								foundResult = true;
								break;
							}
						}
					}					
					if(foundResult) {
						status.setImageDrawable(c.getResources().getDrawable(
								R.drawable.action_item_green));
					}else {
						status.setImageDrawable(c.getResources().getDrawable(
								R.drawable.action_item_red));
					}
				}
				
				else if(actionItem.getDeliveryItem() != null) 
				{
					if(actionItem.getDeliveryItem().getStatusId() == 3)
					{
						status.setImageDrawable(c.getResources().getDrawable(
							R.drawable.action_item_yellow));
					}else {
					status.setImageDrawable(c.getResources().getDrawable(
							R.drawable.action_item_green));
					}
				}
				else
				{
					status.setImageDrawable(c.getResources().getDrawable(
						R.drawable.action_item_green));
				}
			}
			else
			{
				status.setImageDrawable(c.getResources().getDrawable(
					R.drawable.action_item_red));
			}
      }  
        // Every row receives the same listener, so that listener has to tell rows apart from each
        // row's own views.
        v.setOnClickListener(onClickListener);
        viewToUpdate.addView(v);
	}
}
