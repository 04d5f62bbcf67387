/*
 * Moves installed-product data through Android Parcels and converts it to and from
 * InstalledProductDTO. The DTO constructor wraps nested address, note, form and maintenance DTOs
 * in their parcelable counterparts, and convertToDTO turns them back. writeToParcel and the Parcel
 * constructor must handle the same fields in the same sequence, and each list is prefixed by its
 * item count. The class also answers lookups by API name through reflection on its own fields,
 * through address sub-fields or through custom form fields. It rolls its maintenance items up into
 * one overall status and into a status per service type.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.quavavia.device.common.dto.AssetMaintenanceDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.InstalledProductDTO;
import com.quavavia.device.common.dto.NotesDTO;
import com.quavavia.devices.android.services.model.bo.PreFilledObjectInterface;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**    ParcelableInstalledProduct is an android parcelableobj object for InstalledProductDTO object.
 *          ParcelableInstalledProduct is an android parcelableobj object for InstalledProductDTO object.
 *          An instance of this class can be added to parcelableobj objects.
 *          The class implements parcelableobj interface and its CREATOR field which is a
 *          parcelableobj Creator object.
 *              
 *          Usage:               
 *          // Write to a parcelableobj
 *          ParcelableInstalledProduct  parcelableobjInstalledProduct = new ParcelableInstalledProduct(dto);
 *          // convert back to InstalledProductDTO object
 *          InstalledProductDTO dto = parcelableobjInstalledProduct.convertToDTO();              
 *                
 */

public class ParcelableInstalledProduct implements Parcelable, PreFilledObjectInterface{

	protected long installedProductId;             // Unique id for this product
	/**
	 * These identity fields are protected while the rest are private, so subclasses and
	 * same-package code can reach these directly without the getters.
	 */
	protected String serialNumber;  
	protected long customerId;
	protected long addressId;

	private long categoryId;
	private long subCategoryId;
	
	private String modelNumber;
	private String sku;
	private String description;

	/**
	 * Dates are kept as long values and pass unchanged between the DTO, this object and the
	 * Parcel; their unit is whatever the DTO supplies.
	 */
	private long warrantyStartDate;
	private long warrantyEndDate;
	private String warrantyDescription;

	private String categoryName;
	private String subCategoryName;
	
	private String name;
	
	private long actualStartDate;
	
	private long createdBy;
	private String customerName;
	private String createdByName;
	/**
	 * Stays null when the DTO has no address; it is written to the Parcel as a nested parcelable
	 * that may be null.
	 */
	private ParcelableAddress address;
	private long typeId;
	/**
	 * Holds the DTO's type name (getTypeName/setTypeName), while typeId holds the numeric id.
	 */
	private String type;
	
	private long statusId;
	private String status;
	private long assignedToUserId;
	private String assignedToUserName;
	/**
	 * Set only through its setter or when read from a Parcel; neither the DTO constructor nor
	 * convertToDTO touches it.
	 */
	private String customStatusColor;
	private long imgId;
	
	private long projectId;
	private String projectName;
	private long projectLeaderId;
	private String projectLeaderName;
	private long projectCrewId;
	private String projectCrewName;
	private long projectCrewLeaderId;
	private String projectCrewLeaderName;
	
	private long dueDate;
	private String barcodeTag;
	private String rfidTag;
	private String assetTag;
	private String beaconTag;
	private ParcelableBeacon beaconTagObj;	// ParcelableBeacon of the BeaconTag
	/**
	 * Kept as an int, to match the writeInt/readInt pair used for it in the Parcel; a change of
	 * type has to be made in writeToParcel and in the Parcel constructor together.
	 */
	private int workOrderAssetStatusTypeId;
	private long assetProductTypeId;

	private long inventoryEntityId;
	/**
	 * Also an int on the Parcel (writeInt/readInt), unlike the long ids around it, so its type and
	 * the Parcel calls must change together.
	 */
	private int inventoryEntityTypeId;
	private String inventoryEntityName;
	private long inventoryStartDate;
	/**
	 * A separate address from the service address; it is converted, parceled and turned back into
	 * a DTO independently of address.
	 */
	private ParcelableAddress currentAddress;
	
	/**
	 * The lists start empty rather than null so that both constructors can append to them at once;
	 * the setters can still put null here, and writeToParcel, convertToDTO and addNote each handle
	 * a null list.
	 */
	private List<ParcelableNote> noteList = new ArrayList<ParcelableNote>();
	private List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<ParcelableFilledForm>();
	private List<ParcelableAssetMaintenance> assetMaintenanceList = new ArrayList<ParcelableAssetMaintenance>();
	
	/**
	 * Leaves every scalar at its default (0 or null) and the three lists empty, for callers that
	 * fill the object through setters.
	 */
	public ParcelableInstalledProduct(){
	    
	}
	
