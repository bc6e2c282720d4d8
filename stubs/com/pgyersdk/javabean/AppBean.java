// Stand-in for the Pgyer update SDK's AppBean (com.pgyersdk.javabean), which no registry serves: the
// version and download address of a newer build, as UpdateManagerListener.getAppBeanFromString reads them.
package com.pgyersdk.javabean;

public class AppBean {
	private String versionName;
	private String downloadURL;

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getDownloadURL() {
		return downloadURL;
	}

	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}
}
