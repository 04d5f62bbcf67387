/*
 * Holds a task's data in a Parcelable form built from a TaskDTO, so it can be passed through a
 * Parcel together with its comments and activities. The DTO constructor copies the scalar fields
 * and turns the created Date into milliseconds (0 when absent). It also wraps each comment and
 * activity DTO in its parcelable counterpart. writeToParcel and the private Parcel constructor
 * share one fixed field order, and each list is written as its size followed by its items. The
 * current-job state is computed from the activity flags, and getStatusText maps the status code to
 * a localized label.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.ActivityDTO;
import com.quavavia.device.common.dto.TaskCommentDTO;
import com.quavavia.device.common.dto.TaskDTO;
import com.quavavia.devices.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tasks can be sorted with ParcelableTaskComparator by priority.
 */
public class ParcelableTask implements Parcelable {
  private long taskId;
  private long createdDate;
  private String description;
  private int priority;
  private int status;
  private long taskListId;
  private long assignedTo;
  private String assignedToName;
  private long categoryId;
  private String categoryName;
  /**
   * Both lists start empty so the constructors can append without null checks; setters may still
   * replace them with null, which writeToParcel tolerates.
   */
  private List<ParcelableTaskComment> comments = new ArrayList<ParcelableTaskComment>();
  private ParcelableAddress address;
  private long expectedDate;
  private String createdBy;
  private String taskListName;
  private long expectedDuration;
  /**
   * Stored and parcelled, but isCurrentJob and getCurrentActivityId compute their results from
   * activityList and do not read these two fields.
   */
  private boolean currentJob = false;
  private long currentActivityId = 0;
  private List<ParcelableActivity> activityList = new ArrayList<ParcelableActivity>();


  /**
   * Leaves scalars at defaults and both lists empty, for callers that fill the object through
   * setters.
   */
  public ParcelableTask() {
  }


  /**
   * taskDTO is dereferenced at once, so a null argument throws NullPointerException.
   */
  public ParcelableTask(TaskDTO taskDTO) {
    this.taskId = taskDTO.getTaskId();

    // A missing created date becomes 0 rather than failing.
    this.createdDate = taskDTO.getCreatedDate()!=null?taskDTO.getCreatedDate().getTime():0;
    this.description = taskDTO.getDescription();
    this.priority = taskDTO.getPriority();
    this.status = taskDTO.getStatusId();
    this.taskListId = taskDTO.getTaskListId();
    this.assignedTo = taskDTO.getAssignedTo();
    this.assignedToName = taskDTO.getAssignedToName();
    this.categoryId = taskDTO.getCategoryId();
    this.categoryName = taskDTO.getCategoryName();
    if (taskDTO.getCommentList() != null) {
      for (int i = 0; i < taskDTO.getCommentList().size(); i++) {
        // Elements are cast to TaskCommentDTO, so the DTO's comment list must hold only that type.
        TaskCommentDTO taskCommentDTO = (TaskCommentDTO) taskDTO.getCommentList().get(i);
        comments.add(new ParcelableTaskComment(taskCommentDTO));
      }
    }
    if (taskDTO.getAddress() != null) {
      this.address = new ParcelableAddress(taskDTO.getAddress());
    }
    this.createdBy = taskDTO.getCreatedBy();
    this.taskListName = taskDTO.getTaskListName();
    this.expectedDuration = taskDTO.getExpectedDuration();
    this.expectedDate = taskDTO.getExpectedDateInMs();
    if (taskDTO.getActivityList()!=null){
      for (int i=0;i<taskDTO.getActivityList().size();i++){
        // Each ActivityDTO is wrapped in a ParcelableActivity in list order, which also sets the
        // order in which getCurrentActivityId searches.
        ActivityDTO activityDTO=(ActivityDTO) taskDTO.getActivityList().get(i);
        ParcelableActivity parcelableActivity = new ParcelableActivity(activityDTO);
        activityList.add(parcelableActivity);
      }
    }
  }


