package com.ralmeto.device.common.dto;

import java.util.Vector;

public class VectorDTO extends BaseDTO {

	private static final long serialVersionUID = 3235190989543852L;

	private Vector vector;

	public Vector getVector() {
		return vector;
	}

	public void setVector(Vector vector) {
		this.vector = vector;
	}

}
