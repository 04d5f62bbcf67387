/*
 * Holds a purchase request: its shipping, project and crew references, approval and checkout
 * timestamps, and invoice line items, on top of the inherited entity fields. The constructor
 * stamps the entity type. toJson writes every instance field through Gson reflection, and fromJson
 * reads the same keys back with org.json after the superclass parses the same text. Parsing
 * overwrites only the fields whose keys are present and non-null, except the item list, which is
 * rebuilt on every pass that gets that far.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseRequestDTO extends EntityDTO {

	/**
	 * Static, so Gson leaves it out of toJson output, as it does the public int constants below.
	 */
	private static final long serialVersionUID = 78728386304863531L;

	public static final int PURCHASE_ORDER_SHIPPING_TYPE_DROPSHIP_TO_CUSTOMER = 1;
	public static final int PURCHASE_ORDER_SHIPPING_TYPE_WAREHOUSE = 2;
	public static final int PURCHASE_ORDER_SHIPPING_TYPE_SPECIFIC_ADDRESS = 3;
	
	public static final int PURCHASE_ORDER_SHIPPING_ADDRESS_TYPE_NONE = 0;
	public static final int PURCHASE_ORDER_SHIPPING_ADDRESS_TYPE_PROJECT = 1;
	public static final int PURCHASE_ORDER_SHIPPING_ADDRESS_TYPE_NEW = 2;
	
	private AddressDTO address;
	
	/**
	 * Starts as an empty list rather than null, so getInvoiceItemList returns an empty list before
	 * any parse; fromJson later swaps it for a Vector.
	 */
	private List<InvoiceItemDTO> invoiceItemList = new ArrayList<InvoiceItemDTO>();
	private long invoiceId;
	/**
	 * Parsed from the newLineItem key as one InvoiceItemDTO, kept apart from invoiceItemList.
	 */
	private InvoiceItemDTO newLineItem;
	
	private long neededByDate;
	private long approvedDate;
	private long deniedDate;
	private long fulfilledDate;
	
	private long approvedBy;
	private long deniedBy;
	
	private boolean checkoutFlag;
	private long checkoutDate;
	
	private String purchaseOrderNumber;
	
	private int shipTypeId;
	private long shipTypeRefId;
	private String shipTypeRefName;
	
	private long projectId;
	private String projectName;
	
	private long projectCrewId;
	private String projectCrewName;
	
	private long relatedWorkOrderId;
	



	public  PurchaseRequestDTO() {
		// Set at construction, so a freshly built request already carries its type id before any
		// parse or serialization.
		this.entityTypeId = EntityType.PURCHASE_REQUEST.getId();
	}

	@Override
	public String toJson(){
		Gson gson = new Gson();
		// Gson reflects over all fields, inherited ones included, and by default omits nulls, so
		// unset strings and nested objects are absent from the output; the keys it writes for this
		// class's fields are the same names fromJson reads.
		return gson.toJson(this);
	}

	// The purchase order id is the entity id.
	public long getPurchaseOrderId(){
		return this.entityId;
	}

	public AddressDTO getAddress(){
		return address;
	}
	public void setAddress(AddressDTO address){
		this.address = address;
	}
	
	public List<InvoiceItemDTO> getInvoiceItemList(){
		return invoiceItemList;
	}
	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show up in this
	 * object and in toJson.
	 */
	public void setInvoiceItemList(List<InvoiceItemDTO> invoiceItemList){
		this.invoiceItemList = invoiceItemList;
	}
	public InvoiceItemDTO getNewLineItem(){
		return newLineItem;
	}
	public void setNewLineItem(InvoiceItemDTO newLineItem){
		this.newLineItem = newLineItem;
	}
	public long getInvoiceId(){
		return invoiceId;
	}
	public void setInvoiceId(long invoiceId){
		this.invoiceId = invoiceId;
	}
	@Override
	public String getName(){
		return name;
	}
	@Override
	public void setName(String name){
		this.name = name;
	}

	public long getNeededByDate(){
		return neededByDate;
	}
	public void setNeededByDate(long neededByDate){
		this.neededByDate = neededByDate;
	}

	public long getApprovedDate(){
		return approvedDate;
	}
	public void setApprovedDate(long approvedDate){
		this.approvedDate = approvedDate;
	}
	public long getDeniedDate(){
		return deniedDate;
	}
	public void setDeniedDate(long deniedDate){
		this.deniedDate = deniedDate;
	}
	
	public long getFulfilledDate(){
		return fulfilledDate;
	}
	public void setFulfilledDate(long fulfilledDate){
		this.fulfilledDate = fulfilledDate;
	}
	
	public long getApprovedBy(){
		return approvedBy;
	}
	public void setApprovedBy(long approvedBy){
		this.approvedBy = approvedBy;
	}
	
	public long getDeniedBy(){
		return deniedBy;
	}
	public void setDeniedBy(long deniedBy){
		this.deniedBy = deniedBy;
	}

	public boolean isCheckoutFlag() {
		return checkoutFlag;
	}

	public void setCheckoutFlag(boolean checkoutFlag) {
		this.checkoutFlag = checkoutFlag;
	}

	public long getCheckoutDate() {
		return checkoutDate;
	}

	public void setCheckoutDate(long checkoutDate) {
		this.checkoutDate = checkoutDate;
	}

	public String getPurchaseOrderNumber(){
		return purchaseOrderNumber;
	}
	public void setPurchaseOrderNumber(String purchaseOrderNumber){
		this.purchaseOrderNumber = purchaseOrderNumber;
	}
	
	public long getProjectId() {
		return projectId;
	}

	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}
	
	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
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
	
	public int getShipTypeId() {
		return shipTypeId;
	}

	public void setShipTypeId(int shipTypeId) {
		this.shipTypeId = shipTypeId;
	}

	public long getShipTypeRefId() {
		return shipTypeRefId;
	}

	public void setShipTypeRefId(long shipTypeRefId) {
		this.shipTypeRefId = shipTypeRefId;
	}

	public String getShipTypeRefName() {
		return shipTypeRefName;
	}

	public void setShipTypeRefName(String shipTypeRefName) {
		this.shipTypeRefName = shipTypeRefName;
	}
	
	public long getRelatedWorkOrderId() {
		return relatedWorkOrderId;
	}

	public void setRelatedWorkOrderId(long relatedWorkOrderId) {
		this.relatedWorkOrderId = relatedWorkOrderId;
	}

	public void fromJson(String json){


		// A null or empty string leaves every field, the item list included, as it was.
		if(json!=null&&json.length()>0){


			try {
				// The superclass reads the same text first; the lines after it read only this
				// class's own keys.
				super.fromJson(json);
				JSONObject in = new JSONObject(json);
				
				// isNull is true both for a missing key and for an explicit JSON null, so either
				// case keeps the current value; for example {"invoiceId":7} sets invoiceId to 7
				// and leaves neededByDate unchanged.
				if(!in.isNull("invoiceId")){
					this.invoiceId = in.getLong("invoiceId");
				}
				if(!in.isNull("neededByDate")){
					this.neededByDate = in.getLong("neededByDate");
				}
				if(!in.isNull("approvedDate")){
					this.approvedDate = in.getLong("approvedDate");
				}
				if(!in.isNull("deniedDate")){
					this.deniedDate = in.getLong("deniedDate");
				}
				if(!in.isNull("fulfilledDate")){
					this.fulfilledDate = in.getLong("fulfilledDate");
				}
				if(!in.isNull("approvedBy")){
					this.approvedBy = in.getLong("approvedBy");
				}
				if(!in.isNull("deniedBy")){
					this.deniedBy = in.getLong("deniedBy");
				}
				if(!in.isNull("purchaseOrderNumber")){
					this.purchaseOrderNumber = in.getString("purchaseOrderNumber");
				}
				
				if(!in.isNull("projectId")){
					this.projectId = in.getLong("projectId");
				}
				if(!in.isNull("projectName")){
					this.projectName = in.getString("projectName");
				}
				
				if(!in.isNull("projectCrewId")){
					this.projectCrewId = in.getLong("projectCrewId");
				}
				if(!in.isNull("projectCrewName")){
					this.projectCrewName = in.getString("projectCrewName");
				}
				
				if(!in.isNull("checkoutFlag")){
					// getBoolean accepts a JSON boolean or the strings "true" and "false" in any
					// case, and throws on anything else.
					this.checkoutFlag = in.getBoolean("checkoutFlag");
				}
				if(!in.isNull("checkoutDate")){
					this.checkoutDate = in.getLong("checkoutDate");
				}
				
				if(!in.isNull("shipTypeId")){
					// getInt truncates a fractional number, so 2.9 becomes 2.
					this.shipTypeId = in.getInt("shipTypeId");
				}
				if(!in.isNull("shipTypeRefId")){
					this.shipTypeRefId = in.getLong("shipTypeRefId");
				}
				if(!in.isNull("shipTypeRefName")){
					this.shipTypeRefName = in.getString("shipTypeRefName");
				}
				
				if(!in.isNull("relatedWorkOrderId")){
					this.relatedWorkOrderId = in.getLong("relatedWorkOrderId");
				}
				
				if(!in.isNull("newLineItem")){
					// The item is created before the value is read, so a non-object value under
					// newLineItem leaves an empty InvoiceItemDTO here, and the resulting
					// JSONException skips every key after this one.
					this.newLineItem = new InvoiceItemDTO();
					JSONObject newLineItemObject= in.getJSONObject("newLineItem");
					if(newLineItemObject!=null){
						this.newLineItem.fromJson(newLineItemObject);
					}
				}
				
				if(!in.isNull("address")){
					JSONObject addressObject= in.getJSONObject("address");
					if(addressObject!=null){
						// The address, unlike newLineItem, is created only after its value has
						// been read as an object.
						this.address = new AddressDTO();
						this.address.fromJson(addressObject);
					}
				}
				
				// Replaced on every pass that reaches this line, so a payload without
				// invoiceItemList clears any items held before, and the new list holds only the
				// entries parsed here, in array order.
				this.invoiceItemList = new Vector<InvoiceItemDTO>();
				if(!in.isNull("invoiceItemList")){
					JSONArray invoiceItemListArray = in.getJSONArray("invoiceItemList");
					if(invoiceItemListArray!=null){
						
						
						for (int i = 0; i < invoiceItemListArray.length(); i++) {
							// An element that is not an object makes getJSONObject throw, which
							// ends the loop with the earlier items already added and none after.
							JSONObject invoiceItem =invoiceItemListArray.getJSONObject(i);
							if(invoiceItem!=null){
								InvoiceItemDTO invoiceItemDTO = new InvoiceItemDTO();
								invoiceItemDTO.fromJson(invoiceItem);
								this.invoiceItemList.add(invoiceItemDTO);
							}
						}
						
					}
				}
				
				

			} catch (JSONException e) {
				// The error is only printed and the caller is not told: fields read before the
				// failing key keep their new values, and the rest keep their old ones.
				e.printStackTrace();
			}

		}

	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}
