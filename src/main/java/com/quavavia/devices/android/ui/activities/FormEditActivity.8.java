package com.quavavia.devices.android.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.device.common.MobiConstants;
import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.PreFilledObjectInterface;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiFormPanel;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStore;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormEditActivity extends BaseActivity {
    private static final LogService log = AndroidLogFactory.getLogService();
    private static final String LOG_TAG = FormEditActivity.class.getName();

    protected boolean calledWorkOrderForms = false;

    private TableLayout tableLayout = null;

    private Map<Long, ParcelableMobiForm> formMap = new HashMap<Long, ParcelableMobiForm>();
    private Map<Long, ParcelableMobiField> fieldMap = new HashMap<Long, ParcelableMobiField>();

    private ParcelableFilledForm filledForm = null;
    private ParcelableFilledForm superFilledForm = null;
    private HashMap<String, String> hiddenFields = new HashMap<String, String>();
    private String formName = null;
    private boolean addedNewField = false;
    private ImageView addButtonPerformClick = null;

    private int fIndex = 0;
    private long formFieldId = 0;

    ParcelableMobiFormPanel currentPanel = null;
    private Map<String,PreFilledObjectInterface> prefillObjectMapToRunAfterRendering = new HashMap<String,PreFilledObjectInterface>();






    private void createForm(final ParcelableFilledForm filledForm, final TableLayout tableLayout, final String calledFrom){
        Log.e("MOBITRACK", "entry createForm()");
        // The map is emptied before rendering so that prefills queued by an earlier render are not
        // applied again.
        prefillObjectMapToRunAfterRendering.clear();
        final MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)getApplication();
        hiddenFields.clear();

        ParcelableMobiForm form = formMap.get(filledForm.getFormId());

        if (form != null) {

            if (form.getPanelList() != null && form.getPanelList().size() > 0) {

                // The panel is chosen only on the first render. Later calls redraw whatever panel
                // is current instead of going back to the first one.
                if(currentPanel == null){
                    //sorting panels on list order
                    Collections.sort(form.getPanelList(), new Comparator<ParcelableMobiFormPanel>() {

                        @Override
                        public int compare(ParcelableMobiFormPanel o1, ParcelableMobiFormPanel o2) {
                            // A null panel compares equal to every other panel.
                            if (o1 != null && o2 != null) {
                                if (o1.getListOrder() > o2.getListOrder()) {
                                    return 1;
                                } else if (o1.getListOrder() < o2.getListOrder()) {
                                    return -1;
                                }
                            }
                            return 0;
                        }

                    });
                    currentPanel = ((List<ParcelableMobiFormPanel>) form.getPanelList()).get(0);
                    createPanel(currentPanel, filledForm, tableLayout, calledFrom);
                }else{
                    createPanel(currentPanel, filledForm, tableLayout, calledFrom);
                }

            } else {

                TableRow row = new TableRow(this);
                TableLayout.LayoutParams lp = new
                        TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(2, 10, 10, 10);
                row.setWeightSum(1);
                row.setLayoutParams(lp);

                TextView text = new TextView(this);
                text.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT, (float)1.0));
                String def = "";
                if(form != null){
                    def = form.getName();
                }
                // formName takes precedence over the form definition's own name.
                text.setText(formName != null ? formName : def);
                text.setTextAppearance(this, R.style.formHeaderAppearance);
                row.addView(text);
                tableLayout.addView(row);

                List<ParcelableFilledField> fieldList = filledForm.getFieldList();
                if (fieldList != null && fieldList.size() > 0) {
                    for (ParcelableFilledField field : fieldList) {
                        // A field with no definition in fieldMap is logged and left out of the
                        // table. The remaining fields still render.
                        ParcelableMobiField fieldDef = fieldMap.get(field.getFormFieldId());
                        if (fieldDef != null) {
                            createRow(tableLayout, field, fieldDef,calledFrom,10);

                        } else {
                            log.error(LOG_TAG, "FormField definition not found for " + field.getFormFieldId());
                        }
                    }
                } else {
                    Log.e("MOBITRACK", "field list is null ");
                }

                // Action items are filled through count and reach at most three entries: save,
                // cancel and print. Footer slot 0 is always cancel and slot 1 is always save or
                // its refusal toast.
                this.footerItems = new FooterItem[5];
                this.actionMenuItems = new ActionMenuItem[5];

                View.OnClickListener refreshListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        manualRefreshForm();
                    }
                };

                View.OnClickListener backListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reference equality tells a top-level form from a sub form. The top-level
                        // form clears every filled form and closes without a result, while a sub
                        // form returns its position and removal flag to the caller.
                        if(FormEditActivity.this.filledForm == FormEditActivity.this.superFilledForm){
                            application.removeAllFilledForms();
                            finish();
                        }else{

                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("BACKTO_RESULT", true);
                            returnIntent.putExtra("cancelled", true);
                            returnIntent.putExtra("fIndex", fIndex);
                            returnIntent.putExtra("formFieldId", formFieldId);
                            returnIntent.putExtra("removeField", addedNewField);
                            setResult(RESULT_OK,returnIntent);
                            application.setSubFilledForm(null);
                            finish();
                        }
                    }
                };

                int count = 0;

                final MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();

                boolean canEditFormFlag = !(mApp.hasAccessTo(ActionTypeBO.CANNOT_EDIT_FILLED_FORMS));
                boolean showSaveFlag = true;
                // Save is hidden only when the top-level form is already filled and the user holds
                // CANNOT_EDIT_FILLED_FORMS. The top-level form decides this even while a sub form
                // is shown.
                if (this.superFilledForm.isFilled() && !canEditFormFlag) {
                    showSaveFlag = false;
                }

                if (showSaveFlag) {
                    this.actionMenuItems[count++] = new ActionMenuItem(getDrawableId("save_selector", R.drawable.save), PrivateLabelConstantsBO.SAVE.getName(), R.string.icon_text_save, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            saveForm();

                        }
                    });

                }

                this.actionMenuItems[count++] = new ActionMenuItem(getDrawableId("back_selector", R.drawable.back), PrivateLabelConstantsBO.CANCEL.getName(), R.string.icon_text_cancel, backListener);

                this.footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back), R.string.icon_text_cancel, backListener);


                // Printing is offered only on the top-level form, and only when a device printer
                // template exists for its form id.
                if (this.filledForm == this.superFilledForm  &&  mApp.getFormDevicePrinterTemplate(this.filledForm.getFormId()) != null) {

                    View.OnClickListener printListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent i = new Intent(FormEditActivity.this, DOPrintMainActivity.class);
                            i.putExtra("filledForm", superFilledForm);
                            i.putExtra("mobiForm", formMap.get(superFilledForm.getFormId()));
                            startActivity(i);
                        }
                    };

                    this.actionMenuItems[count++] = new ActionMenuItem(getDrawableId("print_selector", R.drawable.documents), PrivateLabelConstantsBO.IMAGE.getName(), R.string.icon_text_print, printListener);
                }

                if (showSaveFlag) {
                    this.footerItems[1] = new FooterItem(getDrawableId("save_selector", R.drawable.save), R.string.icon_text_save, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (MobiConstants.isMTClient(mApp.getClientId())) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(FormEditActivity.this);
                                builder.setTitle(getResources().getString(R.string.confirm_form_save_title))
                                        .setIcon(R.drawable.mobi_icon_80x80)
                                        .setMessage(getResources().getString(R.string.confirm_form_save_title_message))
                                        .setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                saveForm();
                                            }

                                        }).setPositiveButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        })
                                        .show();
                            } else {
                                saveForm();
                            }

                        }
                    });

                } else {

                    // The save icon stays visible but only shows a refusal toast, so the footer
                    // layout does not change.
                    this.footerItems[1] = new FooterItem(getDrawableId("save_selector", R.drawable.save_selector), R.string.icon_text_save, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(FormEditActivity.this, getResources().getString(R.string.cannot_save_edit_form_not_allowed), Toast.LENGTH_SHORT).show();

                        }
                    });

                }
                // The click is replayed only after the rows have been added to the table, so it
                // acts on the rendered form.
                if (this.addButtonPerformClick != null) {

                    this.addButtonPerformClick.performClick();
                }

                createButtons();
                createActionMenu();
            }

            //after rendering the form, if any items in prefillObjectMapToRunAfterRendering then populate form
            if (prefillObjectMapToRunAfterRendering != null && !prefillObjectMapToRunAfterRendering.isEmpty()) {

                for (String assetClass : prefillObjectMapToRunAfterRendering.keySet()) {
                    PreFilledObjectInterface prefillObject = prefillObjectMapToRunAfterRendering.get(assetClass);

                    if(prefillObject != null) {
                        // Only the six listed types are applied. Any other prefill object is
                        // silently skipped.
                        if (prefillObject instanceof ParcelableGenericEntity) {
                            ParcelableGenericEntity gen = (ParcelableGenericEntity) prefillObject;
                            updatePreFilledFields(assetClass, gen, EntityType.GENERIC_ENTITY.getId());
                        } else if (prefillObject instanceof ParcelableStore) {
                            ParcelableStore store = (ParcelableStore) prefillObject;
                            updatePreFilledFields(assetClass, store, EntityType.STORE.getId());
                        } else if (prefillObject instanceof ParcelableInstalledProduct) {
                            ParcelableInstalledProduct prod = (ParcelableInstalledProduct) prefillObject;
                            updatePreFilledFields(assetClass, prod, EntityType.INSTALLED_PRODUCT.getId());
                        } else if (prefillObject instanceof ParcelableProject) {
                            ParcelableProject proj = (ParcelableProject) prefillObject;
                            updatePreFilledFields(assetClass, proj, EntityType.PROJECT.getId());
                        } else if (prefillObject instanceof ParcelableCustomer) {
                            ParcelableCustomer cus = (ParcelableCustomer) prefillObject;
                            updatePreFilledFields(assetClass, cus, EntityType.CUSTOMER.getId());
                        } else if (prefillObject instanceof ParcelableWorkOrder) {
                            ParcelableWorkOrder cus = (ParcelableWorkOrder) prefillObject;
                            updatePreFilledFields(assetClass, cus, EntityType.WORKORDER.getId());

                        }
                    }
                }
            }
        } else {
            // No form definition is loaded yet, so nothing is rendered here. The fetch is skipped
            // once calledWorkOrderForms is true, and this method never sets that flag itself.
            if (!calledWorkOrderForms) {
                getWorkOrderForms();
            }
        }
    }

    /**
     * The form must already be in formMap. If several panels share the id, the last one wins. The
     * current panel field is left unchanged, and rendering goes into the activity's tableLayout
     * rather than the parameter.
     */
    private void createPanelWithId(long panelId, ParcelableFilledForm filledForm, TableLayout tableLayout, String calledFrom) {

        ParcelableMobiForm form = formMap.get(filledForm.getFormId());

        ParcelableMobiFormPanel currentPanel = null;
        if (form.getPanelList() != null && form.getPanelList().size() > 0) {
            for (ParcelableMobiFormPanel panel : form.getPanelList()) {
                if (panel.getMobiFormPanelId() == panelId) {
                    currentPanel = panel;
                }
            }
        }

        if (currentPanel != null) {
            createPanel(currentPanel, filledForm, this.tableLayout, calledFrom);
        }
    }

    /**
     * Returns the first panel with the id, or null when none matches or the form has no panels.
     * The form must already be in formMap.
     */
    private ParcelableMobiFormPanel getPanel(long panelId, ParcelableFilledForm filledForm) {
        ParcelableMobiForm form = formMap.get(filledForm.getFormId());
        if (form.getPanelList() != null && form.getPanelList().size() > 0) {
            for (ParcelableMobiFormPanel panel : form.getPanelList()) {
                if (panel.getMobiFormPanelId() == panelId) {
                    return panel;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first field with the id, or null when the field list is null or has no match.
     */
    private ParcelableFilledField getFilledField(ParcelableFilledForm filledForm, long formFieldId) {
        List<ParcelableFilledField> fields = filledForm.getFieldList();
        if (fields != null) {
            for (ParcelableFilledField field : fields) {
                if (field.getFormFieldId() == formFieldId) {
                    return field;
                }
            }
        }
        return null;
    }
}
