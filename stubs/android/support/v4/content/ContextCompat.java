// Stand-in for the support library's ContextCompat (android.support.v4.content), which the served
// support-v4 r7 jar lacks: the one static helper the app calls, over the platform Context.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

	/** The colour of a resource, resolved against the context's theme. */
	public static int getColor(Context context, int id) {
		// This always calls Context.getColor, which needs API 23. The support class falls back to
		// Resources.getColor on older releases.
		return context.getColor(id);
	}
}
