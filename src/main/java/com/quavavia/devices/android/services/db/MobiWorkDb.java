/*
 * Holds only constant strings that name database tables and columns, one nested holder class per
 * kind of stored record. Each holder implements BaseColumns, so besides its own names it inherits
 * the `_ID` and `_COUNT` column names. Most holders follow one shape: a table name plus an id, a
 * data and a date column. A few add extra id columns for categories, stores, planograms, forms or
 * entity types. No state or behaviour lives here, so callers build their SQL from these values,
 * and it is the string values, not the Java names, that have to line up with the stored tables.
 */
package com.quavavia.devices.android.services.db;

import android.provider.BaseColumns;

public final class MobiWorkDb {
    /**
     * The private constructor keeps the outer class from being instantiated; it serves only as a
     * namespace for the nested holders.
     */
    private MobiWorkDb() {
    }

    /* Inner class that defines the table contents */
    public static final class MobiSyncObject implements BaseColumns {

        /**
         * The first five column values carry the "mobisync_" prefix, while SYNC_ATTEMPT_COUNT
         * through SYNC_FAIL_ERROR_MESSAGE use "sync_", so queries must go through the constants
         * rather than a guessed prefix.
         */
        public static final String SYNC_TABLE_NAME = "table_mobisync";
        public static final String SYNC_DATA = "mobisync_data";
        public static final String SYNC_TYPE = "mobisync_type";
        public static final String SYNC_ID = "mobisync_id";
        public static final String SYNC_DATE = "mobisync_date";
        public static final String SYNC_ATTEMPT_COUNT = "sync_attempt_count";
        public static final String SYNC_CREATED_DATE = "sync_created_date";
        /**
         * The failure columns below only give names; column types, defaults and nullability are
         * not fixed by anything in this class.
         */
        public static final String SYNC_FAIL_FLAG = "sync_fail_flag";
        public static final String SYNC_FAIL_DATE = "sync_fail_date";
        public static final String SYNC_LOG_ID = "sync_log_id";
        public static final String SYNC_FAIL_ERROR_CODE = "sync_fail_error_code";
        public static final String SYNC_FAIL_ERROR_MESSAGE = "sync_fail_error_message";
    }

    /**
     * CACHE_KEY and CACHE_ID name two separate columns, and the inherited `_ID` is a third, so a
     * lookup has to pick the one it means.
     */
    public static final class MobiCacheObject implements BaseColumns {

        public static final String CACHE_TABLE_NAME = "table_mobicache";
        public static final String CACHE_KEY = "mobicache_key";
        public static final String CACHE_DATA = "mobicache_data";
        public static final String CACHE_TYPE = "mobicache_type";
        public static final String CACHE_ID = "mobicache_id";
        public static final String CACHE_DATE = "mobicache_date";
    }

    /**
     * This holder declares only a table name, so any column of it can come only from the inherited
     * BaseColumns names. Its value, "table_filledformcache", differs from MobiFilledForm's
     * "table_filled_form", so the two holders name separate tables.
     */
    public static final class MobiFilledFormObject implements BaseColumns {
        public static final String FILLEDFORM_TABLE_NAME = "table_filledformcache";
    }

    /**
     * A work order row has a plain date column alongside separate created and updated date
     * columns, and MobiWorkActivity below follows the same pattern.
     */
    public static final class MobiWorkOrder implements BaseColumns {
        public static final String WORKORDER_TABLE_NAME = "table_workorder";
        public static final String WORKORDER_DATA = "workorder_data";
        public static final String WORKORDER_ID = "workorder_id";
        public static final String WORKORDER_DATE = "workorder_date";
        public static final String WORKORDER_CREATED_DATE = "workorder_created_date";
        public static final String WORKORDER_UPDATED_DATE = "workorder_updated_date";
    }

    public static final class MobiWorkActivity implements BaseColumns {
        public static final String ACTIVITY_TABLE_NAME = "table_activity";
        public static final String ACTIVITY_DATA = "activity_data";
        public static final String ACTIVITY_ID = "activity_id";
        public static final String ACTIVITY_DATE = "activity_date";
        public static final String ACTIVITY_CREATED_DATE = "activity_created_date";
        public static final String ACTIVITY_UPDATED_DATE = "activity_updated_date";
    }

