/*
 * Models a planogram: header values such as ids, name, grid size, maxPoints, category and status,
 * plus lists of cells, notes, product categories and default filled forms. toJson serializes the
 * whole object graph through Gson. fromJson(String) parses the text and hands the object to
 * fromJson(JSONObject). That method sets scalars only for present, non-null keys, but replaces
 * each list with a new one once it reaches it, so earlier list contents are dropped even when the
 * key is absent. Each child is built by its own fromJson: cells from their string form, the others
 * from a JSONObject.
 */
package com.quavavia.device.common.dto;

import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanogramDTO extends BaseDTO {

	/**
	 * The same constant appears in PlanogramCellDTO.
	 */
	private static final long serialVersionUID = 6034703142130860535L;
	
	/**
	 * Unlike the other lists this one has no initializer, so getPlanogramCellList returns null on
	 * a new object until a setter or fromJson assigns it.
	 */
	private List<PlanogramCellDTO> planogramCellList;
	private long planogramId;	
	private long clientId;
	private String name;
	private String description;
	private long createdDate;
	private long createdBy;
	private long previousVersionId;
	private long categoryId;
	private String categoryName;
	/**
	 * Gson writes these as "nRows" and "nColumns", the same keys fromJson reads.
	 */
	private int nRows;
	private int nColumns;
	private int maxPoints;
	private String externalId;
	private String customStatus;
	private long customStatusId;
	/**
	 * fromJson replaces these ArrayList defaults with Vector instances; callers should rely only
	 * on the List interface.
	 */
	private List<NotesDTO> noteList = new ArrayList<NotesDTO>();
	private long storeId;
	protected List<FilledFormDTO> defaultFilledFormList = new ArrayList<FilledFormDTO>();
	protected List<IdNameDTO> productCategoryList = new ArrayList<IdNameDTO>();
	
	/*
	 * Getters
	 */
	public long getPlanogramId() {
		return planogramId;
	}
	public long getClientId() {
		return clientId;
	}
	public String getName() {
		return name;
	}
	public long getCreatedDate() {
		return createdDate;
	}
	public String getDescription() {
		return description;
	}
	public int getnRows() {
		return nRows;
	}
	public int getnColumns() {
		return nColumns;
	}
	public int getMaxPoints() {
		return maxPoints;
	}
	
	/*
	 * Setters
	 */
	public void setPlanogramId(long planogramId) {
		this.planogramId = planogramId;
	}
	public void setClientId(long clientId) {
		this.clientId = clientId;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setnRows(int nRows) {
		this.nRows = nRows;
	}
	public void setnColumns(int nColumns) {
		this.nColumns = nColumns;
	}
	public void setMaxPoints(int maxPoints) {
		this.maxPoints = maxPoints;
	}
	
	public long getCreatedBy() {
		return createdBy;
	}
	public long getPreviousVersionId() {
		return previousVersionId;
	}
	public void setCreatedBy(long createdBy) {
		this.createdBy = createdBy;
	}
	public void setPreviousVersionId(long previousVersionId) {
		this.previousVersionId = previousVersionId;
	}
	public List<PlanogramCellDTO> getPlanogramCellList() {
		return planogramCellList;
	}
	public void setPlanogramCellList(List<PlanogramCellDTO> planogramCellList) {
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
	public List<NotesDTO> getNoteList() {
		return noteList;
	}
	public void setNoteList(List<NotesDTO> noteList) {
		this.noteList = noteList;
	}	
	public List<FilledFormDTO> getDefaultFilledFormList() {
		return defaultFilledFormList;
	}
	
	public void setDefaultFilledFormList(List<FilledFormDTO> defaultFilledFormList) {
		this.defaultFilledFormList = defaultFilledFormList;
	}
	
	public List<IdNameDTO> getProductCategoryList() {
		return productCategoryList;
	}
	public void setProductCategoryList(List<IdNameDTO> productCategoryList) {
		this.productCategoryList = productCategoryList;
	}
	
	public long getStoreId() {
		return storeId;
	}
	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}

	@Override
	public String toJson() {
		return new Gson().toJson(this);
	}
	
	@Override
	public void fromJson(String json) {
		if(json != null && json.length()>0){
			try {
				JSONObject jsonObject = new JSONObject(json);
				// JSONException from the constructor is caught here with the same log text as
				// inside fromJson(JSONObject), so the log does not show which stage failed.
				fromJson(jsonObject);
			} catch (JSONException e) {
				Log.e("MobiDebug", "Planogram failed to parse from json ", e);
			}
		}
	}
	
	public void fromJson(JSONObject jsonObject) {
		if (jsonObject != null){
			try {

				// clientId, createdDate, createdBy and previousVersionId are never read here, so
				// they keep earlier values after a parse, though toJson still writes them.
				if (!jsonObject.isNull("planogramId"))
					this.planogramId = jsonObject.getLong("planogramId");
				if (!jsonObject.isNull("storeId"))
					this.storeId = jsonObject.getLong("storeId");
				if (!jsonObject.isNull("name"))
					this.name = jsonObject.getString("name");
				if (!jsonObject.isNull("description"))
					this.description = jsonObject.getString("description");

				if (!jsonObject.isNull("name"))
					this.setName(jsonObject.getString("name"));		
				if (!jsonObject.isNull("nColumns"))
					this.nColumns = jsonObject.getInt("nColumns");
				if (!jsonObject.isNull("nRows"))
					this.nRows = jsonObject.getInt("nRows");
				if (!jsonObject.isNull("maxPoints"))
					this.maxPoints = jsonObject.getInt("maxPoints");
				if (!jsonObject.isNull("externalId"))
					this.externalId = jsonObject.getString("externalId");
				if (!jsonObject.isNull("customStatus"))
					this.customStatus = jsonObject.getString("customStatus");
				if (!jsonObject.isNull("customStatusId"))
					this.customStatusId = jsonObject.getLong("customStatusId");

				if (!jsonObject.isNull("categoryId"))
					this.categoryId = jsonObject.getLong("categoryId");
				if (!jsonObject.isNull("categoryName"))
					this.categoryName = jsonObject.getString("categoryName");
				
				// Planogram cell
				
				planogramCellList = new ArrayList<PlanogramCellDTO>();
				if (!jsonObject.isNull("planogramCellList")) {					
									
					// getJSONArray throws if the value is not an array; the catch then skips the
					// later lists, which keep their previous contents.
					JSONArray planogramCellArray = jsonObject.getJSONArray("planogramCellList");
					if (planogramCellArray != null) {
						for (int i = 0; i < planogramCellArray.length(); i++) {
							// A non-object element throws here and aborts the rest of the parse,
							// including the note, category and form lists.
							JSONObject planogramCellObject = planogramCellArray.getJSONObject(i);
							if (planogramCellObject != null) {
								PlanogramCellDTO planogramCell = new PlanogramCellDTO();
								// The cell catches its own parse errors, so a cell with a bad
								// field is still added, filled only up to the failing key.
								planogramCell.fromJson(planogramCellObject.toString());	
								planogramCellList.add(planogramCell);
							}
						}
					}
				}
				
				// Same pattern as the cell list: an absent key yields an empty list.
				this.noteList = new Vector<NotesDTO>();
				if (!jsonObject.isNull("noteList")) {
					JSONArray jsonArray = jsonObject.getJSONArray("noteList");
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject noteObject = jsonArray.getJSONObject(i);
							if (noteObject != null) {
								NotesDTO note = new NotesDTO();
								note.fromJson(noteObject);	
								this.noteList.add(note);
							}
						}
					}	
				}
				
				this.productCategoryList = new Vector<IdNameDTO>();
				if (!jsonObject.isNull("productCategoryList")) {
					JSONArray jsonArray = jsonObject.getJSONArray("productCategoryList");
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject productCategoryObject = jsonArray.getJSONObject(i);
							if (productCategoryObject != null) {
								IdNameDTO productCategory = new IdNameDTO();
								productCategory.fromJson(productCategoryObject);	
								this.productCategoryList.add(productCategory);
							}
						}
					}	
				}
				
				// Being last, this list keeps its old contents whenever any earlier key fails.
				this.defaultFilledFormList = new Vector<FilledFormDTO>();
				if (!jsonObject.isNull("defaultFilledFormList")) {
					JSONArray jsonArray = jsonObject.getJSONArray("defaultFilledFormList");
					if (jsonArray != null) {						
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject filledFormObject = jsonArray.getJSONObject(i);
							if (filledFormObject != null) {									
								FilledFormDTO filledForm = new FilledFormDTO();
								filledForm.fromJson(filledFormObject);
								this.defaultFilledFormList.add(filledForm);	

							}
						}
					}
				}

				
			} catch (JSONException e) {
				// Parsing stops at the first failing key: everything assigned before it keeps its
				// new value and everything after it is left as it was.
				Log.e("MobiDebug", "Planogram failed to parse from json ", e);
			}				
		}	
	}
}
