package com.quavavia.devices.android.services.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.quavavia.device.common.cache.db.CacheableDbCheckListItem;
import com.quavavia.device.common.cache.db.CacheableDbClientDiscount;
import com.quavavia.device.common.cache.db.CacheableDbCustomerType;
import com.quavavia.device.common.cache.db.CacheableDbGenericEntity;
import com.quavavia.device.common.cache.db.CacheableDbGenericEntityOption;
import com.quavavia.device.common.cache.db.CacheableDbItem;
import com.quavavia.device.common.cache.db.CacheableDbPlanogram;
import com.quavavia.device.common.cache.db.CacheableDbPlanogramAudit;
import com.quavavia.device.common.cache.db.CacheableDbProduct;
import com.quavavia.device.common.cache.db.CacheableDbProject;
import com.quavavia.device.common.cache.db.CacheableDbSalesTax;
import com.quavavia.device.common.cache.db.CacheableDbStore;
import com.quavavia.device.common.cache.db.CacheableDbStoreAudit;
import com.quavavia.device.common.cache.db.CacheableDbStorePlanogram;
import com.quavavia.device.common.cache.db.CacheableDbTimeTracking;
import com.quavavia.device.common.cache.db.CacheableEntityReadEvent;
import com.quavavia.device.common.dto.ProductSearchDTO;
import com.quavavia.device.common.logging.LogService;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Stores and reads cached entities as rows in SQLite tables. Most rows hold the entity as JSON in
 * a *_data column, plus a few columns copied out for filtering. Errors are logged where shown and
 * always rethrown to the caller.
 */
public class DbPersistenceService {

	private static final String LOG_TAG;
	/**
	 * Stays null until getDb() runs; every method calls getDb() before it touches db.
	 */
	private SQLiteDatabase db = null;
	private static final LogService logService;

