package com.quavavia.devices.android.ui.dto.query.results;

import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;

import java.util.List;

/**
 * Result of a query that answers with a list. Status comes from the event through the base
 * constructor; the handler sets the list.
 */
public class ListQueryResultsDTO<T> extends BaseQueryResultsDTO {
	
	private List<T> list = null;
	
	public ListQueryResultsDTO(QueryTypeEnum queryType, ParcelableEvent parcelableEvent) {
		super(queryType, parcelableEvent);
	}
	
	public List<T> getList() {
		return list;
	}
	
	public void setList(List<T> list) {
		this.list = list;
	}
}
