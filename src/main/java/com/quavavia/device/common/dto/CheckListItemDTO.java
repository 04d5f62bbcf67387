/*
 * Models one checklist item: its type and section ids, position, name, ordering rules, optional
 * location and time-of-day constraints, a free-form option string and the results recorded against
 * it. Text or a JSONObject goes through fromJson, which sets the scalar fields and builds a
 * CheckListItemResultDTO for the current result and for each entry of the result list. It also
 * creates a GeoTagDTO for the inherited geoTag. toJson writes the fields with Gson under their
 * field names, so copy can rebuild a separate instance by feeding that text back through fromJson.
 */
package com.quavavia.device.common.dto;

import android.util.Log;

import com.google.gson.Gson;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checklist Item for an Activity
 * 
 */

public class CheckListItemDTO extends BaseDTO {

	// Section type: start of shift
	public static final int CHECK_LIST_SECTION_TYPE_START_SHIFT = 1;

	// Section type: during shift
	public static final int CHECK_LIST_SECTION_TYPE_DURING_SHIFT = 2;

	// Section type: end of shift
	public static final int CHECK_LIST_SECTION_TYPE_STOP_SHIFT = 3;

	// Check List Item Options attributes
	public static final String OPTION_ALL_PROJECTS = "ALL_PROJECTS";
	/**
	 * These option names are constants only; this class keeps optionData as an unparsed string and
	 * looks none of them up.
	 */
	public static final String OPTION_MOBI_FORM_ID = "MOBI_FORM_ID";
	public static final String OPTION_TIME_TRACKING_TYPE = "TIME_TRACKING_TYPE_ID";
	public static final String OPTION_WO_CUSTOM_STATUS_ID = "WO_CUSTOM_STATUS_ID";
	public static final String OPTION_IS_STOP_TIME_TRACKING = "IS_STOP_TIME_TRACKING";
	public static final String OPTION_IS_PROJECT_TIME_TRACKING = "IS_PROJECT_TIME_TRACKING";
	public static final String OPTION_USER_PROJECTS_ONLY = "USER_PROJECTS_ONLY";
	public static final String OPTION_ALL_WORKORDERS = "INCLUDE_ALL_WORKORDERS";
	public static final String OPTION_EXCLUDE_PROJECT_WORKORDERS = "INCLUDE_EXCLUDE_PROJECT_WORKORDERS";

	// Option flag: load delivery items
	public static final String OPTION_LOAD_DELIVERY_ITEMS_FLAG = "OPTION_LOAD_DELIVERY_ITEMS_FLAG";

	// Option flag: load assets
	public static final String OPTION_LOAD_ASSETS_FLAG = "OPTION_LOAD_ASSETS_FLAG";

	// Option flag: load parts
	public static final String OPTION_LOAD_PARTS_FLAG = "OPTION_LOAD_PARTS_FLAG";

	// Option flag: select load user
	public static final String OPTION_SELECT_LOAD_USER_FLAG = "SELCT_LOAD_USER_FLAG";

	// Option flag: load work order items
	public static final String OPTION_LOAD_WORK_ORDER_ITEMS_FLAG = "OPTION_LOAD_WORK_ORDER_ITEMS_FLAG";

	// Check List Item Options attributes
	public static final String ACTION_ITEM_OPTION_START_TIMETRACKING_FLAG = "StartTimeTrackingFlag";
	public static final String ACTION_ITEM_OPTION_TIMETRACKING_TYPE = "TimeTrackingType";

	private long checkListItemId;
	private double latitude;
	private double longitude;
	private int checkListItemTypeId;
	private int orderIndex;
	private int checkListSectionTypeId;
	private String name;
	/**
	 * fromJson reads these ordering flags with getBoolean, which accepts JSON true/false or the
	 * strings "true"/"false" and throws for anything else, such as 1.
	 */
	private boolean launchMultipleTimesFlag;
	private boolean completeAllBeforeFlag;
	private boolean completePreviousOneBeforeFlag;
	private boolean locationConstraint = false;
	private boolean timeConstraint = false;
	/**
	 * The radius and the start/end hour and minute are stored independently of the
	 * locationConstraint and timeConstraint flags. No range is checked here, so an hour of 25 is
	 * kept as given.
	 */
	private double locationConstraintRadius;
	private int timeConstraintStartHour;
	private int timeConstraintEndHour;
	private int timeConstraintStartMinute;
	private int timeConstraintEndMinute;
	/**
	 * Kept apart from checkListResultList: fromJson fills it from its own key and does not add it
	 * to the list.
	 */
	private CheckListItemResultDTO currentCheckListResult;

