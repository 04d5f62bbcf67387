/*
 * Shows a shift checklist in three sections (start of shift, during shift, stop of shift) and
 * launches the screen or server action behind each item. A checklist query fills
 * checkListItemList, and updateFields() then rebuilds every section. Each status item that has no
 * data yet fires its own query and shows green until the reply arrives. Replies reach
 * updateFields(BaseQueryResultsDTO), which dispatches on the query type, stores counters or lists
 * in fields and redraws. Clicking an item checks ordering, location and time rules, remembers the
 * item in currentCheckListItem and starts an activity or a time tracking request. The outcome is
 * sent to the server as a checklist item result, and that reply is merged back into the list.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.device.common.dto.CheckListItemTypeBO;
import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItemResult;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntityTimeTracking;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLocation;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStatus;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTimeTrackingTransaction;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderSearch;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CheckListActivity extends BaseActivity
{
	/**
	 * Request code for every screen launched from an item. onActivityResult tells the cases apart
	 * by the extras that come back, not by this code.
	 */
	private static final int LAUNCH_CHECKLIST_ITEM_REQUEST=1956;

	private LinearLayout checkListLayout;
	/**
	 * Item whose action is in progress. The QUERY_CHANGE_ACTIVITY_STATUS and
	 * QUERY_UPDATE_TIMETRACKING replies attach their result to it. executeCheckListItem sets it
	 * just before each launch or request.
	 */
	protected ParcelableCheckListItem currentCheckListItem=null;
	/**
	 * Item waiting for a location fix. It is set when a location-constrained item is clicked
	 * without a location, and the QUERY_GET_LOCATION reply consumes it.
	 */
	private ParcelableCheckListItem locationCheckListItem=null;
	
	/**
	 * Items from the last successful checklist query, in server order. The click listener scans it
	 * for the ordering rules, and the QUERY_UPDATE_CHECK_LIST_ITEM reply updates its entries in
	 * place.
	 */
	List<ParcelableCheckListItem> checkListItemList=new ArrayList<ParcelableCheckListItem>();
	
	/**
	 * Counters start at -1 until loaded. For the three time tracking pairs,
	 * createCheckListItemView treats -1 as not loaded, shows green and requests the data; 0 or
	 * more is shown as finished/started. The work order pair is computed while drawing once
	 * gotWorkOrderResponse is set. A successful checklist query resets all of them to -1.
	 */
	private int totalWorkOrders=-1; 
	private int closedWorkOrders=-1;
	private int timeTrackingRunning=-1;
	private int timeTrackingStarted=-1;
	private int projectTimeTrackingRunning=-1;
	private int projectTimeTrackingStarted=-1;
	private int crewTimeTrackingRunning=-1;
	private int crewTimeTrackingStarted=-1;
	private ParcelableStatus status;
	private List<ParcelableWorkOrder> workOrderList;
	
	/**
	 * Set by the work order and status replies so the next redraw shows their counts instead of
	 * querying again. Both are cleared on a checklist reload, and the work order flag is also
	 * cleared by the refresh button.
	 */
	private boolean gotWorkOrderResponse=false;
	private boolean gotOfflineDataResponse=false;
	
	/**
	 * Month/day/year pattern used for the date sent in the work order search.
	 */
	private SimpleDateFormat df=new SimpleDateFormat("MM/dd/yyyy");
	
	/**
	 * The reply is handled by the QUERY_GET_CHECK_LIST branch of
	 * updateFields(BaseQueryResultsDTO). Error processing on the task is switched off here, while
	 * the time tracking queries switch it on.
	 */
	protected void getCheckListItemList()
	{
		final BaseQueryRequestDTO requestDTO=new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CHECK_LIST);
		 
		BaseAsyncTask task;
		
		task=new BaseAsyncTask(this);
		task.setProcessError(false);
		task.execute(requestDTO);
	}
	
	@Override
	public void createUI()
	{
		layoutId = R.layout.check_list;
		setContentView(layoutId);
		
		getIntent ().getExtras();
			
		title = getResources().getString(R.string.check_list_title);
		
		// If the reply has not arrived yet, the draw that follows uses the initial empty list. The
		// sections are rebuilt when the checklist reply is handled.
		getCheckListItemList();

		updateFields(queryResult);
	}
	
	/**
	 * The QUERY_STATUS branch stores the reply in status and sets gotOfflineDataResponse, which
	 * the offline data item reads.
	 */
	public void getStatus()
	{
		final BaseQueryRequestDTO requestDTO=new BaseQueryRequestDTO(QueryTypeEnum.QUERY_STATUS);

		BaseAsyncTask task;
		
		task=new BaseAsyncTask(this);
		task.execute(requestDTO);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResult)
	{
		MobiWorkAndroidApplication app=(MobiWorkAndroidApplication)getApplication();

		// Dispatches on the query type of each reply. Most branches store the reply in the
		// inherited queryResult, update fields and call updateFields() to redraw. The activity
		// status and time tracking update replies instead record a result for
		// currentCheckListItem, and the redraw follows once the checklist item update reply comes
		// back.
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_CHECK_LIST)
		{
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS)
			{
				this.queryResult = queryResult;
				ListQueryResultsDTO response;
				
				// A list result is assumed for this query type. A null list leaves the screen and
				// counters unchanged.
				response=(ListQueryResultsDTO)queryResult;
				
				if (response!=null && response.getList()!=null)
				{
					Log.e("MobiDebug", "Checklist from backend "+response.getList().size());
					this.checkListItemList=response.getList();
					
					// Every counter and flag goes back to "not loaded", so the redraw below
					// queries each status item again against the fresh checklist.
					totalWorkOrders=-1;
					closedWorkOrders=-1;
					timeTrackingRunning=-1;
					timeTrackingStarted=-1;
					projectTimeTrackingRunning=-1;
					projectTimeTrackingStarted=-1;
					crewTimeTrackingRunning=-1;
					crewTimeTrackingStarted=-1;
					gotWorkOrderResponse=false;
					gotOfflineDataResponse=false;
					
					updateFields();
				}
			}
			else
			{
				// On failure only a toast is shown; the list and counters keep their earlier
				// values.
				showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.get_checklist_failed));
			}
		}
		else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST)
		{
			this.queryResult = queryResult;
			// Stored as is, possibly null. createCheckListItemView derives the closed and total
			// counts from it while drawing.
			workOrderList=((ListQueryResultsDTO)queryResult).getList();
			
			gotWorkOrderResponse=true;
			updateFields();
		}
		else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_STATUS)
		{
			this.queryResult = queryResult;
			// status may be null; in that case the offline data item stays green.
			status=(ParcelableStatus)((ObjectQueryResultsDTO)queryResult).getObj();
			
			gotOfflineDataResponse=true;
			updateFields();
		}
		else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_CHECK_LIST_ITEM)
		{
			this.queryResult = queryResult;
			// Server copy of the updated item.
			ParcelableCheckListItem checkListItem=(ParcelableCheckListItem)(((ObjectQueryResultsDTO)queryResult).getObj());
			
			if (checkListItem!=null && checkListItemList!=null)
			{
				for (ParcelableCheckListItem i:checkListItemList)
				{
					// Every entry with a matching id takes the server fields through convertToDTO
					// and convertFromDto. Entries are updated in place, so the list keeps its own
					// objects.
					if (i.getCheckListItemId()==checkListItem.getCheckListItemId())
					{
						i.convertFromDto(checkListItem.convertToDTO());
					}
				}
			}
			
			updateFields();
		}
		else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_TIMETRACKING_LIST)
		{
			this.queryResult = queryResult;
			
			List<ParcelableEntityTimeTracking> list=((ListQueryResultsDTO)queryResult).getList();
			Set<Long> userSet=new HashSet<Long>();
			
			// Counters are zeroed before counting, so a null or empty list yields 0/0. That marks
			// the data as loaded and stops further requests. Each entry counts as started, and
			// entries with endTime 0 or below count as running. For example, 3 entries with one
			// still open show (2/3).
			timeTrackingStarted=0;
			timeTrackingRunning=0;
			
			if (list!=null && list.size()>0)
			{
				for (ParcelableEntityTimeTracking l:list)
				{
					timeTrackingStarted++;

					userSet.add(l.getUserId());
					
					if (l.getEndTime()<=0)
					{
						timeTrackingRunning++;
					}
				}
			}
			
			updateFields();
		}
		else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_PROJECT_TIMETRACKING_LIST)
		{
			this.queryResult = queryResult;
			
			List<ParcelableEntityTimeTracking> list=((ListQueryResultsDTO)queryResult).getList();
			Set<Long> userSet=new HashSet<Long>();
			
			// Same counting as the user time tracking branch, applied to the project list: started
			// counts every entry, and running counts those with no end time.
			projectTimeTrackingStarted=0;
			projectTimeTrackingRunning=0;
			
			if (list!=null && list.size()>0)
			{
				for (ParcelableEntityTimeTracking l:list)
				{
					projectTimeTrackingStarted++;
					userSet.add(l.getUserId());
					
					if (l.getEndTime()<=0)
					{
						projectTimeTrackingRunning++;
					}
				}
			}
			
			updateFields();
		}
		else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_CREW_TIMETRACKING_LIST)
		{
			this.queryResult = queryResult;
			
			List<ParcelableEntityTimeTracking> list=((ListQueryResultsDTO)queryResult).getList();
			Set<Long> userSet=new HashSet<Long>();
			
			// Same counting for crew entries. The counters become 0 even for an empty list, so the
			// crew item stops querying.
			crewTimeTrackingStarted=0;
			crewTimeTrackingRunning=0;
			
			if (list!=null && list.size()>0)
			{
				for (ParcelableEntityTimeTracking l:list)
				{
					crewTimeTrackingStarted++;
					userSet.add(l.getUserId());
					
					if (l.getEndTime()<=0)
					{
						crewTimeTrackingRunning++;
					}
				}
			}
			
			updateFields();
		}
		else if (queryResult.getQueryType()==QueryTypeEnum.QUERY_CHANGE_ACTIVITY_STATUS)
		{
			this.queryResult=queryResult;
			
			// The old-style start or stop reply carries no entity, so the result records only the
			// item id and the current time. Without a current item, nothing is recorded.
			if (currentCheckListItem!=null)
			{
				ParcelableCheckListItemResult res=new ParcelableCheckListItemResult();

				res.setCheckListItemId(currentCheckListItem.getCheckListItemId());
				res.setTimestamp(System.currentTimeMillis());
				
				updateCheckListItem(currentCheckListItem, res);
			}
		}
		else if (queryResult.getQueryType()==QueryTypeEnum.QUERY_UPDATE_TIMETRACKING)
		{
			List<ParcelableEntityTimeTracking> list=((ListQueryResultsDTO)queryResult).getList();
			Set<Long> userSet;
			ParcelableEntityTimeTracking lastRunning=null;
			
			// A null list leaves the counters as they were. Otherwise they are recomputed here,
			// but nothing is redrawn until the checklist item update reply arrives.
			if (list!=null)
			{
				userSet=new HashSet<Long>();
				timeTrackingStarted=0;
				timeTrackingRunning=0;
				
				if (list.size()>0)
				{
					for (ParcelableEntityTimeTracking l:list)
					{
						userSet.add(l.getUserId());

						if (l.getEndTime()<=0)
						{
							timeTrackingRunning++;
							
							// The last open entry in list order wins, and its id is linked to the
							// result below.
							lastRunning=l;
						}
					}
				}
				
				// Unlike the list query branches, started here is the number of distinct users.
				// For example, three entries from two users give 2.
				timeTrackingStarted=userSet.size();
			}
			
			if (currentCheckListItem!=null)
			{
				ParcelableCheckListItemResult res=new ParcelableCheckListItemResult();

				res.setCheckListItemId(currentCheckListItem.getCheckListItemId());
				res.setTimestamp(System.currentTimeMillis());
				
				if (lastRunning!=null)
				{
					// Links the result to the running time tracking entity. With no open entry,
					// the result carries only the item id and the time.
					res.setResultEntityId(lastRunning.getEntityTimeTrackingId());
					res.setResultEntityTypeId(EntityType.TIME_TRACKING.getId());
				}
				
				updateCheckListItem(currentCheckListItem, res);
			}
		}
		
		else if (queryResult.getQueryType()==QueryTypeEnum.QUERY_GET_LOCATION)
		{
			// Cleared before the redraw and before re-executing, so a later location reply finds
			// nothing pending. A reply without a ParcelableLocation drops the pending item.
			ParcelableCheckListItem pending=locationCheckListItem;
			
			locationCheckListItem=null;
			
			updateFields();
			
			if (pending!=null && queryResult instanceof ObjectQueryResultsDTO &&
					((ObjectQueryResultsDTO)queryResult).getObj() instanceof ParcelableLocation)
			{
				// Re-enters executeCheckListItem with the fix, which now checks the distance
				// instead of asking for a location.
				executeCheckListItem(pending, false, (ParcelableLocation)((ObjectQueryResultsDTO)queryResult).getObj());
			}
		}
		else if (queryResult.getQueryType()==QueryTypeEnum.QUERY_GET_ALL_ACTIVITY_LIST)
		{
			this.queryResult = queryResult;
			
			// Old-style activities: started counts those with an actual start time, and running
			// counts those started but without an actual end time. For example, two started
			// activities, one of them ended, show (1/2).
			List<ParcelableActivity> list=((ListQueryResultsDTO)queryResult).getList();
			Set<Long> userSet=new HashSet<Long>();
			
			timeTrackingStarted=0;
			timeTrackingRunning=0;
			
			if (list!=null && list.size()>0)
			{
				for (ParcelableActivity l:list)
				{
					userSet.add(l.getUserId());
					
					if (l.getActualStartTime()>0)
					{
						timeTrackingStarted++;
					}
					
					if (l.getActualEndTime()<=0 && l.getActualStartTime()>0)
					{
						timeTrackingRunning++;
					}
				}
			}
			
			updateFields();
		}
		else
		{
			// Any other reply just redraws.
			updateFields();
		}
	}
	
	public void updateFields()
	{
		MobiWorkAndroidApplication app=(MobiWorkAndroidApplication)getApplication();
		
		checkListLayout=(LinearLayout)findViewById(R.id.check_list_layout);
		
		// Old views are dropped before the three sections are added again, so repeated redraws do
		// not stack.
		checkListLayout.removeAllViews();
			
		// sections: 1 = start of shift, 2 = during shift, 3 = stop of shift
		createCheckListItemSection(1);
		createCheckListItemSection(2);
		createCheckListItemSection(3);
	}
	
	public void createCheckListItemSection(int sectionType)
	{
		LayoutInflater factory;
		
		factory = (LayoutInflater)getSystemService(
			Context.LAYOUT_INFLATER_SERVICE);
		
		// The section is inflated with parent layout params but not attached yet. It is appended
		// at the end, so sections appear in call order.
		View view=factory.inflate(R.layout.check_list_section, checkListLayout, false);
		
		LinearLayout itemLayout=(LinearLayout) view.findViewById (R.id.check_list_item_list_layout);
		TableLayout checkListTable=(TableLayout) view.findViewById(R.id.check_list_item_table);
		TextView header=(TextView) view.findViewById(R.id.check_list_item_header);
		
		itemLayout.removeAllViews();
		
		// With an empty checklist the section view is still added, and its table is left as
		// inflated.
		if (checkListItemList!=null && checkListItemList.size()>0)
		{
			Log.e("MobiDebug", "creating check list items for "+sectionType);
			
			createCheckListItemListView(checkListItemList, itemLayout, sectionType, this, header, checkListTable);
		}
			
		checkListLayout.addView(view);
	}
	
	public void createCheckListItemListView(List<ParcelableCheckListItem> checkListItemList, ViewGroup view, int sectionType, Context context, TextView header, TableLayout checkListItemTable)
	{
		if (checkListItemList!=null && checkListItemList.size()>0)
		{
			// itemcount numbers items within this section only, starting at 0. It drives both the
			// stored index and the alternating background. The header is taken from the first item
			// that matches.
			int itemcount = 0;
			boolean headerSet=false;
			
			for(final ParcelableCheckListItem checkListItem:checkListItemList)
			{
				// items without a section are shown in the "during shift" section
				if (sectionType==checkListItem.getCheckListSectionTypeId() || 
						(checkListItem.getCheckListSectionTypeId()<=0 && sectionType==2))
				{
					Log.e("MobiDebug", "creating check list item "+itemcount);
					
					// One listener per item, capturing that item, so the click always acts on the
					// item it was built for.
					View.OnClickListener itemClickListener=new View.OnClickListener()
					{
						public void onClick(View view)
						{
							int index;
							
							TextView indexView=(TextView)view.findViewById(R.id.action_item_index);
							
							if (indexView!=null)
							{
								index=StringUtil.getIntValue(indexView.getText().toString(), 0);
							}
							
							if (checkListItem!=null)
							{
								String message="";
								boolean showError=false;
								
								// Ordering rules: complete-all-before takes precedence over
								// complete-previous-one. An item at orderIndex 1 or below is never
								// blocked.
								if (checkListItem.isCompleteAllBeforeFlag())
								{
									if (checkListItem.getOrderIndex()>1)
									{
										// Every other item with a lower orderIndex must have at
										// least one result. When several are missing, the message
										// names the last one in list order.
										for(ParcelableCheckListItem c:CheckListActivity.this.checkListItemList)
										{
											if (c.getCheckListItemId()!=checkListItem.getCheckListItemId())
											{
												if (c.getOrderIndex()<checkListItem.getOrderIndex())
												{
													if (c.getCheckListResultList()==null ||
														c.getCheckListResultList().size()<=0)
													{
														message=getResources().getString(R.string.complete_action_item)+" "+c.getName();
														showError=true;
													}
												}
											}
										}
									}
								}
								else if (checkListItem.isCompletePreviousOneBeforeFlag())
								{
									if (checkListItem.getOrderIndex()>1)
									{
										for(ParcelableCheckListItem c:CheckListActivity.this.checkListItemList)
										{
											if (c.getCheckListItemId()!=checkListItem.getCheckListItemId())
											{
												// Only the item exactly one place before is checked.
												// For example, orderIndex 4 requires the item at 3
												// to have a result.
												if (c.getOrderIndex()==checkListItem.getOrderIndex()-1)
												{
													if (c.getCheckListResultList()==null ||
														c.getCheckListResultList().size()<=0)
													{
														message=getResources().getString(R.string.complete_action_item)+" "+c.getName();
														showError=true;
													}
												}
											}
										}
									}
								}
								
								if (showError)
								{
									Toast.makeText(CheckListActivity.this,
										message, Toast.LENGTH_LONG).show();
								}
								else
								{
									List<ParcelableCheckListItemResult> results=checkListItem.getCheckListResultList();
									
									if (results!=null && results.size()>0)
									{
										ParcelableCheckListItemResult currentResult=results.get(0);
										
										SimpleDateUtil.isDateBeforeToday(currentResult.getTimestamp());
									}
									
									// No location is passed, so a location-constrained item starts
									// by requesting one.
									executeCheckListItem(checkListItem, false, null);
								}
							}
						}
					};
					
					// The section title is set once, on the first item that belongs here. A
					// section type other than 1 to 3 leaves the title null.
					if (!headerSet)
					{
						String title=null;
						
						switch (sectionType)
						{
							case 1 :
							{
								title=getResources().getString(R.string.check_list_title_start_shift);
								break;
							}
							case 2 :
							{
								title=getResources().getString(R.string.check_list_title_during_shift);
								break;
							}
							case 3 :
							{
								title=getResources().getString(R.string.check_list_title_stop_shift);
								break;
							}
						}
						
						header.setText(title);
						
						headerSet=true;
					}
					
					createCheckListItemView(checkListItem, view, context, itemClickListener, false, itemcount++);
				}
			}
			
			// No item matched this section, so the whole section table is hidden.
			if (!headerSet)
			{
				checkListItemTable.setVisibility(View.GONE);
			}
		}
		else
		{
			checkListItemTable.setVisibility(View.GONE);
		}
	}
	
	public void createCheckListItemView(
			final ParcelableCheckListItem ca, ViewGroup parent, Context context, View.OnClickListener listener, boolean addFromGroup, int itemcount)
    {
    	View actionMenuItemLayout;
    	LayoutInflater factory;
    	
    	factory = (LayoutInflater)context.getSystemService(
    		      Context.LAYOUT_INFLATER_SERVICE);
        
    	// Inflated against parent for layout params, but attached only at the end, after the
    	// listener is set.
    	actionMenuItemLayout=factory.inflate(R.layout.action_item_list_item, parent, false);
    	
    	MobiWorkAndroidApplication app=(MobiWorkAndroidApplication)getApplication();
    	
    	long projectid=app.getProjectId();
    	
   		// Even rows use the action item background and odd rows are white, so items 0, 2 and 4 are
   		// tinted.
   		if (itemcount % 2==0)
   		{
   			actionMenuItemLayout.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
   		}
   		else
   		{
   			actionMenuItemLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
   		}
   		
     	TextView indexView=(TextView)actionMenuItemLayout.findViewById(R.id.action_item_index);
     	TextView descView=(TextView)actionMenuItemLayout.findViewById(R.id.action_item_desc_view);
     	ImageView actionIcon=(ImageView)actionMenuItemLayout.findViewById(R.id.action_item_status_img);
     
     	// The name is shortened to 80 characters by StringUtil.shortenString; status counts may be
     	// appended below.
     	descView.setText(StringUtil.shortenString(ca.getName(), 80));	
     	// The per-section index is kept in the row's text view, where the click listener reads it
     	// back.
     	indexView.setText(""+itemcount);
     	
     	// Status item types show live counts. Drawing them either uses loaded data or issues the
     	// query that loads it, so the redraw after each reply completes the display.
     	if (ca.getCheckListItemTypeId()==CheckListItemTypeBO.SHOW_WORK_ORDERS_NOT_CLOSED.getId())
     	{
     		if (gotWorkOrderResponse)
     		{
     			if (workOrderList!=null)
     			{	
     				totalWorkOrders=workOrderList.size();
     				
     				// Counts work orders whose custom status equals the item's WO_CUSTOM_STATUS_ID
     				// option and whose status is not 3. With the option missing (0), none are
     				// counted. For example, 5 orders with 2 matching show (2/5) and a red icon.
     				closedWorkOrders=0;
     			
     				for (ParcelableWorkOrder w:workOrderList)
     				{
     					long customStatusId=ca.getLongOption("WO_CUSTOM_STATUS_ID", 0);
     					
     					if (customStatusId>0 && w.getCustomStatusTypeId()==customStatusId)
     					{
     						if (w.getWorkOrderStatus()!=3)
     						{
     							closedWorkOrders++;
     						}
     					}
     				}
     			}
     			
     			// With a null list the counters keep their earlier values, which are -1 after a
     			// reload, so the icon is green.
     			if (closedWorkOrders>0)
     			{
     				actionIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.action_item_red));
     			}
     			else
     			{
     				actionIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.action_item_green));
     			}
     			
     			descView.append(" ("+closedWorkOrders+"/"+totalWorkOrders+") ");
     		}
     		else
     		{
     			actionIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.action_item_green));
     			
     			// Searches for up to 10 work orders assigned today to the current user, with
     			// status id -1. The reply sets gotWorkOrderResponse and redraws.
     			ParcelableWorkOrderSearch s=new ParcelableWorkOrderSearch();
     			
     			s.setRowCount(10);
     			s.setAssignedForToday(true);
     			long curdate=System.currentTimeMillis();
     			s.setDate(df.format(new Date(curdate)));
     			s.setAssignedDate(curdate);
     			s.setAssignedToId(app.getUserId_2());
     			s.setStatusId(-1);
     			s.setDefault(true);
     			
     			getWorkOrderList(s);
     		}
     	}
     	else if (ca.getCheckListItemTypeId()==CheckListItemTypeBO.SHOW_PROJECT_TIME_TRACKING_NOT_STOPPED.getId())
     	{
     		// Shown as finished/started. For example, 4 started with 1 running shows (3/4) and a
     		// red icon.
     		if (projectTimeTrackingStarted>=0)
     		{
     			if (projectTimeTrackingRunning>0)
     			{
     				actionIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.action_item_red));
     			}
     			else
     			{
     				actionIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.action_item_green));
     			}
     			
     			descView.append(" ("+(projectTimeTrackingStarted-projectTimeTrackingRunning)+"/"+projectTimeTrackingStarted+") ");
     		}
     		else
     		{
     			actionIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.action_item_green));
     			
        		// Without a project, the counters are set to 0 so later redraws show (0/0) instead
        		// of showing the toast again. This draw still shows green.
        		if (projectid>0)
     			{
        			getProjectTimeTrackingList(projectid);
     			}
        		else
        		{
        			Toast.makeText(this, getResources().getString(R.string.no_user_project_found), Toast.LENGTH_SHORT).show();
        			
        			projectTimeTrackingStarted=0;
        			projectTimeTrackingRunning=0;
        		}
     		}
     	}
     	else if (ca.getCheckListItemTypeId()==CheckListItemTypeBO.SHOW_CREW_TIME_TRACKING_NOT_STOPPED.getId())
     	{
     		// Same finished/started display for crew time tracking. The crew list is requested for
     		// the current user.
     		if (crewTimeTrackingStarted>=0)
     		{
     			if (crewTimeTrackingRunning>0)
     			{
     				actionIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.action_item_red));
     			}
     			else
     			{
     				actionIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.action_item_green));
     			}
     			
     			descView.append(" ("+(crewTimeTrackingStarted-crewTimeTrackingRunning)+"/"+crewTimeTrackingStarted+") ");
     		}
     		else
     		{
     			actionIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.action_item_green));
     			
     			getCrewTimeTrackingList();
     		}
     	}
     	else if (ca.getCheckListItemTypeId()==CheckListItemTypeBO.SHOW_TIME_TRACKING_NOT_STOPPED.getId())
     	{
     		if (timeTrackingStarted>=0)
     		{
     			if (timeTrackingRunning>0)
     			{
     				actionIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.action_item_red));
     			}
     			else
     			{
     				actionIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.action_item_green));
     			}
     			
     			descView.append(" ("+(timeTrackingStarted-timeTrackingRunning)+"/"+timeTrackingStarted+") ");
     		}
     		else
     		{
     			actionIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.action_item_green));
     			
     			// The application flag picks the source: the time tracking list query, or the
     			// activity list for the old style. Both fill timeTrackingStarted and
     			// timeTrackingRunning.
     			if (app.isUseNewTimeTracking())
     			{
     				getNewTimeTrackingList();
     			}
     			else
     			{
     				getTimeTrackingList();
     			}
     		}
     	}
     	else if (ca.getCheckListItemTypeId()==CheckListItemTypeBO.SHOW_OFFLINE_DATA.getId())
     	{
       		// Green unless the loaded status reports a pending update in any of the seven offline
       		// counters below.
       		actionIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.action_item_green));
     		
       		if (gotOfflineDataResponse)
     		{
       			if (status!=null && status.getOfflineData()!=null && 
       					(status.getOfflineData().getNumberOfCustomerUpdates()>0 ||
       						status.getOfflineData().getNumberOfFilledFormUpdates()>0 ||
       						status.getOfflineData().getNumberOfImageUpdates()>0 ||
       						status.getOfflineData().getNumberOfLoadInventoryUpdates()>0 ||
       						status.getOfflineData().getNumberOfSalesOrderUpdates()>0 ||
       						status.getOfflineData().getNumberOfSignatureUpdates()>0 ||
       						status.getOfflineData().getNumberOfWorkOrderUpdates()>0))
       			{
       				actionIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.action_item_red));
       			}
     		}
       		else
       		{
       			// Requested only until the first reply sets gotOfflineDataResponse.
       			getStatus();
       		}
     	}
     	else
     	{
     		// Other item types are green once they have at least one result and red otherwise.
     		if (ca.getCheckListResultList()!=null && ca.getCheckListResultList().size()>0)
     		{
         		actionIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.action_item_green));
     		}
     		else
     		{
         		actionIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.action_item_red));
     		}
     	}
     	
     	actionMenuItemLayout.setOnClickListener(listener);
  	    
     	parent.addView(actionMenuItemLayout);
    }
	
	/**
	 * Sends the search under the workOrderSearch key. The reply lands in the
	 * QUERY_GET_WORK_ORDER_LIST branch.
	 */
	private void getWorkOrderList(ParcelableWorkOrderSearch s)
	{
		BaseAsyncTask task=new BaseAsyncTask(this);
		
		final BaseQueryRequestDTO requestDTO=new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST);

		requestDTO.addAttribute("workOrderSearch", s);
		
		task.execute(requestDTO);
	}

	@Override
	public void createActionMenu()
	{
		MobiWorkAndroidApplication app=(MobiWorkAndroidApplication)getApplication();
		
		String entityName;
		long clientId;
	
		// Five slots, of which this class fills only slot 0.
		actionMenuItems=new ActionMenuItem[5];
		
		entityName = app.getEntitySingular(MobiWorkEntityType.CUSTOMER.getId());
		clientId = app.getClientId();
				
		actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(),
    	    R.string.icon_text_refresh, new View.OnClickListener ()
    	    {
    		    public void onClick(View view)
    		    {
    		    	// Clears the work order flag so the refreshed list queries work orders again.
    		    	// The checklist reply then resets the other counters.
    		    	gotWorkOrderResponse=false;
    		    	getCheckListItemList();
    		    }
    	    });

		super.createActionMenu();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		unbindDrawables(findViewById(R.id.wo_view_root));
	}

	private void createHeaderTableRow(TableLayout timecardTable, String headerName)
	{
		TableRow row;
		TableLayout.LayoutParams tableParams;
			
		row=new TableRow(CheckListActivity.this);
					
		tableParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			
		// The row fills the width with 10 px margins on every side. Its single text view has
		// weight 1 of a weight sum of 1, so it takes the whole row.
		tableParams.setMargins(10, 10, 10, 10);
				
		row.setLayoutParams(tableParams);
						
		row.setWeightSum(1);
						
		TextView workOrderHeaderText=new TextView(this);
						
		workOrderHeaderText.setGravity(Gravity.CENTER_VERTICAL);
		
		workOrderHeaderText.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
	
		workOrderHeaderText.setText(headerName);
	
		workOrderHeaderText.setTextAppearance(this, R.style.workOrderHeaderAppearance);
						
		row.addView(workOrderHeaderText);
				
		timecardTable.addView(row);
	}
	
	/**
	 * The reply goes to the QUERY_GET_LOCATION branch, which launches the item held in
	 * locationCheckListItem.
	 */
	public void getCurrentLocation()
	{
		BaseQueryRequestDTO requestDTO;
		BaseAsyncTask task;
		
		requestDTO=new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_LOCATION);
		
		task=new BaseAsyncTask(this);
		task.execute(requestDTO);
	}
	
	public void updateCheckListItem(ParcelableCheckListItem currentCheckListItem, ParcelableCheckListItemResult result)
	{
		BaseAsyncTask task;
		BaseQueryRequestDTO requestDTO;
	
		task=new BaseAsyncTask(this);
		requestDTO=new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_CHECK_LIST_ITEM);
	
		// The QUERY_UPDATE_CHECK_LIST_ITEM reply merges the server copy of this item into
		// checkListItemList and redraws.
		requestDTO.addAttribute("checkListItem", currentCheckListItem);
		requestDTO.addAttribute("checkListItemResult", result);
		
		task.execute(requestDTO);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		MobiWorkAndroidApplication app=(MobiWorkAndroidApplication)getApplication();
		
		// Only successful returns from item screens are handled; other results leave the item
		// unchanged.
		if (requestCode == LAUNCH_CHECKLIST_ITEM_REQUEST && resultCode == RESULT_OK)
		{
	    	ParcelableCheckListItem checkListItem;
	    	ParcelableCheckListItemResult result;
	    	
			if (data != null && data.getExtras() !=null)
			{
				// A user picker returns loadEventUserId. The chosen user is forwarded to the load
				// or unload screen under the same request code, and that screen's result comes
				// back here again.
				if (data.getExtras().containsKey("loadEventUserId"))
				{
					long loadEventUserId=data.getExtras().getLong("loadEventUserId");
					
					checkListItem=data.getExtras().getParcelable("checkListItem");
					result=data.getExtras().getParcelable("checkListItemResult");
					
			    	if (checkListItem.getCheckListItemTypeId()==CheckListItemTypeBO.LOAD_EVENT.getId())
			    	{
			    		Intent fileAttachments = new Intent(this, LoadEventActivity.class);
			    		
			    		
			    		fileAttachments.putExtra("checkListItem", checkListItem);
			    		fileAttachments.putExtra("checkListItemResult", result);
			    		fileAttachments.putExtra("loadEventUserId", loadEventUserId);
			    		
			    		startActivityForResult(fileAttachments, LAUNCH_CHECKLIST_ITEM_REQUEST);
			    	}
			    	else if (checkListItem.getCheckListItemTypeId()==CheckListItemTypeBO.UNLOAD_EVENT.getId())
			    	{
			    		Intent fileAttachments = new Intent(this, UnLoadEventActivity.class);
			    		
			    		fileAttachments.putExtra("checkListItem", checkListItem);
			    		fileAttachments.putExtra("checkListItemResult", result);
			    		fileAttachments.putExtra("loadEventUserId", loadEventUserId);
			    		
			    		startActivityForResult(fileAttachments, LAUNCH_CHECKLIST_ITEM_REQUEST);
			    	}
				}
				else if (data.getExtras().containsKey("checkListItem"))
				{
					checkListItem=data.getExtras().getParcelable("checkListItem");
					result=data.getExtras().getParcelable("checkListItemResult");
					
					// Both extras must be present for the result to be sent to the server.
					if (checkListItem!=null && result!=null)
					{
						updateCheckListItem(checkListItem, result);
					}
				}
			}
		}
	}

	public void executeCheckListItem(ParcelableCheckListItem currentCheckListItem, boolean offlineFlag, ParcelableLocation loc)
	{
		MobiWorkAndroidApplication app=(MobiWorkAndroidApplication)getApplication();
		
		if (currentCheckListItem!=null)
		{
			// error marks a blocking check. Once it is set, the later checks and the launch are
			// skipped.
			boolean error=false;
			
			if (!error && currentCheckListItem.isLocationConstraint())
			{
				// Without a location, this only requests one and stops; the location reply
				// launches the item.
				if (loc==null)
				{
					locationCheckListItem=currentCheckListItem;
					
					getCurrentLocation();
					
					error=true;
				}
				else if (loc.isGpsLocationValid() || loc.isNetworkLocationValid())
				{
					long timestamp=System.currentTimeMillis();
					double lat=0;
					double lon=0;

					// Items without stored coordinates (either one 0) skip the distance check.
					if (currentCheckListItem.getLatitude()!=0 && currentCheckListItem.getLongitude()!=0)
					{
						float results[]=new float[1];
					
						// only locations from the last five minutes are used
						if (loc.isGpsLocationValid() && (timestamp-loc.getGpsTimestamp())<300000)
						{
							lat=loc.getGpsLatitude();
							lon=loc.getGpsLongitude();
						}
						else if (loc.isNetworkLocationValid() && (timestamp-loc.getNetworkTimestamp())<300000)
						{
							lat=loc.getNetworkLatitude();
							lon=loc.getNetworkLongitude();
						}
						
						// Without a fix from the last five minutes only the toast is shown; error
						// stays false, so the item still launches.
						if (lat!=0 && lon!=0)
						{
							Location.distanceBetween(lat, lon, currentCheckListItem.getLatitude(),
									currentCheckListItem.getLongitude(), results);
							
							// distanceBetween gives metres, which are compared with the radius as
							// is. For example, a fix 250 away from an item with radius 200 blocks
							// it.
							if (results[0]>currentCheckListItem.getLocationConstraintRadius())
							{
								Toast.makeText(CheckListActivity.this,
										getResources().getString(R.string.action_item_location_constrained), Toast.LENGTH_SHORT).show();
								
								error=true;
							}
						}
						else
						{
							showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.location_constraint_no_location_found));
						}
					}
				}
				else
				{
					// Neither fix is valid, so only a toast is shown and the launch still goes
					// ahead.
					showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.location_constraint_no_location_found));
				}
			}

			// A time-constrained item is always refused here with a toast.
			if (!error && currentCheckListItem.isTimeConstrained())
			{
				Toast.makeText(CheckListActivity.this,
					getResources().getString(R.string.action_item_time_constrained), Toast.LENGTH_SHORT).show();
				
				error=true;
			}
			
			if (!error)
			{
		    	// Dispatch by item type. Most branches pass the item and a result (its current
		    	// result, or a new one stamped with the current time and item id). Each starts its
		    	// screen for a result so onActivityResult can record it, and each sets
		    	// currentCheckListItem before launching.
		    	if (currentCheckListItem.getCheckListItemTypeId()==CheckListItemTypeBO.SHOW_WORK_ORDERS_NOT_CLOSED.getId())
		    	{
		    		Intent fileAttachments = new Intent(this, WorkOrderListActivity.class);
		    		
		    		fileAttachments.putExtra("checkListItem", currentCheckListItem);
		    		
		    		ParcelableCheckListItemResult result=currentCheckListItem.getCurrentCheckListResult();
		    		
		    		if (result==null)
		    		{
		    			result=new ParcelableCheckListItemResult();
		    			
		    			result.setTimestamp(System.currentTimeMillis());
		    			result.setCheckListItemId(currentCheckListItem.getCheckListItemId());
		    		}
		    		
		    		fileAttachments.putExtra("checkListItemResult", result);
		    		
		    		this.currentCheckListItem=currentCheckListItem;
		    		
		    		startActivityForResult(fileAttachments, LAUNCH_CHECKLIST_ITEM_REQUEST);
		    	}
		    	else if (currentCheckListItem.getCheckListItemTypeId()==CheckListItemTypeBO.SHOW_PROJECT_TIME_TRACKING_NOT_STOPPED.getId())
		    	{
		    		long projectid=app.getProjectId();

		    		Intent fileAttachments = new Intent(this, NewProjectTimeTrackingActivity.class);
		    		
		    		fileAttachments.putExtra("projectId", app.getProjectId());
		    		
		    		fileAttachments.putExtra("checkListItem", currentCheckListItem);
		    		
		    		ParcelableCheckListItemResult result=currentCheckListItem.getCurrentCheckListResult();
		    		
		    		if (result==null)
		    		{
		    			result=new ParcelableCheckListItemResult();
		    			
		    			result.setTimestamp(System.currentTimeMillis());
		    			result.setCheckListItemId(currentCheckListItem.getCheckListItemId());
		    		}
		    		
		    		fileAttachments.putExtra("checkListItemResult", result);
		    		
		    		this.currentCheckListItem=currentCheckListItem;
		    		
		    		startActivityForResult(fileAttachments, LAUNCH_CHECKLIST_ITEM_REQUEST);
		    	}
		    	else if (currentCheckListItem.getCheckListItemTypeId()==CheckListItemTypeBO.SHOW_CREW_TIME_TRACKING_NOT_STOPPED.getId())
		    	{
		    		long projectid=app.getProjectId();

		    		Intent fileAttachments = new Intent(this, NewProjectTimeTrackingActivity.class);
		    		
		    		fileAttachments.putExtra("checkListItem", currentCheckListItem);
		    		// Same project screen, switched to crew mode by this flag and sent without a
		    		// project id.
		    		fileAttachments.putExtra("crewTimeTrackingFlag", true);
		    		
		    		ParcelableCheckListItemResult result=currentCheckListItem.getCurrentCheckListResult();
		    		
		    		if (result==null)
		    		{
		    			result=new ParcelableCheckListItemResult();
		    			
		    			result.setTimestamp(System.currentTimeMillis());
		    			result.setCheckListItemId(currentCheckListItem.getCheckListItemId());
		    		}
		    		
		    		fileAttachments.putExtra("checkListItemResult", result);
		    		
		    		this.currentCheckListItem=currentCheckListItem;
		    		
		    		startActivityForResult(fileAttachments, LAUNCH_CHECKLIST_ITEM_REQUEST);
		    	}
		    	else if (currentCheckListItem.getCheckListItemTypeId()==CheckListItemTypeBO.SHOW_TIME_TRACKING_NOT_STOPPED.getId())
		    	{
		    		Intent fileAttachments;
	
		    		// The screen follows the same new/old time tracking flag that the counts use.
		    		if (app.isUseNewTimeTracking())
		    		{
			    		fileAttachments = new Intent(this, UserTimeTrackingActivity.class);
		    		}
		    		else
		    		{
			    		fileAttachments = new Intent(this, TimeTrackingActivity.class);
		    		}
		    		
		    		fileAttachments.putExtra("checkListItem", currentCheckListItem);
		    		
		    		ParcelableCheckListItemResult result=currentCheckListItem.getCurrentCheckListResult();
		    		
		    		if (result==null)
		    		{
		    			result=new ParcelableCheckListItemResult();
		    			
		    			result.setTimestamp(System.currentTimeMillis());
		    			result.setCheckListItemId(currentCheckListItem.getCheckListItemId());
		    		}
		    		
		    		fileAttachments.putExtra("checkListItemResult", result);
		    		
		    		this.currentCheckListItem=currentCheckListItem;
		    		
		    		startActivityForResult(fileAttachments, LAUNCH_CHECKLIST_ITEM_REQUEST);
		    	}
		    	else if (currentCheckListItem.getCheckListItemTypeId()==CheckListItemTypeBO.SHOW_OFFLINE_DATA.getId())
		    	{
		    		Intent fileAttachments = new Intent(this, StatusActivity.class);
		    		
		    		fileAttachments.putExtra("checkListItem", currentCheckListItem);
		    		
		    		ParcelableCheckListItemResult result=currentCheckListItem.getCurrentCheckListResult();
		    		
		    		if (result==null)
		    		{
		    			result=new ParcelableCheckListItemResult();
		    			
		    			result.setTimestamp(System.currentTimeMillis());
		    			result.setCheckListItemId(currentCheckListItem.getCheckListItemId());	
		    		}
		    		
		    		fileAttachments.putExtra("checkListItemResult", result);
		    		
		    		this.currentCheckListItem=currentCheckListItem;
		    		
		    		startActivityForResult(fileAttachments, LAUNCH_CHECKLIST_ITEM_REQUEST);
		    	}
		    	else if (currentCheckListItem.getCheckListItemTypeId()==CheckListItemTypeBO.FILLED_FORMS.getId())
		    	{
		    		// If there is no form id option, nothing is launched.
		    		long formid=currentCheckListItem.getLongOption("MOBI_FORM_ID", 0);
		    		
		    		if (formid>0)
		    		{
		    			Intent fileAttachments = new Intent(this, FormEditActivity.class);
		    		
			    		fileAttachments.putExtra("formId", formid);
		    			fileAttachments.putExtra("checkListItem", currentCheckListItem);
		    			
			    		ParcelableCheckListItemResult result=null;
			    		
			    		// Unless the item may be launched multiple times, the first earlier result
			    		// is reused, and its entity id opens that filled form for editing.
			    		// Otherwise a new form is filled.
			    		if (!currentCheckListItem.isLaunchMultipleTimesFlag() && currentCheckListItem.getCheckListResultList()!=null && 
			    				currentCheckListItem.getCheckListResultList().size()>0)
			    		{
			    			result = currentCheckListItem.getCheckListResultList().get(0);
			    		}
			    		
			    		if (result==null)
			    		{
			    			result=new ParcelableCheckListItemResult();
			    			
			    			result.setTimestamp(System.currentTimeMillis());
			    			result.setCheckListItemId(currentCheckListItem.getCheckListItemId());
			    		}
			    		else
			    		{
			    			fileAttachments.putExtra("filledFormId", result.getResultEntityId());	
			    		}
			    		
			    		fileAttachments.putExtra("checkListItemResult", result);
			    	
			    		this.currentCheckListItem=currentCheckListItem;
			    		
			    		startActivityForResult(fileAttachments, LAUNCH_CHECKLIST_ITEM_REQUEST);
		    		}
		    	}
		    	else if (currentCheckListItem.getCheckListItemTypeId()==CheckListItemTypeBO.LOAD_EVENT.getId())
		    	{
		    		// When this option is set, a user picker is shown first, and onActivityResult
		    		// forwards the chosen user to the load screen.
		    		boolean selectLoadUser=currentCheckListItem.getBooleanOption("SELCT_LOAD_USER_FLAG");
		    		
		    		ParcelableCheckListItemResult result=null;
		    		
		    		if (!currentCheckListItem.isLaunchMultipleTimesFlag() && currentCheckListItem.getCheckListResultList()!=null && 
		    				currentCheckListItem.getCheckListResultList().size()>0)
		    		{
		    			result = currentCheckListItem.getCheckListResultList().get(0);
		    		}
		    		
		    		if (result==null)
		    		{
		    			result=new ParcelableCheckListItemResult();
		    			
		    			result.setTimestamp(System.currentTimeMillis());
		    			result.setCheckListItemId(currentCheckListItem.getCheckListItemId());
		    		}
		    		
		    		Intent fileAttachments;
		    		
		    		if (selectLoadUser)
		    		{
		    			fileAttachments = new Intent(this, UserListActivity.class);
		    			
		    			fileAttachments.putExtra("selectLoadUserFlag", true);
		    		}
		    		else
		    		{
		    			fileAttachments = new Intent(this, LoadEventActivity.class);
		    		}
		    		
		    		fileAttachments.putExtra("checkListItem", currentCheckListItem);
		    		fileAttachments.putExtra("checkListItemResult", result);
		    		
		    		this.currentCheckListItem=currentCheckListItem;
			    	
		    		startActivityForResult(fileAttachments, LAUNCH_CHECKLIST_ITEM_REQUEST);
		    	}
		    	else if (currentCheckListItem.getCheckListItemTypeId()==CheckListItemTypeBO.UNLOAD_EVENT.getId())
		    	{
		    		// Same flow as the load event, ending at the unload screen.
		    		boolean selectLoadUser=currentCheckListItem.getBooleanOption("SELCT_LOAD_USER_FLAG");
		    		
		    		ParcelableCheckListItemResult result=null;
		    		
		    		if (!currentCheckListItem.isLaunchMultipleTimesFlag() && currentCheckListItem.getCheckListResultList()!=null && 
		    				currentCheckListItem.getCheckListResultList().size()>0)
		    		{
		    			result = currentCheckListItem.getCheckListResultList().get(0);
		    		}
		    		
		    		if (result==null)
		    		{
		    			result=new ParcelableCheckListItemResult();
		    			
		    			result.setTimestamp(System.currentTimeMillis());
		    			result.setCheckListItemId(currentCheckListItem.getCheckListItemId());
		    		}
		    		
		    		Intent fileAttachments;
		    		
		    		if (selectLoadUser)
		    		{
		    			fileAttachments = new Intent(this, UserListActivity.class);
		    			
		    			fileAttachments.putExtra("selectLoadUserFlag", true);
		    		}
		    		else
		    		{
		    			fileAttachments = new Intent(this, UnLoadEventActivity.class);
		    		}
		    		
		    		fileAttachments.putExtra("checkListItem", currentCheckListItem);
		    		fileAttachments.putExtra("checkListItemResult", result);
		    		
		    		this.currentCheckListItem=currentCheckListItem;
			    	
		    		startActivityForResult(fileAttachments, LAUNCH_CHECKLIST_ITEM_REQUEST);
		    	}
		    	else if (currentCheckListItem.getCheckListItemTypeId()==CheckListItemTypeBO.START_TIME_TRACKING.getId())
		    	{
		    		ParcelableCheckListItemResult result=null;
		    		
		    		if (!currentCheckListItem.isLaunchMultipleTimesFlag() && currentCheckListItem.getCheckListResultList()!=null && 
		    				currentCheckListItem.getCheckListResultList().size()>0)
		    		{
		    			result = currentCheckListItem.getCheckListResultList().get(0);
		    		}
		    		
		    		boolean stopTimeTracking=currentCheckListItem.getBooleanOption("IS_STOP_TIME_TRACKING");
		    		
		    		// New time tracking posts a transaction directly, but only when no earlier
		    		// result exists or repeats are allowed. Its QUERY_UPDATE_TIMETRACKING reply
		    		// records the running entry.
		    		if (app.isUseNewTimeTracking())
		    		{
			    		if (result==null || currentCheckListItem.isLaunchMultipleTimesFlag())
			    		{				
			    			ParcelableTimeTrackingTransaction transaction;
			    			
			    			transaction = new ParcelableTimeTrackingTransaction();
			    			
			    			long activityTypeId=currentCheckListItem.getLongOption("TIME_TRACKING_TYPE_ID", 0);
			    			
			    			// transaction type 2 stops, 1 starts time tracking
			    			if (stopTimeTracking)
			    			{
			    				transaction.setTimeTrackingTransactionType(2);
			    			}
			    			else
			    			{
			    				transaction.setTimeTrackingTransactionType(1);
			    			}
			    			
			    			long time=System.currentTimeMillis();
			    			
			    			transaction.setStartTime(time);
			    			transaction.setTimeStamp(time);
			    			transaction.setCustomActivityTypeId(activityTypeId);
			    			
			    			ParcelableIdName n;
			    			
			    			n=new ParcelableIdName();
			    			// The transaction covers just the current user.
			    			n.setId(app.getUserId_2());
			    			n.setName(app.getUserName());
			    			
			    			List<ParcelableIdName> userList=new ArrayList<ParcelableIdName>();
			    			
			    			userList.add(n);
			    			
			    			transaction.setUserIdList(userList);
			    			
					    	this.currentCheckListItem=currentCheckListItem;
					    	
			    			startNewTimeTracking(transaction);
			    		}
		    		}
		    		else
		    		{
		    			// Old-style path: starts or stops an activity without checking earlier
		    			// results. The QUERY_CHANGE_ACTIVITY_STATUS reply records the result.
		    			long activityTypeId=currentCheckListItem.getLongOption("TIME_TRACKING_TYPE_ID", 0);

		    			this.currentCheckListItem=currentCheckListItem;
		    			
		    			if (stopTimeTracking)
		    			{
		    				stopTimeTracking(activityTypeId, null);
		    			}
		    			else
		    			{
		    				startTimeTracking(activityTypeId, null);
		    			}
		    		}
		    	}
		    	else if (currentCheckListItem.getCheckListItemTypeId()==CheckListItemTypeBO.STOP_TIME_TRACKING.getId())
		    	{
		    		ParcelableCheckListItemResult result=null;
		    		
		    		if (!currentCheckListItem.isLaunchMultipleTimesFlag() && currentCheckListItem.getCheckListResultList()!=null && 
		    				currentCheckListItem.getCheckListResultList().size()>0)
		    		{
		    			result = currentCheckListItem.getCheckListResultList().get(0);
		    		}
		    		
		    		// Stop always posts transaction type 2 through the new time tracking query,
		    		// whichever style the application uses.
		    		if (result==null || currentCheckListItem.isLaunchMultipleTimesFlag())
		    		{
		    			ParcelableTimeTrackingTransaction transaction;
		    		
		    			transaction = new ParcelableTimeTrackingTransaction();
		    		
		    			long activityTypeId=currentCheckListItem.getLongOption("TIME_TRACKING_TYPE_ID", 0);
		    		
		    			transaction.setTimeTrackingTransactionType(2);
		    		
		    			long time=System.currentTimeMillis();
		    		
		    			transaction.setStartTime(time);
		    			transaction.setTimeStamp(time);
		    			transaction.setCustomActivityTypeId(activityTypeId);
		    		
		    			ParcelableIdName n;
		    		
		    			n=new ParcelableIdName();
		    			n.setId(app.getUserId_2());
		    			n.setName(app.getUserName());
		    		
		    			List<ParcelableIdName> userList=new ArrayList<ParcelableIdName>();
		    		
		    			userList.add(n);
		    		
		    			transaction.setUserIdList(userList);
		    		
		    			this.currentCheckListItem=currentCheckListItem;
		    		
		    			startNewTimeTracking(transaction);
		    		}
		    	}
		    	else if (currentCheckListItem.getCheckListItemTypeId()==CheckListItemTypeBO.START_CREW_TIME_TRACKING.getId())
		    	{
		    		ParcelableCheckListItemResult result=null;
		    		
		    		if (!currentCheckListItem.isLaunchMultipleTimesFlag() && currentCheckListItem.getCheckListResultList()!=null && 
		    				currentCheckListItem.getCheckListResultList().size()>0)
		    		{
		    			result = currentCheckListItem.getCheckListResultList().get(0);
		    		}
		    		
		    		// The lookup above is overwritten, so every launch sends a fresh result.
		    		result=new ParcelableCheckListItemResult();
		    			
		    		result.setTimestamp(System.currentTimeMillis());
		    		result.setCheckListItemId(currentCheckListItem.getCheckListItemId());
		    		
		    		Intent fileAttachments = new Intent(this, NewProjectTimeTrackingActivity.class);
		    		
		    		boolean stopTimeTracking=currentCheckListItem.getBooleanOption("IS_STOP_TIME_TRACKING");
		    		
		    		fileAttachments.putExtra("timeTrackingTypeId", currentCheckListItem.getLongOption("TIME_TRACKING_TYPE_ID", 0));
		    		// The screen gets start or stop from the inverted IS_STOP_TIME_TRACKING
		    		// option, along with the activity type.
		    		fileAttachments.putExtra("startTimeTracking", !stopTimeTracking);
		    		fileAttachments.putExtra("checkListItem", currentCheckListItem);
		    		fileAttachments.putExtra("checkListItemResult", result);
		    		fileAttachments.putExtra("crewTimeTrackingFlag", true);
		    		
		    		this.currentCheckListItem=currentCheckListItem;
		    		
		    		startActivityForResult(fileAttachments, LAUNCH_CHECKLIST_ITEM_REQUEST);
		    	}
		    	else if (currentCheckListItem.getCheckListItemTypeId()==CheckListItemTypeBO.START_PROJECT_TIME_TRACKING.getId())
		    	{
		    		ParcelableCheckListItemResult result=null;
		    		
		    		if (!currentCheckListItem.isLaunchMultipleTimesFlag() && currentCheckListItem.getCheckListResultList()!=null && 
		    				currentCheckListItem.getCheckListResultList().size()>0)
		    		{
		    			result = currentCheckListItem.getCheckListResultList().get(0);
		    		}
		    		
		    		long projectid=app.getProjectId();

		    		result=new ParcelableCheckListItemResult();
		    			
		    		result.setTimestamp(System.currentTimeMillis());
		    		result.setCheckListItemId(currentCheckListItem.getCheckListItemId());
		    		
		    		Intent fileAttachments = new Intent(this, NewProjectTimeTrackingActivity.class);
		    		
		    		boolean stopTimeTracking=currentCheckListItem.getBooleanOption("IS_STOP_TIME_TRACKING");
		    		
		    		fileAttachments.putExtra("timeTrackingTypeId", currentCheckListItem.getLongOption("TIME_TRACKING_TYPE_ID", 0));
		    		fileAttachments.putExtra("startTimeTracking", !stopTimeTracking);
		    		fileAttachments.putExtra("projectId", projectid);
		    		fileAttachments.putExtra("checkListItem", currentCheckListItem);
		    		fileAttachments.putExtra("checkListItemResult", result);
		    		
		    		this.currentCheckListItem=currentCheckListItem;
		    		
		    		startActivityForResult(fileAttachments, LAUNCH_CHECKLIST_ITEM_REQUEST);
		    	}
		    	else if (currentCheckListItem.getCheckListItemTypeId()==CheckListItemTypeBO.VIEW_PROJECTS.getId())
		    	{
		    		long projectid=app.getProjectId();

		    		// Shows the user's project when one is set, otherwise the project list. Both
		    		// branches use startActivity, so no result reaches onActivityResult for this
		    		// item.
		    		if (projectid>0)
		    		{
		    			Intent fileAttachments = new Intent(this, ProjectViewActivity.class);
		    			
		    			ParcelableProject project=new ParcelableProject();
		    			
		    			project.setProjectId(projectid);
		    			
		    			fileAttachments.putExtra("project", project);
			    		
			    		fileAttachments.putExtra("checkListItem", currentCheckListItem);
			    		
			    		ParcelableCheckListItemResult result=currentCheckListItem.getCurrentCheckListResult();
			    		
			    		if (result==null)
			    		{
			    			result=new ParcelableCheckListItemResult();
			    			
			    			result.setTimestamp(System.currentTimeMillis());
			    			result.setCheckListItemId(currentCheckListItem.getCheckListItemId());
			    		}
			    		
			    		fileAttachments.putExtra("checkListItemResult", result);
			    		
			    		this.currentCheckListItem=currentCheckListItem;
			    		
		    			startActivity(fileAttachments);
		    		}
					else
					{
						Intent fileAttachments = new Intent(this, ProjectListActivity.class);
		    			
			    		this.currentCheckListItem=currentCheckListItem;
			    		
		    			startActivity(fileAttachments);
					}
		    	}
			}
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Back hides an open slide menu before it closes the screen, and other keys go to the base
		// class. true is returned for every key.
		if (keyCode==KeyEvent.KEYCODE_BACK)
		{ 
			if (slidemenu!=null&&slidemenu.isMenuIsShown ())
			{
				slidemenu.hide();
			}
			else
			{
				finish();
			}
		}
		else
		{
			super.onKeyUp(keyCode, event);
		}

		return true;
	}
	
	private void getProjectTimeTrackingList(long projectid)
	{
		final BaseQueryRequestDTO requestDTO=new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PROJECT_TIMETRACKING_LIST);
		BaseAsyncTask task;
	
		// Project time tracking is looked up by entity: the project id with the PROJECT entity
		// type.
		requestDTO.addAttribute("entityId", projectid);
		requestDTO.addAttribute("entityTypeId", MobiWorkEntityType.PROJECT.getId());
		
		task=new BaseAsyncTask(this);

		task.setShowProgressDialog(true);
		task.setProcessError(true);
		task.execute(requestDTO);
	}
	
	private void getNewTimeTrackingList()
	{
		final BaseQueryRequestDTO requestDTO=new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_TIMETRACKING_LIST);
	
		MobiWorkAndroidApplication app=(MobiWorkAndroidApplication)getApplication();
		
		requestDTO.addAttribute("entityId", app.getUserId_2());
		// Entity type 0 with the user id. The reply fills the user time tracking counters.
		requestDTO.addAttribute("entityTypeId", 0);
		
		BaseAsyncTask task=new BaseAsyncTask(this);
		
		task.setShowProgressDialog(true);
		task.setProcessError(true);
		task.execute(requestDTO);
	}
	
	private void getCrewTimeTrackingList()
	{
		final BaseQueryRequestDTO requestDTO=new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CREW_TIMETRACKING_LIST);
	
		MobiWorkAndroidApplication app=(MobiWorkAndroidApplication)getApplication();
		
		requestDTO.addAttribute("entityId", app.getUserId_2());
		// The crew lookup uses the current user with the USER entity type.
		requestDTO.addAttribute("entityTypeId", MobiWorkEntityType.USER.getId());
		
		BaseAsyncTask task=new BaseAsyncTask(this);
		
		task.setShowProgressDialog(true);
		task.setProcessError(true);
		task.execute(requestDTO);
	}
	
	public void getTimeTrackingList()
	{
		BaseAsyncTask task;
	
		final BaseQueryRequestDTO requestDTO=new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ALL_ACTIVITY_LIST);

		// Bypasses the cache and sends the current time as epoch milliseconds in a string.
		requestDTO.addAttribute("cache", false);

		long curTime=System.currentTimeMillis();
		String dateString=""+curTime;
		
		requestDTO.addAttribute("date", dateString);

		task=new BaseAsyncTask(this);
		task.setShowProgressDialog(true);
		task.setProcessError(true);
		task.execute(requestDTO);
	}
	
	private void startTimeTracking(long activityTypeId, String comment)
	{
		BaseAsyncTask task;
		BaseQueryRequestDTO requestDTO;

		requestDTO=new BaseQueryRequestDTO(QueryTypeEnum.QUERY_CHANGE_ACTIVITY_STATUS);
		
		ParcelableActivity activity;
		
		activity=new ParcelableActivity();
		
		// Activity type 3, with the custom type taken from the item option. The planned end is an
		// hour ahead (3,600,000 ms), and statusType 1 starts the activity.
		activity.setActivityTypeId(3);
		activity.setCustomActivityTypeId(activityTypeId);
		activity.setStartTime(System.currentTimeMillis());
		
		activity.setNoteToBeAdded(comment);
		
		activity.setEndTime(System.currentTimeMillis()+1000*60*60);
		activity.setActualStartTime(System.currentTimeMillis());

		requestDTO.addAttribute("activity", activity);
		requestDTO.addAttribute("statusType", 1);

		task=new BaseAsyncTask(this);
		task.execute(requestDTO);
	}
	
	private void stopTimeTracking(long activityTypeId, String comment)
	{
		BaseAsyncTask task;
		BaseQueryRequestDTO requestDTO;

		requestDTO=new BaseQueryRequestDTO(QueryTypeEnum.QUERY_CHANGE_ACTIVITY_STATUS);
		
		ParcelableActivity activity;
		
		activity=new ParcelableActivity();
		
		activity.setActivityTypeId(3);
		activity.setCustomActivityTypeId(activityTypeId);
		activity.setStartTime(System.currentTimeMillis());
		
		activity.setNoteToBeAdded(comment);
		
		activity.setEndTime(System.currentTimeMillis()+1000*60*60);
		// Same activity shape as the start request, but with an actual end time and statusType 2.
		activity.setActualEndTime(System.currentTimeMillis());

		requestDTO.addAttribute("activity", activity);
		requestDTO.addAttribute("statusType", 2);

		task=new BaseAsyncTask(this);
		task.execute(requestDTO);
	}
	
	private void startNewTimeTracking(ParcelableTimeTrackingTransaction transaction)
	{
		BaseAsyncTask task;
		BaseQueryRequestDTO requestDTO;
	
		requestDTO=new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_TIMETRACKING);
		
		// Progress dialog and error processing are on. The reply goes to the
		// QUERY_UPDATE_TIMETRACKING branch.
		requestDTO.addAttribute("timeTrackingTransaction", transaction);
		
		task=new BaseAsyncTask(this);
		task.setShowProgressDialog(true);
		task.setProcessError(true);
		task.execute(requestDTO);
	}
}
