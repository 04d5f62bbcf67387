package com.quavavia.devices.android.ui.activities;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.services.model.bo.PreFilledObjectInterface;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity used to edit a custom form
 */
public class FormEditActivity extends BaseActivity {
    private String superFieldKey;
    /**
     * Keys are "<formFieldId>i<index>", prefixed with "<superFieldKey>_" when a super key is set.
     */
    private HashMap<String, View> customFields = new HashMap<>();
    private HashMap<String, View> panelCustomFields = new HashMap<>();
    private HashMap<String, View> previousCustomFields = new HashMap<>();
    /**
     * Field definitions keyed by form field id, used to find a filled field's type and options.
     */
    private Map<Long, ParcelableMobiField> fieldMap = new HashMap<Long, ParcelableMobiField>();
    private ParcelableFilledForm filledForm = null;
    private ParcelableFilledForm superFilledForm = null;
    private boolean refresh = false;
    private ParcelableWorkOrder workOrder;
    ParcelableRecipient user;
    private ParcelableCustomer customer;
    ParcelableInstalledProduct asset;
    private ParcelableProject project;
    private ParcelableActionItem actionItem;
    private ParcelableGenericEntity genericEntity;
    private boolean inGetWorkOrderProject=false;

    private Map<Long, View> mobiFormFields = new HashMap<>();

    /**
     * Resolves a dotted property path on parentObject by reflection, one segment per level. For
     * example, "customer.name" calls the "get" or "is" accessor for customer, then for name on the
     * result. Returns null if the parent or name is null, or if any level cannot be read.
     */
    public Object getObjectFieldValue(String fieldName, Object parentObject){
        Object nextLevelObject = null;
        if(parentObject != null && fieldName!=null) {
            int fieldIndex = fieldName.indexOf(".");
            if(fieldIndex != -1){
                String curField = fieldName.substring(0, fieldIndex);
                String nextLevelName = fieldName.substring(fieldIndex+1);
                curField = StringUtil.toCamelCaseFirstLetter(curField);
                // A "CustomFields" segment, in any case, ends the walk. The rest of the path, dots
                // included, is taken as one custom field name.
                if(!curField.equalsIgnoreCase("CustomFields")) {
                    Method methodName = null;
                    try {
                        // getMethod only finds public no-argument accessors. A missing "get"
                        // accessor is logged before the "is" accessor is tried.
                        methodName = parentObject.getClass().getMethod("get" + curField);
                    } catch (Throwable e) {
                        Log.e("MobiDebug", "Exception in getObjectFieldValue ", e);
                    }

                    if (methodName == null) {
                        try {
                            methodName = parentObject.getClass().getMethod("is" + curField);
                        } catch (Throwable e) {
                            Log.e("MobiDebug", "Exception in getObjectFieldValue ", e);
                        }
                    }

                    if (methodName != null) {
                        try {
                            nextLevelObject = methodName.invoke(parentObject);
                        } catch (Throwable e) {
                            Log.e("MobiDebug", "Exception in getObjectFieldValue ", e);
                        }
                    }

                    if(nextLevelObject != null){
                        return getObjectFieldValue(nextLevelName,nextLevelObject);
                    }
                }else{
                    // A parent that is not a PreFilledObjectInterface has no custom fields, so the
                    // result is null.
                    if(parentObject instanceof PreFilledObjectInterface){
                        PreFilledObjectInterface preFilledObj = (PreFilledObjectInterface) parentObject;
                        if(preFilledObj != null && nextLevelName != null && nextLevelName.length() > 0) {
                            String v = preFilledObj.getCustomFieldsFieldValue(nextLevelName);
                            if (v != null) {
                                String displayValue = null;
                                String value = null;
                                // Only the part before the first ",displayValue:" is returned. The
                                // display text is dropped.
                                int displayIndex = v.indexOf(",displayValue:");
                                if (displayIndex != -1) {
                                    value = v.substring(0, displayIndex);
                                    displayValue = v.substring(displayIndex + ",displayValue:".length());
                                    return value;
                                }
                                return v;
                            }
                        }
                    }
                }
            }else {
                String apiName = fieldName;
                apiName = StringUtil.toCamelCaseFirstLetter(apiName);
                Method methodName = null;
                try {
                    methodName = parentObject.getClass().getMethod("get" + apiName);
                } catch (Throwable e) {
                    Log.e("MobiDebug", "Exception in getObjectFieldValue ", e);
                }
                if (methodName == null) {
                    try {
                        methodName = parentObject.getClass().getMethod("is" + apiName);
                    } catch (Throwable e) {
                        Log.e("MobiDebug", "Exception in getObjectFieldValue ", e);
                    }
                }
                if (methodName != null) {
                    try {
                        nextLevelObject = methodName.invoke(parentObject);
                    } catch (Throwable e) {
                        Log.e("MobiDebug", "Exception in getObjectFieldValue ", e);
                    }
                }
            }
        }
        return nextLevelObject;
    }


