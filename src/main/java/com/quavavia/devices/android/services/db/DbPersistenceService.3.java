package com.quavavia.devices.android.services.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavavia.device.common.cache.db.CacheableActivityStatusChangeItem;
import com.quavavia.device.common.cache.db.CacheableAuthorizedUser;
import com.quavavia.device.common.cache.db.CacheableDbAcceptWorkOrder;
import com.quavavia.device.common.cache.db.CacheableDbAssignWorkOrder;
import com.quavavia.device.common.cache.db.CacheableDbAvailableWorkOrder;
import com.quavavia.device.common.cache.db.CacheableDbClientMobiForm;
import com.quavavia.device.common.cache.db.CacheableDbCustomActivityType;
import com.quavavia.device.common.cache.db.CacheableDbCustomStatus;
import com.quavavia.device.common.cache.db.CacheableDbCustomer;
import com.quavavia.device.common.cache.db.CacheableDbEntityCategory;
import com.quavavia.device.common.cache.db.CacheableDbEntityCustomStatus;
import com.quavavia.device.common.cache.db.CacheableDbEntityItem;
import com.quavavia.device.common.cache.db.CacheableDbGenericEntity;
import com.quavavia.device.common.cache.db.CacheableDbInventoryLoad;
import com.quavavia.device.common.cache.db.CacheableDbItem;
import com.quavavia.device.common.cache.db.CacheableDbLoadEvent;
import com.quavavia.device.common.cache.db.CacheableDbMobiForm;
import com.quavavia.device.common.cache.db.CacheableDbMobiRule;
import com.quavavia.device.common.cache.db.CacheableDbOrderNow;
import com.quavavia.device.common.cache.db.CacheableDbOrderOnline;
import com.quavavia.device.common.cache.db.CacheableDbProject;
import com.quavavia.device.common.cache.db.CacheableDbSalesReturn;
import com.quavavia.device.common.cache.db.CacheableDbTimeTracking;
import com.quavavia.device.common.cache.db.CacheableDbUser;
import com.quavavia.device.common.cache.db.CacheableDbUserProduct;
import com.quavavia.device.common.cache.db.CacheableDbWarehouse;
import com.quavavia.device.common.cache.db.CacheableDbWorkOrder;
import com.quavavia.device.common.cache.db.CacheableEntityAction;
import com.quavavia.device.common.cache.db.CacheableFormDevicePrinterFormat;
import com.quavavia.device.common.cache.db.CacheableGeoTag;
import com.quavavia.device.common.cache.db.CacheableLocation;
import com.quavavia.device.common.cache.db.CacheableMaintenanceService;
import com.quavavia.device.common.cache.db.CacheableWorkOrderStatusChangeItem;
import com.quavavia.device.common.location.MobiLocation;
import com.quavavia.device.common.logging.LogService;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Database persistence service: it converts cursor rows into cacheable
 * items and builds content values and delete statements for the local tables.
 */
public class DbPersistenceService {

    private final static String LOG_TAG;
    private final static LogService logService;

