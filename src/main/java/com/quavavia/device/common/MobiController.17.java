package com.quavavia.device.common;

import android.text.TextUtils;
import android.util.Log;
import com.quavavia.device.common.dto.ActivityDTO;
import com.quavavia.device.common.dto.AvailableWorkOrderDTO;
import com.quavavia.device.common.dto.DeviceEventDTO;
import com.quavavia.device.common.dto.EntitySearchDTO;
import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.dto.LklSearchDTO;
import com.quavavia.device.common.dto.MobiRuleDTO;
import com.quavavia.device.common.dto.MobiRuleEventTriggerDTO;
import com.quavavia.device.common.dto.MobiRuleTypeBO;
import com.quavavia.device.common.dto.NotesDTO;
import com.quavavia.device.common.dto.WorkOrderDTO;
import com.quavavia.device.common.dto.WorkOrderSearchDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CategoryListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CustomStatusListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.DocumentListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.LastKnownLocationListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.WorkOrderBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.WorkOrderListBackendResponseEvent;
import com.quavavia.device.common.form.workOrder.WorkOrderSearchForm;
import com.quavavia.device.common.location.MobiLocation;
import com.quavavia.device.common.location.SensorCallbackListener;
import com.quavavia.device.common.persistence.PersistenceService;
import com.quavavia.device.common.requestResponse.RequestResponseHandlerFactory;
import com.quavavia.device.common.ui.FrontEndService;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.services.model.services.network.GcmUtility;
import com.quavavia.devices.android.services.model.services.persistence.AndroidPersistenceService;
import com.quavavia.devices.android.ui.activities.AdapterItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

public class MobiController implements  FrontEndService, SensorCallbackListener {
	
    protected PersistenceService persistenceService;
    
    private long supervisorId;
    private String supervisorName;
    
    private Random rand = new Random();
	
	private boolean lockStatus;
	
	private boolean passwordLockStatus;
	
	private boolean settingsDisabledStatus;
	
	private double defaultTaxRate;
	
	private boolean manageSalesOrderInventory;
	
	private boolean displayTabsForSalesAddProduct;
	
	private boolean manageWorkOrderInventory;
	
	private int hideFormsInWorkOrderScreen;
	
	private int workOrderInventoryType;
	
	private int salesOrderInventoryType;
	
	

	private int salesOrderCheckoutPayOption;
	private int workOrderInvoiceCheckoutPayOption;
	
	private int scanType;
	
	private int printerType;
	
	private Vector allAssetTypeList;	
	private Vector allUserTypeList;
	
	private boolean sendInvoiceEmailOptionAfterCheckout;
	private boolean sendSalesOrderEmailOptionAfterCheckout;
	private boolean sendEstimateEmailOptionAfterCheckout;
	
	private long loadEventMobiformId;
	private long unloadEventMobiformId;
	
	private long userWarehouseId;
	private long truckWarehouseId;
	

	/**
	 * The in-memory flag and the persisted value change together. The value is stored as "1" or
	 * "0".
	 */
	public void setLockStatus(final boolean lockStatus) {
		this.lockStatus = lockStatus;
		if (lockStatus)
		{
			this.persistenceService.persistData("APP_LOCK_STATUS", "1");
		}
		else
		{
			this.persistenceService.persistData("APP_LOCK_STATUS", "0");
		}
	}
	
	
	public boolean getSettingsDisabledStatus() {
		return this.settingsDisabledStatus;
	}
	
	
	/**
	 * Stored as "1" or "0" under SETTINGS_DISABLED_STATUS, alongside the in-memory flag.
	 */
	public void setSettingsDisabledStatus(final boolean settingsDisabledStatus) {
		this.settingsDisabledStatus = settingsDisabledStatus;
		if (settingsDisabledStatus)
		{
			this.persistenceService.persistData("SETTINGS_DISABLED_STATUS", "1");
		}
		else
		{
			this.persistenceService.persistData("SETTINGS_DISABLED_STATUS", "0");
		}
	}
	
