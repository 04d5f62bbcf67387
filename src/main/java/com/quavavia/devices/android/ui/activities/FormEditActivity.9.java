package com.quavavia.devices.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiFormPanel;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiPanelField;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class FormEditActivity extends BaseActivity
{
   private static final LogService log = AndroidLogFactory.getLogService();
   private static final String LOG_TAG = FormEditActivity.class.getName();

   private HashMap<String,View> panelCustomFields = new HashMap<String,View>();

   private Map<Long, ParcelableMobiForm> formMap = new HashMap<Long, ParcelableMobiForm>();
   private Map<Long, ParcelableMobiField> fieldMap = new HashMap<Long, ParcelableMobiField>();

   private ParcelableFilledForm filledForm = null;
   private ParcelableFilledForm superFilledForm = null;

   private Map<Long, String> panelRequiredFieldMap= new HashMap<Long, String>();

   private ImageView addButtonPerformClick = null;

   private int fIndex = 0;
   private long formFieldId = 0;

   private Stack<Long> panelStack = new Stack<Long>();
   ParcelableMobiFormPanel currentPanel = null;


   /**
    * Rebuilds the table as a review of every panel on the panel stack, then the footer and action
    * menu. Whether the footer offers Save or Next depends on saveForm; nextActionPanelId is where
    * Next goes, and a value of 0 or less means Next saves instead. form.getFormId() must be in
    * formMap, and currentPanel must be non-null.
    */
   private void reviewForm(final boolean saveForm, final long nextActionPanelId,
                           final ParcelableFilledForm form,
                           final TableLayout tableLayout, final String firstField)
   {
      tableLayout.removeAllViews();
      final ParcelableMobiForm mobiForm = formMap.get(form.getFormId());
      Log.e("MobiDebug", "in reviewForm saveForm, nextActionPanelId " +  saveForm + "," + nextActionPanelId);

      TableRow rowHeader = new TableRow(this);
      TableLayout.LayoutParams lp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
      lp.setMargins(2, 10, 10, 10);
      rowHeader.setWeightSum(1);
      rowHeader.setLayoutParams(lp);

      TextView tv = new TextView(this);
      tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f));
      tv.setText(this.getResources().getString(R.string.panel_review_title) + " " + mobiForm.getName());
      tv.setTextAppearance(this, R.style.formHeaderAppearance);
      tv.setGravity(Gravity.CENTER);
      tv.setTextSize(18);
      rowHeader.addView(tv);

      tableLayout.addView(rowHeader);

      panelCustomFields = new HashMap<String, View>();
      panelRequiredFieldMap = new HashMap<Long, String>();

      // Pops from a copy so that panelStack, which the Previous button reads later, is left
      // untouched.
      Stack<Long> panelIdStack = null;
      if (panelStack != null) {
         panelIdStack = (Stack<Long>) panelStack.clone();
      }

      List<Long> panelIds = new ArrayList<Long>();

      Long panelId = null;

      // Popping yields the most recently pushed panel first. A stack pushed 5, 7, 9 gives panelIds
      // [9, 7, 5].
      if (panelIdStack != null) {
         while (!panelIdStack.empty())
         {
            panelId = panelIdStack.pop();
            panelIds.add(panelId.longValue());
         }
      }

      List <ParcelableFilledField> fieldList = form.getFieldList();

      ParcelableMobiFormPanel panel = null;

      if (panelIds.size() > 0) {
         // Walks panelIds backwards, so panels render in visiting order. For [9, 7, 5] this is
         // panel 5, then 7, then 9.
         for (int panelCounter = (panelIds.size() -1);
              panelCounter >= 0; panelCounter--) {
            panel = getPanel(panelIds.get(panelCounter), form);

            // A fresh set for each panel. If the panel or its field list is null, the set stays
            // empty and that panel adds no rows.
            Set<Long> formfieldIds = new HashSet<Long>();

            if (panel != null && panel.getPanelFieldList() != null) {
               for (ParcelableMobiPanelField pfField : panel.getPanelFieldList())
               {
                  formfieldIds.add(pfField.getFormFieldId());
               }

               rowHeader = new TableRow(this);
               lp = new TableLayout.LayoutParams(
                       TableLayout.LayoutParams.MATCH_PARENT,
                       TableLayout.LayoutParams.WRAP_CONTENT);
               lp.setMargins(2, 10, 10, 10);
               rowHeader.setWeightSum(1);
               rowHeader.setLayoutParams(lp);

               tv = new TextView(this);
               tv.setLayoutParams(new TableRow.LayoutParams(
                       TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f));
               tv.setText(panel.getName());
               tv.setTextAppearance(this, R.style.formHeaderAppearance);
               tv.setGravity(Gravity.CENTER);
               tv.setTextSize(18);

               rowHeader.addView(tv);
               tableLayout.addView(rowHeader);
            }

            if (fieldList != null) {
               for (ParcelableFilledField filledField : fieldList)
               {
                  // Only filled fields that belong to this panel are shown, so fields on panels
                  // never visited do not appear.
                  if (formfieldIds.contains(filledField.getFormFieldId())) {
                     ParcelableMobiField mobiField =
                        fieldMap.get(filledField.getFormFieldId());

                     if (mobiField != null) {
                        this.createReviewRow(tableLayout, filledField, mobiField,
                              firstField, 10);
                     }
                     else {
                        // A field with no definition in fieldMap is logged and skipped rather than
                        // failing the whole review.
                        log.error(LOG_TAG, "FormField definition not found for " +
                              filledField.getFormFieldId());
                     }
                  }
               }
            }
         }
      }

      int currentStackId = 0;
      // At most three footer slots are filled: Cancel, the optional Previous, and Save or Next.
      // The action menu uses only slots 0 and 1, and the unused slots stay null.
      int footerSize = 3;

      footerItems = new FooterItem[footerSize];
      actionMenuItems = new ActionMenuItem[footerSize];

      final MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)getApplication();

      View.OnClickListener refreshClicked = new View.OnClickListener()
      {
         @Override
         public void onClick(final View v)
         {
            manualRefreshForm();
         }
      };

      // Cancel button is clicked
      View.OnClickListener cancelButtonClicked = new View.OnClickListener() {
         @Override
         public void onClick(final View v)
         {
            // Reference comparison: equal means this is the top-level form. A sub-form cancel also
            // returns fIndex and formFieldId so the caller can tell which entry was cancelled.
            // Both paths clear the application's sub-form.
            if (filledForm == superFilledForm) {
               Intent returnIntent = new Intent();
               returnIntent.putExtra("BACKTO_RESULT",true);
               setResult(Activity.RESULT_OK, returnIntent);
               application.setSubFilledForm(null);
               FormEditActivity.this.finish();
            }
            else {
               Intent returnIntent = new Intent();
               returnIntent.putExtra("BACKTO_RESULT",true);
               returnIntent.putExtra("cancelled",true);
               returnIntent.putExtra("fIndex",fIndex);
               returnIntent.putExtra("formFieldId",formFieldId);
               Log.e("MobiDebug", "cancelled in subForm true " + filledForm.getFilledFormId() + " formFieldId " + formFieldId + "i" + fIndex );
               setResult(Activity.RESULT_OK,returnIntent);
               application.setSubFilledForm(null);
               FormEditActivity.this.finish();
            }
         }
      };

      // Fixed when the footer is built. With only one panel stacked there is nothing to go back
      // to.
      final boolean previousButtonEnabled = (panelStack.size() > 1) ? true : false;

      View.OnClickListener previousButtonClicked = new View.OnClickListener() {
         @Override
         public void onClick(final View v)
         {
            // Checked again at click time, because the stack may have changed since the footer was
            // built.
            if (panelStack.size() > 1) {
               long currPanelId = panelStack.peek();

               // Step past the panel currently shown when it is on top of the stack.
               if (currPanelId == currentPanel.getMobiFormPanelId() && panelStack.size() > 0) {
                  currPanelId = panelStack.pop();
               }
               createPanelWithId(currPanelId, form, tableLayout, firstField);
            }
         }
      };

      // Next/Save button is clicked
      final Set<Long> currentPanelFieldList = new HashSet<Long>();

      // Save/Next validates only the fields of the panel shown when this footer was built.
      if (currentPanel.getPanelFieldList() != null) {
         for (ParcelableMobiPanelField pfField : currentPanel.getPanelFieldList())
         {
            currentPanelFieldList.add(pfField.getFormFieldId());
         }
      }

      View.OnClickListener saveButtonClicked = new View.OnClickListener() {
         @Override
         public void onClick(final View v)
         {
            String errorText = validatePanel(currentPanelFieldList);

            if (errorText !=null && !errorText.isEmpty()) {
               BaseQueryResultsDTO queryResults = new BaseQueryResultsDTO();
               queryResults.setErrorCode(24);
               queryResults.setErrorDetails(errorText.toString());
               FormEditActivity.this.showError(queryResults);
            }
            else {
               mobiForm.getApiNameFieldMap();
               form.getFormFieldIdFilledFieldMap();
               // Runs after validation passes and before saving or moving to another panel.
               updatFilledFormsBeforeTransitionToSubForm();
               if (saveForm) {
                  saveForm();
               } else {
                  // A positive id moves to that panel. Otherwise there is no further panel, so the
                  // form is saved.
                  if (nextActionPanelId > 0) {
                     createPanelWithId(nextActionPanelId, form, tableLayout, firstField);
                  } else {
                     saveForm();
                  }
               }
            }
         }
      };

      MobiWorkAndroidApplication mobiWorkApplication = (MobiWorkAndroidApplication)getApplication();

      //Disable save button,if edit filled forms is not allowed
      boolean enableEditMenu = !mobiWorkApplication.hasAccessTo(ActionTypeBO.CANNOT_EDIT_FILLED_FORMS);

      // Refresh and Print are offered only on the top-level form, never on a sub-form.
      if (filledForm  == superFilledForm) {

          actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh_selector", R.drawable.refresh_selector),
                                                PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, refreshClicked);

          //add an print option to the actionmenu if templates are available
          if (filledForm == superFilledForm
                  && mobiWorkApplication.getFormDevicePrinterTemplate(filledForm.getFormId()) != null) {
             View.OnClickListener printButtonClicked = new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                   Intent printActivity = new Intent(FormEditActivity.this, DOPrintMainActivity.class);
                   printActivity.putExtra("filledForm",superFilledForm);
                   printActivity.putExtra("mobiForm",formMap.get(superFilledForm.getFormId()));
                   startActivity(printActivity);
                }
             };

             actionMenuItems[1] =
                      new ActionMenuItem(getDrawableId("print_selector", R.drawable.image),
                              PrivateLabelConstantsBO.IMAGE.getName(), R.string.icon_text_print, printButtonClicked);
          }
      }

      // Cancel always takes slot 0. currentStackId then points at the next free slot.
      footerItems[currentStackId++] =
              new FooterItem(getDrawableId("back_selector", R.drawable.back_selector),
                      R.string.icon_text_cancel, cancelButtonClicked);

      if (previousButtonEnabled) {
         footerItems[currentStackId++] =
                 new FooterItem(getDrawableId("back_selector", R.drawable.back_selector),
                         R.string.icon_text_previous, previousButtonClicked);
      }

      if (saveForm) {
         // For an already filled form the user may not edit, Save only shows a message and never
         // saves. The Next button below is not restricted this way.
         if (superFilledForm.isFilled()
                 && !enableEditMenu) {
            footerItems[currentStackId++]=
                  new FooterItem(getDrawableId("save_selector", R.drawable.save_selector),
                          R.string.icon_text_save,
                          new View.OnClickListener() {
                             @Override
                             public void onClick(final View v) {
                                Toast.makeText(FormEditActivity.this,
                                      FormEditActivity.this.getResources().getString(R.string.cannot_save_edit_form_not_allowed), Toast.LENGTH_SHORT).show();
                             }
                          });
         }
         else {
            footerItems[currentStackId++]=
                  new FooterItem(getDrawableId("save_selector", R.drawable.save_selector),
                   R.string.icon_text_save, saveButtonClicked);
         }
      }
      else {
         footerItems[currentStackId++]=
                  new FooterItem(getDrawableId("save_selector", R.drawable.save_selector),
                          R.string.icon_text_next, saveButtonClicked);
      }

      // Replays a pending add click after the rows are rebuilt.
      if (addButtonPerformClick != null) {
         addButtonPerformClick.performClick();
      }

      // Runs last, once footerItems and actionMenuItems are filled.
      this.createButtons();
      this.createActionMenu();

   }

}
