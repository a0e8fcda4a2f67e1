/*
 * Fills a container with one row per installed product. The container is cleared first, so
 * repeated calls replace the rows instead of adding to them. Each row gets a striped background,
 * the asset's name, and a category line that is hidden when the category is empty. Each row has
 * its own click listener, and its edit icon has a separate one. A null or empty list yields a
 * single blank 60-pixel spacer.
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
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;

import java.util.List;

public class WorkOrderAssetListViewUtil {
	
	private static final String LOG_TAG = WorkOrderAssetListViewUtil. class.getName();
	private static final LogService Log = AndroidLogFactory.getLogService();
	
	public static void createAssetListView(final List<ParcelableInstalledProduct> itemList, final ViewGroup viewToUpdate, final Context c, final View.OnClickListener clickListener, final View.OnClickListener editListener) {
		
		Log.debug(LOG_TAG, "starting sales order list view");
		
		// Clearing happens before either branch, so the empty-list spacer also replaces any
		// earlier rows.
		viewToUpdate.removeAllViews();
		
		LayoutInflater vi = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
    
	    if(itemList != null && itemList.size() > 0) {
        	// i counts every list entry, including null ones, so stripe parity and the shown index
        	// both match the list position.
        	int i = 0;
        	for (ParcelableInstalledProduct asset : itemList) {
        			createAssetView(asset, viewToUpdate, c, clickListener, editListener, false, i);
        			i++;
        		
        		}
        	}  
	    
	    else{
	    	TextView empty = new TextView(c);
	    	LinearLayout.LayoutParams emptyParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 60);
	    	empty.setLayoutParams(emptyParam);
	    	empty.setPadding(7, 7, 7, 7);
	    	viewToUpdate.addView(empty);
	    }
	        
		Log.debug(LOG_TAG, "end item list view");
	}
	
		/**
		 * index sets both the stripe colour and the text of asset_index, so each row carries its
		 * list position.
		 */
		public static void createAssetView(final ParcelableInstalledProduct asset, final ViewGroup viewToUpdate, final Context c, final View.OnClickListener clickListener, final View.OnClickListener editListener, final boolean packupScreen, int index) {
			
			Log.debug(LOG_TAG, "starting sales order list view");
			LayoutInflater vi = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
			View v = vi.inflate(R.layout.wo_asset_list_item, viewToUpdate, false);
			
			TextView assetIndex = (TextView) v.findViewById(R.id.asset_index);
			TextView name = (TextView) v.findViewById(R.id.asset_name_view);
	        ImageView editImg = (ImageView) v.findViewById(R.id.asset_edit_image);
	        TextView category = (TextView) v.findViewById(R.id.asset_category_view);
	        
	        if (index % 2 == 0) {
				v.setBackgroundColor(c.getResources().getColor(R.color.action_item_background));
			}else{
				v.setBackgroundColor(c.getResources().getColor(R.color.white));
			}

	        // A null asset still gets a row with both listeners attached. Only its texts are left
	        // as the layout defines them, and an error is logged.
	        if(asset == null)
	        {
	        	Log.error(LOG_TAG, "Asset is null");
	        }else{
	        	
	        	assetIndex.setText(String.valueOf(index));
	        	
	    		// When the installed product id is not positive, only the index is filled in, and
	    		// the name and category keep their layout values.
	    		if(asset.getInstalledProductId() > 0)
	    		{
	    			StringBuilder sb = new StringBuilder();
	    			
	    			// A null or empty name leaves the builder empty, so the name view is set to an
	    			// empty string.
	    			if(asset.getName()!=null && asset.getName().length() > 0) {
	    				sb.append(asset.getName());
	    			}
	    				
	    			name.setText(sb.toString());
	    			
	    			if(asset.getCategoryName() != null && asset.getCategoryName().length() > 0) {
	    				category.setVisibility(View.VISIBLE);
	    				category.setText(asset.getCategoryName());
	    			}
	    			else {
	    				// GONE also frees the space the category would take, so rows without a
	    				// category are shorter.
	    				category.setVisibility(View.GONE);
	    			}
	    		}
	    		
        }  
	        v.setOnClickListener(clickListener);
	        // The edit icon has its own listener, so a tap on it goes to editListener rather than
	        // to the row's listener.
	        editImg.setOnClickListener(editListener);
	        viewToUpdate.addView(v);
		}	

}
