/*
 * Contract for turning an item's payload into a JSON string and rebuilding it from one.
 */
package com.quavavia.device.common.sync;

public interface SyncSerializable {
	
	public String getDataInJson();
	
	public void readDataFromJson(String jsonString);



}
