/*
 * Carries one project record between Android components by flattening it into a Parcel and
 * rebuilding it, and converts it to and from the shared ProjectDTO. The ProjectDTO constructor
 * copies the scalar fields and wraps each nested DTO in its parcelable counterpart; convertToDTO
 * walks back the other way and rebuilds raw Vectors. writeToParcel and the private Parcel
 * constructor must handle the same fields in the same order, with every list sent as a count
 * followed by its elements. When the crew field is set, it overrides the flat projectCrew fields
 * in their getters, and setCurrentCrew picks it from crewList by leader id.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.EntityActionDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.IdNameDTO;
import com.quavavia.device.common.dto.NotesDTO;
import com.quavavia.device.common.dto.ProjectCrewDTO;
import com.quavavia.device.common.dto.ProjectDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Holds flat project fields plus nested parcelable objects and lists. Every list field starts as
 * an empty ArrayList, so the constructors can add to it without null checks.
 */
public class ParcelableProject implements Parcelable {
	private long projectId;
	private String name;
	private String externalId;
	private String customStatus;
	private long customStatusId;
	private long categoryId;
	private String categoryName;
	private long primaryAddressId;
	private long primaryContactId;
	private long customerId;
	private String customerName;
	private long createdBy;
	private long createdDate;
	private long projectLeaderId;
	private String projectLeaderName;
	private String projectCrewName;
	private long projectCrewId;
	private String projectCrewLeaderName;
	private long projectCrewLeaderId;
	/**
	 * The setters further down can replace this and the other lists with null. writeToParcel sends
	 * a null list as a zero count, and addNote recreates noteList on demand.
	 */
	private List<ParcelableNote> noteList = new ArrayList<ParcelableNote>();
	private ParcelableAddress address;
	private ParcelableContact contact;
	protected List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<ParcelableFilledForm>();
	protected List<ParcelableEntityAction> entityActionList = new ArrayList<ParcelableEntityAction>();
	protected List<ParcelableCrew> crewList = new ArrayList<ParcelableCrew>();
	protected List<ParcelableIdName> unassignedUserList = new ArrayList<ParcelableIdName>();
	protected List<ParcelableIdName> unassignedAssetList = new ArrayList<ParcelableIdName>();
	protected List<ParcelableIdName> serviceManagerList = new ArrayList<ParcelableIdName>();
	/**
	 * Selected crew. The ProjectDTO constructor never sets it, but it survives a Parcel round
	 * trip. While it is non-null, the projectCrew getters read from it instead of from the flat
	 * fields.
	 */
	private ParcelableCrew crew;

	public ParcelableProject() {

	}

