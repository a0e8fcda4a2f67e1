/*
 * Fills installed product rows for a search result list with the name, a labelled model number and
 * a labelled serial number. Rows are reused through a holder stored in the view tag, so each text
 * view is assigned on every call, and missing values are cleared.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;

import java.util.List;

public class SearchEquipmentListAdapter extends BaseListAdapter<ParcelableInstalledProduct>{
  
  public SearchEquipmentListAdapter(List<ParcelableInstalledProduct> list, Context ctx) {
    super(list, ctx);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    InstalledProductViewHolder viewHolder = null;
      
    // Only a newly inflated row looks up its views; recycled rows read the cached holder.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.installed_product_list_item, null);
      
      viewHolder = new InstalledProductViewHolder();
      viewHolder.nameAndCategory = (TextView) convertView.findViewById(R.id.ip_name_text);
      viewHolder.model = (TextView) convertView.findViewById(R.id.ip_model_text);
      viewHolder.serialNumber = (TextView) convertView.findViewById(R.id.ip_serial_number_text);

      convertView.setTag(viewHolder);
    } else { 
      viewHolder = (InstalledProductViewHolder) convertView.getTag();
    }

    if(position % 2 == 0) {
      convertView.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
    }
    
    else {
      convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
    }
    
    ParcelableInstalledProduct installProduct = getItem(position);
    
    String name = installProduct.getName();
    // Concatenation shows a null name as the text null instead of throwing.
    viewHolder.nameAndCategory.setText(""+name);
    // With model number X100, the line reads the ip_model_text string followed by ":X100"; a null
    // or empty model number clears the text.
    if (installProduct.getModelNumber() != null  && !installProduct.getModelNumber().isEmpty()){
      viewHolder.model.setText(convertView.getResources().getString(R.string.ip_model_text) + ":" +installProduct.getModelNumber());
    } else {
      // clear text left over from a recycled row
      viewHolder.model.setText("");
    }
    // The serial number follows the same label, colon, value rule and is cleared when missing.
    if (installProduct.getSerialNumber() != null  && !installProduct.getSerialNumber().isEmpty()){
      viewHolder.serialNumber.setText(convertView.getResources().getString(R.string.ip_serial_text)+":"+installProduct.getSerialNumber());
    } else {
      viewHolder.serialNumber.setText("");
    }
    
    //Set background
    {
      // This runs after the parity choice above, so every row ends up with a white background.
      convertView.setBackgroundColor(Color.WHITE);
    }
    return convertView;
  }

  class InstalledProductViewHolder {
    TextView nameAndCategory;
    TextView model;
    TextView serialNumber;
  }
}