    /**
     * Maps a prefixed source such as "workOrderObj.customer.name" to a value. Form prefixes return
     * a filled field's value as is. Object prefixes pick the source object, and the rest of the
     * string is then resolved with getObjectFieldValue. Returns null when filledForm is null, the
     * string is empty, or the prefix is unknown.
     */
    public Object getPreFillSource(int entityTypeId, String preFillSourceString){
        Object preFillObj = null;
        String fieldName = null;
        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
        if(filledForm != null && preFillSourceString != null && preFillSourceString.length() > 0){
            String prefix = "";
            boolean notValid =false;
            // Form field values are returned as they are, without a property lookup
            boolean isFormValue = false;
            Log.e("MobiDebug","preFillSourceString "+ preFillSourceString);
            if(preFillSourceString.startsWith("__FORM__.")){
                prefix = "__FORM__.";
                isFormValue = true;
                fieldName = preFillSourceString.substring(prefix.length());
                Log.e("MobiDebug", "fieldName " + fieldName);
                ParcelableFilledField parcelableFilledField = filledForm.getFilledField(fieldName);
                if(parcelableFilledField != null){
                    preFillObj = parcelableFilledField.getValue();
                }
            }else if (superFilledForm != null&& preFillSourceString.startsWith("__PARENT__FORM__.")){
                prefix = "__PARENT__FORM__.";
                isFormValue = true;
                fieldName = preFillSourceString.substring(prefix.length());
                ParcelableFilledField parcelableFilledField = superFilledForm.getFilledField(fieldName);
                if(parcelableFilledField != null){
                    preFillObj = parcelableFilledField.getValue();
                }
            }else if(preFillSourceString.startsWith("workOrderObj.")){
                prefix = "workOrderObj.";
                preFillObj = workOrder;
            }else if(preFillSourceString.startsWith("actionItemObj.")){
                prefix = "actionItemObj.";
                preFillObj = actionItem;
            }else if(preFillSourceString.startsWith("assetObj.")){
                prefix = "assetObj.";
                // The first asset of the work order is kept in the asset field, so later calls
                // reuse it.
                if(asset == null && (workOrder != null && workOrder.getAssetList()!=null && workOrder.getAssetList().size()>0)){
                    // We will get the first asset
                    asset = (ParcelableInstalledProduct) workOrder.getAssetList().get(0);
                }
                preFillObj = asset;
            }else if(preFillSourceString.startsWith("customerObj.")){
                prefix = "customerObj.";
                // The activity's own customer is used only when it has a default filled form list.
                // Otherwise the work order's customer is used.
                if(customer != null && customer.getDefaultFilledFormList() != null){
                    preFillObj = customer;
                }else if(workOrder != null){
                    preFillObj = workOrder.getCustomer();
                }
            }else if(preFillSourceString.startsWith("projectObj.")){
                prefix = "projectObj.";
                if(project == null && workOrder != null){
                    // This only starts the project query. The line below reads project as it
                    // stands when the call returns, which may still be null.
                    getWorkOrderProject(workOrder.getWorkOrderId());
                }
                preFillObj = project;
            }else if(preFillSourceString.startsWith("userObj.")){
                prefix = "userObj.";
                preFillObj = user;
            }else if(preFillSourceString.startsWith("genericEntityObj.")){
                prefix = "genericEntityObj.";
                if(genericEntity == null && (workOrder != null && workOrder.getGenericEntityList()!=null && workOrder.getGenericEntityList().size()>0)){
                    // We will get the first generic entity
                    genericEntity = (ParcelableGenericEntity) workOrder.getGenericEntityList().get(0);
                }
                preFillObj = genericEntity;
            }else{
                notValid = true;
            }
            if(!notValid && !isFormValue){
                fieldName = preFillSourceString.substring(prefix.length());
                preFillObj = getObjectFieldValue(fieldName, preFillObj);
            }
        }
        return preFillObj;
    }

