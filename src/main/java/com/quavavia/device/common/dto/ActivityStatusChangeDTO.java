/*
 * Records one start, stop or resume change for an activity, work order or task at a given time,
 * with an optional note, and converts it from and to JSON. equals ties a change to its status type
 * plus any matching nonzero id. hashCode keys only on the status type so that it stays consistent
 * with equals, and hash-based sets and maps therefore bucket changes by type. fromJson fills
 * fields from JSON text or an object, and toJson writes them through Gson.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityStatusChangeDTO extends BaseDTO 
{
	 public static final int ACTIVITY_STATUS_CHANGE_START = 1;
	 public static final int ACTIVITY_STATUS_CHANGE_STOP 	= 2;
	 public static final int ACTIVITY_STATUS_CHANGE_RESUME = 3;
    
    /**
     * Starts as START, so a change that is built or parsed without a statusType counts as a start.
     */
    private int	statusType = ACTIVITY_STATUS_CHANGE_START;
    private long activityId;
    private long customActivityTypeId;
    private long taskId;
    private long workOrderId;
    private long statusTime;
    private String note;

	public String getNote() 
	{
		return note;
	}
	public void setNote(String note) 
	{
		this.note = note;
	}
	   
    
    public long getActivityId() 
    {
        return activityId;
    }
    public void setActivityId(long activityId) 
    {
        this.activityId = activityId;
    }
    public long getTaskId() 
    {
        return taskId;
    }
    public void setTaskId(long taskId) 
    {
        this.taskId = taskId;
    }
    public long getWorkOrderId() 
    {
        return workOrderId;
    }
    public void setWorkOrderId(long workOrderId) 
    {
        this.workOrderId = workOrderId;
    }
    public long getCustomActivityTypeId() 
    {
        return customActivityTypeId;
    }
    public void setCustomActivityTypeId(long customActivityTypeId) 
    {
        this.customActivityTypeId = customActivityTypeId;
    }
    public long getStatusTime() 
    {
        return statusTime;
    }
    public void setStatusTime(long statusTime) 
    {
        this.statusTime = statusTime;
    }
    public int getStatusType() 
    {
        return statusType;
    }
    public void setStatusType(int statusType) 
    {
        this.statusType = statusType;
    }
    
    /**
     * two activity changes are equal if workOrderId or taskId or activityId and
     * statusType is same
     */
	@Override
	public boolean equals(Object obj) 
	{
		if(obj !=null && obj instanceof ActivityStatusChangeDTO)
		{
			ActivityStatusChangeDTO dto = (ActivityStatusChangeDTO)obj ;
			if(dto.statusType == this.statusType)
			{
				// An id counts only when it is nonzero, so two changes whose ids are all 0 are
				// never equal, even with the same status type. Example: two STOP changes that both
				// have taskId 9 are equal, whatever their other ids are.
				if(this.activityId!=0 && dto.activityId ==this.activityId )
					return true;
				if(this.workOrderId!=0 && dto.workOrderId ==this.workOrderId )
					return true;
				if(this.taskId!=0 && dto.taskId == this.taskId )
					return true;
			}
		}
		return false;
	}
	
	
	@Override
	public int hashCode()
	{
		// Uses only statusType, since equal changes may differ in any id. Example: every STOP
		// change gives 2.
		Long l = new Long(statusType);
		return l.hashCode();
	}
	
	/**
	 * Null or empty text is ignored, and parse errors are swallowed, leaving every field
	 * unchanged.
	 */
	public void fromJson(String str) {
		if (str != null && str.length() > 0) {
            try {
                JSONObject ob = new JSONObject(str);
                fromJson(ob);
            } catch (JSONException e) {
            }
        }
	}
	
	
	/**
	 * Keys that are missing or null keep their current values. A JSONException on any key stops
	 * parsing there and is swallowed, and the keys already applied stay applied.
	 */
	public void fromJson(JSONObject ob) {
		if (ob != null) {
            try {
               if (!ob.isNull("workOrderId")) {
                    this.setWorkOrderId(ob.getLong("workOrderId"));
                }
               if (!ob.isNull("taskId")) {
                    this.setTaskId(ob.getLong("taskId"));
                }
               if (!ob.isNull("statusTime")) {
                    this.setStatusTime(ob.getLong("statusTime"));
                }
               if (!ob.isNull("activityId")) {
                    this.setActivityId(ob.getLong("activityId"));
                }
               if (!ob.isNull("customActivityTypeId")) {
                    this.setCustomActivityTypeId(ob.getLong("customActivityTypeId"));
                }
               
               if (!ob.isNull("statusType")) {
                    this.setStatusType(ob.getInt("statusType"));
                }
               if (!ob.isNull("statusTime")) {
                    this.setStatusTime(ob.getLong("statusTime"));
                }
               if (!ob.isNull("note")) {
                    this.setNote(ob.getString("note"));
                }
               if (!ob.isNull("geoTag")) {
                   // getJSONObject throws if geoTag isn't a JSON object, and the catch below
                   // swallows that. The new GeoTagDTO is stored in geoTag before it is filled from
                   // the nested object.
                   JSONObject geoTagJSONObject = ob.getJSONObject("geoTag");
           			if(geoTagJSONObject !=null) {
   					GeoTagDTO geoTagDTO = new GeoTagDTO();
   					this.geoTag = geoTagDTO;
   					geoTagDTO.fromJson(geoTagJSONObject);
           			}
               }
            } catch (JSONException e) {
            }
        }
	}

	
	 public String toJson() {
	    	// Gson writes every non-static field, including inherited ones such as geoTag, and by
	    	// default it skips fields that are null.
	    	Gson gson = new Gson();
	        return gson.toJson(this);
	       
	    }
}
