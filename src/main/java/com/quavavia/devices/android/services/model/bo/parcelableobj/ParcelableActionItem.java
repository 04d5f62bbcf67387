/*
 * Holds one action item as a Parcelable that can be built from an ActionItemDTO or read back from
 * a Parcel, and can be turned back into a DTO or copied through one. The option data string is
 * parsed with Gson as a JSON array of key/value pairs into a ContentValues map, which the typed
 * option getters read with caller-supplied defaults. The parcel constructor must read fields in
 * exactly the order writeToParcel writes them, with the result list stored as a count followed by
 * that many parcelables. The options map and the delivery item are never parceled or put in the
 * DTO: options are rebuilt from optionData by readOptions at the end of each build path, and the
 * delivery item exists only on the instance where it was set. Field lookups by name go through
 * reflection, except names prefixed with "deliveryItem.", which are handed to the delivery item.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavavia.device.common.dto.ActionItemDTO;
import com.quavavia.device.common.dto.ActionItemResultDTO;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.services.model.bo.PreFilledObjectInterface;
import com.quavavia.devices.android.services.model.util.Pair;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * getObjectFieldValue is the override required by PreFilledObjectInterface; the rest of the class
 * is Parcelable plumbing, DTO conversion and plain accessors.
 */
public class ParcelableActionItem implements Parcelable, PreFilledObjectInterface
{
	private long actionItemId;
	private int typeActionItemTypeId;
	private long typeActionItemId;
	private long userId;
	private long actionItemDate;
	private int orderIndex;
	private int actionItemStatusId;
	private long expectedCompletionDate;
	private String desc;
	private int entityTypeId;
	private long entityId;
	private int actionItemTypeId;
	private int frequencyTypeId;
	private String scanCode;
	private boolean active;
	private boolean launchMultipleTimesFlag;
	private boolean noDialogLaunch;
	private boolean completeAllBeforeNextActionItemFlag;
	private boolean completePreviousOneBeforeNextActionItemFlag;
	private boolean actionItemOptionalFlag;
	private long workOrderId;
	private long linkEntityId;
	private int linkEntityTypeId;
	private String linkEntityName;
	private double latitude;
	private double longitude;
	private String fullDesc;
	private String optionData;
	private long newWorkOrderCustomStatusId;

	/**
	 * These two switches turn the radius and the hour/minute window on or off; the window is
	 * checked by isTimeConstrained, and the radius is only stored and carried here.
	 */
	private boolean locationConstraint = false;
	private boolean timeConstraint = false;
	private double locationConstraintRadius;
	private int timeConstraintStartHour;
	private int timeConstraintStartMinute;
	private int timeConstraintEndHour;
	private int timeConstraintEndMinute;
	private int locationType;
	/**
	 * Starts empty and is never replaced by convertFromDto, which appends to it, so a second
	 * conversion on the same instance keeps the first results unless the list is reset first, as
	 * copyFrom does.
	 */
	private List<ParcelableActionItemResult> actionResultList = new ArrayList<ParcelableActionItemResult>();

	/**
	 * Set only through its setter; writeToParcel, convertToDTO, copy and copyFrom all leave it
	 * out, so a copy or an unparceled instance has a null delivery item.
	 */
	private ParcelableDeliveryItem deliveryItem;
	
	/**
	 * Derived from optionData and not parceled; it stays null until readOptions finds a non-empty
	 * JSON array.
	 */
	private ContentValues options;

