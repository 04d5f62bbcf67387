/*
 * Holds one inventory load record, with its type codes, date, store id, two ids and a list of
 * ProductInventoryDTO items, and converts it to and from JSON text. fromJson takes a raw string,
 * parses it with org.json and copies each present non-null key into the field of the same name,
 * then rebuilds the item list; toJson writes all fields back through Gson. A parse failure is
 * logged through Android's Log and not thrown, so callers get no signal beyond the log.
 */
package com.quavavia.device.common.dto;

import android.util.Log;

import com.google.gson.Gson;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InventoryLoadDTO extends BaseDTO{

	protected int loadType;

	protected Vector productInventoryList;

	protected long loadDate;
	
	protected int inventoryTypeId;
	
	protected long storeId;
	
	
	/**
	 * Read back by fromJson from the key of the same name, so a value written by toJson survives a
	 * round trip.
	 */
	protected boolean updatedLocally = false;
	
	/**
	 * Two separate ids, a numeric one starting at 0 and a string one starting null; fromJson reads
	 * each from its own key and neither is derived from the other.
	 */
	private long inventoryLoadId = 0;
	
	private String deviceInventoryLoadId;
	
	/**
	 * loadType and inventoryTypeId start at 0, a value none of these constants use, so an object
	 * never given either value matches no constant.
	 */
	public static final int LOAD_INVENTORY_SCAN = 1;
	public static final int LOAD_INVENTORY_NOSCAN = 2;
	
	public static final int LOAD_INVENTORY_TYPE_LOAD = 1;
	public static final int LOAD_INVENTORY_TYPE_UNLOAD = 2;
	

	public String toJson(){

		Gson gson =  new Gson();  
		return gson.toJson(this);
		
		
	}
	
	/**
	 * Null or empty input leaves the object unchanged. Malformed text makes the JSONObject
	 * constructor throw before any field is set; a bad value later stops parsing at that key,
	 * keeping fields already copied.
	 */
	public void fromJson(String json){
		
		JSONObject jsonObject = null;
		
		JSONArray jArray = null;
		
		if((json != null) && (json.length() > 0)){
			try {
				
				jsonObject = new JSONObject(json);
				
				
				if((!jsonObject.isNull("loadType"))){
					// loadType goes through its setter while the other fields are assigned
					// directly; the setter only stores the value, so both routes have the same
					// effect.
					this.setLoadType(jsonObject.getInt("loadType"));
				}
				
				if((!jsonObject.isNull("inventoryTypeId"))){
					this.inventoryTypeId = jsonObject.getInt("inventoryTypeId");
				}
				
				if((!jsonObject.isNull("loadDate"))){
					this.loadDate = jsonObject.getLong("loadDate");
				}
				
				if((!jsonObject.isNull("storeId"))){
					this.storeId = jsonObject.getLong("storeId");
				}
				
				if((!jsonObject.isNull("updatedLocally"))){
					this.updatedLocally = jsonObject.getBoolean("updatedLocally");
				}
				
				if((!jsonObject.isNull("inventoryLoadId"))){
					this.inventoryLoadId = jsonObject.getLong("inventoryLoadId");
				}
				
				if((!jsonObject.isNull("deviceInventoryLoadId"))){
					this.deviceInventoryLoadId = jsonObject.getString("deviceInventoryLoadId");
				}
				
				// Replaced with a new Vector before reading, so earlier items are dropped even
				// when the key is absent; items are built with formJsonObj and added in array
				// order.
				productInventoryList = new Vector();
				if((!jsonObject.isNull("productInventoryList"))){
            		jArray = jsonObject.getJSONArray("productInventoryList");
            		
            		if(jArray != null){
            			for (int i=0;i < jArray.length(); i++){
            				JSONObject jObj = jArray.getJSONObject(i);
            				if(jObj != null){
            					ProductInventoryDTO productInventory = new ProductInventoryDTO();
            					productInventory.formJsonObj(jObj);
 		            									
            					productInventoryList.add(productInventory);
            				}
            				
            			}
            		}
	            }
				
				
				
            		
				
				
			} catch (JSONException e) {
				 // The exception is logged with this tag and not rethrown, so fields parsed before
				 // it keep their new values.
				 Log.e("PRODUCT_FROMJSON", "Error in exception product fromJson", e);
			}
			
		}
		
	}
	
	public int getLoadType() {
		return loadType;
	}

	public void setLoadType(int loadType) {
		this.loadType = loadType;
	}

	public Vector getProductInventoryList() {
		return productInventoryList;
	}

	public void setProductInventoryList(Vector productInventoryList) {
		this.productInventoryList = productInventoryList;
	}

	public long getLoadDate() {
		return loadDate;
	}

	public void setLoadDate(long loadDate) {
		this.loadDate = loadDate;
	}

	public int getInventoryTypeId() {
		return inventoryTypeId;
	}

	public void setInventoryTypeId(int inventoryTypeId) {
		this.inventoryTypeId = inventoryTypeId;
	}

	public long getStoreId() {
		return storeId;
	}

	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}

	public boolean isUpdatedLocally() {
		return updatedLocally;
	}

	public void setUpdatedLocally(boolean updatedLocally) {
		this.updatedLocally = updatedLocally;
	}

	public long getInventoryLoadId() {
		return inventoryLoadId;
	}

	public void setInventoryLoadId(long inventoryLoadId) {
		this.inventoryLoadId = inventoryLoadId;
	}

	public String getDeviceInventoryLoadId() {
		return deviceInventoryLoadId;
	}

	public void setDeviceInventoryLoadId(String deviceInventoryLoadId) {
		this.deviceInventoryLoadId = deviceInventoryLoadId;
	}
	
	
	
}
