/*
 * Carries a project crew (its id, name, leader, work order type and two lists of id/name entries
 * for users and assets) between a ProjectCrewDTO and Android's Parcel format. The DTO constructor
 * and convertToDTO translate list entries one at a time. writeToParcel and the private Parcel
 * constructor share one fixed field order, so they must change together. CREATOR is the hook
 * Android uses to rebuild instances from a Parcel.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.IdNameDTO;
import com.ralmeto.device.common.dto.ProjectCrewDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ParcelableCrew implements Parcelable {

	private long crewId;
	private String name;
	private long crewLeaderId;
	private String crewLeaderName;
	private long workOrderTypeId;
	/**
	 * Both lists start empty rather than null, so the parcel and DTO constructors can append
	 * without a null check. The setters may still replace them with null, which writeToParcel and
	 * convertToDTO tolerate.
	 */
	private List<ParcelableIdName> crewUserList = new ArrayList<ParcelableIdName>();
	private List<ParcelableIdName> crewAssetList = new ArrayList<ParcelableIdName>();
	
	public ParcelableCrew() {
		
	}
	
	/**
	 * Copies the scalar fields directly and rebuilds each user and asset entry as a new
	 * ParcelableIdName, including its color. A null DTO list leaves the matching list empty. The
	 * DTO itself must be non-null, since its getters are called unconditionally.
	 */
	public ParcelableCrew(ProjectCrewDTO projectCrewDTO) {
		this.crewId =  projectCrewDTO.getProjectCrewId();
		this.name = projectCrewDTO.getName();
		this.crewLeaderId = projectCrewDTO.getCrewLeaderId();
		this.crewLeaderName = projectCrewDTO.getCrewLeaderName();
		this.workOrderTypeId = projectCrewDTO.getWorkOrderTypeId();
		if (projectCrewDTO.getCrewUserList() != null) {
			ParcelableIdName parcelableIdName = null;
			IdNameDTO crewUser = null;
			for (int i = 0; i < projectCrewDTO.getCrewUserList().size(); i++) {
				// Each element is cast to IdNameDTO; an element of any other type fails here with
				// ClassCastException.
				crewUser = (IdNameDTO) projectCrewDTO.getCrewUserList().get(i);
				parcelableIdName = new ParcelableIdName(crewUser.getId(), crewUser.getName());
				parcelableIdName.setColor(crewUser.getColor());
				this.crewUserList.add(parcelableIdName);
			}
		}
		if (projectCrewDTO.getCrewAssetList() != null) {
			ParcelableIdName parcelableIdName = null;
			IdNameDTO crewAsset = null;
			for (int i = 0; i < projectCrewDTO.getCrewAssetList().size(); i++) {
				crewAsset = (IdNameDTO) projectCrewDTO.getCrewAssetList().get(i);
				parcelableIdName = new ParcelableIdName(crewAsset.getId(), crewAsset.getName());
				parcelableIdName.setColor(crewAsset.getColor());
				this.crewAssetList.add(parcelableIdName);			}
		}
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them: five scalars, then a count
	 * followed by that many users, then a count followed by the assets. A count of zero, which
	 * writeToParcel also writes for a null list, leaves the list empty rather than null.
	 */
	private ParcelableCrew(Parcel parcel) {
		this.crewId = parcel.readLong();
		this.name = parcel.readString();
		this.crewLeaderId = parcel.readLong();
		this.crewLeaderName = parcel.readString();
		this.workOrderTypeId = parcel.readLong();
		
		int crewUserSize = parcel.readInt();		
		if (crewUserSize > 0) {
			ParcelableIdName parcelableIdName = null;
			for (int i = 0; i < crewUserSize; i++) {
				// Passing the ParcelableIdName class loader lets the framework find that class's
				// CREATOR while unmarshalling.
				parcelableIdName = (ParcelableIdName) parcel.readParcelable(ParcelableIdName.class.getClassLoader());
				this.crewUserList.add(parcelableIdName);
			}
		}
		
		int crewAssetSize = parcel.readInt();
		if (crewAssetSize > 0) {
			ParcelableIdName parcelableIdName = null;
			for (int i = 0; i < crewAssetSize; i++) {
				parcelableIdName = (ParcelableIdName) parcel.readParcelable(ParcelableIdName.class.getClassLoader());
				this.crewAssetList.add(parcelableIdName);
			}
		}
	}
	
	/**
	 * Android's required factory; createFromParcel delegates to the private constructor, so the
	 * read order lives there.
	 */
	public static final Creator<ParcelableCrew> CREATOR = new Creator<ParcelableCrew>() {

		@Override
		public ParcelableCrew createFromParcel(Parcel parcel) {
			return new ParcelableCrew(parcel);
		}

		@Override
		public ParcelableCrew[] newArray(int len) {
			return new ParcelableCrew[len];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int arg1) {
		parcel.writeLong(crewId);
		parcel.writeString(name);
		parcel.writeLong(crewLeaderId);
		parcel.writeString(crewLeaderName);
		parcel.writeLong(workOrderTypeId);
		
		if (crewUserList == null) {
			parcel.writeInt(0);
		} else {
			parcel.writeInt(crewUserList.size());
			ParcelableIdName parcelableIdName = null;
			for (Iterator<ParcelableIdName> iterator = crewUserList.iterator(); iterator.hasNext();) {
				parcelableIdName = (ParcelableIdName) iterator.next();
				parcel.writeParcelable(parcelableIdName, arg1);
			}
		}
		
		if(crewAssetList == null) {
			parcel.writeInt(0);
		} else {
			parcel.writeInt(crewAssetList.size());
			ParcelableIdName parcelableIdName = null;
			for (Iterator<ParcelableIdName> iterator = crewAssetList.iterator(); iterator.hasNext();) {
				parcelableIdName = (ParcelableIdName) iterator.next();
				parcel.writeParcelable(parcelableIdName, arg1);
			}
		}
		
	}
	
	/**
	 * Builds a fresh ProjectCrewDTO in which list entries become new IdNameDTOs with only name and
	 * id set. A null list on this side yields an empty Vector, so the DTO always gets non-null
	 * lists.
	 */
	public ProjectCrewDTO convertToDTO() {
		ProjectCrewDTO projectCrew = new ProjectCrewDTO();
		
		projectCrew.setProjectCrewId(crewId);
		projectCrew.setName(name);
		projectCrew.setCrewLeaderId(crewLeaderId);
		projectCrew.setCrewLeaderName(crewLeaderName);
		projectCrew.setWorkOrderTypeId(workOrderTypeId);
		
		Vector<IdNameDTO> crewUserList = new Vector<IdNameDTO>();
		if (this.crewUserList != null) {
			IdNameDTO crewUser = null;
			for (ParcelableIdName parcelableIdName : this.crewUserList) {
				crewUser = new IdNameDTO();
				crewUser.setName(parcelableIdName.getName());
				crewUser.setId(parcelableIdName.getId());
				crewUserList.add(crewUser);
			}
		}
		projectCrew.setCrewUserList(crewUserList);
		
		Vector<IdNameDTO> crewAssetList = new Vector<IdNameDTO>();
		if (this.crewAssetList != null) {
			IdNameDTO crewAsset = null;
			for (ParcelableIdName parcelableIdName : this.crewAssetList) {
				crewAsset = new IdNameDTO();
				crewAsset.setName(parcelableIdName.getName());
				crewAsset.setId(parcelableIdName.getId());
				crewAssetList.add(crewAsset);
			}
		}
		projectCrew.setCrewAssetList(crewAssetList);
		
		return projectCrew;
		
	}

	public long getCrewId() {
		return crewId;
	}

	public void setCrewId(long crewId) {
		this.crewId = crewId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getCrewLeaderId() {
		return crewLeaderId;
	}

	public void setCrewLeaderId(long crewLeaderId) {
		this.crewLeaderId = crewLeaderId;
	}

	public String getCrewLeaderName() {
		return crewLeaderName;
	}

	public void setCrewLeaderName(String crewLeaderName) {
		this.crewLeaderName = crewLeaderName;
	}

	/**
	 * Returns the live list, so callers that add or remove entries change what is later parcelled
	 * and converted.
	 */
	public List<ParcelableIdName> getCrewUserList() {
		return crewUserList;
	}

	public void setCrewUserList(List<ParcelableIdName> crewUserList) {
		this.crewUserList = crewUserList;
	}

	public long getWorkOrderTypeId() {
		return workOrderTypeId;
	}

	public void setWorkOrderTypeId(long workOrderTypeId) {
		this.workOrderTypeId = workOrderTypeId;
	}

	public List<ParcelableIdName> getCrewAssetList() {
		return crewAssetList;
	}

	public void setCrewAssetList(List<ParcelableIdName> crewAssetList) {
		this.crewAssetList = crewAssetList;
	}
	
	/**
	 * Builds a new list on each call, mapping each asset entry's id to an installed product id and
	 * copying its name. Changes to the result do not reach crewAssetList.
	 */
	public List<ParcelableInstalledProduct> getAssetList() {		
		List<ParcelableInstalledProduct> assetList = new ArrayList<ParcelableInstalledProduct>();		
		if (this.crewAssetList != null) {
			ParcelableInstalledProduct asset = null;
			for (ParcelableIdName crewAsset : this.crewAssetList) {				
				asset =  new ParcelableInstalledProduct();
				asset.setInstalledProductId(crewAsset.getId());
				asset.setName(crewAsset.getName());
				assetList.add(asset);
			}
		}
		return assetList;
	}
	
	/**
	 * Returns a new ParcelableIdName assembled from the leader id and name, so editing it does not
	 * change this crew.
	 */
	public ParcelableIdName getCrewLeader() {
		ParcelableIdName parcelableIdName = new ParcelableIdName();
		parcelableIdName.setName(crewLeaderName);
		parcelableIdName.setId(crewLeaderId);
		return parcelableIdName;
	}
	
}