	/**
	 * Must read the same types in the same order as writeToParcel; adding a field to one without
	 * adding it at the same position in the other shifts every later read and corrupts the object.
	 */
	private ParcelableActionItem(Parcel in)
	{
		actionItemId = in.readLong();
		typeActionItemTypeId = in.readInt();
		typeActionItemId = in.readLong();
		userId = in.readLong();
		actionItemDate = in.readLong();
		orderIndex = in.readInt();
		actionItemStatusId = in.readInt();
		expectedCompletionDate = in.readLong();
		desc = in.readString();
		entityTypeId = in.readInt();
		entityId = in.readLong();
		actionItemTypeId = in.readInt();
		frequencyTypeId = in.readInt();
		scanCode = in.readString();
		// Booleans travel as ints, and only exactly 1 reads back as true.
		active = (in.readInt() == 1);
		launchMultipleTimesFlag = (in.readInt() == 1);
		noDialogLaunch = (in.readInt() == 1);
		completeAllBeforeNextActionItemFlag = (in.readInt() == 1);
		completePreviousOneBeforeNextActionItemFlag = (in.readInt() == 1);
		actionItemOptionalFlag = (in.readInt() == 1);
		workOrderId = in.readLong();
		linkEntityId = in.readLong();
		linkEntityTypeId = in.readInt();
		linkEntityName = in.readString();
		latitude = in.readDouble();
		longitude = in.readDouble();
		fullDesc = in.readString();
		optionData = in.readString();
		newWorkOrderCustomStatusId = in.readLong();
		locationConstraint = (in.readInt() == 1);
		timeConstraint = (in.readInt() == 1);
		locationConstraintRadius = in.readDouble();
		timeConstraintStartHour = in.readInt();
		timeConstraintStartMinute = in.readInt();
		timeConstraintEndHour = in.readInt();
		timeConstraintEndMinute = in.readInt();
		locationType = in.readInt();
		// Zero or a negative count reads no entries, matching the 0 that writeToParcel writes for
		// a null or empty list.
		int size = in.readInt();
		if (size > 0)
		{
			for (int i = 0; i < size; i++)
			{
				// The class loader of ParcelableActionItemResult is passed so the class name
				// recorded by writeParcelable can be resolved.
				ParcelableActionItemResult actionItemResult = in.readParcelable(ParcelableActionItemResult.class.getClassLoader());
				actionResultList.add(actionItemResult);
			}
		}
		// options was not in the parcel, so it is rebuilt here from the optionData string that
		// was.
		readOptions();
	}

	/**
	 * Options are parsed only while options is null. Once set, later calls leave it unchanged,
	 * even if optionData has since changed through setOptionData; convertFromDto clears them
	 * first. Null, empty, or text not starting with "[" after trimming leaves options null, so
	 * every option getter returns its default.
	 */
	public void readOptions()
	{
		if (optionData != null)
		{
			if (optionData.length() > 0 && options == null)
			{
				// option data is a JSON array of key/value pairs
				if (optionData.trim().startsWith("["))
				{
					// The JSON must be an array of pair objects; an empty array "[]" yields an
					// empty list and so an empty but non-null options map.
					List<Pair<String, String>> stringList = getStringPairArrayListFromJson(optionData);
					if (stringList != null)
					{
						options = ParcelableActionItem.convertStringPairArrayToMap(stringList);
					}

				}
			}
		}
	}
	
	/**
	 * The field initializer has already given actionResultList an empty list and options is still
	 * null, so the DTO's results start a fresh list and readOptions parses once.
	 */
	public ParcelableActionItem(ActionItemDTO actionItemDTO)
	{
		convertFromDto(actionItemDTO);

	}

