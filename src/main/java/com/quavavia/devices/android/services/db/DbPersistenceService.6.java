package com.quavavia.devices.android.services.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import com.quavavia.device.common.cache.db.CacheableDbClientDiscount;
import com.quavavia.device.common.cache.db.CacheableDbCustomerType;
import com.quavavia.device.common.cache.db.CacheableDbGenericEntity;
import com.quavavia.device.common.cache.db.CacheableDbGenericEntityOption;
import com.quavavia.device.common.cache.db.CacheableDbProject;
import com.quavavia.device.common.cache.db.CacheableDbSalesTax;
import com.quavavia.device.common.logging.LogService;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Keeps the cached lists for customer types, client discounts, sales taxes, generic entities and
 * projects in SQLite tables. Each row holds an id, a JSON payload and a created date. Every public
 * method calls getDb() before touching db, and any failure is rethrown to the caller.
 */
public class DbPersistenceService {
	
	private static final String LOG_TAG = DbPersistenceService.class.getSimpleName();
	private static final LogService logService = LogService.getInstance();
	/**
	 * Starts null, so no method may use it before its own getDb() call.
	 */
	private SQLiteDatabase db = null;
    
   
	/**
	 * Returns every row of genericEntityOption. An empty table or a null cursor gives an empty
	 * list, never null.
	 */
	public List<CacheableDbGenericEntityOption> getGenericEntityOptionList() throws Exception { 
		
		List<CacheableDbGenericEntityOption> dbGoalList = new ArrayList<CacheableDbGenericEntityOption>();
		Cursor cursor = null;
		try { 
			getDb();
			cursor = db.query("genericEntityOption",
					null, null, null, null,null, null);
			//read cursor here. 
			if (cursor != null && cursor.moveToFirst()) {
				// moveToFirst() was already true here, so the do-while reads the first row before
				// advancing. It stops when moveToNext() passes the last row.
				do {
					CacheableDbGenericEntityOption readCacheableDbGenericEntityOptionReadFromCusor = readCacheableDbGenericEntityOptionReadFromCusor(cursor);
					dbGoalList.add(readCacheableDbGenericEntityOptionReadFromCusor);
				} while (cursor.moveToNext());
			}
			
		} catch (Exception e) {
			logService.error(LOG_TAG,
					"Error in reading cachebale items from db", e);
		throw e;	
		} finally { 
			// Closing in finally releases the cursor on both the normal and the failing path. It
			// is still null if the query itself threw.
			if (cursor != null) {
				cursor.close();
			}			
		}
		return dbGoalList;
	}

