/*
 * Carries task search criteria (list, category, assignee and status ids, a text term and a row
 * count) across an Android Parcel, filled either from a TaskSearchDTO or field by field through
 * setters. writeToParcel and the private Parcel constructor share one fixed order, and CREATOR
 * hands unparceling to that constructor.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.TaskSearchDTO;

public class ParcelableTaskSearch implements Parcelable {
    private long taskListId;
    private long categoryId;
    private long assignedTo;
    private long statusId;
    private String text;
    private int rowCount;

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public ParcelableTaskSearch() {
    }

    public ParcelableTaskSearch(TaskSearchDTO taskSearchDTO) {
        this.taskListId = taskSearchDTO.getTaskListId();
        this.categoryId = taskSearchDTO.getCategoryId();
        this.assignedTo = taskSearchDTO.getAssignedTo();
        // The DTO's status value is stored as statusId; only the name differs, the value is copied
        // unchanged.
        this.statusId = taskSearchDTO.getStatus();
        this.text = taskSearchDTO.getText();
        this.rowCount = taskSearchDTO.getRowCount();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is four longs, text, then rowCount; the private Parcel constructor reads in
        // this sequence, so any added field must go at the same position on both sides.
        dest.writeLong(taskListId);
        dest.writeLong(categoryId);
        dest.writeLong(assignedTo);
        dest.writeLong(statusId);
        dest.writeString(text);
        dest.writeInt(rowCount);
    }

    public static final Parcelable.Creator<ParcelableTaskSearch> CREATOR = new Parcelable.Creator<ParcelableTaskSearch>() {
        @Override
        public ParcelableTaskSearch createFromParcel(Parcel source) {
            return new ParcelableTaskSearch(source);
        }

        @Override
        public ParcelableTaskSearch[] newArray(int size) {
            return new ParcelableTaskSearch[size];
        }
    };

    /**
     * Reached only through CREATOR; reads the values back in the order writeToParcel wrote them.
     */
    private ParcelableTaskSearch(Parcel source) {
        taskListId = source.readLong();
        categoryId = source.readLong();
        assignedTo = source.readLong();
        statusId = source.readLong();
        text = source.readString();
        rowCount = source.readInt();
    }

    public long getTaskListId() {
        return taskListId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public long getAssignedTo() {
        return assignedTo;
    }

    public long getStatusId() {
        return statusId;
    }

    public String getText() {
        return text;
    }

    public void setTaskListId(long taskListId) {
        this.taskListId = taskListId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setAssignedTo(long assignedTo) {
        this.assignedTo = assignedTo;
    }

    public void setStatusId(long statusId) {
        this.statusId = statusId;
    }

    public void setText(String text) {
        this.text = text;
    }
}
