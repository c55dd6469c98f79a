/*
 * Reads the "globalconfigurl" value from this app's manifest meta-data through the static
 * activity, which must be assigned before getSDKLoginUrl is called.
 */
package com.velnetor.destiny;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class NaverLoginManager {

	static MainActivity _activity;

	
	public String getSDKLoginUrl() {
		try {

			ApplicationInfo ai = _activity.getPackageManager()
					.getApplicationInfo(_activity.getPackageName(),
							PackageManager.GET_META_DATA);
			return ai.metaData.getString("globalconfigurl");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// A failed package lookup yields an empty string.
			return "";
		}
	}
}
