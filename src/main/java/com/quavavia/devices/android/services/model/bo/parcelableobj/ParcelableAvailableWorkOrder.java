/*
 * Carries a contractor's bid on an available work order between Android components as a Parcel,
 * and back to its DTO. The DTO constructor and convertToDTO copy the eight fields one to one.
 * writeToParcel and the private Parcel constructor use their own fixed order, which differs from
 * the field and DTO order. CREATOR is the only path that calls the Parcel constructor, so the
 * write and read sequences are the contract any change must keep in step.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.AvailableWorkOrderDTO;

public class ParcelableAvailableWorkOrder implements Parcelable{

	/**
	 * Key of the available work order record, and the first value in the parcel.
	 */
	private long contractorAvailableWorkOrderId;
	private double contractorBid;
	private double customerOfferPrice;
	private int	bidStatusTypeId;
	private long modifiedDate;
	private long userId;
	private double contractorCost;
	private double clientPrice;

	/**
	 * Leaves every field at zero, for callers that fill in values through the setters.
	 */
	public ParcelableAvailableWorkOrder() {}

	/**
	 * Reads all eight values from the DTO; a null DTO throws at the first getter.
	 */
	public ParcelableAvailableWorkOrder(AvailableWorkOrderDTO availableWorkOrderDTO) {
		contractorAvailableWorkOrderId = availableWorkOrderDTO.getContractorAvailableWorkOrderId();
		contractorBid = availableWorkOrderDTO.getContractorBid();
		customerOfferPrice = availableWorkOrderDTO.getCustomerOfferPrice();
		bidStatusTypeId = availableWorkOrderDTO.getBidStatusTypeId();
		modifiedDate = availableWorkOrderDTO.getModifiedDate();
		userId = availableWorkOrderDTO.getUserId();
		contractorCost = availableWorkOrderDTO.getContractorCost();
		clientPrice = availableWorkOrderDTO.getClientPrice();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes contractorCost and clientPrice straight after customerOfferPrice, and modifiedDate
	 * before bidStatusTypeId. The parcel layout is therefore long, four doubles, long, int, long,
	 * not the declaration order.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(contractorAvailableWorkOrderId);
		out.writeDouble(contractorBid);
		out.writeDouble(customerOfferPrice);
		out.writeDouble(contractorCost);
		out.writeDouble(clientPrice);
		out.writeLong(modifiedDate);
		out.writeInt(bidStatusTypeId);
		out.writeLong(userId);
	}

	public static final Parcelable.Creator<ParcelableAvailableWorkOrder> CREATOR = new Parcelable.Creator<ParcelableAvailableWorkOrder>() {
		public ParcelableAvailableWorkOrder createFromParcel(Parcel in) {
			return new ParcelableAvailableWorkOrder(in);
		}

		public ParcelableAvailableWorkOrder[] newArray(int size) {
			return new ParcelableAvailableWorkOrder[size];
		}
	};

	/**
	 * Mirrors writeToParcel read for read. Swapping two double reads here would not fail but would
	 * silently exchange values, for example contractorCost and clientPrice. Moving the int read
	 * out of place shifts every value after it.
	 */
	private ParcelableAvailableWorkOrder(Parcel in) {

		contractorAvailableWorkOrderId = in.readLong();
		contractorBid = in.readDouble();
		customerOfferPrice = in.readDouble();
		contractorCost = in.readDouble();
		clientPrice = in.readDouble();
		modifiedDate = in.readLong();
		bidStatusTypeId = in.readInt();
		userId = in.readLong();
	}

	/**
	 * Builds a fresh DTO on each call with all eight fields set, so later changes to that DTO do
	 * not reach this instance.
	 */
	public AvailableWorkOrderDTO convertToDTO() {
		AvailableWorkOrderDTO availableWorkOrderDTO = new AvailableWorkOrderDTO();
		availableWorkOrderDTO.setContractorAvailableWorkOrderId(contractorAvailableWorkOrderId);
		availableWorkOrderDTO.setContractorBid(contractorBid);
		availableWorkOrderDTO.setCustomerOfferPrice(customerOfferPrice);
		availableWorkOrderDTO.setBidStatusTypeId(bidStatusTypeId);
		availableWorkOrderDTO.setModifiedDate(modifiedDate);
		availableWorkOrderDTO.setUserId(userId);
		availableWorkOrderDTO.setContractorCost(contractorCost);
		availableWorkOrderDTO.setClientPrice(clientPrice);

		return availableWorkOrderDTO;
	}


	/**
	 * @return the contractorAvailableWorkOrderId
	 */
	public long getContractorAvailableWorkOrderId() {
		return contractorAvailableWorkOrderId;
	}
	/**
	 * @return the contractorBid
	 */
	public double getContractorBid() {
		return contractorBid;
	}
	/**
	 * @return the customerOfferPrice
	 */
	public double getCustomerOfferPrice() {
		return customerOfferPrice;
	}
	/**
	 * @return the bidStatusTypeId
	 */
	public int getBidStatusTypeId() {
		return bidStatusTypeId;
	}
	/**
	 * @return the modifiedDate
	 */
	public long getModifiedDate() {
		return modifiedDate;
	}
	/**
	 * @return the userId
	 */
	public long getUserId() {
		return userId;
	}
	/**
	 * @return the contractorCost
	 */
	public double getContractorCost() {
		return contractorCost;
	}
	/**
	 * @return the clientPrice
	 */
	public double getClientPrice() {
		return clientPrice;
	}
	/**
	 * @param contractorAvailableWorkOrderId the contractorAvailableWorkOrderId to set
	 */
	public void setContractorAvailableWorkOrderId(
			long contractorAvailableWorkOrderId) {
		this.contractorAvailableWorkOrderId = contractorAvailableWorkOrderId;
	}
	/**
	 * @param contractorBid the contractorBid to set
	 */
	public void setContractorBid(double contractorBid) {
		this.contractorBid = contractorBid;
	}
	/**
	 * @param customerOfferPrice the customerOfferPrice to set
	 */
	public void setCustomerOfferPrice(double customerOfferPrice) {
		this.customerOfferPrice = customerOfferPrice;
	}
	/**
	 * @param bidStatusTypeId the bidStatusTypeId to set
	 */
	public void setBidStatusTypeId(int bidStatusTypeId) {
		this.bidStatusTypeId = bidStatusTypeId;
	}
	/**
	 * @param modifiedDate the modifiedDate to set
	 */
	public void setModifiedDate(long modifiedDate) {
		this.modifiedDate = modifiedDate;
	}
	/**
	 * @param userId the userId to set
	 */
	public void setUserId(long userId) {
		this.userId = userId;
	}
	/**
	 * @param contractorCost the contractorCost to set
	 */
	public void setContractorCost(double contractorCost) {
		this.contractorCost = contractorCost;
	}
	/**
	 * @param clientPrice the clientPrice to set
	 */
	public void setClientPrice(double clientPrice) {
		this.clientPrice = clientPrice;
	}

}
