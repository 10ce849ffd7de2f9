/*
 * Loads fonts from the app assets once per path and shares them through a static map, with every
 * lookup synchronized on that map.
 */
package com.sonyericsson.extras.liveware.extension.calculator49;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

class TypefaceCache {
	
	// static so that the cache persists for as long as the process is alive
	private static final Hashtable<String,Typeface> typefaceCache = new Hashtable<String,Typeface>();
	
	public static Typeface loadTypeface(final Context context, final String path) {
		synchronized (typefaceCache) {
			if (!typefaceCache.containsKey(path)) {
				try {
					Typeface typeface = Typeface.createFromAsset(context.getAssets(), path);
					typefaceCache.put(path, typeface);
				} catch (Exception e) {
					Logger.logError("Calculator49", "Could not get typeface '" + path + "' because " + e.getMessage());
					// Failures are not cached, so the next call with the same path tries again;
					// until one succeeds, callers get null.
					return null;
				}
			}
			return typefaceCache.get(path);
		}
	}
	
}
