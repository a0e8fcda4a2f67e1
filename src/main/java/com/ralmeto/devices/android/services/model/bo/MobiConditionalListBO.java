/*
 * Holds a list of conditional rules with a plain getter and setter; the list stays null until it
 * is set.
 */
package com.ralmeto.devices.android.services.model.bo;

import java.util.List;

public class MobiConditionalListBO {

	private List<MobiConditionalBO> mobiConditionalList;

	public List<MobiConditionalBO> getMobiConditionalList() {
		return mobiConditionalList;
	}

	public void setMobiConditionalList(
			List<MobiConditionalBO> mobiConditionalList) {
		this.mobiConditionalList = mobiConditionalList;
	}

}
