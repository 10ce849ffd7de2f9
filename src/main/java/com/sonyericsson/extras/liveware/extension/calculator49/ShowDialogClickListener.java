/*
 * Opens dialog 1 on the activity when the preference is clicked.
 */
package com.sonyericsson.extras.liveware.extension.calculator49;

import android.preference.Preference;

class ShowDialogClickListener implements Preference.OnPreferenceClickListener {

	final PrefActivity activity;

	ShowDialogClickListener(final PrefActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(final Preference preference) {
		activity.showDialog(1);
		// Returning true marks the click as handled.
		return true;
	}

}
