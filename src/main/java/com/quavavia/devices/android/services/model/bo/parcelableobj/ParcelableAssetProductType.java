/*
 * Wraps one work-order asset product type so it can travel in an Android Parcel and be turned back
 * into its DTO. Values come in through the DTO constructor or convertFromDto. They go out through
 * writeToParcel or convertToDTO. The Parcel constructor, reached only through CREATOR, reads them
 * back in the order they were written. copy and copyFrom both go through a DTO round trip instead
 * of copying fields directly, so a new field must be handled in both convertToDTO and
 * convertFromDto before those methods will carry it.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.quavavia.device.common.dto.WorkOrderAssetProductTypeDTO;

public class ParcelableAssetProductType implements Parcelable{


	/**
	 * Filled from the DTO's work-order asset product type id, not from a separate asset product
	 * type id, and written back to that same DTO field.
	 */
	private long assetProductTypeId;
	private String name;
	private long workOrderId;
	private long productId;
	private double qty;
	private String model;
	private String sku;  



	/**
	 * Hands the work to convertFromDto; the argument must be non-null, because its getters are
	 * called without a check.
	 */
	public ParcelableAssetProductType(WorkOrderAssetProductTypeDTO workOrderProductDTO) {
		convertFromDto(workOrderProductDTO);
	}

	/**
	 * Overwrites all seven fields, which is why copyFrom can use it to reset an existing instance
	 * in place.
	 */
	public void convertFromDto(WorkOrderAssetProductTypeDTO workOrderProductDTO){
		assetProductTypeId 		= 	workOrderProductDTO.getWorkOrderAssetProductTypeId();
		name 					= 	workOrderProductDTO.getName();
		workOrderId 			= 	workOrderProductDTO.getWorkOrderId();
		productId 				= 	workOrderProductDTO.getProductId();
		Log.e("MobiDebug", " product typeId " + productId + " in convertFromDto " );
		qty						= 	workOrderProductDTO.getQty();
		model 					= 	workOrderProductDTO.getModel();
		sku        				= 	workOrderProductDTO.getSku();

	}

	/**
	 * Private, so parcels are read only through CREATOR; the seven reads must match
	 * writeToParcel's order and types exactly, or later fields receive the wrong bytes.
	 */
	private ParcelableAssetProductType(Parcel in) {
		assetProductTypeId 		=	in.readLong();
		name 					= 	in.readString();
		workOrderId 			=	in.readLong();
		productId 				=	in.readLong();
		qty	    				=	in.readDouble();
		model 					= in.readString();
		sku        				= in.readString();

	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(assetProductTypeId);
		out.writeString(name);
		out.writeLong(workOrderId);
		out.writeLong(productId);
		out.writeDouble(qty);
		out.writeString(model);
		out.writeString(sku);
	}

	public static final Parcelable.Creator<ParcelableAssetProductType> CREATOR
	= new Parcelable.Creator<ParcelableAssetProductType>() {
		public ParcelableAssetProductType createFromParcel(Parcel in) {
			return new ParcelableAssetProductType(in);
		}

		public ParcelableAssetProductType[] newArray(int size) {
			return new ParcelableAssetProductType[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public WorkOrderAssetProductTypeDTO convertToDTO() {
		WorkOrderAssetProductTypeDTO workOrderProductDTO = new WorkOrderAssetProductTypeDTO();
		workOrderProductDTO.setWorkOrderAssetProductTypeId(assetProductTypeId);
		workOrderProductDTO.setName(name);
		workOrderProductDTO.setWorkOrderId(workOrderId);
		workOrderProductDTO.setProductId(productId);
		workOrderProductDTO.setQty(qty);
		workOrderProductDTO.setModel(model);
		workOrderProductDTO.setSku(sku);

		return workOrderProductDTO;
	}

	/**
	 * Builds a new instance with the same values; its String fields refer to the same String
	 * objects as this one.
	 */
	public ParcelableAssetProductType copy(){
		WorkOrderAssetProductTypeDTO dto = convertToDTO();
		return new ParcelableAssetProductType(dto);
	}

	/**
	 * A null source leaves this instance unchanged; otherwise every field is replaced with the
	 * source's values.
	 */
	public void copyFrom( ParcelableAssetProductType parcelable ){
		if ( parcelable != null ){
			WorkOrderAssetProductTypeDTO dto = parcelable.convertToDTO();
			if ( dto != null ){
				convertFromDto(dto);
			}
		}
	}
	
	public long getAssetProductTypeId() {
		return assetProductTypeId;
	}

	public void setAssetProductTypeId(long assetProductTypeId) {
		this.assetProductTypeId = assetProductTypeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getWorkOrderId() {
		return workOrderId;
	}

	public void setWorkOrderId(long workOrderId) {
		this.workOrderId = workOrderId;
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public double getQty() {
		return qty;
	}

	public void setQty(double qty) {
		this.qty = qty;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

}
