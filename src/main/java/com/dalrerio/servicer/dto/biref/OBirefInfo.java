package com.dalrerio.servicer.dto.biref;

import java.io.Serializable;

/**
 * Serializable holder for one servicer's profile. Every field, including the count and the level,
 * is kept as a String, so callers parse servicerServiceCount or servicerLevel before doing
 * arithmetic and must expect null.
 */
public class OBirefInfo implements Serializable {
	private String servicerId;
	private String servicerName;
	private String servicerServiceCount;
	private String servicerPhotoUrl;
	private String servicerPhoneNumber;
	private String servicerLevel;
	
	/**
	 * Leaves every field null until the setters run, so an instance can be filled field by field.
	 */
	public OBirefInfo(){}
	
	/**
	 * Arguments follow field order: id, name, count, photo URL, phone number, level.
	 */
	public OBirefInfo(String servicerId, String servicerName,
			String servicerServiceCount, String servicerPhotoUrl,
			String servicerPhoneNumber, String servicerLevel) {
		super();
		this.servicerId = servicerId;
		this.servicerName = servicerName;
		this.servicerServiceCount = servicerServiceCount;
		this.servicerPhotoUrl = servicerPhotoUrl;
		this.servicerPhoneNumber = servicerPhoneNumber;
		this.servicerLevel = servicerLevel;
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
	/**
	 * @return the servicerName
	 */
	public String getServicerName() {
		return servicerName;
	}
	/**
	 * @param servicerName the servicerName to set
	 */
	public void setServicerName(String servicerName) {
		this.servicerName = servicerName;
	}
	/**
	 * @return the servicerServiceCount
	 */
	public String getServicerServiceCount() {
		return servicerServiceCount;
	}
	/**
	 * @param servicerServiceCount the servicerServiceCount to set
	 */
	public void setServicerServiceCount(String servicerServiceCount) {
		this.servicerServiceCount = servicerServiceCount;
	}
	/**
	 * @return the servicerPhotoUrl
	 */
	public String getServicerPhotoUrl() {
		return servicerPhotoUrl;
	}
	/**
	 * @param servicerPhotoUrl the servicerPhotoUrl to set
	 */
	public void setServicerPhotoUrl(String servicerPhotoUrl) {
		this.servicerPhotoUrl = servicerPhotoUrl;
	}
	/**
	 * @return the servicerPhoneNumber
	 */
	public String getServicerPhoneNumber() {
		return servicerPhoneNumber;
	}
	/**
	 * @param servicerPhoneNumber the servicerPhoneNumber to set
	 */
	public void setServicerPhoneNumber(String servicerPhoneNumber) {
		this.servicerPhoneNumber = servicerPhoneNumber;
	}
	/**
	 * @return the servicerLevel
	 */
	public String getServicerLevel() {
		return servicerLevel;
	}
	/**
	 * @param servicerLevel the servicerLevel to set
	 */
	public void setServicerLevel(String servicerLevel) {
		this.servicerLevel = servicerLevel;
	}


	
	
}
