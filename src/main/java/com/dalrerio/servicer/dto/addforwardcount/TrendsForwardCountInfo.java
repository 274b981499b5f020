package com.dalrerio.servicer.dto.addforwardcount;

import java.io.Serializable;

/**
 * Serializable wrapper carrying only trendsId; with no no-arg constructor, the id is given at
 * creation.
 */
public class TrendsForwardCountInfo implements Serializable {
	private String trendsId;

	public TrendsForwardCountInfo(String trendsId) {
		super();
		this.trendsId = trendsId;
	}

	/**
	 * @return the trendsId
	 */
	public String getTrendsId() {
		return trendsId;
	}

	/**
	 * @param trendsId the trendsId to set
	 */
	public void setTrendsId(String trendsId) {
		this.trendsId = trendsId;
	}
	
}