    /**
     * PRODUCT_TABLE_NAME ("table_all_product") and PRODUCT_STORE_TABLE_NAME ("table_product")
     * share the one set of column constants below, so the same column names serve whichever of the
     * two tables a query names.
     */
    public static final class MobiWorkProduct implements BaseColumns {
        public static final String PRODUCT_TABLE_NAME = "table_all_product";
        public static final String PRODUCT_STORE_TABLE_NAME = "table_product";
        public static final String PRODUCT_DATA = "product_data";
        public static final String PRODUCT_ID = "product_id";
        public static final String PRODUCT_CATID = "product_catid";
        public static final String PRODUCT_SUBCATID = "product_subcatid";
        public static final String PRODUCT_CREATED_DATE = "product_created_date";
        public static final String PRODUCT_SKU = "product_sku";
        public static final String PRODUCT_TYPE = "product_type";
    }

    /**
     * Besides the inherited names, only a single data column is declared, with no id or date
     * column.
     */
    public static final class MobiWorkEntityRead implements BaseColumns {
        public static final String ENTITY_READ_TABLE_NAME = "table_entity_read";
        public static final String ENTITY_READ_DATA = "entity_read_data";
    }

    /**
     * This holder and MobiCacheLocation hold identical column strings, "location_data" and
     * "location_date", so only LOCATION_TABLE_NAME tells the two tables apart in a query.
     */
    public static final class MobiCacheNetworkLocation implements BaseColumns {

        public static final String LOCATION_TABLE_NAME = "table_network_location";
        public static final String LOCATION_DATA = "location_data";
        public static final String LOCATION_DATE = "location_date";
    }

    public static final class MobiCacheLocation implements BaseColumns {

        public static final String LOCATION_TABLE_NAME = "table_location";
        public static final String LOCATION_DATA = "location_data";
        public static final String LOCATION_DATE = "location_date";

    }

    public static final class MobiCustomerType implements BaseColumns {

        /**
         * Unlike most holders, this table name has no "table_" prefix. CUSTOMER_ENTITY_DATE holds
         * "customerType_date", matching the other customerType columns despite its Java name.
         */
        public static final String CUSTOMER_TYPE_TABLE_NAME = "customerType";
        public static final String CUSTOMER_ENTITY_DATE = "customerType_date";
        public static final String CUSTOMER_TYPE_DATA = "customerType_data";
        public static final String CUSTOMER_TYPE_ID = "customerType_id";
    }

    public static final class MobiGenericEntity implements BaseColumns {
        public static final String GENERIC_ENTITY_TABLE_NAME = "genericEntity";
        public static final String GENERIC_ENTITY_ID = "genericEntity_id";
        public static final String GENERIC_ENTITY_DATA = "genericEntity_data";
        public static final String GENERICE_ENTITY_DATE = "genericEntity_date";
        /**
         * This holds "genericEntityOption_id", the same string as
         * MobiGenericEntityOption.GENERIC_ENTITY_OPTION_ID, so both tables carry a column of that
         * exact name.
         */
        public static final String GENERIC_ENTITY_OPTION_ID = "genericEntityOption_id";
    }

    public static final class MobiGenericEntityOption implements BaseColumns {
        public static final String GENERIC_ENTITY_OPTION_TABLE_NAME = "genericEntityOption";
        public static final String GENERIC_ENTITY_OPTION_ID = "genericEntityOption_id";
        /**
         * The data and date constants here hold the "genericEntity_" strings, identical to those
         * in MobiGenericEntity, even though they belong to the option table.
         */
        public static final String GENERIC_ENTITY_DATA = "genericEntity_data";
        public static final String GENERICE_ENTITY_DATE = "genericEntity_date";
    }