	/**
	 * Stored as "1" or "0" under APP_PASSWORD_LOCK_STATUS, alongside the in-memory flag.
	 */
	public void setPasswordLockStatus(final boolean passwordLockStatus) {
		this.passwordLockStatus = passwordLockStatus;
		if (passwordLockStatus)
		{
			this.persistenceService.persistData("APP_PASSWORD_LOCK_STATUS", "1");
		}
		else
		{
			this.persistenceService.persistData("APP_PASSWORD_LOCK_STATUS", "0");
		}
	}
	
	
	/**
	 * Runs the "no GPS for X minutes" rules against the last known fix. A null fix does nothing.
	 * The work runs on a new thread, so the caller returns at once and rules may be sent after it
	 * returns.
	 */
	public void processMobiRulesForLocationNotRecieved(final MobiLocation loc)
    {
		if (loc == null)
		{
			return;
		}
		
        new Thread() {
        	public void run() { 
        		boolean inBusinessHours = isInBusinessHours();

        		Log.d("MobiRules", "in process mobirules");
        		// Outside business hours no rule is checked and nothing is sent.
        		if (inBusinessHours)
        		{
      	      	  //get mobirules from service
      	      	  Vector ruleList;
      	      	  try 
      	      	  {
      	      	  	ruleList = getMobiCacheService().getMobiRules();
      	      	  }
      	      	  catch(Exception ex) {
      	      		  Log.e("MobiRules", "Failed to get mobirules from db ", ex);
      	      		  // A failed rule read is logged and treated as no rules, so the thread ends
      	      		  // quietly.
      	      		  ruleList = null;
      	      	  }
      	        	  if (ruleList != null)
      	      	  	  for (int i=0; i<ruleList.size(); i++){
      	      	  		  
      	      	  		  MobiRuleDTO rule = (MobiRuleDTO)ruleList.get(i);
      	      	  		  if (rule.getType() == MobiRuleTypeBO.NO_GPS_X_MINUTES.getId())
      	      	  		  {
      	      	  			  double ruleLat = rule.getLatitude();
      	      	  			  double ruleLon = rule.getLongitude();
      	      	  			  int radius = rule.getRadius();
      	      	  			  int minutes = rule.getNoGpsXMinutes();
      	      	  			  
      	      	  			  MobiRuleEventTriggerDTO existingRuleEventTrigger = getMobiCacheService().getMobiRuleInProgress(rule.getId());
      	      	  			  
      	      	  			  // The silence is measured from the later of the fix time and the
      	      	  			  // last trigger sent for this rule. After a trigger fires, the next
      	      	  			  // one waits a full interval again instead of repeating on every
      	      	  			  // call.
      	      	  			  long lastUnchangedTime = loc.getTimestamp();
      	      	  			  if (existingRuleEventTrigger != null && existingRuleEventTrigger.getTriggerTimestamp()>loc.getTimestamp())
        	      	  		  {
        	      	  			lastUnchangedTime = existingRuleEventTrigger.getTriggerTimestamp();
      	        	  		  }
	          	      		
	          	      		// The interval is in milliseconds. For example, minutes = 15 gives 15
	          	      		// * 60 * 1000 = 900000, so the rule fires once more than 900000 ms
	          	      		// pass since lastUnchangedTime.
	          	      		if (System.currentTimeMillis() - lastUnchangedTime > (minutes * 60 * 1000))
	          	      		{
	          	      			//send rule start event trigger
		      	  					if (existingRuleEventTrigger == null)
    	      	  					{
            	      	  				// The first trigger for a rule creates a new record. Later
            	      	  				// triggers reuse the in-progress record, refreshing its
            	      	  				// timestamps and clearing its property map.
            	      	  				existingRuleEventTrigger = new MobiRuleEventTriggerDTO();                	      	  					  
    	      	  					}
	      	  	      	  	
            	      	  			existingRuleEventTrigger.setMobiRuleId(rule.getId());
            	      	  			existingRuleEventTrigger.setTriggerTimestamp(System.currentTimeMillis());
            	      	  			existingRuleEventTrigger.setEnterTime(System.currentTimeMillis());
            	        			existingRuleEventTrigger.setPropertyMap(new HashMap());          	      	  	
	          	      			
	          	      			// The trigger is sent before it is stored as in progress, so its
	          	      			// stored timestamp matches what was sent.
	          	      			sendMobiRuleEventTrigger(existingRuleEventTrigger);

	          	      			//add the rule in progress
	          	      			getMobiCacheService().addMobiRuleInProgress(existingRuleEventTrigger);
	          	      			
	          	      			Log.d("MobiRules", "sending mobirule after noGpsInXMinutes");
    	      	  			  }
          	        	  }
          	        }
      			} 
          	}
        }.start(); 
    }
	
