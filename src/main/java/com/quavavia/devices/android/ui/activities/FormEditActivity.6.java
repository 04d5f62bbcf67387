package com.quavavia.devices.android.ui.activities;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.ui.controls.ScreenControl;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Screen for editing a filled form. A sub form is edited by starting this same activity again with
 * request code 1313. The parent form is stored in the application object under
 * getApplicationFilledFormMapKey(), and that key is passed in the intent.
 */
public class FormEditActivity extends BaseActivity {

    private HashMap<String, String> productHiddenFields = new HashMap<>();
    private String superFieldKey;
    private Set<String> removeKeySet = new HashSet<>();
    private String addClickParamName;
    private Map<Long, String> requiredSubFormIdList = new HashMap<>();
    private ImageView addButtonPerformClick = null;
    private ParcelableWorkOrder workOrder;
    private ParcelableFilledForm filledForm;
    private ParcelableFilledForm superFilledForm;
    private ParcelableCustomer customer;
    private TableLayout tableLayout = null;
    private long formId;
    private List<ParcelableMobiForm> workOrderForms = null;

    /**
     * Builds the rows for one sub-form field. A filled sub form gets a title/value/menu row, plus
     * an add row when it is the last repetition. An unfilled one gets a title row and an add row.
     * mobiField must not be null.
     */
    public void createSubFormRow(final String fieldKey, TableLayout layout, final ParcelableFilledField field, final ParcelableMobiField mobiField) {
        TableRow subFormRow = new TableRow(this);
        TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tableParams.setMargins(10, 10, 2, 10); // left, top, right, bottom
        subFormRow.setWeightSum(1);
        subFormRow.setLayoutParams(tableParams);

        // The row is built but not yet attached, so a null field adds nothing to the layout.
        if (field == null) {
            Log.e("MOBITRACK", "subform row field is null ");
            return;
        }

        // A null sub form is only logged and then goes to the unfilled branch below.
        if (field != null && field.getFilledSubForm() == null) {
            Log.e("MOBITRACK", "subform row field.getFileldSubForm() is null");
        }

        final ParcelableFilledForm filledSubForm = (field != null) ? field.getFilledSubForm() : null;
        TextView fieldTextView = new TextView(this);
        // Compared with field.getIndex() below to decide whether this row is the last repetition
        // and gets the add button.
        final int maxIndex = (field != null) ?
                getMaxIndex(field.getFilledSubForm(), field.getFormFieldId()) : 0;

        if (filledSubForm != null && filledSubForm.isFilled()) {
            final int index = field.getIndex();
            // the sub form is filled: show its title and the value of its first column
            requiredSubFormIdList.remove(mobiField.getFormFieldId());

            TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, (float) 0.4);
            fieldTextView.setLayoutParams(tableRowParams);

            // A repeat type of 1 gets the bare name. Any other repeat type is numbered from 1, so
            // index 0 shows "Name 1".
            final String fieldTitle = (mobiField.getRepeatType() != 1) ? (mobiField.getName() + " " + (index + 1)) : (mobiField.getName());
            fieldTextView.setText(fieldTitle);
            subFormRow.addView(fieldTextView);

            String value = getFirstColumnValueText(filledSubForm);

            TextView productValueTextView = new TextView(this);
            // Row weights are 0.4 title + 0.4 value + 0.15 menu = 0.95 of the weight sum of 1.
            TableRow.LayoutParams tableRowParams2 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.4f);
            productValueTextView.setLayoutParams(tableRowParams2);

            productValueTextView.setText(StringUtil.shortenString(value, 30));
            subFormRow.addView(productValueTextView);

            ImageView editButton = new ImageView(this);
            int editResourceId = getDrawableId("edit_selector", R.drawable.edit_selector);
            editButton.setImageDrawable(getResources().getDrawable(editResourceId));
            TableRow.LayoutParams imageLayoutParams = getImageLayoutParamsProduct();
            editButton.setLayoutParams(imageLayoutParams);
            final View.OnClickListener editClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobiWorkAndroidApplication mobiWorkApp = (MobiWorkAndroidApplication) getApplication();
                    ParcelableFilledForm localFilledForm = field.getFilledSubForm();

