/*
 * Shows the details of the store passed in the "store" extra, with a menu of links to store
 * screens and the store's default custom forms. createUI sets the title and hands the current
 * query result to updateFields(BaseQueryResultsDTO). A work-order-forms result stores
 * workOrderForms and draws the default forms; any other result rebuilds the views through
 * updateFields(). That rebuild fills the text fields, requests the forms while none have loaded,
 * and builds entity-menu entries according to the user's permissions and the client id.
 * workOrderForms and customPropertiesTableLayout are inherited from FormViewBaseActivity and
 * shared between these steps.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStore;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.ArrayList;

public class StoreViewActivity extends FormViewBaseActivity {
	
	private TextView nameView;
	private TextView categoryView;
	private TextView classView;
	private TextView chainView;
	private TextView regionView;
	private TextView contactView;
	private TextView addressView;

	/**
	 * Null when no "store" extra was given; in that case updateFields() shows an error and never
	 * requests the forms.
	 */
	ParcelableStore store;

	public void createUI() {
		layoutId = R.layout.store_view;
		setContentView(layoutId);

        Bundle extras = getIntent().getExtras();
        if (extras!= null && extras.containsKey("store")) {
            store = (ParcelableStore)extras.getParcelable("store");
        }
		
		if (store != null) {
			// The store id is appended to the title after a space; for example, store id 42 gives
			// the title text followed by " 42".
			title = getResources().getString(R.string.store_view_title) + " " + store.getStoreId() ;
		} else {
			title = getResources().getString(R.string.store_view_title);
		}
		// Routes through the query-type check, so any result other than the forms query leads to a
		// full updateFields() rebuild.
		updateFields(this.queryResult);
	}

    /**
     * Sent with no progress dialog and no error processing; when its result arrives it takes the
     * non-forms branch of updateFields.
     */
    public void getClientSettings() {
        BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS);
        BaseAsyncTask adsyncTask = new BaseAsyncTask(this);
        adsyncTask.setProcessError(false);
        adsyncTask.setShowProgressDialog(false);
        adsyncTask.execute(queryDTO);
    }

    /**
     * Unlike the other requests here it keeps the progress dialog, but error processing is off.
     */
    public void getProduct(long productId) {

        BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PRODUCT);
        queryDTO.addAttribute("productId", productId);
        BaseAsyncTask adsyncTask = new BaseAsyncTask(this);
        adsyncTask.setProcessError(false);
        adsyncTask.execute(queryDTO);

    }
	
	public void updateFields(BaseQueryResultsDTO queryResult) {
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS) {
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				// Assumes a list of forms for this query type.
				this.workOrderForms = (ArrayList<ParcelableMobiForm>)((ListQueryResultsDTO)queryResult).getList();
				if (workOrderForms != null) {
					updateDefaultForms();
				}
			} else {
                // On failure workOrderForms stays null, so the next updateFields() call requests
                // the forms again.
                showToast(0, getResources().getString(R.string.get_customer_forms_failed));
			}
		} else {
			// Any other query type redraws the whole screen.
			updateFields();
		}
	}
	
	
	public void updateFields() {

// Used below to check access rights and the client id for the menu entries.
MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)this.getApplication();
		
		nameView = (TextView)findViewById(R.id.store_view_name);
		categoryView = (TextView)findViewById(R.id.store_view_category);
		classView = (TextView)findViewById(R.id.store_view_class);
		chainView = (TextView)findViewById(R.id.store_view_chain);
		regionView = (TextView)findViewById(R.id.store_view_region);
		contactView = (TextView)findViewById(R.id.store_view_contact);
		addressView = (TextView)findViewById(R.id.store_view_address);
		// The category, chain, class and region fields are set only when not null, so a missing
		// value keeps whatever text the layout had.
		if (store != null) {
			nameView.setText(store.getName());
			if (store.getStoreCategory() != null) categoryView.setText(store.getStoreCategory());
			if (store.getStoreChain() != null) chainView.setText(store.getStoreChain());
			if (store.getStoreClass() != null) classView.setText(store.getStoreClass());
			if (store.getStoreRegion() != null) regionView.setText(store.getStoreRegion());
			contactView.setText(getStoreContact());
			// Runs after the contact text is set, so that phone numbers in it are linked.
			linkifyPhone(contactView);
			addressView.setText(getStoreAddress());
			// The forms are fetched only while none are loaded, which keeps the later rebuilds
			// triggered by results from fetching them again.
			if (workOrderForms == null) getWorkOrderForms();
		} else {
            this.showError();
		}
		
		
    	LinearLayout entityMenuListView = (LinearLayout)findViewById(R.id.entity_menu_list);
    	// Cleared first so that repeated calls to updateFields() do not add duplicate entries.
    	entityMenuListView.removeAllViews();
		
		// Shown only to users with access to store audits.
		if (application.hasAccessTo(ActionTypeBO.VIEW_STORE_AUDIT)) {
			EntityMenuItemListViewUtil.createEntityMenuItem(
								getResources().getString(R.string.icon_text_store_audits), 
								entityMenuListView,
								this,
								new View.OnClickListener() {
							public void onClick(View v) {
								Intent storeViewIntent = new Intent(StoreViewActivity.this, 
											StoreAuditListViewActivity.class);
								storeViewIntent.putExtra("store", store);
								StoreViewActivity.this.startActivity(storeViewIntent);
							}
						}, "");
		}
		
		// Shown only to users with access to planograms.
		if(application.hasAccessTo(ActionTypeBO.VIEW_PLANOGRAM)) {
			EntityMenuItemListViewUtil.createEntityMenuItem(
											getResources().getString(R.string.icon_text_planograms), 
											entityMenuListView,
											this,
											new View.OnClickListener() {
										public void onClick(View v) {
											Intent planogramViewIntent = new Intent(StoreViewActivity.this, 
														PlanogramListActivity.class);
											planogramViewIntent.putExtra("store", store);
											StoreViewActivity.this.startActivity(planogramViewIntent);
										}
									}, "");
		}
		
        // Shown to every user and passes the same inventory type and store as action menu slot 0.
        EntityMenuItemListViewUtil.createEntityMenuItem(
        		getResources().getString(R.string.icon_text_store_inventory),
				entityMenuListView, this, new View.OnClickListener() {
				public void onClick(View v) {
					Intent productIntent = new Intent(StoreViewActivity.this, ProductInventoryActivity.class);
					productIntent.putExtra("inventoryType", 4);
					productIntent.putExtra("store", store);
					StoreViewActivity.this.startActivity(productIntent);
                }
            }, "");

        // Only clients whose id is below 14725 get the update-inventory entry.
        if(application.getClientId() < 14725) {
            EntityMenuItemListViewUtil.createEntityMenuItem(
                getResources().getString(R.string.icon_text_update_inventory),
                    entityMenuListView, this, new View.OnClickListener() {
                public void onClick(View v) {
                    Intent productIntent = new Intent(StoreViewActivity.this, StoreInventoryCheckActivity.class);
                    productIntent.putExtra("store", store);
                    StoreViewActivity.this.startActivity(productIntent);
                }
            }, "");
        }
		
		// Built after the entity menu on each call to updateFields().
		this.createActionMenu();
	}
	
	/**
	 * Gives the contact string, plus the email on a new line when it is non-empty, or an empty
	 * string when the store has no contact; for example, a contact with an email gives
	 * "<contact>\n<email>".
	 */
	private String getStoreContact() {
		StringBuilder addrContact = new StringBuilder();		
		
		if (store.getContact() != null) {
            addrContact.append(store.getContact().getContactString(true, false));
            if (store.getContact().getEmail() != null && store.getContact().getEmail().length() > 0) {
            	addrContact.append("\n" + store.getContact().getEmail());
            }
		}
		
		return addrContact.toString();
	}
	
	/**
	 * Returns an empty string when the store has no address.
	 */
	private String getStoreAddress() {
		StringBuilder addrText = new StringBuilder();		
		
		if (store.getAddress() != null) {
			addrText.append(store.getAddress().getAddress());
		}
		
		return addrText.toString();
	}
	
	/**
	 * Only slots 0 and 1 of the 16 are filled here; the other slots are still null when
	 * super.createActionMenu() runs.
	 */
	public void createActionMenu() {
		actionMenuItems = new ActionMenuItem[16];
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)this.getApplication();
		
		
		actionMenuItems[0] = new ActionMenuItem(getDrawableId("products", R.drawable.products), PrivateLabelConstantsBO.PRODUCTS.getName(), R.string.icon_text_store_inventory, 
			    new View.OnClickListener() {public void onClick(View v) {
						Intent productIntent = new Intent(StoreViewActivity.this, ProductInventoryActivity.class);
						productIntent.putExtra("inventoryType", 4);
						productIntent.putExtra("store", store);
						StoreViewActivity.this.startActivity(productIntent);
					}});
		
        // Reuses the icon and name of slot 0 but has its own label and opens the inventory check
        // screen for this store.
        actionMenuItems[1] = new ActionMenuItem(getDrawableId("products", R.drawable.products), PrivateLabelConstantsBO.PRODUCTS.getName(), R.string.icon_text_update_inventory,
                new View.OnClickListener() {public void onClick(View v) {
                    Intent productIntent = new Intent(StoreViewActivity.this, StoreInventoryCheckActivity.class);
                    productIntent.putExtra("store", store);
                    StoreViewActivity.this.startActivity(productIntent);
                }});
		super.createActionMenu();
	}

    /**
     * Sent quietly, with no progress dialog and error processing off; the result comes back
     * through the forms branch of updateFields.
     */
    public void getWorkOrderForms() {
        BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
        // form holder type: store
        queryDTO.addAttribute("formHolderType", 5);
        BaseAsyncTask adsyncTask = new BaseAsyncTask(this);
        adsyncTask.setShowProgressDialog(false);
        adsyncTask.setProcessError(false);
        adsyncTask.execute(queryDTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1314) {
            if (resultCode == Activity.RESULT_OK) {
                data.getBooleanExtra("BACKTO_RESULT", false);
            }
        }
    }
	
	/**
	 * For each form marked as default, draws the first filled form in the store's default list
	 * with the same form id; a default form with no matching filled form draws nothing. Needs
	 * store to be non-null.
	 */
	public void updateDefaultForms() {
		this.customPropertiesTableLayout = (TableLayout)findViewById(R.id.wo_custom_properties_table);
		
		if (customPropertiesTableLayout != null)
        {
        	// Cleared so that a second forms result does not add the rows twice.
        	customPropertiesTableLayout.removeAllViews();
        	
            // default values...
            
            generateFormAndFieldMaps();
            
			if (workOrderForms != null) {
				for (ParcelableMobiForm form : workOrderForms) {
					if (form.isDefaultFlag()) {
						for (ParcelableFilledForm filledForm : store.getDefaultFilledFormList()) {
							if (filledForm.getFormId() == form.getId()) {
								createDefaultForm(filledForm , customPropertiesTableLayout);
								break;
							}
						}
					}
				}
			}
        }
	}

    /**
     * After the superclass, releases drawables from the custom-properties table and the root view,
     * then drops the reference to the drawable manager.
     */
    public void onDestroy() {
        super.onDestroy();

        if (customPropertiesTableLayout != null) {
            unbindDrawables(customPropertiesTableLayout);
            customPropertiesTableLayout.removeAllViews();
        }

        unbindDrawables(findViewById(R.id.customer_view_root));

        if (drawableManager != null) {
            drawableManager = null;
        }
    }
}
