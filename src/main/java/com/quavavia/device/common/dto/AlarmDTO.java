/*
 * Holds one alarm message with its status, who acknowledged or closed it and when, and a link
 * given by a type and an id. Identity rests only on alarmId, because equals and hashCode ignore
 * every other field. Two alarms with the same id therefore count as one in sets and maps,
 * including two unsaved alarms whose ids are both still 0.
 */
package com.quavavia.device.common.dto;

import java.util.Date;

public class AlarmDTO extends BaseDTO {

    /**
     * These are status codes for alarmStatusTypeId; the text-only constructor starts every alarm
     * at NEW.
     */
    public static final int NEW = 1;
    public static final int ACKNOWLEDGED = 2;
    public static final int CLOSED = 3;

    /**
     * Declared as long, the same type as linkTypeId.
     */
    public static final long WORKORDER = 1;
    public static final long TASK = 2;
    private long alarmId;
    private String alarmMessage;
    private Date createdDate;
    private int alarmStatusTypeId;
    private long acknowledgedBy;
    private Date acknowledgedDate;
    private long closedBy;
    private Date closedDate;
    private long linkTypeId;
    private long linkId;

    /**
     * Leaves createdDate null and alarmStatusTypeId at 0, which matches none of the status
     * constants.
     */
    public AlarmDTO() {
    }

    /**
     * Stamps the current time as createdDate and marks the alarm NEW.
     */
    public AlarmDTO(String text) {
        this.alarmMessage = text;
        this.createdDate = new Date();
        this.alarmStatusTypeId = NEW;
    }

    /**
     * Works like the text-only constructor but takes the status code, which is stored without
     * being checked against the constants.
     */
    public AlarmDTO(String text, int newType) {
        this.alarmMessage = text;
        this.createdDate = new Date();
        this.alarmStatusTypeId = newType;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof AlarmDTO) {
            AlarmDTO alarmDTO = (AlarmDTO) obj;
            if (alarmDTO.getAlarmId() == alarmId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Truncates the long id to its low 32 bits; ids that equals treats as equal always give
        // the same hash.
        return (int) alarmId;
    }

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

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public int getAlarmStatusTypeId() {
        return alarmStatusTypeId;
    }

    public void setAlarmStatusTypeId(int alarmStatusTypeId) {
        this.alarmStatusTypeId = alarmStatusTypeId;
    }

    public long getAcknowledgedBy() {
        return acknowledgedBy;
    }

    public void setAcknowledgedBy(long acknowledgedBy) {
        this.acknowledgedBy = acknowledgedBy;
    }

    public Date getAcknowledgedDate() {
        return acknowledgedDate;
    }

    public void setAcknowledgedDate(Date acknowledgedDate) {
        this.acknowledgedDate = acknowledgedDate;
    }

    public long getClosedBy() {
        return closedBy;
    }

    public void setClosedBy(long closedBy) {
        this.closedBy = closedBy;
    }

    public Date getClosedDate() {
        return closedDate;
    }

    public void setClosedDate(Date closedDate) {
        this.closedDate = closedDate;
    }

    public long getLinkTypeId() {
        return linkTypeId;
    }

    public void setLinkTypeId(long linkTypeId) {
        this.linkTypeId = linkTypeId;
    }

    public long getLinkId() {
        return linkId;
    }

    public void setLinkId(long linkId) {
        this.linkId = linkId;
    }

}
