package com.quavavia.devices.android.services;
import android.os.RemoteException;

import com.quavavia.device.common.MobiController;
import com.quavavia.device.common.MobiEventListener;
import com.quavavia.device.common.dto.ActionItemDTO;
import com.quavavia.device.common.dto.ActionItemResultDTO;
import com.quavavia.device.common.dto.ActionItemSearchDTO;
import com.quavavia.device.common.dto.CheckListItemDTO;
import com.quavavia.device.common.dto.CheckListItemResultDTO;
import com.quavavia.device.common.dto.EntityPreferenceDTO;
import com.quavavia.device.common.dto.LaborPreferenceDTO;
import com.quavavia.device.common.dto.ReminderDTO;
import com.quavavia.device.common.dto.ReminderSearchDTO;
import com.quavavia.device.common.dto.UserAccessDTO;
import com.quavavia.device.common.dto.WorkOrderDTO;
import com.quavavia.device.common.dto.WorkOrderSearchDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.ActionItemBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ActionItemListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CustomerSettingsBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.LoginBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.LoginDetailsBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ReminderListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.UserOpenTokTokenBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.WorkOrderListBackendResponseEvent;
import com.quavavia.device.common.event.response.BooleanResponseEvent;
import com.quavavia.device.common.event.response.StringResponseEvent;
import com.quavavia.device.common.logging.LogService;
import com.quavavia.device.common.persistence.PersistenceService;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItemSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItemResult;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomerSettings;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLogin;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableReminder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableReminderSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableString;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableUserOpenTokSession;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderSearch;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import java.util.ArrayList;
import java.util.List;

/**
 * Facade class for mobi devices
 */
public class MobiWorkBackgroundService extends BaseBackgroundService  implements MobiEventListener{

	/**
	 * Log service
	 */
	private final LogService logService = AndroidLogFactory.getLogService();
	
	/**
	 * Log tag
	 */
	private static final String LOG_TAG;
	
	/**
	 * Persistence Service
	 */
	private PersistenceService persistenceService;
	
	/**
	 * Mobi controller
	 */
	private MobiController mobiController;
	
	
	/**
	 * Get debug info sms text
	 */
	public ParcelableEvent getDebugInfoSmsText() throws RemoteException {
		
		
		ParcelableEvent responseEvent = null;		
		
		
		//Validate mobicontroller instance
		if(mobiController != null){
			
			StringResponseEvent controllerResponseEvent=null;
			
			// The cast expects a StringResponseEvent from the controller. Its response string
			// becomes the payload, and the event itself supplies status and errors.
			controllerResponseEvent = (StringResponseEvent) mobiController.getDebugInfoSmsText();
			responseEvent = new ParcelableEvent<ParcelableString>(ParcelableEvent.class, controllerResponseEvent.getResponse(), controllerResponseEvent);
			
		}
		
		
		//Validate final result
		if(responseEvent == null){
			// With no controller, every method answers with the no-controller event, so callers
			// never receive null.
			responseEvent = getNoMobicontrollerEvent();
		}				
		
		
		return(responseEvent);
	}
	
		
	/**
	 * Register given callback
	 */
	public void registerCallback(IMobiWorkBackgroundServiceRemoteInterfaceCallback callback){
		
		logService.debug(LOG_TAG, "registerCallback()");
	
	}
	
	
	
	/**
	 * Unregister given callback
	 */
	public void unregisterCallback(IMobiWorkBackgroundServiceRemoteInterfaceCallback callback){
		
		logService.debug(LOG_TAG, "unregisterCallback()");
	
	}
	
	
		
