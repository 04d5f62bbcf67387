package com.quavavia.device.common.event.response;

/**
 * Answer of the debug SMS text request. The controller hands it on as a StringResponseEvent, so
 * the info text is the response string.
 */
public class DebugSmsInfoEvent extends StringResponseEvent {

	public DebugSmsInfoEvent() {
		super(2004, null);
	}

	public void setInfo(String info) {
		setResponse(info);
	}

	public String getInfo() {
		return getResponse();
	}
}
