/*
 * Carries one product entry of a sub form product field, with its ids, name, price, quantity,
 * serial numbers and rebates, between FilledProductFieldDTO and an Android Parcel. writeToParcel
 * and the Parcel constructor must keep the same field order. The promo flag passes only through
 * the Parcel and its setter. The DTO conversions leave it out, so a product built from a DTO
 * starts with promo false.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.FilledProductFieldDTO;

/**
 * This is the product information for sub form product field.
 */
public class ParcelableFormFilledProduct implements Parcelable {
	protected long id = 0;
	protected long productId;
	protected double qty = 0;
	protected String name;
	protected double price = 0;
	protected String serialNumbers;
	protected double rebate = 0;
	protected double rebatePercent = 0;
	protected boolean promo;

	public ParcelableFormFilledProduct() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is id, productId, name, price, qty, serial numbers, rebate, rebate percent,
		// then promo as 1 or 0.
		dest.writeLong(id);
		dest.writeLong(productId);
		dest.writeString(name);
		dest.writeDouble(price);
		dest.writeDouble(qty);
		dest.writeString(serialNumbers);
		dest.writeDouble(rebate);
		dest.writeDouble(rebatePercent);
		dest.writeInt(promo ? 1 : 0);
	}

	public static final Parcelable.Creator<ParcelableFormFilledProduct> CREATOR = new Parcelable.Creator<ParcelableFormFilledProduct>() {
		public ParcelableFormFilledProduct createFromParcel(Parcel in) {
			return new ParcelableFormFilledProduct(in);
		}

		public ParcelableFormFilledProduct[] newArray(int size) {
			return new ParcelableFormFilledProduct[size];
		}
	};

	/**
	 * Reads back in writeToParcel's order. Price and qty are both doubles, so swapping their reads
	 * would exchange the values silently, with no error.
	 */
	public ParcelableFormFilledProduct(Parcel in) {
		id = in.readLong();
		productId = in.readLong();
		name = in.readString();
		price = in.readDouble();
		qty = in.readDouble();
		serialNumbers = in.readString();
		rebate = in.readDouble();
		rebatePercent = in.readDouble();
		promo = (in.readInt() == 1);
	}

	public ParcelableFormFilledProduct(FilledProductFieldDTO dto) {
		id = dto.getId();
		productId = dto.getProductId();
		qty = dto.getQty();
		name = dto.getName();
		price = dto.getPrice();
		serialNumbers = dto.getSerialNumbers();
		rebate = dto.getRebate();
		rebatePercent = dto.getRebatePercent();
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getQty() {
		return qty;
	}

	public void setQty(double qty) {
		this.qty = qty;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getSerialNumbers() {
		return serialNumbers;
	}

	public double getRebate() {
		return rebate;
	}

	public double getRebatePercent() {
		return rebatePercent;
	}

	public void setSerialNumbers(String serialNumbers) {
		this.serialNumbers = serialNumbers;
	}

	public void setRebate(double rebate) {
		this.rebate = rebate;
	}

	public void setRebatePercent(double rebatePercent) {
		this.rebatePercent = rebatePercent;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Builds a new DTO on each call; promo is not set on it.
	 */
	public FilledProductFieldDTO convertToFilledProductDTO() {
		FilledProductFieldDTO dto = new FilledProductFieldDTO();
		dto.setId(id);
		dto.setName(name);
		dto.setPrice(price);
		dto.setProductId(productId);
		dto.setQty(qty);
		dto.setRebate(rebate);
		dto.setRebatePercent(rebatePercent);
		dto.setSerialNumbers(serialNumbers);
		return dto;
	}

	public boolean isPromo() {
		return promo;
	}

	public void setPromo(boolean promo) {
		this.promo = promo;
	}

}
