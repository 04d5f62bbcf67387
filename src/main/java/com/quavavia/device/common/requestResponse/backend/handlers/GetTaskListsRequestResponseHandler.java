/*
 * Fetches the list of task lists and, in the same round trip, refreshes the category and user
 * lists when their caches are missing, empty of a list or expired. The request body carries the
 * cached task search filters, flags asking for the category and user lists, and a taskDetails flag
 * from the request DTO. Parsing fills a Vector of TaskListDTO from taskList elements, and when the
 * reply includes clist or rlist it replaces the categoryList and userList fields. updateCache then
 * stores the task lists and whichever of those fields are set. getResponseFromXml must therefore
 * run before updateCache on the same handler instance.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.cache.CacheableListItem;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.ListOfTaskListRequestDTO;
import com.quavavia.device.common.dto.TaskCategoryDTO;
import com.quavavia.device.common.dto.TaskListDTO;
import com.quavavia.device.common.dto.TaskSearchDTO;
import com.quavavia.device.common.dto.UserDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListOfTaskListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * Request handler that gets the list of task lists, optionally with the category and user lists.
 */
public class GetTaskListsRequestResponseHandler extends TaskRequestResponseHandler {
	
	private static final String LOG_TAG = GetTaskListsRequestResponseHandler.class.getName();
	private static final String URL_TAG = "/api/device/task/taskList/list.html";
	
	/**
	 * Category list from the last reply that included a clist element. It stays null until one
	 * arrives, and updateCache writes it to the category cache only when it is non-null.
	 */
	private Vector categoryList = null;
	/**
	 * User list from the last reply with an rlist element, passed to the user cache the same way.
	 */
	private Vector userList = null;
	
	/**
	 * The getCategoryList and getUserList flags are sent only when the matching cache entry is
	 * null, has a null list or is expired. This is the same test
	 * GetTaskCategoryListRequestResponseHandler uses to skip its request. A non-null dto must be a
	 * ListOfTaskListRequestDTO, whose isTaskDetails value is sent as Y or N, and a null dto omits
	 * taskDetails.
	 */
	@Override
	protected String buildSubRequest(final RequestContext requestContext, final String user, final BaseDTO dto, final long uniqueId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		final StringBuffer sb = new StringBuffer();
		
		final TaskSearchDTO searchCriteria = mC.getMobiCacheService().getTaskSearch();
		if (searchCriteria != null) {
			sb.append("<categoryId>").append(searchCriteria.getCategoryId()).append("</categoryId>");
			sb.append("<assignedTo>").append(searchCriteria.getAssignedTo()).append("</assignedTo>");
			sb.append("<statusId>").append(searchCriteria.getStatus()).append("</statusId>");
			sb.append("<rc>").append(searchCriteria.getRowCount()).append("</rc>");
		}
		
		final CacheableListItem taskCategoryListCache = mC.getMobiCacheService().getTaskCategoryListCache();
		if ( taskCategoryListCache == null || taskCategoryListCache.getList() == null || taskCategoryListCache.isExpired() ) {
			sb.append( "<getCategoryList>" ).append( "true" ).append( "</getCategoryList>" );
		}
		
		final CacheableListItem userListCache = mC.getMobiCacheService().getUserListCache();
		if ( userListCache == null || userListCache.getList() == null || userListCache.isExpired() ) {
			sb.append( "<getUserList>" ).append( "true" ).append( "</getUserList>" );
		}
		
		if ( dto != null ) {
			final ListOfTaskListRequestDTO request = (ListOfTaskListRequestDTO) dto;
			sb.append( "<taskDetails>" ).append( request.isTaskDetails() ? "Y" : "N" ).append( "</taskDetails>" );
		}
		
		requestContext.setUrl(getUrl(URL_TAG));

		return sb.toString();	
	}

	@Override
	protected int getType() {
		// Event type identifier that tags every response event this handler builds.
		return 1106;
	}

