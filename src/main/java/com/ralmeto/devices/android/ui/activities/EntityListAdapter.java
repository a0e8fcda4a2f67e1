/*
 * Adapter that draws each entity as a list row with its id, name and custom status on alternating
 * background colors. getView creates a row and stores an EntityViewHolder in its tag, or reuses a
 * recycled row's holder, and then sets every field on each call so a recycled row never shows
 * values from an earlier entity.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableBaseEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EntityListAdapter extends BaseListAdapter<ParcelableBaseEntity> {

  private Map<Character, Integer> alphaColorIndex = new HashMap<Character, Integer>();
  private String currencySymbol;
  
  public EntityListAdapter(List<ParcelableBaseEntity> listItems, Context context, String currencySymbol)
  {
    super(listItems, context);
    this.currencySymbol = currencySymbol;
    
  }
  
	/**
	 * Builds or reuses the row at position and fills it from getItem(position).
	 */
	public View getView(int position, View convertView, ViewGroup parent) 
	{
	  EntityViewHolder holder;
    
    // No recycled row: inflate one and cache its three TextViews in a holder kept in the tag.
    if (convertView == null) 
    {               
      convertView = inflater.inflate(R.layout.entity_list_item, null);
		  holder = new EntityViewHolder();
		  holder.entityIdText = (TextView)convertView.findViewById(R.id.entity_id);
		  holder.entityNameText = (TextView)convertView.findViewById(R.id.entity_name);
		  holder.entityStatusText = (TextView)convertView.findViewById(R.id.entity_status);
		  
			convertView.setTag(holder);
    }
    else 
    {
      holder = (EntityViewHolder)convertView.getTag();
    }    
    
    // Even positions get action_item_background and odd ones white, so position 0 is tinted and 1
    // is white. Both branches set a color because recycled rows keep their old one.
    if(position % 2 == 0){
      ((View)convertView).setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
    } else {
      ((View)convertView).setBackgroundColor(context.getResources().getColor(R.color.white));
    }
    
    ParcelableBaseEntity entity = getItem(position);
    
    // Only positive ids are shown, in the form " (42)"; otherwise the text is cleared.
    if(entity.getEntityId() > 0) {
      String stringId = " (" + entity.getEntityId() + ")";
      
      holder.entityIdText.setText("" + stringId);
    } else {
      holder.entityIdText.setText("");
    }
    
    if(entity.getCustomStatus() != null && entity.getCustomStatus().length() > 0) {
      String stringStatus = entity.getCustomStatus();
      holder.entityStatusText.setText(stringStatus);
    } else {
      holder.entityStatusText.setText("");
    }
    
    if(entity.getName() != null && entity.getName().length() > 0) {
      String entityName = entity.getName();
      // Long names pass through StringUtil.shortenString with a limit of 50.
      String formattedName = StringUtil.shortenString(entityName, 50);
      
      holder.entityNameText.setText(formattedName);
    } else {
      holder.entityNameText.setText("");
    }
		  
		return convertView;
	}
	
  /**
   * Keeps a row's TextViews so recycled rows skip the findViewById lookups.
   */
  class EntityViewHolder {
    
    TextView entityIdText;
    TextView entityNameText;
    TextView entityStatusText;
    
  }
}