	public double getDefaultTaxRate() {
		return defaultTaxRate;
	}
	
	public void setDefaultTaxRate(final double defaultTaxRate) {
		this.defaultTaxRate = defaultTaxRate;
	}

	
	/**
	 * Calls the persistence service to add the device event with the current time.
	 * @param eventId
	 */
	public void addDeviceEvent(final int eventId) {
		// The time is taken here, when the event is recorded, not supplied by the caller.
		DeviceEventDTO deviceEventDTO = new DeviceEventDTO(eventId);
		deviceEventDTO.setTime(System.currentTimeMillis());
		this.persistenceService.addDeviceEvent(deviceEventDTO);
	}
	
	/**
	 * Timestamp to store time when user is live and is logged in.
	 */
	public void updateLiveTimestamp() {
		// Stored as the decimal millisecond count, e.g. "1700000000000".
		this.persistenceService.persistData("LIVE_TIMESTAMP", System.currentTimeMillis() + "");
	}
	
    @Override
    public WorkOrderListBackendResponseEvent getAvailableWorkOrderList(WorkOrderSearchDTO workOrderSearchDTO) {
    	
    	// The request key is 0 here, and the search criteria travel in the DTO.
    	WorkOrderListBackendResponseEvent backendResponseEvent = (WorkOrderListBackendResponseEvent)
    			RequestResponseHandlerFactory.getRequestResponseHandler(160, this).
    			processRequestAndResponse(0L, workOrderSearchDTO);
		
	    // Filled forms are requested only for a live, successful, non-empty result. A cached or
	    // empty response returns without further requests.
	    if (backendResponseEvent != null 
	    		&& backendResponseEvent.getList() != null && backendResponseEvent.getList().size() > 0 
	    		&& backendResponseEvent.getStatus() == 1 && !backendResponseEvent.isFromCache())
	    {
	    	//makes calls to get mobiforms
    		getFilledFormsForWorkOrderList(backendResponseEvent.getList());
	    }
	    
	    return backendResponseEvent;
    }
    
    
    
	@Override
	public WorkOrderBackendResponseEvent changeWorkOrderBidStatus(AvailableWorkOrderDTO workOrderDTO, long bidStatus) {
    	// The bid status is passed as the request key, with the work order as the payload.
    	WorkOrderBackendResponseEvent backendResponseEvent = (WorkOrderBackendResponseEvent)
    			RequestResponseHandlerFactory.getRequestResponseHandler(161, this).
    			processRequestAndResponse(bidStatus, workOrderDTO);
		return backendResponseEvent;
	}
	
	@Override
	public BackendResponseEvent askBidQuestion(NotesDTO notesDTO, long workOrderOnMobiId) {
		BackendResponseEvent backendResponseEvent = (BackendResponseEvent)
    			RequestResponseHandlerFactory.getRequestResponseHandler(165, this).
    			processRequestAndResponse(workOrderOnMobiId, notesDTO);
    			
	    return backendResponseEvent;		
	}
	
