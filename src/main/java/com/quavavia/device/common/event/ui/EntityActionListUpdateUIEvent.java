/*
 * Announces an updated entity action list as event type 1502; the list is attached through the
 * setter.
 */
package com.quavavia.device.common.event.ui;

import java.util.Vector;

public class EntityActionListUpdateUIEvent extends UIEvent {
	
	private Vector entityActionList;

	public EntityActionListUpdateUIEvent() {
		super(1502);
	}

	@Override
	public UIEvent copy() {
		// The copy holds the same Vector object, so changes to its contents show in both events.
		EntityActionListUpdateUIEvent eActionListUpdateUIEvent = new EntityActionListUpdateUIEvent();
		eActionListUpdateUIEvent.setEntityActionList(entityActionList);
		return eActionListUpdateUIEvent;
	}

	public Vector getEntityActionList() {
		return entityActionList;
	}

	public void setEntityActionList(Vector entityActionList) {
		this.entityActionList = entityActionList;
	}

}
