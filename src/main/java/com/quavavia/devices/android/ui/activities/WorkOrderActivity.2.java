package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;
import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEstimate;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLocation;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePurchaseRequest;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesReturn;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStore;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderData;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.ArrayList;
import java.util.List;

/**
 * Work order screen; every async query answer arrives through updateFields(BaseQueryResultsDTO),
 * which branches on the query type and moves on to other screens as action items require.
 */
public class WorkOrderActivity extends FormViewBaseActivity {

	protected ParcelableWorkOrder workOrder = null;
	protected ParcelableDeliveryItem currentDeliveryItem = null;
    protected ParcelableActionItem currentActionItem = null;
    private boolean scanMode = false;
    private boolean inClosestActionItemNavigation = false;
	
	private String workOrderNameSingular;
	
	private List<ParcelableIdName> customStatusList;
	ParcelableEstimate estimate = null;
	ParcelableSalesReturn salesReturn = null;
	private ParcelablePurchaseRequest purchaseRequest = null;
	

    /**
     * Many branches read workOrder without a null check, so they rely on a work order having been
     * loaded earlier by QUERY_GET_WORK_ORDER or QUERY_GET_WORK_ORDER_DATA.
     */
    @Override
    public void updateFields(BaseQueryResultsDTO queryResult) {
        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)getApplication();
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER) {
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                this.queryResult = queryResult;
                ObjectQueryResultsDTO result = (ObjectQueryResultsDTO)queryResult;
                if ((result != null) && (result.getObj() != null)) {
                    workOrder = (ParcelableWorkOrder)result.getObj();
                    if (workOrder != null) {
	                	// A contractor whose accept request has status 1 is sent to the accept
	                	// screen, and this screen's fields, title and forms are left as they were.
	                	if (app.isContractor() && (workOrder.getAcceptRequest() != null) &&
	                		(workOrder.getAcceptRequest().getStatusId() == 1)) {
	                		Intent intent = new Intent(this, AcceptWorkOrderActivity.class);
		 	                intent.putExtra("workOrder", workOrder);
			                this.startActivity(intent);
	                	} else {
							updateFields(false);
			                // Getting Work Order Name Singular
			                title = getResources().getString(R.string.work_order_title);
			                // A blank or whitespace-only singular name keeps the default title, so
			                // the result reads like "<title> <display number>".
			                if (workOrderNameSingular != null && workOrderNameSingular.trim().length() > 0) {
			                	title = workOrderNameSingular;
			                }
			                	
			                // adding workorder name to the title
			                title = title + " " +workOrder.getDisplayNumber();
							updateTitle(title);
	                		updateForms();
	    					updateDefaultForms();
	                	}
                    }                                  
                }
            } else {
                showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.get_workorder_failed));
            }
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST) {
	        if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
	        	customStatusList = ((ListQueryResultsDTO)queryResult).getList();
	        	Log.d("MobiDebug", " workOrder customStatusList " + customStatusList.size());
	        }
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER_DATA) {
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                this.queryResult = queryResult;
                ObjectQueryResultsDTO result = (ObjectQueryResultsDTO)queryResult;
                if ((result != null) && (result.getObj() != null)) {
                    workOrder = ((ParcelableWorkOrderData)result.getObj()).getWorkOrder();
                    customStatusList = ((ParcelableWorkOrderData)result.getObj()).getCustomStatusList();
                    // A null or empty form list keeps whatever workOrderForms already held,
                    // instead of clearing it.
                    if (((ParcelableWorkOrderData)result.getObj()).getMobiFormList() != null &&
                        ((ParcelableWorkOrderData)result.getObj()).getMobiFormList().size() > 0) {
                        workOrderForms = ((ParcelableWorkOrderData)result.getObj()).getMobiFormList();                        
                    }
                    updateFields(false);
                	// With no forms known yet, the form views are not touched.
                	if (workOrderForms != null) {
                        updateForms();
    					updateDefaultForms();
                	}
					// This path always uses the default title and ignores workOrderNameSingular.
					title = getResources().getString(R.string.work_order_title) + " " +workOrder.getDisplayNumber();
					updateTitle(title);
                }
            } else {
                showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.get_workorder_failed));
            }  
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_EDIT_WORK_ORDER || queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_WORK_ORDER_STATUS) {
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                this.queryResult = queryResult;
                workOrder = (ParcelableWorkOrder)((ObjectQueryResultsDTO)queryResult).getObj();
                updateFields(false);
            } else {
                showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.edit_workorder_failed));
            }     
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_CHANGE_ACTIVITY_STATUS) {
    		// The work order is refetched whatever status this query returned.
    		getWorkOrder(workOrder.getWorkOrderId(), false);
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_LOCATION) {
        	if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
        		this.queryResult = queryResult;
        		ParcelableLocation currentLocation = (ParcelableLocation)(((ObjectQueryResultsDTO)queryResult).getObj());
        		// Location answers serve two flows. The flag chooses between them and is cleared
        		// first, so the next location answer goes to executeActionItem again.
        		if(this.inClosestActionItemNavigation) {
        			this.inClosestActionItemNavigation = false;
        			if((currentLocation != null) && (currentLocation.isGpsLocationValid())) {
        				goToNextActionItem(currentLocation);
        			}
        			else {
        				showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.cannot_find_next_action_item_no_location_found));
        			}
        		}
        		else {
        			executeActionItem(false, currentLocation);
        		}
        		
        	}
        	else {
        		if(this.inClosestActionItemNavigation) {
        			this.inClosestActionItemNavigation = false;
        			showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.cannot_find_next_action_item_no_location_found));
        		}
        		else {
        			showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.location_constraint_no_location_found));
        			// Without a location the action item still runs, with an empty
        			// ParcelableLocation instead of null.
        			executeActionItem(false, new ParcelableLocation());
        		}
        	}
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_START_ACTIVITY) {
        	ObjectQueryResultsDTO activityStartResults = (ObjectQueryResultsDTO)queryResult;
        	if(activityStartResults != null) {
        		ParcelableActivity activity = (ParcelableActivity) activityStartResults.getObj();
        		if(activity != null) {
        			// The started activity is added locally instead of refetching the whole work
        			// order.
        			workOrder.addActivity(activity);
        			updateFields(false);
        		}          			
        	}
        }  else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_CLONE_ESTIMATE) {
        	estimate = (ParcelableEstimate)(((ObjectQueryResultsDTO)queryResult).getObj());
        	// The estimate is recorded as the current item's result only when that item has type
        	// 17; the result carries the quote entity type.
        	if (estimate != null && currentActionItem != null && currentActionItem.getActionItemTypeId() == 17) {
        		ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
        		currentActionItem.setActionItemStatusId(3);
	    		actionItemResult.setTimestamp(System.currentTimeMillis());
		        actionItemResult.setEntityId(estimate.getEntityId());
		        actionItemResult.setEntityTypeId(MobiWorkEntityType.QUOTE.getId());
	    		updateActionItem(currentActionItem, actionItemResult);
        	}
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_TIMETRACKING) {                       
            ((ListQueryResultsDTO)queryResult).getList();
            // The returned list is not used. Only the local current-job flag is cleared.
            workOrder.setCurrentJob(false);
            updateFields(false);           	                                
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_STOP_ACTIVITY) {
        	ObjectQueryResultsDTO activityStopResults = (ObjectQueryResultsDTO)queryResult;
        	if(activityStopResults != null) {
        		ParcelableActivity activity = (ParcelableActivity) activityStopResults.getObj();
        		if(activity != null) {
        			workOrder.addActivity(activity);
        			updateFields(false);
        		}
        	}
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FILLED_FORMS) {
        	ListQueryResultsDTO formResults = (ListQueryResultsDTO)queryResult;
        	if(formResults != null) {
        		// putParcelableArrayListExtra needs an ArrayList, so the result is copied into
        		// one.
        		ArrayList wOFilledForms = new ArrayList();
        		wOFilledForms.addAll(formResults.getList());
        	  	Intent showIntent = new Intent(this, FilledFormListActivity.class);
        	  	showIntent.putExtra("workOrder", workOrder);
        	  	showIntent.putParcelableArrayListExtra("workOrderFilledForms", wOFilledForms);
        	  	startActivity(showIntent);
        	}        	
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM) {
        	// A result is written only when the updated delivery item belongs to the current type
        	// 20 action item.
        	if (currentActionItem != null && currentActionItem.getActionItemTypeId() == 20 &&
        		currentDeliveryItem != null && currentDeliveryItem.getDeliveryItemId() == currentActionItem.getEntityId()) {
        		// Items that already have a result are not given a second one.
        		if (currentActionItem != null && (currentActionItem.getActionResultList() == null ||
        				currentActionItem.getActionResultList().size() <= 0)) {
		        	ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
		        	actionItemResult.setTimestamp(System.currentTimeMillis());
		            actionItemResult.setTypeActionItemId(currentActionItem.getTypeActionItemId());
		            actionItemResult.setTypeActionItemTypeId(currentActionItem.getTypeActionItemTypeId());
		            actionItemResult.setEntityId(currentDeliveryItem.getEntityId());
		            actionItemResult.setEntityTypeId(currentActionItem.getEntityTypeId());
		        	currentActionItem.setActionItemStatusId(3);
		        	updateActionItem(currentActionItem, actionItemResult);
        		}
	        	
        	}
        	// Scan mode is kept by passing true, so a refresh does not leave it.
        	if(scanMode) {
        		updateFields(true);
        	}
        	else {
        		updateFields(false);
        	}
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_WORKORDER_PART) {
        	if(scanMode) {
        		updateFields(true);
        	}
        	else {
        		updateFields(false);
        	}      	
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_ACTION_ITEM) {
        	this.queryResult = queryResult;        	        	
        	ParcelableActionItem ai = (ParcelableActionItem)((ObjectQueryResultsDTO)queryResult).getObj();
        	boolean skipGetWorkOrder = false;
        	if(currentActionItem != null) {
	        	if((ai.getTypeActionItemId() == currentActionItem.getTypeActionItemTypeId())) { 
	        		currentActionItem.setActionItemStatusId(3); 
	        	   	currentActionItem = null;  	
	        	} 
        	}
    		
    		// Only one of these three blocks can run, because 17, 32 and 30 are distinct type ids
    		// and ai has one type id.
    		if(estimate != null && ai.getActionItemTypeId() == 17) {
    			currentActionItem = ai;
    			updateFieldsAndGotoEstimateView(ai, (ai.getActionResultList() != null && ai.getActionResultList().size() > 0) ? ai.getActionResultList().get(0) : null, estimate);    	    	
    			skipGetWorkOrder = true;
    		}
    		
    		if(purchaseRequest != null && ai.getActionItemTypeId() == 32) {
    			currentActionItem = ai;
    			updateFieldsAndGotoPurchaseRequestView(ai, (ai.getActionResultList() != null && ai.getActionResultList().size() > 0) ? ai.getActionResultList().get(0) : null, purchaseRequest);    	    	
    			skipGetWorkOrder = true;
    		}
    		
    		if(salesReturn != null && ai.getActionItemTypeId() == 30) {
    			currentActionItem = ai;
    			updateFieldsAndGotoSalesReturnView(ai, (ai.getActionResultList() != null && ai.getActionResultList().size() > 0) ? ai.getActionResultList().get(0) : null, salesReturn);    	    	
    			skipGetWorkOrder = true;
    		}
    		
    		// once every asset action item is complete, launch the items flagged to run afterwards
    		if(ai.getOption("AssetId") != null && ai.getOption("AssetId").length() > 0) {
    			boolean hasAssetHooks = false;
    			// Despite its name, this flag stays true only when every item carrying an AssetId
    			// option has status 3; a single asset item with any other status clears it.
    			boolean hasOpenAssetHooks = true;
    			for(ParcelableActionItem assetAi : workOrder.getActionItemList()) {
    				// The item just returned is set to status 3 in the work order's own list
    				// before the check, so it counts as done even if the local copy was not
    				// refreshed.
    				if(assetAi.getActionItemId() == ai.getActionItemId()) {
    					assetAi.setActionItemStatusId(3);
    				}
    				if(assetAi.getOption("AssetId") != null && assetAi.getOption("AssetId").length() > 0) {
    					hasAssetHooks = true;
    					if(assetAi.getActionItemStatusId() != 3) {
    						hasOpenAssetHooks = false;
    					}
    				}
    			}
    			if(hasAssetHooks && hasOpenAssetHooks) {
        			// The loop does not stop at the first match: every flagged item not yet at
        			// status 3 is executed, and currentActionItem ends as the last one launched.
        			for(ParcelableActionItem assetAi : workOrder.getActionItemList()) {
        				if(assetAi.getBooleanOption("LaunchAfterAssetActionsDone") &&
        					assetAi.getActionItemStatusId() != 3) {
        					this.currentActionItem = assetAi;
        					executeActionItem(false, null);
        					skipGetWorkOrder = true;
        				}
        			}
    			}
    		}
    		
        	// A refetch is skipped whenever this result has already led to another screen or
        	// executed a follow-up item.
        	if(!skipGetWorkOrder) { 
        		getWorkOrder(workOrder.getWorkOrderId(), true);
        	}
            
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS || queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_LINKED_ACCOUNT_WORKORDER_FORMS) {
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                ArrayList<ParcelableMobiForm> workOrderFormList = (ArrayList<ParcelableMobiForm>)((ListQueryResultsDTO)queryResult).getList();
                if(workOrderFormList != null) {
                	// The application keeps the unfiltered list. Only this screen's copy is
                	// filtered by work order type.
                	app.setWorkOrderFormList(workOrderFormList);
                }
                // filtering of WorkOrder Forms based on WorkOrderTypeId
            	if (workOrder != null && workOrderFormList != null) {
	            	List<ParcelableMobiForm> mobiForms = new ArrayList<ParcelableMobiForm>();
	            	for(ParcelableMobiForm form : workOrderFormList) {
	            		// Forms with holder ref 0 are kept for every work order type; all others
	            		// must match this work order's type id.
	            		if(form.getHolderRefId() == 0 || form.getHolderRefId() == workOrder.getWorkOrderTypeId())
	            		mobiForms.add(form);
	            	}
	            	workOrderForms = mobiForms;            	
            	}
            	else {
            		// With no work order loaded, the list is used unfiltered and may be null.
            		workOrderForms = workOrderFormList;
            	}
            	
                if (workOrderForms != null) {
                    updateForms();
					updateDefaultForms();
                }
            } else {
                showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.get_workorder_forms_failed));
            }

        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_STORE_LIST) {
        	this.queryResult = queryResult;
        	List<ParcelableStore> storesList = ((ListQueryResultsDTO)queryResult).getList();
        	if(storesList != null && storesList.size() != 0 )	{
        		boolean storeFound = false;
        		// Every store whose customer matches opens its own StoreInventoryCheckActivity,
        		// because the loop does not break.
        		for(ParcelableStore store : storesList) {
        			if(workOrder.getCustomer() != null && store.getCustomerId() == workOrder.getCustomer().getCustomerId()) {
		        		storeFound = true;
		        		ParcelableActionItem actionItem = currentActionItem;
        				// The store is recorded as the result only if the current item has none
        				// yet, and the item is set to status 3.
        				if (actionItem != null && (actionItem.getActionResultList() == null ||
	        					actionItem.getActionResultList().size() <= 0)) {
				        	ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
				        	actionItemResult.setTimestamp(System.currentTimeMillis());
				            actionItemResult.setTypeActionItemId(actionItem.getTypeActionItemId());
				            actionItemResult.setTypeActionItemTypeId(actionItem.getTypeActionItemTypeId());
				            actionItemResult.setEntityId(store.getStoreId());
				            actionItemResult.setEntityTypeId(actionItem.getEntityTypeId());
				        	actionItem.setActionItemStatusId(3);
				        	updateActionItem(actionItem, actionItemResult);
		        		}
	            		Intent i = new Intent(this, StoreInventoryCheckActivity.class);
	            		i.putExtra("store", store);
	            		startActivity(i);
        			}
        		}  
        		if(!storeFound) {
        			Toast.makeText(this, this.getResources().getString(R.string.no_store_related_to_customer) + " " + workOrder.getCustomer().getCustomerName() ,Toast.LENGTH_SHORT).show();
        		}
        	} else {
        		Toast.makeText(this, this.getResources().getString(R.string.no_store_found) ,Toast.LENGTH_SHORT).show();
        	}
        	
        } else {
        	// An unknown query type still refreshes the fields. A work order without a customer is
        	// refetched as well.
        	if (workOrder != null) {
            	if(workOrder.getCustomer() == null) {
            		getWorkOrder(workOrder.getWorkOrderId(), true);
            	}
            	updateFields(false);
        	}
        }
    }

	/**
	 * Refreshes this screen and then opens the estimate view, passing the action item, its first
	 * result (may be null) and the work order. Request code 1977 tells its result apart from the
	 * other screens started here.
	 */
	public void updateFieldsAndGotoEstimateView(ParcelableActionItem actionItem, ParcelableActionItemResult actionResult, ParcelableEstimate estimate) {
		updateFields(false);
		Log.e("MobiDebug", "in GotoEstimateView in workOrderActivity "+estimate);
		Intent estimateViewIntent = new Intent(this,EstimateViewActivity.class);
		estimateViewIntent.putExtra("actionItem", actionItem);
		estimateViewIntent.putExtra("actionItemResult", actionResult);
		estimateViewIntent.putExtra("entity", estimate);
		estimateViewIntent.putExtra("entityTypeId", EntityType.ESTIMATE.getId());
		estimateViewIntent.putExtra("workOrder", workOrder);
		startActivityForResult(estimateViewIntent, 1977); 
	}
	
	/**
	 * Same pattern for sales returns, with its own request code 1983 and extra key "salesReturn".
	 */
	public void updateFieldsAndGotoSalesReturnView(ParcelableActionItem actionItem, ParcelableActionItemResult actionResult, ParcelableSalesReturn psr) {
		updateFields(false);
		Log.e("MobiDebug", "in GotoEstimateView in workOrderActivity "+psr);
		Intent srViewIntent = new Intent(this,SalesReturnActivity.class);
		srViewIntent.putExtra("actionItem", actionItem);
		srViewIntent.putExtra("actionItemResult", actionResult);
		srViewIntent.putExtra("salesReturn", psr);
		srViewIntent.putExtra("entityTypeId", EntityType.SALES_RETURN.getId());
		srViewIntent.putExtra("workOrder", workOrder);
		startActivityForResult(srViewIntent, 1983); 
	}
	
	/**
	 * Same pattern for purchase requests, with its own request code 1985 and extra key
	 * "purchaseRequest".
	 */
	public void updateFieldsAndGotoPurchaseRequestView(ParcelableActionItem actionItem, ParcelableActionItemResult actionResult, ParcelablePurchaseRequest pr) {
		updateFields(false);
		Log.e("MobiDebug", "in GotoPurchaseRequestView in workOrderActivity "+pr);
		Intent prViewIntent = new Intent(this,PurchaseRequestViewActivity.class);
		prViewIntent.putExtra("actionItem", actionItem);
		prViewIntent.putExtra("actionItemResult", actionResult);
		prViewIntent.putExtra("purchaseRequest", pr);
		prViewIntent.putExtra("entityTypeId", EntityType.PURCHASE_REQUEST.getId());
		prViewIntent.putExtra("workOrder", workOrder);
		startActivityForResult(prViewIntent, 1985); 
	}
}