	/**
	 * Used only by CREATOR. Reads values in exactly the order writeToParcel writes them. The
	 * Parcel has no field tags, so adding, removing or reordering a field on one side only
	 * misaligns every later value.
	 */
	private ParcelableProject(Parcel in) {
		projectId = in.readLong();
		customStatusId = in.readLong();
		categoryId = in.readLong();
		primaryAddressId = in.readLong();
		primaryContactId = in.readLong();
		createdBy = in.readLong();
		createdDate = in.readLong();
		name = in.readString();
		externalId = in.readString();
		customStatus = in.readString();
		categoryName = in.readString();
		// readParcelable is given the element class's loader so the nested type can be found. A
		// null written by writeParcelable comes back as null here.
		address = (ParcelableAddress) in.readParcelable(ParcelableAddress.class.getClassLoader());
		contact = (ParcelableContact) in.readParcelable(ParcelableContact.class.getClassLoader());
		customerId = in.readLong();
		customerName = in.readString();
		projectLeaderId = in.readLong();
		projectLeaderName = in.readString();
		projectCrewLeaderName = in.readString();
		projectCrewLeaderId = in.readLong();
		projectCrewId = in.readLong();
		projectCrewName = in.readString();
		crew = (ParcelableCrew) in.readParcelable(ParcelableCrew.class.getClassLoader());

		// Each list arrives as an int count and then that many elements, in this order: notes,
		// entity actions, filled forms, crews, unassigned users, unassigned assets, service
		// managers. A count of 0 or less reads no elements and leaves the list empty.
		int cnt = in.readInt();
		if (cnt > 0) {
			for (int i = 0; i < cnt; i++) {
				noteList.add((ParcelableNote) in.readParcelable(ParcelableNote.class.getClassLoader()));
			}
		}
		cnt = in.readInt();
		if (cnt > 0) {
			for (int i = 0; i < cnt; i++) {
				entityActionList.add((ParcelableEntityAction) in.readParcelable(ParcelableEntityAction.class.getClassLoader()));
			}
		}
		cnt = in.readInt();
		if (cnt > 0) {
			for (int i = 0; i < cnt; i++) {
				defaultFilledFormList.add((ParcelableFilledForm) in.readParcelable(ParcelableFilledForm.class.getClassLoader()));
			}
		}
		cnt = in.readInt();
		if (cnt > 0) {
			for (int i = 0; i < cnt; i++) {
				crewList.add((ParcelableCrew) in.readParcelable(ParcelableCrew.class.getClassLoader()));
			}
		}
		cnt = in.readInt();
		if (cnt > 0) {
			for (int i = 0; i < cnt; i++) {
				unassignedUserList.add((ParcelableIdName) in.readParcelable(ParcelableIdName.class.getClassLoader()));
			}
		}
		cnt = in.readInt();
		if (cnt > 0) {
			for (int i = 0; i < cnt; i++) {
				unassignedAssetList.add((ParcelableIdName) in.readParcelable(ParcelableIdName.class.getClassLoader()));
			}
		}
		cnt = in.readInt();
		if (cnt > 0) {
			for (int i = 0; i < cnt; i++) {
				serviceManagerList.add((ParcelableIdName) in.readParcelable(ParcelableIdName.class.getClassLoader()));
			}
		}
	}

