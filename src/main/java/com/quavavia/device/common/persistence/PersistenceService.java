/*
 * Declares the device's local storage contract. It covers GPS and network locations, products and
 * store products, work orders, time tracking, estimates, projects, job costing and other entities,
 * price lists, tax, discount and customer-type lookups, checklist items, activities, filled forms,
 * stores with planograms and audits, device events, generic entities, cacheable and syncable
 * items, branches, entity items and read events. It also covers string key-value persistence and
 * GCM registration. Collections travel as raw Vectors, so element types go unchecked at compile
 * time and callers cast what they read. Most methods declare throws Exception; the GCM, key-value,
 * device-event and a few other methods declare none.
 */
package com.quavavia.device.common.persistence;

import com.quavavia.device.common.cache.db.CacheableDbActivity;
import com.quavavia.device.common.cache.db.CacheableDbCheckListItem;
import com.quavavia.device.common.cache.db.CacheableDbEntity;
import com.quavavia.device.common.cache.db.CacheableDbEstimate;
import com.quavavia.device.common.cache.db.CacheableDbFilledForm;
import com.quavavia.device.common.cache.db.CacheableDbGenericEntity;
import com.quavavia.device.common.cache.db.CacheableDbItem;
import com.quavavia.device.common.cache.db.CacheableDbJobCosting;
import com.quavavia.device.common.cache.db.CacheableDbPlanogram;
import com.quavavia.device.common.cache.db.CacheableDbPriceList;
import com.quavavia.device.common.cache.db.CacheableDbProduct;
import com.quavavia.device.common.cache.db.CacheableDbProject;
import com.quavavia.device.common.cache.db.CacheableDbStore;
import com.quavavia.device.common.cache.db.CacheableDbTimeTracking;
import com.quavavia.device.common.cache.db.CacheableDbWorkOrder;
import com.quavavia.device.common.cache.db.CacheableEntityReadEvent;
import com.quavavia.device.common.dto.DeviceEventDTO;
import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.dto.ProductSearchDTO;
import com.quavavia.device.common.location.MobiLocation;
import com.quavavia.device.common.sync.SyncableItem;

import java.util.Vector;

/**
 * Many record kinds share one shape: a single set or add, a get by id, a list read, a list save
 * and removals by id or in bulk. Method names differ per kind, so check each group before assuming
 * a method exists.
 */
public interface PersistenceService
{

	/**
	 * Locations are kept as two streams: this method and addLocationListToDB write one, and the
	 * addNetworkLocation pair writes the other. Each stream has its own add and list methods.
	 */
	public void addLocationToDB(MobiLocation mobiLocation) throws Exception;

	public void addLocationListToDB(Vector mobiLocationList) throws Exception;

	public void addNetworkLocationToDB(MobiLocation mobiLocation)
			throws Exception;

	public void addNetworkLocationListToDB(Vector mobiLocationList)
			throws Exception;

	public Vector getLocationList(int maxItemCount) throws Exception;

	public Vector getNetworkLocationList(int maxItemCount) throws Exception;

	/**
	 * The count has no argument and no network counterpart in this interface.
	 */
	public int getLocationCount() throws Exception;

	/**
	 * The four GCM methods declare no checked exceptions, so a failed registration cannot surface
	 * as one. isRegisteredWithGcm and getGcmRegistration are the only methods here that read the
	 * registration back.
	 */
	public void registerGcm();

	public void reRegisterGcm();

	public boolean isRegisteredWithGcm();

	public String getGcmRegistration();

	/**
	 * Both searches take the same ProductSearchDTO, so one search object can be run against either
	 * product set.
	 */
	public Vector searchProductList(ProductSearchDTO searchDTO)
			throws Exception;

	public Vector searchStoreProductList(ProductSearchDTO searchDTO)
			throws Exception;

	public void addProduct(CacheableDbProduct dbProduct)
			throws Exception;

	public void addProductList(Vector productList)
			throws Exception;

	public void updateProduct(CacheableDbProduct dbProduct)
			throws Exception;

	public void removeProduct(CacheableDbProduct dbProduct)
			throws Exception;

	public void removeProductByID(long id) throws Exception;

	/**
	 * Deletes a single price list by id. Bulk deletion of price lists is removePriceListList in
	 * the price-list group below.
	 */
	public void removePriceList(long id) throws Exception;

	public CacheableDbProduct getProductByID(long id) throws Exception;

	public Vector getProductList() throws Exception;

	/**
	 * The other store-product operations have their own methods, but this count is shared by both
	 * sets and switched by a boolean argument.
	 */
	public int getProductCount(boolean storeProduct) throws Exception;

