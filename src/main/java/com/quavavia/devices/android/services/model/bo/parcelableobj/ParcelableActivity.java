/*
 * Holds one scheduled or in-progress activity in a form that can cross Android component
 * boundaries as a Parcel; it is built from an ActivityDTO or a Parcel and turned back into an
 * ActivityDTO by convertToDTO. Planned times (startTime, endTime) and actual times
 * (actualStartTime, actualEndTime) are epoch-millisecond longs, and many helpers treat a value of
 * zero or less as not yet set. The text helpers build on one another: getShortTitleText picks a
 * label by activity type, getTitleText and the calendar variants add the title, customer and
 * address, and convertToEvent feeds those strings and computed times into a calendar-widget Event.
 * Several results read the current clock while the actual end time is still unset.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.Time;

import com.quavavia.device.common.dto.ActivityDTO;
import com.quavavia.device.common.dto.NotesDTO;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.widget.Event;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ParcelableActivity implements Parcelable {

    private long activityId;
    private long userId;
    private long workOrderId;
    private int activityTypeId;
    private long customActivityTypeId;
    private String customActivityTypeName;
    private long taskId;
    private long startTime;
    private long endTime;
    /**
     * Booleans start false, so an object built without a DTO, or from a null DTO, has every flag
     * off; in a Parcel they travel as int 1 or 0.
     */
    private boolean currentActivityFlag = false;
    private long actualStartTime;
    private long actualEndTime;
    private String title;
    /**
     * Starts as an empty list, so both the DTO constructor and the Parcel constructor can append
     * to it directly. setNotes may replace it later, and writeToParcel writes a count of 0 when it
     * is null or empty.
     */
    private List<ParcelableNote> notes = new ArrayList<ParcelableNote>();
    private boolean isAppointment = false;
    private String userName;
    private String customer;
    /**
     * Stays null when the DTO has no address; writeParcelable and readParcelable carry that null
     * through a Parcel, so the text helpers check for it before reading address parts.
     */
    private ParcelableAddress address;
    private String noteToBeAdded;
    private boolean planned = false;
    private String workOrderNumber;
    private String userIdListString;

    /**
     * Leaves every field at its default, with an empty notes list; callers fill it through the
     * setters.
     */
    public ParcelableActivity() {
        super();
    }

    public ParcelableActivity(ActivityDTO activityDTO) {
        super();

        // A null DTO yields an object with all defaults: zero ids and times, null strings and an
        // empty note list.
        if (activityDTO != null) {
            this.activityId = activityDTO.getActivityId();
            this.userId = activityDTO.getUserId();
            this.workOrderId = activityDTO.getWorkOrderId();
            this.activityTypeId = activityDTO.getActivityTypeId();
            this.customActivityTypeId = activityDTO.getCustomActivityTypeId();
            this.customActivityTypeName = activityDTO.getCustomActivityTypeName();
            this.taskId = activityDTO.getTaskId();
            this.startTime = activityDTO.getStartTime();
            this.endTime = activityDTO.getEndTime();
            this.currentActivityFlag = activityDTO.isCurrentActivityFlag();
            this.actualStartTime = activityDTO.getActualStartTime();
            this.actualEndTime = activityDTO.getActualEndTime();
            this.title = activityDTO.getTitle();
            // Each NotesDTO is wrapped in a ParcelableNote in list order; a null or empty DTO note
            // list leaves notes empty rather than null.
            if (activityDTO.getNoteList() != null && activityDTO.getNoteList().size() > 0) {
                for (int i = 0; i < activityDTO.getNoteList().size(); i++) {
                    NotesDTO note = (NotesDTO) activityDTO.getNoteList().get(i);
                    ParcelableNote parcelableNote = new ParcelableNote(note);
                    this.notes.add(parcelableNote);
                }
            }
            this.isAppointment = activityDTO.isAppointment();
            this.userName = activityDTO.getUserName();
            this.customer = activityDTO.getCustomer();
            this.workOrderNumber = activityDTO.getWorkOrderNumber();
            if (activityDTO.getAddress() != null) {
                this.address = new ParcelableAddress(activityDTO.getAddress());
            }
            this.planned = activityDTO.isPlanned();
            this.noteToBeAdded = activityDTO.getNoteToBeAdded();
            this.userIdListString = activityDTO.getUserIdListString();
        }
    }

    /* Parcelling part */
    private ParcelableActivity(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them. A Parcel has no field
        // names, so adding, removing or reordering a field on one side without the other misaligns
        // every later read. Booleans are read as ints, and only 1 counts as true.
        super();
        this.activityId = in.readLong();
        this.userId = in.readLong();
        this.activityTypeId = in.readInt();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.customActivityTypeId = in.readLong();
        this.customActivityTypeName = in.readString();
        this.workOrderId = in.readLong();
        this.taskId = in.readLong();
        this.currentActivityFlag = (in.readInt() == 1) ? true : false;
        this.actualStartTime = in.readLong();
        this.actualEndTime = in.readLong();
        this.title = in.readString();
        this.noteToBeAdded = in.readString();
        this.workOrderNumber = in.readString();
        // The count written ahead of the notes tells how many readParcelable calls follow; a count
        // of zero skips the loop and leaves the list empty.
        int notesNumber = in.readInt();
        if (notesNumber > 0) {
            for (int i = 0; i < notesNumber; i++) {
                ParcelableNote note = in.readParcelable(ParcelableNote.class.getClassLoader());
                this.notes.add(note);
            }
        }
        this.isAppointment = (in.readInt() == 1) ? true : false;
        this.userName = in.readString();
        this.customer = in.readString();
        this.address = in.readParcelable(ParcelableAddress.class.getClassLoader());
        this.planned = (in.readInt() == 1) ? true : false;
        this.userIdListString = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild single instances and arrays from a Parcel, for example
     * when one is passed inside an Intent or Bundle.
     */
    public static final Creator<ParcelableActivity> CREATOR = new Creator<ParcelableActivity>() {

        @Override
        public ParcelableActivity createFromParcel(Parcel source) {
            return new ParcelableActivity(source);
        }

        @Override
        public ParcelableActivity[] newArray(int size) {
            return new ParcelableActivity[size];
        }

    };

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each field in the fixed order the Parcel constructor reads. The nested notes and
     * address are written through writeParcelable, which passes flags on to their own
     * writeToParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.activityId);
        dest.writeLong(this.userId);
        dest.writeInt(this.activityTypeId);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeLong(this.customActivityTypeId);
        dest.writeString(this.customActivityTypeName);
        dest.writeLong(this.workOrderId);
        dest.writeLong(this.taskId);
        dest.writeInt((this.currentActivityFlag) ? 1 : 0);
        dest.writeLong(this.actualStartTime);
        dest.writeLong(this.actualEndTime);
        dest.writeString(this.title);
        dest.writeString(this.noteToBeAdded);
        dest.writeString(this.workOrderNumber);
        // A null or empty notes list is written as a count of 0, so the reader builds an empty
        // list. Otherwise the count comes first and is followed by that many notes.
        if (this.notes != null && this.notes.size() > 0) {
            dest.writeInt(this.notes.size());
            for (ParcelableNote note : this.notes) {
                dest.writeParcelable(note, flags);
            }
        } else {
            dest.writeInt(0);
        }
        dest.writeInt((this.isAppointment) ? 1 : 0);
        dest.writeString(this.userName);
        dest.writeString(this.customer);
        dest.writeParcelable(this.address, flags);
        dest.writeInt((this.planned) ? 1 : 0);
        dest.writeString(this.userIdListString);
    }

    /* End of Parcelling part */

    public long getActivityId() {
        return activityId;
    }

    public long getUserId() {
        return userId;
    }

    public long getWorkOrderId() {
        return workOrderId;
    }

    public int getActivityTypeId() {
        return activityTypeId;
    }

    public long getCustomActivityTypeId() {
        return customActivityTypeId;
    }

    public String getCustomActivityTypeName() {
        return customActivityTypeName;
    }

    public long getTaskId() {
        return taskId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isCurrentActivityFlag() {
        return currentActivityFlag;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setWorkOrderId(long workOrderId) {
        this.workOrderId = workOrderId;
    }

    public void setActivityTypeId(int activityTypeId) {
        this.activityTypeId = activityTypeId;
    }

    public void setCustomActivityTypeId(long customActivityTypeId) {
        this.customActivityTypeId = customActivityTypeId;
    }

    public void setCustomActivityTypeName(String customActivityTypeName) {
        this.customActivityTypeName = customActivityTypeName;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * @return the userIdListString
     */
    public String getUserIdListString() {
        return userIdListString;
    }

    /**
     * @param userIdListString the userIdListString to set
     */
    public void setUserIdListString(String userIdListString) {
        this.userIdListString = userIdListString;
    }

    public void setCurrentActivityFlag(boolean currentActivityFlag) {
        this.currentActivityFlag = currentActivityFlag;
    }

    /**
     * Formats the planned start time. Only when endTime is above zero does it append a dash and
     * the formatted end time, so an activity with no end shows the start time alone.
     */
    public String getTimeText(Context context) {

        String timeText = "";
        StringBuilder timeTextSb = new StringBuilder();
        timeTextSb.append(SimpleDateUtil.formatTime(context, startTime));

        if (endTime > 0) {
            timeTextSb.append("-");
            timeTextSb.append(SimpleDateUtil.formatTime(context, endTime));
        }
        timeText = timeTextSb.toString();
        return timeText;
    }

    /**
     * Planned length in milliseconds. For example, a start of 3,600,000 and an end of 7,200,000
     * give 3,600,000, which is one hour.
     */
    public long getDuration() {
        long duration = 0;
        duration = endTime - startTime;
        return duration;
    }

    public long getActualDuration() {
        long duration = 0;
        duration = actualEndTime - actualStartTime;
        return duration;
    }

    /**
     * Elapsed milliseconds from the actual start up to now, used while the activity has not ended.
     */
    public long getActualDurationFromCurrentTime() {
        long duration = 0;
        duration = System.currentTimeMillis() - actualStartTime;
        return duration;
    }

    /**
     * Uses the closed interval once actualEndTime is above 0, and otherwise measures up to the
     * current clock, so repeated calls on an open activity keep growing.
     */
    public long getActualDurationAll() {
        long duration = 0;
        if (actualEndTime > 0) {
            duration = getActualDuration();
        } else {
            duration = getActualDurationFromCurrentTime();
        }
        return duration;
    }

    /**
     * Formats the planned length with the same duration formatter and flags that the
     * actual-duration text uses.
     */
    public String getDurationText(Context context) {
        long duration = endTime - startTime;
        return SimpleDateUtil.creationDurationString(duration, context, true, false);
    }

    /**
     * Gets the text of the Actual date
     *
     * @param context
     * @return
     */
    public String getActualDateText(Context context) {
        StringBuilder actualDateSb = new StringBuilder();
        // Only the date of the actual start is formatted; the actual end plays no part in this
        // text.
        actualDateSb.append(SimpleDateUtil.formatShortDate(context, actualStartTime));

        return actualDateSb.toString();
    }

    /**
     * Gets the text of the Planned date
     *
     * @param context
     * @return
     */
    public String getPlannedDateText(Context context) {
        StringBuilder plannedDateSb = new StringBuilder();
        plannedDateSb.append(SimpleDateUtil.formatShortDate(context, startTime));

        return plannedDateSb.toString();
    }

    /**
     * Gets the text of the Actual time
     *
     * @param context
     * @return
     */
    public String getActualTimeText(Context context) {

        String actualText = "";

        StringBuilder actualTimeSb = new StringBuilder();

        // A finished activity shows its start, a dash and its end. An unfinished one shows the
        // localized "since" resource, a space and the start time.
        if (actualEndTime > 0) {
            actualTimeSb.append(SimpleDateUtil.formatTime(context, actualStartTime));

            actualTimeSb.append("-");
            actualTimeSb.append(SimpleDateUtil.formatTime(context, actualEndTime));
        } else {
            actualTimeSb.append(context.getResources().getString(R.string.since));

            actualTimeSb.append(" ");
            actualTimeSb.append(SimpleDateUtil.formatTime(context, actualStartTime));
        }
        actualText = actualTimeSb.toString();
        return actualText;
    }

    public String getActualDurationText(Context context) {
        String actualDurationText = "";
        // There are three cases. A finished activity uses end minus start, a started but open one
        // uses now minus start, and one with neither time above 0 returns the empty string.
        if (actualEndTime > 0) {
            long actualDuration = actualEndTime - actualStartTime;
            actualDurationText = SimpleDateUtil.creationDurationString(actualDuration, context, true, false);
        } else if (actualStartTime > 0) {
            long actualDuration = System.currentTimeMillis() - actualStartTime;
            actualDurationText = SimpleDateUtil.creationDurationString(actualDuration, context, true, false);
            // If the formatter returns null or blank text for the running duration, "1 min" is
            // shown instead. The finished branch has no such fallback.
            if (actualDurationText == null || actualDurationText.trim().length() <= 0) {
                actualDurationText = "1 min";
            }
        }
        return actualDurationText;
    }

    /**
     * Joins the type-based short title and the free-text title with a newline, adding the newline
     * only when both parts are non-empty; either part alone is returned as it is.
     */
    public String getTitleText(Context context) {
        StringBuilder titleStringSb = new StringBuilder();
        titleStringSb.append(getShortTitleText(context));
        if (title != null && title.length() > 0) {
            if (titleStringSb.toString().length() > 0) {
                titleStringSb.append("\n");
            }
            titleStringSb.append(title);
        }
        return titleStringSb.toString();
    }

    /**
     * Builds on the getTitleText layout and adds the customer on a further line when the customer
     * is non-empty.
     */
    public String getCompleteTitleText(Context context) {
        StringBuilder titleStringSb = new StringBuilder();
        titleStringSb.append(getShortTitleText(context));
        if (title != null && title.length() > 0) {
            if (titleStringSb.toString().length() > 0) {
                titleStringSb.append("\n");
            }
            titleStringSb.append(title);
        }
        if (customer != null && customer.length() > 0) {
            if (customer.toString().length() > 0) {
                titleStringSb.append("\n");
            }
            titleStringSb.append(customer);
        }
        return titleStringSb.toString();
    }

    /**
     * Joins the short title and the title with a comma for single-line calendar use. The comma is
     * added whenever the title is non-empty, even when the short title is empty.
     */
    public String getCalendarTitleText(Context context) {
        StringBuilder calendarTitleSb = new StringBuilder();
        calendarTitleSb.append(getShortTitleText(context));
        if (title != null && title.length() > 0) {
            calendarTitleSb.append(",");
            calendarTitleSb.append(title);
        }
        return calendarTitleSb.toString();
    }

    /**
     * Picks a label by activityTypeId. A work order gives the customer, or failing that the
     * localized work-order label plus the work-order number, falling back to workOrderId. A task
     * gives the task label plus taskId, a custom type gives its name, and a break gives the break
     * label. Any other id gives an empty string. Example: a work order with no customer, a null
     * number and workOrderId 42 gives the label followed by " 42".
     */
    public String getShortTitleText(Context context) {

        StringBuilder titleStringSb = new StringBuilder();

        switch (activityTypeId) {
            case ActivityDTO.ACTIVITY_TYPE_WORK_ORDER:
                if (customer != null && customer.length() > 0) {
                    titleStringSb.append(customer);
                } else {
                    titleStringSb.append(context.getResources().getString(R.string.activity_type_work_order));
                    if (workOrderNumber != null && workOrderNumber.length() > 0) {
                        titleStringSb.append(" ").append(workOrderNumber);
                    } else {
                        titleStringSb.append(" ").append(workOrderId);
                    }
                }
                break;
            case ActivityDTO.ACTIVITY_TYPE_TASK:
                titleStringSb.append(context.getResources().getString(R.string.activity_type_task));
                titleStringSb.append(" " + taskId);
                break;
            case ActivityDTO.ACTIVITY_TYPE_CUSTOM:
                if (customActivityTypeName != null) {
                    titleStringSb.append(customActivityTypeName);
                }
                break;
            case ActivityDTO.ACTIVITY_TYPE_BREAK:
                titleStringSb.append(context.getResources().getString(R.string.activity_on_break));
                break;
        }
        return titleStringSb.toString();
    }

    /**
     * Compares the planned start, not the actual start, with the current clock; a start exactly
     * equal to now does not count as past.
     */
    public boolean isActivityInPast() {
        long currentTime = System.currentTimeMillis();
        return (startTime < currentTime) ? true : false;
    }

    /**
     * Builds a calendar-widget Event whose span follows the actual times once the activity has
     * started and the planned times before that. The event's startTime and endTime are minutes
     * past midnight in the device time zone, and the event is linked back to this activity.
     */
    public Event convertToEvent(Context context) {

        Event event = new Event();
        event.id = activityId;
        event.allDay = false;

        long currentTime = System.currentTimeMillis();
        long eventStartMillis = currentTime;
        long eventEndMillis = currentTime;

        //The event starts and ends when the activity is done, from when it starts and when it ends
        if (actualStartTime > 0) {
            eventStartMillis = actualStartTime;
            if (actualEndTime > 0) {
                eventEndMillis = actualEndTime;
            } else {
                // A running activity is drawn up to its planned end while that end is still ahead,
                // and otherwise up to now. Example: an activity started at 09:00 with a planned
                // end of 11:00 ends at 11:00 when checked at 10:00, and at 12:00 when checked at
                // 12:00.
                if (endTime > (currentTime)) {
                    eventEndMillis = endTime;
                } else {
                    eventEndMillis = currentTime;
                }
            }
        } else {
            eventStartMillis = startTime;
            eventEndMillis = endTime;
        }

        event.startMillis = eventStartMillis;
        event.endMillis = eventEndMillis;

        Calendar startTimeCal = Calendar.getInstance();
        startTimeCal.setTimeInMillis(event.startMillis);

        // Minutes past midnight: 14:30 local time gives 14 * 60 + 30 = 870, and seconds are
        // dropped.
        event.startTime = (startTimeCal.get(Calendar.HOUR_OF_DAY) * 60) + startTimeCal.get(Calendar.MINUTE);

        Calendar endTimeCal = Calendar.getInstance();
        endTimeCal.setTimeInMillis(event.endMillis);
        event.endTime = (endTimeCal.get(Calendar.HOUR_OF_DAY) * 60) + endTimeCal.get(Calendar.MINUTE);

        // Both julian days use the GMT offset of the start time
        Time timeHelper = new Time();
        timeHelper.set(eventStartMillis);
        event.startDay = Time.getJulianDay(eventStartMillis, timeHelper.gmtoff);

        event.endDay = Time.getJulianDay(eventEndMillis, timeHelper.gmtoff);

        //Set basic parameters
        event.isRepeating = false;
        event.hasAlarm = false;
        event.guestsCanModify = false;

        // The event title is the multi-line getTitleText, then " , ", then the calendar location
        // text, which may end in a comma or a space.
        event.title = getTitleText(context) + " , " + getCalendarLocText(context);//location is added to the title

        // One fixed ARGB color marks the current activity and another marks every other activity.
        if (isCurrentActivityFlag()) {
            event.color = -39424;
        } else {
            event.color = -11776948;
        }

        event.setActivity(this);

        return event;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getActualStartTime() {
        return actualStartTime;
    }

    public long getActualEndTime() {
        return actualEndTime;
    }

    /**
     * Returns the live list rather than a copy, so a caller that changes it also changes what is
     * parcelled next.
     */
    public List<ParcelableNote> getNotes() {
        return notes;
    }

    public void setActualStartTime(long actualStartTime) {
        this.actualStartTime = actualStartTime;
    }

    public void setActualEndTime(long actualEndTime) {
        this.actualEndTime = actualEndTime;
    }

    /**
     * Accepts null. writeToParcel then writes zero notes, but getNotes returns null until the list
     * is set again.
     */
    public void setNotes(List<ParcelableNote> notes) {
        this.notes = notes;
    }

    public String getNoteToBeAdded() {
        return noteToBeAdded;
    }

    public void setNoteToBeAdded(String noteToBeAdded) {
        this.noteToBeAdded = noteToBeAdded;
    }

    /**
     * @return the isAppointment
     */
    public boolean isAppointment() {
        return isAppointment;
    }

    /**
     * @param isAppointment the isAppointment to set
     */
    public void setAppointment(boolean isAppointment) {
        this.isAppointment = isAppointment;
    }

    public String getCustomer() {
        return customer;
    }

    public ParcelableAddress getAddress() {
        return address;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public void setAddress(ParcelableAddress address) {
        this.address = address;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * @return the workOrderNumber
     */
    public String getWorkOrderNumber() {
        return workOrderNumber;
    }

    /**
     * @param workOrderNumber the workOrderNumber to set
     */
    public void setWorkOrderNumber(String workOrderNumber) {
        this.workOrderNumber = workOrderNumber;
    }

    /**
     * Builds a one-line location. It starts with the customer and a comma when the customer is
     * non-null, then adds the address name, first address line and city, each followed by a space
     * and skipped only when null.
     */
    public String getCalendarLocText(Context context) {
        StringBuilder locTextSb = new StringBuilder();
        if (customer != null) {
            locTextSb.append(customer);
            locTextSb.append(",");
        }
        if (address != null) {
            if (address.getName() != null) {
                locTextSb.append(address.getName()).append(" ");
            }

            if (address.getAddress1() != null) {
                locTextSb.append(address.getAddress1()).append(" ");
            }
            if (address.getCity() != null) {
                locTextSb.append(address.getCity()).append(" ");
            }
        }
        return locTextSb.toString();
    }

    /**
     * Returns the customer whenever it is non-null, even when it is empty. Only a null customer
     * falls back to a non-empty title, and otherwise the result is the empty string.
     */
    public String getLocText(Context context) {
        StringBuilder addressLineSb = new StringBuilder();
        if (customer != null) {
            addressLineSb.append(customer);
        } else if (title != null && title.length() > 0) {
            addressLineSb.append(title);
        }
        return addressLineSb.toString();
    }

    /**
     * Lists the address name, city and state, each followed by a space. The name is skipped only
     * when null, while the city and state are also skipped when empty. No address gives an empty
     * string.
     */
    public String getAddressText(Context context) {
        StringBuilder addressLineSb = new StringBuilder();
        if (address != null) {
            if (address.getName() != null) {
                addressLineSb.append(address.getName()).append(" ");
            }

            if (address.getCity() != null && !address.getCity().isEmpty()) {
                addressLineSb.append(address.getCity()).append(" ");
            }
            if (address.getState() != null && !address.getState().isEmpty()) {
                addressLineSb.append(address.getState()).append(" ");
            }
        }
        return addressLineSb.toString();
    }

    public ActivityDTO convertToDTO() {
        // Copies ids, planned and actual times, title, user name, planned flag, pending note and
        // the user-id list string into a new ActivityDTO.
        ActivityDTO activityDto = new ActivityDTO();
        activityDto.setActivityId(activityId);
        activityDto.setUserId(userId);
        activityDto.setWorkOrderId(workOrderId);
        activityDto.setActivityTypeId(activityTypeId);
        activityDto.setCustomActivityTypeId(customActivityTypeId);
        activityDto.setCustomActivityTypeName(customActivityTypeName);
        activityDto.setTaskId(taskId);
        activityDto.setStartTime(startTime);
        activityDto.setEndTime(endTime);
        activityDto.setActualStartTime(actualStartTime);
        activityDto.setActualEndTime(actualEndTime);
        activityDto.setTitle(title);
        activityDto.setUserName(userName);
        activityDto.setPlanned(planned);
        activityDto.setNoteToBeAdded(noteToBeAdded);
        activityDto.setUserIdListString(userIdListString);

        return activityDto;
    }

    public boolean isPlanned() {
        return planned;
    }

    public void setPlanned(boolean planned) {
        this.planned = planned;
    }

    /**
     * Makes the same closed-or-running choice as getActualDurationAll, then rebuilds the
     * milliseconds from the hours and minutes that SimpleDateUtil.getHoursAndMinutes returns.
     */
    public long getActualDurationRounded() {

        long durationTimeMillis = 0;//in milliseconds
        if (getActualEndTime() > 0) {
            durationTimeMillis = getActualDuration();
        } else {
            durationTimeMillis = getActualDurationFromCurrentTime();
        }

        int durationValues[] = SimpleDateUtil.getHoursAndMinutes(durationTimeMillis);
        // If the helper returns null or an array of any other length, the unrounded millisecond
        // value is returned.
        if (durationValues != null && durationValues.length == 2) {
            // For {1, 5} this gives (60 + 5) * 60000 = 3,900,000. The product uses long
            // arithmetic, so long durations keep their full value.
            durationTimeMillis = ((long) durationValues[0] * 60 + durationValues[1]) * 60 * 1000;
        }
        return durationTimeMillis;
    }
}
