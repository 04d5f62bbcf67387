/*
 * Holds one MessageDTO as a cache entry; setMessage swaps it and stamps the inherited updateTime.
 */
package com.quavavia.device.common.cache;

import com.quavavia.device.common.dto.MessageDTO;

public class CacheableMessageItem extends CacheableItem {
	protected MessageDTO message;
	public CacheableMessageItem(){}
	public CacheableMessageItem(MessageDTO message){
		this.message = message;
		// Only this constructor sets ttl to Long.MAX_VALUE, so an entry built empty keeps the
		// inherited ttl.
		this.ttl = Long.MAX_VALUE;
	}
	public MessageDTO getMessage() {
		return message;
	}
	public void setMessage(MessageDTO message) {
		this.message = message;
		this.updateTime = System.currentTimeMillis();
	}
	
}
