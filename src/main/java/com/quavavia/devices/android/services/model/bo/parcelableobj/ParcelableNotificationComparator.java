/*
 * Orders notifications by message date with the larger date first; equal dates, or a null on
 * either side, compare as 0.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import java.util.Comparator;

public class ParcelableNotificationComparator implements Comparator<ParcelableNotification> {

    @Override
    public int compare(ParcelableNotification lhs, ParcelableNotification rhs) {

        if (lhs != null && rhs != null) {

            if (lhs.getMessageDate() < rhs.getMessageDate()) {

                return 1;

            }
            if (lhs.getMessageDate() > rhs.getMessageDate()) {

                return -1;

            }

        }
        return 0;
    }
}
