/*
 * Packages customer settings for passing through an Android Parcel: a client id plus lists of
 * default forms, statuses and categories. The DTO constructor turns each DTO list entry into a
 * ParcelableMobiForm or ParcelableIdName wrapper. writeToParcel writes each list as a count
 * followed by its elements and then clientId. The private Parcel constructor, reached through
 * CREATOR, reads that same sequence back into the initially empty lists.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.CustomStatusDTO;
import com.ralmeto.device.common.dto.CustomerSettingsDTO;
import com.ralmeto.device.common.dto.IdNameDTO;
import com.ralmeto.device.common.dto.MobiFormDTO;

import java.util.ArrayList;
import java.util.List;

public class ParcelableCustomerSettings implements Parcelable {

	private long clientId;
	/**
	 * The lists start empty so the constructors can append and writeToParcel can call size()
	 * directly. writeToParcel throws if a setter has stored null.
	 */
	private List<ParcelableMobiForm> defaultFormList = new ArrayList<ParcelableMobiForm>();
	private List<ParcelableIdName> statusList = new ArrayList<ParcelableIdName>();
	private List<ParcelableIdName> categoryList = new ArrayList<ParcelableIdName>();

	public ParcelableCustomerSettings() {
		super();
	}

	/**
	 * Only the three lists are filled here, and clientId stays 0 until setClientId is called.
	 */
	public ParcelableCustomerSettings(CustomerSettingsDTO customerSettingsDTO) {
		if (customerSettingsDTO != null) {
			// Each DTO list is checked separately, so a null source list leaves its matching list
			// empty.
			if (customerSettingsDTO.getDefaultFormList() != null) {
				for (int x = 0; x < customerSettingsDTO.getDefaultFormList().size(); x++) {
					// The DTO list is cast per element, so an entry that is not a MobiFormDTO
					// throws ClassCastException.
					MobiFormDTO formDTO = (MobiFormDTO)customerSettingsDTO.getDefaultFormList().get(x);
					ParcelableMobiForm parcelableMobiForm = new ParcelableMobiForm(formDTO);
					defaultFormList.add(parcelableMobiForm);
				}
			}

			if (customerSettingsDTO.getCustomerStatusList() != null) {
				for (int x = 0; x < customerSettingsDTO.getCustomerStatusList().size(); x++) {
					// Only the status id and name are copied into the generic id and name wrapper.
					CustomStatusDTO status = (CustomStatusDTO) customerSettingsDTO.getCustomerStatusList().get(x);
					ParcelableIdName parcelableStatus = new ParcelableIdName();
					parcelableStatus.setName(status.getName());
					parcelableStatus.setId(status.getId());
					statusList.add(parcelableStatus);
				}
			}

			if (customerSettingsDTO.getCustomerCategoryList() != null) {
				for (int x = 0; x < customerSettingsDTO.getCustomerCategoryList().size(); x++) {
					// Categories go through the same id and name conversion as statuses, but they
					// are cast to IdNameDTO.
					IdNameDTO category = (IdNameDTO) customerSettingsDTO.getCustomerCategoryList().get(x);
					ParcelableIdName parcelableCategory = new ParcelableIdName();
					parcelableCategory.setName(category.getName());
					parcelableCategory.setId(category.getId());
					categoryList.add(parcelableCategory);
				}
			}
		}
	}

	public long getClientId() {
		return clientId;
	}

	public void setClientId(long clientId) {
		this.clientId = clientId;
	}

	public List<ParcelableMobiForm> getDefaultFormList() {
		return defaultFormList;
	}

	public void setDefaultFormList(List<ParcelableMobiForm> defaultFormList) {
		this.defaultFormList = defaultFormList;
	}

	public List<ParcelableIdName> getStatusList() {
		return statusList;
	}

	public void setStatusList(List<ParcelableIdName> statusList) {
		this.statusList = statusList;
	}

	public List<ParcelableIdName> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<ParcelableIdName> categoryList) {
		this.categoryList = categoryList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each list is written as its size followed by its elements. For example, 2 forms, 0
		// statuses and 1 category write int 2, two forms, int 0, int 1, one category, and then the
		// clientId long.
		dest.writeInt(defaultFormList.size());
		for (ParcelableMobiForm parcelableMobiForm : defaultFormList) {
			// writeParcelable also records the element's class name, which lets the reader resolve
			// it with the class loader it supplies.
			dest.writeParcelable(parcelableMobiForm, flags);
		}
		dest.writeInt(statusList.size());
		for (ParcelableIdName status : statusList) {
			dest.writeParcelable(status, flags);
		}
		dest.writeInt(categoryList.size());
		for (ParcelableIdName category : categoryList) {
			dest.writeParcelable(category, flags);
		}
		// clientId comes last, so the reader must take it only after all three lists have been
		// consumed.
		dest.writeLong(clientId);
	}

	@SuppressWarnings("hiding")
	public static final Parcelable.Creator<ParcelableCustomerSettings> CREATOR = new Parcelable.Creator<ParcelableCustomerSettings>() {

		@Override
		public ParcelableCustomerSettings createFromParcel(Parcel source) {
			return new ParcelableCustomerSettings(source);
		}

		@Override
		public ParcelableCustomerSettings[] newArray(int size) {
			return new ParcelableCustomerSettings[size];
		}
	};

	private ParcelableCustomerSettings(Parcel data) {
		// Reads the sequence in write order: form count and forms, status count and statuses,
		// category count and categories.
		int count = data.readInt();
		if (count > 0) {
			for (int x = 0; x < count; x++) {
				// The element class's own class loader is passed so readParcelable can find
				// ParcelableMobiForm when it recreates the object.
				ParcelableMobiForm form = data.readParcelable(ParcelableMobiForm.class.getClassLoader());
				defaultFormList.add(form);
			}
		}

		count = data.readInt();
		if (count > 0) {
			for (int x = 0; x < count; x++) {
				ParcelableIdName status = data.readParcelable(ParcelableIdName.class.getClassLoader());
				statusList.add(status);
			}
		}

		count = data.readInt();
		if (count > 0) {
			for (int x = 0; x < count; x++) {
				ParcelableIdName category = data.readParcelable(ParcelableIdName.class.getClassLoader());
				categoryList.add(category);
			}
		}
		// Read last to match its position in writeToParcel.
		clientId = data.readLong();
	}


}
