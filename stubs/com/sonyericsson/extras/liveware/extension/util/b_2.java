// Stand-in for the watch library's extension service: written here from its callers, not the library itself.
package com.sonyericsson.extras.liveware.extension.util;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.sonyericsson.extras.liveware.extension.util.a.a;
import com.sonyericsson.extras.liveware.extension.util.a.d;
import com.sonyericsson.extras.liveware.extension.util.c.i;

/**
 * The extension's service. The host app starts it with intents: a registration request, then
 * control START (which makes the control), RESUME, TOUCH, SWIPE, PAUSE and STOP. Every intent
 * names the host's package in EXTRA_HOST; the registration values go to the host's content
 * provider, content://host/extension.
 */
public abstract class b_2 extends Service {
	public static final String REGISTER_REQUEST = "com.sonyericsson.extras.liveware.aef.registration.EXTENSION_REGISTER_REQUEST";
	public static final String CONTROL = "com.sonyericsson.extras.liveware.aef.control.";
	public static final String EXTRA_HOST = "host_package";

	private a control;

	/** The extension's key; the registration values carry it to the host. */
	public b_2(final String extensionKey) {
	}

	/** Makes the control for that host. */
	public abstract a a(String hostAppPackageName);

	/** The registration information. */
	protected abstract i a();

	/** Keep running while a watch is connected. */
	protected abstract boolean b();

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		final String action = intent == null ? "" : String.valueOf(intent.getAction());
		if (REGISTER_REQUEST.equals(action)) {
			getContentResolver().insert(
					Uri.parse("content://" + intent.getStringExtra(EXTRA_HOST) + "/extension"), a().f());
		} else if ((CONTROL + "START").equals(action)) {
			control = a(intent.getStringExtra(EXTRA_HOST));
		} else if (control != null && action.startsWith(CONTROL)) {
			switch (action.substring(CONTROL.length())) {
				case "RESUME":
					control.a();
					break;
				case "TOUCH":
					control.a(new d(intent.getIntExtra("action", 0), intent.getIntExtra("x", 0),
							intent.getIntExtra("y", 0)));
					break;
				case "SWIPE":
					control.a(intent.getIntExtra("direction", 0));
					break;
				case "PAUSE":
					control.c();
					break;
				case "STOP":
					control.d();
					control = null;
					break;
				default:
					break;
			}
		}
		return b() ? START_STICKY : START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}
}
