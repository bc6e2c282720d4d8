// Stand-in for the Pgyer update SDK's UpdateManagerListener (com.pgyersdk.update), which no registry
// serves: the answer of an update check, with the helpers to read a found update (a JSON text with
// "versionName" and "downloadURL") and to open its download address.
package com.pgyersdk.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateManagerListener {

	public abstract void onUpdateAvailable(String result);

	public abstract void onNoUpdateAvailable();

	public static AppBean getAppBeanFromString(String result) {
		AppBean appBean = new AppBean();
		try {
			JSONObject json = new JSONObject(result);
			appBean.setVersionName(json.optString("versionName"));
			appBean.setDownloadURL(json.optString("downloadURL"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return appBean;
	}

	/** Hands the download address to the phone's browser. */
	public static void startDownloadTask(Activity activity, String downloadURL) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadURL));
		activity.startActivity(intent);
	}
}
