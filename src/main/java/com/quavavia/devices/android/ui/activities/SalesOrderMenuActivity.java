/*
 * Builds the sales order menu as a vertical list of entries, each opening another screen: today's
 * sales orders, an optional add-order entry, sales targets and sales rank. The add entry appears
 * only when the application grants ADD_SALESORDER access, and where it leads depends on whether
 * the application runs in store-inventory mode.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

public class SalesOrderMenuActivity extends BaseActivity {
	@Override
	public void createUI() {
		title = getResources().getString(R.string.sales_order_menu_title);
		layoutId = R.layout.entity_menu;
		setContentView(layoutId);
		// The menu is built right after the layout is inflated, because updateFields looks up the
		// list view inside that layout.
		updateFields(queryResult);
	}
	
	/**
	 * The queryResult argument is not read here; the entries depend only on the application's
	 * access rights and settings.
	 */
	public void updateFields(BaseQueryResultsDTO queryResult) {
		LinearLayout list = (LinearLayout) findViewById(R.id.entity_menu_list);		
		
		// Clearing first keeps entries from piling up if updateFields runs more than once.
		list.removeAllViews();
		EntityMenuItemListViewUtil.createEntityMenuItem(getResources().getString(R.string.icon_text_today_details), 
			list, SalesOrderMenuActivity.this, 				
			new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent goSalesOrderList = new Intent(SalesOrderMenuActivity.this, SalesOrderListActivity.class);		
					startActivity(goSalesOrderList);
				}
			} , null);

		final MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();

		// Without ADD_SALESORDER access the add entry is left out entirely, so the targets entry
		// directly follows the today entry.
		if (mApp.hasAccessTo(ActionTypeBO.ADD_SALESORDER)) {
			EntityMenuItemListViewUtil.createEntityMenuItem(getResources().getString(R.string.icon_text_add_sales_order), 
					list, SalesOrderMenuActivity.this, 				
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							// In store-inventory mode the customer step is skipped: the order is
							// prefilled with the application's assigned customer id and store name
							// and opened directly; otherwise the user first picks a customer from
							// a list opened with salesOrderFlag set.
							if (mApp.isSalesOrderStoreInventory()) {
								ParcelableSalesOrder salesOrder = new ParcelableSalesOrder();
								ParcelableCustomer customer = new ParcelableCustomer();
								customer.setCustomerId(mApp.getAssignedCustomerId());
								customer.setCompanyName(mApp.getStoreName());
								salesOrder.setCustomer(customer);
								salesOrder.setTypeId(3);
								salesOrder.setTypeName("");

								Intent goSalesOrder = new Intent(SalesOrderMenuActivity.this, SalesOrderActivity.class);	
								// The prefilled order travels as a parcelable under the salesOrder
								// key.
								goSalesOrder.putExtra("salesOrder", salesOrder);
								startActivity(goSalesOrder);
							} else {
								Intent goCust = new Intent(SalesOrderMenuActivity.this, AlphabeticalCustomerListActivity.class);	
								goCust.putExtra("salesOrderFlag", true);
								startActivity(goCust);
							}
						}
					} , null);
		}

		EntityMenuItemListViewUtil.createEntityMenuItem(getResources().getString(R.string.icon_text_view_targets), 
				list, SalesOrderMenuActivity.this, 				
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent goTargets = new Intent(SalesOrderMenuActivity.this, SalesAchievementActivity.class);		
						startActivity(goTargets);
					}
				} , null);

		EntityMenuItemListViewUtil.createEntityMenuItem(getResources().getString(R.string.icon_text_view_salesrank), 
				list, SalesOrderMenuActivity.this, 				
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent go = new Intent(SalesOrderMenuActivity.this, SalesRankActivity.class);		
						startActivity(go);
					}
				} , null);	
		
											
	}
		
}
