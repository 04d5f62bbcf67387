/*
 * Adapts a device printer template to the cache item base under the form-device-printer-format
 * type, with the template id as key and the template's own toJson and fromJson for the payload.
 */
package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.DevicePrinterTemplateDTO;

public class CacheableFormDevicePrinterFormat extends CacheableDbItem {

    private DevicePrinterTemplateDTO formDevicePrinterFormat;

    @Override
    public long getCacheId() {
        return formDevicePrinterFormat == null ? 0L : formDevicePrinterFormat.getId();
    }

    public CacheableFormDevicePrinterFormat(){
        this.type = CACHE_OBJ_TYPE_FORM_DEVICE_PRINTER_FORMAT;
    }

    @Override
    public String getDataInJson() {
        if(formDevicePrinterFormat == null)
            return null;

        // A template with id 0 gives null here and key 0 from getCacheId, so it is treated like a
        // missing template.
        if(formDevicePrinterFormat.getId() == 0)
            return null;

        return formDevicePrinterFormat.toJson();
    }

    @Override
    public void readDataFromJson(String jsonString) {
        if(jsonString == null || jsonString.length() <= 0)
            return;

        // A new template object replaces the old one on each non-empty read; null or empty input
        // keeps the current template.
        formDevicePrinterFormat = new DevicePrinterTemplateDTO();
        formDevicePrinterFormat.fromJson(jsonString);
    }

    @Override
    public BaseDTO getDataObject() {
        return formDevicePrinterFormat;
    }

    public DevicePrinterTemplateDTO getFormDevicePrinterFormat() {
        return formDevicePrinterFormat;
    }

    public void setFormDevicePrinterFormat(DevicePrinterTemplateDTO formDevicePrinterFormat) {
        this.formDevicePrinterFormat = formDevicePrinterFormat;
    }
}
