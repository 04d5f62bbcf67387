/*
 * Holds one work order in a form Android can pass between components as a Parcel, and converts it
 * to and from the shared WorkOrderDTO. Data enters through the WorkOrderDTO constructor or through
 * CREATOR, which reads a Parcel back in exactly the order writeToParcel wrote it, and leaves
 * through writeToParcel or convertToDTO. Between those paths the object builds display text from
 * string resources and dates, picks an activity by time or user from activityList, and answers
 * pre-fill lookups by field name using reflection. Every constructor sets the same defaults, so
 * lists start empty rather than null.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.util.Log;

import com.quavavia.device.common.dto.ActionItemDTO;
import com.quavavia.device.common.dto.ActivityDTO;
import com.quavavia.device.common.dto.AddressDTO;
import com.quavavia.device.common.dto.AvailableWorkOrderDTO;
import com.quavavia.device.common.dto.ContactDTO;
import com.quavavia.device.common.dto.DeliveryItemDTO;
import com.quavavia.device.common.dto.EntityTimeTrackingDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.GenericEntityDTO;
import com.quavavia.device.common.dto.InstalledProductDTO;
import com.quavavia.device.common.dto.InvoiceDTO;
import com.quavavia.device.common.dto.NotesDTO;
import com.quavavia.device.common.dto.PackageDTO;
import com.quavavia.device.common.dto.PoiLocationDTO;
import com.quavavia.device.common.dto.WorkOrderAcceptRequestDTO;
import com.quavavia.device.common.dto.WorkOrderAssetProductTypeDTO;
import com.quavavia.device.common.dto.WorkOrderAssignDTO;
import com.quavavia.device.common.dto.WorkOrderDTO;
import com.quavavia.device.common.dto.WorkOrderLaborServicesDTO;
import com.quavavia.device.common.dto.WorkOrderPartDTO;
import com.quavavia.device.common.dto.WorkOrderPartUsedDTO;
import com.quavavia.device.common.dto.WorkOrderServiceTypeDTO;
import com.quavavia.device.common.dto.WorkOrderStatusEventDTO;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PreFilledObjectInterface;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Mobile DTO that represents a WorkOrder.
 **/

public class ParcelableWorkOrder implements Parcelable, PreFilledObjectInterface
{
	// / <summary>
	// Holds back the WorkOrderId
	// </summary>
	private long workOrderId; // Number
	// / <summary>
	// Holds back the WorkOrder status id
	// </summary>
	private int workOrderStatus; // WorkOrderStatus
	// / <summary>
	// Holds back an additional description for the WorkOrder
	// </summary>
	private String title; // Extra Description
	
	/**
	 * Resource ids indexed by the numeric work order status: 0 and 1 both show the "new" text, 2
	 * "assigned" and 3 "closed". getResourceStringForWorkOrderStatus indexes this array directly,
	 * so getWorkOrderStatusText expects a status from 0 to 3. Each constructor assigns the same
	 * four ids again.
	 */
	private Integer[] statusStrings = {R.string.wo_status_new, R.string.wo_status_new, R.string.wo_status_assigned, R.string.wo_status_closed};

	/**
	 * Every constructor sets this and the lists below to empty ArrayLists, so they stay non-null
	 * unless a setter is given null. writeToParcel writes a null list and an empty one the same
	 * way, as a count of 0.
	 */
	private List<ParcelableFilledForm> defaultFilledFormList;
	private List<ParcelableWorkOrderStatusEvent> statusEventList;
	private List<ParcelableNote> noteList;
	private List<ParcelableContact> contactList;
	private List<ParcelableActivity> activityList;
	private List<ParcelableIdName> serviceList;
	private List<ParcelableInstalledProduct> assetList;
	private List<ParcelablePackage> packageList;
	private List<ParcelableInvoice> invoiceList;
	private List<ParcelableDeliveryItem> deliveryItemList;
	private List<ParcelableActionItem> actionItemList;
	private List<ParcelableGenericEntity> genericEntityList;
	private List<ParcelableWorkOrderPart> workOrderPartList;
	private List<ParcelableWorkOrderPartUsed> workOrderPartsUsedList;
	private List<ParcelableEntityTimeTracking> timeTrackingList;
	private List<ParcelableWorkOrderLaborService> workOrderLaborServiceList;
	private List<ParcelableAssetProductType> assetProductTypeList;
	/**
	 * Maps a form id to a long value copied from the DTO's form-filled map. isFormFilled counts a
	 * form as filled only when its value is above 0. Each constructor creates the map and no
	 * method replaces it.
	 */
	private Map<Long, Long> filledFormMap;
	
	/**
	 * Null when the source DTO had no customer. getObjectFieldValue passes "customer.*" lookups to
	 * it, and getCustomerName reads the name from it.
	 */
	private ParcelableCustomer customer; 
	private ParcelableAddress address; // Customer address
	private ParcelableAddress dropoffLocation; // Customer dropoff location, a service connection type of attribute.
	/**
	 * Stays null when the DTO had none. convertToDTO turns it back with convertTo(), not
	 * convertToDTO().
	 */
	private ParcelablePoi poiLocation;
	/**
	 * Supplies the bid status and the prices used by getBidPriceText and
	 * getWorkOrderBidStatusText.
	 */
	private ParcelableAvailableWorkOrder availableWorkOrder;
	private ParcelableWoAcceptRequest acceptRequest;
	private ParcelableActivity newActivity;
	/**
	 * Assignment that supplies the user name and id when no activity is found, in getAssingedText
	 * and getAssignedUser.
	 */
	private ParcelableWoAssign assign;
	/**
	 * Fallback source for appointment text: its schedule date is the start and schedule date plus
	 * duration is the end.
	 */
	private ParcelableWoSchedule workOrderSchedule;
	/**
	 * Passed through only: read and written in the Parcel and copied into the DTO by convertToDTO.
	 */
	private String newNote;

	/**
	 * Stored flag only. The isCurrentJob() method also returns true when an activity is flagged
	 * current or has started without ending, so it can report true while this field is false.
	 */
	private boolean isCurrentJob;
	private boolean showEquipment;
	private long workOrderTypeId;
	private String workOrderTypeName;
	protected String customStatusName;
	private String workOrderNumber;
	/**
	 * Appointment start and end in milliseconds, because the display methods pass them to Date. A
	 * value of 0 means unset: the text methods use them only when both are above 0.
	 */
	private long apptStartTime;
	private long apptEndTime;
	private long creationDate;
	
	/**
	 * Schedule date in milliseconds. The start and end times are strings that getScheduleText
	 * appends as they are, and none of the three is copied back into the DTO.
	 */
	private long scheduleDate;
	private long expectedDuration;
	private String scheduleStartTime;
	private String scheduleEndTime;
	private long customStatusTypeId;
	/**
	 * Passed through unchanged between the DTO, the Parcel and convertToDTO.
	 */
	private int confirmationStatus;
	private long recentActivityId;
	private String assignedDate;
	private long assignedTo;
	private String assignedTime;
	private String duration;
	/**
	 * needToSync and details go into the Parcel as ints 1 or 0 and are restored by comparing with
	 * 1.
	 */
	private boolean needToSync;
	private boolean details;
	
	private boolean serviceConnectionWorkOrder;
	private String externalId;
	private long assetId;
	private long assetMaintenanceServiceTypeId;
	private long assetMaintenanceServiceId;
	private long entityActionId;
	private long projectId;
	private String projectName;
	/**
	 * Travel distance and minutes are only passed through. The Parcel writes them as a double and
	 * an int, next to each other.
	 */
	private double travelDistance;
	private int travelTimeInMin;
	
	

	/**
	 * Returns the list itself, not a copy. Adding forms to it changes what
	 * getCustomFieldsFieldValue and convertToDTO see.
	 */
	public List<ParcelableFilledForm> getDefaultFilledFormList() {
		return defaultFilledFormList;
	}

	/**
	 * Replaces the list. Passing null makes writeToParcel write a count of 0 and convertToDTO send
	 * an empty Vector.
	 */
	public void setDefaultFilledFormList(List<ParcelableFilledForm> defaultFilledFormList) {
		this.defaultFilledFormList = defaultFilledFormList;
	}
	
	/**
	 * Status events are filled from the DTO and the Parcel, but convertToDTO does not send them
	 * back.
	 */
	public List<ParcelableWorkOrderStatusEvent> getStatusEventList() {
		return statusEventList;
	}

	public void setStatusEventList(List<ParcelableWorkOrderStatusEvent> statusEventList) {
		this.statusEventList = statusEventList;
	}

	/**
	 * Assigned user id, 0 by default. The Parcel keeps it between the service list and the asset
	 * list.
	 */
	public long getAssignedTo() {
		return assignedTo;
	}

	public String getAssignedDate() {
		return assignedDate;
	}

	public void setAssignedTo(long assignedTo) {
		this.assignedTo = assignedTo;
	}

	public void setAssignedDate(String assignedDate) {
		this.assignedDate = assignedDate;
	}
	
	/**
	 * The Parcel and DTO constructors may swap this list for a new one when they find entries, so
	 * a reference taken before construction finished is not kept.
	 */
	public List<ParcelableGenericEntity> getGenericEntityList() {
		return genericEntityList;
	}

	public void setGenericEntityList(List<ParcelableGenericEntity> genericEntityList) {
		this.genericEntityList = genericEntityList;
	}

	/**
	 * Asset and asset-maintenance ids default to 0 and go through the Parcel in a fixed order,
	 * right after externalId.
	 */
	public long getAssetId() {
		return assetId;
	}

	public void setAssetId(long assetId) {
		this.assetId = assetId;
	}

	public long getAssetMaintenanceServiceTypeId() {
		return assetMaintenanceServiceTypeId;
	}

	public void setAssetMaintenanceServiceTypeId(long assetMaintenanceServiceTypeId) {
		this.assetMaintenanceServiceTypeId = assetMaintenanceServiceTypeId;
	}

	public long getAssetMaintenanceServiceId() {
		return assetMaintenanceServiceId;
	}

	public void setAssetMaintenanceServiceId(long assetMaintenanceServiceId) {
		this.assetMaintenanceServiceId = assetMaintenanceServiceId;
	}

	
	/**
	 * The project name goes into the Parcel right after projectId and is copied back into the DTO.
	 */
	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	/**
	 * Returns the list itself. convertToDTO turns each part into a raw, untyped Vector entry.
	 */
	public List<ParcelableWorkOrderPart> getWorkOrderPartList() {
		return workOrderPartList;
	}

	public void setWorkOrderPartList(List<ParcelableWorkOrderPart> workOrderPartList) {
		this.workOrderPartList = workOrderPartList;
	}

	/**
	 * Parts used keep their own list, separate from workOrderPartList, in both the Parcel and the
	 * DTO.
	 */
	public List<ParcelableWorkOrderPartUsed> getWorkOrderPartsUsedList() {
		return workOrderPartsUsedList;
	}

	public void setWorkOrderPartsUsedList(List<ParcelableWorkOrderPartUsed> workOrderPartsUsedList) {
		this.workOrderPartsUsedList = workOrderPartsUsedList;
	}

	/**
	 * Time-tracking entries come from the DTO. getTotalWorkOrderTimeTracking does not use them; it
	 * sums durations from activityList.
	 */
	public List<ParcelableEntityTimeTracking> getTimeTrackingList() {
		return timeTrackingList;
	}

	public void setTimeTrackingList(List<ParcelableEntityTimeTracking> timeTrackingList) {
		this.timeTrackingList = timeTrackingList;
	}

	/**
	 * Creates an empty work order with every list empty, every id 0 and every text field that has
	 * a default set to "". The other two constructors repeat these defaults line by line, so a new
	 * field's default must be added in all three.
	 */
	public ParcelableWorkOrder()
	{
		super();
		statusStrings = new Integer[] {R.string.wo_status_new, R.string.wo_status_new, R.string.wo_status_assigned, R.string.wo_status_closed};
		title = "";
		showEquipment = false;

		details = false;

		filledFormMap = new HashMap<Long, Long>();

		noteList = new ArrayList<ParcelableNote>();

		contactList = new ArrayList<ParcelableContact>();

		activityList = new ArrayList<ParcelableActivity>();
		serviceList = new ArrayList<ParcelableIdName>();
		assetList = new ArrayList<ParcelableInstalledProduct>();
		statusEventList = new ArrayList<ParcelableWorkOrderStatusEvent>();
		packageList = new ArrayList<ParcelablePackage>();
		invoiceList = new ArrayList<ParcelableInvoice>();
		deliveryItemList = new ArrayList<ParcelableDeliveryItem>();

		actionItemList = new ArrayList<ParcelableActionItem>();
		genericEntityList = new ArrayList<ParcelableGenericEntity>();

		workOrderPartList = new ArrayList<ParcelableWorkOrderPart>();
		workOrderPartsUsedList = new ArrayList<ParcelableWorkOrderPartUsed>();
		workOrderLaborServiceList = new ArrayList<ParcelableWorkOrderLaborService>();
		assetProductTypeList = new ArrayList<ParcelableAssetProductType>();
		timeTrackingList = new ArrayList<ParcelableEntityTimeTracking>();
		isCurrentJob = false;
		recentActivityId = 0;
		assetId = 0;
		assetMaintenanceServiceTypeId = 0;
		assetMaintenanceServiceId = 0;
		entityActionId = 0;
		assignedTo = 0;
		assignedDate = "";
		assignedTime = "";
		duration = "";
		customStatusTypeId = 0;
		workOrderTypeId = 0;
		serviceConnectionWorkOrder = false;
		
		travelDistance = 0;
		travelTimeInMin = 0;
		
		defaultFilledFormList = new ArrayList<ParcelableFilledForm>();
	}

