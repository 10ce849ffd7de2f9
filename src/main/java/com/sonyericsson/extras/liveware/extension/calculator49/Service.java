/*
 * Creates the calculator control for a host and responds to registration, connection and
 * preference-update intents by reloading settings and re-rendering that control. a(String) picks
 * CalculatorControl2 or CalculatorControl according to c.b.a on the host package and stores the
 * result in controller, which refreshPreferences then uses.
 */
package com.sonyericsson.extras.liveware.extension.calculator49;

import android.content.Intent;

import com.sonyericsson.extras.liveware.extension.util.b_2;

public class Service extends b_2 {
	public Service() {
		super("com.sonyericsson.extras.liveware.extension.calculator49.key");
	}

	/**
	 * Holds only the most recently created control; refreshPreferences skips the redraw while it
	 * is null.
	 */
	com.sonyericsson.extras.liveware.extension.util.a.a controller;

	/**
	 * Reloads the preferences and refreshes the current control
	 */
	private void refreshPreferences() {
		PrefActivity.loadSettings(this);
		if (controller != null) {
			controller.a();
		}
	}

	@Override
	public com.sonyericsson.extras.liveware.extension.util.a.a a(String hostAppPackageName) {
		if (com.sonyericsson.extras.liveware.extension.util.c.b.a(this, hostAppPackageName)) {
			controller = new CalculatorControl2(this, hostAppPackageName);
		} else {
			controller = new CalculatorControl(this, hostAppPackageName);
		}
		return controller;
	}

	@Override
	protected com.sonyericsson.extras.liveware.extension.util.c.i a() {
		return new ExtensionRegistrationInfo(this);
	}

	@Override
	protected boolean b() {
		return false;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		int result = super.onStartCommand(intent, flags, startId);
		if (intent != null) {
			String action = intent.getAction();
			// The base class handles the intent first; for these three actions the settings are
			// then also reloaded.
			if ("com.sonyericsson.extras.liveware.aef.registration.EXTENSION_REGISTER_REQUEST".equals(action)
					|| "com.sonyericsson.extras.liveware.aef.registration.ACCESSORY_CONNECTION".equals(action)
					|| "com.sonyericsson.extras.liveware.extension.calculator49.action.updateprefs".equals(action)) {
				refreshPreferences();
			}
		}
		return result;
	}

}