    public void getWorkOrderProject(long workOrderId){
        BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_PROJECT);
        request.addAttribute("workOrderId", workOrder.getWorkOrderId());
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(FormEditActivity.this);
        baseAsyncTask.setProcessError(false);
        // While inGetWorkOrderProject is true, later calls build a task but never execute it, so
        // only one project query is started.
        if(!inGetWorkOrderProject) {
            inGetWorkOrderProject=true;
            baseAsyncTask.execute(request);
        }
    }

    public void updatePreFilledFields(String fieldApiName, Object changedObj, int entityType){
        if(filledForm != null && fieldApiName!=null){
            ParcelableMobiField mobiFormField;
            String dependantFieldName;
            String dependantPropertyName;
            String value = null;
            String superFormKey = this.superFieldKey;
            for(ParcelableFilledField parcelableFilledField: filledForm.getFieldList()){
                // Reset for each field so one field's value never carries over to the next.
                value = null;
                mobiFormField = fieldMap.get(parcelableFilledField.getFormFieldId());
                // Field type 34 depends on the value of another field
                if(mobiFormField != null && mobiFormField.getFieldTypeId() == 34 && mobiFormField.getMetaData() != null){
                    dependantFieldName = mobiFormField.getOption("dependantFieldName");
                    dependantPropertyName = mobiFormField.getOption("dependantPropertyName");
                    Log.e("MobiDebug", " in updatePreFilledFields for "+dependantFieldName+" "+dependantPropertyName+" fieldApiName = "+fieldApiName);
                    if(dependantFieldName != null && fieldApiName.equalsIgnoreCase(dependantFieldName)){
                        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
                        String key =null;
                        if(superFormKey != null && superFormKey.trim().length()>0){
                            // The key must match the one used when the view was put in
                            // customFields. With superFieldKey "12", form field 7 and index 0 it
                            // is "12_7i0"; without a super key it is "7i0".
                            key = superFormKey +"_"+ mobiFormField.getFormFieldId()+"i"+parcelableFilledField.getIndex();
                        }else {
                            key = mobiFormField.getFormFieldId() + "i" + parcelableFilledField.getIndex();
                        }
                        Log.e("MobiDebug", " in updatePreFilledFields for " + key);

                        if(dependantPropertyName != null){
                            String prefix = "";
                            if(entityType == EntityType.USER.getId()){
                                prefix = "userObj.";
                            }else if(entityType == EntityType.CUSTOMER.getId()){
                                prefix = "customerObj.";
                            }else if(entityType == EntityType.INSTALLED_PRODUCT.getId()){
                                prefix = "assetObj.";
                            }else if(entityType == EntityType.PROJECT.getId()){
                                prefix = "projectObj.";
                            }else if(entityType == EntityType.GENERIC_ENTITY.getId()){
                                prefix = "genericEntityObj.";
                            }

                            // A "customFields." property is accepted for any entity type.
                            // Otherwise the property must start with the entity's prefix. For an
                            // entity type not listed above the prefix stays empty, so the whole
                            // property name is used as the field name.
                            boolean processField = false;
                            String customFieldName = null;
                            String fieldName = null;
                            if(dependantPropertyName != null && dependantPropertyName.startsWith("customFields.")){
                                prefix = "customFields.";
                                customFieldName = dependantPropertyName.substring(prefix.length());
                                processField = true;
                            }else if(dependantPropertyName != null && dependantPropertyName.startsWith(prefix)){
                                fieldName = dependantPropertyName.substring(prefix.length());
                                processField = true;
                            }
                            if(processField) {
                                Log.e("MobiDebug", " in updatePreFilledFields for get value "+fieldName+" "+customFieldName);
                                Object preFillObj = changedObj;
                                if (preFillObj != null) {
                                    // If changedObj is not a PreFilledObjectInterface, value stays
                                    // null and the field is left unchanged.
                                    if (preFillObj instanceof PreFilledObjectInterface) {
                                        PreFilledObjectInterface preFilledObject = (PreFilledObjectInterface) preFillObj;
                                        if (fieldName != null && fieldName.length() > 0) {
                                            value = preFilledObject.getObjectFieldValue(fieldName);
                                        } else if (customFieldName != null && customFieldName.length() > 0) {
                                            value = preFilledObject.getCustomFieldsFieldValue(customFieldName);
                                            if (value != null) {
                                                String displayValue = null;
                                                int displayIndex = value.indexOf(",displayValue:");
                                                // Stored custom values may look like
                                                // "42,displayValue:Open". Only "42" is written, for
                                                // both the value and the display value.
                                                if (displayIndex != -1) {
                                                    displayValue = value.substring(displayIndex + ",displayValue:".length());
                                                    value = value.substring(0, displayIndex);
                                                    Log.e("MobiDebug", "in updatePreFilledFields Custom field value "+value+" for "+customFieldName);
                                                }
                                            }
                                        }
                                    }
                                }else{
                                    Log.e("MobiDebug", "in updatePreFilledFields Prefill object from is null " );
                                }
                            }
                        }
                        // A field with a view gets its text overwritten. A field without one is
                        // only filled while its stored value is null or empty, so an existing
                        // answer is kept.
                        if(value != null){
                            if(customFields.containsKey(key)){
                                // The view stored under this key must be an EditText, or the cast
                                // fails.
                                EditText editView = (EditText) customFields.get(key);
                                if(editView != null) {
                                    editView.setText(value);
                                }
                            }else {
                                if(parcelableFilledField.getValue()==null || parcelableFilledField.getValue().isEmpty()){
                                    parcelableFilledField.setValue(value);
                                    parcelableFilledField.setDisplayValue(value);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void addToCustomField(String key, View v){
        // When the form is rebuilt, the checked state or text of the earlier view with the same
        // key is copied into the new one. The new view must be of the same widget type as the old
        // one, or the cast fails.
        if(previousCustomFields != null){
            View oldView =null;
            oldView = previousCustomFields.get(key);
            if(oldView != null){
                // we have an old value
                if(oldView instanceof  CheckBox){
                    boolean checked =((CheckBox)oldView).isChecked();
                    ((CheckBox)v).setChecked(checked);
                }else if(oldView instanceof  EditText){
                    String value =((EditText)oldView).getText().toString();
                    ((EditText)v).setText(value);
                }
            }
        }
        // The view is registered both in the form-wide map and in the current panel's map.
        customFields.put(key, v);
        panelCustomFields.put(key, v);
    }

    public void addToMobiFields(Long formFieldId, View v){
        mobiFormFields.put(formFieldId, v);
    }

    public void manualRefreshForm(){
        // The flag is set before the reload starts, so the load can tell it is a refresh.
        refresh = true;
        getWorkOrderForms();
    }
    public void refreshForm(){
        refresh = true;
        getFilledForm();
    }
}
