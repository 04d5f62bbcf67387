/*
 * Test print screen for RMPrinter. The button prints test text and then feeds 6 lines, and each
 * failure puts the printer's error text in the error view and a long toast. Back presses within
 * 800 ms of the last accepted one are ignored; any other opens a confirmation dialog whose "yes"
 * closes the activity.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.devices.android.R;

public class RMMobiPrintActivity extends Activity {

    private TextView errorText;
    private Button printButton;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rm_print);
        mContext = this;
        printButton = (Button) findViewById(R.id.print_button);
        errorText = (TextView) findViewById(R.id.error_text);
        printButton.setOnClickListener(new ClickListener());
    }

    private void setTitle() {
    }

    public class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The line feed runs even when the test text failed, so one tap can report two errors.
            boolean isPrintTestTextSuccess = RMPrinter.printTextTest();
            if (!isPrintTestTextSuccess) {
                viewPrintErr();
            }
            if (!RMPrinter.feedOfLine(6)) {
                viewPrintErr();
            }

        }
    }

    private void viewPrintErr() {
        String errStr = RMPrinter.getErrorStr();
        // A null error string leaves the error view unchanged, but the toast still shows, with the
        // text "null".
        if (errStr != null && errorText != null) {
            errorText.setText(errStr);
        }
        Toast.makeText(mContext, "Error from priter: " + errStr, Toast.LENGTH_LONG).show();

    }

    /**
     * Returns the app's versionName, or "error" if the package lookup throws.
     */
    public String getVersion() {
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
    }
    @Override
    public void onBackPressed() {
        // Drops a back press that comes within 800 ms of the previous accepted one.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        ExitAlertDialog(this, "Exit Print", "Done with your printing?");
    }

    private void ExitAlertDialog(Context context, String tvTitle, String tvText) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(tvTitle).setMessage(tvText)
                .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finish();
                    }
                }).setNegativeButton("no", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create();
        // 以下是dialog显示前的设置
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public static class Utils {
        /**
         * Static, so one timestamp is shared by every caller in the process.
         */
        private static long lastClickTime;

        public static boolean isFastDoubleClick() {
            long time = System.currentTimeMillis();
            long timeD = time - lastClickTime;
            // E.g. an accepted click at 1000 ms, then one at 1500 ms: timeD is 500, so true and
            // lastClickTime stays 1000; a click at 1900 gives 900, so false and the time is
            // updated. A zero or negative gap also counts as not fast.
            if (0 < timeD && timeD < 800) {
                return true;
            }
            lastClickTime = time;
            return false;
        }
    }

}
