// Stand-in for Firebase (com.google.firebase.iid.FirebaseInstanceId): no push service, so no token (getToken() is null).
package com.google.firebase.iid;

public final class FirebaseInstanceId {
	private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

	public static FirebaseInstanceId getInstance() {
		return INSTANCE;
	}

	public String getToken() {
		return null;
	}
}
