// Stand-in for the watch library's resource helper: written here from its callers, not the library itself.
package com.sonyericsson.extras.liveware.extension.util;

import android.content.Context;

public class e_2 {
	/** The resource's URI, android.resource://package/id. */
	public static String a(final Context context, final int resourceId) {
		return "android.resource://" + context.getPackageName() + "/" + resourceId;
	}
}
