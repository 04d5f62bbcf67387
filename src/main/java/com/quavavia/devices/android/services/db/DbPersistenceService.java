/*
 * Keeps the app's offline data in one SQLite database: a queue of items waiting to go to the
 * server, a generic cache keyed by a numeric type code, and separate tables for entities such as
 * work orders, activities, products, filled forms, stores, planograms and time tracking. Writes
 * turn a model object into a row, either through a static getContentValuesFor… builder for single
 * rows or through DatabaseUtils.InsertHelper for lists. Reads turn the row under a Cursor back
 * into a new model object through a matching read…FromCusor method. Those readers never move the
 * cursor, so the methods that return lists own the moveToFirst and moveToNext loop. Deletes are
 * built as SQL text and run with execSQL. getTableName and getProductTableName decide the target
 * table, and every cache type code resolves to the same cache table.
 */
package com.quavavia.devices.android.services.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;
import android.util.Log;
import com.quavavia.device.common.cache.db.CacheableActivityStatusChangeItem;
import com.quavavia.device.common.cache.db.CacheableAuthorizedUser;
import com.quavavia.device.common.cache.db.CacheableDbAcceptWorkOrder;
import com.quavavia.device.common.cache.db.CacheableDbActivity;
import com.quavavia.device.common.cache.db.CacheableDbAssignWorkOrder;
import com.quavavia.device.common.cache.db.CacheableDbAvailableWorkOrder;
import com.quavavia.device.common.cache.db.CacheableDbBranchList;
import com.quavavia.device.common.cache.db.CacheableDbCheckListItem;
import com.quavavia.device.common.cache.db.CacheableDbClientDiscount;
import com.quavavia.device.common.cache.db.CacheableDbClientMobiForm;
import com.quavavia.device.common.cache.db.CacheableDbCustomActivityType;
import com.quavavia.device.common.cache.db.CacheableDbCustomStatus;
import com.quavavia.device.common.cache.db.CacheableDbCustomer;
import com.quavavia.device.common.cache.db.CacheableDbCustomerType;
import com.quavavia.device.common.cache.db.CacheableDbEntity;
import com.quavavia.device.common.cache.db.CacheableDbEntityCategory;
import com.quavavia.device.common.cache.db.CacheableDbEntityCustomStatus;
import com.quavavia.device.common.cache.db.CacheableDbEntityItem;
import com.quavavia.device.common.cache.db.CacheableDbEstimate;
import com.quavavia.device.common.cache.db.CacheableDbFilledForm;
import com.quavavia.device.common.cache.db.CacheableDbGenericEntity;
import com.quavavia.device.common.cache.db.CacheableDbGenericEntityOption;
import com.quavavia.device.common.cache.db.CacheableDbInventoryLoad;
import com.quavavia.device.common.cache.db.CacheableDbItem;
import com.quavavia.device.common.cache.db.CacheableDbJobCosting;
import com.quavavia.device.common.cache.db.CacheableDbLoadEvent;
import com.quavavia.device.common.cache.db.CacheableDbMobiForm;
import com.quavavia.device.common.cache.db.CacheableDbMobiRule;
import com.quavavia.device.common.cache.db.CacheableDbOrderNow;
import com.quavavia.device.common.cache.db.CacheableDbOrderOnline;
import com.quavavia.device.common.cache.db.CacheableDbPlanogram;
import com.quavavia.device.common.cache.db.CacheableDbPlanogramAudit;
import com.quavavia.device.common.cache.db.CacheableDbPriceList;
import com.quavavia.device.common.cache.db.CacheableDbProduct;
import com.quavavia.device.common.cache.db.CacheableDbProject;
import com.quavavia.device.common.cache.db.CacheableDbSalesReturn;
import com.quavavia.device.common.cache.db.CacheableDbSalesTax;
import com.quavavia.device.common.cache.db.CacheableDbStore;
import com.quavavia.device.common.cache.db.CacheableDbStoreAudit;
import com.quavavia.device.common.cache.db.CacheableDbStorePlanogram;
import com.quavavia.device.common.cache.db.CacheableDbTimeTracking;
import com.quavavia.device.common.cache.db.CacheableDbUser;
import com.quavavia.device.common.cache.db.CacheableDbUserProduct;
import com.quavavia.device.common.cache.db.CacheableDbWarehouse;
import com.quavavia.device.common.cache.db.CacheableDbWorkOrder;
import com.quavavia.device.common.cache.db.CacheableEntityAction;
import com.quavavia.device.common.cache.db.CacheableEntityReadEvent;
import com.quavavia.device.common.cache.db.CacheableFormDevicePrinterFormat;
import com.quavavia.device.common.cache.db.CacheableGeoTag;
import com.quavavia.device.common.cache.db.CacheableLocation;
import com.quavavia.device.common.cache.db.CacheableMaintenanceService;
import com.quavavia.device.common.cache.db.CacheableWorkOrderStatusChangeItem;
import com.quavavia.device.common.dto.BranchListDTO;
import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.dto.ProductSearchDTO;
import com.quavavia.device.common.location.MobiLocation;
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
 *
 * It also keeps the location, work order, activity, product, filled-form and entity tables. Most
 * rows hold the entity as JSON in a *_data column, plus an id, a created date and a few columns
 * copied out for filtering. Every public method calls getDb() before it touches db. Failures are
 * logged where a message is given and always rethrown to the caller.
 */
public class DbPersistenceService {

	/**
	 * Shared by all instances. Error paths log through it before rethrowing, while several debug
	 * traces go straight to android.util.Log under the MobiDebug tag instead.
	 */
	private static final LogService logService = AndroidLogFactory
			.getLogService();

	private static final String LOG_TAG = DbPersistenceService.class.getName();
	/**
	 * Owns opening and creating the schema; every handle stored in db comes from its
	 * getWritableDatabase.
	 */
	private MobiWorkDbHelper mobiWorkDbHelper = null;
	/**
	 * Three states occur: null before first use and after destroy, closed after the constructor's
	 * probe, and open after getDb. getDb handles all three.
	 */
	private SQLiteDatabase db = null;
	private Context applicationContext = null;

