/*
 * Carries a per-entity search tally: the entity name, how many records matched and a total count.
 * The class only stores these values and checks no relation between the two counts.
 */
package com.quavavia.device.common.dto;

public class SearchResultDTO extends BaseDTO {

    /**
     * Fixes the version id that Java serialization writes for this class.
     */
    private static final long serialVersionUID = -4252213970458000820L;

    private String entityName;
    private int searchResultCount;
    private int totalCount;

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public int getSearchResultCount() {
        return searchResultCount;
    }

    public void setSearchResultCount(int searchResultCount) {
        this.searchResultCount = searchResultCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
