/*
 * Carries a planogram, with its cells, notes, default filled forms and product categories, between
 * Android components by flattening it into a Parcel, and converts it to and from the shared
 * PlanogramDTO. Data comes in through the DTO constructor or through CREATOR, which calls the
 * private Parcel constructor. It goes out through writeToParcel or convertToPlanogramDTO. The
 * Parcel constructor must read values in exactly the order writeToParcel writes them, including
 * the count written before each of the four nested lists. Nested objects are wrapped and unwrapped
 * by their own Parcelable classes, and getPlanogramPoints totals the points of the cells.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.IdNameDTO;
import com.quavavia.device.common.dto.NotesDTO;
import com.quavavia.device.common.dto.PlanogramCellDTO;
import com.quavavia.device.common.dto.PlanogramDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Implements Parcelable so an instance can be put into a Parcel-backed container such as a Bundle
 * and rebuilt on the other side.
 */
public class ParcelablePlanogram implements Parcelable{

    private long planogramId;
    private long clientId;
    private String name;
    private long createdDate;
    private String description;
    private int nRows;
    private int nColumns;
    private int maxPoints;
    private long createdBy;
    private long previousVersionId;
    /**
     * Starts empty rather than null so the Parcel and DTO constructors can add to it directly. A
     * setter may still replace it with null, and writeToParcel, convertToPlanogramDTO and
     * getPlanogramPoints all check for that.
     */
    private List<ParcelablePlanogramCell> planogramCellList = new ArrayList<>();
    private String externalId;
    private String customStatus;
    private long customStatusId;
    private long categoryId;
    private String categoryName;
    /**
     * Also starts empty. addNote recreates it if a setter has set it to null.
     */
    private List<ParcelableNote> noteList = new ArrayList<>();
    protected List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<>();
    protected List<ParcelableIdName> productCategoryList = new ArrayList<>();

    /**
     * Required by the Parcelable contract: the system uses it to rebuild instances from a Parcel
     * and to allocate typed arrays of them.
     */
    public static final Parcelable.Creator<ParcelablePlanogram> CREATOR = new Parcelable.Creator<ParcelablePlanogram>() {
        public ParcelablePlanogram createFromParcel(Parcel in) {
            return new ParcelablePlanogram(in);
        }

        // Returns an array of nulls of the requested size. The framework fills it in later.
        public ParcelablePlanogram[] newArray(int size) {
            return new ParcelablePlanogram[size];
        }
    };

    /**
     * Leaves the numbers at zero, the strings null and the four lists empty, for callers that fill
     * the object through setters.
     */
    public ParcelablePlanogram() {
    }

    /**
     * Rebuilds the object from a Parcel written by writeToParcel. A Parcel holds no field names,
     * so each read must match the write at the same position in type and order, or every later
     * value is misread.
     */
    private ParcelablePlanogram(Parcel in) {
        planogramId = in.readLong();
        name = in.readString();
        description = in.readString();
        createdDate = in.readLong();
        createdBy = in.readLong();
        // Columns come before rows here, as in writeToParcel. Swapping them on only one side would
        // silently exchange the two dimensions.
        nColumns = in.readInt();
        nRows = in.readInt();
        maxPoints = in.readInt();
        previousVersionId = in.readLong();
        // Each list is preceded by its count. A count of 3 drives three readParcelable calls. A
        // count of 0 leaves the list empty, which is also how a null list on the writing side
        // comes back.
        int pcListSize = in.readInt();
        if (pcListSize > 0) {
            for (int i = 0; i < pcListSize; i++) {
                // The element class's loader is passed so the Parcel can find and create the
                // nested Parcelable type.
                planogramCellList.add((ParcelablePlanogramCell) in.readParcelable(ParcelablePlanogramCell.class.getClassLoader()));
            }
        }
        int noteListSize = in.readInt();
        if (noteListSize > 0) {
            for (int i = 0; i < noteListSize; i++) {
                noteList.add((ParcelableNote) in.readParcelable(ParcelableNote.class.getClassLoader()));
            }
        }
        int defaultFilledFormListSize = in.readInt();
        if (defaultFilledFormListSize > 0) {
            for (int i = 0; i < defaultFilledFormListSize; i++) {
                defaultFilledFormList.add((ParcelableFilledForm) in.readParcelable(ParcelableFilledForm.class.getClassLoader()));
            }
        }
        int productCategoryListSize = in.readInt();
        if (productCategoryListSize > 0) {
            for (int i = 0; i < productCategoryListSize; i++) {
                productCategoryList.add((ParcelableIdName) in.readParcelable(ParcelableIdName.class.getClassLoader()));
            }
        }
    }

