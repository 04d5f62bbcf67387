package com.quavavia.devices.android.ui.dto.query.results;

import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;

/**
 * Result of a query that answers with one object (a parcelable, a String, a Boolean ...). Status
 * comes from the event through the base constructor; the handler sets the object.
 */
public class ObjectQueryResultsDTO<T> extends BaseQueryResultsDTO {
	
	private T obj = null;
	
	public ObjectQueryResultsDTO(QueryTypeEnum queryType, ParcelableEvent parcelableEvent) {
		super(queryType, parcelableEvent);
	}
	
	public T getObj() {
		return obj;
	}
	
	@SuppressWarnings("unchecked")
	public void setObj(Object obj) {
		this.obj = (T) obj;
	}
}
