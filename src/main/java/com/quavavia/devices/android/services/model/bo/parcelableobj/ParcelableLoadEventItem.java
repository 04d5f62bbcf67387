/*
 * Represents one line of a load event, holding ids, quantity, flags, optional nested parcelable
 * objects and a list of selected asset ids. It can be built from a LoadEventItemDTO, written to
 * and read from a Parcel, and converted back to a DTO, and each nested object is converted through
 * its own class. Equality and hashing use only the entity type, entity id and work order id.
 * getScanCode picks a display code from the first nested object present. addAsset grows the asset
 * list without duplicates.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.LoadEventItemDTO;

import java.util.ArrayList;
import java.util.List;

public class ParcelableLoadEventItem implements Parcelable {


    private long loadEventItemId;
    private int entityTypeId;
    private long entityId;
    private long workOrderId;
    private String scanId;
    private String serialNumbers;
    /**
     * Defaults to 1 for items made with the no-argument constructor. Both other constructors
     * overwrite it.
     */
    private double qty = 1.0f;
    private boolean addToInvoice;
    private boolean convertToAsset;
    private ParcelableProduct product;
    private ParcelableInstalledProduct asset;
    private ParcelableDeliveryItem deliveryItem;
    private ParcelableWorkOrderPart workOrderPart;

    private int statusId;
    private ParcelableWorkOrderPartUsed workOrderPartUsed;

    private ParcelableAssetProductType assetProductType;
    /**
     * Stays null until the DTO supplies a list, a setter is called or addAsset creates it. A null
     * list and an empty list are both parcelled as a count of 0.
     */
    private List<Long> assetListSelectedForAssetProductType;
    /**
     * Carried through the Parcel but neither read from nor written to the DTO, so an item built
     * from a DTO starts at 0.
     */
    private double loadedQty = 0;
    private int laborPreferenceType = 0;

    public ParcelableLoadEventItem() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them. Any change to one method must be
     * mirrored in the other, or every later value is misread.
     */
    private ParcelableLoadEventItem(Parcel in) {
        this.loadEventItemId = in.readLong();
        this.entityTypeId = in.readInt();
        this.entityId = in.readLong();
        this.workOrderId = in.readLong();
        this.scanId = in.readString();
        this.serialNumbers = in.readString();
        this.qty = in.readDouble();
        // Booleans travel as ints. Only 1 reads back as true.
        this.addToInvoice = in.readInt() == 1;
        this.convertToAsset = in.readInt() == 1;
        // Each nested object may be null, because writeParcelable stores a null marker that
        // readParcelable turns back into null.
        this.product = in.readParcelable(ParcelableProduct.class.getClassLoader());
        this.asset = in.readParcelable(ParcelableInstalledProduct.class.getClassLoader());

        this.deliveryItem = in.readParcelable(ParcelableDeliveryItem.class.getClassLoader());
        this.workOrderPart = in.readParcelable(ParcelableWorkOrderPart.class.getClassLoader());
        this.workOrderPartUsed = in.readParcelable(ParcelableWorkOrderPartUsed.class.getClassLoader());
        this.assetProductType = in.readParcelable(ParcelableAssetProductType.class.getClassLoader());
        this.statusId = in.readInt();
        this.laborPreferenceType = in.readInt();
        this.loadedQty = in.readDouble();
        // With a count of 0 the list is left null, so an empty list written out comes back as
        // null.
        int length = in.readInt();
        if (length > 0) {
            assetListSelectedForAssetProductType = new ArrayList<Long>();
            for (int i = 0; i < length; i++) {
                assetListSelectedForAssetProductType.add(in.readLong());
            }
        }

    }

    /**
     * Copies scalar fields and wraps each non-null nested DTO in its parcelable counterpart.
     * Nested DTOs that are null leave the matching field null.
     */
    public ParcelableLoadEventItem(LoadEventItemDTO dto) {

        this.loadEventItemId = dto.getLoadEventItemId();
        this.entityTypeId = dto.getEntityTypeId();
        this.entityId = dto.getEntityId();
        this.qty = dto.getQty();
        this.workOrderId = dto.getWorkOrderId();
        this.scanId = dto.getScanId();
        this.serialNumbers = dto.getSerialNumbers();
        this.addToInvoice = dto.isAddToInvoice();
        this.convertToAsset = dto.isConvertToAsset();
        this.statusId = dto.getStatusId();
        this.laborPreferenceType = dto.getLaborPreferenceType();


        if (dto.getProduct() != null) {
            this.product = new ParcelableProduct(dto.getProduct());
        }

        if (dto.getAsset() != null) {
            this.asset = new ParcelableInstalledProduct(dto.getAsset());
        }
        if (dto.getDeliveryItem() != null) {
            this.deliveryItem = new ParcelableDeliveryItem(dto.getDeliveryItem());
        }
        if (dto.getWorkOrderPartDTO() != null) {
            this.workOrderPart = new ParcelableWorkOrderPart(dto.getWorkOrderPartDTO());
        }
        if (dto.getWorkOrderPartUsedDTO() != null) {
            this.workOrderPartUsed = new ParcelableWorkOrderPartUsed(dto.getWorkOrderPartUsedDTO());
        }
        if (dto.getWorkOrderAssetProductTypeDTO() != null) {
            this.assetProductType = new ParcelableAssetProductType(dto.getWorkOrderAssetProductTypeDTO());
        }
        // Copies the ids into a new ArrayList, so later changes to the DTO's list do not reach
        // this item.
        if (dto.getAssetListSelectedForAssetProductType() != null) {
            this.assetListSelectedForAssetProductType = new ArrayList<Long>();
            for (Long aLong : dto.getAssetListSelectedForAssetProductType()) {
                assetListSelectedForAssetProductType.add(aLong);
            }
        }


    }

    /**
     * Writes the order the Parcel constructor expects: scalars, two booleans as ints, six nested
     * parcelables (each possibly null), three trailing scalars, then the counted list of asset
     * ids.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(loadEventItemId);
        out.writeInt(entityTypeId);
        out.writeLong(entityId);
        out.writeLong(workOrderId);
        out.writeString(scanId);
        out.writeString(serialNumbers);
        out.writeDouble(qty);
        // Encodes true as 1 and false as 0, matching the readInt() == 1 test on the reading side.
        out.writeInt(addToInvoice ? 1 : 0);
        out.writeInt(convertToAsset ? 1 : 0);

        out.writeParcelable(product, flags);
        out.writeParcelable(asset, flags);
        out.writeParcelable(deliveryItem, flags);
        out.writeParcelable(workOrderPart, flags);
        out.writeParcelable(workOrderPartUsed, flags);
        out.writeParcelable(assetProductType, flags);
        out.writeInt(statusId);
        out.writeInt(laborPreferenceType);
        // Written after laborPreferenceType and before the list count, which is the position the
        // reader uses.
        out.writeDouble(loadedQty);

        // Each Long is unboxed by writeLong, so the list must not contain null elements.
        if (assetListSelectedForAssetProductType != null) {
            out.writeInt(assetListSelectedForAssetProductType.size());
            for (Long aLong : assetListSelectedForAssetProductType) {
                out.writeLong(aLong);
            }
        } else {
            out.writeInt(0);
        }
    }

    /**
     * Android finds this static field by name to rebuild items from a Parcel and to allocate typed
     * arrays of them.
     */
    public static final Parcelable.Creator<ParcelableLoadEventItem> CREATOR = new Parcelable.Creator<ParcelableLoadEventItem>() {
        public ParcelableLoadEventItem createFromParcel(Parcel in) {
            return new ParcelableLoadEventItem(in);
        }

        public ParcelableLoadEventItem[] newArray(int size) {
            return new ParcelableLoadEventItem[size];
        }
    };


    public long getLoadEventItemId() {
        return loadEventItemId;
    }

    public void setLoadEventItemId(long loadEventItemId) {
        this.loadEventItemId = loadEventItemId;
    }

    public int getEntityTypeId() {
        return entityTypeId;
    }

    public void setEntityTypeId(int entityTypeId) {
        this.entityTypeId = entityTypeId;
    }

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public long getWorkOrderId() {
        return workOrderId;
    }

    public void setWorkOrderId(long workOrderId) {
        this.workOrderId = workOrderId;
    }

    public String getScanId() {
        return scanId;
    }

    public void setScanId(String scanId) {
        this.scanId = scanId;
    }


    public String getSerialNumbers() {
        return serialNumbers;
    }

    public void setSerialNumbers(String serialNumbers) {
        this.serialNumbers = serialNumbers;
    }

    public ParcelableInstalledProduct getAsset() {
        return asset;
    }

    public void setAsset(ParcelableInstalledProduct asset) {
        this.asset = asset;
    }

    public ParcelableProduct getProduct() {
        return product;
    }

    public void setProduct(ParcelableProduct product) {
        this.product = product;
    }


    public ParcelableDeliveryItem getDeliveryItem() {
        return deliveryItem;
    }

    public void setDeliveryItem(ParcelableDeliveryItem deliveryItem) {
        this.deliveryItem = deliveryItem;
    }

    public ParcelableWorkOrderPart getWorkOrderPart() {
        return workOrderPart;
    }

    public void setWorkOrderPart(ParcelableWorkOrderPart workOrderPart) {
        this.workOrderPart = workOrderPart;
    }

    public ParcelableWorkOrderPartUsed getWorkOrderPartUsed() {
        return workOrderPartUsed;
    }

    public void setWorkOrderPartUsed(ParcelableWorkOrderPartUsed workOrderPartUsed) {
        this.workOrderPartUsed = workOrderPartUsed;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Builds a new DTO from the scalar fields and converts each non-null nested object through its
     * own converter. The product uses convertToDto while the others use convertToDTO.
     */
    public LoadEventItemDTO convertToDTO() {
        LoadEventItemDTO loadEventItemDTO = new LoadEventItemDTO();
        loadEventItemDTO.setLoadEventItemId(this.loadEventItemId);
        loadEventItemDTO.setEntityId(this.entityId);
        loadEventItemDTO.setEntityTypeId(this.entityTypeId);
        loadEventItemDTO.setQty(this.qty);
        loadEventItemDTO.setWorkOrderId(this.workOrderId);
        loadEventItemDTO.setScanId(this.scanId);
        loadEventItemDTO.setSerialNumbers(this.serialNumbers);
        loadEventItemDTO.setAddToInvoice(this.addToInvoice);
        loadEventItemDTO.setConvertToAsset(this.convertToAsset);
        loadEventItemDTO.setStatusId(this.statusId);
        loadEventItemDTO.setLaborPreferenceType(this.laborPreferenceType);


        if (product != null) {
            loadEventItemDTO.setProduct(product.convertToDto());
        }
        if (asset != null) {
            loadEventItemDTO.setAsset(asset.convertToDTO());
        }
        if (deliveryItem != null) {
            loadEventItemDTO.setDeliveryItem(deliveryItem.convertToDTO());
        }
        if (workOrderPart != null) {
            loadEventItemDTO.setWorkOrderPartDTO(workOrderPart.convertToDTO());
        }
        if (workOrderPartUsed != null) {
            loadEventItemDTO.setWorkOrderPartUsedDTO(workOrderPartUsed.convertToDTO());
        }
        if (assetProductType != null) {
            loadEventItemDTO.setWorkOrderAssetProductTypeDTO(assetProductType.convertToDTO());
        }
        // Passes this item's list reference rather than a copy made here.
        if (assetListSelectedForAssetProductType != null) {
            loadEventItemDTO.setAssetListSelectedForAssetProductType(assetListSelectedForAssetProductType);
        }

        return loadEventItemDTO;

    }


    public boolean isAddToInvoice() {
        return addToInvoice;
    }

    public void setAddToInvoice(boolean addToInvoice) {
        this.addToInvoice = addToInvoice;
    }

    public boolean isConvertToAsset() {
        return convertToAsset;
    }

    public void setConvertToAsset(boolean convertToAsset) {
        this.convertToAsset = convertToAsset;
    }

    public ParcelableAssetProductType getAssetProductType() {
        return assetProductType;
    }

    public void setAssetProductType(ParcelableAssetProductType assetProductType) {
        this.assetProductType = assetProductType;
    }

    public List<Long> getAssetListSelectedForAssetProductType() {
        return assetListSelectedForAssetProductType;
    }

    public void setAssetListSelectedForAssetProductType(List<Long> assetListSelectedForAssetProductType) {
        this.assetListSelectedForAssetProductType = assetListSelectedForAssetProductType;
    }

    public double getLoadedQty() {
        return loadedQty;
    }

    public void setLoadedQty(double loadedQty) {
        this.loadedQty = loadedQty;
    }


    /**
     * Hashes only the three fields that equals compares, which keeps the two methods consistent.
     * Each long is folded to an int by XOR-ing its halves. For example, entityTypeId 2, entityId 5
     * and workOrderId 0 give 31+2=33, then 33*31+5=1028, then 1028*31+0=31868.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + entityTypeId;

        result = prime * result + (int) (entityId ^ (entityId >>> 32));
        result = prime * result + (int) (workOrderId ^ (workOrderId >>> 32));

        return result;
    }

    /**
     * Two items are equal when entityId, entityTypeId and workOrderId all match, even if
     * quantities, flags or nested objects differ. instanceof also admits subclasses.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof ParcelableLoadEventItem))
            return false;

        ParcelableLoadEventItem other = (ParcelableLoadEventItem) obj;
        if (entityId != other.entityId)
            return false;
        if (entityTypeId != other.entityTypeId)
            return false;
        if (workOrderId != other.workOrderId) {
            return false;
        }

        return true;
    }

    /**
     * Checks the nested objects in a fixed order (asset, product, asset product type, delivery
     * item, work order part, work order part used) and looks only at the first non-null one,
     * returning its first non-empty code. If that object has no usable code, scanId is returned
     * and later objects are not tried.
     */
    public String getScanCode() {

        // An asset takes precedence: its serial number is tried first, then the barcode tag, then
        // the asset tag.
        if (asset != null) {
            if (asset.getSerialNumber() != null && asset.getSerialNumber().length() > 0) {
                return asset.getSerialNumber();
            } else if (asset.getBarcodeTag() != null && asset.getBarcodeTag().length() > 0) {
                return asset.getBarcodeTag();
            } else if (asset.getAssetTag() != null && asset.getAssetTag().length() > 0) {
                return asset.getAssetTag();
            }
        } else if (product != null) {

            if (product.getSku() != null && product.getSku().length() > 0) {
                return product.getSku();
            } else if (product.getModel() != null && product.getModel().length() > 0) {
                return product.getModel();
            }
        } else if (assetProductType != null) {

            if (assetProductType.getSku() != null && assetProductType.getSku().length() > 0) {
                return assetProductType.getSku();
            } else if (assetProductType.getModel() != null && assetProductType.getModel().length() > 0) {
                return assetProductType.getModel();
            }
        } else if (deliveryItem != null) {

            if (deliveryItem.getSerialNumbersTotal() != null && deliveryItem.getSerialNumbersTotal().length() > 0) {
                return deliveryItem.getSerialNumbersTotal();
            }
        } else if (workOrderPart != null) {

            if (workOrderPart.getSerialNumbers() != null && workOrderPart.getSerialNumbers().length() > 0) {
                return workOrderPart.getSerialNumbers();
            }
        } else if (workOrderPartUsed != null) {

            if (workOrderPartUsed.getSerialNumbers() != null && workOrderPartUsed.getSerialNumbers().length() > 0) {

                return workOrderPartUsed.getSerialNumbers();
            }
        }

        // Reached when no nested object is present or the chosen one has only null or empty codes.
        // For example, an asset with all three tags empty and a product with a SKU still returns
        // scanId.
        return scanId;
    }

    /**
     * Creates the list on first use, then appends assetId only if it is not already present, using
     * a linear scan. For example, with [4, 7], addAsset(7) changes nothing and addAsset(9) gives
     * [4, 7, 9].
     */
    public void addAsset(long assetId) {

        //Check if already exists

        if (assetListSelectedForAssetProductType == null) {
            assetListSelectedForAssetProductType = new ArrayList<Long>();
        }

        for (Long long1 : assetListSelectedForAssetProductType) {
            // Comparing against the primitive assetId unboxes long1, so this is a numeric
            // comparison rather than a reference comparison.
            if (long1 == assetId) {
                return;
            }
        }
        assetListSelectedForAssetProductType.add(assetId);
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public int getLaborPreferenceType() {
        return laborPreferenceType;
    }

    public void setLaborPreferenceType(int laborPreferenceType) {
        this.laborPreferenceType = laborPreferenceType;
    }


}
