package com.dalrerio.servicer.dto.discover.detail;

import java.io.Serializable;

/**
 * Serializable detail of one discovered family. Every field is a String, so serviceUserList and
 * serviceHistoryList hold raw text rather than Java lists, and callers must parse them themselves.
 */
public class ODiscoverDetailInfo implements Serializable {
	private String familyName;
	private String imageUrl;
	private String remark;
	private String serviceArea;
	private String visitTime;
	private String familyId;
	private String isToDo;
	private String serviceUserList;
	private String serviceHistoryList;
	
	/**
	 * Leaves every field null until the setters run.
	 */
	public ODiscoverDetailInfo(){}
	
	/**
	 * Arguments follow field order: name, image URL, remark, area, visit time, family id, isToDo,
	 * user list, history list. All nine are Strings, so swapping two still compiles.
	 */
	public ODiscoverDetailInfo(String familyName, String imageUrl,
			String remark, String serviceArea, String visitTime,
			String familyId,String isToDo, String serviceUserList,String serviceHistoryList) {
		super();
		this.familyName = familyName;
		this.imageUrl = imageUrl;
		this.remark = remark;
		this.serviceArea = serviceArea;
		this.visitTime = visitTime;
		this.familyId = familyId;
		this.isToDo = isToDo;
		this.serviceUserList = serviceUserList;
		this.serviceHistoryList= serviceHistoryList;
	}
	
	/**
	 * @return the familyName
	 */
	public String getFamilyName() {
		return familyName;
	}

	/**
	 * @param familyName the familyName to set
	 */
	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	/**
	 * @return the imageUrl
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * @param imageUrl the imageUrl to set
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * @return the remark
	 */
	public String getRemark() {
		return remark;
	}

	/**
	 * @param remark the remark to set
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * @return the serviceArea
	 */
	public String getServiceArea() {
		return serviceArea;
	}

	/**
	 * @param serviceArea the serviceArea to set
	 */
	public void setServiceArea(String serviceArea) {
		this.serviceArea = serviceArea;
	}

	/**
	 * @return the visitTime
	 */
	public String getVisitTime() {
		return visitTime;
	}

	/**
	 * @param visitTime the visitTime to set
	 */
	public void setVisitTime(String visitTime) {
		this.visitTime = visitTime;
	}

	/**
	 * @return the familyId
	 */
	public String getFamilyId() {
		return familyId;
	}

	/**
	 * @param familyId the familyId to set
	 */
	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}

	/**
	 * @return the isToDo
	 */
	public String getIsToDo() {
		return isToDo;
	}

	/**
	 * @param isToDo the isToDo to set
	 */
	public void setIsToDo(String isToDo) {
		this.isToDo = isToDo;
	}

	/**
	 * @return the serviceUserList
	 */
	public String getServiceUserList() {
		// Returns the raw text as stored; null when built with the no-arg constructor and never
		// set.
		return serviceUserList;
	}

	/**
	 * @param serviceUserList the serviceUserList to set
	 */
	public void setServiceUserList(String serviceUserList) {
		this.serviceUserList = serviceUserList;
	}

	/**
	 * @return the serviceHistoryList
	 */
	public String getServiceHistoryList() {
		return serviceHistoryList;
	}

	/**
	 * @param serviceHistoryList the serviceHistoryList to set
	 */
	public void setServiceHistoryList(String serviceHistoryList) {
		this.serviceHistoryList = serviceHistoryList;
	}
	
	
}