	public void removeAllProduct() throws Exception;

	/**
	 * Store products mirror the product methods one for one: add, add list, update, remove, remove
	 * by id, get by id, list and remove all. A change to one set's contract usually has to be made
	 * in the other as well.
	 */
	public void addStoreProduct(CacheableDbProduct dbProduct)
			throws Exception;

	public void addStoreProductList(Vector productList)
			throws Exception;

	public void updateStoreProduct(CacheableDbProduct dbProduct)
			throws Exception;

	public void removeStoreProduct(CacheableDbProduct dbProduct)
			throws Exception;

	public void removeStoreProductByID(long id) throws Exception;

	public CacheableDbProduct getStoreProductByID(long id)
			throws Exception;

	public void removeAllStoreProduct() throws Exception;

	public Vector getStoreProductList() throws Exception;

	/**
	 * Customer types are handled as a whole list, with removeCustomerTypeList and
	 * saveCustomerTypeList further down.
	 */
	public Vector getCustomerTypeList() throws Exception;

	/**
	 * Work orders can be removed by object, by id, all at once or by a single date value. Reading
	 * by date takes a start and an end value instead.
	 */
	public void addWorkOrder(CacheableDbWorkOrder workOrder) throws Exception;

	public void updateWorkOrder(CacheableDbWorkOrder workOrder)
			throws Exception;

	public void removeWorkOrder(CacheableDbWorkOrder workOrder)
			throws Exception;

	public void removeAllWorkOrders() throws Exception;

	public void removeAllWorkOrdersByDate(long date) throws Exception;

	public void removeWorkOrderByID(long id) throws Exception;

	public CacheableDbWorkOrder getWorkOrderByID(long id) throws Exception;

	/**
	 * Takes no argument, so which work orders count as assigned is decided wholly by the
	 * implementation.
	 */
	public Vector getWorkOrderListAssigned() throws Exception;
	
	public Vector getWorkOrderListByDate(long startDate, long endDate)
			throws Exception;

	public int getWorkOrderCount() throws Exception;

	public Vector getWorkOrderList() throws Exception;

	/**
	 * Time tracking is written one record at a time here or in bulk through saveTimeTrackingList.
	 * It is read by id, in full, by date range, or by entity plus time range.
	 */
	public void setTimeTracking(CacheableDbTimeTracking timeTracking)
			throws Exception;

	public CacheableDbTimeTracking getTimeTracking(long id) throws Exception;

	public Vector getTimeTrackingList() throws Exception;

	/**
	 * Here entityType is a long, while setEntity, getEntity and the other generic entity methods
	 * take EntityType. Values therefore need converting when moving between the two groups.
	 */
	public Vector getTimeTrackingListByEntityAndTimeRange(long entityId,
			long entityType, long startTime, long endTime) throws Exception;

	public Vector getTimeTrackingListForDateRange(long startTime,
			long endTime) throws Exception;

	public void saveTimeTrackingList(Vector timeTrackingList)
			throws Exception;

	public void removeTimeTracking(long id) throws Exception;

	/**
	 * Unlike the other remove methods it returns a Vector. It takes the same entity and time-range
	 * arguments as the matching getter above.
	 */
	public Vector removeTimeTrackingListByEntityAndTimeRange(long entityId,
			long entityType, long startTime, long endTime) throws Exception;

	/**
	 * Takes no argument, while removeTimeTrackingList below takes the records to remove.
	 */
	public void removeTimeTrackingListLocal() throws Exception;

	public void removeTimeTrackingList(Vector timeTrackingList)
			throws Exception;

	/**
	 * Estimates, projects and job costing each have typed set, get, list, remove, remove-list and
	 * save-list methods. The generic entity methods cover other kinds through an EntityType
	 * argument.
	 */
	public void setEstimate(CacheableDbEstimate estimate)
			throws Exception;

	public void setProject(CacheableDbProject project)
			throws Exception;

	public void setJobCosting(CacheableDbJobCosting jobCosting)
			throws Exception;

	/**
	 * getEntity, removeEntity, getEntityList, removeEntityList and saveEntityList all take
	 * EntityType too, so callers pass the type with every id or list.
	 */
	public void setEntity(CacheableDbEntity entity,
			EntityType entityType) throws Exception;

	public CacheableDbEstimate getEstimate(long id) throws Exception;

	public CacheableDbProject getProject(long id) throws Exception;

	public CacheableDbJobCosting getJobCosting(long id) throws Exception;

	public CacheableDbEntity getEntity(long id,
			EntityType entityType) throws Exception;