    /**
     * Each method below calls getDb() before touching this field.
     */
    private SQLiteDatabase db = null;

    
    public CacheableDbItem readCacheableItemFromCusor(Cursor cusor) throws Exception {
        CacheableDbItem item = null;
        if (cusor != null) {
            // Reads the row the cursor is already on and never moves it. The caller must position
            // the cursor first.
            int dbId = cusor.getInt(cusor.getColumnIndex("_id"));
            int type = cusor.getInt(cusor.getColumnIndex("mobicache_type"));
            // This value is read and dropped. The item's cache id is not set from this row.
            cusor.getLong(cusor.getColumnIndex("mobicache_id"));
            String data = cusor.getString(cusor.getColumnIndex("mobicache_data"));
            String key = cusor.getString(cusor.getColumnIndex("mobicache_key"));
            long ts = cusor.getLong(cusor.getColumnIndex("mobicache_date"));
            // Only some cases skip the read when data is null. The others pass data straight to
            // readDataFromJson even when the column is null.
            switch (type) {
                case 3:
                    CacheableDbCustomer customer = new CacheableDbCustomer();
                    item = customer;
                    if (data != null) customer.readDataFromJson(data);
                    break;

                // Cacheable DB Forms
                case 4:
                    CacheableDbMobiForm form1 = new CacheableDbMobiForm();
                    item = form1;
                    if (data != null) form1.readDataFromJson(data);
                    // The holder id does not follow the case number: 4→1, 5→2, 6→3, 10→7, 12→5,
                    // 19→6, 26→8, 28→18. When editing a case, keep its own pair. The id is set
                    // after the JSON read, so the read cannot overwrite it.
                    form1.setFormHolderTypeId(1);
                    break;

                case 5:
                    CacheableDbMobiForm form2 = new CacheableDbMobiForm();
                    item = form2;
                    if (data != null) form2.readDataFromJson(data);
                    form2.setFormHolderTypeId(2);
                    break;

                case 6:
                    CacheableDbMobiForm form3 = new CacheableDbMobiForm();
                    item = form3;
                    if (data != null) form3.readDataFromJson(data);
                    form3.setFormHolderTypeId(3);
                    break;

                case 7:
                    CacheableGeoTag geoTag = new CacheableGeoTag();
                    item = geoTag;
                    if (data != null) geoTag.readDataFromJson(data);
                    break;

                case 8:
                    CacheableDbUserProduct userProduct = new CacheableDbUserProduct();
                    item = userProduct;
                    userProduct.readDataFromJson(data);
                    break;

                case 9:
                    // Order Now
                    CacheableDbOrderNow orderNow = new CacheableDbOrderNow();
                    item = orderNow;
                    orderNow.readDataFromJson(data);
                    break;

                case 10:
                    CacheableDbMobiForm form4 = new CacheableDbMobiForm();
                    item = form4;
                    if (data != null) form4.readDataFromJson(data);
                    form4.setFormHolderTypeId(7);
                    break;

                case 11:
                    // Order Online
                    CacheableDbOrderOnline orderOnline = new CacheableDbOrderOnline();
                    item = orderOnline;
                    orderOnline.readDataFromJson(data);
                    break;

                case 12:
                    CacheableDbMobiForm form5 = new CacheableDbMobiForm();
                    item = form5;
                    if (data != null) form5.readDataFromJson(data);
                    form5.setFormHolderTypeId(5);
                    break;

                case 13:
                    CacheableDbCustomStatus status1 = new CacheableDbCustomStatus();
                    item = status1;
                    status1.readDataFromJson(data);
                    // The status type id does not follow the case number: 13→1, 14→2, 15→3, 16→11,
                    // 25→4, 27→12, 30→15, 38→16, 40→17, 49→22, 50→23. Each is set after the JSON
                    // read, so the read cannot overwrite it.
                    status1.setCustomStatusTypeId(1);
                    break;
                case 14:
                    CacheableDbCustomStatus status2 = new CacheableDbCustomStatus();
                    item = status2;
                    status2.readDataFromJson(data);
                    status2.setCustomStatusTypeId(2);
                    break;
                case 15:
                    CacheableDbCustomStatus status3 = new CacheableDbCustomStatus();
                    item = status3;
                    status3.readDataFromJson(data);
                    status3.setCustomStatusTypeId(3);
                    break;
                case 16:
                    CacheableDbCustomStatus status4 = new CacheableDbCustomStatus();
                    item = status4;
                    status4.readDataFromJson(data);
                    status4.setCustomStatusTypeId(11);
                    break;

                case 17:
                    // User
                    CacheableDbUser user = new CacheableDbUser();
                    item = user;
                    user.readDataFromJson(data);
                    break;

                case 18:
                    // Work Order Status
                    CacheableWorkOrderStatusChangeItem workOrderStatus = new CacheableWorkOrderStatusChangeItem();
                    item = workOrderStatus;
                    workOrderStatus.readDataFromJson(data);
                    break;

                case 19:
                    CacheableDbMobiForm form6 = new CacheableDbMobiForm();
                    item = form6;
                    if (data != null) form6.readDataFromJson(data);
                    form6.setFormHolderTypeId(6);
                    break;

                case 20:
                    // Activity Status
                    CacheableActivityStatusChangeItem activityStatus = new CacheableActivityStatusChangeItem();
                    item = activityStatus;
                    activityStatus.readDataFromJson(data);
                    break;

                case 23:
                    CacheableDbMobiRule mobiRule = new CacheableDbMobiRule();
                    item = mobiRule;
                    mobiRule.readDataFromJson(data);
                    break;

                case 24:
                    CacheableDbAvailableWorkOrder availableWorkOrder = new CacheableDbAvailableWorkOrder();
                    item = availableWorkOrder;
                    availableWorkOrder.readDataFromJson(data);
                    break;

                case 25:
                    CacheableDbCustomStatus status5 = new CacheableDbCustomStatus();
                    item = status5;
                    status5.readDataFromJson(data);
                    status5.setCustomStatusTypeId(4);
                    break;

                case 26:
                    CacheableDbMobiForm form7 = new CacheableDbMobiForm();
                    item = form7;
                    if (data != null) form7.readDataFromJson(data);
                    form7.setFormHolderTypeId(8);
                    break;

                case 27:
                    CacheableDbCustomStatus status6 = new CacheableDbCustomStatus();
                    item = status6;
                    status6.readDataFromJson(data);
                    status6.setCustomStatusTypeId(12);
                    break;

                case 28:
                    CacheableDbMobiForm form8 = new CacheableDbMobiForm();
                    item = form8;
                    if (data != null) form8.readDataFromJson(data);
                    form8.setFormHolderTypeId(18);
                    break;

                case 29:
                    CacheableDbCustomActivityType activityType = new CacheableDbCustomActivityType();
                    item = activityType;
                    activityType.readDataFromJson(data);
                    break;

                case 30:
                    CacheableDbCustomStatus status7 = new CacheableDbCustomStatus();
                    item = status7;
                    // Cases 30 and 49 parse with readEntityTypeDataFromJson rather than
                    // readDataFromJson. Keep them on this reader when copying another status case.
                    status7.readEntityTypeDataFromJson(data);
                    status7.setCustomStatusTypeId(15);
                    break;

                case 31:
                    CacheableDbAssignWorkOrder assignWorkOrder = new CacheableDbAssignWorkOrder();
                    item = assignWorkOrder;
                    assignWorkOrder.readDataFromJson(data);
                    break;

                case 32:
                    CacheableDbAcceptWorkOrder acceptWorkOrder = new CacheableDbAcceptWorkOrder();
                    item = acceptWorkOrder;
                    acceptWorkOrder.readDataFromJson(data);
                    break;

                case 33:
                    CacheableDbInventoryLoad inventoryLoad = new CacheableDbInventoryLoad();
                    item = inventoryLoad;
                    inventoryLoad.readDataFromJson(data);
                    break;

                case 34:
                    CacheableMaintenanceService service1 = new CacheableMaintenanceService();
                    item = service1;
                    service1.readDataFromJson(data);
                    break;

                case 35:
                    CacheableEntityAction entityAction = new CacheableEntityAction();
                    item = entityAction;
                    entityAction.readDataFromJson(data);
                    break;

                case 36:
                    CacheableMaintenanceService service2 = new CacheableMaintenanceService();
                    item = service2;
                    // Here the type is set before the JSON is read, unlike the holder and status
                    // ids elsewhere, which are set after. Cases 37 and 41 follow the same order.
                    service2.setType(36);
                    service2.readDataFromJson(data);
                    break;

                case 37:
                    CacheableFormDevicePrinterFormat printerFormat = new CacheableFormDevicePrinterFormat();
                    item = printerFormat;
                    printerFormat.setType(37);
                    printerFormat.readDataFromJson(data);
                    break;

                case 38:
                    CacheableDbCustomStatus status8 = new CacheableDbCustomStatus();
                    item = status8;
                    status8.readDataFromJson(data);
                    status8.setCustomStatusTypeId(16);
                    break;

                case 39:
                    CacheableDbSalesReturn salesReturn = new CacheableDbSalesReturn();
                    item = salesReturn;
                    salesReturn.readDataFromJson(data);
                    break;

                case 40:
                    CacheableDbCustomStatus status9 = new CacheableDbCustomStatus();
                    item = status9;
                    status9.readDataFromJson(data);
                    status9.setCustomStatusTypeId(17);
                    break;

                case 41:
                    CacheableAuthorizedUser authorizedUser = new CacheableAuthorizedUser();
                    item = authorizedUser;
                    authorizedUser.setType(41);
                    authorizedUser.readDataFromJson(data);
                    break;

                case 46:
                    CacheableDbClientMobiForm clientForm = new CacheableDbClientMobiForm();
                    item = clientForm;
                    clientForm.readDataFromJson(data);
                    break;

                case 47:
                    CacheableDbMobiForm form9 = new CacheableDbMobiForm();
                    item = form9;
                    // Unlike the other form cases, no holder type id is set and the read is not
                    // skipped on null data.
                    form9.readDataFromJson(data);
                    break;

                case 48:
                    // Warehouse
                    CacheableDbWarehouse warehouse = new CacheableDbWarehouse();
                    item = warehouse;
                    warehouse.readDataFromJson(data);
                    break;

                case 49:
                    CacheableDbCustomStatus status10 = new CacheableDbCustomStatus();
                    item = status10;
                    status10.readEntityTypeDataFromJson(data);
                    status10.setCustomStatusTypeId(22);
                    break;

                case 50:
                    CacheableDbCustomStatus status11 = new CacheableDbCustomStatus();
                    item = status11;
                    status11.readDataFromJson(data);
                    status11.setCustomStatusTypeId(23);
                    break;

                case 51:
                    // LOAD EVENT
                    CacheableDbLoadEvent loadEvent = new CacheableDbLoadEvent();
                    item = loadEvent;
                    if (data != null) loadEvent.readDataFromJson(data);
                    break;

                default:
                    break;
            }
            // Row id, cached date and key are applied only to recognised types. An unknown
            // mobicache_type, or a null cursor, returns null.
            if (item != null) {
                item.setDbId(dbId);
                item.setCachedDate(ts);
                item.setKey(key);
            }
        }
        return item;
    }

