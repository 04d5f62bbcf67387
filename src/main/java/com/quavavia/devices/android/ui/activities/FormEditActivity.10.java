package com.quavavia.devices.android.ui.activities;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import com.quavavia.device.common.logging.LogService;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.MobiConditionalBO;
import com.quavavia.devices.android.services.model.bo.MobiConditionalJoinOperatorTypeBO;
import com.quavavia.devices.android.services.model.bo.MobiConditionalOperatorTypeBO;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEquipmentSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiFormPanel;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiPanelAction;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiPanelField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class FormEditActivity extends BaseActivity {

    private static final LogService log = AndroidLogFactory.getLogService();
    private static final String LOG_TAG = FormEditActivity.class.getName();

    private HashMap<String, View> panelCustomFields = new HashMap<String, View>();

    // Model data
    private Map<Long, ParcelableMobiForm> formMap = new HashMap<Long, ParcelableMobiForm>();
    private Map<Long, ParcelableMobiField> fieldMap = new HashMap<Long, ParcelableMobiField>();

    // UI flow
    /**
     * When filledForm and superFilledForm are different the currently edited form is a
     * sub-form and the UI control flow is different: FormEditActivity is responsible to
     * transfer control back to the invoking activity.
     */
    private ParcelableFilledForm filledForm = null;
    private ParcelableFilledForm superFilledForm = null;
    private Map<Long, String> panelRequiredFieldMap = new HashMap<Long, String>();
    private ParcelableCustomer customer;
    private ParcelableWorkOrder workOrder;
    private ImageView addButtonPerformClick = null;
    private int fIndex = 0;
    private long formFieldId = 0;

    private Stack<Long> panelStack = new Stack<Long>();
    ParcelableMobiFormPanel currentPanel = null;

    /**
     * Clears the table and rebuilds it for one panel: title row, the panel's fields, footer and
     * action menu. panel is dereferenced below, so callers must pass a non-null panel, and form's
     * formId is used to look up its definition in formMap.
     */
    private void createPanel(final ParcelableMobiFormPanel panel, final ParcelableFilledForm form, TableLayout tableLayout, final String formKey) {
        tableLayout.removeAllViews();

        final ParcelableMobiForm mobiForm = formMap.get(form.getFormId());

        // Add layout for Form title at top of Filled Form
        TableRow timeRow = new TableRow(this);
        TableLayout.LayoutParams llp = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT,   LayoutParams.WRAP_CONTENT);
        llp.setMargins(2, 10, 10, 10);
        timeRow.setWeightSum(1f);
        timeRow.setLayoutParams(llp);

        TextView title = new TextView(this);
        title.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, 1f));
        title.setText(panel != null ? panel.getName() : "");

        title.setTextAppearance(this, R.style.formHeaderAppearance);

        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        timeRow.addView(title);

        tableLayout.addView(timeRow);

        // Fresh maps for each panel, so nothing recorded for the previously shown panel remains.
        panelCustomFields = new HashMap<String, View>();
        panelRequiredFieldMap = new HashMap<Long, String>();

        currentPanel = panel;
        /* Manage the UI navigation back using the UI panel stack */
        if (panelStack != null) {
            // Push only when the top differs, so rebuilding the same panel does not add a
            // duplicate entry that Previous would have to step over.
            if (panelStack.isEmpty() ||
                (panelStack.peek().longValue() != currentPanel.getMobiFormPanelId())) {
                panelStack.push(currentPanel.getMobiFormPanelId());
            }
        }

        // Final so the listeners below see this panel's field ids; it is a set of form field ids,
        // not a list.
        final Set<Long> currentPanelFieldList = new HashSet<Long>();

        if (currentPanel.getPanelFieldList() != null) {
            for (ParcelableMobiPanelField mobiPanelField : currentPanel.getPanelFieldList()) {
                currentPanelFieldList.add(mobiPanelField.getFormFieldId());
            }
        }

        // --Form's form entries
        List<ParcelableFilledField> fieldList = form.getFieldList();

        if (fieldList != null) {

            // Rows follow the order of the form's field list, not the panel's field list; only
            // fields that belong to this panel are shown.
            for (ParcelableFilledField field : fieldList) {

                if (currentPanelFieldList.contains(field.getFormFieldId())) {

                    ParcelableMobiField mobiField = fieldMap.get(field.getFormFieldId());

                    if (mobiField != null) {

                        createRow(tableLayout, field, mobiField, formKey, 10);

                    } else {
                        // A field with no definition in fieldMap is logged and left out of the
                        // panel.
                        log.error(LOG_TAG, "FormField definition not found for " + field.getFormFieldId());
                    }
                }
            }
        }

        // allocate an array for footerIems and to add one item for navigation to next form panel
        footerItems = new FooterItem[3];
        actionMenuItems = new ActionMenuItem[3];

        final MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)getApplication();

        View.OnClickListener refreshListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manualRefreshForm();
            }
        };

        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // the 'super' - top level form is being edited
                if (filledForm == superFilledForm){
                    application.setSubFilledForm(null);
                    FormEditActivity.this.finish();
                // we are editing a sub-form, need to transfer control back
                }else{
                    // For a sub-form, the caller receives RESULT_OK with a cancelled flag plus
                    // fIndex and formFieldId, so it can find the field the sub-form belongs to.
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("BACKTO_RESULT", true);
                    resultIntent.putExtra("cancelled", true);
                    resultIntent.putExtra("fIndex", fIndex);
                    resultIntent.putExtra("formFieldId", formFieldId);

                    setResult(Activity.RESULT_OK, resultIntent);
                    application.setSubFilledForm(null);
                    FormEditActivity.this.finish();
                }
            }
        };


        boolean havePrevious = false;
        // Checked after the push above, so a size above 1 means at least one panel was shown
        // before this one.
        if (panelStack.size() > 1) {
            havePrevious = true;
        }
        View.OnClickListener previousListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (panelStack.size() > 1) {
                    long mobiFormPanelId = 0L;
                    // The current panel's id sits on top of the stack, so it is popped and then
                    // the previous id is popped too, because createPanel pushes that id again.
                    // Example: stack [A, B, C] while C is shown pops C, then B, leaving [A];
                    // rebuilding B makes it [A, B].
                    mobiFormPanelId = panelStack.pop().longValue();
                    if ((mobiFormPanelId == currentPanel.getMobiFormPanelId()) && (panelStack.size() > 0)) {
                        mobiFormPanelId = panelStack.pop().longValue();
                    }
                    createPanelWithId(mobiFormPanelId, form, tableLayout, formKey);
                }
            }
        };

        boolean isSingleSubmitAction = false;
        // Exactly one action of type 2 turns the footer button into Save; any other action list
        // keeps it as Next.
        if ((panel.getPanelActionList() != null) &&
        	     (panel.getPanelActionList().size() == 1)) {
            ParcelableMobiPanelAction mobiPanelAction = panel.getPanelActionList().get(0);
            if (mobiPanelAction.getMobiPanelNextActionTypeId() == 2){
                isSingleSubmitAction = true;
            }
        }

        View.OnClickListener nextListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String validationError = validatePanel(currentPanelFieldList);

                // On a validation failure the error is shown with code 24 and no action runs, so
                // the user stays on this panel.
                if (validationError != null && !validationError.isEmpty()) {
                	final BaseQueryResultsDTO queryResults = new BaseQueryResultsDTO();
         			queryResults.setErrorCode(24);
        			queryResults.setErrorDetails(validationError.toString());

        			// Call the validation error handler
        			showError(queryResults);
                }
                else {
                    // Find the next panel now
                    Map<String, ParcelableMobiField> apiNameFieldMap = mobiForm.getApiNameFieldMap();     // ApiName To Field Map
                    Map<Long, ParcelableFilledField> formFieldIdFilledFieldMap = form.getFormFieldIdFilledFieldMap();  //FormFieldId To Filledfield Map

                    updatFilledFormsBeforeTransitionToSubForm();

                    if (panel.getPanelActionList() != null) {
                        if (panel.getPanelActionList().size() > 0) {
                            // Actions are tried in list order and the first one that moves
                            // somewhere ends the loop. A type 1 action with no next panel id, or a
                            // type 3 action whose conditions fail, falls through to the next
                            // action; if none applies, the current panel stays on screen.
                            for (ParcelableMobiPanelAction mobiPanelAction : panel.getPanelActionList()) {
                                Log.e("MobiDebug", " next action type id " + mobiPanelAction.toString());

                                if (mobiPanelAction.getMobiPanelNextActionTypeId() == 2) {
                                    saveForm();
                                    break;
                                } else if (mobiPanelAction.getMobiPanelNextActionTypeId() == 6) {
                                    reviewForm(true, 0L, form, tableLayout, formKey);
                                    break;
                                } else if (mobiPanelAction.getMobiPanelNextActionTypeId() == 7) {
                                    reviewForm(false, mobiPanelAction.getNextMobiFormPanelId(), form, tableLayout, formKey);
                                    break;
                                } else if (mobiPanelAction.getMobiPanelNextActionTypeId() == 1) {
                                    if (mobiPanelAction.getNextMobiFormPanelId() > 0L) {
                                    		createPanelWithId(mobiPanelAction.getNextMobiFormPanelId(), form, tableLayout, formKey);
                                        break;
                                    }
                                } else if (mobiPanelAction.getMobiPanelNextActionTypeId() == 3) {
                                    // Handle Conditional Panel

                                    boolean isPanelValid = false;
                                    // A missing or empty expression, or a null condition list,
                                    // leaves isPanelValid false, so this action is skipped.
                                    if ((mobiPanelAction.getMobiConditionalExpression() != null) && (mobiPanelAction.getMobiConditionalExpression().length() > 0)) {
                                        // Check all the conditions

                                        List<MobiConditionalBO> mobiConditionList = MobiConditionalBO.getConditionalArrayListFromJson(mobiPanelAction.getMobiConditionalExpression());

                                        if (mobiConditionList != null) {
                                            for (MobiConditionalBO mobiCondition : mobiConditionList) {
                                                if (mobiCondition != null) {
                                                    String lhsValue = MobiConditionalBO.getExpressionResult(mobiCondition.getLhs(), apiNameFieldMap, formFieldIdFilledFieldMap);
                                                    String rhsValue = MobiConditionalBO.getExpressionResult(mobiCondition.getRhs(), apiNameFieldMap, formFieldIdFilledFieldMap);

                                                    Log.e("MobiDebug", " lhsValue " + lhsValue + " rhsValue " + rhsValue);
                                                    boolean conditionalCheckResult = false;

                                                    // If either side resolves to null, or the operator
                                                    // is not resolved, the condition counts as false.
                                                    if (lhsValue != null && rhsValue != null) {
                                                        MobiConditionalOperatorTypeBO operatorType = MobiConditionalOperatorTypeBO.findByID(mobiCondition.getOperatorType());
                                                        if (operatorType != null) {
                                                            switch (operatorType) {
                                                                case GREATER_THAN:
                                                                    // Ordering operators compare the values as numbers
                                                                    // through StringUtil.getDoubleValue with 0.0 as its
                                                                    // fallback argument, not as text.
                                                                    if (StringUtil.getDoubleValue(lhsValue, 0.0) > StringUtil.getDoubleValue(rhsValue, 0.0)) {
                                                                        conditionalCheckResult = true;
                                                                    } else {
                                                                        conditionalCheckResult = false;
                                                                    }
                                                                    break;
                                                                case LESS_THAN:
                                                                    if (StringUtil.getDoubleValue(lhsValue, 0.0) < StringUtil.getDoubleValue(rhsValue, 0.0)) {
                                                                        conditionalCheckResult = true;
                                                                    } else {
                                                                        conditionalCheckResult = false;
                                                                    }
                                                                    break;
                                                                case GREATER_THAN_OR_EQUAL_TO:
                                                                    if (StringUtil.getDoubleValue(lhsValue, 0.0) >= StringUtil.getDoubleValue(rhsValue, 0.0)) {
                                                                        conditionalCheckResult = true;
                                                                    } else {
                                                                        conditionalCheckResult = false;
                                                                    }
                                                                    break;
                                                                case LESS_THAN_OR_EQUAL_TO:
                                                                    if (StringUtil.getDoubleValue(lhsValue, 0.0) <= StringUtil.getDoubleValue(rhsValue, 0.0)) {
                                                                        conditionalCheckResult = true;
                                                                    } else {
                                                                        conditionalCheckResult = false;
                                                                    }
                                                                    break;
                                                                case EQUAL:
                                                                    // EQUAL ignores case and is false when either side
                                                                    // is empty, so two empty values are not equal.
                                                                    if (!lhsValue.isEmpty() && !rhsValue.isEmpty() && lhsValue.equalsIgnoreCase(rhsValue)) {
                                                                        conditionalCheckResult = true;
                                                                    } else {
                                                                        conditionalCheckResult = false;
                                                                    }
                                                                    break;
                                                                case NOT_EQUAL:
                                                                    // NOT_EQUAL ignores case; two empty values give
                                                                    // false, while an empty and a non-empty value give
                                                                    // true.
                                                                    if (!lhsValue.equalsIgnoreCase(rhsValue)) {
                                                                        conditionalCheckResult = true;
                                                                    } else {
                                                                        conditionalCheckResult = false;
                                                                    }
                                                                    break;
                                                            }
                                                        }
                                                    }

                                                    // Combine this condition's result with the previous ones
                                                    MobiConditionalJoinOperatorTypeBO joinOperatorType = MobiConditionalJoinOperatorTypeBO.findByID(mobiCondition.getJoinOperatorType());
                                                    if (joinOperatorType != null) {
                                                        switch (joinOperatorType) {
                                                            case AND:
                                                                if (isPanelValid && conditionalCheckResult) {
                                                                    isPanelValid = true;
                                                                } else {
                                                                    isPanelValid = false;
                                                                }
                                                                break;
                                                            case OR:
                                                                if (isPanelValid || conditionalCheckResult) {
                                                                    isPanelValid = true;
                                                                } else {
                                                                    isPanelValid = false;
                                                                }
                                                                break;
                                                        }
                                                    } else {
                                                        isPanelValid = conditionalCheckResult;
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    if (isPanelValid && mobiPanelAction.getNextMobiFormPanelId() > 0L) {
                                    		createPanelWithId(mobiPanelAction.getNextMobiFormPanelId(), form, tableLayout, formKey);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        };

        MobiWorkAndroidApplication mobiWorkApplication = (MobiWorkAndroidApplication)getApplication();
        boolean canEdit = true;
        // Having the CANNOT_EDIT_FILLED_FORMS access right is what removes edit permission.
        if ( mobiWorkApplication.hasAccessTo( ActionTypeBO.CANNOT_EDIT_FILLED_FORMS )){
            canEdit = false;
        }

        // Top-level form - help set up top-level action icons, rather than
        // per Panel
        if (filledForm == superFilledForm){
            actionMenuItems[0] =
                new ActionMenuItem( getDrawableId("refresh_selector", R.drawable.refresh_selector),
                                    PrivateLabelConstantsBO.REFRESH.getName(),
                                    R.string.icon_text_refresh,
                                    refreshListener);
            // Print is offered only for a top-level form that has a printer template; in this
            // branch superFilledForm is the form being edited.
            if ( mobiWorkApplication.getFormDevicePrinterTemplate(filledForm.getFormId()) != null ){
                View.OnClickListener printListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(FormEditActivity.this,
                                DOPrintMainActivity.class);
                        intent.putExtra("filledForm", superFilledForm );
                        intent.putExtra("mobiForm",
                                        formMap.get(superFilledForm.getFormId()));
                        startActivity(intent);
                    }
                };
                actionMenuItems[1] =
                    new ActionMenuItem( getDrawableId("print_selector", R.drawable.image),
                                        PrivateLabelConstantsBO.IMAGE.getName(),
                                        R.string.icon_text_print,
                                        printListener);
            }
        }

        int footerPos = 0;

        footerItems[footerPos++] =
            new FooterItem( getDrawableId("back_selector", R.drawable.back_selector),
                            R.string.icon_text_cancel,
                            cancelListener);
        if ( havePrevious ){
            footerItems[footerPos++] =
                new FooterItem( getDrawableId("back_selector", R.drawable.back_selector),
                                R.string.icon_text_previous,
                                previousListener);
        }

        if (isSingleSubmitAction) {
            // A form that is already filled cannot be saved again without edit permission; the
            // Save button stays visible but only shows a message.
            if ( superFilledForm.isFilled() && (!canEdit) ){
                // cannot re-save the form if it is already filled and we don't have edit permission
                View.OnClickListener dummyListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(FormEditActivity.this, getResources().getString(R.string.cannot_save_edit_form_not_allowed), Toast.LENGTH_SHORT).show();
                    }
                };

                footerItems[footerPos++] =
                    new FooterItem( getDrawableId("save_selector", R.drawable.save_selector),
                                    R.string.icon_text_save,
                                    dummyListener);
            }else{
                footerItems[footerPos++] =
                    new FooterItem( getDrawableId("save_selector", R.drawable.save_selector),
                                    R.string.icon_text_save,
                                    nextListener);
            }
        }else{
            footerItems[footerPos++] =
                new FooterItem( getDrawableId("save_selector", R.drawable.save_selector),
                                R.string.icon_text_next,
                                nextListener);
        }

        // Clicked after the rows are built, on every rebuild for as long as the field is set.
        if (addButtonPerformClick != null) {
            addButtonPerformClick.performClick();
        }

        // Footer, action menu and listeners are set up last, after footerItems and actionMenuItems
        // are filled.
        createButtons();

        createActionMenu();
        updateListeners();
    }

    /**
     * Queries equipment for the customer set on this activity, otherwise for the work order's
     * customer.
     */
    private void searchCustomerEquipmentList() {

        BaseAsyncTask customerEquipmentTask = new BaseAsyncTask( this );

        BaseQueryRequestDTO quertRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST);
        ParcelableEquipmentSearch parcelableEquipmentSearch = new ParcelableEquipmentSearch();
        long customerId = 0;
        if (customer != null) {
            customerId = customer.getCustomerId();
        } else if (workOrder != null && workOrder.getCustomer() != null) {
            customerId = workOrder.getCustomer().getCustomerId();
        }

        // With no customer id above zero, the request is still executed, but without the
        // searchEquipment attribute.
        if (customerId > 0) {
            parcelableEquipmentSearch.setCustomerId(customerId);
            quertRequest.addAttribute("searchEquipment",parcelableEquipmentSearch);
        }
        customerEquipmentTask.execute(quertRequest);
    }

}
