/*
 * Holds one action item, with its type, status, ordering, launch flags and optional location and
 * time constraints, and converts it to and from JSON. fromJson(String) parses text and passes the
 * object to fromJson(JSONObject). That overload copies each present, non-null key into the
 * matching field through its setter and builds nested ActionItemResultDTO objects for the current
 * result and the result list. toJson serializes with Gson by field name, which matches the keys
 * fromJson reads, so copy() clones by a round trip. The int constants are codes for the type,
 * entity type, frequency and status fields.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data transfer object for ActionItem object 
 *
 */
public class ActionItemDTO extends BaseDTO {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 973439987694805821L;
	
	/**
	 * Codes for actionItemTypeId, listed out of numeric order; together they cover every value
	 * from 1 to 32 exactly once, so a new type needs a code not already taken here.
	 */
	public static final int ACTION_ITEM_TYPE_SIMPLE_TASK = 3;
	public static final int ACTION_ITEM_TYPE_CREATE_ESTIMATE = 17;
	public static final int ACTION_ITEM_TYPE_INVOICE = 10;
	public static final int ACTION_ITEM_TYPE_CREATE_SALES_ORDER = 16;
	public static final int ACTION_ITEM_TYPE_CREATE_SALES_RETURN = 30;
	public static final int ACTION_ITEM_TYPE_PLANOGERAM_AUDIT= 15;
	public static final int ACTION_ITEM_TYPE_STORE_AUDIT = 26;
	public static final int ACTION_ITEM_TYPE_STORE_INVENTORY = 13;
	public static final int ACTION_ITEM_TYPE_CHANGE_WORKORDER_STATUS = 5;
	public static final int ACTION_ITEM_TYPE_FILL_FORM = 4;
	public static final int ACTION_ITEM_TYPE_PRINT = 9;
	public static final int ACTION_ITEM_TYPE_SCAN_TASK = 6;
	public static final int ACTION_ITEM_TYPE_CHECK_OUT = 2;
	public static final int ACTION_ITEM_TYPE_CHECK_IN = 1;
	public static final int ACTION_ITEM_TYPE_PAY = 11;
	public static final int ACTION_ITEM_TYPE_VIEW_CUSTOMER = 12;
	public static final int ACTION_ITEM_TYPE_PROJECT_TIMETRACKING = 14;
	public static final int ACTION_ITEM_TYPE_WORK_ORDER_FORM = 8;	
	public static final int ACTION_ITEM_TYPE_CLOSE_WORK_ORDER = 7;
	public static final int ACTION_ITEM_TYPE_DELIVER_ASSETS_TO_CUSTOMER = 18;
	public static final int ACTION_ITEM_TYPE_PICK_ASSETS_FROM_CUSOMER = 19;
	public static final int ACTION_ITEM_TYPE_DELIVERY_ITEM = 20;
	public static final int ACTION_ITEM_TYPE_ASSET_PLACE_HOLDER = 21;
	public static final int ACTION_ITEM_TYPE_ADD_PARTS = 22;
	public static final int ACTION_ITEM_TYPE_DELIVER_DELIVERY_ITEMS = 23;
	public static final int ACTION_ITEM_TYPE_PICKUP_DELIVERY_ITEMS = 24;
	public static final int ACTION_ITEM_TYPE_NAVIGATION = 25;
	public static final int ACTION_ITEM_TYPE_VIEW_PDF = 27;
	public static final int ACTION_ITEM_TYPE_ACCEPT_WO= 28;	
	public static final int ACTION_ITEM_TYPE_CREW_TIMETRACKING = 29;
	public static final int ACTION_ITEM_TYPE_ADD_LABOR_SERVICE = 31;
	public static final int ACTION_ITEM_TYPE_CREATE_PURCHASE_REQUEST = 32;
	
	/**
	 * Codes for entityTypeId; nothing in this class checks entityTypeId against them.
	 */
	public static final int ACTION_ITEM_ENTITY_TYPE_FORM = 1;
	public static final int ACTION_ITEM_ENTITY_TYPE_WORKORDER_CUSTOM_STATUS = 2;
	
