/*
 * Carries the result of an operation through a Parcel, together with status, cache and sync flags,
 * error details and connection status. Each public constructor fills at most one result slot (an
 * object, a list, a long, a boolean or a string) and leaves the others null, zero or false. The
 * variants that take a MobiEvent copy its status, flags, error code, details and connection
 * status. The others default status and connectionStatus to 1 and the error code to 0.
 * writeToParcel and the private Parcel constructor must keep one field order, and CREATOR calls
 * the latter when a parcel is read back.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.event.MobiEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Whenever obj or list is non-null at write time, T must be a Parcelable type, because
 * writeToParcel casts both to Parcelable.
 */
public class ParcelableEvent<T> implements Parcelable{

	 /**
	  * Set to 1 by the constructors that take no MobiEvent and no explicit status; setStatus can
	  * change it after construction.
	  */
	 protected int status;
	 protected boolean fromCache;
	 protected boolean fromSync;
     protected int errorCode;
	 protected String errorDetails;
	 protected int connectionStatus;
	 private List<T> list;
	 private T obj;
	 private long longResult;
	 private boolean booleanResult;
	 private String stringResult;
	
	 private Class<?> typeClass;
	 
	 public T getObj() {
		return obj;
	}

	public List<T> getList() {
		return list;
	}

	public int getStatus() {
		return status;
	}
	

	public long getLongResult() {
		return longResult;
	}

	public boolean isBooleanResult() {
		return booleanResult;
	}