	/**
	 * Instantiates a new parcelableobj installed product.
	 *
	 * @param installedProductDTO the installedProductDTO
	 */
	public ParcelableInstalledProduct(InstalledProductDTO installedProductDTO){
		
		super();
		// Copies the DTO field by field; the nested objects and lists further down are wrapped in
		// parcelable types instead of being shared with the DTO.
		this.installedProductId = installedProductDTO.getInstalledProductId();
		this.serialNumber = installedProductDTO.getSerialNumber();
		this.customerId = installedProductDTO.getCustomerId();
		this.addressId = installedProductDTO.getAddressId();

		
		// populate parcelableobj note list
		Vector<NotesDTO> noteList = installedProductDTO.getNotes();
		// Each note is wrapped in a ParcelableNote in DTO order; a null or empty vector leaves
		// noteList empty.
		if(noteList != null && installedProductDTO.getNotes().size() > 0){
			for(int x= 0; x < installedProductDTO.getNotes().size(); x++){
				NotesDTO note = (NotesDTO) installedProductDTO.getNotes().get(x);
				this.noteList.add(new ParcelableNote(note));
			}
		}
		
		this.categoryId = installedProductDTO.getCategoryId();
		
		this.subCategoryId = installedProductDTO.getSubCategoryId();
		
		this.modelNumber = installedProductDTO.getModelNumber();
		this.sku = installedProductDTO.getSku();
		this.description = installedProductDTO.getDescription();
		
		this.warrantyStartDate = installedProductDTO.getWarrantyStartDate();
		this.warrantyEndDate = installedProductDTO.getWarrantyEndDate();
		this.warrantyDescription = installedProductDTO.getWarrantyDescription();
		
		this.categoryName = installedProductDTO.getCategoryName();
		this.subCategoryName = installedProductDTO.getSubCategoryName();
		this.name = installedProductDTO.getName();
		this.actualStartDate = installedProductDTO.getActualStartDate();
		this.createdBy = installedProductDTO.getCreatedBy();
		this.customerName = installedProductDTO.getCustomerName();
		this.createdByName = installedProductDTO.getCreatedByName();
		this.typeId = installedProductDTO.getTypeId();
		this.type = installedProductDTO.getTypeName();
		this.statusId = installedProductDTO.getStatusId();
		this.status = installedProductDTO.getStatus();
		this.assignedToUserId = installedProductDTO.getAssignedToUserId();
		this.assignedToUserName = installedProductDTO.getAssignedToUserName();
		
		this.projectId = installedProductDTO.getProjectId();
		this.projectName = installedProductDTO.getProjectName();
		this.projectCrewLeaderId = installedProductDTO.getProjectCrewLeaderId();
		this.projectCrewLeaderName = installedProductDTO.getProjectCrewLeaderName();
		this.projectCrewId = installedProductDTO.getProjectCrewId();
		this.projectCrewName = installedProductDTO.getProjectCrewName(); 
		this.projectLeaderId = installedProductDTO.getProjectLeaderId();
		this.projectLeaderName = installedProductDTO.getProjectLeaderName();
		
		this.imgId = installedProductDTO.getImgId();
		
		this.dueDate = installedProductDTO.getDueDate();
		this.barcodeTag = installedProductDTO.getBarcodeTag();
		this.rfidTag = installedProductDTO.getRfidTag();
		this.assetTag = installedProductDTO.getAssetTag();
		this.beaconTag = installedProductDTO.getBeaconTag();
		// The DTO getter is named getWorkOrderAssetStatusType, and its value is stored here under
		// the Id-suffixed field.
		this.workOrderAssetStatusTypeId = installedProductDTO.getWorkOrderAssetStatusType();
		this.assetProductTypeId = installedProductDTO.getAssetProductTypeId();

		this.inventoryEntityId = installedProductDTO.getInventoryEntityId();
		this.inventoryEntityName = installedProductDTO.getInventoryEntityName();
		this.inventoryEntityTypeId = installedProductDTO.getInventoryEntityTypeId();
		this.inventoryStartDate = installedProductDTO.getInventoryStartDate();
		// Converted only when present, so a missing current address stays null instead of becoming
		// an empty object.
		if(installedProductDTO.getCurrentAddress()!=null){
			this.currentAddress = new ParcelableAddress(installedProductDTO.getCurrentAddress());
		}
		
		// The default filled forms are wrapped in order; getCustomFieldsFieldValue later searches
		// them in this same order.
		Vector<FilledFormDTO> filledFormList = installedProductDTO.getDefaultFilledFormList();
		if(filledFormList != null && filledFormList.size() > 0){
			for(int x= 0; x < filledFormList.size(); x++){
				FilledFormDTO filledForm = filledFormList.get(x);
				this.defaultFilledFormList.add(new ParcelableFilledForm(filledForm));
			}
		}
		
		// The DTO calls these maintenance services; each one becomes a ParcelableAssetMaintenance,
		// and these drive isTardy, isWarning and the status map.
		Vector<AssetMaintenanceDTO> assetMaintenanceList = installedProductDTO.getMaintenanceServiceList();
		if(assetMaintenanceList != null && assetMaintenanceList.size() > 0){
			for(int x= 0; x < assetMaintenanceList.size(); x++){
				AssetMaintenanceDTO assetMaintenance = assetMaintenanceList.get(x);
				this.assetMaintenanceList.add(new ParcelableAssetMaintenance(assetMaintenance));
			}
		}
		
		if(installedProductDTO.getAddress()!=null){
			this.address = new ParcelableAddress(installedProductDTO.getAddress());
		}

	}
	
