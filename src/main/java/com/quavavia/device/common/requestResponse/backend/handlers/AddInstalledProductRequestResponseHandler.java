/*
 * Sends an installed product to be added under a work order, building the request from an
 * InstalledProductDTO. buildSubRequest writes the product as one element of attributes, followed
 * by an optional loc element and any default filled forms. It puts the entity GUID into the URL
 * path. Error events are InstalledProductBackendResponseEvents tagged with this handler's type;
 * all other handler behaviour comes from GetInstalledProductRequestResponseHandler.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.AddressDTO;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.InstalledProductDTO;
import com.quavavia.device.common.dto.NameValueDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.InstalledProductBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;

public class AddInstalledProductRequestResponseHandler extends GetInstalledProductRequestResponseHandler {
	private static final String LOG_TAG = AddInstalledProductRequestResponseHandler.class.getName();
	
	@Override
	protected String getRequestElementName() {
		return "addInstalledProduct";
	}

	@Override
	protected String buildSubRequest(RequestContext settings, String sessionKey, BaseDTO parentDTO, long entityGuid) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		// A null DTO is accepted: the fragment is then empty, but the URL is still set below.
		InstalledProductDTO installedProductDTO = (InstalledProductDTO) parentDTO;
		
		StringBuffer buffer = new StringBuffer();
		if(installedProductDTO != null) {
			// Every product field is an attribute. Text values pass through xmlEncodeString, and
			// the ids (id, catgId, subCatgId, typeId, statusId) are appended without encoding.
			buffer.append("<" + "installedProduct");
			buffer.append(" " + "id" + "=\"" + installedProductDTO.getInstalledProductId() + "\"");	
			buffer.append(" " + "model" + "=\"" + xmlEncodeString(installedProductDTO.getModelNumber()) + "\"");	
			buffer.append(" " + "sn" + "=\"" + xmlEncodeString(installedProductDTO.getSerialNumber()) + "\"");	
			buffer.append(" " + "assetTag" + "=\"" + xmlEncodeString(installedProductDTO.getAssetTag()) + "\"");	
			buffer.append(" " + "beaconTag" + "=\"" + xmlEncodeString(installedProductDTO.getBeaconTag()) + "\"");	
			buffer.append(" " + "barcodeTag" + "=\"" + xmlEncodeString(installedProductDTO.getBarcodeTag()) + "\"");	
			buffer.append(" " + "rfidTag" + "=\"" + xmlEncodeString(installedProductDTO.getRfidTag()) + "\"");	
			buffer.append(" " + "sku" + "=\"" + xmlEncodeString(installedProductDTO.getSku()) + "\"");	
			buffer.append(" " + "name" + "=\"" + xmlEncodeString(installedProductDTO.getName()) + "\"");
			buffer.append(" " + "desc" + "=\"" + xmlEncodeString(installedProductDTO.getDescription()) + "\"");
			buffer.append(" " + "catgName" + "=\"" + xmlEncodeString(installedProductDTO.getCategoryName()) + "\"");
			buffer.append(" " + "subCatgName" + "=\"" + xmlEncodeString(installedProductDTO.getSubCategoryName()) + "\"");
			buffer.append(" " + "catgId" + "=\"" + installedProductDTO.getCategoryId() + "\"");
			buffer.append(" " + "subCatgId" + "=\"" + installedProductDTO.getSubCategoryId() + "\"");
			buffer.append(" " + "typeId" + "=\"" + installedProductDTO.getTypeId() + "\"");
			buffer.append(" " + "typeName" + "=\"" + xmlEncodeString(installedProductDTO.getTypeName()) + "\"");
			buffer.append(" " + "statusId" + "=\"" + installedProductDTO.getStatusId() + "\"");
			buffer.append(" " + "status" + "=\"" + xmlEncodeString(installedProductDTO.getStatus()) + "\""); 
			// The installedProduct element is opened and closed empty, so the loc and
			// DefaultFilledForm elements below follow it as siblings within the fragment.
			buffer.append(">");		
			buffer.append("</" + "installedProduct" + ">");		
		
				AddressDTO currentAddressDTO = installedProductDTO.getCurrentAddress();
				// Unlike the generic-entity handler, this loc carries no id attribute and building
				// it changes no settings; currentLoc is still Y or N from isCurrentLocation.
				if(currentAddressDTO != null) {
					buffer.append("<" + "loc");
					buffer.append(" " + "add1" + "=\"" + xmlEncodeString(currentAddressDTO.getAddress1()) + "\" ");
					buffer.append(" " + "add2" + "=\"" + xmlEncodeString(currentAddressDTO.getAddress2()) + "\" ");
					buffer.append(" " + "city" + "=\"" + xmlEncodeString(currentAddressDTO.getCity()) + "\" ");
					buffer.append(" " + "st" + "=\"" + xmlEncodeString(currentAddressDTO.getState()) + "\" ");
					buffer.append(" " + "zip" + "=\"" + xmlEncodeString(currentAddressDTO.getZipCode()) + "\" ");
					buffer.append(" " + "cnId" + "=\"" + currentAddressDTO.getCountryId() + "\" ");
					buffer.append(" " + "nm" + "=\"" + xmlEncodeString(currentAddressDTO.getName()) + "\" ");
					buffer.append(" " + "currentLoc" + "=\"" + ((currentAddressDTO.isCurrentLocation())? "Y":"N") + "\" ");
					buffer.append(" " + "lt" + "=\"" + currentAddressDTO.getLatitude() + "\" ");
					buffer.append(" " + "ln" + "=\"" + currentAddressDTO.getLongitude() + "\"");
					buffer.append(" />");
				}
				//Default Filled Forms
				if(installedProductDTO.getDefaultFilledFormList() != null && installedProductDTO.getDefaultFilledFormList().size() > 0) {
					for(int i = 0; i < installedProductDTO.getDefaultFilledFormList().size(); i++){
						FilledFormDTO filledFormDTO = (FilledFormDTO) installedProductDTO.getDefaultFilledFormList().get(i);
						buffer.append("<" + "DefaultFilledForm" + ">");
						
						buffer.append("<" + "filledFormId" + ">");
						buffer.append(filledFormDTO.getFilledFormId());
						buffer.append("</" + "filledFormId" + ">");
						
						buffer.append("<" + "formHolderTypeId" + ">");
						buffer.append(filledFormDTO.getFormHolderType());
						buffer.append("</" + "formHolderTypeId" + ">");
						
						buffer.append("<" + "formId" + ">");
						buffer.append(filledFormDTO.getFormId());
						buffer.append("</" + "formId" + ">");
						
						if(filledFormDTO.getUpdatedFieldList() != null){
							for(int j = 0; j < filledFormDTO.getUpdatedFieldList().size(); j++){
								NameValueDTO nameValue = (NameValueDTO) filledFormDTO.getUpdatedFieldList().elementAt(j);
								buffer.append("<" + "field");
								buffer.append(" " + "name" + "=\"" + xmlEncodeString(nameValue.getName()) + "\"");
								buffer.append(" " + "value" + "=\"" + xmlEncodeString(nameValue.getValue()) + "\"");
								buffer.append("/>");
							}
						}
						buffer.append("</" + "DefaultFilledForm" + ">");
					}
				}
		}
		
		// The entity GUID names the work order in the path, so a GUID of 42 passes
		// /api/device/workOrder/42/installedProduct/add.html to getUrl.
		settings.setUrl(getUrl("/api/device/workOrder/" + entityGuid + "/installedProduct/add.html"));
		
		return buffer.toString();
	}
	
	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMsg) {
		// Error events are built with getType(), which here returns this handler's own code rather
		// than an inherited one.
		return new InstalledProductBackendResponseEvent(getType(), status,
				errorCode, errorMsg, false);
	}
	
	@Override
	protected int getType() {
		return 1622;
	}
}