	/**
	 * Copies every DTO field, wraps each result DTO in a new ParcelableActionItemResult added to
	 * actionResultList, then parses options afresh from the DTO's option data. A null result list
	 * on the DTO adds nothing.
	 */
	public void convertFromDto(ActionItemDTO actionItemDTO)
	{
		this.actionItemId = actionItemDTO.getActionItemId();
		this.typeActionItemTypeId = actionItemDTO.getTypeActionItemTypeId();
		this.typeActionItemId = actionItemDTO.getTypeActionItemId();
		this.userId = actionItemDTO.getUserId();
		this.actionItemDate = actionItemDTO.getActionItemDate();
		this.orderIndex = actionItemDTO.getOrderIndex();
		this.actionItemStatusId = actionItemDTO.getActionItemStatusId();
		this.expectedCompletionDate = actionItemDTO.getExpectedCompletionDate();
		this.desc = actionItemDTO.getDesc();
		this.entityTypeId = actionItemDTO.getEntityTypeId();
		this.entityId = actionItemDTO.getEntityId();
		this.actionItemTypeId = actionItemDTO.getActionItemTypeId();
		this.frequencyTypeId = actionItemDTO.getFrequencyTypeId();
		this.scanCode = actionItemDTO.getScanCode();
		this.active = actionItemDTO.isActive();
		this.launchMultipleTimesFlag = actionItemDTO.isLaunchMultipleTimesFlag();
		// The DTO's isCompleteBeforeNextActionItemFlag feeds the completeAll flag here, and
		// convertToDTO writes it back through the matching setter.
		this.completeAllBeforeNextActionItemFlag = actionItemDTO.isCompleteBeforeNextActionItemFlag();
		this.completePreviousOneBeforeNextActionItemFlag = actionItemDTO.isCompletePreviousOneBeforeNextActionItemFlag();
		this.noDialogLaunch = actionItemDTO.isNoDialogLaunch();
		this.actionItemOptionalFlag = actionItemDTO.isActionItemOptionalFlag();
		this.workOrderId = actionItemDTO.getWorkOrderId();
		this.linkEntityId = actionItemDTO.getLinkEntityId();
		this.linkEntityTypeId = actionItemDTO.getLinkEntityTypeId();
		this.linkEntityName = actionItemDTO.getLinkEntityName();
		this.latitude = actionItemDTO.getLatitude();
		this.longitude = actionItemDTO.getLongitude();
		this.fullDesc = actionItemDTO.getFullDesc();
		this.newWorkOrderCustomStatusId = actionItemDTO.getNewWorkOrderCustomStatusId();
		this.optionData = actionItemDTO.getOptionData();
		// Clearing options is what lets the readOptions call at the end parse the new optionData;
		// without it the null guard in readOptions would keep the previous map.
		this.options = null;
		this.locationConstraint = actionItemDTO.isLocationConstraint();
		this.locationConstraintRadius = actionItemDTO.getLocationConstraintRadius();
		this.timeConstraint = actionItemDTO.isTimeConstraint();
		this.timeConstraintStartHour = actionItemDTO.getTimeConstraintStartHour();
		this.timeConstraintStartMinute = actionItemDTO.getTimeConstraintStartMinute();
		this.timeConstraintEndHour = actionItemDTO.getTimeConstraintEndHour();
		this.timeConstraintEndMinute = actionItemDTO.getTimeConstraintEndMinute();
		this.locationType = actionItemDTO.getLocationType();
		// Results are appended to whatever actionResultList already holds rather than replacing
		// it.
		if (actionItemDTO.getActionResultList() != null)
		{
			for (int i = 0; i < actionItemDTO.getActionResultList().size(); i++)
			{
				ActionItemResultDTO actionItemResultDTO = (ActionItemResultDTO) actionItemDTO.getActionResultList().get(i);
				ParcelableActionItemResult actionResult = new ParcelableActionItemResult(actionItemResultDTO);
				actionResultList.add(actionResult);
			}
		}
		readOptions();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Writes each field in the order the parcel constructor reads it; keep both lists in step when
	 * adding fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeLong(actionItemId);
		dest.writeInt(typeActionItemTypeId);
		dest.writeLong(typeActionItemId);
		dest.writeLong(userId);
		dest.writeLong(actionItemDate);
		dest.writeInt(orderIndex);
		dest.writeInt(actionItemStatusId);
		dest.writeLong(expectedCompletionDate);
		dest.writeString(desc);
		dest.writeInt(entityTypeId);
		dest.writeLong(entityId);
		dest.writeInt(actionItemTypeId);
		dest.writeInt(frequencyTypeId);
		dest.writeString(scanCode);
		dest.writeInt(active ? 1 : 0);
		dest.writeInt(launchMultipleTimesFlag ? 1 : 0);
		dest.writeInt(noDialogLaunch ? 1 : 0);
		dest.writeInt(completeAllBeforeNextActionItemFlag ? 1 : 0);
		dest.writeInt(completePreviousOneBeforeNextActionItemFlag ? 1 : 0);
		dest.writeInt(actionItemOptionalFlag ? 1 : 0);
		dest.writeLong(workOrderId);
		dest.writeLong(linkEntityId);
		dest.writeInt(linkEntityTypeId);
		dest.writeString(linkEntityName);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeString(fullDesc);
		// Only the raw option text is written; the parsed map is rebuilt from it on the reading
		// side.
		dest.writeString(optionData);
		dest.writeLong(newWorkOrderCustomStatusId);
		dest.writeInt(locationConstraint == true ? 1 : 0);
		dest.writeInt(timeConstraint == true ? 1 : 0);
		dest.writeDouble(locationConstraintRadius);
		dest.writeInt(timeConstraintStartHour);
		dest.writeInt(timeConstraintStartMinute);
		dest.writeInt(timeConstraintEndHour);
		dest.writeInt(timeConstraintEndMinute);
		dest.writeInt(locationType);
		// A null list is written as count 0, so the receiver always gets a non-null, possibly
		// empty list.
		if (actionResultList == null || actionResultList.isEmpty())
		{
			dest.writeInt(0);
		}
		else
		{
			dest.writeInt(actionResultList.size());
			for (ParcelableActionItemResult actionItemResult : actionResultList)
			{
				// writeParcelable records each entry's class name ahead of its data, which
				// readParcelable on the other side uses to pick the creator.
				dest.writeParcelable(actionItemResult, flags);

			}
		}
	}

