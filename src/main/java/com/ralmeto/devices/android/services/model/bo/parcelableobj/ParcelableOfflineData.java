/*
 * Holds offline-sync counts so they can pass between Android components as a Parcel: per record
 * kind, the pending updates and the updates that failed to sync, plus two counts of items held in
 * a cache. Values come from an OfflineDataDTO, go out through writeToParcel as 18 ints, and come
 * back through CREATOR, which calls the private Parcel constructor. Writer and reader match by
 * position only: the Nth int written is assigned to the Nth field read. Adding, removing or
 * reordering a field therefore means changing both methods together. The getters and setters only
 * read or replace a single count.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.OfflineDataDTO;

public class ParcelableOfflineData implements Parcelable {
	/**
	 * The first group of eight counts covers pending updates for customers, work orders, sales
	 * orders, load inventory, filled forms, images, signatures and locations; this order is the
	 * order used on the Parcel.
	 */
	private int numberOfCustomerUpdates;
	private int numberOfWorkOrderUpdates;
	private int numberOfSalesOrderUpdates;
	private int numberOfLoadInventoryUpdates;
	private int numberOfFilledFormUpdates;
	private int numberOfImageUpdates;
	private int numberOfSignatureUpdates;
	private int numberOfLocationUpdates;

    /**
     * The second group of eight follows the same record kinds and order as the first and counts
     * updates that failed to sync.
     */
    private int numberOfCustomerUpdatesFailedToSync;
    private int numberOfWorkOrderUpdatesFailedToSync;
    private int numberOfSalesOrderUpdatesFailedToSync;
    private int numberOfLoadInventoryUpdatesFailedToSync;
    private int numberOfFilledFormUpdatesFailedToSync;
    private int numberOfImageUpdatesFailedToSync;
    private int numberOfSignatureUpdatesFailedToSync;
    private int numberOfLocationUpdatesFailedToSync;

    /**
     * The last two counts close the Parcel layout, filled forms before estimates.
     */
    private int numberOfFilledFormsInCache;
    private int numberOfEstimatesInCache;


	/**
	 * The dto must not be null: the first getter call on a null reference throws
	 * NullPointerException. Every field is assigned here, so none keeps its default of 0.
	 */
	public ParcelableOfflineData(OfflineDataDTO dto) {
		this.numberOfCustomerUpdates = dto.getNumberOfCustomerUpdates();
		this.numberOfWorkOrderUpdates = dto.getNumberOfWorkOrderUpdates();
		this.numberOfSalesOrderUpdates = dto.getNumberOfSalesOrderUpdates();
		this.numberOfLoadInventoryUpdates = dto.getNumberOfLoadInventoryUpdates();
		this.numberOfFilledFormUpdates = dto.getNumberOfFilledFormUpdates();
		// Image and signature counts come from getNumberOfImages and getNumberOfSignatures, whose
		// names differ from the field names.
		this.numberOfImageUpdates = dto.getNumberOfImages();
		this.numberOfSignatureUpdates = dto.getNumberOfSignatures();
		this.numberOfLocationUpdates = dto.getNumberOfLocationUpdates();

        this.numberOfCustomerUpdatesFailedToSync = dto.getNumberOfCustomerUpdatesFailedToSync();
        this.numberOfWorkOrderUpdatesFailedToSync = dto.getNumberOfWorkOrderUpdatesFailedToSync();
        this.numberOfSalesOrderUpdatesFailedToSync = dto.getNumberOfSalesOrderUpdatesFailedToSync();
        this.numberOfLoadInventoryUpdatesFailedToSync = dto.getNumberOfLoadInventoryUpdatesFailedToSync();
        this.numberOfFilledFormUpdatesFailedToSync = dto.getNumberOfFilledFormUpdatesFailedToSync();
        this.numberOfImageUpdatesFailedToSync = dto.getNumberOfImageUpdatesFailedToSync();
        this.numberOfSignatureUpdatesFailedToSync = dto.getNumberOfSignatureUpdatesFailedToSync();
        this.numberOfLocationUpdatesFailedToSync = dto.getNumberOfLocationUpdatesFailedToSync();

        // Filled forms in cache come from getNumberOfCacheItems and estimates from
        // getNumberOfEstimates; the DTO names differ, so keep this mapping when editing.
        this.numberOfFilledFormsInCache = dto.getNumberOfCacheItems();
        this.numberOfEstimatesInCache = dto.getNumberOfEstimates();
	}

	/**
	 * Writes all 18 counts as plain ints in field-declaration order. The flags argument is not
	 * used, because there are no nested Parcelables or special objects.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.numberOfCustomerUpdates);
		dest.writeInt(this.numberOfWorkOrderUpdates);
		dest.writeInt(this.numberOfSalesOrderUpdates);
		dest.writeInt(this.numberOfLoadInventoryUpdates);
		dest.writeInt(this.numberOfFilledFormUpdates);
		dest.writeInt(this.numberOfImageUpdates);
		dest.writeInt(this.numberOfSignatureUpdates);
		dest.writeInt(this.numberOfLocationUpdates);

        // The failed-to-sync counts follow directly after the eighth pending count, so the reader
        // must take them as ints 9 to 16.
        dest.writeInt(this.numberOfCustomerUpdatesFailedToSync);
        dest.writeInt(this.numberOfWorkOrderUpdatesFailedToSync);
        dest.writeInt(this.numberOfSalesOrderUpdatesFailedToSync);
        dest.writeInt(this.numberOfLoadInventoryUpdatesFailedToSync);
        dest.writeInt(this.numberOfFilledFormUpdatesFailedToSync);
        dest.writeInt(this.numberOfImageUpdatesFailedToSync);
        dest.writeInt(this.numberOfSignatureUpdatesFailedToSync);
        dest.writeInt(this.numberOfLocationUpdatesFailedToSync);

        // Ints 17 and 18 on the Parcel are the cache counts; writing them in the other order would
        // silently swap them on read.
        dest.writeInt(this.numberOfFilledFormsInCache);
        dest.writeInt(this.numberOfEstimatesInCache);

	}
	
	/**
	 * Rebuilds an instance by reading the 18 ints in exactly the order writeToParcel wrote them.
	 * Readers see only CREATOR, since this constructor is private. A Parcel with fewer ints leaves
	 * Parcel.readInt to return 0 for the missing ones.
	 */
	private ParcelableOfflineData(Parcel in) {
		this.numberOfCustomerUpdates = in.readInt();
		this.numberOfWorkOrderUpdates = in.readInt();
		this.numberOfSalesOrderUpdates = in.readInt();
		this.numberOfLoadInventoryUpdates = in.readInt();
		this.numberOfFilledFormUpdates = in.readInt();
		this.numberOfImageUpdates = in.readInt();
		this.numberOfSignatureUpdates = in.readInt();
		this.numberOfLocationUpdates = in.readInt();

        // Ints 9 to 16 fill the failed-to-sync counts, matching the second block written in
        // writeToParcel.
        numberOfCustomerUpdatesFailedToSync = in.readInt();
        numberOfWorkOrderUpdatesFailedToSync = in.readInt();
        numberOfSalesOrderUpdatesFailedToSync = in.readInt();
        numberOfLoadInventoryUpdatesFailedToSync = in.readInt();
        numberOfFilledFormUpdatesFailedToSync = in.readInt();
        numberOfImageUpdatesFailedToSync = in.readInt();
        numberOfSignatureUpdatesFailedToSync = in.readInt();
        numberOfLocationUpdatesFailedToSync = in.readInt();

        numberOfFilledFormsInCache = in.readInt();
        numberOfEstimatesInCache = in.readInt();

	}

	/**
	 * Android needs this public static CREATOR field to unmarshal the type; newArray only
	 * allocates an array of nulls of the requested size.
	 */
	public static final Parcelable.Creator<ParcelableOfflineData> CREATOR = new Parcelable.Creator<ParcelableOfflineData>() {
		public ParcelableOfflineData createFromParcel(Parcel in) {
			return new ParcelableOfflineData(in);
		}

		public ParcelableOfflineData[] newArray(int size) {
			return new ParcelableOfflineData[size];
		}
	};

	/**
	 * Setter, Getters
	 */
	public int getNumberOfCustomerUpdates() {
		return numberOfCustomerUpdates;
	}
	
	/**
	 * The setters store any int, including negative values, with no range check; a change shows up
	 * in the next writeToParcel.
	 */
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
	
	public int getNumberOfImageUpdates() {
		return numberOfImageUpdates;
	}
	
	public void setNumberOfImageUpdates(int numberOfImageUpdates) {
		this.numberOfImageUpdates = numberOfImageUpdates;
	}
	
	public int getNumberOfSignatureUpdates() {
		return numberOfSignatureUpdates;
	}
	
	public void setNumberOfSignatureUpdates(int numberOfSignatureUpdates) {
		this.numberOfSignatureUpdates = numberOfSignatureUpdates;
	}
	
	public int getNumberOfLocationUpdates() {
		return numberOfLocationUpdates;
	}
	
	public void setNumberOfLocationUpdates(int numberOfLocationUpdates) {
		this.numberOfLocationUpdates = numberOfLocationUpdates;
	}

    /**
     * These accessors read and replace the failed-to-sync counts, which are kept apart from the
     * pending-update counts of the same record kind.
     */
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

    /**
     * The cache counts have their own accessors and do not affect the pending or failed counts.
     */
    public int getNumberOfFilledFormsInCache() {
        return numberOfFilledFormsInCache;
    }

    public void setNumberOfFilledFormsInCache(int numberOfFilledFormsInCache) {
        this.numberOfFilledFormsInCache = numberOfFilledFormsInCache;
    }

    public int getNumberOfEstimatesInCache() {
        return numberOfEstimatesInCache;
    }

    public void setNumberOfEstimatesInCache(int numberOfEstimatesInCache) {
        this.numberOfEstimatesInCache = numberOfEstimatesInCache;
    }

    /**
     * Returns 0 because the Parcel holds only ints and no file descriptors.
     */
    @Override
	public int describeContents() {
		return 0;
	}	
}
