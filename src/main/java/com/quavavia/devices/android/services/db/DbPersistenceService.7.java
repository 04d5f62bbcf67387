package com.quavavia.devices.android.services.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import com.quavavia.device.common.cache.db.CacheableDbPlanogram;
import com.quavavia.device.common.cache.db.CacheableDbPlanogramAudit;
import com.quavavia.device.common.cache.db.CacheableDbStore;
import com.quavavia.device.common.cache.db.CacheableDbStoreAudit;
import com.quavavia.device.common.cache.db.CacheableDbStorePlanogram;
import com.quavavia.device.common.cache.db.CacheableDbTimeTracking;
import com.quavavia.device.common.logging.LogService;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Reads and writes the planogram, store, audit and time-tracking tables on one SQLiteDatabase.
 * Every public method logs a failure through logService and then rethrows it, so callers still see
 * the original exception.
 */
public class DbPersistenceService {

    private static final String LOG_TAG;
    private SQLiteDatabase db = null;
    private static final LogService logService;

    /**
     * Inserts planograms in one transaction. A null or empty vector is a no-op.
     */
    public void savePlanogramList(Vector cacheableItemList) throws Exception {
        if (null != cacheableItemList && cacheableItemList.size() > 0) {
            try {
                getDb();
                CacheableDbPlanogram item = null;
                // Column indexes are looked up once, and each row then reuses the same compiled
                // insert.
                DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db,
                        "table_planogram");
                final int idIndex = ih.getColumnIndex("planogram_id");
                final int planogramIndex = ih.getColumnIndex("planogram_data");
                final int createdDateIndex = ih.getColumnIndex("planogram_created_date");
                try {
                    // All rows commit together. If any bind, execute or cast fails,
                    // setTransactionSuccessful is skipped, endTransaction rolls back every row of
                    // this call, and the exception is rethrown.
                    db.beginTransaction();
                    for (int i = 0; i < cacheableItemList.size(); i++) {
                        // Every element must be a CacheableDbPlanogram, or the cast fails and the
                        // whole batch rolls back.
                        item = (CacheableDbPlanogram) cacheableItemList.get(i);
                        ih.prepareForInsert();
                        ih.bind(idIndex, item.getPlanogramId());
                        ih.bind(planogramIndex, item.getDataInJson());
                        ih.bind(createdDateIndex, item.getCreatedDate());
                        ih.execute();
                    }
                    db.setTransactionSuccessful();
                } finally {
                    ih.close();
                    db.endTransaction();
                }
            } catch (Exception e) {
                logService.error(LOG_TAG, "Error in inserting product list ", e);
                throw e;
            }
            logService
                    .debug(LOG_TAG, "SQLLite returned inserting records " + cacheableItemList.size());
        }
    }


    /**
     * Deletes every planogram link for storeId. Unlike removeStoreAuditList(long), it does not
     * guard against ids of 0 or below.
     */
    public void deleteStorePlanogramList(long storeId) throws Exception {
        try {
            getDb();
            StringBuilder sql = new StringBuilder();
            sql.append("delete from  ").append("table_store_planogram");
            sql.append(" where ").append("store_planogram_storeId").append("=");
            // The id is concatenated rather than bound; as a long it contributes only numeric
            // text.
            sql.append(storeId);
            db.execSQL(sql.toString());
        } catch (Exception e) {
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
            throw e;
        }
    }

    /**
     * Inserts store-to-planogram link rows in one transaction. A null or empty vector is a no-op.
     * Existing links are not removed here; deleteStorePlanogramList does that.
     */
    public void saveStorePlanogramList(Vector sortedStorePlanogram) throws Exception {
        if (null != sortedStorePlanogram && sortedStorePlanogram.size() > 0) {
            try {
                getDb();
                CacheableDbStorePlanogram item = null;
                DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db,
                        "table_store_planogram");
                final int storeIdIndex = ih.getColumnIndex("store_planogram_storeId");
                final int planogramIndex = ih.getColumnIndex("store_planogram_planogramId");
                try {
                    db.beginTransaction();
                    for (int i = 0; i < sortedStorePlanogram.size(); i++) {
                        item = (CacheableDbStorePlanogram) sortedStorePlanogram.get(i);
                        ih.prepareForInsert();
                        ih.bind(storeIdIndex, item.getStoreId());
                        ih.bind(planogramIndex, item.getPlanogramId());
                        ih.execute();
                    }
                    db.setTransactionSuccessful();
                } finally {
                    ih.close();
                    db.endTransaction();
                }
            } catch (Exception e) {
                logService.error(LOG_TAG, "Error in inserting product list ", e);
                throw e;
            }
            logService
                    .debug(LOG_TAG, "SQLLite returned inserting records " + sortedStorePlanogram.size());
        }
    }

    /**
     * Resolves a store's planograms in two steps: it reads the link rows for storeId, then loads
     * the matching planogram rows. Returns an empty list when the store has no links.
     */
    public List<CacheableDbPlanogram> getStorePlanogramList(long storeId) throws Exception {
        Cursor cursor = null;
        List<CacheableDbPlanogram> storePlanogramlist = new ArrayList<CacheableDbPlanogram>();
        try {
            getDb();
            List<CacheableDbStorePlanogram> planogramIdList = new ArrayList<CacheableDbStorePlanogram>();
            StringBuilder selectStoreAudit = new StringBuilder();
            selectStoreAudit.append("store_planogram_storeId").append("=? ");
            cursor = db.query("table_store_planogram", null, selectStoreAudit.toString(), new String[]{storeId + ""}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    planogramIdList.add(readCacheableDbStorePlanogramFromCursor(cursor));
                } while (cursor.moveToNext());
            }
            StringBuilder selectAuditPhotos = new StringBuilder();
            // The leading 0 keeps the IN list valid SQL when the store has no links, giving "in
            // (0)" instead of "in ()". With links to planograms 7 and 9 the query becomes "in
            // (0,7,9)". Ids are appended as literals, so getPlanogramId() must yield a plain
            // number.
            selectAuditPhotos.append("select * from table_planogram where planogram_id in (0");
            for (CacheableDbStorePlanogram a : planogramIdList) {
                selectAuditPhotos.append(",").append(a.getPlanogramId());
            }
            selectAuditPhotos.append(")");
            // The link cursor is closed here because the variable is reassigned below, and the
            // finally block only closes whichever cursor it holds last.
            if (cursor != null) {
                cursor.close();
            }
            cursor = db.rawQuery(selectAuditPhotos.toString(), null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    storePlanogramlist.add(readCacheableDbPlanogramFromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
            throw e;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return storePlanogramlist;
    }

    /**
     * Reads the whole store table. The result is empty, never null, when the table has no rows.
     */
    public List<CacheableDbStore> getStoreList() throws Exception {
        logService.debug(LOG_TAG, "SQLLite querying all project list ");
        long start = System.currentTimeMillis();
        List<CacheableDbStore> storeList = new ArrayList<CacheableDbStore>();
        Cursor cursor = null;
        try {
            getDb();
            cursor = db.query("table_store", null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    storeList.add(readCacheableDbStoreFromCursor(cursor));
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
            throw e;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return storeList;
    }

    /**
     * A null or empty vector deletes nothing and never reaches the database.
     */
    public void removePlanogramAuditList(Vector ids) throws Exception {
        if (null != ids && ids.size() > 0) {
            try {
                getDb();
                StringBuilder sql = new StringBuilder();
                sql.append("delete from  ").append("table_planogram_audit");
                sql.append(" where ").append("planogram_audit_id").append(" in (");
                // Builds one "?" per id, so three ids give "in (?,?,?)". Every element must be a
                // String, or the cast throws ClassCastException before any row is deleted.
                String[] args = new String[ids.size()];
                for (int i = 0; i < ids.size(); i++) {
                    args[i] = (String) ids.get(i);
                    sql.append("?");
                    if (i < ids.size() - 1) {
                        sql.append(",");
                    }
                }
                sql.append(")");
                db.execSQL(sql.toString(), args);
            } catch (Exception e) {
                logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
                throw e;
            }
        }
    }

    /**
     * Inserts planogram audits in one transaction. A null or empty vector is a no-op, and one bad
     * element rolls back the batch.
     */
    public void savePlanogramAuditList(Vector cacheableItemList) throws Exception {
        if (null != cacheableItemList && cacheableItemList.size() > 0) {
            try {
                getDb();
                CacheableDbPlanogramAudit item = null;
                DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db,
                        "table_planogram_audit");
                final int auditIdIndex = ih.getColumnIndex("planogram_audit_id");
                final int storeIdIndex = ih.getColumnIndex("planogram_audit_store_id");
                final int planogramIndex = ih.getColumnIndex("planogram_audit_planogram_id");
                final int dataIndex = ih.getColumnIndex("planogram_audit_data");
                final int createdDateIndex = ih.getColumnIndex("planogram_audit_created_date");
                try {
                    db.beginTransaction();
                    for (int i = 0; i < cacheableItemList.size(); i++) {
                        item = (CacheableDbPlanogramAudit) cacheableItemList.get(i);
                        ih.prepareForInsert();
                        ih.bind(auditIdIndex, item.getPlanogramAuditId());
                        ih.bind(dataIndex, item.getDataInJson());
                        ih.bind(createdDateIndex, item.getCreatedDate());
                        ih.bind(storeIdIndex, item.getStoreId());
                        ih.bind(planogramIndex, item.getPlanogramId());
                        ih.execute();
                    }
                    db.setTransactionSuccessful();
                } finally {
                    ih.close();
                    db.endTransaction();
                }
            } catch (Exception e) {
                logService.error(LOG_TAG, "Error in inserting product list ", e);
                throw e;
            }
            logService
                    .debug(LOG_TAG, "SQLLite returned inserting records " + cacheableItemList.size());
        }
    }

    /**
     * Returns the audits matching both the store and the planogram. The list is empty, never null,
     * when none exist.
     */
    public List<CacheableDbPlanogramAudit> getStorePlanogramAuditList(long storeId, long planogramId) throws Exception {
        logService.debug(LOG_TAG, "SQLLite querying all project list ");
        long start = System.currentTimeMillis();
        List<CacheableDbPlanogramAudit> storeAuditList = new ArrayList<CacheableDbPlanogramAudit>();
        Cursor cursor = null;
        try {
            getDb();
            StringBuilder selectStoreAudit = new StringBuilder();
            selectStoreAudit.append("planogram_audit_planogram_id").append("=? and ")
                    .append("planogram_audit_store_id").append("=? ");
            // The argument order must follow the placeholders: planogramId first, then storeId.
            cursor = db.query("table_planogram_audit", null, selectStoreAudit.toString(), new String[]{planogramId + "", storeId + ""}, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    storeAuditList.add(readCacheableDbPlanogramAuditFromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
            throw e;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return storeAuditList;

    }
    public void removeStoreAuditList(Vector ids) throws Exception {
        if (null != ids && ids.size() > 0) {
            try {
                getDb();
                StringBuilder sql = new StringBuilder();
                sql.append("delete from  ").append("table_store_audit");
                sql.append(" where ").append("store_audit_id").append(" in (");
                String[] args = new String[ids.size()];
                for (int i = 0; i < ids.size(); i++) {
                    // Same placeholder scheme as removePlanogramAuditList: the elements must be
                    // Strings, and there is one "?" each.
                    args[i] = (String) ids.get(i);
                    sql.append("?");
                    if (i < ids.size() - 1) {
                        sql.append(",");
                    }
                }
                sql.append(")");
                db.execSQL(sql.toString(), args);
            } catch (Exception e) {
                logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
                throw e;
            }
        }
    }

    /**
     * Inserts store audits in one transaction. A null or empty vector is a no-op, and one bad
     * element rolls back the batch.
     */
    public void saveStoreAuditList(Vector cacheableItemList) throws Exception {
        if (null != cacheableItemList && cacheableItemList.size() > 0) {
            try {
                getDb();
                CacheableDbStoreAudit item = null;
                DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db,
                        "table_store_audit");
                final int auditIdIndex = ih.getColumnIndex("store_audit_id");
                final int storeIdIndex = ih.getColumnIndex("store_audit_store_id");
                final int dataIndex = ih.getColumnIndex("store_audit_data");
                final int createdDateIndex = ih.getColumnIndex("store_audit_created_date");
                try {
                    db.beginTransaction();
                    for (int i = 0; i < cacheableItemList.size(); i++) {
                        item = (CacheableDbStoreAudit) cacheableItemList.get(i);
                        ih.prepareForInsert();
                        ih.bind(auditIdIndex, item.getStoreAuditId());
                        ih.bind(dataIndex, item.getDataInJson());
                        ih.bind(createdDateIndex, item.getCreatedDate());
                        ih.bind(storeIdIndex, item.getStoreId());
                        ih.execute();
                    }
                    db.setTransactionSuccessful();
                } finally {
                    ih.close();
                    db.endTransaction();
                }
            } catch (Exception e) {
                logService.error(LOG_TAG, "Error in inserting store audit list ", e);
                throw e;
            }
            logService
                    .debug(LOG_TAG, "SQLLite returned inserting records " + cacheableItemList.size());
        }
    }

    public void removeStoreAuditList(long storeId) throws Exception {
        // Ids of 0 or below are skipped, so this overload never runs a delete for them.
        if (storeId > 0) {
            try {
                getDb();
                StringBuilder sql = new StringBuilder();
                sql.append("delete from  ").append("table_store_audit");
                // storeId is a long, so concatenating it can only add digits and an optional minus
                // sign to the SQL.
                sql.append(" where ").append("store_audit_store_id").append("=").append(storeId);
                db.execSQL(sql.toString());
            } catch (Exception e) {
                logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
                throw e;
            }
        }
    }

    /**
     * Returns an empty list, never null, when the store has no audits or the cursor is null.
     */
    public List<CacheableDbStoreAudit> getStoreAuditList(long storeId) throws Exception {
        logService.debug(LOG_TAG, "SQLLite querying all store list ");
        long start = System.currentTimeMillis();
        List<CacheableDbStoreAudit> storeAuditList = new ArrayList<CacheableDbStoreAudit>();
        Cursor cursor = null;
        try {
            getDb();
            StringBuilder selectStoreAudit = new StringBuilder();
            selectStoreAudit.append("store_audit_store_id").append("=? ");
            cursor = db.query("table_store_audit", null, selectStoreAudit.toString(), new String[]{storeId + ""}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        CacheableDbStoreAudit a = readCacheableDbStoreAuditFromCursor(cursor);
                        storeAuditList.add(a);
                        logService.error(LOG_TAG, " storeAuditList adding item ");
                    } while (cursor.moveToNext());
                }
            } else {
                logService.error(LOG_TAG, " stoeAUditList cursor is null ");
            }
        } catch (Exception e) {
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
            throw e;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return storeAuditList;
    }


    /**
     * Returns null when no row has this id. If several rows match, only the first is read.
     */
    public CacheableDbTimeTracking getTimeTracking(long timeTrackingId) throws Exception {
        CacheableDbTimeTracking timeTracking = null;
        Cursor cursor = null;
        try {
            getDb();
            StringBuilder selectTimeTracking = new StringBuilder();
            selectTimeTracking.append("timetracking_id").append("=? ");
            cursor = db.query("table_timetracking", null, selectTimeTracking.toString(), new String[]{timeTrackingId + ""}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                timeTracking = readCacheableDbTimeTrackingFromCursor(cursor);
            }
        } catch (Exception e) {
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
            throw e;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return timeTracking;
    }

    /**
     * Inserts a single time-tracking row inside its own transaction. A null argument is a no-op
     * that returns 0.
     */
    public int setTimeTracking(CacheableDbTimeTracking timeTracking) throws Exception {
        int rowId = 0;
        if (null != timeTracking) {
            ContentValues contentValues = getContentValuesForCacheableDbTimeTracking(timeTracking);
            // Inserts only when the id column holds a non-zero value. Otherwise nothing is written
            // and 0 is returned.
            if (null != contentValues &&
                    contentValues.getAsLong("timetracking_id") != 0) {
                try {
                    getDb();
                    db.beginTransaction();
                    // SQLiteDatabase.insert returns -1 on failure rather than throwing, so the
                    // caller can receive -1 as well as 0 or a row id.
                    rowId = (int) db.insert("table_timetracking", null, contentValues);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
                    throw e;
                } finally {
                    db.endTransaction();
                }
            }
        }
        return rowId;
    }

    /**
     * Writes all rows in one transaction. A null or empty vector returns without touching the
     * database.
     */
    public void saveTimeTrackingList(Vector timeTrackingList) throws Exception {
        if (null != timeTrackingList && timeTrackingList.size() > 0) {
            CacheableDbTimeTracking item = null;
            logService.debug(LOG_TAG, "SQLLite trying to insert records " + timeTrackingList.size());
            try {
                getDb();
                DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db,
                        "table_timetracking");
                final int timeTrackingIdIndex = ih.getColumnIndex("timetracking_id");
                final int dataIndex = ih.getColumnIndex("timetracking_data");
                final int dateIndex = ih.getColumnIndex("timetracking_date");
                final int entityIdIndex = ih.getColumnIndex("timetracking_entity_id");
                final int entityTypeIdIndex = ih.getColumnIndex("timetracking_entity_type_id");

                try {
                    db.beginTransaction();
                    for (int i = 0; i < timeTrackingList.size(); i++) {
                        item = (CacheableDbTimeTracking) timeTrackingList.get(i);
                        ih.prepareForInsert();
                        ih.bind(timeTrackingIdIndex, item.getTimeTrackingId());
                        ih.bind(dataIndex, item.getDataInJson());
                        ih.bind(dateIndex, item.getDate());
                        // prepareForInsert clears the previous row's bindings. When
                        // getTimeTracking() is null, the two entity columns are therefore left
                        // unbound and stored as NULL, not copied from the previous item.
                        if (item.getTimeTracking() != null) {
                            ih.bind(entityIdIndex, item.getTimeTracking().getEntityId());
                            ih.bind(entityTypeIdIndex, item.getTimeTracking().getEntityTypeId());
                        }
                        ih.execute();
                    }
                    db.setTransactionSuccessful();
                } finally {
                    ih.close();
                    db.endTransaction();
                }
            } catch (Exception e) {
                logService.error(LOG_TAG, "Error in inserting product list ", e);
                throw e;
            }
            logService
                    .debug(LOG_TAG, "SQLLite returned inserting records " + timeTrackingList.size());
        }
    }

    /**
     * Reads every time-tracking row with no filter or ordering. The result is empty, never null,
     * when the table is empty.
     */
    public List<CacheableDbTimeTracking> getTimeTrackingList() throws Exception {
        List<CacheableDbTimeTracking> timeTrackingList = new ArrayList<CacheableDbTimeTracking>();
        Cursor cursor = null;
        try {
            getDb();
            cursor = db.query("table_timetracking", null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    timeTrackingList.add(readCacheableDbTimeTrackingFromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            logService.error(LOG_TAG, "Error in reading cachebale items from db", e);
            throw e;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return timeTrackingList;
    }

    public List<CacheableDbTimeTracking> getTimeTrackingListForDateRange(long fromDate, long toDate)
            throws Exception {
        List<CacheableDbTimeTracking> timeTrackingList = new ArrayList<CacheableDbTimeTracking>();
        Cursor cursor = null;
        try {
            getDb();
            StringBuilder selectTracking = new StringBuilder();
            List<String> params = new ArrayList<String>();
            boolean hasFirstConstraint = false;
            // A bound of 0 or less is left out of the filter. Both bounds are inclusive. For
            // example, fromDate=100 and toDate=0 give "timetracking_date>=? " with params ["100"].
            // When both are 0 the selection is empty, which SQLiteDatabase.query treats as no
            // WHERE clause, so every row is returned.
            if (fromDate > 0) {
                selectTracking.append("timetracking_date").append(">=? ");
                hasFirstConstraint = true;
                params.add(fromDate + "");
            }

            if (toDate > 0) {
                // The "and" is needed only when the lower bound was already added, so the clause
                // stays valid when just toDate is set.
                if (hasFirstConstraint) {
                    selectTracking.append(" and ");
                }
                selectTracking.append("timetracking_date").append("<=? ");
                params.add(toDate + "");
            }
            cursor = db.query("table_timetracking", null, selectTracking.toString(),
                    params.toArray(new String[params.size()]), null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    timeTrackingList.add(readCacheableDbTimeTrackingFromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            logService.error(LOG_TAG, "Error in reading cachebale items from db", e);
            throw e;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return timeTrackingList;
    }

}
