/*
 * Holds per-type display settings: an int type, singular and plural labels, an options string and
 * two long flag values. A copy method builds a new instance from them, and the class has no JSON
 * handling of its own.
 */
package com.quavavia.device.common.dto;

public class EntityPreferenceDTO extends BaseDTO {

    private int type;
    private String singular;
    private String plural;
    private String options;
    private long entityRequiredFieldsFlag;
    private long entityPrefencesFlag;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSingular() {
        return singular;
    }

    public void setSingular(String singular) {
        this.singular = singular;
    }

    public String getPlural() {
        return plural;
    }

    public void setPlural(String plural) {
        this.plural = plural;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    /**
     * @return the entityRequiredFieldsFlag
     */
    public long getEntityRequiredFieldsFlag() {
        return entityRequiredFieldsFlag;
    }

    /**
     * @param entityRequiredFieldsFlag
     *            the entityRequiredFieldsFlag to set
     */
    public void setEntityRequiredFieldsFlag(long entityRequiredFieldsFlag) {
        this.entityRequiredFieldsFlag = entityRequiredFieldsFlag;
    }

    /**
     * @return the entityPrefencesFlag
     */
    public long getEntityPrefencesFlag() {
        return entityPrefencesFlag;
    }

    /**
     * @param entityPrefencesFlag
     *            the entityPrefencesFlag to set
     */
    public void setEntityPrefencesFlag(long entityPrefencesFlag) {
        this.entityPrefencesFlag = entityPrefencesFlag;
    }

    /**
     * Copies the six fields declared here through their setters into a fresh object. The strings
     * are shared, which is harmless since strings are immutable, and any state declared in BaseDTO
     * is not copied by this method. Changing the copy's fields leaves this object untouched.
     */
    public EntityPreferenceDTO copy() {
        EntityPreferenceDTO obj = new EntityPreferenceDTO();

        obj.setType(type);
        obj.setSingular(singular);
        obj.setPlural(plural);
        obj.setEntityPrefencesFlag(entityPrefencesFlag);
        obj.setEntityRequiredFieldsFlag(entityRequiredFieldsFlag);
        obj.setOptions(options);

        return obj;
    }

}