	/**
	 * Returns the live list, so changes made by the caller affect what is parceled and converted
	 * later.
	 */
	public List<ParcelableAssetMaintenance> getAssetMaintenanceList() {
		return assetMaintenanceList;
	}

	/**
	 * Stores the list as given, without copying it; passing null is tolerated by writeToParcel and
	 * convertToDTO, which treat it as empty.
	 */
	public void setAssetMaintenanceList(
			List<ParcelableAssetMaintenance> assetMaintenanceList) {
		this.assetMaintenanceList = assetMaintenanceList;
	}

	public List<ParcelableFilledForm> getDefaultFilledFormList() {
		return defaultFilledFormList;
	}

	public void setDefaultFilledFormList(
			List<ParcelableFilledForm> filledFormList) {
		this.defaultFilledFormList = filledFormList;
	}

	public List<ParcelableNote> getNoteList() {
		return noteList;
	}

	public void setNoteList(List<ParcelableNote> noteList) {
		this.noteList = noteList;
	}

	/**
	 * Returns 0 because no file descriptors are written into the Parcel.
	 */
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Rebuilds an object from a Parcel written by writeToParcel; a Parcel carries no field names,
	 * so each read must match the write at the same position in both type and order. For example,
	 * an extra String written after serialNumber but not read here would shift every later value,
	 * so customerId would be read from the string's bytes.
	 */
	public ParcelableInstalledProduct(Parcel in){
		
		installedProductId = in.readLong();
		serialNumber = in.readString();
		customerId = in.readLong();
		addressId = in.readLong();
		categoryId = in.readLong();
		subCategoryId = in.readLong();
		modelNumber = in.readString();
		sku = in.readString();
		description = in.readString();
		warrantyStartDate = in.readLong();
		warrantyEndDate = in.readLong();
		warrantyDescription = in.readString();
		categoryName = in.readString();
		subCategoryName = in.readString();
		name = in.readString();
		actualStartDate = in.readLong();
		createdBy = in.readLong();
		customerName = in.readString();
		createdByName = in.readString();
		// Returns null when the writer had no address; the class loader lets the nested type be
		// resolved while unparceling.
		this.address = in.readParcelable(ParcelableAddress.class.getClassLoader());
		typeId = in.readLong();
		type = in.readString();
		statusId = in.readLong();
		status = in.readString();
		assignedToUserId = in.readLong();
		assignedToUserName = in.readString();
		customStatusColor = in.readString();
		imgId = in.readLong();
		
		projectId = in.readLong();
		projectName = in.readString();
		projectLeaderId = in.readLong();
		projectLeaderName = in.readString();
		projectCrewId = in.readLong();
		projectCrewName = in.readString();
		projectCrewLeaderId = in.readLong();
		projectCrewLeaderName = in.readString();
		
		dueDate = in.readLong();
		barcodeTag = in.readString();
		rfidTag = in.readString();
		assetTag = in.readString();
		beaconTag = in.readString();
		// Read with readInt because it was written with writeInt; reading a long here would
		// misalign every field that follows.
		workOrderAssetStatusTypeId = in.readInt();
		assetProductTypeId = in.readLong();
		
		inventoryEntityId = in.readLong();
		inventoryEntityTypeId = in.readInt();
		inventoryEntityName = in.readString();
		inventoryStartDate = in.readLong();
		// The two nested parcelables come before the list counts, in the same order in which
		// writeToParcel writes them.
		currentAddress = in.readParcelable(ParcelableAddress.class.getClassLoader());
		this.beaconTagObj = in.readParcelable(ParcelableBeacon.class.getClassLoader());
		// Each list is preceded by its count, and 0 is written for both null and empty lists; with
		// a count of 0 the already created empty list is left as it is.
		int numberNotes = in.readInt();
		if(numberNotes>0){
			for(int x=0; x<numberNotes; x++) {
				// Each item is read with its own class loader so the nested parcelable type can be
				// resolved.
				ParcelableNote parcelableNote = in.readParcelable(ParcelableNote.class.getClassLoader());
				noteList.add(parcelableNote);
			}
		}
		int numberFilledForms = in.readInt();
		if(numberFilledForms>0){
			for(int x=0; x<numberFilledForms; x++) {
				ParcelableFilledForm parcelableFilledForm = in.readParcelable(ParcelableFilledForm.class.getClassLoader());
				defaultFilledFormList.add(parcelableFilledForm);
			}
		}
		int numberMaintenances = in.readInt();
		if(numberMaintenances>0){
			for(int x=0; x<numberMaintenances; x++) {
				ParcelableAssetMaintenance parcelableAssetMaintenance = in.readParcelable(ParcelableAssetMaintenance.class.getClassLoader());
				assetMaintenanceList.add(parcelableAssetMaintenance);
			}
		}
		
	}

