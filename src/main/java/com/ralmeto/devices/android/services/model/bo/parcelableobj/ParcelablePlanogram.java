/*
 * Wraps planogram data so it can travel between Android components in a Parcel, and converts it to
 * and from the shared PlanogramDTO. An instance is built either from a DTO or rebuilt by CREATOR
 * from a Parcel. Building from a DTO copies the scalar fields and wraps each nested cell, note,
 * filled form and id-name entry in its own parcelable type. writeToParcel and the Parcel
 * constructor must agree on field order: nine scalars, then four lists, each preceded by its
 * element count. Each path carries only some of the fields, so some values fall back to defaults
 * after a round trip.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.IdNameDTO;
import com.ralmeto.device.common.dto.NotesDTO;
import com.ralmeto.device.common.dto.PlanogramCellDTO;
import com.ralmeto.device.common.dto.PlanogramDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ParcelablePlanogram implements Parcelable {
	// Parcelling part
	public static final Parcelable.Creator<ParcelablePlanogram> CREATOR = new Parcelable.Creator<ParcelablePlanogram>() {
		// Called by the platform when unmarshalling; hands off to the private Parcel constructor,
		// which must read in exactly the order writeToParcel wrote.
		public ParcelablePlanogram createFromParcel(Parcel in) {
			return new ParcelablePlanogram(in);
		}

		// Typed array allocation that Parcelable.Creator requires; every slot starts null.
		public ParcelablePlanogram[] newArray(int size) {
			return new ParcelablePlanogram[size];
		}
	};

	private long planogramId;
	/** Client id; not written to the parcel */
	private long clientId;
	private String name;
	private long createdDate;
	private String description;
	/**
	 * The parcel holds nColumns before nRows, the reverse of the field order here, and both the
	 * read and the write follow that same sequence.
	 */
	private int nRows;
	private int nColumns;
	private int maxPoints;
	private long createdBy;
	private long previousVersionId;
	/**
	 * Lists start empty rather than null, so both constructors can append to them directly; the
	 * setters can still replace them with null, which the null checks elsewhere handle.
	 */
	private List<ParcelablePlanogramCell> planogramCellList = new ArrayList<ParcelablePlanogramCell>();
	private String externalId;
	/** custom status */
	private String customStatus;
	/** custom status id */
	private long customStatusId;
	/** Category id */
	private long categoryId;
	/** Category name */
	private String categoryName;
	/** list of notes */
	private List<ParcelableNote> noteList = new ArrayList<ParcelableNote>();
	// Default form
	/** Default filled forms */
	protected List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<ParcelableFilledForm>();
	/** Default product categories */
	protected List<ParcelableIdName> productCategoryList = new ArrayList<ParcelableIdName>();

	public ParcelablePlanogram() {
	}

	/**
	 * Copies the scalars, including external id, custom status and category fields, but leaves
	 * clientId at 0. Each nested DTO is wrapped in its matching parcelable type, in source order.
	 * A null list in the DTO leaves the matching list here empty.
	 */
	public ParcelablePlanogram(PlanogramDTO planogramDTO) {
		setPlanogramId(planogramDTO.getPlanogramId());
		setName(planogramDTO.getName());
		setDescription(planogramDTO.getDescription());
		setCreatedDate(planogramDTO.getCreatedDate());
		setCreatedBy(planogramDTO.getCreatedBy());
		setnColumns(planogramDTO.getnColumns());
		setnRows(planogramDTO.getnRows());
		setMaxPoints(planogramDTO.getMaxPoints());
		setPreviousVersionId(planogramDTO.getPreviousVersionId());
		setExternalId(planogramDTO.getExternalId());
		setCustomStatus(planogramDTO.getCustomStatus());
		setCustomStatusId(planogramDTO.getCustomStatusId());
		setCategoryId(planogramDTO.getCategoryId());
		setCategoryName(planogramDTO.getCategoryName());
		// This check has no size test, unlike the three below, but an empty list just runs the
		// loop zero times, so the effect is the same.
		if (planogramDTO.getPlanogramCellList() != null) {
			for (int i = 0; i < planogramDTO.getPlanogramCellList().size(); i++) {
				PlanogramCellDTO planogramCellDTO = planogramDTO.getPlanogramCellList().get(i);
				getPlanogramCellList().add(new ParcelablePlanogramCell(planogramCellDTO));
			}
		}
		// Notes list
		if (planogramDTO.getNoteList() != null && planogramDTO.getNoteList().size() > 0) {
			for (int i = 0; i < planogramDTO.getNoteList().size(); i++) {
				NotesDTO noteDTO = planogramDTO.getNoteList().get(i);
				getNoteList().add(new ParcelableNote(noteDTO));
			}
		}
		// Default form data
		if (planogramDTO.getDefaultFilledFormList() != null
				&& planogramDTO.getDefaultFilledFormList().size() > 0) {
			for (int i = 0; i < planogramDTO.getDefaultFilledFormList().size(); i++) {
				FilledFormDTO filledFormDTO = planogramDTO.getDefaultFilledFormList().get(i);
				getDefaultFilledFormList().add(new ParcelableFilledForm(filledFormDTO));
			}
		}
		// Default product categories
		if (planogramDTO.getProductCategoryList() != null && planogramDTO.getProductCategoryList().size() > 0) {
			for (int i = 0; i < planogramDTO.getProductCategoryList().size(); i++) {
				IdNameDTO idName = planogramDTO.getProductCategoryList().get(i);
				getProductCategoryList().add(new ParcelableIdName(idName));
			}
		}
	}

	/**
	 * Reads fields in the order writeToParcel writes them. Adding, removing or reordering a read
	 * without the matching write shifts every later value. External id, custom status, category
	 * fields and clientId are not in the parcel, so they stay null or 0.
	 */
	private ParcelablePlanogram(Parcel in) {
		this.planogramId = in.readLong();
		this.name = in.readString();
		this.description = in.readString();
		this.createdDate = in.readLong();
		this.createdBy = in.readLong();
		this.nColumns = in.readInt();
		this.nRows = in.readInt();
		this.maxPoints = in.readInt();
		this.previousVersionId = in.readLong();
		// Cells
		int cellCount = in.readInt();
		// A count of 0 leaves the list empty, and writeToParcel also writes 0 for a null list, so
		// null becomes empty after a round trip. Each element is read with its class's loader so
		// readParcelable can locate that type.
		if (cellCount > 0) {
			for (int i = 0; i < cellCount; i++) {
				planogramCellList.add((ParcelablePlanogramCell) in.readParcelable(ParcelablePlanogramCell.class
						.getClassLoader()));
			}
		}
		// Notes
		int noteCount = in.readInt();
		if (noteCount > 0) {
			for (int i = 0; i < noteCount; i++) {
				noteList.add((ParcelableNote) in.readParcelable(ParcelableNote.class.getClassLoader()));
			}
		}
		// Default form
		int defaultFormCount = in.readInt();
		if (defaultFormCount > 0) {
			for (int i = 0; i < defaultFormCount; i++) {
				defaultFilledFormList.add((ParcelableFilledForm) in.readParcelable(ParcelableFilledForm.class
						.getClassLoader()));
			}
		}
		// Default product categories
		int defaultProductCategoryCount = in.readInt();
		if (defaultProductCategoryCount > 0) {
			for (int i = 0; i < defaultProductCategoryCount; i++) {
				productCategoryList.add((ParcelableIdName) in.readParcelable(ParcelableIdName.class
						.getClassLoader()));
			}
		}
	}

	/**
	 * Builds a new DTO from the nine parcelled scalars plus the four lists; external id, custom
	 * status and category fields are not copied. Cells, filled forms and product categories are
	 * always set, as empty collections when the source is null or empty. Notes are set only when
	 * at least one exists; otherwise the DTO keeps whatever its own constructor gives.
	 */
	public PlanogramDTO convertToPlanogramDTO() {
		PlanogramDTO planogram = new PlanogramDTO();
		planogram.setPlanogramId(planogramId);
		planogram.setName(name);
		planogram.setCreatedBy(createdBy);
		planogram.setCreatedDate(createdDate);
		planogram.setDescription(description);
		planogram.setMaxPoints(maxPoints);
		planogram.setnColumns(nColumns);
		planogram.setnRows(nRows);
		planogram.setPreviousVersionId(previousVersionId);
		// Convert list of cells
		List<PlanogramCellDTO> planogramCellDTOList = new ArrayList<PlanogramCellDTO>();
		if (planogramCellList != null) {
			for (ParcelablePlanogramCell cell : planogramCellList) {
				PlanogramCellDTO cellDTO = cell.convertToPlanogramCellDTO();
				planogramCellDTOList.add(cellDTO);
			}
		}
		planogram.setPlanogramCellList(planogramCellDTOList);
		// Notes
		if (getNoteList() != null && getNoteList().size() > 0) {
			// Notes go into a Vector, as do forms and categories below, while cells use an
			// ArrayList.
			Vector<NotesDTO> notesDTOList = new Vector<NotesDTO>();
			for (ParcelableNote parcelableNote : getNoteList()) {
				NotesDTO noteDTO = parcelableNote.convertToDTO();
				notesDTOList.add(noteDTO);
			}
			planogram.setNoteList(notesDTOList);
		}
		// Default form data
		List<ParcelableFilledForm> defaultFilledFormList = getDefaultFilledFormList();
		Vector<FilledFormDTO> filledFormDTOList = new Vector<FilledFormDTO>();
		if (defaultFilledFormList != null) {
			for (ParcelableFilledForm filledForm : defaultFilledFormList) {
				FilledFormDTO filledFormDTO = filledForm.convertToFilledFormDTO();
				filledFormDTOList.add(filledFormDTO);
			}
		}
		planogram.setDefaultFilledFormList(filledFormDTOList);
		// Default product categories
		Vector<IdNameDTO> productCategoryDTOList = new Vector<IdNameDTO>();
		if (productCategoryList != null) {
			for (ParcelableIdName parcelableIdName : productCategoryList) {
				// Product categories are copied field by field, id and name, rather than through a
				// conversion method on the parcelable type.
				IdNameDTO idNameDTO = new IdNameDTO();
				idNameDTO.setId(parcelableIdName.getId());
				idNameDTO.setName(parcelableIdName.getName());
				productCategoryDTOList.add(idNameDTO);
			}
		}
		planogram.setProductCategoryList(productCategoryDTOList);
		return planogram;
	}

	/**
	 * 0 means the parcel carries no file descriptors or other special objects.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Each list is written as a count followed by that many nested parcelables, and a null or
	 * empty list writes only 0. The flags are passed on to every nested element. For example, two
	 * cells, no notes, one form and no categories give counts 2, 0, 1 and 0, with three
	 * parcelables written among them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(planogramId);
		dest.writeString(name);
		dest.writeString(description);
		dest.writeLong(createdDate);
		dest.writeLong(createdBy);
		dest.writeInt(nColumns);
		dest.writeInt(nRows);
		dest.writeInt(maxPoints);
		dest.writeLong(previousVersionId);
		// Cells
		if (planogramCellList != null && planogramCellList.size() > 0) {
			dest.writeInt(planogramCellList.size());
			for (ParcelablePlanogramCell cell : planogramCellList) {
				dest.writeParcelable(cell, flags);
			}
		} else {
			dest.writeInt(0);
		}
		// Notes
		if (noteList != null && noteList.size() > 0) {
			dest.writeInt(noteList.size());
			for (ParcelableNote note : noteList) {
				dest.writeParcelable(note, flags);
			}
		} else {
			dest.writeInt(0);
		}
		// Default form
		if (defaultFilledFormList != null && defaultFilledFormList.size() > 0) {
			dest.writeInt(defaultFilledFormList.size());
			for (ParcelableFilledForm filledForm : defaultFilledFormList) {
				dest.writeParcelable(filledForm, flags);
			}
		} else {
			dest.writeInt(0);
		}
		// Default product categories
		if (productCategoryList != null && productCategoryList.size() > 0) {
			dest.writeInt(productCategoryList.size());
			for (ParcelableIdName idName : productCategoryList) {
				dest.writeParcelable(idName, flags);
			}
		} else {
			dest.writeInt(0);
		}
	}

	public long getPlanogramId() {
		return planogramId;
	}

	public void setPlanogramId(long planogramId) {
		this.planogramId = planogramId;
	}

	public long getClientId() {
		return clientId;
	}

	public void setClientId(long clientId) {
		this.clientId = clientId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getnRows() {
		return nRows;
	}

	public void setnRows(int nRows) {
		this.nRows = nRows;
	}

	public int getnColumns() {
		return nColumns;
	}

	public void setnColumns(int nColumns) {
		this.nColumns = nColumns;
	}

	public int getMaxPoints() {
		return maxPoints;
	}

	public void setMaxPoints(int maxPoints) {
		this.maxPoints = maxPoints;
	}

	public long getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(long createdBy) {
		this.createdBy = createdBy;
	}

	public long getPreviousVersionId() {
		return previousVersionId;
	}

	public void setPreviousVersionId(long previousVersionId) {
		this.previousVersionId = previousVersionId;
	}

	/**
	 * Returns the live list, not a copy. The DTO constructor appends through this getter, and
	 * changes made by callers show up in writeToParcel and in conversions.
	 */
	public List<ParcelablePlanogramCell> getPlanogramCellList() {
		return planogramCellList;
	}

	/**
	 * Stores the caller's list itself; null is accepted and is written to the parcel as an empty
	 * list.
	 */
	public void setPlanogramCellList(List<ParcelablePlanogramCell> planogramCellList) {
		this.planogramCellList = planogramCellList;
	}

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public String getCustomStatus() {
		return customStatus;
	}

	public void setCustomStatus(String customStatus) {
		this.customStatus = customStatus;
	}

	public long getCustomStatusId() {
		return customStatusId;
	}

	public void setCustomStatusId(long customStatusId) {
		this.customStatusId = customStatusId;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public List<ParcelableNote> getNoteList() {
		return noteList;
	}

	public void setNoteList(List<ParcelableNote> noteList) {
		this.noteList = noteList;
	}

	public List<ParcelableFilledForm> getDefaultFilledFormList() {
		return defaultFilledFormList;
	}

	public void setDefaultFilledFormList(List<ParcelableFilledForm> defaultFilledFormList) {
		this.defaultFilledFormList = defaultFilledFormList;
	}

	public List<ParcelableIdName> getProductCategoryList() {
		return productCategoryList;
	}

	public void setProductCategoryList(List<ParcelableIdName> productCategoryList) {
		this.productCategoryList = productCategoryList;
	}

	/**
	 * Creates the list on demand because setNoteList may have left it null.
	 */
	public void addNote(ParcelableNote note) {
		if (noteList == null) {
			noteList = new ArrayList<ParcelableNote>();
		}
		noteList.add(note);
	}

	/**
	 * Get all points from all cells in this planogram
	 */
	public double getPlanogramPoints() {
		// Adds each cell's points into a double; with no cells or a null list the result is 0.
		// Cells worth 2 and 3 points give 5.0.
		double totalPoints = 0;
		if (getPlanogramCellList() != null) {
			for (ParcelablePlanogramCell cell : getPlanogramCellList()) {
				totalPoints += cell.getPoints();
			}
		}
		return totalPoints;
	}
}
