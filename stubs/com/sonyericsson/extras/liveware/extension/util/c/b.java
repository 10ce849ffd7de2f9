// Stand-in for the watch library's display check: written here from its callers, not the library itself.
package com.sonyericsson.extras.liveware.extension.util.c;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class b {
	/** True when the host's watch has a 220x176 display, as the host's display table says. */
	public static boolean a(final Context context, final String hostAppPackageName) {
		final Cursor cursor = context.getContentResolver().query(
				Uri.parse("content://" + hostAppPackageName + "/display"),
				new String[] {"width", "height"}, null, null, null);
		if (cursor == null) {
			return false;
		}
		try {
			while (cursor.moveToNext()) {
				if (cursor.getInt(0) == 220 && cursor.getInt(1) == 176) {
					return true;
				}
			}
			return false;
		} finally {
			cursor.close();
		}
	}
}