	/**
	 * The Android framework looks up this static CREATOR by name to rebuild instances from a
	 * Parcel. newArray only allocates an array of nulls.
	 */
	public static final Parcelable.Creator<ParcelableProject> CREATOR = new Parcelable.Creator<ParcelableProject>() {
		public ParcelableProject createFromParcel(Parcel in) {
			return new ParcelableProject(in);
		}

		@Override
		public ParcelableProject[] newArray(int size) {
			return new ParcelableProject[size];
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	/**
	 * Builds a parcelable copy from a DTO; projectDTO must not be null. A null address or contact
	 * leaves the matching field null. Every list element is cast to its DTO type, so an element of
	 * another type throws ClassCastException. crew is not set here, so the crew getters return the
	 * flat values copied below.
	 */
	public ParcelableProject(ProjectDTO projectDTO) {
		projectId = projectDTO.getProjectId();
		this.name = projectDTO.getName();
		this.externalId = projectDTO.getExternalId();
		this.customStatus = projectDTO.getCustomStatus();
		this.customStatusId = projectDTO.getCustomStatusId();
		this.categoryId = projectDTO.getCategoryId();
		this.categoryName = projectDTO.getCategoryName();
		this.primaryAddressId = projectDTO.getPrimaryAddressId();
		this.primaryContactId = projectDTO.getPrimaryContactId();
		this.createdBy = projectDTO.getCreatedBy();
		this.createdDate = projectDTO.getCreatedDate();
		this.customerId = projectDTO.getCustomerId();
		this.customerName = projectDTO.getCustomerName();
		this.projectLeaderId = projectDTO.getProjectLeaderId();
		this.projectLeaderName = projectDTO.getProjectLeaderName();
		this.projectCrewLeaderId = projectDTO.getProjectCrewLeaderId();
		this.projectCrewLeaderName = projectDTO.getProjectCrewLeaderName();
		this.projectCrewId = projectDTO.getProjectCrewId();
		this.projectCrewName = projectDTO.getProjectCrewName();
		// getAddress and getContact are each called twice, once for the null check and once for
		// the copy.
		if (projectDTO.getAddress() != null) {
			this.address = new ParcelableAddress(projectDTO.getAddress());
		}
		if (projectDTO.getContact() != null) {
			this.contact = new ParcelableContact(projectDTO.getContact());
		}
		// A null or empty source list leaves the local list empty rather than null. Elements are
		// wrapped one by one in source order.
		if (projectDTO.getNoteList() != null && projectDTO.getNoteList().size() > 0) {
			for (int x = 0; x < projectDTO.getNoteList().size(); x++) {
				NotesDTO noteDTO = (NotesDTO) projectDTO.getNoteList().get(x);
				noteList.add(new ParcelableNote(noteDTO));
			}
		}
		if (projectDTO.getDefaultFilledFormList() != null && projectDTO.getDefaultFilledFormList().size() > 0) {
			for (int x = 0; x < projectDTO.getDefaultFilledFormList().size(); x++) {
				FilledFormDTO filledFormDTO = (FilledFormDTO) projectDTO.getDefaultFilledFormList().get(x);
				defaultFilledFormList.add(new ParcelableFilledForm(filledFormDTO));
			}
		}
		if (projectDTO.getEntityActionList() != null && projectDTO.getEntityActionList().size() > 0) {
			for (int x = 0; x < projectDTO.getEntityActionList().size(); x++) {
				EntityActionDTO entityActionDTO = (EntityActionDTO) projectDTO.getEntityActionList().get(x);
				entityActionList.add(new ParcelableEntityAction(entityActionDTO));
			}
		}
		if (projectDTO.getCrewList() != null && projectDTO.getCrewList().size() > 0) {
			for (int x = 0; x < projectDTO.getCrewList().size(); x++) {
				ProjectCrewDTO projectCrewDTO = (ProjectCrewDTO) projectDTO.getCrewList().get(x);
				crewList.add(new ParcelableCrew(projectCrewDTO));
			}
		}
		if (projectDTO.getUnassignedUserList() != null && projectDTO.getUnassignedUserList().size() > 0) {
			for (int x = 0; x < projectDTO.getUnassignedUserList().size(); x++) {
				IdNameDTO idNameDTO = (IdNameDTO) projectDTO.getUnassignedUserList().get(x);
				unassignedUserList.add(new ParcelableIdName(idNameDTO));
			}
		}
		if (projectDTO.getUnassignedAssetList() != null && projectDTO.getUnassignedAssetList().size() > 0) {
			for (int x = 0; x < projectDTO.getUnassignedAssetList().size(); x++) {
				IdNameDTO idNameDTO = (IdNameDTO) projectDTO.getUnassignedAssetList().get(x);
				unassignedAssetList.add(new ParcelableIdName(idNameDTO));
			}
		}
		if (projectDTO.getServiceManagerList() != null && projectDTO.getServiceManagerList().size() > 0) {
			for (int x = 0; x < projectDTO.getServiceManagerList().size(); x++) {
				IdNameDTO idNameDTO = (IdNameDTO) projectDTO.getServiceManagerList().get(x);
				serviceManagerList.add(new ParcelableIdName(idNameDTO));
			}
		}
	}

	/**
	 * Builds a new ProjectDTO from this object. The crew fields are copied from the stored fields,
	 * not through the crew-aware getters, so a selected crew does not change the values sent out.
	 * crew itself is not copied.
	 */
	public ProjectDTO convertToDTO() {
		ProjectDTO dto = new ProjectDTO();
		dto.setProjectId(projectId);
		dto.setName(this.getName());
		dto.setExternalId(this.getExternalId());
		dto.setCustomStatus(this.getCustomStatus());
		dto.setCustomStatusId(this.getCustomStatusId());
		dto.setCategoryId(this.getCategoryId());
		dto.setCategoryName(this.getCategoryName());
		dto.setPrimaryAddressId(this.getPrimaryAddressId());
		dto.setPrimaryContactId(this.getPrimaryContactId());
		dto.setCreatedBy(this.getCreatedBy());
		dto.setCreatedDate(this.getCreatedDate());
		dto.setCustomerId(customerId);
		dto.setCustomerName(customerName);
		dto.setProjectLeaderId(projectLeaderId);
		dto.setProjectLeaderName(projectLeaderName);
		dto.setProjectCrewLeaderId(projectCrewLeaderId);
		dto.setProjectCrewLeaderName(projectCrewLeaderName);
		dto.setProjectCrewId(projectCrewId);
		dto.setProjectCrewName(projectCrewName);
		if (this.getAddress() != null) {
			dto.setAddress(this.getAddress().convertToDTO());
		}
		if (this.getContact() != null) {
			dto.setContact(this.getContact().convertToDTO());
		}
		// Collections go out as raw Vectors. A null or empty local list skips the setter, so the
		// DTO keeps whatever default ProjectDTO gives that list.
		if (this.getNoteList() != null && this.getNoteList().size() > 0) {
			Vector vector = new Vector();
			for (ParcelableNote note : this.getNoteList()) {
				vector.add(note.convertToDTO());
			}
			dto.setNoteList(vector);
		}
		if (this.getEntityActionList() != null && this.getEntityActionList().size() > 0) {
			Vector vector = new Vector();
			for (ParcelableEntityAction ea : this.entityActionList) {
				vector.add(ea.convertToDTO());
			}
			dto.setEntityActionList(vector);
		}
		// Unlike the other lists, the filled-form list is always set: it is an empty Vector when
		// there are none, and it is not set at all only when the field is null.
		List<ParcelableFilledForm> filledFormList = this.getDefaultFilledFormList();
		Vector filledFormVector = new Vector();
		if(filledFormList != null) {
			for (ParcelableFilledForm ff : filledFormList) {
				filledFormVector.add(ff.convertToFilledFormDTO());
			}
		}
		dto.setDefaultFilledFormList(filledFormVector);
		if (this.getCrewList() != null && this.getCrewList().size() > 0) {
			Vector vector = new Vector();
			for (ParcelableCrew pc : this.getCrewList()) {
				vector.add(pc.convertToDTO());
			}
			dto.setCrewList(vector);
		}
		// These id/name pairs are rebuilt inline as IdNameDTOs, copying only id and name from each
		// ParcelableIdName.
		if (this.unassignedUserList != null && this.unassignedUserList.size() > 0) {
			Vector vector = new Vector();
			for (ParcelableIdName pc : this.unassignedUserList) {
                IdNameDTO idNameDTO = new IdNameDTO();
                idNameDTO.setId(pc.getId());
                idNameDTO.setName(pc.getName());
				vector.add(idNameDTO);
			}
			dto.setUnassignedUserList(vector);
		}
		if (this.unassignedAssetList != null && this.unassignedAssetList.size() > 0) {
			Vector vector = new Vector();
			for (ParcelableIdName pc : this.unassignedAssetList) {
                IdNameDTO idNameDTO = new IdNameDTO();
                idNameDTO.setId(pc.getId());
                idNameDTO.setName(pc.getName());
                vector.add(idNameDTO);
			}
			dto.setUnassignedAssetList(vector);
		}
		if (this.serviceManagerList != null && this.serviceManagerList.size() > 0) {
			Vector vector = new Vector();
			for (ParcelableIdName pc : this.serviceManagerList) {
                IdNameDTO idNameDTO = new IdNameDTO();
                idNameDTO.setId(pc.getId());
                idNameDTO.setName(pc.getName());
                vector.add(idNameDTO);
			}
			dto.setServiceManagerList(vector);
		}

		return dto;
	}

	/**
	 * Write order must match the Parcel constructor. For example, a project with two notes and no
	 * other list items writes the scalars, address, contact and crew, then 2, note, note, then six
	 * 0 counts.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(this.projectId);
		out.writeLong(customStatusId);
		out.writeLong(categoryId);
		out.writeLong(primaryAddressId);
		out.writeLong(primaryContactId);
		out.writeLong(createdBy);
		out.writeLong(createdDate);
		out.writeString(this.name);
		out.writeString(externalId);
		out.writeString(customStatus);
		out.writeString(categoryName);
		// A null address, contact or crew is written as a null marker, and the reader returns null
		// for it.
		out.writeParcelable(address, flags);
		out.writeParcelable(contact, flags);
		out.writeLong(customerId);
		out.writeString(customerName);
		out.writeLong(projectLeaderId);
		out.writeString(projectLeaderName);
		out.writeString(projectCrewLeaderName);
		out.writeLong(projectCrewLeaderId);
		out.writeLong(projectCrewId);
		out.writeString(projectCrewName);
		out.writeParcelable(this.crew, flags);

		// A null list and an empty list both write a count of 0, so the receiver always gets an
		// empty list, never null.
		if (noteList != null && noteList.size() > 0) {
			out.writeInt(noteList.size());
			for (ParcelableNote pvp : noteList) {
				out.writeParcelable(pvp, flags);
			}
		} else {
			out.writeInt(0);
		}

		if (entityActionList != null && entityActionList.size() > 0) {
			out.writeInt(entityActionList.size());
			for (ParcelableEntityAction pvp : entityActionList) {
				out.writeParcelable(pvp, flags);
			}
		} else {
			out.writeInt(0);
		}
		if (defaultFilledFormList != null && defaultFilledFormList.size() > 0) {
			out.writeInt(defaultFilledFormList.size());
			for (ParcelableFilledForm pvp : defaultFilledFormList) {
				out.writeParcelable(pvp, flags);
			}
		} else {
			out.writeInt(0);
		}
		if (crewList != null && crewList.size() > 0) {
			out.writeInt(crewList.size());
			for (ParcelableCrew pvp : crewList) {
				out.writeParcelable(pvp, flags);
			}
		} else {
			out.writeInt(0);
		}
		if (unassignedUserList != null && unassignedUserList.size() > 0) {
			out.writeInt(unassignedUserList.size());
			for (ParcelableIdName pvp : unassignedUserList) {
				out.writeParcelable(pvp, flags);
			}
		} else {
			out.writeInt(0);
		}
		if (unassignedAssetList != null && unassignedAssetList.size() > 0) {
			out.writeInt(unassignedAssetList.size());
			for (ParcelableIdName pvp : unassignedAssetList) {
				out.writeParcelable(pvp, flags);
			}
		} else {
			out.writeInt(0);
		}
		if (serviceManagerList != null && serviceManagerList.size() > 0) {
			out.writeInt(serviceManagerList.size());
			for (ParcelableIdName pvp : serviceManagerList) {
				out.writeParcelable(pvp, flags);
			}
		} else {
			out.writeInt(0);
		}
	}

	/**
	 * Recreates the list if setNoteList(null) left it null, so adding a note never fails on a
	 * missing list.
	 */
	public void addNote(ParcelableNote note) {
		if (noteList == null) {
			noteList = new ArrayList<ParcelableNote>();
		}
		noteList.add(note);
	}

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getName() {
		return name;
	}

	public String getExternalId() {
		return externalId;
	}

	public String getCustomStatus() {
		return customStatus;
	}

	public long getCustomStatusId() {
		return customStatusId;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public long getPrimaryAddressId() {
		return primaryAddressId;
	}

	public long getPrimaryContactId() {
		return primaryContactId;
	}

	public long getCreatedBy() {
		return createdBy;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public List<ParcelableNote> getNoteList() {
		return noteList;
	}

	public List<ParcelableFilledForm> getDefaultFilledFormList() {
		return defaultFilledFormList;
	}

	public ParcelableAddress getAddress() {
		return address;
	}

	public ParcelableContact getContact() {
		return contact;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public void setCustomStatus(String customStatus) {
		this.customStatus = customStatus;
	}

	public void setCustomStatusId(long customStatusId) {
		this.customStatusId = customStatusId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setPrimaryAddressId(long primaryAddressId) {
		this.primaryAddressId = primaryAddressId;
	}

	public void setPrimaryContactId(long primaryContactId) {
		this.primaryContactId = primaryContactId;
	}

	/**
	 * When a crew is selected, its name wins and the stored field is only a fallback. For example,
	 * after setProjectCrewName("A") with a crew named "B", this returns "B" until crew is cleared.
	 */
	public String getProjectCrewName() {
		if (crew != null) {
			return crew.getName();
		} else {
			return projectCrewName;
		}
	}

	public void setProjectCrewName(String projectCrewName) {
		this.projectCrewName = projectCrewName;
	}

	/**
	 * Same fallback rule: with a selected crew, the crew's id is returned and setProjectCrewId has
	 * no visible effect.
	 */
	public long getProjectCrewId() {
		if (crew != null) {
			return crew.getCrewId();
		} else {
			return projectCrewId;
		}
	}

	public void setProjectCrewId(long projectCrewId) {
		this.projectCrewId = projectCrewId;
	}

	/**
	 * Same fallback rule, applied to the crew leader name.
	 */
	public String getProjectCrewLeaderName() {
		if (crew != null) {
			return crew.getCrewLeaderName();
		} else {
			return projectCrewLeaderName;
		}
	}

	public void setProjectCrewLeaderName(String projectCrewLeaderName) {
		this.projectCrewLeaderName = projectCrewLeaderName;
	}

	/**
	 * Same fallback rule, applied to the crew leader id. getProjectCrewLeader depends on this
	 * value.
	 */
	public long getProjectCrewLeaderId() {
		if (crew != null) {
			return crew.getCrewLeaderId();
		} else {
			return projectCrewLeaderId;
		}
	}

	public void setProjectCrewLeaderId(long projectCrewLeaderId) {
		this.projectCrewLeaderId = projectCrewLeaderId;
	}

	public void setCreatedBy(long createdBy) {
		this.createdBy = createdBy;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	/**
	 * Stores the caller's list by reference, so later changes to that list show up here. The other
	 * list setters behave the same way.
	 */
	public void setNoteList(List<ParcelableNote> noteList) {
		this.noteList = noteList;
	}

	public void setDefaultFilledFormList(List<ParcelableFilledForm> defaultFilledFormList) {
		this.defaultFilledFormList = defaultFilledFormList;
	}

	public void setAddress(ParcelableAddress address) {
		this.address = address;
	}

	public void setContact(ParcelableContact contact) {
		this.contact = contact;
	}

	public List<ParcelableEntityAction> getEntityActionList() {
		return entityActionList;
	}

	public void setEntityActionList(List<ParcelableEntityAction> entityActionList) {
		this.entityActionList = entityActionList;
	}

	public List<ParcelableCrew> getCrewList() {
		return crewList;
	}

	public void setCrewList(List<ParcelableCrew> crewList) {
		this.crewList = crewList;
	}

	public List<ParcelableIdName> getUnassignedUserList() {
		return unassignedUserList;
	}

	public void setUnassignedUserList(List<ParcelableIdName> unassignedUserList) {
		this.unassignedUserList = unassignedUserList;
	}

	public List<ParcelableIdName> getUnassignedAssetList() {
		return unassignedAssetList;
	}

	public void setUnassignedAssetList(List<ParcelableIdName> unassignedAssetList) {
		this.unassignedAssetList = unassignedAssetList;
	}

	public long getProjectId() {
		return projectId;
	}

	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}

	public long getProjectLeaderId() {
		return projectLeaderId;
	}

	public void setProjectLeaderId(long projectLeaderId) {
		this.projectLeaderId = projectLeaderId;
	}

	public String getProjectLeaderName() {
		return projectLeaderName;
	}

	public void setProjectLeaderName(String projectLeaderName) {
		this.projectLeaderName = projectLeaderName;
	}

	public ParcelableCrew getCrew() {
		return crew;
	}

	public List<ParcelableIdName> getServiceManagerList() {
		return serviceManagerList;
	}

	public void setServiceManagerList(List<ParcelableIdName> serviceManagerList) {
		this.serviceManagerList = serviceManagerList;
	}

	public void setCrew(ParcelableCrew crew) {
		this.crew = crew;
	}

	/**
	 * Builds a fresh list on each call: every asset of every crew in crewList order, then the
	 * unassigned assets, each turned into a ParcelableInstalledProduct with only id and name set.
	 * Duplicates are kept. For example, crews with 1 and 2 assets plus 1 unassigned asset give 4
	 * entries, crew assets first. Null lists are skipped.
	 */
	public List<ParcelableInstalledProduct> getAssetList() {
		List<ParcelableInstalledProduct> assetList = new ArrayList<ParcelableInstalledProduct>();
		if (this.crewList != null) {
			for (ParcelableCrew pc : this.crewList) {
				if (pc.getCrewAssetList() != null) {
					for (ParcelableIdName idNameDTO : pc.getCrewAssetList()) {
						ParcelableInstalledProduct ip = new ParcelableInstalledProduct();
						ip.setInstalledProductId(idNameDTO.getId());
						ip.setName(idNameDTO.getName());
						assetList.add(ip);
					}
				}
			}
		}
		if (this.unassignedAssetList != null) {
			for (ParcelableIdName idNameDTO : this.unassignedAssetList) {
				ParcelableInstalledProduct ip = new ParcelableInstalledProduct();
				ip.setInstalledProductId(idNameDTO.getId());
				ip.setName(idNameDTO.getName());
				assetList.add(ip);
			}
		}
		return assetList;
	}

	/**
	 * The loop does not stop at the first match, so when several crews share the leader id, the
	 * last one in crewList wins. With no match, or a null list, the current crew is left as is,
	 * not cleared.
	 */
	public void setCurrentCrew(long crewLeaderId) {
		if (this.crewList != null) {
			for (ParcelableCrew pc : this.crewList) {
				if (pc.getCrewLeaderId() == crewLeaderId) {
					this.crew = pc;
				}
			}
		}
	}

	/**
	 * A projectLeaderId of 0 or less counts as no leader and yields null. Otherwise a new pair is
	 * built from the stored id and name.
	 */
	public ParcelableIdName getProjectLeader() {
		if (this.projectLeaderId > 0) {
			ParcelableIdName idNameDTO = new ParcelableIdName();
			idNameDTO.setId(this.projectLeaderId);
			idNameDTO.setName(this.projectLeaderName);
			return idNameDTO;
		}
		return null;
	}

	/**
	 * Goes through the crew-aware getters, so a selected crew's leader is used when present. A
	 * leader id of 0 or less yields null.
	 */
	public ParcelableIdName getProjectCrewLeader() {
		if (this.getProjectCrewLeaderId() > 0) {
			ParcelableIdName idNameDTO = new ParcelableIdName();
			idNameDTO.setId(this.getProjectCrewLeaderId());
			idNameDTO.setName(this.getProjectCrewLeaderName());
			return idNameDTO;
		}
		return null;
	}

	/**
	 * Always returns a new pair built from projectId and name, even when both are unset.
	 */
	public ParcelableIdName getIdName() {
		ParcelableIdName idNameDTO = new ParcelableIdName();
		idNameDTO.setId(this.projectId);
		idNameDTO.setName(this.name);
		return idNameDTO;
	}

	/**
	 * Linear scan that returns true on the first id match. A null or empty list, or no match,
	 * returns false.
	 */
	public boolean isServiceManager(long userId) {
		if (this.serviceManagerList != null) {
			for (ParcelableIdName idNameDTO : serviceManagerList) {
				if (idNameDTO.getId() == userId) {
					return true;
				}
			}
		}
		return false;
	}
}