	// ActionItemFrequencyType
	public static final int ACTION_ITEM_FREQUNCEY_TYPE_ONCE = 1;
	/**
	 * With ONCE above, the frequency codes run 1 to 5 with no gap; frequencyTypeId starts at 0,
	 * which matches none of them until it is set.
	 */
	public static final int ACTION_ITEM_FREQUNCEY_TYPE_DAILY = 2;
	public static final int ACTION_ITEM_FREQUNCEY_TYPE_DAILY_WEEKDAY = 3;
	public static final int ACTION_ITEM_FREQUNCEY_TYPE_DAILY_WEEKLY = 4;
	public static final int ACTION_ITEM_FREQUNCEY_TYPE_DAILY_MONTHLY = 5;
	
	
	// Action Item Status
	public static final int ACTION_ITME_STATUS_OPEN = 1;
	/**
	 * With OPEN above, the status codes run 1 to 3; actionItemStatusId holds 0 on a new instance
	 * until fromJson or its setter assigns a value.
	 */
	public static final int ACTION_ITME_STATUS_STARTED = 2;
	public static final int ACTION_ITME_STATUS_COMPLETED = 3;
	
	/**
	 * No method of this class reads or stores these two codes, and their values 1 and 2 also occur
	 * in other constant groups, so a bare int does not show which group it belongs to.
	 */
	public static final int WORKORDER_ACTION_ITEM = 1;
	public static final int GLOBAL_ACTION_ITEM = 2;
	
	/**
	 * One of the four ids isSimilar compares, together with typeActionItemTypeId, typeActionItemId
	 * and actionItemTypeId.
	 */
	private long actionItemId;
	
	private long userId;
	
	private long actionItemDate;
	
	private int orderIndex;
	
	private int actionItemStatusId;
	
	private long expectedCompletionDate;
	
	private String desc;
	
	private String fullDesc;
	
	/**
	 * EntityTypeId
	 */
	private int entityTypeId;
	
	/**
	 * EntityId
	 */
	private long entityId;
	
	/**
	 * type of action item
	 */
	private int actionItemTypeId;
	
	/**
	 * frequency type, one of the ACTION_ITEM_FREQUNCEY_TYPE_* values
	 */
	private int frequencyTypeId;
	
	private String scanCode;
	
	private boolean active;
	
	/**
	 * Allow launching tasks over and over again.
	 */
	private boolean launchMultipleTimesFlag;
	
	/**
	 * If true then action item will be executed immediately otherwise a dialog will appear.
	 */
	private boolean noDialogLaunch;
	
	/**
	 * If true this action item should be completed before proceeding to the next one.
	 */
	private boolean completeBeforeNextActionItemFlag;
	
	/**
	 * If true and current action item is being executed then no other action items that are
	 * after current action item will be allowed to execute until current one is completed.
	 * */
	private boolean completePreviousOneBeforeNextActionItemFlag;
	
	private boolean actionItemOptionalFlag;
	
	/**
	 * work order Id 
	 */
	private long workOrderId;
	
	/**
	 * Read by fromJson from the key of the same name and compared by isSimilar along with
	 * typeActionItemId.
	 */
	private int typeActionItemTypeId;
	
	private long typeActionItemId;
	
	/**
	 * Vector of ActionItemResultDTO objects associated to ActionItem
	 */
	private Vector actionResultList;

	/**
	 * Replaced by a freshly built ActionItemResultDTO whenever fromJson finds a non-null
	 * currentActionItemResult key, and left as it is when the key is missing.
	 */
	private ActionItemResultDTO currentActionItemResult;
	
	private long linkEntityId;
	
	private String linkEntityName;
	
	private int linkEntityTypeId;
	

	/**
	 * Latitude and longitude start at 0.0 and are stored as given, with no range check here.
	 */
	private double latitude;

	private double longitude;
	
	/**
	 * true if this action item should be constrained on location.
	 */ 
	private boolean locationConstraint = false;
	
