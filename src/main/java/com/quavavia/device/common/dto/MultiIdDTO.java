/*
 * Collects ids in a raw Vector and renders them as text. getCommaSeparatedIdList leaves a trailing
 * comma, so ids "5" and "7" give "5,7,", and a null set gives an empty string.
 */
package com.quavavia.device.common.dto;

import java.util.Vector;

public class MultiIdDTO extends BaseDTO
{
	private Vector multiIdSet=new Vector();
	
	
	public Vector getMultiIdSet() {
		return multiIdSet;
	}

	public void setMultiIdSet(Vector multiIdSet) {
		this.multiIdSet = multiIdSet;
	}

	public void addId(String id) {
		multiIdSet.addElement(id);
	}
	
	public String getCommaSeparatedIdList() {
		StringBuffer tmp=new StringBuffer();
		if (multiIdSet!=null) {
			for (int i=0; i<multiIdSet.size(); i++) {
				tmp.append(multiIdSet.elementAt(i)+",");
			}
		}
		return tmp.toString();
	}


}