	/**
	 * Rebuilds the object from a Parcel, reached only through CREATOR. It first sets the same
	 * defaults as the public constructor, then reads values in exactly the order writeToParcel
	 * writes them. A field added, removed or moved on one side must change on the other too, or
	 * every value after it is misread.
	 */
	private ParcelableWorkOrder( Parcel parc )
	{
		super();
		statusStrings = new Integer[] {R.string.wo_status_new, R.string.wo_status_new, R.string.wo_status_assigned, R.string.wo_status_closed};
		title = "";
		showEquipment = false;

		details = false;

		filledFormMap = new HashMap<Long, Long>();

		noteList = new ArrayList<ParcelableNote>();

		contactList = new ArrayList<ParcelableContact>();

		activityList = new ArrayList<ParcelableActivity>();
		serviceList = new ArrayList<ParcelableIdName>();
		assetList = new ArrayList<ParcelableInstalledProduct>();
		statusEventList = new ArrayList<ParcelableWorkOrderStatusEvent>();
		packageList = new ArrayList<ParcelablePackage>();
		invoiceList = new ArrayList<ParcelableInvoice>();
		deliveryItemList = new ArrayList<ParcelableDeliveryItem>();

		actionItemList = new ArrayList<ParcelableActionItem>();
		genericEntityList = new ArrayList<ParcelableGenericEntity>();

		workOrderPartList = new ArrayList<ParcelableWorkOrderPart>();
		workOrderPartsUsedList = new ArrayList<ParcelableWorkOrderPartUsed>();
		workOrderLaborServiceList = new ArrayList<ParcelableWorkOrderLaborService>();
		assetProductTypeList = new ArrayList<ParcelableAssetProductType>();
		timeTrackingList = new ArrayList<ParcelableEntityTimeTracking>();
		isCurrentJob = false;
		recentActivityId = 0;
		assetId = 0;
		assetMaintenanceServiceTypeId = 0;
		assetMaintenanceServiceId = 0;
		entityActionId = 0;
		assignedTo = 0;
		assignedDate = "";
		assignedTime = "";
		duration = "";
		customStatusTypeId = 0;
		workOrderTypeId = 0;
		serviceConnectionWorkOrder = false;
		
		travelDistance = 0;
		travelTimeInMin = 0;
		
		defaultFilledFormList = new ArrayList<ParcelableFilledForm>();
		
		this.workOrderId = parc.readLong();
		this.title = parc.readString();

		this.apptStartTime = parc.readLong();
		this.apptEndTime = parc.readLong();
		this.creationDate = parc.readLong();
		workOrderStatus = parc.readInt();
		confirmationStatus = parc.readInt();

		// Nested objects are read with their own class loaders. One written as null comes back
		// null, which leaves the field as unset as it was in the source.
		customer = parc.readParcelable( ParcelableCustomer.class.getClassLoader() );
		address = parc.readParcelable( ParcelableAddress.class.getClassLoader() );
		dropoffLocation = parc.readParcelable( ParcelableAddress.class.getClassLoader() );
		availableWorkOrder = parc.readParcelable( ParcelableAvailableWorkOrder.class.getClassLoader() );
		acceptRequest = parc.readParcelable( ParcelableWoAcceptRequest.class.getClassLoader() );
		assign = parc.readParcelable( ParcelableWoAssign.class.getClassLoader() );
		workOrderSchedule = parc.readParcelable( ParcelableWoSchedule.class.getClassLoader() );
		poiLocation = parc.readParcelable( ParcelablePoi.class.getClassLoader() );

		scheduleDate = parc.readLong();
		expectedDuration = parc.readLong();
		scheduleStartTime = parc.readString();
		scheduleEndTime = parc.readString();

		// Booleans travel as ints, and only the value 1 counts as true. The same temp variable
		// later carries the list counts.
		int temp = parc.readInt();
		isCurrentJob = (temp == 1);
		recentActivityId = parc.readLong();
		newNote = parc.readString();
		customStatusTypeId = parc.readLong();
		customStatusName = parc.readString();
		workOrderTypeId = parc.readLong();
		workOrderTypeName = parc.readString();
		workOrderNumber = parc.readString();
		
		assignedTime = parc.readString();
		duration = parc.readString();
		
		temp = parc.readInt();
		needToSync = (temp == 1);

		temp = parc.readInt();
		details = (temp == 1);
		
		temp = parc.readInt();
		serviceConnectionWorkOrder = (temp == 1);
		
		externalId = parc.readString();
		
		assetId = parc.readLong();
		assetMaintenanceServiceTypeId = parc.readLong();
		assetMaintenanceServiceId = parc.readLong();
		entityActionId = parc.readLong();
		projectId = parc.readLong();
		projectName = parc.readString();
		
		travelDistance = parc.readDouble();
		travelTimeInMin = parc.readInt();
		
		// newActivity sits after the travel fields and before the first list count, matching
		// writeToParcel.
		newActivity = parc.readParcelable( ParcelableActivity.class.getClassLoader() );

		// From here each list is a count followed by that many Parcelables. A count of 0 leaves
		// the empty list created above, so a null list in the source comes back empty, not null.
		temp = parc.readInt();

		if ( temp > 0 )
		{
			for ( int i = 0; i < temp; i++ )
			{
				noteList.add( (ParcelableNote) parc.readParcelable( ParcelableNote.class.getClassLoader() ) );
			}
		}

		temp = parc.readInt();

		if ( temp > 0 )
		{
			for ( int i = 0; i < temp; i++ )
			{
				activityList
						.add( (ParcelableActivity) parc.readParcelable( ParcelableActivity.class.getClassLoader() ) );
			}
		}

		temp = parc.readInt();

		if ( temp > 0 )
		{
			for ( int i = 0; i < temp; i++ )
			{
				contactList.add( (ParcelableContact) parc.readParcelable( ParcelableContact.class.getClassLoader() ) );
			}
		}

		temp = parc.readInt();

		if ( temp > 0 )
		{
			for ( int i = 0; i < temp; i++ )
			{
				serviceList.add( (ParcelableIdName) parc.readParcelable( ParcelableIdName.class.getClassLoader() ) );
			}
		}
		
		// These two scalars sit between the service list and the asset list in the stream, because
		// writeToParcel writes them at that point.
		assignedTo = parc.readLong();
		assignedDate = parc.readString();
		
		// Replaced with a new empty list before reading, which has the same result as the default
		// set above.
		assetList = new ArrayList<ParcelableInstalledProduct>();

		temp = parc.readInt();

		if ( temp > 0 )
		{
			for ( int i = 0; i < temp; i++ )
			{
				assetList.add( (ParcelableInstalledProduct) parc.readParcelable( ParcelableInstalledProduct.class
						.getClassLoader() ) );
			}
		}
		
		temp = parc.readInt();

		if ( temp > 0 )
		{
			for ( int i = 0; i < temp; i++ )
			{
				defaultFilledFormList.add( (ParcelableFilledForm) parc.readParcelable( ParcelableFilledForm.class
						.getClassLoader() ) );
			}
		}
		
		temp = parc.readInt();

		if ( temp > 0 )
		{
			for ( int i = 0; i < temp; i++ )
			{
				statusEventList.add( (ParcelableWorkOrderStatusEvent) parc.readParcelable( ParcelableWorkOrderStatusEvent.class
						.getClassLoader() ) );
			}
		}
		
		temp = parc.readInt();

		if ( temp > 0 )
		{
			for ( int i = 0; i < temp; i++ )
			{
				packageList.add( (ParcelablePackage) parc.readParcelable( ParcelablePackage.class.getClassLoader() ) );
			}
		}
		
		temp = parc.readInt();

		if ( temp > 0 )
		{
			for ( int i = 0; i < temp; i++ )
			{
				invoiceList.add( (ParcelableInvoice) parc.readParcelable( ParcelableInvoice.class.getClassLoader() ) );
			}
		}

		temp = parc.readInt();

		if ( temp > 0 )
		{
			for ( int i = 0; i < temp; i++ )
			{
				deliveryItemList.add( (ParcelableDeliveryItem) parc
						.readParcelable( ParcelableDeliveryItem.class.getClassLoader() ) );
			}
		}
		
		temp = parc.readInt();

		if ( temp > 0 )
		{
			for ( int i = 0; i < temp; i++ )
			{
				workOrderPartList.add( (ParcelableWorkOrderPart) parc
						.readParcelable( ParcelableWorkOrderPart.class.getClassLoader() ) );
			}
		}
		
		temp = parc.readInt();

		if ( temp > 0 )
		{
			for ( int i = 0; i < temp; i++ )
			{
				assetProductTypeList.add( (ParcelableAssetProductType) parc
						.readParcelable( ParcelableAssetProductType.class.getClassLoader() ) );
			}
		}
		
		temp = parc.readInt();

		if ( temp > 0 )
		{
			for ( int i = 0; i < temp; i++ )
			{
				workOrderPartsUsedList.add( (ParcelableWorkOrderPartUsed) parc
						.readParcelable( ParcelableWorkOrderPartUsed.class.getClassLoader() ) );
			}
		}
		
		temp = parc.readInt();

		if ( temp > 0 )
		{
			for ( int i = 0; i < temp; i++ )
			{
				workOrderLaborServiceList.add( (ParcelableWorkOrderLaborService) parc
						.readParcelable( ParcelableWorkOrderLaborService.class.getClassLoader() ) );
			}
		}
		
		temp = parc.readInt();

		if ( temp > 0 )
		{
			for ( int i = 0; i < temp; i++ )
			{
				actionItemList.add( (ParcelableActionItem) parc
						.readParcelable( ParcelableActionItem.class.getClassLoader() ) );
			}
		}
		
		
		temp = parc.readInt();
		if ( temp > 0 )
		{
			// Only a count above 0 replaces the default list. Otherwise the empty list from the
			// defaults stays.
			genericEntityList = new ArrayList<ParcelableGenericEntity>();
			for ( int i = 0; i < temp; i++ )
			{
				genericEntityList.add( (ParcelableGenericEntity) parc.readParcelable( ParcelableGenericEntity.class.getClassLoader() ) );
			}
		}
		
		temp = parc.readInt();
		if ( temp > 0 )
		{
			timeTrackingList = new ArrayList<ParcelableEntityTimeTracking>();
			for ( int i = 0; i < temp; i++ )
			{
				timeTrackingList.add( (ParcelableEntityTimeTracking) parc.readParcelable( ParcelableEntityTimeTracking.class.getClassLoader() ) );
			}
		}

		// The map is stored as a count followed by key and value longs in pairs. Java evaluates
		// arguments from left to right, so the first readLong in each pair is the key.
		temp = parc.readInt();

		if ( temp > 0 )
		{
			for ( int i = 0; i < temp; i++ )
			{
				filledFormMap.put( parc.readLong(), parc.readLong() );
			}
		}


	}

