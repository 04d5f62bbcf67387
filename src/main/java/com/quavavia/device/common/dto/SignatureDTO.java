/*
 * Stores the data for one captured signature: where its file lives (path, filename, url), an
 * optional content string, its own ids and several references to what it belongs to. These
 * references are a form field, an invoice, or an entity given by type and id. Only getters and
 * setters are present, nothing validates or links these values, and unset numeric ids read as 0.
 */
package com.quavavia.device.common.dto;

public class SignatureDTO extends BaseDTO {

	/**
	 * formId and formFieldId are set independently, and no method checks that the field belongs to
	 * the form.
	 */
	private long formId;
	private String path;
	private String filename;
	private String propertyName;
    private long formFieldId;
    private String uniqueId;
	private long signatureId;
	private String url;	
	private boolean serviceConnection = false;
	private long invoiceId;
	/**
	 * A long as given by the caller, with no unit or conversion applied.
	 */
	private long signatureDate;
    private String content;
	/**
	 * entityTypeId and entityId are set by separate setters, so a caller changing the referenced
	 * entity has to set both.
	 */
	private int entityTypeId;
	private long entityId;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getFormId() {
		return formId;
	}
	
	public long getSignatureDate() {
		return signatureDate;
	}

    public String getPath() {
		return path;
	}

	public String getFilename() {
		return filename;
	}

	public void setFormId(long formId) {
		this.formId = formId;
	}

	public void setSignatureDate(long signatureDate) {
		this.signatureDate = signatureDate;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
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

	public long getSignatureId() {
		return signatureId;
	}

	public void setSignatureId(long signatureId) {
		this.signatureId = signatureId;
	}


	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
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
