// Stand-in for Firebase (com.google.firebase.messaging.RemoteMessage and its Notification): carries the data and
// notification a push would.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
	private final Map<String, String> data;
	private final Notification notification;

	/** notification is null for a data-only message. */
	public RemoteMessage(Map<String, String> data, Notification notification) {
		this.data = Collections.unmodifiableMap(new HashMap<String, String>(data));
		this.notification = notification;
	}

	public Map<String, String> getData() {
		return data;
	}

	public Notification getNotification() {
		return notification;
	}

	public static class Notification {
		private final String title;
		private final String body;

		public Notification(String title, String body) {
			this.title = title;
			this.body = body;
		}

		public String getTitle() {
			return title;
		}

		public String getBody() {
			return body;
		}
	}
}
