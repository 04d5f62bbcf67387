// Stand-in for Firebase (com.google.firebase.FirebaseApp): there is no push service to set up here.
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {
	private static final FirebaseApp INSTANCE = new FirebaseApp();

	public static FirebaseApp initializeApp(Context context) {
		return INSTANCE;
	}
}
