package com.quavavia.devices.android.services.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;
import android.util.Log;
import com.quavavia.device.common.cache.db.CacheableDbEntityItem;
import com.quavavia.device.common.cache.db.CacheableDbItem;
import com.quavavia.device.common.logging.LogService;
import com.quavavia.device.common.sync.SyncableActionItem;
import com.quavavia.device.common.sync.SyncableCustomerItem;
import com.quavavia.device.common.sync.SyncableDeliveryItem;
import com.quavavia.device.common.sync.SyncableFilledFormItem;
import com.quavavia.device.common.sync.SyncableGenericEntityItem;
import com.quavavia.device.common.sync.SyncableImageItem;
import com.quavavia.device.common.sync.SyncableItem;
import com.quavavia.device.common.sync.SyncablePlanogramAudit;
import com.quavavia.device.common.sync.SyncableSignatureItem;
import com.quavavia.device.common.sync.SyncableStoreAudit;
import com.quavavia.device.common.sync.SyncableTimeTracking;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Holds one SQLiteDatabase handle from MobiWorkDbHelper for sync and cache rows. Each operation
 * reopens the handle on demand, so the service stays usable after destroy.
 */
public class DbPersistenceService {

	private static final LogService logService = AndroidLogFactory
			.getLogService();

	private static final String LOG_TAG = DbPersistenceService.class.getName();
	private MobiWorkDbHelper mobiWorkDbHelper = null;
	private SQLiteDatabase db = null;
	private Context applicationContext = null;

