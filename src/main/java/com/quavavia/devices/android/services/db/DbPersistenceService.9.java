package com.quavavia.devices.android.services.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.quavavia.device.common.cache.db.CacheableDbCheckListItem;
import com.quavavia.device.common.cache.db.CacheableDbEntity;
import com.quavavia.device.common.cache.db.CacheableDbEstimate;
import com.quavavia.device.common.cache.db.CacheableDbPriceList;
import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.logging.LogService;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Caches records as JSON text in SQLite tables, one row per record, keyed by an id column next to
 * a date column. Every method calls getDb() before it touches db.
 */
public class DbPersistenceService
{
	private SQLiteDatabase db;
	private static final LogService logService;
	private static final String LOG_TAG;

		

	/**
	 * ESTIMATE START
	 */



	public List<CacheableDbEstimate> getEstimateList() throws Exception
	{
		// Returns every row of table_estimate in cursor order. An empty table gives an empty list,
		// never null. Errors are logged and rethrown.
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
					// The reader only reads the row the cursor is on. Moving the cursor is left to
					// this loop.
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
	 * Unlike the overload that takes ids, this deletes every row in table_estimate.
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

	public void removeEstimateList(@SuppressWarnings("rawtypes") Vector idList) throws Exception
	{
		// A null or empty vector deletes nothing. It does not fall back to clearing the table.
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
					// Each element must be a Long, or the cast throws. For ids 5 and 7 the
					// statement becomes: delete from  table_estimate where entity_id in ('5','7').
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
	 * Returns null when no row matches. If several rows share the entity_id, only the first is
	 * read.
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

			// The id is bound as a string argument, so 42 is passed as "42".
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
	 * Returns the row id from insert cast to int. It returns 0 when the item is null or its
	 * entity_id is 0, and nothing is written in either case.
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
					// The insert commits only when setTransactionSuccessful runs. If insert throws
					// first, endTransaction in the finally block rolls it back.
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
	 * The cursor must sit on a row holding the columns entity_id, entity_date, _id and
	 * entity_data. A null cursor gives null.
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
	 * The keys must match the column names read back in readCacheableDbEstimateReadFromCusor. A
	 * null item gives null.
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
		
		// Only ESTIMATE and PURCHASE_REQUEST map to a table. Any other type id gives null.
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
	 * Deletes every row of the table mapped to entityTypeId.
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

	public void removeEntityList(@SuppressWarnings("rawtypes") Vector idList, int entityTypeId) throws Exception
	{
		// A null or empty vector deletes nothing. Elements must be Long, and they are quoted the
		// same way as in removeEstimateList.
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
	 * All rows go in one transaction. A ClassCastException or SQL error partway through rolls back
	 * the whole batch before it is rethrown.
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
					// Column indexes are looked up once, before the loop, and reused for every
					// row.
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

						// Clears the previous row's bindings so that each insert starts empty.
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
					// The helper is closed before the transaction ends, on both the success and
					// the failure path.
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
	 * Items are read with entityTypeId stamped on each. An empty table gives an empty list.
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
			
			// An unmapped type id returns null without querying. The finally block still runs, but
			// the cursor is null at that point.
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
	 * Same rules as setEstimate, but the table is chosen by entityTypeId. The result is 0 for a
	 * null item or an entity_id of 0.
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
	 * Like the estimate reader, but it also records entityTypeId, which is not stored in the row.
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
		// Deletes every row in table_check_list_item.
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
					// Checklist rows use check_list_item_* column names, not the entity_* names
					// the other tables use.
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
	 * Unlike setEntity, there is no id check here, and the result of insert is not returned.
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
	 * Returns null when no row matches check_list_item_id. Only the first match is read.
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


	public void removeCheckListItemList(@SuppressWarnings("rawtypes") Vector idList) throws Exception
	{
		// Elements here must be Strings, not Longs as in the entity variants. A null or empty
		// vector deletes nothing.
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
					// For ids a and b'c the list becomes ('a','b''c'), because sqlEscapeString
					// doubles the inner quote.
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
	 * Returns all checklist rows. An empty table gives an empty list.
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
		// Deletes every row in table_price_list.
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
	 * Same batching as saveEntityList. One transaction covers the whole vector, and any exception
	 * rolls it all back.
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
	 * Inserts whatever values the item yields, with no id check. The insert result is ignored.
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
	 * The keys must match the price_list_* columns that savePriceListList binds. A null item gives
	 * null.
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
	 * PriceList END
	 * 
	 */

}
