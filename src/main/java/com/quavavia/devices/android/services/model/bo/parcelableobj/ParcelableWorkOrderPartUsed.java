/*
 * Carries one part-used record of a work order between Android components by mirroring the fields
 * of WorkOrderPartUsedDTO and flattening them into a Parcel. Data comes in from a DTO through
 * convertFromDto, or from a Parcel through CREATOR and the private constructor. It goes out
 * through writeToParcel or convertToDTO. A Parcel carries no field names, so the parcel
 * constructor must read fields in exactly the order writeToParcel writes them. copy and copyFrom
 * reuse the DTO conversion, so a new field has to be added to both conversion methods as well as
 * to both parcel methods.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.WorkOrderPartUsedDTO;

public class ParcelableWorkOrderPartUsed implements Parcelable{
	private long workOrderPartUsedId;
	private long workOrderId;
	private long productId;
	private double quantity;
	private long createdDate;
	private long createdBy;
	private long modifiedDate;
	private long modifiedBy;
	private String serialNumbers;
	/**
	 * Travels through the Parcel as an int, 1 for true and 0 for false.
	 */
	private boolean addToInvoiceOnUsage;
	private String model;
	private String productName;
	private String categoryName;
	private String subCategoryName;
	private String sku;
	private long categoryId;
	
	/**
	 * Fills every field from the given DTO; a null dto throws NullPointerException on the first
	 * getter call.
	 */
	public ParcelableWorkOrderPartUsed(WorkOrderPartUsedDTO dto)
	{
		convertFromDto(dto);
	}
	
	/**
	 * Overwrites all sixteen fields, so calling it on an existing instance replaces its whole
	 * state instead of merging; copyFrom relies on this.
	 */
	public void convertFromDto(WorkOrderPartUsedDTO dto)
	{
		workOrderPartUsedId=dto.getWorkOrderPartUsedId();
		workOrderId=dto.getWorkOrderId();
		productId=dto.getProductId();
		quantity=dto.getQuantity();
		createdDate=dto.getCreatedDate();
		createdBy=dto.getCreatedBy();
		modifiedDate=dto.getModifiedDate();
		modifiedBy=dto.getModifiedBy();
		serialNumbers=dto.getSerialNumbers();
		addToInvoiceOnUsage=dto.isAddToInvoiceOnUsage();
		model=dto.getModel();
		productName=dto.getProductName();
		categoryName=dto.getCategoryName();
		subCategoryName=dto.getSubCategoryName();
		sku=dto.getSku();
		categoryId=dto.getCategoryId();
	}
	
	/**
	 * Reached only through CREATOR. Values are read in the same sequence writeToParcel writes
	 * them, so adding or reordering a field on one side only shifts every later read and yields
	 * wrong values.
	 */
	private ParcelableWorkOrderPartUsed(Parcel parcel)
	{
		workOrderPartUsedId=parcel.readLong();
		workOrderId=parcel.readLong();
		productId=parcel.readLong();
		quantity=parcel.readDouble();
		createdDate=parcel.readLong();
		createdBy=parcel.readLong();
		modifiedDate=parcel.readLong();
		modifiedBy=parcel.readLong();
		serialNumbers=parcel.readString();
		// Any int other than 1 reads back as false, matching the 1/0 written in writeToParcel.
		addToInvoiceOnUsage=parcel.readInt()==1;
		model=parcel.readString();
		productName=parcel.readString();
		categoryName=parcel.readString();
		subCategoryName=parcel.readString();
		sku=parcel.readString();
		categoryId=parcel.readLong();
	}
	
	@Override
	public int describeContents() 
	{
		// Zero tells Android the flattened content holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int position) 
	{
		parcel.writeLong(workOrderPartUsedId);
		parcel.writeLong(workOrderId);
		parcel.writeLong(productId);
		parcel.writeDouble(quantity);
		parcel.writeLong(createdDate);
		parcel.writeLong(createdBy);
		parcel.writeLong(modifiedDate);
		parcel.writeLong(modifiedBy);
		parcel.writeString(serialNumbers);
		parcel.writeInt(addToInvoiceOnUsage?1:0);
		parcel.writeString(model);
		parcel.writeString(productName);
		parcel.writeString(categoryName);
		parcel.writeString(subCategoryName);
		parcel.writeString(sku);
		parcel.writeLong(categoryId);
	}
	
	/**
	 * Builds a new DTO from the current field values on every call; it is the reverse of
	 * convertFromDto and must list the same fields.
	 */
	public WorkOrderPartUsedDTO convertToDTO()
	{
		WorkOrderPartUsedDTO dto = new WorkOrderPartUsedDTO();
		dto.setWorkOrderPartUsedId(workOrderPartUsedId);
		dto.setWorkOrderId(workOrderId);
		dto.setProductId(productId);
		dto.setQuantity(quantity);
		dto.setCreatedDate(createdDate);
		dto.setCreatedBy(createdBy);
		dto.setModifiedDate(modifiedDate);
		dto.setModifiedBy(modifiedBy);
		dto.setSerialNumbers(serialNumbers);
		dto.setAddToInvoiceOnUsage(addToInvoiceOnUsage);
		dto.setModel(model);
		dto.setProductName(productName);
		dto.setCategoryName(categoryName);
		dto.setSubCategoryName(subCategoryName);
		dto.setSku(sku);
		dto.setCategoryId(categoryId);
		return dto;
	}
	
	/**
	 * Makes a separate instance by going through a DTO, so the copy holds exactly the fields that
	 * convertToDTO and convertFromDto handle.
	 */
	public ParcelableWorkOrderPartUsed copy()
	{
		WorkOrderPartUsedDTO dto = convertToDTO();
		return new ParcelableWorkOrderPartUsed(dto);
	}
	
	/**
	 * Replaces this object's fields with those of source; a null source leaves this object
	 * unchanged.
	 */
	public void copyFrom(ParcelableWorkOrderPartUsed source)
	{
		if(source!=null)
		{
			WorkOrderPartUsedDTO dto = source.convertToDTO();
			if(dto!=null)
				convertFromDto(dto);
		}
	}
	
	/**
	 * Android looks up this public static field by name to rebuild instances from a Parcel, so its
	 * name and modifiers must stay as they are.
	 */
	public static final Parcelable.Creator<ParcelableWorkOrderPartUsed> CREATOR = new Parcelable.Creator<ParcelableWorkOrderPartUsed>() 
	{
		public ParcelableWorkOrderPartUsed createFromParcel(Parcel parcel) 
		{
			return new ParcelableWorkOrderPartUsed(parcel);
		}
		
		// Supplies typed arrays when Android unparcels arrays of this class; the elements start
		// out null.
		public ParcelableWorkOrderPartUsed[] newArray(int size) 
		{
			return new ParcelableWorkOrderPartUsed[size];
		}
	};

	public long getWorkOrderPartUsedId() {
		return workOrderPartUsedId;
	}

	public void setWorkOrderPartUsedId(long workOrderPartUsedId) {
		this.workOrderPartUsedId = workOrderPartUsedId;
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

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public long getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(long createdBy) {
		this.createdBy = createdBy;
	}

	public long getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(long modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public long getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(long modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public String getSerialNumbers() {
		return serialNumbers;
	}

	public void setSerialNumbers(String serialNumbers) {
		this.serialNumbers = serialNumbers;
	}

	public boolean isAddToInvoiceOnUsage() {
		return addToInvoiceOnUsage;
	}

	public void setAddToInvoiceOnUsage(boolean addToInvoiceOnUsage) {
		this.addToInvoiceOnUsage = addToInvoiceOnUsage;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getSubCategoryName() {
		return subCategoryName;
	}

	public void setSubCategoryName(String subCategoryName) {
		this.subCategoryName = subCategoryName;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}
}