	public DbPersistenceService(Context context) {
		this.applicationContext = context;
		mobiWorkDbHelper = new MobiWorkDbHelper(this.applicationContext);

		// Opens the database once so it gets created, then closes it again
		try {
			db = mobiWorkDbHelper.getWritableDatabase();

		} catch (Exception e) {
			// A creation failure is only logged. The constructor still completes, and every later
			// call retries through getDb.
			logService.debug(LOG_TAG, "Error in creating the db");

		} finally {
			// The field keeps a closed handle after construction. getDb checks isOpen as well as
			// null, so the next call opens it again.
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Nulling the field makes getDb open a fresh handle on the next call. Calling destroy twice
	 * does nothing more.
	 */
	public void destroy() {
		if (db != null) {
			db.close();
			db = null;
		}
	}

	/**
	 * This sets the field rather than returning it. An open handle is reused; otherwise a writable
	 * one is opened. Every public query calls this first.
	 */
	public void getDb() {

		if (db == null || !db.isOpen()) {
			db = mobiWorkDbHelper.getWritableDatabase();
		}
	}

	/**
	 * Remove a syncable item from db
	 * 
	 * @param syncableItem
	 * @throws Exception
	 */
	public void removeSyncableItem(SyncableItem syncableItem) throws Exception {

		// A null item is logged and ignored rather than thrown.
		if (syncableItem == null) {
			Log.e("MobiDebug",
					"removeSyncableItem item is null.cannot delete");
			return;
		}

		try {
			getDb();
			StringBuilder strBuilder = new StringBuilder();

			strBuilder.append("delete from  ").append(
					"table_mobisync");
			// A positive persistence id deletes exactly that row. Otherwise every row with the
			// same sync id and type is deleted.
			if (syncableItem.getPersistenceId() > 0) {

				strBuilder.append(" where ").append("_id")
						.append(" = ").append(syncableItem.getPersistenceId());
			} else {

				strBuilder.append(" where ")
						.append("mobisync_id").append(" = ")
						.append(syncableItem.getSyncableObjId())
						.append(" and ")
						.append("mobisync_type")
						.append(" = ").append(syncableItem.getSyncableType());
			}
			String deleteSql = strBuilder.toString();
			db.execSQL(deleteSql);

		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Remove all syncable items from db
	 * 
	 * @throws Exception
	 */
	public void removeAllSyncableItems() throws Exception {

		try {
			getDb();
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("delete from  ").append(
					"table_mobisync");
			String deleteSql = strBuilder.toString();
			db.execSQL(deleteSql);

		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Get a {@link SyncableItem} by its db id
	 * 
	 * @param id
	 * @return the item, or null if none is found
	 * @throws Exception
	 */
	public SyncableItem getSyncableItemByID(long id) throws Exception {

		SyncableItem syncItem = null;
		Cursor cursor = null;
		try {
			getDb();
			cursor = db.query("table_mobisync", null,
					"_id" + "=?",
					new String[] { "" + id }, null, null, null);

			if (cursor != null && cursor.moveToFirst()) {
				syncItem = readSyncableItemFromCusor(cursor);
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return syncItem;
	}

	/**
	 * Get a {@link SyncableItem} by its sync id and type
	 * 
	 * @param id
	 * @param type
	 * @return the item, or null if none is found
	 * @throws Exception
	 */
	public SyncableItem getSyncableItemByTypeId(long id, int type)
			throws Exception {

		SyncableItem syncItem = null;
		Cursor cursor = null;
		try {
			getDb();
			cursor = db.query("table_mobisync", null,
					"mobisync_id" + "=? and "
							+ "mobisync_type" + "=? ",
					new String[] { "" + id, "" + type }, null, null, null);

			// If several rows share id and type, only the first one from the cursor is returned.
			if (cursor != null && cursor.moveToFirst()) {
				syncItem = readSyncableItemFromCusor(cursor);
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return syncItem;
	}

	/**
	 * Get all {@link SyncableItem} objects
	 * 
	 * @return
	 * @throws Exception
	 */
	public List<SyncableItem> getSyncableItemsFromDb() throws Exception {

		List<SyncableItem> modelList = new ArrayList<SyncableItem>();
		Cursor cursor = null;
		try {
			getDb();
			cursor = db.query("table_mobisync", null, null,
					null, null, null, null);

			// An empty table gives an empty list, not null. A row of an unlisted type adds a null
			// entry to the list.
			if (cursor != null && cursor.moveToFirst()) {
				do {

					SyncableItem syncItem = readSyncableItemFromCusor(cursor);
					modelList.add(syncItem);

				} while (cursor.moveToNext());

			}

		} catch (Exception e) {
			logService.error(LOG_TAG,
					"Error in reading user location profiles from db", e);
			throw e;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return modelList;
	}

	/**
	 * 
	 * @param syncItem
	 * @return the new row id, or 0 if the item is null
	 * @throws Exception
	 */

	public int addSyncableItemToDB(SyncableItem syncItem) throws Exception {
		int item_id = 0;
		if (syncItem != null) {

			ContentValues contentValues = getContentValuesForDb(syncItem);

			try {
				getDb();
				// SQLiteDatabase.insert returns -1 when the row is not inserted, and that value is
				// returned as is. The long row id is narrowed to int.
				item_id = (int) db.insert("table_mobisync",
						null, contentValues);

			} catch (Throwable e) {
				// Any Throwable, including an Error, reaches the caller as an empty
				// RemoteException without the original cause.
				RemoteException re = new RemoteException();
				throw re;
			}

		}

		return item_id;
	}

	/**
	 * 
	 * @param syncItem
	 * @throws Exception
	 */

	public void updateSyncableItemInDB(SyncableItem syncItem) throws Exception {

		if (syncItem != null) {

			ContentValues cv = getContentValuesForDb(syncItem);

			try {
				getDb();
				// The row is matched by persistence id only. The count of changed rows is ignored,
				// so an item whose row is missing is silently not written.
				db.update("table_mobisync", cv,
						"_id" + "=?",
						new String[] { "" + syncItem.getPersistenceId() });

			} catch (Throwable e) {
				RemoteException re = new RemoteException();
				throw re;
			}

		}
	}

	/**
	 * Read a {@link SyncableItem} object from current cursor position
	 * 
	 * @param cursor
	 * @return
	 * @throws Exception
	 */
	public SyncableItem readSyncableItemFromCusor(Cursor cursor)
			throws Exception {

		// Every column is read before the switch. getColumnIndex returns -1 for a column the
		// cursor lacks, and reading index -1 throws, so the cursor must come from a full-row query
		// on table_mobisync.
		if (cursor != null) {
			SyncableItem syncItem = null;
			int id = cursor.getInt(cursor
					.getColumnIndex("_id"));

			int syncType = cursor.getInt(cursor
					.getColumnIndex("mobisync_type"));
			long syncId = cursor.getLong(cursor
					.getColumnIndex("mobisync_id"));

			String data = cursor.getString(cursor
					.getColumnIndex("mobisync_data"));

			long syncTime = cursor.getLong(cursor
					.getColumnIndex("mobisync_date"));
			long createdTime = cursor.getLong(cursor
					.getColumnIndex("sync_created_date"));

			long syncfailTime = cursor.getLong(cursor
					.getColumnIndex("sync_fail_date"));
			int syncFailFlag = cursor.getInt(cursor
					.getColumnIndex("sync_fail_flag"));

			int syncAttemptCount = cursor
					.getInt(cursor
							.getColumnIndex("sync_attempt_count"));

			int syncFailErrCode = cursor
					.getInt(cursor
							.getColumnIndex("sync_fail_error_code"));

			String failErrMessage = cursor
					.getString(cursor
							.getColumnIndex("sync_fail_error_message"));

			long logId = cursor
					.getLong(cursor
							.getColumnIndex("sync_log_id"));

			// These type codes must match what each subclass returns from getSyncableType, since
			// getContentValuesForDb stores that value in mobisync_type. An unlisted code leaves
			// syncItem null, and null is returned for the row.
			switch (syncType) {
			case 3: {

				syncItem = new SyncableCustomerItem();
				syncItem.setSyncableObjId(syncId);

				// A null data column leaves the item with only its constructed defaults plus the
				// row columns set below.
				if (data != null) {
					((SyncableCustomerItem) syncItem).readDataFromJson(data);
				}

			}
				break;

			case 1: {

				syncItem = new SyncableFilledFormItem();
				syncItem.setSyncableObjId(syncId);

				if (data != null) {
					((SyncableFilledFormItem) syncItem).readDataFromJson(data);
				}

			}
				break;

			case 7: {

				syncItem = new SyncableActionItem();
				syncItem.setSyncableObjId(syncId);

				if (data != null) {
					((SyncableActionItem) syncItem).readDataFromJson(data);
				}

			}
				break;

			case 5: {

				syncItem = new SyncableSignatureItem();
				syncItem.setSyncableObjId(syncId);

				if (data != null) {
					((SyncableSignatureItem) syncItem).readDataFromJson(data);
				}

			}
				break;

			case 4: {

				syncItem = new SyncableImageItem();
				syncItem.setSyncableObjId(syncId);

				if (data != null) {
					((SyncableImageItem) syncItem).readDataFromJson(data);
				}

			}
				break;

			case 6: {

				syncItem = new SyncableGenericEntityItem();
				syncItem.setSyncableObjId(syncId);

				if (data != null) {
					((SyncableGenericEntityItem) syncItem).readDataFromJson(data);
				}

			}
				break;

			case 12: {

				syncItem = new SyncableDeliveryItem();
				syncItem.setSyncableObjId(syncId);

				if (data != null) {
					((SyncableDeliveryItem) syncItem).readDataFromJson(data);
				}

			}
				break;

			case 9: {

				syncItem = new SyncablePlanogramAudit();
				syncItem.setSyncableObjId(syncId);

				if (data != null) {
					((SyncablePlanogramAudit) syncItem).readDataFromJson(data);
				}

			}
				break;

			case 13: {

				syncItem = new SyncableStoreAudit();
				syncItem.setSyncableObjId(syncId);

				if (data != null) {
					((SyncableStoreAudit) syncItem).readDataFromJson(data);
				}

			}
				break;

			case 14: {

				syncItem = new SyncableTimeTracking();
				syncItem.setSyncableObjId(syncId);

				if (data != null) {
					((SyncableTimeTracking) syncItem).readDataFromJson(data);
				}

			}
				break;

			}

			// The row columns are applied after readDataFromJson, so they take precedence over any
			// value the JSON sets for the same fields.
			if (syncItem != null) {
				syncItem.setPersistenceId(id);
				syncItem.setFailedToSyncFlag(syncFailFlag);
				syncItem.setSyncFailErrorCode(syncFailErrCode);
				syncItem.setSyncFailErrorMessage(failErrMessage);
				syncItem.setFailedToUpdate(syncfailTime);
				syncItem.setAttemptCount(syncAttemptCount);
				syncItem.setCreatedTime(createdTime);
				syncItem.setSyncTime(syncTime);
				syncItem.setOfflineItemLogId(logId);
			}

			return syncItem;

		}

		// A null cursor gives null, the same result as an unlisted type.
		return null;
	}

	/**
	 * The _id column is never put here. An insert therefore lets SQLite assign the row id, and an
	 * update leaves it unchanged. A null item gives null. The columns written here mirror the ones
	 * readSyncableItemFromCusor reads back.
	 */
	public static ContentValues getContentValuesForDb(SyncableItem syncItem) {

		ContentValues contentValues = null;
		if (syncItem != null) {
			contentValues = new ContentValues();

			contentValues.put("mobisync_id",
					syncItem.getSyncableObjId());
			contentValues.put("mobisync_type",
					syncItem.getSyncableType());
			contentValues.put("mobisync_data",
					syncItem.getDataInJson());
			contentValues.put("mobisync_date",
					syncItem.getSyncTime());
			contentValues.put("sync_fail_flag",
					syncItem.isFailedToSyncFlag());
			contentValues.put("sync_fail_error_code",
					syncItem.getSyncFailErrorCode());
			contentValues.put("sync_fail_error_message",
					syncItem.getSyncFailErrorMessage());
			contentValues.put("sync_attempt_count",
					syncItem.getAttemptCount());
			contentValues.put("sync_fail_date",
					syncItem.getFailedToUpdate());
			contentValues.put("sync_created_date",
					syncItem.getCreatedTime());

			contentValues.put("sync_log_id",
					syncItem.getOfflineItemLogId());

		}

		return contentValues;
	}

	/**
	 * Remove a cacheable item from db
	 * 
	 * @param cacheableItem
	 * @throws Exception
	 */
	public void removeCacheaableItem(CacheableDbItem cacheableItem)
			throws Exception {

		try {
			getDb();
			StringBuilder strBuilder = new StringBuilder();

			strBuilder.append("delete from  ").append(
					getTableName(cacheableItem.getType()));
			// A positive db id deletes exactly that row. Otherwise every row in the type's table
			// with that cache id and type is deleted.
			if (cacheableItem != null && cacheableItem.getDbId() > 0) {

				strBuilder.append(" where ").append("_id")
						.append(" = ").append(cacheableItem.getDbId());
			} else {

				strBuilder
						.append(" where ")
						.append("mobicache_id")
						.append(" = ")
						.append(cacheableItem.getCacheId())
						.append(" and ")
						.append("mobicache_type")
						.append(" = ").append(cacheableItem.getType());
			}
			String deleteSql = strBuilder.toString();
			db.execSQL(deleteSql);

		} catch (Exception e) {
			logService.error(LOG_TAG,
					"SQLLite Error in reading cachebale items from db", e);
			throw e;
		}
	}

	/**
	 * Remove a cacheable entity item from db
	 * 
	 * @param cacheableItem
	 * @throws Exception
	 */
	public void removeCacheableEntityItem(CacheableDbEntityItem cacheableItem)
			throws Exception {

		// A null item is logged and ignored rather than thrown.
		if (cacheableItem == null) {
			Log.e("MobiDebug",
					"removeCacheableEntityItem item is null.cannot delete");
			return;
		}

		try {
			getDb();
			StringBuilder strBuilder = new StringBuilder();

			strBuilder.append("delete from  ").append(
					"table_mobientitycache");
			// Same rule as the other deletes, but on the entity cache table, keyed by
			// mobientitycache_id.
			if (cacheableItem.getDbId() > 0) {

				strBuilder.append(" where ").append("_id")
						.append(" = ").append(cacheableItem.getDbId());
			} else {

				strBuilder
						.append(" where ")
						.append("mobientitycache_id")
						.append(" = ")
						.append(cacheableItem.getCacheId())
						.append(" and ")
						.append("mobicache_type")
						.append(" = ").append(cacheableItem.getType());
			}
			String deleteSql = strBuilder.toString();
			db.execSQL(deleteSql);

		} catch (Exception e) {
			logService.error(LOG_TAG,
					"SQLLite Error in reading cachebale items from db", e);
			throw e;
		}
	}

	/**
	 * Remove list of cache ids from db by cache id and type
	 * 
	 * @param cacheIds
	 * @param type
	 * @throws Exception
	 */
	public void removeCacheaableItemListByIdAndType(Vector cacheIds, int type)
			throws Exception {

		// A null or empty vector runs no statement at all.
		if (cacheIds != null && cacheIds.size() > 0) {

			try {
				getDb();
				StringBuilder strBuilder = new StringBuilder();

				strBuilder.append("delete from  ").append(getTableName(type));

				strBuilder.append(" where ")
						.append("mobicache_type")
						.append(" = ").append(type).append(" and ")
						.append("mobicache_id")
						.append(" in (");

				// Append the ids
				for (int count = 0; count < cacheIds.size(); count++) {
					// Each element must be a Long; any other type throws ClassCastException, which
					// is logged and rethrown below. For example, ids 4 and 9 give "mobicache_id in
					// (4,9)".
					strBuilder.append("" + ((Long) cacheIds.get(count)));
					if (count < cacheIds.size() - 1) {
						strBuilder.append(",");

					}
				}

				strBuilder.append(")");

				String deleteSql = strBuilder.toString();
				db.execSQL(deleteSql);

			} catch (Exception e) {
				logService
						.error(LOG_TAG,
								"SQLLite Error in reading cachebale items from db",
								e);
				throw e;
			}

		}
	}

	/**
	 * Remove list of cache keys from db by cache key and type
	 * 
	 * @param cacheKeys
	 * @param type
	 * @throws Exception
	 */
	public void removeCacheaableItemListByKeyAndType(Vector cacheKeys, int type)
			throws Exception {

		if (cacheKeys != null && cacheKeys.size() > 0) {

			try {
				getDb();
				StringBuilder strBuilder = new StringBuilder();

				strBuilder.append("delete from  ").append(getTableName(type));

				strBuilder.append(" where ")
						.append("mobicache_type")
						.append(" = ").append(type).append(" and ")
						.append("mobicache_key")
						.append(" in (");

				// Append a placeholder per key and bind the keys
				Object[] keyArgs = new Object[cacheKeys.size()];
				for (int count = 0; count < cacheKeys.size(); count++) {
					strBuilder.append("?");
					keyArgs[count] = (String) cacheKeys.get(count);
					if (count < cacheKeys.size() - 1) {
						strBuilder.append(",");

					}
				}

				strBuilder.append(")");

				String deleteSql = strBuilder.toString();
				Log.e("MobiDebug", "Executing remove query " + deleteSql);
				db.execSQL(deleteSql, keyArgs);

			} catch (Exception e) {
				logService
						.error(LOG_TAG,
								"SQLLite Error in reading cachebale items from db",
								e);
				throw e;
			}

		}
	}

	/**
	 * Remove all cacheable items and cached filled forms from db
	 * 
	 * @throws Exception
	 */
	public void removeAllCacheableItems() throws Exception {

		try {
			getDb();
			StringBuilder strBuilder = new StringBuilder();
			// Both tables are cleared by separate statements outside a transaction. If the second
			// delete fails, the first stays done. table_mobientitycache and table_mobisync are not
			// touched here.
			strBuilder.append("delete from  ").append(
					"table_mobicache");
			String deleteSql = strBuilder.toString();
			db.execSQL(deleteSql);

			strBuilder = new StringBuilder();
			strBuilder.append("delete from  ").append(
					"table_filledformcache");
			deleteSql = strBuilder.toString();
			db.execSQL(deleteSql);

		} catch (Exception e) {
			logService.error(LOG_TAG,
					"SQLLite Error in reading cachebale items from db", e);
			throw e;
		}
	}

	/**
	 * Get a {@link CacheableDbItem} by its db id
	 * 
	 * @param id
	 * @return the item, or null if none is found
	 * @throws Exception
	 */
	public CacheableDbItem getCacheableItemByID(long id) throws Exception {

		Cursor cursor = null;
		try {

			getDb();
			// This lookup always uses table_mobicache, while the type-based lookups choose the
			// table through getTableName.
			cursor = db.query("table_mobicache", null,
					"_id" + "=?",
					new String[] { "" + id }, null, null, null);
			CacheableDbItem cacheableItem = null;

			if (cursor != null && cursor.moveToFirst()) {
				cacheableItem = readCacheableItemFromCusor(cursor);
			}

			return cacheableItem;

		} catch (Exception e) {
			logService.error(LOG_TAG,
					"SQLLite Error in reading cachebale items from db", e);
			throw e;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	/**
	 * Get a {@link CacheableDbItem} by cache id, limited to the given types
	 * if any
	 * 
	 * @param cacheId
	 * @param cacheTypes
	 * @return the item, or null if none is found
	 * @throws Exception
	 */
	public CacheableDbItem getCacheableItemByCacheId(long cacheId,
			Vector cacheTypes) throws Exception {

		Cursor cursor = null;
		try {

			getDb();

			StringBuilder selectClause = new StringBuilder();
			selectClause.append("mobicache_id"
					+ "=? ");

			// With no types, the match is by cache id alone across every type, and the first row
			// wins. Types are written into the SQL as numbers, so each element must be an Integer.
			// For example, types 2 and 5 give "mobicache_id=?  AND mobicache_type in (2,5)".
			if (cacheTypes != null && cacheTypes.size() > 0) {

				selectClause.append(" AND ");

				selectClause.append("mobicache_type").append(
						" in (");

				for (int count = 0; count < cacheTypes.size(); count++) {
					selectClause.append("" + ((Integer) cacheTypes.get(count)));
					if (count < cacheTypes.size() - 1) {
						selectClause.append(",");

					}
				}

				selectClause.append(")");

			}

			cursor = db.query("table_mobicache", null,
					selectClause.toString(),
					new String[] { "" + cacheId }, null, null, null);
					
			CacheableDbItem cacheableItem = null;

			if (cursor != null && cursor.moveToFirst()) {
				cacheableItem = readCacheableItemFromCusor(cursor);
			}

			return cacheableItem;

		} catch (Exception e) {
			logService.error(LOG_TAG,
					"SQLLite Error in reading cachebale items from db", e);
			throw e;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	/**
	 * Get a {@link CacheableDbItem} by cache id and type
	 * 
	 * @param cacheId
	 * @param type
	 * @return the item, or null if none is found
	 * @throws Exception
	 */
	public CacheableDbItem getCacheableItemByTypeId(long cacheId, int type)
			throws Exception {

		Cursor cursor = null;
		try {

			getDb();
			cursor = db
					.query(getTableName(type),
							null,
							"mobicache_id" + "=? and "
									+ "mobicache_type"
									+ "=? ",
							new String[] { "" + cacheId, "" + type }, null,
							null, null);
			CacheableDbItem cacheableItem = null;

			if (cursor != null && cursor.moveToFirst()) {
				cacheableItem = readCacheableItemFromCusor(cursor);
			}

			logService.debug(LOG_TAG, "SQLLite returning type: " + type
					+ " cacheId:" + cacheId + " item:" + cacheableItem);
			return cacheableItem;

		} catch (Exception e) {
			logService.error(LOG_TAG,
					"SQLLite Error in reading cachebale items from db", e);
			throw e;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	/**
	 * Get a {@link CacheableDbItem} by cache key and type
	 * 
	 * @param cacheKey
	 * @param type
	 * @return the item, or null if none is found
	 * @throws Exception
	 */
	public CacheableDbItem getCacheableItemByKeyAndType(String cacheKey, int type)
			throws Exception {

		Cursor cursor = null;
		try {

			getDb();
			cursor = db
					.query(getTableName(type),
							null,
							"mobicache_key" + "=? and "
									+ "mobicache_type"
									+ "=? ",
							new String[] { "" + cacheKey, "" + type }, null,
							null, null);
			CacheableDbItem cacheableItem = null;

			if (cursor != null && cursor.moveToFirst()) {
				cacheableItem = readCacheableItemFromCusor(cursor);
			}

			logService.debug(LOG_TAG, "SQLLite returning type: " + type
					+ " key:" + cacheKey + " item:" + cacheableItem);
			return cacheableItem;

		} catch (Exception e) {
			logService.error(LOG_TAG,
					"SQLLite Error in reading cachebale items from db", e);
			throw e;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

}
