/*
 * Wraps a load of installed-product assets so it can pass between Android components as a Parcel
 * and be turned back into the shared LoadAssetsDTO. A DTO enters through the converting
 * constructor. writeToParcel flattens the three header values, then a count, then each
 * ParcelableInstalledProduct, and CREATOR rebuilds the object by reading the same sequence through
 * the private Parcel constructor. convertToDTO goes the other way, building a LoadAssetsDTO whose
 * asset list is a Vector of the per-product DTOs.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.InstalledProductDTO;
import com.ralmeto.device.common.dto.LoadAssetsDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ParcelableLoadAssets implements Parcelable {

	/**
	 * Starts as an empty list so the Parcel and DTO constructors can append without a null check;
	 * only setAssetList can make it null.
	 */
	protected List<ParcelableInstalledProduct> assetList = new ArrayList< ParcelableInstalledProduct>();

	protected int loadTypeId;

	protected long loadDate;
	
	protected String deviceLoadAssetsId;


    /**
     * Reads in exactly the order writeToParcel writes: int loadTypeId, long loadDate, String id,
     * int count, then count parcelables. Changing either side alone shifts every later read.
     */
    private ParcelableLoadAssets(Parcel in) {
        this.loadTypeId = in.readInt();
        this.loadDate = in.readLong();
        this.deviceLoadAssetsId = in.readString();


        // A count of zero or less, which writeToParcel emits for an empty or null list, leaves the
        // list empty, so a null list comes back as an empty one.
        int size = in.readInt();
        if(size > 0){
            for (int i=0; i < size; i++){
                ParcelableInstalledProduct product = in.readParcelable(ParcelableInstalledProduct.class.getClassLoader());
                this.assetList.add(product);
            }

        }
    }


    public ParcelableLoadAssets() {
    }

    /**
     * A null loadAssets throws NullPointerException at the first getter.
     */
    public ParcelableLoadAssets(LoadAssetsDTO loadAssets) {
        this.loadDate = loadAssets.getLoadDate();
        this.loadTypeId = loadAssets.getLoadType();
        this.deviceLoadAssetsId = loadAssets.getDeviceAssetsLoadId();

        if(loadAssets.getAssetList() != null){
            for (int i=0; i < loadAssets.getAssetList().size(); i++){
                // Each DTO list element is cast, so an element of any other type throws
                // ClassCastException.
                ParcelableInstalledProduct product = new ParcelableInstalledProduct((InstalledProductDTO) loadAssets.getAssetList().get(i));
                assetList.add(product);
            }
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written values is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(loadTypeId);
        out.writeLong(loadDate);
        out.writeString(deviceLoadAssetsId);
        // A null list is still written as a count of 0, so the reader finds the int it expects and
        // stays aligned.
        if(assetList != null){
            out.writeInt(assetList.size());
            for(ParcelableInstalledProduct product : assetList){
                out.writeParcelable(product,flags);
            }
        } else {
            out.writeInt(0);
        }
    }


    public static final Parcelable.Creator<ParcelableLoadAssets> CREATOR = new Parcelable.Creator<ParcelableLoadAssets>() {
        public ParcelableLoadAssets createFromParcel(Parcel in) {
            return new ParcelableLoadAssets(in);
        }

        public ParcelableLoadAssets[] newArray(int size) {
            return new ParcelableLoadAssets[size];
        }
    };


    /**
     * When assetList is null the DTO's asset list is left unset rather than set to an empty
     * Vector; an empty list yields an empty Vector.
     */
    public LoadAssetsDTO convertToDTO(){
        LoadAssetsDTO loadAssets = new LoadAssetsDTO();
        loadAssets.setLoadType(this.loadTypeId);
        loadAssets.setLoadDate(this.loadDate);
        loadAssets.setDeviceAssetsLoadId(this.deviceLoadAssetsId);

        if(this.assetList != null){
            Vector<InstalledProductDTO> productList = new Vector<InstalledProductDTO>();
            for(ParcelableInstalledProduct product : this.assetList){
                productList.add(product.convertToDTO());
            }
            loadAssets.setAssetList(productList);
        }

        return loadAssets;
    }


	/**
	 * Returns the field itself, so changes to the returned list change what writeToParcel and
	 * convertToDTO see.
	 */
	public List<ParcelableInstalledProduct> getAssetList() {
		return assetList;
	}


	public void setAssetList(List<ParcelableInstalledProduct> assetList) {
		this.assetList = assetList;
	}


	public int getLoadTypeId() {
		return loadTypeId;
	}


	public void setLoadTypeId(int loadTypeId) {
		this.loadTypeId = loadTypeId;
	}


	public long getLoadDate() {
		return loadDate;
	}


	public void setLoadDate(long loadDate) {
		this.loadDate = loadDate;
	}


	public String getDeviceLoadAssetsId() {
		return deviceLoadAssetsId;
	}


	public void setDeviceLoadAssetsId(String deviceLoadAssetsId) {
		this.deviceLoadAssetsId = deviceLoadAssetsId;
	}

}
