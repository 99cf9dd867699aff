/* Stand-in for Google's GCM client library, which no registry here serves: the checks run before registering. */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class GCMRegistrar {

	static final String GSF_PACKAGE = "com.google.android.gsf";
	static final String REGISTER = "com.google.android.c2dm.intent.REGISTER";

	private GCMRegistrar() {
	}

	/** Throws IllegalStateException unless the app declares its C2D_MESSAGE permission. */
	public static void checkManifest(Context context) {
		// Only the permission is checked here; the GCM library also requires a receiver guarded by
		// the C2DM SEND permission.
		String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
		try {
			context.getPackageManager().getPermissionInfo(permission, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + permission);
		}
	}

	/** Throws UnsupportedOperationException unless a service of the device answers REGISTER. */
	public static void checkDevice(Context context) {
		if (context.getPackageManager().queryIntentServices(new Intent(REGISTER).setPackage(GSF_PACKAGE), 0).isEmpty()) {
			throw new UnsupportedOperationException("Device has no GCM service");
		}
	}
}