    /**
     * Assign the value of a planogramDTO to this parcelable object
     */
    public ParcelablePlanogram(PlanogramDTO planogramDTO) {
        // Scalar fields are copied directly. Each nested list is wrapped element by element
        // through the matching Parcelable constructor.
        this.planogramId = planogramDTO.getPlanogramId();
        this.name = planogramDTO.getName();
        this.description = planogramDTO.getDescription();
        this.createdDate = planogramDTO.getCreatedDate();
        this.createdBy = planogramDTO.getCreatedBy();
        this.nColumns = planogramDTO.getnColumns();
        this.nRows = planogramDTO.getnRows();
        this.maxPoints = planogramDTO.getMaxPoints();
        this.previousVersionId = planogramDTO.getPreviousVersionId();
        this.externalId = planogramDTO.getExternalId();
        this.customStatus = planogramDTO.getCustomStatus();
        this.customStatusId = planogramDTO.getCustomStatusId();
        this.categoryId = planogramDTO.getCategoryId();
        this.categoryName = planogramDTO.getCategoryName();

        // A null DTO list leaves the field as its initial empty list. The cell branch has no size
        // check because an empty list simply adds nothing.
        if (planogramDTO.getPlanogramCellList() != null) {
            for (int i = 0; i < planogramDTO.getPlanogramCellList().size(); i++) {
                PlanogramCellDTO planogramCellDTO = planogramDTO.getPlanogramCellList().get(i);
                planogramCellList.add(new ParcelablePlanogramCell(planogramCellDTO));
            }
        }
        if (planogramDTO.getNoteList() != null && planogramDTO.getNoteList().size() > 0) {
            for (int i = 0; i < planogramDTO.getNoteList().size(); i++) {
                NotesDTO noteDTO = planogramDTO.getNoteList().get(i);
                noteList.add(new ParcelableNote(noteDTO));
            }
        }
        // Forms and categories are wrapped in list order, so each position here matches the same
        // position in the DTO.
        if (planogramDTO.getDefaultFilledFormList() != null && planogramDTO.getDefaultFilledFormList().size() > 0) {
            for (int i = 0; i < planogramDTO.getDefaultFilledFormList().size(); i++) {
                FilledFormDTO filledFormDTO = planogramDTO.getDefaultFilledFormList().get(i);
                defaultFilledFormList.add(new ParcelableFilledForm(filledFormDTO));
            }
        }
        if (planogramDTO.getProductCategoryList() != null && planogramDTO.getProductCategoryList().size() > 0) {
            for (int i = 0; i < planogramDTO.getProductCategoryList().size(); i++) {
                IdNameDTO idNameDTO = planogramDTO.getProductCategoryList().get(i);
                productCategoryList.add(new ParcelableIdName(idNameDTO));
            }
        }
    }

    /**
     * Convert this parcelable planogram object to a PlanogramDTO with cellDetail
     */
    public PlanogramDTO convertToPlanogramDTO() {
        // Builds a new DTO on each call. Nested elements go through their own conversion methods,
        // apart from product categories, which are rebuilt inline.
        PlanogramDTO planogramDTO = new PlanogramDTO();
        planogramDTO.setPlanogramId(planogramId);
        planogramDTO.setName(name);
        planogramDTO.setCreatedBy(createdBy);
        planogramDTO.setCreatedDate(createdDate);
        planogramDTO.setDescription(description);
        planogramDTO.setMaxPoints(maxPoints);
        planogramDTO.setnColumns(nColumns);
        planogramDTO.setnRows(nRows);
        planogramDTO.setPreviousVersionId(previousVersionId);
        // The DTO always receives a cell list, which is empty rather than null when this object
        // has no cells.
        List<PlanogramCellDTO> planogramCellDTOList = new ArrayList<>();
        if (planogramCellList != null) {
            for (ParcelablePlanogramCell planogramCell : planogramCellList) {
                planogramCellDTOList.add(planogramCell.convertToPlanogramCellDTO());
            }
        }
        planogramDTO.setPlanogramCellList(planogramCellDTOList);
        // Notes are set only when there is at least one. Otherwise the DTO keeps whatever note
        // list its own constructor leaves it.
        if (getNoteList() != null && getNoteList().size() > 0) {
            Vector<NotesDTO> notesDTOList = new Vector<>();
            for (ParcelableNote note : getNoteList()) {
                notesDTOList.add(note.convertToDTO());
            }
            planogramDTO.setNoteList(notesDTOList);
        }
        // This local variable shadows the field but refers to the same list, obtained through the
        // getter. The DTO always gets a Vector, which is empty when there are no forms.
        List<ParcelableFilledForm> defaultFilledFormList = getDefaultFilledFormList();
        Vector<FilledFormDTO> defaultFilledFormDTOList = new Vector<FilledFormDTO>();
        if (defaultFilledFormList != null) {
            for (ParcelableFilledForm filledForm : defaultFilledFormList) {
                defaultFilledFormDTOList.add(filledForm.convertToFilledFormDTO());
            }
        }
        planogramDTO.setDefaultFilledFormList(defaultFilledFormDTOList);

        // Each category becomes a new IdNameDTO holding the entry's id and name. The DTO always
        // receives this Vector, even when it is empty.
        List<IdNameDTO> productCategotyDTOList = new Vector<IdNameDTO>();
        if (productCategoryList != null) {
            for (ParcelableIdName productCategory : productCategoryList) {
                IdNameDTO idNameDTO = new IdNameDTO();
                idNameDTO.setId(productCategory.getId());
                idNameDTO.setName(productCategory.getName());
                productCategotyDTOList.add(idNameDTO);
            }
        }
        planogramDTO.setProductCategoryList(productCategotyDTOList);
        return planogramDTO;
    }