    /**
     * Reads one entity cache row. The option id column is read as an int and widened to long for
     * setOptionId.
     */
    public CacheableDbEntityItem readCacheableEntityItemFromCusor(Cursor cusor) throws Exception {
        CacheableDbEntityItem item = null;
        if (cusor != null) {
            int dbId = cusor.getInt(cusor.getColumnIndex("_id"));
            int type = cusor.getInt(cusor.getColumnIndex("mobientitycache_type"));
            cusor.getLong(cusor.getColumnIndex("mobientitycache_id"));
            String data = cusor.getString(cusor.getColumnIndex("mobientitycache_data"));
            int entityTypeId = cusor.getInt(cusor.getColumnIndex("mobientitycache_entityId"));
            long optionId = cusor.getInt(cusor.getColumnIndex("mobientitycache_optionId"));
            // The entity table's date column shares the name mobicache_date with the item table.
            // getContentValuesForDbCacheableEntityItem writes the same name, so a rename must
            // change both places.
            long ts = cusor.getLong(cusor.getColumnIndex("mobicache_date"));
            // Only entity types 1 and 2 are known. Any other type returns null with no fields set.
            if (type == 1) {
                CacheableDbEntityCustomStatus status = new CacheableDbEntityCustomStatus();
                item = status;
                if (data != null) status.readDataFromJson(data);
            } else if (type == 2) {
                CacheableDbEntityCategory category = new CacheableDbEntityCategory();
                item = category;
                if (data != null) category.readDataFromJson(data);
            }
            if (item != null) {
                item.setDbId(dbId);
                item.setCachedDate(ts);
                item.setOptionId(optionId);
                item.setEntityTypeId(entityTypeId);
            }
        }
        return item;
    }

