/*
 * Runs the app's home screen: four large buttons bound to device features, plus a logo and a title
 * that mirrors whichever button is highlighted. createUI sets the layout, starts a one-time
 * private-label download when the application needs one, then calls updateFields. updateFields
 * sizes the buttons from the display metrics, reads slots 1–4 of the feature order string, and
 * fills each button's icon, label and click action from three resource tables indexed by feature
 * id. The pressed, imageArray and textArray fields hold the button state that pressImage,
 * onRestart and createTitle read, so updateFields must fill those arrays before any of them runs.
 * After a login, the screen may also redirect contractors, prompt for location permissions and
 * install a launcher shortcut.
 */
package com.quavavia.devices.android.ui.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.DeviceFeatureType;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.asyncTasks.DownloadPrivateLabelAsyncTask;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    private static final String LOG_TAG = MainActivity.class.getName();
    /**
     * Tracks which of the four buttons is highlighted, matching imageArray by position. Slot 0
     * starts highlighted so onRestart has a slot to restore before any touch.
     */
    boolean[] pressed = {true, false, false, false};
    /**
     * Holds the four button views by slot. updateFields fills it; until then every element is
     * null.
     */
    ImageView imageArray[] = new ImageView[4];
    /**
     * Holds the label under each button, in the same slot order as imageArray. pressImage copies a
     * label from here into the title bar.
     */
    TextView textArray[] = new TextView[4];
    NfcAdapter nfcAdapter;
    PendingIntent pendingIntent;
    RelativeLayout layout;
    LinearLayout woITLayout;
    LinearLayout taskITLayout;
    LinearLayout scheduleITLayout;
    LinearLayout customerITLayout;
    ImageView logo;


    /**
     * Maps a DeviceFeatureType id, used as the array index, to its menu label string. updateFields
     * checks the length against the id before reading, so an id past the end keeps the layout's
     * default label. Position 0 holds the home entry.
     */
    private static int[] deviceFeatureStringArray = {
            R.string.menu_mw_home,
            R.string.menu_mw_workorders,
            R.string.menu_mw_customers,
            R.string.menu_mw_schedule,
            R.string.menu_mw_forms,
            R.string.menu_mw_tasks,
            R.string.menu_mw_sales_order,
            R.string.menu_mw_timetracking,
            R.string.menu_mw_settings,
            R.string.menu_mw_notifications,
            R.string.menu_mw_emergency,
            R.string.menu_mw_timesheet,
            R.string.menu_mw_pois,
            R.string.menu_mw_shutdown,
            R.string.menu_mw_logout,
            R.string.menu_mw_about,
            R.string.menu_mw_lastknownlocation,
            R.string.menu_mw_products,
            R.string.menu_mw_offline,
            R.string.menu_mw_messages,
            R.string.menu_mw_store,
            R.string.menu_mw_available_workorders,
            R.string.menu_mw_reminders,
            R.string.menu_mw_notification_center,
            R.string.main_mw_action_items,
            R.string.main_mw_assets,
            R.string.main_mw_accept_workorders,
            R.string.main_mw_assign_workorders,
            R.string.main_mw_workorder_menu,
            R.string.main_mw_watchdog,
            R.string.main_mw_users,
            R.string.main_mw_projects,
            R.string.main_mw_sales_returns,
            R.string.main_mw_assets,
            R.string.main_mw_expenses,
            R.string.main_mw_estimates,
            R.string.main_mw_purchase_orders,
            R.string.main_mw_check_list,
            R.string.menu_mw_crew_timetracking,
            R.string.main_mw_sales_returns,
    };

    /**
     * Maps a feature id to its built-in selector drawable, in the same index order as
     * deviceFeatureStringArray. updateFields reads it only when both this array and
     * deviceFeatureIamgeStringArray are longer than the id.
     */
    private static int[] deviceFeatureIamgeArray = {
            R.drawable.main_work_orders_selector,
            R.drawable.main_work_orders_selector,
            R.drawable.main_customers_selector,
            R.drawable.main_schedule_selector,
            R.drawable.main_forms_selector,
            R.drawable.main_tasks_selector,
            R.drawable.main_shopping_cart_selector,
            R.drawable.main_timetracking_selector,
            R.drawable.main_settings_selector,
            R.drawable.main_notifications_selector,
            R.drawable.main_emergency_selector,
            R.drawable.main_timesheet_selector,
            R.drawable.main_poi_selector,
            R.drawable.main_shutdown_selector,
            R.drawable.main_logout_selector,
            R.drawable.main_about_selector,
            R.drawable.main_last_known_selector,
            R.drawable.main_products_selector,
            R.drawable.main_offline_selector,
            R.drawable.main_messages_selector,
            R.drawable.main_stores_selector,
            R.drawable.main_bids_selector,
            R.drawable.main_reminders_selector,
            R.drawable.main_notification_center_selector,
            R.drawable.main_action_items_selector,
            R.drawable.main_assets_selector,
            R.drawable.main_work_orders_selector,
            R.drawable.main_work_orders_selector,
            R.drawable.main_work_orders_selector,
            R.drawable.main_watchdog,
            R.drawable.main_users_selector,
            R.drawable.main_project_selector,
            R.drawable.main_shopping_cart_selector,
            R.drawable.main_assets_selector,
            R.drawable.main_expenses_selector,
            R.drawable.main_estimates_selector,
            R.drawable.main_purchase_orders_selector,
            R.drawable.main_check_list_selector,
            R.drawable.main_crew_timetracking_selector,
            R.drawable.main_shopping_cart_selector,
    };

    /**
     * Drawable names kept in step with deviceFeatureIamgeArray by index. Only its length is read
     * here, as part of the bound check before an icon lookup.
     */
    private static String[] deviceFeatureIamgeStringArray = {
            "main_work_orders_selector",
            "main_work_orders_selector",
            "main_customers_selector",
            "main_schedule_selector",
            "main_forms_selector",
            "main_tasks_selector",
            "main_shopping_cart_selector",
            "main_timetracking_selector",
            "main_settings_selector",
            "main_notifications_selector",
            "main_emergency_selector",
            "main_timesheet_selector",
            "main_poi_selector",
            "main_shutdown_selector",
            "main_logout_selector",
            "main_about_selector",
            "main_timesheet_selector",
            "main_product_selector",
            "main_offline",
            "main_messages_selector",
            "main_store_selector",
            "main_bids_selector",
            "main_reminders_selector",
            "main_notifications_center_selector",
            "main_action_items_selector",
            "main_assets_selector",
            "main_work_orders_selector",
            "main_work_orders_selector",
            "main_work_orders_selector",
            "main_watchdog_selector",
            "main_users_selector",
            "main_projects_selector",
            "main_shopping_cart_selector",
            "main_assets_selector",
            "main_expenses_selctor",
            "main_estimates_selctor",
            "main_purchase_orders_selctor",
            "main_check_list_selector",
            "main_crew_timetracking_selector",
            "main_shopping_cart_selector",
    };
    /**
     * Holds the private-label image names, indexed by feature id like the other tables.
     * updateFields passes the matching entry to updatePrivateLabelImage when the application needs
     * a private label.
     */
    private static String[] privateLabelFeatureIamgeStringArray = {
            PrivateLabelConstantsBO.MAIN_WORK_ORDERS.getName(),
            PrivateLabelConstantsBO.MAIN_WORK_ORDERS.getName(),
            PrivateLabelConstantsBO.MAIN_CUSTOMERS.getName(),
            PrivateLabelConstantsBO.MAIN_SCHEDULE.getName(),
            PrivateLabelConstantsBO.MAIN_FORMS.getName(),
            PrivateLabelConstantsBO.MAIN_TASKS.getName(),
            PrivateLabelConstantsBO.MAIN_SHOPPING_CART.getName(),
            PrivateLabelConstantsBO.MAIN_TIMETRACKING.getName(),
            PrivateLabelConstantsBO.MAIN_SETTINGS.getName(),
            PrivateLabelConstantsBO.MAIN_NOTIFICATIONS.getName(),
            PrivateLabelConstantsBO.MAIN_EMERGENCY.getName(),
            PrivateLabelConstantsBO.MAIN_TIMESHEET.getName(),
            PrivateLabelConstantsBO.MAIN_POI.getName(),
            PrivateLabelConstantsBO.MAIN_SHUTDOWN.getName(),
            PrivateLabelConstantsBO.MAIN_LOGOUT.getName(),
            PrivateLabelConstantsBO.MAIN_ABOUT.getName(),
            PrivateLabelConstantsBO.MAIN_TIMESHEET.getName(),
            PrivateLabelConstantsBO.MAIN_PRODUCTS.getName(),
            PrivateLabelConstantsBO.MAIN_OFFLINE.getName(),
            PrivateLabelConstantsBO.MAIN_MESSAGES.getName(),
            PrivateLabelConstantsBO.MAIN_STORE.getName(),
            PrivateLabelConstantsBO.MAIN_BIDS.getName(),
            PrivateLabelConstantsBO.MAIN_REMINDERS.getName(),
            PrivateLabelConstantsBO.MAIN_NOTIFICATION_CENTER.getName(),
            PrivateLabelConstantsBO.MAIN_ACTION_ITEMS.getName(),
            PrivateLabelConstantsBO.MAIN_ASSETS.getName(),
            PrivateLabelConstantsBO.MAIN_ACCEPT_WORKORDERS.getName(),
            PrivateLabelConstantsBO.MAIN_ASSIGN_WORKORDERS.getName(),
            PrivateLabelConstantsBO.MAIN_WORKORDER_MENU.getName(),
            PrivateLabelConstantsBO.MAIN_WATCHDOG.getName(),
            PrivateLabelConstantsBO.MAIN_USERS.getName(),
            PrivateLabelConstantsBO.MAIN_PROJECTS.getName(),
            PrivateLabelConstantsBO.MAIN_RETURNS.getName(),
            PrivateLabelConstantsBO.MAIN_ASSETS.getName(),
            PrivateLabelConstantsBO.MAIN_EXPENSES.getName(),
            PrivateLabelConstantsBO.MAIN_ESTIMATES.getName(),
            PrivateLabelConstantsBO.MAIN_PURCHASE_ORDERS.getName(),
            PrivateLabelConstantsBO.MAIN_CHECK_LIST.getName(),
            PrivateLabelConstantsBO.MAIN_CREW_TIMETRACKING.getName(),
            PrivateLabelConstantsBO.MAIN_SHOPPING_CART.getName(),
    };

    /**
     * Builds the screen. The fromLogin extra defaults to false when the intent has no extras or
     * lacks the key. That flag later decides whether updateFields redirects contractors and shows
     * the permission prompt.
     */
    @Override
    public void createUI() {
        logService.debug(LOG_TAG, "Entry createUI()");
        layoutId = R.layout.main;
        rootViewId = R.id.main_root;

        setContentView(layoutId);

        Bundle data = getIntent().getExtras();
        boolean fromLogin = false;
        if (null != data) {
            if (data.containsKey("fromLogin"))
                fromLogin = data.getBoolean("fromLogin");
        }

        MobiWorkAndroidApplication mwAndroidApplication = (MobiWorkAndroidApplication) getApplication();

        String privateLabel = mwAndroidApplication.getDevicePrivateLabel();

        // The download starts only once per application state. The flag is set before execute, so
        // a later createUI skips the download even if the first one is still running or has
        // failed.
        if (mwAndroidApplication.needsPrivateLabel() && !mwAndroidApplication.isGotPrivateLabel()) {

            DownloadPrivateLabelAsyncTask downloadPrivateLabelAsyncTask = new DownloadPrivateLabelAsyncTask(this);

            mwAndroidApplication.setGotPrivateLabel(true);

            downloadPrivateLabelAsyncTask.execute(privateLabel);

        }

        // Runs right after the download starts, without waiting for it, so the first pass uses
        // whatever logo and images are already available.
        updateFields(fromLogin);
        logService.debug(LOG_TAG, "Exit createUI()");
    }

    /**
     * Highlights exactly one button: slot num is set true, and every other slot is set false and
     * drawn unpressed. num must be 0–3, and the slots must already be filled by updateFields, or
     * the element access fails.
     */
    private void pressImage(int num) {
        if (imageArray != null && imageArray.length > 0) {
            for (int i = 0; i < pressed.length; i++) {
                if (i == num) {
                    pressed[i] = true;
                    imageArray[i].setPressed(true);
                } else {
                    pressed[i] = false;
                    imageArray[i].setPressed(false);
                }
            }

            // The title bar always shows the label of the highlighted button.
            titleView.setText(textArray[num].getText());
        }
    }

    /**
     * Makes any touch on a button highlight that button's slot before the click fires.
     */
    public class MainButtonTouchHandler implements View.OnTouchListener {
        private final int index;

        MainButtonTouchHandler(int index) {
            this.index = index;
        }

        public boolean onTouch(View view, MotionEvent event) {
            pressImage(index);
            // Returning false leaves the event unconsumed, so the view still delivers the click to
            // its OnClickListener.
            return false;
        }
    }


    /**
     * Restores the highlight when the activity comes back. The loop stops at the first true slot,
     * and slot 0 is the fallback when no slot is marked.
     */
    @Override
    public void onRestart() {
        logService.debug(LOG_TAG, "Entry onRestart()");

        boolean done = false;
        for (int i = 0; i < pressed.length && !done; i++) {
            if (pressed[i]) {
                pressImage(i);
                done = true;
            }

        }
        if (!done) {
            pressImage(0);
        }

        super.onRestart();
    }

    private int getScreenOrientation() {
        return getResources().getConfiguration().orientation;
    }

    /**
     * Rebuilds the whole home screen from current application state. It can run again for a
     * refresh, since every listener, icon and label is assigned anew. Only slots that receive a
     * feature are rewired; the rest keep their layout defaults.
     */
    public void updateFields(boolean fromLogin) {
        layout = (RelativeLayout) findViewById(R.id.main_layout);
        woITLayout = (LinearLayout) findViewById(R.id.wo_main_layout);
        taskITLayout = (LinearLayout) findViewById(R.id.task_main_layout);
        scheduleITLayout = (LinearLayout) findViewById(R.id.schedule_main_layout);
        customerITLayout = (LinearLayout) findViewById(R.id.customer_main_layout);
        logo = (ImageView) findViewById(R.id.main_logo);

        final MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();

        String privateLabel = mApp.getDevicePrivateLabel();

        // A private-label logo is used only when the label is non-blank and the application says
        // it needs one. Once the main logo has been downloaded, this branch leaves the logo as it
        // is.
        if (privateLabel != null && privateLabel.trim().length() > 0 && mApp.needsPrivateLabel()) {

            if (!mApp.isDownloadedPrivateLabelMainLogo()) {

                updatePrivateLabelImage(logo, PrivateLabelConstantsBO.MAIN_LOGO.getName());

                // Runs in the same branch as the logo download, so a shortcut is attempted only
                // for private-labelled installs.
                updateIconShortCut();

            }


        } else {
            // getDrawableId receives a name plus R.drawable.main_logo as the fallback id, and the
            // resulting id supplies the standard logo.
            int mainLogoId = getDrawableId("main_logo", R.drawable.main_logo);
            logo.setImageDrawable(getResources().getDrawable(mainLogoId));
        }


        // Contractors arriving from login are sent straight to the accept-work-order list. This
        // activity still finishes setting itself up underneath.
        if (fromLogin && mApp.isContractor()) {
            Intent intent = new Intent(MainActivity.this, AcceptWorkOrderListActivity.class);
            startActivity(intent);
        }
        TextView woText = (TextView) findViewById(R.id.main_text_wo);
        TextView scheduleText = (TextView) findViewById(R.id.main_text_schedule);
        TextView customersText = (TextView) findViewById(R.id.main_text_customers);
        TextView tasksText = (TextView) findViewById(R.id.main_text_tasks);

        textArray[0] = woText;
        textArray[1] = scheduleText;
        textArray[2] = customersText;
        textArray[3] = tasksText;

        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);

        int layoutHeight = metrics.heightPixels;
        int layoutWidth = metrics.widthPixels;
        // Divides the screen into a three-by-three grid, taking 40 pixels off the height first.
        // Example for 720x1280 portrait: height (1280-40)/3 = 413, and width 720/3 = 240.
        int buttonHeight = (layoutHeight - 40) / 3;
        int buttonWidth = (layoutWidth) / 3;

        // Shrinks the height by a third in landscape and a quarter in portrait, then widens by one
        // sixth. Portrait example: 413 - 103 = 310 high, and 240 + 720/18 = 280 wide. For 1280x720
        // landscape: (720-40)/3 = 226, minus 75 gives 151 high, and 426 + 1278/18 = 497 wide.
        buttonHeight = buttonHeight - ((getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) ? buttonHeight / 3 : buttonHeight / 4);
        buttonWidth = buttonWidth + ((3 * (buttonWidth)) / 18);

        ImageView workOrders = (ImageView) findViewById(R.id.button_work_orders);
        // Sizes are written only when the view and its layout params exist. The requestLayout
        // calls below make the new sizes take effect.
        if (null != workOrders && null != workOrders.getLayoutParams()) {
            workOrders.getLayoutParams().height = buttonHeight;
            workOrders.getLayoutParams().width = buttonWidth;
        }

        ImageView messages = (ImageView) findViewById(R.id.button_messages);
        if (null != messages && null != messages.getLayoutParams()) {
            messages.getLayoutParams().height = buttonHeight;
            messages.getLayoutParams().width = buttonWidth;
        }

        ImageView alarms = (ImageView) findViewById(R.id.button_alarms);
        if (null != alarms && null != alarms.getLayoutParams()) {
            alarms.getLayoutParams().height = buttonHeight;
            alarms.getLayoutParams().width = buttonWidth;
        }
        ImageView tasks = (ImageView) findViewById(R.id.button_tasks);
        if (null != tasks && null != tasks.getLayoutParams()) {
            tasks.getLayoutParams().height = buttonHeight;
            tasks.getLayoutParams().width = buttonWidth;
        }
        imageArray[0] = workOrders;
        imageArray[1] = messages;
        imageArray[2] = alarms;
        imageArray[3] = tasks;

        // The logo gets the button height, but its width is left to the layout.
        if (null != logo)
            logo.getLayoutParams().height = buttonHeight;

        layout.requestLayout();
        workOrders.requestLayout();
        messages.requestLayout();
        alarms.requestLayout();
        tasks.requestLayout();
        woITLayout.requestLayout();
        taskITLayout.requestLayout();
        customerITLayout.requestLayout();
        scheduleITLayout.requestLayout();
        logo.requestLayout();

        String featureOrder = getDeviceFeatureOrder();

        List<DeviceFeatureType> deviceFeatures = new ArrayList<DeviceFeatureType>();
        // Reads a comma-separated list of feature ids. Only positions 1 to 4 fill the four
        // buttons, so at most four features are collected. Example: "0,1,5,18,3,7" gives ids 1, 5,
        // 18 and 3, and the trailing 7 is ignored. Ids that findByID does not recognise are
        // dropped, which leaves later buttons unfilled.
        String[] featureList = featureOrder.split(",");
        if (featureList != null) {
            int i = 0;
            for (String feature : featureList) {
                if (i > 0 && i < 5) { // Preserve 1st slot
                    DeviceFeatureType featureType = DeviceFeatureType.findByID(StringUtil
                            .getIntValue(feature, 0));
                    if (null != featureType) {
                        deviceFeatures.add(featureType);
                    }
                }
                i++;
            }
        }

        // The collected features go to button slots in order, so slot n gets the n-th kept
        // feature.
        int index = 0;

        for (DeviceFeatureType feature : deviceFeatures) {

            Intent intent = getIntentByFeature(feature);

            View.OnClickListener listener;
            if (index < 4) {

                // Logout asks for confirmation first. Yes starts LoginActivity with the logout
                // extra set to 1; No only closes the dialog.
                if (feature == DeviceFeatureType.LOGOUT) {
                    listener = new View.OnClickListener() {
                        public void onClick(View v) {
                            new AlertDialog.Builder(MainActivity.this)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setTitle(R.string.confirm_logout)
                                    .setMessage(R.string.confirm_logout_message)
                                    .setPositiveButton(R.string.general_yes,
                                            new DialogInterface.OnClickListener() {

                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    Intent backIntent = new Intent(
                                                            MainActivity.this,
                                                            LoginActivity.class);
                                                    backIntent.putExtra("logout", 1);
                                                    startActivity(backIntent);
                                                }
                                            }).setNegativeButton(R.string.general_no, null).show();

                        }
                    };


                } else if (feature == DeviceFeatureType.OFFLINE) {
                    // Copies the slot number into a final local, because the listener runs later,
                    // after index has moved on.
                    final int myIndex = index;
                    final MobiWorkAndroidApplication mwAndroidApplication = (MobiWorkAndroidApplication) getApplication();
                    listener = new View.OnClickListener() {
                        public void onClick(View v) {
                            // The new label comes from the network mode read before
                            // updateNetworkMode is called, so it names the mode the device is
                            // switching to.
                            Log.e("MobiDebug", " offline onclick view " + v.toString());
                            // network mode 2 is offline
                            if (mwAndroidApplication.getNetworkMode() == 2) {
                                textArray[myIndex].setText(getResources().getString(R.string.menu_mw_online));
                            } else {
                                textArray[myIndex].setText(getResources().getString(R.string.menu_mw_offline));
                            }
                            updateNetworkMode();
                        }
                    };
                } else {
                    // Every other feature opens the intent from getIntentByFeature. A null intent
                    // makes the button do nothing.
                    listener = new MainButtonClickHandler(intent);
                }

                imageArray[index].setOnClickListener(listener);

                // The built-in selector icon is set first. The private-label image can then
                // replace it, so the built-in icon stays when no private image applies.
                if (deviceFeatureIamgeStringArray.length > feature.getId() && deviceFeatureIamgeArray.length > feature.getId()) {

                    int menuIcon = deviceFeatureIamgeArray[feature.getId()];

                    imageArray[index].setImageDrawable(getResources().getDrawable(menuIcon));

                    // Client ids below 14290 get private-label images on every slot, and ids above
                    // it only on slot 0. An id of exactly 14290 matches neither branch and keeps
                    // the built-in icons.
                    if (mApp.needsPrivateLabel() && privateLabelFeatureIamgeStringArray.length > feature.getId() &&
                            (mApp.getClientId() < 14290L ||
                                    (mApp.getClientId() > 14290L && index < 1))) {
                        updatePrivateLabelImage(imageArray[index], privateLabelFeatureIamgeStringArray[feature.getId()]);

                    }


                }

                if (deviceFeatureStringArray.length > feature.getId()) {
                    textArray[index].setText(getResources().getString(deviceFeatureStringArray[feature.getId()]));
                }

                // A client-specific plural name for the feature's entity type replaces the default
                // label when it is non-empty. The offline check below can still overwrite it.
                String entityPluaral = mApp.getEntityPlural(MobiWorkEntityType.getTypeByDeviceFeature(feature));
                if (entityPluaral != null && !entityPluaral.isEmpty()) {
                    textArray[index].setText(entityPluaral);
                }

                // The offline button's icon and text follow the current network mode. This
                // overrides anything set above for that slot.
                if (feature.getId() == DeviceFeatureType.OFFLINE.getId()) {
                    if (mApp.getNetworkMode() == 2) {
                        textArray[index].setText(getResources().getString(R.string.menu_mw_offline));

                        imageArray[index].setImageDrawable(getResources().getDrawable(R.drawable.main_offline));
                    } else {
                        textArray[index].setText(getResources().getString(R.string.menu_mw_online));


                        imageArray[index].setImageDrawable(getResources().getDrawable(R.drawable.main_online_grey));
                    }
                }
            }

            // The touch handler is set for every filled slot, so touching the button moves the
            // highlight and updates the title.
            imageArray[index].setOnTouchListener(new MainButtonTouchHandler(index));

            index++;
        }


        // The permission prompt appears only after login and on API 23 or later, where permissions
        // are granted at runtime. The dialog cannot be cancelled; its button starts the request.
        if (fromLogin && android.os.Build.VERSION.SDK_INT >= 23) {

            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

            builder.setMessage(this.getResources().getString(R.string.location_access_message))
                    .setCancelable(false)
                    .setPositiveButton(this.getResources().getString(R.string.failedDialog_close), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Log.d("InitActivity", "Requesting permissions ");
                            // The whole list is requested only while fine location is not granted.
                            // Request code 99 sends the result to onRequestPermissionsResult.
                            if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                ActivityCompat.requestPermissions(
                                        MainActivity.this,
                                        new String[]{
                                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                                Manifest.permission.ACCESS_FINE_LOCATION,
                                                Manifest.permission.ACCESS_NETWORK_STATE,
                                                Manifest.permission.INTERNET,
                                                Manifest.permission.READ_PHONE_STATE,
                                                Manifest.permission.BATTERY_STATS,
                                                Manifest.permission.CHANGE_NETWORK_STATE,
                                                Manifest.permission.ACCESS_NETWORK_STATE,
                                                Manifest.permission.VIBRATE,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.WAKE_LOCK,
                                                Manifest.permission.WRITE_SETTINGS,
                                                Manifest.permission.BLUETOOTH_ADMIN,
                                                Manifest.permission.BLUETOOTH,
                                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.NFC,
                                                Manifest.permission.CAMERA},
                                        99);
                            }

                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();

        }

    }

    /**
     * Handles the result of request code 99. On Android Q and later, it then asks for background
     * location under code 111, so that request is made only after the first one returns. Code 111
     * has no case here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 99:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{
                                    Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                            111);
                }
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

                }

                return;
        }
    }

    /**
     * Refresh callback from query tasks. It ignores the results and rebuilds with fromLogin false,
     * so a refresh never redirects contractors or repeats the permission prompt.
     */
    @Override
    public void updateFields(BaseQueryResultsDTO data) {
        updateFields(false);
    }

    /**
     * Downloads the private-label shortcut icon in the background, then installs a home-screen
     * shortcut to InitActivity named after the private label. params[0] is the image file name,
     * and params[1] is the label used in the download path.
     */
    public void updateIconShortCut() {

        final MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
        final String privateLabel = mApp.getDevicePrivateLabel();

        AsyncTask<String, Void, String> picTask = new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {
                try {
                    String fileName = params[0];

                    /* first check if the file already exists locally */
                    File file = new File(getFilesDir().getAbsolutePath() + "/" + fileName);
                    if (!file.exists()) {
                        FileOutputStream os = null;
                        ByteArrayOutputStream boas = null;
                        HttpURLConnection connection = null;
                        try {
                            String url = mApp.getHttpProtocol() + serverIp + "/img/privateLabel/" + params[1] + "/" + fileName;

                            URL httpUrl = new URL(url);
                            connection = (HttpURLConnection) httpUrl.openConnection();
                            connection.setDoInput(true);
                            connection.connect();

                            // The stream is decoded and re-encoded as PNG before saving. If
                            // decoding yields null, compress throws; the outer catch then logs the
                            // error and returns null, and no shortcut is made.
                            Bitmap bitmap = BitmapFactory.decodeStream(connection.getInputStream());
                            boas = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, boas);
                            os = openFileOutput(fileName, Context.MODE_PRIVATE);

                            os.write(boas.toByteArray());
                        } finally {
                            if (connection != null) {
                                connection.disconnect();
                            }
                            if (os != null) {
                                os.close();
                            }
                            if (boas != null) {
                                boas.close();
                            }
                        }
                    }

                    // The file name is returned both after a download and when the file was
                    // already cached. Null means the attempt failed.
                    return fileName;
                } catch (Exception x) {
                    Log.e("MobiDebug", params[0], x);
                }
                return null;
            }

            @Override
            protected void onPostExecute(String fileName) {

                if (fileName != null) {

                    File img = new File(getFilesDir().getAbsolutePath() + "/" + fileName);

                    if (img.exists()) {

                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);

                        if (!sp.getBoolean("isShortCutInstalled", false)) {
                            //create the shortcut

                            Intent shortcutIntent = new Intent(getApplicationContext(), InitActivity.class);

                            // ACTION_MAIN makes the shortcut start InitActivity the way the
                            // launcher would.
                            shortcutIntent.setAction(Intent.ACTION_MAIN);

                            Intent addIntent = new Intent();
                            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, privateLabel);

                            Bitmap icon = BitmapFactory.decodeFile(img.getAbsolutePath());

                            // The flag is set only after the icon decodes and the broadcast is
                            // sent, so a bad file lets a later call try again.
                            if (icon != null) {

                                // The icon is scaled to a fixed 80x80 pixels before being handed
                                // to the launcher.
                                addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createScaledBitmap(icon, 80, 80, true));

                                addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                                getApplicationContext().sendBroadcast(addIntent);

                                SharedPreferences.Editor editor = sp.edit();
                                editor.putBoolean("isShortCutInstalled", true);

                                editor.commit();
                            }
                        }
                    }
                }
            }
        };
        // Sends the shortcut image name and the private label as params[0] and params[1].
        picTask.execute(new String[]{PrivateLabelConstantsBO.ICON_SHORTCUT.getName(), privateLabel});

    }


    /**
     * Opens a stored intent for a result with request code 1. If the intent is null, the click
     * does nothing.
     */
    public class MainButtonClickHandler implements View.OnClickListener {
        private final Intent intent;

        MainButtonClickHandler(Intent intent) {
            this.intent = intent;
        }

        public void onClick(View v) {
            if (null != intent) {
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * Maps slot 0 to the POI list, 1 to the timesheet calendar, 2 to emergency and 3 to settings.
     * Any other index starts nothing.
     */
    public class SmartTrackButtonClickHandler implements View.OnClickListener {
        private final int index;

        SmartTrackButtonClickHandler(int index) {
            this.index = index;
        }

        public void onClick(View v) {
            Intent nextActivity = null;
            switch (index) {
                case 0:
                    nextActivity = new Intent(MainActivity.this, PoiListActivity.class);
                    break;
                case 1:
                    nextActivity = new Intent(MainActivity.this, CalendarTimesheetActivity.class);
                    break;
                case 2:
                    nextActivity = new Intent(MainActivity.this, EmergencyTabActivity.class);
                    break;
                case 3:
                    nextActivity = new Intent(MainActivity.this, SettingsActivity.class);
                    break;
            }
            if (null != nextActivity)
                startActivity(nextActivity);
        }
    }

    /**
     * Sets up the title bar and sliding menu, then highlights slot 0. pressImage reads textArray,
     * so the buttons must already be filled.
     */
    @Override
    public void createTitle() {
        updateHomeIcon();
        prepareSlidingMenu();
        pressImage(0);
    }

    /**
     * Queries the connection status in the background without a progress dialog or error
     * processing, so the check never interrupts the user.
     */
    @Override
    public void refreshConnectionStatus() {

        final BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_CONNECTION_STATUS);
        final BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.setProcessError(false);
        baseAsyncTask.setShowProgressDialog(false);
        baseAsyncTask.execute(request);

    }

    /**
     * Adds nothing to the base class's resume handling.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Adds nothing to the base class's pause handling.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Hands the new intent to the base class only. Without setIntent, getIntent still returns the
     * intent that started the activity.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

}
