/*
 * Holds an entity's display preferences: singular and plural labels, an options string and two
 * long bit flags. copy() builds a duplicate, and isEntityPrefTagTurnedOn tests bits in the
 * preferences flag.
 */
package com.ralmeto.device.common.dto;

public class EntityPreferenceDTO extends BaseDTO {
	/**
	 * These two constants are single, distinct bits (4 and 2), so both can be set in one
	 * preferences flag and tested separately with isEntityPrefTagTurnedOn.
	 */
	public static final int	ESTIMATE_CAPTURE_COST						= 4;
	public static final int	ESTIMATE_RENDERER_IS_PDF_DOCUMENT			= 2;
	private int				type;
	private String					singular;
	private String					plural;
	private String					options;
	private long					entityRequiredFieldsFlag					= 0L;
	private long entityPrefencesFlag;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getSingular() {
		return singular;
	}

	public void setSingular(String singular) {
		this.singular = singular;
	}

	public String getPlural() {
		return plural;
	}

	public void setPlural(String plural) {
		this.plural = plural;
	}

	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	public long getEntityRequiredFieldsFlag() {
		return entityRequiredFieldsFlag;
	}

	public void setEntityRequiredFieldsFlag(long entityRequiredFieldsFlag) {
		this.entityRequiredFieldsFlag = entityRequiredFieldsFlag;
	}

	public long getEntityPrefencesFlag() {
		return entityPrefencesFlag;
	}

	public void setEntityPrefencesFlag(long entityPrefencesFlag) {
		this.entityPrefencesFlag = entityPrefencesFlag;
	}

	/**
	 * Sets only these six fields on a fresh instance; the String references are shared, which is
	 * harmless because Strings are immutable.
	 */
	public EntityPreferenceDTO copy() {
		EntityPreferenceDTO copy = new EntityPreferenceDTO();
		copy.setType(type);
		copy.setSingular(singular);
		copy.setPlural(plural);
		copy.setEntityPrefencesFlag(entityPrefencesFlag);
		copy.setEntityRequiredFieldsFlag(entityRequiredFieldsFlag);
		copy.setOptions(options);
		return copy;
	}

	/**
	 * True only when every bit of tagType is set. For example, flag 6 with tagType 4 gives 6 & 4 =
	 * 4, which is true; flag 2 with tagType 4 gives 0, which is false. A tagType of 0 always
	 * returns true.
	 */
	public boolean isEntityPrefTagTurnedOn(int tagType) {
		if ((entityPrefencesFlag & tagType) == tagType) {
			return true;
		} else {
			return false;
		}

	}
}
