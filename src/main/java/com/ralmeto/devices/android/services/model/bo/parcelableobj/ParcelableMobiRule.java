/*
 * Packs a rule's type, id and name, a string-to-string property map and an ordered list of
 * ParcelableMobiRuleAction into a Parcelable. The DTO constructor copies the map entries and wraps
 * each action DTO. writeToParcel flattens everything into sections prefixed by counts, and the
 * private Parcel constructor, which CREATOR calls, rebuilds them in the same order. Each action
 * writes and reads itself as a nested parcelable.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.MobiRuleActionDTO;
import com.ralmeto.device.common.dto.MobiRuleDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParcelableMobiRule implements Parcelable {

	
	

	private int type;
	private long id;
	private String name;
	/**
	 * Both collections start empty, so both constructors can add to them directly.
	 */
	private HashMap<String, String> propertyMap = new HashMap<String, String>();
	private List<ParcelableMobiRuleAction> actionList = new ArrayList<ParcelableMobiRuleAction>();

	public ParcelableMobiRule() {

	}

	/**
	 * Reads id, type and name, then a property count followed by that many key and value strings,
	 * then an action count followed by that many nested parcelables. A count of 0 leaves that
	 * collection empty.
	 */
	private ParcelableMobiRule(Parcel in) {

		
		this.id = in.readLong();
		this.type = in.readInt();
		this.name = in.readString();

		int propertyLength = in.readInt();
		String key = null;
		String value = null;
		if (propertyLength > 0) {

			for (int i = 0; i < propertyLength; i++) {

				key = in.readString();
				value = in.readString();
				propertyMap.put(key, value);

			}

		}

		int actionLength = in.readInt();
		if (actionLength > 0) {

			for (int i = 0; i < actionLength; i++) {

				ParcelableMobiRuleAction parcelableMobiRuleAction = in
						.readParcelable(ParcelableMobiRuleAction.class
								.getClassLoader());

				actionList.add(parcelableMobiRuleAction);

			}

		}

	}

	/**
	 * If the DTO's map or action list is null, the matching collection stays empty. Each action
	 * element is cast to MobiRuleActionDTO.
	 */
	public ParcelableMobiRule(MobiRuleDTO mobiRule) {

		this.type = mobiRule.getType();
		this.id = mobiRule.getId();
		this.name = mobiRule.getName();
		if (mobiRule.getPropertyMap() != null) {

			for (String key : mobiRule.getPropertyMap().keySet()) {

				String value = mobiRule.getPropertyMap().get(key);

				this.propertyMap.put(key, value);
			}
		}

		if (mobiRule.getActionList() != null) {
			for (int i = 0; i < mobiRule.getActionList().size(); i++) {

				MobiRuleActionDTO mobiRuleActionDTO = (MobiRuleActionDTO) mobiRule
						.getActionList().get(i);

				ParcelableMobiRuleAction parcelableMobiRuleAction = new ParcelableMobiRuleAction(
						mobiRuleActionDTO);

				this.actionList.add(parcelableMobiRuleAction);

			}
		}

	}

	@Override
	public int describeContents() {

		return 0;
	}

	/**
	 * For example, id 7, type 2, name "r", properties {a=1} and one action write 7, 2, "r", 1,
	 * "a", "1", 1 and then the action. A null map, or a null or empty action list, writes a count
	 * of 0.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		
		dest.writeLong(this.id);
		dest.writeInt(this.type);
		dest.writeString(this.name);

		if (this.propertyMap != null) {
			dest.writeInt(this.propertyMap.size());
			for (String key : this.propertyMap.keySet()) {
				dest.writeString(key);
				dest.writeString(this.propertyMap.get(key));

			}

		} else {

			dest.writeInt(0);
		}

		if (this.actionList != null && this.actionList.size() > 0) {

			dest.writeInt(this.actionList.size());

			for (ParcelableMobiRuleAction parcelableMobiRuleAction : this.actionList) {

				dest.writeParcelable(parcelableMobiRuleAction, flags);

			}

		} else {

			dest.writeInt(0);
		}

	}

	public static final Parcelable.Creator<ParcelableMobiRule> CREATOR = new Parcelable.Creator<ParcelableMobiRule>() {
		public ParcelableMobiRule createFromParcel(Parcel in) {

			return new ParcelableMobiRule(in);
		}

		public ParcelableMobiRule[] newArray(int size) {

			return new ParcelableMobiRule[size];
		}

	};

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}


	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public HashMap<String, String> getPropertyMap() {
		return propertyMap;
	}

	public void setPropertyMap(HashMap<String, String> propertyMap) {
		this.propertyMap = propertyMap;
	}

	public List<ParcelableMobiRuleAction> getActionList() {

		return actionList;
	}

	public void setActionList(List<ParcelableMobiRuleAction> actionList) {
		this.actionList = actionList;
	}

}
