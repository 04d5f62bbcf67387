/*
 * Carries a request to copy forms between two entities of one type: a source and target id, the
 * entity type, the form ids held as one string, and an associatedForms flag. All members are plain
 * accessors. The flag starts false.
 */
package com.quavavia.device.common.dto;

public class EntityCopyFormsDTO extends BaseDTO {

  private long fromEntityId;
  private long toEntityId;
  private int entityTypeId;
  /**
   * Held as a single String rather than a list. Nothing here splits or validates it.
   */
  private String formIdList;
  private boolean associatedForms = false;

  public long getFromEntityId() {
    return fromEntityId;
  }

  public void setFromEntityId(long fromEntityId) {
    this.fromEntityId = fromEntityId;
  }

  public long getToEntityId() {
    return toEntityId;
  }

  public void setToEntityId(long toEntityId) {
    this.toEntityId = toEntityId;
  }

  public int getEntityTypeId() {
    return entityTypeId;
  }

  public void setEntityTypeId(int entityTypeId) {
    this.entityTypeId = entityTypeId;
  }

  public String getFormIdList() {
    return formIdList;
  }

  public void setFormIdList(String formIdList) {
    this.formIdList = formIdList;
  }

  public boolean isAssociatedForms() {
    return associatedForms;
  }

  public void setAssociatedForms(boolean associatedForms) {
    this.associatedForms = associatedForms;
  }
}
