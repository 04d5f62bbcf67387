package com.quavavia.devices.android.ui.activities;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFormFilledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNameValue;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.util.ValidationObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Screen that edits a filled form and its nested sub-forms. It builds an input view per field and
 * validates the entered values before they are written back to the top-level form.
 */
public class FormEditActivity extends BaseActivity
{
    private ParcelableWorkOrder workOrder;
    private List<ParcelableProject> projectList;
    private ParcelableProject project;

    private String superFieldKey;

    private TableLayout tableLayout = null;

    /**
     * Input views keyed by field key. validatePanel reads each value according to the view type
     * found here.
     */
    private HashMap<String, View> panelCustomFields = new HashMap<String, View>();

    private Map<Long, ParcelableMobiField> fieldMap = new HashMap<Long, ParcelableMobiField>();

    private ParcelableFilledForm filledForm = null;
    
    private ParcelableFilledForm superFilledForm = null;
    
    private HashMap<String, String> hiddenFields = new HashMap<String, String>();
    private HashMap<String, String> productHiddenFields = new HashMap<String, String>();
    
    /**
     * Dates are written as two-digit month, two-digit day and four-digit year. Changing this
     * pattern changes every submitted date value.
     */
    final SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * These are prefixes, not exact keys. A name/value pair is dropped when its key starts with
     * any entry.
     */
    private Set<String> removeKeySet = new HashSet<String>();
    
    private Map<String, String> requiredFieldMap = new HashMap<String, String>();
    private Map<Long, String> panelRequiredFieldMap = new HashMap<Long, String>();
    /**
     * Spinner keys whose first item, with id 0, counts as "nothing chosen" when the field is
     * required.
     */
    private Set<String> requiredFirstFieldInvalidSet = new HashSet<String>();
    
    private Map<String, List<ValidationObject>> requiredValidationMap = new HashMap<String, List<ValidationObject>>();
    private Map<String, ParcelableMobiField> typeFieldMap = new HashMap<String, ParcelableMobiField>();
    
    private Map<Long, View> mobiFormFields = new HashMap<Long, View>();
    private Map<Long, List<Long>> listenerMap = new HashMap<Long, List<Long>>();

    private Map<String, String> fieldParamRealValueMap = new HashMap<String, String>();
    
    private Set<Long> selectDataSourceSet = new HashSet<Long>();

    private Map<Long, String> requiredSubFormIdList = new HashMap<Long, String>();

    private Map<String, ParcelableFormFilledProduct> inlineProductFieldMap = new HashMap<String, ParcelableFormFilledProduct>();

    /**
     * Returns the largest index among fields of filledForm that carry a filled sub-form for
     * formFieldId. It returns 0 when there is none or the field list is null, so 0 also means "no
     * entry". xfilledForm is only tested for null; the fields scanned are filledForm's.
     */
    private int getMaxIndex(ParcelableFilledForm xfilledForm, long formFieldId)
    {
        int index = 0;

        List<ParcelableFilledField> fieldList = filledForm.getFieldList();
        
        if (fieldList != null && xfilledForm != null)
        {
            for (ParcelableFilledField field : filledForm.getFieldList())
            {
                if (field.getFilledSubForm() != null && field.getFormFieldId() 
                        == formFieldId && field.getIndex() > index)
                {
                    index = field.getIndex();
                }
            }
        }
        return index;
    }

    /**
     * Same scan as getMaxIndex, but without the sub-form condition. xfilledField must not be null.
     */
    private int getMaxProductIndex(ParcelableFilledField xfilledField)
    {
        int index = 0;

        List<ParcelableFilledField> fieldList = filledForm.getFieldList();
        
        if (fieldList != null)
        {
            for (ParcelableFilledField field : filledForm.getFieldList())
            {
                if (field.getFormFieldId() == xfilledField.getFormFieldId() && field.getIndex() > index)
                {
                    index = field.getIndex();
                }
            }
        }
        return index;
    }

