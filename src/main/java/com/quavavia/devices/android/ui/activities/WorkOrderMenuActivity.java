/*
 * Builds the work order menu as a list of rows, each opening one work order list screen:
 * scheduled, assigned, available and, for some accounts, bids. createUI passes the inherited
 * queryResult to updateFields. When that result comes from an add-product query, updateFields
 * first shows a success toast. The menu rows are then rebuilt from scratch.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStore;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

public class WorkOrderMenuActivity extends BaseActivity
{
    private static final int PRODUCT_REQUESTCODE = 1959;
    private ParcelableStore store;

    @Override
    public void createUI()
    {
        title = getResources().getString(R.string.work_order_menu_title);
        layoutId = R.layout.entity_menu;
        setContentView(layoutId);

        // updateFields reads queryResult.getQueryType() straight away, so queryResult must be
        // non-null when createUI runs.
        updateFields(queryResult);
    }

    public void updateFields(BaseQueryResultsDTO queryResult)
    {
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_PRODUCT)
        {
            Toast toast = Toast.makeText(this, getResources().getString(R.string.add_product_to_store_successfull), Toast.LENGTH_SHORT);
            toast.show();
        }

        LinearLayout entityList = (LinearLayout) findViewById(R.id.entity_menu_list);
        // All rows are removed first, so a repeated call rebuilds the menu instead of adding a
        // second copy of each row.
        entityList.removeAllViews();

        MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();

        // Each row gets its label, the container, this activity, a listener that starts one list
        // activity, and an empty string as the last argument.
        EntityMenuItemListViewUtil.createEntityMenuItem(getResources().getString(R.string.icon_text_work_order_scheduled), entityList, this, new View.OnClickListener()
        {
            public void onClick(View view)
            {

                Intent intent = new Intent(WorkOrderMenuActivity.this, WorkOrderListActivity.class);

                WorkOrderMenuActivity.this.startActivity(intent);

            }
        }, "");

        EntityMenuItemListViewUtil.createEntityMenuItem(getResources().getString(R.string.icon_text_work_order_assigned), entityList, this, new View.OnClickListener()
        {
            public void onClick(View view)
            {

                Intent intent = new Intent(WorkOrderMenuActivity.this, AssignWorkOrderListActivity.class);

                WorkOrderMenuActivity.this.startActivity(intent);

            }
        }, "");

        EntityMenuItemListViewUtil.createEntityMenuItem(getResources().getString(R.string.icon_text_work_order_available), entityList, this, new View.OnClickListener()
        {
            public void onClick(View view)
            {

                Intent intent = new Intent(WorkOrderMenuActivity.this, AcceptWorkOrderListActivity.class);

                WorkOrderMenuActivity.this.startActivity(intent);

            }
        }, "");
        
        // The bids row is added only when getClientId() returns 747 or
        // isServiceConnectionLinkedAccount() is true.
        if (mApp.getClientId()==747 || mApp.isServiceConnectionLinkedAccount())
		{
          EntityMenuItemListViewUtil.createEntityMenuItem(getResources().getString(R.string.icon_text_work_order_bids), entityList, this, new View.OnClickListener()
          {
              public void onClick(View view)
              {
  
                  Intent intent = new Intent(WorkOrderMenuActivity.this, AvailableWorkOrderListActivity.class);
  
                  WorkOrderMenuActivity.this.startActivity(intent);
  
              }
          }, "");
      }

    }
}