	@Override
	public CategoryListBackendResponseEvent getEntityCategoryList(int entityTypeId, long optionId) {
		EntitySearchDTO entitySearchDTO = new EntitySearchDTO();
		entitySearchDTO.setEntityTypeId(entityTypeId);
		entitySearchDTO.setOptionId(optionId);
		
		// The entity type id is the request key, and the option id travels inside the search
		// object.
		CategoryListBackendResponseEvent backendResponseEvent = (CategoryListBackendResponseEvent)
    			RequestResponseHandlerFactory.getRequestResponseHandler(179, this).
    			processRequestAndResponse(entityTypeId, entitySearchDTO);
		return backendResponseEvent;
	}
	
	
	/**
	 * Same request shape as getEntityCategoryList, fixed to the forms type with option 0 and a
	 * separate handler.
	 */
	public CategoryListBackendResponseEvent getFormCategoryList() {
		EntitySearchDTO entitySearchDTO = new EntitySearchDTO();
		entitySearchDTO.setEntityTypeId(EntityType.FORMS.getId());
		entitySearchDTO.setOptionId(0L);
		
		CategoryListBackendResponseEvent backendResponseEvent = (CategoryListBackendResponseEvent)
    			RequestResponseHandlerFactory.getRequestResponseHandler(210, this).
    			processRequestAndResponse(EntityType.FORMS.getId(), entitySearchDTO);
		return backendResponseEvent;
	}
	
	
	@Override
	public CustomStatusListBackendResponseEvent getEntityStatusList(int entityTypeId, long optionId) {
		CustomStatusListBackendResponseEvent backendResponseEvent =null;
		EntitySearchDTO entitySearchDTO = new EntitySearchDTO();
		entitySearchDTO.setEntityTypeId(entityTypeId);
		entitySearchDTO.setOptionId(optionId);
		// Only the generic entity type is sent to the handler. Any other type returns null. Here
		// the option id, not the type id, is the request key.
		if (entityTypeId==EntityType.GENERIC_ENTITY.getId())
		backendResponseEvent = (CustomStatusListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(178, this).                   processRequestAndResponse(optionId, entitySearchDTO);
		return backendResponseEvent;
		
	}
	
	
	@Override
	public LastKnownLocationListBackendResponseEvent getLastKnownLocations(LklSearchDTO lklSearchDTO) {
		LastKnownLocationListBackendResponseEvent backendResponseEvent = (LastKnownLocationListBackendResponseEvent)
    			RequestResponseHandlerFactory.getRequestResponseHandler(197, this).
    			processRequestAndResponse(0L, lklSearchDTO);
		return backendResponseEvent;
	}	
	

	
	// Sales Order Inventory
	public boolean isManageSalesOrderInventory() {
		return manageSalesOrderInventory;
	}
	
	public int getSalesOrderInventoryType() {
		return salesOrderInventoryType;
	}
	

	public void setManageSalesOrderInventory(boolean manageSalesOrderInventory) {
		this.manageSalesOrderInventory = manageSalesOrderInventory;
	}
	
	public void setSalesOrderInventoryType(int salesOrderInventoryType) {
		this.salesOrderInventoryType = salesOrderInventoryType;
	}
	
	public void setSalesOrderCheckoutPayOption(int salesOrderCheckoutPayOption) {
		this.salesOrderCheckoutPayOption = salesOrderCheckoutPayOption;
	}
	
	public void setWorkOrderInvoiceCheckoutPayOption(int workOrderInvoiceCheckoutPayOption) {
		this.workOrderInvoiceCheckoutPayOption = workOrderInvoiceCheckoutPayOption;
	}
	
	
	// Work Order inventory
	public boolean isManageWorkOrderInventory() {
		return manageWorkOrderInventory;
	}
	
	public void setManageWorkOrderInventory(boolean manageWorkOrderInventory) {
		this.manageWorkOrderInventory = manageWorkOrderInventory;
	}
	
	public int getWorkOrderInventoryType() {
		return workOrderInventoryType;
	}
	
	public void setWorkOrderInventoryType(int workOrderInventoryType) {
		this.workOrderInventoryType = workOrderInventoryType;
	}


	public boolean isDisplayTabsForSalesAddProduct() {
		return displayTabsForSalesAddProduct;
	}

	public void setDisplayTabsForSalesAddProduct(boolean displayTabsForSalesAddProduct) {
		this.displayTabsForSalesAddProduct = displayTabsForSalesAddProduct;
	}
	
	
	private String paymentMethods;

	public String getPaymentMethods() {
		return paymentMethods;
	}

	public void setPaymentMethods(String paymentMethods) {
		this.paymentMethods = paymentMethods;
	}

	private Vector genericEntityOptionList;

	public Vector getGenericEntityOptionList() {
		return genericEntityOptionList;
	}

	public void setGenericEntityOptionList(Vector genericEntityOptionList) {
		this.genericEntityOptionList = genericEntityOptionList;
	}


	private int ccProcessorType;
	
	public int getCcPrcoessorType (){
		return ccProcessorType;
	}


	public int getScanType() {
		return scanType;
	}

	public void setScanType(int scanType) {
		this.scanType = scanType;
	}

	public int isHideFormsInWorkOrderScreen() {
		return hideFormsInWorkOrderScreen;
	}

	public void setHideFormsInWorkOrderScreen(int hideFormsInWorkOrderScreen) {
		this.hideFormsInWorkOrderScreen = hideFormsInWorkOrderScreen;
	}
	
	
	public int getPrinterType() {
		return printerType;
	}

	public void setPrinterType(int printerType) {
		this.printerType = printerType;
	}

	/**
	 * Makes the given work order and activity the current ones. Any previous activity is closed
	 * first, then the new ids are persisted, then the new work order is marked started. Passing 0
	 * for either id stores it but skips the start step.
	 */
	public void setCurrentActivity(long workOrderId, long activityId) {
		if (persistenceService != null ) {
			//step 1: stop current job and activity
			long currentWorkOrderId = this.getCurrentWorkOrderId();
			long currentActivityId = this.getCurrentActivityId();
			
			// Ids of 0 or less mean nothing is current, so there is nothing to close.
			if (currentWorkOrderId > 0 && currentActivityId > 0) {
				try {
					WorkOrderDTO workOrder = getMobiCacheService().getWorkOrder(currentWorkOrderId);
					if (workOrder != null) {
						// The current job flag is cleared only when switching to a different work
						// order. Changing activity inside the same order keeps it.
						if (currentWorkOrderId != workOrderId) {
							workOrder.setCurrentJob(false);					
						}
						ActivityDTO activity = workOrder.getActivityById(currentActivityId);
						// An activity that already has an end time keeps it. Only an open activity
						// gets the current time as its end.
						if (activity != null && activity.getActualEndTime() <= 0) {
							activity.setActualEndTime(System.currentTimeMillis());
							activity.setCurrentActivityFlag(false);
						}
					}

					getMobiCacheService().setWorkOrder(workOrder);
				}
				catch(Throwable th) {
					
				}
			}
			
			//step 2: set current work order and activity in persistence
			persistenceService.persistData("CURRENT_WORK_ORDER_ID", "" + workOrderId);
			persistenceService.persistData("CURRENT_ACTIVITY_ID", "" + activityId);

			// Starting a work order needs both ids above 0.
			if (workOrderId > 0 && activityId > 0) {


				try {
					//step 3: update started job and activity
					WorkOrderDTO workOrder = getMobiCacheService().getWorkOrder(workOrderId);
					if (workOrder != null) {
						workOrder.setCurrentJob(true);
						ActivityDTO activity = workOrder.getActivityById(activityId);
						if (activity != null && activity.getActualStartTime() > 0) {
							activity.setActualStartTime(System.currentTimeMillis());
							activity.setCurrentActivityFlag(true);
						}
					}
					getMobiCacheService().setWorkOrder(workOrder);
				}
				catch(Throwable th) {
					
				}
			}
		}
	}

	
	/**
	 * Closes the current activity the same way setCurrentActivity does and clears the job flag on
	 * its work order. The stored ids are then reset to "0" whether or not the close succeeded.
	 */
	public void stopCurrentActivity() {
		if (persistenceService != null ) {
			long currentWorkOrderId = this.getCurrentWorkOrderId();
			long currentActivityId = this.getCurrentActivityId();
			
			if (currentWorkOrderId > 0 && currentActivityId > 0) {
				try {
					WorkOrderDTO workOrder = getMobiCacheService().getWorkOrder(currentWorkOrderId);
					if (workOrder != null) {
						workOrder.setCurrentJob(false);					
						ActivityDTO activity = workOrder.getActivityById(currentActivityId);
						if (activity != null && activity.getActualEndTime() <= 0) {
							activity.setActualEndTime(System.currentTimeMillis());
							activity.setCurrentActivityFlag(false);
						}
					}
					getMobiCacheService().setWorkOrder(workOrder);
				}
				catch(Throwable th) {
					
				}
			}
			// "0" is read back by getCurrentWorkOrderId and getCurrentActivityId as nothing
			// current.
			persistenceService.persistData("CURRENT_WORK_ORDER_ID", "0");				
			persistenceService.persistData("CURRENT_ACTIVITY_ID", "0");					
		}
	}
	
	/**
	 * Returns 0 when there is no persistence service. 0L is also the fallback handed to the parser
	 * for the stored value.
	 */
	public long getCurrentActivityId() {
		if (persistenceService != null) {
	    	String value = persistenceService.getPersistedValue("CURRENT_ACTIVITY_ID");
	    	return StringUtil.getLongValue(value, 0L);
		}
		else {
	    	return 0L;
		}
	}
	
	public long getCurrentWorkOrderId() {
		if (persistenceService != null) {
	    	String value = persistenceService.getPersistedValue("CURRENT_WORK_ORDER_ID");
	    	return StringUtil.getLongValue(value, 0L);
		}
		else {
	    	return 0L;
		}
	}
	
	public long getSupervisorId() {
		return supervisorId;
	}
	
	public void setSupervisorId(long supervisorId) {
		this.supervisorId = supervisorId;
	}
	
	public String getSupervisorName() {
		return supervisorName;
	}
	
	public void setSupervisorName(String supervisorName) {
		this.supervisorName = supervisorName;
	}
	
	public void setAllAssetTypeList(Vector aallAssetTypeList) {
		this.allAssetTypeList = aallAssetTypeList;
	}
	
	public void setAllUserTypeList(Vector aallUserTypeList) {
		this.allUserTypeList = aallUserTypeList;
	}
	
	public long getLoadEventMobiformId() {
		return loadEventMobiformId;
	}
	
	public long getUnloadEventMobiformId() {
		return unloadEventMobiformId;
	}
	
	public long getUserWarehouseId() {
		return userWarehouseId;
	}
	
	public long getTruckWarehouseId() {
		return truckWarehouseId;
	}

	public Vector getAllUserTypeList() {
		return allUserTypeList;
	}

	public Vector getAllAssetTypeList() {
		return allAssetTypeList;
	}

	public boolean isSendInvoiceEmailOptionAfterCheckout() {
		return sendInvoiceEmailOptionAfterCheckout;
	}

	public void setSendInvoiceEmailOptionAfterCheckout(boolean sendInvoiceEmailOptionAfterCheckout) {
		this.sendInvoiceEmailOptionAfterCheckout = sendInvoiceEmailOptionAfterCheckout;
	}

	public boolean isSendSalesOrderEmailOptionAfterCheckout() {
		return sendSalesOrderEmailOptionAfterCheckout;
	}

	public void setSendSalesOrderEmailOptionAfterCheckout(boolean sendSalesOrderEmailOptionAfterCheckout) {
		this.sendSalesOrderEmailOptionAfterCheckout = sendSalesOrderEmailOptionAfterCheckout;
	}

	public boolean isSendEstimateEmailOptionAfterCheckout() {
		return sendEstimateEmailOptionAfterCheckout;
	}

	public void setSendEstimateEmailOptionAfterCheckout(boolean sendEstimateEmailOptionAfterCheckout) {
		this.sendEstimateEmailOptionAfterCheckout = sendEstimateEmailOptionAfterCheckout;
	}
	
	
	/**
     * Stores the GCM registration ID for future use.
     */
    public void storeRegistrationId(String regId) {
        // This cast requires the persistence service to be an AndroidPersistenceService; any other
        // implementation throws ClassCastException here.
        final AndroidPersistenceService oSvc = (AndroidPersistenceService)this.persistenceService;
        oSvc.storeRegistrationId(null, regId);
    }

    
    /**
     * Posts the registration id to the server over HTTPS. Returns true on the first successful
     * post. After two failed attempts it posts a failure event and returns false.
     */
    public boolean sendGcmRegIdToServer(final String regId, final String deviceTokenID, final String serverIP) {
        Log.e("MobiDebug", "registration device (serverIp =" + serverIP);
        final Map<String, String> params = new HashMap<String, String>();
        final String serverUrl = "https://" + serverIP
                + "/api/device/gcm/register.html";
        params.put("deviceTokenId", deviceTokenID);
        params.put("regId", regId);
        // The first pause is randomised to 2000–2999 ms.
        long backoff = 2000 + rand.nextInt(1000);
        // Once GCM returns a registration id, we need to register on our server
        // As the server might be down, we will retry it a couple times.
        for (int i = 1; i <= 2; i++) {
            Log.d("MobiDebug", "Attempt #" + i + " to register");
            try {
                GcmUtility.post(serverUrl, params);
                return true;
            } catch (IOException e) {
                // Retrying on any I/O error.
                Log.e("MobiDebug", "Failed to register on attempt " + i, e);
                // The loop stops after the second failure, so there is at most one pause, between
                // attempt 1 and attempt 2.
                if (i == 2) {
                    break;
                }
                try {
                    Log.d("MobiDebug", "Sleeping for " + backoff + " ms before retry");
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    // Interrupted - stop retrying.
                    Log.d("MobiDebug", "Thread interrupted: abort remaining retries!");
                    // The interrupt flag is restored for the caller. An interrupted retry returns
                    // false without posting the failure event.
                    Thread.currentThread().interrupt();
                    return false;
                }
                // increase backoff exponentially
                backoff *= 2;
            }
        }
        new HashMap<String, String>();
        params.put("deviceTokenId", deviceTokenID);
        // The failure event is sent to the same endpoint as the registration, using the same
        // params map.
        params.put("eventId", "26");
        try {
            // Notify the server of unable to register - if this fails as well
            // then do not do anything.
            GcmUtility.post(serverUrl, params);
        } catch (Throwable e) {
            Log.d("MobiDebug", "Failed to post unable to register event");
        }
        return false;
    }

	private Vector customerTypeList;
	
	public Vector getCustomerTypeList() {
		return customerTypeList;
	}


	public void setCustomerTypeList(Vector customerTypeList) {
		this.customerTypeList = customerTypeList;
	}

	/**
	 * Joins the item ids with commas, e.g. ids 3 and 7 give "3,7". A null or empty list gives an
	 * empty string.
	 */
	private String setBranchIdsWithCommaSeperated(ArrayList<AdapterItem> branchNamesArray) {
		Vector branchIdVector=new Vector();
		if (branchNamesArray!=null && branchNamesArray.size()>0) {
			for (int i=0;i<branchNamesArray.size();i++)
				branchIdVector.add(branchNamesArray.get(i).getId());
		}
		return TextUtils.join(",",branchIdVector);
		}


	public DocumentListBackendResponseEvent getBuilderDocuments(long builderMobiID) {
		// No payload is sent. The builder id is the request key.
		DocumentListBackendResponseEvent backendResponseEvent = (DocumentListBackendResponseEvent)
				RequestResponseHandlerFactory.getRequestResponseHandler(324, this).
						processRequestAndResponse(builderMobiID, null);
		return backendResponseEvent;
	}

	@Override
	public MobiEvent getWorkOrderList(WorkOrderSearchForm form) {
		return null;
	}
}
