/*
 * Builds delivery item rows by hand and appends them to a given parent view.
 * createDeliveryItemListView walks the list and calls createDeliveryItemView for each item with a
 * running index. Each row shows that index, a name line, the quantity and a status icon,
 * alternates its background color and gets the shared click listener.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;

import java.util.List;

public class WorkOrderDeliveryItemListViewUtil {
	private static final String LOG_TAG = WorkOrderDeliveryItemListViewUtil.class.getName(); 
	private static final LogService Log = AndroidLogFactory.getLogService();

	public static void createDeliveryItemListView(final List<ParcelableDeliveryItem> deliveryItems, final ViewGroup parent,
			final Context context, final View.OnClickListener listener) {
        Log.debug(LOG_TAG, "starting sales order list view");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Running row index passed as updateCount; rows are numbered from 0, and the index also
		// drives the alternating background.
		int i=0;
        if(deliveryItems!=null && deliveryItems.size()>0) {
		    for(ParcelableDeliveryItem deliveryItem : deliveryItems) {
		    	// pickupScreen is false here, so every icon uses the delivery status mapping.
		    	createDeliveryItemView(deliveryItem,parent,context,listener,false,i++);
		    }
        } else {                      
            	   // A null or empty list adds one blank, padded TextView 60 pixels high instead
            	   // of rows.
            	   TextView tv = new TextView(context);
                   tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,60));
                   tv.setPadding(7, 7, 7, 7);
                   parent.addView(tv);           
        }
		Log.debug(LOG_TAG, "end item list view");
    }
	
	/**
	 * Inflates one delivery row and appends it to parent. pickupScreen chooses which status field
	 * sets the icon, and updateCount is both the shown index and the color selector.
	 */
	public static void createDeliveryItemView(final ParcelableDeliveryItem deliveryItem, final ViewGroup parent,
			final Context context, final View.OnClickListener listener, boolean pickupScreen, int updateCount) {
		Log.debug(LOG_TAG, "starting sales order list view");
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
        
        View item = inflater.inflate(R.layout.delivery_list_item, parent, false);

        TextView indexView = (TextView) item.findViewById(R.id.delivery_item_index);
		TextView nameView = (TextView) item.findViewById(R.id.delivery_item_name_view);
		TextView qtyView = (TextView) item.findViewById(R.id.delivery_item_qty_view);
		ImageView statusView = (ImageView) item.findViewById(R.id.delivery_item_status_view);
		// alternate row background colors
		if (updateCount % 2 == 0) {
			item.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
		} else {
			item.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
        
        // A null item still gets a row with its background and listener, but its texts and icon
        // stay as inflated.
        if (deliveryItem==null) {
        	Log.error(LOG_TAG, "DeliveryItem is null");
        }else {

        	indexView.setText(""+updateCount);
        	// Items with getGeId() > 0 are named from the short text, else from the GE name; other
        	// items use their own name and may add a shortened serial number list.
        	if (deliveryItem.getGeId() > 0) {		
				StringBuilder itemText = new StringBuilder();
				if (deliveryItem.getShortText() != null && deliveryItem.getShortText().length() > 0) {
					itemText.append(deliveryItem.getShortText());
				} else if (deliveryItem.getGeName() != null && deliveryItem.getGeName().length() > 0) {
					itemText.append(deliveryItem.getGeName());
				}
				nameView.setText(itemText.toString());
				if (deliveryItem.getGeCategoryName() != null && deliveryItem.getGeCategoryName().length() > 0) {
					nameView.append("\n " + deliveryItem.getGeCategoryName());
				}
			} else {
				nameView.setText(""+deliveryItem.getName());
				if (deliveryItem.getGeCategoryName() != null && deliveryItem.getGeCategoryName().length() > 0) {
					nameView.append("\n " + deliveryItem.getGeCategoryName());
				}
				if (deliveryItem.getSerialNumbersTotal() != null && deliveryItem.getSerialNumbersTotal().trim().length() > 0) {
					// Serial numbers are cut through StringUtil.shortenString with a limit of 15
					// and wrapped in parentheses.
					nameView.append(" (" +StringUtil.shortenString(deliveryItem.getSerialNumbersTotal(),15) + ") ");
				}
			}
			qtyView.setText(""+deliveryItem.getQuantity());
			
			// The two screens code status differently: for pickups 3 gives the yes icon and 2
			// partial, for deliveries 2 gives yes and 3 partial; any other value shows the no
			// icon.
			if (pickupScreen) {
				if (deliveryItem.getPickupStatusId() == 3) {
					statusView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_yes));
				} else if (deliveryItem.getPickupStatusId() == 2) {
					statusView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_partial));
				} else {
					statusView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_no));
				}
			} else {
				if (deliveryItem.getStatusId() == 2) {
					statusView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_yes));
				} else if (deliveryItem.getStatusId() == 3){
					statusView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_partial));
				} else {
					statusView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_no));
				}
			}
        }
		item.setOnClickListener(listener);
		parent.addView(item);
	}

}
