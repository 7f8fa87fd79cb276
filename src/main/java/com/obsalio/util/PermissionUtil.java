/*
 * True from Android 6.0 (API 23), where dangerous permissions are granted at run time.
 */
package com.obsalio.util;

import android.os.Build;

public final class PermissionUtil {

	public static boolean needsRuntimePermission() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}
}