	/**
	 * A null or empty list does nothing and logs nothing. Each element must be a
	 * CacheableDbCustomerType, or the cast throws ClassCastException inside the transaction.
	 */
	public void addCustomerTypeList(Vector customerTypeList, boolean isUpdate) throws Exception {
		
		if (customerTypeList != null && customerTypeList.size() > 0) {
			logService.debug(LOG_TAG, "SQLLite trying to insert records "
					+ customerTypeList.size());
		try {
			getDb();
			DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(db,
					"customerType");
			// Column indexes are looked up once, before the loop, and reused for every row.
			final int customerTypeIndex = insertHelper.getColumnIndex("customerType_id");
			final int customerTypeJsonIndex = insertHelper.getColumnIndex("customerType_data");
			final int createdDateIndex = insertHelper
					.getColumnIndex("customerType_date");
			
				try {
					// All rows go in one transaction, so either the whole list is stored or none
					// of it is.
					db.beginTransaction();
					for (int indx = 0; indx < customerTypeList.size(); indx++) {
						CacheableDbCustomerType cacheableDbCustomerType = (CacheableDbCustomerType) customerTypeList.get(indx);
						insertHelper.prepareForInsert();
						insertHelper.bind(customerTypeIndex, cacheableDbCustomerType.getCustomerTypeId());
						insertHelper.bind(customerTypeJsonIndex, cacheableDbCustomerType.getDataInJson());
						insertHelper.bind(createdDateIndex,	cacheableDbCustomerType.getCreatedDate());
						insertHelper.execute();
					}	
					// Reached only if every execute() succeeded. If any row throws,
					// endTransaction() below rolls back the rows already inserted.
					db.setTransactionSuccessful();
				} finally {
					// Runs on both paths, so the helper is closed and the transaction ended even
					// when an insert fails.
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
	 * Deletes every row of customerType. With no where clause the table is emptied, not dropped.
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
	 * Same read pattern as getGenericEntityOptionList: an empty table gives an empty list.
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
					CacheableDbCustomerType readCacheableDbProductReadFromCusor = readCacheableDbCustomerTypeReadFromCusor(cursor);
					customerTypeList.add(readCacheableDbProductReadFromCusor);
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
	 * Same all-or-nothing insert as addCustomerTypeList, into table_client_discount. Elements must
	 * be CacheableDbClientDiscount.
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
	 * Returns every row of table_client_discount, or an empty list when there are none.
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
	 * Same all-or-nothing insert as addCustomerTypeList, into table_sales_tax. Elements must be
	 * CacheableDbSalesTax.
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
	 * Returns every row of table_sales_tax, or an empty list when there are none.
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
	 * Empties genericEntity for every option id. removeGenericEntityList(long) limits the delete
	 * to one option.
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
	 * The option id column is filled from each element's getGenericEntityOptionId(). Elements must
	 * be CacheableDbGenericEntity. A null or empty list does nothing, and the rows go in one
	 * all-or-nothing transaction.
	 */
	public void saveGenericEntityList(long optionId, Vector dbGoalList) throws Exception {
		if (dbGoalList != null && dbGoalList.size() > 0) {
		try {
			getDb();
			DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(db, "genericEntity");
			final int goalOptionIdIndex = insertHelper.getColumnIndex("genericEntityOption_id");
			final int goalIdIndex = insertHelper.getColumnIndex("genericEntity_id");
			final int goalJsonIndex = insertHelper.getColumnIndex("genericEntity_data");
			final int createdDateIndex = insertHelper
					.getColumnIndex("genericEntity_date");
			
				try {
					db.beginTransaction();
					for (int indx = 0; indx < dbGoalList.size(); indx++) {
						CacheableDbGenericEntity dbGoal = (CacheableDbGenericEntity) dbGoalList
								.get(indx);
						insertHelper.prepareForInsert();
						insertHelper.bind(goalOptionIdIndex, dbGoal.getGenericEntityOptionId());
						insertHelper.bind(goalIdIndex, dbGoal.getGenericEntityId());
						insertHelper.bind(goalJsonIndex, dbGoal.getDataInJson());
						insertHelper.bind(createdDateIndex,	dbGoal.getCreatedDate());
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
				"SQLLite returned inserting records " + dbGoalList.size());
		}		
	}
	
	/**
	 * Returns only rows whose genericEntityOption_id matches. The id is passed as a bound
	 * parameter, e.g. 42 becomes "42". The list is empty when nothing matches.
	 */
	public List<CacheableDbGenericEntity> getGenericEntityList(long optionId)  throws Exception{ 
		long currentTimeStart = System.currentTimeMillis();
		List<CacheableDbGenericEntity> goalList = new ArrayList<CacheableDbGenericEntity>();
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
					goalList.add(readCacheableDbGenericEntityReadFromCusor);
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
		return goalList;
	}
	public void removeGenericEntityList(long optionId) throws Exception { 
		try {
			getDb();
			StringBuilder sql = new StringBuilder();
			sql.append("delete from  ").append("genericEntity");
			// optionId is a long, so it is appended as a bare numeric literal without quoting. For
			// example, 7 gives "delete from  genericEntity where genericEntityOption_id = 7".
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
	 * Deletes only the listed genericEntity_id values within one option. A null or empty list does
	 * nothing. Elements must be Strings, or the cast throws.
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
					// Each id is appended as a quoted, escaped SQL string literal, so ids "a" and
					// "b" end the clause with "in ('a','b')". A null element becomes the text
					// 'null', not SQL NULL.
					String id = (String) contentList.get(i);
					// quoted and escaped as an SQL string literal
					sql.append(DatabaseUtils.sqlEscapeString(String.valueOf(id)));
					// Puts a comma between items only, none after the last.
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
	 * Deletes the single project row with this id. The long is appended as a bare number, the same
	 * way as in removeGenericEntityList(long).
	 */
	public void removeProject(long goalOriginalDBId) throws Exception {
		try {
			getDb();
			StringBuilder sql = new StringBuilder();
			sql.append("delete from  ").append("table_mobiproject");
			sql.append(" where ").append("mobiproject_id").append(" = ").append(goalOriginalDBId);
			String sqlString = sql.toString();
			db.execSQL(sqlString);
		} catch (Exception e) { 
			logService.error(LOG_TAG,
					"SQLLite Error in reading cachebale items from db", e);
		throw e;
		}
	}
	
	/**
	 * Returns null when no row has this id. If several rows match, only the first is read.
	 */
	public CacheableDbGenericEntity getGenericEntity(long genericEntityId) throws Exception {
		Cursor cursor = null;
		CacheableDbGenericEntity cacheableDbGoal = null;
		try {
			getDb();
			//pre process params
			String where = "genericEntity_id"+"=? ";
			String[] sqlParam = new String[] { genericEntityId + "" };
			cursor = db.query("genericEntity",
					null, where, sqlParam, null,null, null);
			//read cursor here. 
			if (cursor != null && cursor.moveToFirst()) {
				cacheableDbGoal = readCacheableDbGenericEntityReadFromCusor(cursor);
			}
		} catch (Exception e) { 			
			logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
			throw e;
		} finally { 
			if (cursor != null) {
				cursor.close();
			}			
		}
		return cacheableDbGoal;
	}
	public int setGenericEntity(CacheableDbGenericEntity dbGoal) throws Exception {
		int retStatus = 0;
		if (dbGoal != null) {
			ContentValues dbValues = getContentValuesForCacheableDbGenericEntity(dbGoal);
			// Inserts only when the values carry a nonzero activity_id. Otherwise nothing is
			// written and 0 is returned.
			if (dbValues != null && dbValues.getAsLong(
					"activity_id") != 0) {
				try {
					getDb();
					db.beginTransaction();
					// insert() returns the new row id, or -1 if the row could not be inserted. The
					// result is narrowed to int.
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
	 * Same all-or-nothing insert as addCustomerTypeList, into table_mobiproject. Elements must be
	 * CacheableDbProject.
	 */
	public void saveProjectList(Vector dbActivityList) throws Exception {
		if (dbActivityList != null && dbActivityList.size() > 0) {
			logService.debug(LOG_TAG,
					"SQLLite trying to insert records " + dbActivityList.size());			
		try {
			getDb();
			DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(db, "table_mobiproject");
			final int goalIdIndex = insertHelper.getColumnIndex("mobiproject_id");
			final int goalJsonIndex = insertHelper.getColumnIndex("mobiproject_data");
			final int createdDateIndex = insertHelper
					.getColumnIndex("mobiproject_date");
			
			try {
				db.beginTransaction();	
				for (int indx = 0; indx < dbActivityList.size(); indx++) {
					CacheableDbProject project = (CacheableDbProject) dbActivityList
							.get(indx);
					insertHelper.prepareForInsert();
					insertHelper.bind(goalIdIndex, project.getProjectId());
					insertHelper.bind(goalJsonIndex, project.getDataInJson());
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
		logService.debug(LOG_TAG, "SQLLite returned inserting records " + dbActivityList.size());
		}		
	}
	
	/**
	 * Returns every row of table_mobiproject, or an empty list when there are none.
	 */
	public List<CacheableDbProject> getProjectList() throws Exception { 
		logService.debug(LOG_TAG,
				"SQLLite querying all project list ");
		long currentTimeStart = System.currentTimeMillis();
		List<CacheableDbProject> activityList = new ArrayList<CacheableDbProject>();
		Cursor cursor = null;
		try { 
			getDb();
			cursor = db.query("table_mobiproject",
					null, null, null, null,null, null);
			//read cursor here. 
			if (cursor != null && cursor.moveToFirst()) {
				do {
					CacheableDbProject readcacheableDbGoalReadFromCusor = readCacheableDbProjectReadFromCusor(cursor);
					activityList.add(readcacheableDbGoalReadFromCusor);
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
		return activityList;
	}
	/**
	 * Empties table_mobiproject. Unlike the other remove-all methods, it logs the failure before
	 * rethrowing.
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
	 * Same quoted IN-list delete as removeGenericEntityList(Vector, long), matched on
	 * mobiproject_id only. A null or empty list does nothing.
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
	 * Returns null when no project has this id. If several rows match, only the first is read.
	 */
	public CacheableDbProject getProject(long projectId) throws Exception {
		Cursor cursor = null;
		CacheableDbProject cacheableDbActivity = null;
		try {
			getDb();
			//pre process params
			String where = "mobiproject_id"+"=? ";
			String[] sqlParam = new String[] { projectId + "" };
			cursor = db.query("table_mobiproject",
					null, where, sqlParam, null,null, null);
			//read cursor here. 
			if (cursor != null && cursor.moveToFirst()) {
				cacheableDbActivity = readCacheableDbProjectReadFromCusor(cursor);
			}
		} catch (Exception e) { 			
			logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
			throw e;
		} finally { 
			if (cursor != null) {
				cursor.close();
			}			
		}
		return cacheableDbActivity;
	}
	
	public int setProject(CacheableDbProject dbActivity) throws Exception {
		int retStatus = 0;
		if (dbActivity != null) {
			ContentValues dbValues = getContentValuesForCacheableDbProject(dbActivity);
			// Inserts only when mobiproject_id is nonzero. Otherwise nothing is written and 0 is
			// returned. On insert failure the narrowed result is -1.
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
	 * Deletes the listed planogram_id values from table_planogram using the same quoted IN list. A
	 * null or empty list does nothing, and elements must be Strings.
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

}