	/**
	 * Android looks up this static CREATOR field by name to unparcel the class; it delegates to
	 * the private Parcel constructor.
	 */
	public static final Parcelable.Creator<ParcelableActionItem> CREATOR = new Parcelable.Creator<ParcelableActionItem>()
	{
		public ParcelableActionItem createFromParcel(Parcel in)
		{
			return new ParcelableActionItem(in);
		}

		public ParcelableActionItem[] newArray(int size)
		{
			return new ParcelableActionItem[size];
		}
	};

	public String getDesc()
	{
		return desc;
	}

	public void setDesc(String desc)
	{
		this.desc = desc;
	}

	/**
	 * Copies every parcelled field back into a new DTO; the options map and delivery item are not
	 * carried, and options travel only as optionData.
	 */
	public ActionItemDTO convertToDTO()
	{
		ActionItemDTO dto = new ActionItemDTO();
		dto.setActionItemId(actionItemId);
		dto.setTypeActionItemTypeId(typeActionItemTypeId);
		dto.setTypeActionItemId(typeActionItemId);
		dto.setUserId(userId);
		dto.setActionItemDate(actionItemDate);
		dto.setOrderIndex(orderIndex);
		dto.setActionItemStatusId(actionItemStatusId);
		dto.setExpectedCompletionDate(expectedCompletionDate);
		dto.setDesc(desc);
		dto.setEntityTypeId(entityTypeId);
		dto.setEntityId(entityId);
		dto.setActionItemTypeId(actionItemTypeId);
		dto.setFrequencyTypeId(frequencyTypeId);
		dto.setScanCode(scanCode);
		dto.setActive(active);
		dto.setNoDialogLaunch(noDialogLaunch);
		dto.setLaunchMultipleTimesFlag(launchMultipleTimesFlag);
		dto.setCompleteBeforeNextActionItemFlag(completeAllBeforeNextActionItemFlag);
		dto.setCompletePreviousOneBeforeNextActionItemFlag(completePreviousOneBeforeNextActionItemFlag);
		dto.setActionItemOptionalFlag(actionItemOptionalFlag);
		dto.setWorkOrderId(workOrderId);
		dto.setLinkEntityId(linkEntityId);
		dto.setLinkEntityTypeId(linkEntityTypeId);
		dto.setLinkEntityName(linkEntityName);
		dto.setLatitude(latitude);
		dto.setLongitude(longitude);
		dto.setFullDesc(fullDesc);
		dto.setOptionData(optionData);
		dto.setNewWorkOrderCustomStatusId(newWorkOrderCustomStatusId);
		dto.setLocationConstraint(locationConstraint);
		dto.setLocationConstraintRadius(locationConstraintRadius);
		dto.setTimeConstraint(timeConstraint);
		dto.setTimeConstraintStartHour(timeConstraintStartHour);
		dto.setTimeConstraintStartMinute(timeConstraintStartMinute);
		dto.setTimeConstraintEndHour(timeConstraintEndHour);
		dto.setTimeConstraintEndMinute(timeConstraintEndMinute);
		dto.setLocationType(locationType);

		// The DTO always receives a non-null Vector, empty when this item has no results.
		Vector<ActionItemResultDTO> resultList = new Vector<ActionItemResultDTO>();
		if (actionResultList != null && !actionResultList.isEmpty())
		{
			for (ParcelableActionItemResult itemResult : actionResultList)
			{
				resultList.add(itemResult.convertToDTO());
			}
		}
		dto.setActionResultList(resultList);
		return dto;
	}
	
