/*
 * Holds the parameters of a generic entity search (entity and option ids, name, external id, date,
 * custom status, category, a default-search flag, a row count, a cache flag and a customer id) so
 * they can cross Android component boundaries inside a Parcel. Values enter from a
 * GenericEntitySearchDTO through one constructor and leave as a fresh DTO through
 * convertToGenericEntitySearchDTO, which mirrors that constructor field for field. writeToParcel
 * and the private Parcel constructor must keep one shared field order.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.GenericEntitySearchDTO;

public class ParcelableGenericEntitySearch implements Parcelable {

    private long genericEntityOptionId;
    private long genericEntityId;
    private String name;
    private String externalId;
    private String date;
    private String customStatus;
    private String category;
    /**
     * Both flags default to false, and the numeric fields to 0, when the no-arg constructor is
     * used.
     */
    private boolean defaultSearch = false;
    private int rowCount;
    private boolean cache = false;
    private long customerId;
    /**
     * Static creator that Android requires by name; createFromParcel delegates to the private
     * Parcel constructor and newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<ParcelableGenericEntitySearch> CREATOR
            = new Parcelable.Creator<ParcelableGenericEntitySearch>() {
        public ParcelableGenericEntitySearch createFromParcel(Parcel in) {
            return new ParcelableGenericEntitySearch(in);
        }

        public ParcelableGenericEntitySearch[] newArray(int size) {
            return new ParcelableGenericEntitySearch[size];
        }
    };

    public ParcelableGenericEntitySearch() {
    }

    private ParcelableGenericEntitySearch(Parcel in) {
        // Reads genericEntityId before genericEntityOptionId, the reverse of the field
        // declarations, because writeToParcel writes them in that order; both are longs, so a swap
        // on one side would not fail but would silently exchange the two ids.
        genericEntityId = in.readLong();
        genericEntityOptionId = in.readLong();
        name = in.readString();
        externalId = in.readString();
        date = in.readString();
        customStatus = in.readString();
        category = in.readString();
        // Only 1 reads as true; 0 or any other int reads as false.
        defaultSearch = in.readInt() == 1;
        rowCount = in.readInt();
        cache = in.readInt() == 1;
        customerId = in.readLong();
    }

    /**
     * Maps DTO getters one to one; the DTO's getCategroy() feeds category and isGetFromCache()
     * feeds cache.
     */
    public ParcelableGenericEntitySearch(GenericEntitySearchDTO genericEntitySearchDTO) {
        genericEntityOptionId = genericEntitySearchDTO.getGenericEntityOptionId();
        genericEntityId = genericEntitySearchDTO.getGenericEntityId();
        name = genericEntitySearchDTO.getName();
        externalId = genericEntitySearchDTO.getExternalId();
        date = genericEntitySearchDTO.getDate();
        customStatus = genericEntitySearchDTO.getCustomStatus();
        category = genericEntitySearchDTO.getCategroy();
        defaultSearch = genericEntitySearchDTO.isDefaultSearch();
        rowCount = genericEntitySearchDTO.getRowCount();
        cache = genericEntitySearchDTO.isGetFromCache();
        customerId = genericEntitySearchDTO.getCustomerId();
    }

    public int describeContents() {
        // Returns 0 because the Parcel holds no file descriptors.
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads them
        dest.writeLong(genericEntityId);
        dest.writeLong(genericEntityOptionId);
        dest.writeString(name);
        dest.writeString(externalId);
        dest.writeString(date);
        dest.writeString(customStatus);
        dest.writeString(category);
        // Flags written as 1 or 0 to match the == 1 tests on read.
        dest.writeInt(defaultSearch ? 1 : 0);
        dest.writeInt(rowCount);
        dest.writeInt(cache ? 1 : 0);
        dest.writeLong(customerId);
    }

    /**
     * Builds a new DTO on each call and copies all eleven fields into it, the inverse of the DTO
     * constructor; cache goes back through setGetFromCache.
     */
    public GenericEntitySearchDTO convertToGenericEntitySearchDTO() {
        GenericEntitySearchDTO genericEntitySearchDTO = new GenericEntitySearchDTO();
        genericEntitySearchDTO.setGenericEntityId(genericEntityId);
        genericEntitySearchDTO.setGenericEntityOptionId(genericEntityOptionId);
        genericEntitySearchDTO.setCategory(category);
        genericEntitySearchDTO.setCustomStatus(customStatus);
        genericEntitySearchDTO.setName(name);
        genericEntitySearchDTO.setDate(date);
        genericEntitySearchDTO.setDefaultSearch(defaultSearch);
        genericEntitySearchDTO.setExternalId(externalId);
        genericEntitySearchDTO.setRowCount(rowCount);
        genericEntitySearchDTO.setGetFromCache(cache);
        genericEntitySearchDTO.setCustomerId(customerId);
        return genericEntitySearchDTO;
    }

    public long getGenericEntityOptionId() {
        return genericEntityOptionId;
    }

    public long getGenericEntityId() {
        return genericEntityId;
    }

    public String getName() {
        return name;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getDate() {
        return date;
    }

    public String getCustomStatus() {
        return customStatus;
    }

    public String getCategory() {
        return category;
    }

    public boolean isDefaultSearch() {
        return defaultSearch;
    }

    public void setGenericEntityOptionId(long genericEntityOptionId) {
        this.genericEntityOptionId = genericEntityOptionId;
    }

    public void setGenericEntityId(long genericEntityId) {
        this.genericEntityId = genericEntityId;

    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setCustomStatus(String customStatus) {
        this.customStatus = customStatus;
    }

    public void setCategory(String categroy) {
        this.category = categroy;
    }

    public void setDefaultSearch(boolean defaultSearch) {
        this.defaultSearch = defaultSearch;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }
}
