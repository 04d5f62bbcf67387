package com.quavavia.devices.android.ui.dto.query.handler;

import android.os.RemoteException;

import com.quavavia.device.common.dto.UserSearchDTO;
import com.quavavia.devices.android.services.MobiWorkBackgroundService;
import com.quavavia.devices.android.services.model.bo.ServerData;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomerSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEquipmentSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFormSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntitySearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePlanogramAudit;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePoi;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePoiSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStoreSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableUserSearch;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.results.AddInstalledProductQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

/**
 * Each performQuery_ method reads its inputs from named attributes of the request, makes one call
 * on the background service and wraps the returned event in a results DTO that carries the
 * request's query type. RemoteException from the service is never caught here, so it reaches the
 * caller. Attribute values are cast, not converted, so a value of the wrong type throws
 * ClassCastException before the service is called.
 */
public class CommonQueryHandler implements BaseQueryHandler {

    public BaseQueryResultsDTO performQuery_MessageList(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException 
    {
        // The event is used without a null check here and in every list or object query below, so
        // these queries rely on the service always returning an event.
        ParcelableEvent e = service.getMessages();
        ListQueryResultsDTO listResult = new ListQueryResultsDTO(queryDto.getQueryType(), e);
        listResult.setList(e.getList());

        return listResult;
    }
    
    /**
     * Returns the list of sent messages.
     */
    public BaseQueryResultsDTO performQuery_SentMessageList(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException 
    {
        ParcelableEvent e = service.getSentMessageList();
        ListQueryResultsDTO listResult = new ListQueryResultsDTO(queryDto.getQueryType(), e);
        listResult.setList(e.getList());

        return listResult;
    }

    public BaseQueryResultsDTO performQuery_TaskList_List(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException 
    {
    	// The attribute must hold a Boolean or null, and it is passed to the service without a
    	// default.
    	Boolean fetchDetails = (Boolean) queryDto.getAttribute("taskDetails");

        ParcelableEvent e = service.getListOfTaskList(fetchDetails);
        ListQueryResultsDTO listResult = new ListQueryResultsDTO(queryDto.getQueryType(), e);
        listResult.setList(e.getList());

        return listResult;
    }

    public BaseQueryResultsDTO performQuery_GetApiToken(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException 
    {
        ParcelableEvent apiTokenEvent = service.getApiToken();
        // The result is built from the token event only. The backend host event contributes
        // nothing but its string.
        ObjectQueryResultsDTO objResult = new ObjectQueryResultsDTO(queryDto.getQueryType(), apiTokenEvent);
        // Either event may be null. The matching ServerData field is then null instead of the
        // query failing, for example a null backend event still yields ServerData with a token and
        // a null host.
        String token = (apiTokenEvent != null) ? apiTokenEvent.getStringResult() : null;

        //Get the Host IP
        ParcelableEvent backendEvent = service.getBackendServerIpAddress();
        String backendHost = (backendEvent != null) ? backendEvent.getStringResult() : null;

        //Return the server data
        objResult.setObj(new ServerData(backendHost, token));

        return objResult;
    }

    public BaseQueryResultsDTO performQuery_GetCustomerList(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
        ParcelableCustomerSearch search = (ParcelableCustomerSearch) queryDto.getAttribute("customerSearch");

        ParcelableEvent e = service.searchCustomer(search);
        ListQueryResultsDTO listResult = new ListQueryResultsDTO(queryDto.getQueryType(), e);
        listResult.setList(e.getList());

        return listResult;
    }

    public BaseQueryResultsDTO performQuery_GetProductList(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
        ParcelableEvent e = service.getProductList();
        ListQueryResultsDTO listResult = new ListQueryResultsDTO(queryDto.getQueryType(), e);
        listResult.setList(e.getList());

        return listResult;
    }

    public BaseQueryResultsDTO performQuery_GetCustomerAddressList(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
        // The customer id is passed to the service as a boxed Long, so a null attribute reaches
        // the service unchanged, unlike the unboxed ids in the add queries below.
        Long customerId = (Long) queryDto.getAttribute("customerId");

        ParcelableEvent e = service.getCustomerAddressList(customerId);
        ListQueryResultsDTO listResult = new ListQueryResultsDTO(queryDto.getQueryType(), e);
        listResult.setList(e.getList());

        return listResult;
    }

    public BaseQueryResultsDTO performQuery_GetCustomerContactList(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
        Long customerId = (Long) queryDto.getAttribute("customerId");

        ParcelableEvent e = service.getCustomerContactList(customerId);
        ListQueryResultsDTO listResult = new ListQueryResultsDTO(queryDto.getQueryType(), e);
        listResult.setList(e.getList());

        return listResult;
    }

    public BaseQueryResultsDTO performQuery_GetPaypalConfig(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
        ParcelableEvent e = service.getPaypalConfig();
        ObjectQueryResultsDTO objResult = new ObjectQueryResultsDTO(queryDto.getQueryType(), e);
        // Single-object queries copy getObj from the event, where list queries copy getList. The
        // event itself is also handed to the results constructor.
        objResult.setObj(e.getObj());

        return objResult;
    }

    public BaseQueryResultsDTO performQuery_GetEmergencyWatDogMessage(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
        ParcelableEvent e = service.getEmergencyWatchDogMessage();
        ObjectQueryResultsDTO objResult = new ObjectQueryResultsDTO(queryDto.getQueryType(), e);
        objResult.setObj(e.getObj());

        return objResult;
    }

    public BaseQueryResultsDTO performQuery_GetInstalledProduct(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
        Long installedProductId = (Long) queryDto.getAttribute("installedProductId");

        ParcelableEvent e = service.getInstalledProduct(installedProductId);
        ObjectQueryResultsDTO objResult = new ObjectQueryResultsDTO(queryDto.getQueryType(), e);
        objResult.setObj(e.getObj());

        return objResult;
    }

    public BaseQueryResultsDTO performQuery_GetUser(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
        Long userId = (Long) queryDto.getAttribute("userId");

        // If the attribute holds null, longValue() throws NullPointerException before the service
        // is called.
        ParcelableEvent e = service.getUser(userId.longValue());
        ObjectQueryResultsDTO objResult = new ObjectQueryResultsDTO(queryDto.getQueryType(), e);
        objResult.setObj(e.getObj());

        return objResult;
    }

    public BaseQueryResultsDTO performQuery_GetCustomerInstalledProducts(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
        Long customerId = (Long) queryDto.getAttribute("customerId");

        ParcelableEvent e = service.getCustomerInstalledProducts(customerId);
        ListQueryResultsDTO listResult = new ListQueryResultsDTO(queryDto.getQueryType(), e);
        listResult.setList(e.getList());

        return listResult;
    }

    /**
     * This makes the same service call as performQuery_GetCustomerInstalledProducts, but wraps the
     * event in AddInstalledProductQueryResultsDTO. It copies the list only when the status is 1;
     * for any other status the installed product list is never set by this method.
     */
    public BaseQueryResultsDTO performQuery_GetAddInstalledProductData(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
        Long customerId = (Long) queryDto.getAttribute("customerId");

        ParcelableEvent e = service.getCustomerInstalledProducts(customerId);
        AddInstalledProductQueryResultsDTO result = new AddInstalledProductQueryResultsDTO(queryDto.getQueryType(), e);
        
        // status 1 means the lookup succeeded
        if(e.getStatus() == 1) {
            result.setInstalledProductList(e.getList());
        }

        return result;
    }

    public BaseQueryResultsDTO performQuery_GetAddInstalledProduct(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
        // Assigning the Long to a primitive long unboxes it, so a null workOrderId throws
        // NullPointerException here, before the product is read.
        long workOrderId = (Long) queryDto.getAttribute("workOrderId");
        ParcelableInstalledProduct product = (ParcelableInstalledProduct) queryDto.getAttribute("installedProduct");

        ParcelableEvent e = service.addInstalledProduct(product, workOrderId);
        ObjectQueryResultsDTO objResult = new ObjectQueryResultsDTO(queryDto.getQueryType(), e);
        objResult.setObj(e.getObj());

        return objResult;
    }

    public BaseQueryResultsDTO performQuery_GetAddCustomerInstalledProduct(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
        // Same unboxing as the work order variant: a null customerId throws NullPointerException
        // at this line.
        long customerId = (Long) queryDto.getAttribute("customerId");
        ParcelableInstalledProduct product = (ParcelableInstalledProduct) queryDto.getAttribute("installedProduct");

        ParcelableEvent e = service.addCustomerInstalledProduct(product, customerId);
        ObjectQueryResultsDTO objResult = new ObjectQueryResultsDTO(queryDto.getQueryType(), e);
        objResult.setObj(e.getObj());

        return objResult;
    }

    public BaseQueryResultsDTO performQuery_SearchProductList(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
        ParcelableProductSearch search = (ParcelableProductSearch) queryDto.getAttribute("searchProduct");

        ParcelableEvent e = service.searchProductList(search);
        ListQueryResultsDTO listResult = new ListQueryResultsDTO(queryDto.getQueryType(), e);
        listResult.setList(e.getList());

        return listResult;
    }

    public BaseQueryResultsDTO performQuery_SearchEquipmentList(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
        ParcelableEquipmentSearch search = (ParcelableEquipmentSearch) queryDto.getAttribute("searchEquipment");

        ParcelableEvent e = service.searchEquipmentList(search);
        ListQueryResultsDTO listResult = new ListQueryResultsDTO(queryDto.getQueryType(), e);
        listResult.setList(e.getList());

        return listResult;
    }

    public BaseQueryResultsDTO performQuery_SearchUserList(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
        UserSearchDTO search = (UserSearchDTO) queryDto.getAttribute("userSearch");

        // The attribute holds the common UserSearchDTO rather than a parcelable search, unlike the
        // other search queries. It is wrapped in ParcelableUserSearch before it is handed to the
        // service.
        ParcelableEvent e = service.searchUserList(new ParcelableUserSearch(search));
        ListQueryResultsDTO listResult = new ListQueryResultsDTO(queryDto.getQueryType(), e);
        listResult.setList(e.getList());

        return listResult;
    }

    public BaseQueryResultsDTO performQuery_SearchStoreList(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
        ParcelableStoreSearch search = (ParcelableStoreSearch) queryDto.getAttribute("searchStore");

        ParcelableEvent e = service.searchStoreList(search);
        ListQueryResultsDTO listResult = new ListQueryResultsDTO(queryDto.getQueryType(), e);
        listResult.setList(e.getList());

        return listResult;
    }

    public BaseQueryResultsDTO performQuery_SearchStoreProductList(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
        // searchProduct is the same key read by performQuery_SearchProductList and
        // performQuery_SearchOnlineProductList. Only the query type decides which service search
        // runs.
        ParcelableProductSearch search = (ParcelableProductSearch) queryDto.getAttribute("searchProduct");

        ParcelableEvent e = service.searchStoreProductList(search);
        ListQueryResultsDTO listResult = new ListQueryResultsDTO(queryDto.getQueryType(), e);
        listResult.setList(e.getList());

        return listResult;
    }
    
    public BaseQueryResultsDTO performQuery_SearchOnlineProductList(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
        ParcelableProductSearch search = (ParcelableProductSearch) queryDto.getAttribute("searchProduct");

        ParcelableEvent e = service.searchOnlineProductList(search);
        ListQueryResultsDTO listResult = new ListQueryResultsDTO(queryDto.getQueryType(), e);
        listResult.setList(e.getList());

        return listResult;
    }
    
    private BaseQueryResultsDTO performQuery_getFieldLookupValues(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
    	String lookupString = (String) queryDto.getAttribute("lookupString");
    	// Both form field queries key the field on mobiFormFieldId. The text key differs:
    	// lookupString here, searchString in performQuery_getsearchFieldMultipleChoiceValues.
    	Long fieldId = (Long) queryDto.getAttribute("mobiFormFieldId");
        ParcelableEvent e = service.getFieldLookupValues(fieldId, lookupString);
        ObjectQueryResultsDTO objResult = new ObjectQueryResultsDTO(queryDto.getQueryType(), e);
        objResult.setObj(e.getObj());

        return objResult;
    }
    
    private BaseQueryResultsDTO performQuery_getsearchFieldMultipleChoiceValues(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
    	String searchString = (String) queryDto.getAttribute("searchString");
    	Long fieldId = (Long) queryDto.getAttribute("mobiFormFieldId");
        ParcelableEvent e = service.searchFieldMultipleChoiceValues(fieldId, searchString);
        ObjectQueryResultsDTO objResult = new ObjectQueryResultsDTO(queryDto.getQueryType(), e);
        objResult.setObj(e.getObj());

        return objResult;
    }
    
    public BaseQueryResultsDTO performQuery_GetTimesheetList(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
        // The date string is passed on exactly as the caller supplied it; no parsing or format
        // check happens here.
        String date = (String) queryDto.getAttribute("date");

        ParcelableEvent e = service.getTimesheetList(date);
        ListQueryResultsDTO listResult = new ListQueryResultsDTO(queryDto.getQueryType(), e);
        listResult.setList(e.getList());

        return listResult;
    }
    
    public BaseQueryResultsDTO performQuery_SearchPoi(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
        ParcelablePoiSearch search = (ParcelablePoiSearch) queryDto.getAttribute("poiSearch");

        ParcelableEvent e = service.searchPoi(search);
        ListQueryResultsDTO listResult = new ListQueryResultsDTO(queryDto.getQueryType(), e);
        listResult.setList(e.getList());

        return listResult;
    }
    
    public BaseQueryResultsDTO performQuery_AddPoi(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
    	ParcelablePoi poi = (ParcelablePoi) queryDto.getAttribute("poi");

        ParcelableEvent e = service.addPoi(poi);
        ObjectQueryResultsDTO objResult = new ObjectQueryResultsDTO(queryDto.getQueryType(), e);
        objResult.setObj(e.getObj());

        return objResult;
    }
    
    public BaseQueryResultsDTO performQuery_EditPoi(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
    	ParcelablePoi poi = (ParcelablePoi) queryDto.getAttribute("poi");

        ParcelableEvent e = service.editPoi(poi);
        ObjectQueryResultsDTO objResult = new ObjectQueryResultsDTO(queryDto.getQueryType(), e);
        objResult.setObj(e.getObj());

        return objResult;
    }
    
    public BaseQueryResultsDTO performQuery_GetPoiCategoryList(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
        ParcelableEvent e = service.getPoiCategoryList();
        ListQueryResultsDTO listResult = new ListQueryResultsDTO(queryDto.getQueryType(), e);
        listResult.setList(e.getList());

        return listResult;
    }
    
    public BaseQueryResultsDTO performQuery_SendEntityReadEvent(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
    	Integer entityTypeId = (Integer) queryDto.getAttribute("entityType");
    	Long entityUid = (Long) queryDto.getAttribute("entityId");

        // Nothing is read back from this call, so the result reports STATUS_SUCCESS whenever the
        // call returns without throwing.
        service.sendEntityReadEvent(entityTypeId, entityUid);
        // This query builds a plain BaseQueryResultsDTO with no event behind it, so the status is
        // set explicitly.
        BaseQueryResultsDTO result = new BaseQueryResultsDTO(queryDto.getQueryType());
        result.setStatus(QueryResultStatusType.STATUS_SUCCESS);
        return result;
    }
    
    public BaseQueryResultsDTO performQuery_SearchFilledFormList(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
    	ParcelableFormSearch search = (ParcelableFormSearch) queryDto.getAttribute("formSearch");

        ParcelableEvent e = service.searchFilledFormList(search);
        ListQueryResultsDTO listResult = new ListQueryResultsDTO(queryDto.getQueryType(), e);
        listResult.setList(e.getList());

        return listResult;
    }
    
    public BaseQueryResultsDTO performQuery_GetEntityFilledFormList(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
    	Long uid = (Long) queryDto.getAttribute("entityId");
    	// The type key is entityTypeId here, while performQuery_SendEntityReadEvent reads
    	// entityType. Callers must set the key each query expects, or the cast yields null.
    	Integer entityTypeId = (Integer) queryDto.getAttribute("entityTypeId");

        // The second argument is always 0L from this handler; only the entity id and type vary
        // between calls.
        ParcelableEvent e = service.getEntityFilledFormList(uid, 0L, entityTypeId);
        ListQueryResultsDTO listResult = new ListQueryResultsDTO(queryDto.getQueryType(), e);
        listResult.setList(e.getList());

        return listResult;
    }
    
    public BaseQueryResultsDTO performQuery_GetGenericEntityList(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
    	ParcelableGenericEntitySearch search = (ParcelableGenericEntitySearch) queryDto.getAttribute("search");

        ParcelableEvent e = service.getGenericEntityList(search);
        ListQueryResultsDTO listResult = new ListQueryResultsDTO(queryDto.getQueryType(), e);
        listResult.setList(e.getList());

        return listResult;
    }
    
    private BaseQueryResultsDTO performQuery_GetGenericEntity(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
    	Long uid = (Long) queryDto.getAttribute("genericEntityId");

        ParcelableEvent e = service.getGenericEntity(uid);
        ObjectQueryResultsDTO objResult = new ObjectQueryResultsDTO(queryDto.getQueryType(), e);
        objResult.setObj(e.getObj());

        return objResult;
    }
    
    private BaseQueryResultsDTO performQuery_AddGenericEntity(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
    	ParcelableGenericEntity entity = (ParcelableGenericEntity) queryDto.getAttribute("genericEntity");

        ParcelableEvent e = service.addGenericEntity(entity);
        ObjectQueryResultsDTO objResult = new ObjectQueryResultsDTO(queryDto.getQueryType(), e);
        objResult.setObj(e.getObj());

        return objResult;
    }
    
    private BaseQueryResultsDTO performQuery_EditGenericEntity(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
    	ParcelableGenericEntity entity = (ParcelableGenericEntity) queryDto.getAttribute("genericEntity");

        ParcelableEvent e = service.editGenericEntity(entity);
        ObjectQueryResultsDTO objResult = new ObjectQueryResultsDTO(queryDto.getQueryType(), e);
        objResult.setObj(e.getObj());

        return objResult;
    }
    
    private BaseQueryResultsDTO performQuery_DeleteGenericEntity(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
    	ParcelableGenericEntity entity = (ParcelableGenericEntity) queryDto.getAttribute("genericEntity");

        ParcelableEvent e = service.deleteGenericEntity(entity);
        ObjectQueryResultsDTO objResult = new ObjectQueryResultsDTO(queryDto.getQueryType(), e);
        objResult.setObj(e.getObj());

        return objResult;
    }
    
    private BaseQueryResultsDTO performQuery_GetStorePlanogramList(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
    	Long storeId = (Long) queryDto.getAttribute("storeId");

        ParcelableEvent e = service.getStorePlanogramList(storeId);
        ListQueryResultsDTO listResult = new ListQueryResultsDTO(queryDto.getQueryType(), e);
        listResult.setList(e.getList());

        return listResult;
    }
    
    private BaseQueryResultsDTO performQuery_GetStorePlanogramAuditList(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
    	Long storeId = (Long) queryDto.getAttribute("storeId");
    	// Both the store id and the planogram id are forwarded as boxed Longs in that order.
    	Long planogramId = (Long) queryDto.getAttribute("planogramId");

        ParcelableEvent e = service.getStorePlanogramAuditList(storeId, planogramId);
        ListQueryResultsDTO listResult = new ListQueryResultsDTO(queryDto.getQueryType(), e);
        listResult.setList(e.getList());

        return listResult;
    }
    
    private BaseQueryResultsDTO performQuery_savePlanogramAudit(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
    	ParcelablePlanogramAudit planogramAudit = (ParcelablePlanogramAudit) queryDto.getAttribute("planogramAudit");

        ParcelableEvent e = service.savePlanogramAudit(planogramAudit);
        ObjectQueryResultsDTO objResult = new ObjectQueryResultsDTO(queryDto.getQueryType(), e);
        objResult.setObj(e.getObj());

        return objResult;
    }
}
