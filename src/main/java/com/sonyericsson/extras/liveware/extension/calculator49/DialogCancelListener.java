/*
 * Closes a dialog when one of its buttons is pressed; the stored activity is kept, but onClick
 * never uses it.
 */
package com.sonyericsson.extras.liveware.extension.calculator49;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {

	final PrefActivity activity;

	DialogCancelListener(final PrefActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.cancel();
	}
}
