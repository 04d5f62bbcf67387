/*
 * Carries two values: a holder type code drawn from the constants below and a numeric reference
 * id. Nothing here checks that the code is one of the constants or that the id is non-zero.
 */
package com.quavavia.device.common.dto;

public class MobiFormHolderTypeDTO extends BaseDTO {
    /**
     * Holder type codes run from 1 to 37 with no gaps, so a new kind needs a value above 37 to
     * leave the existing codes unchanged.
     */
    public static final int FORM_HOLDER_TYPE_STANDALONE = 1;
    public static final int FORM_HOLDER_TYPE_CUSTOMER = 2;
    public static final int FORM_HOLDER_TYPE_WORKORDER = 3;
    public static final int FORM_HOLDER_TYPE_WO_TYPE  = 4;
    public static final int FORM_HOLDER_TYPE_PRODUCT  = 5;
    public static final int FORM_HOLDER_TYPE_INSTALLEDPRODUCT  = 6;
    public static final int FORM_HOLDER_TYPE_SALESORDER = 7;
    public static final int FORM_HOLDER_TYPE_LINKEDACCOUNT_WORKORDER = 8;
    public static final int FORM_HOLDER_TYPE_SERVICE_CONTRACT = 9;
    public static final int FORM_HOLDER_TYPE_PACKAGE = 10;
    public static final int FORM_HOLDER_TYPE_SUPPORT_TICKET = 11;
    public static final int FORM_HOLDER_TYPE_INVOICE = 12;
    public static final int FORM_HOLDER_TYPE_USER = 13;
    public static final int FORM_HOLDER_TYPE_ESTIMATE = 14;
    public static final int FORM_HOLDER_TYPE_CONTAINER = 15;
    public static final int FORM_HOLDER_TYPE_PROSPECT = 16;
    public static final int FORM_HOLDER_TYPE_PARTNER = 17;
    public static final int FORM_HOLDER_TYPE_GENERIC_ENTITY = 18;
    public static final int FORM_HOLDER_TYPE_ASSET_TYPE = 19;
    public static final int FORM_HOLDER_TYPE_PROJECT = 20;
    public static final int FORM_HOLDER_TYPE_PLANOGRAM = 21;
    public static final int FORM_HOLDER_TYPE_PLANOGRAM_AUDIT = 22;
    public static final int FORM_HOLDER_TYPE_SALES_ORDER_RETURN = 23;
    public static final int FORM_HOLDER_TYPE_STOCK_AUDIT = 24;
    public static final int FORM_HOLDER_TYPE_JOB_COSTING = 25;
    public static final int FORM_HOLDER_TYPE_STOCK_TRANSFER = 26;
    public static final int FORM_HOLDER_TYPE_STOCK_RECEIVAL = 27;
    public static final int FORM_HOLDER_TYPE_VENDOR = 28;
    public static final int FORM_HOLDER_TYPE_PURCHASE_REQUEST = 29;
    public static final int FORM_HOLDER_TYPE_DELIVERY_ITEM = 30;
    public static final int FORM_HOLDER_TYPE_BUDGET = 31;
    public static final int FORM_HOLDER_TYPE_PRODUCT_PRICE_LIST = 32;
    public static final int FORM_HOLDER_TYPE_WAREHOUSE = 33;
    public static final int FORM_HOLDER_TYPE_PURCHASE_ORDER = 34;
    public static final int FORM_HOLDER_TYPE_STORE_AUDIT = 35;
    public static final int FORM_HOLDER_TYPE_RECURRENT_INVOICE = 36;
    public static final int FORM_HOLDER_TYPE_SALES_RETURN = 37;

    /**
     * A new instance defaults to FORM_HOLDER_TYPE_WORKORDER (3), not to 0 or to the standalone
     * code, so an instance whose type is never set reports that value.
     */
    private int formHolderType = FORM_HOLDER_TYPE_WORKORDER;
    /**
     * Starts at 0 until set; setReferenceId accepts any long, including negative values.
     */
    private long referenceId = 0;

    public long getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(long referenceId) {
        this.referenceId = referenceId;
    }

    public int getFormHolderType() {
        return formHolderType;
    }

    public void setFormHolderType(int formHolderType) {
        this.formHolderType = formHolderType;
    }


}