                    Intent intentProduct = new Intent(FormEditActivity.this, FormEditActivity.class);
                    intentProduct.putExtra("formId", formId); //parent form
                    intentProduct.putExtra("superFormId", superFilledForm.getFormId());
                    mobiWorkApp.setFormList(workOrderForms);
                    intentProduct.putExtra("workOrder", workOrder);
                    intentProduct.putExtra("customer", customer);
                    // The sub form carries the repetition index it is opened for.
                    localFilledForm.setFilledIndex(field.getIndex());
                    intentProduct.putExtra("superFieldKey", getSuperFieldKey(field));
                    intentProduct.putExtra("formName", fieldTitle);
                    intentProduct.putExtra("fIndex", field.getIndex());
                    intentProduct.putExtra("filledForm", localFilledForm);
                    intentProduct.putExtra("addedNewField", false);

                    // Runs before the parent form is stored, so what is stored reflects its
                    // result.
                    updatFilledFormsBeforeTransitionToSubForm();
                    intentProduct.putExtra("superFilledFormAppKey", getApplicationFilledFormMapKey());
                    String superFilledFormAppKey = getApplicationFilledFormMapKey();
                    Log.e("MobiDebug", " setting super filledForm with key " + superFilledFormAppKey);
                    // The parent form goes through the application object under this key, not
                    // through the intent.
                    mobiWorkApp.setFilledForm(superFilledFormAppKey, superFilledForm);
                    intentProduct.putExtra("filledFormFieldId", field.getFilledFormFieldId());
                    intentProduct.putExtra("formFieldId", field.getFormFieldId());

