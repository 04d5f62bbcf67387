/*
 * Orders ParcelableMessage instances by their millisecond date for sorting.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import java.util.Comparator;

/**
 * Orders messages by date, newest first.
 */
public class ParcelableMessageComparator implements Comparator<ParcelableMessage>
{

	@Override
	public int compare(ParcelableMessage lhsInput, ParcelableMessage rhsInput) {
		
		// If either side is null, or the dates are equal, the pair compares as equal.
		if ((lhsInput != null)&&(rhsInput != null)) {
			if (lhsInput.getMessageDate() < rhsInput.getMessageDate()) {
				return 1;
			}
			if (lhsInput.getMessageDate() > rhsInput.getMessageDate()) {
				return -1;
			}
		}
		
		return 0;
	}

}
