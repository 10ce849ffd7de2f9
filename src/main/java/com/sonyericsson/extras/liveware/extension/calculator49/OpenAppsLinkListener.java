/*
 * Click listener for the settings screen's link to more extensions: it asks the settings activity
 * to view a market: search and tells the preference framework the click is handled.
 */
package com.sonyericsson.extras.liveware.extension.calculator49;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

class OpenAppsLinkListener implements Preference.OnPreferenceClickListener {

	final PrefActivity activity;

	OpenAppsLinkListener(final PrefActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(final Preference preference) {
		// Opens the store's search for more watch extensions.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=watch%20extension")));
		return true;
	}

}
