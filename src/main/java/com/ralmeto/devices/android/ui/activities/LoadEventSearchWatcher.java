package com.ralmeto.devices.android.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * After each edit, text longer than four characters once trimmed is looked up: "AB12" is ignored
 * and "AB123" is checked. A local hit clears the field, which fires again with empty text and is
 * ignored.
 */
class LoadEventSearchWatcher implements TextWatcher {
  
  private final OldDeliveryEventActivity activity;

  LoadEventSearchWatcher(OldDeliveryEventActivity activity) {
    this.activity = activity;
  }

  @Override
  public void afterTextChanged(Editable editable) {
    
    String text = activity.loadEventSearchText.getText().toString();
    if (text != null && text.trim().length() > 4) {
      String scannedText = text.trim();
      boolean assetFound = activity.scanLoadItem(scannedText);
      
      if (!assetFound) {
          activity.scanContent = scannedText;
          activity.scanEquipmentList(activity.scanContent);
      } else {
	    	  activity.loadEventSearchText.setText(""); 
	    	  activity.updateLoadItemList(false);
      }
        
      
    }
    
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }
}
