/*
 * Carries one crew change between a ProjectCrewTransactionDTO and an Android Parcel. It holds the
 * crew's ids and names, a transaction type, a time stamp, a project id, and four id/name lists of
 * users and assets being added or removed. Objects are built from a DTO or rebuilt from a Parcel
 * through CREATOR, and leave through writeToParcel or convertToDTO. The Parcel holds values by
 * position only, so both sides must agree on order. The eight scalar fields come first, then the
 * new-user, new-asset, remove-user and remove-asset lists, each as a count followed by its
 * entries.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.IdNameDTO;
import com.quavavia.device.common.dto.ProjectCrewTransactionDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ParcelableCrewTransaction implements Parcelable {

	private long crewId;
	private String name;
	private long crewLeaderId;
	private String crewLeaderName;
	private long workOrderTypeId;
	/**
	 * Copied unchanged between the DTO and the Parcel; this class does not interpret its value.
	 */
	private int crewTransactionType;
	private List<ParcelableIdName> crewNewUserList;
	private List<ParcelableIdName> crewNewAssetList;
	private List<ParcelableIdName> removeUserList;
	private List<ParcelableIdName> removeAssetList;
	/**
	 * Copied as is between the DTO and the Parcel; this class neither sets nor checks it.
	 */
	private long timeStamp;
	private long projectId;

	/**
	 * All four lists start empty, so callers may add to them without a null check.
	 */
	public ParcelableCrewTransaction() {
		crewNewUserList = new ArrayList<ParcelableIdName>();
		crewNewAssetList = new ArrayList<ParcelableIdName>();
		removeUserList = new ArrayList<ParcelableIdName>();
		removeAssetList = new ArrayList<ParcelableIdName>();
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them.
	 */
	private ParcelableCrewTransaction(Parcel in) {
		crewNewUserList = new ArrayList<ParcelableIdName>();
		crewNewAssetList = new ArrayList<ParcelableIdName>();
		removeUserList = new ArrayList<ParcelableIdName>();
		removeAssetList = new ArrayList<ParcelableIdName>();
		crewId = in.readLong();
		name = in.readString();
		crewLeaderId = in.readLong();
		crewLeaderName = in.readString();
		workOrderTypeId = in.readLong();
		// The transaction type is an int, unlike the long fields around it, so it must be read
		// with readInt to stay aligned with the write side.
		crewTransactionType = in.readInt();
		timeStamp = in.readLong();
		projectId = in.readLong();

		// All scalars are read before any list, matching writeToParcel. With counts 2, 0, 1 and 0,
		// the loops read two new users, skip new assets, read one removed user and skip removed
		// assets.
		int crewNewUserSize = in.readInt();
		if (crewNewUserSize > 0) {
			for (int i = 0; i < crewNewUserSize; i++) {
				// The class loader of ParcelableIdName lets the platform locate that class for
				// each entry.
				ParcelableIdName parcelableIdName = (ParcelableIdName)in.readParcelable(ParcelableIdName.class.getClassLoader());
				crewNewUserList.add(parcelableIdName);
			}
		}

		int crewNewAssetSize = in.readInt();
		if(crewNewAssetSize > 0){
			for(int j = 0; j < crewNewAssetSize; j++){
				ParcelableIdName parcelableIdName = (ParcelableIdName)in.readParcelable(ParcelableIdName.class.getClassLoader());
				crewNewAssetList.add(parcelableIdName);
			}
		}
		
		// Each count belongs to the list that follows it. Swapping two of these blocks would put
		// entries into the wrong list without raising any error.
		int removeUserSize = in.readInt();
		if(removeUserSize > 0){
			for(int k = 0; k < removeUserSize; k++){
				ParcelableIdName parcelableIdName = (ParcelableIdName) in.readParcelable(ParcelableIdName.class.getClassLoader());
				removeUserList.add(parcelableIdName);
			}
		}
		
		int removeAssetSize = in.readInt();
		if(removeAssetSize > 0){
			for(int l = 0; l < removeAssetSize; l++){
				ParcelableIdName parcelableIdName = (ParcelableIdName) in.readParcelable(ParcelableIdName.class.getClassLoader());
				removeAssetList.add(parcelableIdName);
			}
		}
	}

	/**
	 * Scalar fields are copied directly, and the DTO's project crew id becomes crewId.
	 */
	public ParcelableCrewTransaction(ProjectCrewTransactionDTO projectCrewTransactionDTO) {
		crewNewUserList = new ArrayList<ParcelableIdName>();
		crewNewAssetList = new ArrayList<ParcelableIdName>();
		removeUserList = new ArrayList<ParcelableIdName>();
		removeAssetList = new ArrayList<ParcelableIdName>();
		crewId = projectCrewTransactionDTO.getProjectCrewId();
		name = projectCrewTransactionDTO.getName();
		crewLeaderId = projectCrewTransactionDTO.getCrewLeaderId();
		crewLeaderName = projectCrewTransactionDTO.getCrewLeaderName();
		workOrderTypeId = projectCrewTransactionDTO.getWorkOrderTypeId();
		crewTransactionType = projectCrewTransactionDTO.getCrewTransactionType();
		timeStamp = projectCrewTransactionDTO.getTimeStamp();
		projectId = projectCrewTransactionDTO.getProjectId();

		// A null DTO list leaves the matching list empty. Each entry is copied into a new
		// ParcelableIdName, so later edits to the DTO do not appear here.
		if(projectCrewTransactionDTO.getCrewNewUserList() != null){
			for(int cnt =0 ;cnt < projectCrewTransactionDTO.getCrewNewUserList().size(); cnt++){
				IdNameDTO objIdNameDTO = projectCrewTransactionDTO.getCrewNewUserList().get(cnt);
				ParcelableIdName objParcelableIdName = new ParcelableIdName(objIdNameDTO.getId(), objIdNameDTO.getName());
				crewNewUserList.add(objParcelableIdName);
			}
		}
		if(projectCrewTransactionDTO.getCrewNewAssetList() != null){
			for(int cnt =0 ;cnt < projectCrewTransactionDTO.getCrewNewAssetList().size(); cnt++){
				IdNameDTO objIdNameDTO = projectCrewTransactionDTO.getCrewNewAssetList().get(cnt);
				ParcelableIdName objParcelableIdName = new ParcelableIdName(objIdNameDTO.getId(), objIdNameDTO.getName());
				crewNewAssetList.add(objParcelableIdName);
			}
		}
		// The remove lists are copied the same way as the add lists, and in the same order the
		// Parcel uses.
		if(projectCrewTransactionDTO.getRemoveUserList() != null){
			for(int cnt =0 ;cnt < projectCrewTransactionDTO.getRemoveUserList().size(); cnt++){
				IdNameDTO objIdNameDTO = projectCrewTransactionDTO.getRemoveUserList().get(cnt);
				ParcelableIdName objParcelableIdName = new ParcelableIdName(objIdNameDTO.getId(), objIdNameDTO.getName());
				removeUserList.add(objParcelableIdName);
			}
		}
		if(projectCrewTransactionDTO.getRemoveAssetList() != null){
			for(int cnt =0 ;cnt < projectCrewTransactionDTO.getRemoveAssetList().size(); cnt++){
				IdNameDTO objIdNameDTO = projectCrewTransactionDTO.getRemoveAssetList().get(cnt);
				ParcelableIdName objParcelableIdName = new ParcelableIdName(objIdNameDTO.getId(), objIdNameDTO.getName());
				removeAssetList.add(objParcelableIdName);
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
		// Written as an int and read back with readInt. Changing either side alone would misalign
		// every value after it.
		dest.writeInt(crewTransactionType);
		dest.writeLong(timeStamp);
		dest.writeLong(projectId);

		// A null list is written as count 0, so it comes back from a Parcel as an empty list. For
		// example, one new user writes 1 and then one entry.
		if (crewNewUserList != null) {
			dest.writeInt(crewNewUserList.size());
			for (ParcelableIdName obj : crewNewUserList) {
				dest.writeParcelable(obj, flags);
			}
		} else {
			dest.writeInt(0);
		}
		if(crewNewAssetList != null){
			dest.writeInt(crewNewAssetList.size());
			for(ParcelableIdName obj : crewNewAssetList){
				dest.writeParcelable(obj, flags);
			}
		} else {
			dest.writeInt(0);
		}
		if(removeUserList != null){
			dest.writeInt(removeUserList.size());
			for(ParcelableIdName obj : removeUserList){
				dest.writeParcelable(obj, flags);
			}
		} else {
			dest.writeInt(0);
		}
		// This block is written last, and the private constructor reads it last as well.
		if(removeAssetList != null){
			dest.writeInt(removeAssetList.size());
			for(ParcelableIdName obj : removeAssetList){
				dest.writeParcelable(obj, flags);
			}
		} else {
			dest.writeInt(0);
		}
	}

	/**
	 * Android finds this public static CREATOR field to rebuild objects from a Parcel and to make
	 * typed arrays.
	 */
	public static final Creator<ParcelableCrewTransaction> CREATOR = new Creator<ParcelableCrewTransaction>() {

		@Override
		public ParcelableCrewTransaction createFromParcel(Parcel in) {
			return new ParcelableCrewTransaction(in);
		}

		@Override
		public ParcelableCrewTransaction[] newArray(int size) {
			return new ParcelableCrewTransaction[size];
		}
	};

	/**
	 * Returns a new DTO. Each list becomes a new Vector of new IdNameDTO objects, and a null list
	 * becomes an empty Vector, so the DTO always gets four non-null lists.
	 */
	public ProjectCrewTransactionDTO convertToDTO(){
		ProjectCrewTransactionDTO objProjectCrewTransactionDTO = new ProjectCrewTransactionDTO();
		objProjectCrewTransactionDTO.setProjectCrewId(crewId);
		objProjectCrewTransactionDTO.setName(name);
		objProjectCrewTransactionDTO.setCrewLeaderId(crewLeaderId);
		objProjectCrewTransactionDTO.setCrewLeaderName(crewLeaderName);
		objProjectCrewTransactionDTO.setWorkOrderTypeId(workOrderTypeId);
		objProjectCrewTransactionDTO.setCrewTransactionType(crewTransactionType);
		objProjectCrewTransactionDTO.setTimeStamp(timeStamp);
		objProjectCrewTransactionDTO.setProjectId(projectId);

		Vector<IdNameDTO> vector = new Vector<IdNameDTO>();
		if(crewNewUserList != null){
			for(ParcelableIdName obj : crewNewUserList){
				IdNameDTO objIdNameDTO = new IdNameDTO();
				objIdNameDTO.setName(obj.getName());
				objIdNameDTO.setId(obj.getId());
				vector.add(objIdNameDTO);
			}
		}
		objProjectCrewTransactionDTO.setCrewNewUserList(vector);

		// Each list gets its own new Vector, so the DTO's four lists are separate objects.
		vector = new Vector<IdNameDTO>();
		if(crewNewAssetList != null){
			for(ParcelableIdName obj : crewNewAssetList){
				IdNameDTO objIdNameDTO = new IdNameDTO();
				objIdNameDTO.setName(obj.getName());
				objIdNameDTO.setId(obj.getId());
				vector.add(objIdNameDTO);
			}
		}
		objProjectCrewTransactionDTO.setCrewNewAssetList(vector);
		
		vector = new Vector<IdNameDTO>();
		if(removeUserList != null){
			for(ParcelableIdName obj : removeUserList){
				IdNameDTO objIdNameDTO = new IdNameDTO();
				objIdNameDTO.setName(obj.getName());
				objIdNameDTO.setId(obj.getId());
				vector.add(objIdNameDTO);
			}
		}
		objProjectCrewTransactionDTO.setRemoveUserList(vector);
		
		vector = new Vector<IdNameDTO>();
		if(removeAssetList  != null){
			for(ParcelableIdName obj : removeAssetList){
				IdNameDTO objIdNameDTO = new IdNameDTO();
				objIdNameDTO.setName(obj.getName());
				objIdNameDTO.setId(obj.getId());
				vector.add(objIdNameDTO);
			}
		}
		objProjectCrewTransactionDTO.setRemoveAssetList(vector);
		
		return objProjectCrewTransactionDTO;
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

	public long getWorkOrderTypeId() {
		return workOrderTypeId;
	}

	public void setWorkOrderTypeId(long workOrderTypeId) {
		this.workOrderTypeId = workOrderTypeId;
	}

	public int getCrewTransactionType() {
		return crewTransactionType;
	}

	public void setCrewTransactionType(int crewTransactionType) {
		this.crewTransactionType = crewTransactionType;
	}

	/**
	 * Returns the live list, so edits made through it change what is parceled and converted. The
	 * same holds for the other list getters.
	 */
	public List<ParcelableIdName> getCrewNewUserList() {
		return crewNewUserList;
	}

	/**
	 * Null is accepted here; writeToParcel and convertToDTO both treat a null list as empty.
	 */
	public void setCrewNewUserList(List<ParcelableIdName> crewNewUserList) {
		this.crewNewUserList = crewNewUserList;
	}
	
	public List<ParcelableIdName> getCrewNewAssetList() {
		return crewNewAssetList;
	}

	public void setCrewNewAssetList(List<ParcelableIdName> crewNewAssetList) {
		this.crewNewAssetList = crewNewAssetList;
	}

	public List<ParcelableIdName> getRemoveUserList() {
		return removeUserList;
	}

	public void setRemoveUserList(List<ParcelableIdName> removeUserList) {
		this.removeUserList = removeUserList;
	}

	public List<ParcelableIdName> getRemoveAssetList() {
		return removeAssetList;
	}

	public void setRemoveAssetList(List<ParcelableIdName> removeAssetList) {
		this.removeAssetList = removeAssetList;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public long getProjectId() {
		return projectId;
	}

	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}
}
