/*
 * Implements the app's PersistenceService on Android using three stores. A key=value text file in
 * app-private storage is kept in memory as the persistedData map. A database layer is reached
 * through DbPersistenceService. SharedPreferences hold the push registration id. The constructors
 * load the file; every persistData call rewrites the whole file and reloads it, and the
 * synchronized getters and writers share that map under the instance lock. Device events live as
 * one comma-joined string inside the map, while many other methods forward to
 * DbPersistenceService, copy returned lists into new Vectors and rethrow failures as
 * IllegalStateException.
 */
package com.quavavia.devices.android.services.model.services.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.quavavia.device.common.cache.db.CacheableDbActivity;
import com.quavavia.device.common.cache.db.CacheableDbBranchList;
import com.quavavia.device.common.cache.db.CacheableDbCheckListItem;
import com.quavavia.device.common.cache.db.CacheableDbClientDiscount;
import com.quavavia.device.common.cache.db.CacheableDbCustomerType;
import com.quavavia.device.common.cache.db.CacheableDbEntity;
import com.quavavia.device.common.cache.db.CacheableDbEntityItem;
import com.quavavia.device.common.cache.db.CacheableDbEstimate;
import com.quavavia.device.common.cache.db.CacheableDbFilledForm;
import com.quavavia.device.common.cache.db.CacheableDbGenericEntity;
import com.quavavia.device.common.cache.db.CacheableDbGenericEntityOption;
import com.quavavia.device.common.cache.db.CacheableDbItem;
import com.quavavia.device.common.cache.db.CacheableDbJobCosting;
import com.quavavia.device.common.cache.db.CacheableDbPlanogram;
import com.quavavia.device.common.cache.db.CacheableDbPlanogramAudit;
import com.quavavia.device.common.cache.db.CacheableDbPriceList;
import com.quavavia.device.common.cache.db.CacheableDbProduct;
import com.quavavia.device.common.cache.db.CacheableDbProject;
import com.quavavia.device.common.cache.db.CacheableDbSalesTax;
import com.quavavia.device.common.cache.db.CacheableDbStore;
import com.quavavia.device.common.cache.db.CacheableDbStoreAudit;
import com.quavavia.device.common.cache.db.CacheableDbTimeTracking;
import com.quavavia.device.common.cache.db.CacheableDbWorkOrder;
import com.quavavia.device.common.cache.db.CacheableEntityReadEvent;
import com.quavavia.device.common.cache.db.CacheableLocation;
import com.quavavia.device.common.dto.DeviceEventDTO;
import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.dto.ProductSearchDTO;
import com.quavavia.device.common.location.MobiLocation;
import com.quavavia.device.common.logging.LogService;
import com.quavavia.device.common.persistence.PersistenceService;
import com.quavavia.device.common.sync.SyncableItem;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.services.MobiWorkBackgroundService;
import com.quavavia.devices.android.services.db.DbPersistenceService;
import com.quavavia.devices.android.services.model.services.location.MobiLocationComparator;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.services.model.services.network.GcmUtility;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

/**
 * Each instance holds its own map of the file contents. Two instances in one process therefore
 * only share data through the file, and a persistData call overwrites the file with the calling
 * instance's map before reloading it.
 */
public class AndroidPersistenceService implements PersistenceService {

    private static final String LOG_TAG = AndroidPersistenceService.class.getCanonicalName();

    /**
     * Kept as given and used for file I/O, preferences, package lookups and Firebase setup. Calls
     * that take a null Context fall back to it.
     */
    private Context applicationContext;

    /**
     * Stays null when the instance is built with skipDbService true. Only clearPersistence checks
     * for null, so every other database-backed method needs the service to be present.
     */
    private DbPersistenceService dbPersistenceService;
    private static final LogService logService = AndroidLogFactory.getLogService();

    /**
     * Supplies the random 0 to 999 ms added to the first retry wait in sendGcmRegIdToServer.
     */
    private Random rand = new Random();

    /**
     * In-memory image of the persistence file. It is replaced wholesale by the result of
     * readFromFile in both constructors, persistData and clearPersistence, and is read by the
     * synchronized getters.
     */
    Map<String, String> persistedData = new HashMap<String, String>();

    /**
     * Loads the file before returning, so getPersistedValue works right after construction. The
     * database service is always created here.
     */
    public AndroidPersistenceService( Context context ) {
        applicationContext = context;
        dbPersistenceService = new DbPersistenceService( context );
        persistedData = readFromFile();
    }

    /**
     * Same as the one-argument constructor, except that skipDbService true leaves
     * dbPersistenceService null. The result is an instance that works with only the file and
     * preferences.
     */
    public AndroidPersistenceService( Context context, boolean skipDbService ) {
        applicationContext = context;
        if(!skipDbService)
            dbPersistenceService = new DbPersistenceService( context );
        persistedData = readFromFile();
    }

    /**
     * Parses the private file line by line into a fresh map and returns it without touching the
     * field; callers assign the result themselves. A missing file gives an empty map. A read error
     * part way through returns whatever lines were parsed before it.
     */
    private Map<String, String> readFromFile() {
        HashMap<String, String> persistedData = new HashMap<String, String>();
        FileInputStream fis = null;
        DataInputStream dis = null;
        BufferedReader br = null;

        try {
            // openFileInput resolves the name inside the app's private files directory.
            // FileNotFoundException here is the normal case before anything has been written.
            fis = applicationContext.openFileInput( "mobiwork_persistence" );
            dis=  new DataInputStream( fis );
            br = new BufferedReader(new InputStreamReader(dis));
            String line= null;
            while( (line=br.readLine() ) != null ){
                // String.split drops trailing empty pieces. A line written as key= with an empty
                // value therefore yields a single piece and is skipped below, and so is a line
                // with no = at all.
                String[] data = line.split("=");
                // More than two pieces means the value itself contains =, so the line is cut at
                // its first = instead. Example: a=b=c splits into three pieces and is stored as
                // key a with value b=c.
                if (data.length > 2) {
                    String key = line.substring(0, line.indexOf('='));
                    String value = line.substring(line.indexOf('=') + 1);
                    data = new String[2];
                    data[0] = key;
                    data[1] = value;
                }
                // Only two-part lines reach the map. When a key appears twice, the later line wins
                // because put overwrites.
                if( data.length == 2 ) {
                    String key = data[0];
                    String value = data[1];

                    if( key != null && value != null ) {
                        persistedData.put( key, value);
                    }
                }
            }
        } catch( FileNotFoundException e ) {
            // a missing file just means nothing has been persisted yet
            logService.info( LOG_TAG, "file not found mobiwork_persistence");
        } catch( IOException e ) {
            logService.info( LOG_TAG, "Failed to read file mobiwork_persistence");
        } finally {
            // Both the file stream and the reader are closed. Closing the BufferedReader also
            // closes the streams it wraps, and errors from close are ignored.
            if( fis != null ) {
                try { fis.close(); } catch( IOException e){ }
            }
            if( br != null ) {
                try { br.close(); } catch( IOException e){ }
            }
        }
        return persistedData;
    }

    /**
     * Reads only the in-memory map, so there is no I/O. An absent key gives null.
     */
    @Override
    public synchronized String getPersistedValue(String key) {
        if( persistedData.containsKey(key) ) {
            return persistedData.get( key );
        } else {
            return null;
        }
    }

    /**
     * Writes through to the file. The pair is added, the whole map is rewritten to the file, the
     * file is parsed back into a new map, and the pair is put again. The final put keeps the exact
     * value in memory even when the file form cannot hold it. Example: removeAllEvents stores an
     * empty string, which is written as mwDeviceEvents= and dropped on reload; the re-put restores
     * the empty string. The reload makes every other key match what the file round trip preserves.
     */
    @Override
    public synchronized void persistData(String key, String value) {
        persistedData.put( key, value );

        writeToFile();
        persistedData = readFromFile();
        persistedData.put( key, value );
    }

