/*
 * Takes an amount for an invoice and opens the server's PayPal express-checkout page in a WebView.
 * createUI reads the work order, invoice id and balance from the extras, then requests an API
 * token. When the token result arrives, updateFields stores the token and server ip and only then
 * builds the amount form, so the Pay button exists only after ip and tokenId are known. Pay checks
 * the amount and runs initLibrary on a background thread. The handler then calls launchWeb on
 * success or shows a toast on failure. The WebViewClient watches redirects for the server's
 * success and error pages and reopens the invoice list with a matching message.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quavavia.device.common.logging.LogService;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ServerData;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.listeners.OnClickListenerUtil;

public class AddPayPalPaymentActivity extends BaseActivity
{
    public static final String build = "11.01.04.8174";

    /**
     * Static, so it is shared by every instance. Its value is concatenated as-is into the refId
     * parameter.
     */
    public static String deviceReferenceToken = null;

    /**
     * Both ip and tokenId come from the API-token result. launchWeb builds the checkout URL and
     * both redirect prefixes from ip.
     */
    protected String ip;
    private String tokenId;

    /**
     * Holds the raw field text captured when Pay is pressed, and it is inserted into the URL as
     * typed.
     */
    private String amount;

    private static final String appID = "YOUR_PAYPAL_APP_ID";

    // Codes to call after initialization
    protected static final int INITIALIZE_SUCCESS = 0;
    /**
     * Message codes that the background thread sends to hRefresh.
     */
    protected static final int INITIALIZE_FAILURE = 1;

    private static final LogService log = AndroidLogFactory.getLogService();
    private static final String LOG_TAG = AddPayPalPaymentActivity.class.getName();

    private EditText amountText;
    /**
     * Defaults to 0.0 when the extra is missing. The field then shows "0.0", which the Pay check
     * rejects.
     */
    private double balance;
    private ProgressDialog mProgDialog;

    // Web call back
    private WebView _webView;
    private long invoiceId;
    private ParcelableWorkOrder workOrder;
    private ProgressBar progressBar;

    /**
     * Initialization runs off the UI thread, so the spinner keeps animating. The outcome comes
     * back as a message because the dialog, toast and WebView must be touched on the main thread.
     * Any exception from initLibrary becomes INITIALIZE_FAILURE.
     */
    public void setWebView() {
        // Show a spinner while the library initializes
        mProgDialog = ProgressDialog.show(this,"","Loading");
        new Thread() {
            public void run() {
                try {
                    initLibrary();

                    hRefresh.sendEmptyMessage(INITIALIZE_SUCCESS);
                } catch (Exception e) {
                    hRefresh.sendEmptyMessage(INITIALIZE_FAILURE);
                }
            }
        }.start();
    }

    /**
     * Created during the activity's field initialization, so it is bound to the main thread's
     * looper and handleMessage runs there.
     */
    Handler hRefresh = new Handler()
    {
        @Override
        public void handleMessage (Message msg) {
            // Both known codes dismiss the spinner first, and any other code is ignored.
            switch (msg.what)
            {
                case AddPayPalPaymentActivity.INITIALIZE_SUCCESS:
                    mProgDialog.cancel();
                    launchWeb();
                    break;
                case AddPayPalPaymentActivity.INITIALIZE_FAILURE:
                    // Display reinitialize error
                    mProgDialog.cancel();
                    Toast.makeText(AddPayPalPaymentActivity.this,"Failed to initialize PayPal", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    private void launchWeb()
    {
        String url = new String("https://" + ip + "/api/device/invoice/" + invoiceId + "/paypal/setExpressCheckout.html?tokenId=" + tokenId);
        url += "&invoiceId=" + invoiceId;
        url += "&amount=" + amount;
        url += "&refId=" + deviceReferenceToken;

        // A new WebView is created on each launch. JavaScript is enabled so the checkout pages can
        // run their scripts.
        _webView = new WebView(this);
        WebSettings webSettings = _webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // The WebView replaces the form layout, so the amount field and the footer are no longer
        // shown.
        setContentView(_webView);

        // Pay Pal Web Client
        _webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                log.debug(LOG_TAG, "Paypal Redirecting to url " + url);
                // The check is a prefix match, so query strings after the page name still match.
                // Both prefixes use the http scheme on the server ip.
                if(url.startsWith("http://" + ip + "/api/device/payment/success.html"))
                {
                    Intent invoiceList = new Intent(AddPayPalPaymentActivity.this, InvoiceListActivity.class);
                    invoiceList.putExtra("workOrder", workOrder);
                    invoiceList.putExtra("paypalMessage", getResources().getString(R.string.paypal_success));
                    // If an InvoiceListActivity is already in the back stack, the activities above
                    // it, including this one, are cleared and that list receives the new extras.
                    invoiceList.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(invoiceList);
                }
                else if (url.startsWith("http://" + ip + "/api/device/payment/error.html"))
                {
                    Intent invoiceList = new Intent(AddPayPalPaymentActivity.this, InvoiceListActivity.class);
                    invoiceList.putExtra("workOrder", workOrder);
                    invoiceList.putExtra("paypalMessage", getResources().getString(R.string.paypal_failed));
                    invoiceList.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(invoiceList);
                }

                // Returning false lets the WebView load every URL itself, including the success
                // and error pages, while the invoice list starts.
                return false;
            }

        });
        _webView.loadUrl(url);
        _webView.requestFocus(View.FOCUS_DOWN);

    }

    @Override
    public void createUI()
    {
        layoutId = R.layout.add_paypal_payment;
        setContentView(layoutId);

        Bundle extras = getIntent().getExtras();
        // Each extra is optional; a missing invoiceId stays 0.
        if (extras.containsKey("workOrder"))
            workOrder = (ParcelableWorkOrder)extras.getParcelable("workOrder");
        if (extras.containsKey("invoiceId"))
            invoiceId = extras.getLong("invoiceId");
        if (extras.containsKey("balance"))
            balance = extras.getDouble("balance");

        // an invoice opened from the customer's invoices comes without a work order
        title = (workOrder != null ? getResources().getString(R.string.work_order_short_title) + " " + workOrder.getDisplayNumber() + ":" : "") + getResources().getString(R.string.add_paypal_payment_title);
        // The form is not built here. It waits for the token result in updateFields.
        getApiToken();
        useNaturalOrientation = true;
    }

    @Override
    public void updateFields(BaseQueryResultsDTO queryResultsDTO)
    {
        // Only the token result is handled, and the cast requires a ServerData object.
        if(queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_API_TOKEN)
        {
            ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO) queryResultsDTO;
            ServerData serverData = (ServerData) objectQueryResultsDTO.getObj();
            tokenId = serverData.getApiToken();
            ip = serverData.getServerIp();
            updateFields();
        }
    }

    protected void getApiToken()
    {
        BaseQueryRequestDTO request = null;
        request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_API_TOKEN);
        new BaseAsyncTask(this).execute(request);
    }

    public void updateFields()
    {
        amountText = (EditText) findViewById(R.id.r_amount);
        // Uses Double's string form, so 30 shows as "30.0" and 25.5 as "25.5".
        amountText.setText(balance + "");

        // Set the Buttons
        footerItems = new FooterItem[2];

        // Cancel Button
        footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector),
                R.string.icon_text_cancel,
                OnClickListenerUtil.createBackViewOnClickListener(this));

        // Pay Button
        footerItems[1] = new FooterItem(getDrawableId("ok_selector", R.drawable.ok_selector),
                R.string.icon_text_pay,
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        amount = amountText.getText().toString();
                        // StringUtil.getDoubleValue is given 0 as its fallback, and only a value
                        // above zero proceeds. For example, "12.50" opens checkout, while "0" and
                        // "-5" show the invalid-amount dialog.
                        if (StringUtil.getDoubleValue(amount, 0) > 0)
                        {
                            Toast.makeText(AddPayPalPaymentActivity.this, getResources().getString(R.string.paypal_loading_message), Toast.LENGTH_SHORT).show();
                            setWebView();
                        }
                        else
                        {
                            createErrorDialog(R.string.cc_amount_invalid);
                        }
                    }
                });

        // Must run after both footer items are assigned.
        createFooter();
    }

    /**
     * Initialize the library.
     */
    private void initLibrary() {

    }
}
