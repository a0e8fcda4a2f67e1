/*
 * Static helpers that inflate one labelled button row, attach the given click listener and add it
 * to the given ViewGroup. The menu variant also shows a badge when the badge text is non-empty and
 * hides it otherwise; the action variant uses a different layout and leaves the badge out.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;

public class EntityMenuItemListViewUtil {

  private static final String LOG_TAG = EntityMenuItemListViewUtil.class.getName();
  private static final LogService Log = AndroidLogFactory.getLogService();

  public static void createEntityMenuItem(String string, ViewGroup viewGroup, Context context, View.OnClickListener onclicklistener, String badgeText) {
    // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
    LayoutInflater layoutinflater = (LayoutInflater)context.getSystemService("layout_inflater");
    // Inflated with attachToRoot false so the parent's layout params apply, and then added by
    // addView below.
    View view = layoutinflater.inflate(R.layout.entity_menu_list_item, viewGroup, false);
    
    Button button = (Button) view.findViewById(R.id.entity_menu_list_item_image);
    button.setText(string);
    
    TextView badgeTextView = (TextView)view.findViewById(R.id.entity_menu_list_item_badge_text);
    
    // A null or empty badge is set to GONE, so it takes no space in the row.
    if(badgeText != null && !badgeText.isEmpty()) {
      badgeTextView.setText(badgeText);
      badgeTextView.setVisibility(View.VISIBLE);
    } else {
      badgeTextView.setVisibility(View.GONE);
    }
    
    button.setOnClickListener(onclicklistener);
    viewGroup.addView(view);
  }
  
  /**
   * Uses the entity_action_list_item layout but looks up the same button id; badgeText is not read
   * here.
   */
  public static void createEntityActionItem(String string, ViewGroup viewGroup, Context context, View.OnClickListener onclicklistener, String badgeText) {
    LayoutInflater layoutinflater = (LayoutInflater)context.getSystemService("layout_inflater");
    View view = layoutinflater.inflate(R.layout.entity_action_list_item, viewGroup, false);
    
    Button button = (Button) view.findViewById(R.id.entity_menu_list_item_image);
    button.setText(string);
    
    button.setOnClickListener(onclicklistener);
    viewGroup.addView(view);
  }
}
