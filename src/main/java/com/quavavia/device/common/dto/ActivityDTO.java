/*
 * Carries one scheduled activity for a user, linked by id to a work order, a task or a custom
 * type, with planned and actual times and display text, and converts it to and from JSON. fromJson
 * fills fields from JSON text or an already parsed object, while toJson builds the JSON text by
 * hand. Key names in the two methods must be kept in step when a field is added. The usable time
 * getters choose between actual and planned times, and getDuration builds on them.
 */
package com.quavavia.device.common.dto;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDTO extends BaseDTO {
    public static final int ACTIVITY_TYPE_NONE = 0;
    public static final int ACTIVITY_TYPE_WORK_ORDER = 1;
    public static final int ACTIVITY_TYPE_TASK = 2;
    public static final int ACTIVITY_TYPE_CUSTOM = 3;
    public static final int ACTIVITY_TYPE_BREAK = 4;
    public static final int ACTIVITY_TYPE_POI = 7;
    
    /**
     * These are the same numbers, 1 to 3, as the start, stop and resume constants in
     * ActivityStatusChangeDTO.
     */
    public static final int ACTIVITY_STATUS_START = 1;
    public static final int ACTIVITY_STATUS_STOP = 2;
    public static final int ACTIVITY_STATUS_RESUME = 3;

	private static final long serialVersionUID = 5677519163593465291L;
	
	private long activityId;
    private long userId;
    private long customActivityTypeId;
    private int activityTypeId;
    private long startTime;
    private long endTime;
    private long taskId;
    private long workOrderId;
    private String userIdListString;
    private long actualStartTime;
    private long actualEndTime;
    private String workOrderNumber;
    private String customer;
    private String title;
    private String userName;
    private String customActivityTypeName;
    private AddressDTO address;
    private boolean currentActivityFlag;
    private boolean isAppointment = false;
    /**
     * This is a raw Vector, so its element type isn't fixed here; it is neither parsed by fromJson
     * nor written by toJson.
     */
    private Vector noteList;
    private NotesDTO note;
	private String noteToBeAdded;
    private boolean planned = false;
    
    public boolean isPlanned() {
		return planned;
	}
    
	public void setPlanned(boolean planned) {
		this.planned = planned;
	}
	
	public String getCustomer() {
		return customer;
	}
	
	public AddressDTO getAddress() {
		return address;
	}
	
	public void setCustomer(String customer) {
		this.customer = customer;
	}
	
	public void setAddress(AddressDTO address) {
		this.address = address;
	}
    public String getUserName() {
		return userName;
	}
    
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public boolean isAppointment() {
		return isAppointment;
	}
	
	public void setAppointment(boolean isAppointment) {
		this.isAppointment = isAppointment;
	}
	
	public long getActualStartTime() {
		return actualStartTime;
	}
	
	public long getActualEndTime() {
		return actualEndTime;
	}
	
	public String getTitle() {
		return title;
	}
	
	public Vector getNoteList() {
		return noteList;
	}
	
	public void setActualStartTime(long actualStartTime) {
		this.actualStartTime = actualStartTime;
	}
	
	public void setActualEndTime(long actualEndTime) {
		this.actualEndTime = actualEndTime;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setNoteList(Vector noteList) {
		this.noteList = noteList;
	}
	
    public long getActivityId() {
		return activityId;
	}
    
	public long getUserId() {
		return userId;
	}
	
	public int getActivityTypeId() {
		return activityTypeId;
	}
	
	public long getCustomActivityTypeId() {
		return customActivityTypeId;
	}
	
	public String getCustomActivityTypeName() {
		return customActivityTypeName;
	}
	
	public long getWorkOrderId() {
		return workOrderId;
	}
	
	public long getTaskId() {
		return taskId;
	}
	
	public boolean isCurrentActivityFlag() {
		return currentActivityFlag;
	}
	
	public long getStartTime() {
		return startTime;
	}
	
	public long getEndTime() {
		return endTime;
	}
	
	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}
	
	public void setUserId(long userId) {
		this.userId = userId;
	}
	
	public void setActivityTypeId(int activityTypeId) {
		this.activityTypeId = activityTypeId;
	}
	
	public void setCustomActivityTypeId(long customActivityTypeId) {
		this.customActivityTypeId = customActivityTypeId;
	}
	
	public void setCustomActivityTypeName(String customActivityTypeName) {
		 this.customActivityTypeName =customActivityTypeName;
	}
	
	public void setWorkOrderId(long workOrderId) {
		this.workOrderId = workOrderId;
	}
	
	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}
	
	public String getWorkOrderNumber() {
		return workOrderNumber;
	}
	
	public void setWorkOrderNumber(String workOrderNumber) {
		this.workOrderNumber = workOrderNumber;
	}
	
	public void setCurrentActivityFlag(boolean currentActivityFlag) {
		this.currentActivityFlag = currentActivityFlag;
	}
	
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	
	public String getNoteToBeAdded() {
		return noteToBeAdded;
	}
	
	public void setNoteToBeAdded(String noteToBeAdded) {
		this.noteToBeAdded = noteToBeAdded;
	}
	
	/**
	 * Actual times replace planned ones only when both the actual start and the actual end are
	 * above 0. Example: actualStartTime 5000 with actualEndTime 0 still returns startTime, so an
	 * actual start on its own is ignored.
	 */
	public long getUsableStartTime() {
		if (actualStartTime > 0 && actualEndTime > 0) {
			return actualStartTime;
		} else {
			return startTime;
		}

	}

	/**
	 * This uses the same test as getUsableStartTime, so start and end always come from the same
	 * pair, both actual or both planned.
	 */
	public long getUsableEndTime() {
		if (actualStartTime > 0 && actualEndTime > 0) {
			return actualEndTime;
		} else {
			return endTime;
		}
	}

	/** Duration in whole minutes between the usable start and end times. */
	public int getDuration() {
		int duration = 0;
		// Both ends go through the usable getters, so the result measures actual times when both
		// are set and planned times otherwise.
		long start = getUsableStartTime();
		long end = getUsableEndTime();
		long diff = end - start;
		
		// The sign is dropped, because either order yields the positive gap, which is then divided
		// by 60000 ms and truncated. Example: start 0 and end 150000 give 2; start 150000 and end
		// 0 also give 2. Equal times take the else branch and give 0.
		if (diff > 0) {
			duration = (int)(diff / (1000 * 60));
		} else {
			diff = start - end;
			duration = (int) (diff / (1000 * 60));
		}
		return duration;
	}
	
	public String getUserIdListString() {
		return userIdListString;
	}
	
	public void setUserIdListString(String userIdListString) {
		this.userIdListString = userIdListString;
	}
	
	/**
	 * Null or empty text is ignored. Text that doesn't parse as a JSON object throws, the
	 * exception is swallowed, and every field is left unchanged.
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
	 * Each key is applied through its setter only when it is present and not null, so absent keys
	 * keep the current values. A JSONException on a key, for example text in startTime, stops
	 * parsing at that key and is swallowed. Keys applied before it stay applied, and later ones
	 * stay unchanged.
	 */
	public void fromJson(JSONObject ob) {
		if (ob != null) {
            try {
                if (!ob.isNull("activityId")) {
                    this.setActivityId(ob.getLong("activityId"));
                }
                if (!ob.isNull("userId")) {
                    this.setUserId(ob.getLong("userId"));
                }
                if (!ob.isNull("activityTypeId")) {
                    this.setActivityTypeId(ob.getInt("activityTypeId"));
                }
                
                if (!ob.isNull("customActivityTypeId")) {
                    this.setCustomActivityTypeId(ob.getLong("customActivityTypeId"));
                }
                if (!ob.isNull("taskId")) {
                    this.setTaskId(ob.getLong("taskId"));
                }
                if (!ob.isNull("workOrderId")) {
                    this.setWorkOrderId(ob.getLong("workOrderId"));
                }
                if (!ob.isNull("startTime")) {
                    this.setStartTime(ob.getLong("startTime"));
                }
                if (!ob.isNull("endTime")) {
                    this.setEndTime(ob.getLong("endTime"));
                }
                
                if (!ob.isNull("actualStartTime")) {
                    this.setActualStartTime(ob.getLong("actualStartTime"));
                }
                if (!ob.isNull("actualEndTime")) {
                    this.setActualEndTime(ob.getLong("actualEndTime"));
                }
                if (!ob.isNull("customActivityTypeName")) {
                    this.setCustomActivityTypeName(ob.getString("customActivityTypeName"));
                }
                if (!ob.isNull("customer")) {
                    this.setCustomer(ob.getString("customer"));
                }
                
                 if (!ob.isNull("title")) {
                    this.setTitle(ob.getString("title"));
                }
                 
                 if (!ob.isNull("userName")) {
                    this.setUserName(ob.getString("userName"));
                }
                 
                 if (!ob.isNull("planned")) {
                    this.setPlanned(ob.getBoolean("planned"));
                }
                 
                 if (!ob.isNull("noteToBeAdded")) {
 	                this.setNoteToBeAdded(ob.getString("noteToBeAdded"));
 	            }
                 
                 if (!ob.isNull("userIdListString")) {
  	                this.setUserIdListString(ob.getString("userIdListString"));
  	            }

            } catch (JSONException e) {
            }
        }
	}
    
	 /**
	  * Numbers and booleans are always written. The text fields from customActivityTypeName on
	  * appear only when non-null, each quoted and escaped, and address is nested as its
	  * own JSON.
	  */
	 public String toJson() {
	        // The text is built by hand rather than through Gson, so field order is fixed and each
	        // key must match the name fromJson reads.
	        StringBuffer json = new StringBuffer();
	        json.append("{");
	        json.append("\"activityId\":").append(this.activityId);
	        json.append(",\"userId\":").append(this.userId);
	        json.append(",\"activityTypeId\":").append(this.activityTypeId);
	        json.append(",\"customActivityTypeId\":").append(this.customActivityTypeId);
	        json.append(",\"workOrderId\":").append(this.workOrderId);
	        json.append(",\"taskId\":").append(this.taskId);
	        json.append(",\"startTime\":").append(this.startTime);
	        json.append(",\"endTime\":").append(this.endTime);
	        json.append(",\"actualStartTime\":").append(this.actualStartTime);
	        json.append(",\"actualEndTime\":").append(this.actualEndTime);
	        json.append(",\"planned\":").append(this.planned);
	        // These two are always written. When unset, they appear as the bare literal null,
	        // which the isNull check in fromJson treats as absent.
	        json.append(",\"noteToBeAdded\":").append(this.noteToBeAdded == null ? null : JSONObject.quote(this.noteToBeAdded));
	        json.append(",\"userIdListString\":").append(this.userIdListString == null ? null : JSONObject.quote(this.userIdListString));
	        if (this.customActivityTypeName != null)
	        json.append(",\"customActivityTypeName\":")
            .append(JSONObject.quote(this.customActivityTypeName));

	        if (this.title != null)
	        json.append(",\"title\":")
            .append(JSONObject.quote(this.title));

	        if (this.userName != null)
	        json.append(",\"userName\":")
            .append(JSONObject.quote(this.userName));

	        if (this.customer != null)
	        json.append(",\"customer\":")
            .append(JSONObject.quote(this.customer));

	        // The output of address.toJson is appended as is, so it must itself be a complete JSON
	        // value for the result to parse.
	        if (this.address != null)
	        json.append(",\"address\":").append(this.address.toJson());
	        json.append("}");
	       	        
	        return json.toString();
	    }

	/**
	 * Returns the clock at the moment of the call rather than a stored value, so two calls can
	 * differ and the result matches no field.
	 */
	public long getSyncId() {
		return System.currentTimeMillis();
	}
}
