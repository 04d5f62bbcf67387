/*
 * Holds one balance sheet line (date, type, billed, credited and balance amounts, and an id) so it
 * can pass between Android components in a Parcel. Values come from a billing DTO or from the
 * setters. writeToParcel serializes them in a fixed order: long, int, three doubles, long. CREATOR
 * rebuilds an instance through the private constructor, which reads that same sequence.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.billing.BalanceSheetItemDTO;

public class ParcelableBalanceSheetItem implements Parcelable{

	private long date;
	private int typeId;
	/**
	 * The three amounts start at 0, so an instance made with the no-argument constructor reports
	 * zero billed, credited and balance until they are set.
	 */
	private double amountBilled = 0;
	private double amountCredited = 0;
	private double balanceAmount = 0;
	private long balanceSheetItemId;

	public ParcelableBalanceSheetItem() {
		super();
	}

	public ParcelableBalanceSheetItem(BalanceSheetItemDTO balanceSheetItemDTO) {
		date = balanceSheetItemDTO.getDate();
		typeId = balanceSheetItemDTO.getTypeId();
		amountBilled = balanceSheetItemDTO.getAmountBilled();
		amountCredited = balanceSheetItemDTO.getAmountCredited();
		balanceAmount = balanceSheetItemDTO.getBalanceAmount();
		balanceSheetItemId = balanceSheetItemDTO.getBalanceSheetItemId();
	}

	/**
	 * Reads in the exact order writeToParcel writes; changing only one side would put the amounts
	 * and the id in the wrong fields.
	 */
	private ParcelableBalanceSheetItem(Parcel in) {
		date = in.readLong();
		typeId = in.readInt();
		amountBilled = in.readDouble();
		amountCredited = in.readDouble();
		balanceAmount = in.readDouble();
		balanceSheetItemId = in.readLong();
	}
	
	public long getDate() {
		return date;
	}
	public void setDate(long date) {
		this.date = date;
	}
	public int getTypeId() {
		return typeId;
	}
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
	public double getAmountBilled() {
		return amountBilled;
	}
	public void setAmountBilled(double amountBilled) {
		this.amountBilled = amountBilled;
	}
	public double getAmountCredited() {
		return amountCredited;
	}
	public void setAmountCredited(double amountCredited) {
		this.amountCredited = amountCredited;
	}
	public double getBalanceAmount() {
		return balanceAmount;
	}
	public void setBalanceAmount(double balanceAmount) {
		this.balanceAmount = balanceAmount;
	}
	public long getBalanceSheetItemId() {
		return balanceSheetItemId;
	}
	public void setBalanceSheetItemId(long balanceSheetItemId) {
		this.balanceSheetItemId = balanceSheetItemId;
	}
	/**
	 * Every field is written whatever its value, and flags does not change the output.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(date);
		out.writeInt(typeId);
		out.writeDouble(amountBilled);
		out.writeDouble(amountCredited);
		out.writeDouble(balanceAmount);
		out.writeLong(balanceSheetItemId);

	}
	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator<ParcelableBalanceSheetItem> CREATOR = new Parcelable.Creator<ParcelableBalanceSheetItem>() {
		public ParcelableBalanceSheetItem createFromParcel(Parcel in) {
			return new ParcelableBalanceSheetItem(in);
		}

		public ParcelableBalanceSheetItem[] newArray(int size) {
			return new ParcelableBalanceSheetItem[size];
		}
	};


}
