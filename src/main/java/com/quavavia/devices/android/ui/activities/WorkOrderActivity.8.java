package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.location.Location;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;
import com.quavavia.device.common.dto.DevicePrinterTemplateDTO;
import com.quavavia.device.common.dto.DevicePrinterTemplateType;
import com.quavavia.device.common.dto.EntityType;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLocation;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import java.util.List;

/**
 * Work order screen that runs the action items of one work order. Each item's type id picks which
 * screen opens or whether the item is simply completed.
 */
public class WorkOrderActivity extends FormViewBaseActivity {
	
	protected ParcelableWorkOrder workOrder = null;
	protected ParcelableDeliveryItem currentDeliveryItem = null;
	protected ParcelableActionItem currentActionItem = null;
	
	private ParcelableProject project = null;
	private ParcelableCustomer customer = null;
	/**
	 * Passed as-is to the purchase request screens.
	 */
	private long workOrderId = 0;

	/**
	 * Runs the current action item of the work order after checking its location and
	 * time constraints: opens the matching screen or marks the item complete.
	 */
	public void executeActionItem( boolean killDialog, ParcelableLocation location ) {
    	MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)this.getApplication(); 
		// A work order status of 3 counts as closed, the same value that type 7 sets further down.
		// This check runs before the null check on the current item, so the closed-order toast can
		// show even when no item is selected.
		boolean hasEditPermission = (workOrder.getWorkOrderStatus() != 3 || app.hasAccessTo(ActionTypeBO.EDIT_CLOSED_WORKORDER));
		if (!hasEditPermission) {
			Toast.makeText(this, getString(R.string.cannot_edit_closed_workorder), Toast.LENGTH_SHORT).show();
			return;
		}
		if (currentActionItem == null)
			return;
		
		boolean canExecute = true;
		if (currentActionItem.isLocationConstraint()) {
			// With no location at all the item does not run on this call. The only action taken is
			// to request the current location.
			if ( location == null ) {
				canExecute = false;
				getCurrentLocation();
			} else {
				// If neither fix is valid, only a toast is shown and canExecute stays true. The
				// item then still runs, and the distance check is skipped.
				if ( location.isGpsLocationValid() || location.isNetworkLocationValid() ) {
					boolean showNoLocationFlag = false;
					long ts = System.currentTimeMillis();
					// If the work order has no address, or a latitude or longitude of exactly 0.0,
					// the distance check is skipped and the item runs without any toast.
					if ( workOrder.getAddress() != null &&
						 workOrder.getAddress().getLatitude() != 0.0 &&
						 workOrder.getAddress().getLongitude() != 0.0 ) 
					{
						float[] result = new float[1];
						double latitude = 0.0;
						double longitude = 0.0;
						// only locations younger than five minutes are used
						if ( location.isGpsLocationValid() && ts - location.getGpsTimestamp() < 300000 ) {
							// GPS is preferred over network. 300000 ms is 5 × 60 × 1000, or five
							// minutes. Both ages are measured against the single timestamp ts
							// taken above, so a 4-minute-old GPS fix wins over a fresh network
							// fix.
							latitude = location.getGpsLatitude();
							longitude = location.getGpsLongitude();
						} else if ( location.isNetworkLocationValid() && ts - location.getNetworkTimestamp() < 300000 ){
							latitude = location.getNetworkLatitude();
							longitude = location.getNetworkLongitude();
						}
						
						// A coordinate of exactly 0.0 counts as no usable fix. This also covers
						// the case where both fixes are older than five minutes. The item then
						// still runs, and only the no-location toast is shown.
						if (latitude != 0.0 && longitude != 0.0 ) {
							// distanceBetween writes the distance in metres into result[0], so the
							// radius is compared in metres. For example, a fix 150 m away with a
							// radius of 100 is blocked. A fix exactly 100.0 m away passes, because
							// the test is strictly greater than.
							Location.distanceBetween(latitude, longitude, workOrder.getAddress().getLatitude(), workOrder.getAddress().getLongitude(), result);
							if (result[0] > currentActionItem.getLocationConstraintRadius())
							{
								Toast.makeText(this, getResources().getString(R.string.action_item_location_constrained), Toast.LENGTH_SHORT).show();
								canExecute = false;
							}
						} else {
							showNoLocationFlag = true;
						}
					}
					if (showNoLocationFlag)
						showToast( 0, getResources().getString(R.string.location_constraint_no_location_found) );
				} else {
					showToast( 0, getResources().getString(R.string.location_constraint_no_location_found) );
				}
			}
		}
		
		// A time constraint always blocks execution here and is never evaluated further. It is
		// only reached once the location check has passed.
		if ( canExecute && currentActionItem.isTimeConstrained() ) {
			Toast.makeText(this, getResources().getString(R.string.action_item_time_constrained), Toast.LENGTH_SHORT).show();
			canExecute = false;
		}
		
		if (!canExecute)
			return;
		
