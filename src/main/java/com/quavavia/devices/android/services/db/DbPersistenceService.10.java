package com.quavavia.devices.android.services.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.quavavia.device.common.cache.db.CacheableDbBranchList;
import com.quavavia.device.common.cache.db.CacheableDbFilledForm;
import com.quavavia.device.common.cache.db.CacheableDbPriceList;
import com.quavavia.device.common.dto.BranchListDTO;
import com.quavavia.device.common.logging.LogService;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Keeps price lists, filled forms and branch lists in local SQLite tables. Every public method
 * calls getDb() before touching db, which starts out null. Failures are logged where a message is
 * given and always rethrown to the caller.
 */
public class DbPersistenceService {
    private static final String LOG_TAG;

    private static final LogService logService;

    private SQLiteDatabase db = null;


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
                    // Only the first matching row is read. The method returns null when the table
                    // has no row with this price_list_id.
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

    public void removePriceListList(Vector priceListList) throws Exception {
        // A null or empty list returns before any SQL is built, which avoids an empty "in ()"
        // clause.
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
                // Each element must be a String, or the cast throws ClassCastException. One "?"
                // placeholder is emitted per element, so ids are bound rather than inlined. For
                // example, three ids build "in (?,?,?)".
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

    public List<CacheableDbPriceList> getPriceListList() throws Exception {
        List<CacheableDbPriceList> cacheableDbItems = null;
        logService.debug(LOG_TAG,"SQLLite querying all project list ");
        long st = System.currentTimeMillis();
        Cursor c = null;
        // The list is created before querying, so an empty table yields an empty list rather than
        // null.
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
     * Reads the row the cursor is currently positioned on, so the caller must move the cursor
     * first. A null cursor yields null.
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

			// The id from the column is set before the JSON is read.
			cacheableDbPriceList.setPriceListId(priceListID);
            cacheableDbPriceList.readDataFromJson(dataStr);
            cacheableDbPriceList.setDbId(dbId);
        }
        return cacheableDbPriceList;
    }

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
                // All rows are inserted in one transaction, so either the whole list is committed
                // or none of it is. The column indexes are looked up once, before the loop, and
                // reused for every row.
                db.beginTransaction();
                int size = filledFormList.size();
                for (int i = 0; i < size; i++) {
                    CacheableDbFilledForm cacheableDbFilledForm = (CacheableDbFilledForm) filledFormList.get(i);
                    ih.prepareForInsert();
                    // The bulk path takes the id, date, form id, holder type and reference from
                    // CacheableDbFilledForm's own getters. The single-row paths take reference,
                    // form id, holder type and date from the nested filled form instead.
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
                // The helper is closed and the transaction ended even when a row fails. Without
                // setTransactionSuccessful() having run, endTransaction() rolls the batch back.
                ih.close();
                db.endTransaction();
            }
        } catch (Exception e) {
            logService.error(LOG_TAG,"Error in inserting filledForm list ", e);
            throw e;
        }
        logService.error(LOG_TAG,"SQLLite returned inserting records " + filledFormList.size());

    }

    public int addFilledFormToDB(CacheableDbFilledForm cacheableDbFilledForm) throws Exception {
        int dbId = 0;
        if (cacheableDbFilledForm != null) {
            Log.e("MobiDebug"," add filledForm  " +
                    " filledFormId: " +cacheableDbFilledForm.getFilledFormId() +
                    " formId:" + cacheableDbFilledForm.getFormId() +
                    " holderType:" + cacheableDbFilledForm.getFormHolderId() +
                    " ref:" + cacheableDbFilledForm.getReferenceId());

            ContentValues initialValues = getContentValuesForCacheableFilledForm(cacheableDbFilledForm);
            // The key is always put by getContentValuesForCacheableFilledForm, so getAsLong here
            // does not return null. A form whose filled_form_id is 0 is not stored, and the method
            // returns 0.
            if ((initialValues == null) || (initialValues.getAsLong("filled_form_id").longValue() == 0)) {
                return dbId;
            }
            try {
                getDb();
                db.beginTransaction();

                // insert() returns -1 when the row cannot be written, so callers can receive -1 as
                // well as a real row id or 0.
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
                // Rows are matched on the SQLite _id, not on filled_form_id, so the form's dbId
                // must already be set, as readCacheableFilledFormFromCusor does.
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
    
    public CacheableDbFilledForm getFilledFormByID(long filledFormId, long formId, int holderType, long referenceId) throws Exception {
        CacheableDbFilledForm cacheableDbFilledForm = null;
        Cursor c = null;
        try {
            getDb();
            StringBuilder sb = new StringBuilder();

            List values = new ArrayList();

            // filledFormId takes priority over referenceId, and holderType is only logged, never
            // filtered on. If neither id is positive, no condition is added, so every row is
            // scanned and the first one whose form id equals formId is returned.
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
     * Reads the row the cursor currently points at. A null cursor yields null.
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

            // Row columns are applied after the JSON, so they replace any value the JSON parsing
            // sets for the same fields.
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
    
    public List<CacheableDbFilledForm> getFilledFormListFromDb() throws Exception {
        // An empty table gives an empty list, never null.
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
    
    public int getFilledFormListCount(long formId) throws Exception {
        int count = 0;
        try {
            getDb();
            // The count comes from loading the matching rows into a cursor and reading getCount(),
            // so it equals the number of matching rows.
            Cursor cursor = db.rawQuery("SELECT  * FROM table_filled_form WHERE filled_form_formId=? ", new String[]{"" + formId});
            count = cursor.getCount();
            cursor.close();
        }catch (Exception e){
            throw e;
        }
        return count;
    }
    
    public int getAllFilledFormListCount() throws Exception {

        int count = 0;
        try {
            getDb();
            // Counts every filled form in the table, across all form ids.
            Cursor cursor = db.rawQuery("SELECT  * FROM table_filled_form", null);
            count = cursor.getCount();
            cursor.close();
        }catch (Exception e){
            throw e;
        }
        return count;
    }

    public List<CacheableDbFilledForm> searchFilledFormListFromDbByDate(long formId, int holderType, long referenceId) throws Exception {
        List<CacheableDbFilledForm> cacheableDbFilledFormList = new ArrayList<CacheableDbFilledForm>();

        Cursor c = null;
        try {
            getDb();
            StringBuilder sb = new StringBuilder();

            List values = new ArrayList();

            // Only positive arguments become conditions, joined with "and". For example, formId 5,
            // holderType 0 and referenceId 9 give "filled_form_formId=?  and
            // filled_form_referenceId=?". With no positive argument the query is unfiltered.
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

            // At most 100 rows are returned. No order is requested, so which rows come back is up
            // to SQLite.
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
    
    public void removeFilledFormByFormId(long formId, int holderType) throws Exception {
        String tableName = "table_filled_form";

        try {
            getDb();
            StringBuilder sb = new StringBuilder();

            sb.append("delete from  ").append(tableName);
            // The ids are numbers appended directly into the SQL, not bound. A holderType of 0 or
            // less removes the form's rows for every holder type.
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

    public void removeFilledFormByFilledFormId(long filledFormId) throws Exception {
        String tableName = "table_filled_form";

        try {
            getDb();
            StringBuilder sb = new StringBuilder();

            sb.append("delete from  ").append(tableName);
            // Removes every row carrying this filled_form_id, if there is more than one.
            sb.append(" where ").append("filled_form_id").append("=").append(filledFormId);

            String query = sb.toString();

            db.execSQL(query);
        } catch (Exception e) {
            throw e;
        }
    }
    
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
                // Deletes by filled_form_formId, so every filled form of each listed form is
                // removed. Elements must be Strings.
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
     * Returns null only for a null form. Otherwise all six columns are always put, with
     * filled_form_id taken from the outer object and the rest, apart from the JSON data, from the
     * nested filled form.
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
    
    public void removeAllList(String tableName) throws Exception {
        try {
            getDb();
            StringBuilder sb = new StringBuilder();

            // The table name is concatenated into the statement, so it must be a valid table name.
            // The statement removes every row and leaves the table itself.
            sb.append("delete from  ").append(tableName);
            String query = sb.toString();

            db.execSQL(query);
        } catch (Exception e) {
            throw e;
        }
    }

    //BRANCH LIST
    
    public void addBranchListToDb(Vector cacheableDbBranchList, boolean displayProgress) throws Exception {
        if (cacheableDbBranchList == null || cacheableDbBranchList.size() <= 0) {
            return;
        }
        logService.debug(LOG_TAG,"SQLLite trying to insert records " + cacheableDbBranchList.size());
        try {
            getDb();
            // All branches are inserted in one transaction, with column indexes resolved once
            // before the loop. A failing row rolls back the whole batch.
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

    public List<CacheableDbBranchList> getAccessableBranchList(Vector branchIDs) throws Exception {

        List<CacheableDbBranchList> cacheableDbBranchList = new ArrayList<CacheableDbBranchList>();
        Cursor c = null;

        try {
            getDb();
            StringBuilder sb = new StringBuilder();
            // Elements must be Longs, or the cast throws ClassCastException. Ids are inlined as
            // numbers, for example "branch_id in (3,7)". A null or empty list adds no condition,
            // and every branch is returned.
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
     * Reads the current cursor row into a new BranchListDTO. branch_id and branch_parent_id are
     * read as int.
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
     * true returns "table_product" and false returns "table_all_product".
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
     * The argument is not used: every value maps to the same table name.
     */
    public String getTableName(int DbConstELement) {
        return "table_mobicache";
    }
}
