package com.quavavia.device.common.dto;

/**
 * A note tied to one entity by its id and type id. Title and text are held by NotesDTO.
 */
public class EntityNotesDTO extends NotesDTO {

    private long entityId;
    private int entityTypeId;

    /**
     * Leaves entityId and entityTypeId at 0 until the setters are called.
     */
    public EntityNotesDTO() {
    }

    public EntityNotesDTO(long entityId, int entityTypeId, String title, String text) {
        super(title, text);

        this.entityId = entityId;
        this.entityTypeId = entityTypeId;
    }

    /**
     * @return the entityId
     */
    public long getEntityId() {
        return entityId;
    }

    /**
     * @param entityId
     *            the entityId to set
     */
    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    /**
     * @return the entityTypeId
     */
    public int getEntityTypeId() {
        return entityTypeId;
    }

    /**
     * @param entityTypeId
     *            the entityTypeId to set
     */
    public void setEntityTypeId(int entityTypeId) {
        this.entityTypeId = entityTypeId;
    }

}
