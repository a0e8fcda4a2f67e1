package com.ralmeto.devices.android.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Text that ends with the Enter closing a typed or wedge-scanned code and is longer than four
 * characters once trimmed is looked up whole: "AB12" and Enter is ignored and "AB123" and Enter is
 * checked, not each part of it on the way. A local hit clears the field, which fires again with
 * empty text and is ignored.
 */
class LoadEventSearchWatcher implements TextWatcher {
  
  private final OldDeliveryEventActivity activity;

  LoadEventSearchWatcher(OldDeliveryEventActivity activity) {
    this.activity = activity;
  }

  @Override
  public void afterTextChanged(Editable editable) {
    
    String text = activity.loadEventSearchText.getText().toString();
    if (text != null && text.endsWith("\n") && text.trim().length() > 4) {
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
