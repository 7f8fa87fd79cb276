/*
 * Singleton that reads the app id and key from the host app's manifest meta-data; both getters go
 * through getMetaData, which returns null only when the package manager cannot find this package.
 */
package com.obsalio.api;

import android.content.Context;
import android.content.pm.PackageManager;

public final class SDK7477 {

	private static final SDK7477 INSTANCE = new SDK7477();

	public static SDK7477 getInstance() {
		return INSTANCE;
	}

	public String getAppId(Context context) {
		return getMetaData(context, "SDK7477_APPID");
	}

	public String getAppKey(Context context) {
		return getMetaData(context, "SDK7477_APPKEY");
	}

	private static String getMetaData(Context context, String name) {
		try {
			return String.valueOf(context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(name));
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
