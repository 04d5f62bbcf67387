/*
 * Requests the forms for a holder type, given as relationshipId, or for a single form when the DTO
 * is a MobiFormDTO, and parses each "form" element with XmlParsingUtil. On a network error the
 * fallback serves the forms cached for that holder type. When no positive form id is given,
 * updateCache sorts the returned forms by holder type id into separate per-type caches.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.MobiFormDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetFormListRequestResponseHandler extends
		BackendRequestResponseHandler {
	
	private static final String URL_TAG = "/api/device/workOrder/form/list.html";		
	private static final String LOG_TAG = GetFormListRequestResponseHandler.class.getName();

	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String entitySelectedName, BaseDTO b, long relationshipId) {
		
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");		
		// Default URL for a holder-type request. It is replaced below when a specific form is
		// asked for.
		requestContext.setUrl(getUrl(URL_TAG));		
		
		StringBuffer sb = new StringBuffer();
		sb.append("<formHolderTypeId>").append(relationshipId).append("</formHolderTypeId>");
		
		// With a form DTO the URL holds the form id, so an id of 42 gives
		// "/api/device/form/42/list.html". The body then carries both formHolderTypeId and formId.
		if(b != null && b instanceof MobiFormDTO){
			long formId = ((MobiFormDTO)b).getId();
			sb.append("<formId>").append(formId).append("</formId>");
			requestContext.setUrl(getUrl("/api/device/form/" + formId + "/list.html"));
		}
		
		return sb.toString();
	}
	
	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorMessage) {
		
		return new ListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long relationshipId,
			BaseDTO b, GlobalXmlBackendResponseProcessor processor,
			Element childElement) {
		
		Vector<MobiFormDTO> list = new Vector<MobiFormDTO>();
		if (childElement != null) {
			// Only direct children named "form" are parsed. A wrong root name or a null root goes
			// to the cache fallback with status 2 and error code 16.
			if (childElement.getName().equals("formList")) {

				int childCount = childElement.getChildCount();
				for (int i = 0; i < childCount; i++) {

					// 4 = element node
					if (childElement.getType(i) == org.kxml.Xml.ELEMENT) {

						Element e = (Element) childElement.getChild(i);

						if (e != null) {
							if (e.getName().equals("form")) {

								list.addElement(XmlParsingUtil.parseFormXml(e, processor));
							}
						}
					}
				}
			} else {
				return getResponseFromCacheOrReturnError(relationshipId, b,
						2,
						16,
						"name is not \"formList\"");
			}
		} else {
			return getResponseFromCacheOrReturnError(relationshipId, b,
					2,
					16,
					"childElement is null");
		}

		// Status 1 even when no "form" children were found.
		ListBackendResponseEvent response = new ListBackendResponseEvent(
				getType(), 1);
		response.setList(list);

		return response;
	}
	
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long relationshipId, BaseDTO b, int status, int errorCode,
			String errorMessage) {
		
		ListBackendResponseEvent listResponse = null;
		
		// The cache is only read for a non-success status whose error code isNetworkError accepts.
		// Any other failure goes straight to an error event.
		if (status != 1) {

			if (isNetworkError(errorCode)) {

				try {
					// The cache key is the holder type id truncated to int. Whatever the cache
					// returns, including null, is wrapped as a status-1 response marked as coming
					// from the cache.
					Vector<MobiFormDTO> formList = mC.getMobiCacheService().getMobiFormList(
									(int) relationshipId);
					listResponse = new ListBackendResponseEvent(getType(),
							1);
					listResponse.setList(formList);
					listResponse.setConnectionStatus(mC.getConnectionStatus());
					listResponse.setFromCache(true);
				} catch (Exception e) {
				}
			}
		}

		if (listResponse == null) {
			listResponse = (ListBackendResponseEvent) getResponseEvent(status,
					errorCode, errorMessage);
		}

		return listResponse;
	}
	
	

	
	@Override
	protected void updateCache(long relationshipId, BaseDTO b,
			BackendResponseEvent response) {
		
		// A MobiFormDTO with a positive id marks a single-form request, and such replies are not
		// cached. Only the full holder-type list is sorted and stored.
		long formId = 0;
		
		if(b!=null && b instanceof MobiFormDTO) {
			formId = ((MobiFormDTO) b).getId();
		}
		
		if(formId <= 0){

			@SuppressWarnings("unchecked")
			Vector<MobiFormDTO> formList = (Vector<MobiFormDTO>)(((ListBackendResponseEvent) response).getList());

			Vector<MobiFormDTO> customerForms = new Vector<MobiFormDTO>();
			Vector<MobiFormDTO> workOrderForms = new Vector<MobiFormDTO>();
			Vector<MobiFormDTO> productForms   = new Vector<MobiFormDTO>();
			Vector<MobiFormDTO> equipmentForms = new Vector<MobiFormDTO>();
			Vector<MobiFormDTO> genericEntityForms = new Vector<MobiFormDTO>();
			Vector<MobiFormDTO> workOrderLineForms = new Vector<MobiFormDTO>();
			Vector<MobiFormDTO> standAloneForms    = new Vector<MobiFormDTO>();
			Vector<MobiFormDTO> workOrderQuestionForms    = new Vector<MobiFormDTO>();
			Vector<MobiFormDTO> materiallineForms    = new Vector<MobiFormDTO>();
			Vector<MobiFormDTO> salesOrderLineForms       = new Vector<MobiFormDTO>();

			if (formList != null) {
				for (int i = 0; i < formList.size(); i++) {

					MobiFormDTO formDTO = formList.elementAt(i);

					int formHolderTypeId = formDTO.getTypeId();

					// sort the forms by their holder type id
					switch (formHolderTypeId) {

						case 2:
							customerForms.add(formDTO);
							break;
						case 3:
						case 4:
							workOrderForms.add(formDTO);
							break;
						case 7:
							salesOrderLineForms.add(formDTO);
							break;
						case 5:
							productForms.add(formDTO);
							break;
						case 1:
							standAloneForms.add(formDTO);
							break;
						case 6:
						case 19:
							equipmentForms.add(formDTO);
							break;
						case 18:
							genericEntityForms.add(formDTO);
							break;
						case 29:
							workOrderLineForms.add(formDTO);
							break;
						case 25:
							workOrderQuestionForms.add(formDTO);
							break;
						case 14:
							materiallineForms.add(formDTO);
							break;
					}
				}

			}

			int holderTypeId = (int) relationshipId;
			
			// Each cache write has its own try, so one failing setter does not stop the rest.
			// These caches are replaced even when their bucket is empty.
			try{
				mC.getMobiCacheService().setCustomerFormsCache(customerForms);
			}catch(Exception e){}
			try{
				mC.getMobiCacheService().setWorkOrderFormsCache(workOrderForms);
			}catch(Exception e){}
			// Unlike the other per-type caches, the stand-alone cache is only written when at
			// least one such form arrived, so an empty reply keeps the earlier stand-alone forms.
			if(standAloneForms.size()>0) { 
				try{
					mC.getMobiCacheService().setStandAloneFormsCache(standAloneForms);
				}catch(Exception e){}
			}
			try{
				mC.getMobiCacheService().setSalesOrderFormsCache(salesOrderLineForms);
			}catch(Exception e){}
			try{
				mC.getMobiCacheService().setProductFormsCache(productForms);
			}catch(Exception e){}
			try{
				mC.getMobiCacheService().setEquipmentFormsCache(equipmentForms);
			}catch(Exception e){}
			try{
				mC.getMobiCacheService().setGenericEntityFormsCache(genericEntityForms);
			}catch(Exception e){}

			// Each of the three lists is stored with setMobiFormList under its own holder type id.
			saveFormList(workOrderLineForms,29);
			saveFormList(workOrderQuestionForms,25);
			saveFormList(materiallineForms,14);

		}
	}
	
	/**
	 * A null list is ignored, and any exception from the cache service is swallowed.
	 */
	private void saveFormList(Vector<MobiFormDTO> formList,int relationshipId){

		if(formList != null){
			try{
				mC.getMobiCacheService().setMobiFormList(formList,relationshipId);
			}catch(Exception e){
			}
		}
	}
	
        
           @Override
           public String getChildElementName() {
	    // Matches the root name "formList" that getResponseFromXml checks.
	    return "formList";
        }	
	

	@Override
	protected String getRequestElementName() {
		return "formList";
	}

	@Override
	protected int getType() {
		return 1153;
	}

}
