/*
 * Carries a load of assets through a Parcel and converts it to and from LoadAssetsDTO. A load has
 * a type, a date, an id string and a list of ParcelableInstalledProduct entries. The list is
 * written as a count followed by each product as a nested Parcelable, and the private Parcel
 * constructor reads that sequence back. DTO entries are wrapped one by one into
 * ParcelableInstalledProduct on the way in and unwrapped through their convertToDTO on the way
 * out.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.InstalledProductDTO;
import com.quavavia.device.common.dto.LoadAssetsDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ParcelableLoadAssets implements Parcelable {

	protected int loadTypeId;
	protected long loadDate;
	protected String deviceLoadAssetsId;
	/**
	 * Created here, before any constructor body runs, so the Parcel and DTO constructors can
	 * append to it directly. setAssetList may replace it with null, which writeToParcel and
	 * convertToDTO both check for.
	 */
	protected List<ParcelableInstalledProduct> assetList = new ArrayList<ParcelableInstalledProduct>();
	
	public List<ParcelableInstalledProduct> getAssetList() {
		return assetList;
	}

	public void setAssetList(List<ParcelableInstalledProduct> assetList) {
		this.assetList = assetList;
	}

	public int getLoadTypeId() {
		return loadTypeId;
	}

	public void setLoadTypeId(int loadTypeId) {
		this.loadTypeId = loadTypeId;
	}
	
	public long getLoadDate() {
		return loadDate;
	}

	public void setLoadDate(long loadDate) {
		this.loadDate = loadDate;
	}
	
	public String getDeviceLoadAssetsId() {
		return deviceLoadAssetsId;
	}

	public void setDeviceLoadAssetsId(String deviceLoadAssetsId) {
		this.deviceLoadAssetsId = deviceLoadAssetsId;
	}
	
	public ParcelableLoadAssets() {
		super();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	private ParcelableLoadAssets(Parcel in) {
		loadTypeId = in.readInt();
		loadDate = in.readLong();
		deviceLoadAssetsId = in.readString();
		// The count written first tells how many nested products follow; 0 or a negative count
		// leaves the list empty.
		int size = in.readInt();
		if (size > 0) {
			for (int i=0; i < size; i++) {
				// writeParcelable stores the class name, so readParcelable needs a class loader
				// that can find ParcelableInstalledProduct to create each entry.
				ParcelableInstalledProduct prod = in.readParcelable(ParcelableInstalledProduct.class.getClassLoader());
				assetList.add(prod);
			}
		}
		
	}
	
	public ParcelableLoadAssets(LoadAssetsDTO load) {
		super();
		loadDate = load.getLoadDate();
		loadTypeId = load.getLoadType();
		deviceLoadAssetsId = load.getDeviceAssetsLoadId();
		// A null DTO list leaves assetList empty rather than null. A null load argument throws
		// NullPointerException at its first getter call.
		if (load.getAssetList() != null) {
			for (int i=0; i < load.getAssetList().size(); i++ ) {
				ParcelableInstalledProduct prod = new ParcelableInstalledProduct(load.getAssetList().get(i));
				assetList.add(prod);
			}
		}
	}
	
	@Override
	public void writeToParcel(Parcel out, int arg1) {
		out.writeInt(loadTypeId);
		out.writeLong(loadDate);
		out.writeString(deviceLoadAssetsId);
		
		// A null list is written as count 0, so the receiving side gets an empty list rather than
		// null.
		if (assetList != null) {
			out.writeInt(assetList.size());
			for (ParcelableInstalledProduct prod: assetList) {
				out.writeParcelable(prod, arg1);
			}
		}
		else {
			out.writeInt(0);
		}
	}

	public LoadAssetsDTO convertToDTO() {
		LoadAssetsDTO dto = new LoadAssetsDTO();
		dto.setLoadType(loadTypeId);
		dto.setLoadDate(loadDate);
		dto.setDeviceAssetsLoadId(deviceLoadAssetsId);
		
		// With a null list the DTO's asset list is left unset. Otherwise a new Vector is filled in
		// list order, so two products give a two-element Vector.
		if (assetList != null) {
			Vector<InstalledProductDTO> assetsDTO = new Vector<InstalledProductDTO>();
			for (ParcelableInstalledProduct prod : assetList) {
				assetsDTO.add(prod.convertToDTO());
			}
			dto.setAssetList(assetsDTO);
		}
		return dto;		
	}
	
	/**
	 * Android looks up this public static field by name to rebuild loads and typed arrays from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<ParcelableLoadAssets> CREATOR = new Parcelable.Creator<ParcelableLoadAssets>() {
		public ParcelableLoadAssets createFromParcel(Parcel in) {
			return new ParcelableLoadAssets(in);
		}

		public ParcelableLoadAssets[] newArray(int size) {
			return new ParcelableLoadAssets[size];
		}
	};
}
