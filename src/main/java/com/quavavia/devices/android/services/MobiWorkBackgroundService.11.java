package com.quavavia.devices.android.services;
import android.os.RemoteException;

import com.quavavia.device.common.MobiController;
import com.quavavia.device.common.MobiEventListener;
import com.quavavia.device.common.dto.AddressDTO;
import com.quavavia.device.common.dto.ContactDTO;
import com.quavavia.device.common.dto.CustomStatusDTO;
import com.quavavia.device.common.dto.CustomerDTO;
import com.quavavia.device.common.dto.CustomerSearchDTO;
import com.quavavia.device.common.dto.IdNameDTO;
import com.quavavia.device.common.dto.LastKnownLocationDTO;
import com.quavavia.device.common.dto.LklSearchDTO;
import com.quavavia.device.common.dto.NearByCustomerSearchDTO;
import com.quavavia.device.common.dto.ProjectDTO;
import com.quavavia.device.common.dto.ProjectSearchDTO;
import com.quavavia.device.common.event.backend.response.AssetTypeListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CategoryListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CustomStatusListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CustomerBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CustomerListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.LastKnownLocationListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.PaypalConfigBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProjectListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesOrderTypeListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.WorkOrderTypeListBackendResponseEvent;
import com.quavavia.device.common.location.MobiLocation;
import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableAddress;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableContact;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomerSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomersNearBy;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLastKnownLocation;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLklSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePaypalConfig;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProjectSearch;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Background service that forwards customer, project, status, category and list-lookup
 * requests to the device controller and wraps the results in parcelable events.
 */
public class MobiWorkBackgroundService extends BaseBackgroundService implements MobiEventListener {

    private static final String LOG_TAG;

    /**
     * Every public method checks this for null and answers with getNoMobicontrollerEvent() instead
     * of reaching the backend.
     */
    private  MobiController mobiController;

    private final LogService logService = AndroidLogFactory.getLogService();