    /**
     * Flattens the object in a fixed order that the Parcel constructor mirrors. A field added here
     * must be read at the same position there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(planogramId);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeLong(createdDate);
        dest.writeLong(createdBy);
        dest.writeInt(nColumns);
        dest.writeInt(nRows);
        dest.writeInt(maxPoints);
        dest.writeLong(previousVersionId);
        // A null list and an empty list are both written as a single 0 count, so the reader never
        // has to tell them apart. Otherwise the count is followed by each element, written with
        // the same flags.
        if (planogramCellList != null && planogramCellList.size() > 0) {
            dest.writeInt(planogramCellList.size());
            for (ParcelablePlanogramCell pc : planogramCellList) {
                dest.writeParcelable(pc, flags);
            }
        }
        else {
            dest.writeInt(0);
        }
        if (noteList != null && noteList.size() > 0) {
            dest.writeInt(noteList.size());
            for (ParcelableNote pn : noteList) {
                dest.writeParcelable(pn, flags);
            }
        }
        else {
            dest.writeInt(0);
        }
        if (defaultFilledFormList != null && defaultFilledFormList.size() > 0) {
            dest.writeInt(defaultFilledFormList.size());
            for (ParcelableFilledForm pff : defaultFilledFormList) {
                dest.writeParcelable(pff, flags);
            }
        }
        else {
            dest.writeInt(0);
        }
        if (productCategoryList != null && productCategoryList.size() > 0) {
            dest.writeInt(productCategoryList.size());
            for (ParcelableIdName pin : productCategoryList) {
                dest.writeParcelable(pin, flags);
            }
        }
        else {
            dest.writeInt(0);
        }
    }

    /**
     * Returns 0, so no special content flags such as file descriptors are reported for this
     * object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public long getPlanogramId() {
        return planogramId;
    }

    public void setPlanogramId(long planogramId) {
        this.planogramId = planogramId;
    }

    public long getClientId() {
        return clientId;
    }

    public void setClientId(long clientId) {
        this.clientId = clientId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getnRows() {
        return nRows;
    }

    public void setnRows(int nRows) {
        this.nRows = nRows;
    }

    public int getnColumns() {
        return nColumns;
    }

    public void setnColumns(int nColumns) {
        this.nColumns = nColumns;
    }

    public int getMaxPoints() {
        return maxPoints;
    }

    public void setMaxPoints(int maxPoints) {
        this.maxPoints = maxPoints;
    }

    public long getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(long createdBy) {
        this.createdBy = createdBy;
    }

    public long getPreviousVersionId() {
        return previousVersionId;
    }

    public void setPreviousVersionId(long previousVersionId) {
        this.previousVersionId = previousVersionId;
    }

    /**
     * Returns the live list, not a copy. Cells a caller adds here change this object, what it
     * writes to a Parcel and its point total.
     */
    public List<ParcelablePlanogramCell> getPlanogramCellList() {
        return planogramCellList;
    }

    public void setPlanogramCellList(List<ParcelablePlanogramCell> planogramCellList) {
        this.planogramCellList = planogramCellList;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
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

    public List<ParcelableNote> getNoteList() {
        return noteList;
    }

    /**
     * Accepts null. addNote then starts a new list, and writeToParcel writes a 0 count.
     */
    public void setNoteList(List<ParcelableNote> noteList) {
        this.noteList = noteList;
    }

    public List<ParcelableFilledForm> getDefaultFilledFormList() {
        return defaultFilledFormList;
    }

    public void setDefaultFilledFormList(List<ParcelableFilledForm> defaultFilledFormList) {
        this.defaultFilledFormList = defaultFilledFormList;
    }

    public List<ParcelableIdName> getProductCategoryList() {
        return productCategoryList;
    }

    public void setProductCategoryList(List<ParcelableIdName> productCategoryList) {
        this.productCategoryList = productCategoryList;
    }

    /**
     * Restores the list if it was set to null, then appends. Duplicate and null notes are appended
     * as given.
     */
    public void addNote(ParcelableNote parcelableNote){
        if (noteList == null)
            noteList= new ArrayList<>();
        noteList.add(parcelableNote);
    }

    /**
     *
     * @return The sum of the points achieved in all the planogram cell of the planogram
     */
    public double getPlanogramPoints() {
        // Sums getPoints over every cell. For example, cells worth 2.5 and 3 give 5.5. A null or
        // empty cell list gives 0.
        double points = 0;
        if(getPlanogramCellList() != null) {
            for (ParcelablePlanogramCell pocell : getPlanogramCellList())
                points += pocell.getPoints();
        }
        return points;
    }

}