	public Vector getEntityList(EntityType entityType) throws Exception;

	public Vector getEstimateList() throws Exception;

	public Vector getProjectList() throws Exception;

	public Vector getJobCostingList() throws Exception;

	public void removeJobCosting(long id) throws Exception;

	public void removeEstimate(long id) throws Exception;

	public void removeProject(long id) throws Exception;

	public void removeEntity(long id, EntityType entityType)
			throws Exception;

	public void removeProjectList() throws Exception;

	public void removeJobCostingList() throws Exception;

	public void removeEstimateList() throws Exception;

	public void removeEntityList(EntityType entityType) throws Exception;

	public void saveProjectList(Vector projectList) throws Exception;

	public void saveJobCostingList(Vector jobCostingList) throws Exception;

	public void saveEstimateList(Vector estimateList) throws Exception;

	public void saveEntityList(Vector entityList, EntityType entityType)
			throws Exception;

	public CacheableDbPriceList getPriceList(long id) throws Exception;

	public Vector getPriceListList() throws Exception;

	public void setPriceList(CacheableDbPriceList priceList)
			throws Exception;

	public void removePriceListList() throws Exception;

	public void savePriceListList(Vector priceListList) throws Exception;

	/**
	 * Sales tax, client discounts and customer types each have only get, remove and save for the
	 * whole list, with no per-item methods.
	 */
	public Vector getSalesTaxList() throws Exception;

	public Vector getClientDiscountList() throws Exception;

	public void removeSalesTaxList() throws Exception;

	public void removeClientDiscountList() throws Exception;

	public void removeCustomerTypeList() throws Exception;

	public void saveCustomerTypeList(Vector customerTypeList)
			throws Exception;

	public void saveClientDiscountList(Vector clientDiscountList)
			throws Exception;

	public void saveSalesTaxList(Vector salesTaxList)
			throws Exception;

	/**
	 * Takes a list name as a String, unlike the typed remove methods, and declares no checked
	 * exception.
	 */
	public void removeAllList(String name);

	/**
	 * Takes no arguments and declares no checked exception, so a failure cannot reach the caller
	 * as one.
	 */
	public void clearPersistence();

	/**
	 * The second overload adds a defaultReturn string. What the one-argument form gives when
	 * nothing is stored is up to the implementation.
	 */
	public String getPersistedValue(String name);

	public String getPersistedValue(String name, String defaultReturn);

	/**
	 * Stores a string under a name key, the same kind of key the two getPersistedValue overloads
	 * read.
	 */
	public void persistData(String name, String data);

	/**
	 * Checklist items follow the single-record pattern: set, get by id and remove by id, plus
	 * whole-list save and remove.
	 */
	public Vector getCheckListItemList() throws Exception;

	public void setCheckListItem(
			CacheableDbCheckListItem checkListItem)
			throws Exception;

	/**
	 * The parameter is named Id with a capital letter, unlike the lower-case id used elsewhere.
	 */
	public CacheableDbCheckListItem getCheckListItem(long Id)
			throws Exception;

	public void removeCheckListItemList() throws Exception;

	public void saveCheckListItemList(Vector checkListItemList)
			throws Exception;

	public void removeCheckListItem(long id) throws Exception;

	/**
	 * Activities follow the work-order pattern: removal by a single date value, reading by a start
	 * and end range, and object, id and bulk removals.
	 */
	public void addActivity(CacheableDbActivity activity) throws Exception;

	public void addActivityList(Vector activityList) throws Exception;

	public void updateActivity(CacheableDbActivity activity)
			throws Exception;

	public void removeActivity(CacheableDbActivity activity)
			throws Exception;

	public void removeAllActivity() throws Exception;

	public void removeActivityByID(long id) throws Exception;

	public void removeAllActivityByDate(long date) throws Exception;

	public CacheableDbActivity getActivityByID(long id)
			throws Exception;

	public Vector getActivityList() throws Exception;

	public Vector getActivityListByDate(long startDate, long endDate)
			throws Exception;

	public void addFilledForm(CacheableDbFilledForm filledForm)
			throws Exception;

	public void removeFilledForm(CacheableDbFilledForm filledForm)
			throws Exception;

	/**
	 * Removal is keyed by formId together with an int type, not by the form object.
	 */
	public void removeFilledFormByFormId(long formId, int type)
			throws Exception;

	public void updateFilledForm(CacheableDbFilledForm filledForm)
			throws Exception;

	public Vector getFilledFormList() throws Exception;
	
	/**
	 * Search takes an id, an int type and a formId together.
	 */
	public Vector searchFilledFormList(long id, int type, long formId)
			throws Exception;
	
