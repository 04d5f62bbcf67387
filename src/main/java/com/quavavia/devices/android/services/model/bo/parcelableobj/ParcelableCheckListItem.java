/*
 * Represents one checklist item in a form that can be sent through an Android Parcel and converted
 * to and from CheckListItemDTO: its ordering, completion rules, location and time-of-day
 * constraints, JSON option data and results. Both constructors start with an empty option map and
 * result list, fill the fields either from the Parcel or through convertFromDto, and end by
 * calling readOptions so that optionMap is parsed from optionData. writeToParcel and the Parcel
 * constructor share one field order: the results go as a count followed by that many nested
 * ParcelableCheckListItemResult objects, and the current result comes last. copy and copyFrom make
 * deep copies by converting to a DTO and back. The getOption family, isTimeConstrained and
 * getCheckListItemResult only read the loaded state.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavavia.device.common.dto.CheckListItemDTO;
import com.quavavia.device.common.dto.CheckListItemResultDTO;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.services.model.util.Pair;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Object of ParcelableCheckListItem
 * <p/>
 * {@link Parcelable} so that can be bundled in intention
 */
public class ParcelableCheckListItem implements Parcelable {

    private long checkListItemId;
    private int checkListItemTypeId;
    private int checkListSectionTypeId;
    private String name;
    private boolean completeAllBeforeFlag;
    private boolean completePreviousOneBeforeFlag;
    private int orderIndex;
    /**
     * May be null. It is written and read as a nullable nested Parcelable, and convertToDTO passes
     * it on only when present.
     */
    private ParcelableCheckListItemResult currentCheckListResult;
    private boolean launchMultipleTimesFlag;
    private double latitude;
    private double longitude;
    /**
     * JSON text that is the source of options. It is what gets parcelled and sent to the DTO, and
     * optionMap is always derived from it.
     */
    private String optionData;
    /**
     * Parsed form of optionData, rebuilt by readOptions. It stays an empty map when optionData is
     * null or empty.
     */
    private Map<String, String> optionMap;
    private boolean locationConstraint;
    private boolean timeConstraint;
    private double locationConstraintRadius;
    /**
     * The time window bounds read by isTimeConstrained, compared against the 24-hour clock. A
     * start or end hour of 0 turns that bound off.
     */
    private int timeConstraintStartHour;
    private int timeConstraintEndHour;
    private int timeConstraintStartMinute;
    private int timeConstraintEndMinute;
    /**
     * Results for this item. getCheckListItemResult looks only at the first entry.
     */
    private List<ParcelableCheckListItemResult> checkListResultList;

    /**
     * The list and map are created before reading because the result loop appends to
     * checkListResultList, and readOptions leaves optionMap as it is when optionData is empty.
     */
    private ParcelableCheckListItem(Parcel in) {/** Parcelable Constructor */
        locationConstraint = false;
        timeConstraint = false;
        optionMap = new HashMap<String, String>();
        checkListResultList = new ArrayList<ParcelableCheckListItemResult>();

        // Each read matches the write at the same position in writeToParcel. Booleans travel as
        // ints with 1 meaning true, so any other value reads back as false.
        checkListItemId = in.readLong();
        checkListItemTypeId = in.readInt();
        checkListSectionTypeId = in.readInt();
        orderIndex = in.readInt();
        name = in.readString();
        launchMultipleTimesFlag = in.readInt() == 1;
        completeAllBeforeFlag = in.readInt() == 1;
        completePreviousOneBeforeFlag = in.readInt() == 1;
        latitude = in.readDouble();
        longitude = in.readDouble();
        optionData = in.readString();
        locationConstraint = in.readInt() == 1;
        timeConstraint = in.readInt() == 1;
        locationConstraintRadius = in.readDouble();
        timeConstraintStartHour = in.readInt();
        timeConstraintStartMinute = in.readInt();
        timeConstraintEndHour = in.readInt();
        timeConstraintEndMinute = in.readInt();
        // This count is 0 when the list was null or empty when written, so a null list comes back
        // as an empty list.
        int checkListResultSize = in.readInt();

        if (checkListResultSize > 0) {
            for (int i = 0; i < checkListResultSize; i++) {
                ParcelableCheckListItemResult result = in.readParcelable(ParcelableCheckListItemResult.class.getClassLoader());
                checkListResultList.add(result);
            }
        }
        // Read after the results because writeToParcel writes it last. A null current result was
        // written as a null Parcelable and reads back as null.
        currentCheckListResult = in.readParcelable(ParcelableCheckListItem.class.getClassLoader());

        // The map itself is not parcelled, so it is rebuilt from the optionData string just read.
        readOptions();
    }