		if (currentActionItem.getActionItemTypeId() == 4) {
			// An entity id of 0 or below is ignored without a message.
			if ( currentActionItem.getEntityId() > 0 ) {
							
				Intent intent = new Intent( this, FormEditActivity.class );
				intent.putExtra("formId", currentActionItem.getEntityId());
				intent.putExtra("actionItem", currentActionItem);
				intent.putExtra("formWorkOrder", workOrder);
				// The crew is set on the project before the project is put into the intent, so the
				// screen receives the active activity's user as crew. This only happens when both
				// the project and an active activity exist.
				if (workOrder.getActiveActivity() != null && project != null)
					project.setCurrentCrew(workOrder.getActiveActivity().getUserId());

				if (project != null)
					intent.putExtra("project", project);
				// An existing first result is reused, with its filled form id, only when the item
				// cannot be launched multiple times. Otherwise the form opens without a prior
				// result.
				if ( !currentActionItem.isLaunchMultipleTimesFlag() && currentActionItem.getActionResultList() != null && !currentActionItem.getActionResultList().isEmpty() ) {
					ParcelableActionItemResult result = currentActionItem.getActionResultList().get(0);
					intent.putExtra("actionItemResult", result);
					intent.putExtra("filledFormId", result.getEntityId() );
				}
				if ( killDialog ) {
					removeUpdateActionItemDialog();
				}

				// Request code 1960 is shared by the form, event, parts, labor, planogram, store
				// audit and PDF screens.
				startActivityForResult(intent, 1960 );
			}
		} else if (currentActionItem.getActionItemTypeId() == 18) {
			// The screen opens only when the item has no result yet or may be launched multiple
			// times. Otherwise nothing happens and no message is shown.
			if (currentActionItem.getActionResultList() == null || currentActionItem.getActionResultList().isEmpty() || currentActionItem.isLaunchMultipleTimesFlag()) {
				Log.e("MobiDebug","currentActionItem is DeliveryEventActivity ");
				
				Intent intent = new Intent(this, DeliveryEventActivity.class);
				intent.putExtra("actionItem", currentActionItem);
				intent.putExtra("customerId", workOrder.getCustomer().getCustomerId() );
				intent.putExtra("workOrder",workOrder);
				
				// The new result carries the launch time and the item's type ids. The launched
				// screen receives it to fill and return.
				ParcelableActionItemResult result = new ParcelableActionItemResult();
				result.setTimestamp( System.currentTimeMillis() );
				result.setTypeActionItemId( currentActionItem.getTypeActionItemId() );
				result.setTypeActionItemTypeId( currentActionItem.getTypeActionItemTypeId() );
				intent.putExtra("actionItemResult", result);
				
				if ( killDialog ) {
					removeUpdateActionItemDialog();
				}
				// start the delivery event activity
				startActivityForResult(intent, 1960 );
			}
		} else if (currentActionItem.getActionItemTypeId() == 23) {
			if (currentActionItem.getActionResultList() == null || currentActionItem.getActionResultList().isEmpty() || currentActionItem.isLaunchMultipleTimesFlag()) {
				Log.e("MobiDebug","currentActionItem is DeliveryEventActivity ");
				
				Intent intent = new Intent(this, DeliverDeliveryItemsEventActivity.class);
				intent.putExtra("actionItem", currentActionItem);
				intent.putExtra("workOrder",workOrder);
				intent.putExtra("customerId", workOrder.getCustomer().getCustomerId() );
				
				ParcelableActionItemResult result = new ParcelableActionItemResult();
				result.setTimestamp( System.currentTimeMillis() );
				result.setTypeActionItemId( currentActionItem.getTypeActionItemId() );
				result.setTypeActionItemTypeId( currentActionItem.getTypeActionItemTypeId() );
				intent.putExtra("actionItemResult", result);
				
				if ( killDialog ) {
					removeUpdateActionItemDialog();
				}
				startActivityForResult(intent, 1960 );
			}
		} else if (currentActionItem.getActionItemTypeId() == 24) {
			if (currentActionItem.getActionResultList() == null || currentActionItem.getActionResultList().isEmpty() || currentActionItem.isLaunchMultipleTimesFlag()) {
				Log.e("MobiDebug","currentActionItem is DeliveryEventActivity ");
				
				Intent intent = new Intent(this, DeliverDeliveryItemsEventActivity.class);
				intent.putExtra("actionItem", currentActionItem);
				// Type 24 uses the same screen as type 23, with pickupFlag set.
				intent.putExtra("pickupFlag", true);
				intent.putExtra("customerId", workOrder.getCustomer().getCustomerId() );
				intent.putExtra("workOrder",workOrder);
				
				ParcelableActionItemResult result = new ParcelableActionItemResult();
				result.setTimestamp( System.currentTimeMillis() );
				result.setTypeActionItemId( currentActionItem.getTypeActionItemId() );
				result.setTypeActionItemTypeId( currentActionItem.getTypeActionItemTypeId() );
				intent.putExtra("actionItemResult", result);
				
				if ( killDialog ) {
					removeUpdateActionItemDialog();
				}
				startActivityForResult(intent, 1960 );
			}
		} else if (currentActionItem.getActionItemTypeId() == 22) {
			Log.e("MobiDebug","currentActionItem is DeliveryEventActivity ");
			
			// Types 22 and 31 open their screens whatever results already exist.
			Intent intent = new Intent(this, ViewPartsUsedActivity.class);
			intent.putExtra("actionItem", currentActionItem);
			intent.putExtra("customerId", workOrder.getCustomer().getCustomerId() );
			intent.putExtra("workOrder",workOrder);
			
			ParcelableActionItemResult result = new ParcelableActionItemResult();
			result.setTimestamp( System.currentTimeMillis() );
			result.setTypeActionItemId( currentActionItem.getTypeActionItemId() );
			result.setTypeActionItemTypeId( currentActionItem.getTypeActionItemTypeId() );
			intent.putExtra("actionItemResult", result);
			
			if ( killDialog ) {
				removeUpdateActionItemDialog();
			}
			startActivityForResult(intent, 1960 );
		} else if (currentActionItem.getActionItemTypeId() == 31) {
			Log.e("MobiDebug","currentActionItem is DeliveryEventActivity ");
			
			Intent intent = new Intent(this, AddLaborServicesEventActivity.class);
			intent.putExtra("actionItem", currentActionItem);
			intent.putExtra("customerId", workOrder.getCustomer().getCustomerId() );
			intent.putExtra("workOrder",workOrder);
			
			ParcelableActionItemResult result = new ParcelableActionItemResult();
			result.setTimestamp( System.currentTimeMillis() );
			result.setTypeActionItemId( currentActionItem.getTypeActionItemId() );
			result.setTypeActionItemTypeId( currentActionItem.getTypeActionItemTypeId() );
			intent.putExtra("actionItemResult", result);
			
			if ( killDialog ) {
				removeUpdateActionItemDialog();
			}
			startActivityForResult(intent, 1960 );
		} else if (currentActionItem.getActionItemTypeId() == 20) {
			if ( currentActionItem.getEntityId() > 0 ) {
				long deliveryItemId = currentActionItem.getEntityId();
				ParcelableDeliveryItem deliveryItem = null;
				if ( this.workOrder.getDeliveryItemList() != null ) {
					// The loop has no break, so if several delivery items share the id, the last
					// match is used. An empty or null list falls through to the not-found toast.
					for ( ParcelableDeliveryItem dItem : this.workOrder.getDeliveryItemList() ) {
						if ( dItem.getDeliveryItemId() == deliveryItemId )
							deliveryItem = dItem;
					}
				}
				
				if ( deliveryItem != null ) {
					// The current delivery item must be set before showDialog, because dialog 1956
					// is built from this field rather than from an argument.
					this.currentDeliveryItem = deliveryItem;
					if ( killDialog ) {
						removeUpdateActionItemDialog();
					}
					showDialog( 1956 ); // for delivery window
				} else {
					Toast.makeText(this, getResources().getString(R.string.delivery_item_not_found), Toast.LENGTH_SHORT).show();
				}
			}
		} else if (currentActionItem.getActionItemTypeId() == 19) {
			if (currentActionItem.getActionResultList() == null || currentActionItem.getActionResultList().isEmpty() || currentActionItem.isLaunchMultipleTimesFlag()) {
				Intent intent = new Intent(this, PickupEventActivity.class);
				intent.putExtra("actionItem", currentActionItem);
				intent.putExtra("customerId", workOrder.getCustomer().getCustomerId() );
				intent.putExtra("workOrder",workOrder);
				
				ParcelableActionItemResult result = new ParcelableActionItemResult();
				result.setTimestamp( System.currentTimeMillis() );
				result.setTypeActionItemId( currentActionItem.getTypeActionItemId() );
				result.setTypeActionItemTypeId( currentActionItem.getTypeActionItemTypeId() );
				intent.putExtra("actionItemResult", result);
				
				if ( killDialog ) {
					removeUpdateActionItemDialog();
				}
				// start the pickup event activity
				startActivityForResult(intent, 1960 );
			}
		} else if (currentActionItem.getActionItemTypeId() == 8) {
			if ( currentActionItem.getEntityId() > 0 ) {
				
				Intent intent = new Intent( this, FormEditActivity.class );
				intent.putExtra("formId", currentActionItem.getEntityId());
				intent.putExtra("workOrder",workOrder);
				if ( customer != null )
					intent.putExtra("customer", customer);
				if (workOrder.getActiveActivity() != null && project != null)
					project.setCurrentCrew(workOrder.getActiveActivity().getUserId());

				if (project != null)
					intent.putExtra("project", project);
				// Unlike type 4, type 8 reuses the first result even when the item can be launched
				// multiple times.
				if ( currentActionItem.getActionResultList() != null && !currentActionItem.getActionResultList().isEmpty() ) {
					ParcelableActionItemResult result = currentActionItem.getActionResultList().get(0);
					intent.putExtra("actionItemResult", result);
				}
				intent.putExtra("actionItem", currentActionItem);
				// set the forms
				app.setFormList(workOrderForms);

				if ( killDialog ) {
					removeUpdateActionItemDialog();
				}

				startActivityForResult(intent, 1960 );
			}
		} else if ( currentActionItem.getActionItemTypeId() == 16 ) {
			Intent intent = new Intent(this, SalesOrderActivity.class);

			intent.putExtra("actionItem", currentActionItem);
			if ( currentActionItem.getActionResultList() != null && !currentActionItem.getActionResultList().isEmpty() ) {
				ParcelableActionItemResult result = currentActionItem.getActionResultList().get(0);
				intent.putExtra("salesOrderId", result.getEntityId() );// this is the sales order id
				// pass the existing result along
				intent.putExtra("actionItemResult", result);
			} else {
				ParcelableSalesOrder salesOrder = new ParcelableSalesOrder();
				salesOrder.setCustomer(workOrder.getCustomer());
				// A new sales order is prefilled with the work order's customer, type id 2 and an
				// empty type name.
				salesOrder.setTypeId(2);
				salesOrder.setTypeName("");
				intent.putExtra("salesOrder", salesOrder);
				ParcelableActionItemResult result = new ParcelableActionItemResult();
				result.setTimestamp( System.currentTimeMillis() );
				result.setTypeActionItemId( currentActionItem.getTypeActionItemId() );
				result.setTypeActionItemTypeId( currentActionItem.getTypeActionItemTypeId() );
				intent.putExtra("actionItemResult", result);
			}
			intent.putExtra("workOrder",workOrder);
			
			if ( killDialog ) {
				removeUpdateActionItemDialog();
			}
			
			// start the sales order activity
			startActivityForResult(intent, 1974 );
		} else if ( currentActionItem.getActionItemTypeId() == 17 ) {
			if ( currentActionItem.getActionResultList() != null && !currentActionItem.getActionResultList().isEmpty() ) {
				Intent intent = new Intent(this, EstimateViewActivity.class);
				
				intent.putExtra("actionItem", currentActionItem);
				ParcelableActionItemResult result = currentActionItem.getActionResultList().get(0);
				
				intent.putExtra("entityTypeId", EntityType.ESTIMATE.getId());
				intent.putExtra("estimateId", result.getEntityId() ); // this is the estimate id
				intent.putExtra("workOrder",workOrder);
				intent.putExtra("actionItemResult", result);
				
				if ( killDialog ) {
					removeUpdateActionItemDialog();
				}
				
				// start the estimate activity
				startActivityForResult(intent, 1977 );
			} else {
				ParcelableActionItemResult result;
				long parentEstimateId = 0;
				// CopyFromPrevious must be exactly 1. The loop has no break, so among earlier type
				// 17 items that have a result, the last one in list order wins. That is not
				// necessarily the one with the highest order index. Its first result's entity id
				// becomes the parent estimate.
				int copyFromPrevious = currentActionItem.getIntOption("CopyFromPrevious", 0);
				if (copyFromPrevious == 1) {
					Log.e("MobiDebug","copyFromPrevious "+copyFromPrevious);
					List<ParcelableActionItem> actionItemList = workOrder.getActionItemList();
					if (actionItemList != null) {
						for (ParcelableActionItem actionItem : actionItemList) {
							if (actionItem.getOrderIndex() < currentActionItem.getOrderIndex() && 
								actionItem.getActionItemTypeId() == 17 &&
								actionItem.getActionResultList() != null && 
								!actionItem.getActionResultList().isEmpty()) {
									result = actionItem.getActionResultList().get(0);
									parentEstimateId = result.getEntityId();
							}
						}
					}
				}
					
				// With a parent id above 0 the estimate is cloned instead of opening the add
				// screen. No new result is built and the dialog is left as it is on this path.
				if (parentEstimateId > 0) {
					this.cloneEstimate(parentEstimateId);// clone an estimate
				} else {
					Intent intent = new Intent(this, AddEstimateActivity.class);
					result = new ParcelableActionItemResult();
					intent.putExtra("actionItem", currentActionItem);
					intent.putExtra("customer", workOrder.getCustomer());
					result.setTimestamp( System.currentTimeMillis() );
					result.setTypeActionItemId( currentActionItem.getTypeActionItemId() );
					result.setTypeActionItemTypeId( currentActionItem.getTypeActionItemTypeId() );
					
					intent.putExtra("actionItemResult", result);
					intent.putExtra("workOrder",workOrder);
					
					if ( killDialog ) {
						removeUpdateActionItemDialog();
					}
					
					// start the estimate activity
					startActivityForResult(intent, 1975 );
				}
			}
		} else if ( currentActionItem.getActionItemTypeId() == 30 ) {
			if ( currentActionItem.getActionResultList() != null && !currentActionItem.getActionResultList().isEmpty() ) {
				Intent intent = new Intent(this, SalesReturnActivity.class);
				
				intent.putExtra("actionItem", currentActionItem);
				ParcelableActionItemResult result = currentActionItem.getActionResultList().get(0);
				
				intent.putExtra("entityTypeId", EntityType.ESTIMATE.getId());
				intent.putExtra("salesReturnId", result.getEntityId() ); // this is the sales return id
				intent.putExtra("workOrder",workOrder);
				intent.putExtra("actionItemResult", result);
				
				if ( killDialog ) {
					removeUpdateActionItemDialog();
				}
				
				// start the sales return activity
				startActivityForResult(intent, 1983 );
			} else {
				Intent intent = new Intent(this, AddSalesReturnActivity.class);
				final ParcelableActionItemResult result = new ParcelableActionItemResult();
				intent.putExtra("actionItem", currentActionItem);
				intent.putExtra("customer", workOrder.getCustomer());
				result.setTimestamp( System.currentTimeMillis() );
				result.setTypeActionItemId( currentActionItem.getTypeActionItemId() );
				result.setTypeActionItemTypeId( currentActionItem.getTypeActionItemTypeId() );
				
				intent.putExtra("actionItemResult", result);
				intent.putExtra("workOrder",workOrder);
				
				if ( killDialog ) {
					removeUpdateActionItemDialog();
				}
				
				// start the add sales return activity
				startActivityForResult(intent, 1984 );
			}
		} else if ( currentActionItem.getActionItemTypeId() == 32 ) {
			if ( currentActionItem.getActionResultList() != null && !currentActionItem.getActionResultList().isEmpty() ) {
				Intent intent = new Intent(this, PurchaseRequestViewActivity.class);
				
				intent.putExtra("actionItem", currentActionItem);
				ParcelableActionItemResult result = currentActionItem.getActionResultList().get(0);
				
				intent.putExtra("entityTypeId", EntityType.PURCHASE_REQUEST.getId());
				intent.putExtra("purchaseRequestId", result.getEntityId() ); // this is the purchase request  id
				intent.putExtra("workOrderId",workOrderId);
				intent.putExtra("actionItemResult", result);
				
				if ( killDialog ) {
					removeUpdateActionItemDialog();
				}
				
				// start the purchase request activity
				startActivityForResult(intent, 1985 );
			} else {
				Intent intent = new Intent(this, AddPurchaseRequestActivity.class);
				final ParcelableActionItemResult result = new ParcelableActionItemResult();
				intent.putExtra("actionItem", currentActionItem);
				intent.putExtra("customer", workOrder.getCustomer());
				result.setTimestamp( System.currentTimeMillis() );
				result.setTypeActionItemId( currentActionItem.getTypeActionItemId() );
				result.setTypeActionItemTypeId( currentActionItem.getTypeActionItemTypeId() );
				
				intent.putExtra("actionItemResult", result);
				intent.putExtra("workOrderId",workOrderId);
				intent.putExtra("customer",workOrder.getCustomer());

				if ( killDialog ) {
					removeUpdateActionItemDialog();
				}
				
				startActivityForResult(intent, 1986 );
			}
		} else if ( currentActionItem.getActionItemTypeId() == 3 ) {
			ParcelableActionItemResult result = null;
			if (!currentActionItem.isLaunchMultipleTimesFlag() &&  currentActionItem.getActionResultList() != null && !currentActionItem.getActionResultList().isEmpty() ) {
				result = currentActionItem.getActionResultList().get(0);
			}
			if (result == null) {
				result = new ParcelableActionItemResult();
				result.setTimestamp( System.currentTimeMillis() );
				result.setTypeActionItemId( currentActionItem.getTypeActionItemId() );
				result.setTypeActionItemTypeId( currentActionItem.getTypeActionItemTypeId() );
			}
			
			// The status is set to 3 before updateActionItem so that the update carries the
			// completed state. The same order is used in the other completion branches.
			currentActionItem.setActionItemStatusId( 3 );
			if ( killDialog ) {
				removeUpdateActionItemDialog();
			}
			updateActionItem( currentActionItem, result );
		} else if ( currentActionItem.getActionItemTypeId() == 6 ) {
			
			if ( killDialog ) {
				removeUpdateActionItemDialog();
			}
			
			scan( 1961 );
		} else if ( currentActionItem.getActionItemTypeId() == 1 || 
					currentActionItem.getActionItemTypeId() == 2  ) 
		{
			ParcelableActivity activity = null;
			// Type 1 records the user's active activity and type 2 the user's current activity. If
			// none is found, the result's entity id is left unset.
			if ( currentActionItem.getActionItemTypeId() == 1 )
				activity = workOrder.getActiveActivityForUser(app.getUserId_2());
			if ( currentActionItem.getActionItemTypeId() == 2 )
				activity = workOrder.getCurrentActivityForUser(app.getUserId_2());
			
			ParcelableActionItemResult result = new ParcelableActionItemResult();
			result.setTimestamp( System.currentTimeMillis() );
			result.setTypeActionItemId( currentActionItem.getTypeActionItemId() );
			result.setTypeActionItemTypeId( currentActionItem.getTypeActionItemTypeId() );
			if ( activity != null )
				result.setEntityId( activity.getActivityId() );
			currentActionItem.setActionItemStatusId( 3 );
			 
			if ( killDialog ) {
				removeUpdateActionItemDialog();
			}

			updateActionItem( currentActionItem, result );
			
		} else if ( currentActionItem.getActionItemTypeId() == 28 ) {
			// the result refers to the current user
			ParcelableActionItemResult result = new ParcelableActionItemResult();
			result.setTimestamp( System.currentTimeMillis() );
			result.setTypeActionItemId( currentActionItem.getTypeActionItemId() );
			result.setTypeActionItemTypeId( currentActionItem.getTypeActionItemTypeId() );
			// The result's entity is the logged-in user's id, not an entity taken from the item.
			result.setEntityId( app.getUserId_2() );
			currentActionItem.setActionItemStatusId( 3 );

			if ( killDialog ) {
				removeUpdateActionItemDialog();
			}

			updateActionItem( currentActionItem, result );
		} else if ( currentActionItem.getActionItemTypeId() == 7 ) {
			// mark the item complete and close the work order
			ParcelableActionItemResult result = null;
			// reuse the first result unless the item can be launched multiple times
			if (!currentActionItem.isLaunchMultipleTimesFlag() && currentActionItem.getActionResultList() != null && !currentActionItem.getActionResultList().isEmpty() ) {
				result = currentActionItem.getActionResultList().get(0);
			}
			if (result == null) {
				// create an action result
				result = new ParcelableActionItemResult();
				result.setTimestamp( System.currentTimeMillis() );
				result.setTypeActionItemId( currentActionItem.getTypeActionItemId() );
				result.setTypeActionItemTypeId( currentActionItem.getTypeActionItemTypeId() );
			}
			currentActionItem.setActionItemStatusId( 3 );

			if ( killDialog ) {
				removeUpdateActionItemDialog();
			}

			// The item is updated first, then the work order is closed and its status saved. After
			// this, further edits need EDIT_CLOSED_WORKORDER.
			updateActionItem( currentActionItem, result );
			// mark the work order as closed
			workOrder.setWorkOrderStatus( 3 );
			updateWorkOrderStatus();
		} else if ( currentActionItem.getActionItemTypeId() == 5 ) {
			// all we do here is mark the item complete
			ParcelableActionItemResult result = null;
			// reuse the first result unless the item can be launched multiple times
			if (!currentActionItem.isLaunchMultipleTimesFlag() &&  currentActionItem.getActionResultList() != null && !currentActionItem.getActionResultList().isEmpty() ) {
				result = currentActionItem.getActionResultList().get(0);
			}
			if (result == null) {
				// create an action result
				result = new ParcelableActionItemResult();
				result.setTimestamp( System.currentTimeMillis() );
				result.setTypeActionItemId( currentActionItem.getTypeActionItemId() );
				result.setTypeActionItemTypeId( currentActionItem.getTypeActionItemTypeId() );
				// A new result copies the entity id and entity type from the item itself.
				result.setEntityId( currentActionItem.getEntityId() );
				result.setEntityTypeId( currentActionItem.getEntityTypeId() );
			}
			currentActionItem.setActionItemStatusId( 3 );

			if ( killDialog ) {
				removeUpdateActionItemDialog();
			}

			updateActionItem( currentActionItem, result );
		} else if ( currentActionItem.getActionItemTypeId() == 9 ) {
			// print the work order and mark the item complete
			ParcelableActionItemResult result = null;
			// reuse the first result unless the item can be launched multiple times
			if (!currentActionItem.isLaunchMultipleTimesFlag() && currentActionItem.getActionResultList() != null && !currentActionItem.getActionResultList().isEmpty() ) {
				result = currentActionItem.getActionResultList().get(0);
			}
			if (result == null) {
				// create an action result
				result = new ParcelableActionItemResult();
				result.setTimestamp( System.currentTimeMillis() );
				result.setTypeActionItemId( currentActionItem.getTypeActionItemId() );
				result.setTypeActionItemTypeId( currentActionItem.getTypeActionItemTypeId() );
				result.setEntityId( currentActionItem.getEntityId() );
				result.setEntityTypeId( currentActionItem.getEntityTypeId() );
			}
			currentActionItem.setActionItemStatusId( 3 );

			DevicePrinterTemplateDTO template = app.getWorkOrderDevicePrinterTemplate(workOrder.getWorkOrderTypeId());
			if(template != null && template.getContent() != null) {
				// templates with form fields need the filled forms first
				if(template.getContent().indexOf("__FORM.") != -1){
					getWorkOrderFilledForms();
				}else{
					Intent intent = new Intent(this, DOPrintMainActivity.class);
					intent.putExtra("workOrder",workOrder);
					intent.putExtra("printerTemplateType",DevicePrinterTemplateType.WORKORDER.getId());
					startActivity(intent);
				}
			} else {
				// A duration of 1 is the value of Toast.LENGTH_LONG.
				Toast.makeText(this, this.getResources().getString(R.string.print_action_item_cannot_be_completed_without_template), 1).show();
			}
			// The item is updated as complete even when no template exists and only the toast is
			// shown. The print screen is started without waiting for a result.
			updateActionItem( currentActionItem, result );

		} else if ( currentActionItem.getActionItemTypeId() == 10 ) {
			if ( this.workOrder.getInvoiceList() != null && this.workOrder.getInvoiceList().size() > 0 ) {
				// the invoice can only be opened with edit permission
				if ( app.hasAccessTo(ActionTypeBO.EDIT_INVOICE) ) {
    				// there is already an invoice for this work order.  go to the invoice view activity
    				Intent invoiceView = new Intent( this, InvoiceViewActivity.class);
    				invoiceView.putExtra("workOrder", workOrder);
    				ParcelableInvoice invoice = this.workOrder.getInvoiceList().get(0);
    				if ( invoice != null )
    					invoiceView.putExtra("invoice", invoice);

    				startActivityForResult(invoiceView, 1967 );
				} else {
					Toast.makeText(this, getString(R.string.no_edit_invoice_permission_string), Toast.LENGTH_LONG).show();
				}
				// complete the action item if it has no result yet
				if ( currentActionItem.getActionResultList() == null || currentActionItem.getActionResultList().size() <= 0 ) {
					ParcelableActionItemResult result = new ParcelableActionItemResult();
					result.setTimestamp( System.currentTimeMillis() );
					result.setTypeActionItemId( currentActionItem.getTypeActionItemId() );
					result.setTypeActionItemTypeId( currentActionItem.getTypeActionItemTypeId() );
					if ( this.workOrder.getInvoiceList() != null && this.workOrder.getInvoiceList().size() > 0 ) {
						result.setEntityId( this.workOrder.getInvoiceList().get(0).getInvoiceId() );
					}
					result.setEntityTypeId( currentActionItem.getEntityTypeId() );
					currentActionItem.setActionItemStatusId( 3 );
					updateActionItem( currentActionItem, result );
				}
			} else {
				// When no invoice exists yet, a new one is passed to the invoice screen. The
				// action item is not completed on this path.
				if ( app.hasAccessTo(ActionTypeBO.ADD_INVOICE) ) {
					// add an invoice for this work order
					ParcelableInvoice invoice = new ParcelableInvoice();
					
    				// set the created date to now
    				invoice.setCreatedDate( System.currentTimeMillis() );
    				invoice.setStatusId( 1 );
    				// set the work order id from the workOrder object here
    				invoice.setWorkOrderId( workOrder.getWorkOrderId() );
    				
    				Intent invoiceView = new Intent( this, InvoiceViewActivity.class);
    				invoiceView.putExtra("invoice", invoice);
    				invoiceView.putExtra("workOrder", workOrder);

    				startActivityForResult(invoiceView, 1967 );
				} else {
					Toast.makeText(this, getString(R.string.no_add_invoice_permission_string), Toast.LENGTH_LONG).show();
				}
			}
		} else if ( currentActionItem.getActionItemTypeId() == 11 ) {
			if ( this.workOrder.getInvoiceList() != null && this.workOrder.getInvoiceList().size() > 0 ) {
				if ( app.hasAccessTo(ActionTypeBO.EDIT_INVOICE) ) {
    				Intent invoiceView = new Intent( this, InvoiceViewActivity.class);
    				invoiceView.putExtra("workOrder", workOrder);
    				ParcelableInvoice invoice = this.workOrder.getInvoiceList().get(0);
    				if ( invoice != null ) {
    					// The balance is computed with the app's default tax rate. Only a positive
    					// balance opens the invoice with invokePay under request code 1968.
    					if ( invoice.getBalanceCalc(app.getDefaultTaxRate()) > 0 ) {
        					invoiceView.putExtra("invoice", invoice);
    						invoiceView.putExtra("invokePay", true);
        					startActivityForResult(invoiceView, 1968 );
    					} else {
    						// all paid up here.  complete the action if it has no result yet
    						ParcelableActionItemResult result;
    						// Completion also requires a paid amount above 0. An invoice with a
    						// zero balance and nothing paid only gets the toast, and the item
    						// stays open.
    						if ( invoice.getPaidAmount() > 0 && ( currentActionItem.getActionResultList() == null || currentActionItem.getActionResultList().size() <= 0 ) ) {
    							result = new ParcelableActionItemResult();
    							result.setTimestamp( System.currentTimeMillis() );
    							result.setTypeActionItemId( currentActionItem.getTypeActionItemId() );
    							result.setTypeActionItemTypeId( currentActionItem.getTypeActionItemTypeId() );
    							if ( this.workOrder.getInvoiceList() != null && this.workOrder.getInvoiceList().size() > 0 ) {
    								result.setEntityId( this.workOrder.getInvoiceList().get(0).getInvoiceId() );
    							}
    							result.setEntityTypeId( currentActionItem.getEntityTypeId() );
    							currentActionItem.setActionItemStatusId( 3 );
    							updateActionItem( currentActionItem, result );
    						}
    						Toast.makeText(this, getString(R.string.no_payment_required_zero_balance), Toast.LENGTH_LONG).show();
    					}
    				}
				} else {
					Toast.makeText(this, getString(R.string.no_edit_invoice_permission_string), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, getString(R.string.pay_no_invoice_found), Toast.LENGTH_LONG).show();
			}
		} else if ( currentActionItem.getActionItemTypeId() == 12 ) {
			if ( this.workOrder.getCustomer() != null ) {
				if ( app.hasAccessTo(ActionTypeBO.VIEW_CUSTOMER) ) {
					ParcelableActionItemResult result;
					// complete the action item if it has no result yet
					if ( currentActionItem.getActionResultList() == null || currentActionItem.getActionResultList().size() <= 0 ) {
						// create an action result
						result = new ParcelableActionItemResult();
						result.setTimestamp( System.currentTimeMillis() );
						result.setTypeActionItemId( currentActionItem.getTypeActionItemId() );
						result.setTypeActionItemTypeId( currentActionItem.getTypeActionItemTypeId() );
						// The customer is completed before the customer screen opens. That screen
						// is started without a request code, so no result comes back here.
						result.setEntityId(  workOrder.getCustomer().getCustomerId() );	// this is the customer id in this case
						result.setEntityTypeId( currentActionItem.getEntityTypeId() );
						currentActionItem.setActionItemStatusId( 3 );
						updateActionItem( currentActionItem, result );
					}
					
					// now we shall go to the customer view
					Intent customerView = new Intent( this, CustomerActivity.class );
					customerView .putExtra("customer", workOrder.getCustomer());
					startActivity(customerView);
					
				} else {
					Toast.makeText(this, getString(R.string.no_permission_to_view_customer), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, getString(R.string.no_customer_found), Toast.LENGTH_LONG).show();
			}
		} else if ( currentActionItem.getActionItemTypeId() == 25 ) {
			if ( this.workOrder.getAddress() != null ) {
				  // Directions are shown only when an address exists. The item is not completed
				  // here.
				  this.showDirections(workOrder.getAddress(), currentActionItem);
			} else {
				Toast.makeText(this, getString(R.string.no_location_found_for_navigation), Toast.LENGTH_LONG).show();
			}
		} else if ( currentActionItem.getActionItemTypeId() == 13 ) {
			if ( this.workOrder.getCustomer() != null ) {
				if ( app.hasAccessTo(ActionTypeBO.VIEW_STORE) ) {
					// now we shall go to the store list view
					this.searchStoreList("");
					
				} else {
					Toast.makeText(this, getString(R.string.no_permission_to_view_customer), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, getString(R.string.no_customer_found), Toast.LENGTH_LONG).show();
			}
		} else if ( currentActionItem.getActionItemTypeId() == 15 ) {
			// launch the planogram view activity
			Intent intent = new Intent(this, PlanogramViewActivity.class);
			intent.putExtra("planogramId", currentActionItem.getEntityId());
			intent.putExtra("workOrder", workOrder);
			if ( customer != null )
				intent.putExtra("customer", customer);
			else
				intent.putExtra("customer", workOrder.getCustomer());
			
			intent.putExtra("actionItem", currentActionItem);
			if ( currentActionItem.getActionResultList() != null && !currentActionItem.getActionResultList().isEmpty() ) {
				final ParcelableActionItemResult result = currentActionItem.getActionResultList().get(0);
				intent.putExtra("actionItemResult", (Parcelable)result);
			}
			
			startActivityForResult(intent, 1960 );
			// Types 15 and 26 always remove the dialog after starting the screen, whatever
			// killDialog says.
			this.removeUpdateActionItemDialog();
		} else if ( currentActionItem.getActionItemTypeId() == 26 ) {
			// launch the store audit list activity
			Intent intent = new Intent(this, StoreAuditListViewActivity.class);
			intent.putExtra("workOrder", workOrder);
			if ( customer != null )
				intent.putExtra("customer", customer);
			else
				intent.putExtra("customer", workOrder.getCustomer());
			
			intent.putExtra("actionItem", currentActionItem);
			if ( currentActionItem.getActionResultList() != null && !currentActionItem.getActionResultList().isEmpty() ) {
				final ParcelableActionItemResult result = currentActionItem.getActionResultList().get(0);
				intent.putExtra("actionItemResult", (Parcelable)result);
			}
			
			startActivityForResult(intent, 1960 );
			this.removeUpdateActionItemDialog();
		} else if ( currentActionItem.getActionItemTypeId() == 27 ) {
			// A renderer id above 0 takes precedence over ViewPdfType. For example, with renderer
			// 7 the URL ends in /workOrder/<id>/renderer/7/pdf.html whatever the type is.
			// Otherwise type 3 gives the first invoice's PDF, 1 the work order PDF and 2 the forms
			// PDF. Any other type, or type 3 with no invoice, leaves the URL empty and leads to
			// the no-PDF toast.
			int viewPdfType = currentActionItem.getIntOption("ViewPdfType",0);
			long rendererId = currentActionItem.getLongOption("ViewPdfRenderer", 0);
			int fileType = currentActionItem.getIntOption("fileType",0);
			String url = "";
			if (rendererId > 0) {
				url = this.getHttpProtocol()+serverIp+"/api/device/"+app.getTokenId()+"/workOrder/"+workOrder.getWorkOrderId()+"/renderer/"+rendererId+"/pdf.html";
			} else {
				if (viewPdfType == 3) {
					if (workOrder.getInvoiceList() != null && !workOrder.getInvoiceList().isEmpty()) {
						url = this.getHttpProtocol()+serverIp+"/api/device/"+app.getTokenId()+"/invoice/"+workOrder.getInvoiceList().get(0).getInvoiceId()+"/pdf.html";
					}
				} else if (viewPdfType == 1) {
					url = this.getHttpProtocol()+serverIp+"/api/device/"+app.getTokenId()+"/workOrder/"+workOrder.getWorkOrderId()+"/pdf.html";
				} else if (viewPdfType == 2) {
					url = this.getHttpProtocol()+serverIp+"/api/device/"+app.getTokenId()+"/workOrder/"+workOrder.getWorkOrderId()+"/formsPdf.html";
				}
				Log.e("MobiDebug", "pdfViewTtpe "+viewPdfType);
			}

			if(url != null && !url.isEmpty()) {
				Intent intent = new Intent(this, WorkOrderPdfActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("workOrder", workOrder);
				intent.putExtra("actionItem",currentActionItem);
				intent.putExtra("fileType", fileType);
				startActivityForResult(intent, 1960 );
			}else{
				Toast.makeText(this, this.getString(R.string.no_pdf_found), 1).show();
			}
			// The dialog is removed whether or not the PDF screen was started, and killDialog is
			// not consulted.
			this.removeUpdateActionItemDialog();
		} else if ( currentActionItem.getActionItemTypeId() == 14 ) {
			// Type 14 needs a project id above 0 and ADD_PROJECT_TIMETRACKING. The item is
			// completed before the time tracking screen opens under request code 1970.
			if ( workOrder.getProjectId() > 0 ) {
				if ( app.hasAccessTo(ActionTypeBO.ADD_PROJECT_TIMETRACKING) ) {
					// the action item is marked complete if it has no result yet
					if ( currentActionItem.getActionResultList() == null || currentActionItem.getActionResultList().size() <= 0 ) {
		        		ParcelableActionItemResult result = new ParcelableActionItemResult();
		        		result.setTimestamp( System.currentTimeMillis() );
		        		result.setTypeActionItemId( currentActionItem.getTypeActionItemId() );
		        		result.setTypeActionItemTypeId( currentActionItem.getTypeActionItemTypeId() );
		        		result.setEntityId( currentActionItem.getEntityId() );
		        		result.setEntityTypeId( currentActionItem.getEntityTypeId() );
		        		currentActionItem.setActionItemStatusId( 3 );
		        		updateActionItem( currentActionItem, result );
					}
					
					Intent projView = new Intent( this, NewProjectTimeTrackingActivity.class);
					projView.putExtra("projectId", workOrder.getProjectId() );
					projView.putExtra("workOrder", workOrder );
					if ( workOrder.getActiveActivity() != null )
						projView.putExtra("assignedUserId",workOrder.getActiveActivity().getUserId() );
    					
					projView.putExtra("actionItem", currentActionItem );
    					
					startActivityForResult(projView, 1970 );
				} else {
					Toast.makeText(this, getString(R.string.no_permission_to_add_project_timetracking), Toast.LENGTH_LONG).show();
				}
			} else {
    				Toast.makeText(this, getString(R.string.no_project_found), Toast.LENGTH_LONG).show();
			}	
		} else if ( currentActionItem.getActionItemTypeId() == 29 ) {
			// Type 29 needs no project. It opens crew time tracking under request code 1982 and
			// completes the item first if it has no result yet.
			if ( app.hasAccessTo(ActionTypeBO.ADD_TIME_TRACKING) ) {
				if ( currentActionItem.getActionResultList() == null || currentActionItem.getActionResultList().size() <= 0 ) {
	        		ParcelableActionItemResult result = new ParcelableActionItemResult();
	        		result.setTimestamp( System.currentTimeMillis() );
	        		result.setTypeActionItemId( currentActionItem.getTypeActionItemId() );
	        		result.setTypeActionItemTypeId( currentActionItem.getTypeActionItemTypeId() );
	        		result.setEntityId( currentActionItem.getEntityId() );
	        		result.setEntityTypeId( currentActionItem.getEntityTypeId() );
	        		currentActionItem.setActionItemStatusId( 3 );
	        		updateActionItem( currentActionItem, result );
				}
	        		
				Intent projView = new Intent( this, NewProjectTimeTrackingActivity.class);
				projView.putExtra("crewTimeTrackingFlag", true);
				projView.putExtra("workOrder", workOrder );
				if ( workOrder.getActiveActivity() != null )
					projView.putExtra("assignedUserId",workOrder.getActiveActivity().getUserId() );
					
				projView.putExtra("actionItem", currentActionItem );
					
				startActivityForResult(projView, 1982 );
			} else {
				Toast.makeText(this, getString(R.string.no_permission_to_add_project_timetracking), Toast.LENGTH_LONG).show();
			}	
		}
	}
}
