package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.cache.CacheableCurrentJob;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.CurrentActivityDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CurrentActivityBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import org.kxml.kdom.Element;

public class GetCurrentActivityRequestResponseHandler extends ActivityRequestResponseHandler {

	private static final String LOG_TAG = GetCurrentActivityRequestResponseHandler.class.getName();

	private static final String URL_PATH = "/api/device/activity/current.html";

	/**
	 * Builds the request for the current activity.
	 * 
	 * @param action The request.
	 * @param eventObj The event to be processed.
	 * @return An empty request body.
	 */
	@Override
	protected String buildSubRequest(RequestContext action,
			String eventXml, BaseDTO eventObj, long storeId) { 
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		//build the url
		action.setUrl(getUrl(URL_PATH));
		// The body is empty, so the request is identified by its URL alone.
		return "";
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int statusCode,
			int subErrorCode, String statusMessage) {
		return new CurrentActivityBackendResponseEvent(this.getType(), statusCode, subErrorCode, statusMessage, false);
	}
	
	/**
	 * Overrides the base processRequestAndResponse to give it the ability to explicitly check the cache
	 */
	@Override
	public MobiEvent processRequestAndResponse(long custNo, BaseDTO eventObj) {

		// getType() here always returns 1305, so this check fails only when a subclass overrides
		// getType; such a subclass skips the cache lookup entirely.
		if(this.getType() == 1305){
			// if we have an item in the cache for current job, just return it.
			CacheableCurrentJob currentJob = mC.getMobiCacheService().getCacheableCurrentActivity();
			// Only a non-null, unexpired cached job short-circuits the call. An expired entry
			// falls through to a full backend request.
			if(currentJob != null && !currentJob.isExpired()){
				// create a CurrentActivityBackendResponseEvent and return it
				CurrentActivityBackendResponseEvent event = new CurrentActivityBackendResponseEvent(1, false);
				event.setActivity(currentJob.getActivity());
				return event;
			} else {
				return super.processRequestAndResponse(custNo, eventObj);
			}
		} else {
			//else behave normally			
			return super.processRequestAndResponse(custNo, eventObj);
		}
		
	}	
	
	/**
	 * Parses the current activity response.
	 * 
	 * @param custNo
	 * @param eventObj
	 * @param gbrp Global backend response processor.
	 * @param childElement
	 * @return
	 */
	@Override
	protected BackendResponseEvent getResponseFromXml(long custNo, BaseDTO eventObj,
			GlobalXmlBackendResponseProcessor gbrp, Element childElement) {
		
		// This stays null when childElement is null or not named "currentActivity". The success
		// event at the end then carries a null activity rather than going to the cache-or-error
		// path.
		CurrentActivityDTO activity = null;
		
		try{
			if(childElement != null && "currentActivity".equals(childElement.getName())){
				activity = new CurrentActivityDTO();
				
				// Missing shift attributes default to 0.
				long sShift = gbrp.getAttributeLongValue(childElement, "sShift", 0);
				long eShift = gbrp.getAttributeLongValue(childElement, "eShift", 0);

				activity.setShiftEndTime(eShift);
				activity.setShiftStartTime(sShift);

				// Only element children named "activity" are read. If several appear, the last one
				// wins because each call overwrites setCurrentActivity.
				for(int i=0,count=childElement.getChildCount(); i<count; i++){
					// 4 is the element node type
					if(childElement.getType(i)==org.kxml.Xml.ELEMENT){
						Element nextNode = (Element)childElement.getChild(i);
						if(nextNode != null){
							String nextElementName = nextNode.getName();
							if(nextElementName.equals("activity")){
								activity.setCurrentActivity(processActivityFromXml(gbrp, nextNode));
							}
						}
					}
				}				
			}
		} catch(Exception e){
			// Any exception raised while parsing, including one from processActivityFromXml,
			// returns the cached activity if there is one, else an error event with 2 and 16.
			mC.getLogService().error(LOG_TAG, "Error in parsing activity xml", e);
			return getResponseFromCacheOrReturnError(custNo, eventObj, 2, 16, "Error in parsing activity xml");
		}

		CurrentActivityBackendResponseEvent event = new CurrentActivityBackendResponseEvent(1);
		event.setType(this.getType());
		event.setActivity(activity);			
				
		return event;
	}

	/**
	 * Gets the current activity from the cache or error event.
	 * 
	 * @param custNo
	 * 			Customer number.
	 * @param eventObj
	 *             Event to be processed.
	 * @param statusCode
	 *            Status value.
	 * @param subErrorCode
	 *            Error code.
	 * @param statusMessage
	 *            Status message.
	 * @return
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long custNo, BaseDTO eventObj, int statusCode,
			int subErrorCode, String statusMessage) {

		// This reads getCurrentActivity, not getCacheableCurrentActivity. No expiry is checked on
		// this path, so any non-null cached activity is returned.
		CurrentActivityDTO currentActivity = mC.getMobiCacheService().getCurrentActivity();
		
		CurrentActivityBackendResponseEvent event = null;
		
		if(currentActivity != null){
			event = new CurrentActivityBackendResponseEvent(1, false);
			event.setActivity(currentActivity);
		} else {
			// The cast holds because getResponseEvent in this class always creates a
			// CurrentActivityBackendResponseEvent.
			event = (CurrentActivityBackendResponseEvent) getResponseEvent(statusCode, subErrorCode, statusMessage);			
		}

		return event;
	}
	
	/**
	 * Update the cache.
	 * 
	 * @param custNo
	 * 			Customer number.
	 * @param eventObj
	 *            Event to be cached.
	 * @param resultEvt
	 *            Event result.
	 */
	@Override
	protected void updateCache(long custNo, BaseDTO eventObj,
			BackendResponseEvent resultEvt) { 
		// The cast assumes resultEvt came from this handler. The activity passed on may be null
		// when the response had no currentActivity element.
		CurrentActivityBackendResponseEvent response = (CurrentActivityBackendResponseEvent)resultEvt;
		mC.getMobiCacheService().setCurrentActivity(response.getActivity());
	}	

	/**
	 * This returns child element name. This is used to get network response.
	 * 
	 * @return the child element name
	 */
	public String getChildElementName() {
		// This must match the name checked in getResponseFromXml, or every response parses to a
		// null activity.
		return "currentActivity";
	}

	@Override
	protected String getRequestElementName() {
		return "currentActivity";
	}
	
	@Override
	protected int getType(){
		return 1305;
	}	

}
