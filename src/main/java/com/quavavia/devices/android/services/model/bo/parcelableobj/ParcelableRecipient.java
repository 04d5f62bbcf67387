/*
 * Holds one recipient, either a user or a group, and lets it pass through an Android Parcel and
 * answer field lookups used for prefilling. A UserDTO fills every scalar field, the maintenance
 * and default filled-form lists and the address. A GroupDTO fills only id, name, type and
 * assignable, so the rest stay null or zero and both lists stay empty. writeToParcel and the
 * private Parcel constructor must keep the same field order: scalars first, then each list as a
 * count followed by that many parcelables, then the address. getObjectFieldValue reads a declared
 * field by name through reflection, and getCustomFieldsFieldValue searches the default filled
 * forms by API name.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.EntityMaintenanceDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.GroupDTO;
import com.quavavia.device.common.dto.UserDTO;
import com.quavavia.devices.android.services.model.bo.PreFilledObjectInterface;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ParcelableRecipient implements Parcelable, PreFilledObjectInterface {
	private long id;
	private String name;
	private int type;
	/**
	 * Starts true, so the no-arg constructor and the Parcel reader's starting state treat a
	 * recipient as assignable until told otherwise. The group constructor forces false, and the
	 * user constructor copies the DTO's flag.
	 */
	private boolean assignable = true;

	private String email;
	private String lastName;
	private String firstName;
	private String phoneNumber;
	private boolean contractor;
	private String companyName;
	private String comments;
	private String externalId;
	private long userProfileImageId;
	private long reportsTo;
	private String reportsToName;
	private String jobTitle;

	private long projectId;
	private String projectName;

	private long userTypeId;
	private String userTypeName;

	private long projectLeaderId;
	private String projectLeaderName;
	private long projectCrewId;
	private String projectCrewName;
	private long projectCrewLeaderId;
	private String projectCrewLeaderName;
	private ParcelableAddress address;
	/**
	 * Starts as an empty list, so both the user constructor and the Parcel constructor can append
	 * to it without a null check. A setter can still replace it with null, which writeToParcel and
	 * getCustomFieldsFieldValue both tolerate.
	 */
	protected List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<ParcelableFilledForm>();
	private List<ParcelableEntityMaintenance> entityMaintenanceList = new ArrayList<ParcelableEntityMaintenance>();

	/**
	 * Returns the live list rather than a copy, so callers that add or remove entries change this
	 * recipient and what it later writes to a Parcel.
	 */
	public List<ParcelableEntityMaintenance> getEntityMaintenanceList() {
		return entityMaintenanceList;
	}

	/**
	 * The two values that the constructors put into type: users get 1 and groups get 2. setType
	 * accepts any int without checking it.
	 */
	public static final int RECIPIENT_TYPE_USER = 1;
	public static final int RECIPIENT_TYPE_GROUP = 2;

	// constructor
	public ParcelableRecipient() {

	}

	/**
	 * Dereferences user at once, so a null DTO throws NullPointerException. The address is wrapped
	 * only when the DTO has one; otherwise it stays null.
	 */
	public ParcelableRecipient(UserDTO user) {
		this.id = user.getId();
		this.name = user.getName();
		this.type = RECIPIENT_TYPE_USER;
		this.assignable = user.isAssignable();
		this.email = user.getEmail();
		this.lastName = user.getLastName();
		this.firstName = user.getFirstName();
		this.phoneNumber = user.getPhoneNumber();
		this.contractor = user.isContractor();
		this.companyName = user.getCompanyName();
		this.comments = user.getComments();
		this.externalId = user.getExternalId();
		this.userProfileImageId = user.getUserProfileImageId();
		this.jobTitle = user.getJobTitle();
		this.reportsTo = user.getReportsTo();
		this.reportsToName = user.getReportsToName();
		this.projectId = user.getProjectId();
		this.projectName = user.getProjectName();
		this.userTypeId = user.getUserTypeId();
		this.userTypeName = user.getUserTypeName();

		this.projectCrewLeaderId = user.getProjectCrewLeaderId();
		this.projectCrewLeaderName = user.getProjectCrewLeaderName();
		this.projectCrewId = user.getProjectCrewId();
		this.projectCrewName = user.getProjectCrewName();
		this.projectLeaderId = user.getProjectLeaderId();
		this.projectLeaderName = user.getProjectLeaderName();

		// setting the entityMaintenanceList
		Vector<EntityMaintenanceDTO> entityMaintenanceDTOList = user.getMaintenanceServiceList();
		// A null or empty vector leaves the list empty. Otherwise each DTO is wrapped in order, so
		// index i here matches index i in the DTO vector.
		if (entityMaintenanceDTOList != null && entityMaintenanceDTOList.size() > 0) {
			for (int i = 0; i < entityMaintenanceDTOList.size(); i++) {
				EntityMaintenanceDTO dtoObj = entityMaintenanceDTOList.get(i);
				entityMaintenanceList.add(new ParcelableEntityMaintenance(dtoObj));
			}
		}

		Vector<FilledFormDTO> filledFormDTOList = user.getDefaultFilledFormList();
		if (filledFormDTOList != null && filledFormDTOList.size() > 0) {
			for (int i = 0; i < filledFormDTOList.size(); i++) {
				FilledFormDTO dtoObj = filledFormDTOList.get(i);
				defaultFilledFormList.add(new ParcelableFilledForm(dtoObj));
			}
		}

		if (user.getAddress() != null)
			this.address = new ParcelableAddress(user.getAddress());
	}

	/**
	 * A group carries no contact, project or crew data, so those getters return null or 0 for it,
	 * and getCustomFieldsFieldValue finds nothing because no filled forms are added.
	 */
	public ParcelableRecipient(GroupDTO group) {
		this.id = group.getId();
		this.name = group.getName();
		this.type = RECIPIENT_TYPE_GROUP;
		this.assignable = false;
	}

	public ParcelableAddress getAddress() {
		return address;
	}

	public void setAddress(ParcelableAddress address) {
		this.address = address;
	}

	public void setEntityMaintenanceList(List<ParcelableEntityMaintenance> entityMaintenanceList) {
		this.entityMaintenanceList = entityMaintenanceList;
	}

	public long getUserTypeId() {
		return userTypeId;
	}

	public void setUserTypeId(long userTypeId) {
		this.userTypeId = userTypeId;
	}

	public String getUserTypeName() {
		return userTypeName;
	}

	public void setUserTypeName(String userTypeName) {
		this.userTypeName = userTypeName;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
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

	public long getProjectCrewLeaderId() {
		return projectCrewLeaderId;
	}

	public void setProjectCrewLeaderId(long projectCrewLeaderId) {
		this.projectCrewLeaderId = projectCrewLeaderId;
	}

	public String getProjectCrewLeaderName() {
		return projectCrewLeaderName;
	}

	public void setProjectCrewLeaderName(String projectCrewLeaderName) {
		this.projectCrewLeaderName = projectCrewLeaderName;
	}

	public long getProjectCrewId() {
		return projectCrewId;
	}

	public void setProjectCrewId(long projectCrewId) {
		this.projectCrewId = projectCrewId;
	}

	public String getProjectCrewName() {
		return projectCrewName;
	}

	public void setProjectCrewName(String projectCrewName) {
		this.projectCrewName = projectCrewName;
	}

	// parcelable -- start
	public int describeContents() {
		return 0;
	}

	/**
	 * A Parcel is read by position only, so every write here must match, one for one and in the
	 * same order and type, the reads in the private Parcel constructor. Adding or moving a field
	 * on one side alone shifts every later value.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeString(this.name);
		dest.writeInt(this.type);
		// Booleans travel as ints, 1 for true and 0 for false. The reader treats only 1 as true.
		dest.writeInt(this.assignable == true ? 1 : 0);
		dest.writeString(this.email);
		dest.writeString(this.lastName);
		dest.writeString(this.firstName);
		dest.writeString(this.phoneNumber);
		dest.writeInt(this.contractor == true ? 1 : 0);
		dest.writeString(this.companyName);
		dest.writeString(this.comments);
		dest.writeString(this.externalId);
		dest.writeLong(this.userProfileImageId);
		dest.writeLong(this.reportsTo);
		dest.writeString(this.reportsToName);
		dest.writeString(this.jobTitle);
		dest.writeLong(this.projectId);
		dest.writeString(this.projectName);
		dest.writeLong(this.userTypeId);
		dest.writeString(this.userTypeName);

		dest.writeLong(this.projectLeaderId);
		dest.writeString(this.projectLeaderName);
		dest.writeLong(this.projectCrewId);
		dest.writeString(this.projectCrewName);
		dest.writeLong(this.projectCrewLeaderId);
		dest.writeString(this.projectCrewLeaderName);

		// A null list and an empty list both write a count of 0, so a null list comes back as an
		// empty list. For example, two forms write the count 2 and then two parcelables.
		if (defaultFilledFormList != null && defaultFilledFormList.size() > 0) {
			dest.writeInt(defaultFilledFormList.size());
			for (ParcelableFilledForm obj : defaultFilledFormList) {
				dest.writeParcelable(obj, flags);
			}
		} else {
			dest.writeInt(0);
		}

		if (entityMaintenanceList != null && entityMaintenanceList.size() > 0) {
			dest.writeInt(entityMaintenanceList.size());
			for (ParcelableEntityMaintenance obj : entityMaintenanceList) {
				dest.writeParcelable(obj, flags);
			}
		} else {
			dest.writeInt(0);
		}

		// The address goes last and may be null; readParcelable gives null back in that case.
		dest.writeParcelable(this.address, flags);

	}

	public static final Creator<ParcelableRecipient> CREATOR = new Creator<ParcelableRecipient>() {
		public ParcelableRecipient createFromParcel(Parcel source) {
			return new ParcelableRecipient(source);
		}

		public ParcelableRecipient[] newArray(int size) {
			return new ParcelableRecipient[size];

		}
	};

	/**
	 * Reached only through CREATOR.createFromParcel. The field initializers run before this body,
	 * so both lists already exist as empty lists when the loops below append to them.
	 */
	private ParcelableRecipient(Parcel in) {
		this.id = in.readLong();
		this.name = in.readString();
		this.type = in.readInt();
		// Any stored value other than 1 reads back as false.
		this.assignable = in.readInt() == 1 ? true : false;
		this.email = in.readString();
		this.lastName = in.readString();
		this.firstName = in.readString();
		this.phoneNumber = in.readString();
		this.contractor = in.readInt() == 1 ? true : false;
		this.companyName = in.readString();
		this.comments = in.readString();
		this.externalId = in.readString();
		this.userProfileImageId = in.readLong();
		this.reportsTo = in.readLong();
		this.reportsToName = in.readString();
		this.jobTitle = in.readString();
		this.projectId = in.readLong();
		this.projectName = in.readString();
		this.userTypeId = in.readLong();
		this.userTypeName = in.readString();
		this.projectLeaderId = in.readLong();
		this.projectLeaderName = in.readString();
		this.projectCrewId = in.readLong();
		this.projectCrewName = in.readString();
		this.projectCrewLeaderId = in.readLong();
		this.projectCrewLeaderName = in.readString();

		int defaultFilledFormSize = 0;
		defaultFilledFormSize = in.readInt();
		// A count of 0 or less adds nothing. Each element is read with its own class's loader so
		// the Parcel can build the right type.
		if (defaultFilledFormSize > 0) {
			for (int i = 0; i < defaultFilledFormSize; i++) {
				this.defaultFilledFormList
						.add((ParcelableFilledForm) in.readParcelable(ParcelableFilledForm.class.getClassLoader()));
			}
		}

		int entityMaintenanceListSize = 0;
		entityMaintenanceListSize = in.readInt();
		if (entityMaintenanceListSize > 0) {
			for (int i = 0; i < entityMaintenanceListSize; i++) {
				this.entityMaintenanceList.add((ParcelableEntityMaintenance) in
						.readParcelable(ParcelableEntityMaintenance.class.getClassLoader()));
			}
		}

		this.address = (ParcelableAddress) in.readParcelable(ParcelableAddress.class.getClassLoader());

	}

	// parcelable -- end

	// getters/setters
	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isAssignable() {
		return assignable;
	}

	public void setAssignable(boolean assignable) {
		this.assignable = assignable;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public boolean isContractor() {
		return contractor;
	}

	public void setContractor(boolean contractor) {
		this.contractor = contractor;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public long getUserProfileImageId() {
		return userProfileImageId;
	}

	public void setUserProfileImageId(long userProfileImageId) {
		this.userProfileImageId = userProfileImageId;
	}

	public long getReportsTo() {
		return reportsTo;
	}

	public void setReportsTo(long reportsTo) {
		this.reportsTo = reportsTo;
	}

	public String getReportsToName() {
		return reportsToName;
	}

	public void setReportsToName(String reportsToName) {
		this.reportsToName = reportsToName;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public List<ParcelableFilledForm> getDefaultFilledFormList() {
		return defaultFilledFormList;
	}

	public void setDefaultFilledFormList(List<ParcelableFilledForm> defaultFilledFormList) {
		this.defaultFilledFormList = defaultFilledFormList;
	}

	/**
	 * Looks the name up among fields declared directly in this class, including private and static
	 * ones, and turns the value into a string by concatenation. For example, an id of 42 gives
	 * "42" and contractor gives "true" or "false". A null value, an unknown name or a null name
	 * gives null, because every exception is swallowed.
	 */
	@Override
	public String getObjectFieldValue(String fieldName) {
		String value = null;
		try {
			Field f = this.getClass().getDeclaredField(fieldName);
			if (f != null) {
				Object obj = f.get(this);
				if (obj != null) {
					value = "" + obj;
				}
			}
		} catch (Throwable t) {
		}
		return value;
	}

	/**
	 * Walks the forms in list order and, inside each form, its fields in order, matching the API
	 * name without regard to case, and returns at the first match. If both value and display value
	 * are set, the result joins them: value "7" with display "Red" gives "7,displayValue:Red".
	 * Otherwise the raw value is returned, which can be null even on a match. A null name or no
	 * match gives null.
	 */
	@Override
	public String getCustomFieldsFieldValue(String fieldApiName) {
		String value = null;
		if (fieldApiName == null)
			return value;

		if (defaultFilledFormList != null) {
			for (ParcelableFilledForm forms : defaultFilledFormList) {
				if (forms.getFieldList() != null) {
					for (ParcelableFilledField filledField : forms.getFieldList()) {
						if (fieldApiName.equalsIgnoreCase(filledField.getApiName())) {
							if (filledField.getValue() != null && filledField.getDisplayValue() != null) {
								value = filledField.getValue() + ",displayValue:" + filledField.getDisplayValue();
							} else {
								value = filledField.getValue();
							}
							return value;
						}
					}
				}
			}
		}
		return value;
	}

	/**
	 * Each of these pair getters builds a new ParcelableIdName on every call from an id field and
	 * its matching name field, so changing the returned pair does not touch this recipient.
	 */
	public ParcelableIdName getUserIdName() {
		ParcelableIdName userIdName = new ParcelableIdName();
		userIdName.setId(id);
		userIdName.setName(name);
		return userIdName;
	}

	/**
	 * Pairs reportsTo with reportsToName; for a group both are 0 and null.
	 */
	public ParcelableIdName getSupervisorIdName() {
		ParcelableIdName userIdName = new ParcelableIdName();
		userIdName.setId(reportsTo);
		userIdName.setName(reportsToName);
		return userIdName;
	}

	public ParcelableIdName getProjectIdName() {
		ParcelableIdName projectIdName = new ParcelableIdName();
		projectIdName.setId(projectId);
		projectIdName.setName(projectName);
		return projectIdName;
	}

	public ParcelableIdName getProjectCrewIdName() {
		ParcelableIdName projectCrewIdName = new ParcelableIdName();
		projectCrewIdName.setId(projectCrewId);
		projectCrewIdName.setName(projectCrewName);
		return projectCrewIdName;
	}

	public ParcelableIdName getProjectCrewLeaderIdName() {
		ParcelableIdName projectCrewLeaderIdName = new ParcelableIdName();
		projectCrewLeaderIdName.setId(projectCrewLeaderId);
		projectCrewLeaderIdName.setName(projectCrewLeaderName);
		return projectCrewLeaderIdName;
	}

	public ParcelableIdName getProjectLeaderIdName() {
		ParcelableIdName projectLeaderIdName = new ParcelableIdName();
		projectLeaderIdName.setId(projectLeaderId);
		projectLeaderIdName.setName(projectLeaderName);
		return projectLeaderIdName;
	}

}
