package com.dalrerio.servicer.dto.area;

import com.dalrerio.servicer.dto.simple.OSimpleTypeInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Tree node: parentData describes this node and data holds children of the same type, nested to
 * any depth.
 */
public class OTreeResultInfo  implements Serializable{
	private OSimpleTypeInfo parentData;
	private List<OTreeResultInfo> data; 

	/**
	 * Leaves data null; check it before walking into children.
	 */
	public OTreeResultInfo(){}

	public OTreeResultInfo(OSimpleTypeInfo parentData, List<OTreeResultInfo> data) {
		super();
		this.parentData = parentData;
		this.data = data;
	}

	/**
	 * @return the parentData
	 */
	public OSimpleTypeInfo getParentData() {
		return parentData;
	}

	/**
	 * @param parentData the parentData to set
	 */
	public void setParentData(OSimpleTypeInfo parentData) {
		this.parentData = parentData;
	}

	/**
	 * @return the data
	 */
	public List<OTreeResultInfo> getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(List<OTreeResultInfo> data) {
		this.data = data;
	} 
	
}
