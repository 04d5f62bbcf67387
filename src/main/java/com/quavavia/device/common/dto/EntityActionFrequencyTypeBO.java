/*
 * Lists the action frequency choices, each with a numeric id (0 to 4) and an Android string
 * resource id for its label. It offers id-to-constant lookup, which gives null when no constant
 * matches. Name-to-id lookup gives -1 when no constant matches.
 */
package com.quavavia.device.common.dto;

import com.quavavia.devices.android.R;

public enum EntityActionFrequencyTypeBO {

  ADHOC(0, R.string.entity_action_frequency_adhoc),
  ONLY_ONCE(1, R.string.entity_action_frequency_onlyonce),
  DAILY(2, R.string.entity_action_frequency_daily),
  WEEKLY(3, R.string.entity_action_frequency_weekly),
  MONTHLY(4, R.string.entity_action_frequency_monthly);

  private final int id;
  private int resId;

  private EntityActionFrequencyTypeBO(int id, int resId) {
    this.id = id;
    this.resId = resId;
  }

  public int getResId() {
    return resId;
  }

  public int getId() {
    return this.id;
  }

  /**
   * A linear scan over values(). Ids outside 0 to 4 return null.
   */
  public static EntityActionFrequencyTypeBO findByID(int id) {
    for (EntityActionFrequencyTypeBO frequencyType : EntityActionFrequencyTypeBO.values()) {
      if (id == frequencyType.getId()) {
        return frequencyType;
      }
    }
    return null;
  }

  public static int findByName(String name) {
    int id = -1;
    if (name == null || name.isEmpty()) {
      return id;
    }
    // Spaces become underscores, then the name is compared case-insensitively with the constant
    // name. For example, "only once" becomes "only_once", matches ONLY_ONCE and returns 1. Null,
    // empty or unknown input returns -1.
    name = name.replace(' ', '_');

    for (EntityActionFrequencyTypeBO frequencyType : EntityActionFrequencyTypeBO.values()) {
      if (frequencyType.toString().equalsIgnoreCase(name)) {
        id = frequencyType.getId();
        break;
      }
    }

    return id;
  }

}