	/**
	 * Copies a WorkOrderDTO into this form. It sets the same defaults as the other constructors,
	 * then copies the scalar fields, wraps each nested DTO that is present, and converts each DTO
	 * list element by element. Missing or empty DTO values leave the defaults in place.
	 */
	@SuppressWarnings("unchecked")
	public ParcelableWorkOrder( WorkOrderDTO workOrder )
	{
		super();
		statusStrings = new Integer[] {R.string.wo_status_new, R.string.wo_status_new, R.string.wo_status_assigned,  R.string.wo_status_closed};
		title = "";
		showEquipment = false;

		details = false;

		filledFormMap = new HashMap<Long, Long>();

		noteList = new ArrayList<ParcelableNote>();

		contactList = new ArrayList<ParcelableContact>();

		activityList = new ArrayList<ParcelableActivity>();

		serviceList = new ArrayList<ParcelableIdName>();

		assetList = new ArrayList<ParcelableInstalledProduct>();

		statusEventList = new ArrayList<ParcelableWorkOrderStatusEvent>();
		packageList = new ArrayList<ParcelablePackage>();
		invoiceList = new ArrayList<ParcelableInvoice>();
		deliveryItemList = new ArrayList<ParcelableDeliveryItem>();

		actionItemList = new ArrayList<ParcelableActionItem>();
		genericEntityList = new ArrayList<ParcelableGenericEntity>();
		workOrderPartList = new ArrayList<ParcelableWorkOrderPart>();
		workOrderPartsUsedList = new ArrayList<ParcelableWorkOrderPartUsed>();
		workOrderLaborServiceList = new ArrayList<ParcelableWorkOrderLaborService>();
		assetProductTypeList = new ArrayList<ParcelableAssetProductType>();
		timeTrackingList = new ArrayList<ParcelableEntityTimeTracking>();
		isCurrentJob = false;
		recentActivityId = 0;
		assetId = 0;
		assetMaintenanceServiceTypeId = 0;
		assetMaintenanceServiceId = 0;
		entityActionId = 0;
		assignedTo = 0;
		assignedDate = "";
		assignedTime = "";
		duration = "";
		customStatusTypeId = 0;
		workOrderTypeId = 0;
		serviceConnectionWorkOrder = false;
		travelDistance = 0;
		travelTimeInMin = 0;
		defaultFilledFormList = new ArrayList<ParcelableFilledForm>();
		
		// The title is copied as it is, so a null title from the DTO replaces the default "".
		setTitle( workOrder.getTitle() );
		
		// The creation and appointment times are copied only when above 0, so zero or negative
		// values from the DTO leave them at 0.
		if (workOrder.getCreationDate()>0) {
			setCreationDate( workOrder.getCreationDate());
		}
		if (workOrder.getApptStartTime()>0) {
			setApptStartTime( workOrder.getApptStartTime() );
		}
		if (workOrder.getApptEndTime()>0) {
			setApptEndTime( workOrder.getApptEndTime() );
		}
		
		setWorkOrderId( workOrder.getWorkOrderId() );
		setWorkOrderStatus( workOrder.getStatus() );
		// Taken directly from the DTO, not through a setter.
		this.confirmationStatus = workOrder.getConfirmationStatus();
		
		this.expectedDuration = workOrder.getExpectedDuration();
		this.scheduleDate = workOrder.getScheduleDate();
		this.scheduleStartTime = workOrder.getScheduleStartTime();
		this.scheduleEndTime = workOrder.getScheduleEndTime();
		
		assignedTo = workOrder.getAssignedTo();
		assignedDate = workOrder.getAssignedDate();
		assignedTime = workOrder.getAssignedTime();
		duration = workOrder.getDuration();
		
		this.customStatusTypeId = workOrder.getCustomStatusTypeId();		
		this.customStatusName = workOrder.getCustomStatusName();
		this.workOrderTypeId =  workOrder.getWorkOrderTypeId();
		this.workOrderTypeName =  workOrder.getWorkOrderTypeName();
		this.workOrderNumber =  workOrder.getWorkOrderNumber();
		this.needToSync =  workOrder.isNeedToSync();
		this.details = workOrder.isDetails();
		// The DTO's current activity id is stored as recentActivityId. getCurrentActivityId does
		// not read it back; it scans activityList.
		this.recentActivityId = workOrder.getCurrentActivityId();
		this.isCurrentJob = workOrder.isCurrentJob();
		
		this.serviceConnectionWorkOrder = workOrder.isServiceConnectionWorkOrder();
		this.externalId = workOrder.getExternalId();

		this.assetId = workOrder.getAssetId();
		this.assetMaintenanceServiceTypeId = workOrder.getAssetMaintenanceServiceTypeId();
		this.assetMaintenanceServiceId = workOrder.getAssetMaintenanceServiceId();
		this.entityActionId = workOrder.getEntityActionId(); 
		this.projectId = workOrder.getProjectId(); 
		this.projectName = workOrder.getProjectName();
		
		travelDistance = workOrder.getTravelDistance();
		travelTimeInMin = workOrder.getTravelTimeInMin();
		
		// Casts each key and value to Long, so the DTO map must hold Long keys and values. Any
		// other type throws ClassCastException out of the constructor.
		if ( workOrder.getFormFilledIdMap() != null )
		{
			Object[] keys = workOrder.getFormFilledIdMap().keySet().toArray();
			for ( int j = 0; j < keys.length; j++ )
			{
				Long key = (Long) keys[j];
				Long value = (Long) workOrder.getFormFilledIdMap().get( key );

				filledFormMap.put( key, value );
			}
		}
		
		// Debug log of the id and the copied current-job flag.
		Log.d("WorkOrderDTO_JSON", " WorkOrder "+workOrder.getWorkOrderId()+" is current "+ this.isCurrentJob);

		// Each nested object is wrapped only when the DTO has it. Otherwise the field stays null,
		// and writeToParcel writes it as a null Parcelable.
		if ( workOrder.getCustomer() != null )
		{
			customer = new ParcelableCustomer( workOrder.getCustomer() );
		}

		if ( workOrder.getAddress() != null )
		{
			address = new ParcelableAddress( workOrder.getAddress() );
		}

		if ( workOrder.getPoiLocation() != null )
		{
			poiLocation = new ParcelablePoi( workOrder.getPoiLocation() );
		}

		if ( workOrder.getAvailableWorkOrder() != null )
		{
			availableWorkOrder = new ParcelableAvailableWorkOrder( workOrder.getAvailableWorkOrder() );
		}

		if ( workOrder.getDropoffLocation() != null )
		{
			dropoffLocation = new ParcelableAddress( workOrder.getDropoffLocation() );
		}

		// The DTO lists are untyped, so each element is cast to its DTO type before being wrapped.
		// An element of any other type throws ClassCastException.
		if ( workOrder.getContactList() != null && workOrder.getContactList().size() > 0 )
		{
			ContactDTO currDTO;
			ParcelableContact current;
			for ( int i = 0; i < workOrder.getContactList().size(); i++ )
			{
				currDTO = (ContactDTO) workOrder.getContactList().get( i );
				current = new ParcelableContact( currDTO );
				contactList.add( current );
			}
		}

		if ( workOrder.getNoteList() != null && workOrder.getNoteList().size() > 0 )
		{
			NotesDTO currDTO;
			ParcelableNote current;
			for ( int i = 0; i < workOrder.getNoteList().size(); i++ )
			{
				currDTO = (NotesDTO) workOrder.getNoteList().get( i );
				current = new ParcelableNote( currDTO );
				noteList.add( current );
			}
		}

		if ( workOrder.getActivityList() != null && workOrder.getActivityList().size() > 0 )
		{
			ActivityDTO currDTO;
			ParcelableActivity current;
			for ( int i = 0; i < workOrder.getActivityList().size(); i++ )
			{
				currDTO = (ActivityDTO) workOrder.getActivityList().get( i );
				current = new ParcelableActivity( currDTO );
				activityList.add( current );
			}
		}

		// Each service type keeps only its id and name, stored as a ParcelableIdName. convertToDTO
		// rebuilds WorkOrderServiceTypeDTOs from those two values.
		if ( workOrder.getServiceList() != null && workOrder.getServiceList().size() > 0 )
		{
			WorkOrderServiceTypeDTO currDTO;
			ParcelableIdName current;
			for ( int i = 0; i < workOrder.getServiceList().size(); i++ )
			{
				currDTO = (WorkOrderServiceTypeDTO) workOrder.getServiceList().get( i );
				current = new ParcelableIdName();
				current.setId(currDTO.getId());
				current.setName(currDTO.getName());
				serviceList.add( current );
			}
		}

		// Replaces the default list with a new one and logs one error-level line for each entity
		// added.
		if ( workOrder.getGenericEntityList() != null && workOrder.getGenericEntityList().size() > 0 )
		{
			GenericEntityDTO currDTO;
			ParcelableGenericEntity current;
			genericEntityList = new ArrayList<ParcelableGenericEntity>();
			for ( int i = 0; i < workOrder.getGenericEntityList().size(); i++ )
			{
				currDTO = (GenericEntityDTO) workOrder.getGenericEntityList().get( i );
				current = new ParcelableGenericEntity( currDTO );
				Log.e("MobiDebug", "Adding genericEntity to list in work order dto to parcelable");
				genericEntityList.add( current );
			}
		}

		// The asset list is rebuilt from the DTO's installed products.
		Vector installedProductList = workOrder.getInstalledProductList();
		assetList = new ArrayList<ParcelableInstalledProduct>();

		if ( installedProductList != null && installedProductList.size() > 0 )
		{
			InstalledProductDTO currDTO;
			ParcelableInstalledProduct current;
			for ( int i = 0; i < installedProductList.size(); i++ )
			{
				currDTO = (InstalledProductDTO) installedProductList.get( i );
				current = new ParcelableInstalledProduct( currDTO );
				assetList.add( current );
			}
		}
		
		Vector filledFormList = workOrder.getDefaultFilledFormList();

		if ( filledFormList != null && filledFormList.size() > 0 )
		{
			FilledFormDTO currDTO;
			ParcelableFilledForm current;
			for ( int i = 0; i < filledFormList.size(); i++ )
			{
				currDTO = (FilledFormDTO) filledFormList.get( i );
				current = new ParcelableFilledForm( currDTO );
				defaultFilledFormList.add( current );
			}
		}
		
		// This local Vector has the same name as the field, so the field is reached through
		// this.statusEventList below. The same holds for the other local lists that follow.
		Vector statusEventList = workOrder.getStatusEventList();

		if ( statusEventList != null && statusEventList.size() > 0 )
		{
			WorkOrderStatusEventDTO currDTO;
			ParcelableWorkOrderStatusEvent current;
			for ( int i = 0; i < statusEventList.size(); i++ )
			{
				currDTO = (WorkOrderStatusEventDTO) statusEventList.get( i );
				current = new ParcelableWorkOrderStatusEvent( currDTO );
				this.statusEventList.add( current );
			}
		}
		

		Vector packageList = workOrder.getPackageList();

		if ( packageList != null && packageList.size() > 0 )
		{
			PackageDTO currDTO;
			ParcelablePackage current;
			for ( int i = 0; i < packageList.size(); i++ )
			{
				currDTO = (PackageDTO) packageList.get( i );
				current = new ParcelablePackage( currDTO );
				this.packageList.add( current );
			}
		}

		Vector invoiceList = workOrder.getInvoiceList();

		if ( invoiceList != null && invoiceList.size() > 0 )
		{
			InvoiceDTO currDTO;
			ParcelableInvoice current;
			for ( int i = 0; i < invoiceList.size(); i++ )
			{
				currDTO = (InvoiceDTO) invoiceList.get( i );
				current = new ParcelableInvoice( currDTO );
				this.invoiceList.add( current );
			}
		}
		
		Vector deliveryItemList = workOrder.getDeliveryItemList();

		if ( deliveryItemList != null && deliveryItemList.size() > 0 )
		{
			DeliveryItemDTO currDTO;
			ParcelableDeliveryItem current;
			for ( int i = 0; i < deliveryItemList.size(); i++ )
			{
				currDTO = (DeliveryItemDTO) deliveryItemList.get( i );
				current = new ParcelableDeliveryItem( currDTO );
				this.deliveryItemList.add( current );
			}
		}

		
		Vector workOrderPartList = workOrder.getWorkOrderPartList();

		if ( workOrderPartList != null && workOrderPartList.size() > 0 )
		{
			WorkOrderPartDTO currDTO;
			ParcelableWorkOrderPart current;
			for ( int i = 0; i < workOrderPartList.size(); i++ )
			{
				currDTO = (WorkOrderPartDTO) workOrderPartList.get( i );
				current = new ParcelableWorkOrderPart( currDTO );
				this.workOrderPartList.add( current );
			}
		}
		Vector timeTrackingList = workOrder.getTimeTrackingList();

		if ( timeTrackingList != null && timeTrackingList.size() > 0 )
		{
			EntityTimeTrackingDTO currDTO;
			ParcelableEntityTimeTracking current;
			for ( int i = 0; i < timeTrackingList.size(); i++ )
			{
				currDTO = (EntityTimeTrackingDTO) timeTrackingList.get( i );
				current = new ParcelableEntityTimeTracking( currDTO );
				this.timeTrackingList.add( current );
			}
		}		
		
		Vector assetProductTypeList = workOrder.getAssetProductTypeList();

		if ( assetProductTypeList != null && assetProductTypeList.size() > 0 )
		{
			WorkOrderAssetProductTypeDTO currDTO;
			ParcelableAssetProductType current;
			for ( int i = 0; i < assetProductTypeList.size(); i++ )
			{
				currDTO = (WorkOrderAssetProductTypeDTO) assetProductTypeList.get( i );
				current = new ParcelableAssetProductType( currDTO );
				this.assetProductTypeList.add( current );
			}
		}
		
		Vector workOrderPartUsedList = workOrder.getWorkOrderPartsUsedList();

		if ( workOrderPartUsedList != null && workOrderPartUsedList.size() > 0 )
		{
			WorkOrderPartUsedDTO currDTO;
			ParcelableWorkOrderPartUsed current;
			for ( int i = 0; i < workOrderPartUsedList.size(); i++ )
			{
				currDTO = (WorkOrderPartUsedDTO) workOrderPartUsedList.get( i );
				current = new ParcelableWorkOrderPartUsed( currDTO );
				this.workOrderPartsUsedList.add( current );
			}
		}
		
		// itemList is used first for labor services and then reused for action items at the next
		// step.
		Vector itemList = workOrder.getWorkOrderLaborServicesList();

		if ( itemList != null && itemList.size() > 0 )
		{
			WorkOrderLaborServicesDTO currDTO;
			ParcelableWorkOrderLaborService current;
			for ( int i = 0; i < itemList.size(); i++ )
			{
				currDTO = (WorkOrderLaborServicesDTO) itemList.get( i );
				current = new ParcelableWorkOrderLaborService( currDTO );
				this.workOrderLaborServiceList.add( current );
			}
		}

		itemList = workOrder.getActionItemList();

		if ( itemList != null && itemList.size() > 0 )
		{
			ActionItemDTO currDTO;
			ParcelableActionItem current;
			for ( int i = 0; i < itemList.size(); i++ )
			{
				currDTO = (ActionItemDTO) itemList.get( i );
				current = new ParcelableActionItem( currDTO );
				this.actionItemList.add( current );
			}
		}
		// The remaining nested objects are wrapped the same way, each only when the DTO supplies
		// it.
		if ( workOrder.getAcceptRequest() != null )
		{
			this.acceptRequest = new ParcelableWoAcceptRequest( workOrder.getAcceptRequest() );
		}
		if ( workOrder.getAssignment() != null )
		{
			this.assign = new ParcelableWoAssign( workOrder.getAssignment() );
		}
		if ( workOrder.getWorkOrderSchedule() != null )
		{
			this.workOrderSchedule = new ParcelableWoSchedule( workOrder.getWorkOrderSchedule() );
		}
		if ( workOrder.getNewActivityDTO() != null )
		{
			this.newActivity = new ParcelableActivity( workOrder.getNewActivityDTO() );
		}
		
	}

