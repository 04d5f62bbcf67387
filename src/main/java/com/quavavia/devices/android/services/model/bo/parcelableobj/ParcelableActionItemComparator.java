/*
 * Sorts action items by descending getOrderIndex, so index 5 comes before 2; whenever either
 * argument is null the pair counts as equal.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import java.util.Comparator;

public class ParcelableActionItemComparator implements Comparator<ParcelableActionItem> {
    @Override
    public int compare(ParcelableActionItem ai1, ParcelableActionItem ai2) {
        if (ai1 != null && ai2 != null) {
            if (ai1.getOrderIndex() < ai2.getOrderIndex()) {
                return 1;
            } else if (ai1.getOrderIndex() > ai2.getOrderIndex()) {
                return -1;
            }
        }
        return 0;
    }
}
