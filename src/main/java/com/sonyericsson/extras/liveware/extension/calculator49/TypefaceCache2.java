/*
 * Loads typefaces from the app's assets once per path and keeps them in a shared static table.
 */
package com.sonyericsson.extras.liveware.extension.calculator49;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

class TypefaceCache2 {
	private static final Hashtable<String,Typeface> typefaceCache = new Hashtable<String,Typeface>();

	public static Typeface loadTypeface(final Context context, final String typefaceLoc) {
		// The lock makes the check and the insert one step across threads.
		synchronized (typefaceCache) {
			if(!typefaceCache.containsKey(typefaceLoc)) {
				Typeface typeface;
				try {
					typeface = Typeface.createFromAsset(context.getAssets(), typefaceLoc);
					typefaceCache.put(typefaceLoc, typeface);
				} catch (Exception e) {
					Logger.logError("Calculator49", "Could not get typeface '" + typefaceLoc + "' because " + e.getMessage());
					// A failed load is not cached, so each later call tries again and returns null
					// until it succeeds.
					return null;
				}
			}
			return typefaceCache.get(typefaceLoc);
		}
	}
}