    /**
     * Searches xfilledForm depth-first, through nested sub-forms and row forms, for the form whose
     * id equals filledForm's. The match replaces filledForm. Returns false on null input or when
     * nothing matches. filledForm itself must be non-null.
     */
    private boolean checkAndUpdateFilledForm(ParcelableFilledForm xfilledForm)
    {
        boolean foundForm = false;

        if (xfilledForm == null)
        {
            return foundForm;
        }

        if (xfilledForm.getFilledFormId() == filledForm.getFilledFormId())
        {
            filledForm = xfilledForm;

            foundForm = true;
        }
        else if (xfilledForm.getFieldList() != null)
        {
            // A field that has a sub-form is not searched for rows. Row lists are visited only
            // when the sub-form is null.
            for (ParcelableFilledField field : xfilledForm.getFieldList())
            {
                if (field.getFilledSubForm() != null)
                {
                    if ((foundForm = checkAndUpdateFilledForm(field.getFilledSubForm())) == true)
                    {
                        break;
                    }
                }
                else if (field.getFilledRowList() != null)
                {
                    for (ParcelableFilledForm form : field.getFilledRowList())
                    {
                        if ((foundForm = checkAndUpdateFilledForm(form)) == true)
                        {
                            break;
                        }
                    }

                    // Also stops the outer loop, so the first match wins.
                    if (foundForm)
                    {
                        break;
                    }
                }
            }
        }

        return foundForm;
    }

    public void getProjectList()
    {
        // A work order that names a project fixes the list to that single project, and no search
        // runs.
        if (workOrder != null && workOrder.getProjectId() > 0)
        {
            ParcelableProject tempProject = new ParcelableProject();
            tempProject.setProjectId(workOrder.getProjectId());
            tempProject.setName(workOrder.getProjectName());

            projectList = new ArrayList<ParcelableProject>();
            projectList.add(tempProject);
        }
        else
        {

            boolean showProjectFilterActivity = false;

            if (filledForm != null)
            {
                // Fills fieldMap, which the type lookup below depends on.
                generateFormAndFieldMaps();

                List<ParcelableFilledField> fieldList = filledForm.getFieldList();

                if (fieldList != null && fieldList.size() > 0)
                {
                    Iterator<ParcelableFilledField> iter = fieldList.iterator();

                    while (iter.hasNext())
                    {
                        ParcelableFilledField filledField = iter.next();

                        ParcelableMobiField field = fieldMap.get(filledField.getFormFieldId());

                        // field type 36 holds the project id
                        if (field != null && field.getFieldTypeId() == 36)
                        {
                            showProjectFilterActivity = true;

                            break;
                        }
                    }
                }
            }

            // When the form has no project field, projectList keeps its previous value.
            if (showProjectFilterActivity)
            {
                searchProjectList();
            }
        }
    }

    /**
     * Rebuilds the whole form view. The table is emptied and the maps are regenerated before
     * createEditForm runs. The listener map and data-source set are cleared first, so entries from
     * the previous build cannot attach handlers to old views. Listeners are attached only after
     * the views exist in mobiFormFields.
     */
    public void updateFields()
    {
        tableLayout = (TableLayout)findViewById(R.id.wo_properties_table);
        tableLayout.removeAllViews();

        generateFormAndFieldMaps();
        
        if (listenerMap != null)
        {
            listenerMap.clear();
        }
        
        if (selectDataSourceSet != null)
        {
            selectDataSourceSet.clear();
        }

        if (this.filledForm != null)
        {
            createEditForm();
        }
        
        if (selectDataSourceSet != null)
        {
            for (final Long fieldId: selectDataSourceSet)
            {
                View fieldView = mobiFormFields.get(fieldId);
                
                // Only text inputs get a data-source lookup. Other view types in the set are
                // ignored.
                if (fieldView != null && fieldView instanceof EditText)
                {
                    final EditText editText = (EditText) fieldView;
                    
                    editText.setOnEditorActionListener(new TextView.OnEditorActionListener()
                    {
                        @Override
                        public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2)
                        {
                            boolean handled = false;
                            
                            // Returning true consumes only the Done action. Other editor actions
                            // keep their default handling.
                            if (actionId == EditorInfo.IME_ACTION_DONE)
                            {
                                String value = editText.getText().toString();
    
                                getSelectDataSourceValuesForField(fieldId, value);
                                
                                handled = true;
                            }
                            return handled;
                        }
                    });

                }
            }
        }
        
        updateListeners();

