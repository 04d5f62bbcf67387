/*
 * Base screen for the app's fragment activities. It binds to the background service, installs a
 * custom title bar with a home/status icon, a sliding navigation menu and an action menu, and
 * manages footer buttons, progress dialogs and the error dialog. In onCreate, the subclass's
 * createUI sets the content view; the menus and title are then looked up in that view tree.
 * onResume rebuilds the title and both menus through createTitle, and onDestroy releases the
 * binding, pending refreshes and view drawables. Subclasses also set fields such as layoutId,
 * rootViewId, footerItems, actionMenuItems and queryResult, which later steps read.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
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
import android.support.v4.app.FragmentActivity;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.device.common.logging.LogService;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.MobiWorkBackgroundService;
import com.quavavia.devices.android.services.model.bo.DeviceFeatureType;
import com.quavavia.devices.android.services.model.bo.MainScreenDeviceActionType;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntityOption;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStatus;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableUIStorage;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.ui.asyncTasks.BaseFragmentAsyncTask;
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
import java.util.List;

/**
 * Slide-menu and action-menu clicks arrive through the two listener interfaces and are routed to
 * onSlideMenuItemClick and onActionSlideMenuItemClick below; each subclass inherits that
 * navigation unless it overrides those methods.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements SlideMenuInterface.OnSlideMenuItemClickListener,
        ActionSlideMenuInterface.OnActionSlideMenuItemClickListener {

    /**
     * Dialog identifier passed to showDialog; onCreateDialog and onPrepareDialog here build only
     * this dialog, while other identifiers fall through to their default branches.
     */
    protected final static int ERROR_DIALOG_ID = 0x01;

    protected final static int MENU_DIALOG_ID = 0x5D;

    protected static final int ACTION_MENU_DIALOG_ID = 0x5E;

    /**
     * Request code that onRequestPermissionsResult answers; permission requests made with any
     * other code are ignored there.
     */
    protected final static int MOBIWORK_PERMISSION_REQUEST_CODE = 99;
    
    /**
     * Starts as this class's name, but onCreate replaces it with the runtime subclass name so log
     * lines identify the concrete screen.
     */
    private String LOG_TAG = BaseFragmentActivity.class.getName();

    protected static final LogService logService = AndroidLogFactory.getLogService();

    /**
     * Created in onCreate and used only by unbindFromBackgroundService; it is separate from the
     * local binding held in localService and mConnection.
     */
    private RemoteBackgroundServiceInterface service;

    /**
     * Taken from the layout's R.id.slideMenu after createUI runs; null when the subclass layout
     * has no slide menu, and every use below checks for that.
     */
    protected SlideMenu slidemenu;

    private ActionSlideMenu actionSlidingMenu;

    MenuControl menuControl = new MenuControl();

    TitleControl titleControl = new TitleControl();

    protected TextView titleView;

    protected ImageView statusIcon;

    /**
     * Entries for the footer, which holds at most three buttons; null entries are skipped and fill
     * no button.
     */
    protected FooterItem[] footerItems;

    /**
     * Entries for the action slide menu; a null or empty array leaves the status icon without an
     * action menu in createActionMenu.
     */
    protected ActionMenuItem[] actionMenuItems;

    protected int[] footerIconArray;

    protected int[] footerIconTextArray;

    /**
     * Progress dialogs in the order they were opened; closeProgressDialog always closes the one at
     * index 0, so dialogs close first-in, first-out.
     */
    protected List<ProgressDialog> progressDialogList = new ArrayList<ProgressDialog>();

    protected String title = "";

    protected boolean loginRequested = false;

    protected int backendResultStatus = 0;

    final Handler handler = new Handler();

    protected int rootViewId;

    protected int layoutId;

    /**
     * Last results shown by the screen; onConfigurationChanged and a granted permission request
     * both pass it back to updateFields, so subclasses keep it current.
     */
    protected BaseQueryResultsDTO queryResult = new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE);

    /**
     * Set by showError(BaseQueryResultsDTO) just before the error dialog is shown, and read by
     * prepareErrorDialog and the details button.
     */
    protected BaseQueryResultsDTO errorResult = null;

    /**
     * True until the first onPause, after which it stays false for the life of this instance.
     */
    protected boolean inCreationState = true;

    /**
     * True between onStart and the next onPause; setShowing lets other code change it directly.
     */
    protected boolean showing = false;

    protected boolean loginScreen = false;
    
    /**
     * Read once in onCreate after createUI, so a subclass must set it in a field initializer or
     * before calling super.onCreate for the orientation lock to apply.
     */
    protected boolean useNaturalOrientation = false;
    
    private int naturalOrientation;

    private Dialog errorDialog = null;

    /**
     * Becomes true only when onServiceConnected runs, which the platform calls on the main thread
     * after bindService returns, so it is still false during the rest of onCreate.
     */
    protected boolean boundService = false;

    /**
     * Returns the service obtained through the local binder, which stays null until the connection
     * callback has fired.
     */
    public MobiWorkBackgroundService getRemoteInterface()
    {
    	return localService;
    }
    
    protected boolean executeLocalService = false;
    protected MobiWorkBackgroundService localService;
    
    /**
     * Receives the binding requested in onCreate; the cast to LocalBinder needs the service to run
     * in this process, since a remote binder would not be that class.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className,
                IBinder service) {
            // This is called when the connection with the service has been
            // established; the local binder gives direct access to the service.
           MobiWorkBackgroundService.LocalBinder binder = (MobiWorkBackgroundService.LocalBinder)service;
           localService = binder.getService();
           boundService = true;
           
        }

        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected.
           boundService = false;
        }
    };

    /**
     * Delegates to the wrapper created in onCreate; calling it before onCreate does nothing
     * because the wrapper is still null.
     */
    public void unbindFromBackgroundService() {
        if (this.service != null) {
            this.service.unbindFromBackgroundService();
        }
    }

    @Override
    public void onStart() {
    	Log.d(LOG_TAG, "Entry onStart() ");
        super.onStart();
        this.showing = true;
        Log.d(LOG_TAG, "Exit onStart() ");
    }

    @Override
    public void onStop() {
    	Log.d(LOG_TAG, "Entry onStop() ");
        // Closes only the oldest open progress dialog, so a screen that opened several leaves the
        // rest in the list.
        closeProgressDialog();
        super.onStop();
        Log.d(LOG_TAG, "Exit onStop() ");
    }

    public Handler getHandler() {
        return handler;
    }

    public void onCreate(Bundle savedInstanceState) {
        LOG_TAG=this.getClass().getName();
        logService.debug(LOG_TAG, "Entry onCreate() ");
        super.onCreate(savedInstanceState);
        // The order below matters: requestWindowFeature for the custom title must come before
        // createUI sets the content view, and setFeatureInt and the findViewById lookups must come
        // after it.
        this.service = new RemoteBackgroundServiceInterface(this);
        ScreenControl.applyScreenTheme(this);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        Intent bindIntent = new Intent();
        
        // The binding is asynchronous; the logged boolean only says whether the request was
        // accepted, and localService is filled in later by mConnection.
        boolean bindingResult = bindService(new Intent(this, MobiWorkBackgroundService.class), mConnection,
		        Context.BIND_AUTO_CREATE);
        Log.e("MobiDebug","result of binding to local service " + bindingResult);
        createUI();

        slidemenu = new SlideMenu(this, R.menu.slide, this, 333);
        // The menu built on the line above is replaced by the one declared in the subclass layout;
        // init runs only when the layout contains that view.
        SlideMenu tempSlidemenu = (SlideMenu) findViewById(R.id.slideMenu);
        slidemenu = tempSlidemenu;
        if (slidemenu != null) {
            slidemenu.init(this, R.menu.slide, this, 333);
        }

        // Action Slide Menu Logic - Start
        actionSlidingMenu = new ActionSlideMenu(this, R.menu.action_slide, this,
                333);
        // As with the slide menu, the layout's action menu replaces the one just built, and stays
        // null if the layout lacks R.id.actionSlideMenu.
        ActionSlideMenu tempActionSlidingMenu = (ActionSlideMenu) findViewById(R.id.actionSlideMenu);
        actionSlidingMenu = tempActionSlidingMenu;
        if (actionSlidingMenu != null) {
            actionSlidingMenu.init(this, R.menu.action_slide, this, 333);
        }
        // Action Slide Menu Logic - End

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.mobiwork_title);

        View titleThere = findViewById(R.id.mobiworkTitle);
        if (titleThere != null) {
            this.titleView = (TextView) titleThere;
        }
        // With private labelling the nav-menu image is loaded from a downloaded file by an async
        // task; otherwise the bundled action_menu_icon is used, since getDrawableId returns its
        // default as given.
        View statusIconThere = findViewById(R.id.icon_status);
        if (statusIconThere != null) {
            this.statusIcon = (ImageView) statusIconThere;
            if (((MobiWorkAndroidApplication) this.getApplication()).needsPrivateLabel()) {
                updatePrivateLabelImage(this.statusIcon, PrivateLabelConstantsBO.NAV_MENU.getName());
            }
            else
            {
                this.statusIcon.setImageDrawable(this.getResources().getDrawable(
                                this.getDrawableId("action_menu_icon", R.drawable.action_menu_icon)));
            }
        }

        // Builds the home icon, the title text and both menus; onResume calls it again through
        // refreshConnectionStatus, so this first pass is repeated on every resume.
        createTitle();
        if (useNaturalOrientation)
        {
            setDefaultOrientation();	
        }
        logService.debug(LOG_TAG, "Exit onCreate()");
    }

    /**
     * Implemented by each subclass to set its content view and widgets; it runs inside onCreate,
     * before the title and menus are looked up by id.
     */
    protected abstract void createUI();

    @Override
    protected void onDestroy() {
        logService.debug(LOG_TAG, "Entry Destroy()");
        // The running-task lookup is used only to log how many activities the top task holds; it
        // has no effect on teardown.
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(30);
        if ((taskInfo != null) && (taskInfo.size() > 0)) {
            ActivityManager.RunningTaskInfo info = taskInfo.get(0);
            int numActivities = info.numActivities;
            logService.debug(LOG_TAG, "NumActivities:" + numActivities);
        }
        // Drops any one-second refresh posted by updateHomeIcon, so the loop cannot call back into
        // this activity after it is destroyed.
        updateTitleHandler.removeCallbacksAndMessages(null);
        // The binding made in onCreate is released here, whether or not the connection was
        // reported. Unbinding a connection the system does not know throws
        // IllegalArgumentException, which is logged and ignored.
        try {
            unbindService(mConnection);
        } catch (IllegalArgumentException ex) {
            Log.e("MobiDebug","Error in unbindService as it is not registered ");
        }
        super.onDestroy();
        // A layout has either a footer or a footer slider; the first one found has its drawables
        // and listeners released.
        View footerExists = findViewById(R.id.footer);
        if (footerExists != null) {
        	unbindDrawables(footerExists);
        } else {
            footerExists = findViewById(R.id.footer_slider);
            if (footerExists != null) {
            	unbindDrawables(footerExists);
            }
        }
        // Both menus have their child views and items cleared, then the subclass's root view, if
        // rootViewId was set, is stripped the same way.
        clearMenu();
        clearActionMenu();

        if (rootViewId != 0) {
            View rootView = findViewById(rootViewId);
            if (rootView != null) {
                unbindDrawables(rootView);
            }
        }
        logService.debug(LOG_TAG, "HeapAllocatedSize:" + Debug.getNativeHeapAllocatedSize());
        logService.debug(LOG_TAG, "HeapMaxSize:" + Runtime.getRuntime().maxMemory());
        logService.debug(LOG_TAG, "Exit Destroy()");
    }

    public void refreshConnectionStatus() {
        createTitle();
    }

    /**
     * Null or empty titles are ignored, leaving the current text; titleView must have been found
     * in onCreate for a non-empty title to be set.
     */
    public void updateTitle(String title) {
        if ((title != null) && (title.length() > 0)) {
            titleView.setText(title);
        }
    }
    
    /**
     * The contains check keeps repeated calls from appending the from-cache label more than once;
     * for example a title "Orders" becomes "Orders " plus the label once, and later calls leave it
     * as is.
     */
    public void setFromCacheInTitle() {
        String fromCache = getResources().getString(R.string.general_from_cache);
        if (!titleView.getText().toString().contains(fromCache)) {
            titleView.append(" " + getResources().getString(R.string.general_from_cache));
        }
    }

    /**
     * Subclasses fill their widgets from a result; this class calls it on configuration changes
     * and after a granted permission, passing queryResult.
     */
    public abstract void updateFields(BaseQueryResultsDTO results);

    public void setFromConnectionStatusInTitle(BaseQueryResultsDTO results) {
    }

    /**
     * The content view is rebuilt from layoutId, so saveActivityData runs first to let the
     * subclass keep entered data, and updateFields re-fills the new widgets; open slide menus are
     * closed because their state belongs to the old views.
     */
    public void onConfigurationChanged(Configuration configuration) {
        saveActivityData();
        super.onConfigurationChanged(configuration);
        this.setContentView(layoutId);
        if (queryResult != null) {
            updateFields(queryResult);
        }
        if ((slidemenu != null) && slidemenu.isMenuIsShown()) {
            slidemenu.hide();
        }
        if ((actionSlidingMenu != null) && actionSlidingMenu.isMenuIsShown()) {
            actionSlidingMenu.hide();
        }
    }

    /**
     * Always returns true, so every key-up is consumed here. Back closes the slide menu first,
     * then the action menu, and only when neither is open is the default back handling run.
     */
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_MENU: {
            if ((slidemenu != null) && !slidemenu.isMenuIsShown()) {
                slidemenu.show();
            }
            break;
        }
        case KeyEvent.KEYCODE_BACK: {
            if ((slidemenu != null) && (slidemenu.isMenuIsShown())) {
                slidemenu.hide();
            } else if ((actionSlidingMenu != null) && (actionSlidingMenu.isMenuIsShown())) {
                actionSlidingMenu.hide();
            } else {
                super.onKeyUp(keyCode, msg);
            }
            break;
        }
        
        default: {
            super.onKeyUp(keyCode, msg);
            break;
        }
        }
        return true;
    }

    public void updateStatus(ParcelableStatus status) {
        if (status != null) {
            ((MobiWorkAndroidApplication) getApplication()).setStatus(status);
        }
    }

    /**
     * Releases the drawables of the home and status icons; the icons themselves stay in the
     * layout.
     */
    public void clearTitle() {
        ImageView thisHomeIcon = (ImageView) findViewById(R.id.icon_home);
        if (thisHomeIcon != null) {
            unbindDrawables(thisHomeIcon);
        }
        if (this.statusIcon != null) {
        	unbindDrawables(this.statusIcon);
        }
    }

    public void createTitle() {
        updateHomeIcon();

        if (this.slidemenu != null) {
            prepareSlidingMenu();
        }
        
        // Action Slide Menu Logic - Start
        createActionMenu();
    }
    
    /**
     * Same icon choice as updateHomeIcon, but it repeats itself on the plain handler every 1000 ms
     * while sync is in progress and leaves the title text and click listener alone.
     */
    public void updateHomeIconForProgress() {

        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
        ImageView iv = (ImageView) findViewById(R.id.icon_home);
        if (iv != null) {
            iv.setVisibility(View.VISIBLE);
            // Checks run in priority order: no status leaves the icon as is, network mode 2
            // selects the offline icon, then sync in progress, then connection status 2 (red), and
            // otherwise the location flag picks green or yellow.
            if ((iv == null) || (application.getStatus() == null)) {
                // Do Nothing
            } else if (application.getNetworkMode() == 2) 
            {
            	iv.setImageDrawable(getResources().getDrawable(R.drawable.status_offline_gry));	
            }
            else if (application.isSyncInProgress()) {
                iv.setImageDrawable(getResources().getDrawable(R.drawable.status_synch_grn));
                handler.postDelayed(new Runnable() {
                    public void run() {
                        updateHomeIconForProgress();
                    }
                }, 1000);
            } else if (application.getStatus().getConnectionStatus() == 2) {
                iv.setImageDrawable(getResources().getDrawable(R.drawable.home_icon_red));
            } else {
                if (application.getStatus().isLocationStatusGood()) {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.home_icon_green));
                } else {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.home_icon_yellow));
                }
            }
        }
    }

    /**
     * Its messages all lead back to updateHomeIcon, which forms a refresh loop that keeps running
     * only while sync is in progress.
     */
    Handler updateTitleHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            updateHomeIcon();
        }
    };

    public void updateTitleText(String text) {
        TextView textView = (TextView) findViewById(R.id.mobiworkTitle);
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Chooses the title text, hands it to TitleControl with the stored UI state and connection
     * status, then sets the home icon and makes a tap on it open the slide menu.
     */
    public void updateHomeIcon() {

        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
        ParcelableUIStorage uiStorage = application.getUiStorage();
        int connectionStatus = application.getConnectionStatus();

        // An empty title is filled in only for product type 1; for other product types it stays
        // empty.
        if ((title == null) || (title.length() <= 0)) {
            if (application.getProductType() == 1) {
                this.title = getResources().getString(R.string.smart_track_title);
            }
        }
        titleControl.setTitleContent(this, title, uiStorage, connectionStatus);
        ImageView iv = (ImageView) findViewById(R.id.icon_home);
        if (iv != null) {
            iv.setVisibility(View.VISIBLE);
            // Same priority as in updateHomeIconForProgress: a null status skips the icon change,
            // but the click listener below is still attached.
            if ((iv == null) || (application.getStatus() == null)) {
                // Do Nothing
            } else if (application.getNetworkMode() == 2) 
            {
            	iv.setImageDrawable(getResources().getDrawable(R.drawable.status_offline_gry));	
            }
            else if (application.isSyncInProgress()) {
                iv.setImageDrawable(getResources().getDrawable(R.drawable.status_synch_grn));
                Runnable runable = new Runnable() {
                    public void run() {
                       // dispatchMessage calls handleMessage directly, so the runnable runs
                       // updateHomeIcon at once; the loop stops by itself when sync is no longer
                       // in progress.
                       updateTitleHandler.dispatchMessage(new Message());
                    }
                };

                // Removing earlier callbacks first keeps at most one refresh pending, however
                // often updateHomeIcon is called while syncing.
                updateTitleHandler.removeCallbacksAndMessages(null);
                updateTitleHandler.postDelayed(runable, 1000);
            } else if (application.getStatus().getConnectionStatus() == 2) {
                iv.setImageDrawable(getResources().getDrawable(R.drawable.home_icon_red));
            } else {
                if (application.getStatus().isLocationStatusGood()) {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.home_icon_green));
                } else {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.home_icon_yellow));
                }
            }
            iv.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    if (slidemenu != null) {
                        slidemenu.show();
                    }
                }
            });
        }
    }

    /**
     * Does nothing when the button is missing from the layout; the same Intent instance is started
     * on every click.
     */
    protected void addButtonHandler(int buttonID, final Intent intent) {
        Button thisButton = (Button) findViewById(buttonID);
        if (thisButton != null) {
            thisButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    startActivity(intent);
                }
            });
        }
    }

    protected void addViewHandler(int viewID, final Intent intent) {
        View thisView = findViewById(viewID);
        if (thisView != null) {
            thisView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    startActivity(intent);
                }
            });
        }
    }

    protected void addBackButtonHandler() {
        Button thisButton = (Button) findViewById(R.id.button_back);
        if (thisButton != null) {
            thisButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Shows the general failure text through the resource-id overload; nothing is shown once the
     * activity is finishing.
     */
    public void showError() {
        if (!isFinishing()) {
            showError(R.string.failedDialog_general_text);
        }
    }

    /**
     * The dialog cannot be cancelled by back or an outside tap, so only the close button dismisses
     * it; its empty listener relies on the default dismissal. BadTokenException is raised when the
     * window is no longer attached.
     */
    public void showError(int errorMessageID) {
        if (!isFinishing()) {
            try{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String message = getResources().getString(errorMessageID);
            builder.setMessage(message).setCancelable(false).setPositiveButton(
                    getResources().getString(R.string.failedDialog_close), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
            }
            catch(WindowManager.BadTokenException ex)
            {
            	// Ignore the error as this activity might not be in front
            }
        }
    }

    /**
     * A result goes through the managed ERROR_DIALOG_ID dialog, which reads errorResult when it is
     * prepared; a null result falls back to the plain general error message.
     */
    public void showError(BaseQueryResultsDTO result) {
        if (!isFinishing()) {
            try {
                if (result != null) {
                    this.errorResult = result;
                    showDialog(ERROR_DIALOG_ID);
                } else {
                    showError();
                }
            } catch (WindowManager.BadTokenException ex) {
                logService.error(LOG_TAG, "Error in show dialog as this activity might not be in front",
                        ex);
            }
        }
    }

    public void showProgressDialog() {
        if (!isFinishing()) {
            try {
                showProgressDialog(R.string.progressDlg_general_text);
            } catch (WindowManager.BadTokenException ex) {
                logService
                        .error(LOG_TAG,
                                "Error in show progress dialog this activity might not be in front",
                                ex);
            }
        }
    }

    /**
     * Each call opens a new indeterminate dialog and queues it, so every call needs its own
     * closeProgressDialog.
     */
    protected void showProgressDialog(int progressDialogMesageId) {
	if (!isFinishing()) {
	    ProgressDialog tempProgress = new ProgressDialog(this, R.style.customProgressBar);

	    tempProgress.setMessage(getResources().getString(progressDialogMesageId));
	    tempProgress.setIndeterminate(true);
	    tempProgress.show();
	    synchronized (progressDialogList) {
		progressDialogList.add(tempProgress);
	    }
	}
    }

    /**
     * Dismisses the oldest dialog and drops it from the list. For example, with dialogs A, B and C
     * open, one call closes A and leaves B and C in order.
     */
    public void closeProgressDialog() {
        synchronized (progressDialogList) {
            if ((progressDialogList != null) && (progressDialogList.size() > 0)) {
                ProgressDialog progressDialog = progressDialogList.get(0);
                if ((progressDialog != null) && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (progressDialogList.size() > 1) {
                    progressDialogList = progressDialogList.subList(1, progressDialogList.size());
                } else {
                    progressDialogList = new ArrayList<ProgressDialog>();
                }
            }
        }
    }

    public void processLogin() {
        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
    }

    // Check installed application if it has implemented Eclair Scanner Interface or fall back on Google Core
    public void scan(int requestCode) {
        // Scan type 2 tries a dedicated scan intent in the ZXing package and falls back to
        // IntentIntegrator with a toast; type 3 opens the in-app scan activity; any other value
        // goes straight to IntentIntegrator. The result returns through onActivityResult with
        // requestCode.
        int scanType = ((MobiWorkAndroidApplication) this.getApplication()).getScanType();
        if (scanType == 2) {
            Intent intent = new Intent("com.sdgsystems.zxing.client.SCAN");
            intent.setPackage("com.google.zxing.client.android");
            boolean success = false;
            try {
                startActivityForResult(intent, requestCode);
                success=true;
            } catch (ActivityNotFoundException e) {
                success = false;
            }
            if (!success) {
                Toast.makeText(this, getResources()
                        .getString(R.string.customized_barcode_scan_not_available), Toast.LENGTH_SHORT).show();
                IntentIntegrator.initiateScan(this, requestCode, getScanMode());
            }
        } else if (scanType == 3) {
            Intent i = new Intent(BaseFragmentActivity.this, MotorolaScanActivity.class);
            startActivityForResult(i, requestCode);
        } else {
            IntentIntegrator.initiateScan(this, requestCode, getScanMode());
        }
    }
    
    /**
     * Scan modes 2, 3 and 4 map to the PDF417, Aztec and Data Matrix mode strings; any other value
     * scans all code types.
     */
    public String getScanMode()
    {
        String mode = IntentIntegrator.ALL_CODE_TYPES;
        MobiWorkAndroidApplication context = (MobiWorkAndroidApplication) this.getApplication();
        if (context.getScanMode() == 2) {
            mode = "PDF417_MODE";
        } else if (context.getScanMode() == 3) {
            mode = "AZTEC_MODE";
        } else if (context.getScanMode() == 4) {
            mode = "DATA_MATRIX_MODE";
        }
        return mode;
    }

    /**
     * Clears the view's own auto-link mask and adds phone and email links once to the text it
     * holds now; text set afterwards is not linked.
     */
    public void linkifyPhone(TextView textView) {
        textView.setAutoLinkMask(0);
        Linkify.addLinks(textView, Linkify.PHONE_NUMBERS | Linkify.EMAIL_ADDRESSES);
    }

    /**
     * Fills the reused error dialog from errorResult. The error code indexes both string arrays;
     * short details replace the array text. For example, code 2 with arrays of length 5 and
     * details "Timeout" gives title entry 2 and the message "Timeout".
     */
    public void prepareErrorDialog(final Dialog d) {
        TextView text = (TextView) d.findViewById(R.id.error_dlg_text);
        final TextView detailsTextView = (TextView) d.findViewById(R.id.error_dlg_details_text);
        String[] title_list_array = getResources().getStringArray(R.array.error_title_list);
        String[] text_list_array = getResources().getStringArray(R.array.error_text_list);
        Log.e("MOBIDEBUG", " detail " + detailsTextView);
        // Without the details view the dialog is left as built by its layout, including the
        // buttons, which then get no listeners.
        if (detailsTextView != null) {
            detailsTextView.setVisibility(View.GONE);
            
            if (this.errorResult != null) {
            	boolean setErrorMessage = false;
                if ((title_list_array.length > this.errorResult.getErrorCode())
                        && (text_list_array.length > this.errorResult.getErrorCode())) {
                    d.setTitle(title_list_array[this.errorResult.getErrorCode()]);
                    // Details of 300 characters or more are kept out of the message and fall back
                    // to the array text; they can still be read through the details button.
                    if ((this.errorResult.getErrorDetails() != null) && (this.errorResult.getErrorDetails().length() < 300)) {
                        text.setText(this.errorResult.getErrorDetails());
                        setErrorMessage = true;
                    }
                    if (!setErrorMessage)
                    {
                        text.setText(text_list_array[this.errorResult.getErrorCode()]);
                    }
                } else {
                    d.setTitle(getResources().getString(R.string.unknown_error));
                    text.setText(getResources().getString(R.string.unknown_error_message));
                }
            }
            Button continueButton = (Button) d.findViewById(R.id.error_dlg_close);
            final Button detailsButton = (Button) d.findViewById(R.id.error_dlg_details);
            detailsButton.setVisibility(View.VISIBLE);
            final String hideText = getResources().getString(R.string.error_dlg_hide);
            final String detailsText = getResources().getString(R.string.error_dlg_details);
            // The label switches between hide and details only when there are details to show;
            // visibility toggles either way.
            detailsButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    if (!detailsTextView.isShown()) {
                        detailsTextView.setVisibility(View.VISIBLE);
                        if ((errorResult != null) && (errorResult.getErrorDetails() != null)) {
                            detailsTextView.setText(errorResult.getErrorDetails());
                            detailsButton.setText(hideText);
                        }
                    } else {
                        detailsTextView.setVisibility(View.GONE);
                        if ((errorResult != null) && (errorResult.getErrorDetails() != null)) {
                            detailsButton.setText(detailsText);
                        }
                    }
                }
            });
            // Resetting the details view and label matters because showDialog reuses this same
            // dialog instance the next time an error is shown.
            continueButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    detailsTextView.setVisibility(View.GONE);
                    detailsButton.setText(detailsText);
                    d.dismiss();
                }
            });
        }
    }

    /**
     * The platform calls this before every showDialog, so a reused error dialog always reflects
     * the latest errorResult.
     */
    protected void onPrepareDialog(int id, Dialog d) {
        switch (id) {
        case ERROR_DIALOG_ID: {
            prepareErrorDialog(d);
            break;
        }
        default: {
            super.onPrepareDialog(id, d);
        }
        }
    }

    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case ERROR_DIALOG_ID: {
            dialog = new Dialog(this, R.style.errorDlgTheme);
            dialog.setContentView(R.layout.error_dialog);
            Display display;
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            display = wm.getDefaultDisplay();
            int screen_width = display.getWidth();
            int screen_height = display.getHeight();
            // The dialog takes six sevenths of the screen width and three fifths of the height; on
            // a 720 by 1280 display that is 617 by 768 after integer division.
            dialog.getWindow().setLayout((screen_width * 6) / 7, (screen_height * 3) / 5);
            // Kept so onPause can tell whether the error dialog is showing and dismiss it.
            this.errorDialog = dialog;
            prepareErrorDialog(dialog);
            break;
        }
        default: {
            dialog = null;
        }
        }
        return dialog;
    }

    /**
     * Requires slidemenu to be non-null; callers in this class check that first.
     */
    public void addSlidingMenuItem(int id, int iconID, String label, String iconName) {
        SlideMenu.SlideMenuItem item = new SlideMenu.SlideMenuItem();
        item.id = id;
        item.icon = getResources().getDrawable(iconID);
        item.label = label;
        item.iconName = iconName;
        slidemenu.addMenuItem(item);
    }

    public void addGenericEntitySlidingMenuItem(int id, int iconID, String label, String iconName, 
            long genericEntityOptionId) 
    {
        SlideMenu.SlideMenuItem item = new SlideMenu.SlideMenuItem();
        item.id = id;
        item.icon = getResources().getDrawable(iconID);
        item.label = label;
        item.iconName = iconName;
        item.genericEntityOptionId = genericEntityOptionId;
        slidemenu.addMenuItem(item);
    }

    /**
     * Rebuilds the slide menu in a fixed order: the status entry, one entry per generic entity
     * option, then one entry per feature id from getDeviceFeatureOrder.
     */
    protected void prepareSlidingMenu() {
        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) this.getApplication();
        String featureOrder = getDeviceFeatureOrder();
        application.getDevicePrivateLabel();
        String[] featureIds = featureOrder.split(",");
        // A null status, or any connection status other than 1, gives the red status icon; status
        // 1 gives green or yellow depending on the location flag.
        int statusIcon = 0 ;
        if (application.getStatus() == null)
        {
        	statusIcon = R.drawable.home_icon_red_126; 
        }
        else
        {
        	if (application.getStatus().getConnectionStatus() == 1)
        	{
        		if (application.getStatus().isLocationStatusGood()) {
        			statusIcon = R.drawable.home_icon_green_126;
        		} else {
        			statusIcon = R.drawable.home_icon_yellow_126;
        		}
        	}
        	else
        	{
        		statusIcon = R.drawable.home_icon_red_126;	
        	}
        }
        
        if (slidemenu != null) {
            unbindDrawables(slidemenu);
            slidemenu.clearMenuItems();
            addSlidingMenuItem(DeviceFeatureType.STATUS.getId(), statusIcon, 
            		getResources().getString(R.string.menu_mw_status),null);

            List<ParcelableGenericEntityOption> options = application.getGenericEntityOptionList();
            if (options != null)
            {
                // Every option entry shares the GENERIC_ENTITY id; the option id stored on the
                // item is what tells them apart when clicked.
                for (ParcelableGenericEntityOption option : options)
                {
                	addGenericEntitySlidingMenuItem(DeviceFeatureType.GENERIC_ENTITY.getId(), 
                			R.drawable.nav_generic_entity, option.getTextPlural(), 
                            PrivateLabelConstantsBO.NAV_GENERIC_ENTITY.getName(), option.getGenericEntityOptionId());
                }
            }

            if (featureIds != null) {

            for (String id : featureIds) {
                // Ids that don't parse, don't match a feature type, or fall outside the label
                // array are skipped; the label and icon arrays are both indexed by the type id.
                DeviceFeatureType type = DeviceFeatureType.findByID(StringUtil.getIntValue(id, 0));
                if ((type != null) && (MenuListViewUtil.deviceFeatureStringArray.length > type.getId())) {
                    int labelId = MenuListViewUtil.deviceFeatureStringArray[type.getId()];
                    int iconId = MenuListViewUtil.deviceFeatureIamgeArray[type.getId()];
                    String iconName = null;
                    // The offline entry is switched to the online label and icon while network
                    // mode is 2, so the same menu slot toggles between the two modes.
                    if (labelId == R.string.menu_mw_offline) {						
						if (application.getNetworkMode() == 2) {
							labelId = R.string.menu_mw_online;
							iconId = R.drawable.status_online_or;
							iconName = PrivateLabelConstantsBO.NAV_ONLINE.getName();
						} else {
							iconName = PrivateLabelConstantsBO.NAV_OFFLINE.getName();
						}
					}
                    String label = getResources().getString(labelId);
                    // A non-blank custom plural for the feature's entity type replaces the
                    // resource label.
                    String customLabel = application.getEntityPlural(MobiWorkEntityType.getTypeByDeviceFeature(type));
                    if ((customLabel != null) && (customLabel.trim().length() > 0)) {
                    	label = customLabel;
                    }
                    // The private-label icon name is used only when labelling is on and the name
                    // array covers this id; an offline or online icon name set above is kept.
                    if (application.needsPrivateLabel()
                            && (MenuListViewUtil.privateLabelIntcomexIamgeStringArray.length > type.getId())) {
                        if (iconName == null) {
                            iconName = MenuListViewUtil.privateLabelIntcomexIamgeStringArray[type.getId()];
                        }
                        addSlidingMenuItem(type.getId(), iconId, label, iconName);
                    } else {
                        addSlidingMenuItem(type.getId(), iconId, label, null);
                    }
                }
            }
            }
        }
    }

    /**
     * The order of checks sets the precedence: product type 1 uses the stored order or a default,
     * contractors always get a fixed list, linked accounts get entry 21 added, and all others use
     * the stored order or a default.
     */
    public String getDeviceFeatureOrder() {
        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) this.getApplication();
        String featureOrder = application.getDeviceFeatureOrder();
        if (application.getProductType() == 1) {
            if ((featureOrder == null) || (featureOrder.length() <= 0)) {
                featureOrder = "0,11,12,8,10,19,16,13,14,15";
            }
        } else if (application.isContractor()) {
            featureOrder = "0,28,19,10,14,1,26,27,13,15";
        } else if (application.isServiceConnectionLinkedAccount()) {
          if ((featureOrder == null) || (featureOrder.length() <= 0)) {
                featureOrder = "0,1,21,3,2,5,7,4,9,8,10,17,13,14,15";
            } else {
                // The leading comma lets the search match 1 as the first entry, and the index
                // found points at the "1" in the original string. For example, "0,1,3" becomes
                // "0,21,1,3". If 1 is missing or is the last entry there is no match and the order
                // becomes empty.
                int insertPosition = ("," + featureOrder).indexOf(",1,");
                if (insertPosition != -1) {
                    featureOrder = featureOrder.substring(0, insertPosition)
                    		+ "21," + featureOrder.substring(insertPosition);
                } else {
                	featureOrder = "";
                }
            }
        } else {
            if ((featureOrder == null) || (featureOrder.length() <= 0)) {
                featureOrder = "0,1,3,2,5,7,4,9,8,10,17,13,14,15";
            }
        }
        return featureOrder;
    }
    
    public String getDeviceMainActionTypeOrder() {
        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) this.getApplication();
        return application.getDeviceMainActionList();
    }

    public Intent getWorkOrderListIntent() {
        Intent intent = null;
        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) this.getApplication();
        
        if (application.isUseCustomWoList())
        {
        	intent = new Intent(BaseFragmentActivity.this, CustomWorkOrderListActivity.class);	
        }
        else
        {
            intent = new Intent(BaseFragmentActivity.this, WorkOrderListActivity.class);
        }
        
        
        return intent;
    }

    public Intent getHomeIntent() {
        return new Intent(BaseFragmentActivity.this, MainActivity.class);
    }

    /**
     * Returns null when isMobiWorkApp is false, for a null type, for unhandled types and for
     * OFFLINE, which starts a network-mode update instead. Here STORES maps to the product menu
     * and LOGOUT returns the login intent directly, unlike onSlideMenuItemClick.
     */
    public Intent getIntentByFeature(DeviceFeatureType type) {
        Intent intent = null;
        if (!isMobiWorkApp()) {
            return null;
        }
        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
        if (type != null) {
            switch (type) 
            {
            case HOME: {
                intent = getHomeIntent();
                break;
            }
            case WORKORDERS: {
                intent = getWorkOrderListIntent();
                break;
            }
            case CUSTOMERS: {
                intent = new Intent(BaseFragmentActivity.this, AlphabeticalCustomerListActivity.class);
                break;
            }
            case SCHEDULE: {
                intent = new Intent(BaseFragmentActivity.this, ScheduleListActivity.class);
                break;
            }
            case FORMS: {
                intent = getFormListIntent();
                break;
            }
            case TASKS: {
                intent = new Intent(BaseFragmentActivity.this, TaskListActivity.class);
                break;
            }
            case STORES: {
                intent = new Intent(BaseFragmentActivity.this, ProductMenuActivity.class);
                break;
            }
            case TIME_TRACKING: {
                intent = new Intent(BaseFragmentActivity.this, TimeTrackingActivity.class);
                break;
            }
            case SALES_ORDERS: {
                intent = getSalesIntent();
                break;
            }
            case SALES_ORDER_RETURNS: {
	                intent = new Intent(BaseFragmentActivity.this, SalesOrderReturnListActivity.class);
	                break;
            	}
            case SALES_RETURNS: {
                intent = new Intent(BaseFragmentActivity.this, SalesReturnListActivity.class);
                break;
            	}
            case JOB_COSTING: {
                intent = new Intent(BaseFragmentActivity.this, ExpenseListActivity.class);
                break;
            }
            case NOTIFICATIONS: {
                intent = new Intent(BaseFragmentActivity.this, NotificationListActivity.class);
                break;
            }
            case NOTIFICATION_CENTER:
            	intent = new Intent(BaseFragmentActivity.this, NotificationCenterActivity.class);
            	break;
            case ASSETS:
                intent = new Intent(BaseFragmentActivity.this, AssetListActivity.class);
                break;
            case SETTINGS: {
                intent = new Intent(BaseFragmentActivity.this, SettingsActivity.class);
                break;
            }
            case TIMESHEET: {
                intent = new Intent(BaseFragmentActivity.this, TimesheetListActivity.class);
                break;
            }
            case POI:
                intent = new Intent(BaseFragmentActivity.this, PoiListActivity.class);
                break;
            case EMERGENCY: {
                intent = new Intent(BaseFragmentActivity.this, EmergencyTabActivity.class);
                break;
            }
            case SHUTDOWN: {
                intent = new Intent(BaseFragmentActivity.this, ShutdownActivity.class);
                break;
            }
            case LOGOUT: {
                intent = new Intent(BaseFragmentActivity.this, LoginActivity.class);
                break;
            }
            case ABOUT: {
                intent = new Intent(BaseFragmentActivity.this, AboutMobiworkActivity.class);
                break;
            }
            case LAST_KNOWN_LOCATION: {
                intent = new Intent(BaseFragmentActivity.this, LKLMapActivity.class);
                break;
            }
            case PRODUCTS: {
                intent = getProductIntent();
                break;
            }
            case MESSAGES: {
                intent = new Intent(BaseFragmentActivity.this, MessageListActivity.class);
                break;
            }
            case REMINDERS: {
                intent = new Intent(BaseFragmentActivity.this, ReminderListActivity.class);
                break;
            }
            case AVAILABLE_WORKORDERS: {
                intent = new Intent(BaseFragmentActivity.this, AvailableWorkOrderListActivity.class);
                break;
            }
            case ACCEPT_WORKORDERS: {
            	intent = new Intent(BaseFragmentActivity.this, AcceptWorkOrderListActivity.class);
            	break;
            }
            case ASSIGN_WORKORDERS: {
            	intent = new Intent(BaseFragmentActivity.this, AssignWorkOrderListActivity.class);
            	break;
            }
            case WORKORDER_MENU:
            {
                intent = new Intent(BaseFragmentActivity.this, WorkOrderMenuActivity.class);
                break;
            }
	        case OFFLINE:
		    {
		    	updateNetworkMode();
		    	break;
		    }
            default: {
                break;
            }
            }
        
        }
        return intent;
    }

    /**
     * Sends the network-mode update request with both the progress dialog and error processing
     * turned off, so the user sees neither.
     */
    protected void updateNetworkMode() {
		BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_NETWORK_MODE);
		BaseFragmentAsyncTask task = new BaseFragmentAsyncTask(this);
		task.setProcessError(false);
		task.setShowProgressDialog(false);
		task.execute(requestDTO);
	}

	public Intent getFormListIntent() {
        Intent intent = null;
        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();

        if (application.isShowFormCategoryList()) {
            intent = new Intent(BaseFragmentActivity.this, FormCategoryListActivity.class);
        } else {
            intent = new Intent(BaseFragmentActivity.this, StandAloneFormListActivity.class);
        }
        return intent;
    }

    public Intent getSalesIntent() {
        Intent intent = null;
        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();

        if (application.isSalesOrderStoreInventory()) {
            intent = new Intent(BaseFragmentActivity.this, SalesOrderMenuActivity.class);
        } else {
            intent = new Intent(BaseFragmentActivity.this, SalesOrderListActivity.class);
        }
        return intent;
    }

    public Intent getProductIntent() {
        return new Intent(this, ProductMenuActivity.class);
    }

    /**
     * Add-sales-order with store inventory skips customer selection and opens a prefilled order
     * for the assigned customer and store. Otherwise the customer list opens with a flag naming
     * the pending action. Unhandled types return null.
     */
    public Intent getDeviceMainActionIntent(MainScreenDeviceActionType deviceMainActionType) {
        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) this.getApplication();
        if (deviceMainActionType != null) {
            switch (deviceMainActionType) {
            case ADD_WORK_ORDER: {
                Intent addWorkOrderIntent = new Intent(BaseFragmentActivity.this, AlphabeticalCustomerListActivity.class);
                addWorkOrderIntent.putExtra("addWorkOrderFlag", true);
                return addWorkOrderIntent;
            }
            case ADD_SALES_ORDER: {
                if (application.isSalesOrderStoreInventory()) {
                    ParcelableSalesOrder parcelableSalesOrder = new ParcelableSalesOrder();
                    ParcelableCustomer temporaryCustomer = new ParcelableCustomer();
                    temporaryCustomer.setCustomerId(application.getAssignedCustomerId());
                    temporaryCustomer.setCompanyName(application.getStoreName());
                    parcelableSalesOrder.setCustomer(temporaryCustomer);
                    parcelableSalesOrder.setTypeId(3);
                    parcelableSalesOrder.setTypeName("");
                    Intent salesOrderIntent = new Intent(this, SalesOrderActivity.class);
                    salesOrderIntent.putExtra("salesOrder", parcelableSalesOrder);
                    return salesOrderIntent;
                }
                Intent addSalesOrderIntent = new Intent(BaseFragmentActivity.this, AlphabeticalCustomerListActivity.class);
                addSalesOrderIntent.putExtra("salesOrderFlag", true);
                return addSalesOrderIntent;
            }
            case ADD_TASK: {
                return new Intent(this, TaskActivity.class);

            }

            default: {
                break;
            }
            }
        }
        return null;
    }

    /**
     * Fills the three footer buttons in order with the non-null items and hides the ones left
     * over. For example, items A, null, B put A on button1 and B on button2 and hide button3. An
     * empty array leaves the footer as it is.
     */
    protected void addInlineActionItems() {
        if (footerItems != null) {
            Button button[] = new Button[3];
            LinearLayout footerLayout = (LinearLayout) this.findViewById(R.id.footer);
            Button thisButton = (Button) this.findViewById(R.id.button1);
            button[0] = thisButton;
            thisButton = (Button) this.findViewById(R.id.button2);
            button[1] = thisButton;
            thisButton = (Button) this.findViewById(R.id.button3);
            button[2] = thisButton;

            if (footerItems.length > 0) {
                footerLayout.setVisibility(View.VISIBLE);
                int j = 0;
                for (int i = 0, n = footerItems.length; i < n; i++) {
                    FooterItem footerItem = footerItems[i];
                    if (footerItem != null) {
                        button[j].setText(getResources().getString(footerItem.getIconTextId()));
                        button[j].setOnClickListener(footerItem.getOnClickListener());
                        j++;
                    }
                }
                if (j < 3) {
                    while (j < 3) {
                        button[j].setVisibility(View.GONE);
                        j++;
                    }
                }
            }
        }
    }

    protected void createFooter() {
        addInlineActionItems();
    }

    protected void createButtons() {
        addButtons();
    }

    /**
     * Like addInlineActionItems but for the buttons layout, and it also makes each used button
     * visible again, so a rebuild can re-show a button hidden earlier.
     */
    protected void addButtons() {
        if (footerItems != null) {
            Button button[] = new Button[3];
            LinearLayout footerLayout = (LinearLayout) this.findViewById(R.id.buttons);
            Button thisButton = (Button) this.findViewById(R.id.buttonOne);
            button[0] = thisButton;
            thisButton = (Button) this.findViewById(R.id.buttonTwo);
            button[1] = thisButton;
            thisButton = (Button) this.findViewById(R.id.buttonThree);
            button[2] = thisButton;

            if (footerItems.length > 0) {
                footerLayout.setVisibility(View.VISIBLE);
                int j = 0;
                for (FooterItem footerItem : footerItems) {
                    if (footerItem != null) {
                        button[j].setVisibility(View.VISIBLE);
                        button[j].setText(getResources().getString(footerItem.getIconTextId()));
                        button[j].setOnClickListener(footerItem.getOnClickListener());
                        j++;
                    }
                }
                if (j < 3) {
                    while (j < 3) {
                        button[j].setVisibility(View.GONE);
                        j++;
                    }
                }
            }
        }
    }

    protected void setVisibiltyForFooterIcon(int footerItemIndex, int visiblity) {
        FooterUtil.setVisibility(this, footerItemIndex, visiblity);
    }

    /**
     * Indexes 0 to 2 map to the three footer buttons; any other index, or a button missing from
     * the layout, makes the call a no-op.
     */
    public void resetActionItem(int footerItemIndex, String buttonText, View.OnClickListener clickListener) {
        Button thisButton = null;

        switch (footerItemIndex) {
        case 0: {
            thisButton = (Button) this.findViewById(R.id.button1);
            break;
        }
        case 1: {
            thisButton = (Button) this.findViewById(R.id.button2);
            break;
        }
        case 2: {
            thisButton = (Button) this.findViewById(R.id.button3);
            break;
        }
        }
        if (thisButton != null) {
            thisButton.setText(buttonText);
            thisButton.setOnClickListener(clickListener);
        }
    }

    public void resetVisibilityForActionItem(int footerItemIndex, int visibility) {
        Button thisButton = null;

        switch (footerItemIndex) {
        case 0: {
            thisButton = (Button) this.findViewById(R.id.button1);
            break;
        }
        case 1: {
            thisButton = (Button) this.findViewById(R.id.button2);
            break;
        }
        case 2: {
            thisButton = (Button) this.findViewById(R.id.button3);
            break;
        }
        }
        if (thisButton != null) {
            thisButton.setVisibility(visibility);
        }
    }

    /**
     * Covers four buttons, indexes 0 to 3, unlike the footer methods; other indexes do nothing.
     */
    public void resetVisibilityFoButtonItem(int buttonItemIndex, int visibility) {
        Button thisButton = null;

        switch (buttonItemIndex) {
        case 0: {
            thisButton = (Button) this.findViewById(R.id.buttonOne);
            break;
        }
        case 1: {
            thisButton = (Button) this.findViewById(R.id.buttonTwo);
            break;
        }
        case 2: {
            thisButton = (Button) this.findViewById(R.id.buttonThree);
            break;
        }
        case 3: {
            thisButton = (Button) this.findViewById(R.id.buttonFour);
            break;
        }
        }
        if (thisButton != null) {
            thisButton.setVisibility(visibility);
        }
    }

    /**
     * Strips the menu's child views and drawables before clearing its items; prepareSlidingMenu
     * then adds items afresh.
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
     * Runs only when the status icon exists and there are action items; the menu is looked up and
     * initialised lazily if onCreate did not find it.
     */
    public void createActionMenu() {
        ImageView iv = (ImageView) findViewById(R.id.icon_status);
        if ((iv != null) && actionMenuItems != null && (actionMenuItems.length > 0)) {
            iv.setVisibility(View.VISIBLE);
            if (actionSlidingMenu == null) {
                actionSlidingMenu = (ActionSlideMenu) findViewById(R.id.actionSlideMenu);
                if (actionSlidingMenu != null) {
                    actionSlidingMenu.init(this, R.menu.action_slide, this, 333);
                }
            }
            if (actionSlidingMenu != null) {
                actionSlidingMenu.clearMenuItems();
                // Item ids are 1-based and count only non-null entries, matching the count in
                // onActionSlideMenuItemClick. For example, entries A, null, B get ids 1 and 2.
                int i = 0;
                for (ActionMenuItem actionMenuItem : actionMenuItems) {
                    if (actionMenuItem != null) {
                        // A non-blank text label is preferred; otherwise the label comes from the
                        // item's string resource id.
                        if ((actionMenuItem.getIconText() != null) && (actionMenuItem.getIconText().trim().length() > 0)) {
                            addActionSlidingMenuItem(i + 1, actionMenuItem.getIconDrwableId(), actionMenuItem.getIconText(), actionMenuItem.getIconName());
                        } else {
                            addActionSlidingMenuItem(i + 1, actionMenuItem.getIconDrwableId(), actionMenuItem.getIconTextId(), actionMenuItem.getIconName());
                        }
                        i++;
                    }
                }
            }
            iv.setOnClickListener(new View.OnClickListener() {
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
    
    public void addActionSlidingMenuItem(int id, int iconID, int labelId, String iconName) {
    	addActionSlidingMenuItem(id,iconID,getResources().getString(labelId),iconName);
    }
    
    public void addActionSlidingMenuItem(int id, int iconID, String label, String iconName) {
        ActionSlideMenu.ActionSlideMenuItem item = new ActionSlideMenu.ActionSlideMenuItem();
        item.id = id;
        item.icon = getResources().getDrawable(iconID);
        item.label = label;
        item.iconName = iconName;
        actionSlidingMenu.addMenuItem(item);
    }

    /**
     * Walks the non-null entries counting from 1 until the count equals itemId, then runs that
     * entry's listener with a null view. For id 2 over A, null, B, the count reaches 2 at B.
     */
    public void onActionSlideMenuItemClick(int itemId) {
        int i = 0;
        for (ActionMenuItem menuItem : actionMenuItems) {
        	if (menuItem != null){
        	i++;
            if (i == itemId) {
            	if (menuItem.getOnClickListener()!=null)
            	{
            	    menuItem.getOnClickListener().onClick(null);
            	}
                break;
            }
            }
        }
    }

    /**
     * Gates navigation in getIntentByFeature and onSlideMenuItemClick; subclasses can override it
     * to turn that navigation off.
     */
    public boolean isMobiWorkApp() {
        return true;
    }

    /**
     * Children are released before their parent. Adapter views keep their children, because
     * removeAllViews is not supported on an AdapterView; any other failure is logged and ignored.
     */
    protected void unbindDrawables(View view) {
        if (view != null) {
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                if (!(view instanceof AdapterView)) {
                    try {
                        ((ViewGroup) view).removeAllViews();
                    } catch (Throwable error) {
                        logService.error(LOG_TAG, "error in deallocating drwables",error);
                    }
                }
            }
            nullViewDrawable(view);
        }
    }

    /**
     * Drops the background's callback, click listener, background and any image so detached views
     * stop referring back to this activity. An AdapterView throws on setOnClickListener, and the
     * catch absorbs that.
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
                ImageView imageView = (ImageView) view;
                imageView.setImageDrawable(null);
                imageView.setBackgroundDrawable(null);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Inflates the custom toast layout and shows it centred vertically; time is passed straight to
     * setDuration, so it takes the Toast length constants.
     */
    protected void showToast(int time, String text) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));
        TextView toast_text = (TextView) layout.findViewById(R.id.toast_text);
        toast_text.setText(text);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(time);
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
     * Returns defaultPhotoIcon as given; the identifier is not consulted.
     */
    public int getDrawableId(String resourceIdentifier, int defaultPhotoIcon) {
        
        return defaultPhotoIcon;
    }
    
    /**
     * Passes the device's private label as the middle name, but the two-argument overload looks up
     * resourceIdentifier alone.
     */
    public Drawable getDrawable(String resourceIdentifier)
    {
        String privateLabel=((MobiWorkAndroidApplication) this.getApplication()).getDevicePrivateLabel();
        return getDrawable(resourceIdentifier,privateLabel);
    }
    
    /**
     * Resolves a labelled string only when defaultMiddleName is non-blank; otherwise it returns
     * defaultString untouched.
     */
    public int getStringId(String resourceIdentifier, int defaultString, String defaultMiddleName) {
        int returnId = defaultString;
        if ((defaultMiddleName != null) && (defaultMiddleName.trim().length() > 0)) {
        	returnId= getStringId(resourceIdentifier, defaultMiddleName, defaultString);
        }
        return returnId;
    }
    
    /**
     * Builds the field name as identifier, underscore, middle name and reads it from R.string by
     * reflection; returns null when no such field exists. For example, "title" with "blue" looks
     * up R.string.title_blue.
     */
    public String getStringResource(String resourceIdentifier, String middleName) {
        String returnString = null;
        if ((middleName != null)&& (middleName.length() > 0))
        {
            resourceIdentifier= resourceIdentifier+"_"+ middleName;
        }
        Field field; 
         
        try { 
         field = R.string.class.getField(resourceIdentifier); 
         
         int fid; 
         try { 
          fid = field.getInt(null); 
          returnString =getResources().getString((fid));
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
        return returnString;
    }
    
    /**
     * Reads the identifier from R.drawable by reflection; middleName does not take part, and a
     * missing field yields null.
     */
    public Drawable getDrawable(String resourceIdentifier, String middleName) {
    	Drawable returnDrawable = null;

        Field field; 
         
        try { 
         field = R.drawable.class.getField(resourceIdentifier); 
         
         int fid; 
         try { 
          fid = field.getInt(null); 
          returnDrawable =getResources().getDrawable((fid));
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
        return returnDrawable;
        	
    }
    
    /**
     * Looks up identifier plus "_" plus middle name in R.string; a missing field leaves the id at
     * 0, which falls back to defaultString. For example, "menu" with "red" returns
     * R.string.menu_red if present, else the default.
     */
    public int getStringId(String resourceIdentifier, String middleName, int defaultString) {
        int returnID = 0;
        if ((middleName != null)&& (middleName.length() > 0))
        {
            resourceIdentifier= resourceIdentifier+"_"+ middleName;
        }
        if ((resourceIdentifier != null) && (resourceIdentifier.length() >0))
        {
        Field field; 
         
        try { 
         field = R.string.class.getField(resourceIdentifier); 
         
         try { 
          int fid = field.getInt(null); 
          returnID =fid;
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
        if (returnID == 0)
        {
        	returnID = defaultString;
        }
        return returnID;
    }
    
    /**
     * Same lookup as getStringId, but in R.drawable, falling back to defaultPhotoIcon when the
     * field is absent.
     */
    public int getDrawableId(String resourceIdentifier, String middleName,int defaultPhotoIcon) {
        int returnID = 0;
        if ((middleName != null)&& (middleName.length() > 0))
        {
            resourceIdentifier= resourceIdentifier+"_"+ middleName;
        }
        if ((resourceIdentifier != null) && (resourceIdentifier.length() >0))
        {
        Field field; 
         
        try { 
         field = R.drawable.class.getField(resourceIdentifier); 
         
         int fid; 
         try { 
          fid = field.getInt(null); 
          returnID =(fid);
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
        if (returnID == 0)
        {
        	returnID = defaultPhotoIcon;
        }
        return returnID;
    }

    /**
     * Opens the generic entity list for the clicked option; CLEAR_TOP brings an existing instance
     * forward and finishes the activities above it.
     */
    public void onSlideGenericMenuItemClick(int id, long genericEntityOptionId) {
        Intent genericEntityIntent = new Intent(this, GenericEntityListActivity.class);
        genericEntityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        genericEntityIntent.putExtra("genericEntityOptionId", 
        		genericEntityOptionId);
        startActivity(genericEntityIntent);
    }

    /**
     * Only work-order and asset types open a type-filtered list, passing the type id and both
     * names as extras; other types are ignored.
     */
    public void onSlideTypeMenuItemClick(int id, long typeId, String pluralName, String singularName) {

        DeviceFeatureType type = DeviceFeatureType.findByID(id);
        if (type != null) {
            switch (type) 
            {
            case WORKORDERS: 
            {
                Intent workOrderListIntent = new Intent(BaseFragmentActivity.this, WorkOrderListActivity.class);
                workOrderListIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                workOrderListIntent.putExtra("woTypeId", typeId);
                workOrderListIntent.putExtra("typeSingular", singularName);
                workOrderListIntent.putExtra("typePlural", pluralName);
                startActivity(workOrderListIntent);
                break;
            }
            case ASSETS:
            {
            	Intent assetListIntent= new Intent(this, SearchEquipmentActivity.class);
                assetListIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                assetListIntent.putExtra("assetTypeId", typeId);
                assetListIntent.putExtra("typeSingular", singularName);
                assetListIntent.putExtra("typePlural", pluralName);
                startActivity(assetListIntent);
                break;
            }
            default: {
                break;
            }
            }
        }

    }

    /**
     * Maps a slide-menu id to a screen. LOGOUT asks for confirmation and leaves intent null, so
     * nothing else starts. OFFLINE toggles the network mode without navigating. Every intent that
     * is built gets CLEAR_TOP before it is started.
     */
    public void onSlideMenuItemClick(int id) {
        if (isMobiWorkApp()) 
        {	
        	Intent intent = null;
            final MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) this.getApplication();
	        DeviceFeatureType type = DeviceFeatureType.findByID(id);
	        if (type != null) {
	            switch (type) {
	            case HOME: {
	                intent = getHomeIntent();
	                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                break;
	            }
	            case WORKORDERS: {
	                intent = getWorkOrderListIntent();
	                break;
	            }
	            case CUSTOMERS: {
	                intent = new Intent(BaseFragmentActivity.this, AlphabeticalCustomerListActivity.class);
	                break;
	            }
	            case SCHEDULE: {
	                intent = new Intent(BaseFragmentActivity.this, ScheduleListActivity.class);
	                break;
	            }
	            case FORMS: {
	    	        intent = getFormListIntent();
	                break;
	            }
	
	            case TASKS: {
	
	                intent = new Intent(BaseFragmentActivity.this, TaskListActivity.class);
	
	                break;
	            }
	            case STORES: {
	                intent = new Intent(BaseFragmentActivity.this, StoreListActivity.class);
	                break;
	            }
	    
	            case TIME_TRACKING: {
	                intent = new Intent(BaseFragmentActivity.this, TimeTrackingActivity.class);
	                break;
	            }
	    
	            case SALES_ORDERS: {
    	            intent= getSalesIntent();
    	            break;
            	}
	            case SALES_ORDER_RETURNS: {
		                intent = new Intent(BaseFragmentActivity.this, SalesOrderReturnListActivity.class);
		                break;
	            	}
	            case SALES_RETURNS: {
	                intent = new Intent(BaseFragmentActivity.this, SalesReturnListActivity.class);
	                break;
	            	}
	            case JOB_COSTING: {
	                intent = new Intent(BaseFragmentActivity.this, ExpenseListActivity.class);
	                break;
	            }
	
	            case NOTIFICATIONS: {
	                intent = new Intent(BaseFragmentActivity.this, NotificationListActivity.class);
	                break;
	            }
	            case NOTIFICATION_CENTER:
	            {
	            	intent = new Intent(BaseFragmentActivity.this, NotificationCenterActivity.class);
	            	break;
	            }	
	            case ASSETS:
	            {
	            	intent = new Intent(BaseFragmentActivity.this, AssetListActivity.class); 
	            	break;
	            }
	            case SETTINGS: {
	                intent = new Intent(BaseFragmentActivity.this, SettingsActivity.class);
	                break;
	            }
	    
	            case TIMESHEET: {
	                intent = new Intent(BaseFragmentActivity.this, TimesheetListActivity.class);
	                break;
	            }
	            case POI:
	            {
	            	intent = new Intent(BaseFragmentActivity.this, PoiListActivity.class);
	            	break;
	            }
	            case EMERGENCY: {
	    
	                intent = new Intent(BaseFragmentActivity.this, EmergencyTabActivity.class);
	                break;
	            }
	            case SHUTDOWN: {
	                intent = new Intent(BaseFragmentActivity.this, ShutdownActivity.class);
	                break;
	            }
	            case LOGOUT: {
	            	// Yes starts the login screen with the logout extra and CLEAR_TOP, removing
	            	// the activities above it; No only closes the dialog.
	            	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	            	builder
	            	.setIcon(android.R.drawable.ic_dialog_alert)
	                    .setTitle(R.string.confirm_logout)
	                    .setMessage(R.string.confirm_logout_message)
	                    .setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
	            	public void onClick(DialogInterface dialog, int which) {
		                Intent logout = new Intent(BaseFragmentActivity.this, LoginActivity.class);
	                    logout.putExtra("logout", 1);
	                    logout.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                    startActivity(logout);
	            	}
	            	})
	            	.setNegativeButton(R.string.general_no, null)
	            	.show();	
	                break;
	            }
	            case ABOUT: {
	                intent = new Intent(BaseFragmentActivity.this, AboutMobiworkActivity.class);
	                break;
	            }
	            case LAST_KNOWN_LOCATION: {
	                intent = new Intent(BaseFragmentActivity.this, LKLMapActivity.class);
	                break;
	            }
	            case PRODUCTS: {
	                intent = getProductIntent();
	                break;
	            }
	            case MESSAGES: {
	                intent = new Intent(BaseFragmentActivity.this, MessageListActivity.class);
	                break;
	            }
	            case REMINDERS: {
	                intent = new Intent(BaseFragmentActivity.this, ReminderListActivity.class);
	                break;
	            }
	            case AVAILABLE_WORKORDERS: {
	                intent = new Intent(BaseFragmentActivity.this, AvailableWorkOrderListActivity.class);
	                break;
	            }
	            case ACCEPT_WORKORDERS: {
	            	intent = new Intent(BaseFragmentActivity.this, AcceptWorkOrderListActivity.class);
	            	break;
	            }
	            case ASSIGN_WORKORDERS: {
	            	intent = new Intent(BaseFragmentActivity.this, AssignWorkOrderListActivity.class);
	            	break;
	            }
	            case WORKORDER_MENU:
	            {
	                intent = new Intent(BaseFragmentActivity.this, WorkOrderMenuActivity.class);
	                break;
	            }
		        case OFFLINE:
			    {
			    	updateNetworkMode();
			    	break;
			    }
	            case STATUS:{
	            	intent = new Intent(BaseFragmentActivity.this, StatusActivity.class);
	            	break;
	            }
	            default: {
	                break;
	            }
	            }
	        }
	        if (intent != null) {
	        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(intent);
	        }
        }

    }

    /**
     * Locks the screen to its current orientation; 0 and 1 are the platform's landscape and
     * portrait request values.
     */
    protected void setDefaultOrientation()
    {
       int orientation = this.getResources().getConfiguration().orientation;
       if (orientation == Configuration.ORIENTATION_LANDSCAPE)
       {
           this.setRequestedOrientation(0);
       }
       else
       {
           this.setRequestedOrientation(1);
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
        logService.debug(LOG_TAG, "in onRestart()");
    }

    protected void onResume() {
        logService.debug(LOG_TAG, "Entry onResume() ");
        super.onResume();
        // Rebuilds the title, home icon and both menus, so connection and sync changes made while
        // paused show up on return.
        this.refreshConnectionStatus();        
    }
    
    /**
     * Pausing while the error dialog or the oldest progress dialog is showing dismisses it and
     * finishes this activity, so such a screen does not come back on resume.
     */
    protected void onPause() {
        inCreationState = false;
        logService.debug(LOG_TAG, "Entry onPause() ");
        super.onPause();
        showing = false;
        if ((this.errorDialog != null) && (errorDialog.isShowing())) {
            errorDialog.dismiss();
            finish();
        } else {
            if ((progressDialogList != null) && (progressDialogList.size() > 0)) {
                ProgressDialog progressDialog = progressDialogList.get(0);
                if ((progressDialog != null) && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    finish();
                }
            }
        }
    }

    /**
     * Hook called from onConfigurationChanged before the content view is rebuilt; subclasses
     * override it to keep entered data.
     */
    public void saveActivityData() {
        // Override with activity to save UI data
    }

    /**
     * Unlike showError, it doesn't check isFinishing or catch BadTokenException, and its button
     * label is a fixed "OK".
     */
    public void createErrorDialog(int errorMessageID) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(errorMessageID)).setCancelable(false).setPositiveButton("OK",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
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
     * Adds ".png" when the name has no dot, so "nav_menu" becomes "nav_menu.png". Nothing happens
     * without a non-blank private label; otherwise the task gets the name, the files directory and
     * the label.
     */
    public void updatePrivateLabelImage(ImageView ivPrivateLabel, String imageName)
    {
    	
    	if ((imageName != null) && (imageName.trim().length() > 0))
	    {
	    	if (imageName.indexOf(".") == -1) {
	    		imageName = imageName + ".png";
			}	
    		String privateLabel = ((MobiWorkAndroidApplication) this.getApplication()).getDevicePrivateLabel();
	    	if((privateLabel != null) && (privateLabel.trim().length()>0))
	    	{
		    	String baseDir = this.getFilesDir().getAbsolutePath();
		    	UpdatePrivateLabelImageAsyncTask task = new UpdatePrivateLabelImageAsyncTask(ivPrivateLabel, this);
		    	String [] imageParams = new String [] {imageName , baseDir, privateLabel};
		    	task.execute(imageParams);	    	
	    	}
    	}
    }
    
    /**
     * Decodes the image from the app's files directory and leaves the view unchanged when the file
     * is missing or cannot be decoded.
     */
    public void updatePrivateLabelImageInUIThread(ImageView ivPrivateLabel, String imageName) {
    	if ((imageName != null) && (imageName.trim().length() > 0) && (ivPrivateLabel != null)) {
    		String homeDir = this.getFilesDir().getAbsolutePath() + "/";
    		Bitmap bitmap = BitmapFactory.decodeFile(homeDir + imageName);
    		if (bitmap != null) {
    			ivPrivateLabel.setImageBitmap(bitmap);
    		}
    	}
    }

    /**
     * Months 1 to 12 map to the sales-term month strings; any other number returns an empty
     * string.
     */
    public String getMonthString(int month) {
        String mString = "";
        switch (month) {
        case 1:
            mString = getResources().getString(R.string.sales_term_month_1);
            break;
        case 2:
            mString = getResources().getString(R.string.sales_term_month_2);
            break;
        case 3:
            mString = getResources().getString(R.string.sales_term_month_3);
            break;
        case 4:
            mString = getResources().getString(R.string.sales_term_month_4);
            break;
        case 5:
            mString = getResources().getString(R.string.sales_term_month_5);
            break;
        case 6:
            mString = getResources().getString(R.string.sales_term_month_6);
            break;
        case 7:
            mString = getResources().getString(R.string.sales_term_month_7);
            break;
        case 8:
            mString = getResources().getString(R.string.sales_term_month_8);
            break;
        case 9:
            mString = getResources().getString(R.string.sales_term_month_9);
            break;
        case 10:
            mString = getResources().getString(R.string.sales_term_month_10);
            break;
        case 11:
            mString = getResources().getString(R.string.sales_term_month_11);
            break;
        case 12:
            mString = getResources().getString(R.string.sales_term_month_12);
            break;
        }
        return mString;
    }

    /**
     * Adds months 10 to 12 of the previous year with keys -3 to -1, then months 1 to 12. With
     * proratedMonth 3, an extra prorated item keyed 4 comes just before month 4. A prorated month
     * of 12 or less than 1 adds no extra item.
     */
    public void setMonthAdapterItems(ArrayAdapter<AdapterItem> monthAdapter, final int currentYear, final int proratedMonth) {
        int previousYear = currentYear - 1;
        monthAdapter.add(new AdapterItem(-3, getMonthString(10) + " " + previousYear));
        monthAdapter.add(new AdapterItem(-2, getMonthString(11) + " " + previousYear));
        monthAdapter.add(new AdapterItem(-1, getMonthString(12) + " " + previousYear));
        for (int i = 1; i <= 12; i++) {
            if ((proratedMonth > 0) && (i == (proratedMonth + 1))) {
                monthAdapter.add(new AdapterItem(i, getMonthString(i) + " (" + getResources().getString(R.string.prorated) + ")"));
            }
            monthAdapter.add(new AdapterItem(i, getMonthString(i) + " " + currentYear));
        }
    }

    /**
     * Below Android M permissions are granted at install time, so the check always passes there.
     */
    public boolean hasPermission(String permission) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
	
		return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    switch (requestCode) {
	    case MOBIWORK_PERMISSION_REQUEST_CODE:
		// An interrupted request delivers an empty result array
		boolean permAccepted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
		if (permAccepted) {
		    	// Only the first permission in the request is checked; on a grant the screen is
		    	// refilled from queryResult.
		    	updateFields(this.queryResult);
		}
		break;
	    default: {
		break;
	    }
	    }
	}
   
}
