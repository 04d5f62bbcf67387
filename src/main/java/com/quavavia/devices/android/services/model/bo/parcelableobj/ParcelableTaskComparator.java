/*
 * Orders ParcelableTask objects by ascending priority value; if either task is null they compare
 * as equal.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import java.util.Comparator;

public class ParcelableTaskComparator implements Comparator<ParcelableTask>{

  @Override
  public int compare(ParcelableTask task1, ParcelableTask task2) {
    // Example: priorities 1 and 3 give -1, so task1 sorts first; equal priorities give 0.
    if (task1 != null && task2 != null){
      if (task1.getPriority() > task2.getPriority()){
        return 1;
      }
      if (task1.getPriority() < task2.getPriority()){
        return -1;
      }
    }
    return 0;
  }
}