	/**
	 * Round-trips through a DTO, so the copy gets new result objects built from the result DTOs
	 * and a freshly parsed options map, but a null delivery item.
	 */
	public ParcelableActionItem copy()
	{
		ActionItemDTO dto = convertToDTO();
		return new ParcelableActionItem(dto);
	}


	/**
	 * A null argument leaves this object unchanged. The result list is replaced by the source's
	 * results, and options are parsed again from the source's option data.
	 */
	public void copyFrom(ParcelableActionItem actionItem)
	{
		if (actionItem != null)
		{
			ActionItemDTO dto = actionItem.convertToDTO();
			if (dto != null)
			{
				// A fresh list is needed because convertFromDto appends; without it this item's
				// old results would stay ahead of the source's. This object's delivery item is
				// left as it was.
				actionResultList = new ArrayList<ParcelableActionItemResult>();
				convertFromDto(dto);
			}

		}

	}

	public long getActionItemId()
	{
		return actionItemId;
	}

	public void setActionItemId(long actionItemId)
	{
		this.actionItemId = actionItemId;
	}

	public int getTypeActionItemTypeId()
	{
		return typeActionItemTypeId;
	}

	public void setTypeActionItemTypeId(int typeActionItemTypeId)
	{
		this.typeActionItemTypeId = typeActionItemTypeId;
	}

	public long getTypeActionItemId()
	{
		return typeActionItemId;
	}

	public void setTypeActionItemId(long typeActionItemId)
	{
		this.typeActionItemId = typeActionItemId;
	}

	public long getUserId()
	{
		return userId;
	}

	public void setUserId(long userId)
	{
		this.userId = userId;
	}

	public long getActionItemDate()
	{
		return actionItemDate;
	}

	public void setActionItemDate(long actionItemDate)
	{
		this.actionItemDate = actionItemDate;
	}

	public int getOrderIndex()
	{
		return orderIndex;
	}

	public void setOrderIndex(int orderIndex)
	{
		this.orderIndex = orderIndex;
	}

	public int getActionItemStatusId()
	{
		return actionItemStatusId;
	}

	public void setActionItemStatusId(int actionItemStatusId)
	{
		this.actionItemStatusId = actionItemStatusId;
	}

	public long getExpectedCompletionDate()
	{
		return expectedCompletionDate;
	}

	public void setExpectedCompletionDate(long expectedCompletionDate)
	{
		this.expectedCompletionDate = expectedCompletionDate;
	}

	public int getEntityTypeId()
	{
		return entityTypeId;
	}

	public void setEntityTypeId(int entityTypeId)
	{
		this.entityTypeId = entityTypeId;
	}

	public long getEntityId()
	{
		return entityId;
	}

	public void setEntityId(long entityId)
	{
		this.entityId = entityId;
	}

	public int getActionItemTypeId()
	{
		return actionItemTypeId;
	}

	public void setActionItemTypeId(int actionItemTypeId)
	{
		this.actionItemTypeId = actionItemTypeId;
	}

	public int getFrequencyTypeId()
	{
		return frequencyTypeId;
	}

