/*
 * Holds a client's settings and the current user's role and permissions in a form that Android
 * components can pass as a Parcel. Values come either from a ClientSettingsDTO through the
 * converting constructor or from a Parcel through CREATOR. writeToParcel and the private Parcel
 * constructor must handle the same fields in the same order. hasAccess answers permission checks
 * from roleId and permissionSet. The branch list is copied from the DTO but is not written to the
 * Parcel, so an instance rebuilt from a Parcel has a null branch list.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.ClientSettingsDTO;
import com.quavavia.device.common.dto.UserAccessDTO;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class ParcelableClientSettings implements Parcelable {

    private long clientId;
    private long userId;
    private boolean workOrderHasEquipment = false;
    private boolean workOrderContactRequired = false;
    /**
     * This residential default, like the user role and miles defaults below, stays only when no
     * DTO supplies a value: a null DTO keeps all three, and a DTO without user access keeps only
     * the role.
     */
    private int defaultCustomerTypeId = ClientSettingsDTO.CUSTOMER_TYPE_RESIDENTIAL;
    private boolean canPartnerCreateWorkOrder = false;
    private int deviceAddWorkOrderPanelTypeId;
    private boolean showStartJobPanel = false;
    private boolean custLastFirst = false;
    private boolean woHasTwoLocations = false;
    private boolean showNoteOnAddWorkOrder = false;
    private int roleId = UserAccessDTO.ROLE_TYPE_USER;
    /**
     * Starts as an empty HashSet so both converting constructors can add to it directly.
     * setPermissionSet may replace it with the caller's set or with null, and writeToParcel and
     * hasAccess both handle null.
     */
    private Set<Integer> permissionSet = new HashSet<Integer>();
    private Vector branchList;
    private int distanceTypeId = ClientSettingsDTO.DISTANCE_TYPE_MILES;

    @SuppressWarnings("UnusedDeclaration")
    public ParcelableClientSettings() {
    }

    // Constructor to convert from DTO.
    public ParcelableClientSettings(ClientSettingsDTO clientSettingsDTO) {
        // A null DTO leaves every field at its initial value, which gives a user-role settings
        // object with no permissions.
        if (clientSettingsDTO != null) {
            this.setClientId(clientSettingsDTO.getClientId());
            this.setUserId(clientSettingsDTO.getUserId());
            this.setWorkOrderHasEquipment(clientSettingsDTO.isWorkOrderHasEquipment());
            this.setWorkOrderContactRequired(clientSettingsDTO.isWorkOrderContactRequired());
            this.setCanPartnerCreateWorkOrder(clientSettingsDTO.isCanPartnerCreateWorkOrder());
            this.setDefaultCustomerTypeId(clientSettingsDTO.getDefaultCustomerTypeId());
            this.setDeviceAddWorkOrderPanelTypeId(clientSettingsDTO.getDeviceAddWorkOrderPanelTypeId());
            this.setShowStartJobPanel(clientSettingsDTO.isShowStartJobPanel());
            this.setCustLastFirst(clientSettingsDTO.isCustRefLastFirst());
            this.setWoHasTwoLocations(clientSettingsDTO.isWoHasTwoLocations());
            this.setDistanceTypeId(clientSettingsDTO.getDistanceTypeId());

            // Role, branches and permissions come only from the nested user access. Without it the
            // role stays the plain user role and the permission set stays empty.
            UserAccessDTO userAccessDTO = clientSettingsDTO.getUserAccess();
            if (userAccessDTO != null) {
                this.setRoleId(userAccessDTO.getRoleType());
                this.setBranchList(userAccessDTO.getAccessableBranchList());
                Vector accessList = userAccessDTO.getAccessList();
                if (accessList != null) {
                    // Each element must be an Integer: the cast throws ClassCastException for any
                    // other type, and unboxing a null element throws NullPointerException. Adding
                    // to a set drops duplicates, so an access list of 3, 5, 3 yields the
                    // permissions {3, 5}.
                    for (int i = 0; i < accessList.size(); i++) {
                        int access = (Integer) accessList.get(i);
                        this.getPermissionSet().add(access);
                    }
                }
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(clientId);
        dest.writeLong(userId);
        dest.writeInt(defaultCustomerTypeId);
        // Booleans are written as ints, 1 for true and 0 for false, and the Parcel constructor
        // treats only 1 as true.
        dest.writeInt(workOrderHasEquipment ? 1:0);
        dest.writeInt(workOrderContactRequired ? 1:0);
        dest.writeInt(canPartnerCreateWorkOrder ? 1:0);
        dest.writeInt(deviceAddWorkOrderPanelTypeId);
        dest.writeInt(showStartJobPanel ? 1:0);
        dest.writeInt(custLastFirst ? 1:0);
        dest.writeInt(woHasTwoLocations ? 1:0);
        dest.writeInt(roleId);
        dest.writeInt(distanceTypeId);
        // Permissions are written as a count followed by that many ints. A null set is written as
        // a count of 0, so it is read back as an empty set rather than null. HashSet iteration
        // order is unspecified, which does no harm because the values are read back into a set.
        int writeVal;
        if (permissionSet == null) {
            writeVal = 0;
        } else {
            writeVal = permissionSet.size();
        }
        dest.writeInt(writeVal);
        if (permissionSet != null) {
            Iterator iterator = permissionSet.iterator();
            while (iterator.hasNext()) {
                int access = (Integer) iterator.next();
                dest.writeInt(access);
            }
        }
    }

    /**
     * Parcelable requires this. Android calls createFromParcel to rebuild instances and newArray
     * to allocate typed arrays when unparcelling.
     */
    public static final Parcelable.Creator<ParcelableClientSettings> CREATOR = new Creator<ParcelableClientSettings>() {
        public ParcelableClientSettings createFromParcel(Parcel source) {
            return new ParcelableClientSettings(source);
        }

        public ParcelableClientSettings[] newArray(int size) {
            return new ParcelableClientSettings[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a write without the matching read shifts every later value. The branch list is
     * never written, so it stays null here.
     */
    private ParcelableClientSettings(Parcel in) {
        clientId = in.readLong();
        userId = in.readLong();
        defaultCustomerTypeId = in.readInt();
        workOrderHasEquipment = in.readInt() == 1;
        workOrderContactRequired = in.readInt() == 1;
        canPartnerCreateWorkOrder = in.readInt() == 1;
        deviceAddWorkOrderPanelTypeId = in.readInt();
        showStartJobPanel = in.readInt() == 1;
        custLastFirst = in.readInt() == 1;
        woHasTwoLocations = in.readInt() == 1;
        roleId = in.readInt();
        distanceTypeId = in.readInt();
        int length = in.readInt();

        // A count of 0 or less reads nothing more and leaves the initialized empty set.
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                int access = in.readInt();
                this.permissionSet.add(access);
            }
        }
    }

    public long getClientId() {
        return clientId;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isWorkOrderHasEquipment() {
        return workOrderHasEquipment;
    }

    public boolean isWorkOrderContactRequired() {
        return workOrderContactRequired;
    }

    public int getDefaultCustomerTypeId() {
        return defaultCustomerTypeId;
    }

    public boolean isCanPartnerCreateWorkOrder() {
        return canPartnerCreateWorkOrder;
    }

    public void setClientId(long clientId) {
        this.clientId = clientId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setWorkOrderHasEquipment(boolean workOrderHasEquipment) {
        this.workOrderHasEquipment = workOrderHasEquipment;
    }

    public void setWorkOrderContactRequired(boolean workOrderContactRequired) {
        this.workOrderContactRequired = workOrderContactRequired;
    }

    public void setDefaultCustomerTypeId(int defaultCustomerTypeId) {
        this.defaultCustomerTypeId = defaultCustomerTypeId;
    }

    public void setCanPartnerCreateWorkOrder(boolean canPartnerCreateWorkOrder) {
        this.canPartnerCreateWorkOrder = canPartnerCreateWorkOrder;
    }

    public int getDeviceAddWorkOrderPanelTypeId() {
        return deviceAddWorkOrderPanelTypeId;
    }

    public void setDeviceAddWorkOrderPanelTypeId(int deviceAddWorkOrderPanelTypeId) {
        this.deviceAddWorkOrderPanelTypeId = deviceAddWorkOrderPanelTypeId;
    }

    public boolean isShowStartJobPanel() {
        return showStartJobPanel;
    }

    public void setShowStartJobPanel(boolean showStartJobPanel) {
        this.showStartJobPanel = showStartJobPanel;
    }

    public boolean isCustLastFirst()
    {
        return custLastFirst;
    }

    public void setCustLastFirst(boolean custLastFirst) {
        this.custLastFirst = custLastFirst;
    }

    public boolean isWoHasTwoLocations() {
        return woHasTwoLocations;
    }

    public void setWoHasTwoLocations(boolean woHasTwoLocations) {
        this.woHasTwoLocations = woHasTwoLocations;
    }

    public int getRoleId() {
        return roleId;
    }

    /**
     * Returns the live set, so callers that add to it change this object's permissions, as the DTO
     * constructor does.
     */
    public Set<Integer> getPermissionSet() {
        return permissionSet;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    /**
     * Stores the given reference, which may be null. With a null set, hasAccess denies every
     * permission to the user role.
     */
    public void setPermissionSet(Set<Integer> permissionSet) {
        this.permissionSet = permissionSet;
    }

    public int getDistanceTypeId() {
        return distanceTypeId;
    }

    public void setDistanceTypeId(int distanceTypeId) {
        this.distanceTypeId = distanceTypeId;
    }

    /**
     * Example: with the user role and permissions {3, 5}, hasAccess(5) is true and hasAccess(7) is
     * false. With any other role both are true, whatever the set holds.
     */
    public boolean hasAccess(int access){

        // Role 1 is limited to the granted permissions; other roles have full access.
        if (roleId == UserAccessDTO.ROLE_TYPE_USER) {
            return this.permissionSet != null && this.permissionSet.contains(access);
        } else {
            return true;
        }
    }

    public Vector getBranchList() {
        return branchList;
    }

    public void setBranchList(Vector branchList) {
        this.branchList = branchList;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
