/*
 * Plain holder for a named, id-bearing group of properties with a signature-required flag, whose
 * accessors read and write the fields directly with no checks.
 */
package com.quavavia.device.common.dto;

import java.util.Vector;

public class CustomPropertyGroupDTO extends BaseDTO {

	private String name;
	/**
	 * Raw Vector, so element types are unchecked; it stays null until setPropertyList is called.
	 */
	private Vector propertyList;
	private long id;
	private boolean signatureRequired=false;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Vector getPropertyList() {
		return propertyList;
	}

	public void setPropertyList(Vector propertyList) {
		this.propertyList = propertyList;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public boolean isSignatureRequired() {
		return signatureRequired;
	}

	public void setSignatureRequired(boolean signatureRequired) {
		this.signatureRequired = signatureRequired;
	}
}