	/**
	 * true if this action item should be constrained on time.
	 * */ 
	private boolean timeConstraint = false;
	
	/**
	 * Read with getDouble and stored unchanged; no unit conversion or bound check happens in this
	 * class.
	 */
	private double locationConstraintRadius;
	
	/**
	 * The four time constraint ints are set independently by fromJson and their setters, with no
	 * range check and no check that the start comes before the end.
	 */
	private int timeConstraintStartHour;
	
	/**
	 * End hour
	 */
	private int timeConstraintEndHour;
	
	private int timeConstraintStartMinute;
	
	private int timeConstraintEndMinute;
	
	private long newWorkOrderCustomStatusId;
	
	private int locationType;
	
	/**
	 * Kept as one unparsed string; this class never splits it by the ACTION_ITEM_OPTION_* keys
	 * declared below, and copy carries it over unchanged.
	 */
	private String optionData;
	
	
	/**
	 * Null or empty text leaves the object unchanged. Text that is not a valid JSON object makes
	 * the JSONObject constructor throw; the exception is swallowed here, so no field changes and
	 * the caller gets no signal.
	 */
	public void fromJson(String actionItemData) {
		
		if( actionItemData != null && actionItemData.length()>0 ) {
		
			try {
				
				JSONObject actionItemJson = new JSONObject(actionItemData);
				
				// Errors while reading individual keys are caught inside the overload and do not
				// reach the catch below.
				fromJson(actionItemJson);
				
			} catch (JSONException e) {
				return;
			}
		}
	}
	