    /**
     * The DTO path starts from the same state as the Parcel path. convertFromDto then fills every
     * field and the option map.
     */
    public ParcelableCheckListItem(CheckListItemDTO dto) {
        locationConstraint = false;
        timeConstraint = false;
        optionMap = new HashMap<String, String>();
        checkListResultList = new ArrayList<ParcelableCheckListItemResult>();
        convertFromDto(dto);
    }


    /**
     * Reading the options and converting them in to a Map
     */
    public void readOptions() {
        // A null or empty string leaves the current map untouched. Otherwise Gson parses a JSON
        // object such as {"size":"3"} into a new String-to-String map that replaces it. Malformed
        // JSON makes Gson throw, and the exception propagates out of both constructors.
        if (optionData != null && optionData.length() > 0) {

            Type mapType = new TypeToken<HashMap<String, String>>() {
            }.getType();
            optionMap = new Gson().fromJson(optionData, mapType);
        }
    }

    /**
     * Every scalar field is overwritten from the DTO. The result list is replaced only when the
     * DTO list is non-null, and currentCheckListResult only when the DTO's current result is
     * non-null; otherwise the previous values survive. copyFrom relies on this and clears the
     * current result itself.
     */
    public void convertFromDto(CheckListItemDTO dto) {

        checkListItemId = dto.getCheckListItemId();
        checkListItemTypeId = dto.getCheckListItemTypeId();
        checkListSectionTypeId = dto.getCheckListSectionTypeId();
        orderIndex = dto.getOrderIndex();
        name = dto.getName();
        launchMultipleTimesFlag = dto.isLaunchMultipleTimesFlag();
        completeAllBeforeFlag = dto.isCompleteAllBeforeFlag();
        completePreviousOneBeforeFlag = dto.isCompletePreviousOneBeforeFlag();
        latitude = dto.getLatitude();
        longitude = dto.getLongitude();
        optionData = dto.getOptionData();
        locationConstraint = dto.isLocationConstraint();
        locationConstraintRadius = dto.getLocationConstraintRadius();

        timeConstraint = dto.isTimeConstraint();
        timeConstraintStartHour = dto.getTimeConstraintStartHour();
        timeConstraintStartMinute = dto.getTimeConstraintStartMinute();
        timeConstraintEndHour = dto.getTimeConstraintEndHour();
        timeConstraintEndMinute = dto.getTimeConstraintEndMinute();

        if (dto.getCheckListResultList() != null) {
            checkListResultList.clear();
            for (int i = 0; i < dto.getCheckListResultList().size(); i++) {
                // Because of the cast, the DTO list must hold CheckListItemResultDTO objects; any
                // other element type throws ClassCastException.
                CheckListItemResultDTO checkListItemResultDTO = (CheckListItemResultDTO) dto.getCheckListResultList().get(i);
                ParcelableCheckListItemResult result = new ParcelableCheckListItemResult(checkListItemResultDTO);
                checkListResultList.add(result);
            }
        }

        if (dto.getCurrentCheckListResult() != null) {
            currentCheckListResult = new ParcelableCheckListItemResult(dto.getCurrentCheckListResult());
        }

        // A new map drops options left over from earlier data, because readOptions keeps the
        // existing map when optionData is empty.
        optionMap = new HashMap<String, String>();
        readOptions();

    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This field order defines the parcel layout and must match the Parcel constructor line for
     * line. Inserting a field in only one of the two corrupts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(checkListItemId);
        dest.writeInt(checkListItemTypeId);
        dest.writeInt(checkListSectionTypeId);
        dest.writeInt(orderIndex);
        dest.writeString(name);
        dest.writeInt(launchMultipleTimesFlag ? 1 : 0);
        dest.writeInt(completeAllBeforeFlag ? 1 : 0);
        dest.writeInt(completePreviousOneBeforeFlag ? 1 : 0);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(optionData);
        dest.writeInt(locationConstraint ? 1 : 0);
        dest.writeInt(timeConstraint ? 1 : 0);
        dest.writeDouble(locationConstraintRadius);
        dest.writeInt(timeConstraintStartHour);
        dest.writeInt(timeConstraintStartMinute);
        dest.writeInt(timeConstraintEndHour);
        dest.writeInt(timeConstraintEndMinute);

        // A null list and an empty list are both written as a count of 0.
        if (checkListResultList != null && !checkListResultList.isEmpty()) {
            dest.writeInt(checkListResultList.size());
            for (ParcelableCheckListItemResult result : checkListResultList) {
                dest.writeParcelable(result, flags);
            }
        } else {
            dest.writeInt(0);
        }

        // writeParcelable accepts null, so a missing current result is preserved through the round
        // trip.
        dest.writeParcelable(currentCheckListResult, flags);

    }


