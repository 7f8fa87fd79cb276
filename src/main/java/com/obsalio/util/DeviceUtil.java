/*
 * Reads the telephony device id, returning null instead of throwing when the caller lacks the
 * permission for it.
 */
package com.obsalio.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class DeviceUtil {

	public static String getDeviceId(Context context) {
		try {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}
}
