/*
 * Collects a drawn signature for an invoice, uploads it as a form-signature query and then steers
 * the invoice checkout flow. createUI reads the invoice, work order and flow flag from the
 * launching intent and calls updateFields with the inherited queryResult; unless that already
 * carries the signature-save type, this first call wires up the drawing view and buttons. The
 * accept button renders the drawing to a Base64 JPEG and posts it through BaseAsyncTask, and the
 * save result is handled in the QUERY_ADD_WORKORDER_FORM_SIGNATURE branch of updateFields. Every
 * finish after a save returns the shared signatureResultIntent, so the signature extras recorded
 * by that branch reach the caller whether the activity closes directly or after the pay, print or
 * email screens return.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSignature;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.services.model.util.Base64;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.bxl.BxlPrintMainActivity;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;
import com.quavavia.devices.android.widget.SignatureCaptureView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public class NewInvoiceCaptureSignatureActivity extends BaseActivity {

    final private static String LOG_TAG = NewInvoiceCaptureSignatureActivity.class.getName();
    private LogService log = AndroidLogFactory.getLogService();
    private Button clearFooterButton;
    private Button acceptFooterButton;
    private ImageView dummyImageView;

    /**
     * formId, formFieldId and propertyName are copied into each signature record built by
     * addWorkOrderFormSignature.
     */
    private long formId;
    private long formFieldId;
    private WebView webView;
    /**
     * Rendered signature from the last accept, kept so a sync-mode save can also write it to
     * external storage; recycled in onDestroy.
     */
    private Bitmap bitmap;
    private String propertyName;
    /**
     * Base64 text of the JPEG made on accept; null until the first accept.
     */
    private String signatureContent = null;
    private ParcelableInvoice invoice;
    private ParcelableWorkOrder workOrder;
    /**
     * One result Intent shared by the save handler and every finish after a save, so
     * SIGNATURE_RESULT and SIGNATURE_PATH put in by updateFields travel back together with the
     * later refresh flags.
     */
    private Intent signatureResultIntent = new Intent();

    private int orientationComingIn;
    /**
     * True when launched inside invoice checkout; after a save it sends the user on to pay, print
     * or email instead of finishing at once.
     */
    private boolean invoiceFlowFlag = false;

    /**
     * INVOICE_PAY is used as the request code for both the pay screen and the email screen, and
     * onActivityResult treats it and INVOICE_PRINT alike.
     */
    private final static int VIEW_PDF = 56;
    private final static int INVOICE_PAY = 57;
    private final static int INVOICE_PRINT = 58;

    @Override
    protected void createUI() {
        layoutId = R.layout.new_invoice_sig_cap;
        setContentView(layoutId);

        // Each extra is optional; without an invoice the default title stays and no invoice id is
        // attached to the signature.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if ( extras.containsKey("invoice") ){
                invoice = (ParcelableInvoice) extras.getParcelable("invoice");
                title = getResources().getString( R.string.invoice_signature_title );
            }
            if ( extras.containsKey("workOrder") ){
                workOrder = (ParcelableWorkOrder) extras.getParcelable("workOrder");
            }
            if ( extras.containsKey("invoiceFlowFlag") ){
                invoiceFlowFlag = extras.getBoolean("invoiceFlowFlag");
            }
        }

        updateFields(queryResult);
    }

    public void addWorkOrderFormSignature() {

        // Builds the signature record; the invoice id and the service-connection flag are set only
        // when those objects were passed in.
        final ParcelableSignature sig = new ParcelableSignature();
        sig.setFormId(formId);
        sig.setContent(signatureContent);
        sig.setPropertyName(propertyName);
        sig.setFormFieldId(formFieldId);
        if ( invoice!=null ) {
            sig.setInvoiceId( invoice.getInvoiceId() );
        }

        final BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_WORKORDER_FORM_SIGNATURE);
        query.addAttribute("workOrder", workOrder);
        if ( workOrder!=null){
            sig.setServiceConnection(workOrder.isServiceConnectionWorkOrder());
        }
        query.addAttribute("formSignature", sig);

        // The QUERY_ADD_WORKORDER_FORM_SIGNATURE branch of updateFields handles the save result.
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.execute(query);
    }

    @Override
    public void updateFields(BaseQueryResultsDTO queryResult) {
        SignatureCaptureView sgView;
        Button sigCancelButton;
        Button sigOKButton;
        Button acceptButton;

        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)this.getApplication();
        // Inverted permission: holding CANNOT_VIEW_PRODUCT_PRICE hides prices, which also rules
        // out the pay screen below.
        boolean canViewProductPrice = !app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);

        // Two roles: the signature-save result takes this branch, while any other query type
        // builds the capture screen in the else branch.
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_WORKORDER_FORM_SIGNATURE) {
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {

                Intent intent = signatureResultIntent;

                try {
                    ObjectQueryResultsDTO results = (ObjectQueryResultsDTO)queryResult;
                    ParcelableSignature formSignature = (ParcelableSignature)results.getObj();
                    if (formSignature != null) {
                        String returnString = "";
                        String returnPath = "";

                        // Sync-mode result: the caller gets the signature's unique id and stored
                        // path instead of a server id, and the bitmap is also written to external
                        // storage.
                        if ( queryResult.isFromSync() ){

                            // TODO: language for offline signature saved - need client to specify message
                            returnString = formSignature.getUniqueId();
                            if ( formSignature.getPath() != null ){
                                returnPath = formSignature.getPath();
                            }
                            if ( bitmap!=null ){
                                String localPath = saveSignatureLocally(bitmap);
                                intent.putExtra("SIGNATURE_LOCAL_PATH", localPath);
                            }

                            // Network mode 2 picks the offline wording of the saved-locally toast;
                            // any other mode shows the plain one.
                            if ( app.getNetworkMode() == 2 ){
                                showToast(1, getResources().getString(R.string.sig_saved_locally_msg_offline));
                            }
                            else{
                                showToast(1, getResources().getString(R.string.sig_saved_locally_msg));
                            }

                        }
                        else{
                            // Online save: the server id as a decimal string (id 42 gives "42")
                            // and the returned URL become the result.
                            final long id = formSignature.getSignatureId();
                            returnString = "" + id;
                            returnPath = formSignature.getUrl();
                            showToast(1, getResources().getString(R.string.sig_saved_successfully));
                        }

                        intent.putExtra("SIGNATURE_RESULT", returnString );
                        intent.putExtra("SIGNATURE_PATH", returnPath);

                        // Stamping the invoice lets the pay, print and email screens launched
                        // below receive the signature through the invoice extra.
                        if ( invoice!=null ) {
                            invoice.setSignatureId( formSignature.getSignatureId() );
                            invoice.setSignatureUrl(returnPath);
                        }
                    } else {
                        // No signature object came back, so the caller gets "0" and an empty path.
                        intent.putExtra("SIGNATURE_RESULT", "0");
                        intent.putExtra("SIGNATURE_PATH", "");
                    }
                } catch (Throwable t) {
                    Log.e(LOG_TAG, "error in singature capture", t);
                }

                } else {
                    showToast(1, getResources().getString(R.string.sig_saved_failed_msg));
                }

            // Runs after both a successful and a failed save. The choice order is pay screen, then
            // print, then email, else finish: pay option 2 with ADD_PAYMENT access and visible
            // prices opens InvoicePayActivity; otherwise the print setting wins over the email
            // setting.
            if ( invoiceFlowFlag ) {
                boolean showPayScreen = false;
                if (    app.getWorkOrderInvoiceCheckoutPayOption() == 2 &&
                        app.hasAccessTo( ActionTypeBO.ADD_PAYMENT ) && canViewProductPrice ){
                    showPayScreen = true;
                }

                if ( !showPayScreen ){
                    boolean showPrintOption = false;
                    if ( app.isPrintInvoiceOptionAfterCheckout() ){
                        showPrintOption = true;
                    }

                    if ( showPrintOption ){
                        goPrint(INVOICE_PRINT);
                    }
                    else{
                        boolean sendEmail = false;
                        if ( app.isSendInvoiceEmailOptionAfterCheckout() ){
                            sendEmail = true;
                        }
                        if ( sendEmail){
                            // The email screen shares the INVOICE_PAY request code, so its result
                            // is handled like the pay screen's.
                            final Intent intent = new Intent(this, EntityEmailActivity.class);
                            intent.putExtra("workOrder", workOrder);
                            intent.putExtra("invoice", invoice);
                            intent.putExtra("invoiceFlowFlag", true);
                            startActivityForResult(intent, INVOICE_PAY);
                        }else{
                            // Nothing else to show: the signature result goes back with
                            // refreshWorkOrder.
                            final Intent intent = signatureResultIntent;
                            setResult(RESULT_OK, intent);
                            intent.putExtra("refreshWorkOrder", true);
                            finish();
                        }
                    }
                }else{
                    final Intent intent = new Intent(this, InvoicePayActivity.class);
                    intent.putExtra("invoice", invoice);
                    intent.putExtra("workOrder", workOrder);
                    intent.putExtra("invoiceFlowFlag", invoiceFlowFlag);
                    startActivityForResult(intent, INVOICE_PAY);
                }
            }
            else{
                final Intent intent = signatureResultIntent;
                setResult(RESULT_OK, intent);
                intent.putExtra("refreshWorkOrder", true);
                finish();
            }

        } else {
            // Capture-screen setup: the drawing view gets a reference to this activity, and the
            // dummy image supplies the background bitmap used on accept.
            sgView = (SignatureCaptureView) findViewById(R.id.sig_cap_test);
            dummyImageView = (ImageView) findViewById(R.id.sig_cap_dummy_img);
            sgView.setSignatureActivity(this);

            clearFooterButton = (Button) findViewById(R.id.imgCaptureClearButton);
            clearFooterButton.setText(getResources().getString(R.string.icon_text_clear));
            clearFooterButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    sgView.clear();
                }
            });

            // button1 cancels, button3 accepts, and button2 is hidden.
            sigCancelButton = (Button) findViewById(R.id.button1);
            sigOKButton = (Button) findViewById(R.id.button2);
            acceptButton = (Button) findViewById(R.id.button3);

            sigCancelButton.setText( getResources().getString(R.string.cancel) );
            acceptButton.setText(getResources().getString(R.string.next));
            sigOKButton.setVisibility(View.GONE);

            if(sigCancelButton != null){
                sigCancelButton.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        // Cancel still returns RESULT_OK, with a fresh Intent carrying only
                        // refreshInvoice and no signature extras.
                        final Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        intent.putExtra("refreshInvoice", true);
                        finish();
                    }
                });
            }

            if(acceptButton != null){
                acceptButton.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        handleAcceptButtonClick(sgView);
                    }
                });
            }
        }
    }

    /**
     * The dummy image's bitmap is scaled to the drawing view's size so the canvas matches it, the
     * view draws onto it, and the result is compressed to JPEG at quality 95, Base64-encoded and
     * sent. The drawable must be a BitmapDrawable and the view must have a nonzero size, otherwise
     * the cast or createScaledBitmap throws; the catch only logs, so nothing is sent and the
     * screen stays open.
     */
    private void handleAcceptButtonClick(SignatureCaptureView sgView) {
        try {
            final Drawable drawable = dummyImageView.getDrawable();
            bitmap = Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), sgView.getWidth(),
                    sgView.getHeight(), true);
            final Canvas canvas = new Canvas(bitmap);
            sgView.draw(canvas);
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, bos);
            signatureContent = Base64.encodeBytes(bos.toByteArray());
            addWorkOrderFormSignature();
        }catch(Throwable t){
            Log.e(LOG_TAG, "Exception in saving the image in SignatureCapture ", t);
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG in a Signature folder on external storage, named
     * from the current time, and returns its path. The result of mkdir is ignored, so an existing
     * folder is simply reused. The path is set before the stream opens, so it is returned even
     * when the write fails and is only logged.
     */
    public String saveSignatureLocally(final Bitmap bitmap) {
        File photosDirectory = new File(Environment.getExternalStorageDirectory(), "Signature");
        photosDirectory.mkdir();

            Calendar time = Calendar.getInstance();
            StringBuilder fileName = new StringBuilder();

            // Fields are zero-padded and joined with no separators, and MONTH is zero-based. Two saves
            // in the same second get the same name, and the later one overwrites the earlier file.
            fileName.append(fromInt(time.get(Calendar.MONTH)))
                    .append(fromInt(time.get(Calendar.DAY_OF_MONTH)))
                    .append(fromInt(time.get(Calendar.YEAR)))
                    .append(fromInt(time.get(Calendar.HOUR_OF_DAY)))
                    .append(fromInt(time.get(Calendar.MINUTE)))
                    .append(fromInt(time.get(Calendar.SECOND)));
            File photoFile = new File(photosDirectory, fileName.toString()+ ".jpg");


        String path = null;
        FileOutputStream out = null;
        try {
            path = photoFile.getPath();
            out = new FileOutputStream(photoFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Throwable t) {
            logService.error(LOG_TAG, "Failed to save file locally", t);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Throwable ignored) {
                }
            }
        }
        return path;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with data from the pay, email or print screen is handled;
        // refreshInvoice takes precedence over refreshWorkOrder, and a result with neither leaves
        // this activity open.
        if ( (requestCode == INVOICE_PAY || requestCode == INVOICE_PRINT) && resultCode == RESULT_OK && data != null){

            if ( data.hasExtra("refreshInvoice") ){
                final Intent resultIntent = signatureResultIntent;
                setResult(RESULT_OK, resultIntent);
                resultIntent.putExtra("refreshInvoice", true);
                finish();
            }
            else if ( data.hasExtra("refreshWorkOrder") ){
                final Intent resultIntent = signatureResultIntent;
                setResult(RESULT_OK, resultIntent);
                resultIntent.putExtra("refreshWorkOrder", true);
                finish();
            }

        }
    }

    /**
     * Printer types 4 to 6 use BxlPrintMainActivity; types 1 to 3 and any other value use
     * DOPrintMainActivity. A positive callCode starts it for a result; zero or less starts it
     * without one, so onActivityResult is not reached.
     */
    public void goPrint(final int callCode){
        int printerType = ((MobiWorkAndroidApplication)getApplication()).getPrinterType();
        Intent intent;
        if ( printerType == 1 || printerType == 2 || printerType == 3 ){
            intent = new Intent(this, DOPrintMainActivity.class);
        }
        else if ( printerType == 4 || printerType == 5 || printerType == 6 ){
            intent = new Intent(this, BxlPrintMainActivity.class);
        }else {
            intent = new Intent(this, DOPrintMainActivity.class);
        }

        intent.putExtra("invoice", invoice);
        intent.putExtra("workOrder", workOrder);
        intent.putExtra("invoiceFlowFlag", invoiceFlowFlag);

        if ( callCode > 0 ){
            startActivityForResult(intent, callCode);
        }else{
            startActivity(intent);
        }
    }

    /**
     * Two-digit padding for the file name: 7 gives "07", 12 stays "12", and values of 100 or more
     * keep all their digits.
     */
    public String fromInt(int value){
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    @Override
    public void onDestroy(){
        // Frees the pixel memory of the last rendered signature; errors from recycle are ignored.
        if ( bitmap!=null ){
            try{
                bitmap.recycle();
            }catch (Throwable t){}
        }
        super.onDestroy();
    }
}
