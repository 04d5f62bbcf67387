/*
 * Shows one warehouse, passed in the launching intent's "warehouse" extra, with its name, type,
 * default flags and entity name, and below them a menu of warehouse actions that depend on the
 * user's permissions. createUI reads the extra, sets the title and hands the inherited queryResult
 * to updateFields(BaseQueryResultsDTO). That method acts on two query types, the work-order forms
 * requested by getWorkOrderForms and the warehouse update sent by updateWarehouse, and passes any
 * other type to updateFields(), which redraws the screen. Because updateFields() can run more than
 * once, it clears the menu and rebuilds it each time.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWarehouse;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.ArrayList;

public class WarehouseViewActivity extends FormViewBaseActivity {

	/**
	 * Request code used when starting both the stock audit list and the stock receival list.
	 */
	private static final int PRODUCT_REQUESTCODE = 1959;

	private TextView nameView;
	private TextView warehouseTypeView;
	private TextView warehouseEntityTypeName;
	private TextView defaultView;
	private TextView userDefaultView;
	
	/**
	 * Set only in createUI and left null when the extra is absent. The make-default and product
	 * inventory actions do nothing while it is null.
	 */
	ParcelableWarehouse warehouse;

	@Override
	public void createUI() {
		// Stored in the inherited field before inflating the layout, so the base class can read
		// the same layout id.
		layoutId = R.layout.warehouse_view;

		setContentView(layoutId);

		Bundle b = getIntent().getExtras();
		// getExtras() is null when the intent has no extras, so it is checked before the key
		// lookup.
		if (b != null && b.containsKey("warehouse"))
		{
			warehouse = (ParcelableWarehouse) b.getParcelable("warehouse");
		}
		
		if (warehouse != null) 
		{
			// The warehouse id is appended after a space. With id 42 the title is the localized
			// title text followed by " 42".
			title = getResources().getString(R.string.warehouse_view_title) + " " + warehouse.getWarehouseId();
		}
		else
		{
			title = getResources().getString(R.string.warehouse_view_title);
		}

		// The query type of queryResult selects the branch. Any type other than forms or warehouse
		// update draws the fields.
		updateFields(queryResult);
	}

	
	/**
	 * Sends a client-settings request with no attributes, in the background, with no progress
	 * dialog and with setProcessError(false).
	 */
	public void getClientSettings() {
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS);

		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setProcessError(false);
		asyncTask.setShowProgressDialog(false);
		asyncTask.execute(queryRequestDTO);
	}

	/**
	 * Works like getClientSettings but adds the productId attribute and leaves the progress dialog
	 * setting at its default.
	 */
	public void getProduct(long productId) {
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_PRODUCT);
		queryRequestDTO.addAttribute("productId", productId);

		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setProcessError(false);
		asyncTask.execute(queryRequestDTO);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResultsDTO) {
		if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS) {
			if (queryResultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				// On success the forms result is a list result, so the cast gives the form list.
				// updateDefaultForms runs only when that list is non-null.
				workOrderForms = (ArrayList<ParcelableMobiForm>) ((ListQueryResultsDTO) queryResultsDTO)
						.getList();
				if (workOrderForms != null) {
					updateDefaultForms();
				}
			} else {
				showToast(
						Toast.LENGTH_SHORT,
						getResources().getString(
								R.string.get_customer_forms_failed));
			}
		} 
		else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_UPDATE_WAREHOUSE) {
			if (queryResultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				// A null list skips the success toast, but the activity still finishes on any
				// successful update.
				ArrayList<?> list = (ArrayList<?>) ((ListQueryResultsDTO)queryResultsDTO).getList();
				
				if (list != null)
				{
					Toast.makeText(
							this, getResources().getString(R.string.warehouse_updated_successfully), 
							Toast.LENGTH_SHORT
							).show();
				}
				
				finish();
			} 
		}
		else
		{
				// Every other query type redraws the whole screen from the warehouse field.
				updateFields();
		}
	}
	
	/**
	 * Looks up the views again on each call, fills them from warehouse, rebuilds the entity menu
	 * and finally the action menu.
	 */
	public void updateFields() {

		MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();

		nameView = (TextView) findViewById(R.id.warehouse_view_name);
		warehouseTypeView = (TextView) findViewById(R.id.warehouse_view_type);
		defaultView = (TextView) findViewById(R.id.warehouse_view_default);
		userDefaultView = (TextView) findViewById(R.id.warehouse_view_user_default);
		warehouseEntityTypeName = (TextView) findViewById(R.id.warehouse_view_entity_name);

		
		if (warehouse != null) {
			nameView.setText(warehouse.getName());
			
			// Type id 1 shows the truck label and 2 the store label. Any other id, including 0,
			// shows the general label.
			if (warehouse.getWarehouseTypeId() == 1)
			{
				warehouseTypeView.setText(getResources().getString(R.string.warehouse_type_truck));				
			}
			else if (warehouse.getWarehouseTypeId() == 2)
			{
				warehouseTypeView.setText(getResources().getString(R.string.warehouse_type_store));
			}
			else
			{
				warehouseTypeView.setText(getResources().getString(R.string.warehouse_type_general));
			}
			
			if (warehouse.isDefaultWarehouse())
			{
				defaultView.setText(getResources().getString(R.string.warehouse_default_yes_text));				
			}
			else
			{
				defaultView.setText(getResources().getString(R.string.warehouse_default_no_text));
			}
			
			
			if (warehouse.isUserDefaultWarehouse())
			{
				userDefaultView.setText(getResources().getString(R.string.warehouse_user_default_yes_text));				
			}
			else
			{
				userDefaultView.setText(getResources().getString(R.string.warehouse_user_default_no_text));
			}
			
			
			// A null entity name leaves whatever text the view already holds.
			if (warehouse.getWarehouseEntityName() != null)
			{
				warehouseEntityTypeName.setText(warehouse.getWarehouseEntityName());
			}
			
			
			// Forms are requested only while workOrderForms is null. A successful result fills it,
			// so later redraws skip the request. A failed one leaves it null, so the next redraw
			// asks again.
			if (workOrderForms == null) {
				getWorkOrderForms();
			}
		} else {
			showError();
		}
		
		LinearLayout menuListView = (LinearLayout) findViewById(R.id.entity_menu_list);
		// Cleared first so that repeated calls to this method do not add duplicate menu entries.
		menuListView.removeAllViews();

		// The make-default entry appears only for users with EDIT_WAREHOUSE access.
		if (mApp.hasAccessTo(ActionTypeBO.EDIT_WAREHOUSE)) {
			EntityMenuItemListViewUtil.createEntityMenuItem(getResources().getString(R.string.icon_text_make_my_default), 
				menuListView, this, new View.OnClickListener() {

				public void onClick(View view) {
					
					Intent intent = new Intent(WarehouseViewActivity.this,
							ProductInventoryActivity.class);

					if (warehouse != null) 
					{
						// Sets the warehouse's entity id to mApp.getUserId_2() and sends the whole
						// warehouse. A successful update shows a toast and closes this screen
						// through updateFields.
						warehouse.setWarehouseEntityId(mApp.getUserId_2());
						updateWarehouse();
					}
				}
			}, "");
		}
		
		
		// Always shown. It opens the product inventory with inventoryType 1 and the current
		// warehouse.
		EntityMenuItemListViewUtil.createEntityMenuItem(getResources().getString(R.string.icon_text_product_inventory), 
				menuListView, this, new View.OnClickListener() {

					public void onClick(View view) {
						Intent intent = new Intent(WarehouseViewActivity.this,
								ProductInventoryActivity.class);

						if (warehouse != null) {
							intent.putExtra("inventoryType", 1);
							intent.putExtra("warehouse", warehouse);
							startActivity(intent);
						}
					}
				}, "");
		
		
		// Shown only with VIEW_STOCK_AUDIT access. The warehouse is passed without a null check.
		if (mApp.hasAccessTo(ActionTypeBO.VIEW_STOCK_AUDIT)) {
			EntityMenuItemListViewUtil.createEntityMenuItem(getResources().getString(R.string.icon_text_add_stock_audits),
					menuListView, this, new View.OnClickListener() {

						public void onClick(View view) {
							Intent intent = new Intent(
									WarehouseViewActivity.this,
									StockAuditListActivity.class);

							intent.putExtra("warehouse", warehouse);
							
							startActivityForResult(intent, PRODUCT_REQUESTCODE);
						}
					}, "");
		}
		
		// Shown only with VIEW_STOCK_RECEIVAL access. It uses the same request code as the stock
		// audit entry.
		if (mApp.hasAccessTo(ActionTypeBO.VIEW_STOCK_RECEIVAL)) {
			EntityMenuItemListViewUtil.createEntityMenuItem(getResources().getString(R.string.icon_text_add_stock_receivals), 
					menuListView, this, new View.OnClickListener() {

						public void onClick(View view) {
							Intent intent = new Intent(
									WarehouseViewActivity.this,
									StockReceivalListActivity.class);

							intent.putExtra("warehouse", warehouse);
							startActivityForResult(intent, PRODUCT_REQUESTCODE);
							
						}
					}, "");
		}		
		
		// Built last so the action menu follows the freshly rebuilt entity menu.
		createActionMenu();
	}
	
	/**
	 * Puts the current warehouse object under the "warehouse" attribute of an update query. Its
	 * result comes back to the QUERY_UPDATE_WAREHOUSE branch of updateFields.
	 */
	public void updateWarehouse() {

		MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();

		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_UPDATE_WAREHOUSE);
		queryRequestDTO.addAttribute("warehouse", warehouse);
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setProcessError(false);
		asyncTask.execute(queryRequestDTO);
	}
	
	@Override
	public void createActionMenu() {
		// A fresh 16-slot array is set up before the base class builds the action menu.
		actionMenuItems = new ActionMenuItem[16];
		
		MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
		
		super.createActionMenu();
	}
	
	public void getWorkOrderForms() {
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
		// The form holder type is sent as the fixed value 5.
		queryRequestDTO.addAttribute("formHolderType", 5);

		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setShowProgressDialog(false);
		asyncTask.setProcessError(false);
		asyncTask.execute(queryRequestDTO);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1314 is examined. Results returned under PRODUCT_REQUESTCODE pass
		// through with no effect.
		if (requestCode == 1314) {
			if (resultCode == RESULT_OK) { 
				data.getBooleanExtra("BACKTO_RESULT", false);
			}        
		}
	}
	

	/**
	 * Clears the custom properties table, if the layout has one, and calls the inherited
	 * generateFormAndFieldMaps before walking the loaded forms.
	 */
	public void updateDefaultForms() {
		customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_custom_properties_table);
		if (customPropertiesTableLayout != null) { 
			customPropertiesTableLayout.removeAllViews();
			
			generateFormAndFieldMaps();

			if (workOrderForms != null) {
				for (ParcelableMobiForm workOrderForm:workOrderForms) {
				}
			}
		}
	}


	@Override
	public void onDestroy() { 
		// The base teardown runs first, then drawables are released from the custom table and the
		// root view.
		super.onDestroy();

		if (customPropertiesTableLayout != null) {
			unbindDrawables(customPropertiesTableLayout);
			customPropertiesTableLayout.removeAllViews();
		}

		View root = findViewById(R.id.customer_view_root);
		unbindDrawables(root);

		// Drops the reference so the inherited drawable manager can be collected along with this
		// activity.
		if (drawableManager != null) {
			drawableManager = null;
		}
	}

}
