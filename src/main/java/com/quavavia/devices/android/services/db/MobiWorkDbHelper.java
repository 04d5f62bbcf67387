/*
 * Defines and evolves the app's local SQLite schema through Android's SQLiteOpenHelper. The
 * platform calls onCreate when the database file has no schema yet, and calls onUpgrade when the
 * stored version is below DATABASE_VERSION. onCreate builds each table by running one creator
 * method per table. onUpgrade either drops the old tables and reruns onCreate, or calls only the
 * creators for tables added after the stored version. Each creator builds a CREATE TABLE IF NOT
 * EXISTS statement, adds single-column indexes named by getCreateIndexString, and logs then
 * rethrows any SQLException so a failed schema step stops the open.
 */
package com.quavavia.devices.android.services.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;

public class MobiWorkDbHelper extends SQLiteOpenHelper {
	
	/**
	 * File name inside the app's database directory. Changing it makes the helper open a
	 * different, empty file, so onCreate runs there and the rows in the old file are no longer
	 * read.
	 */
	private static final String DATABASE_NAME = "mobiwork_mws.db";
	/**
	 * The platform compares this with the version stored in the file. Raising it makes onUpgrade
	 * run with the stored number as oldversion, so each increase needs a matching branch there;
	 * the highest old version handled is 28. New files get this version once onCreate succeeds.
	 */
	private static final int DATABASE_VERSION = 29;
	/**
	 * Static, so every helper instance shares one logger. Each creator logs through it before
	 * rethrowing.
	 */
	private static final LogService logService = AndroidLogFactory.getLogService();
	private static final String LOG_TAG = MobiWorkDbHelper.class.getName();

    private Context context;
	