	/**
	 * Writes fields in exactly the order in which the Parcel constructor reads them; any new field
	 * must be added at the same position on both sides.
	 */
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeLong(installedProductId); 
		dest.writeString(serialNumber);   
		dest.writeLong(customerId);
		dest.writeLong(addressId);
		dest.writeLong(categoryId);
		dest.writeLong(subCategoryId);
		dest.writeString(modelNumber);
		dest.writeString(sku);
		dest.writeString(description);
		dest.writeLong(warrantyStartDate);
		dest.writeLong(warrantyEndDate);
		dest.writeString(warrantyDescription);
		dest.writeString(categoryName);
		dest.writeString(subCategoryName);
		dest.writeString(name);
		dest.writeLong(actualStartDate);
		dest.writeLong(createdBy);
		dest.writeString(customerName);
		dest.writeString(createdByName);
		// A null address is allowed; writeParcelable records a null marker, which readParcelable
		// turns back into null.
		dest.writeParcelable(address, flags);
		dest.writeLong(typeId);
		dest.writeString(type);
		dest.writeLong(statusId);
		dest.writeString(status);
		dest.writeLong(assignedToUserId);
		dest.writeString(assignedToUserName);
		dest.writeString(customStatusColor);
		dest.writeLong(imgId);
		
		dest.writeLong(projectId);
		dest.writeString(projectName);
		dest.writeLong(projectLeaderId);
		dest.writeString(projectLeaderName);
		dest.writeLong(projectCrewId);
		dest.writeString(projectCrewName);
		dest.writeLong(projectCrewLeaderId);
		dest.writeString(projectCrewLeaderName);

		dest.writeLong(dueDate);
		dest.writeString(barcodeTag);
		dest.writeString(rfidTag);
		dest.writeString(assetTag);
		dest.writeString(beaconTag);
		// Written as an int, to match the field type and the readInt in the Parcel constructor.
		dest.writeInt(workOrderAssetStatusTypeId);
		dest.writeLong(assetProductTypeId);

		dest.writeLong(inventoryEntityId);
		dest.writeInt(inventoryEntityTypeId);
		dest.writeString(inventoryEntityName);
		dest.writeLong(inventoryStartDate);
		dest.writeParcelable(currentAddress, flags);
		// beaconTagObj can be null, because the DTO constructor never sets it; the null marker
		// keeps the following list counts in place.
		dest.writeParcelable(beaconTagObj, flags);
		
