/*
 * Holds a purchase request (dates, approver and denier ids, project and crew, checkout and
 * shipping values, a related work order id), its list of invoice items, an optional address and an
 * optional pending new line item. It extends ParcelableBaseEntity so that it can be sent in an
 * Android Parcel and mapped to and from PurchaseRequestDTO. In each direction, the base class
 * handles its own part first through super: the Parcel constructor and writeToParcel, the DTO
 * constructor and convertToDTO. The Parcel layout is base fields, then the scalars, then an item
 * count followed by that many items, then the address, then the new line item. Reading must follow
 * that same order. deleteInvoiceItemIndex changes the item list by swapping in a filtered copy,
 * not by editing the list in place.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.InvoiceItemDTO;
import com.quavavia.device.common.dto.PurchaseRequestDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ParcelablePurchaseRequest extends ParcelableBaseEntity {

	private long invoiceId;
	/**
	 * Starts as an empty list so that both non-default constructors can append to it directly.
	 * setInvoiceItemList may later replace it with any list, including null. writeToParcel and
	 * convertToDTO treat null as empty, while deleteInvoiceItemIndex iterates it and so needs it
	 * non-null.
	 */
	private List<ParcelableInvoiceItem> invoiceItemList = new ArrayList<ParcelableInvoiceItem>();
	private ParcelableAddress address;
	private long neededByDate;
	private long approvedDate;
	private long deniedDate;
	private long fulfilledDate;
	private long approvedBy;
	private long deniedBy;

	private String purchaseOrderNumber;
	private long projectId;
	private long projectCrewId;
	private String projectName;
	private String projectCrewName;

	private boolean checkoutFlag;
	private long checkoutDate;
	private int shipTypeId;
	private long shipTypeRefId;
	private String shipTypeRefName; 
	private long relatedWorkOrderId; //id of work order that corresponds to this order.

	/**
	 * Kept apart from invoiceItemList and never added to it by this class. It may be null, and it
	 * is parceled and converted on its own after the address.
	 */
	private ParcelableInvoiceItem newLineItem;

	public ParcelablePurchaseRequest(){
	}

	/**
	 * super(in) must come first because writeToParcel writes the base fields before this class's
	 * fields. After the base part, the read order mirrors writeToParcel field by field, and any
	 * mismatch misassigns every value that follows.
	 */
	private ParcelablePurchaseRequest(Parcel in){
		super(in);
		this.invoiceId = in.readLong();
		this.neededByDate = in.readLong();
		this.approvedDate = in.readLong();
		this.deniedDate = in.readLong();
		this.fulfilledDate = in.readLong();
		this.approvedBy = in.readLong();
		this.deniedBy = in.readLong();
		this.purchaseOrderNumber = in.readString();
		this.projectId = in.readLong();
		this.projectCrewId = in.readLong();
		this.projectName = in.readString();
		this.projectCrewName = in.readString();

		this.checkoutFlag = in.readInt() == 1;
		this.checkoutDate = in.readLong();
		this.shipTypeId = in.readInt();
		this.shipTypeRefId = in.readLong();
		this.shipTypeRefName = in.readString();
		this.relatedWorkOrderId = in.readLong();

		// The count written ahead of the items controls the loop. A count of 0, which is also what
		// a null list writes, leaves the list empty, so a null list comes back as an empty one.
		int size = in.readInt();
		for(int i = 0; i < size; i++){
			invoiceItemList.add((ParcelableInvoiceItem)in.readParcelable(ParcelableInvoiceItem.class.getClassLoader()));
		}
		// Address and new line item are read last, in the order they were written. readParcelable
		// returns null when null was written, so a missing address or line item round-trips as
		// null.
		this.address = in.readParcelable(ParcelableAddress.class.getClassLoader());

		this.newLineItem = in.readParcelable(ParcelableInvoiceItem.class.getClassLoader());
	}

	/**
	 * super(purchase) fills the base fields. The address and new line item are wrapped only when
	 * present and otherwise stay null. Each DTO invoice item is wrapped in order, and a null DTO
	 * list leaves the empty starting list.
	 */
	public ParcelablePurchaseRequest(PurchaseRequestDTO purchase){
		super(purchase);
		this.invoiceId = purchase.getInvoiceId();
		if(purchase.getAddress() != null)
			this.address = new ParcelableAddress(purchase.getAddress());

		List<InvoiceItemDTO> invoiceItems = purchase.getInvoiceItemList();
		if(invoiceItems != null){
			for(int x = 0; x < invoiceItems.size(); x++){
				ParcelableInvoiceItem parcInvoiceItem = new ParcelableInvoiceItem(invoiceItems.get(x));
				this.invoiceItemList.add(parcInvoiceItem);
			}
		}

		this.neededByDate = purchase.getCreatedDate();
		this.approvedDate = purchase.getApprovedDate();
		this.deniedDate = purchase.getDeniedDate();
		this.fulfilledDate = purchase.getFulfilledDate();
		this.approvedBy = purchase.getApprovedBy();
		this.deniedBy = purchase.getDeniedBy();
		this.purchaseOrderNumber = purchase.getPurchaseOrderNumber();
		this.projectId = purchase.getProjectId();
		this.projectCrewId = purchase.getProjectCrewId();
		this.projectName = purchase.getProjectName();
		this.projectCrewName = purchase.getProjectCrewName();
		this.checkoutFlag = purchase.isCheckoutFlag();
		this.checkoutDate = purchase.getCheckoutDate();
		this.shipTypeId = purchase.getShipTypeId();
		this.shipTypeRefId = purchase.getShipTypeRefId();
		this.shipTypeRefName = purchase.getShipTypeRefName();
		this.relatedWorkOrderId = purchase.getRelatedWorkOrderId();

		if(purchase.getNewLineItem() != null)
			this.newLineItem = new ParcelableInvoiceItem(purchase.getNewLineItem());
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller that adds to or removes from it
	 * changes what gets parceled and converted.
	 */
	public List<ParcelableInvoiceItem> getInvoiceItemList() {
		return invoiceItemList;
	}

	/**
	 * Stores the given reference as is. Null is accepted here, but see deleteInvoiceItemIndex.
	 */
	public void setInvoiceItemList(List<ParcelableInvoiceItem> invoiceItemList) {
		this.invoiceItemList = invoiceItemList;
	}

	@Override
	public int describeContents(){
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	// The base part is written first so the Parcel constructor's super(in) reads it first.
    	super.writeToParcel(dest, flags);

    	dest.writeLong(this.invoiceId);
    	dest.writeLong(this.neededByDate);
    	dest.writeLong(this.approvedDate);
    	dest.writeLong(this.deniedDate);
    	dest.writeLong(this.fulfilledDate);
    	dest.writeLong(this.approvedBy);
    	dest.writeLong(this.deniedBy);
    	dest.writeString(this.purchaseOrderNumber);
    	dest.writeLong(this.projectId);
    	dest.writeLong(this.projectCrewId);
    	dest.writeString(this.projectName);
    	dest.writeString(this.projectCrewName);

    	dest.writeInt(this.checkoutFlag ? 1 : 0);
    	dest.writeLong(this.checkoutDate);
    	dest.writeInt(this.shipTypeId);
    	dest.writeLong(this.shipTypeRefId);
    	dest.writeString(this.shipTypeRefName);
    	dest.writeLong(this.relatedWorkOrderId);


    	// A null list is written as count 0 with no items. This keeps the layout the reader
    	// expects, and the reader then rebuilds an empty list.
    	if(this.invoiceItemList != null){
    		dest.writeInt(this.invoiceItemList.size());
        	for(ParcelableInvoiceItem invoiceItem : this.invoiceItemList){
        		dest.writeParcelable(invoiceItem, flags);
        	}
    	} else {
    		dest.writeInt(0);
    	}
    	// writeParcelable accepts null here, which is what lets the reader get null back for a
    	// missing address or line item.
    	dest.writeParcelable(this.address, flags);
    	dest.writeParcelable(this.newLineItem, flags);
    }

	/**
	 * Android rebuilds instances through this field by the name CREATOR. createFromParcel goes
	 * through the private Parcel constructor.
	 */
	public static final Parcelable.Creator<ParcelablePurchaseRequest> CREATOR = new Parcelable.Creator<ParcelablePurchaseRequest>() {
        @Override
		public ParcelablePurchaseRequest createFromParcel(Parcel in) {
            return new ParcelablePurchaseRequest(in);
        }

        @Override
        public ParcelablePurchaseRequest[] newArray(int size) {
            return new ParcelablePurchaseRequest[size];
        }
    };

	/**
	 * @return the address
	 */
	public ParcelableAddress getAddress() {
		return address;
	}

	/**
	 * @param address the address to set
	 */
	public void setAddress(ParcelableAddress address) {
		this.address = address;
	}

	/**
	 * @return the neededByDate
	 */
	public long getNeededByDate() {
		return neededByDate;
	}

	/**
	 * @param neededByDate the neededByDate to set
	 */
	public void setNeededByDate(long neededByDate) {
		this.neededByDate = neededByDate;
	}

	/**
	 * @return the approvedDate
	 */
	public long getApprovedDate() {
		return approvedDate;
	}

	/**
	 * @param approvedDate the approvedDate to set
	 */
	public void setApprovedDate(long approvedDate) {
		this.approvedDate = approvedDate;
	}

	/**
	 * @return the deniedDate
	 */
	public long getDeniedDate() {
		return deniedDate;
	}

	/**
	 * @param deniedDate the deniedDate to set
	 */
	public void setDeniedDate(long deniedDate) {
		this.deniedDate = deniedDate;
	}

	/**
	 * @return the fulfilledDate
	 */
	public long getFulfilledDate() {
		return fulfilledDate;
	}

	/**
	 * @param fulfilledDate the fulfilledDate to set
	 */
	public void setFulfilledDate(long fulfilledDate) {
		this.fulfilledDate = fulfilledDate;
	}

	/**
	 * @return the approvedBy
	 */
	public long getApprovedBy() {
		return approvedBy;
	}

	/**
	 * @param approvedBy the approvedBy to set
	 */
	public void setApprovedBy(long approvedBy) {
		this.approvedBy = approvedBy;
	}

	/**
	 * @return the deniedBy
	 */
	public long getDeniedBy() {
		return deniedBy;
	}

	/**
	 * @param deniedBy the deniedBy to set
	 */
	public void setDeniedBy(long deniedBy) {
		this.deniedBy = deniedBy;
	}

	/**
	 * @return the purchaseOrderNumber
	 */
	public String getPurchaseOrderNumber() {
		return purchaseOrderNumber;
	}

	/**
	 * @param purchaseOrderNumber the purchaseOrderNumber to set
	 */
	public void setPurchaseOrderNumber(String purchaseOrderNumber) {
		this.purchaseOrderNumber = purchaseOrderNumber;
	}

	/**
	 * @return the projectId
	 */
	public long getProjectId() {
		return projectId;
	}

	/**
	 * @return the projectName
	 */
	public String getProjectName() {
		return projectName;
	}

	/**
	 * @return the projectCrewId
	 */
	public long getProjectCrewId() {
		return projectCrewId;
	}

	/**
	 * @return the projectCrewName
	 */
	public String getProjectCrewName() {
		return projectCrewName;
	}

	/**
	 * @param projectId the projectId to set
	 */
	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}

	/**
	 * @param projectName the projectName to set
	 */
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	/**
	 * @param projectCrewId the projectCrewId to set
	 */
	public void setProjectCrewId(long projectCrewId) {
		this.projectCrewId = projectCrewId;
	}

	/**
	 * @param projectCrewName the projectCrewName to set
	 */
	public void setProjectCrewName(String projectCrewName) {
		this.projectCrewName = projectCrewName;
	}

	/**
	 * @return the shipTypeRefName
	 */
	public String getShipTypeRefName() {
		return shipTypeRefName;
	}

	/**
	 * @param shipTypeRefName the shipTypeRefName to set
	 */
	public void setShipTypeRefName(String shipTypeRefName) {
		this.shipTypeRefName = shipTypeRefName;
	}

	@Override
	public PurchaseRequestDTO convertToDTO(){
		PurchaseRequestDTO pReq = new PurchaseRequestDTO();

		super.convertToDTO(pReq);
		pReq.setInvoiceId(this.invoiceId);
		pReq.setNeededByDate(this.neededByDate);
		pReq.setApprovedDate(this.approvedDate);
		pReq.setDeniedDate(this.deniedDate);
		pReq.setFulfilledDate(this.fulfilledDate);
		pReq.setApprovedBy(this.approvedBy);
		pReq.setDeniedBy(this.deniedBy);

		pReq.setProjectId(this.projectId);
		pReq.setProjectCrewId(this.projectCrewId);
		pReq.setProjectName(this.projectName);
		pReq.setProjectCrewName(this.projectCrewName);

		pReq.setCheckoutFlag(this.checkoutFlag);
		pReq.setCheckoutDate(this.checkoutDate);
		pReq.setShipTypeId(this.shipTypeId);
		pReq.setShipTypeRefId(this.shipTypeRefId);
		pReq.setShipTypeRefName(this.shipTypeRefName);
		pReq.setRelatedWorkOrderId(this.relatedWorkOrderId);

		// A new Vector is always built, so the DTO gets an empty item list, never null, when this
		// object's list is null or empty. Each item is converted in list order.
		Vector<InvoiceItemDTO> invoiceItemDTOs = new Vector<InvoiceItemDTO>();
		if(getInvoiceItemList() != null){
			for(ParcelableInvoiceItem invItem : getInvoiceItemList()){
				invoiceItemDTOs.add(invItem.convertToInvoiceItemDTO());
			}
		}
		pReq.setInvoiceItemList(invoiceItemDTOs);
		// The address and new line item are set on the DTO only when present. Otherwise the DTO
		// keeps whatever value its constructor left.
		if(this.address != null)
			pReq.setAddress(this.address.convertToDTO());
		if(this.newLineItem != null)
			pReq.setNewLineItem(this.newLineItem.convertToInvoiceItemDTO());
		return pReq;
	}

	/**
	 * Removes at most one item by building a new list that skips the given position. For example,
	 * [A, B, C] with index 1 becomes [A, C]. An index below 0 or at or above the size copies every
	 * item, so nothing is removed. Because the field is replaced with the new list, a list
	 * obtained earlier from getInvoiceItemList keeps the old contents.
	 */
	public void deleteInvoiceItemIndex(int index) {
		// create new list, copy then set
		List<ParcelableInvoiceItem> localILi = new ArrayList<ParcelableInvoiceItem>();
		// The counter advances for every item, including the skipped one, so index always refers
		// to positions in the original list.
		int position = 0;
		for (ParcelableInvoiceItem invoiceItem : getInvoiceItemList()) {
			if (position != index) {
				// copy into temp list
				localILi.add(invoiceItem);
			}
			position++;
		}

		// replace with "deleted one" list
		setInvoiceItemList(localILi);
	}

	/**
	 * @return the newLineItem
	 */
	public ParcelableInvoiceItem getNewLineItem() {
		return newLineItem;
	}

	/**
	 * @param newLineItem the newLineItem to set
	 */
	public void setNewLineItem(ParcelableInvoiceItem newLineItem) {
		this.newLineItem = newLineItem;
	}

	/**
	 * @return the invoiceId
	 */
	public long getInvoiceId() {
		return invoiceId;
	}

	/**
	 * @param invoiceId the invoiceId to set
	 */
	public void setInvoiceId(long invoiceId) {
		this.invoiceId = invoiceId;
	}

	/**
	 * @return the checkoutFlag
	 */
	public boolean isCheckoutFlag() {
		return checkoutFlag;
	}

	/**
	 * @param checkoutFlag the checkoutFlag to set
	 */
	public void setCheckoutFlag(boolean checkoutFlag) {
		this.checkoutFlag = checkoutFlag;
	}

	/**
	 * @return the checkoutDate
	 */
	public long getCheckoutDate() {
		return checkoutDate;
	}

	/**
	 * @param checkoutDate the checkoutDate to set
	 */
	public void setCheckoutDate(long checkoutDate) {
		this.checkoutDate = checkoutDate;
	}

	/**
	 * @return the shipTypeId
	 */
	public int getShipTypeId() {
		return shipTypeId;
	}

	/**
	 * @param shipTypeId the shipTypeId to set
	 */
	public void setShipTypeId(int shipTypeId) {
		this.shipTypeId = shipTypeId;
	}

	/**
	 * @return the shipTypeRefId
	 */
	public long getShipTypeRefId() {
		return shipTypeRefId;
	}

	/**
	 * @param shipTypeRefId the shipTypeRefId to set
	 */
	public void setShipTypeRefId(long shipTypeRefId) {
		this.shipTypeRefId = shipTypeRefId;
	}

	/**
	 * @return the relatedWorkOrderId
	 */
	public long getRelatedWorkOrderId() {
		return relatedWorkOrderId;
	}

	/**
	 * @param relatedWorkOrderId the relatedWorkOrderId to set
	 */
	public void setRelatedWorkOrderId(long relatedWorkOrderId) {
		this.relatedWorkOrderId = relatedWorkOrderId;
	}
}
