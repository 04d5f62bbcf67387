/*
 * Carries seventeen int counters from an offline-data DTO across an Android Parcel: eight update
 * counts, eight matching failed-to-sync counts and one cache count. The DTO constructor snapshots
 * the counters once. writeToParcel writes them as ints in declaration order, and the private
 * Parcel constructor, invoked through CREATOR, reads them back in that same order. Getters and
 * setters expose each counter individually and do no validation, so any int value passes through
 * unchanged.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.OfflineDataDTO;

public class ParcelableOfflineData implements Parcelable {
	
	/**
	 * Update counts per record kind, taken from the DTO. Each has a FailedToSync partner declared
	 * below.
	 */
	private int numberOfCustomerUpdates;
	private int numberOfWorkOrderUpdates;
	private int numberOfSalesOrderUpdates;
	private int numberOfLoadInventoryUpdates;
	private int numberOfFilledFormUpdates;
	private int numberOfImageUpdates;
	private int numberOfSignatureUpdates;
	private int numberOfLocationUpdates;
	/**
	 * Failure counts, one per update kind above, listed in the same kind order as the update
	 * counts.
	 */
	private int numberOfCustomerUpdatesFailedToSync;
	private int numberOfWorkOrderUpdatesFailedToSync;
	private int numberOfSalesOrderUpdatesFailedToSync;
	private int numberOfLoadInventoryUpdatesFailedToSync;
	private int numberOfFilledFormUpdatesFailedToSync;
	private int numberOfImageUpdatesFailedToSync;
	private int numberOfSignatureUpdatesFailedToSync;
	private int numberOfLocationUpdatesFailedToSync;
	/**
	 * Filled from the DTO's getNumberOfCacheItems, so the field name and the source getter name
	 * differ.
	 */
	private int numberOfFilledFormsInCache;
	
	/**
	 * Copies every counter from the DTO. There is no null check here, so a null dto throws
	 * NullPointerException on the first getter call.
	 */
	public ParcelableOfflineData(OfflineDataDTO dto) {
		
		this.numberOfCustomerUpdates = dto.getNumberOfCustomerUpdates();
		this.numberOfWorkOrderUpdates = dto.getNumberOfWorkOrderUpdates();
		this.numberOfSalesOrderUpdates = dto.getNumberOfSalesOrderUpdates();
		this.numberOfLoadInventoryUpdates = dto.getNumberOfLoadInventoryUpdates();
		this.numberOfFilledFormUpdates = dto.getNumberOfFilledFormUpdates();
		// Image and signature counts come from getNumberOfImages and getNumberOfSignatures, whose
		// names drop the word Updates used by the fields.
		this.numberOfImageUpdates = dto.getNumberOfImages();
		this.numberOfSignatureUpdates = dto.getNumberOfSignatures();
		this.numberOfLocationUpdates = dto.getNumberOfLocationUpdates();
		this.numberOfCustomerUpdatesFailedToSync = dto.getNumberOfCustomerUpdatesFailedToSync();
		this.numberOfWorkOrderUpdatesFailedToSync = dto.getNumberOfWorkOrderUpdatesFailedToSync();
		this.numberOfSalesOrderUpdatesFailedToSync = dto.getNumberOfSalesOrderUpdatesFailedToSync();
		this.numberOfLoadInventoryUpdatesFailedToSync = dto.getNumberOfLoadInventoryUpdatesFailedToSync();
		this.numberOfFilledFormUpdatesFailedToSync = dto.getNumberOfFilledFormUpdatesFailedToSync();
		this.numberOfImageUpdatesFailedToSync = dto.getNumberOfImageUpdatesFailedToSync();
		this.numberOfSignatureUpdatesFailedToSync = dto.getNumberOfSignatureUpdatesFailedToSync();
		this.numberOfLocationUpdatesFailedToSync = dto.getNumberOfLocationUpdatesFailedToSync();
		this.numberOfFilledFormsInCache = dto.getNumberOfCacheItems();
				
	}

	/**
	 * Required by Android's Parcelable contract. createFromParcel hands the Parcel to the private
	 * constructor, and newArray allocates an array of the given size with null slots.
	 */
	public static final Creator<ParcelableOfflineData> CREATOR = new Creator<ParcelableOfflineData>() {
        @Override
        public ParcelableOfflineData createFromParcel(Parcel in) {
            return new ParcelableOfflineData(in);
        }

        @Override
        public ParcelableOfflineData[] newArray(int size) {
            return new ParcelableOfflineData[size];
        }
    };

	/**
	 * Returns 0 because the Parcel holds only ints and no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// Write order is the wire format. The Parcel constructor reads seventeen ints in exactly
		// this sequence, so adding, removing or reordering a line here needs the same change
		// there, or every later counter shifts into the wrong field.
		dest.writeInt(this.numberOfCustomerUpdates);
		dest.writeInt(this.numberOfWorkOrderUpdates);
		dest.writeInt(this.numberOfSalesOrderUpdates);
		dest.writeInt(this.numberOfLoadInventoryUpdates);
		dest.writeInt(this.numberOfFilledFormUpdates);
		dest.writeInt(this.numberOfImageUpdates);
		dest.writeInt(this.numberOfSignatureUpdates);
		dest.writeInt(this.numberOfLocationUpdates);
		dest.writeInt(this.numberOfCustomerUpdatesFailedToSync);
		dest.writeInt(this.numberOfWorkOrderUpdatesFailedToSync);
		dest.writeInt(this.numberOfSalesOrderUpdatesFailedToSync);
		dest.writeInt(this.numberOfLoadInventoryUpdatesFailedToSync);
		dest.writeInt(this.numberOfFilledFormUpdatesFailedToSync);
		dest.writeInt(this.numberOfImageUpdatesFailedToSync);
		dest.writeInt(this.numberOfSignatureUpdatesFailedToSync);
		dest.writeInt(this.numberOfLocationUpdatesFailedToSync);
		// The cache count is written last, so it is the seventeenth int read back.
		dest.writeInt(this.numberOfFilledFormsInCache);

	}

	private ParcelableOfflineData(Parcel in) {
		// Reads must mirror writeToParcel one for one. For example, if the image and signature
		// writes were swapped, an image count of 3 and a signature count of 5 would come back as 5
		// and 3.
		this.numberOfCustomerUpdates = in.readInt();
		this.numberOfWorkOrderUpdates = in.readInt();
		this.numberOfSalesOrderUpdates = in.readInt();
		this.numberOfLoadInventoryUpdates = in.readInt();
		this.numberOfFilledFormUpdates = in.readInt();
		this.numberOfImageUpdates = in.readInt();
		this.numberOfSignatureUpdates = in.readInt();
		this.numberOfLocationUpdates = in.readInt();
		this.numberOfCustomerUpdatesFailedToSync = in.readInt();
		this.numberOfWorkOrderUpdatesFailedToSync = in.readInt();
		this.numberOfSalesOrderUpdatesFailedToSync = in.readInt();
		this.numberOfLoadInventoryUpdatesFailedToSync = in.readInt();
		this.numberOfFilledFormUpdatesFailedToSync = in.readInt();
		this.numberOfImageUpdatesFailedToSync = in.readInt();
		this.numberOfSignatureUpdatesFailedToSync = in.readInt();
		this.numberOfLocationUpdatesFailedToSync = in.readInt();
		// After this read the Parcel position sits just past the seventeenth int, where any data a
		// caller wrote next would begin.
		this.numberOfFilledFormsInCache = in.readInt();

	}

	/**
	 * Plain accessors follow for each counter. Setters change only this object's copy and not the
	 * DTO it was built from.
	 */
	public int getNumberOfCustomerUpdates() {
		return numberOfCustomerUpdates;
	}

	/**
	 * Setters have no range checks, so a negative count is stored and parceled as is.
	 */
	public void setNumberOfCustomerUpdates(int numberOfCustomerUpdates) {
		this.numberOfCustomerUpdates = numberOfCustomerUpdates;
	}

	public int getNumberOfWorkOrderUpdates() {
		return numberOfWorkOrderUpdates;
	}

	public void setNumberOfWorkOrderUpdates(int numberOfWorkOrderUpdates) {
		this.numberOfWorkOrderUpdates = numberOfWorkOrderUpdates;
	}

	public int getNumberOfSalesOrderUpdates() {
		return numberOfSalesOrderUpdates;
	}

	public void setNumberOfSalesOrderUpdates(int numberOfSalesOrderUpdates) {
		this.numberOfSalesOrderUpdates = numberOfSalesOrderUpdates;
	}

	public int getNumberOfLoadInventoryUpdates() {
		return numberOfLoadInventoryUpdates;
	}

	public void setNumberOfLoadInventoryUpdates(int numberOfLoadInventoryUpdates) {
		this.numberOfLoadInventoryUpdates = numberOfLoadInventoryUpdates;
	}

	public int getNumberOfFilledFormUpdates() {
		return numberOfFilledFormUpdates;
	}

	public void setNumberOfFilledFormUpdates(int numberOfFilledFormUpdates) {
		this.numberOfFilledFormUpdates = numberOfFilledFormUpdates;
	}

	public int getNumberOfImageUpdates() {
		return numberOfImageUpdates;
	}

	public void setNumberOfImageUpdates(int numberOfImageUpdates) {
		this.numberOfImageUpdates = numberOfImageUpdates;
	}

	public int getNumberOfSignatureUpdates() {
		return numberOfSignatureUpdates;
	}

	public void setNumberOfSignatureUpdates(int numberOfSignatureUpdates) {
		this.numberOfSignatureUpdates = numberOfSignatureUpdates;
	}

	public int getNumberOfLocationUpdates() {
		return numberOfLocationUpdates;
	}

	public void setNumberOfLocationUpdates(int numberOfLocationUpdates) {
		this.numberOfLocationUpdates = numberOfLocationUpdates;
	}

	/**
	 * The failed-to-sync accessors mirror the update accessors above and likewise store whatever
	 * int is passed.
	 */
	public int getNumberOfCustomerUpdatesFailedToSync() {
		return numberOfCustomerUpdatesFailedToSync;
	}

	/**
	 * Setting a failure count does not adjust its matching update count; the two are independent
	 * fields.
	 */
	public void setNumberOfCustomerUpdatesFailedToSync(
			int numberOfCustomerUpdatesFailedToSync) {
		this.numberOfCustomerUpdatesFailedToSync = numberOfCustomerUpdatesFailedToSync;
	}

	public int getNumberOfWorkOrderUpdatesFailedToSync() {
		return numberOfWorkOrderUpdatesFailedToSync;
	}

	public void setNumberOfWorkOrderUpdatesFailedToSync(
			int numberOfWorkOrderUpdatesFailedToSync) {
		this.numberOfWorkOrderUpdatesFailedToSync = numberOfWorkOrderUpdatesFailedToSync;
	}

	public int getNumberOfSalesOrderUpdatesFailedToSync() {
		return numberOfSalesOrderUpdatesFailedToSync;
	}

	public void setNumberOfSalesOrderUpdatesFailedToSync(
			int numberOfSalesOrderUpdatesFailedToSync) {
		this.numberOfSalesOrderUpdatesFailedToSync = numberOfSalesOrderUpdatesFailedToSync;
	}

	public int getNumberOfLoadInventoryUpdatesFailedToSync() {
		return numberOfLoadInventoryUpdatesFailedToSync;
	}

	public void setNumberOfLoadInventoryUpdatesFailedToSync(
			int numberOfLoadInventoryUpdatesFailedToSync) {
		this.numberOfLoadInventoryUpdatesFailedToSync = numberOfLoadInventoryUpdatesFailedToSync;
	}

	public int getNumberOfFilledFormUpdatesFailedToSync() {
		return numberOfFilledFormUpdatesFailedToSync;
	}

	public void setNumberOfFilledFormUpdatesFailedToSync(
			int numberOfFilledFormUpdatesFailedToSync) {
		this.numberOfFilledFormUpdatesFailedToSync = numberOfFilledFormUpdatesFailedToSync;
	}

	/**
	 * The image failure count comes from getNumberOfImageUpdatesFailedToSync, while the matching
	 * update count comes from getNumberOfImages.
	 */
	public int getNumberOfImageUpdatesFailedToSync() {
		return numberOfImageUpdatesFailedToSync;
	}

	public void setNumberOfImageUpdatesFailedToSync(
			int numberOfImageUpdatesFailedToSync) {
		this.numberOfImageUpdatesFailedToSync = numberOfImageUpdatesFailedToSync;
	}

	public int getNumberOfSignatureUpdatesFailedToSync() {
		return numberOfSignatureUpdatesFailedToSync;
	}

	public void setNumberOfSignatureUpdatesFailedToSync(
			int numberOfSignatureUpdatesFailedToSync) {
		this.numberOfSignatureUpdatesFailedToSync = numberOfSignatureUpdatesFailedToSync;
	}

	public int getNumberOfLocationUpdatesFailedToSync() {
		return numberOfLocationUpdatesFailedToSync;
	}

	public void setNumberOfLocationUpdatesFailedToSync(
			int numberOfLocationUpdatesFailedToSync) {
		this.numberOfLocationUpdatesFailedToSync = numberOfLocationUpdatesFailedToSync;
	}

	/**
	 * Exposes the value taken from the DTO's cache-item count.
	 */
	public int getNumberOfFilledFormsInCache() {
		return numberOfFilledFormsInCache;
	}

	/**
	 * Changing this after construction affects what writeToParcel sends next, because it writes
	 * the current field values.
	 */
	public void setNumberOfFilledFormsInCache(int numberOfFilledFormsInCache) {
		this.numberOfFilledFormsInCache = numberOfFilledFormsInCache;
	}

}
