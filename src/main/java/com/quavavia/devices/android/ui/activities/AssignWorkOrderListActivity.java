/*
 * Shows a list of work orders fetched by a background query and lets the user open one for
 * details. createUI sets the layout and title, then starts the query. Query answers arrive in
 * updateFields, which keeps the list, drops project orders when the app setting asks, calls
 * updateList and rebuilds the refresh action. updateList filters and orders the rows, picks an
 * adapter by user role, and makes each row open WorkOrderActivity for a result; closing that
 * screen reloads the list. Scroll position saved with the instance state is kept in listState and
 * applied once after the list is next rebuilt.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWoAssign;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AssignWorkOrderListActivity extends BaseActivity 
{
	static final int				DATE_DIALOG_ID		   = 3;
	int								dDay;
	int								dMonth;
	int								dYear;

	private ListView listView = null;

	/**
	 * Rows currently shown; each filtering step builds a new list and assigns it here instead of
	 * removing items from the old one.
	 */
	List<ParcelableWorkOrder>    workOrders  =  null;
	
	/**
	 * Request code passed with the detail screen, so onActivityResult reloads only when that
	 * screen returns.
	 */
	private static final int		WORKORDER_LIST_DETAILS = 1942;
	private static final String 	LIST_STATE 			   = "listState";
	private String					workOrdersTitle		= null;
	/**
	 * Scroll state from onSaveInstanceState or onRestoreInstanceState, held until updateList can
	 * apply it after the data has arrived.
	 */
	private Parcelable				listState			= null;
	/**
	 * Kept in a field so the click listener reads items from whichever adapter is currently set;
	 * each refresh replaces it.
	 */
	ListAdapter						adapter				= null;

    @Override
    public void createUI() 
    {
		layoutId 	   = R.layout.available_wo_list;
		workOrdersTitle= getResources().getString(R.string.assign_work_order_list_title);
		title          = workOrdersTitle;
        setContentView(layoutId);
        
        listView     =  (ListView)findViewById(R.id.work_orders_list);
        
        // Rows appear only once the query answer reaches updateFields, not when createUI returns.
        getAssignWorkOrderList();
    }    
    
	/**
	 * Get assign WO list
	 */
	private void getAssignWorkOrderList()
	{	
        // Startup, the refresh action and the return from a work order each start a new task with
        // the same request.
        BaseAsyncTask async = new BaseAsyncTask(this);
        async.execute(new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ASSIGN_WO_LIST));
	}

	@Override
	public void updateFields(BaseQueryResultsDTO results) 
	{
		MobiWorkAndroidApplication app =(MobiWorkAndroidApplication)getApplication();

		// Other query types skip the list work but still rebuild the action menu below.
		if (results.getQueryType() == QueryTypeEnum.QUERY_ASSIGN_WO_LIST)
		{
			queryResult    =  results;
			workOrders  =  ((ListQueryResultsDTO)results).getList();  
			
			// An order with a project id above zero is dropped; zero or a negative id counts as
			// having no project.
			if (app.isDoNotShowProjectWorkOrders())
			{
				List<ParcelableWorkOrder> newList= new ArrayList<ParcelableWorkOrder>();
				for(ParcelableWorkOrder wo: workOrders)
				{
					if (wo.getProjectId()<=0)
						newList.add(wo);
				}
				
				workOrders=newList;
			}
			updateList();
		}
		
		// Only slot zero is set here, to the refresh action; pressing it reruns the same list
		// query.
		actionMenuItems = new ActionMenuItem[5];
        actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				getAssignWorkOrderList();
			}
        });
		createActionMenu();
	}
	
	public void updateList()
	{
		// If this view is missing, or no list has arrived yet, the whole body is skipped and the
		// list stays unchanged.
		listView =  (ListView)findViewById(R.id.available_work_order_list);

		MobiWorkAndroidApplication mobiWorkApp = (MobiWorkAndroidApplication)getApplication();

		mobiWorkApp.getUserId_2();
		
		if (workOrders != null && listView != null)
		{
			listView.setVisibility(View.VISIBLE);
			
			// Orders with status 3 are removed; the project filter runs here too, so it also
			// applies when onKeyUp calls updateList directly.
			if (workOrders != null && workOrders.size()>0)
			{
				List<ParcelableWorkOrder> newList  = new ArrayList<ParcelableWorkOrder>();
				for (ParcelableWorkOrder wo: workOrders) 
				{
					if (wo.getWorkOrderStatus() !=  3)
						newList.add(wo);
				}
				
				workOrders = newList;
				
				if (mobiWorkApp.isDoNotShowProjectWorkOrders())
				{
					List<ParcelableWorkOrder> newList2= new ArrayList<ParcelableWorkOrder>();
					for(ParcelableWorkOrder wo: workOrders)
					{
						if (wo.getProjectId()<=0)
							newList2.add(wo);
					}
					
					workOrders=newList2;
				}
			}
			
			// Contractors get a different adapter that also receives the currency code, user id
			// and decimal precision, and their rows are not sorted.
			if (mobiWorkApp.isContractor())
			{
				adapter = new AvailableWorkOrderListAdapter(workOrders,this, mobiWorkApp.getIsoCurrencyCode(), mobiWorkApp.getUserId_2(), mobiWorkApp.getCurrencyDecimalPrecision());
			}
			else
			{
				// Orders with an assignment come first and sort by assign date, newest first.
				// The rest sort by active activity start time, newest first, those with one first.
				// A pair with neither, or with a null item, compares as equal.
				Collections.sort(workOrders, new Comparator<ParcelableWorkOrder>() 
				{
	    			@Override public int compare(ParcelableWorkOrder prod1, ParcelableWorkOrder prod2) 
	    			{
	    				if (prod1 != null && prod2!= null )
	    				{

	    					ParcelableWoAssign woAssn1	= prod1.getAssign();
	    					ParcelableWoAssign woAssn2	= prod2.getAssign();
	    					
		    				if (woAssn1!=null && woAssn2!=null)
		    				{
		    					// Example: assign dates 100 and 200 give 1 for the first, so the
		    					// order assigned at 200 comes first.
		    					return (prod1.getAssign().getAssignDate()<prod2.getAssign().getAssignDate()?1:(prod1.getAssign().getAssignDate()>prod2.getAssign().getAssignDate()?-1:0));
		    				}
		    				else if (woAssn1!=null || woAssn2!=null)
		    				{
		    					// The item that has an assignment returns -1 and sorts ahead of
		    					// the one without.
		    					return (woAssn1!=null?-1:1);
		    				}
		    				else if (prod1.getActiveActivity() !=null && prod2.getActiveActivity() != null)
		    				{
		    					return (prod1.getActiveActivity().getStartTime()<prod2.getActiveActivity().getStartTime()?1:(prod1.getActiveActivity().getStartTime()>prod2.getActiveActivity().getStartTime()?-1:0));
		    				}
		    				else if (prod1.getActiveActivity() !=null || prod2.getActiveActivity() != null)
		    				{
		    					return (prod1.getActiveActivity()!=null?-1:1);
		    				}
	    				}
	    				return 0;
	    			}
				});
				
				adapter = new AssignWorkOrderListAdapter(workOrders,this);
			}
    		listView.setAdapter ( adapter );  
            listView.setTextFilterEnabled(true);
            
			listView.setOnItemClickListener(
					new AdapterView.OnItemClickListener() 
			        {
			            public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			            {
			                // The item is read from the current adapter by position; a null item
			                // opens the detail screen without the "workOrder" extra.
			                ParcelableWorkOrder workOrder = (ParcelableWorkOrder)adapter.getItem(position);
		            		Intent intent=new Intent(AssignWorkOrderListActivity.this, WorkOrderActivity.class);
			            	
		            		if (workOrder != null)
		            			intent.putExtra("workOrder", workOrder);
		            		startActivityForResult(intent,WORKORDER_LIST_DETAILS);
			            }
					});
                            
            registerForContextMenu(listView);
            
            // Applied once and then cleared, so a later refresh does not scroll back to the old
            // position.
            if (listState != null) 
            {
            	listView.onRestoreInstanceState(listState);
            	listState = null;
            }
		}
	}

	@Override
	public void onActivityResult(int aRequestCode, int resultCode, Intent intent) 
	{
		// Any return from the detail screen reloads the list, whatever its result code.
		if (aRequestCode == WORKORDER_LIST_DETAILS)
			getAssignWorkOrderList();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		if (listView != null) 
		{
			// Also kept in the field so a rebuild within this same instance can reuse it.
			listState = listView.onSaveInstanceState();
			outState.putParcelable(LIST_STATE, listState);
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle state)
	{
		super.onRestoreInstanceState(state);
		// Only stored here; the list may not be built yet, so updateList applies it later.
		listState = state.getParcelable(LIST_STATE);
	}

	/**
	 * Back key reloads the list when it is hidden
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// True is returned in every branch, so the key counts as handled whatever super.onKeyUp
		// does.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (listView!= null &&  listView.getVisibility() == View.GONE) 
			{
				updateList();
			}
			else
			{
				super.onKeyUp(keyCode, event);
			}
		}
		else
		{ 
			super.onKeyUp(keyCode, event);
		}
		return true;
	}
}
