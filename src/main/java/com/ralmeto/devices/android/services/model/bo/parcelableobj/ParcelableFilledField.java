/*
 * Holds one filled form field so it can pass through Android Parcels and convert to and from the
 * shared FilledFieldDTO. The DTO constructor and convertToFilledFieldDTO map the plain fields and
 * recursively convert the nested sub-form, the row list of filled forms and the filled product.
 * writeToParcel and the private Parcel constructor must write and read the same fields in the same
 * order, with the row list and the asset map each preceded by its size. createEmptyFilledField and
 * copyFilledField build new instances with filledFormFieldId 0, and getAssetFilledForm finds one
 * of the rows for an asset through the asset-to-filled-form map. localUri is kept only in memory
 * and takes no part in parcelling or DTO conversion.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.FilledFieldDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ParcelableFilledField implements Parcelable {

	private long formFieldId;
	private long filledFormFieldId;
	private int index;
	private String value;
	private String displayValue;
	private String path;
	private String apiName;
	private Uri localUri;
	/**
	 * Links an asset id to the filledFormId of one entry in filledRowList, which
	 * getAssetFilledForm follows. It starts as an empty map, but the setter can replace it with
	 * null, which writeToParcel writes as size 0.
	 */
	private Map<Long, Long> assetIdFilledFormIdMap = new HashMap<Long, Long>(); // asset id -> filled form id
	private ParcelableFilledForm filledSubForm;
	private List<ParcelableFilledForm> filledRowList;
	/**
	 * Sent through a Parcel as the int 1 for true and 0 for false.
	 */
	private boolean lastIndex;
	private ParcelableFormFilledProduct filledProduct;

	public ParcelableFormFilledProduct getFilledProduct() {
		return filledProduct;
	}

	public void setFilledProduct(ParcelableFormFilledProduct filledProduct) {
		this.filledProduct = filledProduct;
	}

	public List<ParcelableFilledForm> getFilledRowList() {
		return filledRowList;
	}

	public void setFilledRowList(List<ParcelableFilledForm> filledRowList) {
		this.filledRowList = filledRowList;
	}

	public ParcelableFilledField() {
		super();
	}

	/**
	 * Builds a new DTO from the current fields. Each nested object is converted by its own convert
	 * method, and the rows are gathered into a Vector for the DTO's row list.
	 */
	public FilledFieldDTO convertToFilledFieldDTO() {
		FilledFieldDTO filledFieldDTO = new FilledFieldDTO();
		filledFieldDTO.setFilledFormFieldId(filledFormFieldId);
		filledFieldDTO.setFormFieldId(formFieldId);
		filledFieldDTO.setIndex(index);
		filledFieldDTO.setValue(value);
		filledFieldDTO.setDisplayValue(displayValue);
		filledFieldDTO.setPath(path);
		filledFieldDTO.setApiName(apiName);
		filledFieldDTO.setLastIndex(lastIndex); 

		if (filledSubForm != null)
			filledFieldDTO.setFilledSubForm(filledSubForm.convertToFilledFormDTO());

		if (filledRowList != null) {
			Vector<FilledFormDTO> aux = new Vector<FilledFormDTO>();
			for (ParcelableFilledForm filledForm : filledRowList)
				aux.add(filledForm.convertToFilledFormDTO());
			filledFieldDTO.setFilledRowList(aux);
		}

		if (filledProduct != null)
			filledFieldDTO.setFilledProduct(filledProduct.convertToFilledProductDTO());
		return filledFieldDTO;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. A row count of 0 leaves
	 * filledRowList null, so an empty list that was written comes back as null.
	 */
	private ParcelableFilledField(Parcel in) {
		this.formFieldId = in.readLong();
		this.filledFormFieldId = in.readLong();
		this.index = in.readInt();
		this.value = in.readString();
		this.displayValue = in.readString();
		this.path = in.readString();
		this.apiName = in.readString();
		// readParcelable gives null where null was written, so a field without a sub-form stays
		// without one.
		this.filledSubForm = in.readParcelable(ParcelableFilledForm.class.getClassLoader());
		this.lastIndex = (in.readInt() == 1);

		int size = in.readInt();
		if (size > 0) {
			this.filledRowList = new ArrayList<ParcelableFilledForm>();
			for (int i = 0; i < size; i++) {
				ParcelableFilledForm f = in.readParcelable(ParcelableFilledForm.class.getClassLoader());
				this.filledRowList.add(f);
			}
		}
		this.filledProduct = in.readParcelable(ParcelableFormFilledProduct.class.getClassLoader());

		// Each map entry was written as two longs, the asset id first and then the filled form id.
		size = in.readInt();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				Long assetId = in.readLong();
				Long filledFormId = in.readLong();
				this.assetIdFilledFormIdMap.put(assetId, filledFormId);
			}
		}
	}

	/**
	 * Copies the DTO's map entries one by one into this instance's own HashMap, so later changes
	 * to the DTO's map do not reach this object. Rows are read from the DTO's Vector by position
	 * and each is wrapped in a new ParcelableFilledForm.
	 */
	public ParcelableFilledField(FilledFieldDTO filledFieldDTO) {
		super();

		this.formFieldId = filledFieldDTO.getFormFieldId();
		this.filledFormFieldId = filledFieldDTO.getFilledFormFieldId();
		this.index = filledFieldDTO.getIndex();
		this.value = filledFieldDTO.getValue();
		this.displayValue = filledFieldDTO.getDisplayValue();
		this.path = filledFieldDTO.getPath();
		this.lastIndex = filledFieldDTO.isLastIndex();
		this.apiName = filledFieldDTO.getApiName();

		if (filledFieldDTO.getFilledSubForm() != null)
			filledSubForm = new ParcelableFilledForm(filledFieldDTO.getFilledSubForm());
		this.lastIndex = filledFieldDTO.isLastIndex();

		if (filledFieldDTO.getFilledRowList() != null) {
			this.filledRowList = new ArrayList<ParcelableFilledForm>();
			for (int i = 0; i < filledFieldDTO.getFilledRowList().size(); i++) {
				FilledFormDTO f = (FilledFormDTO) filledFieldDTO.getFilledRowList().elementAt(i);
				this.filledRowList.add(new ParcelableFilledForm(f));
			}
		}

		if (filledFieldDTO.getFilledProduct() != null)
			this.filledProduct = new ParcelableFormFilledProduct(filledFieldDTO.getFilledProduct());

		if (null != filledFieldDTO.getAssetIdFilledFormIdMap()) {
			Object[] au = filledFieldDTO.getAssetIdFilledFormIdMap().keySet().toArray();
			for (int i = 0; i < au.length; i++) {
				Long assetId = (Long) au[i];
				Long filledFormId = (Long) filledFieldDTO.getAssetIdFilledFormIdMap().get(assetId);
				assetIdFilledFormIdMap.put(assetId, filledFormId);
			}
		}
	}

	/**
	 * Android uses CREATOR to rebuild instances from a Parcel, and newArray to build typed arrays
	 * of them.
	 */
	public static final Parcelable.Creator<ParcelableFilledField> CREATOR = new Parcelable.Creator<ParcelableFilledField>() {
		public ParcelableFilledField createFromParcel(Parcel in) {
			return new ParcelableFilledField(in);
		}

		public ParcelableFilledField[] newArray(int size) {
			return new ParcelableFilledField[size];
		}
	};

	/**
	 * 0 means the written contents include no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order here is the format the Parcel constructor reads, so both must change
	 * together. For example, two rows write the int 2 followed by two parcelables, while a null
	 * row list writes only 0.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.formFieldId);
		dest.writeLong(this.filledFormFieldId);
		dest.writeInt(this.index);
		dest.writeString(this.value);
		dest.writeString(this.displayValue);
		dest.writeString(this.path);
		dest.writeString(this.apiName);
		dest.writeParcelable(this.filledSubForm, flags);
		dest.writeInt(lastIndex ? 1 : 0);

		if (null != this.filledRowList) {
			dest.writeInt(this.filledRowList.size());
			for (ParcelableFilledForm filledForm : this.filledRowList)
				dest.writeParcelable(filledForm, flags);
		} else {
			dest.writeInt(0);
		}
		dest.writeParcelable(this.filledProduct, flags);
		// Each entry writes the asset id and then its mapped id as longs. A null map is written as
		// size 0 and comes back as an empty map.
		if (null != assetIdFilledFormIdMap) {
			dest.writeInt(this.assetIdFilledFormIdMap.size());
			Iterator<Long> iterator = this.assetIdFilledFormIdMap.keySet()
					.iterator();
			while (iterator.hasNext()) {
				Long assetId = iterator.next();
				dest.writeLong(assetId);
				dest.writeLong(this.assetIdFilledFormIdMap.get(assetId));
			}
		} else {
			dest.writeInt(0);
		}
	}

	public long getFilledFormFieldId() {
		return this.filledFormFieldId;
	}

	public long getFormFieldId() {
		return this.formFieldId;
	}

	public int getIndex() {
		return this.index;
	}

	public String getValue() {
		return this.value;
	}

	public ParcelableFilledForm getFilledSubForm() {
		return this.filledSubForm;
	}

	public void setFilledFormFieldId(long filledFormFieldId) {
		this.filledFormFieldId = filledFormFieldId;
	}

	public void setFormFieldId(long formFieldId) {
		this.formFieldId = formFieldId;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Stores newValue as given, including null or an empty string.
	 */
	public void setValue(String newValue) {
		int distributeOnList = 0;
		if (newValue != null && newValue.length() > 0) {
			long listSize = StringUtil.getLongValue(newValue, 0);
			distributeOnList = listSize < 0 ? -1 : (listSize == 0 ? 0 : 1);

		}
		this.value = newValue;
	}

	public void setFilledSubForm(ParcelableFilledForm filledSubForm) {
		this.filledSubForm = filledSubForm;
	}

	/**
	 * Builds a blank field for the same form field and apiName at position gIndex, with id 0,
	 * empty strings and lastIndex true. If this field has a sub-form, an empty copy of it is
	 * attached with filledIndex gIndex and filled set to false. No rows or product are created.
	 */
	public ParcelableFilledField createEmptyFilledField(int gIndex) {
		ParcelableFilledField ff = new ParcelableFilledField();
		ff.setFilledFormFieldId(0);
		ff.setFormFieldId(formFieldId);

		ff.setIndex(gIndex);
		ff.setValue("");
		ff.setDisplayValue("");
		ff.setPath("");
		ff.setApiName(apiName);
		ff.setLastIndex(true);

		if (filledSubForm != null) {
			ParcelableFilledForm ffrm = filledSubForm
					.createEmptyFilledForm();
			ff.setLastIndex(true);
			ffrm.setFilledIndex(gIndex);
			ffrm.setFilled(false);
			ff.setFilledSubForm(ffrm);
		}
		return ff;
	}

	/**
	 * Copies the field with filledFormFieldId reset to 0. When a sub-form exists, lastIndex is
	 * forced to true and the copied sub-form gets this field's index and filled false. Each row is
	 * copied with its own filledIndex kept and marked as not filled.
	 */
	public ParcelableFilledField copyFilledField() {
		ParcelableFilledField ff = new ParcelableFilledField();
		ff.setFilledFormFieldId(0);
		ff.setFormFieldId(formFieldId);
		ff.setIndex(index);
		ff.setValue(value);
		ff.setDisplayValue(displayValue);
		ff.setPath(path);
		ff.setApiName(apiName);
		ff.setLastIndex(lastIndex);

		if (filledSubForm != null) {
			ParcelableFilledForm ffrm = filledSubForm
					.copyFilledForm();
			ff.setLastIndex(true);
			ffrm.setFilledIndex(index);
			ffrm.setFilled(false);
			ff.setFilledSubForm(ffrm);
		}
		if (filledRowList != null && filledRowList.size() > 0) {
			List<ParcelableFilledForm> ffrmList = new ArrayList<ParcelableFilledForm>();
			for (ParcelableFilledForm ffrm : filledRowList) {
				ParcelableFilledForm temp = ffrm.copyFilledForm();
				temp.setFilledIndex(ffrm.getFilledIndex());
				temp.setFilled(false);

				ffrmList.add(temp);
			}
			ff.setFilledRowList(ffrmList);
		}

		return ff;
	}

	public boolean isLastIndex() {
		return lastIndex;
	}

	public void setLastIndex(boolean lastIndex) {
		this.lastIndex = lastIndex;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Returns the value of this field as text, depending on the field type.
	 */
	public String getStringValue(int fieldType, Context context) {
		// The empty string is returned whenever no case yields text.
		String ret = "";
		switch (fieldType) {
		// Returns the product's name, or an empty string when no product is set.
		case 26: // product
			if (this.filledProduct != null) {
				ret = this.filledProduct.getName();
			}
			break;
		case 43:
		case 30:
		case 31:
		case 32:
			if ((this.displayValue != null)
					&& (this.displayValue.length() > 0)) {
			} else if (this.value != null) {
			}
			// Returns the raw value; displayValue does not affect the result.
			if ((this.value != null) && (this.value.length() > 0))
				ret = this.value;
			break;
		// The value is parsed as a long, with 0 when it cannot be parsed, then formatted as a
		// short date for the given context.
		case 3: // date
			if ((value != null) && (value.length() > 0)) {

				long dateValue = StringUtil.getLongValue(value, 0);
				ret = SimpleDateUtil.formatShortDate(context,
						dateValue);
			}
			break;
		// "1", compared without case, gives "true"; anything else, null included, gives "false".
		// Control then runs on into the 8/25 case, whose break keeps that result.
		case 4: // boolean
			if ((this.value != null) && (this.value.equalsIgnoreCase("1"))) {
				ret = "true";
			} else {
				ret = "false";
			}
		// Types 8 and 25 return the empty string unless reached from the boolean case.
		case 8:
		case 25:
			break;
		// Any other type returns the value, or an empty string when it is null or empty.
		default:
			if ((this.value != null) && (this.value.length() > 0)) {
				ret = this.value;
			}
			break;
		}
		return ret;
	}

	public String getDisplayValue() {
		return this.displayValue;
	}

	public void setDisplayValue(String displayValue) {
		this.displayValue = displayValue;
	}

	public String getApiName() {
		return apiName;
	}

	public void setApiName(String apiName) {
		this.apiName = apiName;
	}

	public Uri getLocalUri() {
		return this.localUri;
	}

	public void setLocalUri(Uri localUri) {
		this.localUri = localUri;
	}

	/**
	 * Returns null when assetId is 0 or less, when the asset is not mapped, when there are no
	 * rows, or when no row has the mapped id; otherwise the first matching row. Example: with map
	 * {5→12} and rows with ids 10 and 12, asset 5 gives row 12 and asset 7 gives null.
	 */
	public ParcelableFilledForm getAssetFilledForm(long assetId) {
		if (assetId > 0) {
			if (null != assetIdFilledFormIdMap
					&& assetIdFilledFormIdMap.containsKey(assetId)) {
				long filledFormId = assetIdFilledFormIdMap.get(assetId);
				if (null != filledRowList) {
					for (ParcelableFilledForm filledForm : filledRowList) {
						if (filledForm.getFilledFormId() == filledFormId) {
							return filledForm;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns the map this object holds, so a caller's changes to it show up in later parcelling
	 * and lookups.
	 */
	public Map<Long, Long> getAssetIdFilledFormIdMap() {
		return assetIdFilledFormIdMap;
	}

	public void setAssetIdFilledFormIdMap(Map<Long, Long> assetIdFilledFormIdMap) {
		this.assetIdFilledFormIdMap = assetIdFilledFormIdMap;
	};
}