	/**
	 * Takes no argument, unlike getFilledFormListCount below, which counts for a single id.
	 */
	public int getAllFilledFormListCount() throws Exception;

	/**
	 * Retrieves the number of filled forms for a particular entity.
	 * 
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public int getFilledFormListCount(long id) throws Exception;

	public void removeFilledFormList(Vector formList) throws Exception;

	public void addFilledFormList(Vector formList) throws Exception;

	public void removeAllFilledFormList() throws Exception;

	/**
	 * Callers must supply all four values, cacheKey, entityId, the int entityType and formId, to
	 * fetch a single filled form.
	 */
	public CacheableDbFilledForm getFilledFormByID(long cacheKey, long entityId, int entityType, long formId)
			throws Exception;

	// Store Planograms
	public Vector getStorePlanogramList(long storeId) throws Exception;

	/**
	 * Takes only the Vector, while the matching read and delete methods take a storeId.
	 */
	public void saveStorePlanogramList(Vector storePlanogramList)
			throws Exception;

	public void saveStoreList(Vector storeList) throws Exception;

	public Vector getStoreList() throws Exception;

	public CacheableDbStore getStore(long id) throws Exception;

	public void savePlanogramList(Vector planogramList) throws Exception;

	/**
	 * Uses delete rather than remove and takes a storeId, unlike the Vector-based remove methods
	 * below.
	 */
	public void deleteStorePlanogramList(long storeId) throws Exception;

	public void setPlanogram(CacheableDbPlanogram planogram)
			throws Exception;

	public CacheableDbPlanogram getPlanogram(long id) throws Exception;

	/**
	 * Stores, store audits, planograms and planogram audits each have a remove that takes a Vector
	 * of records.
	 */
	public void removeStoreList(Vector storeList) throws Exception;

	public void removeStoreAuditList(Vector auditList) throws Exception;

	public void removePlanogramList(Vector planogramList) throws Exception;

	/**
	 * removeStoreAuditList is overloaded: a Vector argument picks the list form and a long picks
	 * the store-id form below. The compiler chooses by argument type.
	 */
	public void removePlanogramAuditList(Vector auditList) throws Exception;

	/**
	 * Delete the store audits for a supplied store id.
	 * @param storeId
	 * @throws Exception
	 */
	public void removeStoreAuditList(long storeId) throws Exception;

	/**
	 * Retrieve the list of audit codes for a supplied store id.
	 * @param storeId
	 * @return
	 * @throws Exception
	 */
	public Vector getStoreAuditList(long storeId) throws Exception;

	/**
	 * Retrieve the list of planogram audit codes for a supplied
	 * store and planogram id.
	 * @param storeId
	 * @param planogramId
	 * @return
	 * @throws Exception
	 */
	public Vector getStorePlanogramAuditList(long storeId, long planogramId)
			throws Exception;

	/**
	 * Save the supplied list of store audits.
	 * @param auditList
	 * @throws Exception
	 */
	public void saveStoreAuditList(Vector auditList) throws Exception;

	/**
	 * Save the supplied list of planogram audits.
	 * @param auditList
	 * @throws Exception
	 */
	public void savePlanogramAuditList(Vector auditList) throws Exception;

	
	/**
	 * Save a device event.
	 * @param deviceEvent
	 */
	public void addDeviceEvent(DeviceEventDTO deviceEvent);
	
	/**
	 * @param count
	 */
	public void removeLastDeviceEvent(int count);
	
	/**
	 * Return the list of outstanding events.
	 * @return
	 */
	public Vector getDeviceEvents();

	/**
	 * Remove all the device events.
	 */
	public void removeAllEvents();
	
	/**
	 * Retrieves a generic entity by its id.
	 * @param entityId
	 * @return
	 */
	public CacheableDbGenericEntity getGenericEntity(long entityId) throws Exception;

	/**
	 * Add a generic entity.
	 * 
	 * @param genericEntityDTO
	 * @throws Exception
	 */
	public void setGenericEntity(CacheableDbGenericEntity genericEntityDTO) throws Exception;

	/**
	 * This retrieves a list of generic entities using a supplied entity id which
	 * it uses to differentiate among the different generic entities.
	 * @param entityId
	 * @return
	 */
	public Vector getGenericEntityList(long entityId) throws Exception;
	
	/**
	 * Remove all generic entities of the supplied entity type.
	 * 
	 * @param entityId
	 * @throws Exception
	 */
	public void removeGenericEntityList(long entityId) throws Exception;
	