	/**
	 * Check whether need to login
	 * @return {@link ParcelableLogin}
	 */
	public ParcelableEvent needToLogin() throws RemoteException{

		
		ParcelableEvent responseEvent = null;		
		
		
		//Validate mobicontroller instance
		if(mobiController != null){

			LoginDetailsBackendResponseEvent controllerResponseEvent=null;
			ParcelableLogin parcelableLogin = null;		

			controllerResponseEvent = mobiController.needToLogin();


			// Application state is refreshed from the controller only when no login is needed.
			// When a login is needed, nothing is stored and only the login details are returned.
			if(!controllerResponseEvent.isNeedToLogin()){
				
				//Cretae application instance
				MobiWorkAndroidApplication mobiWorkAndroidApplication = (MobiWorkAndroidApplication) getApplication();

				// Unlike login(), every value here is read from the controller, including product
				// type, feature order and private label. The preference lists also come from the
				// controller rather than from client settings.
				mobiWorkAndroidApplication.setProductType(mobiController.getProductType());
				mobiWorkAndroidApplication.setDeviceFeatureOrder(mobiController.getDeviceFeatureOrder());
				mobiWorkAndroidApplication.setDevicePrivateLabel(mobiController.getPrivateLabel());
				mobiWorkAndroidApplication.setProductType(mobiController.getProductType());
				mobiWorkAndroidApplication.setContractor(mobiController.isContractor());
			

				mobiWorkAndroidApplication.setUserId(mobiController.getUserId());
				mobiWorkAndroidApplication.setProjectId(mobiController.getProjectId());
				mobiWorkAndroidApplication.setServerIp(mobiController.getServerIp());
				mobiWorkAndroidApplication.setSecureCall(mobiController.isSsl());
				mobiWorkAndroidApplication.setDefaultCountryId(mobiController.getDefaultCountryId());
				mobiWorkAndroidApplication.setClientId(mobiController.getClientId());
				mobiWorkAndroidApplication.setCurrencyId(mobiController.getCurrencyId());
				mobiWorkAndroidApplication.setEntityPreferenceDTOList(mobiController.getEntityPreferenceDTOList());
				mobiWorkAndroidApplication.setLaborPreferenceDTOList(mobiController.getLaborPreferenceDTOList());
				mobiWorkAndroidApplication.setTokenId(mobiController.getTokenId());
				mobiWorkAndroidApplication.setPaymentMethodList(mobiController.getPaymentMethods());
				mobiWorkAndroidApplication.setCreditCardProcessorType(mobiController.getCcPrcoessorType());
				mobiWorkAndroidApplication.setGenericEntityOptionList(mobiController.getGenericEntityOptionList());
				mobiWorkAndroidApplication.setCustomerTypeList(mobiController.getCustomerTypeList());
				mobiWorkAndroidApplication.setClientDiscountList(mobiController.getClientDiscountList());
				mobiWorkAndroidApplication.setSalesTaxList(mobiController.getSalesTaxList());
				mobiWorkAndroidApplication.setMasterClientDTO(mobiController.getMasterClientDto());
				mobiWorkAndroidApplication.setMaintenanceServiceList(mobiController.getMaintenanceServiceList());
				mobiWorkAndroidApplication.setAuthorizedUserList(mobiController.getAuthorizedUserList());
				mobiWorkAndroidApplication.setGenericMaintenanceServiceList(mobiController.getGenericMaintenanceServiceList());
				mobiWorkAndroidApplication.setEntityActionList(mobiController.getEntityActionList());
				mobiWorkAndroidApplication.setFormDevicePrinterFormatList(mobiController.getFormDevicePrinterFormatList());

				//Get user access
				UserAccessDTO userAccess = mobiController.getUserAccess();

				// A null access object keeps the access already stored in the application rather
				// than clearing it.
				if(userAccess != null){
					mobiWorkAndroidApplication.setUserAccess(userAccess);
				};

				//Get service connection access
				UserAccessDTO serviceConnectionAccess = mobiController.getServiceConnectionAccess();

				if(serviceConnectionAccess != null){
					mobiWorkAndroidApplication.setServiceConnectionAccess(serviceConnectionAccess);
				};

				mobiWorkAndroidApplication.setServiceConnectionLinkedAccount(mobiController.isServiceConnectionLinkedAccount());
				mobiWorkAndroidApplication.setShowAssignedWorkOrderList(mobiController.isShowAssignedWorkOrderList());
				mobiWorkAndroidApplication.setShowProductImagesInDevice(mobiController.isShowProductImagesInDevice());		


				mobiWorkAndroidApplication.setHideWorkOrderStatusIfCustomStatusPresent(mobiController.isHideWorkOrderStatusIfCustomStatusPresent());
				mobiWorkAndroidApplication.setShowFormCategoryList(mobiController.isShowFormCategoryList());
				mobiWorkAndroidApplication.setUseNewTimeTracking(mobiController.isUseNewTimeTracking());
				mobiWorkAndroidApplication.setLoadEventMobiformId(mobiController.getLoadEventMobiformId());
				mobiWorkAndroidApplication.setUnloadEventMobiformId(mobiController.getUnloadEventMobiformId());
				mobiWorkAndroidApplication.setUserWarehouseId(mobiController.getUserWarehouseId());
				mobiWorkAndroidApplication.setTruckWarehouseId(mobiController.getTruckWarehouseId());
				mobiWorkAndroidApplication.setCanBid(mobiController.isCanBid());

				// Asset types, user types and business hours are replaced only when the controller
				// has them. A null value leaves the stored value untouched.
				if(mobiController.getAllAssetTypeList() != null){
					mobiWorkAndroidApplication.setAssetTypeList(mobiController.getAllAssetTypeList());
				}

				if(mobiController.getAllUserTypeList() != null){
					mobiWorkAndroidApplication.setUserTypeList(mobiController.getAllUserTypeList());
				}

				if(mobiController.getBusinessHours() != null){
					// Business hours are stored in their string form.
					mobiWorkAndroidApplication.setBusinessHoursString(mobiController.getBusinessHours().toString());
				}

			}

			// This is built in both branches, so the caller always gets the login details together
			// with the need-to-login flag.
			parcelableLogin = new ParcelableLogin(controllerResponseEvent);
			responseEvent = new ParcelableEvent<ParcelableLogin>(ParcelableLogin.class, parcelableLogin, controllerResponseEvent);
		}	
		
		
		//Validate final result
		if(responseEvent == null){
			responseEvent = getNoMobicontrollerEvent();
		}				

		
		return(responseEvent);

	}
	
	
	