    /**
     * Rebuilds the entire file from the map on each call, one key=value line per entry, in HashMap
     * iteration order. MODE_PRIVATE replaces the previous contents rather than appending. Failures
     * are only logged, so the map can hold entries the file lacks until the next successful write.
     */
    private void writeToFile() {
        // write the data to file
        StringBuffer sb = new StringBuffer();
        for( String key : persistedData.keySet() ) {
            // Keys and values are written as they are. A value containing a newline comes back as
            // separate lines on reading, and a key containing = is cut at its first = when parsed.
            sb.append( key ).append("=").append( persistedData.get( key ) ).append("\n");
        }
        FileOutputStream fos = null;

        try {
            fos = applicationContext.openFileOutput( "mobiwork_persistence", Context.MODE_PRIVATE );
            // getBytes uses the platform default charset, which is also what the InputStreamReader
            // in readFromFile decodes with.
            fos.write( sb.toString().getBytes() );
        } catch( Exception e ) {
            logService.error( LOG_TAG, "Failed to write to file mobiwork_persistence", e );
        } finally {
            if( fos != null ) {
                try {
                    fos.close();
                } catch( IOException e ) {
                    logService.error( LOG_TAG, "Exception occured in close() call: "+e );
                }
            }
        }
    }

    
    /**
     * Because the lookup checks containsKey rather than the value, an absent key gives
     * defaultValue, but a key present with a null value still returns null.
     */
    @Override
    public synchronized String getPersistedValue(String key, String defaultValue) {
        if( persistedData.containsKey(key) ) {
            return persistedData.get( key );
        } else {
            return defaultValue;
        }
    }

    /**
     * Wipes the key-value store except LAST_LOGIN and LAST_PASSWORD, then empties the database
     * stores and destroys the database service. The method is synchronized, and the nested
     * persistData calls re-enter the same lock.
     */
    @Override
    public synchronized void clearPersistence() {
        Log.d( "OFFLINE", "in clearPersistence() will be removing everything including syncitems cache itesm..");
        // Both credentials are read before the clear so they can be written back afterwards. A
        // null here means the key was absent, and it stays absent.
        String userEmailId = getPersistedValue( "LAST_LOGIN" );
        String userPassword = getPersistedValue( "LAST_PASSWORD" );
        persistedData.clear();
        if(userEmailId!=null){
            // Each persistData call rewrites the file from the already cleared map. After this
            // call the file holds only LAST_LOGIN, and every earlier line is gone.
            persistData("LAST_LOGIN", userEmailId);
        }
        if(userPassword!=null){
            persistData("LAST_PASSWORD", userPassword);
        }
        // This write empties the file when neither credential was stored, because no persistData
        // call ran in that case. The reload then sets the field to exactly what the file now
        // holds.
        writeToFile();
        persistedData = readFromFile();

        // Skipped for instances built with skipDbService. The removals run in sequence inside one
        // try, so the first exception stops the remaining removals and the destroy call, and that
        // exception is only logged.
        if( dbPersistenceService != null ) {
            try {
                dbPersistenceService.removeAllSyncableItems();
                dbPersistenceService.removeAllCacheableItems();
                dbPersistenceService.removeAllWorkOrders();
                // Called once with true and once with false, which clears both the store-product
                // set and the plain product set. These match the flags the product methods below
                // pass.
                dbPersistenceService.removeAllProduct(true);
                dbPersistenceService.removeAllProduct(false);
                dbPersistenceService.removeGenericEntityList();
                dbPersistenceService.removeGenericEntityOptionList();
                dbPersistenceService.removeAllActivity();
                dbPersistenceService.removeAllEntityReadEventList();
                dbPersistenceService.removeAllEntityItemList();
                dbPersistenceService.removeBranchList();
                // Runs last, after all removals. The field still refers to the same service object
                // afterwards.
                dbPersistenceService.destroy();
            } catch( Exception e ) {
                logService.error(LOG_TAG, "Failed to remove all syncable items", e);
            }
        }
    }

    /**
     * Appends one event to the comma-joined string stored under mwDeviceEvents. Each event is
     * stored as its toString form, which getDeviceEvents turns back into a DTO through the String
     * constructor. Example: if A,B is stored and the new event's string is C, the stored value
     * becomes A,B,C; if nothing is stored, it is just C. A null event is ignored.
     */
    @Override
    public void addDeviceEvent(DeviceEventDTO data) {
        if( data == null ) {
            return;
        }
        String eventString = data.toString();

        String currentData = getPersistedValue( "mwDeviceEvents", "" );

        if( currentData != null && currentData.length() > 0 ) {
            eventString = currentData +","+eventString;
        }

        persistData("mwDeviceEvents", eventString );
    }

    /**
     * Removes every stored event whose type id equals deviceEventId and keeps the rest in their
     * original order. Example: stored types 3,5,3,7 with deviceEventId 3 leave 5,7.
     */
    @Override
    public void removeLastDeviceEvent(int deviceEventId) {

        Vector devEvents = getDeviceEvents();
        Vector updatedList = new Vector();
        if( devEvents != null ) {
            // Walking backwards while inserting each kept event at index 0 rebuilds the survivors
            // in their stored order.
            for( int i = devEvents.size()-1 ; i>=0; i-- ) {
                DeviceEventDTO deviceEvent = (DeviceEventDTO)devEvents.elementAt( i );
                if( deviceEvent == null || deviceEvent.getDeviceEventTypeId() != deviceEventId ) {
                    updatedList.add(0, deviceEvent);
                }
            }
        }
        // The stored string is cleared first and the survivors are then re-added one at a time.
        // Each kept event therefore causes a full file rewrite through persistData.
        removeAllEvents();
        for( int i = 0 ; i < updatedList.size(); i++ ) {
            addDeviceEvent((DeviceEventDTO) updatedList.elementAt( i ));
        }
    }

    @Override
    public Vector getDeviceEvents() {
        Vector results = new Vector();
        String currentData = getPersistedValue( "mwDeviceEvents", "" );
        if( currentData != null && currentData.length() > 0 ) {
            Vector numbers = StringUtil.split(currentData, ",");
            if( numbers != null ) {
                for( int i = 0 ; i < numbers.size(); i++ ) {
                    String eventNumberString = (String)numbers.get( i );
                    if( eventNumberString != null && eventNumberString.length() > 0 ) {
                        results.addElement( new DeviceEventDTO( eventNumberString ) );
                    }
                }
            }
        }
        return results;
    }

    @Override
    public void removeAllEvents() {
        persistData("mwDeviceEvents", "" );
    }

