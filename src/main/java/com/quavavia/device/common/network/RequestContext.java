package com.quavavia.device.common.network;

/**
 * One request for the NetworkService: where it goes (url), how (method; 2 is POST, the only method
 * the network service sends, and 3 a multipart upload), the body (data) and whether the backend
 * asked for SSL.
 */
public class RequestContext {
	protected String url;
	protected int method;
	protected String data;
	protected boolean ssl;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getMethod() {
		return method;
	}

	public void setMethod(int method) {
		this.method = method;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public boolean isSsl() {
		return ssl;
	}

	public void setSsl(boolean ssl) {
		this.ssl = ssl;
	}
}
