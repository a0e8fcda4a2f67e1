/*
 * Parcels an inventory load, its header values and its product inventory items, and converts it to
 * and from the shared InventoryLoadDTO. The DTO constructor wraps each ProductInventoryDTO as a
 * ParcelableProductInventoryItem. writeToParcel writes storeId, inventoryTypeId, loadTypeId,
 * loadDate and the device id, followed by an item count and the items, and CREATOR passes the
 * Parcel to the private constructor, which reads them back in that order. convertToDTO produces an
 * InventoryLoadDTO whose product list is a Vector of item DTOs.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.InventoryLoadDTO;
import com.ralmeto.device.common.dto.ProductInventoryDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ParcelableLoadInventory implements Parcelable {

    /**
     * Initialised empty so the constructors append without a null check; only
     * setInventoryItemList(null) makes it null.
     */
    protected List<ParcelableProductInventoryItem> inventoryItemList = new ArrayList<ParcelableProductInventoryItem>();

	protected long storeId;
	
	protected int inventoryTypeId;
	
	protected int loadTypeId; 
	
	protected long loadDate;
	
	protected String deviceLoadInventoryId; 

    /**
     * private parcel constructor
     * @param in
     */
    private ParcelableLoadInventory(Parcel in){
        // The read order long, int, int, long, String, count mirrors writeToParcel exactly. The
        // two ints are told apart only by position, so swapping inventoryTypeId and loadTypeId on
        // one side alone would exchange their values without any error.
        this.storeId = in.readLong();
        this.inventoryTypeId = in.readInt();
        this.loadTypeId = in.readInt();
        this.loadDate = in.readLong();
        this.deviceLoadInventoryId = in.readString();

        // A count of zero or less reads nothing, so a list written as null arrives empty.
        int size = in.readInt();
        if(size > 0){
            for(int i=0; i< size; i++){
                ParcelableProductInventoryItem inventoryItem = in.readParcelable(ParcelableProductInventoryItem.class.getClassLoader());
                inventoryItemList.add(inventoryItem);
            }
        }
    }


    public ParcelableLoadInventory(){

    }
    /**
     * constructor
     * @param inventoryLoadDTO
     */
    public ParcelableLoadInventory(InventoryLoadDTO  inventoryLoadDTO){
        // A null inventoryLoadDTO throws NullPointerException at the first getter.
        this.loadDate = inventoryLoadDTO.getLoadDate();
        this.storeId = inventoryLoadDTO.getStoreId();
        this.inventoryTypeId = inventoryLoadDTO.getInventoryTypeId();
        this.loadTypeId =  inventoryLoadDTO.getLoadType();
        this.deviceLoadInventoryId = inventoryLoadDTO.getDeviceInventoryLoadId();


        if(inventoryLoadDTO.getProductInventoryList() != null){
            for (int i=0; i< inventoryLoadDTO.getProductInventoryList().size(); i++){
                // The cast throws ClassCastException if the DTO list holds any other type.
                ParcelableProductInventoryItem productInventory = new ParcelableProductInventoryItem
                        ((ProductInventoryDTO) inventoryLoadDTO.getProductInventoryList().get(i));

                this.inventoryItemList.add(productInventory);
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
        out.writeLong(storeId);
        out.writeInt(inventoryTypeId);
        out.writeInt(loadTypeId);
        out.writeLong(loadDate);
        out.writeString(deviceLoadInventoryId);

        // Writing 0 for a null list keeps the count present, so the reader stays aligned.
        if(inventoryItemList != null){
            out.writeInt(inventoryItemList.size());
            for(ParcelableProductInventoryItem inventoryItem : inventoryItemList){
                out.writeParcelable(inventoryItem,flags);
            }
        } else {
            out.writeInt(0);
        }
    }

    /**
     * Rebuilds instances through the private Parcel constructor; newArray only allocates an array
     * of nulls of the requested size.
     */
    public static final Parcelable.Creator<ParcelableLoadInventory> CREATOR = new Parcelable.Creator<ParcelableLoadInventory>(){

        @Override
        public ParcelableLoadInventory createFromParcel(Parcel source) {
            return new ParcelableLoadInventory(source);
        }

        @Override
        public ParcelableLoadInventory[] newArray(int size) {
            return new ParcelableLoadInventory[size];
        }
    };


    /**
     * A null item list leaves the DTO's product list unset, while an empty one sets an empty
     * Vector.
     */
    public InventoryLoadDTO convertToDTO(){
        InventoryLoadDTO inventory = new InventoryLoadDTO();
        inventory.setInventoryTypeId(this.inventoryTypeId);
        inventory.setStoreId(this.storeId);
        inventory.setLoadType(this.loadTypeId);
        inventory.setLoadDate(this.loadDate);
        inventory.setDeviceInventoryLoadId(this.deviceLoadInventoryId);

        if(inventoryItemList != null){
            Vector<ProductInventoryDTO> productInventoryList = new Vector<ProductInventoryDTO>();
            for(ParcelableProductInventoryItem productInventory : inventoryItemList){
                productInventoryList.add(productInventory.convertToDTO());
            }
            inventory.setProductInventoryList(productInventoryList);
        }

        return inventory;

    }



    public List<ParcelableProductInventoryItem> getInventoryItemList() {
        // Returns the live field, so changes to the returned list affect what this object parcels
        // and converts.
        return inventoryItemList;
    }


    public void setInventoryItemList(List<ParcelableProductInventoryItem> inventoryItemList) {
        this.inventoryItemList = inventoryItemList;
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


    public long getStoreId() {
        return storeId;
    }


    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }


    public int getInventoryTypeId() {
        return inventoryTypeId;
    }


    public void setInventoryTypeId(int inventoryTypeId) {
        this.inventoryTypeId = inventoryTypeId;
    }


    public String getDeviceLoadInventoryId() {
        return deviceLoadInventoryId;
    }


    public void setDeviceLoadInventoryId(String deviceLoadInventoryId) {
        this.deviceLoadInventoryId = deviceLoadInventoryId;
    }

}
