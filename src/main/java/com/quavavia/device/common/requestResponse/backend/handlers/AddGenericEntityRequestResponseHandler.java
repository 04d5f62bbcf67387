/*
 * Sends a new generic entity to the backend and turns the reply into a
 * GenericEntityBackendResponseEvent. buildSubRequest serialises the DTO into an XML fragment: its
 * name and ids, an optional contact and location, and any default filled forms. It also points the
 * RequestContext at the add URL and records the location's country id in persistence and settings.
 * getResponseFromXml expects a genericEntity child element and parses it through XmlParsingUtil.
 * When the call fails with a network error, getResponseFromCacheOrReturnError gives the entity a
 * temporary id, queues it for sync, caches it and reports the add as served from cache; other
 * failures become plain error events.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.AddressDTO;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.ContactDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.GenericEntityDTO;
import com.quavavia.device.common.dto.NameValueDTO;
import com.quavavia.device.common.dto.SettingsDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.GenericEntityBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;
import com.quavavia.device.common.sync.SyncableGenericEntityItem;

import java.util.Vector;

import org.kxml.kdom.Element;

public class AddGenericEntityRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = AddGenericEntityRequestResponseHandler.class.getName();
	private static final String URL_PATH = "/api/device/genericEntity/add.html";
	
	@Override
	protected String getRequestElementName() {
		return "addCust";
	}

	@Override
	protected String buildSubRequest(RequestContext settings, String sessionKey, BaseDTO parentDTO, long entityGuid) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		// Callers must pass a GenericEntityDTO; any other BaseDTO fails this cast with a
		// ClassCastException.
		GenericEntityDTO genericEntity = (GenericEntityDTO) parentDTO;

		StringBuffer buffer = new StringBuffer();
		// Text values go through xmlEncodeString, while the ids are appended without encoding.
		buffer.append("<" + "name" + ">");
		buffer.append(xmlEncodeString(genericEntity.getName()));
		buffer.append("</" + "name" + ">");
		
		buffer.append("<" + "customStatusId" + ">");
		buffer.append(genericEntity.getCustomStatusId());
		buffer.append("</" + "customStatusId" + ">");
		
		buffer.append("<" + "categoryId" + ">");
		buffer.append(genericEntity.getCategoryId());
		buffer.append("</" + "categoryId" + ">");
		
		buffer.append("<" + "genericEntityOptionId" + ">");
		buffer.append(genericEntity.getGenericEntityOptionId());
		buffer.append("</" + "genericEntityOptionId" + ">");
		
		buffer.append("<" + "genericEntityId" + ">");
		buffer.append(genericEntity.getGenericEntityId());
		buffer.append("</" + "genericEntityId" + ">");
		
		// The contact is one self-closing element whose attributes carry its id, names, email and
		// phone; with no contact the element is left out entirely.
		if(genericEntity.getContact() != null) {
			buffer.append("<" + "contact" + " ");
			ContactDTO contact = genericEntity.getContact();
			buffer.append(" " + "id" + "=\"" + contact.getContactId() + "\" ");
			buffer.append(" " + "fName" + "=\"" + xmlEncodeString(contact.getFirstName()) + "\" ");
			buffer.append(" " + "lName" + "=\"" + xmlEncodeString(contact.getLastName()) + "\" ");
			buffer.append(" " + "email" + "=\"" + xmlEncodeString(contact.getEmail()) + "\" ");
			buffer.append(" " + "phone" + "=\"" + xmlEncodeString(contact.getPhoneNumber()) + "\"");
			buffer.append(" />");
		}
		
		AddressDTO address = genericEntity.getAddress();
		if(address != null){
			// The location is optional and self-closing as well; currentLoc becomes Y or N from
			// isCurrentLocation, and lt and ln carry the raw coordinates.
			buffer.append("<" + "loc");
			buffer.append(" " + "id" + "=\"" + address.getAddressId() + "\" ");
			buffer.append(" " + "add1" + "=\"" + xmlEncodeString(address.getAddress1()) + "\" ");
			buffer.append(" " + "add2" + "=\"" + xmlEncodeString(address.getAddress2()) + "\" ");
			buffer.append(" " + "city" + "=\"" + xmlEncodeString(address.getCity()) + "\" ");
			buffer.append(" " + "st" + "=\"" + xmlEncodeString(address.getState()) + "\" ");
			buffer.append(" " + "zip" + "=\"" + xmlEncodeString(address.getZipCode()) + "\" ");
			
			// Building the request has a side effect: the country id is persisted under
			// LAST_COUNTRY_ID and also copied, with the current network mode, into the settings
			// DTO, which setSettings then writes back.
			mC.getPersistenceService().persistData("LAST_COUNTRY_ID", address.getCountryId() + "");
			SettingsDTO settingsDTO = mC.getSettings().getSettingsDTO();
			settingsDTO.setLastCountryId(address.getCountryId());
			settingsDTO.setNetworkMode(mC.getNetworkMode());
			mC.setSettings(settingsDTO);
			buffer.append(" " + "cnId" + "=\"" + address.getCountryId() + "\" ");
			buffer.append(" " + "nm" + "=\"" + xmlEncodeString(address.getName()) + "\" ");
			buffer.append(" " + "currentLoc" + "=\"" + ((address.isCurrentLocation())? "Y":"N") + "\" ");
			buffer.append(" " + "lt" + "=\"" + address.getLatitude() + "\" ");
			buffer.append(" " + "ln" + "=\"" + address.getLongitude() + "\"");
			buffer.append(" />");
			
		}

		//Default Filled Forms
		if(genericEntity.getDefaultFilledFormList() != null && genericEntity.getDefaultFilledFormList().size() > 0) {
			// Forms are written only when the list is non-null and non-empty. Each form becomes a
			// DefaultFilledForm block holding its three ids and then one field element per updated
			// field, so a form with two updated fields yields two field elements.
			for(int i = 0; i < genericEntity.getDefaultFilledFormList().size(); i++){
				FilledFormDTO filledFormDTO = (FilledFormDTO) genericEntity.getDefaultFilledFormList().get(i);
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
				
				// A null updated-field list gives a form block with its ids and no fields.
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
		
		// The target URL travels on the RequestContext; the returned string is only the body
		// fragment.
		settings.setUrl(getUrl(URL_PATH));

		return buffer.toString();
	}
	
	@Override
	protected BackendResponseEvent getResponseFromXml(long entityGuid, BaseDTO parentDTO,
			GlobalXmlBackendResponseProcessor requestProcessor, Element childElement) {

		Vector<GenericEntityDTO> genericEntityList = new Vector<GenericEntityDTO>();
		// A missing or wrongly named child element yields an error event with status 2 and code 16
		// instead of being parsed.
		if (childElement == null) {
			return new GenericEntityBackendResponseEvent(getType(),
					2,
					16, "childElement is null", false);
		}
		if (!childElement.getName().equals("genericEntity")){
			return new GenericEntityBackendResponseEvent(getType(),
					2,
					16, "name is not \"customer\"", false);
		}
		
		// The parsed DTO is carried on a status-1 event tagged with this handler's type.
		GenericEntityDTO genericEntityDTO = XmlParsingUtil.parseGenericEntityXml(requestProcessor, childElement);
		
		GenericEntityBackendResponseEvent event = new GenericEntityBackendResponseEvent(
				1);
		event.setType(getType());
		event.setGenericEntity(genericEntityDTO);
		
		return event;
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMsg) {
		return new GenericEntityBackendResponseEvent(getType(), status,
				errorCode, errorMsg, false);
	}
	
	@Override
	protected void postProcessing(long entityGUID, BaseDTO parentDTO,
			BackendResponseEvent responseEvent) {
		super.postProcessing(entityGUID, parentDTO, responseEvent);
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long entityGuid, BaseDTO dto,
			int status, int errorCode, String errorMsg) {
		GenericEntityBackendResponseEvent responseEvent = null;
		
		// Only a failure whose code passes isNetworkError becomes an offline add. Every other case
		// falls through to the plain error event at the end.
		if(status != 1){
			if(isNetworkError(errorCode)) {
				SyncableGenericEntityItem item = new SyncableGenericEntityItem();
				GenericEntityDTO genericEntityDTO = (GenericEntityDTO) dto;
				// Offline items get a temporary id derived from the object hash
				int objectHash = genericEntityDTO.getHashCodeForId();
				// Both branches give Long.MAX_VALUE minus the hash's magnitude. A hash of 1000 or
				// of -1000 gives Long.MAX_VALUE - 1000, and 0 gives Long.MAX_VALUE, so the id
				// stays within 2^31 of Long.MAX_VALUE.
				if(objectHash > 0){
					genericEntityDTO.setGenericEntityId(Long.MAX_VALUE - objectHash);
				} else {
					genericEntityDTO.setGenericEntityId(Long.MAX_VALUE + objectHash);
				}
				
				// The temporary id is written onto the caller's own DTO and reused as the sync
				// item's id, so the queued item, the cache entry and the geo tag all share it.
				item.setSyncableObjId(genericEntityDTO.getGenericEntityId());
				item.setGenericEntityDTO(genericEntityDTO);

				// If queueing throws, responseEvent stays null. The next block then
				// throws on it and is ignored, and the error event below is returned.
				try {
					// Queueing comes first, so the success event exists only once the sync service
					// has accepted the item; caching the entity, and its geo tag if present,
					// follows.
					mC.getMobiSyncService().addSyncableItem(item);
					responseEvent = new GenericEntityBackendResponseEvent(1);
					mC.getMobiCacheService().setGenericEntity(genericEntityDTO);
					if(genericEntityDTO.getGeoTag() != null){
						mC.getMobiCacheService().setGeoTag(item.getSyncableObjId(), genericEntityDTO.getGeoTag());
					}
				} catch (Exception e) {
					mC.getLogService().debug(LOG_TAG, "offline add failed: " + e);
				}
				try {
					// These flags mark the result as coming from the cache and the sync path
					// rather than from a backend reply.
					responseEvent.setGenericEntity(genericEntityDTO);
					responseEvent.setFromCache(true);
					responseEvent.setFromSync(true);
				} catch (Exception e) {
				}
			}
		}
		// Reached for non-network failures and also for status 1; in both cases getResponseEvent
		// builds the event from the given arguments unchanged.
		if(responseEvent == null){
			responseEvent = (GenericEntityBackendResponseEvent) getResponseEvent(status, errorCode, errorMsg);
		}
		return responseEvent;
	}

	@Override
	public String getChildElementName() {
		// The reply's child element must carry this name; getResponseFromXml checks the same
		// string.
		return "genericEntity";
	}
	
	@Override
	protected int getType() {
		return 1615;
	}
}
