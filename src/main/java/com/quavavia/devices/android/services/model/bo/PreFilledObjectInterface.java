/*
 * Declares two string lookups, one by object field name and one by custom-field alias.
 */
package com.quavavia.devices.android.services.model.bo;

public interface PreFilledObjectInterface {

    String getObjectFieldValue(String getFieldName);
    String getCustomFieldsFieldValue(String customFieldAlias);

}