	/**
	 * Save a list of generic entities.
	 * 
	 * @param genericEntities
	 * @throws Exception
	 */
	public void saveGenericEntityList(long entityId, Vector genericEntities) throws Exception;

	/**
	 * This gets a list of all available generic entity options.
	 * @return
	 */
	public Vector getGenericEntityOptionList() throws Exception;
	
	/**
	 * Remove the list of all generic entity options
	 * 
	 * @throws Exception
	 */
	public void removeGenericEntityOptionList() throws Exception;
	
	/**
	 * Generic entity options are handled as one list with get, remove and save. Generic entities
	 * themselves are grouped by an entityId that saveGenericEntityList takes separately from its
	 * Vector.
	 */
	public void saveGenericEntityOptionList(Vector genericEntities) throws Exception;


	/**
	 * Cacheable items can be looked up by id, by typeId plus type, by cacheKey plus type, or by
	 * cacheId with a Vector of statuses to ignore.
	 */
	public void addCacheableItem(CacheableDbItem cacheableDbItem)
    throws Exception;

	public void updateCacheableItem(CacheableDbItem cacheableDbItem)
    throws Exception;

  /**
   * One int type applies to the whole list being added.
   */
  public void addCacheableItemListToDB(Vector cacheableDbItemList, int type)
    throws Exception;

  public CacheableDbItem getCacheableItemById(long id)
    throws Exception;

  public CacheableDbItem getCacheableItemByTypeId(long typeId, int type)
      throws Exception;

  public CacheableDbItem getCacheableItemByCacheKeyAndType(String cacheKey, int type)
    throws Exception;

  /**
   * ignoreStatuses is a raw Vector, so its element type is not fixed by this signature.
   */
  public CacheableDbItem getCacheableItemByCacheId(long cacheId, Vector ignoreStatuses)
    throws Exception;

  public Vector getCacheableItemListByType(int type)
      throws Exception;

  public Vector getCacheableItemListByCacheKeyAndType(String cacheKey, int type)
    throws Exception;
  
  /**
   * The only method in the cacheable item group without throws Exception.
   */
  public int getCacheableItemListCountByType(int type);

  public Vector getCacheableItemList()
    throws Exception;

  public void removeCacheableItem(CacheableDbItem cacheableDbItem)
    throws Exception;

  public void removeCacheableItemListByType(int type)
    throws Exception;

  /**
   * The id-list and key-list removals below both scope the removal to one int type.
   */
  public void removeCacheaableItemListByIdAndType(Vector idList, int type)
    throws Exception;

  public void removeCacheaableItemListByKeyAndType(Vector keyList, int type)
    throws Exception;

  public void removeAllCacheableItems()
    throws Exception;

  //SyncableItems
  public void addSyncableItem(SyncableItem syncableItem)
    throws Exception;

  /**
   * Syncable items mirror the cacheable item lookups by id and by typeId plus type, with add,
   * update, remove, remove-all and list methods.
   */
  public void updateSyncableItem(SyncableItem syncableItem)
    throws Exception;

  public void removeSyncableItem(SyncableItem syncableItem)
    throws Exception;

  public void removeAllSyncableItems()
    throws Exception;

  public Vector getSyncableItemList()
    throws Exception;

  public SyncableItem getSyncableItemByTypeId(long typeId, int type)
    throws Exception;

  public SyncableItem getSyncableItemById(long id)
    throws Exception;

  /**
   * Takes a Vector named funcList and returns branches. The stored list is replaced through
   * saveBranchList and cleared by removeBranchList.
   */
  public Vector getAccessableBranchList(Vector funcList)
      throws Exception;
  
  public void removeBranchList()
      throws Exception;
  
  public void saveBranchList(Vector branchList)
  		throws Exception;
  
  /**
   * Clears entity items without any key, while the methods below all take the branchId, funcType
   * and entityId triple.
   */
  public void removeAllEntityItemList() throws Exception;
  
  public Vector getEntityItemList(int branchId, int funcType, long entityId) throws Exception;
  
  public void removeEntityItemList(int branchId, int funcType, long entityId)
			throws Exception;

  /**
   * The list is stored under the given branchId, funcType and entityId, the same triple used by
   * getEntityItemList and removeEntityItemList.
   */
  public void addEntityItemList(Vector entityItemList, int branchId, int funcType, long entityId)
      throws Exception;
  
  /**
   * Read events are added one at a time and are read or removed only as a whole set.
   */
  public void addEntityReadEvent(CacheableEntityReadEvent entityReadEvent) throws Exception;
  
  public void removeAllEntityReadEvents() throws Exception;
  
  public Vector getEntityReadEvents() throws Exception;

  
}
