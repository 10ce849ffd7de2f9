/*
 * The constructor puts the display size on the provider, and start() must come before any tap,
 * hold or swipe, since the control exists only after START. Each send delivers one intent to the
 * real service and then drains the recorded broadcasts. Images are drawn once each onto a screen
 * bitmap that keeps earlier images beneath newer ones, and vibrations are appended to a list.
 */
package com.sonyericsson.extras.liveware.extension.calculator49;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;

import com.sonyericsson.extras.liveware.extension.util.a.a;
import com.sonyericsson.extras.liveware.extension.util.b_2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the phone host app and the watch, under Robolectric, for the tests and the host example:
 * it starts the real Service with the host's intents, answers its queries with the watch's
 * display size and draws each bitmap that the control sends onto the watch's screen.
 */
class Watch {
	static final String HOST = "com.example.watchhost";

	/** The host's content provider: takes the extension's registration, tells the watch's display size. */
	public static class Provider extends ContentProvider {
		/**
		 * Holds the last values inserted; a later registration replaces them.
		 */
		ContentValues registered;
		int width;
		int height;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(final Uri uri, final ContentValues values) {
			registered = values;
			return uri;
		}

		@Override
		public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] args, final String order) {
			// Every query returns one row of the watch's width and height, whatever its URI or
			// projection.
			final MatrixCursor cursor = new MatrixCursor(new String[] {"width", "height"});
			cursor.addRow(new Object[] {width, height});
			return cursor;
		}

		@Override
		public String getType(final Uri uri) {
			return null;
		}

		@Override
		public int delete(final Uri uri, final String selection, final String[] args) {
			return 0;
		}

		@Override
		public int update(final Uri uri, final ContentValues values, final String selection, final String[] args) {
			return 0;
		}
	}

	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Registered with HOST as authority, so content URIs the service builds from the host package
	 * reach this provider.
	 */
	final Provider host = Robolectric.setupContentProvider(Provider.class, HOST);
	final Service service = Robolectric.setupService(Service.class);
	final Bitmap screen;
	/** Each vibration asked for: on ms, off ms, repeats. */
	final List<int[]> vibrations = new ArrayList<>();

	Watch(final int width, final int height) {
		// Set before any intent is sent, so the control's display check sees them.
		host.width = width;
		host.height = height;
		screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	/** Sends the service one intent from the host, then shows on the watch what the control sent back. */
	void send(final Intent intent) {
		// Every intent carries the host package, which the service uses to address its provider
		// and broadcasts; the flags are 0 and the start id is 1.
		service.onStartCommand(intent.putExtra(b_2.EXTRA_HOST, HOST), 0, 1);
		for (final Intent sent : shadowOf(app).getBroadcastIntents()) {
			if (a.DISPLAY.equals(sent.getAction())) {
				final byte[] png = sent.getByteArrayExtra("data");
				// Images are drawn at their x,y offsets onto the same bitmap, so a partial update
				// overlays what is already there.
				new Canvas(screen).drawBitmap(BitmapFactory.decodeByteArray(png, 0, png.length),
						sent.getIntExtra("x", 0), sent.getIntExtra("y", 0), null);
			} else if (a.VIBRATE.equals(sent.getAction())) {
				// -1 marks an extra that the broadcast lacked.
				vibrations.add(new int[] {sent.getIntExtra("on_duration", -1),
						sent.getIntExtra("off_duration", -1), sent.getIntExtra("repeats", -1)});
			}
		}
		// Cleared so the next send does not replay these broadcasts.
		shadowOf(app).clearBroadcastIntents();
	}

	/** Connects the watch, then starts and resumes the control on it. */
	Watch start() {
		send(new Intent("com.sonyericsson.extras.liveware.aef.registration.ACCESSORY_CONNECTION"));
		send(new Intent(b_2.CONTROL + "START"));
		send(new Intent(b_2.CONTROL + "RESUME"));
		return this;
	}

	private void touch(final int action, final int x, final int y) {
		send(new Intent(b_2.CONTROL + "TOUCH").putExtra("action", action).putExtra("x", x).putExtra("y", y));
	}

	/** Press and release. */
	void tap(final int x, final int y) {
		touch(0, x, y);
		touch(2, x, y);
	}

	/** Press, long press and release. */
	void hold(final int x, final int y) {
		touch(0, x, y);
		// The long press between press and release is what makes the controls treat the touch as a
		// hold.
		touch(1, x, y);
		touch(2, x, y);
	}

	/** 0 up, 1 down, 2 left, 3 right. */
	void swipe(final int direction) {
		send(new Intent(b_2.CONTROL + "SWIPE").putExtra("direction", direction));
	}

	/** Hands each intent that the app started for the Service to the service, as Android would. */
	void startedServices() {
		// Drains the queue of started services, so each intent is delivered once and in order.
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
			send(intent);
		}
	}
}
