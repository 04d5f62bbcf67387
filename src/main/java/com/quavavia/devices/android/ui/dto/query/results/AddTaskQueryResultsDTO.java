/*
 * Holds the outcome of one query as the base class reads it from a service event, plus recipient
 * and category lists that the caller sets afterwards. The constructor only forwards to the base
 * class, so both lists are null until their setters run, and a reader must treat null as not yet
 * filled.
 */
package com.quavavia.devices.android.ui.dto.query.results;

import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;

import java.util.List;

public class AddTaskQueryResultsDTO extends BaseQueryResultsDTO {
	
	private List<ParcelableRecipient> recipients = null;
	
	private List<ParcelableIdName> categories = null;
	
	public AddTaskQueryResultsDTO(QueryTypeEnum queryType, ParcelableEvent parcelableEvent) {
		super(queryType, parcelableEvent);
	}
	
	public List<ParcelableRecipient> getRecipients() {
		return recipients;
	}
	public List<ParcelableIdName> getCategories() {
		return categories;
	}
	public void setRecipients(List<ParcelableRecipient> recipients) {
		this.recipients = recipients;
	}
	public void setCategories(List<ParcelableIdName> categories) {
		this.categories = categories;
	}
	
	
}