    /**
     * Like most database wrappers here, any Throwable from the service, Errors included, is
     * rethrown as IllegalStateException with the original as its cause. Callers therefore see one
     * unchecked type even though the signature declares Exception.
     */
    @Override
    public void addCacheableItem( CacheableDbItem cacheableDbItem ) throws Exception {
        try {
            dbPersistenceService.addCacheableItemToDB( cacheableDbItem );
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
    }

    @Override
    public CacheableDbItem getCacheableItemById(long id) throws Exception {
        try {
            return dbPersistenceService.getCacheableItemByID( id );
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
    }

    @Override
    public void addCacheableItemListToDB(Vector cacheableItems, int entityType) throws Exception {
        try {
            dbPersistenceService.addCacheableItemListToDB( cacheableItems, entityType);
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
    }

    @Override
    public CacheableDbItem getCacheableItemByCacheId(long cacheId, Vector cacheData) throws Exception {
        try {
            return dbPersistenceService.getCacheableItemByCacheId( cacheId, cacheData );
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
    }

    @Override
    public CacheableDbItem getCacheableItemByCacheKeyAndType(String cacheKey, int type) throws Exception {
        try {
            return dbPersistenceService.getCacheableItemByKeyAndType( cacheKey, type );
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
    }

    /**
     * Copies the service list into a new Vector for callers that expect Vector. A null list gives
     * an empty Vector, never null.
     */
    @Override
    public Vector getCacheableItemListByCacheKeyAndType(String cacheKey, int type) throws Exception {
        Vector results = new Vector();
        try {
            List<CacheableDbItem> cacheableDbItems = dbPersistenceService.getCacheableItemListByKeyAndType( cacheKey, type );
            if( cacheableDbItems != null ) {
                    results.addAll( cacheableDbItems );
            }
            return results;
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
    }

    @Override
    public CacheableDbItem getCacheableItemByTypeId( long id, int type ) throws Exception {
        try {
            return dbPersistenceService.getCacheableItemByTypeId( id, type );
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
    }

    /**
     * Same copy pattern. The caller gets a separate Vector, so adding to or removing from it does
     * not change the list the service returned.
     */
    @Override
    public Vector getCacheableItemList() throws Exception {
        Vector results = new Vector();
        try {
            List<CacheableDbItem> dbCacheableItems = dbPersistenceService.getCacheableItemsFromDb();
            if( dbCacheableItems != null ) {
                results.addAll( dbCacheableItems );
            }
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
        return results;
    }

    /**
     * clearPersistence calls the same service method directly, so a failure there is logged
     * instead of thrown.
     */
    @Override
    public void removeAllCacheableItems() throws Exception {
        try {
            dbPersistenceService.removeAllCacheableItems();
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
    }

    @Override
    public void removeCacheaableItemListByIdAndType(Vector cacheaableItemList, int type) throws Exception {
        try {
            dbPersistenceService.removeCacheaableItemListByIdAndType( cacheaableItemList, type );
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
    }

    @Override
    public void removeCacheaableItemListByKeyAndType(Vector cacheaableItemList, int type) throws Exception {
        try {
            dbPersistenceService.removeCacheaableItemListByKeyAndType( cacheaableItemList, type );
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
    }

    @Override
    public void removeCacheableItem(CacheableDbItem cacheableDbItem) throws Exception {
        try {
            dbPersistenceService.removeCacheaableItem( cacheableDbItem );
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
    }

    @Override
    public void updateCacheableItem(CacheableDbItem cacheableDbItem) throws Exception {
        try {
            dbPersistenceService.updateCacheableItemInDB( cacheableDbItem );
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
    }

    /**
     * Unlike the wrappers around it, this method has no try block. Exceptions from
     * getCacheableItemsByType reach the caller unwrapped, but a null list still gives an empty
     * Vector.
     */
    @Override
    public Vector getCacheableItemListByType(int type) throws Exception {
        Vector results = new Vector();
        List<CacheableDbItem> cacheableDbItems = dbPersistenceService.getCacheableItemsByType( type );
        if( cacheableDbItems != null ) {
            results.addAll( cacheableDbItems );
        }
        return results;
    }

    @Override
    public void removeCacheableItemListByType(int type) throws Exception {
        try {
            dbPersistenceService.removeCacheableItemsByType(type);
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
    }


    /**
     * Also has no wrapping: whatever addSyncableItemToDB throws propagates as thrown.
     */
    @Override
    public void addSyncableItem( SyncableItem syncableItem ) throws Exception {
            dbPersistenceService.addSyncableItemToDB( syncableItem );
    }


    @Override
    public SyncableItem getSyncableItemById( long id ) throws Exception {
        try {
            return dbPersistenceService.getSyncableItemByID(id);
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
    }

    @Override
    public SyncableItem getSyncableItemByTypeId( long id, int type ) throws Exception {
        try {
            return dbPersistenceService.getSyncableItemByTypeId( id, type );
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
    }

    /**
     * Returns a new Vector and never null. Any service failure, including one thrown while the
     * list is read, becomes IllegalStateException.
     */
    @Override
    public Vector getSyncableItemList() throws Exception {
        Vector results = new Vector();
        try {
            List<SyncableItem> dbSyncableItems = dbPersistenceService.getSyncableItemsFromDb();
            if( dbSyncableItems != null ) {
                results.addAll( dbSyncableItems );
            }
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
        return results;
    }

    /**
     * clearPersistence also invokes removeAllSyncableItems on the service, where a failure is only
     * logged instead of rethrown.
     */
    @Override
    public void removeAllSyncableItems() throws Exception {
        try {
            dbPersistenceService.removeAllSyncableItems();
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
    }

    @Override
    public void removeSyncableItem(SyncableItem syncableItem) throws Exception {
        try {
            dbPersistenceService.removeSyncableItem( syncableItem );
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
    }

    @Override
    public void updateSyncableItem(SyncableItem syncableItem) throws Exception {
        try {
            dbPersistenceService.updateSyncableItemInDB( syncableItem );
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
    }


    /**
     * Returns the stored push registration id only when it was saved under the current app
     * versionCode. Otherwise it returns an empty string, never null. A null context falls back to
     * the application context.
     */
    public String getRegistrationId( Context context ) {
        if( context == null ) {
            context = applicationContext;
        }
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString( "registration_id", "" );
        if (registrationId.isEmpty()) {
            Log.e("MobiDebug", "registration not found.");
            return "";
        }
        // A registration ID stored under another app version is not returned.
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        int currentVersion = getAppVersion( context );
        if (registeredVersion != currentVersion) {
            Log.e("MobiDebug", "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Stores the registration ID in the application's {@link
     * SharedPreferences}.
     *
     * @param context application's context.
     * @param regId registration ID
     */
    public void storeRegistrationId(Context context, String regId){
        // A null context falls back to the context given at construction. Note that
        // getGCMPreferences uses the stored context regardless of which one is passed.
        if( context == null ) {
            context = applicationContext;
        }
        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        Log.e("MobiDebug", "Saving registration Id on app version "+ appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", regId);
        editor.putInt("appVersion", appVersion);
        // Both keys go in one edit, so the id and its version are replaced together. commit writes
        // synchronously, so the change is on disk before the method returns. If regId is null,
        // putString removes the key, and getRegistrationId then returns an empty string.
        editor.commit();
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        // A NameNotFoundException for the app's own package is rethrown unchecked. That exception
        // propagates out of both getRegistrationId and storeRegistrationId.
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * @return Application's {@code SharedPreferences}.
     */
    private SharedPreferences getGCMPreferences(Context context) {
        // Preferences always come from applicationContext; the context argument is not read. The
        // file name is the simple name of MobiWorkBackgroundService, so renaming that class points
        // this code at a different, empty preferences file.
        return applicationContext.getSharedPreferences(MobiWorkBackgroundService.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    /**
     * Posts the persisted device token and regId to the server, trying at most twice, and returns
     * true on the first successful post. After two failures it sends one further post to the same
     * endpoint carrying the token and eventId 26 instead of regId, ignores how that post turns
     * out, and returns false. The whole call, including any sleep, runs on the calling thread.
     */
    public boolean sendGcmRegIdToServer( final Context context, final String regId ) {
        Map<String, String> params = new HashMap<String, String>();
        // A missing tokenId gives null, which goes into the parameter map as is.
        final String token = getPersistedValue("tokenId");
        params.put("deviceTokenId", token );
        params.put("regId", regId );

        // The first wait is 2000 ms plus 0 to 999 ms of jitter, since nextInt(1000) never returns
        // 1000. Example: if nextInt gives 437, the pause before attempt 2 is 2437 ms, and the
        // doubling below makes the value 4874.
        long backoff = 2000 + rand.nextInt(1000);

        // Post the registration to the server, retrying with a growing backoff.
        for (int i = 1; i <= 2; i++) {
            Log.d(LOG_TAG, "Attempt #" + i + " to register");
            try {
                GcmUtility.post("https://push.example/api/device/gcm/register.html", params);
                return true;
            } catch (IOException e) {
                Log.e(LOG_TAG, "Failed to register on attempt  regId "+regId, e);
                // After the last failed attempt the loop exits without sleeping. With a bound of
                // 2, at most one sleep happens.
                if (i == 2) {
                    break;
                }
                try {
                    Log.d(LOG_TAG, "Sleeping for " + backoff + " ms before retry");
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    Log.d(LOG_TAG, "Thread interrupted: abort remaining retries!");
                    // Restores the interrupt flag that Thread.sleep cleared, so code further up
                    // can still see the interruption. The method then returns false at once,
                    // without the follow-up post.
                    Thread.currentThread().interrupt();
                    return false;
                }
                // increase backoff exponentially
                backoff *= 2;
            }
        }


        {
            // Reached only when both attempts threw IOException. Any other exception from post
            // leaves the method before this point.
            HashMap<String, String> params_ = new HashMap<>();
            params_.put("deviceTokenId", token);
            params_.put("eventId", "26");
            try {
                GcmUtility.post( "https://push.example/api/device/gcm/register.html", params_);
            } catch( Throwable th ) {
                Log.d(LOG_TAG, "Failed to post unable to register event");
            }
        }


        return false;
    }

    /**
     * Returns true only when the Play services check reports SUCCESS. The recoverable and
     * non-recoverable branches differ only in whether the result code is logged.
     */
    private boolean checkPlayServices() {
        Log.e(LOG_TAG, "In checkPalyServices()");

        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable( applicationContext );
        if( resultCode != ConnectionResult.SUCCESS ) {
            if( GooglePlayServicesUtil.isUserRecoverableError( resultCode )) {
                Log.e(LOG_TAG, "This device is not supported for play services."+resultCode );
            } else {
                Log.e(LOG_TAG, "This device is not supported for play services." );
            }
            return false;
        }
        return true;
    }

    /**
     * Sends the Firebase registration token to the server and stores it
     * with the app versionCode in the application's shared preferences.
     */
    @Override
    public void registerGcm() {
        // initializeApp runs before FirebaseInstanceId.getInstance, so a default Firebase app
        // exists to back the token lookup.
        FirebaseApp.initializeApp(applicationContext);

        // getToken can return null when no token is available yet. The value is sent and stored
        // whether or not it is null.
        String regid = FirebaseInstanceId.getInstance().getToken();
        String msg = "Device registered, registration ID=" + regid;
        // The store step runs whatever sendGcmRegIdToServer returns, so a failed post still
        // records regid with the current versionCode. The retry sleep inside the send blocks this
        // thread.
        sendGcmRegIdToServer( applicationContext, regid );
        storeRegistrationId( applicationContext, regid );
    }

    @Override
    public void reRegisterGcm() {
        // Repeats the full path: a new token lookup, the post and the store.
        registerGcm();
    }

    @Override
    public boolean isRegisteredWithGcm() {
        // Checks the live Firebase token, not the id saved by storeRegistrationId. After an app
        // update it can therefore report true while getRegistrationId returns an empty string.
        String regid = FirebaseInstanceId.getInstance().getToken();
        return regid != null && !regid.isEmpty();
    }

    @Override
    public String getGcmRegistration() {
        // Returns the Firebase token directly, which may be null. getRegistrationId, by contrast,
        // returns an empty string when there is no stored id.
        return FirebaseInstanceId.getInstance().getToken();
    }

    /**
     * The location add methods forward without wrapping, so service exceptions pass through
     * unchanged.
     */
    @Override
    public void addLocationListToDB(Vector locations) throws Exception{
        dbPersistenceService.addLocationListToDB( locations );
    }
    @Override
    public void addLocationToDB(MobiLocation location) throws Exception{
        dbPersistenceService.addLocationToDB( location );
    }
    /**
     * Counts by loading the whole location list from the service. A null or empty list gives 0.
     */
    @Override
    public int getLocationCount() throws Exception{
        try {
            List<CacheableLocation> cacheableLocations = dbPersistenceService.getLocationListFromDb();
            if( cacheableLocations != null && cacheableLocations.size()>0 ) {
                return cacheableLocations.size();
            }
        } catch (Throwable e) {
            throw new IllegalStateException( e );
        }
        return 0;
    }
    /**
     * Reads and consumes in one step. Rows are sorted with MobiLocationComparator, at most
     * maxcount are returned, and exactly those rows are then deleted by database id, so the next
     * call gets the next batch. Example: with 10 stored rows and maxcount 4, the first 4 in
     * comparator order are returned and 6 remain. A maxcount of 0 or less returns nothing and
     * passes an empty id list to the delete.
     */
    @Override
    public Vector getLocationList(int maxcount) throws Exception{
        Vector results = new Vector();
        Vector cacheableLocationDbIds = new Vector();
        try {
            List<CacheableLocation> cacheableLocations = dbPersistenceService.getLocationListFromDb();
            if( cacheableLocations != null && cacheableLocations.size()>0 ) {
                Collections.sort( cacheableLocations, new MobiLocationComparator() );
                int maxIdx = cacheableLocations.size();
                if( maxIdx > maxcount) maxIdx = maxcount;
                for( int i = 0 ; i < maxIdx ; i++ ) {
                    CacheableLocation recLoc = cacheableLocations.get( i );
                    MobiLocation mobiLocation = recLoc.getLocation();
                    results.add( mobiLocation );
                    cacheableLocationDbIds.add( recLoc.getDbId() );
                }
                // Only the ids collected in the loop above are deleted. If this delete throws, the
                // collected results are discarded and the caller gets IllegalStateException
                // instead.
                dbPersistenceService.removeLocationListById( cacheableLocationDbIds );
            }
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
        return results;
    }


    @Override
    public void addNetworkLocationListToDB(Vector locations) throws Exception{
        dbPersistenceService.addNetworkLocationListToDB( locations );
    }
    @Override
    public void addNetworkLocationToDB(MobiLocation location) throws Exception{
        dbPersistenceService.addNetworkLocationToDB( location );
    }

    /**
     * Same batched read-and-delete as getLocationList, but against the network location store
     * through the network variants of the service calls.
     */
    @Override
    public Vector getNetworkLocationList(int maxcount) throws Exception {
        Vector results = new Vector();
        Vector cacheableLocationDbIds = new Vector();
        try {
            List<CacheableLocation> cacheableLocations = dbPersistenceService.getNetworkLocationListFromDb();
            if( cacheableLocations != null && cacheableLocations.size()>0 ) {
                Collections.sort( cacheableLocations, new MobiLocationComparator() );
                int maxIdx = cacheableLocations.size();
                if( maxIdx > maxcount) maxIdx = maxcount;
                for( int i = 0 ; i < maxIdx ; i++ ) {
                    CacheableLocation recLoc = cacheableLocations.get( i );
                    MobiLocation mobiLocation = recLoc.getLocation();
                    results.add( mobiLocation );
                    cacheableLocationDbIds.add( recLoc.getDbId() );
                }
                dbPersistenceService.removeNetworkLocationListById( cacheableLocationDbIds );
            }
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
        return results;
    }

    /**
     * The work-order add, update, get, remove and count calls forward straight to the service with
     * no wrapping. The three list getters wrap failures in IllegalStateException.
     */
    @Override
    public void addWorkOrder(CacheableDbWorkOrder workOrder) throws Exception {
        dbPersistenceService.addWorkOrderToDB( workOrder );
    }

    @Override
    public void updateWorkOrder(CacheableDbWorkOrder workOrder) throws Exception {
        dbPersistenceService.updateWorkOrderInDB( workOrder );
    }

    @Override
    public CacheableDbWorkOrder getWorkOrderByID(long id) throws Exception {
        return dbPersistenceService.getWorkOrderByID( id );
    }

    @Override
    public Vector getWorkOrderList() throws Exception {
        Vector results = new Vector();
        try {
            List<CacheableDbWorkOrder> workOrders = dbPersistenceService.getWorkOrdersFromDb();
            if( workOrders != null ) {
                results.addAll( workOrders );
            }
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
        return results;
    }


    @Override
    public Vector getWorkOrderListAssigned() throws Exception {
        Vector results = new Vector();
        try {
            List<CacheableDbWorkOrder> workOrders = dbPersistenceService.getWorkOrdersFromDbAssigned();
            if( workOrders != null ) {
                results.addAll( workOrders );
            }
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
        return results;
    }

    /**
     * deleteBefore and deleteAfter are passed to the service in that order as the date bounds. The
     * result is copied into a new Vector and is never null.
     */
    @Override
    public Vector getWorkOrderListByDate(long deleteBefore, long deleteAfter) throws Exception {
        Vector results = new Vector();
        try {
            List<CacheableDbWorkOrder> workOrders = dbPersistenceService.getWorkOrdersFromDbByDate(deleteBefore, deleteAfter);
            if( workOrders != null ) {
                results.addAll( workOrders );
            }
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
        return results;

    }

    @Override
    public void removeWorkOrder(CacheableDbWorkOrder workOrder) throws Exception {
        dbPersistenceService.removeWorkOrder(workOrder);
    }

    @Override
    public void removeAllWorkOrders() throws Exception {
        dbPersistenceService.removeAllWorkOrders();

    }

    @Override
    public void removeAllWorkOrdersByDate( long deleteBefore ) throws Exception {
        dbPersistenceService.removeAllWorkOrdersByDate(deleteBefore);
    }

    @Override
    public void removeWorkOrderByID(long workOrderId) throws Exception {
        dbPersistenceService.removeWorkOrderByID(workOrderId);
    }

    @Override
    public int getWorkOrderCount() throws Exception {
        return dbPersistenceService.getWorkOrderCount();
    }

    /**
     * Activity methods follow the same split: single-record calls forward unchanged, while the
     * list getters wrap failures.
     */
    @Override
    public void addActivity(CacheableDbActivity activity) throws Exception {
        dbPersistenceService.addActivityToDB( activity );
    }

    @Override
    public void updateActivity(CacheableDbActivity activity) throws Exception {
        dbPersistenceService.updateActivityInDB(activity);
    }

    @Override
    public CacheableDbActivity getActivityByID(long workOrderId) throws Exception {
        return dbPersistenceService.getActivityByID( workOrderId );
    }

    @Override
    public Vector getActivityList() throws Exception {
        Vector results = new Vector();
        try {
            List<CacheableDbActivity> cacheableDbActivities = dbPersistenceService.getActivityListFromDb();
            if( cacheableDbActivities != null ) {
                results.addAll( cacheableDbActivities );
            }
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
        return results;
    }

    @Override
    public Vector getActivityListByDate(long deleteBefore, long deleteAfter) throws Exception {
        Vector results = new Vector();
        try {
            List<CacheableDbActivity> cacheableDbActivities = dbPersistenceService.getActivityListFromDbByDate(deleteBefore, deleteAfter);
            if( cacheableDbActivities != null ) {
                results.addAll( cacheableDbActivities );
            }
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
        return results;

    }

    @Override
    public void removeAllActivity() throws Exception {
        dbPersistenceService.removeAllActivity();
    }

    @Override
    public void removeAllActivityByDate(long deleteBefore) throws Exception {
        dbPersistenceService.removeAllActivityByDate(deleteBefore);
    }

    @Override
    public void removeActivityByID(long activityId) throws Exception {
        dbPersistenceService.removeActivityByID(activityId);
    }

    @Override
    public void addActivityList(Vector activities) throws Exception {
        dbPersistenceService.addActivityList( activities );
    }

    /**
     * A null activity is ignored; otherwise the record is removed by its getActivityId value.
     */
    @Override
    public void removeActivity(CacheableDbActivity activity) throws Exception {
        if( activity != null )
            dbPersistenceService.removeActivityByID( activity.getActivityId());
    }

    /**
     * Store products and plain products share the same service calls and are told apart only by
     * the boolean flag. Every store-product method here passes true, and every plain-product
     * method passes false.
     */
    @Override
    public void addStoreProductList(Vector products) throws Exception {
        dbPersistenceService.addProductList(products, true);
    }


    @Override
    public void addStoreProduct(CacheableDbProduct cacheableDbProduct) throws Exception{
            dbPersistenceService.addProductToDB(cacheableDbProduct, true);

    }

    @Override
    public void updateStoreProduct(CacheableDbProduct cacheableDbProduct) throws Exception{
            dbPersistenceService.updateProductInDB(cacheableDbProduct, true);
    }

    @Override
    public CacheableDbProduct getStoreProductByID( long id) throws Exception {
        return dbPersistenceService.getProductByID( id , true );
    }

    public void setStoreList(Vector stores) throws Exception {
        dbPersistenceService.saveStoreList( stores );
    }

    @Override
    public Vector getStoreProductList() throws Exception {
        Vector results = new Vector();
        try {
            List<CacheableDbProduct> cacheableDbProducts = dbPersistenceService.getProductListFromDb(true);
            if( cacheableDbProducts != null ) {
                results.addAll( cacheableDbProducts );
            }
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
        return results;
    }

    /**
     * The caller's flag picks the set to count: true for store products, false for plain products.
     */
    @Override
    public int getProductCount(boolean isStoreProducts) throws Exception {
        return dbPersistenceService.getProductCount(isStoreProducts);
    }

    /**
     * Removes by getProductId, so a null argument throws NullPointerException before the service
     * is reached.
     */
    @Override
    public void removeStoreProduct(CacheableDbProduct cacheableDbProduct) throws Exception {
        dbPersistenceService.removeProductByID(cacheableDbProduct.getProductId(),  true);
    }

    @Override
    public void removeAllStoreProduct() throws Exception {
        dbPersistenceService.removeAllProduct(true);
    }

    @Override
    public void removeStoreProductByID(long productCode) throws Exception {
        dbPersistenceService.removeProductByID( productCode, true );
    }

    /**
     * searchDto is handed to the service unchanged, with the store flag set to true. The matches
     * are copied into a new Vector.
     */
    @Override
    public Vector searchStoreProductList( ProductSearchDTO searchDto) throws Exception {
        Vector results = new Vector();
        try {
            List<CacheableDbProduct> cacheableDbProducts = dbPersistenceService.searchProductListFromDbByDate(searchDto, true);
            if( cacheableDbProducts != null ) {
                results.addAll( cacheableDbProducts );
            }
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
        return results;
    }


    @Override
    public void addProductList(Vector products) throws Exception {
        dbPersistenceService.addProductList( products, false );
    }


    @Override
    public void addProduct(CacheableDbProduct cacheableDbProduct) throws Exception{
            dbPersistenceService.addProductToDB(cacheableDbProduct, false);

    }

    @Override
    public void updateProduct(CacheableDbProduct cacheableDbProduct) throws Exception{
            dbPersistenceService.updateProductInDB(cacheableDbProduct, false);
    }

    @Override
    public CacheableDbProduct getProductByID(long id) throws Exception {
        return dbPersistenceService.getProductByID( id , false);
    }

    @Override
    public Vector getProductList() throws Exception {
        Vector results = new Vector();
        try {
            List<CacheableDbProduct> cacheableDbProducts = dbPersistenceService.getProductListFromDb(false);
            if( cacheableDbProducts != null ) {
                results.addAll( cacheableDbProducts );
            }
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
        return results;
    }


    /**
     * Same removal by product id as removeStoreProduct, but with the plain-product flag false. A
     * null argument throws NullPointerException.
     */
    @Override
    public void removeProduct(CacheableDbProduct cacheableDbProduct) throws Exception {
        dbPersistenceService.removeProductByID( cacheableDbProduct.getProductId(), false);
    }

    @Override
    public void removeAllProduct() throws Exception {
        dbPersistenceService.removeAllProduct( false );
    }

    @Override
    public void removeProductByID(long productCode) throws Exception {
        dbPersistenceService.removeProductByID( productCode, false );
    }

    /**
     * Plain-product counterpart of searchStoreProductList, passing false as the flag.
     */
    @Override
    public Vector searchProductList( ProductSearchDTO searchDto) throws Exception {
        Vector results = new Vector();
        try {
            List<CacheableDbProduct> cacheableDbProducts = dbPersistenceService.searchProductListFromDbByDate(searchDto, false);
            if( cacheableDbProducts != null ) {
                results.addAll( cacheableDbProducts );
            }
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
        return results;
    }

    @Override
    public void addEntityReadEvent(CacheableEntityReadEvent event) throws Exception{
        dbPersistenceService.addEntityReadEvent( event );
    }

    /**
     * Returns the unwrapped read events from getReadEvent, not the cacheable records that hold
     * them.
     */
    @Override
    public Vector getEntityReadEvents() throws Exception {
        Vector results = new Vector();
        try {
            List<CacheableEntityReadEvent> cacheableEntityReadEvents = dbPersistenceService.getEntityReadListFromDb();
            if( cacheableEntityReadEvents != null ) {
                Iterator<CacheableEntityReadEvent> it = cacheableEntityReadEvents.iterator();
                while( it.hasNext() ) {
                    results.add( it.next().getReadEvent() );
                }
            }
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
        return results;
    }
    @Override
    public void removeAllEntityReadEvents() throws Exception {
        dbPersistenceService.removeAllEntityReadEventList();
    }

    @Override
    public void saveGenericEntityOptionList(Vector gdels) throws Exception {
        dbPersistenceService.addGenericEntityOptionList( gdels, true );
    }

    @Override
    public void removeGenericEntityOptionList() throws Exception {
        dbPersistenceService.removeGenericEntityOptionList();
    }

    /**
     * Returns each record's getGenericEntityOption payload, in the order the service lists them.
     */
    @Override
    public Vector getGenericEntityOptionList() throws Exception {
        Vector results = new Vector();
        try {
            List<CacheableDbGenericEntityOption> cacheableGenericEntityOptions = dbPersistenceService.getGenericEntityOptionList();
            if( cacheableGenericEntityOptions != null ) {
                Iterator<CacheableDbGenericEntityOption> it = cacheableGenericEntityOptions.iterator();
                while( it.hasNext() ) {
                    results.add( it.next().getGenericEntityOption() );
                }
            }
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
        return results;
    }

    @Override
    public void saveCustomerTypeList(Vector types) throws Exception {
        dbPersistenceService.addCustomerTypeList( types, true );
    }

    @Override
    public void removeCustomerTypeList() throws Exception {
        dbPersistenceService.removeCustomerTypeList();
    }

    /**
     * Returns the unwrapped customer type DTOs taken from each cached record.
     */
    @Override
    public Vector getCustomerTypeList() throws Exception {
        Vector results = new Vector();
        try {
            List<CacheableDbCustomerType> cacheableTypes = dbPersistenceService.getCustomerTypeList();
            if( cacheableTypes != null ) {
                Iterator<CacheableDbCustomerType> it = cacheableTypes.iterator();
                while( it.hasNext() ) {
                    results.add( it.next().getCustomerTypeDTO() );
                }
            }
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
        return results;

    }

    @Override
    public void saveGenericEntityList(long parentDbId, Vector entities) throws Exception {
        dbPersistenceService.saveGenericEntityList( parentDbId, entities );
    }

    /**
     * Loads entities by parent database id and unwraps each with getGenericEntity. The count is
     * logged at error level on every call, including when it is zero.
     */
    @Override
    public Vector getGenericEntityList( long parentDbId ) throws Exception{
        Vector results = new Vector();
        List<CacheableDbGenericEntity> cacheableGenericEntityList = null;
        try {
            cacheableGenericEntityList = dbPersistenceService.getGenericEntityList( parentDbId );
            if( cacheableGenericEntityList != null ) {
                Iterator<CacheableDbGenericEntity> it = cacheableGenericEntityList.iterator();
                while( it.hasNext() ) {
                    results.add( it.next().getGenericEntity() );
                }
            }
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
        Log.e("MobiDebug", "DKDK:The genericEntityList found "+results.size() );
        return results;
    }

    @Override
    public void removeProjectList() throws Exception{
        dbPersistenceService.removeProjectList();
    }
    @Override
    public CacheableDbProject getProject(long id) throws Exception{
        return dbPersistenceService.getProject( id );
    }
    @Override
    public void setProject(CacheableDbProject project) throws Exception{
        dbPersistenceService.setProject( project );
    }


    @Override
    public void saveProjectList(Vector projects) throws Exception{
        dbPersistenceService.saveProjectList( projects );
    }

    /**
     * Returns each record's getProject payload rather than the cacheable wrapper.
     */
    @Override
    public Vector getProjectList() throws Exception{
        Vector results = new Vector();
        try {
            List<CacheableDbProject> cacheableProjects = dbPersistenceService.getProjectList();
            if( cacheableProjects != null ) {
                Iterator<CacheableDbProject> it = cacheableProjects.iterator();
                while( it.hasNext() ) {
                    results.add( it.next().getProject() );
                }
            }
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
        return results;
    }

    @Override
    public void removeProject(long projectId) throws Exception{
        dbPersistenceService.removeProject( projectId );
    }

    /* TimeTracking */
    @Override
    public CacheableDbTimeTracking getTimeTracking(long id) throws Exception{
        return dbPersistenceService.getTimeTracking( id );
    }
    @Override
    public void setTimeTracking(CacheableDbTimeTracking timeTracking) throws Exception{
        dbPersistenceService.setTimeTracking( timeTracking );
    }

    @Override
    public void saveTimeTrackingList(Vector timeTrackings) throws Exception{
        dbPersistenceService.saveTimeTrackingList( timeTrackings );
    }

    /**
     * Time tracking getters unwrap each record with getTimeTracking. The two range variants below
     * do the same, with their bounds passed straight to the service.
     */
    @Override
    public Vector getTimeTrackingList() throws Exception{
        Vector results = new Vector();
        try {
            List<CacheableDbTimeTracking> cacheableTimeTrackings = dbPersistenceService.getTimeTrackingList();
            if( cacheableTimeTrackings != null ) {
                Iterator<CacheableDbTimeTracking> it = cacheableTimeTrackings.iterator();
                while( it.hasNext() ) {
                    results.add( it.next().getTimeTracking() );
                }
            }
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
        return results;
    }

    @Override
    public Vector getTimeTrackingListForDateRange( long startTime, long endTime) throws Exception {
        Vector results = new Vector();
        try {
            List<CacheableDbTimeTracking> cacheableTimeTrackingList = dbPersistenceService.getTimeTrackingListForDateRange(startTime, endTime);
            if( cacheableTimeTrackingList != null ) {
                Iterator<CacheableDbTimeTracking> it = cacheableTimeTrackingList.iterator();
                while( it.hasNext() ) {
                    results.add( it.next().getTimeTracking() );
                }
            }
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
        return results;
    }


    @Override
    public Vector getTimeTrackingListByEntityAndTimeRange( long entityId, long startTime, long endTime, long entityType )
            throws Exception {
        Vector results = new Vector();
        try {
            List<CacheableDbTimeTracking> cacheableTimeTrackingList = dbPersistenceService.getTimeTrackingListByEntityAndTimeRange( entityId, startTime, endTime, entityType );
            if( cacheableTimeTrackingList != null ) {
                Iterator<CacheableDbTimeTracking> it = cacheableTimeTrackingList.iterator();
                while( it.hasNext() ) {
                    results.add( it.next().getTimeTracking() );
                }
            }
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
        return results;
    }

    /**
     * Always returns a new empty Vector, because the service removal yields nothing to return
     * here. Failures come back as IllegalStateException.
     */
    @Override
    public Vector removeTimeTrackingListByEntityAndTimeRange( long entityId, long startTime, long endTime,
                                                               long entityType ) throws Exception {
        Vector results = new Vector();
        try {
            dbPersistenceService.removeTimeTrackingListByEntityAndTimeRange( entityId, startTime, endTime,
                    entityType );
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
        return results;
    }


    /**
     * Wraps the single id in a Vector, autoboxed to Long, and reuses the list removal.
     * removeJobCosting, removeEstimate, removeEntity, removeCheckListItem and removePriceList
     * below follow the same pattern.
     */
    @Override
    public void removeTimeTracking(long timeTrackingId) throws Exception{
        Vector timeTrackingIdList = new Vector();
        timeTrackingIdList.add( timeTrackingId );
        dbPersistenceService.removeTimeTrackingList( timeTrackingIdList );
    }


    /* TimeTracking End */


    @Override
    public void removeGenericEntityList(long parentDbId) throws Exception {
        dbPersistenceService.removeGenericEntityList( parentDbId );
    }

    @Override
    public CacheableDbGenericEntity getGenericEntity(long entityId) throws Exception {
        return dbPersistenceService.getGenericEntity( entityId );
    }

    @Override
    public void setGenericEntity(CacheableDbGenericEntity entity) throws Exception {
        dbPersistenceService.setGenericEntity(entity);
    }

    @Override
    public void addEntityItemList(Vector eItemList, int entityType, int entityId, long holderEntityId ) throws Exception {
        dbPersistenceService.addCacheableEntityItemListToDB( eItemList, entityType, entityId, holderEntityId );
    }

    @Override
    public void removeEntityItemList(int entityType, int entityTypeId, long entityId) throws Exception {
        dbPersistenceService.removeCacheableEntityItemsByType( entityType, entityTypeId, entityId );
    }

    /**
     * Returns the cacheable entity item records themselves, unlike getters such as getProjectList
     * that unwrap a payload. The store planogram, planogram audit, store and store audit lists
     * below also return records.
     */
    @Override
    public Vector getEntityItemList( int entityType, int entityTypeId, long entityId ) throws Exception {
        Vector results = new Vector();
        try {
            List<CacheableDbEntityItem> cacheableEntityItems = dbPersistenceService.getCacheableEntityItemsByType(
                    entityType, entityTypeId, entityId );
            if( cacheableEntityItems != null ) {
                Iterator<CacheableDbEntityItem> it = cacheableEntityItems.iterator();
                while( it.hasNext() ) {
                    results.add( it.next() );
                }
            }
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
        return results;
    }

    @Override
    public void removeAllEntityItemList() throws Exception {
        dbPersistenceService.removeAllEntityItemList();
    }

    @Override
    public void removePlanogramList(Vector planogramList) throws Exception {
        dbPersistenceService.removePlanogramList( planogramList );
    }

    @Override
    public void removeTimeTrackingList(Vector timeTrackingList) throws Exception {
        dbPersistenceService.removeTimeTrackingList( timeTrackingList );
    }
    @Override
    public void removeTimeTrackingListLocal() throws Exception {
        dbPersistenceService.removeTimeTrackingListLocal();
    }


    @Override
    public void savePlanogramList(Vector planograms) throws Exception {
        dbPersistenceService.savePlanogramList( planograms );
    }

    @Override
    public void deleteStorePlanogramList(long storeId) throws Exception {
        dbPersistenceService.deleteStorePlanogramList( storeId );
    }
    @Override
    public void saveStorePlanogramList(Vector planograms) throws Exception{
        dbPersistenceService.saveStorePlanogramList( planograms );
    }

    /**
     * Returns CacheableDbPlanogram records for the store, not unwrapped planograms.
     */
    @Override
    public Vector getStorePlanogramList(long storeId) throws Exception{
        Vector results = new Vector();
        try {
            List<CacheableDbPlanogram> cacheablePlanogramList = dbPersistenceService.getStorePlanogramList( storeId );
            if( cacheablePlanogramList != null ) {
                Iterator<CacheableDbPlanogram> it = cacheablePlanogramList.iterator();
                while( it.hasNext() ) {
                    results.add( it.next() );
                }
            }
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
        return results;
    }


    @Override
    public void removePlanogramAuditList(Vector planogramAuditList) throws Exception {
        dbPersistenceService.removePlanogramAuditList( planogramAuditList );
    }

    @Override
    public void savePlanogramAuditList(Vector planogramAudits) throws Exception {
        dbPersistenceService.savePlanogramAuditList( planogramAudits );
    }

    /**
     * Filters by both store id and planogram id and returns the audit records as stored.
     */
    @Override
    public Vector getStorePlanogramAuditList(long storeId, long planogramId) throws Exception {
        Vector results = new Vector();
        try {
            List<CacheableDbPlanogramAudit> cacheablePlanogramAuditList = dbPersistenceService.getStorePlanogramAuditList( storeId, planogramId );
            if( cacheablePlanogramAuditList != null ) {
                Iterator<CacheableDbPlanogramAudit> it = cacheablePlanogramAuditList.iterator();
                while( it.hasNext() ) {
                    results.add( it.next() );
                }
            }
        } catch( Throwable e ) {
            throw new IllegalStateException(e);
        }
        return results;
    }

    /**
     * Returns CacheableDbStore records. A null list from the service gives an empty Vector.
     */
    @Override
    public Vector getStoreList() throws Exception {
        Vector results = new Vector();
        try {
            List<CacheableDbStore> stores = dbPersistenceService.getStoreList();
            if( stores != null ) {
                Iterator<CacheableDbStore> it = stores.iterator();
                while( it.hasNext() ) {
                    results.add( it.next() );
                }
            }
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
        return results;
    }

    @Override
    public void saveStoreList(Vector stores) throws Exception {
        dbPersistenceService.saveStoreList( stores );
    }

    @Override
    public void removeStoreList(Vector stores) throws Exception {
        dbPersistenceService.removeStoreList( stores );
    }

    @Override
    public CacheableDbStore getStore(long storeId) throws Exception {
        return dbPersistenceService.getStore( storeId );
    }

    @Override
    public CacheableDbPlanogram getPlanogram(long planogramId) throws Exception {
        return dbPersistenceService.getPlanogram( planogramId );
    }

    @Override
    public void setPlanogram(CacheableDbPlanogram planogram) throws Exception {
        dbPersistenceService.setPlanogram(planogram);
    }


    @Override
    public void removeJobCostingList() throws Exception{
        dbPersistenceService.removeJobCostingList();
    }
    @Override
    public CacheableDbJobCosting getJobCosting(long id) throws Exception{
        return dbPersistenceService.getJobCosting( id );
    }
    @Override
    public void setJobCosting(CacheableDbJobCosting jobCosting) throws Exception{
        dbPersistenceService.setJobCosting( jobCosting );
    }


    @Override
    public void saveJobCostingList(Vector JobCostings) throws Exception{
        dbPersistenceService.saveJobCostingList( JobCostings );
    }

    @Override
    public Vector getJobCostingList() throws Exception{
        Vector results = new Vector();
        try {
            List<CacheableDbJobCosting> cacheableJobCostings = dbPersistenceService.getJobCostingList();
            if( cacheableJobCostings != null ) {
                Iterator<CacheableDbJobCosting> it = cacheableJobCostings.iterator();
                while( it.hasNext() ) {
                    // Each job costing record is unwrapped with getJobCosting before being added
                    // to the result.
                    results.add( (it.next()).getJobCosting() );
                }
            }
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
        return results;
    }

    @Override
    public void removeJobCosting(long jobCostingId) throws Exception{
        Vector JobCostingList = new Vector();
        JobCostingList.addElement( jobCostingId );
        dbPersistenceService.removeJobCostingList( JobCostingList );
    }


    @Override
    public void removeEstimateList() throws Exception{
        dbPersistenceService.removeEstimateList();
    }



    @Override
    public CacheableDbEstimate getEstimate(long id) throws Exception{
        return dbPersistenceService.getEstimate( id );
    }
    @Override
    public void setEstimate(CacheableDbEstimate estimate) throws Exception{
        dbPersistenceService.setEstimate( estimate );
    }


    @Override
    public void saveEstimateList(Vector Estimates) throws Exception{
        dbPersistenceService.saveEstimateList( Estimates );
    }

    @Override
    public Vector getEstimateList() throws Exception{
        Vector results = new Vector();
        try {
            List<CacheableDbEstimate> cacheableEstimates = dbPersistenceService.getEstimateList();
            if( cacheableEstimates != null ) {
                Iterator<CacheableDbEstimate> it = cacheableEstimates.iterator();
                while( it.hasNext() ) {
                    // Each estimate record is unwrapped with getEstimate before being added to the
                    // result.
                    results.add( (it.next()).getEstimate() );
                }
            }
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
        return results;
    }

    @Override
    public void removeEstimate(long estimateId) throws Exception{
        Vector EstimateList = new Vector();
        EstimateList.addElement( estimateId );
        dbPersistenceService.removeEstimateList( EstimateList );
    }


    /**
     * Every entity method here keys the store by entityType.getId(), so a null entityType throws
     * NullPointerException before the service is called.
     */
    @Override
    public void removeEntityList(EntityType entityType) throws Exception{
        dbPersistenceService.removeEntityList( entityType.getId() );
    }
    @Override
    public CacheableDbEntity getEntity(long id, EntityType entityType) throws Exception{
        return dbPersistenceService.getEntity( id, entityType.getId() );
    }
    @Override
    public void setEntity(CacheableDbEntity entity, EntityType entityType) throws Exception{
        dbPersistenceService.setEntity( entity, entityType.getId() );
    }


    @Override
    public void saveEntityList(Vector Entityes, EntityType entityType) throws Exception{
        dbPersistenceService.saveEntityList( Entityes, entityType.getId() );
    }

    @Override
    public Vector getEntityList(EntityType entityType) throws Exception{
        Vector results = new Vector();
        try {
            List<CacheableDbEntity> cacheableEntityes = dbPersistenceService.getEntityList( entityType.getId() );
            if( cacheableEntityes != null ) {
                Iterator<CacheableDbEntity> it = cacheableEntityes.iterator();
                while( it.hasNext() ) {
                    // Each entity record is unwrapped with getEntity, so callers receive payloads
                    // rather than cache rows.
                    results.add( (it.next()).getEntity() );
                }
            }
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
        return results;
    }

    @Override
    public void removeEntity(long entityId, EntityType entityType) throws Exception{
        Vector EntityList = new Vector();
        EntityList.addElement( entityId );
        dbPersistenceService.removeEntityList( EntityList, entityType.getId() );
    }

    @Override
    public void removeCheckListItemList() throws Exception{
        dbPersistenceService.removeCheckListItemList();
    }
    @Override
    public CacheableDbCheckListItem getCheckListItem(long id) throws Exception{
        return dbPersistenceService.getCheckListItem( id );
    }
    @Override
    public void setCheckListItem(CacheableDbCheckListItem checkListItem) throws Exception{
        dbPersistenceService.setCheckListItem( checkListItem );
    }


    @Override
    public void saveCheckListItemList(Vector checkListItems) throws Exception{
        dbPersistenceService.saveCheckListItemList( checkListItems );
    }

    @Override
    public Vector getCheckListItemList() throws Exception{
        Vector results = new Vector();
        try {
            List<CacheableDbCheckListItem> cacheableCheckListItems = dbPersistenceService.getCheckListItemList();
            if( cacheableCheckListItems != null ) {
                Iterator<CacheableDbCheckListItem> it = cacheableCheckListItems.iterator();
                while( it.hasNext() ) {
                    // Each checklist record is unwrapped with getCheckListItem before being added
                    // to the result.
                    results.add( (it.next()).getCheckListItem() );
                }
            }
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
        return results;
    }

    @Override
    public void removeCheckListItem(long checkListItemId) throws Exception{
        Vector CheckListItemList = new Vector();
        CheckListItemList.addElement( checkListItemId );
        dbPersistenceService.removeCheckListItemList( CheckListItemList );
    }

    @Override
    public void removePriceListList() throws Exception {
        dbPersistenceService.removePriceListList();
    }

    @Override
    public CacheableDbPriceList getPriceList(long id) throws Exception{
        return dbPersistenceService.getPriceList( id );
    }
    @Override
    public void setPriceList(CacheableDbPriceList priceList) throws Exception{
        dbPersistenceService.setPriceList( priceList );
    }


    @Override
    public void savePriceListList(Vector priceListItems) throws Exception{
        dbPersistenceService.savePriceListList( priceListItems );
    }

    @Override
    public Vector getPriceListList() throws Exception{
        Vector results = new Vector();
        try {
            List<CacheableDbPriceList> cacheablePriceLists = dbPersistenceService.getPriceListList();
            if( cacheablePriceLists != null ) {
                Iterator<CacheableDbPriceList> it = cacheablePriceLists.iterator();
                while( it.hasNext() ) {
                    // Each price list record is unwrapped with getPriceList before being added to
                    // the result.
                    results.add( (it.next()).getPriceList() );
                }
            }
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
        return results;
    }

    @Override
    public void removePriceList(long priceListId) throws Exception{
        Vector priceListList = new Vector();
        priceListList.addElement( priceListId );
        dbPersistenceService.removePriceListList( priceListList );
    }

    /**
     * Any Throwable is swallowed and 0 is returned, so a failure looks the same as having no items
     * of that type.
     */
    @Override
    public int getCacheableItemListCountByType( int type ) {
        int count = 0;
        try {
            count = dbPersistenceService.getCacheableItemListCountByType( type );
        } catch( Throwable th ) {

        }
        return count;
    }


    @Override
    public void addFilledFormList(Vector filledForms ) throws Exception {
        dbPersistenceService.addFilledFormList( filledForms );
    }

    @Override
    public void addFilledForm(CacheableDbFilledForm filledForm) throws Exception {
        dbPersistenceService.addFilledFormToDB( filledForm);
    }

    @Override
    public void updateFilledForm(CacheableDbFilledForm filledForm ) throws Exception{
        dbPersistenceService.updateFilledFormInDB( filledForm );
    }

    @Override
    public CacheableDbFilledForm getFilledFormByID( long formId, long cardId, int cardType, long filledFormId) throws Exception {
        return dbPersistenceService.getFilledFormByID( formId, cardId, cardType, filledFormId );
    }

    @Override
    public Vector getFilledFormList() throws Exception {
        Vector results = new Vector();
        try {
            List<CacheableDbFilledForm> cacheableFilledFormList = dbPersistenceService.getFilledFormListFromDb();
            if( cacheableFilledFormList != null ) {
                    results.addAll( cacheableFilledFormList );
            }
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
        return results;
    }

    /**
     * Chooses the removal key by filledFormId. A value above zero removes by that id; zero or a
     * negative value falls back to formId together with formHolderId. Example: filledFormId 42
     * removes record 42, while filledFormId 0 with formId 7 and holder 3 removes by the pair 7 and
     * 3. A null argument throws NullPointerException.
     */
    @Override
    public void removeFilledForm(CacheableDbFilledForm filledForm) throws Exception{
        if( filledForm.getFilledFormId() > 0)
            dbPersistenceService.removeFilledFormByFilledFormId(filledForm.getFilledFormId());
        else
            dbPersistenceService.removeFilledFormByFormId(filledForm.getFormId(), filledForm.getFormHolderId());
    }

    @Override
    public void removeAllFilledFormList() throws Exception{
        dbPersistenceService.removeAllFilledFormList();
    }

    public void removeFilledFormByID( long filledFormId ) throws Exception{
        dbPersistenceService.removeFilledFormByFilledFormId( filledFormId );
    }

    @Override
    public void removeFilledFormByFormId( long formId, int formHolderId) throws Exception {
        dbPersistenceService.removeFilledFormByFormId( formId, formHolderId );
    }

    @Override
    public void removeFilledFormList(Vector filledFormList) throws Exception {
        dbPersistenceService.removeFilledFormList( filledFormList );
    }

    /**
     * filterId, cardType and cardId go to the service in that order. The matches are copied into a
     * new Vector.
     */
    @Override
    public Vector searchFilledFormList(long filterId, int cardType, long cardId) throws Exception {
        Vector results = new Vector();
        try {
            List<CacheableDbFilledForm> cacheableFilledFormList = dbPersistenceService.searchFilledFormListFromDbByDate( filterId, cardType, cardId );
            if( cacheableFilledFormList != null ) {
                results.addAll( cacheableFilledFormList );
            }
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
        return results;
    }

    @Override
    public int getAllFilledFormListCount() throws Exception {
        return dbPersistenceService.getAllFilledFormListCount();
    }

    @Override
    public int getFilledFormListCount(long formId) throws Exception {
        return dbPersistenceService.getFilledFormListCount( formId );
    }

    /**
     * tableName is passed through as given. Errors are logged and swallowed, so callers cannot
     * tell whether anything was deleted.
     */
    @Override
    public void removeAllList(String tableName) {
        try {
            dbPersistenceService.removeAllList( tableName );
        } catch (Throwable th) {
            Log.e("MobiDebug", "Error in deleting data "+tableName, th );
        }
    }


    /**
     * One overload removes the given audit records; the other, below, removes everything for a
     * store id.
     */
    @Override
    public void removeStoreAuditList( Vector storeAudits ) throws Exception {
        dbPersistenceService.removeStoreAuditList( storeAudits );
    }
    @Override
    public void removeStoreAuditList( long storeId ) throws Exception {
        dbPersistenceService.removeStoreAuditList( storeId );
    }

    @Override
    public void saveStoreAuditList( Vector storeAudits ) throws Exception {
        dbPersistenceService.saveStoreAuditList( storeAudits );
    }

    /**
     * Returns CacheableDbStoreAudit records for the store as stored, without unwrapping.
     */
    @Override
    public Vector getStoreAuditList(long storeId) throws Exception {
        Vector results = new Vector();
        try {
            List<CacheableDbStoreAudit> cacheableStoreAuditList = dbPersistenceService.getStoreAuditList( storeId );
            if( cacheableStoreAuditList != null ) {
                Iterator<CacheableDbStoreAudit> it = cacheableStoreAuditList.iterator();
                while( it.hasNext() ) {
                    results.add( it.next() );
                }
            }
        } catch( Throwable e ) {
            throw new IllegalStateException(e);
        }
        return results;
    }

    @Override
    public void saveClientDiscountList(Vector discounts) throws Exception{
        dbPersistenceService.addClientDiscountList( discounts, true );
    }

    @Override
    public void removeClientDiscountList() throws Exception{
        dbPersistenceService.removeClientDiscountList();
    }

    /**
     * Returns the unwrapped client discount DTOs from each cached record.
     */
    @Override
    public Vector getClientDiscountList() throws Exception{
        Vector results = new Vector();
        try {
            List<CacheableDbClientDiscount> cacheableTypes = dbPersistenceService.getClientDiscountList();
            if( cacheableTypes != null ) {
                Iterator<CacheableDbClientDiscount> it = cacheableTypes.iterator();
                while( it.hasNext() ) {
                    results.add( it.next().getClientDiscountDTO() );
                }
            }
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
        return results;

    }

    @Override
    public void saveSalesTaxList(Vector taxes) throws Exception{
        dbPersistenceService.addSalesTaxList( taxes, true );
    }

    @Override
    public void removeSalesTaxList() throws Exception{
        dbPersistenceService.removeSalesTaxList();
    }

    /**
     * Returns the unwrapped sales tax DTOs from each cached record.
     */
    @Override
    public Vector getSalesTaxList() throws Exception{
        Vector results = new Vector();
        try {
            List<CacheableDbSalesTax> cacheableTaxes = dbPersistenceService.getSalesTaxList();
            if( cacheableTaxes != null ) {
                Iterator<CacheableDbSalesTax> it = cacheableTaxes.iterator();
                while( it.hasNext() ) {
                    results.add( it.next().getSalesTaxDTO() );
                }
            }
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
        return results;

    }


    /**
     * Passes true as the second argument, as the customer type, client discount, sales tax and
     * generic option saves also do.
     */
    @Override
    public void saveBranchList(Vector branchListDTOs) throws Exception {
        dbPersistenceService.addBranchListToDb( branchListDTOs, true );
    }


    /**
     * The caller's Vector is passed unchanged to the service, and each returned record is
     * unwrapped with getBranchListDTO.
     */
    @Override
    public Vector getAccessableBranchList(Vector accessableBranchList) throws Exception {
        Vector results = new Vector();
        try {
            List<CacheableDbBranchList> cacheableBranchList = dbPersistenceService.getAccessableBranchList( accessableBranchList );
            if( cacheableBranchList != null ) {
                Iterator<CacheableDbBranchList> it = cacheableBranchList.iterator();
                while( it.hasNext() ) {
                    results.add( it.next().getBranchListDTO() );
                }
            }
        } catch( Throwable e ) {
            throw new IllegalStateException( e );
        }
        return results;
    }

    /**
     * clearPersistence also calls removeBranchList on the service directly, logging rather than
     * throwing on failure.
     */
    @Override
    public void removeBranchList() throws Exception {
        dbPersistenceService.removeBranchList();
    }


}
