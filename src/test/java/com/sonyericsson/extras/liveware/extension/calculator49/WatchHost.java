/*
 * Runs one watch session from system properties and saves the result. It registers and starts the
 * extension on a display of the given size, applies each step in order, then writes the screen to
 * a PNG and prints the vibrations.
 */
package com.sonyericsson.extras.liveware.extension.calculator49;

import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import com.sonyericsson.extras.liveware.extension.util.b_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Host example: plays the phone host app and the watch. Run it with
 * mvn -q test -Dtest=WatchHost -Dwatch=220x176 -Dsteps="tap 30 40;hold 30 150;tap 80 40;tap 190 150"
 * Steps, separated by ';': tap X Y, hold X Y, swipe up|down|left|right, style N, radians on|off.
 * It saves the watch's screen as target/watch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchHost {

	@Test
	public void run() throws Exception {
		// The size must be WIDTHxHEIGHT; anything else makes parseInt or the array index throw.
		final String[] size = System.getProperty("watch", "220x176").split("x");
		final Watch watch = new Watch(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
		watch.send(new Intent(b_2.REGISTER_REQUEST));
		System.out.println("registered: " + watch.host.registered);
		watch.start();
		System.out.println("control: " + watch.service.controller.getClass().getSimpleName());

		PrefActivity settings = null;
		// With no steps, the empty string splits into one empty step, which falls to the default
		// case and does nothing; unknown step words are skipped the same way.
		for (final String step : System.getProperty("steps", "").split(";")) {
			final String[] words = step.trim().split("\\s+");
			switch (words[0]) {
				case "tap":
					watch.tap(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
					break;
				case "hold":
					watch.hold(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
					break;
				case "swipe":
					// An unknown direction word gives index -1.
					watch.swipe(Arrays.asList("up", "down", "left", "right").indexOf(words[1]));
					break;
				case "style":
				case "radians":
					// Through the settings screen, whose own change listener tells the service.
					if (settings == null) {
						// Built once, on the first setting step, and reused after that.
						settings = Robolectric.buildActivity(PrefActivity.class).setup().get();
					}
					if (words[0].equals("style")) {
						((ListPreference) settings.findPreference("displaystyle")).setValue(words[1]);
					} else {
						((CheckBoxPreference) settings.findPreference("radians")).setChecked(words[1].equals("on"));
					}
					// Hands the service the intents that the settings started, so the change
					// reaches the control.
					watch.startedServices();
					break;
				default:
					break;
			}
		}

		final File png = new File("target/watch.png");
		try (OutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality of 100 is ignored.
			watch.screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + png.getAbsolutePath());
		for (final int[] vibration : watch.vibrations) {
			System.out.println("vibrate: on " + vibration[0] + " ms, off " + vibration[1] + " ms, " + vibration[2] + " times");
		}
	}
}
