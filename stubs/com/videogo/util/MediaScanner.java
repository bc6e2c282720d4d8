// Stand-in for the EZ Open SDK's MediaScanner (com.videogo.util), which no registry serves: tells the
// phone's media store about a new file, so the gallery shows it.
package com.videogo.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.webkit.MimeTypeMap;

public class MediaScanner {
	private final Context context;

	public MediaScanner(Context context) {
		this.context = context.getApplicationContext();
	}

	/** type: the file's extension ("jpg", "mp4"). */
	public void scanFile(String path, String type) {
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(type);
		MediaScannerConnection.scanFile(context, new String[] { path }, new String[] { mimeType }, null);
	}
}