    public long getCheckListItemId() {
        return checkListItemId;
    }

    public void setCheckListItemId(long checkListItemId) {
        this.checkListItemId = checkListItemId;
    }

    public int getCheckListItemTypeId() {
        return checkListItemTypeId;
    }

    public void setCheckListItemTypeId(int checkListItemTypeId) {
        this.checkListItemTypeId = checkListItemTypeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCompleteAllBeforeFlag() {
        return completeAllBeforeFlag;
    }

    public void setCompleteAllBeforeFlag(boolean completeAllBeforeFlag) {
        this.completeAllBeforeFlag = completeAllBeforeFlag;
    }

    public boolean isCompletePreviousOneBeforeFlag() {
        return completePreviousOneBeforeFlag;
    }

    public void setCompletePreviousOneBeforeFlag(
            boolean completePreviousOneBeforeFlag) {
        this.completePreviousOneBeforeFlag = completePreviousOneBeforeFlag;
    }

    public ParcelableCheckListItemResult getCurrentCheckListResult() {
        return currentCheckListResult;
    }

    public void setCurrentCheckListResult(ParcelableCheckListItemResult currentCheckListResult) {
        this.currentCheckListResult = currentCheckListResult;
    }

    public List<ParcelableCheckListItemResult> getCheckListResultList() {
        return checkListResultList;
    }

    /**
     * Stores the caller's list reference itself, so later changes made through either reference
     * are shared.
     */
    public void setCheckListResultList(List<ParcelableCheckListItemResult> checkListResultList) {
        this.checkListResultList = checkListResultList;
    }

    /**
     * Convert the ParcelableCheckListItem to CheckListItemDTO
     * <p/>
     * {@link CheckListItemDTO}
     *
     * @return the converted DTO
     */
    public CheckListItemDTO convertToDTO() {

        CheckListItemDTO dto = new CheckListItemDTO();
        dto.setCheckListItemId(checkListItemId);
        dto.setCheckListItemTypeId(checkListItemTypeId);
        dto.setCheckListSectionTypeId(checkListSectionTypeId);
        dto.setCompleteAllBeforeFlag(completeAllBeforeFlag);
        dto.setCompletePreviousOneBeforeFlag(completePreviousOneBeforeFlag);
        dto.setLaunchMultipleTimesFlag(launchMultipleTimesFlag);
        dto.setOrderIndex(orderIndex);
        dto.setLatitude(latitude);
        dto.setLongitude(longitude);
        dto.setName(name);
        dto.setOptionData(optionData);
        dto.setLocationConstraint(locationConstraint);
        dto.setLocationConstraintRadius(locationConstraintRadius);
        dto.setTimeConstraint(timeConstraint);
        dto.setTimeConstraintStartHour(timeConstraintStartHour);
        dto.setTimeConstraintStartMinute(timeConstraintStartMinute);
        dto.setTimeConstraintEndHour(timeConstraintEndHour);
        dto.setTimeConstraintEndMinute(timeConstraintEndMinute);

        // The results always go into a new Vector, which is empty when there are none, so the DTO
        // never gets a null list. The current result is set only when present.
        Vector<CheckListItemResultDTO> checkListItemResultList = new Vector<CheckListItemResultDTO>();
        if (checkListResultList != null && !checkListResultList.isEmpty()) {
            for (ParcelableCheckListItemResult checkListItemResult : checkListResultList) {
                checkListItemResultList.add(checkListItemResult.convertToDTO());
            }
        }
        dto.setCheckListResultList(checkListItemResultList);

        if (currentCheckListResult != null) {
            dto.setCurrentCheckListResult(currentCheckListResult.convertToDTO());

        }

        return dto;
    }

    /**
     * Creates a copy as a ParcelableCheckListItem
     *
     * @return the copy
     */
    public ParcelableCheckListItem copy() {

        // Going through a DTO builds new ParcelableCheckListItemResult objects and re-parses the
        // options, so the copy shares no result instances or option map with this item.
        CheckListItemDTO dto = convertToDTO();

        return new ParcelableCheckListItem(dto);

    }

    /**
     * Perform a deep copy on the CheckListItem
     *
     * @param source item to copy from
     */
    public void copyFrom(ParcelableCheckListItem source) {
        if (source != null) {

            CheckListItemDTO dto = source.convertToDTO();

            if (dto != null) {
                convertFromDto(dto);
                // convertFromDto keeps the old current result when the source has none, so it is
                // cleared here to match the source. The result list needs no such step because
                // convertToDTO always supplies a non-null list, which makes convertFromDto replace
                // it.
                if (dto.getCurrentCheckListResult() == null) {
                    currentCheckListResult = null;
                }
            }
        }
    }

    /**
     * Converts a json string to an array list of string pairs
     *
     * @param jsonString json to parse
     * @return the parsed pairs
     */
    private static List<Pair<String, String>> getStringPairArrayListFromJson(String jsonString) {

        // The TypeToken captures the generic list type so Gson builds Pair objects for each
        // element rather than generic maps.
        Type stringPairArrayList = new TypeToken<ArrayList<Pair<String, String>>>() {
        }.getType();

        return new Gson().fromJson(jsonString, stringPairArrayList);

    }

    /**
     * Convert List Pair into Map of KV
     *
     * @param list pairs to convert
     * @return the key/value content
     */
    private static ContentValues convertStringPairArrayToMap(List<Pair<String, String>> list) {

        // A null list yields an empty ContentValues. For a repeated key, put overwrites, so the
        // last pair's value wins.
        ContentValues contentValue = new ContentValues();

        if (list != null) {

            for (Pair<String, String> pair : list) {
                contentValue.put(pair.getFirst(), pair.getSecond());
            }

        }

        return contentValue;

    }

    public static final Parcelable.Creator<ParcelableCheckListItem> CREATOR = new Parcelable.Creator<ParcelableCheckListItem>() {

        @Override
        public ParcelableCheckListItem createFromParcel(Parcel in) {
            return new ParcelableCheckListItem(in);
        }

        @Override
        public ParcelableCheckListItem[] newArray(int size) {
            return new ParcelableCheckListItem[size];
        }
    };

    /**
     * Returns null both when the key is absent and when it maps to null. The typed getters below
     * treat null as absent and fall back to their default.
     */
    public String getOption(String name) {
        String returnValue = null;
        if (optionMap != null && optionMap.containsKey(name)) {
            returnValue = optionMap.get(name);
        }
        return returnValue;
    }

    /**
     * When the option is missing, the default is returned directly. Otherwise the default is also
     * handed to StringUtil.getIntValue for the conversion. getDoubleOption and getLongOption
     * follow the same pattern.
     */
    public int getIntOption(String name, int defaultValue) {

        int returnValue = defaultValue;

        String stringValue = getOption(name);
        if (stringValue != null) {
            returnValue = StringUtil.getIntValue(stringValue, defaultValue);
        }

        return returnValue;
    }

    public double getDoubleOption(String name, double defaultValue) {
        double returnValue = defaultValue;

        String stringValue = getOption(name);
        if (stringValue != null) {
            returnValue = StringUtil.getDoubleValue(stringValue, defaultValue);
        }

        return returnValue;

    }

    public long getLongOption(String name, long defaultValue) {
        long returnValue = defaultValue;

        String stringValue = getOption(name);
        if (stringValue != null) {
            returnValue = StringUtil.getLongValue(stringValue, defaultValue);
        }

        return returnValue;
    }

    /**
     * True only for "1", "Y" or "y". A missing option, "0", "N" or "yes" all give false; a missing
     * option gives false because equalsIgnoreCase(null) is false.
     */
    public boolean getBooleanOption(String name) {
        return "1".equalsIgnoreCase(getOption(name)) || "Y".equalsIgnoreCase(getOption(name));
    }

    /**
     * True only when timeConstraint is set and the current local time falls before the start or
     * after the end. For a window of 08:30 to 17:15, the times 08:10 and 17:20 give true, while
     * 12:00 and 17:15 give false.
     */
    public boolean isTimeConstrained() {

        boolean returnFlag = false;
        if (timeConstraint) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            int nowHour = cal.get(Calendar.HOUR_OF_DAY);
            int nowMin = cal.get(Calendar.MINUTE);

            // A start hour of 0 skips the start check entirely, even when a start minute is set. A
            // window starting at 00:30 therefore behaves as if it had no start.
            if (timeConstraintStartHour > 0) {
                if (nowHour < timeConstraintStartHour) {
                    returnFlag = true;
                } else if (nowHour == timeConstraintStartHour && nowMin < timeConstraintStartMinute) {
                    returnFlag = true;
                }
            }
            // The end check runs only when the start check has not already returned true. Because
            // the minute comparison is strict, the end minute itself still counts as inside the
            // window.
            if (!returnFlag && timeConstraintEndHour > 0) {
                if (nowHour > timeConstraintEndHour) {
                    returnFlag = true;
                } else if (nowHour == timeConstraintEndHour && nowMin > timeConstraintEndMinute) {
                    returnFlag = true;
                }
            }
        }
        return returnFlag;

    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public boolean isLaunchMultipleTimesFlag() {
        return launchMultipleTimesFlag;
    }

    public void setLaunchMultipleTimesFlag(boolean launchMultipleTimesFlag) {
        this.launchMultipleTimesFlag = launchMultipleTimesFlag;
    }

    public boolean isLocationConstraint() {
        return locationConstraint;
    }

    public void setLocationConstraint(boolean locationConstraint) {
        this.locationConstraint = locationConstraint;
    }

    public boolean isTimeConstraint() {
        return timeConstraint;
    }

    public void setTimeConstraint(boolean timeConstraint) {
        this.timeConstraint = timeConstraint;
    }

    public double getLocationConstraintRadius() {
        return locationConstraintRadius;
    }

    public void setLocationConstraintRadius(double locationConstraintRadius) {
        this.locationConstraintRadius = locationConstraintRadius;
    }

    public int getTimeConstraintStartHour() {
        return timeConstraintStartHour;
    }

    public void setTimeConstraintStartHour(int timeConstraintStartHour) {
        this.timeConstraintStartHour = timeConstraintStartHour;
    }

    public int getTimeConstraintEndHour() {
        return timeConstraintEndHour;
    }

    public void setTimeConstraintEndHour(int timeConstraintEndHour) {
        this.timeConstraintEndHour = timeConstraintEndHour;
    }

    public int getTimeConstraintStartMinute() {
        return timeConstraintStartMinute;
    }

    public void setTimeConstraintStartMinute(int timeConstraintStartMinute) {
        this.timeConstraintStartMinute = timeConstraintStartMinute;
    }

    public int getTimeConstraintEndMinute() {
        return timeConstraintEndMinute;
    }

    public void setTimeConstraintEndMinute(int timeConstraintEndMinute) {
        this.timeConstraintEndMinute = timeConstraintEndMinute;
    }

    public String getOptionData() {
        return optionData;
    }

    /**
     * Does not re-parse the options. Call readOptions afterwards, or getOption keeps returning
     * values from the previous string.
     */
    public void setOptionData(String optionData) {
        this.optionData = optionData;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getCheckListSectionTypeId() {
        return checkListSectionTypeId;
    }

    public void setCheckListSectionTypeId(int checkListSectionTypeId) {
        this.checkListSectionTypeId = checkListSectionTypeId;
    }

    /**
     * Only the first result is considered, and it is dropped when SimpleDateUtil.isDateBeforeToday
     * reports its timestamp as before today. The method therefore returns null for an empty or
     * null list and for such a first result.
     */
    public ParcelableCheckListItemResult getCheckListItemResult() {

        ParcelableCheckListItemResult checkListItemResult = null;
        List<ParcelableCheckListItemResult> checkListItemResultList = this.getCheckListResultList();
        if (checkListItemResultList != null && checkListItemResultList.size() > 0) {
            checkListItemResult = checkListItemResultList.get(0);

            if (SimpleDateUtil.isDateBeforeToday(checkListItemResult.getTimestamp())) {
                checkListItemResult = null;
            }
        }

        return checkListItemResult;

    }

}