    /**
     * A null item gives null values. The caller must check before insert or update.
     */
    public static ContentValues getContentValuesForDbCacheableEntityItem(CacheableDbEntityItem item) {
        ContentValues cv = null;
        if (item != null) {
            cv = new ContentValues();
            cv.put("mobientitycache_id", item.getCacheId());
            cv.put("mobientitycache_type", item.getType());
            cv.put("mobientitycache_data", item.getDataInJson());
            cv.put("mobientitycache_entityId", item.getEntityTypeId());
            cv.put("mobientitycache_optionId", item.getOptionId());
            // The stored date is always the time of writing, not the item's cached date. A
            // read-then-write round trip therefore refreshes the timestamp.
            cv.put("mobicache_date", System.currentTimeMillis());
        }
        return cv;
    }

    public static ContentValues getContentValuesForDbCacheableFilledForm(CacheableDbItem item) {
        ContentValues cv = null;
        if (item != null) {
            cv = new ContentValues();
            cv.put("mobicache_id", item.getCacheId());
            cv.put("mobicache_type", item.getType());
            cv.put("mobicache_data", item.getDataInJson());
            cv.put("mobicache_key", item.getKey());
            cv.put("mobicache_date", System.currentTimeMillis());
        }
        return cv;
    }

    public static ContentValues getContentValuesForDbCacheableItem(CacheableDbItem item) {
        ContentValues cv = null;
        if (item != null) {
            cv = new ContentValues();
            cv.put("mobicache_id", item.getCacheId());
            cv.put("mobicache_type", item.getType());
            cv.put("mobicache_data", item.getDataInJson());
            // These are the same columns and values as getContentValuesForDbCacheableFilledForm.
            // Both write the mobicache table layout.
            cv.put("mobicache_key", item.getKey());
            cv.put("mobicache_date", System.currentTimeMillis());
        }
        return cv;
    }

