/*
 * Carries one alarm record across Android component boundaries as a Parcel; it is built from an
 * AlarmDTO or read back from a Parcel. Dates are stored as epoch milliseconds, with 0 standing for
 * an acknowledged or closed date the DTO did not have. The numeric status id also selects a string
 * resource for display through getStatusResourceId.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.AlarmDTO;
import com.quavavia.devices.android.R;

public class ParcelableAlarm implements Parcelable {

    private long alarmId;
    private String alarmMessage;
    private long createdDate;

    private int alarmStatusTypeId;
    private String acknowledgedBy;
    private long acknowledgedDate;
    private String closedBy;
    private long closedDate;
    /**
     * Maps status ids 0 to 3 to their display strings, and getStatusResourceId indexes it directly
     * by alarmStatusTypeId. It is not written to the Parcel; the field initializer rebuilds it in
     * every instance.
     */
    private int[] statusResource={ R.string.alarm_status_unknown, R.string.alarm_status_new, R.string.alarm_status_ack, R.string.alarm_status_close};
    private long linkTypeId;
    private long linkId;

    public ParcelableAlarm() {
        super();
    }

    public ParcelableAlarm(AlarmDTO alarmDTO) {
        super();

        this.alarmId = alarmDTO.getAlarmId();
        this.alarmMessage = alarmDTO.getAlarmMessage();
        this.createdDate = alarmDTO.getCreatedDate().getTime();

        this.alarmStatusTypeId = alarmDTO.getAlarmStatusTypeId();
        // A missing acknowledged or closed date is stored as 0 rather than null, since these
        // fields are primitive longs.
        this.acknowledgedDate = (alarmDTO.getAcknowledgedDate()==null)?0:alarmDTO.getAcknowledgedDate().getTime();
        this.closedDate = (alarmDTO.getClosedDate()!=null)? alarmDTO.getClosedDate().getTime():0;

        this.linkTypeId = alarmDTO.getLinkTypeId();
        this.linkId = alarmDTO.getLinkId();
    }

    /* Parcelling part */
    private ParcelableAlarm(Parcel in) {
        // Reads fields in the same order writeToParcel writes them, which differs from the field
        // declaration order (status, then acknowledgedBy, then createdDate), so both methods must
        // change together.
        super();

        this.alarmId = in.readLong();
        this.alarmMessage = in.readString();
        this.alarmStatusTypeId = in.readInt();
        this.acknowledgedBy = in.readString();
        this.createdDate = in.readLong();
        this.acknowledgedDate = in.readLong();
        this.closedBy = in.readString();
        this.closedDate = in.readLong();
        this.linkTypeId = in.readLong();
        this.linkId = in.readLong();
    }

    public static final Creator<ParcelableAlarm> CREATOR = new Creator<ParcelableAlarm>() {

        @Override
        public ParcelableAlarm createFromParcel(Parcel source) {
            return new ParcelableAlarm(source);
        }

        @Override
        public ParcelableAlarm[] newArray(int size) {
            return new ParcelableAlarm[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the data fields; the reading side gets its status resource table from the field
     * initializer.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.alarmId);
        dest.writeString(this.alarmMessage);
        dest.writeInt(this.alarmStatusTypeId);
        dest.writeString(this.acknowledgedBy);
        dest.writeLong(this.createdDate);
        dest.writeLong(this.acknowledgedDate);
        dest.writeString(this.closedBy);
        dest.writeLong(this.closedDate);
        dest.writeLong(this.linkTypeId);
        dest.writeLong(this.linkId);
    }

    /* End of Parcelling part */
    public long getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(long alarmId) {
        this.alarmId = alarmId;
    }

    public String getAlarmMessage() {
        return alarmMessage;
    }

    public void setAlarmMessage(String alarmMessage) {
        this.alarmMessage = alarmMessage;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }



    public int getAlarmStatusTypeId() {
        return alarmStatusTypeId;
    }

    public void setAlarmStatusTypeId(int alarmStatusTypeId) {
        this.alarmStatusTypeId = alarmStatusTypeId;
    }

    public String getAcknowledgedBy() {
        return acknowledgedBy;
    }

    public void setAcknowledgedBy(String acknowledgedBy) {
        this.acknowledgedBy = acknowledgedBy;
    }

    public long getAcknowledgedDate() {
        return acknowledgedDate;
    }

    public void setAcknowledgedDate(long acknowledgedDate) {
        this.acknowledgedDate = acknowledgedDate;
    }

    public String getClosedBy() {
        return closedBy;
    }

    public void setClosedBy(String closedBy) {
        this.closedBy = closedBy;
    }

    public long getClosedDate() {
        return closedDate;
    }

    public void setClosedDate(long closedDate) {
        this.closedDate = closedDate;
    }

    /**
     * Looks up the display string resource for the current status; for example, status 2 returns
     * the third entry of statusResource.
     */
    public int getStatusResourceId() {
        return statusResource[alarmStatusTypeId];
    }

    public long getLinkTypeId() {
        return linkTypeId;
    }

    public long getLinkId() {
        return linkId;
    }

    public void setLinkTypeId(long linkTypeId) {
        this.linkTypeId = linkTypeId;
    }

    public void setLinkId(long linkId) {
        this.linkId = linkId;
    }
}
