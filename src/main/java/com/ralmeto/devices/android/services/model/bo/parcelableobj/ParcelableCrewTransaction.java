/*
 * Holds one change to a project crew and moves it between a ProjectCrewTransactionDTO and
 * Android's Parcel format. It carries crew identity and leader, a transaction type code, a
 * timestamp, the project id, and four lists of id/name entries for users and assets to add and to
 * remove. The DTO constructor and convertToDTO map each list entry to the other side's id/name
 * type, copying only id and name. writeToParcel and the private Parcel constructor share one fixed
 * order, eight scalars then the four lists, so a field added to one must be added at the same
 * position in the other.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.IdNameDTO;
import com.ralmeto.device.common.dto.ProjectCrewTransactionDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ParcelableCrewTransaction implements Parcelable {

	private long crewId;
	private String name;
	private long crewLeaderId;
	private String crewLeaderName;
	private long workOrderTypeId;
	/**
	 * Kept as a raw int code that this class never interprets; it is only copied through the DTO
	 * and the parcel.
	 */
	private int crewTransactionType;
	/**
	 * Copied as-is to and from the DTO and parcel; no unit or clock conversion is applied here.
	 */
	private long timeStamp;
	private long projectId;
	
	/**
	 * The four lists start empty so the constructors can append directly. Setters may replace them
	 * with null, which writeToParcel writes as a count of 0 and convertToDTO turns into an empty
	 * Vector.
	 */
	private List<ParcelableIdName> crewNewUserList = new ArrayList<ParcelableIdName>();
	private List<ParcelableIdName> crewNewAssetList = new ArrayList<ParcelableIdName>();
	
	private List<ParcelableIdName> removeUserList = new ArrayList<ParcelableIdName>();
	private List<ParcelableIdName> removeAssetList = new ArrayList<ParcelableIdName>();
	
	public ParcelableCrewTransaction() {
		
	}
	
	/**
	 * Copies all scalar fields, then rebuilds each of the four DTO lists entry by entry as new
	 * ParcelableIdName objects holding id and name. A null DTO list leaves the matching list
	 * empty, but the DTO itself must be non-null.
	 */
	public ParcelableCrewTransaction(ProjectCrewTransactionDTO projectCrewTransactionDTO) {
		this.crewId =  projectCrewTransactionDTO.getProjectCrewId();
		this.name = projectCrewTransactionDTO.getName();
		this.crewLeaderId = projectCrewTransactionDTO.getCrewLeaderId();
		this.crewLeaderName = projectCrewTransactionDTO.getCrewLeaderName();
		this.workOrderTypeId = projectCrewTransactionDTO.getWorkOrderTypeId();
		this.crewTransactionType = projectCrewTransactionDTO.getCrewTransactionType();
		this.timeStamp = projectCrewTransactionDTO.getTimeStamp();
		this.projectId = projectCrewTransactionDTO.getProjectId();
		
		// These locals are shared by all four loops; each iteration overwrites them before use, so
		// no entry carries over into another list.
		ParcelableIdName parcelableIdName = null;
		IdNameDTO crewUser = null;
		if (projectCrewTransactionDTO.getCrewNewUserList() != null) {
			for (int i = 0; i < projectCrewTransactionDTO.getCrewNewUserList().size(); i++) {
				crewUser = (IdNameDTO) projectCrewTransactionDTO.getCrewNewUserList().get(i);
				parcelableIdName = new ParcelableIdName(crewUser.getId(), crewUser.getName());
				this.crewNewUserList.add(parcelableIdName);
			}
		}
		
		IdNameDTO crewAsset = null;
		if (projectCrewTransactionDTO.getCrewNewAssetList() != null) {
			for (int i = 0; i < projectCrewTransactionDTO.getCrewNewAssetList().size(); i++) {
				crewAsset = (IdNameDTO) projectCrewTransactionDTO.getCrewNewAssetList().get(i);
				parcelableIdName = new ParcelableIdName(crewAsset.getId(), crewAsset.getName());
				this.crewNewAssetList.add(parcelableIdName);
			}
		}
		
		IdNameDTO removeCrewUser = null;
		if (projectCrewTransactionDTO.getRemoveUserList() != null) {
			for (int i = 0; i < projectCrewTransactionDTO.getRemoveUserList().size(); i++) {
				removeCrewUser = (IdNameDTO) projectCrewTransactionDTO.getRemoveUserList().get(i);
				parcelableIdName = new ParcelableIdName(removeCrewUser.getId(), removeCrewUser.getName());
				this.removeUserList.add(parcelableIdName);
			}
		}
		
		IdNameDTO removeCrewAsset = null;
		if (projectCrewTransactionDTO.getRemoveAssetList() != null) {
			for (int i = 0; i < projectCrewTransactionDTO.getRemoveAssetList().size(); i++) {
				removeCrewAsset = (IdNameDTO) projectCrewTransactionDTO.getRemoveAssetList().get(i);
				parcelableIdName = new ParcelableIdName(removeCrewAsset.getId(), removeCrewAsset.getName());
				this.removeAssetList.add(parcelableIdName);
			}
		}
		
	}

	/**
	 * Mirrors writeToParcel exactly: crewId, name, leader id, leader name, work order type,
	 * transaction type as an int, timestamp, project id. Then come four count-prefixed lists in
	 * the order new users, new assets, removed users, removed assets. Reading any field out of
	 * order would misalign every later value.
	 */
	private ParcelableCrewTransaction(Parcel parcel) {
		this.crewId = parcel.readLong();
		this.name = parcel.readString();
		this.crewLeaderId = parcel.readLong();
		this.crewLeaderName = parcel.readString();
		this.workOrderTypeId = parcel.readLong();
		this.crewTransactionType = parcel.readInt();
		this.timeStamp = parcel.readLong();
		this.projectId = parcel.readLong();
		
		int crewUserSize = parcel.readInt();		
		if (crewUserSize > 0) {
			ParcelableIdName parcelableIdName = null;
			for (int i = 0; i < crewUserSize; i++) {
				// The class loader lets the framework locate ParcelableIdName's CREATOR for each
				// nested entry.
				parcelableIdName = (ParcelableIdName) parcel.readParcelable(ParcelableIdName.class.getClassLoader());
				this.crewNewUserList.add(parcelableIdName);
			}
		}
		
		int crewAssetSize = parcel.readInt();
		if (crewAssetSize > 0) {
			ParcelableIdName parcelableIdName = null;
			for (int i = 0; i < crewAssetSize; i++) {
				parcelableIdName = (ParcelableIdName) parcel.readParcelable(ParcelableIdName.class.getClassLoader());
				this.crewNewAssetList.add(parcelableIdName);
			}
		}
		
		// The size variables are reused for the removal lists; these reads consume the third and
		// fourth counts written by writeToParcel.
		crewUserSize = parcel.readInt();		
		if (crewUserSize > 0) {
			ParcelableIdName parcelableIdName = null;
			for (int i = 0; i < crewUserSize; i++) {
				parcelableIdName = (ParcelableIdName) parcel.readParcelable(ParcelableIdName.class.getClassLoader());
				this.removeUserList.add(parcelableIdName);
			}
		}
		
		crewAssetSize = parcel.readInt();
		if (crewAssetSize > 0) {
			ParcelableIdName parcelableIdName = null;
			for (int i = 0; i < crewAssetSize; i++) {
				parcelableIdName = (ParcelableIdName) parcel.readParcelable(ParcelableIdName.class.getClassLoader());
				this.removeAssetList.add(parcelableIdName);
			}
		}
	}
	
	/**
	 * Factory Android calls to rebuild transactions from a Parcel or to size typed arrays of them.
	 */
	public static final Creator<ParcelableCrewTransaction> CREATOR = new Creator<ParcelableCrewTransaction>() {

		@Override
		public ParcelableCrewTransaction createFromParcel(Parcel parcel) {
			return new ParcelableCrewTransaction(parcel);
		}

		@Override
		public ParcelableCrewTransaction[] newArray(int len) {
			return new ParcelableCrewTransaction[len];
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
		parcel.writeInt(crewTransactionType);
		parcel.writeLong(timeStamp);
		parcel.writeLong(projectId);
		
		// A null list still writes a count of 0 so the four-count sequence the reader expects
		// stays intact.
		if (crewNewUserList == null) {
			parcel.writeInt(0);
		} else {
			parcel.writeInt(crewNewUserList.size());
			ParcelableIdName parcelableIdName = null;
			for (Iterator<ParcelableIdName> iterator = crewNewUserList.iterator(); iterator.hasNext();) {
				parcelableIdName = (ParcelableIdName) iterator.next();
				parcel.writeParcelable(parcelableIdName, arg1);
			}
		}
		
		if(crewNewAssetList == null) {
			parcel.writeInt(0);
		} else {
			parcel.writeInt(crewNewAssetList.size());
			ParcelableIdName parcelableIdName = null;
			for (Iterator<ParcelableIdName> iterator = crewNewAssetList.iterator(); iterator.hasNext();) {
				parcelableIdName = (ParcelableIdName) iterator.next();
				parcel.writeParcelable(parcelableIdName, arg1);
			}
		}
		
		if (removeUserList == null) {
			parcel.writeInt(0);
		} else {
			parcel.writeInt(removeUserList.size());
			ParcelableIdName parcelableIdName = null;
			for (Iterator<ParcelableIdName> iterator = removeUserList.iterator(); iterator.hasNext();) {
				parcelableIdName = (ParcelableIdName) iterator.next();
				parcel.writeParcelable(parcelableIdName, arg1);
			}
		}
		
		if(removeAssetList == null) {
			parcel.writeInt(0);
		} else {
			parcel.writeInt(removeAssetList.size());
			ParcelableIdName parcelableIdName = null;
			for (Iterator<ParcelableIdName> iterator = removeAssetList.iterator(); iterator.hasNext();) {
				parcelableIdName = (ParcelableIdName) iterator.next();
				parcel.writeParcelable(parcelableIdName, arg1);
			}
		}
	}
	
	/**
	 * Creates a new DTO with all scalar fields and four freshly built Vectors of IdNameDTO, each
	 * entry carrying only name and id. A null list on this side becomes an empty Vector, so the
	 * DTO always receives non-null lists.
	 */
	public ProjectCrewTransactionDTO convertToDTO() {
		ProjectCrewTransactionDTO projectCrewTransaction = new ProjectCrewTransactionDTO();
		
		projectCrewTransaction.setProjectCrewId(crewId);
		projectCrewTransaction.setName(name);
		projectCrewTransaction.setCrewLeaderId(crewLeaderId);
		projectCrewTransaction.setCrewLeaderName(crewLeaderName);
		projectCrewTransaction.setWorkOrderTypeId(workOrderTypeId);
		projectCrewTransaction.setCrewTransactionType(crewTransactionType);
		projectCrewTransaction.setTimeStamp(timeStamp);
		projectCrewTransaction.setProjectId(projectId);
		
		Vector<IdNameDTO> crewNewUserList = new Vector<IdNameDTO>();
		if (this.crewNewUserList != null) {
			IdNameDTO crewUser = null;
			for (ParcelableIdName parcelableIdName : this.crewNewUserList) {
				crewUser = new IdNameDTO();
				crewUser.setName(parcelableIdName.getName());
				crewUser.setId(parcelableIdName.getId());
				crewNewUserList.add(crewUser);
			}
		}
		projectCrewTransaction.setCrewNewUserList(crewNewUserList);
		
		Vector<IdNameDTO> crewNewAssetList = new Vector<IdNameDTO>();
		if (this.crewNewAssetList != null) {
			IdNameDTO crewAsset = null;
			for (ParcelableIdName parcelableIdName : this.crewNewAssetList) {
				crewAsset = new IdNameDTO();
				crewAsset.setName(parcelableIdName.getName());
				crewAsset.setId(parcelableIdName.getId());
				crewNewAssetList.add(crewAsset);
			}
		}
		projectCrewTransaction.setCrewNewAssetList(crewNewAssetList);
		
		Vector<IdNameDTO> removeUserList = new Vector<IdNameDTO>();
		if (this.removeUserList != null) {
			IdNameDTO crewUser = null;
			for (ParcelableIdName parcelableIdName : this.removeUserList) {
				crewUser = new IdNameDTO();
				crewUser.setName(parcelableIdName.getName());
				crewUser.setId(parcelableIdName.getId());
				removeUserList.add(crewUser);
			}
		}
		projectCrewTransaction.setRemoveUserList(removeUserList);
		
		Vector<IdNameDTO> removeAssetList = new Vector<IdNameDTO>();
		if (this.removeAssetList != null) {
			IdNameDTO crewAsset = null;
			for (ParcelableIdName parcelableIdName : this.removeAssetList) {
				crewAsset = new IdNameDTO();
				crewAsset.setName(parcelableIdName.getName());
				crewAsset.setId(parcelableIdName.getId());
				removeAssetList.add(crewAsset);
			}
		}
		projectCrewTransaction.setRemoveAssetList(removeAssetList);
		
		return projectCrewTransaction;
		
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

	public long getWorkOrderTypeId() {
		return workOrderTypeId;
	}

	public void setWorkOrderTypeId(long workOrderTypeId) {
		this.workOrderTypeId = workOrderTypeId;
	}

	public int getCrewTransactionType() {
		return crewTransactionType;
	}

	public void setCrewTransactionType(int crewTransactionType) {
		this.crewTransactionType = crewTransactionType;
	}

	/**
	 * The list getters return the live lists, so mutations through them show up in later
	 * parcelling and conversion.
	 */
	public List<ParcelableIdName> getCrewNewUserList() {
		return crewNewUserList;
	}

	public void setCrewNewUserList(List<ParcelableIdName> crewNewUserList) {
		this.crewNewUserList = crewNewUserList;
	}

	public List<ParcelableIdName> getCrewNewAssetList() {
		return crewNewAssetList;
	}

	public void setCrewNewAssetList(List<ParcelableIdName> crewNewAssetList) {
		this.crewNewAssetList = crewNewAssetList;
	}

	public List<ParcelableIdName> getRemoveUserList() {
		return removeUserList;
	}

	public void setRemoveUserList(List<ParcelableIdName> removeUserList) {
		this.removeUserList = removeUserList;
	}

	public List<ParcelableIdName> getRemoveAssetList() {
		return removeAssetList;
	}

	public void setRemoveAssetList(List<ParcelableIdName> removeAssetList) {
		this.removeAssetList = removeAssetList;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public long getProjectId() {
		return projectId;
	}

	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}
	
	
}
