/*
 * Holds one user's record together with the project, crew, reporting and image ids that go with
 * it, and fills itself from JSON. fromJson(String) parses the text and hands the resulting
 * JSONObject to fromJson(JSONObject). That method copies each present key into its field. It then
 * rebuilds the two Vector lists from nested arrays, passing each element to FilledFormDTO or
 * EntityMaintenanceDTO. toJson goes the other way through Gson reflection, while equals and
 * hashCode look at id alone.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDTO extends BaseDTO {

	private long id;
	private String name;
	private String email;
	private String lastName;
	private String firstName;
	private String phoneNumber;
	
	/**
	 * assignable starts true and contractor starts false. fromJson overwrites either one only when
	 * the JSON carries a non-null value for it, so a payload without these keys keeps these
	 * defaults.
	 */
	private boolean assignable = true;
	private boolean contractor = false;

	private long userTypeId;
	private String userTypeName;
	
	private long projectId;
	private String projectName;
	private long projectLeaderId;
	private String projectLeaderName;
	private long projectCrewLeaderId;
	private String projectCrewLeaderName;
	private long projectCrewId;
	private String projectCrewName;

	private AddressDTO address;
	
	private String companyName;
	private String comments;
	private String externalId;
	private long userProfileImageId;
	private long userHeroImageId;
	
	/**
	 * reportsTo holds an id and reportsToName its text. Nothing here derives one from the other;
	 * each is set only by its own setter or its own JSON key.
	 */
	private long reportsTo;
	private String reportsToName;
	private String jobTitle;
	
	/**
	 * Raw Vector that fromJson fills with FilledFormDTO instances. The getter and setter pass the
	 * same reference through, so a caller editing the returned Vector changes this object's list.
	 */
	protected Vector defaultFilledFormList;
	/**
	 * Filled by fromJson with EntityMaintenanceDTO instances, and passed through by reference like
	 * defaultFilledFormList. It stays null until fromJson gets past the scalar keys or the setter
	 * is called.
	 */
	private Vector maintenanceServiceList;
	
    public UserDTO() {
        super();
    }
    
    /**
     * Sets only id and name; every other field keeps its default, including assignable true and
     * contractor false.
     */
    public UserDTO(long id, String name) {
        super();
        this.id = id;
        this.name = name;
    }

	public long getProjectId() {
		return projectId;
	}

	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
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

	public AddressDTO getAddress() {
		return address;
	}

	public void setAddress(AddressDTO address) {
		this.address = address;
	}

	public boolean isAssignable() {
		return assignable;
	}

	public void setAssignable(boolean assignable) {
		this.assignable = assignable;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	/**
	 * Returns the bare name. On an instance built with the no-argument constructor this is null
	 * until a name is set.
	 */
	@Override
	public String toString() {
		return name;
	}

	/**
	 * Equality uses id alone, so two instances with different names but id 42 are equal. Likewise,
	 * all instances left at the default id 0 equal each other. The instanceof test already rejects
	 * null.
	 */
	@Override
	public boolean equals(Object o) {
		return o != null && o instanceof UserDTO && ((UserDTO) o).id == id;
	}

	/**
	 * The cast keeps only the low 32 bits, so id 4294967297 hashes to 1, the same as id 1. Equal
	 * ids still give equal hashes, which keeps this consistent with equals.
	 */
	@Override
	public int hashCode() {
		return (int) id;
	}

    /**
     * Null or empty text returns at once. Text that does not parse throws inside the JSONObject
     * constructor before any field is touched, so the instance stays as it was.
     */
    public void fromJson(String json) {
        if (json != null && json.length() > 0) {
            try {
                JSONObject jo = new JSONObject(json);
                fromJson(jo);
            } catch (JSONException e) {
                // malformed JSON is ignored
            }
        }
    }

	/**
	 * Copies each key that is present and non-null into its field, so calling this on a populated
	 * instance merges: absent keys keep their earlier values. A JSONException stops the copy where
	 * it happens. For example, a non-boolean "assignable" leaves id and name set, but email, every
	 * later field and both lists unchanged.
	 */
	public void fromJson(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				if (!jsonObject.isNull("id")) {
					id = jsonObject.getLong("id");
				}
				if (!jsonObject.isNull("name")) {
					name = jsonObject.getString("name");
				}
				if (!jsonObject.isNull("assignable")) {
					assignable = jsonObject.getBoolean("assignable");
				}
				if (!jsonObject.isNull("email")) {
					email = jsonObject.getString("email");
				}
				if (!jsonObject.isNull("lastName")) {
					lastName = jsonObject.getString("lastName");
				}
				if (!jsonObject.isNull("firstName")) {
					firstName = jsonObject.getString("firstName");
				}
				if (!jsonObject.isNull("phoneNumber")) {
					phoneNumber = jsonObject.getString("phoneNumber");
				}
				if (!jsonObject.isNull("contractor")) {
					contractor = jsonObject.getBoolean("contractor");
				}
				if (!jsonObject.isNull("companyName")) {
					companyName = jsonObject.getString("companyName");
				}
				if (!jsonObject.isNull("comments")) {
					comments = jsonObject.getString("comments");
				}
				
				if (!jsonObject.isNull("externalId")) {
					externalId = jsonObject.getString("externalId");
				}
				
				if (!jsonObject.isNull("userProfileImageId")) {
					userProfileImageId = jsonObject.getLong("userProfileImageId");
				}
				if (!jsonObject.isNull("userHeroImageId")) {
					userHeroImageId = jsonObject.getLong("userHeroImageId");
				}
				
				if (!jsonObject.isNull("reportsTo")) {
					reportsTo = jsonObject.getLong("reportsTo");
				}
				if (!jsonObject.isNull("reportsToName")) {
					reportsToName = jsonObject.getString("reportsToName");
				}
				if (!jsonObject.isNull("jobTitle")) {
					jobTitle = jsonObject.getString("jobTitle");
				}
				
				if (!jsonObject.isNull("projectId")) {
					projectId = jsonObject.getLong("projectId");
				}
				if (!jsonObject.isNull("projectName")) {
					projectName = jsonObject.getString("projectName");
				}
				if (!jsonObject.isNull("projectLeaderId")) {
					projectLeaderId = jsonObject.getLong("projectLeaderId");
				}
				if (!jsonObject.isNull("projectLeaderName")) {
					projectLeaderName = jsonObject.getString("projectLeaderName");
				}
				if (!jsonObject.isNull("projectCrewId")) {
					projectCrewId = jsonObject.getLong("projectCrewId");
				}
				if (!jsonObject.isNull("projectCrewName")) {
					projectCrewName = jsonObject.getString("projectCrewName");
				}
				if (!jsonObject.isNull("projectCrewLeaderId")) {
					projectCrewLeaderId = jsonObject.getLong("projectCrewLeaderId");
				}
				if (!jsonObject.isNull("projectCrewLeaderName")) {
					projectCrewLeaderName = jsonObject.getString("projectCrewLeaderName");
				}
				
				if (!jsonObject.isNull("userTypeId")) {
					userTypeId = jsonObject.getLong("userTypeId");
				}
				if (!jsonObject.isNull("userTypeName")) {
					userTypeName = jsonObject.getString("userTypeName");
				}

				// Each call that gets this far replaces the list with a new Vector, even when the
				// key is missing, so earlier contents are dropped, not merged. A non-object array
				// element throws and ends the whole copy. That leaves this list holding only the
				// elements before it and maintenanceServiceList unchanged.
				defaultFilledFormList = new Vector();
				if (!jsonObject.isNull("defaultFilledFormList")) {
					JSONArray jsonArray = jsonObject.getJSONArray("defaultFilledFormList");
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject childObj = jsonArray.getJSONObject(i);
							if (childObj != null) {
								FilledFormDTO filledForm = new FilledFormDTO();
								filledForm.fromJson(childObj);
								defaultFilledFormList.add(filledForm);
							}
						}
					}
				}
								
				maintenanceServiceList = new Vector();
				if (!jsonObject.isNull("maintenanceServiceList")) {
					JSONArray jsonArray = jsonObject.getJSONArray("maintenanceServiceList");
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject childObj = jsonArray.getJSONObject(i);
							if (childObj != null) {
								EntityMaintenanceDTO dto = new EntityMaintenanceDTO();
								dto.fromJson(childObj);
								maintenanceServiceList.add(dto);
							}
						}
					}
				}
								
				
			} catch (JSONException e) {
				// malformed JSON is ignored
			}
		}

	}

    /**
     * Gson writes the fields of this class and its superclasses by reflection. It skips static and
     * transient fields and, by default, null fields, and writes each Vector as an array of the
     * objects it holds.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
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

	public long getUserHeroImageId() {
		return userHeroImageId;
	}

	public void setUserHeroImageId(long userHeroImageId) {
		this.userHeroImageId = userHeroImageId;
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

	public Vector getDefaultFilledFormList() {
		return defaultFilledFormList;
	}

	public void setDefaultFilledFormList(Vector defaultFilledFormList) {
		this.defaultFilledFormList = defaultFilledFormList;
	}
	
	public String getJobTitle() {
		return jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public String getReportsToName() {
		return reportsToName;
	}

	public void setReportsToName(String reportsToName) {
		this.reportsToName = reportsToName;
	}

	public long getReportsTo() {
		return reportsTo;
	}

	public void setReportsTo(long reportsTo) {
		this.reportsTo = reportsTo;
	}

	public Vector getMaintenanceServiceList() {
		return maintenanceServiceList;
	}

	public void setMaintenanceServiceList(Vector maintenanceServiceList) {
		this.maintenanceServiceList = maintenanceServiceList;
	}
}
