/*
 * Holds the criteria of a project search so they can cross Android component boundaries in a
 * Parcel and be turned back into a ProjectSearchDTO. Objects come from the DTO constructor, or
 * from the no-arg constructor plus setters. They are flattened by writeToParcel, rebuilt by
 * CREATOR through the private Parcel constructor, and converted back with convertToDTO. The two
 * boolean flags travel through the parcel but are neither taken from nor written to the DTO.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.ProjectSearchDTO;

public class ParcelableProjectSearch implements Parcelable {

    private long projectId;
    private String projectName;
    private String openSearchString;
    private long projectStatusId;
    private long projectCategoryId;
    private int rowCount;

    /**
     * Starts true for objects built by either public constructor; only the Parcel constructor or
     * the setter changes it.
     */
    private boolean defaultSearch = true;

    private boolean getFilledForms = false;


    public ParcelableProjectSearch() {

    }

    /**
     * Reads in exactly the order writeToParcel writes: projectId, name, status, category, search
     * string, row count, then the two flags. The order differs from field declaration order, and
     * Parcel keeps no field names, so reordering either side shifts every later value.
     */
    private ParcelableProjectSearch(Parcel in) {
        projectId = in.readLong();
        projectName = in.readString();
        projectStatusId = in.readLong();
        projectCategoryId = in.readLong();
        openSearchString = in.readString();
        rowCount = in.readInt();

        // Flags are stored as ints; only 1 reads back as true, so 0 or any other value gives
        // false.
        defaultSearch = in.readInt() == 1;

        getFilledForms = in.readInt() == 1;
    }

    /**
     * Copies the six search fields from the DTO, which must not be null. defaultSearch stays true
     * and getFilledForms stays false because the DTO supplies no value for them.
     */
    public ParcelableProjectSearch(ProjectSearchDTO projectSearchDTO) {

        projectId = projectSearchDTO.getProjectId();
        projectName = projectSearchDTO.getName();
        openSearchString = projectSearchDTO.getOpenSearchStr();
        projectStatusId = projectSearchDTO.getCustomStatus();
        projectCategoryId = projectSearchDTO.getCategory();
        rowCount = projectSearchDTO.getRowCount();
    }

    public boolean isGetFilledForms() {
        return getFilledForms;
    }

    public void setGetFilledForms(boolean getFilledForms) {
        this.getFilledForms = getFilledForms;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(projectId);
        dest.writeString(projectName);
        dest.writeLong(projectStatusId);
        dest.writeLong(projectCategoryId);
        dest.writeString(openSearchString);
        dest.writeInt(rowCount);

        dest.writeInt(defaultSearch ? 1 : 0);

        dest.writeInt(getFilledForms ? 1 : 0);
    }


    public boolean isDefaultSearch() {
        return defaultSearch;
    }

    public void setDefaultSearch(boolean defaultSearch) {
        this.defaultSearch = defaultSearch;
    }

    /**
     * Android looks up this public static field by name to rebuild instances; createFromParcel
     * defers to the private Parcel constructor.
     */
    public static final Parcelable.Creator<ParcelableProjectSearch> CREATOR
            = new Parcelable.Creator<ParcelableProjectSearch>() {
        @Override
        public ParcelableProjectSearch createFromParcel(Parcel in) {
            return new ParcelableProjectSearch(in);
        }

        @Override
        public ParcelableProjectSearch[] newArray(int size) {
            return new ParcelableProjectSearch[size];
        }
    };

    public long getProjectId() {
        return projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getOpenSearchString() {
        return openSearchString;
    }

    public void setOpenSearchString(String openSearchString) {
        this.openSearchString = openSearchString;
    }

    public long getProjectStatusId() {
        return projectStatusId;
    }

    public void setProjectStatusId(long projectStatusId) {
        this.projectStatusId = projectStatusId;
    }

    public long getProjectCategoryId() {
        return projectCategoryId;
    }

    public void setProjectCategoryId(long projectCategoryId) {
        this.projectCategoryId = projectCategoryId;
    }

    /**
     * Builds a fresh DTO from the six search fields; defaultSearch and getFilledForms are left
     * out.
     */
    public ProjectSearchDTO convertToDTO() {
        ProjectSearchDTO projectSearchDTO = new ProjectSearchDTO();

        projectSearchDTO.setName(this.projectName);
        projectSearchDTO.setCategory(this.projectCategoryId);
        projectSearchDTO.setCustomStatus(this.projectStatusId);
        projectSearchDTO.setOpenSearchStr(this.openSearchString);
        projectSearchDTO.setRowCount(this.rowCount);
        projectSearchDTO.setProjectId(this.projectId);

        return projectSearchDTO;
    }
}
