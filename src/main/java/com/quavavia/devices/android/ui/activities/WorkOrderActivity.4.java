package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLocation;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderPart;
import java.util.List;

public class WorkOrderActivity extends FormViewBaseActivity {

    protected ParcelableWorkOrder workOrder = null;
    protected ParcelableDeliveryItem currentDeliveryItem = null;
    protected ParcelableWorkOrderPart currentPart = null;
    
    private TableLayout deliveryItemHeaderTable;
    private TextView deliveryItemHeaderText;
    private ImageView deliveyItemScan;
    private LinearLayout deliveryItemListLayout;
    private TableLayout partHeaderTable;
    private TextView partHeaderText;
    private ImageView partScan;
    private LinearLayout partListLayout;

    private boolean inClosestActionItemNavigation = false;
    

    /*The actual function to physically navigate to the next action item*/
    public void goToNextActionItem(ParcelableLocation location){
    	if(workOrder.getActionItemList() != null){
	    	// -1 marks "no range found yet". Distances are never negative, so the first measured
	    	// item always replaces it.
	    	float closestRange = -1F;
	    	float currentRange = 0F;
	    	ParcelableActionItem closestActionItem = null;
	    	for(ParcelableActionItem actionItem : workOrder.getActionItemList()){
	    		//get the ranges of all action items
	    		if(actionItem.getActionItemStatusId() != 3 && actionItem.getLatitude() != 0 && actionItem.getLongitude() != 0){
	    			// GPS validity is checked per item. If the fix is invalid, no item qualifies,
	    			// closestActionItem stays null and no navigation starts.
	    			if(location.isGpsLocationValid()){
		    			Double currentLatitude = location.getGpsLatitude();
		    			Double currentLongitude = location.getGpsLongitude();
		    			float[] result = new float[1];
		    			// distanceBetween writes the distance in meters into result[0], so the
		    			// array needs at least one slot.
		    			Location.distanceBetween(actionItem.getLatitude(), actionItem.getLongitude(), currentLatitude, currentLongitude, result);
		    			currentRange = result[0];
		    					
		    			//Find the action item with the shortest range
		    			if(closestRange == -1F || currentRange < closestRange){
		    				closestRange = currentRange;
		    				closestActionItem = actionItem;
		    			}
	    			}
	    		}
	    	}
	    	
	    	//if an action item has been found, navigate to it
	    	if(closestActionItem != null){
	    		// This builds the destination as "lat,long". For example, 12.5 and -3.25 give
	    		// daddr=12.5,-3.25.
	    		String urlString = closestActionItem.getLatitude() + "," + closestActionItem.getLongitude();
	    		Intent navigationIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr="+urlString));
	    		startActivity(navigationIntent);
	    	}
    	}

    	// The flag is cleared on every path, including when the list is null or no item qualifies.
    	inClosestActionItemNavigation = false;
    }
    	
    
    /**
     * Shows or hides the delivery section and builds its rows. The header label comes from the
     * app's plural entity name when one is set.
     */
    public void updateDeliveryList() {
    	MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)getApplication();
    	
    	String deliveryItemHeaderOverrideText = app.getEntityPlural(MobiWorkEntityType.DELIVERY_ITEM.getId());
    	
    	List<ParcelableDeliveryItem> deliveryItems = workOrder.getDeliveryItemList();
    	
