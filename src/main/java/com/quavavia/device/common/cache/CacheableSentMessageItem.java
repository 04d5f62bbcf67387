/*
 * Holds one SentMessageDTO as a cache entry; setMessage swaps it and stamps updateTime.
 */
package com.quavavia.device.common.cache;

import com.quavavia.device.common.dto.SentMessageDTO;

public class CacheableSentMessageItem extends CacheableItem {
	protected SentMessageDTO message;
	public CacheableSentMessageItem(){}
	public CacheableSentMessageItem(SentMessageDTO message){
		this.message = message;
		// Long.MAX_VALUE ttl applies only when built with a message; the no-arg constructor keeps
		// the inherited ttl.
		this.ttl = Long.MAX_VALUE;
	}
	public SentMessageDTO getMessage() {
		return message;
	}
	public void setMessage(SentMessageDTO message) {
		this.message = message;
		this.updateTime = System.currentTimeMillis();
	}
	
}
