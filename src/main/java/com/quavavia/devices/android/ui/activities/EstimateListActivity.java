/*
 * Sets up the shared entity list screen for estimates. After the base setup it assigns the
 * estimate entity type, form holder type and title. It also supplies the add and view screens, the
 * add-permission check and a list adapter that formats totals in the app's currency.
 */
package com.quavavia.devices.android.ui.activities;

import android.widget.ListAdapter;

import com.quavavia.device.common.dto.EntityType;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;

public class EstimateListActivity extends EntityListActivity {

	@Override
	public void createEntityUI() {

    	// Base setup runs first, so the values assigned after it are the ones left in place.
    	super.createEntityUI();	

    	entityTypeId = EntityType.ESTIMATE.getId();
    	// form holder type of estimates
    	mobiFormHolderTypeId = 14;
		title = getResources().getString(R.string.estimate_list_title);
	
	}
	
	@Override
	protected Class getAddEntityActivityClass(){
		return AddEstimateActivity.class;
	}
	
	@Override
	protected Class getEntityViewActivityClass(){
		return EstimateViewActivity.class;
	}
	
	@Override
	protected boolean hasAddEntityAccess(){

		final MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
		
		// Adding is allowed only with the ADD_QUOTE permission.
		return mApp.hasAccessTo(ActionTypeBO.ADD_QUOTE);
	}
	
	@Override 
	protected ListAdapter getListAdapter() {
		
		final MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
		mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
		
		// Symbol and decimal precision come from the application, so every row formats totals the
		// same way.
		String currencySymbol = mApp.getCurrencySymbol();
		int decimalPrecision = mApp.getCurrencyDecimalPrecision();

	    return new EstimateListAdapter(entityList, this, currencySymbol, decimalPrecision);

	}
	
}
