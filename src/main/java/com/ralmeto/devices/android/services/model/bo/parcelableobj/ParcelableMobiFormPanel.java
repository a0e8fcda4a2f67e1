/*
 * Holds one panel of a form, with its panel fields and panel actions, copied from a
 * MobiFormPanelDTO and passed between Android components through a Parcel. The DTO constructor
 * converts each list element into its parcelable counterpart, in order. writeToParcel writes the
 * scalars, then each list as a count followed by its items, and the private Parcel constructor
 * reads them back in the same order.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.MobiFormPanelDTO;
import com.ralmeto.device.common.dto.MobiPanelActionDTO;
import com.ralmeto.device.common.dto.MobiPanelFieldDTO;

import java.util.ArrayList;
import java.util.List;

public class ParcelableMobiFormPanel implements Parcelable {
	private  long mobiFormPanelId;
	private  String name;
	private  String apiName;
	private  long mobiFormId;
	private  int listOrder;
	/**
	 * Both lists start empty and are replaced only by the constructors' own new lists, so neither
	 * constructor leaves them null; only the setters can.
	 */
	private List<ParcelableMobiPanelField> panelFieldList= new ArrayList<ParcelableMobiPanelField>();
	private List<ParcelableMobiPanelAction> panelActionList= new ArrayList<ParcelableMobiPanelAction>();
	
	public ParcelableMobiFormPanel() {
		super();
	}
	/**
	 * Each read mirrors a write in writeToParcel. A count of 0 keeps the initial empty list
	 * instead of allocating a new one.
	 */
	private  ParcelableMobiFormPanel(Parcel in) {
		mobiFormPanelId =in.readLong();
		name =in.readString();
		apiName =in.readString();
		mobiFormId =in.readLong();
		listOrder = in.readInt();
		int size =in.readInt();
		if(size > 0){
			panelFieldList = new ArrayList<ParcelableMobiPanelField>();
			for (int i = 0; i < size; i++) {
				ParcelableMobiPanelField field = (ParcelableMobiPanelField) in.readParcelable(ParcelableMobiPanelField.class.getClassLoader());
				panelFieldList.add(field);
			}
		}
		int size1 =in.readInt();
		if(size1 > 0){
			panelActionList = new ArrayList<ParcelableMobiPanelAction>();
			for (int i = 0; i < size1; i++) {
				ParcelableMobiPanelAction action = (ParcelableMobiPanelAction) in.readParcelable(ParcelableMobiPanelAction.class.getClassLoader());
				panelActionList.add(action);
			}
		}
	}
	
	/**
	 * A null list in the DTO keeps the initial empty list. A non-null list, even an empty one, is
	 * replaced by a fresh list of converted items.
	 */
	public ParcelableMobiFormPanel(MobiFormPanelDTO panel) {
		mobiFormPanelId = panel.getMobiFormPanelId();
		name = panel.getName();
		apiName = panel.getApiName();
		mobiFormId = panel.getMobiFormId();
		listOrder = panel.getListOrder();
		if(panel.getPanelFieldList() != null){
			panelFieldList = new ArrayList<ParcelableMobiPanelField>();
			for (int i = 0; i < panel.getPanelFieldList().size(); i++) {
				MobiPanelFieldDTO field = (MobiPanelFieldDTO) panel.getPanelFieldList().get(i);
				ParcelableMobiPanelField mf = new ParcelableMobiPanelField(field);
				panelFieldList.add(mf);
			}
		}
		if(panel.getPanelActionList() != null){
			panelActionList = new ArrayList<ParcelableMobiPanelAction>();
			for (int i = 0; i < panel.getPanelActionList().size(); i++) {
				MobiPanelActionDTO action = (MobiPanelActionDTO) panel.getPanelActionList().get(i);
				ParcelableMobiPanelAction ma = new ParcelableMobiPanelAction(action);
				panelActionList.add(ma);
			}
		}
	}
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeLong(mobiFormPanelId);
		dest.writeString(name);
		dest.writeString(apiName);
		dest.writeLong(mobiFormId);
		dest.writeInt(listOrder);
		// A list set to null through its setter is written as a count of 0, so it comes back from
		// the Parcel as an empty list; an empty list also writes 0.
		if(panelFieldList != null){
			dest.writeInt(panelFieldList.size());
			for (ParcelableMobiPanelField field : panelFieldList) {
				dest.writeParcelable(field, flag);
			}
		} else {
			dest.writeInt(0);
		}
		
		if(panelActionList != null){
				dest.writeInt(panelActionList.size());
				for(ParcelableMobiPanelAction panelOrDto: panelActionList){
						dest.writeParcelable(panelOrDto, flag);
				}
		}else{
			dest.writeInt(0);
		}
	}
	
	public long getMobiFormPanelId() {
		return mobiFormPanelId;
	}
	public void setMobiFormPanelId(long mobiFormPanelId) {
		this.mobiFormPanelId = mobiFormPanelId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getApiName() {
		return apiName;
	}
	public void setApiName(String apiName) {
		this.apiName = apiName;
	}
	public long getMobiFormId() {
		return mobiFormId;
	}
	public void setMobiFormId(long mobiFormId) {
		this.mobiFormId = mobiFormId;
	}
	public int getListOrder() {
		return listOrder;
	}
	public void setListOrder(int listOrder) {
		this.listOrder = listOrder;
	}
	public List<ParcelableMobiPanelField> getPanelFieldList() {
		return panelFieldList;
	}
	public void setPanelFieldList(List<ParcelableMobiPanelField> panelFieldList) {
		this.panelFieldList = panelFieldList;
	}
	public List<ParcelableMobiPanelAction> getPanelActionList() {
		return panelActionList;
	}
	public void setPanelActionList(
			List<ParcelableMobiPanelAction> panelActionList) {
		this.panelActionList = panelActionList;
	}

	/**
	 * Android looks up this static CREATOR to rebuild panels and panel arrays, as
	 * ParcelableMobiForm does when it reads its panel list.
	 */
	public static final Parcelable.Creator<ParcelableMobiFormPanel> CREATOR
    		= new Parcelable.Creator<ParcelableMobiFormPanel>() {
		public ParcelableMobiFormPanel createFromParcel(Parcel in) {
			return new ParcelableMobiFormPanel(in);
		}
	
		public ParcelableMobiFormPanel[] newArray(int size) {
			return new ParcelableMobiFormPanel[size];
		}
	};
}