    /**
     * This is distinct from MobiCacheObject: it has its own table and "mobientitycache_" columns,
     * adding an entity id and an option id next to the type and id columns.
     */
    public static final class MobiEntityCacheObject implements BaseColumns {
        public static final String CACHE_TABLE_NAME = "table_mobientitycache";
        public static final String CACHE_ENTITY_ID = "mobientitycache_entityId";
        public static final String CACHE_TYPE = "mobientitycache_type";
        public static final String CACHE_ID = "mobientitycache_id";
        public static final String CACHE_DATA = "mobientitycache_data";
        public static final String CACHE_DATE = "mobientitycache_date";
        public static final String CACHE_OPTION_ID = "mobientitycache_optionId";
    }

    /**
     * Project and job costing rows below each use the plain id, data and date shape.
     */
    public static final class MobiProjectEntity implements BaseColumns {
        public static final String PROJECT_TABLE_NAME = "table_mobiproject";
        public static final String PROJECT_ID = "mobiproject_id";
        public static final String PROJECT_DATA = "mobiproject_data";
        public static final String PROJECT_DATE = "mobiproject_date";
    }

    public static final class MobiJobCostingEntity implements BaseColumns {
        public static final String JOB_COSTING_TABLE_NAME = "table_mobijobcosting";
        public static final String JOB_COSTING_ID = "mobijobcosting_id";
        public static final String JOB_COSTING_DATA = "mobijobcosting_data";
        public static final String JOB_COSTING_DATE = "mobijobcosting_date";
    }

    public static final class MobiEntity implements BaseColumns {
        /**
         * Estimates and purchase orders live in two tables that share the ENTITY_ID, ENTITY_DATA
         * and ENTITY_DATE column names, so the table name alone chooses which kind a query reads.
         */
        public static final String ESTIMATE_TABLE_NAME = "table_estimate";
        public static final String PURCHASE_ORDER_TABLE_NAME = "table_purchase_order";
        public static final String ENTITY_ID = "entity_id";
        public static final String ENTITY_DATA = "entity_data";
        public static final String ENTITY_DATE = "entity_date";
    }

    /**
     * Check list items use the plain id, data and date shape.
     */
    public static final class MobiCheckListItem implements BaseColumns {
        public static final String CHECK_LIST_ITEM_TABLE_NAME = "table_check_list_item";
        public static final String CHECK_LIST_ITEM_ID = "check_list_item_id";
        public static final String CHECK_LIST_ITEM_DATA = "check_list_item_data";
        public static final String CHECK_LIST_ITEM_DATE = "check_list_item_date";
    }

    /**
     * Store rows add a category id column; planograms below mirror this exact shape with their own
     * "planogram_" names.
     */
    public static final class MobiWorkStore implements BaseColumns {
        public static final String STORE_TABLE_NAME = "table_store";
        public static final String STORE_DATA = "store_data";
        public static final String STORE_ID = "store_id";
        public static final String STORE_CATID = "store_catid";
        public static final String STORE_CREATED_DATE = "store_created_date";
    }

    public static final class MobiWorkPlanogram implements BaseColumns {
        public static final String PLANOGRAM_TABLE_NAME = "table_planogram";
        public static final String PLANOGRAM_DATA = "planogram_data";
        public static final String PLANOGRAM_ID = "planogram_id";
        public static final String PLANOGRAM_CATID = "planogram_catid";
        public static final String PLANOGRAM_CREATED_DATE = "planogram_created_date";
    }

    /**
     * Each audit row carries both a store id and a planogram id next to its own id, data and
     * created date.
     */
    public static final class MobiWorkPlanogramAudit implements BaseColumns {
        public static final String PLANOGRAM_AUDIT_TABLE_NAME = "table_planogram_audit";
        public static final String PLANOGRAM_AUDIT_ID = "planogram_audit_id";
        public static final String PLANOGRAM_AUDIT_DATA = "planogram_audit_data";
        public static final String PLANOGRAM_AUDIT_STORE_ID = "planogram_audit_store_id";
        public static final String PLANOGRAM_AUDIT_PLANOGRAM_ID = "planogram_audit_planogram_id";
        public static final String PLANOGRAM_AUDIT_CREATED_DATE = "planogram_audit_created_date";
    }