	public List<CacheableDbProduct> getProductListFromDb(boolean alternate)
			throws Exception {
		List cacheableProductList = new ArrayList();
		Cursor cursor = null;
		try {
			getDb();
			cursor = db.query(getProductTableName(alternate), null, null, null, null,
					null, null);
			// moveToFirst is false for an empty table, so an empty list is returned, never null.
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

	public int getProductCount(boolean alternate) throws Exception {
		try {
			getDb();			
			// The count is the number of rows the cursor holds for a full select of the table.
			String countQuery = "SELECT  * FROM " + getProductTableName(alternate);
			Cursor cursor = db.rawQuery(countQuery, null);
			int count = cursor.getCount();
			cursor.close();	
			return count;
		} catch (Exception e) {			
			throw e;
		}
	}

	public List<CacheableDbProduct> searchProductListFromDbByDate(
			ProductSearchDTO searchDto, boolean alternate) throws Exception {
		List cacheableProductList = new ArrayList();
		Cursor cursor = null;
		try {
			getDb();
			
			// Each filter adds " and " only if an earlier filter was added. Its bind value goes
			// into whereArgs in the same order as its "?", so clause text and args must stay in
			// step.
			StringBuilder whereClause = new StringBuilder();
			List<String> whereArgs = new ArrayList<String>();
			boolean isWhereClause = false;
			if (searchDto != null) {
				// Ids of zero or below mean "no filter" for that field.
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
					// The sku is matched as a substring through "%" on both sides. Any "%" or "_"
					// inside the sku itself also acts as a LIKE wildcard.
					whereClause.append("product_sku").append(" like ? ");
					whereArgs.add("%" + searchDto.getSku() + "%");
					isWhereClause = true;
				}
				// The product type filter applies only to the main table. For the alternate table
				// it is ignored even when set.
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
				// The search text is checked after trimming but bound untrimmed. It is matched
				// against both the JSON data and the sku, in parentheses so the "or" stays inside
				// the "and" chain. For example, category 5 with search "ab" gives "product_catid=?
				// and (product_data like ? or product_sku like ?)" with args ["5", "%ab%",
				// "%ab%"].
				if (searchDto.getProductSearchString() != null && searchDto.getProductSearchString().trim().length() > 0) {
					if (isWhereClause) {
						whereClause.append(" and (");
					} else {
						whereClause.append("(");
					}
					whereClause.append("product_data").append(" like ? ");
					whereArgs.add("%" + searchDto.getProductSearchString() + "%");
					whereClause.append(" or ");		
					whereClause.append("product_sku").append(" like ? ");
					whereArgs.add("%" + searchDto.getProductSearchString() + "%");
					whereClause.append(")");		
				}
			}
			
			// With a null searchDto or no filter set, there is no selection and no args, so up to
			// 100 rows of the whole table come back. There is no order by, so which rows come back
			// is not fixed.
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

	public void removeAllProduct(boolean alternate) throws Exception {
		try {
			getDb();
			StringBuilder querryBuilder = new StringBuilder();
			// Deletes every row of the table chosen by alternate.
			querryBuilder.append("delete from  ").append(getProductTableName(alternate));
			String querry = querryBuilder.toString();
			db.execSQL(querry);
		} catch (Exception e) {
			throw e;
		}

	}
	
	public void removeProductByID(long id,boolean alternate) throws Exception {
		try {
			getDb();
			StringBuilder querryBuilder = new StringBuilder();
			querryBuilder.append("delete from  ").append(getProductTableName(alternate));
			// The id is a long, so it is appended as plain digits rather than bound.
			querryBuilder.append(" where ").append("product_id").append("=").append(id);
			String querry = querryBuilder.toString();
			db.execSQL(querry);
		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * Returns null for a null item or for product id 0, so callers must handle null. getProduct()
	 * must be non-null here, since sku, type and category ids are read from it.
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
	 * A null or empty list does nothing, not even logging. All rows go in inside one transaction.
	 * If any bind or execute throws, setTransactionSuccessful is skipped and endTransaction rolls
	 * back the whole batch. Product id 0 is not filtered out here, unlike in
	 * getContentValuesForCacheableProduct.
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
						// Must be called before binding each row's values, and execute() then
						// inserts that row.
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
					// This is reached only after every row has executed without throwing, so the
					// batch commits all or nothing.
					db.setTransactionSuccessful();
				} finally {
					// The helper is closed and the transaction ended on both success and failure.
					// The exception from the batch still reaches the outer catch.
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
	 * Returns the rows matching both key and type from the table that getTableName(type) picks, or
	 * an empty list when none match. The key is bound as key + "", so a null key is matched as the
	 * text "null".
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
	 * A null event is ignored. A single insert gets its own transaction, which is ended in finally
	 * whether or not it succeeds.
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
	 * Returns null for a null event. Only the JSON data is stored; _id is assigned by the table.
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
	 * Returns every stored read event, or an empty list when the table is empty.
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
	 * The readers below share one rule: a null cursor gives null; otherwise the row the cursor is
	 * on is read. _id becomes the db id and the *_data column is parsed by readDataFromJson. Each
	 * named column must exist in the cursor, since getColumnIndex gives -1 for a missing column
	 * and reading at -1 throws.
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
	 * Option rows keep their JSON in the genericEntity_data column, the same column name the
	 * generic entity table uses.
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
	/**
	 * Customer types are read from the genericEntity_data column as well.
	 */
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
	 * The entity and option ids come from their own columns, not from the JSON.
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
	 * The mobiproject_date column becomes the created date.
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
	public CacheableDbStorePlanogram readCacheableDbStorePlanogramFromCursor(
			Cursor cursor) throws Exception {

		CacheableDbStorePlanogram cacheableItem = null;
		if (cursor != null) {
			cursor.getInt(cursor.getColumnIndex("_id"));
			long storeId = cursor.getLong(cursor.getColumnIndex("store_planogram_planogramId"));
			long planogramId = cursor.getLong(cursor.getColumnIndex("store_planogram_planogramId"));
			cacheableItem = new CacheableDbStorePlanogram();
			cacheableItem.setStoreId(storeId);
			cacheableItem.setPlanogramId(planogramId);
		}
		return cacheableItem;
	}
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
	 * Deletes every stored read event.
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
	 * All options go into the genericEntityOption table in one transaction, all or nothing, as in
	 * addProductList.
	 */
	public void addGenericEntityOptionList(Vector<CacheableDbGenericEntityOption> cacheableGenericEntityOptionList,boolean alternate) throws Exception {
		if (cacheableGenericEntityOptionList != null && cacheableGenericEntityOptionList.size() > 0) {
			logService.debug(LOG_TAG, "SQLLite trying to insert records "+ cacheableGenericEntityOptionList.size());
			try {
				getDb();
				DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper(db, "genericEntityOption");

				final int productIdColumn = helper.getColumnIndex("genericEntityOption_id");
				final int productJsonColumn = helper.getColumnIndex("genericEntity_data");
				final int createdColumn = helper.getColumnIndex("genericEntity_date");

				try {
					db.beginTransaction();
					
					for (int i = 0; i < cacheableGenericEntityOptionList.size(); i++) {
						CacheableDbGenericEntityOption productItem = cacheableGenericEntityOptionList.get(i);
						helper.prepareForInsert();

						helper.bind(productIdColumn, productItem.getGenericEntityOptionId());
						helper.bind(productJsonColumn, productItem.getDataInJson());
						helper.bind(createdColumn, productItem.getCreatedDate());					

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
	 * Deletes every row in genericEntityOption, outside any transaction.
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

}
