/*
 * Carries one project between a ProjectDTO and an Android Parcel, so it can cross process or
 * component boundaries. The DTO constructor copies scalar fields and wraps every nested DTO in its
 * Parcelable counterpart, while convertToDTO reverses that mapping. writeToParcel and the private
 * Parcel constructor form a matched pair: each field and each count-prefixed list is written and
 * read in one fixed order, so the two must be changed together. The selected crew is held apart
 * from the crew list; it is chosen later through setCurrentCrew or setCrew, and the crew getters
 * prefer it over the stored scalar values.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.EntityActionDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.IdNameDTO;
import com.ralmeto.device.common.dto.NotesDTO;
import com.ralmeto.device.common.dto.ProjectCrewDTO;
import com.ralmeto.device.common.dto.ProjectDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ParcelableProject implements Parcelable {
	private long projectId;
	private String name;
	private String externalId;
	private String customStatus;
	private long customStatusId;
	private long categoryId;
	private String categoryName;
	private long primaryAddressId;
	private long primaryContactId;
	private long createdBy;
	private long createdDate;
	/**
	 * Starts as an empty list so that the DTO constructor and the Parcel constructor can append to
	 * it at once; setNoteList can still replace it with null, which addNote allows for.
	 */
	private List<ParcelableNote> noteList = new ArrayList<ParcelableNote>();
	private ParcelableAddress address;
	private ParcelableContact contact;
	private long customerId;
	private String customerName;

	private long projectLeaderId;
	private String projectLeaderName;
	private String projectCrewLeaderName;
	private long projectCrewLeaderId;
	private long projectCrewId;
	private String projectCrewName;
	/**
	 * The crew currently chosen from crewList. Neither constructor from a DTO nor convertToDTO
	 * touches it, so after a DTO round trip it stays null until setCurrentCrew or setCrew is
	 * called; it is written to and read from the Parcel.
	 */
	private ParcelableCrew crew;

	/**
	 * These lists start empty, like noteList, so the Parcel constructor can add to them; their
	 * setters store the caller's list reference as is, so later changes by the caller show up
	 * here.
	 */
	protected List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<ParcelableFilledForm>();
	protected List<ParcelableEntityAction> entityActionList = new ArrayList<ParcelableEntityAction>();
	protected List<ParcelableCrew> crewList = new ArrayList<ParcelableCrew>();

	protected List<ParcelableIdName> unassignedUserList = new ArrayList<ParcelableIdName>();
	protected List<ParcelableIdName> unassignedAssetList = new ArrayList<ParcelableIdName>();
	protected List<ParcelableIdName> serviceManagerList = new ArrayList<ParcelableIdName>();

	public ParcelableProject() {
	}

	/**
	 * Copies every scalar field straight from the DTO and converts each nested object and list
	 * element into its Parcelable wrapper. Null or empty DTO lists leave the matching field as the
	 * empty list made by its initializer. Each list element is cast to its DTO type, so an element
	 * of another type would throw ClassCastException.
	 */
	public ParcelableProject(ProjectDTO projectDTO) {
		this.projectId = projectDTO.getProjectId();
		this.name = projectDTO.getName();
		this.externalId = projectDTO.getExternalId();
		this.customStatus = projectDTO.getCustomStatus();
		this.customStatusId = projectDTO.getCustomStatusId();
		this.categoryId = projectDTO.getCategoryId();
		this.categoryName = projectDTO.getCategoryName();
		this.primaryAddressId = projectDTO.getPrimaryAddressId();
		this.primaryContactId = projectDTO.getPrimaryContactId();
		this.createdBy = projectDTO.getCreatedBy();
		this.createdDate = projectDTO.getCreatedDate();
		this.customerId = projectDTO.getCustomerId();
		this.customerName = projectDTO.getCustomerName();
		this.projectLeaderId = projectDTO.getProjectLeaderId();
		this.projectLeaderName = projectDTO.getProjectLeaderName();
		this.projectCrewLeaderId = projectDTO.getProjectCrewLeaderId();
		this.projectCrewLeaderName = projectDTO.getProjectCrewLeaderName();
		this.projectCrewId = projectDTO.getProjectCrewId();
		this.projectCrewName = projectDTO.getProjectCrewName();

		// Address and contact stay null when the DTO has none, and writeToParcel passes that null
		// on through writeParcelable.
		if (projectDTO.getAddress() != null) {
			this.address = new ParcelableAddress(projectDTO.getAddress());
		}
		if (projectDTO.getContact() != null) {
			this.contact = new ParcelableContact(projectDTO.getContact());
		}
		if (projectDTO.getNoteList() != null && projectDTO.getNoteList().size() > 0) {
			for (int i = 0; i < projectDTO.getNoteList().size(); i++) {
				NotesDTO projectNote = (NotesDTO) projectDTO.getNoteList().get(i);
				ParcelableNote parcelableProjectNote = new ParcelableNote(projectNote);
				this.noteList.add(parcelableProjectNote);
			}
		}
		if (projectDTO.getDefaultFilledFormList() != null && projectDTO.getDefaultFilledFormList().size() > 0) {
			for (int i = 0; i < projectDTO.getDefaultFilledFormList().size(); i++) {
				FilledFormDTO projectNote = (FilledFormDTO) projectDTO.getDefaultFilledFormList().get(i);
				ParcelableFilledForm parcelableFilledForm = new ParcelableFilledForm(projectNote);

				defaultFilledFormList.add(parcelableFilledForm);
			}
		}
		if (projectDTO.getEntityActionList() != null && projectDTO.getEntityActionList().size() > 0) {
			for (int i = 0; i < projectDTO.getEntityActionList().size(); i++) {
				EntityActionDTO entityAction = (EntityActionDTO) projectDTO.getEntityActionList().get(i);
				ParcelableEntityAction parcelableEntityAction = new ParcelableEntityAction(entityAction);

				entityActionList.add(parcelableEntityAction);
			}
		}
		// Only the full crew list is copied; the selected crew is not picked here, so
		// getProjectCrewId and the related getters fall back to the stored scalar values.
		if (projectDTO.getCrewList() != null && projectDTO.getCrewList().size() > 0) {
			for (int i = 0; i < projectDTO.getCrewList().size(); i++) {
				ProjectCrewDTO crewDTO = (ProjectCrewDTO) projectDTO.getCrewList().get(i);
				ParcelableCrew crew = new ParcelableCrew(crewDTO);
				crewList.add(crew);
			}
		}

		if (projectDTO.getUnassignedUserList() != null && projectDTO.getUnassignedUserList().size() > 0) {
			for (int i = 0; i < projectDTO.getUnassignedUserList().size(); i++) {
				IdNameDTO user = (IdNameDTO) projectDTO.getUnassignedUserList().get(i);
				ParcelableIdName parcelableIdName = new ParcelableIdName(user);
				unassignedUserList.add(parcelableIdName);

			}
		}

		if (projectDTO.getUnassignedAssetList() != null && projectDTO.getUnassignedAssetList().size() > 0) {
			for (int i = 0; i < projectDTO.getUnassignedAssetList().size(); i++) {
				IdNameDTO asset = (IdNameDTO) projectDTO.getUnassignedAssetList().get(i);
				ParcelableIdName parcelableIdName = new ParcelableIdName(asset);
				unassignedAssetList.add(parcelableIdName);
			}
		}

		if (projectDTO.getServiceManagerList() != null && projectDTO.getServiceManagerList().size() > 0) {
			for (int i = 0; i < projectDTO.getServiceManagerList().size(); i++) {
				IdNameDTO serviceManager = (IdNameDTO) projectDTO.getServiceManagerList().get(i);
				ParcelableIdName parcelableIdName = new ParcelableIdName(serviceManager);
				serviceManagerList.add(parcelableIdName);
			}
		}
	}

	/**
	 * Builds a new ProjectDTO from this object. The crew id, name and leader values are copied
	 * from the stored fields rather than from the crew-aware getters, so a crew chosen with
	 * setCurrentCrew does not change what goes into the DTO.
	 */
	public ProjectDTO convertToDTO() {
		ProjectDTO projectDTO = new ProjectDTO();
		projectDTO.setProjectId(this.projectId);
		projectDTO.setName(this.getName());
		projectDTO.setExternalId(this.getExternalId());
		projectDTO.setCustomStatus(this.getCustomStatus());
		projectDTO.setCustomStatusId(this.getCustomStatusId());
		projectDTO.setCategoryId(this.getCategoryId());
		projectDTO.setCategoryName(this.getCategoryName());
		projectDTO.setPrimaryAddressId(this.getPrimaryAddressId());
		projectDTO.setPrimaryContactId(this.getPrimaryContactId());
		projectDTO.setCreatedBy(this.getCreatedBy());
		projectDTO.setCreatedDate(this.getCreatedDate());
		projectDTO.setCustomerId(customerId);
		projectDTO.setCustomerName(customerName);
		projectDTO.setProjectLeaderId(projectLeaderId);
		projectDTO.setProjectLeaderName(projectLeaderName);
		projectDTO.setProjectCrewLeaderId(projectCrewLeaderId);
		projectDTO.setProjectCrewLeaderName(projectCrewLeaderName);
		projectDTO.setProjectCrewId(projectCrewId);
		projectDTO.setProjectCrewName(projectCrewName);

		if (this.getAddress() != null) {
			projectDTO.setAddress(this.getAddress().convertToDTO());
		}
		if (this.getContact() != null) {
			projectDTO.setContact(this.getContact().convertToDTO());
		}

		// Lists that are null or empty are not set on the DTO at all, so the DTO keeps whatever
		// its own default is for them.
		if (this.getNoteList() != null && this.getNoteList().size() > 0) {
			Vector<NotesDTO> noteList = new Vector<NotesDTO>();
			for (ParcelableNote n : this.getNoteList()) {
				noteList.add(n.convertToDTO());
			}
			projectDTO.setNoteList(noteList);
		}

		if (this.getEntityActionList() != null && this.getEntityActionList().size() > 0) {
			Vector<EntityActionDTO> entityActionList = new Vector<EntityActionDTO>();
			for (ParcelableEntityAction n : this.entityActionList) {
				entityActionList.add(n.convertToDTO());
			}
			projectDTO.setEntityActionList(entityActionList);
		}

		// Unlike the other lists, the filled-form list is always set, as an empty Vector when
		// there are no forms or the field is null.
		List<ParcelableFilledForm> defaultFilledFormList = this.getDefaultFilledFormList();
		Vector<FilledFormDTO> _filledFormList = new Vector<FilledFormDTO>();
		if (defaultFilledFormList != null) {
			for (ParcelableFilledForm p : defaultFilledFormList) {
				_filledFormList.add(p.convertToFilledFormDTO());
			}
		}
		projectDTO.setDefaultFilledFormList(_filledFormList);

		if (this.getCrewList() != null && this.getCrewList().size() > 0) {
			Vector<ProjectCrewDTO> crewList = new Vector<ProjectCrewDTO>();
			for (ParcelableCrew crew : this.getCrewList()) {
				ProjectCrewDTO crewDTO = crew.convertToDTO();
				crewList.add(crewDTO);
			}
			projectDTO.setCrewList(crewList);
		}

		// Users, assets and service managers are rebuilt as fresh IdNameDTOs from id and name
		// alone, rather than through a convertToDTO call on the element.
		if (unassignedUserList != null && unassignedUserList.size() > 0) {
			Vector<IdNameDTO> userList = new Vector<IdNameDTO>();
			for (ParcelableIdName user : unassignedUserList) {
				IdNameDTO u = new IdNameDTO();
				u.setId(user.getId());
				u.setName(user.getName());
				userList.add(u);
			}
			projectDTO.setUnassignedUserList(userList);
		}

		if (unassignedAssetList != null && unassignedAssetList.size() > 0) {
			Vector<IdNameDTO> assetList = new Vector<IdNameDTO>();
			for (ParcelableIdName asset : unassignedAssetList) {
				IdNameDTO u = new IdNameDTO();
				u.setId(asset.getId());
				u.setName(asset.getName());
				assetList.add(u);
			}
			projectDTO.setUnassignedAssetList(assetList);
		}

		if (serviceManagerList != null && serviceManagerList.size() > 0) {
			Vector<IdNameDTO> managerList = new Vector<IdNameDTO>();
			for (ParcelableIdName sm : serviceManagerList) {
				IdNameDTO u = new IdNameDTO();
				u.setId(sm.getId());
				u.setName(sm.getName());
				managerList.add(u);
			}
			projectDTO.setServiceManagerList(managerList);
		}
		return projectDTO;
	}

	/**
	 * The write order here is the wire format: the private Parcel constructor reads the same
	 * fields in the same sequence, so adding, removing or reordering a write without the matching
	 * read shifts every later value.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(projectId);
		dest.writeLong(customStatusId);
		dest.writeLong(categoryId);
		dest.writeLong(primaryAddressId);
		dest.writeLong(primaryContactId);
		dest.writeLong(createdBy);
		dest.writeLong(createdDate);

		dest.writeString(this.name);
		dest.writeString(externalId);
		dest.writeString(customStatus);
		dest.writeString(categoryName);

		// writeParcelable records the class name along with the object, and a null marker when the
		// field is null, which lets the reader restore null address, contact or crew values.
		dest.writeParcelable(address, flags);
		dest.writeParcelable(contact, flags);

		// The leader and crew group mixes longs and strings, for example the crew leader name
		// comes before the crew leader id; the reader follows this exact interleaving.
		dest.writeLong(customerId);
		dest.writeString(customerName);
		dest.writeLong(projectLeaderId);
		dest.writeString(projectLeaderName);
		dest.writeString(projectCrewLeaderName);
		dest.writeLong(projectCrewLeaderId);
		dest.writeLong(projectCrewId);
		dest.writeString(projectCrewName);
		dest.writeParcelable(crew, flags);

		// Each list is written as an int count followed by that many items. A null list and an
		// empty list both produce a count of 0, so after a round trip a null list comes back as an
		// empty list.
		if (noteList != null && noteList.size() > 0) {
			dest.writeInt(noteList.size());
			for (ParcelableNote projectNote : noteList) {
				dest.writeParcelable(projectNote, flags);
			}

		} else {
			dest.writeInt(0);
		}

		if (entityActionList != null && entityActionList.size() > 0) {
			dest.writeInt(entityActionList.size());
			for (ParcelableEntityAction note : entityActionList) {
				dest.writeParcelable(note, flags);
			}
		} else {
			dest.writeInt(0);
		}

		if (defaultFilledFormList != null && defaultFilledFormList.size() > 0) {
			dest.writeInt(defaultFilledFormList.size());
			for (ParcelableFilledForm projectNote : defaultFilledFormList) {
				dest.writeParcelable(projectNote, flags);
			}
		} else {
			dest.writeInt(0);
		}

		if (crewList != null && crewList.size() > 0) {
			dest.writeInt(crewList.size());
			for (ParcelableCrew crew : crewList) {
				dest.writeParcelable(crew, flags);
			}
		} else {
			dest.writeInt(0);
		}

		if (unassignedUserList != null && unassignedUserList.size() > 0) {
			dest.writeInt(unassignedUserList.size());
			for (ParcelableIdName user : unassignedUserList) {
				dest.writeParcelable(user, flags);
			}
		} else {
			dest.writeInt(0);
		}

		if (unassignedAssetList != null && unassignedAssetList.size() > 0) {
			dest.writeInt(unassignedAssetList.size());
			for (ParcelableIdName asset : unassignedAssetList) {
				dest.writeParcelable(asset, flags);
			}
		} else {
			dest.writeInt(0);
		}

		if (serviceManagerList != null && serviceManagerList.size() > 0) {
			dest.writeInt(serviceManagerList.size());
			for (ParcelableIdName sm : serviceManagerList) {
				dest.writeParcelable(sm, flags);
			}
		} else {
			dest.writeInt(0);
		}

	}

	/**
	 * Rebuilds the object in writeToParcel's order. The lists it appends to already exist because
	 * field initializers run before this constructor body. For example, the stream 2, note, note,
	 * 0, 0, 1, crew, 0, 0, 0 fills noteList with two notes, crewList with one crew, and leaves the
	 * other five lists empty.
	 */
	private ParcelableProject(Parcel p) {
		this.projectId = p.readLong();
		this.customStatusId = p.readLong();
		this.categoryId = p.readLong();
		this.primaryAddressId = p.readLong();
		this.primaryContactId = p.readLong();
		this.createdBy = p.readLong();
		this.createdDate = p.readLong();
		this.name = p.readString();
		this.externalId = p.readString();
		this.customStatus = p.readString();
		this.categoryName = p.readString();

		// Each nested read passes the item class's class loader so that readParcelable can find
		// that class when it rebuilds the object.
		this.address = p.readParcelable(ParcelableAddress.class.getClassLoader());
		this.contact = p.readParcelable(ParcelableContact.class.getClassLoader());

		this.customerId = p.readLong();
		this.customerName = p.readString();
		this.projectLeaderId = p.readLong();
		this.projectLeaderName = p.readString();
		this.projectCrewLeaderName = p.readString();
		this.projectCrewLeaderId = p.readLong();
		this.projectCrewId = p.readLong();
		this.projectCrewName = p.readString();
		this.crew = p.readParcelable(ParcelableCrew.class.getClassLoader());

		// A count of 0 or less skips the loop, so the list keeps its empty initial state.
		int noteListSize = p.readInt();
		if (noteListSize > 0) {
			for (int i = 0; i < noteListSize; i++) {
				noteList.add((ParcelableNote) p.readParcelable(ParcelableNote.class.getClassLoader()));
			}
		}
		int noteActionListSize = p.readInt();
		if (noteActionListSize > 0) {
			for (int i = 0; i < noteActionListSize; i++) {
				entityActionList.add((ParcelableEntityAction) p.readParcelable(ParcelableEntityAction.class
						.getClassLoader()));
			}
		}
		int filledFormSize = p.readInt();
		if (filledFormSize > 0) {
			for (int i = 0; i < filledFormSize; i++) {
				ParcelableFilledForm parcelableFilledForm = (ParcelableFilledForm) p
						.readParcelable(ParcelableFilledForm.class.getClassLoader());
				defaultFilledFormList.add(parcelableFilledForm);
			}
		}

		int projectCrewSize = p.readInt();
		if (projectCrewSize > 0) {
			for (int i = 0; i < projectCrewSize; i++) {
				ParcelableCrew parcelableCrew = (ParcelableCrew) p.readParcelable(ParcelableCrew.class
						.getClassLoader());
				crewList.add(parcelableCrew);
			}
		}

		int unassignedUserListSize = p.readInt();
		if (unassignedUserListSize > 0) {
			for (int i = 0; i < unassignedUserListSize; i++) {
				ParcelableIdName parcelableIdName = (ParcelableIdName) p.readParcelable(ParcelableIdName.class
						.getClassLoader());
				unassignedUserList.add(parcelableIdName);

			}
		}

		int unassignedAssetListSize = p.readInt();
		if (unassignedAssetListSize > 0) {
			for (int i = 0; i < unassignedAssetListSize; i++) {
				ParcelableIdName parcelableIdName = (ParcelableIdName) p.readParcelable(ParcelableIdName.class
						.getClassLoader());
				unassignedAssetList.add(parcelableIdName);
			}
		}

		int serviceManagerListSize = p.readInt();
		if (serviceManagerListSize > 0) {
			for (int i = 0; i < serviceManagerListSize; i++) {
				ParcelableIdName parcelableIdName = (ParcelableIdName) p.readParcelable(ParcelableIdName.class
						.getClassLoader());
				serviceManagerList.add(parcelableIdName);
			}
		}
	}

	/**
	 * Returns 0 because nothing written by writeToParcel needs special handling such as file
	 * descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android uses this creator to rebuild instances from a Parcel; it is the only way to reach
	 * the private Parcel constructor.
	 */
	public static final Parcelable.Creator<ParcelableProject> CREATOR = new Parcelable.Creator<ParcelableProject>() {
		public ParcelableProject createFromParcel(Parcel in) {
			return new ParcelableProject(in);
		}

		// Returns an array of the requested size with every slot null, for Android to fill.
		public ParcelableProject[] newArray(int size) {
			return new ParcelableProject[size];
		}
	};

	/**
	 * Recreates the list if it was set to null through setNoteList, so adding never hits a null
	 * list.
	 */
	public void addNote(ParcelableNote parcelableProjectNote) {
		if (noteList == null) {
			noteList = new ArrayList<ParcelableNote>();
		}
		this.noteList.add(parcelableProjectNote);
	}

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getName() {
		return name;
	}

	public String getExternalId() {
		return externalId;
	}

	public String getCustomStatus() {
		return customStatus;
	}

	public long getCustomStatusId() {
		return customStatusId;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public long getPrimaryAddressId() {
		return primaryAddressId;
	}

	public long getPrimaryContactId() {
		return primaryContactId;
	}

	public long getCreatedBy() {
		return createdBy;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public List<ParcelableNote> getNoteList() {
		return noteList;
	}

	public List<ParcelableFilledForm> getDefaultFilledFormList() {
		return defaultFilledFormList;
	}

	public ParcelableAddress getAddress() {
		return address;
	}

	public ParcelableContact getContact() {
		return contact;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public void setCustomStatus(String customStatus) {
		this.customStatus = customStatus;
	}

	public void setCustomStatusId(long customStatusId) {
		this.customStatusId = customStatusId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setPrimaryAddressId(long primaryAddressId) {
		this.primaryAddressId = primaryAddressId;
	}

	public void setPrimaryContactId(long primaryContactId) {
		this.primaryContactId = primaryContactId;
	}

	/**
	 * Prefers the selected crew's name; the stored projectCrewName is used only when no crew has
	 * been chosen. The three crew getters below follow the same rule.
	 */
	public String getProjectCrewName() {
		if (this.crew != null) {
			return this.crew.getName();
		}else{
			return this.projectCrewName;
		}
	}

	public void setProjectCrewName(String projectCrewName) {
		this.projectCrewName = projectCrewName;
	}

	public long getProjectCrewId() {
		if (this.crew != null) {
			return this.crew.getCrewId();
		}else{
			return this.projectCrewId;
		}
	}

	public void setProjectCrewId(long projectCrewId) {
		this.projectCrewId = projectCrewId;
	}

	public String getProjectCrewLeaderName() {
		if (this.crew != null) {
			return this.crew.getCrewLeaderName();
		}else{
			return this.projectCrewLeaderName;
		}
	}

	public void setProjectCrewLeaderName(String projectCrewLeaderName) {
		this.projectCrewLeaderName = projectCrewLeaderName;
	}

	public long getProjectCrewLeaderId() {
		if (this.crew != null) {
			return this.crew.getCrewLeaderId();
		}else{
			return this.projectCrewLeaderId;
		}
	}

	public void setProjectCrewLeaderId(long projectCrewLeaderId) {
		this.projectCrewLeaderId = projectCrewLeaderId;
	}

	public void setCreatedBy(long createdBy) {
		this.createdBy = createdBy;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	/**
	 * Stores the given list reference itself; passing null is allowed here, but writeToParcel will
	 * then write a count of 0.
	 */
	public void setNoteList(List<ParcelableNote> noteList) {
		this.noteList = noteList;
	}

	public void setDefaultFilledFormList(List<ParcelableFilledForm> defaultFilledFormList) {
		this.defaultFilledFormList = defaultFilledFormList;
	}

	public void setAddress(ParcelableAddress address) {
		this.address = address;
	}

	public void setContact(ParcelableContact contact) {
		this.contact = contact;
	}

	public List<ParcelableEntityAction> getEntityActionList() {
		return entityActionList;
	}

	public void setEntityActionList(List<ParcelableEntityAction> entityActionList) {
		this.entityActionList = entityActionList;
	}

	public List<ParcelableCrew> getCrewList() {
		return crewList;
	}

	public void setCrewList(List<ParcelableCrew> crewList) {
		this.crewList = crewList;
	}

	public List<ParcelableIdName> getUnassignedUserList() {
		return unassignedUserList;
	}

	public void setUnassignedUserList(List<ParcelableIdName> unassignedUserList) {
		this.unassignedUserList = unassignedUserList;
	}

	public List<ParcelableIdName> getUnassignedAssetList() {
		return unassignedAssetList;
	}

	public void setUnassignedAssetList(List<ParcelableIdName> unassignedAssetList) {
		this.unassignedAssetList = unassignedAssetList;
	}

	public long getProjectId() {
		return projectId;
	}

	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}

	public long getProjectLeaderId() {
		return projectLeaderId;
	}

	public void setProjectLeaderId(long projectLeaderId) {
		this.projectLeaderId = projectLeaderId;
	}

	public String getProjectLeaderName() {
		return projectLeaderName;
	}

	public void setProjectLeaderName(String projectLeaderName) {
		this.projectLeaderName = projectLeaderName;
	}

	public ParcelableCrew getCrew() {
		return crew;
	}

	public List<ParcelableIdName> getServiceManagerList() {
		return serviceManagerList;
	}

	public void setServiceManagerList(List<ParcelableIdName> serviceManagerList) {
		this.serviceManagerList = serviceManagerList;
	}

	public void setCrew(ParcelableCrew crew) {
		this.crew = crew;
	}

	/**
	 * Builds a new list on each call: first the assets of every crew, in crew order, then the
	 * unassigned assets. Duplicates are kept, so two crews holding 1 and 2 assets plus 3
	 * unassigned assets give 6 entries. Only id and name are copied into each product.
	 */
	public List<ParcelableInstalledProduct> getAssetList() {
		List<ParcelableInstalledProduct> assetList = new ArrayList<ParcelableInstalledProduct>();
		if (crewList != null) {
			for (ParcelableCrew crew : crewList) {
				if (crew.getCrewAssetList() != null) {
					for (ParcelableIdName asset : crew.getCrewAssetList()) {
						ParcelableInstalledProduct parcelableProduct = new ParcelableInstalledProduct();
						parcelableProduct.setInstalledProductId(asset.getId());
						parcelableProduct.setName(asset.getName());
						assetList.add(parcelableProduct);
					}
				}
			}
		}
		if (unassignedAssetList != null) {
			for (ParcelableIdName asset : unassignedAssetList) {
				ParcelableInstalledProduct parcelableProduct = new ParcelableInstalledProduct();
				parcelableProduct.setInstalledProductId(asset.getId());
				parcelableProduct.setName(asset.getName());
				assetList.add(parcelableProduct);
			}
		}
		return assetList;
	}

	/**
	 * Scans every crew without stopping early, so when several crews have the same leader the last
	 * match wins. When none match, the previously selected crew stays in place. For example, crews
	 * led by 7, 9 and 7 with userId 7 select the third crew.
	 */
	public void setCurrentCrew(long userId) {
		if (crewList != null) {
			for (ParcelableCrew c : crewList) {
				if (c.getCrewLeaderId() == userId) {
					this.crew = c;
				}
			}
		}
	}

	/**
	 * A leader id of 0 or less means there is no leader, and the method returns null in that case;
	 * any positive id yields a new ParcelableIdName on each call.
	 */
	public ParcelableIdName getProjectLeader() {
		if (projectLeaderId > 0) {
			ParcelableIdName leader = new ParcelableIdName();
			leader.setId(projectLeaderId);
			leader.setName(projectLeaderName);
			return leader;
		} else {
			return null;
		}
	}

	/**
	 * Goes through the crew-aware getters, so when a crew is selected the leader comes from that
	 * crew, otherwise from the stored crew leader fields; an id of 0 or less yields null.
	 */
	public ParcelableIdName getProjectCrewLeader() {
		if (getProjectCrewLeaderId() > 0) {
			ParcelableIdName leader = new ParcelableIdName();
			leader.setId(getProjectCrewLeaderId());
			leader.setName(getProjectCrewLeaderName());
			return leader;
		} else {
			return null;
		}
	}

	/**
	 * Returns a new id and name pair for this project on each call, without checking whether the
	 * id or name is set.
	 */
	public ParcelableIdName getIdName() {
		ParcelableIdName project = new ParcelableIdName();
		project.setId(projectId);
		project.setName(name);
		return project;
	}

	/**
	 * Linear scan over the service managers by id, returning true on the first match; a null or
	 * empty list gives false.
	 */
	public boolean isServiceManager(long userId) {
		if (serviceManagerList != null) {
			for (ParcelableIdName sm : serviceManagerList) {
				if (sm.getId() == userId) {
					return true;
				}
			}
		}
		return false;
	}
}