    /**
     * Store audits key on a store id only, with no planogram column.
     */
    public static final class MobiWorkStoreAudit implements BaseColumns {
        public static final String STORE_AUDIT_TABLE_NAME = "table_store_audit";
        public static final String STORE_AUDIT_ID = "store_audit_id";
        public static final String STORE_AUDIT_DATA = "store_audit_data";
        public static final String STORE_AUDIT_STORE_ID = "store_audit_store_id";
        public static final String STORE_AUDIT_CREATED_DATE = "store_audit_created_date";
    }

    /**
     * There are no data or date columns here: a row holds just its own id plus a store id and a
     * planogram id.
     */
    public static final class MobiWorkStorePlanogram implements BaseColumns {
        public static final String STORE_PLANOGRAM_TABLE_NAME = "table_store_planogram";
        public static final String STORE_PLANOGRAM_ID = "store_planogram_id";
        public static final String STORE_PLANOGRAM_STORE_ID = "store_planogram_storeId";
        public static final String STORE_PLANOGRAM_PLANOGRAM_ID = "store_planogram_planogramId";
    }

    /**
     * Each time tracking row records an entity type id and an entity id alongside its id, data and
     * date.
     */
    public static final class MobiTimeTracking implements BaseColumns {
        public static final String TIMETRACKING_TABLE_NAME = "table_timetracking";
        public static final String TIMETRACKING_ID = "timetracking_id";
        public static final String TIMETRACKING_ENTITY_TYPE_ID = "timetracking_entity_type_id";
        public static final String TIMETRACKING_ENTITY_ID = "timetracking_entity_id";
        public static final String TIMETRACKING_DATA = "timetracking_data";
        public static final String TIMETRACKING_DATE = "timetracking_date";
    }

    /**
     * Branch fields are stored as separate columns (name, parent id, accounting division, API
     * name) instead of one data column.
     */
    public static final class MobiBranchList implements BaseColumns {
        public static final String BRANCH_LIST_TABLE_NAME = "table_branch_list";
        /**
         * The constant's value is "branch_id", not a "type" column, so the string is what a query
         * will actually use.
         */
        public static final String BRANCH_TYPE_ID = "branch_id";
        public static final String BRANCH_NAME = "branch_name";
        public static final String BRANCH_PARENT_ID = "branch_parent_id";
        public static final String BRANCH_ACCOUNTING_DIVISION = "branch_accounting_division";
        public static final String BRANCH_API_NAME = "branch_api_name";
    }

    /**
     * Client discounts, price lists and sales taxes below each use the plain id, data and date
     * shape.
     */
    public static final class MobiClientDiscount implements BaseColumns {
        public static final String CLIENT_DISCOUNT_TABLE_NAME = "table_client_discount";
        public static final String CLIENT_DISCOUNT_ID = "clientDiscount_id";
        public static final String CLIENT_DISCOUNT_DATA = "clientDiscount_data";
        public static final String CLIENT_DISCOUNT_DATE = "clientDiscount_date";
    }

    public static final class MobiPriceList implements BaseColumns {
        public static final String PRICE_LIST_TABLE_NAME = "table_price_list";
        public static final String PRICE_LIST_ID = "price_list_id";
        public static final String PRICE_LIST_DATA = "price_list_data";
        public static final String PRICE_LIST_DATE = "price_list_date";
    }

    public static final class MobiSalesTax implements BaseColumns {
        public static final String SALES_TAX_TABLE_NAME = "table_sales_tax";
        public static final String SALES_TAX_ID = "salesTax_id";
        public static final String SALES_TAX_DATA = "salesTax_data";
        public static final String SALES_TAX_DATE = "salesTax_date";
    }

    /**
     * On top of the id, data and date columns, a filled form row stores a form id, a reference id
     * and a holder type.
     */
    public static final class MobiFilledForm implements BaseColumns {
        public static final String FILLED_FORM_TABLE_NAME = "table_filled_form";
        public static final String FILLED_FORM_ID = "filled_form_id";
        public static final String FILLED_FORM_DATA = "filled_form_data";
        public static final String FILLED_FORM_DATE = "filled_form_date";
        public static final String FILLED_FORM_FORMID = "filled_form_formId";
        public static final String FILLED_FORM_REFERENCE_ID = "filled_form_referenceId";
        public static final String FILLED_FORM_HOLDERTYPE = "filled_form_holderType";
    }

}
