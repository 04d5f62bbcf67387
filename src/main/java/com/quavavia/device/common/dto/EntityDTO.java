/*
 * Holds a generic record with an id, type, name, status, category, notes and a filled form of
 * extra fields, and moves it to and from JSON text. Output goes through Gson over the object's
 * fields. Reading goes through org.json key by key in fromJson, which fills only keys that are
 * present and non-null and leaves the rest as they were. Nested notes and custom fields are parsed
 * by NotesDTO.fromJson and FilledFormDTO.fromJson. getHashCodeForId builds an int from the clock
 * plus the id and name.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntityDTO extends BaseDTO {

    private static final long serialVersionUID = 78728386304863531L;

    protected long entityId;
    protected String externalId;

    protected int entityTypeId;

    protected String name;

    protected List<NotesDTO> noteList;

    /**
     * Set when the object is constructed, so a record built in code carries its creation time in
     * milliseconds unless a setter or fromJson replaces it.
     */
    protected long createdDate = System.currentTimeMillis(); // default

    protected String createdBy;

    protected String customStatus;
    protected long customStatusId;

    protected long categoryId;
    protected String categoryName;

    /**
     * Also seeded from the clock at construction, so two objects made in the same millisecond get
     * the same value.
     */
    protected long deviceLocalId = System.currentTimeMillis();

    protected boolean needToSync;

    protected FilledFormDTO customFields;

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

    /**
     * @return the noteList
     */
    public List<NotesDTO> getNoteList() {
        return noteList;
    }

    /**
     * @param noteList
     *            the noteList to set
     */
    public void setNoteList(List<NotesDTO> noteList) {
        this.noteList = noteList;
    }

    /**
     * @return the createdDate
     */
    public long getCreatedDate() {
        return createdDate;
    }

    /**
     * @param createdDate
     *            the createdDate to set
     */
    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * @return the createdBy
     */
    public String getCreatedBy() {
        return createdBy;
    }

    /**
     * @param createdBy
     *            the createdBy to set
     */
    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCustomStatus() {
        return customStatus;
    }

    public void setCustomStatus(String customStatus) {
        this.customStatus = customStatus;
    }

    public long getCustomStatusId() {
        return customStatusId;
    }

    public void setCustomStatusId(long customStatusId) {
        this.customStatusId = customStatusId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * @return the externalId
     */
    public String getExternalId() {
        return externalId;
    }

    /**
     * @param externalId
     *            the externalId to set
     */
    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public FilledFormDTO getCustomFields() {
        return customFields;
    }

    public void setCustomFields(FilledFormDTO customFields) {
        this.customFields = customFields;
    }

    /**
     * @return the deviceLocalId
     */
    public long getDeviceLocalId() {
        return deviceLocalId;
    }

    /**
     * @param deviceLocalId
     *            the deviceLocalId to set
     */
    public void setDeviceLocalId(long deviceLocalId) {
        this.deviceLocalId = deviceLocalId;
    }

    /**
     * @return the needToSync
     */
    public boolean isNeedToSync() {
        return needToSync;
    }

    /**
     * @param needToSync
     *            the needToSync to set
     */
    public void setNeedToSync(boolean needToSync) {
        this.needToSync = needToSync;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gson reads fields by reflection, so any field added to this class or inherited from BaseDTO
     * appears in the output under its Java name; the static serialVersionUID is left out.
     */
    public String toJson() {
        Gson gson = new Gson();

        return gson.toJson(this);
    }

    /**
     * Updates this object in place rather than building a new one, and a null or empty string
     * changes nothing. org.json reports a missing key as null, so absent keys keep their current
     * values, which for createdDate and deviceLocalId are the construction-time defaults. If a
     * getter throws, for example on text where a number is expected, the stack trace is printed.
     * Every field assigned before that point keeps its new value, and the later ones are
     * untouched.
     */
    public void fromJson(String jsonString) {
        if (jsonString != null && jsonString.length() > 0) {
            try {
                JSONObject json = new JSONObject(jsonString);

                if (!json.isNull("entityId")) {
                    this.entityId = json.getLong("entityId");
                }
                if (!json.isNull("entityTypeId")) {
                    this.entityTypeId = json.getInt("entityTypeId");
                }
                if (!json.isNull("externalId")) {
                    this.externalId = json.getString("externalId");
                }
                if (!json.isNull("name")) {
                    this.name = json.getString("name");
                }

                if (!json.isNull("customStatus")) {
                    this.customStatus = json.getString("customStatus");
                }

                if (!json.isNull("customStatusId")) {
                    // Goes through the setter, unlike its neighbours, so a subclass that overrides
                    // setCustomStatusId sees this value.
                    setCustomStatusId(json.getLong("customStatusId"));
                }

                if (!json.isNull("categoryId")) {
                    this.categoryId = json.getLong("categoryId");
                }

                if (!json.isNull("categoryName")) {
                    this.categoryName = json.getString("categoryName");
                }

                if (!json.isNull("createdDate")) {
                    this.createdDate = json.getLong("createdDate");
                }

                if (!json.isNull("createdBy")) {
                    this.createdBy = json.getString("createdBy");
                }

                // Accepts a boolean or a number here. For a number, only 1 gives true; any other number gives false.
                if (!json.isNull("needToSync")) {
                    this.needToSync = readFlag(json, "needToSync");
                }

                if (!json.isNull("deviceLocalId")) {
                    this.deviceLocalId = json.getLong("deviceLocalId");
                }

                if (!json.isNull("customFields")) {
                    // The empty form is assigned before the nested object is read. If customFields
                    // holds something other than an object, getJSONObject throws and this field is
                    // left holding an empty form.
                    this.customFields = new FilledFormDTO();
                    JSONObject filledForm = json.getJSONObject("customFields");

                    if (filledForm != null) {
                        this.customFields.fromJson(filledForm);
                    }
                }

                // Reset on every pass that gets this far, even when the JSON has no noteList, so
                // notes set earlier are dropped; a JSON without notes yields an empty list, not
                // null.
                this.noteList = new Vector<NotesDTO>();
                if (!json.isNull("noteList")) {
                    JSONArray notes = json.getJSONArray("noteList");

                    if (notes != null) {
                        for (int i = 0; i < notes.length(); i++) {
                            // A non-object element throws here and ends the loop; notes already
                            // added stay in noteList.
                            JSONObject jsonNote = notes.getJSONObject(i);
                            if (jsonNote != null) {
                                NotesDTO note = new NotesDTO();
                                note.fromJson(jsonNote);

                                noteList.add(note);
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The starting value is the hash of the current time written as decimal text, so the result
     * changes from one millisecond to the next and is not a stable key. Each positive part is
     * added on top: with entityId 10 the sum grows by 70, and a non-empty name adds 13 times its
     * hash, both wrapping on int overflow.
     */
    public int getHashCodeForId() {
        int hash = ("" + System.currentTimeMillis()).hashCode();

        if (entityId > 0) {
            hash = hash + (int) (7 * entityId);
        }

        if (name != null && !name.isEmpty()) {
            hash = hash + name.hashCode() * 13;
        }

        return hash;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