	/**
	 * Reads each known key only when isNull reports false; org.json's isNull is true both for a
	 * missing key and for an explicit JSON null, so either case keeps the field's current value.
	 * When a value has the wrong type, the getter throws JSONException and the method returns at
	 * once: keys read earlier keep their new values and later keys are not read. Example: with
	 * {"actionItemId":5,"userId":"x"} actionItemId becomes 5, getLong on "x" throws, and every
	 * field from userId on stays as it was.
	 */
	public void fromJson(JSONObject actionItemJson) {
		
		if( actionItemJson != null ) {			
			
			try {
				
				if( !actionItemJson.isNull("actionItemId") ) {
					setActionItemId(actionItemJson.getLong("actionItemId"));
				}
				if( !actionItemJson.isNull("typeActionItemTypeId") ) {
					setTypeActionItemTypeId(actionItemJson.getInt("typeActionItemTypeId"));
				}
				if( !actionItemJson.isNull("typeActionItemId") ) {
				setTypeActionItemId(actionItemJson.getLong("typeActionItemId"));
				}
				if( !actionItemJson.isNull("userId") ) {
					setUserId(actionItemJson.getLong("userId"));
				}
				if(!actionItemJson.isNull("actionItemDate")) {
					setActionItemDate(actionItemJson.getLong("actionItemDate"));
				}
					
				if( !actionItemJson.isNull("expectedCompletionDate") ) {
					setExpectedCompletionDate(actionItemJson.getLong("expectedCompletionDate"));
				}
				
				if( !actionItemJson.isNull("entityId" ) ) {
					setEntityId( actionItemJson.getLong("entityId") );
				}
				
				if( !actionItemJson.isNull("workOrderId" ) ) {
					setWorkOrderId( actionItemJson.getLong("workOrderId") );
				}		
				
				if( !actionItemJson.isNull("orderIndex" ) ) {
					setOrderIndex( actionItemJson.getInt("orderIndex") );
				}
				
				if( !actionItemJson.isNull("actionItemStatusId" ) ) {
					setActionItemStatusId( actionItemJson.getInt("actionItemStatusId") );
				}
					
				if( !actionItemJson.isNull("entityTypeId" ) ) {
					setEntityTypeId( actionItemJson.getInt("entityTypeId") );
				}
				
				if( !actionItemJson.isNull("linkEntityTypeId" ) ) {
						setLinkEntityTypeId( actionItemJson.getInt("linkEntityTypeId") );
					}
				
				if( !actionItemJson.isNull("linkEntityId" ) ) {
					setLinkEntityId( actionItemJson.getLong("linkEntityId") );
				}
				
				if( !actionItemJson.isNull("linkEntityName" ) ) {
					setLinkEntityName( actionItemJson.getString("linkEntityName") );
				}
					
				if( !actionItemJson.isNull("actionItemTypeId" ) ) {
					setActionItemTypeId( actionItemJson.getInt("actionItemTypeId") );
				}
					
				if( !actionItemJson.isNull("frequencyTypeId")) {
					setFrequencyTypeId( actionItemJson.getInt("frequencyTypeId") );
				}
					
				// org.json's getBoolean accepts a JSON boolean or the strings "true" and "false"
				// in any case; any other value throws and ends the method.
				if( !actionItemJson.isNull("active" ) ) {
					setActive( actionItemJson.getBoolean("active") );
				}
				
				if( !actionItemJson.isNull("launchMultipleTimesFlag" ) ) {
					setLaunchMultipleTimesFlag( actionItemJson.getBoolean("launchMultipleTimesFlag") );
				}
				
				if( !actionItemJson.isNull("noDialogLaunch" ) ) {
					setNoDialogLaunch( actionItemJson.getBoolean("noDialogLaunch") );
				}
				
				if( !actionItemJson.isNull("completeBeforeNextActionItemFlag") ) {
					setCompleteBeforeNextActionItemFlag(actionItemJson.getBoolean("completeBeforeNextActionItemFlag"));
				}
				
				if( !actionItemJson.isNull("completePreviousOneBeforeNextActionItemFlag") ) {
					setCompletePreviousOneBeforeNextActionItemFlag(actionItemJson.getBoolean("completePreviousOneBeforeNextActionItemFlag"));
				}
				
				if( !actionItemJson.isNull("actionItemOptionalFlag" ) ) {
					setActionItemOptionalFlag( actionItemJson.getBoolean("actionItemOptionalFlag") );
				}	
					
				// getDouble also accepts integer JSON numbers, so a value such as 45 is stored as
				// 45.0.
				if( !actionItemJson.isNull("latitude"  ) ) {
					setLatitude( actionItemJson.getDouble("latitude")  );
				}
				
				if( !actionItemJson.isNull("longitude"  ) ) {
					setLongitude( actionItemJson.getDouble("longitude")  );
				}
				

				if( !actionItemJson.isNull("desc"  ) ) {
					setDesc( actionItemJson.getString("desc")  );
				}

				if( !actionItemJson.isNull("fullDesc"  ) ) {
					setFullDesc( actionItemJson.getString("fullDesc")  );
				}
				
				if( !actionItemJson.isNull("optionData"  ) ) {
					setOptionData( actionItemJson.getString("optionData")  );
				}
				
				if( !actionItemJson.isNull("scanCode" ) ) {
					setScanCode( actionItemJson.getString("scanCode") );
				}
			
				if( !actionItemJson.isNull("locationConstraint" ) ) {
					setLocationConstraint( actionItemJson.getBoolean("locationConstraint") );
				}
				if( !actionItemJson.isNull("timeConstraint" ) ) {
					setTimeConstraint( actionItemJson.getBoolean("timeConstraint") );
				}
			
				if( !actionItemJson.isNull("locationConstraintRadius" ) ) {
					setLocationConstraintRadius( actionItemJson.getDouble("locationConstraintRadius") );
				}
				
				if( !actionItemJson.isNull("timeConstraintStartHour" ) ) {
					setTimeConstraintStartHour( actionItemJson.getInt("timeConstraintStartHour") );
				}
				
				if( !actionItemJson.isNull("timeConstraintStartMinute" ) ) {
					setTimeConstraintStartMinute( actionItemJson.getInt("timeConstraintStartMinute") );
				}
				
				if( !actionItemJson.isNull("timeConstraintEndHour" ) ) {
					setTimeConstraintEndHour( actionItemJson.getInt("timeConstraintEndHour") );
				}
				
				if( !actionItemJson.isNull("timeConstraintEndMinute" ) ) {
					setTimeConstraintEndMinute( actionItemJson.getInt("timeConstraintEndMinute") );
				}
				
				if( !actionItemJson.isNull("scanCode" ) ) {
					setScanCode( actionItemJson.getString("scanCode") );
				}
				
				if( !actionItemJson.isNull("scanCode" ) ) {
					setScanCode( actionItemJson.getString("scanCode") );
				}
				
				if( !actionItemJson.isNull("newWorkOrderCustomStatusId" ) ) {
					setNewWorkOrderCustomStatusId( actionItemJson.getLong("newWorkOrderCustomStatusId") );
				}
				
				if( !actionItemJson.isNull("locationType" ) ) {
					setLocationType( actionItemJson.getInt("locationType") );
				}
				
				// A new result object is built, so the parsed result never shares state with the
				// one held before.
				if(!actionItemJson.isNull("currentActionItemResult")) {
					JSONObject currentActionItemResultJson = actionItemJson.
						getJSONObject("currentActionItemResult");
					if(currentActionItemResultJson != null){
						ActionItemResultDTO currentActionItemResultDTO = new ActionItemResultDTO();
						currentActionItemResultDTO.fromJson(currentActionItemResultJson);
						setCurrentActionItemResult(currentActionItemResultDTO);
					}
				}
				if(!actionItemJson.isNull("geoTag")) {
					// geoTag is replaced by an empty GeoTagDTO before the nested value is fetched;
					// if that value is not an object, getJSONObject throws and the method returns
					// with geoTag left empty.
					geoTag = new GeoTagDTO();
					JSONObject geoTagJson = actionItemJson.
						getJSONObject("geoTag");
					if(geoTagJson != null){
						geoTag.fromJson(geoTagJson);						
					}
				}
				
				
				// The list is reset even when the key is missing, so fromJson discards any results
				// added before. After a normal run the list is never null, but an early return
				// further up leaves the previous list in place.
				actionResultList = new Vector();
				if( !actionItemJson.isNull("actionResultList") ) {
					JSONArray actionResultListArrayJson = actionItemJson.getJSONArray("actionResultList");
					if(actionResultListArrayJson != null) {
						
						JSONObject actionResultTypeJson;
						// Elements are added in array order; a non-object element makes
						// getJSONObject throw, which ends the method with only the earlier
						// elements in the list.
						for (int i = 0; i < actionResultListArrayJson.length(); i++) {
							actionResultTypeJson = actionResultListArrayJson.getJSONObject(i);
							if( actionResultTypeJson != null ) {
								ActionItemResultDTO actionItemResultDTO = new ActionItemResultDTO();
								actionItemResultDTO.fromJson(actionResultTypeJson);
								actionResultList.add(actionItemResultDTO);
							}
						}
					}
				}
				
			} catch (JSONException e) {
				return;
			}
		}
	}

