/*
 * Carries one panel action (ids, type ids, a conditional and an execute expression, and a list
 * position) as an Android Parcelable. An instance is either copied from a MobiPanelActionDTO or
 * left empty for the setters to fill. writeToParcel and the private Parcel constructor, which
 * CREATOR calls, share one field order, so the Parcel constructor reads the values back exactly as
 * they were written.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralmeto.device.common.dto.MobiPanelActionDTO;
import com.ralmeto.devices.android.services.model.bo.MobiConditionalBO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ParcelableMobiPanelAction implements Parcelable {

	private long mobiPanelNextActionId;
	private int mobiPanelNextActionTypeId;
	private long nextMobiFormPanelId;
	private int dynamicActionTypeId;
	private String mobiConditionalExpression;
	private String mobiExecuteExpression;
	private int listOrder;

	public ParcelableMobiPanelAction() {

	}

	/**
	 * Copies each DTO value one to one. panelField must not be null, because its getters are
	 * called with no check.
	 */
	public ParcelableMobiPanelAction(MobiPanelActionDTO panelField) {

		this.mobiPanelNextActionId = panelField.getMobiPanelNextActionId();
		this.mobiPanelNextActionTypeId = panelField
				.getMobiPanelNextActionTypeId();

		this.nextMobiFormPanelId = panelField.getNextMobiFormPanelId();
		this.dynamicActionTypeId = panelField.getDynamicActionTypeId();
		this.mobiConditionalExpression = panelField
				.getMobiConditionalExpression();
		this.mobiExecuteExpression = panelField.getMobiExecuteExpression();
		this.listOrder = panelField.getListOrder();

	}

	/**
	 * The order is action id, action type id, next panel id, dynamic type id, conditional
	 * expression, execute expression, then list order. Any field added or moved here must change
	 * the same way in the Parcel constructor, or every later read gets the wrong value.
	 */
	public void writeToParcel(Parcel out, int flags) {

		out.writeLong(this.mobiPanelNextActionId);
		out.writeInt(this.mobiPanelNextActionTypeId);
		
		out.writeLong(this.nextMobiFormPanelId);
		out.writeInt(this.dynamicActionTypeId);
		out.writeString(this.mobiConditionalExpression);
		out.writeString(this.mobiExecuteExpression);
		
		out.writeInt(this.listOrder);

	}

	/**
	 * Follows writeToParcel step by step. readString returns null where null was written, so
	 * either expression can come back null.
	 */
	private ParcelableMobiPanelAction(Parcel in) {

		this.mobiPanelNextActionId = in.readLong();
		this.mobiPanelNextActionTypeId = in.readInt();
		this.nextMobiFormPanelId = in.readLong();
		this.dynamicActionTypeId = in.readInt();
		this.mobiConditionalExpression = in.readString();
		this.mobiExecuteExpression = in.readString();

		this.listOrder = in.readInt();

	}

	/**
	 * Returns 0 because no field holds a file descriptor or any other object that needs a content
	 * flag.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Android looks up this public static field by name to rebuild single instances and arrays
	 * from a Parcel.
	 */
	public static final Parcelable.Creator<ParcelableMobiPanelAction> CREATOR = new Parcelable.Creator<ParcelableMobiPanelAction>() {
		public ParcelableMobiPanelAction createFromParcel(Parcel in) {

			return new ParcelableMobiPanelAction(in);
		}

		public ParcelableMobiPanelAction[] newArray(int size) {

			return new ParcelableMobiPanelAction[size];
		}

	};

	public long getMobiPanelNextActionId() {

		return mobiPanelNextActionId;
	}

	public void setMobiPanelNextActionId(long mobiPanelNextActionId) {

		this.mobiPanelNextActionId = mobiPanelNextActionId;
	}

	public int getMobiPanelNextActionTypeId() {

		return mobiPanelNextActionTypeId;
	}

	public void setMobiPanelNextActionTypeId(int mobiPanelNextActionTypeId) {

		this.mobiPanelNextActionTypeId = mobiPanelNextActionTypeId;
	}

	public long getNextMobiFormPanelId() {

		return nextMobiFormPanelId;
	}

	public void setNextMobiFormPanelId(long nextMobiFormPanelId) {

		this.nextMobiFormPanelId = nextMobiFormPanelId;
	}

	public String getMobiConditionalExpression() {

		return mobiConditionalExpression;
	}

	public void setMobiConditionalExpression(String mobiConditionalExpression) {

		this.mobiConditionalExpression = mobiConditionalExpression;
	}

	public String getMobiExecuteExpression() {

		return mobiExecuteExpression;
	}

	public void setMobiExecuteExpression(String mobiExecuteExpression) {

		this.mobiExecuteExpression = mobiExecuteExpression;
	}

	public int getDynamicActionTypeId() {

		return dynamicActionTypeId;
	}

	public void setDynamicActionTypeId(int dynamicActionTypeId) {

		this.dynamicActionTypeId = dynamicActionTypeId;
	}

	public int getListOrder() {

		return listOrder;
	}

	public void setListOrder(int listOrder) {

		this.listOrder = listOrder;
	}

	private static List<MobiConditionalBO> getConditionalArrayListFromJson(
			String jsonString) {

		Type mobiConditionalType = new TypeToken<ArrayList<MobiConditionalBO>>() {
		}.getType();
		List<MobiConditionalBO> elementList = new Gson().fromJson(jsonString,
				mobiConditionalType);
		return elementList;

	}

	/**
	 * Gson reflects over the non-transient fields, so the result is a JSON object keyed by field
	 * name. By default Gson leaves out null expressions.
	 */
	public String toString(){
		return new Gson().toJson(this);
	}
}