    public static ContentValues getContentValuesForCacheableWorkOrder(CacheableDbWorkOrder item) {
        ContentValues cv = null;
        if (item != null) {
            // A work order with id 0 produces no values at all, so it can never be inserted.
            if(item.getWorkOrderId() == 0) return null;

            cv = new ContentValues();
            cv.put("workorder_id", item.getWorkOrderId());
            cv.put("workorder_date", item.getAppointmentDate());
            cv.put("workorder_data", item.getDataInJson());
            cv.put("workorder_created_date", item.getCreatedDate());
            cv.put("workorder_updated_date", item.getUpdatedDate());
        }
        return cv;
    }

    public static ContentValues getContentValuesForDbLocation(MobiLocation item) {
        ContentValues cv = null;
        if (item != null) {
            cv = new ContentValues();
            // The location date comes from the fix's own timestamp, not from the time of writing
            // as in the mobicache tables.
            cv.put("location_date", item.getTimestamp());
            cv.put("location_data", item.toJson());
        }
        return cv;
    }

    public static ContentValues getContentValuesForCacheableDbGenericEntity(CacheableDbGenericEntity item) {
        ContentValues cv = null;
        if (item != null) {
            cv = new ContentValues();
            cv.put("genericEntity_id", item.getGenericEntityId());
            cv.put("genericEntityOption_id", item.getGenericEntityOptionId());
            cv.put("genericEntity_data", item.getDataInJson());
        }
        return cv;
    }

    public static ContentValues getContentValuesForCacheableDbProject(CacheableDbProject item) {
        ContentValues cv = null;
        if (item != null) {
            cv = new ContentValues();
            cv.put("mobiproject_id", item.getProjectId());
            cv.put("mobiproject_data", item.getDataInJson());
            cv.put("mobiproject_date", item.getCreatedDate());
        }
        return cv;
    }

    public static ContentValues getContentValuesForCacheableDbTimeTracking(CacheableDbTimeTracking item) {
        ContentValues cv = null;
        if (item != null) {
            cv = new ContentValues();
            cv.put("timetracking_id", item.getTimeTrackingId());
            cv.put("timetracking_data", item.getDataInJson());
            cv.put("timetracking_date", item.getDate());
            // The entity columns are written only when a time tracking object is present.
            // Otherwise they are absent from the values, and an insert stores the column defaults.
            if (item.getTimeTracking() != null) {
                cv.put("timetracking_entity_id", item.getTimeTracking().getEntityId());
                cv.put("timetracking_entity_type_id", item.getTimeTracking().getEntityTypeId());
            }
        }
        return cv;
    }