	public long getWorkOrderId()
	{
		return workOrderId;
	}

	public void setWorkOrderId( long workOrderId )
	{
		this.workOrderId = workOrderId;
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public ParcelableWoSchedule getWorkOrderSchedule()
	{
		return workOrderSchedule;
	}
	
	public void setWorkOrderSchedule( ParcelableWoSchedule schedule )
	{
		this.workOrderSchedule = schedule;
	}
	
	/**
	 * Assigned time and duration are plain strings, default "", and go through the Parcel and the
	 * DTO unchanged.
	 */
	public String getAssignedTime()
	{
		return assignedTime;
	}
	
	public String getDuration()
	{
		return duration;
	}
	
	public void setAssignedTime( String time )
	{
		this.assignedTime = time;
	}
	
	public void setDuration( String duration )
	{
		this.duration = duration;
	}

	public void setTitle( String name )
	{
		this.title = name;
	}

	public int getWorkOrderStatus()
	{
		return workOrderStatus;
	}

	/**
	 * No check is made on the value, but getWorkOrderStatusText expects it to be from 0 to 3.
	 */
	public void setWorkOrderStatus( int status )
	{
		this.workOrderStatus = status;
	}

	public long getApptStartTime()
	{
		return apptStartTime;
	}

	public void setApptStartTime( long time )
	{
		this.apptStartTime = time;
	}

	public long getApptEndTime()
	{
		return apptEndTime;
	}

	public void setApptEndTime( long time )
	{
		this.apptEndTime = time;
	}

	public List<ParcelableInvoice> getInvoiceList()
	{
		return invoiceList;
	}

	public void setInvoiceList( List<ParcelableInvoice> invoiceList )
	{
		this.invoiceList = invoiceList;
	}

	public List<ParcelablePackage> getPackageList()
	{
		return packageList;
	}

	public void setPackageList( List<ParcelablePackage> packageList )
	{
		this.packageList = packageList;
	}

	public long getCreationDate()
	{
		return creationDate;
	}

	public void setCreationDate( long creationDate )
	{
		this.creationDate = creationDate;
	}

	public List<ParcelableNote> getNoteList()
	{
		return noteList;
	}

	public void setNoteList( List<ParcelableNote> noteList )
	{
		this.noteList = noteList;
	}

	public List<ParcelableContact> getContactList()
	{
		return contactList;
	}

	public void setContactList( List<ParcelableContact> contactList )
	{
		this.contactList = contactList;
	}

	public ParcelableCustomer getCustomer()
	{
		return customer;
	}

	public void setCustomer( ParcelableCustomer customer )
	{
		this.customer = customer;
	}

	public long getRecentActivityId()
	{
		return recentActivityId;
	}

	public void setRecentActivityId( long recentActivityId )
	{
		this.recentActivityId = recentActivityId;
	}
	
	public long getEntityActionId()
	{
		return entityActionId;
	}
	
	public void setEntityActionId( long entityActionId )
	{
		this.entityActionId = entityActionId;
	}

	/**
	 * Sets the same field as setRecentActivityId. getCurrentActivityId does not read this value
	 * back.
	 */
	public void setCurrentActivityId( long rid )
	{
		recentActivityId = rid;
	}

	public ParcelableAddress getAddress()
	{
		return address;
	}

	public void setAddress( ParcelableAddress address )
	{
		this.address = address;
	}

	/**
	 * Returns an empty string when there is no customer.
	 */
	public String getCustomerName()
	{
		StringBuilder sb = new StringBuilder();
		if ( customer != null )
		{
			sb.append( customer.getCustomerName() );
		}

		return sb.toString();
	}

	/**
	 * Builds two lines: the display number and the title cut to 40 characters by
	 * StringUtil.shortenString, then the customer name. For number "1001" and title "Fix pump" the
	 * result is "1001:Fix pump", a newline, then the customer name.
	 */
	public String getWorkOrderSelectString( Context c )
	{
		StringBuffer sb = new StringBuffer();
		sb.append( getDisplayNumber() );
		sb.append( ":" + StringUtil.shortenString( title, 40 ) + "\n" + getCustomerName() );
		return sb.toString();
	}

	/**
	 * Builds up to four lines: the display number with the type or service text cut to 20
	 * characters, the customer name cut to 30, the address cut to 30 when there is one, and the
	 * appointment text, which may be empty.
	 */
	public String getWorkOrderListString( Context context )
	{
		StringBuffer sb = new StringBuffer();
		 sb.append( getDisplayNumber() );

		sb.append( ": " + StringUtil.shortenString( this.getWorkOrderServiceTypeListString(), 20 ) );

		sb.append( "\n" + StringUtil.shortenString( getCustomerName(), 30 ) );
		if ( address != null )
		{
			sb.append( "\n" + StringUtil.shortenString( address.getAddress( false ), 30 ) );
		}
		sb.append( "\n" + this.getAppointmentText( context ) );
		return sb.toString();
	}

	/**
	 * Returns the address cut to 50 characters, or an empty string when there is no address.
	 */
	public String getWorkOrderLocationString( Context context )
	{
		StringBuffer sb = new StringBuffer();
		if ( address != null )
		{
			sb.append( StringUtil.shortenString( address.getAddress( false ), 50 ) );
		}

		return sb.toString();
	}

	/**
	 * Returns an empty string until creationDate is above 0. Otherwise it returns the shorter date
	 * form from SimpleDateUtil.
	 */
	public String getCreatedDateText( Context context )
	{
		StringBuilder sb = new StringBuilder();
		long creationDate = getCreationDate();
		if ( creationDate > 0 )
		{
			sb.append( SimpleDateUtil.formatShorterDate( context, creationDate ) );
		}
		return sb.toString();
	}

	/**
	 * When both appointment times are above 0, prints the shorter date and the start and end times
	 * from the appointment fields. Otherwise, when a schedule is set, prints its date and times,
	 * with the end time taken as schedule date plus duration. Without either it returns an empty
	 * string.
	 */
	public String getActivityText( Context context )
	{
		StringBuilder sb = new StringBuilder();
		if ( getApptStartTime() > 0 && getApptEndTime() > 0 )
		{
			long nextActivityTime = getApptStartTime();
			long endTime = getApptEndTime();

			if ( nextActivityTime < 0 )
			{
				ParcelableActivity activity = getActiveActivity();
				if ( activity != null )
				{
					nextActivityTime = activity.getStartTime();
					endTime = activity.getEndTime();
				}
			}
			if ( nextActivityTime > 0 && endTime > 0 )
			{
				sb.append( SimpleDateUtil.formatShorterDate( context, getApptStartTime() ) ).append( "  " );
				sb.append( SimpleDateUtil.formatTime( context, getApptStartTime() ) );
				sb.append( " - " );
				sb.append( SimpleDateUtil.formatTime( context, getApptEndTime() ) );
			}
		}
		else if ( workOrderSchedule != null )
		{
			sb.append( SimpleDateUtil.formatShortDate( context, workOrderSchedule.getScheduleDate() ));
			sb.append(" ");
			sb.append(DateFormat.getTimeFormat( context).format( new Date( workOrderSchedule.getScheduleDate()) ) );
			sb.append(" - ");
			sb.append(DateFormat.getTimeFormat( context).format( new Date( workOrderSchedule.getScheduleDate()+	workOrderSchedule.getDuration() ) ) );
		}
		return sb.toString();
	}
	
	/**
	 * Tries three sources in turn: both appointment times, then the schedule object, then
	 * scheduleDate alone as a date with a trailing space. For a schedule at 09:00 with a duration
	 * of 5,400,000 ms the result is the date, then "09:00 - 10:30" in the device time format.
	 */
	public String getAppointmentText( Context context )
	{
		StringBuilder sb = new StringBuilder();
		if ( getApptStartTime() > 0 && getApptEndTime() > 0 )
		{
			sb.append( SimpleDateUtil.formatShortDate( context, getApptStartTime() ) );
			sb.append(" ");
			sb.append(DateFormat.getTimeFormat( context).format( new Date( getApptStartTime()) ) );
			sb.append(" - ");
			sb.append(DateFormat.getTimeFormat( context).format( new Date( getApptEndTime()) ) );
		}
		else if ( workOrderSchedule != null )
		{
			sb.append( SimpleDateUtil.formatShortDate( context, workOrderSchedule.getScheduleDate() ));
			sb.append(" ");
			sb.append(DateFormat.getTimeFormat( context).format( new Date( workOrderSchedule.getScheduleDate()) ) );
			sb.append(" - ");
			sb.append(DateFormat.getTimeFormat( context).format( new Date( workOrderSchedule.getScheduleDate()+	workOrderSchedule.getDuration() ) ) );
		}
		else if ( getScheduleDate() > 0 )
		{
			sb.append( SimpleDateUtil.formatShortDate( context, getScheduleDate() ) ).append( " " );
		}
		return sb.toString();
	}

	/**
	 * Takes the name from the activity chosen by getActiveActivityForUser, which can fall back to
	 * another user's activity. When an activity is found but has no user name, the result is ""
	 * and assign is not used. The assignment's name is used only when no activity is found at all.
	 */
	public String getAssingedText( Context context, String requestedByQuoteNbr, long matchingUserId )
	{
		StringBuilder sb = new StringBuilder();
		String text = "";
		ParcelableActivity activity = getActiveActivityForUser( matchingUserId );
		if ( activity != null )
		{
			if ( activity.getUserName() != null && activity.getUserName().length() > 0 )
			{
				sb.append( activity.getUserName() ).append( "," );
			}

			// lets remove the last comma
			text = sb.toString();
			if ( text.endsWith( "," ) )
			{
				text = text.substring( 0, text.length() - 1 );
			}
		}
		else if ( assign != null && assign.getUserName() != null && assign.getUserName().length() > 0 )
		{
			text = assign.getUserName();
		}
		return text;
	}

	/**
	 * Works like the overload above, but picks the activity with getActiveActivity, which ignores
	 * users.
	 */
	public String getAssingedText( Context context, String requestedByQuoteNbr )
	{
		StringBuilder sb = new StringBuilder();
		String text = "";
		ParcelableActivity activity = getActiveActivity();
		if ( activity != null )
		{
			if ( activity.getUserName() != null && activity.getUserName().length() > 0 )
			{
				sb.append( activity.getUserName() ).append( "," );
			}

			// lets remove the last comma
			text = sb.toString();
			if ( text.endsWith( "," ) )
			{
				text = text.substring( 0, text.length() - 1 );
			}
		}
		else if ( assign != null && assign.getUserName() != null && assign.getUserName().length() > 0 )
		{
			text = assign.getUserName();
		}
		return text;
	}

	public ParcelableAddress getDropoffLocation()
	{
		return dropoffLocation;
	}

	public void setDropoffLocation( ParcelableAddress dropoffLocation )
	{
		this.dropoffLocation = dropoffLocation;
	}

	/**
	 * Returns the user id of the activity chosen by getActiveActivityForUser, or 0 when the list
	 * has no activity.
	 */
	public long getActivityUserId( long matchingUserId )
	{
		ParcelableActivity activity = getActiveActivityForUser( matchingUserId );
		if ( activity != null )
		{
			return activity.getUserId();
		}
		return 0;
	}

	/**
	 * Returns the start time of the first activity in list order, not the earliest one, or 0 when
	 * the list is empty or null.
	 */
	public long getActivityDate()
	{
		if ( activityList != null )
		{
			for ( ParcelableActivity activity : activityList  )
			{
				return activity.getStartTime();
			}
		}
		return 0;
	}
	
	/**
	 * Prints the short date, a space, then the start time string and, only when a start time is
	 * present, " - " and the end time string. For start "08:00" and end "10:00" the result is the
	 * date followed by " 08:00 - 10:00". It returns "" until scheduleDate is above 0.
	 */
	public String getScheduleText( Context context )
	{
		StringBuilder sb = new StringBuilder();
		if ( getScheduleDate() > 0 )
		{
			sb.append( SimpleDateUtil.formatShortDate( context, getScheduleDate() ));
			sb.append(" ");
			if (scheduleStartTime!=null && scheduleStartTime.length()>0) {
				sb.append( scheduleStartTime);
				if (scheduleEndTime!=null && scheduleEndTime.length()>0) {
					sb.append(" - ");
					sb.append(scheduleEndTime);
				}
			}
		}
		return sb.toString();
	}

	public int getConfirmationStatus()
	{
		return confirmationStatus;
	}
	
	public void setConfirmationStatus(final int confirmationStatus)
	{
		this.confirmationStatus = confirmationStatus;
	}

	public boolean isShowEquipment()
	{
		return showEquipment;
	}

	public void setShowEquipment( boolean showEquipment )
	{
		this.showEquipment = showEquipment;
	}

	public long getScheduleDate()
	{
		return scheduleDate;
	}

	/**
	 * Sets only the stored flag. isCurrentJob() can still return true from the activities after
	 * this is set to false.
	 */
	public void setCurrentJob(boolean aCurrentJob)
	{
		this.isCurrentJob = aCurrentJob;
	}

	public String getScheduleStartTime()
	{
		return scheduleStartTime;
	}

	public String getScheduleEndTime()
	{
		return scheduleEndTime;
	}

	public long getExpectedDuration()
	{
		return expectedDuration;
	}

	/**
	 * Android uses this to rebuild instances from a Parcel. createFromParcel goes through the
	 * private Parcel constructor, and newArray only allocates an array of nulls.
	 */
	public static final Parcelable.Creator<ParcelableWorkOrder> CREATOR = new Parcelable.Creator<ParcelableWorkOrder>()
	{
		public ParcelableWorkOrder createFromParcel( Parcel in )
		{
			return new ParcelableWorkOrder( in );
		}

		public ParcelableWorkOrder[] newArray( int size )
		{
			return new ParcelableWorkOrder[size];
		}
	};

	/**
	 * Returns the same shared CREATOR instance.
	 */
	public static Parcelable.Creator<ParcelableWorkOrder> getCreator()
	{
		return CREATOR;
	}

	public void setScheduleDate( long scheduleDate )
	{
		this.scheduleDate = scheduleDate;
	}

	public void setScheduleStartTime( String scheduleStartTime )
	{
		this.scheduleStartTime = scheduleStartTime;
	}

	public void setScheduleEndTime( String scheduleEndTime )
	{
		this.scheduleEndTime = scheduleEndTime;
	}

	public void setExpectedDuration( long expectedDuration )
	{
		this.expectedDuration = expectedDuration;
	}

	public List<ParcelableActivity> getActivityList()
	{
		return activityList;
	}

	public void setActivityList( List<ParcelableActivity> activityList )
	{
		this.activityList = activityList;
	}

	public List<ParcelableIdName> getServiceList()
	{
		return serviceList;
	}

	public void setServiceList( List<ParcelableIdName> serviceList )
	{
		this.serviceList = serviceList;
	}

	public List<ParcelableInstalledProduct> getAssetList()
	{
		return assetList;
	}

	public void setAssetList( List<ParcelableInstalledProduct> assetList )
	{
		this.assetList = assetList;
	}

	public ParcelableActivity getNewActivity()
	{
		return newActivity;
	}

	public void setNewActivity( ParcelableActivity newActivity )
	{
		this.newActivity = newActivity;
	}

	/**
	 * The work order type name wins when it is non-empty. Otherwise the service names are joined
	 * with commas, with a comma added only before items that are not last, so ["Install","Repair"]
	 * gives "Install,Repair". No services gives "".
	 */
	public String getWorkOrderServiceTypeListString()
	{

		if ( workOrderTypeName != null && workOrderTypeName.length() > 0 )
		{
			return workOrderTypeName;
		}
		StringBuilder sb = new StringBuilder();

		if ( serviceList != null )
		{
			int i = 0;
			for ( ParcelableIdName type : serviceList )
			{
				sb.append( type.getName() );
				if ( i < serviceList.size() - 1 )
				{
					sb.append( "," );
				}
				i++;
			}
		}
		return sb.toString();
	}

	public String getNewNote()
	{
		return newNote;
	}

	public void setNewNote( String newNote )
	{
		this.newNote = newNote;
	}

	public long getCustomStatusTypeId()
	{
		return customStatusTypeId;
	}

	public String getCustomStatusName()
	{
		return customStatusName;
	}

	public void setCustomStatusTypeId( long customStatusTypeId )
	{
		this.customStatusTypeId = customStatusTypeId;
	}

	public void setCustomStatusName( String customStatusName )
	{
		this.customStatusName = customStatusName;
	}

	public long getWorkOrderTypeId()
	{
		return workOrderTypeId;
	}

	public String getWorkOrderTypeName()
	{
		return workOrderTypeName;
	}

	public void setWorkOrderTypeId( long workOrderTypeId )
	{
		this.workOrderTypeId = workOrderTypeId;
	}

	public void setWorkOrderTypeName( String workOrderTypeName )
	{
		this.workOrderTypeName = workOrderTypeName;
	}

	public String getWorkOrderNumber()
	{
		return workOrderNumber;
	}

	public void setWorkOrderNumber( String workOrderNumber )
	{
		this.workOrderNumber = workOrderNumber;
	}

	public ParcelablePoi getPoiLocation()
	{
		return poiLocation;
	}

	public void setPoiLocation( ParcelablePoi poiLocation )
	{
		this.poiLocation = poiLocation;
	}

	/**
	 * Uses workOrderNumber when it has any non-space characters, kept as stored and untrimmed.
	 * Otherwise it uses the numeric id, then adds " (externalId)" when that is non-blank. For
	 * example, a blank number, id 42 and externalId "A7" give "42 (A7)".
	 */
	public String getDisplayNumber()
	{
		String displayNumber = "";
		if ( workOrderNumber != null && workOrderNumber.trim().length() > 0 )
		{
			displayNumber = workOrderNumber;
			
		}
		else
		{
			displayNumber = workOrderId+"";
		}
		if ( externalId != null && externalId.trim().length() > 0 )
		{
			displayNumber +=" ("+externalId+")";
		}
		return displayNumber;
		
	}

	/**
	 * Reads statusStrings by position and unboxes the resource id, so status must be a valid index
	 * from 0 to 3.
	 */
	private int getResourceStringForWorkOrderStatus( int status )
	{
		return (int) statusStrings[status];
	}

	/**
	 * For any status other than 2, prints the standard status text and adds " - " and the custom
	 * name when there is one. For status 3 with custom name "Waiting", the result is the closed
	 * text followed by " - Waiting".
	 */
	public String getWorkOrderStatusText( Context context )
	{
		StringBuilder sb = new StringBuilder();

		String resourceValue;

		if ( getWorkOrderStatus() != 2 )
		{
			resourceValue = context.getResources().getString( getResourceStringForWorkOrderStatus( getWorkOrderStatus() ) );

			if ( resourceValue != null )
			{
				sb.append( resourceValue );
			}

			if ( getCustomStatusName() != null && getCustomStatusName().length() > 0 )
			{
				sb.append( " - " ).append( getCustomStatusName() );
			}
		}
		// For status 2 the custom status name, if any, replaces the standard status text
		else
		{
			if ( getCustomStatusName() != null && getCustomStatusName().length() > 0 )
			{
				sb.append( getCustomStatusName() );
			}
			else
			{
				resourceValue = context.getResources().getString(
												getResourceStringForWorkOrderStatus( getWorkOrderStatus() ) );
				if ( resourceValue != null )
				{
					sb.append( resourceValue );
				}
			}
		}
		return sb.toString();
	}

	public ParcelableAvailableWorkOrder getAvailableWorkOrder()
	{
		return availableWorkOrder;
	}

	public List<ParcelableDeliveryItem> getDeliveryItemList()
	{
		return deliveryItemList;
	}

	public void setDeliveryItemList( List<ParcelableDeliveryItem> deliveryItemList )
	{
		this.deliveryItemList = deliveryItemList;
	}

	public void setAvailableWorkOrder( ParcelableAvailableWorkOrder availableWorkOrder )
	{
		this.availableWorkOrder = availableWorkOrder;
	}

	/**
	 * Builds a new WorkOrderDTO from this object. It copies the scalars, converts the nested
	 * objects that are present with their own converters, and sends each list as a new Vector. The
	 * schedule date and times, work order number, drop-off location, schedule object, status
	 * events and filled-form map are not written to the DTO.
	 */
	@SuppressWarnings("unchecked")
	public WorkOrderDTO convertToDTO()
	{
		WorkOrderDTO dto = new WorkOrderDTO();
		dto.setWorkOrderId( this.getWorkOrderId() );

		dto.setStatus( this.getWorkOrderStatus() );
		dto.setAssignedDate( this.getAssignedDate() );
		dto.setAssignedTime( this.getAssignedTime() );
		dto.setDuration( this.getDuration() );
		dto.setAssignedTo( this.getAssignedTo() );
		// Sends the stored recentActivityId, not the activity-derived value from
		// getCurrentActivityId().
		dto.setCurrentActivityId( this.getRecentActivityId() );
		// Sends the raw field, not the isCurrentJob() result that also looks at activities.
		dto.setCurrentJob( this.isCurrentJob );
		dto.setTitle( this.getTitle() );
		dto.setNewNote( this.getNewNote() );

		dto.setCustomStatusTypeId( this.getCustomStatusTypeId() );
		dto.setConfirmationStatus( this.getConfirmationStatus() );
		dto.setWorkOrderTypeId( this.getWorkOrderTypeId() );
		dto.setWorkOrderTypeName( this.getWorkOrderTypeName() );
		dto.setCustomStatusName( customStatusName );
		dto.setApptEndTime( apptEndTime );
		dto.setApptStartTime( apptStartTime );
		dto.setCreationDate( creationDate );
		dto.setExpectedDuration( expectedDuration );
		dto.setNeedToSync( needToSync );
		dto.setDetails( details );
		dto.setServiceConnectionWorkOrder( serviceConnectionWorkOrder );
		dto.setExternalId( externalId );
		dto.setAssetId( assetId );
		dto.setAssetMaintenanceServiceTypeId( assetMaintenanceServiceTypeId );
		dto.setAssetMaintenanceServiceId( assetMaintenanceServiceId );
		dto.setEntityActionId( entityActionId );
		dto.setProjectId( projectId );
		dto.setProjectName( projectName );
		dto.setTravelDistance( travelDistance );
		dto.setTravelTimeInMin( travelTimeInMin );
		
		// Each nested object is converted only when present. The DTO objects created before each
		// setter call are replaced by the converted results.
		if ( this.newActivity != null )
		{
			ActivityDTO newActivityDTO = new ActivityDTO();
			newActivityDTO = this.newActivity.convertToDTO();
			dto.setNewActivityDTO( newActivityDTO );
		}
		if ( availableWorkOrder != null )
		{
			AvailableWorkOrderDTO availableWorkOrderDTO = new AvailableWorkOrderDTO();
			dto.setAvailableWorkOrder( availableWorkOrder.convertToDTO() );
		}
		if ( acceptRequest != null )
		{
			WorkOrderAcceptRequestDTO acceptRequestDTO = new WorkOrderAcceptRequestDTO();
			dto.setAcceptRequest( acceptRequest.convertToDTO() );
		}
		if ( assign != null )
		{
			WorkOrderAssignDTO assignDTO = new WorkOrderAssignDTO();
			dto.setAssignment( assign.convertToDTO() );
		}
		if ( poiLocation != null )
		{
			PoiLocationDTO poiDTO = new PoiLocationDTO();
			dto.setPoiLocation( poiLocation.convertTo() );
		}
		if ( address != null )
		{
			AddressDTO addressDTO = new AddressDTO();
			dto.setAddress( address.convertToDTO() );
		}
		if ( customer != null )
		{
			dto.setCustomer( customer.convertToCustomerDTO() );
		}
		// The service list is set only when it is non-null, and null entries are skipped. Each
		// entry keeps only its id and name.
		if ( serviceList != null )
		{
			Vector<WorkOrderServiceTypeDTO> serviceListDTO = new Vector<WorkOrderServiceTypeDTO>();

			for ( ParcelableIdName type : serviceList )
			{
				if ( type != null )
				{
					WorkOrderServiceTypeDTO woServiceType = new WorkOrderServiceTypeDTO();
					woServiceType.setId(type.getId());
					woServiceType.setName(type.getName());
						
					serviceListDTO.add( woServiceType );
				}
			}
			dto.setServiceList( serviceListDTO );
		}
		// From here each list is always set, as an empty Vector when the source list is null or
		// empty. The element order follows the source list.
		Vector<NotesDTO> noteListDTO = new Vector<NotesDTO>();
		if ( noteList != null )
		{
			for ( ParcelableNote type : noteList )
			{
				noteListDTO.add( type.convertToDTO() );
			}
		}
		dto.setNoteList( noteListDTO );

		Vector<ActivityDTO> activityListDTO = new Vector<ActivityDTO>();

		if ( activityList != null )
		{
			for ( ParcelableActivity type : activityList )
			{
				activityListDTO.add( type.convertToDTO() );
			}
		}
		dto.setActivityList( activityListDTO );
		
		Vector<PackageDTO> packageListDTO = new Vector<PackageDTO>();

		if ( packageList != null )
		{
			for ( ParcelablePackage type : packageList )
			{
				packageListDTO.add( type.convertToDTO() );
			}
		}
		dto.setPackageList( packageListDTO );
		
		
		Vector<DeliveryItemDTO> deliveryItemListDTO = new Vector<DeliveryItemDTO>();

		if ( deliveryItemList != null )
		{
			for ( ParcelableDeliveryItem type : deliveryItemList )
			{
				deliveryItemListDTO.add( type.convertToDTO() );
			}
		}
		dto.setDeliveryItemList( deliveryItemListDTO );
		
		
		// The part list is an untyped Vector filled with each part's converted DTO.
		Vector workOrderPartListDTO = new Vector();

		if ( workOrderPartList != null )
		{
			for ( ParcelableWorkOrderPart type : workOrderPartList )
			{
				workOrderPartListDTO.add( type.convertToDTO() );
			}
		}
		dto.setWorkOrderPartList( workOrderPartListDTO );
		
		Vector<WorkOrderAssetProductTypeDTO> assetProductTypeListDTO = new Vector<WorkOrderAssetProductTypeDTO>();

		if ( assetProductTypeList != null )
		{
			for ( ParcelableAssetProductType type : assetProductTypeList )
			{
				assetProductTypeListDTO.add( type.convertToDTO() );
			}
		}
		dto.setAssetProductTypeList( assetProductTypeListDTO );
		
		Vector<WorkOrderPartUsedDTO> workOrderPartUsedListDTO = new Vector<WorkOrderPartUsedDTO>();

		if ( workOrderPartsUsedList != null )
		{
			for ( ParcelableWorkOrderPartUsed type : workOrderPartsUsedList )
			{
				workOrderPartUsedListDTO.add( type.convertToDTO() );
			}
		}
		dto.setWorkOrderPartsUsedList( workOrderPartUsedListDTO );
		
		Vector<WorkOrderLaborServicesDTO> woLaborServicesListDTO = new Vector<WorkOrderLaborServicesDTO>();

		// There is no null check here. The loop relies on workOrderLaborServiceList being
		// non-null, which every constructor ensures unless the setter is given null.
		for ( ParcelableWorkOrderLaborService type : workOrderLaborServiceList )
		{
			woLaborServicesListDTO.add( type.convertToDTO() );
		}
		dto.setWorkOrderLaborServicesList( woLaborServicesListDTO );
		
		Vector<ActionItemDTO> actionItemListDTO = new Vector<ActionItemDTO>();

		if ( actionItemList != null )
		{
			for ( ParcelableActionItem type : actionItemList )
			{
				actionItemListDTO.add( type.convertToDTO() );
			}
		}
		dto.setActionItemList( actionItemListDTO );

		Vector<InstalledProductDTO> installedProductListDTO = new Vector<InstalledProductDTO>();

		if ( assetList != null )
		{
			for ( ParcelableInstalledProduct type : assetList )
			{
				installedProductListDTO.add( type.convertToDTO() );
			}
		}
		dto.setInstalledProductList( installedProductListDTO );

		Vector<InvoiceDTO> invoiceListDTO = new Vector<InvoiceDTO>();

		if ( invoiceList != null )
		{
			for ( ParcelableInvoice type : invoiceList )
			{
				invoiceListDTO.add( type.convertToDTO() );
			}
		}
		dto.setInvoiceList( invoiceListDTO );

		Vector<ContactDTO> contactListDTO = new Vector<ContactDTO>();

		if ( contactList != null )
		{

			for ( ParcelableContact type : contactList )
			{

				contactListDTO.add( type.convertToDTO() );
			}
		}
		dto.setContactList( contactListDTO );
		
		Vector<GenericEntityDTO> genericEntityListDTO = new Vector<GenericEntityDTO>();

		if ( genericEntityList != null )
		{

			for ( ParcelableGenericEntity type : genericEntityList )
			{

				genericEntityListDTO.add( type.convertToDTO() );
			}
		}
		dto.setGenericEntityList( genericEntityListDTO );
		
		Vector<EntityTimeTrackingDTO> timeTrackingListDTO = new Vector<EntityTimeTrackingDTO>();

		if ( timeTrackingList != null )
		{

			for ( ParcelableEntityTimeTracking type : timeTrackingList )
			{

				timeTrackingListDTO.add( type.convertToDTO() );
			}
		}
		dto.setTimeTrackingList( timeTrackingListDTO );
		

		
		// Filled forms are converted with convertToFilledFormDTO, not the convertToDTO name the
		// other lists use.
		List<ParcelableFilledForm> filledForms = this.getDefaultFilledFormList();
		
		Vector<FilledFormDTO> filledFormListDTO = new Vector<FilledFormDTO>();

		if ( filledForms != null )
		{

			for ( ParcelableFilledForm type : filledForms )
			{

				filledFormListDTO.add( type.convertToFilledFormDTO() );
			}
		}
		dto.setDefaultFilledFormList( filledFormListDTO );
		return dto;
	}

	/**
	 * Returns the bid address from the address cut to 80 characters, or an empty string when there
	 * is no address.
	 */
	public CharSequence getBidWorkOrderLocation( Context c )
	{
		StringBuffer sb = new StringBuffer();
		if ( address != null )
		{
			sb.append( StringUtil.shortenString( address.getBidAddress(), 80 ) );
		}

		return sb.toString();
	}

	/**
	 * Bid status 11 (provider bid) or 3 (provider counter bid) gives the contractor's bid.
	 * Otherwise a customer offer above 0 is used, and without either the result is 0. For example,
	 * status 4 with an offer of 250.0 returns 250.0.
	 */
	public double getBidPriceText( Context context )
	{

		double priceText = 0;
		if ( availableWorkOrder != null )
		{
			if ( availableWorkOrder.getBidStatusTypeId() == 11
					|| availableWorkOrder.getBidStatusTypeId() == 3 )
			{
				priceText = availableWorkOrder.getContractorBid();
			}
			else if ( availableWorkOrder.getCustomerOfferPrice() > 0 )
			{
				priceText = availableWorkOrder.getCustomerOfferPrice();
			}
			
		}

		return priceText;
	}
	
	/**
	 * Read from the DTO, written to the Parcel as an int 1 or 0, and copied back by convertToDTO.
	 */
	public boolean isServiceConnectionWorkOrder()
	{
		return serviceConnectionWorkOrder;
	}
	
	public void setServiceConnectionWorkOrder(boolean serviceConnectionWorkOrder)
	{
		this.serviceConnectionWorkOrder = serviceConnectionWorkOrder;
	}

	public String getExternalId()
	{
		return externalId;
	}

	public void setExternalId(String externalId)
	{
		this.externalId = externalId;
	}
	
	public List<ParcelableActionItem> getActionItemList()
	{
		return actionItemList;
	}

	public void setActionItemList(List<ParcelableActionItem> actionItemList)
	{
		this.actionItemList = actionItemList;
	}

	public ParcelableWoAssign getAssign()
	{
		return assign;
	}

	public void setAssign( ParcelableWoAssign assign )
	{
		this.assign = assign;
	}

	public ParcelableWoAcceptRequest getAcceptRequest()
	{
		return acceptRequest;
	}

	public void setAcceptRequest( ParcelableWoAcceptRequest acceptRequest )
	{
		this.acceptRequest = acceptRequest;
	}

	public long getProjectId()
	{
		return projectId;
	}

	public void setProjectId( long projectId )
	{
		this.projectId = projectId;
	}

	/**
	 * Maps bid status ids 1 to 11 to string resources. It is filled once when the class loads and
	 * only read after that.
	 */
	private static Map<Integer, Integer> bidStatusMap = new HashMap<Integer, Integer>();
	static
	{
		bidStatusMap.put( 1, R.string.bid_status_available );
		bidStatusMap.put( 2, R.string.bid_status_request_for_order );
		bidStatusMap.put( 3, R.string.bid_status_provider_counter_bid );
		bidStatusMap.put( 4, R.string.bid_status_customer_counter_bid );
		bidStatusMap.put( 5, R.string.bid_status_customer_accept );
		bidStatusMap.put( 6, R.string.bid_status_customer_reject );
		bidStatusMap.put( 7, R.string.bid_status_unavailable );
		bidStatusMap.put( 8, R.string.bid_status_provider_accept);
		bidStatusMap.put( 9, R.string.bid_status_not_interested);
		bidStatusMap.put( 10, R.string.bid_status_provider_reject);
		bidStatusMap.put( 11, R.string.bid_status_provider_bid);
	}

	/**
	 * Returns the text for the available work order's bid status, or "" when there is no available
	 * work order or its status id is not in the map.
	 */
	public String getWorkOrderBidStatusText( Context context )
	{
		StringBuilder sb = new StringBuilder();
		if ( availableWorkOrder != null && bidStatusMap.containsKey( availableWorkOrder.getBidStatusTypeId() ) )
		{
			int resourceValue = bidStatusMap.get( availableWorkOrder.getBidStatusTypeId() );
			String result = context.getResources().getString( resourceValue );
			if ( result != null )
			{
				sb.append( result );
			}
		}
		return sb.toString();
	}
	
	/**
	 * Maps accept-request status ids 1 to 6 to string resources, filled once when the class loads.
	 */
	private static Map<Integer, Integer> acceptStatusMap = new HashMap<Integer, Integer>();
	static
	{
		acceptStatusMap.put( 1, R.string.accept_status_REQUESTED );
		acceptStatusMap.put( 2, R.string.accept_status_ACCEPTED);
		acceptStatusMap.put( 3, R.string.accept_status_REJECTED);
		acceptStatusMap.put( 4, R.string.accept_status_EXPIRED);
		acceptStatusMap.put( 5, R.string.accept_status_CONFIRMED );
		acceptStatusMap.put( 6, R.string.accept_status_NOT_AVAILABLE );
	}

	/**
	 * Returns the text for the accept request's status id, or "" when there is no request or its
	 * id is unknown.
	 */
	public String getWorkOrderAcceptStatusText( Context context )
	{
		StringBuilder sb = new StringBuilder();
		if ( acceptRequest != null && acceptStatusMap.containsKey( acceptRequest.getStatusId() ) )
		{
			int resourceValue = acceptStatusMap.get( acceptRequest.getStatusId() );
			String result = context.getResources().getString( resourceValue );
			if ( result != null )
			{
				sb.append( result );
			}
		}
		return sb.toString();
	}
	
	
	/**
	 * Returns true at the first activity flagged current, or that has an actual start above 0 and
	 * an actual end at or below 0. Only when no activity matches does it fall back to the stored
	 * flag. An empty list therefore gives just the stored flag.
	 */
	public boolean isCurrentJob()
	{
		if ( activityList != null )
		{
			for ( ParcelableActivity activity : activityList )
			{
				if ( activity.isCurrentActivityFlag() )
				{
					return true;
				}
				else if ( activity.getActualStartTime() > 0 && activity.getActualEndTime() <= 0 )
				{
					return true;
				}
			}
		}
		if ( this.isCurrentJob )
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns the id of the first activity flagged current, in list order, or 0. The stored
	 * recentActivityId is not consulted.
	 */
	public long getCurrentActivityId()
	{
		if ( activityList != null )
		{
			for ( ParcelableActivity activity : activityList )
			{
				if ( activity.isCurrentActivityFlag() )
				{
					return activity.getActivityId();
				}
			}
		}
		return 0;
	}

	/**
	 * Uses the current time, so the result can change between calls with no change to the object.
	 */
	public ParcelableActivity getNextActivity()
	{
		return getNextActivity( new Date() );
	}

	/**
	 * Among activities starting at or after startDate, keeps the earliest start. Ties keep the one
	 * met first. For starts 900, 1500 and 1200 with startDate 1000, the result is the activity at
	 * 1200. It returns null when none qualify or the list is null.
	 */
	public ParcelableActivity getNextActivity( Date startDate )
	{
		if ( activityList != null )
		{
			ParcelableActivity found = null;
			long foundTime = 0;
			// pick the earliest activity that starts at or after the given date
			for ( ParcelableActivity activity : activityList )
			{
				if ( activity.getStartTime() >= startDate.getTime() )
				{
					if ( found == null || foundTime == 0 )
					{
						found = activity;
						foundTime = activity.getStartTime();
					}
					else if ( activity.getStartTime() < foundTime )
					{
						found = activity;
						foundTime = activity.getStartTime();
					}
				}
			}

			return found;
		}
		return null;
	}

	/**
	 * A userId of 0 or less accepts any user's activity. Returns the first match in list order.
	 */
	public ParcelableActivity getCurrentActivityForUser( long userId )
	{
		if ( activityList != null )
		{
			// first running or flagged activity, limited to the user when a user id is given
			for ( ParcelableActivity activity : activityList )
			{
				if ( ( activity.getActualStartTime() > 0 && activity.getActualEndTime() <= 0 )
						|| activity.isCurrentActivityFlag() )
				{
					if ( userId > 0 )
					{
						if ( activity.getUserId() == userId )
						{
							return activity;
						}
					}
					else
					{
						return activity;
					}
				}
			}
		}
		return null;
	}

	

	/**
	 * For starts 900, 1500 and 1200 belonging to the user and startDate 1000, the result is the
	 * 1200 activity. Other users' activities are skipped even when they are earlier.
	 */
	public ParcelableActivity getNextActivityForUser( Date startDate, long userId )
	{
		if ( activityList != null )
		{
			ParcelableActivity found = null;
			long foundTime = 0;
			// pick the user's earliest activity that starts at or after the given date
			for ( ParcelableActivity activity : activityList )
			{
				if ( activity.getStartTime() >= startDate.getTime() && activity.getUserId() == userId )
				{
					if ( found == null || foundTime == 0 )
					{
						found = activity;
						foundTime = activity.getStartTime();
					}
					else if ( activity.getStartTime() < foundTime )
					{
						found = activity;
						foundTime = activity.getStartTime();
					}
				}
			}

			return found;
		}
		return null;
	}

	/**
	 * Uses the current time, like getNextActivity().
	 */
	public ParcelableActivity getPreviousActivity()
	{
		return getPreviousActivity( new Date() );
	}

	/**
	 * For the user's starts 300, 700 and 1200 and startDate 1000, the result is the 700 activity.
	 * An activity starting exactly at startDate does not count as previous.
	 */
	public ParcelableActivity getPreviousActivityForUser( Date startDate, long userId )
	{
		if ( activityList != null )
		{
			ParcelableActivity found = null;
			long foundTime = 0;
			// find the first activity that is less than the current date and
			// closest to it
			for ( ParcelableActivity activity : activityList )
			{
				if ( activity.getStartTime() < startDate.getTime() && activity.getUserId() == userId )
				{
					if ( found == null || foundTime == 0 )
					{
						found = activity;
						foundTime = activity.getStartTime();
					}
					else if ( activity.getStartTime() > foundTime )
					{
						found = activity;
						foundTime = activity.getStartTime();
					}
				}
			}

			return found;
		}
		return null;
	}

	/**
	 * Works like getPreviousActivityForUser but across all users: the latest start strictly before
	 * startDate.
	 */
	public ParcelableActivity getPreviousActivity( Date startDate )
	{
		if ( activityList != null )
		{
			ParcelableActivity found = null;
			long foundTime = 0;
			// find the first activity that is less than the current date and
			// closest to it
			for ( ParcelableActivity activity : activityList )
			{
				if ( activity.getStartTime() < startDate.getTime() )
				{
					if ( found == null || foundTime == 0 )
					{
						found = activity;
						foundTime = activity.getStartTime();
					}
					else if ( activity.getStartTime() > foundTime )
					{
						found = activity;
						foundTime = activity.getStartTime();
					}
				}
			}

			return found;
		}
		return null;
	}

	/**
	 * Both lookups use the same instant, so an activity starting exactly now counts as next. With
	 * starts at 500 and 2000 at time 1000, the result is the 2000 activity; with only 500, it is
	 * the 500 activity.
	 */
	public ParcelableActivity getActiveActivity()
	{
		Date curDate = new Date();
		ParcelableActivity oActivity = getNextActivity( curDate );
		if ( oActivity == null )
		{
			oActivity = getPreviousActivity( curDate );
		}
		return oActivity;
	}

	/**
	 * Returns the last activity in list order that has started and not ended, unlike isCurrentJob
	 * and getCurrentActivityForUser, which return the first match. It returns null when no
	 * activity matches.
	 */
	public ParcelableActivity getStoppableActivity()
	{
		ParcelableActivity stoppableActivity = null;
		if ( activityList != null )
		{
			for ( ParcelableActivity activity : activityList )
			{
				if ( activity.getActualStartTime() > 0 && activity.getActualEndTime() <= 0 )
				{
					stoppableActivity = activity;
				}
			}
		}
		return stoppableActivity;
	}

	/**
	 * Tries the user's next activity, then the user's previous one. If both are missing it falls
	 * back to getActiveActivity, so the result can belong to another user.
	 */
	public ParcelableActivity getActiveActivityForUser( long userId )
	{
		Date curDate = new Date();
		ParcelableActivity oActivity = getNextActivityForUser( curDate, userId );
		if ( oActivity == null )
		{
			oActivity = getPreviousActivityForUser( curDate, userId );
		}
		if ( oActivity == null )
		{
			oActivity = getActiveActivity();
		}
		return oActivity;
	}

	/**
	 * Merges by activity id. Every existing entry with the same id takes the incoming current flag
	 * and the actual and planned start and end times, and other fields such as the user stay
	 * unchanged. The activity is appended only when no id matched, and nothing happens when the
	 * list is null.
	 */
	public void addActivity( ParcelableActivity activity )
	{

		if ( activityList != null )
		{
			boolean found = false;
			for ( ParcelableActivity exists : activityList )
			{
				if ( exists.getActivityId() == activity.getActivityId() )
				{
					found = true;
					exists.setCurrentActivityFlag( activity.isCurrentActivityFlag() );
					exists.setActualEndTime( activity.getActualEndTime() );
					exists.setActualStartTime( activity.getActualStartTime() );
					exists.setEndTime( activity.getEndTime() );
					exists.setStartTime( activity.getStartTime() );
				}
			}
			if ( !found )
			{
				activityList.add( activity );
			}
		}
	}	
	
	
	/**
	 * A form counts as filled only when it has an entry with a value above 0. For example, a form
	 * whose value is 0 counts as not filled, and so does a form with no entry.
	 */
	public boolean isFormFilled( long formId )
	{
		return ( filledFormMap.containsKey( formId ) && filledFormMap.get( formId ) > 0 );
	}

	/**
	 * 0 tells Android the Parcel holds no file descriptors.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Writes every value in the fixed order that the Parcel constructor reads. showEquipment and
	 * statusStrings are not written, so after a round trip showEquipment is false and
	 * statusStrings holds the constructor's ids.
	 */
	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		dest.writeLong( workOrderId );
		dest.writeString( title );
		dest.writeLong( apptStartTime );
		dest.writeLong( apptEndTime );
		dest.writeLong( creationDate );
		dest.writeInt( workOrderStatus );
		dest.writeInt( confirmationStatus );

		dest.writeParcelable( customer, flags );
		dest.writeParcelable( address, flags );
		dest.writeParcelable( dropoffLocation, flags );
		dest.writeParcelable( availableWorkOrder, flags );
		dest.writeParcelable( acceptRequest, flags );
		dest.writeParcelable( assign, flags );
		dest.writeParcelable( workOrderSchedule, flags );
		dest.writeParcelable( poiLocation, flags );

		dest.writeLong( scheduleDate );
		dest.writeLong( expectedDuration );
		dest.writeString( scheduleStartTime );
		dest.writeString( scheduleEndTime );
		// Booleans go in as 1 or 0, and the reader treats only 1 as true.
		dest.writeInt( isCurrentJob ? 1 : 0 );
		dest.writeLong( recentActivityId );
		dest.writeString( newNote );
		dest.writeLong( customStatusTypeId );
		dest.writeString( customStatusName );
		dest.writeLong( workOrderTypeId );
		dest.writeString( workOrderTypeName );
		dest.writeString( workOrderNumber );
		
		dest.writeString( assignedTime );
		dest.writeString( duration );
		dest.writeInt( needToSync ? 1 : 0 );
		dest.writeInt( details ? 1 : 0 );
		
		dest.writeInt( serviceConnectionWorkOrder ? 1 : 0 );
		dest.writeString( externalId );
		
		dest.writeLong(  assetId );
		dest.writeLong(  assetMaintenanceServiceTypeId );
		dest.writeLong(  assetMaintenanceServiceId );
		dest.writeLong(  entityActionId  );
		dest.writeLong( projectId );
		dest.writeString( projectName );
		
		dest.writeDouble(  travelDistance  );
		dest.writeInt(  travelTimeInMin );

		dest.writeParcelable( newActivity, flags );

		// Each list goes in as a count and then its items. A null list and an empty list both
		// write 0, and either reads back as an empty list.
		if ( noteList != null && noteList.size() > 0 )
		{
			dest.writeInt( noteList.size() );
			for ( ParcelableNote note : noteList )
			{
				dest.writeParcelable( note, flags );
			}
		}
		else
		{
			dest.writeInt( 0 );
		}
		// activities
		if ( activityList != null && activityList.size() > 0 )
		{
			dest.writeInt( activityList.size() );
			for ( ParcelableActivity activity : activityList )
			{
				dest.writeParcelable( activity, flags );
			}
		}
		else
		{
			dest.writeInt( 0 );
		}

		// contacts

		if ( contactList != null && contactList.size() > 0 )
		{
			dest.writeInt( contactList.size() );
			for ( ParcelableContact contact : contactList )
			{
				dest.writeParcelable( contact, flags );
			}
		}
		else
		{
			dest.writeInt( 0 );
		}

		// service list

		if ( serviceList != null && serviceList.size() > 0 )
		{
			dest.writeInt( serviceList.size() );
			for ( ParcelableIdName placeObj : serviceList )
			{
				dest.writeParcelable( placeObj, flags );
			}
		}
		else
		{
			dest.writeInt( 0 );
		}

		// These two scalars sit between the service list and the asset list, where the reader
		// expects them.
		dest.writeLong(assignedTo);
		dest.writeString(assignedDate);
		// Equipment list
		if ( assetList != null && assetList.size() > 0 )
		{
			dest.writeInt( assetList.size() );
			for ( ParcelableInstalledProduct asset : assetList )
			{
				dest.writeParcelable( asset, flags );
			}
		}
		else
		{
			dest.writeInt( 0 );
		}
		
		if ( defaultFilledFormList != null && defaultFilledFormList.size() > 0 )
		{
			dest.writeInt( defaultFilledFormList.size() );
			for ( ParcelableFilledForm filledForm : defaultFilledFormList )
			{
				dest.writeParcelable( filledForm, flags );
			}
		}
		else
		{
			dest.writeInt( 0 );
		}

		if ( statusEventList != null && statusEventList.size() > 0 )
		{
			dest.writeInt( statusEventList.size() );
			for ( ParcelableWorkOrderStatusEvent event : statusEventList )
			{
				dest.writeParcelable( event, flags );
			}
		}
		else
		{
			dest.writeInt( 0 );
		}
		
		if ( packageList != null && packageList.size() > 0 )
		{
			dest.writeInt( packageList.size() );
			for ( ParcelablePackage pkg : packageList )
			{
				dest.writeParcelable( pkg, flags );
			}
		}
		else
		{
			dest.writeInt( 0 );
		}

		if ( invoiceList != null && invoiceList.size() > 0 )
		{
			dest.writeInt( invoiceList.size() );
			for ( ParcelableInvoice invoice : invoiceList )
			{
				dest.writeParcelable( invoice, flags );
			}
		}
		else
		{
			dest.writeInt( 0 );
		}
		
		if ( deliveryItemList != null && deliveryItemList.size() > 0 )
		{
			dest.writeInt( deliveryItemList.size() );
			for ( ParcelableDeliveryItem deliveryItem : deliveryItemList )
			{
				dest.writeParcelable( deliveryItem, flags );
			}
		}
		else
		{
			dest.writeInt( 0 );
		}
		
		if ( workOrderPartList != null && workOrderPartList.size() > 0 )
		{
			dest.writeInt( workOrderPartList.size() );
			for ( ParcelableWorkOrderPart part : workOrderPartList )
			{
				dest.writeParcelable( part, flags );
			}
		}
		else
		{
			dest.writeInt( 0 );
		}
		
		if ( assetProductTypeList != null && assetProductTypeList.size() > 0 )
		{
			dest.writeInt( assetProductTypeList.size() );
			for ( ParcelableAssetProductType assetType : assetProductTypeList )
			{
				dest.writeParcelable( assetType, flags );
			}
		}
		else
		{
			dest.writeInt( 0 );
		}

		if ( workOrderPartsUsedList != null && workOrderPartsUsedList.size() > 0 )
		{
			dest.writeInt( workOrderPartsUsedList.size() );
			for ( ParcelableWorkOrderPartUsed partUsed : workOrderPartsUsedList )
			{
				dest.writeParcelable( partUsed, flags );
			}
		}
		else
		{
			dest.writeInt( 0 );
		}
		
		if ( workOrderLaborServiceList != null && workOrderLaborServiceList.size() > 0 )
		{
			dest.writeInt( workOrderLaborServiceList.size() );
			for ( ParcelableWorkOrderLaborService wolabs : workOrderLaborServiceList )
			{
				dest.writeParcelable( wolabs, flags );
			}
		}
		else
		{
			dest.writeInt( 0 );
		}

		if ( actionItemList != null && actionItemList.size() > 0 )
		{
			dest.writeInt( actionItemList.size() );
			for ( ParcelableActionItem item : actionItemList )
			{
				dest.writeParcelable( item, flags );
			}
		}
		else
		{
			dest.writeInt( 0 );
		}
		if ( genericEntityList != null && genericEntityList.size() > 0 )
		{
			dest.writeInt( genericEntityList.size() );
			for (ParcelableGenericEntity item : genericEntityList )
			{
				dest.writeParcelable( item, flags );
			}
		}
		else
		{
			dest.writeInt( 0 );
		}

		if ( timeTrackingList != null && timeTrackingList.size() > 0 )
		{
			dest.writeInt( timeTrackingList.size() );
			for (ParcelableEntityTimeTracking item : timeTrackingList )
			{
				dest.writeParcelable( item, flags );
			}
		}
		else
		{
			dest.writeInt( 0 );
		}

		// Always true, because each constructor creates the map and no method replaces it. The
		// count is followed by key and value pairs in the map's iteration order, which the reader
		// does not depend on.
		if ( filledFormMap != null )
		{
			dest.writeInt( filledFormMap.size() );
			Set<Long> keys = filledFormMap.keySet();
			for ( Long key : keys )
			{
				dest.writeLong( key );
				Long value = filledFormMap.get( key );
				dest.writeLong( value );
			}
		}

	}

	/**
	 * Takes the user from getActiveActivity first and from the assignment second. It returns a new
	 * ParcelableIdName each time, or null when neither source exists.
	 */
	public ParcelableIdName getAssignedUser()
	{
		ParcelableActivity activity = getActiveActivity();
		if ( activity != null )
		{
			ParcelableIdName idName = new ParcelableIdName();
			idName.setId(activity.getUserId() );
			idName.setName( activity.getUserName() );
			return idName;
		}
		if ( assign != null )
		{
			ParcelableIdName idName = new ParcelableIdName();
			idName.setId(assign.getUserId() );
			idName.setName( assign.getUserName() );
			return idName;
		}
		return null;
	}

	/**
	 * Only the first installed product is reported, as its installed-product id and name. The
	 * result is null when the list is empty or null.
	 */
	public ParcelableIdName getAsset()
	{

		if ( assetList != null && assetList.size() > 0 )
		{
			ParcelableInstalledProduct installedProduct = assetList.get( 0 );
			ParcelableIdName idName = new ParcelableIdName();
			idName.setId(installedProduct.getInstalledProductId() );
			idName.setName( installedProduct.getName());
			return idName;
		}

		return null;
	}

	/**
	 * Resolves a field by name for pre-filling. A dotted name is split at the first dot only.
	 * "customer" and "address", in any case, hand the rest of the name to those objects. Any other
	 * first segment is looked up as a declared field and delegated to if it implements
	 * PreFilledObjectInterface. A plain name returns the declared field's value as text, or, when
	 * no such field exists, its getter's value. Any exception, including one for an unknown name,
	 * is logged and yields null.
	 */
	@Override
	public String getObjectFieldValue( String fieldName )
	{
		String value = null;

		try
		{
			// Splits at the first dot only, so "customer.address.city" becomes "customer" and
			// "address.city".
			int indexOfdot = fieldName.indexOf( "." );

			if ( indexOfdot != -1 )
			{
				String curFieldName = fieldName.substring( 0, indexOfdot );
				String remainingFieldName = fieldName.substring( indexOfdot + 1 );

				if ( curFieldName != null && curFieldName.length() > 0 )
				{
					// When customer is null, control falls through to the reflective lookup below,
					// which also ends in a null result.
					if ( "customer".equalsIgnoreCase( curFieldName ) )
					{
						if ( customer != null )
						{
							// customer is PreFilledObjectInterface
							return customer.getObjectFieldValue( remainingFieldName );
						}
					}
					if ( "address".equalsIgnoreCase( curFieldName ) )
					{
						if ( address != null )
						{
							// address is PreFilledObjectInterface
							return address.getObjectFieldValue( remainingFieldName );
						}
					}
					// getDeclaredField searches only the runtime class's own fields, not inherited
					// ones. An unknown name throws NoSuchFieldException, which the outer catch
					// logs before null is returned.
					Field field = this.getClass().getDeclaredField( curFieldName );
					if ( field != null )
					{
						Object res = field.get( this );
						if ( res != null )
						{
							// Only fields whose value implements PreFilledObjectInterface are
							// delegated to. Any other value in a dotted lookup returns null.
							if ( res instanceof PreFilledObjectInterface )
							{
								Class<?> classType = res.getClass();
								return ( (PreFilledObjectInterface) res ).getObjectFieldValue( remainingFieldName );
							}
						}
					}
				}

			}
			else
			{
				Field field = null;
				try
				{
					// A missing field is not an error here. The name is passed on to the getter
					// lookup instead.
					field = this.getClass().getDeclaredField( fieldName );
				}
				catch ( NoSuchFieldException e )
				{
					// no declared field with this name, the getter lookup below is used
				}
				if ( field != null )
				{
					Object res = field.get( this );

					if ( res != null )
					{
						// Field values become text by string concatenation, so workOrderId 42
						// gives "42" and a boolean field gives "true" or "false".
						value = res + "";
					}
				}
				else
				{
					// Unable to find field, lets look for the "get<fieldName>"
					// method
					String methodName = "get" + fieldName.substring( 0, 1 ).toUpperCase() + fieldName.substring( 1 );

					Method method = this.getClass().getMethod( methodName );
					if ( method != null )
					{
						Object res = method.invoke( this );
						if ( res != null )
						{
							// Only String, Integer, Float, Double and Long results become text.
							// Any other return type, such as a list or an object, leaves value
							// null.
							if ( res instanceof String )
							{
								value = ( (String) res ).toString();
							}
							else if ( res instanceof Integer )
							{
								value = ( ( (Integer) res ).intValue() ) + "";
							}
							else if ( res instanceof Float )
							{
								value = ( ( (Float) res ).floatValue() ) + "";
							}
							else if ( res instanceof Double )
							{
								value = ( ( (Double) res ).doubleValue() ) + "";
							}
							else if ( res instanceof Long )
							{
								value = ( ( (Long) res ).longValue() ) + "";
							}
						}
					}
				}
			}
		}
		catch ( Throwable e )
		{
			// Catches any Throwable, including reflection errors and the exception for an unknown
			// name, so callers see null rather than an exception.
			Log.e( "MobiDebug", "Exception in getObjectFieldValue ", e );
		}

		return value;
	}

	/**
	 * Searches the default filled forms in list order and returns the value of the first field
	 * whose API name matches customField, ignoring case. It returns null when customField is null
	 * or nothing matches.
	 */
	@Override
	public String getCustomFieldsFieldValue( String customField )
	{
		String value = null;
		if ( customField != null )
		{
			// customField should be in custom fields
			if ( defaultFilledFormList != null )
			{
				// find through the fields
				for ( ParcelableFilledForm filledForm: defaultFilledFormList ) {
					if ( filledForm.getFieldList() != null )
					{
						for ( ParcelableFilledField filledField : filledForm.getFieldList() )
						{
							if ( customField.equalsIgnoreCase( filledField.getApiName() ) )
							{
								return filledField.getValue();
							}
						}
					}
				}
			}
		}
		return value;
	}

	public List<ParcelableAssetProductType> getAssetProductTypeList()
	{
		return assetProductTypeList;
	}

	public void setAssetProductTypeList( List<ParcelableAssetProductType> assetProductTypeList )
	{
		this.assetProductTypeList = assetProductTypeList;
	}

	public List<ParcelableWorkOrderLaborService> getWorkOrderLaborServiceList() {
		return workOrderLaborServiceList;
	}

	public void setWorkOrderLaborServiceList(
			List<ParcelableWorkOrderLaborService> workOrderLaborServiceList) {
		this.workOrderLaborServiceList = workOrderLaborServiceList;
	}
	
	/**
	 * Travel distance has no unit conversion here; it is stored and passed through as given.
	 */
	public double getTravelDistance() {
		return travelDistance;
	}
	
	public void setTravelDistance( double distance ) {
		this.travelDistance = distance;
	}

	
	
	public int getTravelTimeInMin() {
		return travelTimeInMin;
	}
	
	public void setTravelTimeInMin( int time ) {
		this.travelTimeInMin = time;
	}
	
	/**
	 * Adds getActualDurationAll for every activity with an actual start above 0, then splits the
	 * total with SimpleDateUtil into three parts. Each part is passed through prependZero and
	 * joined with colons, and the hours part is left out when it is 0, so the result has two
	 * segments. It returns "" when activityList is null or the helper does not give three parts.
	 */
	public String getTotalWorkOrderTimeTracking()
	{
		String result = "";
		
		
		if ( activityList != null )
		{
			long actualDuration = 0 ;
			for ( ParcelableActivity activity : activityList )
			{
				if ( activity.getActualStartTime() > 0 )
				{
					actualDuration += activity.getActualDurationAll();
				}
			}
			int[] timeMap = SimpleDateUtil.getHoursMintuesAndSeconds(actualDuration);
			if ( timeMap  != null && timeMap .length == 3 )
			{
				StringBuilder sb = new StringBuilder();
				if ( timeMap[0] > 0 )
				{
					sb.append(SimpleDateUtil.prependZero( timeMap[0]+"" ) ).append(":");
				}
				sb.append(SimpleDateUtil.prependZero( timeMap[1]+"" ) ).append(":");
				
				sb.append(SimpleDateUtil.prependZero( timeMap[2]+"" ) );
				return sb.toString();
			}
			
		}
		
		return result;
		
	}
	
	/**
	 * Returns a new list, in list order, holding only activities with an actual start above 0. The
	 * list is new, but its elements are the same objects as in activityList.
	 */
	public List<ParcelableActivity> getTimeTrackingItemList()
	{
		List<ParcelableActivity> itemList = new ArrayList<ParcelableActivity>();
		if ( activityList != null )
		{
			for ( ParcelableActivity activity : activityList )
			{
				if ( activity.getActualStartTime() > 0 )
				{
					itemList.add(activity);
				}
			}
			 
		}
		return itemList;
	}


}
