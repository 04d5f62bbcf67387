/*
 * Watches the scan text field: once enough text is typed, it matches the text against default
 * assets locally and otherwise asks the server to scan it.
 */
package com.quavavia.devices.android.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher  {
    
    private final OldDeliveryEventActivity activity;
    
    SearchTextWatcher(OldDeliveryEventActivity activity) {
    	this.activity = activity;
    }
	
	@Override
	public void afterTextChanged(Editable s) {
    	String strScan = activity.loadEventSearchText.getText().toString();
		// The trimmed text must be longer than four characters, so "AB123" triggers a lookup but
		// "AB12" does not. A local hit clears the field and redraws.
		if (strScan  != null && strScan.trim().length() > 4 ) {
    		
    		if (!activity.scanLoadItem(strScan.trim())) {
        		activity.scanContent = strScan.trim();
    			activity.scanEquipmentList(activity.scanContent);
          	} else {
				// clear the search text and update load item list
          		activity.loadEventSearchText.setText("");
				activity.updateLoadItemList(false);
			}
    	}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {	
	} 
}
