/*
 * Records one load event with its user, date, warehouses, customer, work order and related ids,
 * plus a Vector of item records and two flags for local updates and syncing. fromJson parses a
 * JSON string field by field and keeps any field whose key is missing or null. Once the scalar
 * keys are read, it rebuilds the item list from scratch and passes each array element to
 * LoadEventItemDTO.fromJson. toJson serializes the whole object with Gson, and getHashCodeForId
 * folds the event date and the two type codes into an int.
 */
package com.quavavia.device.common.dto.billing;

import android.util.Log;

import com.google.gson.Gson;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.LoadEventItemDTO;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps track of all load events. This can be load truck, unload truck, etc
 *
 */
public class LoadEventDTO extends BaseDTO{
	
	/**
	 * The codes are numbered 0 to 4 but declared out of order: parts is 2 and delivery items is 3.
	 */
	public static final int EVENT_TYPE_LOAD			= 0;
	public static final int EVENT_TYPE_CUSTOMER_ASSETS			= 1;//new, returned customer assets
	public static final int EVENT_TYPE_WORKORDER_DELIVERY_ITEMS 	= 3;
	public static final int EVENT_TYPE_WORKORDER_PARTS			= 2;
	public static final int EVENT_TYPE_WORKORDER_LABOR_SERVICES = 4;
	

	/**
	 * These start at 1, so a loadEventType left at the default of 0 matches neither.
	 */
	public static final int LOAD_EVENT_TYPE_LOAD   	= 1;
	public static final int LOAD_EVENT_TYPE_UNLOAD  = 2;

	protected int loadEventType;	
	protected long loadEventId;
	protected long loadEventUserId;
	protected long loadEventDate;
	/**
	 * This is a raw Vector; after fromJson it holds LoadEventItemDTO objects. The getter hands out
	 * this same instance, so changes made through it alter this event.
	 */
	protected Vector	loadEventItemList;
	protected boolean updatedLocally 		= false;

	private String deviceLoadEventId;
	private long filledFormId 				= 0;
	private long customerId					= 0;
	private long eventRefId					= 0; 
	private long dueDate					= 0;
	
	private long workOrderId				= 0;
	private int eventTypeId					= 0;
	private long actionItemId				= 0;
	private long fromWarehouseId				= 0;
	private long toWarehouseId					= 0;
	/**
	 * These defaults of 0 and false also remain when fromJson finds no key for them.
	 */
	private boolean needToSync              = false;
	
	public String toJson() {
 	    Gson gson = new Gson();
 	    return gson.toJson(this);
	}

	/**
	 * Null or empty input returns at once. A string that is not a JSON object is caught and
	 * logged, and the fields keep their previous values.
	 */
	public void fromJson(String json) {
	    if(json != null && json.length()>0) {
	        try {
	            JSONObject jo = new JSONObject(json);
	            if(!jo.isNull("loadEventType")) {
	                this.loadEventType = jo.getInt("loadEventType");
	            }
	            if(!jo.isNull("loadEventDate")) {
	                this.loadEventDate = jo.getLong("loadEventDate");
	            }
	            if(!jo.isNull("updatedLocally")) {
	                this.updatedLocally = jo.getBoolean("updatedLocally");
	            }
	            if(!jo.isNull("deviceLoadEventId")) {
	                this.deviceLoadEventId = jo.getString("deviceLoadEventId");
	            }
	            if(!jo.isNull("loadEventId")) {
	                loadEventId = jo.getLong("loadEventId");
	            }

	            if(!jo.isNull("loadEventUserId")) {
	                this.loadEventUserId = jo.getLong("loadEventUserId");
	            }
	            if(!jo.isNull("filledFormId")) {
	                this.filledFormId = jo.getLong("filledFormId");
	            }
	            if(!jo.isNull("customerId")) {
	                this.customerId = jo.getLong("customerId");
	            }
	            if(!jo.isNull("eventRefId")) {
	                this.eventRefId = jo.getLong("eventRefId");
	            }
	            if(!jo.isNull("dueDate")) {
	                this.dueDate = jo.getLong("dueDate");
	            }
	            if(!jo.isNull("workOrderId")) {
	                this.workOrderId = jo.getLong("workOrderId");
	            }
	            if(!jo.isNull("eventTypeId")) {
	                this.eventTypeId = jo.getInt("eventTypeId");
	            }
	            if(!jo.isNull("actionItemId")) {
	                this.actionItemId = jo.getLong("actionItemId");
	            }
	            if(!jo.isNull("fromWarehouseId")) {
	                this.fromWarehouseId = jo.getLong("fromWarehouseId");
	            }
	            if(!jo.isNull("toWarehouseId")) {
	                this.toWarehouseId = jo.getLong("toWarehouseId");
	            }
	            if(!jo.isNull("needToSync")) {
	                this.needToSync = jo.getBoolean("needToSync");
	            }   
	            // The list is replaced before the key is checked. JSON without loadEventItemList,
	            // or with a null one, therefore leaves an empty Vector rather than the previous
	            // list or null.
	            loadEventItemList = new Vector();
	            if(!jo.isNull("loadEventItemList")) {
	                JSONArray ja = jo.getJSONArray("loadEventItemList");
	                if(ja != null) {
	                    for (int i = 0; i < ja.length(); i++) {
	                        // An element that is not an object throws and ends the loop. Items
	                        // added before it stay in the new list, and the exception is logged.
	                        JSONObject jsonObj = ja.getJSONObject(i);
	                        if(jsonObj != null) {
	                            LoadEventItemDTO loadEventItemDTO
	                                    = new LoadEventItemDTO();
	                            // Each element is parsed by the item class itself; this code only
	                            // collects the results in array order.
	                            loadEventItemDTO.fromJson(jsonObj);
	                            loadEventItemList.add(loadEventItemDTO);
	                        }
	                    }
                    }
	            }                
	        } catch(JSONException e) {
	            Log.e("MobiDebug",
	                    "Error in parsing loadEvent fromJson", e);
	        }
	    }
	}

