package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.List;

/**
 * Activity that lists all work orders that are available given the context.
 *
 */
public class AvailableWorkOrderListActivity extends BaseActivity
{
  // Request code used to identify the work order details activity started from here
  private static final int WORKORDER_LIST_DETAILS = 1942;

  private ListView listView = null;
  private String workOrdersTitle = null;

  List<ParcelableWorkOrder> workOrders = null;

  // State information  being preserved between app sleeps
  private static final String LIST_STATE = "listState";     // The state of the list viewer
  /**
   * Saved scroll state of the list. It is applied once in updateList after the adapter is set,
   * then cleared so later refreshes do not reapply it.
   */
  private Parcelable listState = null;

  static final int DATE_DIALOG_ID = 3;

  int  dYear;
  int  dMonth;
  int  dDay;

  @Override
  public void createUI()
  {
    // Create and setup the work order list
    layoutId       = R.layout.available_wo_list;
    title = workOrdersTitle = getResources().getString(R.string.available_work_order_list_title);

    setContentView(layoutId);
    listView = (ListView)findViewById(R.id.work_orders_list);

    getAvailableWorkOrderList();
  }


    /**
     * Initiates the async task for retrieving the available work order list
     *
     */
  private void getAvailableWorkOrderList()
    {
        // Each call starts a new async fetch, and the result arrives in updateFields.
        BaseAsyncTask task = new BaseAsyncTask(this);
        BaseQueryRequestDTO requestQuery = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_AVAILABLE_WORK_ORDER_LIST);
        task.execute(requestQuery);
    }

  @Override
  public void updateFields(BaseQueryResultsDTO queryResults)
  {
    // Update the list of applicable work orders
    if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_AVAILABLE_WORK_ORDER_LIST)
    {
      // Only list results replace queryResult and the work order list. The action menu below is
      // rebuilt for every result.
      queryResult = queryResults;
      ListQueryResultsDTO results = (ListQueryResultsDTO) queryResults;
      workOrders = (List<ParcelableWorkOrder>)results.getList();

      updateList();
    }

    final MobiWorkAndroidApplication appState = (MobiWorkAndroidApplication)getApplication();

    // Up date the action bar
    actionMenuItems= new ActionMenuItem[5];

    actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh",R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh,
        new View.OnClickListener()
        {
          public void onClick(View v)
          {
            getAvailableWorkOrderList();
          }
        }
    );

    createActionMenu();
  }

  public void updateList()
  {
    listView = (ListView)findViewById(R.id.available_work_order_list);

    // Create the list adapter and attach it
    final MobiWorkAndroidApplication appState = (MobiWorkAndroidApplication)getApplication();

    // Does nothing when no work orders have arrived yet or the list view is not in the layout.
    if (workOrders != null && listView != null)
    {
      listView.setVisibility(View.VISIBLE);

      final AvailableWorkOrderListAdapter adapter =
          new AvailableWorkOrderListAdapter(workOrders, this, appState.getIsoCurrencyCode(), appState.getUserId_2(), appState.getCurrencyDecimalPrecision());

      listView.setAdapter(adapter);
      listView.setTextFilterEnabled(true);

      listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
        public void onItemClick(AdapterView<?> a, View v, int position, long id) {
          // Start the available WorkOrder activity
          ParcelableWorkOrder workOrder = adapter.getItem(position);
          Intent intent = new Intent(AvailableWorkOrderListActivity.this, AvailableWorkOrderActivity.class);
          if (workOrder != null) intent.putExtra("workOrder", workOrder);
          // The request code lets onActivityResult reload the list when the details screen
          // returns.
          startActivityForResult(intent, WORKORDER_LIST_DETAILS);
        }
      });

      registerForContextMenu(listView);

      // Do this here to ensure that the listView has been intialized.
      if (listState != null)
      {
        listView.onRestoreInstanceState(listState);
        listState = null;
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // One of our called activities is reporting that something has changed that
    // requires us to refresh
    if (requestCode == WORKORDER_LIST_DETAILS)
    {
      // Reloads for every result code, including a cancelled return.
      getAvailableWorkOrderList();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);

    // The list state
    if (listView != null) outState.putParcelable(LIST_STATE, listState = listView.onSaveInstanceState());
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState)
  {
    super.onRestoreInstanceState(savedInstanceState);

    // Restore the saved list state.
    listState = savedInstanceState.getParcelable(LIST_STATE);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    // Intercept the back key so we can toggle back to the list.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      //back key pushed re-populate the list one more time
      if((listView != null) &&(listView.getVisibility() == View.GONE))
      {
        // When the list is hidden, back shows it again instead of leaving the screen.
        updateList();
      }
      else
      {
        //We allow the activity to be terminated normally.
        super.onKeyUp(keyCode, event);
      }
    }
    else
    {
      super.onKeyUp(keyCode, event);
    }

    // The key is always reported as handled, whatever the key code.
    return true;
  }
}
