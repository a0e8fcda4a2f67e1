/*
 * Builds the rows of a work-order part list inside a parent ViewGroup. createPartListView walks
 * the list and hands each part to createPartView with a running index that starts at 0. If the
 * list is null or empty, it adds a single padded TextView placeholder instead. createPartView
 * inflates one part_list_item row and fills it with the index, the name, a category and serial
 * summary, the recommended quantity and a delivery-status icon. It then attaches the caller's
 * click listener and appends the row to the parent.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderPart;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;

import java.util.List;

public class WorkOrderPartListViewUtil {
	private static final String LOG_TAG = WorkOrderPartListViewUtil.class.getName();
	private static final LogService Log = AndroidLogFactory.getLogService(); 
	
	/**
	 * Rows are appended in list order and the parent is never cleared, so calling this twice on
	 * the same parent shows every part twice.
	 */
	public static void createPartListView(final List<ParcelableWorkOrderPart> itemList, 
			final ViewGroup parent, final Context context, final View.OnClickListener listener) {
		Log.debug(LOG_TAG, "starting sales order list view");
	    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	  	// The index is zero-based, so the first part's row shows "0".
	  	int index = 0;
	  	if (itemList != null && itemList.size() > 0)  {
			for (ParcelableWorkOrderPart wp : itemList)  {
				createPartView(wp, parent, context, listener, false, index);
				++index;
			}
	  	}
	  	else  {
            //Text View NO Records
            TextView h1=new TextView(context);
            // The placeholder is 60 pixels high, fills the parent's width and has no text set.
            // Because it uses LinearLayout params, it suits a LinearLayout parent.
            h1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,60));
            h1.setPadding(7, 7, 7, 7);
            parent.addView(h1);
	  	}

		Log.debug(LOG_TAG, "end item list view");
	}
	
	
	/**
	 * A null part still produces a row. It keeps the layout's default texts and icon and still
	 * gets the click listener.
	 */
	public static void createPartView(final ParcelableWorkOrderPart part, 
			final ViewGroup parent, final Context context, final View.OnClickListener listener,
			boolean pickupScreen, int index) {
		Log.debug(LOG_TAG, "starting sales order list view");
		
	    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing false lets the parent supply layout params without attaching the row yet, so
		// addView at the end places the row last.
		View itemRow = inflater.inflate(R.layout.part_list_item, parent, false);
		
		TextView tvIndex = (TextView)itemRow.findViewById(R.id.part_index);
		TextView tvName = (TextView)itemRow.findViewById(R.id.part_name_view);
		TextView tvQty = (TextView)itemRow.findViewById(R.id.part_qty_view);
	    ImageView iv = (ImageView)itemRow.findViewById(R.id.part_status_view);
	    TextView tvCategory = (TextView)itemRow.findViewById(R.id.part_category_view);
			
		if (part == null)  {
			Log.error(LOG_TAG, "part is null");
		}
		else  {
			tvIndex.setText("" + index);
			// String concatenation turns a null name into the text "null" rather than throwing.
			tvName.setText("" + part.getName()); 
			
			StringBuilder sb = new StringBuilder();
			
			// The subcategory is appended only after a non-blank category. For example, category
			// "Pumps", subcategory "Seals" and serials "A1" give "Pumps--Seals (A1) ".
			if (part.getCategoryName() != null && part.getCategoryName().trim().length() > 0) {
				sb.append(part.getCategoryName());
				if (part.getSubCategoryName() != null && part.getSubCategoryName().trim().length() > 0) {
					sb.append("--");
					sb.append(part.getSubCategoryName());
				}
			}
			if (part.getSerialNumbers() != null && part.getSerialNumbers().trim().length() > 0)  {
				sb.append(" (" + StringUtil.shortenString(part.getSerialNumbers(), 15) + ") ");
			}
			// An empty summary hides the view with GONE, so the row takes no space for it.
			if (sb.toString().length() > 0) {
				tvCategory.setVisibility(View.VISIBLE);
				tvCategory.setText(sb.toString());
			}
			else {
				tvCategory.setVisibility(View.GONE);
			}
			
			tvQty.setText("" + part.getQuantityRecomended()); 	
			
			// 3: delivered, 2: partially delivered
			if (part.getWorkOrderPartStatusTypeId() == 3) {
			    Drawable d = context.getResources().getDrawable(R.drawable.delivery_yes);
			    iv.setImageDrawable(d);
			}
			else if (part.getWorkOrderPartStatusTypeId() == 2) {
				Drawable d = context.getResources().getDrawable(R.drawable.delivery_partial);
			    iv.setImageDrawable(d);
			}
			else {
			    Drawable d = context.getResources().getDrawable(R.drawable.delivery_no);
			    iv.setImageDrawable(d);
			}
		}	    
		itemRow.setOnClickListener(listener);
		parent.addView(itemRow);
	}


}
