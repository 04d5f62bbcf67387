/*
 * Uploads an image for an entity and, when the upload meets a network error, queues it for later
 * sync instead of reporting failure. buildSubRequest writes the image fields and an
 * entity-specific URL. getResponseFromXml reads the returned doc element's attributes and named
 * children into a new DocumentDTO. getResponseFromCacheOrReturnError wraps the request DTO in a
 * SyncableImageItem and hands it to the sync service, then returns a status 1 event marked as
 * coming from cache and sync.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.DocumentDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.DocumentBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.sync.SyncableImageItem;

import org.kxml.kdom.Element;

public class AddEntityImageRequestResponseHandler extends BackendRequestResponseHandler{

	private static final String LOG_TAG = AddFormImageRequestResponseHandler.class.getName();
	
	@Override
	protected String getRequestElementName() {
		return "doc";
	}

	@Override
	protected int getType() {
		return 1619;
	}
	
	@Override
	protected String buildSubRequest(RequestContext rc, String requestSessionId, BaseDTO dto, long requsetId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer buffer = new StringBuffer();
		DocumentDTO imageDTO = (DocumentDTO)dto;
		// With a null dto neither the body nor the URL is set.
		if (imageDTO != null){
			buffer.append("<content>").append(imageDTO.getDocumentContent()).append("</content>");
			buffer.append("<name>").append(xmlEncodeString(imageDTO.getName())).append("</name>");
			buffer.append("<type>").append(imageDTO.getDocumentType()).append("</type>");
			buffer.append("<note>").append(xmlEncodeString(imageDTO.getNote())).append("</note>");
			buffer.append("<entityId>").append(imageDTO.getEntityId()).append("</entityId>");
			buffer.append("<entityTypeId>").append(imageDTO.getEntityTypeId()).append("</entityTypeId>");
			buffer.append("<serviceConnection>").append(imageDTO.isServiceConnection() ? "Y" : "N").append("</serviceConnection>");
			buffer.append("<ext>").append(imageDTO.getExtension()).append("</ext>");
			// The path puts the type id before the entity id: type 3 and entity 42 give
			// /api/device/entity/3/42/image/add.html.
			rc.setUrl(getUrl("/api/device/entity/" + imageDTO.getEntityTypeId() + "/" + imageDTO.getEntityId() + "/image/add.html"));
		}
		return buffer.toString();
	}
	
	@Override
	protected BackendResponseEvent getResponseEvent(int status, int statusCode, String message) {
		return new DocumentBackendResponseEvent(getType(), status, statusCode, message, false);
	}
	
	@Override
	protected BackendResponseEvent getResponseFromXml(long requestTimeStamp, BaseDTO dto, GlobalXmlBackendResponseProcessor aProcessor, Element childElement) {
		DocumentBackendResponseEvent event = null;
		DocumentDTO document = null;
		if (childElement == null){
			event = (DocumentBackendResponseEvent)getResponseFromCacheOrReturnError(requestTimeStamp, dto, 2, 16, "childElement is null");
		}else if (childElement.getName().equals("doc")){
			document = new DocumentDTO();
			// Missing attributes fall back to defaults: id 0, creation date set to the current
			// time, and type 1. ext is read with no default argument.
			document.setDocumentId(aProcessor.getAttributeLongValue(childElement, "id", 0L));
			document.setCreatedDate(aProcessor.getAttributeLongValue(childElement, "date", System.currentTimeMillis()));
			document.setDocumentType(aProcessor.getAttributeIntValue(childElement, "type", 1));
			document.setExtension(aProcessor.getAttributeValue(childElement, "ext"));
			for (int i=0, cnt = childElement.getChildCount(); i < cnt; i++) {
				// only element children are read
				if (childElement.getType(i) == org.kxml.Xml.ELEMENT) {
					Element child = (Element) childElement.getChild(i);
					if (child != null){
						String childName = child.getName();
						// Children other than cName, name, note and path are ignored, and a
						// repeated name overwrites the earlier value.
						if (childName.equals("cName")){//string
							document.setCreatedByName(aProcessor.getStringValue(child, ""));
						}else if (childName.equals("name")){//string
							document.setName(aProcessor.getStringValue(child, ""));
						}else if (childName.equals("note")){//string
							document.setNote(aProcessor.getStringValue(child, ""));
						}else if (childName.equals("path")){//string
							document.setPath(aProcessor.getStringValue(child, ""));
						}
					}
				}
			}
			event = new DocumentBackendResponseEvent(1);
			event.setType(getType());
			event.setDocument(document);
		}else{
			event = (DocumentBackendResponseEvent)getResponseFromCacheOrReturnError(requestTimeStamp, dto, 2, 16, "name is not \"doc\"");
		}
		return event;
	}
	
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long requsetId, BaseDTO dto, int status, int statusCode, String message) {
		DocumentBackendResponseEvent event = null;
		// Only a non-1 status whose code isNetworkError accepts is queued; every other failure
		// returns the plain event from getResponseEvent.
		if (status != 1){
			boolean networkError = isNetworkError(statusCode);
			if(networkError){
				SyncableImageItem syncableImageItem = new SyncableImageItem();
				DocumentDTO documentDTO = (DocumentDTO)dto;
				documentDTO.getFormFieldId();
				// The unique id joins entity type, entity id, the current time and the token id
				// with underscores. It is also stored on the DTO, so the queued item and the
				// document share it.
				String uniqueId = String.valueOf(documentDTO.getEntityTypeId())+"_"+String.valueOf(documentDTO.getEntityId())+"_"+
						System.currentTimeMillis()+"_"+mC.getTokenId();
				// Masking the hash to 31 bits keeps it between 0 and 2147483647, so the id stays
				// positive near the top of the long range; a masked hash of 100 gives
				// 9223372036854775707.
				long syncableItemId = Long.MAX_VALUE - (uniqueId.hashCode() & 0x7FFFFFFFL);
				documentDTO.setUniqueId(uniqueId);
				syncableImageItem.setSyncableObjId(syncableItemId);
				syncableImageItem.setDocumentDTO(documentDTO);
				syncableImageItem.setCreatedTime(System.currentTimeMillis());
				// Code 31 queues the item with zero attempts and sync flag 0; any other
				// network-error code records one attempt and flag 1.
				if(statusCode != 31){
					syncableImageItem.setAttemptCount(1);
					syncableImageItem.setFailedToUpdate(System.currentTimeMillis());
					syncableImageItem.setFailedToSyncFlag(1);
				}else{
					syncableImageItem.setAttemptCount(0);
					syncableImageItem.setFailedToUpdate(System.currentTimeMillis());
					syncableImageItem.setFailedToSyncFlag(0);
				}
				try {
					mC.getMobiSyncService().addSyncableItem(syncableImageItem);
					event = new DocumentBackendResponseEvent(1);
				} catch (Exception e) {
					// If queuing throws, event stays null, so the calls in the next try block
					// throw and are caught, and the method falls back to the error event.
					event = null;
				}
				try {
					// The event carries the request DTO, now holding its unique id, in place of a
					// parsed server reply.
					event.setDocument((DocumentDTO)dto);
					event.setFromCache(true);
					event.setFromSync(true);
				} catch (Exception e) {
				}
			}
		}
		return (event == null) ? (DocumentBackendResponseEvent)getResponseEvent(status, statusCode, message) : event;
	}
	
	@Override
	public String getChildElementName() {
		return "doc";
	}

}
