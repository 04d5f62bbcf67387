package com.quavavia.devices.android.services.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.quavavia.device.common.cache.db.CacheableDbActivity;
import com.quavavia.device.common.cache.db.CacheableDbProduct;
import com.quavavia.device.common.cache.db.CacheableDbWorkOrder;
import com.quavavia.device.common.logging.LogService;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Reads and writes the cached work orders, activities and products in SQLite. Every method calls
 * getDb() first and then uses the db field directly, so it relies on getDb() leaving that field
 * set. Failures are logged where shown and always rethrown to the caller.
 */
public class DbPersistenceService {
    private static final String LOG_TAG;
    private static final LogService logService;
    private SQLiteDatabase db = null;

    public void updateWorkOrderInDB(CacheableDbWorkOrder workOrder) throws Exception {
        if (workOrder != null) {
            ContentValues values = getContentValuesForCacheableWorkOrder(workOrder);
            if (values == null) {
                logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db");
            }
            try {
                getDb();
                logService.debug(LOG_TAG, "SQLLite trying to update workOrder: " + workOrder.getWorkOrderId());
                // endTransaction in the finally block commits only if setTransactionSuccessful was
                // reached, so an exception from update rolls it back before it is rethrown.
                this.db.beginTransaction();
                // Rows are matched on the database row id (_id), not on the work order id, so the
                // object must have been read from the database for the update to hit a row.
                this.db.update("table_workorder", values, "_id=?", new String[]{"" + workOrder.getDbId()});
                this.db.setTransactionSuccessful();
            } catch (Exception e) {
                logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
                throw e;
            } finally {
                this.db.endTransaction();
            }
        }
    }

