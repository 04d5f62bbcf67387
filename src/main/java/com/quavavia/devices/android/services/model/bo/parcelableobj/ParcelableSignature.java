/*
 * Carries a captured signature between Android components as a Parcelable: its ids, owning form,
 * form field, invoice and entity, file location and content, date, and a connection flag. An
 * instance is filled from a SignatureDTO or from a Parcel through CREATOR. writeToParcel and the
 * private Parcel constructor must list the fields in one identical order.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.SignatureDTO;

public class ParcelableSignature implements Parcelable {

	protected long signatureId;
	protected String url;
	private long formId;
    private long signatureDate;
    private String propertyName;
	private String path;
	private String filename;
	private String content;
	private long formFieldId;
	private String uniqueId;
	/**
	 * Starts false, and keeps that value in an instance built by the no-arg constructor or from a
	 * null DTO.
	 */
	private boolean serviceConnection = false;
	private long invoiceId;
	private long entityId;
	private int entityTypeId;
	
	
	public ParcelableSignature(){}
	
	
	/**
	 * Reads fields in the exact sequence writeToParcel writes them. entityTypeId (an int) comes
	 * before entityId (a long) in both, the reverse of declaration order, and swapping only one
	 * side would misread every value after it.
	 */
	private ParcelableSignature(Parcel in) {  
		signatureId = in.readLong();
        url = in.readString();
        formId = in.readLong();
        signatureDate = in.readLong();
        propertyName = in.readString();
        path = in.readString();
        filename = in.readString();
        content = in.readString();
        formFieldId = in.readLong();
        uniqueId = in.readString();
        // The flag travels as an int, and only 1 maps to true.
        serviceConnection = (in.readInt()==1);
        this.invoiceId = in.readLong();
        this.entityTypeId = in.readInt();
        this.entityId = in.readLong();
    }


	/**
	 * Copies every field from the DTO. A null DTO is accepted and yields ids of 0, null strings
	 * and serviceConnection false.
	 */
	public ParcelableSignature(SignatureDTO bo) {
		if(bo != null) {
			this.signatureId = bo.getSignatureId();
			this.url = bo.getUrl();
			this.formId = bo.getFormId();
			this.signatureDate = bo.getSignatureDate();
			this.propertyName = bo.getPropertyName();
			this.path = bo.getPath();
			this.filename = bo.getFilename();
			this.content = bo.getContent();
			this.formFieldId = bo.getFormFieldId();
			this.uniqueId = bo.getUniqueId();	
			this.serviceConnection = bo.isServiceConnection();
			this.invoiceId = bo.getInvoiceId();
			this.entityId = bo.getEntityId();
			this.entityTypeId = bo.getEntityTypeId();
		}
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The stream layout is signatureId, url, formId, signatureDate, propertyName, path,
		// filename, content, formFieldId, uniqueId, serviceConnection as 1 or 0, invoiceId,
		// entityTypeId, entityId.
		out.writeLong(signatureId);
        out.writeString(url);
        out.writeLong(formId);
        out.writeLong(signatureDate);
        out.writeString(propertyName);
        out.writeString(path);
        out.writeString(filename);
        out.writeString(content);
        out.writeLong(formFieldId);
        out.writeString(uniqueId);
        out.writeInt(serviceConnection?1:0);
        out.writeLong(invoiceId);
        out.writeInt(entityTypeId);
		out.writeLong(entityId);
	}
	
	/**
	 * Android finds this field by name when unparceling. createFromParcel goes through the private
	 * constructor, the only path from a parcel to an instance.
	 */
	public static final Parcelable.Creator<ParcelableSignature> CREATOR = new Parcelable.Creator<ParcelableSignature>() {
		@Override
		public ParcelableSignature createFromParcel(Parcel in) {
			return new ParcelableSignature(in);
		}

		@Override
		public ParcelableSignature[] newArray(int size) {
			return new ParcelableSignature[size];
		}
	};


	public long getSignatureId() {
		return signatureId;
	}

	public String getUrl() {
		return url;
	}

	public void setSignatureId(long signatureId) {
		this.signatureId = signatureId;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	
	public long getFormId() {
		return formId;
	}


	public void setFormId(long formId) {
		this.formId = formId;
	}


	public long getSignatureDate() {
		return signatureDate;
	}


	public void setSignatureDate(long signatureDate) {
		this.signatureDate = signatureDate;
	}


	public String getPropertyName() {
		return propertyName;
	}


	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}


	public String getPath() {
		return path;
	}


	public void setPath(String path) {
		this.path = path;
	}


	public String getFilename() {
		return filename;
	}


	public void setFilename(String filename) {
		this.filename = filename;
	}


	public String getContent() {
		return content;
	}


	public void setContent(String content) {
		this.content = content;
	}


	public long getFormFieldId() {
		return formFieldId;
	}


	public void setFormFieldId(long formFieldId) {
		this.formFieldId = formFieldId;
	}


	public String getUniqueId() {
		return uniqueId;
	}


	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}


	public boolean isServiceConnection() {
		return serviceConnection;
	}


	public void setServiceConnection(boolean serviceConnection) {
		this.serviceConnection = serviceConnection;
	}


	public long getInvoiceId() {
		return invoiceId;
	}


	public void setInvoiceId(long invoiceId) {
		this.invoiceId = invoiceId;
	}


	public long getEntityId() {
		return entityId;
	}


	public void setEntityId(long entityId) {
		this.entityId = entityId;
	}


	public int getEntityTypeId() {
		return entityTypeId;
	}


	public void setEntityTypeId(int entityTypeId) {
		this.entityTypeId = entityTypeId;
	}
	
}
