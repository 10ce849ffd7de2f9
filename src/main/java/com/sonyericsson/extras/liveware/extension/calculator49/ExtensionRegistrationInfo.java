/*
 * Describes the calculator extension to its host. Most overrides return fixed constants, and f()
 * gathers the icon URIs, the settings activity, the text resources and the package name into one
 * ContentValues record.
 */
package com.sonyericsson.extras.liveware.extension.calculator49;

import android.content.ContentValues;
import android.content.Context;

import com.sonyericsson.extras.liveware.extension.util.e_2;

public class ExtensionRegistrationInfo extends com.sonyericsson.extras.liveware.extension.util.c.i {
	final Context context;

	protected ExtensionRegistrationInfo(final Context context) {
		// A null context is refused up front, because f() needs it for resources, icon URIs and
		// the package name.
		if(context == null) {
			throw new IllegalArgumentException("context == null");
		}
		this.context = context;
	}

	@Override
	public int a() {
		return 2;
	}

	@Override
	public boolean a(final int apiVersion, final int deviceApi) {
		// Accepts every pair of versions; no value is ever refused.
		return true;
	}

	@Override
	public int b() {
		return 1;
	}

	@Override
	public int c() {
		return com.sonyericsson.extras.liveware.extension.util.c.i.b;
	}

	@Override
	public int d() {
		return com.sonyericsson.extras.liveware.extension.util.c.i.b;
	}

	@Override
	public int e() {
		return com.sonyericsson.extras.liveware.extension.util.c.i.b;
	}

	/**
	 * Content Values contains information relating to the Extension.
	 */
	@Override
	public ContentValues f() {
		final String iconLargeUri = e_2.a(context, R.drawable.calc256);
		final String iconUri = e_2.a(context, R.drawable.calc36);
		final String icon48Uri = e_2.a(context, R.drawable.calc48);

		final ContentValues values = new ContentValues();
		// The settings screen is given by the class name of PrefActivity.
		values.put("configurationActivity", PrefActivity.class.getName());
		values.put("configurationText", context.getString(R.string.configuration_text));
		values.put("name", context.getString(R.string.extension_name));
		values.put("extension_key", "com.sonyericsson.extras.liveware.extension.calculator49.key");
		values.put("iconLargeUri", iconLargeUri);
		values.put("extensionIconUri", iconUri);
		values.put("extension48PxIconUri", icon48Uri);
		// Reuses d(), so changing d() also changes the value stored here.
		values.put("notificationApiVersion", d());
		values.put("packageName", context.getPackageName());
		return values;
	}

}
