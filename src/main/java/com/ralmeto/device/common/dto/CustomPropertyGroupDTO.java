/*
 * Holds a numbered, named group of properties as a mutable bean with a signature flag, read and
 * written only through unchecked getters and setters.
 */
package com.ralmeto.device.common.dto;

import java.util.Vector;

public class CustomPropertyGroupDTO extends BaseDTO {

    private long id;

    private String name;

    /**
     * Raw Vector, so any element type fits; it stays null until setPropertyList runs, and getter
     * and setter share the same reference with callers.
     */
    private Vector propertyList;

    private boolean signatureRequired = false;

    public CustomPropertyGroupDTO() {
    }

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
