/*
 * Carries one generic entity option (an id, singular and plural texts, several integer type codes,
 * an icon name and two flags) so it can be passed between Android components inside a Parcel. An
 * instance is built empty, from a GenericEntityOptionDTO, or by CREATOR from a Parcel.
 * writeToParcel and the private Parcel constructor are a matched pair that must write and read the
 * same fields in the same order. The DTO constructor derives locationGeoTag from the location
 * type, while each setter changes only its own field.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.GenericEntityOptionDTO;

public class ParcelableGenericEntityOption implements Parcelable {

    /**
     * Filled from the DTO's getTypeId(), not from a getter of matching name.
     */
    private long genericEntityOptionId;
    private String textSingular;
    private String textPlural;
    private int contactType;
    private int locationType;
    private int customerType;
    private int workOrderType;
    private int deviceOnClickActionType;
    private int assetType;
    private int userType;
    private int productType;
    private String iconName;
    private int imageType;
    /**
     * Both flags start false, which is what the no-arg constructor leaves them as; the Parcel and
     * DTO constructors overwrite them.
     */
    private boolean assetsAsTourFlag = false;
    private boolean locationGeoTag = false;

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel;
     * createFromParcel delegates to the private constructor, and newArray only allocates an array
     * of nulls of the given size.
     */
    public static final Parcelable.Creator<ParcelableGenericEntityOption> CREATOR
            = new Parcelable.Creator<ParcelableGenericEntityOption>() {
        public ParcelableGenericEntityOption createFromParcel(Parcel in) {
            return new ParcelableGenericEntityOption(in);
        }

        public ParcelableGenericEntityOption[] newArray(int size) {
            return new ParcelableGenericEntityOption[size];
        }
    };

    /**
     * Leaves every field at its default: the id and type codes 0, texts and iconName null, flags
     * false.
     */
    public ParcelableGenericEntityOption() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: a long, two strings, eight ints, a string,
     * an int, then two flag ints; adding, removing or reordering a field on one side only shifts
     * every later read.
     */
    private ParcelableGenericEntityOption(Parcel in) {
        genericEntityOptionId = in.readLong();
        textSingular = in.readString();
        textPlural = in.readString();
        contactType = in.readInt();
        locationType = in.readInt();
        customerType = in.readInt();
        workOrderType = in.readInt();
        deviceOnClickActionType = in.readInt();
        assetType = in.readInt();
        userType = in.readInt();
        productType = in.readInt();
        iconName = in.readString();
        imageType = in.readInt();
        // Flags travel as ints; only the value 1 reads as true, any other value as false.
        assetsAsTourFlag = in.readInt() == 1;

        locationGeoTag = in.readInt() == 1;
    }

    /**
     * Copies each DTO value directly; the DTO must not be null, since every line dereferences it.
     */
    public ParcelableGenericEntityOption(GenericEntityOptionDTO genericEntityOption) {
        this.genericEntityOptionId = genericEntityOption.getTypeId();
        this.textSingular = genericEntityOption.getSingular();
        this.textPlural = genericEntityOption.getPlural();
        this.contactType = genericEntityOption.getContactType();
        this.locationType = genericEntityOption.getLocationType();
        this.customerType = genericEntityOption.getCustomerType();
        this.workOrderType = genericEntityOption.getWorkOrderType();
        this.imageType = genericEntityOption.getImageType();
        this.deviceOnClickActionType = genericEntityOption.getDeviceOnClickActionType();
        this.assetType = genericEntityOption.getAssetType();
        this.userType = genericEntityOption.getUserType();
        this.productType = genericEntityOption.getProductType();
        this.iconName = genericEntityOption.getIconName();
        this.assetsAsTourFlag = genericEntityOption.isAssetsAsTourFlag();
        // The geo-tag flag is derived rather than copied: a location type of 1 gives true, and any
        // other value, e.g. 0 or 2, gives false. Later calls to setLocationType do not update it.
        this.locationGeoTag = (genericEntityOption.getLocationType() == 1);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the same order the Parcel constructor reads, so each field lands back in the
        // right place.
        dest.writeLong(genericEntityOptionId);
        dest.writeString(textSingular);
        dest.writeString(textPlural);
        dest.writeInt(contactType);
        dest.writeInt(locationType);
        dest.writeInt(customerType);
        dest.writeInt(workOrderType);
        dest.writeInt(deviceOnClickActionType);
        dest.writeInt(assetType);
        dest.writeInt(userType);
        dest.writeInt(productType);
        dest.writeString(iconName);
        dest.writeInt(imageType);
        // Booleans are encoded as 1 for true and 0 for false to match the == 1 test on read.
        dest.writeInt(assetsAsTourFlag ? 1 : 0);
        dest.writeInt(locationGeoTag ? 1 : 0);
    }

    public long getGenericEntityOptionId() {
        return genericEntityOptionId;
    }

    public String getTextSingular() {
        return textSingular;
    }

    public String getTextPlural() {
        return textPlural;
    }

    public int getContactType() {
        return contactType;
    }

    public int getLocationType() {
        return locationType;
    }

    public int getCustomerType() {
        return customerType;
    }

    public int getWorkOrderType() {
        return workOrderType;
    }

    public void setGenericEntityOptionId(long genericEntityOptionId) {
        this.genericEntityOptionId = genericEntityOptionId;
    }

    public void setTextSingular(String textSingular) {
        this.textSingular = textSingular;
    }

    public void setTextPlural(String textPlural) {
        this.textPlural = textPlural;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public void setCustomerType(int customerType) {
        this.customerType = customerType;
    }

    public void setWorkOrderType(int workOrderType) {
        this.workOrderType = workOrderType;
    }

    public int getDeviceOnClickActionType() {
        return deviceOnClickActionType;
    }

    public void setDeviceOnClickActionType(int deviceOnClickActionType) {
        this.deviceOnClickActionType = deviceOnClickActionType;
    }

    public int getAssetType() {
        return assetType;
    }

    public void setAssetType(int assetType) {
        this.assetType = assetType;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * @return the iconName
     */
    public String getIconName() {
        return iconName;
    }

    /**
     * @param iconName the iconName to set
     */
    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    /**
     * @return the imageType
     */
    public int getImageType() {
        return imageType;
    }

    /**
     * @param imageType the imageType to set
     */
    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    /**
     * @return the assetsAsTourFlag
     */
    public boolean isAssetsAsTourFlag() {
        return assetsAsTourFlag;
    }

    /**
     * @param assetsAsTourFlag the assetsAsTourFlag to set
     */
    public void setAssetsAsTourFlag(boolean assetsAsTourFlag) {
        this.assetsAsTourFlag = assetsAsTourFlag;
    }

    public boolean isLocationGeoTag() {
        return locationGeoTag;
    }

    /**
     * Sets the flag independently of locationType, so the two can disagree after this call.
     */
    public void setLocationGeoTag(boolean locationGeoTag) {
        this.locationGeoTag = locationGeoTag;
    }
}
