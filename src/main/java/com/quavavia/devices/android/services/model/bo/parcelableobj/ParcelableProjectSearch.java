/*
 * Carries one set of project search criteria (project id and name, status and category ids, a
 * free-text search string and a row count) plus two flags, so that it can be passed between
 * Android components in a Parcel and converted to and from ProjectSearchDTO. writeToParcel and the
 * private Parcel constructor must handle the same fields in the same order. CREATOR uses that
 * constructor to rebuild the object from a Parcel. The DTO constructor and convertToDTO map the
 * six search fields in each direction. The two booleans only travel through the Parcel and the
 * setters.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.ProjectSearchDTO;

public class ParcelableProjectSearch implements Parcelable {

    /**
     * These starting values (true and false) hold for objects built with the no-arg or DTO
     * constructor, since neither sets the flags. Only the Parcel constructor and the setters
     * change them.
     */
    private boolean defaultSearch = true;
    private boolean getFilledForms = false;
    private long projectId;
    private String projectName;
    private long projectStatusId;
    private long projectCategoryId;
    private String openSearchString;
    private int rowCount;

	public ParcelableProjectSearch() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them: long, String, long, long,
	 * String, int, int, int. Parcel values carry no names, so adding, removing or reordering a
	 * field on one side without the other shifts every later read onto the wrong value.
	 */
	private ParcelableProjectSearch(Parcel in) {
		this.projectId = in.readLong();
		this.projectName = in.readString();
		this.projectStatusId = in.readLong();
		this.projectCategoryId = in.readLong();
		this.openSearchString = in.readString();
		this.rowCount = in.readInt();
		// Each boolean travels as an int. Only 1 reads back as true, and any other value reads as
		// false, which matches the 1/0 written by writeToParcel.
		this.defaultSearch = in.readInt() == 1;
		this.getFilledForms = in.readInt() == 1;
	}

    /**
     * Maps the DTO's getCustomStatus to projectStatusId and getCategory to projectCategoryId. The
     * other four fields copy across by name. defaultSearch stays true and getFilledForms stays
     * false, because the DTO is not consulted for them.
     */
    public ParcelableProjectSearch(ProjectSearchDTO search) {
        this.projectId = search.getProjectId();
        this.projectName = search.getName();
        this.openSearchString = search.getOpenSearchStr();
        this.projectStatusId = search.getCustomStatus();
        this.projectCategoryId = search.getCategory();
        this.rowCount = search.getRowCount();
    }

    public boolean isGetFilledForms() {
        return getFilledForms;
    }

    public void setGetFilledForms(boolean getFilledForms) {
        this.getFilledForms = getFilledForms;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int newCount) {
        rowCount = newCount;
    }

    @Override
	public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(projectId);
        dest.writeString(projectName);
        dest.writeLong(projectStatusId);
        dest.writeLong(projectCategoryId);
        dest.writeString(openSearchString);
        dest.writeInt(rowCount);
        dest.writeInt(defaultSearch ? 1:0);
        dest.writeInt(getFilledForms ? 1:0);
    }

	/**
	 * Android locates this static field by the name CREATOR to rebuild instances. createFromParcel
	 * delegates to the private constructor, and newArray only allocates an array of nulls.
	 */
	public static final Parcelable.Creator<ParcelableProjectSearch> CREATOR = new Parcelable.Creator<ParcelableProjectSearch>() {
        @Override
		public ParcelableProjectSearch createFromParcel(Parcel in) {
            return new ParcelableProjectSearch(in);
        }

        @Override
        public ParcelableProjectSearch[] newArray(int size) {
            return new ParcelableProjectSearch[size];
        }
    };

	/**
	 * @return the defaultSearch
	 */
	public boolean isDefaultSearch() {
		return defaultSearch;
	}

	/**
	 * @param defaultSearch the defaultSearch to set
	 */
	public void setDefaultSearch(boolean defaultSearch) {
		this.defaultSearch = defaultSearch;
	}

	/**
	 * @return the projectId
	 */
	public long getProjectId() {
		return projectId;
	}

	/**
	 * @param projectId the projectId to set
	 */
	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}

	/**
	 * @return the projectName
	 */
	public String getProjectName() {
		return projectName;
	}

	/**
	 * @param projectName the projectName to set
	 */
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	/**
	 * @return the openSearchString
	 */
	public String getOpenSearchString() {
		return openSearchString;
	}

	/**
	 * @param openSearchString the openSearchString to set
	 */
	public void setOpenSearchString(String openSearchString) {
		this.openSearchString = openSearchString;
	}

	/**
	 * @return the projectStatusId
	 */
	public long getProjectStatusId() {
		return projectStatusId;
	}

	/**
	 * @param projectStatusId the projectStatusId to set
	 */
	public void setProjectStatusId(long projectStatusId) {
		this.projectStatusId = projectStatusId;
	}

	/**
	 * @return the projectCategoryId
	 */
	public long getProjectCategoryId() {
		return projectCategoryId;
	}

	/**
	 * @param projectCategoryId the projectCategoryId to set
	 */
	public void setProjectCategoryId(long projectCategoryId) {
		this.projectCategoryId = projectCategoryId;
	}

	/**
	 * Builds a new DTO from the six search fields, using the reverse of the mapping in the DTO
	 * constructor. For example, projectStatusId goes back through setCustomStatus. defaultSearch
	 * and getFilledForms are not carried into the result.
	 */
	public ProjectSearchDTO convertToDTO(){
		ProjectSearchDTO projSearch = new ProjectSearchDTO();
		projSearch.setName(projectName);
		projSearch.setCategory(projectCategoryId);
		projSearch.setCustomStatus(projectStatusId);
		projSearch.setOpenSearchStr(openSearchString);
		projSearch.setRowCount(rowCount);
		projSearch.setProjectId(projectId);
		return projSearch;
	}

}
