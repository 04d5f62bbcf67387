/*
 * Holds one work order on the device: scalar details, nested customer, address and assignment
 * objects, and raw Vectors of child DTOs such as notes, parts, activities and invoices. toJson
 * writes the whole object with Gson. fromJson(String) and fromJson(JSONObject) read it back with
 * org.json; they update only the keys that are present and rebuild each list they handle. The
 * activity list is shared state. The query helpers read it, and addActivity and updateActivity
 * change its entries in place. formFilledIdMap records a filled id per form, and the form helpers
 * read it, with 0 marking a form as empty.
 */
package com.quavavia.device.common.dto;

import android.util.Log;

import com.google.gson.Gson;
import com.quavavia.device.common.util.StringUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields stay at their declared defaults until a setter or fromJson changes them. Most Vector
 * fields are null until fromJson runs, so code reading them through getters must allow for null.
 */
public class WorkOrderDTO extends BaseDTO {
    /**
     * isNewWorkOrder treats values of 0 or less, or at or above its large threshold, as not yet
     * assigned, and getDisplayNumber falls back to this id when workOrderNumber is blank.
     */
    private long workOrderId;
    /**
     * getActivityTime returns this value when getActiveActivity finds no activity.
     */
    private long apptStartTime;
    private long apptEndTime;
    private long scheduleDate;
    private String scheduleStartTime;
    private String scheduleEndTime;
    private long expectedDuration;
    private String assignedTime;
    private String duration;
    private String assignedDate;
    protected String workOrderTypeName;
    private long workOrderTypeId = 0;
    /**
     * Starts as an empty string, but setTitle can still store null, so toString and
     * getHashCodeForId both check for null before using it.
     */
    private String title = "";
    private int status;
    private CustomerDTO customer;
    private String externalId;
    private AddressDTO address;
    private AddressDTO dropoffLocation;
    private long creationDate;
    /**
     * These raw Vectors get their element types only from fromJson (NotesDTO here, then
     * PackageDTO, DeliveryItemDTO and so on), so readers must cast each element to the type that
     * fromJson put there.
     */
    private Vector noteList;
    private Vector packageList;
    /**
     * updateDeliveryItem loops over this list without a null check, so fromJson or
     * setDeliveryItemList must have set it before that call.
     */
    private Vector deliveryItemList;
    private Vector timeTrackingList;
    private Vector workOrderPartList;
    private Vector assetProductTypeList;
    private Vector workOrderPartsUsedList;
    private Vector workOrderLaborServicesList;
    private Vector installedProductList;
    /**
     * A single nested ActivityDTO parsed from its own key; it is separate from activityList and is
     * not searched by the activity helpers.
     */
    private ActivityDTO newActivityDTO;
    private boolean details = false;
    private WorkOrderScheduleDTO workOrderSchedule;
    private String projectName;
    private long projectId = 0;

    private AvailableWorkOrderDTO availableWorkOrder;
    private WorkOrderAcceptRequestDTO acceptRequest;
    private WorkOrderAssignDTO assignment;
    private Vector statusEventList;

    /**
     * Stays 0 until updateActivity receives a status change with a positive activity id, which it
     * then stores here.
     */
    protected long currentActivityId = 0;

    private boolean needToSync = false;
    /**
     * updateActivity sets this to true on a START status change and to false on any other change
     * type.
     */
    private boolean currentJob = false;
    private String newNote;

    private long assignedTo;
    /**
     * The activity helpers below search and update this list. The query helpers return null when
     * it is null, and addActivity drops its argument instead of creating the list.
     */
    private Vector activityList;
    private Vector serviceList;
    /**
     * Maps a form id to a filled-form id, both held as Long. A value of 0 records the form as
     * empty and a positive value records it as filled. Starts as an empty table, and fromJson
     * replaces it with a new one.
     */
    protected Hashtable formFilledIdMap = new Hashtable();
    /**
     * Set only through setFormSignatures; fromJson does not read a key for it.
     */
    private Vector formSignatures;

    private Vector contactList;
    /**
     * fromJson fills this with FilledFormDTO elements, one per object in the defaultFilledFormList
     * array.
     */
    protected Vector defaultFilledFormList;
    private PoiLocationDTO poiLocation;
    private Vector invoiceList;

    private boolean serviceConnectionWorkOrder = false;
    private long assetId = 0;
    private long assetMaintenanceServiceTypeId = 0;
    /**
     * getDisplayNumber and toString prefer this over workOrderId whenever it holds a non-blank
     * value.
     */
    protected String workOrderNumber;
    private long entityActionId = 0;
    private Vector genericEntityList;
    private Vector actionItemList;

    private long assetMaintenanceServiceId = 0;
    /**
     * fromJson reads this with getInt, which truncates a fractional JSON number such as 12.7 to
     * 12.
     */
    private int travelTimeInMin;
    private double travelDistance;

    public PoiLocationDTO getPoiLocation() {
        return poiLocation;
    }

    public void setPoiLocation(PoiLocationDTO poiLocation) {
        this.poiLocation = poiLocation;
    }

    /**
     * Returns the live table, so entries added through it are seen by isFormFilled,
     * isEmptyFilledForm and hasFilledForm.
     */
    public Hashtable getFormFilledIdMap() {
        return formFilledIdMap;
    }

    /**
     * A null table makes the three form queries return false and makes addFormFilledId store
     * nothing; the next full fromJson parse installs a new table.
     */
    public void setFormFilledIdMap(Hashtable formFilledIdMap) {
        this.formFilledIdMap = formFilledIdMap;
    }

    public Vector getInvoiceList() {
        return invoiceList;
    }

    public void setInvoiceList(Vector invoiceList) {
        this.invoiceList = invoiceList;
    }

    public String getWorkOrderNumber() {
        return workOrderNumber;
    }

    public void setWorkOrderNumber(String workOrderNumber) {
        this.workOrderNumber = workOrderNumber;
    }

    /**
     * Replaces the list as a whole; the next fromJson parse replaces it again with a freshly built
     * Vector.
     */
    public void setWorkOrderPartsUsedList(Vector list) {
        this.workOrderPartsUsedList = list;
    }

    /**
     * @return the needToSync
     */
    public boolean isNeedToSync() {
        return needToSync;
    }

    /**
     * @param needToSync the needToSync to set
     */
    public void setNeedToSync(boolean needToSync) {
        this.needToSync = needToSync;
    }

    public Vector getDefaultFilledFormList() {
        return defaultFilledFormList;
    }

    public void setDefaultFilledFormList(Vector defaultFilledFormList) {
        this.defaultFilledFormList = defaultFilledFormList;
    }

    /**
     * @return the statusEventList
     */
    public Vector getStatusEventList() {
        return statusEventList;
    }

    public boolean isDetails() {
        return details;
    }

    public void setDetails(boolean details) {
        this.details = details;
    }

    /**
     * @param statusEventList the statusEventList to set
     */
    public void setStatusEventList(Vector statusEventList) {
        this.statusEventList = statusEventList;
    }

