/*
 * Models a rule: a type code, id and name, a map of string-valued settings keyed by the constants
 * below, and a list of MobiRuleActionDTO actions. Private readers turn a setting into a double,
 * int, boolean, long or string, and fall back to a caller-given default when the map, the key or a
 * parsable value is missing. A few public getters call these readers with fixed defaults. copy
 * gives a new rule with its own map and deep-copied actions, fromJson replaces the map and action
 * list using org.json, and toJson writes the object back with Gson.
 */
package com.quavavia.device.common.dto;

import android.util.Log;

import com.google.gson.Gson;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobiRuleDTO extends BaseDTO {

	/**
	 * Keys used in propertyMap. The values stored under them are strings, and they are converted
	 * only when one of the typed readers below is called.
	 */
	public static final String ADDRESS_1 = "ADDRESS_1";//Address Attributes
	public static final String ADDRESS_2 = "ADDRESS_2";
	public static final String CITY = "CITY";
	public static final String STATE = "STATE";
	public static final String ZIP_CODE = "ZIP_CODE";
	public static final String COUNTRY = "COUNTRY";
	public static final String ADDRESS_NAME = "ADDRESS_NAME";
	public static final String LONGITUDE = "LONGITUDE";
	public static final String LATITUDE = "LATITUDE";
	
	public static final String WAIT_TIME = "WAIT_TIME";
	public static final String RADIUS = "RADIUS";
	public static final String SPEED = "SPEED";
	public static final String GEN_RADIUS = "GEN_RADIUS";
	public static final String GEN_USER_LIST = "GEN_USER_LIST";
	public static final String TIME_OF_DAY_HOUR = "TIME_OF_DAY_HOUR";
	public static final String TIME_OF_DAY_MINUTE = "TIME_OF_DAY_MINUTE";
	public static final String USER_LIST = "USER_LIST";
	public static final String WO_TYPE_LIST = "WO_TYPE_LIST";	
	public static final String EXP_AFTER_TIME = "EXP_AFTER_TIME";
	public static final String REMINDER_TIME = "REMINDER_TIME";
	
	public static final String GEN_ELAPSED_TIME = "GEN_ELAPSED_TIME";  //generic elapsed time
	public static final String NO_GPS_LOC_MINUTES = "NO_GPS_LOC_MINUTES";
	public static final String NO_REPONSE_TIME = "NO_RESPONSE_TIME";
	public static final String MAX_ALERT_COUNT = "MAX_ALERT_COUNT";
	public static final String DELAYED_TIME = "DELAYED_TIME";

	//day  of the week
	public static final String DAY_OF_WEEK = "DAY_OF_WEEK";   //Day of the week attribute
	
	// status change types
	public static final String FROM_STATUS_TYPE = "FROM_STATUS_TYPE";
	public static final String TO_STATUS_TYPE = "TO_STATUS_TYPE";
	
	// used to check any status change to wo status type
	public static final String FROM_WO_STATUS_TYPE = "FROM_WO_STATUS_TYPE";
	public static final String TO_WO_STATUS_TYPE = "TO_WO_STATUS_TYPE";

	public static final String WO_CUSTOM_STATUS_TYPE = "wo_CUSTOM_STATUS_TYPE";

	// customer status types
	public static final String FROM_CUSTOMER_STATUS_TYPE = "FROM_CUSTOMER_STATUS_TYPE";
	public static final String TO_CUSTOMER_STATUS_TYPE = "TO_CUSTOMER_STATUS_TYPE";
	
	public static final String ATTACH_WO_PDF="ATTACH_WO_PDF";
	public static final String ATTACH_INVOICE_PDF="ATTACH_INVOICE_PDF";
	
	// planned/unplanned stop hours/minutes
	public static final String STOP_HOURS_PLANNED = "STOP_HOURS_PLANNED";
	public static final String STOP_MINUTES_PLANNED = "STOP_MINUTES_PLANNED";
	public static final String STOP_HOURS_UNPLANNED = "STOP_HOURS_UNPLANNED";
	public static final String STOP_MINUTES_UNPLANNED = "STOP_MINUTES_UNPLANNED";

	private int type;
	private long id;
	private String name;
	private Hashtable propertyMap;
	private Vector actionList;
	
	/**
	 * Returns true as soon as any action has the device-action-item type; a null or empty list
	 * gives false. Every element must be a MobiRuleActionDTO, or the cast throws
	 * ClassCastException.
	 */
	public boolean isDeviceAction() {
		if (actionList != null) {
			for (int i=0; i< actionList.size();i++) {
				MobiRuleActionDTO action = (MobiRuleActionDTO) actionList.get(i);
				if (action.getType() == MobiRuleActionDTO.ACTION_TYPE_DEVICE_ACTION_ITEM) {
					return true;
				}
			}
		}
		return false;
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * The raw Hashtable itself is returned as a Map<String, String>, so changes made through it
	 * alter this rule. The generic type is not checked, but fromJson puts only String keys and
	 * values into the map.
	 */
	public Map<String, String> getPropertyMap() {
		return propertyMap;
	}
	public void setPropertyMap(Hashtable propertyMap) {
		this.propertyMap = propertyMap;
	}
	public Vector getActionList() {
		return actionList;
	}
	public void setActionList(Vector actionList) {
		this.actionList = actionList;
	}
	/**
	 * The copy gets a new Hashtable, but its values are the same objects; fromJson stores Strings,
	 * which cannot be changed. Actions are copied one by one with MobiRuleActionDTO.copy.
	 */
	public MobiRuleDTO copy(){
		MobiRuleDTO rule = new  MobiRuleDTO();
		rule.setType(type);
		rule.setId(id);
		rule.setName(name);
		Hashtable propertyMap= new Hashtable();
		// When the source map is null, the new Hashtable is dropped and the copy's map stays null
		// as well.
		if(this.propertyMap != null){
			for(Object key: this.propertyMap.keySet()){
				propertyMap.put(key,this.propertyMap.get(key));
			}
			rule.setPropertyMap(propertyMap);
		}
		if(actionList != null){
			Vector actionList = new Vector();
			for (int i = 0; i < this.actionList.size(); i++) {
				MobiRuleActionDTO action = (MobiRuleActionDTO) this.actionList.get(i);
				actionList.add(action.copy());
			}
			rule.setActionList(actionList);
		}
		return rule;
		
	}

	/**
	 * return the given propertyName's value from propertyMap as double 
	 * otherwise return the default (given) defaultValue
	 * 
	 * @param propertyName
	 * @param defaultValue
	 * @return
	 */
	private double getDoubleValue(String propertyName, double defaultValue) {
		// Parsed as double, so the full stored precision is kept. Surrounding spaces are accepted
		// here, unlike in the int and long readers.
		if(propertyMap != null) {
			// A Hashtable cannot hold null values, so a key that is present always gives a
			// non-null value here. A value that is not a String throws ClassCastException instead
			// of falling back to the default.
			if(propertyMap.containsKey(propertyName)){
				String strDoubleValue = (String) propertyMap.get(propertyName);
				try { 
					return Double.parseDouble(strDoubleValue);
				} catch (NumberFormatException nfe) {}
			}
		}
		return defaultValue;
	}

	/**
	 * return the given propertyName's value from propertyMap as integer 
	 * otherwise return the default (given) defaultValue
	 * 
	 * @param propertyName
	 * @param defaultValue
	 * @return
	 */
	private int getIntValue(String propertyName, int defaultValue) {

		if(propertyMap != null) {
			if(propertyMap.containsKey(propertyName)){
				String strIntValue = (String) propertyMap.get(propertyName); 
				try { 
					// parseInt accepts only digits with an optional sign. For RADIUS, "150" gives
					// 150, while "150.0" or " 150" throw and the default is returned.
					return Integer.parseInt(strIntValue);
				} catch (NumberFormatException nfe) {}
			}
		}
		return defaultValue;
	}

	/**
	 * return the given propertyName's value from propertyMap as boolean 
	 * otherwise return the default (given) defaultValue
	 * 
	 * @param propertyName
	 * @param defaultValue
	 * @return
	 */
	private boolean getBooleanValue(String propertyName, boolean defaultValue) {

		if(propertyMap != null) {
			if(propertyMap.containsKey(propertyName)){
				String strValue = (String) propertyMap.get(propertyName);
				if (strValue != null) {
					strValue = strValue.trim();
					// The default decides which letter is tested. With default true, only N or n
					// (after trimming) gives false, so "no" or "" still gives true. With default
					// false, only Y or y gives true, so "yes" gives false.
					if (defaultValue){
						if (strValue.equalsIgnoreCase("N")) {
							return false; 
			            } else {
			            	return true;
			            }		
					} else {
						return (strValue.equalsIgnoreCase("Y")); 
					}
				} 
			}
		}
		return defaultValue;
	}
	
	/**
	 * return the given propertyName's value from propertyMap as long 
	 * otherwise return the default (given) defaultValue
	 * 
	 * @param propertyName
	 * @param defaultValue
	 * @return
	 */
	private long getLongValue(String propertyName, long defaultValue) {

		if(propertyMap != null) {
			if(propertyMap.containsKey(propertyName)){
				String strLongValue = (String) propertyMap.get(propertyName);
				try { 
					// Same rules as the int reader, but over the long range; a value such as
					// "3000000000" fits here even though parseInt would reject it.
					return Long.parseLong(strLongValue);
				} catch (NumberFormatException nfe) {}
			}
		}
		return defaultValue;
	}

	/**
	 * return the given propertyName's value from propertyMap as String 
	 * otherwise return the default (given) defaultValue
	 * 
	 * @param propertyName
	 * @param defaultValue
	 * @return
	 */
	private String getStringValue(String propertyName, String defaultValue) {

		if(propertyMap != null) {
			if(propertyMap.containsKey(propertyName)){
				// Returned as stored, with no trimming; an empty string is returned instead of the
				// default.
				return (String) propertyMap.get(propertyName);
			}
		}
		return defaultValue;
	}

	/**
	 * -500 lies outside every valid latitude and longitude, so an unset coordinate cannot be
	 * mistaken for a real one.
	 */
	public double getLatitude() { return getDoubleValue(LATITUDE, -500); }
	public double getLongitude() { return getDoubleValue(LONGITUDE, -500); }
	public double getSpeed() { return getDoubleValue(SPEED, 0); }
	/**
	 * Radius falls back to -1, while wait time and the no-GPS minutes fall back to 0.
	 */
	public int getRadius() { return getIntValue(RADIUS, -1); }
	public int getWaitTime() { return getIntValue(WAIT_TIME, 0); }
	public int getNoGpsXMinutes() { return getIntValue(NO_GPS_LOC_MINUTES, 0); }
	
	
	// ====  json parsing =========
	public String toJson() {
		// Gson writes the fields by reflection, so the map and action list appear exactly as they
		// are held, and the static constants are left out.
		Gson gson = new Gson();
		return gson.toJson(this);	
	}
	@SuppressWarnings("unchecked")
	public void fromJson(String jsonObject) {
		
		// Null or empty text leaves the rule unchanged; malformed text is dropped here without
		// logging.
		if(jsonObject == null || jsonObject.length() <= 0) return;
		try{
			JSONObject json_data = new JSONObject(jsonObject);
			fromJson(json_data);
		}catch (JSONException e) {	
			// do nothing
		}
	}
	
	@SuppressWarnings("unchecked")
	public void fromJson(JSONObject json_data) {
		if(json_data == null) return;
		try{
			// type, id and name change only when their keys are present and not JSON null.
			if(!json_data.isNull("type")) setType(json_data.getInt("type"));
			if(!json_data.isNull("id")) setId(json_data.getLong("id"));
			if(!json_data.isNull("name")) setName(json_data.getString("name"));		
			// The map is rebuilt on every call, so a missing propertyMap key replaces the old
			// settings with an empty map. The new map is installed only after all entries are
			// read. An error inside the loop therefore keeps the previous map and also skips the
			// action list.
			Hashtable propertyMap = new Hashtable();
			if(!json_data.isNull("propertyMap")){
				JSONObject json_pm = json_data.getJSONObject("propertyMap");
				if (json_pm != null) {
					Iterator<String> keys_pm = json_pm.keys();
					while( keys_pm.hasNext() ){
			            String k = keys_pm.next();
			            // Values are read with getString, so each entry is stored as a String,
			            // which the typed readers cast back.
			            propertyMap.put(k, json_pm.getString(k));
			        }
				}
			}
			setPropertyMap(propertyMap);
			
			// The list is replaced before the key is checked, so once this point is reached the
			// list is never null.
			actionList = new Vector();
			if(!json_data.isNull("actionList")){
				JSONArray jsonArray = json_data.getJSONArray ("actionList");
				if(jsonArray != null){
					for( int j = 0 ; j < jsonArray.length() ; j++){
						// An element that is not an object makes getJSONObject throw, which ends
						// the loop with only the actions parsed so far. Errors inside one action
						// are logged by that action's own fromJson and do not stop the loop.
						JSONObject json_action = jsonArray.getJSONObject(j);
						if (json_action != null){
							MobiRuleActionDTO action = new MobiRuleActionDTO();						
							action.fromJson(json_action);
							actionList.add(action);
						}
					}
				}
			}
		}catch (JSONException je) {
			// The error is logged and swallowed, so the caller cannot tell a partial parse from a
			// full one.
			Log.e("MobiRules", "Parsing error in moburule ", je);
		}
	}
	
}