	/**
	 * Login
	 */
	public ParcelableEvent login(String userName, String password, boolean rememberMe) throws RemoteException{
		
		
		//Synchronized block
		synchronized (this) {
			
			
			// The whole method runs under the service's own lock, the same lock logout() takes, so
			// a login and a logout never interleave their controller calls or their writes to the
			// application object.
			ParcelableEvent responseEvent = null;		
			
			
			//Validate mobicontroller instance
			if(mobiController != null){
				
				LoginBackendResponseEvent controllerResponseEvent=null;
				BooleanResponseEvent parcelableBooleanResponseEvent = null;				
				
				
				//Login
				controllerResponseEvent = mobiController.login(userName, password, rememberMe);
				// The boolean event copies the type, status, error code and error details of the
				// login response, so a failed login still carries its reason back to the client.
				parcelableBooleanResponseEvent = new BooleanResponseEvent(controllerResponseEvent.getType(), controllerResponseEvent.getStatus(), controllerResponseEvent.getErrorCode(), controllerResponseEvent.getErrorDetails());
				
				
					
				//Default response is false
				parcelableBooleanResponseEvent.setResponse(false);
				
	            
	            //Check whether status is success
	            if(controllerResponseEvent.getStatus() == 1){
	                
	            	
	                //Check whether we have token id
	            	if(controllerResponseEvent.getToken() != null && controllerResponseEvent.getToken().length()!=0){
	            	
	            		//Set response to true. It means we have successfully logged in
	            		parcelableBooleanResponseEvent.setResponse(true);
	            	
	            	}
	            	
	                
	                
	        		//Cretae application instance
	        		MobiWorkAndroidApplication mobiWorkAndroidApplication = (MobiWorkAndroidApplication) getApplication();
                    
                    // This block runs whenever the status is 1, even with a null or empty token,
                    // so settings are copied while the response stays false. The response becomes
                    // true only with status 1 and a non-empty token.
                    mobiWorkAndroidApplication.setProductType(controllerResponseEvent.getProductType());
                    mobiWorkAndroidApplication.setContractor(mobiController.isContractor());
                    mobiWorkAndroidApplication.setDeviceFeatureOrder(controllerResponseEvent.getDeviceFeatureOrder());
                    mobiWorkAndroidApplication.setDevicePrivateLabel(controllerResponseEvent.getPrivateLabel());
                    //Get user access
                    UserAccessDTO userAccess = mobiController.getUserAccess();
                    
                    // A null access object leaves the access already stored in the application in
                    // place instead of clearing it.
                    if(userAccess != null){
                        mobiWorkAndroidApplication.setUserAccess(userAccess);
                    };

                    //Get service connection access
                    UserAccessDTO serviceConnectionAccess = mobiController.getServiceConnectionAccess();
                    
                    if(serviceConnectionAccess != null){
                        mobiWorkAndroidApplication.setServiceConnectionAccess(serviceConnectionAccess);
                    };
                    
                    mobiWorkAndroidApplication.setServiceConnectionLinkedAccount(mobiController.isServiceConnectionLinkedAccount());
                    mobiWorkAndroidApplication.setShowAssignedWorkOrderList(mobiController.isShowAssignedWorkOrderList());
                    mobiWorkAndroidApplication.setShowProductImagesInDevice(mobiController.isShowProductImagesInDevice());		
                    
                    
                    mobiWorkAndroidApplication.setHideWorkOrderStatusIfCustomStatusPresent(mobiController.isHideWorkOrderStatusIfCustomStatusPresent());
                    mobiWorkAndroidApplication.setShowFormCategoryList(mobiController.isShowFormCategoryList());
                    mobiWorkAndroidApplication.setUseNewTimeTracking(mobiController.isUseNewTimeTracking());
                    mobiWorkAndroidApplication.setLoadEventMobiformId(mobiController.getLoadEventMobiformId());
                    mobiWorkAndroidApplication.setUnloadEventMobiformId(mobiController.getUnloadEventMobiformId());
                    mobiWorkAndroidApplication.setUserWarehouseId(mobiController.getUserWarehouseId());
                    mobiWorkAndroidApplication.setTruckWarehouseId(mobiController.getTruckWarehouseId());
                    mobiWorkAndroidApplication.setCanBid(mobiController.isCanBid());

                    
                    
                	//Save other settings  	
	                mobiWorkAndroidApplication.setDefaultCountryId(mobiController.getDefaultCountryId());
	                mobiWorkAndroidApplication.setUserId(mobiController.getUserId());
	                mobiWorkAndroidApplication.setProjectId(mobiController.getProjectId());
	                mobiWorkAndroidApplication.setServerIp(mobiController.getServerIp());
	                mobiWorkAndroidApplication.setSecureCall(mobiController.isSsl());
	                mobiWorkAndroidApplication.setClientId(mobiController.getClientId());	
	                mobiWorkAndroidApplication.setCurrencyId(mobiController.getCurrencyId());
	                mobiWorkAndroidApplication.setTaskTimeTracking(controllerResponseEvent.isTaskTimeTracking());	
	                mobiWorkAndroidApplication.setShiftTimeTracking(controllerResponseEvent.isUseTimeTrackingShifts());

	                mobiWorkAndroidApplication.setSalesOrderStoreInventory(controllerResponseEvent.isUseStoreInventoryForSales());
	                
	                mobiWorkAndroidApplication.setTokenId(mobiController.getTokenId());
	    
	                mobiWorkAndroidApplication.setPaymentMethodList(mobiController.getPaymentMethods());
	                mobiWorkAndroidApplication.setCreditCardProcessorType(mobiController.getCcPrcoessorType());
	                mobiWorkAndroidApplication.setGenericEntityOptionList(mobiController.getGenericEntityOptionList());
	                mobiWorkAndroidApplication.setCustomerTypeList(mobiController.getCustomerTypeList());
	                
	                mobiWorkAndroidApplication.setClientDiscountList(mobiController.getClientDiscountList());
	                
	                mobiWorkAndroidApplication.setSalesTaxList(mobiController.getSalesTaxList());
	                mobiWorkAndroidApplication.setMasterClientDTO(mobiController.getMasterClientDto());
	                
	                mobiWorkAndroidApplication.setMaintenanceServiceList(mobiController.getMaintenanceServiceList());
	                
	                mobiWorkAndroidApplication.setAuthorizedUserList(mobiController.getAuthorizedUserList());
	                mobiWorkAndroidApplication.setGenericMaintenanceServiceList(mobiController.getGenericMaintenanceServiceList());
	                mobiWorkAndroidApplication.setEntityActionList(mobiController.getEntityActionList());
	                
	                mobiWorkAndroidApplication.setFormDevicePrinterFormatList(mobiController.getFormDevicePrinterFormatList());

	                mobiWorkAndroidApplication.setRegionSecurityEnabled(controllerResponseEvent.isRegionSecurityEnabled());
                    mobiWorkAndroidApplication.setHasBuildProApiConnector(controllerResponseEvent.isHasBuildProApiConnector());

					if(mobiController.getBusinessHours() != null){
						// Business hours are stored in their string form, and only when the
						// controller has them.
						mobiWorkAndroidApplication.setBusinessHoursString(mobiController.getBusinessHours().toString());
					}

	                //Save entity preference dto list	            		            
					List<EntityPreferenceDTO> entityPreferenceDTOList = null;
					
					
					// The stored list is replaced only when the response has client settings with
					// a preference list. Otherwise the application keeps the list it held before.
					// An empty list still replaces it.
					if(controllerResponseEvent.getClientSettings() != null && controllerResponseEvent.getClientSettings().getEntityPrefernceList() != null){
						
						entityPreferenceDTOList = new ArrayList<EntityPreferenceDTO>();
						
						for(int i=0;i<controllerResponseEvent.getClientSettings().getEntityPrefernceList().size();i++){
							// Each element is read with elementAt into a new ArrayList and cast to
							// EntityPreferenceDTO. An element of any other type throws
							// ClassCastException while the lock is held.
							entityPreferenceDTOList.add((EntityPreferenceDTO) controllerResponseEvent.getClientSettings().getEntityPrefernceList().elementAt(i));
						}
						
						mobiWorkAndroidApplication.setEntityPreferenceDTOList(entityPreferenceDTOList);
					}
					

	                
	                //Save labor preference dto list
					List<LaborPreferenceDTO> laborPreferenceDTOList = null;
					
					// This follows the same rule as the entity list. Missing settings or a missing
					// list leave the earlier labor preferences in place.
					if(controllerResponseEvent.getClientSettings() != null && controllerResponseEvent.getClientSettings().getLaborPreferenceList() != null){
						
						laborPreferenceDTOList = new ArrayList<LaborPreferenceDTO>();
						
						for(int i=0;i<controllerResponseEvent.getClientSettings().getLaborPreferenceList().size();i++){
							laborPreferenceDTOList.add((LaborPreferenceDTO) controllerResponseEvent.getClientSettings().getLaborPreferenceList().elementAt(i));
						}
						
	                    mobiWorkAndroidApplication.setLaborPreferenceDTOList(laborPreferenceDTOList);
					}
					
					
					
	                // Registration runs on its own thread so login returns without waiting for it.
	                // It starts only after the settings above are stored, and nothing joins or
	                // waits for it.
	                Thread gcmRegControllerEventThread = new Thread(){
	                	
	                	public void run() {
	                		//Reg for gcm
		        			persistenceService.registerGcm();	        						
	            		}
	                	
	                };
	                
	                //Start thread
	                gcmRegControllerEventThread.start();
	                
	                
    				// Asset and user type lists are refreshed in the background. Any Throwable
    				// just ends this thread, so a failure here never reaches the login caller or
    				// changes the response.
    				Thread t = new Thread() {

    					public void run() {

    						try {

    							getAssetTypeList();
    							getUserTypeList();

    						} catch (Throwable t) {
    							// just end the background thread
    						}
    					}
    				};
	                t.start();
	                
	            }
	            
	            
				// The payload is the boolean computed above. The event also carries the copied
				// status and error details.
				responseEvent = new ParcelableEvent<ParcelableEvent>((ParcelableEvent.class), parcelableBooleanResponseEvent.getResponse(), parcelableBooleanResponseEvent);
			}
			
			
			//Validate final result
			if(responseEvent == null){
				responseEvent = getNoMobicontrollerEvent();
			}				
			
			
			return(responseEvent);	    						

			
		}
		

	}
	
	
		
	
	/**
	 * Get client customer settings
	 */	
	public ParcelableEvent getClientCustomerSettings(long clientId) throws RemoteException{
		
		
		ParcelableEvent responseEvent = null;		
		
		
		//Validate mobi controller
		if(mobiController != null){
			
			
			CustomerSettingsBackendResponseEvent controllerResponseEvent=null;
			ParcelableCustomerSettings parcelableCustomerSettings = null;		
			
			//Get client customer settings
			controllerResponseEvent = (CustomerSettingsBackendResponseEvent) mobiController.getClientCustomerSettings(clientId);
			
			parcelableCustomerSettings = new ParcelableCustomerSettings(controllerResponseEvent.getCustomerSettingsDTO());
			
			// The settings DTO is wrapped whatever the status is, and only the DTO is passed on,
			// not the controller event.
			responseEvent = new ParcelableEvent<ParcelableCustomerSettings>(ParcelableCustomerSettings.class, parcelableCustomerSettings);

		}
		
		
		//Validate final result
		if(responseEvent == null){
			responseEvent = getNoMobicontrollerEvent();
		}				
				

		
		return responseEvent;
	}
	
	
	
