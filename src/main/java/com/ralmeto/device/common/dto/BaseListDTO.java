/*
 * Wraps a raw Vector as a BaseDTO; the constructor and setter store the given reference without
 * copying it.
 */
package com.ralmeto.device.common.dto;

import java.util.Vector;

public class BaseListDTO extends BaseDTO {

	private Vector baseList;

	public BaseListDTO(Vector baseList) {
		this.baseList = baseList;
	}

	public Vector getBaseList() {
		return baseList;
	}

	public void setBaseList(Vector baseList) {
		this.baseList = baseList;
	}

}
