/*
 * Supplies the purchase request settings to EntityListActivity: the entity type id, the layout,
 * the add and view activity classes, the add permission check and an adapter that shows the app's
 * currency symbol.
 */
package com.quavavia.devices.android.ui.activities;

import android.widget.ListAdapter;

import com.quavavia.device.common.dto.EntityType;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;

public class PurchaseOrderListActivity extends EntityListActivity {

    @Override
    public void createEntityUI() {
        // The entity type is set before the layout so the base class knows which entities to list.
        entityTypeId = EntityType.PURCHASE_REQUEST.getId();
        layoutId = R.layout.entity_list;
        setContentView(layoutId);
    }

    @Override
    protected Class getAddEntityActivityClass() {
        return AddPurchaseRequestActivity.class;
    }

    @Override
    protected Class getEntityViewActivityClass() {
        return PurchaseRequestViewActivity.class;
    }

    @Override
    protected boolean hasAddEntityAccess() {
        MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
        // The add option depends on the ADD_PURCHASE_REQUEST permission.
        return mApp.hasAccessTo(ActionTypeBO.ADD_PURCHASE_REQUEST);
    }

    @Override
    protected ListAdapter getListAdapter() {
        String currencySymbol = ((MobiWorkAndroidApplication) getApplication()).getCurrencySymbol();
        // Builds the adapter from the base class's entityList with the application's currency
        // symbol.
        return new EntityListAdapter(entityList, this, currencySymbol);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Searches again on every resume so the list picks up changes made on other screens.
        searchEntity();
    }

}
