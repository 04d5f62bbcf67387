package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.ProjectDTO;

/**
 * Not a CacheableDbItem subclass. createdDate comes from the project DTO, not the clock.
 */
public class CacheableDbProject {

	private long createdDate = 0;
	private long dbId;
	private ProjectDTO project;
	private long projectId;

	public String getDataInJson(){
		// No zero-id check here, so a project with id 0 is still serialized.
		if(this.project == null)
			return null;

		return this.project.toJson();
	}

	public void readDataFromJson(String data){
		if(data != null && data.length() > 0){
			this.project = new ProjectDTO();
			this.project.fromJson(data);
		}
	}

	public BaseDTO getDataObject(){
		return this.project;
	}

	/**
	 * @return the createdDate
	 */
	public long getCreatedDate() {
		return createdDate;
	}

	/**
	 * @param createdDate the createdDate to set
	 */
	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	/**
	 * @return the dbId
	 */
	public long getDbId() {
		return dbId;
	}

	/**
	 * @param dbId the dbId to set
	 */
	public void setDbId(long dbId) {
		this.dbId = dbId;
	}

	/**
	 * @return the project
	 */
	public ProjectDTO getProject() {
		return project;
	}

	/**
	 * @param project the project to set
	 */
	public void setProject(ProjectDTO project) {
		this.project = project;

		// Passing null leaves projectId and createdDate unchanged.
		if(project != null){
			this.projectId = project.getProjectId();
			// Only a positive project date replaces createdDate. With no such date it stays at its
			// previous value, which can be 0, because there is no current-time fallback.
			if(project.getCreatedDate() > 0)
				this.createdDate = project.getCreatedDate();
		}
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
}
