package com.quavavia.device.common.cache;

import com.quavavia.device.common.cache.db.CacheableDbBranchList;
import com.quavavia.device.common.cache.db.CacheableDbClientDiscount;
import com.quavavia.device.common.cache.db.CacheableDbClientMobiForm;
import com.quavavia.device.common.cache.db.CacheableDbCustomStatus;
import com.quavavia.device.common.cache.db.CacheableDbCustomer;
import com.quavavia.device.common.cache.db.CacheableDbCustomerType;
import com.quavavia.device.common.cache.db.CacheableDbGenericEntityOption;
import com.quavavia.device.common.cache.db.CacheableDbItem;
import com.quavavia.device.common.cache.db.CacheableDbMobiForm;
import com.quavavia.device.common.cache.db.CacheableDbProduct;
import com.quavavia.device.common.cache.db.CacheableDbSalesTax;
import com.quavavia.device.common.cache.db.CacheableDbWorkOrder;
import com.quavavia.device.common.cache.db.CacheableEntityAction;
import com.quavavia.device.common.cache.db.CacheableFormDevicePrinterFormat;
import com.quavavia.device.common.cache.db.CacheableMaintenanceService;
import com.quavavia.device.common.dto.ActivityDTO;
import com.quavavia.device.common.dto.ActivityStatusChangeDTO;
import com.quavavia.device.common.dto.AlarmDTO;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.BranchListDTO;
import com.quavavia.device.common.dto.ClientDiscountDTO;
import com.quavavia.device.common.dto.billing.ClientMobiFormDTO;
import com.quavavia.device.common.dto.ClientSettingsDTO;
import com.quavavia.device.common.dto.CurrentActivityDTO;
import com.quavavia.device.common.dto.CustomActivityTypeDTO;
import com.quavavia.device.common.dto.CustomStatusDTO;
import com.quavavia.device.common.dto.CustomerDTO;
import com.quavavia.device.common.dto.CustomerTypeDTO;
import com.quavavia.device.common.dto.DevicePrinterTemplateDTO;
import com.quavavia.device.common.dto.EntityActionDTO;
import com.quavavia.device.common.dto.EntityDTO;
import com.quavavia.device.common.dto.EntityTimeTrackingDTO;
import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.dto.ExpenseDTO;
import com.quavavia.device.common.dto.FieldLookupDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.GenericEntityDTO;
import com.quavavia.device.common.dto.GenericEntityOptionDTO;
import com.quavavia.device.common.dto.GeoTagDTO;
import com.quavavia.device.common.dto.IdNameDTO;
import com.quavavia.device.common.dto.InventoryLoadDTO;
import com.quavavia.device.common.dto.InvoiceItemDTO;
import com.quavavia.device.common.dto.MaintenanceServiceDTO;
import com.quavavia.device.common.dto.MessageDTO;
import com.quavavia.device.common.dto.MobiFormDTO;
import com.quavavia.device.common.dto.MobiRuleDTO;
import com.quavavia.device.common.dto.MobiRuleEventTriggerDTO;
import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.device.common.dto.PlanogramDTO;
import com.quavavia.device.common.dto.PriceListDTO;
import com.quavavia.device.common.dto.ProductDTO;
import com.quavavia.device.common.dto.ProductSearchDTO;
import com.quavavia.device.common.dto.ProjectDTO;
import com.quavavia.device.common.dto.SalesOrderDTO;
import com.quavavia.device.common.dto.SalesOrderReturnDTO;
import com.quavavia.device.common.dto.SalesTaxDTO;
import com.quavavia.device.common.dto.SentMessageDTO;
import com.quavavia.device.common.dto.TaskDTO;
import com.quavavia.device.common.dto.TaskListDTO;
import com.quavavia.device.common.dto.TaskSearchDTO;
import com.quavavia.device.common.dto.UserDTO;
import com.quavavia.device.common.dto.WorkOrderDTO;
import com.quavavia.device.common.dto.WorkOrderSearchDTO;
import com.quavavia.device.common.dto.billing.LoadEventDTO;
import com.quavavia.device.common.location.MobiLocation;
import com.quavavia.device.common.logging.LogService;
import com.quavavia.device.common.persistence.PersistenceService;
import com.quavavia.device.common.sync.SyncableItem;
import com.quavavia.device.common.util.DateUtils;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * The controller's cache of what the backend sent and of what was changed offline. Lists and
 * objects are held in memory for the running service; collected locations, work orders, customers,
 * the whole form and client form lists, the client lists handed to the save methods and the lists
 * MobiController reads at start (entity actions, maintenance services, printer formats, asset and
 * user types) also go to the PersistenceService. Ids at or above LOCAL_ID_MIN are local ids
 * (Long.MAX_VALUE minus the size of a hash) given to items made offline.
 */
public class MobiCacheService {
	private static final String LOG_TAG = MobiCacheService.class.getName();
	private static final long LOCAL_ID_MIN = Long.MAX_VALUE - Integer.MAX_VALUE - 1;
	/** Most locations handed out for one heartbeat. */
	private static final int MAX_LOCATIONS = 100;
	/** Most products one local product search returns. */
	private static final int MAX_PRODUCTS = 100;

	private final PersistenceService persistenceService;
	private final LogService logService = AndroidLogFactory.getLogService();

	/** Plain lists by name, and keyed lists by name + "#" + key. */
	private final Map<String, Vector> lists = new HashMap<String, Vector>();
	private final Map<String, CacheableListItem> listItems = new HashMap<String, CacheableListItem>();
	/** Single objects by kind + "#" + id. */
	private final Map<String, Object> objects = new HashMap<String, Object>();

	private final Map<Long, WorkOrderDTO> workOrders = new LinkedHashMap<Long, WorkOrderDTO>();
	private final Map<Long, CustomerDTO> customers = new LinkedHashMap<Long, CustomerDTO>();
	private final Map<Long, ProductDTO> products = new LinkedHashMap<Long, ProductDTO>();
	private final Map<Long, ProductDTO> storeProducts = new LinkedHashMap<Long, ProductDTO>();
	private final Map<Long, Integer> productTempQty = new HashMap<Long, Integer>();
	private final Map<Long, MobiFormDTO> forms = new LinkedHashMap<Long, MobiFormDTO>();
	private final Map<String, FilledFormDTO> filledForms = new LinkedHashMap<String, FilledFormDTO>();
	private final Map<Long, ActivityDTO> activities = new LinkedHashMap<Long, ActivityDTO>();
	private final Map<Long, EntityTimeTrackingDTO> timeTrackings = new LinkedHashMap<Long, EntityTimeTrackingDTO>();
	private final Map<Long, SalesOrderDTO> pendingOrders = new LinkedHashMap<Long, SalesOrderDTO>();
	private final Map<Long, SalesOrderDTO> onlineOrders = new LinkedHashMap<Long, SalesOrderDTO>();
	private final Map<Long, SalesOrderReturnDTO> salesOrderReturns = new LinkedHashMap<Long, SalesOrderReturnDTO>();
	private final Map<Long, LoadEventDTO> loadEvents = new LinkedHashMap<Long, LoadEventDTO>();
	private final Map<Long, InventoryLoadDTO> inventoryLoads = new LinkedHashMap<Long, InventoryLoadDTO>();
	private final Map<Long, TaskListDTO> taskLists = new LinkedHashMap<Long, TaskListDTO>();
	private final Map<Long, Long> realCustomerIds = new HashMap<Long, Long>();
	private final Set<String> inSyncProcess = new HashSet<String>();

	private CacheableCurrentJob currentActivity;
	private ClientSettingsDTO clientSettings;
	private TaskSearchDTO taskSearch;
	private WorkOrderSearchDTO workOrderSearch;
	private long defaultWorkOrderListUpdateTime;
	private long currentSalesOrderId;
	private long currentSalesOrderReturnId;

	public MobiCacheService(PersistenceService persistenceService) {
		this.persistenceService = persistenceService;
	}

