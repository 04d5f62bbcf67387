/*
 * Carries a list of EntityPreferenceDTO entries as event type 2018 with code 1. It extends
 * MobiEvent directly rather than UIEvent, so it has no creation time.
 */
package com.quavavia.device.common.event.ui;

import com.quavavia.device.common.dto.EntityPreferenceDTO;
import com.quavavia.device.common.event.MobiEvent;

import java.util.Vector;

public class EntityPreferenceRequestEvent extends MobiEvent {

	private Vector entityPreferenceList;
	
	public Vector getEntityPreferenceList() {
		return entityPreferenceList;
	}

	public void setEntityPreferenceList(Vector entityPreferenceList) {
		this.entityPreferenceList = entityPreferenceList;
	}

	public EntityPreferenceRequestEvent() {
		super(2018, 1);
	}

	public MobiEvent copy() {
		EntityPreferenceRequestEvent preferenceRequestEvent = new EntityPreferenceRequestEvent();
		// Builds a fresh Vector and copies each non-null entry through its own copy method. Null
		// entries are dropped and a null list yields an empty Vector, so [a, null, b] becomes [a',
		// b']. An element of any other type fails the cast.
		Vector entityPreferenceListCopy = new Vector();
		if (entityPreferenceList != null) {
			for (int i = 0; i < entityPreferenceList.size(); i++) {
				EntityPreferenceDTO entityPreference = (EntityPreferenceDTO)entityPreferenceList.get(i);
				if (entityPreference != null) {
					entityPreferenceListCopy.add(entityPreference.copy());
				}
			}
		}
		
		preferenceRequestEvent.setEntityPreferenceList(entityPreferenceListCopy);
		return preferenceRequestEvent;
	}


}
