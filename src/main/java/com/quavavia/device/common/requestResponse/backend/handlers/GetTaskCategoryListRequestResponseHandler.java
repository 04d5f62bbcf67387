/*
 * Provides the task category list, answering from the category cache while it holds an unexpired
 * list and otherwise calling the backend through the base class. The clist reply is turned into
 * TaskCategoryDTO entries built from each catg element's id and name attributes. These are wrapped
 * in a CategoryListBackendResponseEvent, which updateCache writes to the category cache. If the
 * reply is missing or misnamed, the cached list, even if expired, is used before an error event is
 * returned.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.cache.CacheableListItem;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.TaskCategoryDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CategoryListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * Request handler that gets Task category list.
 */
public class GetTaskCategoryListRequestResponseHandler extends BackendRequestResponseHandler {
	
	private static final String LOG_TAG = GetTaskCategoryListRequestResponseHandler.class.getName();
	private static final String URL_PATH = "/api/device/task/category/list.html";
	
	/**
	 * The request has a fixed URL and an empty body, since nothing from dto or user is sent.
	 */
	@Override
	protected String buildSubRequest(final RequestContext requestContext, final String user, final BaseDTO dto, final long uniqueId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		requestContext.setUrl(getUrl(URL_PATH));

		final StringBuffer sb = new StringBuffer();
		
		return sb.toString();	
	}

	@Override
	protected int getType() {
		return 1107;
	}

	@Override
	protected BackendResponseEvent getResponseEvent(final int status, final int errorCode, final String errorMessage) {
		return new CategoryListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	@SuppressWarnings( "unchecked" )
	@Override
	protected BackendResponseEvent getResponseFromXml(final long uniqueId, final BaseDTO dto, final GlobalXmlBackendResponseProcessor globalXmlBackendResponseProcessor, final Element childElement) {
		final Vector categoryList = new Vector();
		
		if (childElement == null) { 
			return getResponseFromCacheOrReturnError(uniqueId, dto, 2, 16, "childElement is null"); 
		}
		else if (!childElement.getName().equals("clist")) { 
			return getResponseFromCacheOrReturnError(uniqueId, dto, 2, 16, "name is not \"clist\""); 
		}
		else {
			// Each catg element gives one TaskCategoryDTO, and a missing id attribute becomes 0
			// through the default passed to getAttributeLongValue.
			final int child = childElement.getChildCount();			
			for ( int j = 0; j < child; ++j ) {
				// 4 is the element node type
				if( childElement.getType( j ) == org.kxml.Xml.ELEMENT ) {							
					final Element el = (Element) childElement.getChild(j);
					if (el != null && el.getName().equals("catg")) {						
						final long id = globalXmlBackendResponseProcessor.getAttributeLongValue(el, "id", 0L);
						final String name = globalXmlBackendResponseProcessor.getAttributeValue(el, "name");
						final TaskCategoryDTO taskCategoryDTO = new TaskCategoryDTO(id, name);
						categoryList.addElement(taskCategoryDTO);
					}
				}
			}
		}
		
		// Reached only after the root name checks pass. The type is set separately because this
		// constructor takes only the status.
		final CategoryListBackendResponseEvent be = new CategoryListBackendResponseEvent(1);
		
		be.setType(getType());
		be.setCategoryList(categoryList);
		
		return be;		
	}

	/**
	 * Short-circuits the backend. A cache entry with a non-null list that is not expired is
	 * returned directly as a status 1 event, and super is not called. Otherwise the base class
	 * runs the full request and response cycle.
	 */
	@Override
	public MobiEvent processRequestAndResponse( final long uniqueId, final BaseDTO dto ) {
		
		final CacheableListItem taskCategoryListCache = mC.getMobiCacheService().getTaskCategoryListCache();
		if ( taskCategoryListCache != null && taskCategoryListCache.getList() != null && !taskCategoryListCache.isExpired() ) {
			final CategoryListBackendResponseEvent be = new CategoryListBackendResponseEvent( 1, false );
			be.setCategoryList( taskCategoryListCache.getList() );
			return be;
		}
		else {
			return super.processRequestAndResponse( uniqueId, dto);
		}
	}
	
	/**
	 * Falls back to the cached category list without checking expiry, so an expired list is still
	 * returned in place of an error. Only a null list yields the error event.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(final long uniqueId, final BaseDTO dto, final int status, final int errorType, final String errorMessage) {
		CategoryListBackendResponseEvent be;
		
		final Vector taskList = mC.getMobiCacheService().getTaskCategoryListCache().getList();
		if (taskList != null) {
			be = new CategoryListBackendResponseEvent(1, false);
			be.setCategoryList(taskList);
		}
		else {
			be = (CategoryListBackendResponseEvent) getResponseEvent(status, errorType, errorMessage);
		}	
		return be;
	}

	/**
	 * Replaces the cached category list with the list carried by the event, which must be a
	 * CategoryListBackendResponseEvent.
	 */
	@Override
	protected void updateCache(final long uniqueId, final BaseDTO dto, final BackendResponseEvent responseEvent) {
		final CategoryListBackendResponseEvent be = (CategoryListBackendResponseEvent) responseEvent;
		
		mC.getMobiCacheService().setTaskCategoryListCache(be.getCategoryList());
	}

	/**
	 * The reply root is clist while the request element is categoryList, so the two names differ
	 * for this handler.
	 */
	@Override
	public String getChildElementName() {
		return "clist";
	}

	@Override
	protected String getRequestElementName() {
		return "categoryList";
	}
	
}
