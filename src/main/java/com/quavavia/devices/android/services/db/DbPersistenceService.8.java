package com.quavavia.devices.android.services.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.quavavia.device.common.cache.db.CacheableDbEstimate;
import com.quavavia.device.common.cache.db.CacheableDbJobCosting;
import com.quavavia.device.common.cache.db.CacheableDbPlanogram;
import com.quavavia.device.common.cache.db.CacheableDbStore;
import com.quavavia.device.common.cache.db.CacheableDbTimeTracking;
import com.quavavia.device.common.logging.LogService;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DbPersistenceService
{
	private static final LogService logService;

	private SQLiteDatabase db = null;

	private static final String LOG_TAG;

	/**
	 * Combines the active filters with "and". An entity or type id below 0 and a date of 0 or less
	 * switch that filter off. Both date bounds are inclusive. With entityId=5, entityTypeId=-1,
	 * startDate=1000 and endDate=0, the selection is "timetracking_entity_id=?  and
	 * timetracking_date>=? " with the arguments {"5","1000"}.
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
			// When every filter is off this string is empty, and SQLiteDatabase.query then adds no
			// WHERE clause, so all rows come back.
			String where = sb.toString();
			// The arguments are added in the same order as their "?" placeholders, which is how
			// query binds them.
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
			// The error is logged and then rethrown unchanged, so callers still see the original
			// exception.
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
	 * Deletes every row in table_timetracking.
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
	
	public void removeTimeTrackingList(Vector vector) throws Exception
	{
		// A null or empty vector deletes nothing and never opens the database.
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
				// Every element must be a Long, or the cast throws ClassCastException. Each id is
				// written into the SQL as a quoted literal, e.g. ids 4 and 9 give "in ('4','9')".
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
	 * Deletes only the locally created time tracking rows, keeping every row whose id is at or
	 * below the bound.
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
	 * Uses the same filter thresholds as getTimeTrackingListByEntityAndTimeRange, but writes the
	 * values straight into the SQL instead of binding them. For example, entityId=5 and
	 * startDate=1000 give "where timetracking_entity_id= 5 and timetracking_date>= 1000".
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
	 * Inserts all stores in one transaction, so the rows become visible together when
	 * setTransactionSuccessful is reached.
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
			// Column indexes are looked up once, before the loop, and reused for every row.
			int columnStoreId = inserter.getColumnIndex("store_id");
			int columnStoreData = inserter.getColumnIndex("store_data");
			int columnCreatedDate = inserter.getColumnIndex("store_created_date");
			try
			{
				db.beginTransaction();
				for (int i = 0; i < list.size(); i++)
				{
					CacheableDbStore item = (CacheableDbStore) list.get(i);
					// prepareForInsert must come before the binds of each row.
					inserter.prepareForInsert();
					inserter.bind(columnStoreId, item.getStoreId());
					inserter.bind(columnStoreData, item.getDataInJson());
					inserter.bind(columnCreatedDate, item.getCreatedDate());
					// InsertHelper reports a failed row by returning -1 instead of throwing. That
					// value is ignored here, so the remaining rows are still inserted and
					// committed.
					inserter.execute();
				}
				db.setTransactionSuccessful();
			}
			finally
			{
				// The inserter is closed before the transaction ends, whether or not an exception
				// was thrown.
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
				// Every element must be a String. The ids are bound as arguments rather than
				// written into the SQL.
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
	 * Returns only the first matching row, or null when no row has this id.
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
	
	public void setPlanogram(CacheableDbPlanogram cacheableDbPlanogram) throws Exception
	{
		if(cacheableDbPlanogram == null)
		{
			return;
		}
		// The values are built before the database is opened. A null planogram has already
		// returned above, so the values are never null here.
		ContentValues contentValues = getContentValuesForCacheableDbPlanogram(cacheableDbPlanogram);
		try
		{
			getDb();
			db.beginTransaction();
			// db.insert returns -1 on a failed insert instead of throwing, so the transaction is
			// still marked successful in that case.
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
	 * Returns only the first matching row, or null when no row has this id.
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
	 * Returns every job costing row in the order the database returns them. When the table is
	 * empty, the list is empty rather than null.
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
	 * Deletes every row in table_mobijobcosting.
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
				// Every element must be a Long. The ids are written into the SQL as quoted
				// literals.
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
	 * Returns only the first matching row, or null when no row has this id.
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
		// A job costing whose id is 0 is not stored, and 0 is returned, the same as for a null
		// argument.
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
			// Returns the new row id narrowed to int, or -1 if the insert failed.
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
	 * Returns null for a null planogram. The keys must match the column names of table_planogram.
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
	 * Returns null for a null job costing. The keys must match the column names of
	 * table_mobijobcosting.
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
	 * Reads the row at the cursor's current position and does not move the cursor, so the caller
	 * must position it first. A null cursor gives null. The "_id" column is read as an int.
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
	 * Like saveStoreList, this inserts all rows in one transaction. Estimates go into the
	 * entity_id, entity_data and entity_date columns of table_estimate.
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
	
	


}