    /**
     * Service interface method which receives the request for adding a customer.
     *
     * @param customer - ParcelableCustomer object to be added
     * @return ParcelableEvent
     * @throws RemoteException - exception from service
     */
    public ParcelableEvent addCustomer(ParcelableCustomer customer)throws RemoteException{
        ParcelableEvent event = null;
        if(mobiController!=null){
            CustomerDTO customerDto = new CustomerDTO();

            customerDto.setCompanyName(customer.getCompanyName());
            customerDto.setCustomerStatusTypeId(customer.getCustomerStatusTypeId());
            customerDto.setCustomerBusinessTypeId(customer.getCustomerBusinessTypeId());

            if(customer.getContact()!=null){
                ParcelableContact parcelableContact = customer.getContact();
                ContactDTO contactDto = new ContactDTO();
                contactDto.setFirstName(parcelableContact.getFirstName());
                contactDto.setLastName(parcelableContact.getLastName());
                contactDto.setPhoneNumber(parcelableContact.getPhoneNumber());
                contactDto.setEmail(parcelableContact.getEmail());
                customerDto.setContact(contactDto);
            }

            ParcelableAddress address = customer.getAddress();
            if(address!=null){
                AddressDTO addressDto = new AddressDTO();
                addressDto.setCurrentLocation(address.isUseCurrentLocation());
                addressDto.setAddressId(address.getAddressId());
                addressDto.setAddress1(address.getAddress1());
                addressDto.setAddress2(address.getAddress2());
                addressDto.setName(address.getName());
                addressDto.setCity(address.getCity());
                addressDto.setState(address.getState());
                addressDto.setZipCode(address.getZipCode());
                addressDto.setLatitude(address.getLatitude());
                addressDto.setLongitude(address.getLongitude());
                addressDto.setCountryId(address.getCountryId());

                addressDto.setCurrentLocation(address.isUseCurrentLocation());

                // When the address asks for the current location, the latitude and longitude
                // copied from the parcel above are replaced by the controller's last GPS fix. If
                // there is no fix, or the fix is not valid, the method returns early without
                // calling the backend, so no customer is added.
                if(addressDto.isCurrentLocation()){

                    MobiLocation currentLocation = mobiController.getLastGpsLocation();
                    if(currentLocation!=null && currentLocation.isValid()){
                        addressDto.setLatitude(currentLocation.getLatitude());
                        addressDto.setLongitude(currentLocation.getLongitude());
                    }else{
                        // This event is built locally rather than by the backend. It carries
                        // status 2 and error code 35, so callers can tell it apart from a backend
                        // failure by reading the error code.
                        CustomerBackendResponseEvent responseEvent = new CustomerBackendResponseEvent(2);
                        responseEvent.setErrorCode(35);
                        responseEvent.setErrorDetails("GPS Location not available unable to use current location for the customer update, please check location settings or choose another option for geo code");
                        event = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,responseEvent);
                        return event;
                    }
                }
                customerDto.setAddress(addressDto);
            }

            List<ParcelableFilledForm> filledForms =  customer.getDefaultFilledFormList();
            // An empty Vector is always set, so the DTO never carries a null form list even when
            // the parcel has none.
            Vector formDTOList = new Vector<>();
            if(filledForms!=null){
                for (ParcelableFilledForm filledForm: filledForms) {
                    formDTOList.add(filledForm.convertToFilledFormDTO());
                }
            }
            customerDto.setDefaultFilledFormList(formDTOList);

            customerDto.setSignup(customer.isSignup());
            customerDto.setSignupClientId(customer.getSignupClientId());

            CustomerBackendResponseEvent rsp = mobiController.addCustomer(customerDto);

            // Only status 1 counts as success and returns the added customer. Any other status
            // passes the backend event back unchanged, so the caller reads the error from it.
            if(rsp.getStatus()==1){
                event = new ParcelableEvent<ParcelableCustomer>(ParcelableCustomer.class, new ParcelableCustomer(rsp.getCustomer()),rsp);
            }else{
                event = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, rsp);
            }
        }

        // The event is still null only when there is no controller; every path that reaches the
        // backend assigns it. This fallback is shared by every method in the class.
        event = ((event==null)? getNoMobicontrollerEvent():event);

        return event;
    }

    /**
     * Service interface method which search and fill CustomerDTO list to ParcelableEvent...
     * @param searchParcelable - ParcelableCustomerSearch obj with set searching criteria
     * @return ParcelableEvent
     * @throws RemoteException
     */
    public ParcelableEvent searchCustomer(ParcelableCustomerSearch searchParcelable) throws RemoteException {
        ParcelableEvent event=null;

        if(mobiController!=null){
            CustomerSearchDTO customerSearchDTO = new CustomerSearchDTO();
            // The search parcel is not null-checked here, so it must be non-null whenever a
            // controller is present.
            customerSearchDTO.setCustomerName(searchParcelable.getCustomerName());
            customerSearchDTO.setCustomerId(searchParcelable.getCustomerId());
            customerSearchDTO.setCustomerStatusId(searchParcelable.getCustomerStatusId());
            customerSearchDTO.setRowCount(searchParcelable.getRowCount());
            customerSearchDTO.setDefaultSearch(searchParcelable.isDefaultSearch());
            customerSearchDTO.setGetFilledForms(searchParcelable.isGetFilledForms());
            customerSearchDTO.setSelectedBranchItems(searchParcelable.getSelectedBranchItems());
            customerSearchDTO.setCustomerTypeId(searchParcelable.getCustomerTypeId());

            // Only the backend search is timed; building the DTO is not included in the logged
            // duration.
            long startTime = System.currentTimeMillis();
            CustomerListBackendResponseEvent rsp = mobiController.searchCustomer(customerSearchDTO);
            logService.debug(LOG_TAG,"TimeForCustomerList:"+(System.currentTimeMillis()-startTime));
            // Any status other than 1 returns the backend event alone, with no customer list
            // attached.
            if(rsp.getStatus()!= 1){
                event=new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, rsp);
            }else{
                List<ParcelableCustomer> customerList = new ArrayList<ParcelableCustomer>();

                if(rsp.getList()!=null){
                    for (int i = 0; i < rsp.getList().size(); i++) {
                        // Each backend list element is cast to CustomerDTO, so the list must hold
                        // only customers or the cast throws.
                        CustomerDTO customerDTO = (CustomerDTO)rsp.getList().get(i);
                        customerList.add(new ParcelableCustomer(customerDTO));
                    }
                }
                // On success an empty list is still returned when the backend list is null, so
                // callers never get a null payload.
                event=new ParcelableEvent<ParcelableCustomer>(ParcelableCustomer.class, customerList,rsp);
            }
        }
        event = ((event==null)? getNoMobicontrollerEvent():event);
        return event;
    }


    /**
     * Service interface method which search and fill ProjectDTO list to ParcelableEvent...
     * @param searchParcelable - ParcelableProjectSearch obj with set searching criteria
     * @return ParcelableEvent
     * @throws RemoteException
     */
    public ParcelableEvent searchProjectList(ParcelableProjectSearch searchParcelable) throws RemoteException {
        ParcelableEvent event=null;

        if(mobiController!=null){
            // A null search parcel is passed to the controller as a null DTO rather than being
            // rejected here.
            ProjectSearchDTO projectSearchDTO = searchParcelable != null ? searchParcelable.convertToDTO(): null;
            long startTime = System.currentTimeMillis();
            ProjectListBackendResponseEvent rsp = mobiController.searchProjectList(projectSearchDTO);
            logService.debug(LOG_TAG,"TimeForCustomerList:"+(System.currentTimeMillis()-startTime));
            if(rsp.getStatus()!= 1){
                event=new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, rsp);
            }else{
                List<ParcelableProject> customerList = new ArrayList<ParcelableProject>();

                if(rsp.getList()!=null){
                    for (int i = 0; i < rsp.getList().size(); i++) {
                        // Each element is cast to ProjectDTO; the list must hold only projects.
                        ProjectDTO projectDTO = (ProjectDTO)rsp.getList().get(i);
                        customerList.add(new ParcelableProject(projectDTO));
                    }
                }
                event=new ParcelableEvent<ParcelableProject>(ParcelableProject.class, customerList,rsp);
            }
        }

        event = ((event==null)? getNoMobicontrollerEvent():event);
        return event;
    }




    /**
     * Deletes a filled form through the controller. The backend response is wrapped whatever its
     * status, so callers must check the status themselves.
     */
    public ParcelableEvent deleteFilledForm(long id) throws RemoteException {
        ParcelableEvent event=null;

        if(mobiController!=null){
            BackendResponseEvent rsp = mobiController.deleteFilledForm(id);
            event = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, rsp);
        }

        event = ((event==null)? getNoMobicontrollerEvent():event);
        return event;
    }






    /**
     * Service interface method return custom status event
     * @return ParcelableEvent
     */
    public ParcelableEvent<ParcelableIdName> getCustomStatusList(int entityType,boolean fillCount)throws RemoteException{
        ParcelableEvent<ParcelableIdName> parcelableEvent = null;

        if(mobiController!=null){
            CustomStatusListBackendResponseEvent backendEvent = mobiController.getCustomStatusList(entityType,fillCount);
            // On failure the event carries ParcelableEvent as its payload class and no items, so
            // callers should check the status before reading the list.
            if(backendEvent.getStatus()== 1){
                List<ParcelableIdName> parcelableIdNames = new ArrayList<ParcelableIdName>();
                if(backendEvent.getCustomerStatusList()!=null){
                    for(int i=0;i<backendEvent.getCustomerStatusList().size();i++){
                        CustomStatusDTO customStatusDTO = backendEvent.getCustomerStatusList().get(i);
                        // The color is carried over along with id and name, unlike the category
                        // lists, which use the two-argument constructor.
                        parcelableIdNames.add(new ParcelableIdName(customStatusDTO.getId(),customStatusDTO.getName(),customStatusDTO.getColor()));
                    }
                }
                parcelableEvent = new ParcelableEvent<ParcelableIdName>(ParcelableIdName.class,parcelableIdNames,backendEvent);
            }else
                parcelableEvent = new ParcelableEvent<ParcelableIdName>(ParcelableEvent.class,backendEvent);
        }

        parcelableEvent = ((parcelableEvent==null)? getNoMobicontrollerEvent():parcelableEvent);
        return parcelableEvent;
    }


    /**
     * get entity custom status
     * @param entityType - type of the entity
     * @param entityId - id of the entity
     * @return ParcelableEvent
     * @throws RemoteException
     */
    public ParcelableEvent<ParcelableIdName> getEntityCustomStatusList(int entityType,long entityId)throws RemoteException{
        ParcelableEvent<ParcelableIdName> parcelableEvent = null;

        if(mobiController!=null){
            CustomStatusListBackendResponseEvent backendEvent = mobiController.getEntityStatusList(entityType,entityId);
            if(backendEvent.getStatus()== 1){
                List<ParcelableIdName> parcelableIdNames = new ArrayList<ParcelableIdName>();
                if(backendEvent.getCustomerStatusList()!=null){
                    for(int i=0;i<backendEvent.getCustomerStatusList().size();i++){
                        CustomStatusDTO customStatusDTO = backendEvent.getCustomerStatusList().get(i);
                        parcelableIdNames.add(new ParcelableIdName(customStatusDTO.getId(),customStatusDTO.getName(),customStatusDTO.getColor()));
                    }
                }
                parcelableEvent = new ParcelableEvent<ParcelableIdName>(ParcelableIdName.class,parcelableIdNames,backendEvent);
            }else
                parcelableEvent = new ParcelableEvent<ParcelableIdName>(ParcelableEvent.class,backendEvent);
        }

        parcelableEvent = ((parcelableEvent==null)? getNoMobicontrollerEvent():parcelableEvent);
        return parcelableEvent;
    }


    /**
     * Service interface method return last known location list
     * @return ParcelableEvent
     */
    public ParcelableEvent<ParcelableLastKnownLocation> getLastKnownLocations(ParcelableLklSearch search)throws RemoteException{
        ParcelableEvent<ParcelableLastKnownLocation> parcelableEvent = null;

        if(mobiController!=null){

            LklSearchDTO searchDTO = new LklSearchDTO();

            // A null search leaves the user id list unset on an otherwise empty DTO, and that DTO
            // is still sent to the backend.
            if(search!=null){
                searchDTO.setUserIdList(search.getUserIdList());
            }

            // The controller is called even when the search parcel is null, using the empty DTO.
            LastKnownLocationListBackendResponseEvent backendEvent = mobiController.getLastKnownLocations(searchDTO);
            if(backendEvent.getStatus()== 1){
                List<ParcelableLastKnownLocation> parcelableIdNames = new ArrayList<ParcelableLastKnownLocation>();
                if(backendEvent.getList()!=null){
                    for(int i=0;i<backendEvent.getList().size();i++){
                        // Each element is cast to LastKnownLocationDTO; the list must hold only
                        // that type.
                        LastKnownLocationDTO customStatusDTO = (LastKnownLocationDTO) backendEvent.getList().get(i);
                        parcelableIdNames.add(new ParcelableLastKnownLocation(customStatusDTO));
                    }
                }
                parcelableEvent = new ParcelableEvent<ParcelableLastKnownLocation>(ParcelableLastKnownLocation.class,parcelableIdNames,backendEvent);
            }else
                parcelableEvent = new ParcelableEvent<ParcelableLastKnownLocation>(ParcelableEvent.class,backendEvent);
        }

        parcelableEvent = ((parcelableEvent==null)? getNoMobicontrollerEvent():parcelableEvent);
        return parcelableEvent;
    }





    /**
     * Service interface method Query entity category list from backend
     * @param entityType - type of the entity
     * @param entityId - id of the entity type
     * @return - generic ParcelableEvent
     */
    public ParcelableEvent<ParcelableIdName> getEntityCategoryList(int entityType,long entityId)throws RemoteException{
        ParcelableEvent<ParcelableIdName> parcelableEvent = null;

        if(mobiController!=null){
            CategoryListBackendResponseEvent event = mobiController.getEntityCategoryList(entityType,entityId);
            // Categories are converted with id and name only; no color is carried.
            if(event.getStatus()== 1){
                List<ParcelableIdName> parcelableIdNameList = new ArrayList<ParcelableIdName>();
                if(event.getCategoryList()!=null){
                    for(int i=0;i<event.getCategoryList().size();i++){
                        IdNameDTO category = event.getCategoryList().get(i);
                        parcelableIdNameList.add(new ParcelableIdName(category.getId(), category.getName()));
                    }
                }
                parcelableEvent = new ParcelableEvent<ParcelableIdName>(ParcelableIdName.class,parcelableIdNameList,event);
            }else
                parcelableEvent = new ParcelableEvent<ParcelableIdName>(ParcelableEvent.class,event);
        }

        parcelableEvent = ((parcelableEvent==null)? getNoMobicontrollerEvent():parcelableEvent);
        return parcelableEvent;
    }


    /**
     * Returns the form category list as id/name pairs. A null backend list yields an empty list on
     * success.
     */
    public ParcelableEvent<ParcelableIdName> getFormCategoryList()throws RemoteException{
        ParcelableEvent<ParcelableIdName> parcelableEvent = null;

        if(mobiController!=null){
            CategoryListBackendResponseEvent event = mobiController.getFormCategoryList();
            if(event.getStatus()== 1){
                List<ParcelableIdName> parcelableIdNameList = new ArrayList<ParcelableIdName>();
                if(event.getCategoryList()!=null){
                    for(int i=0;i<event.getCategoryList().size();i++){
                        IdNameDTO category = event.getCategoryList().get(i);
                        parcelableIdNameList.add(new ParcelableIdName(category.getId(), category.getName()));
                    }
                }
                parcelableEvent = new ParcelableEvent<ParcelableIdName>(ParcelableIdName.class,parcelableIdNameList,event);
            }else
                parcelableEvent = new ParcelableEvent<ParcelableIdName>(ParcelableEvent.class,event);
        }

        parcelableEvent = ((parcelableEvent==null)? getNoMobicontrollerEvent():parcelableEvent);
        return parcelableEvent;
    }



    /**
     * Returns work order types as id/name/color entries. A null backend list yields an empty list
     * on success.
     */
    public ParcelableEvent<ParcelableIdName> getWorkOrderTypeList()throws RemoteException{
        ParcelableEvent<ParcelableIdName> parcelableEvent = null;

        if(mobiController!=null){
            WorkOrderTypeListBackendResponseEvent event = mobiController.getWorkOrderTypeList();
            if(event.getStatus()== 1){
                List<ParcelableIdName> parcelableIdNameList = new ArrayList<ParcelableIdName>();
                if(event.getWorkOrderTypeList()!=null){
                    for(int i=0;i<event.getWorkOrderTypeList().size();i++){
                        CustomStatusDTO customStatusDTO = event.getWorkOrderTypeList().get(i);
                        parcelableIdNameList.add(new ParcelableIdName(customStatusDTO.getId(), customStatusDTO.getName(),customStatusDTO.getColor()));
                    }
                }
                parcelableEvent = new ParcelableEvent<ParcelableIdName>(ParcelableIdName.class,parcelableIdNameList,event);
            }else
                parcelableEvent = new ParcelableEvent<ParcelableIdName>(ParcelableEvent.class,event);
        }

        parcelableEvent = ((parcelableEvent==null)? getNoMobicontrollerEvent():parcelableEvent);
        return parcelableEvent;
    }

    /**
     * Returns asset types as id/name/color entries. It also stores the raw list on the application
     * as a side effect.
     */
    public ParcelableEvent<ParcelableIdName> getAssetTypeList()throws RemoteException{
        ParcelableEvent<ParcelableIdName> parcelableEvent = null;

        if(mobiController!=null){
            AssetTypeListBackendResponseEvent event = mobiController.getAssetTypeList();
            if(event.getStatus()== 1){
                List<ParcelableIdName> parcelableIdNameList = new ArrayList<ParcelableIdName>();

                if(event.getAssetTypeList()!=null){
                    //Keep the full asset type list on the application
                    MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
                    application.setAssetTypeList(event.getAssetTypeList());
                    for(int i=0;i<event.getAssetTypeList().size();i++){
                        CustomStatusDTO customStatusDTO = event.getAssetTypeList().get(i);
                        parcelableIdNameList.add(new ParcelableIdName(customStatusDTO.getId(), customStatusDTO.getName(),customStatusDTO.getColor()));
                    }
                }
                parcelableEvent = new ParcelableEvent<ParcelableIdName>(ParcelableIdName.class,parcelableIdNameList,event);
            }else
                parcelableEvent = new ParcelableEvent<ParcelableIdName>(ParcelableEvent.class,event);
        }

        parcelableEvent = ((parcelableEvent==null)? getNoMobicontrollerEvent():parcelableEvent);
        return parcelableEvent;
    }



    /**
     * Returns user types as id/name/color entries. It also stores the raw list on the application
     * as a side effect.
     */
    public ParcelableEvent<ParcelableIdName> getUserTypeList()throws RemoteException{
        ParcelableEvent<ParcelableIdName> parcelableEvent = null;

        if(mobiController!=null){
            ListBackendResponseEvent<CustomStatusDTO> event = mobiController.getUserTypeList();
            if(event.getStatus()== 1){
                List<ParcelableIdName> parcelableIdNameList = new ArrayList<ParcelableIdName>();

                if(event.getList()!=null){
                    //Keep the full user type list on the application
                    MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
                    application.setUserTypeList(event.getList());
                    for(int i=0;i<event.getList().size();i++){
                        CustomStatusDTO customStatusDTO = event.getList().get(i);
                        parcelableIdNameList.add(new ParcelableIdName(customStatusDTO.getId(), customStatusDTO.getName(),customStatusDTO.getColor()));
                    }
                }
                parcelableEvent = new ParcelableEvent<ParcelableIdName>(ParcelableIdName.class,parcelableIdNameList,event);
            }else
                parcelableEvent = new ParcelableEvent<ParcelableIdName>(ParcelableEvent.class,event);
        }

        parcelableEvent = ((parcelableEvent==null)? getNoMobicontrollerEvent():parcelableEvent);
        return parcelableEvent;
    }


    /**
     * Returns sales order types as id/name/color entries. Nothing is stored on the application,
     * unlike asset and user types.
     */
    public ParcelableEvent<ParcelableIdName> getSalesOrderTypeList()throws RemoteException{
        ParcelableEvent<ParcelableIdName> parcelableEvent = null;

        if(mobiController!=null){
            SalesOrderTypeListBackendResponseEvent event = mobiController.getSalesOrderTypeList();
            if(event.getStatus()== 1){
                List<ParcelableIdName> parcelableIdNameList = new ArrayList<ParcelableIdName>();

                if(event.getSalesOrderTypeList()!=null){
                    for(int i=0;i<event.getSalesOrderTypeList().size();i++){
                        CustomStatusDTO customStatusDTO = event.getSalesOrderTypeList().get(i);
                        parcelableIdNameList.add(new ParcelableIdName(customStatusDTO.getId(), customStatusDTO.getName(),customStatusDTO.getColor()));
                    }
                }
                parcelableEvent = new ParcelableEvent<ParcelableIdName>(ParcelableIdName.class,parcelableIdNameList,event);
            }else
                parcelableEvent = new ParcelableEvent<ParcelableIdName>(ParcelableEvent.class,event);
        }

        parcelableEvent = ((parcelableEvent==null)? getNoMobicontrollerEvent():parcelableEvent);
        return parcelableEvent;
    }





    /**
     * Fetches the payment configuration. On success the config is wrapped in a single parcelable;
     * otherwise only the backend event is returned.
     */
    public ParcelableEvent getPaypalConfig()throws RemoteException{
        ParcelableEvent parcelableEvent=null;

        if(mobiController!=null){

            PaypalConfigBackendResponseEvent event = mobiController.getPaypalConfig();

            if(event.getStatus()== 1){
                parcelableEvent = new ParcelableEvent<ParcelablePaypalConfig>(ParcelablePaypalConfig.class,new ParcelablePaypalConfig(event.getPaypalConfig()),event);
            }else
                parcelableEvent = new ParcelableEvent(ParcelableEvent.class,event);
        }

        parcelableEvent = ((parcelableEvent==null)? getNoMobicontrollerEvent():parcelableEvent);
        return parcelableEvent;
    }



    /**
     * Searches customers near an address or a point within the given radius. The parcel must be
     * non-null when a controller is present, since it is read without a check.
     */
    public ParcelableEvent getNearByCustomers(ParcelableCustomersNearBy customersNearBy)throws RemoteException{
        ParcelableEvent parcelableEvent=null;

        if(mobiController!=null){

            NearByCustomerSearchDTO customerSearchDTO = new NearByCustomerSearchDTO();
            customerSearchDTO.setAddress(customersNearBy.getAddress());
            customerSearchDTO.setFromCurrentLocation(customersNearBy.isFromCurrentLocation());
            customerSearchDTO.setLatitude(customersNearBy.getLatitude());
            customerSearchDTO.setLongitude(customersNearBy.getLongitude());
            customerSearchDTO.setRadius(customersNearBy.getRadius());
            customerSearchDTO.setRowCount(customersNearBy.getRowCount());

            CustomerListBackendResponseEvent event = mobiController.nearByCustomerList(customerSearchDTO);
            if(event.getStatus()!= 1){
                parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,event);
            }else{

                List<ParcelableCustomer> list =  new ArrayList<ParcelableCustomer>();

                if(event.getList()!=null){
                    for(int i=0;i<event.getList().size();i++){
                        // Each element is cast to CustomerDTO; the nearby list must hold only
                        // customers.
                        CustomerDTO customerDTO = (CustomerDTO) event.getList().get(i);
                        list.add(new ParcelableCustomer(customerDTO));
                    }
                }

                // On success a null backend list still yields an empty customer list.
                parcelableEvent = new ParcelableEvent<ParcelableCustomer>(ParcelableCustomer.class,list,event);
            }
        }

        parcelableEvent = ((parcelableEvent==null)? getNoMobicontrollerEvent():parcelableEvent);
        return parcelableEvent;
    }


    /**
     * Deletes an invoice. It returns early when there is no controller, which gives the same
     * result as the null-fallback used by the other methods. The backend response is wrapped
     * whatever its status.
     */
    public ParcelableEvent deleteInvoice(long invoiceId)throws RemoteException{
        if(mobiController==null){
            return getNoMobicontrollerEvent();
        }
        return new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, mobiController.deleteInvoice(invoiceId));
    }

}
