/*
 * Holds one time-tracking record: who, which entity and activity type, start and end in epoch
 * milliseconds, notes, billable, status and a list of exceptions. It can be built from an
 * EntityTimeTrackingDTO, turned back into one with convertToDTO, or sent through an Android
 * Parcel, where writeToParcel and the private Parcel constructor must keep the same field order.
 * The display helpers treat a positive endTime as a finished entry and anything else as still
 * running, so the duration is measured up to the current clock. exceptionDataFlag is a bitmask
 * read by the is* predicates and getExceptionString, but it is not parcelled or copied to or from
 * the DTO, so it is 0 after either path unless set directly.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.EntityTimeTrackingDTO;
import com.quavavia.device.common.dto.TimeTrackingExceptionDTO;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;

import java.util.ArrayList;
import java.util.List;

public class ParcelableEntityTimeTracking implements Parcelable {

	/**
	 * Each exception constant is a distinct power of two, so several can be combined in
	 * exceptionDataFlag with bitwise OR and tested independently.
	 */
	private static final int EXCEPTION_NONE = 0;
	private static final int EXCEPTION_NO_SHOW = 1;
	private static final int EXCEPTION_LATE_START = 2;
	private static final int EXCEPTION_EARLY_FINISH = 4;
	private static final int EXCEPTION_STARTED_FROM_DIFF_AREA = 8;
	private static final int EXCEPTION_STOPPED_FROM_DIFF_AREA = 16;
	private static final int EXCEPTION_STARTED_LATER_THAN_START_TIME = 32;
	private static final int EXCEPTION_EDITED_AFTERWARDS = 64;
	private static final int EXCEPTION_LOCATION_NOT_AVAILABLE = 128;

	private long entityTimeTrackingId;

	private long userId;
	private long entityId;
	private int entityTypeId;
	private long customActivityTypeId;
	private String customActivityTypeName;
	private String customActivityTypeApiName;
	private long startTime;
	private long endTime;
	private String userName;
	private boolean billable;
	/**
	 * Bitmask of the EXCEPTION_* values; 0 means EXCEPTION_NONE, so isExceptionSet is false for a
	 * fresh instance.
	 */
	private int exceptionDataFlag = 0x00;
	private String notes;

	private long statusId;
	private String status;

	private List<ParcelableTimeTrackingException> timeTrackingExceptionList;

	public ParcelableEntityTimeTracking(){}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; any field added, removed or
	 * reordered in one method must change the other too, or every later value is read from the
	 * wrong bytes.
	 */
	private ParcelableEntityTimeTracking(Parcel in){

		entityTimeTrackingId = in.readLong();
		entityId = in.readLong();
		userId = in.readLong();
		entityTypeId = in.readInt();
		startTime = in.readLong();

		endTime = in.readLong();

		customActivityTypeId = in.readLong();
		customActivityTypeName = in.readString();
		customActivityTypeApiName = in.readString();

		userName = in.readString();

		notes = in.readString();
		billable = in.readInt() == 1;

		statusId = in.readLong();
		status = in.readString();

		// The count written by writeToParcel decides whether the list exists: with a count of 0
		// the list stays null, so an entry parcelled with an empty list comes back with null
		// rather than an empty list.
		final int timeTrackingExceptionCount = in.readInt();
		if (timeTrackingExceptionCount > 0)
			timeTrackingExceptionList = new ArrayList<ParcelableTimeTrackingException>();

		for (int i=0; i<timeTrackingExceptionCount; i++) {
			// The class loader of ParcelableTimeTrackingException is passed so that readParcelable
			// can locate that type's CREATOR when unmarshalling each element.
			final ParcelableTimeTrackingException parcelableTimeTrackingException = in.readParcelable(ParcelableTimeTrackingException.class.getClassLoader());
			timeTrackingExceptionList.add(parcelableTimeTrackingException);
		}
	}


	public ParcelableEntityTimeTracking(EntityTimeTrackingDTO entityTimeTrackingDTO) {

		// A null DTO leaves every field at its Java default (0, false, null) instead of throwing.
		if (entityTimeTrackingDTO == null)
			return;

		entityId = entityTimeTrackingDTO.getEntityId();
		entityTypeId = entityTimeTrackingDTO.getEntityTypeId();
		entityTimeTrackingId = entityTimeTrackingDTO.getEntityTimeTrackingId();
		userId = entityTimeTrackingDTO.getUserId();

		startTime = entityTimeTrackingDTO.getStartTime();
		endTime = entityTimeTrackingDTO.getEndTime();

		userName = entityTimeTrackingDTO.getUserName();
		customActivityTypeName = entityTimeTrackingDTO.getCustomActivityTypeName();
		customActivityTypeApiName = entityTimeTrackingDTO.getCustomActivityTypeApiName();
		customActivityTypeId = entityTimeTrackingDTO.getCustomActivityTypeId();
		notes = entityTimeTrackingDTO.getNotes();
		billable = entityTimeTrackingDTO.isBillable();
		statusId = entityTimeTrackingDTO.getStatusId();
		status = entityTimeTrackingDTO.getStatus();

		// Exceptions are copied one by one into new Parcelable wrappers only when the DTO has a
		// list; a null DTO list leaves this field null.
		if (entityTimeTrackingDTO.getTimeTrackingExceptionList() != null) {
			timeTrackingExceptionList = new ArrayList<ParcelableTimeTrackingException>();

			for (TimeTrackingExceptionDTO timeTrackingExceptionDTO : entityTimeTrackingDTO.getTimeTrackingExceptionList()) {
				final ParcelableTimeTrackingException parcelableTimeTrackingException = new ParcelableTimeTrackingException(timeTrackingExceptionDTO);
				timeTrackingExceptionList.add(parcelableTimeTrackingException);
			}
		}

	}

	@Override public int describeContents() {
		return 0;
	}

	@Override public void writeToParcel(Parcel out, int flags) {

		out.writeLong(entityTimeTrackingId);
		out.writeLong(entityId);
		out.writeLong(userId);
		out.writeInt(entityTypeId);
		out.writeLong(startTime);

		out.writeLong(endTime);

		out.writeLong(customActivityTypeId);
		out.writeString(customActivityTypeName);
		out.writeString(customActivityTypeApiName);
		out.writeString(userName);
		out.writeString(notes);
		out.writeInt((billable ? 1 : 0));

		out.writeLong(statusId);
		out.writeString(status);

		// A null list is written as count 0 so the reading constructor always finds an int here;
		// each element follows its count in list order.
		if (timeTrackingExceptionList != null) {
			out.writeInt(timeTrackingExceptionList.size());
			for (ParcelableTimeTrackingException p : timeTrackingExceptionList) {
				out.writeParcelable(p, flags);
			}
		}
		else
			out.writeInt(0);
	}


	public long getEntityId() {
		return entityId;
	}
	public void setEntityId(long entityId) {
		this.entityId = entityId;
	}
	public int getEntityTypeId() {
		return entityTypeId;
	}
	public void setEntityTypeId(int entityTypeId) {
		this.entityTypeId = entityTypeId;
	}
	public long getEntityTimeTrackingId() {
		return entityTimeTrackingId;
	}
	public void setEntityTimeTrackingId(long entityTimeTrackingId) {
		this.entityTimeTrackingId = entityTimeTrackingId;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public String getCustomActivityTypeName() {
		return customActivityTypeName;
	}
	public void setCustomActivityTypeName(String customActivityTypeName) {
		this.customActivityTypeName = customActivityTypeName;
	}
	public String getCustomActivityTypeApiName() {
		return customActivityTypeApiName;
	}
	public void setCustomActivityTypeApiName(String customActivityTypeApiName) {
		this.customActivityTypeApiName = customActivityTypeApiName;
	}
	public long getCustomActivityTypeId() {
		return customActivityTypeId;
	}
	public void setCustomActivityTypeId(long customActivityTypeId) {
		this.customActivityTypeId = customActivityTypeId;
	}
	public boolean isBillable() {
		return billable;
	}
	public void setBillable(boolean billable) {
		this.billable = billable;
	}
	public String getUserName() {
		return userName;
	}
	public String getNotes() {
		return notes;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}

	public int getExceptionDataFlag() {
		return exceptionDataFlag;
	}
	public void setExceptionDataFlag(int exceptionDataFlag) {
		this.exceptionDataFlag = exceptionDataFlag;
	}

	public long getStatusId() {
		return statusId;
	}
	public void setStatusId(long statusId) {
		this.statusId = statusId;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public List<ParcelableTimeTrackingException> getTimeTrackingExceptionList() {
		return timeTrackingExceptionList;
	}
	public void setTimeTrackingExceptionList(
			List<ParcelableTimeTrackingException> timeTrackingExceptionList) {
		this.timeTrackingExceptionList = timeTrackingExceptionList;
	}

	public String getDateText(Context context){
		// Uses only startTime, so the date shown is the day the entry began even if it ended on a
		// later day.
		return "" + SimpleDateUtil.formatShortDate(context, startTime);
	}

	/**
	 * Gives the formatted start time, and appends "-" and the formatted end time only when endTime
	 * is positive, so a running entry shows just its start.
	 */
	public String getTimeText(Context context){
		final StringBuilder builder = new StringBuilder();
		builder.append(SimpleDateUtil.formatTime(context, startTime));
		if (endTime > 0) {
			builder.append("-");
			builder.append(SimpleDateUtil.formatTime(context, endTime));
		}

		return builder.toString();
	}

	/**
	 * A finished entry formats endTime - startTime; a running one formats the time elapsed since
	 * startTime and falls back to "1 min" when the formatter returns null or blank. With neither
	 * time set it returns "".
	 */
	public String getDurationText(Context context){

		if (endTime > 0){
			return SimpleDateUtil.creationDurationString(endTime - startTime, context, true, false);

		} else if (startTime > 0){
			final String str = SimpleDateUtil.creationDurationString(System.currentTimeMillis() - startTime, context, true, false);
			return ((str != null && str.trim().length() > 0) ? str : "1 min");
		}

		return "";
	}

	/**
	 * Same three cases as getDurationText but in hours-and-minutes form, with "00:01" as the
	 * fallback for a blank result on a running entry.
	 */
	public String getDurationInHhMm() {

		if (endTime > 0){
			return SimpleDateUtil.getHoursAndMinutesString(endTime - startTime);

		} else if (startTime > 0){
			final String str = SimpleDateUtil.getHoursAndMinutesString(System.currentTimeMillis() - startTime);
			return ((str != null && str.trim().length() > 0) ? str : "00:01");
		}

		return "";
	}

	/**
	 * For a running entry this is the current clock minus startTime, so with startTime 0 it
	 * returns the whole current epoch time in milliseconds.
	 */
	public long getDuration(){
		return (endTime > 0 ? endTime - startTime : System.currentTimeMillis() - startTime);
	}

	/**
	 * Ignores endTime entirely, so for a finished entry it keeps growing rather than matching
	 * getDuration.
	 */
	public long getDurationFromCurrentTime(){
		return (System.currentTimeMillis() - startTime);
	}

	/**
	 * Builds a new DTO from the current field values; exceptionDataFlag has no counterpart and is
	 * not carried.
	 */
	public EntityTimeTrackingDTO convertToDTO(){

		final EntityTimeTrackingDTO entityTimeTrackingDTO = new EntityTimeTrackingDTO();

		entityTimeTrackingDTO.setUserId(userId);
		entityTimeTrackingDTO.setCustomActivityTypeId(customActivityTypeId);
		entityTimeTrackingDTO.setEntityId(entityId);
		entityTimeTrackingDTO.setEntityTypeId(entityTypeId);

		entityTimeTrackingDTO.setStartTime(startTime);
		entityTimeTrackingDTO.setEndTime(endTime);

		entityTimeTrackingDTO.setEntityTimeTrackingId(entityTimeTrackingId);
		entityTimeTrackingDTO.setCustomActivityTypeName(customActivityTypeName);
		entityTimeTrackingDTO.setCustomActivityTypeApiName(customActivityTypeApiName);
		entityTimeTrackingDTO.setUserName(userName);
		entityTimeTrackingDTO.setNotes(notes);
		entityTimeTrackingDTO.setBillable(billable);
		entityTimeTrackingDTO.setStatusId(statusId);
		entityTimeTrackingDTO.setStatus(status);

		// Each exception is rebuilt carrying only its type id and description; a null list leaves
		// the DTO's exception list unset.
		if (timeTrackingExceptionList != null) {
			final List<TimeTrackingExceptionDTO> timeTrackingExceptionDTOList = new ArrayList<TimeTrackingExceptionDTO>();

			for (ParcelableTimeTrackingException parcelableTimeTrackingException : timeTrackingExceptionList) {
				final TimeTrackingExceptionDTO timeTrackingExceptionDTO = new TimeTrackingExceptionDTO();
				timeTrackingExceptionDTO.setExceptionTypeId(parcelableTimeTrackingException.getExceptionTypeId());
				timeTrackingExceptionDTO.setDescription(parcelableTimeTrackingException.getDescription());
				timeTrackingExceptionDTOList.add(timeTrackingExceptionDTO);
			}
			entityTimeTrackingDTO.setTimeTrackingExceptionList(timeTrackingExceptionDTOList);
		}

		return entityTimeTrackingDTO;
	}

	/**
	 * True only when every bit of flag is set. With exceptionDataFlag 10 (8 | 2),
	 * isStartedFromDiffArea and isLateStart are true and isNoShow is false.
	 */
	private boolean isExceptionFlagSet(int flag){
		return ((exceptionDataFlag & flag) == flag);
	}

	public boolean isNoShow(){
		return isExceptionFlagSet(EXCEPTION_NO_SHOW);
	}

	public boolean isLateStart(){
		return isExceptionFlagSet(EXCEPTION_LATE_START);
	}

	public boolean isEarlyFinish(){
		return isExceptionFlagSet(EXCEPTION_EARLY_FINISH);
	}

	public boolean isStartedFromDiffArea(){
		return isExceptionFlagSet(EXCEPTION_STARTED_FROM_DIFF_AREA);
	}

	public boolean isStoppedFromDiffArea(){
		return isExceptionFlagSet(EXCEPTION_STOPPED_FROM_DIFF_AREA);
	}

	public boolean isLocationNotAvailable(){
		return isExceptionFlagSet(EXCEPTION_LOCATION_NOT_AVAILABLE);
	}

	public boolean isStartedLater(){
		return isExceptionFlagSet(EXCEPTION_STARTED_LATER_THAN_START_TIME);
	}

	public boolean isEditedAfterwards(){
		return isExceptionFlagSet(EXCEPTION_EDITED_AFTERWARDS);
	}

	/**
	 * True when any bit is set, including bits that match none of the named constants.
	 */
	public boolean isExceptionSet(){
		return (exceptionDataFlag != EXCEPTION_NONE);
	}

	/**
	 * Only three flags contribute text (started from a different area, started later, edited
	 * afterwards), in that fixed order. Each is prefixed with " | ", so a non-empty result starts
	 * with the separator; with flag 8 | 64 it reads " | <different-area text> | <edited text>".
	 * With none of those three bits set the result is "".
	 */
	public String getExceptionString(Context context){

		final StringBuilder stringBuilder = new StringBuilder();

		if (isStartedFromDiffArea()) {
			stringBuilder.append(" | ").append(context.getResources().getText(R.string.EXCEPTION_STARTED_FROM_DIFF_AREA));
		}

		if (isStartedLater()) {
			stringBuilder.append(" | ").append(context.getResources().getText(R.string.EXCEPTION_STARTED_LATER_THAN_START_TIME));
		}

		if (isEditedAfterwards()) {
			stringBuilder.append(" | ").append(context.getResources().getText(R.string.EXCEPTION_EDITED_AFTERWARDS));
		}

		return stringBuilder.toString();
	}

	/**
	 * A running entry is measured up to the current clock; SimpleDateUtil.getDiffMinutes receives
	 * minRndMins and applies its rounding between the two timestamps.
	 */
	public int getDurationInMinutes(int minRndMins){

		final long currTime = System.currentTimeMillis();
		final long durationEndTime = (endTime > 0 ? endTime : currTime);
		return SimpleDateUtil.getDiffMinutes(startTime, durationEndTime, minRndMins);
	}

	public String getDurationInMinutesAsHhMm(int minRndMins) {
		return SimpleDateUtil.getHoursAndMinutesStringFromDiffMinutes(getDurationInMinutes(minRndMins));
	}

	/**
	 * Both branches give the elapsed time, since getDuration already falls back to the current
	 * clock. The result is rebuilt from whole hours and minutes: if getHoursAndMinutes returns {1,
	 * 30}, this gives (60 + 30) * 60 * 1000 = 5,400,000 ms. A null or wrongly sized array returns
	 * the raw duration.
	 */
	public long getDurationRounded() {

		final long duration = (getEndTime() > 0 ? getDuration() : getDurationFromCurrentTime());

		final int[] hrsMinsArr = SimpleDateUtil.getHoursAndMinutes(duration);
		if (hrsMinsArr != null && hrsMinsArr.length == 2){
			return (hrsMinsArr[0] * 60 + hrsMinsArr[1]) * 60 * 1000;
		}
		return duration;
	}

	/**
	 * Android uses this creator to rebuild instances from a Parcel and to allocate typed arrays
	 * when unmarshalling.
	 */
	public static final Parcelable.Creator<ParcelableEntityTimeTracking> CREATOR
	= new Parcelable.Creator<ParcelableEntityTimeTracking>() {

		public ParcelableEntityTimeTracking createFromParcel(Parcel in) {
			return new ParcelableEntityTimeTracking(in);
		}

		public ParcelableEntityTimeTracking[] newArray(int size) {
			return new ParcelableEntityTimeTracking[size];
		}
	};

}
