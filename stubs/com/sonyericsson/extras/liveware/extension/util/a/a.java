// Stand-in for the watch library's control base: written here from its callers, not the library itself.
package com.sonyericsson.extras.liveware.extension.util.a;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * One control on one watch. The hooks are called by the service on the host's intents; the
 * protected calls send the host app what the watch is to show or do.
 */
public abstract class a {
	public static final String DISPLAY = "com.sonyericsson.extras.liveware.aef.control.DISPLAY";
	public static final String VIBRATE = "com.sonyericsson.extras.liveware.aef.control.VIBRATE";

	/** The service's context. */
	protected Context H;
	private final String hostAppPackageName;

	public a(final Context context, final String hostAppPackageName) {
		H = context;
		this.hostAppPackageName = hostAppPackageName;
	}

	/** Resumed: draw everything. */
	public void a() {
	}

	/** Swipe: 0 up, 1 down, 2 left, 3 right. */
	public void a(final int direction) {
	}

	/** Touch. */
	public void a(final d event) {
	}

	/** Paused. */
	public void c() {
	}

	/** Destroyed. */
	public void d() {
	}

	/** Shows a whole screen. */
	protected void a(final Bitmap bitmap) {
		a(bitmap, 0, 0);
	}

	/** Shows a bitmap at x,y over the screen, sent as PNG bytes. */
	protected void a(final Bitmap bitmap, final int x, final int y) {
		final ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		send(new Intent(DISPLAY).putExtra("data", png.toByteArray()).putExtra("x", x).putExtra("y", y));
	}

	/** Vibrates the watch. */
	protected void a(final int onMs, final int offMs, final int repeats) {
		send(new Intent(VIBRATE).putExtra("on_duration", onMs).putExtra("off_duration", offMs)
				.putExtra("repeats", repeats));
	}

	private void send(final Intent intent) {
		H.sendBroadcast(intent.setPackage(hostAppPackageName));
	}
}