	/**
	 * A null cursor factory means default cursors are used. Nothing is opened here: onCreate or
	 * onUpgrade only run on the first getWritableDatabase or getReadableDatabase call.
	 */
	public MobiWorkDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
	}
	
	/**
	 * SQLiteOpenHelper runs this inside a transaction. An SQLException rethrown by any step skips
	 * the remaining steps, rolls back the tables already made in this call and leaves the version
	 * unset, so the next open tries again. onUpgrade also calls it directly for stored versions
	 * below 18.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// Built inline rather than in a creator method, so onUpgrade cannot add this table alone;
		// it only comes back through a full onCreate. Rows carry an id, a type, TEXT data, a key
		// and an integer date.
		StringBuilder mobicacheBuilder = new StringBuilder();
		mobicacheBuilder.append("CREATE TABLE IF NOT EXISTS ").append("table_mobicache").append(" (")
		        .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT ,")
		        .append("mobicache_id INTEGER,")
		        .append("mobicache_type INTEGER,")
		        .append("mobicache_data TEXT,")
		        .append("mobicache_key TEXT,")
		        .append("mobicache_date INTEGER )");
		try {
			db.execSQL(mobicacheBuilder.toString());
			// Index names come from table plus column, so these three never clash with another
			// table's. The index statement has no IF NOT EXISTS, though, so running it on a
			// database that already has these indexes throws even though the table statement is
			// skipped.
			db.execSQL(getCreateIndexString("table_mobicache", "mobicache_id"));
			db.execSQL(getCreateIndexString("table_mobicache", "mobicache_type"));
			db.execSQL(getCreateIndexString("table_mobicache", "mobicache_key"));
		} catch (SQLException sqle) {
			// Logged first so the cause is recorded, then rethrown so the helper does not treat
			// the schema as created.
			logService.error(LOG_TAG, "Error in creating database", sqle);
			throw sqle;
		}

		// Same columns as table_mobicache. Reusing the column names causes no clash, because
		// column names only need to be unique within a table and the index names differ by their
		// table prefix.
		StringBuilder filledFormCacheBuilder = new StringBuilder();
		filledFormCacheBuilder.append("CREATE TABLE IF NOT EXISTS ").append("table_filledformcache").append(" (")
				.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT ,")
				.append("mobicache_id INTEGER,")
				.append("mobicache_type INTEGER,")
				.append("mobicache_data TEXT,")
				.append("mobicache_key TEXT,")
				.append("mobicache_date INTEGER )");
		try {
			db.execSQL(filledFormCacheBuilder.toString());
			db.execSQL(getCreateIndexString("table_filledformcache", "mobicache_id"));
			db.execSQL(getCreateIndexString("table_filledformcache", "mobicache_type"));
			db.execSQL(getCreateIndexString("table_filledformcache", "mobicache_key"));
		} catch (SQLException sqle) {
			logService.error(LOG_TAG, "Error in creating database", sqle);
			throw sqle;
		}

		// No table references another through a foreign key, so this order only decides which
		// tables exist when a failure stops the sequence partway.
		onCreateSyncTable(db);
		onCreateLocationTable(db);
		onCreateWorkOrderTable(db);
		onCreateActivityTable(db);
		onCreateProductTable(db);
		onCreateStoreProductTable(db);
		onCreateEntityReadTable(db);
		onCreateNetworkLocationTable(db);
		onCreateGenericEntityOptionTable(db);
		onCreateGenericEntityTable(db);
		onCreateCacheEntityItemTable(db);
		onCreateProjectTable(db);
		onCreateTimeTrackingTable(db);
		onCreatePlanogramTable(db);
		onCreateStorePlanogramTable(db);
		onCreatePlanogramAuditTable(db);
		onCreateStoreTable(db);
		onCreateJobCostingTable(db);
		onCreateEstimateTable(db);
		onCreatePurchaseOrderTable(db);
		onCreateCheckListItemTable(db);
		onCreatePriceListTable(db);
		onCreateFilledFormTable(db);
		onCreateStoreAuditTable(db);
		onCreateClientDiscountTable(db);
		onCreateCustomerTypeTable(db);
		onCreateSalesTaxTable(db);
		onCreateBranchListTable(db);
	}
	
	/**
	 * Like every creator that adds indexes, this may only run where its indexes are absent. CREATE
	 * TABLE IF NOT EXISTS quietly skips an existing table, but each CREATE INDEX throws when its
	 * name already exists. All four lookup columns are indexed; the TEXT payload is not.
	 */
	public void onCreateTimeTrackingTable(SQLiteDatabase db) {
		StringBuilder timeTrackingCacheBuilder = new StringBuilder();
		timeTrackingCacheBuilder.append("CREATE TABLE IF NOT EXISTS ").append("table_timetracking").append(" (")
		        .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT ,")
		        .append("timetracking_date INTEGER,")
		        .append("timetracking_id INTEGER,")
		        .append("timetracking_entity_id INTEGER,")
		        .append("timetracking_entity_type_id INTEGER,")
		        .append("timetracking_data TEXT )");
		try {
			db.execSQL(timeTrackingCacheBuilder.toString());
			db.execSQL(getCreateIndexString("table_timetracking", "timetracking_date"));
			db.execSQL(getCreateIndexString("table_timetracking", "timetracking_id"));
			db.execSQL(getCreateIndexString("table_timetracking", "timetracking_entity_id"));
			db.execSQL(getCreateIndexString("table_timetracking", "timetracking_entity_type_id"));
		} catch (SQLException sqle) {
			logService.error(LOG_TAG, "Error in creating database", sqle);
			throw sqle;
		}
	}

	/**
	 * Only planogram_id is indexed. Lookups by created date scan the table.
	 */
	public void onCreatePlanogramTable(SQLiteDatabase db) {

		StringBuilder planogramBuilder = new StringBuilder();
		planogramBuilder.append("CREATE TABLE IF NOT EXISTS ").append("table_planogram").append(" (")
		        .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT ,")
		        .append("planogram_id INTEGER,")
		        .append("planogram_created_date INTEGER,")
		        .append("planogram_data TEXT )");
		try {
			db.execSQL(planogramBuilder.toString());
			db.execSQL(getCreateIndexString("table_planogram", "planogram_id"));
		} catch (SQLException sqle) {
			logService.error(LOG_TAG, "Error in creating database", sqle);
			throw sqle;
		}
	}

	/**
	 * Indexed by the audit's own id and by both references, store and planogram, so either side
	 * can look audits up. The created date is not indexed.
	 */
	public void onCreatePlanogramAuditTable(SQLiteDatabase db) {

		StringBuilder planogramAuditBuilder = new StringBuilder();
		planogramAuditBuilder.append("CREATE TABLE IF NOT EXISTS ").append("table_planogram_audit").append(" (")
				.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT ,")
				.append("planogram_audit_created_date INTEGER,")
				.append("planogram_audit_id INTEGER,")
				.append("planogram_audit_planogram_id INTEGER,")
				.append("planogram_audit_store_id INTEGER,")
				.append("planogram_audit_data TEXT )");
		try {
			db.execSQL(planogramAuditBuilder.toString());
			db.execSQL(getCreateIndexString("table_planogram_audit", "planogram_audit_id"));
			db.execSQL(getCreateIndexString("table_planogram_audit", "planogram_audit_store_id"));
			db.execSQL(getCreateIndexString("table_planogram_audit", "planogram_audit_planogram_id"));
		} catch (SQLException sqle) {
			logService.error(LOG_TAG, "Error in creating database", sqle);
			throw sqle;
		}
	}

	/**
	 * Indexed by audit id and store id. The created date has no index.
	 */
	public void onCreateStoreAuditTable(SQLiteDatabase db) {

		StringBuilder storeAuditBuilder = new StringBuilder();
		storeAuditBuilder.append("CREATE TABLE IF NOT EXISTS ").append("table_store_audit").append(" (")
				.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT ,")
				.append("store_audit_created_date INTEGER,")
				.append("store_audit_id INTEGER,")
				.append("store_audit_store_id INTEGER,")
				.append("store_audit_data TEXT )");
		try {
			db.execSQL(storeAuditBuilder.toString());
			db.execSQL(getCreateIndexString("table_store_audit", "store_audit_id"));
			db.execSQL(getCreateIndexString("table_store_audit", "store_audit_store_id"));
		} catch (SQLException sqle) {
			logService.error(LOG_TAG, "Error in creating database", sqle);
			throw sqle;
		}
	}

	/**
	 * One index, on store_id. store_data holds the TEXT payload.
	 */
	public void onCreateStoreTable(SQLiteDatabase db) {
		StringBuilder storeBuilder = new StringBuilder();
		storeBuilder.append("CREATE TABLE IF NOT EXISTS ").append("table_store").append(" (")
				.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT ,")
				.append("store_created_date INTEGER,")
				.append("store_id INTEGER,")
				.append("store_data TEXT )");
		try {
			db.execSQL(storeBuilder.toString());
			db.execSQL(getCreateIndexString("table_store", "store_id"));
		} catch (SQLException sqle) {
			logService.error(LOG_TAG, "Error in creating database", sqle);
			throw sqle;
		}
	}

	/**
	 * A pairing table of store ids and planogram ids with no data column. Both columns are indexed
	 * so lookups from either side use an index.
	 */
	public void onCreateStorePlanogramTable(SQLiteDatabase db) {

		StringBuilder storePlanogramBuilder = new StringBuilder();
		storePlanogramBuilder.append("CREATE TABLE IF NOT EXISTS ").append("table_store_planogram").append(" (")
				.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT ,")
				.append("store_planogram_storeId INTEGER,")
				.append("store_planogram_planogramId INTEGER )");
		try {
			db.execSQL(storePlanogramBuilder.toString());
			db.execSQL(getCreateIndexString("table_store_planogram", "store_planogram_storeId"));
			db.execSQL(getCreateIndexString("table_store_planogram", "store_planogram_planogramId"));
		} catch (SQLException sqle) {
			logService.error(LOG_TAG, "Error in creating database", sqle);
			throw sqle;
		}
	}

	/**
	 * Same layout as table_network_location. Only the date is indexed, so reads filtered or
	 * ordered by location_date use the index.
	 */
	public void onCreateLocationTable(SQLiteDatabase db) {

		StringBuilder locationCacheBuilder = new StringBuilder();
		locationCacheBuilder.append("CREATE TABLE IF NOT EXISTS ").append("table_location").append(" (")
				.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT ,")
				.append("location_date INTEGER,")
				.append("location_data TEXT )");
		try {
			db.execSQL(locationCacheBuilder.toString());
			db.execSQL(getCreateIndexString("table_location", "location_date"));
		} catch (SQLException sqle) {
			logService.error(LOG_TAG, "Error in creating database", sqle);
			throw sqle;
		}
	}
	
	
	/**
	 * Reuses the location_ column names of table_location. The index name still differs because
	 * getCreateIndexString prefixes it with this table's name:
	 * table_network_location_location_date_index.
	 */
	public void onCreateNetworkLocationTable(SQLiteDatabase db) {

		StringBuilder locationCacheBuilder = new StringBuilder();
		locationCacheBuilder.append("CREATE TABLE IF NOT EXISTS ").append("table_network_location").append(" (")
		        .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT ,")
		        .append("location_date INTEGER,")
		        .append("location_data TEXT )");
		try {
			db.execSQL(locationCacheBuilder.toString());
			db.execSQL(getCreateIndexString("table_network_location", "location_date"));
		} catch (SQLException sqle) {
			logService.error(LOG_TAG, "Error in creating database", sqle);
			throw sqle;
		}
	}

	/**
	 * Indexes id, date and created date, but not workorder_updated_date, so queries on the updated
	 * date scan the table.
	 */
	public void onCreateWorkOrderTable(SQLiteDatabase db) {
		StringBuilder workOrderCacheBuilder = new StringBuilder();
		workOrderCacheBuilder.append("CREATE TABLE IF NOT EXISTS ").append("table_workorder").append(" (")
				.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT ,")
				.append("workorder_id INTEGER,")
				.append("workorder_date INTEGER,")
				.append("workorder_data TEXT,")
				.append("workorder_created_date INTEGER,")
				.append("workorder_updated_date INTEGER )");
		try {
			db.execSQL(workOrderCacheBuilder.toString());
			db.execSQL(getCreateIndexString("table_workorder", "workorder_id"));
			db.execSQL(getCreateIndexString("table_workorder", "workorder_date"));
			db.execSQL(getCreateIndexString("table_workorder", "workorder_created_date"));
		} catch (SQLException sqle) {
			logService.error(LOG_TAG, "Error in creating database", sqle);
			throw sqle;
		}
	}

	/**
	 * Same shape and index choice as table_workorder, with activity_ column names.
	 */
	public void onCreateActivityTable(SQLiteDatabase db) {
		StringBuilder activityCacheBuilder = new StringBuilder();
		activityCacheBuilder.append("CREATE TABLE IF NOT EXISTS ").append("table_activity").append(" (")
				.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT ,")
				.append("activity_id INTEGER,")
				.append("activity_date INTEGER,")
				.append("activity_data TEXT,")
				.append("activity_created_date INTEGER,")
				.append("activity_updated_date INTEGER )");
		try {
			db.execSQL(activityCacheBuilder.toString());
			db.execSQL(getCreateIndexString("table_activity", "activity_id"));
			db.execSQL(getCreateIndexString("table_activity", "activity_date"));
			db.execSQL(getCreateIndexString("table_activity", "activity_created_date"));
		} catch (SQLException sqle) {
			logService.error(LOG_TAG, "Error in creating database", sqle);
			throw sqle;
		}
	}

	/**
	 * Same columns as table_product, but this creator also indexes product_type, so the two tables
	 * end up with five and four indexes.
	 */
	public void onCreateProductTable(SQLiteDatabase db) {
		StringBuilder productTableBuilder = new StringBuilder();

		productTableBuilder.append("CREATE TABLE IF NOT EXISTS ").append("table_all_product").append(" (")
				.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT ,")
				.append("product_id INTEGER,")
				.append("product_catid INTEGER,")
				.append("product_subcatid INTEGER,")
				.append("product_type INTEGER,")
				.append("product_data TEXT,")
				.append("product_created_date INTEGER,")
				.append("product_sku INTEGER )");
		try {
			db.execSQL(productTableBuilder.toString());
			db.execSQL(getCreateIndexString("table_all_product", "product_id"));
			db.execSQL(getCreateIndexString("table_all_product", "product_catid"));
			db.execSQL(getCreateIndexString("table_all_product", "product_subcatid"));
			db.execSQL(getCreateIndexString("table_all_product", "product_sku"));
			db.execSQL(getCreateIndexString("table_all_product", "product_type"));
		} catch (SQLException sqle) {
			logService.error(LOG_TAG, "Error in creating database", sqle);
			throw sqle;
		}
	}

	/**
	 * Named table_product while the other product creator uses table_all_product. Both are dropped
	 * separately in onUpgrade, so each name must stay in sync there.
	 */
	public void onCreateStoreProductTable(SQLiteDatabase db) {
		StringBuilder productTableBuilder = new StringBuilder();

		productTableBuilder.append("CREATE TABLE IF NOT EXISTS ").append("table_product").append(" (")
				.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT ,")
				.append("product_id INTEGER,")
				.append("product_catid INTEGER,")
				.append("product_subcatid INTEGER,")
				.append("product_type INTEGER,")
				.append("product_data TEXT,")
				.append("product_created_date INTEGER,")
				.append("product_sku INTEGER )");
		try {
			db.execSQL(productTableBuilder.toString());
			db.execSQL(getCreateIndexString("table_product", "product_id"));
			db.execSQL(getCreateIndexString("table_product", "product_catid"));
			db.execSQL(getCreateIndexString("table_product", "product_subcatid"));
			db.execSQL(getCreateIndexString("table_product", "product_sku"));
		} catch (SQLException sqle) {
			logService.error(LOG_TAG, "Error in creating database", sqle);
			throw sqle;
		}
	}

	/**
	 * A single TEXT column and no index. This creator only issues an IF NOT EXISTS statement, so
	 * it can run again on an existing database without error.
	 */
	public void onCreateEntityReadTable(SQLiteDatabase db) {
		StringBuilder entityReadTableBuilder = new StringBuilder();
		entityReadTableBuilder.append("CREATE TABLE IF NOT EXISTS ").append("table_entity_read").append(" (")
				.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT ,")
				.append("entity_read_data TEXT )");
		try {
			db.execSQL(entityReadTableBuilder.toString());
		} catch (SQLException sqle) {
			logService.error(LOG_TAG, "Error in creating database", sqle);
			throw sqle;
		}
	}

	/**
	 * No index is created. The date and data columns use the genericEntity_ prefix rather than
	 * genericEntityOption_, so queries must use those exact names.
	 */
	public void onCreateGenericEntityOptionTable(SQLiteDatabase db) {
		StringBuilder genericEntityOptionBuilder = new StringBuilder();

		genericEntityOptionBuilder.append("CREATE TABLE IF NOT EXISTS ").append("genericEntityOption")
				.append(" (").append("_id")
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT ,")
				.append("genericEntityOption_id INTEGER,")
				.append("genericEntity_date INTEGER,")
				.append("genericEntity_data TEXT )");
		try {
			db.execSQL(genericEntityOptionBuilder.toString());
		} catch (SQLException sqle) {
			logService.error(LOG_TAG, "Error in creating database", sqle);
			throw sqle;
		}

	}

	/**
	 * Same columns as genericEntityOption plus genericEntity_id. The table name differs from the
	 * option table only by the missing suffix. No index is created.
	 */
	public void onCreateGenericEntityTable(SQLiteDatabase db) {
		StringBuilder genericEntityOptionBuilder = new StringBuilder();

		genericEntityOptionBuilder.append("CREATE TABLE IF NOT EXISTS ").append("genericEntity")
				.append(" (").append("_id")
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT ,")
				.append("genericEntityOption_id INTEGER,")
				.append("genericEntity_id INTEGER,")
				.append("genericEntity_date INTEGER,")
				.append("genericEntity_data TEXT )");
		try {
			db.execSQL(genericEntityOptionBuilder.toString());
		} catch (SQLException sqle) {
			logService.error(LOG_TAG, "Error in creating database", sqle);
			throw sqle;
		}

	}

	/**
	 * No index is created, so this creator can run again on an existing database without error.
	 */
	public void onCreateProjectTable(SQLiteDatabase db) {

		StringBuilder projectCacheBuilder = new StringBuilder();
		projectCacheBuilder.append("CREATE TABLE IF NOT EXISTS ").append("table_mobiproject").append(" (")
				.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT ,")
				.append("mobiproject_id INTEGER,")
				.append("mobiproject_date INTEGER,")
				.append("mobiproject_data TEXT )");

		try {
			db.execSQL(projectCacheBuilder.toString());
		} catch (SQLException sqle) {
			logService.error(LOG_TAG, "Error in creating database", sqle);
			throw sqle;
		}
	}

	/**
	 * Besides the id, type, TEXT data and date, rows carry failure tracking: a flag, an error code
	 * and message, an attempt count, a log id, and failure and creation dates. Only mobisync_id
	 * and mobisync_type are indexed.
	 */
	public void onCreateSyncTable(SQLiteDatabase db) {

		StringBuilder syncCacheBuilder = new StringBuilder();
		syncCacheBuilder.append("CREATE TABLE IF NOT EXISTS ").append("table_mobisync").append(" (")
				.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT ,")
				.append("mobisync_id INTEGER,")
				.append("mobisync_type INTEGER,")
				.append("mobisync_data TEXT,")
				.append("mobisync_date INTEGER, ")
				.append("sync_fail_flag INTEGER, ")
				.append("sync_fail_error_code INTEGER, ")
				.append("sync_attempt_count INTEGER, ")
				.append("sync_log_id INTEGER, ")
				.append("sync_fail_date INTEGER, ")
				.append("sync_created_date INTEGER, ")
				.append("sync_fail_error_message TEXT )");

		try {
			db.execSQL(syncCacheBuilder.toString());
			db.execSQL(getCreateIndexString("table_mobisync", "mobisync_id"));
			db.execSQL(getCreateIndexString("table_mobisync", "mobisync_type"));
		} catch (SQLException sqle) {
			logService.error(LOG_TAG, "Error in creating database", sqle);
			throw sqle;
		}
	}

	/**
	 * The date column is named mobicache_date, not mobientitycache_date, so queries against this
	 * table must use that name. All four integer lookup columns are indexed.
	 */
	public void onCreateCacheEntityItemTable(SQLiteDatabase db) {

		StringBuilder mobicacheEntityItemsBuilder = new StringBuilder();
		mobicacheEntityItemsBuilder.append("CREATE TABLE IF NOT EXISTS ").append("table_mobientitycache")
				.append(" (").append("_id")
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT ,")
				.append("mobientitycache_id INTEGER,")
				.append("mobientitycache_type INTEGER,")
				.append("mobientitycache_data TEXT,")
				.append("mobientitycache_entityId INTEGER,")
				.append("mobientitycache_optionId INTEGER,")
				.append("mobicache_date INTEGER )");
		try {
			db.execSQL(mobicacheEntityItemsBuilder.toString());
			db.execSQL(getCreateIndexString("table_mobientitycache",
					"mobientitycache_id"));
			db.execSQL(getCreateIndexString("table_mobientitycache",
					"mobientitycache_type"));
			db.execSQL(getCreateIndexString("table_mobientitycache",
					"mobientitycache_entityId"));
			db.execSQL(getCreateIndexString("table_mobientitycache",
					"mobientitycache_optionId"));
		} catch (SQLException sqle) {
			logService.error(LOG_TAG, "Error in creating database", sqle);
			throw sqle;
		}
	}

	/**
	 * Only an IF NOT EXISTS table statement, with no index, so it can run again on an existing
	 * database without error.
	 */
	public void onCreateClientDiscountTable(SQLiteDatabase db) {
		StringBuilder clientDiscountTableBuilder = new StringBuilder();

		clientDiscountTableBuilder.append("CREATE TABLE IF NOT EXISTS ").append("table_client_discount")
				.append(" (").append("_id")
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT ,")
				.append("clientDiscount_id INTEGER,")
				.append("clientDiscount_date INTEGER,")
				.append("clientDiscount_data TEXT )");
		try {
			db.execSQL(clientDiscountTableBuilder.toString());
		} catch (SQLException sqle) {
			logService.error(LOG_TAG, "Error in creating database", sqle);
			throw sqle;
		}
	}

	/**
	 * Same id, date and TEXT data shape as the client discount table, and likewise no index.
	 */
	public void onCreateSalesTaxTable(SQLiteDatabase db) {
		StringBuilder salesTaxTableBuilder = new StringBuilder();

		salesTaxTableBuilder.append("CREATE TABLE IF NOT EXISTS ").append("table_sales_tax").append(" (")
				.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT ,")
				.append("salesTax_id INTEGER,")
				.append("salesTax_date INTEGER,")
				.append("salesTax_data TEXT )");
		try {
			db.execSQL(salesTaxTableBuilder.toString());
		} catch (SQLException sqle) {
			logService.error(LOG_TAG, "Error in creating database", sqle);
			throw sqle;
		}
	}

	/**
	 * Example: ("table_store", "store_id") gives "Create Index table_store_store_id_index ON
	 * table_store(store_id)". SQLite index names share one namespace across the whole database, so
	 * the table prefix keeps them apart.
	 */
	private String getCreateIndexString(String tableName, String columnName) {
		return "Create Index " + tableName + "_" + columnName + "_index ON " + tableName + "(" + columnName + ")";
	}

	/**
	 * Upgrades are chosen only by oldversion. newversion is used just for the guard below, so
	 * every branch brings the schema up to the single current layout.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {
		// With an equal or lower newversion the method does nothing.
		if (newversion > oldversion) {

			// Files from before version 18 are rebuilt from scratch: every listed table is dropped
			// and all rows in them are lost before onCreate recreates the schema.
			if (oldversion < 18) {
				try {
					// Dropping a table also drops its indexes, which lets onCreate recreate the
					// same index names without the CREATE INDEX statements throwing.
					db.execSQL(getDeleteTableScript("table_mobisync"));
					db.execSQL(getDeleteTableScript("table_mobicache"));
					db.execSQL(getDeleteTableScript("table_filledformcache"));
					db.execSQL(getDeleteTableScript("table_location"));
					db.execSQL(getDeleteTableScript("table_workorder"));
					db.execSQL(getDeleteTableScript("table_activity"));
					db.execSQL(getDeleteTableScript("table_product"));
					db.execSQL(getDeleteTableScript("table_all_product"));
					db.execSQL(getDeleteTableScript("table_entity_read"));
					db.execSQL(getDeleteTableScript("table_network_location"));
					db.execSQL(getDeleteTableScript("genericEntityOption"));
					db.execSQL(getDeleteTableScript("genericEntity"));
					db.execSQL(getDeleteTableScript("table_mobientitycache"));
					db.execSQL(getDeleteTableScript("table_mobiproject"));
					db.execSQL(getDeleteTableScript("table_timetracking"));
					db.execSQL(getDeleteTableScript("table_planogram"));
					db.execSQL(getDeleteTableScript("table_store_planogram"));
					db.execSQL(getDeleteTableScript("table_store"));
					db.execSQL(getDeleteTableScript("table_planogram_audit"));
					db.execSQL(getDeleteTableScript("table_filled_form"));
					db.execSQL(getDeleteTableScript("table_store_audit"));

				} catch (SQLException sqle) {
					// Unlike the creators, a failed drop is only logged, not rethrown, and control
					// still falls through to onCreate on whatever tables remain.
					logService.error(LOG_TAG, "Error in creating database", sqle);
				}
				// onCreate also creates tables missing from the drop list above, such as
				// table_mobijobcosting and table_branch_list.
				onCreate(db); // Create the new tables after deletion
			} else if (oldversion == 18) {
				// Version 18 lacks every table from job costing onward, so all eleven later
				// creators run here.
				onCreateJobCostingTable(db);
				onCreateEstimateTable(db);
				onCreatePurchaseOrderTable(db);
				onCreateCheckListItemTable(db);
				onCreatePriceListTable(db);
				onCreateFilledFormTable(db);
				onCreateStoreAuditTable(db);
				onCreateClientDiscountTable(db);
				onCreateSalesTaxTable(db);
				onCreateCustomerTypeTable(db);
				onCreateBranchListTable(db);
			} else if (oldversion == 19) {
				onCreateEstimateTable(db);
				onCreatePurchaseOrderTable(db);
				onCreateCheckListItemTable(db);
				onCreatePriceListTable(db);
				onCreateFilledFormTable(db);
				onCreateStoreAuditTable(db);
				onCreateClientDiscountTable(db);
				onCreateSalesTaxTable(db);
				onCreateCustomerTypeTable(db);
				onCreateBranchListTable(db);
			} else if (oldversion == 20) {
				onCreatePurchaseOrderTable(db);
				onCreateCheckListItemTable(db);
				onCreatePriceListTable(db);
				onCreateFilledFormTable(db);
				onCreateStoreAuditTable(db);
				onCreateClientDiscountTable(db);
				onCreateSalesTaxTable(db);
				onCreateCustomerTypeTable(db);
				onCreateBranchListTable(db);
			} else if (oldversion == 21) {
				onCreateCheckListItemTable(db);
				onCreatePriceListTable(db);
				onCreateFilledFormTable(db);
				onCreateStoreAuditTable(db);
				onCreateClientDiscountTable(db);
				onCreateSalesTaxTable(db);
				onCreateCustomerTypeTable(db);
				onCreateBranchListTable(db);
			} else if (oldversion == 22) {
				onCreatePriceListTable(db);
				onCreateFilledFormTable(db);
				onCreateStoreAuditTable(db);
				onCreateClientDiscountTable(db);
				onCreateSalesTaxTable(db);
				onCreateCustomerTypeTable(db);
				onCreateBranchListTable(db);
			} else if (oldversion == 23) {
				onCreateFilledFormTable(db);
				onCreateStoreAuditTable(db);
				onCreateClientDiscountTable(db);
				onCreateSalesTaxTable(db);
				onCreateCustomerTypeTable(db);
				onCreateBranchListTable(db);
			} else if (oldversion == 24) {
				onCreateStoreAuditTable(db);
				onCreateClientDiscountTable(db);
				onCreateSalesTaxTable(db);
				onCreateCustomerTypeTable(db);
				onCreateBranchListTable(db);
			} else if (oldversion == 25) {
				onCreateClientDiscountTable(db);
				onCreateSalesTaxTable(db);
				onCreateCustomerTypeTable(db);
				onCreateBranchListTable(db);
			} else if (oldversion == 26) {
				onCreateSalesTaxTable(db);
				onCreateCustomerTypeTable(db);
				onCreateBranchListTable(db);
			} else if (oldversion == 27) {
				onCreateCustomerTypeTable(db);
				onCreateBranchListTable(db);
			} else if (oldversion == 28) {
				onCreateBranchListTable(db);
			}
		}
	}

	/**
	 * Indexes only mobijobcosting_id. The date column is declared first here, unlike most tables,
	 * which makes no difference to named-column queries.
	 */
	public void onCreateJobCostingTable(SQLiteDatabase db) {

		StringBuilder jobCostingCacheBuilder = new StringBuilder();
		jobCostingCacheBuilder.append("CREATE TABLE IF NOT EXISTS ").append("table_mobijobcosting").append(" (")
				.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT ,")
				.append("mobijobcosting_date INTEGER,")
				.append("mobijobcosting_id INTEGER,")
				.append("mobijobcosting_data TEXT )");
		try {
			db.execSQL(jobCostingCacheBuilder.toString());
			db.execSQL(getCreateIndexString("table_mobijobcosting", "mobijobcosting_id"));
		} catch (SQLException sqle) {
			logService.error(LOG_TAG, "Error in creating database", sqle);
			throw sqle;
		}
	}

	/**
	 * Uses generic entity_ column names instead of a table-specific prefix. Only entity_id is
	 * indexed.
	 */
	public void onCreateEstimateTable(SQLiteDatabase db) {
		StringBuilder estimateTableBuilder = new StringBuilder();
		estimateTableBuilder.append("CREATE TABLE IF NOT EXISTS ").append("table_estimate").append(" (")
				.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT ,")
				.append("entity_date INTEGER,")
				.append("entity_id INTEGER,")
				.append("entity_data TEXT )");
		try {
			db.execSQL(estimateTableBuilder.toString());
			db.execSQL(getCreateIndexString("table_estimate", "entity_id"));
		} catch (SQLException sqle) {
			logService.error(LOG_TAG, "Error in creating database", sqle);
			throw sqle;
		}
	}

	/**
	 * Same generic entity_ columns as table_estimate. Its index name still differs through the
	 * table prefix: table_purchase_order_entity_id_index.
	 */
	public void onCreatePurchaseOrderTable(SQLiteDatabase db) {
		StringBuilder purchaseOrderTableBuilder = new StringBuilder();
		purchaseOrderTableBuilder.append("CREATE TABLE IF NOT EXISTS ").append("table_purchase_order").append(" (")
				.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT ,")
				.append("entity_date INTEGER,")
				.append("entity_id INTEGER,")
				.append("entity_data TEXT )");
		try {
			db.execSQL(purchaseOrderTableBuilder.toString());
			db.execSQL(getCreateIndexString("table_purchase_order", "entity_id"));
		} catch (SQLException sqle) {
			logService.error(LOG_TAG, "Error in creating database", sqle);
			throw sqle;
		}

	}

	/**
	 * One index, on check_list_item_id. Reads by date scan the table.
	 */
	public void onCreateCheckListItemTable(SQLiteDatabase db) {
		StringBuilder checkListItemTableBuilder = new StringBuilder();
		checkListItemTableBuilder.append("CREATE TABLE IF NOT EXISTS ").append("table_check_list_item").append(" (")
				.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT ,")
				.append("check_list_item_id INTEGER,")
				.append("check_list_item_date INTEGER,")
				.append("check_list_item_data TEXT )");
		try {
			db.execSQL(checkListItemTableBuilder.toString());
			db.execSQL(getCreateIndexString("table_check_list_item", "check_list_item_id"));
		} catch (SQLException sqle) {
			logService.error(LOG_TAG, "Error in creating database", sqle);
			throw sqle;
		}
	}
	
	/**
	 * One index, on price_list_id.
	 */
	public void onCreatePriceListTable(SQLiteDatabase db) {
		StringBuilder priceListTableBuilder = new StringBuilder();
		priceListTableBuilder.append("CREATE TABLE IF NOT EXISTS ").append("table_price_list").append(" (")
				.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT ,")
				.append("price_list_id INTEGER,")
				.append("price_list_date INTEGER,")
				.append("price_list_data TEXT )");
		try {
			db.execSQL(priceListTableBuilder.toString());
			db.execSQL(getCreateIndexString("table_price_list", "price_list_id"));
		} catch (SQLException sqle) {
			logService.error(LOG_TAG, "Error in creating database", sqle);
			throw sqle;
		}
	}

	/**
	 * Indexes the row id, form id, holder type and reference id, but not the date, so lookups by
	 * which form or holder a row belongs to use an index.
	 */
	public void onCreateFilledFormTable(SQLiteDatabase db) {
		StringBuilder filledFormTableBuilder = new StringBuilder();
		filledFormTableBuilder.append("CREATE TABLE IF NOT EXISTS ").append("table_filled_form").append(" (")
				.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT ,")
				.append("filled_form_id INTEGER,")
				.append("filled_form_formId INTEGER,")
				.append("filled_form_date INTEGER,")
				.append("filled_form_holderType INTEGER,")
				.append("filled_form_referenceId INTEGER,")
				.append("filled_form_data TEXT )");
		try {
			db.execSQL(filledFormTableBuilder.toString());
			db.execSQL(getCreateIndexString("table_filled_form", "filled_form_id"));
			db.execSQL(getCreateIndexString("table_filled_form", "filled_form_formId"));
			db.execSQL(getCreateIndexString("table_filled_form", "filled_form_holderType"));
			db.execSQL(getCreateIndexString("table_filled_form", "filled_form_referenceId"));
		} catch (SQLException sqle) {
			logService.error(LOG_TAG, "Error in creating database", sqle);
			throw sqle;
		}
	}

	/**
	 * No index is created. Like genericEntity, the table name has no table_ prefix.
	 */
	public void onCreateCustomerTypeTable(SQLiteDatabase db) {

		StringBuilder customerTypeBuilder = new StringBuilder();
		customerTypeBuilder.append("CREATE TABLE IF NOT EXISTS ").append("customerType")
				.append(" (").append("_id")
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT ,")
				.append("customerType_id INTEGER,")
				.append("customerType_date INTEGER,")
				.append("customerType_data TEXT )");

		try {
			db.execSQL(customerTypeBuilder.toString());
		} catch (SQLException sqle) {
			logService.error(LOG_TAG, "Error in creating database", sqle);
			throw sqle;
		}
	}

	/**
	 * Private, unlike the other creators, so only onCreate and onUpgrade can add this table. It
	 * stores plain TEXT and INTEGER columns instead of a TEXT payload and has no index.
	 */
	private void onCreateBranchListTable(SQLiteDatabase db) {
		StringBuilder branchListTableBuilder = new StringBuilder();
		branchListTableBuilder.append("CREATE TABLE IF NOT EXISTS ").append("table_branch_list").append(" (")
				.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT ,")
				.append("branch_id INTEGER,")
				.append("branch_name TEXT,")
				.append("branch_api_name TEXT,")
				.append("branch_parent_id INTEGER,")
				.append("branch_accounting_division TEXT )");
		try {
			db.execSQL(branchListTableBuilder.toString());
		} catch (SQLException sqle) {
			// Its log message names the branch list, so failures here can be told apart from the
			// other creators in the log.
			logService.error(LOG_TAG, "Error in creating branch list database", sqle);
			throw sqle;
		}
	}

	/**
	 * Example: "table_store" gives "DROP TABLE IF EXISTS table_store;". IF EXISTS makes this a
	 * no-op for a table the old file never had, so the pre-18 drop list can name tables from any
	 * older version.
	 */
	private String getDeleteTableScript(String tableName) {
		StringBuilder tableDeleteBuilder = new StringBuilder();
		tableDeleteBuilder.append("DROP TABLE IF EXISTS ").append(tableName).append(";");
		return tableDeleteBuilder.toString();
	}

}