	public void setFrequencyTypeId(int frequencyTypeId)
	{
		this.frequencyTypeId = frequencyTypeId;
	}

	public String getScanCode()
	{
		return scanCode;
	}

	public void setScanCode(String scanCode)
	{
		this.scanCode = scanCode;
	}

	public boolean isActive()
	{
		return active;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	public boolean isLaunchMultipleTimesFlag()
	{
		return launchMultipleTimesFlag;
	}

	public void setLaunchMultipleTimesFlag(boolean launchMultipleTimesFlag)
	{
		this.launchMultipleTimesFlag = launchMultipleTimesFlag;
	}

	public boolean isActionItemOptionalFlag()
	{
		return actionItemOptionalFlag;
	}

	public void setActionItemOptionalFlag(boolean actionItemOptionalFlag)
	{
		this.actionItemOptionalFlag = actionItemOptionalFlag;
	}

	public long getWorkOrderId()
	{
		return workOrderId;
	}

	public void setWorkOrderId(long workOrderId)
	{
		this.workOrderId = workOrderId;
	}

	/**
	 * Returns the live list, so changes by the caller show up in parcels and DTOs; a list passed
	 * to the setter is the one later conversions append to.
	 */
	public List<ParcelableActionItemResult> getActionResultList()
	{
		return actionResultList;
	}

	public void setActionResultList(List<ParcelableActionItemResult> actionResultList)
	{
		this.actionResultList = actionResultList;
	}

	public long getLinkEntityId()
	{
		return linkEntityId;
	}

	public void setLinkEntityId(long linkEntityId)
	{
		this.linkEntityId = linkEntityId;
	}

	public int getLinkEntityTypeId()
	{
		return linkEntityTypeId;
	}

	public void setLinkEntityTypeId(int linkEntityTypeId)
	{
		this.linkEntityTypeId = linkEntityTypeId;
	}

	public String getLinkEntityName()
	{
		return linkEntityName;
	}

	public void setLinkEntityName(String linkEntityName)
	{
		this.linkEntityName = linkEntityName;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}

	public void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}

	public String getFullDesc()
	{
		return fullDesc;
	}

	public void setFullDesc(String fullDesc)
	{
		this.fullDesc = fullDesc;
	}

	public boolean isCompleteAllBeforeNextActionItemFlag()
	{
		return completeAllBeforeNextActionItemFlag;
	}

	public void setCompleteAllBeforeNextActionItemFlag(boolean completeAllBeforeNextActionItemFlag)
	{
		this.completeAllBeforeNextActionItemFlag = completeAllBeforeNextActionItemFlag;
	}

	public boolean isCompletePreviousOneBeforeNextActionItemFlag()
	{
		return completePreviousOneBeforeNextActionItemFlag;
	}

	public void setCompletePreviousOneBeforeNextActionItemFlag(boolean completePreviousOneBeforeNextActionItemFlag)
	{
		this.completePreviousOneBeforeNextActionItemFlag = completePreviousOneBeforeNextActionItemFlag;
	}

	public boolean isNoDialogLaunch()
	{
		return noDialogLaunch;
	}

	public void setNoDialogLaunch(boolean noDialogLaunch)
	{
		this.noDialogLaunch = noDialogLaunch;
	}

	public long getNewWorkOrderCustomStatusId()
	{
		return newWorkOrderCustomStatusId;
	}

	public void setNewWorkOrderCustomStatusId(long newWorkOrderCustomStatusId)
	{
		this.newWorkOrderCustomStatusId = newWorkOrderCustomStatusId;
	}

	public String getOptionData()
	{
		return optionData;
	}

	public void setOptionData(String optionData)
	{
		this.optionData = optionData;
	}


	public boolean isLocationConstraint()
	{
		return locationConstraint;
	}

	public void setLocationConstraint(boolean locationConstraint)
	{
		this.locationConstraint = locationConstraint;
	}

	public boolean isTimeConstraint()
	{
		return timeConstraint;
	}

	public void setTimeConstraint(boolean timeConstraint)
	{
		this.timeConstraint = timeConstraint;
	}