	public long getLoadEventId() {
		return loadEventId;
	}

	public void setLoadEventId(long loadEventId) {
		this.loadEventId = loadEventId;
	}

	public int getLoadEventType() {
		return loadEventType;
	}

	public void setLoadEventType(int loadEventType) {
		this.loadEventType = loadEventType;
	}

	public Vector getLoadEventItemList() {
		return loadEventItemList;
	}

	public void setLoadEventItemList(Vector loadEventItemList) {
		this.loadEventItemList = loadEventItemList;
	}

	public long getLoadEventUserId() {
		return loadEventUserId;
	}

	public void setLoadEventUserId(long loadEventUserId) {
		this.loadEventUserId = loadEventUserId;
	}

	public long getLoadEventDate() {
		return loadEventDate;
	}

	public void setLoadEventDate(long loadEventDate) {
		this.loadEventDate = loadEventDate;
	}

	public boolean isUpdatedLocally() {
		return updatedLocally;
	}

	public void setUpdatedLocally(boolean updatedLocally) {
		this.updatedLocally = updatedLocally;
	}

	public String getDeviceLoadEventId() {
		return deviceLoadEventId;
	}

	public void setDeviceLoadEventId(String deviceLoadEventId) {
		this.deviceLoadEventId = deviceLoadEventId;
	}

	public long getFilledFormId() {
		return filledFormId;
	}

	public void setFilledFormId(long filledFormId) {
		this.filledFormId = filledFormId;
	}

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}
	
	
		public long getEventRefId() {
		return eventRefId;
	}

	public void setEventRefId(long eventRefId) {
		this.eventRefId = eventRefId;
	}
	
	public long getDueDate() {
		return dueDate;
	}

	public void setDueDate(long dueDate) {
		this.dueDate = dueDate;
	}
	
	public long getWorkOrderId() {
		return workOrderId;
	}

	public void setWorkOrderId(long workOrderId) {
		this.workOrderId = workOrderId;
	}
	
	public int getEventTypeId() {
		return eventTypeId;
	}

	public void setEventTypeId(int eventTypeId) {
		this.eventTypeId = eventTypeId;
	}
	
	public long getActionItemId() {
		return actionItemId;
	}

	public void setActionItemId(long actionItemId) {
		this.actionItemId = actionItemId;
	}
	
	public long getFromWarehouseId() {
		return fromWarehouseId;
	}

	public void setFromWarehouseId(long fromWarehouseId) {
		this.fromWarehouseId = fromWarehouseId;
	}

	public long getToWarehouseId() {
		return toWarehouseId;
	}

	public void setToWarehouseId(long toWarehouseId) {
		this.toWarehouseId = toWarehouseId;
	}

	public boolean isNeedToSync() {
		return needToSync;
	}

	public void setNeedToSync(boolean needToSync) {
		this.needToSync = needToSync;
	}


	/**
	 * Builds an id from the load event date (or the current time when no date is set)
	 * combined with the load event type and the event type.
	 */
	public int getHashCodeForId() {
	    // When loadEventDate is 0 or negative, the current clock time is used instead, so repeated
	    // calls on such an event give different ids.
	    long longID = System.currentTimeMillis();
	    if(this.loadEventDate > 0) {
	        longID = this.loadEventDate;
	    }
	    // Folds the 64-bit time into 32 bits by XOR-ing the high half into the low half. For
	    // example, 0x0000000100000005 gives 5 ^ 1 = 4.
	    int id = (int) (longID ^ (longID >>> 32));

	    // The two type codes are then added: with loadEventType 1 and eventTypeId 3, the example
	    // yields 4 + 1 + 3 = 8. Because the codes are summed, types 2 and 0 on the same date give
	    // the same id as 1 and 1, and the int sum wraps on overflow.
	    id += this.loadEventType;
	    id += this.eventTypeId;
	    return id;
	}
}
