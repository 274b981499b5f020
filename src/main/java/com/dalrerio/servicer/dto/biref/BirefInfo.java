package com.dalrerio.servicer.dto.biref;

import java.io.Serializable;

/**
 * Serializable wrapper carrying only servicerId, which must be given at construction.
 */
public class BirefInfo implements Serializable {
	private String servicerId;

	public BirefInfo(String servicerId) {
		super();
		this.servicerId = servicerId;
	}

	/**
	 * @return the servicerId
	 */
	public String getServicerId() {
		return servicerId;
	}

	/**
	 * @param servicerId the servicerId to set
	 */
	public void setServicerId(String servicerId) {
		this.servicerId = servicerId;
	}

	
	
}
