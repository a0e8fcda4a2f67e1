/*
 * Carries one client's and user's settings as an Android Parcelable: two ids, a set of work-order
 * and display flags, several type ids, a role id and a set of permission ids. An instance is
 * filled from a ClientSettingsDTO or through setters. writeToParcel flattens it, and CREATOR
 * rebuilds it through the private Parcel constructor, which must read the values in exactly the
 * order they were written. Callers then read the settings through getters and ask hasAccess, which
 * combines roleId and permissionSet, whether a permission id is granted.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.ClientSettingsDTO;
import com.ralmeto.device.common.dto.UserAccessDTO;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class ParcelableClientSettings implements Parcelable {

    private long clientId;
    private long userId;
    private boolean workOrderHasEquipment = false;
    private boolean workOrderContactRequired = false;
    /**
     * Stays 1 when the object is built empty or from a null DTO.
     */
    private int defaultCustomerTypeId = 1;
    private boolean canPartnerCreateWorkOrder = false;
    private int deviceAddWorkOrderPanelTypeId;
    private boolean showStartJobPanel = false;
    private boolean custLastFirst = false;
    private boolean woHasTwoLocations = false;
    private boolean showNoteOnAddWorkOrder = false;
    /**
     * The default of 1 is the restricted role in hasAccess, so a fresh object grants only what
     * permissionSet holds.
     */
    private int roleId = 1;
    /**
     * Starts empty, so with the default role hasAccess returns false for every id until ids are
     * added.
     */
    private Set<Integer> permissionSet = new HashSet<Integer>();
    /**
     * Stays 2 unless a DTO, a parcel or the setter replaces it.
     */
    private int distanceTypeId = 2;

    public ParcelableClientSettings() {
    }

    /**
     * Reads in the order writeToParcel writes: two longs, the customer type id, three booleans
     * stored as ints, the panel type id, two more booleans, roleId, distanceTypeId, then a count
     * and that many permission ids. Only the int 1 reads back as true. Any other value reads as
     * false.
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
        // If the count is zero or negative, no ids are read and permissionSet stays empty;
        // duplicate ids collapse into one set entry.
        int size = in.readInt();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                int accessId = in.readInt();
                permissionSet.add(accessId);
            }
        }

    }

    /**
     * A null DTO leaves every field at its default: ids 0, flags false, customer type 1, role 1,
     * distance type 2 and no permissions.
     */
    public ParcelableClientSettings(ClientSettingsDTO clientSettingsDTO) {
        if (clientSettingsDTO != null) {
            clientId = clientSettingsDTO.getClientId();
            userId = clientSettingsDTO.getUserId();
            workOrderHasEquipment = clientSettingsDTO.isWorkOrderHasEquipment();
            workOrderContactRequired = clientSettingsDTO.isWorkOrderContactRequired();
            canPartnerCreateWorkOrder = clientSettingsDTO.isCanPartnerCreateWorkOrder();
            defaultCustomerTypeId = clientSettingsDTO.getDefaultCustomerTypeId();
            deviceAddWorkOrderPanelTypeId = clientSettingsDTO.getDeviceAddWorkOrderPanelTypeId();
            showStartJobPanel = clientSettingsDTO.isShowStartJobPanel();
            // The DTO's customer-reference ordering flag feeds custLastFirst.
            custLastFirst = clientSettingsDTO.isCustRefLastFirst();
            woHasTwoLocations = clientSettingsDTO.isWoHasTwoLocations();
            distanceTypeId = clientSettingsDTO.getDistanceTypeId();
            UserAccessDTO userAccess = clientSettingsDTO.getUserAccess();
            // Without user access, roleId stays 1 and permissionSet stays empty, so hasAccess
            // denies every id.
            if (userAccess != null) {
                roleId = userAccess.getRoleType();
                Vector permission = userAccess.getAccessList();
                if (permission != null) {
                    for (int i = 0; i < permission.size(); i++) {
                        // Each element of the raw Vector is cast to Integer and unboxed. A
                        // non-Integer element throws ClassCastException, and a null element throws
                        // NullPointerException.
                        int accessId = (Integer) permission.get(i);
                        permissionSet.add(accessId);
                    }
                }
            }

        }
    }

    /**
     * The Parcelable framework finds this static field by the name CREATOR, so the name must not
     * change.
     */
    public static final Parcelable.Creator<ParcelableClientSettings> CREATOR = new Parcelable.Creator<ParcelableClientSettings>() {

        @Override
        public ParcelableClientSettings createFromParcel(Parcel source) {
            return new ParcelableClientSettings(source);
        }

        @Override
        public ParcelableClientSettings[] newArray(int size) {

            return new ParcelableClientSettings[size];

        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // This order must match the private Parcel constructor step for step. Inserting, removing
        // or reordering a write shifts every later read.
        dest.writeLong(clientId);
        dest.writeLong(userId);
        dest.writeInt(defaultCustomerTypeId);
        dest.writeInt(workOrderHasEquipment ? 1 : 0);
        dest.writeInt(workOrderContactRequired ? 1 : 0);
        dest.writeInt(canPartnerCreateWorkOrder ? 1 : 0);
        dest.writeInt(deviceAddWorkOrderPanelTypeId);
        dest.writeInt(showStartJobPanel ? 1 : 0);
        dest.writeInt(custLastFirst ? 1 : 0);
        dest.writeInt(woHasTwoLocations ? 1 : 0);
        dest.writeInt(roleId);
        dest.writeInt(distanceTypeId);
        // A null set is written as count 0, so the reader rebuilds an empty set; HashSet order is
        // arbitrary, which does not matter because the reader adds into a set.
        dest.writeInt(permissionSet == null ? 0 : permissionSet.size());
        if (permissionSet != null) {
            for (Integer per : permissionSet) {
                dest.writeInt(per);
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

    public boolean isCustLastFirst() {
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
     * Returns the live set, so changes made through it alter hasAccess results and what
     * writeToParcel writes.
     */
    public Set<Integer> getPermissionSet() {
        return permissionSet;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    /**
     * A null set is accepted. writeToParcel then writes count 0, and for role 1 hasAccess returns
     * false.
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
     * Example: with roleId 1 and permissionSet {5, 7}, hasAccess(5) is true and hasAccess(6) is
     * false; with roleId 2 both return true regardless of the set.
     */
    public boolean hasAccess(int accessId) {
        // Role 1 is limited to the permissions granted in permissionSet; other roles have full access
        if (roleId == 1) {
            return permissionSet != null && permissionSet.contains(accessId);
        }
        return true;
    }
}
