/*
 * Holds a form definition, its fields and its panels, copied from a MobiFormDTO and passed between
 * Android components through a Parcel. Conversion from the DTO builds a ParcelableMobiField and a
 * ParcelableMobiFormPanel for each element, in list order. writeToParcel and the private Parcel
 * constructor handle the scalars first, then the field list, then the panel list, each list
 * preceded by its count. createEmptyFilledForm and getApiNameFieldMap build fresh objects from the
 * field list without changing the form.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.MobiFieldDTO;
import com.ralmeto.device.common.dto.MobiFormDTO;
import com.ralmeto.device.common.dto.MobiFormPanelDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParcelableMobiForm implements Parcelable{
	private long  Id;
	private String name;
	private boolean defaultFlag = false;
	private int holderType = 0;
	private long  holderRefId = 0;
	/**
	 * Both lists start empty, so the Parcel constructor can append to them directly, and a form
	 * built from a DTO with null lists still has empty lists.
	 */
	private List<ParcelableMobiField> fieldList = new ArrayList();
	private List<ParcelableMobiFormPanel> panelList = new ArrayList();
	private String apiName;
	private long formCategoryId=0l;
	

	
	public ParcelableMobiForm() {
		super();
	}
	/**
	 * Reads in exactly the order writeToParcel writes. Each list is a count followed by that many
	 * parcelables, and a count of 0 leaves the list empty.
	 */
	private  ParcelableMobiForm(Parcel in) {
		Id =in.readLong();
		name =in.readString();
		defaultFlag = in.readInt()==1;
		holderType = in.readInt();
		holderRefId = in.readLong();
		apiName = in.readString();
		formCategoryId = in.readLong();
		int size =in.readInt();
		if(size > 0){
			for (int i = 0; i < size; i++) {
				fieldList.add((ParcelableMobiField) in.readParcelable(ParcelableMobiField.class.getClassLoader()));
			}
		}
		int size1 =in.readInt();
		if(size1 > 0){
			for (int i = 0; i < size1; i++) {
				ParcelableMobiFormPanel panelOrDto = (ParcelableMobiFormPanel) in.readParcelable(ParcelableMobiFormPanel.class.getClassLoader());
				panelList.add(panelOrDto);
			}
		}
		
	}
	/**
	 * Each DTO field goes through the ParcelableMobiField constructor, which may parse options and
	 * recurse into a sub-form; each panel goes through ParcelableMobiFormPanel's constructor.
	 */
	public ParcelableMobiForm(MobiFormDTO form) {
		Id = (form.getId());
		name = (form.getName());
		defaultFlag = (form.isDefaultFlag());
		holderType = (form.getTypeId());
		holderRefId = (form.getTypeRefId());
		apiName = form.getApiName();
		formCategoryId = form.getFormCategoryId();
		if(form.getFieldList()!=null){
			for (int i = 0; i < form.getFieldList().size(); i++) {
				MobiFieldDTO property = (MobiFieldDTO) form.getFieldList().get(i);
				fieldList.add(new ParcelableMobiField(property));
			}
		}
		
		if(form.getPanelList()!=null){
			for (int i = 0; i < form.getPanelList().size(); i++) {
				MobiFormPanelDTO panel = (MobiFormPanelDTO) form.getPanelList().get(i);
				panelList.add(new ParcelableMobiFormPanel(panel));
			}
		}
	}
	
	public List<ParcelableMobiFormPanel> getPanelList() {
		return panelList;
	}
	public void setPanelList(List<ParcelableMobiFormPanel> panelList) {
		this.panelList = panelList;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeLong(Id);
		dest.writeString(name);
		dest.writeInt((defaultFlag)?1:0);
		dest.writeInt(holderType);
		dest.writeLong(holderRefId);
		dest.writeString(apiName);
		dest.writeLong(formCategoryId);
		// A null list and an empty list both write a count of 0, which the reader turns into an
		// empty list rather than null.
		if(fieldList!=null && fieldList.size() > 0){
			dest.writeInt(fieldList.size());
			for (ParcelableMobiField field : fieldList) {
				dest.writeParcelable(field, flag);
			}
		} else {
			dest.writeInt(0);
		}
		
		if(panelList !=null && panelList.size() > 0){
				dest.writeInt(panelList.size());
				for(ParcelableMobiFormPanel panelOrDto: panelList){
						dest.writeParcelable(panelOrDto, flag);
				}
		}else{
			dest.writeInt(0);
		}
		
	}

	public static final Parcelable.Creator<ParcelableMobiForm> CREATOR
    		= new Parcelable.Creator<ParcelableMobiForm>() {
		public ParcelableMobiForm createFromParcel(Parcel in) {
			return new ParcelableMobiForm(in);
		}
	
		public ParcelableMobiForm[] newArray(int size) {
			return new ParcelableMobiForm[size];
		}
	};
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public long getId() {
		return Id;
	}
	public void setId(long id) {
		Id = id;
	}
	public List<ParcelableMobiField> getFieldList() {
		return fieldList;
	}
	public void setFieldList(List<ParcelableMobiField> fieldList) {
		this.fieldList = fieldList;
	}
	public boolean isDefaultFlag() {
		return defaultFlag;
	}
	public int getHolderType() {
		return holderType;
	}
	public long getHolderRefId() {
		return holderRefId;
	}
	public void setDefaultFlag(boolean defaultFlag) {
		this.defaultFlag = defaultFlag;
	}
	public void setHolderType(int holderType) {
		this.holderType = holderType;
	}
	public long getFormCategoryId() {
		return formCategoryId;
	}
	public void setFormCategoryId(long formCategoryId) {
		this.formCategoryId = formCategoryId;
	}
	public void setHolderRefId(long holderRefId) {
		this.holderRefId = holderRefId;
	}
	
	/**
	 * Builds a blank answer form with filled id 0 that points at this form's Id. It holds one
	 * empty filled field per defined field, in list order, and a null field list yields an empty
	 * list rather than null.
	 */
	public ParcelableFilledForm createEmptyFilledForm(){
		ParcelableFilledForm filled = new ParcelableFilledForm();
		filled.setFilledFormId(0);
		filled.setFormId(this.Id);
		List<ParcelableFilledField> filledFieldList = new ArrayList<ParcelableFilledField>();
		if(fieldList != null){
			for(ParcelableMobiField field:fieldList){
				filledFieldList.add(field.createEmptyFilledField());
			}
		}
		filled.setFieldList(filledFieldList);
		return filled;
	}
	
	/**
	 * Keys each field by apiName. When two fields share an apiName, the later one in the list
	 * wins, and fields with a null apiName collapse into a single null key.
	 */
	public Map<String, ParcelableMobiField> getApiNameFieldMap(){
		Map<String, ParcelableMobiField> map = new HashMap<String, ParcelableMobiField>();
		if(fieldList != null){
			for(ParcelableMobiField field:fieldList){
				map.put(field.getApiName(), field);
			}
		}
		return map;
	}
}