	/**
	 * A raw Vector whose entries, when built by fromJson or addCheckListItemResult, are
	 * CheckListItemResultDTO objects. It is null on a new instance until one of those or the
	 * setter runs.
	 */
	private Vector checkListResultList;

	/**
	 * Held as the text received and not parsed in this class.
	 */
	private String optionData;

	/**
	 * Populate check list item from json string
	 * 
	 * @param json
	 *            Json string object containing Check List Item data as defined
	 *            in DB
	 */
	public void fromJson(String json) {

		// Null or empty text is ignored. Text that is not a JSON object is dropped silently,
		// leaving every field as it was.
		if ((json != null) && (json.length() > 0)) {
			try {
				fromJson(new JSONObject(json));
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * Populate check list item from JSON
	 * 
	 * @param jObj
	 *            Json object containing Check List Item data as defined in DB
	 */
	public void fromJson(JSONObject jObj) {

		if (jObj == null) {
			return;
		}

		try {

			// Logs at error level under a fixed tag on every call, including each copy.
			Log.e("MobiDebug", "reading from json check list item");

			// Each key is applied only when it is present and not JSON null; otherwise the field
			// keeps its value. The first JSONException ends all remaining reads, leaving earlier
			// fields updated and later ones, including the result list, unchanged.
			if (!jObj.isNull("checkListItemId")) {
				this.checkListItemId = jObj.getLong("checkListItemId");
			}

			if (!jObj.isNull("checkListItemTypeId")) {
				this.checkListItemTypeId = jObj.getInt("checkListItemTypeId");
			}

			if (!jObj.isNull("checkListSectionTypeId")) {
				this.checkListSectionTypeId = jObj.getInt("checkListSectionTypeId");
			}

			if (!jObj.isNull("orderIndex")) {
				this.orderIndex = jObj.getInt("orderIndex");
			}

			if (!jObj.isNull("launchMultipleTimesFlag")) {
				this.launchMultipleTimesFlag = jObj.getBoolean("launchMultipleTimesFlag");
			}

			if (!jObj.isNull("completeAllBeforeFlag")) {
				this.completeAllBeforeFlag = jObj.getBoolean("completeAllBeforeFlag");
			}

			if (!jObj.isNull("completePreviousOneBeforeFlag")) {
				this.completePreviousOneBeforeFlag = jObj.getBoolean("completePreviousOneBeforeFlag");
			}

			if (!jObj.isNull("latitude")) {
				this.latitude = jObj.getDouble("latitude");
			}

			if (!jObj.isNull("longitude")) {
				this.longitude = jObj.getDouble("longitude");
			}

			if (!jObj.isNull("name")) {
				this.name = jObj.getString("name");
			}

			if (!jObj.isNull("optionData")) {
				this.optionData = jObj.getString("optionData");
			}

			if (!jObj.isNull("locationConstraint")) {
				this.locationConstraint = jObj.getBoolean("locationConstraint");
			}

			if (!jObj.isNull("timeConstraint")) {
				this.timeConstraint = jObj.getBoolean("timeConstraint");
			}

			if (!jObj.isNull("locationConstraintRadius")) {
				this.locationConstraintRadius = jObj.getDouble("locationConstraintRadius");
			}

			if (!jObj.isNull("timeConstraintStartHour")) {
				this.timeConstraintStartHour = jObj.getInt("timeConstraintStartHour");
			}

			if (!jObj.isNull("timeConstraintStartMinute")) {
				this.timeConstraintStartMinute = jObj.getInt("timeConstraintStartMinute");
			}

			if (!jObj.isNull("timeConstraintEndHour")) {
				this.timeConstraintEndHour = jObj.getInt("timeConstraintEndHour");
			}

			if (!jObj.isNull("timeConstraintEndMinute")) {
				this.timeConstraintEndMinute = jObj.getInt("timeConstraintEndMinute");
			}

			// A fresh result object replaces any existing one, so nothing carries over from the
			// previous currentCheckListResult. A value that is not a JSON object throws and stops
			// reading.
			if (!jObj.isNull("currentCheckListResult")) {
				JSONObject obj = jObj.getJSONObject("currentCheckListResult");
				if (obj != null) {
					currentCheckListResult = new CheckListItemResultDTO();
					currentCheckListResult.fromJson(obj);
				}
			}

			if (!jObj.isNull("geoTag")) {
				// geoTag is replaced before the nested object is fetched. If that fetch throws,
				// the item is left with a new, unfilled GeoTagDTO.
				geoTag = new GeoTagDTO();
				JSONObject obj = jObj.getJSONObject("geoTag");
				if (obj != null) {
					geoTag.fromJson(obj);
				}
			}

			// Unlike the scalar fields, the list is reset whenever reading gets this far. Results
			// added earlier through addCheckListItemResult are discarded even when the key is
			// absent, and an absent or null key gives an empty list, not null.
			checkListResultList = new Vector();

			if (!jObj.isNull("checkListResultList")) {

				JSONArray jArray = jObj.getJSONArray("checkListResultList");

				if (jArray != null) {

					// Elements become results in array order. An element that is not an object
					// throws and ends the loop, so for [{...},{...},3] the list holds two results.
					for (int i = 0; i < jArray.length(); i++) {

						JSONObject jObj1 = jArray.getJSONObject(i);
						if (jObj1 != null) {
							CheckListItemResultDTO checkListItemResult = new CheckListItemResultDTO();
							checkListItemResult.fromJson(jObj1);
							checkListResultList.add(checkListItemResult);
						}
					}
				}
			}

		} catch (JSONException e) {
		}
	}

	/**
	 * Convert to equivalent Json object
	 * 
	 * @return Json String
	 */
	public String toJson() {
		// Gson includes inherited fields such as geoTag and the three BaseDTO flags, and by
		// default leaves out null fields such as a null name.
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	/**
	 * Copies by a round trip through JSON, so fromJson builds new result and GeoTagDTO objects and
	 * the copy shares no nested objects with this one. fromJson does not read getFromCache,
	 * needsGeoTag or autoSync, so the copy has them false.
	 */
	public CheckListItemDTO copy() {

		CheckListItemDTO checkListItem = new CheckListItemDTO();

		checkListItem.fromJson(this.toJson());

		return checkListItem;
	}

	/**
	 * Add new check list item result
	 * 
	 * @param result
	 *            Check List Item result
	 */
	public void addCheckListItemResult(CheckListItemResultDTO result) {

		// Creates the list on first use because a new instance has none. Null results are
		// accepted, since a Vector allows null entries.
		if (checkListResultList == null) {
			checkListResultList = new Vector();
		}

		checkListResultList.add(result);
	}

	public long getCheckListItemId() {
		return checkListItemId;
	}

	public void setCheckListItemId(long checkListItemId) {
		this.checkListItemId = checkListItemId;
	}

	public int getCheckListItemTypeId() {
		return checkListItemTypeId;
	}

	public void setCheckListItemTypeId(int checkListItemTypeId) {
		this.checkListItemTypeId = checkListItemTypeId;
	}

	public int getOrderIndex() {
		return orderIndex;
	}

	public void setOrderIndex(int orderIndex) {
		this.orderIndex = orderIndex;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isLaunchMultipleTimesFlag() {
		return launchMultipleTimesFlag;
	}

	public void setLaunchMultipleTimesFlag(boolean launchMultipleTimesFlag) {
		this.launchMultipleTimesFlag = launchMultipleTimesFlag;
	}

	public boolean isCompleteAllBeforeFlag() {
		return completeAllBeforeFlag;
	}

	public void setCompleteAllBeforeFlag(boolean completeAllBeforeFlag) {
		this.completeAllBeforeFlag = completeAllBeforeFlag;
	}

	public boolean isCompletePreviousOneBeforeFlag() {
		return completePreviousOneBeforeFlag;
	}

	public void setCompletePreviousOneBeforeFlag(boolean completePreviousOneBeforeFlag) {
		this.completePreviousOneBeforeFlag = completePreviousOneBeforeFlag;
	}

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

	public String getOptionData() {
		return optionData;
	}

	public void setOptionData(String optionData) {
		this.optionData = optionData;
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

	public Vector getCheckListResultList() {
		return checkListResultList;
	}

	public void setCheckListResultList(Vector checkListResultList) {
		this.checkListResultList = checkListResultList;
	}

	public CheckListItemResultDTO getCurrentCheckListResult() {
		return currentCheckListResult;
	}

	public void setCurrentCheckListResult(CheckListItemResultDTO currentCheckListResult) {
		this.currentCheckListResult = currentCheckListResult;
	}

	public int getCheckListSectionTypeId() {
		return checkListSectionTypeId;
	}

	public void setCheckListSectionTypeId(int checkListSectionTypeId) {
		this.checkListSectionTypeId = checkListSectionTypeId;
	}
}
