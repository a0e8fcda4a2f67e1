/*
 * Wraps a rule action's id, its type and an optional ParcelableActionItem as a Parcelable. The DTO
 * constructor converts the item only when one is present. writeToParcel writes id, type and then
 * the item as a nested parcelable, and the private Parcel constructor, which CREATOR calls, reads
 * them back in that order.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.MobiRuleActionDTO;

public class ParcelableMobiRuleAction implements Parcelable {

	
	private long id;
	private int type;
	private ParcelableActionItem actionItem;

	public ParcelableMobiRuleAction() {

	}

	public ParcelableMobiRuleAction(MobiRuleActionDTO mobiRuleActionDTO) {

		
		this.id = mobiRuleActionDTO.getId();
		this.type = mobiRuleActionDTO.getType();

		if (mobiRuleActionDTO.getActionItem() != null) {

			this.actionItem = new ParcelableActionItem(
					mobiRuleActionDTO.getActionItem());

		}

	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeLong(this.id);
		dest.writeInt(this.type);
		// writeParcelable accepts null and records it, so a missing item reads back as null.
		dest.writeParcelable(this.actionItem, flags);

	}

	private ParcelableMobiRuleAction(Parcel in) {

		this.id = in.readLong();
		this.type = in.readInt();

		// The item class's own class loader is passed so that the nested type can be resolved
		// while reading.
		this.actionItem = in
				.readParcelable(ParcelableActionItem.class.getClassLoader());

	}

	public static final Parcelable.Creator<ParcelableMobiRuleAction> CREATOR = new Parcelable.Creator<ParcelableMobiRuleAction>() {
		public ParcelableMobiRuleAction createFromParcel(Parcel in) {

			return new ParcelableMobiRuleAction(in);
		}

		public ParcelableMobiRuleAction[] newArray(int size) {

			return new ParcelableMobiRuleAction[size];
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

	public ParcelableActionItem getActionItem() {
		return actionItem;
	}

	public void setActionItem(ParcelableActionItem actionItem) {
		this.actionItem = actionItem;
	}

}
