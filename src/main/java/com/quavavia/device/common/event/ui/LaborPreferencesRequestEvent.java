/*
 * Carries a list of LaborPreferenceDTO entries as event type 2063 with code 1. It extends
 * MobiEvent directly rather than UIEvent, so it has no creation time.
 */
package com.quavavia.device.common.event.ui;

import com.quavavia.device.common.dto.LaborPreferenceDTO;
import com.quavavia.device.common.event.MobiEvent;

import java.util.Vector;

public class LaborPreferencesRequestEvent extends MobiEvent {

	private Vector laborPreferencesList;
	
	public Vector getLaborPreferencesList() {
		return laborPreferencesList;
	}

	public void setLaborPreferencesList(Vector laborPreferencesList) {
		this.laborPreferencesList = laborPreferencesList;
	}

	public LaborPreferencesRequestEvent() {
		super(2063, 1);
	}
	
	public MobiEvent copy() {
		LaborPreferencesRequestEvent preferenceRequestEvent = new LaborPreferencesRequestEvent();
		// Builds a fresh Vector and copies each non-null entry through its own copy method. Null
		// entries are dropped and a null list yields an empty Vector, so [a, null, b] becomes [a',
		// b']. An element of any other type fails the cast.
		Vector laborPreferencesListCopy = new Vector();
		if (laborPreferencesList != null) {
			for (int i = 0; i < laborPreferencesList.size(); i++) {
				LaborPreferenceDTO laborPreference = (LaborPreferenceDTO)laborPreferencesList.get(i);
				if (laborPreference != null) {
					laborPreferencesListCopy.add(laborPreference.copy());
				}
			}
		}
		
		preferenceRequestEvent.setLaborPreferencesList(laborPreferencesListCopy);
		return preferenceRequestEvent;
	}


}