	public String getErrorDetails() {
		return errorDetails;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getStringResult() {
		return stringResult;
	}
	
	
	public boolean isFromCache() {
		return fromCache;
	}

	public boolean isFromSync() {
		return fromSync;
	}

	public void setFromSync(boolean fromSync) {
		this.fromSync = fromSync;
	}

	/**
	 * Wraps a single object result with success defaults: status and connectionStatus 1, error
	 * code 0, fromCache and fromSync false.
	 */
	public ParcelableEvent(Class<?> typeClass, T obj){
		this.typeClass=typeClass;
		this.obj = obj;
		this.list = null;
		this.longResult = 0;
		this.booleanResult = false;
		this.status = 1;
		this.fromCache = false;
		this.fromSync=false;
		this.errorDetails = null;
		this.errorCode = 0;
		this.connectionStatus=1;
		this.stringResult = null;
	}
	
	/**
	 * Uses the same defaults as the object constructor but stores a boolean result; the long and
	 * string constructors below follow the same pattern for their own slot.
	 */
	public ParcelableEvent(Class<?> typeClass, boolean booleanResult){
		this.typeClass=typeClass;
		this.obj = null;
		this.list = null;
		this.longResult = 0;
		this.booleanResult = booleanResult;
		this.status = 1;
		this.fromCache = false;
		this.fromSync=false;
		this.errorDetails = null;
		this.errorCode = 0;
		this.stringResult = null;
		this.connectionStatus=1;
	}
	
	public ParcelableEvent(Class<?> typeClass, long longResult){
		this.typeClass=typeClass;
		this.obj = null;
		this.list = null;
		this.longResult = longResult;
		this.booleanResult = false;
		this.status = 1;
		this.fromCache = false;
		this.fromSync=false;
		this.errorDetails = null;
		this.errorCode = 0;
		this.stringResult = null;
		this.connectionStatus=1;
	}
	
	public ParcelableEvent(Class<?> typeClass, String stringResult){
		this.typeClass=typeClass;
		this.obj = null;
		this.list = null;
		this.longResult = 0;
		this.booleanResult = false;
		this.status = 1;
		this.fromCache = false;
		this.fromSync=false;
		this.errorDetails = null;
		this.errorCode = 0;
		this.stringResult = stringResult;
		this.connectionStatus=1;
	}
	
	/**
	 * Reads status, both flags, error code, details and connection status from event, so event
	 * must be non-null. The list reference is stored as given, not copied.
	 */
	public ParcelableEvent(Class<?> typeClass, List<T> list, MobiEvent event){
		this.typeClass=typeClass;
		this.obj = null;
		this.list = list;
		this.longResult = 0;
		this.booleanResult = false;
		this.status = event.getStatus();
		this.fromCache = event.isFromCache();
		this.fromSync=event.isFromSync();
		this.errorDetails = event.getErrorDetails();
		this.errorCode = event.getErrorCode();
		this.connectionStatus=event.getConnectionStatus();
		this.stringResult = null;
	}
	
	
	public ParcelableEvent(Class<?> typeClass, T obj, MobiEvent event){
		this.typeClass=typeClass;
		this.obj = obj;
		this.list = null;
		this.longResult = 0;
		this.booleanResult = false;
		this.status = event.getStatus();
		this.fromCache = event.isFromCache();
		this.fromSync=event.isFromSync();
		this.errorDetails = event.getErrorDetails();
		this.errorCode = event.getErrorCode();
		this.connectionStatus=event.getConnectionStatus();
		this.stringResult = null;
	}
	
	public ParcelableEvent(Class<?> typeClass,  String stringResult, MobiEvent event){
		this.typeClass=typeClass;
		this.obj = null;
		this.list = null;
		this.longResult = 0;
		this.booleanResult = false;
		this.status = event.getStatus();
		this.fromCache = event.isFromCache();
		this.fromSync=event.isFromSync();
		this.errorDetails = event.getErrorDetails();
		this.errorCode = event.getErrorCode();
		this.connectionStatus=event.getConnectionStatus();
		this.stringResult = stringResult;
	}
	
	public ParcelableEvent(Class<?> typeClass,  boolean booleanResult, MobiEvent event){
		this.typeClass=typeClass;
		this.obj = null;
		this.list = null;
		this.longResult = 0;
		this.booleanResult = booleanResult;
		this.status = event.getStatus();
		this.fromCache = event.isFromCache();
		this.fromSync=event.isFromSync();
		this.errorDetails = event.getErrorDetails();
		this.errorCode = event.getErrorCode();
		this.connectionStatus=event.getConnectionStatus();
		this.stringResult = null;
	}
	
	public ParcelableEvent(Class<?> typeClass, long longValue, MobiEvent event){
		this.typeClass=typeClass;
		this.obj = null;
		this.list = null;
		this.longResult = longValue;
		this.booleanResult = false;
		this.status = event.getStatus();
		this.fromCache = event.isFromCache();
		this.fromSync=event.isFromSync();
		this.errorDetails = event.getErrorDetails();
		this.errorCode = event.getErrorCode();
		this.connectionStatus=event.getConnectionStatus();
		this.stringResult = null;
	}
	
	/**
	 * Builds a status-only or error event with no result, taking every status value from the
	 * arguments; fromCache and fromSync stay false.
	 */
	public ParcelableEvent(Class<?> typeClass, int status, int errorCode, String errorDetails,int connectionStatus){
		this.typeClass=typeClass;
		this.obj = null;
		this.list = null;
		this.longResult = 0;
		this.booleanResult = false;
		this.status = status;
		this.fromCache = false;
		this.fromSync=false;
		this.errorDetails = errorDetails;
		this.errorCode = errorCode;
		this.connectionStatus=connectionStatus;
		this.stringResult = null;
	}
	/**
	 * Carries only the MobiEvent metadata, with every result slot left empty.
	 */
	public ParcelableEvent(Class<?> typeClass, MobiEvent event){
		this.typeClass=typeClass;
		this.obj = null;
		this.list = null;
		this.longResult = 0;
		this.booleanResult = false;
		this.status = event.getStatus();
		this.fromCache = event.isFromCache();
		this.errorDetails = event.getErrorDetails();
		this.errorCode = event.getErrorCode();
		this.fromSync=event.isFromSync();
		this.connectionStatus=event.getConnectionStatus();
		this.stringResult = null;
	}
	
	public int getConnectionStatus() {
		return connectionStatus;
	}

	public void setConnectionStatus(int connectionStatus) {
		this.connectionStatus = connectionStatus;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Rebuilds instances through the private Parcel constructor. It is declared with the raw
	 * ParcelableEvent type, so the element type T is not checked on the reading side.
	 */
	public static final Parcelable.Creator<ParcelableEvent> CREATOR = new Parcelable.Creator<ParcelableEvent>() {
  		public ParcelableEvent createFromParcel(Parcel in) {
  			return new ParcelableEvent(in);
  		}
		
  		public ParcelableEvent[] newArray(int size) {
  			return new ParcelableEvent[size];
  		}
  	};
  	
  	/**
  	 * Reads fields in exactly the order writeToParcel writes them; one mismatched read shifts
  	 * every read after it.
  	 */
  	private ParcelableEvent(Parcel parcel) {
  		list = new ArrayList<T>();
  		
  		this.status = parcel.readInt();
		
  		// Booleans travel as ints: 0 reads as false and any other value as true.
  		if(parcel.readInt() == 0){
  			this.fromCache = false;
  		}else{
  			this.fromCache = true;
  		}
  		
  		
  		if(parcel.readInt() == 0){
  			this.fromSync = false;
  		}else{
  			this.fromSync = true;
  		}
  		
      	this.errorCode = parcel.readInt();
      	this.errorDetails = parcel.readString();
    	// A count of 0 stands for both a null and an empty list on the writing side, and both come
    	// back as null here. A list of three items, for example, is read as three Parcelable
    	// entries that come before obj.
    	int size = parcel.readInt();
      	
    	// typeClass is not set when unparcelling, so use the app's class loader
    	if(size>0){
    		for(int jj=0;jj<size;jj++){
    			list.add(parcel.readParcelable(ParcelableEvent.class.getClassLoader()));
    		}
    	}else{
 	    	list = null;
      	}
    	
    	// Comes back null when a null obj was written, because writeParcelable marks null values
    	// and readParcelable returns null for them.
    	obj = parcel.readParcelable(ParcelableEvent.class.getClassLoader());
    	if(parcel.readInt() == 0){
  			this.booleanResult = false;
  		}else{
  			this.booleanResult = true;
  		}
    	longResult = parcel.readLong();
    	stringResult = parcel.readString();
    	this.connectionStatus=parcel.readInt();  	
  	}
		
    public int describeContents() {
        return 0;
    }
    
    /**
     * This write order is the wire format that the private constructor reads. A new field must be
     * added at the same position on both sides.
     */
    @Override
    public void writeToParcel(Parcel parcel, int parcelableFlags) {
    	
  		parcel.writeInt(status);
  		
  		if(fromCache){
  			parcel.writeInt(1);
  		}else{
  			parcel.writeInt(0);
  		}
  		
  		if(fromSync){
  			parcel.writeInt(1);
  		}else{
  			parcel.writeInt(0);
  		} 
  		
      	parcel.writeInt(errorCode);
      	parcel.writeString(errorDetails);
      	// Each element is cast to Parcelable before it is written, so an element that does not
      	// implement it throws ClassCastException here.
      	if(list != null){
      		parcel.writeInt(list.size());
	      	for(int jj=0;jj<list.size();jj++){
	      		parcel.writeParcelable((Parcelable) list.get(jj),parcelableFlags);
	      	}
      	}else{
      		parcel.writeInt(0);
      	}
      	
      	// A null obj passes the cast and is written as a null marker.
      	parcel.writeParcelable((Parcelable) obj, parcelableFlags);
      	if(booleanResult){
  			parcel.writeInt(1);
  		}else{
  			parcel.writeInt(0);
  		}
      	parcel.writeLong(longResult);
      	parcel.writeString(stringResult);
      	parcel.writeInt(this.connectionStatus);      	
  	}
}
