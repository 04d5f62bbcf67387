/*
 * Carries one customer credit-balance update between Android components as a Parcelable, and
 * converts it to and from CustomerCreditBalanceUpdateDTO. The Parcel constructor reads the five
 * values in the order writeToParcel writes them: customerId, balancePayment, currentBalance,
 * maxCreditAvailable, createdDate.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.billing.CustomerCreditBalanceUpdateDTO;

public class ParcelableCustomerCreditUpdate implements Parcelable {
	
	protected long customerId;	
	protected double currentBalance;
	protected double maxCreditAvailable;
	protected double balancePayment;
	/**
	 * Defaults to construction time. The DTO constructor and the Parcel constructor overwrite it.
	 */
	protected long createdDate = System.currentTimeMillis();
	
	public ParcelableCustomerCreditUpdate() {
		super();
	}
	
	/**
	 * In the stream, balancePayment comes before currentBalance, unlike the declaration order. Any
	 * change here must be mirrored in writeToParcel, or later values are misread.
	 */
	private ParcelableCustomerCreditUpdate(Parcel in) {
		
		customerId = in.readLong();
		balancePayment = in.readDouble();
		currentBalance = in.readDouble();
		maxCreditAvailable = in.readDouble();
		createdDate = in.readLong();
	}
	
	/**
	 * A null DTO leaves zeros and the construction time. Otherwise all five values are copied, and
	 * the DTO's createdDate replaces the default.
	 */
	public ParcelableCustomerCreditUpdate(CustomerCreditBalanceUpdateDTO customerCreditBalanceUpdateDTO) {
		super();
		
		if(customerCreditBalanceUpdateDTO != null) {
			customerId = customerCreditBalanceUpdateDTO.getCustomerId();
			currentBalance = customerCreditBalanceUpdateDTO.getCurrentBalance();
			maxCreditAvailable = customerCreditBalanceUpdateDTO.getMaxCreditAvailable();
			balancePayment = customerCreditBalanceUpdateDTO.getBalancePayment();
			createdDate = customerCreditBalanceUpdateDTO.getCreatedDate();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public double getCurrentBalance() {
		return currentBalance;
	}

	public void setCurrentBalance(double currentBalance) {
		this.currentBalance = currentBalance;
	}

	public double getMaxCreditAvailable() {
		return maxCreditAvailable;
	}

	public void setMaxCreditAvailable(double maxCreditAvailable) {
		this.maxCreditAvailable = maxCreditAvailable;
	}

	public double getBalancePayment() {
		return balancePayment;
	}

	public void setBalancePayment(double balancePayment) {
		this.balancePayment = balancePayment;
	}
	
	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	/**
	 * Copies all five values into a new DTO, so converting a DTO to this class and back keeps
	 * every value.
	 */
	public CustomerCreditBalanceUpdateDTO  convertToCustomerCreditBalanceUpdateDTO() {
		
		CustomerCreditBalanceUpdateDTO customerCreditBalanceUpdateDTO = new CustomerCreditBalanceUpdateDTO();
		
		customerCreditBalanceUpdateDTO.setCustomerId(this.customerId);
		customerCreditBalanceUpdateDTO.setBalancePayment(this.balancePayment);
		customerCreditBalanceUpdateDTO.setCurrentBalance(this.currentBalance);
		customerCreditBalanceUpdateDTO.setMaxCreditAvailable(this.maxCreditAvailable);
		customerCreditBalanceUpdateDTO.setCreatedDate(this.createdDate);
		
		return customerCreditBalanceUpdateDTO;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(customerId);
		dest.writeDouble(balancePayment);
		dest.writeDouble(currentBalance);
		dest.writeDouble(maxCreditAvailable);
		dest.writeLong(createdDate);
	}		
	
	/**
	 * Android uses CREATOR to rebuild instances from a Parcel and to allocate typed arrays.
	 */
	public static final Parcelable.Creator<ParcelableCustomerCreditUpdate> CREATOR = new Parcelable.Creator<ParcelableCustomerCreditUpdate>() {
		public ParcelableCustomerCreditUpdate createFromParcel(Parcel in) {
			return new ParcelableCustomerCreditUpdate(in);
		}

		public ParcelableCustomerCreditUpdate[] newArray(int size) {
			return new ParcelableCustomerCreditUpdate[size];
		}
	};


}
