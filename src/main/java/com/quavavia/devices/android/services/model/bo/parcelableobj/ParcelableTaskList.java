/*
 * Wraps a task list (id, name, private flag, creation time in milliseconds and its tasks) so it
 * can cross an Android Parcel, built either from a TaskListDTO or by unparceling. writeToParcel
 * and the private Parcel constructor must handle the fields in exactly the same order, and CREATOR
 * routes unparceling to that constructor. Besides plain accessors, the class derives de-duplicated
 * category and assignee id/name lists from its tasks.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.TaskDTO;
import com.quavavia.device.common.dto.TaskListDTO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ParcelableTaskList implements Parcelable {
    private long taskListId;
    private String name;
    private boolean privateFlag;
    private long createdDate;
    /**
     * Starts empty so both constructors can append tasks directly; getTasks hands out this same
     * instance, so changes made through it show up in the next parcel.
     */
    private List<ParcelableTask> tasks = new ArrayList<ParcelableTask>();

    public ParcelableTaskList() {
    }

    /**
     * Mirrors writeToParcel field for field: two longs, the name, the flag as an int, then a count
     * followed by that many tasks; reordering either side shifts every later value.
     */
    private ParcelableTaskList(Parcel input) {
        taskListId = input.readLong();
        createdDate = input.readLong();
        name = input.readString();
        int privateFlagInt = input.readInt();
        // Only the value 1 maps to true; writeToParcel writes 1 or 0, so any other int also reads
        // as false.
        privateFlag = (privateFlagInt==1?true:false);
        int taskListSize = input.readInt();
        if (taskListSize > 0) {
            for (int i = 0; i < taskListSize; i++) {
                // The class loader lets readParcelable locate ParcelableTask's CREATOR when
                // rebuilding each element.
                tasks.add(input.<ParcelableTask>readParcelable(ParcelableTask.class.getClassLoader()));
            }
        }
    }

    public ParcelableTaskList(TaskListDTO taskListDTO) {
        this.taskListId = taskListDTO.getTaskListId();
        // A missing creation date is stored as 0 rather than failing, so it cannot be told apart
        // from an explicit epoch date.
        this.createdDate = taskListDTO.getCreatedDate()==null?0:taskListDTO.getCreatedDate().getTime();
        this.name = taskListDTO.getName();
        this.privateFlag = taskListDTO.isPrivateFlag();
        if (taskListDTO.getTasks() != null) {
            for (int i = 0; i < taskListDTO.getTasks().size(); i++) {
                // Each DTO element is cast to TaskDTO; a null DTO task list leaves tasks empty.
                this.tasks.add(new ParcelableTask((TaskDTO) taskListDTO.getTasks().get(i)));
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(taskListId);
        dest.writeLong(createdDate);
        dest.writeString(name);
        dest.writeInt(privateFlag?1:0);
        // The size prefix tells the Parcel constructor how many tasks to read back.
        dest.writeInt(tasks.size());
        for (ParcelableTask parcelableTask : tasks) {
            dest.writeParcelable(parcelableTask, flags);
        }
    }

    public static final Parcelable.Creator<ParcelableTaskList> CREATOR = new Parcelable.Creator<ParcelableTaskList>() {
        @Override
        public ParcelableTaskList createFromParcel(Parcel input) {
            return new ParcelableTaskList(input);
        }

        @Override
        public ParcelableTaskList[] newArray(int size) {
            return new ParcelableTaskList[size];
        }
    };

    public long getTaskListId() {
        return taskListId;
    }

    public String getName() {
        return name;
    }

    public boolean isPrivateFlag() {
        return privateFlag;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public List<ParcelableTask> getTasks() {
        return tasks;
    }

    public void setTaskListId(long taskListId) {
        this.taskListId = taskListId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrivateFlag(boolean privateFlag) {
        this.privateFlag = privateFlag;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public void setTasks(List<ParcelableTask> tasks) {
        this.tasks = tasks;
    }

    /**
     * Collects one id/name pair per distinct positive categoryId, in order of first appearance,
     * taking the name from the first task with that id. Example: tasks with category ids 3, 0, 3,
     * 5 give pairs for 3 and 5 only.
     */
    public List<ParcelableIdName> getCategoryList() {
        List<ParcelableIdName> list = new ArrayList<ParcelableIdName>();
        Set<Long> uniqueCategoryList = new HashSet<Long>();
        if (tasks != null) {
            for (ParcelableTask task : tasks) {
                if (task.getCategoryId() > 0 && !uniqueCategoryList.contains(task.getCategoryId())) {
                    uniqueCategoryList.add(task.getCategoryId());
                    list.add(new ParcelableIdName(task.getCategoryId(), task.getCategoryName()));
                }
            }
        }
        return list;
    }

    /**
     * Same de-duplication as getCategoryList but keyed on assignedTo, so tasks with assignee 0 or
     * below are left out and each user appears once.
     */
    public List<ParcelableIdName> getUserList() {
        List<ParcelableIdName> list = new ArrayList<ParcelableIdName>();
        Set<Long> uniqueUserList = new HashSet<Long>();
        if (tasks != null) {
            for (ParcelableTask task : tasks) {
                if (task.getAssignedTo() > 0 && !uniqueUserList.contains(task.getAssignedTo())) {
                    uniqueUserList.add(task.getAssignedTo());
                    list.add(new ParcelableIdName(task.getAssignedTo(), task.getAssignedToName()));
                }
            }
        }
        return list;
    }
}
