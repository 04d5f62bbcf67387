package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Card payment of an invoice: card data, card holder and billing address.
 */
public class ParcelableCreditCard implements Parcelable {

	private long date;
	private long customerId;
	private long invoiceId;
	private double amount;
	private int paymentTypeId;
	private String creditCardNumber;
	private String expDate;
	private String CID;
	private String cardType;
	private String firstName;
	private String lastName;
	private String address1;
	private String address2;
	private String city;
	private String state;
	private String zipCode;
	private String countryId;

	public ParcelableCreditCard() {
	}

	private ParcelableCreditCard(Parcel in) {
		date = in.readLong();
		customerId = in.readLong();
		invoiceId = in.readLong();
		amount = in.readDouble();
		paymentTypeId = in.readInt();
		creditCardNumber = in.readString();
		expDate = in.readString();
		CID = in.readString();
		cardType = in.readString();
		firstName = in.readString();
		lastName = in.readString();
		address1 = in.readString();
		address2 = in.readString();
		city = in.readString();
		state = in.readString();
		zipCode = in.readString();
		countryId = in.readString();
	}

	public static final Parcelable.Creator<ParcelableCreditCard> CREATOR = new Parcelable.Creator<ParcelableCreditCard>() {
		public ParcelableCreditCard createFromParcel(Parcel in) {
			return new ParcelableCreditCard(in);
		}

		public ParcelableCreditCard[] newArray(int size) {
			return new ParcelableCreditCard[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(date);
		dest.writeLong(customerId);
		dest.writeLong(invoiceId);
		dest.writeDouble(amount);
		dest.writeInt(paymentTypeId);
		dest.writeString(creditCardNumber);
		dest.writeString(expDate);
		dest.writeString(CID);
		dest.writeString(cardType);
		dest.writeString(firstName);
		dest.writeString(lastName);
		dest.writeString(address1);
		dest.writeString(address2);
		dest.writeString(city);
		dest.writeString(state);
		dest.writeString(zipCode);
		dest.writeString(countryId);
	}

	public long getDate() {
		return date;
	}

	public long getCustomerId() {
		return customerId;
	}

	public long getInvoiceId() {
		return invoiceId;
	}

	public double getAmount() {
		return amount;
	}

	public int getPaymentTypeId() {
		return paymentTypeId;
	}

	public String getCreditCardNumber() {
		return creditCardNumber;
	}

	public String getExpDate() {
		return expDate;
	}

	public String getCID() {
		return CID;
	}

	public String getCardType() {
		return cardType;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getAddress1() {
		return address1;
	}

	public String getAddress2() {
		return address2;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getZipCode() {
		return zipCode;
	}

	public String getCountryId() {
		return countryId;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public void setInvoiceId(long invoiceId) {
		this.invoiceId = invoiceId;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setPaymentTypeId(int paymentTypeId) {
		this.paymentTypeId = paymentTypeId;
	}

	public void setCreditCardNumber(String creditCardNumber) {
		this.creditCardNumber = creditCardNumber;
	}

	public void setExpDate(String expDate) {
		this.expDate = expDate;
	}

	public void setCID(String CID) {
		this.CID = CID;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
}
