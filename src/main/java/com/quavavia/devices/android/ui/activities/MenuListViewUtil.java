/*
 * Builds the rows of a navigation menu inside a given container. Three parallel static arrays,
 * indexed by DeviceFeatureType.getId(), give each feature its title string, drawable icon and
 * image name. The feature overload looks up the title and icon, swaps in the online entry when
 * needed, and passes text and icon to the base overload. The base overload inflates one row plus a
 * divider; a click either opens the row's intent or, for the logout row, asks for confirmation and
 * restarts LoginActivity with a logout request. The status overload builds a row with an icon the
 * caller supplies and no logout handling.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.DeviceFeatureType;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;

public class MenuListViewUtil {

    /**
     * Title string ids, one per feature position. All three arrays hold 40 entries, so the same
     * index picks a matching title, icon and name. Position 18 holds the offline entry, which
     * createMenuListItemView(int, ...) can swap for the online one.
     */
    public static int[] deviceFeatureStringArray = new int[]{R.string.menu_mw_home, R.string.menu_mw_workorders, R.string.menu_mw_customers,
            R.string.menu_mw_schedule, R.string.menu_mw_forms, R.string.menu_mw_tasks, R.string.menu_mw_sales_order,
            R.string.menu_mw_timetracking, R.string.menu_mw_settings, R.string.menu_mw_notifications, R.string.menu_mw_emergency,
            R.string.menu_mw_timesheet, R.string.menu_mw_pois, R.string.menu_mw_shutdown, R.string.menu_mw_logout,
            R.string.menu_mw_about, R.string.menu_mw_lastknownlocation, R.string.menu_mw_products, R.string.menu_mw_offline,
            R.string.menu_mw_messages, R.string.menu_mw_store, R.string.menu_mw_available_workorders, R.string.menu_mw_reminders,
            R.string.menu_mw_notification_center, R.string.menu_mw_action_items, R.string.menu_mw_assets, R.string.menu_mw_accept_workorders,
            R.string.menu_mw_assign_workorders, R.string.menu_mw_workorders_menu, R.string.menu_mw_watchdog, R.string.menu_mw_users,
            R.string.menu_mw_projects, R.string.menu_mw_returns, R.string.menu_mw_assets, R.string.menu_mw_expenses, R.string.menu_mw_estimates,
            R.string.menu_mw_purchase_orders, R.string.menu_mw_check_list, R.string.menu_mw_crew_timetracking, R.string.menu_mw_returns};

    /**
     * Icon drawables in the same order as deviceFeatureStringArray. Several positions share a
     * drawable; for example, positions 26, 27 and 28 all use nav_workorders.
     */
    public static int[] deviceFeatureIamgeArray = new int[]{R.drawable.nav_home, R.drawable.nav_workorders, R.drawable.nav_customers,
            R.drawable.nav_schedule, R.drawable.nav_forms, R.drawable.nav_tasks,
            R.drawable.nav_shopping_cart, R.drawable.nav_timetracking, R.drawable.nav_settings,
            R.drawable.nav_notifications, R.drawable.nav_emergency, R.drawable.nav_timesheet, R.drawable.nav_poi, R.drawable.nav_shutdown,
            R.drawable.nav_logout, R.drawable.nav_about, R.drawable.location, R.drawable.nav_products, R.drawable.nav_offline,
            R.drawable.messages, R.drawable.nav_stores, R.drawable.nav_bids, R.drawable.nav_reminders, R.drawable.nav_notification_center,
            R.drawable.nav_action_item, R.drawable.nav_assets, R.drawable.nav_workorders, R.drawable.nav_workorders, R.drawable.nav_workorders,
            R.drawable.nav_watchdog, R.drawable.nav_users,
            R.drawable.nav_projects, R.drawable.nav_shopping_cart, R.drawable.nav_assets, R.drawable.nav_expenses,
            R.drawable.nav_estimates, R.drawable.nav_purchase_orders, R.drawable.nav_checklist, R.drawable.nav_crew_timetracking,
            R.drawable.nav_shopping_cart};

    /**
     * Image names in the same positional order as the other two arrays. All come from
     * PrivateLabelConstantsBO except the single literal at position 18.
     */
    public static String[] privateLabelIntcomexIamgeStringArray = new String[]{
            PrivateLabelConstantsBO.NAV_HOME.getName(),
            PrivateLabelConstantsBO.NAV_WORKORDERS.getName(),
            PrivateLabelConstantsBO.NAV_CUSTOMERS.getName(),
            PrivateLabelConstantsBO.NAV_SCHEDULE.getName(),
            PrivateLabelConstantsBO.NAV_FORMS.getName(),
            PrivateLabelConstantsBO.NAV_TASKS.getName(),
            PrivateLabelConstantsBO.NAV_SHOPPING_CART.getName(),
            PrivateLabelConstantsBO.NAV_TIMETRACKING.getName(),
            PrivateLabelConstantsBO.NAV_SETTINGS.getName(),
            PrivateLabelConstantsBO.NAV_NOTIFICATIONS.getName(),
            PrivateLabelConstantsBO.NAV_EMERGENCY.getName(),
            PrivateLabelConstantsBO.NAV_TIMESHEET.getName(),
            PrivateLabelConstantsBO.NAV_POI.getName(),
            PrivateLabelConstantsBO.NAV_SHUTDOWN.getName(),
            PrivateLabelConstantsBO.NAV_LOGOUT.getName(),
            PrivateLabelConstantsBO.NAV_ABOUT.getName(),
            PrivateLabelConstantsBO.NAV_TIMESHEET.getName(),
            PrivateLabelConstantsBO.NAV_PRODUCTS.getName(),
            "status_offline_or",
            PrivateLabelConstantsBO.NAV_MESSAGES.getName(),
            PrivateLabelConstantsBO.NAV_STORE.getName(),
            PrivateLabelConstantsBO.NAV_BIDS.getName(),
            PrivateLabelConstantsBO.NAV_REMINDERS.getName(),
            PrivateLabelConstantsBO.NAV_NOTIFICAITON_CENTER.getName(),
            PrivateLabelConstantsBO.NAV_ACTION_ITEMS.getName(),
            PrivateLabelConstantsBO.NAV_ASSETS.getName(),
            PrivateLabelConstantsBO.NAV_ACCEPT_WORKORDERS.getName(),
            PrivateLabelConstantsBO.NAV_ASSIGN_WORKORDERS.getName(),
            PrivateLabelConstantsBO.NAV_WORKORDER_MENU.getName(),
            PrivateLabelConstantsBO.NAV_WATCHDOG.getName(),
            PrivateLabelConstantsBO.NAV_USERS.getName(),
            PrivateLabelConstantsBO.NAV_PROJECTS.getName(),
            PrivateLabelConstantsBO.NAV_RETURNS.getName(),
            PrivateLabelConstantsBO.NAV_ASSETS.getName(),
            PrivateLabelConstantsBO.NAV_EXPENSES.getName(),
            PrivateLabelConstantsBO.NAV_ESTIMATES.getName(),
            PrivateLabelConstantsBO.NAV_PURCHASE_ORDERS.getName(),
            PrivateLabelConstantsBO.NAV_CHECK_LIST.getName(),
            PrivateLabelConstantsBO.NAV_CREW_TIME_TRACKING.getName(),
            PrivateLabelConstantsBO.NAV_SHOPPING_CART.getName()};

    /**
     * Create ListView item with the given text.
     * @param text the ListView item text
     * @param menuIconId icon id shown on the item
     * @param rootView Root container to add view to
     * @param ctx The context
     * @param intent Intent to pass when user clicks on this item.
     * @param logout flag is used for logout function.
     * @param dialog to dismiss on click, may be null
     */

    public static void createMenuListItemView(final String text, int menuIconId, ViewGroup rootView, final Context ctx, final Intent intent,
                                              final Dialog dialog, final boolean logout) {
        // ctx must be able to supply the layout inflater service, as an Activity or Application
        // context does.
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false, so the row takes layout params from rootView but is only added
        // after its click listener is set.
        View view = inflater.inflate(R.layout.new_menu_item, rootView, false);
        TextView itemTextView = (TextView) view.findViewById(R.id.menuItem_text);
        ImageView itemIcon = (ImageView) view.findViewById(R.id.menuItem_icon);
        itemTextView.setText(text);
        itemIcon.setImageResource(menuIconId);
        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The logout row never uses intent. It dismisses the menu dialog first, so the
                // confirmation does not appear on top of it.
                if (logout) {

                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    // The builder uses ctx, so ctx must be able to host a dialog window, such as
                    // an Activity.
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            ctx);
                    builder.setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(R.string.confirm_logout)
                            .setMessage(R.string.confirm_logout_message)
                            .setPositiveButton(
                                    R.string.general_yes,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                final DialogInterface dialogInterface,
                                                final int which) {
                                            Intent logoutIntent = new Intent(ctx,
                                                    LoginActivity.class);
                                            // LoginActivity treats a "logout" extra of 1 as a
                                            // logout request. It runs the logout query, broadcasts
                                            // the logout action and moves to the device home
                                            // screen.
                                            logoutIntent.putExtra("logout", 1);
                                            // CLEAR_TOP closes any activities above an existing
                                            // LoginActivity in the task, so the logout request
                                            // reaches that instance.
                                            logoutIntent
                                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                            ctx.startActivity(logoutIntent);
                                        }

                                    }).setNegativeButton(R.string.general_no, null)
                            .show();
                } else {
                    // With a null intent the click does nothing and the dialog stays open.
                    if (intent != null) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        // The flag is added to the caller's Intent object itself, so it remains
                        // set on that object after this click.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ctx.startActivity(intent);
                    }
                }
            }
        });

        rootView.addView(view);
        // Passing rootView as root attaches the divider directly, so every row is followed by one
        // divider, the last row included.
        inflater.inflate(R.layout.menu_divider, rootView);
    }

    public static void createMenuListItemView(final String text, int menuIconId, ViewGroup rootView, final Context ctx, final Intent intent,
                                              final Dialog dialog) {
        // Non-logout form: the row always navigates through intent, if one is given.
        createMenuListItemView(text,menuIconId,rootView,ctx,intent,dialog,false);
    }

    public static void createMenuListItemView(int onlineStatus, DeviceFeatureType deviceFeatureType, String featureName, ViewGroup rootViewGroup,
                                              Context context, Intent intent, Dialog dialog) {

        // getId() is used as an array index, so it must lie in 0..39, and any other value throws
        // ArrayIndexOutOfBoundsException. For example, id 18 picks menu_mw_offline and
        // nav_offline.
        int title = deviceFeatureStringArray[deviceFeatureType.getId()];
        int imageId = deviceFeatureIamgeArray[deviceFeatureType.getId()];

        // Status 2 shows the online entry in place of the offline one
        if (title == R.string.menu_mw_offline && onlineStatus == 2) {
            // Title and icon change together, and any other status keeps the offline pair.
            title = R.string.menu_mw_online;
            imageId = R.drawable.status_online_or;
        }

        String menuItemText = context.getResources().getString(title);
        // Only the LOGOUT feature gets the confirmation flow, and its intent argument is then
        // ignored.
        boolean logout = (deviceFeatureType == DeviceFeatureType.LOGOUT);
        createMenuListItemView(menuItemText, imageId, rootViewGroup, context, intent, dialog, logout);
    }

    /**
     * onlineStatusId is passed straight through as the icon's drawable resource id, so callers
     * must supply a drawable rather than a status code. The title is always menu_mw_status.
     */
    public static void createStatusMenuListItemView(int onlineStatusId, ViewGroup rootViewGroup,
                                                    Context context, Intent intent, Dialog dialog) {
        String menuItemText = context.getResources().getString(R.string.menu_mw_status);
        createMenuListItemView(menuItemText, onlineStatusId, rootViewGroup, context, intent, dialog);
    }
}
