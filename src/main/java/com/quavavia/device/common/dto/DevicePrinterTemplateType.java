/*
 * Maps the two printer template kinds to fixed integer ids and back. The id lookup returns null
 * when nothing matches, while the name lookup falls back to FORM.
 */
package com.quavavia.device.common.dto;

public enum DevicePrinterTemplateType {

    FORM(1),
    WORKORDER(2);

    private int id;

    private DevicePrinterTemplateType(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    /**
     * Linear scan over values(). Any id other than 1 or 2 yields null, so callers must check the
     * result.
     */
    public static final DevicePrinterTemplateType findByID(int id) {
        for (DevicePrinterTemplateType value : DevicePrinterTemplateType.values()) {
            if (value.getId() == id) {
                return value;
            }
        }
        return null;
    }

    public static DevicePrinterTemplateType findByName(String type) {
        DevicePrinterTemplateType ret = FORM;
        if (type == null || type.isEmpty()) {
            return ret;
        }

        // Spaces become underscores before a case-insensitive compare. "workorder" finds
        // WORKORDER, but "work order" becomes "work_order", matches nothing and returns FORM.
        type = type.replace(' ', '_');

        for (DevicePrinterTemplateType value : DevicePrinterTemplateType.values()) {
            if (value.name().equalsIgnoreCase(type)) {
                ret = value;
                break;
            }
        }
        return ret;
    }
}