  /**
   * Mirrors writeToParcel step by step; each list is read as a count followed by that many
   * parcelables.
   */
  private ParcelableTask(Parcel in) {
    taskId = in.readLong();
    createdDate = in.readLong();
    description = in.readString();
    priority = in.readInt();
    status = in.readInt();
    taskListId = in.readLong();
    assignedTo = in.readLong();
    assignedToName = in.readString();
    categoryId = in.readLong();
    categoryName = in.readString();
    // This count must be the one writeToParcel wrote just before the comments, or the fields after
    // it are misread.
    int size = in.readInt();
    for (int i = 0; i < size; i++) {
      comments.add((ParcelableTaskComment) in.readParcelable(ParcelableTaskComment.class.getClassLoader()));
    }
    expectedDate = in.readLong();
    createdBy = in.readString();
    taskListName = in.readString();
    expectedDuration = in.readLong();
    // Only 1 reads back as true.
    currentJob = in.readInt() == 1;
    currentActivityId = in.readLong();
    // The same local variable is reused for the activity count that follows currentActivityId.
    size=in.readInt();
    for (int i=0;i<size;i++){
      activityList.add((ParcelableActivity) in.readParcelable(ParcelableActivity.class.getClassLoader()));
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeLong(taskId);
    out.writeLong(createdDate);
    out.writeString(description);
    out.writeInt(priority);
    out.writeInt(status);
    out.writeLong(taskListId);
    out.writeLong(assignedTo);
    out.writeString(assignedToName);
    out.writeLong(categoryId);
    out.writeString(categoryName);
    // A null list is written as count 0, so it reads back as an empty list and not null.
    if (comments != null) {
      out.writeInt(comments.size());
      for (ParcelableTaskComment taskComment : comments) {
        out.writeParcelable(taskComment, flags);
      }
    }else{
      out.writeInt(0);
    }
    out.writeLong(expectedDate);
    out.writeString(createdBy);
    out.writeString(taskListName);
    out.writeLong(expectedDuration);
    out.writeInt(currentJob ? 1 : 0);
    out.writeLong(currentActivityId);
    // Same null handling as for comments: a null activity list is written as count 0.
    if (activityList!=null){
      out.writeInt(activityList.size());
      for(ParcelableActivity obj:activityList){
        out.writeParcelable(obj,flags);
      }
    }else{
      out.writeInt(0);
    }
  }

  /**
   * Android finds this static CREATOR field by name when it unparcels the class.
   */
  public static final Parcelable.Creator<ParcelableTask> CREATOR = new Parcelable.Creator<ParcelableTask>() {
    public ParcelableTask createFromParcel(Parcel in) {
      return new ParcelableTask(in);
    }

    public ParcelableTask[] newArray(int size) {
      return new ParcelableTask[size];
    }
  };

  public long getAssignedTo() {
    return assignedTo;
  }

  public void setAssignedTo(long assignedTo) {
    this.assignedTo = assignedTo;
  }

  public long getTaskId() {
    return taskId;
  }

  public long getCreatedDate() {
    return createdDate;
  }

  public String getDescription() {
    return description;
  }

  public int getPriority() {
    return priority;
  }

  public int getStatus() {
    return status;
  }

  public long getTaskListId() {
    return taskListId;
  }

  public void setTaskId(long taskId) {
    this.taskId = taskId;
  }

  public void setCreatedDate(long createdDate) {
    this.createdDate = createdDate;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setPriority(int priority) {
    this.priority = priority;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public void setTaskListId(long taskListId) {
    this.taskListId = taskListId;
  }

  public String getAssignedToName() {
    return assignedToName;
  }

  public long getCategoryId() {
    return categoryId;
  }

  public String getCategoryName() {
    return categoryName;
  }

  public void setAssignedToName(String assignedToName) {
    this.assignedToName = assignedToName;
  }

  public void setCategoryId(long categoryId) {
    this.categoryId = categoryId;
  }

  public void setCategoryName(String categoryName) {
    this.categoryName = categoryName;
  }

  public List<ParcelableTaskComment> getComments() {
    return comments;
  }

  public void setComments(List<ParcelableTaskComment> comments) {
    this.comments = comments;
  }

  public ParcelableAddress getAddress() {
    return address;
  }

  public void setAddress(ParcelableAddress address) {
    this.address = address;
  }

  public long getExpectedDate() {
    return expectedDate;
  }

  public void setExpectedDate(long expectedDate) {
    this.expectedDate = expectedDate;
  }

  public String getCreatedBy() {
    return createdBy;
  }

  public void setCreatedBy(String createdBy) {
    this.createdBy = createdBy;
  }

  public String getTaskListName() {
    return taskListName;
  }

  public void setTaskListName(String taskListName) {
    this.taskListName = taskListName;
  }

  public long getExpectedDuration() {
    return expectedDuration;
  }

  public void setExpectedDuration(long expectedDuration) {
    this.expectedDuration = expectedDuration;
  }

  // Derived from the activity list: true when any activity is flagged as current.
  public boolean isCurrentJob() {
    if (activityList!=null){
      for (ParcelableActivity obj:activityList){
        if (obj.isCurrentActivityFlag()){
          return true;
        }
      }
    }
    return false;
  }

  // Derived from the activity list: id of the first activity flagged as current, or 0.
  public long getCurrentActivityId() {
    if (activityList!=null){
      for (ParcelableActivity obj:activityList){
        if (obj.isCurrentActivityFlag()){
          return obj.getActivityId();
        }
      }
    }
    return 0;
  }

  public void setCurrentJob(boolean currentJob) {
    this.currentJob = currentJob;
  }

  public void setCurrentActivityId(long currentActivityId) {
    this.currentActivityId = currentActivityId;
  }

  public List<ParcelableActivity> getActivityList() {
    return activityList;
  }

  public void setActivityList(List<ParcelableActivity> activityList) {
    this.activityList = activityList;
  }

  /**
   * Needs a Context to resolve the string resources; any status code not listed below returns an
   * empty string.
   */
  public String getStatusText(Context context) {
    String statusStr = "";
    switch (status) {
      case TaskDTO.TASK_STATUS_IN_PROGRESS:
        statusStr = context.getResources().getString(R.string.task_status_inprogress);
        break;
      case TaskDTO.TASK_STATUS_COMPLETED:
        statusStr = context.getResources().getString(R.string.task_status_completed);
        break;
      case TaskDTO.TASK_STATUS_ACKNOWLEDGED:
        statusStr = context.getResources().getString(R.string.task_status_acknowledged);
        break;
      case TaskDTO.TASK_STATUS_RESOLVED:
        statusStr = context.getResources().getString(R.string.task_status_resolved);
        break;
      case TaskDTO.TASK_STATUS_OPEN:
        statusStr = context.getResources().getString(R.string.task_status_open);
        break;
    }
    return statusStr;
  }
}
