/*
 * Checks the settings screen against a simulated watch. Changing the display style or the radians
 * preference alters how the running control draws or computes, and the read-me and store
 * preferences either show a dialog or start a market intent.
 */
package com.sonyericsson.extras.liveware.extension.calculator49;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PrefActivityTest {
	final PrefActivity settings = Robolectric.buildActivity(PrefActivity.class).setup().get();

	/**
	 * Finds the preference by its key string from resources and clicks it through its listener,
	 * which must report the click as handled.
	 */
	private void click(final int key) {
		final Preference preference = settings.findPreference(settings.getText(key));
		assertTrue(preference.getOnPreferenceClickListener().onPreferenceClick(preference));
	}

	@Test
	public void displayStyleReRendersTheControl() {
		final Watch watch = new Watch(220, 176).start();
		final CalculatorControl2 control = (CalculatorControl2) watch.service.controller;
		assertEquals(R.layout.control2v2, control.normalLayoutRes);
		((ListPreference) settings.findPreference("displaystyle")).setValue("1");
		// The style change makes the settings start the service; this hands those intents over so
		// the control re-renders.
		watch.startedServices();
		// The control fetched before the change is still the one asserted on, so the new style is
		// applied to that same control instance.
		assertEquals(R.layout.control2digit, control.normalLayoutRes);
		assertEquals(19, control.maxDigits);
	}

	@Test
	public void smallWatchStyleZeroKeepsItsOwnScientificKeypad() {
		final Watch watch = new Watch(128, 128).start();
		((ListPreference) settings.findPreference("displaystyle")).setValue("0");
		watch.startedServices();
		final CalculatorControl control = (CalculatorControl) watch.service.controller;
		assertEquals(R.layout.control1, control.portraitLayoutId);
		assertEquals(R.layout.control1ext, control.extendedLayoutId);
	}

	@Test
	public void radiansOnAndOff() {
		final Watch watch = new Watch(128, 128).start();
		final CheckBoxPreference radians = (CheckBoxPreference) settings.findPreference("radians");
		radians.setChecked(false);
		watch.tap(100, 30); // 9
		watch.hold(20, 110); // 0
		watch.swipe(2);
		watch.tap(20, 30); // sin
		// With radians off, sin 90 is 1 in degrees.
		assertEquals("1", ((CalculatorControl) watch.service.controller).expression);
		radians.setChecked(true);
		watch.hold(20, 30); // asin, past 16 digits
		// No service intent is delivered after radians is checked, yet asin 1 now gives π/2,
		// 1.5707963267948966, which is past 16 digits and so shows in exponent form.
		assertEquals("1.5707963268E0", ((CalculatorControl) watch.service.controller).expression);
	}

	@Test
	public void readMeDialog() {
		click(R.string.preference_key_read_me);
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(settings.getText(R.string.preference_option_read_me_txt), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dismissal is posted to the main looper, so the looper must run before the dialog
		// reports closed.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void storeLinks() {
		click(R.string.preference_key_rate_app_link);
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The expected URI names the package, so this holds only for that application id.
		assertEquals("market://details?id=com.sonyericsson.extras.liveware.extension.calculator49", intent.getDataString());
		click(R.string.preference_key_apps_link);
		intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getDataString().startsWith("market://search?q="));
	}
}