        Log.e("MOBITRACK", "exit updateFields()");
    }

    /**
     * For each source field, attaches the lookup to the last view in its dependant list. The
     * lookup receives the source id and the full list. Every list in listenerMap must be non-null.
     * An empty list gets no listener, because size - 1 is -1 and never matches.
     */
    public void updateListeners()
    {
        if (listenerMap != null)
        {
            for (final Long fieldId : listenerMap.keySet())
            {
                final List<Long> dependantFieldIdList = listenerMap.get(fieldId);
                
                int size = dependantFieldIdList.size();
                int i = 0;
                
                for (Long xfieldId : dependantFieldIdList)
                {
                    View fieldView = mobiFormFields.get(xfieldId);
                    
                    // only the last dependant field triggers the lookup
                    if (fieldView != null && i == (size - 1))
                    {
                        if (fieldView instanceof EditText)
                        {
                            final EditText editText = (EditText) fieldView;
                            
                            editText.setOnEditorActionListener(new TextView.OnEditorActionListener()
                            {
                                @Override
                                public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2)
                                {
                                    boolean handled = false;
                                    
                                    if (actionId == EditorInfo.IME_ACTION_DONE)
                                    {
                                        getLookupValuesForField(fieldId, dependantFieldIdList);
                                        
                                        handled = true;
                                    }
                                    return handled;
                                }
                            });
                            
                            // Fires on both gaining and losing focus, so a lookup can run without
                            // the value changing.
                            editText.setOnFocusChangeListener(new View.OnFocusChangeListener()
                            {
                                @Override
                                public void onFocusChange(View view, boolean hasFocus)
                                {
                                    getLookupValuesForField(fieldId, dependantFieldIdList);
                                }
                            });
                        }
                        else if (fieldView instanceof CheckBox)
                        {
                            CheckBox checkBox = (CheckBox) fieldView;
                        }
                        else if (fieldView instanceof DatePicker)
                        {
                            DatePicker datePicker = (DatePicker) fieldView;
                        }
                        else if (fieldView instanceof Spinner)
                        {
                            Spinner spinner = (Spinner) fieldView;
        
                            // Android also calls this for the selection made when the spinner is
                            // first laid out, so a lookup can run once without any user input.
                            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                            {
                                @Override
                                public void onItemSelected(AdapterView<?> arg0, View view, int position, long id)
                                {
                                    getLookupValuesForField(fieldId, dependantFieldIdList);
                                }
                                
                                @Override
                                public void onNothingSelected(AdapterView<?> arg0){}
                            });
                        }
                    }
                    
                    i++;
                }
            }
        }
    }

    /**
     * Returns the collected error text, each entry starting with a newline. An empty string means
     * the panel passed. Values are written into superFilledForm only when it is the form being
     * edited and no error was found. requiredSubmitFieldIdSet must be non-null by the time those
     * checks are reached.
     */
    private String validatePanel(Set<Long> requiredSubmitFieldIdSet)
    {
        boolean isError = false;
        
        Map<String, String> nameValueMap = new HashMap<String, String>();
        List<ParcelableNameValue> validFieldList = new ArrayList<ParcelableNameValue>();
        
        StringBuilder dialogMessageBuilder = new StringBuilder();
        
        if (panelCustomFields != null)
        {
            Set<String> keySet = panelCustomFields.keySet();
            
            for (String key : keySet)
            {
                ParcelableNameValue nameValue = new ParcelableNameValue();
                nameValue.setName(key);

                View field = panelCustomFields.get(key);
                if (field instanceof EditText)
                {
                    EditText editText = (EditText) field;
    
                    String value = editText.getText().toString();

                    nameValueMap.put(key, value);
                    
                    if (requiredFieldMap.containsKey(key))
                    {
                        if (value == null || value.trim().length() == 0)
                        {
                            isError = true;
                         
                            String missingMessage = "\n" + this.getResources().getString(R.string.required_field) + ":" + (String) requiredFieldMap.get(key) + " " + this.getResources().getString(R.string.required_field_missing);
    
                            dialogMessageBuilder.append(missingMessage); 
                        }
                    }

                    // The key is expected to end in "_qty". Its last four characters are cut off
                    // to get the product field key, e.g. "17_qty" gives "17". Text that is not a
                    // number is stored as quantity 0. This runs even when the field has already
                    // failed the required check.
                    if (inlineProductFieldMap.containsKey(key) && key.contains("_qty"))
                    {
                        String productFieldKey = key.substring(0, key.length() - 4);

                        double qty = StringUtil.getDoubleValue(value, 0d);

                        ParcelableFormFilledProduct filledProduct = inlineProductFieldMap.get(key);

                        filledProduct.setQty(qty);

                        addFilledProductFieldToHiddenFields(filledProduct, productFieldKey, null);
                    }

                    // Validating the value against the field's length and number limits
                    if (value != null && value.trim().length() > 0)
                    {
                        // Blank values skip these checks, so an optional empty field never fails a
                        // limit.
                        if (requiredValidationMap.containsKey(key))
                        {
                            List<ValidationObject> valObjList = requiredValidationMap.get(key);
    
                            for (ValidationObject valObj : valObjList)
                            {
                                if (valObj != null)
                                {
                                    // max length
                                    if (valObj.getValidationType() == 1)
                                    {
                                        int maxLength = valObj.getIntValue(0);
    
                                        // Length counts untrimmed characters. A limit of 0 or less
                                        // switches the check off.
                                        if (value.length() > maxLength && maxLength > 0)
                                        {
                                            isError = true;
                                            
                                            String maxMessage = "\n" + valObj.getMobiFieldName() + " " + this.getResources().getString(R.string.validation_max_length) + " " + maxLength;
                                            
                                            dialogMessageBuilder.append(maxMessage);         
                                        }
                                    }
                                    // min length
                                    else if (valObj.getValidationType() == 2)
                                    {
                                        int minLength = valObj.getIntValue(0);
                                        
                                        if (value.length() < minLength && minLength > 0)
                                        {
                                            isError = true;
                                            
                                            String minMessage = "\n" + valObj.getMobiFieldName() + " " + this.getResources().getString(R.string.validation_min_length) + " " + minLength;
                                            
                                            dialogMessageBuilder.append(minMessage);         
                                        }
                                    }
                                    // max integer
                                    else if (valObj.getValidationType() == 3)
                                    {
                                        long intMax = valObj.getLongValue(0L);
                                        // Unlike the length checks, there is no "limit above 0"
                                        // guard here. Text that does not parse becomes 0, so "abc"
                                        // passes a maximum of 10 but fails a minimum of 5.
                                        long longValue = StringUtil.getLongValue(value, 0L);
                                        if (longValue > intMax)
                                        {
                                            isError = true;
                                            String maxMessage = "\n" + valObj.getMobiFieldName() + " " + this.getResources().getString(R.string.validation_max_number) + " " + intMax;
                                            dialogMessageBuilder.append(maxMessage);         
                                        }
                                    }
                                    // min integer
                                    else if (valObj.getValidationType() == 4)
                                    {
                                        long intMin = valObj.getLongValue(0L);
                                        long longValue = StringUtil.getLongValue(value, 0L);
                                        if (longValue < intMin)
                                        {
                                            isError = true;
                                            String minMessage = "\n" + valObj.getMobiFieldName() + " " + this.getResources().getString(R.string.validation_min_number) + " " + intMin;
                                            dialogMessageBuilder.append(minMessage);         
                                        }
                                    }
                                    // max decimal
                                    else if (valObj.getValidationType() == 5)
                                    {
                                        double maxDecimal = valObj.getDoubleValue(0d);
                                        double doubleValue = StringUtil.getDoubleValue(value, 0d);
                                        
                                        if (doubleValue > maxDecimal)
                                        {
                                            isError = true;
                                            
                                            String maxMessage = "\n" + valObj.getMobiFieldName() + " " + this.getResources().getString(R.string.validation_max_number) + " " + maxDecimal;
                                            
                                            dialogMessageBuilder.append(maxMessage);         
                                        }
                                    }
                                    // min decimal
                                    else if (valObj.getValidationType() == 6)
                                    {
                                        double minDecimal = valObj.getDoubleValue(0d);
                                        double doubleValue = StringUtil.getDoubleValue(value, 0d);
                                        
                                        if (doubleValue < minDecimal)
                                        {
                                            isError = true;
                                            
                                            String minMessage = "\n" + valObj.getMobiFieldName() + " " + this.getResources().getString(R.string.validation_min_number) + " " + minDecimal;
                                            
                                            dialogMessageBuilder.append(minMessage);         
                                        }
                                        
                                    }
                                }
                            } 
                        }
                    }
                }
                else if (field instanceof CheckBox)
                {
                    CheckBox checkBox = (CheckBox) field;
                    
                    // A checked box submits "1" and an unchecked one "0".
                    String value = "0";

                    if (checkBox.isChecked())
                    {
                        value = "1";
                    }
                    nameValueMap.put(key, value);
                }
                else if (field instanceof DatePicker)
                {
                    DatePicker datePicker = (DatePicker) field;
                    // Calendar keeps the current time of day, but the format drops it. DatePicker
                    // months are zero-based like Calendar's, so no offset is needed.
                    Calendar c = Calendar.getInstance();
                    c.set(datePicker.getYear(), datePicker.getMonth(), 
                            datePicker.getDayOfMonth());
                    Date dobDate = c.getTime();
                    
                    nameValueMap.put(key, format.format(dobDate));

                }
                else if (field instanceof Spinner)
                {
                    Spinner spinner = (Spinner) field;
                    AdapterItem name = (AdapterItem) spinner.getSelectedItem();
                    
                    if (name != null)
                    {
                        if (requiredFieldMap.containsKey(key))
                        {
                            // Only a required spinner listed in requiredFirstFieldInvalidSet
                            // rejects its first item. Otherwise the item's name, not its id, is
                            // submitted.
                            if (name.getId() == 0 && requiredFirstFieldInvalidSet.contains(key))
                            {
                                nameValueMap.put(key, "");
                                isError = true;
                             
                                String missingMessage = "\n" + this.getResources().getString(R.string.required_field) + ":" + (String) requiredFieldMap.get(key) + " " + this.getResources().getString(R.string.required_field_missing);
        
                                dialogMessageBuilder.append(missingMessage); 
                            }
                            else
                            {
                                nameValueMap.put(key, "" + name.getName());
                            }
                        }
                        else
                        {
                            nameValueMap.put(key, "" + name.getName());
                        }
                    }
                    else
                    {
                        // No selection submits an empty value. It counts as an error only for
                        // required keys.
                        nameValueMap.put(key, "");
                        
                        if (requiredFieldMap.containsKey(key))
                        {
                            if (name == null)
                            {
                                isError = true;
                             
                                String missingMessage = "\n" + this.getResources().getString(R.string.required_field) + ":" + (String) requiredFieldMap.get(key) + " " + this.getResources().getString(R.string.required_field_missing);
        
                                dialogMessageBuilder.append(missingMessage); 
                            }
                        }
                    }
                }
            }
        }

        // Later puts override earlier ones with the same key. Hidden fields replace view values,
        // product hidden fields replace those, and fieldParamRealValueMap has the final say.
        if (isError == false)
        {
            if (hiddenFields != null)
            {
                Set<String> keySet1 = hiddenFields.keySet();
                for (String key1 : keySet1)
                {
                    nameValueMap.put(key1, hiddenFields.get(key1));
                }
            }
            
            if (productHiddenFields != null)
            {
                Set<String> prodKeySet = productHiddenFields.keySet();
                for (String prodKey : prodKeySet)
                {
                    nameValueMap.put(prodKey, productHiddenFields.get(prodKey));
                }
            }

            if (fieldParamRealValueMap != null)
            {
                Set<String> paramKeySet = fieldParamRealValueMap.keySet();
                
                for (String paramFieldKey : paramKeySet)
                {
                    Log.e("MobiDebug", "setting fieldKey " + paramFieldKey + " in nameValueMap with value " + fieldParamRealValueMap.get(paramFieldKey));
                    nameValueMap.put(paramFieldKey, fieldParamRealValueMap.get(paramFieldKey));
                }
            }

            // This is a reference comparison, true only while the top-level form itself is shown
            // rather than a sub-form. For a sub-form the method ends here with the messages found
            // so far.
            if (superFilledForm == filledForm)
            {
                if (superFilledForm != null)
                {
                    fillAllFields(nameValueMap, superFilledForm, null);
                }

                // Ensures the parent key is always submitted, with "0" when no value exists.
                if (superFieldKey != null && superFieldKey.trim().length() > 0 && !nameValueMap.containsKey(superFieldKey))
                {
                    nameValueMap.put(superFieldKey, "0");
                }

                Set<String> keySet = nameValueMap.keySet();
                
                for (String key : keySet)
                {
                    ParcelableNameValue nameValue = new ParcelableNameValue();
                    nameValue.setName(key);
                    boolean isValidKey = true;
                    
                    if (this.removeKeySet.size() > 0)
                    {
                        for (String removeKey : removeKeySet)
                        {
                            // Prefix match, so a remove key "12" also drops "123" and "12_qty".
                            if (key.startsWith(removeKey))
                            {
                                isValidKey = false;
                            }
                        }
                    }

                    if (isValidKey)
                    {
                        nameValue.setValue(nameValueMap.get(key));
                        validFieldList.add(nameValue);
                    }
                }
                
                superFilledForm.setUpdatedFieldList(validFieldList);
                
                // fieldUpdateValueMap is read only after the updated list is set and the forms are
                // updated.
                updatFilledFormsBeforeTransitionToSubForm();

                Map<String, String> fieldUpdateValueMap = superFilledForm.getFieldUpdateValueMap();

                if (panelRequiredFieldMap != null)
                {
                    Set<Long> requiredFieldKeySet = panelRequiredFieldMap.keySet();

                    for (Long requiredFieldKey : requiredFieldKeySet)
                    {
                        // Panel-required fields are enforced only when their id is in
                        // requiredSubmitFieldIdSet. A key missing from the update map is not an
                        // error; only a present empty value is. The value is not trimmed, so
                        // spaces pass.
                        if (requiredSubmitFieldIdSet.contains(requiredFieldKey))
                        {
                            if (fieldUpdateValueMap.containsKey(panelRequiredFieldMap.get(requiredFieldKey)))
                            {
                                String value = fieldUpdateValueMap.get(panelRequiredFieldMap.get(requiredFieldKey));

                                if (value == null || value.length() == 0)
                                {
                                    isError = true;

                                    String missingMessage = "\n" + this.getResources().getString(R.string.required_field) + ":" + (String) requiredFieldMap.get(panelRequiredFieldMap.get(requiredFieldKey)) + " " + this.getResources().getString(R.string.required_field_missing_panel);

                                    dialogMessageBuilder.append(missingMessage);
                                }
                            }
                        }
                    }
                }

                if (!requiredSubFormIdList.isEmpty())
                {
                    Set<Long> subFormIdSet = requiredSubFormIdList.keySet();

                    // Any listed sub-form id that is also in the submit set is reported, whatever
                    // its content.
                    for (Long subFormId : subFormIdSet)
                    {
                        if (requiredSubmitFieldIdSet.contains(subFormId))
                        {
                            isError = true;

                            String missingMessage = "\n" + this.getResources().getString(R.string.required_field) + ":" + (String) requiredSubFormIdList.get(subFormId) + " " + this.getResources().getString(R.string.required_field_missing);

                            dialogMessageBuilder.append(missingMessage);
                        }
                    }
                }

                // Type checks run only when nothing else failed, so the user sees them in a later
                // round. They add a message without setting isError; the non-empty result still
                // reports them to the caller.
                if (isError == false)
                {
                    if (typeFieldMap != null)
                    {
                        Set<String> xFieldKeySet = typeFieldMap.keySet();

                        for (String xfieldKey : xFieldKeySet)
                        {
                            // typeFieldMap keys are field ids held as text. A key that does not
                            // parse becomes 0.
                            long intValue = StringUtil.getLongValue(xfieldKey, 0L);

                            if (requiredSubmitFieldIdSet.contains(intValue))
                            {
                                if (fieldUpdateValueMap.containsKey(xfieldKey))
                                {
                                    String value = fieldUpdateValueMap.get(xfieldKey);

                                    if (value != null && value.trim().length() > 0)
                                    {
                                        ParcelableMobiField xfield = typeFieldMap.get(xfieldKey);

                                        if (xfield != null)
                                        {
                                            // field type 2 must hold a whole number
                                            if (xfield.getFieldTypeId() == 2)
                                            {
                                                try
                                                {
                                                    // Long.parseLong rejects values such as "12.0" or "
                                                    // 12", so these are reported as invalid.
                                                    long longValue = Long.parseLong(value);
                                                }
                                                catch (Throwable t)
                                                {
                                                    String invalidMessage = "\n" + this.getResources().getString(R.string.required_field) + ":" + xfield.getName() + " " + this.getResources().getString(R.string.invalid_data_value);

                                                    dialogMessageBuilder.append(invalidMessage);
                                                }
                                            }
                                            // field type 5 must hold a decimal number
                                            else if (xfield.getFieldTypeId() == 5)
                                            {
                                                try
                                                {
                                                    // Double.parseDouble also accepts forms such as
                                                    // "1e3" and values with surrounding spaces.
                                                    double doubleValue = Double.parseDouble(value);
                                                }
                                                catch (Throwable t)
                                                {
                                                    String invalidMessage = "\n" + this.getResources().getString(R.string.required_field) + ":" + xfield.getName() + " " + this.getResources().getString(R.string.invalid_data_value);

                                                    dialogMessageBuilder.append(invalidMessage);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        
        return dialogMessageBuilder.toString();
    }
}
