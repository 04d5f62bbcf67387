/*
 * Caches a raw Vector as one entry; setList swaps the whole list and stamps the inherited
 * updateTime.
 */
package com.quavavia.device.common.cache;

import java.util.Vector;

public class CacheableListItem extends CacheableItem {
	protected Vector list;
	public CacheableListItem(){}
	public CacheableListItem(Vector list){
		this.list = list;
	}
	public Vector getList() {
		return list;
	}
	public void setList(Vector list) {
		this.list = list;
		this.updateTime = System.currentTimeMillis();
	}
	
	/**
	 * Removes the first element equal to item by equals; a null list or item does nothing, and
	 * removal leaves updateTime unchanged.
	 */
	public void removeFromList(Object item){
		if(list != null && item != null){
			list.removeElement(item);
		}
	}
	
}