                    // Edit and both add paths share request code 1313, so the result cannot be
                    // told apart by request code.
                    startActivityForResult(intentProduct, 1313);
                }
            };
            editButton.setOnClickListener(editClick);

            ImageView delButton = new ImageView(this);
            int delResourceId = getDrawableId("delete_selector", R.drawable.delete_selector);
            delButton.setImageDrawable(getResources().getDrawable(delResourceId));
            imageLayoutParams = getImageLayoutParamsProduct();
            delButton.setLayoutParams(imageLayoutParams);
            final View.OnClickListener deleteClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //fieldKey contains the current index
                    int pos = fieldKey.lastIndexOf("i" + field.getIndex());
                    String superKey = "";
                    // If the marker is missing (-1) or at the very start (0), the parent key stays
                    // empty.
                    if (pos > 0)
                        superKey = fieldKey.substring(0, pos);
                    filledForm.removeFilledField(field, productHiddenFields, superKey);
                    // Rebuilds the rows after the removal.
                    updateFields();

                }
            };
            delButton.setOnClickListener(deleteClick);

            ImageView menuButton = new ImageView(this);
            int menuResourceId = getDrawableId("menu_selector", R.drawable.action_menu_grey);
            menuButton.setImageDrawable(getResources().getDrawable(menuResourceId));
            imageLayoutParams = getImageLayoutParamsProduct();
            menuButton.setLayoutParams(imageLayoutParams);

            // Only the menu button is placed in the row. Edit and delete run through the dialog it
            // opens.
            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMenuDialog(editClick, deleteClick, menuButton, fieldTitle);
                }
            });
            subFormRow.addView(menuButton);


            tableLayout.addView(subFormRow);

            // the add button for a new repetition is shown only below the last one
            if (!mobiField.isReadOnlyOnDevice() && mobiField.getRepeatType() != 1 && field.getIndex() == maxIndex) {
                TableRow subFormRow2 = new TableRow(this);
                TableLayout.LayoutParams tableParams2 = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tableParams2.setMargins(10, 10, 2, 10); // left, top, right, bottom
                subFormRow2.setWeightSum(1);
                subFormRow2.setLayoutParams(tableParams2);

                TextView spaceValueTextView1 = new TextView(this);
                spaceValueTextView1.setTextAppearance(this, R.style.propertyHeaderAppearance);
                TableRow.LayoutParams tableRowParamsSpace1 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.3f);
                spaceValueTextView1.setLayoutParams(tableRowParamsSpace1);
                subFormRow2.addView(spaceValueTextView1);

                ImageView addButton = new ImageView(this);
                int addResourceId = getDrawableId("add_selector", R.drawable.add_selector);
                addButton.setImageDrawable(getResources().getDrawable(addResourceId));
                // A fixed height of 70, unlike getImageLayoutParamsProduct, which sizes by screen.
                // Spacer 0.3 + add 0.4 + spacer 0.3 fill the weight sum of 1.
                addButton.setLayoutParams(new TableRow.LayoutParams(0, 70, 0.4f));
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobiWorkAndroidApplication mobiWorkApp = (MobiWorkAndroidApplication) getApplication();
                        // The new repetition takes the next index and joins the parent form before
                        // the child screen opens. So it is already in filledForm when this screen
                        // stores the parent and opens the child.
                        ParcelableFilledField newField = field.createEmptyFilledField(field.getIndex() + 1);
                        ParcelableFilledForm localFilledForm = newField.getFilledSubForm();
                        localFilledForm.setFilledIndex(newField.getIndex());
                        filledForm.addFilledField(newField, superFieldKey);

                        Intent intentProduct = new Intent(FormEditActivity.this, FormEditActivity.class);
                        intentProduct.putExtra("formId", formId); //parent form
                        intentProduct.putExtra("superFormId", superFilledForm.getFormId());
                        mobiWorkApp.setFormList(workOrderForms);
                        intentProduct.putExtra("workOrder", workOrder);
                        intentProduct.putExtra("customer", customer);
                        // True only on this path, where a new repetition was just created. Edit
                        // and first-fill send false.
                        intentProduct.putExtra("addedNewField", true);
                        intentProduct.putExtra("filledForm", localFilledForm);
                        intentProduct.putExtra("superFilledFormAppKey", getApplicationFilledFormMapKey());
                        String newFieldKey = getSuperFieldKey(newField);
                        intentProduct.putExtra("superFieldKey", newFieldKey);
                        String formName = mobiField.getName() + " " + (newField.getIndex() + 1);
                        intentProduct.putExtra("fIndex", newField.getIndex());
                        intentProduct.putExtra("formName", formName);
                        intentProduct.putExtra("formFieldId", newField.getFormFieldId());
                        intentProduct.putExtra("isAdd", true);
                        // Here the parent key is the new field's own key. The unfilled add path
                        // sends this screen's superFieldKey instead.
                        intentProduct.putExtra("parentKey", newFieldKey);
                        updatFilledFormsBeforeTransitionToSubForm();
                        ParcelableFilledForm updatedFilledForm = filledForm;
                        ParcelableFilledForm superFilledForm2 = superFilledForm;
                        String superFilledFormAppKey = getApplicationFilledFormMapKey();
                        Log.e("MobiDebug", " setting super filledForm with key " + superFilledFormAppKey);
                        mobiWorkApp.setFilledForm(superFilledFormAppKey, superFilledForm);

                        startActivityForResult(intentProduct, 1313);
                    }
                });
                subFormRow2.addView(addButton);

                TextView spaceValueTextView2 = new TextView(this);
                spaceValueTextView2.setTextAppearance(this, R.style.propertyHeaderAppearance);
                TableRow.LayoutParams tableRowParamsSpace2 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.3f);
                spaceValueTextView2.setLayoutParams(tableRowParamsSpace2);
                subFormRow2.addView(spaceValueTextView2);

                layout.addView(subFormRow2);

            }


        } else {

            // an unfilled required sub form is remembered until it gets filled
            if (mobiField.isRequired())
                requiredSubFormIdList.put(mobiField.getFormFieldId(), mobiField.getName());

            // The key of every unfilled sub form row built is collected here.
            removeKeySet.add(getSuperFieldKey(field));

            TextView textView = new TextView(this);

            // field is not null here because of the early return above.
            final int index = field.getIndex();
            // The title takes the full weight of 1 because this row has nothing else in it.
            TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            textView.setLayoutParams(tableRowParams);

            final String fieldTitle = (mobiField.getRepeatType() != 1) ? (mobiField.getName() + " " + (index + 1)) : (mobiField.getName());
            textView.setText(fieldTitle);
            subFormRow.addView(textView);

            tableLayout.addView(subFormRow);

            TableRow subFormRow2 = new TableRow(this);
            TableLayout.LayoutParams tableParams2 = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tableParams2.setMargins(10, 10, 2, 10); // left, top, right, bottom
            subFormRow2.setWeightSum(1);
            subFormRow2.setLayoutParams(tableParams2);

            TextView spaceValueTextView1 = new TextView(this);
            spaceValueTextView1.setTextAppearance(this, R.style.propertyHeaderAppearance);
            TableRow.LayoutParams tableRowParamsSpace1 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.3f);
            spaceValueTextView1.setLayoutParams(tableRowParamsSpace1);
            subFormRow2.addView(spaceValueTextView1);

            // Read-only fields get no add button, so the add row holds only the two 0.3 spacers.
            if (!mobiField.isReadOnlyOnDevice()) {
                ImageView addButton = new ImageView(this);
                int addResourceId = getDrawableId("add_selector", R.drawable.add_selector);
                addButton.setImageDrawable(getResources().getDrawable(addResourceId));
                TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0, 70, 0.4f);
                addButton.setLayoutParams(layoutParams);
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ParcelableFilledForm localFilledForm = field.getFilledSubForm();

                        Intent intentProduct = new Intent(FormEditActivity.this, FormEditActivity.class);
                        intentProduct.putExtra("formId", formId); //parent form
                        intentProduct.putExtra("superFormId", superFilledForm.getFormId());
                        MobiWorkAndroidApplication mobiWorkApp = (MobiWorkAndroidApplication) getApplication();
                        mobiWorkApp.setFormList(workOrderForms);
                        intentProduct.putExtra("workOrder", workOrder);
                        intentProduct.putExtra("customer", customer);

                        intentProduct.putExtra("filledForm", localFilledForm);
                        intentProduct.putExtra("addedNewField", false);
                        intentProduct.putExtra("superFieldKey", getSuperFieldKey(field));
                        intentProduct.putExtra("isAdd", true);
                        intentProduct.putExtra("formName", fieldTitle);
                        intentProduct.putExtra("filledFormFieldId", field.getFilledFormFieldId());
                        intentProduct.putExtra("formFieldId", field.getFormFieldId());
                        intentProduct.putExtra("parentKey", superFieldKey);
                        intentProduct.putExtra("fIndex", field.getIndex());

                        // Once the pending add is used, both fields are cleared so it is not
                        // matched again.
                        if (addClickParamName != null && addClickParamName.equals(getSuperFieldKey(field))) {
                            //reset the value
                            addClickParamName = null;
                            addButtonPerformClick = null;
                        }
                        updatFilledFormsBeforeTransitionToSubForm();
                        intentProduct.putExtra("superFilledFormAppKey", getApplicationFilledFormMapKey());
                        String superFilledFormAppKey = getApplicationFilledFormMapKey();
                        Log.e("MobiDebug", " setting super filledForm with key " + superFilledFormAppKey);
                        mobiWorkApp.setFilledForm(superFilledFormAppKey, superFilledForm);
                        startActivityForResult(intentProduct, 1313);
                    }
                });

                // Only the add button whose key matches addClickParamName is kept. The add handler
                // above clears both fields once that add is clicked.
                if (addClickParamName != null && addClickParamName.equals(getSuperFieldKey(field)))
                    addButtonPerformClick = addButton;

                subFormRow2.addView(addButton);
            }

            TextView spaceValueTextView2 = new TextView(this);
            spaceValueTextView2.setTextAppearance(this, R.style.propertyHeaderAppearance);
            TableRow.LayoutParams tableRowParamsSpace2 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.3f);
            spaceValueTextView2.setLayoutParams(tableRowParamsSpace2);
            subFormRow2.addView(spaceValueTextView2);

            layout.addView(subFormRow2);


        }


    }

    /**
     * get the layout params for  image buttons
     *
     * @return layout params sized for the screen of the device
     */
    private TableRow.LayoutParams getImageLayoutParamsProduct() {
        TableRow.LayoutParams imageLayoutParams = null;
        // Image height by screen size: 70 for size 3, 55 for size 2, 40 otherwise. Width is 0 with
        // weight 0.15, so the row's weight sum decides the width.
        int screenSize = ScreenControl.getScreenSize(this);
        if (screenSize == 3)
            imageLayoutParams = new TableRow.LayoutParams(0, 70, (float) 0.15);
        else if (screenSize == 2) {
            imageLayoutParams = new TableRow.LayoutParams(0, 55, (float) 0.15);
        } else
            imageLayoutParams = new TableRow.LayoutParams(0, 40, (float) 0.15);


        return imageLayoutParams;
    }

    /**
     * get the layout params for  image buttons
     *
     * @return layout params sized for the screen of the device
     */
    private TableRow.LayoutParams getImageLayoutParams() {
        TableRow.LayoutParams imageLayoutParams = null;
        // Same heights as getImageLayoutParamsProduct, but with weight 0.2 instead of 0.15.
        int screenSize = ScreenControl.getScreenSize(this);
        if (screenSize == 3)
            imageLayoutParams = new TableRow.LayoutParams(0, 70, (float) 0.2);
        else if (screenSize == 2) {
            imageLayoutParams = new TableRow.LayoutParams(0, 55, (float) 0.2);
        } else
            imageLayoutParams = new TableRow.LayoutParams(0, 40, (float) 0.2);


        return imageLayoutParams;
    }

}