    /**
     * @return the newNote
     */
    public String getNewNote() {
        return newNote;
    }

    /**
     * @param newNote the newNote to set
     */
    public void setNewNote(String newNote) {
        this.newNote = newNote;
    }

    protected String customStatusName;
    private long customStatusTypeId = 0;
    /**
     * Only setConfirmationStatus changes this; fromJson leaves it untouched, though toJson still
     * writes it out.
     */
    private int confirmationStatus = 0;

    /**
     * @return the serviceList
     */
    public Vector getServiceList() {
        return serviceList;
    }

    /**
     * @param serviceList the serviceList to set
     */
    public void setServiceList(Vector serviceList) {
        this.serviceList = serviceList;
    }

    /**
     * @return the formSignatures
     */
    public Vector getFormSignatures() {
        return formSignatures;
    }

    /**
     * @param formSignatures the formSignatures to set
     */
    public void setFormSignatures(Vector formSignatures) {
        this.formSignatures = formSignatures;
    }

    /**
     * Leaves every field at its declared default: lists and nested objects are null,
     * formFilledIdMap is an empty table, and title is an empty string.
     */
    public WorkOrderDTO() {
    }

    @Override
    public String toString() {
        // Example: with workOrderNumber unset, id 42 and title "Pump", this gives "42: Pump"; with
        // a null title it gives "42: ".
        return getDisplayNumber() + ": " + (title == null ? "" : title);
    }

    /**
     * @return the id
     */
    public long getWorkOrderId() {
        return workOrderId;
    }