	/**
	 * Builds the helper from the given context and opens the database once at construction, so the
	 * schema exists before any caller needs it.
	 */
	public DbPersistenceService(Context context) {
		this.applicationContext = context;
		mobiWorkDbHelper = new MobiWorkDbHelper(this.applicationContext);

		// Opens the database once so it gets created, then closes it again
		try {
			// If opening fails, the error is only logged at debug level and the object is still
			// built; the next getDb call tries again.
			db = mobiWorkDbHelper.getWritableDatabase();

		} catch (Exception e) {
			logService.debug(LOG_TAG, "Error in creating the db");

		} finally {
			// Closes the probe handle but leaves db pointing at it. The next getDb sees isOpen
			// return false and opens a new handle.
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Closes the shared handle and clears the field. A second call is harmless because it sees
	 * null, and a later getDb opens a fresh handle.
	 */
	public void destroy() {
		if (db != null) {
			db.close();
			db = null;
		}
	}

	/**
	 * Opens the handle lazily and stores it in the db field rather than returning it. Any code
	 * that reads db must call this first.
	 */
	public void getDb() {

		// Both tests are needed. The null test covers first use and use after destroy, and the
		// isOpen test covers the closed handle the constructor leaves behind.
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

		// A null item is logged and ignored instead of thrown, so the caller gets no error for it.
		if (syncableItem == null) {
			Log.e("MobiDebug",
					"removeSyncableItem item is null.cannot delete");
			return;
		}

		try {
			getDb();
			StringBuilder strBuilder = new StringBuilder();

			// The table name and the values are written into the SQL text, not bound; only numbers
			// from the item's getters end up in the statement.
			strBuilder.append("delete from  ").append(
					"table_mobisync");
			// A stored row id takes priority. Only items never read back from the table, with a
			// persistence id of 0 or below, fall back to the sync object id and type pair.
			// Example: persistence id 12 gives "delete from  table_mobisync where _id = 12", while
			// persistence id 0 with sync id 40 and type 3 gives "where mobisync_id = 40 and
			// mobisync_type = 3", which removes every row sharing that pair.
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

		// Empties the whole sync queue in one statement, whatever the item types, with no where
		// clause.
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

		// Looks up by the table's own _id. It returns null when no row matches, and also when the
		// row's type code is not one that readSyncableItemFromCusor handles.
		SyncableItem syncItem = null;
		Cursor cursor = null;
		try {
			getDb();
			cursor = db.query("table_mobisync", null,
					"_id" + "=?",
					new String[] { "" + id }, null, null, null);

			// Only the first row is decoded; _id is unique, so there is at most one.
			if (cursor != null && cursor.moveToFirst()) {
				syncItem = readSyncableItemFromCusor(cursor);
			}

		} finally {
			// The cursor is closed on every path, even when decoding throws. There is no catch
			// here, so errors reach the caller without being logged.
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

		// Looks up by the sync object id and type pair instead of the row id. When several queued
		// rows share the pair, only the first one the query yields is returned.
		SyncableItem syncItem = null;
		Cursor cursor = null;
		try {
			getDb();
			cursor = db.query("table_mobisync", null,
					"mobisync_id" + "=? and "
							+ "mobisync_type" + "=? ",
					new String[] { "" + id, "" + type }, null, null, null);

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

		// Reads the whole queue in the order the table yields it. A row whose type code has no
		// branch in readSyncableItemFromCusor becomes a null element in the list, so callers
		// iterating the result must expect nulls.
		List<SyncableItem> modelList = new ArrayList<SyncableItem>();
		Cursor cursor = null;
		try {
			getDb();
			cursor = db.query("table_mobisync", null, null,
					null, null, null, null);

			// moveToFirst returns false on an empty table, which skips the loop and leaves an
			// empty list.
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
		// Returns the new _id narrowed to int, 0 for a null item, and -1 when
		// SQLiteDatabase.insert reports a failure without throwing.
		int item_id = 0;
		if (syncItem != null) {

			// Built before the try, so an exception from getDataInJson or another getter reaches
			// the caller unchanged instead of being replaced by a RemoteException.
			ContentValues contentValues = getContentValuesForDb(syncItem);

			try {
				getDb();
				// This insert runs without an explicit transaction, unlike most single-row inserts
				// further down.
				item_id = (int) db.insert("table_mobisync",
						null, contentValues);

			} catch (Throwable e) {
				// Any throwable from opening or inserting, Errors included, reaches the caller as
				// a new RemoteException. The original throwable is not attached as its cause.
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

		// Rewrites every mobisync column of the row whose _id equals the item's persistence id. A
		// persistence id of 0 matches no row, so nothing changes and no error is raised.
		if (syncItem != null) {

			// Built outside the try, so builder failures propagate as they are; only database
			// failures become a RemoteException.
			ContentValues cv = getContentValuesForDb(syncItem);

			try {
				getDb();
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

		// Decodes the row the cursor is on now; callers position the cursor. A null cursor, or a
		// type code outside the switch, gives null.
		if (cursor != null) {
			SyncableItem syncItem = null;
			// The shared columns are read before the type is known, so the same values can be
			// copied onto whichever subclass the switch creates.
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

			// The type code chooses the concrete SyncableItem subclass. Each branch sets the sync
			// object id from its column and then fills the rest from the stored JSON.
			switch (syncType) {
			case SyncableItem.SYNC_OBJ_TYPE_CUSTOMER: {

				syncItem = new SyncableCustomerItem();
				syncItem.setSyncableObjId(syncId);

				// A null data column skips JSON parsing, leaving the item with what its
				// constructor and the setters below give it. The same guard repeats in every
				// branch.
				if (data != null) {
					((SyncableCustomerItem) syncItem).readDataFromJson(data);
				}

			}
				break;

			case SyncableItem.SYNC_OBJ_TYPE_FORM: {

				syncItem = new SyncableFilledFormItem();
				syncItem.setSyncableObjId(syncId);

				if (data != null) {
					((SyncableFilledFormItem) syncItem).readDataFromJson(data);
				}

			}
				break;

			case SyncableItem.SYNC_OBJ_TYPE_ACTION_ITEM: {

				syncItem = new SyncableActionItem();
				syncItem.setSyncableObjId(syncId);

				if (data != null) {
					((SyncableActionItem) syncItem).readDataFromJson(data);
				}

			}
				break;

			case SyncableItem.SYNC_OBJ_TYPE_SIGNATURE: {

				syncItem = new SyncableSignatureItem();
				syncItem.setSyncableObjId(syncId);

				if (data != null) {
					((SyncableSignatureItem) syncItem).readDataFromJson(data);
				}

			}
				break;

			case SyncableItem.SYNC_OBJ_TYPE_IMAGE: {

				syncItem = new SyncableImageItem();
				syncItem.setSyncableObjId(syncId);

				if (data != null) {
					((SyncableImageItem) syncItem).readDataFromJson(data);
				}

			}
				break;

			case SyncableItem.SYNC_OBJ_TYPE_GENERIC_ENTITY: {

				syncItem = new SyncableGenericEntityItem();
				syncItem.setSyncableObjId(syncId);

				if (data != null) {
					((SyncableGenericEntityItem) syncItem).readDataFromJson(data);
				}

			}
				break;

			case SyncableItem.SYNC_OBJ_TYPE_DELIERY_ITEM: {

				syncItem = new SyncableDeliveryItem();
				syncItem.setSyncableObjId(syncId);

				if (data != null) {
					((SyncableDeliveryItem) syncItem).readDataFromJson(data);
				}

			}
				break;

			case SyncableItem.SYNC_OBJ_TYPE_PLANOGRAM_AUDIT: {

				syncItem = new SyncablePlanogramAudit();
				syncItem.setSyncableObjId(syncId);

				if (data != null) {
					((SyncablePlanogramAudit) syncItem).readDataFromJson(data);
				}

			}
				break;

			case SyncableItem.SYNC_OBJ_TYPE_STORE_AUDIT: {

				syncItem = new SyncableStoreAudit();
				syncItem.setSyncableObjId(syncId);

				if (data != null) {
					((SyncableStoreAudit) syncItem).readDataFromJson(data);
				}

			}
				break;

			case SyncableItem.SYNC_OBJ_TYPE_TIME_TRACKING: {

				syncItem = new SyncableTimeTracking();
				syncItem.setSyncableObjId(syncId);

				if (data != null) {
					((SyncableTimeTracking) syncItem).readDataFromJson(data);
				}

			}
				break;

			}

			// The bookkeeping columns are applied after the JSON is parsed. Row id, failure flag,
			// error code and message, failure time, attempt count, created time, sync time and log
			// id therefore come from the table even if the JSON held them too.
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

		return null;
	}

	/**
	 * Maps an item onto the mobisync columns for both insert and update. _id is left out, so
	 * insert assigns a new one and update keeps the existing one. Returns null for a null item.
	 */
	public static ContentValues getContentValuesForDb(SyncableItem syncItem) {

		ContentValues contentValues = null;
		if (syncItem != null) {
			contentValues = new ContentValues();

			contentValues.put("mobisync_id",
					syncItem.getSyncableObjId());
			contentValues.put("mobisync_type",
					syncItem.getSyncableType());
			// The whole object is stored as JSON; readSyncableItemFromCusor needs the
			// mobisync_type column to know which class can parse it again.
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

		// Uses the same rule as removeSyncableItem against the cache table. A positive db id
		// deletes that row; otherwise every row with that cache id and type goes. getTableName
		// maps any type to table_mobicache.
		try {
			getDb();
			StringBuilder strBuilder = new StringBuilder();

			strBuilder.append("delete from  ").append(
					getTableName(cacheableItem.getType()));
			if (cacheableItem != null && cacheableItem.getDbId() > 0) {

				strBuilder.append(" where ").append("_id")
						.append(" = ").append(cacheableItem.getDbId());
			} else {

				// Fallback example: cache id 7 with type 17 gives "delete from  table_mobicache
				// where mobicache_id = 7 and mobicache_type = 17".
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

		// Null items are logged and skipped. Otherwise the entity cache table is matched by db id
		// when it is positive, or else by entity cache id and type together.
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
						.append("mobientitycache_type")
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

		// A null or empty vector is a no-op; no statement is run and getDb is not called.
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
					// Each element must be a Long, or the cast throws ClassCastException before
					// anything is deleted. Example: ids 5 and 9 with type 3 give "delete from
					// table_mobicache where mobicache_type = 3 and mobicache_id in (5,9)".
					strBuilder.append("" + ((Long) cacheIds.get(count)));
					// The comma goes only between elements, so the list never ends with a trailing
					// separator.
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

		// Keys are bound as arguments here, unlike the numeric id variant, so keys containing
		// quotes or commas need no escaping.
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
					// Each element must be a String. Example: keys a and b with type 8 give
					// "mobicache_key in (?,?)" with a and b bound in that order.
					keyArgs[count] = (String) cacheKeys.get(count);
					if (count < cacheKeys.size() - 1) {
						strBuilder.append(",");

					}
				}

				strBuilder.append(")");

				String deleteSql = strBuilder.toString();
				// The logged statement shows the placeholders, not the key values.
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

		// Clears the generic cache and table_filledformcache. The two deletes are separate
		// statements with no transaction around them, so if the second throws, the first has
		// already taken effect.
		try {
			getDb();
			StringBuilder strBuilder = new StringBuilder();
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

		// Matches the cache table's own _id, so rows of every type are searched. Returns null when
		// nothing matches or when the row's type code is not handled by
		// readCacheableItemFromCusor.
		Cursor cursor = null;
		try {

			getDb();
			cursor = db.query("table_mobicache", null,
					"_id" + "=?",
					new String[] { "" + id }, null, null, null);
			CacheableDbItem cacheableItem = null;

			if (cursor != null && cursor.moveToFirst()) {
				cacheableItem = readCacheableItemFromCusor(cursor);
			}

			// Returning inside the try still runs the finally block, so the cursor is closed
			// before the caller gets the item.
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

		// Without types, the first row with this cache id of any type is returned. With types, the
		// search is narrowed to those codes.
		Cursor cursor = null;
		try {

			getDb();

			StringBuilder selectClause = new StringBuilder();
			selectClause.append("mobicache_id"
					+ "=? ");

			// Example: cache id 7 with types 3 and 17 builds "mobicache_id=?  AND mobicache_type
			// in (3,17)". Only 7 is bound; the types are written into the SQL as literals.
			if (cacheTypes != null && cacheTypes.size() > 0) {

				selectClause.append(" AND ");

				selectClause.append("mobicache_type").append(
						" in (");

				for (int count = 0; count < cacheTypes.size(); count++) {
					// Each element must be an Integer; a Long or String element fails the cast.
					selectClause.append("" + ((Integer) cacheTypes.get(count)));
					if (count < cacheTypes.size() - 1) {
						selectClause.append(",");

					}
				}

				selectClause.append(")");

			}

			// The table name is fixed here rather than taken from getTableName, which gives the
			// same name anyway.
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

		// Binds both cache id and type; the first matching row is decoded, and null is returned
		// when nothing matches.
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

			// The debug line prints the item through string concatenation, so a miss logs the word
			// null rather than failing.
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

		// String concatenation turns a null key into the text "null", so a null key matches only
		// rows whose key holds that literal text.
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

	/**
	 * Returns every entity cache row that matches type, entity id and option id together, in table
	 * order, and an empty list when none do. Rows whose type is neither entity status nor entity
	 * category come back as null elements.
	 */
	public List<CacheableDbEntityItem> getCacheableEntityItemsByType(int type,
			int entityType, long optionId) throws Exception {
		logService.debug(LOG_TAG, "SQLLite querying all records by type " + type);
		// Start time for the elapsed-milliseconds debug line, which is written after the cursor is
		// closed.
		long startTime = System.currentTimeMillis();
		Cursor cursor = null;
		List<CacheableDbEntityItem> listItems = new ArrayList<CacheableDbEntityItem>();
		try {
			getDb();
			String whereQuery = "mobientitycache_type"
					+ "=? ";
			whereQuery += " and ";
			whereQuery += "mobientitycache_entityId"
					+ "=? ";
			whereQuery += " and ";
			whereQuery += "mobientitycache_optionId"
					+ "=? ";

			// All three values are bound as strings in the same order as the three placeholders
			// above.
			String parameters[] = new String[] { "" + type,
					"" + entityType, "" + optionId };
			cursor = db.query("table_mobientitycache",
					null, whereQuery, parameters, null, null, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						CacheableDbEntityItem cachableDbItem = readCacheableEntityItemFromCusor(cursor);
						listItems.add(cachableDbItem);
					} while (cursor.moveToNext());
				}
			}

		} catch (Exception e) {
			logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db",
					e);
			throw e;
		} finally {
			if (cursor != null)
				cursor.close();
		}

		long timeTaken = System.currentTimeMillis() - startTime;
		logService.debug(LOG_TAG, "SQLLite query time for by type " + type + ":"
				+ timeTaken);
		logService.debug(LOG_TAG, "SQLLite returning type: " + type + " count:" + listItems.size());
		return listItems;
	}

	/**
	 * Returns all rows of one cache type, decoded by readCacheableItemFromCusor. A type code
	 * without a branch there yields one null element per row.
	 */
	public List<CacheableDbItem> getCacheableItemsByType(int type)
			throws Exception {
		logService.debug(LOG_TAG, "SQLLite querying all records by type " + type);
		long startTime = System.currentTimeMillis();
		Cursor cursor = null;
		List<CacheableDbItem> listItems = new ArrayList<CacheableDbItem>();
		try {
			getDb();
			String whereQuery = "mobicache_type" + "=? ";
			String parameters[] = new String[] { "" + type };
			cursor = db.query(getTableName(type), null,
					whereQuery, parameters, null, null, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						CacheableDbItem cachableDbItem = readCacheableItemFromCusor(cursor);
						listItems.add(cachableDbItem);
					} while (cursor.moveToNext());
				}
			}

		} catch (Exception e) {
			logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db",
					e);
			throw e;
		} finally {
			if (cursor != null)
				cursor.close();
		}

		long timeTaken = System.currentTimeMillis() - startTime;
		logService.debug(LOG_TAG, "SQLLite query time for by type " + type + ":"
				+ timeTaken);
		logService.debug(LOG_TAG, "SQLLite returning type: " + type + " count:" + listItems.size());
		return listItems;
	}

	/**
	 * Deletes rows matching type, entity id and option id together, the same three values
	 * getCacheableEntityItemsByType reads by. The values are written into the SQL as literals.
	 * Example: type 2, entity 5, option 0 gives "where mobientitycache_type = 2 and
	 * mobientitycache_entityId = 5 and mobientitycache_optionId = 0".
	 */
	public void removeCacheableEntityItemsByType(int type, int entityType,
			long optionId) throws Exception {
		logService.debug(LOG_TAG, "SQLLite removing all records by type " + type);

		try {
			try {
				getDb();

				StringBuilder updateSql = new StringBuilder();

				updateSql.append("delete from  ").append(
						"table_mobientitycache");
				updateSql.append(" where ").append(
						"mobientitycache_type");
				updateSql.append(" = ").append(type);
				updateSql.append(" and ").append(
						"mobientitycache_entityId");
				updateSql.append(" = ").append(entityType);
				updateSql.append(" and ").append(
						"mobientitycache_optionId");
				updateSql.append(" = ").append(optionId);

				String query = updateSql.toString();

				db.execSQL(query);
			} catch (Exception e) {
				logService.error(LOG_TAG,
						"SQLLite Error in removing cachebale items from db", e);
				throw e;
			}
		} catch (Throwable t) {
			throw t;
		}
		logService.debug(LOG_TAG, "SQLLite removing all records by type " + type);

	}

	/**
	 * Clears one cache type and leaves rows of other types in the shared table untouched, because
	 * the type filter is always part of the statement.
	 */
	public void removeCacheableItemsByType(int type) throws Exception {
		logService.debug(LOG_TAG, "SQLLite removing all records by type " + type);

		try {
			try {
				getDb();

				StringBuilder updateSql = new StringBuilder();

				updateSql.append("delete from  ").append(
						getTableName(type));
				updateSql.append(" where ").append(
						"mobicache_type");
				updateSql.append(" = ").append(type);

				String query = updateSql.toString();

				db.execSQL(query);
			} catch (Exception e) {
				logService.error(LOG_TAG,
						"SQLLite Error in removing cachebale items from db", e);
				throw e;
			}
		} catch (Throwable t) {
			throw t;
		}
		logService.debug(LOG_TAG, "SQLLite removing all records by type " + type);

	}

	/**
	 * Returns every cache row of every type. Rows with an unhandled type code appear as null
	 * elements.
	 */
	public List<CacheableDbItem> getCacheableItemsFromDb() throws Exception {

		List<CacheableDbItem> listItems = new ArrayList<CacheableDbItem>();

		Cursor cursor = null;
		try {
			getDb();
			// Will return all saved items

			cursor = db.query("table_mobicache", null,
					null, null, null, null, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						CacheableDbItem cachableDbItem = readCacheableItemFromCusor(cursor);
						listItems.add(cachableDbItem);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			logService.error(LOG_TAG, "Error in reading cachebale items from db", e);
			throw e;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return listItems;
	}

	/**
	 * Inserts a whole list in one transaction, so either every element is written or any failure
	 * rolls them all back. Rows are only inserted; nothing here updates or deletes older rows with
	 * the same cache id, so callers that replace a type typically remove it first.
	 */
	public void addCacheableItemListToDB(Vector itemList,
			int type) throws Exception {
		if (itemList != null && itemList.size() > 0) {
			logService.debug(LOG_TAG, "SQLLite trying to insert records " + itemList.size());
			try {
				getDb();

				// Built per call and closed in the finally block below; it compiles one insert
				// statement and reuses it for every row.
				DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(db,
						getTableName(type));

				CacheableDbItem cacheableDbItem;
				// get the column number when first adding a row (row index will
				// remain constant for all subsequent usage)
				final int idColumnIndex = insertHelper
						.getColumnIndex("mobicache_id");
				final int typeColumnIndex = insertHelper
						.getColumnIndex("mobicache_type");
				final int dataColumnIndex = insertHelper
						.getColumnIndex("mobicache_data");
				final int keyColumnIndex = insertHelper
						.getColumnIndex("mobicache_key");
				final int dateColumnIndex = insertHelper
						.getColumnIndex("mobicache_date");

				try {
					db.beginTransaction();

					for (int eachItem = 0; eachItem < itemList.size(); eachItem++) {
						// Every element must be a CacheableDbItem. Any other class throws
						// ClassCastException, which skips setTransactionSuccessful and rolls back
						// the batch.
						cacheableDbItem = (CacheableDbItem) itemList
								.get(eachItem);
						insertHelper.prepareForInsert();
						// bind each column to the provided values (using the
						// insertHelper)
						insertHelper.bind(idColumnIndex,
								cacheableDbItem.getCacheId());
						insertHelper.bind(typeColumnIndex,
								cacheableDbItem.getType());
						insertHelper.bind(dataColumnIndex,
								cacheableDbItem.getDataInJson());
						insertHelper.bind(keyColumnIndex,
								cacheableDbItem.getKey());
						// Each row gets the wall-clock time of its own bind as mobicache_date,
						// which readCacheableItemFromCusor later returns as the cached date.
						insertHelper.bind(dateColumnIndex,
								System.currentTimeMillis());
						
						// insert the row into the DB
						insertHelper.execute();
					}
					// Marked successful only after the loop ends. An exception skips this call, so
					// endTransaction in the finally block rolls the batch back.
					db.setTransactionSuccessful();
				} finally {
					// Closing the helper before ending the transaction releases its compiled
					// statement on both the success and the failure path.
					insertHelper.close();
					db.endTransaction();
				}
			} catch (Exception e) {
				logService.error(LOG_TAG, "Error in inserting customer list ", e);
				throw e;
			}
			logService.debug(LOG_TAG, "SQLLite returned inserting records " + itemList.size());

		}
	}

	/**
	 * Same one-transaction bulk insert against the entity cache table. The entity id and option id
	 * written for each row come from that element's own getters.
	 */
	public void addCacheableEntityItemListToDB(Vector itemList,
			int type, int entityType, long optionId)
			throws Exception {
		if (itemList != null && itemList.size() > 0) {
			logService.debug(LOG_TAG, "SQLLite trying to insert records " + itemList.size());
			try {

				getDb();

				DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(db,
						"table_mobientitycache");

				CacheableDbEntityItem cacheableDbItem;
				// get the column number when first adding a row (row index will
				// remain constant for all subsequent usage)
				final int idColumnIndex = insertHelper
						.getColumnIndex("mobientitycache_id");
				final int typeColumnIndex = insertHelper
						.getColumnIndex("mobientitycache_type");
				final int dataColumnIndex = insertHelper
						.getColumnIndex("mobientitycache_data");
				final int customerIdColumnIndex = insertHelper
						.getColumnIndex("mobientitycache_entityId");
				final int optionTypeColumnIndex = insertHelper
						.getColumnIndex("mobientitycache_optionId");
				// The entity table uses the mobicache_date column name, and
				// readCacheableEntityItemFromCusor reads the same name back.
				final int dateColumnIndex = insertHelper
						.getColumnIndex("mobicache_date");

				try {
					db.beginTransaction();

					for (int eachItem = 0; eachItem < itemList.size(); eachItem++) {
						cacheableDbItem = (CacheableDbEntityItem) itemList
								.get(eachItem);
						insertHelper.prepareForInsert();
						// bind each column to the provided values (using the
						// insertHelper)
						insertHelper.bind(idColumnIndex,
								cacheableDbItem.getCacheId());
						insertHelper.bind(typeColumnIndex,
								cacheableDbItem.getType());
						insertHelper.bind(dataColumnIndex,
								cacheableDbItem.getDataInJson());
						insertHelper.bind(customerIdColumnIndex,
								cacheableDbItem.getEntityTypeId());
						insertHelper.bind(optionTypeColumnIndex,
								cacheableDbItem.getOptionId());
						insertHelper.bind(dateColumnIndex,
								System.currentTimeMillis());
						// insert the row into the DB
						insertHelper.execute();
					}
					db.setTransactionSuccessful();
				} finally {
					insertHelper.close();
					db.endTransaction();
				}
			} catch (Exception e) {
				logService.error(LOG_TAG, "Error in inserting customer list ", e);
				throw e;
			}
			logService.debug(LOG_TAG, "SQLLite returned inserting records " + itemList.size());
		}
	}

	/**
	 * Writes each MobiLocation as its JSON text plus its timestamp into table_location, in one
	 * transaction. getLocationListFromDb reads the rows back and removeLocationListById deletes
	 * them by _id once they are handled.
	 */
	public void addLocationListToDB(Vector locationList)
			throws Exception {
		if (locationList != null && locationList.size() > 0) {
			logService.debug(LOG_TAG, "SQLLite trying to insert records " + locationList.size());
			try {
				getDb();

				DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(db,
						"table_location");

				MobiLocation location;
				try {

					db.beginTransaction();
					// get the column number when first adding a row (row index
					// will remain constant for all subsequent usage)
					final int locationColumnIndex = insertHelper
							.getColumnIndex("location_data");
					final int dateColumnIndex = insertHelper
							.getColumnIndex("location_date");

					for (int eachItem = 0; eachItem < locationList.size(); eachItem++) {
						// Elements must be MobiLocation instances; anything else throws and rolls
						// back the batch.
						location = (MobiLocation) locationList.get(eachItem);
						insertHelper.prepareForInsert();
						// bind each column to the provided values (using the
						// insertHelper)
						insertHelper.bind(locationColumnIndex,
								location.toJson());
						insertHelper.bind(dateColumnIndex,
								location.getTimestamp());
						// insert the row into the DB
						insertHelper.execute();
					}
					db.setTransactionSuccessful();
				} finally {
					insertHelper.close();
					db.endTransaction();
				}
			} catch (Exception e) {
				logService.error(LOG_TAG, "Error in inserting location list ", e);
				throw e;
			}
			logService.debug(LOG_TAG, "SQLLite returned inserting records " + locationList.size());

		}
	}

	/**
	 * Inserts one location and returns its new _id as int: 0 for null input and -1 when insert
	 * reports a failure.
	 */
	public int addLocationToDB(MobiLocation location) throws Exception {
		int locationId = 0;

		if (location != null) {
			ContentValues contentValues = getContentValuesForDbLocation(location);
			try {
				getDb();
				db.beginTransaction();
				long id = db.insert("table_location",
						null, contentValues);
				db.setTransactionSuccessful();
				// The long row id is narrowed to int, so ids beyond the int range would wrap.
				locationId = (int) (id);
			} catch (Exception e) {
				logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db",
						e);
				throw e;
			} finally {
				// Ends the transaction on both paths; when setTransactionSuccessful was not
				// reached, the insert is rolled back.
				db.endTransaction();
			}
		}

		return locationId;
	}

	/**
	 * Mirror of addLocationListToDB for table_network_location. The two tables share column names,
	 * so readLocationFromCusor decodes both.
	 */
	public void addNetworkLocationListToDB(Vector locationList)
			throws Exception {
		if (locationList != null && locationList.size() > 0) {
			logService.debug(LOG_TAG, "SQLLite trying to insert records " + locationList.size());
			try {
				getDb();

				DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(db,
						"table_network_location");

				MobiLocation location;
				try {

					db.beginTransaction();
					// get the column number when first adding a row (row index
					// will remain constant for all subsequent usage)
					final int locationColumnIndex = insertHelper
							.getColumnIndex("location_data");
					final int dateColumnIndex = insertHelper
							.getColumnIndex("location_date");

					for (int eachItem = 0; eachItem < locationList.size(); eachItem++) {
						location = (MobiLocation) locationList.get(eachItem);
						insertHelper.prepareForInsert();
						// bind each column to the provided values (using the
						// insertHelper)
						insertHelper.bind(locationColumnIndex,
								location.toJson());
						insertHelper.bind(dateColumnIndex,
								location.getTimestamp());
						// insert the row into the DB
						insertHelper.execute();
					}
					db.setTransactionSuccessful();
				} finally {
					insertHelper.close();
					db.endTransaction();
				}
			} catch (Exception e) {
				logService.error(LOG_TAG, "Error in inserting location list ", e);
				throw e;
			}
			logService.debug(LOG_TAG, "SQLLite returned inserting records " + locationList.size());

		}
	}

	/**
	 * Mirror of addLocationToDB for the network location table, with the same return values.
	 */
	public int addNetworkLocationToDB(MobiLocation location) throws Exception {
		int locationId = 0;

		if (location != null) {
			ContentValues contentValues = getContentValuesForDbLocation(location);
			try {
				getDb();
				db.beginTransaction();
				long id = db.insert("table_network_location",
						null, contentValues);
				db.setTransactionSuccessful();
				locationId = (int) (id);
			} catch (Exception e) {
				logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db",
						e);
				throw e;
			} finally {
				db.endTransaction();
			}
		}

		return locationId;
	}

	/**
	 * Returns the new _id, or 0 when the item is null or its cache id is 0, so items without a
	 * cache id are never stored. Example: an item with cache id 0 returns 0 without opening the
	 * database.
	 */
	public int addCacheableItemToDB(CacheableDbItem cacheItem)
			throws Exception {
		int cacheId = 0;

		if (cacheItem != null) {
			ContentValues contentValues = getContentValuesForDbCacheableItem(cacheItem);
			if (contentValues == null)
				return 0;

			// getAsLong gives a Long that is unboxed for the comparison. The key is always present
			// here because getContentValuesForDbCacheableItem puts it.
			if (contentValues.getAsLong("mobicache_id") == 0)
				return 0;

			try {
				getDb();
				db.beginTransaction();
				long id = db.insert(getTableName(cacheItem.getType()), null, contentValues);
				// type 51 is the LoadEvent cache type
				if (cacheItem.getType() == CacheableDbItem.CACHE_OBJ_TYPE_LOAD_EVENT)
					Log.e("MobiDebug", "Added new LoadEvent cacheId " + (int) id);
				// Committed only if insert returned normally; insert reports most failures as -1
				// rather than throwing, so a -1 id can still be committed and returned.
				db.setTransactionSuccessful();
				cacheId = (int) (id);
			} catch (Exception e) {
				logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db",
						e);
				throw e;
			} finally {
				db.endTransaction();
			}
		}

		return cacheId;
	}

	/**
	 * Rewrites every column of the row whose _id is the item's db id, including a fresh
	 * mobicache_date from the builder. A db id that matches no row updates nothing and raises no
	 * error.
	 */
	public void updateCacheableItemInDB(CacheableDbItem cacheItem)
			throws Exception {
		if (cacheItem != null) {
			ContentValues contentValues = getContentValuesForDbCacheableItem(cacheItem);
			if (contentValues == null) {
				logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db");
			}
			try {
				getDb();
				logService.debug(LOG_TAG, "SQLLite trying to update record type: "
						+ cacheItem.getType() + " id:"
						+ cacheItem.getCacheId());
				db.beginTransaction();
				db.update(getTableName(cacheItem.getType()), contentValues,
						"_id=?", new String[] { "" + cacheItem.getDbId() });

				db.setTransactionSuccessful();
			} catch (Throwable t) {
				logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db",
						t);
				// Any throwable, Errors included, is logged and rethrown wrapped in an Exception
				// that keeps it as the cause.
				throw new Exception(t);
			} finally {
				db.endTransaction();
			}
		}
	}

    /**
     * Decodes the current cache row into the subclass its mobicache_type selects. Codes without a
     * case, such as 21 or 42, give null, so list readers built on this method can return null
     * elements.
     */
    public CacheableDbItem readCacheableItemFromCusor(Cursor cusor) throws Exception {
        CacheableDbItem item = null;
        if (cusor != null) {
            int dbId = cusor.getInt(cusor.getColumnIndex("_id"));
            int type = cusor.getInt(cusor.getColumnIndex("mobicache_type"));
            cusor.getLong(cusor.getColumnIndex("mobicache_id"));
            // data may be null. Only some branches check for null before calling readDataFromJson;
            // the rest pass the value straight through.
            String data = cusor.getString(cusor.getColumnIndex("mobicache_data"));
            String key = cusor.getString(cusor.getColumnIndex("mobicache_key"));
            long ts = cusor.getLong(cusor.getColumnIndex("mobicache_date"));
            // The switch is on the stored integer code, so the case values must stay equal to the
            // codes the writers stored.
            switch (type) {
                case 3:
                    CacheableDbCustomer customer = new CacheableDbCustomer();
                    item = customer;
                    if (data != null) customer.readDataFromJson(data);
                    break;

                // Cacheable DB Forms
                case 4:
                    // Form codes share CacheableDbMobiForm and differ only in the holder type id
                    // set after parsing: 4 gives 1, 5 gives 2, 6 gives 3, 10 gives 7, 12 gives 5,
                    // 19 gives 6, 26 gives 8, 28 gives 18, and 47 sets none.
                    CacheableDbMobiForm form1 = new CacheableDbMobiForm();
                    item = form1;
                    if (data != null) form1.readDataFromJson(data);
                    // Set after the JSON, so it replaces any holder type the JSON carried.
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
                    // Custom status codes share CacheableDbCustomStatus and get a status type id
                    // after parsing: 13 gives 1, 14 gives 2, 15 gives 3, 16 gives 11, 25 gives 4,
                    // 27 gives 12, 30 gives 15, 38 gives 16, 40 gives 17, 49 gives 22 and 50 gives
                    // 23.
                    CacheableDbCustomStatus status1 = new CacheableDbCustomStatus();
                    item = status1;
                    status1.readDataFromJson(data);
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
                    // Codes 30 and 49 parse with readEntityTypeDataFromJson instead of
                    // readDataFromJson, the only branches that do.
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
                    // For codes 36, 37 and 41 the type is set before the JSON is parsed, the
                    // reverse of the order used for form holder and status type ids.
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

                // Unknown codes leave item null, which also skips the shared setters below.
                default:
                    break;
            }
            // Every decoded item gets the row id, the cache time and the key from their columns,
            // after the JSON has been parsed.
            if (item != null) {
                item.setDbId(dbId);
                item.setCachedDate(ts);
                item.setKey(key);
            }
        }
        return item;
    }

    /**
     * Entity cache rows decode to one of two classes by type, and any other type gives null. The
     * entity type id and option id come from their columns after the JSON is read.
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
            long ts = cusor.getLong(cusor.getColumnIndex("mobicache_date"));
            // The entity status and entity category constants are the only type values that
            // produce an object.
            if (type == CacheableDbEntityItem.CACHE_OBJ_TYPE_ENTITY_STATUS) {
                CacheableDbEntityCustomStatus status = new CacheableDbEntityCustomStatus();
                item = status;
                if (data != null) status.readDataFromJson(data);
            } else if (type == CacheableDbEntityItem.CACHE_OBJ_TYPE_ENTITY_CATEGORY) {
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
     * Builds a row for the entity cache table, stamping mobicache_date with the current time when
     * it is built, not when the row is written.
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
            cv.put("mobicache_date", System.currentTimeMillis());
        }
        return cv;
    }

    /**
     * Produces the same five columns as getContentValuesForDbCacheableItem, with mobicache_date
     * set to the time of the call.
     */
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

    /**
     * Used by both add and update for the generic cache. mobicache_date is always the current time
     * here, so an update also refreshes the cached date that readers see.
     */
    public static ContentValues getContentValuesForDbCacheableItem(CacheableDbItem item) {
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

    /**
     * Returns null for a null item and also for work order id 0. addWorkOrderToDB then inserts
     * nothing and returns 0.
     */
    public static ContentValues getContentValuesForCacheableWorkOrder(CacheableDbWorkOrder item) {
        ContentValues cv = null;
        if (item != null) {
            if(item.getWorkOrderId() == 0) return null;

            cv = new ContentValues();
            cv.put("workorder_id", item.getWorkOrderId());
            // The appointment date goes to workorder_date, the column that the date queries and
            // the date-based delete filter on.
            cv.put("workorder_date", item.getAppointmentDate());
            cv.put("workorder_data", item.getDataInJson());
            cv.put("workorder_created_date", item.getCreatedDate());
            cv.put("workorder_updated_date", item.getUpdatedDate());
        }
        return cv;
    }

    /**
     * Location rows hold only the timestamp and the JSON; _id is assigned on insert and later used
     * for deletion.
     */
    public static ContentValues getContentValuesForDbLocation(MobiLocation item) {
        ContentValues cv = null;
        if (item != null) {
            cv = new ContentValues();
            cv.put("location_date", item.getTimestamp());
            cv.put("location_data", item.toJson());
        }
        return cv;
    }

    /**
     * Carries both ids and the JSON. genericEntity_date is not among the columns, so rows written
     * through setGenericEntity get whatever the table supplies for it.
     */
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

    /**
     * The created date goes to mobiproject_date, which readCacheableDbProjectReadFromCusor copies
     * back onto the project.
     */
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

    /**
     * Entity id and entity type id are put only when the item wraps a time tracking object;
     * otherwise those columns are left out of the insert. They feed the entity filters in the time
     * tracking queries and deletes below.
     */
    public static ContentValues getContentValuesForCacheableDbTimeTracking(CacheableDbTimeTracking item) {
        ContentValues cv = null;
        if (item != null) {
            cv = new ContentValues();
            cv.put("timetracking_id", item.getTimeTrackingId());
            cv.put("timetracking_data", item.getDataInJson());
            cv.put("timetracking_date", item.getDate());
            if (item.getTimeTracking() != null) {
                cv.put("timetracking_entity_id", item.getTimeTracking().getEntityId());
                cv.put("timetracking_entity_type_id", item.getTimeTracking().getEntityTypeId());
            }
        }
        return cv;
    }

    /**
     * Returns every stored location with its row id, so a caller can pass those ids to
     * removeLocationListById once they are processed.
     */
    public List<CacheableLocation> getLocationListFromDb() throws Exception {
        List<CacheableLocation> list = new ArrayList<CacheableLocation>();
        Cursor cursor = null;
        try {
            getDb();
            cursor = db.query("table_location", null, null, null, null, null, null);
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
     * Null or empty does nothing. Elements must be Long. Example: ids 3 and 4 give "delete from
     * table_location where _id in (3,4)".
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
                db.execSQL(query);
            } catch (Exception e) {
                logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
                throw e;
            }
        }
    }

    /**
     * Network counterpart of getLocationListFromDb, decoded by the same reader.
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
     * Network counterpart of removeLocationListById, with the same Long elements and the same
     * literal id list.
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
     * Wraps a MobiLocation parsed from the JSON together with the row id and the location_date
     * column, so the item's timestamp comes from the column.
     */
    public CacheableLocation readLocationFromCusor(Cursor cusor) throws Exception {
        CacheableLocation item = null;
        if (cusor != null) {
            int dbId = cusor.getInt(cusor.getColumnIndex("_id"));
            String data = cusor.getString(cusor.getColumnIndex("location_data"));
            long ts = cusor.getLong(cusor.getColumnIndex("location_date"));
            item = new CacheableLocation();

            MobiLocation loc = new MobiLocation();
            // A new MobiLocation is created for every row and filled only from the JSON.
            loc.fromJson(data);

            item.setDbId(dbId);
            item.setTimeStamp(ts);
            item.setLocation(loc);
        }
        return item;
    }

    /**
     * Returns the new row id, 0 when the item is null or has work order id 0, and -1 when insert
     * reports a failure.
     */
    public int addWorkOrderToDB(CacheableDbWorkOrder item) throws Exception {
        int affectedId = 0;
        if (item != null) {
            ContentValues cv = getContentValuesForCacheableWorkOrder(item);
            if (cv != null) {
                // Repeats the builder's zero check on the stored value; both paths return 0
                // without opening the database.
                if(cv.getAsLong("workorder_id") == 0) return 0;

                try {
                    getDb();
                    db.beginTransaction();
                    long id = db.insert("table_workorder", null, cv);
                    affectedId = (int) id;
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
                    throw e;
                } finally {
                    db.endTransaction();
                }
            }
        }
        return affectedId;
    }

    /**
     * Targets the row by the item's db id, not by its work order id, so the item must have been
     * read from this table. The builder returns null for work order id 0; that case is only logged
     * before the update runs.
     */
    public void updateWorkOrderInDB(CacheableDbWorkOrder workOrder) throws Exception {
        if (workOrder != null) {
            ContentValues values = getContentValuesForCacheableWorkOrder(workOrder);
            if (values == null) {
                logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db");
            }
            try {
                getDb();
                logService.debug(LOG_TAG, "SQLLite trying to update workOrder: " + workOrder.getWorkOrderId());
                this.db.beginTransaction();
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

    /**
     * Looks up by server work order id. If the table holds several rows with that id, the first
     * one the query yields wins.
     */
    public CacheableDbWorkOrder getWorkOrderByID(long workOrderID) throws Exception {
        CacheableDbWorkOrder item = null;
        Cursor cursor = null;
        try {
            getDb();
            StringBuilder selection = new StringBuilder();
            selection.append("workorder_id=? ");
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
     * Returns null for a null cursor. Otherwise the JSON is parsed first and the column values are
     * set on top, so the work order id, row id and three dates come from the columns even when the
     * JSON disagrees.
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

    /**
     * Returns every stored work order in table order; an empty table gives an empty list.
     */
    public List<CacheableDbWorkOrder> getWorkOrdersFromDb() throws Exception {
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
            // NULL needs its own test because NULL = 0 is not true in SQL.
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

    /**
     * Both bounds are inclusive: with start 1000 and end 2000, rows dated 1000 and 2000 are
     * returned, while rows with a NULL date never match.
     */
    public List<CacheableDbWorkOrder> getWorkOrdersFromDbByDate(long startDate, long endDate) throws Exception {
        List<CacheableDbWorkOrder> itemList = new ArrayList();
        Cursor cursor = null;
        try {
            getDb();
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
        // A null work order is logged and ignored instead of thrown.
        if (workOrder == null) {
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

    /**
     * Deletes every work order row in one statement.
     */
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

    /**
     * Clears the whole entity cache table, whatever the type, entity id or option id.
     */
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

    /**
     * Deletes work orders dated strictly before endDate. A row dated exactly endDate stays, and so
     * do rows with a NULL date, since the comparison is not true for NULL.
     */
    public void removeAllWorkOrdersByDate(long endDate) throws Exception {
        try {
            getDb();
            StringBuilder query = new StringBuilder();
            query.append("delete from  ").append("table_workorder");
            query.append(" where ").append("workorder_date").append("<").append(endDate);
            this.db.execSQL(query.toString());
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Deletes by server work order id, written into the SQL as a literal; every row with that id
     * goes.
     */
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
        // The count comes from the cursor, so the matching rows are fetched and then counted
        // instead of using COUNT.
        Cursor cursor = null;
        try {
            getDb();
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

    /**
     * Counts one cache type the same way, by fetching its rows through a cursor and taking
     * getCount.
     */
    public int getCacheableItemListCountByType(int type) throws Exception {
        Cursor cursor = null;
        int count = 0;
        try {
            getDb();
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
     * Returns the new row id, 0 for null input or activity id 0, and -1 when insert reports a
     * failure.
     */
    public int addActivityToDB(CacheableDbActivity activity) throws Exception {
        int ret = 0;
        if (activity == null) {
            return ret;
        }
        ContentValues values = getContentValuesForCacheableActivity(activity);
        // The builder already returns null for activity id 0, so both conditions lead to 0 without
        // touching the database.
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

    /**
     * Updates the row whose _id is the activity's db id. A null builder result, which happens for
     * activity id 0, is only logged before the update runs.
     */
    public void updateActivityInDB(CacheableDbActivity activity) throws Exception {
        if (activity != null) {
            ContentValues values = getContentValuesForCacheableActivity(activity);
            if (values == null) {
                logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db");
            }
            try {
                getDb();
                logService.debug(LOG_TAG, "SQLLite trying to update activity: " + activity.getActivityId());
                this.db.beginTransaction();
                this.db.update("table_activity", values, "_id=?", new String[]{"" + activity.getDbId()});
                this.db.setTransactionSuccessful();
            } catch (Exception e) {
                logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
                throw e;
            } finally {
                this.db.endTransaction();
            }
        }
    }

    /**
     * Looks up by server activity id; the first matching row wins.
     */
    public CacheableDbActivity getActivityByID(long activityID) throws Exception {
        CacheableDbActivity item = null;
        Cursor cursor = null;
        try {
            getDb();
            StringBuilder selection = new StringBuilder();
            selection.append("activity_id=? ");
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
     * Returns null for a null cursor. The JSON is parsed first, then the activity id, row id and
     * three dates from the columns are set on top, so the columns win.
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
     * Returns null for a null activity or activity id 0; otherwise the id and the three dates get
     * their own columns beside the JSON, so the date queries can filter without parsing.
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

    /**
     * Returns every stored activity in table order.
     */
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

    /**
     * Inclusive on both ends, like the work order date range.
     */
    public List<CacheableDbActivity> getActivityListFromDbByDate(long startDate, long endDate) throws Exception {
        List<CacheableDbActivity> itemList = new ArrayList();
        Cursor cursor = null;
        try {
            getDb();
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

    /**
     * Deletes every activity row in one statement.
     */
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

    /**
     * Deletes activities dated strictly before endDate; rows dated exactly endDate or with a NULL
     * date stay.
     */
    public void removeAllActivityByDate(long endDate) throws Exception {
        try {
            getDb();
            StringBuilder query = new StringBuilder();
            query.append("delete from  ").append("table_activity");
            query.append(" where ").append("activity_date").append("<").append(endDate);
            this.db.execSQL(query.toString());
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Deletes every row with this server activity id, written into the SQL as a literal.
     */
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
     * One-transaction bulk insert of activities. Unlike addActivityToDB, it binds each element as
     * is, including an activity id of 0.
     */
    public void addActivityList(Vector list) throws Exception {
        DatabaseUtils.InsertHelper helper;
        if (list != null) {
            if (list.size() > 0) {
                logService.debug(LOG_TAG, "SQLLite trying to insert records " + list.size());
                try {
                    getDb();
                    helper = new DatabaseUtils.InsertHelper(this.db, "table_activity");
                    int idActivityId = helper.getColumnIndex("activity_id");
                    int idActivityData = helper.getColumnIndex("activity_data");
                    int iDActivityDate = helper.getColumnIndex("activity_date");
                    int idCreatedDate = helper.getColumnIndex("activity_created_date");
                    int idUpdatedDate = helper.getColumnIndex("activity_updated_date");
                    try {
                        this.db.beginTransaction();
                        for (int i = 0; i < list.size(); i++) {
                            // Elements must be CacheableDbActivity; anything else throws and rolls
                            // back the batch.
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
     * The flag selects the table through getProductTableName: true writes to table_product, false
     * to table_all_product. Returns 0 for null input or product id 0.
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

    /**
     * Updates by the product's db id in the table the flag selects, so the flag must match the
     * table the product was read from.
     */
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

    /**
     * Looks up by server product id in the selected table; the first matching row wins.
     */
    public CacheableDbProduct getProductByID(long productID, boolean isInstalledProduct) throws Exception {
        CacheableDbProduct item = null;
        Cursor cursor = null;
        try {
            getDb();
            StringBuilder selection = new StringBuilder();
            selection.append("product_id=? ");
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
     * Returns null for a null cursor. The JSON is parsed first, then the created date, product id
     * and row id from the columns are set on top.
     */
    public CacheableDbProduct readCacheableProductFromCusor(Cursor cursor) throws Exception {
        if (cursor == null) {
            return null;
        }
        int dbId = cursor.getInt(cursor.getColumnIndex("_id"));
        long productID = cursor.getLong(cursor.getColumnIndex("product_id"));
        String data = cursor.getString(cursor.getColumnIndex("product_data"));
        long createdDate = cursor.getLong(cursor.getColumnIndex("product_created_date"));
        CacheableDbProduct cacheableProduct = new CacheableDbProduct();
        cacheableProduct.readDataFromJson(data);
        cacheableProduct.setCreatedDate(createdDate);
        cacheableProduct.setProductId(productID);
        cacheableProduct.setDbId(dbId);
        return cacheableProduct;
    }

	/**
	 * Returns every product of the selected table, using the same flag mapping as
	 * getProductTableName.
	 */
	public List<CacheableDbProduct> getProductListFromDb(boolean alternate)
			throws Exception {
		List cacheableProductList = new ArrayList();
		Cursor cursor = null;
		try {
			getDb();
			cursor = db.query(getProductTableName(alternate), null, null, null, null,
					null, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					cacheableProductList.add(readCacheableProductFromCusor(cursor));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			logService.error(LOG_TAG, "Error in reading cachebale items from db",
					e);
			throw e;
		}finally{
			if(cursor!=null){
				cursor.close();
			}			
		}
		return cacheableProductList;
	}

	/**
	 * Counts by fetching every row of the selected table through SELECT * and taking the cursor's
	 * count.
	 */
	public int getProductCount(boolean alternate) throws Exception {
		try {
			getDb();			
			String countQuery = "SELECT  * FROM " + getProductTableName(alternate);
			Cursor cursor = db.rawQuery(countQuery, null);
			int count = cursor.getCount();
			cursor.close();	
			return count;
		} catch (Exception e) {			
			throw e;
		}
	}

	/**
	 * Builds an optional filter from the DTO and returns at most 100 matching products from the
	 * selected table.
	 */
	public List<CacheableDbProduct> searchProductListFromDbByDate(
			ProductSearchDTO searchDto, boolean alternate) throws Exception {
		List cacheableProductList = new ArrayList();
		Cursor cursor = null;
		try {
			getDb();
			
			StringBuilder whereClause = new StringBuilder();
			List<String> whereArgs = new ArrayList<String>();
			boolean isWhereClause = false;
			// A null DTO leaves the where clause empty, which query treats as no filter, so the
			// first 100 rows come back.
			if (searchDto != null) {
				// Each filter is added only when it is set, meaning a positive id or non-empty
				// text. isWhereClause decides whether an and separator goes before the next
				// filter.
				if (searchDto.getCategoryId() > 0) {
					whereClause.append("product_catid").append("=? ");
					whereArgs.add(searchDto.getCategoryId() + "");
					isWhereClause = true;
				}
				if (searchDto.getSubCategoryId() > 0) {
					if (isWhereClause) {
						whereClause.append(" and ");
					}
					whereClause.append("product_subcatid").append("=? ");
					whereArgs.add(searchDto.getSubCategoryId() + "");
					isWhereClause = true;
				}
				if (searchDto.getSku() != null && searchDto.getSku().length() > 0) {
					if (isWhereClause) {
						whereClause.append(" and ");
					}
					whereClause.append("product_sku").append(" like ? ");
					// The SKU is matched anywhere in the column; % and _ typed by the user also
					// act as LIKE wildcards.
					whereArgs.add("%" + searchDto.getSku() + "%");
					isWhereClause = true;
				}
				// The product type filter applies only when alternate is false, the flag value
				// that selects table_all_product.
				if (!alternate) {
					if (searchDto.getProductType() > 0) {
						if (isWhereClause) {
							whereClause.append(" and ");
						}
						whereClause.append("product_type").append("=? ");
						whereArgs.add(searchDto.getProductType() + "");
						isWhereClause = true;
					}
				}
				// The text is matched against both the JSON column and the SKU, grouped in
				// parentheses so the or does not break out of the and chain. Example: category 4
				// with text pen gives "product_catid=?  and (product_data like ?  or product_sku
				// like ? )" bound to 4, %pen%, %pen%.
				if (searchDto.getProductSearchString() != null && searchDto.getProductSearchString().trim().length() > 0) {
					if (isWhereClause) {
						whereClause.append(" and (");
					} else {
						whereClause.append("(");
					}
					whereClause.append("product_data").append(" like ? ");
					// The trim only decides whether to search; the untrimmed text is what gets
					// bound, so spaces typed around a word stay in the pattern.
					whereArgs.add("%" + searchDto.getProductSearchString() + "%");
					whereClause.append(" or ");		
					whereClause.append("product_sku").append(" like ? ");
					whereArgs.add("%" + searchDto.getProductSearchString() + "%");
					whereClause.append(")");		
				}
			}
			
			String[] whereArgsArray = (whereArgs
					.toArray(new String[whereArgs.size()]));
			String productTableName = getProductTableName(alternate);
			// at most 100 matching products are returned
			cursor = db.query(productTableName, null, whereClause.toString(), whereArgsArray, null, null, null, "100");
			if (cursor != null && cursor.moveToFirst()) {
				do {
					cacheableProductList.add(readCacheableProductFromCusor(cursor));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			logService.error(LOG_TAG, "Error in reading cachebale items from db",
					e);
			throw e;
		}finally{
			if(cursor!=null){
				cursor.close();
			}			
		}
		return cacheableProductList;
	}

	/**
	 * Deletes every row of the selected product table.
	 */
	public void removeAllProduct(boolean alternate) throws Exception {
		try {
			getDb();
			StringBuilder querryBuilder = new StringBuilder();
			querryBuilder.append("delete from  ").append(getProductTableName(alternate));
			String querry = querryBuilder.toString();
			db.execSQL(querry);
		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * Deletes by server product id in the selected table, written into the SQL as a literal.
	 */
	public void removeProductByID(long id,boolean alternate) throws Exception {
		try {
			getDb();
			StringBuilder querryBuilder = new StringBuilder();
			querryBuilder.append("delete from  ").append(getProductTableName(alternate));
			querryBuilder.append(" where ").append("product_id").append("=").append(id);
			String querry = querryBuilder.toString();
			db.execSQL(querry);
		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * Returns null for a null product or product id 0. getProduct must not be null, because SKU,
	 * type, category and subcategory are copied out of it into their own columns for the search
	 * filters.
	 */
	public static ContentValues getContentValuesForCacheableProduct(
			CacheableDbProduct productItem) {

		ContentValues values = null;
		if (productItem != null) {
			if(productItem.getProductId()==0){
				return null;
			}
			values = new ContentValues();
			values.put("product_id", productItem.getProductId());
			values.put("product_sku", productItem.getProduct().getSku());
			values.put("product_type", productItem.getProduct().getProductType());
			values.put("product_catid", productItem.getProduct().getCategoryId());
			values.put("product_subcatid", productItem.getProduct().getSubCategoryId());
			values.put("product_data", productItem.getDataInJson());
			values.put("product_created_date", productItem.getCreatedDate());
		}
		return values;
	}

	/**
	 * One-transaction bulk insert into the table the flag selects. Each element's getProduct must
	 * be non-null for the filter columns.
	 */
	public void addProductList(Vector<CacheableDbProduct> cacheableProductList,
			boolean alternate) throws Exception {
		if (cacheableProductList != null && cacheableProductList.size() > 0) {
			logService.debug(LOG_TAG, "SQLLite trying to insert records "
					+ cacheableProductList.size());
			try {
				getDb();
				DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper(db, getProductTableName(alternate));

				final int productIdColumn = helper.getColumnIndex("product_id");
				final int productJsonColumn = helper.getColumnIndex("product_data");
				final int skuColumn = helper.getColumnIndex("product_sku");
				final int catIdColumnn = helper.getColumnIndex("product_catid");
				final int productTypeColumnn = helper.getColumnIndex("product_type");
				final int subCatIdColumnn = helper.getColumnIndex("product_subcatid");
				final int createdColumn = helper.getColumnIndex("product_created_date");

				try {
					db.beginTransaction();
					
					for (int i = 0; i < cacheableProductList.size(); i++) {
						CacheableDbProduct productItem = cacheableProductList.get(i);
						helper.prepareForInsert();

						helper.bind(productIdColumn, productItem.getProductId());
						helper.bind(productJsonColumn, productItem.getDataInJson());
						helper.bind(createdColumn, productItem.getCreatedDate());
						helper.bind(skuColumn, productItem.getProduct().getSku());
						helper.bind(catIdColumnn, productItem.getProduct().getCategoryId());
						helper.bind(productTypeColumnn, productItem.getProduct().getProductType());
						helper.bind(subCatIdColumnn, productItem.getProduct().getSubCategoryId());

						helper.execute();
					}
					db.setTransactionSuccessful();
				} finally {
					helper.close();
					db.endTransaction();
				}

			} catch (Exception e) {
				logService.error(LOG_TAG, "Error in inserting product list ", e);
				throw e;
			}

			logService.debug(LOG_TAG, "SQLLite returned inserting records "
					+ cacheableProductList.size());
		}
	}

	/**
	 * Returns every cache row with this key and type, not just the first. A null key is bound as
	 * the text null through the concatenation.
	 */
	public List<CacheableDbItem> getCacheableItemListByKeyAndType(String key,
			int type) throws Exception {
		List<CacheableDbItem> cacheableItemList = new ArrayList<CacheableDbItem>();
		Cursor cursor = null;
		try {
			getDb();
			Log.e("MobiDebug"," getCacheableItemListByKeyAndType key: " + key + " type " + type);
			cursor = db.query(getTableName(type), null,
					"mobicache_key=? and mobicache_type=? ", new String[] {
							key + "", type + "" }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					cacheableItemList.add(readCacheableItemFromCusor(cursor));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db",
					e);
			throw e;
		}finally{
			if(cursor!=null){
				cursor.close();
			}			
		}
		logService.debug(LOG_TAG, "SQLLite returning type: " + type + " key:" + key + " item:" + cacheableItemList);
		return cacheableItemList;
	}

	/**
	 * Stores only the JSON of the read event; SQLite assigns _id. Nothing is written for a null
	 * event.
	 */
	public void addEntityReadEvent(CacheableEntityReadEvent readEvent)
			throws Exception {
		if (readEvent != null) {
			ContentValues values = null;
			values = getContentValuesForCacheableEntityRead(readEvent);
			try {
				getDb();
				db.beginTransaction();
				db.insert("table_entity_read", null, values);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db", e);
				throw e;
			}finally{				
				db.endTransaction();	
			}
		}
	}

	/**
	 * A single JSON column; everything else about the event lives inside it.
	 */
	public static ContentValues getContentValuesForCacheableEntityRead(
			CacheableEntityReadEvent readEvent) {

		ContentValues values = null;
		if (readEvent != null) {
			values = new ContentValues();
			values.put("entity_read_data", readEvent.getDataInJson());
		}
		return values;
	}

	/**
	 * Returns every stored read event in table order.
	 */
	public List<CacheableEntityReadEvent> getEntityReadListFromDb()
			throws Exception {
		List cacheableEntityReadList = new ArrayList();
		Cursor cursor = null;
		try {
			getDb();
			cursor = db.query("table_entity_read", null, null, null, null,
					null, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					cacheableEntityReadList
							.add(readCacheableEntityReadFromCusor(cursor));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			logService.error(LOG_TAG, "Error in reading cachebale items from db",
					e);
			throw e;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return cacheableEntityReadList;
	}

	/**
	 * Creates the event from the JSON column and attaches the row id.
	 */
	public CacheableEntityReadEvent readCacheableEntityReadFromCusor(
			Cursor cursor) throws Exception {

		CacheableEntityReadEvent cacheableItem = null;
		if (cursor != null) {
			int cacheableItem_id = cursor.getInt(cursor.getColumnIndex("_id"));
			String dataInJsonStr = cursor.getString(cursor
					.getColumnIndex("entity_read_data"));
			cacheableItem = new CacheableEntityReadEvent();
			cacheableItem.readDataFromJson(dataInJsonStr);
			cacheableItem.setDbId(cacheableItem_id);
		}
		return cacheableItem;
	}
	/**
	 * Reads the option JSON from genericEntity_data, the column addGenericEntityOptionList writes
	 * in the option table, and attaches the row id.
	 */
	public CacheableDbGenericEntityOption readCacheableDbGenericEntityOptionReadFromCusor(
			Cursor cursor) throws Exception {

		CacheableDbGenericEntityOption cacheableItem = null;
		if (cursor != null) {
			int cacheableItem_id = cursor.getInt(cursor.getColumnIndex("_id"));
			String dataInJsonStr = cursor.getString(cursor
					.getColumnIndex("genericEntity_data"));
			cacheableItem = new CacheableDbGenericEntityOption();
			cacheableItem.readDataFromJson(dataInJsonStr);
			cacheableItem.setDbId(cacheableItem_id);
		}
		return cacheableItem;
	}
	public CacheableDbCustomerType readCacheableDbCustomerTypeReadFromCusor(
			Cursor cursor) throws Exception {

		CacheableDbCustomerType cacheableItem = null;
		if (cursor != null) {
			int cacheableItem_id = cursor.getInt(cursor.getColumnIndex("_id"));
			String dataInJsonStr = cursor.getString(cursor
					.getColumnIndex("genericEntity_data"));
			cacheableItem = new CacheableDbCustomerType();
			cacheableItem.readDataFromJson(dataInJsonStr);
			cacheableItem.setDbId(cacheableItem_id);
		}
		return cacheableItem;
	}
	/**
	 * Only the JSON and the row id reach the discount object.
	 */
	public CacheableDbClientDiscount readCacheableDbClientDiscountReadFromCusor(
			Cursor cursor) throws Exception {

		CacheableDbClientDiscount cacheableItem = null;
		if (cursor != null) {
			int cacheableItem_id = cursor.getInt(cursor.getColumnIndex("_id"));
			String dataInJsonStr = cursor.getString(cursor
					.getColumnIndex("clientDiscount_data"));
			cacheableItem = new CacheableDbClientDiscount();
			cacheableItem.readDataFromJson(dataInJsonStr);
			cacheableItem.setDbId(cacheableItem_id);
		}
		return cacheableItem;
	}
	/**
	 * Only the JSON and the row id reach the sales tax object.
	 */
	public CacheableDbSalesTax readCacheableDbSalesTaxReadFromCusor(
			Cursor cursor) throws Exception {

		CacheableDbSalesTax cacheableItem = null;
		if (cursor != null) {
			int cacheableItem_id = cursor.getInt(cursor.getColumnIndex("_id"));
			String dataInJsonStr = cursor.getString(cursor
					.getColumnIndex("salesTax_data"));
			cacheableItem = new CacheableDbSalesTax();
			cacheableItem.readDataFromJson(dataInJsonStr);
			cacheableItem.setDbId(cacheableItem_id);
		}
		return cacheableItem;
	}
	/**
	 * Both ids are set from their columns before the JSON is parsed, so values the JSON sets for
	 * them would replace the column values.
	 */
	public CacheableDbGenericEntity readCacheableDbGenericEntityReadFromCusor(
			Cursor cursor) throws Exception {

		CacheableDbGenericEntity cacheableItem = null;
		if (cursor != null) {
			int cacheableItem_id = cursor.getInt(cursor.getColumnIndex("_id"));
			String dataInJsonStr = cursor.getString(cursor
					.getColumnIndex("genericEntity_data"));
			long genericEntityId = cursor.getLong(cursor.getColumnIndex("genericEntity_id"));
			long genericEntityOptionId = cursor.getLong(cursor.getColumnIndex("genericEntityOption_id"));
			cacheableItem = new CacheableDbGenericEntity();
			cacheableItem.setGenericEntityId(genericEntityId);
			cacheableItem.setGenericEntityOptionId(genericEntityOptionId);
			cacheableItem.readDataFromJson(dataInJsonStr);
			cacheableItem.setDbId(cacheableItem_id);
		}
		return cacheableItem;
	}
	/**
	 * Project id and created date are set from the columns before parsing, the same order as the
	 * generic entity reader.
	 */
	public CacheableDbProject readCacheableDbProjectReadFromCusor(
			Cursor cursor) throws Exception {

		CacheableDbProject cacheableItem = null;
		if (cursor != null) {
			int cacheableItem_id = cursor.getInt(cursor.getColumnIndex("_id"));
			String dataInJsonStr = cursor.getString(cursor
					.getColumnIndex("mobiproject_data"));
			long projectId = cursor.getLong(cursor.getColumnIndex("mobiproject_id"));
			long projectDate = cursor.getLong(cursor.getColumnIndex("mobiproject_date"));
			cacheableItem = new CacheableDbProject();
			cacheableItem.setProjectId(projectId);
			cacheableItem.setCreatedDate(projectDate);
			cacheableItem.readDataFromJson(dataInJsonStr);
			cacheableItem.setDbId(cacheableItem_id);
		}
		return cacheableItem;
	}
	/**
	 * Only the time tracking id, the JSON and the row id reach the item; the entity columns are
	 * used for filtering, not copied onto it.
	 */
	public CacheableDbTimeTracking readCacheableDbTimeTrackingFromCursor(
			Cursor cursor) throws Exception {

		CacheableDbTimeTracking cacheableItem = null;
		if (cursor != null) {
			int cacheableItem_id = cursor.getInt(cursor.getColumnIndex("_id"));
			String dataInJsonStr = cursor.getString(cursor
					.getColumnIndex("timetracking_data"));
			long ttId = cursor.getLong(cursor.getColumnIndex("timetracking_id"));
			cursor.getLong(cursor.getColumnIndex("timetracking_date"));
			cacheableItem = new CacheableDbTimeTracking();
			cacheableItem.setTimeTrackingId(ttId);
			cacheableItem.readDataFromJson(dataInJsonStr);
			cacheableItem.setDbId(cacheableItem_id);
		}
		return cacheableItem;
	}
	/**
	 * Only the planogram id, the JSON and the row id reach the item.
	 */
	public CacheableDbPlanogram readCacheableDbPlanogramFromCursor(
			Cursor cursor) throws Exception {

		CacheableDbPlanogram cacheableItem = null;
		if (cursor != null) {
			int cacheableItem_id = cursor.getInt(cursor.getColumnIndex("_id"));
			String dataInJsonStr = cursor.getString(cursor
					.getColumnIndex("planogram_data"));
			long planogramId = cursor.getLong(cursor.getColumnIndex("planogram_id"));
			cursor.getLong(cursor.getColumnIndex("planogram_created_date"));
			cacheableItem = new CacheableDbPlanogram();
			cacheableItem.setPlanogramId(planogramId);
			cacheableItem.readDataFromJson(dataInJsonStr);
			cacheableItem.setDbId(cacheableItem_id);
		}
		return cacheableItem;
	}
	/**
	 * Only the checklist item id, the JSON and the row id reach the item.
	 */
	public CacheableDbCheckListItem readCacheableDbCheckListItemFromCursor(
			Cursor cursor) throws Exception {

		CacheableDbCheckListItem cacheableItem = null;
		if (cursor != null) {
			int cacheableItem_id = cursor.getInt(cursor.getColumnIndex("_id"));
			String dataInJsonStr = cursor.getString(cursor
					.getColumnIndex("check_list_item_data"));
			long checkListItemId = cursor.getLong(cursor.getColumnIndex("check_list_item_id"));
			cursor.getLong(cursor.getColumnIndex("check_list_item_date"));
			cacheableItem = new CacheableDbCheckListItem();
			cacheableItem.setCheckListItemId(checkListItemId);
			cacheableItem.readDataFromJson(dataInJsonStr);
			cacheableItem.setDbId(cacheableItem_id);
		}
		return cacheableItem;
	}
	/**
	 * Only the store id, the JSON and the row id reach the item.
	 */
	public CacheableDbStore readCacheableDbStoreFromCursor(
			Cursor cursor) throws Exception {

		CacheableDbStore cacheableItem = null;
		if (cursor != null) {
			int cacheableItem_id = cursor.getInt(cursor.getColumnIndex("_id"));
			String dataInJsonStr = cursor.getString(cursor
					.getColumnIndex("store_data"));
			long storeId = cursor.getLong(cursor.getColumnIndex("store_id"));
			cursor.getLong(cursor.getColumnIndex("store_created_date"));
			cacheableItem = new CacheableDbStore();
			cacheableItem.setStoreId(storeId);
			cacheableItem.readDataFromJson(dataInJsonStr);
			cacheableItem.setDbId(cacheableItem_id);
		}
		return cacheableItem;
	}
	/**
	 * Builds a link object from the store and planogram id columns; no JSON is involved.
	 */
	public CacheableDbStorePlanogram readCacheableDbStorePlanogramFromCursor(
			Cursor cursor) throws Exception {

		CacheableDbStorePlanogram cacheableItem = null;
		if (cursor != null) {
			cursor.getInt(cursor.getColumnIndex("_id"));
			long storeId = cursor.getLong(cursor.getColumnIndex("store_planogram_storeId"));
			long planogramId = cursor.getLong(cursor.getColumnIndex("store_planogram_planogramId"));
			cacheableItem = new CacheableDbStorePlanogram();
			cacheableItem.setStoreId(storeId);
			cacheableItem.setPlanogramId(planogramId);
		}
		return cacheableItem;
	}
	/**
	 * Sets the audit id, planogram id and store id from their columns, then parses the JSON and
	 * attaches the row id.
	 */
	public CacheableDbPlanogramAudit readCacheableDbPlanogramAuditFromCursor(
			Cursor cursor) throws Exception {

		CacheableDbPlanogramAudit cacheableItem = null;
		if (cursor != null) {
			int cacheableItem_id = cursor.getInt(cursor.getColumnIndex("_id"));
			String dataInJsonStr = cursor.getString(cursor
					.getColumnIndex("planogram_audit_data"));
			long planogramAuditId = cursor.getLong(cursor.getColumnIndex("planogram_audit_id"));
			long planogramId = cursor.getLong(cursor.getColumnIndex("planogram_audit_planogram_id"));
			long storeId = cursor.getLong(cursor.getColumnIndex("planogram_audit_store_id"));
			cursor.getLong(cursor.getColumnIndex("planogram_audit_created_date"));
			cacheableItem = new CacheableDbPlanogramAudit();
			cacheableItem.setPlanogramId(planogramId);
			cacheableItem.setPlanogramAuditId(planogramAuditId);
			cacheableItem.setStoreId(storeId);
			cacheableItem.readDataFromJson(dataInJsonStr);
			cacheableItem.setDbId(cacheableItem_id);
		}
		return cacheableItem;
	}
	/**
	 * Sets the audit id and store id from their columns, then parses the JSON and attaches the row
	 * id.
	 */
	public CacheableDbStoreAudit readCacheableDbStoreAuditFromCursor(
			Cursor cursor) throws Exception {

		CacheableDbStoreAudit cacheableItem = null;
		if (cursor != null) {
			int cacheableItem_id = cursor.getInt(cursor.getColumnIndex("_id"));
			String dataInJsonStr = cursor.getString(cursor
					.getColumnIndex("store_audit_data"));
			long storeAuditId = cursor.getLong(cursor.getColumnIndex("store_audit_id"));
			long storeId = cursor.getLong(cursor.getColumnIndex("store_audit_store_id"));
			cursor.getLong(cursor.getColumnIndex("store_audit_created_date"));
			cacheableItem = new CacheableDbStoreAudit();
			cacheableItem.setStoreAuditId(storeAuditId);
			cacheableItem.setStoreId(storeId);
			cacheableItem.readDataFromJson(dataInJsonStr);
			cacheableItem.setDbId(cacheableItem_id);
		}
		return cacheableItem;
	}

	/**
	 * Deletes every stored read event in one statement.
	 */
	public void removeAllEntityReadEventList() throws Exception {
		try {
			getDb();
			StringBuilder querryBuilder = new StringBuilder();
			querryBuilder.append("delete from  ").append("table_entity_read");
			String querry = querryBuilder.toString();
			db.execSQL(querry);
		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * One-transaction bulk insert into genericEntityOption. Each option's JSON goes to
	 * genericEntity_data, the column the option reader uses.
	 */
	public void addGenericEntityOptionList(Vector<CacheableDbGenericEntityOption> cacheableGenericEntityOptionList,boolean alternate) throws Exception {
		if (cacheableGenericEntityOptionList != null && cacheableGenericEntityOptionList.size() > 0) {
			logService.debug(LOG_TAG, "SQLLite trying to insert records "+ cacheableGenericEntityOptionList.size());
			try {
				getDb();
				DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper(db, "genericEntityOption");

				final int optionIdColumn = helper.getColumnIndex("genericEntityOption_id");
				final int optionJsonColumn = helper.getColumnIndex("genericEntity_data");
				final int createdColumn = helper.getColumnIndex("genericEntity_date");

				try {
					db.beginTransaction();
					
					for (int i = 0; i < cacheableGenericEntityOptionList.size(); i++) {
						CacheableDbGenericEntityOption optionItem = cacheableGenericEntityOptionList.get(i);
						helper.prepareForInsert();

						helper.bind(optionIdColumn, optionItem.getGenericEntityOptionId());
						helper.bind(optionJsonColumn, optionItem.getDataInJson());
						helper.bind(createdColumn, optionItem.getCreatedDate());					

						helper.execute();
					}
					db.setTransactionSuccessful();
				} finally {
					helper.close();
					db.endTransaction();
				}

			} catch (Exception e) {
				logService.error(LOG_TAG, "Error in inserting product list ", e);
				throw e;
			}

			logService.debug(LOG_TAG, "SQLLite returned inserting records "+ cacheableGenericEntityOptionList.size());
		}
	}

	/**
	 * Deletes every generic entity option.
	 */
	public void removeGenericEntityOptionList() throws Exception {
		try {
			getDb();
			StringBuilder querryBuilder = new StringBuilder();
			querryBuilder.append("delete from  ").append("genericEntityOption");
			String querry = querryBuilder.toString();
			db.execSQL(querry);
		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * Returns every option in table order; an empty table gives an empty list.
	 */
	public List<CacheableDbGenericEntityOption> getGenericEntityOptionList() throws Exception { 
		
		List<CacheableDbGenericEntityOption> genericEntityOptionList = new ArrayList<CacheableDbGenericEntityOption>();
		Cursor cursor = null;
		try { 
			getDb();
			cursor = db.query("genericEntityOption",
					null, null, null, null,null, null);
			//read cursor here. 
			if (cursor != null && cursor.moveToFirst()) {
				do {
					CacheableDbGenericEntityOption readCacheableDbGenericEntityOptionReadFromCusor = readCacheableDbGenericEntityOptionReadFromCusor(cursor);
					genericEntityOptionList.add(readCacheableDbGenericEntityOptionReadFromCusor);
				} while (cursor.moveToNext());
			}
			
		} catch (Exception e) {
			logService.error(LOG_TAG,
					"Error in reading cachebale items from db", e);
		throw e;	
		} finally { 
			if (cursor != null) {
				cursor.close();
			}			
		}
		return genericEntityOptionList;
	}

	/**
	 * One-transaction bulk insert of customer types. Elements must be CacheableDbCustomerType.
	 */
	public void addCustomerTypeList(Vector customerTypeList, boolean isUpdate) throws Exception {
		
		if (customerTypeList != null && customerTypeList.size() > 0) {
			logService.debug(LOG_TAG, "SQLLite trying to insert records "
					+ customerTypeList.size());
		try {
			getDb();
			DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(db,
					"customerType");
			final int customerTypeIndex = insertHelper.getColumnIndex("customerType_id");
			final int customerTypeJsonIndex = insertHelper.getColumnIndex("customerType_data");
			final int createdDateIndex = insertHelper
					.getColumnIndex("customerType_date");
			
				try {
					db.beginTransaction();
					for (int indx = 0; indx < customerTypeList.size(); indx++) {
						CacheableDbCustomerType cacheableDbCustomerType = (CacheableDbCustomerType) customerTypeList.get(indx);
						insertHelper.prepareForInsert();
						insertHelper.bind(customerTypeIndex, cacheableDbCustomerType.getCustomerTypeId());
						insertHelper.bind(customerTypeJsonIndex, cacheableDbCustomerType.getDataInJson());
						insertHelper.bind(createdDateIndex,	cacheableDbCustomerType.getCreatedDate());
						insertHelper.execute();
					}	
					db.setTransactionSuccessful();
				} finally {
					insertHelper.close();
					db.endTransaction();
				}
		} catch (Exception e) { 			
			logService.error(LOG_TAG, "Error in inserting product list ", e);
			throw e;
		}
		logService.debug(LOG_TAG,
				"SQLLite returned inserting records " + customerTypeList.size());
		}
	}
	/**
	 * Deletes every customer type row.
	 */
	public void removeCustomerTypeList() throws Exception { 
		try {
			getDb();
			StringBuilder sql = new StringBuilder();
			sql.append("delete from  ").append("customerType");
			String sqlString = sql.toString();
			db.execSQL(sqlString);
		} catch (Exception e) { 
			throw e;
		}
	}
	/**
	 * Returns every customer type row, decoded by readCacheableDbCustomerTypeReadFromCusor.
	 */
	public List<CacheableDbCustomerType> getCustomerTypeList() throws Exception { 
		List<CacheableDbCustomerType> customerTypeList = new ArrayList<CacheableDbCustomerType>();
		Cursor cursor = null;
		try { 
			getDb();
			cursor = db.query("customerType",
					null, null, null, null,null, null);
			//read cursor here. 
			if (cursor != null && cursor.moveToFirst()) {
				do {
					CacheableDbCustomerType cacheableCustomerType = readCacheableDbCustomerTypeReadFromCusor(cursor);
					customerTypeList.add(cacheableCustomerType);
				} while (cursor.moveToNext());
			}
			
		} catch (Exception e) {
			logService.error(LOG_TAG,
					"Error in reading cachebale items from db", e);
		throw e;	
		} finally { 
			if (cursor != null) {
				cursor.close();
			}			
		}
		return customerTypeList;
	}

	/**
	 * One-transaction bulk insert of client discounts. Elements must be CacheableDbClientDiscount.
	 */
	public void addClientDiscountList(Vector clientDiscountList, boolean isUpdate) throws Exception {
		
		if (clientDiscountList != null && clientDiscountList.size() > 0) {
			logService.debug(LOG_TAG, "SQLLite trying to insert records "
					+ clientDiscountList.size());
		try {
			getDb();
			DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(db,
					"table_client_discount");
			final int clientDiscountIndex = insertHelper.getColumnIndex("clientDiscount_id");
			final int clientDiscountJsonIndex = insertHelper.getColumnIndex("clientDiscount_data");
			final int createdDateIndex = insertHelper
					.getColumnIndex("clientDiscount_date");
			
				try {
					db.beginTransaction();
					for (int indx = 0; indx < clientDiscountList.size(); indx++) {
						CacheableDbClientDiscount cacheableDbClientDiscount = (CacheableDbClientDiscount) clientDiscountList.get(indx);
						insertHelper.prepareForInsert();
						insertHelper.bind(clientDiscountIndex, cacheableDbClientDiscount.getClientDiscountId());
						insertHelper.bind(clientDiscountJsonIndex, cacheableDbClientDiscount.getDataInJson());
						insertHelper.bind(createdDateIndex,	cacheableDbClientDiscount.getCreatedDate());
						insertHelper.execute();
					}	
					db.setTransactionSuccessful();
				} finally {
					insertHelper.close();
					db.endTransaction();
				}
		} catch (Exception e) { 			
			logService.error(LOG_TAG, "Error in inserting product list ", e);
			throw e;
		}
		logService.debug(LOG_TAG,
				"SQLLite returned inserting records " + clientDiscountList.size());
		}
	}
	/**
	 * Deletes every client discount row.
	 */
	public void removeClientDiscountList() throws Exception { 
		try {
			getDb();
			StringBuilder sql = new StringBuilder();
			sql.append("delete from  ").append("table_client_discount");
			String sqlString = sql.toString();
			db.execSQL(sqlString);
		} catch (Exception e) { 
			throw e;
		}
	}
	/**
	 * Returns every client discount row in table order.
	 */
	public List<CacheableDbClientDiscount> getClientDiscountList() throws Exception { 
		List<CacheableDbClientDiscount> clientDiscountList = new ArrayList<CacheableDbClientDiscount>();
		Cursor cursor = null;
		try { 
			getDb();
			cursor = db.query("table_client_discount",
					null, null, null, null,null, null);
			//read cursor here. 
			if (cursor != null && cursor.moveToFirst()) {
				do {
					CacheableDbClientDiscount readCacheableDbClientDiscountReadFromCusor = readCacheableDbClientDiscountReadFromCusor(cursor);
					clientDiscountList.add(readCacheableDbClientDiscountReadFromCusor);
				} while (cursor.moveToNext());
			}
			
		} catch (Exception e) {
			logService.error(LOG_TAG,
					"Error in reading cachebale items from db", e);
		throw e;	
		} finally { 
			if (cursor != null) {
				cursor.close();
			}			
		}
		return clientDiscountList;
	}

	/**
	 * One-transaction bulk insert of sales taxes. Elements must be CacheableDbSalesTax.
	 */
	public void addSalesTaxList(Vector salesTaxList, boolean isUpdate) throws Exception {
		
		if (salesTaxList != null && salesTaxList.size() > 0) {
			logService.debug(LOG_TAG, "SQLLite trying to insert records "
					+ salesTaxList.size());
		try {
			getDb();
			DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(db,
					"table_sales_tax");
			final int salesTaxIndex = insertHelper.getColumnIndex("salesTax_id");
			final int salesTaxJsonIndex = insertHelper.getColumnIndex("salesTax_data");
			final int createdDateIndex = insertHelper
					.getColumnIndex("salesTax_date");
			
				try {
					db.beginTransaction();
					for (int indx = 0; indx < salesTaxList.size(); indx++) {
						CacheableDbSalesTax cacheableDbSalesTax = (CacheableDbSalesTax) salesTaxList.get(indx);
						insertHelper.prepareForInsert();
						insertHelper.bind(salesTaxIndex, cacheableDbSalesTax.getSalesTaxId());
						insertHelper.bind(salesTaxJsonIndex, cacheableDbSalesTax.getDataInJson());
						insertHelper.bind(createdDateIndex,	cacheableDbSalesTax.getCreatedDate());
						insertHelper.execute();
					}	
					db.setTransactionSuccessful();
				} finally {
					insertHelper.close();
					db.endTransaction();
				}
		} catch (Exception e) { 			
			logService.error(LOG_TAG, "Error in inserting product list ", e);
			throw e;
		}
		logService.debug(LOG_TAG,
				"SQLLite returned inserting records " + salesTaxList.size());
		}
	}
	/**
	 * Deletes every sales tax row.
	 */
	public void removeSalesTaxList() throws Exception { 
		try {
			getDb();
			StringBuilder sql = new StringBuilder();
			sql.append("delete from  ").append("table_sales_tax");
			String sqlString = sql.toString();
			db.execSQL(sqlString);
		} catch (Exception e) { 
			throw e;
		}
	}
	/**
	 * Returns every sales tax row in table order.
	 */
	public List<CacheableDbSalesTax> getSalesTaxList() throws Exception { 
		List<CacheableDbSalesTax> salesTaxList = new ArrayList<CacheableDbSalesTax>();
		Cursor cursor = null;
		try { 
			getDb();
			cursor = db.query("table_sales_tax",
					null, null, null, null,null, null);
			//read cursor here. 
			if (cursor != null && cursor.moveToFirst()) {
				do {
					CacheableDbSalesTax readCacheableDbSalesTaxReadFromCusor = readCacheableDbSalesTaxReadFromCusor(cursor);
					salesTaxList.add(readCacheableDbSalesTaxReadFromCusor);
				} while (cursor.moveToNext());
			}
			
		} catch (Exception e) {
			logService.error(LOG_TAG,
					"Error in reading cachebale items from db", e);
		throw e;	
		} finally { 
			if (cursor != null) {
				cursor.close();
			}			
		}
		return salesTaxList;
	}

	/**
	 * Deletes generic entities of every option; the overload below takes an option id to narrow
	 * it.
	 */
	public void removeGenericEntityList() throws Exception { 
		try {
			getDb();
			StringBuilder sql = new StringBuilder();
			sql.append("delete from  ").append("genericEntity");
			String sqlString = sql.toString();
			db.execSQL(sqlString);
		} catch (Exception e) { 
			throw e;
		}
	}

	/**
	 * One-transaction bulk insert. The option id written for each row comes from the element's
	 * getGenericEntityOptionId.
	 */
	public void saveGenericEntityList(long optionId, Vector genericEntityList) throws Exception {
		if (genericEntityList != null && genericEntityList.size() > 0) {
		try {
			getDb();
			DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(db, "genericEntity");
			final int optionIdIndex = insertHelper.getColumnIndex("genericEntityOption_id");
			final int genericEntityIdIndex = insertHelper.getColumnIndex("genericEntity_id");
			final int genericEntityJsonIndex = insertHelper.getColumnIndex("genericEntity_data");
			final int createdDateIndex = insertHelper
					.getColumnIndex("genericEntity_date");
			
				try {
					db.beginTransaction();
					for (int indx = 0; indx < genericEntityList.size(); indx++) {
						CacheableDbGenericEntity genericEntity = (CacheableDbGenericEntity) genericEntityList
								.get(indx);
						insertHelper.prepareForInsert();
						insertHelper.bind(optionIdIndex, genericEntity.getGenericEntityOptionId());
						insertHelper.bind(genericEntityIdIndex, genericEntity.getGenericEntityId());
						insertHelper.bind(genericEntityJsonIndex, genericEntity.getDataInJson());
						insertHelper.bind(createdDateIndex,	genericEntity.getCreatedDate());
						insertHelper.execute();
					}	
					db.setTransactionSuccessful();
				} finally {
					insertHelper.close();
					db.endTransaction();
				}
		} catch (Exception e) { 			
			logService.error(LOG_TAG, "Error in inserting product list ", e);
			throw e;
		}
		logService.debug(LOG_TAG,
				"SQLLite returned inserting records " + genericEntityList.size());
		}		
	}

	/**
	 * Returns every generic entity stored under one option id, in table order.
	 */
	public List<CacheableDbGenericEntity> getGenericEntityList(long optionId)  throws Exception{ 
		long currentTimeStart = System.currentTimeMillis();
		List<CacheableDbGenericEntity> genericEntityList = new ArrayList<CacheableDbGenericEntity>();
		Cursor cursor = null;
		try { 
			getDb();
			//pre process params
			String where = "genericEntityOption_id"+"=? ";
			String[] sqlParam = new String[] { optionId + "" };
			cursor = db.query("genericEntity",
					null, where, sqlParam, null,null, null);
			//read cursor here. 
			if (cursor != null && cursor.moveToFirst()) {
				do {
					CacheableDbGenericEntity readCacheableDbGenericEntityReadFromCusor = readCacheableDbGenericEntityReadFromCusor(cursor);
					genericEntityList.add(readCacheableDbGenericEntityReadFromCusor);
				} while (cursor.moveToNext());
			}
			
		} catch (Exception e) {
			logService.error(LOG_TAG,
					"DKDK:SQLLite Error in reading cachebale items from db", e);
		throw e;	
		} finally { 
			if (cursor != null) {
				cursor.close();
			}			
		}
		return genericEntityList;
	}
	/**
	 * Deletes all generic entities of one option; the id is written into the SQL as a literal.
	 */
	public void removeGenericEntityList(long optionId) throws Exception { 
		try {
			getDb();
			StringBuilder sql = new StringBuilder();
			sql.append("delete from  ").append("genericEntity");
			sql.append(" where ").append("genericEntityOption_id").append(" = ").append(optionId);
			String sqlString = sql.toString();
			db.execSQL(sqlString);
		} catch (Exception e) { 
			logService.error(LOG_TAG,
					"SQLLite Error in reading cachebale items from db", e);
		throw e;
		}
	}
	/**
	 * Deletes chosen ids within one option. Ids must be Strings. sqlEscapeString wraps each one in
	 * single quotes and doubles any inner quote, so a'b becomes 'a''b'. Example: option 2 with ids
	 * 10 and 11 gives "genericEntityOption_id = 2 and genericEntity_id in ('10','11')".
	 */
	public void removeGenericEntityList(Vector contentList, long optionId) throws Exception { 
		if (contentList != null && contentList.size() > 0) {
			try {
				getDb();
				StringBuilder sql = new StringBuilder();
				sql.append("delete from  ").append("genericEntity");
				sql.append(" where ").append("genericEntityOption_id").append(" = ").append(optionId).append(" and ").append(
				"genericEntity_id").append(" in (");
				for(int i=0; i<contentList.size(); i++) {
					String id = (String) contentList.get(i);
					// quoted and escaped as an SQL string literal
					sql.append(DatabaseUtils.sqlEscapeString(String.valueOf(id)));
					if(i<contentList.size()-1)
						sql.append(",");
				}
				sql.append(")");
				String sqlString = sql.toString();
				db.execSQL(sqlString);
			} catch (Exception e) { 
				logService.error(LOG_TAG,
						"SQLLite Error in reading cachebale items from db", e);
			throw e;
			}
		}
	}
	/**
	 * Deletes every project with this id, written into the SQL as a literal.
	 */
	public void removeProject(long projectId) throws Exception {
		try {
			getDb();
			StringBuilder sql = new StringBuilder();
			sql.append("delete from  ").append("table_mobiproject");
			sql.append(" where ").append("mobiproject_id").append(" = ").append(projectId);
			String sqlString = sql.toString();
			db.execSQL(sqlString);
		} catch (Exception e) { 
			logService.error(LOG_TAG,
					"SQLLite Error in reading cachebale items from db", e);
		throw e;
		}
	}

	/**
	 * Searches by entity id across all options and returns the first match, or null.
	 */
	public CacheableDbGenericEntity getGenericEntity(long genericEntityId) throws Exception {
		Cursor cursor = null;
		CacheableDbGenericEntity cacheableDbGenericEntity = null;
		try {
			getDb();
			//pre process params
			String where = "genericEntity_id"+"=? ";
			String[] sqlParam = new String[] { genericEntityId + "" };
			cursor = db.query("genericEntity",
					null, where, sqlParam, null,null, null);
			//read cursor here. 
			if (cursor != null && cursor.moveToFirst()) {
				cacheableDbGenericEntity = readCacheableDbGenericEntityReadFromCusor(cursor);
			}
		} catch (Exception e) { 			
			logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
			throw e;
		} finally { 
			if (cursor != null) {
				cursor.close();
			}			
		}
		return cacheableDbGenericEntity;
	}
	/**
	 * Returns the new row id, 0 for null input or entity id 0, and -1 when insert reports a
	 * failure.
	 */
	public int setGenericEntity(CacheableDbGenericEntity genericEntity) throws Exception {
		int retStatus = 0;
		if (genericEntity != null) {
			ContentValues dbValues = getContentValuesForCacheableDbGenericEntity(genericEntity);
			// Inserts only when the values carry a nonzero genericEntity_id. Otherwise nothing is
			// written and 0 is returned.
			if (dbValues != null && dbValues.getAsLong(
					"genericEntity_id") != 0) {
				try {
					getDb();
					db.beginTransaction();
					retStatus = (int) db.insert(
							"genericEntity", null,
							dbValues);
					db.setTransactionSuccessful();
				} catch (Exception e) { 			
					logService.error(LOG_TAG,
							"SQLLite Error in reading cachebale items from db", e);
				throw e;
				} finally { 
					db.endTransaction();
				}
			}
		}
		return retStatus;
	}

	/**
	 * One-transaction bulk insert of projects. Elements must be CacheableDbProject.
	 */
	public void saveProjectList(Vector projectList) throws Exception {
		if (projectList != null && projectList.size() > 0) {
			logService.debug(LOG_TAG,
					"SQLLite trying to insert records " + projectList.size());			
		try {
			getDb();
			DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(db, "table_mobiproject");
			final int projectIdIndex = insertHelper.getColumnIndex("mobiproject_id");
			final int projectJsonIndex = insertHelper.getColumnIndex("mobiproject_data");
			final int createdDateIndex = insertHelper
					.getColumnIndex("mobiproject_date");
			
			try {
				db.beginTransaction();	
				for (int indx = 0; indx < projectList.size(); indx++) {
					CacheableDbProject project = (CacheableDbProject) projectList
							.get(indx);
					insertHelper.prepareForInsert();
					insertHelper.bind(projectIdIndex, project.getProjectId());
					insertHelper.bind(projectJsonIndex, project.getDataInJson());
					insertHelper.bind(createdDateIndex,	project.getCreatedDate());
					insertHelper.execute();
				}
				db.setTransactionSuccessful();
			} finally {
				insertHelper.close();
				db.endTransaction();
			}
		} catch (Exception e) { 			
			logService.error(LOG_TAG, "Error in inserting product list ", e);
			throw e;
		}
		logService.debug(LOG_TAG, "SQLLite returned inserting records " + projectList.size());
		}		
	}

	/**
	 * Returns every project in table order.
	 */
	public List<CacheableDbProject> getProjectList() throws Exception { 
		logService.debug(LOG_TAG,
				"SQLLite querying all project list ");
		long currentTimeStart = System.currentTimeMillis();
		List<CacheableDbProject> projectList = new ArrayList<CacheableDbProject>();
		Cursor cursor = null;
		try { 
			getDb();
			cursor = db.query("table_mobiproject",
					null, null, null, null,null, null);
			//read cursor here. 
			if (cursor != null && cursor.moveToFirst()) {
				do {
					CacheableDbProject cacheableDbProject = readCacheableDbProjectReadFromCusor(cursor);
					projectList.add(cacheableDbProject);
				} while (cursor.moveToNext());
			}
			
		} catch (Exception e) { 			
			logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
			throw e;	
		} finally { 
			if (cursor != null) {
				cursor.close();
			}			
		}
		return projectList;
	}
	/**
	 * Deletes every project row.
	 */
	public void removeProjectList() throws Exception { 
		try {
			getDb();
			StringBuilder sql = new StringBuilder();
			sql.append("delete from  ").append("table_mobiproject");		
			String sqlString = sql.toString();
			db.execSQL(sqlString);
		} catch (Exception e) { 
			logService.error(LOG_TAG,
					"SQLLite Error in reading cachebale items from db", e);
		throw e;
		}
	}
	/**
	 * Ids must be Strings; each is quoted and escaped with sqlEscapeString, so ids 4 and 5 give
	 * "mobiproject_id in ('4','5')".
	 */
	public void removeProjectList(Vector contentList) throws Exception { 
		if (contentList != null && contentList.size() > 0) {
			try {
				getDb();
				StringBuilder sql = new StringBuilder();
				sql.append("delete from  ").append("table_mobiproject");
				sql.append(" where ").append("mobiproject_id").append(" in (");
				for(int i=0; i<contentList.size(); i++) {
					String id = (String) contentList.get(i);
					// quoted and escaped as an SQL string literal
					sql.append(DatabaseUtils.sqlEscapeString(String.valueOf(id)));
					if(i<contentList.size()-1)
						sql.append(",");
				}
				sql.append(")");
				String sqlString = sql.toString();
				db.execSQL(sqlString);
			} catch (Exception e) { 
				logService.error(LOG_TAG,
						"SQLLite Error in reading cachebale items from db", e);
			throw e;
			}
		}
	}

	/**
	 * Returns the first project with this id, or null.
	 */
	public CacheableDbProject getProject(long projectId) throws Exception {
		Cursor cursor = null;
		CacheableDbProject cacheableDbProject = null;
		try {
			getDb();
			//pre process params
			String where = "mobiproject_id"+"=? ";
			String[] sqlParam = new String[] { projectId + "" };
			cursor = db.query("table_mobiproject",
					null, where, sqlParam, null,null, null);
			//read cursor here. 
			if (cursor != null && cursor.moveToFirst()) {
				cacheableDbProject = readCacheableDbProjectReadFromCusor(cursor);
			}
		} catch (Exception e) { 			
			logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
			throw e;
		} finally { 
			if (cursor != null) {
				cursor.close();
			}			
		}
		return cacheableDbProject;
	}

	/**
	 * Returns the new row id, 0 for null input or project id 0, and -1 when insert reports a
	 * failure.
	 */
	public int setProject(CacheableDbProject dbProject) throws Exception {
		int retStatus = 0;
		if (dbProject != null) {
			ContentValues dbValues = getContentValuesForCacheableDbProject(dbProject);
			if (dbValues != null && dbValues.getAsLong(
					"mobiproject_id") != 0) {
				try {
					getDb();				
					db.beginTransaction();
					retStatus = (int) db.insert(
							"table_mobiproject", null,
							dbValues);
					db.setTransactionSuccessful();
				} catch (Exception e) { 			
					logService.error(LOG_TAG,
							"SQLLite Error in reading cachebale items from db", e);
				throw e;
				} finally { 
					db.endTransaction();
				}
			}
		}
		return retStatus;
	}

	/**
	 * Ids must be Strings and are written as escaped, quoted literals, the same way as in
	 * removeProjectList.
	 */
	public void removePlanogramList(Vector planogramIdList) throws Exception {
		if (planogramIdList != null && planogramIdList.size() > 0) {
			try {
				getDb();
				StringBuilder sql = new StringBuilder();
				sql.append("delete from  ").append("table_planogram");
				sql.append(" where ").append("planogram_id").append(" in (");
				for(int i=0; i<planogramIdList.size(); i++) {
					String id = (String) planogramIdList.get(i);
					// quoted and escaped as an SQL string literal
					sql.append(DatabaseUtils.sqlEscapeString(String.valueOf(id)));
					if(i<planogramIdList.size()-1)
						sql.append(",");
				}
				sql.append(")");
				String sqlString = sql.toString();
				db.execSQL(sqlString);
			} catch (Exception e) { 
				logService.error(LOG_TAG,
						"SQLLite Error in reading cachebale items from db", e);
			throw e;
			}
		}
	}

    /**
     * One-transaction bulk insert of planograms; each row gets the id, the JSON and the created
     * date.
     */
    public void savePlanogramList(Vector cacheableItemList) throws Exception {
        if (null != cacheableItemList && cacheableItemList.size() > 0) {
            try {
                getDb();
                CacheableDbPlanogram item = null;
                DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db,
                        "table_planogram");
                final int idIndex = ih.getColumnIndex("planogram_id");
                final int planogramIndex = ih.getColumnIndex("planogram_data");
                final int createdDateIndex = ih.getColumnIndex("planogram_created_date");
                try {
                    db.beginTransaction();
                    for (int i = 0; i < cacheableItemList.size(); i++) {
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
     * Removes every planogram link of one store, written into the SQL as a literal. Running this
     * before saveStorePlanogramList replaces the store's links.
     */
    public void deleteStorePlanogramList(long storeId) throws Exception {
        try {
            getDb();
            StringBuilder sql = new StringBuilder();
            sql.append("delete from  ").append("table_store_planogram");
            sql.append(" where ").append("store_planogram_storeId").append("=");
            sql.append(storeId);
            db.execSQL(sql.toString());
        } catch (Exception e) {
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
            throw e;
        }
    }

    /**
     * One-transaction bulk insert of store-to-planogram link rows, each holding only the two ids.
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
     * Resolves a store's planograms in two queries: first the link rows for the store, then the
     * planogram rows whose ids those links name.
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
            // The leading 0 keeps the list non-empty when the store has no links, and then only a
            // planogram stored with id 0 could match. Example: links to 8 and 9 give "in (0,8,9)".
            // Duplicate links return each planogram once, because in tests membership.
            selectAuditPhotos.append("select * from table_planogram where planogram_id in (0");
            for (CacheableDbStorePlanogram a : planogramIdList) {
                selectAuditPhotos.append(",").append(a.getPlanogramId());
            }
            selectAuditPhotos.append(")");
            // The link cursor is closed here because the variable is reused; the finally block
            // only sees the second cursor.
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
     * Returns every stored store in table order; the start time taken here only marks when the
     * call began.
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
     * Ids must be Strings and are bound as arguments, one placeholder each.
     */
    public void removePlanogramAuditList(Vector ids) throws Exception {
        if (null != ids && ids.size() > 0) {
            try {
                getDb();
                StringBuilder sql = new StringBuilder();
                sql.append("delete from  ").append("table_planogram_audit");
                sql.append(" where ").append("planogram_audit_id").append(" in (");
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
     * One-transaction bulk insert of planogram audits, each with its audit id, store id, planogram
     * id, JSON and created date.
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
     * Returns the audits for one planogram in one store.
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
            // The bound values follow the clause order: planogram id first, store id second.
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
    /**
     * Ids must be Strings and are bound as arguments, one placeholder each.
     */
    public void removeStoreAuditList(Vector ids) throws Exception {
        if (null != ids && ids.size() > 0) {
            try {
                getDb();
                StringBuilder sql = new StringBuilder();
                sql.append("delete from  ").append("table_store_audit");
                sql.append(" where ").append("store_audit_id").append(" in (");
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
     * One-transaction bulk insert of store audits, each with its audit id, store id, JSON and
     * created date.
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

    /**
     * Only positive store ids delete anything; 0 or a negative id is a no-op.
     */
    public void removeStoreAuditList(long storeId) throws Exception {
        if (storeId > 0) {
            try {
                getDb();
                StringBuilder sql = new StringBuilder();
                sql.append("delete from  ").append("table_store_audit");
                sql.append(" where ").append("store_audit_store_id").append("=").append(storeId);
                db.execSQL(sql.toString());
            } catch (Exception e) {
                logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
                throw e;
            }
        }
    }

    /**
     * Returns the audits of one store and writes an error-level log line for every row read.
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
     * Returns the first row with this time tracking id, or null.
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
     * Returns the new row id, 0 for null input or time tracking id 0, and -1 when insert reports a
     * failure.
     */
    public int setTimeTracking(CacheableDbTimeTracking timeTracking) throws Exception {
        int rowId = 0;
        if (null != timeTracking) {
            ContentValues contentValues = getContentValuesForCacheableDbTimeTracking(timeTracking);
            if (null != contentValues &&
                    contentValues.getAsLong("timetracking_id") != 0) {
                try {
                    getDb();
                    db.beginTransaction();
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
     * One-transaction bulk insert of time tracking rows with the id, JSON, date and, when present,
     * the entity columns.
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
                        // Without a wrapped time tracking object the two entity columns stay
                        // unbound for this row, and because prepareForInsert clears earlier
                        // bindings they are inserted as NULL.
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
     * Returns every time tracking row in table order.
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

    /**
     * Each bound is applied only when positive. Example: from 0 and to 500 gives
     * "timetracking_date<=?" bound to 500; both 0 give an empty clause, which returns every row.
     */
    public List<CacheableDbTimeTracking> getTimeTrackingListForDateRange(long fromDate, long toDate)
            throws Exception {
        List<CacheableDbTimeTracking> timeTrackingList = new ArrayList<CacheableDbTimeTracking>();
        Cursor cursor = null;
        try {
            getDb();
            StringBuilder selectTracking = new StringBuilder();
            List<String> params = new ArrayList<String>();
            boolean hasFirstConstraint = false;
            if (fromDate > 0) {
                selectTracking.append("timetracking_date").append(">=? ");
                hasFirstConstraint = true;
                params.add(fromDate + "");
            }

            if (toDate > 0) {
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

	/**
	 * An entity filter is off when its value is -1 or lower, so 0 is a real filter value; dates
	 * apply only when positive. Example: entity 7, type -1, start 100, end 0 gives
	 * "timetracking_entity_id=?  and timetracking_date>=?" bound to 7 and 100. With every filter
	 * off, all rows are returned.
	 */
	public List<CacheableDbTimeTracking> getTimeTrackingListByEntityAndTimeRange(long entityId, long entityTypeId, long startDate, long endDate) throws Exception
	{
		List<CacheableDbTimeTracking> cacheableDbTimeTrackingList = new ArrayList<CacheableDbTimeTracking>();
		Cursor c = null;
		try
		{
			getDb();
			StringBuilder sb = new StringBuilder();
			List<String> whereclause = new ArrayList<String>();
			boolean and = false;
			if(entityId>-1)
			{
				sb.append("timetracking_entity_id").append("=? ");
				whereclause.add("" + entityId);
				and=true;
			}
			if(entityTypeId>-1)
			{
				if(and){sb.append(" and "); }
				sb.append("timetracking_entity_type_id").append("=? ");
				whereclause.add("" + entityTypeId);
				and=true;
			}
			if(startDate>0)
			{
				if(and){sb.append(" and "); }
				sb.append("timetracking_date").append(">=? ");
				whereclause.add("" + startDate);
				and=true;
			}
			if(endDate>0)
			{
				if(and){sb.append(" and "); }
				sb.append("timetracking_date").append("<=? ");
				whereclause.add("" + endDate);
				and=true;
			}
			String where = sb.toString();
			String[] whereValues = new String[whereclause.size()];
			whereclause.toArray(whereValues);
			c = db.query("table_timetracking", null, where, whereValues, null, null, null);
			if (c != null && c.moveToFirst())
			{
				do
				{
					cacheableDbTimeTrackingList.add(readCacheableDbTimeTrackingFromCursor(c));
				}
				while (c.moveToNext());
			}
		}
		catch (Exception e)
		{
			logService.error(LOG_TAG, "Error in reading cachebale items from db", e);
			throw e;
		}
		finally
		{
			if (c != null)
				c.close();
		}
		return cacheableDbTimeTrackingList;
	}

	/**
	 * Deletes every time tracking row.
	 */
	public void removeTimeTrackingList() throws Exception
	{
		try
		{
			getDb();
			StringBuilder sb = new StringBuilder();
			sb.append("delete from  ").append("table_timetracking");
			String where = sb.toString();
			db.execSQL(where);
		}
		catch (Exception e)
		{
			logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
			throw e;
		}
	}

	/**
	 * Ids must be Long and are written as quoted literals, so 5 and 6 give "timetracking_id in
	 * ('5','6')".
	 */
	public void removeTimeTrackingList(Vector vector) throws Exception
	{
		if (vector == null || vector.size() <= 0)
		{
			return;
		}
		try
		{
			getDb();
			StringBuilder sb = new StringBuilder();
			sb.append("delete from  ").append("table_timetracking");
			sb.append(" where ").append("timetracking_id").append(" in (");
			for (int i = 0; i < vector.size(); i++)
			{
				sb.append("'" + (Long) vector.get(i) + "'");
				if (i < vector.size() - 1)
				{
					sb.append(",");
				}
			}
			sb.append(")");
			String where = sb.toString();
			Log.e("MobiDebug","Deleting timetracking records "+where);
			db.execSQL(where);
		}
		catch (Exception e)
		{
			logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
			throw e;
		}
	}

	/**
	 * Deletes only rows whose id is strictly above the fixed bound, leaving every row at or below
	 * it.
	 */
	public void removeTimeTrackingListLocal() throws Exception
	{
		
		try
		{
			getDb();
			StringBuilder sb = new StringBuilder();
			sb.append("delete from  ").append("table_timetracking");
			sb.append(" where ").append("timetracking_id").append(" > ");
			// locally created records carry ids above this bound
			sb.append(9223372034707292160L);
			String where = sb.toString();
			Log.e("MobiDebug","Deleting local timetracking records "+where);
			db.execSQL(where);
		}
		catch (Exception e)
		{
			logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
			throw e;
		}
	}

	/**
	 * Same filters and thresholds as getTimeTrackingListByEntityAndTimeRange, but written into the
	 * SQL as literals. At least one filter must be active, because the where keyword is always
	 * written.
	 */
	public void removeTimeTrackingListByEntityAndTimeRange(long entityId, long entityTypeId, long startDate, long endDate) throws Exception
	{
		try
		{
			getDb();
			StringBuilder sb = new StringBuilder();
			List<String> whereclause = new ArrayList<String>();
			sb.append("delete from  ").append("table_timetracking");
			sb.append(" where ");
			boolean and = false;
			if(entityId>-1)
			{
				sb.append("timetracking_entity_id").append("= ").append(entityId);
				and=true;
			}
			if(entityTypeId>-1)
			{
				if(and){sb.append(" and "); }
				sb.append("timetracking_entity_type_id").append("=").append(entityTypeId);
				and=true;
			}
			if(startDate>0)
			{
				if(and){sb.append(" and "); }
				sb.append("timetracking_date").append(">= ").append(startDate);
				and=true;
			}
			if(endDate>0)
			{
				if(and){sb.append(" and "); }
				sb.append("timetracking_date").append("<= ").append(endDate);
				and=true;
			}
			String where = sb.toString();
			db.execSQL(where);
		}
		catch (Exception e)
		{
			logService.error(LOG_TAG, "Error in reading cachebale items from db", e);
			throw e;
		}
	}

	/**
	 * One-transaction bulk insert of stores. Elements must be CacheableDbStore.
	 */
	public void saveStoreList(Vector list) throws Exception
	{
		if (list == null || list.size() <= 0)
		{
			return;
		}
		logService.debug(LOG_TAG, "SQLLite trying to insert records " + list.size());
		try
		{
			getDb();
			DatabaseUtils.InsertHelper inserter = new DatabaseUtils.InsertHelper(db, "table_store");
			int columnStoreId = inserter.getColumnIndex("store_id");
			int columnStoreData = inserter.getColumnIndex("store_data");
			int columnCreatedDate = inserter.getColumnIndex("store_created_date");
			try
			{
				db.beginTransaction();
				for (int i = 0; i < list.size(); i++)
				{
					CacheableDbStore item = (CacheableDbStore) list.get(i);
					inserter.prepareForInsert();
					inserter.bind(columnStoreId, item.getStoreId());
					inserter.bind(columnStoreData, item.getDataInJson());
					inserter.bind(columnCreatedDate, item.getCreatedDate());
					inserter.execute();
				}
				db.setTransactionSuccessful();
			}
			finally
			{
				inserter.close();
				db.endTransaction();
			}
		}
		catch (Exception e)
		{
			logService.error(LOG_TAG, "Error in inserting product list ", e);
			throw e;
		}
		logService.debug(LOG_TAG, "SQLLite returned inserting records " + list.size());
	}

	/**
	 * Ids must be Strings and are bound as arguments, one placeholder each.
	 */
	public void removeStoreList(Vector vector) throws Exception
	{
		if (vector == null || vector.size() <= 0)
		{
			return;
		}
		try
		{
			getDb();
			StringBuilder sb = new StringBuilder();
			sb.append("delete from  ").append("table_store");
			sb.append(" where ").append("store_id").append(" in (");
			String[] storeIds = new String[vector.size()];
			for (int i = 0; i < vector.size(); i++)
			{
				sb.append("?");
				storeIds[i] = (String) vector.get(i);
				if (i < vector.size() - 1)
				{
					sb.append(",");
				}
			}
			sb.append(")");
			String where = sb.toString();
			db.execSQL(where, storeIds);
		}
		catch (Exception e)
		{
			logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
			throw e;
		}
		
	}

	/**
	 * Returns the first store with this id, or null.
	 */
	public CacheableDbStore getStore(long storeId) throws Exception
	{
		CacheableDbStore  cacheableDbStore  = null;
		Cursor c = null;
		try
		{
			getDb();
			StringBuilder sb = new StringBuilder();
			sb.append("store_id").append("=? ");
			c = db.query("table_store", null, sb.toString(), new String[] { "" + storeId }, null, null, null);
			if (c != null && c.moveToFirst())
			{
				cacheableDbStore = readCacheableDbStoreFromCursor(c);
			}
		}
		catch (Exception e)
		{
			logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
			throw e;
		}
		finally
		{
			if (c != null)
				c.close();
		}
		return cacheableDbStore;
	}

	/**
	 * Inserts one planogram without checking its id, unlike setProject and setTimeTracking, and
	 * returns nothing.
	 */
	public void setPlanogram(CacheableDbPlanogram cacheableDbPlanogram) throws Exception
	{
		if(cacheableDbPlanogram == null)
		{
			return;
		}
		ContentValues contentValues = getContentValuesForCacheableDbPlanogram(cacheableDbPlanogram);
		try
		{
			getDb();
			db.beginTransaction();
			db.insert("table_planogram", null, contentValues);
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
			throw e;
		}
		finally
		{
			db.endTransaction();
		}
	}

	/**
	 * Returns the first planogram with this id, or null.
	 */
	public CacheableDbPlanogram getPlanogram(long planogramId) throws Exception
	{
		CacheableDbPlanogram  cacheableDbPlanogram  = null;
		Cursor c = null;
		try
		{
			getDb();
			StringBuilder sb = new StringBuilder();
			sb.append("planogram_id").append("=? ");
			c = db.query("table_planogram", null, sb.toString(), new String[] { "" + planogramId }, null, null, null);
			if (c != null && c.moveToFirst())
			{
				cacheableDbPlanogram = readCacheableDbPlanogramFromCursor(c);
			}
		}
		catch (Exception e)
		{
			logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
			throw e;
		}
		finally
		{
			if (c != null)
				c.close();
		}
		return cacheableDbPlanogram;
	}

	/**
	 * One-transaction bulk insert of job costings. Elements must be CacheableDbJobCosting.
	 */
	public void saveJobCostingList(Vector list) throws Exception
	{
		if (list == null || list.size() <= 0)
		{
			return;
		}
		logService.debug(LOG_TAG, "SQLLite trying to insert records " + list.size());
		try
		{
			getDb();
			DatabaseUtils.InsertHelper inserter = new DatabaseUtils.InsertHelper(db, "table_mobijobcosting");
			int columnId = inserter.getColumnIndex("mobijobcosting_id");
			int columnData = inserter.getColumnIndex("mobijobcosting_data");
			int columnCreatedDate = inserter.getColumnIndex("mobijobcosting_date");
			try
			{
				db.beginTransaction();
				for (int i = 0; i < list.size(); i++)
				{
					CacheableDbJobCosting item = (CacheableDbJobCosting) list.get(i);
					inserter.prepareForInsert();
					inserter.bind(columnId, item.getJobCostingId());
					inserter.bind(columnData, item.getDataInJson());
					inserter.bind(columnCreatedDate, item.getCreatedDate());
					inserter.execute();
				}
				db.setTransactionSuccessful();
			}
			finally
			{
				inserter.close();
				db.endTransaction();
			}
		}
		catch (Exception e)
		{
			logService.error(LOG_TAG, "Error in inserting product list ", e);
			throw e;
		}
		logService.debug(LOG_TAG, "SQLLite returned inserting records " + list.size());
	}

	/**
	 * Returns every job costing row in table order.
	 */
	public List<CacheableDbJobCosting> getJobCostingList() throws Exception
	{
		logService.debug(LOG_TAG, "SQLLite querying all project list ");
		long start = System.currentTimeMillis();
		List<CacheableDbJobCosting> jobCostingList = new ArrayList<CacheableDbJobCosting>();
		Cursor c = null;
		try
		{
			getDb();
			c = db.query("table_mobijobcosting", null, null, null, null, null, null);
			if (c != null && c.moveToFirst())
			{
				do
				{
					jobCostingList.add(readCacheableDbJobCostingReadFromCusor(c));
				}
				while (c.moveToNext());
			}
		}
		catch (Exception e)
		{
			logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
			throw e;
		}
		finally
		{
			if (c != null)
				c.close();
		}
		return jobCostingList;
	}

	/**
	 * Deletes every job costing row.
	 */
	public void removeJobCostingList() throws Exception
	{
		try
		{
			getDb();
			StringBuilder sb = new StringBuilder();
			sb.append("delete from  ").append("table_mobijobcosting");
			String where = sb.toString();
			db.execSQL(where);
		}
		catch (Exception e)
		{
			logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
			throw e;
		}
	}

	/**
	 * Ids must be Long and are written as quoted literals, such as in ('3','4').
	 */
	public void removeJobCostingList(Vector vector) throws Exception
	{
		if (vector == null || vector.size() <= 0)
		{
			return;
		}
		try
		{
			getDb();
			StringBuilder sb = new StringBuilder();
			sb.append("delete from  ").append("table_mobijobcosting");
			sb.append(" where ").append("mobijobcosting_id").append(" in (");
			for (int i = 0; i < vector.size(); i++)
			{
				sb.append("'" + (Long) vector.get(i) + "'");
				if (i < vector.size() - 1)
				{
					sb.append(",");
				}
			}
			sb.append(")");
			String where = sb.toString();
			db.execSQL(where);
		}
		catch (Exception e)
		{
			logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
			throw e;
		}
		
	}

	/**
	 * Returns the first job costing with this id, or null.
	 */
	public CacheableDbJobCosting getJobCosting(long joCostingId) throws Exception
	{
		CacheableDbJobCosting cacheableDbJobCosting  = null;
		Cursor c = null;
		try
		{
			getDb();
			StringBuilder sb = new StringBuilder();
			sb.append("mobijobcosting_id").append("=? ");
			c = db.query("table_mobijobcosting", null, sb.toString(), new String[] { "" + joCostingId }, null, null, null);
			if (c != null && c.moveToFirst())
			{
				cacheableDbJobCosting = readCacheableDbJobCostingReadFromCusor(c);
			}
		}
		catch (Exception e)
		{
			logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
			throw e;
		}
		finally
		{
			if (c != null)
				c.close();
		}
		return cacheableDbJobCosting;
	}

	/**
	 * Returns 0 for null input, a null builder result or job costing id 0; otherwise the new row
	 * id, or -1 when insert reports a failure.
	 */
	public int setJobCosting(CacheableDbJobCosting cacheableDbJobCosting) throws Exception
	{
		if(cacheableDbJobCosting==null)
		{
			return 0;
		}
		ContentValues contentValues = getContentValuesForCacheableDbJobCosting(cacheableDbJobCosting);
		if(contentValues==null)
		{
			return 0;
		}
		if(contentValues.getAsLong("mobijobcosting_id")==0)
		{
			return 0;
		}
		try
		{
			getDb();
			db.beginTransaction();
			long id = db.insert("table_mobijobcosting", null, contentValues);
			db.setTransactionSuccessful();
			return (int) id;
		}
		catch (Exception e)
		{
			logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
			throw e;
		}
		finally
		{
			db.endTransaction();
		}
	}

	/**
	 * Planogram row: id, JSON and created date; _id is left to SQLite.
	 */
	public static ContentValues getContentValuesForCacheableDbPlanogram(CacheableDbPlanogram cacheableDbPlanogram)
	{
		ContentValues contentValues = null;
		if (cacheableDbPlanogram != null)
		{
			contentValues = new ContentValues();
			contentValues.put("planogram_id", cacheableDbPlanogram.getPlanogramId());
			contentValues.put("planogram_data", cacheableDbPlanogram.getDataInJson());
			contentValues.put("planogram_created_date", cacheableDbPlanogram.getCreatedDate());
		}
		return contentValues;
	}

	/**
	 * Job costing row: id, JSON and created date.
	 */
	public static ContentValues getContentValuesForCacheableDbJobCosting(CacheableDbJobCosting cacheableDbJobCosting)
	{
		ContentValues contentValues = null;
		if (cacheableDbJobCosting != null)
		{
			contentValues = new ContentValues();
			contentValues.put("mobijobcosting_id", cacheableDbJobCosting.getJobCostingId());
			contentValues.put("mobijobcosting_data", cacheableDbJobCosting.getDataInJson());
			contentValues.put("mobijobcosting_date", cacheableDbJobCosting.getCreatedDate());
		}
		return contentValues;
	}

	/**
	 * Sets the id and created date from the columns, then parses the JSON and attaches the row id.
	 */
	public CacheableDbJobCosting readCacheableDbJobCostingReadFromCusor(Cursor c) throws Exception
	{
		CacheableDbJobCosting cacheableDbJobCosting = null;
		if (c != null)
		{
			int id = c.getInt(c.getColumnIndex("_id"));
			String dataInJson = c.getString(c.getColumnIndex("mobijobcosting_data"));
			long jobCostingId = c.getLong(c.getColumnIndex("mobijobcosting_id"));
			long createdDate = c.getLong(c.getColumnIndex("mobijobcosting_date"));
			cacheableDbJobCosting = new CacheableDbJobCosting();
			cacheableDbJobCosting.setJobCostingId(jobCostingId);
			cacheableDbJobCosting.setCreatedDate(createdDate);
			cacheableDbJobCosting.readDataFromJson(dataInJson);
			cacheableDbJobCosting.setDbId(id);
		}
		return cacheableDbJobCosting;
	}

	/**
	 * Estimates go to table_estimate with the shared entity_ columns, the same table the entity
	 * methods below use for the estimate type.
	 */
	public void saveEstimateList(Vector list)throws Exception
	{
		if (list == null || list.size() <= 0)
		{
			return;
		}
		logService.debug(LOG_TAG, "SQLLite trying to insert records " + list.size());
		try
		{
			getDb();
			DatabaseUtils.InsertHelper inserter = new DatabaseUtils.InsertHelper(db, "table_estimate");
			int columnId = inserter.getColumnIndex("entity_id");
			int columnData = inserter.getColumnIndex("entity_data");
			int columnCreatedDate = inserter.getColumnIndex("entity_date");
			try
			{
				db.beginTransaction();
				for (int i = 0; i < list.size(); i++)
				{
					CacheableDbEstimate item = (CacheableDbEstimate) list.get(i);
					inserter.prepareForInsert();
					inserter.bind(columnId, item.getEstimateId());
					inserter.bind(columnData, item.getDataInJson());
					inserter.bind(columnCreatedDate, item.getCreatedDate());
					inserter.execute();
				}
				db.setTransactionSuccessful();
			}
			finally
			{
				inserter.close();
				db.endTransaction();
			}
		}
		catch (Exception e)
		{
			logService.error(LOG_TAG, "Error in inserting product list ", e);
			throw e;
		}
		logService.debug(LOG_TAG, "SQLLite returned inserting records " + list.size());
		
	}

	/**
	 * ESTIMATE START
	 */

	public List<CacheableDbEstimate> getEstimateList() throws Exception
	{
		// Returns every estimate row in table order.
		logService.debug(LOG_TAG, "SQLLite querying all project list ");
		long start = System.currentTimeMillis();

		List<CacheableDbEstimate> itemList = new ArrayList<CacheableDbEstimate>();
		Cursor cursor = null;
		try
		{
			getDb();

			cursor = db.query("table_estimate", null, null, null,
					null, null, null);

			if(cursor != null && cursor.moveToFirst())
			{
				do
				{
					CacheableDbEstimate item = readCacheableDbEstimateReadFromCusor(cursor);
					itemList.add(item);

				}while(cursor.moveToNext());

			}
		}
		catch(Exception e)
		{
			logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db", e);
			throw e;
		}
		finally
		{
			if(cursor != null)
			{
				cursor.close();
			}
		}

		return itemList;
	}

	/**
	 * Deletes every estimate row.
	 */
	public void removeEstimateList() throws Exception
	{
		try
		{
			getDb();

			StringBuilder sql = new StringBuilder();
			sql.append("delete from  ").append("table_estimate");

			String sqlString = sql.toString();

			db.execSQL(sqlString);
		}
		catch(Exception e)
		{
			logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db", e);
			throw e;
		}
	}

	/**
	 * Ids must be Long and are written as quoted literals into the in list.
	 */
	public void removeEstimateList(@SuppressWarnings("rawtypes") Vector idList) throws Exception
	{
		if(idList != null && idList.size() > 0)
		{
			try
			{
				getDb();


				StringBuilder sql = new StringBuilder();
				sql.append("delete from  ").append("table_estimate");
				sql.append(" where ").append("entity_id").append(" in (");


				for(int i = 0; i < idList.size(); i++)
				{
					sql.append("'"+(Long)idList.get(i)+"'");
					if(i < idList.size() - 1)
					{
						sql.append(",");

					}
				}

				sql.append(")");


				String sqlString = sql.toString();

				db.execSQL(sqlString);
			}
			catch(Exception e)
			{
				logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db", e);
				throw e;
			}
		}
	}

	/**
	 * Returns the first estimate with this id, or null.
	 */
	public CacheableDbEstimate getEstimate(long id) throws Exception
	{
		CacheableDbEstimate item = null;
		Cursor cursor = null;
		try
		{

			getDb();

			StringBuilder where = new StringBuilder();
			where.append("entity_id").append("=? ");

			cursor = db.query("table_estimate", null,
					where.toString(), new String[]{id+""}, null, null, null);

			if(cursor != null && cursor.moveToFirst())
			{
				item = readCacheableDbEstimateReadFromCusor(cursor);
			}

		}
		catch(Exception e)
		{
			logService.error(LOG_TAG,
					"SQLLite Error in reading cachebale items from db", e);
			throw e;
		}
		finally
		{
			if(cursor != null)
			{
				cursor.close();
			}
		}

		return item;
	}

	/**
	 * Returns the new row id, 0 for null input or estimate id 0, and -1 when insert reports a
	 * failure.
	 */
	public int setEstimate(CacheableDbEstimate item) throws Exception
	{
		if(item != null)
		{
			ContentValues contentValues = getContentValuesForCacheableDbEstimate(item);
			int newId = 0;

			if(contentValues != null && contentValues.getAsLong("entity_id") != 0)
			{


				try
				{
					getDb();
					db.beginTransaction();

					newId = (int)db.insert("table_estimate", null,
							contentValues);

					db.setTransactionSuccessful();

				}
				catch(Exception e)
				{
					logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db", e);
					throw e;
				}
				finally
				{
					db.endTransaction();
				}
			}
			return newId;
		}
		return 0;
	}

	/**
	 * Sets the estimate id and date from the columns, parses the JSON, then attaches the row id.
	 */
	public CacheableDbEstimate readCacheableDbEstimateReadFromCusor(Cursor cursor) throws Exception
	{
		CacheableDbEstimate item = null;
		if(cursor != null)
		{
			
			long id = cursor.getLong(cursor.getColumnIndex("entity_id"));
			long date = cursor.getLong(cursor.getColumnIndex("entity_date"));
			
			int dbId = cursor.getInt(cursor.getColumnIndex("_id"));
			
			String data = cursor.getString(cursor.getColumnIndex("entity_data"));
			item = new CacheableDbEstimate();
			item.setEstimateId(id);
			item.setCreatedDate(date);
			item.readDataFromJson(data);
			item.setDbId(dbId);
		}
		
		return item;
	}

	/**
	 * Writes the estimate id to the generic entity_id column, which is why the entity methods can
	 * read the same rows.
	 */
	public static ContentValues getContentValuesForCacheableDbEstimate(CacheableDbEstimate item )
	{

		ContentValues newValues = null;

		if(item != null)
		{
			newValues = new ContentValues();

			newValues.put("entity_id", item.getEstimateId());
			newValues.put("entity_data", item.getDataInJson());
			newValues.put("entity_date", item.getCreatedDate());
		}

		return newValues;
	}

	/**
	 * Estimate END
	 * 
	 */

	/**
	 * Entity START
	 */

	private String getEntityTableName(int entityTypeId) throws Exception
	{
		
		// Maps an entity type to its table. Only estimate and purchase request have one, and any
		// other type gives null; getEntity is the only method that checks for that null.
		if(entityTypeId == EntityType.ESTIMATE.getId())
		{
			return "table_estimate";
		}
		else if(entityTypeId == EntityType.PURCHASE_REQUEST.getId())
		{
			return "table_purchase_order";
		}
		return null;
	
	}

	/**
	 * Deletes every row of the table the entity type maps to.
	 */
	public void removeEntityList(int entityTypeId) throws Exception
	{
		try
		{
			getDb();

			StringBuilder sql = new StringBuilder();
			String table = getEntityTableName(entityTypeId);
			
			sql.append("delete from  ").append(table);

			String sqlString = sql.toString();

			db.execSQL(sqlString);
		}
		catch(Exception e)
		{
			logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db", e);
			throw e;
		}
	}

	/**
	 * Ids must be Long and are written as quoted literals into the in list of the mapped table.
	 */
	public void removeEntityList(@SuppressWarnings("rawtypes") Vector idList, int entityTypeId) throws Exception
	{
		if(idList != null && idList.size() > 0)
		{
			try
			{
				getDb();


				StringBuilder sql = new StringBuilder();
				
				String table = getEntityTableName(entityTypeId);
				sql.append("delete from  ").append(table);
				sql.append(" where ").append("entity_id").append(" in (");


				for(int i = 0; i < idList.size(); i++)
				{
					sql.append("'"+(Long)idList.get(i)+"'");
					if(i < idList.size() - 1)
					{
						sql.append(",");

					}
				}

				sql.append(")");


				String sqlString = sql.toString();

				db.execSQL(sqlString);
			}
			catch(Exception e)
			{
				logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db", e);
				throw e;
			}
		}
	}

	/**
	 * One-transaction bulk insert into the mapped table; elements must be CacheableDbEntity.
	 */
	public void saveEntityList(Vector list, int entityTypeId) throws Exception
	{
		if(list != null && list.size() > 0)
		{
			logService.debug(LOG_TAG, "SQLLite trying to insert records " + list.size());
			DatabaseUtils.InsertHelper inserter = null;
			int id = 0;
			int data = 0;
			int date = 0;
			try
			{
				getDb();

				String table = getEntityTableName(entityTypeId);
				inserter = new DatabaseUtils.InsertHelper(db, table);

				now :
				{
					id = inserter.getColumnIndex("entity_id");
					data = inserter.getColumnIndex("entity_data");
					date = inserter.getColumnIndex("entity_date");

				}


				try
				{
					db.beginTransaction();


					for(int i = 0; i < list.size() ; i++)
					{
						CacheableDbEntity tbEntity = (CacheableDbEntity) list.get(i);

						inserter.prepareForInsert();

						inserter.bind(id, tbEntity.getEntityId());

						inserter.bind(data, tbEntity.getDataInJson());

						inserter.bind(date, tbEntity.getCreatedDate());

						inserter.execute();

					}

					db.setTransactionSuccessful();

				}
				finally
				{
					inserter.close();
					db.endTransaction();
				}

			}
			catch(Exception e)
			{
				logService.error(LOG_TAG,
						"Error in inserting product list ", e);

				throw e;
			}

			logService.debug(LOG_TAG, "SQLLite returned inserting records " + list.size());

		}
	}

	/**
	 * Returns every row of the mapped table, each tagged with the requested entity type.
	 */
	public List<CacheableDbEntity> getEntityList(int entityTypeId) throws Exception
	{
		logService.debug(LOG_TAG, "SQLLite querying all project list ");
		long start = System.currentTimeMillis();

		List<CacheableDbEntity> itemList = new ArrayList<CacheableDbEntity>();
		Cursor cursor = null;
		try
		{
			getDb();

			String table = getEntityTableName(entityTypeId);
			cursor = db.query(table, null, null, null,
					null, null, null);

			if(cursor != null && cursor.moveToFirst())
			{
				do
				{
					CacheableDbEntity item = readCacheableDbEntityReadFromCusor(cursor, entityTypeId);
					itemList.add(item);

				}while(cursor.moveToNext());

			}
		}
		catch(Exception e)
		{
			logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db", e);
			throw e;
		}
		finally
		{
			if(cursor != null)
			{
				cursor.close();
			}
		}

		return itemList;
	}

	/**
	 * Returns the first row with this id in the mapped table, or null.
	 */
	public CacheableDbEntity getEntity(long id, int entityTypeId) throws Exception
	{
		CacheableDbEntity item = null;
		Cursor cursor = null;
		try
		{

			getDb();

			StringBuilder where = new StringBuilder();
			where.append("entity_id").append("=? ");
			
			String table = getEntityTableName(entityTypeId);
			
			// Returns null early when the type has no table, so no query is built.
			if(table == null)
			{
				return null;
			}

			cursor = db.query(table, null,
					where.toString(), new String[]{id+""}, null, null, null);

			if(cursor != null && cursor.moveToFirst())
			{
				item = readCacheableDbEntityReadFromCusor(cursor, entityTypeId);
			}

		}
		catch(Exception e)
		{
			logService.error(LOG_TAG,
					"SQLLite Error in reading cachebale items from db", e);
			throw e;
		}
		finally
		{
			if(cursor != null)
			{
				cursor.close();
			}
		}

		return item;
	}

	/**
	 * Returns the new row id, 0 for null input or entity id 0, and -1 when insert reports a
	 * failure.
	 */
	public int setEntity(CacheableDbEntity item, int entityTypeId) throws Exception
	{
		if(item != null)
		{
			
			String table = getEntityTableName(entityTypeId);
			
			
			ContentValues contentValues = getContentValuesForCacheableDbEntity(item);
			int newId = 0;

			if(contentValues != null && contentValues.getAsLong("entity_id") != 0)
			{


				try
				{
					getDb();
					db.beginTransaction();

					newId = (int)db.insert(table, null,
							contentValues);

					db.setTransactionSuccessful();

				}
				catch(Exception e)
				{
					logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db", e);
					throw e;
				}
				finally
				{
					db.endTransaction();
				}
			}
			return newId;
		}
		return 0;
	}

	/**
	 * The tables hold no entity type column, so the type passed in by the caller is set on the
	 * item.
	 */
	public CacheableDbEntity readCacheableDbEntityReadFromCusor(Cursor cursor, int entityTypeId) throws Exception
	{
		CacheableDbEntity item = null;
		if(cursor != null)
		{
			
			long id = cursor.getLong(cursor.getColumnIndex("entity_id"));
			long date = cursor.getLong(cursor.getColumnIndex("entity_date"));
			
			int dbId = cursor.getInt(cursor.getColumnIndex("_id"));
			
			String data = cursor.getString(cursor.getColumnIndex("entity_data"));
			item = new CacheableDbEntity();
			item.setEntityId(id);
			item.setCreatedDate(date);
			item.readDataFromJson(data);
			item.setEntityTypeId(entityTypeId);
			item.setDbId(dbId);
		}
		
		return item;
	}

	/**
	 * Entity row: id, JSON and created date in the shared entity_ columns.
	 */
	public static ContentValues getContentValuesForCacheableDbEntity(CacheableDbEntity item )
	{

		ContentValues newValues = null;

		if(item != null)
		{
			newValues = new ContentValues();

			newValues.put("entity_id", item.getEntityId());
			newValues.put("entity_data", item.getDataInJson());
			newValues.put("entity_date", item.getCreatedDate());
		}

		return newValues;
	}

	/**
	 * Entity END
	 * 
	 */

	/**
	 * CheckListItem START
	 */

	public void removeCheckListItemList() throws Exception
	{
		// Deletes every checklist item row.
		try
		{
			getDb();

			StringBuilder sql = new StringBuilder();
			sql.append("delete from  ").append("table_check_list_item");

			String sqlString = sql.toString();

			db.execSQL(sqlString);
		}
		catch(Exception e)
		{
			logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db", e);
			throw e;
		}
	}

	/**
	 * One-transaction bulk insert of checklist items. Elements must be CacheableDbCheckListItem.
	 */
	public void saveCheckListItemList(Vector list) throws Exception
	{
		if(list != null && list.size() > 0)
		{

			Log.e("MobiDebug", "saveCheckListItem size records " + list.size());

			DatabaseUtils.InsertHelper inserter = null;
			int id = 0;
			int data = 0;
			int date = 0;
			try
			{
				getDb();

				String table = "table_check_list_item";
				inserter = new DatabaseUtils.InsertHelper(db, table);

				now :
				{
					id = inserter.getColumnIndex("check_list_item_id");
					data = inserter.getColumnIndex("check_list_item_data");
					date = inserter.getColumnIndex("check_list_item_date");

				}


				try
				{
					db.beginTransaction();


					for(int i = 0; i < list.size() ; i++)
					{
						CacheableDbCheckListItem tbEntity = (CacheableDbCheckListItem) list.get(i);

						inserter.prepareForInsert();

						inserter.bind(id, tbEntity.getCheckListItemId());

						inserter.bind(data, tbEntity.getDataInJson());

						inserter.bind(date, tbEntity.getCreatedDate());

						inserter.execute();

					}

					db.setTransactionSuccessful();

				}
				finally
				{
					inserter.close();
					db.endTransaction();
				}

			}
			catch(Exception e)
			{
				logService.error(LOG_TAG,
						"Error in inserting product list ", e);

				throw e;
			}

			logService.debug(LOG_TAG, "SQLLite returned inserting records " + list.size());

		}

	}

	/**
	 * Inserts one checklist item without checking its id and returns nothing.
	 */
	public void setCheckListItem(CacheableDbCheckListItem item) throws Exception
	{
		if(item != null)
		{
			ContentValues contentValues = getContentValuesForCacheableDbCheckListItem(item);
			try
			{
				getDb();
				db.beginTransaction();

				db.insert("table_check_list_item", null,
						contentValues);

				db.setTransactionSuccessful();

			}
			catch(Exception e)
			{
				logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db", e);
				throw e;
			}
			finally
			{
				db.endTransaction();
			}
		}
	}

	/**
	 * Checklist row: id, JSON and created date.
	 */
	public static ContentValues getContentValuesForCacheableDbCheckListItem(CacheableDbCheckListItem item)
	{

		ContentValues newValues = null;

		if(item != null)
		{
			newValues = new ContentValues();

			newValues.put("check_list_item_id", item.getCheckListItemId());
			newValues.put("check_list_item_data", item.getDataInJson());
			newValues.put("check_list_item_date", item.getCreatedDate());
		}

		return newValues;
	}

	/**
	 * Returns the first checklist item with this id, or null.
	 */
	public CacheableDbCheckListItem getCheckListItem(long id) throws Exception
	{
		CacheableDbCheckListItem item = null;
		Cursor cursor = null;
		try
		{

			getDb();

			StringBuilder where = new StringBuilder();
			where.append("check_list_item_id").append("=? ");

			cursor = db.query("table_check_list_item", null,
					where.toString(), new String[]{id+""}, null, null, null);

			if(cursor != null && cursor.moveToFirst())
			{
				item = readCacheableDbCheckListItemFromCursor(cursor);
			}

		}
		catch(Exception e)
		{
			logService.error(LOG_TAG,
					"SQLLite Error in reading cachebale items from db", e);
			throw e;
		}
		finally
		{
			if(cursor != null)
			{
				cursor.close();
			}
		}

		return item;
	}

	/**
	 * Ids must be Strings; each is written as an escaped, quoted literal.
	 */
	public void removeCheckListItemList(@SuppressWarnings("rawtypes") Vector idList) throws Exception
	{
		if(idList != null && idList.size() > 0)
		{
			try
			{
				getDb();


				StringBuilder sql = new StringBuilder();
				sql.append("delete from  ").append("table_check_list_item");
				sql.append(" where ").append("check_list_item_id").append(" in (");


				for(int i = 0; i < idList.size(); i++)
				{
					// ids are written as escaped SQL string literals
					sql.append(DatabaseUtils.sqlEscapeString(String.valueOf((String)idList.get(i))));
					if(i < idList.size() - 1)
					{
						sql.append(",");

					}
				}

				sql.append(")");


				String sqlString = sql.toString();

				db.execSQL(sqlString);
			}
			catch(Exception e)
			{
				logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db", e);
				throw e;
			}
		}
	}

	/**
	 * Returns every checklist item in table order.
	 */
	public List<CacheableDbCheckListItem> getCheckListItemList() throws Exception
	{
		logService.debug(LOG_TAG, "SQLLite querying all check list items");
		long start = System.currentTimeMillis();

		List<CacheableDbCheckListItem> itemList = new ArrayList<CacheableDbCheckListItem>();
		Cursor cursor = null;
		try
		{
			getDb();

			cursor = db.query("table_check_list_item", null, null, null,
					null, null, null);

			if(cursor != null && cursor.moveToFirst())
			{
				do
				{
					CacheableDbCheckListItem item = readCacheableDbCheckListItemFromCursor(cursor);
					itemList.add(item);

				}while(cursor.moveToNext());

			}
		}
		catch(Exception e)
		{
			logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db", e);
			throw e;
		}
		finally
		{
			if(cursor != null)
			{
				cursor.close();
			}
		}

		return itemList;
	}

	/**
	 * CheckListItem END
	 * 
	 */

	/**
	 * PriceList START
	 */

	public void removePriceListList() throws Exception
	{
		// Deletes every price list row.
		try
		{
			getDb();

			StringBuilder sql = new StringBuilder();
			sql.append("delete from  ").append("table_price_list");

			String sqlString = sql.toString();

			db.execSQL(sqlString);
		}
		catch(Exception e)
		{
			logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db", e);
			throw e;
		}
	}

	/**
	 * One-transaction bulk insert of price lists. Elements must be CacheableDbPriceList.
	 */
	public void savePriceListList(Vector list) throws Exception
	{
		if(list != null && list.size() > 0)
		{
			DatabaseUtils.InsertHelper inserter = null;
			int id = 0;
			int data = 0;
			int date = 0;
			try
			{
				getDb();

				String table = "table_price_list";
				inserter = new DatabaseUtils.InsertHelper(db, table);

				id = inserter.getColumnIndex("price_list_id");
				data = inserter.getColumnIndex("price_list_data");
				date = inserter.getColumnIndex("price_list_date");


				try
				{
					db.beginTransaction();


					for(int i = 0; i < list.size() ; i++)
					{
						CacheableDbPriceList priceList = (CacheableDbPriceList) list.get(i);

						inserter.prepareForInsert();

						inserter.bind(id, priceList.getPriceListId());

						inserter.bind(data, priceList.getDataInJson());

						inserter.bind(date, priceList.getCreatedDate());

						inserter.execute();

					}

					db.setTransactionSuccessful();

				}
				finally
				{
					inserter.close();
					db.endTransaction();
				}

			}
			catch(Exception e)
			{
				logService.error(LOG_TAG,
						"Error in inserting product list ", e);

				throw e;
			}

			logService.debug(LOG_TAG, "SQLLite returned inserting records " + list.size());

		}
	}

	/**
	 * Inserts one price list without checking its id and returns nothing.
	 */
	public void setPriceList(CacheableDbPriceList item) throws Exception
	{
		if(item != null)
		{
			ContentValues contentValues = getContentValuesForCacheableDbPriceList(item);
			try
			{
				getDb();
				db.beginTransaction();

				db.insert("table_price_list", null,
						contentValues);

				db.setTransactionSuccessful();

			}
			catch(Exception e)
			{
				logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db", e);
				throw e;
			}
			finally
			{
				db.endTransaction();
			}
		}
	}

	/**
	 * Price list row: id, JSON and created date.
	 */
	public static ContentValues getContentValuesForCacheableDbPriceList(CacheableDbPriceList item)
	{

		ContentValues newValues = null;

		if(item != null)
		{
			newValues = new ContentValues();

			newValues.put("price_list_id", item.getPriceListId());
			newValues.put("price_list_data", item.getDataInJson());
			newValues.put("price_list_date", item.getCreatedDate());
		}

		return newValues;
	}

    /**
     * Returns the first price list with this id, or null.
     */
    public CacheableDbPriceList getPriceList(long priceListID) throws Exception{
        CacheableDbPriceList cacheableDbPriceList = null;
        Cursor c = null;
        try {
            getDb();
            StringBuilder sb = new StringBuilder();
            sb.append("price_list_id=? ");

            c = db.query("table_price_list", null, sb.toString(),
                    new String[]{"" + priceListID}, null, null, null);

            if (c != null) {
                if (c.moveToFirst()) {
                    cacheableDbPriceList = readCacheableDbPriceListFromCursor(c);
                }
            }

        }catch (Exception e){
            logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db", e);
            throw e;
        }finally {
            if (c != null){
                c.close();
            }
        }
        return cacheableDbPriceList;
    }

    /**
     * Ids must be Strings and are bound as arguments, one placeholder each.
     */
    public void removePriceListList(Vector priceListList) throws Exception {
        if (priceListList == null || priceListList.size() <= 0) {
            return;
        }

        String tableName = "table_price_list";
        String colKey = "price_list_id";

        try {
            getDb();

            StringBuilder sb = new StringBuilder();
            Object[] bindArgs = new Object[priceListList.size()];

            sb.append("delete from  ").append(tableName);
            sb.append(" where ").append(colKey).append(" in (");
            for (int i = 0; i < priceListList.size(); i++) {
                bindArgs[i] = (String) priceListList.get(i);
                sb.append("?");
                if (i < priceListList.size() - 1) {
                    sb.append(",");
                }
            }
            sb.append(")");
            String query = sb.toString();

            db.execSQL(query, bindArgs);
        } catch (Exception e) {
            logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db", e);
            throw e;
        }
    }

    /**
     * Returns every price list in table order.
     */
    public List<CacheableDbPriceList> getPriceListList() throws Exception {
        List<CacheableDbPriceList> cacheableDbItems = null;
        logService.debug(LOG_TAG,"SQLLite querying all project list ");
        long st = System.currentTimeMillis();
        Cursor c = null;
        cacheableDbItems = new ArrayList<CacheableDbPriceList>();
        try {
            getDb();
            c = db.query("table_price_list", null, null, null, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        cacheableDbItems.add(readCacheableDbPriceListFromCursor(c));
                    } while (c.moveToNext());
                }
            }
        }catch (Exception e){
            logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db", e);
            throw e;
        }finally {
            if (c != null){
                c.close();
            }
        }
        return cacheableDbItems;
    }

    /**
     * Sets the price list id from its column, then parses the JSON and attaches the row id.
     */
    public CacheableDbPriceList readCacheableDbPriceListFromCursor(
            Cursor c) throws Exception {
        CacheableDbPriceList cacheableDbPriceList = null;

        if (c != null) {
            int dbId = c.getInt(c.getColumnIndex("_id"));
            String dataStr = c.getString(c
                    .getColumnIndex("price_list_data"));
            long priceListID = c.getLong(c
                    .getColumnIndex("price_list_id"));

            long createdDate = c.getLong(c
                    .getColumnIndex("price_list_date"));

            cacheableDbPriceList = new CacheableDbPriceList();

			cacheableDbPriceList.setPriceListId(priceListID);
            cacheableDbPriceList.readDataFromJson(dataStr);
            cacheableDbPriceList.setDbId(dbId);
        }
        return cacheableDbPriceList;
    }

    /**
     * Here form id, holder type and reference id come from the wrapper's own getters, while the
     * single-row builder takes them from the wrapped filled form.
     */
    public void addFilledFormList(Vector filledFormList) throws Exception {
        if (filledFormList == null || filledFormList.size() <= 0) {
            return;
        }
        logService.debug(LOG_TAG,"SQLLite trying to insert records " + filledFormList.size());
        try {
            getDb();
            DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, "table_filled_form");
            final int filledFormId = ih.getColumnIndex("filled_form_id");
            final int filledFormData = ih.getColumnIndex("filled_form_data");

            final int filledFormFormId = ih.getColumnIndex("filled_form_formId");
            final int filledFormHolderType = ih.getColumnIndex("filled_form_holderType");
            final int filledFormDate = ih.getColumnIndex("filled_form_date");
            final int filledFormReferenceId = ih.getColumnIndex("filled_form_referenceId");

            try {
                db.beginTransaction();
                int size = filledFormList.size();
                for (int i = 0; i < size; i++) {
                    // Elements must be CacheableDbFilledForm; anything else throws and rolls back
                    // the batch.
                    CacheableDbFilledForm cacheableDbFilledForm = (CacheableDbFilledForm) filledFormList.get(i);
                    ih.prepareForInsert();
                    ih.bind(filledFormId, cacheableDbFilledForm.getFilledFormId());
                    ih.bind(filledFormData, cacheableDbFilledForm.getDataInJson());
                    ih.bind(filledFormDate, cacheableDbFilledForm.getCreatedDate());

                    ih.bind(filledFormFormId, cacheableDbFilledForm.getFormId());
                    ih.bind(filledFormHolderType, cacheableDbFilledForm.getFormHolderId());
                    ih.bind(filledFormReferenceId, cacheableDbFilledForm.getReferenceId());
                    ih.execute();
                }
                db.setTransactionSuccessful();
            } finally {
                ih.close();
                db.endTransaction();
            }
        } catch (Exception e) {
            logService.error(LOG_TAG,"Error in inserting filledForm list ", e);
            throw e;
        }
        logService.error(LOG_TAG,"SQLLite returned inserting records " + filledFormList.size());

    }

    /**
     * Returns the new row id, 0 for null input or filled form id 0, and -1 when insert reports a
     * failure.
     */
    public int addFilledFormToDB(CacheableDbFilledForm cacheableDbFilledForm) throws Exception {
        int dbId = 0;
        if (cacheableDbFilledForm != null) {
            Log.e("MobiDebug"," add filledForm  " +
                    " filledFormId: " +cacheableDbFilledForm.getFilledFormId() +
                    " formId:" + cacheableDbFilledForm.getFormId() +
                    " holderType:" + cacheableDbFilledForm.getFormHolderId() +
                    " ref:" + cacheableDbFilledForm.getReferenceId());

            ContentValues initialValues = getContentValuesForCacheableFilledForm(cacheableDbFilledForm);
            if ((initialValues == null) || (initialValues.getAsLong("filled_form_id").longValue() == 0)) {
                return dbId;
            }
            try {
                getDb();
                db.beginTransaction();

                long dbIdL = db.insert("table_filled_form", null, initialValues);
                dbId = (int) dbIdL;
                Log.e("MobiDebug","Added new filledForm dbid " + dbIdL);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db", e);
                throw e;
            } finally {
                db.endTransaction();
            }

        }
        return dbId;
    }

    /**
     * Updates the row whose _id is the form's db id, with every column rebuilt from the wrapped
     * filled form.
     */
    public void updateFilledFormInDB(CacheableDbFilledForm cacheableDbFilledForm) throws Exception {
        if (cacheableDbFilledForm != null) {
            Log.e("MobiDebug"," update filledForm  " +
                    " filledFormId: " + cacheableDbFilledForm.getFilledFormId() +
                    " formId:" + cacheableDbFilledForm.getFormId() +
                    " holderType:" + cacheableDbFilledForm.getFormHolderId() +
                    " ref:" + cacheableDbFilledForm.getReferenceId());

            ContentValues contentValues = getContentValuesForCacheableFilledForm(cacheableDbFilledForm);
            if (contentValues == null) {
                logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db");
            }
            try {
                getDb();
                String where = "_id=?";
                logService.debug(LOG_TAG,"SQLLite trying to update filledForm: " + cacheableDbFilledForm.getFilledFormId());
                db.beginTransaction();
                db.update("table_filled_form", contentValues, where, new String[]{"" + cacheableDbFilledForm.getDbId()});
                db.setTransactionSuccessful();
            } catch (Exception e) {
                logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db", e);
                throw e;
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Uses the filled form id when it is positive, otherwise the reference id, and with neither it
     * scans every row. Example: filled form id 0, reference 77, form id 3 scans the rows with
     * reference 77 and returns the first whose form id is 3.
     */
    public CacheableDbFilledForm getFilledFormByID(long filledFormId, long formId, int holderType, long referenceId) throws Exception {
        CacheableDbFilledForm cacheableDbFilledForm = null;
        Cursor c = null;
        try {
            getDb();
            StringBuilder sb = new StringBuilder();

            List values = new ArrayList();

            // A positive filled form id takes priority, and the first row with it is returned
            // without checking the form id.
            if (filledFormId > 0) {
                sb.append("filled_form_id=? ");
                values.add("" + filledFormId);
            }else if (referenceId > 0){
                sb.append("filled_form_referenceId=? ");
                values.add("" + referenceId);
            }

            String[] valueStrArray = (String[]) values.toArray(new String[values.size()]);
            Log.e("MobiDebug","filledForm  query " + sb.toString() + "filledFormId: " +
                    filledFormId +
                    " formId:" + formId +
                    " holderType:" + holderType +
                    " ref:" + referenceId);
            c = db.query("table_filled_form", null, sb.toString(),
                    valueStrArray, null, null, null);

            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        CacheableDbFilledForm cacheableDbFilledForm1 = readCacheableFilledFormFromCusor(c);
                        if (cacheableDbFilledForm1 != null) {
                            Log.e("MobiDebug","filledForm  cursor" +
                                    " filledFormId: " + cacheableDbFilledForm1.getFilledFormId() +
                                    " formId:" + cacheableDbFilledForm1.getFormId() +
                                    " holderType:" + cacheableDbFilledForm1.getFormHolderId() +
                                    " ref:" + cacheableDbFilledForm1.getReferenceId());

                            // When looked up by reference id, the form id has to match as well
                            if (filledFormId <= 0 && formId != cacheableDbFilledForm1.getFormId()) {
                                // continue inside a do-while jumps to the moveToNext test, so the
                                // scan moves on to the next row instead of stopping.
                                continue;
                            }

                            cacheableDbFilledForm = cacheableDbFilledForm1;
                            break;
                        }
                    } while (c.moveToNext());
                }else {
                    Log.e("MobiDebug","No filledForms found for the query ");
                }
            } else {
                Log.e("MobiDebug","No filledForms found for the query ");
            }
        }catch (Exception e){
            logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db", e);
            throw e;
        }finally {
            if (c != null){
                c.close();
            }
        }
        return cacheableDbFilledForm;
    }

    /**
     * Returns null for a null cursor. The JSON is parsed first, then the columns for date, ids,
     * holder type and reference are set on top, so the columns win.
     */
    public CacheableDbFilledForm readCacheableFilledFormFromCusor(
            Cursor c) throws Exception {
        CacheableDbFilledForm cacheableDbFilledForm = null;

        if (c != null) {

            int dbId = c.getInt(c.getColumnIndex("_id"));
            long filledFormId = c.getLong(c.getColumnIndex("filled_form_id"));
            String filledFormData = c.getString(c.getColumnIndex("filled_form_data"));
            long filledFormDate = c.getLong(c.getColumnIndex("filled_form_date"));

            long filledFormFormId = c.getLong(c.getColumnIndex("filled_form_formId"));
            int filledFormHolderType = c.getInt(c.getColumnIndex("filled_form_holderType"));
            long filledFormRefId = c.getLong(c.getColumnIndex("filled_form_referenceId"));

            cacheableDbFilledForm = new CacheableDbFilledForm();

            cacheableDbFilledForm.readDataFromJson(filledFormData);
            cacheableDbFilledForm.setCreatedDate(filledFormDate);
            cacheableDbFilledForm.setFilledFormId(filledFormId);
            cacheableDbFilledForm.setDbId(dbId);

            cacheableDbFilledForm.setFormId(filledFormFormId);
            cacheableDbFilledForm.setReferenceId(filledFormRefId);
            cacheableDbFilledForm.setFormHolderId(filledFormHolderType);
        }
        return cacheableDbFilledForm;
    }

    /**
     * Returns every filled form in table order.
     */
    public List<CacheableDbFilledForm> getFilledFormListFromDb() throws Exception {
        List<CacheableDbFilledForm> cacheableDbFilledFormList = new ArrayList<CacheableDbFilledForm>();
        Cursor c = null;
        try {
            getDb();
            c = db.query("table_filled_form", null, null, null, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        cacheableDbFilledFormList.add(readCacheableFilledFormFromCusor(c));
                    } while (c.moveToNext());
                }
            }
            
        }catch (Exception e){
            logService.error(LOG_TAG,"Error in reading cachebale items from db", e);
            throw e;
        }finally {
            if (c != null){
                c.close();
            }
        }
        return cacheableDbFilledFormList;
    }

    /**
     * Counts forms with one form id by fetching the matching rows through a cursor.
     */
    public int getFilledFormListCount(long formId) throws Exception {
        int count = 0;
        try {
            getDb();
            Cursor cursor = db.rawQuery("SELECT  * FROM table_filled_form WHERE filled_form_formId=? ", new String[]{"" + formId});
            count = cursor.getCount();
            cursor.close();
        }catch (Exception e){
            throw e;
        }
        return count;
    }

    /**
     * Counts every filled form by fetching all rows through a cursor.
     */
    public int getAllFilledFormListCount() throws Exception {

        int count = 0;
        try {
            getDb();
            Cursor cursor = db.rawQuery("SELECT  * FROM table_filled_form", null);
            count = cursor.getCount();
            cursor.close();
        }catch (Exception e){
            throw e;
        }
        return count;
    }

    /**
     * Each filter applies only when positive, and the result is capped at 100 rows. Example: form
     * 3 and holder type 0 with reference 9 gives "filled_form_formId=?  and
     * filled_form_referenceId=?"; all three at 0 return the first 100 rows.
     */
    public List<CacheableDbFilledForm> searchFilledFormListFromDbByDate(long formId, int holderType, long referenceId) throws Exception {
        List<CacheableDbFilledForm> cacheableDbFilledFormList = new ArrayList<CacheableDbFilledForm>();

        Cursor c = null;
        try {
            getDb();
            StringBuilder sb = new StringBuilder();

            List values = new ArrayList();

            if (formId > 0) {
                sb.append("filled_form_formId").append("=? ");
                values.add("" + formId);
            }

            if (holderType > 0) {
                if (formId > 0) {
                    sb.append(" and ");
                }
                sb.append("filled_form_holderType").append("=? ");
                values.add("" + holderType);
            }

            if (referenceId > 0) {
                if (formId > 0 || holderType > 0) {
                    sb.append(" and ");
                }
                sb.append("filled_form_referenceId").append("=? ");
                values.add("" + referenceId);
            }

            String[] valueStrArray = (String[]) values.toArray(new String[values.size()]);

            c = db.query("table_filled_form", null, sb.toString(), valueStrArray, null, null, null, "100");
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        cacheableDbFilledFormList.add(readCacheableFilledFormFromCusor(c));
                    } while (c.moveToNext());
                }
            }

        }catch (Exception e){
            logService.error(LOG_TAG,"Error in reading cachebale items from db", e);
            throw e;
        }finally {
            if (c != null){
                c.close();
            }
        }
        return cacheableDbFilledFormList;
    }

    /**
     * Deletes every filled form row.
     */
    public void removeAllFilledFormList() throws Exception {
        String tableName = "table_filled_form";

        try {
            getDb();
            StringBuilder sb = new StringBuilder();

            sb.append("delete from  ").append(tableName);
            String query = sb.toString();

            db.execSQL(query);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Deletes all filled forms of one form id, narrowed to one holder type only when holderType is
     * positive.
     */
    public void removeFilledFormByFormId(long formId, int holderType) throws Exception {
        String tableName = "table_filled_form";

        try {
            getDb();
            StringBuilder sb = new StringBuilder();

            sb.append("delete from  ").append(tableName);
            sb.append(" where ").append("filled_form_formId").append("=").append(formId);

            if(holderType > 0){
                sb.append(" and ").append("filled_form_holderType").append("=").append(holderType);
            }

            String query = sb.toString();

            db.execSQL(query);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Deletes by filled form id, written into the SQL as a literal.
     */
    public void removeFilledFormByFilledFormId(long filledFormId) throws Exception {
        String tableName = "table_filled_form";

        try {
            getDb();
            StringBuilder sb = new StringBuilder();

            sb.append("delete from  ").append(tableName);
            sb.append(" where ").append("filled_form_id").append("=").append(filledFormId);

            String query = sb.toString();

            db.execSQL(query);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Matches the form id column, so every filled form of each listed form is deleted. Ids must be
     * Strings and are bound as arguments.
     */
    public void removeFilledFormList(Vector filledFormFormList) throws Exception {
        if (filledFormFormList == null || filledFormFormList.size() <= 0) {
            return;
        }

        String tableName = "table_filled_form";
        String colKey = "filled_form_formId";

        try {
            getDb();

            StringBuilder sb = new StringBuilder();
            Object[] bindArgs = new Object[filledFormFormList.size()];

            sb.append("delete from  ").append(tableName);
            sb.append(" where ").append(colKey).append(" in (");
            for (int i = 0; i < filledFormFormList.size(); i++) {
                bindArgs[i] = (String) filledFormFormList.get(i);
                sb.append("?");
                if (i < filledFormFormList.size() - 1) {
                    sb.append(",");
                }
            }
            sb.append(")");
            String query = sb.toString();

            db.execSQL(query, bindArgs);
        } catch (Exception e) {
            logService.error(LOG_TAG,"SQLLite Error in reading cachebale items from db", e);
            throw e;
        }
    }

    /**
     * getFilledForm must be non-null, because the reference id, form id, holder type and filled
     * date are copied from it into their own columns.
     */
    public static ContentValues getContentValuesForCacheableFilledForm(CacheableDbFilledForm cacheableDbFilledForm) {
        ContentValues contentValues = null;
        if (cacheableDbFilledForm != null) {
            contentValues = new ContentValues();
            contentValues.put("filled_form_id", cacheableDbFilledForm.getFilledFormId());
            contentValues.put("filled_form_referenceId", cacheableDbFilledForm.getFilledForm().getRefId());
            contentValues.put("filled_form_formId", cacheableDbFilledForm.getFilledForm().getFormId());
            contentValues.put("filled_form_holderType", cacheableDbFilledForm.getFilledForm().getFormHolderType());

            contentValues.put("filled_form_date", cacheableDbFilledForm.getFilledForm().getFilledDate());
            contentValues.put("filled_form_data", cacheableDbFilledForm.getDataInJson());
        }

        return contentValues;
    }

    /**
     * Deletes every row of whatever table name the caller passes; the name goes into the SQL as
     * given.
     */
    public void removeAllList(String tableName) throws Exception {
        try {
            getDb();
            StringBuilder sb = new StringBuilder();

            sb.append("delete from  ").append(tableName);
            String query = sb.toString();

            db.execSQL(query);
        } catch (Exception e) {
            throw e;
        }
    }

    //BRANCH LIST

    public void addBranchListToDb(Vector cacheableDbBranchList, boolean displayProgress) throws Exception {
        // One-transaction bulk insert of branches. Each element's branch DTO supplies the id,
        // name, API name, parent id and accounting division as separate columns; there is no JSON
        // column.
        if (cacheableDbBranchList == null || cacheableDbBranchList.size() <= 0) {
            return;
        }
        logService.debug(LOG_TAG,"SQLLite trying to insert records " + cacheableDbBranchList.size());
        try {
            getDb();
            DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, "table_branch_list");
            final int branchId = ih.getColumnIndex("branch_id");
            final int branchName = ih.getColumnIndex("branch_name");
            final int branchApiName = ih.getColumnIndex("branch_api_name");
            final int branchParentId = ih.getColumnIndex("branch_parent_id");
            final int branchAccDiv = ih.getColumnIndex("branch_accounting_division");

            try {
                db.beginTransaction();
                int size = cacheableDbBranchList.size();
                for (int i = 0; i < size; i++) {
                    CacheableDbBranchList cacheableDb = (CacheableDbBranchList) cacheableDbBranchList.get(i);
                    ih.prepareForInsert();
                    ih.bind(branchId, cacheableDb.getBranchListDTO().getId());
                    ih.bind(branchName, cacheableDb.getBranchListDTO().getName());
                    ih.bind(branchApiName, cacheableDb.getBranchListDTO().getApiName());
                    ih.bind(branchParentId, cacheableDb.getBranchListDTO().getParentId());
                    ih.bind(branchAccDiv, cacheableDb.getBranchListDTO().getAccountingDivision());
                    ih.execute();
                }
                db.setTransactionSuccessful();
            } finally {
                ih.close();
                db.endTransaction();
            }
        } catch (Exception e) {
            logService.error(LOG_TAG,"Error in inserting branch list ", e);
            throw e;
        }
        logService.debug(LOG_TAG,"SQLLite returned inserting branch records " + cacheableDbBranchList.size());

    }

    /**
     * Returns the branches whose ids are in the vector. A null or empty vector leaves the clause
     * empty, which returns every branch. Ids must be Long; 2 and 5 give "branch_id in (2,5)".
     */
    public List<CacheableDbBranchList> getAccessableBranchList(Vector branchIDs) throws Exception {

        List<CacheableDbBranchList> cacheableDbBranchList = new ArrayList<CacheableDbBranchList>();
        Cursor c = null;

        try {
            getDb();
            StringBuilder sb = new StringBuilder();
            if (branchIDs != null && branchIDs.size() > 0) {
                sb.append("branch_id").append(" in (");
                for (int i = 0; i < branchIDs.size(); i++) {
                    sb.append("" + (Long) branchIDs.get(i));
                    if (i < branchIDs.size() - 1) {
                        sb.append(",");
                    }
                }
                sb.append(")");
            }

            c = db.query("table_branch_list", null, sb.toString(), null, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        cacheableDbBranchList.add(readCacheableDbBranchItemFromCusor(c));
                    } while (c.moveToNext());
                }
            }

        }catch (Exception e){
            logService.error(LOG_TAG,"Error in reading cachebale items from db", e);
            throw e;
        }finally {
            if (c != null){
                c.close();
            }
        }
        return cacheableDbBranchList;
    }

    /**
     * Rebuilds a BranchListDTO from the separate columns and wraps it.
     */
    public CacheableDbBranchList readCacheableDbBranchItemFromCusor(
            Cursor c) throws Exception {

        CacheableDbBranchList cacheableDbBranchList = null;

        if (c != null) {
            int dbId = c.getInt(c.getColumnIndex("_id"));
            int branchId = c.getInt(c
                    .getColumnIndex("branch_id"));
            String branchName = c.getString(c
                    .getColumnIndex("branch_name"));
            String branchApiName = c.getString(c
                    .getColumnIndex("branch_api_name"));
            int branchParentId = c.getInt(c
                    .getColumnIndex("branch_parent_id"));
            String branchAccDiv = c.getString(c
                    .getColumnIndex("branch_accounting_division"));

            cacheableDbBranchList = new CacheableDbBranchList();

            BranchListDTO listDTO = new BranchListDTO();
            listDTO.setId(branchId);
            listDTO.setName(branchName);
            listDTO.setApiName(branchApiName);
            listDTO.setParentId(branchParentId);
            listDTO.setAccountingDivision(branchAccDiv);
            cacheableDbBranchList.setBranchListDTO(listDTO);
        }
        return cacheableDbBranchList;
    }

    /**
     * Deletes every branch row.
     */
    public void removeBranchList() throws Exception {
        String tableName = "table_branch_list";
        try {
            getDb();
            StringBuilder sb = new StringBuilder();
            sb.append("delete from  ").append(tableName);
            String query = sb.toString();
            db.execSQL(query);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * true selects table_product and false selects table_all_product; every product method passes
     * its flag through here.
     */
    public String getProductTableName(boolean isAll) {
        String tableName = null;
        if (isAll) {
            tableName = "table_product";
        } else {
            tableName = "table_all_product";
        }
        return tableName;
    }

    /**
     * Ignores the type code and always returns table_mobicache, so cache rows of all types share
     * one table and only the mobicache_type column keeps them apart.
     */
    public String getTableName(int DbConstELement) {
        return "table_mobicache";
    }
}