	public double getLocationConstraintRadius()
	{
		return locationConstraintRadius;
	}

	public void setLocationConstraintRadius(double locationConstraintRadius)
	{
		this.locationConstraintRadius = locationConstraintRadius;
	}

	public int getTimeConstraintStartHour()
	{
		return timeConstraintStartHour;
	}

	public void setTimeConstraintStartHour(int timeConstraintStartHour)
	{
		this.timeConstraintStartHour = timeConstraintStartHour;
	}

	public int getTimeConstraintEndHour()
	{
		return timeConstraintEndHour;
	}

	public void setTimeConstraintEndHour(int timeConstraintEndHour)
	{
		this.timeConstraintEndHour = timeConstraintEndHour;
	}

	public int getTimeConstraintStartMinute()
	{
		return timeConstraintStartMinute;
	}

	public void setTimeConstraintStartMinute(int timeConstraintStartMinute)
	{
		this.timeConstraintStartMinute = timeConstraintStartMinute;
	}

	public int getTimeConstraintEndMinute()
	{
		return timeConstraintEndMinute;
	}

	public void setTimeConstraintEndMinute(int timeConstraintEndMinute)
	{
		this.timeConstraintEndMinute = timeConstraintEndMinute;
	}

	public int getLocationType()
	{
		return locationType;
	}

	public void setLocationType(int locationType)
	{
		this.locationType = locationType;
	}

	/**
	 * The anonymous TypeToken subclass keeps the generic type ArrayList<Pair<String, String>> at
	 * runtime, so Gson builds Pair objects instead of generic maps.
	 */
	private static List<Pair<String, String>> getStringPairArrayListFromJson(String jsonStr)
	{
		Gson gson = new Gson();
		Type listType = new TypeToken<ArrayList<Pair<String, String>>>()
		{
		}.getType();
		return gson.fromJson(jsonStr, listType);
	}

	
	/**
	 * ContentValues.put replaces an existing key, so when two pairs share a first value the later
	 * pair's second value is kept.
	 */
	private static ContentValues convertStringPairArrayToMap(List<Pair<String, String>> stringList)
	{
		ContentValues metaDataMap = new ContentValues();
		if (stringList != null)
		{
			for (Pair<String, String> pair : stringList)
			{
				metaDataMap.put(pair.getFirst(), pair.getSecond());
			}

		}
		return metaDataMap;
	}
	

	/**
	 * Returns null when options was never parsed, when the key is absent, or when the stored value
	 * is itself null.
	 */
	public String getOption(String key)
	{
		String value = null;
		if (options != null && options.containsKey(key))
		{
			value = options.getAsString(key);
		}
		return value;

	}
	
	/**
	 * Null options, a missing key or a null stored value return defaultValue untouched; otherwise
	 * the text is converted by StringUtil.getIntValue, which is given the same default.
	 */
	public int getIntOption(String key, int defaultValue)
	{
		int value = defaultValue;
		if (options != null && options.containsKey(key))
		{
			String str = options.getAsString(key);
			if(str != null)
			{
				value = StringUtil.getIntValue(str, defaultValue);
			}
		}
		return value;
	}

	/**
	 * Same lookup as getIntOption, converting with StringUtil.getDoubleValue.
	 */
	public double getDoubleOption(String key, double defaultValue)
	{
		double value = defaultValue;
		if (options != null && options.containsKey(key))
		{
			String str = options.getAsString(key);
			if(str != null)
			{
				value = StringUtil.getDoubleValue(str, defaultValue);
			}
		}
		return value;
	}
	
