/*
 * Holds a note's text, author name, creation time, id, work-order id and three visibility flags so
 * it can travel as a Parcelable, then converts back to a NotesDTO. Two fields are mapped rather
 * than copied. The creation Date becomes epoch milliseconds, and customer visibility is stored as
 * the negation of the DTO's internal-note flag. convertToDTO reverses both mappings.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.NotesDTO;

import java.util.Date;

public class ParcelableNote implements Parcelable {

    /**
     * Creation time in milliseconds since the epoch; it is 0 when the DTO had no date.
     */
    private long date;
    private String note;
    private String userName;
    private boolean isAddedByCustomer;
    private boolean isVisibleByCustomer;
    private boolean isVisibleByContractor;
    private long noteId;
    private long workOrderId;

    public ParcelableNote(NotesDTO noteDTO) {
        if (noteDTO != null) {
            noteId = noteDTO.getNotesId();
            note = noteDTO.getDescription();
            userName = noteDTO.getUserName();
            // getTime gives epoch milliseconds, and a null date becomes 0 instead of throwing.
            date = noteDTO.getCreatedDate() == null ? 0 : noteDTO.getCreatedDate().getTime();
            isAddedByCustomer = noteDTO.isCustomerNote();
            // The flag is inverted: a DTO with isInternalNote true is stored as not visible to
            // customers, and a non-internal one as visible.
            isVisibleByCustomer = !noteDTO.isInternalNote();
            isVisibleByContractor = noteDTO.isVisibleByContractor();
            noteId = noteDTO.getNotesId();
            workOrderId = noteDTO.getWorkOrderId();
        }
    }

    public ParcelableNote() {

    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isAddedByCustomer() {
        return isAddedByCustomer;
    }

    public void setAddedByCustomer(boolean isUserNote) {
        this.isAddedByCustomer = isUserNote;
    }

    public boolean isVisibleByCustomer() {
        return isVisibleByCustomer;
    }

    public void setVisibleByCustomer(boolean cusVisibility) {
        this.isVisibleByCustomer = cusVisibility;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(date);
        dest.writeString(note);
        dest.writeString(userName);
        // Each flag travels as an int, 1 or 0, and the reader counts only 1 as true.
        dest.writeInt(isAddedByCustomer ? 1 : 0);
        dest.writeInt(isVisibleByCustomer ? 1 : 0);
        dest.writeInt(isVisibleByContractor ? 1 : 0);
        dest.writeLong(noteId);
        dest.writeLong(workOrderId);
    }

    /**
     * Reads eight values in the order writeToParcel wrote them: long, string, string, three flag
     * ints, long, long.
     */
    private ParcelableNote(Parcel in) {
        date = in.readLong();
        note = in.readString();
        userName = in.readString();
        isAddedByCustomer = in.readInt() == 1;
        isVisibleByCustomer = in.readInt() == 1;
        isVisibleByContractor = in.readInt() == 1;

        noteId = in.readLong();
        workOrderId = in.readLong();
    }

    public static final Creator<ParcelableNote> CREATOR = new Creator<ParcelableNote>() {
        @Override
        public ParcelableNote createFromParcel(Parcel in) {
            return new ParcelableNote(in);
        }

        @Override
        public ParcelableNote[] newArray(int size) {
            return new ParcelableNote[size];
        }
    };

    public long getNoteId() {
        return noteId;
    }

    public void setNoteId(long noteId) {
        this.noteId = noteId;
    }

    public long getWorkOrderId() {
        return workOrderId;
    }

    public void setWorkOrderId(long woId) {
        this.workOrderId = woId;
    }

    public boolean isVisibleByContractor() {
        return isVisibleByContractor;
    }

    public void setVisibleByContractor(boolean visibleByContractor) {
        isVisibleByContractor = visibleByContractor;
    }

    public NotesDTO convertToDTO() {
        NotesDTO dto = new NotesDTO();

        dto.setNotesId(noteId);
        dto.setDescription(note);
        dto.setUserName(userName);
        // The stored milliseconds become a new Date, so a stored 0 comes back as the epoch, not as
        // null.
        dto.setCreatedDate(new Date(date));
        dto.setCustomerNote(isAddedByCustomer());
        // Negates again so the DTO's internal flag matches what came in: internal true becomes
        // visible false, then internal true again.
        dto.setInternalNote(!isVisibleByCustomer());
        dto.setVisibleByContractor(isVisibleByContractor);
        dto.setWorkOrderId(workOrderId);

        return dto;
    }
}
