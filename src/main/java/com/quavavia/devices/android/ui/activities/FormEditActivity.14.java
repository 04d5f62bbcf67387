package com.quavavia.devices.android.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.quavavia.device.common.logging.LogService;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.asyncTasks.DrawableManager;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.widget.media.BitmapResizer;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormEditActivity extends BaseActivity {
    /**
     * Asset whose id goes with the entity action update. While it is null, no update is sent.
     */
    ParcelableInstalledProduct asset = null;

    /**
     * 0 means no entity action, and then updateAssetEntityAction sends nothing.
     */
    private long entityActionId = 0;

    private static final LogService log = AndroidLogFactory.getLogService();
    private static final String LOG_TAG = FormEditActivity.class.getName();

    /**
     * Label and value column weights of generic review rows. They add up to the row weight sum of
     * 1.0.
     */
    protected float formFieldLabelWidth = 0.40f;
    protected float formFieldValueWidth = 0.60f;

    private ParcelableWorkOrder workOrder;
    private ParcelableCustomer customer;

    // mobi field definitions indexed by form field id

    private Map<Long, ParcelableMobiField> fieldMap = new HashMap<Long, ParcelableMobiField>();

    private ParcelableFilledForm superFilledForm = null;

    private DrawableManager drawableManager = new DrawableManager();

    // id of the enclosing form; part of the key of the filled form held by the application
    private long superFormId = 0;

    /**
     * Builds the key under which the application holds this filled form. A customer takes
     * precedence over a work order, and a positive superFormId over the enclosing filled form's
     * id. For example, customer 42 and superFormId 7 give "42_ 7", and with neither customer nor
     * work order but an enclosing form id of 5 the key is just "5". With none of these set the key
     * is the empty string.
     */
    private String getApplicationFilledFormMapKey() {
        String mapKey = "";
        if (customer != null) {
            mapKey = customer.getCustomerId() + "_ ";
        } else {

            if (workOrder != null) {
                mapKey = workOrder.getWorkOrderId() + "_ ";
            }
        }

        if (superFormId > 0) {
            mapKey = mapKey + superFormId;

        } else {
            if (superFilledForm != null) {
                mapKey = mapKey + superFilledForm.getFormId();
            }
        }
        return mapKey;
    }

    @Override
    public boolean onKeyUp(int keyCodeFinal, final KeyEvent keyEvent) {
        if (keyCodeFinal == KeyEvent.KEYCODE_BACK || keyCodeFinal == KeyEvent.KEYCODE_MENU) {
            // ask the user to confirm leaving the unfinished form
            AlertDialog.Builder builder = new AlertDialog.Builder(FormEditActivity.this);
            builder.setTitle(getResources().getString(R.string.form_not_completed_confirm_title))
                    .setIcon(R.drawable.mobi_icon_80x80)
                    .setMessage(getResources().getString(R.string.form_not_completed_confirm_message))
                    .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Only OK passes the key on to the default handling. That is why the
                            // key code and event are final: the listener reads them after onKeyUp
                            // has returned.
                            FormEditActivity.super.onKeyUp(keyCodeFinal, keyEvent);
                        }
                    }).show();
            // The filled form entry is removed as soon as the dialog is shown, before either
            // button is chosen, so cancelling still leaves the form out of the application's map.
            MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
            application.removeFilledForm(getApplicationFilledFormMapKey());
        } else {
            super.onKeyUp(keyCodeFinal, keyEvent);
        }
        // Always reports the key as handled, so Back and Menu never reach the default handling
        // directly, only through OK.
        return true;
    }

    /**
     * Appends the read-only rows for one filled field to idTL, chosen by the field definition's
     * type id. indentStart is the left margin in pixels of the rows added.
     */
    public void createReviewRow(TableLayout idTL, ParcelableFilledField pff, ParcelableMobiField pmf, String referenceId,
            int indentStart) {

        // sub-form container: header row followed by the rows of the filled sub-form
        if (pmf.getFieldTypeId() == 9) {
            ParcelableFilledForm sfForm = pff.getFilledSubForm();
            TextView textObj = null;
            // set header
            TableRow tr = null;
            textObj = new TextView(FormEditActivity.this);
            tr = new TableRow(FormEditActivity.this);
            TableLayout.LayoutParams lpt = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
                    TableLayout.LayoutParams.WRAP_CONTENT);
            lpt.setMargins(indentStart, 4, 4, 4);
            tr.setWeightSum(1.0f);
            tr.setLayoutParams(lpt);
            textObj = new TextView(FormEditActivity.this);
            TableRow.LayoutParams lptv = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
            textObj.setLayoutParams(lptv);
            textObj.setText(pmf.getName());
            tr.addView(textObj);
            textObj.setTextAppearance(this, R.style.subFormHeaderAppearance);
            idTL.addView(tr);

            // The sub-form header is always shown. Child rows appear only for a filled sub-form.
            // Children are looked up in the same fieldMap, so it must also hold the sub-form's
            // field definitions. A child without a definition is logged and skipped.
            if (sfForm != null && sfForm.isFilled()) {
                List<ParcelableFilledField> subFFList = sfForm.getFieldList();
                if (subFFList != null) {
                    for (ParcelableFilledField pffC : subFFList) {
                        ParcelableMobiField pmfC = fieldMap.get(pffC.getFormFieldId());
                        if (pmfC != null) {
                            // Children always get a margin of 10 whatever indentStart is, so a
                            // sub-form nested inside another is not indented any further.
                            createReviewRow(idTL, pffC, pmfC, referenceId, 10);
                        } else {
                            log.error(LOG_TAG, "FormField definition not found for " + pffC.getFormFieldId());
                        }

                    }
                }
            }
        }
        else {

            if (pmf.getFieldTypeId() == 38) {
                TableRow tr = new TableRow(FormEditActivity.this);
                TableLayout.LayoutParams lpt = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT);
                lpt.setMargins(indentStart, 4, 4, 4);
                tr.setWeightSum(1.0f);
                tr.setLayoutParams(lpt);
                TextView textObj = new TextView(FormEditActivity.this);
                TableRow.LayoutParams lptv = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f);
                textObj.setLayoutParams(lptv);
                textObj.setText(this.getResources().getString(R.string.product_field_name));
                tr.addView(textObj);
                textObj = new TextView(FormEditActivity.this);
                lptv = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f);
                textObj.setLayoutParams(lptv);
                if (pff.getFilledProduct() != null) {
                    textObj.setText(pff.getFilledProduct().getName() + " " + pmf.getOption("qtyUnitOfMeasure"));
                } else {
                    textObj.setText("");
                }
            } else {
                if (pmf.getFieldTypeId() == 26) {
                    // product header row
                    TableRow tr = new TableRow(FormEditActivity.this);
                    TableLayout.LayoutParams lpt = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
                            TableLayout.LayoutParams.WRAP_CONTENT);
                    lpt.setMargins(indentStart, 4, 4, 4);
                    tr.setWeightSum(1.0f);
                    tr.setLayoutParams(lpt);
                    TextView textObj = new TextView(FormEditActivity.this);
                    TableRow.LayoutParams lptv = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f);
                    textObj.setLayoutParams(lptv);
                    textObj.setText(pmf.getName());
                    tr.addView(textObj);
                    textObj.setTextAppearance(this, R.style.productHeaderAppearance);
                    idTL.addView(tr);

                    // Without a filled product only the header row appears. The name, quantity and
                    // price rows are indented 4 more than the header.
                    if (pff.getFilledProduct() != null) {

                        // display product name
                        tr = new TableRow(FormEditActivity.this);
                        lpt = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
                                TableLayout.LayoutParams.WRAP_CONTENT);
                        lpt.setMargins(indentStart + 4, 4, 4, 4);
                        tr.setWeightSum(1.0f);
                        tr.setLayoutParams(lpt);
                        textObj = new TextView(FormEditActivity.this);
                        lptv = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f);
                        textObj.setLayoutParams(lptv);
                        textObj.setText(this.getResources().getString(R.string.product_field_name));
                        tr.addView(textObj);
                        textObj = new TextView(FormEditActivity.this);
                        lptv = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f);
                        textObj.setLayoutParams(lptv);
                        textObj.setText(pff.getFilledProduct().getName());
                        tr.addView(textObj);
                        idTL.addView(tr);

                        // add qty if editQuantity is true
                        if ("1".equalsIgnoreCase(pmf.getOption("editQuantity"))) {
                            tr = new TableRow(FormEditActivity.this);
                            lpt = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
                                    TableLayout.LayoutParams.WRAP_CONTENT);
                            lpt.setMargins(indentStart + 4, 4, 4, 4);
                            tr.setWeightSum(1.0f);
                            tr.setLayoutParams(lpt);
                            textObj = new TextView(FormEditActivity.this);
                            lptv = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f);
                            textObj.setLayoutParams(lptv);
                            textObj.setText(this.getResources().getString(R.string.product_field_qty));
                            tr.addView(textObj);
                            textObj = new TextView(FormEditActivity.this);
                            lptv = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f);
                            textObj.setLayoutParams(lptv);
                            textObj.setText(pff.getFilledProduct().getQty() + "");
                            tr.addView(textObj);
                            idTL.addView(tr);
                        }
                        // add price if edit price true
                        if ("1".equalsIgnoreCase(pmf.getOption("editPrice"))) {
                            tr = new TableRow(FormEditActivity.this);
                            lpt = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
                                    TableLayout.LayoutParams.WRAP_CONTENT);
                            lpt.setMargins(indentStart + 4, 4, 4, 4);
                            tr.setWeightSum(1.0f);
                            tr.setLayoutParams(lpt);
                            textObj = new TextView(FormEditActivity.this);
                            lptv = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f);
                            textObj.setLayoutParams(lptv);
                            textObj.setText(this.getResources().getString(R.string.product_field_price));
                            tr.addView(textObj);
                            textObj = new TextView(FormEditActivity.this);
                            lptv = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f);
                            textObj.setLayoutParams(lptv);
                            textObj.setText(pff.getFilledProduct().getPrice() + "");
                            tr.addView(textObj);
                            idTL.addView(tr);
                        }

                    }

                } else {
                    // These types add no row at all to the review.
                    if (pmf.getFieldTypeId() == 12
                            || pmf.getFieldTypeId() == 22
                            || pmf.getFieldTypeId() == 23
                            || pmf.getFieldTypeId() == 19
                            || pmf.getFieldTypeId() == 24) { // do nothing;
                        // dont show a review section for
                        // these types
                    } else {
                        if (pmf.getFieldTypeId() == 11) {
                            // section header row
                            TableRow tr = new TableRow(FormEditActivity.this);
                            TableLayout.LayoutParams lpt = new TableLayout.LayoutParams(
                                    TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                            lpt.setMargins(indentStart, 4, 4, 4);
                            tr.setWeightSum(1.0f);
                            tr.setLayoutParams(lpt);
                            TextView textObj = new TextView(FormEditActivity.this);
                            TableRow.LayoutParams lptv = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f);
                            textObj.setLayoutParams(lptv);
                            textObj.setText(pmf.getName());
                            tr.addView(textObj);
                            textObj.setTextAppearance(this, R.style.tableHeaderAppearance);
                            idTL.addView(tr);
                        }

                        else if (pmf.getFieldTypeId() == 10 || pmf.getFieldTypeId() == 16) {
                            // separator line row
                            TableRow tr = new TableRow(FormEditActivity.this);
                            TableLayout.LayoutParams lpt = new TableLayout.LayoutParams(
                                    TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                            lpt.setMargins(indentStart, 4, 4, 4);
                            tr.setWeightSum(1.0f);
                            tr.setLayoutParams(lpt);
                            ImageView imgv = new ImageView(FormEditActivity.this);
                            TableRow.LayoutParams lptv = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f);
                            imgv.setLayoutParams(lptv);
                            imgv.setImageDrawable(this.getResources().getDrawable(R.drawable.line_black));
                            tr.addView(imgv);
                            idTL.addView(tr);
                        }

                        else if (pmf.getFieldTypeId() == 13 || pmf.getFieldTypeId() == 17) {
                            // name and raw value in two equal columns
                            TableRow tr = new TableRow(FormEditActivity.this);
                            TableLayout.LayoutParams lpt = new TableLayout.LayoutParams(
                                    TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                            lpt.setMargins(indentStart, 4, 4, 4);
                            tr.setWeightSum(1.0f);
                            tr.setLayoutParams(lpt);
                            TextView textObj = new TextView(FormEditActivity.this);
                            TableRow.LayoutParams lptv = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f);
                            textObj.setLayoutParams(lptv);
                            textObj.setText(pmf.getName());
                            tr.addView(textObj);
                            textObj = new TextView(FormEditActivity.this);
                            lptv = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f);
                            textObj.setLayoutParams(lptv);
                            textObj.setText(pff.getValue());
                            tr.addView(textObj);
                            idTL.addView(tr);
                        }

                        else if (pmf.getFieldTypeId() != 25 && pmf.getFieldTypeId() != 8) {
                            TableRow tr = new TableRow(FormEditActivity.this);
                            TableLayout.LayoutParams lpt = new TableLayout.LayoutParams(
                                    TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                            lpt.setMargins(indentStart, 4, 4, 4);
                            tr.setLayoutParams(lpt);
                            tr.setWeightSum(1.0f);
                            TextView textObj = new TextView(FormEditActivity.this);
                            TableRow.LayoutParams lptv = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT,
                                    formFieldLabelWidth);
                            textObj.setLayoutParams(lptv);
                            textObj.setSingleLine(false);
                            int index = pff.getIndex();
                            // Labels longer than 25 characters are drawn smaller (size 14) to
                            // limit wrapping.
                            if (pmf.getName() != null && pmf.getName().length() > 25) {
                                textObj.setTextSize(14);
                            }
                            float valueWidth = formFieldValueWidth;
                            // Repeated fields get a 1-based number after the name: index 0 shows
                            // "Name 1".
                            if (pmf.getRepeatType() != 1) {
                                textObj.setText(pmf.getName() + " " + (index + 1));
                            } else {
                                textObj.setText(pmf.getName());
                            }

                            tr.addView(textObj);
                            // the data field
                            String val = pff.getValue();
                            // field type specific data massaging
                            switch (pmf.getFieldTypeId()) {
                            case 3: {
                                Calendar.getInstance();
                                // The value is read as a long millisecond time. An unparsable or
                                // zero value stays as the raw string.
                                long mlong = StringUtil.getLongValue(val, 0);
                                if (mlong > 0) {
                                    val = SimpleDateUtil.formatShortDate(this, mlong);
                                }
                                break;
                            }
                            case 4: {
                                // Only "1", in any case, shows as true. Null and every other value
                                // show as false.
                                val = (val != null && val.equalsIgnoreCase("1")) ? this.getResources().getString(
                                        R.string.field_value_boolean_true) : this.getResources().getString(
                                        R.string.field_value_boolean_false);
                                break;
                            }
                            default: {
                                break;
                            }
                            }

                            if (pmf.getFieldTypeId() == 18 || pmf.getFieldTypeId() == 21) {
                                // long or multi-line text goes on its own full-width row below the label
                                if (val != null && (val.length() > 175 || val.indexOf('\n') != -1)) {
                                    idTL.addView(tr);
                                    textObj.setLayoutParams(new TableRow.LayoutParams(0,
                                            TableRow.LayoutParams.WRAP_CONTENT, 1f));
                                    tr = new TableRow(FormEditActivity.this);

                                    // lpt is the same object already set on the label row, so this
                                    // margin change applies to that row as well.
                                    lpt.setMargins(indentStart + 10, 4, 4, 4);
                                    tr.setLayoutParams(lpt);
                                    tr.setWeightSum(1.0f);
                                    // set to one column width for the row;
                                    valueWidth = 1f;
                                }
                            } else if (pmf.getFieldTypeId() == 30
                                    || pmf.getFieldTypeId() == 31
                                    || pmf.getFieldTypeId() == 32
                                    || pmf.getFieldTypeId() == 33
                                    || pmf.getFieldTypeId() == 43) {
                                // reset to the display value
                                val = pff.getDisplayValue();
                            }

                            // A fresh TextView is needed because the label view has already been
                            // added to a row.
                            textObj = new TextView(FormEditActivity.this); // new instance
                            textObj.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT,
                                    valueWidth));
                            textObj.setText(val);
                            textObj.setPadding(2, 0, 0, 0);
                            tr.addView(textObj);
                            // Types 14 and 20 get phone links and type 1 gets web links. This
                            // happens after setText, because linkifying works on the text that is
                            // already set.
                            if (pmf.getFieldTypeId() == 14
                                    || pmf.getFieldTypeId() == 20) {
                                linkifyPhone(textObj);
                            } else {
                                if (pmf.getFieldTypeId() == 1) {
                                    Linkify.addLinks(textObj, Linkify.WEB_URLS);
                                }
                            }
                            idTL.addView(tr);
                        } else {
                            // image field: name row, then the image row
                            TableRow tr = new TableRow(FormEditActivity.this);
                            TableLayout.LayoutParams lpt = new TableLayout.LayoutParams(
                                    TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                            lpt.setMargins(indentStart, 4, 4, 4);
                            tr.setLayoutParams(lpt);
                            tr.setWeightSum(1.0f);
                            TextView textObj = new TextView(FormEditActivity.this);
                            TableRow.LayoutParams lptv = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.9f);
                            textObj.setLayoutParams(lptv);
                            textObj.setText(pmf.getName());
                            tr.addView(textObj);
                            ImageView imgv = new ImageView(FormEditActivity.this);
                            idTL.addView(tr);

                            boolean showImage = true;
                            Bitmap bm = null;
                            String url = null;
                            String val = pff.getValue();
                            // a numeric value with a stored path refers to the image at that path
                            if (StringUtil.getLongValue(val, 0L) > 0L && pff.getPath() != null
                                    && pff.getPath().trim().length() > 0) {
                                val = pff.getPath();
                            }
                            // A blank value, or no server address, hides the image row entirely.
                            // This applies even when the image would come from a local file.
                            if (val == null || val.trim().length() == 0 || serverIp == null) {
                                showImage = false;
                            } else {
                                // Values without "/clientImages" are local: a stored path
                                // containing "/clientImages" is still fetched from the server, any
                                // other stored path is read as a file, and with no path the value
                                // itself is taken as the file path.
                                if (val != null && val.indexOf("/clientImages") == -1) {
                                    String path = pff.getPath();
                                    if (path != null && path.trim().length() > 0) {
                                        if (path.indexOf("/clientImages") != -1) {
                                            val = path;
                                            // Nothing is inserted between the server address and
                                            // the path, so the path supplies its own leading
                                            // separator.
                                            url = getHttpProtocol() + serverIp + val;
                                        } else {
                                            File f = new File(path);

                                            if (f.exists()) {
                                                log.info(LOG_TAG, "captured image uri data: " + path);
                                                try {
                                                    // A missing or unreadable file leaves bm null and is
                                                    // only logged. The image row then shows the no_image
                                                    // drawable.
                                                    bm = BitmapResizer.decodeFile(f, 50);
                                                } catch (Exception e) {
                                                    log.error(LOG_TAG, "failed to retieve the image file: " + path);
                                                }
                                            } else {
                                                log.error(LOG_TAG, "failed to retieve image fiel : " + path);
                                            }
                                        }
                                    } else {
                                        // the value is actually the path
                                        path = val;
                                        File f = new File(path);

                                        if (f.exists()) {
                                            log.info(LOG_TAG, "captured image uri data: " + path);
                                            try {
                                                bm = BitmapResizer.decodeFile(f, 50);
                                            } catch (Exception e) {
                                                log.error(LOG_TAG, "failed to retieve the image file: " + path);
                                            }
                                        } else {
                                            log.error(LOG_TAG, "failed to retieve image fiel : " + path);
                                        }
                                    }
                                } else {
                                    url = getHttpProtocol() + serverIp + val;
                                }
                            }

                            if (showImage) {
                                tr = new TableRow(FormEditActivity.this);
                                lpt = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
                                        TableLayout.LayoutParams.WRAP_CONTENT);
                                lpt.setMargins(indentStart, 4, 4, 4);
                                tr.setWeightSum(1.0f);
                                tr.setLayoutParams(lpt);
                                imgv = new ImageView(FormEditActivity.this);
                                // The image row has a fixed height of 240 and the image is scaled
                                // to fit inside it.
                                lptv = new TableRow.LayoutParams(0, 240, 1f);
                                imgv.setLayoutParams(lptv);
                                imgv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                tr.addView(imgv);
                                // A server URL takes precedence over a decoded local bitmap. The
                                // fetch fills the view later, with no_image as its fallback.
                                if (url != null) {
                                    drawableManager.fetchDrawableOnThread(url, imgv, this.getResources().getDrawable(
                                            R.drawable.no_image));
                                } else if (bm != null) {
                                    imgv.setImageBitmap(bm);
                                } else {
                                    imgv.setImageDrawable(this.getResources().getDrawable(R.drawable.no_image));
                                }

                                idTL.addView(tr);
                            }
                        }
                    }
                }
            }
        }
    }

    public void updateActionItem(ParcelableActionItem actionItem, ParcelableActionItemResult actionItemResult) {
        BaseAsyncTask baseAsync = new BaseAsyncTask(FormEditActivity.this);
        BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_ACTION_ITEM);
        queryDTO.addAttribute("actionItem", actionItem);
        queryDTO.addAttribute("actionItemResult", actionItemResult);
        baseAsync.execute(queryDTO);
    }

    /**
     * Sends the update only when both an entity action id above 0 and an asset are set. Otherwise
     * nothing is sent.
     */
    public void updateAssetEntityAction() {
        BaseAsyncTask baseAsync = new BaseAsyncTask(FormEditActivity.this);
        BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_ASSET_ENTITY_ACTION);
        if (entityActionId > 0 && asset != null) {
            queryDTO.addAttribute("entityActionId", entityActionId);
            queryDTO.addAttribute("assetId", asset.getInstalledProductId());
            baseAsync.execute(queryDTO);
        }
    }

    protected void showMenuDialog(View.OnClickListener editListener, View.OnClickListener deleteListener, View view, String prompt) {
        AlertDialog.Builder builder = new AlertDialog.Builder(FormEditActivity.this);
        builder.setTitle(prompt);
        final ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(FormEditActivity.this,
                android.R.layout.select_dialog_item);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

        // The handler goes by list position, not by these ids, so the order of the add calls
        // decides the actions: edit first (0), then delete (1). Swapping them would swap the
        // actions.
        adapter.add(new AdapterItem(2L, FormEditActivity.this.getResources().getString(R.string.sales_order_item_edit)));
        adapter.add(new AdapterItem(1L, FormEditActivity.this.getResources()
                .getString(R.string.sales_order_item_delete)));

        ShowMenuDialogButtonClickHandler listener = new ShowMenuDialogButtonClickHandler(editListener, deleteListener, view);
        // cancel button
        builder.setAdapter(adapter, listener).setPositiveButton(FormEditActivity.this.getResources().getString(R.string.general_cancel), listener)
                .create();
        builder.show();
        // the selection is handled by the listener
    }

    /**
     * Requests the generic entity with the given id in the background. This task is told not to
     * process errors.
     */
    public void getGenericEntity(long entityId) {
        BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_GENERIC_ENTITY);
        queryDTO.addAttribute("genericEntityId", entityId);
        BaseAsyncTask baseAsync = new BaseAsyncTask(FormEditActivity.this);
        baseAsync.setProcessError(false);
        baseAsync.execute(queryDTO);
    }

    /**
     * Puts the chosen value from valueList into editText. A null entry leaves the text unchanged.
     */
    private class DialogButtonClickHandler implements DialogInterface.OnClickListener {

        private EditText editText;
        private final List<String> valueList;

        public DialogButtonClickHandler(List<String> valueList, EditText editText) {
            this.valueList = valueList;
            this.editText = editText;
        }

        /**
         * Button callbacks arrive with negative constants, and the item >= 0 check drops them. A
         * list position is used directly as an index, so valueList must line up with the items the
         * dialog shows.
         */
        public void onClick(DialogInterface dialog, int item) {

            if (item >= 0 && valueList != null && valueList.size() > 0) {
                String newValue = valueList.get(item);
                if (newValue != null) {
                    editText.setText(newValue);
                }
            }
        }
    }

    private class ShowMenuDialogButtonClickHandler implements DialogInterface.OnClickListener {

        private View.OnClickListener editListener;
        private View.OnClickListener deleteListener;
        private View view;

        public ShowMenuDialogButtonClickHandler(View.OnClickListener editListener, View.OnClickListener deleteListener, View view) {
            this.editListener = editListener;
            this.deleteListener = deleteListener;
            this.view = view;
        }

        /**
         * The positive "cancel" button also calls this handler, with
         * DialogInterface.BUTTON_POSITIVE, which is negative. It matches neither case, so
         * cancelling only closes the dialog.
         */
        public void onClick(DialogInterface dialog, int item) {
            // item is the position in the list: edit first, then delete
            switch (item) {
            case 0:
                if (editListener != null) {
                    editListener.onClick(view);
                }
                break;
            case 1:
                if (deleteListener != null) {
                    deleteListener.onClick(view);
                }
                break;
            }
        }
    }
}
