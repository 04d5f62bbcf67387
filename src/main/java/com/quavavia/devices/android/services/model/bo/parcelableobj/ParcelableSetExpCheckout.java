/*
 * Carries the result of an express-checkout setup (cancel and return URLs, acknowledgement and
 * token) as an Android Parcelable layered on ParcelablePayment. The DTO constructor lets the
 * parent copy its share first and then copies the four strings. writeToParcel and the private
 * Parcel constructor both hand the parent its part first and then handle the four strings in one
 * fixed order, so the two must change together.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.billing.SetExpressCheckoutDTO;

public class ParcelableSetExpCheckout extends ParcelablePayment implements Parcelable {

	private String cancelURL;
	private String returnURL;
	private String ack;
	private String token;
	public ParcelableSetExpCheckout() {}
	public ParcelableSetExpCheckout(SetExpressCheckoutDTO setExpressCheckoutDTO) {
		super(setExpressCheckoutDTO);

		this.cancelURL = setExpressCheckoutDTO.getCancelURL();
		this.returnURL = setExpressCheckoutDTO.getReturnURL();
		this.ack = setExpressCheckoutDTO.getAck();
		this.token = setExpressCheckoutDTO.getToken();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		// The order here is token, ack, cancelURL, returnURL, which is not the declaration order.
		// The Parcel constructor reads in exactly this order, and any mismatch would put values
		// into the wrong fields.
		out.writeString(token);
		out.writeString(ack);
		out.writeString(cancelURL);
		out.writeString(returnURL);
	}
	
	/**
	 * Private, so a parcel becomes an instance only through CREATOR.
	 */
	private ParcelableSetExpCheckout(Parcel in) {
		super(in);
		this.token = in.readString();
		this.ack = in.readString();
		this.cancelURL = in.readString();
		this.returnURL = in.readString();
	}
	
	public String getCancelURL() {
		return cancelURL;
	}

	public String getReturnURL() {
		return returnURL;
	}

	public String getAck() {
		return ack;
	}

	public String getToken() {
		return token;
	}

	public void setCancelURL(String cancelURL) {
		this.cancelURL = cancelURL;
	}

	public void setReturnURL(String returnURL) {
		this.returnURL = returnURL;
	}

	public void setAck(String ack) {
		this.ack = ack;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public static final Parcelable.Creator<ParcelableSetExpCheckout> CREATOR = new Parcelable.Creator<ParcelableSetExpCheckout>() {
		@Override
		public ParcelableSetExpCheckout createFromParcel(Parcel in) {
			return new ParcelableSetExpCheckout(in);
		}

		@Override
		public ParcelableSetExpCheckout[] newArray(int size) {
			return new ParcelableSetExpCheckout[size];
		}
	};
}
