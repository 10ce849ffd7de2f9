/*
 * Checks the service as the host sees it: the values it registers on a registration request, and
 * which control class it makes for each display size.
 */
package com.sonyericsson.extras.liveware.extension.calculator49;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.ContentValues;
import android.content.Intent;

import com.sonyericsson.extras.liveware.extension.util.b_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

	@Test
	public void registerRequestHandsTheHostTheExtensionsValues() {
		// Not started, because registration needs no control.
		final Watch watch = new Watch(128, 128);
		watch.send(new Intent(b_2.REGISTER_REQUEST));
		final ContentValues values = watch.host.registered;
		// Icon values are android.resource URIs built from the package name and the drawable's
		// resource id.
		final String resources = "android.resource://" + watch.app.getPackageName() + "/";
		assertEquals("Calculator", values.getAsString("name"));
		assertEquals(PrefActivity.class.getName(), values.getAsString("configurationActivity"));
		assertEquals("com.sonyericsson.extras.liveware.extension.calculator49.key", values.getAsString("extension_key"));
		assertEquals("com.sonyericsson.extras.liveware.extension.calculator49", values.getAsString("packageName"));
		assertEquals(resources + R.drawable.calc36, values.getAsString("extensionIconUri"));
		assertEquals(resources + R.drawable.calc48, values.getAsString("extension48PxIconUri"));
		assertEquals(resources + R.drawable.calc256, values.getAsString("iconLargeUri"));
	}

	@Test
	public void controlFitsTheWatchsDisplay() {
		assertSame(CalculatorControl2.class, new Watch(220, 176).start().service.controller.getClass());
		// 220x176 gets CalculatorControl2, while 128x128 gets CalculatorControl.
		assertSame(CalculatorControl.class, new Watch(128, 128).start().service.controller.getClass());
	}
}