	/**
	 * Same lookup as getIntOption, but it also logs the found value or the miss under the debug
	 * tag on every call.
	 */
	public long getLongOption(String key, long defaultValue)
	{
		long value = defaultValue;
		if (options != null && options.containsKey(key))
		{
			String str = options.getAsString(key);
			Log.d("MobiDebug", " option " + key + " " + str);
			if(str != null)
			{
				value = StringUtil.getLongValue(str, defaultValue);
			}
		}
		else
		{
			Log.d("MobiDebug", " option " + key + " not found options map " );
		}
		return value;
	}

	
	/**
	 * True only when the stored text is "1"; "true", "0", a missing key or unparsed options all
	 * give false.
	 */
	public boolean getBooleanOption(String key)
	{
		String value = getOption(key);
		return "1".equalsIgnoreCase(value);
	}


	
	/**
	 * Returns true only when the time constraint is on and the current local time falls before the
	 * start or after the end of the window; each bound counts only when its hour is above 0, so an
	 * hour of 0 leaves that side open. With start 8:30 and end 17:00, 8:15 gives true because the
	 * hour equals 8 and 15 is below 30, 17:00 gives false because 0 is not above 0, and 17:01
	 * gives true.
	 */
	public boolean isTimeConstrained()
	{
		
		if (timeConstraint)
		{
			Calendar now = Calendar.getInstance();
			now.setTime(new Date());
			int startHour = this.timeConstraintStartHour;
			int startMin = this.timeConstraintStartMinute;
			int endHour = this.timeConstraintEndHour;
			int endMin = this.timeConstraintEndMinute;
			int timeHour = now.get(Calendar.HOUR_OF_DAY);
			int timeMin = now.get(Calendar.MINUTE);
			if (startHour > 0)
			{
				if (timeHour < startHour)
				{
					return true;
				}
				else if (timeHour == startHour)
				{
					if (timeMin < startMin)
					{
						return true;
					}
				}
			}
			// The end minute itself is still inside the window, since only a minute strictly
			// greater than endMin counts as late.
			if (endHour > 0)
			{
				if (timeHour > endHour)
				{
					return true;
				}
				else if (timeHour == endHour)
				{
					if (timeMin > endMin)
					{
						return true;
					}
				}
			}
		}
		return false;
		
	}

	
	public ParcelableDeliveryItem getDeliveryItem()
	{
		return deliveryItem;
	}

	public void setDeliveryItem(ParcelableDeliveryItem deliveryItem)
	{
		this.deliveryItem = deliveryItem;
	}

	/**
	 * A name with a dot is split at its first dot: "deliveryItem.name" gives prefix "deliveryItem"
	 * and remainder "name", and any further dots stay in the remainder passed to the delivery
	 * item. Only the prefix "deliveryItem", in any letter case, is handled; other prefixes or a
	 * null delivery item give null. A name without a dot is looked up by reflection among the
	 * fields of the runtime class.
	 */
	@Override
	public String getObjectFieldValue(String fieldName)
	{
		String value = null;
		try
		{
			int pos = fieldName.indexOf(".");
			if (pos != -1)
			{
				String prefix = fieldName.substring(0, pos);
				pos += 1;
				String remaining = fieldName.substring(pos);
				if (prefix != null && prefix.length() > 0)
				{
					if ("deliveryItem".equalsIgnoreCase(prefix))
					{

						if (deliveryItem != null)
						{
							value = deliveryItem.getObjectFieldValue(remaining);
						}
					}
				}
			}
			else
			{
				Class<? extends ParcelableActionItem> clazz = this.getClass();

				Field field = clazz.getDeclaredField(fieldName);
				if (field != null)
				{
					// Access to private fields passes because the reading code is in the class
					// that declares them.
					Object objVal = field.get(this);
					if (objVal instanceof Parcelable)
					{

					}
					if (objVal != null)
					{
						// String concatenation gives the field's text form, so an orderIndex of 3
						// returns "3" and a boolean returns "true" or "false"; a null field value
						// returns null.
						value = objVal + "";
					}
				}
			}
		}
		catch (Throwable t)
		{
			// An unknown field name, a null fieldName or any other failure is logged, and the
			// method then returns null instead of throwing.
			Log.e("MobiDebug", "Exception in getObjectFieldValue ", t);
		}

		return value;
	}

	/**
	 * Always returns null, whatever name is passed.
	 */
	public String getCustomFieldsFieldValue(String fieldName)
	{
		return null;
	}

}