	public long getActionItemId() {
		return actionItemId;
	}

	public void setActionItemId(long actionItemId) {
		this.actionItemId = actionItemId;
	}
	
	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getActionItemDate() {
		return actionItemDate;
	}

	public void setActionItemDate(long actionItemDate) {
		this.actionItemDate = actionItemDate;
	}
	
	public int getOrderIndex() {
		return orderIndex;
	}

	public void setOrderIndex(int orderIndex) {
		this.orderIndex = orderIndex;
	}
	
	public int getActionItemStatusId() {
		return actionItemStatusId;
	}

	/**
	 * Stores any int; nothing here checks it against the ACTION_ITME_STATUS_* codes.
	 */
	public void setActionItemStatusId(int actionItemStatusId) {
		this.actionItemStatusId = actionItemStatusId;
	}

	public long getExpectedCompletionDate() {
		return expectedCompletionDate;
	}

	public void setExpectedCompletionDate(long expectedCompletionDate) {
		this.expectedCompletionDate = expectedCompletionDate;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getEntityTypeId() {
		return entityTypeId;
	}

	public void setEntityTypeId(int entityTypeId) {
		this.entityTypeId = entityTypeId;
	}

	public long getEntityId() {
		return entityId;
	}

	public void setEntityId(long entityId) {
		this.entityId = entityId;
	}

	public int getActionItemTypeId() {
		return actionItemTypeId;
	}

	/**
	 * Accepts any int, including codes not defined among the ACTION_ITEM_TYPE_* constants.
	 */
	public void setActionItemTypeId(int actionItemTypeId) {
		this.actionItemTypeId = actionItemTypeId;
	}

	public int getFrequencyTypeId() {
		return frequencyTypeId;
	}

	public void setFrequencyTypeId(int frequencyTypeId) {
		this.frequencyTypeId = frequencyTypeId;
	}

	public String getScanCode() {
		return scanCode;
	}

	public void setScanCode(String scanCode) {
		this.scanCode = scanCode;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isLaunchMultipleTimesFlag() {
		return launchMultipleTimesFlag;
	}

	public void setLaunchMultipleTimesFlag(boolean launchMultipleTimesFlag) {
		this.launchMultipleTimesFlag = launchMultipleTimesFlag;
	}

	public boolean isNoDialogLaunch() {
		return noDialogLaunch;
	}

	public void setNoDialogLaunch(boolean noDialogLaunch) {
		this.noDialogLaunch = noDialogLaunch;
	}

	public boolean isCompleteBeforeNextActionItemFlag() {
		return completeBeforeNextActionItemFlag;
	}

	public void setCompleteBeforeNextActionItemFlag(boolean completeBeforeNextActionItemFlag) {
		this.completeBeforeNextActionItemFlag = completeBeforeNextActionItemFlag;
	}

	public boolean isActionItemOptionalFlag() {
		return actionItemOptionalFlag;
	}

	public void setActionItemOptionalFlag(boolean actionItemOptionalFlag) {
		this.actionItemOptionalFlag = actionItemOptionalFlag;
	}

	public long getWorkOrderId() {
		return workOrderId;
	}

	public void setWorkOrderId(long workOrderId) {
		this.workOrderId = workOrderId;
	}
	
	public int getTypeActionItemTypeId() {
		return typeActionItemTypeId;
	}
	
	public void setTypeActionItemTypeId(int typeActionItemTypeId) {
		this.typeActionItemTypeId = typeActionItemTypeId;
	}
	
	public long getTypeActionItemId() {
		return typeActionItemId;
	}

	public void setTypeActionItemId(long typeActionItemId) {
		this.typeActionItemId = typeActionItemId;
	}
	
	/**
	 * Gson writes each non-static, non-transient field under its Java name, so the constants and
	 * serialVersionUID are left out. By default it omits fields that are null, such as an unset
	 * desc, instead of writing null. The resulting keys are the ones fromJson reads, which copy
	 * relies on.
	 */
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	/**
	 * Returns the live Vector, not a copy, so changes the caller makes show up in this object and
	 * in later toJson output.
	 */
	public Vector getActionResultList() {
		return actionResultList;
	}

	/**
	 * Keeps the given reference; passing null puts the list back in its unset state, and
	 * addActionItemResult will create a new one.
	 */
	public void setActionResultList(Vector actionResultList) {
		this.actionResultList = actionResultList;
	}
	
	public ActionItemResultDTO getCurrentActionItemResult() {
		return currentActionItemResult;
	}

	public void setCurrentActionItemResult(
			ActionItemResultDTO currentActionItemResult) {
		this.currentActionItemResult = currentActionItemResult;
	}

	public long getLinkEntityId() {
		return linkEntityId;
	}

	public void setLinkEntityId(long linkEntityId) {
		this.linkEntityId = linkEntityId;
	}
	
	public int getLinkEntityTypeId() {
		return linkEntityTypeId;
	}

	public void setLinkEntityTypeId(int linkEntityTypeId) {
		this.linkEntityTypeId = linkEntityTypeId;
	}

	/**
	 * Only reports the flag; latitude, longitude and the radius are not checked against it in this
	 * class.
	 */
	public boolean isLocationConstraint() {
		return locationConstraint;
	}

	public void setLocationConstraint(boolean locationConstraint) {
		this.locationConstraint = locationConstraint;
	}

	public boolean isTimeConstraint() {
		return timeConstraint;
	}

	public void setTimeConstraint(boolean timeConstraint) {
		this.timeConstraint = timeConstraint;
	}

	public double getLocationConstraintRadius() {
		return locationConstraintRadius;
	}

	public void setLocationConstraintRadius(double locationConstraintRadius) {
		this.locationConstraintRadius = locationConstraintRadius;
	}

	public int getTimeConstraintStartHour() {
		return timeConstraintStartHour;
	}

	public void setTimeConstraintStartHour(int timeConstraintStartHour) {
		this.timeConstraintStartHour = timeConstraintStartHour;
	}

	public int getTimeConstraintEndHour() {
		return timeConstraintEndHour;
	}

	public void setTimeConstraintEndHour(int timeConstraintEndHour) {
		this.timeConstraintEndHour = timeConstraintEndHour;
	}

	public int getTimeConstraintStartMinute() {
		return timeConstraintStartMinute;
	}

	public void setTimeConstraintStartMinute(int timeConstraintStartMinute) {
		this.timeConstraintStartMinute = timeConstraintStartMinute;
	}

	public int getTimeConstraintEndMinute() {
		return timeConstraintEndMinute;
	}

	public void setTimeConstraintEndMinute(int timeConstraintEndMinute) {
		this.timeConstraintEndMinute = timeConstraintEndMinute;
	}
	
	public String getLinkEntityName() {
		return linkEntityName;
	}

	public void setLinkEntityName(String linkEntityName) {
		this.linkEntityName = linkEntityName;
	}
	
	public double getLatitude() {
		return latitude;
	}
	
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	
	public double getLongitude() {
		return longitude;
	}
	
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
		
	public boolean isCompletePreviousOneBeforeNextActionItemFlag() {
		return completePreviousOneBeforeNextActionItemFlag;
	}

	public void setCompletePreviousOneBeforeNextActionItemFlag(boolean completePreviousOneBeforeNextActionItemFlag) {
		this.completePreviousOneBeforeNextActionItemFlag = completePreviousOneBeforeNextActionItemFlag;
	}

	/**
	 * Creates the list on first use so adding works on a fresh instance; Vector accepts null, so a
	 * null argument becomes a null element.
	 */
	public void addActionItemResult(ActionItemResultDTO actionItemResult) {
		if( actionResultList == null ) {
			actionResultList = new Vector();
		}
		actionResultList.add(actionItemResult);
	}

	public String getFullDesc() {
		return fullDesc;
	}

	public void setFullDesc(String fullDesc) {
		this.fullDesc = fullDesc;
	}

	/**
	 * Clones through a JSON round trip: toJson writes this object and a new instance reads it
	 * back. The result list and current result are rebuilt as new objects, so the copy shares
	 * neither with the original. Only keys fromJson reads come back, and a null string field is
	 * missing from the JSON, so it stays null in the copy.
	 */
	public ActionItemDTO copy() {
		
		ActionItemDTO actionItem = new ActionItemDTO();
		
		// If reading back hits a type error, fromJson returns quietly and the copy is left partly
		// filled with no error raised.
		actionItem.fromJson(this.toJson());
		
		return actionItem;
	}

	public long getNewWorkOrderCustomStatusId() {
		return newWorkOrderCustomStatusId;
	}

	public void setNewWorkOrderCustomStatusId(long newWorkOrderCustomStatusId) {
		this.newWorkOrderCustomStatusId = newWorkOrderCustomStatusId;
	}
	
	public int getLocationType() {
		return locationType;
	}

	public void setLocationType(int locationType) {
		this.locationType = locationType;
	}
		
	public String getOptionData() {
		return optionData;
	}

	public void setOptionData(String optionData) {
		this.optionData = optionData;
	}

	/**
	 * Option key names; no method in this class reads them.
	 */
	public static final String  ACTION_ITEM_OPTION_COPY_FROM_PREVIOUS_FLAG = "CopyFromPreviousFlag";
	public static final String  ACTION_ITEM_OPTION_STOP_WO_TIME_TRACKING = "StopWorkOrderTimeTracking";	
	public static final String  ACTION_ITEM_OPTION_DUE_DATE = "DueDate";
	public static final String  ACTION_ITEM_OPTION_PRODUCT_CATEGORY_TYPE = "ProductCategoryType";
	/**
	 * Holds the same string as ACTION_ITEM_OPTION_SHOW_ONLY_IN_CUSTOM_STATUS below, so either
	 * constant names the same key.
	 */
	public static final String  ACTION_ITEM_OPTION_SHOW_ONLY_IN_CUSTOMSTATUS = "ShowOnlyInCustomStatus";
	public static final String  ACTION_ITEM_OPTION_HIDE_IN_CUSTOMSTATUS = "HideInCustomStatus";
	public static final String  ACTION_ITEM_OPTION_DELIVERY_ITEMS_TYPE = "DeliverDeliveryItemsType";
	public static final String  ACTION_ITEM_OPTION_PICKUP_ITEMS_TYPE = "PickupDeliveryItemsType";
	public static final String  ACTION_ITEM_OPTION_ADD_PARTS_TYPE = "WorkOrderAddPartsType";
	public static final String  ACTION_ITEM_OPTION_ADD_PARTS_CATEGORY = "WorkOrderAddPartsCategory";
	public static final String  ACTION_ITEM_OPTION_ADD_PARTS_INVOICE_FLAG = "WorkOrderAddPartsAddToInvoiceFlag";
	public static final String  ACTION_ITEM_OPTION_LAUNCH_AFTER_ASSET_ACTIONS_DONE = "LaunchAfterAssetActionsDone";
	public static final String  ACTION_ITEM_OPTION_ADD_ASSET_TO_WORK_ORDER_FLAG = "AddAssetToWorkOrderFlag";
	public static final String ACTION_ITEM_OPTION_ADD_TO_INVOICE = "AddToInvoice";
	public static final String  ACTION_ITEM_OPTION_DELIVERASSETINIT_TYPE = "DeliverAssetInitializationType";
	public static final String  ACTION_ITEM_OPTION_ASSET_ID = "AssetId";	
	public static final String  ACTION_ITEM_OPTION_VIEW_PDF_RENDERER = "ViewPdfRenderer";
	public static final String  ACTION_ITEM_OPTION_VIEW_PDF_TYPE = "ViewPdfType";
	public static final String  ACTION_ITEM_OPTION_TIMETRACKING_TYPE = "TimeTrackingType";	
	public static final String  ACTION_ITEM_OPTION_START_TIMETRACKING_FLAG = "StartTimeTrackingFlag";
	public static final String  ACTION_ITEM_OPTION_SHOW_ONLY_IN_CUSTOM_STATUS = "ShowOnlyInCustomStatus";		
	
	/**
	 * Two items count as similar when all four ids match: actionItemId, typeActionItemTypeId,
	 * typeActionItemId and actionItemTypeId; status, dates, flags and results are ignored.
	 * Example: two items with actionItemId 7, typeActionItemTypeId 3, typeActionItemId 12 and
	 * actionItemTypeId 4 are similar even when one is open and the other completed. A null
	 * argument gives false. This does not override equals or hashCode.
	 */
	public boolean isSimilar(ActionItemDTO other) {
		
		if( other != null ) {
			
			// The checks stop at the first id that differs.
			if( this.actionItemId != other.getActionItemId() )		
				return false;
			if( this.typeActionItemTypeId != other.getTypeActionItemTypeId() )
				return false;
			if( this.typeActionItemId != other.getTypeActionItemId() )
				return false;
			if( this.actionItemTypeId != other.getActionItemTypeId() )
				return false;	
			
			return true;
		}
		
		return false;
	}
}
