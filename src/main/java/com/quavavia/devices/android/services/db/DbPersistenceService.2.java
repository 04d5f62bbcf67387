package com.quavavia.devices.android.services.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.quavavia.device.common.cache.db.CacheableDbEntityItem;
import com.quavavia.device.common.cache.db.CacheableDbItem;
import com.quavavia.device.common.location.MobiLocation;
import com.quavavia.device.common.logging.LogService;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Reads and writes cache rows and location rows through the db field. Each public method calls
 * getDb() before it touches db.
 */
public class DbPersistenceService {
	private static final String LOG_TAG;
	private SQLiteDatabase db = null;
	private static final LogService logService;


	/**
	 * Returns rows whose type, entity id and option id all match. The entity id column is compared
	 * with entityType. No match gives an empty list, never null.
	 */
	public List<CacheableDbEntityItem> getCacheableEntityItemsByType(int type,
			int entityType, long optionId) throws Exception {
		logService.debug(LOG_TAG, "SQLLite querying all records by type " + type);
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

			// Each value is bound as its decimal text, for example optionId 12 becomes "12".
			String parameters[] = new String[] { "" + type,
					"" + entityType, "" + optionId };
			// This table name is fixed, while the single-item methods pick their table with
			// getTableName(type).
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
			// The cursor is closed on both success and failure. The items have already been copied
			// into listItems.
			if (cursor != null)
				cursor.close();
		}

		long timeTaken = System.currentTimeMillis() - startTime;
		logService.debug(LOG_TAG, "SQLLite query time for by type " + type + ":"
				+ timeTaken);
		logService.debug(LOG_TAG, "SQLLite returning type: " + type + " count:" + listItems.size());
		return listItems;
	}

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
	 * The three values are appended straight into the SQL text. They are int and long, so only
	 * digits and a minus sign can appear. For example, type 3, entityType 7 and optionId 12 give
	 * "delete from  table_mobientitycache where mobientitycache_type = 3 and
	 * mobientitycache_entityId = 7 and mobientitycache_optionId = 12".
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
	 * Reads every row of table_mobicache whatever its type. Rows that getTableName sends to any
	 * other table are not returned here.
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
	 * A null or empty list does nothing. The type argument only picks the table. Each row stores
	 * its own item's getType().
	 */
	public void addCacheableItemListToDB(Vector itemList,
			int type) throws Exception {
		if (itemList != null && itemList.size() > 0) {
			logService.debug(LOG_TAG, "SQLLite trying to insert records " + itemList.size());
			try {
				getDb();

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

					// Every element must be a CacheableDbItem. Any other element throws
					// ClassCastException, and the whole batch rolls back.
					for (int eachItem = 0; eachItem < itemList.size(); eachItem++) {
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
						// The date column records the insert time, not any time held by the item.
						insertHelper.bind(dateColumnIndex,
								System.currentTimeMillis());
						
						// insert the row into the DB
						insertHelper.execute();
					}
					// This is reached only after every row has been handled. If anything throws
					// first, endTransaction() in the finally block rolls all rows back.
					db.setTransactionSuccessful();
				} finally {
					// The helper is closed before the transaction ends, on both success and
					// failure.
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
	 * Same rules as addCacheableItemListToDB, but for table_mobientitycache. Every element must be
	 * a CacheableDbEntityItem.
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
						// The entity id column takes getEntityTypeId().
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
						location = (MobiLocation) locationList.get(eachItem);
						insertHelper.prepareForInsert();
						// bind each column to the provided values (using the
						// insertHelper)
						insertHelper.bind(locationColumnIndex,
								location.toJson());
						// Location rows keep the location's own timestamp rather than the insert
						// time.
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
	 * Returns 0 for a null location. Otherwise it returns the new row id narrowed to int. A failed
	 * insert gives -1. An id above Integer.MAX_VALUE wraps, for example 2147483648 becomes
	 * -2147483648.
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
				// Inside this single-row transaction, the insert is committed only if it returned
				// without throwing.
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
	 * Same as addLocationToDB, but writes to table_network_location.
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
	 * Returns 0 without touching the database for a null item, for missing content values, or for
	 * mobicache_id 0. Otherwise it returns the new row id narrowed to int, as in addLocationToDB.
	 */
	public int addCacheableItemToDB(CacheableDbItem cacheItem)
			throws Exception {
		int cacheId = 0;

		if (cacheItem != null) {
			ContentValues contentValues = getContentValuesForDbCacheableItem(cacheItem);
			if (contentValues == null)
				return 0;

			if (contentValues.getAsLong("mobicache_id") == 0)
				return 0;

			try {
				getDb();
				db.beginTransaction();
				// The table comes from the item's own type.
				long id = db.insert(getTableName(cacheItem.getType()), null, contentValues);
				// type 51 is the LoadEvent cache type
				if (cacheItem.getType() == 51)
					Log.e("MobiDebug", "Added new LoadEvent cacheId " + (int) id);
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
	 * Matches the row on _id equal to getDbId(), not on the cache id. A missing item is skipped.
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
				// Updating an _id that does not exist changes no rows and raises no error.
				db.update(getTableName(cacheItem.getType()), contentValues,
						"_id=?", new String[] { "" + cacheItem.getDbId() });

				db.setTransactionSuccessful();
			} catch (Throwable t) {
				logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db",
						t);
				throw new Exception(t);
			} finally {
				db.endTransaction();
			}
		}
	}
}
