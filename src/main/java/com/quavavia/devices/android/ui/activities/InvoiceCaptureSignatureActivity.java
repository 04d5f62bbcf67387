/*
 * Shows an invoice as a web page above a signature pad and submits the drawn signature. createUI
 * reads the invoice and work order from the intent and calls updateFields, which loads the invoice
 * page and, for any query type other than add-signature, wires clear and accept actions to two
 * footer items and two layout buttons. Accept draws the pad onto a scaled copy of a placeholder
 * image, JPEG-encodes and Base64-encodes it, and sends an add-signature query with the work order.
 * When that query succeeds, updateFields returns the signature id or unique id and a path in a
 * RESULT_OK intent and finishes; for sync results it also saves the image to external storage.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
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
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSignature;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.services.model.util.Base64;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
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

public class InvoiceCaptureSignatureActivity extends BaseActivity
{
    private LogService log = AndroidLogFactory.getLogService();
    /**
     * Base64 of the JPEG image, set in handleAcceptButtonClick just before
     * addWorkOrderFormSignature reads it.
     */
    private String signatureContent = null;
    private static final String LOG_TAG = InvoiceCaptureSignatureActivity.class.getName();
    private WebView webView;
    private ImageView dummyImageView;
    private ParcelableInvoice invoice;
    private ParcelableWorkOrder workOrder;
    private String propertyName;
    private int orientationComingIn;
    private long formId;
    private long formFieldId;
    /**
     * The last accepted signature image, kept so a sync result can save it to disk and onDestroy
     * can recycle it.
     */
    private Bitmap bitmap;
    private Button clearFooterButton;
    private Button acceptFooterButton;

    @Override
    protected void createUI()
    {
        layoutId=R.layout.invoice_sig_cap;
        setContentView(layoutId);
        Bundle extras = getIntent().getExtras();
        // Without extras the invoice stays null.
        if(extras!=null){
            if(extras.containsKey("invoice")){
                invoice = extras.getParcelable("invoice");
                title =  getResources().getString(R.string.invoice_sig_cap_short_title);
            }
            if(extras.containsKey("workOrder")){
                workOrder = extras.getParcelable("workOrder");
            }
        }

        // Initial setup goes through updateFields: unless queryResult is an add-signature result,
        // it takes the branch that loads the page and builds the pad and buttons.
        updateFields(queryResult);




    }
    public void addWorkOrderFormSignature()
    {

        // The signature carries the form id, form field id and property name held in fields, plus
        // the invoice id when an invoice is present.
        ParcelableSignature formSignature= new ParcelableSignature();
        formSignature.setFormId(formId);
        formSignature.setContent(signatureContent);
        formSignature.setPropertyName(propertyName);
        formSignature.setFormFieldId(formFieldId);
        if (invoice != null) {
            formSignature.setInvoiceId(invoice.getInvoiceId());
        }
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_WORKORDER_FORM_SIGNATURE);
        // The service connection flag is copied only when a work order exists, while the work
        // order attribute is added even when null.
        if (workOrder != null) {
            formSignature.setServiceConnection(workOrder.isServiceConnectionWorkOrder());
        }
        requestDTO.addAttribute("workOrder", workOrder);
        requestDTO.addAttribute("formSignature", formSignature);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.execute(requestDTO);
    }

    @Override
    public void updateFields(final BaseQueryResultsDTO queryResult)
    {
        MobiWorkAndroidApplication app = ((MobiWorkAndroidApplication) getApplication());

        webView = (WebView) findViewById(R.id.invoice_web_view);
        // Initial scale is given in percent, so the page opens at 150%.
        webView.setInitialScale(150);
        webView.getSettings().setBuiltInZoomControls(true);
        // The URL is protocol + server address + "/api/device/" + token id + "/invoice/" + invoice
        // id + "/pdf.html", e.g. invoice 17 ends in "/invoice/17/pdf.html"; it is reloaded on
        // every call, including for signature results.
        String url =getHttpProtocol() + serverIp + "/api/device/" + app.getTokenId()  + "/invoice/" + invoice.getInvoiceId() + "/pdf.html";
        webView.loadUrl(url);
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_WORKORDER_FORM_SIGNATURE) {
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                Intent returnIntent = new Intent();
                try{
                    ParcelableSignature signDTO = (ParcelableSignature)((ObjectQueryResultsDTO)queryResult).getObj();
                    String data = "";
                    String path = "";
                    if(signDTO != null) {
                        // Sync results return the unique id and stored path; other results return
                        // the server signature id and its URL.
                        if (queryResult.isFromSync()) {
                            data = signDTO.getUniqueId();
                            if (signDTO.getPath() != null) {
                                path = signDTO.getPath();
                            }
                            // If the local save fails, saveSignatureLocally returns null and the
                            // extra holds null.
                            if (bitmap != null) {
                                String localPath = saveSignatureLocally(bitmap);
                                returnIntent.putExtra("SIGNATURE_LOCAL_PATH", localPath);
                            }
                            // network mode 2 is offline
                            if (app.getNetworkMode() == 2) {
                                showToast(1, this.getResources().getString(R.string.sig_saved_locally_msg_offline));
                            } else {
                                showToast(1, this.getResources().getString(R.string.sig_saved_locally_msg));
                            }
                        } else {
                            data = signDTO.getSignatureId() + "";
                            path = signDTO.getUrl();
                        }
                        returnIntent.putExtra("SIGNATURE_RESULT", data);
                        returnIntent.putExtra("SIGNATURE_PATH", path);
                    }else{
                        returnIntent.putExtra("SIGNATURE_RESULT", "0");
                        returnIntent.putExtra("SIGNATURE_PATH", "");
                    }
                }catch(Throwable t){
                    log.error("SignatureCaptureActivity", "error in singature capture");
                }
                setResult(Activity.RESULT_OK,returnIntent);
                finish();
            }else{
                // On failure the activity stays open, so the user can accept again.
                showToast(1, this.getResources().getString(R.string.sig_saved_failed_msg));
            }
        }else {

            final  SignatureCaptureView sgView = (SignatureCaptureView) findViewById(R.id.sig_cap_test);
            dummyImageView = (ImageView) findViewById(R.id.sig_cap_dummy_img);
            sgView.setSignatureActivity(this);
            // The footer items and the two layout buttons run the same clear and accept actions on
            // the same pad.
            footerItems = new FooterItem[2];
            footerItems[0] = new FooterItem(this.getDrawableId("cancel_selector", R.drawable.cancel_selector), PrivateLabelConstantsBO.CANCEL.getName(),
                    R.string.icon_text_clear, new View.OnClickListener() {
                public void onClick(View v) {
                    sgView.clear();
                }
            });
            footerItems[1] = new FooterItem(this.getDrawableId("ok_selector", R.drawable.ok_selector), PrivateLabelConstantsBO.SAVE.getName(),
                    R.string.icon_text_accept, new View.OnClickListener() {
                public void onClick(View v) {
                    handleAcceptButtonClick(sgView);
                }
            });
            createActionMenuWithFooterItems();
            clearFooterButton = (Button) findViewById(R.id.imgCaptureClearButton);
            clearFooterButton.setText(this.getResources().getString(R.string.icon_text_clear));
            clearFooterButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                    sgView.clear();
                }
            });
            acceptFooterButton = (Button) findViewById(R.id.imgCaptureAcceptButton);
            acceptFooterButton.setText(this.getResources().getString(R.string.icon_text_accept));
            acceptFooterButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                    handleAcceptButtonClick(sgView);
                }
            });
        }

    }

    private void handleAcceptButtonClick(SignatureCaptureView sgView) {
        try
        {
            // The placeholder's drawable must be a BitmapDrawable; its bitmap is scaled to the
            // pad's current size so the pad draws onto it at full size, and any failure is caught
            // below and nothing is sent.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(((BitmapDrawable)dummyImageView.getDrawable()).getBitmap(), sgView.getWidth(), sgView.getHeight(), true);
            Canvas cv = new Canvas(scaledBitmap);
            // Stored before drawing so a later sync result can save it and onDestroy can recycle
            // it.
            bitmap = scaledBitmap;
            sgView.draw(cv);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Quality 95 for the uploaded copy; the local copy in saveSignatureLocally uses 100.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 95, stream);
            byte[] byte_arr = stream.toByteArray();
            //taking the base64 string value of the signature image
            signatureContent = Base64.encodeBytes(byte_arr);
            addWorkOrderFormSignature();
        }
        catch (Throwable t)
        {
            Log.e(LOG_TAG,"Exception in saving the image in SignatureCapture ",t);
        }
    }


    public String saveSignatureLocally(Bitmap bmp) {
        // The mkdir result is not checked, so an existing folder is simply reused.
        File folder = new File(Environment.getExternalStorageDirectory(),"Signature");
        folder.mkdir();
        Calendar calendar = Calendar.getInstance();
        // Month 0 stands for January, so January 9 at 07:05:03 yields the parts "00", "09", then
        // the year, then "07", "05", "03".
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int year = calendar.get(Calendar.YEAR);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int sec = calendar.get(Calendar.SECOND);
        // The fields are zero-padded and appended without separators, and Calendar.MONTH is zero-based.
        StringBuilder builder = new StringBuilder();
        builder.append(fromInt(month));
        builder.append(fromInt(day));
        builder.append(fromInt(year));
        builder.append(fromInt(hour));
        builder.append(fromInt(min));
        builder.append(fromInt(sec));
        File file = new File(folder,builder.toString() + ".jpg");
        String path = null;
        FileOutputStream out = null;
        try {
            // path is set only after the write succeeds.
            out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            path = file.getPath();

        } catch (Throwable e){
            logService.error(LOG_TAG,"Failed to save file locally",e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Throwable t) {
                }
            }
        }
        return path;
    }

    public String fromInt(int val) {
        // Pads only values below 10, e.g. 7 gives "07" while 123 stays "123".
        return val < 10 ? "0" + val : String.valueOf(val);
    }

    @Override
    public void onDestroy() {
        // Frees the pixel memory of the last accepted image; any error is ignored so
        // super.onDestroy still runs.
        if (bitmap != null) {
            try {
                bitmap.recycle();
            }catch (Throwable t) {

            }
        }
        super.onDestroy();
    }


}
