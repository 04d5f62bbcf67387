package com.quavavia.device.common.dto;

import java.util.Vector;

public class VectorDTO extends BaseDTO {

	private Vector vector;

	public Vector getVector() {
		return vector;
	}

	public void setVector(Vector vector) {
		this.vector = vector;
	}
}