    	// A null or empty delivery list hides the whole delivery section.
    	if(deliveryItems != null && deliveryItems.size() > 0){
	    	boolean shouldHideDeliveryItemList = false;

	    	// A single action item of type 20, 23 or 24 is enough to hide the delivery header, its
	    	// text and the scan button.
	    	if(workOrder.getActionItemList() != null && workOrder.getActionItemList().size() > 0){
				for(ParcelableActionItem actionItem : workOrder.getActionItemList()){
			    	if(actionItem.getActionItemTypeId() == 20 || actionItem.getActionItemTypeId() == 23 || actionItem.getActionItemTypeId() == 24){
			    		//hide the delivery item list
			    		shouldHideDeliveryItemList = true;
			    		break;
			    	}
				}
	    	}
			
			if(!shouldHideDeliveryItemList){
				deliveryItemHeaderTable.setVisibility(View.VISIBLE);
				deliveryItemHeaderText.setVisibility(View.VISIBLE);
				deliveyItemScan.setVisibility(View.VISIBLE);
				deliveyItemScan.setOnClickListener(new View.OnClickListener() { 
			    	public void onClick(View view) {
			    		scan(1957);
				    }
				});
				String deliveryItemHeaderResourceText = getResources().getString(R.string.delivery_items_text);
				String deliveryItemHeaderFinalText = deliveryItemHeaderResourceText;
				// The plural entity name replaces the resource label only when it is non-blank.
				if(deliveryItemHeaderOverrideText != null && deliveryItemHeaderOverrideText.trim().length() > 0){
					deliveryItemHeaderFinalText = deliveryItemHeaderOverrideText;
				}
				deliveryItemHeaderText.setText(deliveryItemHeaderFinalText);
				final LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				View.OnClickListener onClickListener =new View.OnClickListener() { 
			    	public void onClick(View aView) {
			    		// A missing or non-numeric index falls back to 0, which selects the first
			    		// delivery item.
			    		TextView indexTextView = (TextView)aView.findViewById(R.id.delivery_item_index);
			    		int deliveryItemPosition = 0;
			    		if(indexTextView != null){
				    		deliveryItemPosition = StringUtil.getIntValue(indexTextView.getText().toString(), 0);
			    		}
			    		int position = 0;
			    		
			    		// If the index is past the end of the list, currentDeliveryItem keeps
			    		// whatever value it held before the dialog opens.
			    		for(ParcelableDeliveryItem deliveryItem : workOrder.getDeliveryItemList()){
			    			if(position == deliveryItemPosition){
				    			currentDeliveryItem = deliveryItem;
				    			break;
			    			}
			    			
			    			position++;
			    		}
			    		
				    	showDialog(1956);
					}
				};
				WorkOrderDeliveryItemListViewUtil.createDeliveryItemListView(deliveryItems, deliveryItemListLayout, this, onClickListener);
			}else{
				deliveryItemHeaderTable.setVisibility(View.GONE);
				deliveryItemHeaderText.setVisibility(View.GONE);
				deliveyItemScan.setVisibility(View.GONE);
			}
	    	
    	}else{
    		deliveryItemHeaderTable.setVisibility(View.GONE);
			deliveryItemHeaderText.setVisibility(View.GONE);
			deliveyItemScan.setVisibility(View.GONE);
    	}

    }

    /**
     * Shows or hides the part section and builds its rows. Tapping a row sets currentPart before
     * the dialog opens.
     */
    public void updatePartList() {
    	MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)getApplication();
    	
    	
    	List<ParcelableWorkOrderPart> deliveryItems = workOrder.getWorkOrderPartList();
    	
    	if(deliveryItems != null && deliveryItems.size() > 0){
	    	boolean shouldHidePartList = false; 

	    	if(workOrder.getActionItemList() != null && workOrder.getActionItemList().size() > 0){
				for(ParcelableActionItem actionItem : workOrder.getActionItemList()){
			    	// Any action item of type 22 hides the part section.
			    	if(actionItem.getActionItemTypeId() == 22){
			    		//hide the part item list
			    		shouldHidePartList = true;
			    		break;
			    	}
				}
	    	}
	    	
	    	if(!shouldHidePartList){
				partHeaderTable.setVisibility(View.VISIBLE);
				partHeaderText.setVisibility(View.VISIBLE);
				partScan.setVisibility(View.VISIBLE);
				partScan.setOnClickListener(new View.OnClickListener() { 
			    	public void onClick(View view) {
			    		scan(1972);
				    }
				});
				String partHeaderResourceText = getResources().getString(R.string.part_list_header_text);
				String partHeaderFinalText = partHeaderResourceText;
				partHeaderText.setText(partHeaderFinalText);
				final LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				View.OnClickListener onClickListener =new View.OnClickListener() { 
			    	public void onClick(View aView) {
			    		TextView indexTextView = (TextView)aView.findViewById(R.id.part_index);
			    		int deliveryItemPosition = 0;
			    		if(indexTextView != null){
				    		// A missing or non-numeric index selects the first part. An index
				    		// beyond the list leaves currentPart unchanged.
				    		deliveryItemPosition = StringUtil.getIntValue(indexTextView.getText().toString(), 0);
			    		}
			    		int position = 0;
			    		
			    		for(ParcelableWorkOrderPart deliveryItem : workOrder.getWorkOrderPartList()){
			    			if(position == deliveryItemPosition){
			    				currentPart = deliveryItem;
				    			break;
			    			}
			    			
			    			position++;
			    		}
			    		
				    	showDialog(1973);
					}
				};

				WorkOrderPartListViewUtil.createPartListView(deliveryItems, partListLayout, this, onClickListener);
			}else{
				partHeaderTable.setVisibility(View.GONE);
				partHeaderText.setVisibility(View.GONE);
				partScan.setVisibility(View.GONE);
			}
	    	
    	}else{
    		partHeaderTable.setVisibility(View.GONE);
			partHeaderText.setVisibility(View.GONE);
			partScan.setVisibility(View.GONE);
    	}

    }

}
