/*
 * Wraps one timesheet entry (id, user, type, start and end times, customer, place name, distance,
 * matched places and raw locations) so it can be passed through an Android Parcel and shown in the
 * UI. An instance is built empty, copied from a TimesheetDTO, or rebuilt from a Parcel through
 * CREATOR. writeToParcel and the private Parcel constructor must use the same field order. Each
 * instance holds its own lookup arrays indexed by timesheetTypeId, which getType, getTitle and
 * getColor use to pick a label resource and a color. The display helpers format time, type, place
 * and distance text, and convertToEvent turns the entry into an Event for a calendar-style view.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.Time;

import com.quavavia.device.common.dto.PoiLocationDTO;
import com.quavavia.device.common.dto.RawLocationDTO;
import com.quavavia.device.common.dto.TimesheetDTO;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.services.model.util.MathUtil;
import com.quavavia.devices.android.widget.Event;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ParcelableTimesheet implements Parcelable
{
	private long 		timesheetId;
	private long 		userId;
	private int 		timesheetTypeId;
	private long 		startTime;
	/**
	 * Read as epoch milliseconds by convertToEvent; getTimeText treats a value of zero or less as
	 * "no end time", while getDurationText and convertToEvent use it as it is.
	 */
	private long 		endTime;
	private long 		customerId;
	private String 		customerName;
	private String 		poiLocationName;
	/**
	 * getContent passes this raw value to MathUtil to convert it to kilometres or miles.
	 */
	private double 		distance;
	/**
	 * Stays null when the source has no matched place; writeParcelable and readParcelable carry
	 * that null through the parcel.
	 */
	private ParcelablePoi 	matchedPoi;
	/**
	 * The constructors start both lists empty, but the setters can replace them with null, which
	 * writeToParcel writes as a count of zero.
	 */
	private List<ParcelablePoi> 	matchedPoiList;
	private List<ParcelableRawLocation> geoLocationList;
	
	// Text values for timesheets
	private Integer[] typeStrings;
	// Color values for timesheets
	private Integer[] typeColors;
	
	/**
	 * Android uses this to rebuild instances and arrays from a Parcel; it hands each parcel to the
	 * private constructor.
	 */
	public static final Parcelable.Creator<ParcelableTimesheet> CREATOR = new Parcelable.Creator<ParcelableTimesheet>() {
        public ParcelableTimesheet createFromParcel(Parcel in) {
            return new ParcelableTimesheet(in); 
        }

        public ParcelableTimesheet[] newArray(int size) {
            return new ParcelableTimesheet[size];
        }
    };

    public ParcelableTimesheet()
    {
    	// Indexed directly by timesheetTypeId, so its twelve entries cover ids 0 to 11; ids 0 and
    	// 7 both map to timesheet_type_7.
    	typeStrings = new Integer[]
    	{
			R.string.timesheet_type_7,
			R.string.timesheet_type_1,
			R.string.timesheet_type_2,
			R.string.timesheet_type_3,
			R.string.timesheet_type_4,
			R.string.timesheet_type_5,
			R.string.timesheet_type_6,
			R.string.timesheet_type_7,
			R.string.timesheet_type_8,
			R.string.timesheet_type_9,
			R.string.timesheet_type_10,
			R.string.timesheet_type_11,
		};
    	
    	// OR-ing in the full alpha byte makes each color opaque ARGB, for example 0xFF000000 |
    	// 0xFF6600 = 0xFFFF6600 for type 3.
    	int baseHex = 0xFF000000;
    	typeColors = new Integer[]{
    		baseHex | 0xBBBBBB, // Type 0
    		baseHex | 0xBBBBBB, // Type 1
    		baseHex | 0x4C4C4C, // Type 2
    		baseHex | 0xFF6600, // Type 3
    		baseHex | 0xFFAB73, // Type 4
    		baseHex | 0xFFAB73, // Type 5
    		baseHex | 0x4C4C4C, // Type 6
    		baseHex | 0xBBBBBB, // Type 7    		
    		baseHex | 0xDDDDDD, // Type 8
    		baseHex | 0x736F6E, // Type 9
    		baseHex | 0xFF6600, // Type 10
    		baseHex | 0xFF8D40, // Type 11
    	};
    	
    	// Starting with empty lists means the getters and writeToParcel see no null unless a
    	// setter puts one in.
    	matchedPoiList = new ArrayList<ParcelablePoi>();
    	geoLocationList = new ArrayList<ParcelableRawLocation>();
    }
	
	/**
	 * With a null DTO, the object keeps its defaults: zero ids and times, null strings and
	 * matchedPoi, and empty lists.
	 */
	public ParcelableTimesheet(TimesheetDTO timesheetDTO)
	{
    	typeStrings = new Integer[]
    	{
			R.string.timesheet_type_7,
			R.string.timesheet_type_1,
			R.string.timesheet_type_2,
			R.string.timesheet_type_3,
			R.string.timesheet_type_4,
			R.string.timesheet_type_5,
			R.string.timesheet_type_6,
			R.string.timesheet_type_7,
			R.string.timesheet_type_8,
			R.string.timesheet_type_9,
			R.string.timesheet_type_10,
			R.string.timesheet_type_11,
		};
    	
    	int baseHex = 0xFF000000; 
    	typeColors = new Integer[]{
    		baseHex | 0xBBBBBB, // Type 0
    		baseHex | 0xBBBBBB, // Type 1
    		baseHex | 0x4C4C4C, // Type 2
    		baseHex | 0xFF6600, // Type 3
    		baseHex | 0xFFAB73, // Type 4
    		baseHex | 0xFFAB73, // Type 5
    		baseHex | 0x4C4C4C, // Type 6
    		baseHex | 0xBBBBBB, // Type 7    		
    		baseHex | 0xDDDDDD, // Type 8
    		baseHex | 0x736F6E, // Type 9
    		baseHex | 0xFF6600, // Type 10
    		baseHex | 0xFF8D40, // Type 11
    	};
    	
    	matchedPoiList = new ArrayList<ParcelablePoi>();
    	geoLocationList = new ArrayList<ParcelableRawLocation>();
		if (timesheetDTO != null)
		{
			this.timesheetId = timesheetDTO.getTimesheetId();
			this.userId = timesheetDTO.getUserId();
			this.timesheetTypeId = timesheetDTO.getTimesheetTypeId();
			this.startTime = timesheetDTO.getStartTime();
			this.endTime = timesheetDTO.getEndTime();
			
			this.customerName = timesheetDTO.getCustomerName();
			this.customerId = timesheetDTO.getCustomerId();
			this.poiLocationName = timesheetDTO.getPoiLocationName();
			this.distance  = timesheetDTO.getDistance();
			if (timesheetDTO.getMatchedPoi() != null)
			this.matchedPoi = new ParcelablePoi(timesheetDTO.getMatchedPoi());
	    	if (timesheetDTO.getMatchedPoiList() != null && timesheetDTO.getMatchedPoiList().size() > 0)
	    	{
	    		for (int i = 0; i < timesheetDTO.getMatchedPoiList().size(); i++)
	    		{
	    			// Every element must be a PoiLocationDTO, or the cast throws
	    			// ClassCastException; the geo location loop below has the same rule for
	    			// RawLocationDTO.
	    			PoiLocationDTO poiLocation = (PoiLocationDTO) timesheetDTO.getMatchedPoiList().get(i);
	    			matchedPoiList.add(new ParcelablePoi(poiLocation));
	    		}
	    	}
	    	if (timesheetDTO.getGeoLocationList() != null && timesheetDTO.getGeoLocationList().size() > 0)
	    	{
	    		for (int i = 0; i < timesheetDTO.getGeoLocationList().size(); i++)
	    		{
	    			RawLocationDTO rawLoc = (RawLocationDTO) timesheetDTO.getGeoLocationList().get(i);
	    			geoLocationList.add(new ParcelableRawLocation(rawLoc));
	    		}
	    	}
		}
	}
	
    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change to one side must be
     * made on the other or every later field is misread.
     */
    private ParcelableTimesheet(Parcel in)
    {
    	typeStrings = new Integer[]
    	{
			R.string.timesheet_type_7,
			R.string.timesheet_type_1,
			R.string.timesheet_type_2,
			R.string.timesheet_type_3,
			R.string.timesheet_type_4,
			R.string.timesheet_type_5,
			R.string.timesheet_type_6,
			R.string.timesheet_type_7,
			R.string.timesheet_type_8,
			R.string.timesheet_type_9,
			R.string.timesheet_type_10,
			R.string.timesheet_type_11,
		};
 
    	int baseHex = 0xFF000000;
    	typeColors = new Integer[]{
    		baseHex | 0xBBBBBB, // Type 0
    		baseHex | 0xBBBBBB, // Type 1
    		baseHex | 0x4C4C4C, // Type 2
    		baseHex | 0xFF6600, // Type 3
    		baseHex | 0xFFAB73, // Type 4
    		baseHex | 0xFFAB73, // Type 5
    		baseHex | 0x4C4C4C, // Type 6
    		baseHex | 0xBBBBBB, // Type 7    		
    		baseHex | 0xDDDDDD, // Type 8
    		baseHex | 0x736F6E, // Type 9
    		baseHex | 0xFF6600, // Type 10
    		baseHex | 0xFF8D40, // Type 11
    	};
    	
    	matchedPoiList = new ArrayList<ParcelablePoi>();
    	geoLocationList = new ArrayList<ParcelableRawLocation>();
    	
        this.timesheetId 		= in.readLong();
        this.userId 			= in.readLong();
        this.timesheetTypeId 	= in.readInt();
        this.startTime 			= in.readLong();
        this.endTime 			= in.readLong();
        this.customerId 		= in.readLong();
        this.customerName 		= in.readString();
        this.poiLocationName 	= in.readString();
        this.distance 			= in.readDouble();
        this.matchedPoi = in.readParcelable(ParcelablePoi.class.getClassLoader());
        
        // The count comes before the items; writeToParcel writes 0 for a null or empty list, so
        // the result is always a non-null list, and a zero or negative count adds nothing.
        int matchCount = in.readInt();
        if (matchCount > 0)
        for (int i = 0; i < matchCount; i++)
        {
        	matchedPoiList.add((ParcelablePoi) in.readParcelable(ParcelablePoi.class.getClassLoader()));
        }
        
        int locCount = in.readInt();
        if (locCount > 0)
        for (int l = 0; l < locCount; l++)
        {
        	geoLocationList.add((ParcelableRawLocation) in.readParcelable(ParcelableRawLocation.class.getClassLoader()));
        }
        
    }

	/**
	 * Layout: the scalar fields, the string fields, distance, the nested matchedPoi, then a count
	 * followed by that many items for each list; the flags are passed on to the nested
	 * parcelables.
	 */
	public void writeToParcel(Parcel out, int arg1) {
        out.writeLong(timesheetId);
        out.writeLong(userId);
        out.writeInt(timesheetTypeId);
        out.writeLong(startTime);
        out.writeLong(endTime);
        out.writeLong(customerId);
        out.writeString(customerName);
        out.writeString(poiLocationName);
        out.writeDouble(distance);
        out.writeParcelable(matchedPoi, arg1);
        if (matchedPoiList != null && matchedPoiList.size() > 0)
        {
	        out.writeInt(matchedPoiList.size());
	        for (ParcelablePoi pp : matchedPoiList)
	        {
	        	out.writeParcelable(pp, arg1);
	        }
        }
        else
        {
        	out.writeInt(0);
        }
        
        if (geoLocationList != null && geoLocationList.size() > 0)
        {
	        out.writeInt(geoLocationList.size());
	        for (ParcelableRawLocation pp : geoLocationList)
	        {
	        	out.writeParcelable(pp, arg1);
	        }
        }
        else
        {
        	out.writeInt(0);
        }
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	// Start time, followed by "-" and end time if an end time is set
	public String getTimeText(Context c)
	{
		StringBuilder sb = new StringBuilder();
		
		sb.append(SimpleDateUtil.formatTime(c, startTime));
		// Only a positive endTime adds the dash and end time, so an entry with endTime 0 shows
		// just its start.
		if (endTime > 0)
		{
			sb.append("-");
			sb.append(SimpleDateUtil.formatTime(c, endTime));
		}
		
		return sb.toString();
	}
	
	public String getType(Context c)
	{
		// Only the upper bound is checked: ids 12 and above get the unknown label, and the id must
		// not be negative for the array lookup to work.
		if (timesheetTypeId <= 11)
		{
			return c.getResources().getString(typeStrings[timesheetTypeId]);
		}
		else
		{
			return c.getResources().getString(R.string.timesheet_type_unknown);
		}
	}
	
	// This returns time + type + location String
	public String getTitle(Context c)
	{
		// Builds the time text, three spaces and the type label (the same lookup as getType), then
		// a newline and the place name when one is set.
		StringBuilder sb = new StringBuilder();
		
		sb.append(getTimeText(c));
		sb.append("   ");
		if (timesheetTypeId <= 11)
		{
			sb.append(c.getResources().getString(typeStrings[timesheetTypeId]));
		}
		else
		{
			sb.append(c.getResources().getString(R.string.timesheet_type_unknown));
		}

		// Add POI Name newline if non-null
		if (poiLocationName != null)
		{
			sb.append("\n");
			sb.append(poiLocationName);
		}
		return sb.toString();
	}
	
	// This returns text based on TYPE + place name + distance
	// For stops shows place name
	// For driving shows Distance traveled
	public String getContent(Context c, int user_unitOfMeasureId)
	{
		// Worked cases: type 3 with unit 4 gives convertToKms(distance) plus " " plus the km
		// string; type 10 with any other unit uses miles; type 6 with an empty place name gives
		// the unknown_poi text.
		StringBuilder sb = new StringBuilder();
		
		// First check if this is driving or stopped
		if (timesheetTypeId == 3 || timesheetTypeId == 10)
		{
			// Driving -- convert distance to km or miles based on user preference
			if (user_unitOfMeasureId == 4)
				sb.append(MathUtil.convertToKms(getDistance()) + " " + c.getResources().getString(R.string.general_km)); // convert to kms
			else
				sb.append(MathUtil.convertToMiles(getDistance()) + " " + c.getResources().getString(R.string.general_miles)); // convert to miles
		}
		else if (timesheetTypeId == 2 || timesheetTypeId == 6)
		{
			// Stopped -- get stop content
			if (this.poiLocationName != null && poiLocationName.length() > 0)
			{
				sb.append(poiLocationName);
			}
			else
			{
				sb.append(c.getResources().getString(R.string.unknown_poi));
			}
		}
		
		// Types other than 2, 3, 6 and 10 return an empty string.
		return sb.toString();
	}
	
	// This finds the color value for timesheet type
	public int getColor()
	{
		// Ids above 11 fall back to red instead of a typeColors entry.
		if (timesheetTypeId <= 11)
		{
			// For example, type 3 returns 0xFFFF6600; ids 0 to 11 need a typeColors array with at
			// least that many entries if it has been replaced through setTypeColors.
			return typeColors[timesheetTypeId];
		}
		else
		{
			return Color.RED;
		}
	}
	
	public String getDurationText(Context c)
	{	
		// Passes the span endTime - startTime in milliseconds; for example, 09:00 to 10:30 is
		// 5,400,000 ms.
		return SimpleDateUtil.creationDurationString(endTime-startTime, c, true, false);
	}
	
	/**
	 * Copies the id and millisecond span, then derives minutes since midnight and Julian days in
	 * the default time zone, and fills title and color from getTitle and getColor.
	 */
	public Event convertToEvent(Context context)
	{
		Event event = new Event();
		event.id = timesheetId;
		event.allDay = false;
		System.currentTimeMillis();
		
		long startTimeMs = this.startTime;
		long endTimeMs = this.endTime;
		event.startMillis = startTimeMs;
		event.endMillis = endTimeMs;
		
		Calendar startCal = Calendar.getInstance();
		startCal.setTimeInMillis(startTimeMs);
		// Minutes since local midnight, for example 14:35 gives 14 * 60 + 35 = 875.
		event.startTime = (startCal.get(Calendar.HOUR_OF_DAY) * 60) + startCal.get(Calendar.MINUTE);
		Calendar endCal = Calendar.getInstance();
		endCal.setTimeInMillis(endTimeMs);
		event.endTime = (endCal.get(Calendar.HOUR_OF_DAY) * 60) + endCal.get(Calendar.MINUTE);
		
		// Julian day conversion, using the start time's GMT offset
		Time t = new Time();
		// A new Time uses the device's default zone, so gmtoff is that zone's offset at the start
		// instant; the end day is computed with the same offset.
		t.set(startTimeMs);
		event.startDay = Time.getJulianDay(startTimeMs, t.gmtoff);
		event.endDay = Time.getJulianDay(endTimeMs, t.gmtoff);
		
		event.isRepeating = false;
		event.hasAlarm = false;
		event.guestsCanModify = false;
		event.title = getTitle(context);
		event.color = this.getColor();
		event.setTimesheet(this);
		
		return event;
	}

	/**
	 * The getters for the arrays and lists return the live objects, so changes made through them
	 * alter this instance.
	 */
	public Integer[] getTypeStrings() {
		return typeStrings;
	}

	public Integer[] getTypeColors() {
		return typeColors;
	}

	public long getTimesheetId() {
		return timesheetId;
	}

	public long getUserId() {
		return userId;
	}

	public int getTimesheetTypeId() {
		return timesheetTypeId;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getCustomerName() {
		return customerName;
	}

	public long getCustomerId() {
		return customerId;
	}

	public ParcelablePoi getMatchedPoi() {
		return matchedPoi;
	}

	public List<ParcelablePoi> getMatchedPoiList() {
		return matchedPoiList;
	}

	/**
	 * getType, getTitle and getColor index the replacement array directly, so it must have an
	 * entry for every id from 0 to 11 that is used.
	 */
	public void setTypeStrings(Integer[] typeStrings) {
		this.typeStrings = typeStrings;
	}

	public void setTypeColors(Integer[] typeColors) {
		this.typeColors = typeColors;
	}

	public void setTimesheetId(long timesheetId) {
		this.timesheetId = timesheetId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setTimesheetTypeId(int timesheetTypeId) {
		this.timesheetTypeId = timesheetTypeId;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public void setMatchedPoi(ParcelablePoi matchedPoi) {
		this.matchedPoi = matchedPoi;
	}

	/**
	 * A null list is written to a parcel as a count of zero, but this getter returns null until it
	 * is replaced.
	 */
	public void setMatchedPoiList(List<ParcelablePoi> matchedPoiList) {
		this.matchedPoiList = matchedPoiList;
	}

	public String getPoiLocationName() {
		return poiLocationName;
	}

	public void setPoiLocationName(String poiLocationName) {
		this.poiLocationName = poiLocationName;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public List<ParcelableRawLocation> getGeoLocationList() {
		return geoLocationList;
	}

	public void setGeoLocationList(List<ParcelableRawLocation> geoLocationList) {
		this.geoLocationList = geoLocationList;
	}
}
