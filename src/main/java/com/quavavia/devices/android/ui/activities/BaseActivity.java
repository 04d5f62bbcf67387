/*
 * Provides the shared base for the app's screens. onCreate registers a logout broadcast receiver,
 * binds to the local background service, calls the subclass's createUI, and then wires the custom
 * title bar, the navigation slide menu and the action slide menu. The navigation menu is rebuilt
 * from the application object on every resume, menu-key press and home-icon tap, following a
 * comma-separated feature order, and item clicks are mapped through DeviceFeatureType to the
 * screen to start. Subclasses supply createUI and updateFields, while queryResult and errorResult
 * hold the state that updateFields and the managed error dialog read. Progress dialogs are queued
 * oldest first, and onPause finishes the activity when an error or progress dialog is still
 * showing.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.quavavia.device.common.dto.CustomerTypeDTO;
import com.quavavia.device.common.dto.EntityTypeDTO;
import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.device.common.logging.LogService;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.MobiWorkBackgroundService;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.DeviceFeatureType;
import com.quavavia.devices.android.services.model.bo.MainScreenDeviceActionType;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCountry;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntityOption;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStatus;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableUIStorage;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.asyncTasks.UpdateMobiImageAsyncTask;
import com.quavavia.devices.android.ui.asyncTasks.UpdatePrivateLabelImageAsyncTask;
import com.quavavia.devices.android.ui.controls.MenuControl;
import com.quavavia.devices.android.ui.controls.ScreenControl;
import com.quavavia.devices.android.ui.controls.TitleControl;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.footer.FooterUtil;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.services.RemoteBackgroundServiceInterface;
import com.quavavia.devices.android.widget.ActionSlideMenu;
import com.quavavia.devices.android.widget.ActionSlideMenuInterface;
import com.quavavia.devices.android.widget.SlideMenu;
import com.quavavia.devices.android.widget.SlideMenuInterface;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Several protected fields, such as noTitle, useNaturalOrientation, layoutId and footerItems, are
 * read by the base lifecycle methods, so a subclass must set them before the base step that reads
 * them; noTitle and useNaturalOrientation must be set before super.onCreate runs.
 */
