/*
 * Click listener for the settings screen's rating link: it builds a market: details URI from the
 * settings activity's own package name and has that activity view it.
 */
package com.sonyericsson.extras.liveware.extension.calculator49;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

class OpenRateLinkListener implements Preference.OnPreferenceClickListener {

	final PrefActivity activity;

	OpenRateLinkListener(final PrefActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(final Preference preference) {
		// Opens this app's own store page, where it can be rated.
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + activity.getPackageName())));
		// True marks the click as handled.
		return true;
	}

}
