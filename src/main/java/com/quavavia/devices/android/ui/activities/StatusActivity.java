/*
 * Shows a two-tab status screen, with connection and offline-data details on one tab and device
 * location state on the other. createUI builds the tabs and starts the first status query. Each
 * query (status, cache removal, offline send) runs in a BaseAsyncTask, and its result is handled
 * in updateFields. updateFields looks up the views, reacts to the query type, then rebuilds the
 * footer actions. updateStatus renders the shared status field and the application's sync state
 * into those views, with createHeaderRow and createRow filling the offline-data table.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLocation;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStatus;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.asyncTasks.DownloadPrivateLabelAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class StatusActivity extends BaseActivity {
    TextView statusText;
    TextView gpsStatusText;
    TextView networkStatusText;
    TextView lastGpsLocationText;
    TextView lastNetworkLocationText;
    TextView gpsOffReasonText;
    TextView lastCommunicationText;
    TextView syncItemText;
    TextView gpsLocationMode;
    TextView networkLocationMode;
    TextView networkModeText;
    TableLayout syncTable;
    TableRow networkStatusRow;
    TableRow gpsStatusRow;
    Button sendOfflineButton;
    TabHost tabs;
    /**
     * GPS location mode names from R.array.location_modes, indexed directly by the status's
     * location mode value.
     */
    String[] locationModeArray;
    /**
     * Holds string resource ids rather than strings; they are resolved with getString only when
     * the network location mode is displayed.
     */
    int[] networkLocationModeArray;
    private ProgressDialog syncProgressDialog;
    /**
     * Written by the sync polling thread and read by runnables posted to progressBarHandler, so
     * both threads share this value.
     */
    private int progressBarStatus = 0;
    /**
     * Created while the activity is constructed, so runnables posted to it run on that thread's
     * looper, the main thread, where touching the dialog is allowed.
     */
    private Handler progressBarHandler = new Handler();

    /**
     * The starting value of 70 is replaced in createUI by 40dp converted to pixels; table rows
     * built before createUI runs would use 70.
     */
    int heightOfTableRow = 70;

    /**
     * Last status from a status or send-offline result; null until the first one arrives.
     * Cache-removal results do not replace it, so updateStatus then redraws from the previous
     * status.
     */
    ParcelableStatus status;

    @Override
    public void createUI() {
        title = getResources().getString(R.string.status_title);
        layoutId = R.layout.status;
        setContentView(layoutId);
        locationModeArray = getResources().getStringArray(R.array.location_modes);
        // Four entries, so network mode values 0 to 3 are valid. Values 0 and 1 both show the
        // no-location text, 2 shows continuous and 3 shows on-demand.
        networkLocationModeArray = new int[]{R.string.network_location_no_location, R.string.network_location_no_location, R.string.network_location_continuous, R.string.network_location_on_demand};
        setDefaultOrientation();
        tabs = (TabHost) findViewById(R.id.tabhost);
        tabs.setup();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Each tab indicator gets half the screen width and 64dp of height. For example, 1080 px
        // wide at density 2.0 gives 540 x 128 px indicators.
        int width = metrics.widthPixels / 2;
        int height = (int) (64 * metrics.density);
        String connectionText = getResources().getString(R.string.connection_tab_title);
        // The tab tag is the connection title while its visible label is the offline-data title,
        // so anything that looks this tab up by tag must use the connection title.
        TabHost.TabSpec offlineDataTabSpec = tabs.newTabSpec(connectionText);
        offlineDataTabSpec.setContent(R.id.connection_tab);
        offlineDataTabSpec.setIndicator(buildTabIndicator(getResources().getString(R.string.offline_data_tab_title), getResources().getDrawable(R.drawable.tab_schedule_active), width, height));
        tabs.addTab(offlineDataTabSpec);

        TabHost.TabSpec assetTabSpec = tabs.newTabSpec(getResources().getString(R.string.device_status_tab_title));
        assetTabSpec.setContent(R.id.location_tab);
        assetTabSpec.setIndicator(buildTabIndicator(getResources().getString(R.string.device_status_tab_title), getResources().getDrawable(R.drawable.tab_schedule_active), width, height));
        tabs.addTab(assetTabSpec);

        // At density 2.0 this gives 80 px, which createHeaderRow and createRow use as the fixed
        // height of every table cell.
        heightOfTableRow = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());

        // The status query is started last, after both tabs exist.
        getStatus();
    }

    /**
     * Inflates the indicator with the tab widget as the parent for layout parameters but without
     * attaching it, because setIndicator adds it. The explicit width and height then override the
     * inflated size.
     */
    private View buildTabIndicator(String text, Drawable drawable, int width, int height) {

        View tabIndicator = getLayoutInflater().inflate(R.layout.tab_indicator, tabs.getTabWidget(), false);
        TextView title = (TextView) tabIndicator.findViewById(R.id.title);
        ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
        icon.setImageDrawable(drawable);
        title.setText(text);
        tabIndicator.setLayoutParams(new ViewGroup.LayoutParams(width, height));

        return tabIndicator;
    }

    /**
     * Starts a background status query whose result is handled in updateFields under QUERY_STATUS.
     */
    public void getStatus() {
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.execute(new BaseQueryRequestDTO(QueryTypeEnum.QUERY_STATUS));
    }

    /**
     * Starts a background cache-removal query; updateFields answers it with a network-error toast
     * or a sync progress dialog.
     */
    public void removeCache() {
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.execute(new BaseQueryRequestDTO(QueryTypeEnum.QUERY_REMOVE_CACHE));
    }

    /**
     * Starts a background send of the queued offline data; updateFields reports the error count
     * from the returned status.
     */
    public void sendOfflineItems() {
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.execute(new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEND_OFFLINE_DATA));
    }

    @Override
    public void updateFields(BaseQueryResultsDTO queryResult) {
        ObjectQueryResultsDTO objectQueryResults;
        this.queryResult = queryResult;
        // The view fields are looked up again on every result. updateStatus reads them, so it must
        // only run after this block has assigned them.
        statusText = (TextView) findViewById(R.id.status_text);
        gpsStatusText = (TextView) findViewById(R.id.status_location_gps_status);
        networkStatusText = (TextView) findViewById(R.id.status_location_network_status);
        gpsOffReasonText = (TextView) findViewById(R.id.gps_off_reason);
        lastGpsLocationText = (TextView) findViewById(R.id.last_known_location);
        lastNetworkLocationText = (TextView) findViewById(R.id.last_known_network_location);
        lastCommunicationText = (TextView) findViewById(R.id.status_communication);
        syncItemText = (TextView) findViewById(R.id.status_sync);
        syncTable = (TableLayout) findViewById(R.id.sync_table);
        networkStatusRow = (TableRow) findViewById(R.id.status_network_status_row);
        gpsStatusRow = (TableRow) findViewById(R.id.status_gps_status_row);
        networkModeText = (TextView) findViewById(R.id.network_mode_status);
        networkLocationMode = (TextView) findViewById(R.id.status_network_location_mode);
        gpsLocationMode = (TextView) findViewById(R.id.status_gps_location_mode);
        sendOfflineButton = (Button) findViewById(R.id.send_offline_items_btn);
        final MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
        // Only status and send-offline results carry a ParcelableStatus object; the cache-removal
        // branch never casts the result.
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_STATUS) {
            objectQueryResults = (ObjectQueryResultsDTO) queryResult;
            status = (ParcelableStatus) objectQueryResults.getObj();
            this.queryResult = objectQueryResults;
            updateStatus();
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_REMOVE_CACHE) {
            // A connection status of 2 shows the network-error toast instead of the progress
            // dialog. Both paths still fall through to createTitle and updateStatus below.
            if (queryResult.getConnectionStatus() == 2) {
                super.showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.sync_network_error));
            } else {

                // The dialog shows a horizontal bar from 0 to 100 that is fed by the polling
                // thread below, and the user can cancel it.
                syncProgressDialog = new ProgressDialog(this);
                syncProgressDialog.setCancelable(true);
                syncProgressDialog.setMessage(getResources().getString(R.string.sync_in_progress_text));
                syncProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                syncProgressDialog.setProgress(0);
                syncProgressDialog.setMax(100);
                syncProgressDialog.show();
                // Reset before the thread starts, so a second sync run does not start at the last
                // run's 100 and skip the loop.
                progressBarStatus = 0;
                new Thread(new Runnable() {
                    public void run() {

                        // Each pass reads the application's sync percentage. Once the sync is no
                        // longer in progress the value jumps to 100, which ends the loop after one
                        // more posted update.
                        while (progressBarStatus < 100) {

                            if (application.isSyncInProgress()) {
                                progressBarStatus = application.getSyncPercentCompletion();
                            } else {
                                progressBarStatus = 100;
                            }
                            // Update the progress bar
                            final int sleepTime = 1000;
                            // Waits about one second by repeatedly reading the clock, so progress
                            // is sampled and posted roughly once per second.
                            long dateStarted = System.currentTimeMillis();
                            long dateCurrent = System.currentTimeMillis();
                            while (dateCurrent - dateStarted < sleepTime) {
                                dateCurrent = System.currentTimeMillis();
                            }
                            // The dialog is updated through the main-thread handler. The runnable
                            // reads progressBarStatus when it runs, not when it is posted.
                            progressBarHandler.post(new Runnable() {
                                public void run() {
                                    syncProgressDialog.setProgress(progressBarStatus);
                                }
                            });
                        }
                        // Holds once the loop has exited. The extra second keeps the dialog at 100
                        // percent before it is dismissed.
                        if (progressBarStatus >= 100) {
                            // sleep 1 seconds, so that progress bar shows 100%
                            final int sleepTime = 1000;
                            long dateStarted = System.currentTimeMillis();
                            long dateCurrent = System.currentTimeMillis();
                            while (dateCurrent - dateStarted < sleepTime) {
                                dateCurrent = System.currentTimeMillis();
                            }

                            // close the progress bar dialog
                            syncProgressDialog.dismiss();
                        }
                    }
                }).start();


            }
            // Runs on both the error and the progress paths. Because status is not replaced here,
            // updateStatus combines the earlier status with the application's current sync state.
            createTitle();
            updateStatus();
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEND_OFFLINE_DATA) {
            objectQueryResults = (ObjectQueryResultsDTO) queryResult;
            status = (ParcelableStatus) objectQueryResults.getObj();
            this.queryResult = objectQueryResults;
            // A positive error count shows a long toast built as failed-text, count, errors-text,
            // for example "<failed> 3 <errors>". Zero errors counts as success.
            if (status.getErrorCount() > 0) {
                Toast.makeText(this, getResources().getText(R.string.offline_sync_failed) + " " + status.getErrorCount() + " " + getResources().getText(R.string.offline_sync_errors), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, getResources().getString(R.string.offline_sync_successfull), Toast.LENGTH_LONG).show();
                // Opened for a checklist item: the offline data is sent, so the item and its result go back.
                if (getIntent().hasExtra("checkListItem")) {
                    setResult(RESULT_OK, new Intent().putExtras(getIntent()));
                    finish();
                }
            }
            updateStatus();
        }
        // The size of 5 matches the most entries that can be added: refresh, sync, the two
        // private-label entries and reset mobile data. When a condition is false, the trailing
        // slots stay null.
        footerItems = new FooterItem[5];
        int count = 0;
        footerItems[count++] = new FooterItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getStatus();
                    }
                });
        // The sync entry appears only when the application's network mode is 1. updateStatus shows
        // the offline text only for mode 2.
        if (application.getNetworkMode() == 1) {
            footerItems[count++] = new FooterItem(getDrawableId("sync", R.drawable.sync), PrivateLabelConstantsBO.SYNC.getName(), R.string.icon_text_sync,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((MobiWorkAndroidApplication) getApplication()).setWorkOrderFormList(null);
                            // Clears the application's work order form list before the cache
                            // removal starts.
                            removeCache();
                        }
                    });
        }

        if (application.needsPrivateLabel()) {
            // The label is read once, when the footer is built, and captured for the icon
            // download.
            final String plString = application.getDevicePrivateLabel();
            footerItems[count++] = new FooterItem(getDrawableId("sync", R.drawable.sync), PrivateLabelConstantsBO.SYNC.getName(), R.string.icon_text_updateicons,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the private label and the string "true" as the two task
                            // parameters.
                            new DownloadPrivateLabelAsyncTask(StatusActivity.this).execute(new String[]{plString, "true"});
                        }
                    });

            footerItems[count++] = new FooterItem(getDrawableId("sync", R.drawable.sync), PrivateLabelConstantsBO.SYNC.getName(), R.string.icon_text_createShortcut,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // params[0] is the shortcut icon file name and params[1] is the
                            // private label, as passed to execute below. The task returns the
                            // local file name when the icon is available and null otherwise.
                            new AsyncTask<String, Void, String>() {
                                @Override
                                protected String doInBackground(String... params) {
                                    try {
                                        String fileName = params[0];
                                        File file = new File(getFilesDir().getAbsolutePath() + "/" + fileName);
                                        // An icon already in the app's files directory is reused
                                        // without a download, and its name is returned directly.
                                        if (!file.exists()) {
                                            String iconName = null;
                                            String url = getHttpProtocol() + serverIp + "/img/privateLabel/" + params[1] + "/" + fileName;
                                            URL myFileUrl = new URL(url);
                                            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                                            Bitmap bitmap;
                                            try {
                                                conn.setDoInput(true);
                                                conn.connect();
                                                InputStream is = conn.getInputStream();

                                                try {
                                                    // decodeStream returns null for data it cannot
                                                    // decode; the compress call then throws, and the
                                                    // outer catch turns that into a null result.
                                                    bitmap = BitmapFactory.decodeStream(is);
                                                } finally {
                                                    is.close();
                                                }
                                            } finally {
                                                conn.disconnect();
                                            }
                                            FileOutputStream fos = null;
                                            ByteArrayOutputStream baos = null;
                                            try {
                                                baos = new ByteArrayOutputStream();
                                                // The downloaded image is re-encoded as PNG, a
                                                // lossless format, so the quality value has no
                                                // effect.
                                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                                byte[] bitmapByteArray = baos.toByteArray();
                                                // openFileOutput writes into the same files
                                                // directory that the existence check and
                                                // onPostExecute read from.
                                                fos = openFileOutput(fileName, Context.MODE_PRIVATE);
                                                fos.write(bitmapByteArray);
                                            } finally {
                                                if (fos != null) {
                                                    fos.close();
                                                }
                                                if (baos != null) {
                                                    baos.close();
                                                }
                                            }
                                            iconName = fileName;
                                            return iconName;
                                        }
                                        return fileName;
                                    } catch (Exception e) {

                                        // Any failure, whether network, decoding or file writing,
                                        // yields null, and onPostExecute then does nothing.
                                        return null;
                                    }
                                }

                                @Override
                                protected void onPostExecute(String iconName) {
                                    // Runs on the main thread and checks for the file again before
                                    // building the launcher shortcut broadcast.
                                    if (iconName != null) {
                                        File file = new File(getFilesDir().getAbsolutePath() + "/" + iconName);
                                        if (file.exists()) {
                                            Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                                            // The duplicate extra is false, asking the launcher
                                            // not to add a second copy of an existing shortcut.
                                            shortcutintent.putExtra("duplicate", false);
                                            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, application.getDevicePrivateLabel());
                                            Bitmap icon = BitmapFactory.decodeFile(file.getAbsolutePath());
                                            // The stored icon is scaled to 72 x 72 px with
                                            // filtering. The shortcut is named after the private
                                            // label and opens InitActivity.
                                            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createScaledBitmap(icon, 72, 72, true));
                                            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(StatusActivity.this, InitActivity.class));
                                            sendBroadcast(shortcutintent);
                                        }
                                    }
                                }
                            }.execute(new String[]{PrivateLabelConstantsBO.ICON_SHORTCUT.getName(), application.getDevicePrivateLabel()});
                        }
                    });
        }

        // Always added last. It switches mobile data off and then on again, and reports success or
        // failure in a short toast.
        footerItems[count++] = new FooterItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_reset_mobile_data,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Off comes before on, so the connection ends up enabled. If either
                            // call throws, the catch shows the failure toast instead.
                            setMobileDataEnabled(StatusActivity.this, false);
                            setMobileDataEnabled(StatusActivity.this, true);
                            showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.reset_mobile_data_connection_finished));
                        } catch (Throwable ex) {
                            showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.reset_mobile_data_connection_failed));
                        }
                    }
                });

        // A new listener is attached on each result; the button always starts the offline send
        // query.
        sendOfflineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendOfflineItems();
            }
        });
        createActionMenuWithFooterItems();
    }

    /**
     * Fills the network mode and sync texts from the application, then, if a status is present,
     * the connection, location and offline-data views. It must run only after updateFields has
     * looked up the views.
     */
    private void updateStatus() {
        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
        // Network mode 2 shows the offline text; every other value shows the online text.
        if (application.getNetworkMode() == 2) {
            networkModeText.setText(getResources().getString(R.string.offline_status_text));
        } else {
            networkModeText.setText(getResources().getString(R.string.online_status_text));
        }
        StringBuilder lastSyncStringBuilder = new StringBuilder();

        // An active sync shows the in-progress text and percentage on two lines. Otherwise a
        // positive last-completion time shows the formatted time, and with neither the text is
        // empty.
        if (application.isSyncInProgress()) {
            lastSyncStringBuilder.append(getResources().getString(R.string.sync_in_progress_text));
            lastSyncStringBuilder.append("\n");
            lastSyncStringBuilder.append(getResources().getString(R.string.sync_completion_percentage) + ":" + application.getSyncPercentCompletion());
        } else if (application.getLastSyncCompletionTime() > 0) {
            lastSyncStringBuilder.append(getResources().getString(R.string.last_sync_completed_time) + ":");
            lastSyncStringBuilder.append(SimpleDateUtil.formatMediumDateAndTime(this, application.getLastSyncCompletionTime()));
        }
        syncItemText.setText(lastSyncStringBuilder.toString());
        // While no status has been received, only the network mode and sync texts are updated.
        if (status != null) {
            // The table is cleared before it is refilled, so repeated refreshes do not stack rows.
            syncTable.removeAllViews();
            // Only a connection status of 1 counts as connected; any other value shows not
            // connected.
            if (status.getConnectionStatus() == 1) {
                statusText.setText(getResources().getString(R.string.status_connected));
            } else {
                statusText.setText(getResources().getString(R.string.status_not_connected));
            }
            // With no recorded communication time, the last-communication text keeps whatever it
            // held before.
            if (status.getLastCommunicationTime() > 0) {
                String dateText = SimpleDateUtil.formatMediumDateAndTime(this, status.getLastCommunicationTime()) + "\n";
                String durationText = SimpleDateUtil.creationDurationString(System.currentTimeMillis(), status.getLastCommunicationTime(), this, false, false);
                lastCommunicationText.setText(dateText + "(" + durationText + ")");
            }

            // Without a location, the mode, location and GPS-off reason views keep their previous
            // text, and the status rows are not made visible.
            ParcelableLocation location = status.getLocation();
            if (location != null) {
                StringBuilder locationStringBuilder = new StringBuilder();
                // Each mode value is used directly as an index into its names (network: see
                // networkLocationModeArray). A value outside the array's length throws
                // ArrayIndexOutOfBoundsException.
                networkLocationMode.setText(getResources().getString(networkLocationModeArray[status.getNetworkLocationMode()]));
                gpsLocationMode.setText(locationModeArray[status.getLocationMode()]);
                networkStatusRow.setVisibility(View.VISIBLE);
                // Shows on or off; when the start time is positive, a second line adds how long
                // network location has been running.
                if (location.isNetworkOn()) {
                    locationStringBuilder.append(getResources().getString(R.string.general_on));
                    if (location.getNetworkStartTime() > 0) {
                        locationStringBuilder.append("\n");
                        locationStringBuilder.append(getResources().getString(R.string.general_started_since));
                        locationStringBuilder.append(" ");
                        String durationText = SimpleDateUtil.creationDurationString(System.currentTimeMillis(), location.getNetworkStartTime(), this, false, true);
                        locationStringBuilder.append(durationText);
                    }
                } else {
                    locationStringBuilder.append(getResources().getString(R.string.general_off));
                }
                networkStatusText.setText(locationStringBuilder.toString());
                locationStringBuilder = new StringBuilder();

                // An invalid network fix leaves the last-location text empty, because a fresh
                // builder is set.
                if (location.isNetworkLocationValid()) {
                    // At most six fraction digits with trailing zeros dropped, so 12.3456789
                    // prints as 12.345679 and 40.7128 stays 40.7128.
                    DecimalFormat decimalFormat = new DecimalFormat("#.######");
                    locationStringBuilder.append(decimalFormat.format(location.getNetworkLatitude()) + "," + decimalFormat.format(location.getNetworkLongitude())
                            + "\n");
                    String diffString = SimpleDateUtil.creationDurationString(System.currentTimeMillis(), location.getNetworkTimestamp(), this, false, true);
                    // An empty or null duration, as for a fix taken moments ago, is shown as one
                    // second.
                    if (diffString == null || diffString.trim().length() <= 0) {
                        diffString = "1 " + getResources().getString(R.string.general_second);
                    }
                    locationStringBuilder.append(diffString);
                    locationStringBuilder.append(" " + getResources().getString(R.string.general_ago));
                }
                lastNetworkLocationText.setText(locationStringBuilder.toString());
                locationStringBuilder = new StringBuilder();

                gpsStatusRow.setVisibility(View.VISIBLE);
                // Shows on or off in the same way as the network block, using the GPS start time.
                if (location.isGpsOn()) {
                    locationStringBuilder.append(getResources().getString(R.string.general_on));
                    if (location.getGpsStartTime() > 0) {
                        locationStringBuilder.append("\n");
                        locationStringBuilder.append(getResources().getString(R.string.general_started_since));
                        locationStringBuilder.append(" ");
                        String durationText = SimpleDateUtil.creationDurationString(System.currentTimeMillis(), location.getGpsStartTime(), this, false, true);
                        locationStringBuilder.append(durationText);
                    }
                } else {
                    locationStringBuilder.append(getResources().getString(R.string.general_off));
                }
                gpsStatusText.setText(locationStringBuilder.toString());
                locationStringBuilder = new StringBuilder();
                // Uses the same format and one-second fallback as the network location above.
                if (location.isGpsLocationValid()) {
                    DecimalFormat decimalFormat = new DecimalFormat("#.######");
                    locationStringBuilder.append(decimalFormat.format(location.getGpsLatitude()) + "," + decimalFormat.format(location.getGpsLongitude())
                            + "\n");
                    String diffString = SimpleDateUtil.creationDurationString(System.currentTimeMillis(), location.getGpsTimestamp(), this, false, true);
                    if (diffString == null || diffString.trim().length() <= 0) {
                        diffString = "1 " + getResources().getString(R.string.general_second);
                    }
                    locationStringBuilder.append(diffString);
                    locationStringBuilder.append(" " + getResources().getString(R.string.general_ago));
                }
                lastGpsLocationText.setText(locationStringBuilder.toString());
                locationStringBuilder = new StringBuilder();
                // Only the first matching reason is shown, checked in order: outside business
                // hours, provider disabled, turned off by user, turned off by client. If none
                // applies, the text is empty.
                if (!location.isInBusinessHours()) {
                    locationStringBuilder.append(getResources().getString(R.string.out_of_business_hours));
                } else if (!location.isGpsProviderEnabled()) {
                    locationStringBuilder.append(getResources().getString(R.string.gps_provider_disabled));
                } else if (location.isTurnedOffByUser()) {
                    locationStringBuilder.append(getResources().getString(R.string.gps_turned_off_by_user));
                } else if (location.isTurnedOffByClient()) {
                    locationStringBuilder.append(getResources().getString(R.string.gps_turned_off_by_client));
                }
                gpsOffReasonText.setText(locationStringBuilder.toString());

            }
            // Builds a header and eight rows of queued and failed counts. The last argument to
            // each createRow call is the sync type sent to the errors screen.
            if (status.getOfflineData() != null) {
                syncTable.removeAllViews();
                TableRow tableRow = new TableRow(this);
                TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 2, 0, 2);
                tableRow.setLayoutParams(layoutParams);
                ImageView imageView = new ImageView(this);
                TableRow.LayoutParams imageLayoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1);
                imageView.setLayoutParams(imageLayoutParams);
                Drawable drawableImage = getResources().getDrawable(R.drawable.line_black);
                imageView.setImageDrawable(drawableImage);

                // The header has to be added before the data rows so it appears at the top of the
                // table.
                createHeaderRow(syncTable);

                createRow(syncTable, getResources().getString(R.string.customer_offline_data), status.getOfflineData().getNumberOfCustomerUpdates(),
                        status.getOfflineData().getNumberOfCustomerUpdatesFailedToSync(), 3);

                createRow(syncTable, getResources().getString(R.string.wo_offline_data), status.getOfflineData().getNumberOfWorkOrderUpdates(),
                        status.getOfflineData().getNumberOfWorkOrderUpdatesFailedToSync(), 2);

                createRow(syncTable, getResources().getString(R.string.form_offline_data), status.getOfflineData().getNumberOfFilledFormUpdates(),
                        status.getOfflineData().getNumberOfFilledFormUpdatesFailedToSync(), 1);

                createRow(syncTable, getResources().getString(R.string.sales_offline_data), status.getOfflineData().getNumberOfSalesOrderUpdates(),
                        status.getOfflineData().getNumberOfSalesOrderUpdatesFailedToSync(), 0);
                createRow(syncTable, getResources().getString(R.string.image_offline_data), status.getOfflineData().getNumberOfImageUpdates(),
                        status.getOfflineData().getNumberOfImageUpdatesFailedToSync(), 4);
                createRow(syncTable, getResources().getString(R.string.signature_offline_data), status.getOfflineData().getNumberOfSignatureUpdates(),
                        status.getOfflineData().getNumberOfSignatureUpdatesFailedToSync(), 5);
                createRow(syncTable, getResources().getString(R.string.load_inventory_offline_data), status.getOfflineData().getNumberOfLoadInventoryUpdates(),
                        status.getOfflineData().getNumberOfLoadInventoryUpdatesFailedToSync(), 0);
                createRow(syncTable, getResources().getString(R.string.location_offline_data), status.getOfflineData().getNumberOfLocationUpdates(),
                        status.getOfflineData().getNumberOfLocationUpdatesFailedToSync(), 0);
            } else {
                // Without offline data, the sync text set earlier in this method is replaced by
                // "0".
                syncItemText.setText("0");
            }


        }
    }

    /**
     * Reads the ConnectivityManager's declared field "mService", then calls that object's declared
     * setMobileDataEnabled(boolean) method through reflection. Any failure, including a missing
     * field or method, is rethrown as IllegalArgumentException.
     */
    private void setMobileDataEnabled(Context context, boolean enabled) throws Exception {
        try {
            final ConnectivityManager conman = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Class.forName on the runtime class name gives the concrete class, whose own declared
            // fields getDeclaredField searches.
            final Class conmanClass = Class.forName(conman.getClass().getName());
            final Field iConnectivityManagerField = conmanClass.getDeclaredField("mService");
            // The field is made accessible so it can be read even when it is private.
            iConnectivityManagerField.setAccessible(true);
            final Object iConnectivityManager = iConnectivityManagerField.get(conman);
            final Class iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());
            final Method setMobileDataEnabledMethod = iConnectivityManagerClass
                    .getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
            // The method is made accessible before it is invoked, for the same reason as the
            // field.
            setMobileDataEnabledMethod.setAccessible(true);

            setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);
        } catch (final Throwable e) {
            // Every Throwable, including errors and exceptions thrown by the invoked method, is
            // wrapped, so callers catch one exception type.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Adds a header row with a background shape and black description text. Its column weights
     * match createRow, so the headers line up with the data cells.
     */
    private void createHeaderRow(TableLayout syncTable) {
        TableRow row = new TableRow(this);
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 2, 10, 2);
        row.setLayoutParams(layoutParams);
        row.setBackgroundResource(R.drawable.asset_cell_shape);
        TextView descriptionTextView = new TextView(this);

        // The width is 0 with weights 0.6, 0.2 and 0.2, so the cells split the row 60/20/20
        // regardless of their text.
        TableRow.LayoutParams textViewLayoutParams = new TableRow.LayoutParams(0, heightOfTableRow, 0.6f);

        descriptionTextView.setLayoutParams(textViewLayoutParams);
        descriptionTextView.setTextColor(Color.BLACK);
        descriptionTextView.setText(getResources().getString(R.string.offline_cache_type));
        row.addView(descriptionTextView);
        TextView numbersTextView = new TextView(this);
        textViewLayoutParams = new TableRow.LayoutParams(0, heightOfTableRow, 0.2f);
        numbersTextView.setLayoutParams(textViewLayoutParams);
        numbersTextView.setText(getResources().getString(R.string.in_cache));
        row.addView(numbersTextView);
        TextView errorTextView = new TextView(this);
        textViewLayoutParams = new TableRow.LayoutParams(0, heightOfTableRow, 0.2f);
        errorTextView.setLayoutParams(textViewLayoutParams);
        errorTextView.setText(getResources().getString(R.string.error_cache));
        row.addView(errorTextView);
        syncTable.addView(row);
    }

    /**
     * Appends one row of description, queued count and error count. When the error count is
     * positive and syncType is above 0, the error count becomes an underlined link to
     * SyncErrorsActivity.
     */
    private void createRow(TableLayout syncTable, String description, int number, int errors, final int syncType) {
        TableRow row = new TableRow(this);
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 2, 10, 2);
        row.setLayoutParams(layoutParams);

        TextView descriptionTextView = new TextView(this);

        TableRow.LayoutParams textViewLayoutParams = new TableRow.LayoutParams(0, heightOfTableRow, 0.6f);
        descriptionTextView.setLayoutParams(textViewLayoutParams);
        descriptionTextView.setTextAppearance(this, R.style.normal_text_theme);
        descriptionTextView.setText(description);
        row.addView(descriptionTextView);
        TextView numbersTextView = new TextView(this);
        textViewLayoutParams = new TableRow.LayoutParams(0, heightOfTableRow, 0.2f);
        numbersTextView.setLayoutParams(textViewLayoutParams);
        numbersTextView.setTextAppearance(this, R.style.normal_text_theme);
        // Concatenating with an empty string turns the int into text; passing the int to setText
        // would treat it as a resource id.
        numbersTextView.setText("" + number);
        row.addView(numbersTextView);
        final TextView errorTextView = new TextView(this);
        textViewLayoutParams = new TableRow.LayoutParams(0, heightOfTableRow, 0.2f);
        errorTextView.setLayoutParams(textViewLayoutParams);
        errorTextView.setText("" + errors);
        errorTextView.setTextAppearance(this, R.style.normal_text_theme);

        row.addView(errorTextView);
        // Rows passed sync type 0 (sales, load inventory and location) never get a link, even when
        // they have errors.
        if (syncType > 0 && errors > 0) {
            // link the error count to the sync errors screen
            SpannableString spanString = new SpannableString("" + errors);
            spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
            errorTextView.setText(spanString);
            errorTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(StatusActivity.this, SyncErrorsActivity.class);
                    // The errors screen receives the row's sync type under the "syncType" extra.
                    intent.putExtra("syncType", syncType);
                    startActivity(intent);
                }
            });
        }
        syncTable.addView(row);
    }
}
