/*
 * Wraps a signature DTO as a syncable item of the signature type, converting it to and from JSON
 * with Gson.
 */
package com.quavavia.device.common.sync;

import com.google.gson.Gson;
import com.quavavia.device.common.dto.SignatureDTO;

public class SyncableSignatureItem extends SyncableItem {

    private static final long serialVersionUID = -3685288877966002524L;
    private SignatureDTO signatureDTO;

    public SignatureDTO getSignatureDTO() {
        return signatureDTO;
    }

    public void setSignatureDTO(SignatureDTO signatureDTO) {
        this.signatureDTO = signatureDTO;
    }

    public SyncableSignatureItem() { syncableType = SYNC_OBJ_TYPE_SIGNATURE; }

    @Override
    public String getDataInJson() {
        // A missing DTO yields null rather than a JSON string.
        if (signatureDTO == null) return null;
        return new Gson().toJson(signatureDTO);
    }

    @Override
    public void readDataFromJson(String json) {
        // Null or empty input leaves the current DTO unchanged instead of clearing it; otherwise
        // Gson builds a new DTO.
        if (json != null && json.length() > 0) signatureDTO = new Gson().fromJson(json, SignatureDTO.class);

    }


}