	/**
	 * Logout
	 */
	public void logout() throws RemoteException{
		
		
		//Synchronized block
		synchronized (this) {
			
			
			// Logout takes the same lock as login(). The local service is stopped after the lock
			// is released, and it is stopped even when there is no controller.
			ParcelableEvent responseEvent = null;		
			
			
			//Validate mobicontroller instance
			if(mobiController != null){
				
				MobiEvent controllerResponseEvent=null;
									
				
				//Send heart beat
				mobiController.sendHeartBeat();
				
				//Send device event
				mobiController.sendDeviceEvent(27);
				
				
				//Logout
				controllerResponseEvent = mobiController.logout();
				responseEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, controllerResponseEvent);
				

			}
			
			
			//Validate final result
			if(responseEvent == null){
				responseEvent = getNoMobicontrollerEvent();
			}				
			
			
		}
		
		//Stop local service
		stopLocal();
	}
	
	
		
	
	/**
	 * Get work order list
	 */	
	public ParcelableEvent<ParcelableWorkOrder> getWorkOrders(ParcelableWorkOrderSearch parcelableWorkOrderSearch) throws RemoteException{
		
		
		ParcelableEvent<ParcelableWorkOrder> responseEvent = null;		
		
		
		//Validate mobicontroller instance
		if(mobiController != null){
			
			
			WorkOrderListBackendResponseEvent controllerResponseEvent=null;					
			WorkOrderSearchDTO workOrderSearchDTO=null;
			List<ParcelableWorkOrder> parcelableWorkOrderList = null;
			
			//Convert parcelable work order search to work order DTO
			workOrderSearchDTO = parcelableWorkOrderSearch.convertToWorkOrderDTO();
			
			//Get work order list
			controllerResponseEvent = (WorkOrderListBackendResponseEvent) mobiController.getWorkOrderList(workOrderSearchDTO);
			
			//Check whether successful
			if(controllerResponseEvent.getStatus() != 1){
				// Any status other than 1 is treated as failure. The event is typed with
				// ParcelableString and carries no list, only the controller's status and error
				// details.
				responseEvent = new ParcelableEvent<ParcelableWorkOrder>((ParcelableString.class), controllerResponseEvent);				
			}
			else{
				
				// A null list from the controller gives an empty list, so a successful response
				// never has a null payload.
				parcelableWorkOrderList = new ArrayList<ParcelableWorkOrder>();
				
				if(controllerResponseEvent.getList() != null){
					
					for(int i=0;i<controllerResponseEvent.getList().size();i++){
						// Each element is cast to WorkOrderDTO, and an element of another type
						// throws ClassCastException.
						parcelableWorkOrderList.add(new ParcelableWorkOrder((WorkOrderDTO) controllerResponseEvent.getList().get(i)));
					}
					
				}
				
				responseEvent = new ParcelableEvent<ParcelableWorkOrder>((ParcelableWorkOrder.class), parcelableWorkOrderList, controllerResponseEvent);
			
			}
			
		}		
		
		//Validate final result
		if(responseEvent == null){
			responseEvent = getNoMobicontrollerEvent();
		}				
		
		
		return responseEvent;		
	}
	
			
	
	/**
	 * Get user open tok session
	 */
	public ParcelableEvent<ParcelableUserOpenTokSession> getUserOpenTokSession(long userId, long typifiedId) throws RemoteException{
		
		
		ParcelableEvent<ParcelableUserOpenTokSession> responseEvent = null;		
		
		
		//Validate mobicontroller instance
		if(mobiController != null){
						
			
			UserOpenTokTokenBackendResponseEvent controllerResponseEvent=null;					
			
			//Get user open tok session
			controllerResponseEvent = (UserOpenTokTokenBackendResponseEvent) mobiController.getOpenTokSession(userId, typifiedId);

			//Check whether successful
			if(controllerResponseEvent.getStatus() != 1){
				// On failure, no session object is built. Only the status and error details of the
				// controller event are passed on.
				responseEvent = new ParcelableEvent<ParcelableUserOpenTokSession>((ParcelableString.class), controllerResponseEvent);				
			}
			else{
				// On success, the session from the controller is wrapped together with the
				// controller event.
				responseEvent = new ParcelableEvent<ParcelableUserOpenTokSession>((ParcelableUserOpenTokSession.class), new ParcelableUserOpenTokSession(controllerResponseEvent.getUserOpenTokSession()), controllerResponseEvent);
			}
		}		
		
		//Validate final result
		if(responseEvent == null){
			responseEvent = getNoMobicontrollerEvent();
		}				
		
		
		return responseEvent;
		
	}
	
	
	
	/**
	 * Get reminder list
	 */
	public ParcelableEvent<ParcelableReminder> searchReminderList(ParcelableReminderSearch parcelableReminderSearch) throws RemoteException{
		
		
		ParcelableEvent<ParcelableReminder> responseEvent = null;		
		
		
		//Validate mobicontroller instance
		if(mobiController != null){
						
			
			ReminderListBackendResponseEvent controllerResponseEvent=null;					
			ReminderSearchDTO reminderSearchDTO=null;
			List<ParcelableReminder> parcelableReminderList = null;
			
			//Convert parcelable reminder search to reminder search DTO
			reminderSearchDTO = parcelableReminderSearch.convertToDto();
			
			
			//Get reminder list
			controllerResponseEvent = (ReminderListBackendResponseEvent) mobiController.searchReminderList(reminderSearchDTO);
			
			//Check whether successful
			if(controllerResponseEvent.getStatus() != 1){
				// Any status other than 1 returns a ParcelableString-typed event with no reminder
				// list.
				responseEvent = new ParcelableEvent<ParcelableReminder>((ParcelableString.class), controllerResponseEvent);				
			}
			else{
				// A null list from the controller gives an empty list rather than a null payload.
				parcelableReminderList = new ArrayList<ParcelableReminder>();
				
				if(controllerResponseEvent.getList() != null){
					
					for(int i=0;i<controllerResponseEvent.getList().size();i++){
						parcelableReminderList.add(new ParcelableReminder((ReminderDTO) controllerResponseEvent.getList().get(i)));
					}
					
				}				
				
				responseEvent = new ParcelableEvent<ParcelableReminder>((ParcelableReminder.class), parcelableReminderList, controllerResponseEvent);
			}
			
		}		
		
		//Validate final result
		if(responseEvent == null){
			responseEvent = getNoMobicontrollerEvent();
		}				
		
		
		return responseEvent;
	}
	
	
	
	
	/**
	 * Get action item list
	 */
	public ParcelableEvent<ParcelableActionItem> searchActionItemList(ParcelableActionItemSearch parcelableActionItemSearch) throws RemoteException{
		
		
		ParcelableEvent<ParcelableActionItem> responseEvent = null;		
		
		
		//Validate mobicontroller instance
		if(mobiController != null){
						
			
			ActionItemListBackendResponseEvent controllerResponseEvent=null;					
			ActionItemSearchDTO actionItemSearchDTO=null;
			List<ParcelableActionItem> parcelableActionItemList = null;
			
			//An empty search DTO is used; the given search is not converted
			actionItemSearchDTO = new ActionItemSearchDTO();
			
			
			//Search action item list
			controllerResponseEvent = (ActionItemListBackendResponseEvent) mobiController.searchActionItemList(actionItemSearchDTO);
			
			//Check whether successful
			if(controllerResponseEvent.getStatus() != 1){
				// Any status other than 1 returns a ParcelableString-typed event with no action
				// item list.
				responseEvent = new ParcelableEvent<ParcelableActionItem>((ParcelableString.class), controllerResponseEvent);				
			}
			else{
				// A null list from the controller gives an empty list rather than a null payload.
				parcelableActionItemList = new ArrayList<ParcelableActionItem>();
				
				if(controllerResponseEvent.getList() != null){
					
					for(int i=0;i<controllerResponseEvent.getList().size();i++){
						parcelableActionItemList.add(new ParcelableActionItem((ActionItemDTO) controllerResponseEvent.getList().get(i)));
					}
					
				}				
				
				responseEvent = new ParcelableEvent<ParcelableActionItem>((ParcelableActionItem.class), parcelableActionItemList, controllerResponseEvent);
			}
			
		}		
		
		//Validate final result
		if(responseEvent == null){
			responseEvent = getNoMobicontrollerEvent();
		}				
		
		
		return responseEvent;
	}
	
	
	
	/**
	 * Update action item
	 */
	public ParcelableEvent<ParcelableActionItem> updateActionItem(ParcelableActionItem parcelableActionItem, ParcelableActionItemResult parcableActionItemResult) throws RemoteException{


		ParcelableEvent<ParcelableActionItem> responseEvent = null;		


		//Validate mobicontroller instance
		if(mobiController != null){


			ActionItemBackendResponseEvent controllerResponseEvent=null;					
			ActionItemDTO actionItemDTO=null;
			ActionItemResultDTO actionItemResultDTO = null;
			ParcelableActionItem parcelableActionItemResponse = null;

			//Convert parcelable action item to action item DTO
			actionItemDTO = parcelableActionItem.convertToDTO();

			// The result is optional. When it is null, the controller receives a null result DTO.
			if(parcableActionItemResult != null){
				actionItemResultDTO = parcableActionItemResult.convertToDTO();
			}


			//Update action item
			controllerResponseEvent = (ActionItemBackendResponseEvent) mobiController.updateActionItem(actionItemDTO, actionItemResultDTO);

			//Check whether successful
			if(controllerResponseEvent.getStatus() != 1){
				responseEvent = new ParcelableEvent<ParcelableActionItem>((ParcelableString.class), controllerResponseEvent);				
			}
			else{

				// Even with status 1, the payload stays null when the controller returns no action
				// item.
				if(controllerResponseEvent.getActionItem() != null){
					parcelableActionItemResponse = new ParcelableActionItem(controllerResponseEvent.getActionItem());
				}

				responseEvent = new ParcelableEvent<ParcelableActionItem>((ParcelableActionItem.class), parcelableActionItemResponse, controllerResponseEvent);
			}

		}		

		//Validate final result
		if(responseEvent == null){
			responseEvent = getNoMobicontrollerEvent();
		}				


		return responseEvent;
	}
	
	
	
	
	/**
	 * Update checklist item
	 */
	public ParcelableEvent<ParcelableCheckListItem> updateCheckListItem(ParcelableCheckListItem parcelableCheckListItem, ParcelableCheckListItemResult parcableCheckListItemResult) throws RemoteException{


		ParcelableEvent<ParcelableCheckListItem> responseEvent = null;		


		//Validate mobicontroller instance
		if(mobiController != null){


			ObjectBackendResponseEvent controllerResponseEvent=null;					
			CheckListItemDTO checkListItemDTO=null;
			CheckListItemResultDTO checkListItemResultDTO = null;
			ParcelableCheckListItem parcelableCheckListItemResponse = null;

			//Convert parcelable checklist item to checklist item DTO
			checkListItemDTO = parcelableCheckListItem.convertToDTO();

			// The result is optional. When it is null, the controller receives a null result DTO.
			if(parcableCheckListItemResult != null){
				checkListItemResultDTO = parcableCheckListItemResult.convertToDTO();
			}


			//Update checklist item
			controllerResponseEvent = (ObjectBackendResponseEvent) mobiController.updateCheckListItem(checkListItemDTO, checkListItemResultDTO);

			//Check whether successful
			if(controllerResponseEvent.getStatus() != 1){
				responseEvent = new ParcelableEvent<ParcelableCheckListItem>((ParcelableString.class), controllerResponseEvent);				
			}
			else{

				if(controllerResponseEvent.getObject() != null){
					// The returned object is expected to be a CheckListItemDTO, and any other type
					// throws ClassCastException. A null object leaves the payload null even on
					// success.
					parcelableCheckListItemResponse = new ParcelableCheckListItem((CheckListItemDTO) controllerResponseEvent.getObject());
				}

				responseEvent = new ParcelableEvent<ParcelableCheckListItem>((ParcelableCheckListItem.class), parcelableCheckListItemResponse, controllerResponseEvent);
			}

		}		

		//Validate final result
		if(responseEvent == null){
			responseEvent = getNoMobicontrollerEvent();
		}				


		return responseEvent;
	}
	
	
	
	
}