    public CacheableDbWorkOrder getWorkOrderByID(long workOrderID) throws Exception {
        CacheableDbWorkOrder item = null;
        Cursor cursor = null;
        try {
            getDb();
            StringBuilder selection = new StringBuilder();
            selection.append("workorder_id=? ");
            // Only the first matching row is read; null is returned when there is none.
            cursor = this.db.query("table_workorder", null, selection.toString(), new String[]{"" + workOrderID}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                item = readCacheableWorkOrderFromCusor(cursor);
            }
            return item;
        } catch (Exception e) {
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reads only the row the cursor already points at; the caller positions it and the cursor is
     * not moved here. The setters run after readDataFromJson, so the column values are the ones
     * the object ends up with, whatever the JSON held.
     */
    public CacheableDbWorkOrder readCacheableWorkOrderFromCusor(Cursor cursor) throws Exception {
        if (cursor == null) {
            return null;
        }
        int dbId = cursor.getInt(cursor.getColumnIndex("_id"));
        long workOrderID = cursor.getLong(cursor.getColumnIndex("workorder_id"));
        String data = cursor.getString(cursor.getColumnIndex("workorder_data"));
        long appointmentDate = cursor.getLong(cursor.getColumnIndex("workorder_date"));
        long createdDate = cursor.getLong(cursor.getColumnIndex("workorder_created_date"));
        long updatedDate = cursor.getLong(cursor.getColumnIndex("workorder_updated_date"));
        CacheableDbWorkOrder workOrderItem = new CacheableDbWorkOrder();
        workOrderItem.readDataFromJson(data);
        workOrderItem.setAppointmentDate(appointmentDate);
        workOrderItem.setCreatedDate(createdDate);
        workOrderItem.setUpdatedDate(updatedDate);
        workOrderItem.setWorkOrderId(workOrderID);
        workOrderItem.setDbId(dbId);
        return workOrderItem;
    }

    public List<CacheableDbWorkOrder> getWorkOrdersFromDb() throws Exception {
        // An empty table gives an empty list, never null.
        List<CacheableDbWorkOrder> itemList = new ArrayList();
        Cursor cursor = null;
        try {
            getDb();
            cursor = this.db.query("table_workorder", null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    itemList.add(readCacheableWorkOrderFromCusor(cursor));
                } while (cursor.moveToNext());
            }
            return itemList;
        } catch (Exception e) {
            logService.error(LOG_TAG, "Error in reading cachebale items from db", e);
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // Work orders that have no appointment date yet
    public List<CacheableDbWorkOrder> getWorkOrdersFromDbAssigned() throws Exception {
        List<CacheableDbWorkOrder> itemList = new ArrayList();
        Cursor cursor = null;
        try {
            getDb();
            // Both NULL and 0 count as no appointment date.
            cursor = this.db.query("table_workorder", null, "workorder_date IS NULL OR workorder_date= 0", null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    itemList.add(readCacheableWorkOrderFromCusor(cursor));
                } while (cursor.moveToNext());
            }
            return itemList;
        } catch (Exception e) {
            logService.error(LOG_TAG, "Error in reading cachebale items from db", e);
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public List<CacheableDbWorkOrder> getWorkOrdersFromDbByDate(long startDate, long endDate) throws Exception {
        List<CacheableDbWorkOrder> itemList = new ArrayList();
        Cursor cursor = null;
        try {
            getDb();
            // Both ends are inclusive: with startDate 100 and endDate 200, rows dated 100 and 200
            // are both returned.
            cursor = this.db.query("table_workorder", null, "workorder_date>=? and workorder_date<=? ", new String[]{"" + startDate, "" + endDate}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    itemList.add(readCacheableWorkOrderFromCusor(cursor));
                } while (cursor.moveToNext());
            }
            return itemList;
        } catch (Exception e) {
            logService.error(LOG_TAG, "Error in reading cachebale items from db", e);
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void removeWorkOrder(CacheableDbWorkOrder workOrder) throws Exception {
        if (workOrder == null) {
            // A null work order is only logged and ignored, not thrown.
            Log.e("MobiDebug", "Error cannot delete work order , item is null in removeWorkOrder()");
            return;
        }
        try {
            getDb();
            StringBuilder query = new StringBuilder();
            query.append("delete from  ").append("table_workorder");
            // Delete by database row id when known, otherwise by work order id
            if (workOrder.getDbId() > 0L) {
                query.append(" where ").append("_id").append(" = ").append(workOrder.getDbId());
            } else {
                query.append(" where ").append("workorder_id").append(" = ").append(workOrder.getWorkOrderId());
            }
            this.db.execSQL(query.toString());
        } catch (Exception e) {
            throw e;
        }
    }

    public void removeAllWorkOrders() throws Exception {
        try {
            getDb();
            StringBuilder query = new StringBuilder();
            query.append("delete from  ").append("table_workorder");
            this.db.execSQL(query.toString());
        } catch (Exception e) {
            throw e;
        }
    }

    public void removeAllEntityItemList() throws Exception {
        try {
            getDb();
            StringBuilder query = new StringBuilder();
            query.append("delete from  ").append("table_mobientitycache");
            this.db.execSQL(query.toString());
        } catch (Exception e) {
            throw e;
        }
    }

    public void removeAllWorkOrdersByDate(long endDate) throws Exception {
        try {
            getDb();
            StringBuilder query = new StringBuilder();
            query.append("delete from  ").append("table_workorder");
            // Strictly less than endDate, so a row dated exactly endDate stays. Rows with a NULL
            // date never match and stay; rows dated 0 go whenever endDate is above 0.
            query.append(" where ").append("workorder_date").append("<").append(endDate);
            this.db.execSQL(query.toString());
        } catch (Exception e) {
            throw e;
        }
    }

    public void removeWorkOrderByID(long workOrderID) throws Exception {
        try {
            getDb();
            StringBuilder query = new StringBuilder();
            query.append("delete from  ").append("table_workorder");
            query.append(" where ").append("workorder_id").append("=").append(workOrderID);
            this.db.execSQL(query.toString());
        } catch (Exception e) {
            throw e;
        }
    }

    // Counts the work orders whose workorder_id is set (non-zero)
    public int getWorkOrderCount() throws Exception {
        Cursor cursor = null;
        try {
            getDb();
            // The selection is the bare column name, so SQLite keeps only rows whose workorder_id
            // is true: zero and NULL are both left out of the count.
            cursor = this.db.query("table_workorder", null, "workorder_id", null, null, null, null);
            return cursor != null ? cursor.getCount() : 0;
        } catch (Exception e) {
            logService.error(LOG_TAG, "Error in reading cachebale items from db", e);
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public int getCacheableItemListCountByType(int type) throws Exception {
        Cursor cursor = null;
        int count = 0;
        try {
            getDb();
            // The table comes from the type, and the rows are also filtered by mobicache_type, so
            // two types that share a table are still counted apart.
            cursor = this.db.query(getTableName(type), null, "mobicache_type=? ", new String[]{"" + type}, null, null, null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            logService.error(LOG_TAG, "Error in reading cachebale items from db", e);
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Returns 0 without touching the database when the activity is null or has id 0. Otherwise it
     * returns the new row id from insert, which is -1 if the insert fails, narrowed to int.
     */
    public int addActivityToDB(CacheableDbActivity workOrder) throws Exception {
        int ret = 0;
        if (workOrder == null) {
            return ret;
        }
        ContentValues values = getContentValuesForCacheableActivity(workOrder);
        // Values are null whenever the activity id is 0, so the null check alone already stops
        // such items before getAsLong is reached.
        if (values == null || values.getAsLong("activity_id").longValue() == 0) {
            return ret;
        }
        try {
            getDb();
            this.db.beginTransaction();
            ret = (int) this.db.insert("table_activity", null, values);
            this.db.setTransactionSuccessful();
            return ret;
        } catch (Exception e) {
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
            throw e;
        } finally {
            this.db.endTransaction();
        }
    }

    public void updateActivityInDB(CacheableDbActivity workOrder) throws Exception {
        if (workOrder != null) {
            ContentValues values = getContentValuesForCacheableActivity(workOrder);
            if (values == null) {
                logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db");
            }
            try {
                getDb();
                logService.debug(LOG_TAG, "SQLLite trying to update activity: " + workOrder.getActivityId());
                this.db.beginTransaction();
                // Matches on _id, so the activity needs the dbId it was read with.
                this.db.update("table_activity", values, "_id=?", new String[]{"" + workOrder.getDbId()});
                this.db.setTransactionSuccessful();
            } catch (Exception e) {
                logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
                throw e;
            } finally {
                this.db.endTransaction();
            }
        }
    }

    public CacheableDbActivity getActivityByID(long activityID) throws Exception {
        CacheableDbActivity item = null;
        Cursor cursor = null;
        try {
            getDb();
            StringBuilder selection = new StringBuilder();
            selection.append("activity_id=? ");
            // Only the first row with this activity id is read; null when none matches.
            cursor = this.db.query("table_activity", null, selection.toString(), new String[]{"" + activityID}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                item = readCacheableActivityFromCusor(cursor);
            }
            return item;
        } catch (Exception e) {
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reads the current row only; as with work orders, the column values are set after the JSON
     * and so take precedence over it.
     */
    public CacheableDbActivity readCacheableActivityFromCusor(Cursor cursor) throws Exception {
        if (cursor == null) {
            return null;
        }
        int dbId = cursor.getInt(cursor.getColumnIndex("_id"));
        long activityID = cursor.getLong(cursor.getColumnIndex("activity_id"));
        String data = cursor.getString(cursor.getColumnIndex("activity_data"));
        long activityDate = cursor.getLong(cursor.getColumnIndex("activity_date"));
        long createdDate = cursor.getLong(cursor.getColumnIndex("activity_created_date"));
        long updatedDate = cursor.getLong(cursor.getColumnIndex("activity_updated_date"));
        CacheableDbActivity activityItem = new CacheableDbActivity();
        activityItem.readDataFromJson(data);
        activityItem.setActivityDate(activityDate);
        activityItem.setCreatedDate(createdDate);
        activityItem.setUpdatedDate(updatedDate);
        activityItem.setActivityId(activityID);
        activityItem.setDbId(dbId);
        return activityItem;
    }

    /**
     * Returns null for a null activity or an activity id of 0, and callers treat null as nothing
     * to store. _id is never put, so an insert gets a new row id and an update leaves the row id
     * as it is.
     */
    public static ContentValues getContentValuesForCacheableActivity(CacheableDbActivity activity) {
        if (activity == null) {
            return null;
        }
        if (activity.getActivityId() == 0) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put("activity_id", Long.valueOf(activity.getActivityId()));
        values.put("activity_date", Long.valueOf(activity.getActivityDate()));
        values.put("activity_data", activity.getDataInJson());
        values.put("activity_created_date", Long.valueOf(activity.getCreatedDate()));
        values.put("activity_updated_date", Long.valueOf(activity.getUpdatedDate()));
        return values;
    }

    public List<CacheableDbActivity> getActivityListFromDb() throws Exception {
        List<CacheableDbActivity> itemList = new ArrayList();
        Cursor cursor = null;
        try {
            getDb();
            cursor = this.db.query("table_activity", null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    itemList.add(readCacheableActivityFromCusor(cursor));
                } while (cursor.moveToNext());
            }
            return itemList;
        } catch (Exception e) {
            logService.error(LOG_TAG, "Error in reading cachebale items from db", e);
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public List<CacheableDbActivity> getActivityListFromDbByDate(long startDate, long endDate) throws Exception {
        List<CacheableDbActivity> itemList = new ArrayList();
        Cursor cursor = null;
        try {
            getDb();
            // Both ends are inclusive, as in getWorkOrdersFromDbByDate.
            cursor = this.db.query("table_activity", null, "activity_date>=? and activity_date<=? ", new String[]{"" + startDate, "" + endDate}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    itemList.add(readCacheableActivityFromCusor(cursor));
                } while (cursor.moveToNext());
            }
            return itemList;
        } catch (Exception e) {
            logService.error(LOG_TAG, "Error in reading cachebale items from db", e);
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void removeAllActivity() throws Exception {
        try {
            getDb();
            StringBuilder query = new StringBuilder();
            query.append("delete from  ").append("table_activity");
            this.db.execSQL(query.toString());
        } catch (Exception e) {
            throw e;
        }
    }

    public void removeAllActivityByDate(long endDate) throws Exception {
        try {
            getDb();
            StringBuilder query = new StringBuilder();
            query.append("delete from  ").append("table_activity");
            // Same rule as for work orders: strictly before endDate, and rows with a NULL date are
            // kept.
            query.append(" where ").append("activity_date").append("<").append(endDate);
            this.db.execSQL(query.toString());
        } catch (Exception e) {
            throw e;
        }
    }

    public void removeActivityByID(long activtyID) throws Exception {
        try {
            getDb();
            StringBuilder query = new StringBuilder();
            query.append("delete from  ").append("table_activity");
            query.append(" where ").append("activity_id").append("=").append(activtyID);
            this.db.execSQL(query.toString());
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Inserts the whole list in one transaction, so any failure rolls back every row of the batch.
     * Elements must be CacheableDbActivity or the cast throws. Unlike addActivityToDB, items with
     * an activity id of 0 are not skipped. A null or empty list does nothing and logs nothing.
     */
    public void addActivityList(Vector list) throws Exception {
        DatabaseUtils.InsertHelper helper;
        if (list != null) {
            if (list.size() > 0) {
                logService.debug(LOG_TAG, "SQLLite trying to insert records " + list.size());
                try {
                    getDb();
                    // Column indexes are looked up once, outside the loop, and reused for every
                    // row.
                    helper = new DatabaseUtils.InsertHelper(this.db, "table_activity");
                    int idActivityId = helper.getColumnIndex("activity_id");
                    int idActivityData = helper.getColumnIndex("activity_data");
                    int iDActivityDate = helper.getColumnIndex("activity_date");
                    int idCreatedDate = helper.getColumnIndex("activity_created_date");
                    int idUpdatedDate = helper.getColumnIndex("activity_updated_date");
                    try {
                        this.db.beginTransaction();
                        for (int i = 0; i < list.size(); i++) {
                            CacheableDbActivity item = (CacheableDbActivity) list.get(i);
                            helper.prepareForInsert();
                            helper.bind(idActivityId, item.getActivityId());
                            helper.bind(iDActivityDate, item.getActivityDate());
                            helper.bind(idActivityData, item.getDataInJson());
                            helper.bind(idCreatedDate, item.getCreatedDate());
                            helper.bind(idUpdatedDate, item.getUpdatedDate());
                            helper.execute();
                        }
                        this.db.setTransactionSuccessful();
                    } finally {
                        // The helper is closed before the transaction ends; endTransaction commits
                        // only if setTransactionSuccessful was reached.
                        helper.close();
                        this.db.endTransaction();
                    }
                } catch (Exception e) {
                    logService.error(LOG_TAG, "Error in inserting activity list ", e);
                    throw e;
                }
                logService.debug(LOG_TAG, "SQLLite returned inserting records " + list.size());
            }
        }
    }

    /**
     * Same contract as addActivityToDB: 0 for a null product or a product id of 0, otherwise the
     * insert's row id narrowed to int. The flag picks the table through getProductTableName.
     */
    public int addProductToDB(CacheableDbProduct product, boolean isInstalledProduct) throws Exception {
        int ret = 0;
        if (product == null) {
            return ret;
        }
        ContentValues values = getContentValuesForCacheableProduct(product);
        if (values == null || values.getAsLong("product_id").longValue() == 0) {
            return ret;
        }
        try {
            getDb();
            this.db.beginTransaction();
            ret = (int) this.db.insert(getProductTableName(isInstalledProduct), null, values);
            this.db.setTransactionSuccessful();
            return ret;
        } catch (Exception e) {
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
            throw e;
        } finally {
            this.db.endTransaction();
        }
    }

    public void updateProductInDB(CacheableDbProduct product, boolean isInstalledProduct) throws Exception {
        if (product != null) {
            ContentValues values = getContentValuesForCacheableProduct(product);
            if (values == null) {
                logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db");
            }
            try {
                getDb();
                logService.debug(LOG_TAG, "SQLLite trying to update activity: " + product.getProductId());
                this.db.beginTransaction();
                // Matches on _id within the table chosen by the flag, so the flag must name the
                // table the product was read from.
                this.db.update(getProductTableName(isInstalledProduct), values, "_id=?", new String[]{"" + product.getDbId()});
                this.db.setTransactionSuccessful();
            } catch (Exception e) {
                logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
                throw e;
            } finally {
                this.db.endTransaction();
            }
        }
    }

    public CacheableDbProduct getProductByID(long productID, boolean isInstalledProduct) throws Exception {
        CacheableDbProduct item = null;
        Cursor cursor = null;
        try {
            getDb();
            StringBuilder selection = new StringBuilder();
            selection.append("product_id=? ");
            // First matching row only, from the table chosen by the flag; null when none matches.
            cursor = this.db.query(getProductTableName(isInstalledProduct), null, selection.toString(), new String[]{"" + productID}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                item = readCacheableProductFromCusor(cursor);
            }
            return item;
        } catch (Exception e) {
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Only _id, product_id, product_data and product_created_date are read. Every other field
     * comes from the JSON alone.
     */
    public CacheableDbProduct readCacheableProductFromCusor(Cursor cursor) throws Exception {
        if (cursor == null) {
            return null;
        }
        int dbId = cursor.getInt(cursor.getColumnIndex("_id"));
        long productID = cursor.getLong(cursor.getColumnIndex("product_id"));
        String data = cursor.getString(cursor.getColumnIndex("product_data"));
        long createdDate = cursor.getLong(cursor.getColumnIndex("product_created_date"));
        CacheableDbProduct cacheableWorkOrder = new CacheableDbProduct();
        cacheableWorkOrder.readDataFromJson(data);
        cacheableWorkOrder.setCreatedDate(createdDate);
        cacheableWorkOrder.setProductId(productID);
        cacheableWorkOrder.setDbId(dbId);
        return cacheableWorkOrder;
    }
}