public abstract class BaseActivity extends Activity implements
        SlideMenuInterface.OnSlideMenuItemClickListener,
        ActionSlideMenuInterface.OnActionSlideMenuItemClickListener {

    /**
     * One log service is shared by every instance and receives the errors caught while showing
     * dialogs or tearing down views.
     */
    protected static final LogService logService = AndroidLogFactory.getLogService();
    /**
     * Starts as the base class name and is replaced in onCreate by the runtime subclass name, so
     * only log lines written before that point carry the base name.
     */
    private String LOG_TAG = BaseActivity.class.getName();
    /**
     * Progress dialogs currently shown, oldest first.
     */
    protected List<ProgressDialog> progressDialogList = new ArrayList<ProgressDialog>();
    protected TextView titleView;
    protected ImageView statusIcon;
    /**
     * Empty by default. updateHomeIcon fills it from resources only when the product type is 1 and
     * it is still empty, and other products keep the empty title.
     */
    protected String title = "";
    protected boolean loginRequested = false;
    protected int backendResultStatus = 0;
    /**
     * Created without a looper argument, so it posts to the main thread, where Android constructs
     * activities. While a sync runs, updateHomeIconForProgress uses it to call itself again every
     * second.
     */
    final Handler handler = new Handler();
    /**
     * Starts as an empty QUERY_NONE result rather than null. onConfigurationChanged checks for
     * null before passing it to updateFields, while onRequestPermissionsResult passes it
     * unchecked.
     */
    protected BaseQueryResultsDTO queryResult = new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE);
    /**
     * showError(BaseQueryResultsDTO) sets this just before showing the managed error dialog.
     * prepareErrorDialog and the details button both read it, so it must hold the result being
     * displayed.
     */
    protected BaseQueryResultsDTO errorResult = null;

    /**
     * onConfigurationChanged passes this layout to setContentView. It stays 0 unless a subclass
     * sets it, so any subclass that receives configuration changes must assign a real layout.
     */
    protected int layoutId;
    /*
     * UI Footer icons id and text
     */
    protected FooterItem[] footerItems;

    protected int[] footerIconArray;
    protected int[] footerIconTextArray;
    /**
     * True until the first onPause, after which it stays false for the life of the instance.
     */
    protected boolean inCreationState = true;
    /**
     * True from onStart until onPause. onStop does not touch it.
     */
    protected boolean showing = false;
    /**
     * Default host. onCreate replaces it with the application's server address only when that
     * address is non-null and non-empty.
     */
    protected String serverIp = "app-server.example";
    /**
     * Copied from the application's secure-call setting in onCreate.
     */
    protected boolean ssl = false;
    protected boolean loginScreen = false;
    /**
     * When true, onCreate locks the activity to the orientation it was created in. The flag must
     * already be set when the base onCreate reaches its last step.
     */
    protected boolean useNaturalOrientation = false;
    /**
     * The managed error dialog is kept from onCreateDialog so that onPause can see whether it is
     * showing and dismiss it.
     */
    private Dialog errorDialog = null;

    /*
     * Slide Menu for navigation
     */
    protected SlideMenu slidemenu;
    MenuControl menuControl = new MenuControl();
    /*
     * Slide Menu for action
     */
    protected ActionSlideMenu actionSlidingMenu;

    /*
     * UI Action Menu Items
     */
    protected ActionMenuItem[] actionMenuItems;

    /**
     * Fills the title bar in updateHomeIcon from the title, the UI storage and the connection
     * status.
     */
    TitleControl titleControl = new TitleControl();

    /*
     * This is used as id of the root view which is used to programmatically
     * de-allocate this view
     */
    protected int rootViewId;
    private int naturalOrientation;
    /*
     * A boolean to specify if the application want to have a title
     */
    protected boolean noTitle = false;
    /**
     * True once the local service connection reports connected, and false after it reports a
     * disconnect. The unbind in onDestroy does not depend on this flag.
     */
    protected boolean boundService = false;
    protected boolean executeLocalService = false;
    /**
     * Managed-dialog id handled by onCreateDialog and onPrepareDialog. onCreateDialog returns null
     * for every other id.
     */
    protected static final int ERROR_DIALOG_ID = 1;
    protected static final int MENU_DIALOG_ID = 93;
    protected static final int ACTION_MENU_DIALOG_ID = 94;
    /**
     * Only a permission result with this request code makes onRequestPermissionsResult rerun
     * updateFields. Results for any other code, including 111, are ignored here.
     */
    protected static final int MOBIWORK_PERMISSION_REQUEST_CODE = 99;
    protected static final int MOBIWORK_PERMISSION_REQUEST_CODE_FOR_OTHERS = 111;
    /**
     * Created and registered in onCreate for the logout action, and unregistered in onDestroy.
     */
    protected BroadcastReceiver broadcastReceiver;

    /**
     * Created in onCreate, and used here only by unbindFromBackgroundService.
     */
    private RemoteBackgroundServiceInterface service;
    // Local background service, available once bound
    protected MobiWorkBackgroundService localService;

    /**
     * Returns null until onServiceConnected has run. The bindService call in onCreate completes
     * asynchronously, so callers must handle a null service early in the activity's life.
     */
    public MobiWorkBackgroundService getRemoteInterface() {
        return localService;
    }

    /**
     * Delegates to the service wrapper, and does nothing if onCreate has not yet created that
     * wrapper.
     */
    public void unbindFromBackgroundService() {
        if (service != null) {
            service.unbindFromBackgroundService();
        }
    }

    /**
     * Receives the outcome of the bindService call made in onCreate. The binder is cast to the
     * local binder type, so the service must run in this process and hand back that binder.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            Log.e("MobiDebug", "onServiceConnected " + this.getClass().getName());
            MobiWorkBackgroundService.LocalBinder localBinder = (MobiWorkBackgroundService.LocalBinder) binder;
            localService = localBinder.getService();
            boundService = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the flag is cleared. localService keeps its last reference after a disconnect.
            boundService = false;
        }
    };

    /**
     * Marks the activity as showing. onPause clears the flag again.
     */
    @Override
    public void onStart() {
        Log.d(LOG_TAG, "Entry onStart() ");
        super.onStart();
        showing = true;
        Log.d(LOG_TAG, "Exit onStart() ");
    }

    /**
     * Drops the oldest queued progress dialog before stopping. If that dialog was still showing,
     * onPause has already dismissed it, so this step removes it from the list.
     */
    @Override
    public void onStop() {
        Log.d(LOG_TAG, "Entry onStop() ");
        closeProgressDialog();
        super.onStop();
        Log.d(LOG_TAG, "Exit onStop() ");
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * The steps run in a fixed order. The logout receiver is registered first. The window feature
     * is requested before createUI lays out content, because Android rejects feature requests once
     * content exists. The custom title layout is set only after createUI. The title view, the
     * status icon and both slide menus are looked up after createUI, so they stay null when the
     * subclass layout lacks them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mobiwork.devices.android.ACTION_LOGOUT");
        // Any broadcast with the logout action finishes this instance, so each open screen built
        // on this class closes on logout.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BaseActivity.this.finish();
            }
        };
        //register our receiver
        this.registerReceiver(broadcastReceiver, intentFilter);
        // From here on, log lines carry the concrete subclass name.
        LOG_TAG = this.getClass().getName();
        Log.d(LOG_TAG, "Entry onCreate()");
        super.onCreate(savedInstanceState);
        service = new RemoteBackgroundServiceInterface(this);
        ScreenControl.applyScreenTheme(this);
        // The choice between no title and a custom title cannot change after content is set, so
        // noTitle must already hold its final value.
        if (noTitle) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        }

        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) this
                .getApplication();

        // A null or empty server address from the application keeps the default host.
        if (application.getServerIp() != null) {
            if (!application.getServerIp().isEmpty()) {
                serverIp = application.getServerIp();
            }
        }
        ssl = application.isSecureCall();

        Intent serviceIntent = new Intent();
        serviceIntent = new Intent(this, MobiWorkBackgroundService.class);
        // The binding result is only logged. The connection callback sets localService later, and
        // onDestroy unbinds this same connection.
        Log.e("MobiDebug", "result of binding to local service " + bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE));

        // The subclass builds its layout here, and every findViewById below depends on it.
        createUI();
        // slide menu
        slidemenu = new SlideMenu(this, R.menu.slide, this, 333);
        // The field ends up holding the layout's slideMenu view, or null if the layout has none,
        // and init runs only on a view that was found.
        slidemenu = (SlideMenu) findViewById(R.id.slideMenu);
        if (slidemenu != null)
            slidemenu.init(this, R.menu.slide, this, 333);

        // slide action menu
        actionSlidingMenu = new ActionSlideMenu(this, R.menu.action_slide, this, 333);
        // The field ends up holding the layout's actionSlideMenu view, or null, and init runs only
        // on a view that was found.
        actionSlidingMenu = (ActionSlideMenu) findViewById(R.id.actionSlideMenu);
        if (actionSlidingMenu != null)
            actionSlidingMenu.init(this, R.menu.action_slide, this, 333);
        /*
         * Assigns the Custom Title Layout unless the activity has no title
         */
        if (!noTitle) {
            // The custom title layout is applied after createUI has set the content.
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                    R.layout.mobiwork_title);
        }
        View titleTextView = findViewById(R.id.mobiworkTitle);
        if (titleTextView != null) {
            titleView = (TextView) titleTextView;
        }
        View statusIconView = findViewById(R.id.icon_status);
        if (statusIconView != null) {
            statusIcon = (ImageView) statusIconView;
            // With a private label, the status icon image is loaded asynchronously from the
            // label's stored images. Otherwise the bundled action menu drawable is shown, because
            // getDrawableId returns its default id.
            if (application.needsPrivateLabel()) {
                updatePrivateLabelImage(statusIcon, PrivateLabelConstantsBO.NAV_MENU.getName());
            } else {
                statusIcon.setImageDrawable(getResources().getDrawable(
                        getDrawableId("action_menu_icon", R.drawable.action_menu)));
            }
        }
        // createTitle fills the home icon, builds the navigation menu and builds the action menu
        // from actionMenuItems.
        this.createTitle();

        // Locks the orientation to whatever the device reports at creation time.
        if (useNaturalOrientation) {
            this.setDefaultOrientation();
        }
        Log.d(LOG_TAG, "Exit onCreate()");
    }

    /* Overrides the onDestroy method to unregister the logout receiver,
    * unbind the views and remove the views from the View Group
    *
    */
    @Override
    protected void onDestroy() {
        Log.d(LOG_TAG, "Entry Destroy()");
        // Only logs how many activities the first running task holds, from up to 30 tasks
        // requested. The value does not affect teardown.
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = manager.getRunningTasks(30);
        if ((taskList != null) && (taskList.size() > 0)) {
            ActivityManager.RunningTaskInfo task = taskList.get(0);
            int numActivities = task.numActivities;
            Log.d(LOG_TAG, "NumActivities:" + numActivities);
        }
        if (this.broadcastReceiver != null) {
            unregisterReceiver(this.broadcastReceiver);
        }
        // Cancels the pending one-second title refresh that updateHomeIcon posts during a sync, so
        // that refresh cannot run on a destroyed activity.
        updateTitleHandler.removeCallbacksAndMessages(null);
        // The binding made in onCreate is released here, whether or not the connection callback
        // has arrived. Unbinding a connection that is not registered throws
        // IllegalArgumentException, which is caught.
        try {
            unbindService(mConnection);
        } catch (IllegalArgumentException e) {
            Log.e("MobiDebug", "Error in unbindService as it is not registered ");
        }
        // The footer and root views are unbound after super.onDestroy. The footer is looked up by
        // its own id first, and by the slider footer id only when the first is absent.
        super.onDestroy();
        View footerView = findViewById(R.id.footer);
        if (footerView != null) {
            unbindDrawables(footerView);
        } else {
            footerView = findViewById(R.id.footer_slider);
            if (footerView != null) {
                unbindDrawables(footerView);
            }
        }

        // Both menus drop their drawables and their items.
        this.clearMenu();
        this.clearActionMenu();
        // A rootViewId of 0 means the subclass named no root view to unbind.
        if (rootViewId != 0) {
            View rootView = findViewById(rootViewId);
            if (rootView != null) {
                unbindDrawables(rootView);
            }
        }
        Log.d(LOG_TAG, "HeapAllocatedSize:" + Debug.getNativeHeapAllocatedSize());
        Log.d(LOG_TAG, "HeapMaxSize:" + Runtime.getRuntime().maxMemory());
        Log.d(LOG_TAG, "Exit Destroy()");
    }

    /**
     * Rebuilds the title, the home icon and both menus. onResume calls this each time the screen
     * returns.
     */
    public void refreshConnectionStatus() {
        createTitle();
    }

    /**
     * Null or empty text, or a missing title view, leaves the title unchanged.
     */
    public void updateTitle(String value) {
        if (value != null) {
            if (value.length() > 0) {
                if (titleView != null) {
                    titleView.setText(value);
                }
            }
        }
    }

    /**
     * The layout is recreated from layoutId. saveActivityData runs first so a subclass can keep
     * what the user entered, and updateFields then refills the new views from queryResult. Open
     * slide menus are hidden afterwards. Views cached in fields earlier, such as titleView,
     * statusIcon and slidemenu, are not looked up again here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        saveActivityData();
        super.onConfigurationChanged(newConfig);
        setContentView(layoutId);

        if (queryResult != null) {
            updateFields(queryResult);
        }
        if (slidemenu != null && slidemenu.isMenuIsShown()) {
            slidemenu.hide();
        }
        if (actionSlidingMenu != null && actionSlidingMenu.isMenuIsShown()) {
            actionSlidingMenu.hide();
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) {

        // Every key-up is consumed: the method returns true whatever the key. The menu key only
        // opens the navigation menu, built from what the application holds now (the asset and user
        // types arrive after the screen is shown), and never closes it. Back closes the navigation menu first,
        // then the action menu, and only then gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (slidemenu != null && !slidemenu.isMenuIsShown()) {
                prepareSlidingMenu();
                slidemenu.show();
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (slidemenu != null && slidemenu.isMenuIsShown()) {
                slidemenu.hide();
            } else if (actionSlidingMenu != null && actionSlidingMenu.isMenuIsShown()) {
                actionSlidingMenu.hide();
            } else {
                super.onKeyUp(keyCode, msg);
            }
        } else {
            super.onKeyUp(keyCode, msg);
        }
        return true;
    }

    /**
     * setFromCache - hook for subclasses; does nothing here.
     */
    public void setFromCacheInTitle() {
    }

    /**
     * setFromConnectionStatusInTitle - hook for subclasses; does nothing here.
     *
     * @param resultDTO - query results from server.
     */
    public void setFromConnectionStatusInTitle(BaseQueryResultsDTO resultDTO) {

    }

    /**
     * A null status leaves the application's stored status untouched. The home icon only reflects
     * a new status the next time updateHomeIcon or refreshConnectionStatus runs.
     */
    public void updateStatus(ParcelableStatus status) {
        if (status != null) {
            MobiWorkAndroidApplication mobiWorkApplication = (MobiWorkAndroidApplication) this.getApplication();
            mobiWorkApplication.setStatus(status);
        }
    }

    /**
     * Strips the drawables and click listeners from the home and status icons. The views stay in
     * the layout but show nothing until something sets their images again.
     */
    public void clearTitle() {
        ImageView home = (ImageView) findViewById(R.id.icon_home);
        if (home != null) {
            unbindDrawables(home);
        }
        if (statusIcon != null) {
            unbindDrawables(statusIcon);
        }
    }

    /**
     * Called from onCreate, from refreshConnectionStatus and therefore from every onResume. The
     * navigation menu is rebuilt only when the layout provided a slide menu.
     */
    public void createTitle() {
        updateHomeIcon();
        if (slidemenu != null) {
            prepareSlidingMenu();
        }
        this.createActionMenu();

    }

    /**
     * Uses the same precedence as updateHomeIcon, but with the nav offline and status drawables.
     * Network mode 2 wins over a running sync, which wins over connection status 2 (red) and a bad
     * location (yellow); otherwise the icon is green. Nothing changes while the application has no
     * status. Each call made during a sync schedules one more call a second later through handler,
     * so the icon is rechecked until the sync ends.
     */
    public void updateHomeIconForProgress() {
        MobiWorkAndroidApplication mobiWorkApplication = (MobiWorkAndroidApplication) this.getApplication();
        final ImageView home = (ImageView) findViewById(R.id.icon_home);
        if (home != null) {
            home.setVisibility(View.VISIBLE);
            if (home != null && mobiWorkApplication.getStatus() != null) {
                // network mode 2 is offline
                if (mobiWorkApplication.getNetworkMode() == 2) {
                    home.setImageDrawable(getResources().getDrawable(R.drawable.nav_offline));
                } else if (mobiWorkApplication.isSyncInProgress()) {
                    home.setImageDrawable(getResources().getDrawable(R.drawable.status_synch_grn));
                    // refresh the icon again after a second while the sync runs
                    final Handler h = handler;
                    h.postDelayed(new Runnable() {
                                      @Override
                                      public void run() {
                                          updateHomeIconForProgress();
                                      }
                                  }, 1000
                    );
                } else if (mobiWorkApplication.getStatus().getConnectionStatus() == 2) {
                    home.setImageDrawable(getResources().getDrawable(R.drawable.status_red));
                } else if (!mobiWorkApplication.getStatus().isLocationStatusGood()) {
                    home.setImageDrawable(getResources().getDrawable(R.drawable.status_yel));
                } else {
                    home.setImageDrawable(getResources().getDrawable(R.drawable.status_grn));
                }
            }
        }

    }

    /**
     * Looks the title view up again instead of using titleView, so it also works where that field
     * was never set.
     */
    public void updateTitleText(String title) {
        TextView titleView = (TextView) findViewById(R.id.mobiworkTitle);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /*
     * Updates the title and the home icon for the current status
     */
    public void updateHomeIcon() {
        MobiWorkAndroidApplication mobiWorkApplication = (MobiWorkAndroidApplication) this.getApplication();
        ParcelableUIStorage uiStorage = mobiWorkApplication.getUiStorage();
        int connectionStatus = mobiWorkApplication.getConnectionStatus();
        // Only product type 1 gets a default title from resources. Once set, that title is kept on
        // later calls.
        if (title == null || title.length() <= 0) {
            if (mobiWorkApplication.getProductType() == 1) {
                title = getResources().getString(R.string.smart_track_title);
            }
        }
        titleControl.setTitleContent(this, title, uiStorage, connectionStatus);
        final ImageView home = (ImageView) findViewById(R.id.icon_home);
        if (home != null) {
            home.setVisibility(View.VISIBLE);
            // Icon precedence is offline network mode 2 first, then a running sync, then
            // connection status 2, then a bad location, and otherwise green. Without a stored
            // status the image is left as it is, but the click listener below is still installed.
            if (home != null && mobiWorkApplication.getStatus() != null) {
                if (mobiWorkApplication.getNetworkMode() == 2) {
                    home.setImageDrawable(getResources().getDrawable(R.drawable.status_offline_gry));
                } else if (mobiWorkApplication.isSyncInProgress()) {
                    home.setImageDrawable(getResources().getDrawable(R.drawable.status_synch_grn));
                    // While a sync runs, updateHomeIcon reschedules itself a second later. The
                    // runnable dispatches an empty message synchronously to updateTitleHandler,
                    // whose handleMessage calls this method again. Removing earlier callbacks
                    // first keeps at most one refresh pending, and onDestroy removes the last one.
                    Runnable r = new Runnable() {
                        public void run() {
                            Message message = new Message();
                            updateTitleHandler.dispatchMessage(message);
                        }
                    };
                    updateTitleHandler.removeCallbacksAndMessages(null);
                    updateTitleHandler.postDelayed(r, 1000);
                } else if (mobiWorkApplication.getStatus().getConnectionStatus() == 2) {
                    home.setImageDrawable(getResources().getDrawable(R.drawable.home_icon_red));
                } else if (!mobiWorkApplication.getStatus().isLocationStatusGood()) {
                    home.setImageDrawable(getResources().getDrawable(R.drawable.home_icon_yellow));
                } else {
                    home.setImageDrawable(getResources().getDrawable(R.drawable.home_icon_green));
                }
            }
            // Tapping the home icon opens the navigation menu, built from what the application holds now.
            home.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (slidemenu != null) {
                        prepareSlidingMenu();
                        slidemenu.show();
                    }
                }
            });
        }
    }

    /**
     * Runs updateHomeIcon for any message. It is driven by dispatchMessage from the sync refresh
     * runnable and is cleared in onDestroy.
     */
    Handler updateTitleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateHomeIcon();
        }
    };

    /**
     * Does nothing when the layout lacks the button. The same intent object is started on every
     * click.
     */
    protected void addButtonHandler(int id, final Intent intent) {
        Button button = (Button) findViewById(id);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Works like addButtonHandler for any kind of view, and does nothing when the id is not in the
     * layout.
     */
    protected void addViewHandler(int id, final Intent intent) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * The back button finishes this activity instead of starting anything, so the previous screen
     * in the task comes back.
     */
    protected void addBackButtonHandler() {
        Button back = (Button) findViewById(R.id.button_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    finish();
                }

            });
        }
    }

    /**
     * Shows the general failure text, and is skipped while the activity is finishing.
     */
    public void showError() {
        if (!isFinishing()) {
            showError(R.string.failedDialog_general_text);
        }
    }

    /**
     * showError - display an error dialog.
     */
    public void showError(int errorResourceId) {
        // The close button's listener is empty because AlertDialog buttons dismiss the dialog
        // themselves, and setCancelable(false) makes that button the only way to close it. A
        // BadTokenException, raised when the window can no longer host a dialog, is swallowed, so
        // the error is then silently dropped.
        if (!isFinishing()) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getResources().getString(errorResourceId))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.failedDialog_close),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                AlertDialog error = builder.create();
                error.show();
            } catch (WindowManager.BadTokenException e) {

            }
        }
    }

    /**
     * errorResult is set before showDialog because onCreateDialog and onPrepareDialog both build
     * the content from it. A null result falls back to the plain general error alert instead of
     * the managed dialog.
     */
    public void showError(BaseQueryResultsDTO baseQueryResult) {
        if (!isFinishing()) {
            try {
                if (baseQueryResult != null) {
                    errorResult = baseQueryResult;
                    this.showDialog(ERROR_DIALOG_ID);
                } else {
                    this.showError();
                }
            } catch (WindowManager.BadTokenException e) {
                logService.error(LOG_TAG, "Error in show dialog as this activity might not be in front", e);
            }
        }
    }

    public void showProgressDialog() {
        if (!isFinishing()) {
            try {
                this.showProgressDialog(R.string.progressDlg_general_text);
            } catch (WindowManager.BadTokenException e) {
                logService.error(LOG_TAG, "Error in show progress dialog this activity might not be in front", e);
            }
        }
    }

    /**
     * Each call appends one dialog to the queue, but only after it has been shown. Callers pair
     * each call with closeProgressDialog, which removes the oldest entry.
     */
    protected void showProgressDialog(int resourceId) {
        if (!isFinishing()) {
            ProgressDialog dialog = new ProgressDialog(this, R.style.customProgressBar);
            dialog.setMessage(getResources().getString(resourceId));
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setIndeterminate(true);
            dialog.show();
            synchronized (progressDialogList) {
                progressDialogList.add(dialog);
            }
        }
    }

    /**
     * Dismisses and removes only the head. With three queued dialogs [d1, d2, d3], one call
     * dismisses d1 and leaves [d2, d3]. The head is removed even if it is no longer showing, and
     * an empty list is a no-op. A failing dismiss is logged and does not stop the removal.
     */
    public void closeProgressDialog() {

        synchronized (progressDialogList) {
            if (progressDialogList != null) {
                if (progressDialogList.size() > 0) {
                    ProgressDialog dialog = progressDialogList.get(0);
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            try {
                                dialog.dismiss();
                            } catch (Throwable t) {
                                Log.e("MobiDebug", "Error in dismissing the progress dialog");
                            }
                        }
                    }
                    // Removing the dismissed dialog form the list.
                    if (progressDialogList.size() > 1) {
                        // subList gives a view backed by the previous list, so each removal layers
                        // a new view over the earlier one.
                        progressDialogList = progressDialogList.subList(1, progressDialogList.size());
                    } else {
                        progressDialogList = new ArrayList<ProgressDialog>();
                    }
                }
            }
        }
    }

    /**
     * Process the login request by navigating the user to the login screen.
     */
    public void processLogin() {
        // CLEAR_TOP closes any activities above an existing login screen in the task instead of
        // stacking a second login screen.
        Intent calendarIntent = new Intent(getApplicationContext(), LoginActivity.class);
        calendarIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(calendarIntent);
    }

    /**
     * No reader is started. The request code is ignored and only a short toast is shown.
     */
    public void goToRfidReader(int requestCode) {
        showToast(Toast.LENGTH_SHORT, getResources().getString(
                R.string.rfid_not_implemented));
    }

    /**
     * scan - launch the barcode app to read a barcode,
     * responses are handled in onActivityResult in the calling activity.
     *
     * @param requestCode
     */
    public void scan(int requestCode) {
        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) this
                .getApplication();
        // Dispatch follows the application's scan type. Type 2 tries the SCAN action in the ZXing
        // package and, when no activity handles it, shows a toast and falls back to
        // IntentIntegrator. Types 3, 6, 4 and 5 each start a device-specific scanner activity. Any
        // other value goes straight to IntentIntegrator with the mode from getScanMode. Every
        // route returns through onActivityResult with requestCode.
        int customerizedScanType = application.getScanType();
        if (customerizedScanType == 2) {
            Intent intent = new Intent("com.sdgsystems.zxing.client.SCAN");
            intent.setPackage("com.google.zxing.client.android");
            try {
                startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(
                        this,
                        getResources().getString(
                                R.string.customized_barcode_scan_not_available),
                        Toast.LENGTH_SHORT).show();
                String mode = getScanMode();
                IntentIntegrator.initiateScan(BaseActivity.this, requestCode,
                        mode);
            }
        } else if (customerizedScanType == 3) {
            Intent mainIntent = new Intent(this, MotorolaScanActivity.class);
            startActivityForResult(mainIntent, requestCode);
        } else if (customerizedScanType == 6) {
            Intent mainIntent = new Intent(this,
                    AlienBarcodeReaderActivity.class);
            startActivityForResult(mainIntent, requestCode);
        } else if (customerizedScanType == 4) {
            Intent mainIntent = new Intent(this,
                    UnitechActivity.class);
            startActivityForResult(mainIntent, requestCode);
        } else if (customerizedScanType == 5) {
            Intent mainIntent = new Intent(this,
                    HoneyWellMainActivity.class);
            startActivityForResult(mainIntent, requestCode);
        } else {
            String mode = getScanMode();
            Log.e("MobiDebug", "scanMode " + mode + " requestCode " + requestCode);
            IntentIntegrator.initiateScan(this, requestCode, mode);
        }
    }

    /**
     * Dispatches like scan, except that scan type 3 passes multipleScan=true to its scanner
     * activity. Scan type 6 has no branch here, so it falls through to IntentIntegrator.
     */
    public void scanMultiple(int requestCode) {
        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) this
                .getApplication();
        int customerizedScanType = application.getScanType();
        if (customerizedScanType == 2) {
            Intent intent = new Intent("com.sdgsystems.zxing.client.SCAN");
            intent.setPackage("com.google.zxing.client.android");
            try {
                startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(
                        this,
                        getResources().getString(
                                R.string.customized_barcode_scan_not_available),
                        Toast.LENGTH_SHORT).show();
                String mode = getScanMode();
                IntentIntegrator.initiateScan(BaseActivity.this, requestCode,
                        mode);
            }
        } else if (customerizedScanType == 3) {
            Intent mainIntent = new Intent(this, MotorolaScanActivity.class);
            mainIntent.putExtra("multipleScan", true);
            startActivityForResult(mainIntent, requestCode);
        } else if (customerizedScanType == 4) {
            Intent mainIntent = new Intent(this,
                    UnitechActivity.class);
            startActivityForResult(mainIntent, requestCode);
        } else if (customerizedScanType == 5) {
            Intent mainIntent = new Intent(this,
                    HoneyWellMainActivity.class);
            startActivityForResult(mainIntent, requestCode);
        } else {
            String mode = getScanMode();
            Log.e("MobiDebug", "scanMode " + mode + " requestCode " + requestCode);
            IntentIntegrator.initiateScan(this, requestCode, mode);
        }
    }

    /**
     * getScanMode - return barcode mode used for ZXing - QRCode, PDF417, etc.
     *
     * @return - string mode for ZXing
     */
    public String getScanMode() {
        // Scan modes 2, 3 and 4 narrow ZXing to a single format, and any other value keeps every
        // code type.
        String mode = IntentIntegrator.ALL_CODE_TYPES;
        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) this
                .getApplication();

        if (application.getScanMode() == 2) {
            mode = "PDF417_MODE";
        } else if (application.getScanMode() == 3) {
            mode = "AZTEC_MODE";
        } else if (application.getScanMode() == 4) {
            mode = "DATA_MATRIX_MODE";
        }
        return mode;
    }

    /**
     * Clearing the auto-link mask stops TextView from applying its own linkify on later setText
     * calls. addLinks then marks email addresses and phone numbers in the current text only.
     */
    public void linkifyPhone(TextView view) {
        view.setAutoLinkMask(0);
        Linkify.addLinks(view, Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
    }

    /**
     * The error code indexes both resource arrays, so it is used only when both arrays are long
     * enough. For code 2 with five titles and five messages and 120 characters of details, the
     * title is titles[2] and the body is the details text. Details of 300 characters or more fall
     * back to messages[2]. A code beyond either array gives the unknown-error title and text.
     * Nothing is filled when the dialog has no details view, and a null errorResult leaves
     * whatever text the dialog already shows.
     */
    public void prepareErrorDialog(final Dialog dlg) {
        // set the title and body of error message.
        TextView errorText = (TextView) dlg.findViewById(R.id.error_dlg_text);
        final TextView detailsTextView = (TextView) dlg.findViewById(R.id.error_dlg_details_text);


        String errorTitles[] = getResources().getStringArray(R.array.error_title_list);
        String errorMessages[] = getResources().getStringArray(R.array.error_text_list);
        Log.e("MOBIDEBUG", " detail " + detailsTextView);

        if (detailsTextView != null) {
            // The details panel always starts hidden, so a reused dialog opens collapsed.
            detailsTextView.setVisibility(View.GONE);
            if (errorResult != null) {
                if (errorTitles.length > errorResult.getErrorCode() &&
                        errorMessages.length > errorResult.getErrorCode()) {
                    dlg.setTitle(errorTitles[errorResult.getErrorCode()]);
                    boolean isErrorTextAvailable = false;
                    if (errorResult.getErrorDetails() != null
                            && errorResult.getErrorDetails().length() < 300) {
                        isErrorTextAvailable = true;
                        errorText.setText(errorResult.getErrorDetails());
                    }
                    if (!isErrorTextAvailable) {
                        errorText.setText(errorMessages[errorResult.getErrorCode()]);

                    }
                } else {
                    dlg.setTitle(getResources().getString(R.string.unknown_error));
                    errorText.setText(getResources().getString(R.string.unknown_error_message));

                }
            }
            final Button closeButton = (Button) dlg
                    .findViewById(R.id.error_dlg_close);
            final Button detailsButton = (Button) dlg
                    .findViewById(R.id.error_dlg_details);
            detailsButton.setVisibility(View.VISIBLE);
            final String hideText = getResources().getString(R.string.error_dlg_hide);
            final String detailsText = getResources().getString(R.string.error_dlg_details);
            // Toggles the full details text. The button label switches between details and hide
            // only when details exist.
            detailsButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (detailsTextView.isShown()) {
                        detailsTextView.setVisibility(View.GONE);
                        if (errorResult != null) {
                            if (errorResult.getErrorDetails() != null) {
                                detailsButton.setText(detailsText);
                            }
                        }

                    } else {
                        detailsTextView.setVisibility(View.VISIBLE);
                        if (errorResult != null) {
                            if (errorResult.getErrorDetails() != null) {
                                detailsTextView.setText(errorResult.getErrorDetails());
                                detailsButton.setText(hideText);
                            }
                        }
                    }
                }
            });
            // Closing resets the panel and the label, so the next showing of the reused dialog
            // starts collapsed.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detailsTextView.setVisibility(View.GONE);
                    detailsButton.setText(detailsText);
                    dlg.dismiss();

                }
            });

        }
    }

    /**
     * Runs before every showing of a managed dialog, so the error dialog is refilled from the
     * current errorResult each time. On the first showing, onCreateDialog has already filled it
     * once as well.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dlg) {
        switch (id) {
            case ERROR_DIALOG_ID:
                prepareErrorDialog(dlg);
                break;
            default:
                super.onPrepareDialog(id, dlg);
        }
    }

    /**
     * Size example: on a 1080 by 1920 display the dialog is 1080*6/7 = 925 wide and 1920*3/5 =
     * 1152 high, because the integer multiply runs before the division. Other ids return null.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dlg = null;
        switch (id) {
            case ERROR_DIALOG_ID:
                dlg = new Dialog(this, R.style.errorDlgTheme);
                dlg.setContentView(R.layout.error_dialog);

                // compute the dialog size 6/7 width 3/5 height
                Display display = ((WindowManager) this
                        .getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();
                dlg.getWindow().setLayout(width * 6 / 7, height * 3 / 5);
                errorDialog = dlg;
                prepareErrorDialog(dlg);
                break;
        }
        return dlg;
    }

    /**
     * slidemenu must be non-null, and prepareSlidingMenu only calls this inside its null check.
     * The drawable comes from resourceId, and iconName is stored on the item alongside it.
     */
    public void addSlidingMenuItem(int id, int resourceId, String label,
                                   String iconName) {

        SlideMenu.SlideMenuItem item = new SlideMenu.SlideMenuItem();
        item.id = id;
        item.icon = getResources().getDrawable(resourceId);
        item.label = label;
        item.iconName = iconName;
        slidemenu.addMenuItem(item);
    }

    /**
     * Like addSlidingMenuItem, and also tags the item with the generic entity option id.
     */
    public void addGenericEntitySlidingMenuItem(int id, int resourceId, String label,
                                                String iconName, long genericEntityOptionId) {
        SlideMenu.SlideMenuItem item = new SlideMenu.SlideMenuItem();
        item.id = id;
        item.icon = getResources().getDrawable(resourceId);
        item.label = label;
        item.iconName = iconName;
        item.genericEntityOptionId = genericEntityOptionId;
        slidemenu.addMenuItem(item);
    }

    /**
     * Asset, user and customer type items are built the same way: the feature id, plus the type id
     * and the singular type name.
     */
    public void addAssetTypeSlidingMenuItem(int id, int resourceId, String label,
                                            String iconName, long entityTypeId, String entityTypeName) {
        SlideMenu.SlideMenuItem item = new SlideMenu.SlideMenuItem();
        item.id = id;
        item.icon = getResources().getDrawable(resourceId);
        item.label = label;
        item.iconName = iconName;
        item.typeId = entityTypeId;
        item.typeNameSingular = entityTypeName;
        slidemenu.addMenuItem(item);
    }

    public void addUserTypeSlidingMenuItem(int id, int resourceId, String label,
                                           String iconName, long entityTypeId, String entityTypeName) {
        SlideMenu.SlideMenuItem item = new SlideMenu.SlideMenuItem();
        item.id = id;
        item.icon = getResources().getDrawable(resourceId);
        item.label = label;
        item.iconName = iconName;
        item.typeId = entityTypeId;
        item.typeNameSingular = entityTypeName;
        slidemenu.addMenuItem(item);
    }

    public void addCustomerTypeSlidingMenuItem(int id, int resourceId, String label,
                                               String iconName, long entityTypeId, String entityTypeName) {
        SlideMenu.SlideMenuItem item = new SlideMenu.SlideMenuItem();
        item.id = id;
        item.icon = getResources().getDrawable(resourceId);
        item.label = label;
        item.iconName = iconName;
        item.typeId = entityTypeId;
        item.typeNameSingular = entityTypeName;
        slidemenu.addMenuItem(item);
    }


    /**
     * Matches whole comma-separated tokens of the effective order. With the order "0,1,13",
     * features 1 and 13 match but 3 does not. Tokens are compared as text, so a token with spaces
     * such as " 3" does not match 3. An empty order matches nothing.
     */
    public boolean hasDeviceFeature(int featureId) {
        String deviceOrder = getDeviceFeatureOrder();

        if (deviceOrder != null) {
            String values[] = deviceOrder.split(",");
            if (values != null) {
                for (String value : values) {
                    if (value.equals("" + featureId)) {
                        return true;
                    }
                }
            }

        }
        return false;
    }

    /**
     * Rebuilds the whole navigation menu. Old items and their drawables are dropped, the status
     * item comes first, then generic entity entries for non-contractors, then one item per
     * recognised feature id in order, each followed by type sub-items where the feature is assets,
     * users or customers. Type lists and names are read from the application on each call, so a
     * later call picks up types that arrived after the screen opened.
     */
    protected void prepareSlidingMenu() {
        List<String> deviceFeatureList = null;
        MobiWorkAndroidApplication mobiWorkApplication = (MobiWorkAndroidApplication) this
                .getApplication();
        String deviceOrder = getDeviceFeatureOrder();
        mobiWorkApplication.getDevicePrivateLabel();
        if (deviceOrder != null) {
            String values[] = deviceOrder.split(",");
            deviceFeatureList = new ArrayList<String>();
            for (String value : values) {
                deviceFeatureList.add(value);
            }
        }

        // The status icon stays red unless the connection status is 1. With status 1 it is green
        // when the location is good and yellow otherwise, and a missing status keeps it red.
        int homeIcon = R.drawable.home_icon_red_126;
        ParcelableStatus status = mobiWorkApplication.getStatus();
        if (status != null) {
            if (status.getConnectionStatus() == 1) {
                if (status.isLocationStatusGood()) {
                    homeIcon = R.drawable.home_icon_green_126;
                } else {
                    homeIcon = R.drawable.home_icon_yellow_126;
                }
            }
        }

        if (slidemenu != null) {
            unbindDrawables(slidemenu);
            slidemenu.clearMenuItems();
            addSlidingMenuItem(DeviceFeatureType.STATUS.getId(),
                    homeIcon,
                    getResources().getString(R.string.menu_mw_status), null);

            // Contractors get no generic entity items.
            if (!mobiWorkApplication.isContractor()) {
                List<ParcelableGenericEntityOption> genericEntityOptions = mobiWorkApplication.getGenericEntityOptionList();
                if (genericEntityOptions != null) {
                    for (ParcelableGenericEntityOption dto : genericEntityOptions) {
                        if (dto != null) {
                            // Only options the user may view as a list get a menu entry.
                            if (mobiWorkApplication.hasAccessToGenericEntity(ActionTypeBO.VIEW_GENERIC_ENTITY_LIST,
                                    dto.getGenericEntityOptionId())) {
                                String genericEntityIcon = null;

                                // Without a private label, the icon name defaults to the generic
                                // entity constant. An option icon name "truck" becomes
                                // "nav_truck", or "nav_truck.png" under a private label. With a
                                // private label and no option icon, the name stays null.
                                if (!mobiWorkApplication.needsPrivateLabel()) {
                                    genericEntityIcon = PrivateLabelConstantsBO.NAV_GENERIC_ENTITY.getName();
                                }
                                if (dto.getIconName() != null && !dto.getIconName().isEmpty()) {
                                    genericEntityIcon = "nav_" + dto.getIconName();
                                    if (mobiWorkApplication.needsPrivateLabel()) {
                                        genericEntityIcon = genericEntityIcon + ".png";
                                    }
                                }
                                Log.e("MobiDebug", "iconName for generic Entity " + genericEntityIcon);
                                addGenericEntitySlidingMenuItem(DeviceFeatureType.GENERIC_ENTITY.getId(), R.drawable.nav_generic_entity,
                                        dto.getTextPlural(),
                                        genericEntityIcon,
                                        dto.getGenericEntityOptionId());

                            }

                        }
                    }
                }
            }

            if (deviceFeatureList != null) {
                for (String deviceFeature : deviceFeatureList) {
                    // Tokens that do not map to a known feature type are skipped, and so are ids
                    // beyond the label array.
                    DeviceFeatureType deviceType = DeviceFeatureType.findByID(StringUtil
                            .getIntValue(deviceFeature, 0));
                    if (deviceType != null) {
                        // Only the label array's length is checked, so the image array must be at
                        // least as long for the same index to be valid.
                        if (MenuListViewUtil.deviceFeatureStringArray.length > deviceType
                                .getId()) {
                            int menuLabelId = MenuListViewUtil.deviceFeatureStringArray[deviceType
                                    .getId()];
                            int resourceId = MenuListViewUtil.deviceFeatureIamgeArray[deviceType
                                    .getId()];
                            String menuIcon = null;
                            // The offline item acts as a toggle. When network mode is 2 (offline),
                            // it is relabelled to go online and given the online icon and name.
                            if (menuLabelId == R.string.menu_mw_offline) {
                                if (mobiWorkApplication.getNetworkMode() == 2) {
                                    menuLabelId = R.string.menu_mw_online;
                                    resourceId = R.drawable.status_online_or;
                                    menuIcon = PrivateLabelConstantsBO.NAV_ONLINE
                                            .getName();
                                } else {
                                    menuIcon = PrivateLabelConstantsBO.NAV_OFFLINE
                                            .getName();
                                }
                            }

                            String menuLabel = getResources().getString(menuLabelId);
                            // A non-blank plural name from the server setting replaces the
                            // resource label.
                            String featurePluralText = mobiWorkApplication.getEntityPlural(MobiWorkEntityType.getTypeByDeviceFeature(deviceType));
                            //plural value from server setting.
                            if (featurePluralText != null
                                    && featurePluralText.trim().length() > 0) {
                                menuLabel = featurePluralText;
                            }
                            // The private label image name comes from the array only when the
                            // offline toggle has not already chosen one and the id falls inside
                            // that array.
                            if (mobiWorkApplication.needsPrivateLabel()
                                    && MenuListViewUtil.privateLabelIntcomexIamgeStringArray.length > deviceType
                                    .getId()) {
                                if (menuIcon == null) {
                                    menuIcon = MenuListViewUtil.privateLabelIntcomexIamgeStringArray[deviceType
                                            .getId()];
                                }
                                addSlidingMenuItem(deviceType.getId(), resourceId,
                                        menuLabel, menuIcon);
                            } else {
                                addSlidingMenuItem(deviceType.getId(), resourceId,
                                        menuLabel, null);
                            }

                            // Assets, users and customers get one extra item per type flagged to
                            // show in the menu. Each such item is placed right after the feature
                            // item and shares its id, icon and icon name; the type's plural is the
                            // label, and the type id and singular name are carried along.
                            if (deviceType.getId() == DeviceFeatureType.ASSETS
                                    .getId()) {
                                if (mobiWorkApplication.getAssetTypeList() != null) {
                                    if (mobiWorkApplication.getAssetTypeList()
                                            .size() > 0) {
                                        for (int i = 0; i < mobiWorkApplication
                                                .getAssetTypeList().size(); i++) {
                                            EntityTypeDTO aDto = (EntityTypeDTO) mobiWorkApplication
                                                    .getAssetTypeList().get(i);

                                            if (aDto != null) {

                                                if (aDto.isShowInMenu()) {
                                                    addAssetTypeSlidingMenuItem(
                                                            deviceType.getId(),
                                                            resourceId,
                                                            aDto.getPluralText(),
                                                            menuIcon,
                                                            aDto.getId(),
                                                            aDto.getName());

                                                }
                                            }
                                        }
                                    }

                                }
                            }
                            if (deviceType.getId() == DeviceFeatureType.USERS
                                    .getId()) {
                                if (mobiWorkApplication.getUserTypeList() != null) {
                                    if (mobiWorkApplication.getUserTypeList()
                                            .size() > 0) {
                                        for (int i = 0; i < mobiWorkApplication
                                                .getUserTypeList().size(); i++) {
                                            EntityTypeDTO aDto = (EntityTypeDTO) mobiWorkApplication
                                                    .getUserTypeList().get(i);

                                            if (aDto != null) {

                                                if (aDto.isShowInMenu()) {
                                                    addUserTypeSlidingMenuItem(
                                                            deviceType.getId(),
                                                            resourceId,
                                                            aDto.getPluralText(),
                                                            menuIcon,
                                                            aDto.getId(),
                                                            aDto.getName());

                                                }
                                            }
                                        }
                                    }

                                }
                            }
                            if (deviceType.getId() == DeviceFeatureType.CUSTOMERS
                                    .getId()) {
                                if (mobiWorkApplication.getCustomerTypeList() != null) {
                                    if (mobiWorkApplication.getCustomerTypeList()
                                            .size() > 0) {
                                        for (int i = 0; i < mobiWorkApplication
                                                .getCustomerTypeList().size(); i++) {
                                            CustomerTypeDTO aDto = (CustomerTypeDTO) mobiWorkApplication
                                                    .getCustomerTypeList().get(i);

                                            if (aDto != null) {

                                                if (aDto.isShowInMenu() && aDto.isShowInMenu()) {
                                                    addCustomerTypeSlidingMenuItem(
                                                            deviceType.getId(),
                                                            resourceId,
                                                            aDto.getPlural(),
                                                            menuIcon,
                                                            aDto.getTypeId(),
                                                            aDto.getSingular());

                                                }
                                            }
                                        }

                                    }
                                }
                            }

                        }
                    }
                }
            }

        }

    }

    /**
     * Returns null for a null feature, and otherwise whatever plural the application holds for the
     * matching entity type.
     */
    public String getEntityPluralName(DeviceFeatureType deviceType) {
        String pluralName = null;
        MobiWorkAndroidApplication mobiWorkApplication = (MobiWorkAndroidApplication) this
                .getApplication();
        if (deviceType != null) {
            pluralName = mobiWorkApplication.getEntityPlural(MobiWorkEntityType.getTypeByDeviceFeature(deviceType));
        }
        return pluralName;
    }

    /**
     * Returns null for a null feature, and otherwise whatever singular the application holds for
     * the matching entity type.
     */
    public String getEntitySingularName(DeviceFeatureType deviceType) {
        String singularName = null;
        MobiWorkAndroidApplication mobiWorkApplication = (MobiWorkAndroidApplication) this
                .getApplication();
        if (deviceType != null) {
            singularName = mobiWorkApplication.getEntitySingular(MobiWorkEntityType.getTypeByDeviceFeature(deviceType));
        }
        return singularName;
    }

    /*
     * Return the Device Feature Order string which specifies the content of the
     * slide menu
     */
    public String getDeviceFeatureOrder() {
        MobiWorkAndroidApplication mobiWorkApplication = (MobiWorkAndroidApplication) this
                .getApplication();
        String deviceFeatureOrder = mobiWorkApplication.getDeviceFeatureOrder();
        // Product type 1 uses the server order, or a fixed default when that is empty. Contractors
        // always get a fixed order that ignores the server, with a separate order for client id
        // 747. Other accounts use the server order, falling back to a default when it is empty,
        // and linked accounts are adjusted below.
        if (mobiWorkApplication.getProductType() == 1) {
            if (deviceFeatureOrder == null || deviceFeatureOrder.length() <= 0) {
                deviceFeatureOrder = "0,11,12,8,10,19,16,13,14,15";
            }
        } else {
            if (mobiWorkApplication.isContractor()) {
                if (mobiWorkApplication.getClientId() == 747) {
                    deviceFeatureOrder = "0,21,1,3,19,26,27,9,8,13,14,15";
                } else {
                    deviceFeatureOrder = "0,28,19,10,14,1,26,27,13,15";
                }
            } else {
                // For linked accounts, "21," is inserted in front of the first id 1 in the server
                // order. For example, "0,1,3" becomes "0,21,1,3". If the server order has no "1,"
                // at all, the order becomes empty. With an empty order, only the status item and
                // generic entities remain in the menu.
                if (mobiWorkApplication.isServiceConnectionLinkedAccount()) {
                    if (deviceFeatureOrder != null
                            && deviceFeatureOrder.length() > 0) {
                        // The leading comma lets a first-position 1 match too: "1,3" gives pos 0
                        // and becomes "21,1,3". Because of the prefix, pos equals the index in the
                        // original string where the "1," token starts. An order ending in a lone
                        // 1, such as "0,1", contains no ",1," and so becomes empty.
                        int pos = ("," + deviceFeatureOrder).indexOf(",1,");
                        if (pos != -1) {
                            String subStr = deviceFeatureOrder.substring(0,
                                    pos);
                            subStr = subStr + "21,"
                                    + deviceFeatureOrder.substring(pos);
                            deviceFeatureOrder = subStr;
                        } else {
                            deviceFeatureOrder = "";
                        }
                    } else {
                        // A linked account with no server order gets a default that already
                        // contains 21.
                        deviceFeatureOrder = "0,1,21,3,2,5,7,4,9,8,10,17,13,14,15";
                    }
                } else {
                    if (deviceFeatureOrder == null
                            || deviceFeatureOrder.length() <= 0) {
                        deviceFeatureOrder = "0,1,3,2,5,7,4,9,8,10,17,13,14,15";
                    }
                }
            }
        }
        return deviceFeatureOrder;
    }

    public String getDeviceMainActionTypeOrder() {
        String deviceMainActionOrder = null;
        MobiWorkAndroidApplication mobiWorkApplication = (MobiWorkAndroidApplication) this
                .getApplication();
        deviceMainActionOrder = mobiWorkApplication.getDeviceMainActionList();
        return deviceMainActionOrder;
    }

    /**
     * Returns true here. When it returns false, getIntentByFeature returns null and slide menu
     * clicks are ignored.
     */
    public boolean isMobiWorkApp() {
        return true;
    }

    /*
     * Return the intent of the work order list which is navigated when user
     * clicks the work order menu option
     */
    public Intent getWorkOrderListIntent() {
        MobiWorkAndroidApplication mobiWorkApplication = (MobiWorkAndroidApplication) this
                .getApplication();
        Intent workOrderIntent;
        // The application's custom list setting chooses between the two work order list screens.
        if (mobiWorkApplication.isUseCustomWoList()) {
            workOrderIntent = new Intent(this, CustomWorkOrderListActivity.class);
        } else {
            workOrderIntent = new Intent(this, WorkOrderListActivity.class);
        }
        return workOrderIntent;
    }

    public Intent getHomeIntent() {
        return new Intent(this, MainActivity.class);
    }

    /**
     * Uses the same mapping as onSlideMenuItemClick, but starts nothing and adds no flags. Logout
     * is the exception: it returns the login intent with logout=1 and CLEAR_TOP directly, with no
     * confirmation. Feature types without a case here, such as OFFLINE and STATUS, give null, and
     * so does a null feature.
     */
    public Intent getIntentByFeature(DeviceFeatureType deviceType) {
        Intent menuIntent = null;
        if (this.isMobiWorkApp() == false) {
            return null;
        }
        MobiWorkAndroidApplication mobiWorkApplication = (MobiWorkAndroidApplication) this
                .getApplication();

        if (deviceType != null) {
            switch (deviceType) {
                case HOME: {
                    menuIntent = getHomeIntent();

                    break;
                }
                case WORKORDERS: {
                    menuIntent = this.getWorkOrderListIntent();
                    break;
                }
                case CUSTOMERS: {
                    menuIntent = new Intent(this,
                            AlphabeticalCustomerListActivity.class);
                    break;
                }
                case USERS: {
                    menuIntent = new Intent(this,
                            UserListActivity.class);
                    break;
                }
                case PROJECTS: {
                    menuIntent = new Intent(this,
                            ProjectListActivity.class);
                    break;
                }
                case SCHEDULE: {
                    menuIntent = new Intent(this, ScheduleListActivity.class);
                    break;
                }
                case FORMS: {
                    menuIntent = this.getFormListIntent();
                    break;
                }
                case TASKS: {
                    menuIntent = new Intent(this, TaskListActivity.class);
                    break;
                }
                case STORES: {
                    menuIntent = new Intent(this, StoreListActivity.class);
                    break;
                }
                case TIME_TRACKING: {
                    menuIntent = this.getTimeTrackingIntent();
                    break;
                }
                // Crew time tracking reuses the project time tracking screen with a flag set.
                case CREW_TIME_TRACKING: {
                    menuIntent = new Intent(this,
                            NewProjectTimeTrackingActivity.class);
                    menuIntent.putExtra("crewTimeTrackingFlag",
                            true);
                    break;
                }
                case SALES_ORDERS: {
                    menuIntent = this
                            .getSalesIntent();
                    break;
                }
                case SALES_ORDER_RETURNS: {
                    menuIntent = new Intent(this,
                            SalesOrderReturnListActivity.class);
                    break;
                }
                case SALES_RETURNS: {
                    menuIntent = new Intent(this, SalesReturnListActivity.class);
                    break;
                }
                case JOB_COSTING: {
                    menuIntent = new Intent(this,
                            ExpenseListActivity.class);
                    break;
                }
                case ESTIMATES: {
                    menuIntent = new Intent(this,
                            EstimateListActivity.class);

                    break;
                }
                case PURCHASE_ORDERS: {
                    menuIntent = new Intent(this,
                            PurchaseOrderListActivity.class);
                    break;
                }
                case NOTIFICATIONS: {
                    menuIntent = new Intent(this,
                            NotificationListActivity.class);
                    break;
                }
                case NOTIFICATION_CENTER: {
                    menuIntent = new Intent(this,
                            NotificationCenterActivity.class);
                    break;
                }
                case ASSETS: {
                    menuIntent = this.getAssetListIntent();
                    break;
                }
                case ASSET_DASHBOARD: {
                    menuIntent = new Intent(this,
                            AssetListActivity.class);
                    break;
                }
                case SETTINGS: {
                    menuIntent = new Intent(this,
                            SettingsActivity.class);
                    break;
                }
                case TIMESHEET: {
                    menuIntent = new Intent(this,
                            TimesheetListActivity.class);
                    break;
                }
                case POI: {
                    menuIntent = new Intent(this, PoiListActivity.class);
                    break;
                }
                case EMERGENCY: {
                    menuIntent = new Intent(this,
                            EmergencyActivity.class);
                    break;
                }
                case WATCHDOG: {
                    menuIntent = new Intent(this,
                            EmergencyTabActivity.class);
                    break;
                }
                case SHUTDOWN: {
                    menuIntent = new Intent(this,
                            ShutdownActivity.class);
                    break;
                }
                case LOGOUT: {
                    menuIntent = new Intent(this, LoginActivity.class);
                    menuIntent.putExtra("logout", 1);
                    menuIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    break;
                }
                case ABOUT: {
                    menuIntent = new Intent(this,
                            AboutMobiworkActivity.class);
                    break;
                }
                case LAST_KNOWN_LOCATION: {
                    menuIntent = new Intent(this,
                            LKLMapActivity.class);
                    break;
                }
                case PRODUCTS: {
                    menuIntent = this.getProductIntent();
                    break;
                }
                case MESSAGES: {
                    menuIntent = new Intent(this,
                            MessageListActivity.class);
                    break;
                }
                case REMINDERS: {
                    menuIntent = new Intent(this,
                            ReminderListActivity.class);
                    break;
                }
                case CHECK_LIST: {
                    menuIntent = new Intent(this,
                            CheckListActivity.class);
                    break;
                }
                case AVAILABLE_WORKORDERS: {
                    menuIntent = new Intent(this,
                            AvailableWorkOrderListActivity.class);
                    break;
                }
                case ACCEPT_WORKORDERS: {
                    menuIntent = new Intent(this,
                            AcceptWorkOrderListActivity.class);
                    break;
                }
                case ASSIGN_WORKORDERS: {
                    menuIntent = new Intent(this,
                            AssignWorkOrderListActivity.class);
                    break;
                }
                case WORKORDER_MENU: {
                    menuIntent = new Intent(this,
                            WorkOrderMenuActivity.class);
                    break;
                }
            }
        }
        return menuIntent;

    }

    /**
     * Maps the clicked id to a feature type and starts the matching screen with CLEAR_TOP, so an
     * instance already in the task comes forward and everything above it closes. Unknown ids do
     * nothing. Logout and offline start nothing directly: logout asks for confirmation first, and
     * offline sends a network mode update in the background.
     */
    @Override
    public void onSlideMenuItemClick(int itemId) {

        if (this.isMobiWorkApp() == false) {
            return;
        }
        MobiWorkAndroidApplication mobiWorkApplication = (MobiWorkAndroidApplication) this
                .getApplication();

        Intent menuIntent = null;
        DeviceFeatureType deviceType = DeviceFeatureType.findByID(itemId);
        if (deviceType != null) {
            switch (deviceType) {
                case HOME: {
                    menuIntent = getHomeIntent();
                    menuIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    break;
                }
                case WORKORDERS: {
                    menuIntent = this.getWorkOrderListIntent();
                    break;
                }
                case CUSTOMERS: {
                    menuIntent = new Intent(this,
                            AlphabeticalCustomerListActivity.class);
                    break;
                }
                case USERS: {
                    menuIntent = new Intent(this,
                            UserListActivity.class);
                    break;
                }
                case PROJECTS: {
                    menuIntent = new Intent(this,
                            ProjectListActivity.class);
                    break;
                }
                case SCHEDULE: {
                    menuIntent = new Intent(this, ScheduleListActivity.class);
                    break;
                }
                case FORMS: {
                    menuIntent = this.getFormListIntent();
                    break;
                }
                case TASKS: {
                    menuIntent = new Intent(this, TaskListActivity.class);
                    break;
                }
                case STORES: {
                    menuIntent = new Intent(this, StoreListActivity.class);
                    break;
                }
                case TIME_TRACKING: {
                    menuIntent = this.getTimeTrackingIntent();
                    break;
                }
                case CREW_TIME_TRACKING: {
                    menuIntent = new Intent(this,
                            NewProjectTimeTrackingActivity.class);
                    menuIntent.putExtra("crewTimeTrackingFlag",
                            true);
                    break;
                }
                case SALES_ORDERS: {
                    menuIntent = this
                            .getSalesIntent();
                    break;
                }
                case SALES_ORDER_RETURNS: {
                    menuIntent = new Intent(this,
                            SalesOrderReturnListActivity.class);
                    break;
                }
                case SALES_RETURNS: {
                    menuIntent = new Intent(this, SalesReturnListActivity.class);
                    break;
                }
                case JOB_COSTING: {
                    menuIntent = new Intent(this,
                            ExpenseListActivity.class);
                    break;
                }
                case ESTIMATES: {
                    menuIntent = new Intent(this,
                            EstimateListActivity.class);

                    break;
                }
                case PURCHASE_ORDERS: {
                    menuIntent = new Intent(this,
                            PurchaseOrderListActivity.class);
                    break;
                }
                case NOTIFICATIONS: {
                    menuIntent = new Intent(this,
                            NotificationListActivity.class);
                    break;
                }
                case NOTIFICATION_CENTER: {
                    menuIntent = new Intent(this,
                            NotificationCenterActivity.class);
                    break;
                }
                case ASSETS: {
                    menuIntent = this.getAssetListIntent();
                    break;
                }
                case ASSET_DASHBOARD: {
                    menuIntent = new Intent(this,
                            AssetListActivity.class);
                    break;
                }
                case SETTINGS: {
                    menuIntent = new Intent(this,
                            SettingsActivity.class);
                    break;
                }
                case TIMESHEET: {
                    menuIntent = new Intent(this,
                            TimesheetListActivity.class);
                    break;
                }
                case POI: {
                    menuIntent = new Intent(this, PoiListActivity.class);
                    break;
                }
                case EMERGENCY: {
                    menuIntent = new Intent(this,
                            EmergencyActivity.class);
                    break;
                }
                case WATCHDOG: {
                    menuIntent = new Intent(this,
                            EmergencyTabActivity.class);
                    break;
                }
                case SHUTDOWN: {
                    menuIntent = new Intent(this,
                            ShutdownActivity.class);
                    break;
                }
                case LOGOUT: {

                    // Only on yes is the login screen started, with logout=1, CLEAR_TOP and
                    // NO_HISTORY, so it is not kept in the back stack once left. menuIntent stays
                    // null, so nothing else starts.
                    new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(R.string.confirm_logout)
                            .setMessage(R.string.confirm_logout_message)
                            .setPositiveButton(R.string.general_yes,
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface arg0,
                                                            int arg1) {
                                            Intent intent = new Intent(BaseActivity.this,
                                                    LoginActivity.class);
                                            intent.putExtra("logout", 1);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            startActivity(intent);
                                        }
                                    })
                            .setNegativeButton(R.string.general_no, null).show();
                    break;
                }
                case ABOUT: {
                    menuIntent = new Intent(this,
                            AboutMobiworkActivity.class);
                    break;
                }
                case LAST_KNOWN_LOCATION: {
                    menuIntent = new Intent(this,
                            LKLMapActivity.class);
                    break;
                }
                case PRODUCTS: {
                    menuIntent = this.getProductIntent();
                    break;
                }
                case MESSAGES: {
                    menuIntent = new Intent(this,
                            MessageListActivity.class);
                    break;
                }
                case REMINDERS: {
                    menuIntent = new Intent(this,
                            ReminderListActivity.class);
                    break;
                }
                case CHECK_LIST: {
                    menuIntent = new Intent(this,
                            CheckListActivity.class);
                    break;
                }
                case AVAILABLE_WORKORDERS: {
                    menuIntent = new Intent(this,
                            AvailableWorkOrderListActivity.class);
                    break;
                }
                case ACCEPT_WORKORDERS: {
                    menuIntent = new Intent(this,
                            AcceptWorkOrderListActivity.class);
                    break;
                }
                case ASSIGN_WORKORDERS: {
                    menuIntent = new Intent(this,
                            AssignWorkOrderListActivity.class);
                    break;
                }
                case WORKORDER_MENU: {
                    menuIntent = new Intent(this,
                            WorkOrderMenuActivity.class);
                    break;
                }
                // Requests a network mode change. The offline item's label is recomputed from the
                // network mode the next time the menu is built.
                case OFFLINE: {
                    this.updateNetworkMode();
                    break;
                }
                case STATUS: {
                    menuIntent = new Intent(this,
                            StatusActivity.class);
                    break;
                }
                default: {
                }
            }
            if (menuIntent != null) {
                menuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(menuIntent);
            }

        }
    }

    /**
     * Runs the network mode update asynchronously, without a progress dialog and with the task's
     * error processing switched off. The result is handled inside BaseAsyncTask.
     */
    protected void updateNetworkMode() {
        BaseQueryRequestDTO requestData = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_UPDATE_NETWORK_MODE);
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setProcessError(false);
        task.setShowProgressDialog(false);
        task.execute(requestData);
    }

    /*
     * Return the Asset List Intent
     */
    public Intent getAssetListIntent() {
        // The asset list opens the equipment search screen. onSlideTypeMenuItemClick uses the same
        // screen with an asset type filter.
        return new Intent(this, SearchEquipmentActivity.class);
    }

    /*
     * Return the Time Tracking Intent which is navigated when user clicks on
     * Time Tracking menu option
     */
    public Intent getTimeTrackingIntent() {
        Intent timeTrackingIntent;
        MobiWorkAndroidApplication mobiWorkApplication = (MobiWorkAndroidApplication) this
                .getApplication();
        // The application's new time tracking flag picks the screen.
        if (mobiWorkApplication.isUseNewTimeTracking()) {
            timeTrackingIntent = new Intent(this,
                    UserTimeTrackingActivity.class);
        } else {
            timeTrackingIntent = new Intent(this, TimeTrackingActivity.class);
        }
        return timeTrackingIntent;
    }

    /*
     * Return the Form List Intent which is navigated when user clicks on Form
     * menu Option
     */
    public Intent getFormListIntent() {
        Intent formsListIntent;
        MobiWorkAndroidApplication mobiWorkApplication = (MobiWorkAndroidApplication) this
                .getApplication();
        // The application's form category setting decides whether categories are listed first.
        if (mobiWorkApplication.isShowFormCategoryList()) {
            formsListIntent = new Intent(this, FormCategoryListActivity.class);
        } else {
            formsListIntent = new Intent(this, StandAloneFormListActivity.class);
        }
        return formsListIntent;
    }

    /*
     * this will return the SalesOrderMenuActivity or SalesOrderListActivity Intent.
     */
    public Intent getSalesIntent() {
        Intent deviceIntent;
        MobiWorkAndroidApplication mobiWorkApplication = (MobiWorkAndroidApplication) this
                .getApplication();
        // With store inventory enabled, sales start from the sales order menu; otherwise they
        // start from the order list.
        if (mobiWorkApplication.isSalesOrderStoreInventory()) {
            deviceIntent = new Intent(this, SalesOrderMenuActivity.class);
        } else {
            deviceIntent = new Intent(this, SalesOrderListActivity.class);
        }
        return deviceIntent;
    }

    /*
     * this will return the ProductMenuActivity Intent.
     */
    public Intent getProductIntent() {
        return new Intent(this, ProductMenuActivity.class);
    }

    /**
     * Unknown or null actions give null. For a new sales order with store inventory, the order is
     * prefilled with the assigned customer id, the store name, type id 3 and an empty type name,
     * and goes straight to the sales order screen. Otherwise the user first picks a customer from
     * the list, with salesOrderFlag set.
     */
    public Intent getDeviceMainActionIntent(MainScreenDeviceActionType actionType) {
        MobiWorkAndroidApplication mobiWorkApplication = (MobiWorkAndroidApplication) this.getApplication();
        Intent mainActionIntent = null;
        if (actionType != null) {
            switch (actionType) {
                case ADD_WORK_ORDER: {
                    mainActionIntent = new Intent(this, AlphabeticalCustomerListActivity.class);
                    mainActionIntent.putExtra("addWorkOrderFlag", true);
                    break;
                }
                case ADD_SALES_ORDER: {
                    if (mobiWorkApplication.isSalesOrderStoreInventory()) {
                        ParcelableSalesOrder salesOrder = new ParcelableSalesOrder();
                        ParcelableCustomer customer = new ParcelableCustomer();
                        customer.setCustomerId(mobiWorkApplication.getAssignedCustomerId());
                        customer.setCompanyName(mobiWorkApplication.getStoreName());
                        salesOrder.setCustomer(customer);
                        salesOrder.setTypeId(3);
                        salesOrder.setTypeName("");
                        mainActionIntent = new Intent(this, SalesOrderActivity.class);
                        mainActionIntent.putExtra("salesOrder", salesOrder);
                    } else {
                        mainActionIntent = new Intent(this, AlphabeticalCustomerListActivity.class);
                        mainActionIntent.putExtra("salesOrderFlag", true);
                    }
                    break;
                }
                case ADD_TASK: {
                    mainActionIntent = new Intent(this, TaskActivity.class);
                    break;
                }
            }
        }
        return mainActionIntent;
    }

    /**
     * Non-null footer items are packed to the front and the tail is left null, so [A, null, B]
     * becomes [A', B', null], and createActionMenu skips the null slots. A null footerItems leaves
     * actionMenuItems and the menu as they were.
     */
    protected void createActionMenuWithFooterItems() {
        if (footerItems != null) {
            actionMenuItems = new ActionMenuItem[footerItems.length];
            int index = 0;
            for (FooterItem item : footerItems) {
                if (item != null) {
                    ActionMenuItem actionItem = new ActionMenuItem(item);
                    actionMenuItems[index] = actionItem;
                    index++;
                }
            }
            this.createActionMenu();
        }
    }

    /**
     * Fills the three inline footer buttons from footerItems.
     */
    protected void createFooter() {
        this.addInlineActionItems();
    }

    /**
     * Fills the buttons row from footerItems.
     */
    protected void createButtons() {
        this.addButtons();
    }

    protected void setVisibiltyForFooterIcon(int index, int visibility) {
        FooterUtil.setVisibility(this, index, visibility);
    }

    /**
     * Each resume rebuilds the title, the home icon and the menus, so status changed on other
     * screens shows up here.
     */
    @Override
    protected void onResume() {
        Log.d(LOG_TAG, "Entry onResume() ");
        super.onResume();
        refreshConnectionStatus();
    }

    /**
     * Dismisses a showing error or progress dialog and finishes the activity
     * in that case.
     */
    @Override
    protected void onPause() {
        inCreationState = false;

        Log.d(LOG_TAG, "Entry onPause() ");

        super.onPause();
        showing = false;

        // Leaving the screen while the error dialog or the oldest progress dialog is showing
        // dismisses that dialog and closes the activity instead of keeping it behind. Only the
        // head of the progress list is checked, and it stays in the list; onStop then removes it
        // through closeProgressDialog.
        if (errorDialog != null && errorDialog.isShowing()) {

            errorDialog.dismiss();
            finish();

        } else if (progressDialogList != null && progressDialogList.size() > 0) {
            ProgressDialog dialog = progressDialogList.get(0);
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    finish();
                }
            }
        }

    }

    /**
     * Unlike showError, this neither checks isFinishing nor catches BadTokenException, so it must
     * only be called while the activity's window is valid. OK cancels the dialog.
     */
    public void createErrorDialog(int messageId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(messageId))
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        @SuppressWarnings("unused") int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    /**
     * Recursively unbinds the drawables of the view and its children and
     * removes the child views.
     *
     * @param view this is the top level view of the activity
     */
    protected void unbindDrawables(View view) {
        // Children are handled depth-first, before their parent's removeAllViews, so the loop
        // still sees every child. AdapterView children stay attached because AdapterView does not
        // support removeAllViews. The view's own drawables are cleared last in every case.
        if (view != null) {
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                if (!(view instanceof AdapterView<?>)) {
                    try {
                        ((ViewGroup) view).removeAllViews();
                    } catch (Throwable e) {
                        logService.error(LOG_TAG, "error in deallocating drwables", e);
                    }
                }

            }
            nullViewDrawable(view);
        }


    }

    /**
     * Clearing the background callback drops the drawable's reference back to the view. For an
     * AdapterView, setOnClickListener throws; the catch absorbs this, so that view's background
     * stays set. ImageViews also lose their image.
     */
    private void nullViewDrawable(View view) {
        try {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            view.setOnClickListener(null);
            view.setBackgroundDrawable(null);
        } catch (Exception e) {
        }
        if (view instanceof ImageView) {
            try {
                ((ImageView) view).setImageDrawable(null);
                ((ImageView) view).setBackgroundDrawable(null);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shows the custom toast layout, centred vertically, with the caller's duration constant.
     */
    protected void showToast(int length, String message) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.toast_layout_root));
        TextView text = (TextView) layout.findViewById(R.id.toast_text);
        text.setText(message);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(length);
        toast.setView(layout);
        toast.show();

    }

    public boolean isLoginScreen() {
        return loginScreen;
    }

    public void setLoginScreen(boolean loginScreen) {
        this.loginScreen = loginScreen;
    }

    /**
     * The private label is read and passed on, but the two-argument form looks up the drawable by
     * iconName as given, so the result does not vary with the label. It is null when no drawable
     * of that name exists.
     */
    public Drawable getDrawable(String iconName) {
        MobiWorkAndroidApplication mobiWorkApplication = (MobiWorkAndroidApplication) this
                .getApplication();
        String privateLabel = mobiWorkApplication.getDevicePrivateLabel();

        return getDrawable(iconName, privateLabel);
    }

    /**
     * Only a non-blank label leads to a lookup of iconName plus "_" plus the label; for example,
     * "title" with label "blue" tries R.string.title_blue. Otherwise, or when that name is
     * missing, defaultId is returned.
     */
    public int getStringId(String iconName, int defaultId, String privateLabel) {
        int buttonId = defaultId;

        if (privateLabel != null && privateLabel.trim().length() > 0) {
            buttonId = getStringId(iconName, privateLabel, defaultId);
        }

        return buttonId;
    }

    /**
     * Returns the string for iconName, or for iconName + "_" + label when a label is given, by
     * reading the R.string field of that name through reflection. A missing field prints a stack
     * trace and returns null.
     */
    public String getStringResource(String iconName, String privateLabel) {

        if (privateLabel != null && privateLabel.length() > 0) {
            iconName = iconName + "_" + privateLabel;
        }

        String resourceString = null;
        try {
            Field field = R.string.class.getField(iconName);
            try {
                // Resource ids are static fields, hence the null instance passed to getInt.
                Integer i = (Integer) field.getInt(null);
                resourceString = getResources().getString(i);

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        return resourceString;
    }

    /**
     * privateLabel is not used. The drawable is resolved from iconName alone, and the result is
     * null when no field of that name exists.
     */
    public Drawable getDrawable(String iconName, String privateLabel) {
        Drawable image = null;
        try {
            Field field = R.drawable.class.getField(iconName);
            try {
                Integer i = (Integer) field.getInt(null);
                image = getResources().getDrawable(i);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        return image;

    }

    /**
     * Returns defaultId as is; iconName is not consulted.
     */
    public int getDrawableId(String iconName, int defaultId) {
        return defaultId;
    }

    /**
     * Unlike the first overload, the label is appended whenever it is non-empty, even when it is
     * only spaces. A field value of 0 counts as not found and leaves defaultId.
     */
    public int getStringId(String iconName, String privateLabel, int defaultId) {
        int addId = 0;
        if (privateLabel != null && privateLabel.length() > 0) {
            iconName = iconName + "_" + privateLabel;
        }
        if (iconName != null && iconName.length() > 0) {
            try {
                Field field = R.string.class.getField(iconName);
                try {
                    addId = (Integer) field.getInt(null);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }

        }
        if (addId != 0) {
            defaultId = addId;
        }
        return defaultId;

    }

    /**
     * Drawable counterpart of the string lookup: with label "blue", "logo" resolves to
     * R.drawable.logo_blue if that field exists, and to defaultId otherwise.
     */
    public int getDrawableId(String iconName, String privateLabel,
                             int defaultId) {
        int addId = 0;
        if (privateLabel != null && privateLabel.length() > 0) {
            iconName = iconName + "_" + privateLabel;
        }
        if (iconName != null && iconName.length() > 0) {
            try {
                Field field = R.drawable.class.getField(iconName);
                try {
                    addId = (Integer) field.getInt(null);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }

        }
        if (addId != 0) {
            defaultId = addId;
        }
        return defaultId;
    }

    /**
     * Opens the generic entity list for the clicked option with CLEAR_TOP. The feature id is not
     * used.
     */
    @Override
    public void onSlideGenericMenuItemClick(int featureTypeId,
                                            long genericEntityOptionId) {
        Intent intent = new Intent(this, GenericEntityListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("genericEntityOptionId", genericEntityOptionId);
        startActivity(intent);

    }

    /**
     * Type sub-items open the feature's list screen filtered by type, passing the type id under a
     * per-feature key together with the singular and plural names. Work orders go straight to
     * WorkOrderListActivity here, whatever the custom list setting. Other feature types are
     * ignored.
     */
    @Override
    public void onSlideTypeMenuItemClick(int featureTypeId, long typeId,
                                         String typePlural, String typeSingular) {
        DeviceFeatureType deviceType = DeviceFeatureType.findByID(featureTypeId);
        if (deviceType != null) {
            switch (deviceType) {
                case WORKORDERS: {
                    Intent intent = new Intent(this, WorkOrderListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("woTypeId", typeId);
                    intent.putExtra("typeSingular", typeSingular);
                    intent.putExtra("typePlural", typePlural);
                    startActivity(intent);
                    break;
                }
                case CUSTOMERS: {
                    Intent intent = new Intent(this,
                            AlphabeticalCustomerListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("customerTypeId", typeId);
                    intent.putExtra("typeSingular", typeSingular);
                    intent.putExtra("typePlural", typePlural);
                    startActivity(intent);
                    break;
                }
                case USERS: {
                    Intent intent = new Intent(this,
                            UserListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("userTypeId", typeId);
                    intent.putExtra("typeSingular", typeSingular);
                    intent.putExtra("typePlural", typePlural);
                    startActivity(intent);
                    break;
                }
                case ASSETS: {
                    Intent addInfoIntent = new Intent(this, SearchEquipmentActivity.class);
                    addInfoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    addInfoIntent.putExtra("assetTypeId", typeId);
                    addInfoIntent.putExtra("typeSingular", typeSingular);
                    addInfoIntent.putExtra("typePlural", typePlural);
                    startActivity(addInfoIntent);
                    break;
                }
            }
        }


    }

    /**
     * When footerItems is non-empty, the layout must contain the footer and button1 to button3.
     * Each non-null item fills the next button in order, with its literal text or, when that is
     * null, its text resource. At most three non-null items fit, since the button array has three
     * slots. Leftover buttons are hidden, so two items leave button3 gone. Used buttons are not
     * made visible here, so one hidden earlier stays hidden.
     */
    protected void addInlineActionItems() {
        final Button[] footerButtons = new Button[3];

        if (footerItems != null) {

            LinearLayout footer = (LinearLayout) findViewById(R.id.footer);
            footerButtons[0] = (Button) findViewById(R.id.button1);
            footerButtons[1] = (Button) findViewById(R.id.button2);
            footerButtons[2] = (Button) findViewById(R.id.button3);
            if (footerItems.length > 0) {
                footer.setVisibility(View.VISIBLE);

                int index = 0;
                for (FooterItem item : footerItems) {
                    if (item != null) {
                        String text = (item.getIconText() != null) ? item.getIconText() :
                                getResources().getString(item.getIconTextId());
                        footerButtons[index].setText(text);
                        footerButtons[index].setOnClickListener(item.getOnClickListener());
                        index++;
                    }
                }
                if (index < 3) {
                    for (; index < 3; index++) {
                        footerButtons[index].setVisibility(View.GONE);
                    }
                }
            }

        }
    }

    /**
     * Uses the same filling rule as addInlineActionItems for the buttons row, but tolerates a
     * missing row and makes each used button visible before setting it.
     */
    protected void addButtons() {
        final Button[] footerButtons = new Button[3];

        if (footerItems != null) {

            LinearLayout footer = (LinearLayout) findViewById(R.id.buttons);
            if (footer != null) {
                footerButtons[0] = (Button) findViewById(R.id.buttonOne);
                footerButtons[1] = (Button) findViewById(R.id.buttonTwo);
                footerButtons[2] = (Button) findViewById(R.id.buttonThree);
                if (footerItems.length > 0) {
                    footer.setVisibility(View.VISIBLE);

                    int index = 0;
                    for (FooterItem item : footerItems) {
                        if (item != null) {
                            footerButtons[index].setVisibility(View.VISIBLE);
                            String text = (item.getIconText() != null) ? item.getIconText() :
                                    getResources().getString(item.getIconTextId());
                            footerButtons[index].setText(text);
                            footerButtons[index].setOnClickListener(item.getOnClickListener());
                            index++;
                        }
                    }
                    if (index < 3) {
                        for (; index < 3; index++) {
                            footerButtons[index].setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Indexes 0 to 2 map to the inline footer buttons. Any other index, or a missing button, is
     * ignored.
     */
    public void resetActionItem(int itemIndex, String itemText, View.OnClickListener listener) {
        Button button = null;
        switch (itemIndex) {
            case 0:
                button = (Button) findViewById(R.id.button1);
                break;
            case 1:
                button = (Button) findViewById(R.id.button2);
                break;
            case 2:
                button = (Button) findViewById(R.id.button3);
                break;

        }
        if (button != null) {
            button.setText(itemText);
            button.setOnClickListener(listener);
        }
    }

    /**
     * Indexes 0 to 2 map to the inline footer buttons. Any other index, or a missing button, is
     * ignored.
     */
    public void resetVisibilityForActionItem(int itemIndex, int visibility) {
        Button button = null;
        switch (itemIndex) {
            case 0:
                button = (Button) findViewById(R.id.button1);
                break;
            case 1:
                button = (Button) findViewById(R.id.button2);
                break;
            case 2:
                button = (Button) findViewById(R.id.button3);
                break;

        }
        if (button != null) {
            button.setVisibility(visibility);
        }
    }

    /**
     * Covers the buttons row, including a fourth button at index 3 that the footerItems fill never
     * uses.
     */
    public void resetVisibilityFoButtonItem(int itemIndex, int visibility) {
        Button button = null;
        switch (itemIndex) {
            case 0:
                button = (Button) findViewById(R.id.buttonOne);
                break;
            case 1:
                button = (Button) findViewById(R.id.buttonTwo);
                break;
            case 2:
                button = (Button) findViewById(R.id.buttonThree);
                break;
            case 3:
                button = (Button) findViewById(R.id.buttonFour);
                break;
            default:
                break;
        }
        if (button != null) {
            button.setVisibility(visibility);
        }
    }

    /**
     * updateFields is responsible for updating the UI with new values or
     * appropriate fail messages by reading data from the queryResult structure
     *
     * @param queryResultsDTO - activity specific results.
     */
    public abstract void updateFields(BaseQueryResultsDTO queryResultsDTO);

    /**
     * Hook to save the contents of the edit view before the layout is
     * recreated on a configuration change.
     */
    public void saveActivityData() {

    }

    /**
     * onDestroy also calls this, and prepareSlidingMenu does the same before refilling.
     */
    public void clearMenu() {
        if (slidemenu != null) {
            unbindDrawables(slidemenu);
            slidemenu.clearMenuItems();
        }
    }

    public void clearActionMenu() {
        if (actionSlidingMenu != null) {
            unbindDrawables(actionSlidingMenu);
            actionSlidingMenu.clearMenuItems();
        }
    }

    /**
     * Builds the content view. onCreate calls it after the title feature is requested and before
     * any view lookups.
     */
    protected abstract void createUI();

    /**
     * Shows the action icon and fills the action slide menu only when there are action items; with
     * none, the icon keeps its layout visibility. Item ids count only non-null entries, starting
     * from 1, so [A, null, B] gives A id 1 and B id 2, matching the count in
     * onActionSlideMenuItemClick. Each item takes its non-blank icon text, or else its text
     * resource.
     */
    public void createActionMenu() {
        final ImageView actionMenu = (ImageView) findViewById(R.id.icon_status);
        if (actionMenu != null) {
            if (actionMenuItems != null) {
                if (actionMenuItems.length > 0) {
                    actionMenu.setVisibility(View.VISIBLE);
                    // The menu is looked up and initialised here if onCreate did not find it.
                    if (actionSlidingMenu == null) {
                        actionSlidingMenu = (ActionSlideMenu) findViewById(R.id.actionSlideMenu);
                        if (actionSlidingMenu != null) {
                            actionSlidingMenu.init(this, R.menu.action_slide, this, 333);
                        }
                    }
                    if (actionSlidingMenu != null) {
                        actionSlidingMenu.clearMenuItems();
                        int index = 0;
                        for (ActionMenuItem item : actionMenuItems) {
                            if (item != null) {
                                index++;
                                if (item.getIconText() != null && item.getIconText().trim().length() > 0) {
                                    this.addActionSlidingMenuItem(index, item.getIconDrwableId(),
                                            item.getIconText(), item.getIconName());
                                } else {
                                    this.addActionSlidingMenuItem(index, item.getIconDrwableId(),
                                            item.getIconTextId(), item.getIconName());
                                }
                            }
                        }
                    }
                    // Tapping the icon toggles the action menu according to whether it is
                    // currently shown.
                    actionMenu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (actionSlidingMenu != null) {
                                if (actionSlidingMenu.isShown()) {
                                    actionSlidingMenu.hide();
                                } else {
                                    actionSlidingMenu.show();
                                }
                            }
                        }

                    });
                }
            }
        }
    }

    public void addActionSlidingMenuItem(int id, int resourceId, int labelId,
                                         String iconName) {
        addActionSlidingMenuItem(id, resourceId,
                getResources().getString(labelId), iconName);
    }

    /**
     * actionSlidingMenu must be non-null, and createActionMenu only calls this after checking.
     */
    public void addActionSlidingMenuItem(int id, int resourceId, String label,
                                         String iconName) {
        ActionSlideMenu.ActionSlideMenuItem item = new ActionSlideMenu.ActionSlideMenuItem();

        item.id = id;

        item.icon = getResources().getDrawable(resourceId);
        item.label = label;
        item.iconName = iconName;
        actionSlidingMenu.addMenuItem(item);
    }

    /**
     * Finds the item by repeating the 1-based count of non-null entries that was used when the
     * menu was built, and does nothing when no item matches. The item's listener is called with a
     * null view, so listeners used here must not rely on that argument.
     */
    @Override
    public void onActionSlideMenuItemClick(int id) {
        ActionMenuItem actionMenuItem = null;
        int index = 0;
        if (actionMenuItems != null) {
            for (ActionMenuItem item : actionMenuItems) {
                if (item != null) {
                    index++;
                    if (index == id) {
                        actionMenuItem = item;
                        break;
                    }
                }
            }
        }
        if (actionMenuItem != null) {
            if (actionMenuItem.getOnClickListener() != null) {
                actionMenuItem.getOnClickListener().onClick(null);
            }
        }
    }

    /**
     * Locks to the orientation the device reports right now. Any orientation other than landscape,
     * including square or undefined, becomes portrait.
     */
    protected void setDefaultOrientation() {
        if (this.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(LOG_TAG, "in onRestart()");
    }

    /**
     * A name without a dot gets ".png" appended: "logo" becomes "logo.png", while "logo.jpg" stays
     * as it is. With a non-blank label, an async task loads the image for that label from the
     * app's files directory; without one, the resource imageId is shown at once. A blank name does
     * nothing.
     */
    public void updatePrivateLabelImageOrId(ImageView imageView,final String imageName,int imageId) {
        if(imageName!=null && imageName.trim().length()>0) {
            String imageGalleryName=imageName;
            if(imageGalleryName.indexOf(".")==-1){
                imageGalleryName=imageName+".png";
            }
            String privateLabel = ((MobiWorkAndroidApplication) getApplication()).getDevicePrivateLabel();
            if (privateLabel != null && privateLabel.trim().length()>0) {
                String filePath =getFilesDir().getAbsolutePath();
                new UpdatePrivateLabelImageAsyncTask(imageView,this).execute(imageGalleryName,filePath,privateLabel);
            } else {
                imageView.setImageDrawable(this.getResources().getDrawable(imageId));
            }
        }
    }
    /**
     * Works like updatePrivateLabelImageOrId without the fallback, so without a label the view
     * keeps its current image.
     */
    public void updatePrivateLabelImage(ImageView imageView,final String imageName) {
        if(imageName!=null && imageName.trim().length()>0) {
            String imageGalleryName=imageName;
            if(imageGalleryName.indexOf(".")==-1){
                imageGalleryName=imageName+".png";
            }
            String privateLabel = ((MobiWorkAndroidApplication) getApplication()).getDevicePrivateLabel();
            if (privateLabel != null && privateLabel.trim().length()>0) {
                String filePath =getFilesDir().getAbsolutePath();
                new UpdatePrivateLabelImageAsyncTask(imageView,this).execute(imageGalleryName,filePath,privateLabel);
            }
        }
    }
    /**
     * Needs a non-blank token from the application. The task receives the original name alongside
     * the .png form.
     */
    public void updateMobiImage(ImageView imageView,final String imageName) {
        if(imageName!=null && imageName.trim().length()>0) {
            String imageGalleryName = imageName;
            if (imageGalleryName.indexOf(".") == -1) {
                imageGalleryName = imageName + ".png";
            }
            String tokenId = ((MobiWorkAndroidApplication) getApplication()).getTokenId();
            if (tokenId != null && tokenId.trim().length()>0) {
                String filePath = getFilesDir().getAbsolutePath();
                new UpdateMobiImageAsyncTask(imageView, this).execute(imageGalleryName, filePath, tokenId,imageName);
            }
        }
    }
    /**
     * Reads the file at the files directory plus "/" plus the path, on the calling thread. A
     * missing or undecodable file yields null and leaves the view unchanged.
     */
    public void updatePrivateLabelImageInUIThread(ImageView imageView,final String privateLabelPath) {
        if(privateLabelPath!=null && privateLabelPath.trim().length()>0 && imageView!=null) {
            Bitmap image = BitmapFactory.decodeFile(getFilesDir().getAbsolutePath()+"/"+privateLabelPath);
            if(image!=null){
                imageView.setImageBitmap(image);
            }
        }
    }

    /**
     * Returns null here; no payment result is read.
     */
    public String getBraintreePaymentResult(int requestCode, Intent intent) {
        String payResponse = null;
        return  payResponse;
    }

    /**
     * Does nothing here.
     */
    public void goToBraintreePayment(String token, String description, double amount, String currency, int requestCode) {
    }

    /**
     * Get the month string for the given month number.
     * @param monthNumber - month number
     * @return textual representation of the month name.
     */
    public String getMonthString(int monthNumber) {
        // Months 1 to 12 map to the sales term strings. Any other number returns an empty string.
        String monthString = "";
        switch(monthNumber) {
            case 1:
                monthString = getResources().getString(R.string.sales_term_month_1);
                break;
            case 2:
                monthString = getResources().getString(R.string.sales_term_month_2);
                break;
            case 3:
                monthString = getResources().getString(R.string.sales_term_month_3);
                break;
            case 4:
                monthString = getResources().getString(R.string.sales_term_month_4);
                break;
            case 5:
                monthString = getResources().getString(R.string.sales_term_month_5);
                break;
            case 6:
                monthString = getResources().getString(R.string.sales_term_month_6);
                break;
            case 7:
                monthString = getResources().getString(R.string.sales_term_month_7);
                break;
            case 8:
                monthString = getResources().getString(R.string.sales_term_month_8);
                break;
            case 9:
                monthString = getResources().getString(R.string.sales_term_month_9);
                break;
            case 10:
                monthString = getResources().getString(R.string.sales_term_month_10);
                break;
            case 11:
                monthString = getResources().getString(R.string.sales_term_month_11);
                break;
            case 12:
                monthString = getResources().getString(R.string.sales_term_month_12);
                break;

        }
        return monthString;
    }

    /**
     * setMonthAdapterItems - adds the month names, including an optional
     * pro-rated month entry.
     * @param adapter - add the month names to this adapter for display.
     * @param currentYear - the selected year
     * @param prorated - month after which the pro-rated entry is added, if positive
     */
    public void setMonthAdapterItems(ArrayAdapter<AdapterItem> adapter, int currentYear,
                                      int prorated) {

        // Items start with months 10 to 12 of the previous year under ids -3, -2 and -1, followed
        // by the twelve months of currentYear under ids 1 to 12. A positive prorated value p adds
        // a pro-rated entry with id p + 1 just before month p + 1, so p = 3 gives the pro-rated
        // month 4 entry and then the normal month 4 entry, both with id 4. A p of 12 or more adds
        // nothing, since no id reaches p + 1.
        int previousYear = currentYear - 1;

        adapter.add(new AdapterItem(-3, getMonthString(10) + " " + previousYear));
        adapter.add(new AdapterItem(-2, getMonthString(11) + " " + previousYear));
        adapter.add(new AdapterItem(-1, getMonthString(12) + " " + previousYear));
        for (int id = 1; id < 13; id++) {
            if (prorated > 0) {
                if (id == (prorated + 1)) {
                    adapter.add(new AdapterItem(id,
                            getMonthString(id)  + " (" + getResources().getString(R.string.prorated) + ")"));
                }

            }
            adapter.add(new AdapterItem(id, getMonthString(id) + " " + currentYear));
        }

    }

    public void onReceiveScan(Context context, Intent intent) {


        // Only the scan service data action is handled. The scanned text is put into this
        // activity's launch intent as SCAN_RESULT, returned with RESULT_OK, and the activity
        // finishes. Other actions, and intents without extras, are ignored.
        if ("unitech.scanservice.data".equals(intent.getAction())) {

            System.out.println("unitech.scanservice.data!");
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String s = extras.getString("text");
                Intent oIntent = getIntent();
                oIntent.putExtra("SCAN_RESULT", s);
                setResult(RESULT_OK, oIntent);
                finish();

            }
        }
    }

    /**
     * getCountryList - get a list of all countries.
     * @return - list of ParcelableCountry objects.
     */
    public List<ParcelableCountry> getCountryList() {
        // Ids are 1-based positions in the resource array, assigned before sorting, so they stay
        // tied to the resource order while the list is sorted by name ignoring case. For example,
        // ["b", "A"] gives b id 1 and A id 2, returned in the order A, b.
        List<ParcelableCountry> countryList = new ArrayList<ParcelableCountry>();
        String countries[] = this.getResources().getStringArray(R.array.country_list);
        for (int i=0; i<countries.length; i++) {
            ParcelableCountry country = new ParcelableCountry();
            country.setCountryId(i+1);
            country.setName(countries[i]);
            countryList.add(country);
        }
        Collections.sort(countryList, new Comparator<ParcelableCountry>() {
            @Override
            public int compare(ParcelableCountry country1, ParcelableCountry country2) {
                return country1.getName().compareToIgnoreCase(country2.getName());
            }
        });
        return countryList;
    }

    /**
     * updateCountryListSpinner - update the country drop-down with the list of
     * countries.
     * @param spinner - display list
     * @param country_id - if passed in, then this is the country to highlight as selected.
     * @param stateList - list of countries
     */
    public void updateCountryListSpinner(Spinner spinner, long country_id,
                                   List<ParcelableCountry> stateList) {
        // selectedValue ends as the position of the last country whose id equals country_id.
        // Position 0 is never set explicitly and is left to the spinner's initial selection.
        // stateList.size() is reached only when a match has made selectedValue positive, so a null
        // list never gets there.
        ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        int i=0;
        int selectedValue = 0;
        if (stateList != null) {

            for (ParcelableCountry state: stateList) {
                adapter.add(new AdapterItem(state.getCountryId(), state.getName()));
                if (country_id == state.getCountryId()) {
                    selectedValue = i;
                }
                i++;
            }
        }
        spinner.setAdapter(adapter);
        if (selectedValue > 0 && selectedValue < stateList.size()) {
            spinner.setSelection(selectedValue);
        }
    }

    /**
     * hasPermission (API 23 or greater).
     * @param permission - check for this permission.
     * @return - true if valid permission.
     */
    public boolean hasPermission(final String permission) {
        // Below API 23, permissions are granted at install time, so true is returned without a
        // check.
        boolean permissionGranted = true;
        if (Build.VERSION.SDK_INT >= 23) {
            Log.e("MobiDebug", " hasPermission( " + permission + " )");
            if (this.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionGranted = false;
            }
        }

        return permissionGranted;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For request code 99, updateFields reruns with queryResult whether or not the first
        // permission was granted.
        if (requestCode == MOBIWORK_PERMISSION_REQUEST_CODE) {
            boolean permissionGranted = (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED);
            if (permissionGranted) {
                this.updateFields(queryResult);

            } else {
                this.updateFields(queryResult);
            }

        }
    }

    /**
     * getHttpProtocol - protocol prefix for server calls.
     * @return - always the https string.
     */
    public String getHttpProtocol() {
        if (this.ssl) {
            return "https://";
        }
        return "https://";
    }
    
}