		// A null list and an empty list both give a count of 0 and no items. Two notes, for
		// example, give writeInt(2) and then two parcelables, which the reader consumes with a
		// loop of two.
		if(noteList != null && noteList.size() > 0){ 
			dest.writeInt(noteList.size()); 
			for(ParcelableNote parcelableNote : noteList) { 
				dest.writeParcelable(parcelableNote, flags); 
			} 
		}else {
			dest.writeInt(0); 
		}
		// The same count-then-items layout is used for the filled forms, so the reader sees the
		// forms after all of the notes.
		if(defaultFilledFormList != null && defaultFilledFormList.size() > 0){ 
			dest.writeInt(defaultFilledFormList.size()); 
			for(ParcelableFilledForm parcelableFilledForm : defaultFilledFormList) { 
				dest.writeParcelable(parcelableFilledForm, flags); 
			} 
		}else {
			dest.writeInt(0); 
		}
		// The maintenance list is written last, matching the last read in the Parcel constructor.
		if(assetMaintenanceList != null && assetMaintenanceList.size() > 0){ 
			dest.writeInt(assetMaintenanceList.size()); 
			for(ParcelableAssetMaintenance parcelableAssetMaintenance : assetMaintenanceList) { 
				dest.writeParcelable(parcelableAssetMaintenance, flags); 
			} 
		}else {
			dest.writeInt(0); 
		}
		
	}
	
	public long getAssetProductTypeId() {
		return assetProductTypeId;
	}

	public void setAssetProductTypeId(long assetProductTypeId) {
		this.assetProductTypeId = assetProductTypeId;
	}

	public long getInstalledProductId() {
		return installedProductId;
	}

	public String getSerialNumber() {
		return serialNumber;
	}
	
	public long getCustomerId() {
		return customerId;
	}

	public long getAddressId() {
		return addressId;
	}

	public void setInstalledProductId(long installedProductId) {
		this.installedProductId = installedProductId;
	}
	
	public long getAssignedToUserId() {
		return assignedToUserId;
	}

	public void setAssignedToUserId(long assignedToUserId) {
		this.assignedToUserId = assignedToUserId;
	}

	public String getAssignedToUserName() {
		return assignedToUserName;
	}

	public void setAssignedToUserName(String assignedToUserName) {
		this.assignedToUserName = assignedToUserName;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public void setAddressId(long addressId) {
		this.addressId = addressId;
	}
	
	public long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public long getSubCategoryId() {
		return subCategoryId;
	}

	public void setSubCategoryId(long subCategoryId) {
		this.subCategoryId = subCategoryId;
	}

	public String getModelNumber() {
		return modelNumber;
	}

	public void setModelNumber(String modelNumber) {
		this.modelNumber = modelNumber;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getWarrantyStartDate() {
		return warrantyStartDate;
	}

	public void setWarrantyStartDate(long warrantyStartDate) {
		this.warrantyStartDate = warrantyStartDate;
	}

	public long getWarrantyEndDate() {
		return warrantyEndDate;
	}

	public void setWarrantyEndDate(long warrantyEndDate) {
		this.warrantyEndDate = warrantyEndDate;
	}

	public String getWarrantyDescription() {
		return warrantyDescription;
	}

	public void setWarrantyDescription(String warrantyDescription) {
		this.warrantyDescription = warrantyDescription;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getSubCategoryName() {
		return subCategoryName;
	}

	public void setSubCategoryName(String subCategoryName) {
		this.subCategoryName = subCategoryName;
	}
	
	public String getName() {
		return name;
	}
	
	public ParcelableAddress getAddress() {
		return address;
	}

	public void setAddress(ParcelableAddress address) {
		this.address = address;
	}

	/**
	 * Sets the name.
	 *
	 * @param name the new name
	 */
	public void setName(String name) {
		this.name = name;
	}

	public long getDueDate() {
		return dueDate;
	}

	public void setDueDate(long dueDate) {
		this.dueDate = dueDate;
	}

	public ParcelableBeacon getBeaconTagObj() {
		return beaconTagObj;
	}

	public void setBeaconTagObj(ParcelableBeacon beaconTagObj) {
		this.beaconTagObj = beaconTagObj;
	}

	/**
	 * Convert to dto.
	 *
	 * @return the installed product dto
	 */
	@SuppressWarnings("unchecked")
	public InstalledProductDTO convertToDTO(){
		
		// Builds a new DTO on each call and copies the scalars back with the DTO's setters,
		// including the name mappings used by the DTO constructor.
		InstalledProductDTO installedProductDTO = new InstalledProductDTO();
		
		installedProductDTO.setInstalledProductId(this.installedProductId); 
		installedProductDTO.setSerialNumber(this.serialNumber); 
		installedProductDTO.setCustomerId(this.customerId);
		installedProductDTO.setAddressId(this.addressId);
		installedProductDTO.setCategoryId(this.categoryId);
		installedProductDTO.setSubCategoryId(this.subCategoryId);
		installedProductDTO.setModelNumber(this.modelNumber);
		installedProductDTO.setSku(this.sku);
		installedProductDTO.setDescription(this.description);
		installedProductDTO.setWarrantyStartDate(this.warrantyStartDate);
		installedProductDTO.setWarrantyEndDate(this.warrantyEndDate);
		installedProductDTO.setWarrantyDescription(this.warrantyDescription);
		installedProductDTO.setCategoryName(this.categoryName);
		installedProductDTO.setSubCategoryName(this.subCategoryName);
		installedProductDTO.setActualStartDate(this.actualStartDate);
		installedProductDTO.setCreatedBy(this.createdBy);
		installedProductDTO.setCreatedByName(this.createdByName);
		installedProductDTO.setCustomerName(this.customerName);
		installedProductDTO.setName(this.name);
		installedProductDTO.setTypeId(this.typeId);
		// The type field holds the type name, so it goes back through setTypeName.
		installedProductDTO.setTypeName(this.type);
		installedProductDTO.setStatusId(this.statusId);
		installedProductDTO.setStatus(this.status);
		installedProductDTO.setAssignedToUserId(this.assignedToUserId);
		installedProductDTO.setAssignedToUserName(this.assignedToUserName);
		installedProductDTO.setImgId(this.imgId);
		
		installedProductDTO.setProjectId(this.projectId);
		installedProductDTO.setProjectName(this.projectName);
		installedProductDTO.setProjectLeaderId(this.projectLeaderId);
		installedProductDTO.setProjectLeaderName(this.projectLeaderName);
		installedProductDTO.setProjectCrewId(this.projectCrewId);
		installedProductDTO.setProjectCrewName(this.projectCrewName);
		installedProductDTO.setProjectCrewLeaderId(this.projectCrewLeaderId);
		installedProductDTO.setProjectCrewLeaderName(this.projectCrewLeaderName);

		installedProductDTO.setDueDate(this.dueDate);
		installedProductDTO.setBeaconTag(this.beaconTag);
		installedProductDTO.setAssetTag(this.assetTag);
		installedProductDTO.setBarcodeTag(this.barcodeTag);
		installedProductDTO.setRfidTag(this.rfidTag);
		
		// Mirrors the DTO constructor: the Id-suffixed field goes back through
		// setWorkOrderAssetStatusType.
		installedProductDTO.setWorkOrderAssetStatusType(this.workOrderAssetStatusTypeId);
		installedProductDTO.setAssetProductTypeId(this.assetProductTypeId);
		
		installedProductDTO.setInventoryEntityId(this.inventoryEntityId);
		installedProductDTO.setInventoryEntityTypeId(this.inventoryEntityTypeId);
		installedProductDTO.setInventoryEntityName(this.inventoryEntityName);
		installedProductDTO.setInventoryStartDate(this.inventoryStartDate);
		// Nested addresses are converted only when set, so the DTO's address stays unset when
		// there is no address here.
		if(this.currentAddress!=null){
			installedProductDTO.setCurrentAddress(this.currentAddress.convertToDTO());
		}
		
		if(this.address!=null){
			installedProductDTO.setAddress(this.address.convertToDTO());
		}
		
		// Lists always reach the DTO as new Vectors, which are empty when the list here is null or
		// has no items, so this method never hands the DTO a null list.
		List<ParcelableFilledForm> filledFormList = this.getDefaultFilledFormList();
		Vector<FilledFormDTO> filledFormListDTO = new Vector<FilledFormDTO>();
		if(filledFormList!=null){
			for (ParcelableFilledForm pff:filledFormList){
				filledFormListDTO.add(pff.convertToFilledFormDTO());
			}
		}
		installedProductDTO.setDefaultFilledFormList(filledFormListDTO);
		
		// Maintenance items are converted one by one and passed to setMaintenanceServiceList, the
		// reverse of the constructor's getMaintenanceServiceList.
		Vector<AssetMaintenanceDTO> assetMaintenanceListDTO = new Vector<AssetMaintenanceDTO>();
		if(assetMaintenanceList!=null){
			for (ParcelableAssetMaintenance pam:assetMaintenanceList){
				assetMaintenanceListDTO.add(pam.convertToDTO());
			}
		}
		installedProductDTO.setMaintenanceServiceList(assetMaintenanceListDTO);
		
		// Notes are converted in list order, which keeps the order the DTO constructor read them
		// in.
		Vector<NotesDTO> noteListDTO = new Vector<NotesDTO>();
		if(noteList!=null){
			for (ParcelableNote pn:noteList){
				noteListDTO.add(pn.convertToDTO());
			}
		}
		installedProductDTO.setNotes(noteListDTO);
		
		return installedProductDTO;
	}
	
	public long getActualStartDate() {
		return actualStartDate;
	}

	public void setActualStartDate(long actualStartDate) {
		this.actualStartDate = actualStartDate;
	}

	public long getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(long createdBy) {
		this.createdBy = createdBy;
	}

	public String getCreatedByName() {
		return createdByName;
	}

	public void setCreatedByName(String createdByName) {
		this.createdByName = createdByName;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public long getTypeId() {
		return typeId;
	}

	public void setTypeId(long typeId) {
		this.typeId = typeId;
	}

	public long getStatusId() {
		return statusId;
	}

	public void setStatusId(long statusId) {
		this.statusId = statusId;
	}
	
	public String getCustomStatusColor() {
		return customStatusColor;
	}

	public void setCustomStatusColor(String customStatusColor) {
		this.customStatusColor = customStatusColor;
	}

	public long getImgId() {
		return imgId;
	}

	public void setImgId(long imgId) {
		this.imgId = imgId;
	}

	public long getProjectId() {
		return projectId;
	}

	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}

	public ParcelableAddress getCurrentAddress() {
		return currentAddress;
	}

	public void setCurrentAddress(ParcelableAddress currentAddress) {
		this.currentAddress = currentAddress;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	
	public long getProjectLeaderId() {
		return projectLeaderId;
	}

	public void setProjectLeaderId(long projectLeaderId) {
		this.projectLeaderId = projectLeaderId;
	}

	public String getProjectLeaderName() {
		return projectLeaderName;
	}

	public void setProjectLeaderName(String projectLeaderName) {
		this.projectLeaderName = projectLeaderName;
	}

	public long getProjectCrewLeaderId() {
		return projectCrewLeaderId;
	}

	public void setProjectCrewLeaderId(long projectCrewLeaderId) {
		this.projectCrewLeaderId = projectCrewLeaderId;
	}

	public String getProjectCrewLeaderName() {
		return projectCrewLeaderName;
	}

	public void setProjectCrewLeaderName(String projectCrewLeaderName) {
		this.projectCrewLeaderName = projectCrewLeaderName;
	}

	public long getProjectCrewId() {
		return projectCrewId;
	}

	public void setProjectCrewId(long projectCrewId) {
		this.projectCrewId = projectCrewId;
	}

	public String getProjectCrewName() {
		return projectCrewName;
	}

	public void setProjectCrewName(String projectCrewName) {
		this.projectCrewName = projectCrewName;
	}
	
	public long getInventoryEntityId() {
		return inventoryEntityId;
	}

	public void setInventoryEntityId(long inventoryEntityId) {
		this.inventoryEntityId = inventoryEntityId;
	}

	public int getInventoryEntityTypeId() {
		return inventoryEntityTypeId;
	}

	public void setInventoryEntityTypeId(int inventoryEntityTypeId) {
		this.inventoryEntityTypeId = inventoryEntityTypeId;
	}

	public String getInventoryEntityName() {
		return inventoryEntityName;
	}

	public void setInventoryEntityName(String inventoryEntityName) {
		this.inventoryEntityName = inventoryEntityName;
	}

	public long getInventoryStartDate() {
		return inventoryStartDate;
	}

	public void setInventoryStartDate(long inventoryStartDate) {
		this.inventoryStartDate = inventoryStartDate;
	}
	
	/**
	 * Recreates the list when a setter has left it null, so a note can be added at any time.
	 */
	public void addNote(ParcelableNote parcelableNote){
		if(noteList==null){
			noteList = new ArrayList<ParcelableNote>();
		}
		noteList.add(parcelableNote);
	}
	
	public String getAssetTag() {
		return assetTag;
	}

	public void setAssetTag(String assetTag) {
		this.assetTag = assetTag;
	}

	public String getBeaconTag() {
		return beaconTag;
	}

	public void setBeaconTag(String beaconTag) {
		this.beaconTag = beaconTag;
	}

	public String getRfidTag() {
		return rfidTag;
	}

	public void setRfidTag(String rfidTag) {
		this.rfidTag = rfidTag;
	}

	public String getBarcodeTag() {
		return barcodeTag;
	}

	public void setBarcodeTag(String barcodeTag) {
		this.barcodeTag = barcodeTag;
	}

	public int getWorkOrderAssetStatusTypeId() {
		return workOrderAssetStatusTypeId;
	}

	public void setWorkOrderAssetStatusTypeId(int workOrderAssetStatusTypeId) {
		this.workOrderAssetStatusTypeId = workOrderAssetStatusTypeId;
	}
	
	/**
	 * The Android framework uses this creator to rebuild instances from a Parcel and to allocate
	 * typed arrays for them.
	 */
	public static final Parcelable.Creator<ParcelableInstalledProduct> CREATOR = new Parcelable.Creator<ParcelableInstalledProduct>() {
		
		public ParcelableInstalledProduct createFromParcel(Parcel in) {
			
		    // Delegates to the Parcel constructor, which reads the fields in writeToParcel order.
		    return new ParcelableInstalledProduct(in);
		
		}
		
		// Returns an array of the requested size with every element null, as the framework
		// expects.
		public ParcelableInstalledProduct[] newArray(int size) {
		
			return new ParcelableInstalledProduct[size];
		
		}
		
	};

	/**
	 * Looks a value up by API name and returns it as a string, or null when it cannot be resolved.
	 */
	@Override
	public String getObjectFieldValue(String apiName) {
		String responseObjectValue = null;
		try {
			// The name is split at its first period. For example, "address.city" gives objectName
			// "address" and fieldName "city", and "address.a.b" passes "a.b" on to the address.
			int period = apiName.indexOf(".");
			if(period != -1){
				String objectName = apiName.substring(0, period);
				String fieldName = apiName.substring(period+1);
				// Only the "address" prefix is recognised, in any letter case; any other dotted
				// name returns null, and so does a missing address.
				if(objectName != null && objectName.length() > 0 && "address".equalsIgnoreCase(objectName)){
					if(address != null){
						responseObjectValue = address.getObjectFieldValue(fieldName);
					}
				}
			}else{
				// Looks the name up among the fields declared on the runtime class, so it must
				// match a field name exactly; an unknown name throws NoSuchFieldException, which
				// the catch below turns into a null result.
				Field field = this.getClass().getDeclaredField(apiName);
				if (field != null){
					Object fieldValue = field.get(this);
					if(fieldValue != null){
						// Converts the value through string concatenation, so a long of 42 becomes
						// "42", while lists and nested objects give their toString text; a null
						// field value gives a null result.
						responseObjectValue =  fieldValue+ "";
					}

				}
			}
		} catch (Throwable t) {
			// Any failure, including a null apiName, is logged, and the method returns null
			// instead of throwing.
			Log.e("MobiDebug", "Exception in getObjectFieldValue ", t);
		}
		return responseObjectValue;
	}

	@Override
	public String getCustomFieldsFieldValue(String apiName) {
		// Searches the forms and then the fields inside each form in list order, and the first
		// field whose API name matches, ignoring case, wins; when there is no match, or apiName is
		// null, the result is null.
		if(apiName != null && defaultFilledFormList != null){
			for(ParcelableFilledForm filledForm : defaultFilledFormList){
				if(filledForm.getFieldList() != null){
					for(ParcelableFilledField filledField : filledForm.getFieldList()){
						if(apiName.equalsIgnoreCase(filledField.getApiName())){
							return filledField.getValue();
						}
					}
				}
			}
		}
		return null;
	}
	
	// Check for Maintenance Feature
	
	public boolean isTardy(){
		// Checks this product's whole maintenance list; getMaintenanceStatusMap calls the private
		// overload once for each service-type group.
		return isTardy(assetMaintenanceList);
	}
	
	private boolean isTardy(List<ParcelableAssetMaintenance> parcelableAssetMaintenances){
		// Returns true as soon as any item is tardy; a null or empty list gives false.
		if(parcelableAssetMaintenances != null && parcelableAssetMaintenances.size() != 0){
			for(ParcelableAssetMaintenance parcelableAssetMaintenance: parcelableAssetMaintenances){
				if(parcelableAssetMaintenance.isTardy()){
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean isWarning(){
		// Uses the same any-item rule as isTardy, but with each item's warning state.
		return isWarning(assetMaintenanceList);
	}
	
	private boolean isWarning(List<ParcelableAssetMaintenance> parcelableAssetMaintenances){
		// Returns true as soon as any item reports a warning; a null or empty list gives false.
		if(parcelableAssetMaintenances != null && parcelableAssetMaintenances.size() != 0){
			for(ParcelableAssetMaintenance parcelableAssetMaintenance: parcelableAssetMaintenances){
				if(parcelableAssetMaintenance.isWarning()){
					return true;
				}
			}
		}
		return false;
	}
	
	// 3 = tardy, 2 = warning, 1 = complete
	public int getMaintenanceStatus(){
		// Tardiness wins over warning, and green is the result when no item is tardy or warning,
		// including when there are no items at all. For example, one tardy item and one warning
		// item give RED.
		int maintenanceStatus = AssetMaintenanceDTO.MAINTENANCE_STATUS_GREEN;
		if(isTardy()){
			maintenanceStatus = AssetMaintenanceDTO.MAINTENANCE_STATUS_RED;
		}else if(isWarning()){
			maintenanceStatus = AssetMaintenanceDTO.MAINTENANCE_STATUS_YELLOW;
		}
		return maintenanceStatus;
	}
	
	/**
	 * Returns a map with the maintenance status accordingly with the maintenanceServiceTypeId.
	 * @return the maintenance status (3 = tardy, 2 = warning, 1 = complete) per maintenanceServiceTypeId
	 */
	public Map<Long, Integer> getMaintenanceStatusMap(){
		// Groups the maintenance items by service type, then judges each group separately with the
		// same tardy-then-warning order used by getMaintenanceStatus.
		Map<Long, Integer> maintenanceStatusMap = new HashMap<Long, Integer>();
		Map<Long, List<ParcelableAssetMaintenance>> maintenanceStatusTypeMap = new HashMap<Long, List<ParcelableAssetMaintenance>>();
		if(assetMaintenanceList != null){
			for(ParcelableAssetMaintenance parcelableAssetMaintenance : assetMaintenanceList){
				// The long id is boxed into a Long key, so items sharing an id land in the same
				// group's list.
				long maintenanceServiceTypeId = parcelableAssetMaintenance.getMaintenanceServiceTypeId();
				List<ParcelableAssetMaintenance> parcelableAssetMaintenancesByServiceType = null;
				if(maintenanceStatusTypeMap.containsKey(maintenanceServiceTypeId)){
					parcelableAssetMaintenancesByServiceType = maintenanceStatusTypeMap.get(maintenanceServiceTypeId);
				}else{
					parcelableAssetMaintenancesByServiceType = new ArrayList<ParcelableAssetMaintenance>();
					maintenanceStatusTypeMap.put(maintenanceServiceTypeId, parcelableAssetMaintenancesByServiceType);
				}
				parcelableAssetMaintenancesByServiceType.add(parcelableAssetMaintenance);
			}
			// For example, type 5 with one tardy item and one warning item maps to RED, and type 7
			// with neither maps to GREEN; a null or empty maintenance list gives an empty map.
			for(long maintenanceServiceTypeId : maintenanceStatusTypeMap.keySet()){
				List<ParcelableAssetMaintenance> parcelableAssetMaintenancesByServiceType = maintenanceStatusTypeMap.get(maintenanceServiceTypeId);
				if(isTardy(parcelableAssetMaintenancesByServiceType)){
					maintenanceStatusMap.put(maintenanceServiceTypeId, AssetMaintenanceDTO.MAINTENANCE_STATUS_RED);
				}else if(isWarning(parcelableAssetMaintenancesByServiceType)){
					maintenanceStatusMap.put(maintenanceServiceTypeId, AssetMaintenanceDTO.MAINTENANCE_STATUS_YELLOW);
				}else{
					maintenanceStatusMap.put(maintenanceServiceTypeId, AssetMaintenanceDTO.MAINTENANCE_STATUS_GREEN);
				}
				
			}
		}
		return maintenanceStatusMap;
	}
	
	public ParcelableIdName getIdName() {
    	// Builds a new id/name pair on each call from installedProductId and name, so later
    	// changes to this product do not affect pairs that were returned earlier.
    	ParcelableIdName parcelableIdName = new ParcelableIdName();
    	parcelableIdName.setId(installedProductId);
    	parcelableIdName.setName(name);
    	return parcelableIdName;
    }
}
