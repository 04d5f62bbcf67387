package com.quavavia.device.common.dto;

/**
 * Counts of records kept on the device while offline, grouped by record type, plus how many of
 * each failed to sync. Every field is a plain int that starts at 0. The setters store any value as
 * given, negatives included, and the class never derives one count from another.
 */
public class OfflineDataDTO extends BaseDTO {
    private int numberOfCustomerUpdates;                    // number of customers changed in offline mode
    private int numberOfWorkOrderUpdates;                   // number of workOrders changed in offline mode
    private int numberOfSalesOrderUpdates;                  // number of salesOrders changed in offline mode
    private int numberOfLoadInventoryUpdates;               // number of loadInventory changed in offline mode
    private int numberOfFilledFormUpdates;                  // number of filledForm changed in offline mode
    private int numberOfLocationUpdates;                    // number of location changed in offline mode
    private int numberOfPlanogramAudits;                    // number of planogram audit changed in offline mode
    private int numberOfDeliveryItems;                      // number of delivery items changed in offline mode
    private int numberOfStoreAudits;                        // number of store audit changed in offline mode

    /**
     * Each failure count is an independent field. Setting it never changes the matching change
     * count above, and nothing keeps it at or below that count.
     */
    private int numberOfCustomerUpdatesFailedToSync;        // number of customers changed in offline mode that failed to sync to the server
    private int numberOfWorkOrderUpdatesFailedToSync;       // number of workOrders changed in offline mode that failed to sync to the server
    private int numberOfSalesOrderUpdatesFailedToSync;      // number of salesOrders changed in offline mode that failed to sync to the server
    private int numberOfLoadInventoryUpdatesFailedToSync;   // number of loadInventory changed in offline mode that failed to sync to the server
    private int numberOfFilledFormUpdatesFailedToSync;      // number of filledForm changed in offline mode that failed to sync to the server
    /**
     * Images and signatures have no entry in the change-count group. Their totals are
     * numberOfImages and numberOfSignatures further down.
     */
    private int numberOfImageUpdatesFailedToSync;           // number of images changed in offline mode that failed to sync to the server
    private int numberOfSignatureUpdatesFailedToSync;       // number of signatures changed in offline mode that failed to sync to the server
    private int numberOfLocationUpdatesFailedToSync;        // number of location changed in offline mode that failed to sync to the server
    /**
     * Audit is singular here but plural in numberOfPlanogramAudits. The accessors keep the same
     * spelling, so search for both forms when renaming.
     */
    private int numberOfPlanogramAuditFailedToSync;         // number of planogram audit changed in offline mode that failed to sync to the server
    private int numberOfStoreAuditsFailedToSync;            // number of store audits changed in offline mode that failed to sync to the server
    private int numberOfDeliveryItemsFailedToSync;          // number of delivery items changed in offline mode that failed to sync to the server

    private int numberOfImages;                             // number of images in offline mode
    private int numberOfSignatures;                         // number of signatures in offline mode
    /**
     * These two counts have no failed-to-sync counterpart, unlike the groups above.
     */
    private int numberOfSyncItems;
    private int numberOfCacheItems;

    /**
     * The accessors below only read and write fields and have no side effects. They are declared
     * in a different order from the fields.
     */
    public int getNumberOfCustomerUpdates() {
        return numberOfCustomerUpdates;
    }

    public void setNumberOfCustomerUpdates(int numberOfCustomerUpdates) {
        this.numberOfCustomerUpdates = numberOfCustomerUpdates;
    }

    public int getNumberOfWorkOrderUpdates() {
        return numberOfWorkOrderUpdates;
    }

    public void setNumberOfWorkOrderUpdates(int numberOfWorkOrderUpdates) {
        this.numberOfWorkOrderUpdates = numberOfWorkOrderUpdates;
    }

    public int getNumberOfSalesOrderUpdates() {
        return numberOfSalesOrderUpdates;
    }

    public void setNumberOfSalesOrderUpdates(int numberOfSalesOrderUpdates) {
        this.numberOfSalesOrderUpdates = numberOfSalesOrderUpdates;
    }

    public int getNumberOfLoadInventoryUpdates() {
        return numberOfLoadInventoryUpdates;
    }

    public void setNumberOfLoadInventoryUpdates(int numberOfLoadInventoryUpdates) {
        this.numberOfLoadInventoryUpdates = numberOfLoadInventoryUpdates;
    }

    public int getNumberOfFilledFormUpdates() {
        return numberOfFilledFormUpdates;
    }

    public void setNumberOfFilledFormUpdates(int numberOfFilledFormUpdates) {
        this.numberOfFilledFormUpdates = numberOfFilledFormUpdates;
    }

    /**
     * The failure count for images is read through getNumberOfImageUpdatesFailedToSync, which adds
     * Update to the name.
     */
    public int getNumberOfImages() {
        return numberOfImages;
    }

    public void setNumberOfImages(int numberOfImages) {
        this.numberOfImages = numberOfImages;
    }

    /**
     * The failure count for signatures is read through getNumberOfSignatureUpdatesFailedToSync.
     */
    public int getNumberOfSignatures() {
        return numberOfSignatures;
    }

    public void setNumberOfSignatures(int numberOfSignatures) {
        this.numberOfSignatures = numberOfSignatures;
    }

    public int getNumberOfLocationUpdates() {
        return numberOfLocationUpdates;
    }

