/*
 * Stores one ClientMobiFormDTO as a typed database cache row keyed by the form id. A holder type
 * and reference id are kept beside the DTO, and the JSON methods convert only the DTO.
 */
package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.billing.ClientMobiFormDTO;

public class CacheableDbClientMobiForm extends CacheableDbItem {
	private ClientMobiFormDTO clientMobiForm;
	/**
	 * The holder fields are not part of getDataInJson, so they must be stored and restored
	 * separately from the JSON.
	 */
	private int formHolderTypeId = 0;
	private long formHolderRefId = 0;

    public ClientMobiFormDTO getClientMobiForm() {
        return clientMobiForm;
    }

    public void setClientMobiForm(ClientMobiFormDTO clientMobiForm) {
        this.clientMobiForm = clientMobiForm;
    }

    public int getFormHolderTypeId() {
        return formHolderTypeId;
    }

    public long getFormHolderRefId() {
        return formHolderRefId;
    }

    public void setFormHolderRefId(long formHolderRefId) {
        this.formHolderRefId = formHolderRefId;
    }

    public void setFormHolderTypeId(int formHolderTypeId) {
        this.formHolderTypeId = formHolderTypeId;
    }

    @Override
    public long getCacheId() {
        // The form id is the key; with no DTO it is 0.
        return clientMobiForm == null ? 0 : clientMobiForm.getClientMobiFormId();
    }

	public CacheableDbClientMobiForm(){
		super();
		this.type = CACHE_OBJ_TYPE_CLIENT_MOBI_FORM;
	}
	
	@Override
	public String getDataInJson() {
		// There is no zero-id test here, so a form with id 0 still serializes.
		if(clientMobiForm == null){
			return null;
		}
		return clientMobiForm.toJson();
	}

	@Override
	public void readDataFromJson(String json) {
		// Null or empty JSON keeps the current form and leaves the holder fields unchanged.
		if(json != null && json.length() > 0){
			clientMobiForm = new ClientMobiFormDTO();
			clientMobiForm.fromJson(json);
		}
	}

	@Override
	public BaseDTO getDataObject() {
		return clientMobiForm;
	}
	
}
