/*
 * Orders alarms by creation time with the newest first, so sorting a list with it puts the latest
 * alarm at the front.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import java.util.Comparator;

public class ParcelableAlarmComparator implements Comparator<ParcelableAlarm> {
    @Override
    public int compare(ParcelableAlarm alarm1, ParcelableAlarm alarm2) {
        int ret = 0;
        if(alarm1!=null && alarm2!=null){
            // An older alarm1 returns 1 and sorts after alarm2: created dates of 1,000 and 2,000
            // give 1, so the 2,000 alarm comes first.
            if(alarm1.getCreatedDate()<alarm2.getCreatedDate()){
                ret = 1;
            } else if(alarm1.getCreatedDate()>alarm2.getCreatedDate()){
                ret = -1;
            }
        }
        return ret;
    }
}
