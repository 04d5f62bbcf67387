/*
 * Carries one project crew between a ProjectCrewDTO and an Android Parcel: its ids, names, work
 * order type, and lists of member and asset id/name pairs. Data comes in from a DTO through the
 * DTO constructor, or from a Parcel through CREATOR. It goes out through writeToParcel or
 * convertToDTO. A Parcel holds values by position only, so writeToParcel and the private Parcel
 * constructor must keep the same field order. Both lists are flattened as a count followed by that
 * many ParcelableIdName entries.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.IdNameDTO;
import com.quavavia.device.common.dto.ProjectCrewDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ParcelableCrew implements Parcelable {

	private long crewId;
	private String name;
	private long crewLeaderId;
	private String crewLeaderName;
	/**
	 * Crew members as id/name pairs. The setter may replace this list or set it to null; writing
	 * then sends a count of 0, and conversion yields an empty list.
	 */
	private List<ParcelableIdName> crewUserList;
	private long workOrderTypeId;
	private List<ParcelableIdName>crewAssetList;

	public ParcelableCrew() {
		// Both lists start empty, so callers can add to them at once without a null check.
		crewUserList = new ArrayList<ParcelableIdName>();
		crewAssetList = new ArrayList<ParcelableIdName>();
	}

	private ParcelableCrew(Parcel in) {
		crewUserList = new ArrayList<ParcelableIdName>();
		crewAssetList = new ArrayList<ParcelableIdName>();
		crewId = in.readLong();
		name = in.readString();
		crewLeaderId = in.readLong();
		crewLeaderName = in.readString();
		workOrderTypeId = in.readLong();
		// This is the count written by writeToParcel. For two users the loop reads exactly two
		// entries, and a count of 0 skips straight to the asset count. Reading more or fewer
		// entries here would shift every later value.
		int size = in.readInt();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				// The class loader of ParcelableIdName is passed so the platform can find that
				// class when it rebuilds each entry.
				ParcelableIdName parcelableIdName = (ParcelableIdName)in.readParcelable(ParcelableIdName.class.getClassLoader());
				crewUserList.add(parcelableIdName);
			}
		}
		int assetSize = in.readInt();
		if (assetSize > 0) {
			for (int i = 0; i < assetSize; i++) {
				ParcelableIdName parcelableIdName = (ParcelableIdName) in.readParcelable(ParcelableIdName.class.getClassLoader());
				crewAssetList.add(parcelableIdName);
			}
		}
	}

	public ParcelableCrew(ProjectCrewDTO projectCrewDTO) {
		crewUserList = new ArrayList<ParcelableIdName>();
		crewAssetList = new ArrayList<ParcelableIdName>();
		// The DTO's project crew id becomes crewId, and convertToDTO maps it back the same way.
		crewId = projectCrewDTO.getProjectCrewId();
		name = projectCrewDTO.getName();
		crewLeaderId = projectCrewDTO.getCrewLeaderId();
		crewLeaderName = projectCrewDTO.getCrewLeaderName();
		workOrderTypeId = projectCrewDTO.getWorkOrderTypeId();

		// A null DTO list leaves this list empty rather than null. Each IdNameDTO is copied into a
		// new ParcelableIdName, so later changes to the DTO are not seen here.
		if(projectCrewDTO.getCrewUserList() != null){
			for(int cnt =0 ;cnt < projectCrewDTO.getCrewUserList().size(); cnt++){
				IdNameDTO objIdNameDTO = projectCrewDTO.getCrewUserList().get(cnt);
				ParcelableIdName objParcelableIdName = new ParcelableIdName(objIdNameDTO.getId(), objIdNameDTO.getName());
				crewUserList.add(objParcelableIdName);
			}
		}
		if(projectCrewDTO.getCrewAssetList() != null){
			for(int cnt =0 ;cnt < projectCrewDTO.getCrewAssetList().size(); cnt++){
				IdNameDTO objIdNameDTO = projectCrewDTO.getCrewAssetList().get(cnt);
				ParcelableIdName objParcelableIdName = new ParcelableIdName(objIdNameDTO.getId(), objIdNameDTO.getName());
				crewAssetList.add(objParcelableIdName);
			}
		}
	}

	@Override
	public int describeContents() {
		// Zero means the flattened form holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(crewId);
		dest.writeString(name);
		dest.writeLong(crewLeaderId);
		dest.writeString(crewLeaderName);
		dest.writeLong(workOrderTypeId);
		// A null list is written as count 0, so after a round trip through a Parcel it comes back
		// as an empty list, not null. For example, three users write 3 and then three entries.
		if (crewUserList != null) {
			dest.writeInt(crewUserList.size());
			for (ParcelableIdName obj : crewUserList) {
				dest.writeParcelable(obj, flags);
			}
		} else {
			dest.writeInt(0);
		}
		if(crewAssetList != null){
			dest.writeInt(crewAssetList.size());
			for(ParcelableIdName obj: crewAssetList){
				dest.writeParcelable(obj, flags);
			}
		}else {
			dest.writeInt(0);
		}
	}

	/**
	 * Android looks up this public static CREATOR field to rebuild objects from a Parcel and to
	 * make typed arrays.
	 */
	public static final Creator<ParcelableCrew> CREATOR = new Creator<ParcelableCrew>() {

		@Override
		public ParcelableCrew createFromParcel(Parcel in) {
			return new ParcelableCrew(in);
		}

		@Override
		public ParcelableCrew[] newArray(int size) {
			return new ParcelableCrew[size];
		}
	};

	/**
	 * Builds a fresh DTO. Each list is copied into a new Vector of new IdNameDTO objects, and a
	 * null list becomes an empty Vector, so the DTO never receives a null list.
	 */
	public ProjectCrewDTO convertToDTO(){
		ProjectCrewDTO objProjectCrewDTO = new ProjectCrewDTO();
		objProjectCrewDTO.setProjectCrewId(crewId);
		objProjectCrewDTO.setName(name);
		objProjectCrewDTO.setCrewLeaderId(crewLeaderId);
		objProjectCrewDTO.setCrewLeaderName(crewLeaderName);
		objProjectCrewDTO.setWorkOrderTypeId(workOrderTypeId);
		
		Vector<IdNameDTO> vector = new Vector<IdNameDTO>();
		if(crewUserList != null){
			for(ParcelableIdName obj : crewUserList){
				IdNameDTO objIdNameDTO = new IdNameDTO();
				objIdNameDTO.setName(obj.getName());
				objIdNameDTO.setId(obj.getId());
				vector.add(objIdNameDTO);
			}
		}
		objProjectCrewDTO.setCrewUserList(vector);
	
		// A new Vector is needed here; reusing the first one would give the DTO the same object
		// for both users and assets.
		vector = new Vector<IdNameDTO>();
		if(crewAssetList != null){
			for(ParcelableIdName obj : crewAssetList){
				IdNameDTO objIdNameDTO = new IdNameDTO();
				objIdNameDTO.setName(obj.getName());
				objIdNameDTO.setId(obj.getId());
				vector.add(objIdNameDTO);
			}
		}
		objProjectCrewDTO.setCrewAssetList(vector);

		return objProjectCrewDTO;
	}
	
	public long getCrewId() {
		return crewId;
	}

	public void setCrewId(long crewId) {
		this.crewId = crewId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getCrewLeaderId() {
		return crewLeaderId;
	}

	public void setCrewLeaderId(long crewLeaderId) {
		this.crewLeaderId = crewLeaderId;
	}

	public String getCrewLeaderName() {
		return crewLeaderName;
	}

	public void setCrewLeaderName(String crewLeaderName) {
		this.crewLeaderName = crewLeaderName;
	}

	/**
	 * Returns the live list, so edits made through it change what this object writes and converts.
	 */
	public List<ParcelableIdName> getCrewUserList() {
		return crewUserList;
	}

	public void setCrewUserList(List<ParcelableIdName> crewUserList) {
		this.crewUserList = crewUserList;
	}

	public long getWorkOrderTypeId() {
		return workOrderTypeId;
	}

	public void setWorkOrderTypeId(long workOrderTypeId) {
		this.workOrderTypeId = workOrderTypeId;
	}

	public List<ParcelableIdName> getCrewAssetList() {
		return crewAssetList;
	}

	public void setCrewAssetList(List<ParcelableIdName> crewAssetList) {
		this.crewAssetList = crewAssetList;
	}

	// Builds installed product entries from the crew's asset list.
	public List<ParcelableInstalledProduct> getAssetList(){
		// A new list of new objects is built on each call, so changes to it do not reach
		// crewAssetList. Each asset id is used as the installed product id.
		List<ParcelableInstalledProduct> assetList = new ArrayList<ParcelableInstalledProduct>();
		if(crewAssetList != null){
			for(ParcelableIdName obj : crewAssetList){
				ParcelableInstalledProduct inspPrd = new ParcelableInstalledProduct();
				inspPrd.setInstalledProductId(obj.getId());
				inspPrd.setName(obj.getName());
			    assetList.add(inspPrd);
			}
		}
		return  assetList;
	}

	public ParcelableIdName getCrewLeader(){
		// Built from the two leader fields on every call, so changing the returned pair does not
		// change this crew.
		ParcelableIdName objIdName = new ParcelableIdName();
		objIdName.setName(crewLeaderName);
		objIdName.setId(crewLeaderId);
		return objIdName;
	}
	
	
}