	/**
	 * Starts with the work orders, customers, forms, client forms and products kept through the persistence
	 * service, so they show offline after a restart.
	 */
	public synchronized void start() {
		clearCache();
		try {
			for (Object o : persistenceService.getWorkOrderList()) {
				WorkOrderDTO workOrder = ((CacheableDbWorkOrder) o).getWorkOrder();
				if (workOrder != null) {
					workOrders.put(workOrder.getWorkOrderId(), workOrder);
				}
			}
			for (Object o : persistenceService.getCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_CUSTOMER)) {
				CustomerDTO customer = ((CacheableDbCustomer) o).getCustomer();
				if (customer != null) {
					customers.put(customer.getCustomerId(), customer);
				}
			}
			for (Object o : persistenceService.getCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_MOBI_FORM)) {
				MobiFormDTO form = ((CacheableDbMobiForm) o).getMobiForm();
				if (form != null) {
					forms.put(form.getId(), form);
				}
			}
			for (Object o : persistenceService.getProductList()) {
				ProductDTO product = ((CacheableDbProduct) o).getProduct();
				if (product != null) {
					products.put(product.getProductId(), product);
				}
			}
			Vector clientForms = kept("clientForms#0", CacheableDbItem.CACHE_OBJ_TYPE_CLIENT_MOBI_FORM);
			if (clientForms != null) {
				holdByType(clientForms);
			}
		} catch (Exception e) {
			log("Error in reading work orders and customers", e);
		}
	}

	public synchronized void stop() {
		clearCache();
	}

	/** Drops everything held in memory; persisted locations and lists stay. */
	public synchronized void clearCache() {
		lists.clear();
		listItems.clear();
		objects.clear();
		workOrders.clear();
		customers.clear();
		products.clear();
		storeProducts.clear();
		productTempQty.clear();
		forms.clear();
		filledForms.clear();
		activities.clear();
		timeTrackings.clear();
		pendingOrders.clear();
		onlineOrders.clear();
		salesOrderReturns.clear();
		loadEvents.clear();
		inventoryLoads.clear();
		taskLists.clear();
		realCustomerIds.clear();
		inSyncProcess.clear();
		currentActivity = null;
		clientSettings = null;
		taskSearch = null;
		workOrderSearch = null;
		defaultWorkOrderListUpdateTime = 0;
		currentSalesOrderId = 0;
		currentSalesOrderReturnId = 0;
	}

	// ---- helpers ----

	private Vector list(String name) {
		return lists.get(name);
	}

	private void list(String name, Vector list) {
		lists.put(name, list);
	}

	/**
	 * A list MobiController reads at start: the one held in memory, else the one kept through the
	 * persistence service as items of the type (null when none).
	 */
	private Vector kept(String name, int type) {
		Vector list = list(name);
		if (list == null) {
			try {
				Vector items = persistenceService.getCacheableItemListByType(type);
				if (items.size() > 0) {
					list = new Vector();
					for (Object o : items) {
						list.add(((CacheableDbItem) o).getDataObject());
					}
					list(name, list);
				}
			} catch (Exception e) {
				log("Error in reading " + name + " list", e);
			}
		}
		return list;
	}

	/**
	 * Holds the list and keeps it through the persistence service as cacheable items of the type,
	 * so a restart that keeps the session finds it.
	 */
	private void keep(String name, int type, Vector list) {
		list(name, list);
		save(name, type, list);
	}

	/** Keeps the list through the persistence service as cacheable items of the type, in place of those kept before. */
	private void save(String name, int type, Vector list) {
		Vector items = new Vector();
		for (Object o : list == null ? new Vector() : list) {
			CacheableDbItem item;
			if (type == CacheableDbItem.CACHE_OBJ_TYPE_ENTITY_ACTION_LIST) {
				item = new CacheableEntityAction();
				((CacheableEntityAction) item).setEntityAction((EntityActionDTO) o);
			} else if (type == CacheableDbItem.CACHE_OBJ_TYPE_FORM_DEVICE_PRINTER_FORMAT) {
				item = new CacheableFormDevicePrinterFormat();
				((CacheableFormDevicePrinterFormat) item).setFormDevicePrinterFormat((DevicePrinterTemplateDTO) o);
			} else if (type == CacheableDbItem.CACHE_OBJ_TYPE_ASSET_TYPE || type == CacheableDbItem.CACHE_OBJ_TYPE_USER_TYPE) {
				item = new CacheableDbCustomStatus();
				((CacheableDbCustomStatus) item).setCustomStatus((CustomStatusDTO) o);
			} else if (type == CacheableDbItem.CACHE_OBJ_TYPE_MOBI_FORM) {
				item = new CacheableDbMobiForm();
				((CacheableDbMobiForm) item).setMobiForm((MobiFormDTO) o);
			} else if (type == CacheableDbItem.CACHE_OBJ_TYPE_CLIENT_MOBI_FORM) {
				item = new CacheableDbClientMobiForm();
				((CacheableDbClientMobiForm) item).setClientMobiForm((ClientMobiFormDTO) o);
			} else {
				item = new CacheableMaintenanceService();
				((CacheableMaintenanceService) item).setMaintenanceService((MaintenanceServiceDTO) o);
			}
			item.setType(type);
			items.add(item);
		}
		try {
			persistenceService.removeCacheableItemListByType(type);
			persistenceService.addCacheableItemListToDB(items, type);
		} catch (Exception e) {
			log("Error in saving " + name + " list", e);
		}
	}

	private CacheableListItem item(String name) {
		CacheableListItem item = listItems.get(name);
		if (item == null) {
			item = new CacheableListItem();
			listItems.put(name, item);
		}
		return item;
	}

	private Object obj(String kind, long id) {
		return objects.get(kind + "#" + id);
	}

	private void obj(String kind, long id, Object value) {
		if (value == null) {
			objects.remove(kind + "#" + id);
		} else {
			objects.put(kind + "#" + id, value);
		}
	}

	private static boolean isLocalId(long id) {
		return id >= LOCAL_ID_MIN;
	}

	/** The local id the handlers give an item made offline from its hash. */
	private static long localId(int hash) {
		return hash > 0 ? Long.MAX_VALUE - hash : Long.MAX_VALUE + hash;
	}

	private static <T> Vector<T> values(Map<?, T> map) {
		return new Vector<T>(map.values());
	}

	private static boolean sameDay(long time, long day) {
		Date date = new Date(day);
		return time >= DateUtils.getStart(date).getTime() && time <= DateUtils.getEnd(date).getTime();
	}

	private void log(String what, Throwable t) {
		logService.error(LOG_TAG, what, t);
	}

	// ---- locations (stored in the persistence service until a heartbeat takes them) ----

	public void addLocatinToDB(MobiLocation location) {
		try {
			persistenceService.addLocationToDB(location);
		} catch (Exception e) {
			log("Error in storing location", e);
		}
	}

	public void addNetworkLocatinToDB(MobiLocation location) {
		try {
			persistenceService.addNetworkLocationToDB(location);
		} catch (Exception e) {
			log("Error in storing network location", e);
		}
	}

	/** Takes the oldest stored GPS locations (at most MAX_LOCATIONS) out of the store. */
	public Vector getlocationList() {
		try {
			return persistenceService.getLocationList(MAX_LOCATIONS);
		} catch (Exception e) {
			log("Error in reading locations", e);
			return null;
		}
	}

	public Vector getNetworklocationList() {
		try {
			return persistenceService.getNetworkLocationList(MAX_LOCATIONS);
		} catch (Exception e) {
			log("Error in reading network locations", e);
			return null;
		}
	}

	/** Puts locations back, e.g. after a heartbeat could not be sent. */
	public void setLocationList(Vector locations) {
		try {
			persistenceService.addLocationListToDB(locations);
		} catch (Exception e) {
			log("Error in storing locations", e);
		}
	}

	public void setNetworkLocationList(Vector locations) {
		try {
			persistenceService.addNetworkLocationListToDB(locations);
		} catch (Exception e) {
			log("Error in storing network locations", e);
		}
	}

	public int getLocationCount() {
		try {
			return persistenceService.getLocationCount();
		} catch (Exception e) {
			log("Error in counting locations", e);
			return 0;
		}
	}

	// ---- client lists kept by the persistence service ----

	public synchronized void saveBranchList(Vector branchList) {
		list("branch", branchList);
		Vector wrapped = new Vector();
		for (Object o : branchList) {
			CacheableDbBranchList item = new CacheableDbBranchList();
			item.setBranchListDTO((BranchListDTO) o);
			wrapped.add(item);
		}
		try {
			persistenceService.removeBranchList();
			persistenceService.saveBranchList(wrapped);
		} catch (Exception e) {
			log("Error in saving branch list", e);
		}
	}

	/**
	 * The branches whose ids are in accessibleIds (all of them for a null or empty list), read
	 * from the persistence service when this run has not saved any.
	 */
	public synchronized Vector getAccessableBranchList(Vector accessibleIds) {
		Vector branches = list("branch");
		if (branches == null) {
			try {
				branches = persistenceService.getAccessableBranchList(null);
				list("branch", branches);
			} catch (Exception e) {
				log("Error in reading branch list", e);
				return null;
			}
		}
		if (accessibleIds == null || accessibleIds.size() == 0) {
			return new Vector(branches);
		}
		Set<Long> ids = new HashSet<Long>();
		for (Object id : accessibleIds) {
			ids.add(((Number) id).longValue());
		}
		Vector result = new Vector();
		for (Object o : branches) {
			if (ids.contains((long) ((BranchListDTO) o).getId())) {
				result.add(o);
			}
		}
		return result;
	}

	public void saveClientDiscountList(Vector discounts) {
		Vector wrapped = new Vector();
		for (Object o : discounts) {
			CacheableDbClientDiscount item = new CacheableDbClientDiscount();
			item.setClientDiscountDTO((ClientDiscountDTO) o);
			wrapped.add(item);
		}
		try {
			persistenceService.removeClientDiscountList();
			persistenceService.saveClientDiscountList(wrapped);
		} catch (Exception e) {
			log("Error in saving client discounts", e);
		}
	}

	public void saveCustomerTypeList(Vector types) {
		Vector wrapped = new Vector();
		for (Object o : types) {
			CacheableDbCustomerType item = new CacheableDbCustomerType();
			item.setCustomerTypeDTO((CustomerTypeDTO) o);
			wrapped.add(item);
		}
		try {
			persistenceService.removeCustomerTypeList();
			persistenceService.saveCustomerTypeList(wrapped);
		} catch (Exception e) {
			log("Error in saving customer types", e);
		}
	}

	public void saveGenericEntityOptionList(Vector options) {
		Vector wrapped = new Vector();
		for (Object o : options) {
			CacheableDbGenericEntityOption item = new CacheableDbGenericEntityOption();
			item.setGenericEntityOption((GenericEntityOptionDTO) o);
			wrapped.add(item);
		}
		try {
			persistenceService.removeGenericEntityOptionList();
			persistenceService.saveGenericEntityOptionList(wrapped);
		} catch (Exception e) {
			log("Error in saving generic entity options", e);
		}
	}

	public void saveSalesTaxList(Vector taxes) {
		Vector wrapped = new Vector();
		for (Object o : taxes) {
			CacheableDbSalesTax item = new CacheableDbSalesTax();
			item.setSalesTaxDto((SalesTaxDTO) o);
			wrapped.add(item);
		}
		try {
			persistenceService.removeSalesTaxList();
			persistenceService.saveSalesTaxList(wrapped);
		} catch (Exception e) {
			log("Error in saving sales taxes", e);
		}
	}

	// ---- list caches with an update time ----

	public synchronized CacheableListItem getAlarmListCache() {
		return item("alarm");
	}

	public synchronized void setAlarmList(Vector alarms) {
		item("alarm").setList(alarms);
	}

	/** Replaces the alarm with the same id, else adds it (first when asked). */
	public synchronized void addToAlarmListCache(AlarmDTO alarm, boolean first) {
		CacheableListItem item = item("alarm");
		if (item.getList() == null) {
			item.setList(new Vector());
		}
		Vector alarms = item.getList();
		for (int i = 0; i < alarms.size(); i++) {
			if (((AlarmDTO) alarms.get(i)).getAlarmId() == alarm.getAlarmId()) {
				alarms.set(i, alarm);
				return;
			}
		}
		alarms.add(first ? 0 : alarms.size(), alarm);
	}

	/** The highest alarm id held, 0 without alarms; the server sends only newer ones. */
	public synchronized long getMaxAlarmId() {
		long max = 0;
		Vector alarms = item("alarm").getList();
		if (alarms != null) {
			for (Object o : alarms) {
				max = Math.max(max, ((AlarmDTO) o).getAlarmId());
			}
		}
		return max;
	}

	public synchronized CacheableListItem getMessageListCache() {
		return item("message");
	}

	public synchronized void setMessageList(Vector<MessageDTO> messages) {
		item("message").setList(messages);
		if (messages != null) {
			for (MessageDTO message : messages) {
				obj("message", message.getMessageId(), message);
			}
		}
	}

	/** Replaces the message with the same id, else adds it (first when asked). */
	public synchronized void addToMessageListCache(MessageDTO message, boolean first) {
		CacheableListItem item = item("message");
		if (item.getList() == null) {
			item.setList(new Vector());
		}
		obj("message", message.getMessageId(), message);
		Vector messages = item.getList();
		for (int i = 0; i < messages.size(); i++) {
			if (((MessageDTO) messages.get(i)).getMessageId() == message.getMessageId()) {
				messages.set(i, message);
				return;
			}
		}
		messages.add(first ? 0 : messages.size(), message);
	}

	public synchronized void removeFromMessageList(MessageDTO message) {
		Vector messages = item("message").getList();
		if (messages != null) {
			for (Iterator it = messages.iterator(); it.hasNext();) {
				if (((MessageDTO) it.next()).getMessageId() == message.getMessageId()) {
					it.remove();
				}
			}
		}
	}

	public synchronized MessageDTO getMessage(long messageId) {
		return (MessageDTO) obj("message", messageId);
	}

	public synchronized void setMessage(MessageDTO message) {
		obj("message", message.getMessageId(), message);
	}

	public synchronized void removeMessage(MessageDTO message) {
		obj("message", message.getMessageId(), null);
	}

	public synchronized CacheableListItem getSentMessageListCache() {
		return item("sentMessage");
	}

	public synchronized void setSentMessageList(Vector sentMessages) {
		item("sentMessage").setList(sentMessages);
	}

	public synchronized SentMessageDTO getSentMessage(long messageId) {
		SentMessageDTO message = (SentMessageDTO) obj("sentMessage", messageId);
		Vector sent = item("sentMessage").getList();
		if (message == null && sent != null) {
			for (Object o : sent) {
				if (((SentMessageDTO) o).getMessageId() == messageId) {
					return (SentMessageDTO) o;
				}
			}
		}
		return message;
	}

	public synchronized void setSentMessage(SentMessageDTO message) {
		obj("sentMessage", message.getMessageId(), message);
	}

	public synchronized CacheableListItem getAssetCategoryListCache() {
		return item("assetCategory");
	}

	public synchronized void setAssetCategoryListCache(Vector list) {
		item("assetCategory").setList(list);
	}

	public synchronized CacheableListItem getGroupListCache() {
		return item("group");
	}

	public synchronized void setGroupListCache(Vector list) {
		item("group").setList(list);
	}

	public synchronized CacheableListItem getPoiCategoryListCache() {
		return item("poiCategory");
	}

	public synchronized void setPoiCategoryListCache(Vector list) {
		item("poiCategory").setList(list);
	}

	public synchronized CacheableListItem getProductCategoryListCache() {
		return item("productCategory");
	}

	public synchronized void setProductCategoryListCache(Vector list) {
		item("productCategory").setList(list);
	}

	public synchronized CacheableListItem getProductSupplierListCache() {
		return item("productSupplier");
	}

	public synchronized void setProductSupplierListCache(Vector list) {
		item("productSupplier").setList(list);
	}

	public synchronized CacheableListItem getSalesOrderTypeListCache() {
		return item("salesOrderType");
	}

	public synchronized void setSalesOrderTypeListCache(Vector list) {
		item("salesOrderType").setList(list);
	}

	public synchronized CacheableListItem getTaskCategoryListCache() {
		return item("taskCategory");
	}

	public synchronized void setTaskCategoryListCache(Vector list) {
		item("taskCategory").setList(list);
	}

	public synchronized CacheableListItem getUserListCache() {
		return item("userCache");
	}

	public synchronized void setUserListCache(Vector list) {
		item("userCache").setList(list);
	}

	// ---- products ----

	/** The last product list or product search the server answered. */
	public synchronized CacheableListItem getProductListCache() {
		return item("product");
	}

	public synchronized Vector getProductList() {
		return item("product").getList();
	}

	public synchronized void setProductList(Vector list) {
		item("product").setList(list);
	}

	public synchronized void setSearchProductList(Vector list) {
		item("product").setList(list);
	}

	/** The user's own stock (local inventory). */
	public synchronized CacheableListItem getUserProductList() {
		return item("userProduct");
	}

	public synchronized void setUserProductList(Vector list) {
		item("userProduct").setList(list);
	}

	public synchronized void setSearchUserProductList(Vector list) {
		item("userProductSearch").setList(list);
	}

	/** The whole product catalogue, searched locally. */
	public synchronized void addAllProductList(Vector list) {
		if (list != null) {
			for (Object o : list) {
				products.put(((ProductDTO) o).getProductId(), (ProductDTO) o);
			}
		}
		Vector kept = new Vector();
		for (ProductDTO p : products.values()) {
			CacheableDbProduct item = new CacheableDbProduct();
			item.setProduct(p);
			kept.add(item);
		}
		try {
			persistenceService.removeAllProduct();
			persistenceService.addProductList(kept);
		} catch (Exception e) {
			log("Error in storing products", e);
		}
	}

	public synchronized void saveProduct(ProductDTO product) {
		products.put(product.getProductId(), product);
	}

	public synchronized void addStoreProduct(ProductDTO product) {
		storeProducts.put(product.getProductId(), product);
	}

	public synchronized ProductDTO getProductById(long productId) {
		ProductDTO product = products.get(productId);
		return product != null ? product : storeProducts.get(productId);
	}

	public synchronized int getProductCount(boolean storeProduct) {
		return storeProduct ? storeProducts.size() : products.size();
	}

	/**
	 * Catalogue products matching every filter set: category, sub category, product type, sku
	 * part and search text (in name, model, sku, brand or description, any case); at most
	 * MAX_PRODUCTS.
	 */
	public synchronized Vector searchProductList(ProductSearchDTO search) {
		Vector result = new Vector();
		String text = search == null || search.getProductSearchString() == null ? ""
				: search.getProductSearchString().trim().toUpperCase();
		for (ProductDTO p : products.values()) {
			if (result.size() >= MAX_PRODUCTS) {
				break;
			}
			if (search != null) {
				if ((search.getCategoryId() > 0 && p.getCategoryId() != search.getCategoryId())
						|| (search.getSubCategoryId() > 0 && p.getSubCategoryId() != search.getSubCategoryId())
						|| (search.getProductType() > 0 && p.getProductType() != search.getProductType())
						|| (search.getSku() != null && search.getSku().length() > 0
								&& (p.getSku() == null || !p.getSku().contains(search.getSku())))) {
					continue;
				}
				if (text.length() > 0 && !contains(text, p.getName(), p.getModel(), p.getSku(), p.getBrand(), p.getDesc())) {
					continue;
				}
			}
			result.add(p);
		}
		return result;
	}

	private static boolean contains(String text, String... fields) {
		for (String field : fields) {
			if (field != null && field.toUpperCase().contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** Takes quantity out of the user's stock (a negative quantity puts it back). */
	public synchronized void updateProductQty(long productId, int quantity) {
		changeStock(productId, quantity, null, true);
	}

	/** Remembers the quantity of a product now held in a shopping cart. */
	public synchronized void updateProductTempCache(long productId, int quantity) {
		productTempQty.put(productId, quantity);
	}

	public synchronized void updateLocalInventory(long productId, int quantity, String serialNumbers, boolean remove) {
		updateLocalInventory(productId, (double) quantity, serialNumbers, remove);
	}

	/**
	 * Takes the quantity and serial numbers (comma separated) out of the user's stock, or puts
	 * them back when remove is false.
	 */
	public synchronized void updateLocalInventory(long productId, double quantity, String serialNumbers, boolean remove) {
		changeStock(productId, remove ? quantity : -quantity, serialNumbers, remove);
	}

	private void changeStock(long productId, double taken, String serialNumbers, boolean remove) {
		Vector stock = item("userProduct").getList();
		if (stock == null) {
			return;
		}
		for (Object o : stock) {
			ProductDTO product = (ProductDTO) o;
			if (product.getProductId() != productId) {
				continue;
			}
			product.setQuantity(product.getQuantity() - taken);
			if (serialNumbers != null && serialNumbers.trim().length() > 0) {
				List<String> serials = new ArrayList<String>();
				if (product.getSerialNumbers() != null && product.getSerialNumbers().length() > 0) {
					serials.addAll(Arrays.asList(product.getSerialNumbers().split(",")));
				}
				for (String serial : serialNumbers.split(",")) {
					if (remove) {
						serials.remove(serial.trim());
					} else if (!serials.contains(serial.trim())) {
						serials.add(serial.trim());
					}
				}
				StringBuilder sb = new StringBuilder();
				for (String serial : serials) {
					sb.append(sb.length() > 0 ? "," : "").append(serial);
				}
				product.setSerialNumbers(sb.toString());
			}
			return;
		}
	}

	public synchronized Vector getPriceListList() {
		return list("priceList");
	}

	public synchronized void setPriceListList(Vector list) {
		list("priceList", list);
	}

	public synchronized PriceListDTO getPriceList(long priceListId) {
		Vector priceLists = list("priceList");
		if (priceLists != null) {
			for (Object o : priceLists) {
				if (((PriceListDTO) o).getPriceListId() == priceListId) {
					return (PriceListDTO) o;
				}
			}
		}
		return null;
	}

	// ---- plain lists ----

	public synchronized Vector getAssetTypeList() {
		return kept("assetType", CacheableDbItem.CACHE_OBJ_TYPE_ASSET_TYPE);
	}

	public synchronized void setAssetTypeList(Vector list) {
		keep("assetType", CacheableDbItem.CACHE_OBJ_TYPE_ASSET_TYPE, list);
	}

	public synchronized Vector getAuthorizedUserList() {
		return list("authorizedUser");
	}

	public synchronized void setAuthorizedUserList(Vector list) {
		list("authorizedUser", list);
	}

	public synchronized Vector getCheckListItemList() {
		return list("checkListItem");
	}

	public synchronized void setCheckListItemList(Vector list) {
		list("checkListItem", list);
	}

	public synchronized Vector<CustomActivityTypeDTO> getCustomActivityTypeList() {
		return list("customActivityType");
	}

	public synchronized void setCustomActivityTypeList(Vector list) {
		list("customActivityType", list);
	}

	public synchronized Vector getEntityActionList() {
		return kept("entityAction", CacheableDbItem.CACHE_OBJ_TYPE_ENTITY_ACTION_LIST);
	}

	public synchronized void setEntityActionList(Vector list) {
		keep("entityAction", CacheableDbItem.CACHE_OBJ_TYPE_ENTITY_ACTION_LIST, list);
	}

	public synchronized Vector<IdNameDTO> getFormCategoryList() {
		return list("formCategory");
	}

	public synchronized void setFormCategoryList(Vector list) {
		list("formCategory", list);
	}

	public synchronized Vector getFormDevicePrinterFormatList() {
		return kept("printerFormat", CacheableDbItem.CACHE_OBJ_TYPE_FORM_DEVICE_PRINTER_FORMAT);
	}

	public synchronized void setFormDevicePrinterFormatList(Vector list) {
		keep("printerFormat", CacheableDbItem.CACHE_OBJ_TYPE_FORM_DEVICE_PRINTER_FORMAT, list);
	}

	public synchronized Vector getMaintenanceServiceList() {
		return kept("maintenanceService", CacheableDbItem.CACHE_OBJ_TYPE_MAITENANCE_SERVICE);
	}

	public synchronized void setMaintenanceServiceList(Vector list) {
		keep("maintenanceService", CacheableDbItem.CACHE_OBJ_TYPE_MAITENANCE_SERVICE, list);
	}

	public synchronized Vector getGenericMaintenanceServiceList() {
		return kept("genericMaintenanceService", CacheableDbItem.CACHE_OBJ_TYPE_GENERIC_MAITENANCE_SERVICE);
	}

	public synchronized void setGenericMaintenanceServiceList(Vector list) {
		keep("genericMaintenanceService", CacheableDbItem.CACHE_OBJ_TYPE_GENERIC_MAITENANCE_SERVICE, list);
	}

	public synchronized Vector getMessageUserList() {
		return list("messageUser");
	}

	public synchronized void setMessageUserList(Vector list) {
		list("messageUser", list);
	}

	public synchronized Vector<MobiRuleDTO> getMobiRules() {
		return list("mobiRule");
	}

	public synchronized void setMobiRules(Vector list) {
		list("mobiRule", list);
	}

	public synchronized Vector getUserTypeList() {
		return kept("userType", CacheableDbItem.CACHE_OBJ_TYPE_USER_TYPE);
	}

	public synchronized void setUserTypeList(Vector list) {
		keep("userType", CacheableDbItem.CACHE_OBJ_TYPE_USER_TYPE, list);
	}

	public synchronized Vector getWarehouseList() {
		return list("warehouse");
	}

	public synchronized void setWarehouseList(Vector list) {
		list("warehouse", list);
	}

	public synchronized Vector getWorkOrderTypeList() {
		return list("workOrderType");
	}

	public synchronized void setWorkOrderTypeList(Vector list) {
		list("workOrderType", list);
	}

	public synchronized Vector getStoreList() {
		return list("store");
	}

	public synchronized void setStoreList(Vector list) {
		list("store", list);
	}

	public synchronized Vector getUserList() {
		return list("user");
	}

	public synchronized void setUserList(Vector list) {
		list("user", list);
	}

	/** Replaces the user with the same id in the user list, else adds it. */
	public synchronized void setUser(UserDTO user) {
		Vector users = list("user");
		if (users == null) {
			users = new Vector();
			list("user", users);
		}
		for (int i = 0; i < users.size(); i++) {
			if (((UserDTO) users.get(i)).getId() == user.getId()) {
				users.set(i, user);
				return;
			}
		}
		users.add(user);
	}

	// ---- custom status lists ----

	public synchronized Vector getCustomerCustomStatusList() {
		return list("customerStatus");
	}

	public synchronized void setCustomerCustomStatusList(Vector list) {
		list("customerStatus", list);
	}

	public synchronized Vector getWorkOrderCustomStatusList() {
		return list("workOrderStatus");
	}

	public synchronized void setWorkOrderCustomStatusList(Vector list) {
		list("workOrderStatus", list);
	}

	public synchronized Vector getSalesOrderCustomStatusList() {
		return list("salesOrderStatus");
	}

	public synchronized void setSalesOrderCustomStatusList(Vector list) {
		list("salesOrderStatus", list);
	}

	public synchronized Vector getDeliveryItemCustomStatusList() {
		return list("deliveryItemStatus");
	}

	public synchronized void setDeliveryItemCustomStatusList(Vector list) {
		list("deliveryItemStatus", list);
	}

	public synchronized Vector getLinkedAccountWorkOrderCustomStatusList() {
		return list("linkedAccountStatus");
	}

	public synchronized void setLinkedAccountWorkOrderCustomStatusList(Vector list) {
		list("linkedAccountStatus", list);
	}

	public synchronized Vector getProjectCustomStatusList() {
		return list("projectStatus");
	}

	/** The statuses of one kind of item (the key); one list per key. */
	public synchronized Vector getGenericEntityCustomStatusList(long key) {
		return list("genericEntityStatus#" + key);
	}

	public synchronized void setGenericEntityCustomStatusList(Vector list, long key) {
		list("genericEntityStatus#" + key, list);
	}

	public synchronized Vector getAssetCustomStatusList(long key) {
		return list("assetStatus#" + key);
	}

	public synchronized void setAssetCustomStatusList(Vector list, long key) {
		list("assetStatus#" + key, list);
	}

	public synchronized Vector getSalesOrderReturnCustomStatusList(long key) {
		return list("salesOrderReturnStatus#" + key);
	}

	public synchronized void setSalesOrderReturnCustomStatusList(Vector list, long key) {
		list("salesOrderReturnStatus#" + key, list);
	}

	public synchronized Vector getSalesReturnCustomStatusList(long key) {
		return list("salesReturnStatus#" + key);
	}

	public synchronized void setSalesReturnCustomStatusList(Vector list, long key) {
		list("salesReturnStatus#" + key, list);
	}

	/** These four are read without a key, so the last list set is kept whatever its key. */
	public synchronized Vector getJobCostingCustomStatusList() {
		return list("jobCostingStatus");
	}

	public synchronized void setJobCostingCustomStatusList(Vector list, long key) {
		list("jobCostingStatus", list);
	}

	public synchronized Vector getJobCostingCategoryList() {
		return list("jobCostingCategory");
	}

	public synchronized void setJobCostingCategoryList(Vector list, long key) {
		list("jobCostingCategory", list);
	}

	public synchronized Vector getEstimateCustomStatusList() {
		return list("estimateStatus");
	}

	public synchronized void setEstimateCustomStatusList(Vector list, long key) {
		list("estimateStatus", list);
	}

	public synchronized Vector getPurchaseOrderCustomStatusList() {
		return list("purchaseOrderStatus");
	}

	public synchronized void setPurchaseOrderCustomStatusList(Vector list, long key) {
		list("purchaseOrderStatus", list);
	}

	public synchronized Vector getEntityCategoryList(long entityTypeId, long optionId) {
		return list("entityCategory#" + entityTypeId + "_" + optionId);
	}

	public synchronized void setEntityCategoryList(Vector list, long entityTypeId, long optionId) {
		list("entityCategory#" + entityTypeId + "_" + optionId, list);
	}

	// ---- forms ----

	/** Form holder types: 1 stand alone, 2 customer, 3 work order, 5 product, 6 equipment, 7
	 * sales order, 8 linked account work order, 18 generic entity. */
	private void setHolderForms(int holderType, Vector list) {
		list("forms#" + holderType, list);
		addMobiFormList(list);
	}

	public synchronized Vector getStandAloneFormsCache() {
		return list("forms#1");
	}

	public synchronized void setStandAloneFormsCache(Vector list) {
		setHolderForms(1, list);
	}

	public synchronized Vector getCustomerFormsCache() {
		return list("forms#2");
	}

	public synchronized void setCustomerFormsCache(Vector list) {
		setHolderForms(2, list);
	}

	public synchronized Vector getWorkOrderFormsCache() {
		return list("forms#3");
	}

	public synchronized void setWorkOrderFormsCache(Vector list) {
		setHolderForms(3, list);
	}

	public synchronized Vector getProductFormsCache() {
		return list("forms#5");
	}

	public synchronized void setProductFormsCache(Vector list) {
		setHolderForms(5, list);
	}

	public synchronized Vector getEquipmentFormsCache() {
		return list("forms#6");
	}

	public synchronized void setEquipmentFormsCache(Vector list) {
		setHolderForms(6, list);
	}

	public synchronized Vector getSalesOrderFormsCache() {
		return list("forms#7");
	}

	public synchronized void setSalesOrderFormsCache(Vector list) {
		setHolderForms(7, list);
	}

	public synchronized Vector getServiceConnectionWorkOrderFormsCache() {
		return list("forms#8");
	}

	public synchronized void setServiceConnectionWorkOrderFormsCache(Vector list) {
		setHolderForms(8, list);
	}

	public synchronized Vector getGenericEntityFormsCache() {
		return list("forms#18");
	}

	public synchronized void setGenericEntityFormsCache(Vector list) {
		setHolderForms(18, list);
	}

	/** Adds the forms (replacing those with the same id) to all forms held. */
	public synchronized void addMobiFormList(Vector<MobiFormDTO> list) {
		if (list != null) {
			for (Object o : list) {
				forms.put(((MobiFormDTO) o).getId(), (MobiFormDTO) o);
			}
		}
	}

	/** The whole form list: replaces all forms held, and keeps them through the persistence service (start reads them back). */
	public synchronized void setMobiFormList(Vector list) {
		forms.clear();
		addMobiFormList(list);
		save("form", CacheableDbItem.CACHE_OBJ_TYPE_MOBI_FORM, values(forms));
	}

	/** Adds the forms to those of the holder type (replacing those with the same id). */
	public synchronized void setMobiFormList(Vector list, int holderType) {
		Vector held = list("forms#" + holderType);
		if (held == null) {
			held = new Vector();
			list("forms#" + holderType, held);
		}
		if (list != null) {
			for (Object o : list) {
				MobiFormDTO form = (MobiFormDTO) o;
				for (Iterator it = held.iterator(); it.hasNext();) {
					if (((MobiFormDTO) it.next()).getId() == form.getId()) {
						it.remove();
					}
				}
				held.add(form);
			}
		}
		addMobiFormList(list);
	}

	public synchronized Vector<MobiFormDTO> getMobiFormList() {
		return values(forms);
	}

	public synchronized Vector<MobiFormDTO> getMobiFormList(int holderType) {
		return list("forms#" + holderType);
	}

	/** The form with that id, as a list of one (empty when not held). */
	public synchronized Vector<MobiFormDTO> getMobiFormList(long formId) {
		Vector<MobiFormDTO> result = new Vector<MobiFormDTO>();
		if (forms.get(formId) != null) {
			result.add(forms.get(formId));
		}
		return result;
	}

	public synchronized MobiFormDTO getMobiForm(long formId) {
		return forms.get(formId);
	}

	public synchronized Vector getClientMobiFormList(int holderType) {
		return list("clientForms#" + holderType);
	}

	/**
	 * Holder type 0 is the whole list, which is also held by each form's own holder type, as the form
	 * screens read it, and kept through the persistence service (start reads it back).
	 */
	public synchronized void setClientMobiFormList(Vector list, int holderType) {
		list("clientForms#" + holderType, list);
		if (holderType == 0 && list != null) {
			holdByType(list);
			save("clientForms#0", CacheableDbItem.CACHE_OBJ_TYPE_CLIENT_MOBI_FORM, list);
		}
	}

	/** Holds the whole client form list also by each form's own holder type. */
	private void holdByType(Vector list) {
		lists.keySet().removeIf(k -> k.startsWith("clientForms#") && !k.equals("clientForms#0"));
		for (Object o : list) {
			int type = ((ClientMobiFormDTO) o).getFormHolderTypeId();
			if (list("clientForms#" + type) == null) {
				list("clientForms#" + type, new Vector());
			}
			list("clientForms#" + type).add(o);
		}
	}

	public synchronized FieldLookupDTO getFieldLookup(long mobiFormFieldId, String search) {
		return (FieldLookupDTO) objects.get("lookup#" + mobiFormFieldId + "#" + search);
	}

	public synchronized void addFieldLookup(FieldLookupDTO lookup, String search) {
		objects.put("lookup#" + lookup.getMobiFormFieldId() + "#" + search, lookup);
	}

	// ---- filled forms ----

	private static String filledFormKey(long filledFormId, long refId, int holderType, long formId) {
		return filledFormId > 0 ? "" + filledFormId : refId + "_" + holderType + "_" + formId;
	}

	private void putFilledForm(FilledFormDTO form) {
		filledForms.remove(filledFormKey(0, form.getRefId(), form.getFormHolderType(), form.getFormId()));
		filledForms.put(filledFormKey(form.getFilledFormId(), form.getRefId(), form.getFormHolderType(), form.getFormId()), form);
	}

	public synchronized void setFilledForm(FilledFormDTO form) {
		putFilledForm(form);
	}

	/** By its id, else the form of that holder and form id. */
	public synchronized FilledFormDTO getFilledForm(long filledFormId, long refId, long formId, int holderType) {
		FilledFormDTO form = filledForms.get(filledFormKey(filledFormId, refId, holderType, formId));
		if (form == null) {
			form = filledForms.get(filledFormKey(0, refId, holderType, formId));
		}
		if (form == null) {
			for (FilledFormDTO f : filledForms.values()) {
				if (f.getRefId() == refId && f.getFormId() == formId && f.getFormHolderType() == holderType) {
					form = f;
				}
			}
		}
		return form;
	}

	public synchronized void setFilledFormList(Vector list) {
		if (list != null) {
			for (Object o : list) {
				putFilledForm((FilledFormDTO) o);
			}
		}
	}

	/** Replaces the filled forms of that form and holder type by the list. */
	public synchronized void setFilledFormList(Vector list, long formId, int holderType) {
		for (Iterator<FilledFormDTO> it = filledForms.values().iterator(); it.hasNext();) {
			FilledFormDTO f = it.next();
			if (f.getFormId() == formId && f.getFormHolderType() == holderType) {
				it.remove();
			}
		}
		setFilledFormList(list);
	}

	public synchronized Vector getFilledFormList(long formId) {
		Vector result = new Vector();
		for (FilledFormDTO f : filledForms.values()) {
			if (f.getFormId() == formId) {
				result.add(f);
			}
		}
		return result;
	}

	public synchronized int getAllFilledFormListCount() {
		return filledForms.size();
	}

	// ---- work orders ----

	public synchronized WorkOrderDTO getWorkOrder(long workOrderId) {
		return workOrders.get(workOrderId);
	}

	public synchronized void setWorkOrder(WorkOrderDTO workOrder) {
		workOrders.put(workOrder.getWorkOrderId(), workOrder);
		saveWorkOrder(workOrder.getWorkOrderId());
	}

	public synchronized void updateWorkOrder(WorkOrderDTO workOrder) {
		workOrders.put(workOrder.getWorkOrderId(), workOrder);
		saveWorkOrder(workOrder.getWorkOrderId());
	}

	public synchronized void removeWorkOrder(WorkOrderDTO workOrder) {
		removeWorkOrderByID(workOrder.getWorkOrderId());
	}

	public synchronized void removeWorkOrderByID(long workOrderId) {
		workOrders.remove(workOrderId);
		saveWorkOrder(workOrderId);
	}

	/** Keeps one work order through the persistence service as it is held now (gone when no longer held). */
	private void saveWorkOrder(long workOrderId) {
		try {
			persistenceService.removeWorkOrderByID(workOrderId);
			addToPersistence(workOrders.get(workOrderId));
		} catch (Exception e) {
			log("Error in storing work orders", e);
		}
	}

	/** Keeps the work orders held through the persistence service (start reads them back). */
	private void saveWorkOrders() {
		try {
			persistenceService.removeAllWorkOrders();
			for (WorkOrderDTO workOrder : workOrders.values()) {
				addToPersistence(workOrder);
			}
		} catch (Exception e) {
			log("Error in storing work orders", e);
		}
	}

	private void addToPersistence(WorkOrderDTO workOrder) throws Exception {
		if (workOrder != null) {
			CacheableDbWorkOrder item = new CacheableDbWorkOrder();
			item.setWorkOrder(workOrder);
			persistenceService.addWorkOrder(item);
		}
	}

	/**
	 * Stores a work order list from the server. With keepOthers false it is the user's whole list
	 * and work orders not in it are dropped (except those still to be synced); a default list
	 * stamps the default list update time. Work orders changed offline and not yet synced keep
	 * their local copy.
	 */
	public synchronized void setWorkOrderList(Vector list, boolean keepOthers, boolean isDefault) {
		if (!keepOthers) {
			for (Iterator<WorkOrderDTO> it = workOrders.values().iterator(); it.hasNext();) {
				if (!it.next().isNeedToSync()) {
					it.remove();
				}
			}
		}
		if (list != null) {
			for (Object o : list) {
				WorkOrderDTO workOrder = (WorkOrderDTO) o;
				WorkOrderDTO cached = workOrders.get(workOrder.getWorkOrderId());
				if (cached == null || !cached.isNeedToSync()) {
					workOrders.put(workOrder.getWorkOrderId(), workOrder);
				}
			}
		}
		if (isDefault) {
			defaultWorkOrderListUpdateTime = System.currentTimeMillis();
		}
		saveWorkOrders();
	}

	public synchronized long getDefaultWorkOrderListUpdateTime() {
		return defaultWorkOrderListUpdateTime;
	}

	public synchronized Vector getWorkOrderList() {
		return values(workOrders);
	}

	/** The work orders scheduled on the day of date; all of them for a date of 0 or less. */
	public synchronized Vector getWorkOrderList(long date) {
		if (date <= 0) {
			return values(workOrders);
		}
		Vector result = new Vector();
		for (WorkOrderDTO workOrder : workOrders.values()) {
			if (sameDay(workOrder.getActivityTime(), date)) {
				result.add(workOrder);
			}
		}
		return result;
	}

	/** Work orders assigned without an appointment time. */
	public synchronized Vector getWorkOrderListAssigned() {
		Vector result = new Vector();
		for (WorkOrderDTO workOrder : workOrders.values()) {
			if (workOrder.getActivityTime() <= 0) {
				result.add(workOrder);
			}
		}
		return result;
	}

	public synchronized Vector<WorkOrderDTO> getWorkOrderListNeedToSync() {
		Vector<WorkOrderDTO> result = new Vector<WorkOrderDTO>();
		for (WorkOrderDTO workOrder : workOrders.values()) {
			if (workOrder.isNeedToSync()) {
				result.add(workOrder);
			}
		}
		return result;
	}

	public synchronized WorkOrderSearchDTO getWorkOrderSearch() {
		return workOrderSearch;
	}

	public synchronized void setWorkOrderSearchItem(WorkOrderSearchDTO search) {
		workOrderSearch = search;
	}

	public synchronized Vector getCustomWorkOrderList() {
		return list("customWorkOrder");
	}

	public synchronized void setCustomWorkOrderList(Vector list) {
		list("customWorkOrder", list);
	}

	public synchronized Vector getAcceptWorkOrderList() {
		return list("acceptWorkOrder");
	}

	public synchronized void setAcceptWorkOrderList(Vector list) {
		list("acceptWorkOrder", list);
	}

	public synchronized Vector getAssignWorkOrderList() {
		return list("assignWorkOrder");
	}

	public synchronized void setAssignWorkOrderList(Vector list) {
		list("assignWorkOrder", list);
	}

	public synchronized Vector getAvailableWorkOrderList() {
		return list("availableWorkOrder");
	}

	public synchronized void setAvailableWorkOrderList(Vector list) {
		list("availableWorkOrder", list);
	}

	public synchronized WorkOrderDTO getAvailableWorkOrder(long workOrderId) {
		Vector available = list("availableWorkOrder");
		if (available != null) {
			for (Object o : available) {
				if (((WorkOrderDTO) o).getWorkOrderId() == workOrderId) {
					return (WorkOrderDTO) o;
				}
			}
		}
		return null;
	}

	/** Replaces the available work order with the same id, else adds it. */
	public synchronized void updateAvailableWorkOrder(WorkOrderDTO workOrder) {
		Vector available = list("availableWorkOrder");
		if (available == null) {
			available = new Vector();
			list("availableWorkOrder", available);
		}
		for (int i = 0; i < available.size(); i++) {
			if (((WorkOrderDTO) available.get(i)).getWorkOrderId() == workOrder.getWorkOrderId()) {
				available.set(i, workOrder);
				return;
			}
		}
		available.add(workOrder);
	}

	/**
	 * Status changes that could not be sent wait here; getting them hands them out and drops
	 * them, a failed send puts them back.
	 */
	public synchronized List getWorkOrderStatusChangeEventList() {
		return take("workOrderStatusChange");
	}

	public synchronized void setWorkOrderStatusChangeEvnentList(Vector list) {
		putBack("workOrderStatusChange", list);
	}

	public synchronized List getActivityStatusChangeEventList() {
		return take("activityStatusChange");
	}

	public synchronized void setActivityStatusChangeEvnentList(Vector list) {
		putBack("activityStatusChange", list);
	}

	public synchronized void removeActivityStatusChange(ActivityStatusChangeDTO statusChange) {
		Vector pending = list("activityStatusChange");
		if (pending != null) {
			pending.remove(statusChange);
		}
	}

	private Vector take(String name) {
		Vector pending = list(name);
		list(name, null);
		return pending;
	}

	private void putBack(String name, Vector list) {
		Vector pending = list(name);
		if (pending == null) {
			pending = new Vector();
			list(name, pending);
		}
		for (Object o : list) {
			if (!pending.contains(o)) {
				pending.add(o);
			}
		}
	}

	// ---- customers ----

	public synchronized CustomerDTO getCustomer(long customerId) {
		return customers.get(customerId);
	}

	public synchronized void setCustomer(CustomerDTO customer) {
		customers.put(customer.getCustomerId(), customer);
		saveCustomers();
	}

	public synchronized void removeCustomer(CustomerDTO customer) {
		customers.remove(customer.getCustomerId());
		saveCustomers();
	}

	public synchronized Vector getCustomerList() {
		return values(customers);
	}

	/** Adds the customers (replacing those with the same id). */
	public synchronized void setCustomerList(Vector list) {
		if (list != null) {
			for (Object o : list) {
				customers.put(((CustomerDTO) o).getCustomerId(), (CustomerDTO) o);
			}
			saveCustomers();
		}
	}

	/** Keeps the customers held through the persistence service (start reads them back). */
	private void saveCustomers() {
		Vector items = new Vector();
		for (CustomerDTO customer : customers.values()) {
			CacheableDbCustomer item = new CacheableDbCustomer();
			item.setCustomer(customer);
			items.add(item);
		}
		try {
			persistenceService.removeCacheableItemListByType(CacheableDbItem.CACHE_OBJ_TYPE_CUSTOMER);
			persistenceService.addCacheableItemListToDB(items, CacheableDbItem.CACHE_OBJ_TYPE_CUSTOMER);
		} catch (Exception e) {
			log("Error in storing customers", e);
		}
	}

	/** Records the server id a customer made offline got when it was synced. */
	public synchronized void putSyncIdRealCustomerId(long localId, long realId) {
		realCustomerIds.put(localId, realId);
	}

	/** The server id of a customer made offline, 0 while it has none. */
	public synchronized long getRealCustomerId(long localId) {
		Long realId = realCustomerIds.get(localId);
		return realId != null ? realId : 0;
	}

	// ---- generic entities ----

	public synchronized GenericEntityDTO getGenericEntity(long genericEntityId) {
		return (GenericEntityDTO) obj("genericEntity", genericEntityId);
	}

	/** Stores the entity and replaces it in the list of its option. */
	public synchronized void setGenericEntity(GenericEntityDTO entity) {
		obj("genericEntity", entity.getGenericEntityId(), entity);
		Vector list = list("genericEntities#" + entity.getGenericEntityOptionId());
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (((GenericEntityDTO) list.get(i)).getGenericEntityId() == entity.getGenericEntityId()) {
					list.set(i, entity);
					return;
				}
			}
			list.add(entity);
		}
	}

	public synchronized Vector getGenericEntityList(long optionId) {
		return list("genericEntities#" + optionId);
	}

	public synchronized void setGenericEntityList(long optionId, Vector list) {
		list("genericEntities#" + optionId, list);
		if (list != null) {
			for (Object o : list) {
				obj("genericEntity", ((GenericEntityDTO) o).getGenericEntityId(), o);
			}
		}
	}

	/**
	 * The server id of a generic entity made offline: a synced entity (server id) whose content
	 * gives the same local id, 0 while there is none.
	 */
	public synchronized long getRealGenericEntityId(long localId) {
		for (Map.Entry<String, Object> e : objects.entrySet()) {
			if (e.getKey().startsWith("genericEntity#")) {
				GenericEntityDTO entity = (GenericEntityDTO) e.getValue();
				if (!isLocalId(entity.getGenericEntityId()) && localId(entity.getHashCodeForId()) == localId) {
					return entity.getGenericEntityId();
				}
			}
		}
		return 0;
	}

	// ---- entities (estimates, purchase requests, ...) ----

	public synchronized EntityDTO getEntity(long entityId, EntityType type) {
		return (EntityDTO) obj("entity" + type.getId(), entityId);
	}

	public synchronized void setEntity(EntityDTO entity, EntityType type) {
		obj("entity" + type.getId(), entity.getEntityId(), entity);
	}

	public synchronized void removeEntity(EntityDTO entity, EntityType type) {
		obj("entity" + type.getId(), entity.getEntityId(), null);
	}

	/** Stores the entity under its own entity type. */
	public synchronized void setObject(EntityDTO entity) {
		setEntity(entity, EntityType.findByID(entity.getEntityTypeId()));
	}

	public synchronized void removeObject(EntityDTO entity) {
		removeEntity(entity, EntityType.findByID(entity.getEntityTypeId()));
	}

	/** A quote is an estimate; other kinds map to the entity type of the same name. */
	public synchronized BaseDTO getObject(long id, MobiWorkEntityType type) {
		for (EntityType entityType : EntityType.values()) {
			if (type == MobiWorkEntityType.QUOTE ? entityType == EntityType.ESTIMATE : entityType.name().equals(type.name())) {
				return getEntity(id, entityType);
			}
		}
		return null;
	}

	public synchronized ExpenseDTO getJobCosting(long expenseId) {
		return (ExpenseDTO) obj("jobCosting", expenseId);
	}

	public synchronized void setJobCosting(ExpenseDTO expense) {
		obj("jobCosting", expense.getExpenseId(), expense);
	}

	public synchronized void removeJobCosting(ExpenseDTO expense) {
		obj("jobCosting", expense.getExpenseId(), null);
	}

	// ---- projects ----

	public synchronized ProjectDTO getProject(long projectId) {
		return (ProjectDTO) obj("project", projectId);
	}

	public synchronized void setProject(ProjectDTO project) {
		obj("project", project.getProjectId(), project);
		Vector list = list("project");
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (((ProjectDTO) list.get(i)).getProjectId() == project.getProjectId()) {
					list.set(i, project);
				}
			}
		}
	}

	public synchronized Vector<ProjectDTO> getProjectList() {
		return list("project");
	}

	/** A default search's list replaces the project list; other results are added to it. */
	public synchronized void setProjectList(Vector list, boolean defaultSearch) {
		Vector projects = list("project");
		if (defaultSearch || projects == null) {
			projects = new Vector();
			list("project", projects);
		}
		if (list != null) {
			for (Object o : list) {
				ProjectDTO project = (ProjectDTO) o;
				obj("project", project.getProjectId(), project);
				for (Iterator it = projects.iterator(); it.hasNext();) {
					if (((ProjectDTO) it.next()).getProjectId() == project.getProjectId()) {
						it.remove();
					}
				}
				projects.add(project);
			}
		}
	}

	// ---- stores and planograms ----

	public synchronized PlanogramDTO getPlanogram(long planogramId) {
		return (PlanogramDTO) obj("planogram", planogramId);
	}

	public synchronized void setPlanogram(PlanogramDTO planogram) {
		obj("planogram", planogram.getPlanogramId(), planogram);
	}

	/** The planograms of a store (0: those of the work orders). */
	public synchronized Vector getStorePlanogramList(long storeId) {
		return list("storePlanogram#" + storeId);
	}

	public synchronized void setStorePlanogramList(long storeId, Vector list) {
		list("storePlanogram#" + storeId, list);
		if (list != null) {
			for (Object o : list) {
				setPlanogram((PlanogramDTO) o);
			}
		}
	}

	public synchronized Vector getStorePlanogramAuditList(long storeId, long planogramId) {
		return list("planogramAudit#" + storeId + "_" + planogramId);
	}

	public synchronized void setStorePlanogramAuditList(long storeId, long planogramId, Vector list) {
		list("planogramAudit#" + storeId + "_" + planogramId, list);
	}

	public synchronized Vector getStoreAuditList(long storeId) {
		return list("storeAudit#" + storeId);
	}

	public synchronized void setStoreAuditList(long storeId, Vector list) {
		list("storeAudit#" + storeId, list);
	}

	// ---- activities and time tracking ----

	public synchronized void setAllActivityList(Vector list) {
		activities.clear();
		if (list != null) {
			for (Object o : list) {
				activities.put(((ActivityDTO) o).getActivityId(), (ActivityDTO) o);
			}
		}
	}

	public synchronized void setActivity(ActivityDTO activity) {
		activities.put(activity.getActivityId(), activity);
	}

	/** The activities from the start of the day of time on. */
	public synchronized Vector getActivityList(long time) {
		return activities(time, null);
	}

	/** The planned (scheduled) ones among them. */
	public synchronized Vector getScheduledActivityList(long time) {
		return activities(time, Boolean.TRUE);
	}

	/** The unplanned (time tracked) ones among them. */
	public synchronized Vector getTimeTrackingActivityList(long time) {
		return activities(time, Boolean.FALSE);
	}

	private Vector activities(long time, Boolean planned) {
		long dayStart = DateUtils.getStart(new Date(time)).getTime();
		Vector result = new Vector();
		for (ActivityDTO activity : activities.values()) {
			if (activity.getStartTime() >= dayStart && (planned == null || activity.isPlanned() == planned)) {
				result.add(activity);
			}
		}
		return result;
	}

	public synchronized CurrentActivityDTO getCurrentActivity() {
		return currentActivity != null ? currentActivity.getActivity() : null;
	}

	public synchronized CacheableCurrentJob getCacheableCurrentActivity() {
		return currentActivity;
	}

	public synchronized void setCurrentActivity(CurrentActivityDTO activity) {
		currentActivity = new CacheableCurrentJob();
		currentActivity.setActivity(activity);
	}

	public synchronized void removeCurrentActivity() {
		currentActivity = null;
	}

	/**
	 * Stores time entries by id. A list from the server (fromServer) also drops the entries made
	 * offline that it now holds under server ids (same user and start time).
	 */
	public synchronized void updateTimeTrackingList(List list, boolean fromServer) {
		if (list == null) {
			return;
		}
		for (Object o : list) {
			EntityTimeTrackingDTO tracking = (EntityTimeTrackingDTO) o;
			if (fromServer) {
				for (Iterator<EntityTimeTrackingDTO> it = timeTrackings.values().iterator(); it.hasNext();) {
					EntityTimeTrackingDTO cached = it.next();
					if (isLocalId(cached.getEntityTimeTrackingId()) && cached.getUserId() == tracking.getUserId()
							&& cached.getStartTime() == tracking.getStartTime()) {
						it.remove();
					}
				}
			}
			timeTrackings.put(tracking.getEntityTimeTrackingId(), tracking);
		}
	}

	/** Entries starting within the range; a bound of 0 or less is open. */
	public synchronized Vector<EntityTimeTrackingDTO> getTimeTrackingListForDateRange(long start, long end) {
		Vector<EntityTimeTrackingDTO> result = new Vector<EntityTimeTrackingDTO>();
		for (EntityTimeTrackingDTO tracking : timeTrackings.values()) {
			if ((start <= 0 || tracking.getStartTime() >= start) && (end <= 0 || tracking.getStartTime() <= end)) {
				result.add(tracking);
			}
		}
		return result;
	}

	// ---- sales orders (type 1 pending "order now", others online orders) ----

	private static long orderKey(SalesOrderDTO order) {
		return order.getSalesOrderId() != 0 ? order.getSalesOrderId() : order.getDeviceLocalId();
	}

	public synchronized void setPendingSalesOrder(SalesOrderDTO order) {
		pendingOrders.put(orderKey(order), order);
		currentSalesOrderId = orderKey(order);
	}

	/** The pending order last stored, null when it is gone. */
	public synchronized SalesOrderDTO getCurrentSalesOrder() {
		return pendingOrders.get(currentSalesOrderId);
	}

	public synchronized Vector<SalesOrderDTO> getUserPendingOrderList() {
		return values(pendingOrders);
	}

	public synchronized Vector getUserPendingOrderListForToday() {
		return today(pendingOrders);
	}

	public synchronized Vector getUserPendingOrderListForCustomer(long customerId) {
		Vector result = new Vector();
		for (SalesOrderDTO order : pendingOrders.values()) {
			if (order.getCustomer() != null && order.getCustomer().getCustomerId() == customerId) {
				result.add(order);
			}
		}
		return result;
	}

	public synchronized void saveSalesOrder(SalesOrderDTO order) {
		onlineOrders.put(orderKey(order), order);
	}

	/** Online orders; only those still to be synced when needToSyncOnly. */
	public synchronized Vector getPendingOnlineOrderList(boolean needToSyncOnly) {
		Vector result = new Vector();
		for (SalesOrderDTO order : onlineOrders.values()) {
			if (!needToSyncOnly || order.isNeedToSync()) {
				result.add(order);
			}
		}
		return result;
	}

	public synchronized Vector getUserOnlineOrderListForToday() {
		return today(onlineOrders);
	}

	private static Vector today(Map<Long, SalesOrderDTO> orders) {
		Vector result = new Vector();
		for (SalesOrderDTO order : orders.values()) {
			if (DateUtils.isToday(new Date(order.getCreatedDate()))) {
				result.add(order);
			}
		}
		return result;
	}

	/** Drops a pending order; with restoreStock its items go back to the user's stock. */
	public synchronized void removeSalesOrder(SalesOrderDTO order, boolean restoreStock) {
		removeOrder(pendingOrders, order, restoreStock);
	}

	public synchronized void removeOnlineSalesOrder(SalesOrderDTO order, boolean restoreStock) {
		removeOrder(onlineOrders, order, restoreStock);
	}

	private void removeOrder(Map<Long, SalesOrderDTO> orders, SalesOrderDTO order, boolean restoreStock) {
		SalesOrderDTO removed = orders.remove(orderKey(order));
		SalesOrderDTO local = orders.get(order.getDeviceLocalId());
		if (removed == null && local != null && local.getCreatedDate() == order.getCreatedDate()) {
			// sent for the first time: kept under its local id until the request gave it an id
			removed = orders.remove(order.getDeviceLocalId());
		}
		if (restoreStock && removed != null) {
			restoreStock(removed.getInvoiceItemList());
		}
	}

	/** Puts what the items took out of the user's stock back. */
	private void restoreStock(Vector items) {
		if (items != null) {
			for (Object o : items) {
				InvoiceItemDTO item = (InvoiceItemDTO) o;
				changeStock(item.getProductId(), -item.getRemovedFromLocalInventory(), null, false);
			}
		}
	}

	// ---- sales order returns ----

	private static long returnKey(SalesOrderReturnDTO salesReturn) {
		return salesReturn.getSalesOrderReturnId() != 0 ? salesReturn.getSalesOrderReturnId() : salesReturn.getDeviceLocalId();
	}

	public synchronized void saveSalesOrderReturn(SalesOrderReturnDTO salesReturn) {
		salesOrderReturns.put(returnKey(salesReturn), salesReturn);
		currentSalesOrderReturnId = returnKey(salesReturn);
	}

	/** The return last stored, null when it is gone. */
	public synchronized SalesOrderReturnDTO getCurrentSalesOrderReturn() {
		return salesOrderReturns.get(currentSalesOrderReturnId);
	}

	public synchronized SalesOrderReturnDTO getSalesReturn(long salesReturnId) {
		return salesOrderReturns.get(salesReturnId);
	}

	public synchronized List getPendingSalesOrderReturnList() {
		Vector result = new Vector();
		for (SalesOrderReturnDTO salesReturn : salesOrderReturns.values()) {
			if (salesReturn.isNeedToSync()) {
				result.add(salesReturn);
			}
		}
		return result;
	}

	public synchronized void removeSalesOrderReturn(SalesOrderReturnDTO salesReturn, boolean restoreStock) {
		salesOrderReturns.remove(returnKey(salesReturn));
	}

	// ---- load events and inventory loads (sent with the offline items) ----

	public synchronized void saveLoadEvent(LoadEventDTO loadEvent) {
		long key = loadEvent.getLoadEventId() != 0 ? loadEvent.getLoadEventId() : localId(loadEvent.getHashCodeForId());
		loadEvents.put(key, loadEvent);
	}

	/**
	 * With take, hands out the events still to be synced and drops them (a failed send stores
	 * them again); else lists all events held.
	 */
	public synchronized Vector<LoadEventDTO> getPendingLoadEventList(boolean take) {
		Vector<LoadEventDTO> result = new Vector<LoadEventDTO>();
		for (Iterator<LoadEventDTO> it = loadEvents.values().iterator(); it.hasNext();) {
			LoadEventDTO loadEvent = it.next();
			if (!take || loadEvent.isNeedToSync()) {
				result.add(loadEvent);
				if (take) {
					it.remove();
				}
			}
		}
		return result;
	}

	public synchronized void saveLoadInventory(InventoryLoadDTO inventoryLoad) {
		inventoryLoads.put(inventoryLoad.getInventoryLoadId(), inventoryLoad);
	}

	/** Like getPendingLoadEventList: with take the loads are handed out and dropped. */
	public synchronized List getLoadInventoryEvents(boolean take) {
		Vector result = values(inventoryLoads);
		if (take) {
			inventoryLoads.clear();
		}
		return result;
	}

	// ---- tasks ----

	public synchronized TaskSearchDTO getTaskSearch() {
		return taskSearch;
	}

	public synchronized void setTaskSearchItem(TaskSearchDTO search) {
		taskSearch = search;
	}

	/** The list of task lists. */
	public synchronized CacheableListItem getTaskListListCache() {
		return item("taskListList");
	}

	public synchronized TaskListDTO getTaskList(long taskListId) {
		return taskLists.get(taskListId);
	}

	public synchronized void updateTaskListCache(TaskListDTO taskList) {
		taskLists.put(taskList.getTaskListId(), taskList);
		Vector list = item("taskListList").getList();
		if (list != null && list.contains(taskList)) {
			list.set(list.indexOf(taskList), taskList);
		}
	}

	public synchronized void updateTaskListMapCache(Vector list) {
		if (list != null) {
			for (Object o : list) {
				taskLists.put(((TaskListDTO) o).getTaskListId(), (TaskListDTO) o);
			}
		}
	}

	public synchronized void addToListTaskListCache(TaskListDTO taskList) {
		if (taskList == null) {
			return;
		}
		updateTaskListCache(taskList);
		CacheableListItem item = item("taskListList");
		if (item.getList() == null) {
			item.setList(new Vector());
		}
		if (!item.getList().contains(taskList)) {
			item.getList().add(taskList);
		}
	}

	public synchronized void removeFromListOfTaskList(long taskListId) {
		TaskListDTO removed = taskLists.remove(taskListId);
		Vector list = item("taskListList").getList();
		if (removed != null && list != null) {
			list.remove(removed);
		}
	}

	/** Replaces the task in its task list, else adds it (workOrderId: the work order it was saved for). */
	public synchronized void updateTaskList(TaskDTO task, long workOrderId) {
		TaskListDTO taskList = taskLists.get(task.getTaskListId());
		if (taskList != null) {
			if (taskList.getTasks() == null) {
				taskList.setTasks(new Vector());
			}
			taskList.removeTask(task);
			taskList.addTask(task);
		}
	}

	/** Removes the task from its task list; a null task (a deleted invoice is handed on by id alone) is ignored. */
	public synchronized void removeTask(TaskDTO task) {
		TaskListDTO taskList = task == null ? null : taskLists.get(task.getTaskListId());
		if (taskList != null) {
			taskList.removeTask(task);
		}
	}

	// ---- the rest ----

	public synchronized ClientSettingsDTO getClientSettings() {
		return clientSettings;
	}

	public synchronized void setClientSettings(ClientSettingsDTO settings) {
		clientSettings = settings;
	}

	public synchronized GeoTagDTO getGeoTag(long syncableObjId) {
		return (GeoTagDTO) obj("geoTag", syncableObjId);
	}

	public synchronized void setGeoTag(long syncableObjId, GeoTagDTO geoTag) {
		obj("geoTag", syncableObjId, geoTag);
	}

	public synchronized void removeGeoTag(long syncableObjId) {
		obj("geoTag", syncableObjId, null);
	}

	public synchronized MobiRuleEventTriggerDTO getMobiRuleInProgress(long mobiRuleId) {
		return (MobiRuleEventTriggerDTO) obj("ruleInProgress", mobiRuleId);
	}

	public synchronized void addMobiRuleInProgress(MobiRuleEventTriggerDTO trigger) {
		obj("ruleInProgress", trigger.getMobiRuleId(), trigger);
	}

	public synchronized void removeMobiRuleInProgress(long mobiRuleId) {
		obj("ruleInProgress", mobiRuleId, null);
	}

	/** Items being sent right now, by unique key ("id_type"). */
	public synchronized void addInSyncProcess(SyncableItem item) {
		inSyncProcess.add(item.getUniqueKey());
	}

	public synchronized boolean ifInSyncProcess(String uniqueKey) {
		return inSyncProcess.contains(uniqueKey);
	}

	public synchronized void removeFromInSyncProcess(String uniqueKey) {
		inSyncProcess.remove(uniqueKey);
	}
}
