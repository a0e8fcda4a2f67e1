package com.ralmeto.device.common.dto;

/**
 * The client's setting for one labor type (see LaborPreferenceType): the product billed for it,
 * whether it goes onto the invoice and into job costing, and free options text.
 */
public class LaborPreferenceDTO extends BaseDTO {

	private long laborPreferencesId;
	private int type;
	private String name;
	private long productId;
	private boolean addToInvoice = false;
	private boolean addToJobCosting = false;
	private String options;

	public void setLaborPreferencesId(long laborPreferencesId) {
		this.laborPreferencesId = laborPreferencesId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public boolean isAddToInvoice() {
		return addToInvoice;
	}

	public void setAddToInvoice(boolean addToInvoice) {
		this.addToInvoice = addToInvoice;
	}

	public void setAddToJobCosting(boolean addToJobCosting) {
		this.addToJobCosting = addToJobCosting;
	}

	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	/**
	 * Copies each field explicitly, so adding a field means adding a line here.
	 */
	public LaborPreferenceDTO copy() {
		LaborPreferenceDTO copy = new LaborPreferenceDTO();
		copy.setLaborPreferencesId(this.laborPreferencesId);
		copy.setType(this.type);
		copy.setName(this.name);
		copy.setProductId(this.productId);
		copy.setAddToInvoice(this.addToInvoice);
		copy.setAddToJobCosting(this.addToJobCosting);
		copy.setOptions(this.options);
		return copy;
	}
}