    public void setNumberOfLocationUpdates(int numberOfLocationUpdates) {
        this.numberOfLocationUpdates = numberOfLocationUpdates;
    }

    public int getNumberOfCustomerUpdatesFailedToSync() {
        return numberOfCustomerUpdatesFailedToSync;
    }

    public void setNumberOfCustomerUpdatesFailedToSync(int numberOfCustomerUpdatesFailedToSync) {
        this.numberOfCustomerUpdatesFailedToSync = numberOfCustomerUpdatesFailedToSync;
    }

    public int getNumberOfWorkOrderUpdatesFailedToSync() {
        return numberOfWorkOrderUpdatesFailedToSync;
    }

    public void setNumberOfWorkOrderUpdatesFailedToSync(int numberOfWorkOrderUpdatesFailedToSync) {
        this.numberOfWorkOrderUpdatesFailedToSync = numberOfWorkOrderUpdatesFailedToSync;
    }

    public int getNumberOfSalesOrderUpdatesFailedToSync() {
        return numberOfSalesOrderUpdatesFailedToSync;
    }

    public void setNumberOfSalesOrderUpdatesFailedToSync(int numberOfSalesOrderUpdatesFailedToSync) {
        this.numberOfSalesOrderUpdatesFailedToSync = numberOfSalesOrderUpdatesFailedToSync;
    }

    public int getNumberOfLoadInventoryUpdatesFailedToSync() {
        return numberOfLoadInventoryUpdatesFailedToSync;
    }

    public void setNumberOfLoadInventoryUpdatesFailedToSync(int numberOfLoadInventoryUpdatesFailedToSync) {
        this.numberOfLoadInventoryUpdatesFailedToSync = numberOfLoadInventoryUpdatesFailedToSync;
    }

    public int getNumberOfFilledFormUpdatesFailedToSync() {
        return numberOfFilledFormUpdatesFailedToSync;
    }

    public void setNumberOfFilledFormUpdatesFailedToSync(int numberOfFilledFormUpdatesFailedToSync) {
        this.numberOfFilledFormUpdatesFailedToSync = numberOfFilledFormUpdatesFailedToSync;
    }

    public int getNumberOfImageUpdatesFailedToSync() {
        return numberOfImageUpdatesFailedToSync;
    }

    public void setNumberOfImageUpdatesFailedToSync(int numberOfImageUpdatesFailedToSync) {
        this.numberOfImageUpdatesFailedToSync = numberOfImageUpdatesFailedToSync;
    }

    public int getNumberOfSignatureUpdatesFailedToSync() {
        return numberOfSignatureUpdatesFailedToSync;
    }

    public void setNumberOfSignatureUpdatesFailedToSync(int numberOfSignatureUpdatesFailedToSync) {
        this.numberOfSignatureUpdatesFailedToSync = numberOfSignatureUpdatesFailedToSync;
    }

    public int getNumberOfLocationUpdatesFailedToSync() {
        return numberOfLocationUpdatesFailedToSync;
    }

    public void setNumberOfLocationUpdatesFailedToSync(int numberOfLocationUpdatesFailedToSync) {
        this.numberOfLocationUpdatesFailedToSync = numberOfLocationUpdatesFailedToSync;
    }

    public int getNumberOfPlanogramAudits() {
        return numberOfPlanogramAudits;
    }

    public void setNumberOfPlanogramAudits(int numberOfPlanogramAudits) {
        this.numberOfPlanogramAudits = numberOfPlanogramAudits;
    }

    /**
     * Audit is singular here. The matching change count is read with getNumberOfPlanogramAudits.
     */
    public int getNumberOfPlanogramAuditFailedToSync() {
        return numberOfPlanogramAuditFailedToSync;
    }

    public void setNumberOfPlanogramAuditFailedToSync(int numberOfPlanogramAuditFailedToSync) {
        this.numberOfPlanogramAuditFailedToSync = numberOfPlanogramAuditFailedToSync;
    }

    public int getNumberOfDeliveryItems() {
        return numberOfDeliveryItems;
    }

    public void setNumberOfDeliveryItems(int numberOfDeliveryItems) {
        this.numberOfDeliveryItems = numberOfDeliveryItems;
    }

    public int getNumberOfDeliveryItemsFailedToSync() {
        return numberOfDeliveryItemsFailedToSync;
    }

    public void setNumberOfDeliveryItemsFailedToSync(int numberOfDeliveryItemsFailedToSync) {
        this.numberOfDeliveryItemsFailedToSync = numberOfDeliveryItemsFailedToSync;
    }

    public int getNumberOfCacheItems() {
        return numberOfCacheItems;
    }

    public void setNumberOfCacheItems(int numberOfCacheItems) {
        this.numberOfCacheItems = numberOfCacheItems;
    }

    public int getNumberOfStoreAudits() {
        return numberOfStoreAudits;
    }

    public void setNumberOfStoreAudits(int numberOfStoreAudits) {
        this.numberOfStoreAudits = numberOfStoreAudits;
    }

    /**
     * Audits is plural here, unlike the planogram audit failure count.
     */
    public int getNumberOfStoreAuditsFailedToSync() {
        return numberOfStoreAuditsFailedToSync;
    }

    public void setNumberOfStoreAuditsFailedToSync(int numberOfStoreAuditsFailedToSync) {
        this.numberOfStoreAuditsFailedToSync = numberOfStoreAuditsFailedToSync;
    }
}