	@Override
	protected BackendResponseEvent getResponseEvent(final int status, final int errorCode, final String errorMessage) {
		return new ListOfTaskListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	@SuppressWarnings( "unchecked" )
	@Override
	protected BackendResponseEvent getResponseFromXml(final long uniqueId, final BaseDTO dto, final GlobalXmlBackendResponseProcessor globalXmlBackendResponseProcessor, final Element childElement) {
		final Vector taskList = new Vector();
		
		if (childElement == null) { 
			return getResponseFromCacheOrReturnError(uniqueId, dto, 2, 16, "childElement is null"); 
		}
		else if (!childElement.getName().equals("listOfTaskList")) { 
			return getResponseFromCacheOrReturnError(uniqueId, dto, 2, 16, "name is not \"listOfTaskList\""); 
		}
		else {
			final int child = childElement.getChildCount();			
			// Children are dispatched by name: taskList elements become TaskListDTOs, clist and
			// rlist refresh the side lists, and any other element is ignored.
			for ( int j = 0; j < child; ++j ) {
				// 4 is the element node type
				if( childElement.getType( j ) != org.kxml.Xml.ELEMENT ) continue;
					
				final Element taskElement = (Element) childElement.getChild(j);
			
				if ( taskElement == null )
					continue;
				
				if ( taskElement.getName().equals("taskList") ) {
					// A single unparsable taskList abandons the whole reply, including task lists
					// already parsed, and falls back to the cached list of task lists.
					try {
						final TaskListDTO taskListDTO = processTaskListFromXml(globalXmlBackendResponseProcessor, taskElement);
						taskList.addElement(taskListDTO);
					}
					catch ( final Exception e ) {
						return getResponseFromCacheOrReturnError(uniqueId, dto, 2, 16, "error in parsing is not \"listOfTaskList\""); 
					}
				}
				else if ( taskElement.getName().equals("clist") ) {
					// A fresh Vector replaces the previous list, so a clist with no catg children
					// leaves an empty list that updateCache will still store.
					categoryList = new Vector();
					final int clistChild = taskElement.getChildCount();
					for ( int k = 0; k < clistChild; ++k ) {
						if( taskElement.getType( k ) == org.kxml.Xml.ELEMENT ) {
							final Element categoryElement = (Element) taskElement.getChild(k);
							if ( categoryElement != null && categoryElement.getName().equals("catg") ) {
								final long catId = globalXmlBackendResponseProcessor.getAttributeLongValue(categoryElement, "id", 0L);
								final String catName = globalXmlBackendResponseProcessor.getAttributeValue(categoryElement, "name");
								final TaskCategoryDTO categoryDTO = new TaskCategoryDTO(catId, catName);
								categoryList.addElement(categoryDTO);
							}
						}
					}
				}
				else if ( taskElement.getName().equals("rlist") ) {
					userList = new Vector();
					final int rlistChild = taskElement.getChildCount();
					for ( int k = 0; k < rlistChild; ++k ) {
						if( taskElement.getType( k ) == org.kxml.Xml.ELEMENT ) {
							final Element userElement = (Element) taskElement.getChild(k);
							if ( userElement != null && userElement.getName().equals("user") ) {
								// As with categories, a missing id attribute falls back to 0.
								final long userId = globalXmlBackendResponseProcessor.getAttributeLongValue(userElement, "id", 0L);
								final String userName = globalXmlBackendResponseProcessor.getAttributeValue(userElement, "name");
								final UserDTO userDTO = new UserDTO(userId, userName);
								userList.addElement(userDTO);
							}
						}
					}
				}
			}
		}
		
		// The side lists are not put on the event; they reach the caches only through the fields
		// that updateCache reads.
		final ListOfTaskListBackendResponseEvent be = new ListOfTaskListBackendResponseEvent(1);
		
		be.setType(getType());
		be.setList(taskList);
		return be;		
	}
	
	/**
	 * Falls back to the whole cached list of task lists, regardless of uniqueId or dto. Any
	 * non-null cached Vector, even an empty one, becomes a status 1 event from the constructor
	 * taking true.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(final long uniqueId, final BaseDTO dto, final int status, final int errorType, final String errorMessage) {
		final ListOfTaskListBackendResponseEvent be;
		
		final Vector taskList = mC.getMobiCacheService().getTaskListListCache().getList();
		if (taskList != null) {
			be = new ListOfTaskListBackendResponseEvent(1, true);
			be.setList(taskList);
		}
		else {
			be = (ListOfTaskListBackendResponseEvent) getResponseEvent(status, errorType, errorMessage);
		}	
		return be;
	}

	/**
	 * Stores the event's list as the cached list of task lists and also passes it to
	 * updateTaskListMapCache. It then writes the category and user lists whenever the fields hold
	 * them.
	 */
	@Override
	protected void updateCache(final long uniqueId, final BaseDTO dto, final BackendResponseEvent responseEvent) {
		final ListOfTaskListBackendResponseEvent be = (ListOfTaskListBackendResponseEvent) responseEvent;
		
		mC.getMobiCacheService().getTaskListListCache().setList(be.getList());
		mC.getMobiCacheService().updateTaskListMapCache(be.getList());
		
		if ( categoryList != null ) {
			mC.getMobiCacheService().setTaskCategoryListCache(categoryList);
		}
		
		if ( userList != null ) {
			mC.getMobiCacheService().setUserListCache(userList);
		}
	}

	@Override
	public String getChildElementName() {
		// The reply root and the request element share the name listOfTaskList, which
		// getResponseFromXml checks.
		return "listOfTaskList";
	}
	
	@Override
	protected String getRequestElementName() {
		return "listOfTaskList";
	}

}