    /**
     * @param id the id to set
     */
    public void setWorkOrderId(long id) {
        this.workOrderId = id;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the status
     */
    public int getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @return the customer
     */
    public CustomerDTO getCustomer() {
        return customer;
    }

    /**
     * @param customer the customer to set
     */
    public void setCustomer(CustomerDTO customer) {
        this.customer = customer;
    }

    /**
     * @return the address
     */
    public String getAddressString() {
        // Returns an empty string instead of null when no address has been set or parsed.
        return address == null ? "" : address.getAddress();
    }

    public AddressDTO getAddress() {
        return address;
    }

    /**
     * @param address the address to set
     */
    public void setAddress(AddressDTO address) {
        this.address = address;
    }

    /**
     * @return the packageList
     */
    public Vector getPackageList() {
        return packageList;
    }

    /**
     * @param packageList the packageList to set
     */
    public void setPackageList(Vector packageList) {
        this.packageList = packageList;
    }

    /**
     * @return the apptStartTime
     */
    public long getApptStartTime() {
        return apptStartTime;
    }

    /**
     * @param startTime the apptStartTime to set
     */
    public void setApptStartTime(long startTime) {
        this.apptStartTime = startTime;
    }

    /**
     * @return the apptEndTime
     */
    public long getApptEndTime() {
        return apptEndTime;
    }

    /**
     * @param endTime the apptEndTime to set
     */
    public void setApptEndTime(long endTime) {
        this.apptEndTime = endTime;
    }

    /**
     * @return the creationDate
     */
    public long getCreationDate() {
        return creationDate;
    }

    /**
     * @param creationDate the creationDate to set
     */
    public void setCreationDate(long creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * @return the noteList
     */
    public Vector getNoteList() {
        return noteList;
    }

    /**
     * @param noteList the noteList to set
     */
    public void setNoteList(Vector noteList) {
        this.noteList = noteList;
    }


    public Vector getContactList() {
        return contactList;
    }

    public void setContactList(Vector contactList) {
        this.contactList = contactList;
    }


    /**
     * @return the installedProductList
     */
    public Vector getInstalledProductList() {
        return installedProductList;
    }

    /**
     * @param installedProductList the installedProductList to set
     */
    public void setInstalledProductList(Vector installedProductList) {
        this.installedProductList = installedProductList;
    }

    /**
     * @return the confirmationStatus
     */
    public int getConfirmationStatus() {
        return confirmationStatus;
    }

    /**
     * @param confirmationStatus the confirmationStatus to set
     */
    public void setConfirmationStatus(int confirmationStatus) {
        this.confirmationStatus = confirmationStatus;
    }

    /**
     * @return the scheduleDate
     */
    public long getScheduleDate() {
        return scheduleDate;
    }

    /**
     * @return the scheduleStartTime
     */
    public String getScheduleStartTime() {
        return scheduleStartTime;
    }

    /**
     * @return the scheduleEndTime
     */
    public String getScheduleEndTime() {
        return scheduleEndTime;
    }

    /**
     * @return the expectedDuration
     */
    public long getExpectedDuration() {
        return expectedDuration;
    }

    /**
     * @param scheduleDate the scheduleDate to set
     */
    public void setScheduleDate(long scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    public AddressDTO getDropoffLocation() {
        return dropoffLocation;
    }

    public String getAssignedTime() {
        return assignedTime;
    }

    public String getDuration() {
        return duration;
    }

    public Vector getAssetProductTypeList() {
        return assetProductTypeList;
    }

    public void setAssetProductTypeList(Vector assetProductTypeList) {
        this.assetProductTypeList = assetProductTypeList;
    }

    public void setAssignedTime(String assignedTime) {
        this.assignedTime = assignedTime;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setDropoffLocation(AddressDTO dropoffLocation) {
        this.dropoffLocation = dropoffLocation;
    }

    public long getAssetMaintenanceServiceId() {
        return assetMaintenanceServiceId;
    }

    public void setAssetMaintenanceServiceId(long assetMaintenanceServiceId) {
        this.assetMaintenanceServiceId = assetMaintenanceServiceId;
    }

    /**
     * @return the currentActivityId
     */
    public long getCurrentActivityId() {
        return currentActivityId;
    }

    /**
     * @param currentActivityId the currentActivityId to set
     */
    public void setCurrentActivityId(long currentActivityId) {
        this.currentActivityId = currentActivityId;
    }

    /**
     * @param scheduleStartTime the scheduleStartTime to set
     */
    public void setScheduleStartTime(String scheduleStartTime) {
        this.scheduleStartTime = scheduleStartTime;
    }

    /**
     * @return the currentJob
     */
    public boolean isCurrentJob() {
        return currentJob;
    }

    /**
     * @param currentJob the currentJob to set
     */
    public void setCurrentJob(boolean currentJob) {
        this.currentJob = currentJob;
    }

    /**
     * @param scheduleEndTime the scheduleEndTime to set
     */
    public void setScheduleEndTime(String scheduleEndTime) {
        this.scheduleEndTime = scheduleEndTime;
    }

    public void setExpectedDuration(long duration) {
        this.expectedDuration = duration;
    }

    public Vector getActivityList() {
        return activityList;
    }

    public void setActivityList(Vector activityList) {
        this.activityList = activityList;
    }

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
     * @return the customStatusTypeId
     */
    public long getCustomStatusTypeId() {
        return customStatusTypeId;
    }

    /**
     * @return the customStatusName
     */
    public String getCustomStatusName() {
        return customStatusName;
    }

    /**
     * @param customStatusTypeId the customStatusTypeId to set
     */
    public void setCustomStatusTypeId(long customStatusTypeId) {
        this.customStatusTypeId = customStatusTypeId;
    }

    /**
     * @param customStatusName the customStatusName to set
     */
    public void setCustomStatusName(String customStatusName) {
        this.customStatusName = customStatusName;
    }

    public long getWorkOrderTypeId() {
        return workOrderTypeId;
    }

    public String getWorkOrderTypeName() {
        return workOrderTypeName;
    }

    public void setWorkOrderTypeId(long workOrderTypeId) {
        this.workOrderTypeId = workOrderTypeId;
    }

    public void setWorkOrderTypeName(String workOrderTypeName) {
        this.workOrderTypeName = workOrderTypeName;
    }

    /**
     * @return the assetMaintenanceServiceTypeId
     */
    public long getAssetMaintenanceServiceTypeId() {
        return assetMaintenanceServiceTypeId;
    }

    /**
     * @param assetMaintenanceServiceTypeId the assetMaintenanceServiceTypeId to
     * set
     */
    public void setAssetMaintenanceServiceTypeId(long assetMaintenanceServiceTypeId) {
        this.assetMaintenanceServiceTypeId = assetMaintenanceServiceTypeId;
    }

    /**
     * @return the assetId
     */
    public long getAssetId() {
        return assetId;
    }

    /**
     * @param assetId the assetId to set
     */
    public void setAssetId(long assetId) {
        this.assetId = assetId;
    }

    public String getDisplayNumber() {
        // A number made only of spaces counts as blank: with number "  " and id 42 the result is
        // "42". A non-blank number is returned untrimmed.
        return workOrderNumber != null && workOrderNumber.trim().length() > 0 ? workOrderNumber : ("" + workOrderId);
    }

    public Vector getGenericEntityList() {
        return genericEntityList;
    }

    public void setGenericEntityList(Vector genericEntityList) {
        this.genericEntityList = genericEntityList;
    }

    public Vector getTimeTrackingList() {
        return timeTrackingList;
    }

    public void setTimeTrackingList(Vector timeTrackingList) {
        this.timeTrackingList = timeTrackingList;
    }

    public double getTravelDistance() {
        return travelDistance;
    }

    public void setTravelDistance(double travelDistance) {
        this.travelDistance = travelDistance;
    }

    public int getTravelTimeInMin() {
        return travelTimeInMin;
    }

    public void setTravelTimeInMin(int travelTimeInMin) {
        this.travelTimeInMin = travelTimeInMin;
    }

    public ActivityDTO getNewActivityDTO() {
        return newActivityDTO;
    }

    public void setNewActivityDTO(ActivityDTO newActivityDTO) {
        this.newActivityDTO = newActivityDTO;
    }

    public WorkOrderScheduleDTO getWorkOrderSchedule() {
        return workOrderSchedule;
    }

    public void setWorkOrderSchedule(WorkOrderScheduleDTO workOrderSchedule) {
        this.workOrderSchedule = workOrderSchedule;
    }

    public String toJson() {
        // Gson reflects over every non-static field, including inherited ones, the Vectors and the
        // nested DTOs, so the keys match field names and the static constants below are left out.
        Gson gson = new Gson();
        // fromJson reads back the same key names, except for dropoffLocation, workOrderSchedule,
        // serviceList, formSignatures and confirmationStatus, which it does not read.
        return gson.toJson(this);
    }

    public void fromJson(String json) {
        // Null or empty input leaves the object unchanged, and so does text that fails to parse,
        // because the JSONException below is caught with no action.
        if (json != null && json.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                fromJson(jsonObject);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Merges a parsed work order into this object. Scalars and nested objects change only when
     * their key holds a value, so earlier values survive absent keys. Each list it handles, and
     * formFilledIdMap, is replaced by a fresh collection, so a missing list key leaves that list
     * empty rather than as it was.
     */
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // The whole parse shares this one try. The first JSONException, such as a non-object where
        // getJSONObject expects one, ends parsing silently. Fields before that point are updated;
        // fields after it, including lists not yet rebuilt, keep their old values.
        try {
            // isNull is true both for a missing key and for an explicit JSON null, so
            // {"workOrderId":null} keeps the current id, just as an absent key does.
            if (!jsonObject.isNull("workOrderId")) {
                this.workOrderId = jsonObject.getLong("workOrderId");
            }
            if (!jsonObject.isNull("status")) {
                this.status = jsonObject.getInt("status");
            }
            if (!jsonObject.isNull("externalId")) {
                this.externalId = jsonObject.getString("externalId");
            }
            if (!jsonObject.isNull("title")) {
                this.title = jsonObject.getString("title");
            }
            // A present customer object always produces a new CustomerDTO instead of updating the
            // old one, so references to the previous instance held elsewhere keep pointing at the
            // old data.
            if (!jsonObject.isNull("customer")) {
                JSONObject customerJSON = jsonObject.getJSONObject("customer");
                if (customerJSON != null) {
                    customer = new CustomerDTO();
                    customer.fromJson(customerJSON);
                }
            }
            if (!jsonObject.isNull("address")) {
                JSONObject addrJSON = jsonObject.getJSONObject("address");
                if (addrJSON != null) {
                    address = new AddressDTO();
                    address.fromJson(addrJSON);
                }
            }
            // The same replace-on-presence rule applies to availableWorkOrder, acceptRequest,
            // assignment, poiLocation and newActivityDTO.
            if (!jsonObject.isNull("availableWorkOrder")) {
                JSONObject awoJSON = jsonObject.getJSONObject("availableWorkOrder");
                if (awoJSON != null) {
                    availableWorkOrder = new AvailableWorkOrderDTO();
                    availableWorkOrder.fromJson(awoJSON);
                }
            }
            if (!jsonObject.isNull("acceptRequest")) {
                JSONObject arJSON = jsonObject.getJSONObject("acceptRequest");
                if (arJSON != null) {
                    acceptRequest = new WorkOrderAcceptRequestDTO();
                    acceptRequest.fromJson(arJSON);
                }
            }
            if (!jsonObject.isNull("assignment")) {
                JSONObject assJSON = jsonObject.getJSONObject("assignment");
                if (assJSON != null) {
                    assignment = new WorkOrderAssignDTO();
                    assignment.fromJson(assJSON);
                }
            }
            if (!jsonObject.isNull("poiLocation")) {
                JSONObject pilJSON = jsonObject.getJSONObject("poiLocation");
                if (pilJSON != null) {
                    poiLocation = new PoiLocationDTO();
                    poiLocation.fromJson(pilJSON);
                }
            }
            if (!jsonObject.isNull("newActivityDTO")) {
                JSONObject ndtoJSON = jsonObject.getJSONObject("newActivityDTO");
                if (ndtoJSON != null) {
                    newActivityDTO = new ActivityDTO();
                    newActivityDTO.fromJson(ndtoJSON);
                }
            }
            if (!jsonObject.isNull("customStatusTypeId")) {
                this.customStatusTypeId = jsonObject.getLong("customStatusTypeId");
            }
            if (!jsonObject.isNull("customStatusName")) {
                this.customStatusName = jsonObject.getString("customStatusName");
            }
            if (!jsonObject.isNull("workOrderTypeId")) {
                this.workOrderTypeId = jsonObject.getLong("workOrderTypeId");
            }
            if (!jsonObject.isNull("workOrderTypeName")) {
                this.workOrderTypeName = jsonObject.getString("workOrderTypeName");
            }
            if (!jsonObject.isNull("workOrderNumber")) {
                this.workOrderNumber = jsonObject.getString("workOrderNumber");
            }
            if (!jsonObject.isNull("assignedTo")) {
                this.assignedTo = jsonObject.getLong("assignedTo");
            }
            if (!jsonObject.isNull("assignedDate")) {
                this.assignedDate = jsonObject.getString("assignedDate");
            }
            if (!jsonObject.isNull("assignedTime")) {
                assignedTime = jsonObject.getString("assignedTime");
            }
            if (!jsonObject.isNull("duration")) {
                duration = jsonObject.getString("duration");
            }
            if (!jsonObject.isNull("scheduleDate")) {
                this.scheduleDate = jsonObject.getLong("scheduleDate");
            }
            if (!jsonObject.isNull("scheduleStartTime")) {
                this.scheduleStartTime = jsonObject.getString("scheduleStartTime");
            }
            if (!jsonObject.isNull("scheduleEndTime")) {
                this.scheduleEndTime = jsonObject.getString("scheduleEndTime");
            }
            if (!jsonObject.isNull("expectedDuration")) {
                this.expectedDuration = jsonObject.getLong("expectedDuration");
            }
            if (!jsonObject.isNull("needToSync")) {
                // getBoolean also accepts the strings "true" and "false", case-insensitively, so
                // either form sets the flag.
                this.needToSync = jsonObject.getBoolean("needToSync");
            }
            if (!jsonObject.isNull("apptStartTime")) {
                this.apptStartTime = jsonObject.getLong("apptStartTime");
            }
            if (!jsonObject.isNull("apptEndTime")) {
                this.apptEndTime = jsonObject.getLong("apptEndTime");
            }
            if (!jsonObject.isNull("creationDate")) {
                this.creationDate = jsonObject.getLong("creationDate");
            }
            if (!jsonObject.isNull("newNote")) {
                this.newNote = jsonObject.getString("newNote");
            }
            if (!jsonObject.isNull("details")) {
                this.details = jsonObject.getBoolean("details");
            }
            if (!jsonObject.isNull("currentJob")) {
                this.currentJob = jsonObject.getBoolean("currentJob");
            }
            if (!jsonObject.isNull("currentActivityId")) {
                this.currentActivityId = jsonObject.getLong("currentActivityId");
            }
            if (!jsonObject.isNull("serviceConnectionWorkOrder")) {
                this.serviceConnectionWorkOrder = jsonObject.getBoolean("serviceConnectionWorkOrder");
            }
            if (!jsonObject.isNull("assetId")) {
                this.assetId = jsonObject.getLong("assetId");
            }
            if (!jsonObject.isNull("assetMaintenanceServiceTypeId")) {
                this.assetMaintenanceServiceTypeId = jsonObject.getLong("assetMaintenanceServiceTypeId");
            }
            if (!jsonObject.isNull("entityActionId")) {
                this.entityActionId = jsonObject.getLong("entityActionId");
            }
            if (!jsonObject.isNull("assetMaintenanceServiceId")) {
                this.assetMaintenanceServiceId = jsonObject.getLong("assetMaintenanceServiceId");
            }
            if (!jsonObject.isNull("projectId")) {
                this.projectId = jsonObject.getLong("projectId");
            }
            if (!jsonObject.isNull("projectName")) {
                this.projectName = jsonObject.getString("projectName");
            }
            if (!jsonObject.isNull("travelDistance")) {
                this.travelDistance = jsonObject.getDouble("travelDistance");
            }
            if (!jsonObject.isNull("travelTimeInMin")) {
                this.travelTimeInMin = jsonObject.getInt("travelTimeInMin");
            }
            // Each list is reset to a new empty Vector before its key is checked, and elements are
            // appended in array order, so parsing JSON with no noteList key empties this list.
            noteList = new Vector();
            if (!jsonObject.isNull("noteList")) {
                JSONArray nArray = jsonObject.getJSONArray("noteList");
                if (nArray != null) {
                    for (int i = 0; i < nArray.length(); i++) {
                        // getJSONObject(i) throws on an array element that is not an object. The
                        // outer catch then ends the whole parse, leaving this list with the
                        // elements read so far.
                        JSONObject nJSON = nArray.getJSONObject(i);
                        if (nJSON != null) {
                            NotesDTO notesDTO = new NotesDTO();
                            notesDTO.fromJson(nJSON);
                            noteList.add(notesDTO);
                        }
                    }
                }
            }
            packageList = new Vector();
            if (!jsonObject.isNull("packageList")) {
                JSONArray pArray = jsonObject.getJSONArray("packageList");
                if (pArray != null) {
                    for (int i = 0; i < pArray.length(); i++) {
                        JSONObject pJSON = pArray.getJSONObject(i);
                        if (pJSON != null) {
                            PackageDTO packageDTO = new PackageDTO();
                            packageDTO.fromJson(pJSON);
                            packageList.add(packageDTO);
                        }
                    }
                }
            }
            // These DeliveryItemDTO instances are the ones updateDeliveryItem later matches by
            // deliveryItemId and edits in place.
            deliveryItemList = new Vector();
            if (!jsonObject.isNull("deliveryItemList")) {
                JSONArray pArray = jsonObject.getJSONArray("deliveryItemList");
                if (pArray != null) {
                    for (int i = 0; i < pArray.length(); i++) {
                        JSONObject pJSON = pArray.getJSONObject(i);
                        if (pJSON != null) {
                            DeliveryItemDTO dto = new DeliveryItemDTO();
                            dto.fromJson(pJSON);
                            deliveryItemList.add(dto);
                        }
                    }
                }
            }
            workOrderPartList = new Vector();
            if (!jsonObject.isNull("workOrderPartList")) {
                JSONArray pArray = jsonObject.getJSONArray("workOrderPartList");
                if (pArray != null) {
                    for (int i = 0; i < pArray.length(); i++) {
                        JSONObject pJSON = pArray.getJSONObject(i);
                        if (pJSON != null) {
                            WorkOrderPartDTO pwod = new WorkOrderPartDTO();
                            pwod.fromJson(pJSON);
                            workOrderPartList.add(pwod);
                        }
                    }
                }
            }
            timeTrackingList = new Vector();
            if (!jsonObject.isNull("timeTrackingList")) {
                JSONArray tArray = jsonObject.getJSONArray("timeTrackingList");
                if (tArray != null) {
                    for (int i = 0; i < tArray.length(); i++) {
                        JSONObject tJSON = tArray.getJSONObject(i);
                        if (tJSON != null) {
                            EntityTimeTrackingDTO etod = new EntityTimeTrackingDTO();
                            etod.fromJson(tJSON);
                            timeTrackingList.add(etod);
                        }
                    }
                }
            }
            assetProductTypeList = new Vector();
            if (!jsonObject.isNull("assetProductTypeList")) {
                JSONArray pArray = jsonObject.getJSONArray("assetProductTypeList");
                if (pArray != null) {
                    for (int i = 0; i < pArray.length(); i++) {
                        JSONObject pJSON = pArray.getJSONObject(i);
                        if (pJSON != null) {
                            WorkOrderAssetProductTypeDTO prdto = new WorkOrderAssetProductTypeDTO();
                            prdto.fromJson(pJSON);
                            assetProductTypeList.add(prdto);
                        }
                    }
                }
            }

            workOrderPartsUsedList = new Vector();
            if (!jsonObject.isNull("workOrderPartsUsedList")) {
                JSONArray pArray = jsonObject.getJSONArray("workOrderPartsUsedList");
                if (pArray != null) {
                    for (int i = 0; i < pArray.length(); i++) {
                        JSONObject pJSON = pArray.getJSONObject(i);
                        if (pJSON != null) {
                            WorkOrderPartUsedDTO wor = new WorkOrderPartUsedDTO();
                            wor.fromJson(pJSON);
                            workOrderPartsUsedList.add(wor);
                        }
                    }
                }
            }
            workOrderLaborServicesList = new Vector();
            if (!jsonObject.isNull("workOrderLaborServicesList")) {
                JSONArray lArray = jsonObject.getJSONArray("workOrderLaborServicesList");
                if (lArray != null) {
                    for (int i = 0; i < lArray.length(); i++) {
                        JSONObject lJSON = lArray.getJSONObject(i);
                        if (lJSON != null) {
                            WorkOrderLaborServicesDTO laborService = new WorkOrderLaborServicesDTO();
                            laborService.fromJson(lJSON);
                            workOrderLaborServicesList.add(laborService);
                        }
                    }
                }
            }

            // Besides the parse, this loop writes one error-level log line for each element added.
            genericEntityList = new Vector();
            if (!jsonObject.isNull("genericEntityList")) {
                JSONArray gArray = jsonObject.getJSONArray("genericEntityList");
                if (gArray != null) {
                    for (int i = 0; i < gArray.length(); i++) {
                        JSONObject gJSON = gArray.getJSONObject(i);
                        if (gJSON != null) {
                            GenericEntityDTO laborService = new GenericEntityDTO();
                            laborService.fromJson(gJSON);
                            Log.e("MobiDebug", "Adding genericEntity to list in work order json parsing");
                            genericEntityList.add(laborService);
                        }
                    }
                }
            }

            actionItemList = new Vector();
            if (!jsonObject.isNull("actionItemList")) {
                JSONArray gArray = jsonObject.getJSONArray("actionItemList");
                if (gArray != null) {
                    for (int i = 0; i < gArray.length(); i++) {
                        JSONObject aJSON = gArray.getJSONObject(i);
                        if (aJSON != null) {
                            ActionItemDTO laborService = new ActionItemDTO();
                            laborService.fromJson(aJSON);
                            actionItemList.add(laborService);
                        }
                    }
                }
            }
            installedProductList = new Vector();
            if (!jsonObject.isNull("installedProductList")) {
                JSONArray pArray = jsonObject.getJSONArray("installedProductList");
                if (pArray != null) {
                    for (int i = 0; i < pArray.length(); i++) {
                        JSONObject pJSON = pArray.getJSONObject(i);
                        if (pJSON != null) {
                            InstalledProductDTO prdto = new InstalledProductDTO();
                            prdto.fromJson(pJSON);
                            installedProductList.add(prdto);
                        }
                    }
                }
            }
            statusEventList = new Vector();
            if (!jsonObject.isNull("statusEventList")) {
                JSONArray sArray = jsonObject.getJSONArray("statusEventList");
                if (sArray != null) {
                    for (int i = 0; i < sArray.length(); i++) {
                        JSONObject sJSON = sArray.getJSONObject(i);
                        if (sJSON != null) {
                            WorkOrderStatusEventDTO statusEventDTO = new WorkOrderStatusEventDTO();
                            statusEventDTO.fromJson(sJSON);
                            statusEventList.add(statusEventDTO);
                        }
                    }
                }
            }
            // This rebuilt list is what the activity helpers below search, so a parse replaces any
            // entries that addActivity or updateActivity added earlier.
            activityList = new Vector();
            if (!jsonObject.isNull("activityList")) {
                JSONArray aArray = jsonObject.getJSONArray("activityList");
                if (aArray != null) {
                    for (int i = 0; i < aArray.length(); i++) {
                        JSONObject aJSON = aArray.getJSONObject(i);
                        if (aJSON != null) {
                            ActivityDTO activityDTO = new ActivityDTO();
                            activityDTO.fromJson(aJSON);
                            activityList.add(activityDTO);
                        }
                    }
                }
            }

            contactList = new Vector();
            if (!jsonObject.isNull("contactList")) {
                JSONArray cArray = jsonObject.getJSONArray("contactList");
                if (cArray != null) {
                    for (int i = 0; i < cArray.length(); i++) {
                        JSONObject cJSON = cArray.getJSONObject(i);
                        if (cJSON != null) {
                            ContactDTO contactDTO = new ContactDTO();
                            contactDTO.fromJson(cJSON);
                            contactList.add(contactDTO);
                        }
                    }
                }
            }
            defaultFilledFormList = new Vector();
            if (!jsonObject.isNull("defaultFilledFormList")) {
                JSONArray ffArray = jsonObject.getJSONArray("defaultFilledFormList");
                if (ffArray != null) {
                    for (int i = 0; i < ffArray.length(); i++) {
                        JSONObject ffJSON = ffArray.getJSONObject(i);
                        if (ffJSON != null) {
                            FilledFormDTO filledFormTemp = new FilledFormDTO();
                            filledFormTemp.fromJson(ffJSON);
                            defaultFilledFormList.add(filledFormTemp);
                        }
                    }
                }
            }
            // Built from a JSON object whose keys are form ids and whose values are filled ids,
            // the shape Gson gives this Hashtable in toJson, where the Long keys are written as
            // strings.
            formFilledIdMap = new Hashtable();
            if (!jsonObject.isNull("formFilledIdMap")) {
                JSONObject ffilledJSON = jsonObject.getJSONObject("formFilledIdMap");
                if (ffilledJSON != null) {
                    Iterator itr = ffilledJSON.keys();
                    while (itr.hasNext()) {
                        String formId = (String) itr.next();
                        // getString also accepts a numeric value and returns its text, so both
                        // "7":"12" and "7":12 yield the string "12".
                        String formFilledId = ffilledJSON.getString(formId);
                        // Both strings go through StringUtil.getLongValue with 0L as the default
                        // argument; the form helpers below look entries up with Long keys and cast
                        // the values to Long.
                        formFilledIdMap.put(StringUtil.getLongValue(formId, 0L), StringUtil.getLongValue(formFilledId, 0L));
                    }
                }
            }
            invoiceList = new Vector();
            if (!jsonObject.isNull("invoiceList")) {
                JSONArray invoices = jsonObject.getJSONArray("invoiceList");
                if (invoices != null) {
                    for (int i = 0; i < invoices.length(); i++) {
                        JSONObject invoiceJson = invoices.getJSONObject(i);
                        if (invoiceJson != null) {
                            InvoiceDTO invoice = new InvoiceDTO();
                            invoice.fromJson(invoiceJson);
                            invoiceList.add(invoice);
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Delegates using the current device time, so the result changes as the clock passes activity
     * start times.
     */
    public ActivityDTO getNextActivity() {
        return getNextActivity(new Date());
    }

    /**
     * Returns the activity with the smallest startTime strictly after currentDate, or null.
     * Example: currentDate 60 and start times 100, 50, 200. 100 is taken first, 50 fails the after
     * test, and 200 is not smaller, so 100 is returned. With equal start times the earlier list
     * entry wins, because replacing needs a strictly smaller time.
     */
    public ActivityDTO getNextActivity(Date currentDate) {
        ActivityDTO nextDTO = null;
        if (activityList != null) {
            long minTime = 0;
            for (int i = 0; i < activityList.size(); i++) {
                ActivityDTO activityDTO = (ActivityDTO) activityList.get(i);
                if (activityDTO.getStartTime() > currentDate.getTime()) {
                    // For positive start times, minTime is 0 only before the first match, so this
                    // branch takes the first qualifying activity and the else branch narrows from
                    // there.
                    if (nextDTO == null || minTime == 0) {
                        nextDTO = activityDTO;
                        minTime = activityDTO.getStartTime();
                    } else if (activityDTO.getStartTime() < minTime) {
                        nextDTO = activityDTO;
                        minTime = activityDTO.getStartTime();
                    }
                }
            }
        }
        return nextDTO;
    }

    public ActivityDTO getPreviousActivity() {
        return getPreviousActivity(new Date());
    }

    /**
     * The mirror of getNextActivity: returns the activity with the largest startTime strictly
     * before currentDate, or null. Example: currentDate 60 and start times 10, 50, 90 give 50,
     * since 90 is not before 60 and 10 is smaller. On ties the earlier list entry wins.
     */
    public ActivityDTO getPreviousActivity(Date currentDate) {
        ActivityDTO previousDTO = null;
        if (activityList != null) {
            long maxTime = 0;
            for (int i = 0; i < activityList.size(); i++) {
                ActivityDTO activityDTO = (ActivityDTO) activityList.get(i);
                if (activityDTO.getStartTime() < currentDate.getTime()) {
                    // maxTime stays 0 while the matches found so far have startTime 0, so those
                    // matches are simply taken in turn until a nonzero start time is seen.
                    if (previousDTO == null || maxTime == 0) {
                        previousDTO = activityDTO;
                        maxTime = activityDTO.getStartTime();
                    } else if (activityDTO.getStartTime() > maxTime) {
                        previousDTO = activityDTO;
                        maxTime = activityDTO.getStartTime();
                    }
                }
            }
        }
        return previousDTO;
    }

    /**
     * Picks an activity relative to today in the default time zone. It returns the first one
     * starting at or after the cutoff built below, otherwise the last one starting before it.
     */
    public ActivityDTO getActiveActivity() {
        Date currentDate = new Date();
        // Calendar.getInstance uses the default time zone, so the cutoff built here is local
        // midnight; a different default zone moves the cutoff and can change which activity is
        // returned.
        Calendar currCal = Calendar.getInstance();

        //now set the time to 00:00
        currCal.set(Calendar.HOUR_OF_DAY, 0);
        currCal.set(Calendar.MINUTE, 0);
        currCal.set(Calendar.SECOND, 0);
        currCal.set(Calendar.MILLISECOND, 0);
        Date startOfCurrentDate = currCal.getTime();

        // Passing midnight minus 1 ms turns getNextActivity's strict "after" into "at or after
        // midnight". Example: with midnight M and activities at M-3h and M+9h, the M+9h one is
        // returned, even while the current time is still before it.
        ActivityDTO activityDTO = getNextActivity(new Date(startOfCurrentDate.getTime() - 1));
        if (activityDTO == null) {
            // Only when nothing starts at or after midnight is the latest activity before midnight
            // used; an empty or null list gives null.
            activityDTO = getPreviousActivity(startOfCurrentDate);
        }
        return activityDTO;
    }

    /**
     * Returns the first activity in list order that belongs to exactly this userId, has started
     * (actualStartTime > 0) and has not ended (actualEndTime <= 0), or null. Unlike
     * getCurrentStartableActivity, a userId of 0 or less is not a wildcard.
     */
    public ActivityDTO getCurrentStoppableActivity(long userId) {
        ActivityDTO currentActivityDTO = null;

        if (activityList != null) {
            for (int i = 0; i < activityList.size(); i++) {
                ActivityDTO activityDTO = (ActivityDTO) activityList.get(i);
                if (activityDTO.getUserId() == userId && activityDTO.getActualStartTime() > 0 && activityDTO.getActualEndTime() <= 0) {
                    currentActivityDTO = activityDTO;
                    break;
                }
            }
        }
        return currentActivityDTO;
    }

    /**
     * Returns the first activity in list order that has not started (actualStartTime <= 0). A
     * userId of 0 or less matches any user; a positive one must equal the activity's userId.
     */
    public ActivityDTO getCurrentStartableActivity(long userId) {
        ActivityDTO currentActivityDTO = null;

        if (activityList != null) {
            for (int i = 0; i < activityList.size(); i++) {
                ActivityDTO activityDTO = (ActivityDTO) activityList.get(i);
                if (activityDTO.getActualStartTime() <= 0 && (userId <= 0 || activityDTO.getUserId() == userId)) {
                    currentActivityDTO = activityDTO;
                    break;
                }
            }
        }
        return currentActivityDTO;
    }

    /**
     * A linear search that stops at the first matching id, so duplicate ids resolve to the earlier
     * entry. Returns null when nothing matches or the list is null.
     */
    public ActivityDTO getActivityById(long activityID) {
        ActivityDTO currentActivityDTO = null;

        if (activityList != null) {
            for (int i = 0; i < activityList.size(); i++) {
                ActivityDTO activityDTO = (ActivityDTO) activityList.get(i);
                if (activityDTO.getActivityId() == activityID) {
                    currentActivityDTO = activityDTO;
                    break;
                }
            }
        }
        return currentActivityDTO;
    }

    /**
     * Merges by activityId. Each entry with the same id takes the argument's current flag and its
     * planned and actual start and end times, and keeps its other fields. The argument itself is
     * appended only when no entry matched.
     */
    public void addActivity(ActivityDTO newActivityDTO) {
        if (activityList == null) {
            return;
        }
        boolean newAdded = false;
        for (int i = 0; i < activityList.size(); i++) {
            ActivityDTO activityDTO = (ActivityDTO) activityList.get(i);
            // The loop does not stop at the first match, so every duplicate is updated. Entries
            // with id 0 all match a new id-0 activity, which therefore overwrites them instead of
            // being appended.
            if (activityDTO.getActivityId() == newActivityDTO.getActivityId()) {
                activityDTO.setCurrentActivityFlag(newActivityDTO.isCurrentActivityFlag());
                activityDTO.setActualEndTime(newActivityDTO.getActualEndTime());
                activityDTO.setActualStartTime(newActivityDTO.getActualStartTime());
                activityDTO.setEndTime(newActivityDTO.getEndTime());
                activityDTO.setStartTime(newActivityDTO.getStartTime());
                newAdded = true;
            }
        }
        if (!newAdded) {
            activityList.add(newActivityDTO);
        }

    }

    /**
     * Applies a delivery result to every entry with the same deliveryItemId, copying workOrderId,
     * quantity, serial numbers and status from dto. When nothing matches, the list is left as it
     * was and dto is not added.
     */
    public void updateDeliveryItem(DeliveryItemDTO dto) {
        for (int i = 0; i < deliveryItemList.size(); i++) {
            DeliveryItemDTO next = (DeliveryItemDTO) deliveryItemList.get(i);
            if (next.getDeliveryItemId() == dto.getDeliveryItemId()) {
                next.setWorkOrderId(dto.getWorkOrderId());
                // The delivered date comes from the device clock at the time of this call, not
                // from dto.
                next.setDeliveredDate(System.currentTimeMillis());
                next.setQuantityDelivered(dto.getQuantityDelivered());
                next.setSerialNumbersDelivered(dto.getSerialNumbersDelivered());
                next.setStatusId(dto.getStatusId());
                next.setStatusName(dto.getStatusName());
            }
        }
    }

    /**
     * Example: if the active activity starts at 1500, this returns 1500; if there is no activity
     * list or no activity, it returns apptStartTime.
     */
    public long getActivityTime() {
        long startTime = 0;
        ActivityDTO activityDTO = getActiveActivity();
        if (activityDTO != null) {
            startTime = activityDTO.getStartTime();
        } else {
            startTime = apptStartTime;
        }
        return startTime;
    }

    /**
     * Builds an int from content, not from workOrderId: 5 times the title hash, plus 7 times the
     * creationDate hash when positive, plus 37 times the customer's getHashCodeForId when its id
     * is positive. Missing parts add 0, and int overflow wraps around.
     */
    public int getHashCodeForId() {
        int hashCode = 0;
        if (title != null) {
            hashCode += 5 * title.hashCode();
        }
        if (creationDate > 0) {
            // Long's hashCode is the value XORed with its upper 32 bits; for a creationDate of
            // 1000 that is 1000, so 7000 is added.
            hashCode += 7 * new Long(creationDate).hashCode();
        }
        if (customer != null && customer.getCustomerId() > 0) {
            hashCode += 37 * customer.getHashCodeForId();
        }
        return hashCode;
    }

    public boolean isNewWorkOrder() {
        // Ids of 0 or less, or at or above this large threshold, count as new; every other id
        // counts as existing.
        if (getWorkOrderId() <= 0 || getWorkOrderId() >= 9223372034707292160L) {
            return true;
        }
        return false;
    }

    /**
     * True only when formId maps to exactly 0; a missing formId gives false. Together with
     * isFormFilled this gives three states: absent, recorded as empty (0), and filled (> 0).
     * Negative values count as neither.
     */
    public boolean isEmptyFilledForm(long formId) {
        if (formFilledIdMap != null) {
            Long key = new Long(formId);
            Long value = (Long) formFilledIdMap.get(key);
            if (value != null && value.longValue() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when formId maps to a positive filled id: a mapping of 7 to 12 gives true, while 7 to 0
     * or no entry for 7 gives false.
     */
    public boolean isFormFilled(long formId) {
        if (formFilledIdMap != null) {
            Long key = new Long(formId);
            Long value = (Long) formFilledIdMap.get(key);
            if (value != null && value.longValue() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records or replaces the filled id for formId. A formId of 0 or less is ignored, and a
     * formFilledId of 0 marks the form as empty for isEmptyFilledForm.
     */
    public void addFormFilledId(long formId, long formFilledId) {
        if (formId <= 0) {
            return;
        }
        if (formFilledIdMap != null) {
            formFilledIdMap.put(new Long(formId), new Long(formFilledId));
        }
    }

    /**
     * Returns true as soon as any entry has a positive value; an empty table, or one holding only
     * values of 0 or less, gives false.
     */
    public boolean hasFilledForm() {
        if (formFilledIdMap != null) {
            Enumeration keys = formFilledIdMap.keys();
            if (keys == null) {
                return false;
            }
            while (keys.hasMoreElements()) {
                Long key = (Long) keys.nextElement();
                Long value = (Long) formFilledIdMap.get(key);
                if (value != null && value.longValue() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Applies one activity start or stop to this work order and its list. The target is, in order:
     * the list entry with the status change's positive activity id, else the passed
     * currentActivity, else the list's first entry. START stamps actualStartTime and sets the
     * flags to true; any other status type stamps actualEndTime and clears them. Matching list
     * entries are then overwritten from the target.
     */
    public void updateActivity(ActivityStatusChangeDTO statusChange, ActivityDTO currentActivity) {
        if (statusChange == null) {
            return;
        }
        ActivityDTO activityDTO = null;
        // A positive id is stored as currentActivityId even if no list entry has it; activityDTO
        // then stays null and nothing else changes.
        if (statusChange.getActivityId() > 0) {
            this.setCurrentActivityId(statusChange.getActivityId());
            if (this.activityList != null) {
                for (int i = 0; i < this.activityList.size(); i++) {
                    ActivityDTO tempDTO = (ActivityDTO) this.activityList.get(i);
                    // The loop does not break, so with duplicate ids the last matching entry
                    // becomes the target.
                    if (tempDTO != null && tempDTO.getActivityId() == statusChange.getActivityId()) {
                        activityDTO = tempDTO;
                    }
                }
            }
        } else if (currentActivity != null) {
            // An activity without a positive id is treated as not yet listed. On STOP it is
            // appended only if it never started; a started one is left to the actualStartTime
            // match below, which updates any id-0 entry with the same start time. Other status
            // types append it every time.
            if (currentActivity.getActivityId() <= 0 && this.activityList != null) {
                if (statusChange.getStatusType() == ActivityStatusChangeDTO.ACTIVITY_STATUS_CHANGE_STOP) {
                    if (currentActivity.getActualStartTime() <= 0) {
                        activityList.add(currentActivity);
                    }
                } else {
                    activityList.add(currentActivity);
                }

            }
            // currentActivity becomes the target whether or not it was appended, so the new times
            // and flag are also written onto the caller's object.
            activityDTO = currentActivity;
        } else if (this.activityList.size() > 0) {
            // With no activity id and no currentActivity, the first list entry is used as the
            // target.
            activityDTO = (ActivityDTO) this.activityList.get(0);
        }

        if (activityDTO != null) {
            // Only ACTIVITY_STATUS_CHANGE_START takes the start path; every other status type
            // takes the stop path and records statusTime as the end time.
            if (statusChange.getStatusType() == ActivityStatusChangeDTO.ACTIVITY_STATUS_CHANGE_START) {
                this.setCurrentJob(true);
                activityDTO.setCurrentActivityFlag(true);
                activityDTO.setActualStartTime(statusChange.getStatusTime());
            } else {
                this.setCurrentJob(false);
                activityDTO.setCurrentActivityFlag(false);
                activityDTO.setActualEndTime(statusChange.getStatusTime());
            }

            // Copying through toJson and fromJson gives each matching entry the target's state
            // while keeping the entry as the same object; when the target is itself in the list,
            // it is rewritten with its own data.
            if (this.activityList != null) {
                for (int i = 0; i < this.activityList.size(); i++) {
                    ActivityDTO tempDTO = (ActivityDTO) this.activityList.get(i);
                    // Entries with a positive id match by id; entries with id 0 match by
                    // actualStartTime. Example: stopping an unsaved activity that started at 1000
                    // writes the end time into each id-0 entry whose actualStartTime is 1000. On
                    // START the comparison uses the start time just written.
                    if (tempDTO.getActivityId() == activityDTO.getActivityId() && activityDTO.getActivityId() > 0) {
                        tempDTO.fromJson(activityDTO.toJson());
                    } else if (activityDTO.getActivityId() == 0 && tempDTO.getActivityId() == 0
                            && activityDTO.getActualStartTime() == tempDTO.getActualStartTime()) {
                        tempDTO.fromJson(activityDTO.toJson());
                    }
                }
            }
        }
    }

    public AvailableWorkOrderDTO getAvailableWorkOrder() {
        return availableWorkOrder;
    }

    public void setAvailableWorkOrder(AvailableWorkOrderDTO availableWorkOrder) {
        this.availableWorkOrder = availableWorkOrder;
    }

    /**
     * Returns the live Vector; updateDeliveryItem edits its elements in place, so callers holding
     * this reference see those edits.
     */
    public Vector getDeliveryItemList() {
        return deliveryItemList;
    }

    public void setDeliveryItemList(Vector deliveryItemList) {
        this.deliveryItemList = deliveryItemList;
    }

    public Vector getWorkOrderPartList() {
        return workOrderPartList;
    }

    public void setWorkOrderPartList(Vector workOrderPartList) {
        this.workOrderPartList = workOrderPartList;
    }

    public boolean isServiceConnectionWorkOrder() {
        return serviceConnectionWorkOrder;
    }

    public void setServiceConnectionWorkOrder(boolean serviceConnectionWorkOrder) {
        this.serviceConnectionWorkOrder = serviceConnectionWorkOrder;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public Vector getActionItemList() {
        return actionItemList;
    }

    public void setActionItemList(Vector actionItemList) {
        this.actionItemList = actionItemList;
    }

    public WorkOrderAcceptRequestDTO getAcceptRequest() {
        return acceptRequest;
    }

    public void setAcceptRequest(WorkOrderAcceptRequestDTO acceptRequest) {
        this.acceptRequest = acceptRequest;
    }

    public WorkOrderAssignDTO getAssignment() {
        return assignment;
    }

    public void setAssignment(WorkOrderAssignDTO assignment) {
        this.assignment = assignment;
    }

    public long getEntityActionId() {
        return entityActionId;
    }

    public void setEntityActionId(long entityActionId) {
        this.entityActionId = entityActionId;
    }

    //bid status for available work orders
    public static final int BID_STATUS_AVAILABLE = 1;
    public static final int BID_STATUS_REQUEST_FOR_ORDER = 2;
    public static final int BID_STATUS_PROVIDER_COUNTER_BID = 3;
    public static final int BID_STATUS_CUSTOMER_COUNTER_BID = 4;
    public static final int BID_STATUS_CUSTOMER_ACCEPT = 5;
    public static final int BID_STATUS_CUSTOMER_REJECT = 6;
    public static final int BID_STATUS_UNAVAILABLE = 7;
    public static final int BID_STATUS_PROVIDER_ACCEPT = 8;
    public static final int BID_STATUS_NOT_INTERESTED = 9;
    public static final int BID_STATUS_PROVIDER_REJECT = 10;
    public static final int BID_STATUS_PROVIDER_BID = 11;


    //status for work orders
    public static final int NEW = 1;
    public static final int ASSIGNED = 2;
    public static final int CLOSED = 3;
    // confirmation states
    public static final int CONF_PENDING = 1;
    public static final int CONF_ACCEPTED = 2;
    public static final int CONF_REJECTED = 3;

    /**
     * This numbering is separate from the bid and confirmation constants, and values overlap
     * (ACCEPT_STATUS_ACCEPTED and CONF_ACCEPTED are both 2), so a value is only meaningful against
     * the field it is compared with.
     */
    public static final int ACCEPT_STATUS_REQUESTED = 1;
    public static final int ACCEPT_STATUS_ACCEPTED = 2;
    public static final int ACCEPT_STATUS_REJECTED = 3;
    public static final int ACCEPT_STATUS_EXPIRED = 4;
    public static final int ACCEPT_STATUS_CONFIRMED = 5;
    public static final int ACCEPT_STATUS_NOT_AVAILABLE = 6;

    /**
     * Equal to the default value of an unset int field such as status or confirmationStatus.
     */
    public static final int UNSPECIFIED = 0;

    public static final int WORK_ORDER_INVENTORY_TYPE_WAREHOUSE = 1;
    public static final int WORK_ORDER_INVENTORY_TYPE_LOCAL = 2;
    /**
     * BOTH's value 3 equals WAREHOUSE | LOCAL as bits, but nothing in this class combines or tests
     * these values as flags.
     */
    public static final int WORK_ORDER_INVENTORY_TYPE_BOTH = 3;

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    /**
     * fromJson reads this with getLong; it stays 0 when the key is absent or null.
     */
    public long getProjectId() {
        return projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public Vector getWorkOrderPartsUsedList() {
        return workOrderPartsUsedList;
    }

    public Vector getWorkOrderLaborServicesList() {
        return workOrderLaborServicesList;
    }

    /**
     * Replaced by a freshly built Vector on the next fromJson parse, even when the JSON has no key
     * for it.
     */
    public void setWorkOrderLaborServicesList(Vector workOrderLaborServicesList) {
        this.workOrderLaborServicesList = workOrderLaborServicesList;
    }
}