    public List<CacheableLocation> getLocationListFromDb() throws Exception {
        List<CacheableLocation> list = new ArrayList<CacheableLocation>();
        Cursor cursor = null;
        try {
            getDb();
            // Reads every row with no order clause, so list order is whatever SQLite returns.
            cursor = db.query("table_location", null, null, null, null, null, null);
            if (cursor != null) {
                // An empty table gives an empty list, never null.
                if (cursor.moveToFirst()) {
                    do {
                        CacheableLocation item = readLocationFromCusor(cursor);
                        list.add(item);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            logService.error(LOG_TAG, "Error in reading user location profiles from db", e);
            throw e;
        } finally {
            // The cursor is closed on both the normal and the rethrow path.
            if (cursor != null) cursor.close();
        }
        return list;
    }

    /**
     * Every element must be a Long, or the cast throws before any SQL runs and nothing is deleted.
     * For ids 3, 7 and 9 the statement is "delete from  table_location where _id in (3,7,9)". A
     * null or empty list does nothing.
     */
    public void removeLocationListById(Vector list) throws Exception {
        if (list != null && list.size() > 0) {
            try {
                getDb();
                StringBuilder builder = new StringBuilder();
                builder.append("delete from  ").append("table_location");
                builder.append(" where ").append("_id").append(" in (");
                for (int i = 0; i < list.size(); i++) {
                    Long locationId = (Long) list.get(i);
                    builder.append("" + locationId);
                    if (i < list.size() - 1) {
                        builder.append(",");
                    }
                }
                builder.append(")");
                String query = builder.toString();
                // A single statement run outside any explicit transaction. All listed rows are
                // deleted together, or the error is logged and rethrown.
                db.execSQL(query);
            } catch (Exception e) {
                logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
                throw e;
            }
        }
    }

    /**
     * Same as getLocationListFromDb but for table_network_location. Both share
     * readLocationFromCusor, so the two tables must keep the _id, location_data and location_date
     * columns.
     */
    public List<CacheableLocation> getNetworkLocationListFromDb() throws Exception {
        List<CacheableLocation> list = new ArrayList<CacheableLocation>();
        Cursor cursor = null;
        try {
            getDb();
            cursor = db.query("table_network_location", null, null, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        CacheableLocation item = readLocationFromCusor(cursor);
                        list.add(item);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            logService.error(LOG_TAG, "Error in reading user location profiles from db", e);
            throw e;
        } finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }

    /**
     * Same rules as removeLocationListById, applied to table_network_location. Elements must be
     * Long, and a null or empty list does nothing.
     */
    public void removeNetworkLocationListById(Vector list) throws Exception {
        if (list != null && list.size() > 0) {
            try {
                getDb();
                StringBuilder builder = new StringBuilder();
                builder.append("delete from  ").append("table_network_location");
                builder.append(" where ").append("_id").append(" in (");
                for (int i = 0; i < list.size(); i++) {
                    Long locationId = (Long) list.get(i);
                    builder.append("" + locationId);
                    if (i < list.size() - 1) {
                        builder.append(",");
                    }
                }
                builder.append(")");
                String query = builder.toString();
                db.execSQL(query);
            } catch (Exception e) {
                logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
                throw e;
            }
        }
    }

    /**
     * Builds one location from the current row without moving the cursor. The stored JSON is
     * parsed into a new MobiLocation each time.
     */
    public CacheableLocation readLocationFromCusor(Cursor cusor) throws Exception {
        CacheableLocation item = null;
        if (cusor != null) {
            int dbId = cusor.getInt(cusor.getColumnIndex("_id"));
            String data = cusor.getString(cusor.getColumnIndex("location_data"));
            long ts = cusor.getLong(cusor.getColumnIndex("location_date"));
            item = new CacheableLocation();

            MobiLocation loc = new MobiLocation();
            loc.fromJson(data);

            item.setDbId(dbId);
            item.setTimeStamp(ts);
            item.setLocation(loc);
        }
        return item;
    }

    /**
     * Inserts one work order in its own transaction and returns the new row id as an int.
     */
    public int addWorkOrderToDB(CacheableDbWorkOrder item) throws Exception {
        int affectedId = 0;
        if (item != null) {
            ContentValues cv = getContentValuesForCacheableWorkOrder(item);
            if (cv != null) {
                // For a null item, or one with id 0, nothing is written and 0 is returned.
                if(cv.getAsLong("workorder_id") == 0) return 0;

                try {
                    getDb();
                    db.beginTransaction();
                    // SQLiteDatabase.insert returns -1 when the row cannot be inserted. That -1 is
                    // returned to the caller as the id.
                    long id = db.insert("table_workorder", null, cv);
                    affectedId = (int) id;
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
                    throw e;
                } finally {
                    // Runs even when the insert throws. Without setTransactionSuccessful the
                    // transaction rolls back, so a failed insert leaves no row.
                    db.endTransaction();
                }
            }
        }
        return affectedId;
    }

}
